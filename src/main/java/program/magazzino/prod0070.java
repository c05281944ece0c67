/*
 * Swing maintenance screen for the production cost table: a list of records (gest_table) sits
 * above an edit form (baseform) whose toolbar drives viewing, searching, printing and saving.
 * Every input component is kept in the inherited keyed maps under its column name, so settacampi
 * copies the selected table row into the fields by key and scriviDB reads the same keys back into
 * a DatabaseActions insert. The two key fields, code and product code, follow baseform.stato_keys
 * while all other fields follow baseform.stato_dati, and the product code is looked up through
 * Anapro to fill its description label. The constructor must run initialize before settaeventi and
 * settacampi, because both dereference baseform and the map entries it creates.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Prodcosti;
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

/**
 * Screen class; the component maps, gl, gc, gest_table and context it uses are inherited from
 * Application.
 */
public class prod0070 extends Application
{
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to ListParams and DatabaseActions as the program name of the list and of the writes.
	 */
	private String progname = "prod0070";
	/**
	 * Prefix of every map key and column name, e.g. tablename + "_code" gives "prodcosti_code".
	 */
	private String tablename = "prodcosti";
	
	/**
	 * Opened in the constructor and shared by the table, the form, the Anapro lookups and
	 * scriviDB; released in finalize.
	 */
	public Connection conn = null;
	/**
	 * One listener instance is shared by the form's data fields and the two key fields.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null until initialize runs, which is why settacampi begins with a null check.
	 */
	public Gest_Form baseform = null;
	
	private String esempio()
	{
		return null;
	}
	
