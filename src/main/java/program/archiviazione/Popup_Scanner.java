/*
 * Runs a modal dialog that lets the user choose a scanner found through the Morena library, set
 * source, image mode, resolution and output type, and scan one JPG page or a multi-page PDF into a
 * time-stamped file under Globs.PATH_STAMPE. showDialog builds the dialog and returns the static
 * valoresel once the modal dialog closes. The constructor checks the license, the connection, the
 * library and the device list before building the UI. settaeventi then fills the controls from the
 * selected scanner, and settapredef restores the last saved choices. The MyTask worker scans away
 * from the event thread, and its done method stores the result and the choices and closes the
 * dialog.
 */
package program.archiviazione;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import eu.gnome.morena.Camera;
import eu.gnome.morena.Device;
import eu.gnome.morena.Manager;
import eu.gnome.morena.Scanner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import program.archiviazione.morena.SynchronousHelper;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;

public class Popup_Scanner extends JDialog implements FocusListener
{
	private static final long serialVersionUID = 1L;
	
	private Popup_Scanner context = this;
	private Connection conn = null;
	private String progname = null;

	private MyPanel panel_total = null;
	private MyProgressPanel progress = null;
	private MyPanel panel_scanparams = null;
	private MyComboBox cmb_devices = null;
	private MyComboBox cmb_filetype = null;
	private MyComboBox cmb_coltype = null;
	private MyComboBox cmb_resolution = null;
	private MyComboBox cmb_origdoc = null;
	private MyCheckBox chk_duplex = null;
	private MyLabel lbl_scandoc = null;
	private MyButton btn_annulla = null;
	private MyButton btn_scanfile = null;
	
	private MyHashMap params = null;
	/**
	 * Static so that showDialog can read the result after the instance is disposed: it is set in
	 * MyTask.done on success and cleared by Annulla and at each new scan.
	 */
	private static File valoresel = null;
	private Thread process = null;
	private Document docpdf = null;
	private FileOutputStream  fosWriter = null;
	private PdfWriter pdfwriter = null;
	private Manager manager = null;
	/**
	 * Raw device list from the Morena manager; the selected index of cmb_devices is used directly
	 * as an index into it.
	 */
	private List devices = null;
	private Gest_Color gc = null;

	public static String[] FILETYPE_ITEMS = new String[] { "File JPG", "File PDF" };
	public static String[] RESOLUTION_ITEMS = new String[] { "50", "75", "100", "125", "150", "200", "250", "300", "350", "400", "500", "600" };
	public static String[] COLTYPE_ITEMS = new String[] { "Bianco e Nero", "Scala di Grigi 8-Bit", "Scala di Grigi 16-Bit", "Colori 8-Bit", "Colori 16-Bit" }; 
	public static String[] ORIGDOC_ITEMS = new String[] { "Piano", "ADF" }; 

	public static File showDialog(Connection conn, Component context, String progname, MyHashMap params)
	{
		// setVisible(true) at the end of the constructor blocks here until the modal dialog is
		// disposed, so valoresel already holds the outcome when it is returned.
		new Popup_Scanner(conn, context, progname, params);
		return valoresel;
	}
	
