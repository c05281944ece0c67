/*
 * Builds a Swing filter form for listing the tabcee table: a section combo, a from/to code range
 * split into four parts, a sort order, and an advanced-search tab. When a print runs, it turns
 * those choices into a SQL query and exports the rows in the background. The constructor needs the
 * general database connection. It then builds the components into the inherited maps (initialize),
 * wires listeners (settaeventi) and applies defaults, in that order, because the listeners look
 * components up by key. setta_filtri fills the shared WHERE field, which stampa's worker reads to
 * build the query. The worker then streams the rows as text, HTML or a layout-driven document
 * through the export object.
 */
package program.contabilitue0;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.aziendali.Coordi;
import program.db.generali.Tabcee;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The component maps (lbl_vett, txt_vett, btn_vett, cmb_vett, pnl_vett and others), gl, gc and
 * context are not declared here, so they come from Application; every key used below must match
 * the key given in initialize.
 */
public class lis0010 extends Application
{
 private static final long serialVersionUID = 1L;

 private String progname="lis0010"; //nome programma
 private String tablename="tabcee"; //nome tabella
 public Connection conn=null; //connessione database

 private MyFocusListener focusListener=new MyFocusListener();
 /**
  * Rebuilt from scratch on each setta_filtri call; it holds either an empty string or a full
  * clause that already starts with the WHERE keyword.
  */
 private String WHERE; //testo della where clause

 /**
  * Full column names are the table name plus a suffix, e.g. "tabcee_sezione"; they are used both
  * in the SQL text and as keys of the maps returned by Tabcee.lista.
  */
 private String sz=tablename + "_sezione";
 private String ma=tablename + "_macroclasse";
 private String cl=tablename + "_classe";
 private String vo=tablename + "_voce";
 private String so=tablename + "_sottovoce";
 private String ds =tablename + "_descript";

 private RicAvanz ricavanz=null;

 /**
  * Index 0 makes getOrderByCol return an empty string, so no sort columns are passed to the query
  * builder.
  */
 private String[] ORDERBY_ITEMS={"Nessun Ordinamento","Codice","Descrizione"}; //primo campo è abbinato al valore di default
 /**
  * The selected index of this combo is used directly as the numeric value of the section column,
  * so item order matters; index 0 means no section filter.
  */
 public static String[] TABCEE_SEZIONE_ITEMS={"Tutte","Attivo","Passivo","Economico","Conto Ordine Attivo","Conto Ordine Passivo"}; //primo campo è abbinato al valore di default

 public Lis_Form baseform;   //form di base
 private Print_Export export;


 /**
  * If the connection is missing, the constructor shows an error and returns before initialize,
  * leaving baseform null; settacampi checks for that. gc must exist before setComponents, and
  * initialize must run before settaeventi, which reads components and the toolbar from baseform.
  */
 public lis0010(Gest_Lancio gl,String program_args)
 {
  conn=Globs.DB.CONN_DBGEN;
  if (conn==null)
  {
   Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
   return;
  }

  this.gl=gl;
  gc=new Gest_Color(gl.applic);
  initialize();
  gc.setComponents(this);
  settaeventi();
  settaPredef();
 }

 private void esempio()
 {
 }


 /**
  * Maps the sort combo to a column list: index 1 gives the five code columns in hierarchy order
  * (tabcee_sezione,tabcee_macroclasse,tabcee_classe,tabcee_voce,tabcee_sottovoce), index 2 gives
  * tabcee_descript, and index 0 or any other index gives an empty string.
  */
 public String getOrderByCol()
 {
  String col="";
  if (cmb_vett.get("printorder").getSelectedIndex()==0)
   col="";
  else
  if (cmb_vett.get("printorder").getSelectedIndex()==1)
   col=sz+","+ma+","+cl+","+vo+","+so;
   else
    if (cmb_vett.get("printorder").getSelectedIndex()==2) col=ds;
   return col;
 }
  


 /**
 * gestione dei componenti abilitati/disabliati
 */
 public void settaStato()
 {
  // Labels, text fields, buttons and combos all get the same enabled flag from
  // baseform.stato_dati; text areas, checkboxes, radios and panels are not toggled here but are
  // still handed to gl.setKeysData.
  for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
   entry.getValue().setEnabled(baseform.stato_dati);

  for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
   entry.getValue().setEnabled(baseform.stato_dati);

  for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
   entry.getValue().setEnabled(baseform.stato_dati);

  for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
   entry.getValue().setEnabled(baseform.stato_dati);

  //setta i valori per il subsetting
  gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
 }


