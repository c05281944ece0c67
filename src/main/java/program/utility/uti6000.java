/*
 * Imports the rows of the first sheet of a spreadsheet file into company database tables,
 * following a stored import layout read through Flussi. The user picks a layout, which sets
 * flussi_code and flussi_table, then a file path and the options in whichever panel settaStato
 * shows for the layout's target table; the import button runs checkDati and then importazione.
 * importazione starts a SwingWorker that turns off auto-commit and maps each sheet row into the
 * values and where maps of one DatabaseActions per target table. The worker then applies per-table
 * adjustments, inserts each row and can fall back to an update, and its done() commits on success
 * or rolls back on cancel or error. The constructor must run initialize before settaeventi and
 * settacampi, because both read the components and panels that initialize creates.
 */
package program.utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Regcon;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.generali.Flussi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Form screen built on Application. The maps lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett and
 * pnl_vett are inherited and hold the widgets by key. Every handler below looks them up by the
 * keys used in initialize, so a key renamed there must be renamed wherever it is read.
 */
public class uti6000 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the program argument to Pers_Form, to every DatabaseActions built here and to the
	 * toolbar's esegui.
	 */
	private String progname = "uti6000";
	/**
	 * Company database connection opened in the constructor; it stays null when connecting fails,
	 * and finalize releases it through disconnetti. The import worker switches it off auto-commit
	 * and ends with a commit or a rollback in done().
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * One chooser is kept for the form's whole lifetime, so each browse dialog opens in the
	 * directory where the previous one left off.
	 */
	private JFileChooser fc = new JFileChooser();
	/**
	 * Code of the chosen import layout; it is null until a layout is picked, and checkDati refuses
	 * to import while it is null or empty.
	 */
	private String flussi_code = null;
	/**
	 * flussi_tablegen of the chosen layout, compared case-insensitively with "listin" and "movcon"
	 * in settaStato to decide which options panel is shown.
	 */
	private String flussi_table = null;
	public MyButton btn_flusso = null;
	public MyLabel lbl_flusso = null;
	public MyButton btn_sfoglia = null;
	public MyLabel lbl_pathfile = null;
	/**
	 * Owns the toolbar, the body panel and the progress bar; it stays null if the connection
	 * fails, which is why settacampi checks it before anything else.
	 */
	public Pers_Form baseform = null;
	
	private void esempio() {
	}

	public uti6000(Gest_Lancio gl, String args) {
		// costruttore
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the constructor stops here, so no components or listeners are
		// created and baseform stays null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize must come before settaeventi, settaPredef and settacampi, because they attach
		// listeners to the buttons, text fields and panels it creates and read them.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		// Sets MODE_NOPRINT through baseform.setOpenMode, then refreshes the enabled states and
		// the description labels.
		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	public void settaPredef() {
		
	}

	/**
	 * Enables labels, text fields, buttons and combos according to baseform.stato_dati; check
	 * boxes and panels are not touched by these loops. Both option panels are then hidden, and at
	 * most one is shown again. A layout whose table is neither "listin" nor "movcon" leaves both
	 * hidden. checkDati relies on this visibility to decide which option fields to validate.
	 */
	public void settaStato() {
		// abilito/disabilito i campi
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		Globs.setPanelCompVisible(pnl_vett.get("pnlopt_listin"), false);
		Globs.setPanelCompVisible(pnl_vett.get("pnlopt_movcon"), false);
		// flussi_table is null until a layout is picked, so on the first call both panels stay
		// hidden.
		if (flussi_table != null) {
			if (flussi_table.equalsIgnoreCase("listin")) {
				Globs.setPanelCompVisible(pnl_vett.get("pnlopt_listin"), true);
			} else if (flussi_table.equalsIgnoreCase("movcon")) {
				Globs.setPanelCompVisible(pnl_vett.get("pnlopt_movcon"), true);
			}
		}
	}

	/**
	 * Refreshes the description label next to each code field by looking the code up with the
	 * matching findrecord_obj. With a null component all four labels are refreshed. Because &&
	 * binds tighter than ||, a given component triggers a lookup only for the field it is, and
	 * only when that field's isTextChanged is true. The focus listener passes the component that
	 * lost focus; settacampi passes null.
	 */
	public void settaText(Component comp) {
		// aggiorno le label con le descrizioni
		if (comp == null || comp.equals(txt_vett.get("listin_code")) && txt_vett.get("listin_code").isTextChanged())
			Listin.findrecord_obj(conn, txt_vett.get("listin_code"), lbl_vett.get("listin_code"), Globs.DEF_STRING);
		if (comp == null || comp.equals(txt_vett.get("causcon_code")) && txt_vett.get("causcon_code").isTextChanged())
			Causcon.findrecord_obj(conn, txt_vett.get("causcon_code"), lbl_vett.get("causcon_code"), Globs.DEF_STRING);
		if (comp == null || comp.equals(txt_vett.get("regscadcli_doccode")) && txt_vett.get("regscadcli_doccode").isTextChanged())
			Tabdoc.findrecord_obj(conn, txt_vett.get("regscadcli_doccode"), lbl_vett.get("regscadcli_doccode"), Globs.DEF_STRING);
		if (comp == null || comp.equals(txt_vett.get("regscadfor_doccode")) && txt_vett.get("regscadfor_doccode").isTextChanged())
			Tabdoc.findrecord_obj(conn, txt_vett.get("regscadfor_doccode"), lbl_vett.get("regscadfor_doccode"), Globs.DEF_STRING);
	}

	/**
	 * Applies the open mode through baseform.setOpenMode and then refreshes the screen. When
	 * setOpenMode returns false only settaStato runs, and the label lookups of settaText are
	 * skipped. It returns at once while baseform is null, as after a failed connection.
	 */
	public void settacampi(int openmode, boolean settaval) {
		// setto lo stato
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	
    /**
     * Always returns true; no key check is done for this form.
     */
    public Boolean checkChiavi() {

    	return true;
    }

	
	/**
	 * Validates the form before an import in this order: layout, file path, then the fields of the
	 * visible option panel. At the first failure it shows a warning and moves focus to the
	 * offending component. It returns true only when every applicable check passes, and the import
	 * button calls it before anything else.
	 */
	public Boolean checkDati() {
		// controllo i dati
		if (Globs.checkNullEmpty(flussi_code)) {
			Globs.mexbox(context, "Attenzione", "Selezionare un tracciato valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(btn_flusso);
			return false;
		}
		// The path label is set only from the file chooser, so an empty label means no file was
		// chosen. The file itself is not opened here, and an unreadable path surfaces later as an
		// exception inside the import worker.
		if (lbl_pathfile.getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Selezionare un file valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(btn_sfoglia);
			return false;
		}
		// settaStato shows at most one of the two panels, so the else-if handles the accounting
		// options without overlapping the listino case.
		if (Globs.checkvisible(pnl_vett.get("pnlopt_listin"))) {
			if (txt_vett.get("listin_code").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Listino non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("listin_code"));
				return false;
			}
		} else if (Globs.checkvisible(pnl_vett.get("pnlopt_movcon"))) {
			if (txt_vett.get("causcon_code").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Causale contabile non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("causcon_code"));
				return false;
			}
			// Looks up a registration with the screen's starting date and number. A non-null
			// result means one already exists, and the worker's first regcon insert would use
			// exactly this date and number. The result set is closed before returning false.
			ResultSet regcon = Regcon.findrecord(conn, txt_vett.get("movcon_date").getDateDB(), txt_vett.get("movcon_num").getInt());
			if (regcon != null) {
				Globs.mexbox(context, "Attenzione", "Registrazione del " + txt_vett.get("movcon_date").getText() + " numero " + txt_vett.get("movcon_num").getText() + " gia esistente!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("movcon_date"));
				try {
                    regcon.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
				return false;
			}
			// A document code is required only for the due-date option that is ticked; an unticked
			// option ignores its code field.
			if (chk_vett.get("regscadcli").isSelected() && txt_vett.get("regscadcli_doccode").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice documento per scadenze clienti non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regscadcli_doccode"));
				return false;
			}
			if (chk_vett.get("regscadfor").isSelected() && txt_vett.get("regscadfor_doccode").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice documento per scadenze fornitori non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regscadfor_doccode"));
				return false;
			}
		}
		return true;
	}

	/**
	 * Toolbar handler. The extra-program button opens ges5500 as a dialog only while the listino
	 * code field has focus, and then returns focus to whichever component held it. Every other
	 * toolbar button is passed to the toolbar's esegui with this form's connection and program
	 * name.
	 */
	private class TBListener implements ActionListener {
	    public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("listin_code"))
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
	    }
	}

	/**
	 * Wires every button of the form. It must run after initialize, because it reads btn_flusso,
	 * btn_sfoglia and the btn_vett and txt_vett entries that initialize creates; a key missing
	 * from those maps would make the get return null here.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		btn_flusso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("flussi");
				// The layout list is filtered to flussi_typefluss 2 and flussi_object 0, and shows
				// code and description in columns 120 and 500 wide.
				lp.WHERE = " @AND flussi_typefluss = 2 @AND flussi_object = 0";
				lp.LARGCOLS = new Integer[] { 120, 500 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione" };
				lp.DB_COLS = new String[] { "flussi_code", "flussi_descript" };
				HashMap<String, String> valoresel = Flussi.lista(gl.applic, "Lista Moduli per " + gl.titolo, lp);
				// An empty map means the list was closed without a choice, and the previous layout
				// stays in place. settaStato runs either way, so the option panels always follow
				// flussi_table.
				if (valoresel.size() != 0) {
					flussi_code = valoresel.get("flussi_code");
					// Decides through settaStato which options panel appears. The worker does not
					// read this field; it takes the same flussi_tablegen column from its own
					// layout read.
					flussi_table = valoresel.get("flussi_tablegen");
					lbl_flusso.setText(flussi_code + " - " + valoresel.get("flussi_descript"));
				}
				settaStato();
			};
		});
		// Stores the chosen file's full path in lbl_pathfile, which checkDati and the worker read.
		// Cancelling the dialog leaves the previous path unchanged.
		btn_sfoglia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (fc == null)
					return;
				if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
					return;
				lbl_pathfile.setText(fc.getSelectedFile().getPath());
			}
		});
		// Lookup button for the listino. Focus goes to the code field first, then the chosen code
		// and description are written into the field and its label. An empty selection or an empty
		// code leaves both unchanged.
		btn_vett.get("listin_code").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("listin_code").requestFocusInWindow();
				HashMap<String, String> valoresel = Listin.lista(conn, gl.applic, null, null, "", null);
				if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty())
					return;
				txt_vett.get("listin_code").setText(valoresel.get("listin_code"));
				lbl_vett.get("listin_code").setText(valoresel.get("listin_descript"));
			}
		});
		// The causale button is wired by Causcon.btnrecord_obj, which receives the button, the
		// code field and the description label.
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causcon_code"), txt_vett.get("causcon_code"), null, null, lbl_vett.get("causcon_code"));
		// Document list for client due dates, filtered on tabdoc_typedoc 4 and causmag_typesogg 0;
		// the supplier button below differs only in causmag_typesogg 1. Only the code is copied,
		// and the description label is left to settaText.
		btn_vett.get("regscadcli_doccode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// lista documenti
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 4");
				lp.WHERE = lp.WHERE.concat(" @AND causmag_typesogg = 0");
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("regscadcli_doccode").setText(valoresel.get("tabdoc_code"));
			}
		});
		btn_vett.get("regscadfor_doccode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// lista documenti
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 4");
				lp.WHERE = lp.WHERE.concat(" @AND causmag_typesogg = 1");
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("regscadfor_doccode").setText(valoresel.get("tabdoc_code"));
			}
		});
		// Runs validation first, then Popup_ConfMulti.showDialog; a false result from either stops
		// the import before any database work. importazione returns as soon as the worker is
		// scheduled.
		btn_vett.get("import").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!checkDati())
					return;
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return;
				importazione();
			}
		});
		// settaggio degli eventi standard
		Globs.gest_event(txt_vett.get("listin_code"), btn_vett.get("listin_code"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Installed on the data fields through baseform.setDatiFocus. On focus loss it passes the
	 * component to settaText, so only that field's description is looked up.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	
    /**
     * Starts the import in a SwingWorker and returns true straight away, so its return value never
     * reflects the outcome; results are reported from done(). The progress bar is set up first so
     * the worker can post messages to it.
     */
    public Boolean importazione() {
    	baseform.progress.init(0, 100, 0, true);
    	// Worker that holds the state of one run: the start and end timestamps shown in the final
    	// message, the counters in report, the primary keys of each target table in vett_keys, and
    	// the regcon action used to open registrations.
    	class MyTask extends SwingWorker<Object,Object>{
    		private RandomAccessFile raf = null;
    		private String dt_iniz = null;
    		private String dt_fine = null;
    		/**
    		 * Counters shown in done(). docnum counts the rows reached, docimp and docskip count
    		 * rows of the layout's main table that were written or rejected, and docerr chooses
    		 * the message icon.
    		 */
    		private MyHashMap report = null;
    		private MyHashMap vett_keys = null;
    		private DatabaseActions tab_regcon = null;
			/**
			 * Runs the import off the event thread and returns Globs.RET_OK, RET_CANCEL or
			 * RET_ERROR. done() turns RET_OK into a commit and the other two into a rollback. Any
			 * RET_ERROR returned after auto-commit is disabled therefore discards every row
			 * already written in this run.
			 */
			@Override
			protected String doInBackground() {
		    	dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		    	FileInputStream file = null;
				try {
					//reimposto l'evento al bottone annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Listeners already on the cancel button are removed first, so running a
					// second import in the same form does not stack handlers. The new handler asks
					// for confirmation with "No" as the default, then detaches itself and raises
					// the cancel flag. The row loop checks that flag before reading each row.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});
					// The layout is read twice. flussi_gg supplies layout-wide columns such as
					// flussi_tablegen and flussi_expcolcsv, and flussi_cc supplies one record per
					// mapped field. If either is missing nothing is imported, and the run ends
					// before auto-commit is touched.
					ResultSet flussi_gg = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, gl.applic, 2, 1, 3);
					if (flussi_gg == null || flussi_cc == null) {
						Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
						return Globs.RET_ERROR;
					}
					ResultSet testatalis = null;
					// For a listino import the listino chosen on screen must exist. Its record is
					// kept in testatalis and copied into every row's listin values later on.
					if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase("listin")) {
						testatalis = Listin.findrecord(conn, txt_vett.get("listin_code").getText(), 0, Globs.DEF_INT, Globs.DEF_STRING);
						if (testatalis == null) {
							Globs.mexbox(context, "Attenzione", "Listino per importazione non valido!", JOptionPane.WARNING_MESSAGE);
							return Globs.RET_ERROR; //termino operazioni
						}
					}
					// Maps each target table name to its DatabaseActions. The name is the part of
					// flussi_param before the first underscore, so "anapro_code" gives "anapro".
					// Only column records with flussi_object 1 register a table. Each table is
					// created once, and its primary keys are cached in vett_keys for the update
					// fallback.
					MyHashMap tabelle = new MyHashMap();
					flussi_cc.first();
					while (!flussi_cc.isAfterLast()) {
						if (flussi_cc.getInt("flussi_object") == 1) {
							// flussi_param must contain an underscore; otherwise indexOf returns
							// -1, substring throws, and the generic catch ends the run as
							// RET_ERROR.
							String tabname = flussi_cc.getString("flussi_param").substring(0, flussi_cc.getString("flussi_param").indexOf("_"));
							if (!tabelle.containsKey(tabname)) {
								tabelle.put(tabname, new DatabaseActions(context, conn, tabname, progname, false, false, false));
								if (vett_keys == null)
									vett_keys = new MyHashMap();
								ArrayList<String> keys = Globs.DB.getTableKeys(tabname);
								// A table whose keys cannot be read gets no vett_keys entry. On
								// update it then relies only on the where values set during
								// mapping.
								if (keys != null)
									vett_keys.put(tabname, keys);
							}
						}
						flussi_cc.next();
					}
					// From here on all writes belong to one transaction, which done() ends with a
					// commit on RET_OK or a rollback otherwise.
					Database.setCommit(conn, false); //disabilito il commit automatico
					// One regcon action is reused for every registration insert. Its values map
					// keeps the last inserted regcon_num, which the movcon rows read back.
					tab_regcon = new DatabaseActions(context, conn, "regcon", progname, true, false, false);
					// movcon_num is the starting registration number typed on screen, and righemax
					// caps the lines per registration; initialize sets the field to 1000.
					int movcon_num = txt_vett.get("movcon_num").getInt();
					int movcon_riga = 0;
					int righemax = txt_vett.get("righemax").getInt();
					// An accounting import opens its first registration before any row is read,
					// using the screen date, the starting number and the causale. If that insert
					// fails the run is aborted.
					if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase("movcon")) {
						tab_regcon.values.put("regcon_date", txt_vett.get("movcon_date").getDateDB());
						tab_regcon.values.put("regcon_num", movcon_num);
						tab_regcon.values.put("regcon_causconta", txt_vett.get("causcon_code").getText());
						boolean ret = tab_regcon.insert(Globs.DB_INS);
						if (!ret) {
							return Globs.RET_ERROR;
						}
					}
		    		// The path comes from lbl_pathfile. WorkbookFactory.create detects the
		    		// workbook format from the file content, and only sheet 0 is imported.
		    		file = new FileInputStream(new File(lbl_pathfile.getText()));
		    		Workbook workbook = WorkbookFactory.create(file);
					if (workbook == null) {
						Globs.mexbox(context, "Errore", "File di importazione non valido!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
		            Sheet sheet = workbook.getSheetAt(0);
					if (sheet == null) {
						Globs.mexbox(context, "Errore", "Foglio non valido nel file di importazione!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					// Per-run flags. Each becomes false when the user ticks "do not show again" in
					// the matching warning, so later rows with the same problem skip the dialog.
					boolean check_clifor = true; //per gestire se solo il primo record o tutti i record con errori
					boolean check_codpag = true; //per gestire se solo il primo record o tutti i record con errori
					// The column records are copied into a list once, so getImpDefValue can search
					// them without moving the flussi_cc cursor that the field loop uses.
					ArrayList<MyHashMap> flussi_cc_cols = DatabaseActions.getArrayListFromRS(flussi_cc, null, true);
	            	report = new MyHashMap();
	            	Iterator<Row> rowIterator = sheet.iterator();
					while (rowIterator.hasNext()) {
						// Cancel is checked once per row. Returning RET_CANCEL makes done() roll
						// back every row written so far.
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						Row row = rowIterator.next();
						// When the layout says the file has a header row, row 0 is consumed and
						// the following row is processed in its place.
						if (flussi_gg.getBoolean("flussi_expcolcsv") && row.getRowNum() == 0)
							row = rowIterator.next();
						if (row == null)
							break;
						setMessage(1, "Elaborazione Record " + row.getRowNum());
						// docnum counts every row that gets this far, including effett rows that
						// the filters below skip afterwards.
						report.put("docnum", report.getInt("docnum") + 1);
						// values and where are replaced with fresh maps for every table on each
						// row, so no field from the previous row carries over. This also covers
						// the effett table that the due-date step adds later.
						for (Entry<String, Object> entry : tabelle.entrySet()) { //resetto le istruzioni insert/update per ogni record
							((DatabaseActions)tabelle.get(entry.getKey())).values = new MyHashMap();
							((DatabaseActions)tabelle.get(entry.getKey())).where = new MyHashMap();
						}
						// For an effett import, the layout must give effett_type a default value:
						// 0 selects the client branch and any other number the supplier branch. A
						// row is skipped when column 6 (client) or column 5 (supplier) parses to
						// something other than Globs.DEF_DOUBLE. It is also skipped when column 2
						// is absent or parses to Globs.DEF_INT.
						if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase("effett")) {
							Cell tmpcell = null;
							Integer type_clifor = 0;
							// Looked up again for each row from the copied list. A missing
							// effett_type record stops the whole import with RET_ERROR.
							String tmpstr = getImpDefValue(flussi_cc_cols, "effett_type");
							if (tmpstr != null) {
								type_clifor = Globs.chartoint(tmpstr);
							} else {
								Globs.mexbox(context, "Errore", "Per l'importazione degli effetti è necessario dichiarare nel tracciato la colonna effett_type e assegnare il rispettivo valore per Clienti/Fornitori!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
							if (type_clifor.equals(0)) { //cliente
								tmpcell = row.getCell(6); //verifico colonna 6 (importo effetto)
								if (tmpcell != null) {
									// Each cell is forced to string type before parsing, so
									// numeric and text cells go through the same chartodouble
									// call.
									tmpcell.setCellType(Cell.CELL_TYPE_STRING);
									Double tmpvalue = Globs.chartodouble(tmpcell.getStringCellValue());
									if (!tmpvalue.equals(Globs.DEF_DOUBLE))
										continue;
								}
							} else { //fornitore
								tmpcell = row.getCell(5); //verifico colonna 5 (importo effetto)
								if (tmpcell != null) {
									tmpcell.setCellType(Cell.CELL_TYPE_STRING);
									Double tmpvalue = Globs.chartodouble(tmpcell.getStringCellValue());
									if (!tmpvalue.equals(Globs.DEF_DOUBLE))
										continue;
								}
							}
							tmpcell = row.getCell(2); //verifico colonna 2
							if (tmpcell == null)
								continue;
							tmpcell.setCellType(Cell.CELL_TYPE_STRING);
							Integer tmpvalue = Globs.chartoint(tmpcell.getStringCellValue());
							if (tmpvalue.equals(Globs.DEF_INT)) //salto le righe con valore vuoto o zero
								continue;
						}
						// Field loop. The cursor is rewound for every row, and each column record
						// is mapped into its table's values. Each field starts at
						// Globs.DEF_STRING, so it still gets a key when its cell is missing.
						flussi_cc.first();
						while (!flussi_cc.isAfterLast()) {
							String tabname = flussi_cc.getString("flussi_param").substring(0, flussi_cc.getString("flussi_param").indexOf("_"));
							((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), Globs.DEF_STRING);
							for (int idxcol = 0; idxcol < row.getLastCellNum(); idxcol++) {
								String value = Globs.DEF_STRING;
								// flussi_campopos is 1-based, so position 3 takes cell index 2. A
								// position of 0, or one past the row's last cell, never matches,
								// and the field keeps its starting value.
								if (flussi_cc.getInt("flussi_campopos") > 0 && flussi_cc.getInt("flussi_campopos") == idxcol + 1) {
									Cell cell = row.getCell(idxcol);
									if (cell != null) {
										cell.setCellType(Cell.CELL_TYPE_STRING);
										switch (cell.getCellType()) {
									    	case Cell.CELL_TYPE_STRING:
									    		value = cell.getStringCellValue();
									    		break;
									    	case Cell.CELL_TYPE_NUMERIC:
												value = String.valueOf(cell.getNumericCellValue());
									    		break;
									    	default:
									    		break;
										}
									}
									// The cell text is first cut with flussi_charfirst and
									// flussi_charlen, then formatted by Popup_Flussi.setformat
									// using flussi_fmttype, flussi_fmttext, flussi_fmtsepdec and
									// flussi_zeronum.
									value = Popup_Flussi.setformat(Popup_Flussi.substring_campo(value, flussi_cc.getInt("flussi_charfirst"), flussi_cc.getInt("flussi_charlen")), flussi_cc.getInt("flussi_fmttype"), flussi_cc.getString("flussi_fmttext"), flussi_cc.getString("flussi_fmtsepdec"), flussi_cc.getBoolean("flussi_zeronum"));
									// anapro_code and listin_pro get the screen's precodice put in
									// front, so a formatted value "123" with precodice "AB"
									// becomes "AB123". The prefixed value is also put in where, so
									// an update targets the record with the prefixed code.
									if (tabname.equalsIgnoreCase("anapro") && flussi_cc.getString("flussi_param").equalsIgnoreCase("anapro_code")
									|| tabname.equalsIgnoreCase("listin") && flussi_cc.getString("flussi_param").equalsIgnoreCase("listin_pro")) { //anagrafica prodotti (aggiorno con precodice)
										value = txt_vett.get("precodice").getText() + value;
										((DatabaseActions)tabelle.get(tabname)).where.put(flussi_cc.getString("flussi_param"), value);
									}
									((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), value);
								}
							}
							// A default applies only when the mapped value is an empty string and
							// the column record has a non-empty flussi_impdefvalue. Type 1 treats
							// the default as a keyword, and any other type copies it as literal
							// text. A type-1 keyword other than the four handled below leaves the
							// value as it is.
							if (((DatabaseActions)tabelle.get(tabname)).values.getString(flussi_cc.getString("flussi_param")).isEmpty() && !flussi_cc.getString("flussi_impdefvalue").isEmpty()) {
								if (flussi_cc.getInt("flussi_impdefvaluetype") == 1) { //valore da sostituire
									if (flussi_cc.getString("flussi_impdefvalue").equalsIgnoreCase("DATECURR")) { //tipo data corrente
										((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
									} else if (flussi_cc.getString("flussi_impdefvalue").equalsIgnoreCase("NUMPROG")) {  //tipo numero progressivo
										// NUMPROG numbers data rows from 1 in both cases. With a
										// header row the first data row has row number 1; without
										// one, row 0 becomes 1.
										if (flussi_gg.getBoolean("flussi_expcolcsv")) {
											((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), row.getRowNum());
										} else {
											((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), (row.getRowNum() + 1));
										}
									} else if (flussi_cc.getString("flussi_impdefvalue").equalsIgnoreCase("MOVCON_CAUSCONTA")) {
										((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), txt_vett.get("causcon_code").getText());
									} else if (flussi_cc.getString("flussi_impdefvalue").equalsIgnoreCase("EFFETT_IMPRATA")) {
										// EFFETT_IMPRATA reads column 5 and falls back to column 6
										// when the column-5 cell is absent or parses to
										// Globs.DEF_DOUBLE. A row with no column-5 cell therefore
										// takes the column-6 amount.
										Double value = Globs.DEF_DOUBLE;
										Cell tmpcell = row.getCell(5); //verifico colonna 5
										if (tmpcell != null) {
											tmpcell.setCellType(Cell.CELL_TYPE_STRING);
											value = Globs.chartodouble(tmpcell.getStringCellValue());
											if (value.equals(Globs.DEF_DOUBLE)) {
												tmpcell = row.getCell(6); //verifico colonna 6
												if (tmpcell != null) {
													tmpcell.setCellType(Cell.CELL_TYPE_STRING);
													value = Globs.chartodouble(tmpcell.getStringCellValue());
												}
											}
										} else {
											tmpcell = row.getCell(6); //verifico colonna 6
											if (tmpcell != null) {
												tmpcell.setCellType(Cell.CELL_TYPE_STRING);
												value = Globs.chartodouble(tmpcell.getStringCellValue());
											}
										}
										((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), value);
									}
								} else { //stringa intera
									((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), flussi_cc.getString("flussi_impdefvalue"));
								}
							}
							flussi_cc.next();
						} //fine del loop dei campi
						// For a listino import every row is forced onto the chosen listino: code,
						// listin_type 0, listin_clifor Globs.DEF_INT, and the header's
						// listin_descript, listin_arrotond, listin_valuta and listin_lordiva. The
						// same three keys go into where for updates. This needs a "listin" entry
						// in tabelle, so the layout must map at least one listin_ field.
						if (testatalis != null) {
							((DatabaseActions)tabelle.get("listin")).values.put("listin_code", txt_vett.get("listin_code").getText());
							((DatabaseActions)tabelle.get("listin")).values.put("listin_type", 0);
							((DatabaseActions)tabelle.get("listin")).values.put("listin_clifor", Globs.DEF_INT);
							((DatabaseActions)tabelle.get("listin")).values.put("listin_descript", testatalis.getString("listin_descript"));
							((DatabaseActions)tabelle.get("listin")).values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
							((DatabaseActions)tabelle.get("listin")).values.put("listin_valuta", testatalis.getString("listin_valuta"));
							((DatabaseActions)tabelle.get("listin")).values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
							((DatabaseActions)tabelle.get("listin")).where.put("listin_code", txt_vett.get("listin_code").getText());
							((DatabaseActions)tabelle.get("listin")).where.put("listin_type", 0);
							((DatabaseActions)tabelle.get("listin")).where.put("listin_clifor", Globs.DEF_INT);
						}
						// Each accounting row becomes the next line of the current registration.
						// The registration number is read back from tab_regcon.values.
						if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase("movcon")) {
							if (movcon_riga > 0 && movcon_riga % righemax == 0) { //al raggiungimento di tot righe incremento il num regcon
								tab_regcon.values.put("regcon_date", txt_vett.get("movcon_date").getDateDB());
								tab_regcon.values.put("regcon_num", ++movcon_num);
								tab_regcon.values.put("regcon_causconta", txt_vett.get("causcon_code").getText());
								boolean ret = tab_regcon.insert(Globs.DB_INS);
								if (!ret) {
									return Globs.RET_ERROR;
								}
								movcon_riga = 0;
							}
							((DatabaseActions)tabelle.get("movcon")).values.put("movcon_date", txt_vett.get("movcon_date").getDateDB());
							((DatabaseActions)tabelle.get("movcon")).values.put("movcon_num", tab_regcon.values.getInt("regcon_num"));
							((DatabaseActions)tabelle.get("movcon")).values.put("movcon_riga", ++movcon_riga);
							((DatabaseActions)tabelle.get("movcon")).where.put("movcon_date", txt_vett.get("movcon_date").getDateDB());
							((DatabaseActions)tabelle.get("movcon")).where.put("movcon_num", tab_regcon.values.getInt("regcon_num"));
							((DatabaseActions)tabelle.get("movcon")).where.put("movcon_riga", movcon_riga);
							// When the layout does not map movcon_tipoconto, it defaults to 2. It
							// becomes 0 when the pconti record has typeco 1, and 1 when typeco is
							// 2. The lookup runs only when both mastro and conto differ from
							// Globs.DEF_INT.
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_tipoconto")) { //aggiorno il tipo-conto in base alla tabella pconti
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_tipoconto", 2);
								int mm = ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_mastro");
								int cc = ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_conto");
								if (mm != Globs.DEF_INT && cc != Globs.DEF_INT) {
									ResultSet pconti = Pconti.findrecord(conn, mm, cc, Globs.DEF_INT, null);
									if (pconti != null) {
										if (pconti.getInt("pconti_typeco") == 1)
											((DatabaseActions)tabelle.get("movcon")).values.put("movcon_tipoconto", 0);
										else if (pconti.getInt("pconti_typeco") == 2)
											((DatabaseActions)tabelle.get("movcon")).values.put("movcon_tipoconto", 1);
										pconti.close();
									}
								}
							}
							// The section letter is turned into a number, "D" to 0 and "A" to 1,
							// ignoring case; any other value is kept as read.
							if (((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_sezione")) {
								if (((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_sezione").equalsIgnoreCase("D"))
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_sezione", 0);
								else if (((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_sezione").equalsIgnoreCase("A"))
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_sezione", 1);
							}
							// Document and reference fields not mapped by the layout are filled
							// with Globs defaults, so the reads below and the insert always find
							// these keys.
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_doccode"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_doccode", Globs.DEF_STRING);
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_docdate"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_docdate", Globs.DEF_DATE);
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_docnum"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_docnum", Globs.DEF_INT);
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_docgroup"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_docgroup", Globs.DEF_STRING);
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_rifdoccode"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdoccode", Globs.DEF_STRING);
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_rifdocdate"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdocdate", Globs.DEF_DATE);
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_rifdocnum"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdocnum", Globs.DEF_INT);
							if (!((DatabaseActions)tabelle.get("movcon")).values.containsKey("movcon_rifdocgroup"))
								((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdocgroup", Globs.DEF_STRING);
							// Due-date records are built only for rows whose tipoconto matches a
							// ticked option: 0 with the client option, 1 with the supplier option.
							// The effett table is added to tabelle the first time it is needed.
							// When a row does not qualify, any effett maps are cleared so nothing
							// is written for it.
							if ((chk_vett.get("regscadcli").isSelected() && ((DatabaseActions)tabelle.get("movcon")).values.get("movcon_tipoconto").equals(0))
							|| (chk_vett.get("regscadfor").isSelected() && ((DatabaseActions)tabelle.get("movcon")).values.get("movcon_tipoconto").equals(1))) {
								boolean check_errscad = false;
								if (!tabelle.containsKey("effett")) {
									tabelle.put("effett", new DatabaseActions(context, conn, "effett", progname, false, false, false));
								}
								// When the row has neither a document code nor a document date, a
								// document is built. The code is the client code from the screen,
								// replaced by the supplier code when tipoconto is 1. The date is
								// the registration date, and movcon_sottoconto supplies both the
								// number (getInt) and the group (getString). The rif fields copy
								// these values.
								if (Globs.checkNullEmpty(((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_doccode"))
								&& Globs.checkNullEmptyDate(((DatabaseActions)tabelle.get("movcon")).values.getDateDB("movcon_docdate"))) {
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_doccode", txt_vett.get("regscadcli_doccode").getText());
									if (((DatabaseActions)tabelle.get("movcon")).values.get("movcon_tipoconto").equals(1))
										((DatabaseActions)tabelle.get("movcon")).values.put("movcon_doccode", txt_vett.get("regscadfor_doccode").getText());
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_docdate", ((DatabaseActions)tabelle.get("movcon")).values.getDateDB("movcon_date"));
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_docnum", ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_sottoconto"));
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_docgroup", ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_sottoconto"));
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdoccode", ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_doccode"));
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdocdate", ((DatabaseActions)tabelle.get("movcon")).values.getDateDB("movcon_docdate"));
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdocnum", ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_docnum"));
									((DatabaseActions)tabelle.get("movcon")).values.put("movcon_rifdocgroup", ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_docgroup"));
								}
								((DatabaseActions)tabelle.get("effett")).values.put("effett_code", ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_doccode"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_date", ((DatabaseActions)tabelle.get("movcon")).values.getDateDB("movcon_docdate"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_num", ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_docnum"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_group", ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_docgroup"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_type", ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_tipoconto"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_cliforcode", ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_sottoconto"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_numrata", 1);
								((DatabaseActions)tabelle.get("effett")).values.put("effett_rifdoccode", ((DatabaseActions)tabelle.get("effett")).values.getString("effett_code"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_rifdocdate", ((DatabaseActions)tabelle.get("effett")).values.getDateDB("effett_date"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_rifdocnum", ((DatabaseActions)tabelle.get("effett")).values.getInt("effett_num"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_rifdocgroup", ((DatabaseActions)tabelle.get("effett")).values.getString("effett_group"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_clifordesc", ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_descsottoconto"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_codpag", Globs.DEF_STRING);
								((DatabaseActions)tabelle.get("effett")).values.put("effett_typepag", Globs.DEF_STRING);
								((DatabaseActions)tabelle.get("effett")).values.put("effett_bancaapp", Globs.DEF_STRING);
								((DatabaseActions)tabelle.get("effett")).values.put("effett_abi", Globs.DEF_STRING);
								((DatabaseActions)tabelle.get("effett")).values.put("effett_cab", Globs.DEF_STRING);
								// The client or supplier is looked up by tipoconto and sottoconto,
								// and its clifor_codpag must resolve in tabpag. From these come
								// effett_codpag, effett_typepag (tabpag_codedoc_1) and the bank
								// fields. If either lookup fails, check_errscad is set, so no due
								// date is written, while the movcon line is still imported.
								ResultSet clifor = Clifor.findrecord(conn, ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_tipoconto"), ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_sottoconto"));
								if (clifor == null) {
									// The warning passes a check box as one of its options.
									// Ticking it clears check_clifor, so later rows with an
									// unknown subject fail without a dialog.
									if (check_clifor) {
										String mex = "Errore record: \n\nSoggetto non trovato: " + ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_sottoconto") + " - " + ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_descsottoconto") + "\n\nN.B. La scadenza non sarà generata.";
										JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
										Object[] opt = {checkbox, "    Ok    "};
										Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
										if (checkbox.isSelected()) {
											check_clifor = false;
										}
									}
									check_errscad = true;
								} else {
									ResultSet tabpag = Tabpag.findrecord(conn, clifor.getString("clifor_codpag"));
									if (tabpag == null) {
										if (check_codpag) {
											String mex = "Errore record: \n\nCodice pagamento non valido in anagrafica soggetto: " + ((DatabaseActions)tabelle.get("movcon")).values.getInt("movcon_sottoconto") + " - " + ((DatabaseActions)tabelle.get("movcon")).values.getString("movcon_descsottoconto") + "\n\nN.B. La scadenza non sarà generata.";
											JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
											Object[] opt = {checkbox, "    Ok    "};
											Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
											if (checkbox.isSelected()) {
												check_codpag = false;
											}
										}
										check_errscad = true;
									} else {
										((DatabaseActions)tabelle.get("effett")).values.put("effett_codpag",tabpag.getString("tabpag_code"));
										((DatabaseActions)tabelle.get("effett")).values.put("effett_typepag",tabpag.getString("tabpag_codedoc_1"));
										((DatabaseActions)tabelle.get("effett")).values.put("effett_bancaapp",clifor.getString("clifor_banca"));
										((DatabaseActions)tabelle.get("effett")).values.put("effett_abi",clifor.getString("clifor_abi"));
										((DatabaseActions)tabelle.get("effett")).values.put("effett_cab",clifor.getString("clifor_cab"));
										tabpag.close();
									}
									clifor.close();
								}
								((DatabaseActions)tabelle.get("effett")).values.put("effett_dtdecpag",((DatabaseActions)tabelle.get("effett")).values.getDateDB("effett_date"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_dtscaden",((DatabaseActions)tabelle.get("effett")).values.getDateDB("effett_date"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_impdoc",((DatabaseActions)tabelle.get("movcon")).values.getDouble("movcon_importo"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_imprata",((DatabaseActions)tabelle.get("movcon")).values.getDouble("movcon_importo"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_valutadoc",Globs.AZIENDA.getString("azienda_valconto"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_valcambio",1.0);
								((DatabaseActions)tabelle.get("effett")).values.put("effett_impdocval",((DatabaseActions)tabelle.get("effett")).values.getDouble("effett_impdoc"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_imprataval",((DatabaseActions)tabelle.get("effett")).values.getDouble("effett_imprata"));
								((DatabaseActions)tabelle.get("effett")).values.put("effett_typerata",1);
								((DatabaseActions)tabelle.get("effett")).values.put("effett_typeffet",0);
								((DatabaseActions)tabelle.get("effett")).where.put("effett_code",((DatabaseActions)tabelle.get("effett")).values.getString("effett_code"));
								((DatabaseActions)tabelle.get("effett")).where.put("effett_date",((DatabaseActions)tabelle.get("effett")).values.getDateDB("effett_date"));
								((DatabaseActions)tabelle.get("effett")).where.put("effett_num",((DatabaseActions)tabelle.get("effett")).values.getInt("effett_num"));
								((DatabaseActions)tabelle.get("effett")).where.put("effett_group",((DatabaseActions)tabelle.get("effett")).values.getString("effett_group"));
								((DatabaseActions)tabelle.get("effett")).where.put("effett_type",((DatabaseActions)tabelle.get("effett")).values.getInt("effett_type"));
								((DatabaseActions)tabelle.get("effett")).where.put("effett_cliforcode",((DatabaseActions)tabelle.get("effett")).values.getInt("effett_cliforcode"));
								((DatabaseActions)tabelle.get("effett")).where.put("effett_numrata",((DatabaseActions)tabelle.get("effett")).values.getInt("effett_numrata"));
								// Clearing both maps makes the write step skip the effett table
								// for this row, since it only writes tables whose values are
								// non-empty.
								if (check_errscad) {
									((DatabaseActions)tabelle.get("effett")).values.clear();
									((DatabaseActions)tabelle.get("effett")).where.clear();
								}
							} else if (tabelle.containsKey("effett")) {
								((DatabaseActions)tabelle.get("effett")).values.clear();
								((DatabaseActions)tabelle.get("effett")).where.clear();
							}
						}
						// Client and supplier import. clifor_ragcf and clifor_ragreg start at
						// Globs.DEF_STRING and are then derived from clifor_ragpiva, the
						// municipality and the province.
						if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase("clifor")) {
							((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragcf", Globs.DEF_STRING);
							((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragreg", Globs.DEF_STRING);
							String piva = ((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragpiva");
							if (!Globs.checkNullEmpty(piva)) {
								// A 13-character value that starts with "IT" loses those two
								// characters, so "IT01234567890" becomes "01234567890". If the
								// rest starts with 8 or 9, it moves to clifor_ragcf and
								// clifor_ragpiva is set to Globs.DEF_STRING.
								if (piva.length() == 13 && piva.startsWith("IT")) {
									piva = piva.substring(2);
									if (piva.startsWith("8") || piva.startsWith("9")) {
										((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragcf", piva);
										((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", Globs.DEF_STRING);
									} else {
										((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", piva);
									}
								} else {
									// Without the 13-character "IT" form, the nation decides. When
									// clifor_ragnaz is empty or starts with "IT", a value starting
									// with 8 or 9, or longer than 13 characters, moves to
									// clifor_ragcf, and a value of "0" is cleared. For any other
									// nation the value is kept as read.
									if (Globs.checkNullEmpty(((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragnaz"))) { //nazione vuota (italia)
										if (piva.startsWith("8") || piva.startsWith("9")) {
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragcf", piva);
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", Globs.DEF_STRING);
										} else {
											if (piva.length() > 13) {
												((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragcf", piva);
												((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", Globs.DEF_STRING);
											} else {
												if (piva.equalsIgnoreCase("0"))
													((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", Globs.DEF_STRING);
											}
										}
									} else if (((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragnaz").startsWith("IT")) {
										if (piva.startsWith("8") || piva.startsWith("9")) {
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragcf", piva);
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", Globs.DEF_STRING);
										} else {
											if (piva.length() > 13) {
												((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragcf", piva);
												((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", Globs.DEF_STRING);
											} else {
												if (piva.equalsIgnoreCase("0"))
													((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", Globs.DEF_STRING);
											}
										}
									} else { //nazione estera
										((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragpiva", piva);
									}
								}
							}
							// A code containing a dot keeps only what follows the first dot,
							// converted with chartoint, so "2.1500" becomes 1500.
							String code = ((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_code");
							if (code.indexOf(".") != -1) {
								((DatabaseActions)tabelle.get("clifor")).values.put("clifor_code", Globs.chartoint(code.substring(code.indexOf(".")+1)));
							}
							// When a municipality is given, paesi (read on the general database
							// connection) supplies clifor_ragcap, clifor_ragprv and clifor_ragreg.
							// The loop reads from the cursor's current row to the end, so when
							// several places share the name, the last one with a non-empty
							// province wins.
							if (!((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragcom").isEmpty()) {
								DatabaseActions tab_paesi = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "paesi", progname, true, false, false);
								tab_paesi.where.put("paesi_descript", ((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragcom"));
								ResultSet rs = tab_paesi.select();
								if (rs != null) {
									while (!rs.isAfterLast()) {
										if (!rs.getString("paesi_codprv").isEmpty()) {
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragcap", rs.getString("paesi_codcap"));
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragprv", rs.getString("paesi_codprv"));
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragreg", rs.getString("paesi_codreg"));
										}
										rs.next();
									}
									rs.close();
								}
							}
							// When a province is known but no region was found, the region is
							// taken from the paesi rows with that province; again the last
							// non-empty one wins.
							if (!((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragprv").isEmpty() && ((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragreg").isEmpty()) {
								DatabaseActions tab_paesi = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "paesi", progname, true, false, false);
								tab_paesi.where.put("paesi_codprv", ((DatabaseActions)tabelle.get("clifor")).values.getString("clifor_ragprv"));
								ResultSet rs = tab_paesi.select();
								if (rs != null) {
									while (!rs.isAfterLast()) {
										if (!rs.getString("paesi_codreg").isEmpty())
											((DatabaseActions)tabelle.get("clifor")).values.put("clifor_ragreg", rs.getString("paesi_codreg"));
										rs.next();
									}
									rs.close();
								}
							}
						}
						// pconti_typeco defaults to 0. Conto and sottoconto arrive as full codes
						// and are reduced to their own part, using the values as read. With mastro
						// 12, conto 1205 and sottoconto 120500007, conto becomes 1205 - 1200 = 5
						// and sottoconto becomes 120500007 - 120500000 = 7. Sottoconto is reduced
						// only when conto is above 0.
						if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase("pconti")) {
							((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 0);
							int mm = ((DatabaseActions)tabelle.get("pconti")).values.getInt("pconti_mastro");
							int cc = ((DatabaseActions)tabelle.get("pconti")).values.getInt("pconti_conto");
							int ss = ((DatabaseActions)tabelle.get("pconti")).values.getInt("pconti_sottoconto");
							if (cc > 0) {
								((DatabaseActions)tabelle.get("pconti")).values.put("pconti_conto", cc - (mm * 100));
								if (ss > 0)
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sottoconto", ss - (cc * 100000));
							}
							String sezbil = ((DatabaseActions)tabelle.get("pconti")).values.getString("pconti_sezbil");
							if (!Globs.checkNullEmpty(sezbil)) {
								// converto il codice della sezione di bilancio nei valori di sezione e tipo conto
								if (sezbil.equalsIgnoreCase("P")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 1);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 0);
								} else if (sezbil.equalsIgnoreCase("R")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 1);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 0);
								} else if (sezbil.equalsIgnoreCase("C")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 1);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 1);
								} else if (sezbil.equalsIgnoreCase("F")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 1);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 2);
								} else if (sezbil.equalsIgnoreCase("I")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 1);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 0);
								} else if (sezbil.equalsIgnoreCase("K")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 1);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 0);
								} else if (sezbil.equalsIgnoreCase("E")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 2);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 0);
								} else if (sezbil.equalsIgnoreCase("S")) {
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_sezbil", 2);
									((DatabaseActions)tabelle.get("pconti")).values.put("pconti_typeco", 0);
								}
							}
						}
						// Write step. Every table with non-empty values is inserted, but only the
						// layout's main table (flussi_tablegen) updates docimp and docskip, so
						// secondary tables such as effett do not change the report.
						for (Entry<String, Object> entry : tabelle.entrySet()) {
							if (((DatabaseActions)tabelle.get(entry.getKey())).values != null && !((DatabaseActions)tabelle.get(entry.getKey())).values.isEmpty()) {
								// A failed insert is followed by an update only when the overwrite
								// box is ticked; otherwise the row counts as skipped for the main
								// table.
								boolean ret = ((DatabaseActions)tabelle.get(entry.getKey())).insert(Globs.DB_INS, false);
								if (!ret) {
									if (chk_vett.get("checkupd").isSelected()) {
										// Fields whose column record has flussi_impupdate set are
										// removed before the update. They are written on insert,
										// but keep their stored value when a record is
										// overwritten. The cursor is rewound here because the
										// field loop left it past the end.
										flussi_cc.first();
										while (!flussi_cc.isAfterLast()) {
											if (flussi_cc.getBoolean("flussi_impupdate") && ((DatabaseActions)tabelle.get(entry.getKey())).values.containsKey(flussi_cc.getString("flussi_param")))
												((DatabaseActions)tabelle.get(entry.getKey())).values.remove(flussi_cc.getString("flussi_param"));
											flussi_cc.next();
										}
										// When mapping left where empty, it is built from the
										// table's cached key names, taking each key's value from
										// this row's values.
										if ((((DatabaseActions)tabelle.get(entry.getKey())).where == null || ((DatabaseActions)tabelle.get(entry.getKey())).where.isEmpty()) && vett_keys.containsKey((String) entry.getKey())) {
											@SuppressWarnings("unchecked")
											ArrayList<String> keys = (ArrayList<String>)vett_keys.get((String) entry.getKey());
											if (keys != null) {
												for (int numkey = 0; numkey < keys.size(); numkey++)
													((DatabaseActions)tabelle.get(entry.getKey())).where.put(keys.get(numkey), ((DatabaseActions)tabelle.get(entry.getKey())).values.get(keys.get(numkey)));
											}
										}
										// For the main table, a failed update counts the row as
										// skipped and a successful one as imported.
										ret = ((DatabaseActions)tabelle.get(entry.getKey())).update();
										if (!ret) {
											if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase(entry.getKey()))
												report.put("docskip", report.getInt("docskip") + 1);
										} else {
											if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase(entry.getKey()))
												report.put("docimp", report.getInt("docimp") + 1);
										}
									} else {
										if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase(entry.getKey()))
											report.put("docskip", report.getInt("docskip") + 1);
									}
								} else {
									if (flussi_gg.getString("flussi_tablegen").equalsIgnoreCase(entry.getKey()))
										report.put("docimp", report.getInt("docimp") + 1);
								}
							}
						}
					}
		        } catch (IOException e) {
		        	// Each failure is reported through gest_errore and returns RET_ERROR, so
		        	// done() rolls back.
		        	Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (SQLException e) {
		        	Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (Exception e) {
		        	Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} finally {
					// The input stream is closed on every path, including cancel and early error
					// returns.
					try {
						if (file != null)
							file.close();
						if (raf != null)
							raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Reached only when every row was processed without cancel or error.
				return Globs.RET_OK;
			}
			
			/**
			 * Returns the flussi_impdefvalue of the first column record whose flussi_param equals
			 * namecol, ignoring case, or null when none matches. The effett filter treats null as
			 * a layout error.
			 */
			private String getImpDefValue(ArrayList<MyHashMap> flussi_cc_vett, String namecol) {
				String impdefvalue = null;
				for (int numrow = 0; numrow < flussi_cc_vett.size(); numrow++) {
					MyHashMap flussi_cc_row = flussi_cc_vett.get(numrow);
					if (flussi_cc_row.getString("flussi_param").equalsIgnoreCase(namecol)) {
						impdefvalue = flussi_cc_row.getString("flussi_impdefvalue");
						break;
					}
				}
				return impdefvalue;
			}

			/**
			 * Runs on the event thread after doInBackground. It closes the progress display,
			 * stamps the end time and ends the transaction according to the result. Cancel and
			 * error show a message saying nothing was changed; only RET_OK shows the summary.
			 */
			public void done() {
				setMessage(3, null);
				dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				//setto la variabile d'uscita
		        try {
		            // get() wraps a failure of doInBackground in ExecutionException, and both
		            // catch branches below roll back.
		            String ret = (String) get();  //prende il valore di ritorno di doInBackground()
		            //controllo il risultato
					if (ret.equals(Globs.RET_CANCEL)) { //annullato dall'utente
						Globs.mexbox(context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!" +
			          			  "\n\nInizio = " + dt_iniz + "\n" + "Fine = " + dt_fine, JOptionPane.WARNING_MESSAGE);
			    		Database.setRollback(conn);
					} else if (ret.equals(Globs.RET_ERROR)) { //errore da ritorno
						Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!" +
			          			  "\n\nInizio = " + dt_iniz + "\n" +
			          			  "Fine = " + dt_fine, JOptionPane.ERROR_MESSAGE);
			    		Database.setRollback(conn);
					} else {
			    		// The commit happens before the summary is shown, so what is saved does
			    		// not depend on the message box.
			    		Database.setCommit(conn, true);
						int icomex = JOptionPane.INFORMATION_MESSAGE;
						String strmex = "Elaborazione terminata correttamente!";
						// A docerr equal to Globs.DEF_INT keeps the information icon and shows the
						// error count in plain text. Any other value switches to a warning and
						// shows the count in red. The text is wrapped in HTML before mexbox so
						// Swing can render the table.
						if (report != null && !report.isEmpty()) {
							if (!report.getInt("docerr").equals(Globs.DEF_INT)) {
								icomex = JOptionPane.WARNING_MESSAGE;
								strmex = "Elaborazione terminata con errori!";
							}
							strmex += "<br><br>";
							strmex += "<table cellspacing=\"5\">";
								strmex += "<tr><td><center><strong>Riepilogo Elaborazione" + "</strong></center></td></tr>";
								strmex += "<tr><td>Records Totali:</td><td align=\"right\">" + report.getInt("docnum") + "</td></tr>";
								strmex += "<tr><td>Records saltati:</td><td align=\"right\">" + report.getInt("docskip") + "</td></tr>";
								strmex += "<tr><td>Records importati:</td><td align=\"right\">" + report.getInt("docimp") + "</td></tr>";
								if (report.getInt("docerr").equals(Globs.DEF_INT)) {
									strmex += "<tr><td>Errori rilevati:</td><td align=\"right\">" + report.getInt("docerr") + "</td></tr>";
								} else {
									strmex += "<tr><td><strong><font color=\"red\">Errori rilevati:</font></strong></td><td align=\"right\"><strong><font color=\"red\">" + report.getInt("docerr") + "</font></strong></td></tr>";
								}
								strmex += "<tr><td></td></tr>";
								strmex += "<tr><td>Inizio = " + dt_iniz + "</td></tr>";
								strmex += "<tr><td>Fine = " + dt_fine + "</td></tr>";
								strmex += "<tr><td></td></tr>";
							strmex += "</table>";
						}
						Globs.mexbox(context, "Informazione", "<HTML>"+strmex+"</HTML>", icomex);
					}
		        } catch (InterruptedException e1) {
		    		Database.setRollback(conn);
		            e1.printStackTrace();
		        } catch (ExecutionException e1) {
		    		Database.setRollback(conn);
		            e1.printStackTrace();
		        }
			}

			/**
			 * Routes progress output. Modes 0 to 2 write the matching message slot of
			 * baseform.progress, mode 3 finishes the progress display, and any other mode is
			 * ignored.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3:
						baseform.progress.finish();
						break;
					default:
						break;
				}
			}
    	}
        //creo istanza della classe
    	final MyTask taskprint = new MyTask();
        // execute() is scheduled on the event thread, and the worker then runs doInBackground on a
        // background thread.
        SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		    	taskprint.execute();
			}
        });
        return true;
    }	

	/**
	 * Builds the screen from top to bottom: general options (layout, file, overwrite box), the
	 * listino panel, the accounting panel with its due-date options, and the import button. Every
	 * key put into the widget maps here is read by exactly that name elsewhere.
	 */
	public void initialize() {
		// generazione frame principale
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		
		// Fixed gap of 50 pixels above the first panel.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50))); //width, height
		pnl_vett.put("pnlopt_import", new MyPanel(baseform.panel_corpo, null, "Opzioni generali di importazione"));
		pnl_vett.get("pnlopt_import").setLayout(new BoxLayout(pnl_vett.get("pnlopt_import"), BoxLayout.PAGE_AXIS));
		MyPanel panel_flusso = new MyPanel(pnl_vett.get("pnlopt_import"), new FlowLayout(FlowLayout.LEFT, 5, 15), null); //hgap, vgap
			new MyLabel(panel_flusso, 1, 0, "Tracciato di importazione", SwingConstants.LEFT, null, false);
			btn_flusso = new MyButton(panel_flusso, 0, 0, null, null, "Ricerca il tracciato per l'importazione del file", 0);
			lbl_flusso = new MyLabel(panel_flusso, 1, 60, "", SwingConstants.LEFT, Globs.LBL_BORD_1, false);
		MyPanel panel_cartella = new MyPanel(pnl_vett.get("pnlopt_import"), new FlowLayout(FlowLayout.LEFT, 5, 15), null); //hgap, vgap
			new MyLabel(panel_cartella, 1, 0, "Percorso file da importare", SwingConstants.LEFT, null, false);
			btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png", "Sfoglia...", null, 0);
			lbl_pathfile = new MyLabel(panel_cartella, 1, 60, "", SwingConstants.LEFT, Globs.LBL_BORD_1, false);
		// The overwrite box is read only after an insert fails, where it decides between an update
		// and a skip.
		pnl_vett.put("checkupd", new MyPanel(pnl_vett.get("pnlopt_import"), new FlowLayout(FlowLayout.CENTER, 5, 15), null));
			chk_vett.put("checkupd", new MyCheckBox(pnl_vett.get("checkupd"), 1, 0, "Sovrascrivi in caso di record già esistenti", false));
		// The listino and accounting panels are built visible. settacampi then calls settaStato,
		// which hides both until a layout targets listin or movcon.
		pnl_vett.put("pnlopt_listin", new MyPanel(baseform.panel_corpo, null, "Opzioni importazione listini"));
		pnl_vett.get("pnlopt_listin").setLayout(new BoxLayout(pnl_vett.get("pnlopt_listin"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_clifor_codlis", new MyPanel(pnl_vett.get("pnlopt_listin"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				new MyLabel(pnl_vett.get("pnl_clifor_codlis"), 1, 20, "Codice Listino", null, null);
				txt_vett.put("listin_code", new MyTextField(pnl_vett.get("pnl_clifor_codlis"), 10, "W010", null));
				btn_vett.put("listin_code", new MyButton(pnl_vett.get("pnl_clifor_codlis"), 0, 0, null, null, "Elenco dei Listini", 0));
				lbl_vett.put("listin_code", new MyLabel(pnl_vett.get("pnl_clifor_codlis"), 1, 40, "", null, Globs.LBL_BORD_1));
			pnl_vett.put("pnl_precodice", new MyPanel(pnl_vett.get("pnlopt_listin"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				new MyLabel(pnl_vett.get("pnl_precodice"), 1, 20, "Precodice Articoli", null, null);
				txt_vett.put("precodice", new MyTextField(pnl_vett.get("pnl_precodice"), 10, "W010", null));
		pnl_vett.put("pnlopt_movcon", new MyPanel(baseform.panel_corpo, null, "Opzioni importazione Movimenti Contabili"));
		pnl_vett.get("pnlopt_movcon").setLayout(new BoxLayout(pnl_vett.get("pnlopt_movcon"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("panel_causcon", new MyPanel(pnl_vett.get("pnlopt_movcon"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				new MyLabel(pnl_vett.get("panel_causcon"), 1, 20, "Causale contabile", null, null);
				txt_vett.put("causcon_code", new MyTextField(pnl_vett.get("panel_causcon"), 10, "W010", null));
				btn_vett.put("causcon_code", new MyButton(pnl_vett.get("panel_causcon"), 0, 0, null, null, "Lista causali contabili", 0));
				lbl_vett.put("causcon_code", new MyLabel(pnl_vett.get("panel_causcon"), 1, 40, "", null, Globs.LBL_BORD_1));
			pnl_vett.put("panel_chiavi", new MyPanel(pnl_vett.get("pnlopt_movcon"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				new MyLabel(pnl_vett.get("panel_chiavi"), 1, 20, "Data registrazione", null, null);
				txt_vett.put("movcon_date", new MyTextField(pnl_vett.get("panel_chiavi"), 10, "date", null));
				new MyLabel(pnl_vett.get("panel_chiavi"), 1, 12, "numero iniziale", SwingConstants.RIGHT, null);
				txt_vett.put("movcon_num", new MyTextField(pnl_vett.get("panel_chiavi"), 10, "N007", null));
				new MyLabel(pnl_vett.get("panel_chiavi"), 1, 25, "Righe massime per registrazione", SwingConstants.RIGHT, null);
				txt_vett.put("righemax", new MyTextField(pnl_vett.get("panel_chiavi"), 6, "N004", null));
				// Default of 1000 lines per registration, read by the worker as righemax.
				txt_vett.get("righemax").setText("1000");
			pnl_vett.put("panel_scadcli", new MyPanel(pnl_vett.get("pnlopt_movcon"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				chk_vett.put("regscadcli", new MyCheckBox(pnl_vett.get("panel_scadcli"), 1, 30, "Crea le scadenze per saldi clienti", false));
				lbl_vett.put("regscadcli_doccode_desc", new MyLabel(pnl_vett.get("panel_scadcli"), 1, 16, "Codice Documento", SwingConstants.RIGHT, null));
				txt_vett.put("regscadcli_doccode", new MyTextField(pnl_vett.get("panel_scadcli"), 10, "W010", null));
				btn_vett.put("regscadcli_doccode", new MyButton(pnl_vett.get("panel_scadcli"), 0, 0, null, null, "Lista documenti", 0));
				lbl_vett.put("regscadcli_doccode", new MyLabel(pnl_vett.get("panel_scadcli"), 1, 40, "", null, Globs.LBL_BORD_1));
			pnl_vett.put("panel_scadfor", new MyPanel(pnl_vett.get("pnlopt_movcon"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				chk_vett.put("regscadfor", new MyCheckBox(pnl_vett.get("panel_scadfor"), 1, 30, "Crea le scadenze per saldi fornitori", false));
				lbl_vett.put("regscadfor_doccode_desc", new MyLabel(pnl_vett.get("panel_scadfor"), 1, 16, "Codice Documento", SwingConstants.RIGHT, null));
				txt_vett.put("regscadfor_doccode", new MyTextField(pnl_vett.get("panel_scadfor"), 10, "W010", null));
				btn_vett.put("regscadfor_doccode", new MyButton(pnl_vett.get("panel_scadfor"), 0, 0, null, null, "Lista documenti", 0));
				lbl_vett.put("regscadfor_doccode", new MyLabel(pnl_vett.get("panel_scadfor"), 1, 40, "", null, Globs.LBL_BORD_1));
		baseform.panel_corpo.add(Box.createVerticalStrut(20));
        pnl_vett.put("panel_import", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null)); //asse x, asse y
        	// Its listener, set in settaeventi, is the only path that starts an import.
        	btn_vett.put("import", new MyButton(pnl_vett.get("panel_import"), 1, 16, "toolbar\\ok_verde.png", "Elabora", "Importa gli archivi selezionati", 10));
	}

	/**
	 * Closes the screen, but only while the toolbar's exit button is enabled. It disposes the
	 * enclosing dialog or removes the tab from Main.tabprog, finalizes gest_table and the toolbar,
	 * and disconnects conn. context and baseform are set to null last, because the steps before
	 * them still use both.
	 */
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) //se il bottone per uscire non è abilitato non chiudere
			return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
