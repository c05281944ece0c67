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
import program.db.DatabaseActions;
import program.db.aziendali.Barcode;
import program.db.aziendali.Tabiva;
import program.db.generali.Flussi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyComboBox;
import program.vari.Main;

public class lis5500 extends Application {

	public Connection conn = null;

	private String WHERE = null;
	
	public Lis_Form baseform = null;
	private Popup_Flussi pop_flussi = null;


	class MyFocusListener implements FocusListener {
		
		@Override
		public void focusGained(FocusEvent arg0) {
		}
		
		@Override
		public void focusLost(FocusEvent arg0) {
			// campi di testo
			settaText(arg0.getComponent());
		}
	}
	

	public boolean gen_telematico() {
		
		if (!checkDati()) {
			return false;
		}
		
		baseform.progress.init(0, 100, 0, true);
		
		// flussi
		String flussi_code = null;
		String flussi_appl = null;
		String flussi_pathfile = null;
			
		// parametri
		MyHashMap parapps = Parapps.findrecord(gl.applic);
		if (parapps!=null) {
			flussi_code = parapps.getString("parapps_layout");
			flussi_appl = gl.applic;
			flussi_pathfile = parapps.getString("parapps_pathfile");
		}
		// Opens the export dialog, prefilled with the layout and path last saved for this
		// application; closing or cancelling it ends the progress bar with no export.
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", flussi_code, flussi_appl, flussi_pathfile);
		if ((pop_flussi==null) || !pop_flussi.ret) {
			baseform.progress.finish();
			return false;
		}
		MyHashMap values = new MyHashMap();
		values.put("parapps_layout",pop_flussi.flussi_code);
		values.put("parapps_pathfile",pop_flussi.lbl_pathfile.getText());
		// The chosen layout and path are saved before the export, so they are kept even if the
		// export fails.
		Parapps.setRecord(context,gl.applic,values);
		
		
		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;

			private String query = "";
			private String ret = Globs.RET_OK;
			
			// controllo record
			private String CC_CODEPRO = Globs.DEF_STRING;
			private Double CC_PRELISTIN = Globs.DEF_DOUBLE;
			private Double CC_PRENETTO = Globs.DEF_DOUBLE;
			private Double CC_PRELORDO = Globs.DEF_DOUBLE;
			private Double CC_PREIVA = Globs.DEF_DOUBLE;
			private String CC_BARCODE_1 = Globs.DEF_STRING;
			private String CC_BARCODE_2 = Globs.DEF_STRING;
			private String CC_BARCODE_3 = Globs.DEF_STRING;


			@Override
			protected String doInBackground() {

				int totrecords = 0;
				
				try {
					setta_filtri(null);
					
					// query per estrarre i dati
					ArrayList<String> fixcols = new ArrayList<>(); 
					fixcols.add("*");
					String flussi_code = pop_flussi.getCode();
					String flussi_applic = pop_flussi.getApplic();
					query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					if (query==null) {
						return Globs.RET_NODATA;
					}
					setMessage(1,"Esecuzione Query...");

					// A scrollable result set is required: the row count is read by moving to the
					// last row and back to the first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Listeners from previous runs are removed first, so one click never cancels
					// an earlier statement or asks for confirmation twice.
					ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
					for (ActionListener act : actionListeners) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, opt, opt[1]);
							if (retmsg!=JOptionPane.YES_OPTION) {
								return;
							}
							// The listener detaches itself once confirmed, so further clicks do
							// nothing while the statement is being cancelled.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});
					
					// The query runs on its own thread so that the cancel button can call
					// st.cancel on the same statement; join waits for it to end either way.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								pop_flussi.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					// After a cancel the query may end with an error or no result, so the cancel
					// flag is checked before the result set is examined.
					t.join();

					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					if (pop_flussi.rs_dati==null) {
						return Globs.RET_NODATA;
					}
					if (!pop_flussi.rs_dati.first()) {
						return Globs.RET_NODATA;
					}
					
					// cerca record fissi testata
					Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
					
					// cerca campi ciclici record
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
					if (flussi_cc==null) {
						return Globs.RET_ERROR;
					}
					
					// cerca record fissi fine record
					Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
					
					// cerca record fissi footer
					Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
					
					// cerca tutti i campi fissi prima dei dati
					ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
					setta_flussi(flussi_ff);

					// scrive i record fissi
					pop_flussi.scrivi_fissi();

					pop_flussi.rs_dati.last();
					totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					pop_flussi.rs_dati.first();
					String currdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
					ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
					while (!pop_flussi.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						// totrecords is at least 1 here, because first() succeeded, so the
						// division cannot be by zero.
						setMessage(0,(pop_flussi.rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+pop_flussi.rs_dati.getRow()+" di "+totrecords);
						
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
							// inserisce nomi colonne
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x)!=null) {
									pop_flussi.linetext.write(rsmd.getColumnName(x));
								}
								if (x!=rsmd.getColumnCount()-1) {
									pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
								}
							}
							pop_flussi.add_rigafile();
						}
						
