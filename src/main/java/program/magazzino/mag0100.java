package program.magazzino;
import java.awt.Container;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Casrit;
import program.db.DatabaseActions;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Effett;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Movmag;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Popup_Stampa;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.dotmatrix.StampaAghi;
import program.macellazione.GlobsMac;

public class mag0100 extends Application {

	private static final long serialVersionUID = 1L;

	public Connection conn = null;
	public ResultSet clifor = null;
	private Integer TESDOC_TYPE = 2;
	
	private MyTextField txt_tesdoc_code = null;
	
	private MyLabel lbl_imponibile_doc = null;
	private MyLabel lbl_imposta_doc = null;
	private MyLabel lbl_totale_doc = null;
	private MyLabel lbl_nettopag_doc = null;

	private MyTextField txt_numprotiva = null;
	private MyTextField txt_dateregiva = null;

	private MyTableCorpoModel table_corpo_model = null;
	public MyTablePiedeModel table_piede_model = null;
	public MyTableEffettModel table_effetti_model = null;
	private MyLabel lbl_effetti_descpag = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;
	private MyTableCencosModel table_cencos_model = null;
	private MyTableCasritModel table_casrit_model = null;

	public Doc_Form baseform = null;
	private Gest_Table gest_table = null;

	private Print_Export export = null;
	
	/**
	 * Starts with zero permits, so a thread that acquires it blocks until MyTaskAghi.done()
	 * releases it at the end of printing.
	 */
	private final Semaphore semaphore = new Semaphore(0);

	private ArrayList<MyHashMap> vett_titposs = null;
	
	private Gest_Mag gestmag = null;
	private Gest_Eff gesteff = null;
	private Gest_Casrit gestcpr = null;

	
	/**
	 * Loads one document into the form. The constructor runs on the calling thread and clears
	 * every field and table first, so values from a previous document never stay on screen while
	 * the load runs.
	 */
	class MyTaskDati extends SwingWorker<Object, Object> {
	
		private MyHashMap row = null;
		private int openmode = Globs.MODE_VIS;
		private boolean settaval = false;
		private int fattel_status = -1;	
		private boolean checkfine = false;

		public MyTaskDati(MyHashMap row, int openmode, boolean settaval) {
			this.row = row;
			this.openmode = openmode;
			this.settaval = settaval;

			if (Globs.TYPEPROGRESS == 0) {
				if (row != null) {
					if (baseform.progress != null) {
						// The progress window appears only after Globs.DELAYPROGRESS. If the task
						// has already set checkfine by then, nothing is shown, so short loads do
						// not flash it.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
				            @Override
				            public void run() {
				            	// Visualizzo MyProgress solo se il task NON e' gia' terminato!
	                            if (!checkfine) {
	                                baseform.progress.init(0, 100, 0, true);
	                                baseform.progress.setmex(2, "Attendere...");
	                                baseform.progress.setmex(1, "Caricamento dati documento...");
	                            }
				            }
				        }, Globs.DELAYPROGRESS);
					}
				}				
			}
			
			// Eseguo con i dati in tabella...
			if (baseform.stato_lista == true) {
				// The list table is disabled and keeps focus while the document loads, so no other
				// row can be chosen mid-load.
				Globs.setPanelCompEnabled(baseform.gest_table, false);
				baseform.setFocus(baseform.gest_table.getTable());
			}

			((MyLabel) lbl_vett.get("clifor_ragind")).setText(Globs.DEF_STRING);
			((MyLabel) lbl_vett.get("clifor_ragpiva")).setText(Globs.DEF_STRING);
			((MyLabel) lbl_vett.get("clifor_ragcf")).setText(Globs.DEF_STRING);
			((MyLabel) lbl_vett.get("clifor_email_gen")).setText(Globs.DEF_STRING);
			
			txt_dateregiva.setMyText(Globs.DEF_STRING);
			txt_numprotiva.setText(Globs.DEF_STRING);
			((MyLabel) lbl_vett.get("infotes_chkftel")).setText(Globs.DEF_STRING);
			((MyLabel) lbl_vett.get("infotes_chkftel")).setForeground(gc.vettcol.getColor("tabcol_colfg_label"));
			Globs.setPanelCompVisible(((Container) pnl_vett.get("pnl_chkftel")), false);

