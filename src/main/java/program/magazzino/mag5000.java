/*
 * Builds a Swing filter mask that prints or exports order documents in five report styles, chosen
 * by the tipostampa combo. The constructor opens a company connection, initialize creates every
 * field in the inherited maps, settaeventi wires listeners and list buttons onto those fields, and
 * settaPredef fills defaults, so that order must hold. Focus loss and list choices go through
 * settaText to refresh description labels. On print, setta_filtri turns the fields into the shared
 * WHERE string. A SwingWorker then reads the matching headers, loads their movmag rows and writes
 * layout sections through Print_Export, filling the CT, CC, CR and CF value maps.
 */
package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JOptionPane;

import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import java.util.Iterator;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.globs.ConvColumn;
import program.globs.MyHashMap;
import program.vari.Main;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyTabbedPane;

public class mag5000 extends Application {

	private static final long serialVersionUID = 1L;

  /**
   * Program name handed to Lis_Form in initialize, to the selection table's ListParams as PRG_NAME
   * and to the toolbar's esegui call in TBListener; all three receive this same string, so
   * renaming it changes the key under which those collaborators see this mask.
   */
  private String progname = "mag5000";

	/**
	 * Company database connection opened by the constructor with Database.DBAZI. Every lookup in
	 * settaText, every list button, both SwingWorkers and selectRows run on it, and finalize
	 * disconnects it. When opening fails the constructor returns before initialize, so the
	 * component maps stay empty and baseform stays null.
	 */
	public Connection conn = null;