 /**
 * settaggio di codifiche,valori esterni ai frame e decodifiche di chiavi esterne
 * @param comp se non null e' il componente che viene testato
  */
 public void settaText(Component comp)
 {
  ResultSet tabcee=null;
  try
  {
   // Runs on a full refresh (comp null) or when the component losing focus is one of the four
   // "from" code fields and its text changed. The label is cleared first, so a code with no
   // matching record leaves it empty.
   if (comp==null ||
       comp.equals(txt_vett.get("tabcee_ma_iniz")) && txt_vett.get("tabcee_ma_iniz").isTextChanged() ||
       comp.equals(txt_vett.get("tabcee_cl_iniz")) && txt_vett.get("tabcee_cl_iniz").isTextChanged() ||
       comp.equals(txt_vett.get("tabcee_vo_iniz")) && txt_vett.get("tabcee_vo_iniz").isTextChanged() ||
       comp.equals(txt_vett.get("tabcee_so_iniz")) && txt_vett.get("tabcee_so_iniz").isTextChanged())
   {
    lbl_vett.get("tabcee_code_iniz_des").setText(Globs.DEF_STRING);
    tabcee=Tabcee.findrecord(cmb_vett.get("tabcee_sezione_iniz").getSelectedIndex(),txt_vett.get("tabcee_ma_iniz").getText(),txt_vett.get("tabcee_cl_iniz").getInt(),txt_vett.get("tabcee_vo_iniz").getInt(),txt_vett.get("tabcee_so_iniz").getText());
    if (tabcee!=null)
    lbl_vett.get("tabcee_code_iniz_des").setText(tabcee.getString("tabcee_descript"));
   }

   // Same lookup for the "to" code; the section comes from the single section combo, which serves
   // both ends of the range.
   if (comp==null ||
       comp.equals(txt_vett.get("tabcee_ma_fine")) && txt_vett.get("tabcee_ma_fine").isTextChanged() ||
       comp.equals(txt_vett.get("tabcee_cl_fine")) && txt_vett.get("tabcee_cl_fine").isTextChanged() ||
       comp.equals(txt_vett.get("tabcee_vo_fine")) && txt_vett.get("tabcee_vo_fine").isTextChanged() ||
       comp.equals(txt_vett.get("tabcee_so_fine")) && txt_vett.get("tabcee_so_fine").isTextChanged())
   {
    lbl_vett.get("tabcee_code_fine_des").setText(Globs.DEF_STRING);
    tabcee=Tabcee.findrecord(cmb_vett.get("tabcee_sezione_iniz").getSelectedIndex(),txt_vett.get("tabcee_ma_fine").getText(),txt_vett.get("tabcee_cl_fine").getInt(),txt_vett.get("tabcee_vo_fine").getInt(),txt_vett.get("tabcee_so_fine").getText());
    if (tabcee!=null)
    lbl_vett.get("tabcee_code_fine_des").setText(tabcee.getString("tabcee_descript"));
   }

   if (tabcee!=null) tabcee.close();
  }
  catch (SQLException e){Globs.gest_errore(context,e,true,false);}
 }



 /**
  * Returns at once when the constructor stopped before building the form. When setOpenMode reports
  * false, only the enabled state is refreshed. Otherwise the description labels are also
  * recomputed via settaText(null).
  */
 public void settacampi(int openmode,boolean settaval)
 {
  if (baseform==null) return;

  boolean ret=baseform.setOpenMode(openmode,settaval);
  if (!ret)
  {
   settaStato();
   return;
  }
  settaStato();
  //setta a blank o reimposta i valori delle lables
  settaText(null);
 }


 /**
  * Always accepts the keys; no key checks are made.
  */
 public Boolean checkChiavi()
 {
  return true;
 }


