/*
 * Imports semicolon- or pipe-separated export files from a chosen folder into the company
 * database: customers and suppliers into clifor, products into anapro with a price row in listin,
 * and opening balances into regcon and movcon. The user picks a folder with the browse button, the
 * combo box lists the archives found there, and the Elabora button confirms and calls importazione
 * or importazione_xenia. Each of those starts a SwingWorker. Its doInBackground reads the file
 * line by line, fills the values and where maps of one reused DatabaseActions and inserts rows,
 * asking the user what to do when a record already exists. Its done() then commits or rolls back
 * on the shared connection. Both workers read the path label, the combo box and baseform.progress,
 * so the screen must stay in place while an import runs.
 */
package program.utility.convmago;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.utility.convmago.tracciati.ANACF;
import program.utility.convmago.tracciati.ARTICOLI;
import program.vari.Main;

/**
 * Screen hooked into the Application framework: the constructor builds it, and the framework hooks
 * below (settaStato, settacampi, checkDati, settaeventi, initialize, finalize) drive its state and
 * teardown.
 */
public class mago_import extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to Pers_Form, to every DatabaseActions created here and to the toolbar's
	 * esegui call.
	 */
	private String progname;

	/**
	 * Opened in the constructor on the company database. Every insert of both imports and their
	 * final commit or rollback go through it, and finalize disconnects it.
	 */
	public Connection conn = null;
	/**
	 * Single listener handed to baseform.setDatiFocus in settaeventi; it only forwards focus loss
	 * to settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * One chooser reused by every browse click, so each dialog opens in the directory used last
	 * time.
	 */
	private JFileChooser fc = new JFileChooser();

	public MyButton btn_sfoglia = null;
	/**
	 * Holds the accepted folder path. Empty text means no folder was accepted, which checkDati
	 * rejects. Both workers build the archive path as this text plus PATH_SEP plus the file name.
	 */
	public MyLabel lbl_pathfile = null;

	/**
	 * Created in initialize. It stays null when the connection fails, because the constructor
	 * returns before initialize, which is why settacampi checks it.
	 */
	public Pers_Form baseform = null;


	private void esempio() {}

	/**
	 * Construction order matters: initialize creates baseform, the button and the combo entries
	 * that settaeventi attaches listeners to, so it must run first. settacampi then uses baseform
	 * for the open mode.
	 */
	public mago_import(Gest_Lancio gl, String args) {
		super();
		progname = "mago_import";
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// On a failed connection only an error box is shown and no components are built, so the
		// later calls that expect baseform never run.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		    return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		settacampi(Globs.MODE_NOPRINT, true);

		// Hands every component map, filled by initialize, to the launcher together with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaPredef() {}

	@Override
	public void settaStato() {
		// Enables or disables labels, text fields, buttons and combos from baseform.stato_dati.
		// Text areas, checkboxes, radios and panels in the other maps are left untouched.
		for(Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String,MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
	}

	@Override
	public void settaText(Component comp) {}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Returns at once when initialize never ran after a failed connection.
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// Whether setOpenMode succeeds or fails, the component states are refreshed. Only the
		// success path also calls settaText, whose body is empty here.
		if (!ret) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		// The screen has no key fields, so the key check always passes.
		return true;
	}

	@Override
	public Boolean checkDati() {
		// An empty path label means no folder with Clienti.csv was accepted, so the combo still
		// holds only its placeholder and there is nothing to import.
		if(lbl_pathfile.getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Selezionare la cartella degli archivi.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	// =============================================
	// Classe TBListener per listener barra toolbar
	// =============================================
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The progext toolbar button only moves focus to the screen's focus component. Every
			// other toolbar button is passed to the toolbar's esegui with this screen, the
			// connection and progname.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			}
			else
				baseform.getToolBar().esegui(mago_import.this, conn, (JButton) e.getSource(), progname);
		}
	}

	// =======================================
	// Classe MyFocusListener per i textfields
	// =======================================
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained (FocusEvent e) {}
		@Override
		public void focusLost (FocusEvent e) {
			// settaText has an empty body in this class, so losing focus changes nothing.
			settaText(e.getComponent());
		}
	}

	@Override
	public void settaeventi() {
		// The shared focus listener is attached to the data components through baseform.
		baseform.setDatiFocus(focusListener);

		// The empty listener means picking an archive only changes what the Elabora button reads
		// later.
		cmb_vett.get("imparc").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
			}
		});

		btn_sfoglia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (fc == null) return;
				// Restricting the chooser to directories makes getSelectedFile the folder whose
				// path is later joined with each archive name.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				// On cancel or with no selection, the path label and the combo keep their previous
				// contents.
				if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) return;

				// Clienti.csv decides whether the folder is accepted at all; the other archives
				// are offered only when that file exists.
				File check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "Clienti.csv");
				if (check_files!= null && check_files.exists()) {
					lbl_pathfile.setText(fc.getSelectedFile().getPath());
					// The old items are removed first so that choosing another folder does not add
					// duplicates. Each item is "file name - label", and both workers later cut it
					// at " - " to get the file name back.
					cmb_vett.get("imparc").removeAllItems();

					if (check_files!= null && check_files.exists())
						cmb_vett.get("imparc").addItem("Clienti.csv - Clienti");

					check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "Fornitori.csv");
					if (check_files!= null && check_files.exists())
						cmb_vett.get("imparc").addItem("Fornitori.csv - Fornitori");

					check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "Prodotti.csv");
					if (check_files!= null && check_files.exists())
						cmb_vett.get("imparc").addItem("Prodotti.csv - Articoli");

					check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "SaldiClienti.csv");
					if (check_files!= null && check_files.exists())
						cmb_vett.get("imparc").addItem("SaldiClienti.csv - Saldi Clienti");

					check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "SaldiFornitori.csv");
					if (check_files!= null && check_files.exists())
						cmb_vett.get("imparc").addItem("SaldiFornitori.csv - Saldi Fornitori");
				}
				else {
					// On a rejected folder the label and the combo keep their previous state, so
					// an earlier accepted folder stays selected.
					Globs.mexbox(context, "Attenzione", "La cartella selezionata non contiene archivi dell'applicativo Mago.", JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		btn_vett.get("imparc").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (checkDati() == false)
					return;

				// opt[1], "No", is the default, so pressing Enter without a choice does not start
				// the import.
				Object[] opt = {"    Si    ","    No    "};
				int ret = Globs.optbox(context, "Importazione archivi", "Archivio Selezionato: " + cmb_vett.get("imparc").getSelectedItem().toString() + ".\n\n Procedere con l'importazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		        // Only index 0, the "Si" button, goes on; "No" or any other result stops here.
		        if (ret != 0)
					return;

				String selarc = cmb_vett.get("imparc").getSelectedItem().toString();
				// The dispatch uses the prefix of the combo item. Both balance archives use the
				// pipe-separated reader, and Clienti, Fornitori and Prodotti use the semicolon
				// reader.
				if(selarc.startsWith("SaldiClienti.csv") || selarc.startsWith("SaldiFornitori.csv"))
					importazione_xenia();
				else
					importazione();
			}
		});
	}

	/**
	 * Starts the import of Clienti.csv, Fornitori.csv or Prodotti.csv in a SwingWorker and returns
	 * true before any row is read. The result is reported only by the message boxes in done().
	 */
	public Boolean importazione() {

		// Progress bar set to a 0..100 range before the worker starts. Its cancel flag is what the
		// worker loop polls.
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * Opened in doInBackground and closed only in done(), after the result has been read.
			 */
			private RandomAccessFile raf = null;
	  		private String dt_iniz = null;
			private String dt_fine = null;

	   		@Override
	   		protected String doInBackground() {
				final String SEP_COLSNAME = ";";
				final String SEP_COLSDATA = ";";
				String strLine = null;
				String[] campi = null;
				String[] csv_intest = null;
				int x = 0;

				DatabaseActions tab;
				int action = -1;

				// Start time kept for the summary shown by done().
				dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				try {
					// The progress panel is shared by every run, so listeners left from an earlier
					// import are removed. Otherwise each of them would also react to the cancel
					// button.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// A second press after confirmation does nothing, because the flag is
							// already set.
							if (baseform.progress.isCancel()) return;

							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					        if (retmsg != 0)
								return;

							// The listener removes itself once the user confirms; the loop sees
							// the flag at the next line and returns RET_CANCEL.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});

					String filename = cmb_vett.get("imparc").getSelectedItem().toString();
					// Cuts the display label off the combo item, for example "Prodotti.csv -
					// Articoli" becomes "Prodotti.csv".
					filename = filename.substring(0, filename.indexOf(" - "));

					File file = new File(lbl_pathfile.getText() + Globs.PATH_SEP + filename);
					// RandomAccessFile.readLine maps each byte to one char and ends a line at \n,
					// \r or \r\n, so text is not decoded with any charset.
					raf = new RandomAccessFile(file,"r");

					// One DatabaseActions object serves every row. Its TABNAME, values and where
					// are overwritten field by field for each line rather than recreated.
					tab = new DatabaseActions(context, conn, null, progname, true, false, false);
					// Commit is set to false before any row is written. done() later calls
					// setCommit(conn, true) on RET_OK or setRollback on cancel or error.
					Database.setCommit(conn, false);
					while((strLine = raf.readLine()) != null)   {
						// Cancellation is checked once per line, so the current row finishes
						// before the worker stops.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						// Blank lines are skipped without advancing x, so x counts only non-empty
						// lines.
						if (strLine.isEmpty()) continue;

						// The first non-empty line is the column header and is skipped, so data
						// rows are numbered from 1 in the progress text and in the duplicate
						// prompt.
						if (x == 0) {
							x ++;
							continue;
						}

						setMessage(1, "Elaborazione Record  " + x);
						strLine = strLine.replaceAll("\0", "\n");
						// The limit -1 keeps trailing empty fields, so "a;;b;" gives four fields,
						// "a", "", "b" and "", and the fixed column indexes stay valid even when
						// the last columns are blank.
						campi = strLine.split(SEP_COLSDATA, -1);

						if(filename.equalsIgnoreCase("Clienti.csv") || filename.equalsIgnoreCase("Fornitori.csv")) {
							tab.TABNAME = "clifor";
							Integer codetype = program.db.aziendali.Clifor.TYPE_CLI;

							if(filename.equalsIgnoreCase("Fornitori.csv")) {
								codetype = program.db.aziendali.Clifor.TYPE_FOR;
							}

							tab.values.put("clifor_codetype", codetype);
							// Only the first 4 characters of the CliFor column become the numeric
							// code; a shorter value is taken whole.
							tab.values.put("clifor_code", Globs.chartoint(Globs.substr(campi[ANACF.CliFor], 0, 4)));
							tab.values.put("clifor_ragsoc", campi[ANACF.RagSoc]);
							tab.values.put("clifor_ragind", campi[ANACF.Indirizzo]);
							tab.values.put("clifor_ragcap", campi[ANACF.Cap]);
							tab.values.put("clifor_ragcom", campi[ANACF.Citta]);
							tab.values.put("clifor_ragprv", campi[ANACF.Provincia]);
							tab.values.put("clifor_ragnaz", campi[ANACF.ISOStato]);

							// Italian records take VAT and tax code from their own columns. Any
							// other country puts the CodExt column in the VAT field and leaves the
							// tax code at DEF_STRING.
							if(tab.values.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
								tab.values.put("clifor_ragpiva", campi[ANACF.PartIVA]);
								tab.values.put("clifor_ragcf", campi[ANACF.CodFisc]);
							}
							else {
								tab.values.put("clifor_ragpiva", campi[ANACF.CodExt]);
								tab.values.put("clifor_ragcf", Globs.DEF_STRING);
							}
							tab.values.put("clifor_ragfisica",  Globs.chartobool(campi[ANACF.PersFisica]));

							// A blank payment condition defaults to "RD".
							if(campi[ANACF.CondPag].isEmpty())
								tab.values.put("clifor_codpag", "RD");
							else
								tab.values.put("clifor_codpag", campi[ANACF.CondPag]);

							// Clients get price list "1", the one the product import creates;
							// suppliers get DEF_STRING.
							if(codetype.equals(Clifor.TYPE_CLI)) {
								tab.values.put("clifor_codlis", "1");
							}
							else
								tab.values.put("clifor_codlis", Globs.DEF_STRING);

							tab.values.put("clifor_valuta", campi[ANACF.Divisa]);
							tab.values.put("clifor_raggrddt", true);

							tab.values.put("clifor_telefono_1", campi[ANACF.Telefono1]);
							tab.values.put("clifor_telefono_2", campi[ANACF.Telefono2]);
							tab.values.put("clifor_telefono_3", campi[ANACF.Telex]);
							tab.values.put("clifor_fax_1", campi[ANACF.Fax]);
							tab.values.put("clifor_email_gen", campi[ANACF.EMail]);
							tab.values.put("clifor_web", campi[ANACF.Internet]);
							tab.values.put("clifor_alliva",  Globs.chartobool(campi[ANACF.InAllegati]));

							// Clients and suppliers get different fixed mastro values with conto
							// 1. The balance import later copies these into movcon through the
							// clifor lookup.
							if(codetype.equals(Clifor.TYPE_CLI)) {
								tab.values.put("clifor_mastro", new Integer(14));
								tab.values.put("clifor_conto", new Integer(1));
							}
							else {
								tab.values.put("clifor_mastro", new Integer(23));
								tab.values.put("clifor_conto", new Integer(1));
							}

							// The record key is type plus numeric code, so a Clienti and a
							// Fornitori row with the same code do not collide.
							tab.where.put("clifor_codetype", tab.values.getInt("clifor_codetype"));
							tab.where.put("clifor_code", tab.values.getInt("clifor_code"));

						}
						else if(filename.equalsIgnoreCase("Prodotti.csv")) {
							tab.TABNAME = "anapro";
							tab.values.put("anapro_code", campi[ARTICOLI.Articolo]);
							tab.values.put("anapro_oldcode_1", campi[ARTICOLI.OldCodArt]);
							tab.values.put("anapro_descript", campi[ARTICOLI.Descri]);
							tab.values.put("anapro_unitamis", campi[ARTICOLI.UMBase]);
							tab.values.put("anapro_iva", campi[ARTICOLI.CdIVA]);
							tab.values.put("anapro_sconto_1", Globs.chartodouble(campi[ARTICOLI.Sconto1]));
							tab.values.put("anapro_sconto_2", Globs.chartodouble(campi[ARTICOLI.Sconto2]));
							tab.values.put("anapro_equival", campi[ARTICOLI.SecScelta]);
							// The creation date is the import day, not a value from the file.
							tab.values.put("anapro_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));

							tab.values.put("anapro_categ_1", campi[ARTICOLI.CatMerc]); // CAT MERCEOLOGICA

							tab.values.put("anapro_gruppo", campi[ARTICOLI.TipoArt]);

							tab.values.put("anapro_numpezzi", 1.0);
							tab.values.put("anapro_indicontab", new Integer(1));

							// The key is the product code as stored, the raw string from the file.
							tab.where.put("anapro_code", tab.values.getString("anapro_code"));



							DatabaseActions tab_listin = null;
							// Looked up again for every product line. When no list "1" exists, a
							// header row with an empty product is inserted. Once it is there,
							// later lines skip this block.
							ResultSet listin = Listin.findrecord(conn, "1", 0, 0, Globs.DEF_STRING);
							if(listin == null) {
								tab_listin = new DatabaseActions(context, conn, "listin", null);
								tab_listin.values.put("listin_code", "1");
								tab_listin.values.put("listin_type", 0);
								tab_listin.values.put("listin_clifor", 0);
								tab_listin.values.put("listin_pro", Globs.DEF_STRING);
								tab_listin.values.put("listin_descript", "Listino di Vendita");
								tab_listin.values.put("listin_lordiva", true);
								tab_listin.insert(Globs.DB_INS);
							}

							// A price row is written only when the base price parses to something
							// other than DEF_DOUBLE, so products without a price get no listin
							// row.
							if(Globs.chartodouble(campi[ARTICOLI.PrzBase]) != Globs.DEF_DOUBLE.doubleValue()) {

								tab_listin = new DatabaseActions(context, conn, "listin", null);

								tab_listin.values.put("listin_code", "1");
								tab_listin.values.put("listin_type", 0);
								tab_listin.values.put("listin_clifor", 0);
								tab_listin.values.put("listin_pro", tab.values.getString("anapro_code"));
								tab_listin.values.put("listin_descript", "Listino di Vendita");
								tab_listin.values.put("listin_lordiva", true);
								tab_listin.values.put("listin_prezatt", Globs.chartodouble(campi[ARTICOLI.PrzBase]));
								tab_listin.values.put("listin_ricaratt", Globs.DEF_DOUBLE);
								tab_listin.values.put("listin_dtagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));

								tab_listin.where.put("listin_code", "1");
								tab_listin.where.put("listin_type", 0);
								tab_listin.where.put("listin_clifor", 0);
								tab_listin.where.put("listin_pro", tab.values.getString("anapro_code"));

								// The price row uses DB_ALL rather than the duplicate prompt, so
								// an existing price for the product is written over without
								// asking.
								tab_listin.insert(Globs.DB_ALL);
							}
						}


						// action carries the user's last answer across rows: -1 (nothing asked
						// yet), 0 (replace) and 2 (ignore) ask again at the next duplicate; 1
						// (replace all) writes with DB_ALL; 3 (ignore all) keeps trying DB_INS and
						// drops failures silently; 4 cancels.
						if(action == -1 || action == 0 || action == 2) {
							if(tab.insert(Globs.DB_INS) == false) {
								Object[] opt = {"  Sostituisci  ", "  Sostituisci Tutto  ", "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
								action = Globs.optbox(context, "Attenzione", "Record della riga " + x + " già esistente:\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								// "Replace" (0) and "replace all" (1) overwrite the current row
								// right away.
								if(action == 0 || action == 1)
									tab.insert(Globs.DB_ALL);
								else if(action == 4)
									return Globs.RET_CANCEL;
							}
						}
						else if(action == 1) {
							// After "replace all", every following row is written with DB_ALL and
							// no test for an existing record.
							tab.insert(Globs.DB_ALL);
						}
						else if(action == 3) {
							tab.insert(Globs.DB_INS);
						}
						else if(action == 4) {
							// Reached only if an earlier prompt returned 4 and did not already
							// return, which would require the cancel branch above to be skipped.
							return Globs.RET_CANCEL;
						}

						// Counts processed data lines for the progress text and the row number in
						// the duplicate prompt.
						x ++;
					}
				} catch (IOException e){
					// A read failure is reported through gest_errore, and done() then rolls back.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (RuntimeException e){
					// Runtime failures, such as a line with fewer columns than the fixed indexes
					// expect, end the run with RET_ERROR and a rollback.
					e.printStackTrace();
					return Globs.RET_ERROR;
				}
	   	    	return Globs.RET_OK;
	   		}

	   		@Override
	   		public void done() {
	   			setMessage(3, null);
	   			dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
	   			String str_time = "Inizio = " + dt_iniz + "\n" + "Fine = " + dt_fine;

				try {
					// get() returns the string from doInBackground; a runtime exception there is
					// returned as RET_ERROR, any other one reaches the ExecutionException branch
					// below, where neither commit nor rollback happens.
					String ret = (String) get();
					// RET_OK commits every row written in this run. RET_CANCEL and RET_ERROR roll
					// them back, as the messages tell the user.
					if(ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione", "Operazione completata con successo!\n\n" + str_time, JOptionPane.INFORMATION_MESSAGE);
						Database.setCommit(conn, true);
					}
					else if(ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.WARNING_MESSAGE);
						Database.setRollback(conn);
					}
					else if(ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					}
					// The file is closed only when get() returned normally; if an exception is
					// thrown, the close is skipped.
					if(raf != null)
						raf.close();

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

	 		/**
	 		 * Modes 0 to 2 write text to the matching line of the progress panel, mode 3 closes
	 		 * the panel and other modes do nothing. doInBackground calls it from the worker
	 		 * thread.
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

		// execute is queued on the event dispatch thread, and the method returns true right away,
		// whatever the import's result.
		MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	/**
	 * Same worker, transaction and duplicate handling as importazione, but for pipe-separated
	 * files with no header skip and trimmed fields. It builds either multi-line customer or
	 * supplier records or balance rows.
	 */
	public Boolean importazione_xenia() {

		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {
			private RandomAccessFile raf = null;
	  		private String dt_iniz = null;
			private String dt_fine = null;

	   		@Override
	   		protected String doInBackground() {
				final String SEP_COLSNAME = ";";
				// split takes a regular expression, so the pipe is escaped. A bare "|" is an empty
				// alternation and would split between every character.
				final String SEP_COLSDATA = "\\|";
				String strLine = null;
				String[] campi = null;
				String[] csv_intest = null;
				int x = 0;

				DatabaseActions tab;
				int action = -1;
				// Position of the current line inside a multi-line customer record: 0 on the
				// header line, then 1, 2 and so on for the lines that follow it.
				int sottoriga = 0;

				// Row counter for movcon, shared by all lines of the run so that each balance row
				// gets the next number under the same registration.
				int movcon_riga = 0;

				dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				try {
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;

							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					        if (retmsg != 0)
								return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});

					String filename = cmb_vett.get("imparc").getSelectedItem().toString();
					filename = filename.substring(0, filename.indexOf(" - "));

					File file = new File(lbl_pathfile.getText() + Globs.PATH_SEP + filename);
					raf = new RandomAccessFile(file,"r");

					tab = new DatabaseActions(context, conn, null, progname, true, false, false);
					Database.setCommit(conn, false);
					// Unlike importazione, no line is skipped as a header. Every non-empty line is
					// treated as data.
					while((strLine = raf.readLine()) != null)   {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if (strLine.isEmpty()) continue;

						setMessage(1, "Elaborazione Record  " + x);
						strLine = strLine.replaceAll("\0", "\n");
						campi = strLine.split(SEP_COLSDATA, -1);
						
						//setto tutte le stringhe trimmandole
						for(int y=0;y<campi.length;y++) {
							campi[y] = campi[y].trim();
						}
						
						if(filename.equalsIgnoreCase("Clienti.csv") || filename.equalsIgnoreCase("Fornitori.csv")) {
							tab.TABNAME = "clifor";
							Integer codetype = program.db.aziendali.Clifor.TYPE_CLI;

							if(filename.equalsIgnoreCase("Fornitori.csv")) {
								codetype = program.db.aziendali.Clifor.TYPE_FOR;
							}

							// A non-empty second column starts a new record; lines where it is
							// blank continue the record that is still pending.
							if(!campi[1].isEmpty()) {
								// On x == 0 nothing is pending yet, so nothing is written before
								// the first record's fields are filled.
								if(x != 0) {
									if(action == -1 || action == 0 || action == 2) {
										if(tab.insert(Globs.DB_INS) == false) {
											Object[] opt = {"  Sostituisci  ", "  Sostituisci Tutto  ", "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
											action = Globs.optbox(context, "Attenzione", "Record della riga " + x + " già esistente:\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
											if(action == 0 || action == 1)
												tab.insert(Globs.DB_ALL);
											else if(action == 4)
												return Globs.RET_CANCEL;
										}
									}
									else if(action == 1) {
										tab.insert(Globs.DB_ALL);
									}
									else if(action == 3) {
										tab.insert(Globs.DB_INS);
									}
									else if(action == 4) {
										return Globs.RET_CANCEL;
									}
								}
								tab.values.put("clifor_codetype", codetype);
								// Here the whole code column is parsed, with no four-character cut
								// as in importazione.
								tab.values.put("clifor_code", Globs.chartoint(campi[1]));
								tab.values.put("clifor_ragsoc", campi[2]);
								tab.values.put("clifor_ragind", campi[3]);
								tab.values.put("clifor_ragcf", campi[4]);
								tab.values.put("clifor_telefono_1", campi[5]);
								tab.values.put("clifor_telefono_2", Globs.DEF_STRING);
								tab.values.put("clifor_telefono_3", Globs.DEF_STRING);
								
								//setto tutti i valori ancora non inseriti
								tab.values.put("clifor_ragcap", Globs.DEF_STRING);
								tab.values.put("clifor_ragcom", Globs.DEF_STRING);
								tab.values.put("clifor_ragprv", Globs.DEF_STRING);
								tab.values.put("clifor_ragnaz", Globs.DEF_STRING);
								tab.values.put("clifor_ragpiva", Globs.DEF_STRING);
								
								tab.values.put("clifor_codpag", "RD");
								tab.values.put("clifor_ragfisica", false);
								tab.values.put("clifor_raggrddt", Globs.DEF_INT);								
								tab.values.put("clifor_alliva",  true);
								

								if(codetype.equals(Clifor.TYPE_CLI)) {
									tab.values.put("clifor_mastro", new Integer(14));
									tab.values.put("clifor_conto", new Integer(1));
								}
								else {
									tab.values.put("clifor_mastro", new Integer(23));
									tab.values.put("clifor_conto", new Integer(1));
								}
								
								// On a new header line the record built so far is written above,
								// before tab.values is overwritten by the next one. The very first
								// record has nothing pending, so nothing is written before it has
								// been filled.
								sottoriga = 0;
							}
							else {
								sottoriga++;
								if(sottoriga == 1) {
									
									// The address column holds fixed-width fields. For a
									// 45-character value, characters 0–4 become the postal code,
									// 8–38 the city and 39–44 the province. A value 20 characters
									// long sets only the postal code, and one exactly 39
									// characters long sets the city but not the province.
									if(!campi[3].isEmpty()) {

										if(campi[3].length() >= 5)
											tab.values.put("clifor_ragcap", campi[3].substring(0, 5).trim());
										
										if(campi[3].length() >= 39)
											tab.values.put("clifor_ragcom", campi[3].substring(8, 39).trim());
										
										if(campi[3].length() > 39)
											tab.values.put("clifor_ragprv", campi[3].substring(39).trim());
									}
									
									tab.values.put("clifor_ragnaz", "IT");
									tab.values.put("clifor_ragpiva", campi[4]);
									// When the VAT column parses to the same number as the
									// record's code, for example both are 125, it is taken as a
									// repeated code and the VAT field is cleared.
									if(Globs.chartoint(campi[4]) == tab.values.getInt("clifor_code").intValue())
										tab.values.put("clifor_ragpiva", Globs.DEF_STRING);												
									tab.values.put("clifor_telefono_2", campi[5]);
									tab.values.put("clifor_codpag", "RD");
									tab.values.put("clifor_ragfisica", false);
									// A tax code longer than 11 characters that differs from the
									// VAT number marks a natural person. A 16-character code
									// beside an 11-character VAT number gives true.
									if(!tab.values.getString("clifor_ragcf").isEmpty() && tab.values.getString("clifor_ragcf").length() > 11 && !tab.values.getString("clifor_ragcf").equalsIgnoreCase(tab.values.getString("clifor_ragpiva")))
										tab.values.put("clifor_ragfisica", true);
									tab.values.put("clifor_raggrddt", Globs.DEF_INT);									
									tab.values.put("clifor_alliva",  true);
									
									if(codetype.equals(Clifor.TYPE_CLI)) {
										tab.values.put("clifor_mastro", new Integer(14));
										tab.values.put("clifor_conto", new Integer(1));
									}
									else {
										tab.values.put("clifor_mastro", new Integer(23));
										tab.values.put("clifor_conto", new Integer(1));
									}									
								}
								else if(sottoriga == 2) {
									// The second continuation line only supplies the third phone
									// number; any later lines are read but change nothing.
									tab.values.put("clifor_telefono_3", campi[5]);
								}
							}

							// The key is rebuilt on every line from the current values, so when
							// the pending record is written it carries its own type and code.
							tab.where.put("clifor_codetype", tab.values.getInt("clifor_codetype"));
							tab.where.put("clifor_code", tab.values.getInt("clifor_code"));
							// Each line only fills the pending record; it is written when the next
							// header line arrives or after the last line.
							x ++;
							// The continue skips the shared write block below; customer records
							// are written only at the next header line or after the loop.
							continue;

						}
						else if(filename.equalsIgnoreCase("SaldiClienti.csv") || filename.equalsIgnoreCase("SaldiFornitori.csv")) {
							
							// Every balance row goes under one fixed registration date, with
							// number 1 for clients and 2 for suppliers.
							String regcon_date = "2017-01-01";
							Integer regcon_num = 1;
							
							if(filename.equalsIgnoreCase("SaldiFornitori.csv"))
								regcon_num = 2;
							
							// The registration header is written with DB_ALL on the first line, so
							// it replaces an existing header with the same date and number.
							if (x == 0) {
								DatabaseActions tab_regcon = new DatabaseActions(context, conn, "regcon", progname, true, false, false);
								tab_regcon.values.put("regcon_date", regcon_date);
								tab_regcon.values.put("regcon_num", regcon_num);
								tab_regcon.values.put("regcon_dtcompetenza", regcon_date);
								tab_regcon.values.put("regcon_causconta", "AP");
								tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
								tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
								
								tab_regcon.where.put("regcon_date", regcon_date);
								tab_regcon.where.put("regcon_num", regcon_num);
								tab_regcon.insert(Globs.DB_ALL);
							}
							tab.TABNAME = "movcon";
							// Both maps are cleared because the same object is reused and no key
							// from the previous movcon row may remain.
							tab.values.clear();
							tab.where.clear();
							
							Integer codetype = program.db.aziendali.Clifor.TYPE_CLI;
							if(filename.equalsIgnoreCase("SaldiFornitori.csv"))
								codetype = program.db.aziendali.Clifor.TYPE_FOR;
							
							int sottoconto = Globs.DEF_INT;
							// The account code is read from the code column after its first six
							// characters, so a nine-character field yields its last three. A field
							// shorter than six characters throws, which the RuntimeException catch
							// turns into RET_ERROR and a rollback.
							if(!campi[1].isEmpty())
								sottoconto = Globs.chartoint(campi[1].substring(6));
							if(sottoconto == Globs.DEF_INT) {
								Globs.mexbox(context, "Attenzione", "Errore lettura codice clifor alla riga " + (x+1) + " del file!", JOptionPane.ERROR_MESSAGE);
								// Skipped lines do not reach x++, so the row number in later
								// messages does not advance for them.
								continue;
							}
							
							// The client or supplier must already exist. Its mastro, conto and
							// company name fill the movement, so the Clienti or Fornitori archive
							// has to be imported first.
							MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, codetype, sottoconto), true);
							if(clifor == null) {
								Globs.mexbox(context, "Attenzione", "Cliente / Fornitore inesistente alla riga " + (x+1) + " del file!", JOptionPane.ERROR_MESSAGE);
								continue;
								
							}
							// Spaces are removed before parsing, and each amount is compared with
							// DEF_DOUBLE to tell whether it is present.
							Double impdare = Globs.chartodouble(campi[5].replaceAll(" ", ""));
							Double impavere = Globs.chartodouble(campi[6].replaceAll(" ", ""));

							if(impdare.equals(Globs.DEF_DOUBLE) && impavere.equals(Globs.DEF_DOUBLE)) {
								Globs.mexbox(context, "Attenzione", "Errore lettura codice clifor alla riga " + (x+1) + " del file!", JOptionPane.ERROR_MESSAGE);
								continue;
							}
							
							tab.values.put("movcon_date", regcon_date);
							tab.values.put("movcon_num", regcon_num);
							// Incremented only for lines that got past the checks above, so
							// skipped lines leave no gap in the numbering.
							tab.values.put("movcon_riga", ++movcon_riga);
							tab.values.put("movcon_dtcompetenza", regcon_date);
							tab.values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
							tab.values.put("movcon_conto", clifor.getInt("clifor_conto"));
							tab.values.put("movcon_sottoconto", sottoconto);				
							tab.values.put("movcon_descsottoconto", clifor.getString("clifor_ragsoc")); 
							tab.values.put("movcon_causconta", "AP");
							// sezione: 0 = dare, 1 = avere
							if(!impdare.equals(Globs.DEF_DOUBLE)) {
								tab.values.put("movcon_sezione", 0);
								tab.values.put("movcon_importo", impdare);
							}
							else if(!impavere.equals(Globs.DEF_DOUBLE)) {
								tab.values.put("movcon_sezione", 1);
								tab.values.put("movcon_importo", impavere);
							}

							// The document reference uses code "FD" for clients and "FA" for
							// suppliers, a fixed date and the account code as its number.
							if(codetype.equals(Clifor.TYPE_CLI)) {
								tab.values.put("movcon_rifdoccode", "FD");
								tab.values.put("movcon_rifdocdate", "2016-12-31");
								tab.values.put("movcon_rifdocnum", sottoconto);
								tab.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
							}
							else {
								tab.values.put("movcon_rifdoccode", "FA");
								tab.values.put("movcon_rifdocdate", "2016-12-31");
								tab.values.put("movcon_rifdocnum", sottoconto);
								tab.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
							}
							tab.values.put("movcon_typepartita", 0);
							
							// Account type 0 for clients and 1 for suppliers.
							if(codetype.equals(Clifor.TYPE_CLI)) {
								tab.values.put("movcon_tipoconto", 0);
							}
							else
								tab.values.put("movcon_tipoconto", 1);
							
							tab.values.put("movcon_noteriga", Globs.DEF_STRING);
							
							// The movement key is registration date, number and row, so a new run
							// with the same files meets the rows of the earlier run and triggers
							// the duplicate prompt.
							tab.where.put("movcon_date", regcon_date);
							tab.where.put("movcon_num", regcon_num);
							tab.where.put("movcon_riga", movcon_riga);


						}
						
						// The same action state machine as importazione, here used only by balance
						// rows, since customer lines leave the loop through continue.
						if(action == -1 || action == 0 || action == 2) {
							if(tab.insert(Globs.DB_INS) == false) {
								Object[] opt = {"  Sostituisci  ", "  Sostituisci Tutto  ", "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
								action = Globs.optbox(context, "Attenzione", "Record della riga " + x + " già esistente:\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if(action == 0 || action == 1)
									tab.insert(Globs.DB_ALL);
								else if(action == 4)
									return Globs.RET_CANCEL;
							}
						}
						else if(action == 1) {
							tab.insert(Globs.DB_ALL);
						}
						else if(action == 3) {
							tab.insert(Globs.DB_INS);
						}
						else if(action == 4) {
							return Globs.RET_CANCEL;
						}

						x ++;
					}
					
					// After the last line the pending customer record is written with the same
					// duplicate handling, as no further header line will trigger it.
					if(filename.equalsIgnoreCase("Clienti.csv") || filename.equalsIgnoreCase("Fornitori.csv")) {
						if(action == -1 || action == 0 || action == 2) {
							if(tab.insert(Globs.DB_INS) == false) {
								Object[] opt = {"  Sostituisci  ", "  Sostituisci Tutto  ", "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
								action = Globs.optbox(context, "Attenzione", "Record della riga " + x + " già esistente:\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if(action == 0 || action == 1)
									tab.insert(Globs.DB_ALL);
								else if(action == 4)
									return Globs.RET_CANCEL;
							}
						}
						else if(action == 1) {
							tab.insert(Globs.DB_ALL);
						}
						else if(action == 3) {
							tab.insert(Globs.DB_INS);
						}
						else if(action == 4) {
							return Globs.RET_CANCEL;
						}
					}

				} catch (IOException e){
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (RuntimeException e){
					e.printStackTrace();
					return Globs.RET_ERROR;
				}
	   	    	return Globs.RET_OK;
	   		}

	   		@Override
	   		public void done() {
	   			setMessage(3, null);
	   			dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
	   			String str_time = "Inizio = " + dt_iniz + "\n" + "Fine = " + dt_fine;

				try {
					// get() returns the string from doInBackground; only the three RET constants
					// lead to a commit or a rollback.
					String ret = (String) get();
					if(ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione", "Operazione completata con successo!\n\n" + str_time, JOptionPane.INFORMATION_MESSAGE);
						Database.setCommit(conn, true);
					}
					else if(ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.WARNING_MESSAGE);
						Database.setRollback(conn);
					}
					else if(ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					}
					// As in importazione, the file is closed only when get() returned normally.
					if(raf != null)
						raf.close();

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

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

		// As in importazione, the worker is started later on the event dispatch thread and true is
		// returned at once.
		MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}


	@Override
	public void initialize() {

	    // baseform owns the toolbar, the progress panel and panel_corpo, which every component
	    // below is added to. The TBListener passed here receives the toolbar clicks.
	    baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
	    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));

		MyPanel panel_cartella = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), "Percorso archivi");
		// The browse button and the path label share one centered row; the label starts empty,
		// which checkDati treats as no folder.
		btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png", "Sfoglia...", null, 0);
		lbl_pathfile = new MyLabel(panel_cartella, 1, 70, "", 0, Globs.LBL_BORD_1, false);

		MyPanel panel_archivio = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), "Scelta archivio");
		lbl_vett.put("imparc", new MyLabel(panel_archivio, 1, 25, "Archivi da importare", null, null));
		// The combo starts with only a placeholder item. The browse listener replaces it once a
		// folder with Clienti.csv is accepted.
		cmb_vett.put("imparc", new MyComboBox(panel_archivio, 35, new String[] {"Seleziona una cartella"}, false));

	    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		// Stored under the same key "imparc" as the label and the combo, but in btn_vett, which
		// settaeventi reads to attach the import action.
		btn_vett.put("imparc", new MyButton(baseform.panel_corpo, 1, 13, "toolbar\\ok_verde.png", "Elabora", "Importa gli archivi selezionati", 10));
	}

	@Override
	public void finalize() {
		// When the toolbar's exit button is disabled, nothing is torn down and the screen stays
		// open.
		if(baseform.getToolBar().btntb_exit.isEnabled() == false) return;
		System.out.println("Uscita " + gl.applic);
		// A screen opened in a dialog disposes that dialog; otherwise its tab is removed from the
		// main tab set.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else {
			Main.tabprog.remove(context);
		}

		if (gest_table != null) gest_table.finalize();
    	baseform.getToolBar().finalize();
		// The connection closes only after the toolbar and table helper have been finalized,
		// because both were built with it.
		Globs.DB.disconnetti(conn, false);
		// context and baseform are cleared last, after every step above that still needs them.
		context = null;
		baseform = null;
	}
}