	/**
	 * One listener instance shared by all data fields; settaeventi hands it to
	 * baseform.setDatiFocus, and that is how leaving a field reaches settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Only focus loss does anything: the component that lost focus is passed to settaText.
	 * settaText compares it against each text field and refreshes just the label whose field
	 * matches and reports isTextChanged, so tabbing through fields without typing triggers no
	 * database lookups.
	 */
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent arg0) {

		}

		@Override
		public void focusLost(FocusEvent arg0) {
			
			settaText(arg0.getComponent());
			
		}
		
	}

	/**
	 * Optional rule lists for the doccodeiniz list button. When vett_docgen_typedoc is non-null
	 * and non-empty, the button throws away its own WHERE and keeps only an OR of these
	 * tabdoc_typedoc values; vett_docgen_typesogg then adds an OR over causmag_typesogg. Both
	 * start null, so by default the fixed tabdoc_typedoc = 1 rule applies.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	
	/**
	 * Complete filter text rebuilt from scratch by every setta_filtri call, with the first
	 * placeholder already turned into WHERE. The print worker passes it to Coordi.getQuery and the
	 * table model compares it with OLD_WHERE. The document list buttons also call setta_filtri, so
	 * opening one of those lists also rewrites this field from the current field values.
	 */
	private String WHERE = null;
	/**
	 * WHERE used for the last selection-table load. init(false) reloads only when WHERE differs
	 * from it ignoring case. setta_filtri always emits at least the tabdoc_typedoc condition, so
	 * the empty start value guarantees that the first load happens.
	 */
	private String OLD_WHERE = "";
	
	/**
	 * Suffix for the subject tab panel titles built in initialize, giving titles such as Categoria
	 * 1 Soggetto and Zona Soggetto.
	 */
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
		
	/**
	 * Subject code range seen by the previous settaText call. Both start at 0. When either field
	 * differs, settaText stores the new pair and rebuilds the destination multi-select filter, so
	 * that filter follows the codes without a listener on the fields themselves.
	 */
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	/**
	 * Texts written into CC_DESCEVADIB by the evadibility print. Già evaso is used when nothing
	 * remains to deliver and Inevadibile when availability equals Globs.DEF_DOUBLE. Parziale is
	 * used when availability is below the remaining quantity, and Completa when it covers it.
	 */
	private static String STR_EVADTOT = "Completa";
	private static String STR_EVADPAR = "Parziale";
	private static String STR_EVADNO = "Inevadibile";
	private static String STR_EVASO = "Già evaso";
	
	// Filtri generali
	private MyLabel lbl_doccodeiniz_des = null;
	/**
	 * The description labels for the general and subject filters are plain fields rather than
	 * entries of lbl_vett, so settaText and the list buttons write them directly. settaStato loops
	 * only over lbl_vett, so these labels are not enabled or disabled with the data state.
	 */
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	
	/**
	 * Shows the description of the price list typed in codlis; settaText fills it with
	 * Globs.STR_TUTTI as the text for an empty field.
	 */
	private MyLabel lbl_codlis_des = null;
	
	// Filtri aggiuntivi per soggetto
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;

	/**
	 * Labels for the destination, destination zone and carrier ranges. Carrier descriptions come
	 * from Tabvett, which this code calls without passing conn.
	 */
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	// Tabella con la lista di selezione
	private MyTableInput table = null;
	/**
	 * Model behind the selection table. It owns the row list VETT and is created in initialize
	 * after the table, because its constructor installs itself on that table.
	 */
	private MyTableModel table_model = null;
	/**
	 * Assigned inside the MyTableModel constructor, not here, and read by getColIndexView to
	 * translate model columns into view positions.
	 */
	private MyTableInputColumns table_model_col = null;
	
	/**
	 * Row count line under the table, rewritten in the done step of addRows as Totale records
	 * visualizzati followed by VETT.size().
	 */
	private MyLabel lbl_countlista = null;

	// Strutture dati di appoggio
	private String[] TIPOSTAMPA_ITEMS = { "Stampa documenti di evasione ordini", "Stampa dettaglio ordini", "Stampa di controllo evasione ordini", "Stampa di controllo evadibilità ordini", "Stampa di controllo ordini evasi (Pianeta)" };
	/**
	 * The code compares combo selected indexes, never their texts, so the order of every array
	 * here is part of the logic. For ORDERBY_ITEMS, getOrderByCol maps indexes 1 to 6 onto tesdoc
	 * columns and index 0 to no extra sort. For the tipostampa array just above, stampa branches
	 * on index 0, on 1 or 4, and on 2 or 3. Reordering or inserting an entry changes which branch
	 * runs.
	 */
	private String[] ORDERBY_ITEMS = { "Data documento", "Codice soggetto", "Denominazione soggetto", "Data e Ora Spedizione (Asc.)", "Data e Ora Spedizione (Disc.)", "Data e Ora Ritiro Merce (Asc.)", "Data e Ora Ritiro Merce (Disc.)" };
	/**
	 * Used only by tipostampa index 2. Index 1 keeps orders with evasions and no partially evaded
	 * row, and index 2 keeps orders with no evasion rows at all. Index 3 keeps orders with
	 * evasions and at least one partially evaded row, and index 0 applies no check.
	 */
	private String[] ORDEVAS_ITEMS = { "Tutti", "Completamente evasi", "Completamente inevasi", "Parzialmente evasi" };
	/**
	 * Row filter in the print loops: index 0 keeps every row, index 1 skips rows whose
	 * movmag_statusorder is 3, and index 2 skips rows whose status is 2.
	 */
	private String[] TYPECONS_ITEMS = { "Consegna in conto e a saldo", "Consegna in conto", "Consegna a saldo" };
	/**
	 * Drives the confirmation-date block of setta_filtri. Index 0 applies only the typed date
	 * range, and index 1 adds tesdoc_dtconford <> Globs.DEF_DATE before the range. Index 2 keeps
	 * only tesdoc_dtconford = Globs.DEF_DATE and ignores the range fields, which the combo
	 * listener also disables.
	 */
	private String[] TYPECONFORD_ITEMS = { "Tutti", "Solo confermati", "Solo non confermati" };
	/**
	 * Read in the evasion branch of stampa. Index 1 keeps orders that are neither fully evaded,
	 * fully evadable nor fully unevadable. Index 2 keeps fully evadable orders, 3 fully unevadable
	 * ones and 4 fully evaded ones; index 0 skips the check.
	 */
	private String[] CTRLEVAD_ITEMS = { "Nessun controllo", "Parzialmente evadibili", "Completamente evadibili", "Completamente inevadibili", "Completamente evasi" };
	/**
	 * Unit price source for order-style rows in calcolaTotaliRiga. Index 0 keeps
	 * movmag_preznettiva and indexes 1 to 5 read giacen columns for product, deposit, size and
	 * colour. Index 6 reads listin_prezatt from the codlis list, which checkDati then makes
	 * mandatory and the combo listener shows.
	 */
	private String[] VALPREZZO_ITEMS = { "Prezzo indicato nel documento", "Ultimo prezzo di vendita", "Prezzo medio di vendita", "Ultimo prezzo di acquisto", "Prezzo medio di acquisto", "Prezzo di inventario", "Prezzo di listino" };
	
	/**
	 * Form frame built in initialize; it supplies the tabbed pane, the progress dialog, the
	 * toolbar and stato_dati. settacampi does nothing while it is null, and finalize sets it back
	 * to null.
	 */
	public Lis_Form baseform = null;		// Maschera di partenza per stampare lista
	/**
	 * Created anew by every stampa call and shared with that call's worker, which stores the
	 * header result set in export.rs_dati and ends the document through export.end_doc.
	 */
	private Print_Export export = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	/**
	 * Keeps the Seleziona Tutti checkbox, the table enablement and the row selection in step.
	 * While the box is on, the table is disabled so the user cannot change the full selection. The
	 * row-count guard comes after setEnabled, so an empty table still gets the right enabled
	 * state. The guard also avoids asking JTable for the range 0..-1, which JTable rejects.
	 */
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if (table.getRowCount() <= 0) {
			return;
		}
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		} else {
			table.clearSelection();
		}
	}
	
	/**
	 * Order matters. The connection must exist before initialize builds list buttons that receive
	 * conn. initialize must fill the component maps before gc.setComponents and settaeventi use
	 * them. settaPredef runs last because it reads combos and baseform.tabbedpane. The args string
	 * is not read here.
	 */
	public mag5000(Gest_Lancio gl, String args) {
		
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			// On failure the message is shown and the constructor returns with gl, gc and baseform
			// unset, so no component of this mask exists afterwards.
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		initialize();
		
		gc.setComponents(this);	

		settaeventi();
		
		settaPredef();
		
	}
	
	/**
	 * Setta i valori predefiniti della maschera
	 */
	@Override
	public void settaPredef() {
		
		// The end date becomes today, and the start date is derived afterwards from the same
		// Calendar. On the cloud database it becomes day 1 of the previous month; otherwise it is
		// day 1 of January of the current year. Calendar.add carries the year, so a run in January
		// on the cloud path gives December 1 of the year before.
		Calendar datecurr = Calendar.getInstance();
		// Date fields are written only when visible, and hidden fields keep their text; the later
		// setKeysData call receives the component maps after these defaults are in place.
		if (txt_vett.get("docdatefine").isVisible()) {
			txt_vett.get("docdatefine").setMyText(Globs.calendartochar(datecurr, Globs.DATE_VIS, Globs.TYPE_DATE));
		}
		
		if (Database.DBCLOUD) {
			datecurr.add(Calendar.MONTH, -1);
			datecurr.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			datecurr.set(Calendar.MONTH, 0);
			datecurr.set(Calendar.DAY_OF_MONTH, 1);
		}

		if (txt_vett.get("docdateiniz").isVisible()) {
			txt_vett.get("docdateiniz").setMyText(Globs.calendartochar(datecurr, Globs.DATE_VIS, Globs.TYPE_DATE));
		}

		// Passes every component map to Gest_Lancio with OPT_NULL after the date defaults have
		// been written.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// The pianeta_checkord checkbox is shown only for tipostampa index 4, the one branch of
		// stampa that reads it.
		Globs.setPanelCompVisible(pnl_vett.get("pianeta_checkord"), false);
		if (cmb_vett.get("tipostampa").getSelectedIndex()==4) {
			Globs.setPanelCompVisible(pnl_vett.get("pianeta_checkord"), true);
		}
		
		// The product filters tab (index 1) is enabled only for tipostampa index 1. The check runs
		// here only: settaeventi attaches no listener to the tipostampa combo, so changing the
		// print type later leaves the tab as it was.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			baseform.tabbedpane.setEnabledAt(1, true);
		}
		else
		{
			baseform.tabbedpane.setEnabledAt(1, false);
		}
		
		// Applies the no-print open mode and, through settacampi, refreshes enabled state and
		// every description label with settaText(null).
		settacampi(Globs.MODE_NOPRINT,true);
		
	}

	/**
	 * Returns the extra ORDER BY prefix for the selected printorder index, or an empty string for
	 * index 0 (Data documento). stampa appends tesdoc_date and tesdoc_num after it. Index 3
	 * therefore produces tesdoc_dttrasp ASC, tesdoc_timetrasp ASC,tesdoc_date ASC,tesdoc_num ASC,
	 * while index 0 sorts by date and number alone.
	 */
	public String getOrderByCol() {
		
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex()==1) {
			col = "tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==2) {
			col = "tesdoc_clifordesc ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==3) {
			col = "tesdoc_dttrasp ASC, tesdoc_timetrasp ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==4) {
			col = "tesdoc_dttrasp DESC, tesdoc_timetrasp DESC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==5) {
			col = "tesdoc_dtritmerce ASC, tesdoc_timeritmerce ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex()==6) {
			col = "tesdoc_dtritmerce DESC, tesdoc_timeritmerce DESC";
		}
		
		return col;
		
	}
	
	/**
	 * Enables or disables labels, text fields, buttons and combos in the maps according to
	 * baseform.stato_dati, then lets Gest_Lancio adjust the same maps with OPT_STATE. The loops do
	 * not touch checkboxes, radio buttons or panels.
	 */
	@Override
	public void settaStato() {

		for (Map.Entry<String, MyLabel> entry: lbl_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}		
		for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry: btn_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	
	/**
	 * Gestisce i testi associati ai campi
	 */
	@Override
	public void settaText(Component comp) {
		
		
		// Refreshes description labels from their codes. With comp null every block runs, which is
		// how settacampi fills all labels. Otherwise a block runs only when comp is its field and
		// that field reports a text change. Most blocks delegate to a table class's
		// findrecord_obj, which receives the field, the label and the text to show for an empty
		// range bound.
		try {

			// Shared by the two document-code lookups; only the result set it holds at the end is
			// closed.
			ResultSet      tabdoc        = null;
			
			// The label is cleared, then set to Globs.STR_NODATA before the lookup, so an unknown
			// code leaves that text. A found code whose tabdoc_typedoc is not 1 is rejected: field
			// and label are emptied, focus returns to the field and a warning appears. This keeps
			// other document types out of the order filter.
			if (comp == null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) {
				lbl_doccodeiniz_des.setText("");
				if (txt_vett.get("doccodeiniz").getText().isEmpty() == false) {
					tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodeiniz").getText());
					lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
					if (tabdoc != null) {
						if (tabdoc.getInt("tabdoc_typedoc") != 1) {
							txt_vett.get("doccodeiniz").setText("");
							txt_vett.get("doccodeiniz").requestFocusInWindow();
							lbl_doccodeiniz_des.setText("");
							Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);		
						} else {
							lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));				
						}
					}
				}		
			}
			
			// Same rule as for the start code, applied to the end of the document code range.
			if (comp == null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) {
				lbl_doccodefine_des.setText("");
				if (txt_vett.get("doccodefine").getText().isEmpty() == false) {
					tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodefine").getText());
					lbl_doccodefine_des.setText(Globs.STR_NODATA);
					if (tabdoc != null) {
						if (tabdoc.getInt("tabdoc_typedoc") != 1) {
							txt_vett.get("doccodefine").setText("");
							txt_vett.get("doccodefine").requestFocusInWindow();
							lbl_doccodefine_des.setText("");
							Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);		
						} else {
							lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));				
						}
					}
				}	
			}
			
			if (tabdoc != null) tabdoc.close();
						
		} catch (SQLException e) {
			// An SQL error in the document lookups is reported, and the lookups below still run
			// because they sit outside this try.
			Globs.gest_errore(context,e,true, false);
		}
		

		// A change in either destination field, or a full refresh, reloads both destination
		// labels. The lookup runs only when start and end subject codes are equal and both differ
		// from Globs.DEF_INT. For example, codes 120 to 120 with the client type give varind_type
		// 0, and both destination codes are looked up under subject 120. With any other subject
		// type nothing is looked up.
		if ((comp == null || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())) ||
			(comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) {
			
			if (txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT)==false && 
				txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT)==false    && 
				txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
				Integer varind_type = null;
				if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
					varind_type = 0;
				} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {					
					varind_type = 1;
				}
				if (varind_type != null) {
					Varind.findrecord_obj( conn,varind_type,txt_vett.get("clifor_code_iniz"),txt_vett.get("destin_1_iniz"),lbl_destin_1_iniz_des,  Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj( conn,varind_type,txt_vett.get("clifor_code_iniz"),txt_vett.get("destin_1_fine"),lbl_destin_1_fine_des,  Globs.STR_CAMPOFINE);
				}
			}				
		}
		
		
		
		// Subject labels use the clifor_type combo index as the subject type, so the same code can
		// show a different name once the combo changes and the field is refreshed.
		if (comp == null || (comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged())) {
			Clifor.findrecord_obj( conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_code_iniz"),lbl_clifor_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged())) {
			Clifor.findrecord_obj( conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_code_fine"),lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
		
		
		// Price list label; Globs.STR_TUTTI is the text shown for an empty field.
		if (comp == null || (comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())) {
			Listin.findrecord_obj( conn,txt_vett.get("codlis"),lbl_codlis_des,  Globs.STR_TUTTI);
		}
				
		// Product-side labels live in lbl_vett under the field key plus _des, unlike the subject
		// labels further down, which are fields of this class.
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
			Catprod.findrecord_obj( conn,txt_vett.get("catpro_1_iniz"),lbl_vett.get("catpro_1_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
			Catprod.findrecord_obj( conn,txt_vett.get("catpro_1_fine"),lbl_vett.get("catpro_1_fine_des"),    Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
			Catprod.findrecord_obj( conn,txt_vett.get("catpro_2_iniz"),lbl_vett.get("catpro_2_iniz_des"),    Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
			Catprod.findrecord_obj( conn,txt_vett.get("catpro_2_fine"),lbl_vett.get("catpro_2_fine_des"),    Globs.STR_CAMPOFINE);
		}
			
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
			Catprod.findrecord_obj( conn,txt_vett.get("catpro_3_iniz"),lbl_vett.get("catpro_3_iniz_des"),     Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
			Catprod.findrecord_obj( conn,txt_vett.get("catpro_3_fine"),lbl_vett.get("catpro_3_fine_des"),     Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
			Grpprod.findrecord_obj( conn,txt_vett.get("gruppo_pro_iniz"),lbl_vett.get("gruppo_pro_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
			Grpprod.findrecord_obj( conn,txt_vett.get("gruppo_pro_fine"),lbl_vett.get("gruppo_pro_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		// Usual supplier ranges always look up supplier records (Clifor.TYPE_FOR), whatever the
		// clifor_type combo shows.
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
			Clifor.findrecord_obj( conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),lbl_vett.get("fornabit_1_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
			Clifor.findrecord_obj( conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),lbl_vett.get("fornabit_1_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
			Clifor.findrecord_obj( conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),lbl_vett.get("fornabit_2_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
			Clifor.findrecord_obj( conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),lbl_vett.get("fornabit_2_fine_des"),  Globs.STR_CAMPOFINE);
		}
				
		// Discount and commission tables are looked up with their TYPEDESC_PRO variant; the
		// commission call passes the same text field twice.
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
			Tabscon.findrecord_obj( conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_iniz"),null,lbl_vett.get("sconto_pro_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
			Tabscon.findrecord_obj( conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_fine"),null,lbl_vett.get("sconto_pro_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
			Tabprovv.findrecord_obj( conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_iniz"),lbl_vett.get("provv_pro_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
			Tabprovv.findrecord_obj( conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_fine"),txt_vett.get("provv_pro_fine"),lbl_vett.get("provv_pro_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
			Tabiva.findrecord_obj( conn,txt_vett.get("codiva_pro_iniz"),lbl_vett.get("codiva_pro_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
			Tabiva.findrecord_obj( conn,txt_vett.get("codiva_pro_fine"),lbl_vett.get("codiva_pro_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		// Brand, model, size group and colour group are single-value filters. Each has only a
		// start field and uses an all-values text when the field is empty.
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
			Tabmarca.findrecord_obj( conn,txt_vett.get("marca_pro_iniz"),lbl_vett.get("marca_pro_iniz_des"),  Globs.STR_TUTTE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
			Tabmodello.findrecord_obj( conn,txt_vett.get("modello_pro_iniz"),lbl_vett.get("modello_pro_iniz_des"),  Globs.STR_TUTTI);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged())) {
			Taggrp.findrecord_obj( conn,txt_vett.get("taglia_pro_iniz"),lbl_vett.get("taglia_pro_iniz_des"),  Globs.STR_TUTTI);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged())) {
			Colgrp.findrecord_obj( conn,txt_vett.get("colore_pro_iniz"),lbl_vett.get("colore_pro_iniz_des"),  Globs.STR_TUTTI);
		}
		
				
		// Subject category, group, zone, agent and payment ranges; each pair is looked up in its
		// own table, with the start and end placeholder texts.
		if (comp == null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
			Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_iniz"),lbl_categ_1_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) {
			Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_fine"),lbl_categ_1_fine_des,  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) {
			Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_iniz"),lbl_categ_2_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) {
			Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_fine"),lbl_categ_2_fine_des,  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
			Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_iniz"),lbl_gruppo_1_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) {
			Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_fine"),lbl_gruppo_1_fine_des,  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
			Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_iniz"),lbl_gruppo_2_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) {
			Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_fine"),lbl_gruppo_2_fine_des,  Globs.STR_CAMPOFINE);
		}
				
		if (comp == null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) {
			Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_iniz"),lbl_zona_1_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) {
			Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_fine"),lbl_zona_1_fine_des,  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) {
			Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_iniz"),lbl_zona_2_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) {
			Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_fine"),lbl_zona_2_fine_des,  Globs.STR_CAMPOFINE);
		}
			
		if (comp == null || (comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged())) {
			Tabzone.findrecord_obj(conn,txt_vett.get("zonadest_iniz"),lbl_zonadest_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged())) {
			Tabzone.findrecord_obj(conn,txt_vett.get("zonadest_fine"),lbl_zonadest_fine_des,  Globs.STR_CAMPOFINE);
		}

		if (comp == null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) {
			Tabage.findrecord_obj(conn,txt_vett.get("agenteiniz"),lbl_agenteiniz_des,  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) {
			Tabage.findrecord_obj(conn,txt_vett.get("agentefine"),lbl_agentefine_des,  Globs.STR_CAMPOFINE);
		}
				
		if (comp == null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) {
			Tabpag.findrecord_obj(conn,txt_vett.get("pagaminiz"),lbl_pagaminiz_des,  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) {
			Tabpag.findrecord_obj(conn,txt_vett.get("pagamfine"),lbl_pagamfine_des,  Globs.STR_CAMPOFINE);
		}
		
		// Carrier lookups come from the generali package and are called without conn, unlike the
		// company tables above.
		if (comp == null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des,  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des,  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des,  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,  Globs.STR_CAMPOFINE);
		}

		// Runs on every call, whatever comp is. When either subject code changed since the last
		// call, the stored pair is updated and the destination multi-select button gets a new
		// filter. Equal codes restrict it to that subject's varind rows: codes 120 and 120 with
		// index 0 give varind_type = 0 and varind_cliforcode = 120. Differing codes fall back to
		// varind_type = -1, the filter initialize gives the button.
		if (SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_code_iniz").getInt())==false ||
			SAVE_CLIFORFINE.equals(txt_vett.get("clifor_code_fine").getInt())==false) {
			SAVE_CLIFORINIZ = txt_vett.get("clifor_code_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_code_fine").getInt();
			Integer varind_type = null;
			// Here the combo index is compared with the literals 0 and 1, while the destination
			// block above compares it with Clifor.TYPE_CLI and Clifor.TYPE_FOR.
			if (cmb_vett.get("clifor_type").getSelectedIndex() == 0) {
				varind_type = 0;
			} else if (cmb_vett.get("clifor_type").getSelectedIndex() == 1) {					
				varind_type = 1;
			}
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE) == true) {					
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = "+varind_type+" @AND "+"varind_cliforcode"+" = "+SAVE_CLIFORINIZ);
			} else {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
			}
		}
		
	
	}

    @Override
    public void settacampi(int openmode, boolean settaval) {

        // Does nothing before initialize has built baseform. When setOpenMode returns false, only
        // the enabled state is refreshed. Otherwise every label is also reloaded through
        // settaText(null).
        if (baseform == null) {
            return;
        }

        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (!ret) {
            settaStato();
            return;
        }  /* fine del blocco if */


        settaStato();
        settaText(null);
    }

    /**
     * This mask has no key fields to validate, so the check always passes.
     */
    @Override
    public Boolean checkChiavi() {
        return true;
    }

    /**
     * Validation run by stampa before anything is printed. On failure it warns, moves focus to the
     * offending field and returns false, which makes stampa return false. With the end code
     * hidden, the start code works as a single exact code and cannot be empty. Price mode 6 (list
     * price) needs a list code.
     */
    @Override
    public Boolean checkDati() {

        /**
         * Controllo del codice del documento
         */
        if (txt_vett.get("doccodefine").isVisible() == false && txt_vett.get("doccodeiniz").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("doccodeiniz").requestFocusInWindow();
            return false;
        }  /* fine del blocco if */

        /**
         * Controllo del listino
         */
        if (cmb_vett.get("valprezzo").getSelectedIndex() == 6 && txt_vett.get("codlis").getText().isEmpty()) {
            Globs.mexbox(this.context, "Attenzione", "Inserire un codice listino valido!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("codlis").requestFocusInWindow();
            return false;
        }  /* fine del blocco if */


        return true;
    }

    /**
     * Rebuilds the shared WHERE from every visible, filled field and returns a second string
     * holding only the clauses whose keys appear in sel_filters. Popup multi-select filters and
     * launcher fixed keys go into WHERE only. With sel_filters null the returned string is empty
     * and only WHERE matters. For example, start code OC with the end code visible, client type 0,
     * and sel_filters holding doccodeiniz and clifor_type return WHERE tesdoc_code >= 'OC' AND
     * tesdoc_typesogg = 0.
     */
    public String setta_filtri(ArrayList<String> sel_filters) {
        /**
         * Filtri per il tipo di documento, data, clifor, numero, gruppo,
         * consegna, conferma
         */
        String tmp_where = "";
        String ret_filters = "";
        String popfilter = null;

        // WHERE is reset on each call so clauses from an earlier call cannot pile up. The fixed
        // tabdoc_typedoc = 1 condition is always the first clause, so the final replace always
        // finds an @AND to turn into WHERE.
        WHERE = "";

        // Filtro per il tipo di documento
        WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;

        // Filtro il codice DA
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {

            // When the end code is hidden, the start code becomes an exact match, in line with
            // checkDati making it mandatory in that layout. Otherwise it is the lower bound of a
            // range.
            if (txt_vett.get("doccodefine").isVisible() == false) {
                tmp_where = " @AND tesdoc_code = "
                        + "'"
                        + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
            } else {
                tmp_where = " @AND tesdoc_code >= "
                        + "'"
                        + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
            }  /* fine del blocco if-else */

            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                // A clause goes into the returned string only when the caller asked for its key,
                // which lets the list buttons reuse part of the filter.
                if (sel_filters.contains("doccodeiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il codice a
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_code <= "
                    + "'"
                    + escapeSql(txt_vett.get("doccodefine").getText()) + "'";
            WHERE += tmp_where;

            //seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("doccodefine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo il filtro passato dal bottone
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
        // getFilterWhere returns the multi-select choice as SQL text, or null or empty when
        // nothing is chosen. It is appended to tmp_where, which still holds the last clause built
        // above, or is empty. WHERE therefore receives that clause a second time, followed by the
        // popup text. Repeating an AND condition selects the same rows.
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }

        // Filtro la data da
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
            // Dates are converted with getDateDB and quoted as literals; they are not passed
            // through escapeSql.
            tmp_where = " @AND tesdoc_date >= "
                    + "'"
                    + txt_vett.get("docdateiniz").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docdateiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data a
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_date <= "
                    + "'"
                    + txt_vett.get("docdatefine").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docdatefine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro il numero da
        if (txt_vett.get("docnuminiz").isVisible() && txt_vett.get("docnuminiz").getInt().equals(0) == false) {
            // Document numbers are compared unquoted, and 0 means no bound, so a range cannot
            // start or end at number 0.
            tmp_where = " @AND tesdoc_num >= "
                    + txt_vett.get("docnuminiz").getInt();
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docnuminiz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il numero a
        if (txt_vett.get("docnumfine").isVisible() && txt_vett.get("docnumfine").getInt().equals(0) == false) {
            tmp_where = " @AND tesdoc_num <= "
                    + txt_vett.get("docnumfine").getInt();
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docnumfine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il gruppo da
        if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
            // The alphanumeric document group (Alfa in the mask) is compared as a string range,
            // escaped like the codes.
            tmp_where = " @AND tesdoc_group >= "
                    + "'"
                    + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docgroupiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il gruppo a
        if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_group <= "
                    + "'"
                    + escapeSql(txt_vett.get("docgroupfine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docgroupfine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro la data consegna 1 da
        if (txt_vett.get("dtcons1iniz").isVisible() && !txt_vett.get("dtcons1iniz").getText().isEmpty()) {
            // Delivery dates 1 and 2 are independent ranges on tesdoc_dtcons_1 and
            // tesdoc_dtcons_2; either bound may be left empty.
            tmp_where = " @AND tesdoc_dtcons_1 >= "
                    + "'"
                    + txt_vett.get("dtcons1iniz").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons1iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data consegna 1 a
        if (txt_vett.get("dtcons1fine").isVisible() && !txt_vett.get("dtcons1fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_dtcons_1 <= "
                    + "'"
                    + txt_vett.get("dtcons1fine").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons1fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data consegna 2 da
        if (txt_vett.get("dtcons2iniz").isVisible() && !txt_vett.get("dtcons2iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_dtcons_2 >= "
                    + "'"
                    + txt_vett.get("dtcons2iniz").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons2iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data consegna 2 a
        if (txt_vett.get("dtcons2fine").isVisible() && !txt_vett.get("dtcons2fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_dtcons_2 <= "
                    + "'"
                    + txt_vett.get("dtcons2fine").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons2fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Aggiungo filtro per gli ordini ad una certa data di conferma
        if (cmb_vett.get("typeconford").getSelectedIndex() == 0 || cmb_vett.get("typeconford").getSelectedIndex() == 1) {
            /**
             * 0 = Discriminato 1 = Ordini gia' confermati anche se non alla
             * data indicata
             */

            if (cmb_vett.get("typeconford").getSelectedIndex() == 1) {
                // Index 1 of typeconford keeps only confirmed orders, meaning a confirmation date
                // different from Globs.DEF_DATE, before the range is applied. Index 0 applies the
                // range alone.
                tmp_where = " @AND tesdoc_dtconford <> "
                        + "'" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
            }

            // Filtro la data conferma ordine da
            if (txt_vett.get("dtconfordiniz").isVisible() && !txt_vett.get("dtconfordiniz").getText().isEmpty()) {
                tmp_where = " @AND tesdoc_dtconford >= "
                        + "'"
                        + txt_vett.get("dtconfordiniz").getDateDB() + "'";
                WHERE += tmp_where;

                // seleziono filtri per le liste
                if (sel_filters != null) {
                    if (sel_filters.contains("dtconfordiniz")) {
                        ret_filters += tmp_where;
                    }
                }

            }  /* fine del blocco if */

            // Filtro la data conferma ordine a
            if (txt_vett.get("dtconfordfine").isVisible() && !txt_vett.get("dtconfordfine").getText().isEmpty()) {
                tmp_where = " @AND tesdoc_dtconford <= "
                        + "'"
                        + txt_vett.get("dtconfordfine").getDateDB() + "'";
                WHERE += tmp_where;

                // seleziono filtri per le liste
                if (sel_filters != null) {
                    if (sel_filters.contains("dtconfordfine")) {
                        ret_filters += tmp_where;
                    }
                }

            }  /* fine del blocco if */

        } else if (cmb_vett.get("typeconford").getSelectedIndex() == 2) {

            // Index 2 keeps only orders whose confirmation date equals Globs.DEF_DATE; the range
            // fields are not read in this case.
            tmp_where = " @AND tesdoc_dtconford = " + "'" + Globs.DEF_DATE + "'";
            WHERE += tmp_where;
        }  /* fine del blocco if-else */

        // Filtro il tipo del cliente/fornitore
        tmp_where = " @AND tesdoc_typesogg = " + cmb_vett.get("clifor_type").getSelectedIndex();
        // The subject type is always filtered, with the combo index used directly as the
        // tesdoc_typesogg value, so the combo items must stay in the order of those codes.
        WHERE += tmp_where;

        // seleziono filtri per le liste
        if (sel_filters != null) {
            if (sel_filters.contains("clifor_type")) {
                ret_filters += tmp_where;
            }
        }


        /**
         * Esegue il controllo sul filtro del CLIFOR_CODE
         */
        if (txt_vett.get("clifor_code_iniz").isVisible() && !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
            // Code bounds enter WHERE only when both company-name fields are empty, so a name
            // range takes over from a code range. The clause is still returned to list callers
            // that request it. For example, codes 100 to 200 with no name give tesdoc_cliforcode
            // >= 100 and tesdoc_cliforcode <= 200.
            tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_code_iniz").getInt();
            if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
                WHERE += tmp_where;
            }

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_code_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        if (txt_vett.get("clifor_code_fine").isVisible() && !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
            tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_code_fine").getInt();
            if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
                WHERE += tmp_where;
            }

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_code_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // aggiungo il filtro passato dal bottone
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
        // Popup selection of subjects, compared as integers against tesdoc_cliforcode.
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }

        /**
         * Esegue il controllo sul filtro della RAGSOC
         */
        if (txt_vett.get("clifor_ragsoc_iniz").isVisible() && !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
            // Company-name bounds compare the name stored on the document header
            // (tesdoc_clifordesc), not the one in the subject master record.
            tmp_where = " @AND tesdoc_clifordesc >= '" + escapeSql(txt_vett.get("clifor_ragsoc_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_ragsoc_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        if (txt_vett.get("clifor_ragsoc_fine").isVisible() && !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_clifordesc <= '" + escapeSql(txt_vett.get("clifor_ragsoc_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_ragsoc_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        /**
         * Controllo le categorie 1
         *
         */
        if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
            // Category, group and zone clauses use clifor_ columns, so they need a query that
            // includes the subject table. The list buttons never request these keys, so the
            // filters returned to them stay on tesdoc and tabdoc columns.
            tmp_where = " @AND clifor_categ_1 >= '" + escapeSql(txt_vett.get("categ_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 <= '" + escapeSql(txt_vett.get("categ_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }

        /**
         * Controllo le categorie 2
         *
         */
        if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 >= '" + escapeSql(txt_vett.get("categ_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 <= '" + escapeSql(txt_vett.get("categ_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i gruppi 1
         *
         */
        if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 >= '" + escapeSql(txt_vett.get("gruppo_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 <= '" + escapeSql(txt_vett.get("gruppo_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i gruppi 2
         *
         */
        if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 >= '" + escapeSql(txt_vett.get("gruppo_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 <= '" + escapeSql(txt_vett.get("gruppo_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo le zone 1
         *
         */
        if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
            // Zone 1 filters clifor_zona and zone 2 filters clifor_zonasub, each with its own
            // range and popup.
            tmp_where = " @AND clifor_zona >= '" + escapeSql(txt_vett.get("zona_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zona <= '" + escapeSql(txt_vett.get("zona_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo le zone 2
         *
         */
        if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub >= '" + escapeSql(txt_vett.get("zona_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub <= '" + escapeSql(txt_vett.get("zona_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo gli agenti
         *
         */
        if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
            // Agent and payment bounds use the codes stored on the document header.
            tmp_where = " @AND tesdoc_codage >= '" + escapeSql(txt_vett.get("agenteiniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("agenteiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codage <= '" + escapeSql(txt_vett.get("agentefine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("agentefine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i pagamenti
         *
         */
        if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag >= '" + escapeSql(txt_vett.get("pagaminiz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("pagaminiz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag <= '" + escapeSql(txt_vett.get("pagamfine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("pagamfine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i destinatari
         *
         */
        if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
            // Destination bounds use tesdoc_coddes_1, the first destination code on the header;
            // the matching popup compares varind_code against the same column.
            tmp_where = " @AND tesdoc_coddes_1 >= '" + escapeSql(txt_vett.get("destin_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("destin_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 <= '" + escapeSql(txt_vett.get("destin_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("destin_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo il voce vettori 1
         *
         */
        if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
            // Carrier 1 and carrier 2 are separate ranges on tesdoc_codvett_1 and
            // tesdoc_codvett_2.
            tmp_where = " @AND tesdoc_codvett_1 >= '" + escapeSql(txt_vett.get("vettore_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 <= '" + escapeSql(txt_vett.get("vettore_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo il voce vettori 2
         *
         */
        if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 >= '" + escapeSql(txt_vett.get("vettore_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 <= '" + escapeSql(txt_vett.get("vettore_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo la zona destinatario
         *
         */
        if (txt_vett.get("zonadest_iniz").isVisible() && !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
            // The destination zone uses the MySQL IF function. It takes the destination's
            // varind_zona when that is neither null nor empty, and otherwise the subject's
            // clifor_zona. A document whose destination has an empty zone and whose subject is in
            // zone N1 is therefore compared as N1.
            tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + escapeSql(txt_vett.get("zonadest_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zonadest_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("zonadest_fine").isVisible() && !txt_vett.get("zonadest_fine").getText().isEmpty()) {
            tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + escapeSql(txt_vett.get("zonadest_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zonadest_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code", "varind_zona", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            // Unlike the other popup filters, this one is appended straight to WHERE without the
            // leftover tmp_where text. It compares varind_zona alone rather than the IF expression
            // above.
            WHERE = WHERE.concat(popfilter);
        }  /* fine del blocco if */

        /**
         * Controllo se ho filtri fissi
         *
         */
        if (gl.fixkeys != null) {

            // Fixed keys from the launcher are applied on top of the mask. Each map key is a
            // column, and each value is a list of string arrays read at PAR_OPER and PAR_VALUE. A
            // key tesdoc_codage with the pair >= and A1 adds AND tesdoc_codage >= 'A1'. Values are
            // always quoted, so numeric columns are compared against string literals.
            Iterator iterator = gl.fixkeys.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();

                @SuppressWarnings("unchecked")
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();

                for (int x = 0; x < tmp_vett.size(); x++) {

                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");

                }  /* fine del blocco for */

            }  /* fine del blocco while */

        }  /* fine del blocco if */


        /**
         * Pulizie finali
         *
         */
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        // Together with the replaceFirst just above, only the first placeholder becomes WHERE and
        // the rest become AND: ' @AND a = 1 @AND b = 2' turns into ' WHERE a = 1 AND b = 2'. An
        // empty returned string stays empty.
        WHERE = WHERE.replaceAll("@AND", "AND");
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");

        return ret_filters;
    }

    /**
     * Doubles backslashes, then single quotes, so the value stays inside a single-quoted literal
     * in dialects that treat the backslash as an escape. O'Brien becomes O''Brien, and a\b becomes
     * a\\b.
     */
    private static String escapeSql(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

  // Quotes in the typed values are doubled so they stay inside the SQL string literal
  private String                            setta_filtri_anapro() {
    // Builds the product-side clauses for the order-style prints, using anapro_ columns of the
    // joined product and movmag_ columns of the row. The result keeps its @AND placeholders: the
    // caller appends it to its own WHERE before converting them. An empty result means no product
    // filter. Brand, model, size group and colour group are exact matches; the others are ranges.
    String  k_filtro = Globs.DEF_STRING;
    String  k_filtro_popup = Globs.DEF_STRING;

    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())  k_filtro += " @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())  k_filtro += " @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty())  k_filtro += " @AND anapro_categ_2 >= '" + txt_vett.get("catpro_2_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty())  k_filtro += " @AND anapro_categ_2 <= '" + txt_vett.get("catpro_2_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty())  k_filtro += " @AND anapro_categ_3 >= '" + txt_vett.get("catpro_3_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty())  k_filtro += " @AND anapro_categ_3 <= '" + txt_vett.get("catpro_3_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_gruppo >= '" + txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())  k_filtro += " @AND anapro_gruppo <= '" + txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_1 >= '" + txt_vett.get("fornabit_1_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_1 <= '" + txt_vett.get("fornabit_1_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_2 >= '" + txt_vett.get("fornabit_2_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_2 <= '" + txt_vett.get("fornabit_2_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty())  k_filtro += " @AND movmag_tabscontopro >= '" + txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty())  k_filtro += " @AND movmag_tabscontopro <= '" + txt_vett.get("sconto_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty())  k_filtro += " @AND movmag_tabprovvpro >= '" + txt_vett.get("provv_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty())  k_filtro += " @AND movmag_tabprovvpro <= '" + txt_vett.get("provv_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty())  k_filtro += " @AND movmag_codiva >= '" + txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty())  k_filtro += " @AND movmag_codiva <= '" + txt_vett.get("codiva_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_marca = '" + txt_vett.get("marca_pro_iniz").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_modello = '" + txt_vett.get("modello_pro_iniz").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("taglia_pro_iniz").isVisible() && !txt_vett.get("taglia_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_tabtaglia = '" + txt_vett.get("taglia_pro_iniz").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code", "anapro_tabtaglia", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("colore_pro_iniz").isVisible() && !txt_vett.get("colore_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_tabcolore = '" + txt_vett.get("colore_pro_iniz").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code", "anapro_tabcolore", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    return k_filtro;
  }

	
//----------------------------------------------------------------------------------------------
/**
* Eventi del programma : rispondo ai click dell'utente sui bottoni
*/
	@Override
	public void settaeventi() {
		

	// Registers the shared focus listener on the data fields, which routes every focus loss to
	// settaText.
	baseform.setDatiFocus(focusListener);

	// Only selecting tab index 3 does anything. It loads the selection table through init(false),
	// which queries only when the filter changed since the last load.
	if (baseform.tabbedpane != null)
		baseform.tabbedpane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (baseform.tabbedpane.getSelectedIndex() == 0) {
				
				} else
				if (baseform.tabbedpane.getSelectedIndex() == 1) {

				} else
				if (baseform.tabbedpane.getSelectedIndex() == 2) {

				} else
				if (baseform.tabbedpane.getSelectedIndex() == 3) {
					table_model.init(false);
				}
			}
		});

	// Toggling Seleziona Tutti reapplies the full selection or clears it, and locks or unlocks the
	// table to match.
	chk_vett.get("allselect").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			setAllDocs(chk_vett.get("allselect").isSelected());
		}
	});

	// The confirmation-date fields are disabled for Solo non confermati (index 2), matching
	// setta_filtri, which ignores them in that case.
	cmb_vett.get("typeconford").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (cmb_vett.get("typeconford").getSelectedIndex() == 2)  {
				txt_vett.get("dtconfordiniz").setEnabled(false);
				txt_vett.get("dtconfordfine").setEnabled(false);
			} else  {
				txt_vett.get("dtconfordiniz").setEnabled(true);
				txt_vett.get("dtconfordfine").setEnabled(true);
			}
		}
	});

	// Keeps the subject multi-select list in line with the chosen type. initialize starts it with
	// Clifor.TYPE_CLI, and after any change it uses the combo index.
	cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + cmb_vett.get("clifor_type").getSelectedIndex());
		}
	});

	// The price list panel is shown only for list-price valuation (index 6), the only mode that
	// reads codlis.
	cmb_vett.get("valprezzo").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (cmb_vett.get("valprezzo").getSelectedIndex() == 6)  {
				pnl_vett.get("codlis").setVisible(true);
			} else {
				pnl_vett.get("codlis").setVisible(false);
			}
		}
	});

	// Opens the document-type list restricted to tabdoc_typedoc 1 and, when an end code is typed,
	// to codes up to it. The causmag join lets the optional causmag_typesogg rule refer to the
	// movement cause.
	btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			txt_vett.get("doccodeiniz").requestFocusInWindow();
			ListParams lp = new ListParams("tabdoc");
			lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
			/** Se ho completato il documento finale allora come filtro setto un codice <= di questo **/
			if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
				lp.WHERE += " @AND " + "tabdoc_code" + " <= '" + txt_vett.get("doccodefine").getText().replace("'", "''") + "'" ;
			lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
			/** sovrascrivo se ci sono delle regole precise **/
			if (vett_docgen_typedoc!=null && vett_docgen_typedoc.size()>0) {
				// The rule lists replace the whole WHERE, which drops the end-code bound too. A
				// list [1, 3] produces ' @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)': the
				// first element opens the parenthesis and the last one closes it.
				lp.WHERE = "";
				for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
					if (x == 0)
						lp.WHERE = lp.WHERE.concat(" @AND (");
					lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
					if ((x == vett_docgen_typedoc.size()-1))
						lp.WHERE = lp.WHERE.concat(")");
					else
						lp.WHERE = lp.WHERE.concat(" OR ");
				}
			}
			/** aggiungo il filtro sul tipo soggetto se ci sono delle regole precise **/
			if (vett_docgen_typesogg!=null && vett_docgen_typesogg.size()>0) {
				// The subject-type rule is added on top in the same shape, for example ' @AND
				// (causmag_typesogg = 0)' for a one-element list.
				for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
					if (x == 0)
						lp.WHERE = lp.WHERE.concat(" @AND (");
					lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
					if ((x == vett_docgen_typesogg.size()-1))
						lp.WHERE = lp.WHERE.concat(")");
					else
						lp.WHERE = lp.WHERE.concat(" OR ");
				}
			}
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic,"Lista",lp);
			// An empty map means nothing was chosen. The chosen code goes through settaText, so a
			// non-order type is rejected just as if it had been typed.
			if (valoresel.size() != 0) {
				txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
				settaText(((Component)txt_vett.get("doccodeiniz")));
			}
		}
	});

	btn_vett.get("doccodefine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			txt_vett.get("doccodefine").requestFocusInWindow();
			ListParams lp = new ListParams("tabdoc");
			lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
			/** Se ho completato il documento iniziale allora come filtro setto un codice >= di questo **/
			if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
				lp.WHERE += " @AND " + "tabdoc_code" +" >= '" + txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'" ;
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic,"Lista",lp);
			// The end code and its label are filled directly from the chosen list row rather than
			// through settaText.
			if (valoresel.size() != 0) {
				txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
				lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
			}
		}
	});

	btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			txt_vett.get("docdateiniz").requestFocusInWindow();

			// The list of documents for the start bound is filtered by subject, code range and the
			// end bounds already typed, so the user picks among documents within them. The date,
			// number and group of the chosen document fill the three start fields.
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_type");
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("doccodeiniz");
			sel_filters.add("doccodefine");
			sel_filters.add("docdatefine");
			sel_filters.add("docnumfine");
			sel_filters.add("docgroupfine");
			
			ListParams lp = new ListParams("tesdoc");
			lp.LISTNAME = "docdateiniz";
			lp.JOIN += " LEFT JOIN "+ "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + 
					   " LEFT JOIN "+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
			// setta_filtri returns the selected clauses already converted, starting with WHERE, or
			// an empty string. As a side effect it also rewrites the shared WHERE field.
			lp.WHERE = setta_filtri(sel_filters); 

			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti",null, null, lp);
			if (valoresel.size() != 0) {																					
				txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
				txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
				txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));				
			}
		}
	});


	btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			txt_vett.get("docdatefine").requestFocusInWindow();
			// Mirror of the start-document list: the filter uses the start bounds, and the chosen
			// document fills the end fields.
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_type");
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("doccodeiniz");
			sel_filters.add("doccodefine");
			sel_filters.add("docdateiniz");
			sel_filters.add("docnuminiz");
			sel_filters.add("docgroupiniz");
			ListParams lp = new ListParams("tesdoc");
			lp.LISTNAME = "docdatefine";
			lp.JOIN += " LEFT JOIN "+ "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + 
					   " LEFT JOIN "+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
			lp.WHERE = setta_filtri(sel_filters); 
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti",null, null, lp);
			if (valoresel.size() != 0) {
				txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
				txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
				txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));				
			}
		}
	});

	btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Subject list for the start code. It is bounded above by the end code when one is
			// typed, ordered by code and restricted to the combo's subject type. The chosen code
			// and company name fill the field and its label.
			txt_vett.get("clifor_code_iniz").requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			if (txt_vett.get("clifor_code_fine").isVisible() && txt_vett.get("clifor_code_fine").getInt() != 0)
				lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_code_fine").getInt();
			lp.LISTNAME = "clifor_code_iniz";
			lp.ORDERBY = " ORDER BY clifor_code";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",cmb_vett.get("clifor_type").getSelectedIndex(), lp);
			if (valoresel.size() != 0){
				txt_vett.get("clifor_code_iniz").setText(valoresel.get("clifor_code"));
				lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));				
			}			
		}
	});

	btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Same list for the end code, bounded below by the start code when one is typed.
			txt_vett.get("clifor_code_fine").requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			if (txt_vett.get("clifor_code_iniz").isVisible() && txt_vett.get("clifor_code_iniz").getInt() != 0)
				lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_code_iniz").getInt();
			lp.LISTNAME = "clifor_code_fine";
			lp.ORDERBY = " ORDER BY clifor_code";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",cmb_vett.get("clifor_type").getSelectedIndex(), lp);
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_code_fine").setText(valoresel.get("clifor_code"));
				lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));				
			}
		}
	});

	btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Company-name lists fill only the text field; these fields have no description label.
			txt_vett.get("clifor_ragsoc_iniz").requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			if (txt_vett.get("clifor_ragsoc_fine").isVisible() && txt_vett.get("clifor_ragsoc_fine").getInt() != 0)
				lp.WHERE = " @AND clifor_ragsoc <= " + txt_vett.get("clifor_ragsoc_fine").getInt();
			lp.LISTNAME = "clifor_ragsoc_iniz";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",cmb_vett.get("clifor_type").getSelectedIndex(), lp);
			if (valoresel.size() != 0)
				txt_vett.get("clifor_ragsoc_iniz").setText(valoresel.get("clifor_ragsoc"));				
		}
	});

	btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			txt_vett.get("clifor_ragsoc_fine").requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			if (txt_vett.get("clifor_ragsoc_iniz").isVisible() && txt_vett.get("clifor_ragsoc_iniz").getInt() != 0)
				lp.WHERE = " @AND clifor_ragsoc >= " + txt_vett.get("clifor_ragsoc_iniz").getInt();
			lp.LISTNAME = "clifor_ragsoc_fine";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",cmb_vett.get("clifor_type").getSelectedIndex(), lp);
			if (valoresel.size() != 0)
				txt_vett.get("clifor_ragsoc_fine").setText(valoresel.get("clifor_ragsoc"));				
		}
	});

	// Each btnrecord_obj call wires a list button to its table. It passes the button, the field it
	// fills, the opposite bound field, 0 for start fields and 1 for end fields, and the
	// description label. The same pattern repeats for the ranges below.
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_1_iniz"),		txt_vett.get("catpro_1_iniz"), 
			txt_vett.get("catpro_1_fine"), 		0, 
			lbl_vett.get("catpro_1_iniz_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_1_fine"),		txt_vett.get("catpro_1_fine"), 
			txt_vett.get("catpro_1_iniz"), 		1, 
			lbl_vett.get("catpro_1_fine_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_2_iniz"),		txt_vett.get("catpro_2_iniz"), 
			txt_vett.get("catpro_2_fine"), 		0, 
			lbl_vett.get("catpro_2_iniz_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_2_fine"),		txt_vett.get("catpro_2_fine"), 
			txt_vett.get("catpro_2_iniz"), 		1, 
			lbl_vett.get("catpro_2_fine_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_3_iniz"),		txt_vett.get("catpro_3_iniz"), 
			txt_vett.get("catpro_3_fine"), 		0, 
			lbl_vett.get("catpro_3_iniz_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_3_fine"),		txt_vett.get("catpro_3_fine"), 
			txt_vett.get("catpro_3_iniz"), 		1, 
			lbl_vett.get("catpro_3_fine_des"));
	Grpprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("gruppo_pro_iniz"),	txt_vett.get("gruppo_pro_iniz"), 
			txt_vett.get("gruppo_pro_fine"), 	0, 
			lbl_vett.get("gruppo_pro_iniz_des"));
	Grpprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("gruppo_pro_fine"),	txt_vett.get("gruppo_pro_fine"), 
			txt_vett.get("gruppo_pro_iniz"), 	1, 
			lbl_vett.get("gruppo_pro_fine_des"));
	/**
	 * Collego i bottoni di ricerca dei fornitori abituali
	 */
	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_1_iniz"), 	Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_iniz"), 	txt_vett.get("fornabit_1_fine"), 	0, 
			lbl_vett.get("fornabit_1_iniz_des"));

	// Usual supplier buttons pass Clifor.TYPE_FOR explicitly, so they list suppliers whatever the
	// clifor_type combo shows.
	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_1_fine"), 	Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_fine"), 	txt_vett.get("fornabit_1_iniz"), 	1, 
			lbl_vett.get("fornabit_1_fine_des"));

	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_2_iniz"), 	Clifor.TYPE_FOR,
			txt_vett.get("fornabit_2_iniz"), 	txt_vett.get("fornabit_2_fine"), 	0, 
			lbl_vett.get("fornabit_2_iniz_des"));

	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_2_fine"), 	Clifor.TYPE_FOR, 
			txt_vett.get("fornabit_2_fine"), 	txt_vett.get("fornabit_2_iniz"), 	1, 
			lbl_vett.get("fornabit_2_fine_des"));

	// Discount and commission buttons take a different argument list: the table variant, the
	// button, null placeholders, the code column name and the field to fill. No opposite bound is
	// given.
	Tabscon.btnrecord_obj(	conn, gl.applic, 
			Tabscon.TYPEDESC_PRO,								btn_vett.get("sconto_pro_iniz"),
			null, 							"tabscon_codepro",
			null, 							txt_vett.get("sconto_pro_iniz"), 
			lbl_vett.get("sconto_pro_iniz_des"));

	Tabscon.btnrecord_obj(	conn, gl.applic, 
			Tabscon.TYPEDESC_PRO,								btn_vett.get("sconto_pro_fine"),
			null, 							"tabscon_codepro",
			null, 							txt_vett.get("sconto_pro_fine"), 
			lbl_vett.get("sconto_pro_fine_des"));

	Tabprovv.btnrecord_obj(	conn, gl.applic, 
			Tabprovv.TYPEDESC_PRO,								btn_vett.get("provv_pro_iniz"),
			null, 							"tabprovv_codepro",
			null, 							txt_vett.get("provv_pro_iniz"), 
			lbl_vett.get("provv_pro_iniz_des"));
	Tabprovv.btnrecord_obj(	conn, gl.applic, 
			Tabprovv.TYPEDESC_PRO,								btn_vett.get("provv_pro_fine"),
			null, 							"tabprovv_codepro",
			null, 							txt_vett.get("provv_pro_fine"), 
			lbl_vett.get("provv_pro_fine_des"));

	Tabiva.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("codiva_pro_iniz"), 	txt_vett.get("codiva_pro_iniz"), 	txt_vett.get("codiva_pro_fine"), 	0, 
			lbl_vett.get("codiva_pro_iniz_des"));
	Tabiva.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("codiva_pro_fine"), 	txt_vett.get("codiva_pro_fine"), 	txt_vett.get("codiva_pro_iniz"), 	1, 
			lbl_vett.get("codiva_pro_fine_des"));

	// Brand and model have no range, so null stands where the opposite field would be.
	Tabmarca.btnrecord_obj( conn, gl.applic,
			btn_vett.get("marca_pro_iniz"), 	txt_vett.get("marca_pro_iniz"), 	null, 	0,
			lbl_vett.get("marca_pro_iniz_des"));		
	Tabmodello.btnrecord_obj( conn, gl.applic,
			btn_vett.get("modello_pro_iniz"), 	txt_vett.get("modello_pro_iniz"), 	null, 	0,
			lbl_vett.get("modello_pro_iniz_des"));		

	/** Collego il bottone di ricerca alla tabella relativa **/
	Taggrp.btnrecord_obj(conn,gl.applic, 
		btn_vett.get("taglia_pro_iniz"), 		txt_vett.get("taglia_pro_iniz"), 	null, 	0,
		lbl_vett.get("taglia_pro_iniz_des")
	);

	/** Collego il bottone di ricerca alla tabella relativa **/
	Colgrp.btnrecord_obj(conn, gl.applic,
		btn_vett.get("colore_pro_iniz"), 		txt_vett.get("colore_pro_iniz"), 	null, 	0,
		lbl_vett.get("colore_pro_iniz_des")
	);

	// Subject category, group, zone, agent and payment buttons follow the start/end pattern, with
	// their labels held as fields of this class.
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
	
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
	
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);

	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
	Tabage.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
	Tabage.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
	Tabpag.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
	Tabpag.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		

	// Carrier buttons are wired without conn, like the carrier lookups in settaText.
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 	0, lbl_vettore_1_iniz_des);
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 	1, lbl_vettore_1_fine_des);
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 	0, lbl_vettore_2_iniz_des);
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 	1, lbl_vettore_2_fine_des);
		
	// The destination zone buttons pass the same field both as the target and as the opposite
	// bound.
	Tabzone.btnrecord_obj(  conn, gl.applic, 
		btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
	Tabzone.btnrecord_obj( 	conn, gl.applic, 
		btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);
	
	// A destination belongs to one subject, so the list opens only when start and end subject
	// codes are equal and set; otherwise the click only moves focus. The subject type picks
	// varind_type 0 or 1, and any other type returns early. A choice with an empty varind_code is
	// ignored.
	btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			txt_vett.get("destin_1_iniz").requestFocusInWindow();
			if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && 
				!txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
				txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt()))  {
				Integer varind_type = null;
				if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI.intValue()) {
					varind_type = 0;
				} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
					varind_type = 1;
				}
				if (varind_type == null) return;

				@SuppressWarnings("unchecked")
				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic,null,varind_type,txt_vett.get("clifor_code_iniz").getInt(),null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}			
			}
		}
	});
	
	// Same as the start destination button, filling the end field and label.
	btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			txt_vett.get("destin_1_fine").requestFocusInWindow();
			if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && 
				!txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
				txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt()))  {
				Integer varind_type = null;
				if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI.intValue()) {
					varind_type = 0;
				} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
					varind_type = 1;
				}
				if (varind_type == null) return;

				@SuppressWarnings("unchecked")
				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic,null,varind_type,txt_vett.get("clifor_code_iniz").getInt(),null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}			
			}
		}
	});
	
	/**
	 * Gestisco i bottoni come quando premo invio sui rispettivi campi
	 */	
	Globs.gest_event(txt_vett.get("doccodeiniz"), 		btn_vett.get("doccodeiniz"), 		baseform.getToolBar().btntb_progext);
	// gest_event links each text field to its list button and to the toolbar button that, through
	// TBListener, opens the maintenance program for the focused field.
	Globs.gest_event(txt_vett.get("doccodefine"), 		btn_vett.get("doccodefine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_code_iniz"), 	btn_vett.get("clifor_code_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_code_fine"), 	btn_vett.get("clifor_code_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"),btn_vett.get("clifor_ragsoc_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"),btn_vett.get("clifor_ragsoc_fine"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_1_iniz"), 	btn_vett.get("catpro_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_1_fine"), 	btn_vett.get("catpro_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_2_iniz"), 	btn_vett.get("catpro_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_2_fine"), 	btn_vett.get("catpro_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_3_iniz"), 	btn_vett.get("catpro_3_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_3_fine"), 	btn_vett.get("catpro_3_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), 	btn_vett.get("gruppo_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_pro_fine"), 	btn_vett.get("gruppo_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_1_iniz"), 	btn_vett.get("fornabit_1_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_1_fine"), 	btn_vett.get("fornabit_1_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_2_iniz"), 	btn_vett.get("fornabit_2_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_2_fine"), 	btn_vett.get("fornabit_2_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("sconto_pro_iniz"), 	btn_vett.get("sconto_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("sconto_pro_fine"), 	btn_vett.get("sconto_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("provv_pro_iniz"), 	btn_vett.get("provv_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("provv_pro_fine"), 	btn_vett.get("provv_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("codiva_pro_iniz"), 	btn_vett.get("codiva_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("codiva_pro_fine"), 	btn_vett.get("codiva_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("marca_pro_iniz"), 	btn_vett.get("marca_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("modello_pro_iniz"), 	btn_vett.get("modello_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("taglia_pro_iniz"), 	btn_vett.get("taglia_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("colore_pro_iniz"), 	btn_vett.get("colore_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_1_iniz"), 		btn_vett.get("categ_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_1_fine"), 		btn_vett.get("categ_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_iniz"), 		btn_vett.get("categ_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_fine"), 		btn_vett.get("categ_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_1_iniz"), 	btn_vett.get("gruppo_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_1_fine"), 	btn_vett.get("gruppo_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_iniz"), 	btn_vett.get("gruppo_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_fine"), 	btn_vett.get("gruppo_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_1_iniz"), 		btn_vett.get("zona_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_1_fine"), 		btn_vett.get("zona_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_iniz"), 		btn_vett.get("zona_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_fine"), 		btn_vett.get("zona_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("agenteiniz"), 		btn_vett.get("agenteiniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("agentefine"), 		btn_vett.get("agentefine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("pagaminiz"), 		btn_vett.get("pagaminiz"), 			baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("pagamfine"), 		btn_vett.get("pagamfine"), 			baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("destin_1_iniz"), 	btn_vett.get("destin_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("destin_1_fine"), 	btn_vett.get("destin_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_1_iniz"), 	btn_vett.get("vettore_1_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_1_fine"), 	btn_vett.get("vettore_1_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_iniz"), 	btn_vett.get("vettore_2_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_fine"), 	btn_vett.get("vettore_2_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zonadest_iniz"), 	btn_vett.get("zonadest_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zonadest_fine"), 	btn_vett.get("zonadest_fine"), 		baseform.getToolBar().btntb_progext);
	
	}
	
	/**
	 * Validates, prepares the export target, then starts the report in a SwingWorker and returns
	 * true at once; the real outcome reaches Print_Export.end_doc in the worker's done step. A
	 * false return means validation or export setup failed and nothing was started.
	 */
	@Override
	public Boolean stampa(String destin) {
		// controllo campi
		if (!checkDati()) {
			return false;
		}

		export = new Print_Export(null, context, gl);
		// settaGenerali receives the layout code from the toolbar, the application name and the
		// destination. settaFile follows, and either one failing aborts before the worker is
		// created.
		if (!export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile())
			return false;

		// inizializzo progress bar di stampa
		this.baseform.progress.init(0, 100, 0, true);

		// TASK PER CREAZIONE DEL REPORT
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * Statement for the header query. It is kept as a field so the cancel button can call
			 * st.cancel() while the query runs, and done closes it.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Result code returned at the end of doInBackground; the cancel listener sets it to
			 * RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;

			/**
			 * Layout code and application name, captured when the task is built, before it runs on
			 * the worker thread.
			 */
			private String coordi_code;
			private String coordi_appl;

			// righe ordine del documento corrente
			private ResultSet rs_ordrows = null;
			
			/**
			 * Value maps looked up by name in setta_dati when a layout field is a calculated
			 * parameter, searched in the order CT, CC, CR, CF. CT holds header texts and CC the
			 * current row's values. CF holds totals summed across a document's rows and is cleared
			 * after that document's closing section is written.
			 */
			private MyHashMap CT_VALUES = new MyHashMap();
			private MyHashMap CC_VALUES = new MyHashMap();
			private MyHashMap CR_VALUES = new MyHashMap();
			private MyHashMap CF_VALUES = new MyHashMap();

			MyTask() {				
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}

			// elaborazione in background
			@Override
			protected String doInBackground() {
				// Runs off the Swing thread. It rebuilds WHERE and composes the header query from
				// the layout. It runs the query in a helper thread that the cancel button can
				// stop, then walks the headers and, for each print type, loads and writes their
				// movement rows. Returns RET_OK, RET_CANCEL, RET_NODATA or RET_ERROR to done.
				try {
					// Filter fields are read here, on the worker thread; the returned string is
					// ignored because only WHERE is needed.
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					// Sort order: the optional printorder prefix, then document date and number
					// ascending, so headers with equal prefix values keep date and number order.
					String orderby = Globs.DEF_STRING;
					if (!getOrderByCol().isEmpty())
						orderby += getOrderByCol() + ",";
					orderby += "tesdoc_date" + " ASC,";
					orderby += "tesdoc_num" + " ASC";
					
					String groupby = null;

					// compongo query generica
					query = Coordi.getQuery(null, coordi_code, gl.applic,
						export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					
					// Prints the composed query to standard output.
					System.out.println(query);

					// segnalo allo user
					setMessage(1, "Esecuzione Query...");
					
					// Forward-only statement with a fetch size of 100; the header result is only
					// read forward, with isFirst and isLast checks on the current row.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					st.setFetchSize(100);
					
					// modifico azione del pulsante annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Replaces every listener on the progress cancel button with one that asks for
					// confirmation. The new listener removes itself so a second click cannot run
					// it again, sets the cancel flag and cancels the running statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							
							Object[] opt = { "    Si    ", "    No    " };
							// The dialog defaults to No (opt[1]); any answer other than option 0,
							// Si, leaves the task running.
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							setMessage(1, "Annullamento operazione in corso...");
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException ex) {
								Globs.gest_errore(null, ex, true, false);
							}
						}
					});
					
					// The header query runs in its own thread while the worker waits on join. An
					// SQL error is reported there and export.rs_dati is not assigned by this
					// thread; a null result then becomes RET_NODATA below.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();

					// attendo fine query
					t.join();
					
					// se cancellato interrompo subito
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// nessun dato
					if (export.rs_dati == null) {
						// No result set and no first row both count as no data. After next() the
						// cursor sits on the first header, where the loop below starts.
						return Globs.RET_NODATA;
					}
					else if (!export.rs_dati.next()) {
						return Globs.RET_NODATA;
					}
					
					// Five layout record sets are read for the same layout code with different
					// section arguments, named ct, cc, cr, cf and ff after their use below. Any of
					// them may be null, and every use is guarded.
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					// The ff set is filled from the first header row before scrivi_fissi, so
					// values on the fixed page parts come from that row.
					if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati, null);

					// stampo fissi sulla prima pagina
					export.scrivi_fissi();
					
					// apro avanzamento progress - adesso che so quanti dati ho
					export.tot_row = export.rs_dati.getInt("totcount");
					// totcount must be a column of the composed query. It becomes the progress
					// maximum and the divisor of the percentage message.
					baseform.progress.init(0, export.tot_row, 0, false);

					// Metadata of the header query. The text and HTML exports use it for column
					// names and write the current header row's values once for each movement row
					// that passes the filters.
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					
					// variabili ausiliarie
					String save_change = Globs.DEF_STRING;
					// Set whenever anything is written; if no header produces output the task
					// returns RET_NODATA. The evasion-control branch also uses it to decide
					// whether a page break is needed.
					boolean check_write = false;

					// The single next() at the bottom advances the header cursor. Branches that
					// skip a header call next() themselves before continue; without that call the
					// same header would repeat forever.
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						// The percentage uses integer arithmetic: header 25 of 200 shows 2500 /
						// 200 = 12 %.
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

						// tipo di stampa evasioni
						if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
							// Evasion documents (index 0): finds movement rows that point back to
							// this order through the codedocorder, dtdocorder, numdocorder and
							// groupdocorder columns. The rows must be dated on or after the order,
							// have a row reference above Globs.DEF_INT and a status above 1. FORCE
							// INDEX is a MySQL hint naming the index to use. The seven parameters
							// below follow the placeholders in order, with the order date bound
							// twice.
							String query_docevas =
								" SELECT * FROM movmag FORCE INDEX (movmag_riforder)" +
								" WHERE movmag_date >= ?" +
								" AND movmag_typesogg = ?" +
								" AND movmag_cliforcode = ?" +
								" AND movmag_codedocorder = ?" +
								" AND movmag_dtdocorder = ?" +
								" AND movmag_numdocorder = ?" +
								" AND movmag_groupdocorder = ?" +
								" AND movmag_rigadocorder > " + Globs.DEF_INT +
								" AND movmag_statusorder > " + 1;
							
							// selectRows returns null when nothing matches, and otherwise a
							// scrollable set already on its first row, which is why the loop
							// starts without calling next().
							ResultSet rs_docevas = selectRows(query_docevas,
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"),
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"));
							if (rs_docevas != null) {
								while (!rs_docevas.isAfterLast()) {
									// controllo consegna completa
									if (cmb_vett.get("typecons").getSelectedIndex() != 0) {
										if (cmb_vett.get("typecons").getSelectedIndex() == 1 &&
											rs_docevas.getInt("movmag_statusorder") == 3) {
											rs_docevas.next();
											continue;
										}
										else if (cmb_vett.get("typecons").getSelectedIndex() == 2 &&
											rs_docevas.getInt("movmag_statusorder") == 2) {
											rs_docevas.next();
											continue;
										}
									}

									// Text export writes a CSV header line once, when the first
									// header is processed and column names are enabled. It then
									// writes one line of header values per row.
									if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
										// se esportazione csv e se prima riga
										// preparo intestazione (nome colonne)
										if (export.cur_row == 1 && export.expcolcsv) {
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linetext.write(rsmd.getColumnName(x));
												if (x != rsmd.getColumnCount()-1)
													export.linetext.write(export.sepcarcsv);
											}
											export.linetext.newLine();
											export.linetext.flush();
										}

										// scrivo i valori della riga per indice
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linetext.write(export.rs_dati.getString(x));
											if (x != rsmd.getColumnCount()-1)
												export.linetext.write(export.sepcarcsv);
										}
										
										export.linetext.newLine();
										export.linetext.flush();
									}
									else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
										// se esportazione html
										// se prima riga preparo intestazione (nome colonne)
										if (export.cur_row == 1) {
											// HTML export writes a heading row of column names
											// while the first header is processed, then one table
											// row of header values per movement row.
											export.linehtml.append("<tr>\n");
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
												else
													export.linehtml.append("<td></td>\n");
											}
											export.linehtml.append("</tr>\n");
											export.linehtml.flush();
										}
										
										// riga vera e propria
										export.linehtml.append("<tr>\n");
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
											else
												export.linehtml.append("<td></td>\n");
										}
										export.linehtml.append("</tr>\n");
										export.linehtml.flush();
									}
									else {
										// Layout output. On the first movement row of the document
										// the CT texts are built and the CT section is printed
										// with values from that movement row. CT_VAR_1 reads, for
										// example, Documento (X1) num. 15 del followed by the
										// visible date.
										if (rs_docevas.isFirst()) {
											CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
											CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);

											CT_VALUES.put("CT_VAR_1", "Documento (" + rs_docevas.getString("movmag_code") + ")" +
												" num. " + rs_docevas.getString("movmag_num") +
												" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_docevas.getString("movmag_date")));
											// CT_VAR_2 pairs the subject code of the movement row
											// with the company name from the order header.
											CT_VALUES.put("CT_VAR_2", rs_docevas.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc"));
											
											// stampo soggetto documento (cliente)
											if (coordi_ct != null) {
												setta_dati(coordi_ct, rs_docevas, null);
												export.scrivi_ciclici(coordi_ct);
											}
										}
										
										// stampo rigo/riepilogo con totali
										calcolaTotaliRiga(rs_docevas);
										// calcolaTotaliRiga refills CC_VALUES and adds to the CF
										// totals before setta_dati copies the row section, so the
										// section shows this row's figures.
										if (coordi_cc != null) {
											setta_dati(coordi_cc, rs_docevas, null);
											export.scrivi_ciclici(coordi_cc);
										}
									}
									// Marks output on every kept row, whichever output type wrote
									// it.
									check_write = true;
									
									rs_docevas.next();
								}
								
								// stampo spezzoni finali
								if (coordi_cr != null) {
									// Closing sections for the document, CR then CF. CF_VALUES is
									// cleared afterwards so the next document's totals start over.
									setta_dati(coordi_cr, rs_docevas, null);
									export.scrivi_ciclici(coordi_cr);
								}
								if (coordi_cf != null) {
									setta_dati(coordi_cf, rs_docevas, null);
									export.scrivi_ciclici(coordi_cf);
									CF_VALUES.clear();
								}
								
								// lastpage is raised only around this scrivi_fissi call, which
								// marks the fixed parts written at the end of the document.
								export.lastpage = true;
								export.scrivi_fissi();
								export.lastpage = false;
								
								// aggiungo nuova pagina di stampa se non ultimo record
								if (!export.rs_dati.isLast())
									export.add_page();
								
								// A new page follows every document except the last header; this
								// branch does not read the saltopag checkbox. The movement set is
								// closed once its document is done.
								rs_docevas.close();
							}
						}
							
						
						// tipo di stampa ordini 
						else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 ||
							cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
							// Order detail (index 1) and index 4: selects the movement rows of
							// this document by code, date, number, group, subject type and
							// subject, plus any product filters. The placeholders are converted
							// after appending, so a product clause such as ' @AND anapro_categ_1
							// >= 'A'' ends up as AND anapro_categ_1 >= 'A'.
							String where = Globs.DEF_STRING;
							where = where.concat(" @AND movmag_code = ?");
							where = where.concat(" @AND movmag_date = ?");
							where = where.concat(" @AND movmag_num = ?");
							where = where.concat(" @AND movmag_group = ?");
							where = where.concat(" @AND movmag_typesogg = ?");
							where = where.concat(" @AND movmag_cliforcode = ?");
							String where_anapro = setta_filtri_anapro();
							if (!Globs.checkNullEmpty(where_anapro))
								where = where.concat(where_anapro);
							where = where.replaceFirst("@AND", "WHERE");
							where = where.replaceAll("@AND", "AND");

							// The LEFT JOIN keeps movement rows without a product record. Their
							// anapro_ columns are null, so comparisons in the product filters do
							// not match them, and calcolaTotaliRiga checks anapro_code before
							// using product values.
							String query_movmag =
								" SELECT * FROM movmag LEFT JOIN anapro ON anapro_code = movmag_codepro" +
								where;

							// Becomes true once the header is printed. It also gates the closing
							// sections, so a document whose rows are all skipped prints nothing.
							boolean print_doc = false;
							
							ResultSet rs_movmag = selectRows(query_movmag,
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"));
							if (rs_movmag != null) {
								// tipocons pianeta
								boolean check_rigaevas = false;
								// Index 4 first scans all rows to learn whether any has movement
								// type 0 and a lot number. first() then rewinds, which works
								// because selectRows opens a scroll-insensitive set.
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
									while (!rs_movmag.isAfterLast()) {
										if (rs_movmag.getInt("movmag_typemov") == 0 &&
											!rs_movmag.getString("movmag_numlotto").isEmpty()) {
											check_rigaevas = true;
										}
										rs_movmag.next();
									}
								}
								
								rs_movmag.first();
								while (!rs_movmag.isAfterLast()) {
									// controllo consegna completa
									if (cmb_vett.get("typecons").getSelectedIndex() != 0) {
										if (cmb_vett.get("typecons").getSelectedIndex() == 1 &&
											rs_movmag.getInt("movmag_statusorder") == 3) {
											rs_movmag.next();
											continue;
										}
										else if (cmb_vett.get("typecons").getSelectedIndex() == 2 &&
											rs_movmag.getInt("movmag_statusorder") == 2) {
											rs_movmag.next();
											continue;
										}
									}
									
									// ordini default pianeta
									if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
										// Index 4 filter: type 1 rows are skipped. For the others
										// the remainder is floor(numpezzi - numpezzi2), so 10 and
										// 7.5 give 2. With the checkbox off, rows without a lot
										// are kept only when some row of the document has a lot
										// and the remainder differs from Globs.DEF_DOUBLE. Rows
										// with a lot are kept only when the remainder differs.
										// With the checkbox on, only the remainder matters.
										if (rs_movmag.getInt("movmag_typemov") == 1) {
											rs_movmag.next();
											continue;
										}
										else {
											// ordine ancora da evadere
											Double pezdiff = Globs.DEF_DOUBLE;
											if (!chk_vett.get("pianeta_checkord").isSelected()) {
												if (rs_movmag.getString("movmag_numlotto").isEmpty()) {
													if (!check_rigaevas ||
														((pezdiff = Math.floor(rs_movmag.getDouble("movmag_numpezzi") -
															rs_movmag.getDouble("movmag_numpezzi2"))).equals(Globs.DEF_DOUBLE))) {
														rs_movmag.next();
														continue;
													}
												}
												else if ((pezdiff = Math.floor(rs_movmag.getDouble("movmag_numpezzi") - rs_movmag.getDouble("movmag_numpezzi2"))).equals(Globs.DEF_DOUBLE)) {
														rs_movmag.next();
														continue;
												}
											}
											else {
												if ((pezdiff = Math.floor(rs_movmag.getDouble("movmag_numpezzi") - rs_movmag.getDouble("movmag_numpezzi2"))).equals(Globs.DEF_DOUBLE)) {
													rs_movmag.next();
													continue;
												}
											}
										}
									}
									
									// Text and HTML output work as in the evasion-document branch,
									// writing header values once per kept row.
									if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
										// se esportazione csv e se prima riga
										// preparo intestazione (nome colonne)
										if (export.cur_row == 1 && export.expcolcsv) {
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linetext.write(rsmd.getColumnName(x));
												if (x != rsmd.getColumnCount()-1)
													export.linetext.write(export.sepcarcsv);
											}
											export.linetext.newLine();
											export.linetext.flush();
										}

										// scrivo i valori della riga per indice
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linetext.write(export.rs_dati.getString(x));
											if (x != rsmd.getColumnCount()-1)
												export.linetext.write(export.sepcarcsv);
										}
										
										export.linetext.newLine();
										export.linetext.flush();
									}
									else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
										// se esportazione html
										// se prima riga preparo intestazione (nome colonne)
										if (export.cur_row == 1) {
											export.linehtml.append("<tr>\n");
											for (int x = 1; x < rsmd.getColumnCount(); x++) {
												if (rsmd.getColumnName(x) != null)
													export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
												else
													export.linehtml.append("<td></td>\n");
											}
											export.linehtml.append("</tr>\n");
											export.linehtml.flush();
										}
										
										// riga vera e propria
										export.linehtml.append("<tr>\n");
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (export.rs_dati.getString(x) != null)
												export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
											else
												export.linehtml.append("<td></td>\n");
										}
										export.linehtml.append("</tr>\n");
										export.linehtml.flush();
									}
									else {
										// Header texts are built once per document, from the first
										// kept row and the header result. They cover the document,
										// the subject address, the destination, the carrier and
										// the agent. The destination comes from the varind record
										// when a code is set, otherwise from the free description.
										// Each text is reset to Globs.DEF_STRING first, so one
										// document's data never shows under the next.
										if (!print_doc) {
											CT_VALUES.put("CT_DOCUMENTO", Globs.DEF_STRING);
											CT_VALUES.put("CT_SOGGETTO", Globs.DEF_STRING);
											CT_VALUES.put("CT_DESTINAZIONE", Globs.DEF_STRING);
											CT_VALUES.put("CT_VETTORE", Globs.DEF_STRING);
											CT_VALUES.put("CT_AGENTE", Globs.DEF_STRING);
											CT_VALUES.put("CT_COMMENTO", Globs.DEF_STRING);
											
											// stampo documento (ordine/consegna)
											CT_VALUES.put("CT_DOCUMENTO", "Ordine (" + rs_movmag.getString("movmag_code") + ")" +
												" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_movmag.getString("movmag_date")) +
												" num. " + Globs.getDocNum(
													rs_movmag.getInt("movmag_num"),
													rs_movmag.getString("movmag_group"),
													rs_movmag.getInt("movmag_cliforcode")));
											
											// stampo soggetto documento (cliente)
											CT_VALUES.put("CT_SOGGETTO", "Soggetto: " + rs_movmag.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
												export.rs_dati.getString("clifor_ragind") + ", " +
												export.rs_dati.getString("clifor_ragnum") + "\n" +
												export.rs_dati.getString("clifor_ragcap") + " " +
												export.rs_dati.getString("clifor_ragcom") + "(" +
												export.rs_dati.getString("clifor_ragprv") + ")" +
												"\n");
											
											// stampo destinazione diversa documento (sede/deposito)
											if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
												// Destination records are typed 0 for clients and 1
												// for suppliers, taken from tesdoc_typesogg; any
												// other type skips the lookup.
												Integer varind_type = null;
												if (export.rs_dati.getInt("tesdoc_typesogg") == 0)
													varind_type = 0;
												else if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
													varind_type = 1;
												if (varind_type != null) {
													ResultSet varind = Varind.findrecord(conn, varind_type,
														export.rs_dati.getInt("tesdoc_cliforcode"),
														export.rs_dati.getString("tesdoc_coddes_1"));
													if (varind != null) {
														CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
															varind.getString("varind_ragind") + ", " +
															varind.getString("varind_ragnum") + "\n" +
															varind.getString("varind_ragcap") + " " +
															varind.getString("varind_ragcom") + "(" +
															varind.getString("varind_ragprv") + ")" +
															"\n");
													}
												}
											}
											else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty())
												CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + export.rs_dati.getString("tesdoc_descdes_1"));
											
											// stampo vettore documento
											if (!export.rs_dati.getString("tesdoc_codvett_1").isEmpty()) {
												ResultSet tabvett = Tabvett.findrecord(export.rs_dati.getString("tesdoc_codvett_1"));
												if (tabvett != null) {
													CT_VALUES.put("CT_VETTORE", "Vettore: " + tabvett.getString("tabvett_descript") + "\n" +
														tabvett.getString("tabvett_ragind") + ", " +
														tabvett.getString("tabvett_ragnum") + "\n" +
														tabvett.getString("tabvett_ragcap") + " " +
														tabvett.getString("tabvett_ragcom") + "(" +
														tabvett.getString("tabvett_ragprv") + ")" +
														"\n");
												}
											}
											
											// stampo agente documento (se presente)
											if (!export.rs_dati.getString("tesdoc_codage").isEmpty()) {
												ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("tesdoc_codage"));
												if (tabage != null) {
													CT_VALUES.put("CT_AGENTE", "Agente: " + tabage.getString("tabage_ragsoc") + "\n" +
														tabage.getString("tabage_ragind") + ", " +
														tabage.getString("tabage_ragnum") + "\n" +
														tabage.getString("tabage_ragcap") + " " +
														tabage.getString("tabage_ragcom") + "(" +
														tabage.getString("tabage_ragprv") + ")" +
														"\n");
												}
											}
											
											// stampo testata documento
											if (coordi_ct != null) {
												// Unlike index 0, the header section here is filled
												// from the order header row.
												setta_dati(coordi_ct, export.rs_dati, null);
												export.scrivi_ciclici(coordi_ct);
											}
										}
										
										// stampo rigo/riepilogo con totali
										calcolaTotaliRiga(rs_movmag);
										if (coordi_cc != null) {
											setta_dati(coordi_cc, rs_movmag, null);
											export.scrivi_ciclici(coordi_cc);
										}
										
										// Set only on the layout path, so text and HTML exports
										// never print the closing sections in this branch.
										print_doc = true;
									}
									check_write = true;
									
									rs_movmag.next();
								}
							}
							
							// Closing sections and final fixed parts are written only for
							// documents that printed. A new page follows only when Salto pagina
							// per documento is checked and more headers remain.
							if (print_doc) {
								// stampo spezzoni finali
								if (coordi_cr != null) {
									setta_dati(coordi_cr, rs_movmag, null);
									export.scrivi_ciclici(coordi_cr);
								}
								if (coordi_cf != null) {
									setta_dati(coordi_cf, export.rs_dati, null);
									export.scrivi_ciclici(coordi_cf);
									CF_VALUES.clear();
								}
								
								export.lastpage = true;
								export.scrivi_fissi();
								export.lastpage = false;
								
								// aggiungo nuova pagina di stampa se non ultimo record
								if (!export.rs_dati.isLast()) {
									if (chk_vett.get("saltopag").isSelected())
										export.add_page();
								}
							}
						}

						
						// tipo di stampa evasioni
						else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2 ||
							cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
							// seleziono ordine
							String querycurr = "SELECT * FROM movmag" +
								" WHERE movmag_codemov = ?" +
								" AND movmag_code = ?" +
								" AND movmag_date = ?" +
								" AND movmag_num = ?" +
								" AND movmag_group = ?" +
								" AND movmag_typesogg = ?" +
								" AND movmag_cliforcode = ?";
							// solo movimenti con typemov 0
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
								// Index 3 limits the order rows to movement type 0. Indexes 2
								// (evasion control) and 3 (evadibility control) work on lists
								// copied from result sets, so rows can be annotated in memory
								// before anything is printed.
								querycurr += " AND movmag_typemov = 0";
							}

							// seleziono eventuali evasioni
							String queryevas =
								"SELECT * FROM movmag FORCE INDEX (movmag_riforder)" +
								" WHERE movmag_date >= ?" +
								" AND movmag_typesogg = ?" +
								" AND movmag_cliforcode = ?" +
								" AND movmag_codedocorder = ?" +
								" AND movmag_dtdocorder = ?" +
								" AND movmag_numdocorder = ?" +
								" AND movmag_groupdocorder = ?" +
								" AND movmag_rigadocorder > " + Globs.DEF_INT +
								" AND movmag_statusorder > " + 1;

							// The current order rows are selected by the header's movement cause
							// code plus the document keys, in the placeholder order of querycurr.
							ResultSet tmprs = null;
							// ordine corrente
							ArrayList<MyHashMap> vett_ordcurr = null;
							tmprs = selectRows(querycurr,
								export.rs_dati.getString("tesdoc_codmovmag"),
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"));
							if (tmprs != null) {
								if (tmprs.first()) {
									// Rows are copied into maps and the result set is closed at
									// once. An empty result leaves the list null, and the header
									// is then skipped below.
									vett_ordcurr = DatabaseActions.getArrayListFromRS(tmprs, null, true);
									tmprs.close();
								}
							}
							
							// controlli se necessari
							if (vett_ordcurr == null || vett_ordcurr.size() == 0) {
								export.rs_dati.next();
								continue;
							}
							
							// riscrivo su elenco corrente stato evasione
							for (int x = 0; x < vett_ordcurr.size(); x++) {
								// Every row starts at status 3 with nothing evaded and its full
								// quantity still to deliver, and its own keys are copied into the
								// order-reference fields. Only index 3 computes CC_QTAEVADIBILE,
								// from GlobsMag.calcola_disponibprod for the row's product,
								// deposit, size and colour.
								vett_ordcurr.get(x).put("movmag_statusorder", 3);
								vett_ordcurr.get(x).put("movmag_codedocorder", export.rs_dati.getString("tesdoc_code"));
								vett_ordcurr.get(x).put("movmag_dtdocorder", export.rs_dati.getString("tesdoc_date"));
								vett_ordcurr.get(x).put("movmag_numdocorder", export.rs_dati.getInt("tesdoc_num"));
								vett_ordcurr.get(x).put("movmag_groupdocorder", export.rs_dati.getString("tesdoc_group"));
								// The row's own number becomes its rigadocorder; the matching loop
								// compares it with the rigadocorder of the evasion rows.
								vett_ordcurr.get(x).put("movmag_rigadocorder", vett_ordcurr.get(x).getInt("movmag_riga"));
								vett_ordcurr.get(x).put("CC_QTAEVASA", Globs.DEF_DOUBLE);
								vett_ordcurr.get(x).put("CC_QTADAEVADERE", vett_ordcurr.get(x).getDouble("movmag_quantita"));
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
									vett_ordcurr.get(x).put("CC_QTAEVADIBILE", GlobsMag.calcola_disponibprod(conn,
										vett_ordcurr.get(x).getString("movmag_codepro"),
										vett_ordcurr.get(x).getString("movmag_codedep"),
										vett_ordcurr.get(x).getString("movmag_tabtaglia"),
										vett_ordcurr.get(x).getString("movmag_tabcolore")));
								}
							}
							
							// elenco evasioni
							ArrayList<MyHashMap> vett_ordevas = null;
							// Evasion rows for this order, selected exactly as in the index 0
							// print.
							tmprs = selectRows(queryevas,
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_typesogg"),
								export.rs_dati.getInt("tesdoc_cliforcode"),
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"));
							if (tmprs != null) {
								if (tmprs.first()) {
									vett_ordevas = DatabaseActions.getArrayListFromRS(tmprs, null, true);
									tmprs.close();
								}
							}
							
							// controlli se necessari
							// se chiedo solo ordini evasi, e non ne ho, salto subito
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
								// Early ordevas checks for index 2: Completamente evasi and
								// Parzialmente evasi need at least one evasion row, and
								// Completamente inevasi needs none. A missing result leaves
								// vett_ordevas null, which is what these checks test.
								if (cmb_vett.get("ordevas").getSelectedIndex() == 1 ||
									cmb_vett.get("ordevas").getSelectedIndex() == 3) {
									if (vett_ordevas == null) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (cmb_vett.get("ordevas").getSelectedIndex() == 2) {
									// se chiedo solo ordini NON evasi, e ne ho, salto subito
									if (vett_ordevas != null) {
										export.rs_dati.next();
										continue;
									}
								}
							}

							// aggiorno stato evasione righe ordine dalle evasioni trovate
							if (vett_ordevas != null && vett_ordevas.size() > 0) {
								// Each order row is matched to evasion rows by code, date, number,
								// group and row number. An evasion with status 3, or with a
								// quantity at least the ordered one, marks the row fully evaded
								// and stops the search. Otherwise the row becomes status 2:
								// ordered 10 and evaded 4 give CC_QTAEVASA 4 and CC_QTADAEVADERE
								// 6, rounded to three decimals. A later partial match for the same
								// row replaces these values.
								for (int x = 0; x < vett_ordcurr.size(); x++) {
									for (int y = 0; y < vett_ordevas.size(); y++) {
										// confronto ordine/evasione
										if (vett_ordevas.get(y).getString("movmag_codedocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code")) &&
											vett_ordevas.get(y).getDateDB("movmag_dtdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date")) &&
											vett_ordevas.get(y).getInt("movmag_numdocorder").equals(vett_ordcurr.get(x).getInt("movmag_num")) &&
											vett_ordevas.get(y).getString("movmag_groupdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group")) &&
											vett_ordevas.get(y).getInt("movmag_rigadocorder").equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
											if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
												// totale se evasione con evaso totale
												vett_ordcurr.get(x).put("movmag_statusorder", 3);
												vett_ordcurr.get(x).put("CC_QTAEVASA", vett_ordevas.get(y).getDouble("movmag_quantita"));
												vett_ordcurr.get(x).put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
												break;
											}
											else {
												// compareTo on the quantities: an evasion of 12
												// against an order of 10 also counts as complete.
												if (vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
													// totale se evasione con evaso uguale/maggiore dell'ordine
													vett_ordcurr.get(x).put("movmag_statusorder", 3);
													vett_ordcurr.get(x).put("CC_QTAEVASA", vett_ordevas.get(y).getDouble("movmag_quantita"));
													vett_ordcurr.get(x).put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
													break;
												}
												else {
													Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita") -
														vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
													vett_ordcurr.get(x).put("movmag_statusorder", 2);
													vett_ordcurr.get(x).put("CC_QTAEVASA", vett_ordevas.get(y).getDouble("movmag_quantita"));
													vett_ordcurr.get(x).put("CC_QTADAEVADERE", diff_qta);
												}
											}
										}
									}
								}
							}
							
							// controlli se necessari
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
								// se chiedo solo ordini completamente evasi, e non lo sono, salto subito
								if (cmb_vett.get("ordevas").getSelectedIndex() == 1) {
									// ordevas 1 keeps an order only when no row ended in status 2;
									// ordevas 3 keeps it only when at least one did.
									boolean check_evaso = true;
									for (int x = 0; x < vett_ordcurr.size(); x++) {
										if (vett_ordcurr.get(x).getInt("movmag_statusorder").equals(2))
											check_evaso = false;
									}
									if (!check_evaso) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (cmb_vett.get("ordevas").getSelectedIndex() == 3) {
									// se chiedo solo ordini parzialmente evasi, e non lo sono, salto subito
									boolean check_evaso = true;
									for (int x = 0; x < vett_ordcurr.size(); x++) {
										if (vett_ordcurr.get(x).getInt("movmag_statusorder").equals(2))
											check_evaso = false;
									}
									if (check_evaso) {
										export.rs_dati.next();
										continue;
									}
								}
							}

							// controllo evadibilita' ordine
							if (cmb_vett.get("ctrlevad").getSelectedIndex() > 0) {
								// Fully evaded means every remaining quantity equals
								// Globs.DEF_DOUBLE. Otherwise, fully evadable turns false on any
								// row with nothing left, no availability, or availability below
								// its remainder. Fully unevadable turns false on any row whose
								// availability covers its remainder. Rows with remainders 5 and 3
								// and availabilities 5 and 1 (all different from Globs.DEF_DOUBLE)
								// clear both flags, so only ctrlevad 1 prints that order.
								boolean check_totevaso = true;
								boolean check_totevadib = true;
								boolean check_totinevadib = true;
								
								// riga con qta residua da evadere
								for (int x = vett_ordcurr.size()-1; x >= 0; x--) {
									if (vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE").compareTo(Globs.DEF_DOUBLE) != 0) {
										check_totevaso = false;
										break;
									}
								}
								if (!check_totevaso) {
									// riga totalmente evadibile/inevadibile
									for (int x = vett_ordcurr.size()-1; x >= 0; x--) {
										if (vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE").compareTo(Globs.DEF_DOUBLE) == 0)
											check_totevadib = false;
										else if (vett_ordcurr.get(x).getDouble("CC_QTAEVADIBILE").compareTo(Globs.DEF_DOUBLE) == 0)
											check_totevadib = false;
										else if (vett_ordcurr.get(x).getDouble("CC_QTAEVADIBILE").compareTo(vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE")) < 0) {
											check_totevadib = false;
										}
										else if (vett_ordcurr.get(x).getDouble("CC_QTAEVADIBILE").compareTo(vett_ordcurr.get(x).getDouble("CC_QTADAEVADERE")) >= 0)
											check_totinevadib = false;
									}
								}
								else {
									check_totevadib = false;
									check_totinevadib = false;
								}

								if (cmb_vett.get("ctrlevad").getSelectedIndex() == 1) {
									if (check_totinevadib ||
										check_totevadib ||
										check_totevaso) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (cmb_vett.get("ctrlevad").getSelectedIndex() == 2) {
									if (!check_totevadib) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (cmb_vett.get("ctrlevad").getSelectedIndex() == 3) {
									if (!check_totinevadib) {
										export.rs_dati.next();
										continue;
									}
								}
								else if (cmb_vett.get("ctrlevad").getSelectedIndex() == 4) {
									if (!check_totevaso) {
										export.rs_dati.next();
										continue;
									}
								}
							}
							
							// forzo nuova pagina
							if (!export.rs_dati.isFirst() && check_write)
								export.add_page();

							// stampo ordine corrente
							MyHashMap row = null;
							// A page break precedes each printed order, except on the first header
							// or before anything has been written. Text and HTML exports skip
							// every row here, so they write nothing in this branch and do not set
							// check_write.
							for (int idx = 0; idx < vett_ordcurr.size(); idx++) {
								row = vett_ordcurr.get(idx);

								if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) || export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
									continue;
								
								// per prima riga/ordine
								if (idx == 0) {
									// On the first row the CT header texts are built as in the
									// order detail print, and the header section is filled from
									// the order header.
									CT_VALUES.put("CT_DOCUMENTO", Globs.DEF_STRING);
									CT_VALUES.put("CT_SOGGETTO", Globs.DEF_STRING);
									CT_VALUES.put("CT_DESTINAZIONE", Globs.DEF_STRING);
									CT_VALUES.put("CT_VETTORE", Globs.DEF_STRING);
									CT_VALUES.put("CT_AGENTE", Globs.DEF_STRING);
									CT_VALUES.put("CT_COMMENTO", Globs.DEF_STRING);
									
									// stampo documento (ordine/consegna)
									CT_VALUES.put("CT_DOCUMENTO", "Ordine (" + row.getString("movmag_code") + ")" +
										" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("movmag_date")) +
										" num. " + Globs.getDocNum(
											row.getInt("movmag_num"),
											row.getString("movmag_group"),
											row.getInt("movmag_cliforcode")));
									
									// stampo soggetto documento (cliente)
									CT_VALUES.put("CT_SOGGETTO", "Soggetto: " +
										row.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
										export.rs_dati.getString("clifor_ragind") + ", " +
										export.rs_dati.getString("clifor_ragnum") + "\n" +
										export.rs_dati.getString("clifor_ragcap") + " " +
										export.rs_dati.getString("clifor_ragcom") + "(" +
										export.rs_dati.getString("clifor_ragprv") + ")" +
										"\n");

									// stampo destinazione diversa documento (sede/deposito)
									if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
										Integer varind_type = null;
										if (export.rs_dati.getInt("tesdoc_typesogg") == 0)
											varind_type = 0;
										else if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
											varind_type = 1;
										if (varind_type != null) {
											ResultSet varind = Varind.findrecord(conn, varind_type,
												export.rs_dati.getInt("tesdoc_cliforcode"),
												export.rs_dati.getString("tesdoc_coddes_1"));
											if (varind != null) {
												CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
													varind.getString("varind_ragind") + ", " +
													varind.getString("varind_ragnum") + "\n" +
													varind.getString("varind_ragcap") + " " +
													varind.getString("varind_ragcom") + "(" +
													varind.getString("varind_ragprv") + ")" +
													"\n");
											}
										}
									}
									else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty())
										CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + export.rs_dati.getString("tesdoc_descdes_1"));
									
									// stampo vettore documento
									if (!export.rs_dati.getString("tesdoc_codvett_1").isEmpty()) {
										ResultSet tabvett = Tabvett.findrecord(export.rs_dati.getString("tesdoc_codvett_1"));
										if (tabvett != null) {
											CT_VALUES.put("CT_VETTORE", "Vettore: " + tabvett.getString("tabvett_descript") + "\n" +
												tabvett.getString("tabvett_ragind") + ", " +
												tabvett.getString("tabvett_ragnum") + "\n" +
												tabvett.getString("tabvett_ragcap") + " " +
												tabvett.getString("tabvett_ragcom") + "(" +
												tabvett.getString("tabvett_ragprv") + ")" +
												"\n");
										}
									}

									// stampo agente documento (se presente)
									if (!export.rs_dati.getString("tesdoc_codage").isEmpty()) {
										ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("tesdoc_codage"));
										if (tabage != null) {
											CT_VALUES.put("CT_AGENTE", "Agente: " + tabage.getString("tabage_ragsoc") + "\n" +
												tabage.getString("tabage_ragind") + ", " +
												tabage.getString("tabage_ragnum") + "\n" +
												tabage.getString("tabage_ragcap") + " " +
												tabage.getString("tabage_ragcom") + "(" +
												tabage.getString("tabage_ragprv") + ")" +
												"\n");
										}
									}
								
									// stampo testata documento
									if (coordi_ct != null) {
										setta_dati(coordi_ct, export.rs_dati, null);
										export.scrivi_ciclici(coordi_ct);
									}
								}
								
								// stampo rigo/riepilogo con totali
								CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(row.getInt("movmag_num"), row.getString("movmag_group"), row.getInt("movmag_cliforcode")));
								CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(row.getString("movmag_code"), row.getString("movmag_date"), row.getInt("movmag_num"), row.getString("movmag_group"), row.getInt("movmag_cliforcode")));
								CC_VALUES.put("CC_QTAEVASA", Globs.DEF_DOUBLE);
								CC_VALUES.put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
								CC_VALUES.put("CC_QTAEVADIBILE", Globs.DEF_DOUBLE);

								// setto somme
								CC_VALUES.put("CC_QTAEVASA", row.getDouble("CC_QTAEVASA"));
								CC_VALUES.put("CC_QTADAEVADERE", row.getDouble("CC_QTADAEVADERE"));
								CC_VALUES.put("CC_QTAEVADIBILE", row.getDouble("CC_QTAEVADIBILE"));

								// evasione
								CC_VALUES.put("CC_DESCEVADIB", Globs.DEF_STRING);
								if (CC_VALUES.getDouble("CC_QTADAEVADERE").compareTo(Globs.DEF_DOUBLE) == 0) {
									CC_VALUES.put("CC_DESCEVADIB", STR_EVASO);
								}
								else {
									if (CC_VALUES.getDouble("CC_QTAEVADIBILE").compareTo(Globs.DEF_DOUBLE) == 0)
										CC_VALUES.put("CC_DESCEVADIB", STR_EVADNO);
									else if (CC_VALUES.getDouble("CC_QTAEVADIBILE").compareTo(CC_VALUES.getDouble("CC_QTADAEVADERE")) < 0) {
										CC_VALUES.put("CC_DESCEVADIB", STR_EVADPAR);
									}
									else if (CC_VALUES.getDouble("CC_QTAEVADIBILE").compareTo(CC_VALUES.getDouble("CC_QTADAEVADERE")) >= 0)
										CC_VALUES.put("CC_DESCEVADIB", STR_EVADTOT);
								}
								
								// stampo rigo/riepilogo con totali
								if (coordi_cc != null) {
									// The row section is filled from the map rather than a result
									// set, so setta_dati reads column values from row.
									setta_dati(coordi_cc, null, row);
									export.scrivi_ciclici(coordi_cc);
								}
								
								// ripercorro i totali
								CF_VALUES.put("CF_QUANTITA", CF_VALUES.getDouble("CF_QUANTITA") + row.getDouble("movmag_quantita"));
								// CF totals sum the quantity, evaded and remaining quantities, and
								// the net and gross amounts over the printed rows of this order.
								CF_VALUES.put("CF_QTAEVASA", CF_VALUES.getDouble("CF_QTAEVASA") + CC_VALUES.getDouble("CC_QTAEVASA"));
								CF_VALUES.put("CF_QTADAEVADERE", CF_VALUES.getDouble("CF_QTADAEVADERE") + CC_VALUES.getDouble("CC_QTADAEVADERE"));
								
								CF_VALUES.put("CF_IMPONETTIVA", CF_VALUES.getDouble("CF_IMPONETTIVA") + row.getDouble("movmag_imponettiva"));
								CF_VALUES.put("CF_IMPOLORDIVA", CF_VALUES.getDouble("CF_IMPOLORDIVA") + row.getDouble("movmag_impolordiva"));

								check_write = true;
							}
							
							// After the loop, row holds the last order row, which supplies column
							// values for the closing sections. CF_VALUES is cleared after CF so
							// the next order starts from empty totals.
							if (coordi_cr != null) {
								setta_dati(coordi_cr, null, row);
								export.scrivi_ciclici(coordi_cr);
							}
							
							if (coordi_cf != null) {
								setta_dati(coordi_cf, null, row);
								export.scrivi_ciclici(coordi_cf);
								CF_VALUES.clear();
							}
							
							// Fixed parts for the end of this order, written with lastpage raised.
							export.lastpage = true;
							export.scrivi_fissi();
							export.lastpage = false;
						}

						// Moves to the next header; every branch that did not skip with continue
						// reaches this call.
						export.rs_dati.next();
					}

					// nessuna riga scritta
					if (!check_write)
						return Globs.RET_NODATA;
				} catch (SQLException e) {
					// Database and file errors are reported and end the task with RET_ERROR; an
					// interrupted join ends it with RET_CANCEL. The returned string is what done
					// passes to export.end_doc.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				// RET_OK unless the cancel listener switched it to RET_CANCEL.
				return ret;
			}

			// fine elaborazione
			@Override
			protected void done() {
				// Runs on the Swing thread after the worker ends. It stops the progress display,
				// closes the header result and statement, then hands the worker's result code to
				// export.end_doc. Every failure path still calls end_doc: RET_ERROR for an
				// exception inside the worker, RET_CANCEL for cancellation, interruption or a
				// close error.
				baseform.progress.finish();

				try {
					// chiudo risultato query
					if (export.rs_dati != null)
						export.rs_dati.close();
					if (st != null)
						st.close();
					
					// get returns the string from doInBackground, or throws when the worker failed
					// or was cancelled.
					String ret = (String) get();
					
					export.end_doc(ret);
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * esegue una query parametrizzata e restituisce il risultato
			 * posizionato sulla prima riga, null se nessuna riga
			 */
			private ResultSet selectRows(String sql, Object... params) throws SQLException {
				// Binds the parameters in order with setObject, starting at index 1. The query
				// runs as a scroll-insensitive, read-only set, so callers can use first(),
				// isFirst() and rewinds. A call selectRows(sql, "X1", 15) binds X1 to the first
				// placeholder and 15 to the second. An empty result closes the set and the
				// statement and returns null.
				PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++)
					ps.setObject(i + 1, params[i]);
				ResultSet rs = ps.executeQuery();
				if (!rs.first()) {
					rs.close();
					ps.close();
					return null;
				}
				return rs;
			}

			/**
			 * metodo che esegue calcolo valori rigo (CC)
			 */
			public void calcolaTotaliRiga(ResultSet rs_rows) throws SQLException {
				// Fills CC_VALUES for one movement row and adds it to the CF totals; a null row
				// leaves both maps unchanged.
				if (rs_rows == null)
					return;

				// pulisco valori precedenti
				CC_VALUES.clear();

				// documento
				CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(rs_rows.getInt("movmag_num"), rs_rows.getString("movmag_group"), rs_rows.getInt("movmag_cliforcode")));
				// CC_VALUES is cleared first so no value of the previous row survives. Document
				// number and description come from the row's keys.
				CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(rs_rows.getString("movmag_code"), rs_rows.getString("movmag_date"), rs_rows.getInt("movmag_num"), rs_rows.getString("movmag_group"), rs_rows.getInt("movmag_cliforcode")));

				// azzero valori di default
				CC_VALUES.put("CC_CARTONI", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_QTAIMPE", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_QTACONS", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_VALIMPE", Globs.DEF_DOUBLE);
				CC_VALUES.put("CC_VALEVAD", Globs.DEF_DOUBLE);
				// The unit value defaults to the row's net price; the price-source options below
				// may replace it.
				CC_VALUES.put("CC_VALUNIT", rs_rows.getDouble("movmag_preznettiva"));
				
				// evasioni progressive
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					// Evasion documents: the first row of the original order for the same product
					// gives the ordered quantity (CC_QTAIMPE) and CC_VALIMPE, quantity times
					// movmag_imponettiva. The evasion row gives the delivered quantity, and the
					// remainder is valued with its amount. Ordered 10, delivered 4 and
					// movmag_imponettiva 2.5 give a remainder of 6 and CC_VALEVAD 15, rounded to
					// Main.gv.decconto decimals.
					String query_ordrows =
						" SELECT * FROM movmag" +
						" WHERE movmag_code = ?" +
						" AND movmag_date = ?" +
						" AND movmag_num = ?" +
						" AND movmag_group = ?" +
						" AND movmag_typesogg = ?" +
						" AND movmag_cliforcode = ?" +
						" AND movmag_codepro = ?";

					rs_ordrows = selectRows(query_ordrows,
						export.rs_dati.getString("tesdoc_code"),
						export.rs_dati.getString("tesdoc_date"),
						export.rs_dati.getInt("tesdoc_num"),
						export.rs_dati.getString("tesdoc_group"),
						export.rs_dati.getInt("tesdoc_typesogg"),
						export.rs_dati.getInt("tesdoc_cliforcode"),
						rs_rows.getString("movmag_codepro"));

					if (rs_ordrows != null) {
						CC_VALUES.put("CC_QTAIMPE", rs_ordrows.getDouble("movmag_quantita"));
						// CC_VALIMPE keeps its default unless both the quantity and the amount
						// differ from Globs.DEF_DOUBLE.
						if (rs_ordrows.getDouble("movmag_quantita") != Globs.DEF_DOUBLE &&
							rs_ordrows.getDouble("movmag_imponettiva") != Globs.DEF_DOUBLE)
							CC_VALUES.put("CC_VALIMPE", Globs.DoubleRound(rs_ordrows.getDouble("movmag_quantita") * rs_ordrows.getDouble("movmag_imponettiva"), Main.gv.decconto));
					}

					CC_VALUES.put("CC_QTACONS", rs_rows.getDouble("movmag_quantita"));					
					
					Double qta_daevad = Globs.DoubleRound(CC_VALUES.getDouble("CC_QTAIMPE") - CC_VALUES.getDouble("CC_QTACONS"), Main.gv.decconto);
					if (!qta_daevad.equals(Globs.DEF_DOUBLE) && rs_rows.getDouble("movmag_imponettiva") != Globs.DEF_DOUBLE)
						CC_VALUES.put("CC_VALEVAD", Globs.DoubleRound(qta_daevad * rs_rows.getDouble("movmag_imponettiva"), Main.gv.decconto));
				}
				
				// ordini cliente
				else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 ||
					cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
					// Order-style rows take cartons and quantity from the row. For movement type 0
					// with a product record, a quantity equal to Globs.DEF_DOUBLE becomes pieces
					// times anapro_pesolordo. Cartons equal to it become pieces divided by
					// anapro_volume, or by anapro_numpezzi when the volume equals
					// Globs.DEF_DOUBLE: 24 pieces with anapro_numpezzi 6 give 4.
					CC_VALUES.put("CC_CARTONI", rs_rows.getDouble("movmag_numcolli"));
					CC_VALUES.put("CC_QTAIMPE", rs_rows.getDouble("movmag_quantita"));
					
					if (rs_rows.getInt("movmag_typemov") == 0) {
						if (CC_VALUES.getDouble("CC_QTAIMPE").equals(Globs.DEF_DOUBLE) &&
							!Globs.checkNullEmpty(rs_rows.getString("anapro_code")))
							CC_VALUES.put("CC_QTAIMPE", rs_rows.getDouble("movmag_numpezzi") * rs_rows.getDouble("anapro_pesolordo"));
						
						if (CC_VALUES.getDouble("CC_CARTONI").equals(Globs.DEF_DOUBLE) &&
							!Globs.checkNullEmpty(rs_rows.getString("anapro_code"))) {
							if (rs_rows.getDouble("anapro_volume") != Globs.DEF_DOUBLE) {
								CC_VALUES.put("CC_CARTONI", rs_rows.getDouble("movmag_numpezzi") / rs_rows.getDouble("anapro_volume"));
							}
							else if (rs_rows.getDouble("anapro_numpezzi") != Globs.DEF_DOUBLE) {
								CC_VALUES.put("CC_CARTONI", rs_rows.getDouble("movmag_numpezzi") / rs_rows.getDouble("anapro_numpezzi"));
							}
						}
					}
	
					// selezione valore prezzo unitario per giacenze
					if (cmb_vett.get("valprezzo").getSelectedIndex() == 1 ||
						cmb_vett.get("valprezzo").getSelectedIndex() == 2 ||
						cmb_vett.get("valprezzo").getSelectedIndex() == 3 ||
						cmb_vett.get("valprezzo").getSelectedIndex() == 4 ||
						cmb_vett.get("valprezzo").getSelectedIndex() == 5) {
						// The stock record for product, deposit, size and colour supplies the unit
						// value. Options: 1 last sale price, 2 average sale price valven / qtaven
						// (300 / 120 = 2.5), 3 last purchase price, 4 average purchase price, 5
						// giacen_costoiniz. The averages are used only when both operands differ
						// from Globs.DEF_DOUBLE, and a missing stock record keeps the document
						// price.
						ResultSet giacen = Giacen.findrecord(conn, rs_rows.getString("movmag_codepro"), rs_rows.getString("movmag_codedep"), rs_rows.getString("movmag_tabtaglia"), rs_rows.getString("movmag_tabcolore"));
						if (giacen != null) {
							if (cmb_vett.get("valprezzo").getSelectedIndex() == 1)
								CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezven"));
							else if (cmb_vett.get("valprezzo").getSelectedIndex() == 2) {
								if (giacen.getDouble("giacen_valven") != Globs.DEF_DOUBLE &&
									giacen.getDouble("giacen_qtaven") != Globs.DEF_DOUBLE)
									CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"));
							}
							else if (cmb_vett.get("valprezzo").getSelectedIndex() == 3)
								CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezacq"));
							else if (cmb_vett.get("valprezzo").getSelectedIndex() == 4) {
								if (giacen.getDouble("giacen_valacq") != Globs.DEF_DOUBLE &&
									giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE)
									CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"));
							}
							else if (cmb_vett.get("valprezzo").getSelectedIndex() == 5)
								CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_costoiniz"));

							giacen.close();
						}
					}
					// prezzo da listino
					else if (cmb_vett.get("valprezzo").getSelectedIndex() == 6) {
						// List-price mode reads listin_prezatt for the product from the list typed
						// in codlis; without a match the document price stays.
						ResultSet listin = Listin.findrecord(conn, txt_vett.get("codlis").getText(), 0, null, rs_rows.getString("movmag_codepro"));
						if (listin != null) {
							CC_VALUES.put("CC_VALUNIT", listin.getDouble("listin_prezatt"));
							listin.close();
						}
					}
					
					// valori progressivi di evasione
					if (rs_rows.getInt("movmag_typemov") != 1) {
						// Progressive evasion values for rows not of type 1. Without a lot number,
						// the row's pieces and quantity are the ordered figures and nothing counts
						// as evaded. With a lot, numpezzi2 and quantita2 hold the ordered figures
						// and the main columns the evaded ones, so numpezzi2 10 and numpezzi 7
						// give CC_PEZDIFF 3. Type 1 rows get Globs.DEF_STRING for all six values.
						CC_VALUES.put("CC_PEZORDI", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_QTAORDI", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_PEZEVAS", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_QTAEVAS", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_PEZDIFF", Globs.DEF_DOUBLE);
						CC_VALUES.put("CC_QTADIFF", Globs.DEF_DOUBLE);
						
						if (rs_rows.getString("movmag_numlotto").isEmpty()) {
							CC_VALUES.put("CC_PEZORDI", rs_rows.getDouble("movmag_numpezzi"));
							CC_VALUES.put("CC_QTAORDI", rs_rows.getDouble("movmag_quantita"));
						}
						else {
							CC_VALUES.put("CC_PEZORDI", rs_rows.getDouble("movmag_numpezzi2"));
							CC_VALUES.put("CC_QTAORDI", rs_rows.getDouble("movmag_quantita2"));
							CC_VALUES.put("CC_PEZEVAS", rs_rows.getDouble("movmag_numpezzi"));
							CC_VALUES.put("CC_QTAEVAS", rs_rows.getDouble("movmag_quantita"));
						}
						CC_VALUES.put("CC_PEZDIFF", CC_VALUES.getDouble("CC_PEZORDI") - CC_VALUES.getDouble("CC_PEZEVAS"));
						CC_VALUES.put("CC_QTADIFF", CC_VALUES.getDouble("CC_QTAORDI") - CC_VALUES.getDouble("CC_QTAEVAS"));
					}
					else {
						CC_VALUES.put("CC_PEZORDI", Globs.DEF_STRING);
						CC_VALUES.put("CC_QTAORDI", Globs.DEF_STRING);
						CC_VALUES.put("CC_PEZEVAS", Globs.DEF_STRING);
						CC_VALUES.put("CC_QTAEVAS", Globs.DEF_STRING);
						CC_VALUES.put("CC_PEZDIFF", Globs.DEF_STRING);
						CC_VALUES.put("CC_QTADIFF", Globs.DEF_STRING);
					}
				}
				
				// scrivo prezzo netto scontato se diverso
				Double tmp_valunit = CC_VALUES.getDouble("CC_VALUNIT");
				// Discounts 1 to 4 are applied in sequence on the already discounted value when
				// they differ from Globs.DEF_DOUBLE: 100 with 10 and 5 becomes 90, then 85.5.
				// CC_PREZNETSCON is written only when the result differs from movmag_preznettiva.
				// CC_VALCOMP is the discounted value times CC_QTAIMPE, so 85.5 times 4 gives 342
				// before rounding to Main.gv.decconto decimals.
				if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
					// applico sconti
					if (rs_rows.getDouble("movmag_sconto_1") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_1")) / 100.0);
					if (rs_rows.getDouble("movmag_sconto_2") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_2")) / 100.0);
					if (rs_rows.getDouble("movmag_sconto_3") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_3")) / 100.0);
					if (rs_rows.getDouble("movmag_sconto_4") != Globs.DEF_DOUBLE)
						tmp_valunit = tmp_valunit - ((tmp_valunit * rs_rows.getDouble("movmag_sconto_4")) / 100.0);
				}
				// se prezzo finale variato lo scrivo
				if (!tmp_valunit.equals(rs_rows.getDouble("movmag_preznettiva")))
					CC_VALUES.put("CC_PREZNETSCON", tmp_valunit);
				
				// valore complessivo: prezzo scontato * quantita'
				CC_VALUES.put("CC_VALCOMP", Globs.DoubleRound(tmp_valunit * CC_VALUES.getDouble("CC_QTAIMPE"), Main.gv.decconto));

				// Per-document totals in CF_VALUES grow with every row and are cleared only after
				// the CF section is written.
				CF_VALUES.put("CF_CARTONI", CF_VALUES.getDouble("CF_CARTONI") + CC_VALUES.getDouble("CC_CARTONI"));
				CF_VALUES.put("CF_QTAIMPE", CF_VALUES.getDouble("CF_QTAIMPE") + CC_VALUES.getDouble("CC_QTAIMPE"));
				CF_VALUES.put("CF_NUMPEZZI", CF_VALUES.getDouble("CF_NUMPEZZI") + rs_rows.getDouble("movmag_numpezzi"));
				CF_VALUES.put("CF_NUMCOLLI", CF_VALUES.getDouble("CF_NUMCOLLI") + rs_rows.getDouble("movmag_numcolli"));
				CF_VALUES.put("CF_VALCOMP", CF_VALUES.getDouble("CF_VALCOMP") + CC_VALUES.getDouble("CC_VALCOMP"));
				CF_VALUES.put("CF_PEZORDI", CF_VALUES.getDouble("CF_PEZORDI") + CC_VALUES.getDouble("CC_PEZORDI"));
				CF_VALUES.put("CF_QTAORDI", CF_VALUES.getDouble("CF_QTAORDI") + CC_VALUES.getDouble("CC_QTAORDI"));
				CF_VALUES.put("CF_PEZEVAS", CF_VALUES.getDouble("CF_PEZEVAS") + CC_VALUES.getDouble("CC_PEZEVAS"));
				CF_VALUES.put("CF_QTAEVAS", CF_VALUES.getDouble("CF_QTAEVAS") + CC_VALUES.getDouble("CC_QTAEVAS"));
				CF_VALUES.put("CF_PEZDIFF", CF_VALUES.getDouble("CF_PEZDIFF") + CC_VALUES.getDouble("CC_PEZDIFF"));
				CF_VALUES.put("CF_QTADIFF", CF_VALUES.getDouble("CF_QTADIFF") + CC_VALUES.getDouble("CC_QTADIFF"));
			}

			/**
			 * metodo che passa tutti i valori stampabili della riga corrente ai
			 * due hash-map dell'export per la composizione del report
			 */
			public void setta_dati(ResultSet rs_coordi, ResultSet rs_dati, MyHashMap row) {
				// Copies the values of one layout record set into the export maps. Only records
				// whose coordi_object is 1 or 2 produce a value. Object 2 names a parameter
				// resolved below; object 1 names a column read from rs_dati when given, else from
				// row. coordi_type 1 sends the value to export.vettdf and any other type to
				// export.vettdc. An SQL error is reported and stops filling this set.
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;

					// The same record set is reused for every row and document, so it is rewound
					// before each pass.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						// scrivo singolo campo (solo dove ho la scelta)
						valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") >= 1 &&
							rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");

							// parametro calcolato oppure campo da RS/riga
							if (rs_coordi.getInt("coordi_object") == 2) {
								// Named parameters cover the mask's filter fields and labels, Non
								// Selezionato for empty carrier and category bounds, the ordevas
								// combo text, the running header counter, and PIANETA_ULTSCAD from
								// Gest_Mag.check_scadprec. Any other name is searched in CT, CC,
								// CR, then CF, and the first map holding it wins. An unknown name
								// yields Globs.DEF_STRING.
								if (param.equalsIgnoreCase("DATAINIZ"))
									valore = txt_vett.get("docdateiniz").getText();
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = txt_vett.get("docdatefine").getText();
								else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
									valore = lbl_clifor_iniz_des.getText();
								else if (param.equalsIgnoreCase("CLIFOR_FINE"))
									valore = lbl_clifor_fine_des.getText();
								else if (param.equalsIgnoreCase("VETTORE1_INIZ")) {
									valore = "Non Selezionato";
									if (!txt_vett.get("vettore_1_iniz").getText().isEmpty())
										valore = lbl_vettore_1_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("VETTORE1_FINE")) {
									valore = "Non Selezionato";
									if (!txt_vett.get("vettore_1_fine").getText().isEmpty())
										valore = lbl_vettore_1_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("CATPROD1_INIZ")) {
									valore = "Non Selezionato";
									if (!txt_vett.get("catpro_1_iniz").getText().isEmpty())
										valore = lbl_vett.get("catpro_1_iniz_des").getText();
								}
								else if (param.equalsIgnoreCase("CATPROD1_FINE")) {
									valore = "Non Selezionato";
									if (!txt_vett.get("catpro_1_fine").getText().isEmpty())
										valore = lbl_vett.get("catpro_1_fine_des").getText();
								}
								else if (param.equalsIgnoreCase("ORDEVAS"))
									valore = cmb_vett.get("ordevas").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.cur_row);
								else if (param.equalsIgnoreCase("PIANETA_ULTSCAD")) {
									// check_scadprec needs a map, so when no row is given the
									// current rs_dati row is copied into one first.
									if (row != null) {
										MyHashMap ultscad = Gest_Mag.check_scadprec(conn, context, gl.applic, row);
										if (ultscad != null)
											valore = ultscad.getDateVIS("movmag_dtscadenza");
									}
									else {
										MyHashMap tmprow = new MyHashMap();
										// putRowRS copies the current row of rs_dati into the
										// temporary map.
										tmprow.putRowRS(rs_dati, true);
										
										MyHashMap ultscad = Gest_Mag.check_scadprec(conn, context, gl.applic, tmprow);
										if (ultscad != null)
											valore = ultscad.getDateVIS("movmag_dtscadenza");
									}
								}
								
								// controllo clausole CT/CC/CR/CF
								else if (CT_VALUES.containsKey(param))
									valore = String.valueOf(CT_VALUES.get(param));
								else if (CC_VALUES.containsKey(param))
									valore = String.valueOf(CC_VALUES.get(param));
								else if (CR_VALUES.containsKey(param))
									valore = String.valueOf(CR_VALUES.get(param));
								else if (CF_VALUES.containsKey(param))
									valore = String.valueOf(CF_VALUES.get(param));
							}
							else {
								// Column values go through ConvColumn.convIntValues with the
								// column name. With neither source given, the value stays
								// Globs.DEF_STRING.
								if (rs_dati != null) {
									// controllo se codici stringa corrispondenti in DB
									valore = ConvColumn.convIntValues(param, rs_dati.getString(param));
								}
								else if (row != null)
									valore = ConvColumn.convIntValues(param, row.getString(param));
							}
								
							// li attacco al report
							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						
						// Advances to the next layout record; the loop ends once the set is past
						// its last record.
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 write the matching progress message line, and mode 3 closes the
			 * progress display. Any other mode is ignored.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3:
						baseform.progress.finish();
						break;
					default:
						break;
				}
			}
		}

		// avvio task
		final MyTask taskprint = new MyTask();
		// execute is called on the Swing thread, and stampa returns without waiting for the
		// report.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

	@Override
	public void initialize() {
		
		// Builds the form with TBListener as toolbar listener, then three tabs (general, product
		// and subject filters) and a fourth panel for the selection table, created with a null
		// parent. Every field goes into the inherited maps under a key that settaText,
		// setta_filtri, settaeventi and setta_dati look up by the same string, so a key renamed
		// here must be renamed there too.
		this.baseform = new Lis_Form(this.conn, this.progname, this, new TBListener(), this.gl);

		// Imposto il tabbedpane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER, 1,false,false, false);

		// Create tab principale
		baseform.creapaneltabs(0,null, "Filtri generali");
		baseform.creapaneltabs(1,null, "Filtri prodotti");
		baseform.creapaneltabs(2,null, "Filtri soggetto");
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab3 = new MyPanel(null,null,null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		/*
		 * Tab 0 - Filtri Generali
		 */
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		// Print type combo; its index selects the branch in stampa and in calcolaTotaliRiga.
		pnl_vett.put("tipostampa",new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 5),"Tipo di stampa"));
		cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));
		
		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0, null,"Ordini"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("ordevas",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("ordevas",new MyLabel(pnl_vett.get("ordevas"), 1,20,"Ordini evasi/inevasi", SwingConstants.LEFT,null));
		cmb_vett.put("ordevas",new MyComboBox(pnl_vett.get("ordevas"),25,ORDEVAS_ITEMS,true));
		
		// Checkbox read only by tipostampa index 4; settaPredef hides its panel for the other
		// print types.
		pnl_vett.put("pianeta_checkord",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		chk_vett.put("pianeta_checkord",new MyCheckBox(pnl_vett.get("pianeta_checkord"),1,0,"Controlla anche gli ordini inevasi",false));
		
		pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"), 1,17,"Dal codice",null,null));
		// Multi-select document button limited to tabdoc_typedoc 1, the same type that settaText
		// and setta_filtri enforce; setta_filtri reads its choice against column tabdoc_code.
		btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		ListParams lp = new ListParams("tabdoc");
		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 1");
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl,lp,"tabdoc","doccode_lis");
		txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null));
		btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1,60,"",null,null);

		pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"), 1,17,"Al codice",null,null));
		btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null));
		btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1,60,"",null,null);
		// The clean button on the end row clears both bounds of the code range; each range below
		// has the same arrangement.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

		// Start date, number and group share a row with a Lista button (btn_dociniz) that picks an
		// existing document and fills all three fields.
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"), 1,20,"Dalla data",null,null));
		txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"), 10,"date",null));
		pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"), 1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"), 10,"N010",null));
		pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"), 1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"), 15,"W025",null));
		btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0, null,null, "Lista", 0));

		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("docdatefine",new MyPanel( pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docdatefine",new MyLabel( pnl_vett.get("docdatefine"), 1,20,"Alla data",null,null));
		txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"), 10,"date",null));
		pnl_vett.put("docnumfine",new MyPanel( pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docnumfine",new MyLabel( pnl_vett.get("docnumfine"), 1,10,"Numero",SwingConstants.RIGHT,null));
		txt_vett.put("docnumfine",new MyTextField( pnl_vett.get("docnumfine"), 10,"N010",null));
		pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"), 1,8,"Alfa",SwingConstants.RIGHT,null));
		txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"), 15,"W025",null));
		btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0, null,null, "Lista", 0));

		// The delivery date ranges have no list button; their fields use the date format.
		pnl_vett.put("pnl_dtcons1",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("dtcons1iniz",new MyLabel( pnl_vett.get("pnl_dtcons1"), 1,20,"Dalla data consegna 1",null,null));
		txt_vett.put("dtcons1iniz",new MyTextField(pnl_vett.get("pnl_dtcons1"), 10,"date",null));
		lbl_vett.put("dtcons1fine",new MyLabel( pnl_vett.get("pnl_dtcons1"), 1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons1fine",new MyTextField(pnl_vett.get("pnl_dtcons1"), 10,"date",null));
		
		pnl_vett.put("pnl_dtcons2",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("dtcons2iniz",new MyLabel( pnl_vett.get("pnl_dtcons2"), 1,20,"Dalla data consegna 2",null,null));
		txt_vett.put("dtcons2iniz",new MyTextField(pnl_vett.get("pnl_dtcons2"), 10,"date",null));
		lbl_vett.put("dtcons2fine",new MyLabel( pnl_vett.get("pnl_dtcons2"), 1,11,"Alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtcons2fine",new MyTextField(pnl_vett.get("pnl_dtcons2"), 10,"date",null));
		
		// Confirmation status combo and date range; the combo listener disables the dates for the
		// unconfirmed-only option.
		pnl_vett.put("pnl_dtconford", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("typeconford",new MyLabel(pnl_vett.get("pnl_dtconford"), 1,20,"Stato conferma ordini",null,null));
		cmb_vett.put("typeconford",new MyComboBox(pnl_vett.get("pnl_dtconford"), 20, TYPECONFORD_ITEMS, true));
		lbl_vett.put("dtconfordiniz",new MyLabel( pnl_vett.get("pnl_dtconford"), 1,18,"dalla data conferma",SwingConstants.RIGHT,null));
		txt_vett.put("dtconfordiniz",new MyTextField(pnl_vett.get("pnl_dtconford"), 10,"date",null));
		lbl_vett.put("dtconfordfine",new MyLabel( pnl_vett.get("pnl_dtconford"), 1,0,"alla data",SwingConstants.RIGHT,null));
		txt_vett.put("dtconfordfine",new MyTextField(pnl_vett.get("pnl_dtconford"), 10,"date",null));

		pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0, null,"Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"), 1,20,"Intestatario documento",null,null));
		// Subject type combo built from GlobsBase.CLIFOR_TYPE_ITEMS. Its index is used directly as
		// tesdoc_typesogg and as the subject type for lookups and lists.
		cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"), 20, GlobsBase.CLIFOR_TYPE_ITEMS, true));
		
		pnl_vett.put("clifor_code_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("clifor_code_iniz",new MyLabel(pnl_vett.get("clifor_code_iniz"), 1,17,"Dal codice",null,null));
		// The subject multi-select starts restricted to clients; the clifor_type listener rewrites
		// its filter when the combo changes.
		btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_code_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl,lp,"clifor","clifor_lis");
		txt_vett.put("clifor_code_iniz",new MyTextField(pnl_vett.get("clifor_code_iniz"),10,"N007",null));		
		btn_vett.put("clifor_code_iniz",new MyButton(pnl_vett.get("clifor_code_iniz"),0,0,null,null,"Lista soggetti",0));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"), 1,40,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("clifor_code_fine",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("clifor_code_fine",new MyLabel(pnl_vett.get("clifor_code_fine"), 1,17,"Al codice",null,null));
		btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_code_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("clifor_code_fine",new MyTextField(pnl_vett.get("clifor_code_fine"),10,"N007",null));
		btn_vett.put("clifor_code_fine",new MyButton(pnl_vett.get("clifor_code_fine"),0,0,null,null,"Lista soggetti",0));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"), 1,40,"",null,Globs.LBL_BORD_1);
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_code_iniz"), txt_vett.get("clifor_code_fine"), null, null, null, null);

		// Company-name range; when either field is filled, setta_filtri leaves the code range out
		// of WHERE.
		pnl_vett.put("pnl_clifor_ragsoc",new MyPanel(pnl_vett.get("pnl_soggetto"),null,null));
		pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("clifor_ragsoc_iniz",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("clifor_ragsoc_iniz",new MyLabel(pnl_vett.get("clifor_ragsoc_iniz"), 1,20,"Dalla ragione sociale",null,null));
		txt_vett.put("clifor_ragsoc_iniz",new MyTextField(pnl_vett.get("clifor_ragsoc_iniz"), 40,"W080",null));
		btn_vett.put("clifor_ragsoc_iniz",new MyButton(pnl_vett.get("clifor_ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));
		pnl_vett.put("clifor_ragsoc_fine",new MyPanel(pnl_vett.get("pnl_clifor_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("clifor_ragsoc_fine",new MyLabel(pnl_vett.get("clifor_ragsoc_fine"), 1,20,"Alla ragione sociale",null,null));
		txt_vett.put("clifor_ragsoc_fine",new MyTextField(pnl_vett.get("clifor_ragsoc_fine"), 40,"W080",null));
		btn_vett.put("clifor_ragsoc_fine",new MyButton(pnl_vett.get("clifor_ragsoc_fine"),0,0,null,null,"Lista soggetti",10));		
		
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0, null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"), 1,20,"Ordinamento per",SwingConstants.LEFT,null));
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		pnl_vett.put("saltopag",new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.CENTER, 5, 2),null));
		// Page break per document, checked by default; only the order detail and index 4 prints
		// read it.
		chk_vett.put("saltopag",new MyCheckBox(pnl_vett.get("saltopag"), 1,0,"Salto pagina per documento",true));
		
		pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("typecons",new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("typecons",new MyLabel(pnl_vett.get("typecons"), 1,20,"Tipo consegna",SwingConstants.LEFT,null));
		cmb_vett.put("typecons",new MyComboBox(pnl_vett.get("typecons"), 30, TYPECONS_ITEMS, false));
		
		// The analytic/synthetic combo is built, but its panel is hidden at start.
		pnl_vett.put("print_analsint",new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.RIGHT, 5, 2),null));
		lbl_vett.put("print_analsint",new MyLabel(pnl_vett.get("print_analsint"), 1,20,"Stampa analitica / sintetica",SwingConstants.LEFT,null));
		cmb_vett.put("print_analsint",new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
		pnl_vett.get("print_analsint").setVisible(false);
		
		pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("ctrlevad",new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("ctrlevad",new MyLabel(pnl_vett.get("ctrlevad"), 1,20,"Controllo evadibilità",SwingConstants.LEFT,null));
		cmb_vett.put("ctrlevad",new MyComboBox(pnl_vett.get("ctrlevad"), 30, CTRLEVAD_ITEMS, false));
		
		pnl_vett.put("pnl_parametri_4",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("valprezzo",new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("valprezzo",new MyLabel(pnl_vett.get("valprezzo"), 1,20,"Valorizzazione prezzo",SwingConstants.LEFT,null));
		cmb_vett.put("valprezzo",new MyComboBox(pnl_vett.get("valprezzo"), 30, VALPREZZO_ITEMS, false));
		
		pnl_vett.put("pnl_parametri_5",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));
		
		// Price list row, hidden until valprezzo index 6 is chosen.
		pnl_vett.put("codlis",new MyPanel(pnl_vett.get("pnl_parametri_5"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("codlis",new MyLabel(pnl_vett.get("codlis"), 1,20,"Codice listino",SwingConstants.LEFT,null));
		txt_vett.put("codlis",new MyTextField(pnl_vett.get("codlis"), 10,"W010",null));
		btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"),0,0,null,null,"Lista", 10));		
		lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1,40,"",null,Globs.LBL_BORD_1);
		pnl_vett.get("codlis").setVisible(false);
		
		/*
		 * Tab 1 - Filtri Prodotti
		 */
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1, null,null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"), 1,15,"Dalla categoria",null,null));
		// The product multi-select buttons are built with null list parameters, unlike the
		// document and supplier buttons.
		btn_vett.put("catpro_1_lis",new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl,null,"catprod","catpro_1_lis");
		txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"), 10,"W010",null));
		btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_1_iniz_des", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("catpro_1_clr",new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010",null));
		btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_1_fine_des", new MyLabel(pnl_vett.get("catpro_1_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("catpro_2_lis",new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl,null,"catprod","catpro_2_lis");
		txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"), 10,"W010",null));
		btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_2_iniz_des", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("catpro_2_clr",new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010",null));
		btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_2_fine_des", new MyLabel(pnl_vett.get("catpro_2_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null,"Categoria 3 Prodotto"));
		pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("catpro_3_lis",new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl,null,"catprod","catpro_3_lis");
		txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"), 10,"W010",null));
		btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_3_iniz_des", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("catpro_3_clr",new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010",null));
		btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("catpro_3_fine_des", new MyLabel(pnl_vett.get("catpro_3_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

		pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null,"Gruppo Prodotto"));
		pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_pro_lis",new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl,null,"grpprod","gruppo_pro_lis");
		txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10,"W010",null));
		btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("gruppo_pro_iniz_des", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_pro_clr",new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010",null));
		btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("gruppo_pro_fine_des", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

		pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 1"));
		pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("fornabit_1_lis",new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
		// The usual supplier multi-select is limited to suppliers, matching the TYPE_FOR lookups
		// in settaText.
		btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
		txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10,"W010",null));
		btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_1_iniz_des", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("fornabit_1_clr",new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010",null));
		btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_1_fine_des", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 2"));
		pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("fornabit_2_lis",new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
		btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
		txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10,"W010",null));
		btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_2_iniz_des", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("fornabit_2_clr",new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010",null));
		btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("fornabit_2_fine_des", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
				
		pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null,"Tabella degli Sconti"));
		pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("sconto_pro_iniz",new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("sconto_pro_lis",new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl,null,"tabscon","sconto_pro_lis");
		txt_vett.put("sconto_pro_iniz",new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10,"W010",null));
		btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("sconto_pro_iniz_des", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("sconto_pro_fine",new MyLabel(pnl_vett.get("sconto_pro_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("sconto_pro_clr",new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("sconto_pro_fine",new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010",null));
		btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("sconto_pro_fine_des", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null,"Tabella delle Provvigioni"));
		pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("provv_pro_iniz",new MyLabel(pnl_vett.get("provv_pro_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("provv_pro_lis",new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl,null,"tabprovv","provv_pro_lis");
		txt_vett.put("provv_pro_iniz",new MyTextField(pnl_vett.get("provv_pro_iniz"), 10,"W010",null));
		btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("provv_pro_iniz_des", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("provv_pro_fine",new MyLabel(pnl_vett.get("provv_pro_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("provv_pro_clr",new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("provv_pro_fine",new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010",null));
		btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("provv_pro_fine_des", new MyLabel(pnl_vett.get("provv_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
				
		pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod"), null,"Codice Iva"));
		pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("codiva_pro_iniz",new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1,15,"Dal codice",null,null));
		btn_vett.put("codiva_pro_lis",new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl,null,"tabiva","codiva_pro_lis");
		txt_vett.put("codiva_pro_iniz",new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10,"W010",null));
		btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("codiva_pro_iniz_des", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("codiva_pro_fine",new MyLabel(pnl_vett.get("codiva_pro_fine"), 1,15,"Al codice",null,null));
		btn_vett.put("codiva_pro_clr",new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("codiva_pro_fine",new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010",null));
		btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0,0,null,null,"Lista",10));
		lbl_vett.put("codiva_pro_fine_des", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_marcamodello",new MyPanel(pnl_vett.get("pnl_codiva_prod"), null,"Marca / Modello"));
		pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("marca_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("marca_pro_iniz",new MyLabel(pnl_vett.get("marca_pro_iniz"), 1,15,"Marca",null,null));
		btn_vett.put("marca_pro_iniz_lis",new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl,null,"tabmarca","marca_pro_iniz_lis");
		txt_vett.put("marca_pro_iniz",new MyTextField(pnl_vett.get("marca_pro_iniz"), 10,"W010",null));
		btn_vett.put("marca_pro_iniz",new MyButton(pnl_vett.get("marca_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("marca_pro_iniz_des", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("modello_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("modello_pro_iniz",new MyLabel(pnl_vett.get("modello_pro_iniz"), 1,12,"Modello",null,null));
		btn_vett.put("modello_pro_iniz_clr",new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		btn_vett.put("modello_pro_iniz_lis",new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl,null,"tabmodello","modello_pro_iniz_lis");
		txt_vett.put("modello_pro_iniz",new MyTextField(pnl_vett.get("modello_pro_iniz"), 10,"W010",null));
		btn_vett.put("modello_pro_iniz",new MyButton(pnl_vett.get("modello_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("modello_pro_iniz_des", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		// The clean button on the model row clears brand and model together; the colour row does
		// the same for the size and colour groups.
		btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);
		
		pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null,"Taglie e Colori"));
		pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("taglia_pro_iniz",new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("taglia_pro_iniz",new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1,15,"Gruppo Taglia",null,null));
		btn_vett.put("taglia_pro_iniz_lis",new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl,null,"taggrp","taglia_pro_iniz_lis");
		txt_vett.put("taglia_pro_iniz",new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10,"W010",null));
		btn_vett.put("taglia_pro_iniz",new MyButton(pnl_vett.get("taglia_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("taglia_pro_iniz_des", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("colore_pro_iniz",new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("colore_pro_iniz",new MyLabel(pnl_vett.get("colore_pro_iniz"), 1,12,"Gruppo Colore",null,null));
		btn_vett.put("colore_pro_iniz_clr",new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		btn_vett.put("colore_pro_iniz_lis",new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl,null,"colgrp","colore_pro_iniz_lis");
		txt_vett.put("colore_pro_iniz",new MyTextField(pnl_vett.get("colore_pro_iniz"), 10,"W010",null));
		btn_vett.put("colore_pro_iniz",new MyButton(pnl_vett.get("colore_pro_iniz"),0,0,null,null,"Lista",10));
		lbl_vett.put("colore_pro_iniz_des", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1,30,"",null,Globs.LBL_BORD_1));
		btn_vett.get("colore_pro_iniz_clr").setFilterClear(context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);
		
		/*
		 * Tab 2 - Filtri Soggetto
		 */
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null,null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab2, null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
		
		// Subject tab titles end with DESC_CLIFOR.
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"), null,"Categoria 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_1_lis").setFilterQuery(conn, gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"), 10,"W010",null));
		btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010",null));
		btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"), null,"Categoria 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn, gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"), 10,"W010",null));
		btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010",null));
		btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"), null,"Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10,"W010",null));
		btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010",null));
		btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"), null,"Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10,"W010",null));
		btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010",null));
		btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"), null,"Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn, gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"), 10,"W010",null));
		btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010",null));
		btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"), null,"Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn, gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"), 10,"W010",null));
		btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010",null));
		btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"), null,"Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("agenteiniz",new MyLabel( pnl_vett.get("agenteiniz"), 1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("agente_lis").setFilterQuery(conn, gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"), 10,"W010",null));
		btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("agentefine",new MyLabel( pnl_vett.get("agentefine"), 1,15,"All' agente",null,null));
		btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"), 10,"W010",null));
		btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);
		
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"), null,"Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"), 1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn, gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"), 10,"W010",null));
		btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"), 1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"), 10, "W010",null));
		btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

		pnl_vett.put("pnl_destzona",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_destzona").setLayout(new BoxLayout(pnl_vett.get("pnl_destzona"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destzona"), null,"Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"), 1,15,"Dalla destinazione",null,null));
		btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("varind");
		// The destination multi-select starts with varind_type = -1; settaText replaces this
		// filter once a single subject is chosen.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn, gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"), 10,"W010",null));
		btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"), 1,15,"Alla destinazione",null,null));
		btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010",null));
		btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_zonadest",new MyPanel(pnl_vett.get("pnl_destzona"), null,"Zona destinazione"));
		pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("zonadest_iniz",new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("zonadest_iniz",new MyLabel(pnl_vett.get("zonadest_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zonadest_lis",new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zonadest_lis").setFilterQuery(conn, gl,null,"tabzone","zonadest_lis");
		txt_vett.put("zonadest_iniz",new MyTextField(pnl_vett.get("zonadest_iniz"), 10,"W010",null));
		btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"),0,0,null,null,"Lista",10));
		lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zonadest_fine",new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("zonadest_fine",new MyLabel(pnl_vett.get("zonadest_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zonadest_clr",new MyButton(pnl_vett.get("zonadest_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zonadest_fine",new MyTextField(pnl_vett.get("zonadest_fine"), 10, "W010",null));
		btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"),0,0,null,null,"Lista",10));
		lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zonadest_clr").setFilterClear(context, txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_fine"), null, null, null, null);
		
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"), null,null));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"), null,"Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"), 1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		// The carrier multi-select uses the general database connection, not conn.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
		txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"), 10,"W010",null));
		btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"), 1,15,"Al vettore",null,null));
		btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010",null));
		btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"), null,"Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"), 1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl,null,"tabvett","vettore_2_lis");
		txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"), 10,"W010",null));
		btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"), 1,15,"Al vettore",null,null));
		btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010",null));
		btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);
		
		/*
		 * Tab 3 - Lista Selezione
		 */
		panel_tab3.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null,null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("listasel",new MyPanel(panel_dati_tab3, null,"Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null,null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));
		
		@SuppressWarnings("unused")
		MyPanel panel_tastiseleziona = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		
		@SuppressWarnings("unused")
		MyPanel panel_tastideseleziona = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		
		MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
		// Seleziona Tutti starts checked; init calls setAllDocs(true) whenever it starts a table
		// load.
		chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
						
		/*
		 * Struttura della table di appoggio
		 */
		ListParams lp_table = new ListParams(null);
		// The selection table shows product code and description. LARGCOLS, NAME_COLS and
		// DATA_COLS are matched by index: sizeColumns reads LARGCOLS for every model column and
		// getValueAt reads DATA_COLS, so the three arrays must stay the same length.
		lp_table.PRG_NAME = this.progname;
		lp_table.LISTNAME =  "table_selprod";
		lp_table.LARGCOLS = new Integer[] {100, 350};
		lp_table.NAME_COLS = new String[] {"Codice","Descrizione"};
		lp_table.DATA_COLS = new String[] {"movmag_codepro","movmag_descpro"};		
		table = new MyTableInput(gl,gc,lp_table);		
		
		// The model installs itself and a new column model on the table in its constructor.
		table_model = new MyTableModel(table);
		
		// Several rows can be selected; setAllDocs selects them all when Seleziona Tutti is on.
		table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );		
		JScrollPane panel_scroll_table = new JScrollPane(table);			
		panel_scroll_table.setPreferredSize(new Dimension(500, 300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		/*
		 * Fine della table
		 */

		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null,null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		lbl_countlista = new MyLabel(panel_infolista, 1,0,"Totale records visualizzati: ",null,null);		
	}

	/**
	 * Closes the mask only when the toolbar exit button is enabled. It disposes the hosting dialog
	 * or removes the panel from Main.tabprog, finalizes the toolbar, disconnects conn and drops
	 * context and baseform.
	 */
	@Override
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled() == false) {
			return;
		}
		System.out.println("Uscita " + this.gl.applic);
		if (this.context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) this.context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(this.context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(this.conn,false);
		this.context = null;
		baseform = null;
	}


  /**
   * Toolbar listener. The program-extension button opens, in dialog mode, the maintenance program
   * linked to the field that has focus; for the subject fields the choice follows the clifor_type
   * combo. Any other button goes to the toolbar's esegui with this mask's name.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {

        // passa tutti i relativi comandi a Toolbar che decide quale
        // operazione eseguire... (in base al bottone cliccato)

        if (actionEvent.getSource() == baseform.getToolBar().btntb_progext) {

            if(getCompFocus() == txt_vett.get("doccodeiniz")) MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
            else  if(getCompFocus() == txt_vett.get("doccodefine")) MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                else if((getCompFocus() == txt_vett.get("clifor_code_iniz"))||(getCompFocus() == txt_vett.get("clifor_code_fine"))||(getCompFocus() == txt_vett.get("clifor_ragsoc_iniz"))||(getCompFocus() == txt_vett.get("clifor_ragsoc_fine"))) {
                   // Client or supplier maintenance, depending on the subject type; other types
                   // open nothing.
                   if(cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI)MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                   else if(cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR)MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); 
             }
                else if(getCompFocus() == txt_vett.get("codlis")) MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);                
                else if(getCompFocus() == txt_vett.get("catpro_1_iniz")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);                    
                else if(getCompFocus() == txt_vett.get("catpro_1_fine")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);                
                else if(getCompFocus() == txt_vett.get("catpro_2_iniz")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("catpro_2_fine")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("catpro_3_iniz")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("catpro_3_fine")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_pro_iniz")) MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_pro_fine")) MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_1_iniz")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_1_fine")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_2_iniz")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_2_fine")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("sconto_pro_iniz")) MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("sconto_pro_fine")) MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("provv_pro_iniz")) MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);                
                else if(getCompFocus() == txt_vett.get("provv_pro_fine")) MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);                     
                else if(getCompFocus() == txt_vett.get("codiva_pro_iniz")) MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("codiva_pro_fine")) MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("marca_pro_iniz")) MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("modello_pro_iniz")) MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("taglia_pro_iniz")) MyClassLoader.execPrg(context, "tag0100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("colore_pro_iniz")) MyClassLoader.execPrg(context, "tag0200", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("categ_1_iniz")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);                   
                else if(getCompFocus() == txt_vett.get("categ_1_fine")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("categ_2_iniz")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("categ_2_fine")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_1_iniz")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_1_fine")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_2_iniz")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_2_fine")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_1_iniz")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_1_fine")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_2_iniz")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_2_fine")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("agenteiniz")) MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("agentefine")) MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("pagaminiz")) MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("pagamfine")) MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("destin_1_iniz")) MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("destin_1_fine")) MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_1_iniz")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_1_fine")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_2_iniz")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_2_fine")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zonadest_iniz")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zonadest_fine")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                // Focus goes back to the field after the program call, including when no program
                // matched.
                getCompFocus().requestFocusInWindow();
        } else baseform.getToolBar().esegui(context, conn, (JButton) actionEvent.getSource(), progname);
    }
  }
	
	/**
	 * Read-only table model over VETT, a list of row maps keyed by the DATA_COLS names. addRows
	 * loads the rows in the background, capped at ROW_LIMIT.
	 */
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Appended as a LIMIT to the query and passed as the copy limit to getArrayListFromRS.
		 */
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;

		/**
		 * Installs itself on the table, creates the shared column model into the outer
		 * table_model_col, and lets the table build its columns from this model.
		 */
		public MyTableModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(MyTableModel.this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		/**
		 * Sizes the columns and rebuilds WHERE, then reloads rows when forced or when WHERE
		 * changed since the last load. setAllDocs runs right after addRows schedules the load,
		 * before its rows arrive.
		 */
		public void init(boolean force_refresh) { // force_refresh => Forza il refresh in ogni mezzo
			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}

		/* Dimensiona le colonne */
		public void sizeColumns() {
			// Each column gets its LARGCOLS width as minimum, current and preferred width.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			// The column count comes from NAME_COLS, and is zero when NAME_COLS is null.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}

		/* Ritorna il numero di colonna che rappresenta nomeColonna */
		public Integer getColIndexView(String columnName) {
			// Converts a data column name into the column's position as the column model reports
			// it.
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

		/* Ritorna il numero di colonna che rappresenta nomeColonna */
		public Integer getColIndex(String columnName) {
			// Linear search over DATA_COLS; returns -1 when the name is absent.
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			// Out-of-range indexes give an empty name, so getValueAt then looks up the key "".
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			// The column class is taken from the first row's value; an empty list, a missing key
			// or a null value give Object.
			if (VETT == null) {
				return Object.class;
			} else {
				if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			// Header text comes from NAME_COLS by model index.
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/* Setta la cella selezionata */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// An out-of-range row or column does nothing; otherwise the method selects that single
			// cell and scrolls to it.
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Finds the next cell containing the text, ignoring case. Pattern.quote makes characters
		 * such as dot or star match literally. The search starts on the row after the selected
		 * one, scans all columns of each row, wraps past the last row and stops after checking
		 * every row once. String.valueOf turns a null cell into the text null, so searching for
		 * null matches empty cells.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			String strtable = null;
			boolean trovato = false;

			// With no selection getSelectedRow returns -1, which is treated as row 0 before
			// stepping on, so the search then starts at row 1.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex = 0;
			}

			int findrow = rowIndex;
			int findcol = 0;

			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					if (findrow == rowIndex) {
						return;
					}
				}
			}
		}

		/* Ritorna l'oggetto presente ad una determinata posizione della tabella */
		@Override
		/* Ritorna un valore della cella specificata */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// An empty or null list gives null; otherwise the value under the column's DATA_COLS
			// name.
			Object ret = null;
			if (VETT == null || VETT.size() == 0) {
				return ret;
			} else {
				ret = VETT.get(rowIndex).get(getColName(columnIndex));
				return ret;
			}
		}

		@Override
		/* Setta il valore in cella */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes only into existing rows, but fires the row update in every case.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Loads VETT in a SwingWorker. It runs a grouped query on movmag with the current WHERE in
		 * a helper thread, whose query the progress cancel button can cancel, and refreshes the
		 * table in done.
		 */
		public void addRows() {
			baseform.progress.init(0, 100, 0, true);
			class MyTask extends SwingWorker<Object, Object> {
				private String query = "";
				private String ret = Globs.RET_OK;

				@Override
				protected String doInBackground() {
					// VETT is replaced at the start of the background step, so the table can read
					// an empty list until done fires the data change.
					VETT = new ArrayList<>();
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<>();
					// Columns requested alongside the layout's own; the table displays only
					// movmag_codepro and movmag_descpro.
					fixcols.add("movmag_typesogg");
					fixcols.add("movmag_cliforcode");
					fixcols.add("movmag_codepro");
					fixcols.add("movmag_descpro");
					fixcols.add("movmag_codedep");
					fixcols.add("movmag_quantita");
					fixcols.add("movmag_imponettiva");
					fixcols.add("movmag_numlotto");
					fixcols.add("tabdepos_descript");
					fixcols.add("clifor_code");
					fixcols.add("clifor_codetype");
					fixcols.add("clifor_ragsoc");
					fixcols.add("catpro1.catprod_code");
					fixcols.add("catpro2.catprod_code");
					fixcols.add("catpro3.catprod_code");
					fixcols.add("catpro1.catprod_descript");
					fixcols.add("catpro2.catprod_descript");
					fixcols.add("catpro3.catprod_descript");
					fixcols.add("causmag_typemov");

					// Query on movmag with the shared WHERE, grouped by movmag_codepro so each
					// product appears once, with no ORDER BY.
					query = Coordi.getQuery(
							null,
							baseform.getToolBar().coordi_code,
							gl.applic,
							"movmag",
							fixcols,
							null,
							WHERE,
							"movmag_codepro",
							null
						);

					// LIMIT is appended as plain text at the end, so the composed query must end
					// where a LIMIT clause can follow.
					query = query.concat(" LIMIT " + ROW_LIMIT);

					setMessage(1, "Esecuzione Query...");
					final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);

					// Sostituisce gli action listener del tasto cancel (l'annullamento qui consiste nella
					// cancellazione della query al database)
					ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
					for(ActionListener act : actionListeners) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Same cancel pattern as in the print task, but it cancels the prepared query
					// held by DatabaseActions.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}

							// Messaggio di conferma
							Object[] opt = { "    Si    ", "    No    " };
							// The default answer is No; only Si continues with the cancellation.
							int retmsg = Globs.optbox(context, "Attenzione",
									"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return;
							}

							// Sgancia il listener
							baseform.progress.btn_annulla.removeActionListener(this);

							// Seta flag annullamento
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					Thread t = new Thread(
						new Runnable() {
							@Override
							public void run() {
								// Copies at most ROW_LIMIT rows into maps.
								VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(MyTask.this.query), ROW_LIMIT, false);
							}
						}
					);
					// The worker waits on join; an interruption is printed and ends the load as
					// cancelled.
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					// A cancelled load returns RET_CANCEL, and a null list returns RET_NODATA.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					} else {
						if (VETT == null) {
							return Globs.RET_NODATA;
						}
						return ret;
					}
				}

				/**
				 * Operazioni quando il SwingWorker finisce il task in background
				 */
				@Override
				protected void done() {
					// Closes the progress display, makes sure VETT is non-null, refreshes the
					// table and updates the count label; errors from get are reported.
					setMessage(3, null);
					try {
						String ret = (String) get();
						if (VETT == null) {
							VETT = new ArrayList<>();
						}
						// fireTableDataChanged makes the table read the row count and values again
						// from VETT.
						table_model.fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}

				public void setMessage(int mode, String str) {
					switch (mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3:
						baseform.progress.finish();
						break;
					}
				}
			}
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						task.execute();
					}
				}
			);
		}

		/**
		 * A null index reports rows 0 to VETT.size() as inserted; otherwise it reports that one
		 * row as updated.
		 */
		public void addRow(Integer numrow) {
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		public void delAllRow() {
			// Replaces VETT with an empty list and reports a deletion over the table's row count.
			VETT = new ArrayList<>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// No cell is editable, so values change only through code.
			return false;
		}
	}
}
