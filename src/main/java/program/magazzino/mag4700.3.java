package program.magazzino;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Filter;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

// -------------------------------------------------------------------------------------------------

public class mag4700 extends Application {

  public Connection conn = null;
  
  private int ROW_POSITION = 0;
  private int ROW_LIMIT = 100;
  private int ROW_TOTAL = 0;
  
  private MyTableInput tableins = null;
  private MyTableInputModel tableins_model = null;
  
  private MyTextField txt_ricerca = null;
  private MyComboBox cmb_typeric = null;
  private MyComboBox cmb_ricerca = null;
  private MyComboBox cmb_orderby = null;
  
  public Pers_Form baseform = null;
  
  /**
   * Doubles single quotes so the value can go inside a '...' SQL literal. Example: O'Neil becomes
   * O''Neil. A null value throws NullPointerException.
   */
  private static String quoteSql(String value) {
    return value.replace("'","''");
  }
  
  /**
   * Builds the stock list query from the form filters, runs it on a separate thread that the user
   * can cancel, and fills tableins_model with the computed columns. It returns a Globs RET_* code,
   * or the search marker.
   */
  class TaskLista extends SwingWorker<Object,Object> {
    private String query = "";
    private String ret = Globs.RET_OK;
    private DatabaseActions tab = null;
    private ResultSet rs = null;
    private Statement st = null;

