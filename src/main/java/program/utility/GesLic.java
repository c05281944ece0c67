/*
 * Manages the application licence kept in the "licenze" table of the general database. It creates
 * that table when it is absent, reads a licence row, and keeps the row in step with a central
 * licence server through HTTP POST requests. controlla_lic is where the start-up checks run: it
 * validates the serial's shape with check_sn and loads the row through getLicenzaDB. It may bind
 * the row to this server's UUID through the shared Globs.GESLIC instance, then checks block flags,
 * remote access, seat count, clock rollback and expiry. Each instance holds the component used for
 * dialogs, the expiry flag set by controlla_lic and the licence map set through setLicVett.
 */
package program.utility;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.db.generali.Licenze;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Popup_Licenza;

/**
 * 
 * GesLic
 *
 * Si occupa di gestire:
 * - la creazione della tabella LICENZE
 * - lo scaricamento aggiornamenti e query dal server centrale
 * - i controlli per l'uso dell'applicativo (scadenza licenza, numero postazioni).
 * 
 */
public class GesLic {

	/**
	 * Parent component passed to every message box and error dialog this class raises.
	 */
	private Component context = null;
	/**
	 * Set to true only by controlla_lic when the licence is past its expiry date; the check still
	 * returns true in that case, so callers must read getFlagScad to learn of it.
	 */
	private boolean flagscad = false;
	/**
	 * Licence data stored by setLicVett and returned by getLicVett; null until setLicVett is
	 * called.
	 */
	private MyHashMap values = null;

	/**
	 * 
	 * Costruttore
	 * 
	 * @param context
	 */
	public GesLic(Component context) {
		this.context = context;
	}
	
