/*
 * Provides a Swing maintenance form for the tabcee table on the general database connection. Each
 * row is keyed by sezione, macroclasse, classe, voce and sottovoce and carries a description and a
 * print label. The constructor builds a grid (Gest_Table) and an edit form (Gest_Form) in
 * initialize, then wires keyboard and focus events, then shows the selected row in view mode.
 * Toolbar buttons reach TBListener, which runs the print and search actions itself and passes the
 * rest to the toolbar's esegui. The checkChiavi, checkDati and scriviDB overrides are called back
 * during that flow, and they read the same component maps that initialize fills.
 */
package program.contabilitue0;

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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.generali.Tabcee;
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

public class ges0010 extends Application {

	private static final long serialVersionUID = 1L;

	/* ELENCO DI TUTTI I CAMPI COINVOLTI
	tabcee_sezione
	tabcee_macroclasse
	tabcee_classe
	tabcee_voce
	tabcee_sottovoce
	tabcee_descript
	tabcee_eticstampa
	*/
	
	private String progname = "ges0010", tablename = "tabcee";
	/**
	 * Shared general-database connection, passed to the grid, the form and DatabaseActions, and
	 * disconnected in finalize.
	 */
	public Connection conn = null;
	/**
	 * One listener instance serves every field that gets focus events, so all of them route to
	 * settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null until initialize runs, and settacampi returns at once while it is null.
	 */
	public Gest_Form baseform = null;
	
	private String esempio() {
		return null;
	}

