package program.magazzino;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.base.GlobsBase;
import program.cassa.Gest_Cassa;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabsped;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag0100 extends Application {

	// dichiarazione variabili globali	
	private String progname = "mag0100";
	public Connection conn = null;
	public ResultSet clifor = null;
	private String DESC_CLIFOR = "Soggetto";
	
	// variabili globali private
	private Integer TESDOC_TYPE = 2;
	private boolean BLOCK_CHANGEIVA = false;
	private ArrayList<MyHashMap> SAVE_VETTALIQIVA = null;
	private DatabaseActions tab_tesdoc = null;
	private ArrayList<MyHashMap> vett_titposs = null;
	private Gest_Cassa gestcassa = null;
	
	// proprieta' miei
	private MyTextField txt_tesdoc_code = null;
	private MyTextField txt_numprotiva = null;
	private MyTextField txt_dateregiva = null;
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	private MyTableInput table_piede = null;
	private MyTableInput table_effetti = null;
	private MyTableCasritModel table_casrit_model = null;
	
	// Componenti classi esterne
	public Doc_Form baseform = null;
	private Gest_Table gest_table = null;
	private Gest_Mag gestmag = null;
	private Gest_Cont gestcon = null;
	private Gest_Eff gesteff = null;
	
	//
	// override
	//
	@Override
	public Boolean checkDati() {
		String query = null;
	  try {
	
		// aggiorno tabella delle causali documento
		gestmag.aggiorna_tabdoc();

		// check requisiti di documento
		if (gestmag.checkRequisitiDoc(true) == false)
		  return false;
		
		// controllo i dati inseriti nel testo
		String msg = null;
		MyHashMap clifor = null;
		msg = "Campo Obbligatorio";
		if (TESDOC_TYPE.equals(2) == false) {
			if (txt_vett.get("tesdoc_cliforcode").getText().isEmpty()) {
				Globs.mexbox(context, DESC_CLIFOR, msg, JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("tesdoc_cliforcode"));
				return false;
			}
			if (txt_vett.get("tesdoc_clifordesc").getText().isEmpty()) {
				Globs.mexbox(context, DESC_CLIFOR, msg, JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("tesdoc_clifordesc"));
				return false;
			}

			// controllo il soggetto
			DatabaseActions tab_clifor = new DatabaseActions(context,conn,"clifor",gl.applic);
			tab_clifor.where.put("clifor_codetype",TESDOC_TYPE);
			tab_clifor.where.put("clifor_code",txt_vett.get("tesdoc_cliforcode").getInt());
			clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
			if (clifor == null) {
				Globs.mexbox(context, "Attezione", DESC_CLIFOR+" inesistente!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("tesdoc_cliforcode"));
				return false;
			}
			
			// solo se sono in modalita' duplica
			if (baseform.getToolBar().check_duplica == true) {
			
			  // controllo codice pagamento
			  if (clifor.getString("clifor_codpag").isEmpty() == false
			   && txt_vett.get("tesdoc_codpag").getText().isEmpty() == false
			   && clifor.getString("clifor_codpag").equalsIgnoreCase(txt_vett.get("tesdoc_codpag").getText()) == false) {
			  	Object[] opt = {"    Si    ","    No    "};
			  	int retmsg = Globs.optbox(context,"Attenzione","Il codice pagamento impostato nel documento ("+txt_vett.get("tesdoc_codpag").getText()+")"
			  		+"\n\u00e8 diverso da quello in anagrafica del soggetto ("+clifor.getString("clifor_codpag")+")."
			  		+"\n\nContinuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
			  	if (retmsg != 0) {
			  		return false;		
			  	}
			  }
			
			  // controllo codici abi/cab
			  if (clifor.getString("clifor_abi").isEmpty() == false
			   && clifor.getString("clifor_cab").isEmpty() == false
			   && txt_vett.get("effett_abi").getText().isEmpty() == false
			   && txt_vett.get("effett_cab").getText().isEmpty() == false
			   && (clifor.getString("clifor_abi").equalsIgnoreCase(txt_vett.get("effett_abi").getText()) == false
			   || clifor.getString("clifor_cab").equalsIgnoreCase(txt_vett.get("effett_cab").getText()) == false)) {
			  	Object[] opt = {"    Si    ","    No    "};
			  	int retmsg = Globs.optbox(context,"Attenzione","I codici ABI/CAB impostati nel documento ("
			  		+txt_vett.get("effett_abi").getText()+" - "+txt_vett.get("effett_cab").getText()+")"
			  		+"\nsono diversi da quelli in anagrafica del soggetto ("
			  		+clifor.getString("clifor_abi")+" - "+clifor.getString("clifor_cab")+")."
			  		+"\n\nContinuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
			  	if (retmsg != 0) {
			  		return false;		
			  	}
			  }
			}
		
			// controllo il mandante
			if (gestmag.pardoc.getInt("pardoc_abilmandante").equals(2) == false) {
			  int mandantetype = Clifor.TYPE_CLI;
			  if (TESDOC_TYPE.equals(0) == true)
			    mandantetype = Clifor.TYPE_FOR;
			  if (txt_vett.get("tesdoc_mandantecode").getInt().equals(Globs.DEF_INT) == false) {
				  tab_clifor = new DatabaseActions(context,conn,"clifor",gl.applic);
					tab_clifor.where.put("clifor_codetype",mandantetype);
					tab_clifor.where.put("clifor_code",txt_vett.get("tesdoc_mandantecode").getInt());
					MyHashMap mandante = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
					if (mandante == null) {
				    Globs.mexbox(context, "Attezione", "Mandante inesistente!", JOptionPane.WARNING_MESSAGE);
				    baseform.setFocus(txt_vett.get("tesdoc_mandantecode"));
				    return false;
					}
				}
			  else if (gestmag.pardoc.getInt("pardoc_abilmandante").equals(3)) {
				  Globs.mexbox(context, "Attezione", "Mandante obbligatorio!", JOptionPane.WARNING_MESSAGE);
				  baseform.setFocus(txt_vett.get("tesdoc_mandantecode"));
				  return false;
				}
			}		
		}
		
		// solo per evasione totale da ordine
		Integer old_clifor = Globs.DEF_INT;
		if (baseform.getToolBar().check_nuovo == false && baseform.getToolBar().check_duplica == false) {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row != null)
				old_clifor = row.getInt("tesdoc_cliforcode");
		}
		// Changing the subject of an existing document is refused when any body line comes from an
		// order, because order fulfilment is tied to the original subject. Order documents
		// themselves (type 1) are exempt.
		if (old_clifor.equals(Globs.DEF_INT) == false && old_clifor.equals(txt_vett.get("tesdoc_cliforcode").getInt()) == false) {
			if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) == false) {
			  boolean check_evasord = false;
			  for (int x=0; x<gestmag.vett_movmag.size(); x++) {
			    if (gestmag.vett_movmag.get(x).getString("movmag_codedocorder").isEmpty() == false) {
			      check_evasord = true;
			      break;
			    }
			  }
			  if (check_evasord == true) {
			    Globs.mexbox(context,"Attenzione","Il soggetto non può essere diverso da quello dell'ordine in un documento di evasione!",JOptionPane.WARNING_MESSAGE);
			    baseform.setFocus(txt_vett.get("tesdoc_cliforcode"));
			    return false;
			  }
			}
		}

		// controllo che il documento del fornitore non sia gia' stato
		// registrato o contabilizzato per il soggetto corrente
		if (TESDOC_TYPE.equals(1)) {
			DatabaseActions tab = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
			// The duplicate search for supplier documents runs only for a new document or when the
			// subject has changed. An unchanged edit would otherwise find itself.
			if (old_clifor.equals(Globs.DEF_INT) || old_clifor.equals(txt_vett.get("tesdoc_cliforcode").getInt()) == false) {
			  ResultSet tesdoc = null;
			  ResultSet ivamov = null;
			  try {
					// An exact match on date, number, group, subject type and subject is a hard
					// error. A match on number alone within the same calendar year only asks for
					// confirmation.
					query = "SELECT * FROM tesdoc"
					 +" LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code"
					 +" WHERE tabdoc_typedoc = "+gestmag.tabdoc.getInt("tabdoc_typedoc")
					 +" AND "+"tesdoc_date"+" = '"+txt_vett.get("tesdoc_date").getDateDB()+"'"
					 +" AND "+"tesdoc_num"+" = "+txt_vett.get("tesdoc_num").getInt()
					 +" AND "+"tesdoc_group"+" = ?"
					 +" AND "+"tesdoc_typesogg"+" = "+TESDOC_TYPE
					 +" AND "+"tesdoc_cliforcode"+" = "+txt_vett.get("tesdoc_cliforcode").getInt();
					tesdoc = selectParamQuery(query, txt_vett.get("tesdoc_group").getText());
					if (tesdoc != null) {
				    Globs.mexbox(context,"Attenzione","Il documento è già stato registrato per il fornitore corrente!",JOptionPane.WARNING_MESSAGE);
				    baseform.setFocus(txt_vett.get("tesdoc_cliforcode"));
					  return false;		
					}
          
					// controllo se nello stesso anno esiste gia' un documento con lo stesso numero
					String anno = Globs.getCampoData(1, txt_vett.get("tesdoc_date").getDateDB());
					query = "SELECT * FROM tesdoc"
					 +" LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code"
					 +" WHERE tabdoc_typedoc = "+gestmag.tabdoc.getInt("tabdoc_typedoc")
					 +" AND "+"tesdoc_date"+" >= '"+anno+"-01-01'"
					 +" AND "+"tesdoc_date"+" <= '"+anno+"-12-31'"
					 +" AND "+"tesdoc_num"+" = "+txt_vett.get("tesdoc_num").getInt()
					 +" AND "+"tesdoc_group"+" = ?"
					 +" AND "+"tesdoc_typesogg"+" = "+TESDOC_TYPE
					 +" AND "+"tesdoc_cliforcode"+" = "+txt_vett.get("tesdoc_cliforcode").getInt();
					tesdoc = selectParamQuery(query, txt_vett.get("tesdoc_group").getText());
					if (tesdoc != null) {
				   	Object[] opt = {"    Si    ","    No    "};
				   	int retmsg = Globs.optbox(context,"Attenzione","Documento numero "
			   		  +tesdoc.getString("tesdoc_num")
				   		+" già registrato per il fornitore corrente in data "
				   		+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,tesdoc.getString("tesdoc_date"))
			   		  +".\n\nSi vuole registrare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				   	if (retmsg != 0) {
				  	  return false;		
				   	}
					}

		      // se e' abilitata la contabilita' controllo che il documento
		      // non sia stato gia' contabilizzato per il soggetto corrente
					if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") == true) {
						// Same two-step check against VAT movements, so a supplier invoice already
						// posted in accounting is caught even when no tesdoc row exists for it.
						query = "SELECT * FROM ivamov"
						 +" LEFT JOIN tabdoc ON tabdoc_code = ivamov_doccode"
						 +" WHERE tabdoc_typedoc = "+gestmag.tabdoc.getInt("tabdoc_typedoc")
						 +" AND "+"ivamov_docdate"+" = '"+txt_vett.get("tesdoc_date").getDateDB()+"'"
					   +" AND "+"ivamov_docnum"+" = "+txt_vett.get("tesdoc_num").getInt()
					   +" AND "+"ivamov_docgroup"+" = ?"
						 +" AND "+"ivamov_type"+" = "+TESDOC_TYPE
						 +" AND "+"ivamov_cliforcode"+" = "+txt_vett.get("tesdoc_cliforcode").getInt();
				  	ivamov = selectParamQuery(query, txt_vett.get("tesdoc_group").getText());
				  	if (ivamov != null) {
				  		Globs.mexbox(context,"Attenzione","Il documento è già stato registrato in contabilità per il fornitore corrente!",JOptionPane.WARNING_MESSAGE);
					    baseform.setFocus(txt_vett.get("tesdoc_cliforcode"));
				  	  return false;		
				  	}
				  	
						// controllo se nello stesso anno esiste gia' una registrazione con lo stesso numero
						query = "SELECT * FROM ivamov"
						 +" LEFT JOIN tabdoc ON tabdoc_code = ivamov_doccode"
						 +" WHERE tabdoc_typedoc = "+gestmag.tabdoc.getInt("tabdoc_typedoc")
						 +" AND "+"ivamov_docdate"+" >= '"+anno+"-01-01'"
						 +" AND "+"ivamov_docdate"+" <= '"+anno+"-12-31'"
					   +" AND "+"ivamov_docnum"+" = "+txt_vett.get("tesdoc_num").getInt()
					   +" AND "+"ivamov_docgroup"+" = ?"
						 +" AND "+"ivamov_type"+" = "+1
						 +" AND "+"ivamov_cliforcode"+" = "+txt_vett.get("tesdoc_cliforcode").getInt();
						ivamov = selectParamQuery(query, txt_vett.get("tesdoc_group").getText());
						if (ivamov != null) {
					   	Object[] opt = {"    Si    ","    No    "};
					   	int retmsg = Globs.optbox(context,"Attenzione","Documento numero "
				  		  +ivamov.getString("ivamov_docnum")
					   		+" già registrato in contabilità per il fornitore corrente in data "
					   		+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,ivamov.getString("ivamov_docdate"))
					   		+" con un importo di "+ivamov.getDouble("ivamov_impdoc")
				  		  +".\n\nSi vuole registrare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					   	if (retmsg != 0) {
					  	  return false;		
					   	}
						}
					}
			 	}
			  catch (SQLException e) {
					Globs.gest_errore(context,e,true,true);
					return false;
				}
			  finally {
          // Both result sets are closed here on every exit path, including the early returns
          // above, since each one holds an open statement.
          try {
            if (tesdoc != null)
              tesdoc.close();
            if (ivamov != null)
              ivamov.close();
          }
          catch (SQLException e1) {
            e1.printStackTrace();
          }
        }
			}
		}

		// calcolo i totali del piede dei totali del corpo
		aggiorna_documento_tot();

		// calcolo i totali dei righi del corpo
		Double totdoc = gestmag.calcola_piede_totdoc(true);
		Double netpag = gestmag.calcola_piede_netpag(true);
		
		// se il documento non ha importi esco
		if ((gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 4
		 || gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 7
		 || gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 8
		 || gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 5
		 || gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 6)
		 && Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_fatimpzero") == false 
		 && totdoc.equals(Globs.DEF_DOUBLE)) {
			Globs.mexbox(context, "Errore", "Il documento non contiene importi, pertanto non può essere registrato!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(table_corpo);
			return false;
		}

		// aggiorno database operatori di cassa se abilitato
		if (gestcassa != null) {
			if (gestcassa.aggiornaOpercassa() == false) {
				Globs.mexbox(context, "Errore", "Errore ricerca tabella degli operatori di cassa!", JOptionPane.ERROR_MESSAGE);
			return false;
			}
		}
		
		// in inserimento controllo il codice destinatario della fattura elettronica
		if (baseform.getToolBar().check_nuovo == true || baseform.getToolBar().check_duplica == true) {
			boolean check_ftelcode = true;
			if (TESDOC_TYPE.equals(1)) {  
				if (gestmag.tabdoc.getInt("tabdoc_ftelemitforn").equals(Globs.DEF_INT) == true)
			    check_ftelcode = false;
			}
			if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) == false
			  && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) == false
			  && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8) == false) {
				check_ftelcode = false;
			}
			if (clifor != null) {
				if (clifor.getString("clifor_ragnaz").equalsIgnoreCase("IT") == false) {
					check_ftelcode = false;
				}
				// A subject with no VAT number whose tax code does not start with 8 or 9 is
				// excluded from the recipient check.
				if (clifor.getString("clifor_ragpiva").isEmpty() == true
				 && clifor.getString("clifor_ragcf").isEmpty() == false 
				 && clifor.getString("clifor_ragcf").startsWith("8") == false
				 && clifor.getString("clifor_ragcf").startsWith("9") == false) {
					check_ftelcode = false;
				}
			}
			else {
				check_ftelcode = false;
			}
			if (check_ftelcode == true) {

				// cerco il codice destinatario nel documento, poi nell'anagrafica del soggetto
				String ftelcode = txt_vett.get("tesdoc_codemepa").getText();
				if (Globs.checkNullEmpty(ftelcode) == true)
			    ftelcode = clifor.getString("clifor_ftelcode");
				if (Globs.checkNullEmpty(ftelcode) == true)
          ftelcode = clifor.getString("clifor_ftelpec");
        if (Globs.checkNullEmpty(ftelcode) == true)
          ftelcode = clifor.getString("clifor_email_pec");
        if (Globs.checkNullEmpty(ftelcode) == true) {
					String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center>"
					 +"<BR>Codice destinatario per fattura elettronica mancante o non valido!"
           +"<BR><BR>Se non viene specificato un codice destinatario il documento potrebbe essere collocato nella sezione"
           +"<BR>\"Fatture messe a disposizione\" del portale fatture elettroniche dell'agenzia delle entrate e pertanto"
           +"<BR>il cliente potrebbe non riceverlo e/o visualizzarlo."
           +"<BR><BR>Si desidera registrare comunque il documento?"
           +"</html>";
					Object[] opt = {"   Si   ", "   No   "};
					int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
				  	baseform.setFocus(txt_vett.get("tesdoc_codemepa"));
				    return false;
				  }
				}
			}
		}

		// effettuo alcuni controlli sulle date
		Calendar docdate = Globs.chartocalendar(txt_vett.get("tesdoc_date").getText());
		Calendar dtcons_1 = Globs.chartocalendar(txt_vett.get("tesdoc_dtcons_1").getText());
		Calendar dtcons_2 = Globs.chartocalendar(txt_vett.get("tesdoc_dtcons_2").getText());
		Calendar rifdocdate = null;
		Calendar dtregcon = null;
		
		// controlli sulla registrazione contabile se la contabilita' e' abilitata
		if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") == true) {
			// The referenced document is looked up only when some reference field is filled in and
			// the reference differs from the document itself. This applies only when the subject
			// type is not 2.
			if (TESDOC_TYPE.equals(2) == false
				 && (txt_vett.get("tesdoc_rifdoccode").getText().isEmpty() == false
				 || txt_vett.get("tesdoc_rifdocdate").getText().isEmpty() == false
				 || txt_vett.get("tesdoc_rifdocnum").getInt().equals(Globs.DEF_INT) == false
			     || txt_vett.get("tesdoc_rifdocgroup").getText().isEmpty() == false)
			     && (txt_vett.get("tesdoc_rifdoccode").getText().equalsIgnoreCase(txt_tesdoc_code.getText()) == false
			     || txt_vett.get("tesdoc_rifdocdate").getText().equalsIgnoreCase(txt_vett.get("tesdoc_date").getText()) == false
			     || txt_vett.get("tesdoc_rifdocnum").getInt().equals(txt_vett.get("tesdoc_num").getInt()) == false
			     || txt_vett.get("tesdoc_rifdocgroup").getText().equalsIgnoreCase(txt_vett.get("tesdoc_group").getText()) == false)) {
			  DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname);
				tab_tesdoc.where.put("tesdoc_code",txt_vett.get("tesdoc_rifdoccode").getText());
				tab_tesdoc.where.put("tesdoc_date",txt_vett.get("tesdoc_rifdocdate").getDateDB());
				tab_tesdoc.where.put("tesdoc_num",txt_vett.get("tesdoc_rifdocnum").getInt());
				tab_tesdoc.where.put("tesdoc_group",txt_vett.get("tesdoc_rifdocgroup").getText());
				tab_tesdoc.where.put("tesdoc_typesogg",TESDOC_TYPE);
				tab_tesdoc.where.put("tesdoc_cliforcode",txt_vett.get("tesdoc_cliforcode").getInt());
				MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select());
				if (tesdoc == null) {
			    Globs.mexbox(context, "Attenzione", "Il documento di riferimento selezionato non esiste!", JOptionPane.WARNING_MESSAGE);
			    baseform.setFocus(txt_vett.get("tesdoc_rifdoccode"));
			    return false;
				}
			}
		  
		  if (txt_vett.get("tesdoc_codregiva").getText().isEmpty() == true) {
				Globs.mexbox(context,"Attenzione","Codice registro IVA obbligatorio!",JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("tesdoc_codregiva"));
				return false;
		  }

			if (gestcon != null && gestcon.tabregiva != null) {
				String dateregcon = txt_vett.get("tesdoc_dtregcon").getDateDB();
		  	String dateregiva = txt_dateregiva.getDateDB();
			  // With deferred VAT settlement the two registration dates are expected to differ, so
			  // equality asks for confirmation. Otherwise a difference asks, and a second
			  // confirmation is shown when the dates fall in different months or years, unless the
			  // company parameter allows it.
			  if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff") == true) {
		  	  if (Globs.checkNullEmptyDate(dateregcon) == false
		  	   && Globs.checkNullEmptyDate(dateregiva) == false 
	  	     && dateregcon.equalsIgnoreCase(dateregiva) == true) {
			  	 	String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center>"
			  	 	  +"<BR>La data di registrazione IVA è uguale dalla data di registrazione contabile."
	              +"<BR><BR>Data Registrazione Contabile: "+txt_vett.get("tesdoc_dtregcon").getText()
	              +"<BR>Data Registrazione IVA: "+txt_dateregiva.getText()
			  	 	  +"<BR><BR>Per le registrazioni IVA a liquidazione differita le date non dovrebbero eesere uguali."
			          +"<BR><BR>Proseguire comunque?"
			        	+"</html>";
		        Object[] opt = {"   Si   ", "   No   "};
		        int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		        if (retmsg != 0) {
					  	baseform.setFocus(txt_dateregiva);
					    return false;
					  }
				}
			  }
  	  	else {
  	  	  if (Globs.checkNullEmptyDate(dateregcon) == false
  	  	   && Globs.checkNullEmptyDate(dateregiva) == false 
  	  	   && dateregcon.equalsIgnoreCase(dateregiva) == false) {
	  	  	String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center>"
  	  	     +"<BR>La data di registrazione IVA è diversa dalla data di registrazione contabile."
  	  	 	  +"<BR><BR>Data Registrazione Contabile: "+txt_vett.get("tesdoc_dtregcon").getText()
  	  	 	  +"<BR>Data Registrazione IVA: "+txt_dateregiva.getText()
  	  	 	  +"<BR><BR>Proseguire comunque?"
  	  	 	  +"</html>";
          Object[] opt = {"   Si   ", "   No   "};
          int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
          if (retmsg != 0) {
          	baseform.setFocus(txt_dateregiva);
			      return false;
			    }

			    // se le due date cadono in mesi o anni diversi chiedo un'ulteriore conferma
			    if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_flagdateregiva") == false) {
			      // getCampoData(2, ...) is compared as the month and getCampoData(1, ...) as the
			      // year, so any change of either one triggers the multi-step confirmation.
			      if (Globs.getCampoData(2,dateregcon).equalsIgnoreCase(Globs.getCampoData(2,dateregiva)) == false
		  	  	 || Globs.getCampoData(1,dateregcon).equalsIgnoreCase(Globs.getCampoData(1,dateregiva)) == false) {
		      	if (Popup_ConfMulti.showDialog(conn, gl.applic, null) == false) {
		  				baseform.setFocus(txt_dateregiva);
		      	  return false;
		            	}
		    	 	}
		      }
	      }
			}
			}
		
			// controlli solo in inserimento
			if (baseform.getToolBar().check_nuovo == true || baseform.getToolBar().check_duplica == true) {
				// controlli sul numero di protocollo
				if (gestcon != null && gestcon.tabregiva != null) {
				  if (	Globs.checkvisible(txt_numprotiva) == true	&& txt_numprotiva.getInt().equals(Globs.DEF_INT) == true) {
				   	Globs.mexbox(context,"Attenzione","Numero protocollo registro iva non valido!",JOptionPane.ERROR_MESSAGE);
				   	baseform.setFocus(txt_numprotiva);
				   	return false;
				   }
				 	// Credit notes (type 7) use the register's credit-note protocol, and
				 	// everything else uses the invoice protocol.
				 	String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
				  if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
			  	  protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
				  // If no protocol row exists for the year, the last number is taken as 1, so any
				  // entered number above 2 asks for confirmation.
				  Integer checknumiva = 1;
				  MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,gl.applic,protregiva,
				 		Globs.getCampoData(1,txt_vett.get("tesdoc_dtregcon").getDateDB()),null);
				  if (tabprot !=  null)
				  	checknumiva = tabprot.getInt("tabprot_lastprot");
				  // Only a number that skips ahead of last+1 asks for confirmation. Example: last
				  // 10, entered 12 gives a warning, while entered 11 or lower does not.
				  if (txt_numprotiva.getInt().compareTo(checknumiva+1) > 0) {
				  	String mex = new String("Il numero di protocollo registro iva impostato"
						+" non coincide con il numero precedente della tabella dei protocolli:\n\n"
					  +" Protocollo iva precedente: "+checknumiva+"\n"
					  +" Protocollo iva impostato: "+txt_numprotiva.getInt()+"\n\n"
					  +"Confermi comunque la registrazione?\n");
						Object[] opt = {"   Si   ", "   No   "};
						int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) {
				    	return false;
					  }
				  }
				}
			    
			  // controllo se ho registrazione iva successiva
				try {
			  	String anno = Globs.getCampoData(1,txt_vett.get("tesdoc_dtregcon").getDateDB());
			  	// Looks for a later registration in the same register and year that has a smaller
			  	// protocol number. Finding one means this document would break the date/number
			  	// order.
			  	query = "SELECT * FROM ivamov"
			  	 +" LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code"
			  	 +" WHERE ivamov_codregiva = ?"
			  		+" AND "+"ivamov_date"+" > '"+txt_vett.get("tesdoc_dtregcon").getDateDB()+"'"
			  		+" AND "+"ivamov_date"+" <= '"+anno+"-12-31'"
			  		+" AND "+"ivamov_numregiva"+" < "+txt_numprotiva.getInt()
			  		+" ORDER BY "+"ivamov_date"+" DESC,"+"ivamov_numregiva"+" DESC"
			  		+" LIMIT 1";
			  	// When invoices and credit notes have separate protocols, the search is limited to
			  	// the same document type so the two numberings do not interfere.
			  	if (gestcon.tabregiva.getString("tabregiva_protfatt").equalsIgnoreCase(gestcon.tabregiva.getString("tabregiva_protncred")) == false) {
			  		query = "SELECT * FROM ivamov"
				    +" LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code"
				    +" WHERE ivamov_codregiva = ?"
				    +" AND "+"ivamov_date"+" > '"+txt_vett.get("tesdoc_dtregcon").getDateDB()+"'"
				    +" AND "+"ivamov_date"+" <= '"+anno+"-12-31'"
				    +" AND "+"ivamov_numregiva"+" < "+txt_numprotiva.getInt()
				    +" AND "+"tabdoc_typedoc"+" = "+gestcon.tabdoc.getInt("tabdoc_typedoc")
				    +" ORDER BY "+"ivamov_date"+" DESC,"+"ivamov_numregiva"+" DESC"
				    +" LIMIT 1";
			  	}
			  	DatabaseActions tab = new DatabaseActions(context,conn,"ivamov",progname);
			  	ResultSet ivamov = selectParamQuery(query, txt_vett.get("tesdoc_codregiva").getText());
					if (ivamov != null) {
				  	Object[] opt = {"    Si    ","    No    "};
				  	int retmsg = Globs.optbox(context,"Attenzione",
				  		"Data di registrazione del documento inferiore ai documenti precedenti \n\n"
				  		+" Documento precedente "+ivamov.getString("ivamov_doccode")
				  		+" del "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,ivamov.getString("ivamov_docdate"))
				  		+" num. "+ivamov.getString("ivamov_docnum")
				  		+" protocollo "+ivamov.getString("ivamov_numregiva")
				  		+"\n\nsi vuole registrare comunque?",
				  		JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				  	if (retmsg != 0) {
				  		ivamov.close();
					  	baseform.setFocus(txt_vett.get("tesdoc_dtregcon"));
					  	return false;
				  	}
				  	else {
				  		ivamov.close();
				  	}
				  }
				}
				catch (SQLException e) {
			  	Globs.gest_errore(context,e,true,true);
			  	return false;
			  }

				// controllo se la data della registrazione antecede la data di chiusura
				// dell'ultimo bilancio registrato
				if (Globs.AZIENDA != null
				 && Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) == false
				 && Globs.checkNullEmptyDate(txt_vett.get("tesdoc_dtregcon").getDateDB()) == false
				 && txt_vett.get("tesdoc_dtregcon").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
				  Object[] opt = {"    Si    ","    No    "};
				  int ret = Globs.optbox(context,"Attenzione","La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
				    JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				  if (ret != 0) {
				  	baseform.setFocus(txt_vett.get("tesdoc_dtregcon"));
					  return false;
				  }
				}

				// controllo se registrazione contabilita' fa parte di stampa di definitività
				boolean ret = Gest_Cont.check_dtnummovconbollato(conn,context,gl.applic,txt_vett.get("tesdoc_dtregcon").getDateDB(),txt_numprotiva.getInt(),true);
			  if (ret == false)
			  	return false;
			  
			  // controllo se la data di registrazione iva ricade in una liquidazione
			  ret = Gest_Cont.check_ivamovliquid(conn,context,progname,null,null,null,txt_dateregiva.getDateDB(),true);
			  if (ret == true)
			  	return false;

			  // controllo se registrazione iva fa parte di stampa di definitività
			  ret = Gest_Cont.check_dtnumivamovbollato(conn,context,progname,txt_vett.get("tesdoc_dtregcon").getDateDB(),txt_vett.get("tesdoc_codregiva").getText(),txt_numprotiva.getInt(),true);
			  if (ret == false)
			  	return false;
			}
		}
		
		// The reference date may not be later than the accounting registration date, unless the
		// company parameter disables that check.
		if (txt_vett.get("tesdoc_rifdocdate").getText().isEmpty() == false && txt_vett.get("tesdoc_dtregcon").getText().isEmpty() == false) {
			rifdocdate = Globs.chartocalendar(txt_vett.get("tesdoc_rifdocdate").getText());
			dtregcon = Globs.chartocalendar(txt_vett.get("tesdoc_dtregcon").getText());
			if (rifdocdate != null && dtregcon != null) {
			  if (dtregcon.before(rifdocdate) == true && Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_ctrdocrif") == false) {
			  	Globs.mexbox(context, "Attenzione", "La data di riferimento del documento non può essere superiore alla data di registrazione contabile!", JOptionPane.WARNING_MESSAGE);
			  	baseform.setFocus(txt_vett.get("tesdoc_rifdocdate"));
			  	return false;
			  }
			}
		}

		// controllo se il cliente da blocchi
		if (clifor != null) {
			// clifor_blocco_6 enables the block rules. Flags 1 to 4 each block one group of
			// document types, and flag 5 blocks every type not named by the others. A blocked
			// subject may still save if the payment code leads to a cash-type document.
			if (clifor.getBoolean("clifor_blocco_6") == true) {
			  boolean check_blocco = false;
			  boolean check_contanti = false;
	      if (clifor.getBoolean("clifor_blocco_1") == true
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 0)
	      	check_blocco = true;
	      else if (clifor.getBoolean("clifor_blocco_2") == true
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 1)
	      	check_blocco = true;
	      else if (clifor.getBoolean("clifor_blocco_3") == true
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 3
	      || clifor.getBoolean("clifor_blocco_3") == true
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 2)
	      	check_blocco = true;
	   	  else if (clifor.getBoolean("clifor_blocco_4") == true
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() == 4)
	      	check_blocco = true;
	      else if (clifor.getBoolean("clifor_blocco_5") == true
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() != 0
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() != 1
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() != 3
	      && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() != 2
	   	  && gestmag.tabdoc.getInt("tabdoc_typedoc").intValue() != 4)
	      	check_blocco = true;
	      if (check_blocco == true) {
	      	if (txt_vett.get("tesdoc_codpag").getText().isEmpty() == false) {
	      		MyHashMap tabpag = DatabaseActions.getMyHashMapFromRS(Tabpag.findrecord(conn,txt_vett.get("tesdoc_codpag").getText()));
					  if (tabpag != null) {
					    // A payment code carries up to 12 linked document codes (tabpag_codedoc_1
					    // to _12). Payment counts as cash as soon as any of them resolves to
					    // document type 51.
					    for (int count=0; count<12; count++) {
					      MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn,tabpag.getString("tabpag_codedoc_"+(count+1))));
      			    if (tabdoc != null && tabdoc.getInt("tabdoc_typedoc").intValue() == 51) {
      			      check_contanti = true;
      			      break;
      			    }
      			  }
      			}
	      	}
	      	if (check_contanti == false) {
	      		Globs.mexbox(context, "Attenzione", "Il "+DESC_CLIFOR+" selezionato può pagare soltanto in contanti!", JOptionPane.WARNING_MESSAGE);
					  return false;
	      	}
				}
			}
			
			// controllo il fido
			boolean check_fido = true;
			if (clifor.getDouble("clifor_fido").equals(Globs.DEF_DOUBLE) == true)
			  check_fido = false;
			if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(0) == true
					|| gestmag.tabdoc.getInt("tabdoc_typedoc").equals(11) == true
					|| gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) == true)
				check_fido = false;
			if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) == true
					&& gestmag.pardoc.getInt("pardoc_espord").equals(0) == true)
			  check_fido = false;
			if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3) == true
					&& gestmag.pardoc.getInt("pardoc_espddt").equals(0) == true)
			  check_fido = false;
			if (check_fido == true) {
        Double disponib = Globs.DEF_DOUBLE;
				Double saldo = Globs.DEF_DOUBLE;
				Double old_impdoc = Globs.DEF_DOUBLE;
				Double titpossimp = Globs.DEF_DOUBLE;
				
				// controllo quanto c'è ancora sul fido tenendo conto di eventuali titoli in portafoglio salvati fuori dalla prima nota
				// (non devo considerare quelli che hanno gia' una data di registrazione in prima nota perche' sono gia' inclusi in espcontab)
				if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltitposs") == true) {
					query = "SELECT SUM(titoliposstes_importo) FROM titoliposstes"
					 +" WHERE titoliposstes_clifortype = "+clifor.getInt("clifor_codetype")
					 +" AND "+"titoliposstes_cliforcode"+" = "+clifor.getInt("clifor_code")
					 +" AND "+"titoliposstes_dtcontab"+" = '"+Globs.DEF_DATE+"'";
					DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic);
					ResultSet titposs = tab.selectQuery(query);
					if (titposs != null) {
						// SUM over no rows yields SQL NULL, which getDouble reads as 0, so an
						// empty portfolio leaves titpossimp at zero.
						titpossimp = titposs.getDouble(1);
				  	titposs.close();
					}
				}
				
				// Customer exposures are subtracted as they are, while supplier exposures are
				// stored with the opposite sign and are turned around by this factor.
				Double inv = 1.0;
				if (clifor.getInt("clifor_codetype").equals(Clifor.TYPE_FOR) == true)
				  inv = -1.0;
        // Remaining credit is the credit limit minus every open exposure. Titles still held
        // outside the ledger are taken off the ledger exposure. For suppliers inv is -1, which
        // flips the sign of each exposure. Example for a customer: limit 1000, orders 200,
        // delivery notes 100, ledger 300, held titles 50, other 0 gives 1000-200-100-(300-50)-0 =
        // 450.
        disponib = (clifor.getDouble("clifor_fido") - (clifor.getDouble("clifor_espord")*inv) - (clifor.getDouble("clifor_espddt")*inv)
          - ((clifor.getDouble("clifor_espcontab")*inv)-titpossimp) - (clifor.getDouble("clifor_espaltri")*inv));
       	  
        // se sono in modifica tengo conto dell'importo del documento gia' salvato
        if (baseform.getToolBar().check_nuovo == false && baseform.getToolBar().check_duplica == false) {
          DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname);
          tab_tesdoc.where.put("tesdoc_code",txt_tesdoc_code.getText());
          tab_tesdoc.where.put("tesdoc_date",txt_vett.get("tesdoc_date").getDateDB());
          tab_tesdoc.where.put("tesdoc_num",txt_vett.get("tesdoc_num").getInt());
          tab_tesdoc.where.put("tesdoc_group",txt_vett.get("tesdoc_group").getText());
          tab_tesdoc.where.put("tesdoc_typesogg",TESDOC_TYPE);
          tab_tesdoc.where.put("tesdoc_cliforcode",txt_vett.get("tesdoc_cliforcode").getInt());
          MyHashMap old_tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select());
          if (old_tesdoc != null) {
          	old_impdoc = old_tesdoc.getDouble("tesdoc_impdoc")-old_tesdoc.getDouble("tesdoc_imppag"); 	
            if (old_impdoc.compareTo(netpag) < 0) {
            	// Rounded to the accounting decimals before the comparison so that floating-point
            	// residue cannot trip the limit by a fraction of a cent.
            	saldo = Globs.DoubleRound((disponib - (netpag-old_impdoc)),Main.gv.decconto);
              if (saldo < Globs.DEF_DOUBLE) {
  						  Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" fuori fido di "+saldo+", impossibile emettere documento!",JOptionPane.ERROR_MESSAGE);
  					    return false;
              }
            }
          }
        }
     	  else {
    		  // For a new or duplicated document the whole net-to-pay is charged against the
    		  // remaining credit. Example: available 450 and net 500 give saldo -50, and the
    		  // document is refused.
    		  saldo = Globs.DoubleRound((disponib - netpag),Main.gv.decconto);
      	  if (saldo < Globs.DEF_DOUBLE) {
	  		  	Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" fuori fido di "+saldo+", impossibile emettere documento!",JOptionPane.ERROR_MESSAGE);
	  	      return false;
        	}
    		}
      }
			
			// controllo se il documento contiene l'agente
			if (Globs.checkNullEmpty(txt_vett.get("tesdoc_codage").getText()) == false) {
			  ResultSet tabage = Tabage.findrecord(conn, txt_vett.get("tesdoc_codage").getText());
			  if (tabage == null) {
			  	Globs.mexbox(context, "Errore", "Codice agente non valido!", JOptionPane.ERROR_MESSAGE);
			  	baseform.setFocus(txt_vett.get("tesdoc_codage"));
			  	return false;
			  }
			  else
			    try { tabage.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
		
		// controllo se lo sconto e' maggiore del totale imponibile o delle vendite
		if (txt_vett.get("tesdoc_scpiedeimpo").getDouble().equals(Globs.DEF_DOUBLE) == false) {
			// Index 0 of the discount type caps the discount at the taxable total
			// (calcola_importo_tot(0)). Index 1 caps it at the document total.
			if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() == 0) {
				if (txt_vett.get("tesdoc_scpiedeimpo").getDouble().compareTo(gestmag.calcola_importo_tot(0)) > 0) {
	  			Globs.mexbox(context,"Errore","L'importo dello sconto incondizionato non può essere maggiore del totale imponibile del documento!",JOptionPane.ERROR_MESSAGE);
	  			return false;
	  		}
			}
      else if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() == 1) {
        if (txt_vett.get("tesdoc_scpiedeimpo").getDouble().compareTo(gestmag.calcola_importo_tot(1)) > 0) {
          Globs.mexbox(context,"Errore","L'importo dello sconto incondizionato non può essere maggiore del totale del documento!",JOptionPane.ERROR_MESSAGE);
          return false;
        }
			}
	  }

	  // controllo che l'arrontondamento non sia maggiore del totale delle vendite
  	if (txt_vett.get("tesdoc_arrotdoc").getDouble().compareTo(Globs.DEF_DOUBLE) < 0
  	 && Math.abs(txt_vett.get("tesdoc_arrotdoc").getDouble()) > gestmag.calcola_importo_tot(1)) {
	    Globs.mexbox(context,"Errore","L'importo dell'arrotondamento non può essere maggiore del totale del documento!",JOptionPane.ERROR_MESSAGE);
	    return false;
	  }

	  // controlli solo se la contabilità è abilitata
		if (gestmag.pardoc.getBoolean("pardoc_flagcontab") == true) {
			// controllo che siano stati impostati i conti per le contropartite
			Double totomaggi = gestmag.calcola_piede_omaggi();
			Double speseincasso = txt_vett.get("tesdoc_speseincasso").getDouble();
			Double spesetrasp = txt_vett.get("tesdoc_spesetrasp").getDouble();
			Double speseassic = txt_vett.get("tesdoc_speseassic").getDouble();
			Double speseescl = txt_vett.get("tesdoc_speseescl").getDouble();
			Double spesecontras = txt_vett.get("tesdoc_spesecontras").getDouble();
			Double spesevarie = txt_vett.get("tesdoc_spesevarie").getDouble();
			// Collection, insurance, cash-on-delivery and miscellaneous charges share one
			// counter-account, so their sum decides whether that account is needed. Transport and
			// excluded charges have their own accounts.
			Double speseacc = speseincasso+speseassic+spesecontras+spesevarie;
			if (totomaggi.equals(Globs.DEF_DOUBLE) == false
			  && GlobsBase.checkPconti(conn,gestmag.tabdoc.getInt("tabdoc_contromaggi_mm"),gestmag.tabdoc.getInt("tabdoc_contromaggi_cc"),
					gestmag.tabdoc.getInt("tabdoc_contromaggi_ss"),true) == false) {
			  String message = "Conto "+gestmag.tabdoc.getInt("tabdoc_contromaggi_mm")+"-"+gestmag.tabdoc.getInt("tabdoc_contromaggi_cc")+"-"
					+gestmag.tabdoc.getInt("tabdoc_contromaggi_ss")+" errato per la contropartita degli omaggi";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (txt_vett.get("tesdoc_scpiedeimpo").getDouble().equals(Globs.DEF_DOUBLE) == false) {
				int mm = txt_vett.get("tesdoc_scpiede_mm").getInt();
			  int cc = txt_vett.get("tesdoc_scpiede_cc").getInt();
			  int ss = txt_vett.get("tesdoc_scpiede_ss").getInt();
				if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() == 0) {
					// A discount account left partly blank falls back to the account set on the
					// document type for that discount kind.
					if (mm == Globs.DEF_INT || cc == Globs.DEF_INT || ss == Globs.DEF_INT) {
						mm = gestmag.tabdoc.getInt("tabdoc_contrsconti_mm");
						cc = gestmag.tabdoc.getInt("tabdoc_contrsconti_cc");
						ss = gestmag.tabdoc.getInt("tabdoc_contrsconti_ss");
					}
				  if (GlobsBase.checkPconti(conn,mm,cc,ss,true) == false) {
					  String message = "Conto "+mm+"-"+cc+"-"+ss+" errato per la contropartita degli sconti su imponibile";
						Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
						return false;
			    }
				}
				else if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() > 0) {
					if (mm == Globs.DEF_INT || cc == Globs.DEF_INT || ss == Globs.DEF_INT) {
						mm = gestmag.tabdoc.getInt("tabdoc_contrscotot_mm");
						cc = gestmag.tabdoc.getInt("tabdoc_contrscotot_cc");
						ss = gestmag.tabdoc.getInt("tabdoc_contrscotot_ss");
					}
				  if (GlobsBase.checkPconti(conn,mm,cc,ss,true) == false) {
					  String message = "Conto "+mm+"-"+cc+"-"+ss+" errato per la contropartita degli sconti/maggiorazioni su totale";
				 		Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				 		return false;
			    }
				}
			}
			if (speseacc.equals(Globs.DEF_DOUBLE) == false
			  && GlobsBase.checkPconti(conn,gestmag.tabdoc.getInt("tabdoc_contrspeacc_mm"),gestmag.tabdoc.getInt("tabdoc_contrspeacc_cc"),
					gestmag.tabdoc.getInt("tabdoc_contrspeacc_ss"),true) == false) {
			  String message = "Conto "+gestmag.tabdoc.getInt("tabdoc_contrspeacc_mm")+"-"+gestmag.tabdoc.getInt("tabdoc_contrspeacc_cc")+"-"
					+gestmag.tabdoc.getInt("tabdoc_contrspeacc_ss")+" errato per la contropartita delle spese accessorie";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (spesetrasp.equals(Globs.DEF_DOUBLE) == false
					  && GlobsBase.checkPconti(conn,gestmag.tabdoc.getInt("tabdoc_contrspetra_mm"),gestmag.tabdoc.getInt("tabdoc_contrspetra_cc"),
							gestmag.tabdoc.getInt("tabdoc_contrspetra_ss"),true) == false) {
					  String message = "Conto "+gestmag.tabdoc.getInt("tabdoc_contrspetra_mm")+"-"+gestmag.tabdoc.getInt("tabdoc_contrspetra_cc")+"-"
							+gestmag.tabdoc.getInt("tabdoc_contrspetra_ss")+" errato per la contropartita delle spese di trasporto";
						Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
						return false;
			}
			if (speseescl.equals(Globs.DEF_DOUBLE) == false) {
			  ResultSet tabiva = Tabiva.findrecord(conn,gestmag.tabdoc.getString("tabdoc_ivaspeesc"));
				if (tabiva == null) {
					String message = "Codice iva per spese escluse non valido nella tabella documenti.";
					Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
			    return false;
			  }
				else {
					try { tabiva.close(); } catch (SQLException e) { e.printStackTrace(); }
				}
				if (GlobsBase.checkPconti(conn,gestmag.tabdoc.getInt("tabdoc_contrspeesc_mm"),gestmag.tabdoc.getInt("tabdoc_contrspeesc_cc"),
						gestmag.tabdoc.getInt("tabdoc_contrspeesc_ss"),true) == false) {
				  String message = "Conto "+gestmag.tabdoc.getInt("tabdoc_contrspeesc_mm")+"-"+gestmag.tabdoc.getInt("tabdoc_contrspeesc_cc")+"-"
						+gestmag.tabdoc.getInt("tabdoc_contrspeesc_ss")+" errato per la contropartita delle spese escluse";
					Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			// Only when the parameter equals 0 is an account checked for each withholding (typemov
			// 0) or social security (typemov 1) line. Withholding lines fall back to the
			// document-type account, while social security lines have no fallback.
			if (gestmag.pardoc != null && table_casrit_model.getRowCount() > 0 
			 && gestmag.pardoc.getInt("pardoc_abilritacconto").equals(0)) {
			  for (int x=0; x<table_casrit_model.getRowCount(); x++) {
			    Integer mm = Globs.DEF_INT;
			    Integer cc = Globs.DEF_INT;
			    Integer ss = Globs.DEF_INT;
			    MyHashMap row = table_casrit_model.getRowAt(x);
			    if (row != null) {
				    if (row.getInt("casritmov_typemov").equals(0) == true) {
					    if (row.getInt("casritmov_mastro").equals(Globs.DEF_INT) == false
				       && row.getInt("casritmov_conto").equals(Globs.DEF_INT) == false
				       && row.getInt("casritmov_sottoconto").equals(Globs.DEF_INT) == false) {
					      mm = row.getInt("casritmov_mastro");
					      cc = row.getInt("casritmov_conto");
					      ss = row.getInt("casritmov_sottoconto");
					    }
				      else if (gestmag.tabdoc != null
				       && gestmag.tabdoc.getInt("tabdoc_contrritacc_mm").equals(Globs.DEF_INT) == false
				       && gestmag.tabdoc.getInt("tabdoc_contrritacc_cc").equals(Globs.DEF_INT) == false
				       && gestmag.tabdoc.getInt("tabdoc_contrritacc_ss").equals(Globs.DEF_INT) == false) {
					      mm = gestmag.tabdoc.getInt("tabdoc_contrritacc_mm");
					      cc = gestmag.tabdoc.getInt("tabdoc_contrritacc_cc");
					      ss = gestmag.tabdoc.getInt("tabdoc_contrritacc_ss");
					    }
				      if (GlobsBase.checkPconti(conn,mm,cc,ss,true) == false) {
				        String message = "Conto "+mm+"-"+cc+"-"+ss
				        +" non valido per la contropartita della ritenuta d'acconto \""+row.getString("casritmov_code")+"\" alla riga "+(x+1);
						  	Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
						  	table_casrit_model.setSelectedCell(x,table_casrit_model.getColIndex("casritmov_sottoconto"),true);
						    return false;
					    }
				    }
				    else if (row.getInt("casritmov_typemov").equals(1) == true) {
					    if (row.getInt("casritmov_mastro").equals(Globs.DEF_INT) == false
				       && row.getInt("casritmov_conto").equals(Globs.DEF_INT) == false
				       && row.getInt("casritmov_sottoconto").equals(Globs.DEF_INT) == false) {
					      mm = row.getInt("casritmov_mastro");
					      cc = row.getInt("casritmov_conto");
					      ss = row.getInt("casritmov_sottoconto");
					    }
				      if (GlobsBase.checkPconti(conn,mm,cc,ss,true) == false) {
				        String message = "Conto "+mm+"-"+cc+"-"+ss
				        +" non valido per la contropartita della cassa previdenziale \""+row.getString("casritmov_code")+"\" alla riga "+(x+1);
				        Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				        table_casrit_model.setSelectedCell(x,table_casrit_model.getColIndex("casritmov_sottoconto"),true);
				        return false;
					    }
				    }
			    }
			  }
			}
		}
		
		// controllo se è stata inserito un importo pagato
		if (txt_vett.get("tesdoc_imppag").getDouble().equals(Globs.DEF_DOUBLE) == false) {
		
			// controllo che l'importo pagato non sia maggiore del netto da pagare
		  if (netpag.compareTo(Globs.DEF_DOUBLE) < 0) {
		  	Globs.mexbox(context,"Errore","Importo pagato non può essere superiore al netto da pagare del documento!", JOptionPane.ERROR_MESSAGE); 
		  	baseform.setFocus(txt_vett.get("tesdoc_imppag"));
		    return false;
		  }

		  // controllo le precondizioni di registrazione contabile
			MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn,txt_vett.get("tesdoc_causcontainc").getText()));
			// The payment reason must exist and must not be tied to a VAT register, since it posts
			// a plain cash movement.
			if (causcon == null || causcon.getString("causcon_codregiva").isEmpty() == false) {
				Globs.mexbox(context,"Errore","Causale per la registrazione dell'importo pagato non valida!",JOptionPane.ERROR_MESSAGE);
		  	baseform.setFocus(txt_vett.get("tesdoc_causcontainc"));
		    return false;
			}
			
			// recupero i conti per la registrazione dell'importo pagato
			Integer mm = txt_vett.get("tesdoc_imppag_mm").getInt();
	    Integer cc = txt_vett.get("tesdoc_imppag_cc").getInt();
	    Integer ss = txt_vett.get("tesdoc_imppag_ss").getInt();
      // The account for the payment is chosen in order: the document's own account, then the
      // document type's collection account, then the reason's debit account, then its credit
      // account. Each step applies only if the previous one is fully blank.
      if (mm.equals(Globs.DEF_INT) && cc.equals(Globs.DEF_INT) && ss.equals(Globs.DEF_INT)
       && gestmag.tabdoc != null) {
      	mm = gestmag.tabdoc.getInt("tabdoc_contrincass_mm");
        cc = gestmag.tabdoc.getInt("tabdoc_contrincass_cc");
        ss = gestmag.tabdoc.getInt("tabdoc_contrincass_ss");
      }
      if (mm.equals(Globs.DEF_INT) && cc.equals(Globs.DEF_INT) && ss.equals(Globs.DEF_INT)) {
      	mm = causcon.getInt("causcon_contrdare_mm");
      	cc = causcon.getInt("causcon_contrdare_cc");
      	ss = causcon.getInt("causcon_contrdare_ss");
      }
      if (mm.equals(Globs.DEF_INT) && cc.equals(Globs.DEF_INT) && ss.equals(Globs.DEF_INT)) {
      	mm = causcon.getInt("causcon_contravere_mm");
      	cc = causcon.getInt("causcon_contravere_cc");
      	ss = causcon.getInt("causcon_contravere_ss");
      }
			if (GlobsBase.checkPconti(conn,mm,cc,ss,true) == false) {
				Globs.mexbox(context,"Errore","Conto per la registrazione dell'importo pagato non valido!",JOptionPane.ERROR_MESSAGE);
		  	baseform.setFocus(txt_vett.get("tesdoc_imppag_mm"));
		    return false;
			}
	  }

		// When changing VAT is blocked, the VAT summary must match the copy kept in
		// SAVE_VETTALIQIVA; any difference stops the save.
		if (BLOCK_CHANGEIVA == true) {
		  // controllo se sono stati cambiati i totali dell'iva
			if (SAVE_VETTALIQIVA != null && gestmag.vett_aliqiva != null) {
			  if (SAVE_VETTALIQIVA.equals(gestmag.vett_aliqiva) ==  false) {
			  	Globs.mexbox(context,"Errore","Rilevate variazioni nei totali dei riepiloghi iva, pertanto il documento non può essere salvato!",JOptionPane.ERROR_MESSAGE);
			  	return false;
			  }
			}
		}

	  // controllo che i titoli da registrare non abbiano un numero gia' esistente
	  if (vett_titposs != null && vett_titposs.size() > 0
	   && vett_titposs.get(0).getBoolean("oldrow") == false) {
	  	DatabaseActions tab = new DatabaseActions(context,conn,"titoliposstes",progname);
	  	for (int x=0; x<vett_titposs.size(); x++) {
	  	  if (Globs.checkNullEmpty(vett_titposs.get(x).getString("titoliposstes_numserial")) == false) {
  				// The WHERE clause is built with a placeholder: the first @AND becomes WHERE and
  				// any others become AND.
  				String where = Globs.DEF_STRING;
	  	  	where = where.concat(" @AND titoliposstes_numserial = ?");
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND","AND");
					query = "SELECT * FROM titoliposstes"
					 +" LEFT JOIN clifor ON clifor_codetype = titoliposstes_clifortype AND clifor_code = titoliposstes_cliforcode"
					 +where;
					ResultSet rs = selectParamQuery(query, vett_titposs.get(x).getString("titoliposstes_numserial"));
					if (rs != null) {
					  try {
					    String strsogg = "Cliente: ";
					    if (rs.getInt("titoliposstes_clifortype") == Clifor.TYPE_FOR.intValue())
		  	        strsogg = "Fornitore: ";
			        strsogg = strsogg.concat(rs.getString("clifor_ragsoc"));
			        Globs.mexbox(context, "Attenzione", "Esiste già un titolo con lo stesso numero:"
				          +"\n\nData Registrazione: "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs.getString("titoliposstes_dtinsert"))
				          +"\nData Esigibilità: "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs.getString("titoliposstes_dtesigib"))
				          +"\n"+strsogg
				          +"\nImporto: "+Globs.convDouble(rs.getDouble("titoliposstes_importo"),"###,##0.00",true),JOptionPane.WARNING_MESSAGE);
					      rs.close();
					    }
					  catch (SQLException e) {
				  		e.printStackTrace();
					  }
			      baseform.setFocus(btn_vett.get("regtitposs"));
				    return false;
					}
	  	  }
	  	}
	  }
		if (gestmag.pardoc.getBoolean("pardoc_flageffetti") == true && gesteff.vett_effett != null) {
		  Double totrate = Globs.DEF_DOUBLE;
			for (int count=0; count<gesteff.vett_effett.size(); count++) {
        totrate = totrate + gesteff.vett_effett.get(count).getDouble("effett_imprata");
      }
      // The sum of instalments is rounded to the accounting decimals before it is compared with
      // the net-to-pay. A zero net skips the comparison.
      totrate = Globs.DoubleRound(totrate,Main.gv.decconto);
      if (netpag.equals(Globs.DEF_DOUBLE) == false && totrate.equals(netpag) == false) {
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione","Il totale delle rate degli effetti ("+totrate+") è diverso dal netto da pagare del documento ("+netpag+")\n\nProseguire comunque?",
      	  JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg != 0) {
          baseform.setFocus(table_effetti);
          return false;
        }
      }
	  }

	  if (clifor != null) {
	  	
	  	// verifico se il vettore indicato è valido rispetto al tipo di spedizione
	  	if (txt_vett.get("tesdoc_codspedoc").getText().isEmpty() == false) {
	  		ResultSet tabsped = null;
				try {
					tabsped =	Tabsped.findrecord(conn,txt_vett.get("tesdoc_codspedoc").getText());
					if (tabsped != null) {
						if (tabsped.getInt("tabsped_typetrasp") != 2) {
			        if (txt_vett.get("tesdoc_codvett_1").getText().isEmpty() == false
					     || txt_vett.get("tesdoc_codvett_2").getText().isEmpty() == false) {
			        	Globs.mexbox(context, "Errore", "Vettore non consentito per il tipo di spedizione \""
			        	  +tabsped.getString("tabsped_code")+" - "+tabsped.getString("tabsped_descript")+"\".", JOptionPane.ERROR_MESSAGE);
			        	if (txt_vett.get("tesdoc_codvett_1").getText().isEmpty() == false)
			        	  baseform.setFocus(txt_vett.get("tesdoc_codvett_1"));
			        	if (txt_vett.get("tesdoc_codvett_2").getText().isEmpty() == false)
				        baseform.setFocus(txt_vett.get("tesdoc_codvett_2"));
               	return false;
			        }
						}
					}
				}
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
	  	  finally {
	  	    try {
	          if (tabsped != null)
	            tabsped.close();
	        }
	  	    catch (SQLException e) {
	          Globs.gest_errore(context, e, true, false);
	        }
	  	  }
	  	}
	  	
	  	// controllo i pallets
	  	if (txt_vett.get("tesdoc_totpallsvr").getDouble() > 0
			 && txt_vett.get("tesdoc_totpallsvr").getDouble() > txt_vett.get("tesdoc_totpallet").getDouble()-1) {
	  		Globs.mexbox(context, "Errore", "Il numero dei pallet sovrapposti non può essere uguale o superare il totale dei pallet!.", JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("tesdoc_totpallsvr"));
			  return false;			
	  	}
		}

		// calcolo il totale del peso/volume/packages da assegnare al piede
		aggiorna_totpespezcol(false);
		
		// controllo le righe del corpo
		if (check_table_corpo(true) == false)
		  return false;

		// in inserimento aggiungo i commenti di fine documento previsti dai parametri
		int commtype = 0;
		String commcodepard = null;
		String commen = null;
		// On a new document only, each of the two parameter comment slots set to position 3 adds a
		// final body line. The comment is looked up generically (type 0), by subject (type 1, only
		// when the subject is known) or by document code (type 2).
		if (baseform.getToolBar().check_nuovo == true) {
			for (int xcomm=1; xcomm<=2; xcomm++) {
				commen = null;
				commcodepard = null;
				commcodepard = gestmag.pardoc.getString("pardoc_commcode_"+xcomm);
				commtype = gestmag.pardoc.getInt("pardoc_commtype_"+xcomm);
				if (commcodepard.isEmpty() == false
				&& gestmag.pardoc.getInt("pardoc_commpos_"+xcomm) == 3) {
			  	if (commtype == 0)
			    	commen = Pardoc.getCommenPardoc(conn,context,commcodepard,commtype,Globs.DEF_INT,Globs.DEF_STRING,8191);
					else if (commtype == 1 && clifor != null)
						commen = Pardoc.getCommenPardoc(conn,context,commcodepard,commtype,clifor.getInt("clifor_codetype"),clifor.getString("clifor_code"),8191);
					else if (commtype == 2)
						commen = Pardoc.getCommenPardoc(conn,context,commcodepard,commtype,Globs.DEF_INT,txt_tesdoc_code.getText(),8191);
			   		if (Globs.checkNullEmpty(commen) == false) {
						// Cell editing is stopped before the new last row is written, so a pending
						// edit does not overwrite the inserted comment.
						table_corpo_model.addRow(false,null,1,null);
						if (table_corpo.getCellEditor() != null)
							table_corpo.getCellEditor().stopCellEditing();
						table_corpo_model.setValueAt(commen,(gestmag.vett_movmag.size()-1),table_corpo_model.getColIndexMod("movmag_descpro"));
			  	}
				}
			}
		}
		
		// controllo i punti
		if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abilpromozioni") == true) {
			if (gestmag.calcola_totpunti(1).equals(Globs.DEF_DOUBLE) == false
			 && txt_vett.get("tesdoc_promocard").getText().isEmpty() == true) {
		   	Object[] opt = {"    Si    ","    No    "};
		   	int retmsg = Globs.optbox(context,"Attenzione","Il documento corrente dà diritto all'accumulo di punti ma non è stata specificata nessuna fidelity card, continuare comunque?",
		   		JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				  if (retmsg != 0) {
			  	baseform.setFocus(txt_vett.get("tesdoc_promocard"));
			  	return false;
			  }
			}
		}
		
		// controllo gli effetti
		if (check_table_effetti() == false)
		  return false;

		// controllo i centri di costo
		if (check_table_cencos(true) == false)
		  return false;

	  // controllo la cassa previdenziale/ritenute d'acconto
		if (check_table_casrit(true) == false)
		  return false;

		// fermo l'editing del piede per poter leggere il dato
		if (table_piede.isEditing() == true && table_piede.getCellEditor() != null)
		  table_piede.getCellEditor().stopCellEditing();
      	
		// se è abilitata la contabilità o c'è un importo pagato controllo che la
		// registrazione contabile del documento non sia occupata da altri operatori
		if (gestmag.pardoc.getBoolean("pardoc_flagcontab") == true || txt_vett.get("tesdoc_imppag").getDouble().equals(Globs.DEF_DOUBLE) == false) {
			String chiavelock = "regcon"+txt_vett.get("tesdoc_dtregcon").getDateDB()+txt_vett.get("tesdoc_numregcon").getText();
			MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
			if (lock!= null) {
				String mex = Lang.traduci("La registrazione contabile del documento è occupata dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
				Globs.mexbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,false);
				return false;
			}
		}
		
	  } catch (Exception e) {
      Globs.gest_errore(context,e,true,true);
      return false;
    }
		
	  return true;
	}

	/**
	 * Runs a query whose '?' markers are filled in order with the given strings. It returns the
	 * ResultSet already moved to its first row, or null when there are no rows. Callers can read
	 * columns straight away without calling next(). Because closeOnCompletion is set, closing the
	 * returned ResultSet also closes its statement, so every non-null result has to be closed by
	 * the caller.
	 */
	private ResultSet selectParamQuery(String query, String... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(query);
		for (int i=0; i<params.length; i++)
			ps.setString(i+1, params[i]);
		ResultSet rs = ps.executeQuery();
		ps.closeOnCompletion();
		// Only the first row matters to the callers, so a hit is returned still open on that row.
		// An empty result is closed here and reported as null.
		if (rs.next())
			return rs;
		rs.close();
		return null;
	}

	//
	// end class
	//
}
