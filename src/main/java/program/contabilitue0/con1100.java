/*
 * Builds a Swing form that prints or exports the accounting movements in movcon, filtered by a
 * registration date range, by the causals chosen in a multi-selection list and by any fixed keys
 * from the launcher, and grouped by mastro and conto. The constructor connects to the company
 * database, builds the panels, wires the lookup buttons and fills in default dates. setta_filtri
 * assembles the WHERE clause into a field that both the lookup lists and the print task read.
 * stampa validates the dates, prepares Print_Export and starts a SwingWorker that runs the query,
 * accumulates totals per account, per mastro and overall, and feeds them into the layout sections.
 * finalize closes the form and releases the connection.
 */
package program.contabilitue0;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pconti;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;
import program.globs.Popup_Lista;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class con1100 extends Application {
private static final long serialVersionUID = 1L;
/**
 * tablename is the table the lookup popups query; conn is opened by the constructor and closed
 * only in finalize.
 */
private String progname="con1100"; private String tablename="movcon"; public Connection conn=null;
/**Listeners*/
private MyFocusListener focusListener= new MyFocusListener();
		    
class MyFocusListener implements FocusListener
{public void focusGained(FocusEvent e) {}
 /**
  * Losing focus on any data field calls settaText, which is where lookup or change fields would be
  * filled in.
  */
 public void focusLost(FocusEvent e){ settaText(e.getComponent());} }

/**
 * ERR_CONTO is translated once and written in place of the mastro description when that mastro has
 * no record in the chart of accounts.
 */
private String WHERE; private static String ERR_CONTO=Lang.traduci("Conto non valido o inesistente");
/**
 * The entries' positions matter: getOrderByCol maps the combo's selected index back to SQL
 * columns.
 */
private String ORDERBY_ITEMS[]={"Mastro e conto","Descrizione conto"};
/**Form*/public Lis_Form baseform;
/**Gestione della stampa e dell'esportazione dei dati
 * 
 */

private Print_Export export;




private void esempio() 
{
}


/**
 * Costruttore
 * crea il form di inserimento
 */
public con1100(Gest_Lancio gl, String args)
{
	 // If no connection can be opened the constructor stops after the message, leaving the form
	 // unbuilt.
	 conn=Globs.DB.connetti(Database.DBAZI, Database.multiConn);
 	if (conn==null)
 	  {Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
	   return;
     }
    
	this.gl = gl;
	// The colour handler is created before initialize but gets the components only afterwards,
	// once they exist.
	gc = new Gest_Color(gl.applic);
	initialize();
	gc.setComponents(this);
    // Events are wired after initialize because they look up buttons and fields in the maps that
    // initialize fills.
    settaeventi();
	settaPredef();
}

/**
 * SET PREDEFINITI SPECIFICI
 * imposta i valori predefiniti del form. Chiamato dal costruttore della classe
 *  
 */
public void settaPredef()
{
 // Resets every field before the launcher's key data and the default dates are applied.
 settacampi(Globs.MODE_NOPRINT,true);
 gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett, cmb_vett,chk_vett,rad_vett,pnl_vett);
 // The start date defaults to the first of January of the company's managed year, and the end date
 // to today's date.
 String docdateiniz=Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
 String docdatefine=Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
 // Defaults go only into visible fields, matching setta_filtri, which also ignores hidden date
 // fields.
 if (txt_vett.get("regdateiniz").isVisible()) txt_vett.get("regdateiniz").setMyText(docdateiniz);
 if (txt_vett.get("regdatefine").isVisible()) txt_vett.get("regdatefine").setMyText(docdatefine);
}//settaPredef


public String getOrderByCol()
{
 String col="";
 // The combo index must follow the order of ORDERBY_ITEMS: 0 sorts by mastro and conto, 1 by
 // account description within each mastro, so the rows of a mastro stay together for its group.
 // Any other index gives an empty ORDER BY column.
 if (cmb_vett.get("printorder").getSelectedIndex()==0) col="movcon_mastro,movcon_conto";
 else if (cmb_vett.get("printorder").getSelectedIndex()==1) col="movcon_mastro,movcon_descsottoconto";
 return col;
}//getOrderByCol


/**
 * SET STATE
 * per adeguare lo stato della form: abilita o disabilita i componenti secondo lo stato dei dati
 */
