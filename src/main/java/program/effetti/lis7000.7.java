package program.effetti;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Clifor;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabage;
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
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import program.vari.Main;

public class lis7000 extends Application {

	private String progname = "lis7000";
	public Connection conn = null;

	private String WHERE = "";
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	private MyLabel lbl_bancadis_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	@Override
    public Boolean stampa(String destin) {
    	if (!checkDati()) return false;
    	
    	// An email send asks for confirmation before anything is set up.
    	if (destin.equals("MAILDOCS")) {
    		Object[] opt = { "    Si    ", "    No    "};
    		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione?\n", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
    		if (retmsg != 0) return false;
    	}
    	
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		
    	if (!export.PRINTYPE.equals("MAILDOCS")) {
    		MyHashMap mailvalues = new MyHashMap();
    		MyHashMap wavalues = new MyHashMap();
        	try {
        		// Default recipients are filled in only when a single client is chosen, so the
        		// start code equals the end code.
        		if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
            			ResultSet clifor = Clifor.findrecord(conn, cmb_vett.get("effett_type").getSelectedIndex(), txt_vett.get("clifor_iniz").getInt());
            			if (clifor != null) {
                			String email_dest = clifor.getString("clifor_email_gen");
                			if (!clifor.getString("clifor_email_sol").isEmpty()) email_dest = clifor.getString("clifor_email_sol");
                			if (!email_dest.isEmpty()) {
                				ArrayList<String> dest = new ArrayList<String>();
                				dest.add(email_dest);
                				mailvalues.put(SendEmail.DESTIN_A, dest);
                			}
                			
                			ArrayList<MyHashMap> vett_dest = new ArrayList<MyHashMap>();
                			MyHashMap values = null;
                			if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_3"))
                				&& Globs.checkNumberSMS(clifor.getString("clifor_telefono_3"))) {
                				values = new MyHashMap();
							    values.put("destdes", clifor.getString("clifor_ragsoc"));
							    values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_3")));
							    vett_dest.add(values);
                			}
                			// Phone 4 is used only when phone 3 did not give a valid number.
                			if (vett_dest.isEmpty() && !Globs.checkNullEmpty(clifor.getString("clifor_telefono_4"))
                				&& Globs.checkNumberSMS(clifor.getString("clifor_telefono_4"))) {                				
                				values = new MyHashMap();
							    values.put("destdes", clifor.getString("clifor_ragsoc"));
							    values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_4")));
							    vett_dest.add(values);
                			}
                			if (!vett_dest.isEmpty()) {
                				wavalues.put("whatsapparc_numdest", vett_dest);
                				wavalues.put("whatsapparc_clifortype", clifor.getInt("clifor_codetype"));
                				wavalues.put("whatsapparc_cliforcode", clifor.getInt("clifor_code"));
                			}
                			clifor.close();
                		}
					}
        		}
            	
    			String email_oggetto = "Invio scadenziario";
    			String email_testo = "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n";
    			
