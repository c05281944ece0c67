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
import program.db.aziendali.Bancheap;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

public class mag0190 extends Application	{
	
  public Connection conn = null;								// connessione al db
	private Connection temp_conn = null;					// altra connessione al db
	private Statement st = null;									// statement per il recordset
	private String WHERE = Globs.DEF_STRING;			// la where
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null;							// elenco in coppia di documenti gestiti
	public Lis_Form baseform = null;								// jpanel richiamato dall esterno per fare le query
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	@Override
	public Boolean stampa(String destin)	{
		
		export = new Print_Export(conn, context, gl);

		if (!export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin)) {
  		annulla_documenti();
  		return false;
  	}
		if (!export.settaFile(null, Popup_Export.EXP_PDF, true, gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
  		annulla_documenti();
  		return false;
  	}
		if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) {
			export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
		}
 	 	if (gestmag.pardoc != null) export.setPrinter(gestmag.pardoc.getString("pardoc_printpredef"));

	  baseform.progress.init(0,100,0,true);						// inizializza (max - min - valore)
	
	  class MyTask extends SwingWorker<Object, Object> {
	  	
	  	private String query = Globs.DEF_STRING;
	  	private String ret = Globs.RET_OK;
	  	private String VARIND_IDEM = Globs.DEF_STRING;
	  	private String VARIND_RAGSOC = Globs.DEF_STRING;
	  	private String VARIND_RAGIND = Globs.DEF_STRING;
	  	private String VARIND_RAGNUM = Globs.DEF_STRING;
	  	private String VARIND_RAGCAP = Globs.DEF_STRING;
	  	private String VARIND_RAGCOM = Globs.DEF_STRING;
	  	private String VARIND_RAGPRV = Globs.DEF_STRING;
	  	private String VARIND_TELEFONO_1 = Globs.DEF_STRING;
	  	private String VARIND_TELEFONO_2 = Globs.DEF_STRING;
	  	private String VARIND_TELEFONO_3 = Globs.DEF_STRING;
	  	private String VARIND_TELEFONO_4 = Globs.DEF_STRING;
	  	private String VARIND_FAX_1 = Globs.DEF_STRING;
	  	private String VARIND_FAX_2 = Globs.DEF_STRING;
	  	private String VARIND_EMAIL = Globs.DEF_STRING;
	  	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	  	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	  	private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
	  	private String BANCAPP_IBAN = Globs.DEF_STRING;
	  	private String BANCAPP_BIC = Globs.DEF_STRING;

	  	@Override
      protected String doInBackground() {										// elaborazioni in bakground

			try {
		    if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0) return Globs.RET_NODATA;
		      	
		    ArrayList<String> fixcols = new ArrayList<String>();
		    fixcols.add("*");

				setMessage(1,"Esecuzione query...");

				String coordi_code = baseform.getToolBar().coordi_code;				// prendi i coordinamenti di elenco
				String coordi_progr = baseform.getToolBar().coordi_progr;
				
				for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {	// ciclo x numero di documenti
					
					// setto la where
					WHERE = new StringBuilder(" @AND tesdoc_code = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_code")).append("'")
			    	.append(" @AND ").append("tesdoc_date").append(" = '").append(vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")).append("'")
			    	.append(" @AND ").append("tesdoc_num").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"))
			    	.append(" @AND ").append("tesdoc_group").append(" = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_group")).append("'")
			    	.append(" @AND ").append("tesdoc_typesogg").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"))
			      .append(" @AND ").append("tesdoc_cliforcode").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode")).toString();
				WHERE = WHERE.replaceFirst("@AND", "WHERE");
				WHERE = WHERE.replaceAll("@AND", "AND");

				String orderby = "movmag_riga";							// order by di default
				if (!getOrderByCol().isEmpty()) orderby = orderby.concat(",").concat(getOrderByCol());	// aggiungi altra order by se c'e'
				
				// se è un documento collegato (documento collegato, evasione o fatturazione ...)
				if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
					MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
					coordi_code = tmprow.getString("coordi_code");	// prendi i coordinamenti del documento sorgente
					coordi_progr = tmprow.getString("coordi_progr");
					export.settaGenerali(coordi_code, coordi_progr, destin);	// setto di nuovo con i nuovi coordinamenti
				}
			
