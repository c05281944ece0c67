/*
 * Describes the customer/supplier group table and wires it to form components. findrecord looks a
 * group up by code, and findrecord_obj uses it to show the group's description in a label beside a
 * code field. btnrecord_obj hooks a button so it opens the lista dialog, optionally bounded by a
 * second code field, and copies the chosen code and description back into the form.
 */
package program.db.aziendali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/* Tipo DB : AZIENDA */
/* Gruppi Clienti/Fornitori */
public class Grpclifor
{
  public static int DB_TYPE = Database.DBAZI;  
  
  public static final String TABLE = "grpclifor";
  public static final String CODE = TABLE+"_code";                // Codice del Gruppo Clienti/Fornitori
  public static final String DESCRIPT = TABLE+"_descript";        // Descrizione del Gruppo
  public static final String NOTE = TABLE+"_note";                // Campo Note
  
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
          + CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          + DESCRIPT+" VARCHAR(128) DEFAULT '', "
          + NOTE+" VARCHAR(256) DEFAULT '', "          
          + "PRIMARY KEY ("+CODE+")"
    + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * The code index is named after the table with a _keys suffix rather than after its column.
   */
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
          + "ADD INDEX "+TABLE+"_keys ("+CODE+"), "
          + "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";

  /**
   * With closeOnCompletion the statement closes itself once the returned result set is closed, so
   * callers only close the result set. Null means the connection is unusable, no row was found, or
   * SQL failed.
   */
  public static ResultSet findrecord(Connection conn, String code)
  {
    ResultSet rs = null;
    try
    {
      if (conn == null || conn.isClosed())
        return null;
      
      String where = "";
      if (code != null)
        where += " @AND "+CODE+" = ?";
      where = where.replaceFirst("@AND", "WHERE");
      where = where.replaceAll("@AND", "AND");
      String query = "SELECT * FROM "+TABLE+where;
      
      PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.closeOnCompletion();
      int x=1;
      if (code != null)
        ps.setString(x++, code);
      rs = ps.executeQuery();
      
      // No row: the statement is closed explicitly because no result set will be handed out.
      if (rs == null || !rs.first())
      {
        ps.close();
        return null;
      }
        
    }
    catch (SQLException err) { return null; }
    
    return rs;
  }
  
  
  /**
   * The label ends showing strlbl (or empty) when the code field is blank, STR_NODATA when the
   * code has no group, or otherwise the group's description; SQL errors go to Globs.gest_errore.
   */
  public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl)
  {
    if (strlbl == null)
      strlbl = "";
    objlbl.setText(strlbl);

    try
    {
      if (!objtxt.getText().isEmpty())
      {
        ResultSet grpclifor = Grpclifor.findrecord(conn, objtxt.getText());
        // Set before the check so a failed lookup leaves this text rather than strlbl.
        objlbl.setText(Globs.STR_NODATA);
        if (grpclifor != null)
        {
          objlbl.setText(grpclifor.getString(Grpclifor.DESCRIPT));
          grpclifor.close();
        }
      }
    }
    catch (SQLException e) { Globs.gest_errore(null,e, true, false); }
  }

  /**
   * Existing listeners are removed first, so calling this again on the same button replaces the
   * action instead of opening several dialogs per click.
   */
  public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, MyTextField objtxt1, MyTextField objtxt2, Integer filter, MyLabel objlbl)
  {
      ActionListener[] al = objbtn.getActionListeners();
    for (int x=0; x<al.length; x++)
      objbtn.removeActionListener(al[x]);
    objbtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (objtxt1 == null)
          return;
        objtxt1.requestFocusInWindow();

        ListParams lp = null;
        // filter 0 makes objtxt2 an upper bound (codes <= its text) and any other value a lower
        // bound; a hidden or empty objtxt2, or a null filter, adds no bound. Example: objtxt2
        // 'G50' with filter 1 lists G50 and above.
        if (objtxt1 != null && objtxt2 != null && filter != null)
        {
          lp = new ListParams(TABLE);
          if (objtxt2.isVisible() && ! objtxt2.getText().isEmpty())
          {
            if (filter.equals(0))
              lp.WHERE = " @AND "+Grpclifor.CODE+" <= '"+sqlText(objtxt2.getText())+"'";
            else
              lp.WHERE = " @AND "+Grpclifor.CODE+" >= '"+sqlText(objtxt2.getText())+"'";
          }
        }

        java.util.HashMap<String,String> valoresel = Grpclifor.lista(conn, progname, "Lista Gruppi Clienti/Fornitori", lp);

        // An empty map or an empty code means nothing was chosen, and the form is left unchanged.
        if (valoresel.size() != 0 && !valoresel.get(Grpclifor.CODE).isEmpty())
        {
          objtxt1.setText(valoresel.get(Grpclifor.CODE));
          objlbl.setText(valoresel.get(Grpclifor.DESCRIPT));
        }
      }
    });
  }

  public static java.util.HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp)
  {
    if (lp == null)
      lp = new ListParams(TABLE);
    if (titolo != null)
      lp.TITOLO = titolo;

    return Popup_Lista.showDialog(conn, progname, TABLE, lp);
  }

  /**
   * Escapes backslashes and quotes for the range text inlined in the WHERE above.
   */
  private static String sqlText(String s)
  {
    return s.replace("\\", "\\\\").replace("'", "''");
  }
}
