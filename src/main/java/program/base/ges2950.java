/*
 * Builds and drives a record form for the bilance table, where each row holds a scale's code,
 * description, serial number, model, connection settings (serial port, socket address or API host
 * and credentials), timeouts and notes. The constructor runs initialize to build the widgets and
 * register them in the inherited maps under their column names, then settaeventi to attach
 * listeners, then settacampi to show the selected table row. Toolbar clicks reach TBListener,
 * which passes most actions to the form's toolbar together with the key value. checkChiavi also
 * runs when Enter is pressed in the code field, while checkDati and scriviDB validate and write
 * the current values. Two combo listeners reshape the form: the scale model sets the choices of
 * the receive-record combo, and the connection type shows or hides the serial, socket and API
 * panels.
 */
package program.base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import program.db.DatabaseActions;
import program.db.generali.Bilance;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Extends Application, whose txt_vett, cmb_vett, chk_vett, txa_vett, txp_vett, btn_vett, lbl_vett
 * and pnl_vett maps hold the widgets of this form; the keys of the data widgets are bilance column
 * names.
 */
public class ges2950 extends Application {
	 
	private static final long serialVersionUID = 1L;
	/**
	 * Program name handed both to ListParams for the list table and to DatabaseActions for the
	 * write.
	 */
	private String progname="ges2910";
	/**
	 * Table name used for the list query and for the insert in scriviDB.
	 */
	private String tablename="bilance";
	
	/**
	 * Connection to the general database, taken in the constructor and passed to the table, the
	 * form and DatabaseActions; finalize disconnects it.
	 */
	public Connection conn=null;
	/**
	 * One shared listener, given both to the form's data fields and to the code field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Created in initialize; settacampi returns at once while it is null, and settaStato reads its
	 * stato_keys and stato_dati flags.
	 */
	public Gest_Form baseform=null;
	
