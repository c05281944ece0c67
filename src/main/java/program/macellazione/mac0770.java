/*
 * Edits rows of the macfarmmov table through a Swing form: five key fields (specie, codcapo, anno,
 * numint, numprogr) sit above a body with the drug code, two required dates, an optional date and
 * a note. The constructor connects to the company database and calls initialize to build the list
 * table and the Gest_Form. It then fills the specie combo, wires the events and calls settacampi,
 * which copies the selected table row into the field maps and sets which fields are enabled.
 * Toolbar clicks go through TBListener to the form toolbar, which calls back checkChiavi,
 * checkDati and scriviDB. Every method shares the component maps (txt_vett, cmb_vett and the rest)
 * and the stato_keys, stato_dati and puli flags of baseform.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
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
import program.db.aziendali.Macfarmart;
import program.db.aziendali.Macfarmmov;
import program.globs.Application;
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

public class mac0770 extends Application
{
private static final long serialVersionUID = 1L;
private String progname="mac0770";
private String tablename="macfarmmov";
public Connection conn=null;
/**
 * One instance is shared by all key fields and by the data fields registered through setDatiFocus,
 * so each focus loss goes through settaText.
 */
private MyFocusListener focusListener=new MyFocusListener();
private MyLabel lbl_macfarm_des=null;
/**
 * Created in initialize and used by nearly every method. settacampi returns at once while it is
 * still null.
 */
public Gest_Form baseform=null;	

private String esempio()  
{	
		return null;
}

/**
 * Doubles each single quote so a value can sit inside a quoted SQL literal; for example O'Neil
 * becomes O''Neil. A null value becomes an empty string, so the filter compares against ''.
 */
private static String quoteSql(String value)
{
		return value==null ? "" : value.replace("'","''");
}

public mac0770(Gest_Lancio gl,String args)  
{
		// If the connection fails the constructor returns before initialize, so baseform stays
		// null and no form is built.
		conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn==null)
		{
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl=gl;
		this.gc=new Gest_Color(gl.applic);
		// initialize must run before setComponents, setComboSpecie and settaeventi, because it
		// fills the component maps and creates baseform, and those calls read from them.
		initialize();
		this.gc.setComponents(this);
		boolean ret=GlobsMac.setComboSpecie(this.conn,this.cmb_vett.get("macfarmmov_specie"));  // carica la cmb delle specie animali ammesse
		settaeventi();
		// Without the specie table the form opens in MODE_VIS_NULL and loads no row values.
		// Otherwise it opens in MODE_VIS and fills the fields from the selected row.
		if (!ret)
		{
			Globs.mexbox(context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL,false); 
		}
		else
			settacampi(Globs.MODE_VIS,true); 
}

/**
 * Refreshes the drug description label from the code field. Because && binds tighter than ||, a
 * null comp always runs the lookup, while a component runs it only when it is the codefarm field
 * and its text has changed. Other fields losing focus do nothing.
 */
public void settaText(Component comp)
{	
		if (comp==null || comp.equals(this.txt_vett.get("macfarmmov_codefarm")) && this.txt_vett.get("macfarmmov_codefarm").isTextChanged())
			Macfarmart.findrecord_obj(this.conn,this.txt_vett.get("macfarmmov_codefarm"),this.lbl_macfarm_des,Globs.DEF_STRING);
}

/**
 * The specie combo and the codcapo, anno, numint and numprogr fields follow stato_keys; every
 * other label, combo, field, text area and button follows stato_dati. Key and data fields can
 * therefore be locked independently, for example keys locked while an existing row is edited.
 */
