/*
 * Maintains the macrazze table of animal breeds, keyed by species code plus breed code, through a
 * list and form screen. The constructor opens the company database connection, then initialize
 * builds the Gest_Table list and the Gest_Form with a key panel (species combo, breed code) and a
 * data panel (description, BDN code, notes). After that, settaeventi wires keyboard and focus
 * events, and the species combo is filled. Toolbar clicks arrive in TBListener, which hands this
 * form, conn and gest_table to the toolbar's esegui. settacampi copies the selected row into the
 * component maps keyed by column name, and settaStato enables them from baseform's stato_keys and
 * stato_dati flags. The connection opened in the constructor is released in finalize.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Macrazze;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mac0600 extends Application 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to ListParams and DatabaseActions; tablename is the table both of them
	 * work on.
	 */
	private String progname = "mac0600";
	private String tablename = "macrazze";
	private String esempio()
	{
		return null;
	}                                 

	/**
	 * Makes a value fit inside a single-quoted SQL literal: null becomes the empty string, each
	 * backslash is doubled and each single quote is doubled, so O'Neil\x becomes O''Neil\\x; used
	 * when building the search filter in TBListener.
	 */
	private static String quotaValore(String valore)
	{
		if (valore == null)
			return "";
		return valore.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Stays null when connetti fails; the constructor then returns before gl, gc and baseform are
	 * set.
	 */
	public Connection conn = null;
	/**
	 * One listener instance is shared by the data fields (via setDatiFocus), the species combo and
	 * the breed code field; it only forwards to settaText.
	 */
	private MyFocusListener focusListener  = new MyFocusListener();
	public Gest_Form baseform = null;

	/**
	 * costruttore
	 * @param gl  gest_lancio (lancio del programma)
	 * @param args  argomenti di lancio
	 */
	public mac0600(Gest_Lancio gl, String args)
	{
	  // On a failed connection only the error box is shown, and no components are built.
	  conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
	  if (conn == null)
		{
		  Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
	  	  return;
		}
	  this.gl = gl;
	  gc = new Gest_Color(gl.applic);
	  // initialize must run before gc.setComponents and settaeventi, because those read baseform
	  // and the component maps that initialize fills.
	  initialize();
	  
	  gc.setComponents(this);
	  settaeventi();
	  // If the species combo cannot be filled, the form opens with MODE_VIS_NULL and settaval
	  // false; otherwise it opens in MODE_VIS loading values.
	  if (!GlobsMac.setComboSpecie(conn,cmb_vett.get("macrazze_codespecie")))
	  {
		Globs.mexbox(context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);
  	    settacampi(Globs.MODE_VIS_NULL,false);
	  }
	  else
	    settacampi(Globs.MODE_VIS,true);
	}
	
	/**
	 * richiamato alla perdita del focus di un componente; qui non fa nulla
	 * @param comp  component 
	 */
	@Override
	public void settaText(Component comp)
	{
	}
	
	/**
	 * per abilitare/disabilitare i componenti
	 * 
	 */
	@Override
	public void settaStato()
	{
	  // Key fields (breed code text and species combo) follow stato_keys, while every other label,
	  // field, combo and text area follows stato_dati.
	  for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		   entry.getValue().setEnabled(baseform.stato_dati);
	  for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
	  {
		if (entry.getKey().equalsIgnoreCase("macrazze_coderazza"))
			entry.getValue().setEnabled(baseform.stato_keys);
		else
		    entry.getValue().setEnabled(baseform.stato_dati);
	  }
	  for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
	  {
		  if (entry.getKey().equalsIgnoreCase("macrazze_codespecie"))
		    entry.getValue().setEnabled(baseform.stato_keys);
		  else
		    entry.getValue().setEnabled(baseform.stato_dati);
	  }
	  for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
		   entry.getValue().setEnabled(baseform.stato_dati);
	  for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
	  {
		  if (entry.getKey().equalsIgnoreCase("macrazze_coderazza"))
		    entry.getValue().setEnabled(true);  // in modov 'keys' deve essere sempre abilitato...
		  else  
		    entry.getValue().setEnabled(baseform.stato_dati);
	  }	  
	  // After the enabled states change, every component map is handed to gl.setKeysData with
	  // OPT_NULL.
	  gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);	
	}
	
	/**
	 * per settare i campi con i valori della tabella a seconda del parametro
	 * delle modalita' di accesso/operazione (openmode)
	 * @param openmode  modalita' di accesso/operazione
	 * @param settaval  passato a baseform.setOpenMode
	 */
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
	  // Guards calls made before initialize has created baseform.
	  if (baseform == null)
	      return;	  
      boolean ret = baseform.setOpenMode(openmode, settaval);
	  // When setOpenMode refuses the mode, only the enabled state is refreshed and the field
	  // contents are left as they are.
	  if (!ret)
	  {
	    settaStato();
        return;
	  }
	  try 
	  {
        MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
	    // With no row returned for the selection, puli is forced true, so every field is cleared
	    // and the null row is never read.
	    if (row == null)
          baseform.puli = true;
	    // carico i dati
	    for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
	    {
	      if (!baseform.puli)
            entry.getValue().setMyText(row.getString(entry.getKey()));
	      else
  		    entry.getValue().setText("");
        }
        for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
        {
          if (!baseform.puli)
            entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
          else if (entry.getValue().getItemCount() > 0)
  		    entry.getValue().setSelectedIndex(0);
        }
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
        {
          if (!baseform.puli)  
             entry.getValue().setSelected(row.getBoolean(entry.getKey()));
          else
  		    entry.getValue().setSelected(false);
        }
        for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
        {
          if (!baseform.puli)
            entry.getValue().setText(row.getString(entry.getKey()));
          else
  		    entry.getValue().setText("");
        }
        if (!baseform.puli)
        {
		  // The species combo is matched by its code text; an empty code falls back to the first
		  // item.
		  if (!row.getString("macrazze_codespecie").isEmpty())
            cmb_vett.get("macrazze_codespecie").setSelectedItem(row.getString("macrazze_codespecie"));
		  else
		    cmb_vett.get("macrazze_codespecie").setSelectedIndex(0);
        }
        settaText(null);
        settaStato();
      }
  	  catch (Exception Err)
      {
        settaStato();
        Globs.gest_errore(context,Err,true,true); 
      }
	}

	/**
	 * controllo la validita' delle chiavi
	 * @return 
	 * true la chiave e' valida
	 * false la chiave non e' valida
	 */
	@Override
	public Boolean checkChiavi()
	{
	  // An empty breed code stops the check with a warning and puts the cursor back on the field,
	  // without calling the toolbar.
	  if (txt_vett.get("macrazze_coderazza").getText().isEmpty())
		{
		  Globs.mexbox(context,"Attenzione", "Il Codice  Razza Animale non può essere vuoto", JOptionPane.WARNING_MESSAGE);
		  txt_vett.get("macrazze_coderazza").requestFocusInWindow();
		  return false;
		}
	  // Keys go in the order species, then breed, matching the where clause in scriviDB and the
	  // list built for btntb_salva.
	  ArrayList<String> val_keys = new ArrayList<String>();
	  val_keys.add(cmb_vett.get("macrazze_codespecie").getSelectedItem().toString());
	  val_keys.add(txt_vett.get("macrazze_coderazza").getText());
	  // The key pair is passed with btntb_checknew; the method returns true whatever esegui does
	  // with it.
	  baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
      return true;
	}
	
	/**
	 * controllo la validita' dei dati (da riempire obbligatori,....)
	 * @return 
	 * true i dati sono validi
	 * false i dati non sono validi
	 */
	@Override
	public Boolean checkDati()
	{
      return true;
    }

	/**
	 * scrive i dati sul database
	 * @return
	 * true scrittura ok
	 * false scrittura fallita
	 */
	@Override
	public Boolean scriviDB()
	{
	  boolean ret = false;
	  // values carries all five columns and where carries the two key columns; the result is
	  // whatever insert returns for Globs.DB_ALL.
	  DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname); 
      tab.values.put("macrazze_codespecie", cmb_vett.get("macrazze_codespecie").getSelectedItem().toString());
      tab.values.put("macrazze_coderazza", txt_vett.get("macrazze_coderazza").getText());
      tab.values.put("macrazze_descript", txt_vett.get("macrazze_descript").getText());
      tab.values.put("macrazze_bdncode", txt_vett.get("macrazze_bdncode").getText());
      tab.values.put("macrazze_note", txa_vett.get("macrazze_note").getText());
      tab.where.put("macrazze_codespecie", cmb_vett.get("macrazze_codespecie").getSelectedItem().toString());
      tab.where.put("macrazze_coderazza", txt_vett.get("macrazze_coderazza").getText());
      ret = tab.insert(Globs.DB_ALL);
      return ret;
	}
	
	/**
	 * eventi per toolbar
	 */
	private class TBListener implements ActionListener
	{
      @Override
	  public void actionPerformed(ActionEvent event) 
	  {
        // btntb_progext and btntb_findlist are handled here; every other button is forwarded to
        // esegui.
        if (event.getSource() == baseform.getToolBar().btntb_progext)
          getCompFocus().requestFocusInWindow();
        else if (event.getSource() == baseform.getToolBar().btntb_findlist) 
        {
  		  HashMap<String, String> valoresel = Macrazze.lista(conn, gl.applic, "Lista Razza Animali",null,null);
    	  // An empty map or an empty breed code means the list was left without a choice, so the
    	  // table is left unchanged.
    	  if (valoresel.size() == 0 || valoresel.get("macrazze_coderazza").isEmpty()) // 	premuto INDIETRO
          	return;
		  // For species A and breed 01 the filter reads " @AND macrazze_codespecie = 'A' @AND
		  // macrazze_coderazza = '01'", and execQuery reloads the list in view mode with it.
		  gest_table.DB_FILTRO = " @AND "+"macrazze_codespecie"+" = '"+quotaValore(valoresel.get("macrazze_codespecie"))+"'"+ 
  	 	                         " @AND "+"macrazze_coderazza"+" = '"+quotaValore(valoresel.get("macrazze_coderazza"))+"'";
		  gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
       }
       else
       {
         ArrayList<String> val_keys  = null;
  		 if (event.getSource() == baseform.getToolBar().btntb_salva)
		 {
		    // Only save sends the current key pair; every other button is forwarded with null
		    // keys.
		    val_keys = new ArrayList<String>(); // serve per l'aggiorna automatico
 		    val_keys.add(cmb_vett.get("macrazze_codespecie").getSelectedItem().toString());
 		    val_keys.add(txt_vett.get("macrazze_coderazza").getText());
		 }
  		 baseform.getToolBar().esegui(mac0600.this, conn, (JButton) event.getSource(),gest_table,val_keys);
       }
      }
    }
    
    /**
     * per settare tutti gli eventi dei componenti
     */
    @Override
    public void settaeventi()
    {
  	  // Enter on the species combo moves to the breed code, and Enter on the breed code runs
  	  // checkChiavi.
  	  baseform.setDatiFocus(focusListener);
	  cmb_vett.get("macrazze_codespecie").addFocusListener(focusListener);
	  cmb_vett.get("macrazze_codespecie").addKeyListener(new KeyAdapter() {
	  public void keyTyped(KeyEvent e) {}
	  public void keyReleased(KeyEvent e) {}
	  public void keyPressed(KeyEvent e) { if (e.getKeyCode() == KeyEvent.VK_ENTER)
	  										 txt_vett.get("macrazze_coderazza").requestFocusInWindow();   } });
	  txt_vett.get("macrazze_coderazza").addFocusListener(focusListener);
	  txt_vett.get("macrazze_coderazza").addKeyListener(new KeyAdapter() {
	  public void keyTyped(KeyEvent e) {}
	  public void keyReleased(KeyEvent e) {}
	  public void keyPressed(KeyEvent e) { if (e.getKeyCode() == KeyEvent.VK_ENTER)
	  										 checkChiavi(); } });

    }

	/**
	 * gestione eventi comuni dei campi data
	 *
	 */
	class MyFocusListener implements FocusListener
    {
	  public void focusGained(FocusEvent event) {    }
	  public void focusLost(FocusEvent event) 
	  {
        // Passes the component that lost focus to settaText, which does nothing in this form.
        settaText(event.getComponent());                 
  	  }
    }

    /**
     * inizializzazione del programma
     */
	@Override
	public void initialize()
    {
      ListParams lp = new ListParams(tablename);
	  lp.PRG_NAME = progname;
	  // The three widths, headings and database columns are matched by position.
	  lp.LARGCOLS = new Integer[]{100,100,250};
 	  lp.NAME_COLS = new String[]{"Specie","Cod. Razza","Descrizione"};
	  lp.DB_COLS = new String[]{"macrazze_codespecie","macrazze_coderazza","macrazze_descript"};
	  lp.QUERY_COLS = "*";
	  // Rows with an empty breed code are left out of the list, which is sorted by species.
	  lp.WHERE = " @AND macrazze_coderazza <> ''";
	  lp.GROUPBY = "";
	  lp.ORDERBY = " ORDER BY macrazze_codespecie";
	  // gest_table has to exist first because Gest_Form is given it in the next line.
	  gest_table = new Gest_Table(context, conn, gl, lp, true);

	  baseform = new Gest_Form(context, conn, new TBListener(), gest_table,gl); 
	  /********************************************************************************************
	   * tutti i componenti dentro il PANEL_KEY ...... 
	   * **************************************************************************************** */
	  
	    MyPanel panel_keys1  = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null); 
  	      new MyLabel(panel_keys1,1,15,"Specie Animale",4,null); 
    	cmb_vett.put("macrazze_codespecie",new MyComboBox(panel_keys1,15,null,false));
  	      new MyLabel(panel_keys1,1,20,"Codice Della Razza ",4,null); 
		txt_vett.put("macrazze_coderazza",new MyTextField(panel_keys1,12,"W010",null));
		
	  /**********************************************************************************************
	   * tutti i componenti dentro il PANEL_DATI ...... 
	   * ******************************************************************************************** */

	  // Pannello FORM
		MyPanel panel_panel1  = new MyPanel(baseform.panel_corpo,new GridLayout(2,1,0,0),"");
	  /***************
	   *   primo pannello
	   */
  	    MyPanel panel_descript  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),null);
  	      new MyLabel(panel_descript,1,20,"Descrizione Razza",null,null); 
		txt_vett.put("macrazze_descript",new MyTextField(panel_descript,60,"W128",null));
  	    MyPanel panel_ultprot  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
    	  new MyLabel(panel_ultprot,1,20,"Codice Razza in BDN",null,null); 
		txt_vett.put("macrazze_bdncode",new MyTextField(panel_ultprot,10,"W010",null));

		// Adds 50 pixels of vertical space between the description grid and the notes panel.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));
		MyPanel panel_note  = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put("macrazze_note",new MyTextArea(panel_note,60,4,60,4,""));
		
		// The species combo is where the cursor starts when keys are entered.
		baseform.setFirstKeyFocus(cmb_vett.get("macrazze_codespecie"));
	}
	
	/**
	 * per chiudere il programma e finire tutto il finalizabile
	 */
	@Override
	public void finalize() 
	{
	  // Closing only happens while the exit button is enabled.
	  if (baseform.getToolBar().btntb_exit.isEnabled())
	  {	
	    // The exact class is compared, so only a plain JDialog is disposed; any other top-level
	    // container has the panel removed from Main.tabprog.
	    if (context.getTopLevelAncestor().getClass() == JDialog.class)
          ((JDialog)context.getTopLevelAncestor()).dispose();
        else
          Main.tabprog.remove(context);
        System.out.println("Uscita "+gl.applic);
        // The connection is released before baseform is finalized.
        Globs.DB.disconnetti(conn,false);
       if (baseform != null)
          baseform.finalize();
	 }
   }

}
