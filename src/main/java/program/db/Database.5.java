package program.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Map;
import program.db.generali.Lang;
import program.db.generali.Lockrec;
import program.db.generali.Progra;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Record locks and login markers are rows in the lockrec table reached through
 * Globs.DB.CONN_DBGEN; the catalog of the passed connection names which database a lock belongs
 * to.
 */
public class Database {
	
	  /**
	   * Both setLockDB and freeLockDB answer with these codes; LOCK_SI is returned only when the
	   * database raises an integrity violation.
	   */
	  public static int LOCK_SI = 0;
	  public static int LOCK_NO = 1;
	  
	  public int setLockDB(Connection conn, String applic, String chiavelock){
		  
		    // Returns LOCK_NO without touching the table when the central connection, the target
		    // connection or the key is missing.
		    int ret = LOCK_NO;  if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.checkNullEmpty(chiavelock)) return ret;
		    
		    int x = 1;  
		    // Only the first 255 chars are stored, so two long keys that share those chars compete
		    // for the same lock.
		    if (chiavelock.length() > 255) chiavelock = chiavelock.substring(0,255);
		    
		    String utente = Globs.DEF_STRING; if (Globs.UTENTE != null) utente = Globs.UTENTE.getString("utenti_name");
		    if (applic == null) applic = Globs.DEF_STRING;
		    
		    String insert = ""; PreparedStatement ps_ins = null;
		    try { 
		    	       insert = "INSERT INTO lockrec (lockrec_database,lockrec_chiavelock,lockrec_utente,lockrec_dtlock,lockrec_applic) VALUES "+
		    	                "(?,?,?,?,?)";
		    	       ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(insert);
		    	       ps_ins.setString(x++, conn.getCatalog());  
		    	       ps_ins.setString(x++,chiavelock);
		    	       ps_ins.setString(x++,utente);
		    	       ps_ins.setString(x++,Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));  
		    	       ps_ins.setString(x++,applic);
		    	                  