				// inizializza le classi per la stampa
				gesteff = new Gest_Eff(conn, context, gl.applic);												// classe per la gestione degli effetti
				gestprovv = new Gest_Provv(conn, context, gl.applic);										// classe per la gestione delle provvigioni
				gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));	// classe per la gestione della contabilita'
				gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));		// classe per la gestione del carrello
				
				query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
				System.out.println(query);

	  	  // reset del pulsante di annulla
	  	  for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
	  	  	baseform.progress.btn_annulla.removeActionListener(act);
	  	  }
	  	  baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (baseform.progress.isCancel()) return;
						Object[] opt = {
								"    Si    ",
								"    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
						if (retmsg != 0) return;

						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try { st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException ex) { Globs.gest_errore(null,ex,true,false); }
					}
				});

	  	  // la query gira in un thread separato per poterla annullare
	  	  Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException ex) { Globs.gest_errore(context,ex,true,true); }
					}
				});

	  	  t.start();
	  	  t.join();
				
				if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

				if (export.rs_dati == null) return Globs.RET_NODATA;
				if (!export.rs_dati.first()) return Globs.RET_NODATA;


				ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
				ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
				ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
				ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
				
				ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);


				// piede documento
				ResultSet tmp_movmag = Movmag.findrecord(temp_conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
						vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
						vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
	
				// metti nella classe magazzino il recordset
				gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);

				gestmag.calcola_piede_doc();
				if (export.rs_dati.getInt("tesdoc_scpiedegen") == 0) {								// fisso
					gestmag.calcola_piede_scontoimpo(0, export.rs_dati.getDouble("tesdoc_scpiedeperc"));
				}
				else if (export.rs_dati.getInt("tesdoc_scpiedegen") == 1) {						// percentuale
					gestmag.calcola_piede_scontoperc(0, export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
				}
				if (gestmag.vett_aliqiva != null) {
					MyHashMap spese = new MyHashMap(); 
					spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
					spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
					spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
					spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
					spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
					spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));

					gestmag.calcola_piede_spese(spese);
				}
				
				// importi
				ResultSet tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
				if (tmp_effett != null) {
					gesteff.add_effett_RS(tmp_effett, true, null);
				}
				else {
					gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());
				}

				int copiedoc = 1;
				if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 0) copiedoc = gestmag.pardoc.getInt("pardoc_copiedoc");
				if (vett_tesdoc_print.get(idxrow).getInt("clifor_copiedoc") > 0) copiedoc = vett_tesdoc_print.get(idxrow).getInt("clifor_copiedoc");

				for (int copia = 1; copia <= copiedoc; copia++) {						// copie doc
						
					if (!export.rs_dati.first()) return Globs.RET_NODATA;
					setta_var();
					setta_dati(coordi_ff);
					if (idxrow == 0) {
						export.npagina_docs = 1;            				// prima pagina passata
						export.scrivi_fissi();
					}else{
						export.npagina_docs = 0;
						export.add_page(true);
					}
										
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
					export.rs_dati.first();

					  ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					
					while (!export.rs_dati.isAfterLast()) {
	
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;			// controlla il cancel
						baseform.progress.setval(idxrow + 1);
	
						setMessage(2, (((idxrow + 1) * 100) / vett_tesdoc_print.size()) + " %");
						setMessage(1, "Elaborazione documento "
								+ vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + " numero "
								+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") + " del "
								+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga "
								+ export.rs_dati.getRow() + " di " + totrecords + "...");
	
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
						  if (export.rs_dati.isFirst() && export.expcolcsv) {
						    for (int x = 1; x < rsmd.getColumnCount(); x++) {
					        if (rsmd.getColumnName(x) != null) {
					        	export.linetext.write(rsmd.getColumnName(x));
					        }
					        if (x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
						    }
					      export.linetext.newLine();
					      export.linetext.flush();
						  }
					    for (int x = 1; x < rsmd.getColumnCount() ; x++) {
				        if (export.rs_dati.getString(x) != null) {
				        	export.linetext.write(export.rs_dati.getString(x));
				        }
				        if (x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
					    }
				      export.linetext.newLine();
				      export.linetext.flush();
						}else
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>" + "\n");
							  for (int x = 1; x < rsmd.getColumnCount(); x++) {
						      if (rsmd.getColumnName(x) != null) {
						      	export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>" + "\n");
						      }else {
						      	export.linehtml.append("<td>" + "</td>" + "\n");
						      }
					      }
								export.linehtml.append("</tr>" + "\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>" + "\n");
					    for (int x = 1; x < rsmd.getColumnCount() ; x++) {
				        if (export.rs_dati.getString(x) != null) {
				        	export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>" + "\n");
				        }else {
				        	export.linehtml.append("<td>" + "</td>" + "\n");
				        }
					    }
				      export.linehtml.append("</tr>" + "\n");
				      export.linehtml.flush();
						}else{
							if (coordi_ct != null) {
								setta_dati(coordi_ct);
								export.scrivi_ciclici(coordi_ct);
							}

							if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
								MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
								MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
							}
							else {
								MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
								MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
							}
							
							if (export.rs_dati.getDouble("movmag_sconto_1") == 100) {
								MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
							}
							else if (export.rs_dati.getBoolean("movmag_omaggio")) MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
							
					    if (coordi_cc != null) {
								setta_dati(coordi_cc);
					      export.scrivi_ciclici(coordi_cc);
							}
							if (export.rs_dati.isLast()) {
						    if (coordi_cr != null) {
									setta_dati(coordi_cr);
						      export.scrivi_ciclici(coordi_cr);
								}
							}
						}
						
						export.rs_dati.next();

					}
		      if (coordi_cf != null) {
							setta_dati(coordi_cf);
		      	export.scrivi_ciclici(coordi_cf);
					}
		      
					export.lastpage = true;
					export.scrivi_fissi();
					export.lastpage = false;
				}
      }
			}catch (SQLException ex) { Globs.gest_errore(context,ex,true,false); return Globs.RET_ERROR;
			}catch (IOException ioex) { Globs.gest_errore(context,ioex,true,false); return Globs.RET_ERROR;
			}catch (InterruptedException iex) { Globs.gest_errore(context,iex,true,false); return Globs.RET_CANCEL;
			}
			
      return ret;
    }

    /*
     * Override methods that run on the EDT (but that's ok
     * as they should only be executed quickly).
     */
    @Override
    protected void done() {
    	
    	baseform.progress.finish();												// chiudi il jprogress
    	
    	try {
    		
    		annulla_documenti();
    		String ret = (String) get();										// recupera il risultato del doInBackground
    		
    		export.end_doc(ret);
    		
	    	// Ricarico lo stesso documento di prima, se presente ...
	    	gesteff = new Gest_Eff(conn, context, gl.applic);												// classe per la gestione degli effetti
	  		gestprovv = new Gest_Provv(conn, context, gl.applic);										// classe per la gestione delle provvigioni
	    	gestcon = new Gest_Cont(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());	// classe per la gestione della contabilita'
	    	gestmag = new Gest_Mag(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());		// classe per la gestione del carrello
		          
			} catch (ExecutionException ex) { export.end_doc(Globs.RET_ERROR); Globs.gest_errore(context,ex,true,false); 
			} catch (CancellationException cex) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context,cex,true,false); 
			} catch (InterruptedException iex) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context,iex,true,false); 
    	}
    }
    
    public void setMessage(int mode, String str) {
      switch(mode) {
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
    	}
    }
    
    private void setta_var() {
    	try {
    		
  	  	// dall'anagrafica o la destinazione alternativa composta a mano
  	  	VARIND_IDEM = Globs.DEF_STRING;
  	  	VARIND_RAGSOC = Globs.DEF_STRING;
  	  	VARIND_RAGIND = Globs.DEF_STRING;
  	  	VARIND_RAGNUM = Globs.DEF_STRING;
  	  	VARIND_RAGCAP = Globs.DEF_STRING;
  	  	VARIND_RAGCOM = Globs.DEF_STRING;
  	  	VARIND_RAGPRV = Globs.DEF_STRING;
  	  	VARIND_TELEFONO_1 = Globs.DEF_STRING;
  	  	VARIND_TELEFONO_2 = Globs.DEF_STRING;
  	  	VARIND_TELEFONO_3 = Globs.DEF_STRING;
  	  	VARIND_TELEFONO_4 = Globs.DEF_STRING;
  	  	VARIND_FAX_1 = Globs.DEF_STRING;
  	  	VARIND_FAX_2 = Globs.DEF_STRING;
  	  	VARIND_EMAIL = Globs.DEF_STRING;
  	  	if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
    	  	
  	  		// fisso (riporta i dati dell anagrafica)
  	  		VARIND_IDEM = "I D E M";
    	  	VARIND_RAGSOC = export.rs_dati.getString("tesdoc_clifordesc");
    	  	VARIND_RAGIND = export.rs_dati.getString("clifor_ragind");
    	  	VARIND_RAGNUM = export.rs_dati.getString("clifor_ragnum");
    	  	VARIND_RAGCAP = export.rs_dati.getString("clifor_ragcap");
    	  	VARIND_RAGCOM = export.rs_dati.getString("clifor_ragcom");
    	  	VARIND_RAGPRV = export.rs_dati.getString("clifor_ragprv");
    	  	VARIND_TELEFONO_1 = export.rs_dati.getString("clifor_telefono_1");
    	  	VARIND_TELEFONO_2 = export.rs_dati.getString("clifor_telefono_2");
    	  	VARIND_TELEFONO_3 = export.rs_dati.getString("clifor_telefono_3");
    	  	VARIND_TELEFONO_4 = export.rs_dati.getString("clifor_telefono_4");
    	  	VARIND_FAX_1 = export.rs_dati.getString("clifor_fax_1");
    	  	VARIND_FAX_2 = export.rs_dati.getString("clifor_fax_2");
    	  	VARIND_EMAIL = export.rs_dati.getString("clifor_email_gen");
    	  	if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
    	  		// destinazione da anagrafica
    	  		VARIND_IDEM = Globs.DEF_STRING;
      	  	VARIND_RAGSOC = export.rs_dati.getString("varind_ragsoc");
      	  	VARIND_RAGIND = export.rs_dati.getString("varind_ragind");
      	  	VARIND_RAGNUM = export.rs_dati.getString("varind_ragnum");
      	  	VARIND_RAGCAP = export.rs_dati.getString("varind_ragcap");
      	  	VARIND_RAGCOM = export.rs_dati.getString("varind_ragcom");
      	  	VARIND_RAGPRV = export.rs_dati.getString("varind_ragprv");
      	  	VARIND_TELEFONO_1 = export.rs_dati.getString("varind_telefono_1");
      	  	VARIND_TELEFONO_2 = export.rs_dati.getString("varind_telefono_2");
      	  	VARIND_TELEFONO_3 = export.rs_dati.getString("varind_telefono_3");
      	  	VARIND_TELEFONO_4 = export.rs_dati.getString("varind_telefono_4");
      	  	VARIND_FAX_1 = export.rs_dati.getString("varind_fax_1");
    	  		VARIND_FAX_2 = export.rs_dati.getString("varind_fax_2");
      	  	VARIND_EMAIL = export.rs_dati.getString("varind_email");
    	  	}
    	  	else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
    	  		// destinazione manuale
    	  		VARIND_IDEM = Globs.DEF_STRING;
      	  	VARIND_RAGSOC = export.rs_dati.getString("tesdoc_descdes_1");
      	  	VARIND_RAGIND = Globs.DEF_STRING;
      	  	VARIND_RAGNUM = Globs.DEF_STRING;
      	  	VARIND_RAGCAP = Globs.DEF_STRING;
      	  	VARIND_RAGCOM = Globs.DEF_STRING;
      	  	VARIND_RAGPRV = Globs.DEF_STRING;
      	  	VARIND_TELEFONO_1 = Globs.DEF_STRING;
      	  	VARIND_TELEFONO_2 = Globs.DEF_STRING;
      	  	VARIND_TELEFONO_3 = Globs.DEF_STRING;
      	  	VARIND_TELEFONO_4 = Globs.DEF_STRING;
      	  	VARIND_FAX_1 = Globs.DEF_STRING;
      	  	VARIND_FAX_2 = Globs.DEF_STRING;
    	  		VARIND_EMAIL = Globs.DEF_STRING;
    	  	}
    	  	else if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {
  	  			// per alcuni tipi documento usa il domicilio fiscale
    	  		ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
	  	  		if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8)) {
	  	  			tabdoc.close();
							int varind_type = 2;
							if (export.rs_dati.getInt("tesdoc_typesogg") == 1) varind_type = 3;
							ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
							if (domfis != null) {
								// destinazione domicilio fiscale
			  	  		VARIND_IDEM = Globs.DEF_STRING;
			    	  	VARIND_RAGSOC = domfis.getString("varind_ragsoc");
			    	  	VARIND_RAGIND = domfis.getString("varind_ragind");
			    	  	VARIND_RAGNUM = domfis.getString("varind_ragnum");
			    	  	VARIND_RAGCAP = domfis.getString("varind_ragcap");
			    	  	VARIND_RAGCOM = domfis.getString("varind_ragcom");
			    	  	VARIND_RAGPRV = domfis.getString("varind_ragprv");
			    	  	VARIND_TELEFONO_1 = domfis.getString("varind_telefono_1");
			    	  	VARIND_TELEFONO_2 = domfis.getString("varind_telefono_2");
			    	  	VARIND_TELEFONO_3 = domfis.getString("varind_telefono_3");
			    	  	VARIND_TELEFONO_4 = domfis.getString("varind_telefono_4");
			    	  	VARIND_FAX_1 = domfis.getString("varind_fax_1");
			    	  	VARIND_FAX_2 = domfis.getString("varind_fax_2");
			    	  	VARIND_EMAIL = domfis.getString("varind_email");
			    	  	domfis.close();
							}
	  	  		}
    	  	}
  	  	}
  			
  			// coordinate della banca d'appoggio
  			BANCAPP_DESCRIPT = Globs.DEF_STRING;
  			BANCAPP_IBAN = Globs.DEF_STRING;
  			BANCAPP_BIC = Globs.DEF_STRING;
  			if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
  	  		ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
  	  		if (bancheap != null) {
  	  			if (!bancheap.getString("bancheap_descript").isEmpty()) BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
  	  			if (!bancheap.getString("bancheap_iban").isEmpty()) BANCAPP_IBAN = bancheap.getString("bancheap_iban");
  	  			if (!bancheap.getString("bancheap_bic").isEmpty()) BANCAPP_BIC = bancheap.getString("bancheap_bic");
  	  			bancheap.close();
  	  		}
  			}
  			
			} catch (SQLException ex) { ex.printStackTrace(); }
    }
    
    public void setta_dati(ResultSet rs_coordi) {
    	try {
    		String param = "";
    		String valore = "";

    		rs_coordi.first();
    		while (rs_coordi.isAfterLast() == false) {
  	    	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
  	    		param = rs_coordi.getString("coordi_param");
  	    		if (rs_coordi.getInt("coordi_object") == 2) {
		        if (param.equalsIgnoreCase("DATAINIZ"))					valore = "";
		        else
		        if (param.equalsIgnoreCase("DATAFINE"))					valore = "";
		        else
		        if (param.equalsIgnoreCase("VARIND_TYPE")) 			valore = ((MyComboBox) cmb_vett.get("varind_type")).getSelectedItem().toString();
		        else
		        if (param.equalsIgnoreCase("VARIND_IDEM")) 			valore = VARIND_IDEM;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGSOC")) 		valore = VARIND_RAGSOC;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGIND")) 		valore = VARIND_RAGIND;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGNUM")) 		valore = VARIND_RAGNUM;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGCAP")) 		valore = VARIND_RAGCAP;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGCOM")) 		valore = VARIND_RAGCOM;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGPRV")) 		valore = VARIND_RAGPRV;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) valore = VARIND_TELEFONO_1;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) valore = VARIND_TELEFONO_2;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) valore = VARIND_TELEFONO_3;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) valore = VARIND_TELEFONO_4;
		        else
		        if (param.equalsIgnoreCase("VARIND_FAX_1")) 		valore = VARIND_FAX_1;
		        else
		        if (param.equalsIgnoreCase("VARIND_FAX_2")) 		valore = VARIND_FAX_2;
		        else
		        if (param.equalsIgnoreCase("VARIND_EMAIL")) 		valore = VARIND_EMAIL;
		        else
		        if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) 	valore = gestmag.calcola_provvig_maturate(0).toString();
		        else
		        if (param.equalsIgnoreCase("TESDOC_IMPIMP")) 		valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"), Main.gv.decconto)); 	// importo merce senza iva
		        else
		        if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva"), Main.gv.decconto)); 	// importo merce senza iva e omaggi
		        else
		        if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
		        	// sconti e maggiorazioni (totale)
		          valore = Globs.DEF_STRING;
		        	if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
		        	else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) 	valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));	// totale spese
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript"); else valore = "";
		        }
		        else						        
		        if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) 	valore = BANCAPP_DESCRIPT;
		        else
		        if (param.equalsIgnoreCase("BANCAPP_IBAN")) 			valore = BANCAPP_IBAN;
		        else
		        if (param.equalsIgnoreCase("BANCAPP_BIC")) 				valore = BANCAPP_BIC;
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
	        		if (gesteff.vett_effett.size() > 0) valore = gesteff.vett_effett.get(0).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
	        		if (gesteff.vett_effett.size() > 1) valore = gesteff.vett_effett.get(1).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
	        		if (gesteff.vett_effett.size() > 2) valore = gesteff.vett_effett.get(2).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
	        		if (gesteff.vett_effett.size() > 3) valore = gesteff.vett_effett.get(3).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
	        		if (gesteff.vett_effett.size() > 4) valore = gesteff.vett_effett.get(4).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
	        		if (gesteff.vett_effett.size() > 5) valore = gesteff.vett_effett.get(5).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
	        		if (gesteff.vett_effett.size() > 6) valore = gesteff.vett_effett.get(6).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
	        		if (gesteff.vett_effett.size() > 7) valore = gesteff.vett_effett.get(7).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
	        		if (gesteff.vett_effett.size() > 8) valore = gesteff.vett_effett.get(8).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
	        		if (gesteff.vett_effett.size() > 9) valore = gesteff.vett_effett.get(9).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
	        		if (gesteff.vett_effett.size() > 10) valore = gesteff.vett_effett.get(10).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
	        		if (gesteff.vett_effett.size() > 11) valore = gesteff.vett_effett.get(11).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
	        		if (gesteff.vett_effett.size() > 0) valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
	        		if (gesteff.vett_effett.size() > 1) valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
	        		if (gesteff.vett_effett.size() > 2) valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
	        		if (gesteff.vett_effett.size() > 3) valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
	        		if (gesteff.vett_effett.size() > 4) valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
	        		if (gesteff.vett_effett.size() > 5) valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
	        		if (gesteff.vett_effett.size() > 6) valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
	        		if (gesteff.vett_effett.size() > 7) valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
	        		if (gesteff.vett_effett.size() > 8) valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
	        		if (gesteff.vett_effett.size() > 9) valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
	        		if (gesteff.vett_effett.size() > 10) valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
	        		if (gesteff.vett_effett.size() > 11) valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("RIGACORPOPROG"))			valore = String.valueOf(export.rs_dati.getRow());	// valore progressivio per riga
		        else
		        if (param.equalsIgnoreCase("MOVMAG_IMPORTO"))			valore = MOVMAG_IMPORTO;	// importo riga
		        else
		        if (param.equalsIgnoreCase("MOVMAG_PREZZO"))			valore = MOVMAG_PREZZO;		// prezzo riga
		        else
		        if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO"))	valore = gestmag.calcola_totimpscorig().toString();
  	    		}
  	    		else 
  	    		{
	    	  		valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
  	    		}
	    	  	
	    	  	
	    	  	if (rs_coordi.getInt("coordi_type") == 1) {
		    	  	export.vettdf.put(param, valore);
	    	  	}else{
		    	  	export.vettdc.put(param, valore);
	    	  	}
  	    		
  	    	}
  	    	
  	    	rs_coordi.next();
  	    	
  		  }
	    } catch (SQLException ex) { Globs.gest_errore(context,ex,true,false); }
    }
  	
  }

  final MyTask taskprint = new MyTask();
  
  SwingUtilities.invokeLater(new Runnable() { public void run() { taskprint.execute(); } });

  return true;
  
  }

}