 /**
  * stampa calls this first, so any check that returns false here stops the print before the export
  * is set up.
  */
 public Boolean checkDati()
 {
  return true;
 }



/**
 * setta i filtri della where-clause
* @param sel_filters = arraylist con i filtri da settare
* @return la stringa con i filtri selezionati
 */
 public String setta_filtri(ArrayList<String> sel_filters)
 {
  // Each filter is appended with a " @AND " placeholder; at the end the first placeholder becomes
  // WHERE and the rest become AND. Example: section index 2 and a from-code of macroclasse "A",
  // classe 1, voce 0, sottovoce "" gives " WHERE tabcee_sezione = 2 AND
  // CONCAT(tabcee_macroclasse,tabcee_classe,tabcee_voce,tabcee_sottovoce) >= 'A10'". The returned
  // string holds only the pieces whose field key appears in sel_filters; a null list returns an
  // empty string.
  String tmp_where="";
  String ret_filters="";
  WHERE="";

  if (cmb_vett.get("tabcee_sezione_iniz").getSelectedIndex()>0)
  {
   tmp_where=" @AND "+sz+" = "+cmb_vett.get("tabcee_sezione_iniz").getSelectedIndex();
   WHERE+=tmp_where;
   if (sel_filters!=null && sel_filters.contains("tabcee_sezione_iniz")) ret_filters+=tmp_where;
  }

  // The range applies only while the from panel is visible and at least one part is non-empty or
  // non-zero. The Integer parts are concatenated as plain decimal text, and the comparison against
  // CONCAT of the columns is a string comparison.
  if (pnl_vett.get("tabcee_code_iniz").isVisible() && (!txt_vett.get("tabcee_ma_iniz").getText().isEmpty() || !txt_vett.get("tabcee_cl_iniz").getInt().equals(0) || !txt_vett.get("tabcee_vo_iniz").getInt().equals(0) || !txt_vett.get("tabcee_so_iniz").getText().isEmpty()))
  {
   String tmpkey=txt_vett.get("tabcee_ma_iniz").getText()+txt_vett.get("tabcee_cl_iniz").getInt()+txt_vett.get("tabcee_vo_iniz").getInt()+txt_vett.get("tabcee_so_iniz").getText();
   // Single quotes in the key are doubled so the key stays inside the SQL string literal.
   tmp_where=" @AND CONCAT("+ma+","+cl+","+vo+","+so+") >= '"+tmpkey.replace("'","''")+"'";
   WHERE+=tmp_where;
   if (sel_filters!=null && sel_filters.contains("tabcee_ma_iniz")) ret_filters+=tmp_where;
  }

  if (pnl_vett.get("tabcee_code_fine").isVisible() && (!txt_vett.get("tabcee_ma_fine").getText().isEmpty() || !txt_vett.get("tabcee_cl_fine").getInt().equals(0) || !txt_vett.get("tabcee_vo_fine").getInt().equals(0) || !txt_vett.get("tabcee_so_fine").getText().isEmpty()))
  {
   String tmpkey=txt_vett.get("tabcee_ma_fine").getText()+txt_vett.get("tabcee_cl_fine").getInt()+txt_vett.get("tabcee_vo_fine").getInt()+txt_vett.get("tabcee_so_fine").getText();
   // Upper bound built the same way as the lower bound, using <= on the concatenated code.
   tmp_where=" @AND CONCAT("+ma+","+cl+","+vo+","+so+") <= '"+tmpkey.replace("'","''")+"'";
   WHERE+=tmp_where;
   if (sel_filters!=null && sel_filters.contains("tabcee_ma_fine")) ret_filters+=tmp_where;
  }

  // The advanced-search text is appended unchanged, so any @AND it contains is also rewritten by
  // the replacements below.
  if (ricavanz!=null && !ricavanz.getWhere().isEmpty()) WHERE=WHERE.concat(ricavanz.getWhere());

  //INTERSEZIONE CON LA POSSIBLE WHERE CLAUSE
  if (gl.fixkeys!=null)
  for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
  {
   // Each fixkeys entry maps a column name to a list of String[] pairs read at PAR_OPER and
   // PAR_VALUE; every pair adds "AND column operator 'value'". A null value is concatenated as the
   // text null inside the quotes.
   ArrayList<String[]> tmp_vett=(ArrayList<String[]>) entry.getValue();
   for(int x=0;x<tmp_vett.size();x++)
   {
    String valore=tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
    if (valore!=null) valore=valore.replace("'","''");
    WHERE=WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" "+"'"+valore+"'");
   }
  }

