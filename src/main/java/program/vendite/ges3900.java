/*
 * Maintains driver records in the tabcond table through a Swing form. The constructor opens a
 * connection to the company database and builds a Gest_Table list plus a Gest_Form with its
 * toolbar. It then wires events and opens in view mode. settacampi copies the selected list row
 * into the txt_vett, cmb_vett, chk_vett and txa_vett maps (keyed by column name) or clears them,
 * and settaStato enables key or data fields from the baseform state flags. Toolbar clicks reach
 * TBListener, which handles print and search itself and hands every other button to the toolbar's
 * esegui. initialize must run before settaeventi and settacampi, because both read baseform and
 * the field maps.
 */
package program.vendite;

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
import program.db.aziendali.Tabcond;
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

public class ges3900 extends Application {	
	private static final long serialVersionUID = 1L;

	// VARIABILI GLOBALI
	private String progname = "ges3900";
	private String tablename = "tabcond";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	
	public Gest_Form baseform = null;
	
	/**
	 * Costruttore
	 * @param gl programma che ha richiamato questo pannello
	 */	
	public ges3900(Gest_Lancio gl, String args) {
		// The connection is held in conn for the form's whole life and is only released in
		// finalize.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns before initialize, so no form is built
		// and baseform stays null.
		if (conn == null) {Globs.mexbox(context, "Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);return;}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
	
	public void settaText(Component comp) {
	}
	
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// tabcond_code is the only key field, so it alone follows stato_keys; every other text
			// field follows stato_dati.
			if (entry.getKey().equalsIgnoreCase("tabcond_code")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		
		// Hands every component map to the launcher so it can apply its own key/data handling with
		// the OPT_NULL option.
		gl.setKeysData(
				Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett
				);
	}
	
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
				
		// When setOpenMode reports false, only the enabled states are refreshed and the field
		// contents are left untouched.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {settaStato(); return;}
		
		try { 
			// Reads the row under the table's current selection; when no row comes back, puli is
			// forced so every field is cleared instead of filled.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey())); else entry.getValue().setText("");
			// Combo boxes store the column as an integer index; on clear they fall back to index
			// 0.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); else entry.getValue().setSelectedIndex(0);
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey())); else entry.getValue().setSelected(false);
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey())); else entry.getValue().setText("");
			// settaText has an empty body here, so this call currently changes nothing.
			settaText(null);
			// Runs last so the enabled states match the values just loaded.
			settaStato();
		} catch (Exception e) {settaStato(); Globs.gest_errore(context,e,true,true);}
	}
	
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio"; 
		// Whitespace-only codes count as empty; the user gets a warning and focus returns to the
		// code field before any database check runs.
		if (txt_vett.get("tabcond_code").getText().trim().isEmpty())			{Globs.mexbox(context,"Attenzione", msg, JOptionPane.WARNING_MESSAGE);txt_vett.get("tabcond_code").requestFocusInWindow(); return false;}

		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabcond_code").getText());
		// Asks the toolbar's checknew action to test the typed code. This method returns true once
		// the code is non-empty, whatever that check decides.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio"; 
		// The surname is the only mandatory data field, matching the asterisk on its label.
		if (txt_vett.get("tabcond_cognome").getText().isEmpty())					{Globs.mexbox(context,"Descrizione", msg, JOptionPane.ERROR_MESSAGE);txt_vett.get("tabcond_cognome").requestFocusInWindow(); return false;}
		return true;
	}
	
	public Boolean scriviDB() {
		boolean ret = false;
		// Builds the row from the field maps under their column names; code, e-mail, plate and
		// matricola are trimmed, while names, phones and notes are stored as typed.
		DatabaseActions tab = new DatabaseActions(context,conn,"tabcond",progname);
		tab.values.put("tabcond_code",txt_vett.get("tabcond_code").getText().trim());
		tab.values.put("tabcond_cognome",txt_vett.get("tabcond_cognome").getText());
		tab.values.put("tabcond_nome",txt_vett.get("tabcond_nome").getText());
		tab.values.put("tabcond_telefono_1",txt_vett.get("tabcond_telefono_1").getText());
		tab.values.put("tabcond_telefono_2",txt_vett.get("tabcond_telefono_2").getText());
		tab.values.put("tabcond_email",txt_vett.get("tabcond_email").getText().trim());
		tab.values.put("tabcond_targa",txt_vett.get("tabcond_targa").getText().trim());
		tab.values.put("tabcond_diretto",chk_vett.get("tabcond_diretto").isSelected());
		tab.values.put("tabcond_matricola",txt_vett.get("tabcond_matricola").getText().trim());
		tab.values.put("tabcond_note",txa_vett.get("tabcond_note").getText());
		// The where entry repeats the trimmed code so the row is addressed by its key.
		tab.where.put("tabcond_code", txt_vett.get("tabcond_code").getText().trim());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The external-program button is recognised but has no action here.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Print only works in view mode and opens the lis3900 program as a dialog.
				if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context,"lis3900", "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means the lookup list was closed without a choice, and then the
				// current filter is kept.
				HashMap<String, String> valoresel = Tabcond.lista(conn,gl.applic,"Lista Conducenti",null);
				if (valoresel.size()!= 0 && !valoresel.get("tabcond_code").isEmpty() ) {
					// apici raddoppiati per non spezzare il filtro SQL
					gest_table.DB_FILTRO = new StringBuilder()
				.append(" @AND tabcond_code = '")
				.append(valoresel.get("tabcond_code").replace("'", "''"))
				.append("'").toString();
					// Reloads the list in view mode with only the chosen code, e.g. a code O'B
					// becomes the filter value O''B.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Only save receives a key list, holding the typed code; every other button gets
				// null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabcond_code").getText());
				}
				// Passes the outer instance so the toolbar acts on this form and its table.
				baseform.getToolBar().esegui(ges3900.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}
	
	// SET EVENTI
	public void settaeventi() {
		// Cattura uscita dal campo
		baseform.setDatiFocus(focusListener);
		// The code field gets the focus listener directly as well as through setDatiFocus.
		txt_vett.get("tabcond_code").addFocusListener(focusListener);
		// Qui si aggiungono i Key Event per i campi agganciati a KL
		txt_vett.get("tabcond_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the mandatory and checknew checks without
				// waiting for a toolbar action.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});
	}
	
	// CLASSI PRIVATE
	class MyFocusListener implements FocusListener { 
		public void focusGained(FocusEvent event) {
		} 
		public void focusLost(FocusEvent event) {
			// Passes the field that lost focus to settaText, which is empty here, so leaving a
			// field has no visible effect yet.
			settaText(event.getComponent());
		} 
	}

	// DEFINIZIONE COMPONENTI FORM
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headings and DB_COLS match index by index, seven each; changing one array needs
		// the same change in the other two.
		lp.LARGCOLS = new Integer[]{100,300,300,100,100,300,100};
        lp.NAME_COLS = new String[]{"Codice ","Cognome","Nome","Telefono 1","Telefono 2","E-Mail","Targa"};
        lp.DB_COLS = new String[] {"tabcond_code","tabcond_cognome","tabcond_nome", "tabcond_telefono_1", "tabcond_telefono_2", "tabcond_email", "tabcond_targa"};
        lp.QUERY_COLS = "*";
        lp.GROUPBY = "";
        // Orders the list by code, so the list is ordered by code.
        lp.ORDERBY = " ORDER BY tabcond_code";
        // The table is created first because Gest_Form receives it along with TBListener.
        gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		// CODICE CONDUCENTE ----------------------------------------------------------------
		// Pannello Keys
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,15),null);
			new MyLabel(panel_keys1,1,15,"Codice Conducente", Integer.valueOf(4), null);
			// Each map key equals its column name, which lets settacampi and scriviDB fetch values
			// by column.
			txt_vett.put("tabcond_code", new MyTextField(panel_keys1, 15, "W010", null));
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		// DATI ANAGRAFICI ------------------------------------------------------------------
		// Pannello Dati Anagrafici
		MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo,null,"Dati Anagrafici");
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf,BoxLayout.PAGE_AXIS));
			// Pannello Cognome
			MyPanel panel_cognome =  new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_cognome, 1,15,"Cognome *",null, null);
				txt_vett.put("tabcond_cognome", new MyTextField(panel_cognome, 40, "W060", null));
			// Pannello Nome
			MyPanel panel_nome =  new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_nome, 1,15,"Nome",null,null);
				txt_vett.put("tabcond_nome", new MyTextField(panel_nome, 40, "W060", null));
		
		// DATI CONTATTO --------------------------------------------------------------------
		// Pannello Dati Contatto
		MyPanel panel_contatti = new MyPanel(baseform.panel_corpo,null,"Contatti");
		panel_contatti.setLayout(new BoxLayout(panel_contatti,BoxLayout.PAGE_AXIS));
			// Pannello Telefoni
			MyPanel panel_telefoni = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_telefoni, 1,15,"Telefoni",null, null);
				txt_vett.put("tabcond_telefono_1", new MyTextField(panel_telefoni, 19, "W020", null));
				txt_vett.put("tabcond_telefono_2", new MyTextField(panel_telefoni, 19, "W020", null));
			// Pannello E-mail
			MyPanel panel_email = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_email, 1,15,"E-mail",null, null);
				txt_vett.put("tabcond_email", new MyTextField(panel_email, 40, "W060", null));
		
		// ALTRI DATI -----------------------------------------------------------------------
		// Pannello Altri Dati
		MyPanel panel_altro = new MyPanel(baseform.panel_corpo,null,"Altri Dati");
		panel_altro.setLayout(new BoxLayout(panel_altro,BoxLayout.PAGE_AXIS));
			// Pannello Targa
			MyPanel panel_targa = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_targa,1,15,"Targa Veicolo", Integer.valueOf(2), null);
				txt_vett.put("tabcond_targa", new MyTextField(panel_targa, 15, "W030", null));
			// Pannello Matricola Diretto
			MyPanel panel_matricola_dir = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT,5,5),null);
			panel_matricola_dir.setLayout(new BoxLayout(panel_matricola_dir,BoxLayout.PAGE_AXIS));
				// Matricola
				MyPanel panel_matricola = new MyPanel(panel_matricola_dir, new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_matricola, 1,15,"Numero Matricola",null, null);
					// 40/2-5 gives a width of 15 columns for the matricola field.
					txt_vett.put("tabcond_matricola", new MyTextField(panel_matricola, 40/2-5, "W020", null));
					panel_matricola.add(Box.createRigidArea(new Dimension(50,0)));
				// Casella di controllo rapporto diretto
				chk_vett.put("tabcond_diretto", new MyCheckBox(panel_matricola,1,0,"Rapporto di Lavoro Diretto",false));
					
			
		// NOTE -----------------------------------------------------------------------------
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
			// The notes go into txa_vett under tabcond_note, where settacampi and scriviDB read
			// them.
			txa_vett.put("tabcond_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
			// Turns on spell checking for the free-text notes.
			txa_vett.get("tabcond_note").setControlloOrtografico(true);
		// Sets tabcond_code as the first key field so focus starts on the code.
		baseform.setFirstKeyFocus(txt_vett.get("tabcond_code")); // imposto focus su primo campo chiave

	}

	public void finalize() {
		// Cleanup only runs while the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The class is compared exactly, so only a plain JDialog is disposed; any other
			// container is treated as a tab and removed from Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) ((JDialog) context.getTopLevelAncestor()).dispose(); else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// Releases the connection opened in the constructor before the form itself is
			// finalized.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) baseform.finalize();
		}
	}

}
