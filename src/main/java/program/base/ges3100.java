package program.base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.effetti.Gest_Eff;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Maintenance form for payment terms (table tabpag): header fields plus a list of up to 12
 * installments stored as numbered column triples tabpag_codedoc_N, tabpag_gioscad_N and
 * tabpag_percrata_N, with N from 1 to 12.
 */
public class ges3100 extends Application {
	
	private static final long serialVersionUID = 1L;
	private String progname = "ges3100";
	private String tablename = "tabpag";		// Tabella di riferimento del programma
	public Connection conn = null;
	public Gest_Form baseform = null;
		
	private MyFocusListener focusListener = new MyFocusListener();

	private MyTableInput 			table_effetti = null;
	public MyTableEffettModel 		table_effetti_model = null;
	private MyButton         		btn_effetti_lis = null;
	private MyButton         		btn_effetti_add = null;
	private MyButton         		btn_effetti_del = null;
	private MyTextField				txt_simulscad = null;
	private MyButton 				btn_simulscad = null;
	private MyTextField 			cell_typepag = null;
	private MyTextField 			cell_gioscad = null;
	private MyTextField 			cell_percrata = null;
	
	/**
	 * Costruttore Classe
	 */
	public ges3100(Gest_Lancio gl, String args) {
		// connetto il database
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		
		// Controllo di essere connesso al database
		if (conn == null ) {
			// When the connection fails the constructor returns before initialize(), so baseform
			// and every component stay null and the form is never built.
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
	
		this.gl = gl;									// Alla classe Application va passato il Gest_Lanciatore della form
		gc = new Gest_Color(gl.applic);				// Alla classe Application va passato il gestore colori (Gest_Color)
		
		// initialize() must run before setComponents, the date preset and settaeventi, because all
		// of them use components that it creates.
		initialize();

		gc.setComponents(this);
		
		// preimposto il campo di decorrenza pagamenti con la data di sistema 
		txt_simulscad.setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
		
		settaeventi();									// Setta gli eventi dei componenti
		settacampi(Globs.MODE_VIS, true);
	}
	
	@Override
	public void settaText(Component comp) {
			// A null component refreshes both code descriptions; otherwise a description is looked
			// up again only when its own field lost focus with changed text, which avoids a query
			// on every focus change.
			if (comp == null || (comp.equals((Component)txt_vett.get("tabpag_pagiva"))
				&& txt_vett.get("tabpag_pagiva").isTextChanged() == true)) {
				Tabpag.findrecord_obj(conn, txt_vett.get("tabpag_pagiva"), lbl_vett.get("tabpag_pagiva"), null);
			}
			if (comp == null || (comp.equals((Component)txt_vett.get("tabpag_pagalter"))
			&& txt_vett.get("tabpag_pagalter").isTextChanged() == true)) {
				Tabpag.findrecord_obj(conn, txt_vett.get("tabpag_pagalter"), lbl_vett.get("tabpag_pagalter"), null);
			}
		return;
	}
	
	/**
	 * Metodo che setta gli stati di abilitazione dei componenti della form sulla base della gestione di aggiornamento.
	 */
	@Override
	public void settaStato() {
		// setto lo stato dei componenti sulla base dei diritti dell'utente e della modalità di apertura del programma
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Only the key field follows stato_keys, so the code can be typed when searching or
			// inserting and stays locked while the other data is being edited.
			if (entry.getKey().equalsIgnoreCase("tabpag_code"))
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
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// The installment buttons are not in btn_vett, so the loop above does not reach them and
		// they are enabled here.
		btn_effetti_lis.setEnabled(baseform.stato_dati);
		btn_effetti_del.setEnabled(baseform.stato_dati);
		btn_effetti_add.setEnabled(baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}
	
	/**
	 * Metodo che setta, valorizza e ridimensiona i campi del form di inserimento
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		// These defaults are overwritten for every installment inside the loading loop below.
		Integer gioscad = 0;
		Double percrata = Globs.DEF_DOUBLE;
		String codedoc = "";
		
		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);		// Setta lo stato dei campi sulla base della modalità operativa
		// Se ret è FALSE
		if (ret == false) {
			// esco
			settaStato();
			return;
		}
		try {
			// With no selected row the model returns null, and puli forces every field to be
			// cleared instead of being read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow() );
			if (row == null)
				baseform.puli = true;

			// Ciclo l'hashtable 'vett' e setto i campi coi valori presi dalla query
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored integer is used directly as the combo index, so the saved values have
				// to match the order of the combo items.
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			//resetto il modello della tabella delle rate
			table_effetti_model.delAllRow();

			// se ci sono dati da caricare
			if (baseform.puli == false) {
				// setto la tabella delle rate
				for (int count = 0; count < 12; count++) {
					// reset vettore rate
					codedoc = "";
					gioscad = 0;
					percrata = Globs.DEF_DOUBLE;
					// prendo i valori della rata corrente
					codedoc = row.getString("tabpag_codedoc_" + (count + 1));
					gioscad = row.getInt("tabpag_gioscad_" + (count + 1));
					percrata = row.getDouble("tabpag_percrata_" + (count + 1));
					// se non esiste la rata (codice doc a '')
					if (codedoc.isEmpty()) {
						break;
					}
					// aggiungo una rata al modello della tabella delle rate
					table_effetti_model.addRow(null, codedoc, gioscad, percrata);
				}
				// simulo le date di scadenza delle rate
				btn_simulscad.doClick();
			}

			// Null asks settaText to refresh both descriptions at once.
			settaText(null);					// aggiorno le descrizioni dei codici
			
			settaStato();						// setta lo stato dei componenti

		} catch (Exception e) {
			// Even after a loading error the enabled state is applied again, so the form never
			// stays in a half-set state.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	@Override
	public Boolean checkChiavi() {
		// Only leading and trailing blanks are ignored when checking for an empty code.
		if (txt_vett.get("tabpag_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione",	"Il Codice Pagamento non può essere vuoto",	JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabpag_code").requestFocusInWindow();
			return false;
		}
		
		// controllo che non ci sia un altro pagamento con lo stesso codice
		ArrayList<String> val_keys = new ArrayList<String>();				// Vettore dei valori delle chiavi (String)
		val_keys.add(txt_vett.get("tabpag_code").getText());
		// The duplicate code check is handed to the toolbar, which runs it through the checknew
		// button logic.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		
		return true;
	}
	
	/**
	 * Validates the installments and, as a side effect, rewrites the last row's percentage to
	 * whatever is left of 100. Returns false and selects the faulty cell at the first invalid row.
	 */
	public boolean check_table_effetti() {
		
		// fermo la cella dell'editor
		if (table_effetti.isEditing() && table_effetti.getCellEditor() != null) // se è attiva una cella editor...
			table_effetti.getCellEditor().stopCellEditing();						// ...fermo il componente
		
		// controllo che le righe abbiano un valore in tutti i campi
		Double percrata_saldo = (double) 100;
		
		for (int x = 0; x < table_effetti.getRowCount(); x++) {
			String codedoc = (String) table_effetti_model.getValueAt(x, table_effetti_model.getColIndex("effetti_codedoc"));
			Integer gioscad = (Integer) table_effetti_model.getValueAt(x, table_effetti_model.getColIndex("effetti_gioscad"));
			Double percrata = (Double) table_effetti_model.getValueAt(x, table_effetti_model.getColIndex("effetti_percrata"));
			
			boolean check_codedoc = true;
			// A code is valid only if it exists in tabdoc and its tabdoc_typedoc is 50 or more; an
			// empty or null code is always rejected.
			if (codedoc != null && !codedoc.isEmpty()) {
				// controllo che il documento esista
				ResultSet tabdoc = Tabdoc.findrecord(conn, codedoc);
				if (tabdoc != null) {
					try {
						// controllo che il documento sia un tipo di pagamento (cioè maggiore o uguale a 50)
						int tabdoc_type = tabdoc.getInt("tabdoc_typedoc");
						if (tabdoc_type < 50) {
							check_codedoc = false;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else {
					check_codedoc = false;
				}								 
			}
			else {
				check_codedoc = false;
			}
			if (check_codedoc == false) {
				Globs.mexbox(context, "Attenzione", "Inserire un codice documento di pagamento valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(table_effetti);
				// focus sulla cella del codice documento
				table_effetti.setRowSelectionInterval(x, x);
				table_effetti.setColumnSelectionInterval(table_effetti_model.getColIndex("effetti_codedoc"), table_effetti_model.getColIndex("effetti_codedoc"));
								
				return false;
			}
			// A missing or default percentage is allowed only on the last row, which receives the
			// remainder.
			if (percrata == null || percrata.equals(Globs.DEF_DOUBLE) == true) {
				if (x != table_effetti.getRowCount() - 1) {
					Globs.mexbox(context, "Attenzione", "Inserire una percentuale valida!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(table_effetti);
					// focus sulla cella della percentuale
					table_effetti.setRowSelectionInterval(x, x);
					table_effetti.setColumnSelectionInterval(table_effetti_model.getColIndex("effetti_percrata"), table_effetti_model.getColIndex("effetti_percrata"));
	
					return false;
				}
				else {
					// The remainder is rounded to 2 decimals. For example, rows at 33.33 and 33.33
					// leave 33.34 for the third row.
					table_effetti_model.setValueAt(Globs.DoubleRound(percrata_saldo, 2), table_effetti.getRowCount() - 1, table_effetti_model.getColIndex("effetti_percrata"));
				}
			}
			else if (x == table_effetti.getRowCount() - 1) {
				table_effetti_model.setValueAt(Globs.DoubleRound(percrata_saldo, 2), table_effetti.getRowCount() - 1, table_effetti_model.getColIndex("effetti_percrata"));
			}
			else {
				percrata_saldo -= percrata;
				if (Globs.DoubleRound(percrata_saldo, 2) < 0) {
					Globs.mexbox(context, "Attenzione", "La somma delle percentuali delle rate supera 100!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(table_effetti);
					// focus sulla cella della percentuale
					table_effetti.setRowSelectionInterval(x, x);
					table_effetti.setColumnSelectionInterval(table_effetti_model.getColIndex("effetti_percrata"), table_effetti_model.getColIndex("effetti_percrata"));

					return false;
				}
			}
		}

		return true;
	}

	@Override
	public Boolean checkDati() {
		// Values above 32 are rejected; the legend in the form gives the meaning of 0, 1-30, 31
		// and 32.
		if (txt_vett.get("tabpag_scadfiss").getInt().compareTo(32) > 0) {
			Globs.mexbox(context, "Attenzione", "Giorno di Scadenza Fissa Errato", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("tabpag_scadfiss"));
			return false;
		}
		// Extra days after the due date are accepted only when the fixed day is 0 or 31; any other
		// fixed day rejects a non-default value.
		if ((txt_vett.get("tabpag_gioaddscad").getInt().equals(Globs.DEF_INT) == false) &&
			(txt_vett.get("tabpag_scadfiss").getInt().equals(0) == false) &&
			(txt_vett.get("tabpag_scadfiss").getInt().equals(31) == false)) {
			Globs.mexbox(context, "Attenzione", "I giorni da aggiungere alla data di scadenza sono validi solo per il giorno di scadenza impostato a data fattura o a fine mese!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("tabpag_gioaddscad"));
			return false;
		}
		
		// This also runs the installment checks, so saving changes the last installment's
		// percentage.
		if (check_table_effetti() == false)
			return false;
		
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		
		// Inserisco nella tabella i valori degli elementi visibili
		tab.values.put("tabpag_code", txt_vett.get("tabpag_code").getText().trim());
		tab.values.put("tabpag_descript", txt_vett.get("tabpag_descript").getText());
		tab.values.put("tabpag_scadfiss", txt_vett.get("tabpag_scadfiss").getInt());
		tab.values.put("tabpag_gioaddscad", txt_vett.get("tabpag_gioaddscad").getInt());
		tab.values.put("tabpag_scocass", txt_vett.get("tabpag_scocass").getDouble());
		tab.values.put("tabpag_pagiva", txt_vett.get("tabpag_pagiva").getText().trim());
		tab.values.put("tabpag_spefisse", txt_vett.get("tabpag_spefisse").getDouble());
		tab.values.put("tabpag_impormin", txt_vett.get("tabpag_impormin").getDouble());
		tab.values.put("tabpag_pagalter", txt_vett.get("tabpag_pagalter").getText().trim());
		tab.values.put("tabpag_contrass", chk_vett.get("tabpag_contrass").isSelected());

		// All 12 slots are always written. For slots after the last row, the model's getValueAt
		// returns "", 0 and the default double, which clears any installments left over from
		// earlier data.
		for (int count = 0; count < 12; count++) {
			tab.values.put("tabpag_codedoc_" + (count + 1), ((String)table_effetti_model.getValueAt(count, table_effetti_model.getColIndex("effetti_codedoc"))).trim());
			tab.values.put("tabpag_gioscad_" + (count + 1), (Integer)table_effetti_model.getValueAt(count, table_effetti_model.getColIndex("effetti_gioscad")));
			tab.values.put("tabpag_percrata_" + (count + 1), (Double)table_effetti_model.getValueAt(count, table_effetti_model.getColIndex("effetti_percrata")));
		}
		// inserisco il valore delle chiavi
		tab.where.put("tabpag_code", txt_vett.get("tabpag_code").getText().trim());
		// eseguo l'azione
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}
	
	/** Classe ToolBar Listener - Cattura gli eventi della ToolBar del programma */
	private class TBListener implements ActionListener {
		/**
		 * Routes toolbar buttons; external program, print and list search are handled here and
		 * every other button goes to the common toolbar handler.
		 */
		public void actionPerformed(ActionEvent event) {
			
			// "fermo" eventuali celle dell'editor della tabella
			if (table_effetti.isEditing() && table_effetti.getCellEditor() != null) // se è attiva una cella editor...
				table_effetti.getCellEditor().stopCellEditing();						// ...fermo il componente
						
			if (event.getSource() == baseform.getToolBar().btntb_progext)
			{
				int row = table_effetti.getSelectedRow();
				int col = table_effetti.getSelectedColumn();
				
				// se siamo nel campo codice pagamento parte IVA
				if (getCompFocus() == txt_vett.get("tabpag_pagiva")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("tabpag_pagalter")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				}
				// se siamo in tabella effetti
				else if ((getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_effetti &&
						table_effetti_model.getColName(col).equals("effetti_codedoc")) ||
						getCompFocus() == cell_typepag) {
					// Apre il documento di pagamento della riga selezionata
					String typepag = null;
					if (row != -1)
						typepag = (String) table_effetti_model.getValueAt(row, table_effetti_model.getColIndex("effetti_codedoc")); 
					// Without a selected row, or with an empty code, there is nothing to open.
					if (Globs.checkNullEmpty(typepag)) return;						// se campi chiave a null, return
					MyClassLoader.execPrg(context, "ges2260", Gest_Lancio.PAR_TMPKEYS + "=" + "tabdoc_code" + "=" + typepag, Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print)
			{
				// Printing is available only in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis3100", "", Gest_Lancio.VISMODE_DLG);
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist)
			{	
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					// reimposto il filtro in base alla chiave selezionata nella lista
					gest_table.DB_FILTRO = " @AND tabpag_code = '" + valoresel.get("tabpag_code").replace("'", "''") + "'";
					// rifaccio la query di tabella e eseguo in modalità visualizzazione
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			// altrimenti...
			else  {
				// richiamo il gestore di toolbar...
				ArrayList<String> val_keys = null;
				// Only save gets the key values, which the toolbar handler needs to find the
				// record to write.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabpag_code").getText());
				}
				baseform.getToolBar().esegui(ges3100.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}
	
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		btn_vett.get("tabpag_pagiva").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The field gets focus first, so after the list closes the focus listener sees the
				// new value.
				txt_vett.get("tabpag_pagiva").requestFocusInWindow();		// Mette il focus sul campo codice
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni Pagamento", null);
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("tabpag_pagiva").setText(valoresel.get("tabpag_code"));
					lbl_vett.get("tabpag_pagiva").setText(valoresel.get("tabpag_descript"));
				}
			}	
		});
		
		btn_vett.get("tabpag_pagalter").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabpag_pagalter").requestFocusInWindow();		// Mette il focus sul campo codice
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni Pagamento", null);
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("tabpag_pagalter").setText(valoresel.get("tabpag_code"));
					lbl_vett.get("tabpag_pagalter").setText(valoresel.get("tabpag_descript"));
				}
			}	
		});

		table_effetti.addKeyListener(new KeyListener() {
			@Override	public void keyReleased(KeyEvent e) {	}
			@Override	public void keyTyped(KeyEvent e) {	}
			@Override
			public void keyPressed(KeyEvent e) 
			{
				
				int row = table_effetti.getSelectedRow(), col = table_effetti.getSelectedColumn();
			
				// With no selected row every key is swallowed, so F2 and F7 have nothing to act
				// on.
				if (row == -1)							// se non ho righe da listare...
				{
					e.consume();					// ... consumo l'evento
					return;
				}
				// altrimenti se è stato premuto f2
				if ( e.getKeyCode() == KeyEvent.VK_F2) {
					// consumo l'evento
					e.consume();
					// clicco direttamente il pulsante di lista
					btn_effetti_lis.doClick();
				}
				// altrimenti se è stato premuto f7
				else if ( e.getKeyCode() == KeyEvent.VK_F7) {
					// consumo l'evento
					e.consume();
					// clicco direttamente il pulsante del programma esterno
					baseform.getToolBar().btntb_progext.doClick();
					// e esco
					return;
				}
			}
		});
		
		btn_effetti_lis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				int selrow = table_effetti.getSelectedRow();
				int selcol = table_effetti.getSelectedColumn();
				
				// se ho il text_field del codice aperto o sono sulla colonna del codice
				if (getCompFocus() == cell_typepag || (getCompFocus().getClass() == MyTableInput.class && table_effetti_model.getColName(selcol).equals("effetti_codedoc"))) {
					
					// se il focus è sulla tabella, apro l'editor sulla cella selezionata
					if (getCompFocus().getClass() == MyTableInput.class)
						table_effetti.editCellAt(selrow, selcol);
					
					ListParams lp = new ListParams("tabdoc");
					lp.LISTNAME ="";
					// Where per mostrare solo i documenti di pagamento
					lp.WHERE = " @AND tabdoc_typedoc >= 50";
					lp.LARGCOLS = new Integer[]{90, 300, 170};
					lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
					lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
					lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
					HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti di Pagamento", lp);
					if (valoresel.size() != 0) {
						cell_typepag.setText(valoresel.get("tabdoc_code"));
						
						// fermo la cella dell'editor
						if (table_effetti.isEditing() && table_effetti.getCellEditor() != null) // se è attiva una cella editor...
							table_effetti.getCellEditor().stopCellEditing();						// ...fermo il componente
						
						// When the choice came from the cell editor, the selection moves to the
						// next column, if there is one, to continue entry.
						if (getCompFocus().getClass() != MyTableInput.class && table_effetti.getRowCount() > 0) {
							table_effetti.setRowSelectionInterval(selrow, selrow);
							if (selcol + 1 < table_effetti.getColumnCount())
								table_effetti.setColumnSelectionInterval(selcol + 1, selcol + 1);
						}
					}
					// se c'era l'editor aperto, lo annullo
					else if (table_effetti.getCellEditor() != null)
						table_effetti.getCellEditor().cancelCellEditing();
				}
				// rimetto il focus sulla componente che era attiva
				baseform.setFocus(getCompFocus());
			}
		});
		
		btn_effetti_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				int selrow = table_effetti.getSelectedRow();
				// se c'è una riga selezionata...
				if (selrow != -1) {
					// la elimino
					table_effetti_model.delRow(selrow);
					// se ci sono ancora righe nella tabella...
					if (table_effetti.getRowCount() > 0) {
						// se ero in cima, mi posiziono al punto di partenza
						if (selrow - 1 <= 0)
							table_effetti.setRowSelectionInterval(0, 0);
						else // altrimenti mi posiziono alla riga precedente
							table_effetti.setRowSelectionInterval(selrow - 1, selrow - 1);
					}
				}
				// rimetto il focus sulla tabella
				baseform.setFocus(table_effetti);
			}
		});

