package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Coordi;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2030 extends Application {
	
	private String progname = "mag2030";
	public Connection conn = null;
	private String WHERE = null;
	private ArrayList<MyHashMap> abildocs_doc = null;

	private MyLabel lbl_agenteiniz_des = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	public Lis_Form baseform = null;

	private Print_Export export = null;
	
	@Override
	public Boolean stampa(String destin) {
		
		if (!checkDati()) return false;
		
		// conferma stampa ufficiale
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
			Object[] opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(context,"Stampa ufficiale", "Confermi l'esecuzione?\n", 2, 0, null, opt, opt[1]);
			if (retmsg != 0) return false;
		}

		// inizializza la modulistica
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		export.print_posyabs_endpage = false;

		@SuppressWarnings("unchecked")
		class MyTask extends SwingWorker<Object, Object> {
			
			private String ret = Globs.RET_OK;
			private Connection conn_query = null;
			private Statement st_query = null;
			private String query = Globs.DEF_STRING;
			
			private String coordi_code = null;
			private String coordi_appl = null;
			private MyHashMap CC_VALUES = null;
			private MyHashMap CF_VALUES = null;
			
			private Integer NUMPROT_ASS = Globs.DEF_INT;
			private DatabaseActions tab_tesdoc = null;
			private DatabaseActions tab_effett = null;
			private DatabaseActions tab_tabprot = null;
			
			public MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				CC_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
				NUMPROT_ASS = Globs.DEF_INT;
				tab_tesdoc = null;
				tab_effett = null;
				tab_tabprot = null;
				baseform.progress.init(0, 100, 0, true);
			}
			
		    //Main task. Executed in background thread.
			@Override
		    protected String doInBackground() {
				
				try {
					
					// dati da stampare
					setta_filtri(null);
					
					// filtro con le righe selezionate
					if (!((MyCheckBox) chk_vett.get("allselect")).isSelected()) {
						String tmp_where = Globs.DEF_STRING;
					    int[] rowsel = table.getSelectedRows();
					    for (int x=0; x<rowsel.length; x++) {
					    	MyHashMap row = table_model.VETT.get(rowsel[x]);
					    	if (row != null) {
						    	if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 0) {
									tmp_where += " @AND (" + 
									"effett_code" + " = '" + sqlText(row.getString("effett_code")) + "'" + " AND " + 
									"effett_date" + " = '" + sqlText(row.getDateDB("effett_date")) + "'" + " AND " + 
									"effett_num" + " = " + row.getString("effett_num") + " AND " + 
									"effett_group" + " = '" + sqlText(row.getString("effett_group")) + "'" + " AND " + 
									"effett_type" + " = " + row.getInt("effett_type") + " AND " + 
									"effett_cliforcode" + " = " + row.getInt("effett_cliforcode") + " AND " + 
									"effett_numrata" + " = " + row.getInt("effett_numrata") + ")";
						    	} else if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 1) {
									tmp_where += " @AND (" + 
									"tesdoc_code" + " = '" + sqlText(row.getString("tesdoc_code")) + "'" + " AND " + 
									"tesdoc_date" + " = '" + sqlText(row.getDateDB("tesdoc_date")) + "'" + " AND " + 
									"tesdoc_num" + " = " + row.getString("tesdoc_num") + " AND " + 
									"tesdoc_group" + " = '" + sqlText(row.getString("tesdoc_group")) + "'" + " AND " + 
									"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " + 
									"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
						    	}
					    	}
					    }
					    // No selected row produced a clause, which happens when the selection is
					    // empty or only null rows are selected. Returning here avoids building a
					    // query with an empty OR group.
					    if (tmp_where.isEmpty()) return Globs.RET_NODATA;
					    tmp_where += ")";
					    // Each selected row appended " @AND (...)", so after this replace every
					    // clause starts with " OR (". A closing paren is added first so the whole
					    // group can be wrapped in one outer bracket.
					    tmp_where = tmp_where.replaceAll("@AND", "OR");
					    // Turns the first " OR (" into " @AND ((" so the group opens with a double
					    // bracket. Example with two rows: " @AND ((a) OR (b))". The leading @AND
					    // marker is then resolved below.
					    tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					    WHERE = tmp_where;
					    // The first @AND becomes WHERE only when setta_filtri left WHERE unset or
					    // without a marker of its own. Any remaining @AND becomes a plain AND, so
					    // the row group is combined with the other filters.
					    WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}
					
					// dati da stampare
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					// composizione ORDER BY
					String orderby = getOrderByCol();
					if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 0) {
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = effett_code"
									+" LEFT JOIN clifor ON clifor_codetype = effett_type AND clifor_code = effett_cliforcode"
									+" LEFT JOIN tabpag ON tabpag_code = effett_codpag";
						// The totcount subquery repeats the same JOIN and WHERE as the outer
						// query. Every row then carries the total row count, which is read after
						// the first next() to size the progress bar before streaming the rest.
						query = "SELECT * , "
							  + "(SELECT COUNT(*) FROM effett " + JOIN + WHERE + ") AS totcount" +
								" FROM " + "effett" + JOIN + WHERE + " ORDER BY " + orderby;
					} else if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 1) {
						String JOIN = " LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code"
									+" LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode"
									+" LEFT JOIN tabpag ON tabpag_code = tesdoc_codpag";
						query = "SELECT *, "
							  + "(SELECT COUNT(*) FROM tesdoc " + JOIN + WHERE + ") AS totcount" +
								" FROM " + "tesdoc" + JOIN + WHERE + " ORDER BY " + orderby;
					}
					System.out.println(query);
					
					// creo la connessione dedicata alla query
					setMessage(1,"Esecuzione Query...");
					conn_query = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
					if (conn_query == null) {
						Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", 0);
						return Globs.RET_ERROR;
					}
					
					// setto il resultset per la query
					st_query = conn_query.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
					// Integer.MIN_VALUE as fetch size asks the MySQL driver to stream rows one at
					// a time instead of loading the whole result. That is why the statement must
					// be forward-only and read-only, and why a dedicated connection is used.
					st_query.setFetchSize(Integer.MIN_VALUE);

					// annulla query
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
				    	public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",2,0,null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
				    		try {
				    			// Cancelling the statement makes the streaming executeQuery, or a
				    			// pending next(), fail on the worker thread. The cancel flag set
				    			// just above is what the loop then checks to return RET_CANCEL.
				    			st_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
				    	}
					});
					
					// eseguo query del documento
					Thread t = new Thread(new Runnable() {
						@Override
				     	public void run() {
					    	try {
					    		export.rs_dati = st_query.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
				     	}
					});
					t.start();
					t.join();
					
					// The cancel flag is checked before touching rs_dati, because a cancelled
					// query may have left it null or only partly open.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					// controllo se trovati dati da stampare
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// This first next() positions the cursor on row one. The loop below then tests
					// isAfterLast and calls next() at the end of every path, including each
					// continue.
					if (!export.rs_dati.next()) return Globs.RET_NODATA;
					
					// acquisisci variabili coordinate stampe
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					setta_dati(coordi_ff);
					export.scrivi_fissi();

					// setta progressbar
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);

					// numerazione assegni
					
					NUMPROT_ASS = ((MyTextField) txt_vett.get("numassegni")).getInt();
					
					// controlla flag "stampa ufficiale" per Assegni
					
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						
						tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
						tab_effett = new DatabaseActions(context, conn, "effett", gl.applic);
						tab_tabprot = new DatabaseActions(context, conn, "tabprot", progname, true, false, false);
					}
					
					DatabaseActions tab_pagam = null;
					
					// inizializza rs
					
			    	ResultSetMetaData rsmd = export.rs_dati.getMetaData();
			    	
			    	// begin printing
					
			    	int x = 0;
					ArrayList<MyHashMap> vett_docs = null;
					String regdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
					boolean check_write = false;
					
			    	// Every branch that skips a row must advance the cursor with next() before
			    	// continue, or the loop would process the same row forever.
			    	while (!export.rs_dati.isAfterLast()) {
						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

			    		CC_VALUES.clear();
			    		export.cur_row += 1;
						baseform.progress.setval(export.cur_row);
						// The percentage uses integer division. For example, row 3 of 8 gives
						// 300/8 = 37 %. tot_row is at least 1 here, because a first row was found.
						setMessage(2, (Integer) ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1,"Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						
						if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 0) {

							// controlla autorizzazioni reparto
							if (abildocs_doc != null) {
								if (!Abildocs.checkDocAut(context, export.rs_dati.getString("effett_code"), abildocs_doc, null, false)) {
									export.rs_dati.next();
									continue;
								}
							}

							// controlla tipi pagamenti
							if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("effett_codpag"), ((MyComboBox) cmb_vett.get("docpagtype")), 
									((MyTextField) txt_vett.get("docpaginiz")), ((MyTextField) txt_vett.get("docpagfine")))) {
								export.rs_dati.next();
								continue;
							}

							// controlla se il documento è gia stato incassato negli ultimi 30 giorni
							DatabaseActions tab_check = new DatabaseActions(context, conn, "effett", gl.applic);
							// Looks for another effect of the same subject with the same
							// whole-currency amount, dated within one month before this one, that
							// was already printed, placed in a distinta, or posted. FLOOR compares
							// only the integer part, so 120.40 and 120.90 match.
							String query_check = "SELECT * FROM effett"
									+" WHERE effett_code = '" + sqlText(export.rs_dati.getString("effett_code")) + "'"
									+" AND " + "effett_date" + " >= DATE(DATE_ADD('" + sqlText(export.rs_dati.getString("effett_date")) + "', INTERVAL -1 MONTH))"
									+" AND " + "effett_date" + " <= '" + sqlText(export.rs_dati.getString("effett_date")) + "'"
									+" AND " + "effett_num" + " <> " + export.rs_dati.getInt("effett_num")
									+" AND " + "effett_type" + " = " + export.rs_dati.getInt("effett_type")
									+" AND " + "effett_cliforcode" + " = " + export.rs_dati.getInt("effett_cliforcode")
		               				+" AND FLOOR(" + "effett_imprata" + ") = " + Math.floor(export.rs_dati.getDouble("effett_imprata"))
		               				+" AND (" + "effett_checkstampa" + " <> 0 OR " + "effett_distinta" + " <> 0 OR " + "effett_dtcontab" + " <> '" + Globs.DEF_DATE + "')";
							// selectQuery returns null when nothing matched. A non-null result is
							// treated as a possible duplicate payment, and the user must confirm
							// before the row is printed.
							ResultSet check = tab_check.selectQuery(query_check);
							if (check != null) {
								String mex = "E' stata trovata una fattura dello stesso soggetto e con lo stesso importo già pagata negli ultimi 30 giorni.\n\n";
								mex += "Fattura corrente: \n      " + Globs.getDocDesc(export.rs_dati.getString("effett_code"), export.rs_dati.getString("effett_date"), export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode"));
								mex += "\n\n" + "Fattura pagata: " + "\n      " + Globs.getDocDesc(check.getString("effett_code"), check.getString("effett_date"), check.getInt("effett_num"), check.getString("effett_group"), check.getInt("effett_cliforcode"));
								mex += "\n\n" + "Soggetto: " + check.getString("effett_cliforcode") + " - " + check.getString("effett_clifordesc") + "\n";
								mex += "Importo: " + Globs.convDouble(export.rs_dati.getDouble("effett_imprata"), "###,##0.00", true) + "\n\n";
								mex += "Stampare comunque?";
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context,"Attenzione", mex, 2, 0, null, opt, opt[1]);
								if (retmsg != 0) {
									check.close();
									export.rs_dati.next();
									continue;
								}
								check.close();
							}
							
						} else if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 1) {

							// controlla autorizzazioni reparto
							if (abildocs_doc != null) {
								if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
									export.rs_dati.next();
									continue;
								}
							}

							// controlla tipi pagamenti
							if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("tesdoc_codpag"), ((MyComboBox) cmb_vett.get("docpagtype")), 
									((MyTextField) txt_vett.get("docpaginiz")), ((MyTextField) txt_vett.get("docpagfine")))) {
								export.rs_dati.next();
								continue;
							}
							
						}
						
						// controlla tipo di stampa
						
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

							// The header is written only for the first processed row. If row 1 is
							// skipped by an authorization or payment filter, cur_row has already
							// moved past 1 and no header is written.
							if (export.cur_row == 1) {
								if (export.expcolcsv) {
									// The loop stops at getColumnCount() - 1, so the last column,
									// the totcount alias, is never written in the CSV header or
									// the rows.
									for (x=1; x<rsmd.getColumnCount(); x++) {
										if ((rsmd.getColumnName(x) != null)) export.linetext.write(rsmd.getColumnName(x));
										if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
							}

							for (x=1; x<rsmd.getColumnCount(); x++) {
								if ((export.rs_dati.getString(x) != null)) export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
							
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (x=1; x<rsmd.getColumnCount(); x++) {
									if ((rsmd.getColumnName(x) != null)) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else {
										export.linehtml.append("<td>" + "</td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							
							export.linehtml.append("<tr>\n");
							for (x=1; x<rsmd.getColumnCount(); x++) {
								if ((export.rs_dati.getString(x) != null)) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td>" + "</td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
							
						} else {
							
							// estremi documento
							
					    	CC_VALUES.put("CC_DOCCODE", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_DOCDATE", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_DOCNUM", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIDOC", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIRIF", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIPAG", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_ESTREMIPAG_DESC", "Pagamento: Non Pagato");
					    	CC_VALUES.put("CC_SOGGETTO", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_AGENTE", Globs.DEF_STRING);
					    	CC_VALUES.put("CC_IMPDOC", Globs.DEF_DOUBLE);
					    	CC_VALUES.put("CC_IMPASS", Globs.DEF_DOUBLE);
					    	CC_VALUES.put("CC_IMPALFA", Globs.DEF_STRING);
					    	
							if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 0) {
						    	CC_VALUES.put("CC_DOCCODE", export.rs_dati.getString("effett_code"));
						    	CC_VALUES.put("CC_DOCDATE", export.rs_dati.getString("effett_date"));
						    	CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode")));
						    	CC_VALUES.put("CC_ESTREMIDOC", Globs.getDocDesc(export.rs_dati.getString("effett_code"), export.rs_dati.getString("effett_date"), export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode")));
							    // stampa riferimenti documento
								MyHashMap estremi_buono = null;
								// Finds the tesdoc that was generated from this effect, matched on
								// the gendoc fields. Its references are shown, and its payment
								// postings are also searched below.
								DatabaseActions tab = new DatabaseActions(context, conn, "tesdoc", progname, false, false, false);
								tab.where.put("tesdoc_gendoccode" , export.rs_dati.getString("effett_code") );
								tab.where.put("tesdoc_gendocdate" , export.rs_dati.getString("effett_date") );
								tab.where.put("tesdoc_gendocnum" , export.rs_dati.getInt("effett_num") );
								tab.where.put("tesdoc_gendocgroup" , export.rs_dati.getString("effett_group") );
								tab.where.put("tesdoc_typesogg" , export.rs_dati.getInt("effett_type") );
								tab.where.put("tesdoc_cliforcode" , export.rs_dati.getInt("effett_cliforcode") );
								ResultSet rif = tab.select();
								if (rif != null) {
									estremi_buono = new MyHashMap();
									estremi_buono.put("tesdoc_code", rif.getString("tesdoc_code") );
									estremi_buono.put("tesdoc_date", rif.getString("tesdoc_date") );
									estremi_buono.put("tesdoc_num", rif.getInt("tesdoc_num") );
									estremi_buono.put("tesdoc_group", rif.getString("tesdoc_group") );
									CC_VALUES.put("CC_ESTREMIRIF", Globs.getDocDesc(rif.getString("tesdoc_code"), rif.getString("tesdoc_date"), rif.getInt("tesdoc_num"), rif.getString("tesdoc_group"), rif.getInt("tesdoc_cliforcode")));
									rif.close();
								}
						    	CC_VALUES.put("CC_SOGGETTO", export.rs_dati.getString("effett_clifordesc"));
						    	CC_VALUES.put("CC_AGENTE", export.rs_dati.getString("clifor_codage"));
						    	CC_VALUES.put("CC_IMPDOC",  export.rs_dati.getDouble("effett_imprata"));
						    	CC_VALUES.put("CC_IMPASS",  export.rs_dati.getDouble("effett_imprata"));
						    	// cerca documento di pagamento
						    	if (tab_pagam == null) tab_pagam = new DatabaseActions(context, conn, null, progname, false, false, false);
						    	String query_pag = "SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE "
											+ "(movcon_rifdoccode = '" + sqlText(export.rs_dati.getString("effett_code")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(export.rs_dati.getString("effett_date")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + export.rs_dati.getInt("effett_num")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(export.rs_dati.getString("effett_group")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("effett_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	// Payments can be recorded against the effect itself or against
						    	// the generated document. Both key sets are OR-ed into one lookup.
						    	if (estremi_buono != null) {
						    		query_pag += " OR ("
											+ "movcon_rifdoccode = '" + sqlText(estremi_buono.getString("tesdoc_code")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(estremi_buono.getString("tesdoc_date")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + estremi_buono.getInt("tesdoc_num")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(estremi_buono.getString("tesdoc_group")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("effett_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	}
								ResultSet tmp = tab_pagam.selectQuery(query_pag);
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									// For an earlier cheque note in the form "A/B num. N del D -
									// Name", only the part before " - " is kept, so the subject
									// name is not repeated.
									if (noteriga.contains("A/B") && noteriga.contains(" - ")) noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga += " - Reg. n. " + tmp.getString("movcon_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tmp.getString("movcon_date"));
									CC_VALUES.put("CC_ESTREMIPAG_DESC", "Pagamento: " + noteriga);
									tmp.close();
									// docpag index 2 keeps only unpaid rows, so a row with a
									// payment found is skipped. Index 1 keeps only paid rows, so a
									// row with no payment is skipped.
									if (((MyComboBox) cmb_vett.get("docpag")).getSelectedIndex() == 2) {
										export.rs_dati.next();
										continue;
									}
								} else {
									if (((MyComboBox) cmb_vett.get("docpag")).getSelectedIndex() == 1) {
										export.rs_dati.next();
										continue;
									}
								}
									
							} else if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 1) {
						    	CC_VALUES.put("CC_DOCCODE", export.rs_dati.getString("tesdoc_code"));
						    	CC_VALUES.put("CC_DOCDATE", export.rs_dati.getString("tesdoc_date"));
						    	CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), export.rs_dati.getInt("tesdoc_cliforcode")));
						    	CC_VALUES.put("CC_ESTREMIDOC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"), export.rs_dati.getString("tesdoc_date"), export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), export.rs_dati.getInt("tesdoc_cliforcode")));
								CC_VALUES.put("CC_ESTREMIRIF", Globs.DEF_STRING);
						    	CC_VALUES.put("CC_SOGGETTO", export.rs_dati.getString("tesdoc_clifordesc"));
						    	CC_VALUES.put("CC_AGENTE", export.rs_dati.getString("clifor_codage"));
						    	CC_VALUES.put("CC_IMPDOC", export.rs_dati.getDouble("tesdoc_impdoc"));
						    	CC_VALUES.put("CC_IMPASS", export.rs_dati.getDouble("tesdoc_impdoc"));
						    	// cerca documento di pagamento
						    	if (tab_pagam == null) tab_pagam = new DatabaseActions(context, conn, null, progname, false, false, false);
						    	String query_pag = "SELECT movcon_date,movcon_num,movcon_noteriga FROM movcon WHERE "
											+ "(movcon_rifdoccode = '" + sqlText(export.rs_dati.getString("tesdoc_code")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(export.rs_dati.getString("tesdoc_date")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + export.rs_dati.getInt("tesdoc_num")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(export.rs_dati.getString("tesdoc_group")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("tesdoc_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	// This assumes tesdoc_gendoccode is never null. An empty code
						    	// means the document was not generated from another one, so only
						    	// its own key is searched.
						    	if (!export.rs_dati.getString("tesdoc_gendoccode").isEmpty()) {
						    		query_pag += " OR ("
											+ "movcon_rifdoccode = '" + sqlText(export.rs_dati.getString("tesdoc_gendoccode")) + "'" 
								       		+ " AND " + "movcon_rifdocdate" + " = '" + sqlText(export.rs_dati.getString("tesdoc_gendocdate")) + "'" 
						    				+ " AND " + "movcon_rifdocnum" + " = " + export.rs_dati.getInt("tesdoc_gendocnum")
						    				+ " AND " + "movcon_rifdocgroup" + " = '" + sqlText(export.rs_dati.getString("tesdoc_gendocgroup")) + "'" 
						    				+ " AND " + "movcon_tipoconto" + " = " + 1
						    				+ " AND " + "movcon_sottoconto" + " = " + export.rs_dati.getInt("tesdoc_cliforcode")
						    				+ " AND " + "movcon_sezione" + " = " + 0
						    				+ ")";
						    	}
								ResultSet tmp = tab_pagam.selectQuery(query_pag);
								if (tmp != null) {
									String noteriga = tmp.getString("movcon_noteriga");
									if (noteriga.contains("A/B") && noteriga.contains(" - ")) noteriga = noteriga.substring(0, noteriga.indexOf(" - "));
									noteriga += " - Reg. n. " + tmp.getString("movcon_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tmp.getString("movcon_date"));
									CC_VALUES.put("CC_ESTREMIPAG_DESC", "Pagamento: " + noteriga);
									tmp.close();
									if (((MyComboBox) cmb_vett.get("docpag")).getSelectedIndex() == 2) {
										export.rs_dati.next();
										continue;
									}
								} else {
									if (((MyComboBox) cmb_vett.get("docpag")).getSelectedIndex() == 1) {
										export.rs_dati.next();
										continue;
									}
								}
							}
							
							// arrotonda importo assegno
							if (((MyComboBox) cmb_vett.get("arrotondtype")).getSelectedIndex() > 0) {
								if (((MyComboBox) cmb_vett.get("arrotondtype")).getSelectedIndex() == 1) {
									// per difetto
									CC_VALUES.put("CC_IMPASS", Math.floor(CC_VALUES.getDouble("CC_IMPASS")));
								} else if (((MyComboBox) cmb_vett.get("arrotondtype")).getSelectedIndex() == 2) {
									// per eccesso
									CC_VALUES.put("CC_IMPASS", Math.ceil(CC_VALUES.getDouble("CC_IMPASS")));
								} else if (((MyComboBox) cmb_vett.get("arrotondtype")).getSelectedIndex() == 3) {
									// con decimali
									CC_VALUES.put("CC_IMPASS", Globs.DoubleRound(CC_VALUES.getDouble("CC_IMPASS"), ((MyTextField) txt_vett.get("arrotondndec")).getInt()));
								}
							}
							
							// The amount in words is built after rounding, so it always matches
							// the printed cheque figure rather than the document amount.
							CC_VALUES.put("CC_IMPALFA", Globs.convNumeroInLettere(CC_VALUES.getDouble("CC_IMPASS")));
					    	
					    	check_write = true;
							
							// stampa ufficiale: aggiorna i documenti e registra il pagamento
							
							if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
								
								// documenti effetti
								
								if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 0) {
									// aggiorna il flag di assegno stampato nell'effetto
									String numass = NUMPROT_ASS.toString();
									// Only the last three digits of the protocol number go into
									// the note. For example, 12045 becomes "045".
									if (numass.length() > 3) numass = numass.substring(numass.length() - 3);
									String descrifass = "A/B num. " + numass + " del " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false)+" - "+export.rs_dati.getString("effett_clifordesc");
									// The effect is flagged as printed before any accounting is
									// posted. A later posting failure therefore leaves the flag
									// set.
									tab_effett.values.put("effett_checkstampa", new Integer(1));
									tab_effett.where.put("effett_code", export.rs_dati.getString("effett_code"));
									tab_effett.where.put("effett_date", export.rs_dati.getString("effett_date"));
									tab_effett.where.put("effett_num", export.rs_dati.getInt("effett_num"));
									tab_effett.where.put("effett_group", export.rs_dati.getString("effett_group"));
									tab_effett.where.put("effett_type", export.rs_dati.getInt("effett_type"));
									tab_effett.where.put("effett_cliforcode", export.rs_dati.getInt("effett_cliforcode"));
									tab_effett.where.put("effett_numrata", export.rs_dati.getInt("effett_numrata"));
									boolean err = tab_effett.update();
									if (!err) {
										Globs.mexbox(context, "Errore", "Errore aggiornamento flag assegno stampato nell'effetto!", 0);
										return Globs.RET_ERROR;
									}
									// registrazione pagamento contabile
									if (!((MyCheckBox) chk_vett.get("includistamp")).isSelected() && ((MyCheckBox) chk_vett.get("scrivipnota")).isSelected()) {
										if (((MyCheckBox) chk_vett.get("raggimpass")).isSelected()) {
											// When cheques are grouped, one list collects every
											// row and is posted once after the loop. Otherwise a
											// fresh list is built and posted for each row.
											if (vett_docs == null) {
												vett_docs = new ArrayList<MyHashMap>();
											}
										} else vett_docs = new ArrayList<MyHashMap>();
										MyHashMap row = new MyHashMap();
										row.put("movcon_doccode", export.rs_dati.getString("effett_code"));
										row.put("movcon_docdate", export.rs_dati.getString("effett_date"));
										row.put("movcon_docnum", export.rs_dati.getInt("effett_num"));
										row.put("movcon_docgroup", export.rs_dati.getString("effett_group"));
										row.put("movcon_rifdoccode", export.rs_dati.getString("effett_rifdoccode"));
										row.put("movcon_rifdocdate", export.rs_dati.getString("effett_rifdocdate"));
										row.put("movcon_rifdocnum", export.rs_dati.getInt("effett_rifdocnum"));
										row.put("movcon_rifdocgroup", export.rs_dati.getString("effett_rifdocgroup"));
										row.put("movcon_mastro", export.rs_dati.getInt("clifor_mastro"));
										row.put("movcon_conto", export.rs_dati.getInt("clifor_conto"));
										row.put("movcon_sottoconto", export.rs_dati.getInt("effett_cliforcode"));
										row.put("movcon_descsottoconto", export.rs_dati.getString("effett_clifordesc"));
										row.put("movcon_tipoconto", export.rs_dati.getInt("effett_type"));
										row.put("movcon_importo", export.rs_dati.getDouble("effett_imprata"));
										row.put("movcon_noteriga", descrifass);
										// A rounded cheque amount that differs from the original
										// amount is posted as a settlement with a rounding
										// difference.
										if (!CC_VALUES.getDouble("CC_IMPASS").equals(export.rs_dati.getDouble("effett_imprata"))) {
											row.put("incpag_abbuono", true);
										} else row.put("incpag_abbuono", false);
										row.put("incpag_saldo", CC_VALUES.getDouble("CC_IMPASS"));
										ArrayList<MyHashMap> vett_effett = new ArrayList<MyHashMap>();
										MyHashMap row_effett = new MyHashMap();
										row_effett.putRowRS(export.rs_dati, true);
										row_effett.put("effett_incpagsel", true);
										vett_effett.add(row_effett);
										row.put("vett_effett", vett_effett);
										vett_docs.add(row);
										if (!((MyCheckBox) chk_vett.get("raggimpass")).isSelected()) {
											Gest_Cont gestcon = new Gest_Cont(conn, context, gl, export.rs_dati.getString("effett_code"));
											err = gestcon.incpag_doc(vett_docs, regdate, descrifass, 
													((MyTextField) txt_vett.get("causcon_code")).getText(), 
													export.rs_dati.getInt("effett_type"), Globs.DEF_DOUBLE, null, null, null, false);
											Gest_Eff gest_eff = new Gest_Eff(conn, context, progname);
											err = gest_eff.incpag_effett((ArrayList<MyHashMap>) row.get("vett_effett"), regdate, 
													((MyTextField) txt_vett.get("causcon_code")).getText(),
													export.rs_dati.getInt("effett_type"), 
													row.getDouble("incpag_saldo"), row.getBoolean("incpag_abbuono"));
										}
									}
								
									// documenti tesdoc
									
								} else if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 1) {
									// aggiorna il numero di assegno stampato nel documento
									String numass = NUMPROT_ASS.toString();
									if (numass.length() > 3) numass = numass.substring(numass.length() - 3);
									String descrifass = "A/B num. " + numass + " del " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false) + " - " + export.rs_dati.getString("tesdoc_clifordesc");
									// In official printing the document is marked as paid in full
									// for tesdoc_impdoc, even if the cheque amount was rounded.
									tab_tesdoc.values.put("tesdoc_checkscontrino", true);
									tab_tesdoc.values.put("tesdoc_imppag", export.rs_dati.getDouble("tesdoc_impdoc"));
									tab_tesdoc.values.put("tesdoc_annotazioni_1", descrifass);
									tab_tesdoc.where.put("tesdoc_code", export.rs_dati.getString("tesdoc_code"));
									tab_tesdoc.where.put("tesdoc_date", export.rs_dati.getString("tesdoc_date"));
									tab_tesdoc.where.put("tesdoc_num", export.rs_dati.getInt("tesdoc_num"));
									tab_tesdoc.where.put("tesdoc_group", export.rs_dati.getString("tesdoc_group"));
									tab_tesdoc.where.put("tesdoc_typesogg", export.rs_dati.getInt("tesdoc_typesogg"));
									tab_tesdoc.where.put("tesdoc_cliforcode", export.rs_dati.getInt("tesdoc_cliforcode"));
									boolean err = tab_tesdoc.update();
									if (!err) {
										Globs.mexbox(context, "Errore", "Errore aggiornamento flag assegno stampato nel documento!", 0);
										return Globs.RET_ERROR;
									}
									// registrazione pagamento contabile
									if (!((MyCheckBox) chk_vett.get("includistamp")).isSelected() && ((MyCheckBox) chk_vett.get("scrivipnota")).isSelected()
											&& export.rs_dati.getInt("tesdoc_typesogg") != 2) {
										if (((MyCheckBox) chk_vett.get("raggimpass")).isSelected()) {
											if (vett_docs == null) {
												vett_docs = new ArrayList<MyHashMap>();
											}
										} else vett_docs = new ArrayList<MyHashMap>();
										MyHashMap row = new MyHashMap();
										row.put("movcon_doccode", export.rs_dati.getString("tesdoc_code"));
										row.put("movcon_docdate", export.rs_dati.getString("tesdoc_date"));
										row.put("movcon_docnum", export.rs_dati.getInt("tesdoc_num"));
										row.put("movcon_docgroup", export.rs_dati.getString("tesdoc_group"));
										if (!export.rs_dati.getString("tesdoc_gendoccode").isEmpty()) {
											row.put("movcon_rifdoccode", export.rs_dati.getString("tesdoc_gendoccode"));
											row.put("movcon_rifdocdate", export.rs_dati.getString("tesdoc_gendocdate"));
											row.put("movcon_rifdocnum", export.rs_dati.getInt("tesdoc_gendocnum"));
											row.put("movcon_rifdocgroup", export.rs_dati.getString("tesdoc_gendocgroup"));
										} else {
											row.put("movcon_rifdoccode", export.rs_dati.getString("tesdoc_code"));
											row.put("movcon_rifdocdate", export.rs_dati.getString("tesdoc_date"));
											row.put("movcon_rifdocnum", export.rs_dati.getInt("tesdoc_num"));
											row.put("movcon_rifdocgroup", export.rs_dati.getString("tesdoc_group"));
										}
										row.put("movcon_mastro", export.rs_dati.getInt("clifor_mastro"));
										row.put("movcon_conto", export.rs_dati.getInt("clifor_conto"));
										row.put("movcon_sottoconto", export.rs_dati.getInt("tesdoc_cliforcode"));
										row.put("movcon_descsottoconto", export.rs_dati.getString("tesdoc_clifordesc"));
										row.put("movcon_tipoconto", export.rs_dati.getInt("tesdoc_typesogg"));
										row.put("movcon_importo", export.rs_dati.getDouble("tesdoc_impdoc"));
										row.put("movcon_noteriga", descrifass);
										if (!CC_VALUES.getDouble("CC_IMPASS").equals(export.rs_dati.getDouble("tesdoc_impdoc"))) {
											row.put("incpag_abbuono", true);
										} else row.put("incpag_abbuono", false);
										row.put("incpag_saldo", CC_VALUES.getDouble("CC_IMPASS"));
										vett_docs.add(row);
										if (!((MyCheckBox) chk_vett.get("raggimpass")).isSelected()) {
											Gest_Cont gestcon = new Gest_Cont(conn, context, gl, export.rs_dati.getString("tesdoc_code"));
											err = gestcon.incpag_doc(vett_docs, regdate, descrifass, 
													((MyTextField) txt_vett.get("causcon_code")).getText(), 
													export.rs_dati.getInt("tesdoc_typesogg"), Globs.DEF_DOUBLE, null, null, null, true);
										}
									}
								}
							}
							
							//
							// SOMMA TOTALI
						    // incrementa totali documento
							//
				            CF_VALUES.put("CF_TOTIMPDOC", CF_VALUES.getDouble("CF_TOTIMPDOC") + CC_VALUES.getDouble("CC_IMPDOC"));
				            CF_VALUES.put("CF_TOTIMPASS", CF_VALUES.getDouble("CF_TOTIMPASS") + CC_VALUES.getDouble("CC_IMPASS"));

				            //
						    // STAMPA TUTTO
						    //
						    
							if (((MyCheckBox) chk_vett.get("raggimpass")).isSelected() && export.repynum > 0) {
								// ultima riga: stampa l'assegno cumulativo
								if (export.cur_row == export.tot_row) {
									// setta valori per causale
									CC_VALUES.put("CC_DOCCODE", Globs.DEF_STRING);
									CC_VALUES.put("CC_DOCDATE", Globs.DEF_STRING);
									CC_VALUES.put("CC_DOCNUM", Globs.DEF_STRING);
									CC_VALUES.put("CC_ESTREMIDOC", "Pagamento Fatture");
									if (!((MyTextField) txt_vett.get("raggimpass_caus")).getText().isEmpty()) {
										CC_VALUES.put("CC_ESTREMIDOC", ((MyTextField) txt_vett.get("raggimpass_caus")).getText());
									}
									CC_VALUES.put("CC_IMPASS", CF_VALUES.getDouble("CF_TOTIMPASS"));
									CC_VALUES.put("CC_IMPALFA", Globs.convNumeroInLettere(CC_VALUES.getDouble("CC_IMPASS")));
									if (coordi_cc != null) {
										setta_dati(coordi_cc);
									    export.scrivi_ciclici(coordi_cc);
									}
								}
							} else {
							    // setta variabili per le coordinate ciclici CC
								if (coordi_cc != null) {
								    setta_dati(coordi_cc);
								    export.scrivi_ciclici(coordi_cc);
								}
							    // controlla se occorre aggiungere una nuova pagina
							    if (export.repynum > 0 && export.cur_row < export.tot_row) {
							    	export.add_page(true);
							    }
							    // The protocol number advances once per cheque printed. After the
							    // loop it is one past the last number used.
							    NUMPROT_ASS = NUMPROT_ASS + 1;
						    }
							
						}
						export.rs_dati.next();
					}
					
					// setto variabili coordinate ciclici RIGHE
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					// setto variabili coordinate ciclici FINE STAMPA
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// non ci sono dati da stampare
					if (!check_write) return Globs.RET_NODATA;
					
					// scrivi fissi ultima pagina
					export.lastpage = true;
					export.scrivi_fissi();
					
					// registra incasso assegni
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						if (((MyCheckBox) chk_vett.get("raggimpass")).isSelected() && vett_docs != null && vett_docs.size() > 0) {
							// documenti effetti
							if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 0) {
								// The grouped posting takes the document code, the note and the
								// account type from the first collected row.
								Gest_Cont gestcon = new Gest_Cont(conn, context, gl, vett_docs.get(0).getString("movcon_doccode"));
								boolean err = gestcon.incpag_doc(vett_docs, regdate, vett_docs.get(0).getString("movcon_noteriga"), 
										((MyTextField) txt_vett.get("causcon_code")).getText(), 
										vett_docs.get(0).getInt("movcon_tipoconto"), Globs.DEF_DOUBLE, null, null, null, false);
								Gest_Eff gest_eff = new Gest_Eff(conn, context, progname);
								for (x=0; x<vett_docs.size(); x++) {
									err = gest_eff.incpag_effett((ArrayList<MyHashMap>) vett_docs.get(x).get("vett_effett"), regdate, 
											((MyTextField) txt_vett.get("causcon_code")).getText(),
											vett_docs.get(x).getInt("movcon_tipoconto"), 
											vett_docs.get(x).getDouble("incpag_saldo"), vett_docs.get(x).getBoolean("incpag_abbuono"));
								}
								// documenti tesdoc
							} else if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 1) {
								Gest_Cont gestcon = new Gest_Cont(conn, context, gl, vett_docs.get(0).getString("movcon_doccode"));
								gestcon.incpag_doc(vett_docs, regdate, vett_docs.get(0).getString("movcon_noteriga"), 
										((MyTextField) txt_vett.get("causcon_code")).getText(), 
										vett_docs.get(0).getInt("movcon_tipoconto"), Globs.DEF_DOUBLE, null, null, null, true);
							}
							// The grouped run prints only one cheque, so the counter advances once
							// here instead of once per row.
							NUMPROT_ASS = NUMPROT_ASS + 1;
						}
					}
					
					// aggiorna dati protocollo assegni
					if (!aggiorna_protassegni()) return Globs.RET_ERROR;

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
			    	return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
			    	return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
			    	return Globs.RET_CANCEL;
				} finally {
					try {
						if (export.rs_dati != null) export.rs_dati.close();
						if (st_query != null) st_query.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// The dedicated query connection is always released, including after a cancel
					// or an error. The main conn is left open.
					Globs.DB.disconnetti(conn_query, false);
				}

				return ret;
			}
			
			// valore stringa per un letterale SQL tra apici
			private String sqlText(String value) {
				if (value == null) return null;
				return value.replace("\\", "\\\\").replace("'", "''");
			}
			
			/**
			 * Saves the last used cheque number to tabprot for the current management year. This
			 * runs only for official printing, when tab_tabprot was created.
			 */
			private boolean aggiorna_protassegni() {
				boolean ret = true;
				// raggiorna i dati della numerazione protocolli per gli assegni
				if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
					// raggiorna il progressivo di protocollo
					tab_tabprot.values = new MyHashMap();
					// NUMPROT_ASS is one past the last cheque printed, so subtracting one stores
					// the last protocol actually used.
					tab_tabprot.values.put("tabprot_lastprot", NUMPROT_ASS - 1);
					tab_tabprot.where.put("tabprot_code", ((MyTextField) txt_vett.get("protassegni")).getText());
					tab_tabprot.where.put("tabprot_anno", Globs.AZIENDA.getString("azienda_annogest"));
					ret = tab_tabprot.update();
					if (!ret) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo numerazione assegni!", 0);
						return false;
					}
					setNumProt(true);
				}
				return ret;
			}
 
		    // task completato
			@Override
		    protected void done() {
				
				baseform.progress.finish();
				
		        try {
		        	
		        	// get() returns the doInBackground result code, and end_doc uses it to finish
		        	// or discard the output.
		        	export.end_doc((String) get());
		        	
					// se ha stampato ufficiale
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						((MyTextField) txt_vett.get("raggimpass_caus")).setText(Globs.DEF_STRING);
						// After an official print, the table is reloaded so rows that are now
						// flagged or paid show their new state.
						table_model.init(true);
					}
					
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} 
		            
		    }
			
			// setta coordinate documento
			public void setta_dati(ResultSet rs_coordi) {
				if (rs_coordi == null) return;
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						
						// Only objects 1 and 2 carry values, and any other object kind is skipped.
						if ((rs_coordi.getInt("coordi_object") < 1) || (rs_coordi.getInt("coordi_object") > 2)) {
							rs_coordi.next();
							continue;
						}
						
						param = rs_coordi.getString("coordi_param");
						
						if (rs_coordi.getInt("coordi_object") == 2) {
							
							if (param.equalsIgnoreCase("DATAINIZ")) {

								valore = ""; // DATAINIZ
								
							} else if (param.equalsIgnoreCase("DATAFINE")) {

								valore = ""; // DATAFINE
								
							} else if (param.equalsIgnoreCase("AGENTE_INIZ")) {

								valore = "Non selezionato";
								if (!((MyTextField) txt_vett.get("agenteiniz")).getText().isEmpty()) {
									valore = ((MyTextField) txt_vett.get("agenteiniz")).getText() + " - " + lbl_agenteiniz_des.getText();
								}
								
							} else if (param.equalsIgnoreCase("FF_DOCPAG")) {
								
								valore = ((MyComboBox) cmb_vett.get("docpag")).getSelectedItem().toString();
	
							} else if (param.equalsIgnoreCase("VARIND_TYPE")) {
									
								valore = ((MyComboBox) cmb_vett.get("varind_type")).getSelectedItem().toString();
									
							} else if (param.equalsIgnoreCase("RIGACORPOPROG")) { 
								
								valore = String.valueOf(export.rs_dati.getRow());

							} else if (CC_VALUES.containsKey(param)) {
								
								valore = String.valueOf(CC_VALUES.get(param)); // DATI BODY
								
							} else if (param.equalsIgnoreCase("NUMPROT_ASS")) {
	
								valore = String.valueOf(NUMPROT_ASS); // NUMERO PROTOCOLLO ASSEGNI
								
							} else if (CF_VALUES.containsKey(param)) {
								
								valore = String.valueOf(CF_VALUES.get(param)); // DATI FINE
								
							}
							
						} else {
							
							// For data columns the parameter name must be a column of rs_dati, and
							// its value is converted for display by ConvColumn.
							valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param)); // valore dato
							
						}
						
						// coordi_type 1 in vettdf, altrimenti in vettdc
						if ( (rs_coordi.getInt("coordi_type") == 1)) {
							export.vettdf.put(param, valore);
						} else {
							export.vettdc.put(param, valore);
						}
						
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
		    // setto il messaggio di progresso task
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
		    	}
		    }
			
		}
	 
		final MyTask taskprint = new MyTask();
		// The worker is started from the event thread. stampa returns true at once, and the real
		// outcome is reported through end_doc in done().
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;
	}
}