		               // The insert doubles as the lock test: a row already present for the same
		               // key makes the database raise an integrity violation, which is reported as
		               // LOCK_SI.
		               if (ps_ins.executeUpdate() == 0) ret = LOCK_NO;
		    } 
		    catch (SQLIntegrityConstraintViolationException e) { 
		    	       ret = LOCK_SI; //record già presente
		    } 
		    catch (SQLException e) { 
		    	       Globs.gest_errore(null, e,true,false); 
		    	       ret = LOCK_NO; 
		    } finally {
		    	      try { if (ps_ins != null) ps_ins.close(); } catch (SQLException e) { e.printStackTrace(); }
		    }
		    
		    return ret;
	  }
  
      /**
       * Returns the lock row as a map plus a translated lockrec_mexinfo text (user, date, program
       * name), or null when no row or inputs are missing; errors are reported and also give null.
       */
      public MyHashMap isLockDB(Connection conn, String chiavelock){
		   MyHashMap ret = null;
		   if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.checkNullEmpty(chiavelock)) return ret;
		   
		   ResultSet lockrec = null;
		   try { 
		        if (chiavelock.length() > 255) chiavelock = chiavelock.substring(0,255);

		        // Lookup uses the truncated key, so it must match the 255-char cut applied by
		        // setLockDB.
		        lockrec = Lockrec.findrecord(conn,chiavelock);
		        if (lockrec != null) {

		            ret = DatabaseActions.getMyHashMapFromRS(lockrec);

					if (ret != null) {
						// Falls back to a translated placeholder when the application code has no
						// program record.
						String appname = Lang.traduci("Non presente");
						ResultSet progra = Progra.findrecord(0, ret.getString("lockrec_applic"));
						if (progra != null) {
							appname = progra.getString("progra_descript");
							progra.close();
						}

						String mexinfo = Lang.traduci("\n\nUtente: ") + ret.getString("lockrec_utente") + "\n" +
								Lang.traduci("Data: ") +
								Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, ret.getString("lockrec_dtlock")) + "\n" +
								Lang.traduci("Applicazione: " + appname);
						ret.put("lockrec_mexinfo",mexinfo);
					}
		        }
		   } catch (Exception e) { Globs.gest_errore(null, e, true, false); } 
		     finally { try { if (lockrec != null) lockrec.close(); } catch (SQLException e) { Globs.gest_errore(null, e,true,false); } }
		   
		   return ret;

	 }
    
   public int freeLockDB(Connection conn, String chiavelock){
	    int ret = LOCK_NO; if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.checkNullEmpty(chiavelock)) return ret;
	    String delete = ""; PreparedStatement ps_ins = null;
	    try { 
               // Keys longer than 255 chars are cut before matching, the same cut setLockDB and
               // isLockDB apply, so a long key still finds the row that was stored for it.
               if (chiavelock.length() > 255) chiavelock = chiavelock.substring(0,255);

		   	   // special keys: ###ALL### frees every lock of the current user, ###TRUNCATE### empties the table
		   	   delete = "DELETE FROM lockrec"; MyHashMap where = new MyHashMap();  
		   	   if (chiavelock.equalsIgnoreCase("###ALL###")) {
		   		         // ###ALL### with no user name returns LOCK_NO so an empty filter cannot
		   		         // widen into deleting every row.
		   		         if (Globs.UTENTE.getString("utenti_name") == null) return LOCK_NO;
		   	             where.put("lockrec_utente", Globs.UTENTE.getString("utenti_name"));
		   	   } else if (chiavelock.equalsIgnoreCase("###TRUNCATE###")) {
		   		         // TRUNCATE leaves where empty, so no WHERE is appended and every lock of
		   		         // every user and database is removed.
		   		         delete = "TRUNCATE TABLE lockrec"; 	   		   
		   	   } else {
		   		         where.put("lockrec_database", conn.getCatalog()); 
		                 where.put("lockrec_chiavelock", chiavelock);
		   	   }
		   	   
		   	   // Each non-null condition is first joined with a placeholder, then the first one
		   	   // becomes WHERE and the rest AND, e.g. " @AND a = ? @AND b = ?" gives " WHERE a = ?
		   	   // AND b = ?".
		   	   if (where != null && where.size()>0) {
				    for (Map.Entry<String, Object> entry : where.entrySet()) {
				   	         if (entry.getValue() != null) delete += (" @AND "+entry.getKey()+ " = ?");
				    }
				    delete = delete.replaceFirst("@AND","WHERE");
			        delete = delete.replaceAll("@AND","AND");
		   	   }

		   	   ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(delete);
		   	   int x = 1;
				// Parameters are bound in the same map iteration order used to build the SQL, so
				// placeholders and values stay aligned; null values are skipped in both loops.
				for (Map.Entry<String, Object> entry : where.entrySet()) {
					if (entry.getValue() != null && (entry.getValue() instanceof String)) {
						ps_ins.setString(x++, (String) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof StringBuffer)) {
						ps_ins.setString(x++, entry.getValue().toString());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Integer)) {
						ps_ins.setInt(x++, (Integer) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Double)) {
						ps_ins.setDouble(x++, (Double) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Boolean)) {
						ps_ins.setBoolean(x++, (Boolean) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof byte[])) {
						ps_ins.setBytes(x++, (byte[]) entry.getValue());
					}
				}                  
	     
               if (ps_ins.executeUpdate() == 0) ret = LOCK_NO;
               if (ps_ins != null && !ps_ins.isClosed()) ps_ins.close();
	    } 
	    catch (SQLIntegrityConstraintViolationException e) { 
	    	   ret = LOCK_SI;
	    } 
	    catch (SQLException e) { 
	    	   Globs.gest_errore(null, e,true,false); 
	    	   ret = LOCK_NO; 
	    }
	    
	    return ret;
   }
   
   /**
    * Writes one login row per user and database with key "Login~" plus the user name; REPLACE
    * overwrites an earlier row with that key instead of failing.
    */
   public boolean setLogin(Connection conn){
	   boolean ret = false;
	   if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.UTENTE == null) return ret;
	   String insert = "";   PreparedStatement ps_ins = null;
	   try { 
		   	    MyHashMap values = new MyHashMap(); 

		        values.put("lockrec_database", conn.getCatalog()); 
		        values.put("lockrec_chiavelock", "Login~"+Globs.UTENTE.getString("utenti_name"));
				values.put("lockrec_utente", Globs.UTENTE.getString("utenti_name"));
				values.put("lockrec_dtlock",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
				values.put("lockrec_namepc",Globs.getComputerName()+"~"+System.getProperty("user.name"));
				values.put("lockrec_tsuser", Globs.getTermService());

	            // Column list and placeholder list come from two passes over the same map,
	            // skipping nulls in both, so their counts and order match the binding loop below.
	            insert = "REPLACE INTO lockrec (";
	            for (Map.Entry<String, Object> entry : values.entrySet()) {
				   	      if (entry.getValue() != null) insert += (entry.getKey()+ ",");
				}
	            // Drops the trailing comma left by the loop.
	            insert = insert.substring(0,(insert.length()-1))+")"; 
	            insert += " VALUES (";
	            for (Map.Entry<String, Object> entry : values.entrySet()) {
		   	          if (entry.getValue() != null) insert += "?,";
	            }
	            insert = insert.substring(0,(insert.length()-1))+")";

	            ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(insert);
	            int x = 1;
				for (Map.Entry<String, Object> entry : values.entrySet()) {
					if (entry.getValue() != null && (entry.getValue() instanceof String)) {
						ps_ins.setString(x++, (String) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof StringBuffer)) {
						ps_ins.setString(x++, entry.getValue().toString());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Integer)) {
						ps_ins.setInt(x++, (Integer) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Double)) {
						ps_ins.setDouble(x++, (Double) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Boolean)) {
						ps_ins.setBoolean(x++, (Boolean) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof byte[])) {
						ps_ins.setBytes(x++, (byte[]) entry.getValue());
					}
				}
	                  
               // ret is never set to true, so callers always receive false even when the row is
               // written.
               if (ps_ins.executeUpdate() == 0) ret = false;
               if (ps_ins != null && !ps_ins.isClosed()) ps_ins.close();
	   } 
	   catch (SQLIntegrityConstraintViolationException e) { 
	 	   ret =  false;
	   } 
	   catch (SQLException e) { 
	 	   Globs.gest_errore(null, e,true,false); 
	 	   ret = false; 
	   }
	    
	   return ret;
	   
	}
	
  /**
   * Removes the login row that setLogin wrote, matched on database, login key and user.
   */
  public boolean setLogout(Connection conn){
	   boolean ret = false;
	   if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.UTENTE == null) return ret;
	   String delete = ""; PreparedStatement ps_ins = null;
	   try { 
	 	   	   delete = "DELETE FROM lockrec"; MyHashMap where = new MyHashMap();
				where.put("lockrec_database", conn.getCatalog());
				where.put("lockrec_chiavelock", "Login~" + Globs.UTENTE.getString("utenti_name"));
				where.put("lockrec_utente", Globs.UTENTE.getString("utenti_name"));
	 	   	   
	 	   	   if (where != null && where.size()>0) {
	 			    for (Map.Entry<String, Object> entry : where.entrySet()) {
	 			   	         if (entry.getValue() != null) delete += (" @AND "+entry.getKey()+ " = ?");
	 			    }
	 			    delete = delete.replaceFirst("@AND","WHERE");
	 		        delete = delete.replaceAll("@AND","AND");
	 	   	   }

	 	   	   ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(delete);
	 	   	   int x = 1;
				for (Map.Entry<String, Object> entry : where.entrySet()) {
					if (entry.getValue() != null && (entry.getValue() instanceof String)) {
						ps_ins.setString(x++, (String) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof StringBuffer)) {
						ps_ins.setString(x++, entry.getValue().toString());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Integer)) {
						ps_ins.setInt(x++, (Integer) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Double)) {
						ps_ins.setDouble(x++, (Double) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Boolean)) {
						ps_ins.setBoolean(x++, (Boolean) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof byte[])) {
						ps_ins.setBytes(x++, (byte[]) entry.getValue());
					}
				}                  
	      
               if (ps_ins.executeUpdate() == 0) ret = false;
               if (ps_ins != null && !ps_ins.isClosed()) ps_ins.close();
	   } 
	   catch (SQLIntegrityConstraintViolationException e) { 
	 	   ret =  false;
	   } 
	   catch (SQLException e) { 
	 	   Globs.gest_errore(null, e,true,false); 
	 	   ret =  false; 
	   }
	    
	   return ret;
	}
   
   /**
    * abil false opens a transaction by turning autocommit off; abil true commits and turns
    * autocommit back on.
    */
   public static void setCommit(Connection conn, boolean abil){
	  if (conn == null) return;
	  try {
	      if (!abil) {
	    	 conn.setAutoCommit(false);  
	      } else {
	    	 conn.commit();
		     conn.setAutoCommit(true);
	      }  
	  } catch (Exception e) { Globs.gest_errore(null,e,true,false); }
   }
  
  /**
   * Rolls back and restores autocommit so later statements on the connection run unbatched again.
   */
  public static void setRollback(Connection conn) {
	  if (conn == null) return;
      try { 
    	 conn.rollback();
    	 conn.setAutoCommit(true); 
      } catch (Exception e) { Globs.gest_errore(null,e,true,false); }
  }
  
  public static String escapeStringForMySQL(String valore) {
	   if (valore == null || valore.isEmpty()) return valore;
	   
       // Backslash must be escaped first; otherwise the backslashes added by the later
       // replacements would be doubled.
       return valore.replace("\\", "\\\\")   // escape del backslash
	                .replace("'", "\\'")    // escape delle virgolette singole
                    .replace("\"", "\\\"")  // escape delle virgolette doppie
                    .replace("\0", "\\0")   // escape del null byte
                    .replace("\b", "\\b")   // backspace
                    .replace("\n", "\\n")   // escape del newline
                    .replace("\r", "\\r")   // escape del carriage return
                    .replace("\t", "\\t")   // escape del tab
                    .replace("\032", "\\Z"); // escape del Ctrl-Z (EOF)
  }
  
  /**
   * Both modes escape %; only isLike also escapes _, the single-char wildcard of LIKE.
   */
  public static String escapeWildcardsForMySQL(String valore, boolean isLike) {
	    if (valore == null || valore.isEmpty()) return valore;
	    
	    if (!isLike) {
	    	valore = escapeStringForMySQL(valore).replace("%", "\\%");
	    } else {
		    valore = escapeStringForMySQL(valore).replace("%", "\\%").replace("_", "\\_");
		}
	    return valore;
	  }
    
}
