/*
 * Describes the product group table and links it to form components, mirroring the
 * customer/supplier group class. findrecord fetches a group by code, and findrecord_obj shows its
 * description in a label beside a code field. btnrecord_obj makes a button open the lista dialog
 * and write the chosen code and description back.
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
/* Gruppi Prodotto */
public class Grpprod
{
  public static int DB_TYPE = Database.DBAZI;  
  
  public static final String TABLE = "grpprod";
  public static final String CODE = TABLE+"_code";                // Codice del Gruppo Prodotto
  public static final String DESCRIPT = TABLE+"_descript";        // Descrizione del Gruppo
  public static final String NOTE = TABLE+"_note";                // Campo Note
  
  /**
   * Group codes use the case-insensitive collation, so 'ab' and 'AB' collide on the primary key.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
          + CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
          + DESCRIPT+" VARCHAR(128) DEFAULT '', "
          + NOTE+" VARCHAR(256) DEFAULT '', "          
          + "PRIMARY KEY ("+CODE+")"
    + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
          + "ADD INDEX "+TABLE+"_keys ("+CODE+"), "
          + "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";

  /**
   * Returns the result set on its first row, or null; closeOnCompletion ties the statement's
   * lifetime to the result set.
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
      if (rs.first())
        return rs;
      // No row: closing the result set also closes the statement through closeOnCompletion.
      rs.close();
    }
    catch (SQLException err) {}
    
    return null;
  }
  
  /**
   * Resets the label to strlbl. For a non-empty code it then shows STR_NODATA, or on a match the
   * description, and closes the result set afterwards.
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
        ResultSet grpprod = Grpprod.findrecord(conn, objtxt.getText());
        objlbl.setText(Globs.STR_NODATA);
        if (grpprod != null)
        {
          objlbl.setText(grpprod.getString(Grpprod.DESCRIPT));
          grpprod.close();
        }
      }
    }
    catch (SQLException e) { Globs.gest_errore(null,e, true, false); }
  }

  /**
   * Removing all current listeners keeps one lookup action per button even when this is called
   * repeatedly.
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
        // With a visible, non-empty objtxt2, filter 0 lists codes up to objtxt2's text and any
        // other filter lists codes from it upward. Otherwise lp stays null and lista builds a
        // fresh ListParams.
        if (objtxt1 != null && objtxt2 != null && filter != null)
        {
          lp = new ListParams(TABLE);
          if (objtxt2.isVisible() && ! objtxt2.getText().isEmpty())
          {
            if (filter.equals(0))
              lp.WHERE = " @AND "+Grpprod.CODE+" <= '"+sqlText(objtxt2.getText())+"'";
            else
              lp.WHERE = " @AND "+Grpprod.CODE+" >= '"+sqlText(objtxt2.getText())+"'";
          }
        }

        java.util.HashMap<String,String> valoresel = Grpprod.lista(conn, progname, "Lista Gruppi Prodotti", lp);

        // Only a non-empty code from the dialog overwrites the field and label.
        if (valoresel.size() != 0 && !valoresel.get(Grpprod.CODE).isEmpty())
        {
          objtxt1.setText(valoresel.get(Grpprod.CODE));
          objlbl.setText(valoresel.get(Grpprod.DESCRIPT));
        }
      }
    });
  }


  /**
   * A null lp is replaced by a fresh one for this table, and a non-null titolo overrides its title
   * before the dialog opens.
   */
  public static java.util.HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp)
  {
    if (lp == null)
      lp = new ListParams(TABLE);
    if (titolo != null)
      lp.TITOLO = titolo;

    return Popup_Lista.showDialog(conn, progname, TABLE, lp);
  }

  /**
   * Doubles backslashes and single quotes for the bound text that btnrecord_obj inlines.
   */
  private static String sqlText(String s)
  {
    return s.replace("\\", "\\\\").replace("'", "''");
  }
}