  // With no filters at all, WHERE stays an empty string. The pattern "@AND" has no regex
  // metacharacters, so replaceFirst and replaceAll match it literally.
  WHERE=WHERE.replaceFirst("@AND","WHERE");
  WHERE=WHERE.replaceAll("@AND","AND");
  // The returned filter text is rewritten on its own, so it also starts with WHERE whenever it is
  // not empty.
  ret_filters=ret_filters.replaceFirst("@AND","WHERE");
  ret_filters=ret_filters.replaceAll("@AND","AND");
  return ret_filters;
 }




 /**
  * definizioni actionlistener per la toolbar
 */
 private class TBListener implements ActionListener
 {
  public void actionPerformed(ActionEvent event)
  {
   // The external-program button opens ges0010 as a dialog only when focus is on one of the eight
   // code fields. Focus is given back to the focused component in every case. All other toolbar
   // buttons are passed to the toolbar's esegui with this program, its connection and its name.
   if (event.getSource()==baseform.getToolBar().btntb_progext)
   {
    if (getCompFocus()==txt_vett.get("tabcee_ma_iniz") ||
        getCompFocus()==txt_vett.get("tabcee_cl_iniz") ||
        getCompFocus()==txt_vett.get("tabcee_vo_iniz") ||
        getCompFocus()==txt_vett.get("tabcee_so_iniz") ||
        getCompFocus()==txt_vett.get("tabcee_ma_fine") ||
        getCompFocus()==txt_vett.get("tabcee_cl_fine") ||
        getCompFocus()==txt_vett.get("tabcee_vo_fine") ||
        getCompFocus()==txt_vett.get("tabcee_so_fine")) MyClassLoader.execPrg(context,"ges0010","",Gest_Lancio.VISMODE_DLG);
    getCompFocus().requestFocusInWindow();
   }
   else
   baseform.getToolBar().esegui(lis0010.this,conn,(JButton)event.getSource(),progname);
  }

 }

 public void settaeventi()
 {
  // Registers the focus listener on the data fields, so leaving a code field triggers settaText
  // for that field.
  baseform.setDatiFocus(focusListener);

  btn_vett.get("tabcee_code_iniz").addActionListener(
   new ActionListener()
   {
    public void actionPerformed(ActionEvent arg0)
    {
     // Moves focus to the sottovoce field first; the picked values are then refreshed through
     // settaText on that field.
     txt_vett.get("tabcee_so_iniz").requestFocusInWindow();
     // When the selected index equals Globs.DEF_INT, the section is passed to the list as null
     // instead of as a number.
     Integer sezione=cmb_vett.get("tabcee_sezione_iniz").getSelectedIndex();if (sezione.equals(Globs.DEF_INT)) sezione=null;
     HashMap<String,String> valoresel=Tabcee.lista(gl.applic,"Lista Struttura CEE",sezione,null,null,null,null,null);
     // An empty result map means nothing was picked, and the fields are left unchanged; otherwise
     // the four parts are copied from the map, keyed by column name.
     if (valoresel.size()!=0)
     {
      txt_vett.get("tabcee_ma_iniz").setText(valoresel.get(ma));
      txt_vett.get("tabcee_cl_iniz").setText(valoresel.get(cl));
      txt_vett.get("tabcee_vo_iniz").setMyText(valoresel.get(vo));
      txt_vett.get("tabcee_so_iniz").setMyText(valoresel.get(so));
      settaText(txt_vett.get("tabcee_so_iniz"));
     }
    }
   });

  btn_vett.get("tabcee_code_fine").addActionListener(
   new ActionListener()
   {
    public void actionPerformed(ActionEvent arg0)
    {
     // Mirror of the "from" button for the "to" range; it reads the same section combo.
     txt_vett.get("tabcee_so_fine").requestFocusInWindow();
     Integer sezione=cmb_vett.get("tabcee_sezione_iniz").getSelectedIndex();if (sezione.equals(Globs.DEF_INT)) sezione=null;
     HashMap<String,String> valoresel=Tabcee.lista(gl.applic,"Lista Struttura CEE",sezione,null,null,null,null,null);
     if (valoresel.size()!=0)
     {
      txt_vett.get("tabcee_ma_fine").setText(valoresel.get(ma));
      txt_vett.get("tabcee_cl_fine").setText(valoresel.get(cl));
      txt_vett.get("tabcee_vo_fine").setMyText(valoresel.get(vo));
      txt_vett.get("tabcee_so_fine").setMyText(valoresel.get(so));
      settaText(txt_vett.get("tabcee_so_fine"));
     }
    }
   });

  // Each of the four "from" fields is paired with the "from" list button, and each "to" field with
  // the "to" button, together with the toolbar's external-program button.
  Globs.gest_event(txt_vett.get("tabcee_ma_iniz"),btn_vett.get("tabcee_code_iniz"),baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabcee_cl_iniz"),btn_vett.get("tabcee_code_iniz"),baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabcee_vo_iniz"),btn_vett.get("tabcee_code_iniz"),baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabcee_so_iniz"),btn_vett.get("tabcee_code_iniz"),baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabcee_ma_fine"),btn_vett.get("tabcee_code_fine"),baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabcee_cl_fine"),btn_vett.get("tabcee_code_fine"),baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabcee_vo_fine"),btn_vett.get("tabcee_code_fine"),baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabcee_so_fine"),btn_vett.get("tabcee_code_fine"),baseform.getToolBar().btntb_progext);
 }

 class MyFocusListener implements FocusListener
 {
  public void focusGained(FocusEvent arg0) {}
  /**
   * settaText itself ignores any component that is not one of the eight code fields, so this can
   * be attached to every data field.
   */
  public void focusLost(FocusEvent arg0)
  {
   settaText(arg0.getComponent());
  }
 }


 /**
  * Returns false only when checkDati or the export setup fails. Otherwise it schedules the worker
  * and returns true at once, before any row is read. The real outcome reaches export.end_doc in
  * done().
  */
 public Boolean stampa(String destin)
 {

  if (!checkDati()) return false;

  //inizializza la classe di export
  export=new Print_Export(null,this.context,gl);

  if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false; //imposta alcuni standard generali
  if (!export.settaFile()) return false; //imposta alcuni parametri specifici di quel formato


  //finestra di progress
  baseform.progress.init(0,100,0,true);

  //inizio dei controlli di dati
  class MyTask extends SwingWorker<Object, Object>
  {
   /**
    * The statement is shared by the worker, the cancel listener and the query thread, so the
    * cancel listener can stop a running query.
    */
   private Statement st=null;
   private String query="";
   /**
    * Starts as RET_OK and becomes RET_CANCEL once the user confirms cancelling; doInBackground
    * returns it when the loop finishes normally.
    */
   private String ret=Globs.RET_OK;
   private MyHashMap CC_VALUES=new MyHashMap(); //puntatore ai valori fissi della conto corrente


   @Override
   protected String doInBackground() //-> siamo nel thread specifico del Task x cui avviene l'escution del plughin
   {

    try
    {
     // Called only to fill WHERE; the returned filter text is not needed here.
     setta_filtri(null);//impostazione della where clause
     ArrayList<String> fixcols=new ArrayList<String>();
     fixcols.add("*");
     String coordi_code=baseform.getToolBar().coordi_code;
     // The table comes from the layout record export.coordi_gg, all columns are selected, and
     // WHERE and the sort list from getOrderByCol are added.
     query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,getOrderByCol()); //combinazione delle query quella originale + i filtri con l'indicazione degli ordinamenti delle colonne
     System.out.println(query);

     setMessage(1,"Esecuzione Query...");
     // A scrollable cursor is required because the loop below uses first(), last(), getRow(),
     // isFirst() and isLast().
     st=conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

     //attiva l'annulla
     for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
     // Old listeners are removed first so repeated prints do not stack several cancel handlers on
     // the same button.
     baseform.progress.btn_annulla.addActionListener(
      new ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
        // Clicks after a confirmed cancel are ignored. The dialog defaults to "No" (opt[1]), and
        // only the first option, index 0, goes on to cancel.
        if (baseform.progress.isCancel()) return;

        //conferma l'annullamento
        Object[] opt = {"    Si    ", "    No    "};
        int retmsg=Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=0) return;

        baseform.progress.btn_annulla.removeActionListener(this);
        baseform.progress.setCancel(true);
        try
        {
         st.cancel();
         ret=Globs.RET_CANCEL;
        }
        catch (SQLException e1) {Globs.gest_errore(null,e1,true,false);}
       }
      });

     // The query runs on its own thread, and the worker waits for it with join; meanwhile the
     // cancel button can call st.cancel. An SQL error is reported inside that thread and does not
     // set rs_dati.
     Thread t=new Thread(new Runnable()
     {
      public void run()
      {
       try
       {
        export.rs_dati=st.executeQuery(query);
       }
       catch (SQLException e) {Globs.gest_errore(context,e,true,true);}
      }
     });

     t.start();
     t.join();

     // Checked in this order: a confirmed cancel, no result set, then an empty result where
     // first() is false.
     if (baseform.progress.isCancel()) return Globs.RET_CANCEL;     //se annullato
     if (export.rs_dati==null) return Globs.RET_NODATA;             //se non trovato alcun archivio statistico corrispondente
     if (!export.rs_dati.first()) return Globs.RET_NODATA;          //se non trovato alcun archivio statistico corrispondente


     Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
     // Layout sections are fetched by number. cc is written for every row and cr after cc on the
     // last row, cf once after the loop, and ff only to fill the header values before the first
     // fixed write.
     ResultSet coordi_cc=Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
     ResultSet coordi_cr=Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
     ResultSet coordi_cf=Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
     ResultSet coordi_ff=Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
     if (coordi_ff != null) setta_dati(coordi_ff); //assegna i valori di testata

     export.scrivi_fissi(); //scrittura della testata generale
     // Counts the rows by moving to the last one and reading its row number, resets the progress
     // bar to 0..totrecords, and then moves back to the first row.
     export.rs_dati.last();int totrecords=export.rs_dati.getRow();baseform.progress.init(0,totrecords,0,false); //conteggio generale dei record
     export.rs_dati.first(); //sposta il cursore
     ResultSetMetaData rsmd=export.rs_dati.getMetaData();

     //scorre i records
     boolean check_scrivi=false; //check su venuto fuori neanche un elemento
     // Each row is taken as part of the selection. check_scrivi records whether at least one row
     // was processed, so the result can be RET_NODATA.
     boolean scrivi_record=true; //parte sempre a true
     {
      while (!export.rs_dati.isAfterLast())
      {
       if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
       baseform.progress.setval(export.rs_dati.getRow());
       // Integer percentage: row 3 of 12 gives 3*100/12 = 25 %. totrecords is at least 1 here,
       // since first() succeeded.
       setMessage(2,new StringBuilder().append(export.rs_dati.getRow() * 100 / totrecords).append(" %").toString());
       setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);

       //condizione di appartenenza alla selezione (normalmente tutti i record, ma se ci fosse una selezione parametrica va qui)
       scrivi_record=true;
       if (scrivi_record)
       {
        check_scrivi=true; //c'e' stato almeno un elemento cpompatibile con i filtri settati
        // Three outputs follow: delimited text, HTML table rows, or, for any other PRINTYPE, the
        // layout-driven sections filled through setta_dati.
        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
        {
         // The column-name header line is written only once, before the first row, and only when
         // expcolcsv is set.
         if (export.rs_dati.isFirst() && export.expcolcsv)
         {
          //inserisce una riga di headers x ogniuna delle colonne nel caso di file CSV
          for (int x=1;x<rsmd.getColumnCount();x++)
          {
           if (rsmd.getColumnName(x)!=null) export.linetext.write(rsmd.getColumnName(x));
           // The loop writes columns 1 through getColumnCount()-1, so the separator is left out
           // after that last column.
           if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
          }
          export.linetext.newLine();
          export.linetext.flush();
         }

         for (int x=1;x<rsmd.getColumnCount();x++)
         {
          // A null value writes nothing, leaving an empty field between separators.
          if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
          if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
         }
         export.linetext.newLine();
         export.linetext.flush();
        }
        else
        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
        {
         // On the first row, a header row of column names is appended before the data row; a null
         // name or value becomes an empty cell.
         if (export.rs_dati.isFirst())
         {
          export.linehtml.append("<tr>\n");
          for (int x=1;x<rsmd.getColumnCount();x++)
          {
           if (rsmd.getColumnName(x)!=null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
           else export.linehtml.append("<td></td>\n");
          }
          export.linehtml.append("</tr>\n");
          export.linehtml.flush();
         }
         export.linehtml.append("<tr>\n");
         for (int x=1;x<rsmd.getColumnCount();x++)
         {
          if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
          else export.linehtml.append("<td></td>\n");
         }
         export.linehtml.append("</tr>\n");
         export.linehtml.flush();
        }
        else
        {
         // CC_VALUES is cleared on each row before the cc section is filled, so RIGACORPOPROG and
         // similar values reflect the current row only.
         CC_VALUES.clear(); //svuota l'array di valori delle colonne
         if (coordi_cc!=null) {setta_dati(coordi_cc); export.scrivi_ciclici(coordi_cc);} //se ci sono, scrive le colonne c/c di testata
         if (export.rs_dati.isLast()) if (coordi_cr!=null) {setta_dati(coordi_cr); export.scrivi_ciclici(coordi_cr);} //se ci sono, scrive il piede di documento
        }
       }
       // The cursor always advances, even after a branch writes nothing, so the loop ends at
       // isAfterLast().
       export.rs_dati.next(); //avanza al rs_dati successivo
      }

      //***esce dal loop
      if (!check_scrivi) return Globs.RET_NODATA;
      // The closing section is written once, after all rows. Setting lastpage before the second
      // scrivi_fissi call marks that call as the final page, while the first call before the loop
      // wrote the opening fixed parts.
      if (coordi_cf!=null) {setta_dati(coordi_cf); export.scrivi_ciclici(coordi_cf);}
      export.lastpage=true;
      export.scrivi_fissi();
     }
    }
    catch (SQLException e) {Globs.gest_errore(context,e,true,false); return Globs.RET_ERROR;}
    catch (IOException e) {Globs.gest_errore(context,e,true,false); return Globs.RET_ERROR;}
    catch (InterruptedException e) {Globs.gest_errore(context,e,true,false); return Globs.RET_CANCEL;}
    return ret;
   }

   @Override
   protected void done()
   {
    // Runs on the event thread after doInBackground. The progress window is closed first, then the
    // document is ended with the returned code, or with an error or cancel code when get() throws.
    baseform.progress.finish();

    try {export.end_doc( (String) get());}
    catch (ExecutionException e) {export.end_doc(Globs.RET_ERROR);Globs.gest_errore(context,e,true,false);}
    catch (CancellationException e) {export.end_doc(Globs.RET_CANCEL);Globs.gest_errore(context,e,true,false);}
    catch (InterruptedException e) {export.end_doc(Globs.RET_CANCEL);Globs.gest_errore(context,e,true,false);}
   }

   /**
    * Modes 0 to 2 set the matching progress message line, mode 3 closes the progress window, and
    * any other mode does nothing.
    */
   public void setMessage(int mode,String str)
   {
    switch (mode)
    {
     case 0: baseform.progress.setmex(0,str); break;
     case 1: baseform.progress.setmex(1,str); break;
     case 2: baseform.progress.setmex(2,str); break;
     case 3: baseform.progress.finish(); break;
    }
   }

   /**
    * Walks every row of a layout section and keeps only coordi_object 1 or 2. Type 2 takes values
    * from the form, the current row number or CC_VALUES. Type 1 reads the data column named by
    * coordi_param from the current row through ConvColumn.convIntValues. Example: param
    * RIGACORPOPROG on data row 7 yields "7". coordi_type 1 stores into vettdf, and every other
    * type into vettdc.
    */
   public void setta_dati(ResultSet rs_coordi) //valori della testata del documento
   {
    try
    {
     rs_coordi.first();
     while (!rs_coordi.isAfterLast())
     {
      if (rs_coordi.getInt("coordi_object")<1 || rs_coordi.getInt("coordi_object")>2) {rs_coordi.next(); continue;}
      String param=rs_coordi.getString("coordi_param");
      String valore=Globs.DEF_STRING;

      //estrae il valore dal dove
      if (rs_coordi.getInt("coordi_object")==2)
      {
       // A type 2 param that matches none of these cases keeps Globs.DEF_STRING.
       if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore=lbl_vett.get("tabcee_code_iniz_des").getText();else
       if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore=lbl_vett.get("tabcee_code_fine_des").getText();else
       if (param.equalsIgnoreCase("RIGACORPOPROG")) valore=String.valueOf(export.rs_dati.getRow());else //riferimento progressivo della riga
       if (CC_VALUES.containsKey(param)) valore=String.valueOf(CC_VALUES.get(param));
      }
      else valore=ConvColumn.convIntValues(param,export.rs_dati.getString(param));

      if (rs_coordi.getInt("coordi_type")==1)
       export.vettdf.put(param,valore); else export.vettdc.put(param,valore);
      rs_coordi.next();
     }
    }
    catch (SQLException e) {Globs.gest_errore(context,e,true,false);}
   }


  };


  // The worker is started from the event thread via invokeLater; execute then runs doInBackground
  // on a background thread and done back on the event thread.
  final MyTask taskprint=new MyTask();

  //invia ad un altro thread la richiesta di esecuzione del SQL
  SwingUtilities.invokeLater(new Runnable()
  {
   @Override
   public void run() {taskprint.execute();}
  });
  return true;
 }



 public void initialize()
 {
  // Tab 0 holds the section combo, the from/to code rows and the sort order; tab 1 holds the
  // advanced search. The key "tabcee_code_iniz" names a panel, a label and a button in three
  // different maps, and setta_filtri checks that panel's visibility.
  baseform=new Lis_Form(conn,progname,this,new TBListener(),gl);
  baseform.tabbedpane=new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false); //tabbedpane principale
  baseform.creapaneltabs(0, null, "Filtri Generali");
  baseform.creapaneltabs(1, null, "Filtri Personalizzati");

  MyPanel panel_tab0=new MyPanel(baseform.panel_tabs.get(0),null, null);
  panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
  MyPanel panel_tab1=new MyPanel(baseform.panel_tabs.get(1),null, null);
  panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

  // LISTA tabcee_code
  panel_tab0.add(Box.createRigidArea(new Dimension(0, 50))); //spazio
  pnl_vett.put("pnl_tabcee_code",new MyPanel(panel_tab0,null,"Codici")); //panel generale
  pnl_vett.get("pnl_tabcee_code").setLayout(new BoxLayout(pnl_vett.get("pnl_tabcee_code"), BoxLayout.PAGE_AXIS));

	pnl_vett.put("tabcee_sezione",new MyPanel(pnl_vett.get("pnl_tabcee_code"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
	 new MyLabel(pnl_vett.get("tabcee_sezione"),1,15,"Sezione",null,null);
	 cmb_vett.put("tabcee_sezione_iniz",new MyComboBox(pnl_vett.get("tabcee_sezione"),20,TABCEE_SEZIONE_ITEMS));


  pnl_vett.put("tabcee_code_iniz",new MyPanel(pnl_vett.get("pnl_tabcee_code"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
   lbl_vett.put("tabcee_code_iniz",new MyLabel(pnl_vett.get("tabcee_code_iniz"),1,15,"Dal Codice",2,null));
   txt_vett.put("tabcee_ma_iniz",new MyTextField(pnl_vett.get("tabcee_code_iniz"),3,">W002",null));
   txt_vett.put("tabcee_cl_iniz",new MyTextField(pnl_vett.get("tabcee_code_iniz"),3,"N002",null));
   txt_vett.put("tabcee_vo_iniz",new MyTextField(pnl_vett.get("tabcee_code_iniz"),3,"N002",null));
   txt_vett.put("tabcee_so_iniz",new MyTextField(pnl_vett.get("tabcee_code_iniz"),3,"<W002",null));
   btn_vett.put("tabcee_code_iniz",new MyButton(pnl_vett.get("tabcee_code_iniz"),0,0,null, null,"Lista piano dei conti",10));
   lbl_vett.put("tabcee_code_iniz_des",new MyLabel(pnl_vett.get("tabcee_code_iniz"),1,60,"",null,null));

  pnl_vett.put("tabcee_code_fine",new MyPanel(pnl_vett.get("pnl_tabcee_code"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
   lbl_vett.put("tabcee_code_fine",new MyLabel(pnl_vett.get("tabcee_code_fine"),1,15,"Al Codice",2,null));
   txt_vett.put("tabcee_ma_fine",new MyTextField(pnl_vett.get("tabcee_code_fine"),3,">W002",null));
   txt_vett.put("tabcee_cl_fine",new MyTextField(pnl_vett.get("tabcee_code_fine"),3,"N002",null));
   txt_vett.put("tabcee_vo_fine",new MyTextField(pnl_vett.get("tabcee_code_fine"),3,"N002",null));
   txt_vett.put("tabcee_so_fine",new MyTextField(pnl_vett.get("tabcee_code_fine"),3,"<W002",null));
   btn_vett.put("tabcee_code_fine",new MyButton(pnl_vett.get("tabcee_code_fine"),0,0,null, null,"Lista piano dei conti",10));
   lbl_vett.put("tabcee_code_fine_des",new MyLabel(pnl_vett.get("tabcee_code_fine"),1,60,"",null,null));

  //ordinamento
  pnl_vett.put("printorder",new MyPanel(panel_tab0,new FlowLayout(FlowLayout.LEFT, 5, 5),"Ordinamento Stampa"));
  lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
  cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));






  //COLONNA 2
  panel_tab1.add(Box.createRigidArea(new Dimension(0, 20))); //spazio
  MyPanel panel_dati_tab1=new MyPanel(panel_tab1,null, null);
  panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
  // Created here; setta_filtri checks it for null, so filtering still works before this line has
  // run.
  ricavanz = new RicAvanz(this.context,gl,gc,"tabcee", null);
  panel_dati_tab1.add(ricavanz.getRootPanel());
 }






 /**
 * Libera risorse e variabili
 */
 public void finalize()
 {
  //se il programma non e' abilitato all'uscita non esce
  if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

  // Reached only when the exit button is enabled; otherwise the method returns and the program
  // stays open. A program hosted in a dialog disposes that dialog; otherwise its context is
  // removed from Main.tabprog.
  System.out.println("Uscita "+gl.applic);
  //se proveniente da un dialog, chiude il dialog
  if (this.context.getTopLevelAncestor() instanceof JDialog)
   ((JDialog) this.context.getTopLevelAncestor()).dispose();
  else
   Main.tabprog.remove(context);
  //pulizia degli oggetti del toolbar
  baseform.getToolBar().finalize();
  // Disconnects the same general connection taken in the constructor.
  Globs.DB.disconnetti(conn,false);

  // After this, context and baseform are null, so no method that uses them may be called on this
  // instance again.
  context=null;
  baseform=null;
 }

}
