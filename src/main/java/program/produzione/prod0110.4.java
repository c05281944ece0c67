package program.produzione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Prodtes;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class prod0110 extends Application
{
 public  Connection conn = null;
 public  Prod_Form baseform = null;
 private  static int NUMFASE = 1;
 private MyTableInput table_corpo = null;
 private MyTableCorpoModel table_corpo_model = null;
 public  MyTableInputColumns table_corpo_model_col = null;

 private MyTextField cell_codepro = null;
 private MyTextArea cell_descpro = null;
 private Gest_Table gest_table = null;
 public  Gest_Prod gestprod = null;

 // Doubles single quotes so the value stays inside an SQL string literal
 private static String quoteSqlText(Object value)
 {
  return (value == null) ? null : String.valueOf(value).replace("'", "''");
 }

 // Handles the buttons of the production lot form's toolbar
 private class TBListener implements ActionListener
 {
  public void actionPerformed(ActionEvent event)
  {
   // Any cell still being edited is committed first, so the action sees the typed value rather
   // than the one held before editing.
   if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();

   if ((event.getSource() == baseform.getToolBar().btntb_nuovo)    ||
	   (event.getSource() == baseform.getToolBar().btntb_modifica) ||
	   (event.getSource() == baseform.getToolBar().btntb_duplica))
   {
	int typeoper = Globs.MODE_NEW;
	MyHashMap keys = null;
	// Only a modify passes the current key (open date, lot number, phase) to checkRequisiti; new
	// and duplicate pass null keys.
	if (event.getSource() == baseform.getToolBar().btntb_modifica)
	{
     typeoper = Globs.MODE_MOD;
     keys = new MyHashMap();
     keys.put("prodtes_dtlottoapert",((MyTextField)txt_vett.get("prodtes_dtlottoapert")).getDateDB());
     keys.put("prodtes_numlotto",((MyTextField)txt_vett.get("prodtes_numlotto")).getText());
     // The phase is always NUMFASE for this form, so every key and filter here targets phase 1.
     keys.put("prodtes_numfase",Integer.valueOf(NUMFASE));
	}
	// When the requirement check fails, the toolbar action is not run at all.
	if (gestprod.checkRequisiti(keys, typeoper, true) == false) return;

    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
   else if (event.getSource() == baseform.getToolBar().btntb_delete)
   {
    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
   else if (event.getSource() == baseform.getToolBar().btntb_fattddt)
   {
    // Without insert rights the function is refused; with them it is refused only while the form
    // is open in modify mode.
    if (gl.inserimento == false)
    {
     Globs.mexbox(context, "Accesso Negato",
                  "L'utente non è autorizzato ad eseguire questa operazione.",
                  2);
     return;
    }
    else
    {
     if (baseform.getOpenMode() == Globs.MODE_MOD)
     {
      Globs.mexbox(context, "Informazione",
                   "Salvare il documento prima di eseguire questa funzione!",
                   1);
      return;
     }
    }
   }
   else if ((event.getSource() == baseform.getToolBar().btntb_preview) ||
            (event.getSource() == baseform.getToolBar().btntb_print)   ||
            (event.getSource() == baseform.getToolBar().btntb_genpdf))
   {
    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
   else if ((event.getSource() == baseform.getToolBar().btntb_nuovo_pers) ||
            (event.getSource() == baseform.getToolBar().btntb_duplica_pers))
   {
    ((MyTextField)txt_vett.get("prodtes_dtlottoapert")).setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true));
    // A date passed in the launch parameters overrides the current date just set, unless it is
    // null or empty.
    String tmpdate = Gest_Lancio.getTmpFixValue(gl.tmpkeys, "prodtes_dtlottoapert", Gest_Lancio.PAR_VALUE);
    if (Globs.checkNullEmptyDate(tmpdate) == false) ((MyTextField)txt_vett.get("prodtes_dtlottoapert")).setMyText(tmpdate);

    // The lot code is generated after the date is final, since the date is set first.
    genLottoCode();

    ((MyTextField)txt_vett.get("prodtes_numfase")).setMyText(String.valueOf(NUMFASE));
   }
   else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers)
   {
    settaPredef();
   }
   else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers)
   {
    // With no row selected nothing happens; a selected row with no data frees the record lock and
    // returns the fields to view mode.
    if (baseform.getTable().getSelectedRow() == -1) return;
    MyHashMap rowsel = baseform.gest_table.getModel().getRowAt(baseform.getTable().getSelectedRow());
    if (rowsel == null)
    {
     Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
     settacampi(Globs.MODE_VIS, true);
     return;
    }
   }
   else if (event.getSource() == baseform.getToolBar().btntb_progext)
   {
    int row = -1;
    int col = -1;
    // Row and column are read only when the table has focus; otherwise they stay -1 and the table
    // column checks below are never reached.
    if (getCompFocus().getClass() == MyTableInput.class)
    {
     row = ((MyTableInput)getCompFocus()).getSelectedRow();
     col = table_corpo_model_col.convColIndexMod(((MyTableInput)getCompFocus()).getSelectedColumn());
    }

    if (getCompFocus() == txt_vett.get("prodtes_procode"))
    {
     MyClassLoader.execPrg(context, "prod0060", "", Gest_Lancio.VISMODE_DLG);
    }
    else if ((getCompFocus().getClass() == MyTableInput.class) &&
             (getCompFocus() == table_corpo) &&
             (table_corpo_model.getColName(col).equals("prodmov_procode")))
    {
     MyClassLoader.execPrg(context, "ges0400",
                           Gest_Lancio.PAR_TMPKEYS+"="+"anapro_code"+"="+table_corpo_model.getValueAt(row, col), Gest_Lancio.VISMODE_DLG);
    }
    else if (getCompFocus() == cell_codepro)
    {
     MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
    }
    else if (((getCompFocus().getClass() == MyTableInput.class) &&
              (getCompFocus() == table_corpo) &&
              (table_corpo_model.getColName(col).equals("prodmov_prodesc"))) ||
             (getCompFocus() == cell_descpro))
    {
     MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
    }

    // Focus goes back to the field that launched the program; a table keeps its own focus
    // handling.
    if (getCompFocus().getClass() != MyTableInput.class) getCompFocus().requestFocusInWindow();
   }
   else if (event.getSource() == baseform.getToolBar().btntb_findlist)
   {
    HashMap<String,String> valoresel = Prodtes.lista(conn, gl.applic, "Lista Lotti di Produzione", null, null);
    // An empty map means the list was closed without a choice; the current filter and query are
    // then left untouched.
    if (valoresel.size() != 0)
    {
     // The list dialog's values go into the filter text, so the two text keys pass through
     // quoteSqlText; the phase number is inserted unquoted, as a numeric comparison.
     gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteSqlText(valoresel.get("prodtes_dtlottoapert"))+"'"+
                            " @AND "+"prodtes_numlotto"+" = '"+quoteSqlText(valoresel.get("prodtes_numlotto"))+"'"+
                            " @AND "+"prodtes_numfase"+" = "+valoresel.get("prodtes_numfase");

     gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
    }
   }
   else if (event.getSource() == baseform.getToolBar().btntb_salva_ok)
   {
    // The count and filter change only after a new or duplicated record is saved, so the list
    // reloads on exactly that record's key; a plain modify save skips this block.
    if ((baseform.getToolBar().check_nuovo) ||
        (baseform.getToolBar().check_duplica))
    {
     // countRecords may be null, in which case no count is kept and nothing is incremented.
     if (gest_table.countRecords != null) gest_table.countRecords++;

     // The list update task is paused while the filter is replaced and the query runs; it is
     // resumed below on every save path, including when this block is skipped.
     gest_table.task_updlist.setPause(true);
     gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteSqlText(((MyTextField)txt_vett.get("prodtes_dtlottoapert")).getDateDB())+"'"+
                            " @AND "+"prodtes_numlotto"+" = '"+quoteSqlText(((MyTextField)txt_vett.get("prodtes_numlotto")).getText())+"'"+
                            " @AND "+"prodtes_numfase"+" = "+NUMFASE;

     gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
    }
    gest_table.task_updlist.setPause(false);
   }
   else
   {
    // Any other button falls through to the toolbar's default handling.
    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
  }
 }

}
