package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag1400 extends Application {

	//==================================================== ATTRIBUTI IMPL
	public Connection conn = null;
	private String WHERE = null;

	private boolean verificagiac = false;

	// COSTANTI
	private static int GIACMAG_PRINT = 0;

	// COMPONENTI VARIE

	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;

	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	// TABELLE INTERNE
	private MyTableInput tablerifprez = null;

	//==================================================== ATTRIBUTI UTIL
	public Lis_Form baseform = null;
	private Print_Export export = null;

	//==================================================== CLASSI INTERNE
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	//==================================================== METODI ABSTRACT
	@Override
	public Boolean stampa(String destin) {
		// preparazione generale
		if (!checkDati())
			return false;
		// settaggio generale
		export = new Print_Export(null, context, gl);
		// Header setup and file setup must both succeed before any background work starts. If
		// either fails, nothing is opened or started.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;

		// The progress bar starts indeterminate. It is set again once the row count is known.
		baseform.progress.init(0, 100, 0, true);

		// qui si definisce il thread e lo si attiva
		class MyTask extends SwingWorker<Object, Object> {
			//attributi
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private ArrayList<String> fixcols = null;
        	//variabili locali
        	private String coordi_code;
        	private String coordi_appl;
        	private Connection conn_giacuff;
        	private ResultSet coordi_ff;
        	private ResultSet coordi_ct;
        	private ResultSet coordi_cc;
        	private ResultSet coordi_cr;
        	private ResultSet coordi_cf;
        	private String CT_VAR_1;
        	private String CT_VAR_2;
        	private String CT_VAR_3;
        	private String CC_DESCRIGA;
        	private String CC_GIACUM;
        	private Double CC_GIACATT;
        	private Double CC_GIACINIZ;
        	private Double CC_ORDINATO;
        	private Double CC_IMPEGNATO;
        	private Double CC_DISPONIB;
        	private Double CC_SCORTAMIN;
        	private Double CC_MARGINE;
        	private Double CC_GIACPEZATT;
        	private Double CC_GIACPEZINIZ;
        	private Double CC_PEZORDFOR;
        	private Double CC_PEZIMPCLI;
        	private Double CC_PEZDISP;
        	private Double CC_QTAACQ;
        	private Double CC_QTAVEN;
        	private Double CC_QTARESIFOR;
        	private Double CC_QTARESICLI;
        	private Double CC_QTAINPROD;
        	private Double CC_QTADAPROD;
        	private Double CC_QTACALI;
        	private Double CC_QTAAUMEN;
        	private Double CC_QTASCARTI;
        	private Double CC_VALACQ;
        	private Double CC_VALVEN;
        	private Double CC_VALRESIFOR;
        	private Double CC_VALRESICLI;
        	private Double CC_VALINPROD;
        	private Double CC_VALDAPROD;
        	private Double CC_VALCALI;
        	private Double CC_VALAUMEN;
        	private Double CC_VALSCARTI;
        	private Double CC_UNITACQ;
        	private Double CC_UNITVEN;
        	private Double CC_UNITRESIFOR;
        	private Double CC_UNITRESICLI;
        	private Double CC_UNITINPROD;
        	private Double CC_UNITDAPROD;
        	private Double CC_UNITCALI;
        	private Double CC_UNITAUMEN;
        	private Double CC_UNITSCARTI;
        	private Double CC_VALUNIT;
        	private Double CC_VALATT_TOT;
        	private Double CC_VALINIZ_TOT;
        	private Double CC_INDROTAZ;
        	private Double CC_GIACATT_UFF; // in caso di differenze col saldo magazzino delle ufficio
        	private Double CR_GIACATT;
        	private Double CR_GIACINIZ;
        	private Double CR_ORDINATO;
        	private Double CR_IMPEGNATO;
        	private Double CR_DISPONIB;
        	private Double CR_SCORTAMIN;
        	private Double CR_MARGINE;
        	private Double CR_GIACPEZATT;
        	private Double CR_GIACPEZINIZ;
        	private Double CR_PEZORDFOR;
        	private Double CR_PEZIMPCLI;
        	private Double CR_PEZDISP;
        	private Double CR_QTAACQ;
        	private Double CR_QTAVEN;
        	private Double CR_INDROTAZ;
        	private Double CR_VALACQ;
        	private Double CR_VALVEN;
        	private Double CR_VALATT_UNIT;
        	private Double CR_VALINIZ_UNIT;
        	private Double CR_VALATT_TOT;
        	private Double CR_VALINIZ_TOT;
        	private MyHashMap CF_VALUES;

        	MyTask() {
        		coordi_code = baseform.getToolBar().coordi_code;
        		coordi_appl = gl.applic;
        		// This second connection exists because conn is kept busy by the streaming result
        		// set for the whole loop. Every per-row lookup (stock check, price-list lookup)
        		// and the stock precalculation use it, and done() closes it.
        		conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
        		coordi_ff =  null;
        		coordi_ct = null;
        		coordi_cc = null;
        		coordi_cr = null;
        		coordi_cf = null;
        		CT_VAR_1 = Globs.DEF_STRING;
        		CT_VAR_2 = Globs.DEF_STRING;
        		CT_VAR_3 = Globs.DEF_STRING;
        		CC_DESCRIGA = Globs.DEF_STRING;
        		CC_GIACUM = Globs.DEF_STRING;
        		CC_GIACATT = Globs.DEF_DOUBLE;
        		CC_GIACINIZ = Globs.DEF_DOUBLE;
        		CC_ORDINATO = Globs.DEF_DOUBLE;
        		CC_IMPEGNATO = Globs.DEF_DOUBLE;
        		CC_DISPONIB = Globs.DEF_DOUBLE;
        		CC_SCORTAMIN = Globs.DEF_DOUBLE;
        		CC_MARGINE = Globs.DEF_DOUBLE;
        		CC_GIACPEZATT = Globs.DEF_DOUBLE;
        		CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
        		CC_PEZORDFOR = Globs.DEF_DOUBLE;
        		CC_PEZIMPCLI = Globs.DEF_DOUBLE;
        		CC_PEZDISP = Globs.DEF_DOUBLE;
        		CC_QTAACQ = Globs.DEF_DOUBLE;
        		CC_QTAVEN = Globs.DEF_DOUBLE;
        		CC_QTARESIFOR = Globs.DEF_DOUBLE;
        		CC_QTARESICLI = Globs.DEF_DOUBLE;
        		CC_QTAINPROD = Globs.DEF_DOUBLE;
        		CC_QTADAPROD = Globs.DEF_DOUBLE;
        		CC_QTACALI = Globs.DEF_DOUBLE;
        		CC_QTAAUMEN = Globs.DEF_DOUBLE;
        		CC_QTASCARTI = Globs.DEF_DOUBLE;
        		CC_VALACQ = Globs.DEF_DOUBLE;
        		CC_VALVEN = Globs.DEF_DOUBLE;
        		CC_VALRESIFOR = Globs.DEF_DOUBLE;
        		CC_VALRESICLI = Globs.DEF_DOUBLE;
        		CC_VALINPROD = Globs.DEF_DOUBLE;
        		CC_VALDAPROD = Globs.DEF_DOUBLE;
        		CC_VALCALI = Globs.DEF_DOUBLE;
        		CC_VALAUMEN = Globs.DEF_DOUBLE;
        		CC_VALSCARTI = Globs.DEF_DOUBLE;
        		CC_UNITACQ = Globs.DEF_DOUBLE;
        		CC_UNITVEN = Globs.DEF_DOUBLE;
        		CC_UNITRESIFOR = Globs.DEF_DOUBLE;
        		CC_UNITRESICLI = Globs.DEF_DOUBLE;
        		CC_UNITINPROD = Globs.DEF_DOUBLE;
        		CC_UNITDAPROD = Globs.DEF_DOUBLE;
        		CC_UNITCALI = Globs.DEF_DOUBLE;
        		CC_UNITAUMEN = Globs.DEF_DOUBLE;
        		CC_UNITSCARTI = Globs.DEF_DOUBLE;
        		CC_VALUNIT = Globs.DEF_DOUBLE;
        		CC_VALATT_TOT = Globs.DEF_DOUBLE;
        		CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
        		CC_INDROTAZ = Globs.DEF_DOUBLE;
        		CC_GIACATT_UFF = Globs.DEF_DOUBLE;
        		CR_GIACATT = Globs.DEF_DOUBLE;
        		CR_GIACINIZ = Globs.DEF_DOUBLE;
        		CR_ORDINATO = Globs.DEF_DOUBLE;
        		CR_IMPEGNATO = Globs.DEF_DOUBLE;
        		CR_DISPONIB = Globs.DEF_DOUBLE;
        		CR_SCORTAMIN = Globs.DEF_DOUBLE;
        		CR_MARGINE = Globs.DEF_DOUBLE;
        		CR_GIACPEZATT = Globs.DEF_DOUBLE;
        		CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
        		CR_PEZORDFOR = Globs.DEF_DOUBLE;
        		CR_PEZIMPCLI = Globs.DEF_DOUBLE;
        		CR_PEZDISP = Globs.DEF_DOUBLE;
        		CR_QTAACQ = Globs.DEF_DOUBLE;
        		CR_QTAVEN = Globs.DEF_DOUBLE;
        		CR_INDROTAZ = Globs.DEF_DOUBLE;
        		CR_VALACQ = Globs.DEF_DOUBLE;
        		CR_VALVEN = Globs.DEF_DOUBLE;
        		CR_VALATT_UNIT = Globs.DEF_DOUBLE;
        		CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
        		CR_VALATT_TOT = Globs.DEF_DOUBLE;
        		CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
        		CF_VALUES = new MyHashMap();
        	}
			@Override
		    protected String doInBackground() {
			    try {
			    	setta_filtri(null);
				    // preparazione generale dati
				    st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// lettura dei record in streaming
					st.setFetchSize(Integer.MIN_VALUE);

				    // istanzio il listener per poter interrompere eventualmente l'elaborazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// A second click after cancelling is ignored. The listener also
							// removes itself once the user confirms, so the dialog cannot
							// reappear.
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement interrupts the running query or the
								// stream. The loop then sees isCancel() and returns RET_CANCEL. An
								// SQLException that reaches the worker after this point still
								// returns RET_ERROR.
								st.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, false);
							}
						}
					});
					// precalcolo delle giacenze
			    	String ret1 = calcola_giacenze_mag(conn_giacuff, GIACMAG_PRINT);
			    	if (!ret1.equals(Globs.RET_OK))
			    		return ret1;
		    		// costruisco la queri
					fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = Globs.DEF_STRING;
					// The ORDER BY must match the grouping chosen in printraggr. The change
					// detection below compares only consecutive rows, so a group split by the sort
					// order would print its header and subtotal more than once. If neither
					// ordering column is selected, orderby stays empty for indexes 0 and 1.
					if (cmb_vett.get("printraggr").getSelectedIndex() == 0) {
						if (getOrderByCol().contains("giacen_codepro")) {
							orderby = "giacen_codepro ASC,giacen_codedep ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
						else if (getOrderByCol().contains("anapro_descript")) {
							orderby = "anapro_descript ASC,giacen_codedep ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
					}
					else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) {
						if (getOrderByCol().contains("giacen_codepro")) {
							orderby = "giacen_codedep ASC,giacen_codepro ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
						else if (getOrderByCol().contains("anapro_descript")) {
							orderby = "giacen_codedep ASC,anapro_descript ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
					}
					else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) {
						// This prefix ends with a comma. It is used as-is only when
						// getOrderByCol() contains neither giacen_codepro nor anapro_descript.
						orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
						if (getOrderByCol().contains("giacen_codepro")) {
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,giacen_codedep ASC,giacen_codepro ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
						else if (getOrderByCol().contains("anapro_descript")) {
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,giacen_codedep ASC,anapro_descript ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
					}
					String groupby = Globs.DEF_STRING;
					// il totcount si abilita solo per il tipo stampa 0
					boolean abil_totcount = true;
					// Only tipostampa 0 requests the total-count column. Index 2 falls through the
					// tot_row branches below and keeps the tot_row value already on export.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
						abil_totcount = false;
					}
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, abil_totcount);
					setMessage(1, "Esecuzione Query...");
					// The query runs on its own thread and the worker waits on join(). The cancel
					// button calls st.cancel() from the event thread, which can then interrupt a
					// long executeQuery. SQL errors raised here are reported inside the thread, so
					// rs_dati stays null and the worker returns RET_NODATA rather than RET_ERROR.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							}
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// This first next() positions the cursor on row one before the loop, because
					// totcount and the header fields are read from that row. The loop therefore
					// tests isAfterLast() and moves forward only at its bottom. Reordering these
					// steps would skip or duplicate the first record.
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					// prelevo le coordinate
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

	                // The fixed section is filled from the first row, which is already current,
	                // before the header is written.
	                setta_dati(coordi_ff);
					export.scrivi_fissi(); // stampa solo intestazione

					// si scrive il totale rows
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						// totcount exists only when the query was built with abil_totcount true,
						// which means tipostampa 0. Other print types set tot_row to 0, and that
						// switches the progress messages to show product code and description
						// instead of a percentage.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0, export.tot_row, 0, false);
					}
					else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						export.tot_row = 0;
						baseform.progress.init(0, export.tot_row, 0, true);
					}

					//=========================== inizio stampa corpo
					ResultSetMetaData rsmd = null;
					rsmd = export.rs_dati.getMetaData();

					String save_change = Globs.DEF_STRING;
					String save_depos = Globs.DEF_STRING;
					// Each iteration prints one stock row. In text and HTML mode the row is dumped
					// column by column. Otherwise group headers and subtotals are written when the
					// grouping key changes, and calcola_righe then produces the detail line and
					// adds to the totals.
					while (!export.rs_dati.isAfterLast()) {
						// se c'è stata la cancel esco
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						// avanzo la riga corrente
						export.cur_row++;
						//indico la riga corrente
						if (export.tot_row > 0) {
							baseform.progress.setval(export.cur_row);
							setMessage(2, (export.cur_row * 100) / export.tot_row + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						}
						else {
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("giacen_codepro") + " - " + export.rs_dati.getString("anapro_descript"));
						}

						// ho tutti i dati prelevati, li stampo
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// The CSV header line is written only when expcolcsv is set, and only
							// before the first data row.
							if (export.cur_row == 1 && export.expcolcsv) {
								// scrive una volta sola l'intestazione csv
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									// cambio la cella solo se non sono all'ultimo righo
									if (x != rsmd.getColumnCount() -1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// scrivo il dato
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								// cambio la cella solo se non sono all'ultimo righo
								if (x != rsmd.getColumnCount() -1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							// Flushing after each line keeps the writer's buffer small while the
							// rows are streamed.
							export.linetext.flush(); // serve per il buffer di memoria
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// In HTML mode the header row is always written on row one; there is
							// no option flag as in CSV. Values are appended without escaping.
							if (export.cur_row == 1) {
								// scrive una volta sola l'intestazione
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							// scrivo il dato
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush(); // serve per il buffer di memoria
						}
						else {
							// inizializzo le variabili di campo calcolato
							CT_VAR_1 = Globs.DEF_STRING;
							CT_VAR_2 = Globs.DEF_STRING;
							CT_VAR_3 = Globs.DEF_STRING;

							String tmp_desc = export.rs_dati.getString("anapro_descript");
							if (tmp_desc == null)
								tmp_desc = Globs.STR_NODATA;

							// This is the default detail description (code - description). The
							// branches below may overwrite it based on deposit, size and colour.
							CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " - " + tmp_desc;
							if (cmb_vett.get("printraggr").getSelectedIndex() == 0) {
								String anapro_descript = export.rs_dati.getString("anapro_descript");
								if (anapro_descript == null)
									anapro_descript = Globs.STR_NODATA;
								// descrizione riga
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
									// An empty size and colour marks the row as a deposit-level
									// line, so the line shows the deposit instead of the product.
									if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
										if (export.rs_dati.getString("tabdepos_descript") != null)
											CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript");
										else
											CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA;
									}
									else {
										// With no size or colour filter entered, only the size and
										// colour are shown, as sub-lines under the product header.
										// When a filter is set, the line repeats the product code
										// with size and colour in brackets.
										if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
											if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag") + " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
											else if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag");
											}
											else if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
										}
										else {
											CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " (" + export.rs_dati.getString("giacen_codetag") + " - " + export.rs_dati.getString("giacen_codecol") + ")" + " - " + tmp_desc;
										}
									}
								}
								else {
									CC_DESCRIGA = "Tutti i depositi";
								}
								// controllo il cambio di prodotto
								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("giacen_codepro"))) {
									save_change = export.rs_dati.getString("giacen_codepro");
									// chiudo la precedente riga di totale
									// e apro una nuova
									if (export.cur_row > 1)
										scrivi_riepil();
	            					// istanzio la nuova
	            					CT_VAR_1 = export.rs_dati.getString("giacen_codepro") + " - " + anapro_descript;
	            					if (coordi_ct != null) {
		                				setta_dati(coordi_ct);
		                                export.scrivi_ciclici(coordi_ct);
	            					}
								}
							}
							else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) {
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
									// Here the group key is the deposit code, so the ORDER BY must
									// put giacen_codedep first for subtotals to be correct.
									if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("giacen_codedep"))) {
										save_change = export.rs_dati.getString("giacen_codedep");
	            						// chiudo la precedente riga di totale
	            						// e apro una nuova
	            						if (export.cur_row > 1)
	            							scrivi_riepil();
	            						// istanzio la nuova
	                    				if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
	                    					CT_VAR_1 = "Deposito non specificato";
	                    				}
	                    				else {
	                    					CT_VAR_1 = export.rs_dati.getString("giacen_codedep") + " - " + export.rs_dati.getString("tabdepos_descript");
	                    				}
	            						if (coordi_ct != null) {
	                						setta_dati(coordi_ct);
	                                        export.scrivi_ciclici(coordi_ct);
	            						}
									}
									if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) || !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
										if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
											if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag") + " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
											else if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag");
											}
											else if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
										}
										else {
											CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " (" + export.rs_dati.getString("giacen_codetag") + " - " + export.rs_dati.getString("giacen_codecol") + ")" + " - " + tmp_desc;
										}
									}
								}
								else {
									// In the synthetic deposit view everything is one group. The
									// header is written once at row one, and no scrivi_riepil()
									// happens until the final subtotal after the loop.
									CT_VAR_1 = "Tutti i depositi";
									// la testata si scrive solo alla prima riga
									if (coordi_ct != null && export.cur_row == 1) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							}
							else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) {
								// The category key joins the three category codes. When the first
								// one is null the key stays empty. With the comparison below, all
								// such rows then fall into one "not specified" group after the
								// first row.
								String curcat = "";
								if (export.rs_dati.getString("catpro1.catprod_code") != null)
									curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");
								// A change of category writes the subtotal of the previous
								// category before the new header, in the same way as the product
								// and deposit groupings.
								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(curcat)) {
									save_change = curcat;
									// chiudo la precedente riga di totale
									// e apro una nuova
									if (export.cur_row > 1)
										scrivi_riepil();
	            					// istanzio la nuova
	                				CT_VAR_1 = "Categoria non specificata";
	                				if (export.rs_dati.getString("catpro1.catprod_code") != null)
	                					CT_VAR_1 = "Categoria " + export.rs_dati.getString("catpro1.catprod_code") + " - " + export.rs_dati.getString("catpro1.catprod_descript");
	                				if (export.rs_dati.getString("catpro2.catprod_code") != null)
	                					CT_VAR_2 = export.rs_dati.getString("catpro2.catprod_code") + " - " + export.rs_dati.getString("catpro2.catprod_descript");
	                				if (export.rs_dati.getString("catpro3.catprod_code") != null)
	                					CT_VAR_3 = export.rs_dati.getString("catpro3.catprod_code") + " - " + export.rs_dati.getString("catpro3.catprod_descript");
	                				
	            					if (coordi_ct != null) {
	                					setta_dati(coordi_ct);
	                                    export.scrivi_ciclici(coordi_ct);
	            					}
	    						}
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
									// Inside a category, a sub-header is written each time the
									// deposit changes. save_depos is never reset on a category
									// change, so a new category that starts with the same deposit
									// as the previous one gets no deposit sub-header.
									if ((export.cur_row == 1 && save_depos.isEmpty()) || !save_depos.equals(export.rs_dati.getString("giacen_codedep"))) {
										// The category variables are cleared so that this
										// sub-header shows only the indented deposit label.
										CT_VAR_1 = Globs.DEF_STRING;
										CT_VAR_2 = Globs.DEF_STRING;
										CT_VAR_3 = Globs.DEF_STRING;
										save_depos = export.rs_dati.getString("giacen_codedep");
    									if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
    										CT_VAR_1 = "   -Deposito non specificato";
    									}
    									else {
    										CT_VAR_1 = "   -" +  export.rs_dati.getString("giacen_codedep") + " - " + export.rs_dati.getString("tabdepos_descript");
    									}
    									if (coordi_ct != null) {
        	                				setta_dati(coordi_ct);
        	                                export.scrivi_ciclici(coordi_ct);
    									}
									}
									if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) || !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
										if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
											if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag") + " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
											else if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag");
											}
											else if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
										}
										else {
											CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " (" + export.rs_dati.getString("giacen_codetag") + " - " + export.rs_dati.getString("giacen_codecol") + ")" + " - " + tmp_desc;
										}
									}
								}
							}
							// ho finito con le condizioni di controllo, calcolo ora le righe
							calcola_righe();
						}

						// passo al prossimo record
						export.rs_dati.next();
					}
					// stampo l'ultima e la totalizzazione generale
	            	if (coordi_cr != null) {
          				setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
	            	}
					// totalizzazione finale
	            	if (coordi_cf != null) {
          				setta_dati(coordi_cf);
                        export.scrivi_ciclici(coordi_cf);
	            	}
					export.lastpage = true;
					export.scrivi_fissi(); // stampa solo intestazione finale
			    }
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_CANCEL;
				}
			    // ret is RET_OK unless the cancel handler switched it to RET_CANCEL.
			    return ret;
			}
			/**
			 * done() runs on the event thread. It closes the second connection, the result set and
			 * the statement before reading the worker result, and then always calls end_doc with
			 * an outcome code.
			 */
			@Override
			protected void done() {
				setMessage(3, null);
					try {
						Globs.DB.disconnetti(conn_giacuff, false);
						if (export.rs_dati != null)
							export.rs_dati.close();
						if (st != null)
							st.close();
						// get() rethrows what doInBackground threw. Cancellation and interruption
						// map to RET_CANCEL, other failures to RET_ERROR.
						String ret = (String) get();
						export.end_doc(ret);
					}
					catch (ExecutionException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					}
					catch (CancellationException e) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					}
					catch (InterruptedException e) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					}
					catch (SQLException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					}
			}

			/**
			 * Writes the running group subtotal and then sets the group accumulators back to zero
			 * for the next group. CR_INDROTAZ is not among the fields reset here.
			 */
			private void scrivi_riepil() {
  				//========================== precedenti totalizzazioni
     			// scrivo il riepilogo del ciclico
            	if (coordi_cr != null) {
  					setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
            	}
            	CR_GIACATT = Globs.DEF_DOUBLE;
            	CR_GIACINIZ = Globs.DEF_DOUBLE;
            	CR_ORDINATO = Globs.DEF_DOUBLE;
            	CR_IMPEGNATO = Globs.DEF_DOUBLE;
            	CR_SCORTAMIN = Globs.DEF_DOUBLE;
            	CR_GIACPEZATT = Globs.DEF_DOUBLE;
            	CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
            	CR_PEZORDFOR = Globs.DEF_DOUBLE;
            	CR_PEZIMPCLI = Globs.DEF_DOUBLE;
            	CR_PEZDISP = Globs.DEF_DOUBLE;
            	CR_QTAACQ = Globs.DEF_DOUBLE;
            	CR_QTAVEN = Globs.DEF_DOUBLE;
            	CR_DISPONIB = Globs.DEF_DOUBLE;
            	CR_MARGINE = Globs.DEF_DOUBLE;
            	CR_VALACQ = Globs.DEF_DOUBLE;
            	CR_VALVEN = Globs.DEF_DOUBLE;
            	CR_VALATT_UNIT = Globs.DEF_DOUBLE;
            	CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
            	CR_VALATT_TOT = Globs.DEF_DOUBLE;
            	CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
			}

			/**
			 * Builds the detail values for the current row, applies the filters the SQL cannot
			 * express, prints the detail line when required, and adds to the group and grand
			 * totals. Every CC_ field is reset first, so a value cannot carry over from the
			 * previous row when a division below is skipped.
			 */
			private void calcola_righe() throws SQLException {
    			// calcolo il margine
            	CC_GIACUM = Globs.DEF_STRING;
        		CC_GIACATT = Globs.DEF_DOUBLE;
        		CC_GIACINIZ = Globs.DEF_DOUBLE;
        		CC_ORDINATO = Globs.DEF_DOUBLE;
        		CC_IMPEGNATO = Globs.DEF_DOUBLE;
        		CC_DISPONIB = Globs.DEF_DOUBLE;
        		CC_SCORTAMIN = Globs.DEF_DOUBLE;
        		CC_MARGINE = Globs.DEF_DOUBLE;
        		CC_GIACPEZATT = Globs.DEF_DOUBLE;
        		CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
        		CC_PEZORDFOR = Globs.DEF_DOUBLE;
        		CC_PEZIMPCLI = Globs.DEF_DOUBLE;
        		CC_PEZDISP = Globs.DEF_DOUBLE;
        		CC_QTAACQ = Globs.DEF_DOUBLE;
        		CC_QTAVEN = Globs.DEF_DOUBLE;
        		CC_QTARESIFOR = Globs.DEF_DOUBLE;
        		CC_QTARESICLI = Globs.DEF_DOUBLE;
        		CC_QTAINPROD = Globs.DEF_DOUBLE;
        		CC_QTADAPROD = Globs.DEF_DOUBLE;
        		CC_QTACALI = Globs.DEF_DOUBLE;
        		CC_QTAAUMEN = Globs.DEF_DOUBLE;
        		CC_QTASCARTI = Globs.DEF_DOUBLE;
        		CC_VALACQ = Globs.DEF_DOUBLE;
        		CC_VALVEN = Globs.DEF_DOUBLE;
        		CC_VALRESIFOR = Globs.DEF_DOUBLE;
        		CC_VALRESICLI = Globs.DEF_DOUBLE;
        		CC_VALINPROD = Globs.DEF_DOUBLE;
        		CC_VALDAPROD = Globs.DEF_DOUBLE;
        		CC_VALCALI = Globs.DEF_DOUBLE;
        		CC_VALAUMEN = Globs.DEF_DOUBLE;
        		CC_VALSCARTI = Globs.DEF_DOUBLE;
        		CC_UNITACQ = Globs.DEF_DOUBLE;
        		CC_UNITVEN = Globs.DEF_DOUBLE;
        		CC_UNITRESIFOR = Globs.DEF_DOUBLE;
        		CC_UNITRESICLI = Globs.DEF_DOUBLE;
        		CC_UNITINPROD = Globs.DEF_DOUBLE;
        		CC_UNITDAPROD = Globs.DEF_DOUBLE;
        		CC_UNITCALI = Globs.DEF_DOUBLE;
        		CC_UNITAUMEN = Globs.DEF_DOUBLE;
        		CC_UNITSCARTI = Globs.DEF_DOUBLE;
        		CC_VALUNIT = Globs.DEF_DOUBLE;
        		CC_VALATT_TOT = Globs.DEF_DOUBLE;
        		CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
        		CC_INDROTAZ = Globs.DEF_DOUBLE;
        		
        		CC_GIACATT = export.rs_dati.getDouble("giacen_giacatt");
        		CC_GIACINIZ = export.rs_dati.getDouble("giacen_giaciniz");
        		CC_ORDINATO = export.rs_dati.getDouble("giacen_qtaordfor");
        		CC_IMPEGNATO = export.rs_dati.getDouble("giacen_qtaimpcli");
        		CC_SCORTAMIN = export.rs_dati.getDouble("giacen_scortamin");
        		CC_GIACPEZATT = export.rs_dati.getDouble("giacen_giacpezatt");
        		CC_GIACPEZINIZ = export.rs_dati.getDouble("giacen_giacpeziniz");
        		CC_PEZORDFOR = export.rs_dati.getDouble("giacen_pezordfor");
        		CC_PEZIMPCLI = export.rs_dati.getDouble("giacen_pezimpcli");
        		CC_QTAACQ = export.rs_dati.getDouble("giacen_qtaacq");
        		CC_QTAVEN = export.rs_dati.getDouble("giacen_qtaven");
        		CC_QTARESIFOR = export.rs_dati.getDouble("giacen_qtaresifor");
        		CC_QTARESICLI = export.rs_dati.getDouble("giacen_qtaresicli");
        		CC_QTAINPROD = export.rs_dati.getDouble("giacen_qtainprod");
        		CC_QTADAPROD = export.rs_dati.getDouble("giacen_qtadaprod");
        		CC_QTACALI = export.rs_dati.getDouble("giacen_qtacali");
        		CC_QTAAUMEN = export.rs_dati.getDouble("giacen_qtaaumen");
        		CC_QTASCARTI = export.rs_dati.getDouble("giacen_qtascarti");
        		CC_VALACQ = export.rs_dati.getDouble("giacen_valacq");
        		CC_VALVEN = export.rs_dati.getDouble("giacen_valven");
        		CC_VALRESIFOR = export.rs_dati.getDouble("giacen_valresifor");
        		CC_VALRESICLI = export.rs_dati.getDouble("giacen_valresicli");
        		CC_VALINPROD = export.rs_dati.getDouble("giacen_valinprod");
        		CC_VALDAPROD = export.rs_dati.getDouble("giacen_valdaprod");
        		CC_VALCALI = export.rs_dati.getDouble("giacen_valcali");
        		CC_VALAUMEN = export.rs_dati.getDouble("giacen_valaumen");
        		CC_VALSCARTI = export.rs_dati.getDouble("giacen_valscarti");
        		// contravaloro
        		CC_VALUNIT = getValUnit(export.rs_dati);
    			//calcolo alcune giacenze: disponibilità, margine(=giacatt+ordinato-impegnato-scortamin)
    			CC_DISPONIB = Globs.DoubleRound(CC_GIACATT + CC_ORDINATO - Math.abs(CC_IMPEGNATO),3);
    			CC_PEZDISP = Globs.DoubleRound(CC_GIACPEZATT + CC_PEZORDFOR - Math.abs(CC_PEZIMPCLI),3);
    			CC_MARGINE = Globs.DoubleRound(CC_GIACATT + CC_ORDINATO - CC_IMPEGNATO - CC_SCORTAMIN,3);
    			// Stock value = chosen unit price × quantity, rounded to 3 decimals. Example: 2.5
    			// × 8 = 20.0.
    			CC_VALATT_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACATT,3);
    			CC_VALINIZ_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACINIZ,3);
				// This is cleared on every row. It holds the second connection's figure only when
				// the stock check below finds a difference.
				CC_GIACATT_UFF = Globs.DEF_DOUBLE;
        		
	            // calcolo i costi unitari
        		if (!CC_QTAACQ.equals(Globs.DEF_DOUBLE))        			
    				CC_UNITACQ = Globs.DoubleRound(CC_VALACQ / CC_QTAACQ,3);
    		        if (!CC_QTAVEN.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITVEN = Globs.DoubleRound(CC_VALVEN / CC_QTAVEN,3);
    		        if (!CC_QTARESIFOR.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITRESIFOR = Globs.DoubleRound(CC_VALRESIFOR / CC_QTARESIFOR,3);
    		        if (!CC_QTARESICLI.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITRESICLI = Globs.DoubleRound(CC_VALRESICLI / CC_QTARESICLI,3);
    		        if (!CC_QTAINPROD.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITINPROD = Globs.DoubleRound(CC_VALINPROD / CC_QTAINPROD,3);
    		        if (!CC_QTADAPROD.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITDAPROD = Globs.DoubleRound(CC_VALDAPROD / CC_QTADAPROD,3);
    		        if (!CC_QTACALI.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITCALI = Globs.DoubleRound(CC_VALCALI / CC_QTACALI,3);
    		        if (!CC_QTAAUMEN.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITAUMEN = Globs.DoubleRound(CC_VALAUMEN / CC_QTAAUMEN,3);
    		        if (!CC_QTASCARTI.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITSCARTI = Globs.DoubleRound(CC_VALSCARTI / CC_QTASCARTI,3);
    		        // calcolo l'indrotaz
    		        if (!CC_GIACATT.equals(Globs.DEF_DOUBLE)) {
    		        	CC_GIACUM = export.rs_dati.getString("anapro_unitamis");
    		        	CC_INDROTAZ = Globs.DoubleRound(CC_QTAVEN / CC_GIACATT,3);
    		        }
					
    		    // controllo i filtri non ottenibili dalla query
    			if (cmb_vett.get("sottoscorta").isVisible() && cmb_vett.get("sottoscorta").getSelectedIndex() > 0) {
    				if (cmb_vett.get("sottoscorta").getSelectedIndex() == 1) {
    					if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) > 0)
    						return;
    				}
    				else if (cmb_vett.get("sottoscorta").getSelectedIndex() == 2) {
    					if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) != 0)
    						return;
    				}
    				else if (cmb_vett.get("sottoscorta").getSelectedIndex() == 3) {
    					if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) >= 0)
    						return;
    				}
    			}
    			// controllo la posizione del magazzino se non si tratta di una stampa aggregata
    			if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
    				boolean check_giac = false;
    				// With verificagiac set, a row is printed only when the stock read through the
    				// second connection differs from this row's stock, and the other figure is
    				// shown in CC_GIACATT_UFF. Rows missing from the second connection are not
    				// printed either.
    				if (verificagiac) {
						ResultSet giacuff = Giacen.findrecord(conn_giacuff, export.rs_dati.getString("giacen_codepro"), export.rs_dati.getString("giacen_codedep"), export.rs_dati.getString("giacen_codetag"), export.rs_dati.getString("giacen_codecol"));
						if (giacuff != null) {
							// controllo sulla giacenza preliminare
							if (!CC_GIACATT.equals(giacuff.getDouble("giacen_giacatt"))) {
								CC_GIACATT_UFF = giacuff.getDouble("giacen_giacatt");
								check_giac = true;
							}
							giacuff.close();
						}
    				}
    				else {
    					check_giac = true;
    				}
    				if (check_giac) {
		    			if (coordi_cc != null) {
				            setta_dati(coordi_cc);
				            export.scrivi_ciclici(coordi_cc);
		    			}
    				}
    			}

    			boolean calctot = true;
				// se è la stampa raggruppata per taglia devo controllare il resultset
				if (chk_vett.get("raggrtaglia").isSelected()) {
					if (!export.rs_dati.getString("giacen_codetag").isEmpty() || !export.rs_dati.getString("giacen_codecol").isEmpty()) {
						if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
							calctot = false;
						}
					}
				}

				if (calctot) {
					CR_GIACATT += CC_GIACATT;
					CR_GIACINIZ += CC_GIACINIZ;
					CR_ORDINATO += CC_ORDINATO;
					CR_IMPEGNATO += CC_IMPEGNATO;
					CR_SCORTAMIN += CC_SCORTAMIN;
					CR_GIACPEZATT += CC_GIACPEZATT;
					CR_GIACPEZINIZ += CC_GIACPEZINIZ;
					CR_PEZORDFOR += CC_PEZORDFOR;
					CR_PEZIMPCLI += CC_PEZIMPCLI;
					CR_PEZDISP += CC_PEZDISP;
					CR_QTAACQ += CC_QTAACQ;
					CR_QTAVEN += CC_QTAVEN;
					CR_DISPONIB += CC_DISPONIB;
					CR_MARGINE += CC_MARGINE;
					CR_VALACQ += CC_VALACQ;
					CR_VALVEN += CC_VALVEN;
					CR_VALATT_TOT += CC_VALATT_TOT;
					CR_VALINIZ_TOT += CC_VALINIZ_TOT;
					// ricalcolo i prezzi unitari
					if (!CR_GIACATT.equals(Globs.DEF_DOUBLE))        			
						CR_VALATT_UNIT = Globs.DoubleRound(CR_VALATT_TOT / CR_GIACATT,4);
					if (!CR_GIACINIZ.equals(Globs.DEF_DOUBLE))        			
						CR_VALINIZ_UNIT = Globs.DoubleRound(CR_VALINIZ_TOT / CR_GIACINIZ,4);
					// aggiorno i totali finali
					CF_VALUES.put("CF_GIACATT", CF_VALUES.getDouble("CF_GIACATT") + CC_GIACATT);
					CF_VALUES.put("CF_GIACINIZ", CF_VALUES.getDouble("CF_GIACINIZ") + CC_GIACINIZ);
					CF_VALUES.put("CF_GIACPEZATT", CF_VALUES.getDouble("CF_GIACPEZATT") + CC_GIACPEZATT);
					CF_VALUES.put("CF_GIACPEZINIZ", CF_VALUES.getDouble("CF_GIACPEZINIZ") + CC_GIACPEZINIZ);
					CF_VALUES.put("CF_PEZORDFOR", CF_VALUES.getDouble("CF_PEZORDFOR") + CC_PEZORDFOR);
					CF_VALUES.put("CF_PEZIMPCLI", CF_VALUES.getDouble("CF_PEZIMPCLI") + CC_PEZIMPCLI);
					CF_VALUES.put("CF_VALATT_TOT", CF_VALUES.getDouble("CF_VALATT_TOT") + CC_VALATT_TOT);
					CF_VALUES.put("CF_VALINIZ_TOT", CF_VALUES.getDouble("CF_VALINIZ_TOT") + CC_VALINIZ_TOT);
					// ricalcolo i prezzi unitari
					if (!CF_VALUES.getDouble("CF_GIACATT").equals(Globs.DEF_DOUBLE))        			
						CF_VALUES.put("CF_VALATT_UNIT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALATT_TOT") / CF_VALUES.getDouble("CF_GIACATT"),4));
					if (!CF_VALUES.getDouble("CF_GIACINIZ").equals(Globs.DEF_DOUBLE))        			
						CF_VALUES.put("CF_VALINIZ_UNIT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALINIZ_TOT") / CF_VALUES.getDouble("CF_GIACINIZ"),4));
				}
			}
			
			/**
			 * Returns the unit price from the first selected reference row that yields a non-zero
			 * price, following the table order. A zero price falls through to the next selected
			 * row. If none match, or rs is null, the result is 0. Indexes 3 and 4 always give 0.
			 * Indexes 5 to 9 read the listed price of the product from the named price list
			 * through the second connection.
			 */
			private Double getValUnit(ResultSet rs) {
				Double tmp_valunit = Globs.DEF_DOUBLE;
				if (rs == null)
					return tmp_valunit;
				try {
					for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
						if (row.getBoolean("rifprez_sel")) {
							if (row.getInt("rifprez_idx").equals(0))
								tmp_valunit = rs.getDouble("giacen_ultprezacq");
							else if (row.getInt("rifprez_idx").equals(1))
								tmp_valunit = rs.getDouble("giacen_ultprezven");
							else if (row.getInt("rifprez_idx").equals(2))
								tmp_valunit = rs.getDouble("giacen_costoiniz");
							else if (row.getInt("rifprez_idx").equals(3)) {
								tmp_valunit = Globs.DEF_DOUBLE;
							}
							else if (row.getInt("rifprez_idx").equals(4))
								tmp_valunit = Globs.DEF_DOUBLE;
							else if (row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9))
								if (!row.getString("rifprez_codlis").isEmpty()) {
									// A selected price-list row with an empty list code is
									// skipped.
									ResultSet listin = Listin.findrecord(conn_giacuff, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
									if (listin != null) {
										tmp_valunit = listin.getDouble("listin_prezatt");
										listin.close();
									}
								}
						}
						if (!tmp_valunit.equals(Globs.DEF_DOUBLE))
							return tmp_valunit;
					}
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
				return tmp_valunit;
			}

			/* "Funzione per settare le variabili" */
			public void setta_dati(ResultSet rs_coordi) {

				try {
					// ricerco il tipo di oggetto
					String param = "";
					// The cursor returns to the first record on each call, because the same
					// coordinate result set is reused for every group and detail line.
					rs_coordi.first();
			        while (!rs_coordi.isAfterLast()) {
			        	// setto la variabile corrente
			        	String valore = "";
			        	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {		            
			        		// setto i ogni ciclo il parametro corrente
			        		param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {
								// se è un oggetto variabile
								if (param.equalsIgnoreCase("DATAINIZ")) {
				                	// The start and end dates depend on the print type. For
				                	// tipostampa 0 they stay empty.
				                	if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
				                		valore = txt_vett.get("dtlastinve").getText();
				                	else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
				                		valore = txt_vett.get("docdateiniz").getText();
								}
								else if (param.equalsIgnoreCase("DATAFINE")) {
				                	if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
				                		valore = txt_vett.get("perdatefine").getText();
				                	else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
				                		valore = txt_vett.get("docdatefine").getText();
								}
								else if (param.equalsIgnoreCase("DATAINVE")) {
				                	valore = txt_vett.get("dtlastinve").getText();
								}
								else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
									valore = lbl_codedep_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
									valore = lbl_codedep_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
									valore = lbl_codepro_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
									valore = lbl_codepro_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("FF_DTSTAMPA")) {
									valore = txt_vett.get("dtstampa").getText();
								}
								else if (param.equalsIgnoreCase("CT_VAR_1")) {
									valore = CT_VAR_1;
								}
								else if (param.equalsIgnoreCase("CT_VAR_2")) {
									valore = CT_VAR_2;
								}
								else if (param.equalsIgnoreCase("CT_VAR_3")) {
									valore = CT_VAR_3;
								}
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
				                	valore = String.valueOf(export.cur_row);
								}
								else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
									valore = CC_DESCRIGA;
								}
								else if (param.equalsIgnoreCase("CC_GIACUM")) {
									valore = CC_GIACUM;
								}
								else if (param.equalsIgnoreCase("CC_GIACATT")) {
				                	valore = CC_GIACATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACINIZ")) {
				                	valore = CC_GIACINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_ORDINATO")) {
				                	valore = CC_ORDINATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_IMPEGNATO")) {
				                	valore = CC_IMPEGNATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_DISPONIB")) {
				                	valore = CC_DISPONIB.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_SCORTAMIN")) {
				                	valore = CC_SCORTAMIN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_MARGINE")) {
				                	valore = CC_MARGINE.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACPEZATT")) {
				                	valore = CC_GIACPEZATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACPEZINIZ")) {
				                	valore = CC_GIACPEZINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_PEZORDFOR")) {
				                	valore = CC_PEZORDFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_PEZIMPCLI")) {
				                	valore = CC_PEZIMPCLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_PEZDISP")) {
				                	valore = CC_PEZDISP.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAACQ")) {
				                	valore = CC_QTAACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAVEN")) {
				                	valore = CC_QTAVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTARESIFOR")) {
				                	valore = CC_QTARESIFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTARESICLI")) {
				                	valore = CC_QTARESICLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAINPROD")) {
				                	valore = CC_QTAINPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTADAPROD")) {
				                	valore = CC_QTADAPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTACALI")) {
				                	valore = CC_QTACALI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAAUMEN")) {
				                	valore = CC_QTAAUMEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTASCARTI")) {
				                	valore = CC_QTASCARTI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALACQ")) {
				                	valore = CC_VALACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALVEN")) {
				                	valore = CC_VALVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALRESIFOR")) {
				                	valore = CC_VALRESIFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALRESICLI")) {
				                	valore = CC_VALRESICLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALINPROD")) {
				                	valore = CC_VALINPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALDAPROD")) {
				                	valore = CC_VALDAPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALCALI")) {
				                	valore = CC_VALCALI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALAUMEN")) {
				                	valore = CC_VALAUMEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALSCARTI")) {
				                	valore = CC_VALSCARTI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITACQ")) {
				                	valore = CC_UNITACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITVEN")) {
				                	valore = CC_UNITVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITRESIFOR")) {
				                	valore = CC_UNITRESIFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITRESICLI")) {
				                	valore = CC_UNITRESICLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITINPROD")) {
				                	valore = CC_UNITINPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITDAPROD")) {
				                	valore = CC_UNITDAPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITCALI")) {
				                	valore = CC_UNITCALI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITAUMEN")) {
				                	valore = CC_UNITAUMEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITSCARTI")) {
				                	valore = CC_UNITSCARTI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_INDROTAZ")) {
				                	valore = CC_INDROTAZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALUNIT")) {
				                	valore = CC_VALUNIT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALATT_TOT")) {
				                	valore = CC_VALATT_TOT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALINIZ_TOT")) {
				                	valore = CC_VALINIZ_TOT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACATT_UFF")) {
				                	valore = CC_GIACATT_UFF.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACATT")) {
				                	valore = CR_GIACATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACINIZ")) {
				                	valore = CR_GIACINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_ORDINATO")) {
				                	valore = CR_ORDINATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_IMPEGNATO")) {
				                	valore = CR_IMPEGNATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_DISPONIB")) {
				                	valore = CR_DISPONIB.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_SCORTAMIN")) {
				                	valore = CR_SCORTAMIN.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_MARGINE")) {
				                	valore = CR_MARGINE.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACPEZATT")) {
				                	valore = CR_GIACPEZATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACPEZINIZ")) {
				                	valore = CR_GIACPEZINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_PEZORDFOR")) {
				                	valore = CR_PEZORDFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_PEZIMPCLI")) {
				                	valore = CR_PEZIMPCLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_PEZDISP")) {
				                	valore = CR_PEZDISP.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_QTAACQ")) {
				                	valore = CR_QTAACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_QTAVEN")) {
				                	valore = CR_QTAVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALACQ")) {
				                	valore = CR_VALACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALVEN")) {
				                	valore = CR_VALVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_INDROTAZ")) {
				                	valore = CR_INDROTAZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALATT_UNIT")) {
				                	valore = CR_VALATT_UNIT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALINIZ_UNIT")) {
				                	valore = CR_VALINIZ_UNIT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALATT_TOT")) {
				                	valore = CR_VALATT_TOT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALINIZ_TOT")) {
				                	valore = CR_VALINIZ_TOT.toString();
				                }
				                                				                
				                // particolare
				                else if (param.equalsIgnoreCase("CF_TOTMAGMAN")) {
				                	valore = txt_vett.get("totmagman").getDouble().toString();
				                }
				                
				                else if (CF_VALUES.containsKey(param)) {
				                	valore = String.valueOf(CF_VALUES.get(param));
				                }
				
							}
				            else {
				            	// Data fields are read by column name from the current report row.
				            	// The name in coordi_param must therefore exist in the query
				            	// result, or getString fails and the rest of the section is not
				            	// filled.
				            	valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
				            }

							// setto la variabile sul tombolo corrente
				            if (rs_coordi.getInt("coordi_type") == 1) // testate
				            	export.vettdf.put(param, valore);
				            else                        // dettagli
				            	export.vettdc.put(param, valore);
			        	}

		                // al prossimo coordi
		                rs_coordi.next();
			        }
			        return;

				}
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return;
			}

			/**
			 * Mode 0 to 2 set one of the progress messages, mode 3 closes the progress display,
			 * and other values are ignored.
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

		};
		final MyTask taskprint = new MyTask();
		// chiamo la procedura di output
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;

	}

}
