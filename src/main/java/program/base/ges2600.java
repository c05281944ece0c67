/*
 * Maintains the tabiva table of VAT rates through a Swing screen that pairs a record grid
 * (Gest_Table) with an edit form (Gest_Form) and its toolbar. The constructor opens a dedicated
 * connection, builds grid and form in initialize, wires listeners in settaeventi and shows the
 * selected row in view mode. Field values move between the grid row, the components and
 * DatabaseActions through maps keyed by column name, such as txt_vett and cmb_vett. Toolbar clicks
 * reach TBListener, which handles lookup, print and search itself and passes every other button to
 * the toolbar's esegui. checkChiavi, checkDati and scriviDB hold the key test, the data rules and
 * the record write.
 */
package program.base;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabiva;
import program.db.generali.Naturaiva;
import program.fattelettr.classi.fattura.NaturaType;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Gestione Tabella Aliquote Iva
 *
 */

public class ges2600 extends Application {
	private static final long serialVersionUID = 1L;
/**
 * progname is passed to ListParams and DatabaseActions, and tablename is the prefix of every
 * column name, so tablename+"_code" is "tabiva_code".
 */
private String progname = "ges2600";
  private String tablename = "tabiva";
  /**
   * Opened in the constructor and released in finalize; lookups, grid queries and writes all share
   * it.
   */
  public Connection conn = null;
  /**
   * A single listener instance is registered both on the form's data fields and on the key field.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Stays null until initialize runs; settacampi returns at once while it is null.
   */
  public Gest_Form baseform = null;

  private String esempio()
  {
    return null;
  }
  
//  costruttore
  public ges2600(Gest_Lancio gl,String args) {
  super();
  this.conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn); // connessione specifica x questo programma
  // When the connection fails the constructor stops here, so initialize never runs and baseform
  // stays null.
  if (this.conn==null) {
    Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
    return;
  }
  this.gl = gl;
  this.gc = new Gest_Color(gl.applic);
  // The order matters: initialize creates baseform and fills the component maps, which
  // setComponents, settaeventi and settacampi then read.
  initialize();
  this.gc.setComponents(this);
  settaeventi();
  settacampi(Globs.MODE_VIS,true);
} 


  /**
   * A null comp refreshes both description labels, as after loading a row. Otherwise a lookup runs
   * only for the code field that lost focus, and only when its text changed since the last check.
   * The deductible-part code is looked up in tabiva over conn, and the nature code through
   * Naturaiva without a connection.
   */
  public void settaText(Component comp) {
    if (comp == null || (comp.equals(txt_vett.get("tabiva_codeindetr")) && txt_vett.get("tabiva_codeindetr").isTextChanged())) {
      Tabiva.findrecord_obj(conn,txt_vett.get("tabiva_codeindetr"),lbl_vett.get("tabiva_codeindetr"),Globs.DEF_STRING);
    }
    if (comp == null || (comp.equals(txt_vett.get("tabiva_naturaiva")) && txt_vett.get("tabiva_naturaiva").isTextChanged())) {
      Naturaiva.findrecord_obj(txt_vett.get("tabiva_naturaiva"),lbl_vett.get("tabiva_naturaiva"),Globs.DEF_STRING);
    }
  }
  
  /**
   * Every data component follows stato_dati, except tabiva_code, which follows stato_keys, so the
   * key can be editable while the data is locked or the other way round.
   */
  public void settaStato() {
    for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
    for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
	   	if (entry.getKey().equalsIgnoreCase("tabiva_code")) {
	   		entry.getValue().setEnabled(this.baseform.stato_keys);
	   	}
    	else entry.getValue().setEnabled(this.baseform.stato_dati);
    }
    for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
    for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
    for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
    for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
    	if (entry.getKey().equalsIgnoreCase("tabiva_code")) {
	   		entry.getValue().setEnabled(true);
	   	}
    	else entry.getValue().setEnabled(this.baseform.stato_dati);
    }
    // The enabled state is applied before every map is handed to the launcher with OPT_NULL.
    this.gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  @Override
