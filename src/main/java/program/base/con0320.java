/*
 * Builds a Swing form that filters accounting movement rows of table movcon, joined to regcon, by
 * registration date and number, competence date, causal codes, subject type and subject range. It
 * then either shows up to 500 matching rows in a selectable table or streams them to a print or
 * export through Print_Export. setta_filtri turns the form fields into the shared WHERE field,
 * which both the table tab (MyTableModel.init and addRows) and stampa read, so it must run before
 * either query. The constructor must call initialize before settaeventi and settacampi, because
 * those look components up by key in the maps that initialize fills. Both queries run on
 * SwingWorker tasks that drive baseform.progress and can be cancelled through its annulla button.
 */
package program.base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.Popup_Lista;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Subclass of Application, from which the component maps lbl_vett, txt_vett, btn_vett, cmb_vett,
 * chk_vett, pnl_vett and the fields context, gl and gc are inherited. Every key used with those
 * maps here must match a key put in initialize.
 */
public class con0320 extends Application
{
  private static final long serialVersionUID=1L;

  /**
   * Passed as the program name to Lis_Form, the toolbar's esegui, Popup_Lista and the table's
   * ListParams.
   */
  private String progname="con0320"; //nome del programma per la lista

  /**
   * Base table for the registration list popups, the DatabaseActions in addRows and the RicAvanz
   * custom filters. The query text in addRows names movcon directly and does not read this field.
   */
  private String tablename="movcon";   //nome della tabella DB

  /**
   * Connessione al database.
   */
  public Connection conn=null;

  /**
   * One instance shared by all data fields through baseform.setDatiFocus; its focusLost refreshes
   * the subject descriptions.
   */
  private MyFocusListener focusListener=new MyFocusListener();

  /**
   * Filter clause shared across the class. setta_filtri rebuilds it from scratch, and stampa
   * replaces it with a row-selection clause when only some rows are chosen. addRows and stampa
   * both read it. It is null until setta_filtri first runs.
   */
  private String WHERE=null;

  /**
   * The WHERE last loaded into the table; init(false) reloads only when WHERE differs from it,
   * ignoring case.
   */
  private String OLD_WHERE=Globs.DEF_STRING;

  /**
   * Show the company name found for the start and end subject codes; settaText and the two subject
   * list buttons fill them.
   */
  private MyLabel lbl_clifor_iniz_des=null;
  private MyLabel lbl_clifor_fine_des=null;

  /**
   * Table of the "Lista di Selezione" tab; its selected rows limit what stampa prints while
   * "allselect" is unchecked.
   */
  private MyTableInput table=null;

  /**
   * Holds the loaded rows in VETT, which stampa reads by selected row index.
   */
  private MyTableModel table_model=null;

  /**
   * Column model installed by MyTableModel's constructor and used by getColIndexView to map model
   * indexes to view positions.
   */
  private MyTableInputColumns table_model_col=null;

  /**
   * Footer labels written by addRows: the number of loaded rows and the sum of their
   * movcon_importo.
   */
  private MyLabel lbl_countlista=null;
  private MyLabel lbl_tot_imp=null;

  /**
   * Clicked programmatically on a table double-click; selectAllDocs enables it only while
   * "allselect" is unchecked.
   */
  private MyButton btn_funzdoc=null; //bottone di modifica della registrazione selezionata
  
  /**
   * Custom filter panel of the third tab; setta_filtri appends its getWhere fragment and
   * settaPredef clears it.
   */
  private RicAvanz ricavanz=null;
  
/** vettore per le voci della combobox */
private String TIPOSTAMPA_ITEMS[]=
{
  "Ricevute incasso/pagamento"
};

/** vettore per le voci della combobox */
private String ORDERBY_ITEMS[]=
{
  "Data e numero registrazione"
};

  /**
   * Form grafico di visualizzazione lista.
   */
  public Lis_Form baseform=null;

  /**
   * Oggetto di stampa in anteprima.
   */
  private Print_Export export=null;

  private void esempio()
  {
  }

  /**
   * Prepara un valore stringa per l'uso tra apici in una query.
   */
  private static String sqlLiteral(String value)
  {
    // Null passes straight through, so the surrounding string concatenation in stampa writes the
    // text null into the query.
    if(value==null)
      return null;
    // Backslashes are doubled first, then each single quote is doubled; for example A'B\C becomes
    // A''B\\C.
    return value.replace("\\","\\\\").replace("'","''");
  }