			table_corpo_model.delAllRow();
			table_piede_model.delAllRow();
			vett_titposs = new ArrayList<>();

			table_effetti_model.delAllRow();
			((MyTextField) txt_vett.get("effett_abi")).setText(Globs.DEF_STRING);
			((MyTextField) txt_vett.get("effett_cab")).setText(Globs.DEF_STRING);
			lbl_effetti_descpag.setText(Globs.DEF_STRING);

			table_cencos_model.delAllRow();
			table_cencos_conti_model.delAllRow();

			table_casrit_model.delAllRow();

			// Totals are reset to zero. They are recomputed only when the body rows are loaded
			// again.
			lbl_imponibile_doc.setText("0.00");
			lbl_imposta_doc.setText("0.00");
			lbl_totale_doc.setText("0.00");
			lbl_nettopag_doc.setText("0.00");
		}

		@Override
		protected String doInBackground() {
			publish("Caricamento dati documento...");

			// When puli is true nothing is read, and the form stays in the cleared state set by
			// the constructor.
			if (baseform.puli == false) {
				
				ResultSet ivamov = null;
				ResultSet movmag = null;
				ResultSet effett = null;
				ResultSet casritmov = null;

				try {
					// Carico l'anagrafica da cui al documento, se applicabile...
					if (row.getInt("tesdoc_typesogg").equals(0) || row.getInt("tesdoc_typesogg").equals(1)) {
						// A linked record exists only for subject types 0 and 1. Any other type
						// leaves clifor null, which later skips proposing ABI/CAB.
						clifor = Clifor.findrecord(conn, row.getInt("tesdoc_typesogg"), row.getInt("tesdoc_cliforcode"));
					}
					else {
						clifor = null;
					}

					// Cerco il movimento iva collegato
					ivamov = Ivamov.findrecord(conn, row.getString("tesdoc_codregiva"), row.getString("tesdoc_dtregcon"), null, row.getInt("tesdoc_numregcon"),	null);
					if (ivamov != null) {
						txt_dateregiva.setMyText(ivamov.getString("ivamov_dateregiva"));
						txt_numprotiva.setText(ivamov.getString("ivamov_numregiva"));
					}

					// Controllo lo stato della fattura elettronica del documento...
					if (gestmag != null && gestmag.tabdoc != null) {
						// The electronic invoice state is checked only when the document type has
						// an electronic code, the subject is type 0 and tabdoc_typedoc is 4, 7 or
						// 8. Otherwise fattel_status stays -1.
						if (
							!gestmag.tabdoc.getString("tabdoc_ftelcodedoc").isEmpty() &&	// Deve essere previsto il tipo documento per la FatturaElettronica.
							row.getInt("tesdoc_typesogg").equals(0) &&
							(
								gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) || 
								gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) || 
								gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)
							)
						) {
							// Controllo lo stato nell'archivio delle fatture elettroniche...
							MyHashMap keys = new MyHashMap();
							keys.put("arcfel_doccode", row.getString("tesdoc_code"));
							keys.put("arcfel_docdate", row.getDateDB("tesdoc_date"));
							keys.put("arcfel_docnum", row.getInt("tesdoc_num"));
							keys.put("arcfel_docgroup", row.getString("tesdoc_group"));
							keys.put("arcfel_clifortype", row.getInt("tesdoc_typesogg"));
							keys.put("arcfel_cliforcode", row.getInt("tesdoc_cliforcode"));
							fattel_status = Fattel.check_arcfel(context, conn, gl, keys);							
						}
					}

					// Ora raccolgo i dati del corpo documento.
					movmag = Movmag.findrecord(conn, row.getString("tesdoc_codmovmag"), row.getString("tesdoc_code"), row.getDateDB("tesdoc_date"), row.getInt("tesdoc_num"),
							row.getString("tesdoc_group"), row.getInt("tesdoc_typesogg"), row.getInt("tesdoc_cliforcode"), null);
					// The body rows must be added before calcola_piede_doc(), because the footer
					// is computed from them.
					if (gestmag != null) gestmag.add_movmag_RS(movmag, true, true, false, null, null, null, null, null, null, null, false); // Valorizzo anche la tabella del corpo

					if (gestmag != null) {
						gestmag.calcola_piede_doc();
						// The footer is then matched with the linked VAT movement. A null ivamov
						// is passed through as is.
						gestmag.set_piede_ivamov(ivamov); // setto anche piede...
					}

					// Raccolgo i titoli posseduti su questo documento (solo se attiva questa opzione)
					if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltitposs")) {
						// Only the code and group are bound as parameters. Date, number and
						// subject values are placed straight into the text.
						String query = "SELECT * FROM titoliposstes"
								+ " LEFT JOIN titolipossrif ON titolipossrif_id = titoliposstes_id"
								+ " WHERE titolipossrif_rifdoccode = ?"
								+ " AND " + "titolipossrif_rifdocdate" + " = '" + row.getDateDB("tesdoc_date") + "'"
								+ " AND " + "titolipossrif_rifdocnum" + " = " + row.getInt("tesdoc_num")
								+ " AND " + "titolipossrif_rifdocgroup" + " = ?"
								+ " AND " + "titolipossrif_clifortype" + " = " + row.getInt("tesdoc_typesogg")
								+ " AND " + "titolipossrif_cliforcode" + " = " + row.getInt("tesdoc_cliforcode")
								+ " ORDER BY " + "titoliposstes_dtinsert";
						try (PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
							ps.setString(1, row.getString("tesdoc_code"));
							ps.setString(2, row.getString("tesdoc_group"));
							vett_titposs = DatabaseActions.getArrayListFromRS(ps.executeQuery(), null, true);
						}
						if (vett_titposs != null) {
							for (int x=0; x<vett_titposs.size(); x++) {
								// Rows read from the database are marked oldrow, so they can be
								// told apart from rows added afterwards.
								vett_titposs.get(x).put("oldrow", true);
							}							
						}
					}
					
					// Carico i movimenti collegati alla registrazione contabile presente nel documento...
					if (Globs.checkNullEmptyDate(row.getDateDB("tesdoc_dtregcon")) == false && row.getInt("tesdoc_numregcon").equals(Globs.DEF_INT) == false) {
						casritmov = Casritmov.findrecord(conn,	row.getDateDB("tesdoc_dtregcon"), row.getInt("tesdoc_numregcon"), null);
						gestcpr.add_casrit_RS(casritmov, true, false, null, null);
					}

					// Ora carico i dati degli effetti.
					// Controllo se risultano effetti gia' presenti su questo documento...
					effett = Effett.findrecord(conn, txt_tesdoc_code.getText(), ((MyTextField) txt_vett.get("tesdoc_date")).getDateDB(),
							((MyTextField) txt_vett.get("tesdoc_num")).getInt(), ((MyTextField) txt_vett.get("tesdoc_group")).getText(),
							null, TESDOC_TYPE, ((MyTextField) txt_vett.get("tesdoc_cliforcode")).getInt());
					if (effett != null) {
						// Come prima cosa mi informo sul tipo importo sul documento...										
						Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
						if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
							typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
						}
						MyHashMap newval = new MyHashMap();
						newval.put("effetti_typeimpdoc", typeimptot);
						gesteff.add_effett_RS(effett, true, newval);
						// ABI/CAB are taken from the first stored effect.
						if (effett.first() == true) {
							((MyTextField) txt_vett.get("effett_abi")).setMyText(effett.getString("effett_abi"));
							((MyTextField) txt_vett.get("effett_cab")).setMyText(effett.getString("effett_cab"));
						}
					}
					else {
						// Se non presenti, li genero dal pagamento del documento...
						gesteff.add_effett_vett(txt_tesdoc_code.getText(), ((MyTextField) txt_vett.get("tesdoc_codpag")).getText(), ((MyTextField) txt_vett.get("tesdoc_date")).getText(), 
								gestmag.calcola_piede_netpag(true), gestmag.calcola_piede_totiva());
						// Appena creati, carico i dati dell'anagrafica per proporre l'ABI/CAB...
						if (clifor != null) {
							((MyTextField) txt_vett.get("effett_abi")).setMyText(clifor.getString("clifor_abi"));
							((MyTextField) txt_vett.get("effett_cab")).setMyText(clifor.getString("clifor_cab"));
						}
					}

					table_cencos_conti_model.initRows();
				}
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				finally {
					// Every result set opened above is closed here, even after an SQLException. A
					// failure to close is only printed.
					try {
						if (ivamov != null) ivamov.close();
						if (movmag != null) movmag.close();
						if (effett != null) effett.close();
						if (casritmov != null) casritmov.close();
					}
					catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			// RET_OK is returned even when an SQLException was reported above.
			return Globs.RET_OK;
		}

	}

	/**
	 * Prints the selected list rows on the dot-matrix printer, then shows the print dialog in
	 * done().
	 */
	class MyTaskAghi extends SwingWorker<Object, Object> {
		
		private ArrayList<MyHashMap> vett_tesdoc_print = null;
		private StampaAghi sa = null;

		public MyTaskAghi() {		
			// Stampo solo le righe selezionate nella tabella
			int[] sel_rows = baseform.gest_table.getTable().getSelectedRows();
			vett_tesdoc_print = new ArrayList<>();
			for (int idxrow = 0; idxrow < sel_rows.length; idxrow++) {
				// Each selected row is cloned, so later changes to the table model do not alter
				// what is printed.
				vett_tesdoc_print.add((MyHashMap) gest_table.getModel().getRowAt(sel_rows[idxrow]).clone());
			}
			
            if (Globs.TYPEPROGRESS == 0) {
            	if (baseform.progress != null) {
            		baseform.progress.init(0, 100, 0, false);
            	}
            }
		}
		
		@Override
		protected String doInBackground() {
			
			try {
				// With no selection the task returns RET_NODATA, and done() then shows no dialog.
				if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0) return Globs.RET_NODATA;

				if (Globs.TYPEPROGRESS == 0) publish("Stampa documento...");
				else if (Globs.TYPEPROGRESS == 1) publish("Stampa documento...");

				// lancio la stampa...
				sa = new StampaAghi(context, conn, gl);
				boolean print = sa.print(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, null, vett_tesdoc_print, baseform.progress);
				
				// Se errore, esco e basta...
				if (print == false) return Globs.RET_ERROR;
			}
			catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
			}			
			// After an exception has been reported, this is still reached and RET_OK is returned.
			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			if (Globs.TYPEPROGRESS == 0) {
				if (baseform.progress != null) {
					baseform.progress.finish();
				}
			}

			try {
				table_piede_model.fireTableDataChanged();
				// The cast is to String because doInBackground always returns one of the
				// Globs.RET_ codes.
				String ret = (String) get();

				if (ret.equalsIgnoreCase(Globs.RET_OK)) {
					// The dialog opens only on RET_OK. Confirming it leads to the certificate
					// print, and cancelling shows a warning.
					boolean valoresel = Popup_Stampa.showDialog(gl.applic, "Stampa", null, sa.getCommands(), null, null, export.numcopies);
					
					if (valoresel == true) {
						// STAMPA EFFETTUATA...
						try {
							// If the GlobsMac class cannot be loaded, the error is swallowed and
							// printing ends without a certificate.
							GlobsMac.stampaCertificato(conn, context, gl, sa.getVettcapi(), null, true);							
						}
						catch (NoClassDefFoundError e) {}
					}
					else {
						Globs.mexbox(context, "Attenzione", "Stampa annullata!",  JOptionPane.WARNING_MESSAGE);
					}
				}		
			}
			catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
			catch (CancellationException e) {
				Globs.gest_errore(context, e, true, false);
			}
			catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			}
			finally {
				// Se attesa sblocco...
				if (semaphore != null && semaphore.hasQueuedThreads() == true) {
					// Sblocco...
					semaphore.release();					
				}
			
				// Riabilito l'esecuzione del task d'ainserimento nella gestione tabella!
				if (gest_table.task_updlist != null) gest_table.task_updlist.setPause(false);
			}
		}			

		@Override
		protected void process(List<Object> messages) {
			// process() may run after the form is gone, so a null baseform ends it.
			if (baseform == null) return;

			try {
				// Messages are shown only for progress type 0. Other types ignore them here.
				if (Globs.TYPEPROGRESS != 0) return;

				if (baseform.progress != null) {
					for (int num=0; num<messages.size(); num++) {
						baseform.progress.setmex(1, (String) messages.get(num));
					}							
				}
			}
			catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}

}
