/*
 * Edits the records of the tabmat table in a form with a key field, address fields, contact
 * fields, Bolli CE identifiers and ISTAT/ASL codes. The constructor opens a connection, builds the
 * list table and the Gest_Form, wires the events, and then shows the selected row in view mode.
 * Toolbar clicks go through TBListener, and most of them are handed to the toolbar's esegui, which
 * calls back checkChiavi, checkDati and scriviDB. Every input is stored in the inherited component
 * maps under its column name, so the same key reads a row in settacampi and writes a column in
 * scriviDB. Region, nation and province codes get their description labels from the Paesi lookups
 * in settaText, which runs after a lookup button is used or when a field loses focus.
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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabmat;
import program.db.generali.Paesi;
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
 * Form program for tabmat built on Application, whose txt_vett, lbl_vett, btn_vett, cmb_vett,
 * chk_vett and txa_vett maps hold this form's components.
 */
public class mac0200 extends Application {

	private static final long serialVersionUID = 1L;

    /**
     * Set in the constructor and passed to DatabaseActions and ListParams to identify this
     * program.
     */
    private String progname = "";
    /**
     * Prefix of every component key and column name, so "tabmat_code" is built as
     * tablename+"_code" throughout.
     */
    private String tablename = "";
    
	/**
	 * Opened by the constructor and closed in finalize; every Paesi, Tabmat, Gest_Table and
	 * DatabaseActions call in the form shares it.
	 */
	public Connection conn = null;
			       
	/**
	 * A single instance is installed both through baseform.setDatiFocus and directly on the key
	 * field, so leaving any of those fields refreshes lookup labels.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Stays null until initialize runs, which does not happen when the connection fails;
	 * settacampi checks for that.
	 */
	public Gest_Form baseform = null;
	
	private String esempio() { return null; }

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example, A'1
	 * becomes A''1. A null value gives an empty string.
	 */
	private static String quoteLiteral(String value) {
		if (value == null) return "";
		return value.replace("'", "''");
	}
		
	/**
	 * Steps must run in this order: the connection first, then initialize so baseform and the maps
	 * exist, then setComponents and settaeventi on those components, and last settacampi to load
	 * the selected row in view mode.
	 */
	public mac0200(Gest_Lancio gl, String valsel) {
		progname = "mac0200";
		tablename = "tabmat"; 

		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// Without a connection the method returns before initialize, so the form stays without
		// components and baseform stays null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;						
		}
		
		// gl is assigned before initialize because Gest_Table and Gest_Form both receive it there.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		this.initialize();
		