		btn_effetti_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// controllo le celle precedenti
				if (check_table_effetti() == false)
					return;
				
				// Null values become the defaults in addRow; if 12 rows already exist, addRow
				// shows a message and adds nothing.
				table_effetti_model.addRow(null, null, null, null);
				// sposto il focus sulla tabella
				baseform.setFocus(table_effetti);
				// focus all'inizio della nuova riga
				table_effetti.setRowSelectionInterval(table_effetti.getRowCount() - 1, table_effetti.getRowCount() - 1);
				// The new row opens straight into editing of its document code, so the user can
				// type it right away.
				table_effetti.editCellAt(table_effetti.getSelectedRow(), table_effetti_model.getColIndex("effetti_codedoc").intValue());
				cell_typepag.requestFocusInWindow();
			}
		});
				
		btn_simulscad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// se la data di decorrenza è vuota, avviso ed esco
				if (txt_simulscad.getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Impostare una data di decorrenza per simulare le scadenze delle rate del pagamento!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_simulscad);
					return;
				}
				
				// controllo che tutti i dati siano corretti
				if (baseform.getOpenMode() == Globs.MODE_MOD && checkDati() == false)
					return;

				for (int index = 0; index < table_effetti.getRowCount(); index++) {
					// calcola le date di scadenza dei pagamenti in base alle rate impostate
					int gioscad = (Integer) table_effetti_model.getValueAt(index, table_effetti_model.getColIndex("effetti_gioscad"));
					// The due date depends on the start date, the row's days to due date and the
					// header's fixed day and extra days.
					String datascad = Gest_Eff.calcola_dtscaden(txt_simulscad.getDateDB(), gioscad, txt_vett.get("tabpag_scadfiss").getInt(), txt_vett.get("tabpag_gioaddscad").getInt(),
							true, Globs.DATE_VIS);
					// An empty or null result leaves the previous simulated date in place.
					if (Globs.checkNullEmptyDate(datascad) == false)
						table_effetti_model.setValueAt(datascad, index, table_effetti_model.getColIndex("effetti_dtscaden"));
				}
			}
		});
		
		txt_vett.get("tabpag_code").addFocusListener(focusListener);
		
		txt_vett.get("tabpag_code").addKeyListener( new KeyAdapter() {
			@Override	public void keyReleased(KeyEvent e) {	}
			@Override	public void keyTyped(KeyEvent e) {	}
			@Override
			public void keyPressed(KeyEvent e) 
			{
				// controllo che il campo chiave sia corretto
				if ( e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
		});
		
		
		// Aggiungo eventi standard ai componenti
		Globs.gest_event(txt_vett.get("tabpag_pagiva"), btn_vett.get("tabpag_pagiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabpag_pagalter"), btn_vett.get("tabpag_pagalter"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_typepag, btn_effetti_lis, baseform.getToolBar().btntb_progext);
	}

	/** Classe Focus Listener - Cattura gli eventi legati alla perdita del focus dai campi della form al fine di aggiornare le descrizioni dei codici */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {}
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}
	
	/**
	 * Table model for the installments. Each row is a map keyed by DATA_COLS names, and the list
	 * never holds more than 12 rows.
	 */
	class MyTableEffettModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;
		private ArrayList<HashMap<String, Object>> vett_effetti = null;
		
		public MyTableEffettModel(MyTableInput table) {
			vett_effetti = new ArrayList<HashMap<String, Object>>();
			TABLE = table;			
			if (TABLE != null)
				TABLE.setModel(this);		

		}
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				// Widths come from LARGCOLS in column order, so that array needs at least one
				// entry per column.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett_effetti == null ? 0 : vett_effetti.size();
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// This goes through findColumn, which matches the display names from getColumnName,
			// and not the DATA_COLS keys.
			columnIndex = table_effetti_model.findColumn(columnName);
			
			return columnIndex;
		}
		
		// Ricevo la stringa corrispondente al DATA_COL e ritorno invece l'indice del Data Col
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			
			return columnIndex;
		}

		// Ricevo un intero e ritorno il nome del DATA_COL 
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett_effetti == null) return Object.class;
			// The class is taken from the first row's value, so an empty table or a null value
			// reports Object.
			if (vett_effetti.size() > 0 && vett_effetti.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				if (vett_effetti.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett_effetti.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			else
				return Object.class;
		}
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			
			// se l'oggetto non esiste
			if (rowIndex >= vett_effetti.size()) {
				if (columnIndex == getColIndex("effetti_codedoc"))
					return "";
				else if (columnIndex == getColIndex("effetti_gioscad"))
					return 0;
				else if (columnIndex == getColIndex("effetti_percrata"))
					return Globs.DEF_DOUBLE;
			}
			if (vett_effetti.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]) == true) {
				Object value = vett_effetti.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				// Integer, Double and String values are returned as they are, and a null value
				// gives null.
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					else if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					}
					else if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}					

			return ret;
		}
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes to rows that do not exist are ignored, but the change event is still fired.
			if (rowIndex < vett_effetti.size())
				vett_effetti.get(rowIndex).put(table_effetti_model.getColName(columnIndex), aValue);
			
			super.fireTableDataChanged();
			
			// After every change the selection goes back to the first cell.
			if (TABLE.getRowCount() > 0) {
				TABLE.setRowSelectionInterval(0,0);
				TABLE.setColumnSelectionInterval(0, 0);
			}
		}
		
		// aggiunge una riga in coda o aggiorna la riga numrow
		public void addRow(Integer numrow, String codedoc, Integer gioscad, Double percrata) {
			
			// se sono già al massimo delle rate di un pagamento...
			if (vett_effetti.size() > 11) {
				Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di rate!", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			HashMap<String, Object> row_effetti = new HashMap<String,Object>();
			
			if (codedoc == null)
				codedoc = new String("");
			if (gioscad == null)
				gioscad = new Integer(0);
			if (percrata == null)
				percrata = new Double(Globs.DEF_DOUBLE);

			// Installment numbers are 1-based: a row added at the end gets the new size, and a
			// replaced row gets numrow + 1.
			if (numrow == null)									// Se numrow è nullo, aggiungo una riga in coda alla tabella
				row_effetti.put("effetti_numrata", vett_effetti.size() + 1);
					else														// Altrimenti seto i dati sulla riga numrow
						row_effetti.put("effetti_numrata", numrow + 1);

			row_effetti.put("effetti_codedoc", codedoc);
			row_effetti.put("effetti_gioscad", gioscad);
			row_effetti.put("effetti_percrata", percrata);

			if (numrow == null)								// Se numrow è null, aggiungo in coda.
				vett_effetti.add(row_effetti);
					else														// Altrimenti, seto i dati
						vett_effetti.set(numrow, row_effetti);
			
			if (numrow == null)	// Se numrow null
				super.fireTableRowsInserted(0, vett_effetti.size());
			else								// Altrimenti
				super.fireTableRowsUpdated(numrow, numrow);
		}

		/**
		 * Elimina la riga richiesta dalla tabella
		 * @param rowIndex - Indice della riga da eliminare
		 */
		public void delRow(int rowIndex) {
			// se l'oggetto esiste...
			if (rowIndex < vett_effetti.size()) {
				// lo rimuovo
				vett_effetti.remove(rowIndex);
			}
			// Numbers in effetti_numrata are not recalculated after a removal.
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Elimina tutte le righe dalla tabella
		 */
		public void delAllRow() {
			// A new list replaces the old one, so nothing keeps a reference to the old rows.
			vett_effetti = new ArrayList<HashMap<String, Object>>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// se non esiste l'oggetto, return false
			if (rowIndex < 0 || vett_effetti == null) return false;
		
			// se i dati non sono modificabili, return false
			if (baseform.stato_dati == false)
				return false;
		
			// Only columns with a cell editor installed in initialize (document code, days,
			// percentage) can be edited; the installment number and simulated date are read-only.
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			
			return true;
		}
	
	}	

	/** 
	 * Metodo che inizialmente setta i dati della lista Query ed effettua le 
	 * relative modifiche a seconda delle necessità.
	 */
	@Override
	public void initialize()
	{
		// Carico i dati della tabella nella lista Query
		ListParams lp = new ListParams(tablename);		// Parametri avanzati passati alla query. Al contruttore passare nome tabella, variabile globale che c'è già.
		lp.PRG_NAME = progname;							// Aggiorna il nome del programma a cui la tabella deve fare capo
		lp.LARGCOLS = new Integer [] {100, 400};		// Larghezza colonne tabella
		lp.NAME_COLS = new String [] {"Codice", "Descrizione"};
		lp.DB_COLS = new String [] {"tabpag_code", "tabpag_descript"};
		lp.QUERY_COLS = "*";       						// Elenco colonne query
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabpag_code";
		
		// Lista Query
		gest_table = new Gest_Table(context, conn, gl, lp, true);
				
		// The toolbar listener is attached here, so TBListener receives every toolbar action of
		// this form.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);	// Richiama il costruttore della classe base	
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
			new MyLabel(panel_keys1, 1, 15, "Codice Pagamento", new Integer(4), null);
			txt_vett.put("tabpag_code", new MyTextField(panel_keys1, 6, "W010", null)); 
			
		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		// Dati pagamento
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Dati Pagamento");
			panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
			MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_descript, 1, 25, "Descrizione"  , null, null);
				txt_vett.put("tabpag_descript", new MyTextField(panel_descript, 50, "W080", null));
				txt_vett.get("tabpag_descript").setControlloOrtografico(true);
			MyPanel panel_scadfiss = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_scadfiss, 1, 25, "Giorno di Scadenza Fissa", null, null);
				// The N002 format allows two digits, and checkDati limits the value to at most 32.
				txt_vett.put("tabpag_scadfiss", new MyTextField(panel_scadfiss, 3, "N002", null));
				panel_scadfiss.add(Box.createRigidArea(new Dimension(20, 0)));
				new MyLabel(panel_scadfiss, 1, 0, "<html> 0 = Data Fattura,   1/30 = Giorno Fisso del Mese,  <br>    31 = Fine Mese, 32 = Fine Mese o alla Quindicina.", null, null);
			MyPanel panel_giosco = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_giosco, 1, 25, "Giorni aggiuntivi dopo scadenza"   , null, null);
				txt_vett.put("tabpag_gioaddscad", new MyTextField(panel_giosco, 6, "N002", null));
			MyPanel panel_scocass = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_scocass, 1, 25, "Percentuale di sconto cassa"   , new Integer(2), null);
				txt_vett.put("tabpag_scocass", new MyTextField(panel_scocass, 6, "N002.N002", "Nel documento viene impostato come sconto incondizionato (valido solo per note di credito, fatture e DdT)"));
			MyPanel panel_pagiva = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_pagiva, 1, 25, "Codice pagamento parte IVA", null, null);
				txt_vett.put("tabpag_pagiva", new MyTextField(panel_pagiva, 10, "W010", null));
				btn_vett.put("tabpag_pagiva", new MyButton(panel_pagiva, 0, 0, null, null, "Elenco Condizioni Pagamento", 0));
				lbl_vett.put("tabpag_pagiva", new MyLabel(panel_pagiva, 1, 35, "", null, Globs.LBL_BORD_1));
			MyPanel panel_spefisse = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_spefisse, 1, 25, "Importo spese fisse"   , null, null);
				txt_vett.put("tabpag_spefisse", new MyTextField(panel_spefisse, 10, "N006.N003", null));
				panel_spefisse.add(Box.createHorizontalStrut(30));
				chk_vett.put("tabpag_contrass", new MyCheckBox(panel_spefisse, 1, 0, "Richiesta contrassegno", false));

			// pagamento alternativo
			MyPanel panel_pagalter = new MyPanel(baseform.panel_corpo, null, "Pagamento Alternativo");
				panel_pagalter.setLayout(new BoxLayout(panel_pagalter, BoxLayout.PAGE_AXIS));
				MyPanel panel_pagalter_1 = new MyPanel(panel_pagalter, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_pagalter_1, 1, 25, "Codice pagamento alternativo", null, null);
					txt_vett.put("tabpag_pagalter", new MyTextField(panel_pagalter_1, 10, "W010", null));
					btn_vett.put("tabpag_pagalter", new MyButton(panel_pagalter_1, 0, 0, null, null, "Elenco Condizioni Pagamento", 0));
					lbl_vett.put("tabpag_pagalter", new MyLabel(panel_pagalter_1, 1, 35, "", null, Globs.LBL_BORD_1));
				MyPanel panel_pagalter_2 = new MyPanel(panel_pagalter, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_pagalter_2, 1, 25, "Se il totale documento è inferiore a"   , null, null);
					txt_vett.put("tabpag_impormin", new MyTextField(panel_pagalter_2, 10, "N006.N003", null));
					
		int btn_height = 18;
		int btn_width = 18;

		// lista rate
		MyPanel panel_listarate = new MyPanel(baseform.panel_corpo, null, "Lista Rate");
			panel_listarate.setLayout(new BoxLayout(panel_listarate, BoxLayout.PAGE_AXIS));
			MyPanel panel_tastirate_orizz = new MyPanel(panel_listarate, null, null);
				panel_tastirate_orizz.setLayout(new BoxLayout(panel_tastirate_orizz, BoxLayout.LINE_AXIS));
				MyPanel panel_tastirate_sx = new MyPanel(panel_tastirate_orizz, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				    btn_effetti_lis = new MyButton(panel_tastirate_sx, btn_height, btn_width, "binocolo.png", null, null, 10);
				    btn_effetti_lis.setFocusable(false);
				    btn_effetti_del = new MyButton(panel_tastirate_sx, btn_height, btn_width, "segno_meno.png", null, null, 0);
				    btn_effetti_del.setFocusable(false);
					btn_effetti_add = new MyButton(panel_tastirate_sx, btn_height, btn_width, "segno_piu.png", null, null, 3);
					btn_effetti_add.setFocusable(false);
				MyPanel panel_tastirate_dx = new MyPanel(panel_tastirate_orizz, new FlowLayout(FlowLayout.RIGHT, 0, 0), null);
					MyPanel panel_simulscad = new MyPanel(panel_tastirate_dx, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
					new MyLabel(panel_simulscad, 1, 0, "<HTML>Data decorrenza pagamento<BR>per simulazione scadenze</HTML>", null, null);
					txt_simulscad = new MyTextField(panel_simulscad, 10, "date", null);
					btn_simulscad = new MyButton(panel_simulscad, 1, 11, "sync.png", "Simula", "Calcola le date di scadenza dei pagamenti in base alle rate impostate", 0);
					btn_simulscad.setFocusable(false);

			// tabella rate
				ListParams lp_effett = new ListParams(null);		// Parametri della tabella delle rate
				lp_effett.PRG_NAME = progname;						// Aggiorna il nome del programma a cui la tabella deve fare capo
				lp_effett.LISTNAME = "table_pagamenti";
				lp_effett.LARGCOLS = new Integer [] {70, 90, 90, 150, 140};
				lp_effett.NAME_COLS = new String [] {"Rata", "Tipo Documento", "Giorni di Scadenza", "Percentuale Rata", "Data Scadenza (Simulata)"};
				// The DATA_COLS order is the model's column order, and getColIndex and the stored
				// row keys depend on these names.
				lp_effett.DATA_COLS = new String [] {"effetti_numrata", "effetti_codedoc", "effetti_gioscad", "effetti_percrata", "effetti_dtscaden"};
				table_effetti = new MyTableInput(gl, gc, lp_effett);
				table_effetti_model = new MyTableEffettModel(table_effetti);
				// sizeColumns reads LARGCOLS, so it must come after the model has been set on the
				// table.
				table_effetti_model.sizeColumns();

				JScrollPane panel_effett_lista = new JScrollPane(table_effetti);
				panel_effett_lista.setPreferredSize(new Dimension(500, 250));
				panel_listarate.add(panel_effett_lista);
	
		// colonna tabella effetti - codice documento
		cell_typepag = new MyTextField(null, 10, "W010", null);
		// cell_typepag also receives the lookup result and the F2/F7 events set up in settaeventi.
		table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effetti_codedoc")).setCellEditor(new MyTableTextFieldEditor(cell_typepag));
		// colonna tabella effetti - giorni scadenza rata
		cell_gioscad = new MyTextField(null, 10, "N005", null);
		table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effetti_gioscad")).setCellEditor(new MyTableTextFieldEditor(cell_gioscad));
		// colonna tabella effetti - percentuale rata
		cell_percrata = new MyTextField(null, 10, "N003.N002", null);
		table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effetti_percrata")).setCellEditor(new MyTableTextFieldEditor(cell_percrata));
			
		// Setto a quale campo della form mandare il focus in prima battuta quando si apre la form o quando si fa una ricerca/inserimento
		baseform.setFirstKeyFocus(txt_vett.get("tabpag_code"));
	}
	
	/** 
	 * Metodo di finalizzazione del programma
	 */
	@Override
	public void finalize()
	{
		// se l'uscita è abilitata
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// A form opened as a dialog is disposed; otherwise its tab is removed from the main
			// window.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
				
			System.out.println("Uscita " + gl.applic);
			// The connection is released before the base form is finalized.
			Globs.DB.disconnetti(conn, false);
			
			if (baseform != null)
				baseform.finalize();
		}
	}
}