	/**
	 * Order matters: initialize fills the widget maps and creates baseform before settaeventi
	 * looks widgets up by key, and gc.setComponents runs only once the widgets exist.
	 */
	public ges2950(Gest_Lancio gl, String args) {
		conn = Globs.DB.CONN_DBGEN;
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
	
	/**
	 * Hook called when a field loses focus and again after settacampi loads a row; from settacampi
	 * the component is null.
	 */
	public void settaText(final Component obj) {
		
	}
	
	/**
	 * Enables each widget from the form's state flags: the bilance_code field follows stato_keys,
	 * and every other text field, combo, check box, text area, password field and button follows
	 * stato_dati.
	 */
	public void settaStato() {
		for (Map.Entry<String,MyTextField> voce : txt_vett.entrySet()) {
			if (voce.getKey().equalsIgnoreCase("bilance_code")) {
				voce.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				voce.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String,MyComboBox> voce : cmb_vett.entrySet()) {
			voce.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyCheckBox> voce : chk_vett.entrySet()) {
			voce.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextArea> voce : txa_vett.entrySet()) {
			voce.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyPassField> voce : txp_vett.entrySet()) {
			voce.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> voce : btn_vett.entrySet()) {
			voce.getValue().setEnabled(baseform.stato_dati);
		}
		//Abilitazione sempre attiva
		btn_vett.get("btn_aggdati").setEnabled(true);
		// The download button was switched on after the loop, so it stays usable in every mode;
		// the full set of maps is then handed to Gest_Lancio with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Loads the form for openmode: if setOpenMode reports false, only the enable states are
	 * refreshed; otherwise each widget is filled from the selected table row, using its map key as
	 * the column name, or cleared when baseform.puli is set.
	 */
	public void settacampi(int openmode, boolean settaval) {
		boolean ret=false;
		if (baseform == null) return;
		ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// When the model gives no row, puli is forced on, so every widget is cleared and row
			// is never read while null.
			if (row==null) {
				baseform.puli = true;
			}
			for (Map.Entry<String,MyTextField> voce : txt_vett.entrySet()) {
				if (!baseform.puli) {
					voce.getValue().setMyText(row.getString(voce.getKey()));
				}
				else {
					voce.getValue().setText("");
				}
			}
			for (Map.Entry<String,MyComboBox> voce : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combos are restored by position, because the column holds the index that
					// scriviDB saved from getSelectedIndex; for bilance_typericerec that index
					// refers to the list built for the current model.
					voce.getValue().setSelectedIndex(row.getInt(voce.getKey()));
				}
				else {
					voce.getValue().setSelectedIndex(0);
				}
			}
			for (Map.Entry<String,MyCheckBox> voce : chk_vett.entrySet()) {
				if (!baseform.puli) {
					voce.getValue().setSelected(row.getBoolean(voce.getKey()));
				}
				else {
					voce.getValue().setSelected(false);
				}
			}
			for (Map.Entry<String,MyTextArea> voce : txa_vett.entrySet()) {
				if (!baseform.puli) {
					voce.getValue().setText(row.getString(voce.getKey()));
				}
				else {
					voce.getValue().setText("");
				}
			}
			for (Map.Entry<String,MyPassField> voce : txp_vett.entrySet()) {
				if (!baseform.puli) {
					voce.getValue().setText(row.getString(voce.getKey()));
				}
				else {
					voce.getValue().setText("");
				}
			}
			// settaText receives null here, and settaStato runs last so that enabling reflects the
			// mode just set.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// On any failure the enable states are still refreshed before the error is reported
			// through Globs.gest_errore.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
		
	}
	
	/**
	 * Validates the key: an empty code shows a warning, moves focus back to the field and returns
	 * false. Otherwise the code is sent to the toolbar's checknew action against gest_table, and
	 * true is returned whatever that action finds.
	 */
	public Boolean checkChiavi() {
		if (txt_vett.get("bilance_code").getText().isEmpty()) {
			Globs.mexbox(context,"Attenzione","Il codice della bilancia non può essere vuoto!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("bilance_code").requestFocusInWindow();
			return false;
		}
		//Controllo se il dato esiste già
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("bilance_code").getText());
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	
	/**
	 * Only the description is required; when it is empty, an error box titled Descrizione appears,
	 * focus returns to the field and false is returned.
	 */
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("bilance_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Descrizione",msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("bilance_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}
	
	/**
	 * Copies every widget into the values map of a DatabaseActions for bilance, keyed by column
	 * name, puts the trimmed code into where, and returns the result of insert with Globs.DB_ALL.
	 * Combos store their selected index, numeric fields go through getInt or getDouble, and the
	 * password's char array becomes a String.
	 */
	public Boolean scriviDB() {
		boolean ret=false;
		DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
		tab.values.put("bilance_code",txt_vett.get("bilance_code").getText().trim());
		tab.values.put("bilance_descript",txt_vett.get("bilance_descript").getText());
		tab.values.put("bilance_numserial",txt_vett.get("bilance_numserial").getText());
		tab.values.put("bilance_bilmodel",cmb_vett.get("bilance_bilmodel").getSelectedIndex());
		tab.values.put("bilance_conntype",cmb_vett.get("bilance_conntype").getSelectedIndex());
		tab.values.put("bilance_portname",txt_vett.get("bilance_portname").getText());
		// Read as an int whether it holds a baud rate or, in socket mode, a port number.
		tab.values.put("bilance_velbauds",txt_vett.get("bilance_velbauds").getInt());
		tab.values.put("bilance_bitdata",txt_vett.get("bilance_bitdata").getInt());
		// Bit di stop is the one decimal value, read with getDouble.
		tab.values.put("bilance_bitstop",txt_vett.get("bilance_bitstop").getDouble());
		tab.values.put("bilance_parity",cmb_vett.get("bilance_parity").getSelectedIndex());
		tab.values.put("bilance_flowctrl",cmb_vett.get("bilance_flowctrl").getSelectedIndex());
		
		tab.values.put("bilance_typericerec",cmb_vett.get("bilance_typericerec").getSelectedIndex());
		tab.values.put("bilance_timeoutrice",txt_vett.get("bilance_timeoutrice").getInt());
		tab.values.put("bilance_timeoutsend",txt_vett.get("bilance_timeoutsend").getInt());
		
		tab.values.put("bilance_checkpesoinst",cmb_vett.get("bilance_checkpesoinst").getSelectedIndex());
		
		tab.values.put("bilance_api_host",txt_vett.get("bilance_api_host").getText());
		tab.values.put("bilance_api_user",txt_vett.get("bilance_api_user").getText());
		tab.values.put("bilance_api_pass",String.valueOf(txp_vett.get("bilance_api_pass").getPassword()));

		tab.values.put("bilance_annotazioni",txa_vett.get("bilance_annotazioni").getText());

		tab.where.put("bilance_code",txt_vett.get("bilance_code").getText().trim());
		ret=tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	/**
	 * Routes the form toolbar's buttons: the external-program button returns focus, the list
	 * button filters the table to a chosen scale, and any other button goes to the toolbar's
	 * esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event){
			// getCompFocus is inherited; focus is put back on the component it returns.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();	
			}
			else if (event.getSource()==baseform.getToolBar().btntb_findlist) {
				// Bilance.lista opens a list titled Lista Bilance and returns the chosen row as a
				// map; an empty map means nothing was picked, and the table is left unchanged.
				HashMap<String,String> valoresel = Bilance.lista(gl.applic,"Lista Bilance",null);
				if (valoresel.size() == 0) return;
				if (!valoresel.get("bilance_code").isEmpty()) {
					// The selected code is concatenated into the filter text with any single
					// quote doubled; the "@AND" prefix is passed as is to Gest_Table.
					gest_table.DB_FILTRO =" @AND bilance_code = '"+valoresel.get("bilance_code").replace("'", "''")+"'";
					// Reruns the query in view mode, so the table shows only the chosen code.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);												
				}
			}
			else {
				// Only the save button carries the key: val_keys holds the code for btntb_salva
				// and stays null for any other button.
				ArrayList<String> val_keys=null;
				if (event.getSource()==baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("bilance_code").getText());
				}
				baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, val_keys);
			}
		}
	}
	
 	/**
 	 * Attaches the behaviour that initialize's widgets need, so it must run after initialize:
 	 * every lookup below assumes its key is already in the map and that baseform exists.
 	 */
 	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
		// Rebuilds the receive-record choices for the chosen model: index 1 loads the EUROBIL1
		// array from GlobsBase, index 3 offers two record types, and index 2 or any other index
		// offers only Standard. Every branch empties the combo first, so the previous choice in
		// bilance_typericerec is dropped on each model change.
		cmb_vett.get("bilance_bilmodel").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				if (cmb_vett.get("bilance_bilmodel").getSelectedIndex()==1) {
					//Bilance EUROBIL 
					cmb_vett.get("bilance_typericerec").removeAllItems();
					for(int x=0;x<GlobsBase.BILANCE_TYPERICEREC_EUROBIL1.length;x++) {
						cmb_vett.get("bilance_typericerec").addItem(GlobsBase.BILANCE_TYPERICEREC_EUROBIL1[x]);
					}
				}
				else if (cmb_vett.get("bilance_bilmodel").getSelectedIndex()==2) {
					cmb_vett.get("bilance_typericerec").removeAllItems();
					cmb_vett.get("bilance_typericerec").addItem("Standard");
				}
				else if (cmb_vett.get("bilance_bilmodel").getSelectedIndex()==3) {
					cmb_vett.get("bilance_typericerec").removeAllItems();
					cmb_vett.get("bilance_typericerec").addItem("Lavorazione <LAV>");
					cmb_vett.get("bilance_typericerec").addItem("Pesate <WEIGHT>");
				}
				else {
					cmb_vett.get("bilance_typericerec").removeAllItems();
					cmb_vett.get("bilance_typericerec").addItem("Standard");
				}
			}
		});
		
		// Shows the fields for the chosen connection type by toggling the panels built in
		// initialize. Index 0 shows all six connection panels, 1 only port name and speed, 2 the
		// address, port and timeouts, and 3 only the three API panels. An index outside 0 to 3
		// leaves the form unchanged.
		cmb_vett.get("bilance_conntype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				if (cmb_vett.get("bilance_conntype").getSelectedIndex()==0) {
					//Collegamento seriale
					//Nome porta
					lbl_vett.get("bilance_portname").setText("Nome porta");
					lbl_vett.get("bilance_velbauds").setText("Velocità (BAUDS)");
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_1"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_2"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_3"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_4"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_5"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_6"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_1"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_2"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_3"), false);
				}
				else if (cmb_vett.get("bilance_conntype").getSelectedIndex()==1) {
					//Nome porta
					lbl_vett.get("bilance_portname").setText("Nome porta");
					lbl_vett.get("bilance_velbauds").setText("Velocità (BAUDS)");
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_1"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_2"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_3"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_4"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_5"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_6"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_1"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_2"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_3"), false);
				}
				else if (cmb_vett.get("bilance_conntype").getSelectedIndex()==2) {
					//Collegamento Socket
					//Indirizzo ip
					lbl_vett.get("bilance_portname").setText("Indirizzo IP");
					// The speed field is reused for the socket port, so only its label changes;
					// the value still goes to bilance_velbauds.
					lbl_vett.get("bilance_velbauds").setText("Porta");
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_1"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_2"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_3"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_4"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_5"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_6"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_1"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_2"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_3"), false);
				}
				else if (cmb_vett.get("bilance_conntype").getSelectedIndex()==3) {
					//Collegamento API
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_1"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_2"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_3"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_4"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_5"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_daticonn_6"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_1"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_2"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_datiapi_3"), true);
				}
			}
		});

