package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promofiltri;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Gest_Mag {

	private Connection conn = null;
	private Component context = null;
	public MyHashMap promo = null;

	//-------------
	//check_docprot
	//-------------
	public static boolean check_docprot(Connection conn,Application context, String progname,MyHashMap dockeys) {
		boolean ret = false;
		ResultSet tabdoc = null;
		ResultSet tesdoc = null;

		try {
			//verifica se è stato impostato un protocollo su definizione documenti (tabdoc)
			//perchè altrimenti non prevede la gestione del protocollo
			tabdoc = Tabdoc.findrecord(conn,dockeys.getString("tesdoc_code"));
			if(tabdoc == null) {
				//Errore ricerca su tabella documenti
				Globs.mexbox(context,"Errore","Errore ricerca su tabella documenti!",JOptionPane.ERROR_MESSAGE);
				return ret;
			}
			if(tabdoc.getString("tabdoc_codeprot").isEmpty()) {
				//Codice protocollo non valido nella tabella documenti
				Globs.mexbox(context,"Errore","Codice protocollo non valido nella tabella documenti!",JOptionPane.ERROR_MESSAGE);
				return ret;
			}
			//ottiene i dati del protocollo
			MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")),dockeys.getString("tesdoc_code"));
			if(tabprot == null) {
				//Codice protocollo non valido nella tabella protocolli
				Globs.mexbox(context,"Errore","Codice protocollo non valido nella tabella documenti!",JOptionPane.ERROR_MESSAGE);
				return ret;
			}
			//
			//get iniziale/finale dell'anno di protocollazione ricavandolo dalla data documento
			String dateiniz = Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")) + "-01-01";
			String datefine = Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")) + "-12-31";
			//
			String query_sel = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
							   " WHERE tabdoc_codeprot = '" + tabprot.getString("tabprot_code") + "'"+
					           " AND " + "tesdoc_date" + " >= '" + dateiniz + "'" +
					           " AND " + "tesdoc_date" + " <= '" + datefine + "'" +
					           " AND " + "tesdoc_num" + " = " + dockeys.getInt("tesdoc_num");
			if(tabprot.getInt("tabprot_typenum").equals(2)) {
				//filtro per serie
				query_sel += " AND tesdoc_group = '"+dockeys.getString("tesdoc_group")+"'";
				if(dockeys.getInt("tesdoc_typesogg").equals(1)) {
					query_sel += " AND tesdoc_typesogg = "+dockeys.getInt("tesdoc_typesogg")+
							 " AND tesdoc_cliforcode = "+dockeys.getInt("tesdoc_cliforcode");
				}
			}
			DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
			tesdoc = tab_tesdoc.selectQuery(query_sel);
			if(tesdoc != null) {
				//trovato documento
				ret = true;
			}
		}
		catch(SQLException e) {
			Globs.gest_errore(context,e,true,false);
		}
		finally {
			try 
			{
				if(tabdoc != null) {
					tabdoc.close();
				}
				if(tesdoc != null) {
					tesdoc.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	//-------------
	//check_docfatt
	//-------------
	public static boolean check_docfatt(Connection conn, Application context, String progname,MyHashMap keys,boolean mex) {
		boolean ret = false;
		DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
		String where = Globs.DEF_STRING;
		where += " @AND tesdoc_code = '"+keys.getString("tesdoc_code")+"'";
		where += " @AND tesdoc_date = '"+keys.getDateDB("tesdoc_date")+"'";
		where += " @AND tesdoc_num = "+keys.getInt("tesdoc_num");
		where += " @AND tesdoc_group = '"+keys.getString("tesdoc_group")+"'";
		where += " @AND tesdoc_typesogg = "+keys.getInt("tesdoc_typesogg");
		where += " @AND tesdoc_cliforcode = "+keys.getInt("tesdoc_cliforcode");
		where = where.replaceFirst("@AND", "WHERE");
		where = where.replaceAll("@AND", "AND");
		//cerca il documento e verifica se risulta collegato a un documento generato
		ResultSet tesdoc = null;
		try {
			tesdoc = tab_tesdoc.selectQuery("SELECT * FROM tesdoc"+where);
			if(tesdoc != null && !tesdoc.getString("tesdoc_gendoccode").isEmpty()) {
				ret = true;
				if(mex) {
					String estremi = "\n\nDocumento "+tesdoc.getString("tesdoc_code")+" del "+
					                 Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,tesdoc.getString("tesdoc_date"))+" numero "+
					                 Globs.getDocNum(tesdoc.getInt("tesdoc_num"),tesdoc.getString("tesdoc_group"),tesdoc.getInt("tesdoc_cliforcode"));
						Globs.mexbox(context,"Attenzione","Sono presenti fatture generate da questo documento pertanto la modifica non è consentita!"+estremi,JOptionPane.WARNING_MESSAGE);	
				}
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			ret = false;
		}
		finally {
	        try {
	        	if(tesdoc != null) {
					tesdoc.close();
				}
			}
	        catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	//---------------
	//check_docgenaut
	//---------------
	public static boolean check_docgenaut(Connection conn, Application context, String progname,MyHashMap keys,boolean mex) {
		boolean ret = false; 
		DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
		String where = Globs.DEF_STRING;
		where += " @AND tesdoc_typesogg = "+keys.getInt("tesdoc_typesogg");
		where += " @AND tesdoc_cliforcode = "+keys.getInt("tesdoc_cliforcode");
		where += " @AND tesdoc_gendoccode = '"+keys.getString("tesdoc_code")+"'";
		where += " @AND tesdoc_gendocdate = '"+keys.getDateDB("tesdoc_date")+"'";
		where += " @AND tesdoc_gendocnum = "+keys.getInt("tesdoc_num");
		where += " @AND tesdoc_gendocgroup = '"+keys.getString("tesdoc_group")+"'";
		where = where.replaceFirst("@AND", "WHERE");
		where = where.replaceAll("@AND", "AND");

		String estremi1 = Globs.DEF_STRING;
		String estremi2 = Globs.DEF_STRING;

		//costruisce gli estremi completi del primo documento in questione
		estremi1 = keys.getString("tesdoc_code")+" del "+
	               Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,keys.getString("tesdoc_date"))+
	               " numero "+keys.getInt("tesdoc_num");
		if(!keys.getString("tesdoc_group").isEmpty()) {
			estremi1 += " / "+keys.getString("tesdoc_group");
		}
		//si cerca il documento che ha generato quello in questione
		String query = "SELECT tesdoc_code,"+
		                         "tesdoc_date,"+
		                         "tesdoc_num,"+
		                         "tesdoc_group FROM tesdoc"+where+" LIMIT 1";
		ResultSet tesdoc = tab_tesdoc.selectQuery(query);
		try {
			//mex esplicativo se documento generato autom.
			if(tesdoc != null) {
				//costruisce gli estremi completi del doc generante
				estremi2 = tesdoc.getString("tesdoc_code")+" del "+
		                   Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,tesdoc.getString("tesdoc_date"))+
		                   " numero "+tesdoc.getInt("tesdoc_num");
				if(!tesdoc.getString("tesdoc_group").isEmpty()) {
					estremi2 += " / "+tesdoc.getString("tesdoc_group");
				}
				if(mex) {
						Globs.mexbox(context,"Attenzione","Il documento "+estremi1+" è stato generato automaticamente da: \n\n"+estremi2+"\n\n pertanto non sarà possibile modificare l'intestatario.",JOptionPane.WARNING_MESSAGE);	
				}
				ret = true;
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			ret = false;
		}
		finally {
	        try {
	        	if(tesdoc != null) {
					tesdoc.close();
				}
			}
	        catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	//----------------
	//check_scadprec
	//----------------
	//cerca nell'ultimo anno un movimento di entrata dello stesso prodotto e soggetto
	//con data scadenza successiva a quella del movimento
	public static MyHashMap check_scadprec(Connection conn,Component context,String progname,MyHashMap values) {
		MyHashMap ultscad = null;
		//costruisce data -1anno
		Calendar tmp = Globs.chartocalendar(values.getString("movmag_date"));
		if(tmp == null) {
			return ultscad;
		}
		tmp.add(Calendar.YEAR,-1);
		//
		DatabaseActions tab = new DatabaseActions(context,conn,"movmag",progname,true,false,false);
		//
		String col = "CONCAT(movmag_code,movmag_date,movmag_num,movmag_group)";
		String query = "SELECT * FROM movmag"+
				       " WHERE "+col+" <> '"+values.getString("movmag_code")+values.getDateDB("movmag_date")+values.getString("movmag_num")+values.getString("movmag_group")+"'"+
				       " AND movmag_date >= '"+Globs.calendartochar(tmp,Globs.DATE_DBS,Globs.TYPE_DATE)+"'"+
				       " AND movmag_date <= '"+values.getDateDB("movmag_date")+"'"+
				       " AND movmag_typesogg = "+values.getInt("movmag_typesogg")+
				       " AND movmag_cliforcode = "+values.getInt("movmag_cliforcode")+
				       " AND movmag_typemov = "+0+
				       " AND movmag_codepro = '"+values.getString("movmag_codepro")+"'"+
				       " AND movmag_dtscadenza > '"+values.getDateDB("movmag_dtscadenza")+"'"+
				       " ORDER BY movmag_dtscadenza DESC";
		ultscad = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
		//
		if(ultscad != null && Globs.checkNullEmptyDate(ultscad.getString("movmag_dtscadenza"))) {
			ultscad = null;
		}
		//
		return ultscad;
	}
	
	//-------------------------
	//setPromo
	//carica la prima campagna promozionale abilitata
	//per codice promozione, tipo documento e data documento
	//-------------------------
	public boolean setPromo(String codepromo,String doccode,String docdate) {
		boolean ret = false;
		this.promo = null;
		//
		if(Globs.checkNullEmpty(codepromo) && Globs.checkNullEmpty(doccode) && Globs.checkNullEmptyDate(docdate))
			return ret;
		//
		ResultSet promocamp = null, promofiltri = null;
		try {
			promocamp = Promocamp.findrecord(this.conn,codepromo,docdate);
			if(promocamp != null) {
				while(!promocamp.isAfterLast()) {
					boolean abilpromo = true;
					//
					//senza codice promozione e con data documento:
					//si escludono campagne sospese o non valide nel giorno della settimana
					if(Globs.checkNullEmpty(codepromo) && !Globs.checkNullEmptyDate(docdate)) {
						if(promocamp.getBoolean("promocamp_flagsospesa")) { //campagna sospesa
							abilpromo = false;
						}
						if(abilpromo) {
							//get calendario e giorno settimana
							Calendar c = Globs.chartocalendar(docdate);
							if(c != null) {
								String colday = Globs.DEF_STRING;
								if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
									colday = "promocamp_flagval_lun";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
									colday = "promocamp_flagval_mar";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
									colday = "promocamp_flagval_mer";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
									colday = "promocamp_flagval_gio";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
									colday = "promocamp_flagval_ven";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
									colday = "promocamp_flagval_sab";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
									colday = "promocamp_flagval_dom";
								//solo se impostato e valido
								if(colday.isEmpty() || !promocamp.getBoolean(colday))
									abilpromo = false;
								//
							}
						}
					}
					//
					MyHashMap docsabil = null;
					//se il tipo documento non è nullo
					if(!Globs.checkNullEmptyDate(doccode) && abilpromo) {
						//get vettore tipidoc abilitati
						String vett_docsabil[] = promocamp.getString("promocamp_docsabil").split("~",-2);
						//se il vettore è vuoto oppure il primo forzatamente
						//settato a vuoto
						if(vett_docsabil.length == 0 || Globs.checkNullEmpty(vett_docsabil[0])) {
							abilpromo = false;
						} else {
							//ottiene tipi documento ammessi
							docsabil = new MyHashMap();
	            			for(int x = 0;x<vett_docsabil.length;x++) {
	            				String code = vett_docsabil[x].substring(0,vett_docsabil[x].length()-1);
	            				String sign = vett_docsabil[x].substring(vett_docsabil[x].length()-1);
	            				if(!Globs.checkNullEmpty(code) && !Globs.checkNullEmpty(sign))
	               					docsabil.put(code,sign);
	            			}
	            			//verifica che il tipo documento sia tra quelli ammessi
            				boolean check_doc = false;
		            		for (Iterator iterator = docsabil.entrySet().iterator(); iterator.hasNext();) {
        	                	Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
			            		if(entry.getKey().equalsIgnoreCase(doccode)) {
				            		check_doc = true;
        	                   		break;
            					}
			            	}
		            		if(!check_doc) {
		            			abilpromo = false;
		            		}
						}
					}
					//
					//emissione promo
					if(abilpromo) {
						//campi promocamp
						this.promo = new MyHashMap();
						this.promo.putRowRS(promocamp,true);
						//array ammessi
						this.promo.put("docsabil", docsabil);
						//get vettori condizioni -> array
						promofiltri = Promofiltri.findrecord(this.conn,promocamp.getString("promocamp_promocode"));
						if(promofiltri != null) {
							this.promo.put("vett_filtri", DatabaseActions.getArrayListFromRS(promofiltri,null,true));
						}
						//
						break;
					}
					promocamp.next();
				}
			}
			//esito
			if(this.promo != null && !this.promo.isEmpty())
				ret = true;
		} catch(SQLException e) {
			Globs.gest_errore(this.context,e,true,false);
		} finally {
			try {
				if(promocamp != null) {
					promocamp.close();
				}
				if(promofiltri != null) {
					promofiltri.close();
				}
			} catch(SQLException e) {
				Globs.gest_errore(this.context,e,true,false);
			}
		}
		//
		return ret;
	}
}