    			if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
    				email_oggetto = "Invio lettera di sollecito pagamento";
    			}
    			// Comment record 6 overrides the default subject and text when its fields are not
    			// empty.
    			ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
        		if (commen != null) {
            		if (!commen.getString("commen_descript").isEmpty()) email_oggetto = commen.getString("commen_descript");
            		if (!commen.getString("commen_testo").isEmpty()) email_testo = commen.getString("commen_testo");
    				commen.close();
        		}
    			mailvalues.put(SendEmail.OGGETTO, email_oggetto);
    			mailvalues.put(SendEmail.TESTO, email_testo);
    			
    			wavalues.put("whatsapparc_testo", mailvalues.getString(SendEmail.TESTO));
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
        	if (!export.settaFile(null, null, true, null, mailvalues, wavalues)) return false;
    	}
    	
    	if (export.pop_exp != null) {
	    	if (export.pop_exp.rad_arcd.isSelected()) {
				// A single-client archive run tags the document with that client.
				if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
                		MyHashMap paramsagg = new MyHashMap();
                		paramsagg.put("arcdocs_clifortype", cmb_vett.get("effett_type").getSelectedIndex());
                		paramsagg.put("arcdocs_cliforcode", txt_vett.get("clifor_iniz").getInt());
                		export.setParams(paramsagg);
					}
				}
	    	}
    	}
    	baseform.progress.init(0, 100, 0, true);
    	class MyTask extends SwingWorker<Object, Object> {
    		
    		private Statement st = null;
    		private String query = Globs.DEF_STRING;
    		private ArrayList<String> fixcols = null;
    		private String ret = Globs.RET_OK;
    		private String join_agg = Globs.DEF_STRING;
			private String groupby = Globs.DEF_STRING;
			private String orderby = Globs.DEF_STRING;

    		private String coordi_code = baseform.getToolBar().coordi_code;
    		private String coordi_appl = gl.applic;
    		private ResultSet coordi_ct = null;
    		private ResultSet coordi_cc = null;
    		private ResultSet coordi_cr = null;
    		private ResultSet coordi_cf = null;
    		private ResultSet coordi_ff = null;
    		private ResultSet rs_nc = null;
    		private ArrayList<MyHashMap> vett_nc = null;
    		private MyHashMap CT_VALUES = new MyHashMap();
    		private MyHashMap CC_VALUES = new MyHashMap();
    		private MyHashMap CR_VALUES = new MyHashMap();
    		private MyHashMap CF_VALUES = new MyHashMap();
			private ArrayList<MyHashMap> vett_savetitposs = null;
    		private Connection tmpconn = null;
    		private DatabaseActions tab_effett = null;
    		private SendEmail sm = null;
    		private WhatsAppSend ws = null;
    		private ArrayList<MyHashMap> vett_effett_send = null;
    		private Document docpdf = null;
    		private PdfSmartCopy pdfcopy = null;
    		private MyHashMap agemail = null;
    		
    		@Override
    		protected String doInBackground() {
    			try {
    				setta_filtri(null);
				    fixcols = new ArrayList<String>();
				    fixcols.add("*");            		
	            	orderby = getOrderByCol();
				    join_agg = " LEFT JOIN tesdoc ON effett_code = tesdoc_code AND effett_date = tesdoc_date AND effett_num = tesdoc_num AND effett_group = tesdoc_group AND effett_type = tesdoc_typesogg AND effett_cliforcode = tesdoc_cliforcode";
				    query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, WHERE, groupby, orderby);

				    System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Every listener is removed first, so a later print run does not leave an
					// earlier cancel handler attached to the same shared button.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;

	  						Object[] opt = { "    Si    ", "    No    "};
	  				   		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
	   								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	  			   		if (retmsg != JOptionPane.YES_OPTION) return;
	  					// The handler removes itself before setting the cancel flag, so a second
	  					// click cannot ask for confirmation again; the isCancel check above covers
	  					// the same case.
	  					baseform.progress.btn_annulla.removeActionListener(this);
	  					baseform.progress.setCancel(true);
	  					try {
	  					  st.cancel();
	  					  ret = Globs.RET_CANCEL;
	  				    } catch (SQLException e1) {
	  					    Globs.gest_errore(null, e1, true, false);
	  				    }
						}
					});
				    Thread t = new Thread(new Runnable() {
				    	@Override
				    	public void run() {
				    		try {
						        export.rs_dati = st.executeQuery(query);
				    		} catch (SQLException e) {
                   	            Globs.gest_errore(context, e, true, true);
				    		}
				    	}
				    });
				    t.start();
				    // The query runs on its own thread and the worker blocks on join, so the
				    // cancel button can reach st.cancel() while executeQuery is still running; a
				    // cancel makes the query thread report its error, and the cancel flag checked
				    // next turns that into RET_CANCEL.
				    t.join();
				    
				    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// The result set is scrollable, so first() returns false on an empty result
					// and the run ends with RET_NODATA before any page is set up.
					if (!export.rs_dati.first()) return Globs.RET_NODATA;

					if (export.PRINTYPE.equals("MAILDOCS")) {
						MyHashMap mailvalues = null;
						if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)
							&& txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
							// A single-client email can copy the client's agent. The first
							// non-empty agent address is used.
							if (!export.rs_dati.getString("clifor_codage").isEmpty()) {
								ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
								if (tabage != null) {
				        			try {
										if (!tabage.getString("tabage_email_1").isEmpty()
											|| !tabage.getString("tabage_email_2").isEmpty()) {
					        				Object[] opt = { "    Si    ", "    No    "};
											int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il documento in copia conoscenza all'agente?", 
												JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									   		if (retmsg == 0) {
									   			mailvalues = new MyHashMap();
												ArrayList<String> destin_cc = new ArrayList<String>();
												if (!tabage.getString("tabage_email_1").isEmpty()) {
													destin_cc.add(tabage.getString("tabage_email_1"));
												} else if (!tabage.getString("tabage_email_2").isEmpty()) {
													destin_cc.add(tabage.getString("tabage_email_2"));
												}
						            			mailvalues.put(SendEmail.DESTIN_CC, destin_cc);
									   		}
										}
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
									} finally {
										try {
											if (tabage != null) tabage.close();
										} catch (SQLException e) { }
									}
								}
							}
						} else {
							// When exactly one agent is selected, the per-client reminders can be
							// merged and sent to that agent.
							if (!txt_vett.get("agenteiniz").getText().isEmpty()
								&& txt_vett.get("agenteiniz").getText().equalsIgnoreCase(txt_vett.get("agentefine").getText())) {
								ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
								if (tabage != null) {
				        			try {
										if (!tabage.getString("tabage_email_1").isEmpty()
											|| !tabage.getString("tabage_email_2").isEmpty()) {
					        				Object[] opt = { "    Si    ", "    No    "};
											int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il riepilogo dei documenti all'agente?", 
												JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									   		if (retmsg == 0) {
									   			agemail = new MyHashMap();
									   			agemail.putRowRS(tabage, true);
									   		}
										}
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
									} finally {
										try {
											if (tabage != null) tabage.close();
										} catch (SQLException e) { }
									}
								}
							}
						}
		        		Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues, true);
		        		if (pop_mail == null) return Globs.RET_ERROR;
		        		// Closing the dialog or leaving it without confirming cancels the run.
		        		if (pop_mail.mailvalues == null || !pop_mail.ret) return Globs.RET_CANCEL; 
		        		
		        		sm = new SendEmail(gl);
		        		if (sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) return Globs.RET_ERROR;
		        		if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) return Globs.RET_ERROR;
						sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
						
						String filename = "Doc_" + export.rs_dati.getInt("clifor_code") + "-"
										+ export.rs_dati.getString("clifor_ragsoc"); 
						if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
						
					} else if (export.PRINTYPE.equals("WASEND")) {
						MyHashMap params = new MyHashMap();
						params.put("hidemexopt", true);
						MyHashMap account = WhatsAppDialog.showDialog(gl, params);
						if (account == null) return Globs.RET_CANCEL;
						
						ws = new WhatsAppSend(gl, account);
						String filename = "Doc_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + "_" + export.rs_dati.getInt("clifor_code"); 
						if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
					}
					
					//prendo i coordinati delle sezioni di stampa
	            	coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
	            	coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
	            	coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
	            	coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
	            	coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
	            	
	            	//scrivo i dati fissi della prima pagina
	            	setta_dati(coordi_ff, export.rs_dati);//setto i parametri da visualizzare
	            	export.scrivi_fissi();
	            	
	            	// Moving to last() and reading getRow() gives the record count for the
	            	// progress bar; the cursor then goes back to first() for the main loop. For
	            	// example, 250 rows give totrecords = 250, and row 50 shows 50 * 100 / 250 =
	            	// 20 %.
	            	export.rs_dati.last();
	            	int totrecords = export.rs_dati.getRow();
	            	baseform.progress.init(0, totrecords, 0, false);
	            	export.rs_dati.first();
	            	
	            	if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2) { //aggiornamento dati solleciti
	    				tmpconn = Globs.DB.connetti(Database.DBAZI, true);
	    				Database.setCommit(tmpconn, false);
	    				tab_effett = new DatabaseActions(context, conn, "effett", progname, true, false, false);
	            	}
	            	

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
	            	String save_dtscaden = Globs.DEF_STRING;
	            	String save_clifor = Globs.DEF_STRING;
	            	String codbanca = Globs.DEF_STRING;
	            	vett_effett_send = new ArrayList<MyHashMap>();
	    			vett_savetitposs = new ArrayList<MyHashMap>();
	            	boolean check_write = false;
	            	int numgiormed = 0;
					int giomedritclf = 0;
	            	// The cursor moves forward only at the end of each pass or on the tolerance
	            	// skip. A break happens only after something has been written; if every row is
	            	// filtered out, the loop returns RET_NODATA instead.
	            	while (true) {
	    				// check_write is set only when a body row or a per-client page has been
	    				// written, so a selection where every row falls inside the tolerance ends
	    				// as "no data" and not as an empty document.
	    				if (export.rs_dati.isAfterLast()) {
							if (check_write) {
								break;
							} else {
								return Globs.RET_NODATA;
							}
						}
	    				
	    				if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	    				
            	        baseform.progress.setval(export.rs_dati.getRow());
            	        setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            	        setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
            	        
	                    CC_VALUES.clear();
	              	    CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode")));
	              	    CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("effett_code"),
	              															export.rs_dati.getString("effett_date"),
	              															export.rs_dati.getInt("effett_num"),
	              															export.rs_dati.getString("effett_group"),
	              															export.rs_dati.getInt("effett_cliforcode")));
	              	    CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(export.rs_dati.getInt("effett_rifdocnum"), export.rs_dati.getString("effett_rifdocgroup"), export.rs_dati.getInt("effett_cliforcode")));
	              	    CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("effett_rifdoccode"),
	              																export.rs_dati.getString("effett_rifdocdate"),
	              																export.rs_dati.getInt("effett_rifdocnum"),
	              																export.rs_dati.getString("effett_rifdocgroup"),
	              																export.rs_dati.getInt("effett_cliforcode")));
                		// For an unpaid effect (effetinsol not 0), the collection date replaces
                		// the posting date as the date that closes it.
                		CC_VALUES.put("CC_DTCONTAB", Globs.DEF_DATE);
                		if (export.rs_dati.getInt("effett_effetinsol") == 0) {
                			CC_VALUES.put("CC_DTCONTAB", export.rs_dati.getString("effett_dtcontab"));
                		} else {
                			CC_VALUES.put("CC_DTCONTAB", export.rs_dati.getString("effett_dtincassins"));
                		}
                		CC_VALUES.put("CC_GIOSCADEN", Globs.DEF_INT);
                		CC_VALUES.put("CC_GIORITARDO", Globs.DEF_INT);
                		CC_VALUES.put("CC_TOTGIOSCAD", Globs.DEF_INT);
                		
		        		// Days from document date to due date are filled in only when the two
		        		// dates differ; otherwise they stay at DEF_INT.
		        		if (!export.rs_dati.getString("effett_date").equalsIgnoreCase(export.rs_dati.getString("effett_dtscaden"))) {
		        			CC_VALUES.put("CC_GIOSCADEN", Globs.getDiffDate(5, export.rs_dati.getString("effett_date"), export.rs_dati.getString("effett_dtscaden")));
		        		}
		        		// An effect with a posting date (or a collection date for an unpaid one)
		        		// measures its delay against that date, as an absolute value. An open
		        		// effect measures its delay against the reference date the user typed,
		        		// with the sign that getDiffDate returns.
		        		if (!Globs.checkNullEmptyDate(CC_VALUES.getDateDB("CC_DTCONTAB"))) {
		        			CC_VALUES.put("CC_GIORITARDO", Math.abs(Globs.getDiffDate(5, CC_VALUES.getDateDB("CC_DTCONTAB"), export.rs_dati.getString("effett_dtscaden"))));
		        		} else {
		        			CC_VALUES.put("CC_GIORITARDO", Globs.getDiffDate(5, ((MyTextField) txt_vett.get("dtriftard")).getDateDB(), export.rs_dati.getString("effett_dtscaden")));
		        		}
		        		// The total days equal the days to due date plus the delay days. For
		        		// example, 30 days to due date and 12 days late give 42.
		        		CC_VALUES.put("CC_TOTGIOSCAD", CC_VALUES.getInt("CC_GIOSCADEN") + CC_VALUES.getInt("CC_GIORITARDO"));
	                    
		        		//controllo tolleranza
		        		if (!txt_vett.get("tolleranza").getInt().equals(Globs.DEF_INT)
		        			&& CC_VALUES.getInt("CC_GIORITARDO").compareTo(txt_vett.get("tolleranza").getInt()) < 0) {
		        			// The row is skipped with next() plus continue. The isLast() block at
		        			// the end of the loop never runs for this row, so if the last row is
		        			// skipped, its monthly and client summaries are not written.
		        			export.rs_dati.next();
		        			continue;
		        		}
		        		
		        		// Interest is worked out on the instalment amount using the delay days
		        		// just computed and the rate the user entered.
		        		CC_VALUES.put("CC_INTERESSI", GlobsBase.calcolaInteressi(export.rs_dati.getDouble("effett_imprata"), CC_VALUES.getInt("CC_GIORITARDO"), ((MyTextField) txt_vett.get("interesse")).getDouble()));
		        		CC_VALUES.put("CC_IMPRATA", export.rs_dati.getDouble("effett_imprata"));
	              	    if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
	    	                if (export.rs_dati.isFirst() && export.expcolcsv)  {
	    	                	// Both the header and the data loops stop at getColumnCount()-1,
	    	                	// so the last column of the result set is never written. The
	    	                	// separator is left out after column count-2, which is the last
	    	                	// column written.
	    	                	for (int x = 1;x < rsmd.getColumnCount();x++) {
	    	                		if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
	    	                		if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
	    	                	}
                    	        export.linetext.newLine();
                    	        export.linetext.flush();
	                        }
	    	                for (int x = 1;x < rsmd.getColumnCount();x++) {
	    	                	if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
	    	                	if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
	    	                }
                	        export.linetext.newLine();
                	        export.linetext.flush();
	                    } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
	    	                // The header row of column names is written only on the first record.
	    	                // Null column names and null values become empty cells.
	    	                if (export.rs_dati.isFirst()) {
	    	                    export.linehtml.append("<tr>\n");
	                    	    for (int x = 1;x < rsmd.getColumnCount();x++) {
	                    		    if (rsmd.getColumnName(x) != null) {
                       	 	            export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                    		   	    } else {
                        		        export.linehtml.append("<td></td>\n");
                        		    }
                        	    }
                    	        export.linehtml.append("</tr>\n");
                    	        export.linehtml.flush(); 
	    	                }
	    	    	        export.linehtml.append("<tr>\n"); 
		                    for (int x = 1;x < rsmd.getColumnCount();x++) {
		                    	if (export.rs_dati.getString(x) != null) {
		                    	    export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                    		    } else {
	                    	        export.linehtml.append("<td></td>\n");
	                    		}
	                        }
                    	    export.linehtml.append("</tr>\n");
                    	    export.linehtml.flush();
	                    } else {
	    	    	        //controllo se e' cambiata la data di scadenza
	    	        		boolean change_dtscaden = false;
	    	        		boolean change_clifor = false;
	    	    	        // The key is the year followed by the month of the due date (field 2
	    	    	        // and then field 1 of getCampoData), so a change of month or year
	    	    	        // starts a new monthly group.
	    	    	        String currdtscaden = String.valueOf(Globs.getCampoData(2, export.rs_dati.getString("effett_dtscaden"))) + Globs.getCampoData(1, export.rs_dati.getString("effett_dtscaden"));
	    	    	        codbanca = export.rs_dati.getString("effett_bancadis");
	    	    	        // A bank code typed in the form replaces the bank stored on each
	    	    	        // effect for every row. The last value kept here is the one used for
	    	    	        // the bank details in the summary.
	    	    	        if (!((MyTextField) txt_vett.get("bancaccredsol")).getText().isEmpty()) codbanca = ((MyTextField) txt_vett.get("bancaccredsol")).getText();
	    	    	        if (save_dtscaden.isEmpty() || !save_dtscaden.equals(currdtscaden)) {
	    	    	        	save_dtscaden = currdtscaden;
	    	    	        	change_dtscaden = true;
	    	    	        }
	    	    	        // Client changes are tracked only for these print types, or for type 0
	    	    	        // when a print order other than the first is chosen. In every other
	    	    	        // case change_clifor stays false, and only due-date changes start new
	    	    	        // groups.
	    	    	        if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1
	    	    	        	|| ((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2
	    	    	        	|| ((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 4
	    	    	        	|| (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0 && ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() > 0)) {
		    	    	        String cursogg = Globs.DEF_STRING;
		    	    	        if (export.rs_dati.getString("clifor_code") != null) {
		    	    	        	cursogg = export.rs_dati.getString("clifor_codetype") + export.rs_dati.getString("clifor_code");
		    	    	        }
		    	    	        // The client key joins the subject type and the code, so a
		    	    	        // customer and a supplier with the same number still count as
		    	    	        // different subjects. A row with no joined client gives an empty
		    	    	        // key.
		    	    	        if ((export.rs_dati.isFirst() && save_clifor.isEmpty()) || !save_clifor.equals(cursogg)) {
		    	    	        	save_clifor = cursogg;
		    	    	        	change_clifor = true;
		    	    	        }
	    	    	        }
	    	    	        
	    	    	        //controllo se scrivere il riepilogo per mese
	    	    	        if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0 && ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() >= 1 && ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() <= 2) {
	    	    	        	if (change_dtscaden || change_clifor) {
	    	    	        		// A summary is written only when a group closes, never on the
	    	    	        		// first row, because no group is open yet before that row.
	    	    	        		if (coordi_cr != null && !export.rs_dati.isFirst()) {
	    		    	            	//scrivo il riepilogo mensile precedente
	    			            	    setta_dati(coordi_cr, export.rs_dati);
	    		            	        export.scrivi_ciclici(coordi_cr);
	    	    	        		}
	    	    	            	//azzero i dati del mese
	    	    	            	CR_VALUES.put("CR_DESCMESE", Globs.DEF_STRING);
	    	    	            	CR_VALUES.put("CR_TOTMESE", Globs.DEF_DOUBLE);
	    	    	            	CR_VALUES.put("CR_TOTMESE_PREC", Globs.DEF_DOUBLE);
	    	    	            	CR_VALUES.put("CR_TOTMESE_POST", Globs.DEF_DOUBLE);
	    	    	            	if (change_clifor) {
		    	            			//scrivo il riepilogo del cliente precedente
		    		            		if (!export.rs_dati.isFirst() && coordi_cf != null) {
			    		            		setta_dati(coordi_cf, export.rs_dati);
						            	    export.scrivi_ciclici(coordi_cf);
		    		            		}
		    	        			    //azzero il totale del soggetto
		    	            	    	CR_VALUES.put("CR_TOTSOGG", Globs.DEF_DOUBLE);
	    	    	            	}
	    	    	        	}
	    	    	    	} else {
	    		    	        if (change_dtscaden || change_clifor) {
	    		    	        	if (coordi_cr != null && !export.rs_dati.isFirst()) {
	    		    	            	//scrivo il riepilogo mensile precedente
	    			            	    setta_dati(coordi_cr, export.rs_dati);
	    		            	        export.scrivi_ciclici(coordi_cr);
	    		    	        	}
	    		    	        	//azzero i dati del mese
	    		    	        	CR_VALUES.put("CR_DESCMESE", Globs.DEF_STRING);
	    		    	        	CR_VALUES.put("CR_TOTMESE", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TOTMESE_PREC", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TOTMESE_POST", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TITMESE_PREC_DESC", Globs.DEF_STRING);
	    		    	        	CR_VALUES.put("CR_TITMESE_POST_DESC", Globs.DEF_STRING);
	    		    	        	CR_VALUES.put("CR_TITMESE_TOT", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TITMESE_PREC", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TITMESE_POST", Globs.DEF_DOUBLE);
	    			        		// A client change closes the previous client. The average
	    			        		// delay and the reminder note are worked out for the new
	    			        		// client, because the cursor is already on that client's first
	    			        		// row.
	    			        		if (change_clifor) {
	    			        			//calcolo il ritardo medio di incasso del soggetto
	    			        			if (((MyCheckBox) chk_vett.get("previncpag")).isSelected()) {
	    			        				// The date used for the average delay falls back from
	    			        				// the end document date to the reference date, and
	    			        				// then to the start document date.
	    			        				String dtcalc = ((MyTextField) txt_vett.get("docdatefine")).getDateDB();
	    			        				if (Globs.checkNullEmptyDate(dtcalc)) dtcalc = ((MyTextField) txt_vett.get("dtriftard")).getDateDB();
	    			        				if (Globs.checkNullEmptyDate(dtcalc)) dtcalc = ((MyTextField) txt_vett.get("docdateiniz")).getDateDB();
	    			        				giomedritclf = Gest_Eff.calcola_ritmedincpag(conn, context, gl.applic, export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"), dtcalc, Globs.DEF_INT);
	    			        			}
	    			        			//scrivo la comunicazione di invio sul soggetto
	    			        			if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2 && ((MyCheckBox) chk_vett.get("scrivicomunic")).isSelected()) {
	    			        				String testo = "Invio " + gl.titolo + " eseguito in data " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
	    			        				Clifornote.scriviComunicazione(context, conn, gl.applic, export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"), testo);
	    			        			}
	    			            		// The previous client's summary is written only after the
	    			            		// first record, because on the first row there is no
	    			            		// client before it.
	    			            		if (!export.rs_dati.isFirst()) {//scrivo il riepilogo solo dopo il primo record
	    			            			//scrivo il riepilogo del cliente precedente
	        			        	        if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2) {
	                        	    	            CF_VALUES.put("CF_BANCADES", Globs.DEF_STRING);
	                        	    	            CF_VALUES.put("CF_BANCAIBAN", Globs.DEF_STRING);
	            	    	        	            	//prendo i dati banca
	            	    	        	            	if (!codbanca.isEmpty()) {
	            	    	        	            		ResultSet banchecc = Banchecc.findrecord(conn, codbanca);
	            	    	        	            		if (banchecc != null) {
	            	    	        	            			CF_VALUES.put("CF_BANCADES", banchecc.getString("banchecc_descript"));
	            	    	        	            			CF_VALUES.put("CF_BANCAIBAN", banchecc.getString("banchecc_iban"));
	            	    	        	            			banchecc.close();
	            	    	        	            		}
	            	    	        	            	}
	        			        	        	}
	        			        	        	// The averages divide the sums of days by the count
	        			        	        	// of rows added up for the client. DEF_INT is
	        			        	        	// treated as "no rows", which is different from the
	        			        	        	// zero check used at the last row. For example, sums
	        			        	        	// of 90 and 36 over 3 rows give averages of 30 and
	        			        	        	// 12.
	        			        	        	if (numgiormed != Globs.DEF_INT.intValue()) {
	        			        	        		CF_VALUES.put("CF_GIOSCADEN_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED")/numgiormed);
	        			        	        		CF_VALUES.put("CF_GIORITARDO_MED", CF_VALUES.getInt("CF_GIORITARDO_MED")/numgiormed);
	        			        	        }
					        				CF_VALUES.put("CF_TOTGIORNI_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED")+CF_VALUES.getInt("CF_GIORITARDO_MED"));
	        			        	        if (coordi_cf != null) {
	        				        			//se devo stampare a parte per ogni cliente allora torno un record indietro per la scrittura della pagina
	        				            	    if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1) {
	        				            	    	//scrivo la pagina di tutti i documenti per cliente
	        				        				check_write = true;
	        				        				export.rs_dati.previous();
	        			        	        	}
	        			        	        	setta_dati(coordi_cf, export.rs_dati);//setto gli altri parametri da visualizzare
	        			        				export.scrivi_ciclici(coordi_cf);
	        			        	        	if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1) {
	        			        	        		export.rs_dati.next();//ritorno a dove ero
	        							        }
	        			        	        }
	        		            		    // Sending happens here, before the next client's data
	        		            		    // is set up, so the file that is sent holds only the
	        		            		    // client just closed.
	        		            		    invio_emwa(true);
	            		            		//passo al soggetto successivo
	            		            	    setta_dati(coordi_ff, export.rs_dati);
	        				            	//se devo stampare a parte per ogni cliente allora cambio pagina
	        				            	if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 0) export.add_page(true);
	        					            // Every total for the client is reset after the
	        					            // summary and the sending, so nothing carries over
	        					            // into the next client.
	        					            numgiormed = Globs.DEF_INT;
	        					            CR_VALUES.put("CR_TOTPROG", Globs.DEF_DOUBLE);
						            		//azzero i totali del soggetto
						                	CF_VALUES.put("CF_TOTSPESE", Globs.DEF_DOUBLE);
						                	CF_VALUES.put("CF_TOTSCAD", Globs.DEF_DOUBLE);
						                	CF_VALUES.put("CF_TOTSCAD_PREC", Globs.DEF_DOUBLE);
						            		CF_VALUES.put("CF_TOTSCAD_POST", Globs.DEF_DOUBLE);
						                	CF_VALUES.put("CF_TOTGEN", Globs.DEF_DOUBLE);
	        		            			CF_VALUES.put("CF_GIOSCADEN_MED", Globs.DEF_INT);
	        		            			CF_VALUES.put("CF_GIORITARDO_MED", Globs.DEF_INT);
	        		            			CF_VALUES.put("CF_TOTGIORNI_MED", Globs.DEF_INT);
	        		        		    	CF_VALUES.put("CF_INTERESSI", Globs.DEF_DOUBLE);
	    			            		}
	    				        	}
			    	    	        if (coordi_ct != null) {
				    	    	        String MYSTRING_DATE = Globs.DEF_STRING;
				    	    	        java.util.Calendar cal = Globs.chartocalendar(export.rs_dati.getString("effett_dtscaden"));
				    	    	        if (cal != null) {
				    	    	        	MYSTRING_DATE = Globs.getDateNames(1, cal.get(java.util.Calendar.MONTH));
				    	    	        	CT_VALUES.put("CT_DESCMESE", MYSTRING_DATE);
				    	    	        }
			                	    	setta_dati(coordi_ct, export.rs_dati);
			            	    		export.scrivi_ciclici(coordi_ct);
			            	    		CT_VALUES.clear();
				    	    	    }
	    		    	        }
	    	    	        }
	    	    	        
	    	            	//controllo se mi sono gia' salvato una nota credito altrimenti interrogo il db
	    	        		if ((((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2
	    		        		|| ((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 3)
	    		        		&& export.rs_dati.getDouble("effett_imprata") >= 0) {
	    		        		boolean trovato = false;
	    		        		// Credit notes already found are kept in vett_nc, so each document
	    		        		// is looked up in the database only once per run.
	    		        		if (vett_nc != null && vett_nc.size() > 0) {
	    		        			for (int x = 0; x < vett_nc.size(); x++) {
	    		        				if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(export.rs_dati.getString("effett_code"))
	    		        					&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(export.rs_dati.getString("effett_date"))
					        		    	&& vett_nc.get(x).getInt("effett_rifdocnum").equals(export.rs_dati.getInt("effett_num"))
					        		    	&& vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(export.rs_dati.getString("effett_group"))
					        		    	&& vett_nc.get(x).getInt("effett_type").equals(export.rs_dati.getInt("effett_type"))
					        		    	&& vett_nc.get(x).getInt("effett_cliforcode").equals(export.rs_dati.getInt("effett_cliforcode"))) {
				        		    		    trovato = true;
				        		    		    break;
	    		        				}
	    		        			}
	    		        		}
	    		        		if (!trovato) {
	    		        			//cerco se nel database risulti la nota credito nello stesso documento 
	    		                    String query_nc = "SELECT * FROM effett "
	    		                    				+ "WHERE effett_rifdoccode = ?"
	    		                    				+ " AND " + "effett_rifdocdate" + " = ?"
					        		    			+ " AND " + "effett_rifdocnum" + " = ?"
					        		    			+ " AND " + "effett_rifdocgroup" + " = ?"
					        		    			+ " AND " + "effett_type" + " = ?"
					        		    			+ " AND " + "effett_cliforcode" + " = ?"
					        		    			+ " AND " + "effett_imprata" + " < 0";
		                					PreparedStatement ps_nc = conn.prepareStatement(query_nc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		                					ps_nc.setString(1, export.rs_dati.getString("effett_code"));
		                					ps_nc.setString(2, export.rs_dati.getString("effett_date"));
		                					ps_nc.setInt(3, export.rs_dati.getInt("effett_num"));
		                					ps_nc.setString(4, export.rs_dati.getString("effett_group"));
		                					ps_nc.setInt(5, export.rs_dati.getInt("effett_type"));
		                					ps_nc.setInt(6, export.rs_dati.getInt("effett_cliforcode"));
		                					rs_nc = ps_nc.executeQuery();
		                					if (rs_nc != null && rs_nc.first()) {
		                						if (vett_nc == null) vett_nc = new ArrayList<MyHashMap>();
		                						//mi salvo i dati in un vettore per ricontrollare dopo
		                						Double acc_imprata = Globs.DEF_DOUBLE;
		                						// The amounts of all the credit notes that point to
		                						// this document are added up as absolute values,
		                						// because the query returns only negative amounts.
		                						while (!rs_nc.isAfterLast()) {
		                							acc_imprata += Math.abs(rs_nc.getDouble("effett_imprata"));
		                				    	    rs_nc.next();
		                						}
		        		        				MyHashMap row = new MyHashMap();
		        		        				row.put("effett_rifdoccode", export.rs_dati.getString("effett_code"));
		        		        				row.put("effett_rifdocdate", export.rs_dati.getString("effett_date"));
		        		        				row.put("effett_rifdocnum" , export.rs_dati.getInt("effett_num"));
		        		        				row.put("effett_rifdocgroup", export.rs_dati.getString("effett_group"));
		        		        				row.put("effett_type", export.rs_dati.getInt("effett_type"));
		        		        				row.put("effett_cliforcode", export.rs_dati.getInt("effett_cliforcode"));
		        		        				row.put("effett_imprata", acc_imprata);
		        		        				vett_nc.add(row);
		                					}
	    		        		}
	    		        	}
	    		    	    boolean escludi_rata = false;
	    		        	if (vett_nc != null) {
	    		        		for (int x = 0; x < vett_nc.size(); x++) {
	    		        			if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(export.rs_dati.getString("effett_code"))
		        		        		&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(export.rs_dati.getString("effett_date"))
					        		    && vett_nc.get(x).getInt("effett_rifdocnum").equals(export.rs_dati.getInt("effett_num"))
					        		    && vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(export.rs_dati.getString("effett_group"))
					        		    && vett_nc.get(x).getInt("effett_type").equals(export.rs_dati.getInt("effett_type"))
					        		    && vett_nc.get(x).getInt("effett_cliforcode").equals(export.rs_dati.getInt("effett_cliforcode"))) {
	    		        				// A credit amount of zero means it was already used
	    		        				// against an earlier instalment, so this instalment is
	    		        				// left out.
	    		        				if (vett_nc.get(x).getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
	    		        					escludi_rata = true;
		        		    		    	break;
	    		        				}
	    		        				// A credit that covers the whole document amount leaves
	    		        				// out the instalment. A smaller credit lowers the amount
	    		        				// shown to the document amount minus the credit, and is
	    		        				// then set to zero so it is used only once. For example,
	    		        				// 1000 minus 300 shows 700.
	    		        				if (vett_nc.get(x).getDouble("effett_imprata").compareTo(export.rs_dati.getDouble("effett_impdoc")) >= 0) {
	    		        					escludi_rata = true;
		        		    		    	break;
	    		        				}
	    		        				// Only the instalment amount shown is changed; interest
	    		        				// was already worked out on the full amount of the
	    		        				// instalment.
	    		        				CC_VALUES.put("CC_IMPRATA", Globs.DoubleRound(export.rs_dati.getDouble("effett_impdoc")-vett_nc.get(x).getDouble("effett_imprata"), Main.gv.decconto));
	    		        				vett_nc.get(x).put("effett_imprata", Globs.DEF_DOUBLE);
	    		        		    }
	    		        		}
	    		        	}

	    		    	    //titoli in possesso
	    		    	    ResultSet titposs = null;
				    	    if (!escludi_rata && ((MyCheckBox) chk_vett.get("checktitposs")).isSelected()) {
				    	    	String tmp_query = "SELECT * FROM titoliposstes LEFT JOIN titolipossrif "
								    			+ "ON titolipossrif_id = titoliposstes_id "
								    			+ "WHERE titolipossrif_rifdoccode = ?"
            	            	        		+ " AND " + "titolipossrif_rifdocdate" + " = ?"
		            	            			+ " AND " + "titolipossrif_rifdocnum" + " = ?"
		            	            			+ " AND " + "titolipossrif_rifdocgroup" + " = ?"
		            	            			+ " AND " + "titolipossrif_clifortype" + " = ?"
		            	            			+ " AND " + "titolipossrif_cliforcode" + " = ?"
            	            	        		+ " AND " + "titoliposstes_dtcontab" + " = '" + Globs.DEF_DATE + "'"
                                                + " ORDER BY " + "titoliposstes_dtinsert";
										PreparedStatement ps_titposs = conn.prepareStatement(tmp_query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
										ps_titposs.setString(1, export.rs_dati.getString("effett_code"));
										ps_titposs.setString(2, export.rs_dati.getString("effett_date"));
										ps_titposs.setInt(3, export.rs_dati.getInt("effett_num"));
										ps_titposs.setString(4, export.rs_dati.getString("effett_group"));
										ps_titposs.setInt(5, export.rs_dati.getInt("effett_type"));
										ps_titposs.setInt(6, export.rs_dati.getInt("effett_cliforcode"));
										titposs = ps_titposs.executeQuery();
				        				if (titposs != null && titposs.first()) {
        		        					Double acc_titposs = Globs.DEF_DOUBLE;
        		        					Double acc_titposs_mese = Globs.DEF_DOUBLE;
        		        					Double acc_titposs_succ = Globs.DEF_DOUBLE;
        		        					while (!titposs.isAfterLast()) {
        		        						Double importo = titposs.getDouble("titolipossrif_importoinc");
        		        						// For a discount row, the document amount replaces
        		        						// the collected amount.
        		        						if (titposs.getBoolean("titolipossrif_abbuono")) importo = titposs.getDouble("titolipossrif_importodoc");
        		        						acc_titposs += importo;
        		        						// Titles that fall due in the same month as the
        		        						// effect are added to the current month; all others
        		        						// are added to the following months.
        		        						if (Globs.getCampoData(2, titposs.getString("titoliposstes_dtesigib"))
        		        								.equals(Globs.getCampoData(2, export.rs_dati.getString("effett_dtscaden")))) {
	        		        						acc_titposs_mese += importo;
        		        						} else {
	        		        						acc_titposs_succ += importo;
        		        						}
            		    						// Each title overwrites CC_TITPOSS, so the row shows
            		    						// only the last title found.
            		    						CC_VALUES.put("CC_TITPOSS", "** Titolo con scadenza al " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, titposs.getString("titoliposstes_dtesigib"))
               		    										+ " Importo: " + Globs.convDouble(importo, "###,##0.00", true));
        		        						titposs.next();
        		        					}
        		        					if (!acc_titposs.equals(Globs.DEF_DOUBLE)) CR_VALUES.put("CR_TITMESE_TOT", CR_VALUES.getDouble("CR_TITMESE_TOT") + acc_titposs);
        	        						if (!acc_titposs_mese.equals(Globs.DEF_DOUBLE)) {
	        		        					CR_VALUES.put("CR_TITMESE_PREC_DESC", "Titoli esigibili nel mese corrente");
        	        							CR_VALUES.put("CR_TITMESE_PREC", CR_VALUES.getDouble("CR_TITMESE_PREC") + acc_titposs_mese);
        	        						}
        	        						if (!acc_titposs_succ.equals(Globs.DEF_DOUBLE)) {
	        		        					CR_VALUES.put("CR_TITMESE_POST_DESC", "Titoli esigibili nei mesi successivi");
        	        							CR_VALUES.put("CR_TITMESE_POST", CR_VALUES.getDouble("CR_TITMESE_POST") + acc_titposs_succ);
        	        						}
        		        				}
				    	            }
				    	    	    if (!escludi_rata) {
                					if (((MyCheckBox) chk_vett.get("previncpag")).isSelected()) {
                						//calcolo la data di incasso prevista
	    		            	    	CC_VALUES.put("CC_GGRIT_SIM", giomedritclf);
	    		            	    	java.util.Calendar c = Globs.chartocalendar(export.rs_dati.getString("effett_dtscaden"));
	    		            	    	if (c != null) {
	    		            	    	    // The time fields are cleared before the days are
	    		            	    	    // added, so the expected date comes from the start of
	    		            	    	    // the due day. For example, 10 March plus an average
	    		            	    	    // delay of 15 gives 25 March.
	    		            	    	    c.set(java.util.Calendar.HOUR, Globs.DEF_INT);
	    		            	    	    c.set(java.util.Calendar.MINUTE, Globs.DEF_INT);
	    		            	    	    c.set(java.util.Calendar.SECOND, Globs.DEF_INT);
	    		            	    	    c.set(java.util.Calendar.MILLISECOND, Globs.DEF_INT);
	    		            	    	    c.add(java.util.Calendar.DAY_OF_MONTH, CC_VALUES.getInt("CC_GGRIT_SIM"));
	    		            				CC_VALUES.put("CC_DTRIT_SIM", Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
	    		            	    	}
                					}
					            	if (coordi_cc != null) {
    			            		    //scrivo la riga dell'effetto
					            		check_write = true;
                    	                setta_dati(coordi_cc, export.rs_dati);
	                    	            export.scrivi_ciclici(coordi_cc);
	                    	        }
                					
                					if (((MyComboBox) cmb_vett.get("gruppoeffetti")).getSelectedIndex() == 6) {
                						//stampo gli effetti accumulati nella riga
                						stampa_accumulati();
                					}
                					
	    	            	    	//il totale per il riepilogo mensile
	    	            	    	java.util.Calendar cal = Globs.chartocalendar(export.rs_dati.getString("effett_dtscaden"));
	    			    	        if (cal != null) CR_VALUES.put("CR_DESCMESE", Globs.getDateNames(1, cal.get(java.util.Calendar.MONTH)));
	    	            	    	// With grouping 2 every row counts. Otherwise effects of type
	    	            	    	// 1, which are gathered into a summary, are left out so the
	    	            	    	// totals do not count them twice.
	    	            	    	if (((MyComboBox) cmb_vett.get("gruppoeffetti")).getSelectedIndex() == 2 || (((MyComboBox) cmb_vett.get("gruppoeffetti")).getSelectedIndex() != 2 && export.rs_dati.getInt("effett_typeffet") != 1)) {
	    	            	    		CR_VALUES.put("CR_TOTMESE", CR_VALUES.getDouble("CR_TOTMESE") + CC_VALUES.getDouble("CC_IMPRATA"));
	            		            	CR_VALUES.put("CR_TOTPROG", CR_VALUES.getDouble("CR_TOTPROG") + CC_VALUES.getDouble("CC_IMPRATA"));
	            		            	CR_VALUES.put("CR_TOTSOGG", CR_VALUES.getDouble("CR_TOTSOGG") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			    		//totale previsione incasso
	            			    		if (!Globs.checkNullEmptyDate(CC_VALUES.getDateDB("CC_DTRIT_SIM"))
	            			    			&& Globs.getCampoData(2, CC_VALUES.getDateDB("CC_DTRIT_SIM")).equals(Globs.getCampoData(2, export.rs_dati.getString("effett_dtscaden")))) {
	            			            	CR_VALUES.put("CR_TOTMESE_PREC", CR_VALUES.getDouble("CR_TOTMESE_PREC") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			    		} else {
	            			            	CR_VALUES.put("CR_TOTMESE_POST", CR_VALUES.getDouble("CR_TOTMESE_POST") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			    		}
	            			    		//totale cliente
	            			            CF_VALUES.put("CF_TOTSCAD", CF_VALUES.getDouble("CF_TOTSCAD") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			            CF_VALUES.put("CF_TOTSPESE", CF_VALUES.getDouble("CF_TOTSPESE") + export.rs_dati.getDouble("effett_speseinsol"));
	            			            CF_VALUES.put("CF_TOTGEN", CF_VALUES.getDouble("CF_TOTSCAD") + CF_VALUES.getDouble("CF_TOTSPESE"));
	            			    		//totale cliente previsione incasso
	            			            if (!Globs.checkNullEmptyDate(CC_VALUES.getDateDB("CC_DTRIT_SIM"))
	            			            	&& CC_VALUES.getDateDB("CC_DTRIT_SIM").compareTo(((MyTextField) txt_vett.get("dtriftard")).getDateDB()) > 0) {
	                			            CF_VALUES.put("CF_TOTSCAD_POST", CF_VALUES.getDouble("CF_TOTSCAD_POST") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			            } else {
	                			            CF_VALUES.put("CF_TOTSCAD_PREC", CF_VALUES.getDouble("CF_TOTSCAD_PREC") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			            }
	            			            if (!CF_VALUES.containsKey("CF_TOTSCAD_PREC")) CF_VALUES.put("CF_TOTSCAD_PREC", Globs.DEF_DOUBLE);
	            			            if (!CF_VALUES.containsKey("CF_TOTSCAD_POST")) CF_VALUES.put("CF_TOTSCAD_POST", Globs.DEF_DOUBLE);
	            	    	    		//GIORNI DI SCADENZA E RITARDO
	            	    	    		CF_VALUES.put("CF_GIOSCADEN_MED", CF_VALUES.getDouble("CF_GIOSCADEN_MED") + CC_VALUES.getDouble("CC_GIOSCADEN"));
	            	    	    		CF_VALUES.put("CF_GIORITARDO_MED", CF_VALUES.getDouble("CF_GIORITARDO_MED") + CC_VALUES.getDouble("CC_GIORITARDO"));
	            	    	    		
	            	    	    		CF_VALUES.put("CF_INTERESSI", CF_VALUES.getDouble("CF_INTERESSI") + CC_VALUES.getDouble("CC_INTERESSI"));
	            	    	    		numgiormed++;
	    	            	    	}
	    	            	    	
	    	            	    	// For a reminder print, the reminder date is set and the
	    	            	    	// reminder count goes up by one, capped at 100. This always
	    	            	    	// happens when sending by email, and otherwise only when the
	    	            	    	// box is ticked.
	    	            	    	if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 2) {
		    				        	boolean datisoll = ((MyCheckBox) chk_vett.get("datisollecito")).isSelected();
	            	         	    	if (export.PRINTYPE.equals("MAILDOCS")) datisoll = true;
	            	         	    	if (datisoll) {
 	            			            	tab_effett.values.put("effett_dtsollec", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
	    	            	         	    if (export.rs_dati.getInt("effett_numsollec") < 100) {
    	            			            	tab_effett.values.put("effett_numsollec", export.rs_dati.getInt("effett_numsollec")+1);
	    		            			    } else {
    	            			            	tab_effett.values.put("effett_numsollec", export.rs_dati.getInt("effett_numsollec"));
	    		            			    }
 	            			            	tab_effett.where.put("effett_code", export.rs_dati.getString("effett_code"));
 	            			            	tab_effett.where.put("effett_date", export.rs_dati.getString("effett_date"));
 	            			            	tab_effett.where.put("effett_num", export.rs_dati.getInt("effett_num"));
 	            			            	tab_effett.where.put("effett_group", export.rs_dati.getString("effett_group"));
 	            			            	tab_effett.where.put("effett_type", export.rs_dati.getInt("effett_type"));
 	            			            	tab_effett.where.put("effett_cliforcode", export.rs_dati.getInt("effett_cliforcode"));
 	            			            	tab_effett.where.put("effett_numrata", export.rs_dati.getInt("effett_numrata"));
 	            			            	// The update runs through tab_effett on conn; tmpconn
 	            			            	// is opened with autocommit off and is put back to
 	            			            	// commit in finally.
 	            			            	tab_effett.update();
 	            			            	// A copy of the key is kept because tab_effett.where
 	            			            	// is used again for the next row.
 	            			            	vett_effett_send.add(Globs.copy_hashmap(tab_effett.where));
	            	         	    	}
	    	            	    	}
	    		    	    	}
	    	        		}
	    	        		
	    	            	//imposto il destinatario dell'invio
	    				    if (export.PRINTYPE.equals("MAILDOCS")) {
	    	                    // The recipient is set on every row, so when invio_emwa runs for
	    	                    // the next client, sm still holds the fields of the client being
	    	                    // closed only if the cursor has not yet moved past it. This is why
	    	                    // sending runs before the row switch above.
	    	                    sm.mailvalues.put(SendEmail.CLIFORTYPE, export.rs_dati.getInt("clifor_codetype"));
	    	                    sm.mailvalues.put(SendEmail.CLIFORCODE, export.rs_dati.getInt("clifor_code"));
	    	                    String sendmex_clifor = "Cliente " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	    	                    if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	    	                    sm.mailvalues.put(SendEmail.DESCRIZ, sendmex_clifor);
	    	                    String sendmex_destin = export.rs_dati.getString("clifor_email_gen");
	    	    				// A reminder email address on the client takes priority over the
	    	    				// general address.
	    	    				if (!export.rs_dati.getString("clifor_email_sol").isEmpty()) sendmex_destin = export.rs_dati.getString("clifor_email_sol");
	    	                    if (!Globs.checkNullEmpty(sendmex_destin)) {
	    	        	            sm.mailvalues.put(SendEmail.DESTIN_A, new String[]{sendmex_destin});
	    	        		    } else {
	    	        			    sm.mailvalues.put(SendEmail.DESTIN_A, null);
	    	        		    }
		
	    	        		} else if (export.PRINTYPE.equals("WASEND")) {
	    	            		
	                    	    String sendmex_clifor = "Cliente " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	                    	    if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	                    	    String sendmex_destin = export.rs_dati.getString("clifor_telefono_3");
	                    	    // Phone 4 is used only when phone 3 is empty.
	                    	    if (Globs.checkNullEmpty(sendmex_destin)) sendmex_destin = export.rs_dati.getString("clifor_telefono_4");
	                    	    if (!Globs.checkNullEmpty(sendmex_destin)) {
			                        ws.wavalues.put("whatsapparc_clifortype", export.rs_dati.getInt("clifor_codetype"));
					                ws.wavalues.put("whatsapparc_cliforcode", export.rs_dati.getInt("clifor_code"));
			                        ws.wavalues.put("KEY_CLIFORDESC", sendmex_clifor);
			                        ws.wavalues.put("whatsapparc_numdest", sendmex_destin);
	                    	    } else {
			                        ws.wavalues.put("whatsapparc_clifortype", Globs.DEF_INT);
					                ws.wavalues.put("whatsapparc_cliforcode", Globs.DEF_INT);
			                        ws.wavalues.put("KEY_CLIFORDESC", Globs.DEF_STRING);
			                        ws.wavalues.put("whatsapparc_numdest", null);
	                    	    }
	    	                }
	    	            	
	    		        	// The last row closes the monthly group and the client group by
	    		        	// itself, because no later row will start a new one.
	    		        	if (export.rs_dati.isLast()) {
	    		            	if (coordi_cr != null) {
	    			            	//scrivo il riepilogo mensile precedente
	    			            	setta_dati(coordi_cr, export.rs_dati);
	    			            	export.scrivi_ciclici(coordi_cr);
	    			        	}
                            	CF_VALUES.put("CF_BANCADES", Globs.DEF_STRING);
                            	CF_VALUES.put("CF_BANCAIBAN", Globs.DEF_STRING);
    	        	        	//prendo i dati banca
    	        	        	if (!codbanca.isEmpty()) {
    	        	        		ResultSet banchecc = Banchecc.findrecord(conn, codbanca);
    	        	        		if (banchecc != null) {
    	        	        			CF_VALUES.put("CF_BANCADES", banchecc.getString("banchecc_descript"));
    	        	        			CF_VALUES.put("CF_BANCAIBAN", banchecc.getString("banchecc_iban"));
    	        	        			banchecc.close();
    	        	        		}
    	        	        	}
	    		            	if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1) {
	    		            		//scrivo la pagina per ogni cliente
	    		            	    check_write = true;
	    		            	}
	    		            	// At the last row a zero count means "no rows". The loop above
	    		            	// uses DEF_INT for the same test.
	    		            	if (numgiormed != 0) {
	    	        	        	CF_VALUES.put("CF_GIOSCADEN_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED")/numgiormed);
	    	        	        	CF_VALUES.put("CF_GIORITARDO_MED", CF_VALUES.getInt("CF_GIORITARDO_MED")/numgiormed);
	    		            	}
	    	        	        CF_VALUES.put("CF_TOTGIORNI_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED") + CF_VALUES.getInt("CF_GIORITARDO_MED"));
	    		                if (coordi_cf != null) {
	    			        	    setta_dati(coordi_cf, export.rs_dati);//setto gli altri parametri da visualizzare
	    				            export.scrivi_ciclici(coordi_cf);
	    			            }
	    		                invio_emwa(false);
	    		            }
	    		        	
                        // This is the only forward step on the normal path.
                        export.rs_dati.next();
	    			}
			    } catch (SQLException e1) {
            	    Globs.gest_errore(context, e1, true, true);
            	    return Globs.RET_ERROR;
    			} catch (IOException e1) {
            	    Globs.gest_errore(context, e1, true, false);
            	    return Globs.RET_ERROR;
    			} catch (InterruptedException e1) {
            	    Globs.gest_errore(context, e1, true, false);
            	    return Globs.RET_CANCEL;
			    } finally {
		  	        try {
				        if (export.rs_dati != null) export.rs_dati.close();
				        if (st != null) st.close();
					} catch (SQLException e1) {
						Globs.gest_errore(context, e1, true, false);
					}
				    // tmpconn is closed whether or not it was opened; this depends on setCommit
				    // and disconnetti accepting null.
				    Database.setCommit(tmpconn, true);
    				Globs.DB.disconnetti(tmpconn, false);
	    		}
	    		
	    		// ret is RET_OK unless the cancel handler set it to RET_CANCEL.
	    		return ret;
	    	}
	    	
	    	@Override
	    	protected void done() {
	    		baseform.progress.finish();
	    		try {
	    			String ret = (String) get();

	    			// On success, email and WhatsApp runs show their send report, and every other
	    			// destination closes the document. Any other result closes the document with
	    			// that code.
	    			if (ret.equals(Globs.RET_OK)) {
	    				if (export.PRINTYPE.equals("MAILDOCS")) {
	    					sm.report();
	    				} else if (export.PRINTYPE.equals("WASEND")) {
	    					ws.showReport();
    					} else {
    				        export.end_doc(ret);
	    				}
        				settacampi(Globs.MODE_NOPRINT, false);
			    	} else {
			    		export.end_doc(ret);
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
	    	
		    public void setMessage(int mode, String str) {
			    switch (mode) {
		  		    case 0:baseform.progress.setmex(0, str);break;
		  		    case 1:baseform.progress.setmex(1, str);break;
		  		    case 2:baseform.progress.setmex(2, str);break;
		  		    case 3:baseform.progress.finish();break;
		  	    }
		    }
	    	
	    	private void stampa_accumulati() {
	    		try {
	    			// These are effects of type 1 whose summary keys point back to the current
	    			// effect; they are written as extra body rows under it.
	    			String tmp_where = " WHERE effett_typeffet = 1"
	    								+ " AND effett_docriep = ?"
	    								+ " AND effett_dtriep = ?"
	    								+ " AND effett_numriep = ?"
	    								+ " AND effett_numratariep = ?";
	    			
					String tmp_query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, tmp_where, groupby, orderby);
				    System.out.println(query);
					setMessage(1, "Ricerca effetti accumulati...");
					PreparedStatement ps_accu = conn.prepareStatement(tmp_query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					ps_accu.setString(1, export.rs_dati.getString("effett_code"));
					ps_accu.setString(2, export.rs_dati.getString("effett_date"));
					ps_accu.setInt(3, export.rs_dati.getInt("effett_num"));
					ps_accu.setInt(4, export.rs_dati.getInt("effett_numrata"));
					ResultSet rs_accu = ps_accu.executeQuery();
	        		if (rs_accu != null && rs_accu.first()) {
	        			//scorro l'accumulo
	        			while (!rs_accu.isAfterLast()) {
	                        if (coordi_cc != null) {
               	            	setta_dati(coordi_cc, rs_accu);
               	                export.scrivi_ciclici(coordi_cc);
              	        	}
	        				rs_accu.next();
	        	        }
	        		}
	    		} catch (SQLException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    	
		    private void invio_emwa(boolean changelast) {
	        	// Only email and WhatsApp destinations send documents one client at a time.
	        	if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) return;
	        	try {
		            export.end_doc(Globs.RET_OK);
			        if (export.file == null) {
	        	        Globs.mexbox(context, "Attenzione", "Errore nella generazione del documento!", JOptionPane.ERROR_MESSAGE);
			        } else {
				        if (export.PRINTYPE.equals("MAILDOCS")) {
	    		            baseform.progress.progressbar.setIndeterminate(true);
				            setMessage(1, sm.mailvalues.getString(SendEmail.OGGETTO) + " via email...");
				            // The subject and text are reset for every send and then overridden by
				            // comment 6 when it has values.
				            sm.mailvalues.put(SendEmail.OGGETTO, "Invio sollecito di pagamento");
				            sm.mailvalues.put(SendEmail.TESTO, "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
				    		sm.mailvalues.put(SendEmail.ALLEGNAME, export.file.getAbsolutePath());
				            sm.mailvalues.put(SendEmail.VETTEFFETT, vett_effett_send);
				    		ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
				    		if (commen != null) {
				    			if (!commen.getString("commen_descript").isEmpty()) sm.mailvalues.put(SendEmail.OGGETTO, commen.getString("commen_descript"));
				    			if (!commen.getString("commen_testo").isEmpty()) sm.mailvalues.put(SendEmail.TESTO, commen.getString("commen_testo"));
				    			commen.close();
				    		}
				    		sm.sendMessage();
				            addFileAgente(changelast);
				            
					    } else if (export.PRINTYPE.equals("WASEND")) {
		    		        baseform.progress.progressbar.setIndeterminate(true);	
				            setMessage(1, "Invio messaggio via WhatsApp (" + ws.wavalues.getString("KEY_CLIFORDESC") + ")...");
				            
		                    if (!Globs.checkNullEmpty(ws.wavalues.getString("whatsapparc_numdest"))) {
		                        String numdest = ws.wavalues.getString("whatsapparc_numdest");
		                    	if (Globs.checkNumberSMS(numdest)) {
		                    		ArrayList<String> vett_dest = new ArrayList<String>();
		                    		vett_dest.add(Globs.formatNumberSMS(numdest));
		                        	ws.wavalues.put("whatsapparc_numdest", vett_dest);
		                    	} else {
		                    		ws.wavalues.put("whatsapparc_numdest", null);
		                   	        Globs.mexbox(context, "Attenzione", ws.wavalues.getString("KEY_CLIFORDESC") + "\n\nNumero di telefono non valido! (" + numdest + ")", JOptionPane.WARNING_MESSAGE);
		                    	}
		                    }
		                    
		                    ws.wavalues.put("whatsapparc_testo", "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del sollecito di pagamento.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
				    		ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
				    		if (commen != null) {
				    		    if (!commen.getString("commen_testo").isEmpty()) ws.wavalues.put("whatsapparc_testo", commen.getString("commen_testo"));
				    			commen.close();
				    		}
				    		ws.wavalues.put("whatsapparc_allegname_1", export.file.getAbsolutePath());
				            ws.wavalues.put("KEY_VETTEFFETT", vett_effett_send);
				    		ws.sendMessage();
					    }
				        // The list of effects that were sent is cleared after each send, so the
				        // next client starts empty.
				        vett_effett_send.clear();
        		    }
	            	
                    // After the last client the file is removed; a WhatsApp file is deleted on
                    // exit. Otherwise a new file is set up for the next client.
                    if (export.rs_dati.isLast() && !changelast) {
                    	if (export.PRINTYPE.equals("WASEND")) {
                    		export.file.deleteOnExit();
                		} else {
                		    export.file.delete();
    		    		}
                    } else {
    	            	String filename = "Doc_" + export.rs_dati.getInt("clifor_code") + "-"
								+ export.rs_dati.getString("clifor_ragsoc"); 
						if (export.PRINTYPE.equals("WASEND")) {
							filename = "Doc_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + "_" + export.rs_dati.getInt("clifor_code");
						}
                        if (!export.settaFile(filename, null, true, null, null, null)) return;
    	            }
		        } catch (SQLException e1) {
            	    Globs.gest_errore(context, e1, true, true);
    			}
	        }
	        
		    private void addFileAgente(boolean changelast) {
		        // The agent summary is built only when the user agreed to it, which sets agemail.
		        if (agemail == null || agemail.isEmpty()) return;
	            PdfReader reader = null;
	            try {
	            	// The merged PDF is opened on the first call and gets every client's pages
	            	// until the last row, when it is closed and sent to the agent.
	            	if (docpdf == null) {
                        docpdf = new Document();
                        pdfcopy = new PdfSmartCopy(docpdf, new FileOutputStream(Globs.PATH_STAMPE + "solleciti_agente.pdf"));
                        docpdf.open();
                    }
                    reader = new PdfReader(export.file.getAbsolutePath());
                    for (int i = 1; i <= reader.getNumberOfPages(); i++) {
        		    	pdfcopy.addPage(pdfcopy.getImportedPage(reader, i));
        		    }
            		pdfcopy.freeReader(reader);
	            } catch (FileNotFoundException e) {
	                e.printStackTrace();
	            } catch (DocumentException e) {
	                e.printStackTrace(); 
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	            	if (reader != null) reader.close(); 
	                try {
	                    if (export.rs_dati.isLast() && !changelast) {
		                	if (docpdf != null) docpdf.close();
	        	            if (sm != null) {
					            baseform.progress.progressbar.setIndeterminate(true);
					            setMessage(1, "Invio riepilogo solleciti agente via email...");
					            String agedestmail = agemail.getString("tabage_email_1");
					            if (agedestmail.isEmpty()) agedestmail = agemail.getString("tabage_email_2");
					            sm.mailvalues.put(SendEmail.DESTIN_A, new String[] {agedestmail});
					            sm.mailvalues.put(SendEmail.OGGETTO, "Invio riepilogo solleciti agente");
					            sm.mailvalues.put(SendEmail.TESTO, "Spett.le Agente,\n\nLa presente per inviarLe i riepiloghi dei solleciti dei clienti.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
					    		sm.mailvalues.put(SendEmail.ALLEGNAME, Globs.PATH_STAMPE + "solleciti_agente.pdf");
	                            sm.mailvalues.put(SendEmail.DESCRIZ, "Agente: " + agemail.getString("tabage_ragsoc"));
	                            sm.sendMessage();
	                            //tolgo il file
					    		new File(Globs.PATH_STAMPE + "solleciti_agente.pdf").delete();
	        	            }
                    	}
	                } catch (SQLException e) {
	                	e.printStackTrace();
	                }
	            }
 		    }
        	
        	/**
        	 * This copies each layout parameter of objects 1 and 2 into the export maps. Object 2
        	 * takes form values or computed values; any other object takes the column of the data
        	 * row. Type 1 goes to vettdf, and all others go to vettdc.
        	 */
        	public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
           		try {
                    String param = Globs.DEF_STRING;
                    String valore;
					rs_coordi.first();
                    while (!rs_coordi.isAfterLast()) {
        		    	valore = "";
                    	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
        		            param = rs_coordi.getString("coordi_param");
      		            	if (rs_coordi.getInt("coordi_object") == 2) {
    	            		    // This is a plain if and not part of the else-if chain below, so a
    	            		    // later matching branch could still overwrite the value.
    	            		    if (param.equalsIgnoreCase("FF_DTRIFER")) valore = ((MyTextField) txt_vett.get("dtriftard")).getText();
    	            		    if (param.equalsIgnoreCase("FF_TIPOEFFETTI")) {
   	            		        	valore = ((MyComboBox) cmb_vett.get("tipoeffetti")).getSelectedItem().toString();
    	            		    } else if (param.equalsIgnoreCase("EFFSCADINIZ")) {
   			            	        if (((MyTextField) txt_vett.get("effscadiniz")).getText().isEmpty()) {
   	            		        	    valore = Globs.STR_CAMPOINIZ;
	        		            	} else {
	        			                valore = ((MyTextField) txt_vett.get("effscadiniz")).getText();
	        		            	}
   	            		        } else if (param.equalsIgnoreCase("EFFSCADFINE")) {
   	    	                	    if (((MyTextField) txt_vett.get("effscadfine")).getText().isEmpty()) {
   	            		        	    valore = Globs.STR_CAMPOFINE;
		    	                    } else {
			    	                    valore = ((MyTextField) txt_vett.get("effscadfine")).getText();
		    	                    }
   	            		        } else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
   		            		        valore = lbl_clifor_iniz_des.getText();
    	            		    } else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
   		            		        valore = lbl_clifor_fine_des.getText();
    	            		    } else if (param.equalsIgnoreCase("BANCADIS")) {
   		            		        valore = lbl_bancadis_des.getText();
    	            		    } else if (param.equalsIgnoreCase("AGENTE_INIZ")) {
    	            		    	valore = lbl_agenteiniz_des.getText();
    	            		    } else if (param.equalsIgnoreCase("AGENTE_FINE")) {
    	            		    	valore = lbl_agentefine_des.getText();
    	            		    } else if (param.equalsIgnoreCase("PAGAM_INIZ")) {
    	            		    	valore = lbl_docpaginiz_des.getText();
    	            		    } else if (param.equalsIgnoreCase("PAGAM_FINE")) {
    	            		    	valore = lbl_docpagfine_des.getText();
	            		    	} else if (param.equalsIgnoreCase("NUMDIST")) {
   		                	        valore = ((MyTextField) txt_vett.get("numdist")).getText();
	        		            } else if (param.equalsIgnoreCase("ANNODIST")) {
   		                	        valore = ((MyTextField) txt_vett.get("annodist")).getText();
	        		            } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
	        		        	    valore = String.valueOf(dati.getRow());
        		    	        } else if (CT_VALUES.containsKey(param)) {
	        		    		    valore = CT_VALUES.getString(param);
        		    	        } else if (CC_VALUES.containsKey(param)) {
	        		    		    valore = CC_VALUES.getString(param);
        		    	        } else if (CR_VALUES.containsKey(param)) {
	        		    		    valore = CR_VALUES.getString(param);
        		    	        } else if (CF_VALUES.containsKey(param)) {
	        		    		    valore = CF_VALUES.getString(param);
        		    	        }
      		                } else {
                            	valore = ConvColumn.convIntValues(param, dati.getString(param));
                            }
      		                if (rs_coordi.getInt("coordi_type") == 1) {
      		            	    export.vettdf.put(param, valore);
                            } else {
      		            	    export.vettdc.put(param, valore);
      		            	}
                		}
                        rs_coordi.next();
        		    }
	   		    } catch (SQLException e) {
    	            Globs.gest_errore(context, e, true, false);
    		    }
            }
	    }
    	// The task is started later on the event thread, and stampa returns true before the work
    	// has finished.
    	MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
		   @Override
		   public void run() {
              taskprint.execute();
    		}
	    });
    	return true;		    	
	 }

}