						// Rows without a product code are skipped and still advance the cursor, so
						// the loop always moves forward.
						if (pop_flussi.rs_dati.getString("anapro_code")==null) {
							pop_flussi.rs_dati.next();
							continue;
						}
						
						// The code and barcodes are reset for every row, so values from the
						// previous product are never written for this one.
						CC_CODEPRO = Globs.DEF_STRING;
						CC_BARCODE_1 = Globs.DEF_STRING;
						CC_BARCODE_2 = Globs.DEF_STRING;
						CC_BARCODE_3 = Globs.DEF_STRING;
						if (((MyComboBox) cmb_vett.get("typecodepro")).getSelectedIndex()==0) {
							// codice prodotto
							CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_code");
						} else if (((MyComboBox) cmb_vett.get("typecodepro")).getSelectedIndex()==1) {
							// codice riferimento o primo barcode
							if (!pop_flussi.rs_dati.getString("anapro_riforn").isEmpty()) {
								CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_riforn");
							}
							ResultSet barcode = Barcode.findrecord(conn, pop_flussi.rs_dati.getString("anapro_code"), null);
							if (barcode!=null) {
								if (!barcode.getString("barcode_barcode").isEmpty()) {
									CC_CODEPRO = barcode.getString("barcode_barcode");
								}
							}
						} else if (((MyComboBox) cmb_vett.get("typecodepro")).getSelectedIndex()==2) {
							// primo barcode e lista barcode successivi per campi ciclici
							if (!pop_flussi.rs_dati.getString("anapro_riforn").isEmpty()) {
								CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_riforn");
							}
							ResultSet barcode = Barcode.findrecord(conn, pop_flussi.rs_dati.getString("anapro_code"), null);
							if (barcode!=null) {
								while (!barcode.isAfterLast()) {
									// The first non-empty barcode replaces the supplier reference
									// as the product code; the barcode rows from 1 to 3 feed the
									// cyclic barcode fields, and further rows are ignored.
									if (barcode.isFirst() && !barcode.getString("barcode_barcode").isEmpty()) {
										CC_CODEPRO = barcode.getString("barcode_barcode");
									}
									if (barcode.getRow()==1) {
										CC_BARCODE_1 = barcode.getString("barcode_barcode");
									} else if (barcode.getRow()==2) {
										CC_BARCODE_2 = barcode.getString("barcode_barcode");
									} else if (barcode.getRow()==3) {
										CC_BARCODE_3 = barcode.getString("barcode_barcode");
									}
									barcode.next();
								}
								barcode.close();
							}
							// With no supplier reference and no barcode, the product's own code is
							// used for this choice, unlike the second choice, which leaves such
							// rows out.
							if (CC_CODEPRO.isEmpty()) {
								CC_CODEPRO = pop_flussi.rs_dati.getString("anapro_code");
							}
						}
						// A row that still has an empty code is left out of the file.
						if (CC_CODEPRO.isEmpty()) {
							pop_flussi.rs_dati.next();
							continue;
						}
						
