/*
 * Shows a modal dialog of candidate prices for one article and then either returns the chosen
 * price or writes new prices into the listin table. showDialog builds the dialog, and the
 * constructor blocks in setVisible(true) until it is disposed. Before that, the constructor lays
 * out the widgets in initialize, attaches listeners in settaeventi and loads the rows once through
 * table_model.init(). The mode (modedlg) and the price-source combo decide the columns and the
 * query run by the background MyTask, whose list replaces the model rows on the event thread.
 * conferma either fills the static valoresel map that showDialog returns, or inserts listino
 * prices and passes the written values to Gest_Listin.storicizzaPrezzo.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Giacen;
import program.db.aziendali.Tabscon;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

public class Popup_Listin extends JDialog {
  private static final long serialVersionUID = 1L;
  /**
   * Alias of the dialog itself, used by the anonymous listeners and the worker as the parent of
   * message boxes and as the window to resize.
   */
  private JDialog context = this;
  private Connection CONN = null;
  private Gest_Lancio GL = null;
  private MyPanel panel_total = null;
  private MyPanel panel_ricerca = null;
  private MyLabel lbl_ricerca = null;
  private MyTextField txt_ricerca = null;
  private MyButton btn_ricerca = null;
  private MyComboBox cmb_typeprezorig = null;
  private MyComboBox cmb_typeprezsco = null;
  private MyLabel lbl_prodotto = null;
  private MyButton btn_vistabscon = null;
  private MyLabel lbl_typeprezorig = null;
  private MyLabel lbl_typeprezsco = null;
  private MyComboBox cmb_typeagglis = null;
  private MyTextField txt_speseagglis = null;
  private MyLabel lbl_typeagglis_info = null;
  private MyButton btn_impprezdoc = null;
  private MyPanel panel_table = null;
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private MyTableInputColumns table_model_col = null;
  private MyTextField cell_newperc = null;
  private MyTextField cell_newimpo = null;
  private MyTextField cell_newprez = null;
  private MyButton btn_conferma = null;
  private MyButton btn_annulla = null;
  /**
   * Set true when Ok passes the permission check and false on Annulla or Escape. In the update
   * modes conferma then overwrites it with the result of each listino write, so it ends as the
   * outcome of the last write or of the user's choice to go on.
   */
  public boolean ret = false;
  private MyProgressPanel progress = null;
  private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Static result shared with showDialog. It is replaced by a new empty map on each call, filled
   * only by conferma in MODEDLG_PREZSEL, and set to null by Annulla or Escape, so the caller can
   * tell a cancel (null) from a selection.
   */
  private static MyHashMap valoresel = null;
  
  /**
   * Dialog modes: price selection for a document line, listino update from one warehouse movement,
   * listino update from the product record, and listino update for the lines of a saved document.
   */
  public static int MODEDLG_PREZSEL = 0;
  public static int MODEDLG_PREZMOVMAG = 1;
  public static int MODEDLG_PREZANAPRO = 2;
  public static int MODEDLG_SAVEDOC = 3;
  private Integer modedlg = MODEDLG_PREZSEL; 
  /**
   * When it is 2, only the row at index selected is processed in MODEDLG_SAVEDOC, the expense
   * field is hidden, and the label names that single article. Any other value processes every row
   * of vett.
   */
  private Integer flaglistini = null;
  /**
   * Price type of the document. In selection mode it picks the initial price source: 0 or 1
   * selects the listini, 2 selects recent documents, and anything above 2 selects the stock
   * archive.
   */
  private Integer typeprezdef = null; 
  private Integer typeprezsco = null; 
  /**
   * Values 1 and 3 mark documents priced gross of VAT. Those values switch the document columns to
   * movmag_prezlordiva and make conferma return prezz_lordiva as true.
   */
  private Integer typepreziva = null;
  /**
   * Listino code used to find the listino header rows in MODEDLG_SAVEDOC when the update target is
   * the subject's listino (combo index 0 or 1).
   */
  private String cliforcodlis = ""; 
  /**
   * Expenses to spread over the prices. They prefill the "Spese da ripartire" field, and the value
   * actually used when saving is read back from that field.
   */
  private Double speselis = Globs.DEF_DOUBLE;
  /**
   * Goods total of the document, used as the divisor when the expenses are spread as a percentage.
   * The spread is skipped unless this total is above the default double.
   */
  private Double totmerce = Globs.DEF_DOUBLE;
  /**
   * Index in vett of the document or product row the dialog works on; it defaults to 0. Almost
   * every method reads vett.get(selected), so vett must hold a row at this index.
   */
  private Integer selected = null; 
  /**
   * Input rows. They are movmag maps in the document modes and anapro maps in MODEDLG_PREZANAPRO,
   * and they are read only, never modified here.
   */
  public ArrayList<MyHashMap> vett = null;
  /**
   * Documents the current application may use, loaded in the constructor. The recent-documents
   * source drops movements whose document code fails Abildocs.checkDocAut against this list.
   */
  private ArrayList<MyHashMap> abildocs_doc = null;
  
  /**
   * The item order is significant: cmb_typeprezorig indexes 0 to 3 are tested throughout the
   * class, and index 3 means documents of the opposite side (purchases for a sale, sales for a
   * purchase).
   */
  public static String[] TYPEPREZ_ITEMS_VEN = {"Prezzi dei Listini","Prezzi da documenti recenti","Prezzi da archivio giacenze","Prezzi da documenti di acquisto"};
  public static String[] TYPEPREZ_ITEMS_ACQ = {"Prezzi dei Listini","Prezzi da documenti recenti","Prezzi da archivio giacenze","Prezzi da documenti di vendita"};
  /**
   * Index order drives both the header query in MyTask and the key written in conferma: 0 and 1
   * use the subject's listino, 1 writes the personalised row for the customer or supplier, 2 uses
   * the company listino, and 3 uses every listino that has a variation percentage.
   */
  public static String[] TYPEPREZ_AGGLIS = {"Listino in anagrafica soggetto","Listino personalizzato in anagrafica soggetto","Listino in anagrafica azienda","Tutti i listini"};
  private Gest_Color gc = null;
  
  /**
   * Copies the parameters, replaces null amounts and a null index with defaults, builds and
   * colours the widgets, fills the price-source combo for the document side, presets the combos,
   * attaches listeners, starts the first load, and then blocks while the modal dialog is shown.
   */
  private Popup_Listin(Connection conn,Gest_Lancio gl,Integer modedlg,Integer flaglistini,Integer typeprezdef,Integer typeprezsco,Integer typepreziva,String cliforcodlis,Double speselis,Double totmerce,ArrayList<MyHashMap> vett,Integer selected) {
    super(Globs.MENUFRAME, true);
    
    // With no connection the dialog is constructed but never filled or shown, so showDialog
    // returns the empty map it created beforehand.
    if(conn==null) return;
    
    /* Setto la connessione locale */
    CONN = conn;
    GL = gl;
    
    /* Setto le variabili */
    this.modedlg = modedlg; 
    this.flaglistini = flaglistini;
    this.typeprezdef = typeprezdef;
    this.typeprezsco = typeprezsco;
    this.typepreziva = typepreziva;
    this.cliforcodlis = cliforcodlis;
    this.speselis = speselis;
    this.totmerce = totmerce;
    this.vett = vett; 
    this.selected = selected;
    if(this.speselis==null) this.speselis = Globs.DEF_DOUBLE; 
    if(this.totmerce==null) this.totmerce = Globs.DEF_DOUBLE; 
    if(this.selected==null) this.selected = 0;
    
    gc = new Gest_Color(gl.progname);
    // initialize must run before gc.setComponents, which colours the components it creates, and
    // before any combo below is touched.
    initialize();
    gc.setComponents(this);
    
    /* Recupero i documenti autorizzati */
    String applic = null;
    if(this.GL!=null) applic = GL.applic;
    this.abildocs_doc = Abildocs.getDocAut(conn,applic);
    
    // A document of type 1 (purchase side) gets the purchase labels, where index 3 means sales
    // documents; every other type gets the sales labels. Items are added after initialize has
    // created the combo empty.
    Integer typedoc = this.vett.get(this.selected).getInt("movmag_typesogg");
    this.cmb_typeprezorig.removeAllItems();
    if(typedoc==1){
      for(int x=0;x<TYPEPREZ_ITEMS_ACQ.length;x++) cmb_typeprezorig.addItem(TYPEPREZ_ITEMS_ACQ[x]);  
    }
    else{
      for(int x=0;x<TYPEPREZ_ITEMS_VEN.length;x++) cmb_typeprezorig.addItem(TYPEPREZ_ITEMS_VEN[x]);  
    }
    // The two single-article update modes default to "Tutti i listini". The listeners are attached
    // only later in settaeventi, so these preset selections trigger no reload and leave the info
    // label empty.
    if(this.modedlg.equals(MODEDLG_PREZMOVMAG) || this.modedlg.equals(MODEDLG_PREZANAPRO)) cmb_typeagglis.setSelectedIndex(3);
    else cmb_typeagglis.setSelectedIndex(0);
    
    if(typeprezsco!=null && !typeprezsco.equals(0)) cmb_typeprezsco.setSelectedIndex(typeprezsco);
    
    /* Imposto la selezione del tipo di prezzo in base al tipo di prezzo di pertinenza del documento */
    if(this.modedlg.equals(Popup_Listin.MODEDLG_PREZSEL) && typeprezdef!=null){
      // Example: a typeprezdef of 2 selects index 1 (recent documents), and a typeprezdef of 5
      // selects index 2 (stock archive). Negative values leave the combo at its first item.
      if(typeprezdef.compareTo(0) >= 0 && typeprezdef.compareTo(1) <= 0) cmb_typeprezorig.setSelectedIndex(0);  
      else if(typeprezdef.compareTo(2) == 0) cmb_typeprezorig.setSelectedIndex(1);
      else if(typeprezdef.compareTo(2) > 0) cmb_typeprezorig.setSelectedIndex(2);  
    }
    
    // Listeners are attached before the first init, and init reads the combos, so it must come
    // after all the presets above.
    settaeventi();
    table_model.init();
    
    // The focus request is queued because setVisible(true) below blocks for a modal dialog, and
    // the request runs only once the window is showing.
    SwingUtilities.invokeLater(new Runnable() { 
      public void run() {
        cmb_typeprezorig.requestFocus();
      }
    });
    
    // Blocks here until dispose() is called by conferma, Annulla or Escape.
    context.setVisible(true);
  };
    
  /**
   * Resets the shared result map and runs the dialog to completion. It then returns valoresel,
   * which is null after a cancel, the filled price map after a selection, or the empty map after
   * an update mode or an early return.
   */
  public static MyHashMap showDialog(Connection conn,Gest_Lancio gl,Integer modedlg,Integer flaglistini,Integer typeprezdef,Integer typeprezsco,Integer typepreziva,String cliforcodlis,Double speselis,Double totmerce,ArrayList<MyHashMap> vett,Integer selected){
    valoresel = new MyHashMap();
    new Popup_Listin(conn,gl,modedlg,flaglistini,typeprezdef,typeprezsco,typepreziva,cliforcodlis,speselis,totmerce,vett,selected); 
    return valoresel; 
  }
  
  /* Raddoppia gli apici per inserire un testo in una stringa SQL */
  private static String sqlText(String text){
    // Example: L'ARTICOLO becomes L''ARTICOLO, so the text can sit between single quotes in the
    // concatenated queries below.
    return (text==null) ? null : text.replace("'","''");
  }
  
  /**
   * Runs when Ok is pressed. In selection mode it copies the selected row into valoresel and
   * closes the dialog. In the update modes it computes a new price for each listino row and writes
   * it to the listin table, and it leaves the dialog open on warnings or when the user stops after
   * a failure.
   */
  private void conferma(){
    
    // Ends any cell edit first, so a value still being typed goes through setValueAt and its
    // recalculated NEWPREZ or FINPREZ is what gets read below.
    if(this.table.getCellEditor()!=null) this.table.getCellEditor().stopCellEditing();
    if(this.modedlg.equals(MODEDLG_PREZSEL)){
      int row = this.table.getSelectedRow();
      if(row<0 || row>=this.table.getRowCount()) return;  
      
      /* Valorizzo la hashmap con la riga selezionata */
      valoresel.put("prezz_codlis",new String(""));
      valoresel.put("prezz_lordiva",new Boolean(false));
      valoresel.put("prezz_prezzo",new Double(Globs.DEF_DOUBLE));
      valoresel.put("prezz_sconto1",new Double(Globs.DEF_DOUBLE));
      valoresel.put("prezz_sconto2",new Double(Globs.DEF_DOUBLE));
      valoresel.put("prezz_sconto3",new Double(Globs.DEF_DOUBLE));
      valoresel.put("prezz_sconto4",new Double(Globs.DEF_DOUBLE));
      
      /* Listini di vendita */
      if(this.cmb_typeprezorig.getSelectedIndex()==0){ 
        valoresel.put("prezz_codlis",this.table.getModel().getValueAt(row,this.table_model.getColIndex("listin_code")));
        valoresel.put("prezz_prezzo",this.table.getModel().getValueAt(row,this.table_model.getColIndex("FINPREZ")));
        valoresel.put("prezz_lordiva",this.table.getModel().getValueAt(row,this.table_model.getColIndex("listin_lordiva")));
        // Discounts are returned only in discount mode 0. In the other modes they are either
        // already folded into the price or not wanted.
        if(this.cmb_typeprezsco.getSelectedIndex()==0){
          valoresel.put("prezz_sconto1",this.table.getModel().getValueAt(row,this.table_model.getColIndex("listin_scontoatt_1")));
          valoresel.put("prezz_sconto2",this.table.getModel().getValueAt(row,this.table_model.getColIndex("listin_scontoatt_2")));
          valoresel.put("prezz_sconto3",this.table.getModel().getValueAt(row,this.table_model.getColIndex("listin_scontoatt_3")));
          valoresel.put("prezz_sconto4",this.table.getModel().getValueAt(row,this.table_model.getColIndex("listin_scontoatt_4")));  
        }
      }
      /* Prezzi da archivio giacenze */  
      else if(this.cmb_typeprezorig.getSelectedIndex()==2){ 
        // Stock-archive rows carry only a price, so the code, VAT flag and discounts keep their
        // neutral presets.
        valoresel.put("prezz_prezzo",this.table.getModel().getValueAt(row,this.table_model.getColIndex("NEWPREZ")));  
      }
      /* Prezzi da documenti recenti */
      else if(this.cmb_typeprezorig.getSelectedIndex()==1 || this.cmb_typeprezorig.getSelectedIndex()==3){
        // Document prices carry no VAT flag of their own, so the flag follows the document's price
        // type: 1 and 3 mean gross.
        if(this.typepreziva.equals(1) || this.typepreziva.equals(3)) valoresel.put("prezz_lordiva",new Boolean(true));
        else valoresel.put("prezz_lordiva",new Boolean(false));
        valoresel.put("prezz_prezzo",this.table.getModel().getValueAt(row,this.table_model.getColIndex("NEWPREZ")));
        if(this.cmb_typeprezsco.getSelectedIndex()==0){
          valoresel.put("prezz_sconto1",this.table.getModel().getValueAt(row,this.table_model.getColIndex("movmag_sconto_1")));
          valoresel.put("prezz_sconto2",this.table.getModel().getValueAt(row,this.table_model.getColIndex("movmag_sconto_2")));
          valoresel.put("prezz_sconto3",this.table.getModel().getValueAt(row,this.table_model.getColIndex("movmag_sconto_3")));
          valoresel.put("prezz_sconto4",this.table.getModel().getValueAt(row,this.table_model.getColIndex("movmag_sconto_4")));  
        }
      }
      this.dispose();
    }
    else{
      if(this.modedlg.equals(MODEDLG_SAVEDOC)){
        if(this.table.getRowCount()==0){
          Globs.mexbox(this.context, "Attenzione", "Nessun listino da aggiornare!", JOptionPane.WARNING_MESSAGE);
          return;  
        }
        
        /* Ciclo sulle righe dei documenti di mag da analizzare */
        int start = 0;
        // By default every row of vett is processed; flaglistini 2 narrows the range to the single
        // row at selected, for example start 3 and end 4.
        int end = this.vett.size();
        
        if(this.flaglistini.intValue()==2){
          start = this.selected;
          end = start + 1;  
        }
        
        // Local flag that shadows the field ret. It stays true unless a write fails and the user
        // answers No, in which case the method returns before the final message.
        boolean ret = true; 
        int count_movmag = 0;
        int count_listin = 0; 
        MyHashMap row_movmag = null;
        MyHashMap row_listin = null;
        DatabaseActions tab_listin = null;
        
        for(count_movmag=start;count_movmag<end;count_movmag++){
          
          /* Valorizzo alcune variabili */  
          row_movmag = this.vett.get(count_movmag);
          String datedoc = row_movmag.getString("movmag_date"); 
          Integer typedoc = row_movmag.getInt("movmag_typesogg"); 
          Integer typeclifor = Clifor.TYPE_CLI;
          Integer cliforcode = row_movmag.getInt("movmag_cliforcode"); 
          Integer typemov = row_movmag.getInt("movmag_typemov");
          String codepro = row_movmag.getString("movmag_codepro"); 
          Double prezznettiva = row_movmag.getDouble("movmag_preznettiva");
          Double prezzlordiva = row_movmag.getDouble("movmag_prezlordiva"); 
          Double sconto1 = row_movmag.getDouble("movmag_sconto_1");
          Double sconto2 = row_movmag.getDouble("movmag_sconto_2"); 
          Double sconto3 = row_movmag.getDouble("movmag_sconto_3");
          Double sconto4 = row_movmag.getDouble("movmag_sconto_4");
          
          // Converts to the stock unit when the line has a stock unit and a conversion factor.
          // Example: a net price of 12 per box with factor 6 becomes 2 per piece. The net price is
          // rounded to 7 decimals and the gross price to the decimals in Main.gv.decconto.
          if(!row_movmag.getString("movmag_ummagcod").isEmpty() && !row_movmag.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)){
            prezznettiva = Globs.DoubleRound(prezznettiva / row_movmag.getDouble("movmag_ummagrpc"),7);  
            prezzlordiva = Globs.DoubleRound(prezzlordiva / row_movmag.getDouble("movmag_ummagrpc"),Main.gv.decconto);  
          }
          
          if(typedoc==1) typeclifor = Clifor.TYPE_FOR;
          
          /* Salto il record se il codice prodotto e vuoto oppure se il tipo movimento non e zero */
          if(codepro==null || codepro.isEmpty() || typemov==null || typemov!=0){
            continue;  
          }
          
          // With "Tutti i listini", at least one row must carry a variation percentage, otherwise
          // nothing would be written. The method then returns with a message and keeps the dialog
          // open. The check is repeated for each movement but gives the same answer each time.
          if(this.cmb_typeagglis.getSelectedIndex()==3){
            boolean check_perc = false;
            for(count_listin=0;count_listin<this.table.getRowCount();count_listin++){  
              if(!this.table_model.VETT.get(count_listin).getDouble("NEWPERC").equals(Globs.DEF_DOUBLE)){
                check_perc = true;
                break;  
              }
            }
            if(!check_perc){
              Globs.mexbox(this.context, "Informazione", "La percentuale di variazione non è stata inserita, pertanto nessun listino verrà aggiornato!", JOptionPane.INFORMATION_MESSAGE);
              return;
            }
          }
          
          // One DatabaseActions object serves the movement, and its values and where maps are
          // rebuilt for each listino, so no key leaks from one listino to the next.
          tab_listin = new DatabaseActions(this.context,CONN,"listin",null);
          for(count_listin=0;count_listin<this.table.getRowCount();count_listin++){
            row_listin = this.table_model.VETT.get(count_listin);
            
            tab_listin.values = new MyHashMap();
            tab_listin.where = new MyHashMap();
            String listin_dtrif = null; 
            String codlis = row_listin.getString("listin_code");
            String descript = row_listin.getString("listin_descript");
            Boolean lordiva = row_listin.getBoolean("listin_lordiva");
            Integer arrotond = row_listin.getInt("listin_arrotond");
            String valuta = row_listin.getString("listin_valuta");
            Boolean storico = row_listin.getBoolean("listin_storico");
            Double newperc = row_listin.getDouble("NEWPERC");
            Double newprez = Globs.DEF_DOUBLE;
            Double ricaratt = row_listin.getDouble("listin_ricaratt");
            
            // Without "Tutti i listini" every listed listino is updated. With it, only listini
            // whose NEWPERC was filled in are updated.
            if(this.cmb_typeagglis.getSelectedIndex()!=3 || (this.cmb_typeagglis.getSelectedIndex()==3 && !newperc.equals(Globs.DEF_DOUBLE))){
            
              /* data di riferimento dal documento */
              if(!Globs.checkNullEmptyDate(datedoc)) listin_dtrif = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, datedoc);
              // The reference date is the document date, or today when the document has no usable
              // date. It is later compared as a string with the vigore date.
              if(Globs.checkNullEmptyDate(listin_dtrif)) listin_dtrif = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE,false);
              
              /* recupero il prezzo dal documento */
              if(lordiva) newprez = prezzlordiva;
              else newprez = prezznettiva;
              
              // Example: a base of 20 with a NEWPERC of 10 gives 20 + 20×10/100 = 22. A result
              // below the default double is then clamped to it.
              if(newperc!=Globs.DEF_DOUBLE) newprez = newprez + ((newprez * newperc) / 100d);
              if(newprez < Globs.DEF_DOUBLE) newprez = Globs.DEF_DOUBLE;
              
              // Discount mode 1 folds the document discounts into the price in cascade. Example:
              // 100 with 10 and then 5 percent gives 90 and then 85.5.
              if(this.cmb_typeprezsco.getSelectedIndex()==1){
                if(sconto1!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto1) / 100d);
                if(sconto2!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto2) / 100d);
                if(sconto3!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto3) / 100d);
                if(sconto4!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto4) / 100d);
              }

              // Expenses are spread as a percentage of the goods total. Example: expenses of 50 on
              // a total of 1000 add 5 percent, so 85.5 becomes 89.775.
              if(this.txt_speseagglis.getDouble()!=Globs.DEF_DOUBLE && this.totmerce>Globs.DEF_DOUBLE)
                newprez = newprez + ((newprez * ((this.txt_speseagglis.getDouble() / this.totmerce) * 100)) / 100d);  
           
              // An arrotond of 10 leaves the price unrounded; any other value is passed to
              // Globs.DoubleRound as the precision.
              if(!arrotond.equals(10)) newprez = Globs.DoubleRound(newprez,arrotond);
              
              // Key of the product row of a general listino: type 0, subject 0, and listin_pro set
              // to the article code.
              tab_listin.values.put("listin_code",codlis);
              tab_listin.values.put("listin_type",0);
              tab_listin.values.put("listin_clifor",0);
              tab_listin.values.put("listin_pro",codepro);
              tab_listin.values.put("listin_descript",descript);
              tab_listin.values.put("listin_lordiva",lordiva);
              tab_listin.values.put("listin_dtagg",listin_dtrif);
              tab_listin.where.put("listin_code",codlis);
              tab_listin.where.put("listin_type",0);
              tab_listin.where.put("listin_clifor",0);
              tab_listin.where.put("listin_pro",codepro);
              
              // "Listino personalizzato" rewrites the key to the subject's own row: type 1 for a
              // customer or type 2 for a supplier, with listin_clifor set to the subject code.
              if(this.cmb_typeagglis.getSelectedIndex()==1){
                tab_listin.values.put("listin_type",1);
                if(typeclifor.equals(Clifor.TYPE_FOR)) tab_listin.values.put("listin_type",2);
                tab_listin.values.put("listin_clifor",cliforcode);
                tab_listin.where.put("listin_type",1);
                if(typeclifor.equals(Clifor.TYPE_FOR)) tab_listin.where.put("listin_type",2);
                tab_listin.where.put("listin_clifor",cliforcode);
              } 
              
              /* Eseguo una select sui listini */
              ResultSet listin = tab_listin.select();
              if(listin!=null){
                
                String listin_dtagg = null;
                String listin_dtvig = null;
                try {
                  listin_dtagg = listin.getString("listin_dtagg");
                  listin_dtvig = listin.getString("listin_dtvig");
                  listin.close();
                } catch (SQLException e1) {e1.printStackTrace();}
                
                /* se il listino ha una data di vigore */
                if(!Globs.checkNullEmptyDate(listin_dtvig) && listin_dtrif.compareTo(listin_dtvig) >= 0){
                  tab_listin.values.put("listin_prezfut",newprez);
                  tab_listin.values.put("listin_ricarfut",ricaratt);
                  
                  // Mode 0 stores the document discounts with the price. Modes 1 and 2 reset the
                  // discounts, since in mode 1 they are already inside the price.
                  if(this.cmb_typeprezsco.getSelectedIndex()==0){
                    tab_listin.values.put("listin_scontofut_1",sconto1);
                    tab_listin.values.put("listin_scontofut_2",sconto2);
                    tab_listin.values.put("listin_scontofut_3",sconto3);
                    tab_listin.values.put("listin_scontofut_4",sconto4);
                  }
                  else if(this.cmb_typeprezsco.getSelectedIndex()==1 || this.cmb_typeprezsco.getSelectedIndex()==2){
                    tab_listin.values.put("listin_scontofut_1",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontofut_2",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontofut_3",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontofut_4",Globs.DEF_DOUBLE);
                  }
                }
                else{
                  tab_listin.values.put("listin_prezatt",newprez);
                  tab_listin.values.put("listin_ricaratt",ricaratt);
                  
                  if(this.cmb_typeprezsco.getSelectedIndex()==0){
                    tab_listin.values.put("listin_scontoatt_1",sconto1);
                    tab_listin.values.put("listin_scontoatt_2",sconto2);
                    tab_listin.values.put("listin_scontoatt_3",sconto3);
                    tab_listin.values.put("listin_scontoatt_4",sconto4);
                  }
                  else if(this.cmb_typeprezsco.getSelectedIndex()==1 || this.cmb_typeprezsco.getSelectedIndex()==2){
                    tab_listin.values.put("listin_scontoatt_1",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontoatt_2",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontoatt_3",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontoatt_4",Globs.DEF_DOUBLE);
                  }
                }
              }
              else{
                // A new product row also gets the rounding and currency of the listino header and
                // always uses the current fields. Discounts are written only in mode 0.
                tab_listin.values.put("listin_arrotond",arrotond);
                tab_listin.values.put("listin_valuta",valuta);
                tab_listin.values.put("listin_prezatt",newprez);
                tab_listin.values.put("listin_ricaratt",ricaratt);
                
                if(this.cmb_typeprezsco.getSelectedIndex()==0){
                  tab_listin.values.put("listin_scontoatt_1",sconto1);
                  tab_listin.values.put("listin_scontoatt_2",sconto2);
                  tab_listin.values.put("listin_scontoatt_3",sconto3);
                  tab_listin.values.put("listin_scontoatt_4",sconto4);
                }
              }
              
              // Globs.DB_ALL is used both for new rows and for rows found by the select above,
              // with where holding the key.
              ret = tab_listin.insert(Globs.DB_ALL);
              if(!ret){
                String text = "Errore aggiornamento listino: \n" + 
                  tab_listin.values.get("listin_code") + " - " + tab_listin.values.get("listin_descript") + "\n" +
                  " del prodotto \n" + row_movmag.get("movmag_codepro") + " - " + row_movmag.get("movmag_descpro") + "\n" +
                  "Vuoi continuare l'esecuzione per i dati successivi?";
                Object[] opt = {"    Si    ","    No    "};
                // The default answer is No. Anything but Yes stops the whole update with the
                // dialog still open, and rows already written stay written.
                int retmsg = Globs.optbox(this.context,"Attenzione",text,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
                if(retmsg!=JOptionPane.YES_OPTION) return;
                else ret = true;
              }
              else{
                /* Se devo storicizzare il listino */
                if(tab_listin.values.containsKey("listin_prezatt") || tab_listin.values.containsKey("listin_prezfut")){
                  MyHashMap keys = Globs.copy_hashmap(tab_listin.where);
                  keys.put("listin_storico",storico);
                  if(tab_listin.values.containsKey("listin_prezatt")){
                    keys.put("listin_prezatt",tab_listin.values.getDouble("listin_prezatt"));
                    keys.put("listin_ricaratt",tab_listin.values.getDouble("listin_ricaratt"));
                    keys.put("listin_scontoatt_1",tab_listin.values.getDouble("listin_scontoatt_1"));
                    keys.put("listin_scontoatt_2",tab_listin.values.getDouble("listin_scontoatt_2"));
                    keys.put("listin_scontoatt_3",tab_listin.values.getDouble("listin_scontoatt_3"));
                    keys.put("listin_scontoatt_4",tab_listin.values.getDouble("listin_scontoatt_4"));
                  }
                  if(tab_listin.values.containsKey("listin_prezfut")){
                    keys.put("listin_prezfut",tab_listin.values.getDouble("listin_prezfut"));
                    keys.put("listin_ricarfut",tab_listin.values.getDouble("listin_ricarfut"));
                    keys.put("listin_scontofut_1",tab_listin.values.getDouble("listin_scontofut_1"));
                    keys.put("listin_scontofut_2",tab_listin.values.getDouble("listin_scontofut_2"));
                    keys.put("listin_scontofut_3",tab_listin.values.getDouble("listin_scontofut_3"));
                    keys.put("listin_scontofut_4",tab_listin.values.getDouble("listin_scontofut_4"));
                  }
                  Gest_Listin.storicizzaPrezzo(this.context,CONN,GL.applic,keys);
                }
              }
            }
          }
        }
        
        // The success message also appears when every line was skipped; the dialog then closes.
        if(ret){
          Globs.mexbox(context, "Informazione", "Listini aggiornati correttamente!", JOptionPane.INFORMATION_MESSAGE);
          this.dispose();
        }
      }
      else if(this.modedlg.equals(MODEDLG_PREZMOVMAG) || this.modedlg.equals(MODEDLG_PREZANAPRO)){
        if(this.table.getRowCount()==0){
          Globs.mexbox(this.context, "Attenzione", "Nessun listino da aggiornare!", JOptionPane.WARNING_MESSAGE);
          return;  
        }
        
        String codepro = Globs.DEF_STRING; 
        // The article code comes from the product record in MODEDLG_PREZANAPRO and from the
        // movement otherwise, and an empty code stops the update.
        if(this.modedlg.equals(MODEDLG_PREZANAPRO)) codepro = this.vett.get(selected).getString("anapro_code");
        else if(this.modedlg.equals(MODEDLG_PREZMOVMAG)) codepro = this.vett.get(selected).getString("movmag_codepro");
        if(codepro.isEmpty()){
          Globs.mexbox(this.context, "Attenzione", "Codice prodotto errato!", JOptionPane.WARNING_MESSAGE);
          return; 
        }
        
        DatabaseActions tab_listin = null;
        MyHashMap row_listin = null;
        int count_listin = 0;
        // Updates made from a single article are dated today rather than with the document date.
        String daterif = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE,false);
        
        for(count_listin=0;count_listin<this.table.getRowCount();count_listin++){
            tab_listin = new DatabaseActions(this.context,CONN,"listin",null);
            row_listin = this.table_model.VETT.get(count_listin);
            
            // Only rows edited in the table (rowmodif set by setValueAt, including the "Imposta il
            // prezzo del documento" button) are written.
            if(row_listin.getBoolean("rowmodif")){
              String descript = row_listin.getString("listin_descript");
              Boolean lordiva = row_listin.getBoolean("listin_lordiva");
              Integer arrotond = row_listin.getInt("listin_arrotond");
              String valuta = row_listin.getString("listin_valuta");
              Boolean storico = row_listin.getBoolean("listin_storico");
              // The edited NEWPREZ becomes the new base price, and discounts, expenses and
              // rounding are applied to it as in MODEDLG_SAVEDOC.
              Double newprez = row_listin.getDouble("NEWPREZ");
              Double ricaratt = row_listin.getDouble("listin_ricaratt");
              Double sconto1 = row_listin.getDouble("listin_scontoatt_1");
              Double sconto2 = row_listin.getDouble("listin_scontoatt_2");
              Double sconto3 = row_listin.getDouble("listin_scontoatt_3");
              Double sconto4 = row_listin.getDouble("listin_scontoatt_4");
            
              if(newprez < Globs.DEF_DOUBLE) newprez = Globs.DEF_DOUBLE;
              
              if(this.cmb_typeprezsco.getSelectedIndex()==1){
                if(sconto1!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto1) / 100d);
                if(sconto2!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto2) / 100d);
                if(sconto3!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto3) / 100d);
                if(sconto4!=Globs.DEF_DOUBLE) newprez = newprez - ((newprez * sconto4) / 100d);
              }

              if(this.txt_speseagglis.getDouble()!=Globs.DEF_DOUBLE && this.totmerce>Globs.DEF_DOUBLE)
                newprez = newprez + ((newprez * ((this.txt_speseagglis.getDouble() / this.totmerce) * 100)) / 100d);  
           
              if(!arrotond.equals(10)) newprez = Globs.DoubleRound(newprez,arrotond);
              
              // The key keeps the row's own type and subject, so personalised customer and
              // supplier rows are updated in place rather than in the general listino.
              tab_listin.values.put("listin_code",row_listin.getString("listin_code"));
              tab_listin.values.put("listin_type",row_listin.getInt("listin_type"));
              tab_listin.values.put("listin_clifor",row_listin.getInt("listin_clifor"));
              tab_listin.values.put("listin_pro",codepro);
              tab_listin.values.put("listin_descript",descript);
              tab_listin.values.put("listin_lordiva",lordiva);
              tab_listin.values.put("listin_dtagg",daterif);
              tab_listin.where.put("listin_code",row_listin.getString("listin_code"));
              tab_listin.where.put("listin_type",row_listin.getInt("listin_type"));
              tab_listin.where.put("listin_clifor",row_listin.getInt("listin_clifor"));
              tab_listin.where.put("listin_pro",codepro);
              
              /* Eseguo una select sui listini */
              MyHashMap listin = DatabaseActions.getMyHashMapFromRS(tab_listin.select(),true);
              if(listin!=null){
                
                /* se il listino ha una data di vigore */
                if(!Globs.checkNullEmptyDate(listin.getDateDB("listin_dtvig")) && daterif.compareTo(listin.getDateDB("listin_dtvig")) >= 0){
                  tab_listin.values.put("listin_prezfut",newprez);
                  tab_listin.values.put("listin_ricarfut",ricaratt);
                  
                  if(this.cmb_typeprezsco.getSelectedIndex()==0){
                    tab_listin.values.put("listin_scontofut_1",sconto1);
                    tab_listin.values.put("listin_scontofut_2",sconto2);
                    tab_listin.values.put("listin_scontofut_3",sconto3);
                    tab_listin.values.put("listin_scontofut_4",sconto4);
                  }
                  else if(this.cmb_typeprezsco.getSelectedIndex()==1 || this.cmb_typeprezsco.getSelectedIndex()==2){
                    tab_listin.values.put("listin_scontofut_1",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontofut_2",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontofut_3",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontofut_4",Globs.DEF_DOUBLE);
                  }
                }
                else{
                  tab_listin.values.put("listin_prezatt",newprez);
                  tab_listin.values.put("listin_ricaratt",ricaratt);
                  
                  if(this.cmb_typeprezsco.getSelectedIndex()==0){
                    tab_listin.values.put("listin_scontoatt_1",sconto1);
                    tab_listin.values.put("listin_scontoatt_2",sconto2);
                    tab_listin.values.put("listin_scontoatt_3",sconto3);
                    tab_listin.values.put("listin_scontoatt_4",sconto4);
                  }
                  else if(this.cmb_typeprezsco.getSelectedIndex()==1 || this.cmb_typeprezsco.getSelectedIndex()==2){
                    tab_listin.values.put("listin_scontoatt_1",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontoatt_2",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontoatt_3",Globs.DEF_DOUBLE);
                    tab_listin.values.put("listin_scontoatt_4",Globs.DEF_DOUBLE);
                  }
                }
                
                this.ret = tab_listin.insert(Globs.DB_ALL);
              }
              else{
                tab_listin.values.put("listin_arrotond",arrotond);
                tab_listin.values.put("listin_valuta",valuta);
                tab_listin.values.put("listin_prezatt",newprez);
                tab_listin.values.put("listin_ricaratt",ricaratt);
                
                if(this.cmb_typeprezsco.getSelectedIndex()==0){
                tab_listin.values.put("listin_scontoatt_1",sconto1);
                tab_listin.values.put("listin_scontoatt_2",sconto2);
                tab_listin.values.put("listin_scontoatt_3",sconto3);
                tab_listin.values.put("listin_scontoatt_4",sconto4);
                }
                else if(this.cmb_typeprezsco.getSelectedIndex()==1 || this.cmb_typeprezsco.getSelectedIndex()==2){
                  tab_listin.values.put("listin_scontoatt_1",Globs.DEF_DOUBLE);
                  tab_listin.values.put("listin_scontoatt_2",Globs.DEF_DOUBLE);
                  tab_listin.values.put("listin_scontoatt_3",Globs.DEF_DOUBLE);
                  tab_listin.values.put("listin_scontoatt_4",Globs.DEF_DOUBLE);
                }
                
                // A missing product row is created only when the price is above the default
                // double. Otherwise this.ret keeps its earlier value and no message is shown.
                if(newprez.compareTo(Globs.DEF_DOUBLE) > 0) this.ret = tab_listin.insert(Globs.DB_ALL);
              }
              
              if(!this.ret){
                String text = "Errore aggiornamento listino: \n" + 
                  tab_listin.values.get("listin_code") + " - " + tab_listin.values.get("listin_descript") + "\n" +
                  " del prodotto \n" + this.vett.get(selected).getString("anapro_code") + " - " + this.vett.get(selected).getString("anapro_descript") + "\n" +
                  "Vuoi continuare l'esecuzione per i dati successivi?";
                Object[] opt = {"    Si    ","    No    "};
                int retmsg = Globs.optbox(this.context,"Attenzione",text,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
                // Anything but Yes returns with the dialog open; Yes resets the flag and moves on
                // to the next listino row.
                if(retmsg!=JOptionPane.YES_OPTION) return; 
                this.ret = true;
              }
              else{
                /* Se devo storicizzare il listino */
                if(tab_listin.values.containsKey("listin_prezatt") || tab_listin.values.containsKey("listin_prezfut")){
                  MyHashMap keys = Globs.copy_hashmap(tab_listin.where);
                  keys.put("listin_storico",storico);
                  if(tab_listin.values.containsKey("listin_prezatt")){
                    keys.put("listin_prezatt",tab_listin.values.getDouble("listin_prezatt"));
                    keys.put("listin_ricaratt",tab_listin.values.getDouble("listin_ricaratt"));
                    keys.put("listin_scontoatt_1",tab_listin.values.getDouble("listin_scontoatt_1"));
                    keys.put("listin_scontoatt_2",tab_listin.values.getDouble("listin_scontoatt_2"));
                    keys.put("listin_scontoatt_3",tab_listin.values.getDouble("listin_scontoatt_3"));
                    keys.put("listin_scontoatt_4",tab_listin.values.getDouble("listin_scontoatt_4"));
                  }
                  else{
                    if(listin!=null){
                      keys.put("listin_prezatt",listin.getDouble("listin_prezatt"));
                      keys.put("listin_ricaratt",listin.getDouble("listin_ricaratt"));
                      keys.put("listin_scontoatt_1",listin.getDouble("listin_scontoatt_1"));
                      keys.put("listin_scontoatt_2",listin.getDouble("listin_scontoatt_2"));
                      keys.put("listin_scontoatt_3",listin.getDouble("listin_scontoatt_3"));
                      keys.put("listin_scontoatt_4",listin.getDouble("listin_scontoatt_4"));
                    }
                  }
                  if(tab_listin.values.containsKey("listin_prezfut")){
                    keys.put("listin_prezfut",tab_listin.values.getDouble("listin_prezfut"));
                    keys.put("listin_ricarfut",tab_listin.values.getDouble("listin_ricarfut"));
                    keys.put("listin_scontofut_1",tab_listin.values.getDouble("listin_scontofut_1"));
                    keys.put("listin_scontofut_2",tab_listin.values.getDouble("listin_scontofut_2"));
                    keys.put("listin_scontofut_3",tab_listin.values.getDouble("listin_scontofut_3"));
                    keys.put("listin_scontofut_4",tab_listin.values.getDouble("listin_scontofut_4"));
                  }
                  else{
                    if(listin!=null){
                      keys.put("listin_prezfut",listin.getDouble("listin_prezfut"));
                      keys.put("listin_ricarfut",listin.getDouble("listin_ricarfut"));
                      keys.put("listin_scontofut_1",listin.getDouble("listin_scontofut_1"));
                      keys.put("listin_scontofut_2",listin.getDouble("listin_scontofut_2"));
                      keys.put("listin_scontofut_3",listin.getDouble("listin_scontofut_3"));
                      keys.put("listin_scontofut_4",listin.getDouble("listin_scontofut_4"));
                    }
                  }
                  Gest_Listin.storicizzaPrezzo(this.context,CONN,GL.applic,keys);
                }
              }
            }
        }
        
        // Both modes close the dialog on success, and only the movement mode shows the
        // confirmation message.
        if(this.ret){
          if(this.modedlg.equals(MODEDLG_PREZMOVMAG)){
            Globs.mexbox(context, "Informazione", "Listini aggiornati correttamente!", JOptionPane.INFORMATION_MESSAGE);
            this.dispose();
          }
          else this.dispose();
        }  
      }
    }
  }
  
  /**
   * Styles the article label and connects the keys, mouse, combos and buttons to reloads, edits,
   * navigation and conferma. The constructor calls it after the combos are preset and before the
   * first load.
   */
  public void settaeventi(){
    
    /* settaggi per la label del prodotto */
    Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
    Border bord2 = BorderFactory.createLineBorder(Color.BLACK,2);
    Border bord3 = BorderFactory.createCompoundBorder(bord2,bord1);
    // The article label is drawn 3 points larger than the default font, inside a 2-pixel black
    // frame with 5/20 padding.
    this.lbl_prodotto.setFont(this.lbl_prodotto.getFont().deriveFont(this.lbl_prodotto.getFont().getSize()+3f));
    this.lbl_prodotto.setBorder(bord3);
    
    // Escape, bound for the whole window, behaves like Annulla: it clears valoresel so showDialog
    // returns null.
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke,"ESCAPE");
    this.getRootPane().getActionMap().put("ESCAPE", new AbstractAction(){
      public void actionPerformed(ActionEvent actionEvent){
        ret = false;
        valoresel = null; 
        dispose();
      }
    });
    
    /* Actionlistener per la table */
    this.table.addMouseListener(new MouseListener(){
      public void mousePressed(MouseEvent e){}
      public void mouseReleased(MouseEvent e){}
      public void mouseEntered(MouseEvent e){}
      public void mouseExited(MouseEvent e){}
      // The column is resolved from the click x position. getColIndex returns -1 for a column
      // missing from the current layout, which never matches a real column.
      public void mouseClicked(MouseEvent e){
        int rowsel = table.getSelectedRow();
        int colsel = table.getColumnModel().getColumnIndexAtX(e.getX());
        
        /* se e stato fatto doppio click sulla table e la colonna e una in cui e cliccabile */
        if(e.getClickCount()==2 && 
          (colsel==table_model.getColIndex("movmag_code") || colsel==table_model.getColIndex("movmag_date") || colsel==table_model.getColIndex("movmag_num") || colsel==table_model.getColIndex("movmag_group")) && 
          modedlg.equals(MODEDLG_PREZSEL) && (cmb_typeprezorig.getSelectedIndex()==1 || cmb_typeprezorig.getSelectedIndex()==3)){
          // Opens the document in program mag0100 as a dialog. The fixed keys are passed as
          // name=value pairs joined by "~", built from the clicked movement row.
          MyClassLoader.execPrg(context,"mag0100",Gest_Lancio.PAR_FIXKEYS+"="+"tesdoc_code"+"="+table_model.VETT.get(rowsel).getString("movmag_code")+"~"+"tesdoc_date"+"="+table_model.VETT.get(rowsel).getDateDB("movmag_date")+"~"+"tesdoc_num"+"="+table_model.VETT.get(rowsel).getString("movmag_num")+"~"+"tesdoc_group"+"="+table_model.VETT.get(rowsel).getString("movmag_group")+"~"+"tesdoc_typesogg"+"="+table_model.VETT.get(rowsel).getString("movmag_typesogg")+"~"+"tesdoc_cliforcode"+"="+table_model.VETT.get(rowsel).getString("movmag_cliforcode"), Gest_Lancio.VISMODE_DLG);
        }
      }
    });
    
    this.table.addKeyListener(new KeyListener(){
      public void keyTyped(KeyEvent e){} 
      public void keyReleased(KeyEvent e){}
      public void keyPressed(KeyEvent e){
        // Tab leaves the table and jumps to Ok instead of moving between cells.
        if(e.getKeyCode() == KeyEvent.VK_TAB){
          btn_conferma.requestFocusInWindow();
        }
      }
    });
    
    // Changing the price source rebuilds the columns and reloads the rows through a new MyTask.
    this.cmb_typeprezorig.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        table_model.init();
      }
    });
    
    this.cmb_typeprezsco.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        // Only selection mode reloads on a discount-mode change, because there FINPREZ depends on
        // it. The update modes read the combo later, in conferma.
        if(modedlg.intValue()==MODEDLG_PREZSEL){
          table_model.init();
        }
      }
    });
    
    this.cmb_typeagglis.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The hint for "Tutti i listini" depends on the mode; the other targets explain that a
        // zero percentage writes the document price. Each change also reloads the header rows.
        if(cmb_typeagglis.getSelectedIndex()==3){
          lbl_typeagglis_info.setForeground(Color.RED);
          if(modedlg.equals(MODEDLG_PREZANAPRO)) lbl_typeagglis_info.setText("<html><p>Per aggiornare il prezzo di listino modificare il dato desiderato e premere il tasto Ok.</p></html>");
          else if(modedlg.equals(MODEDLG_PREZMOVMAG)) lbl_typeagglis_info.setText("<html><p>Per aggiornare il prezzo di listino è necessario inserire il nuovo prezzo base o l'importo/percentuale di variazione.</p></html>");
          else lbl_typeagglis_info.setText("<html><p>Per aggiornare il listino è necessario inserire la percentuale.</p></html>");
        }
        else{
          lbl_typeagglis_info.setForeground(Color.RED);
          lbl_typeagglis_info.setText("<html><p>Se la percentuale è uguale a zero viene inserito il prezzo del documento.</p></html>");
        }
        table_model.init();
      }
    });
    
    // Copies the current document price into the selected listino row, converted to the stock unit
    // if the user wants and discounted in mode 1. The button is shown only for a single movement
    // in MODEDLG_PREZMOVMAG.
    this.btn_impprezdoc.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        int rowIndex = table.getSelectedRow();
        if(rowIndex==-1){
          Globs.mexbox(context, "Attenzione", "Selezionare un listino!", JOptionPane.WARNING_MESSAGE);
          return;  
        }
        
        Double prezdoc = vett.get(selected).getDouble("movmag_preznettiva");
        if(!vett.get(selected).getString("movmag_ummagcod").isEmpty() && !vett.get(selected).getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)){
          String mex = "Prezzo del documento per "+vett.get(selected).getString("movmag_unitamis")+" = "+Globs.convDouble(prezdoc,"###,##0.00#",false) +
                       "\nPrezzo di magazzino per "+vett.get(selected).getString("movmag_ummagcod")+" = "+Globs.convDouble(prezdoc / vett.get(selected).getDouble("movmag_ummagrpc"),"###,##0.00#",false) +
                       "\n\nIl prezzo del documento è relativo all'unità di misura scelta per l'acquisto / vendita ("+vett.get(selected).getString("movmag_unitamis")+")"+
                       "\nma nei listini si consiglia di impostare il prezzo relativo all'unità di misura di magazzino ("+vett.get(selected).getString("movmag_ummagcod")+")"+
                       "\n\nQuale prezzo si vuole impostare nel listino?\n\n";
          Object[] opt = {"    Prezzo del documento     ","    Prezzo di magazzino    ","    Annulla    "};
          // The options map to return values by position: 0 (YES) keeps the document price, 1 (NO)
          // divides by the conversion factor, and 2 (CANCEL) aborts. Closing the box returns -1
          // and keeps the document price.
          int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[2]);
          if(retmsg==JOptionPane.CANCEL_OPTION) return;  
          else if(retmsg==JOptionPane.NO_OPTION){
            prezdoc = Globs.DoubleRound(prezdoc / vett.get(selected).getDouble("movmag_ummagrpc"),7); 
          }  
        }
        
        if(cmb_typeprezsco.getSelectedIndex()==1){
          if(!vett.get(selected).getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) prezdoc = prezdoc - ((prezdoc * vett.get(selected).getDouble("movmag_sconto_1")) / 100d);
          if(!vett.get(selected).getDouble("movmag_sconto_2").equals(Globs.DEF_DOUBLE)) prezdoc = prezdoc - ((prezdoc * vett.get(selected).getDouble("movmag_sconto_2")) / 100d);
          if(!vett.get(selected).getDouble("movmag_sconto_3").equals(Globs.DEF_DOUBLE)) prezdoc = prezdoc - ((prezdoc * vett.get(selected).getDouble("movmag_sconto_3")) / 100d);
          if(!vett.get(selected).getDouble("movmag_sconto_4").equals(Globs.DEF_DOUBLE)) prezdoc = prezdoc - ((prezdoc * vett.get(selected).getDouble("movmag_sconto_4")) / 100d);
        }
        // Writing NEWPREZ through setValueAt marks the row as modified and recomputes the
        // percentage, amount and final price from it.
        table_model.setValueAt(prezdoc,rowIndex,table_model.getColIndex("NEWPREZ"));
        // In mode 0 the document discounts are copied into the listino discount columns; each
        // write again recomputes the row from its NEWPREZ.
        if(cmb_typeprezsco.getSelectedIndex()==0){
          if(!vett.get(selected).getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) table_model.setValueAt(vett.get(selected).getDouble("movmag_sconto_1"),rowIndex,table_model.getColIndex("listin_scontoatt_1"));
          if(!vett.get(selected).getDouble("movmag_sconto_2").equals(Globs.DEF_DOUBLE)) table_model.setValueAt(vett.get(selected).getDouble("movmag_sconto_2"),rowIndex,table_model.getColIndex("listin_scontoatt_2"));
          if(!vett.get(selected).getDouble("movmag_sconto_3").equals(Globs.DEF_DOUBLE)) table_model.setValueAt(vett.get(selected).getDouble("movmag_sconto_3"),rowIndex,table_model.getColIndex("listin_scontoatt_3"));
          if(!vett.get(selected).getDouble("movmag_sconto_4").equals(Globs.DEF_DOUBLE)) table_model.setValueAt(vett.get(selected).getDouble("movmag_sconto_4"),rowIndex,table_model.getColIndex("listin_scontoatt_4"));
        }
      }
    });
    
    this.btn_vistabscon.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        String tabscontopro = null;
        // The discount table comes from the movement in selection mode and from the product in
        // MODEDLG_PREZANAPRO; in MODEDLG_PREZMOVMAG it stays null.
        if(modedlg.equals(MODEDLG_PREZSEL)) tabscontopro = vett.get(selected).getString("movmag_tabscontopro");  
        else if(modedlg.equals(MODEDLG_PREZANAPRO)) tabscontopro = vett.get(selected).getString("anapro_sconto");
        Tabscon.lista(CONN,GL.applic,null,tabscontopro,null,null);
      }
    });
    
    this.btn_annulla.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        ret = false;
        valoresel = null; 
        dispose();
      }
    });
    
    this.btn_conferma.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        // The update modes need both insert and modify rights in GL. Selection mode and a null GL
        // skip the check.
        if(!modedlg.equals(MODEDLG_PREZSEL) && GL!=null && (!GL.inserimento || !GL.modifica)){
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;  
        }  
        ret = true;
        conferma();
      }
    });
  }
  
  /**
   * Column layout comes from TABLE.lp, rewritten on each init, and row data from VETT, one map per
   * row keyed by the DATA_COLS names. The editable columns NEWPERC, NEWIMPO and NEWPREZ are kept
   * consistent in setValueAt.
   */
  class MyTableModel extends AbstractTableModel { 
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE;
    /**
     * Replaced as a whole by MyTask.done() and by delAllRow, so code must read it through the
     * model rather than keep a reference to it.
     */
    public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
    /**
     * The most recently started loader. An older worker that finishes later sees it differs and
     * drops its rows.
     */
    private SwingWorker<Object,Object> task_corr = null;
    
    /**
     * Installs itself as the table's model and a new MyTableInputColumns as the column model. The
     * column model is kept in the dialog field table_model_col for getColIndexView.
     */
    public MyTableModel(MyTableInput table){
      this.TABLE = table;
      if(this.TABLE!=null) this.TABLE.setModel(this);
      table_model_col = new MyTableInputColumns();
      this.TABLE.setColumnModel(table_model_col);
      this.TABLE.createDefaultColumnsFromModel();
    }
    
    /**
     * Selects the columns for the price source and mode, rebuilds the columns, reattaches the
     * editors and starts an asynchronous reload. The four lp arrays must have the same length,
     * since sizeColumns and isCellEditable index them by column.
     */
    public void init(){
      
      if(cmb_typeprezorig.getSelectedIndex()==0){
        if(modedlg.equals(MODEDLG_PREZSEL)){
          TABLE.lp.LARGCOLS = new Integer[]{80,270,100,60,100,70,55,55,55,55,100,95,120,100};
          TABLE.lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo","Ivato","Prezzo base","Ricarico","Sc. 1","Sc. 2","Sc. 3","Sc. 4","Aggiornamento","% Variazione","Importo Variazione","Prezzo finale"};
          TABLE.lp.DATA_COLS = new String[]{"listin_code","listin_descript","listin_type","listin_lordiva","listin_prezatt","listin_ricaratt","listin_scontoatt_1","listin_scontoatt_2","listin_scontoatt_3","listin_scontoatt_4","listin_dtagg","NEWPERC","NEWIMPO","FINPREZ"};
          TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,true,true,true,true,true,false,true,true,false};
        }
        else if(modedlg.equals(MODEDLG_SAVEDOC)){
          TABLE.lp.LARGCOLS = new Integer[]{80,270,100,100,95};
          TABLE.lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo","Iva Compresa","% Variazione"};
          TABLE.lp.DATA_COLS = new String[]{"listin_code","listin_descript","listin_type","listin_lordiva","NEWPERC"};
          TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,true};
        }
        else if(modedlg.equals(MODEDLG_PREZMOVMAG) || modedlg.equals(MODEDLG_PREZANAPRO)){
          // The single-article update modes add an editable NEWPREZ column, which conferma writes
          // as the new base price of each modified row.
          TABLE.lp.LARGCOLS = new Integer[]{80,270,100,60,100,70,55,55,55,55,100,100,95,120,130};
          TABLE.lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo","Ivato","Prezzo base","Ricarico","Sc. 1","Sc. 2","Sc. 3","Sc. 4","Prezzo finale","Aggiornamento","% Variazione","Importo Variazione","Nuovo Prezzo Base"};
          TABLE.lp.DATA_COLS = new String[]{"listin_code","listin_descript","listin_type","listin_lordiva","listin_prezatt","listin_ricaratt","listin_scontoatt_1","listin_scontoatt_2","listin_scontoatt_3","listin_scontoatt_4","FINPREZ","listin_dtagg","NEWPERC","NEWIMPO","NEWPREZ"};
          TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,true,true,true,true,true,false,false,true,true,true};
        }
      }
      else if(cmb_typeprezorig.getSelectedIndex()==1){
        
        TABLE.lp.LARGCOLS = new Integer[]{80,90,90,100,140,60,60,60,60,95,120,120};
        TABLE.lp.NAME_COLS = new String[]{"Documento","Data","Numero","Alfa","Prezzo Netto IVA","Sconto 1","Sconto 2","Sconto 3","Sconto 4","% Variazione","Importo Variazione","Prezzo Finale"};
        TABLE.lp.DATA_COLS = new String[]{"movmag_code","movmag_date","movmag_num","movmag_group","movmag_preznettiva","movmag_sconto_1","movmag_sconto_2","movmag_sconto_3","movmag_sconto_4","NEWPERC","NEWIMPO","NEWPREZ"};
        TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,true,true,true};
        
        // Gross-priced documents show and read the gross price in the fifth column instead of the
        // net price.
        if(typepreziva.equals(1) || typepreziva.equals(3)){
          TABLE.lp.NAME_COLS[4] = "Prezzo Lordo IVA";
          TABLE.lp.DATA_COLS[4] = "movmag_prezlordiva";
        }
      }
      
      else if(cmb_typeprezorig.getSelectedIndex()==2){
        
        TABLE.lp.LARGCOLS = new Integer[]{250,100,95,120,130};
        TABLE.lp.NAME_COLS = new String[]{"Descrizione","Prezzo Netto IVA","% Variazione","Importo Variazione","Prezzo Finale"};
        TABLE.lp.DATA_COLS = new String[]{"giacen_tipodesc","giacen_prezzoval","NEWPERC","NEWIMPO","NEWPREZ"};
        TABLE.lp.ABIL_COLS = new Boolean[]{false,false,true,true,true};
      }
      
      else if(cmb_typeprezorig.getSelectedIndex()==3){
        
        TABLE.lp.LARGCOLS = new Integer[]{80,80,80,100,280,120,60,60,60,60,95,120,120};
        TABLE.lp.NAME_COLS = new String[]{"Documento","Data","Numero","Alfa","Soggetto","Prezzo Netto IVA","Sconto 1","Sconto 2","Sconto 3","Sconto 4","% Variazione","Importo Variazione","Prezzo Finale"};
        // The subject column is keyed by the same CONCAT expression that the opposite-side query
        // selects, so each row map holds it under that text.
        TABLE.lp.DATA_COLS = new String[]{"movmag_code","movmag_date","movmag_num","movmag_group","CONCAT(tesdoc_cliforcode, ' - ', tesdoc_clifordesc)","movmag_preznettiva","movmag_sconto_1","movmag_sconto_2","movmag_sconto_3","movmag_sconto_4","NEWPERC","NEWIMPO","NEWPREZ"};
        TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,false,true,true,true};
        
        if(typepreziva.equals(1) || typepreziva.equals(3)){
          TABLE.lp.NAME_COLS[5] = "Prezzo Lordo IVA";
          TABLE.lp.DATA_COLS[5] = "movmag_prezlordiva";
        }
      }
      
      // Editors are attached only after the structure change, on the column objects that exist at
      // that point, and only for the editable columns present in the current layout.
      super.fireTableStructureChanged();
      sizeColumns();
      if(getColIndex("NEWPERC")!=-1) TABLE.getColumnModel().getColumn(getColIndex("NEWPERC")).setCellEditor(new MyTableTextFieldEditor(cell_newperc));
      if(getColIndex("NEWIMPO")!=-1) TABLE.getColumnModel().getColumn(getColIndex("NEWIMPO")).setCellEditor(new MyTableTextFieldEditor(cell_newimpo));
      if(getColIndex("NEWPREZ")!=-1) TABLE.getColumnModel().getColumn(getColIndex("NEWPREZ")).setCellEditor(new MyTableTextFieldEditor(cell_newprez));
      addRows();
      sizeDialog();
    }
    
    /**
     * Width is LARGFORM, or the sum of column widths plus 50 when LARGFORM is 0, capped at 80
     * percent of the screen when wider. Example: 2000 on a 1920 screen becomes 1536. Under 20 rows
     * the height is 350 plus one row height per row plus one (20-pixel rows, 5 rows: 470).
     */
    public void sizeDialog(){
      
      int fWidth = 500; 
      int fHeight = 500; 
      
      if(TABLE.lp.LARGFORM.intValue()==0){
        fWidth = 0; 
        for(int x=0;x<table.getColumnModel().getColumnCount();x++) fWidth += table.getColumnModel().getColumn(x).getWidth();
        fWidth += 50;   
      }
      else fWidth = TABLE.lp.LARGFORM;
      if(fWidth > risoluzione.width) fWidth = risoluzione.width - ((risoluzione.width * 20)/100);
      
      int tmp_fixheight = 350;
      if(table.getRowCount() < 20){
        if(table.getRowCount()==0) fHeight = tmp_fixheight + (table.getRowHeight() * 4);
        else fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount() + 1));
      }
      int x = (risoluzione.width - fWidth) / 2;
      int y = (risoluzione.height - fHeight) / 2;
      context.setBounds(x,y,fWidth,fHeight);
    }
    
    /**
     * LARGCOLS is indexed by view column, so it must have at least as many entries as the columns
     * built from NAME_COLS.
     */
    public void sizeColumns(){
      for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++){
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }
    
    public int getColumnCount(){
      return ((TABLE.lp.NAME_COLS==null) ? 0 : TABLE.lp.NAME_COLS.length);
    }
    
    public int getRowCount(){
      return ((this.VETT==null) ? 0 : this.VETT.size());
    }

    /**
     * Maps a data name to its position in the view, which can differ from the model index when
     * columns have been moved.
     */
    public Integer getColIndexView(String columnName){
      int columnIndex = -1;
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
      return columnIndex;
    }

    /**
     * Linear search of DATA_COLS returning -1 when the name is not in the current layout. Callers
     * compare the result with real column indexes, which -1 never equals.
     */
    public Integer getColIndex(String columnName){
      int columnIndex = -1;
      for(int x=0;x<TABLE.lp.DATA_COLS.length;x++){
        if(TABLE.lp.DATA_COLS[x].equals(columnName)){
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }
    
    public String getColName(int columnIndex){
      if(columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) return TABLE.lp.DATA_COLS[columnIndex];
      return "";
    }
    
    /**
     * The type is inferred from the first row's value, so an empty table or a null value reports
     * Object.
     */
    public Class getColumnClass(int columnIndex){
      if(this.VETT==null) return Object.class;
      if(this.VETT.size() > 0 && this.VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
        if(this.VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) return this.VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else return Object.class;
      }
      else{
        return Object.class;
      }
    }
    
    public String getColumnName(int columnIndex){
      return TABLE.lp.NAME_COLS[columnIndex];
    }
    
    public void setSelectedCell(final int row,final int col,boolean focustable){
      if(row>=0 && row<TABLE.getRowCount()){
        if(col>=0 && col<TABLE.getColumnCount()){
          if(focustable) TABLE.requestFocusInWindow();
          TABLE.setRowSelectionInterval(row,row);
          TABLE.setColumnSelectionInterval(col,col);
          TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
        }
      }  
    }
    
    /**
     * Case-insensitive literal search that starts at the row after the selection, wraps to row 0
     * at the end, and stops after one full lap. Example: with 5 rows and row 4 selected, the
     * search checks rows 0, 1, 2, 3 and then 4.
     */
    public void searchText(String text){
      if(TABLE.getRowCount()==0) return;
      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();
      if(rowIndex==-1) rowIndex = 0;
      if(rowIndex+1 < TABLE.getRowCount()) rowIndex++;
      else rowIndex = 0;
      int findrow = rowIndex; 
      int findcol = 0;
      while(!trovato){
        for(findcol=0;findcol<TABLE.getColumnCount();findcol++){
          String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
          if(strtable!=null){
            if(Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find()){
              trovato = true;
              break;
            }
          }
        }
        if(trovato){
          setSelectedCell(findrow,findcol,false);
          break;
        }
        else{
          findrow++;
          if(findrow==TABLE.getRowCount()) findrow = 0;
          if(findrow==rowIndex) break;
        }
      }
    }

    /**
     * In the listini layout the numeric listin_type is shown as its label from
     * GlobsMag.TYPELIS_ITEMS.
     */
    public Object getValueAt(int rowIndex, int columnIndex){
      Object ret = null;
      if(VETT.get(rowIndex).containsKey(getColName(columnIndex))) ret = VETT.get(rowIndex).get(getColName(columnIndex));
      
      if(cmb_typeprezorig.getSelectedIndex()==0 && columnIndex==getColIndex("listin_type")){
        ret = GlobsMag.TYPELIS_ITEMS[(Integer)ret];  
      }
      return ret;
    }

    /**
     * Stores the edit, marks the row as modified, and derives the other price columns from the
     * edited one against the row's base price. Example: base 40 with NEWIMPO 10 gives 25 percent
     * and 50; NEWPREZ 30 gives -10 and -25 percent.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){
      
      if(rowIndex >= 0 && rowIndex < this.VETT.size()){
        
        VETT.get(rowIndex).put("rowmodif",true);
        VETT.get(rowIndex).put(getColName(columnIndex),aValue);
        
        Double prezzobase = Globs.DEF_DOUBLE;
        Integer arrotond = 7; 
        Double finprez = Globs.DEF_DOUBLE;
        Double newperc = Globs.DEF_DOUBLE;
        Double newimpo = Globs.DEF_DOUBLE;
        Double newprez = Globs.DEF_DOUBLE;
        int typemodprezz = Gest_Listin.MODPREZZ_NULL;
        Double valmodprezz = Globs.DEF_DOUBLE;
        
        if(columnIndex==getColIndex("NEWPERC")){
          typemodprezz = Gest_Listin.MODPREZZ_PERCVAR;
          valmodprezz = (Double)aValue;  
          newperc = (Double)aValue;  
        }
        else if(columnIndex==getColIndex("NEWIMPO")){
          typemodprezz = Gest_Listin.MODPREZZ_IMPOVAR;
          valmodprezz = (Double)aValue;  
          newimpo = (Double)aValue;  
        }
        else if(columnIndex==getColIndex("NEWPREZ")){
          typemodprezz = Gest_Listin.MODPREZZ_IMPOFIX;
          valmodprezz = (Double)aValue;  
          newprez = (Double)aValue;  
        }
        else{
          // Edits to other columns, such as ricarico or discounts, keep the current NEWPREZ and
          // recompute everything from it.
          typemodprezz = Gest_Listin.MODPREZZ_IMPOFIX;
          valmodprezz = VETT.get(rowIndex).getDouble("NEWPREZ");  
          newprez = VETT.get(rowIndex).getDouble("NEWPREZ");  
        }
        
        if(cmb_typeprezorig.getSelectedIndex()==0){
          MyHashMap finvalues = null;
          if(modedlg.intValue()==MODEDLG_PREZSEL){
            // For listini the final price comes from Gest_Listin.calcola_prezzo on the document
            // date and quantity. Only selection mode passes the discount mode; the base is
            // listin_prezatt and the rounding is the listino's own.
            finvalues = Gest_Listin.calcola_prezzo(vett.get(selected).getString("movmag_date"),vett.get(selected).getDouble("movmag_quantita"),VETT.get(rowIndex),cmb_typeprezsco.getSelectedIndex(),typemodprezz,valmodprezz,null);
          }
          else finvalues = Gest_Listin.calcola_prezzo(vett.get(selected).getString("movmag_date"),vett.get(selected).getDouble("movmag_quantita"),VETT.get(rowIndex),null,typemodprezz,valmodprezz,null);
          finprez = finvalues.getDouble("listin_prezatt");
          arrotond = VETT.get(rowIndex).getInt("listin_arrotond");
          prezzobase = VETT.get(rowIndex).getDouble("listin_prezatt");
        }
        else if(cmb_typeprezorig.getSelectedIndex()==1){
          prezzobase = VETT.get(rowIndex).getDouble("movmag_preznettiva");
        }
        else if(cmb_typeprezorig.getSelectedIndex()==2){
          prezzobase = VETT.get(rowIndex).getDouble("giacen_prezzoval");
        } 
        else if(cmb_typeprezorig.getSelectedIndex()==3){
          prezzobase = VETT.get(rowIndex).getDouble("movmag_preznettiva");
        }
        
        // With a base equal to the default double nothing is derived, which avoids dividing by the
        // base; the typed value is stored as entered.
        if(!prezzobase.equals(Globs.DEF_DOUBLE)){
          if(columnIndex==getColIndex("NEWPERC")){
            if(!newperc.equals(Globs.DEF_DOUBLE)){
              newimpo = (prezzobase * newperc) / 100d;
              newprez = prezzobase + newimpo;  
            }
            // A percentage or amount that would push the price below the default double is clamped
            // to it, but the typed percentage or amount is kept.
            if(newprez.compareTo(Globs.DEF_DOUBLE)< 0) newprez = Globs.DEF_DOUBLE;
          }
          else if(columnIndex==getColIndex("NEWIMPO")){
            if(!newimpo.equals(Globs.DEF_DOUBLE)){
              newperc = (newimpo / prezzobase) * 100d;
              newprez = prezzobase + newimpo;  
            }
            if(newprez.compareTo(Globs.DEF_DOUBLE)< 0) newprez = Globs.DEF_DOUBLE;
          }
          else if(columnIndex==getColIndex("NEWPREZ")){
            if(!newprez.equals(Globs.DEF_DOUBLE)){
              newimpo = newprez - prezzobase;
              newperc = (newimpo / prezzobase) * 100d;
            }
          }
          else{
            if(!newprez.equals(Globs.DEF_DOUBLE)){
              newimpo = newprez - prezzobase;
              newperc = (newimpo / prezzobase) * 100d;
            }
          }
          // For sources other than listini there is no separate final price, so FINPREZ follows
          // NEWPREZ.
          if(cmb_typeprezorig.getSelectedIndex() > 0) finprez = newprez;
        }
        // Non-listini sources round to 7 decimals; an arrotond of 10 leaves the values unrounded.
        // NEWPERC is never rounded.
        if(!arrotond.equals(10)){
          newimpo = Globs.DoubleRound(newimpo,arrotond);
          newprez = Globs.DoubleRound(newprez,arrotond);
        }
        
        VETT.get(rowIndex).put("NEWPERC",newperc);
        VETT.get(rowIndex).put("NEWIMPO",newimpo);
        VETT.get(rowIndex).put("FINPREZ",finprez);
        VETT.get(rowIndex).put("NEWPREZ",newprez);
        super.fireTableRowsUpdated(rowIndex,rowIndex);
      }
    }

    /**
     * Loads the rows for the current source and mode on a SwingWorker thread, while the progress
     * panel runs. The rows replace VETT only if this is still the latest load.
     */
    public void addRows(){
      
      /* Task eseguito in background */
      class MyTask extends SwingWorker<Object,Object>{
      // Rows of this load only; done() installs them in the model.
      private ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
     
      /** 
       * Main task. Executed in background thread.
       */
        @Override 
        protected String doInBackground(){
          setMessage(1,"Esecuzione Query...");
          
          ResultSet listin = null;
          String datedoc = vett.get(selected).getString("movmag_date");
          String codepro = vett.get(selected).getString("movmag_codepro");
          String codedep = vett.get(selected).getString("movmag_codedep");
          String codetag = vett.get(selected).getString("movmag_tabtaglia");
          String codecol = vett.get(selected).getString("movmag_tabcolore");
          Integer typedoc = 0; 
          Integer typeclifor = Clifor.TYPE_CLI;
          Integer cliforcode = vett.get(selected).getInt("movmag_cliforcode"); 
          Integer typelistin = 0;
          Double quantita = vett.get(selected).getDouble("movmag_quantita"); 
          typedoc = vett.get(selected).getInt("movmag_typesogg");
          if(typedoc==1) typeclifor = Clifor.TYPE_FOR;
          
          if(cmb_typeprezorig.getSelectedIndex()==0){
            
            DatabaseActions tab = new DatabaseActions(context,CONN,"listin",null);
            if(modedlg.equals(MODEDLG_PREZSEL)){
              String query = "";
              /* cerco i listini del cliente */
              if(cliforcode!=null && cliforcode!=0){
                typelistin = 1;
                if(typeclifor==Clifor.TYPE_FOR) typelistin = 2;
                query = "SELECT * FROM listin WHERE (listin_type = 0 AND listin_clifor = 0 AND listin_pro = '"+sqlText(codepro)+"')" +
                        " OR (listin_type = "+typelistin+" AND listin_clifor = "+cliforcode+" AND listin_pro = '"+sqlText(codepro)+"')" +
                        " ORDER BY listin_code";
              }
              else{
                query = "SELECT * FROM listin WHERE listin_type = 0 AND listin_clifor = 0 AND listin_pro = '"+sqlText(codepro)+"'"+
                        " ORDER BY listin_code";
              }
              listin = tab.selectQuery(query);
            }
            else if(modedlg.equals(MODEDLG_SAVEDOC)){
              // In MODEDLG_SAVEDOC the rows are listino headers (empty listin_pro): the subject's
              // listino for targets 0 and 1, the company listino for the document side for target
              // 2, and every header for target 3.
              if(cmb_typeagglis.getSelectedIndex()==0 || cmb_typeagglis.getSelectedIndex()==1){
                tab.where.put("listin_code",cliforcodlis);
                tab.where.put("listin_type",0);
                tab.where.put("listin_clifor",0);
                tab.where.put("listin_pro","");
              }
              else if(cmb_typeagglis.getSelectedIndex()==2){
                if(typedoc!=null && typedoc.equals(0)) tab.where.put("listin_code",Globs.AZIENDA.getString("azienda_codlisven"));
                else if(typedoc!=null && typedoc.equals(1)) tab.where.put("listin_code",Globs.AZIENDA.getString("azienda_codlisacq"));
                else tab.where.put("listin_code",Globs.AZIENDA.getString("azienda_codlisint"));
                tab.where.put("listin_type",0);
                tab.where.put("listin_clifor",0);
                tab.where.put("listin_pro","");
              }
              else if(cmb_typeagglis.getSelectedIndex()==3){
                tab.where.put("listin_pro","");
              }
              listin = tab.select();
            }
            else if(modedlg.equals(Popup_Listin.MODEDLG_PREZMOVMAG) || modedlg.equals(Popup_Listin.MODEDLG_PREZANAPRO)){
              
              // Single-article updates price as of today with quantity 1. A movement's where
              // clause limits the list to the general rows and that movement subject's personal
              // rows.
              datedoc = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE,false);
              if(modedlg.equals(MODEDLG_PREZANAPRO)) codepro = vett.get(selected).getString("anapro_code");
              else if(modedlg.equals(MODEDLG_PREZMOVMAG)) codepro = vett.get(selected).getString("movmag_codepro");
              quantita = 1d;
              
              String where_agg = Globs.DEF_STRING; 
              if(modedlg.equals(Popup_Listin.MODEDLG_PREZMOVMAG)){
                if(vett.get(selected).getInt("movmag_typesogg").equals(2)) where_agg = " AND listin_type = 0"; 
                else if(vett.get(selected).getInt("movmag_typesogg").equals(0)) where_agg = " AND (listin_type = 0 OR (listin_type = 1 AND listin_clifor = "+vett.get(selected).getInt("movmag_cliforcode")+"))";
                else if(vett.get(selected).getInt("movmag_typesogg").equals(1)) where_agg = " AND (listin_type = 0 OR (listin_type = 2 AND listin_clifor = "+vett.get(selected).getInt("movmag_cliforcode")+"))";
              }
              String query = "SELECT * FROM listin WHERE listin_pro = '"+sqlText(codepro)+"'"+where_agg+" ORDER BY listin_code";
              listin = tab.selectQuery(query);
            }
            
            if(listin!=null){
              try {
                MyHashMap values = null;
                // Each result set is read from its current row and advanced with next() at the end
                // of each pass, so it is expected to be positioned on the first row.
                while(!listin.isAfterLast()){
                  values = new MyHashMap();
                  values.putRowRS(listin,false);
                  values.put("rowmodif",false); 
                  
                  // Rounding, currency, VAT flag and discount settings are taken from the listino
                  // header, the row with an empty listin_pro, and override the product row's own
                  // values.
                  DatabaseActions tab_testata = new DatabaseActions(null,CONN,"listin","Popup_Listin");
                  tab_testata.where.put("listin_code",listin.getString("listin_code"));
                  tab_testata.where.put("listin_type",listin.getInt("listin_type"));
                  tab_testata.where.put("listin_clifor",listin.getInt("listin_clifor"));
                  tab_testata.where.put("listin_pro",Globs.DEF_STRING);
                  ResultSet testatalis = tab_testata.select();
                  if(testatalis!=null){
                    
                    if(values!=null){
                      values.put("listin_arrotond",testatalis.getInt("listin_arrotond"));
                      values.put("listin_valuta",testatalis.getString("listin_valuta"));
                      values.put("listin_lordiva",testatalis.getBoolean("listin_lordiva"));
                      values.put("listin_scontpreval",testatalis.getInt("listin_scontpreval"));
                      values.put("listin_typeprezsco",testatalis.getInt("listin_typeprezsco"));
                    }
                    testatalis.close();  
                  }
                   
                  // Selection mode computes the current price without discounts and shows the
                  // discount-mode final price in FINPREZ. The update modes fold discounts into the
                  // current price only in mode 1.
                  if(modedlg.intValue()==MODEDLG_PREZSEL){
                    values = Gest_Listin.calcola_prezzoatt(datedoc,values,false,Globs.DEF_INT,Globs.DEF_DOUBLE);
                    values.put("NEWPERC",new Double(Globs.DEF_DOUBLE)); 
                    values.put("NEWIMPO",new Double(Globs.DEF_DOUBLE)); 
                    values.put("NEWPREZ",values.getDouble("listin_prezatt"));
                    values.put("listin_dtagg",Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,values.getDateDB("listin_dtagg")));
                    MyHashMap finvalues = Gest_Listin.calcola_prezzo(datedoc,quantita,values,cmb_typeprezsco.getSelectedIndex(),Globs.DEF_INT,Globs.DEF_DOUBLE,null);
                    values.put("FINPREZ",finvalues.getDouble("listin_prezatt"));
                  }
                  else{
                    boolean calc_sconti = false;
                    if(cmb_typeprezsco.getSelectedIndex()==1) calc_sconti = true;
                    values = Gest_Listin.calcola_prezzoatt(datedoc,values,calc_sconti,Globs.DEF_INT,Globs.DEF_DOUBLE);
                    values.put("NEWPERC",new Double(Globs.DEF_DOUBLE)); 
                    values.put("NEWIMPO",new Double(Globs.DEF_DOUBLE)); 
                    values.put("NEWPREZ",values.getDouble("listin_prezatt"));
                    values.put("listin_dtagg",Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,values.getDateDB("listin_dtagg")));
                    MyHashMap finvalues = Gest_Listin.calcola_prezzo(datedoc,quantita,values,null,Globs.DEF_INT,Globs.DEF_DOUBLE,null);
                    values.put("FINPREZ",finvalues.getDouble("listin_prezatt"));
                  }
                  VETT.add(values);
                  listin.next();
                }
              }catch (SQLException e) {
                Globs.gest_errore(context,e,true,false);
              }
            }
            
            // Listino headers with no row for this product are added too, matched by code ignoring
            // case, so a new product price can be entered for them.
            if(modedlg.equals(Popup_Listin.MODEDLG_PREZMOVMAG) || modedlg.equals(Popup_Listin.MODEDLG_PREZANAPRO)){
              String query = "SELECT * FROM listin WHERE listin_pro = '"+Globs.DEF_STRING+"' ORDER BY listin_code";
              DatabaseActions tmp_tab = new DatabaseActions(context,CONN,"listin",null);
              ResultSet tmp_listin = tmp_tab.selectQuery(query);
              try {  
                if(tmp_listin!=null){
                  while(!tmp_listin.isAfterLast()){
                    int trovato = -1;
                    for(int x=0;x<VETT.size();x++){
                      if(tmp_listin.getString("listin_code").equalsIgnoreCase(VETT.get(x).getString("listin_code"))){
                        trovato = x; 
                        break;  
                      }  
                    }
                    if(trovato==-1){
                      MyHashMap values = new MyHashMap();
                      values.putRowRS(tmp_listin,false);
                      values.put("NEWPERC",new Double(Globs.DEF_DOUBLE)); 
                      values.put("NEWIMPO",new Double(Globs.DEF_DOUBLE)); 
                      values.put("NEWPREZ",new Double(Globs.DEF_DOUBLE));
                      VETT.add(values);
                    }
                    tmp_listin.next();
                  }
                }
              }catch (SQLException e) {
                Globs.gest_errore(context,e,true,false);
              }  
            }
          }
          
          else if(cmb_typeprezorig.getSelectedIndex()==1){ 
            /* recupero i movmag recenti del prodotto per lo stesso soggetto */
            DatabaseActions tab = new DatabaseActions(context,CONN,"movmag",null);
            // Up to 1000 movements of the same subject and product with a non-zero net price,
            // newest first.
            String query = "SELECT movmag_code,movmag_date,movmag_num,movmag_group,movmag_typesogg,movmag_cliforcode,movmag_preznettiva,movmag_prezlordiva,movmag_sconto_1,movmag_sconto_2,movmag_sconto_3,movmag_sconto_4 FROM movmag" +
                           " WHERE movmag_typesogg = "+typedoc+
                           " AND movmag_cliforcode = "+cliforcode+
                           " AND movmag_codepro = '"+sqlText(codepro)+"'"+
                           " AND movmag_preznettiva <> 0"+
                           " ORDER BY movmag_date DESC,movmag_num DESC,movmag_code DESC,movmag_group DESC,movmag_riga DESC"+
                           " LIMIT 1000";
            ResultSet movmag = tab.selectQuery(query);
            if(movmag!=null){
              try {
                MyHashMap values = null;
                while(!movmag.isAfterLast()){
                  // Movements whose document code is not authorised for the application are
                  // skipped.
                  if(abildocs_doc!=null && !Abildocs.checkDocAut(context,movmag.getString("movmag_code"),abildocs_doc,null,false)){
                    movmag.next();
                    continue;
                  }
                  
                  values = new MyHashMap();
                  values.putRowRS(movmag,false);
                  values.put("NEWPERC",new Double(Globs.DEF_DOUBLE)); 
                  values.put("NEWIMPO",new Double(Globs.DEF_DOUBLE)); 
                  
                  if(typepreziva.equals(1) || typepreziva.equals(3)) values.put("NEWPREZ",values.get("movmag_prezlordiva")); 
                  else values.put("NEWPREZ",values.get("movmag_preznettiva")); 
                  
                  if(cmb_typeprezsco.getSelectedIndex()==1){
                    if(!values.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) values.put("NEWPREZ",values.getDouble("NEWPREZ") - ((values.getDouble("NEWPREZ") * values.getDouble("movmag_sconto_1")) / 100d));
                    if(!values.getDouble("movmag_sconto_2").equals(Globs.DEF_DOUBLE)) values.put("NEWPREZ",values.getDouble("NEWPREZ") - ((values.getDouble("NEWPREZ") * values.getDouble("movmag_sconto_2")) / 100d));
                    if(!values.getDouble("movmag_sconto_3").equals(Globs.DEF_DOUBLE)) values.put("NEWPREZ",values.getDouble("NEWPREZ") - ((values.getDouble("NEWPREZ") * values.getDouble("movmag_sconto_3")) / 100d));
                    if(!values.getDouble("movmag_sconto_4").equals(Globs.DEF_DOUBLE)) values.put("NEWPREZ",values.getDouble("NEWPREZ") - ((values.getDouble("NEWPREZ") * values.getDouble("movmag_sconto_4")) / 100d)); 
                  }
                   
                  // Gross prices are rounded to the decimals in Main.gv.decconto and net prices to
                  // 4 decimals.
                  if(typepreziva.equals(1) || typepreziva.equals(3)) values.put("NEWPREZ",Globs.DoubleRound(values.getDouble("NEWPREZ"),Main.gv.decconto)); 
                  else values.put("NEWPREZ",Globs.DoubleRound(values.getDouble("NEWPREZ"),4)); 
                  
                  VETT.add(values);
                  movmag.next();
                } 
              }catch (SQLException e) {
                Globs.gest_errore(context,e,true,false);
              } 
            }
          }
          else if(cmb_typeprezorig.getSelectedIndex()==2){ 
            
            // Without a product or deposit code no stock record is looked up, and the worker
            // returns Globs.RET_NODATA with an empty list.
            if(Globs.checkNullEmpty(codepro) || Globs.checkNullEmpty(codedep)) return Globs.RET_NODATA;
            
            /* Facendo una select sull'archivio giacenze */
            ResultSet giacen = Giacen.findrecord(CONN,codepro,codedep,codetag,codecol);
            
            if(giacen!=null){
              MyHashMap values = null;
              try{
                Double prezzo = Globs.DEF_DOUBLE;
                int x = 0 ; 
                boolean end = false; 
                // Produces 12 rows, x from 0 to 11; the pass with x 12 only ends the loop and is
                // not added. An average is computed only when both value and quantity differ from
                // the default double. Example: 300 over 20 gives 15.
                while(!end){
                  
                  values = new MyHashMap();
                  prezzo = Globs.DEF_DOUBLE;
                  
                  if(x==0){
                    values.put("giacen_tipodesc",new String("Ultimo prezzo di Acquisto"));
                    prezzo = giacen.getDouble("giacen_ultprezacq");
                  }
                  else if(x==1){
                    values.put("giacen_tipodesc",new String("Ultimo prezzo di Vendita"));
                    prezzo = giacen.getDouble("giacen_ultprezven");
                  }
                  else if(x==2){
                    values.put("giacen_tipodesc",new String("Prezzo medio di Acquisto"));
                    if(giacen.getDouble("giacen_valacq")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtaacq")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq");
                  }
                  else if(x==3){
                    values.put("giacen_tipodesc",new String("Prezzo medio di Vendita"));
                    if(giacen.getDouble("giacen_valven")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtaven")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven");
                  }
                  else if(x==4){
                    values.put("giacen_tipodesc",new String("Costo iniziale di inventario"));
                    prezzo = giacen.getDouble("giacen_costoiniz");
                  }
                  else if(x==5){
                    values.put("giacen_tipodesc",new String("Prezzo medio dei resi a fornitore"));
                    if(giacen.getDouble("giacen_valresifor")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtaresifor")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valresifor") / giacen.getDouble("giacen_qtaresifor");
                  }
                  else if(x==6){
                    values.put("giacen_tipodesc",new String("Prezzo medio dei resi da cliente"));
                    if(giacen.getDouble("giacen_valresicli")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtaresicli")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valresicli") / giacen.getDouble("giacen_qtaresicli");
                  }
                  else if(x==7){
                    values.put("giacen_tipodesc",new String("Prezzo medio in produzione"));
                    if(giacen.getDouble("giacen_valinprod")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtainprod")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valinprod") / giacen.getDouble("giacen_qtainprod");
                  }
                  else if(x==8){
                    values.put("giacen_tipodesc",new String("Prezzo medio da produzione"));
                    if(giacen.getDouble("giacen_valdaprod")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtadaprod")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valdaprod") / giacen.getDouble("giacen_qtadaprod");
                  }
                  else if(x==9){
                    values.put("giacen_tipodesc",new String("Prezzo medio cali"));
                    if(giacen.getDouble("giacen_valcali")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtacali")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valcali") / giacen.getDouble("giacen_qtacali");
                  }
                  else if(x==10){
                    values.put("giacen_tipodesc",new String("Prezzo medio aumenti"));
                    if(giacen.getDouble("giacen_valaumen")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtaaumen")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valaumen") / giacen.getDouble("giacen_qtaaumen");
                  }
                  else if(x==11){
                    values.put("giacen_tipodesc",new String("Prezzo medio scarti"));
                    if(giacen.getDouble("giacen_valscarti")!=Globs.DEF_DOUBLE && 
                       giacen.getDouble("giacen_qtascarti")!=Globs.DEF_DOUBLE) 
                       prezzo = giacen.getDouble("giacen_valscarti") / giacen.getDouble("giacen_qtascarti");
                  }
                  else end = true;
                  
                  values.put("giacen_prezzoval",prezzo);
                  values.put("NEWPERC",new Double(Globs.DEF_DOUBLE)); 
                  values.put("NEWIMPO",new Double(Globs.DEF_DOUBLE)); 
                  values.put("NEWPREZ",prezzo);
                  x++;
                  
                  if(!end) VETT.add(values);
                }
              }catch (SQLException e) {
                Globs.gest_errore(context,e,true,false);
              }
              finally{
                try {
                  if(giacen!=null) giacen.close();
                } catch (SQLException e) {e.printStackTrace();}
              }
            }
          }
          else if(cmb_typeprezorig.getSelectedIndex()==3){ 
            /* recupero i movmag del prodotto con tipo soggetto opposto */
            DatabaseActions tab = new DatabaseActions(context,CONN,"movmag",null);
            
            /* seleziono gli acquisti se è un documento di vendita e viceversa */
            String query = null;
            // The opposite side is listed: purchases for a sales document and sales for anything
            // else.
            if(typedoc==0){
              typedoc = 1;
              typeclifor = Clifor.TYPE_FOR;
            }
            else{
              typedoc = 0;
              typeclifor = Clifor.TYPE_CLI;
            }
            
            // Unlike the recent-documents source, these rows are not filtered by the authorised
            // documents. They cover all subjects, joined to tesdoc for the subject label.
            query = "SELECT movmag_code,movmag_date,movmag_num,movmag_group,movmag_typesogg,movmag_cliforcode,CONCAT(tesdoc_cliforcode, ' - ', tesdoc_clifordesc),movmag_preznettiva,movmag_prezlordiva,movmag_sconto_1,movmag_sconto_2,movmag_sconto_3,movmag_sconto_4 FROM movmag" +
                    " LEFT JOIN tesdoc ON movmag_code = tesdoc_code AND movmag_date = tesdoc_date AND movmag_num = tesdoc_num AND movmag_group = tesdoc_group AND movmag_typesogg = tesdoc_typesogg AND movmag_cliforcode = tesdoc_cliforcode" +
                    " WHERE movmag_typesogg = "+typedoc+
                    " AND movmag_cliforcode > 0"+
                    " AND movmag_codepro = '"+sqlText(codepro)+"'"+
                    " AND movmag_preznettiva <> 0"+
                    " ORDER BY movmag_date DESC,movmag_num DESC,movmag_code DESC,movmag_group DESC,movmag_riga DESC"+
                    " LIMIT 1000";
            
            ResultSet movmag = tab.selectQuery(query);
            if(movmag!=null){
              try {
                MyHashMap values = null;
                while(!movmag.isAfterLast()){
                  
                  values = new MyHashMap();
                  values.putRowRS(movmag,false);
                  values.put("NEWPERC",new Double(Globs.DEF_DOUBLE)); 
                  values.put("NEWIMPO",new Double(Globs.DEF_DOUBLE)); 
                  if(typepreziva.equals(1) || typepreziva.equals(3)) values.put("NEWPREZ",values.get("movmag_prezlordiva")); 
                  else values.put("NEWPREZ",values.get("movmag_preznettiva")); 
                  VETT.add(values);
                  movmag.next();
                }
              }catch (SQLException e) {
                Globs.gest_errore(context,e,true,false);
              }    
            }
          }
          
          return Globs.RET_OK; 
        }
     
      /**
       * Executed in event dispatching thread
       */
        @Override 
        protected void done(){
          // Runs on the event thread after loading. It refreshes the table and stops the progress
          // bar, and reports an exception thrown by the background work.
          // A load superseded by a later one is discarded.
          if(task_corr!=this) return;
          // Publishes this load's rows to the model and stops the progress bar. get() then
          // rethrows a failure of doInBackground as ExecutionException, which is reported.
          if(VETT==null) VETT = new ArrayList<MyHashMap>();
          table_model.VETT = VETT;
          table_model.fireTableDataChanged();
          setMessage(3,null);
          try{
            get().equals(Globs.RET_OK);  
          }catch(InterruptedException e){
            Globs.gest_errore(context,e,true,false);
          }catch(ExecutionException e){
            Globs.gest_errore(context,e,true,false);
          }
        }
     
      /**
       * Set message of progress bar.
       * 
       * @param mode 0, 1, 2 set the message, 3 finishes the progress bar
       * @param str Message to set in progress bar.
       */
        public void setMessage(int mode, String str) {
          switch (mode) {
            case 0:
              progress.setmex(0, str);
              break;
            case 1:
              progress.setmex(1, str);
              break;
            case 2:
              progress.setmex(2, str);
              break;
            case 3:
              progress.finish();
              break;
          }
        }
        
      } /* fine della classe MyTask */

      // The deferred start clears the table and records this worker as current before it executes,
      // so a result that arrives late cannot overwrite a newer load.
      final MyTask task = new MyTask();
     
      // Clearing and starting are deferred to the event thread; the worker fills its own list,
      // which replaces the rows only if it is still the latest load.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          delAllRow();
          task_corr = task;
          task.execute();
        }
      });
     
      /* Setto l'indeterminate of dialog progress bar */
      progress.init(0, 100, 0, true);
    }
    
    /**
     * With no row number, the notice covers every row as inserted; with a number, only that row is
     * repainted.
     */
    public void addRow(Integer numrow){
      if(numrow==null){
        super.fireTableRowsInserted(0,VETT.size());
      }
      else super.fireTableRowsUpdated(numrow,numrow);
    }
    
    /**
     * Appends a copy of the selected row at the end and selects its first cell; without a
     * selection a warning is shown.
     */
    public void dupRow(){
      int rowIndex = TABLE.getSelectedRow();
      if(TABLE.getRowCount() >= 0 && rowIndex >= 0){
        MyHashMap copy = new MyHashMap();
        copy = (MyHashMap)VETT.get(rowIndex).clone();
        if(copy!=null) VETT.add(copy);
        super.fireTableRowsInserted(0,VETT.size());
        setSelectedCell(TABLE.getRowCount()-1,0,true);
      }
      else Globs.mexbox(context,"Attenzione","Nessuna riga selezionata!",JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Removes the row if the index is in range, then selects the previous row (or row 0) and
     * returns focus to the table.
     */
    public void delRow(int rowIndex){
      if(rowIndex < this.VETT.size()){
        VETT.remove(rowIndex);
      }
      super.fireTableRowsDeleted(rowIndex,rowIndex);
      if(TABLE.getRowCount() > 0){
        if(rowIndex-1 <= 0){
          TABLE.setRowSelectionInterval(0,0);
        }
        else{
          TABLE.setRowSelectionInterval(rowIndex-1,rowIndex-1);
        }
      }
      TABLE.requestFocusInWindow();
    }
    
    public void delAllRow(){
      this.VETT = new ArrayList<MyHashMap>();
      super.fireTableRowsDeleted(0,TABLE.getRowCount());
    }
    
    /**
     * Editability comes only from ABIL_COLS for the current layout; columns beyond it are read
     * only.
     */
    public boolean isCellEditable(int rowIndex,int columnIndex){
      if(rowIndex < 0 || this.VETT==null) return false;
      if(columnIndex < TABLE.lp.ABIL_COLS.length) return TABLE.lp.ABIL_COLS[columnIndex].booleanValue();
      return false;
    }
  }
  
  /**
   * Builds the layout: the article label, the price-source and discount-mode combos, a hidden
   * search row, the table in a scroll pane, the listino-update panel, the buttons, and the
   * progress panel at the bottom. It then shows or hides parts by mode.
   */
  public void initialize() {
    if(modedlg.intValue()==MODEDLG_PREZSEL) setTitle(Lang.traduci("Selezione prezzi"));
    else setTitle(Lang.traduci("Aggiornamento prezzi dei listini"));
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // TOOLKIT_MODAL blocks input to every window of the application while the dialog is open.
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
    panel_total = new MyPanel(null,new BorderLayout(),null);
    getContentPane().add(panel_total);
    
    panel_table = new MyPanel(panel_total,BorderLayout.CENTER,null,"");
    panel_table.setLayout(new BoxLayout(panel_table,BoxLayout.PAGE_AXIS));
    MyPanel panel_prodotto = new MyPanel(panel_table,new FlowLayout(FlowLayout.CENTER,5,5),null);
    lbl_prodotto = new MyLabel(panel_prodotto,1,0,"",SwingConstants.LEFT,null);
    
    MyPanel panel_gestprez = new MyPanel(panel_table,new FlowLayout(FlowLayout.LEFT,5,5),"Gestione prezzi");
    panel_gestprez.setLayout(new BoxLayout(panel_gestprez,BoxLayout.PAGE_AXIS));
    MyPanel panel_gestprez_orizz1 = new MyPanel(panel_gestprez,new FlowLayout(FlowLayout.LEFT,5,5),null);
    panel_gestprez_orizz1.setLayout(new BoxLayout(panel_gestprez_orizz1,BoxLayout.LINE_AXIS));
    MyPanel panel_typeprez = new MyPanel(panel_gestprez_orizz1,new FlowLayout(FlowLayout.LEFT,5,5),null);
    lbl_typeprezorig = new MyLabel(panel_typeprez,1,20,"Tipi di prezzi",SwingConstants.LEFT,null);
    cmb_typeprezorig = new MyComboBox(panel_typeprez,30,null);
    
    MyPanel panel_tabscon = new MyPanel(panel_gestprez_orizz1,new FlowLayout(FlowLayout.RIGHT,5,5),null);
    btn_vistabscon = new MyButton(panel_tabscon,1,16,"search_r.png","Tabella Sconti","Visualizza le scontistiche caricate nella tabella degli sconti.",0);
    
    MyPanel panel_typeprezsco = new MyPanel(panel_gestprez,new FlowLayout(FlowLayout.LEFT,5,5),null);
    lbl_typeprezsco = new MyLabel(panel_typeprezsco,1,20,"Tipo di gestione prezzo",SwingConstants.LEFT,null);
    cmb_typeprezsco = new MyComboBox(panel_typeprezsco,25,GlobsMag.TYPEPREZ_SCONTO);  
    
    MyPanel panel_funzlista = new MyPanel(panel_table,new FlowLayout(FlowLayout.LEFT,5,5),null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));
    
    MyPanel panel_ricerca = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.LEFT,5,5),null); 
    this.lbl_ricerca = new MyLabel(panel_ricerca,1,0,"Ricerca riga",SwingConstants.RIGHT,null);
    this.txt_ricerca = new MyTextField(panel_ricerca,30,"W060","Ricerca il testo nelle righe dei listini (F3 cerca il record successivo)");
    this.btn_ricerca = new MyButton(panel_ricerca,0,0,null,null,"Cerca il record successivo",0);
    btn_ricerca.setFocusable(false);
    panel_ricerca.setVisible(false);
    
    MyPanel panel_impprezdoc = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
    btn_impprezdoc = new MyButton(panel_impprezdoc,1,28,"","Imposta il prezzo del documento","Imposta il prezzo del documento nel listino selezionato",0);
    panel_impprezdoc.setVisible(false);
    
    // These starting columns are replaced by MyTableModel.init before any rows load; PRG_NAME and
    // LISTNAME are kept.
    ListParams lp = new ListParams(null);
    lp.PRG_NAME = this.context.getClass().getSimpleName();
    lp.LISTNAME = "table_listin";
    lp.LARGCOLS = new Integer[]{95,250,150,120,100,110,120,150};
    lp.NAME_COLS = new String[]{"Codice Listino","Descrizione","Cliente","Prezzo","Iva Compresa","% Variazione","Importo Variazione","Prezzo Finale"};
    lp.DATA_COLS = new String[]{"listin_code","listin_descript","listin_clifor","listin_prezatt","listin_lordiva","NEWPERC","NEWIMPO","NEWPREZ"};
    lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,true,true,true};
    
    table = new MyTableInput(GL,gc,lp);
    table_model = new MyTableModel(table);
    JScrollPane panel_scroll = new JScrollPane(table);
    panel_scroll.setPreferredSize(new Dimension(900,300));
    panel_table.add(panel_scroll);
    
    // Cell editors for the three editable columns are created here but attached by init, which
    // reattaches them after each rebuild of the columns.
    cell_newperc = new MyTextField(null,10,"-N004.N003",null);
    cell_newimpo = new MyTextField(null,10,"-N007.N003",null);
    cell_newprez = new MyTextField(null,10,"N007.N006",null);
    
    MyPanel panel_agglis = new MyPanel(panel_table,null,"Aggiornamento listini");
    panel_agglis.setLayout(new BoxLayout(panel_agglis,BoxLayout.PAGE_AXIS));
    MyPanel panel_typeagglis = new MyPanel(panel_agglis,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_typeagglis,1,20,"Listino da aggiornare",SwingConstants.LEFT,null);
    cmb_typeagglis = new MyComboBox(panel_typeagglis,40,TYPEPREZ_AGGLIS);
    MyPanel panel_speseagglis = new MyPanel(panel_agglis,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_speseagglis,1,20,"Spese da ripartire",SwingConstants.LEFT,null);
    txt_speseagglis = new MyTextField(panel_speseagglis,15,"N006.N003",null);
    
    MyPanel panel_typeagglis_info = new MyPanel(panel_agglis,new FlowLayout(FlowLayout.LEFT,5,5),null);
    lbl_typeagglis_info = new MyLabel(panel_typeagglis_info,1,0,"",SwingConstants.LEFT,null);
    
    MyPanel panel_tasti = new MyPanel(panel_table,new FlowLayout(FlowLayout.RIGHT,5,10),null);
    btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
    btn_annulla = new MyButton(panel_tasti,1,10,"no.png","Annulla",null,0);
    
    progress = new MyProgressPanel(null);
    panel_total.add(progress,BorderLayout.SOUTH);
    
    // The constructor has already replaced a null speselis, so the field always starts with the
    // passed expenses.
    if(speselis!=null){
      txt_speseagglis.setMyText(speselis.toString());
    }
    Globs.setPanelCompVisible(panel_tabscon, false);
    
    // Selection mode hides the update panel, and shows the discount-table button only when the
    // article has a discount table.
    if(modedlg.intValue()==MODEDLG_PREZSEL){
      lbl_prodotto.setText("Articolo: "+this.vett.get(selected).get("movmag_codepro")+" - "+this.vett.get(selected).get("movmag_descpro"));
      panel_agglis.setVisible(false);
      if(!this.vett.get(selected).getString("movmag_tabscontopro").isEmpty()) Globs.setPanelCompVisible(panel_tabscon, true);
      
      /* Con invio termina l'editing della cella */
      Action enterNext = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if(table.getCellEditor()!=null) table.getCellEditor().stopCellEditing();
        }
      };
      Action enterPrev = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if(table.getCellEditor()!=null) table.getCellEditor().stopCellEditing();
        }
      };
      // While an editor has focus, Enter and Shift+Enter only end the edit. With the table itself
      // focused, they move to the next or previous cell.
      table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"),"enterPrev");
      table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"),"enterNext");
      table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"),"selectPreviousColumnCell");
      table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"selectNextColumnCell");
      table.getActionMap().put("enterPrev", enterPrev);
      table.getActionMap().put("enterNext", enterNext);
    }
    else{
      // For a single article the expense field is hidden, and the movement mode also shows the
      // button that copies the document price.
      if(this.flaglistini.intValue()==2){
        panel_speseagglis.setVisible(false);
        
        if(this.modedlg.intValue()==MODEDLG_PREZMOVMAG){
          lbl_prodotto.setText("Aggiornamento listini per l'articolo: "+this.vett.get(selected).getString("movmag_codepro")+" - "+this.vett.get(selected).getString("movmag_descpro"));
          panel_impprezdoc.setVisible(true);
        }
        else lbl_prodotto.setText("Aggiornamento listini per l'articolo: "+this.vett.get(selected).getString("anapro_code")+" - "+this.vett.get(selected).getString("anapro_descript"));
      }
      else lbl_prodotto.setText("Aggiornamento listini per tutti gli articoli del documento");
      if(modedlg.equals(MODEDLG_PREZMOVMAG) || modedlg.equals(MODEDLG_PREZANAPRO)) cmb_typeagglis.setEnabled(false);
      if(modedlg.equals(MODEDLG_PREZANAPRO) && !this.vett.get(selected).getString("anapro_sconto").isEmpty()) Globs.setPanelCompVisible(panel_tabscon, true);
      // Every update mode is locked to the listini source (index 0), since conferma and the
      // editors expect the listino columns.
      cmb_typeprezorig.setEnabled(false);
    }
  }
  
}