		//Aggiornamento libreria collegamenti seriali
		btn_vett.get("btn_aggdati").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent event) {
				//Richiesta di conferma
				Object[] opt = {"    Si    ","    No    "};
				// Asks first, with No as the default button; only an explicit Yes goes on to
				// download the serial library file from the libs folder under Globs.SERVERAGG into
				// Globs.PATH_LIBS.
				int retmsg = Globs.optbox(context,"Attenzione","Aggiornamento librerie per la gestione del collegamento seriale.\n\nContinuare l'elaborazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg!=JOptionPane.YES_OPTION) return;
				Globs.DownloadFile(context,Globs.SERVERAGG+"libs/",Globs.PATH_LIBS,Gest_Bil.LIBSERIAL_NAME,false,true,true);
			}
		});		
		//Eventi sui campi-chiave
		txt_vett.get("bilance_code").addFocusListener(focusListener);
		// Pressing Enter in the code field runs checkChiavi, which validates the code and triggers
		// the toolbar's checknew action.
		txt_vett.get("bilance_code").addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { checkChiavi(); }
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			} 
		);		
	}
 	
 	/**
 	 * Forwards each focus loss to settaText with the component that lost focus; focus gain is
 	 * ignored.
 	 */
 	class MyFocusListener implements FocusListener
 	{
 		public void focusGained(FocusEvent event) {
 		}

 		public void focusLost(FocusEvent event) {
 			settaText(event.getComponent());
 		}
 	}
 	
	/**
	 * Builds the list table and the form, then the widgets. Each data field goes into its map
	 * under its bilance column name, which settacampi and scriviDB rely on, while the labels and
	 * panels that listeners change go into lbl_vett and pnl_vett.
	 */
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headings and DB columns line up by position: column 0 is bilance_code at width
		// 150, and column 1 is bilance_descript at width 300.
		lp.LARGCOLS = new Integer[]{150,300};
		lp.NAME_COLS = new String[]{"Bilancia","Descrizione"};
		lp.DB_COLS = new String[]{"bilance_code","bilance_descript"};
		lp.QUERY_COLS = "*";
		lp.WHERE="";
		lp.JOIN="";
		lp.GROUPBY="";
		// No fixed WHERE or JOIN; rows come sorted by code, and TBListener narrows them through
		// DB_FILTRO.
		lp.ORDERBY=" ORDER BY bilance_code";
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		// The form gets a TBListener, so toolbar clicks come back to this class.
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		//Componenti chiavi primarie
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,30),null);
		new MyLabel(panel_keys1,1,15,"Codice Bilancia",null,null);
		// The only key field; settaStato enables it from stato_keys, not stato_dati.
		txt_vett.put("bilance_code",new MyTextField(panel_keys1,20,"W040",null));
		//Componenti dati
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER,JTabbedPane.TOP,false,false,false);
		//Tab1
		baseform.creapaneltabs(0,null,"Dati generali");
		MyPanel panel_descript = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,10),null);
		new MyLabel(panel_descript,1,18,"Descrizione *",SwingConstants.LEFT,null);
		txt_vett.put("bilance_descript",new MyTextField(panel_descript,60,"W256",null));
		
		MyPanel panel_numserial = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,10),null);
		new MyLabel(panel_numserial,1,18,"Numero di Serie",SwingConstants.LEFT,null);
		txt_vett.put("bilance_numserial",new MyTextField(panel_numserial,40,"W040",null));
		
		//Note
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put("bilance_annotazioni",new MyTextArea(panel_note,70,4,255,""));
		txa_vett.get("bilance_annotazioni").setControlloOrtografico(true);
		
		//TAB PARAMETRI DI CONFIG
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
		panel_tab1.add(Box.createVerticalStrut(20));
		//Verticale principale
		MyPanel panel_regcassa_vert = new MyPanel(panel_tab1,null,null);
		panel_regcassa_vert.setLayout(new BoxLayout(panel_regcassa_vert,BoxLayout.PAGE_AXIS));
		panel_regcassa_vert.setTitleJustification(2);
		//
		MyPanel panel_regcassa_orizz = new MyPanel(panel_regcassa_vert,null,null);
		panel_regcassa_orizz.setLayout(new BoxLayout(panel_regcassa_orizz,BoxLayout.LINE_AXIS));
		//
		MyPanel panel_regconfig = new MyPanel(panel_regcassa_orizz,null,"Parametri di Configurazione");
		panel_regconfig.setLayout(new BoxLayout(panel_regconfig,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_bilmodel = new MyPanel(panel_regconfig,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_bilmodel,1,15,"Modello Bilancia",SwingConstants.LEFT,null);
		cmb_vett.put("bilance_bilmodel",new MyComboBox(panel_bilmodel,20,GlobsBase.BILANCE_BILMODEL_ITEMS));
		
		MyPanel panel_typericerec = new MyPanel(panel_regconfig,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_typericerec,1,15,"Record in ricezione",SwingConstants.LEFT,null);
		// Created empty; its items are filled by the bilance_bilmodel listener in settaeventi.
		cmb_vett.put("bilance_typericerec",new MyComboBox(panel_typericerec,20,null));
		
		//Parametri eventuali collegamento seriale
		MyPanel panel_daticonn = new MyPanel(panel_regcassa_orizz,null,"Parametri collegamento");
		panel_daticonn.setLayout(new BoxLayout(panel_daticonn,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_conntype = new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_conntype,1,15,"Tipo collegamento",SwingConstants.LEFT,null);
		cmb_vett.put("bilance_conntype",new MyComboBox(panel_conntype,23,GlobsBase.BILANCE_CONNTYPE_ITEMS));
		//
		pnl_vett.put("pnl_daticonn_1",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("bilance_portname",new MyLabel(pnl_vett.get("pnl_daticonn_1"),1,15,"Nome porta",SwingConstants.LEFT,null));
		txt_vett.put("bilance_portname",new MyTextField(pnl_vett.get("pnl_daticonn_1"),20,"W020",null));
		//
		pnl_vett.put("pnl_daticonn_2",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("bilance_velbauds",new MyLabel(pnl_vett.get("pnl_daticonn_2"),1,15,"Velocità (BAUDS)",SwingConstants.LEFT,null));
		txt_vett.put("bilance_velbauds",new MyTextField(pnl_vett.get("pnl_daticonn_2"),11,"N005",null));
		//
		pnl_vett.put("pnl_daticonn_3",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pnl_daticonn_3"),1,15,"Bit di Dati",SwingConstants.LEFT,null);
		txt_vett.put("bilance_bitdata",new MyTextField(pnl_vett.get("pnl_daticonn_3"),4,"N002",null));
		new MyLabel(pnl_vett.get("pnl_daticonn_3"),1,10,"Bit di Stop",SwingConstants.RIGHT,null);
		txt_vett.put("bilance_bitstop",new MyTextField(pnl_vett.get("pnl_daticonn_3"),4,"N001.N001",null));
		//
		pnl_vett.put("pnl_daticonn_4",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pnl_daticonn_4"),1,15,"Parità",SwingConstants.LEFT,null);
		cmb_vett.put("bilance_parity",new MyComboBox(pnl_vett.get("pnl_daticonn_4"),23,GlobsBase.BILANCE_PARITY_ITEMS));
		//
		pnl_vett.put("pnl_daticonn_5",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pnl_daticonn_5"),1,15,"Controllo Flusso",SwingConstants.LEFT,null);
		cmb_vett.put("bilance_flowctrl",new MyComboBox(pnl_vett.get("pnl_daticonn_5"),23,GlobsBase.BILANCE_FLOWCTRL_ITEMS));
		//Parametri comuni
		pnl_vett.put("pnl_daticonn_6",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pnl_daticonn_6"),1,15,"Timeout Ricezione",SwingConstants.LEFT,null);
		txt_vett.put("bilance_timeoutrice",new MyTextField(pnl_vett.get("pnl_daticonn_6"),5,"N005",null));
		new MyLabel(pnl_vett.get("pnl_daticonn_6"),1,10,"Timeout Invio",SwingConstants.RIGHT,null);
		txt_vett.put("bilance_timeoutsend",new MyTextField(pnl_vett.get("pnl_daticonn_6"),4,"N005",null));
		//
		pnl_vett.put("pnl_datiapi_1",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("bilance_api_host",new MyLabel(pnl_vett.get("pnl_datiapi_1"),1,15,"Nome Host",SwingConstants.LEFT,null));
		txt_vett.put("bilance_api_host",new MyTextField(pnl_vett.get("pnl_datiapi_1"),30,"W512",null));
		//
		pnl_vett.put("pnl_datiapi_2",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("bilance_api_user",new MyLabel(pnl_vett.get("pnl_datiapi_2"),1,15,"Nome Utente",SwingConstants.LEFT,null));
		txt_vett.put("bilance_api_user",new MyTextField(pnl_vett.get("pnl_datiapi_2"),30,"W060",null));
		//
		pnl_vett.put("pnl_datiapi_3",new MyPanel(panel_daticonn,new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("bilance_api_pass",new MyLabel(pnl_vett.get("pnl_datiapi_3"),1,15,"Password",SwingConstants.LEFT,null));
		// Kept in txp_vett, so scriviDB reads it with getPassword and settacampi reloads it with
		// setText.
		txp_vett.put("bilance_api_pass",new MyPassField(pnl_vett.get("pnl_datiapi_3"),30,"Password per accesso host API"));
		
		//Abilitazioni
		MyPanel panel_abilitazioni = new MyPanel(panel_regcassa_vert,null,"Abilitazioni");
		panel_abilitazioni.setLayout(new BoxLayout(panel_abilitazioni,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_abil1 = new MyPanel(panel_abilitazioni,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_abil1,1,15,"Controllo peso instabile",SwingConstants.LEFT,null);
		cmb_vett.put("bilance_checkpesoinst",new MyComboBox(panel_abil1,35,GlobsBase.BILANCE_CHECKPESOINST_ITEMS));
		
		//Strumenti aggiuntivi
		MyPanel panel_strumagg = new MyPanel(panel_regcassa_vert,null,"Strumenti aggiuntivi");
		panel_strumagg.setLayout(new BoxLayout(panel_strumagg,BoxLayout.PAGE_AXIS));
		
		//Download librerie collegamento seriale
		pnl_vett.put("pnl_aggdati",new MyPanel(panel_strumagg,new FlowLayout(FlowLayout.CENTER,2,2),null));
		// Kept in btn_vett, so the settaStato loop first sets it from stato_dati, and settaStato
		// then turns it on again.
		btn_vett.put("btn_aggdati",new MyButton(pnl_vett.get("pnl_aggdati"),2,20,"sync.png","<HTML>Download librerie<BR>collegamento seriale</HTML>","Scarica le librerie necessarie per il collegamento seriale.",0));
		
		// The code field, the table's only key, gets the first key focus.
		baseform.setFirstKeyFocus(txt_vett.get("bilance_code"));
	}
	
	/**
	 * Runs the exit only while the toolbar's exit button is enabled: it closes the hosting dialog
	 * or removes this panel from Main.tabprog, then logs, releases the connection and finalizes
	 * the form.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// getClass()== matches JDialog itself only, so a top-level ancestor that is a subclass
			// of JDialog takes the tab branch.
			if (context.getTopLevelAncestor().getClass()==JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			}
			else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}
}