						CC_PRELISTIN = pop_flussi.rs_dati.getDouble("listin_prezatt");
						// The future price replaces the current one once the validity date has
						// been reached; both dates are database-format strings, so the plain
						// string comparison orders them chronologically.
						if (!Globs.checkNullEmptyDate(pop_flussi.rs_dati.getString("listin_dtvig")) && currdate.compareTo(pop_flussi.rs_dati.getString("listin_dtvig"))>=0) {
							CC_PRELISTIN = pop_flussi.rs_dati.getDouble("listin_prezfut");
						}
						MyHashMap values = new MyHashMap();
						values.putRowRS(pop_flussi.rs_dati,true);
						DatabaseActions tab_testata = new DatabaseActions(null,conn,"listin",gl.applic);
						tab_testata.where.put("listin_code", pop_flussi.rs_dati.getString("listin_code"));
						tab_testata.where.put("listin_type", pop_flussi.rs_dati.getInt("listin_type"));
						tab_testata.where.put("listin_clifor", pop_flussi.rs_dati.getInt("listin_clifor"));
						// An empty product key selects the list header row, whose rounding,
						// currency, VAT-inclusive and discount settings are copied into the row
						// values.
						tab_testata.where.put("listin_pro", Globs.DEF_STRING);
						ResultSet testatalis = tab_testata.select();
						if (testatalis!=null) {
							if (values!=null) {
								values.put("listin_arrotond", testatalis.getInt("listin_arrotond"));
								values.put("listin_valuta", testatalis.getString("listin_valuta"));
								values.put("listin_lordiva", testatalis.getBoolean("listin_lordiva"));
								values.put("listin_scontpreval", testatalis.getInt("listin_scontpreval"));
								values.put("listin_typeprezsco", testatalis.getInt("listin_typeprezsco"));
							}
							testatalis.close();
						}
						// The computed price, when returned, overrides the current or future price
						// chosen above, using the header settings merged into the row values.
						MyHashMap newval = Gest_Listin.calcola_prezzo(currdate, 1.0, values, 1, null, null, null);
						if (newval!=null) {
							CC_PRELISTIN = newval.getDouble("listin_prezatt");
						}
						// Net/gross conversion runs only when a price was found and the price type
						// is not the first option; otherwise the list price is written as is and
						// the previous row's net, VAT and gross values stay in the fields.
						if (!CC_PRELISTIN.equals(Globs.DEF_DOUBLE) && ((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex()>0) {
							ResultSet tabiva = Tabiva.findrecord(conn, pop_flussi.rs_dati.getString("anapro_iva"));
							if (tabiva!=null) {
								if (pop_flussi.rs_dati.getBoolean("listin_lordiva")) {
									// When the list price already includes VAT, the tax is
									// extracted from the gross: with 122.00 at 22%, VAT =
									// 122*22/122 = 22.00, net 100.00, gross 122.00.
									CC_PREIVA = (CC_PRELISTIN*tabiva.getDouble("tabiva_percaliq"))/(100+tabiva.getDouble("tabiva_percaliq"));
									CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
									CC_PRELORDO = CC_PRELISTIN;
								} else {
									// For a net price the tax is added on top: with 100.00 at 22%,
									// VAT = 22.00 and gross = 122.00.
									CC_PREIVA = (CC_PRELISTIN*tabiva.getDouble("tabiva_percaliq"))/100;
									CC_PRENETTO = CC_PRELISTIN;
									CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
								}
								// All three amounts are rounded to the configured decimal places
								// only after both are derived, so net plus VAT may differ from
								// gross by one unit of the last decimal.
								CC_PREIVA = Globs.DoubleRound(CC_PREIVA,Main.gv.decconto);
								CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO,Main.gv.decconto);
								CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO,Main.gv.decconto);
								tabiva.close();
							}
							if (((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex()==1) {
								CC_PRELISTIN = CC_PRENETTO;
							} else if (((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex()==2) {
								CC_PRELISTIN = CC_PRELORDO;
							}
						}
						
						// scrive campi corpo documento
						if (flussi_cc!=null) {
							// The cyclic fields are refilled from the current row before each
							// write, so each line carries this row's computed values.
							setta_flussi(flussi_cc);
							pop_flussi.scrivi_ciclici(flussi_cc);
						}
						pop_flussi.add_rigafile();

						// record successivo
						pop_flussi.rs_dati.next();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// ret becomes the cancel code when the statement is cancelled while the query is
				// running.
				return ret;
			}


			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					String value = (String) get();
					// The result code always reaches end_doc, even when the task failed or was
					// interrupted.
					pop_flussi.end_doc(value);
				} catch (ExecutionException e) {
					pop_flussi.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}


			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0,str);
					break;
				case 1:
					baseform.progress.setmex(1,str);
					break;
				case 2:
					baseform.progress.setmex(2,str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}


			/**
			 * Fills the fixed and cyclic value maps of the popup from a layout result set. Object
			 * 1 takes the named column of the current data row, object 2 takes one of the computed
			 * CC_ values, and any other object is skipped. Type 0 goes to the fixed map and any
			 * other type to the cyclic map. An unknown computed name stores an empty value.
			 */
			public void setta_flussi(ResultSet rs_flussi) {
				
				if (rs_flussi==null) {
					return;
				}
				try {
					
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					rs_flussi.first();
					while (!rs_flussi.isAfterLast()) {
						if (rs_flussi.getInt("flussi_object")<1 || rs_flussi.getInt("flussi_object")>2) {
							rs_flussi.next();
							continue;
						}
						param = rs_flussi.getString("flussi_param");
						valore = Globs.DEF_STRING;
						if (rs_flussi.getInt("flussi_object")==2) {
							// cerca il param tra quelli calcolati
							if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								// The progressive line number is the position of the data row, and
								// it counts skipped rows too.
								valore = String.valueOf(pop_flussi.rs_dati.getRow());
							} else if (param.equalsIgnoreCase("CC_CODEPRO")) {
								valore = CC_CODEPRO;
							} else if (param.equalsIgnoreCase("CC_PRELISTIN")) {
								valore = String.valueOf(CC_PRELISTIN);
							} else if (param.equalsIgnoreCase("CC_PRENETTO")) {
								valore = String.valueOf(CC_PRENETTO);
							} else if (param.equalsIgnoreCase("CC_PREIVA")) {
								valore = String.valueOf(CC_PREIVA);
							} else if (param.equalsIgnoreCase("CC_PRELORDO")) {
								valore = String.valueOf(CC_PRELORDO);
							} else if (param.equalsIgnoreCase("CC_BARCODE_1")) {
								valore = CC_BARCODE_1;
							} else if (param.equalsIgnoreCase("CC_BARCODE_2")) {
								valore = CC_BARCODE_2;
							} else if (param.equalsIgnoreCase("CC_BARCODE_3")) {
								valore = CC_BARCODE_3;
							}
						} else {
							// cerca il param tra le colonne dei dati
							valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
						}
						if (rs_flussi.getInt("flussi_type")==0) {
							pop_flussi.vettdf.put(param, valore);
						} else {
							pop_flussi.vettdc.put(param, valore);
						}
						rs_flussi.next();
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			} // fine setta_Flussi()
				
		} // fine MyTask
		
		final MyTask taskprint = new MyTask();
		// The worker is started later on the event thread, so this method returns true right away,
		// before the file is written.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;
	}

	
	
}