	/**
	 * If no connection exists, the constructor shows an error and returns before initialize, so
	 * baseform stays null. Otherwise the order matters: gc.setComponents and settaeventi look up
	 * components that initialize has just put into the maps.
	 */
	public ges0010(Gest_Lancio gl,String args) {
		// connessione al db generali
		this.conn = Globs.DB.CONN_DBGEN;
		if (this.conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
	
	/**
	 * Has no body, so the focus-lost callback and the call at the end of settacampi change nothing
	 * on this form.
	 */
	@Override
	public void settaText(Component comp) {
		
	}
	
	/**
	 * Key components follow baseform.stato_keys and every other component follows stato_dati, so
	 * the keys can be locked while the data stays editable.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// The four key text fields are tested by name, and descript and eticstampa fall through to
		// stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("tabcee_macroclasse"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("tabcee_classe"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("tabcee_voce"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("tabcee_sottovoce"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("tabcee_sezione"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);	
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, 
				rad_vett, pnl_vett);
	}
	
	/**
	 * When setOpenMode returns false, the field values are left alone and only the enabled states
	 * are refreshed.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			this.settaStato(); return;
		}
		try {
			// A null row sets puli, so every component below is blanked, the combo goes to index 0
			// and checkboxes are cleared, instead of being read from the row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;
			// riempio tutti i componenti di questo form con i valori della riga selezionata in tabella
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			// The combo's selected index is the stored integer for tabcee_sezione, so row values
			// map straight to item positions.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// The enabled state is refreshed before the error is reported, so a half-filled form
			// still matches the current mode.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		} 
	}	

	/**
	 * Gathers the keys in the order sezione, macroclasse, classe, voce, sottovoce, all as strings;
	 * sezione is sent as its index, for example "2". It hands them to the toolbar's check-new
	 * action and returns true whatever that action finds.
	 */
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(String.valueOf(cmb_vett.get("tabcee_sezione").getSelectedIndex()));
		val_keys.add(txt_vett.get("tabcee_macroclasse").getText());
		val_keys.add(txt_vett.get("tabcee_classe").getText());
		val_keys.add(txt_vett.get("tabcee_voce").getText());
		val_keys.add(txt_vett.get("tabcee_sottovoce").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew, gest_table, val_keys);	
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// Only the description is required, matching the asterisk on its label; any non-empty text
		// passes, including blanks.
		if (txt_vett.get("tabcee_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabcee_descript").requestFocusInWindow(); return false; 
		}
		return true;
	}

	/**
	 * Sezione is written as the combo index, and classe and voce are written as integers via
	 * getInt while the other keys stay text. The where map repeats the five key columns, and the
	 * method returns whatever tab.insert reports.
	 */
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
	    DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
	    tab.values.put("tabcee_sezione", cmb_vett.get("tabcee_sezione").getSelectedIndex());
	    tab.values.put("tabcee_macroclasse", txt_vett.get("tabcee_macroclasse").getText());
	    tab.values.put("tabcee_classe", txt_vett.get("tabcee_classe").getInt());
	    tab.values.put("tabcee_voce", txt_vett.get("tabcee_voce").getInt());
	    tab.values.put("tabcee_sottovoce", txt_vett.get("tabcee_sottovoce").getText());
	    tab.values.put("tabcee_descript", txt_vett.get("tabcee_descript").getText());
	    tab.values.put("tabcee_eticstampa", txt_vett.get("tabcee_eticstampa").getText());
	    tab.where.put("tabcee_sezione", cmb_vett.get("tabcee_sezione").getSelectedIndex());
	    tab.where.put("tabcee_macroclasse", txt_vett.get("tabcee_macroclasse").getText());
	    tab.where.put("tabcee_classe", txt_vett.get("tabcee_classe").getInt());
	    tab.where.put("tabcee_voce", txt_vett.get("tabcee_voce").getInt());
	    tab.where.put("tabcee_sottovoce", txt_vett.get("tabcee_sottovoce").getText());

	    ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	@Override
	public void finalize() {
		// Nothing happens unless the exit button is enabled. The form then either closes its
		// hosting JDialog or removes itself from Main.tabprog, and releases the connection and the
		// form.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform != null) baseform.finalize(); 
		}
	}

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}
		@Override
		public void focusLost(FocusEvent arg0) {
			// Passes the component that lost focus to settaText.
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Dispatches on the button that fired. Progext is ignored, print and findlist are handled
	 * here, and every other button goes to esegui.
	 */
	private class TBListener implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource() == baseform.getToolBar().btntb_progext) 
				return;			
			if (ae.getSource() == baseform.getToolBar().btntb_print) {
				// Printing launches lis0010 as a dialog only in view mode; in any other mode the
				// click does nothing.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context,"lis0010","",Gest_Lancio.VISMODE_DLG);
				return;
			}
			else if (ae.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Tabcee.lista(gl.applic, "Lista Struttura CEE", 
						null, null, null, null,null,null);
				// An empty map from the list leaves the current filter and grid unchanged.
				if (valoresel.size() == 0) return;
				// Builds an exact match on all five keys. For example, picking sezione 1 and
				// macroclasse B starts the filter with " @AND tabcee_sezione = '1' @AND
				// tabcee_macroclasse = 'B'".
				gest_table.DB_FILTRO = " @AND tabcee_sezione = '" + valoresel.get("tabcee_sezione") + "'" +
						" @AND " + "tabcee_macroclasse" + " = '" + valoresel.get("tabcee_macroclasse") + "'" +
						" @AND " + "tabcee_classe" + " = '" + valoresel.get("tabcee_classe") + "'" +
						" @AND " + "tabcee_voce" + " = '" + valoresel.get("tabcee_voce") + "'" +
						" @AND " + "tabcee_sottovoce" + " = '" + valoresel.get("tabcee_sottovoce") + "'";
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);		
				return;
			}
			ArrayList<String> val_keys = null;
			// Only save sends the current key values; every other button gets null.
			if (ae.getSource() == baseform.getToolBar().btntb_salva) {
				val_keys = new ArrayList<String>();
				val_keys.add(String.valueOf(cmb_vett.get("tabcee_sezione").getSelectedIndex()));
				val_keys.add(txt_vett.get("tabcee_macroclasse").getText());
				val_keys.add(txt_vett.get("tabcee_classe").getText());
				val_keys.add(txt_vett.get("tabcee_voce").getText());
				val_keys.add(txt_vett.get("tabcee_sottovoce").getText());
			}
			baseform.getToolBar().esegui(ges0010.this,conn,(JButton)ae.getSource(), gest_table,val_keys);
		}
	}
	
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		cmb_vett.get("tabcee_sezione").addFocusListener(focusListener);
		cmb_vett.get("tabcee_sezione").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) txt_vett.get("tabcee_macroclasse").requestFocusInWindow();;
			}
			public void keyReleased(KeyEvent arg0) { }
			public void keyTyped(KeyEvent arg0) { }
		});
		txt_vett.get("tabcee_macroclasse").addFocusListener(focusListener);
		txt_vett.get("tabcee_macroclasse").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) txt_vett.get("tabcee_classe").requestFocusInWindow();;
			}
			public void keyReleased(KeyEvent arg0) { }
			public void keyTyped(KeyEvent arg0) { }
		});
		txt_vett.get("tabcee_classe").addFocusListener(focusListener);
		txt_vett.get("tabcee_classe").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) txt_vett.get("tabcee_voce").requestFocusInWindow();;
			}
			public void keyReleased(KeyEvent arg0) { }
			public void keyTyped(KeyEvent arg0) { }
		});
		txt_vett.get("tabcee_voce").addFocusListener(focusListener);
		txt_vett.get("tabcee_voce").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) txt_vett.get("tabcee_sottovoce").requestFocusInWindow();;
			}
			public void keyReleased(KeyEvent arg0) { }
			public void keyTyped(KeyEvent arg0) { }
		});
		txt_vett.get("tabcee_sottovoce").addFocusListener(focusListener);
		txt_vett.get("tabcee_sottovoce").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
			public void keyReleased(KeyEvent arg0) { }
			public void keyTyped(KeyEvent arg0) { }
		});
	}

	/**
	 * LARGCOLS, NAME_COLS and DB_COLS are matched by position and each has six entries, so a
	 * column added to one array must be added to all three.
	 */
	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 150, 100, 60, 60, 100, 400 };
		lp.NAME_COLS = new String[] { "Sezione", "Macroclasse", "Classe", "Voce", "Sottovoce", "Descrizione" };
		lp.DB_COLS = new String[] { "tabcee_sezione_desc", "tabcee_macroclasse", "tabcee_classe", "tabcee_voce", "tabcee_sottovoce", "tabcee_descript" };
		// Selects every column plus a derived tabcee_sezione_desc built from tabcee_sezione, which
		// is what the first grid column shows in place of the raw index.
		lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabcee_sezione", "tabcee_sezione_desc");
		// Sorts by the five key columns in the same order the form asks for them.
		lp.ORDERBY = " ORDER BY tabcee_sezione,tabcee_macroclasse,tabcee_classe,tabcee_voce,tabcee_sottovoce";
		lp.WHERE = "";
		// The grid is created first because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,30),"");
		new MyLabel(panel_keys1, 1, 0, "Sezione", 2,null);
		// Items come from GlobsBase.TABCEE_SEZIONE_ITEMS, and the selected position is what gets
		// stored, so reordering the items changes the meaning of saved rows.
		cmb_vett.put("tabcee_sezione",new MyComboBox(panel_keys1,20,GlobsBase.TABCEE_SEZIONE_ITEMS));
		new MyLabel(panel_keys1, 1, 0, "Macroclasse", 2,null);
		txt_vett.put("tabcee_macroclasse",new MyTextField(panel_keys1,5,">W002",null));
		new MyLabel(panel_keys1, 1, 0, "Classe", 2,null);
		txt_vett.put("tabcee_classe",new MyTextField(panel_keys1,5,"N002",null));
		new MyLabel(panel_keys1, 1, 0, "Voce", 2,null);
		txt_vett.put("tabcee_voce",new MyTextField(panel_keys1,5,"N002",null));
		new MyLabel(panel_keys1, 1, 0, "Sottovoce", 2,null);
		txt_vett.put("tabcee_sottovoce",new MyTextField(panel_keys1,5,"<W002",null));
		
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,null);
		panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 50)));
		MyPanel panel_descript= new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),"");
		new MyLabel(panel_descript, 1, 20, "Descrizione *", null,null);
		txt_vett.put("tabcee_descript",new MyTextField(panel_descript,80,"W256",null));
		// Spell checking is switched on for the description only.
		txt_vett.get("tabcee_descript").setControlloOrtografico(true);
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
		MyPanel panel_eticstampa= new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),"");
		new MyLabel(panel_eticstampa, 1, 20, "Etichetta di stampa", null,null);
		txt_vett.put("tabcee_eticstampa",new MyTextField(panel_eticstampa,40,"W040",null));
		
		// Initial key focus goes to sezione, the start of the Enter chain.
		baseform.setFirstKeyFocus(cmb_vett.get("tabcee_sezione"));

	}

}