public void settaStato()
{  
 // Every label, text field, button and combo follows the same data state flag, so all are enabled
 // or disabled together.
 for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
 for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
 for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
 for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	
 // The launcher then reapplies its own state to its key fields after the blanket enabling above.
 gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett, cmb_vett,chk_vett,rad_vett,pnl_vett);
}//settaStato



/**
 * SET TEXT 
 * per valorizzare i campi; utilizzato solo dai campi con flag di lookup=true o di change=true
 * @param comp= Component chiamante: il campo innescante
 */
public void settaText(Component comp)
{
	
	
}//settaText

/**
 * CHECK CHIAVI
 * verifica se la chiave è valida
 * @return true se chiave valida false se non lo è
 */
public Boolean checkChiavi() 
{	
 // Accepts every key, since the form has no record key to check.
 return true;
}//checkChiavi


/**
 * CHECK DATI 
 * Per verificare la congruenza dalla maschera.
 * @return boolean= esito verifica 
 */
public Boolean checkDati() 
{ 
 // Globs.chartocalendar gives null for text it cannot read as a date, which is treated as invalid
 // input.
 Calendar data_iniz=Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
 Calendar data_fine=Globs.chartocalendar(txt_vett.get("regdatefine").getText());
  
 if (data_iniz==null) 
  {Globs.mexbox(context,"Attenzione","Data iniziale non valida!",JOptionPane.WARNING_MESSAGE);
   // Focus goes back to the field that failed so the user can correct it directly.
   baseform.setFocus(txt_vett.get("regdateiniz")); 
   return false;
  }
 if (data_fine==null) 
  {Globs.mexbox(context,"Attenzione","Data finale non valida!",JOptionPane.WARNING_MESSAGE);
   baseform.setFocus(txt_vett.get("regdatefine")); 
   return false;
  }
  
 // Equal dates pass; only a start date later than the end date is rejected, with focus on the end
 // date.
 if (data_iniz.compareTo(data_fine)>0) 
  {Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data iniziale!",JOptionPane.WARNING_MESSAGE);
   baseform.setFocus(txt_vett.get("regdatefine")); return false;
  }
 return true;
}//checkDati

	    
/**
 * SETTA FILTRI
 * elenca i filtri della pagina
 
 * @return i filtri indicati in sel_filters, come clausola WHERE
 */
public String setta_filtri(ArrayList<String> sel_filters)
{	
 // Each clause is built with an @AND placeholder so clauses can be appended in any order; the
 // first placeholder becomes WHERE and the rest AND at the end.
 String tmp_where=Globs.DEF_STRING;
 String ret_filters=Globs.DEF_STRING;
 String popfilter=Globs.DEF_STRING;
 // WHERE is rebuilt from scratch on each call and holds every active filter, while the return
 // value holds only the date filters named in sel_filters.
 WHERE=Globs.DEF_STRING;
 
 if (txt_vett.get("regdateiniz").isVisible() && ! txt_vett.get("regdateiniz").getText().isEmpty())
  {tmp_where=" @AND movcon_date >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
   WHERE+=tmp_where;
   // A null sel_filters returns no filters, which the print task uses when it only needs the WHERE
   // field.
   if (sel_filters!=null && sel_filters.contains("regdateiniz")) ret_filters+=tmp_where;
  }
 if (txt_vett.get("regdatefine").isVisible() && ! txt_vett.get("regdatefine").getText().isEmpty())
  {tmp_where=" @AND movcon_date <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
   WHERE+=tmp_where;
   if (sel_filters!=null && sel_filters.contains("regdatefine")) ret_filters+=tmp_where;
  }
 
 //FILTRO LISTA MULTI
 popfilter=btn_vett.get("causali_lis").getFilterWhere("causcon_code","movcon_causconta",Popup_Filter.TYPECOL_STR);
 // The causal selection goes into the WHERE field only and is never part of the returned filters.
 if (!Globs.checkNullEmpty(popfilter))
  {tmp_where=tmp_where.concat(popfilter);
   WHERE+=tmp_where;
  } 
 
 // fixkeys maps a column name to a list of operator/value pairs, each becoming one more clause on
 // that column.
 if (gl.fixkeys!=null) 
  for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet())
	{@SuppressWarnings("unchecked")
	 ArrayList<String[]> tmp_vett=(ArrayList<String[]>)entry.getValue();
	 for (int x=0;x<tmp_vett.size();x++)
	 	{WHERE=WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
	 	}
	}	
 
 // For example " @AND movcon_date >= 'a' @AND movcon_date <= 'b'" becomes " WHERE movcon_date >=
 // 'a' AND movcon_date <= 'b'".
 WHERE=WHERE.replaceFirst("@AND","WHERE"); WHERE=WHERE.replaceAll("@AND","AND");
 ret_filters=ret_filters.replaceFirst("@AND","WHERE"); ret_filters=ret_filters.replaceAll("@AND","AND");
 return ret_filters;
}//setta_filtri

	
	