public void settacampi(int openmode,boolean settaval) {
    if (this.baseform == null) return;
    // When setOpenMode returns false, only the enabled state is refreshed and the field values are
    // left untouched.
    boolean ret = this.baseform.setOpenMode(openmode,settaval);
    if (!ret) {
      settaStato();
      return;
    }
    try {
      // With no row selected, row is null and puli is forced to true, so every field is cleared
      // instead of being read from a null row. Each map key is also a column name, so
      // row.getString(key) reads the column of the same name.
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row == null) this.baseform.puli = true;
      for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
        if (!this.baseform.puli)entry.getValue().setText(row.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
        // Combo boxes store their selected index as an integer column, the same value scriviDB
        // writes back with getSelectedIndex.
        if (!this.baseform.puli)entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        else entry.getValue().setSelectedIndex(0);
      }
      for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
        if (!this.baseform.puli)entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        else entry.getValue().setSelected(false);
      }
      for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
        if (!this.baseform.puli)entry.getValue().setText(row.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      // Runs after all values are set, so both description labels match the loaded codes.
      settaText(null);
      settaStato();
    }
    catch (Exception e) {
        // On any failure the enabled state is still applied before the error is shown.
        settaStato();
        Globs.gest_errore(context,e,true,true);
    }
  }

  /**
   * An empty or all-blank code raises a warning, moves focus back and returns false. Otherwise the
   * code text is sent as the only key value to the toolbar's check-new action, and true is
   * returned whatever that action decides.
   */
  public Boolean checkChiavi()
  {
    if (txt_vett.get("tabiva_code").getText().trim().isEmpty())
    {
      Globs.mexbox(context,"Attenzione","Il Codice Aliquota IVA non pu\u00f2 essere vuoto",JOptionPane.WARNING_MESSAGE);
      txt_vett.get("tabiva_code").requestFocusInWindow();
      return false;
    }
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(txt_vett.get("tabiva_code").getText());
    this.baseform.getToolBar().esegui(this,this.conn,this.baseform.getToolBar().btntb_checknew,gest_table,val_keys);
    return true;
}

  /**
   * The checks run in order, and the first one that fails shows a warning, moves focus to the bad
   * field and returns false. With reverse charge ticked, the nature code must begin with the N_6
   * value. Without it, a rate equal to Globs.DEF_DOUBLE, which the message treats as zero, needs a
   * nature code.
   */
  @Override
public Boolean checkDati() {
	// Controlli

	if ( chk_vett.get("tabiva_revcharge").isSelected() ) {
		if (!txt_vett.get("tabiva_naturaiva").getText().startsWith(NaturaType.N_6.value()) ) {
			Globs.mexbox(context,"Attenzione", "La natura delle operazioni deve essere impostata a Reverse Charge.", JOptionPane.WARNING_MESSAGE);
			this.baseform.setFocus(txt_vett.get("tabiva_naturaiva"));
			return false;
		}
	} else {
		if  ( (txt_vett.get("tabiva_percaliq").getDouble().equals(Globs.DEF_DOUBLE)) 
			  && txt_vett.get("tabiva_naturaiva").getText().isEmpty() ) {
			Globs.mexbox(context,"Attenzione", "Per le aliquote con percentuale IVA a zero, deve essere specificata la natura delle operazioni.", JOptionPane.WARNING_MESSAGE);
			this.baseform.setFocus(txt_vett.get("tabiva_naturaiva"));
			return false;
		}
	}

	// A value equal to Globs.DEF_DOUBLE skips the limit. Otherwise 100.0 passes and 100.5 is
	// rejected, because compareTo(100.0) returns a positive value only above 100.
	if ( !txt_vett.get("tabiva_percindetr").getDouble().equals(Globs.DEF_DOUBLE) && 
			txt_vett.get("tabiva_percindetr").getDouble().compareTo(100.0)>0 ) {
		Globs.mexbox(context,"Attenzione", "La percentuale di IVA indetraibile non pu\u00f2 superare 100%.", JOptionPane.WARNING_MESSAGE);
		this.baseform.setFocus(txt_vett.get("tabiva_percindetr"));
		return false;
	}

	return true;
  }
  
  /**
   * Every form field is copied into the values map. The two codes and the nature code are trimmed,
   * while description and note are kept as typed. Combos are saved as indexes and checkboxes as
   * booleans. The where clause uses the trimmed key, and the result of insert(Globs.DB_ALL) is
   * returned unchanged.
   */
  @Override
