/*
 * Runs a modal dialog for filling in the shipped side of a customer order. It loads the order's
 * movmag rows into an editable table, and the operator records pieces, packs, quantity, lot and
 * expiry by typing or by scanning barcodes. It then recomputes the document totals through
 * Gest_Mag and writes the header and the rows back. showDialog constructs the dialog; the
 * constructor calls initialize to build the components and settaeventi to attach the handlers,
 * queues table_model.init, and then blocks in setVisible until dispose. Every part reads and
 * writes the shared row list gestmag.vett_movmag. Saving runs in order: btn_conferma,
 * check_table_corpo(true), conferma, checkDati, scriviDB.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Barcode128;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.db.aziendali.Tabiva;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Instances exist only through showDialog because the constructor is private. The constructor
 * blocks in setVisible until the dialog is disposed, so all of the dialog's work happens while it
 * is still running.
 */
public class Popup_EvadOrdCliPianeta extends JDialog  {

	private static final long serialVersionUID = 1L;

	/**
	 * Connection used for every lookup, for the row load and for the final writes. When it is null
	 * the constructor returns before building any component, so the dialog is never shown and
	 * showDialog returns its empty map unchanged.
	 */
	private Connection conn  = null;
	private Gest_Lancio gl = null;
	private Gest_Bil gestbil = null;
	/**
	 * Value of the PWDEVASORD launch parameter. When it is non-empty, three overrides also ask for
	 * it through Popup_Password: accepting a scanned product that differs from the row, accepting
	 * an early expiry date, and accepting an average weight outside tolerance.
	 */
	private String pwdevasord = null;

	/**
	 * Alias of this dialog, used as the parent of message boxes and inside the anonymous listeners
	 * and inner classes, where this would refer to the inner object.
	 */
	private JDialog context = this; 

	private MyPanel panel_total   		= null; 
	
	private MyPanel panel_funzlista   	= null;
	private MyPanel panel_ricerca	   	= null;
	private MyLabel lbl_ricerca		  	= null;
	private MyTextField txt_ricerca		= null;
	private MyButton btn_ricerca		= null;
	private MyLabel lbl_info  	  		= null;
	
	private MyPanel panel_table   		= null;

	private MyTableInput table          = null;
	private MyTableCorpoModel table_model  		= null;
	private MyTableInputColumns table_model_col = null;
	
	private MyButton btn_corpo_lis    	= null;
	private MyButton btn_corpo_del    	= null;
	private MyButton btn_corpo_add	  	= null;
	private MyButton btn_corpo_ins		= null;
	private MyButton btn_corpo_dup		= null;
	private MyButton btn_corpo_up		= null;
	private MyButton btn_corpo_dw		= null;
	private MyTextField  txt_totpallet    = null;
	private MyTextField  txt_totpallsvr   = null;
	private MyComboBox cmb_corpo_etc			= null;
	private MyTextField txt_corpo_etc  			= null;
	private MyButton btn_corpo_etc          	= null;
	
	private MyTextField  cell_evad_pezziconf  	= null;
	private MyTextField  cell_evad_numcolli  	= null;
	private MyComboBox   cell_typemov  		  	= null;
	private MyTextField  cell_codepro  		  	= null;
	private MyTextArea   cell_descpro  		  	= null;
	private MyTextField  cell_ordi_numpezzi 	= null;
	private MyTextField  cell_evas_numpezzi 	= null;
	private MyTextField  cell_evas_numcolli		= null;
	private MyTextField  cell_lotto    			= null;
	private MyTextField  cell_dtscad			= null;
	private MyTextField  cell_ordi_qta 			= null;
	private MyTextField  cell_evas_qta		 	= null;
	
	private MyLabel lbl_rigpesocollo = null;
	private MyLabel lbl_rigpesopezzo = null;
	private MyLabel lbl_rigpesounit = null;
	private MyLabel lbl_totcolli = null;
	private MyLabel lbl_totpezzi = null;
	private MyLabel lbl_totqta = null;

	private MyButton btn_conferma       = null;
	private MyButton btn_annulla   		= null;

	/**
	 * Set true by the Salva button just before conferma runs and false by Annulla or ESC. conferma
	 * disposes the dialog only while it is true.
	 */
	public  boolean ret 				  = false;
	private MyProgressPanel progress      = null;
	
	private Dimension risoluzione		= Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Static result shared by showDialog and the instance. showDialog stores a fresh empty map
	 * here before constructing the dialog and returns it once the constructor unblocks; Annulla
	 * and ESC replace it with null.
	 */
	private static MyHashMap valoresel  = null;
	public static int MODEDLG_NORM      = 0;			// modalita visualizzazione dialog

	private Integer modedlg				= MODEDLG_NORM;	// modalita' di visualizzazione

	/**
	 * Order header values from the caller: code, date, number, group, subject type and customer
	 * code identify the order in every query and update, and the remaining entries fill the title,
	 * the info label and new rows.
	 */
	private MyHashMap keys = null;
	private ArrayList<MyHashMap> abildocs_doc = null;
	
	/**
	 * When true, the next ENTER or SHIFT+ENTER only clears the flag after committing the edit, and
	 * the selection does not move.
	 */
	private boolean block_cell = false;
	/**
	 * leggi_barcode clears this flag around its own writes of movmag_numpezzi so that setValueAt
	 * skips the weight-tolerance check for them. The following write of movmag_quantita runs with
	 * the flag true, so the check runs once per scan on the final figures.
	 */
	private boolean check_setValue = true;

	/**
	 * Label printing modes for cmb_corpo_etc. The selected index goes to
	 * GlobsMag.stampaEtichetteEvas, and index 2 makes the print button send every table row
	 * instead of only the selected ones.
	 */
	private String TYPEETC_ITEMS[] = {"Stampa un etichetta per singolo collo di ogni riga selezionata",
			                          "Stampa un etichetta per il totale colli di ogni riga selezionata",
			                          "Stampa un etichetta per il totale colli di tutte le righe dell'ordine"};
	
	
	
	private Gest_Color gc = null;
	/**
	 * Holds vett_movmag, the list of row maps behind the table, together with the document
	 * parameters pardoc and the calculation and write routines that scriviDB calls. It is created
	 * for the order code before the table model, whose constructor resets vett_movmag.
	 */
	private Gest_Mag gestmag = null;

