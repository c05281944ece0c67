/*
 * A Swing maintenance form for rows of the progra table, reached through the general database
 * connection taken from Globs. The constructor builds the screen only when that connection exists:
 * initialize sets up the list parameters, the Gest_Table list and the Gest_Form, and registers
 * every field in the inherited maps under its column name. settaeventi then wires the buttons and
 * the key field, and settacampi copies the selected list row into those fields before settaStato
 * sets which of them are enabled. Toolbar clicks go through TBListener to the toolbar's esegui,
 * which relies on checkChiavi, checkDati and scriviDB to validate and insert a row.
 */
package program.utility;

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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Progra;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Params;
import program.globs.Popup_Password;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * txt_vett, cmb_vett, chk_vett, gl, gc, context and gest_table are used here but not declared, so
 * they come from Application; every field is looked up in these maps by its column name.
 */
public class uti0500 extends Application {
	private static final long serialVersionUID = 1L;

	// app_vars
	private String progname = "uti0500";
	private String tablename = "progra";

	/**
	 * Set from Globs.DB.CONN_DBGEN and passed to the list, the form and each DatabaseActions;
	 * finalize disconnects it.
	 */
	public Connection conn = null;
	/**
	 * One listener shared by the form's data fields and the key field; on focus loss it calls
	 * settaText, which does nothing in this class.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Holds the tab index field, which is visible only while the element type index is 2.
	 */
	private MyPanel panel_idxtab;
	
	/**
	 * Stays null until initialize runs, so settacampi returns at once if the constructor stopped
	 * early.
	 */
	public Gest_Form baseform = null;
	