public Boolean scriviDB() {
    DatabaseActions tab;
    boolean ret = false;
    tab = new DatabaseActions(context,conn,tablename,progname);
    tab.values.put("tabiva_code",txt_vett.get("tabiva_code").getText().trim());
    tab.values.put("tabiva_descript",txt_vett.get("tabiva_descript").getText());
    tab.values.put("tabiva_percaliq",txt_vett.get("tabiva_percaliq").getDouble());
    tab.values.put("tabiva_percagri",txt_vett.get("tabiva_percagri").getDouble());
    tab.values.put("tabiva_percindetr",txt_vett.get("tabiva_percindetr").getDouble());
    tab.values.put("tabiva_codeindetr",txt_vett.get("tabiva_codeindetr").getText().trim());
    tab.values.put("tabiva_typealiq",cmb_vett.get("tabiva_typealiq").getSelectedIndex());
    tab.values.put("tabiva_naturaiva",txt_vett.get("tabiva_naturaiva").getText().trim());
    tab.values.put("tabiva_esclalleg",chk_vett.get("tabiva_esclalleg").isSelected());
    tab.values.put("tabiva_typeoper",cmb_vett.get("tabiva_typeoper").getSelectedIndex());
    tab.values.put("tabiva_plafond",cmb_vett.get("tabiva_plafond").getSelectedIndex());
    tab.values.put("tabiva_revcharge",chk_vett.get("tabiva_revcharge").isSelected());
    tab.values.put("tabiva_note",txa_vett.get("tabiva_note").getText());
    tab.where.put("tabiva_code",txt_vett.get("tabiva_code").getText().trim());
    ret = tab.insert(Globs.DB_ALL);
    return ret;
  }

  /**
   * Decides by the button that fired the event. The first three buttons are handled here and all
   * the others go to esegui.
   */
  private class TBListener implements ActionListener {
    @Override
	public void actionPerformed(ActionEvent evt) {
    	if (evt.getSource() == ges2600.this.baseform.getToolBar().btntb_progext) {
            // The external-program button acts only while focus is on the deductible-code field,
            // and it opens this same program as a dialog.
            if (getCompFocus() == txt_vett.get("tabiva_codeindetr") )
                   MyClassLoader.execPrg(context,"ges2600","",Gest_Lancio.VISMODE_DLG);          		
    	}
    	else if (evt.getSource() == ges2600.this.baseform.getToolBar().btntb_print) {
           // Printing opens lis2600 only while the form is in view mode.
           if(ges2600.this.baseform.getOpenMode() == Globs.MODE_VIS)
              MyClassLoader.execPrg(context,"lis2600","",Gest_Lancio.VISMODE_DLG);
    	} else if (evt.getSource() == ges2600.this.baseform.getToolBar().btntb_findlist) {
    		HashMap<String,String> valoresel = Tabiva.lista(conn,gl.applic,"Lista Codici Iva",null);
    		// Nothing happens when the list returns an empty map or an empty code.
    		if (valoresel.size() != 0 && !valoresel.get(tablename+"_code").isEmpty()) {
    			// apici raddoppiati per l'inserimento nel filtro SQL
    			gest_table.DB_FILTRO = " @AND "+tablename+"_code = '"+valoresel.get(tablename+"_code").replace("'", "''")+"'";
                // The grid is reloaded with the new filter and shown in view mode.
                gest_table.execQuery(0, null,Globs.MODE_VIS,true,false);
    		}
    	} else {
    		// Only the save button gets the key list; every other button passes null.
    		ArrayList<String> val_keys = null;
    		if (evt.getSource() == ges2600.this.baseform.getToolBar().btntb_salva) {
    			val_keys = new ArrayList<String>();
    		    val_keys.add(txt_vett.get("tabiva_code").getText());
    		}
            ges2600.this.baseform.getToolBar().esegui(ges2600.this,conn,(MyButton)evt.getSource(),ges2600.this.gest_table,val_keys);
        }
    }
  }

  public void settaeventi() {
  // Registers the shared focus listener on the form's data fields, so settaText runs when one of
  // them loses focus.
  this.baseform.setDatiFocus(focusListener);
  // Links each lookup button to its text field and description label, so a choice from the list
  // fills both.
  Tabiva.btnrecord_obj(conn,this.gl.applic,btn_vett.get("tabiva_codeindetr"),txt_vett.get("tabiva_codeindetr"),null,null,lbl_vett.get("tabiva_codeindetr"));
  Naturaiva.btnrecord_obj(this.gl.applic,btn_vett.get("tabiva_naturaiva"),txt_vett.get("tabiva_naturaiva"),null,null,lbl_vett.get("tabiva_naturaiva"));
  txt_vett.get("tabiva_code").addFocusListener(focusListener);
  txt_vett.get("tabiva_code").addKeyListener(new KeyAdapter() {
	  public void keyPressed(KeyEvent e) {
	      if(e.getKeyCode()==KeyEvent.VK_ENTER) {
	      	// Enter in the key field runs the key check at once, without waiting for a change of
	      	// focus.
	      	checkChiavi();
	      }
	   }
	   public void keyReleased(KeyEvent e) {
	   }
	   public void keyTyped(KeyEvent e) {
	   }
  });
  // Ties each code field and its lookup button to the toolbar's external-program button.
  Globs.gest_event(txt_vett.get("tabiva_codeindetr"),btn_vett.get("tabiva_codeindetr"),this.baseform.getToolBar().btntb_progext);
  Globs.gest_event(txt_vett.get("tabiva_naturaiva"),btn_vett.get("tabiva_naturaiva"),this.baseform.getToolBar().btntb_progext);
}

  class MyFocusListener implements FocusListener {
      @Override
	public void focusGained(FocusEvent evt) {
	  }
      @Override
	public void focusLost(FocusEvent evt) {
        if (evt.getSource() instanceof MyTextField && (MyTextField)evt.getSource() == txt_vett.get("anacap_dtmac")) {
            settaStato();
        }
        // Every loss of focus reaches settaText, which refreshes a label only for the two code
        // fields and only when their text changed.
        settaText(evt.getComponent());
      }      
  }

  public void initialize() {
  ListParams lp = new ListParams(tablename);
  lp.PRG_NAME = progname;
  // LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of five entries, one per grid column, and
  // must stay the same length.
  lp.LARGCOLS = new Integer[] {100,400,80,120,300};
  lp.NAME_COLS = new String[] {"Codice","Descrizione","Aliquota","Tipo Trattamento",
		                       "Tipo Operazione"};
  lp.DB_COLS = new String[] {tablename+"_code",tablename+"_descript",tablename+"_percaliq",tablename+"_typealiq_desc",
		                     tablename+"_typeoper_desc"};
  
  // The two _desc columns are not stored in the table. They come from this select list, where
  // convQueryCol turns the typealiq and typeoper codes into description columns.
  lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol(tablename+"_typealiq",tablename+"_typealiq_desc")+" , "+
  		                ConvColumn.convQueryCol(tablename+"_typeoper",tablename+"_typeoper_desc");
  lp.GROUPBY = "";
  lp.ORDERBY = " ORDER BY "+tablename+"_code";
  // The grid must exist before the form, because Gest_Form receives it together with the toolbar
  // listener.
  gest_table = new Gest_Table(context,conn,gl,lp,true);
  baseform = new Gest_Form(context,this.conn,new TBListener(),gest_table,gl);
  // pannello keys
  MyPanel panel_keys1 = new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
  new MyLabel(panel_keys1,1,22,"Codice Aliquota",SwingConstants.RIGHT,null);
  // Every component goes into its map under its column name, which settacampi, settaStato and
  // scriviDB rely on to find it.
  txt_vett.put("tabiva_code",new MyTextField(panel_keys1,12,"W010",null));
  // pannello corpo
  this.baseform.panel_corpo.add(Box.createVerticalStrut(15));
  MyPanel panel_panel1 = new MyPanel(this.baseform.panel_corpo,null,"Dati generali");
  panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
  MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,10),null);
  new MyLabel(panel_descript,1,22,"Descrizione",null,null);
  txt_vett.put("tabiva_descript",new MyTextField(panel_descript,63,"W128",null));
  txt_vett.get("tabiva_descript").setControlloOrtografico(true);
  MyPanel panel_percaliq = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_percaliq,1,22,"Percentuale Aliquota IVA",null,null);
  txt_vett.put("tabiva_percaliq",new MyTextField(panel_percaliq,10,"N002.N002",null));
  new MyLabel(panel_percaliq,1,0," %",null,null);
  new MyLabel(panel_percaliq,1,30,"Percentuale Compensazione Agricoli",SwingConstants.RIGHT,null);
  txt_vett.put("tabiva_percagri",new MyTextField(panel_percaliq,10,"N002.N002",null));
  new MyLabel(panel_percaliq,1,0," %",null,null);
  MyPanel panel_typealiq = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_typealiq,1,22,"Tipo di Trattamento IVA",null,null);
  cmb_vett.put("tabiva_typealiq",new MyComboBox(panel_typealiq,20,GlobsBase.TYPEALIQ_ITEMS));
  panel_typealiq.add(Box.createHorizontalStrut(30));
  chk_vett.put("tabiva_revcharge",new MyCheckBox(panel_typealiq,1,0,"Operazione in Reverse Charge",false));
  MyPanel panel_typeoper = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_typeoper,1,22,"Tipo di Operazione Iva",null,null);
  cmb_vett.put("tabiva_typeoper",new MyComboBox(panel_typeoper,40,GlobsBase.TYPEOPER_ITEMS));
  MyPanel panel_plafond = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_plafond,1,22,"Indice Plafond",null,null);
  cmb_vett.put("tabiva_plafond",new MyComboBox(panel_plafond,40,GlobsBase.PLAFOND_ITEMS));
  MyPanel panel_panel2 = new MyPanel(this.baseform.panel_corpo,null,"IVA Indetraibile");
  panel_panel2.setLayout(new BoxLayout(panel_panel2,BoxLayout.PAGE_AXIS));
  MyPanel panel_percindetr = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_percindetr,1,22,"Percentuale Indetraibilit\u00e0",null,null);
  txt_vett.put("tabiva_percindetr",new MyTextField(panel_percindetr,10,"N003.N002",null));
  MyPanel panel_codeintetr = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_codeintetr,1,22,"Codice IVA parte detraibile",null,null);
  txt_vett.put("tabiva_codeindetr",new MyTextField(panel_codeintetr,10,"W010",null));
  btn_vett.put("tabiva_codeindetr",new MyButton(panel_codeintetr,0,0,null,null,"Lista Codici Iva",JButton.CENTER));
  lbl_vett.put("tabiva_codeindetr",new MyLabel(panel_codeintetr,1,40,"",null,Globs.LBL_BORD_1));
  MyPanel panel_panel4 = new MyPanel(this.baseform.panel_corpo,null,"Fattura Elettronica / Comunicazione Dati Fatture");
  panel_panel4.setLayout(new BoxLayout(panel_panel4,BoxLayout.PAGE_AXIS));
  MyPanel panel_escalleg = new MyPanel(panel_panel4,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_escalleg,1,22,"Escluso dalla Comunicazione",null,null);
  chk_vett.put("tabiva_esclalleg",new MyCheckBox(panel_escalleg,1,0,"",false));
  MyPanel panel_naturaiva = new MyPanel(panel_panel4,new FlowLayout(FlowLayout.LEFT,5,5),null);
  new MyLabel(panel_naturaiva,1,22,"Natura Delle Operazioni",null,null);
  txt_vett.put("tabiva_naturaiva",new MyTextField(panel_naturaiva,10,"W010",null));
  btn_vett.put("tabiva_naturaiva",new MyButton(panel_naturaiva,0,0,null,null,"Lista Natura IVA",JButton.CENTER));
  lbl_vett.put("tabiva_naturaiva",new MyLabel(panel_naturaiva,4,40,"",null,Globs.LBL_BORD_1));
  MyPanel panel_note = new MyPanel(this.baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
  txa_vett.put("tabiva_note",new MyTextArea(panel_note,70,4,255,""));
  txa_vett.get("tabiva_note").setControlloOrtografico(true);
  // The key field gets first focus, so entering a new record starts with the code.
  this.baseform.setFirstKeyFocus(txt_vett.get("tabiva_code"));
}

  /**
   * Acts only while the exit button is enabled. It closes the hosting dialog or removes the panel
   * from Main.tabprog, then releases the connection and finalizes the form.
   */
  @Override
public void finalize() {
 if(this.baseform.getToolBar().btntb_exit.isEnabled()) {
   if (context.getTopLevelAncestor().getClass() == JDialog.class)  ((JDialog)context.getTopLevelAncestor()).dispose();
   else Main.tabprog.remove(context); // frame
   System.out.println("Uscita "+this.gl.applic);
   Globs.DB.disconnetti(this.conn,false);
   if (this.baseform != null) this.baseform.finalize();
  }
}
   
}
