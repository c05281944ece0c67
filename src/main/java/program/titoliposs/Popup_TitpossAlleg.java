/*
 * Shows a modal dialog in which the user picks the document to attach, either scanned (with an
 * optional MICR read) or chosen from disk, and returns it to the caller as a map. The constructor
 * opens a database connection, builds the form, restores the last scan settings and folder, and
 * then blocks in setVisible until the dialog is disposed. Scansione runs MyTaskScan, which writes
 * the scanned images into a one-page PDF and keeps the scanner's values in scanvalues; Sfoglia
 * picks a file instead. Both set lbl_pathfile, and that label's text is the current file for every
 * later step. Conferma runs MyTaskSave, which checks the file and fills the static valoresel that
 * showDialog returns; Annulla closes with null and deletes a file the scanner made.
 */
package program.titoliposs;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.utility.oliscan.OliscanAPI;

/**
 * Registers itself as focus listener on every focusable component so the field with focus gets a
 * different background.
 */
public class Popup_TitpossAlleg extends JDialog implements FocusListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Parent for every message box, and its simple class name is the key under which Parapps
	 * stores this dialog's settings.
	 */
	private JDialog context = this;
	/**
	 * Opened in the constructor and released either by Annulla or by a save that succeeds.
	 */
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private MyPanel panel_total = null;
	private MyComboBox cmb_opertype = null;
	private MyComboBox cmb_latotype = null;
	private MyComboBox cmb_coltype = null;
	private MyComboBox cmb_resolution = null;
	private MyButton btn_scanfile = null;
	private MyButton btn_sfoglia = null;
	private MyLabel lbl_esitoscan = null;
	private MyLabel lbl_esitomicr = null;
	private MyLabel lbl_pathfile = null;
	private MyButton btn_anteprima = null;
	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;
	private MyProgressPanel progress = null;
	
	private MyHashMap params = null;
	/**
	 * Values from the last successful scan; they are null after a failed scan or after a file
	 * chosen with Sfoglia replaces a scanned one, and they are merged into the result on save.
	 */
	private MyHashMap scanvalues = null;
	/**
	 * Result handed back by showDialog: null unless MyTaskSave finished with RET_OK.
	 */
	private static MyHashMap valoresel = null;
	private Thread process = null;	
	/**
	 * True only while lbl_pathfile points at a PDF this dialog generated from the scanner; it
	 * decides whether Annulla or Sfoglia may delete that file.
	 */
	private boolean docdascanner = false;
	private Gest_Color gc = null;
	private JFileChooser fc = new JFileChooser();
	
	/**
	 * Background save started by Conferma: validates the chosen file, builds valoresel, and closes
	 * the dialog only when the result is RET_OK.
	 */
	class MyTaskSave extends SwingWorker<Object, Object> {
		public MyTaskSave() {
			// Runs in the constructor, which Conferma calls on the event thread, so the progress
			// panel is reset before the worker starts.
			progress.init(0, 100, 0, true);
		}
		@Override
		protected String doInBackground() {
			String ret = Globs.RET_OK;
			
			try {
				setMessage(2, "Attendere...");
				setMessage(1, "Salvataggio documento in corso...");
				
				// A failed check returns RET_CANCEL rather than RET_ERROR, but done treats both
				// the same way: the dialog stays open so the user can pick another file.
				if (!verifica()) { return Globs.RET_CANCEL; }				
				
				// Prova ad aprire un file da allegare
				File file = new File(lbl_pathfile.getText());
				// Repeated after verifica because the file may be removed between the check and
				// this point.
				if (!file.exists()) {
					Globs.mexbox(context, "Attenzione", "File da archiviare non trovato o non valido!", JOptionPane.WARNING_MESSAGE);
					return Globs.RET_ERROR;
				}			
				
				// Controllo dimensioni massime
				int maxdim = 15000;
				// Size is turned into kilobytes by integer division, unless it equals
				// Globs.DEF_LONG; e.g. 20,480,000 bytes gives 20000 KB, which is above 15000, so
				// the save is refused.
				long fdim = file.length();
				if (fdim != Globs.DEF_LONG) { fdim /= 1024; }
				if (fdim > maxdim) {
					Globs.mexbox(context, "Attenzione", "La dimensione del file da archiviare (" + fdim + " Kb) non può essere maggiore di quella consentita (" + maxdim + " Kb)", JOptionPane.WARNING_MESSAGE);
					return Globs.RET_ERROR;				
				}
				
				// Imposta valori di ritorno
				valoresel = new MyHashMap();
				// Scan values go in first, so the arcfile_ keys written below win if the scanner
				// also returned them.
				if (scanvalues != null) { valoresel.putAll(scanvalues); }
				valoresel.put("arcfile_path", file.getAbsolutePath());
				valoresel.put("arcfile_name", file.getName());
				// The whole file content is stored in the map, which is why the size limit above
				// is enforced first.
				valoresel.put("arcfile_blob", Globs.filetoblob(file));
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} 
			return ret;
		}
		@Override
		protected void done() {
			progress.finish();
			try {
				// get() returns the String from doInBackground; only RET_OK releases the
				// connection and disposes, which ends the modal wait in the constructor and lets
				// showDialog return.
				String ret = (String) get();
				if (ret.equals(Globs.RET_OK)) {
					Globs.DB.disconnetti(conn, false);
					dispose();
				}
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, true);
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, true);
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
			}
		}
		/**
		 * Modes 0 to 2 write into the matching message slot of the progress panel, mode 3 ends it,
		 * and any other mode does nothing.
		 */
		public void setMessage(int mode, String str) {
			switch (mode) {
			case 0 : { progress.setmex(0, str);	break; }
			case 1 : { progress.setmex(1, str);	break; }
			case 2 : { progress.setmex(2, str);	break; }
			case 3 : { progress.finish();		break; }
			}
		}
	}
	
	public static int POPTYPE_SAVEDOC = 0;
	public static int POPTYPE_RETPATH = 1;
	/**
	 * The index of each item in these four arrays is what MyTaskScan maps to scanner constants and
	 * what Parapps stores, so reordering them changes both the scan settings and the saved
	 * defaults.
	 */
	public static String[] OPERTYPE_ITEMS = new String[] { "Scansione e Lettura MICR", "Solo Scansione", "Solo Lettura MICR" };
	public static String[] LATOTYPE_ITEMS = new String[] { "Fronte / Retro", "Solo Fronte", "Solo Retro" };
	public static String[] RESOLUTION_ITEMS = new String[] { "200", "300", "600" };
	public static String[] COLTYPE_ITEMS = new String[] { "Bianco e Nero", "Scala di Grigi", "Colore" };
	
	/**
	 * Background scan started by Scansione: fetches the scanner library if needed, scans with the
	 * chosen options, turns the images into a PDF, saves the chosen options, and updates the
	 * labels in done.
	 */
	class MyTaskScan extends SwingWorker<Object, Object> {
		private OliscanAPI api = null;
		private com.itextpdf.text.Document docpdf = null;
		private FileOutputStream fosWriter = null;
		private PdfWriter pdfwriter = null;
		private File scanfile = null;
		public MyTaskScan() {
			// Called on the event thread before execute, so the old scan values are dropped and
			// the whole form is disabled while the scan runs; done enables it again in its finally
			// block.
			scanvalues = null;
			lbl_esitoscan.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
			lbl_esitoscan.setText("Scansione in corso...");
			Globs.setPanelCompEnabled(panel_total, false);
			progress.init(0, 100, 0, true);
		}
		@Override
		protected String doInBackground() {
			try {
				setMessage(2, "Attendere prego...");

				// The library is downloaded only when it is absent from LIB_PATH; a false result
				// from DownloadFile stops the scan with RET_ERROR.
				File file = new File(OliscanAPI.LIB_PATH);
				if (!file.exists()) {
					setMessage(1, "Download libreria...");
					boolean err = Globs.DownloadFile(context, Globs.SERVERAGG + "libs/", Globs.PATH_LIBS, OliscanAPI.LIB_NAME, false, false, false);
					if (!err) {
						Globs.mexbox(context, "Errore", "Errore scaricamento libreria di collegamento a scanner!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
				}

				// Indica documento già in lavorazione
				setMessage(1, "Scansione in corso...");

				// API per scanner Oliscan
				api = new OliscanAPI(context);
				
				// Avvia scansione
				MyHashMap scan_params = new MyHashMap();
				// Operation index to MICR flags: 0 scans and reads MICR (only=false, abil=true), 1
				// only scans (false, false), 2 only reads MICR (true, true).
				if (cmb_opertype.getSelectedIndex() == 0) {
					scan_params.put("readmicr_only", false);
					scan_params.put("readmicr_abil", true);
				} else if (cmb_opertype.getSelectedIndex() == 1) {
					scan_params.put("readmicr_only", false);
					scan_params.put("readmicr_abil", false);
				} else if (cmb_opertype.getSelectedIndex() == 2) {
					scan_params.put("readmicr_only", true);
					scan_params.put("readmicr_abil", true);
				}
				// Side, colour and resolution indices each map one to one onto a scanner constant,
				// in the order of the item arrays.
				if (cmb_latotype.getSelectedIndex() == 0) { scan_params.put("latotype", OliscanAPI.OLS_SCAN_FRONT_REAR); }
				else if (cmb_latotype.getSelectedIndex() == 1) { scan_params.put("latotype", OliscanAPI.OLS_SCAN_FRONT); }
				else if (cmb_latotype.getSelectedIndex() == 2) { scan_params.put("latotype", OliscanAPI.OLS_SCAN_REAR); }
				if (cmb_coltype.getSelectedIndex() == 0) { scan_params.put("coltype", OliscanAPI.SO_MODE_BW); }
				else if (cmb_coltype.getSelectedIndex() == 1) { scan_params.put("coltype", OliscanAPI.SO_MODE_GREY_RGB); }
				else if (cmb_coltype.getSelectedIndex() == 2) { scan_params.put("coltype", OliscanAPI.SO_MODE_COLOR_RGB); }
				if (cmb_resolution.getSelectedIndex() == 0) { scan_params.put("resolution", OliscanAPI.SO_NATIVE_RES_200); }
				else if (cmb_resolution.getSelectedIndex() == 1) { scan_params.put("resolution", OliscanAPI.SO_NATIVE_RES_300); }
				else if (cmb_resolution.getSelectedIndex() == 2) { scan_params.put("resolution", OliscanAPI.SO_NATIVE_RES_600); }
				// A false result from Scan ends the task with RET_ERROR and shows no message here.
				boolean err = api.Scan(scan_params);
				if (!err) {	return Globs.RET_ERROR; }
				
				if (api.getValues() == null || api.getValues().isEmpty()) {
					Globs.mexbox(context, "Errore", "Errore lettura dati scansionati!", JOptionPane.INFORMATION_MESSAGE);
					return Globs.RET_ERROR;
				}
				
				// The PDF is built only when at least one side returned image bytes, so a
				// MICR-only read leaves scanfile null and the current file untouched.
				if ((api.getValues().getBytes("oliscan_imgfront") != null && api.getValues().getBytes("oliscan_imgfront").length > 0) ||
						(api.getValues().getBytes("oliscan_imgretro") != null && api.getValues().getBytes("oliscan_imgretro").length > 0)) {

					// Genera nuovo file temporaneo
					scanfile = new File(Globs.PATH_STAMPE + "scan_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + ".pdf");
					
					// A4 with 20-point margins; the page is split into two halves, front on the
					// upper half and rear on the lower half.
					docpdf = new com.itextpdf.text.Document(PageSize.A4, 20, 20, 20, 20);	
					fosWriter = null;
					pdfwriter = null;
					// The writer must be bound to the document before open() and newPage() so the
					// images can be drawn on the page's direct content.
					fosWriter = new FileOutputStream(scanfile);
					pdfwriter = PdfWriter.getInstance(docpdf, fosWriter);
					docpdf.open();
					docpdf.newPage();

					// Fronte del documento
					if (api.getValues().getBytes("oliscan_imgfront") != null && api.getValues().getBytes("oliscan_imgfront").length > 0) {
						BufferedImage awtImage = ImageIO.read(new ByteArrayInputStream(api.getValues().getBytes("oliscan_imgfront")));
						// Only the left half of the front image is kept: for an image 2000 pixels
						// wide the crop is x 0 to 999.
						awtImage = awtImage.getSubimage(0, 0, awtImage.getWidth() / 2, awtImage.getHeight());
						Image pdfImage = Image.getInstance(pdfwriter.getDirectContent(), awtImage, 0.5f);
						if (pdfImage != null) {
							pdfImage.setRotationDegrees(90);
							// Each image is fitted into half a page less margins: on A4 (595 x 842
							// points) that box is 555 x 381 points.
							pdfImage.scaleToFit(docpdf.getPageSize().getWidth() - docpdf.leftMargin() - docpdf.rightMargin(),
									docpdf.getPageSize().getHeight() / 2 - docpdf.topMargin() - docpdf.bottomMargin());
							// The front starts at x 20 and y 421 + 20 = 441, i.e. above the middle
							// line of the page.
							pdfImage.setAbsolutePosition(docpdf.leftMargin(), docpdf.getPageSize().getHeight() / 2 + docpdf.topMargin());
							pdfwriter.getDirectContent().addImage(pdfImage);
						}
					}
					
					// Retro del documento
					if (api.getValues().getBytes("oliscan_imgretro") != null && api.getValues().getBytes("oliscan_imgretro").length > 0) {
						BufferedImage awtImage = ImageIO.read(new ByteArrayInputStream(api.getValues().getBytes("oliscan_imgretro")));
						// The rear keeps the right half instead: for a 2000-pixel-wide image the
						// crop starts at x 1000 and is 1000 wide.
						awtImage = awtImage.getSubimage(awtImage.getWidth() / 2, 0, awtImage.getWidth() / 2, awtImage.getHeight());
						Image pdfImage = Image.getInstance(pdfwriter.getDirectContent(), awtImage, 0.5f);
						if (pdfImage != null) {
							// Rotated the opposite way from the front.
							pdfImage.setRotationDegrees(270);
							pdfImage.scaleToFit(docpdf.getPageSize().getWidth() - docpdf.leftMargin() - docpdf.rightMargin(),
								docpdf.getPageSize().getHeight() / 2 - docpdf.topMargin() - docpdf.bottomMargin());
							// Placed so its top edge touches the middle of the page: with a scaled
							// height of 300 its bottom is at y 421 - 300 = 121.
							pdfImage.setAbsolutePosition(docpdf.leftMargin(), docpdf.getPageSize().getHeight() / 2 - pdfImage.getScaledHeight());
							pdfwriter.getDirectContent().addImage(pdfImage);
						}
					}
					
					// Chiudi PDF
					if (docpdf != null) { docpdf.close(); }
					if (fosWriter != null) { fosWriter.close(); }
					if (pdfwriter != null) { pdfwriter.close(); }
				}
				
				// The four combo indices are stored under these Parapps fields and read back in
				// settapredef, so the same field names must be used in both places.
				MyHashMap values = new MyHashMap();
				values.put("parapps_listmode", cmb_opertype.getSelectedIndex());
				values.put("parapps_dividerpos", cmb_coltype.getSelectedIndex());
				values.put("parapps_arcfolder", cmb_resolution.getSelectedIndex());
				values.put("parapps_defcolric", cmb_latotype.getSelectedIndex());
				Parapps.setRecord(context, context.getClass().getSimpleName(), values, true);
			} catch (Exception err) {
				Globs.gest_errore(context, err, true, true);
				return Globs.RET_ERROR;
			}
			// Reached after a scan that returned values, whether or not a PDF was made.
			return Globs.RET_OK;
		}
		@Override
		protected void done() {
			// Ends the progress panel before the labels are updated, whatever the result.
			setMessage(3, null);
			try {
				String ret = (String) get();
				if (ret.equals(Globs.RET_OK)) {
					lbl_esitoscan.setForeground(gc.vettcol.getColor("tabcol_colfg_valpos"));
					// Green MICR text when the scanner returned non-empty MICR data, red error
					// text otherwise, including for a scan-only operation.
					if (api.getValues().containsKey("oliscan_micrdata") && !api.getValues().getString("oliscan_micrdata").isEmpty()) {
						lbl_esitomicr.setForeground(gc.vettcol.getColor("tabcol_colfg_valpos"));
						lbl_esitomicr.setText(api.getValues().getString("oliscan_micrdata"));
					} else {
						lbl_esitomicr.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
						lbl_esitomicr.setText("Errore lettura MICR");
					}
					
					// Allegati
					scanvalues = new MyHashMap();
					scanvalues.putAll(api.getValues());
					if (scanfile != null) {
						// Marks the current file as produced by the scanner, so Annulla or a file
						// chosen with Sfoglia deletes it; a MICR-only read makes no file and leaves
						// the mark as it was, so a user file is never removed.
						docdascanner = true;
						scanvalues.put("oliscan_pdfname", scanfile.getName());
						scanvalues.put("oliscan_pdfpath", scanfile.getAbsolutePath());
						scanvalues.put("oliscan_pdfbyte", Globs.filetoblob(scanfile));
						lbl_esitoscan.setText("Documento acquisito \"" + scanfile.getName() + "\"");
						lbl_pathfile.setText(scanfile.getAbsolutePath());
					}
				} else if (ret.equals(Globs.RET_CANCEL)) {
					lbl_esitoscan.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
					lbl_esitoscan.setText("Annullata - Nessun documento acquisito.");
					lbl_pathfile.setText(Globs.DEF_STRING);
					scanvalues = null;
					Globs.mexbox(context, "Informazione", "Scansione annullata!", JOptionPane.INFORMATION_MESSAGE);
				} else {
					lbl_esitoscan.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
					lbl_esitoscan.setText("Errore - Nessun documento acquisito.");
					lbl_esitomicr.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
					lbl_esitomicr.setText("Errore lettura MICR");
					lbl_pathfile.setText(Globs.DEF_STRING);
					scanvalues = null;
				}
			} catch (InterruptedException err) {
				Globs.gest_errore(context, err, true, true);
			} catch (ExecutionException err) {
				Globs.gest_errore(context, err, true, true);
			} finally {
				// Runs even when get() fails, so the form never stays disabled after a scan.
				Globs.setPanelCompEnabled(panel_total, true);
			}
		}
		public void setMessage(int mode, String str) {
			switch (mode) {
			case 0 : { progress.setmex(0, str);	break; }
			case 1 : { progress.setmex(1, str);	break; }
			case 2 : { progress.setmex(2, str);	break; }
			case 3 : { progress.finish();		break; }
			}
		}
	}
	
	/**
	 * Create the dialog.
	 */
	private Popup_TitpossAlleg(Component context, Gest_Lancio gl, MyHashMap params) {
		// Modal dialog owned by the main menu frame; a null title lets initialize set its own.
		super(Globs.MENUFRAME, null, true);
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor stops before building or showing anything, so
		// showDialog returns null at once.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.params = params;
		gc = new Gest_Color(gl.progname);
		// Order matters: components must exist before colours and field values are applied, pack
		// sizes the window before it is centred, and setVisible comes last because it blocks until
		// the dialog is disposed.
		initialize();
		gc.setComponents(this);
		settacampi();
		pack();
		Globs.centerWindow(this);
		settaeventi();
		settapredef();
		setVisible(true);
	}
	
	// Visualizza la maschera in modalità dialog
	public static MyHashMap showDialog(Component context, Gest_Lancio gl, MyHashMap params) {
		// The constructor runs the whole modal session (setVisible(true) blocks), so valoresel is
		// read only after the dialog closes; it is static, so it is reset to null here, on cancel
		// and before each save.
		valoresel = null;
		new Popup_TitpossAlleg(context, gl, params);
		return valoresel;
	}
	
	// Crea il Thread
	public void execThread(boolean attesa, int dir) {
		process = new ProcessThread();
		process.start();
		if (attesa) { while (process.isAlive()) {}; }
	}
	
	// Esegue il Thread
	class ProcessThread extends Thread {
		public ProcessThread() {
		}
		public void run() {
		}
	}
			
	// Imposta i valori predefiniti della finestra
	private void settapredef() {
		// Restores the last folder and combo choices saved for this dialog; with no saved record
		// the combos keep their first item.
		MyHashMap parapps = Parapps.findrecord(context.getClass().getSimpleName());
		if (parapps != null) {
			// JFileChooser uses the parent folder when given a file, so the last chosen file's
			// folder becomes the start folder.
			if (!parapps.getString("parapps_pathfile").isEmpty()) { fc.setCurrentDirectory(new File(parapps.getString("parapps_pathfile"))); }
			// Each saved index is applied only if it falls within 0 to item count minus one: with
			// three items, a stored 2 selects the third item and a stored 5 is ignored.
			if (parapps.getInt("parapps_listmode").compareTo(0) >= 0 && parapps.getInt("parapps_listmode").compareTo(cmb_opertype.getItemCount()) < 0) { cmb_opertype.setSelectedIndex(parapps.getInt("parapps_listmode")); }
			if (parapps.getInt("parapps_dividerpos").compareTo(0) >= 0 && parapps.getInt("parapps_dividerpos").compareTo(cmb_coltype.getItemCount()) < 0) { cmb_coltype.setSelectedIndex(parapps.getInt("parapps_dividerpos")); }
			if (parapps.getInt("parapps_arcfolder").compareTo(0) >= 0 && parapps.getInt("parapps_arcfolder").compareTo(cmb_resolution.getItemCount()) < 0) { cmb_resolution.setSelectedIndex(parapps.getInt("parapps_arcfolder")); }
			if (parapps.getInt("parapps_defcolric").compareTo(0) >= 0 && parapps.getInt("parapps_defcolric").compareTo(cmb_latotype.getItemCount()) < 0) { cmb_latotype.setSelectedIndex(parapps.getInt("parapps_defcolric")); }
		}
	}
	
	// Aggiornamento delle informazioni
	public void settaText(Component comp) {}
	
	// Imposta i campi
	private void settacampi() {
		// Without params the path label stays empty and the user must scan or browse.
		if (params == null) { return; }
		// A file passed in by the caller starts as the current file, with docdascanner false, so
		// Annulla never deletes it.
		lbl_pathfile.setText(params.getString("arcdocs_arcfilename"));
		settaText(null); 
	}
	
	// Effettua le verifiche necessarie
	private boolean verifica() {
		// Prova ad aprire un file da allegare
		if (lbl_pathfile.getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Nessun file da archiviare!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Both an empty path and a path to a missing file show the same warning and return false.
		File file = new File(lbl_pathfile.getText());
		if (file == null || !file.exists()) {
			Globs.mexbox(context, "Attenzione", "Nessun file da archiviare!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	// Imposta gli eventi
	public void settaeventi() {
		// Gestisce il focus dato ai vari componenti
		List<Component> vettFocus = Globs.getFocusComponents(panel_total);
		// Makes the panel its own focus cycle, with the order given by the component list, and
		// hooks each component into the focus colouring.
		panel_total.setFocusCycleRoot(true);
		panel_total.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		for (int y = 0; y < vettFocus.size(); y++) { vettFocus.get(y).addFocusListener(this); }
		// The current key sets are copied and the copies extended, so Tab and Shift+Tab keep
		// working alongside Enter and Shift+Enter.
		Set forwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		panel_total.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		panel_total.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

		// Imposta i tasti premuti
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Bound on the root pane for the whole window, so Escape works whichever component has
		// focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				// Routes Escape through Annulla so the connection is released and any scanned file
				// is removed.
				btn_annulla.doClick();
			}
		});
		// The title-bar close button acts like the Annulla button too.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				btn_annulla.doClick();
			}
		});
		
		// Pulsante per sfogliare i documenti
		btn_sfoglia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int ret = 0;
				// Replacing a current file needs an explicit Yes; the default button is No.
				if (!lbl_pathfile.getText().isEmpty()) {
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", "Documento già selezionato, se si sceglie un nuovo file il precedente verrà sostituito.\n\nProcedere comunque?", 
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);		
					if (retmsg != JOptionPane.YES_OPTION) return;
				}
				ret = fc.showOpenDialog(context);
				// Cancelling the chooser keeps the current file and the scan state unchanged.
				if (fc.getSelectedFile() == null || ret == JFileChooser.CANCEL_OPTION) { return; }
				// A chosen file replaces a scanned one with the values read along with it, and the
				// scan's temporary file is deleted.
				if (docdascanner) { new File(lbl_pathfile.getText()).delete(); scanvalues = null; }
				docdascanner = false;
				lbl_pathfile.setText(fc.getSelectedFile().getAbsolutePath());
				MyHashMap values = new MyHashMap();
				// Stores the chosen file's path so settapredef opens the chooser in the same
				// folder next time.
				values.put("parapps_pathfile", lbl_pathfile.getText());
				Parapps.setRecord(context, context.getClass().getSimpleName(), values);
			}
		});
		
		// Pulsante per la scansione dei documenti
		btn_scanfile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same replace-confirmation as Sfoglia before a new scan may overwrite the current
				// file.
				if (!lbl_pathfile.getText().isEmpty()) {
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", "Documento già selezionato, se si sceglie un nuovo file il precedente verrà sostituito.\n\nProcedere comunque?", 
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);		
					if (retmsg != JOptionPane.YES_OPTION) return;
				}
				// The task is built here on the event thread because its constructor changes the
				// labels and disables the form.
				final MyTaskScan task = new MyTaskScan();
				SwingUtilities.invokeLater(new Runnable() {
			        @Override
			        public void run() {
			        	task.execute();
			        }
			    });
			}
		});

		// Anteprima del file da archiviare
		btn_anteprima.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing happens with no current file; a missing file shows a warning instead of
				// opening.
				if (lbl_pathfile.getText().isEmpty()) return;
				File file = new File(lbl_pathfile.getText());
				if (!file.exists()) {
					Globs.mexbox(context, "Attenzione", "File inesistente!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Globs.apriFile(file);
			}
		});
		
		// Pulsante per Annullare
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Released before disposing, since the constructor's connection is not closed
				// anywhere else on this path.
				Globs.DB.disconnetti(conn, false);
				
				// Elimina automaticamente il file determinato dalla scansione
				if (!lbl_pathfile.getText().isEmpty()) {
					File file = new File(lbl_pathfile.getText());
					// Deletes the current file only when the scanner made it; a file the caller
					// passed in or one chosen with Sfoglia is kept.
					if (file != null && file.exists() && docdascanner) { file.delete(); }
				}
				
				// Null tells the caller of showDialog that nothing was attached.
				valoresel = null;
				dispose();
			}
		});
		
		// Pulsante per Confermare
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cleared first so that a save that fails leaves no result from an earlier
				// attempt.
				valoresel = null;
				final MyTaskSave task = new MyTaskSave();
				SwingUtilities.invokeLater(new Runnable() {
			        @Override
			        public void run() {
			        	task.execute();
			        }
			    });
			}
		});
	}
	
	// Cose da fare quando si seleziona un Component
	public void focusGained(FocusEvent arg0) {
		// The null check skips colouring if the colour helper was not set up.
		if (gc != null) { setSelCol((Component) arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus")); }
	}
	
	// Cose da fare quando si deseleziona un Component
	public void focusLost(FocusEvent arg0) {
		// Restores the normal field background, then lets settaText refresh from the component
		// that lost focus.
		if (gc != null) { setSelCol((Component) arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_field")); }
		settaText(arg0.getComponent());
	}

	// Set colore selezionato
	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
	}

	// Costruisce la maschera
	private void initialize() {
		if (getTitle() == null) { setTitle("Aggiungi allegato"); }
		setResizable(false);
		// The initial size is replaced by pack in the constructor.
		setBounds(100, 100, 600, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit-modal: while open it blocks input to the application's other windows.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		// Panel_totale
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		String strinfo = "<HTML>Archiviazione allegato relativo al Titolo</HTML>";
		
		// Dati
		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
		
		// Informazioni (nascoste)
		MyPanel panel_info = new MyPanel(panel_dati, null, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		new MyLabel(panel_info, 1, 0, strinfo, JLabel.CENTER, null);
		// The info panel is built but kept hidden.
		Globs.setPanelCompVisible(panel_info, false);
		
		// Archiviazione documento
		MyPanel panel_arcfile = new MyPanel(panel_dati, null, null, "Operazioni");
		panel_arcfile.setLayout(new BoxLayout(panel_arcfile, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_arcfile_info = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		strinfo = "Premere il tasto \"Scansione\" per acquisire da uno scanner, oppure il tasto \"Sfoglia\" per selezionare il file dal PC";
		new MyLabel(panel_arcfile_info, 1, 0, strinfo, JLabel.CENTER, null);
		
		// Combobox cmb_opertype + cmb_latotype
		MyPanel panel_scan_1 = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 8), null);
		new MyLabel(panel_scan_1, 1, 15, "Tipo Scansione", JLabel.RIGHT, null);
		// The four combos are filled from the static item arrays, whose order gives the indices
		// used by MyTaskScan and Parapps.
		cmb_opertype = new MyComboBox(panel_scan_1, 22, OPERTYPE_ITEMS);
		
		// Combobox cmb_latotype
		new MyLabel(panel_scan_1, 1, 15, "Lato", JLabel.RIGHT, null);
		cmb_latotype = new MyComboBox(panel_scan_1, 22, LATOTYPE_ITEMS);

		// Combobox cmb_coltype + cmb_resolution
		MyPanel panel_scan_2 = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 8), null);
		new MyLabel(panel_scan_2, 1, 15, "Colore", JLabel.RIGHT, null);
		cmb_coltype = new MyComboBox(panel_scan_2, 22, COLTYPE_ITEMS);
		new MyLabel(panel_scan_2, 1, 15, "Risoluzione", JLabel.RIGHT, null);
		cmb_resolution = new MyComboBox(panel_scan_2, 22, RESOLUTION_ITEMS);
		
		// Operazioni per l'acquisizione del documento
		MyPanel panel_arcfile_oper = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		// Scansione and Sfoglia are the two ways to set lbl_pathfile.
		btn_scanfile = new MyButton(panel_arcfile_oper, 1, 15, "scan_blu.png", "Scansione", "Acquisisci un file da uno scanner.", 50);
		btn_sfoglia = new MyButton(panel_arcfile_oper, 1, 15, "search_r.png", "Sfoglia", "Seleziona un file già presente nel PC.", 0);
		
		// Esito Scansione
		MyPanel panel_esito_scan = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_esito_scan, 1, 15, "Esito Scansione", JLabel.LEFT, null);
		lbl_esitoscan = new MyLabel(panel_esito_scan, 1, 65, "", JLabel.LEFT, Globs.LBL_BORD_1, false);
		
		// Esito lettura
		MyPanel panel_esito_micr = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_esito_micr, 1, 15, "Esito lettura MICR", JLabel.LEFT, null);
		lbl_esitomicr = new MyLabel(panel_esito_micr, 1, 65, "", JLabel.LEFT, Globs.LBL_BORD_1, false);
		
		// File da archiviare + anteprima
		MyPanel panel_arcfile_path = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_arcfile_path, 1, 15, "File da Archiviare", JLabel.LEFT, null);
		lbl_pathfile = new MyLabel(panel_arcfile_path, 1, 65, "", JLabel.LEFT, Globs.LBL_BORD_1, false);
		btn_anteprima = new MyButton(panel_arcfile_path, 18, 18, "binocolo.png", null, "Anteprima del file da archiviare.", 0);
		
		// South
		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		
		// Progress bar
		progress = new MyProgressPanel(panel_south);
		
		// Tasti
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_conferma = new MyButton(panel_tasti, 1, 15, "si.png", "Conferma", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 12, "no.png", "Annulla", null, 0);
	}
}