	/**
	 * 
	 * creaTabella
	 * 
	 * Crea la tabella "licenze" se non esiste
	 * 
	 * @return boolean esito operazione
	 */
	public boolean creaTabella() {
		Connection conn = null;
		Statement st = null;
		try {
	  		// Opens a root connection to the general database, since this method may create the
	  		// table and grant rights on it.
	  		conn = Globs.DB.connetti(Database.DBGEN_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
	  		st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// A null table list is treated as if the table were missing, so creation is attempted.
			ArrayList<String> tables = Globs.DB.getTablesFromDB(Database.DBGEN_NAME);
			if(tables == null || !tables.contains("licenze")) {				
				st.executeUpdate(Licenze.CREATE_TABLE);
				Globs.DB.grantTabella(st, Database.DBGEN_NAME, "licenze", Database.DBUSER);
				// Indexes on the licence key and the expiry date, the two columns the lookups and
				// expiry checks use.
				st.executeUpdate("ALTER TABLE licenze"+
								 " ADD INDEX licenze_keys (licenze_codlic),"+
								 "  ADD INDEX licenze_dtscaden (licenze_dtscaden)");
				// Stamps the current date into the table comment, recording when the table was
				// created.
				st.executeUpdate("ALTER TABLE licenze COMMENT '"+
						Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)+"'");
			}
		} catch (SQLException ex) {
			// Any SQL failure is shown to the user and yields false; the finally block still
			// closes the statement and the connection.
			Globs.gest_errore(context, ex, true, true);
			return false;
		}
		finally {
			try {
				if(st!=null) st.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {e.printStackTrace();}
		}
		return true;
	}
	
	/**
	 * 
	 * getLicenzaDB
	 * 
	 * Restituisce i dati della licenza dal Database
	 * 
	 * @param codlic chiave della licenza
	 * @param serial numero seriale della licenza
	 * 
	 * @return Hashmap dati della licenza
	 */
	public MyHashMap getLicenzaDB(String codlic, String serial) {
		// A null or empty key returns null without touching the database; controlla_lic treats
		// null as an invalid licence.
		if(codlic==null || codlic.isEmpty()) return null;
  		
		Connection conn = null;
		MyHashMap lic = null;
		try {
	  		conn = Globs.DB.connetti(Database.DBGEN_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
			DatabaseActions tab = new DatabaseActions(null, conn, "licenze", "GesLic");
			tab.where.put("licenze_codlic", codlic);
			// The key always filters the rows, the serial only when given, so without a serial
			// several rows of the same key may match and are scanned below.
			if(!Globs.checkNullEmpty(serial)) tab.where.put("licenze_numserial", serial);
			ResultSet rs = tab.select();
			if(rs!=null && rs.first()) {
				//Salvo tutti i dati del recordset nella HashMap
				if (Globs.getSysOp()==Globs.SYSOP_MAC)  {
					lic = new MyHashMap();
					lic.putRowRS(rs, true);
				}
				else {
					// With a serial the query has already narrowed the rows, so the first one is
					// used.
					if (serial!=null && !serial.isEmpty()) {
						lic = new MyHashMap();
						lic.putRowRS(rs, true);
					}
					else {
						String uid_current = Globs.DB.getUUID();
						if(!uid_current.isEmpty()) {
							// Keeps only the fifth dash-separated group of the database UUID, e.g.
							// "a-b-c-d-e" yields "e"; this is the form stored in
							// licenze_uidserver.
							uid_current = uid_current.split("-", -1)[4];
						}
						
						if(uid_current!=null && !uid_current.isEmpty()) {
							// Walks the rows from the first and takes the first whose stored
							// server UUID is empty (not yet bound) or equal to this server's; if
							// none matches, lic stays null.
							while(!rs.isAfterLast()) {
								if(rs.getString("licenze_uidserver").isEmpty() ||
								   uid_current.equals(rs.getString("licenze_uidserver"))) {
									lic = new MyHashMap();
									lic.putRowRS(rs, true);
									break;
								} else rs.next();
							}
						}
						else Globs.mexbox(context, "Attenzione", "Licenza non valida. La configurazione del " +
								"server non corrisponde con quella registrata nella licenza.\n\nContattare il rivenditore del software.", JOptionPane.OK_OPTION);
					}
				}
			}
		} catch (SQLException ex) {
			// On an SQL error the user sees the error and null is returned.
			Globs.gest_errore(context, ex, true, true);
			lic = null;
		}
		finally {
			try {
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				// A return inside finally overrides the normal result, so a failure while closing
				// also yields null.
				return null;
			}
		}
		return lic;
	}
	
	/**
	 * 
	 * getLicVett
	 * 
	 * Restituisce la HashMap con i dati della licenza
	 * 
	 * @return Hashmap dati della licenza
	 */
	public MyHashMap getLicVett() {
		return values;
	}

	/**
	 * 
	 * setLicVett
	 * 
	 * Imposta la HashMap con i dati della licenza
	 * 
	 * @param vett Hashmap dati della licenza
	 */
	public void setLicVett(MyHashMap vett) {
		values = Globs.copy_hashmap(vett);
	}
	
	/**
	 * 
	 * getFlagScad
	 * 
	 * Restituisce il flag di scadenza licenza
	 * 
	 * @return flag scadenza licenza
	 */
	public boolean getFlagScad() {
		return flagscad;
	}
	
	/**
	 * 
	 * controlla_lic
	 * 
	 * Esegue i controlli sull'effettiva validità della licenza
	 * 
	 * @param codlic chiave della licenza
	 * @param serial numero seriale della licenza
	 * 
	 * @return boolean esito operazione
	 */
	public boolean controlla_lic(String codlic, String serial) {
  		// Each failing check below shows its own message and returns false at once, so later
  		// checks run only when earlier ones pass.
  		if(codlic==null || codlic.isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Licenza applicativo non valida!", JOptionPane.OK_OPTION);
			return false;
		}
  		
  		//Prima controllo la validità del NS 
		if(!check_sn(serial)) {
			Globs.mexbox(context, "Attenzione", "Numero di serie non corretto!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Passing the serial makes getLicenzaDB match on key and serial and skip its server UUID
		// scan.
		MyHashMap lic = getLicenzaDB(codlic, serial);
		boolean ret = true;
		if(lic==null) {
			Globs.mexbox(context, "Attenzione", "Licenza applicativo non valida!", JOptionPane.OK_OPTION);
			return false;
		}
		
		// Compares the stored serial exactly with the given one, as a second check after the
		// database filter.
		if (!lic.getString("licenze_numserial").equals(serial)) {
			Globs.mexbox(context, "Attenzione", "Numero di serie della licenza non valido!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// uid_current is reduced to its fifth dash group exactly as in getLicenzaDB, so it can be
		// compared with the recorded uid_licenze.
		String uid_licenze = lic.getString("licenze_uidserver");
		String uid_current = Globs.DB.getUUID();
		if(!uid_current.isEmpty()){
			uid_current = uid_current.split("-", -1)[4];
		}
		if(uid_current!=null && !uid_current.isEmpty()) {		
			//controllo lo uidserver e lo aggiorno se vuoto
			if(uid_licenze.isEmpty()) {
				// Values pass through sqlString because they are concatenated into the query text.
				Globs.GESLIC.inviaquery_lic("UPDATE licenze SET licenze_uidserver = '"+sqlString(uid_current)+"'"+
																			" WHERE licenze_codlic = '"+sqlString(codlic)+"'"+
																			" AND licenze_numserial = '"+sqlString(serial)+"'");
				Globs.GESLIC.download_lic(codlic, serial);
				lic = getLicenzaDB(codlic, serial);
			}
			else if(Globs.getSysOp()==Globs.SYSOP_MAC || uid_licenze.equals(uid_current)) {
        		//la configurazione corrisponde
			}
			else {
				Object[] opt = {"    Si    ", "    No    "};
		  		// A UUID mismatch lets the user enter another serial; optret 0 is the "Si" button.
		  		int optret = Globs.optbox(context, "Attenzione",
		  				  				  "Licenza non valida. La configurazione del server non corrisponde con quella registrata nella licenza."+
		  				  				  "\n\nVuoi cambiare il numero di serie della licenza?",
		  				  				  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		  		if(optret!=0) return false; //Vuol dire che ha scelto No o ha chiuso la finestra
		
		  		String tmp_serial = null;
		  		// Popup_Licenza returns the chosen licence data or null; a null or unchanged
		  		// serial counts as not activated.
		  		MyHashMap tmp = Popup_Licenza.showDialog(Globs.DB.CONN_DBGEN, "GesLic", codlic);
				if(tmp!=null) tmp_serial = tmp.getString("licenze_numserial");
        		
        		if(tmp_serial==null || serial.equals(tmp_serial)) {
        			Globs.mexbox(context, "Attenzione", "Licenza non attivata. Contattare il rivenditore del software.", JOptionPane.OK_OPTION);
        			return false;
        		}
        		serial = tmp_serial;
			}
		}
		else {
			// Without a server UUID the binding cannot be checked, so the licence is refused.
			Globs.mexbox(context, "Attenzione", "Licenza non valida. La configurazione del server non corrisponde con quella registrata nella licenza.\n\nContattare il rivenditore del software.", JOptionPane.OK_OPTION);
			return false;
		}
		
		// licenze_bloccolic 1 blocks start-up with the row's own message, translated, or a default
		// one; value 2 only warns of coming expiry and lets the remaining checks run.
		if(lic.getInt("licenze_bloccolic").equals(1)) {
			String mex = Lang.traduci(lic.getString("licenze_bloccomex"));
			if(mex==null || mex.isEmpty()) mex = Lang.traduci("Licenza applicativo non valida!");
			Globs.mexbox(context, "Attenzione", mex, JOptionPane.OK_OPTION);
			return false;
		}
		else if(lic.getInt("licenze_bloccolic").equals(2)) {
			String mex = Lang.traduci(lic.getString("licenze_bloccomex"));
			// Without a custom message, the warning shows licenze_dtscaden in display date format.
			if(mex==null || mex.isEmpty())
				mex = Lang.traduci("Licenza applicativo in scadenza il "+
						Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, lic.getDateDB("licenze_dtscaden"))+
						"\n\nContattare il servizio di assistenza per il rinnovo.");
			Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
			//Non esco dalla funzione perché devo fare i controlli seguenti
		}
		
		//Abilitazione accesso remoto
		boolean exec_ts = Globs.getTermService();
		// When the program runs through a terminal service session (Globs.getTermService), the
		// licence must have licenze_termservice set.
		if(exec_ts && !lic.getBoolean("licenze_termservice")) {
			Globs.mexbox(context, "Attenzione", "Licenza non abilitata per l'accesso remoto!", JOptionPane.OK_OPTION);
			return false;
		}
		
		//Licenza vs DB: numero postazioni
		if(!lic.getInt("licenze_numpostaz").equals(Globs.DEF_INT)) {
			int nconn = Globs.DB.getConnNumber(Globs.DB.DBAZI_NAME);
			if(nconn >= lic.getInt("licenze_numpostaz")) {
				Globs.mexbox(context, "Attenzione", "Raggiunto il numero di accessi previsti dalla licenza! ("+lic.getInt("licenze_numpostaz")+")", JOptionPane.OK_OPTION);
				return false;
			}
		}
		
		// licenze_dtcurrent is the latest date the licence has seen; its time fields are cleared
		// before the comparison with the server clock below.
		Calendar dateserv = null, datecurr = Globs.chartocalendar(lic.getDateDB("licenze_dtcurrent"));
		if(datecurr!=null) {
			datecurr.set(Calendar.HOUR, 0);
			datecurr.set(Calendar.MINUTE, 0);
			datecurr.set(Calendar.SECOND, 0);
			datecurr.set(Calendar.MILLISECOND, 0);
		}

		// The current time is read from the database server with SELECT NOW(), not from the client
		// machine.
		Connection conn = Globs.DB.connetti(Database.DBGEN_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
		try {
			ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT NOW();");
			if(rs!=null && rs.first()) {
				dateserv = Globs.chartocalendar(rs.getString(1));
				rs.close();
			}
			// Update helper for the licence table; its where filter uses codlic only, so every row
			// of that key receives the new date.
			DatabaseActions tab = new DatabaseActions(context, conn, "licenze", "GesLic", true, false, false);
			// A null stored date or a later server date is saved as the new licenze_dtcurrent. An
			// earlier server date, meaning the clock went back, forces re-entry through
			// Popup_Licenza and a date from the central server, and the check fails either way.
			// Equal dates pass unchanged, and without a server date the check fails. Since the
			// stored date has no time, a server time of 09:30 on the same day already counts as
			// later.
			if(dateserv!=null) {
				if(datecurr == null) {
					datecurr = dateserv;
					tab.values.put("licenze_dtcurrent", Globs.calendartochar(dateserv, Globs.DATE_DBS, Globs.TYPE_DATE));
					tab.where.put("licenze_codlic", codlic);
					tab.update();
				}
				else if(dateserv.compareTo(datecurr) > 0) { //DateServ > DateCurr
					datecurr = dateserv;
					tab.values.put("licenze_dtcurrent", Globs.calendartochar(dateserv, Globs.DATE_DBS, Globs.TYPE_DATE));
					tab.where.put("licenze_codlic", codlic);
					tab.update();
				}
				else if(dateserv.compareTo(datecurr) < 0) { //DateServ < DateCurr
					String tmp_serial = null;
			  		MyHashMap tmp = Popup_Licenza.showDialog(Globs.DB.CONN_DBGEN, "GesLic", codlic);
					if(tmp!=null) tmp_serial = tmp.getString("licenze_numserial");
					
					//Recupero la data attuale dal server centrale
	                 datecurr = Globs.chartocalendar(gettime_lic());
	                 if(datecurr!=null && tmp_serial!=null) {
	    				tab.values.put("licenze_dtcurrent", Globs.calendartochar(datecurr, Globs.DATE_DBS, Globs.TYPE_DATE));
						tab.where.put("licenze_codlic", codlic);
						tab.update();
						return false;
	                 }
	                 else {
	     				Globs.mexbox(context, "Attenzione", "Licenza non attivata. Contattare il rivenditore del software.", JOptionPane.OK_OPTION);
	     				return false;

	                 }
				}
			}
			else return false;
		} catch (SQLException e) {
			// SQL errors in the date step fail the check; the finally block closes the connection,
			// and a close failure also returns false.
			e.printStackTrace();
			return false;
		}
		finally {
			try {
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		// controllo data scadenza
		Calendar datescad;
		// Expiry is compared against datecurr, which by now is the later of the stored date and
		// the server date.
		datescad = Globs.chartocalendar(lic.getDateDB("licenze_dtscaden"));
		if(datescad!=null) {
			datescad.set(Calendar.HOUR, 0);
			datescad.set(Calendar.MINUTE, 0);
			datescad.set(Calendar.SECOND, 0);
			datescad.set(Calendar.MILLISECOND, 0);
		}
		
		// An expired licence still returns true but sets flagscad and shows the read-only notice;
		// e.g. with expiry on day D at midnight, any current date on day D+1 counts as expired.
		if(datescad!=null && datecurr.after(datescad)) {
			Globs.mexbox(context, "Attenzione",
					    "Licenza scaduta in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, lic.getDateDB("licenze_dtscaden"))+"."+"\n\n"+
					    "L'applicativo sarà avviato in modalità di sola lettura.\n", JOptionPane.OK_OPTION);
			flagscad = true;
			//Se è scaduta DEVO proseguire e impostare ret = true. Altrimenti non esegue il programma.
			ret = true;
		}
		return ret;
	}

	/**
	 * 
	 * download_lic
	 * 
	 * Scarica in aggiornamento della licenza
	 * dal server centrale
	 * 
	 * @param codlic chiave della licenza
	 * @param serial numero seriale della licenza
	 * 
	 * @return boolean esito operazione
	 */
	public boolean download_lic(String codlic, String serial) {
		// Returns false at once without a key or a serial; otherwise true unless a connection, I/O
		// or insert step fails. A non-200 reply leaves ret true.
		boolean ret = true;
		if(codlic==null || codlic.isEmpty()) return false;
		if(serial==null || serial.isEmpty()) return false;

		Connection conn = null;
        URL calledUrl = null;
        HttpURLConnection httpConn = null;
        String receivedLine = null;
        PrintWriter requestWriter = null;
        StringBuffer paramsBuilder = null;
        BufferedReader responseReader = null;
		try {
            // POSTs tabell, key and serial, URL-encoded as UTF-8, to licenze.php under
            // Globs.SERVERLIC; the 2-second limit covers only connecting, not reading.
            calledUrl = new URL(Globs.SERVERLIC+"licenze.php");
            httpConn = (HttpURLConnection)calledUrl.openConnection();
            httpConn.setConnectTimeout(2000);
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            // Build parameter string
            paramsBuilder = new StringBuffer();
            paramsBuilder.append("tabell=licenze");
            paramsBuilder.append("&licenze_codlic="+URLEncoder.encode(codlic, "UTF-8"));
            paramsBuilder.append("&licenze_numserial="+URLEncoder.encode(serial, "UTF-8"));

            // Send data to servlet
            requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
	        requestWriter.print(paramsBuilder.toString());
	        // Closing the writer completes the request body before getResponseCode waits for the
	        // reply.
	        requestWriter.close();

	        // Check response from servlet
	        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	// Read response from servlet
	        	responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
	        	
	        	conn = Globs.DB.connetti(Database.DBGEN_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
				DatabaseActions tab = new DatabaseActions(context, conn, "licenze", "GesLic", true, false, false);
	        	receivedLine = null;
                while ((receivedLine = responseReader.readLine()) != null) {
                	System.out.println(receivedLine);
                	// Each response line is one record of "name = value" fields split on "|", e.g.
                	// "licenze_codlic = A|licenze_numserial = B" gives two entries. Parts without
                	// " = " are skipped, and licenze_dtcurrent is never taken from the server, so
                	// the local rollback date survives.
                	String[] vett_line = receivedLine.split("\\|", -1);
                	if(vett_line!=null && vett_line.length>0) {
                		tab.values = new MyHashMap();
                		for(int x=0; x<vett_line.length; x++) {
                			if(vett_line[x].indexOf(" = ")!=-1) {
                				String key = vett_line[x].substring(0, vett_line[x].indexOf(" = ")),
                					   val = vett_line[x].substring(vett_line[x].indexOf(" = ")+3);
                				if(key!=null && !key.equalsIgnoreCase("licenze_dtcurrent"))
                					tab.values.put(key, val);
                			}
                		}
                		if(!tab.values.isEmpty()) {
                			
                			// Each received record also marks the last contact time on the central
                			// server.
                			Globs.GESLIC.inviaquery_lic("UPDATE licenze"+
                					       " SET licenze_dtlastconn = NOW()"+
                					       " WHERE licenze_codlic = '"+sqlString(codlic)+"'"+
                					       " AND licenze_numserial = '"+sqlString(serial)+"'");
                			// Drops received fields that do not match, ignoring case, a column of
                			// the local licenze table, so extra server-side fields do not reach
                			// the insert.
                			ArrayList<String> delcols = null, origcols = Globs.DB.getTableCols(conn, "licenze");
                			Iterator iterator = tab.values.entrySet().iterator();
                			while (iterator.hasNext()) {
	                			Map.Entry<String,Object> entry = (Map.Entry)iterator.next();
	                			boolean trovata = false;
	                			for(int col=0; col<origcols.size(); col++)
	                				if(entry.getKey().equalsIgnoreCase(origcols.get(col))) {
	                					trovata = true;
	                					break;
	                				}
	                			if(!trovata) {
	                				if(delcols==null) delcols = new ArrayList<String>();
	                				delcols.add(entry.getKey());
	                			}
                			}
                			if(delcols!=null && !delcols.isEmpty())
                				for(int x1=0; x1<delcols.size(); x1++)
                					tab.values.remove(delcols.get(x1));
                			// The key for the write comes from the received record itself, not
                			// from the method's arguments; the first failing insert stops the loop
                			// and makes the method return false.
                			tab.where.put("licenze_codlic", tab.values.getString("licenze_codlic"));
                			tab.where.put("licenze_numserial", tab.values.getString("licenze_numserial"));
                			ret = tab.insert(Globs.DB_ALL);
                			if(!ret) break;
                		}
                	}
                }
                responseReader.close();
                httpConn.disconnect();
	        }
	    } catch (MalformedURLException ex1) {
	        ex1.printStackTrace();
	        return false;
	    } catch (IOException ex2) {
	    	ex2.printStackTrace();
	    	return false;
	    } catch(Exception ex3) {
	    	ex3.printStackTrace();
	    	return false;
	    }
		finally {
			try {
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return ret;
	}
	
	/**
	 * 
	 * inviaquery_lic
	 * 
	 * Invia una query update al server centrale
	 * 
	 * @param query query da inviare al server centrale
	 * 
	 * @return boolean esito operazione
	 */
	public boolean inviaquery_lic(String query) {
		// Sends the query URL-encoded as the single "query" parameter to licenze_actions.php and
		// returns false for a null or empty query or on any exception.
		boolean ret = true;
		if(query==null || query.isEmpty()) return false;
		
        URL calledUrl = null;
        HttpURLConnection httpConn = null;
        PrintWriter requestWriter = null;
        StringBuffer paramsBuilder = null;
        BufferedReader responseReader = null;
		try {
            calledUrl = new URL(Globs.SERVERLIC+"licenze_actions.php");
            httpConn = (HttpURLConnection)calledUrl.openConnection();
            httpConn.setConnectTimeout(2000);
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            // Build parameter string
            paramsBuilder = new StringBuffer();
            paramsBuilder.append("query="+URLEncoder.encode(query, "UTF-8"));

            // Send data to servlet
            requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
	        requestWriter.print(paramsBuilder.toString());
	        requestWriter.close();

	        // Read response from servlet
	    	responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            responseReader.close();
            httpConn.disconnect();
	    } catch (MalformedURLException ex1) {
	        ex1.printStackTrace();
	        ret = false;
	    } catch (IOException ex2) {
	    	ex2.printStackTrace();
	    	ret = false;
	    } catch(Exception ex3) {
	    	ex3.printStackTrace();
	    	ret = false;
	    }
		return ret;
	}

	/**
	 * 
	 * gettime_lic
	 * 
	 * Restituisce data/ora dal server centrale
	 * 
	 * @return data/ora dal server centrale
	 */
	public String gettime_lic() {
		// Posts an empty body to licenze_gettime.php and returns the reply's first line as is. The
		// result is null when that line starts with "Error" or on any exception; an empty reply
		// makes readLine return null, and startsWith then throws into the generic catch, which
		// also gives null.
		String date = null;
        URL calledUrl = null;
        HttpURLConnection httpConn = null;
        String receivedLine = null;
        PrintWriter requestWriter = null;
        StringBuffer paramsBuilder = null;
        BufferedReader responseReader = null;
		try {
            calledUrl = new URL(Globs.SERVERLIC+"licenze_gettime.php");
            httpConn = (HttpURLConnection)calledUrl.openConnection();
            httpConn.setConnectTimeout(2000);
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            // Build parameter string
            paramsBuilder = new StringBuffer();

            // Send data to servlet
            requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
	        requestWriter.print(paramsBuilder.toString());
	        requestWriter.close();
	        
	     // Read response from servlet
	    	responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            receivedLine = responseReader.readLine();
            if(receivedLine.startsWith("Error")) date = null;
            else date = receivedLine;
            responseReader.close();
            httpConn.disconnect();
	    } catch (MalformedURLException ex1) {
	        ex1.printStackTrace();
	        date = null;
	    } catch (IOException ex2) {
	    	ex2.printStackTrace();
	    	date = null;
	    } catch(Exception ex3) {
	    	ex3.printStackTrace();
	    	date = null;
	    }
		return date;
	}
	
	/**
	 * 
	 * check_sn
	 * 
	 * Controlla se un numero seriale è formalmente
	 * corretto.
	 * 
	 * @param sn numero seriale da controllare
	 * 
	 * @return boolean esito controllo
	 */
	public boolean check_sn(String sn) {
		// Checks only the shape: exactly 18 characters with "-" at indexes 3 and 11, e.g.
		// "ABC-1234567-123456" passes; the other characters are not checked.
		if(sn==null || sn.isEmpty()) return false;
		
		if(sn.length()!=18) return false;
		if(sn.charAt(3)!='-' || sn.charAt(11)!='-') return false;
		
		return true;
	}

	/**
	 * Escapes a value for a single-quoted SQL literal by doubling each backslash and each quote,
	 * e.g. ab'c becomes ab''c; null is returned unchanged.
	 */
	private static String sqlString(String val) {
		if(val==null) return null;
		return val.replace("\\", "\\\\").replace("'", "''");
	}
}
