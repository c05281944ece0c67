package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
 * Accessi.<BR/>
 * Contiene i privilegi associati agli utenti del programma.<BR/>
 */

public class Accessi {
    
    /** 
     * Tipo di database.<BR/><i>Valori ammessi:</i><BR/>
     * {@link Database#DBAZI Database.DBAZI}<BR/>
     * {@link Database#DBGEN Database.DBGEN}<BR/>
     */
    public static int DB_TYPE = Database.DBGEN;

    /** 
     * Nome della tabella.<BR/>
     */
    public static final String TABLE   = "accessi";

    /** 
     * ID della tabella.<BR/><i>Dati specifici della tabella:</i><BR/>
     * DBAZI   Codice azienda<BR/>
     * UTENTE  Utente<BR/>
     * APPLIC  Applicazione<BR/>
     */
    public static final String DBAZI  = TABLE+"_dbazi";
    public static final String GRUPPO = TABLE+"_gruppo";
    public static final String UTENTE = TABLE+"_utente";
    public static final String APPLIC = TABLE+"_applic";

    /** 
     * Campi dati della tabella.<BR/>
     */
    public static final String ACCESSO       = TABLE+"_accesso";
    public static final String INSERIMENTO   = TABLE+"_inserimento";
    public static final String MODIFICA      = TABLE+"_modifica";
    public static final String CANCELLAZIONE = TABLE+"_cancellazione";
    public static final String VISUALIZZAZIONE = TABLE+"_visualizzazione";
    public static final String STAMPA        = TABLE+"_stampa";
    public static final String STAMPAEXP     = TABLE+"_stampaexp";
    public static final String SENDEMAIL     = TABLE+"_sendemail";
    public static final String IMPORT        = TABLE+"_import";
    public static final String EXPORT        = TABLE+"_export";
    public static final String MULTICANC     = TABLE+"_multicanc";
    public static final String MULTIMODIF    = TABLE+"_multimodif";
    public static final String ARCDOCINSERT  = TABLE+"_arcdocinsert";
    public static final String ARCDOCDELETE  = TABLE+"_arcdocdelete";
    public static final String ARCDOCVISUAL  = TABLE+"_arcdocvisual";
    public static final String ARCFOLDINSERT = TABLE+"_arcfoldinsert";
    public static final String ARCFOLDRENAME = TABLE+"_arcfoldrename";
    public static final String ARCFOLDDELETE = TABLE+"_arcfolddelete";
    public static final String PIANIFABIL    = TABLE+"_pianifabil";
    public static final String PIANIFGIORN   = TABLE+"_pianifgiorn";
    public static final String PIANIFINIZ1   = TABLE+"_pianifiniz1";
    public static final String PIANIFFINE1   = TABLE+"_pianiffine1";
    public static final String PIANIFINIZ2   = TABLE+"_pianifiniz2";
    public static final String PIANIFFINE2   = TABLE+"_pianiffine2";
    