    @Override
    protected String doInBackground(){

      try {
        setMessage(1,"Esecuzione query...");
        
        final String table = "giacen";
              
        /* join */
        String join = " LEFT JOIN anapro ON anapro_code = giacen_codepro";
        
        /* where */
        String where = Globs.DEF_STRING;
        // An empty deposit code adds no condition here, but the query is rejected further down
        // before it runs.
        if (!((MyTextField)txt_vett.get("giacen_codedep")).getText().isEmpty())
          where = where.concat(" @AND giacen_codedep = '"+quoteSql(((MyTextField)txt_vett.get("giacen_codedep")).getText())+"'");
        where = where.concat(" @AND anapro_obsoleto = 0");
        where = where.concat(" @AND anapro_giacen = 0");
        where = where.concat(" @AND (anapro_fornabit_1 <> 0 OR anapro_fornabit_2 <> 0)");

        String popfilter = Globs.DEF_STRING;
        // Range fields are applied only when they are visible and filled in. A popup filter on the
        // same column is then added as well, so both constraints must hold.
        if (((MyTextField)txt_vett.get("catpro_1_iniz")).isVisible() && !((MyTextField)txt_vett.get("catpro_1_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_categ_1 >= '"+quoteSql(((MyTextField)txt_vett.get("catpro_1_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("catpro_1_fine")).isVisible() && !((MyTextField)txt_vett.get("catpro_1_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_categ_1 <= '"+quoteSql(((MyTextField)txt_vett.get("catpro_1_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("catpro_1_lis")).getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (((MyTextField)txt_vett.get("catpro_2_iniz")).isVisible() && !((MyTextField)txt_vett.get("catpro_2_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_categ_2 >= '"+quoteSql(((MyTextField)txt_vett.get("catpro_2_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("catpro_2_fine")).isVisible() && !((MyTextField)txt_vett.get("catpro_2_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_categ_2 <= '"+quoteSql(((MyTextField)txt_vett.get("catpro_2_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("catpro_2_lis")).getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);

        if (((MyTextField)txt_vett.get("catpro_3_iniz")).isVisible() && !((MyTextField)txt_vett.get("catpro_3_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_categ_3 >= '"+quoteSql(((MyTextField)txt_vett.get("catpro_3_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("catpro_3_fine")).isVisible() && !((MyTextField)txt_vett.get("catpro_3_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_categ_3 <= '"+quoteSql(((MyTextField)txt_vett.get("catpro_3_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("catpro_3_lis")).getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (((MyTextField)txt_vett.get("gruppo_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("gruppo_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_gruppo >= '"+quoteSql(((MyTextField)txt_vett.get("gruppo_pro_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("gruppo_pro_fine")).isVisible() && !((MyTextField)txt_vett.get("gruppo_pro_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_gruppo <= '"+quoteSql(((MyTextField)txt_vett.get("gruppo_pro_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("gruppo_pro_lis")).getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        // These supplier codes are quoted as strings even though their popup filter uses
        // TYPECOL_INT, so the comparison depends on the database converting the types.
        if (((MyTextField)txt_vett.get("fornabit_1_iniz")).isVisible() && !((MyTextField)txt_vett.get("fornabit_1_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_1 >= '"+quoteSql(((MyTextField)txt_vett.get("fornabit_1_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("fornabit_1_fine")).isVisible() && !((MyTextField)txt_vett.get("fornabit_1_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_1 <= '"+quoteSql(((MyTextField)txt_vett.get("fornabit_1_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("fornabit_1_lis")).getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (((MyTextField)txt_vett.get("fornabit_2_iniz")).isVisible() && !((MyTextField)txt_vett.get("fornabit_2_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_2 >= '"+quoteSql(((MyTextField)txt_vett.get("fornabit_2_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("fornabit_2_fine")).isVisible() && !((MyTextField)txt_vett.get("fornabit_2_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_2 <= '"+quoteSql(((MyTextField)txt_vett.get("fornabit_2_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("fornabit_2_lis")).getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (((MyTextField)txt_vett.get("sconto_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("sconto_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_sconto >= '"+quoteSql(((MyTextField)txt_vett.get("sconto_pro_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("sconto_pro_fine")).isVisible() && !((MyTextField)txt_vett.get("sconto_pro_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_sconto <= '"+quoteSql(((MyTextField)txt_vett.get("sconto_pro_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("sconto_pro_lis")).getFilterWhere("tabscon_codepro","anapro_sconto",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (((MyTextField)txt_vett.get("provv_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("provv_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_tabprovv >= '"+quoteSql(((MyTextField)txt_vett.get("provv_pro_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("provv_pro_fine")).isVisible() && !((MyTextField)txt_vett.get("provv_pro_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_tabprovv <= '"+quoteSql(((MyTextField)txt_vett.get("provv_pro_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("provv_pro_lis")).getFilterWhere("tabprovv_codepro","anapro_tabprovv",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);

        if (((MyTextField)txt_vett.get("codiva_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("codiva_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_iva >= '"+quoteSql(((MyTextField)txt_vett.get("codiva_pro_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("codiva_pro_fine")).isVisible() && !((MyTextField)txt_vett.get("codiva_pro_fine")).getText().isEmpty())
          where = where.concat(" @AND anapro_iva <= '"+quoteSql(((MyTextField)txt_vett.get("codiva_pro_fine")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("codiva_pro_lis")).getFilterWhere("tabiva_code","anapro_iva",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (((MyTextField)txt_vett.get("marca_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("marca_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_marca = '"+quoteSql(((MyTextField)txt_vett.get("marca_pro_iniz")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("marca_pro_iniz_lis")).getFilterWhere("tabmarca_code","anapro_marca",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);

        if (((MyTextField)txt_vett.get("modello_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("modello_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_modello = '"+quoteSql(((MyTextField)txt_vett.get("modello_pro_iniz")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("modello_pro_iniz_lis")).getFilterWhere("tabmodello_code","anapro_modello",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (((MyTextField)txt_vett.get("taglia_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("taglia_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_tabtaglia = '"+quoteSql(((MyTextField)txt_vett.get("taglia_pro_iniz")).getText())+"'");
        if (((MyTextField)txt_vett.get("colore_pro_iniz")).isVisible() && !((MyTextField)txt_vett.get("colore_pro_iniz")).getText().isEmpty())
          where = where.concat(" @AND anapro_tabcolore = '"+quoteSql(((MyTextField)txt_vett.get("colore_pro_iniz")).getText())+"'");
        popfilter = ((MyButton)btn_vett.get("taglia_pro_iniz_lis")).getFilterWhere("taggrp_code","anapro_tabtaglia",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        popfilter = ((MyButton)btn_vett.get("colore_pro_iniz_lis")).getFilterWhere("colgrp_code","anapro_tabcolore",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        // la ricerca
        String RICERCA = "";
        if (!txt_ricerca.getText().isEmpty()) {
          String txtricerca = txt_ricerca.getText();
          // A text such as dd/mm/yyyy is rewritten as yyyy-mm-dd so it can be compared with date
          // columns. For example, 05/03/2024 becomes 2024-03-05.
          if (txtricerca.length()==10 && (txtricerca.charAt(2)=='/' && txtricerca.charAt(5)=='/')) // è una data
            txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
          // This doubles single quotes in the same way as quoteSql. It must run after the date
          // conversion and before the text is placed inside the LIKE and > literals.
          txtricerca = txtricerca.replaceAll("'","\\'\\'");
          ArrayList<String> ric_cols = new ArrayList<String>();
          if (cmb_ricerca.getSelectedIndex() == 0) { // se deve ricercare in tutte le colonne allora costruisco l'array con tutte le colonne
            for (int x=0; x < tableins.lp.DATA_COLS.length; x++) {
              // salto la colonne calcolate
              if (tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_disponib") || tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_lastacqu") ||
                  tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_scortasic") || tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_flagorder"))
                continue;
              ric_cols.add(tableins.lp.DATA_COLS[x]);
            }
          }
          else { // altrimenti prendo solo la colonna della combo selezionata
            // Index 0 of cmb_ricerca means all columns, so combo index n maps to DATA_COLS[n-1].
            ric_cols.add(tableins.lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
          }
          // colonna calcolata: ricerca fra le righe della tabella
          if (ric_cols.size() == 1 && (ric_cols.get(0).equalsIgnoreCase("giacen_disponib") || ric_cols.get(0).equalsIgnoreCase("giacen_lastacqu") ||
              ric_cols.get(0).equalsIgnoreCase("giacen_scortasic") || ric_cols.get(0).equalsIgnoreCase("giacen_flagorder"))) {
            // Calculated columns do not exist in the database, so the search runs over the rows
            // already loaded into the table model. The marker string is returned in place of a
            // RET_* code and tells the caller no query was run.
            tableins_model.searchText(txt_ricerca.getText(),ric_cols.get(0));
            return "##RICERCAVETT##";
          }
          if (cmb_typeric.getSelectedIndex() == 0) { // LIKE
            RICERCA = RICERCA+" @AND (";
            for (int x=0; x < ric_cols.size(); x++) {
              if (x == (ric_cols.size()-1))
                RICERCA = RICERCA+ric_cols.get(x)+" LIKE '%"+txtricerca+"%')";
              else
                RICERCA = RICERCA+ric_cols.get(x)+" LIKE '%"+txtricerca+"%' OR ";
            }
          }
          else if (cmb_typeric.getSelectedIndex() == 1) {  // MAGGIORE DI
            RICERCA = RICERCA+" @AND (";
            for (int x=0; x < ric_cols.size(); x++) {
              if (x == (ric_cols.size()-1))
                RICERCA = RICERCA+ric_cols.get(x)+" > '"+txtricerca+"')";
              else
                RICERCA = RICERCA+ric_cols.get(x)+" > '"+txtricerca+"' OR ";
            }
          }
        }
        where = where.concat(RICERCA);
        
        where = where.replaceFirst("@AND","WHERE");
        where = where.replaceAll("@AND","AND"); // altri inutili
        
        // SELECT COUNT
        final String count = ", (SELECT COUNT(*) FROM "+table+join+where+") AS totcount";
        
        // order by
        String orderby = " ORDER BY giacen_codepro ASC,giacen_codetag ASC,giacen_codecol ASC";
        if (cmb_orderby.getSelectedIndex() == 1)
          orderby = " ORDER BY anapro_descript ASC,giacen_codetag ASC,giacen_codecol ASC";
        
        // limit
        String limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;
        
        // The table is emptied before the deposit and date checks below, so a failed validation
        // still leaves an empty table.
        tableins_model.delAllRow(false,false);
        
        if (((MyTextField)txt_vett.get("giacen_codedep")).getText().isEmpty()) {
          Globs.mexbox(context,"Errore","Codice deposito mancante!",JOptionPane.ERROR_MESSAGE);
          baseform.setFocus((Component)txt_vett.get("giacen_codedep"));
          return Globs.RET_ERROR;
        }

        /* date */
        if (Globs.checkNullEmptyDate(((MyTextField)txt_vett.get("dateiniz")).getDateDB()) || Globs.checkNullEmptyDate(((MyTextField)txt_vett.get("datefine")).getDateDB())) {
          Globs.mexbox(context,gl.applic,"Inserire le date di inizio e fine periodo!",JOptionPane.WARNING_MESSAGE);
          if (Globs.checkNullEmptyDate(((MyTextField)txt_vett.get("dateiniz")).getDateDB()))
            baseform.setFocus((Component)txt_vett.get("dateiniz"));
          else
            baseform.setFocus((Component)txt_vett.get("datefine"));
          return Globs.RET_ERROR;
        }
        
        query = "SELECT *"+count+" FROM "+table+join+where+orderby+limit;
        tab = new DatabaseActions(context,conn,table,gl.applic);
                
        // The query runs on its own thread so this worker can wait on join() while the cancel
        // button stays able to call cancel() on the running statement.
        Thread t = new Thread(new Runnable() {
          @Override
          public void run() {
            rs = tab.selectQuery(query);
          }
        });
        
        /* listener per il bottone dell'annullamento */
        ActionListener act;
        // Every listener left from earlier runs is removed first, so a single cancel handler is
        // bound to the current tab.
        for (ActionListener actionListeners : baseform.progress.btn_annulla.getActionListeners()) {
          act = actionListeners;
          baseform.progress.btn_annulla.removeActionListener(act);
        }
        act = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // After a cancel has been confirmed, further clicks are ignored.
            if (baseform.progress.isCancel())
              return;
            final Object[] opt = {"    Si    ","    No    "};
            int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
            if (retmsg != 0) // se ho detto di NO non annullo
              return;
            // The handler detaches itself and sets the cancel flag before cancelling the
            // statement, so the worker sees the cancel once join() returns.
            baseform.progress.btn_annulla.removeActionListener(this);
            baseform.progress.setCancel(true);
            try {
              tab.ps_query.cancel();
              ret = Globs.RET_CANCEL;
            } catch (SQLException e1) { Globs.gest_errore(null,e1,true,false); }
          }
        };
        baseform.progress.btn_annulla.addActionListener(act);
        // listener end!
  
        // start the thread in the background
        t.start();
        
        try { t.join(); }
        catch (InterruptedException e) { return Globs.RET_CANCEL; } // se ho annullato l'operazione
        
        // The cancel flag is checked after join() because a cancelled statement can still finish
        // and leave a partial or null rs.
        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        }
        
        // A null result set is treated as no data, not as an error.
        if (rs == null)
          return Globs.RET_NODATA;

        // This statement is closed in the finally block but is never used to run a query here.
        st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        
        // totale righe
        ROW_TOTAL = rs.getInt("totcount");
        // The loop stops on isAfterLast(), never on the result of next(). It relies on the result
        // set already sitting on its first row when selectQuery returns it, since totcount is read
        // before any next() call.
        while (!rs.isAfterLast()) {

          MyHashMap row = new MyHashMap();
          row.putRowRS(rs,false);

          // disponibilita
          row.put("giacen_disponib",row.getDouble("giacen_giacatt")+row.getDouble("giacen_qtaordfor")-row.getDouble("giacen_qtaimpcli"));
          // ----- STARTING ALERT ORDINE
          Double scortamin = row.getDouble("giacen_scortamin");
          // A zero or negative minimum stock is raised to 1 so the percentage below still grows as
          // availability falls. Example: scortamin 0 with disponib 8 gives 1/8*100 = 12.5, which
          // is level 1.
          if (scortamin.compareTo(Globs.DEF_DOUBLE) <= 0) // scorta minima nulla o negativa
            scortamin = 1.0; // lo accoppio a 1
          Double disponib = row.getDouble("giacen_disponib");
          // Negative availability counts as zero. Example: scortamin 10 with disponib 30 gives
          // 33.3%, which is level 2.
          if (disponib.compareTo(Globs.DEF_DOUBLE) <= 0) // disponibilità negativa considerata zero
            disponib = Globs.DEF_DOUBLE;
          // When disponib is clamped to zero, this divides a positive scortamin by 0.0, giving
          // positive infinity, so such rows always land in alert level 3.
          Double percscorta = (scortamin/disponib)*100; // calcolo la percentuale dello scorta min sulla disponibilità
          // livello di allerta: 1 sotto il 25%, 2 tra il 25% e il 50%, 3 dal 50% in su
          if (percscorta.compareTo(25.0) < 0)
            row.put("giacen_alertord",1);
          else if (percscorta.compareTo(25.0) >= 0
              && percscorta.compareTo(50.0) < 0)
            row.put("giacen_alertord",2);
          else if (percscorta.compareTo(50.0) >= 0)
            row.put("giacen_alertord",3);
          // This filter is applied client side, after the LIMIT page has been fetched. A page can
          // therefore show fewer than ROW_LIMIT rows even when ROW_TOTAL, which comes from the
          // unfiltered count, is larger.
          if (((MyComboBox)cmb_vett.get("filter_reorder")).getSelectedIndex() > 0)
            if (!row.getInt("giacen_alertord").equals(((MyComboBox)cmb_vett.get("filter_reorder")).getSelectedIndex())) {
              // The cursor must be advanced before continue; without it the loop would keep
              // reading the same row forever.
              rs.next();
              continue;
            }
          // ----- ENDING ALERT ORDINE
          
          // ultimo acquisto
          String giacen_lastacqu = "<html>Dati non<br>disponibili</html>";
          // When getLastAcq returns null, the placeholder text set just above is kept.
          MyHashMap dati = getLastAcq(row);
          if (dati != null) {
            giacen_lastacqu = "<html><p style=\"font-size:90%;\">"+dati.getDateVIS("movmag_date")+" - "+Globs.convDouble(dati.getDouble("movmag_quantita"),"###,##0.00##",false)+
                             " - "+Globs.convDouble(dati.getDouble("movmag_preznettiva"),"###,##0.00##",false)+"\u20ac"+"<br>"+
                             "Forn.: "+dati.getString("clifor_ragsoc")+"</p>"+"</html>";
          }
          row.put("giacen_lastacqu",giacen_lastacqu);

          // flag ordine
          row.put("giacen_flagorder",false);

          // valori dai movimenti di magazzino
          setMovmagValues(row);

          // mantengo i valori delle righe già selezionate
          int index_sel = tableins_model.findRowSel(row);
          // The order quantity and the order flag from a row already selected in the table carry
          // over to the reloaded row, so the user's choices survive a requery or a page change.
          if (index_sel != -1) {
            row.put("giacen_lottoecon",tableins_model.getRowAt(index_sel,true).getDouble("giacen_lottoecon"));
            row.put("giacen_flagorder",tableins_model.getRowAt(index_sel,true).getBoolean("giacen_flagorder"));
          }
          
          tableins_model.addRow(row,false,false);
          rs.next();
        }
        
        // A cancel that arrives while rows are being read discards the result, even though some
        // rows have already been added to the model.
        if (baseform.progress.isCancel())
          return Globs.RET_CANCEL;

        // When every fetched row was skipped by the reorder filter, the result is reported as no
        // data.
        if (tableins_model.getRowCount() == 0)
          return Globs.RET_NODATA;
      }
      catch (SQLException e) { Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR; }
      catch (Exception e) { Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR; }
      finally {
        // The result set and the statement are closed on every path, including the early returns
        // and the errors.
        try {
          if (rs != null)
            rs.close();
          if (st != null)
            st.close();
        } catch (SQLException e) { e.printStackTrace(); }
      }
      
      return Globs.RET_OK;
    }
  }
  
}
