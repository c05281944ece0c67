/*
 * Keeps an in-memory list of ritenuta rows (type 0) and cassa rows (type 1) for one registration,
 * and builds it either from table records or from stored casritmov rows. add_casrit_row and
 * add_casrit_RS fill the shared list vett_casrit and look up account descriptions in the chart of
 * accounts. calcola_iva_riga then sets the VAT percentage and tax on cassa rows. scrivi_movimenti
 * persists the list by deleting every stored row for the registration date and number through
 * annulla_movimenti, then inserting the list's rows numbered from 1, so the list must be complete
 * before that call.
 */
package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabiva;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Casrit {
  
  /**
   * Row cap for a list: once a list holds this many rows, add_casrit_row and add_casrit_RS show a
   * warning and stop adding.
   */
  public static int MAX_CASRIT_ROWS=20; 
  public static int MAX_RITE_ROWS=10;
  public static int MAX_CASS_ROWS=10;
  
  /**
   * Connection used for the account and VAT lookups; annulla_movimenti and scrivi_movimenti write
   * through their own connection argument instead.
   */
  private Connection conn=null;
  /**
   * Parent component for the message boxes and error dialogs.
   */
  private Component context=null;
  private Gest_Lancio gl=null;
  
  /**
   * Working list of rows, one map per movement line, whose order gives the stored line numbers.
   * add_casrit_RS may replace it with a new list object, so a reference taken earlier then points
   * to the old list.
   */
  public ArrayList<MyHashMap> vett_casrit=null;
  
  /**
   * Starts with an empty row list bound to the given connection and parent component.
   */
  public Gest_Casrit(Connection conn,Component context,Gest_Lancio gl) {
    this.conn=conn;
    this.context=context;
    this.gl=gl;
    vett_casrit=new ArrayList<MyHashMap>();
  }
  
  /**
   * Builds one row, then appends, inserts or replaces it and returns its index, or null when the
   * row cap is hit or a database read fails. vettpar, when given, is used instead of vett_casrit.
   * With casrittab positioned on a record, the row takes its type, codes, account and amounts from
   * it, and values must then hold "imponibile_casrit"; without casrittab, the row keeps its
   * defaults plus the entries in values.
   */
  public Integer add_casrit_row(ArrayList<MyHashMap> vettpar,boolean insert,Integer numrow,ResultSet casrittab,MyHashMap values) {
    MyHashMap row=null;
    
    ArrayList<MyHashMap> vett=vett_casrit;
    if (vettpar != null)
      vett=vettpar;
    
    try {
      // Every field starts at its default so that later reads and the insert in scrivi_movimenti
      // find each key; entries from values are then copied over these defaults.
      row=new MyHashMap();
      // il valore DEF_DOUBLE dovrà essere modificato se la percentuale di impRitenuta è diversa da 100
      row.put("casritmov_date",Globs.DEF_STRING);
      row.put("casritmov_num",Globs.DEF_INT);
      row.put("casritmov_riga",Globs.DEF_INT);
      row.put("casritmov_typemov",0);
      row.put("casritmov_code",Globs.DEF_STRING);
      row.put("casritmov_desc",Globs.DEF_STRING);
      row.put("casritmov_ftelcode",Globs.DEF_STRING);
      row.put("casritmov_imponib",Globs.DEF_DOUBLE);
      row.put("casritmov_aliqimp",Globs.DEF_DOUBLE);
      row.put("casritmov_importo",Globs.DEF_DOUBLE);
      row.put("casritmov_aliqiva",Globs.DEF_STRING);
      row.put("casritmov_perciva",Globs.DEF_DOUBLE);  // percentuale iva
      row.put("casritmov_imposta",Globs.DEF_DOUBLE);  // imposta iva
      row.put("casritmov_coderitacc",Globs.DEF_STRING);
      row.put("casritmov_causpagrit",Globs.DEF_STRING);
      row.put("casritmov_mastro",Globs.DEF_INT);
      row.put("casritmov_conto",Globs.DEF_INT);
      row.put("casritmov_sottoconto",Globs.DEF_INT);
      row.put("casritmov_doccode",Globs.DEF_STRING);
      row.put("casritmov_docdate",Globs.DEF_STRING);
      row.put("casritmov_docnum",Globs.DEF_INT);
      row.put("casritmov_docgroup",Globs.DEF_STRING);
      row.put("casritmov_clifortype",Globs.DEF_INT);
      row.put("casritmov_cliforcode",Globs.DEF_INT);
      row.put("casritmov_noteriga",Globs.DEF_STRING);
      
      row.put("OLDROW",new Boolean(false)); // Indica se row deve essere salvata in update
      
      // campi aggiunti
      if (values != null && !values.isEmpty())
        for (Map.Entry<String, Object> entry : values.entrySet())
          row.put(entry.getKey(),entry.getValue());
      
      if (casrittab != null) {
        // Editing an existing row (numrow set, insert false) starts from the row already in the
        // list and changes it in place. Its extra fields survive, while the defaults and values
        // built above are dropped.
        if (numrow != null && !insert)
          row=vett.get(numrow);
        
        row.put("casritmov_typemov",casrittab.getInt("casrittab_type"));
        row.put("casritmov_code",casrittab.getString("casrittab_code"));
        row.put("casritmov_desc",casrittab.getString("casrittab_descript"));
        row.put("casritmov_ftelcode",casrittab.getString("casrittab_ftelcode"));
        
        // imponib
        row.put("casritmov_percimp",casrittab.getDouble("casrittab_percimpdef"));
        // Example: imponibile_casrit 1000 with percimpdef 40 gives 400, rounded to the accounting
        // decimals. A percentage of 0 or below, or of 100 and above, keeps the full 1000.
        row.put("casritmov_imponib",values.getDouble("imponibile_casrit"));
        if (casrittab.getDouble("casrittab_percimpdef") > 0) {
          // calcola percentuale
          if (casrittab.getDouble("casrittab_percimpdef") < 100)
            row.put("casritmov_imponib",Globs.DoubleRound((values.getDouble("imponibile_casrit")*casrittab.getDouble("casrittab_percimpdef"))/100,Main.gv.decconto));
        }
        
        row.put("casritmov_aliqimp",casrittab.getDouble("casrittab_aliqimpdef"));
        
        // calcola importo - imponibile * (aliquota/100)
        if (!row.getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) && !row.getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE)) {
          // Example: imponib 400 with aliqimp 20 gives importo 80. If either value still holds its
          // default, importo keeps its current value.
          row.put("casritmov_importo",Globs.DoubleRound((row.getDouble("casritmov_imponib")*row.getDouble("casritmov_aliqimp"))/100,Main.gv.decconto));
        }
        
        // Only a type 0 row gets the payment cause, and only a type 1 row gets the VAT code and
        // coderitacc; any other type gets neither.
        if (row.getInt("casritmov_typemov").equals(0)) {
          // ritenute
          row.put("casritmov_causpagrit",casrittab.getString("casrittab_causpagrit"));
        }
        else if (row.getInt("casritmov_typemov").equals(1)) {
          // casse
          // mette aliq iva nella riga
          row.put("casritmov_aliqiva",casrittab.getString("casrittab_aliqivadef"));
          row.put("casritmov_coderitacc",casrittab.getString("casrittab_coderitacc"));
        }
        
        row.put("casritmov_mastro",casrittab.getInt("casrittab_contrpar_mm"));
        row.put("casritmov_conto",casrittab.getInt("casrittab_contrpar_cc"));
        row.put("casritmov_sottoconto",casrittab.getInt("casrittab_contrpar_ss"));
        // The description is reset here and is filled from the chart of accounts only when all
        // three account parts are set; otherwise it stays at the default.
        row.put("casritmov_sottoconto_desc",Globs.DEF_STRING);
        
        if (!row.getInt("casritmov_mastro").equals(Globs.DEF_INT) && !row.getInt("casritmov_conto").equals(Globs.DEF_INT) && !row.getInt("casritmov_sottoconto").equals(Globs.DEF_INT)) {
          // cerco conto in piano dei conti
          ResultSet pconti=Pconti.findrecord(conn,row.getInt("casritmov_mastro"),row.getInt("casritmov_conto"),row.getInt("casritmov_sottoconto"),null);
          // The account record is closed in finally, even when reading its description fails.
          if (pconti != null) {
            try {
              row.put("casritmov_sottoconto_desc",pconti.getString("pconti_descript"));
            }
            catch (SQLException e) {
              e.printStackTrace();
            }
            finally {
              try {
                pconti.close();
              }
              catch (SQLException e) {
                e.printStackTrace();
              }
            }
          }
          else {
            // When the lookup finds nothing, a translated warning text is stored in place of a
            // description.
            if (row.getInt("casritmov_mastro").equals(Globs.DEF_INT) && row.getInt("casritmov_conto").equals(Globs.DEF_INT) && row.getInt("casritmov_sottoconto").equals(Globs.DEF_INT))
              row.put("casritmov_sottoconto_desc",Lang.traduci("Conto non specificato!"));
            else
              row.put("casritmov_sottoconto_desc",Lang.traduci("Conto non valido o inesistente!"));
            
            // conto non esistente
          }
        }
      } // fine if (casrittab != null)
      
      // Appending (numrow null) and inserting both check the cap first. Replacing leaves the size
      // unchanged, so it skips the check, but numrow must then be a valid index.
      if (numrow == null) {
        if (vett.size() >= MAX_CASRIT_ROWS) {
          Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",JOptionPane.WARNING_MESSAGE);
          return null;
        }
        vett.add(row);
        numrow=vett.size()-1;
      }
      else {
        // Insert accepts numrow from 0 up to size, where size means append at the end. Example:
        // numrow 2 in a 5-row list puts the new row at index 2 and moves the old row 2 to index 3.
        if (insert && numrow != null && numrow >= 0 && numrow <= vett.size()) {
          if (vett.size() >= MAX_CASRIT_ROWS) {
            Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",JOptionPane.WARNING_MESSAGE);
            return null;
          }
          vett.add(numrow,row);
        }
        else {
          vett.set(numrow,row);  // sostituisco la riga esistente con quella modificata
        }
      }
      
      // VAT is recomputed only for the row just placed, and only when that row came from a
      // casrittab record.
      if (casrittab != null)
        calcola_iva_riga(vett,numrow);
    }
    catch (SQLException e) {
      Globs.gest_errore(context,e,true,false);
      return null;
    }
    
    return numrow;
  }
  
  /**
   * Loads stored rows from rs into vett_casrit and marks each one OLDROW true. deleterows starts a
   * new list first, and a non-empty newdate rebinds every row to that date and to newnum.
   * addimporto merges rows that share a code; loading stops at the row cap and keeps what was
   * already read.
   */
  public void add_casrit_RS(ResultSet rs,boolean deleterows,boolean addimporto,String newdate,Integer newnum) {
    if (deleterows)
      vett_casrit=new ArrayList<MyHashMap>();
    
    if (rs != null) {
      try {
        // Assumes a scrollable result set positioned on data; loading stops on the first
        // SQLException, keeping rows read so far, and the error is shown to the user.
        rs.first();
        MyHashMap row=null;
        MyHashMap oldrow=null;
        
        while (!rs.isAfterLast()) {
          row=new MyHashMap();
          row.putRowRS(rs,false);
          
          if (newdate != null && !newdate.isEmpty()) {
            row.put("casritmov_date",newdate);
            row.put("casritmov_num",newnum);
          }
          
          row.put("OLDROW",new Boolean(true)); // Indica se row deve essere salvata in update
          
          // controlla se il codice è presente già nel vettore
          Integer find=null;
          
          // Matching is by code only, against rows already in the list, including rows read
          // earlier from the same rs. The first occurrence therefore keeps all its fields except
          // importo.
          if (addimporto) {
            for (int x=0; x<vett_casrit.size(); x++) {
              if (vett_casrit.get(x).getString("casritmov_code").equals(row.getString("casritmov_code"))) {
                find=x;
                break;
              }
            }
          }
          
          if (find != null) {
            // somma importo
            oldrow=vett_casrit.get(find);
            // Only importo is summed: two rows coded "X" with 50.00 and 30.00 become one row at
            // 80.00, whose imponib and imposta are those of the first row.
            oldrow.put("casritmov_importo",Globs.DoubleRound(oldrow.getDouble("casritmov_importo")+row.getDouble("casritmov_importo"),Main.gv.decconto));
            vett_casrit.set(find,oldrow);
          }
          else {
            // A merge never counts against the cap; only a new row is refused. The method then
            // returns at once, dropping the current rs row and any later ones.
            if (vett_casrit.size() >= MAX_CASRIT_ROWS) {
              Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",JOptionPane.WARNING_MESSAGE);
              return;
            }
            // verifica che il conto sia valido
            if (!row.getInt("casritmov_mastro").equals(Globs.DEF_INT) && !row.getInt("casritmov_conto").equals(Globs.DEF_INT) && !row.getInt("casritmov_sottoconto").equals(Globs.DEF_INT)) {
              // cerco conto in piano dei conti
              ResultSet pconti=Pconti.findrecord(conn,row.getInt("casritmov_mastro"),row.getInt("casritmov_conto"),row.getInt("casritmov_sottoconto"),null);
              if (pconti != null) {
                try {
                  row.put("casritmov_sottoconto_desc",pconti.getString("pconti_descript"));
                }
                catch (SQLException e) {
                  e.printStackTrace();
                }
                finally {
                  try {
                    pconti.close();
                  }
                  catch (SQLException e) {
                    e.printStackTrace();
                  }
                }
              }
              else {
                if (row.getInt("casritmov_mastro").equals(Globs.DEF_INT) && row.getInt("casritmov_conto").equals(Globs.DEF_INT) && row.getInt("casritmov_sottoconto").equals(Globs.DEF_INT))
                  row.put("casritmov_sottoconto_desc",Lang.traduci("Conto non specificato!"));
                else
                  row.put("casritmov_sottoconto_desc",Lang.traduci("Conto non valido o inesistente!"));
              }
            }
            vett_casrit.add(row);
          }
          
          // Rows are read from the first to the last; moving past the end makes isAfterLast true
          // and ends the loop.
          rs.next();
        }
      }
      catch (SQLException e) {
        Globs.gest_errore(context,e,true,true);
      }
    }
  }
  
  /**
   * Sets the VAT percentage and tax on type 1 rows of vett: only row numrow when it is given,
   * every row when it is null. Rows of other types are left untouched.
   */
  public void calcola_iva_riga(ArrayList<MyHashMap> vett,Integer numrow) {
    MyHashMap row=null;
    int start=0;
    int end=vett.size();
    
    if (numrow != null) {
      start=numrow;
      end=start+1;
    }
    
    for (int count=start; count<end; count++) {
      row=vett.get(count);
      
      if (row.getInt("casritmov_typemov").equals(1)) {
        Double perciva=Globs.DEF_DOUBLE;
        
        try {
          // If no VAT record is found, or reading its percentage fails, perciva stays at the
          // default and the tax is computed from that.
          ResultSet rs_iva=Tabiva.findrecord(conn,row.getString("casritmov_aliqiva"));
          if (rs_iva != null) {
            perciva=rs_iva.getDouble("tabiva_percaliq");
            rs_iva.close();
          }
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        
        // Tax is rounded to 2 decimals, not to the accounting decimals used for importo; for
        // example, importo 80 at 22 percent gives 17.60.
        row.put("casritmov_perciva",Globs.DoubleRound(perciva,2));
        // imposta
        row.put("casritmov_imposta",Globs.DoubleRound((row.getDouble("casritmov_importo")*perciva)/100,2));
        
        vett.set(count,row);
      }
    }
  }
  
  /**
   * Deletes every casritmov row with the given registration date and number, the date converted to
   * the database format used in the key. It returns false and shows an error box when the date or
   * number check fails or when the delete fails.
   */
  public static boolean annulla_movimenti(Connection conn,Component context,String progname,String regdate,Integer regnum) {
    
    if (Globs.checkNullEmptyDate(regdate)) {
      Globs.mexbox(context,"Errore","Data registrazione non valida, impossibile cancellare i movimenti delle ritenute d'acconto / casse previdenziali!",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    if (Globs.checkNullZero(regnum)) {
      Globs.mexbox(context,"Errore","Numero registrazione non valido, impossibile cancellare i movimenti delle ritenute d'acconto / casse previdenziali!",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    // Cancella movimenti registazione
    DatabaseActions tab=new DatabaseActions(context,conn,"casritmov",progname);
    tab.where=new MyHashMap();
    tab.where.put("casritmov_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regdate));
    tab.where.put("casritmov_num",regnum);
    
    if (!tab.delete()) {
      Globs.mexbox(context,"Errore","Errore cancellazione movimenti delle ritenute d'acconto / casse previdenziali!",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Replaces the stored rows of a registration with vett_casrit: it deletes them first, then
   * inserts one row per list entry, so a null or empty list just clears the registration. It
   * returns false at the first failure, and rows inserted before that failure are not removed
   * here.
   */
  public boolean scrivi_movimenti(Connection conn,Component context,String progname,String regdate,Integer regnum,MyHashMap values) {
    boolean ret=true;
    // Elimina movimenti esistenti
    if (!annulla_movimenti(conn,context,progname,regdate,regnum))
      return false;
    
    if (vett_casrit == null || vett_casrit.size() == 0)
      return true;
    
    // One DatabaseActions object is reused for every insert. Each pass puts the same set of keys
    // into values and where, so every field written belongs to the current row.
    DatabaseActions tab=new DatabaseActions(context,conn,"casritmov",progname);
    
    for (int riga=0; riga<vett_casrit.size(); riga++) {
      MyHashMap row=null;
      
      row=vett_casrit.get(riga);
      
      // The registration date and number come from the arguments, not from the row, so a row
      // loaded under another date is written under this registration.
      tab.values.put("casritmov_date",Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,regdate));
      tab.values.put("casritmov_num",regnum);
      // Line numbers are rebuilt from list position, 1 for the first entry, whatever riga the row
      // held before.
      tab.values.put("casritmov_riga",riga + 1);
      tab.values.put("casritmov_typemov",row.getInt("casritmov_typemov"));
      tab.values.put("casritmov_code",row.getString("casritmov_code"));
      tab.values.put("casritmov_desc",row.getString("casritmov_desc"));
      tab.values.put("casritmov_ftelcode",row.getString("casritmov_ftelcode"));
      tab.values.put("casritmov_imponib",row.getDouble("casritmov_imponib"));
      tab.values.put("casritmov_percimp",row.getDouble("casritmov_percimp"));
      tab.values.put("casritmov_aliqimp",row.getDouble("casritmov_aliqimp"));
      tab.values.put("casritmov_importo",row.getDouble("casritmov_importo"));
      tab.values.put("casritmov_aliqiva",row.getString("casritmov_aliqiva"));
      tab.values.put("casritmov_perciva",row.getDouble("casritmov_perciva"));
      tab.values.put("casritmov_imposta",row.getDouble("casritmov_imposta"));
      tab.values.put("casritmov_coderitacc",row.getString("casritmov_coderitacc"));
      tab.values.put("casritmov_causpagrit",row.getString("casritmov_causpagrit"));
      tab.values.put("casritmov_mastro",row.getInt("casritmov_mastro"));
      tab.values.put("casritmov_conto",row.getInt("casritmov_conto"));
      tab.values.put("casritmov_sottoconto",row.getInt("casritmov_sottoconto"));
      tab.values.put("casritmov_doccode",row.getString("casritmov_doccode"));
      // The document date is passed through getDateDB, while the registration date goes through
      // convdate.
      tab.values.put("casritmov_docdate",row.getDateDB("casritmov_docdate"));
      tab.values.put("casritmov_docnum",row.getInt("casritmov_docnum"));
      tab.values.put("casritmov_docgroup",row.getString("casritmov_docgroup"));
      tab.values.put("casritmov_clifortype",row.getInt("casritmov_clifortype"));
      tab.values.put("casritmov_cliforcode",row.getInt("casritmov_cliforcode"));
      tab.values.put("casritmov_noteriga",row.getString("casritmov_noteriga"));
      
      tab.where.put("casritmov_date",tab.values.getString("casritmov_date"));
      tab.where.put("casritmov_num",tab.values.getInt("casritmov_num"));
      tab.where.put("casritmov_riga",tab.values.getInt("casritmov_riga"));
      
      ret=tab.insert(Globs.DB_INS);
      
      // The message names the failing line and code, labelled as a cassa for type 1 and as a
      // ritenuta for any other type.
      if (!ret) {
        String strtype="Ritenuta d'acconto ";
        if (row.getInt("casritmov_typemov").equals(1))
          strtype="Cassa previdenziale ";
        
        Globs.mexbox(context,"Errore","Errore salvataggio riga "+tab.values.getInt("casritmov_riga")+"!\n\n"+strtype+"\""+tab.values.getString("casritmov_code")+"\"\n\n",JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    
    return true;
  }
  
}