public void settaStato()
{
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())
				entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
		{	
			if (entry.getKey().equalsIgnoreCase("macfarmmov_specie"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
		{	
			if (entry.getKey().equalsIgnoreCase("macfarmmov_codcapo") || entry.getKey().equalsIgnoreCase("macfarmmov_anno") || entry.getKey().equalsIgnoreCase("macfarmmov_numint") || entry.getKey().equalsIgnoreCase("macfarmmov_numprogr"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet())
				entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
				 entry.getValue().setEnabled(baseform.stato_dati);
		 
		// Hands all component maps to the launcher with OPT_NULL after the enabled states are set.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
}

/**
 * Loads the form for openmode. When setOpenMode returns false, only the enabled states are
 * refreshed and the field contents stay as they are. When settaval is false the mode is still
 * applied, but whether values load depends on Gest_Form.
 */
public void settacampi(int openmode,boolean settaval)
{
		if (baseform==null)
				return;
		
		boolean ret=baseform.setOpenMode(openmode,settaval);
		if (!ret)
		{			
			this.settaStato();
			return;
		}
		
		try
		{
				// TABELLA
				MyHashMap row=this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
				// Forcing puli when there is no row makes every loop below clear its component
				// instead of dereferencing a null row.
				if (row==null)
						baseform.puli=true;
				
				// textField / inputText
				for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
				{
					if (!baseform.puli)
					{
						entry.getValue().setMyText(row.getString(entry.getKey()));
					}
					else
					{
						entry.getValue().setText("");
					}
				}
				
				// combo
				for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
				{
					if (!baseform.puli)
					{
						// The specie combo holds text items, not a stored index, so here it only
						// gets index 0. Its real value is set by item text after the loops.
						if (!entry.getKey().equalsIgnoreCase("macfarmmov_specie"))
							entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
						else
							entry.getValue().setSelectedIndex(0);
					}
				}
				// The second combo loop sets again every index the first loop set, except
				// macfarmmov_specie, and also resets to index 0 when puli is set; the specie value
				// is then applied again below by item text.
				for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
				{
					if (!baseform.puli)
					{
						if (!entry.getKey().equalsIgnoreCase("macfarmmov_specie"))
							entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					}
					else if (entry.getValue().getItemCount() > 0)
					{
						// The item count check keeps the clear step off combos with no items,
						// where setSelectedIndex(0) would be out of range.
						entry.getValue().setSelectedIndex(0);
					}
				}
				
				// checkbox
				for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet())
				{
					if (!baseform.puli)
						entry.getValue().setSelected(row.getBoolean(entry.getKey()));
					else
						entry.getValue().setSelected(false);
				}
				
				// textArea 
				for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet())
				{
					if (!baseform.puli)
						entry.getValue().setText(row.getString(entry.getKey()));
					else		
						entry.getValue().setText("");
				}
				
				// componenti particolari 
				if (!baseform.puli) {
					// If the stored specie text is not among the combo items, setSelectedItem
					// leaves the selection as it is, which is index 0 from the first combo loop.
					if (!(row.getString("macfarmmov_specie").isEmpty()))
							this.cmb_vett.get("macfarmmov_specie").setSelectedItem(row.getString("macfarmmov_specie"));
					else
							this.cmb_vett.get("macfarmmov_specie").setSelectedIndex(0);
				}
		
				// A null argument forces the drug description lookup, so the label matches the
				// code that was just loaded.
				settaText(null);
				settaStato();
				
		}
		catch(Exception e2)
		{
				settaStato();
				Globs.gest_errore(context,e2,true,true);
		}
}

/**
 * Checks the key fields before a new record: codcapo must not be empty, and numprogr must not
 * equal Globs.DEF_INT, which getInt gives for a missing number. anno and numint are not checked.
 * The five keys then go to the toolbar checknew action in the order specie, codcapo, anno, numint,
 * numprogr, the same order TBListener uses for save. It returns true once the keys pass to the
 * toolbar, whatever that action then does.
 */
public Boolean checkChiavi()  
{
		String msg="Campo Obbligatorio";  
		if (txt_vett.get("macfarmmov_codcapo").getText().isEmpty())
		{
				Globs.mexbox(this.context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
				txt_vett.get("macfarmmov_codcapo").requestFocusInWindow();
				return false;
		}
		if (txt_vett.get("macfarmmov_numprogr").getInt().equals(Globs.DEF_INT))
		{
			Globs.mexbox(this.context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("macfarmmov_numprogr").requestFocusInWindow();
			return false;
		}
		
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(this.cmb_vett.get("macfarmmov_specie").getSelectedItem().toString());
		val_keys.add(this.txt_vett.get("macfarmmov_codcapo").getText());
		val_keys.add(this.txt_vett.get("macfarmmov_anno").getText());
		val_keys.add(this.txt_vett.get("macfarmmov_numint").getText());
		val_keys.add(this.txt_vett.get("macfarmmov_numprogr").getText());
		this.baseform.getToolBar().esegui(this,this.conn,baseform.getToolBar().btntb_checknew,this.gest_table,val_keys);
		return true;
}

/**
 * Only the administration and expiry dates are required; the transmission date and the note may
 * stay empty. Focus moves to the first missing date so the user can type it at once.
 */
public Boolean checkDati() 
{
		if (this.txt_vett.get("macfarmmov_dtsommin").getText().isEmpty())
		{
			Globs.mexbox(this.context,"Attenzione","Data somministrazione obbligatoria!",JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macfarmmov_dtsommin").requestFocusInWindow();
			return false;
		}
		if (this.txt_vett.get("macfarmmov_dtscaden").getText().isEmpty())
		{
			Globs.mexbox(this.context,"Attenzione","Data scadenza trattamento obbligatoria!",JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macfarmmov_dtscaden").requestFocusInWindow();
			return false;
		}
		return true;
}

/**
 * Builds one DatabaseActions request: values holds every column of the form and where holds the
 * five key columns, so the row is identified by specie, codcapo, anno, numint and numprogr. numint
 * and numprogr are sent as integers and the three dates in database format through getDateDB. The
 * result of insert with DB_ALL is returned as is.
 */
public Boolean scriviDB() 
{
		boolean ret=false;
		DatabaseActions tab=new DatabaseActions(context,conn,"macfarmmov",this.progname);
		tab.values.put("macfarmmov_specie",this.cmb_vett.get("macfarmmov_specie").getSelectedItem().toString());
		tab.values.put("macfarmmov_codcapo",this.txt_vett.get("macfarmmov_codcapo").getText());
		tab.values.put("macfarmmov_anno",this.txt_vett.get("macfarmmov_anno").getText());
		tab.values.put("macfarmmov_numint",this.txt_vett.get("macfarmmov_numint").getInt());
		tab.values.put("macfarmmov_numprogr",this.txt_vett.get("macfarmmov_numprogr").getInt());
		tab.values.put("macfarmmov_codefarm",this.txt_vett.get("macfarmmov_codefarm").getText());
		tab.values.put("macfarmmov_dtsommin",this.txt_vett.get("macfarmmov_dtsommin").getDateDB());
		tab.values.put("macfarmmov_dtscaden",this.txt_vett.get("macfarmmov_dtscaden").getDateDB());
		tab.values.put("macfarmmov_bdnupdtfarm",this.txt_vett.get("macfarmmov_bdnupdtfarm").getDateDB());
		tab.values.put("macfarmmov_note",this.txa_vett.get("macfarmmov_note").getText());
		tab.where.put("macfarmmov_specie",this.cmb_vett.get("macfarmmov_specie").getSelectedItem().toString());
		tab.where.put("macfarmmov_codcapo",this.txt_vett.get("macfarmmov_codcapo").getText());
		tab.where.put("macfarmmov_anno",this.txt_vett.get("macfarmmov_anno").getText());
		tab.where.put("macfarmmov_numint",this.txt_vett.get("macfarmmov_numint").getInt());
		tab.where.put("macfarmmov_numprogr",this.txt_vett.get("macfarmmov_numprogr").getInt());
		ret=tab.insert(Globs.DB_ALL);
		return ret;
}

// ***********************************************************************************************************

private class TBListener implements ActionListener 
{
	/**
	 * Handles four buttons here and passes every other toolbar button to the toolbar's own esegui.
	 */
	public void actionPerformed(ActionEvent event)
	{
			if (event.getSource()==baseform.getToolBar().btntb_progext)
			{
					getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource()==baseform.getToolBar().btntb_checknew_pers)
			{	
					// Puts today's date into the administration date for a new record.
					txt_vett.get("macfarmmov_dtsommin").setText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false)); // mette la data odierna
			}
			else if (event.getSource()==baseform.getToolBar().btntb_print)
			{	
					// The print program mac0760 is started as a dialog only in view mode; in other
					// modes the button does nothing.
					if (baseform.getOpenMode()==Globs.MODE_VIS)
						MyClassLoader.execPrg(context,"mac0760","",gl.VISMODE_DLG);
			}
			else if (event.getSource()==baseform.getToolBar().btntb_findlist)
			{	
					HashMap<String,String> valoresel=Macfarmmov.lista(conn,gl.applic,"Lista Trattamenti Farmacologici",null,null,null,null,null);
					// An empty selection or one with an empty codcapo means the list was closed
					// without a choice, so the current filter stays.
					if (valoresel.size()==0 || valoresel.get("macfarmmov_codcapo").isEmpty()) 
							return;
					// The five key columns form the filter, each joined with an @AND marker. Text
					// keys are quoted through quoteSql, while numint and numprogr go through
					// chartoint and are written unquoted as numbers.
					gest_table.DB_FILTRO=" @AND macfarmmov_specie = '"+quoteSql(valoresel.get("macfarmmov_specie"))+"'"+
																" @AND "+"macfarmmov_codcapo"+" = '"+quoteSql(valoresel.get("macfarmmov_codcapo"))+"'"+
																" @AND "+"macfarmmov_anno"+" = '"+quoteSql(valoresel.get("macfarmmov_anno"))+"'"+
																" @AND "+"macfarmmov_numint"+" = "+Globs.chartoint(valoresel.get("macfarmmov_numint"))+
																" @AND "+"macfarmmov_numprogr"+" = "+Globs.chartoint(valoresel.get("macfarmmov_numprogr"));
					// Runs the list query again with the new filter in view mode.
					gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
			}
			else
			{
			    ArrayList<String> val_keys=null;
			    // Only save gets the key list, in the same order as checkChiavi; every other
			    // button receives null keys.
			    if (event.getSource()==baseform.getToolBar().btntb_salva)
			    {
			    	val_keys = new ArrayList<String>();
					val_keys.add(cmb_vett.get("macfarmmov_specie").getSelectedItem().toString());
					val_keys.add(txt_vett.get("macfarmmov_codcapo").getText());
					val_keys.add(txt_vett.get("macfarmmov_anno").getText());
					val_keys.add(txt_vett.get("macfarmmov_numint").getText());
					val_keys.add(txt_vett.get("macfarmmov_numprogr").getText());
			    }
				baseform.getToolBar().esegui(mac0770.this,conn,(JButton)event.getSource(),gest_table,val_keys);
			}
	}
}

public void settaeventi()
{
		// Registers the shared focus listener on the data fields, so leaving them also goes
		// through settaText.
		this.baseform.setDatiFocus(this.focusListener);
		// Picks a drug from the list and copies its code into the field. When the drug has a
		// sospgior value other than DEF_INT, the expiry date is the administration date plus that
		// many days. For example, a sospgior of 28 sets the expiry 28 days after administration.
		// An empty administration date is first set to today so the sum has a base.
		this.btn_vett.get("macfarmmov_codefarm").addActionListener(new ActionListener() 									
		{			
			public void actionPerformed(ActionEvent e) 
			{			
					HashMap<String,String> valoresel=Macfarmart.lista(conn,gl.applic,"Lista Farmaci",null,null); 
					if (valoresel.size()==0 || valoresel.get("macfarmart_code").isEmpty()) 
							return;
					txt_vett.get("macfarmmov_codefarm").setMyText(valoresel.get("macfarmart_code").toString());
					if (Globs.chartoint(valoresel.get("macfarmart_sospgior"))!=Globs.DEF_INT.intValue())
					{
						if (Globs.checkNullEmptyDate(txt_vett.get("macfarmmov_dtsommin").getDateDB()))
							txt_vett.get("macfarmmov_dtsommin").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false)); // mette la data odierna
						Calendar c=Globs.chartocalendar(txt_vett.get("macfarmmov_dtsommin").getDateDB());
						if (c!=null)
						{
							c.add(Calendar.DATE,Globs.chartoint(valoresel.get("macfarmart_sospgior"))); 
							String dtscaden=Globs.calendartochar(c,Globs.DATE_DBS,Globs.TYPE_DATE);
							// An expiry that cannot be converted back to a date leaves the
							// existing expiry untouched.
							if (!Globs.checkNullEmptyDate(dtscaden))
								txt_vett.get("macfarmmov_dtscaden").setMyText(dtscaden);
						}
					}
					// Refreshes the description label through the codefarm branch of settaText.
					settaText(txt_vett.get("macfarmmov_codefarm"));
			}
		});
		
		// COMPONENTI 
		this.cmb_vett.get("macfarmmov_specie").addFocusListener(focusListener);
		// Enter moves along the keys in the order specie, codcapo, anno, numint, numprogr. Enter
		// on the last key runs checkChiavi.
		this.cmb_vett.get("macfarmmov_specie").addKeyListener(new KeyAdapter() 
		{
		       public void keyReleased(KeyEvent e) {}
		       public void keyTyped(KeyEvent e){}
		       public void keyPressed(KeyEvent e)
		       {
		    	 if (e.getKeyCode()==KeyEvent.VK_ENTER)
					baseform.setFocus(txt_vett.get("macfarmmov_codcapo"));
		       }
		});
		
		this.txt_vett.get("macfarmmov_codcapo").addFocusListener(focusListener);
		this.txt_vett.get("macfarmmov_codcapo").addKeyListener(new KeyAdapter() 
		{
		       public void keyReleased(KeyEvent e) {}
		       public void keyTyped(KeyEvent e){}
		       public void keyPressed(KeyEvent e)
		       {
		    	 if (e.getKeyCode()==KeyEvent.VK_ENTER)
					baseform.setFocus(txt_vett.get("macfarmmov_anno"));
		       }
		});
		this.txt_vett.get("macfarmmov_anno").addFocusListener(focusListener);
		this.txt_vett.get("macfarmmov_anno").addKeyListener(new KeyAdapter() 
		{
		       public void keyReleased(KeyEvent e) {}
		       public void keyTyped(KeyEvent e){}
		       public void keyPressed(KeyEvent e)
		       {
		    	 if (e.getKeyCode()==KeyEvent.VK_ENTER)
					baseform.setFocus(txt_vett.get("macfarmmov_numint"));
		       }
		});
		this.txt_vett.get("macfarmmov_numint").addFocusListener(focusListener);
		this.txt_vett.get("macfarmmov_numint").addKeyListener(new KeyAdapter() 
		{
		       public void keyReleased(KeyEvent e) {}
		       public void keyTyped(KeyEvent e){}
		       public void keyPressed(KeyEvent e)
		       {
		    	 if (e.getKeyCode()==KeyEvent.VK_ENTER)
					baseform.setFocus(txt_vett.get("macfarmmov_numprogr"));
		       }
		});
		
		this.txt_vett.get("macfarmmov_numprogr").addFocusListener(focusListener);
		this.txt_vett.get("macfarmmov_numprogr").addKeyListener(new KeyAdapter() 
		{
		       public void keyReleased(KeyEvent e) {}
		       public void keyTyped(KeyEvent e){}
		       public void keyPressed(KeyEvent e)
		       {
		    	 // Enter on the progressive number starts the key check and the checknew request.
		    	 if (e.getKeyCode()==KeyEvent.VK_ENTER)
					checkChiavi();
		       }
		});
}

/**
 * Only focus loss matters; settaText decides from the component whether a lookup is needed.
 */
class MyFocusListener implements FocusListener 
{
	public void focusGained(FocusEvent e) {}
	public void focusLost(FocusEvent e)
	{
			settaText(e.getComponent());
	}
}

/**
 * Builds the list table first, because Gest_Form takes it in its constructor. The column widths,
 * names and database columns each have seven entries in matching positions. The list is sorted by
 * newest administration date first, then by the key columns.
 */
public void initialize()
{
		ListParams lp=new ListParams(this.tablename);
		lp.PRG_NAME=this.progname;
		lp.LARGCOLS=new Integer[]{60,120,40,70,95,95,95}; 
		lp.NAME_COLS=new String[]{"Specie","Codice","Anno","Num.Interno","Somministrazione","Scadenza","Farmaco"};
		lp.DB_COLS=new String[]{"macfarmmov_specie","macfarmmov_codcapo","macfarmmov_anno","macfarmmov_numint","macfarmmov_dtsommin","macfarmmov_dtscaden","macfarmmov_codefarm"};
		lp.QUERY_COLS="*";
		lp.GROUPBY="";
		lp.ORDERBY=" ORDER BY macfarmmov_dtsommin DESC,macfarmmov_specie,macfarmmov_codcapo,macfarmmov_anno,macfarmmov_numint,macfarmmov_numprogr";
		
		this.gest_table=new Gest_Table(context,this.conn,this.gl,lp,true);
		this.baseform=new Gest_Form(context,this.conn,new TBListener(),this.gest_table,gl);

		// TESTATA
		MyPanel panel_keys1=new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_keys1,Font.BOLD,30,"Specie Animale",SwingConstants.RIGHT,null);
		this.cmb_vett.put("macfarmmov_specie",new MyComboBox(panel_keys1,15,null,false));
		new MyLabel(panel_keys1,Font.BOLD,23,"Codice Individuale Capo",SwingConstants.RIGHT,null);
		this.txt_vett.put("macfarmmov_codcapo",new MyTextField(panel_keys1,14,">W014",null));
		
		MyPanel panel_keys2=new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_keys2,Font.BOLD,30,"Numerazione Interna - Anno",SwingConstants.RIGHT,null);
		this.txt_vett.put("macfarmmov_anno",new MyTextField(panel_keys2,7,"Z004",null));
		new MyLabel(panel_keys2,Font.BOLD,14,"Progressivo",SwingConstants.RIGHT,null);
		this.txt_vett.put("macfarmmov_numint",new MyTextField(panel_keys2,10,"N009",null));

		MyPanel panel_keys3=new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,10),null);
		new MyLabel(panel_keys3,Font.BOLD,30,"Progressivo Trattamento",SwingConstants.RIGHT,null);
		// A larger vertical gap is used on this row than on the other key rows.
		this.txt_vett.put("macfarmmov_numprogr",new MyTextField(panel_keys3,10,"N009",null));
		
		this.baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,25)));
				
		/// *********************************************************************************************
		// GRAFICA CORPO
		MyPanel panel_corpo1=new MyPanel(this.baseform.panel_corpo,null,"Dati Trattamento Farmacologico");
		panel_corpo1.setLayout(new BoxLayout(panel_corpo1,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_codefarm=new MyPanel(panel_corpo1,new FlowLayout(FlowLayout.LEFT,5,15),null);
		new MyLabel(panel_codefarm,Font.BOLD,20,"Farmaco",SwingConstants.LEFT,null);
		this.txt_vett.put("macfarmmov_codefarm",new MyTextField(panel_codefarm,20,"W025",null));
		this.btn_vett.put("macfarmmov_codefarm",new MyButton(panel_codefarm,0,0,null,null,"Lista Farmaci",10));
		this.lbl_macfarm_des=new MyLabel(panel_codefarm,Font.BOLD,40,"",null,Globs.LBL_BORD_1);
		
		MyPanel panel_dates=new MyPanel(panel_corpo1,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_dates,Font.BOLD,20,"Data di Somministrazione",null,null);
		this.txt_vett.put("macfarmmov_dtsommin",new MyTextField(panel_dates,10,"date",null));
		new MyLabel(panel_dates,Font.BOLD,20,"Scadenza Trattamento",SwingConstants.RIGHT,null);
		this.txt_vett.put("macfarmmov_dtscaden",new MyTextField(panel_dates,10,"date",null));

		MyPanel panel_dtupbdn=new MyPanel(panel_corpo1,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_dtupbdn,Font.BOLD,20,"Data Trasmissione a BDN",null,null);
		this.txt_vett.put("macfarmmov_bdnupdtfarm",new MyTextField(panel_dtupbdn,10,"date",null));
		
		this.baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,25)));

		MyPanel panel_note=new MyPanel(this.baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		// The note area is the only entry in txa_vett, so settacampi and settaStato treat the note
		// through that map.
		this.txa_vett.put("macfarmmov_note",new MyTextArea(panel_note,80,4,256,""));
		
		// The specie combo is where focus starts for key entry, which matches the first step of
		// the Enter chain.
		this.baseform.setFirstKeyFocus(this.cmb_vett.get("macfarmmov_specie")); // imposta focus
}

/**
 * Closing is refused while the toolbar exit button is disabled. Otherwise the window is closed: a
 * dialog is disposed and a tab is removed from the main tab set. The connection is then released,
 * and finally the form's own finalize runs.
 */
public void finalize()
{
		if (!this.baseform.getToolBar().btntb_exit.isEnabled()) // uscita non permessa
			return;
		
		if (this.context.getTopLevelAncestor().getClass() == JDialog.class) 
			((JDialog)this.context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		System.out.println("Uscita "+gl.applic);
		Globs.DB.disconnetti(this.conn,false);
		if (this.baseform!=null)
			this.baseform.finalize();
} 

} /// END CLASS
