package program.vendite;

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
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Catclifor;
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

// ############# Categorie Clienti/Fornitori #############
public class ges2410 extends Application {

	private static final long serialVersionUID = 1L;
	private String progname = "ges2410";
	private String tablename = "catclifor";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;

	// -------------------------------------------------------------------------------------------------------
	private String esempio() {
		return null;
	}
	// -------------------------------------------------------------------------------------------------------

	// -------------------------------------------------------------------------------------------------------
	// --------------------------------------------------- COSTRUTTORE
	// -------------------------------------------------------------------------------------------------------
	public ges2410(Gest_Lancio gl, String args) {

		//impostazioni di base connessione
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns early, leaving baseform null; settacampi
		// then does nothing.
		if (conn==null) {
           Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
           return;
		}
		this.gl = gl;
		// gl must be assigned before this line, because Gest_Color reads gl.applic.
		gc = new Gest_Color(gl.applic);

		// invoca e setta tutti i paramatri di questa classe
		initialize();

		// setta i colori
		gc.setComponents(this);

		//imposta l'ascoltatore ai componenti
		settaeventi();

		// apro il form in modalita' VISUALIZZA
		settacampi(Globs.MODE_VIS, true);
	}

	// aggiorna i testi dei componenti (nessuno in questo form)
	@Override
	public void settaText(Component comp) {

	}

	// settastato() controllo visibilita ed attivazione componenti in base alla
	// modalita' operative
	@Override
	public void settaStato() {
		// The key field and the catclifor_code button follow stato_keys or stay enabled; every
		// other component follows stato_dati.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("catclifor_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("catclifor_code"))
				entry.getValue().setEnabled(true);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Runs after all the enable flags are set, so gl receives the final state of every
		// component map.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,
				btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	// settacampi(int) prepara i campi per la modalita'
	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform==null)
			return;

		// When setOpenMode returns false the field values stay as they are and only the enabled
		// states are refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// With no selected row, row is null and puli forces every field to be cleared, so the
			// loops below never dereference it.
			MyHashMap row = gest_table.getModel().getRowAt(
					gest_table.getTable().getSelectedRow());
			if (row==null)
				baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	// checkChiavi prima procedura di controllo campi chiavi
	@Override
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";