	public prod0070(Gest_Lancio gl, String percpars)
	{
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// On a failed connection the constructor returns before initialize, so no components are
		// built and baseform stays null.
		if (conn==null) { Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE); return; }
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();                                          //--> inizializza componenti visuali
		// Colours can be assigned only here, once initialize has created the components.
		gc.setComponents(this);                                //--> assegna i colori
		settaeventi();                                         //--> setta gli eventi di campi e bottoni
		// Starts in view mode; true asks settacampi to load values from the selected row.
		settacampi(Globs.MODE_VIS,true);                       //--> setta i campi per la visualizzazione dei dati nella tabella
	}
	
	/**
	 * With a null source, as passed by settacampi, the product description label is always
	 * refreshed; on focus loss the lookup runs only when the source is the product code field and
	 * its text has changed.
	 */
	public void settaText(Component source)
	{
	// RICERCA ANAPRO
	if ((source==null) || (source.equals(txt_vett.get(tablename + "_codepro"))&&txt_vett.get(tablename + "_codepro").isTextChanged()))
		Anapro.findrecord_obj(conn,txt_vett.get(tablename + "_codepro"),lbl_vett.get(tablename + "_codepro"),null);
	}
	
	/**
	 * Key fields and the product list button follow stato_keys, everything else stato_dati; e.g.
	 * with stato_keys true and stato_dati false only code, product code and the list button stay
	 * editable.
	 */
	public void settaStato()
	{
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet() ) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet() )
		{
			if (entry.getKey().equalsIgnoreCase(tablename + "_code")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase(tablename + "_codepro")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet() ) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet() ) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet() )
		{
			if (entry.getKey().equalsIgnoreCase(tablename + "_codepro")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		// All component maps, including the inherited radio and panel maps that this screen never
		// fills, are handed to the launcher after the enabled states are set.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	public void settacampi(int openmode,boolean settaval)
	{
		// Guards against a failed constructor, where initialize never created baseform.
		if (baseform==null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// When the form reports no change of mode, only the enabled states are refreshed and the
		// field values are left as they are.
		if (ret==false) { settaStato(); return; }
		try
		{
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no row, puli is forced true so that every loop below clears its fields instead
			// of reading from the null row.
			if (row==null) baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet() )
			{
				// Cleared state means empty text, combo index 0 and unchecked boxes; otherwise
				// each value is read from the row by the component's map key.
				if (baseform.puli==false) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet() )
			{
				if (baseform.puli==false) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet() )
			{
				if (baseform.puli==false) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet() )
			{
				if (baseform.puli==false) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// Refreshes the product description label so it matches the product code that was just
			// loaded or cleared.
			settaText(null);
			settaStato();
		}
		catch (Exception e) { settaStato(); Globs.gest_errore(context,e,true,true); }
	}
	
	/**
	 * Both key fields are required; the first empty one triggers a warning, receives focus and
	 * ends the check without calling the toolbar.
	 */
	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";

		if (txt_vett.get(tablename + "_code").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get(tablename + "_code").requestFocusInWindow();
			return false;
		}
		
		if (txt_vett.get(tablename + "_codepro").getText().isEmpty())
		{	
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get(tablename + "_codepro").requestFocusInWindow();
			return false;
		}
		
		// Keys go to the toolbar in the order code then product code, matching the order used by
		// the save button.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get(tablename + "_code").getText());
		val_keys.add(txt_vett.get(tablename + "_codepro").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
	}
	
	/**
	 * No field-level validation is done; the form's data is always accepted.
	 */
	public Boolean checkDati()
	{
		return true;
	}
	
	/**
	 * Dates are stored through getDateDB, amounts through getDouble, and the note comes from the
	 * text area rather than a text field.
	 */
	public Boolean scriviDB()
	{
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
		tab.values.put(tablename + "_code",txt_vett.get(tablename + "_code").getText());
		tab.values.put(tablename + "_codepro",txt_vett.get(tablename + "_codepro").getText());
		tab.values.put(tablename + "_descpript",txt_vett.get(tablename + "_descpript").getText());
		tab.values.put(tablename + "_dtvalidiniz",txt_vett.get(tablename + "_dtvalidiniz").getDateDB());
		tab.values.put(tablename + "_dtvalidfine",txt_vett.get(tablename + "_dtvalidfine").getDateDB());
		tab.values.put(tablename + "_costolavdir",txt_vett.get(tablename + "_costolavdir").getDouble());
		tab.values.put(tablename + "_costolavindir",txt_vett.get(tablename + "_costolavindir").getDouble());
		tab.values.put(tablename + "_costosaline",txt_vett.get(tablename + "_costosaline").getDouble());
		tab.values.put(tablename + "_costoconfez",txt_vett.get(tablename + "_costoconfez").getDouble());
		tab.values.put(tablename + "_costorettif",txt_vett.get(tablename + "_costorettif").getDouble());
		tab.values.put(tablename + "_costifissi",txt_vett.get(tablename + "_costifissi").getDouble());
		tab.values.put(tablename + "_costicomm",txt_vett.get(tablename + "_costicomm").getDouble());
		tab.values.put(tablename + "_costialtri",txt_vett.get(tablename + "_costialtri").getDouble());
		tab.values.put(tablename + "_marginperc",txt_vett.get(tablename + "_marginperc").getDouble());
		tab.values.put(tablename + "_note",txa_vett.get(tablename + "_note").getText());
		// The where map identifies the record by the same two keys that checkChiavi requires.
		tab.where.put(tablename + "_code",txt_vett.get(tablename + "_code").getText());
		tab.where.put(tablename + "_codepro",txt_vett.get(tablename + "_codepro").getText());
		// The result of the insert with Globs.DB_ALL is returned unchanged to the caller.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	// Event Listeners
	private class TBListener implements ActionListener
	{
		/**
		 * The progext button is ignored, print runs only in view mode, the search list filters the
		 * table, and every other button is forwarded to the toolbar's esegui.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == baseform.getToolBar().btntb_progext) return;
		
			if (event.getSource() == baseform.getToolBar().btntb_print)
			{
				if (baseform.getOpenMode()==Globs.MODE_VIS) 
				{
					// Launches the list program lis0070 as a dialog.
					MyClassLoader.execPrg(context, "lis0070", "", Gest_Lancio.VISMODE_DLG);
				}
			}
			else
			{
				if (event.getSource() == baseform.getToolBar().btntb_findlist)
				{
					HashMap<String,String> valoresel = Prodcosti.lista(conn,gl.applic,"Lista Tabella Costi di Produzione",null);
					// An empty result or an empty code means nothing was chosen, so the table
					// keeps its current contents.
					if (valoresel.size()!=0 && !valoresel.get(tablename + "_code").isEmpty() )
					{
						// With code "C1" and product "P9" the filter becomes " @AND prodcosti_code
						// = 'C1' @AND prodcosti_codepro = 'P9'", which execQuery then uses to
						// reload the table in view mode.
						gest_table.DB_FILTRO = " @AND " + tablename + "_code" + " = '" + valoresel.get(tablename + "_code") + "'" + " @AND " + tablename + "_codepro" + " = '" + valoresel.get(tablename + "_codepro") + "'";
						gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
					}
					return;
				}
				ArrayList<String> val_keys = null;
				// Only the save button passes the current keys; all other forwarded buttons
				// receive null.
				if (event.getSource()==baseform.getToolBar().btntb_salva)
				{
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get(tablename + "_code").getText());
					val_keys.add(txt_vett.get(tablename + "_codepro").getText());
				}
				baseform.getToolBar().esegui(prod0070.this,conn,(MyButton) event.getSource(),gest_table,val_keys);
			}
		}
	}
	
	// Setta Eventi
	public void settaeventi()
	{
		// Enter on code moves focus to the product code field, and Enter there runs checkChiavi;
		// Enter on the description jumps to the start date field.
		baseform.setDatiFocus(focusListener);
		
		// Wires the product list button to the product code field and to its description label.
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get(tablename + "_codepro"),txt_vett.get(tablename + "_codepro"),null,null,lbl_vett.get(tablename + "_codepro"));
		
		txt_vett.get(tablename + "_code").addFocusListener(focusListener);
		txt_vett.get(tablename + "_code").addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)  {  if ( e.getKeyCode() == KeyEvent.VK_ENTER) { txt_vett.get(tablename + "_codepro").requestFocusInWindow(); }  }
		});
		
		txt_vett.get(tablename + "_codepro").addFocusListener(focusListener);
		txt_vett.get(tablename + "_codepro").addKeyListener(new KeyAdapter()
		{
			// Pressing Enter on the last key field validates both keys and, when both are filled,
			// asks the toolbar to check for a new record.
			public void keyPressed(KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER) { checkChiavi(); } }
		});
		txt_vett.get(tablename + "_descpript").addFocusListener(focusListener);
		txt_vett.get(tablename + "_descpript").addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e) { if ( e.getKeyCode() == KeyEvent.VK_ENTER) { txt_vett.get(tablename + "_dtvalidiniz").requestFocusInWindow(); } }
		});
		
	}
	
	/**
	 * Every focus loss is forwarded to settaText, which filters for the product code field itself.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent arg0)
		{
		}
		
		public void focusLost(FocusEvent arg0)
		{
			if (arg0.getSource() instanceof MyTextField)
			{
				MyTextField source = (MyTextField) arg0.getSource();
			}
			settaText(arg0.getComponent());
		}
	}
	
	/**
	 * Builds the list first, because Gest_Form takes gest_table, then places the key panels, the
	 * validity period, the cost fields and the notes inside the form.
	 */
	public void initialize()
	{
		/* BASELIST */
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = this.progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of six entries, one per list column.
		lp.LARGCOLS  = new Integer[]{ 70,150,80,300,80,80 };
		lp.NAME_COLS = new String[] { "<html>Codice<br>Tabella</html>", "Descrizione", "<html>Codice<br>Articolo</html>", "Descrizione Articolo", "<html>Inizio<br>Validità</html>", "<html>Fine<br>Validità</html>",};
		lp.DB_COLS   = new String[] { tablename + "_code", tablename + "_descpript",tablename + "_codepro","anapro_descript",tablename + "_dtvalidiniz",tablename + "_dtvalidfine"};
		// The LEFT JOIN keeps cost rows whose product code has no matching anapro record; their
		// product description is simply empty.
		lp.JOIN = " LEFT JOIN anapro ON prodcosti_codepro = anapro_code";
		lp.ORDERBY = " ORDER BY " + tablename + "_code";
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		// BASEFORM
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,15),null);
		new MyLabel(panel_keys1, 1,22,"Codice Tabella",Integer.valueOf(2), null);
		// Map keys must equal column names, because settacampi reads the selected row by map key.
		txt_vett.put(tablename + "_code", new MyTextField(panel_keys1, 12, "W010",null));
		// Although it is placed on the key panel, the description is enabled by stato_dati, since
		// settaStato treats only code and product code as keys.
		txt_vett.put(tablename + "_descpript", new MyTextField(panel_keys1, 45, "W080",null));

		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,15),null);
		new MyLabel(panel_keys2, 1,22,"Codice Prodotto",Integer.valueOf(2), null);
		txt_vett.put(tablename + "_codepro", new MyTextField(panel_keys2, 15, "W025",null));
		// Stored under the product code key so that settaStato enables it together with the key
		// fields and settaeventi can find it.
		btn_vett.put(tablename + "_codepro", new MyButton(panel_keys2, 0, 0, null, null, "Lista Prodotti", 0));
		lbl_vett.put(tablename + "_codepro", new MyLabel(panel_keys2, 1, 40,"", null, Globs.LBL_BORD_1));
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
		
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,"Periodo di Validità");
		panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_dtvalid = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,10,10),null);
		new MyLabel(panel_dtvalid, 1, 15,"Data Inizio",null, null);
		txt_vett.put(tablename + "_dtvalidiniz", new MyTextField(panel_dtvalid,12,"date",null));
		new MyLabel(panel_dtvalid, 1, 10,"Data Fine",Integer.valueOf(4), null);
		txt_vett.put(tablename + "_dtvalidfine", new MyTextField(panel_dtvalid,12,"date",null));
		
		MyPanel panel_panel2 = new MyPanel(baseform.panel_corpo,null,"Costi per Prodotto");
		panel_panel2.setLayout(new BoxLayout(panel_panel2,BoxLayout.PAGE_AXIS));

		MyPanel panel_costolavdir = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costolavdir, 1, 35,"Costo Lavoro Diretto",null, null);
		txt_vett.put(tablename + "_costolavdir", new MyTextField(panel_costolavdir, 10, "-N007.N005",null));
		
		MyPanel panel_costolavindir = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costolavindir, 1, 35,"Costo Lavoro Indiretto",null, null);
		txt_vett.put(tablename + "_costolavindir", new MyTextField(panel_costolavindir, 10, "-N007.N005",null));
		
		MyPanel panel_costosaline = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costosaline, 1, 35,"Costo Saline",null, null);
		txt_vett.put(tablename + "_costosaline", new MyTextField(panel_costosaline, 10, "-N007.N005",null));
		
		MyPanel panel_costoconfez = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costoconfez, 1, 35,"Costo Confezionamento e Imballo",null, null);
		txt_vett.put(tablename + "_costoconfez", new MyTextField(panel_costoconfez, 10, "-N007.N005",null));
		
		MyPanel panel_costorettif = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costorettif, 1, 35,"Rettifiche Costo",null, null);
		txt_vett.put(tablename + "_costorettif", new MyTextField(panel_costorettif, 10, "-N007.N005",null));
		
		MyPanel panel_costifissi = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costifissi, 1, 35,"Costi Fissi",null, null);
		txt_vett.put(tablename + "_costifissi", new MyTextField(panel_costifissi, 10, "-N007.N005",null));
		
		MyPanel panel_costicomm = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costicomm, 1, 35,"Costi Commerciali",null, null);
		txt_vett.put(tablename + "_costicomm", new MyTextField(panel_costicomm, 10, "-N007.N005",null));

		MyPanel panel_costialtri = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costialtri, 1, 35,"Altri Costi",null, null);
		txt_vett.put(tablename + "_costialtri", new MyTextField(panel_costialtri, 10, "-N007.N005",null));

		
		MyPanel panel_marginperc = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_marginperc, 1, 35,"Percentuale Margine (su Costo Industriale)",null, null);
		txt_vett.put(tablename + "_marginperc", new MyTextField(panel_marginperc, 10, "N003.N003",null));

		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put(tablename + "_note",new MyTextArea(panel_note,60,4,60, 4, ""));
		// Turns on spell checking for the free-text notes.
		txa_vett.get(tablename + "_note").setControlloOrtografico(true);
		
		// Marks the code field as the first key field for the form's focus handling.
		baseform.setFirstKeyFocus(txt_vett.get(tablename + "_code"));
	}
	
	/**
	 * Only while the exit button is enabled does this close the screen, by disposing a hosting
	 * dialog or removing the tab, and then release the connection and the form; otherwise it
	 * returns and leaves the connection open.
	 */
	public void finalize()
	{
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			if (context.getTopLevelAncestor().getClass() == JDialog.class) ((JDialog) context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
		}
		else return;
		Globs.DB.disconnetti(conn,false);
		if (baseform != null) baseform.finalize();
	}
}