  /**
   * Costruttore per generazione finestra applicazione.
   *
   * @param gl gestore lancio
   * @param args argomento per lancio
   * @category COSTRUTTORE
   */
  public con0320(Gest_Lancio gl,String args)
  {
    // Opens a dedicated connection to the company database; finalize releases it through
    // Globs.DB.disconnetti.
    conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
    // On failure the constructor returns after the message without building any component, so
    // baseform stays null.
    if(conn==null)
    {
      Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // gl must be set before initialize, because Lis_Form, MyTableInput, RicAvanz and the filter
    // buttons receive it there.
    this.gl=gl;
    gc=new Gest_Color(gl.applic);

    // Order matters: initialize creates baseform and fills the component maps, settaeventi
    // attaches listeners to those entries, and settacampi and settaPredef then set states and
    // defaults on them.
    initialize();
    gc.setComponents(this);
    settaeventi();
    settacampi(Globs.MODE_NOPRINT,true);
    settaPredef();
  }

  /**
   * Inserisce i valori pre-definiti negli oggetti della videata.
   *
   * @category METODI
   */
  public void settaPredef()
  {
	// Both range dates default to the current date, so a first run covers only the current day's
	// registrations.
	String docdateiniz=Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
	String docdatefine=Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
	  
    // Hidden fields stay empty; setta_filtri also skips hidden fields, so they never restrict the
    // query.
    if(txt_vett.get("regdateiniz").isVisible())
      txt_vett.get("regdateiniz").setMyText(docdateiniz);
    if(txt_vett.get("regdatefine").isVisible())
      txt_vett.get("regdatefine").setMyText(docdatefine);
    // Clears the custom conditions so the next setta_filtri adds nothing from the third tab.
    if(ricavanz!=null)
      ricavanz.clearWhere();
    // After the defaults are written, every component map is handed to the launcher with OPT_NULL.
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
  }

  /**
   * Ritorna l'ordinamento per la query di lista.
   *
   * @return query include ordinamento per le colonne specificate.
   * @category METODI
   */
  public String getOrderByCol()
  {
    String col="";
    // ORDERBY_ITEMS has a single entry, so index 0 is the only case handled; any other index
    // returns an empty string. Sorting by mastro, conto and sottoconto first keeps each subject's
    // rows together. The subject break in stampa depends on that grouping.
    if(cmb_vett.get("printorder").getSelectedIndex()==0)
      col="movcon_mastro ASC,movcon_conto ASC,movcon_sottoconto ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
    return col;
  }

  /**
   * Imposta e/o disabilita i campi del form in base al parametro stato.
   *
   * @category METODI
   */
  public void settaStato()
  {
    // Labels, text fields, buttons, combos and checkboxes all follow baseform.stato_dati. Text
    // areas, radio buttons and panels are only passed to setKeysData below.
    for(Entry<String,MyLabel> entry:lbl_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for(Entry<String,MyTextField> entry:txt_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for(Entry<String,MyButton> entry:btn_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for(Entry<String,MyComboBox> entry:cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for(Entry<String,MyCheckBox> entry:chk_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    // The launcher receives every map with OPT_STATE once the enable flags are applied.
    gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
  }

  /**
   * Gestione dei componenti esterni per la gestione dei campi.
   *
   * @param comp componente che ha perso il focus (null per aggiornare tutti)
   * @category METODI
   */
  public void settaText(Component comp)
  {
    // With comp null, both descriptions are refreshed; settacampi calls it that way. Otherwise
    // only the field that lost focus is looked up, and only if its text changed, so leaving an
    // unchanged field costs no database read. The subject type comes from the "clifor_type" combo
    // index, and the STR_CAMPOINIZ and STR_CAMPOFINE markers are passed on to
    // Clifor.findrecord_obj.
    if(comp==null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
	  Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
    if(comp==null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
	  Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_fine"),lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
  }

  /**
   * Imposta la modalita' di apertura del form e aggiorna
   * lo stato e il contenuto dei campi.
   *
   * @category METODI
   */
  public void settacampi(int openmode,boolean setta)
  {
    // Covers the case where the constructor stopped on a connection failure before initialize ran.
    if(baseform==null)
      return; //la prima volta non ha inizializzato l'oggetto
    // When setOpenMode rejects the mode, field states are still applied but the descriptions are
    // not refreshed.
    boolean ret=baseform.setOpenMode(openmode,setta);
    if(!ret)
    {
      settaStato(); //forza settaggio stati campi
      return; //esce nel caso di parametri errati
    }
    settaStato(); //setta lo stato degli elementi del form in base all'openmode
    settaText(null); //Aggiorna la label dentro i componenti custom
    return;
  }

  /**
   * Controlla la correttezza della chiave di rientro.
   *
   * @return true/false in base all'esito del controllo
   * @category METODI
   */
  public Boolean checkChiavi()
  {
    // This form has no key to check, so the result is always true.
    return true;
  }

  /**
   * Controlla i campi obbligatori e la validita' delle date di registrazione.
   * Se qualche dato non e' valido avvisa l'utente e
   * ritorna il focus al primo campo contenente un valore non corretto.
   *
   * @return true/false in base all'esito del controllo
   * @category METODI
   */
  public Boolean checkDati()
  {
    //controllo campi obbligatori
    if(!context.checkObblig(txt_vett,txa_vett,chk_vett,cmb_vett))
      return false;

    // Both dates are parsed before any test. A text that Globs.chartocalendar cannot convert comes
    // back null and stops the check below, with focus moved to that field.
    Calendar data_iniz=Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
    Calendar data_fine=Globs.chartocalendar(txt_vett.get("regdatefine").getText());

    if(data_iniz==null)
    {
      Globs.mexbox(context,"Attenzione","Data iniziale non valida!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("regdateiniz"));
      return false;
    }
    if(data_fine==null)
    {
      Globs.mexbox(context,"Attenzione","Data finale non valida!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("regdatefine"));
      return false;
    }
    // Equal dates pass; only a start date later than the end date is rejected, with focus moved to
    // the end date.
    if(data_iniz.compareTo(data_fine)>0)
    {
      Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data iniziale!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("regdatefine"));
      return false;
    }

    return true;
  }

  public String setta_filtri(ArrayList<String> sel_filters)
  {
    String tmp_where="";
    String ret_filters="";
    String popfilter=null;
    // Reset on each call, so conditions never pile up across calls.
    WHERE=Globs.DEF_STRING;
    // Date fields count as unset when their text is empty, numeric fields when getInt equals 0, so
    // a registration or subject number of 0 means no bound.
    if(txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty())
    {
      tmp_where=" @AND movcon_date >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("regdateiniz"))
        ret_filters+=tmp_where;
    }
    if(txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty())
    {
      tmp_where=" @AND movcon_date <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("regdatefine"))
        ret_filters+=tmp_where;
    }
    if(txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0))
    {
      tmp_where=" @AND movcon_num >= "+txt_vett.get("regnuminiz").getInt();
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("regnuminiz"))
        ret_filters+=tmp_where;
    }
    if(txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0))
    {
      tmp_where=" @AND movcon_num <= "+txt_vett.get("regnumfine").getInt();
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("regnumfine"))
        ret_filters+=tmp_where;
    }
    if(txt_vett.get("dtcompetenza_iniz").isVisible() && !txt_vett.get("dtcompetenza_iniz").getText().isEmpty())
    {
      tmp_where=" @AND movcon_dtcompetenza >= '"+txt_vett.get("dtcompetenza_iniz").getDateDB()+"'";
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("dtcompetenza_iniz"))
        ret_filters+=tmp_where;
    }
    if(txt_vett.get("dtcompetenza_fine").isVisible() && !txt_vett.get("dtcompetenza_fine").getText().isEmpty())
    {
      tmp_where=" @AND movcon_dtcompetenza <= '"+txt_vett.get("dtcompetenza_fine").getDateDB()+"'";
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("dtcompetenza_fine"))
        ret_filters+=tmp_where;
    }
    
    // Causal include and exclude choices from the multi-select button are mapped from causcon_code
    // onto movcon_causconta as a string column; an empty result adds nothing.
    popfilter=btn_vett.get("causali_lis").getFilterWhere("causcon_code","movcon_causconta",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
    {
      tmp_where=tmp_where.concat(popfilter);
      WHERE+=tmp_where;
    }
    // The subject type is always filtered, even with no subject range, and the combo index is
    // compared directly with movcon_tipoconto. This condition is why WHERE always ends up with the
    // WHERE keyword.
    tmp_where=" @AND movcon_tipoconto = "+cmb_vett.get("clifor_type").getSelectedIndex();
    WHERE+=tmp_where;
    if(sel_filters!=null && sel_filters.contains("clifor_type"))
      ret_filters+=tmp_where;
    // Subject codes bound movcon_sottoconto, the same column that clifor_lis maps clifor_code onto
    // below.
    if(txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0))
    {
      tmp_where=" @AND movcon_sottoconto >= "+txt_vett.get("clifor_iniz").getInt();
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("clifor_iniz"))
        ret_filters+=tmp_where;
    }
    if(txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0))
    {
      tmp_where=" @AND movcon_sottoconto <= "+txt_vett.get("clifor_fine").getInt();
      WHERE+=tmp_where;
      if(sel_filters!=null && sel_filters.contains("clifor_fine"))
        ret_filters+=tmp_where;
    }
    // Multi-selected subjects are mapped from clifor_code onto movcon_sottoconto as an integer
    // column.
    popfilter=btn_vett.get("clifor_lis").getFilterWhere("clifor_code","movcon_sottoconto",Popup_Filter.TYPECOL_INT);
    if(!Globs.checkNullEmpty(popfilter))
    {
      tmp_where=tmp_where.concat(popfilter);
      WHERE+=tmp_where;
    }
    // These three conditions are always added and never go into the returned clause. Only
    // movements whose reference document code and date differ from the defaults pass.
    // regcon_codregiva must equal the default, which relies on the regcon join present in both the
    // list and the print query.
    WHERE=WHERE.concat(" @AND movcon_rifdoccode <> '"+Globs.DEF_STRING+"'");
    WHERE=WHERE.concat(" @AND movcon_rifdocdate <> '"+Globs.DEF_DATE+"'");
    WHERE=WHERE.concat(" @AND regcon_codregiva = '"+Globs.DEF_STRING+"'"); //accetta solo movimenti inseriti dalla prima nota
    // The custom fragment is appended as is, so any @AND markers it carries are rewritten together
    // with the rest below.
    if(ricavanz!=null && !ricavanz.getWhere().isEmpty())
      WHERE=WHERE.concat(ricavanz.getWhere());
    // Keys fixed by the launcher: each entry maps a column name to a list of String[] read at
    // PAR_OPER and PAR_VALUE. Each pair adds one quoted condition; for example, operator = with
    // value X on column c adds " AND c = 'X'".
    if(gl.fixkeys!=null)
    {
      for(Entry<String,Object> entry:gl.fixkeys.entrySet())
      {
        ArrayList<String[]> tmp_vett=(ArrayList<String[]>)entry.getValue();
        for(int x=0;x<tmp_vett.size();x++)
          WHERE=WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
      }
    }
    // @AND holds no regex metacharacters, so replaceFirst and replaceAll match it literally. The
    // first marker becomes WHERE and every other one AND.
    WHERE=WHERE.replaceFirst("@AND","WHERE");
    WHERE=WHERE.replaceAll("@AND","AND");
    // ret_filters may hold no marker at all, and then it stays an empty string.
    ret_filters=ret_filters.replaceFirst("@AND","WHERE");
    ret_filters=ret_filters.replaceAll("@AND","AND");
    return ret_filters;
  }

  /**
   * Gestione eventi generati dai pulsanti.
   *
   * @category INNER CLASS
   */
  private class TBListener implements ActionListener
  {
    /**
     * The toolbar's btntb_progext opens, as a dialog, the maintenance program matching the focused
     * field. Every other toolbar button is handed to the toolbar's esegui together with this form,
     * its connection and progname.
     */
    public void actionPerformed(ActionEvent event)
    {
      if(event.getSource()==baseform.getToolBar().btntb_progext)
      {
        if(getCompFocus()==txt_vett.get("regdateiniz"))
          MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
        else
        if(getCompFocus()==txt_vett.get("regdatefine"))
          MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
        else
        if(getCompFocus()==txt_vett.get("regnuminiz"))
          MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
        else
        if(getCompFocus()==txt_vett.get("regnumfine"))
          MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);

        // Tested separately from the registration chain above. The subject type combo picks
        // ges0200 for Clifor.TYPE_CLI and ges0300 for any other index.
        if(getCompFocus()==txt_vett.get("clifor_iniz") || getCompFocus()==txt_vett.get("clifor_fine"))
        {
          if(cmb_vett.get("clifor_type").getSelectedIndex()==Clifor.TYPE_CLI)
            MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
          else
            MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
        }
        // After the launch, focus is requested again for the component that getCompFocus reports.
        getCompFocus().requestFocusInWindow();
      }
      else
        baseform.getToolBar().esegui(con0320.this,conn,(JButton)event.getSource(),progname);
    }
  }