    /**
     * CREATE_TABLE<BR/>
     * Query SQL per la creazione della tabella.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    DBAZI+" VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "+
                    GRUPPO+" VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "+
                    UTENTE+" VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "+
                    APPLIC+" VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "+
                    ACCESSO+" BOOL DEFAULT 1, "+
                    INSERIMENTO+" BOOL DEFAULT 1, "+
                    MODIFICA+" BOOL DEFAULT 1, "+
                    CANCELLAZIONE+" BOOL DEFAULT 1, "+
                    VISUALIZZAZIONE+" BOOL DEFAULT 1, "+
                    STAMPA+" BOOL DEFAULT 1, "+
                    STAMPAEXP+" BOOL DEFAULT 1, "+
                    SENDEMAIL+" BOOL DEFAULT 1, "+
                    IMPORT+" BOOL DEFAULT 1, "+
                    EXPORT+" BOOL DEFAULT 1, "+
                    MULTICANC+" BOOL DEFAULT 1, "+
                    MULTIMODIF+" BOOL DEFAULT 1, "+
                    
                    ARCDOCINSERT+" BOOL DEFAULT 1, "+
                    ARCDOCDELETE+" BOOL DEFAULT 1, "+
                    ARCDOCVISUAL+" BOOL DEFAULT 1, "+
                    ARCFOLDINSERT+" BOOL DEFAULT 1, "+
                    ARCFOLDRENAME+" BOOL DEFAULT 1, "+
                    ARCFOLDDELETE+" BOOL DEFAULT 1, "+
                    
                    PIANIFABIL+" BOOL DEFAULT 0, "+
                    PIANIFGIORN+" VARCHAR(60) DEFAULT '', "+
                    PIANIFINIZ1+" VARCHAR(60) DEFAULT '', "+
                    PIANIFFINE1+" VARCHAR(60) DEFAULT '', "+
                    PIANIFINIZ2+" VARCHAR(60) DEFAULT '', "+
                    PIANIFFINE2+" VARCHAR(60) DEFAULT '', "+
                    "PRIMARY KEY ("+DBAZI+","+GRUPPO+","+UTENTE+","+APPLIC+")"+
                    ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + 
                        " COLLATE=" + Database.DB_COLLATE_CI + ";";
    
    /**
     * CREATE_INDEX<BR/>
     * Query SQL per la creazione degli indici della tabella.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+
              " ADD INDEX "+TABLE+"_keys ("+DBAZI+","+GRUPPO+","+UTENTE+","+APPLIC+"), "+
              " ADD INDEX "+DBAZI+" ("+DBAZI+"), "+
              " ADD INDEX "+GRUPPO+" ("+GRUPPO+"), "+
              " ADD INDEX "+UTENTE+" ("+UTENTE+"), "+
              " ADD INDEX "+APPLIC+" ("+APPLIC+")";

    /** 
     * FINDRECORD<BR/>
     * Cerca il record tramite l'ID specificato.
     * @param dbazi Il nomeDB di cui cercare il record o <i>null</i>.
     * @param utente L'usr di cui cercare il record o <i>null</i>.
     * @param gruppo Il gruppo di cui cercare il record o <i>null</i>.
     * @param applic L'applicazione di cui cercare il record o <i>null</i>.
     * @return Il ResultSet contenente il record o <i>null</i>
     * in caso di accessi non trovati.<BR/>
     * Per muoversi nel ResultSet restituito utilizzare le funzioni di
     * navigazione della classe {@link java.sql.ResultSet ResultSet}.<BR/>
     * <i>Es: next() first() last() ecc.</i>
     */
   public static ResultSet findrecord(String dbazi, String utente, String gruppo, String applic) {
       // Returning null on a missing connection looks the same to the caller as "no privileges
       // found".
       if (Globs.DB.CONN_DBGEN == null) 
          return null;

       ResultSet rs = null;

       try
       {
          // Tentativi: record completo, senza utente, senza azienda, senza azienda e utente
          for (int i=0;i<4;i++) {
             String where="";
             if (dbazi  != null) where += " @AND "+DBAZI+" = ?";
             if (utente != null) where += " @AND "+UTENTE+" = ?";
             if (gruppo != null) where += " @AND "+GRUPPO+" = ?";
             if (applic != null) where += " @AND "+APPLIC+" = ?";
             where = where.replaceFirst("@AND", "WHERE");
             where = where.replaceAll("@AND", "AND");

             // Every pass builds the same query text; only the bound values differ. A null key
             // puts no filter on that column in every pass.
             String query = "SELECT * FROM "+TABLE+where;
             PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
             int x=1;
             // The value "" is bound only for keys that were given. If dbazi is null, passes 2 and
             // 3 do not differ from passes 0 and 1.
             if (dbazi != null)
                 if (i==2 || i==3) ps.setString(x++,"");
                 else
                    ps.setString(x++,dbazi);
             if (utente != null)
                 if (i==1 || i==3) ps.setString(x++,"");
                 else
                    ps.setString(x++,utente);
             if (gruppo != null) ps.setString(x++,gruppo);
             if (applic != null) ps.setString(x++,applic);

             rs = ps.executeQuery();
             // The first pass that finds a row wins, so more specific records take priority over
             // generic ones.
             if ((i == 0 && rs.first()) ||
                 (i == 1 && rs.first()) ||
                 (i == 2 && rs.first()))
               return rs;
             // On the last pass an empty result gives null; otherwise the pass 3 ResultSet is
             // returned, positioned on its first row.
             if (i==3 && !rs.first()) { rs.close(); ps.close(); return null; }
             if (i<3) { rs.close(); ps.close(); }
          }
          return rs;
       }
       catch(SQLException err) {
            // The statement of the failing pass is not closed here. An SQL error in any pass is
            // reported as null.
            return null;
       }
   }