	//costruttore
	public uti0500(Gest_Lancio gl, String args) {
		this.conn = Globs.DB.CONN_DBGEN;
		// Without a connection the constructor shows the error and returns before anything is
		// built, so baseform and the field maps stay empty.
		if (this.conn == null) {
			Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return ;
		}
		this.gl    = gl; 
		this.gc    = new Gest_Color(gl.applic);
		// initialize must run first, because gc.setComponents, settaeventi and settacampi all read
		// components it creates.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp) {
	}
	@Override
	public void settaStato() {
		for (Map.Entry<String , MyLabel> entry : lbl_vett.entrySet())    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Only the key field follows stato_keys, so the code can be typed only while the form
			// accepts a new key; all other text fields follow stato_dati.
			if (entry.getKey().equalsIgnoreCase("progra_applic")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())  entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())  entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())  entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("progra_applic")) entry.getValue().setEnabled(true);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		// The password field is never editable directly; its value changes only through the
		// password button.
		txp_vett.get("progra_password").setEnabled(false);
		// Type index 1 forces list mode and find mode back to index 0 and locks them, along with
		// advanced search.
		if (cmb_vett.get("progra_type").getSelectedIndex()==1) {
			cmb_vett.get("progra_listmode").setEnabled(false);
			cmb_vett.get("progra_listmode").setSelectedIndex(0);
			cmb_vett.get("progra_findmode").setEnabled(false);
			cmb_vett.get("progra_findmode").setSelectedIndex(0);
			chk_vett.get("progra_searchadv").setEnabled(false);
			chk_vett.get("progra_searchadv").isSelected();
		} else {
			// Type index 2 relabels the program field as the parent application; any other type
			// except 1 shows the program name label.
			if (cmb_vett.get("progra_type").getSelectedIndex()==2) {
				lbl_vett.get("progra_program").setText("Applicazione Padre *");
			} else {
				lbl_vett.get("progra_program").setText("Nome Programma     *");
			}
		}
		// The parameters button is enabled whatever stato_dati says, overriding the loop above;
		// its handler does its own check on the user group.
		btn_vett.get("progra_params").setEnabled(true);
		// On a cleared form, advanced search starts ticked.
		if (baseform.puli) chk_vett.get("progra_searchadv").setSelected(true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}	
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (this.baseform==null) return;
		// When setOpenMode returns false, the field values are left untouched and only the enabled
		// state is refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// If no row comes back for the selection, puli is set so every field below is blanked
			// instead of read from a null row.
			if (row==null) baseform.puli=true;
			for(Map.Entry<String, MyTextField> en : txt_vett.entrySet()) {
				if (!baseform.puli) en.getValue().setMyText(row.getString(en.getKey()));                            
				else  en.getValue().setText("");
			}
			for(Map.Entry<String, MyPassField> en : txp_vett.entrySet()) {
				if (!baseform.puli) en.getValue().setText(row.getString(en.getKey()));                            
				else  en.getValue().setText("");
			}
			for(Map.Entry<String, MyComboBox> en : cmb_vett.entrySet()) {
				// Combo values are stored as indexes, so the stored integer selects the item at
				// that position; scriviDB writes getSelectedIndex back the same way.
				if (!baseform.puli) en.getValue().setSelectedIndex(row.getInt(en.getKey()));                            
				else  en.getValue().setSelectedIndex(0);
			}
			for(Map.Entry<String, MyCheckBox> en : chk_vett.entrySet()) {
				if (!baseform.puli) en.getValue().setSelected(row.getBoolean(en.getKey()));                            
				else  en.getValue().setSelected(false);
			}
			for(Map.Entry<String, MyTextArea> en : txa_vett.entrySet()) {
				if (!baseform.puli) en.getValue().setText(row.getString(en.getKey()));                            
				else  en.getValue().setText("");
			}
			// Called with null, so nothing here depends on a specific component.
			settaText(null);
			settaStato();      //applica lo stato di abilitazione
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}
	@Override
	public Boolean checkChiavi() {
		// Trimmed only for this check; a code with surrounding spaces is passed on untrimmed.
		if (txt_vett.get("progra_applic").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Il Codice  Applicazione non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("progra_applic").requestFocusInWindow();
			return false;			
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("progra_applic").getText());
		// The key check is handed to the toolbar with btntb_checknew and the single key value;
		// this method returns true whatever that call decides.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// Not trimmed, so a description of only spaces passes.
		if (txt_vett.get("progra_descript").getText().isEmpty()) { 
			Globs.mexbox(context, "Descrizione Applicazione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("progra_descript").requestFocusInWindow();
			return false;
		}
		// The program name is required only for type index 0.
		if (txt_vett.get("progra_program").getText().isEmpty() && cmb_vett.get("progra_type").getSelectedIndex()==0) { 
			Globs.mexbox(context, "Nome Programma", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("progra_program").requestFocusInWindow();
			return false;
		}
		// Package index 0 counts as no package, which type index 0 does not allow.
		if (cmb_vett.get("progra_type").getSelectedIndex()==0 && cmb_vett.get("progra_package").getSelectedIndex()==0) {
			Globs.mexbox(context, "Package Applicazione", "Il Package è obbligatorio per le applicazioni.", JOptionPane.ERROR_MESSAGE);
			cmb_vett.get("progra_package").requestFocusInWindow();
			return false;
		}
		return true;
	}
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// Each save builds a new DatabaseActions with values for every column and a where map on
		// the key.
		DatabaseActions tab = new DatabaseActions(context, conn, "progra", progname);
		tab.values.put("progra_applic"    , txt_vett.get("progra_applic").getText());
		// Type, package, list mode and find mode are stored as combo positions, so the order of
		// the items arrays defines the stored numbers.
		tab.values.put("progra_type"      , cmb_vett.get("progra_type").getSelectedIndex());
		tab.values.put("progra_idxtab"    , txt_vett.get("progra_idxtab").getInt());
		tab.values.put("progra_descript" , txt_vett.get("progra_descript").getText());
		tab.values.put("progra_package"  , cmb_vett.get("progra_package").getSelectedIndex());
		tab.values.put("progra_program"  , txt_vett.get("progra_program").getText());
		tab.values.put("progra_listmode" , cmb_vett.get("progra_listmode").getSelectedIndex());
		tab.values.put("progra_findmode" , cmb_vett.get("progra_findmode").getSelectedIndex());
		tab.values.put("progra_params"   , txt_vett.get("progra_params").getText());
		// The password field's char array is turned into a String; the field holds whatever the
		// password dialog last set, or what settacampi loaded from the row.
		tab.values.put("progra_password" , String.valueOf(txp_vett.get("progra_password").getPassword()));
		tab.values.put("progra_pathimg"  , txt_vett.get("progra_pathimg").getText());
		tab.values.put("progra_help"     , txt_vett.get("progra_help").getText());
		tab.values.put("progra_info"     , txa_vett.get("progra_info").getText());
		tab.values.put("progra_abilinfo" , chk_vett.get("progra_abilinfo").isSelected());
		tab.values.put("progra_listhide" , chk_vett.get("progra_listhide").isSelected());
		tab.values.put("progra_version"  , txt_vett.get("progra_version").getText());
		tab.values.put("progra_searchadv", chk_vett.get("progra_searchadv").isSelected());
		tab.values.put("progra_personalizz", chk_vett.get("progra_personalizz").isSelected());
		// The key column appears both in values and in where, keyed by the typed code.
		tab.where.put("progra_applic",txt_vett.get("progra_applic").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	/**
	 * Routes toolbar clicks: two buttons are handled here and every other one goes to the
	 * toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The selection list returns a map; an empty map or a blank code leaves the
				// current filter unchanged.
				HashMap<String, String> valoresel = Progra.lista(gl.applic, "Lista Applicazioni", null, null, null);
				if (valoresel.size()!=0 && !valoresel.get("progra_applic").isEmpty()) {
					// Single quotes are doubled before the code goes into the SQL filter, so O'K
					// becomes 'O''K'.
					gest_table.DB_FILTRO = " @AND progra_applic = '"+valoresel.get("progra_applic").replace("'", "''")+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				ArrayList<String> val_keys = null; 
				// Only save passes the key value list; every other button gets null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("progra_applic").getText());
				}
				baseform.getToolBar().esegui(uti0500.this, conn, (JButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		btn_vett.get("progra_params").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only users whose group type is 0 may open the parameter editor.
				if (!Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
					Globs.mexbox(context, "Attenzione", "Accesso riservato ai soli utenti supervisori!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Popup_Params pop_params = new Popup_Params(gl, null, txt_vett.get("progra_applic").getText(),txt_vett.get("progra_params").getText());
				pop_params.setVisible(true);
				// The text field changes only when the popup returns ret true; a null or empty
				// result clears it.
				if (pop_params.ret) {
					if (pop_params.PARAMS != null && !pop_params.PARAMS.isEmpty()) txt_vett.get("progra_params").setText(pop_params.PARAMS);
					else txt_vett.get("progra_params").setText("");
				}
			}
		});
		btn_vett.get("progra_pathimg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("progra_pathimg").requestFocusInWindow();
				JFileChooser fc = new JFileChooser();
				// The image field gets the chosen file's absolute path; a cancelled dialog leaves
				// it unchanged.
				if (fc.showOpenDialog(Globs.MENUFRAME) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) txt_vett.get("progra_pathimg").setText(fc.getSelectedFile().getAbsolutePath());
			}
		});
		btn_vett.get("progra_password").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The old password comes from the row selected in the list, not from the form
				// field; the new one goes into the hidden field so that scriviDB saves it.
				String oldpass = gest_table.getSelected().getString("progra_password");
				String newpass = Popup_Password.showDialog(progname, "Procedura di variazione Password", "Immettere la vecchia e la nuova password nei campi corrispondenti.", Popup_Password.OPT_PASSCHANGE, null, oldpass, false);
				if (newpass != null) txp_vett.get("progra_password").setText(newpass);
			}
		});
		cmb_vett.get("progra_type").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows the tab index panel only for type index 2 and hides it for every other
				// type.
				if (cmb_vett.get("progra_type").getSelectedIndex()!=2) panel_idxtab.setVisible(false);
				else panel_idxtab.setVisible(true);
			}
		});
		txt_vett.get("progra_applic").addFocusListener(focusListener);
		txt_vett.get("progra_applic").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter in the key field starts the same key check as the toolbar.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
		});
	}

	/**
	 * Focus gain is ignored; focus loss is passed to settaText with the component that lost it.
	 */
	class MyFocusListener implements FocusListener {
	    public void focusGained(FocusEvent event) {
	    }
	    public void focusLost(FocusEvent event) {
	    	settaText(event.getComponent());
	    }
	}

	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Six widths, matching the six headers and the six columns below by position.
		lp.LARGCOLS = new Integer[]{80,70,350,120,100,90};
        lp.NAME_COLS = new String[]{"Tipo", "Nome", "Descrizione", "Pacchetto", "Eseguibile", "Personalizzato"};
        lp.DB_COLS   = new String[]{"progra_type_desc","progra_applic","progra_descript","progra_package_desc","progra_program","progra_personalizz"};
        // Besides every column, the query adds two converted description columns for type and
        // package, which DB_COLS shows instead of the raw indexes.
        lp.QUERY_COLS   = "*, "+ConvColumn.convQueryCol("progra_type","progra_type_desc") +" , "+ConvColumn.convQueryCol("progra_package","progra_package_desc");
        lp.WHERE   = "";
        lp.GROUPBY = "";
        lp.ORDERBY = " ORDER BY progra_applic";        
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// Must come after gest_table, which it receives; panel_keys and panel_corpo used below
		// belong to this form.
		baseform = new Gest_Form(this.context, this.conn, new TBListener(), this.gest_table, gl);
        // KEYS	
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 20, "Codice ", 2, null);
		// The key field is the only control in the keys panel.
		txt_vett.put("progra_applic", new MyTextField(panel_keys1, 12, "W040", null) );
		// CORPO
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0), null);
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione  *", null, null);
		txt_vett.put("progra_descript", new MyTextField(panel_descript, 60, "W128", null));

		MyPanel panel_panel2 = new MyPanel(baseform.panel_corpo,null,"");
		panel_panel2.setLayout(new BoxLayout(panel_panel2, BoxLayout.PAGE_AXIS));
			MyPanel panel_type = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_type, 1, 25, "Tipo Elemento", null, null);
			cmb_vett.put("progra_type", new MyComboBox(panel_type, 15, GlobsUti.PROGRATYPE_ITEMS,false));
			// Nested inside the type row so it can be hidden without moving the rest of the
			// layout.
			panel_idxtab = new MyPanel(panel_type, new FlowLayout(FlowLayout.LEFT, 0, 0),  null);
			new MyLabel(panel_idxtab, 1, 15, "Indice Tabpage", 4, null);
			txt_vett.put("progra_idxtab", new MyTextField(panel_idxtab,4, "N003", null));
			panel_type.add(Box.createHorizontalStrut(50));
			chk_vett.put("progra_listhide", new MyCheckBox(panel_type, 1, 35, "Non visibile nella ricerca rapida del menù", false));

			MyPanel panel_personalizz = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,10),null);
			new MyLabel(panel_personalizz, 1, 25, "", null, null);
			chk_vett.put("progra_personalizz", new MyCheckBox(panel_personalizz, 1, 0, 
					                                          "Elemento Personalizzato (non viene sovrascritto o cancellato durante l'aggiornamento della tabella)", 
					                                          true));

			MyPanel panel_program = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT, 5, 8),null);
			lbl_vett.put("progra_program",new MyLabel(panel_program, 1, 25, "Nome Programma   *", null, null));
			txt_vett.put("progra_program", new MyTextField(panel_program, 20, "W030", null));
			new MyLabel(panel_program, 1, 25, "Package di Appartenenza", 4, null);
			cmb_vett.put("progra_package", new MyComboBox(panel_program,15, Globs.PACKAGE_ITEMS,false));

			MyPanel panel_password = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_password, 1, 25, "Password di Accesso", null, null);
			txp_vett.put("progra_password", new MyPassField(panel_password, 10, "Password associata all'utente"));
			// Hidden, so the password is never shown; the button beside it is the only way to set
			// it.
			txp_vett.get("progra_password").setVisible(false);
			btn_vett.put("progra_password", new MyButton(panel_password, 1, 20, "sync.png", "Imposta password", "Impostazione password dell'utente", 10));
			new MyLabel(panel_password, 1, 25, "Versione", 4, null);
			txt_vett.put("progra_version", new MyTextField(panel_password, 10, "W040", null));

		MyPanel panel_parliste = new MyPanel(baseform.panel_corpo, new GridLayout(2, 1, 0, 0), "Parametri delle Liste");
			MyPanel panel_paramlist = new MyPanel(panel_parliste, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_paramlist, 2, 25, "<HTML>Posizionamento della Lista<BR> Nei prorgammi di Gestione</HTML>", null, null);
			cmb_vett.put("progra_listmode", new MyComboBox(panel_paramlist, 15, GlobsUti.LISTMODE_ITEMS));
			new MyLabel(panel_paramlist,  1, 25, "Tipo di ricerca Dati", 4, null);
			cmb_vett.put("progra_findmode", new MyComboBox(panel_paramlist, 25, GlobsUti.FINDMODE_ITEMS));
			MyPanel panel_searchadv = new MyPanel(panel_parliste,new FlowLayout(FlowLayout.LEFT,5,10),null);
			new MyLabel(panel_searchadv, 1, 25, "", null, null);
			chk_vett.put("progra_searchadv",new MyCheckBox(panel_searchadv, 1, 25, "Abilita la ricerca Avanzata", true));
	    MyPanel panel_params = new MyPanel(baseform.panel_corpo,new GridLayout(1,1,0,0),"Parametri Aggiuntivi di Esecuzione");
	    	MyPanel panel_paramsext = new MyPanel(panel_params,new FlowLayout(FlowLayout.LEFT,5,10),null);
	   		new MyLabel(panel_paramsext, 1, 25, "Impostazione Parametri", null, null);
	   		txt_vett.put("progra_params", new MyTextField(panel_paramsext, 60, null,"Parametri Aggiuntivi di Esecuzione (Per utenti esperti)") );
	   		// Hidden as well; the parameters text is edited only through the Popup_Params dialog
	   		// opened by the button.
	   		txt_vett.get("progra_params").setVisible(false);
	   		btn_vett.put("progra_params", new MyButton(panel_paramsext, 2, 30, "terminal.png", "Parametri di lancio applicazione", "Avvia La Gestione dei Parametri di lancio delle applicazioni", 0));

	    MyPanel panel_pathname = new MyPanel(baseform.panel_corpo, new GridLayout(2,1,0,0), "Pathname Applicazione");
			MyPanel panel_pathimg = new MyPanel(panel_pathname,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_pathimg, 1, 25, "Immagine", null, null);
			txt_vett.put("progra_pathimg", new MyTextField(panel_pathimg, 60, "W128", "Nome dell'Immagine da associare all'Applicazione"));
			btn_vett.put("progra_pathimg", new MyButton(panel_pathimg, 0, 0, null, null, "Seleziona l'immagine da associare all'Applicazione", 10));

			MyPanel panel_help = new MyPanel(panel_pathname,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_help, 1, 25, "Guida in Linea", null, null);
			txt_vett.put("progra_help", new MyTextField(panel_help, 60, "W128", null));
			btn_vett.put("progra_help", new MyButton(panel_help, 0, 0, null, null, "Seleziona la guida di utilizzo del programma", 10));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_comunicazioni = new MyPanel(baseform.panel_corpo, null, "Informazioni all'avvio dell'applicazione");
		panel_comunicazioni.setLayout(new BoxLayout(panel_comunicazioni, BoxLayout.PAGE_AXIS));
			MyPanel panel_abilinfo = new MyPanel(panel_comunicazioni, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			chk_vett.put("progra_abilinfo", new MyCheckBox(panel_abilinfo, 1, 25, "Informazione Abilitata", false));

			MyPanel panel_info = new MyPanel(panel_comunicazioni,new FlowLayout(FlowLayout.CENTER,5,5),null);
			// The text shown at startup when progra_abilinfo is ticked is stored from this area by
			// scriviDB.
			txa_vett.put("progra_info", new MyTextArea(panel_info, 120, 8, 4096, "") ); 
			txa_vett.get("progra_info").setControlloOrtografico(true);

	    // The key field receives focus first when the form enters key entry.
	    baseform.setFirstKeyFocus(txt_vett.get("progra_applic"));
	}

	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled: the dialog is disposed or the tab
		// removed, then the connection is closed and the form finalized.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The class is compared exactly, so only a plain JDialog is disposed; anything else is
			// treated as a tab of Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) ((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita " +this.gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform!=null) baseform.finalize();
		}
	}	
}