	/**
	 * Call order matters here. gestmag must exist before initialize because the table model
	 * constructor touches gestmag.vett_movmag. settaeventi needs the components that initialize
	 * creates. The row load is queued on the event dispatch thread instead of running inline, and
	 * the constructor returns only when the dialog is disposed.
	 */
	private Popup_EvadOrdCliPianeta(Connection conn, Gest_Lancio gl, Gest_Bil gestbil, Integer modedlg, MyHashMap keys) {
		
		super(Globs.MENUFRAME,true);	// dialog modale

		// At this point the JDialog exists but has no components and is never made visible.
		if (conn == null) return;		// connessione database non processabile
		
		this.conn = conn;
		this.gl = gl;
		this.gestbil = gestbil;
		this.modedlg = modedlg;
		this.keys    = keys;

		gestmag = new Gest_Mag(conn, this.context, this.gl, this.keys.getString("tesdoc_code"));
		
		if (gl != null) {
			// The override password is read only when launch data is present; otherwise it stays
			// null and no override asks for a password.
			pwdevasord = Gest_Lancio.getTmpFixValue(gl.confapp,"PWDEVASORD",Gest_Lancio.PAR_VALUE);
		}
		
		// fissa il gestore dei colori
		gc = new Gest_Color(gl.progname);

		// inizializza l'interfaccia
		initialize();

		// setta il gestore dei colori sui componenti
		gc.setComponents(this);

		// lettura permessi documenti
		String applic = null;
		if(gl != null) applic = gl.applic;
		abildocs_doc = Abildocs.getDocAut(conn, applic);
		
		// Pallet fields are prefilled only when the header holds something other than the default,
		// so an unset total leaves the field empty instead of showing the default number.
		if (!this.keys.getDouble("tesdoc_totpallet").equals(Globs.DEF_DOUBLE)) {
			txt_totpallet.setText(String.valueOf(this.keys.getDouble("tesdoc_totpallet")));
		}
		
		if (!this.keys.getDouble("tesdoc_totpallsvr").equals(Globs.DEF_DOUBLE)) {
			txt_totpallsvr.setText(String.valueOf(this.keys.getDouble("tesdoc_totpallsvr")));
		}

		// eventi al volo
		settaeventi();
		
		// init sizes the columns, queues the background row load and sizes the window. It is
		// posted with invokeLater so that it runs from the event queue after construction has
		// finished.
		SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						table_model.init();
					}
				}
				);

		// apre il dialog
		context.setVisible(true); // attende finche non viene chiusa
	}

	/**
	 * Blocking entry point that returns after the dialog closes. The result is null when the
	 * dialog was left with Annulla or ESC; otherwise it is the map created here, to which this
	 * class adds no entries.
	 */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, Gest_Bil gestbil, Integer modedlg, MyHashMap keys) {
		valoresel = new MyHashMap();
		new Popup_EvadOrdCliPianeta(conn, gl, gestbil, modedlg, keys);
		return valoresel;
	}

	/**
	 * Commits any open cell edit first so the value being typed reaches vett_movmag before the
	 * checks read it. The dialog stays open when checkDati or scriviDB returns false.
	 */
	private void conferma() {
		
		if (table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}
		
		if (!checkDati(null,null)) return;
		
		if(!scriviDB()) return;

		if (ret) {
			dispose();
		}
	}
	
	/**
	 * Compares planned pieces (evad_pezziconf times evad_numcolli) with shipped pieces in
	 * movmag_numpezzi. It returns 0 for a missing row, an unset shipped count or equal values, 1
	 * when planned is higher and -1 when planned is lower. Example: 12 per pack times 3 packs
	 * gives 36 planned; with 30 shipped the result is 1.
	 */
	private int checkPezziconf(int numriga) {
		
		MyHashMap row = table_model.getRowAt(numriga);

		if (row == null) return 0;
		
		if (row.getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) return 0;
		
		Double evad_pezzitot = row.getDouble("evad_pezziconf") * row.getDouble("evad_numcolli");
		
		if (evad_pezzitot.equals(row.getDouble("movmag_numpezzi"))) return 0;
		if (evad_pezzitot.compareTo(row.getDouble("movmag_numpezzi")) > 0) return 1;
		if (evad_pezzitot.compareTo(row.getDouble("movmag_numpezzi")) < 0) return -1;
		
		return 0;
	}
	
	/**
	 * Asks per row about a missing lot and about unset packs or quantity; comment rows (type 1)
	 * are skipped. A non-null numrow limits the checks to that single row. Each warning offers Si
	 * Tutti (0), Si (1) or No (2). After Si Tutti the same warning is not asked again for later
	 * rows, because only -1 or 1 re-arm it. No, or a -1 result, selects the offending cell and
	 * returns false.
	 */
	private boolean checkDati(Integer numrow, String check_col) {

		boolean ret = true;
		
		int start = 0;
		int end = table.getRowCount();
		
		if (numrow != null) {
			start = numrow;
			end   = start + 1;
		}

		// -1 means the question has not been asked yet; the variable then keeps the last answer,
		// so the check is repeated only after a Si.
		int retmex_evas = -1;
		int retmex_lott = -1;
		
		for (int x=start; x < end; x++) {

			MyHashMap row = table_model.getRowAt(x);

			if (row == null) continue;
			
			if (row.getInt("movmag_typemov").equals(1)) continue; 
			
			String mex = "Articolo riga " + (x + 1) + ": " + row.getString("movmag_codepro") + " - " + row.getString("movmag_descpro") + "\n\n";
			
			if (row.getInt("movmag_typemov").equals(2)) {
				mex = "Estemporaneo riga " + (x + 1) + ": " + row.getString("movmag_descpro") + "\n\n";
			}

			// controlla il lotto
			if (!row.getDouble("movmag_numcolli").equals(Globs.DEF_DOUBLE) &&
				!row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE) &&
				Globs.checkNullEmpty(row.getString("movmag_numlotto")) &&
					(retmex_lott == -1 || retmex_lott == 1)) {
					// The lot is questioned only when packs and quantity are both set; a row with
					// nothing shipped is caught by the next check instead.
					Object[] opt = { "    Si Tutti   ", "    Si    ", "    No    " };
					retmex_lott = Globs.optbox(this.context, "Attenzione", mex + "Lotto non specificato!" + "\n\n" + "Continuare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
					if (retmex_lott == 2 || retmex_lott == -1) {
						table_model.setSelectedCell(x, table_model.getColIndex("movmag_numlotto"), true);
						return false;
					}
			}
			
			// controlla il numero di colli e quantita'
			if ((row.getDouble("movmag_numcolli").equals(Globs.DEF_DOUBLE) || 
				 row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)
				) && (retmex_evas == -1 || retmex_evas == 1)) {
				// When the operator refuses, focus goes to the packs cell if packs are unset,
				// otherwise to the quantity cell.
				Object[] opt = { "    Si Tutti   ", "    Si    ", "    No    " };
				retmex_evas = Globs.optbox(this.context, "Attenzione", mex + "Colli evasi o quantità uguale a zero!" + "\n\n" + "Continuare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
				if (retmex_evas == 2 || retmex_evas == -1) {
					if (row.getDouble("movmag_numcolli").equals(Globs.DEF_DOUBLE)) {
						table_model.setSelectedCell(x, table_model.getColIndex("movmag_numcolli"), true);
					} else {
						if (row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
							table_model.setSelectedCell(x, table_model.getColIndex("movmag_quantita"), true);
						}
					}
					return false;
				}
			}

		}
		
		return ret;
	}
	
	/**
	 * Saves the fulfilment. First, article rows still without a lot get their ordered values back.
	 * Then gestmag recomputes line amounts, VAT, commissions, the footer, the document totals and
	 * the weights from vett_movmag. The header is updated, the rows are written through
	 * scrivi_magazzino, and finally the confirmation date is set or cleared. Any exception is
	 * reported and makes the method return false.
	 */
	private boolean scriviDB() {
		
		boolean ret = true;
		// Stays true only when every article row has a lot. It decides whether tesdoc_dtconfevas
		// receives today's date or is reset to the default date.
		boolean check_evaso = true;
		
		for (int x=0; x < table.getRowCount(); x++) {
			
			MyHashMap row = table_model.getRowAt(x);
			
			if (row == null) continue;
			
			// An article row without a lot counts as not shipped. The ordered figures that addRows
			// moved into the ...2 fields are copied back into movmag_quantita and movmag_numpezzi,
			// and the ...2 fields are cleared, so the saved row carries the ordered amounts.
			// Example: 50 pieces ordered and 20 typed without a lot are saved as 50. row and
			// vett_movmag.get(x) are the same map.
			if (row.getInt("movmag_typemov").equals(0) && row.getString("movmag_numlotto").isEmpty()) {
				
				if (!row.getDouble("movmag_quantita2").equals(Globs.DEF_DOUBLE)) {
					gestmag.vett_movmag.get(x).put("movmag_quantita", row.getDouble("movmag_quantita2"));
					gestmag.vett_movmag.get(x).put("movmag_quantita2", Globs.DEF_DOUBLE);
				}
				if (!row.getDouble("movmag_numpezzi2").equals(Globs.DEF_DOUBLE)) {
					gestmag.vett_movmag.get(x).put("movmag_numpezzi", row.getDouble("movmag_numpezzi2"));
					gestmag.vett_movmag.get(x).put("movmag_numpezzi2", Globs.DEF_DOUBLE);
				}
						
				check_evaso = false;
			}
		}
		
		// calcola gli importi per ogni riga
		gestmag.calcola_importo_riga(gestmag.vett_movmag, null);

		// calcola le iva di ogni riga documento
		gestmag.calcola_iva_riga(gestmag.vett_movmag, null, null);

		// calcola le provvigioni
		gestmag.calcola_provvig_riga(null, true, false);
		
		// calcola il piede del documento
		gestmag.calcola_piede_doc();

		// calcola il totale iva documento
		Double ivadoc = gestmag.calcola_piede_totiva();

		// calcola il totale documento
		Double totdoc = gestmag.calcola_piede_totdoc(true);

		// calcola peso lordo/netto
		MyHashMap totali = gestmag.calcola_totali_tesdoc();
		
		// The totals computed just above come from the rows after the restore step, so any
		// restored ordered quantities are what the document amounts and weights are based on.
		try {

			// First header update: VAT and document totals, packs, pieces and weights when
			// calcola_totali_tesdoc returned them, pallet counts, and the user and time of the
			// change. It is keyed by the six order key fields.
			DatabaseActions tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", gl.applic);
			
			tab_tesdoc.values.put("tesdoc_impiva", ivadoc);
			tab_tesdoc.values.put("tesdoc_impdoc", totdoc);
			
			// setta peso netto/lordo
			if (totali != null && totali.size() > 0) {
				tab_tesdoc.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
				tab_tesdoc.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
				tab_tesdoc.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
				tab_tesdoc.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
			}
			
			// The pallet fields are written on every save, including when the operator left them
			// empty.
			tab_tesdoc.values.put("tesdoc_totpallet", txt_totpallet.getDouble());
			tab_tesdoc.values.put("tesdoc_totpallsvr", txt_totpallsvr.getDouble());
			
			tab_tesdoc.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
			tab_tesdoc.values.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
			
			tab_tesdoc.where.put("tesdoc_code",keys.getString("tesdoc_code"));
			tab_tesdoc.where.put("tesdoc_date",keys.getDateDB("tesdoc_date"));
			tab_tesdoc.where.put("tesdoc_num",keys.getInt("tesdoc_num"));
			tab_tesdoc.where.put("tesdoc_group",keys.getString("tesdoc_group"));
			tab_tesdoc.where.put("tesdoc_typesogg",keys.getInt("tesdoc_typesogg"));
			tab_tesdoc.where.put("tesdoc_cliforcode",keys.getInt("tesdoc_cliforcode"));

			// The header is selected before anything is written, so a missing header aborts the
			// save with no changes.
			MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
			if (tesdoc == null) {
				Globs.mexbox(this.context, "Errore", "Errore ricerca testata documento!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// scrivi_rischioclifor is called with true here, before the header update, and again
			// with false after the last update; a failure of this first call stops the save before
			// anything is written.
			ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, keys.getString("tesdoc_code"), keys.getDateDB("tesdoc_date"), keys.getInt("tesdoc_num"), keys.getString("tesdoc_group"), keys.getInt("tesdoc_typesogg"), keys.getInt("tesdoc_cliforcode"), true);
			if (!ret) return false;

			ret = tab_tesdoc.update();
			if (!ret) return false;
			
			// The header is re-read after the update so that scrivi_magazzino receives the new
			// totals instead of the values read earlier.
			tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
			ret = gestmag.scrivi_magazzino(conn, context, gl.applic, tesdoc, false, true);
			if (!ret) return false;
			
			// A new DatabaseActions is created so that the second update sets only
			// tesdoc_dtconfevas and does not carry over the values of the first update.
			tab_tesdoc = new DatabaseActions(this.context, this.conn, "tesdoc", gl.applic);

			if (check_evaso) {
				tab_tesdoc.values.put("tesdoc_dtconfevas", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
			}
			else {
				tab_tesdoc.values.put("tesdoc_dtconfevas", Globs.DEF_DATE);
			}

			tab_tesdoc.where.put("tesdoc_code",keys.getString("tesdoc_code"));
			tab_tesdoc.where.put("tesdoc_date",keys.getDateDB("tesdoc_date"));
			tab_tesdoc.where.put("tesdoc_num",keys.getInt("tesdoc_num"));
			tab_tesdoc.where.put("tesdoc_group",keys.getString("tesdoc_group"));
			tab_tesdoc.where.put("tesdoc_typesogg",keys.getInt("tesdoc_typesogg"));
			tab_tesdoc.where.put("tesdoc_cliforcode",keys.getInt("tesdoc_cliforcode"));

			tab_tesdoc.update();
	
			ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, keys.getString("tesdoc_code"), keys.getDateDB("tesdoc_date"), keys.getInt("tesdoc_num"), keys.getString("tesdoc_group"), keys.getInt("tesdoc_typesogg"), keys.getInt("tesdoc_cliforcode"), false);
			if (!ret) return ret;
				
			return true;

		} catch (Exception e) {
			Globs.gest_errore(this.context, e, true, true);
			return false;
		}
	}
	
	/**
	 * Runs on ENTER or TAB in the product code editor. An unchanged non-empty code cancels the
	 * edit and moves to the shipped quantity cell of the same row. A different code is resolved
	 * through gestmag.getAnapro for this customer and, when found, the row is rebuilt from the
	 * product record via addRow(false, rowsel, 0, ...). Any other case opens the product search of
	 * btn_corpo_lis.
	 */
	public void controlla_codepro() {

		int rowsel = table.getSelectedRow();
		
		String codepro = cell_codepro.getText();
		String old_codepro = gestmag.vett_movmag.get(rowsel).getString("movmag_codepro");
		
		// Cancelling instead of stopping the edit avoids a setValueAt call with the same code,
		// which would look the product up again.
		if (!codepro.isEmpty() && codepro.equals(old_codepro)) {
			if (table.getCellEditor() != null ) {
				table.getCellEditor().cancelCellEditing();
			}
			// setta il focus nella tabella
			table.requestFocusInWindow();
			if (rowsel >= 0) {
				table.setRowSelectionInterval(rowsel, rowsel);
				table.setColumnSelectionInterval(table_model.getColIndex("movmag_quantita"), table_model.getColIndex("movmag_quantita"));
			}
			return;
		}
		
		ResultSet anapro = null;
		// The typed text may be any code that getAnapro maps to a product for this customer; only
		// the product code it returns is used to read the product record.
		MyHashMap vett_anapro = gestmag.getAnapro(codepro, keys.getInt("tesdoc_cliforcode"), null);
		
		if (vett_anapro != null && !vett_anapro.getString("anapro_code").isEmpty()) {
			anapro = Anapro.findrecord(conn,vett_anapro.getString("anapro_code"));
		}

		if (anapro != null) {
			
			if (table.getCellEditor() != null ) {
				table.getCellEditor().stopCellEditing();
			}

			// nuova riga
			table_model.addRow(false, rowsel, 0, anapro);
			
			try {
				if (anapro != null) {
					anapro.close();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return;
		}
		else {
			btn_corpo_lis.doClick();
		}
		
	}
	
	/**
	 * Turns a scan into figures added to the selected row. Input starting with '|' is decoded as
	 * UCC/EAN-128 through Barcode128 using the customer's table; 13- and 34-character codes are
	 * split at fixed positions. The method then checks the product, requires the pack settings,
	 * splits the row when the lot differs, accumulates packs, pieces and quantity, and offers to
	 * move to the next article.
	 */
	public void leggi_barcode(String barcode) {

		if(Globs.checkNullEmpty(barcode)) {
			Globs.beep(1);
			Globs.mexbox(this.context, "Codice a Barre", "Errore di lettura codice a barre!" + "\n\n" + barcode, JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
											
			MyHashMap readval = null;
			
			// '|' stands for the non-digit characters replaced by the table key listener, so a
			// leading '|' marks a code that started with a non-digit prefix. All leading
			// separators are dropped, followed by one leading '1'.
			if(barcode.length() > 0 && barcode.startsWith("|")) { // UCC/EAN128
				
				while(barcode.startsWith("|")) {
					barcode = barcode.substring(1);
				}
				
				if(barcode.startsWith("1")){
					barcode = barcode.substring(1);
				}
				
				String tmp = Globs.DEF_STRING;
				// Rebuilds the code dropping a separator that is followed by another one, so a run
				// of separators shrinks to its last one. Example: "01||23" becomes "01|23".
				for (int x=0; x < barcode.length(); x++) {
					if (barcode.charAt(x) != '|') {
						tmp = tmp.concat(String.valueOf(barcode.charAt(x)));
					}
					// un '|' seguito da un altro '|' viene scartato, altrimenti viene mantenuto come separatore
					else if(barcode.charAt(x) == '|' && barcode.charAt(x+1) != '|'){
					    tmp = tmp.concat(String.valueOf(barcode.charAt(x)));					    
					}					
					else if(barcode.charAt(x) == '|' && barcode.charAt(x+1) == '|'){					    
					}					
				}
						
				if (Globs.checkNullEmpty(tmp)) {
					Globs.mexbox(this.context, "Codice a Barre", "Errore di lettura codice a barre UCC/EAN128!" + "\n\n" + barcode, JOptionPane.ERROR_MESSAGE);
					return;
				}

				barcode = tmp;
				
				String codetab = Globs.DEF_STRING;
				// The customer's clifor_tabucc128 selects which decoding table Barcode128 applies.
				// When the customer is not found the default string is passed.
				ResultSet clifor = Clifor.findrecord(conn,keys.getInt("tesdoc_typesogg"),keys.getInt("tesdoc_cliforcode"));
				if (clifor != null) {
					try {
						codetab = clifor.getString("clifor_tabucc128");
						clifor.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				readval = Barcode128.getBarcodeValues(Popup_EvadOrdCliPianeta.this.context, conn, gl.applic, codetab, barcode);
				if (readval == null) {
					Globs.mexbox(this.context, "Codice a Barre", "Errore di lettura codice a barre UCC/EAN128!" + "\n\n" + barcode, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// A decoded product code is replaced by the one that gestmag.getAnapro finds for
				// this customer, if any; otherwise it is kept as scanned.
				if (readval.containsKey("movmag_codepro")) {
					MyHashMap anapro = gestmag.getAnapro(readval.getString("movmag_codepro"), keys.getInt("tesdoc_cliforcode"), 2);
					if (anapro != null && !anapro.getString("anapro_code").isEmpty()) {
						readval.put("movmag_codepro", anapro.getString("anapro_code"));
					}
				}
						
			}
			else if(barcode.length() == 13) {
				
				// 13-character layout: characters 0-6 are tried as a product code. When no product
				// is found, characters 1-4 are used as the code. Characters 7-11 hold the quantity
				// in thousandths. Example: "2001234012505" gives lookup "2001234", fallback "0012"
				// and quantity "01250", that is 1.25.
				String codepro = barcode.substring(0,7);
				
				MyHashMap anapro = gestmag.getAnapro(codepro, keys.getInt("tesdoc_cliforcode"), 2);
				
				if (anapro != null && !anapro.getString("anapro_code").isEmpty()) {
					codepro = anapro.getString("anapro_code");
				}
				else {
					codepro = barcode.substring(1,5);
				}
				
				readval = new MyHashMap();
				readval.put("movmag_codepro", codepro);

				// The quantity is divided by 1000 only when it differs from the default, so an
				// unreadable weight stays at the default.
				readval.put("movmag_quantita", Globs.chartodouble(barcode.substring(7,12)));
				
				if (!readval.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
					readval.put("movmag_quantita", readval.getDouble("movmag_quantita") / 1000);
				}
			}
			else if(barcode.length() == 34) {
				
				// 34-character layout: characters 11-14 hold the product code, 18-23 the lot, and
				// 28 to the end the quantity in thousandths. A product not found by getAnapro
				// keeps the scanned code.
				String codepro = barcode.substring(11,15);
				
				MyHashMap anapro = gestmag.getAnapro(codepro, keys.getInt("tesdoc_cliforcode"), 2);
				
				if (anapro != null && !anapro.getString("anapro_code").isEmpty()) {
					codepro = anapro.getString("anapro_code");
				}
				 
				readval = new MyHashMap();
				readval.put("movmag_codepro", codepro);
				// The lot is stored as the scanned text, and later code reads it back with
				// getString.
				readval.put("movmag_numlotto", barcode.substring(18,24));
				readval.put("movmag_quantita", Globs.chartodouble(barcode.substring(28)));
				
				if (!readval.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
					readval.put("movmag_quantita", readval.getDouble("movmag_quantita") / 1000);
				}
			}
			else {
				Globs.mexbox(this.context, "Codice a Barre", "Errore di lettura codice a barre!" + "\n\n    " + barcode, JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The scan always applies to the selected row, so the barcode cell of the wanted
			// article must be selected when scanning.
			MyHashMap row = table_model.getRowAt(table.getSelectedRow());
			if (row == null) {
				Globs.mexbox(this.context, "Attenzione", "Riga non valida!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			String mex = "Articolo riga " + (table.getSelectedRow() + 1) + ": " + row.getString("movmag_codepro") + " - " + row.getString("movmag_descpro") + "\n\n";

			// When the scanned product differs from the row's product, the operator must confirm,
			// and also give the password if one is configured. check_codepro then records the
			// acceptance on the row, so later scans of a different code on that row are not
			// questioned again.
			if (!row.getBoolean("check_codepro") && 
				readval.containsKey("movmag_codepro") && 
				!Globs.checkNullEmpty(readval.getString("movmag_codepro")) && 
				!readval.getString("movmag_codepro").equals(row.getString("movmag_codepro"))
			){
				Globs.beep(1);

	    		Object[] opt = { "    Si    ","    No    " };
	    		int retmsg = Globs.optbox(this.context, "Attenzione", mex + "L'articolo pesato (" + readval.getString("movmag_codepro") + ") è diverso da quello selezionato nel documento,\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    		if (retmsg != 0) return;
				
	    		if (!Globs.checkNullEmpty(pwdevasord)) {
	        		String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "Per continuare è necessario immettere una password.", Popup_Password.OPT_PASSCHECK, null, null, false);
	        		if (password == null) {
	        			return;
	        		}
	        		if (!password.equals(pwdevasord)) {
	        			Globs.mexbox(this.context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
	        			return;
	        		}
	    		}
	    		row.put("check_codepro", true);
			}

			// Snapshot of the row before the scan. All later updates are computed from these
			// values, and the lot-split branch resets some of them so that they describe the new
			// row.
			Double old_evad_pezziconf = row.getDouble("evad_pezziconf");
			Double old_evad_numcolli  = row.getDouble("evad_numcolli");
			
			Double old_evas_numcolli  = row.getDouble("movmag_numcolli");
			
			Double old_ordi_numpezzi  = row.getDouble("movmag_numpezzi2");
			Double old_evas_numpezzi  = row.getDouble("movmag_numpezzi");

			Double old_ordi_qta = row.getDouble("movmag_quantita2");
			Double old_evas_qta = row.getDouble("movmag_quantita");
			
			// Pieces per pack, planned packs and ordered pieces must all be set, because the pack
			// arithmetic below and the completion check depend on them.
			if (old_evad_pezziconf.equals(Globs.DEF_DOUBLE) ||
				old_evad_numcolli.equals(Globs.DEF_DOUBLE) ||
				old_ordi_numpezzi.equals(Globs.DEF_DOUBLE)) {
				
				Globs.beep(1);
				Globs.mexbox(this.context, "Attenzione", "Impostare il numero dei pezzi per confezione, i colli da leggere, e i pezzi ordinati prima di effettuare la lettura!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			//check lotto
			if (!Globs.checkNullEmpty(readval.getString("movmag_numlotto"))) {

				// Lots of one to four characters are rejected, matching the rule enforced by
				// setValueAt for typed lots.
				if (readval.getString("movmag_numlotto").length() > 0 && readval.getString("movmag_numlotto").length() < 5) {
					Globs.beep(1);
					Globs.mexbox(this.context, "Attenzione", "Il lotto non può essere inferiore a 5 caratteri!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// A lot different from the one already on the row can split it. If the operator
				// agrees, the current row keeps what was already shipped as its ordered amounts,
				// and a copy inserted below it receives the remaining ordered pieces, quantity and
				// packs. The scan is then applied to the copy. If the operator refuses, the
				// scanned lot simply replaces the old one.
				if (!Globs.checkNullEmpty(row.getString("movmag_numlotto")) && !row.getString("movmag_numlotto").equalsIgnoreCase(readval.getString("movmag_numlotto"))) {
					Globs.beep(1);

		    		Object[] opt = { "    Si    ","    No    " };
		    		int retmsg = Globs.optbox(this.context, "Attenzione", mex + "Il lotto è diverso, aggiungere una nuova riga?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		    		if (retmsg == 0) {
		    			
		    			Double new_ordi_qta = Globs.DEF_DOUBLE;
		    			
		    			if (!old_ordi_numpezzi.equals(Globs.DEF_DOUBLE)) {
		    				// Ordered quantity is split in proportion to pieces. Example: 100
		    				// pieces ordered for 20 kg with 40 shipped gives the first row 40
		    				// pieces and 8 kg, and the copy 60 pieces and 12 kg.
		    				new_ordi_qta = Globs.DoubleRound(old_ordi_qta / old_ordi_numpezzi * old_evas_numpezzi, 3);
		    			}
		    			
		    			table_model.setValueAt(old_evas_numpezzi, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numpezzi2")));
		    			table_model.setValueAt(new_ordi_qta, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_quantita2")));

		    			table_model.setValueAt(old_evas_numpezzi, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numpezzi")));
		    			// dupRow inserts the clone just below and selects it, so every following
		    			// getSelectedRow refers to the new row.
		    			table_model.dupRow(table.getSelectedRow()+1);
		    			
		    			old_evas_qta = Globs.DEF_DOUBLE;
		    			
		    			// The copy is not a row loaded from the order, so it may be deleted and
		    			// its type and product code stay editable.
		    			gestmag.vett_movmag.get(table.getSelectedRow()).put("OLDROW", false);

		    			table_model.setValueAt(old_ordi_numpezzi - old_evas_numpezzi, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numpezzi2")));
		    			table_model.setValueAt(old_ordi_qta - new_ordi_qta, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_quantita2")));
		    			table_model.setValueAt(old_ordi_numpezzi - old_evas_numpezzi, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numpezzi")));

		    			table_model.setValueAt(old_evad_pezziconf, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("evad_pezziconf")));
		    			// The copy plans only the packs not yet shipped. Example: 10 planned with
		    			// 4 shipped leaves 6. The snapshot values are then reset so that the
		    			// accumulation starts from nothing.
		    			table_model.setValueAt(old_evad_numcolli - old_evas_numcolli, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("evad_numcolli")));
		    			old_evas_numcolli = Globs.DEF_DOUBLE;
		    			
		    			old_evas_numpezzi = Globs.DEF_DOUBLE;
		    		}
				}
			}
			
			if (!Globs.checkNullEmpty(readval.getString("movmag_numlotto"))) {
				table_model.setValueAt(readval.getString("movmag_numlotto"), table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numlotto")));
			}

			if (!Globs.checkNullEmptyDate(readval.getString("movmag_dtscadenza"))) {
				table_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, readval.getDateDB("movmag_dtscadenza")), table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_dtscadenza")));
			}
			
			// colli
			if (readval.containsKey("movmag_numcolli") && !readval.getDouble("movmag_numcolli").equals(Globs.DEF_DOUBLE)) {
				// Packs and pieces grow from the snapshot. A scanned pack count adds that many
				// packs and packs times pieces per pack. Scanned pieces add those pieces and the
				// pieces divided by pieces per pack, rounded up; for example 20 pieces at 8 per
				// pack add 3 packs. Otherwise one pack of evad_pezziconf pieces is added.
				table_model.setValueAt(old_evas_numcolli + readval.getDouble("movmag_numcolli"), table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numcolli")));

				check_setValue = false;
				table_model.setValueAt(Globs.DoubleRound(old_evas_numpezzi + (readval.getDouble("movmag_numcolli") * old_evad_pezziconf),0), table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numpezzi")));
				check_setValue = true;
			}
			else { 
				if (readval.containsKey("movmag_numpezzi") && !readval.getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
					table_model.setValueAt(old_evas_numcolli + Math.ceil(readval.getDouble("movmag_numpezzi") / old_evad_pezziconf), table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numcolli")));

					check_setValue = false;
					table_model.setValueAt(Globs.DoubleRound(old_evas_numpezzi + readval.getDouble("movmag_numpezzi"),0), table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numpezzi")));
					check_setValue = true;
				}
				else {
					table_model.setValueAt(old_evas_numcolli = old_evas_numcolli + 1d, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numcolli")));

					check_setValue = false;
					table_model.setValueAt(old_evas_numpezzi + old_evad_pezziconf, table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_numpezzi")));
					check_setValue = true;
				}
			}
			
			// quantità
			table_model.setValueAt(Globs.DoubleRound(old_evas_qta + readval.getDouble("movmag_quantita"),3), table.getSelectedRow(), table_model_col.convColIndexVis(table_model.getColIndex("movmag_quantita")));
			
			// The quantity update above runs with check_setValue true, so the weight tolerance
			// check and its possible rollback happen there. The row is re-read afterwards so that
			// the completion check sees the stored values.
			row = table_model.getRowAt(table.getSelectedRow());
			if (row == null) {
				Globs.mexbox(this.context, "Attenzione", "Riga non valida!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			mex = "Articolo riga " + (table.getSelectedRow() + 1) + ": " + row.getString("movmag_codepro") + " - " + row.getString("movmag_descpro") + "\n\n";

			int rowfocus = table.getSelectedRow();

			// controlla se i pezziconf * numcolli e' uguale ai pezzi dell'ordine
			Double evad_totpezzi = Globs.DoubleRound(row.getDouble("evad_pezziconf") * row.getDouble("evad_numcolli"), 0);
			
			// Once shipped pieces reach planned pieces (pieces per pack times planned packs,
			// rounded), the operator may jump to the next article row. Example: 6 per pack and 4
			// packs ask at 24 pieces.
			if (row.getDouble("movmag_numpezzi").compareTo(evad_totpezzi) >= 0) {
	    		Object[] opt = { "    Si    ","    No    " };
	    		Globs.beep(1);
				int retmsg = Globs.optbox(this.context, "Attenzione", mex + "Numero pezzi raggiunto, passare all'articolo successivo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
				if (retmsg == 0) {
					rowfocus = table_model.getNextRowArt(table.getSelectedRow());
				}
			}
			
    		// The cursor returns to the barcode column, of the next article row or of the same
    		// row, ready for the next scan.
    		table_model.setSelectedCell(rowfocus, table_model_col.convColIndexVis(table_model.getColIndex("readbarcode")), true);
			
		} catch (Exception e) {
			Globs.gest_errore(this.context, e, true, false);
		}
	}

	/**
	 * Structural checks for saving or adding rows. Articles need a code, a description, a valid
	 * VAT code and acceptable expiry dates; extemporaneous rows need a VAT code; delivery date 2
	 * may not precede date 1; and, when pardoc enables accounting, the accounting index must point
	 * to a valid account. The first failing row gets the focus and false is returned.
	 */
	public boolean check_table_corpo(boolean savedoc) {
		
		if (table.isEditing() && table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}
		
		boolean check_art = false;
		
		// The at-least-one-row rule and the at-least-one-article rule apply only when saving;
		// adding or inserting rows skips them.
		if (savedoc && table_model.getRowCount() <= 0) {
			Globs.mexbox(this.context, "Attenzione", "Inserire almeno un articolo / estemporaneo!",  JOptionPane.WARNING_MESSAGE);
			table.requestFocusInWindow();
			return false;
		}

		for (int x=0; x < table.getRowCount(); x++) {

			MyHashMap row = gestmag.vett_movmag.get(x);

			ResultSet tabiva = null;
			if (row.getInt("movmag_typemov").equals(0) || row.getInt("movmag_typemov").equals(2)) {
				tabiva = Tabiva.findrecord(conn, row.getString("movmag_codiva"));
			}
			
			// Articoli
			if (row.getInt("movmag_typemov").equals(0)) {
				
      	        // Removing the trailing empty row returns true at once.
      	        if (row.getString("movmag_codepro").isEmpty()) {
					// una riga vuota viene cancellata solo se e' l'ultima
					if (x == table.getRowCount() - 1) {
						table_model.delRow(x);
						return true;
					}
					else {
		        		Globs.mexbox(this.context, "Attenzione", "Inserire un articolo!", JOptionPane.WARNING_MESSAGE);
		        		table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codepro"), true);
		        		return false;
					}
				}

				if (row.getString("movmag_descpro").isEmpty()) {
					Globs.mexbox(this.context, "Attenzione", "Articolo non valido!", JOptionPane.WARNING_MESSAGE);
					table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codepro"), true);
					return false;
				}
				
				if (tabiva == null) {
					Globs.mexbox(this.context, "Attenzione", "Codice aliquota IVA non valido!", JOptionPane.WARNING_MESSAGE);
					table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codiva"), true);
					return false;
				}

				// estremi data scadenza
				if (!Globs.checkNullEmptyDate(row.getString("movmag_dtscadenza"))) {
					
					// The expiry is checked first for validity, then against earlier deliveries,
					// then against the article's minimum shelf days.
					if (!Globs.checkData(row.getDateDB("movmag_dtscadenza"))) {
						Globs.mexbox(this.context, "Attenzione", "Data di scadenza non valida!", JOptionPane.WARNING_MESSAGE);
						table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtscadenza"), true);
						return false;
					}
					
					// Earlier deliveries are compared only when the row has a document date. A
					// non-null result from check_scadprec is an earlier delivery with a later
					// expiry; the operator may accept it, with the password when one is
					// configured.
					if (!Globs.checkNullEmptyDate(row.getString("movmag_date"))) {
						MyHashMap ultscad = Gest_Mag.check_scadprec(conn, context, this.context.getClass().getSimpleName(), row);
						
						if (ultscad != null) {
							String mex = Globs.DEF_STRING;
							mex = mex.concat("Articolo: " + ultscad.getString("movmag_codepro") + " - " + ultscad.getString("movmag_descpro") + "\n");
							mex = mex.concat("Riga " + row.getString("movmag_riga") + " - Data di Scadenza inserita: " + row.getDateVIS("movmag_dtscadenza") + "\n\n");
							mex = mex.concat("La data di scadenza inserita è antecedente ad un articolo consegnato in precedenza:" + "\n\n");
							mex = mex.concat("Documento (" + ultscad.getString("movmag_code") + ") del " + ultscad.getDateVIS("movmag_date"));
							mex = mex.concat(" num. " + ultscad.getString("movmag_num"));
							if (!ultscad.getString("movmag_group").isEmpty()) {
								mex = mex.concat(" / " + ultscad.getString("movmag_group"));
							}
							mex = mex.concat("\n" + "Riga: " + ultscad.getString("movmag_riga") + " - " + "Data di Scadenza: " + ultscad.getDateVIS("movmag_dtscadenza") + "\n\n");
							mex = mex.concat("Continuare comunque?" + "\n");
							
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

							if (retmsg != 0) {
								table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtscadenza"), true);
								return false;
							}
							
							if (!Globs.checkNullEmpty(pwdevasord)) {
				        		String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "Per continuare è necessario immettere una password.", Popup_Password.OPT_PASSCHECK, null, null, false);
				        		if (password == null) {
				        			table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtscadenza"), true);
				        			return false;
				        		}
				        		if (!password.equals(pwdevasord)) {
				        			Globs.mexbox(this.context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
				        			table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtscadenza"), true);
				        			return false;
				        		}
				    		}
						}
					}
					
					ResultSet anapro = null;
					try {
						anapro = Anapro.findrecord(conn,row.getString("movmag_codepro"));
						// An anapro_giominscad above the default sets a minimum expiry of today
						// plus that many days, compared as database date strings. Example: with 30
						// days, an expiry earlier than 30 days from now asks for confirmation and
						// possibly the password.
						if (anapro != null && anapro.getInt("anapro_giominscad") > Globs.DEF_INT) {
							Calendar c = Calendar.getInstance();
							c.add(Calendar.DAY_OF_MONTH, anapro.getInt("anapro_giominscad"));
							String dtscadmin = Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE);
							
							if (!Globs.checkNullEmptyDate(dtscadmin)) {
								if (row.getDateDB("movmag_dtscadenza").compareTo(dtscadmin) < 0) {
									
									String mex = Globs.DEF_STRING;
									mex = mex.concat("Articolo: " + row.getString("movmag_codepro") + " - " + row.getString("movmag_descpro") + "\n");
									mex = mex.concat("Riga " + row.getString("movmag_riga") + " - Data di Scadenza inserita: " + row.getDateVIS("movmag_dtscadenza") + "\n\n");
									mex = mex.concat("La data di scadenza non può essere inferiore al " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, dtscadmin) + "\n");
									mex = mex.concat("in base ai giorni minimi impostati in anagrafica articolo (" + anapro.getInt("anapro_giominscad") + ")." + "\n\n");
									mex = mex.concat("Continuare comunque?" + "\n");
									
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtscadenza"), true);
										return false;
									}

									if (!Globs.checkNullEmpty(pwdevasord)) {
						        		String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "Per continuare è necessario immettere una password.", Popup_Password.OPT_PASSCHECK, null, null, false);
						        		if (password == null) {
						        			table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtscadenza"), true);
						        			return false;
						        		}
						        		if (!password.equals(pwdevasord)) {
						        			Globs.mexbox(this.context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
						        			table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtscadenza"), true);
						        			return false;
						        		}
						    		}
								}
							}
						}
						
					} catch (SQLException e) {
						Globs.gest_errore(this.context, e, true, false);
					}
					finally {
						try {
							if (anapro != null) {
								anapro.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if (row.getInt("movmag_typemov").equals(2)) {
				if (tabiva == null) {
					Globs.mexbox(this.context, "Attenzione", "Codice aliquota IVA non valido!", JOptionPane.WARNING_MESSAGE);
					table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codiva"), true);
					return false;
				}
			}

			// Only article and extemporaneous rows satisfy the at-least-one-article rule; comment
			// rows do not.
			if (row.getInt("movmag_typemov").equals(0) || row.getInt("movmag_typemov").equals(2)) {
				check_art = true;
			}

			// confronta le date di consegna
			Calendar dtcons1 = Globs.chartocalendar(row.getString("movmag_dtcons_1"));
			Calendar dtcons2 = Globs.chartocalendar(row.getString("movmag_dtcons_2"));

			// Either date may be missing, and then the order of the two dates is not checked.
			if (dtcons1 != null && dtcons2 != null && (dtcons1.after(dtcons2))) {
				Globs.mexbox(this.context, "Attenzione", "La data di consegna 2 non può essere antecedente alla data di consegna 1!", JOptionPane.WARNING_MESSAGE);
				table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtcons_2"), true);
				return false;
			}

			// controlla se ci sono gli indici di contabilizzazione
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") && (row.getInt("movmag_typemov").intValue() == 0 || row.getInt("movmag_typemov").intValue() == 2)) {
				
				// movmag_indicontab is 1-based and is turned into a 0-based position in
				// gestmag.vett_contrmerci, so 0 or less is rejected before the list is indexed.
				// Example: index 2 reads entry 1.
				Integer movmag_indicontab = row.getInt("movmag_indicontab") - 1;
				if (movmag_indicontab < 0) {
					Globs.mexbox(this.context, "Errore", "L'indice di contabilizzazione non può essere uguale a zero!", JOptionPane.ERROR_MESSAGE);
					table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_indicontab"), true);
					return false;
				}

				if (!GlobsBase.checkPconti(conn,
						gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm"),
						gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc"),
						gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss"), true)) {
					String message = "Errore su riga " + (x+1) + "\n\n" +
									"Conto " +
									gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm") + "-" +
									gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc") + "-" +
									gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss") +
									" errato all'indice di contabilizzazione numero " +
									gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ic");
					Globs.mexbox(this.context, "Errore", message, JOptionPane.ERROR_MESSAGE);
					table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_indicontab"), true);
					return false;
				}
			}
		}
		
		if (savedoc && !check_art) {
			Globs.mexbox(this.context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}

	/**
	 * Sets fonts, the title and the customer text, locks orders that already produced a document,
	 * and registers the key, mouse, selection and button handlers. It has to run after initialize
	 * because every component it touches is created there.
	 */
	public void settaeventi() {
		
		Border bord1 = BorderFactory.createEmptyBorder(5,20,5,20);
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);
		 
		// The info label is enlarged by 3 points; the summary value labels below are enlarged by 5
		// points and made bold.
		lbl_info.setFont(lbl_info.getFont().deriveFont(lbl_info.getFont().getSize() + 3f));
		lbl_info.setBorder(bord3);

		lbl_rigpesopezzo.setFont(lbl_rigpesopezzo.getFont().deriveFont(lbl_rigpesopezzo.getFont().getSize() + 5f));
		lbl_rigpesopezzo.setFont(lbl_rigpesopezzo.getFont().deriveFont(Font.BOLD));
		lbl_rigpesocollo.setFont(lbl_rigpesocollo.getFont().deriveFont(lbl_rigpesocollo.getFont().getSize() + 5f));
		lbl_rigpesocollo.setFont(lbl_rigpesocollo.getFont().deriveFont(Font.BOLD));
		lbl_rigpesounit.setFont(lbl_rigpesounit.getFont().deriveFont(lbl_rigpesounit.getFont().getSize() + 5f));
		lbl_rigpesounit.setFont(lbl_rigpesounit.getFont().deriveFont(Font.BOLD));

		lbl_totpezzi.setFont(lbl_totpezzi.getFont().deriveFont(lbl_totpezzi.getFont().getSize() + 5f));
		lbl_totpezzi.setFont(lbl_totpezzi.getFont().deriveFont(Font.BOLD));
		lbl_totcolli.setFont(lbl_totcolli.getFont().deriveFont(lbl_totcolli.getFont().getSize() + 5f));
		lbl_totcolli.setFont(lbl_totcolli.getFont().deriveFont(Font.BOLD));
		lbl_totqta.setFont(lbl_totqta.getFont().deriveFont(lbl_totqta.getFont().getSize() + 5f));
		lbl_totqta.setFont(lbl_totqta.getFont().deriveFont(Font.BOLD));
		
		String estremiordine = "(" + keys.getString("tesdoc_code") + ")" + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, keys.getString("tesdoc_date")) + " n. " + keys.getInt("tesdoc_num");
		if (!keys.getString("tesdoc_group").isEmpty()) {
			estremiordine = estremiordine.concat("/" + keys.getString("tesdoc_group"));
		}
		
		setTitle("Evasione ordine " + estremiordine);
		// The HTML label shows the customer code and name on one line and the address parts on the
		// next.
		String estremiclifor = "<HTML>";
		if (!keys.getString("tesdoc_clifordesc").isEmpty()) {
			estremiclifor = estremiclifor.concat(keys.getInt("tesdoc_cliforcode") + " - " + keys.getString("tesdoc_clifordesc"));
		}
		estremiclifor = estremiclifor.concat("<BR>");
		
		if (!keys.getString("varind_ragind").isEmpty() || !keys.getString("varind_ragcom").isEmpty()) {
			estremiclifor = estremiclifor.concat(keys.getString("varind_ragind") + " " + keys.getString("varind_ragnum"));
		}
		
		if (!keys.getString("varind_ragcap").isEmpty() || !keys.getString("varind_ragcom").isEmpty()) {
			estremiclifor = estremiclifor.concat(keys.getString("varind_ragcap") + " " + keys.getString("varind_ragcom"));
		}
		estremiclifor = estremiclifor.concat("</HTML>");

		if (!keys.getString("clifor_ragcom").isEmpty()) {
			estremiclifor = estremiclifor.concat(keys.getInt("tesdoc_cliforcode") + " - " + keys.getString("tesdoc_clifordesc"));
		}
		
		lbl_info.setText(estremiclifor);
		
		// A non-empty tesdoc_gendoccode marks an order that already produced a document. The title
		// is marked as not editable, the row toolbar and Salva are disabled, and isCellEditable
		// returns false for every cell.
		if (!keys.getString("tesdoc_gendoccode").isEmpty()) {
			setTitle(getTitle() + " (NON MODIFICABILE)");
			Globs.setPanelCompEnabled(panel_funzlista, false);
			btn_conferma.setEnabled(false);
		}
		
		//ESCAPE x uscita form
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Bound at window level, so ESC works wherever the focus is and behaves like Annulla.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent) {
				ret   = false;
				valoresel = null;
				dispose();
			}
		});

		// F1->F12
		for(int x=1; x<13; x++){
			// F1 to F12 are all registered in the input map, but only F10 receives an action here.
			// It clicks Salva, so the same checks run as for the button.
			inputMap.put(KeyStroke.getKeyStroke("F"+x), "F"+x);
		}
		
		// F10 (conferma)
		rootPane.getActionMap().put("F10", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent) {
				//Cattura F10
				btn_conferma.doClick();
			}
		});
		
        //Trasformo la pressione di INVIO in pressione di TAB / SHIFT+TAB per la navigazione nella tabella
        Action enterPrev = new AbstractAction() {
        	// SHIFT+ENTER commits the edit and walks left to the previous editable cell, wrapping
        	// to the last column of the previous row. On the first row it stops at column 0
        	// whether or not that cell is editable.
        	public void actionPerformed(ActionEvent e) {
	
        		if (table.getCellEditor() != null ) {
        			table.getCellEditor().stopCellEditing();
        		}
        		
        		if(block_cell) {
        			block_cell = false;
        			return;
        		}

        		int row = table.getSelectedRow(); 
        		int col = table.getSelectedColumn();

        		col--;
        		while (true) {
        			if (col >= 0) {
        				if (!table_model.isCellEditable(row, table_model_col.convColIndexMod(col))) {
	        				col--;
	    	        		continue;
    	        		}
        			}
        			else {
        				if (row > 0) {
        					row--;
        					col = table.getColumnCount()-1;
        	        		continue;
        				}
        				else {
        					col = 0;
        				}
        	        }
    	        	break;
        		}
        		
        		table_model.setSelectedCell(row, col, true);
        	}
        };

        Action enterNext = new AbstractAction() {
            // ENTER commits the edit and walks right to the next cell that is editable or is the
            // barcode column, which is read-only but is where scans are typed. Past the last
            // column it moves to the pieces-per-pack column of the next row, or of row 0 after the
            // last row.
            public void actionPerformed(ActionEvent e) {

        		if (table.getCellEditor() != null ) {
        			table.getCellEditor().stopCellEditing();
        		}
        		
        		if(block_cell) {
        			block_cell = false;
        			return;
        		}
				
        		int row = table.getSelectedRow(); 
        		int col = table.getSelectedColumn();

        		// Column numbers here are view positions; convColIndexMod turns them into model
        		// indices before editability is asked.
        		col++;
        		while (true) {
        			if (col < table.getColumnCount()) {
	        			if (!table_model.isCellEditable(row, table_model_col.convColIndexMod(col)) && 
	        				table_model_col.convColIndexMod(col) != table_model_col.convColIndexMod(table_model.getColIndex("readbarcode"))) {
	        				col++;
	        				continue;
	        			}
        			}
        			else if (col == table.getColumnCount()) {
            			if (row == table.getRowCount()-1) {
            				row = 0;
            				col = table_model_col.convColIndexMod(table_model.getColIndex("evad_pezziconf"));
            			}
            			else {
            				row = row + 1;
            				col = table_model_col.convColIndexMod(table_model.getColIndex("evad_pezziconf"));
            			}
        			}
        			else {
        				continue;
        			}
        			break;
        		}
        		
        		table_model.setSelectedCell(row, col, true);
            }
        };
   
        // Bound in both input maps so that ENTER navigates whether the table or its active editor
        // has focus, replacing JTable's default move-down behaviour.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"),"enterNext");
        table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        table.getActionMap().put("enterPrev", enterPrev);
        table.getActionMap().put("enterNext", enterNext);
        
        // event on table cell change (table_corpo)
 		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // Ignores intermediate events while the user drags, so the product lookup below runs
            // once per settled selection.
            public void valueChanged(ListSelectionEvent event) {
                if (event.getValueIsAdjusting()) {
                    return;
                }
                
                int rowIndex = table.getSelectedRow();
                int columnIndex = table.getSelectedColumn();

            	// Non-article rows, and a product that cannot be found, leave the unit weight
            	// showing 0.00.
            	lbl_rigpesounit.setText("0.00");
                
                if (rowIndex >= 0 && 
               		rowIndex < table.getRowCount() && 
               	    gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").intValue() == 0) {

                    ResultSet anapro = null;
                	try {
                    	anapro = Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"));
                    	if (anapro != null) {
                        	// The product's gross weight is also cached in the row as
                        	// anapro_pesounit.
                        	gestmag.vett_movmag.get(rowIndex).put("anapro_pesounit", anapro.getDouble("anapro_pesolordo"));
                    		lbl_rigpesounit.setText(Globs.convDouble(anapro.getDouble("anapro_pesolordo"), "###,##0.000", false));
                    	} 
                    } catch (SQLException e) {
						e.printStackTrace();
					}
                	finally {
            			try {
        					if (anapro != null) {
        						anapro.close();
        					}
        				} catch (SQLException e) {
        					e.printStackTrace();
        				}
                	}
                }
                // The summaries are refreshed on every selection change because the per-row weight
                // labels follow the selected row.
                table_model.update_row_totals(rowIndex);
            }
        });
 		
 		// event on table cell click
 		table.addMouseListener(new MouseListener() {

            public void mousePressed(MouseEvent e) {
            }
            public void mouseReleased(MouseEvent e) {
            }
            public void mouseEntered(MouseEvent e) {
            }
            public void mouseExited(MouseEvent e) {
            }
            public void mouseClicked(MouseEvent e) {
            	
            	int rowsel = table.getSelectedRow();
            	int colsel = table.getColumnModel().getColumnIndexAtX(e.getX());
            	
            	if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() == 2) { // doppio click
						if (colsel == table_model.getColIndex("movmag_code")
						 || colsel == table_model.getColIndex("movmag_date")
						 || colsel == table_model.getColIndex("movmag_num")
						 || colsel == table_model.getColIndex("movmag_group")){
							// The document keys of the clicked row are passed to mag0100 as
							// name=value pairs joined by '~', and that program is opened as a
							// dialog.
							MyClassLoader.execPrg(context, "mag0100", Gest_Lancio.PAR_FIXKEYS + "=" +
									                            "tesdoc_code" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_code") + "~" +
									                            "tesdoc_date" + "=" + gestmag.vett_movmag.get(rowsel).getDateDB("movmag_date") + "~" +
									                            "tesdoc_num" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_num") + "~" +
									                            "tesdoc_group" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_group") + "~" +
									                            "tesdoc_typesogg" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_typesogg") + "~" +
			                            						"tesdoc_cliforcode" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_cliforcode")
			                            		, Gest_Lancio.VISMODE_DLG);
						}
					}
            	}
            }
        });

 		// Collects a scan typed into the barcode column of an article row. Digits are appended as
 		// they come, any other key except ENTER becomes a '|' placeholder, and ENTER passes the
 		// text to leggi_barcode and empties the buffer. In other columns any key empties the
 		// buffer, F2 opens the list search and TAB moves the focus to Salva.
 		table.addKeyListener(new KeyListener(){
 			
 			// The buffer lives in the listener, so it persists across key events until ENTER or a
 			// key in another column resets it.
 			String barcode = Globs.DEF_STRING;
			
			public void keyReleased(KeyEvent e) {
 			}
			
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
 				
 				int row = table.getSelectedRow();
 				int col = table.getSelectedColumn();
 				
 				if (row == -1) {
 					e.consume();
 					return;
 				}
 			 				
 				if (table_model.getColName(col).equals("readbarcode")) {
 	 				if (table_model.getRowAt(row).getInt("movmag_typemov").equals(0)) {
 	 					if (Character.isDigit(e.getKeyChar())) {
 	 						barcode = barcode.concat(String.valueOf(e.getKeyChar()));
 	 					}
 	 					else if (e.getKeyChar() != KeyEvent.VK_ENTER) {
 	 						barcode = barcode.concat("|");
 	 					}
 	 					
 	 					// barcode letto
 	 					if (e.getKeyChar() == KeyEvent.VK_ENTER) {
 	 						e.consume();
 	 						
 	 						// When both Globs.LIC_CHECK and Globs.LOG_DEBUG are false, the
 	 						// collected text is replaced by the system clipboard text. If the
 	 						// clipboard cannot be read, the collected text is kept.
 	 						if (!Globs.LIC_CHECK && !Globs.LOG_DEBUG) {
	 	 						try {
		 	 						barcode = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
	 	 						}
	 	 						catch (Exception err) {
	 	 							err.printStackTrace();
	 	 						}
 	 						}
 	 						leggi_barcode(barcode);
 	 						barcode = Globs.DEF_STRING;
 						}
 	 				}
 	 				return;
 				} 				
 			 	
 				barcode = Globs.DEF_STRING;
 				
 				// F2 (elenco articoli)
 				if (e.getKeyCode() == KeyEvent.VK_F2) {
 					e.consume();
 					btn_corpo_lis.doClick();
 				}
 				else if (e.getKeyCode() == KeyEvent.VK_TAB) {
 					btn_conferma.requestFocusInWindow();
 				}
 			}
 		});
 		
 		// cmb_corpo_etc myaction calling
 		cmb_corpo_etc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Changing the print mode clears the alternative pack count.
				txt_corpo_etc.setText(Globs.DEF_STRING);
			}
        });
 		
 		// event on typemov
 		cell_typemov.addActionListener(new ActionListener() {
			// Changing the row type rebuilds the selected row through addRow with the new type.
			// Index 2 (extemporaneous) is refused here, and setValueAt ignores type 2 as well.
			public void actionPerformed(ActionEvent arg0) {
				
				int rowsel = table.getSelectedRow();

				if (rowsel < 0 || rowsel >= table.getRowCount()) return;
				
				if (cell_typemov.getSelectedIndex() == 2) {
					table.getCellEditor().cancelCellEditing();
					Globs.mexbox(context, "Attenzione", "Gli estemporanei possono essere inseriti solo dalla gestione dell'ordine!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				table_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null);
			}
		});

 		// KEYS SU CAMPO TABLE codepro
 		cell_codepro.addKeyListener(new KeyAdapter(){
 			
 			public void keyReleased(KeyEvent e) {
 			}
 			
 			public void keyTyped(KeyEvent e) {
 			}

 			public void keyPressed(KeyEvent e) {

 				if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB) return;
 					
				controlla_codepro();
				// Consuming the event keeps the table's ENTER and TAB bindings from also running,
				// so the cursor does not move after controlla_codepro has placed it.
				e.consume();
 			}
 		});
 		
 		cell_evas_qta.addKeyListener(new KeyAdapter(){
 			
 			public void keyReleased(KeyEvent e) {
 			}
 			
 			public void keyTyped(KeyEvent e) {
 			}

 			// The keypad '+' in the shipped quantity editor adds one pack to the row. Pieces grow
 			// by pieces per pack, packs grow by one, and the quantity grows by the value being
 			// typed. Example: 3 packs, 18 pieces and 7.5 kg with 6 per pack and 2.4 typed become 4
 			// packs, 24 pieces and 9.9 kg.
 			public void keyPressed(KeyEvent e) {
 				
 				int rowsel = table.getSelectedRow();
 				
 	 			if (rowsel < 0 || rowsel >= table.getRowCount()) return;
 				
 				// (+) pezzo/quantita su riga selezionata
 				if (e.getKeyCode() == KeyEvent.VK_ADD) {
 					
 					Double qta = table_model.getRowAt(rowsel).getDouble("movmag_quantita");
 	 				if (qta == null) qta = Globs.DEF_DOUBLE;

 					Double pezzi = table_model.getRowAt(rowsel).getDouble("movmag_numpezzi");
 	 				if (pezzi == null) pezzi = Globs.DEF_DOUBLE;

 	 				Double colli = table_model.getRowAt(rowsel).getDouble("movmag_numcolli");
 	 				if (colli == null) colli = Globs.DEF_DOUBLE;
 	 				
 					if (!cell_evas_qta.getDouble().equals(Globs.DEF_DOUBLE)) {

 						pezzi = pezzi + table_model.getRowAt(rowsel).getDouble("evad_pezziconf");
 	 					table_model.setValueAt(Globs.DoubleRound(pezzi,0), rowsel, table_model.getColIndex("movmag_numpezzi"));

 						colli = colli + 1d;
 	 					table_model.setValueAt(Globs.DoubleRound(colli,0), rowsel, table_model.getColIndex("movmag_numcolli"));
 						
 						qta = qta + cell_evas_qta.getDouble();
 						table_model.setValueAt(Globs.DoubleRound(qta,3), rowsel, table_model.getColIndex("movmag_quantita"));

 						// The edit is cancelled so that the typed value does not overwrite the new
 						// total when the editor closes.
 						if (table.getCellEditor() != null ) {
 							table.getCellEditor().cancelCellEditing();
 						}
 						e.consume();
 	 				}
 				}
 			}
 		});
		
		// pulsante lista righe
		btn_corpo_lis.addActionListener(new ActionListener() {
			// Context-sensitive search. From the product code cell it picks a product and rebuilds
			// the row from it. From the description cell it picks a comment and writes its text
			// into the description. Nothing happens when the selected cell is not editable.
			public void actionPerformed(ActionEvent e) {

				int selrow = table.getSelectedRow();
				int selcol = table.getSelectedColumn();
				
				if (selrow != -1 && selcol != -1 && !table.isCellEditable(selrow, selcol)) return;
				
				// The view column is turned into a model index so that it can be matched by key
				// name below.
				selcol = table_model_col.convColIndexMod(selcol);
				Integer typemov = gestmag.vett_movmag.get(selrow).getInt("movmag_typemov");
				
				//----------------------------------------
				// controllo se si intende cercare un codice articolo o a barre
				//----------------------------------------
				if (cell_codepro.isFocusOwner() ||
					(
					 table.isFocusOwner() && 
					 table_model.getColName(selcol).equals("movmag_codepro")
					)
				){
					
					// The product search is filtered by the row's warehouse, size and colour, by
					// the document's search mode, and by the customer unless the subject type is
					// 2.
					MyHashMap values = new MyHashMap();
					values.put("giacen_codedep", gestmag.vett_movmag.get(selrow).getString("movmag_codedep"));
					values.put("giacen_codetag", gestmag.vett_movmag.get(selrow).getString("movmag_tabtaglia"));
	                values.put("giacen_codecol", gestmag.vett_movmag.get(selrow).getString("movmag_tabcolore"));
	    			if (gestmag.pardoc != null)
	    				values.put("pardoc_modericprod", gestmag.pardoc.getInt("pardoc_modericprod"));
	    			if (!keys.getInt("tesdoc_typesogg").equals(2)) {
	    				values.put("clifor_codetype", keys.getInt("tesdoc_typesogg"));
	    				values.put("clifor_code", keys.getInt("tesdoc_cliforcode"));
	    			}	
					MyHashMap valoresel = Popup_RicercaProd.showDialog(conn, gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, cell_codepro.getText(),null, values);
					if (valoresel == null || valoresel.size() == 0) {
 						return;
 					}
					
					DatabaseActions tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
					tab.where.put("anapro_code", valoresel.get("anapro_code"));
					ResultSet anapro = tab.select();
	                
	   				if (anapro != null) {

						if (table.getCellEditor() != null ) {
							table.getCellEditor().stopCellEditing();
						}
	
						// nuova riga
						table_model.addRow(false, selrow, 0, anapro);
	    			}
				}
				//----------------------------------------
				// controllo se si intende prendere la lista dei commenti relativi e aggiungerli a quella del dettaglio
				//----------------------------------------
				else if (cell_descpro.isFocusOwner() || 
						(
						 table.isFocusOwner() && 
						 table_model.getColName(selcol).equals("movmag_descpro")
						)
				){
				
					String titolo = "Lista commenti";
					
					Integer commen_type = null;
					
					String commen_codetype = null;

					// Popup_Commen returns -1 on cancel, 1 for customer or supplier comments, 3
					// for article comments and 4 for document comments.
					commen_type = Popup_Commen.showDialog(conn, gl.applic, null);
					if (commen_type.equals(-1)) {
						table_model.setSelectedCell(selrow, table_model.getColIndex("movmag_descpro"), true);
						return;
					}

					// Choice 1 becomes comment type 1 for subject type 0 and type 2 for subject
					// type 1. Any other subject type becomes generic type 0 with no code filter.
					if (commen_type.equals(1)) //scelta cliente
					{
						commen_codetype = keys.getInt("tesdoc_cliforcode").toString();
						if(keys.getInt("tesdoc_typesogg").equals(0)) {
							commen_type = 1;
							titolo = "Lista commenti del cliente: " + commen_codetype;
						}
						else if(keys.getInt("tesdoc_typesogg").equals(1)) {
							commen_type = 2;
							titolo = "Lista commenti del fornitore: " + commen_codetype;
						}
						else {
							commen_type = 0;
							commen_codetype = null;
							titolo = "Lista commenti generici";
						}
					}
					else if (commen_type.equals(3)) //scelta articolo
					{
						//legge il codice articolo nella riga precedente
						commen_codetype = "";
						// Article comments use the code of the row just above, if that row is an
						// article; an empty code lists the comments of all products.
						if(selrow >= 1) {
							if(gestmag.vett_movmag.get(selrow-1).getInt("movmag_typemov").intValue() == 0) {
								commen_codetype = (String) table_model.getValueAt(selrow - 1, table_model.getColIndex("movmag_codepro"));
							}
						}
						
						if(commen_codetype != null && !commen_codetype.isEmpty()) {
							titolo = "Lista commenti del prodotto: " + commen_codetype;
						}
						else {
							titolo = "Lista commenti di tutti i prodotti";
						}
					}
					else if (commen_type.equals(4)) //scelta documento
					{
						commen_codetype = keys.getString("tesdoc_code");
						titolo = "Lista commenti del documento: " + commen_codetype;
					}
					
					ListParams lp = new ListParams("commen");						
					lp.LARGCOLS = new Integer[] {60,  200, 300 };
					lp.NAME_COLS = new String[] {"Codice", "Descrizione", "Testo"}; 
					lp.DB_COLS  = new String[] { "commen_code", "commen_descript", "commen_testo" };
					HashMap<String, String> valoresel = Commen.lista(conn, gl.applic, titolo, null, commen_type, commen_codetype, lp);
										
					if (valoresel != null && valoresel.size() > 0) {

						String commen_testo = "";
						
						// A comment row takes the chosen text alone; other rows get it appended to
						// their description on a new line.
						if (typemov != null && typemov.equals(1)) {
							commen_testo = valoresel.get("commen_testo");
						}
						else {
							commen_testo = (String) table_model.getValueAt(selrow, table_model.getColIndex("movmag_descpro"));
							commen_testo = commen_testo.concat("\n" + valoresel.get("commen_testo"));
						}

						if (table.getCellEditor() != null ) {
							table.getCellEditor().stopCellEditing();
						}
						
						table_model.setValueAt(commen_testo, selrow, table_model.getColIndex("movmag_descpro"));
					}
					
					table_model.setSelectedCell(selrow, table_model.getColIndex("movmag_descpro"), true);
				}
			}
		});
		
		// pulsante cancella riga
		btn_corpo_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing()) {
					if (table.getCellEditor() != null) {
						table.getCellEditor().stopCellEditing();
					}
				}

				int selrow = table.getSelectedRow();

				if (selrow == -1) return;
				
	   		 	Object[] opt = { "    Si    ", "    No    " };
	    	 	int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?" + "\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    	 	if (retmsg != 0) return;

	    	 	// delRow refuses rows loaded from the order (OLDROW), so only rows added in this
	    	 	// dialog can be removed.
	    	 	table_model.delRow(selrow);
			}
		});

		// pulsante aggiungi riga
		btn_corpo_add.addActionListener(new ActionListener() {
			// The existing rows are validated first, without the at-least-one-article rule, so a
			// new row is appended only to a table that is consistent.
			public void actionPerformed(ActionEvent e) {
				
				if (!check_table_corpo(false)) return;
				
				table_model.addRow(false, null, null, null);
 			}
		});

		// pulsante inserisci riga
		btn_corpo_ins.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (!check_table_corpo(false)) return;

				int selrow = table.getSelectedRow();
				
				if (selrow < 0 || selrow >= table.getRowCount()) return;

				// With insert true the new row goes in at the selected position and pushes the
				// others down.
				table_model.addRow(true, selrow, null, null);
				
			}
		});
		
		// pulsante duplica riga
		btn_corpo_dup.addActionListener(new ActionListener() {
			// Copies the selected row just below itself, then clears quantities, pieces, packs,
			// lot, expiry and the shipped flag on the copy and marks it as a new row. Only the
			// article data and the pack settings carry over.
			public void actionPerformed(ActionEvent e) {

				int selrow =  table.getSelectedRow();

				if (selrow == -1) return;
	    
	   		 	Object[] opt = { "    Si    ", "    No    " };
	    	 	int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?" + "\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    	 	if (retmsg != 0) return;
	    	 	
	    	 	boolean ret = table_model.dupRow(selrow+1);
	    	 	if (!ret) return;

				gestmag.vett_movmag.get(selrow+1).put("movmag_quantita", Globs.DEF_DOUBLE);
				gestmag.vett_movmag.get(selrow+1).put("movmag_quantita2", Globs.DEF_DOUBLE);
				
				gestmag.vett_movmag.get(selrow+1).put("movmag_numpezzi", Globs.DEF_DOUBLE);
				gestmag.vett_movmag.get(selrow+1).put("movmag_numpezzi2", Globs.DEF_DOUBLE);
				
				gestmag.vett_movmag.get(selrow+1).put("movmag_numcolli", Globs.DEF_DOUBLE);
				
				gestmag.vett_movmag.get(selrow+1).put("movmag_numlotto", Globs.DEF_STRING);
				gestmag.vett_movmag.get(selrow+1).put("movmag_dtscadenza", Globs.DEF_STRING);
				gestmag.vett_movmag.get(selrow+1).put("evas_check", false);
				gestmag.vett_movmag.get(selrow+1).put("OLDROW", false);
				
				// The copy was changed directly in the list, so the table is told to repaint that
				// row and the totals are recomputed.
				table_model.fireTableRowsUpdated((selrow+1) , (selrow+1));
				
				table_model.update_row_totals(null);
			}
		});

		// pulsante riga su
		btn_corpo_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing()) {
					if (table.getCellEditor() != null) {
						table.getCellEditor().stopCellEditing();
					}
				}

				int selrow =  table.getSelectedRow();
				if (selrow > 0) {
					
					// Moving a single row up by one swaps it with the previous row, and the
					// selection follows it.
					table_model.moveRow(selrow, selrow, selrow-1);
					table_model.setSelectedCell(selrow-1, table.getSelectedColumn(), true);
				}
			}
		});
		
		// pulsante riga giu'
		btn_corpo_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing()) {
					if (table.getCellEditor() != null) {
						table.getCellEditor().stopCellEditing();
					}
				}

				int selrow =  table.getSelectedRow();
				if (selrow != -1 && selrow < table_model.getRowCount()-1) {

					table_model.moveRow(selrow, selrow, selrow+1);
					table_model.setSelectedCell(selrow+1, table.getSelectedColumn(), true);
				}
			}
		});
		
		// stampa etichette
		btn_corpo_etc.addActionListener(new ActionListener() {
			// A selection is required in every mode, including mode 2 where all rows are printed.
			// The alternative pack count from txt_corpo_etc is passed along, and the progress
			// panel is shared.
			public void actionPerformed(ActionEvent e) {
				
				int[] idxselrows = table.getSelectedRows();
				
				if (idxselrows.length > 0) {

					ArrayList<MyHashMap> selrows = new ArrayList<MyHashMap>();

					if (cmb_corpo_etc.getSelectedIndex() == 2)
						for(int x=0; x<table.getRowCount(); x++) {
							selrows.add(table_model.getRowAt(x));
						}
					else
						for(int x=0; x<idxselrows.length; x++) {
							selrows.add(table_model.getRowAt(idxselrows[x]));
						}
					
					GlobsMag.stampaEtichetteEvas(conn, context, gl, keys, selrows, progress, cmb_corpo_etc.getSelectedIndex(), txt_corpo_etc.getInt(), true);
				}
			}
		});

		// pulsante annulla
		btn_annulla.addActionListener(new ActionListener() {
			// Leaves without writing anything and makes showDialog return null.
			public void actionPerformed(ActionEvent e) {
				ret   = false;
				valoresel = null;
				dispose();
			}
		});

		// pulsante conferma
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// controllo se la tabella e' stata riempita correttamente
				if (!check_table_corpo(true)) return;
				
				// ret must be true before conferma runs, because conferma disposes the dialog only
				// in that case.
				ret = true;

				// vero salvataggio
				conferma();
			}
		});

	}

	/**
	 * Table model backed directly by gestmag.vett_movmag. Each row is a MyHashMap and each column
	 * a key from lp.DATA_COLS, so edits go into the same maps that scriviDB saves. Row operations,
	 * per-edit validation and the summary labels live here as well.
	 */
	class MyTableCorpoModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;

		public MyTableCorpoModel(MyTableInput table) {
			// Replaces the row list and installs itself on the table, so gestmag must already be
			// created.
			gestmag.vett_movmag = new ArrayList<MyHashMap>();
			TABLE       = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
		}

		/**
		 * addRows only queues the load, so sizeDialog still sees the table as it was before
		 * loading.
		 */
		public void init() {
			sizeColumns();
			addRows();
			sizeDialog();
		}

		/**
		 * Width is the sum of the column widths plus 50 when lp.LARGFORM is 0, otherwise LARGFORM.
		 * Height is 500, or 400 plus one row height per row plus one more when there are under 20
		 * rows (seven when the table is empty). The window is centred on the screen. Example: 5
		 * rows of 16 px give 400 + 16 × 6 = 496.
		 */
		public void sizeDialog() {

			// dimensioni del form
			int fWidth = 500;
			int fHeight = 500;

			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			}
			else {
				fWidth = TABLE.lp.LARGFORM;
			}
			// A width larger than the screen is cut to 80 percent of the screen width. Example:
			// 2000 on a 1920 screen becomes 1920 - 384 = 1536.
			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
			}

			int tmp_fixheight = 400;
			
			if (table.getRowCount() < 20) {
				if (table.getRowCount() == 0) {
					fHeight = tmp_fixheight + (table.getRowHeight() * 7);
				}
				else {
					fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount()+1));
				}
			}

			// posizione del form
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;

			// setta le dimensioni nella finestra
			context.setBounds(x, y, fWidth, fHeight);

		}

		/**
		 * Sets minimum, current and preferred width of every column from lp.LARGCOLS. The
		 * description column takes pardoc_dimcoldescpro instead when the document parameters set
		 * it to a non-zero value.
		 */
		public void sizeColumns() {
			
			for (int x=0; x < table_model_col.getColumnCount(false); x++) {
				
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
				
				if (x == getColIndex("movmag_descpro") && gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_dimcoldescpro").equals(0)) {
					table_model_col.getColumn(x, false).setMinWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
					table_model_col.getColumn(x, false).setWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
					table_model_col.getColumn(x, false).setPreferredWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
				}
			}
		}

		public void aggiornaHeader() {
			for (int x=0; x < table_model_col.getColumnCount(false); x++) {
				
				// When pardoc_typericprod is 2, only the product code header is renamed to Codice
				// a Barre and the other headers are left as they are.
				if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_typericprod").equals(2)) {
					if (x == getColIndex("movmag_codepro")) {
						table_model_col.getColumn(x, false).setHeaderValue("Codice a Barre");
					}
				}
				else {
					table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
				}
			}
			table.getTableHeader().repaint();
		}
		
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return gestmag.vett_movmag == null ? 0 : gestmag.vett_movmag.size();
		}
		
		/**
		 * Linear search over lp.DATA_COLS that returns the model index, or -1 for a key not in the
		 * table. getColIndexMod and getColIndexVis pass that index through the column model's
		 * conversions.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		public Integer getColIndexMod(String columnName) {
			return table_model_col.convColIndexMod(getColIndex(columnName));
		}

		public Integer getColIndexVis(String columnName) {
			return table_model_col.convColIndexVis(getColIndex(columnName));
		}
		
		public String getColName(int columnIndex) {
			
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) {
				return "";
			}
			else {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
		}
		
		/**
		 * evas_check is declared Boolean so it can be drawn as a check box. The other columns take
		 * the class of the value in the first row, or Object when that value is missing or null.
		 */
		public Class getColumnClass(int columnIndex) {

			if (gestmag.vett_movmag == null) {
				return Object.class;
			}
			else {
				if (getColName(columnIndex).equalsIgnoreCase("evas_check")) return Boolean.class;
			}
			
			if (gestmag.vett_movmag.size() > 0 && gestmag.vett_movmag.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (gestmag.vett_movmag.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return gestmag.vett_movmag.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				else {
					return Object.class;
				}
			}
			else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Out-of-range rows or columns are ignored without a message. The indices are those of the
		 * view, and the cell is scrolled into sight.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {

			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;

			if (focustable){
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}
		
		/**
		 * Returns 0 both when row 0 is the first article and when no row is an article.
		 */
		public int getFirstRowArt() {

			int firstrowart = 0;
			
			if(TABLE.getRowCount() == 0) return firstrowart; 

			for(int x=0; x<table.getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				if (row != null && row.getInt("movmag_typemov").intValue() == 0) {
					firstrowart = x;
					break;
				}
			}

			return firstrowart;
		}
		
		/**
		 * Returns rowstart itself when it is out of range, when it is the last row, or when no
		 * later row is an article.
		 */
		public int getNextRowArt(int rowstart) {
			if (rowstart < 0 || rowstart >= TABLE.getRowCount() || rowstart+1 >= TABLE.getRowCount()) return rowstart;
			int rownext = rowstart;
			for(int x=rowstart+1; x<table.getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				if (row != null && row.getInt("movmag_typemov").intValue() == 0) {
					rownext = x;
					break;
				}
			}

			return rownext;
		}
		
		/**
		 * Case-insensitive literal search that starts from the row after the selection and wraps
		 * around, scanning every column of each row. It selects the first matching cell without
		 * taking the focus, or returns after one full cycle with no match.
		 */
		public void searchText(String text) {
			
			if(TABLE.getRowCount() == 0) return; 

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();

			if(rowIndex == -1) rowIndex = 0;
			if(rowIndex+1 < TABLE.getRowCount()) 
				rowIndex += 1;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;

			while(!trovato) {
				for(findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));

					// Pattern.quote makes characters such as '.' or '*' in the search text match
					// themselves instead of acting as regex operators.
					if(strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
					{ 
						trovato = true;
						break;
					}
				}

				if(trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				}

				findrow++;
				if(findrow == TABLE.getRowCount()) findrow = 0;
				if(findrow == rowIndex) return;
			}
		}

		// get MyHashMap with row values 
		public MyHashMap getRowAt(int rowIndex) {

			if (gestmag.vett_movmag == null || rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) return null; 

			return gestmag.vett_movmag.get(rowIndex);
		}

		/**
		 * Returns the stored value of the column's key, or null when the row lacks that key. For
		 * display, the row type and order status indexes become labels from GlobsMag, and the
		 * expiry date is turned from database format into display format.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			Object ret = null;
			
			if (gestmag.vett_movmag.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

				Object value = gestmag.vett_movmag.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

				Integer int_val = Globs.DEF_INT;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				ret = value;
				
				if (value != null) {

					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}

					if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(int_val);
						ret = double_val;
					} else 
					if (value instanceof String) {
						str_val = (String) value;
						int_val = Globs.chartoint(str_val);
						ret = str_val;
					}
					
					if (columnIndex == getColIndex("movmag_typemov")) {
						ret = GlobsMag.MOVMAG_TYPEMOV_ITEMS[int_val];
					}
					else if (columnIndex == getColIndex("movmag_statusorder")) {
						ret = GlobsMag.MOVMAG_STATUSORDER_ITEMS[int_val];
					}
					else if (columnIndex == getColIndex("movmag_dtscadenza")) {
						ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str_val);
					}
				}
			}

			return ret;
		}

		/**
		 * Rules in order: a row with no type is closed, and an order that already produced a
		 * document is fully closed. Columns flagged false in ABIL_COLS are closed, except the
		 * description, VAT code and accounting index on extemporaneous rows and the description on
		 * comment rows. On rows loaded from the order, the type and product code are locked.
		 * Further column limits depend on the row type.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			Integer typemov = gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov");
			if (typemov == null) return false;
			
			// disabilita se relativo ad un ordine con documento collegato
			if (!keys.getString("tesdoc_gendoccode").isEmpty()) {
				return false;
			}

			if (!TABLE.lp.ABIL_COLS[columnIndex]){
				// in caso di estemporaneo attiva descrizione, iva e indice di contabilizzazione
				if (typemov.intValue() == 2) {
					if (columnIndex == getColIndex("movmag_descpro") ||
						columnIndex == getColIndex("movmag_codiva") ||
						columnIndex == getColIndex("movmag_indicontab")
					   ) {
						return true;
					}
				}
				else {
					// in caso di commento attiva la colonna descrizione articolo
					if (typemov.intValue() == 1 &&  columnIndex == getColIndex("movmag_descpro")) {
						return true;
					}
				}
				return false;
			}

			if (columnIndex == getColIndex("movmag_typemov")) {
				if (gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) return false;
			}

			if (columnIndex == getColIndex("movmag_codepro")) {
				if (gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) return false;
			}

			// Comment rows allow editing only the type and the description.
			if (typemov.intValue() == 1) {
				if (columnIndex != getColIndex("movmag_typemov") &&
					columnIndex != getColIndex("movmag_descpro")) {
					return false;
				}
			}
			else {
				if (typemov.intValue() == 2) {

					if (columnIndex == getColIndex("movmag_codepro") ||
						columnIndex == getColIndex("movmag_codedep") ||
						columnIndex == getColIndex("movmag_dtscadenza") ||
						columnIndex == getColIndex("movmag_vuoticons") ||
						columnIndex == getColIndex("movmag_vuotiresi")
					) {
						return false;
					}
				}
				else {
					if (typemov.intValue() == 0) {
						// Article rows open the empties columns only when the row or its product
						// record carries an empties code; the unit of measure and the description
						// stay closed.
						if (columnIndex == getColIndex("movmag_vuoticons") || 
							columnIndex == getColIndex("movmag_vuotiresi")) {
							// se il codice vuoto non e' stato attivato nell'anagrafica articolo, la cella rimane inattiva
							if (gestmag.vett_movmag.get(rowIndex).getString("movmag_vuoticode").isEmpty()) {
								MyHashMap anapro = DatabaseActions.getMyHashMapFromRS(Anapro.findrecord(conn,gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro")));
								if (anapro == null || anapro.getString("anapro_vuoti").isEmpty()) {
									return false;
								}
							}
						}
						else if (columnIndex == getColIndex("movmag_unitamis")) {
							return false;
						}
						else if (columnIndex == getColIndex("movmag_typemov")) {
							if (gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) return false;
						}
						else if (columnIndex == getColIndex("movmag_codepro")) {
							if (gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) return false;
						}
						else if (columnIndex == getColIndex("movmag_descpro")) {
							return false;
						}
					}
				}
			}

			return true;
		}
		
		/**
		 * Writes the new value into the row map, then validates by column and puts the old value
		 * back when a check fails or the operator refuses. Afterwards it recomputes evas_check,
		 * repaints the row and refreshes the summaries.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) return;

			// Switching a row to extemporaneous is ignored, which is the same rule the type
			// editor's listener enforces.
			if (getColName(columnIndex).equals("movmag_typemov")) {
				Integer typemov = (Integer) aValue;
				if (typemov != null && typemov.equals(2)) return;
			}
			
			// On article rows an empty code is ignored, and a code that does not exist in the
			// product table is stored as an empty string.
			if(getColName(columnIndex).equals("movmag_codepro")) {
				String codepro = (String) aValue;
				
				if(gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(0)) 
				{
					if (codepro == null || codepro.isEmpty()) return;
					
					ResultSet anapro = Anapro.findrecord(conn, codepro);

					if(anapro == null) {
		        		aValue = Globs.DEF_STRING;
					}
				}
			}
			
			// The old value is kept so that every failed or refused check can restore it.
			Object oldValue = gestmag.vett_movmag.get(rowIndex).get(getColName(columnIndex));

			gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), aValue);

			// Pieces per pack may not exceed the ordered pieces; when they do, the old value is
			// restored after an error message.
			if (getColName(columnIndex).equalsIgnoreCase("evad_pezziconf")) {
				if (gestmag.vett_movmag.get(rowIndex).getDouble("evad_pezziconf").compareTo(gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi2")) > 0) {
					Globs.beep(1);
					Globs.mexbox(context, "Errore", "I pezzi per confezione non possono essere superiori a quelli ordinati!", JOptionPane.ERROR_MESSAGE);
					gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), oldValue);
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("evad_numcolli")) {
				// A planned pack count whose piece total differs from the shipped pieces asks for
				// confirmation; No restores the previous pack count.
				int check_pezziconf = checkPezziconf(rowIndex);
				if (check_pezziconf != 0) {
					String mex = "Numero pezzi #TYPE# di quelli ordinati, confermi comunque?";
					if (check_pezziconf > 0)
						mex = mex.replace("#TYPE#", "maggiori");
					else if (check_pezziconf < 0)
						mex = mex.replace("#TYPE#", "inferiori");
					
					Object[] opt = { "    Si    ", "    No    " };
					Globs.beep(1);
					int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
					if (retmsg != 0) {
						gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), oldValue);
					}
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("movmag_numlotto")) {
				if (aValue != null && aValue.toString().length() > 0 && aValue.toString().length() < 5) {
					Globs.beep(1);
					Globs.mexbox(context, "Attenzione", "Il lotto non può essere inferiore a 5 caratteri! (" + aValue + ")", JOptionPane.WARNING_MESSAGE);
					gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), oldValue);
					super.fireTableRowsUpdated(rowIndex, rowIndex);
					update_row_totals(rowIndex);
					return;
				}
			}
			
			else if (getColName(columnIndex).equalsIgnoreCase("movmag_numpezzi") || getColName(columnIndex).equalsIgnoreCase("movmag_quantita")) {
				// Runs only for user edits and only once shipped pieces reach planned pieces. The
				// average weight per piece (quantity divided by pieces, 3 decimals) must lie
				// within the product's gross weight plus or minus a tolerance percentage. The
				// percentage comes from the catprod_note of the product's first category and
				// defaults to 10. Example: 0.500 at 10 percent accepts 0.450 to 0.550, while 12.0
				// kg over 20 pieces (0.600) asks.
				if (check_setValue) {
					// controlla se i pezziconf * numcolli e' uguale ai pezzi dell'ordine
					Double evad_totpezzi = Globs.DoubleRound(gestmag.vett_movmag.get(rowIndex).getDouble("evad_pezziconf") * gestmag.vett_movmag.get(rowIndex).getDouble("evad_numcolli"), 0);
					if (gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi").compareTo(evad_totpezzi) >= 0) {

						Double art_pesopez = Globs.DEF_DOUBLE;
						Double cur_pesopez = Globs.DEF_DOUBLE;

						if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(0) &&
							!gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE) &&
							!gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {

							cur_pesopez = Globs.DoubleRound(gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita") / gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi"),3);
							if (!cur_pesopez.equals(Globs.DEF_DOUBLE)) {
								
								ResultSet anapro = Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"));
								if (anapro != null) {
									try {
										Double valtollpesmed = Globs.DEF_DOUBLE;
										Double perctollpesmed = 10d; // default 10%

										// legge la catprod categoria anapro
										ResultSet catprod = Catprod.findrecord(conn,anapro.getString("anapro_categ_1"));
										if (catprod != null) {
											if (Globs.chartodouble(catprod.getString("catprod_note")) != Globs.DEF_DOUBLE) {
												perctollpesmed = Globs.chartodouble(catprod.getString("catprod_note"));
											}
											catprod.close();
										}
										
										art_pesopez = anapro.getDouble("anapro_pesolordo");

										if (!art_pesopez.equals(Globs.DEF_DOUBLE)) {
											valtollpesmed = Globs.DoubleRound(art_pesopez * perctollpesmed / 100,3);
										}
										
										if (!(cur_pesopez.compareTo(art_pesopez - valtollpesmed) >= 0 && cur_pesopez.compareTo(art_pesopez + valtollpesmed) <= 0)) {

											String mex = "Articolo riga " + (rowIndex + 1) + ": " + gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro") + " - " + gestmag.vett_movmag.get(rowIndex).getString("movmag_descpro") + "\n\n";
											String info = "<HTML>" + mex.replaceAll("\\n", "<BR>");
												info = info +
														"<strong><font color=red>" +
														"Il peso medio per pezzo ( " + cur_pesopez + " )" +
														" non rispetta la tolleranza del " + perctollpesmed + "%" +
														" sul peso unitario lordo in anagrafica articolo" +
														" ( " + art_pesopez + " )" +
														"</strong></font>" +
														"<BR>" +
														"<BR>" +
														"Continuare comunque?" +
														"</HTML>";
											
								    		Globs.beep(1);
								    		Object[] opt = { "    Si    ","    No    " };
								    		int retmsg = Globs.optbox(context, "Attenzione", info, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								    		if (retmsg != 0) {
												gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), oldValue);
												super.fireTableRowsUpdated(rowIndex, rowIndex);
												update_row_totals(rowIndex);
												return;
								    		}
											
								    		if (!Globs.checkNullEmpty(pwdevasord)) {
									    		String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "Per continuare è necessario immettere una password.", Popup_Password.OPT_PASSCHECK, null, null, false);
									    		if (password == null) {
													gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), oldValue);
													super.fireTableRowsUpdated(rowIndex, rowIndex);
													update_row_totals(rowIndex);
									    			return;
									    		}
									    		else if (!password.equals(pwdevasord)) {
													Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
													gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), oldValue);
													super.fireTableRowsUpdated(rowIndex, rowIndex);
													update_row_totals(rowIndex);
									    			return;
									    		}
									    	}
									    }
										
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
									}
									finally {
										try {
											anapro.close();
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
			}
			
			// A row counts as shipped only when lot, quantity and pieces are all set; any edit
			// recomputes the flag.
			gestmag.vett_movmag.get(rowIndex).put("evas_check", false);
			
			if (!gestmag.vett_movmag.get(rowIndex).getString("movmag_numlotto").isEmpty() &&
				!gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE) &&
				!gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
				
				gestmag.vett_movmag.get(rowIndex).put("evas_check", true);
				
			}

			super.fireTableRowsUpdated(rowIndex, rowIndex);
			
			update_row_totals(rowIndex);
		}

		/**
		 * Loads the order rows. A SwingWorker reads movmag for the order keys, ordered by
		 * movmag_riga, and passes the result to gestmag.add_movmag_RS. It then walks the records
		 * again to add pack settings and split ordered from shipped figures. The worker is started
		 * from the event queue right after delAllRow, while the progress panel is started at once.
		 */
		public void addRows() {

			class MyTask extends SwingWorker<Object, Object> {
					
				protected String doInBackground() {

					setMessage(1, "Esecuzione Query...");
					
					String where = Globs.DEF_STRING;
					
					// Code, date and number are required. The other keys add conditions only when
					// present, with quotes in text values doubled. The '@AND' placeholders become
					// one WHERE followed by ANDs; for example code and number alone would give "
					// WHERE movmag_code = '...' AND movmag_num = 5".
					if (!keys.containsKey("tesdoc_code") || 
						!keys.containsKey("tesdoc_date") || 
						!keys.containsKey("tesdoc_num")){
						return Globs.RET_ERROR;
					}
					
					if (keys.containsKey("tesdoc_code")){
						where = where.concat(" @AND movmag_code = '" + keys.getString("tesdoc_code").replace("'", "''") + "'");
					}
					if (keys.containsKey("tesdoc_date")){
						where = where.concat(" @AND movmag_date = '" + keys.getDateDB("tesdoc_date") + "'");
					}
					if (keys.containsKey("tesdoc_num")){
						where = where.concat(" @AND movmag_num = " + keys.getInt("tesdoc_num"));
					}
					if (keys.containsKey("tesdoc_group")){
						where = where.concat(" @AND movmag_group = '" + keys.getString("tesdoc_group").replace("'", "''") + "'");
					}
					if (keys.containsKey("tesdoc_typesogg")){
						where = where.concat(" @AND movmag_typesogg = " + keys.getInt("tesdoc_typesogg"));
					}
					if (keys.containsKey("tesdoc_cliforcode")){
						where = where.concat(" @AND movmag_cliforcode = " + keys.getInt("tesdoc_cliforcode"));
					}
					
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					if(where.isEmpty()){
						return Globs.RET_NODATA;
					}
					
					String query = "SELECT * FROM movmag" + where + " ORDER BY " + "movmag_riga" + " ASC";
					
					DatabaseActions tab = new DatabaseActions(context, conn, "movmag", null);
					ResultSet movmag = tab.selectQuery(query);
					if (movmag != null) {
						gestmag.add_movmag_RS(movmag, true, true, false, null, null, null, null, null, null, null, false);
						
						try {
							
							// The cursor is moved back to the first record before the second pass
							// over the same result set.
							movmag.first();
							
							while (!movmag.isAfterLast()) {

								
								if (movmag.getInt("movmag_typemov") == 0) {
									
									// Database records are matched to row maps by movmag_riga.
									// Only article records are processed.
									for (int x=0; x < gestmag.vett_movmag.size(); x++) {
										
										if (movmag.getInt("movmag_riga") == gestmag.vett_movmag.get(x).getInt("movmag_riga")) {

											// Defaults: pieces per pack equal to the stored
											// pieces, one planned pack, and not shipped.
											gestmag.vett_movmag.get(x).put("evad_pezziconf",movmag.getInt("movmag_numpezzi"));
											gestmag.vett_movmag.get(x).put("evad_numcolli",1);
											gestmag.vett_movmag.get(x).put("evas_check", false);
											
											// A record without a lot is not shipped yet. Its
											// stored pieces and quantity move into the ordered
											// ...2 fields and the shipped fields are reset, unless
											// the ...2 fields already hold a value. A record with
											// a lot counts as shipped.
											if (movmag.getString("movmag_numlotto").isEmpty()) {

												if (movmag.getDouble("movmag_numpezzi2") == Globs.DEF_DOUBLE) {
													gestmag.vett_movmag.get(x).put("movmag_numpezzi2", movmag.getDouble("movmag_numpezzi"));
													gestmag.vett_movmag.get(x).put("movmag_numpezzi", Globs.DEF_DOUBLE);
												}
												if (movmag.getDouble("movmag_quantita2") == Globs.DEF_DOUBLE) {
													gestmag.vett_movmag.get(x).put("movmag_quantita2", movmag.getDouble("movmag_quantita"));
													gestmag.vett_movmag.get(x).put("movmag_quantita", Globs.DEF_DOUBLE);
												}
											}
											else {
												gestmag.vett_movmag.get(x).put("evas_check", true);
											}
												
											// When shipped pieces exist, pieces per pack equal the
											// pieces divided by the stored packs, or all the
											// pieces in one pack when no packs are stored.
											// Otherwise anapro_volume, or failing that
											// anapro_numpezzi, gives pieces per pack, and planned
											// packs equal ordered pieces divided by it, rounded
											// up. Example: 50 ordered at 12 per pack gives 5
											// packs.
											if (!gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
												if (movmag.getDouble("movmag_numcolli") != Globs.DEF_DOUBLE) {
													gestmag.vett_movmag.get(x).put("evad_pezziconf", gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi") / movmag.getDouble("movmag_numcolli"));
													gestmag.vett_movmag.get(x).put("evad_numcolli", movmag.getDouble("movmag_numcolli"));
												}
												else {
													gestmag.vett_movmag.get(x).put("evad_pezziconf", gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi"));
												}
											}
											else if (!gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi2").equals(Globs.DEF_DOUBLE)) {
												ResultSet anapro = Anapro.findrecord(conn, movmag.getString("movmag_codepro"));
												if (anapro != null) {
													if (anapro.getDouble("anapro_volume") > Globs.DEF_DOUBLE) {
														gestmag.vett_movmag.get(x).put("evad_pezziconf",anapro.getDouble("anapro_volume"));
														gestmag.vett_movmag.get(x).put("evad_numcolli",Math.ceil(gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi2") / anapro.getDouble("anapro_volume")));
													} 
													else if (anapro.getDouble("anapro_numpezzi") > Globs.DEF_DOUBLE) {
														gestmag.vett_movmag.get(x).put("evad_pezziconf",anapro.getDouble("anapro_numpezzi"));
														gestmag.vett_movmag.get(x).put("evad_numcolli",Math.ceil(gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi2") / anapro.getDouble("anapro_numpezzi")));
													}
													anapro.close();
												}
											}
										}
									}
								}
								movmag.next();
							}
							
							movmag.close();
							
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						}
					}
					
					return Globs.RET_OK;
				}

				/**
				 * Runs on the event thread. It refreshes the table, closes the progress panel and,
				 * after a successful load with rows, puts the cursor in the barcode cell of the
				 * first article row.
				 */
				protected void done() {

					if (gestmag.vett_movmag == null) {
						gestmag.vett_movmag = new ArrayList<MyHashMap>();
					}

					table_model.fireTableDataChanged();
					
					setMessage(3, null);
					
					try {
						
						String ret = (String) get();
						
						if (ret.equals(Globs.RET_OK) && gestmag.vett_movmag.size() > 0) {
		   					table_model.setSelectedCell(table_model.getFirstRowArt(), table_model.getColIndex("readbarcode"), true);
					    }
						
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
					}
					catch (ExecutionException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}

				/**
				 * Modes 0 to 2 write a message to the matching progress line, and mode 3 closes
				 * the progress panel.
				 */
				public void setMessage(int mode, String str) {
					switch(mode){
					case 0: progress.setmex(0, str);break;
					case 1: progress.setmex(1, str);break;
					case 2: progress.setmex(2, str);break;
					case 3: progress.finish();break;
					}
				}
			};

			final MyTask task = new MyTask();
			
			// delAllRow and execute run together on the event thread, so the list is emptied
			// before the worker starts filling it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MyTableCorpoModel.this.delAllRow();
					task.execute();
				}
			});
			progress.init(0, 100, 0, true);
		}

		/**
		 * Builds a row through gestmag.add_movmag_row from the order keys, the customer's price
		 * list, commission and discount tables, its three discounts and the document VAT code. A
		 * null result leaves the table unchanged. With a row number and insert false, the model
		 * reports an update of that row; otherwise it reports an insertion.
		 */
		public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro) {
			
			if (typemov == null) typemov = 0;
			
			String clifor_codlis 	 = Globs.DEF_STRING;
			String clifor_codprovvig = Globs.DEF_STRING;
			String clifor_codsco 	 = Globs.DEF_STRING;
			Double clifor_sc1 		 = Globs.DEF_DOUBLE;
			Double clifor_sc2 		 = Globs.DEF_DOUBLE;
			Double clifor_sc3 		 = Globs.DEF_DOUBLE;
			
			// When the customer is not found, or a field cannot be read, the defaults set above
			// are used.
			ResultSet clifor = Clifor.findrecord(conn, keys.getInt("tesdoc_typesogg"), keys.getInt("tesdoc_cliforcode"));
			if (clifor != null) {
				try {
					clifor_codlis 	 	= clifor.getString("clifor_codlis");
					clifor_codprovvig 	= clifor.getString("clifor_codprovvig");
					clifor_codsco 		= clifor.getString("clifor_codsco");
					clifor_sc1 			= clifor.getDouble("clifor_sconto_1");
					clifor_sc2 			= clifor.getDouble("clifor_sconto_2");
					clifor_sc3 			= clifor.getDouble("clifor_sconto_3");
		        } catch (SQLException e) {
		          e.printStackTrace();
		        }
		        finally {
		        	try {
		        		clifor.close();
		        	} catch (SQLException e) {
		        		e.printStackTrace();
		        	}
		        }
			}
			
			MyHashMap values = new MyHashMap();
			
			values.put("movmag_code", keys.getString("tesdoc_code"));
			values.put("movmag_date", keys.getDateDB("tesdoc_date"));
			values.put("movmag_num", keys.getInt("tesdoc_num"));
			values.put("movmag_cliforcode", keys.getInt("tesdoc_cliforcode"));
			values.put("movmag_dtcons_1", keys.getDateDB("tesdoc_dtcons_1"));
			values.put("movmag_dtcons_2", keys.getDateDB("tesdoc_dtcons_2"));
			values.put("movmag_codelistin", clifor_codlis);
			values.put("movmag_tabprovvclf", clifor_codprovvig);
			values.put("movmag_tabscontoclf", clifor_codsco);
			values.put("movmag_sconto_1", clifor_sc1);
			values.put("movmag_sconto_2", clifor_sc2);
			values.put("movmag_sconto_3", clifor_sc3);
			values.put("movmag_codiva", keys.getString("tesdoc_codesivadoc"));

			Integer ret = gestmag.add_movmag_row(insert, numrow, typemov, anapro, values);
			if (ret == null) return;

			if (numrow != null && !insert) {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			else {
	        	super.fireTableRowsInserted(0, gestmag.vett_movmag.size()-1);
			}
		
			update_row_totals(null);

			TABLE.requestFocusInWindow();

			if (numrow == null) numrow = TABLE.getRowCount()-1;
			
			// Without product data, editing starts in the code cell for articles or in the
			// description cell for comment and extemporaneous rows. With product data, the shipped
			// pieces column is selected and, when pardoc_typericprod is 2, a new row is added at
			// once through the add button.
			if (anapro == null) {
				TABLE.setRowSelectionInterval(numrow, numrow);
				if (typemov.equals(0)) {
					TABLE.setColumnSelectionInterval(getColIndex("movmag_codepro"), getColIndex("movmag_codepro"));
					TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
					TABLE.editCellAt(numrow, getColIndex("movmag_codepro"));
					cell_codepro.requestFocusInWindow();
				}
				else if (typemov.equals(1) || typemov.equals(2)) {
					TABLE.setColumnSelectionInterval(getColIndex("movmag_descpro"), getColIndex("movmag_descpro"));
					TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));		
					TABLE.editCellAt(numrow, getColIndex("movmag_descpro"));
					cell_descpro.requestFocusInWindow();
				}
			}
			else {
				TABLE.setColumnSelectionInterval(getColIndexVis("movmag_numpezzi"), getColIndexVis("movmag_numpezzi"));
				
				if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_typericprod").equals(2)) {
					btn_corpo_add.doClick();
				}
			}
		}
		
		/**
		 * Clones the selected row with MyHashMap.clone and inserts the copy at position, or
		 * appends it when position is null. The new row gets selected in column 0. Callers pass
		 * the selected index plus 1, so the copy lands just under the original.
		 */
		public boolean dupRow(Integer position) {
			
			int rowIndex = TABLE.getSelectedRow();

			if (!(TABLE.getRowCount() >= 0 && rowIndex >= 0)) {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			// Duplication stops at Gest_Mag.MAX_MOVMAG_ROWS rows.
			if (TABLE.getRowCount() >= Gest_Mag.MAX_MOVMAG_ROWS) {
				Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			MyHashMap copy = new MyHashMap();
			copy = (MyHashMap) gestmag.vett_movmag.get(rowIndex).clone();
	
			if (copy != null) {
				if (position != null) {
					gestmag.vett_movmag.add(position, copy);
				}
				else {
					gestmag.vett_movmag.add(copy);
				}
			}

			if (position != null) {
				super.fireTableRowsInserted(position, position);
			}
			else {
				super.fireTableRowsInserted(0, gestmag.vett_movmag.size()-1);
			} 
		    
		    update_row_totals(null);

			if (position != null) {
				setSelectedCell(position, 0, true);
			}
			else {
			    setSelectedCell(TABLE.getRowCount()-1, 0, true);
			}
		    
			return true;
		}

		public void delRow(int rowIndex) {
			
			if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) return;

			// Rows loaded from the order can be removed only from the order management, so they
			// are refused here and the selection stays on them.
			if (gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) {
				Globs.mexbox(context, "Attenzione", "La riga selezionata può essere eliminata solo dalla gestione dell'ordine!", JOptionPane.WARNING_MESSAGE);
	    	    setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
				return;
			}
			
			gestmag.vett_movmag.remove(rowIndex);
			
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			
			update_row_totals(null);

			// After a removal the selection stays at the same index, or moves to the new last row
			// when the last one was removed.
			if (rowIndex >= TABLE.getRowCount()) rowIndex = TABLE.getRowCount()-1; 
    	    setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
		}

		/**
		 * Replaces the list instead of clearing it and then resets the summaries.
		 */
		public void delAllRow() {
			
			gestmag.vett_movmag = new ArrayList<MyHashMap>();
			
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			
			update_row_totals(null);
		}
		
		/**
		 * Clears all summary labels first. When a valid row is given or selected, it sums packs,
		 * pieces and quantity over every row, rounded to 0, 0 and 3 decimals. The selected row's
		 * average weight per piece and per pack are shown when the quantity and the divisor are
		 * set. Example: 12.6 kg, 21 pieces and 3 packs show 0.600 and 4.200.
		 */
		public void update_row_totals(Integer rowIndex) {

			lbl_rigpesopezzo.setText("0.00");
			lbl_rigpesocollo.setText("0.00");
			lbl_totcolli.setText("0.00");
			lbl_totpezzi.setText("0.00");
			lbl_totqta.setText("0.00");
			
			if (gestmag.vett_movmag == null) return;

			if (rowIndex == null) {
				rowIndex = table.getSelectedRow();
			}
			
			if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) return;
			
			Double totcolli = Globs.DEF_DOUBLE;
			Double totpezzi = Globs.DEF_DOUBLE;
			Double totqta   = Globs.DEF_DOUBLE;

			MyHashMap row = null;
			
			for (int numrow = 0; numrow < table.getRowCount(); numrow++) {
				
				row = getRowAt(numrow);
				if (row == null) return;
				
				totcolli += row.getDouble("movmag_numcolli");
				totpezzi += row.getDouble("movmag_numpezzi");
				totqta   += row.getDouble("movmag_quantita");
			}

			// The per-row labels always follow the table's selected row, whatever rowIndex was
			// passed.
			row = getRowAt(table.getSelectedRow());

			if (row != null) {
				if (!row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE) && !row.getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
					lbl_rigpesopezzo.setText(Globs.convDouble(row.getDouble("movmag_quantita") / row.getDouble("movmag_numpezzi"), "###,##0.000", false)); 
				}
				if (!row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE) && !row.getDouble("movmag_numcolli").equals(Globs.DEF_DOUBLE)) {
					lbl_rigpesocollo.setText(Globs.convDouble(row.getDouble("movmag_quantita") / row.getDouble("movmag_numcolli"), "###,##0.000", false)); 
				}
			}
			
			totcolli = Globs.DoubleRound(totcolli, 0);
			totpezzi = Globs.DoubleRound(totpezzi, 0);
			totqta   = Globs.DoubleRound(totqta, 3);
			
			lbl_totcolli.setText(Globs.convDouble(totcolli, "###,##0", false));
			lbl_totpezzi.setText(Globs.convDouble(totpezzi, "###,##0", false));
			lbl_totqta.setText(Globs.convDouble(totqta, "###,##0.000", false));

		}
		
		//swap position  
		private int gcd(int i, int j) {
			// Euclid's algorithm; for example gcd(6, 4) = 2. rotate uses it to count how many
			// separate cycles to follow.
			return j == 0 ? i : gcd(j, i % j);
		}
		
		/**
		 * Rotates the range from a up to (not including) b by shift, in place, following gcd(size,
		 * r) cycles in which each slot takes the element r positions ahead (r = size - shift).
		 * Example: moving row 5 up calls it with a=4, b=6, shift=-1; then size is 2, r is 3 and
		 * there is one cycle, so rows 4 and 5 trade places.
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
			int size = b - a;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(a + to);
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set(a + to, v.get(a + from));
					to = from;
				}
				v.set(a + to, tmp);
			}
		}
		
		public void moveRow(int start, int end, int to) {
			// swap ranges start..end and end+1..to
			int shift = to - start;
			int first, last;
			if (shift < 0) {
				first = to;
				last = end;
			} else {
				first = start;
				last = to + end - start;
			}
			// Only the affected range from first to last changes, so only those rows are reported
			// to the table.
			rotate(gestmag.vett_movmag, first, last+1, shift);
			super.fireTableRowsUpdated(first,last);
		}
		
	}

    /**
     * Builds the layout from top to bottom. It creates the info label, a hidden search panel, the
     * row toolbar, the table, the pallet and label-printing controls, two summary panels and the
     * Salva and Annulla buttons, with the progress panel at the bottom. It also creates the editor
     * component of each editable column, which settaeventi later uses.
     */
    public void initialize() {
    	
    	//----------------------------------------
		//Setto il titolo dialog 
    	//----------------------------------------
    	this.setTitle(Lang.traduci("Evasione ordine"));
		
		//----------------------------------------
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The modality set here is toolkit-wide and replaces the modality chosen in the
		// constructor's super call.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
    	//----------------------------------------
		// Creo il pannello globale del dialog (la finestra della dialog)
    	//----------------------------------------
		panel_total = new MyPanel(null,new BorderLayout(),null);
    	//----------------------------------------
        getContentPane().add(panel_total);
    	//----------------------------------------
        
    	//----------------------------------------
        // Creo il primo pannello che e' quello centrale di contorno della tabella 
    	//----------------------------------------
    	panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null,"");
        panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
    	//----------------------------------------

        //----------------------------------------
        //Row 1 Panel  
    	//----------------------------------------
        MyPanel panel_info = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5,5), null);
    	//----------------------------------------
        lbl_info = new MyLabel(panel_info, 2,0,"", 2, null);
    	//----------------------------------------
        
    	//----------------------------------------
        //Row 2 Panel 
    	//----------------------------------------
        panel_funzlista  = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5,5), null);
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
    	//----------------------------------------

    	//----------------------------------------
        //Parte sinistra panel ricerca
    	//----------------------------------------
        MyPanel panel_ricerca  = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5,5), null);
    	//----------------------------------------
        lbl_ricerca = new MyLabel(panel_ricerca, 1, 0,"Ricerca riga", 4, null);
    	//----------------------------------------
        txt_ricerca = new MyTextField(panel_ricerca, 30,"W060","Ricerca il testo nelle righe dei listini (F3 cerca il record successivo)");
    	//----------------------------------------
        btn_ricerca = new MyButton(panel_ricerca, SwingConstants.CENTER, SwingConstants.CENTER, null, null, "Cerca il record successivo", 0);
    	//----------------------------------------
        btn_ricerca.setFocusable(false);
    	//----------------------------------------
        // il pannello di ricerca rapida e' nascosto
        panel_ricerca.setVisible(false);
    	//----------------------------------------
        
    	//----------------------------------------
        //Parte destra panel funzioni lista
    	//----------------------------------------
        MyPanel panel_tastilista = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 2,2), null);
        int btn_height = 18;
        int btn_width = 18;
    	//----------------------------------------
        btn_corpo_lis = new MyButton(panel_tastilista, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato", 30);
    	//----------------------------------------
        btn_corpo_lis.setFocusable(false);
    	//----------------------------------------
        btn_corpo_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
    	//----------------------------------------
        btn_corpo_del.setFocusable(false);
    	//----------------------------------------
        btn_corpo_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 10);
    	//----------------------------------------
        btn_corpo_add.setFocusable(false);
    	//----------------------------------------
        btn_corpo_ins = new MyButton(panel_tastilista, btn_height, btn_width, "segno_ins.png", null, "Aggiunge una nuova riga alla posizione di quella selezionata", 30);
    	//----------------------------------------
        btn_corpo_ins.setFocusable(false);
    	//----------------------------------------
        btn_corpo_dup = new MyButton(panel_tastilista, btn_height, btn_width, "duplica2.png", null, "Duplica la riga selezionata del documento", 30);
    	//----------------------------------------
        btn_corpo_dup.setFocusable(false);
    	//----------------------------------------
        btn_corpo_up = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 3);
    	//----------------------------------------
        btn_corpo_up.setFocusable(false);
    	//----------------------------------------
        btn_corpo_dw = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 20);
    	//----------------------------------------
        btn_corpo_dw.setFocusable(false);
    	//----------------------------------------

        //----------------------------------------
        // Creo la table
    	//----------------------------------------
		ListParams lp = new ListParams(null);
		String htmlcol = "<html><center>" + "#COL#" + "</center></html>";

		lp.PRG_NAME = context.getClass().getSimpleName();
		lp.LISTNAME = "table_corpo";
		// LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays indexed by model
		// column. Changing a column means changing all four, and the rest of the class finds
		// columns by their DATA_COLS key, never by number.
		lp.LARGCOLS = new Integer[] { 95,  95, 95, 95, 110,  300, 110,  85,   80,    80,  100, 100,    80,   70 };
	    lp.NAME_COLS = new String[] { htmlcol.replace("#COL#", "Pezzi per<BR>confezione"), //0
	    							  htmlcol.replace("#COL#", "Numero<BR>colli"),         //1
	    						      htmlcol.replace("#COL#", "Lettura<BR>Barcode"),      //2
	    						      htmlcol.replace("#COL#", "Tipo<BR>Riga"),            //3
	    						      htmlcol.replace("#COL#", "Codice<BR>Articolo"), 	   //4
	    						      htmlcol.replace("#COL#", "Descrizione<BR>Articolo"), //5
	    						      htmlcol.replace("#COL#", "Codice<BR>Lotto"), 		   //6
	    						      htmlcol.replace("#COL#", "Data di<BR>Scadenza"),     //7
                  				      htmlcol.replace("#COL#", "Pezzi<BR>ordinati"), 	   //8 
                  				      htmlcol.replace("#COL#", "Pezzi<BR>Evasi"), 		   //9
			   				          htmlcol.replace("#COL#", "Quantità<BR>Ordinata"),    //10
              				          htmlcol.replace("#COL#", "Quantità<BR>Evasa"), 	   //11
              				          htmlcol.replace("#COL#", "Colli<BR>Evasi"),          //12
              				          htmlcol.replace("#COL#", "Evaso"), 	   //13
								    } ;
	    
		// evad_pezziconf, evad_numcolli and evas_check are added to the row maps by addRows and
		// setValueAt. readbarcode is the column that the table key listener watches for scans.
		lp.DATA_COLS = new String[] { "evad_pezziconf", //0
									  "evad_numcolli",  //1
									  "readbarcode",    //2
									  "movmag_typemov", //3
				    				  "movmag_codepro", //4
				    				  "movmag_descpro", //5
				    				  "movmag_numlotto", //6
				    				  "movmag_dtscadenza", //7
		    					  	  "movmag_numpezzi2",  //8
		    					  	  "movmag_numpezzi",   //9
		    					  	  "movmag_quantita2",  //10 
		    					  	  "movmag_quantita", //11
		    					  	  "movmag_numcolli", //12 
		    					  	  "evas_check" }; //13
	    
	    // Barcode, ordered pieces, ordered quantity and the shipped flag are closed to editing.
	    // isCellEditable may still open other columns or close these ones depending on the row
	    // type.
	    lp.ABIL_COLS = new Boolean[] { true, //0
	    							   true, //1
	    							   false,//2
	    					           true, //3
	    					           true, //4
	    					           true, //5
	    					           true, //6
           							   true, //7
           							   false, //8
          							   true, //9
           							  false, //10
           							  true, //11
          							  true, //12
           							 false //13
	    							} ;

	    //----------------------------------------
	    // creazione modello
	    //----------------------------------------
    	table = new MyTableInput(gl, gc, lp);
        //----------------------------------------
    	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    	
    	// The data model is installed first, then the column model; createDefaultColumnsFromModel
    	// builds the columns from getColumnCount and getColumnName before the widths are applied.
    	table_model = new MyTableCorpoModel(table);
		table_model_col = new MyTableInputColumns();
    	
        //----------------------------------------
        table.setColumnModel(table_model_col);
        table.createDefaultColumnsFromModel();
        //----------------------------------------
        
        //----------------------------------------
        table_model.sizeColumns();

    	//----------------------------------------
    	// crea il pannello di scroll che contiene la tabella
    	//----------------------------------------
        JScrollPane panel_scroll = new JScrollPane(table);
    	panel_scroll.setPreferredSize(new Dimension(900,550));
    	//----------------------------------------
        panel_table.add(panel_scroll);
    	//----------------------------------------

    	//----------------------------------------
        MyPanel panel_tastilista2 = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 2,2), null);
    	//----------------------------------------
        new MyLabel(panel_tastilista2, 1,0,"Totale Pallet", 4, null);
    	//----------------------------------------
        txt_totpallet = new MyTextField(panel_tastilista2, 9,"N005","Indicare il numero totale di Pallet");
    	//----------------------------------------
        panel_tastilista2.add(Box.createHorizontalStrut(20));
    	//----------------------------------------
        new MyLabel(panel_tastilista2, 1,0,"Pallet Sovrapposti", 4, null);
    	//----------------------------------------
        txt_totpallsvr = new MyTextField(panel_tastilista2, 9,"N005","Indicare il numero di pallet sovrapposti");
    	//----------------------------------------
    	panel_tastilista2.add(Box.createHorizontalStrut(50));
    	//----------------------------------------
        //Stampa etichette
        cmb_corpo_etc = new MyComboBox(panel_tastilista2, 55, TYPEETC_ITEMS);
        //----------------------------------------
        txt_corpo_etc = new MyTextField(panel_tastilista2, 5, "N003","Numero colli alternativo da stampare nell'etichetta");
		//----------------------------------------
        btn_corpo_etc = new MyButton(panel_tastilista2, btn_height, btn_width, "barcode.png", null, "Stampa l'etichetta relativa alla riga selezionata", 20);
        //----------------------------------------
        btn_corpo_etc.setFocusable(false);
        //----------------------------------------

        //------------------------------------------------------
        // Pannello con area per valori riga selezionata
        //------------------------------------------------------
        
    	MyPanel panel_orig_riepil = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 2,2), null);
		panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.PAGE_AXIS));
		//----------------------------------------
		MyPanel pnl_table_riep_1 = new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 2,2), "Riepilogo riga selezionata");
		pnl_table_riep_1.setLayout(new BoxLayout(pnl_table_riep_1, BoxLayout.LINE_AXIS));
		//----------------------------------------
        MyPanel panel_orig_rigcount  = new MyPanel(pnl_table_riep_1, new FlowLayout(FlowLayout.RIGHT, 2,2), null);
		//----------------------------------------
        new MyLabel(panel_orig_rigcount, 1, 15, "Peso unitario", 4, null);
		//----------------------------------------
        lbl_rigpesounit = new MyLabel(panel_orig_rigcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);
		//----------------------------------------
        panel_orig_rigcount.add(Box.createHorizontalStrut(20));
		//----------------------------------------
        new MyLabel(panel_orig_rigcount, 1, 15, "Peso Medio Pezzo", 4, null);
		//----------------------------------------
        lbl_rigpesopezzo = new MyLabel(panel_orig_rigcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);
		//----------------------------------------
		panel_orig_rigcount.add(Box.createHorizontalStrut(20));
		//----------------------------------------
        new MyLabel(panel_orig_rigcount, 1, 15, "Peso Medio Collo", 4, null);
		//----------------------------------------
        lbl_rigpesocollo = new MyLabel(panel_orig_rigcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);
		//----------------------------------------
		MyPanel pnl_table_riep_2 = new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 2,2), "Riepilogo totale ordine");
		pnl_table_riep_2.setLayout(new BoxLayout(pnl_table_riep_2, BoxLayout.LINE_AXIS));
		//----------------------------------------
        MyPanel panel_orig_totcount = new MyPanel(pnl_table_riep_2, new FlowLayout(FlowLayout.RIGHT, 2,2), null);
		//Label num colli
		//----------------------------------------
        new MyLabel(panel_orig_totcount, 1, 12, "Totale colli", 4, null);
		//----------------------------------------
        lbl_totcolli = new MyLabel(panel_orig_totcount, 1, 12, "0.00", 4, Globs.LBL_BORD_1);
		//----------------------------------------
        panel_orig_totcount.add(Box.createHorizontalStrut(20));
		//Label num pezzi
		//----------------------------------------
        new MyLabel(panel_orig_totcount, 1, 12, "Totale pezzi", 4, null);
		//----------------------------------------
        lbl_totpezzi = new MyLabel(panel_orig_totcount, 1, 12, "0.00", 4, Globs.LBL_BORD_1);
		//----------------------------------------
        panel_orig_totcount.add(Box.createHorizontalStrut(20));
		//Label num quantita
		//----------------------------------------
        new MyLabel(panel_orig_totcount, 1, 15, "Totale quantità", 4, null);
		//----------------------------------------
        lbl_totqta = new MyLabel(panel_orig_totcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);
        
        //------------------------------------------------------
        // Componenti editabili della tabella
        //------------------------------------------------------
        
        cell_evad_pezziconf = new MyTextField(null, 10, "N004", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("evad_pezziconf")).setCellEditor(new MyTableTextFieldEditor(cell_evad_pezziconf));

        cell_evad_numcolli = new MyTextField(null, 10, "N003", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("evad_numcolli")).setCellEditor(new MyTableTextFieldEditor(cell_evad_numcolli));
	    
        // The type editor returns the selected index, which is why setValueAt casts the
        // movmag_typemov value to Integer.
        cell_typemov = new MyComboBox(null, 10, GlobsMag.MOVMAG_TYPEMOV_ITEMS);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_typemov")).setCellEditor(new MyTableComboEditor(cell_typemov, MyTableComboEditor.RET_INDEX));
	    
        // The product code editor gets its ENTER and TAB listener in settaeventi, which calls
        // controlla_codepro.
        cell_codepro = new MyTextField(null, 10, "W025", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_codepro")).setCellEditor(new MyTableTextFieldEditor(cell_codepro));

        // Descriptions are edited in a text area so they can span several lines, for example when
        // comment text is appended.
        cell_descpro = new MyTextArea(null, 10, 10, 8192, "");
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_descpro")).setCellEditor(new MyTableTextAreaEditor(cell_descpro));

        cell_lotto = new MyTextField(null, 10, "W020", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_numlotto")).setCellEditor(new MyTableTextFieldEditor(cell_lotto));

        cell_dtscad = new MyTextField(null, 10, "date", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_dtscadenza")).setCellEditor(new MyTableTextFieldEditor(cell_dtscad));

		cell_ordi_numpezzi = new MyTextField(null, 10, "N004", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_numpezzi2")).setCellEditor(new MyTableTextFieldEditor(cell_ordi_numpezzi));

		cell_evas_numpezzi = new MyTextField(null, 10, "N004", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_numpezzi")).setCellEditor(new MyTableTextFieldEditor(cell_evas_numpezzi));

        cell_ordi_qta = new MyTextField(null, 10, "N006.N003", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_quantita2")).setCellEditor(new MyTableTextFieldEditor(cell_ordi_qta));

        // The shipped quantity editor also carries the keypad '+' handler that adds a whole pack
        // to the row.
        cell_evas_qta = new MyTextField(null, 10, "N006.N003", null);
    	//----------------------------------------
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_quantita")).setCellEditor(new MyTableTextFieldEditor(cell_evas_qta));
		
		cell_evas_numcolli = new MyTextField(null, 10, "N003", null);
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_numcolli")).setCellEditor(new MyTableTextFieldEditor(cell_evas_numcolli));

        //----------------------------------------
        // Riga con pulsanti conferma/annulla
    	//----------------------------------------
        MyPanel panel_tasti   = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5,10), null);
    	//----------------------------------------
        btn_conferma    = new MyButton(panel_tasti, SwingConstants.TOP, 10, "si.png", "Salva", "Aggiorna l'evasione del documento (F10)", 20);
    	//----------------------------------------
        btn_annulla  = new MyButton(panel_tasti, SwingConstants.TOP, 10, "no.png", "Annulla", "Uscita senza salvare le modifiche. (ESC)", 0);
    	//----------------------------------------
        
		// start progress panel
		progress = new MyProgressPanel(null);
        
		// The progress panel is shared by the row load in addRows and by label printing.
		panel_total.add(progress,BorderLayout.SOUTH);
    }
}
