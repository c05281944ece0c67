package program.db.generali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/** 
 * ABICAB.<BR/>
 * Contiene l'elenco dei codici ABI/CAB.<BR/>
 */

public class Abicab {
    
    /** 
     * Tipo di database.<BR/><i>Valori ammessi:</i><BR/>
     * {@link Database#DBAZI Database.DBAZI}<BR/>
     * {@link Database#DBGEN Database.DBGEN}<BR/>
     */
    public static int DB_TYPE = Database.DBGEN;

    /** 
     * Nome della tabella.<BR/>
     */
    public static final String TABLE   = "abicab";

    /** 
     * Codice della Abi
     */
    public static final String CODABI  = TABLE+"_codabi";
    public static final String CODCAB  = TABLE+"_codcab";
    public static final String RAGSOC  = TABLE+"_ragsoc";
    public static final String RAGFIL  = TABLE+"_ragfil";
    public static final String RAGIND  = TABLE+"_ragind";
    public static final String RAGCAP  = TABLE+"_ragcap";
    public static final String RAGCOM  = TABLE+"_ragcom";
    public static final String RAGPRV  = TABLE+"_ragprv";
    public static final String RAGNAZ  = TABLE+"_ragnaz";
    public static final String STATUS  = TABLE+"_status";
    public static final String ABIALT  = TABLE+"_abialt";
    public static final String DTAGG   = TABLE+"_dtagg";

    /**
     * STATUS_ATT Status attivo
     */
    public static final int STATUS_ATT = 0;
    public static final int STATUS_NAT = 1;
    
    /**
     * CREATE_TABLE<BR/>
     * Query SQL per la creazione della tabella.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODABI+" VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "+
                    CODCAB+" VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "+
                    RAGSOC+" VARCHAR(100) DEFAULT '', "+
                    RAGFIL+" VARCHAR(100) DEFAULT '', "+
                    RAGIND+" VARCHAR(100) DEFAULT '', "+
                    RAGCAP+" VARCHAR(10) DEFAULT '', "+
                    RAGCOM+" VARCHAR(60) DEFAULT '', "+
                    RAGPRV+" VARCHAR(40) DEFAULT '', "+
                    RAGNAZ+" VARCHAR(10) DEFAULT '', "+
                    STATUS+" TINYINT DEFAULT 0, "+
                    ABIALT+" VARCHAR(10) DEFAULT '', "+
                    DTAGG+" DATE DEFAULT '" + Globs.DEF_DATE + "', "+
                    
                    "PRIMARY KEY ("+CODABI+","+CODCAB+")"+
                    ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + 
                        " COLLATE=" + Database.DB_COLLATE_CI + ";";
    
    /**
     * CREATE_INDEX<BR/>
     * Query SQL per la creazione degli indici della tabella.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+
              " ADD INDEX "+TABLE+"_keys ("+CODABI+","+CODCAB+"), "+
              " ADD INDEX "+CODABI+" ("+CODABI+"), "+
              " ADD INDEX "+CODCAB+" ("+CODCAB+"), "+
              " ADD INDEX "+RAGSOC+" ("+RAGSOC+")";

    /** 
     * FINDRECORD<BR/>
     * Cerca il record tramite i codici specificati.
     * @param codabi Il codice ABI di cui cercare il record o <i>null</i>.
     * @param codcab Il codice CAB di cui cercare il record o <i>null</i>.
     * @return Il ResultSet contenente il record o <i>null</i>
     * in caso di record non trovato.<BR/>
     * Per muoversi nel ResultSet restituito utilizzare le funzioni di
     * navigazione della classe {@link java.sql.ResultSet ResultSet}.<BR/>
     * <i>Es: next() first() last() ecc.</i>
     */
   public static ResultSet findrecord(String codabi, String codcab) {
       // Without a connection to the general database there is nothing to query, so the caller
       // gets null, exactly as for a record that is not found.
       if (Globs.DB.CONN_DBGEN == null) 
          return null;

       ResultSet rs = null;
       PreparedStatement ps = null;

       try
       {
          // Each non-null code adds an " @AND" clause; the first marker becomes WHERE and the rest
          // AND. With both codes null the query has no filter and returns the first row of the
          // table.
          String where="";
          if (codabi != null) where += " @AND "+CODABI+" = ?";
          if (codcab != null) where += " @AND "+CODCAB+" = ?";

          where = where.replaceFirst("@AND", "WHERE");
          where = where.replaceAll("@AND", "AND");
          String query = "SELECT * FROM "+TABLE+where+" LIMIT 1";
          // A scroll-insensitive cursor is required because first() is called on the result before
          // it is returned.
          ps = Globs.DB.CONN_DBGEN.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
          ps.closeOnCompletion();
          // Parameter indexes follow the order in which clauses were appended, so these setString
          // calls must stay in the same order as the where-building lines above.
          int x=1;
          if (codabi != null) ps.setString(x++,codabi);
          if (codcab != null) ps.setString(x++,codcab);

          rs = ps.executeQuery();
          // On a hit the ResultSet is returned already positioned on its row and still open; the
          // caller owns it and must close it.
          if (rs.first())
            return rs;
          ps.close();
          return null;
       }
       catch(SQLException err) {
            if (ps != null) {
                try { ps.close(); } catch (SQLException e) { }
            }
            // An SQL error is swallowed and reported as null, so a caller cannot tell a failure
            // from a missing record.
            return null;
       }
   }
   public static void findrecord_obj(final MyTextField objtxtabi,
                                     final MyTextField objtxtcab,
                                     final MyLabel objlbl, String strlbl) {
       // A null label text is treated as empty so that setText below always receives a string.
       if (strlbl == null) strlbl = "";
       String abi = "";
       String cab  = "";
       if (objtxtabi != null) abi = objtxtabi.getText();
       if (objtxtcab != null) cab  = objtxtcab.getText();

       // The label is reset first, so an empty ABI leaves it showing only strlbl.
       objlbl.setText(strlbl);
       try {
          if (!abi.isEmpty())
            {
             ResultSet abicab=null;
             // With no CAB the lookup matches on ABI alone and takes the first row for that ABI.
             if (cab.isEmpty())
                 abicab = findrecord(abi,null);
             else
               abicab = findrecord(abi,cab);
             // The no-data text is shown first and is replaced only when a record is found.
             objlbl.setText(Globs.STR_NODATA);
             if (abicab != null) {
                 objlbl.setText(abicab.getString(Abicab.RAGSOC));
                 // The branch name is appended only when a CAB was typed and RAGFIL is not empty.
                 // Example: "Bank" plus "Branch A" gives "Bank - Branch A".
                 if (!cab.isEmpty() && !abicab.getString(Abicab.RAGFIL).isEmpty())
                     objlbl.setText(objlbl.getText().concat(" - " + abicab.getString(Abicab.RAGFIL)));
                 abicab.close();
             }
          }
       }
       catch(java.sql.SQLException e) {
          Globs.gest_errore(null,e,true,false);
       }
       return;
   }