/**
 * LISTENER PER TOOLBAR
 */	
private class TBListener implements ActionListener
{public void actionPerformed(ActionEvent event)
 {	
  // The toolbar's external-program button opens con0000 as a dialog when either date field has
  // focus; every other toolbar button goes to the standard toolbar handler.
  if (event.getSource()==baseform.getToolBar().btntb_progext) //PROG EXT
   {if (getCompFocus()==txt_vett.get("regdateiniz")) 
     {MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
     }
    else if (getCompFocus()==txt_vett.get("regdatefine")) 
     {MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
      }
    
    // Focus is returned to the field that had it before the external program ran.
    getCompFocus().requestFocusInWindow();	
   }
  else baseform.getToolBar().esegui(con1100.this,conn,(JButton)event.getSource(),progname);
 }//actionPerformed
}//TBListener


/**
 * Setta gli eventi specifici di ogni form
 *
 */
public void settaeventi()
{baseform.setDatiFocus(focusListener);	
 
 //Lista reg iniziale
 btn_vett.get("btn_reginiz").addActionListener(new ActionListener()
 {public void actionPerformed(ActionEvent event)
  {txt_vett.get("regdateiniz").requestFocusInWindow();	
   // The start-date list is filtered only by the end date, so the field being chosen never narrows
   // its own choices.
   ArrayList<String> sel_filters=new ArrayList<String>(); 
   sel_filters.add("regdatefine");
	   	
   ListParams lp=new ListParams("movcon"); lp.PRG_NAME=progname; lp.LISTNAME="btn_reginiz"; 
   lp.LARGCOLS=new Integer[] {100,70,70}; 
   lp.NAME_COLS=new String[] {"Data","Numero","Causale"};
   lp.DB_COLS=new String[] {"movcon_date","movcon_num","movcon_causconta"};
   lp.WHERE=setta_filtri(sel_filters); 
   // Grouping by date and number shows one line per registration, newest first.
   lp.GROUPBY=" GROUP BY movcon_date,movcon_num"; lp.ORDERBY=" ORDER BY movcon_date DESC,movcon_num DESC"; 
	    
   HashMap<String,String> valoresel=Popup_Lista.showDialog(conn,progname,tablename,lp); 
	    
   // An empty map means the user closed the list without choosing, so the field is left untouched.
   if (valoresel.size()!=0) txt_vett.get("regdateiniz").setMyText(valoresel.get("movcon_date"));
  }//actionPerformed
 });

 //Lista reg finale
 btn_vett.get("btn_regfine").addActionListener(new ActionListener()
 {public void actionPerformed(ActionEvent event)
  {txt_vett.get("regdatefine").requestFocusInWindow();	
   ArrayList<String> sel_filters=new ArrayList<String>(); 
   // Mirrors the start-date list: only the start date narrows the choices for the end date.
   sel_filters.add("regdateiniz");	   	
   ListParams lp=new ListParams("movcon"); lp.PRG_NAME=progname; lp.LISTNAME="btn_regfine"; 
   lp.LARGCOLS=new Integer[] {100,70,70}; 
   lp.NAME_COLS=new String[] {"Data","Numero","Causale"};
   lp.DB_COLS=new String[] {"movcon_date","movcon_num","movcon_causconta"};
   lp.WHERE=setta_filtri(sel_filters); 
   lp.GROUPBY=" GROUP BY movcon_date,movcon_num"; lp.ORDERBY=" ORDER BY movcon_date DESC,movcon_num DESC"; 
	    
   HashMap<String,String> valoresel=Popup_Lista.showDialog(conn,progname,tablename,lp); 
	    
   if (valoresel.size()!=0) txt_vett.get("regdatefine").setMyText(valoresel.get("movcon_date"));
  }//actionPerformed
 });



// Links each date field to its list button and to the external-program toolbar button.
Globs.gest_event(txt_vett.get("regdateiniz"),btn_vett.get("btn_reginiz"),baseform.getToolBar().btntb_progext);      
Globs.gest_event(txt_vett.get("regdatefine"),btn_vett.get("btn_regfine"),baseform.getToolBar().btntb_progext);      

}//settaeventi