  /**
   * Discrimina l'evento ed inserisce
   * i vari componenti nel contenitore principale.
   *
   * @category EVENTI
   */
  public void settaeventi()
  {
    //imposta il listener di focus sui campi dati
    baseform.setDatiFocus(focusListener);
    // Opening the list tab (index 1) loads rows lazily, and reloads only when the filters changed
    // since the last load; the third tab needs no action.
    if(baseform.tabbedpane!=null)
      baseform.tabbedpane.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          if(baseform.tabbedpane.getSelectedIndex()!=0)
          {
            if(baseform.tabbedpane.getSelectedIndex()==1)
              table_model.init(false);
            else if(baseform.tabbedpane.getSelectedIndex()==2)
            {
            }
          }
        }
      });

  // Opens a popup of registrations, one line per date and number, newest first, limited by the end
  // date only. The choice fills both the start date and the start number. The setta_filtri call
  // also rebuilds WHERE as a side effect.
  btn_vett.get("btn_reginiz").addActionListener(new ActionListener()
  {
    public void actionPerformed(ActionEvent arg0)
    {
      txt_vett.get("regdateiniz").requestFocusInWindow();
    ArrayList<String> sel_filters=new ArrayList();
    sel_filters.add("regdatefine");
      ListParams lp=new ListParams(tablename);
      lp.PRG_NAME=progname;
      lp.LISTNAME="btn_reginiz";
      lp.LARGCOLS=new Integer[]{100,70,70};
      lp.NAME_COLS=new String[]{"Data","Numero","Causale"};
      lp.DB_COLS=new String[]{"movcon_date","movcon_num","movcon_causconta"};
      lp.WHERE=setta_filtri(sel_filters);
      lp.GROUPBY=" GROUP BY movcon_date,movcon_num";
      lp.ORDERBY=" ORDER BY movcon_date DESC,movcon_num DESC";
      HashMap<String,String>valoresel=Popup_Lista.showDialog(conn,progname,tablename,lp);
      // An empty map means the popup closed without a choice, and the fields are left unchanged.
      if(valoresel.size()!=0)
      {
        txt_vett.get("regdateiniz").setMyText(valoresel.get("movcon_date"));
        txt_vett.get("regnuminiz").setMyText(valoresel.get("movcon_num"));
      }
    }
  });

  // Mirror of the start button: it is limited by the start date only and fills the end date and
  // end number.
  btn_vett.get("btn_regfine").addActionListener(new ActionListener()
  {
	public void actionPerformed(ActionEvent arg0)
	{
	  txt_vett.get("regdatefine").requestFocusInWindow();
    ArrayList<String> sel_filters=new ArrayList();
    sel_filters.add("regdateiniz");
	  ListParams lp=new ListParams(tablename);
	  lp.PRG_NAME=progname;
	  lp.LISTNAME="btn_regfine";
	  lp.LARGCOLS=new Integer[]{100,70,70};
	  lp.NAME_COLS=new String[]{"Data","Numero","Causale"};
	  lp.DB_COLS=new String[]{"movcon_date","movcon_num","movcon_causconta"};
    lp.WHERE=setta_filtri(sel_filters);
	  lp.GROUPBY=" GROUP BY movcon_date,movcon_num";
    lp.ORDERBY=" ORDER BY movcon_date DESC,movcon_num DESC";
	  HashMap<String,String>valoresel=Popup_Lista.showDialog(conn,progname,tablename,lp);
	  if(valoresel.size()!=0)
	  {
	    txt_vett.get("regdatefine").setMyText(valoresel.get("movcon_date"));
	    txt_vett.get("regnumfine").setMyText(valoresel.get("movcon_num"));
	  }
	}
  });
  // Lists subjects of the chosen type, capped at the end code when one is set, so the picked start
  // cannot exceed it. The pick fills the code field and its description label directly, without a
  // findrecord lookup.
  btn_vett.get("clifor_iniz").addActionListener(new ActionListener()
  {
	public void actionPerformed(ActionEvent arg0)
	{
	  txt_vett.get("clifor_iniz").requestFocusInWindow();
	  ListParams lp=new ListParams("clifor");
	  lp.WHERE=" @AND clifor_codetype = "+cmb_vett.get("clifor_type").getSelectedIndex();
      if(txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0))
        lp.WHERE+=" @AND "+"clifor_code"+" <= "+txt_vett.get("clifor_fine").getInt();
	  lp.LISTNAME="clifor_iniz";
	  lp.ORDERBY=" ORDER BY clifor_code";
	  HashMap<String,String>valoresel=Clifor.lista(conn,gl.applic,"Lista",null,lp);
	  if(valoresel.size()!=0)
	  {
	    txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
	    lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
	  }
	}
  });

  // Same as the start list with the bound reversed: only codes at or above the start code are
  // offered.
  btn_vett.get("clifor_fine").addActionListener(new ActionListener()
  {
	public void actionPerformed(ActionEvent arg0)
	{
	  txt_vett.get("clifor_fine").requestFocusInWindow();
	  ListParams lp=new ListParams("clifor");
	  lp.WHERE=" @AND clifor_codetype = "+cmb_vett.get("clifor_type").getSelectedIndex();
      if(txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0))
        lp.WHERE+=" @AND "+"clifor_code"+" >= "+txt_vett.get("clifor_iniz").getInt();
      lp.LISTNAME="clifor_fine";
      lp.ORDERBY=" ORDER BY clifor_code";
      HashMap<String,String>valoresel=Clifor.lista(conn,gl.applic,"Lista",null,lp);
      if(valoresel.size()!=0)
      {
        txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
        lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
      }
    }
  });
  
  //listener per tabella
  table.addMouseListener(new MouseListener()
  {
	@Override
	public void mouseReleased(MouseEvent arg0)
	{
	}
	@Override
	public void mousePressed(MouseEvent arg0)
	{
	}
	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}
	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}
	@Override
	public void mouseClicked(MouseEvent arg0)
	{
      // A click on a disabled table, which is its state while "allselect" is checked, or outside
      // any row is ignored.
      int row=table.getSelectedRow();
      int col=table.getColumnModel().getColumnIndexAtX(arg0.getX());
	    
      if(!table.isEnabled() || row<0)
        return;

      // A double-click acts as a press of btn_funzdoc and consumes the event; single clicks only
      // change the selection.
      if(arg0.getClickCount()==2)
      {
        btn_funzdoc.doClick();
        arg0.consume();
        return;
      }
   }
  });

  // Checking the box selects every row and locks the table; unchecking clears the selection and
  // unlocks it.
  chk_vett.get("allselect").addActionListener(new ActionListener()
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      table_model.selectAllDocs(chk_vett.get("allselect").isSelected());
    }
  });

  // Forced reload that ignores whether WHERE changed.
  btn_vett.get("table_aggiorna").addActionListener(new ActionListener()
  {
    public void actionPerformed(ActionEvent arg0)
    {
      table_model.init(true);
    }
  });

    //componenti tra loro correlati
    Globs.gest_event(txt_vett.get("regdateiniz"),btn_vett.get("btn_reginiz"),baseform.getToolBar().btntb_progext);
    // Each registration and subject field is registered with its list button and the toolbar's
    // btntb_progext through Globs.gest_event. The competence date fields are not registered.
    Globs.gest_event(txt_vett.get("regnuminiz"),btn_vett.get("btn_reginiz"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("regdatefine"),btn_vett.get("btn_regfine"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("regnumfine"),btn_vett.get("btn_regfine"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
  }

  /**
   * Classe per la gestione degli eventi di focus.
   *
   * @category INNER CLASS
   */
  class MyFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent arg0)
    {
    }

    /**
     * Every data field loses focus through here, so a changed subject code gets its description
     * refreshed when the user leaves it.
     */
    public void focusLost(FocusEvent arg0)
    {
      settaText(arg0.getComponent());
    }
  }

  /**
   * Gestione della stampa del documento.
   *
   * @param destin codice destinazione di stampa finale
   * @return true/false stampa avviata correttamente
   * @category METODI
   */
  public Boolean stampa(final String destin)
  {
    // Invalid or reversed dates stop the print before any output object is created.
    if(!checkDati())
      return false;

    // A new Print_Export is created for each run. The task below reads and writes its rs_dati,
    // vettdf, vettdc, cur_row and tot_row.
    export=new Print_Export(null,context,gl);

    //--- disegna intestazione
    if(!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
      return false;
    // settaGenerali and settaFile must both succeed; either failure returns false and no task is
    // started.
    if(!export.settaFile())
      return false;
    export.print_posyabs_endpage=false;
    // The progress bar starts on a 0 to 100 range and is re-initialised with the real record total
    // once the first row is read.
    baseform.progress.init(0,100,0,true);

    // Worker that builds the query and writes the whole output on a background thread. Its maps
    // hold the values that setta_dati resolves for named layout parameters; in the loop below only
    // CC_VALUES and CR_VALUES are filled.
    class MyTask extends SwingWorker<Object,Object>
    {
      private ArrayList<String> fixcols=null;
      private Statement st=null;
      private String query="";
      private String ret=Globs.RET_OK;
      private String coordi_code=baseform.getToolBar().coordi_code;
      /**
       * setta_dati checks these maps in the order FF, CT, CC, CR, CF. CR_VALUES carries the
       * running CR_TOTIMPORTO of the current subject and is cleared after each subject's closing
       * block is written.
       */
      private MyHashMap FF_VALUES=new MyHashMap();
      private MyHashMap CT_VALUES=new MyHashMap();
      private MyHashMap CC_VALUES=new MyHashMap();
      private MyHashMap CR_VALUES=new MyHashMap();
      private MyHashMap CF_VALUES=new MyHashMap();

      protected String doInBackground()
      {
        try
        {
          // Rebuilds WHERE from the current form, so the print uses the present filters even if
          // the list tab was never opened.
          setta_filtri(null);

          //lista dei documenti filtrata sui soli selezionati
          if(!chk_vett.get("allselect").isSelected())
          {
            // When only some rows are chosen, the filter WHERE is discarded and replaced by one
            // condition per selected row, built from its date, number and reference document
            // fields. Example with rows A and B: " @AND (A) @AND (B)" gets a closing ")"; every
            // @AND becomes OR, giving " OR (A) OR (B))"; the first OR becomes "@AND (", giving "
            // @AND ( (A) OR (B))"; the final rewrite yields " WHERE ( (A) OR (B))".
            String tmp_where="";
            int rowsel[]=table.getSelectedRows();
            MyHashMap row=null;
            for(int x=0;x<rowsel.length;x++)
            {
              // Selected view indexes are used directly as indexes into VETT. The inner conditions
              // use plain AND, so the OR rewrite below leaves them alone.
              row=table_model.VETT.get(rowsel[x]);
              if(row!=null)
                tmp_where+=" @AND (movcon_date = '"+row.getDateDB("movcon_date")+"'"+
                           " AND movcon_num = "+row.getInt("movcon_num")+
                           " AND movcon_rifdoccode = '"+sqlLiteral(row.getString("movcon_rifdoccode"))+"'"+
                           " AND movcon_rifdocdate = '"+row.getDateDB("movcon_rifdocdate")+"'"+
                           " AND movcon_rifdocnum = "+row.getInt("movcon_rifdocnum")+
                           " AND movcon_rifdocgroup = '"+sqlLiteral(row.getString("movcon_rifdocgroup"))+"')";
            }
            // No selected rows, or none found in VETT, ends the task with RET_NODATA.
            if(tmp_where.isEmpty())
              return Globs.RET_NODATA;
            tmp_where=tmp_where.concat(")");
            tmp_where=tmp_where.replaceAll("@AND","OR");
            tmp_where=tmp_where.replaceFirst("OR","@AND (");
            WHERE=tmp_where;
            WHERE=WHERE.replaceFirst("@AND","WHERE");
            WHERE=WHERE.replaceAll("@AND","AND");
          }

          // Columns always requested from Coordi.getQuery in addition to the layout's own; the
          // loop below reads several of them by name.
          fixcols=new ArrayList<String>();
          //campi movimenti in lista
          fixcols.add("movcon_date");
          fixcols.add("movcon_num");
          fixcols.add("movcon_riga");
          fixcols.add("movcon_tipoconto");
          fixcols.add("movcon_sottoconto");
          fixcols.add("movcon_sezione");
          fixcols.add("movcon_importo");
          fixcols.add("movcon_doccode");
          fixcols.add("movcon_docdate");
          fixcols.add("movcon_docnum");
          fixcols.add("movcon_docgroup");
          fixcols.add("movcon_rifdoccode");
          fixcols.add("movcon_rifdocdate");
          fixcols.add("movcon_rifdocnum");
          fixcols.add("movcon_rifdocgroup");
  		  //campi testata prima nota
          fixcols.add("regcon_date");
          fixcols.add("regcon_num");
          fixcols.add("regcon_codregiva");
          fixcols.add("regcon_numregiva");
          fixcols.add("regcon_codregivacomp");
          fixcols.add("regcon_numregivacomp");
          fixcols.add("regcon_causconta");

          // Causal authorisations for the current program come back as an @AND fragment on
          // movcon_causconta. If WHERE is empty, the first marker becomes WHERE; otherwise every
          // marker becomes AND so the fragment extends the existing clause.
          String query_aut=Abilcaus.getAutQuery(Abilcaus.getCausAut(gl.applic),"movcon_causconta");
          if(!Globs.checkNullEmpty(query_aut))
          {
            if(Globs.checkNullEmpty(WHERE))
            {
              query_aut=query_aut.replaceFirst("@AND","WHERE");
              query_aut=query_aut.replaceAll("@AND","AND");
            }
            else
              query_aut=query_aut.replaceAll("@AND","AND");
            WHERE=WHERE.concat(query_aut);
          }

          // Same ordering as the list table; the subject grouping below relies on it.
          String orderby=con0320.this.getOrderByCol();
          // The query text comes from the layout's coordi_tablegen table with fixcols, WHERE and
          // orderby; the loop below expects it to carry a totcount column.
          query=Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,orderby);
          System.out.println(query);
          setMessage(1,"Esecuzione Query...");
          // The statement is kept in a field so the cancel listener below can call st.cancel()
          // while the query runs.
          st=conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
          st.setFetchSize(Integer.MIN_VALUE); //fetching delle righe una ad una
          // Listeners left on the shared annulla button by earlier runs are removed, so a press
          // only affects this run's statement.
          for(ActionListener act:baseform.progress.btn_annulla.getActionListeners())
            baseform.progress.btn_annulla.removeActionListener(act);
          // Does nothing once the run is already cancelled. Otherwise it asks for confirmation
          // with "No" as default, then removes itself, flags the progress as cancelled, cancels
          // the running statement and sets ret to RET_CANCEL.
          baseform.progress.btn_annulla.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              if(baseform.progress.isCancel())
                return;
              Object[] opt={"    Si    ","    No    "};
              int retmsg=Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
              // Any answer other than the first option keeps the print running.
              if(retmsg!=0)
                return;
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try
              {
                st.cancel();
                ret=Globs.RET_CANCEL;
              }
              catch(SQLException e1)
              {
                Globs.gest_errore(null,e1,true,false);
              }
            }
          });
          // executeQuery runs on its own thread while the worker waits in join, so st.cancel()
          // from the button can interrupt a long query. A SQLException is reported there and
          // leaves rs_dati unassigned by this run.
          Thread t=new Thread(new Runnable()
          {
            public void run()
            {
              try
              {
                export.rs_dati=st.executeQuery(query);
              }
              catch(SQLException e)
              {
                Globs.gest_errore(context,e,true,true);
              }
            }
          });
          t.start();
          t.join();
          // Checked right after the query, so a cancelled run writes no data.
          if(baseform.progress.isCancel())
            return Globs.RET_CANCEL;

          if(export.rs_dati==null)
            return Globs.RET_NODATA;
          // Moves onto the first row; the loop starts on a row and advances at the end of each
          // pass.
          if(!export.rs_dati.next())
            return Globs.RET_NODATA;

          // The layout sets loaded for this layout code feed separate sections: ff the fixed data,
          // ct the subject heading, cc each movement line, cr the subject closing block and cf the
          // end of the report. A null set skips its section.
          ResultSet coordi_ct=Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
          ResultSet coordi_cc=Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
          ResultSet coordi_cr=Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
          ResultSet coordi_cf=Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);

          //stampa dati fissi
          ResultSet coordi_ff=Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
          if(coordi_ff != null) setta_dati(coordi_ff);
          export.scrivi_fissi();

          // The record total is read from the totcount column of the first row and becomes the
          // progress bar's range.
          export.tot_row=export.rs_dati.getInt("totcount"); //salva il totale dei record per la barra di avanzamento
          baseform.progress.init(0,export.tot_row,0,false);

          ResultSetMetaData rsmd=export.rs_dati.getMetaData();

          //scrive dati ciclici
          boolean change_sogg=false;
          int save_sogg=0;
          // Ends when next() moves past the last row.
          while(!export.rs_dati.isAfterLast())
          {
            // Checked once per record, so a cancel stops the output between two records.
            if(baseform.progress.isCancel()) //blocca il ciclo se ha premuto il pulsante di annullamento
              return Globs.RET_CANCEL;
            export.cur_row++;
            baseform.progress.setval(export.cur_row);
            // Integer percentage: record 3 of 8 shows 3*100/8 = 37 %.
            setMessage(2,(export.cur_row*100/export.tot_row)+" %");
            setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);

            // Text export writes one separated line per record, preceded on the first record by a
            // line of column names when expcolcsv is set. A null value writes nothing but keeps
            // its separator.
            if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) //se stampa testo
            {
              if(export.cur_row==1 && export.expcolcsv) //se vuole le colonne
              {
                for(int x=1;x<rsmd.getColumnCount();x++)
                {
                  if(rsmd.getColumnName(x)!=null)
                    export.linetext.write(rsmd.getColumnName(x));
                  if(x!=rsmd.getColumnCount()-1)
                    export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              for(int x=1;x<rsmd.getColumnCount();x++)
              {
                if(export.rs_dati.getString(x)!=null)
                  export.linetext.write(export.rs_dati.getString(x));
                if(x!=rsmd.getColumnCount()-1)
                  export.linetext.write(export.sepcarcsv); //separa le colonne
              }
              export.linetext.newLine();
              export.linetext.flush();
            }
            else
            if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) //se stampa html
            {
              // HTML export adds a header row of column names on the first record, then one table
              // row per record, with null values as empty cells.
              if(export.cur_row==1)
              {
                export.linehtml.append("<tr>\n");
                for(int x=1;x<rsmd.getColumnCount();x++)
                {
                  if(rsmd.getColumnName(x)!=null)
                    export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                  else
                	export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              export.linehtml.append("<tr>\n");
              for(int x=1;x<rsmd.getColumnCount();x++)
              {
                if(export.rs_dati.getString(x)!=null)
                  export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                else
                  export.linehtml.append("<td></td>\n");
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            }
            else
            {
              // Layout print: records are grouped by movcon_sottoconto, and a change of value
              // closes one subject and opens the next.
              change_sogg=false;
              // The first record opens the first subject heading without a break.
              if(export.cur_row==1)
              {
                save_sogg=export.rs_dati.getInt("movcon_sottoconto");

                //scrive dati testata clifor
                if(coordi_ct!=null)
                {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }
              }
              // Example: sottoconto values 10, 10, 12 trigger a break on the third record. The
              // closing block of 10 is written with its total, CR_VALUES is cleared, a new page
              // starts, and the heading for 12 is written before its first movement line.
              if(save_sogg!=export.rs_dati.getInt("movcon_sottoconto"))
              {
                change_sogg=true;
                save_sogg=export.rs_dati.getInt("movcon_sottoconto");
              }
              if(change_sogg)
              {
                //scrive dati riga clifor
                if(coordi_cr!=null)
                {
                  setta_dati(coordi_cr);
                  export.scrivi_ciclici(coordi_cr);
                  CR_VALUES.clear();
                }
                //aggiunge la nuova pagina
                export.add_page(true);

                //scrive dati testata clifor
                if(coordi_ct!=null)
                {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }
              }

              //salva le variabili documento relativi alla contropartita, scrivere dati ciclici di riga

              CC_VALUES.put("CC_DOCNUM",Globs.getDocNum(export.rs_dati.getInt("movcon_docnum"),export.rs_dati.getString("movcon_docgroup"),null));
              // These values are computed from the current row before setta_dati runs, because
              // setta_dati looks them up in CC_VALUES by parameter name.
              CC_VALUES.put("CC_DOCDESC",Globs.getDocDesc(export.rs_dati.getString("movcon_doccode"),export.rs_dati.getString("movcon_docdate"),export.rs_dati.getInt("movcon_docnum"),export.rs_dati.getString("movcon_docgroup"),null));
              CC_VALUES.put("CC_RIFDOCNUM",Globs.getDocNum(export.rs_dati.getInt("movcon_rifdocnum"),export.rs_dati.getString("movcon_rifdocgroup"),null));
              CC_VALUES.put("CC_RIFDOCDESC",Globs.getDocDesc(export.rs_dati.getString("movcon_rifdoccode"),export.rs_dati.getString("movcon_rifdocdate"),export.rs_dati.getInt("movcon_rifdocnum"),export.rs_dati.getString("movcon_rifdocgroup"),null));
              if(coordi_cc!=null)
              {
                setta_dati(coordi_cc);
                export.scrivi_ciclici(coordi_cc);
              }

              // Running total per subject: tipoconto 0 with sezione 0, and tipoconto 1 with
              // sezione 1, subtract the amount; every other combination adds it. Example: an
              // amount of 100 with tipoconto 0 and sezione 0, then 40 with tipoconto 0 and sezione
              // 1, move the total by -100 and then +40, a net -60.
              if(export.rs_dati.getInt("movcon_tipoconto")==0 && export.rs_dati.getInt("movcon_sezione")==0)
                CR_VALUES.put("CR_TOTIMPORTO",CR_VALUES.getDouble("CR_TOTIMPORTO")-export.rs_dati.getDouble("movcon_importo"));
              else
              if(export.rs_dati.getInt("movcon_tipoconto")==1 && export.rs_dati.getInt("movcon_sezione")==1)
                CR_VALUES.put("CR_TOTIMPORTO",CR_VALUES.getDouble("CR_TOTIMPORTO")-export.rs_dati.getDouble("movcon_importo"));
              else
                CR_VALUES.put("CR_TOTIMPORTO",CR_VALUES.getDouble("CR_TOTIMPORTO")+export.rs_dati.getDouble("movcon_importo"));
            }
            // Advances at the end of each pass, so the isAfterLast test ends the loop after the
            // last record.
            export.rs_dati.next();
          }
          // Closes the last subject, which no break inside the loop reached.
          if(coordi_cr!=null)
          {
            setta_dati(coordi_cr);
            export.scrivi_ciclici(coordi_cr);
            CR_VALUES.clear();
          }

          //scrive dati di fine report
          if(coordi_cf!=null)
          {
            setta_dati(coordi_cf);
            export.scrivi_ciclici(coordi_cf);
          }
          // Set before scrivi_fissi is called a second time, which writes the fixed data at the
          // end of the document.
          export.lastpage=true;
          export.scrivi_fissi(); //scrive i dati fissi in fondo al documento
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,true);
          return Globs.RET_ERROR;
        }
        catch(IOException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_ERROR;
        }
        catch(InterruptedException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_CANCEL;
        }
        // RET_OK unless the cancel listener changed ret to RET_CANCEL.
        return ret;
      }

      /**
       * Runs on the event thread after doInBackground: it finishes the progress bar, closes the
       * result set and statement, and passes the task's return code to end_doc. Exceptions map to
       * RET_ERROR, or to RET_CANCEL for cancellation and interruption.
       */
      protected void done()
      {
        baseform.progress.finish();
        try
        {
          if(export.rs_dati!=null)
            export.rs_dati.close();
          if(st!=null)
            st.close();
          export.end_doc((String)get());
        }
        catch(ExecutionException e)
        {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context,e,true,false);
        }
        catch(CancellationException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        }
        catch(InterruptedException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        }
        catch(SQLException e)
        {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context,e,true,false);
        }
      }

      /**
       * Setta il messaggio all'interno del frame
       * di stato avanzamento.
       * Il messaggio può essere di quattro tipi:
       * 0 principale di attesa
       * 1 secondario di attesa
       * 2 valore dettagliato di avanzamento
       * 3 fine attesa
       *
       * @param mode  tipo messaggio
       * @param str   descrizione del messaggio
       * @category METODI
       */
      public void setMessage(int mode,String str)
      {
        // Modes 0 to 2 write the matching message slot, mode 3 finishes the progress bar, and
        // other values are ignored.
        switch(mode)
        {
          case 0:baseform.progress.setmex(0,str);break;
          case 1:baseform.progress.setmex(1,str);break;
          case 2:baseform.progress.setmex(2,str);break;
          case 3:baseform.progress.finish();break;
        }
      }

      /**
       * Copies the values of one layout section into export.vettdf or export.vettdc. A layout row
       * with coordi_object 2 is a named parameter resolved from form fields or from the value
       * maps. coordi_object 1 takes the column of the same name from the current data row through
       * ConvColumn.convIntValues, and other object types are skipped. Rows with coordi_type 1 go
       * to vettdf, all others to vettdc.
       */
      public void setta_dati(ResultSet rs_coordi)
      {
        try
        {
          String param="";
          String valore="";
          // Rewound on every call, because the same layout result set is reused for each record
          // and each subject.
          rs_coordi.first();
          while(!rs_coordi.isAfterLast())
          {
            valore="";
            if(rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2)
            {
              param=rs_coordi.getString("coordi_param");
              if(rs_coordi.getInt("coordi_object")==2)
              {
                if(param.equalsIgnoreCase("ANNOBOLLATO"))
                {
                  // Derived through Globs.getCampoData from the start date text.
                  valore=Globs.getCampoData(1,txt_vett.get("regdateiniz").getText());
                }
                else
                if(param.equalsIgnoreCase("REGDATEINIZ"))
                {
                  // An empty range field prints the STR_CAMPOINIZ or STR_CAMPOFINE marker; below,
                  // a zero registration number prints STR_CAMPOPRI or STR_CAMPOULT. Any other
                  // parameter name falls through to the value maps, first match wins, and stays
                  // empty when no map has it.
                  if(txt_vett.get("regdateiniz").getText().isEmpty())
                    valore=Globs.STR_CAMPOINIZ;
                  else
                    valore=txt_vett.get("regdateiniz").getText();
                }
                else
                if(param.equalsIgnoreCase("REGDATEFINE"))
                {
                  if(txt_vett.get("regdateiniz").getText().isEmpty())
                    valore=Globs.STR_CAMPOFINE;
                  else
                    valore=txt_vett.get("regdatefine").getText();
                }
                else
                if(param.equalsIgnoreCase("DTCOMPETENZAINIZ"))
                {
                  if(txt_vett.get("dtcompetenza_iniz").getText().isEmpty())
                    valore=Globs.STR_CAMPOINIZ;
                  else
                    valore=txt_vett.get("dtcompetenza_iniz").getText();
                }
                else
                if(param.equalsIgnoreCase("DTCOMPETENZAFINE"))
                {
                  if(txt_vett.get("dtcompetenza_fine").getText().isEmpty())
                    valore=Globs.STR_CAMPOFINE;
                  else
                    valore=txt_vett.get("dtcompetenza_fine").getText();
                }
                else
                if(param.equalsIgnoreCase("REGNUMINIZ"))
                {
                  if(txt_vett.get("regnuminiz").getInt().equals(0))
                    valore=Globs.STR_CAMPOPRI;
                  else
                    valore=txt_vett.get("regnuminiz").getText();
                }
                else
                if(param.equalsIgnoreCase("REGNUMFINE"))
                {
                  if(txt_vett.get("regnumfine").getInt().equals(0))
                    valore=Globs.STR_CAMPOULT;
                  else
                    valore=txt_vett.get("regnumfine").getText();
                }
                else
                if(FF_VALUES.containsKey(param))
                  valore=FF_VALUES.get(param).toString();
                else
                if(CT_VALUES.containsKey(param))
                  valore=CT_VALUES.get(param).toString();
                else
                if(CC_VALUES.containsKey(param))
                  valore=CC_VALUES.get(param).toString();
                else
                if(CR_VALUES.containsKey(param))
                  valore=CR_VALUES.get(param).toString();
                else
                if(CF_VALUES.containsKey(param))
                  valore=CF_VALUES.get(param).toString();
              }
              else
                valore=ConvColumn.convIntValues(param,export.rs_dati.getString(param));
              if(rs_coordi.getInt("coordi_type")==1)
                export.vettdf.put(param,valore);
              else
                export.vettdc.put(param,valore);
            }
            rs_coordi.next();
          }
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,false);
        }
      }
    }

    // The task is started from the event thread through invokeLater, so stampa returns true as
    // soon as the task is queued. The real outcome reaches export.end_doc in done.
    final MyTask taskprint=new MyTask();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        taskprint.execute();
      }
    });
    return true;
  }

  /**
   * Read-only table model over VETT, a list of MyHashMap rows keyed by database column name.
   * TABLE.lp supplies the headers (NAME_COLS), the row key of each column (DATA_COLS) and the
   * widths (LARGCOLS), which must each have at least one entry per column.
   */
  class MyTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID=1L;
    private MyTableInput TABLE=null;
    public ArrayList<MyHashMap>VETT=null;

    /**
     * Registers itself as the table's model and installs a new MyTableInputColumns column model.
     * It then creates the columns from getColumnCount, which is the length of NAME_COLS.
     */
    public MyTableModel(MyTableInput table)
    {
      VETT=new ArrayList<MyHashMap>();
      TABLE=table;
      if(TABLE!=null)
        TABLE.setModel(this);
      table_model_col=new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);
      TABLE.createDefaultColumnsFromModel();
    }

    /**
     * Imposta larghezza colonne e ricarica le righe
     * se forzato o se i filtri sono cambiati.
     */
    public void init(boolean force_refresh)
    {
      sizeColumns();
      // Refreshes WHERE from the current form before the comparison or the reload.
      setta_filtri(null);
      // addRows only queues its worker, so selectAllDocs runs while the table is still empty: it
      // checks the box and locks the table. stampa then reads the checkbox rather than the row
      // selection. Only the unforced branch updates OLD_WHERE.
      if(force_refresh)
      {
        addRows();
        selectAllDocs(true);
      }
      else
      if(!OLD_WHERE.equalsIgnoreCase(WHERE))
      {
        OLD_WHERE=WHERE;
        addRows();
        selectAllDocs(true);
      }
    }

    public void sizeColumns()
    {
     // Widths are taken from LARGCOLS by column index.
     for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++)
     {
       TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
       TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
       TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
     }
   }

    /**
     * Ritorna il numero di colonne della tabella.
     *
     * @return numero di colonne della tabella
     * @category jTable Model
     */
   public int getColumnCount()
   {
      // No header list means zero columns.
      return TABLE.lp.NAME_COLS==null? 0:TABLE.lp.NAME_COLS.length;
    }

    /**
     * Ritorna il numero di righe (rows) della tabella.
     * Di base ritorna il numero di elementi nella lista.
     *
     * @return numero di righe della tabella
     * @category jTable Model
     */
    public int getRowCount()
    {
      return VETT==null? 0:VETT.size();
    }

    /**
     * Ritorna l'indice posizione della colonna (ordine della tabella).
     * Util in caso di riordinamento.
     *
     * @param columnName nome della colonna.
     * @return indice colonna nella jTable
     */
    public Integer getColIndexView(String columnName)
    {
      // The model index is found by name and then converted to its current view position by the
      // column model.
      int columnIndex=-1;
      columnIndex=table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
      return columnIndex;
    }

     /**
      * Ritorna l'indice della colonna nei dati del modello.
      *
      * @param columnName nome della colonna.
      * @return indice colonna nei dati, -1 se non trovata
      */
    public Integer getColIndex(String columnName)
    {
      // Linear search through DATA_COLS; the result is -1 when the name is absent.
      int columnIndex=-1;
      for(int x=0;x<TABLE.lp.DATA_COLS.length;x++){
        if(TABLE.lp.DATA_COLS[x].equals(columnName)){
          columnIndex=x;
          break;
        }
      }
      return columnIndex;
    }

    /**
     * Ritorna il nome della colonna (riferimento alla tabella database).
     * @param columnIndex indice della colonna.
     * @return nome corrispondente della colonna.
     */
    public String getColName(int columnIndex)
    {
      // Out-of-range indexes return "", which getValueAt then uses as a row key.
      if(columnIndex>=0 && columnIndex<TABLE.lp.DATA_COLS.length)
        return TABLE.lp.DATA_COLS[columnIndex];
      return "";
    }

    /**
     * Ritorna il tipo di dato contenuto nella cella prima riga.
     *
     * @param columnIndex indice della colonna
     * @return
     * @category jTable Model
     */
    public Class getColumnClass(int columnIndex)
    {
      // The class is taken from the first row's value, falling back to Object when there are no
      // rows, the key is missing or the value is null.
      if(VETT==null) return Object.class;
      if(VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
        if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
          return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }

    /**
     * Ritorna l'intestazione della colonna.
     *
     * @param columnIndex indice della colonna
     * @return
     * @category jTable Model
     */
    public String getColumnName(int columnIndex)
    {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

     /**
     * Cambia la cella selezionata con una specifica
     * @param row indice di riga
     * @param col indice di colonna
     * @param focustable true= focus permesso; false= focus non permesso
     */

    public void setSelectedCell(int row,int col,boolean focustable)
    {
      // A row or column out of range is ignored. Otherwise exactly one cell is selected and
      // scrolled into view, and focus moves to the table only when focustable is true.
      if(row>=0 && row<TABLE.getRowCount())
      {
        if(col>=0 && col<TABLE.getColumnCount())
        {
          if(focustable)
            TABLE.requestFocusInWindow();
          TABLE.setRowSelectionInterval(row,row);
          TABLE.setColumnSelectionInterval(col, col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
        }
      }
    }

    /**
     * The checkbox, table enablement and btn_funzdoc always follow state; the row selection
     * changes only when rows exist.
     */
    public void selectAllDocs(boolean state)
    {
      chk_vett.get("allselect").setSelected(state);

      table.setEnabled(!chk_vett.get("allselect").isSelected());

      if(table.getRowCount()<=0)
        return;
      if(chk_vett.get("allselect").isSelected())
      {
        table.setRowSelectionInterval(0,table.getRowCount()-1);
        btn_funzdoc.setEnabled(false);
      }
      else
      {
        table.clearSelection();
        btn_funzdoc.setEnabled(true);
      }
    }

    /**
     * Finds the next cell that contains text as a literal, case-insensitive substring. The search
     * starts at the row after the selection and wraps around, so every row is checked once. The
     * first match is selected without taking focus.
     */
    public void searchText(String text)
    {
      if(TABLE.getRowCount()==0)
        return;
      boolean trovato=false;
      // With no selection the search starts at row 1, and row 0 is reached last after wrapping;
      // from the last row it wraps to 0. Example: 5 rows with row 4 selected start at row 0.
      int rowIndex=TABLE.getSelectedRow();
      if(rowIndex==-1)
        rowIndex=0;
      if(rowIndex+1<TABLE.getRowCount())
        rowIndex++;
      else
        rowIndex=0;
      String strtable="";
      int findrow=rowIndex;
      int findcol=0;
      do
      {
        for(findcol=0;findcol<TABLE.getColumnCount();findcol++)
        {
          // String.valueOf turns a null cell into the text "null", so strtable is never null here.
          strtable=String.valueOf(TABLE.getValueAt(findrow,findcol));
          if(strtable!=null)
          {
            // Pattern.quote makes characters such as . or * match literally.
            if(Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find())
            {
              trovato=true;
              break;
            }
          }
        }
        if(trovato)
        {
          setSelectedCell(findrow,findcol,false);
          break;
        }
        findrow++;
        if(findrow==TABLE.getRowCount())
          findrow=0;
        // Being back at the start row means every row was tried without a match.
        if(findrow==rowIndex)
          break;
      }
      while(true);
    }

    @Override
    public Object getValueAt(int rowIndex,int columnIndex)
    {
      Object ret=null;
      // An empty model returns null for every cell.
      if(VETT==null || VETT.size()==0)
        return ret;
      ret=VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    @Override
    public void setValueAt(Object aValue,int rowIndex,int columnIndex)
    {
      // Rows beyond VETT are not written, but the update event is fired in any case.
      if(rowIndex<VETT.size())
        VETT.get(rowIndex).put(getColName(columnIndex),aValue);
      super.fireTableRowsUpdated(rowIndex,rowIndex);
    }

    /**
     * Clears the rows, then loads up to 500 rows for the current WHERE on a worker and refreshes
     * the table when it finishes.
     */
    public void addRows()
    {
      delAllRow();

      //--- faccio il set parametri per Progress
      baseform.progress.init(0,100,0,true);
      class MyTask extends SwingWorker<Object,Object>
      {
        private String query="";
        private String ret=Globs.RET_OK;
        private DatabaseActions tab=null;
        private ResultSet rs=null;

        protected String doInBackground()
        {
          // WHERE must already hold a clause from setta_filtri, and the regcon join supplies
          // regcon_codregiva for it. LIMIT 500 caps the list, so the row count and the total
          // amount refer to at most 500 rows.
          query="SELECT * FROM movcon"+
                " LEFT JOIN regcon ON movcon_date = regcon_date AND movcon_num = regcon_num"+
                WHERE+
                " ORDER BY "+getOrderByCol()+
                " LIMIT 500";

          setMessage(1,"Esecuzione Query...");
          // Its ps_query is what the cancel button below interrupts.
          tab=new DatabaseActions(context,conn,tablename,gl.applic,true,false,false);
          // Same pattern as the print: earlier listeners are removed and one confirmation-based
          // cancel listener is added.
          for(ActionListener act:baseform.progress.btn_annulla.getActionListeners())
            baseform.progress.btn_annulla.removeActionListener(act);
          baseform.progress.btn_annulla.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              if(baseform.progress.isCancel())
                return;
              Object[] opt={"    Si    ","    No    "};
              int retmsg=Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
              if(retmsg!=0)
                return;
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try
              {
                tab.ps_query.cancel();
                ret=Globs.RET_CANCEL;
              }
              catch(SQLException e1)
              {
                Globs.gest_errore(null,e1,true,false);
              }
            }
          });
          // selectQuery runs on its own thread joined by the worker, so the cancel button can
          // reach tab.ps_query while the query is pending.
          Thread t=new Thread(new Runnable()
          {
            public void run()
            {
              rs=tab.selectQuery(query);
            }
          });
          t.start();
          try
          {
            t.join();
          }
          catch(InterruptedException e1)
          {
            e1.printStackTrace();
          }
          // A cancelled or failed query leaves VETT empty; done still refreshes the table.
          if(baseform.progress.isCancel())
            return Globs.RET_CANCEL;
          if(rs==null)
            return Globs.RET_NODATA;
          try
          {
            // No rows ends the task with RET_NODATA.
            if(!rs.first())
              return Globs.RET_NODATA;

            MyHashMap row=null;
            while(!rs.isAfterLast())
            {
              row=new MyHashMap();
              // Each result row is copied into its own MyHashMap, so the table never reads the
              // result set after this loop.
              row.putRowRS(rs,false);
              VETT.add(row);
              rs.next();
            }
          }
          catch(SQLException e)
          {
            e.printStackTrace();
          }
          //salva il totale dell'importo dei documenti
          lbl_tot_imp.setText("0.00");
          // The sum covers the loaded rows only and is rounded to Main.gv.decconto decimals; for
          // example 100.5 and 20.25 give 120.75.
          if(VETT!=null)
          {
            double tot_imp=Globs.DEF_DOUBLE;
            for(int rows=0;rows<VETT.size();rows++)
              tot_imp+=VETT.get(rows).getDouble("movcon_importo");
            lbl_tot_imp.setText(Globs.convDouble(Globs.DoubleRound(tot_imp,Main.gv.decconto),"###,##0.00",true));
          }
          return ret;
        }

        protected void done()
        {
          setMessage(3,null);
          try
          {
            // The returned code is read only so that worker exceptions surface through get; the
            // table is refreshed whatever the code is.
            String ret=(String)get();
            if(VETT==null)
              VETT=new ArrayList<MyHashMap>();
            fireTableDataChanged();
            lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
          }
          catch(InterruptedException e)
          {
            Globs.gest_errore(null,e,true,false);
          }
          catch(ExecutionException e)
          {
            Globs.gest_errore(null,e,true,false);
          }
          catch(IllegalArgumentException e)
          {
            Globs.gest_errore(null,e,true,false);
          }
        }

        /**
         * Setta il messaggio all'interno del frame
         * di stato avanzamento.
         * Il messaggio può essere di quattro tipi:
         * 0 principale di attesa
         * 1 secondario di attesa
         * 2 valore dettagliato di avanzamento
         * 3 fine attesa
         *
         * @param mode  tipo messaggio
         * @param str   descrizione del messaggio
         * @category METODI
         */
        public void setMessage(int mode,String str)
        {
          switch(mode)
          {
            case 0:baseform.progress.setmex(0,str);break;
            case 1:baseform.progress.setmex(1,str);break;
            case 2:baseform.progress.setmex(2,str);break;
            case 3:baseform.progress.finish();break;
          }
        }
      }

      final MyTask task=new MyTask();
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          task.execute();
        }
      });
    }

    /**
     * Notifica l'aggiunta o l'aggiornamento di righe della tabella.
     *
     * @param numrow  riga aggiornata, null per notificare l'inserimento
     * @category metodi
     */
    public void addRow(Integer numrow)
    {
      // With numrow null, rows 0 through VETT.size() are announced as inserted; with a number, one
      // updated row is announced.
      if(numrow==null)
        super.fireTableRowsInserted(0,VETT.size());
      else
        super.fireTableRowsUpdated(numrow,numrow);
    }

    /**
     * Empty: rows in this list cannot be duplicated or deleted one at a time.
     */
    public void dupRow(){}
    public void delRow(int rowIndex){}

    /**
     * Swaps in a new empty row list and tells the table the rows were deleted.
     */
    public void delAllRow()
    {
      VETT=new ArrayList<MyHashMap>();
      super.fireTableRowsDeleted(0,TABLE.getRowCount());
    }

    @Override
    public boolean isCellEditable(int rowIndex_notusage,int columnIndex_notusage)
    {
      // Every cell is read-only.
      return false;
    }
  }

  /**
   * Crea i componenti grafici della form principale.
   *
   * @category METODI
   *
   */
  public void initialize()
  {
    //inizializza l'oggetto baseform
    baseform=new Lis_Form(conn,progname,this,new TBListener(),gl);
    // Three tabs: 0 the general filters, 1 the selection list, 2 the custom filters. The tab
    // change listener in settaeventi relies on these indexes.
    baseform.tabbedpane=new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER,1,false,false,false);
    baseform.creapaneltabs(0,null,"Filtri Generali");
    baseform.creapaneltabs(1,null,"Lista di Selezione");
    baseform.creapaneltabs(2,null,"Filtri Personalizzati");
    MyPanel panel_tab0=new MyPanel(baseform.panel_tabs.get(0),null,null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1=new MyPanel(baseform.panel_tabs.get(1),null,null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2=new MyPanel(baseform.panel_tabs.get(2),null,null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));

    //inizializza i pannelli sulla prima scheda
    panel_tab0.add(Box.createRigidArea(new Dimension(0,50)));
    // The keys put into these maps are the same strings that setta_filtri, settaeventi, settaText
    // and setta_dati look up, so renaming a key means changing every lookup.
    pnl_vett.put("pnl_registrazioni",new MyPanel(panel_tab0,null,"Registrazioni"));
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"),BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_reginiz",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));

    pnl_vett.put("regdateiniz",new MyPanel(pnl_vett.get("pnl_reginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("regdateiniz",new MyLabel(pnl_vett.get("regdateiniz"),1,20,"Dalla data",null,null));
    txt_vett.put("regdateiniz",new MyTextField(pnl_vett.get("regdateiniz"),10,"date",null));

    pnl_vett.put("regnuminiz",new MyPanel(pnl_vett.get("pnl_reginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("regnuminiz",new MyLabel(pnl_vett.get("regnuminiz"),1,8,"Numero",JLabel.RIGHT,null));
    txt_vett.put("regnuminiz",new MyTextField(pnl_vett.get("regnuminiz"),10,"N006",null));

    btn_vett.put("btn_reginiz",new MyButton(pnl_vett.get("pnl_reginiz"),0,0,null,null,"Lista",0));

    pnl_vett.put("pnl_regfine",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));

    pnl_vett.put("regdatefine",new MyPanel(pnl_vett.get("pnl_regfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("regdatefine",new MyLabel(pnl_vett.get("regdatefine"),1,20,"Alla data",null,null));
    txt_vett.put("regdatefine",new MyTextField(pnl_vett.get("regdatefine"),10,"date",null));

    pnl_vett.put("regnumfine",new MyPanel(pnl_vett.get("pnl_regfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("regnumfine",new MyLabel(pnl_vett.get("regnumfine"),1,8,"Numero",JLabel.RIGHT,null));
    txt_vett.put("regnumfine",new MyTextField(pnl_vett.get("regnumfine"),10,"N006",null));

    btn_vett.put("btn_regfine",new MyButton(pnl_vett.get("pnl_regfine"),0,0,null,null,"Lista",0));

    pnl_vett.put("dtcompetenza_iniz",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtcompetenza_iniz",new MyLabel(pnl_vett.get("dtcompetenza_iniz"),1,20,"Dalla data competenza",null,null));
    txt_vett.put("dtcompetenza_iniz",new MyTextField(pnl_vett.get("dtcompetenza_iniz"),10,"date",null));

    pnl_vett.put("dtcompetenza_fine",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtcompetenza_fine",new MyLabel(pnl_vett.get("dtcompetenza_fine"),1,20,"Alla data competenza",null,null));
    txt_vett.put("dtcompetenza_fine",new MyTextField(pnl_vett.get("dtcompetenza_fine"),10,"date",null));

    pnl_vett.put("pnl_causali",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("causali_lis",new MyLabel(pnl_vett.get("pnl_causali"),1,20,"Causali da includere/escludere",null,null));
    btn_vett.put("causali_lis",new MyButton(pnl_vett.get("pnl_causali"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Attaches the causcon multi-select that setta_filtri reads through getFilterWhere.
    btn_vett.get("causali_lis").setFilterQuery(conn,gl,null,"causcon","causali_lis");

    pnl_vett.put("pnl_clifor_sel",new MyPanel(panel_tab0,null,"Soggetto"));
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"),BoxLayout.PAGE_AXIS));

    pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.CENTER,5,5),null));
    lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"),1,0,"Tipo Soggetto",null,null));
    // The selected index doubles as the movcon_tipoconto and clifor_codetype value in the queries
    // and picks the program opened by btntb_progext.
    cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));

    pnl_vett.put("pnl_clifor_code",new MyPanel(pnl_vett.get("pnl_clifor_sel"),null,null));
    pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"),BoxLayout.PAGE_AXIS));

    pnl_vett.put("clifor_iniz",new MyPanel(pnl_vett.get("pnl_clifor_code"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,15,"Dal Soggetto",null,null));
    btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    ListParams lp=new ListParams("clifor");
    // The multi-select subject list is always restricted to Clifor.TYPE_CLI here, whatever the
    // type combo shows later.
    lp.WHERE=lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N006",null));
    btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista Soggetti",10));
    lbl_clifor_iniz_des=new MyLabel(pnl_vett.get("clifor_iniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("clifor_fine",new MyPanel(pnl_vett.get("pnl_clifor_code"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,15,"Al Soggetto",null,null));
    btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N006",null));
    btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista Soggetti",10));
    lbl_clifor_fine_des=new MyLabel(pnl_vett.get("clifor_fine"),1,40,"",null,Globs.LBL_BORD_1);
    // The clean button is bound to the start and end subject fields.
    btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);

    pnl_vett.put("pnl_opzioni",new MyPanel(panel_tab0,null,"Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.PAGE_AXIS));

    pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_opzioni"),new FlowLayout(FlowLayout.CENTER,5,5),null));
    lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,0,"Ordinamento per",JLabel.RIGHT,null));
    // Its only entry is index 0, the ordering that getOrderByCol returns.
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

    //inizializza i pannelli sulla seconda scheda
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab1=new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

    pnl_vett.put("docoriglista",new MyPanel(panel_dati_tab1,null,"Selezione documenti"));
    pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"),BoxLayout.PAGE_AXIS));

    MyPanel panel_tastilista=new MyPanel(pnl_vett.get("docoriglista"),null,null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));

    //--- creo i pulsanti di gestione lista a sinistra
    int btn_height=18;
    int btn_width=18;
    MyPanel panel_funzioni=new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
    // Enabled or disabled by selectAllDocs and pressed by a table double-click.
    btn_funzdoc=new MyButton(panel_funzioni,btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"modifica_blu.png",null,"Modifica registrazione selezionata",0);

    //crea la zona centrale
    MyPanel panel_seldocs=new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);

    // Checked at creation; while it is checked, the print covers every filtered row instead of the
    // selected ones.
    chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));

    //--- creo i pulsanti di gestione lista a destra
    MyPanel panel_tastiorig_dx=new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
    btn_vett.put("table_aggiorna",new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // DATA_COLS names the keys read from each VETT row, so they must be column names returned by
    // SELECT * in addRows. LARGCOLS needs one width per header for sizeColumns.
    ListParams lp_table=new ListParams((String)null);
    lp_table.PRG_NAME=progname;
    lp_table.LISTNAME="table_docorig";
    lp_table.LARGCOLS=new Integer[]{65,80,65,65,300,100};
    lp_table.NAME_COLS=new String[]{"Codice","Data","Numero","Alfa","Soggetto","Importo"};
    lp_table.DATA_COLS=new String[]{"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_rifdocgroup","movcon_descsottoconto","movcon_importo"};
    this.table=new MyTableInput(gl,gc,lp_table);
    this.table_model=new MyTableModel(this.table);
    // Multiple intervals let several non-adjacent movements be chosen for printing.
    this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane panel_scroll_table=new JScrollPane(table);
    panel_scroll_table.setPreferredSize(new Dimension(800,300));
    pnl_vett.get("docoriglista").add(panel_scroll_table);

    //crea zona in basso di totalizzazione
    MyPanel panel_fondolista=new MyPanel(pnl_vett.get("docoriglista"),null,null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));

    MyPanel panel_infolista=new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
    lbl_countlista=new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);

    Border bord_totval1=BorderFactory.createEmptyBorder(0,2,0,2);
    Border bord_totval2=BorderFactory.createLineBorder(Color.BLACK,2);
    Border bord_totval3=BorderFactory.createCompoundBorder(bord_totval2,bord_totval1);
    MyPanel panel_totaledocs=new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
    new MyLabel(panel_totaledocs,1,0,"Totale importo: ",null,null);
    lbl_tot_imp=new MyLabel(panel_totaledocs,1,9,"",JLabel.RIGHT,bord_totval3);

    //inizializza i pannelli sulla terza scheda
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab2=new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));
    // Custom filters on tablename, shown on the third tab and read by setta_filtri.
    ricavanz=new RicAvanz(context,gl,gc,tablename,null);
    panel_dati_tab2.add(ricavanz.getRootPanel());
  }

  /**
   * Uscita dal form.
   *
   * @category FINALIZE
   */
  public void finalize()
  {
    // A disabled exit button marks a form already finalized, so a second call returns at once.
    if(baseform.getToolBar().btntb_exit.isEnabled()==false) //già finalizzato
      return;

    System.out.println("Uscita "+gl.applic);
    //chiude la finestra di dialogo o rimuove la scheda del programma
    if(context.getTopLevelAncestor() instanceof JDialog)
      ((JDialog)context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(context);
    //libera toolbar
    baseform.getToolBar().finalize();

    //libera la connessione aperta nel costruttore
    Globs.DB.disconnetti(conn,false);

    // Cleared last, after the window, the toolbar and the connection have been released.
    context=null;
    baseform=null;
  }
}