   /**
    * btnrecord_obj<BR/>
    * Associa al pulsante l'apertura della lista Abi/Cab e riporta
    * nei campi i valori selezionati.
    */
   public static void btnrecord_obj(final String progname,final MyButton objbtn,
                                    final MyTextField objabi_1, final MyTextField objcab_1,
                                    final MyTextField objabi_2, final MyTextField objcab_2,
                                    final Integer filter, final MyLabel objlbl) {
       // Every existing listener is removed first, so calling this method again on the same button
       // does not stack up several popups.
       ActionListener[] al = objbtn.getActionListeners();
       for (int x=0;x<al.length;x++)
           objbtn.removeActionListener(al[x]);

       objbtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // objabi_1 is dereferenced here before the null check below, so this method
               // requires it to be non-null.
               objabi_1.requestFocusInWindow();
               ListParams lp = null;
               if (objabi_1 != null && objcab_1 != null &&
                   objabi_2 != null && objcab_2 != null &&
                   filter   != null) {
                       // The range filter is built only when all four fields and the filter are
                       // given. Filter 0 gives an upper bound; any other value gives a lower
                       // bound.
                       lp = new ListParams(TABLE);
                   if (objcab_2.isVisible() && !objcab_2.getText().isEmpty()) {
                       if (filter.equals(0))
                           lp.WHERE = " @AND "+CODABI+" <= '"+objcab_2.getText()+"'"+
                                      " @AND "+CODCAB+" <= '"+objcab_2.getText()+"'";
                       else
                           lp.WHERE = " @AND "+CODABI+" >= '"+objcab_2.getText()+"'"+
                                      " @AND "+CODCAB+" >= '"+objcab_2.getText()+"'";
                   }
               }
               // The lp built above is not passed here; the popup opens with null parameters.
               HashMap<String,String> valoresel = Abicab.lista(progname,"Lista Abi/Cab",null,null);
               // An empty map means the user made no selection, and the fields are left unchanged.
               if (valoresel.size() != 0) {
                   objabi_1.setText(valoresel.get(CODABI));
                   objcab_1.setText(valoresel.get(CODCAB));
                   objlbl.setText(valoresel.get(RAGSOC));
                   // objcab_1 has already been used above, so this check is always true once that
                   // line is reached.
                   if (objcab_1 != null)
                      objlbl.setText(objlbl.getText().concat(" - " + valoresel.get(RAGFIL)));
               }
            }
       });
       return;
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
   public static HashMap<String,String> lista(final String progname, final String titolo,
                            final String codabi, ListParams lp) {

      // Without caller parameters, the list defaults to the whole table.
      if (lp == null)
          lp = new ListParams(TABLE);
      
      if (titolo != null)
          lp.TITOLO = titolo;
      
      if (codabi != null) {
          // Backslashes are doubled before quotes, because the value is put straight into the SQL
          // text. Example: O'X becomes O''X.
          lp.WHERE = " @AND "+CODABI+" = '"+codabi.replace("\\", "\\\\").replace("'", "''")+"'";
      }

      return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,progname,TABLE, lp);
   }

}