/**
 * STAMPA
 * stampa o esporta i movimenti raggruppati per mastro e conto tramite Print_Export
 * @return false se non stampato
 */
public Boolean stampa(String destin)
{
// stampa returns true once the task is scheduled; the outcome of the print is reported later
// through done and end_doc.
if (!checkDati()) return false;  

// Both setup calls must succeed before any query runs; a false from either abandons the print.
export=new Print_Export(null,context,gl); if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
if (!export.settaFile()) return false; baseform.progress.init(0,100,0,true);
	
/**CLASS MYTASK PER STAMPARE MOVIMENTI*/	
class MyTask extends SwingWorker<Object, Object>
 {
  /**
   * ret stays RET_OK unless the cancel button swaps it for RET_CANCEL while the query is running.
   */
  private ArrayList<String> fixcols=null; private Statement st=null; private String query=""; private String ret=Globs.RET_OK;
   
  private String coordi_code,coordi_appl;
  /**
   * CC totals belong to the current account and are reset for each row, CR totals to the current
   * mastro and are reset when the mastro changes, and CF totals cover the whole report and are
   * never reset.
   */
  private Double CC_TOTDARE,CC_TOTAVERE,CC_SALDODARE,CC_SALDOAVERE,CR_TOTDARE,CR_TOTAVERE,CR_SALDODARE,CR_SALDOAVERE,CF_TOTDARE,CF_TOTAVERE,CF_SALDODARE,CF_SALDOAVERE;

  MyTask()
   {coordi_code=baseform.getToolBar().coordi_code; coordi_appl=gl.applic;
    CC_TOTDARE=Globs.DEF_DOUBLE; CC_TOTAVERE=Globs.DEF_DOUBLE; CC_SALDODARE=Globs.DEF_DOUBLE; CC_SALDOAVERE=Globs.DEF_DOUBLE;
    CR_TOTDARE=Globs.DEF_DOUBLE; CR_TOTAVERE=Globs.DEF_DOUBLE; CR_SALDODARE=Globs.DEF_DOUBLE; CR_SALDOAVERE=Globs.DEF_DOUBLE;
    CF_TOTDARE=Globs.DEF_DOUBLE; CF_TOTAVERE=Globs.DEF_DOUBLE; CF_SALDODARE=Globs.DEF_DOUBLE; CF_SALDOAVERE=Globs.DEF_DOUBLE;
   }//MyTask

  @Override
  protected String doInBackground()
  {try 
    {setta_filtri(null);
     fixcols=new ArrayList<String>();
     fixcols.add("movcon_date"); fixcols.add("movcon_num"); fixcols.add("movcon_riga"); fixcols.add("movcon_sezione");
     fixcols.add("movcon_importo");
     fixcols.add("movcon_mastro");fixcols.add("movcon_conto"); 
     	
     String groupby="movcon_mastro,movcon_conto"; String orderby=getOrderByCol();
     // Grouping by mastro and conto makes each result row one account, with its totals computed
     // separately in calcola_totali_righe.
     query=Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby); System.out.println(query);
        
     setMessage(1,"Esecuzione Query...");
     // A scroll-insensitive statement is needed because the loop jumps to last and first to count
     // rows.
     st=conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
     // Listeners left from earlier runs are removed so only this run's statement can be cancelled.
     for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
      baseform.progress.btn_annulla.removeActionListener(act);
     baseform.progress.btn_annulla.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e)
       {if (baseform.progress.isCancel()) return;
        // The default choice is No, and only index 0 ("Si") goes on to cancel the statement.
        Object opt[]={"    Si    ","    No    "}; int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=0) return; baseform.progress.btn_annulla.removeActionListener(this); baseform.progress.setCancel(true); 
        try
         {st.cancel(); ret=Globs.RET_CANCEL;
         } catch (SQLException e1)  {Globs.gest_errore(null, e1, true,false);}
       }//actionPerformed
      });//actionListener
     // The query runs on its own thread while this worker waits in join; the cancel button may
     // call st.cancel meanwhile.
     Thread t = new Thread(new Runnable()
      {public void run()
       {try {export.rs_dati=st.executeQuery(query);}catch (SQLException e) {Globs.gest_errore(context, e, true,true);}
       }//run esegui
      });
     
     t.start(); t.join();                        
     
     // A cancel during the query wins over any partial result.
     if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
     if (export.rs_dati==null) return Globs.RET_NODATA; else if (!export.rs_dati.first()) return Globs.RET_NODATA;
     
     // Each layout section is loaded once here; a null section is simply never written below.
     ResultSet coordi_ct=Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
     ResultSet coordi_cc=Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
     ResultSet coordi_cr=Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
     ResultSet coordi_cf=Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8); 
     ResultSet coordi_ff=Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
     // The fixed sections are written even when coordi_ff is null, in which case no data is set
     // for them first.
     if (coordi_ff != null) setta_dati(coordi_ff); export.scrivi_fissi();
     	
     // Counts the rows by jumping to the last one, then rewinds for the loop.
     export.rs_dati.last(); int totrecords=export.rs_dati.getRow(); baseform.progress.init(0,totrecords,0,false); export.rs_dati.first(); 
     ResultSetMetaData rsmd=export.rs_dati.getMetaData();  Integer curr_mm=-1,save_mm=-1; 
     while (!export.rs_dati.isAfterLast())
      {if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
   	   // The percentage uses integer division, so row 25 of 200 shows 2500/200 = 12 %.
   	   baseform.progress.setval(export.rs_dati.getRow()); setMessage(2,Integer.toString(export.rs_dati.getRow()*100/totrecords)+" %");
   	   setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
   	   curr_mm=export.rs_dati.getInt("movcon_mastro"); 
       // Text and HTML exports write raw rows only; grouping sections and totals are produced only
       // in the print branch.
       if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
        {if (export.rs_dati.isFirst() && export.expcolcsv)
          {for (int x=1;x<rsmd.getColumnCount();x++)
            {if (rsmd.getColumnName(x)!=null) export.linetext.write(rsmd.getColumnName(x));
             if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);	
            }
           export.linetext.newLine(); export.linetext.flush();
          }
         for (int x=1;x<rsmd.getColumnCount();x++)
          {if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
           if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);	
          }
         export.linetext.newLine(); export.linetext.flush();

        }
       else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
        {if (export.rs_dati.isFirst())
          {export.linehtml.append("<tr>\n");
           for (int x=1;x<rsmd.getColumnCount();x++)
            {if (rsmd.getColumnName(x)!=null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
             else export.linehtml.append("<td></td>\n");
            }
           export.linehtml.append("</tr>\n"); export.linehtml.flush();
          }//isFirst
         export.linehtml.append("<tr>\n");
         for (int x=1;x<rsmd.getColumnCount();x++)
          {if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
           else export.linehtml.append("<td></td>\n");
          }
         export.linehtml.append("</tr>\n"); export.linehtml.flush();
        }//Export   
       else
        {if (!save_mm.equals(curr_mm))
          {if (!export.rs_dati.isFirst() && coordi_cr!=null)
            {setta_dati(coordi_cr); export.scrivi_ciclici(coordi_cr); 	
            }
           // Mastro totals restart after the closing section has used them and before the new
           // group accumulates.
           CR_TOTDARE=Globs.DEF_DOUBLE; CR_TOTAVERE=Globs.DEF_DOUBLE; CR_SALDODARE=Globs.DEF_DOUBLE; CR_SALDOAVERE=Globs.DEF_DOUBLE;
           if (coordi_ct!=null)
            {setta_dati(coordi_ct); 
             if (export.vettdc.containsKey("conti.pconti_descript"))
              {ResultSet tmp_pconti=Pconti.findrecord(conn,export.rs_dati.getInt("movcon_mastro"),0,0,null);
               if (tmp_pconti!=null) export.vettdc.put("conti.pconti_descript",tmp_pconti.getString("pconti_descript"));
               else export.vettdc.put("conti.pconti_descript","#### "+ERR_CONTO+" ####"); 
              }
             export.scrivi_ciclici(coordi_ct);
            }
           save_mm=curr_mm;		   
		  }//save_mm
         // Totals must be computed before the account section is written, since setta_dati reads
         // the CC fields.
         calcola_totali_righe();
         if (coordi_cc!=null)
          {setta_dati(coordi_cc);
           export.scrivi_ciclici(coordi_cc);
          }

         // The last row also closes its mastro, since no later row will trigger the change test.
         if (export.rs_dati.isLast() && coordi_cr!=null)
          {setta_dati(coordi_cr);
           export.scrivi_ciclici(coordi_cr);
          }
        }//!export
       // Without this advance the loop would never reach isAfterLast.
       export.rs_dati.next();
      }//while !isAfterLast

	     
     // Only the overall totals are summed per row; the overall balance is derived once here,
     // rounded to the configured decimals, and put on the dare or avere side according to its
     // sign.
     Double diff=Globs.DoubleRound(CF_TOTDARE-CF_TOTAVERE,Main.gv.decconto);
     if (diff.compareTo(Globs.DEF_DOUBLE)>0) CF_SALDODARE=diff;
     else if (diff.compareTo(Globs.DEF_DOUBLE)<0) CF_SALDOAVERE=Math.abs(diff); 
     if (coordi_cf!=null) {setta_dati(coordi_cf); export.scrivi_ciclici(coordi_cf);} 
     // lastpage must be set before the final fixed sections so Print_Export treats them as the end
     // of the document.
     export.lastpage=true; export.scrivi_fissi();
     	
    } catch (SQLException e)  {Globs.gest_errore(context, e, true,true); return Globs.RET_ERROR;}
      catch (IOException e)   {Globs.gest_errore(context, e, true,false);return Globs.RET_ERROR;}
      catch (InterruptedException e) {Globs.gest_errore(context, e, true,false);return Globs.RET_CANCEL;}
    return ret;
  }//doInBackground esegui

  protected void done()
   {baseform.progress.finish();
    // The worker's result code, or RET_ERROR or RET_CANCEL on failure, tells end_doc how to close
    // the document.
    try { export.end_doc((String) get());} catch (ExecutionException e) {export.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, e, true,false);}
      catch (CancellationException e) {export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true,false);}
      catch (InterruptedException e) {export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true,false);}
   }//done esegui
    
  /**
   * Modes 0 to 2 set the progress message slot of that number, mode 3 closes the progress display,
   * and any other mode is ignored.
   */
  public void setMessage(int mode,String str)
   {switch (mode)
     {case 0: baseform.progress.setmex(0,str); break;
      case 1: baseform.progress.setmex(1,str); break;
      case 2: baseform.progress.setmex(2,str); break;
      case 3: baseform.progress.finish(); break;
     }
   }//setMessage
    
  
  private void calcola_totali_righe()
   {CC_TOTDARE=Globs.DEF_DOUBLE; CC_TOTAVERE=Globs.DEF_DOUBLE; CC_SALDODARE=Globs.DEF_DOUBLE; CC_SALDOAVERE=Globs.DEF_DOUBLE;
    ResultSet rs=null;
    try
     { 
       // The totals query repeats the report's date and causal filters for the single account on
       // the current row, so each account's figures match the report's selection.
       String where=" @AND movcon_mastro = "+export.rs_dati.getInt("movcon_mastro")+" @AND "+"movcon_conto"+" = "+export.rs_dati.getInt("movcon_conto");
       if (txt_vett.get("regdateiniz").isVisible() && ! txt_vett.get("regdateiniz").getText().isEmpty())
        where=where.concat(" @AND movcon_date >= '"+txt_vett.get("regdateiniz").getDateDB()+"'");
       if (txt_vett.get("regdatefine").isVisible() && ! txt_vett.get("regdatefine").getText().isEmpty())
        where=where.concat(" @AND movcon_date <= '"+txt_vett.get("regdatefine").getDateDB()+"'");           
       
       //FILTRO LISTA MULTI
       String popfilter=btn_vett.get("causali_lis").getFilterWhere("causcon_code","movcon_causconta",Popup_Filter.TYPECOL_STR);
       if (!Globs.checkNullEmpty(popfilter)) where=where.concat(popfilter);                                         
       where=where.replaceFirst("@AND","WHERE"); where=where.replaceAll("@AND","AND");
       
       // Only the side and amount are needed to split each movement into dare or avere.
       String tmp_query="SELECT movcon_sezione,movcon_importo FROM movcon"+where;
     
       DatabaseActions tab=new DatabaseActions(context,conn,"movcon",progname,false,false,false); rs=tab.selectQuery(tmp_query);	   		  
       if (rs!=null)
        {while (!rs.isAfterLast())
          { 
           // Side 0 counts as dare; any other value counts as avere.
           if (rs.getInt("movcon_sezione")==0) CC_TOTDARE+=rs.getDouble("movcon_importo");
           else CC_TOTAVERE+=rs.getDouble("movcon_importo");
           rs.next();
          }//while
         CC_TOTDARE=Globs.DoubleRound(CC_TOTDARE,Main.gv.decconto); CC_TOTAVERE=Globs.DoubleRound(CC_TOTAVERE,Main.gv.decconto); 
         // Only one side of the balance is set: with dare 150 and avere 40 the rounded difference
         // 110 goes to CC_SALDODARE if it is above Globs.DEF_DOUBLE, and with the values reversed
         // 110 goes to CC_SALDOAVERE.
         Double diff=Globs.DoubleRound(CC_TOTDARE-CC_TOTAVERE,Main.gv.decconto);
         if (diff.compareTo(Globs.DEF_DOUBLE)>0) CC_SALDODARE=diff;
         else if (diff.compareTo(Globs.DEF_DOUBLE)<0) CC_SALDOAVERE=Math.abs(diff);
        }//rs!=null
       // The account figures are added to the mastro totals, and only dare and avere are added to
       // the overall totals, whose balance is derived at the end.
       CR_TOTDARE+=CC_TOTDARE;
       CR_TOTAVERE+=CC_TOTAVERE;
       CR_SALDODARE+=CC_SALDODARE;
       CR_SALDOAVERE+=CC_SALDOAVERE;
       CF_TOTDARE+=CC_TOTDARE;
       CF_TOTAVERE+=CC_TOTAVERE;
     
     } catch (SQLException e)  {Globs.gest_errore(context, e, true,true);}
       finally {try { if (rs!=null) rs.close(); } catch (SQLException e) { e.printStackTrace(); } }
   }//calcola_totali
    
    
  /**
   * Fills the Print_Export value maps for one layout section from its coordi rows, which name
   * either a result column or a computed value.
   */
  public void setta_dati(ResultSet rs_coordi)
   {try
     {String param=""; String valore="";
      // Rewinds because the same section result set is reused for many rows.
      rs_coordi.first();
      while (!rs_coordi.isAfterLast())
       {if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2)
         {param=rs_coordi.getString("coordi_param");
          if (rs_coordi.getInt("coordi_object")==2)
           {if (param.equalsIgnoreCase("REGDATEINIZ"))
	         {if (txt_vett.get("regdateiniz").getText().isEmpty()) valore=Globs.STR_CAMPOINIZ;
	          else valore=txt_vett.get("regdateiniz").getText();
	         }
            else if (param.equalsIgnoreCase("REGDATEFINE"))
     	     {if (txt_vett.get("regdateiniz").getText().isEmpty()) valore=Globs.STR_CAMPOFINE;
	          else valore=txt_vett.get("regdatefine").getText();
		     }  
			else if (param.equalsIgnoreCase("CC_TOTDARE")) {valore=String.valueOf(CC_TOTDARE);}
			else if (param.equalsIgnoreCase("CC_TOTAVERE")) {valore=String.valueOf(CC_TOTAVERE);}
			else if (param.equalsIgnoreCase("CC_SALDODARE")) {valore=String.valueOf(CC_SALDODARE);}
			else if (param.equalsIgnoreCase("CC_SALDOAVERE")) {valore=String.valueOf(CC_SALDOAVERE);}
			else if (param.equalsIgnoreCase("CR_TOTDARE")) {valore=String.valueOf(CR_TOTDARE);}
			else if (param.equalsIgnoreCase("CR_TOTAVERE")) {valore=String.valueOf(CR_TOTAVERE);}
			else if (param.equalsIgnoreCase("CR_SALDODARE")) {valore=String.valueOf(CR_SALDODARE);}
			else if (param.equalsIgnoreCase("CR_SALDOAVERE")) {valore=String.valueOf(CR_SALDOAVERE);}
			else if (param.equalsIgnoreCase("CF_TOTDARE")) {valore=String.valueOf(CF_TOTDARE);}
			else if (param.equalsIgnoreCase("CF_TOTAVERE")) {valore=String.valueOf(CF_TOTAVERE);}
			else if (param.equalsIgnoreCase("CF_SALDODARE")) {valore=String.valueOf(CF_SALDODARE);}
			else if (param.equalsIgnoreCase("CF_SALDOAVERE")) {valore=String.valueOf(CF_SALDOAVERE);}
	        else if (param.equalsIgnoreCase("RIGACORPOPROG")) {valore=String.valueOf(export.rs_dati.getRow());}
           }
          else valore=ConvColumn.convIntValues(param, export.rs_dati.getString(param));
          // The coordi type chooses the map: 1 fills the fixed-section values in vettdf, anything
          // else the cyclic-section values in vettdc.
          if (rs_coordi.getInt("coordi_type")==1) export.vettdf.put(param,valore);
          else export.vettdc.put(param,valore);
         }//coordi object
        // Rows with coordi_object outside 1 and 2 are skipped but still advanced past.
        rs_coordi.next();
       }//while !isafterlast
    }catch (SQLException e) {Globs.gest_errore(context, e, true,false);}	 
  }//setta_dati

}//MyTask