		gc.setComponents(this);
		this.settaeventi();
		this.settacampi(Globs.MODE_VIS,true);
	}

	@Override
	public void settaText(Component comp) {
		if (comp == null || 
			(comp.equals(txt_vett.get("tabmat_ragreg")) && txt_vett.get("tabmat_ragreg").isTextChanged())) { 
			MyTextField campo = txt_vett.get("tabmat_ragreg");
			MyLabel lbl = lbl_vett.get("tabmat_ragreg");
			// The region lookup (mode 1) with the field in the second slot also serves
			// tabmat_rgcode below.
			Paesi.findrecord_obj(conn, 1, null, campo, null, null, lbl, null);
		}
		if (comp == null || 
			(comp.equals(txt_vett.get("tabmat_ragnaz")) && txt_vett.get("tabmat_ragnaz").isTextChanged())) { 
			MyTextField campo = txt_vett.get("tabmat_ragnaz");
			MyLabel lbl = lbl_vett.get("tabmat_ragnaz");
			Paesi.findrecord_obj(conn, 0, campo, null, null, null, lbl, null);
		}
		if (comp == null || 
			(comp.equals(txt_vett.get("tabmat_rgcode")) && txt_vett.get("tabmat_rgcode").isTextChanged())) { 
			MyTextField campo = txt_vett.get("tabmat_rgcode");
			MyLabel lbl = lbl_vett.get("tabmat_rgcode");
			Paesi.findrecord_obj(conn, 1, null, campo, null, null, lbl, null);
		}
		if (comp == null || 
			(comp.equals(txt_vett.get("tabmat_pvcode")) && txt_vett.get("tabmat_pvcode").isTextChanged())) { 
			MyTextField campo = txt_vett.get("tabmat_pvcode");
			MyLabel lbl = lbl_vett.get("tabmat_pvcode");
			// Province lookup: mode 2, with the field in the third slot.
			Paesi.findrecord_obj(conn, 2, null, null, campo, null, lbl, null);
		}
	}
	
	@Override
	public void settaStato() {
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(tablename+"_code")) {
				txt_vett.get(entry.getKey()).setEnabled(baseform.stato_keys);
			}
			else {
				txt_vett.get(entry.getKey()).setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			btn_vett.get(entry.getKey()).setEnabled(baseform.stato_dati);
		}		
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	@Override
	public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row, puli is set on the shared baseform so the loops below take the
			// clearing branch instead of reading from a null row.
			if (row == null) baseform.puli = true;
				
			for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					txt_vett.get(entry.getKey()).setMyText(row.getString(entry.getKey()));
				}
				else {
					txt_vett.get(entry.getKey()).setText("");
				}				
			}
			
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// A combo box keeps its column as an item index, so the stored integer selects
					// the item directly. A clear selects index 0.
					cmb_vett.get(entry.getKey()).setSelectedIndex(row.getInt(entry.getKey()));				
				} else {
					cmb_vett.get(entry.getKey()).setSelectedIndex(0);
				}
			}
			
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					chk_vett.get(entry.getKey()).setSelected(row.getBoolean(entry.getKey()));
				}
				else {
					chk_vett.get(entry.getKey()).setSelected(false);
				}
			}
			
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					txa_vett.get(entry.getKey()).setText(row.getString(entry.getKey()));
				}
				else {
					txa_vett.get(entry.getKey()).setText("");
				}
			}
			// Runs after the text fields are filled so the region, nation and province labels
			// match the loaded codes.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(this.context, e, true, true);
		}
	}
		
	@Override
	public Boolean checkChiavi() {
		ArrayList<String> val_keys = null;	
		
		if (txt_vett.get(tablename+"_code").getText().isEmpty()) {
			Globs.mexbox(this.context, "Attenzione", "Il Codice Mattattoio non pu\u00f2 essere vuoto!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get(tablename+"_code").requestFocusInWindow();
			return false;
		}
		val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get(tablename+"_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get(tablename+"_ragsoc").getText().isEmpty()) {
			Globs.mexbox(this.context, "Denominazione Mattatoio", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get(tablename+"_ragsoc").requestFocusInWindow();
			return false;
		}
		return true;
	}
	
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		
		DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
		tab.values.put(tablename+"_code", txt_vett.get(tablename+"_code").getText());
		tab.values.put(tablename+"_ragsoc", txt_vett.get(tablename+"_ragsoc").getText());
		tab.values.put(tablename+"_ragind", txt_vett.get(tablename+"_ragind").getText());
		tab.values.put(tablename+"_ragnum", txt_vett.get(tablename+"_ragnum").getText());
		tab.values.put(tablename+"_ragcap", txt_vett.get(tablename+"_ragcap").getText());
		tab.values.put(tablename+"_ragcom", txt_vett.get(tablename+"_ragcom").getText());
		tab.values.put(tablename+"_ragprv", txt_vett.get(tablename+"_ragprv").getText());
		tab.values.put(tablename+"_ragreg", txt_vett.get(tablename+"_ragreg").getText());
		tab.values.put(tablename+"_ragnaz", txt_vett.get(tablename+"_ragnaz").getText());
		tab.values.put(tablename+"_ragpiva", txt_vett.get(tablename+"_ragpiva").getText());
		tab.values.put(tablename+"_ragcf", txt_vett.get(tablename+"_ragcf").getText());
		tab.values.put(tablename+"_ragcfest", txt_vett.get(tablename+"_ragcfest").getText());
		tab.values.put(tablename+"_telefono_1", txt_vett.get(tablename+"_telefono_1").getText());
		tab.values.put(tablename+"_telefono_2", txt_vett.get(tablename+"_telefono_2").getText());
		tab.values.put(tablename+"_telefono_3", txt_vett.get(tablename+"_telefono_3").getText());
		tab.values.put(tablename+"_telefono_4", txt_vett.get(tablename+"_telefono_4").getText());
		tab.values.put(tablename+"_fax_1", txt_vett.get(tablename+"_fax_1").getText());
		tab.values.put(tablename+"_fax_2", txt_vett.get(tablename+"_fax_2").getText());
		tab.values.put(tablename+"_email_1", txt_vett.get(tablename+"_email_1").getText());
		tab.values.put(tablename+"_email_2", txt_vett.get(tablename+"_email_2").getText());
		tab.values.put(tablename+"_web", txt_vett.get(tablename+"_web").getText());
		tab.values.put(tablename+"_bolcemac", txt_vett.get(tablename+"_bolcemac").getText());
		tab.values.put(tablename+"_bolcesez", txt_vett.get(tablename+"_bolcesez").getText());
		tab.values.put(tablename+"_bolcelav", txt_vett.get(tablename+"_bolcelav").getText());
		tab.values.put(tablename+"_istat", txt_vett.get(tablename+"_istat").getText());
		tab.values.put(tablename+"_istataima", txt_vett.get(tablename+"_istataima").getText());
		tab.values.put(tablename+"_aslcode", txt_vett.get(tablename+"_aslcode").getText());
		tab.values.put(tablename+"_asldist", txt_vett.get(tablename+"_asldist").getText());
		tab.values.put(tablename+"_aslaima", txt_vett.get(tablename+"_aslaima").getText());
		// No form field exists for this column, so it is always written as null.
		tab.values.put(tablename+"_upaima", null);
		tab.values.put(tablename+"_rgcode", txt_vett.get(tablename+"_rgcode").getText());
		tab.values.put(tablename+"_pvcode", txt_vett.get(tablename+"_pvcode").getText());
		tab.where.put(tablename+"_code", txt_vett.get(tablename+"_code").getText());
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}
	
	/**
	 * Receives the clicks of the form toolbar. The program-extension button only returns focus to
	 * getCompFocus(). Print runs only in view mode and opens mac1400 as a dialog. The find-list
	 * button shows the Tabmat list and filters the table to the chosen code. Every other button
	 * goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
				return;
			}
			if (event.getSource() == baseform.getToolBar().btntb_print) {
				if (baseform.getOpenMode() != Globs.MODE_VIS) return;
				MyClassLoader.execPrg(context, "mac1400", "", Gest_Lancio.VISMODE_DLG);
				return;
			}
			if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Tabella Mattatoi", null);
				// An empty map means nothing was chosen, and the table keeps its current contents.
				if (valoresel.size() != 0) {
					// The chosen code is escaped before it is joined into the filter. For example,
					// A'1 gives " @AND tabmat_code = 'A''1'". execQuery then reloads the table in
					// view mode.
					gest_table.DB_FILTRO = " @AND tabmat_code = '" + quoteLiteral(valoresel.get("tabmat_code")) +"'";
					gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				}
				return;
			}

			ArrayList<String> val_keys = null;
			if (event.getSource() == baseform.getToolBar().btntb_salva) {
				val_keys = new ArrayList<String>();
				val_keys.add(txt_vett.get(tablename+"_code").getText());
			}
			// mac0200.this is passed because inside the inner class "this" would be the listener.
			// No key values are passed here.
			baseform.getToolBar().esegui(mac0200.this, conn, (JButton)event.getSource(), gest_table, null);
		}
	}

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
	
		btn_vett.get(tablename+"_ragreg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename+"_ragreg").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Regioni", 1, null);
				// A selection counts only when it has a non-empty description. The code goes into
				// the field and the description straight into the label, without a second lookup.
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get(tablename+"_ragreg").setText(valoresel.get("paesi_codreg"));
					lbl_vett.get(tablename+"_ragreg").setText(valoresel.get("paesi_descript"));
				}				
			}
		});
		
		btn_vett.get(tablename+"_ragnaz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename+"_ragnaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni", 0, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get(tablename+"_ragnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get(tablename+"_ragnaz").setText(valoresel.get("paesi_descript"));
				}				
			}
		});
		
		// The municipality list fills CAP, city, province, region and nation together. settaText
		// is then called for each filled field. Only the region and nation fields have labels, and
		// they refresh only when isTextChanged reports a change.
		btn_vett.get(tablename+"_ragcom").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename+"_ragcom").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni", 3, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get(tablename+"_ragcap").setMyText(valoresel.get("paesi_codcap"));
					txt_vett.get(tablename+"_ragcom").setMyText(valoresel.get("paesi_descript"));
					txt_vett.get(tablename+"_ragprv").setMyText(valoresel.get("paesi_codprv"));
					txt_vett.get(tablename+"_ragreg").setMyText(valoresel.get("paesi_codreg"));
					txt_vett.get(tablename+"_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get(tablename+"_ragcap"));
					settaText(txt_vett.get(tablename+"_ragcom"));
					settaText(txt_vett.get(tablename+"_ragprv"));
					settaText(txt_vett.get(tablename+"_ragreg"));
					settaText(txt_vett.get(tablename+"_ragnaz"));
				}				
			}
		});

		btn_vett.get(tablename+"_rgcode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename+"_rgcode").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Regioni", 1, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get(tablename+"_rgcode").setText(valoresel.get("paesi_codreg"));
					lbl_vett.get(tablename+"_rgcode").setText(valoresel.get("paesi_descript"));
				}				
			}
		});

		btn_vett.get(tablename+"_pvcode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename+"_pvcode").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Province", 2, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get(tablename+"_pvcode").setText(valoresel.get("paesi_codprv"));
					lbl_vett.get(tablename+"_pvcode").setText(valoresel.get("paesi_descript"));
				}				
			}
		});
				
		// The key field is added here as well as through setDatiFocus.
		txt_vett.get(tablename+"_code").addFocusListener(focusListener);

		txt_vett.get(tablename+"_code").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
			    // Enter in the key field runs the same key check as the toolbar, so a new code can
			    // be validated without the mouse.
			    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			    	checkChiavi();
			    }
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}	
		});
		
		// CAP, city and province are all bound to the single municipality button, because one
		// lookup fills all three. Every binding also names btntb_progext, which TBListener answers
		// by refocusing getCompFocus().
		Globs.gest_event(txt_vett.get(tablename+"_ragcap"),btn_vett.get(tablename+"_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename+"_ragcom"),btn_vett.get(tablename+"_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename+"_ragprv"),btn_vett.get(tablename+"_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename+"_ragreg"),btn_vett.get(tablename+"_ragreg"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename+"_ragnaz"),btn_vett.get(tablename+"_ragnaz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename+"_rgcode"),btn_vett.get(tablename+"_rgcode"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename+"_pvcode"),btn_vett.get(tablename+"_pvcode"),baseform.getToolBar().btntb_progext);
	}

	/**
	 * Labels refresh when a field loses focus, which handles codes typed by hand instead of picked
	 * from a list.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
						
	@Override
	public void initialize() {
		
		// GESTIONE DELLA TABELLA
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Column widths pair by position with NAME_COLS and DB_COLS: 60 for the code, 240 for the
		// name.
		lp.LARGCOLS = new Integer[] {60, 240};
		lp.NAME_COLS = new String[] {"Codice","Denominazione"};
		lp.DB_COLS = new String[] {tablename+"_code",tablename+"_ragsoc"};
		// All columns are queried, so the selected row holds every field that settacampi reads by
		// key, beyond the two columns shown.
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
        lp.GROUPBY = "";
		lp.ORDERBY = "";
		// gest_table must exist before Gest_Form, which receives it together with the TBListener
		// that drives the toolbar.
		gest_table = new Gest_Table(context, conn, gl, lp,true);
			
		// BASEFORM
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		//KEYS PANEL
		int hgap = 5;
		int vgap = 5;

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
		new MyLabel(panel_keys1,1,0,"Codice Mattatoio",null,null);
		// The only control in the key panel. Its key is the one settaStato matches to enable it
		// with stato_keys.
		txt_vett.put(tablename+"_code",new MyTextField(panel_keys1,12,"W010",null));
		
		// Body rows use smaller gaps than the key panel.
		hgap = 3;
		vgap = 2;
	
		//MAIN PANEL
						
		MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo,null,"Dati Anagrafici");
		// BoxLayout stacks each FlowLayout row of the personal-data section from top to bottom.
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf,BoxLayout.PAGE_AXIS));		
		// RAGIONE SOCIALE
    		MyPanel panel_ragsoc = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
    		new MyLabel(panel_ragsoc,1,15,"Denominazione *",null,null);
    		txt_vett.put(tablename+"_ragsoc",new MyTextField(panel_ragsoc,60,"W080",null));
	    // INDIRIZZO AZIENDA
	    	MyPanel panel_ragind = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
	    	new MyLabel(panel_ragind,1,15,"Indirizzo",null,null);
	    	txt_vett.put(tablename+"_ragind",new MyTextField(panel_ragind,45,"W060",null));
	    	new MyLabel(panel_ragind,1,0,"Numero",SwingConstants.RIGHT,null);
	    	txt_vett.put(tablename+"_ragnum",new MyTextField(panel_ragind,5,">W006",null));
	    // CAP CITTA PROVINCIA
    		MyPanel panel_ragcap = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
    		new MyLabel(panel_ragcap,1,15,"Cap",null,null);
    		txt_vett.put(tablename+"_ragcap",new MyTextField(panel_ragcap,5,"L005",null));
    		new MyLabel(panel_ragcap,1,0,"Citt\u00e0",SwingConstants.RIGHT,null);
    		txt_vett.put(tablename+"_ragcom",new MyTextField(panel_ragcap,45,"W060",null));
    		new MyLabel(panel_ragcap,1,0,"Provincia",SwingConstants.RIGHT,null);
    		txt_vett.put(tablename+"_ragprv",new MyTextField(panel_ragcap,4,"W002",null));
    		// Placed after the province field because one lookup fills this whole row, plus region
    		// and nation.
    		btn_vett.put(tablename+"_ragcom",new MyButton(panel_ragcap,SwingConstants.CENTER,0,null,null,"Lista Comuni",SwingConstants.CENTER));
	    // REGIONE STATO
	    	MyPanel panel_ragreg = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
	    	new MyLabel(panel_ragreg,1,15,"Regione",SwingConstants.LEFT,null);
	    	txt_vett.put(tablename+"_ragreg",new MyTextField(panel_ragreg,5,">W003",null));
	    	btn_vett.put(tablename+"_ragreg", new MyButton(panel_ragreg,SwingConstants.CENTER,0,null,null,"Lista Regioni", SwingConstants.CENTER));
	    	// Bordered description label, written by settaText and by the region lookup button.
	    	lbl_vett.put(tablename+"_ragreg",new MyLabel(panel_ragreg,1,40,"",null,Globs.LBL_BORD_1));
		MyPanel panel_ragstato = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
			new MyLabel(panel_ragstato,1,15,"Stato",SwingConstants.RIGHT,null);
			txt_vett.put(tablename+"_ragnaz",new MyTextField(panel_ragstato,5,">W002",null));
			btn_vett.put(tablename+"_ragnaz", new MyButton(panel_ragstato,SwingConstants.CENTER,0,null,null,"Lista Nazioni", SwingConstants.CENTER));
			lbl_vett.put(tablename+"_ragnaz",new MyLabel(panel_ragstato,1,40,"",null,Globs.LBL_BORD_1));
		// PARTITA IVA E CODICI FISCALI
			MyPanel panel_ragpiva = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
			new MyLabel(panel_ragpiva,1,15,"Partita Iva",null,null);
			txt_vett.put(tablename+"_ragpiva",new MyTextField(panel_ragpiva,10,"L011",null));
			new MyLabel(panel_ragpiva,1,15,"Codice Fiscale",SwingConstants.RIGHT,null);
			txt_vett.put(tablename+"_ragcf",new MyTextField(panel_ragpiva,13,">W016",null));
			new MyLabel(panel_ragpiva,1,21,"Codice Fiscale Estero",SwingConstants.RIGHT,null);
			txt_vett.put(tablename+"_ragcfest",new MyTextField(panel_ragpiva,13,">W016",null));
		// TELEFONI - FAX - E-MAIL
			MyPanel panel_telefoni = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
    		new MyLabel(panel_telefoni,1,15,"Telefoni",null,null);
   			txt_vett.put(tablename+"_telefono_1",new MyTextField(panel_telefoni,15,"W020",null));
   			txt_vett.put(tablename+"_telefono_2",new MyTextField(panel_telefoni,15,"W020",null));
   			txt_vett.put(tablename+"_telefono_3",new MyTextField(panel_telefoni,15,"W020",null));
   			txt_vett.put(tablename+"_telefono_4",new MyTextField(panel_telefoni,15,"W020",null));
   		MyPanel panel_fax = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null); 
	   		new MyLabel(panel_fax,1,15,"Fax",null,null);
	   		txt_vett.put(tablename+"_fax_1",new MyTextField(panel_fax,15,"W020",null));
	    	txt_vett.put(tablename+"_fax_2",new MyTextField(panel_fax,15,"W020",null));
    	MyPanel panel_email = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
    		new MyLabel(panel_email,1,15,"E-mail",null,null);
    		txt_vett.put(tablename+"_email_1",new MyTextField(panel_email,28,"W060",null));
    		panel_email.add(Box.createRigidArea(new Dimension(10, 0)));
    		txt_vett.put(tablename+"_email_2",new MyTextField(panel_email,28,"W060",null));
    	MyPanel panel_web = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
    		new MyLabel(panel_web,1,15,"Sito Web",null,null);
    		txt_vett.put(tablename+"_web",new MyTextField(panel_web,50,"W080",null));
    	// BOLLI CE
    	MyPanel panel_autorizz = new MyPanel(baseform.panel_corpo,new GridLayout(1,1,0,0),"Identificativi Bolli CE");
    	MyPanel panel_bollice = new MyPanel(panel_autorizz,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
    		new MyLabel(panel_bollice,1,15,"Macellazione",null,null);
    		txt_vett.put(tablename+"_bolcemac",new MyTextField(panel_bollice,12,">W016",null));
    		new MyLabel(panel_bollice,1,15,"Sezionamento",SwingConstants.RIGHT,null);
    		txt_vett.put(tablename+"_bolcesez",new MyTextField(panel_bollice,12,">W016",null));
    		new MyLabel(panel_bollice,1,15,"Lavorazione",SwingConstants.RIGHT,null);
    		txt_vett.put(tablename+"_bolcelav",new MyTextField(panel_bollice,12,">W016",null));
		// DATI ISTAT/ASL
		MyPanel panel_istat = new MyPanel(baseform.panel_corpo,new GridLayout(6,1,0,0),"Dati ISTAT/ASL");
	    MyPanel panel_codistat = new MyPanel(panel_istat,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
			new MyLabel(panel_codistat,1,15,"Codice ISTAT",null,null);
			txt_vett.put(tablename+"_istat",new MyTextField(panel_codistat,15,"W010",null));
			new MyLabel(panel_codistat,1,25,"Codice ISTAT AIMA",SwingConstants.RIGHT,null);
			txt_vett.put(tablename+"_istataima",new MyTextField(panel_codistat,15,"W010",null));
		MyPanel panel_rgcode = new MyPanel(panel_istat,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
			new MyLabel(panel_rgcode,1,15,"Regione ISTAT",null,null);
			txt_vett.put(tablename+"_rgcode",new MyTextField(panel_rgcode,6,"W010",null));
			btn_vett.put(tablename+"_rgcode",new MyButton(panel_rgcode,SwingConstants.CENTER,0,null,null,"Lista Regioni ISTAT",SwingConstants.LEADING));
			// Shows the region description for the ISTAT region code, using the same region lookup
			// as tabmat_ragreg.
			lbl_vett.put(tablename+"_rgcode",new MyLabel(panel_rgcode,1,40,"",null,Globs.LBL_BORD_1));
		MyPanel panel_pvcode = new MyPanel(panel_istat,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
			new MyLabel(panel_pvcode,1,15,"Provincia ISTAT",null,null);
			txt_vett.put(tablename+"_pvcode",new MyTextField(panel_pvcode,6,"W010",null));
			btn_vett.put(tablename+"_pvcode",new MyButton(panel_pvcode,SwingConstants.CENTER,0,null,null,"Lista Province ISTAT",SwingConstants.LEADING));
			lbl_vett.put(tablename+"_pvcode",new MyLabel(panel_pvcode,1,40,"",null,Globs.LBL_BORD_1));
		MyPanel panel_asl = new MyPanel(panel_istat,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null);
			new MyLabel(panel_asl,1,15,"Codice ASL",null,null);
			txt_vett.put(tablename+"_aslcode",new MyTextField(panel_asl,10,"W010",null));
			new MyLabel(panel_asl,1,15,"Distretto ASL",SwingConstants.RIGHT,null);
			txt_vett.put(tablename+"_asldist",new MyTextField(panel_asl,20,"W060",null));
			new MyLabel(panel_asl,1,15,"Codice ASL AIMA",SwingConstants.RIGHT,null);
			txt_vett.put(tablename+"_aslaima",new MyTextField(panel_asl,10,"W010",null));
		
		// The key field is registered as the form's first key focus target.
		baseform.setFirstKeyFocus(txt_vett.get(tablename+"_code"));
	
	}
	
	@Override
	public void finalize() {
		// Chiamato dal Garbage Collector
		if (baseform.getToolBar().btntb_exit.isEnabled()==false) return;
		
		// The class is compared exactly, so only a plain JDialog is disposed. Any other top-level
		// container is treated as a tab and removed from Main.tabprog.
		if (context.getTopLevelAncestor().getClass()==JDialog.class)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);

		System.out.println("Uscita " + gl.applic);
		// The connection is released after the window or tab is gone, so no lookup on this form
		// can still use it.
		Globs.DB.disconnetti(conn,false);
		if (baseform != null) baseform.finalize();
		
	}
}