   /**
    * getAccessApplic<BR/>
    * Restituisce i privilegi dell'applicazione, cercando prima la combinazione
    * azienda/utente/gruppo e poi le combinazioni con azienda o utente vuoti.
    */
   public static MyHashMap getAccessApplic(String dbazi, String utente, String gruppo, String applic) {
       if (Globs.DB.CONN_DBGEN == null) 
          return null;
       MyHashMap accessi = null;
       PreparedStatement ps = null;
       ResultSet rs = null;

       try
       {
          // Only the application goes into SQL. The company, user and group fallback is done in
          // Java on the fetched rows, so one query serves all four searches.
          String where=Globs.DEF_STRING;
          if (applic != null) where += " @AND "+APPLIC+" = ?";
          where = where.replaceFirst("@AND", "WHERE");
          where = where.replaceAll("@AND", "AND");

          // Scrollable because each fallback search rewinds with first() over the same rows.
          ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT * FROM "+TABLE+where,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
          if (applic != null) ps.setString(1,applic);
          rs = ps.executeQuery();
          if (rs.first()) {

              // The most specific match is tried first: company, user and group all equal,
              // compared without regard to case.
              if (accessi == null && dbazi != null && utente != null && gruppo != null) 
              {
                  while (!rs.isAfterLast()) {
                     if  (rs.getString(DBAZI).equalsIgnoreCase(dbazi) &&
                          rs.getString(UTENTE).equalsIgnoreCase(utente) &&
                          rs.getString(GRUPPO).equalsIgnoreCase(gruppo) )
                     {
                        accessi = new MyHashMap();
                        accessi.putRowRS(rs, true);
                        break;
                     }
                     rs.next();
                  }
              }

              // Second try: same company and group, with an empty user meaning "all users of the
              // group".
              if (accessi == null && dbazi != null && gruppo != null) 
              {
                  rs.first();
                  while (!rs.isAfterLast()) {
                     if  (rs.getString(DBAZI).equalsIgnoreCase(dbazi) &&
                          rs.getString(UTENTE).isEmpty() &&
                          rs.getString(GRUPPO).equalsIgnoreCase(gruppo) )
                     {
                        accessi = new MyHashMap();
                        accessi.putRowRS(rs, true);
                        break;
                     }
                     rs.next();
                  }
              }

              // Third try: same user and group, with an empty company meaning "any company".
              if (accessi == null && utente != null && gruppo != null) {
                   rs.first();
                   while (!rs.isAfterLast()) {
                      if  (rs.getString(DBAZI).isEmpty() &&
                           rs.getString(UTENTE).equalsIgnoreCase(utente) &&
                           rs.getString(GRUPPO).equalsIgnoreCase(gruppo) )
                      {
                         accessi = new MyHashMap();
                         accessi.putRowRS(rs, true);
                         break;
                      }
                      rs.next();
                   }
              }

              // Last try: group only, with both company and user empty. If nothing matches, the
              // result is null, meaning no privileges were found.
              if (accessi == null && gruppo != null) {
                   rs.first();
                   while (!rs.isAfterLast()) {
                      if  (rs.getString(DBAZI).isEmpty() &&
                           rs.getString(UTENTE).isEmpty() &&
                           rs.getString(GRUPPO).equalsIgnoreCase(gruppo) )
                      {
                         accessi = new MyHashMap();
                         accessi.putRowRS(rs, true);
                         break;
                      }
                      rs.next();
                   }
              }
          }
       }
       catch(SQLException err) {
           // The error is reported to the user, then null is returned, the same as when there is
           // no match. The finally block still closes the resources.
           Globs.gest_errore(null,err,true,false);
           return null;
       }
       finally {
           try {
               if (rs != null) rs.close();
               if (ps != null) ps.close();
           } 
           catch (SQLException e) {
               e.printStackTrace();
           }
       }
       // The returned map is detached from the ResultSet, which has already been closed in the
       // finally block.
       return accessi;
   }
  
   /**
    * lista<BR/>
    * Attiva il popup di ricerca del record.
    * @param titolo Il titolo del popup.<BR/>
    * <i>Se == null assume il titolo di sistema della lista.</i>
    * @param lp Classe contenente i parametri della lista
    * (vedi {@link program.globs.ListParams ListParams}).<BR/>
    * @return <b>HashMap</b> String,String contenente la tabella dei
    * programmi con i valori selezionati dall'utente.<BR/>
    */
   public static HashMap<String,String> lista(String progname,String titolo, ListParams lp) {

      // A null lp means the default list over the whole table; titolo overrides its title only
      // when it is given.
      if (lp == null)
          lp = new ListParams(TABLE);
      
      if (titolo != null)
          { lp.TITOLO = titolo; }

      return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,progname,TABLE, lp);
   }

}