	private Popup_Scanner(final Connection conn, final Component context, String progname, MyHashMap params)
	{
		super(Globs.MENUFRAME, null, true);
		// Scanning is refused when license checking is on and the license lacks the document
		// archiving package.
		if (Globs.LIC_CHECK && (Globs.GESLIC.getLicVett() == null || Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs") == false))
		{
			Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (conn == null)
			return;
		// Clears any result left by an earlier dialog before this one can produce a new one.
		valoresel = null;
		this.conn = conn;
		this.progname = progname;
		this.params = params;
		
		try
		{
			manager = Manager.getInstance();
			if (manager == null)
			{
				Globs.mexbox(context, "Atteenzione", "Errore caricamento librerie di scansione!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			devices = manager.listDevices();
			if (devices == null || devices.size() == 0)
			{
				Globs.mexbox(context, "Atteenzione", "Nessuno scanner installato nel sistema!", JOptionPane.WARNING_MESSAGE);
				// With no devices the dialog is never shown, so the manager is released here.
				manager.close();
				manager = null;
				return;
			}
		}
		catch (Exception  e1)
		{
			Globs.gest_errore(null, e1, true, true);
			if (manager != null)
				manager.close();
			return;
		}
		// The color manager must exist before initialize builds the fields, and setComponents runs
		// only once they exist.
		gc = new Gest_Color(progname);
		initialize();	
		gc.setComponents(this);
		
		this.pack();
		Globs.centerWindow(this);

		// Events are wired before settapredef, so its device selection fires the device listener
		// and rebuilds the option lists before the saved color index is applied.
		settaeventi();
		settapredef();
		setVisible(true);
	}
	
	private boolean verifica()
	{
		return true;
	}

	private void settapredef()
	{
		// Preferences are stored under the class simple name, reusing generic Parapps columns:
		// listmode holds the device index, dividerpos the color index, arcfolder the resolution
		// and defcolric the file type, the same keys written in MyTask.done.
		MyHashMap parapps = Parapps.findrecord(context.getClass().getSimpleName());
		
		if (parapps != null)
		{
			// Each saved index is applied only if it is inside the combo's current range, e.g. a
			// saved device index 2 is ignored when only two scanners (0 and 1) are listed.
			if (parapps.getInt("parapps_listmode").compareTo(0) >= 0 && parapps.getInt("parapps_listmode").compareTo(cmb_devices.getItemCount()) < 0)
				cmb_devices.setSelectedIndex(parapps.getInt("parapps_listmode"));
			// Runs after the device selection, because changing device replaces the color list and
			// a later change would discard this selection.
			if (parapps.getInt("parapps_dividerpos").compareTo(0) >= 0 && parapps.getInt("parapps_dividerpos").compareTo(cmb_coltype.getItemCount()) < 0)
				cmb_coltype.setSelectedIndex(parapps.getInt("parapps_dividerpos"));
			// Resolution is matched by its text against the current list, not by position.
			cmb_resolution.setSelectedItem(parapps.getString("parapps_arcfolder"));
			if (parapps.getInt("parapps_defcolric").compareTo(0) >= 0 && parapps.getInt("parapps_defcolric").compareTo(cmb_filetype.getItemCount()) < 0)
				cmb_filetype.setSelectedIndex(parapps.getInt("parapps_defcolric"));
		}
	}
	
	/**
	 * Rebuilds the color, resolution and source lists from what the selected scanner reports,
	 * falling back to the static lists when it reports nothing.
	 */
	private void setScanOptions()
	{
		Device device = (Device) devices.get(cmb_devices.getSelectedIndex());
		if (device == null)
			return;
		// The labels added below must match exactly the strings doInBackground compares to choose
		// the mode; any other mode value from the scanner is skipped.
		Scanner scanner = (Scanner) device;

		// negative modes are black/white and grayscale, positive ones are color
		cmb_coltype.removeAllItems();
		if (scanner.getSupportedModes() != null && scanner.getSupportedModes().size() > 0)
		{
			for (Iterator iterator = scanner.getSupportedModes().iterator(); iterator.hasNext(); )
			{
				Integer mode = (Integer) iterator.next();
				if (mode.equals(-1))
					cmb_coltype.addItem(new String("Bianco e Nero"));
				else if (mode.equals(-8))
					cmb_coltype.addItem(new String("Scala di Grigi 8-Bit"));
				else if (mode.equals(-16))
					cmb_coltype.addItem(new String("Scala di Grigi 16-Bit"));
				else if (mode.equals(8))
					cmb_coltype.addItem(new String("Colori 8-Bit"));
				else if (mode.equals(16))
					cmb_coltype.addItem(new String("Colori 16-Bit"));
			}
		}
		else
		{
			for (int x = 0; x < COLTYPE_ITEMS.length; x++)
				cmb_coltype.addItem(COLTYPE_ITEMS[x]);	
		}
		
		cmb_resolution.removeAllItems();
		if (scanner.getSupportedResolutions() != null && scanner.getSupportedResolutions().size() > 0)
		{
			for (Iterator iterator = scanner.getSupportedResolutions().iterator(); iterator.hasNext(); )
			{
				Integer resolution = (Integer) iterator.next();
				// Only multiples of 25 are offered, e.g. 300 and 1200 are kept while 240 is
				// dropped.
				if (resolution.intValue() % 25 == 0)
					cmb_resolution.addItem(resolution.toString());
			}
		}
		else
			for (int x = 0; x < RESOLUTION_ITEMS.length; x++)
				cmb_resolution.addItem(RESOLUTION_ITEMS[x]);	
		
		cmb_origdoc.removeAllItems();
		int feederUnit = scanner.getFeederFunctionalUnit();
		// A negative feeder unit means no document feeder, so only the flatbed entry is offered;
		// otherwise index 1 is ADF, which doInBackground relies on.
		if (feederUnit < 0)
			cmb_origdoc.addItem(ORIGDOC_ITEMS[0]);
		else
		{
			cmb_origdoc.addItem(ORIGDOC_ITEMS[0]);
			cmb_origdoc.addItem(ORIGDOC_ITEMS[1]);
		}

		// Duplex is enabled only when the scanner supports it.
		chk_duplex.setEnabled(false);
		if (scanner.isDuplexSupported())
			chk_duplex.setEnabled(true);
	}
	
	/**
	 * Fills the device list, then attaches listeners; the device listener is added after the
	 * items, so setScanOptions is called explicitly once here.
	 */
	public void settaeventi()
	{
		cmb_devices.removeAllItems();
		List devices = manager.listDevices();
		for (int x = 0; x < devices.size(); x++)
			cmb_devices.addItem(String.valueOf(devices.get(x)));	
		setScanOptions();
		
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		// Escape goes through btn_annulla so it performs the same file cleanup as the button.
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() 
		{ 
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) { btn_annulla.doClick(); } 
		});

		cmb_devices.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setScanOptions();
			}
		});

		btn_scanfile.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The scan button and parameter panel stay disabled while the worker runs and are
				// re-enabled in the finally block of MyTask.done.
				btn_scanfile.setEnabled(false);
				MyTask taskscan = new MyTask();
				taskscan.execute();
				Globs.setPanelCompEnabled(panel_scanparams, false);
				progress.init(0, 100, 0, true);
			}
		});
		
		btn_annulla.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Deletes any file already produced so that cancelling leaves nothing behind and
				// showDialog returns null.
				if (valoresel != null)
					valoresel.delete();
				valoresel = null;
				context.dispose();
			}
		});
	}

	/**
	 * Background scan job: doInBackground returns one of the Globs status strings RET_OK,
	 * RET_CANCEL or RET_ERROR, which done reads on the event thread.
	 */
	class MyTask extends SwingWorker<Object, Object> 
	{ 
		/**
		 * File being produced by this run; done copies its path into valoresel only on success.
		 */
		private File scanfile = null;
		
		public MyTask()
		{
			super();
		}
		
		@Override
		protected String doInBackground()
		{
			BufferedImage buffimg = null;
			
			Device device = (Device) devices.get(cmb_devices.getSelectedIndex());
			if (device == null)
			{
				Globs.mexbox(context, "Atteenzione", "Scanner selezionato non valido!", JOptionPane.WARNING_MESSAGE);
				return Globs.RET_ERROR;
			}

			// A previous result is only overwritten after the user confirms; No is the default
			// answer.
			if (valoresel != null)
			{
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Scansione già eseguita, se si procede con una nuova scansione quella precedente verrà annullata.\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return Globs.RET_CANCEL;
			}
			valoresel = null;
			
			lbl_scandoc.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
			lbl_scandoc.setText("Nessun documento acquisito.");
			try
			{
				if (cmb_filetype.getSelectedIndex() == 0)
				{
					// Output name is "scan_" plus the current date and time, with the extension
					// chosen by the file type index (0 JPG, 1 PDF).
					scanfile = new File(Globs.PATH_STAMPE + "scan_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + ".jpg");
				}
				else if (cmb_filetype.getSelectedIndex() == 1)
				{
					scanfile = new File(Globs.PATH_STAMPE + "scan_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + ".pdf");
					// For PDF the A4 document with 20-point margins is opened before the page loop
					// so each scanned page can be appended to it.
					docpdf = new Document(PageSize.A4, 20, 20, 20, 20);
					fosWriter = null;
					pdfwriter = null;
					fosWriter = new FileOutputStream (scanfile);
					pdfwriter = PdfWriter.getInstance(docpdf, fosWriter);
					docpdf.open();
				}

				if (device instanceof Scanner)
				{
				}
				else if (device instanceof Camera)
				{
				}
				Scanner scanner = (Scanner) device;
				
				// Maps the chosen label back to the Morena mode value, the reverse of the mapping
				// in setScanOptions.
				if (cmb_coltype.getSelectedItem().toString().equals("Bianco e Nero"))
					scanner.setMode(-1);
				else if (cmb_coltype.getSelectedItem().toString().equals("Scala di Grigi 8-Bit"))
					scanner.setMode(-8);
				else if (cmb_coltype.getSelectedItem().toString().equals("Scala di Grigi 16-Bit"))
					scanner.setMode(-16);
				else if (cmb_coltype.getSelectedItem().toString().equals("Colori 8-Bit"))
					scanner.setMode(8);
				else if (cmb_coltype.getSelectedItem().toString().equals("Colori 16-Bit"))
					scanner.setMode(16);
				scanner.setResolution(Globs.chartoint(cmb_resolution.getSelectedItem().toString()));
				
				// Index 1 of the source list is ADF, so the feeder unit is selected; otherwise the
				// scanner's current functional unit is used.
				if (cmb_origdoc.getSelectedIndex() == 1)
					scanner.setFunctionalUnit(scanner.getFeederFunctionalUnit());

				if (chk_duplex.isSelected())
					scanner.setDuplexEnabled(true);

				int numPagina = 1;
				boolean altraPagina = true;
				// JPG output ends after one page; PDF output loops until the user declines another
				// page.
				while (altraPagina == true)
				{
					setMessage(2, "Attendere...");					
					setMessage(1, "Scansione pagina " + numPagina + " in corso...");
					
					buffimg = SynchronousHelper.scanImage(device, scanner.getFunctionalUnit());
					
					if (cmb_filetype.getSelectedIndex() == 0)
					{
						ImageIO.write(buffimg, "jpg", scanfile);
						altraPagina = false;
					}
					else if (cmb_filetype.getSelectedIndex() == 1)
					{
						docpdf.newPage();
						// The scanned image is embedded with JPEG quality 0.6.
						Image pdfImage = Image.getInstance(pdfwriter, buffimg, (float) 0.6);
						if (pdfImage != null)
						{
							// Fits the image inside the A4 content area of 555 x 802 points; e.g.
							// a 2480 x 3508 pixel page scales by min(555/2480, 802/3508) = 0.2238
							// to about 555 x 785.
							pdfImage.scaleToFit(docpdf.getPageSize().getWidth() - docpdf.leftMargin() - docpdf.rightMargin(), docpdf.getPageSize().getHeight() - docpdf.topMargin() - docpdf.bottomMargin());
							// Anchors the image at the top-left margin: with the example above, y
							// = 842 - 20 - 785 = about 37 points from the page bottom.
							pdfImage.setAbsolutePosition(docpdf.leftMargin(), docpdf.getPageSize().getHeight() - docpdf.topMargin() - pdfImage.getScaledHeight());
							pdfwriter.getDirectContent().addImage(pdfImage);
						}
	
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Scansione pagina " + numPagina + " terminata correttamente.\n\nSi vuole aggiungere un altra pagina?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						// Declining another page closes the PDF document, the file stream and the
						// writer, finishing the file.
						if (retmsg != JOptionPane.YES_OPTION)
						{
							altraPagina = false;
							if (docpdf != null)
								docpdf.close();
							if (fosWriter != null)
								fosWriter.close();
							if (pdfwriter != null)
								pdfwriter.close();
						}
						else
							numPagina++;
					}
				}
			}
			catch(FileNotFoundException  err)
			{
				Globs.gest_errore(context, err, true, true);
				return Globs.RET_ERROR;
			}
			catch (Exception e) 
			{
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			return Globs.RET_OK;
		}
		
		/**
		 * Runs on the event thread after the scan ends: closes the progress panel and acts on the
		 * returned status.
		 */
		protected void done()
		{
			setMessage(3, null);
			
			try
			{
				String ret = (String) get();
				if (ret.equals(Globs.RET_OK) == true)
				{
					lbl_scandoc.setForeground(gc.vettcol.getColor("tabcol_colfg_valpos"));
					lbl_scandoc.setText("Documento acquisito \"" + scanfile.getName() + "\"");
					// On success the result is stored, the current choices are saved for
					// settapredef, and disposing the dialog lets showDialog return.
					valoresel = new File(scanfile.getAbsolutePath());
	
					MyHashMap values = new MyHashMap();
					values.put("parapps_listmode", cmb_devices.getSelectedIndex());
					values.put("parapps_dividerpos", cmb_coltype.getSelectedIndex());
					values.put("parapps_arcfolder", Globs.chartoint(cmb_resolution.getSelectedItem().toString()));
					values.put("parapps_defcolric", cmb_filetype.getSelectedIndex());
					Parapps.setRecord(context, context.getClass().getSimpleName(), values, true);
					context.dispose();
				}
				else if (ret.equals(Globs.RET_CANCEL) == true)
					Globs.mexbox(context, "Informazione", "Scansione annullata!", JOptionPane.INFORMATION_MESSAGE);
				else
				{
					lbl_scandoc.setForeground(gc.vettcol.getColor("tabcol_colfg_valneg"));
					lbl_scandoc.setText("Nessun documento acquisito.");
					// On error the result is cleared and the label reset, so no half-written file
					// is returned.
					valoresel = null;
				}
			}
			catch (InterruptedException e) 
			{
				Globs.gest_errore(context, e, true, true);
				return;
			}
			catch (ExecutionException e) 
			{
				Globs.gest_errore(context, e, true, true);
				return;
			}
		    finally 
		    {
		    	// Runs on every path, including the early returns after an exception, so the
		    	// controls are always usable again.
		    	Globs.setPanelCompEnabled(panel_scanparams, true);
		    	btn_scanfile.setEnabled(true);
		    }
		}

		// modes 0-2 set the progress messages, 3 closes the progress panel
	    public void setMessage(int mode, String str)
	    {
	    	// Any mode outside 0 to 3 does nothing.
	    	switch(mode)
			{
				case 0: progress.setmex(0, str);
					break;
				case 1: progress.setmex(1, str);
					break;
				case 2: progress.setmex(2, str);
					break;
				case 3: progress.finish();
					break;
			}
	    }
	}

	@Override
	public void focusGained(FocusEvent event)
	{
		// Highlights the focused field with the palette's focus color and restores the normal
		// field color when focus leaves; the gc check skips events before the palette exists.
		if (gc != null)
			setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}
	
	@Override
	public void focusLost(FocusEvent event)
	{
		if (gc != null)
			setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}
	
	private void setSelCol(final Component comp, Color col)
	{
		comp.setBackground(col);
	}
	
	/**
	 * Builds the layout: a titled parameter panel with one row per option, a row with the result
	 * label and buttons, and the progress panel at the bottom; the bounds are later replaced by
	 * pack in the constructor.
	 */
	private void initialize()
	{
		if (getTitle() == null)
			setTitle("Scansione documenti");
		setResizable(false);
		setBounds(100, 100, 600, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		MyPanel panel_dati = new MyPanel(panel_total, "Center", null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

			panel_scanparams = new MyPanel(panel_dati, null, "Parametri Scansione");
			panel_scanparams.setLayout(new BoxLayout(panel_scanparams, BoxLayout.PAGE_AXIS));

			MyPanel panel_devices = new MyPanel(panel_scanparams, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
			new MyLabel(panel_devices, 1, 0, "Scanner disponibili", 2, null);
			cmb_devices = new MyComboBox(panel_devices, 50, null);
			
			MyPanel panel_origdoc = new MyPanel(panel_scanparams, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
			new MyLabel(panel_origdoc, 1, 15, "Origine Documento", 2, null);
			// Combos start with the static item lists; all but the file type list are replaced by
			// setScanOptions.
			cmb_origdoc = new MyComboBox(panel_origdoc, 20, ORIGDOC_ITEMS);
			chk_duplex = new MyCheckBox(panel_origdoc, 1, 30, "Fronte/Retro", false);

			MyPanel panel_filetype = new MyPanel(panel_scanparams, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
			new MyLabel(panel_filetype, 1, 15, "Tipo file", 2, null);
			cmb_filetype = new MyComboBox(panel_filetype, 20, FILETYPE_ITEMS);

			MyPanel panel_coltype = new MyPanel(panel_scanparams, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
			new MyLabel(panel_coltype, 1, 15, "Tipo Immagine", 2, null);
			cmb_coltype = new MyComboBox(panel_coltype, 20, COLTYPE_ITEMS);

			MyPanel panel_resolution = new MyPanel(panel_scanparams, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
			new MyLabel(panel_resolution, 1, 15, "Risoluzione", 2, null);
			cmb_resolution = new MyComboBox(panel_resolution, 20, RESOLUTION_ITEMS);

		MyPanel panel_tasti = new MyPanel(panel_dati, new FlowLayout(FlowLayout.RIGHT, 5, 5), "");
		lbl_scandoc = new MyLabel(panel_tasti, 1, 50, "Nessun documento acquisito.", 2, null);
		btn_scanfile = new MyButton(panel_tasti, 1, 14, "scan_blu.png", "Scansione", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
		
		progress = new MyProgressPanel(null);
		panel_total.add(progress, BorderLayout.SOUTH);
	}
}