// The worker is started through invokeLater, so stampa returns before any query runs.
final MyTask taskprint=new MyTask();
SwingUtilities.invokeLater(new Runnable() {
       public void run() {
          taskprint.execute();
       }
   });
return true;

}//stampa


/**
 * costruisce i componenti grafici del form*/
public void initialize ()
{ 
 // The form needs the toolbar listener and connection up front, because its panel_corpo holds
 // every panel added below.
 baseform=new Lis_Form(conn,progname,this,new TBListener(),gl);
  
 /**PANNELLO DATI*/
 baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));
 // The date fields, their list buttons and the causal button all sit in this panel, stacked
 // vertically.
 pnl_vett.put("pnl_registrazioni",new MyPanel(baseform.panel_corpo, null, "Movimenti contabili"));
 pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));
 
 pnl_vett.put("pnl_reginiz",new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
 pnl_vett.put("regdateiniz",new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
 lbl_vett.put("regdateiniz",new MyLabel(pnl_vett.get("regdateiniz"), 1,20, "Dalla data",null,null));
 // The map keys used here, such as regdateiniz and regdatefine, are the ones every other method
 // looks components up by.
 txt_vett.put("regdateiniz",new MyTextField(pnl_vett.get("regdateiniz"),10,"date",null));
 btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"), 0, 0,null,null,"Lista",0));

 pnl_vett.put("pnl_regfine",new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
 pnl_vett.put("regdatefine",new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
 lbl_vett.put("regdatefine",new MyLabel(pnl_vett.get("regdatefine"), 1,20, "Alla data",null,null));
 txt_vett.put("regdatefine",new MyTextField(pnl_vett.get("regdatefine"),10,"date",null));
 btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"), 0, 0,null,null,"Lista",0));
 
 pnl_vett.put("pnl_causali",new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
 lbl_vett.put("causali_lis",new MyLabel(pnl_vett.get("pnl_causali"), 1,20, "Causali da includere/escludere",null,null));
 btn_vett.put("causali_lis",new MyButton(pnl_vett.get("pnl_causali"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
 // Ties the multi-selection button to the causcon table, which is where setta_filtri later gets
 // its causal clause.
 btn_vett.get("causali_lis").setFilterQuery(conn,gl,null,"causcon","causali_lis");
 
 /**PANNELLO OPZIONI*/
 pnl_vett.put("pnl_opzioni",new MyPanel(baseform.panel_corpo, null, "Opzioni di stampa"));
 pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
 
 pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
 lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"), 1,0, "Ordinamento per",SwingConstants.RIGHT,null));
 // The combo shows ORDERBY_ITEMS in order, so its index matches the cases in getOrderByCol.
 cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

 
 
}//initialize

public void finalize()
{
 // If the toolbar's exit button is disabled the form is left open and nothing is released.
 if (!baseform.getToolBar().btntb_exit.isEnabled()) return;	
 System.out.println("Uscita "+this.gl.applic);
 // A form shown as a dialog is disposed; otherwise its tab is removed from the main window.
 if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
 else Main.tabprog.remove(context); 
 baseform.getToolBar().finalize();
 // The connection opened by the constructor is released here, after the toolbar's own cleanup.
 Globs.DB.disconnetti(conn,false);
 context=null; baseform=null;
}//finalize


}//fine classe