		// The code is trimmed here, so a code made only of spaces counts as empty.
		if (txt_vett.get("catclifor_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("catclifor_code").requestFocusInWindow();
			return false;
		}

		// Controllo doppione su DB
		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("catclifor_code").getText());
		// Duplicate check on the key; its outcome is handled by the toolbar, and this method still
		// returns true.
		baseform.getToolBar().esegui(this, conn , baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	// checkDati prima procedura di controllo campi dati
	@Override
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";

		// Unlike the code, the description is not trimmed, so spaces alone pass this check.
		if (txt_vett.get("catclifor_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("catclifor_descript").requestFocusInWindow();
			return false;
		}

		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, "catclifor", progname);

		tab.values.put("catclifor_code",     txt_vett.get("catclifor_code").getText().trim());
		tab.values.put("catclifor_descript", txt_vett.get("catclifor_descript").getText());
		tab.values.put("catclifor_note",     txa_vett.get("catclifor_note").getText());

		// The where clause uses the same trimmed code as the stored value, so both refer to the
		// same row.
		tab.where.put("catclifor_code",     txt_vett.get("catclifor_code").getText().trim());

		// Always goes through insert with the full value map; the where key is passed along as
		// well.
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	// --------------------------------------------------------------
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// nessuna azione associata al programma esterno
			} else {

				if (event.getSource() == baseform.getToolBar().btntb_print) {
					// Printing only runs in view mode; in any other mode the button does nothing.
					if (baseform.getOpenMode() == Globs.MODE_VIS) {
						MyClassLoader.execPrg(context, "lis2410", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
					// Fa vedere le categorie clienti/fornitori con la loro descrizione
					HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, "Lista Categorie Clienti/Fornitori", null);
					// An empty map or an empty code means nothing was chosen, and the current
					// filter stays unchanged.
					if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
						// The chosen code is concatenated into the filter text, with any quote
						// doubled.
						gest_table.DB_FILTRO = " @AND catclifor_code = '" + valoresel.get("catclifor_code").replace("'", "''") + "'";
						gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}
				} else {
					ArrayList<String> val_keys = null;

					// In caso di salvataggio mi creo l'arraylist con le keys perche' andra' a controllare se il codice e'
					// gia' presente o meno nel DB
					if (event.getSource() == baseform.getToolBar().btntb_salva) {
						// Only saving passes the key list, so the toolbar can check the code for
						// duplicates; every other button passes null.
						val_keys = new ArrayList<String>();
						val_keys.add(txt_vett.get("catclifor_code").getText());
					}

					baseform.getToolBar().esegui(ges2410.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
				}
			}
		}
	}

	// settaeventi() setta ascoltatori con le relative azioni
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		txt_vett.get("catclifor_code").addFocusListener(focusListener);
		txt_vett.get("catclifor_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the code field runs the key checks right away, with the same
					// duplicate lookup as on save.
					checkChiavi();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
	}

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) { }

		@Override
		public void focusLost(FocusEvent arg0) {
			// The field named anacap_dtmac is never added in this form, so this comparison never
			// matches here.
			if (arg0.getSource() instanceof MyTextField)
				if ((MyTextField) arg0.getSource() == txt_vett.get("anacap_dtmac"))
					settaStato();
			settaText(arg0.getComponent());
		}
	}

	// initialize() inizializza componenti di base del form
	@Override
	public void initialize() {
		// compongo la struttura base della gest_table (opzioni, larg. e nome colonne)
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME  = progname;
		// The widths, headers and database columns match by position, so all three arrays must
		// keep the same length and order.
		lp.LARGCOLS  = new Integer[] { 100, 400 };
		lp.NAME_COLS = new String[]  { "Codice", "Descrizione" };
		lp.DB_COLS   = new String[]  { "catclifor_code", "catclifor_descript" };
		lp.GROUPBY   = "";
		lp.ORDERBY   = " ORDER BY catclifor_code";

		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// costruisco il form di base e gli passo il riferimento a quello della gest_table.
		// Tale riferimento sara' usato per gestire correttamente il puntatore
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// impostaz. campi relativi al codice categoria (la label + txt field)
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Categoria", 4, null);
		// Fields are registered under their column names, and settacampi, checkChiavi and scriviDB
		// look them up by those same names.
		txt_vett.put("catclifor_code", new MyTextField(panel_keys1, 12, "W010", null));

		// spaziatura tra i pannelli
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		// pannello contenitore dei campi descrittivi
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(1, 1, 0, 0), "");

		// imposta un campo di descrizione
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
		new MyLabel(panel_descript, 1, 15, "Descrizione *", null, null);
		txt_vett.put("catclifor_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get("catclifor_descript").setControlloOrtografico(true);


		// spaziatura tra i pannelli
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		// imposta un campo di annotazioni
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("catclifor_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
		txa_vett.get("catclifor_note").setControlloOrtografico(true);

		// setto il focus del cursore sulla chiave del form
		baseform.setFirstKeyFocus(txt_vett.get("catclifor_code"));
	}

	// chiude il form e rilascia la connessione al database
	@Override
	public void finalize() {
		// Closes only when the exit button is enabled; otherwise the form and its connection stay
		// open.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			
			 // A form shown as a dialog is disposed; otherwise it is removed from the main tab
			 // container.
			 if (context.getTopLevelAncestor().getClass() == JDialog.class)
	             ((JDialog) context.getTopLevelAncestor()).dispose();
			 else
				 Main.tabprog.remove(context);
			
			System.out.println("Uscita " + gl.applic);
			// Releases the connection opened in the constructor before the base form is finalized.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}// ------------------------- pianale di chiusura ges2410
