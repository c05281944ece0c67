/*
 * Builds a filter form for printing or exporting warehouse movement rows (movmag) of documents
 * whose tabdoc_typedoc is 1. The form offers from/to ranges on depot, product, lot, document,
 * subject and many product and subject attributes, spread over three tabs. The constructor opens a
 * company connection; initialize builds every widget into the inherited keyed maps, settaeventi
 * wires listeners and list buttons, and settaPredef fills default dates and decodes fields through
 * settaText. setta_filtri turns each visible, non-empty field into an SQL clause and stores the
 * result in the shared WHERE field, so both the print task and the selection table loader call it
 * before reading WHERE. stampa validates with checkDati and starts MyTask, which runs the
 * layout-driven query off the event thread and writes plain text, HTML or layout sections with
 * group breaks and per-row totals, while MyTableModel loads grouped product rows whose selection
 * can replace the product range filters.
 */
package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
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
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.MyHashMap;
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
import program.globs.Popup_Lista;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.globs.ConvColumn;
import program.vari.Main;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import program.base.GlobsBase;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * The keyed component maps used throughout (lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett,
 * rad_vett, pnl_vett) come from Application. Every widget is stored under a string key in
 * initialize and fetched by that same key everywhere else, so renaming a key means changing every
 * get() call that uses it, or the lookup returns null and the next method call on it fails.
 */
public class mag5100 extends Application 
{
	/**
	 * Runs settaText on the field that lost focus, so only that field's description is looked up
	 * again. The destination filter refresh at the end of settaText also runs on every call.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained( FocusEvent e ) {}
		public void focusLost( FocusEvent e ) {
			settaText(e.getComponent());
		}
	}

	private static final long serialVersionUID = 1L;
  /**
   * Program name passed to Lis_Form, to the lot list dialogs (Popup_Lista.showDialog) and to the
   * selection table's ListParams.PRG_NAME.
   */
  private String progname = "mag5100";

  /**
   * Company database connection opened in the constructor and shared by every lookup, list button,
   * the print query, the order-evasion query and the selection table loader; finalize hands it to
   * Globs.DB.disconnetti.
   */
  public Connection conn = null;

	// Listener del focus sui campi
	private MyFocusListener focusListener = new MyFocusListener();

	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	/**
	 * Full condition string produced by setta_filtri, beginning with " WHERE tabdoc_typedoc = 1".
	 * MyTask and the table loader read it, so it must be rebuilt by setta_filtri just before each
	 * read to reflect the current field values.
	 */
	private String WHERE = null;
	/**
	 * Last WHERE used to fill the selection table. It starts empty, and WHERE after setta_filtri
	 * is never empty, so the first MyTableModel.init(false) always loads; later calls reload only
	 * when the filters changed. The comparison ignores case.
	 */
	private String OLD_WHERE = "";
	/**
	 * Text appended to the subject panel titles in the third tab, giving titles such as "Categoria
	 * 1 Soggetto" and "Zona Soggetto".
	 */
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	
	/**
	 * Subject codes seen on the previous settaText call. When either the start or end subject code
	 * differs from these, the destination multi-select filter is rebuilt and these two are
	 * updated. Both start at 0.
	 */
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	// Labels
	private MyLabel lbl_codedep_iniz_des = null;
	/**
	 * Each *_des label sits beside its code field and shows the description found by settaText, by
	 * a list button or by a btnrecord_obj binding. setta_dati also copies some of these labels
	 * into the printed layout variables.
	 */
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;	
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;	
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;	
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;
	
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
	
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	// TabelleInput
	private MyTableInput table = null;
	/**
	 * Model of the product selection table; its VETT rows are read by setta_filtri when "Seleziona
	 * Tutti" is cleared.
	 */
	private MyTableModel table_model = null;
	/**
	 * Column model assigned inside the MyTableModel constructor and used by getColIndexView to
	 * turn a model column into a view position.
	 */
	private MyTableInputColumns table_model_col = null;

	//Label utente
	private MyLabel lbl_countlista = null;

	// Vettori di decodifica
	private String[] RAGGR_ITEMS = new String[]{"Prodotto","Soggetto","Lotto","Deposito","Categoria"};
	/**
	 * The selected index is turned into a column by getOrderByCol: 0 movmag_codepro, 1
	 * movmag_descpro, 2 clifor_code, 3 clifor_ragsoc, 4 movmag_date.
	 */
	private String[] ORDERBY_ITEMS = new String[]{"Codice prodotto","Descrizione prodotto","Codice soggetto","Denominazione soggetto","Data documento"};
	/**
	 * The selected index drives the unit price in calcolaTotaliRiga. Index 0 keeps the document
	 * price movmag_preznettiva, indexes 1 to 5 read the giacen record, and index 6, "Prezzo di
	 * listino", reads the price list named in codlis, which checkDati then requires.
	 */
	private String[] VALPREZZO_ITEMS = new String[]{"Prezzo indicato nel documento","Ultimo prezzo di vendita","Prezzo medio di vendita","Ultimo prezzo di acquisto","Prezzo medio di acquisto","Prezzo di inventario","Prezzo di listino"};
	private String[] TYPEMOV_ITEMS = new String[]{"Tutti i movimenti","Nessuna movimentazione","Movimenti in entrata","Movimenti in uscita","Entrate e uscite","Movimenti per clienti","Movimenti per fornitori","Movimenti senza soggetto"};

	/**
	 * Form shell created in initialize; it owns the tabs, toolbar, progress bar and the stato_dati
	 * flag read by settaStato. settacampi returns at once while it is null.
	 */
	public Lis_Form baseform;
	/**
	 * Export target created anew by each stampa call; MyTask fills its rs_dati, counters and
	 * output buffers, and done passes the result to end_doc.
	 */
	private Print_Export export;

	// Gestione Documenti
	public Gest_Mag gestmag;
	public Gest_Cont gestcon;
	public Gest_Eff gesteff;
	public Gest_Provv gestprovv;
	
	/**
	 * Keeps the checkbox, table enablement and row selection consistent. While all products are
	 * selected, setta_filtri ignores the table, so the table is disabled. With rows present it
	 * selects rows 0 to n-1 or clears the selection; an empty table only gets its enabled state
	 * changed.
	 */
	public void setAllDocs( boolean allprod ) 
	{
		chk_vett.get("allselect").setSelected(allprod);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if( table.getRowCount() <= 0 )
			return;
		if( chk_vett.get("allselect").isSelected() )
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		else table.clearSelection();
	}

	/**
	 * Steps run in order: connect, build widgets, give them to gc, wire events that reference
	 * those widgets, then load defaults. A failed connection shows an error and returns before gl,
	 * baseform or any widget is set, so nothing else of the form is usable.
	 */
	public mag5100(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if( conn == null ) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize(); gc.setComponents(this); 
		settaeventi();
		settaPredef();
	}

	/**
	 * Fills the date range with the first day of the managed year and the current date. For
	 * example, an azienda_annogest of "YYYY" gives "YYYY-01-01". Each field is written only when
	 * it is visible. The field values then go to gl.setKeysData, and settacampi decodes every
	 * field.
	 */
	public void settaPredef() 
	{
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		if( txt_vett.get("docdateiniz").isVisible() )
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if( txt_vett.get("docdatefine").isVisible() )
			txt_vett.get("docdatefine").setMyText(docdatefine);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		settacampi(Globs.MODE_NOPRINT,true);
	}

	/**
	 * Returns the SQL sort column for the printorder combo, or "" for any other index. MyTask
	 * tests the result with contains() to pick a full ORDER BY list.
	 */
	public String getOrderByCol() 
	{
		String col = "";
		if( cmb_vett.get("printorder").getSelectedIndex() == 0 )
			col = "movmag_codepro ASC";
		else if( cmb_vett.get("printorder").getSelectedIndex() == 1 )
			col = "movmag_descpro ASC";
		else if( cmb_vett.get("printorder").getSelectedIndex() == 2 )
			col = "clifor_code ASC";
		else if( cmb_vett.get("printorder").getSelectedIndex() == 3 )
			col = "clifor_ragsoc ASC";
		else if( cmb_vett.get("printorder").getSelectedIndex() == 4 )
			col = "movmag_date ASC";
		return col;		
	}	

	/**
	 * Enables or disables every label, text field, button and combo according to
	 * baseform.stato_dati. Checkboxes, radio buttons and panels are not changed here but are
	 * passed along to gl.setKeysData.
	 */
	public void settaStato() 
	{
		for (Map.Entry<String , MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String , MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String , MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String , MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * Decodes code fields into their description labels. Because && binds tighter than ||, a null
	 * comp decodes every field regardless of its changed flag; that is how settacampi refreshes
	 * all fields. A non-null comp decodes only the matching field, and only if isTextChanged
	 * reports a change.
	 */
	@Override
	public void settaText(Component comp) {
		
		try {
			
			ResultSet tabdoc = null;
			
			// Rejects document codes whose tabdoc_typedoc is not 1, matching the fixed clause in
			// setta_filtri. The label first shows Globs.STR_NODATA. On a found but wrong type, the
			// field is cleared, refocused and a warning is shown. An empty field skips the lookup
			// entirely.
			if ((comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
				tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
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
			
			// Same type-1 check for the end document code.
			if ((comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) && !txt_vett.get("doccodefine").getText().isEmpty()) {
				tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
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
			
			if (tabdoc != null) tabdoc.close();
			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		
		// Destinations are decoded only when the subject range is a single subject: both codes set
		// (not Globs.DEF_INT) and equal, for example both 125. Operator precedence makes a null
		// comp qualify without evaluating comp.equals. Both destination labels are looked up
		// against the start subject code.
		if ((comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
				|| (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())
				) && 
				!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
				txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
			
			Integer varind_type = null;
			
			// Maps the subject type combo to the varind_type passed to Varind: Clifor.TYPE_CLI
			// gives 0 and Clifor.TYPE_FOR gives 1. Any other index leaves it null, and no lookup
			// happens.
			if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
				varind_type = 0;
			} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
				varind_type = 1;
			}
			
			if (varind_type != null) {
				Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_code_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
				Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_code_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
			}
		}
		
		// Subject codes are decoded against the type chosen in the clifor_type combo, so the same
		// number shows a different name after the type changes and the field is decoded again.
		if (comp == null || comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_code_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_code_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
		
		// Each range pair passes Globs.STR_CAMPOINIZ for the start field and Globs.STR_CAMPOFINE
		// for the end field to the table's findrecord_obj, which receives the field and its
		// description label.
		if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}
		if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);			
		}
		if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);			
		}
		if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
		}		
		// The price list code is single-valued, so it passes Globs.STR_TUTTI instead of a start or
		// end constant.
		if (comp == null || comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged()) {
			Listin.findrecord_obj(conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.STR_TUTTI);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}	
		// The habitual supplier fields are decoded as suppliers (Clifor.TYPE_FOR) whatever the
		// subject type combo says.
		if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}		
		// Discount and commission codes are looked up with the product description type
		// TYPEDESC_PRO of their tables.
		if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()) {
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()) {
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_zonadest_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_zonadest_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
		}		
		// Carrier lookups take no connection argument, unlike the company tables above; the
		// carrier multi-select in initialize uses Globs.DB.CONN_DBGEN.
		if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
		}			
		if (comp == null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
		}		
		
		// Runs on every call, whatever comp is. When the subject range changed, it rebuilds the
		// destination multi-select filter. For equal codes, for example 42 and 42 with type index
		// 0, it sets " @AND varind_type = 0 @AND varind_cliforcode = 42". Otherwise it installs
		// the same varind_type = -1 condition that initialize sets.
		if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_code_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_code_fine").getInt())) {
			SAVE_CLIFORINIZ = txt_vett.get("clifor_code_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_code_fine").getInt();
			Integer varind_type = null;
			
			if (cmb_vett.get("clifor_type").getSelectedIndex() == 0) {
				varind_type = 0;
			} else if (cmb_vett.get("clifor_type").getSelectedIndex() == 1) {
				varind_type = 1;			
			}
			
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
				btn_vett.get("destin_1_lis").setFilterWhere(new StringBuilder(" @AND varind_type = ").append(varind_type).append(" @AND ").append("varind_cliforcode").append(" = ").append(SAVE_CLIFORINIZ).toString());
			} else {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
			}
		}
	}
	
	
	
	
	/**
	 * Applies the open mode through baseform and refreshes widget states either way. Only when
	 * setOpenMode succeeds does it go on to settaText(null) to decode every field. A null
	 * baseform, as after a failed connection, makes it a no-op.
	 */
	public void settacampi(int openmode,boolean settaval)
	{
	
		
		if(baseform==null)return;

		boolean ret=false;
	
		ret=baseform.setOpenMode(openmode, settaval);
				
		if(!ret) { //se ritorna false
			settaStato();
			return;
		}
		else
			settaStato();
		
	
		settaText(null);//setto i campi testo e combo
	
		
	}
	
	/**
	 * No key fields to validate on this form, so it reports success.
	 */
	public Boolean checkChiavi()
	{
		return true;
	}
	
	/**
	 * Escapes a value for a single-quoted SQL literal by doubling backslashes and quotes. For
	 * example, a'b\c becomes a''b\\c. A null argument returns null, which string concatenation
	 * then writes as the word null.
	 */
	private static String sqlStr(String val)
	{
		if(val==null) return null;
		return val.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * When the end document code is hidden, the form works on a single document code (setta_filtri
	 * then uses =), so the start code becomes mandatory. Index 6, "Prezzo di listino", needs a
	 * price list code for calcolaTotaliRiga.
	 */
	public Boolean checkDati()
	{
		
		
		if(txt_vett.get("doccodefine").isVisible()==false && txt_vett.get("doccodeiniz").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("doccodeiniz").requestFocusInWindow();
			return false;
		}
		
		//controlla codice listino se richiesto dal tipo di prezzo
		if(cmb_vett.get("valprezzo").getSelectedIndex()==6 && txt_vett.get("codlis").getText().isEmpty() )
		{
			Globs.mexbox(context, "Attenzione","Inserire un codice listino valido!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("codlis").requestFocusInWindow();
			return false;
		}
			
		return true;
	}
	
	

	
	//setta filtro di ricerca
	public String setta_filtri(ArrayList<String> sel_filters)//ritorna una stringa con i filtri usati per la select
	{
		String tmp_where="";
		String ret_filters=""; //filtri ritornati
		String popfilter=null;
		
		//tipo documento movimento di magazzino
		WHERE="";
		// The document type clause comes first, so WHERE is never empty and its placeholder is the
		// one that turns into WHERE.
		WHERE+=" @AND "+"tabdoc_typedoc"+" = "+1;
		if(sel_filters!=null && sel_filters.contains("tabdoc_typedoc"))
			ret_filters+=tmp_where;
		
		//filtro solo da/a deposito
		if(txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
		{
			// Codes are compared as quoted strings, so ranges are lexical: "10" sorts before "9".
			tmp_where=" @AND movmag_codedep >= '"+ sqlStr(txt_vett.get("codedep_iniz").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("codedep_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty())
		{
			tmp_where=" @AND movmag_codedep <= '"+ sqlStr(txt_vett.get("codedep_fine").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("codedep_fine"))
				ret_filters+=tmp_where;
		}
		// Asks the depot multi-select button for a condition expressed on movmag_codedep, matched
		// against tabdepos_code as a string column. Nothing is added when Globs.checkNullEmpty
		// rejects the result.
		popfilter=btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code","movmag_codedep",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro solo da/a prodotto
		if(!chk_vett.get("allselect").isSelected())
		{
			tmp_where="";
			MyHashMap row=null;
			int rowsel[]=table.getSelectedRows();
			for (int x=0;x<rowsel.length;x++)
			{
				// Row indexes from getSelectedRows are used directly as positions in VETT.
				row=table_model.VETT.get(rowsel[x]);
				if(row!=null)  //codice pro
					tmp_where+=" @AND "+"movmag_codepro"+" = '"+sqlStr(row.getString("movmag_codepro"))+"'";
		
			}
			// With no row selected, the group becomes movmag_codepro = '', so only movements with
			// an empty product code match, not every product.
			if(tmp_where.isEmpty())
				tmp_where+=" @AND movmag_codepro = ''";
			tmp_where=tmp_where.concat(")");
			tmp_where=tmp_where.replaceAll("@AND", "OR");  //la prima rimette a or poi gli altri li rimette ad and
			tmp_where=tmp_where.replaceFirst("OR", "@AND (");
			WHERE+=tmp_where;
		}
		else {
			// With all products selected, the code range applies only when both description fields
			// are empty. The description range, when set, takes over from the code range.
			if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			
			if(txt_vett.get("codepro_iniz").isVisible()==true)
			{
				if(txt_vett.get("codepro_iniz").getText().isEmpty()==false)
				{
					tmp_where=" @AND movmag_codepro >= '"+ sqlStr(txt_vett.get("codepro_iniz").getText())+"'";
					WHERE+=tmp_where;
					if(sel_filters!=null && sel_filters.contains("codepro_iniz"))
						ret_filters+=tmp_where;
				}
			}
			
			if(txt_vett.get("codepro_fine").isVisible()==true)
			{
				if(txt_vett.get("codepro_fine").getText().isEmpty()==false)
				{
					tmp_where=" @AND movmag_codepro <= '"+ sqlStr(txt_vett.get("codepro_fine").getText())+"'";
					WHERE+=tmp_where;
					if(sel_filters!=null && sel_filters.contains("codepro_fine"))
						ret_filters+=tmp_where;
				}
			}
		}
		// The product multi-select and the description range below apply only in the all-products
		// case, since this code is inside the else branch.
		popfilter=btn_vett.get("codepro_lis").getFilterWhere("anapro_code","movmag_codepro",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		if(txt_vett.get("descpro_iniz").isVisible()==true)
		{
			if(txt_vett.get("descpro_iniz").getText().isEmpty()==false)
			{
				tmp_where=" @AND movmag_descpro >= '"+ sqlStr(txt_vett.get("descpro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("descpro_iniz"))
					ret_filters+=tmp_where;
			}
		}

		if(txt_vett.get("descpro_fine").isVisible()==true)
		{
			if(txt_vett.get("descpro_fine").getText().isEmpty()==false)
			{
				tmp_where=" @AND movmag_descpro <= '"+ sqlStr(txt_vett.get("descpro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("descpro_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		
		}
		//filtro solo da/a numero lotto
		if(txt_vett.get("lotto_iniz").isVisible() && txt_vett.get("lotto_iniz").getText().isEmpty()==false )
		{
			// Lot numbers are filtered as strings on movmag_numlotto.
			tmp_where=" @AND movmag_numlotto >= '"+ sqlStr(txt_vett.get("lotto_iniz").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("lotto_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("lotto_fine").isVisible() && txt_vett.get("lotto_fine").getText().isEmpty()==false )
		{
			tmp_where=" @AND movmag_numlotto <= '"+ sqlStr(txt_vett.get("lotto_fine").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("lotto_fine"))
				ret_filters+=tmp_where;
		}
		
		
		
		
		//filtro solo da/a causale di magazzino
		if(txt_vett.get("doccodeiniz").isVisible() )
		{
			if(txt_vett.get("doccodeiniz").getText().isEmpty()==false)
			{
				//se non c'è il secondo parametro
				if( txt_vett.get("doccodefine").isVisible()==false )
					tmp_where=" @AND tabdoc_code = '"+ sqlStr(txt_vett.get("doccodeiniz").getText())+"'";
				else
					tmp_where=" @AND tabdoc_code >= '"+ sqlStr(txt_vett.get("doccodeiniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("doccodeiniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodefine").getText().isEmpty()==false )
		{
			tmp_where=" @AND tabdoc_code <= '"+ sqlStr(txt_vett.get("doccodefine").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("doccodefine"))
				ret_filters+=tmp_where;
		}
		
		// The document multi-select works on tabdoc_code itself, which is both the list column and
		// the target column.
		popfilter=btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro soo da/a data di doc
		if(txt_vett.get("docdateiniz").isVisible() )
		{
			if(!txt_vett.get("docdateiniz").getText().isEmpty()){
				// Dates use the field's getDateDB form and filter the document header date
				// tesdoc_date, not the movement date.
				tmp_where=" @AND tesdoc_date >= '"+ txt_vett.get("docdateiniz").getDateDB()+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docdateiniz"))
					ret_filters+=tmp_where;
				}
		}
		if(txt_vett.get("docdatefine").isVisible() )
		{
			if(!txt_vett.get("docdatefine").getText().isEmpty()) {
				tmp_where=" @AND tesdoc_date <= '"+ txt_vett.get("docdatefine").getDateDB()+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docdatefine"))
					ret_filters+=tmp_where;
			}
		}
		//filtro solo da/a numero doc
		if(txt_vett.get("docnuminiz").isVisible() )
		{
			// A document number of 0 means no bound; numbers are compared unquoted as integers.
			if(!txt_vett.get("docnuminiz").getInt().equals(0)){
				tmp_where=" @AND tesdoc_num >= "+ txt_vett.get("docnuminiz").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docnuminiz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("docnumfine").isVisible() )
		{
			if(!txt_vett.get("docnumfine").getInt().equals(0)){
				tmp_where=" @AND tesdoc_num <= "+ txt_vett.get("docnumfine").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docnumfine"))
					ret_filters+=tmp_where;
			}
		}
		//filtro solo da/a gruppo doc
		if(txt_vett.get("docgroupiniz").isVisible() )
		{
			// The alphanumeric document group is compared as a quoted string on tesdoc_group.
			if(!txt_vett.get("docgroupiniz").getText().isEmpty()) {
				tmp_where=" @AND tesdoc_group >= '"+ sqlStr(txt_vett.get("docgroupiniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docgroupiniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("docgroupfine").isVisible() )
		{
			if(!txt_vett.get("docgroupfine").getText().isEmpty()){
				tmp_where=" @AND tesdoc_group <= '"+ sqlStr(txt_vett.get("docgroupfine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docgroupfine"))
					ret_filters+=tmp_where;
				}
		}
		
		
		//filtro solo da/a cliente
		tmp_where=" @AND tesdoc_typesogg = "+cmb_vett.get("clifor_type").getSelectedIndex();
		WHERE+=tmp_where;
		if(sel_filters!=null && sel_filters.contains("clifor_type"))
			ret_filters+=tmp_where;
		
		if(txt_vett.get("clifor_code_iniz").isVisible()==true)
		{
			// A subject code of 0 means no bound; the codes compare numerically against
			// tesdoc_cliforcode.
			if(!txt_vett.get("clifor_code_iniz").getInt().equals(0))
			{
				tmp_where=" @AND tesdoc_cliforcode >= "+ txt_vett.get("clifor_code_iniz").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("clifor_code_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("clifor_code_fine").isVisible()==true)
		{
			if(!txt_vett.get("clifor_code_fine").getInt().equals(0))
			{
				tmp_where=" @AND tesdoc_cliforcode <= "+ txt_vett.get("clifor_code_fine").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("clifor_code_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		// The subject multi-select is matched as an integer column (TYPECOL_INT) between
		// clifor_code and tesdoc_cliforcode.
		popfilter=btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a categ prod
		if(txt_vett.get("catpro_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("catpro_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_categ_1 >= '"+sqlStr(txt_vett.get("catpro_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("catpro_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("catpro_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_categ_1 <= '"+sqlStr(txt_vett.get("catpro_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
			
		
		if(txt_vett.get("catpro_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("catpro_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_categ_2 >= '"+sqlStr(txt_vett.get("catpro_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_2_iniz"))
					ret_filters+=tmp_where;	
			}
		}
		if(txt_vett.get("catpro_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("catpro_2_fine").getText().isEmpty())
			{
				tmp_where=" @AND anapro_categ_2 <= '"+sqlStr(txt_vett.get("catpro_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		if(txt_vett.get("catpro_3_iniz").isVisible()==true)
		{
			if(!txt_vett.get("catpro_3_iniz").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_categ_3 >= '"+sqlStr(txt_vett.get("catpro_3_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_3_iniz"))
					ret_filters+=tmp_where;	
			}
		}
		if(txt_vett.get("catpro_3_fine").isVisible()==true)
		{
			if(!txt_vett.get("catpro_3_fine").getText().isEmpty())
			{
				tmp_where= " @AND anapro_categ_3 <= '"+sqlStr(txt_vett.get("catpro_3_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_3_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a gruppo prod
		if(txt_vett.get("gruppo_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_gruppo >= '"+sqlStr(txt_vett.get("gruppo_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_pro_iniz"))
					ret_filters+=tmp_where;	
			}
		}
		if(txt_vett.get("gruppo_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_pro_fine").getText().isEmpty())
			{
				tmp_where= " @AND anapro_gruppo <= '"+sqlStr(txt_vett.get("gruppo_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		//fornitore 1 prod da/a
		if(txt_vett.get("fornabit_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_fornabit_1 >= '"+sqlStr(txt_vett.get("fornabit_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("fornabit_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_fornabit_1 <= '"+sqlStr(txt_vett.get("fornabit_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		//fornitore 2 prod da/a
		if(txt_vett.get("fornabit_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_fornabit_2 >= '"+sqlStr(txt_vett.get("fornabit_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("fornabit_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_2_fine").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_fornabit_2 <= '"+sqlStr(txt_vett.get("fornabit_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		//sconto prod da/a
		if(txt_vett.get("sconto_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("sconto_pro_iniz").getText().isEmpty())
			{
				tmp_where=" @AND movmag_tabscontopro >= '"+sqlStr(txt_vett.get("sconto_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("sconto_pro_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("sconto_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("sconto_pro_fine").getText().isEmpty())
			{
				tmp_where=  " @AND movmag_tabscontopro <= '"+sqlStr(txt_vett.get("sconto_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("sconto_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro","movmag_tabscontopro",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//provv prod da/a
		if(txt_vett.get("provv_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("provv_pro_iniz").getText().isEmpty())
			{
				tmp_where=" @AND movmag_tabprovvpro >= '"+sqlStr(txt_vett.get("provv_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("provv_pro_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("provv_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("provv_pro_fine").getText().isEmpty())
			{
				tmp_where=  " @AND movmag_tabprovvpro <= '"+sqlStr(txt_vett.get("provv_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("provv_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro","movmag_tabprovvpro",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//cod iva prod da/a
		if(txt_vett.get("codiva_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("codiva_pro_iniz").getText().isEmpty())
			{
				tmp_where=" @AND movmag_codiva >= '"+sqlStr(txt_vett.get("codiva_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("codiva_pro_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("codiva_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("codiva_pro_fine").getText().isEmpty())
			{
				tmp_where=  " @AND movmag_codiva <= '"+sqlStr(txt_vett.get("codiva_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("codiva_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code","movmag_codiva",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
			
		//filtro da/a categoria1 cliente
		if(txt_vett.get("categ_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("categ_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_categ_1 >= '"+sqlStr(txt_vett.get("categ_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("categ_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("categ_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_categ_1 <= '"+sqlStr(txt_vett.get("categ_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
			
		
		
		//filtro da/a categoria2 cliente
		if(txt_vett.get("categ_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("categ_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_categ_2 >= '"+sqlStr(txt_vett.get("categ_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("categ_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("categ_2_fine").getText().isEmpty())
			{
				tmp_where= " @AND clifor_categ_2 <= '"+sqlStr(txt_vett.get("categ_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a grupp1 cliente
		if(txt_vett.get("gruppo_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_gruppo_1 >= '"+sqlStr(txt_vett.get("gruppo_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("gruppo_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_gruppo_1 <= '"+sqlStr(txt_vett.get("gruppo_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a gruppo2 cliente
		if(txt_vett.get("gruppo_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_gruppo_2 >= '"+sqlStr(txt_vett.get("gruppo_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_2_iniz"))
					ret_filters+=tmp_where;
			}
		}

		if(txt_vett.get("gruppo_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_2_fine").getText().isEmpty())
			{
				tmp_where= " @AND clifor_gruppo_2 <= '"+sqlStr(txt_vett.get("gruppo_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}

		//filtro da/a zona cliente
		if(txt_vett.get("zona_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("zona_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_zona >= '"+sqlStr(txt_vett.get("zona_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("zona_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("zona_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_zona <= '"+sqlStr(txt_vett.get("zona_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
	
		//filtro da/a zonasub cliente
		if(txt_vett.get("zona_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("zona_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_zonasub >= '"+sqlStr(txt_vett.get("zona_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("zona_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("zona_2_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_zonasub <= '"+sqlStr(txt_vett.get("zona_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a agente cliente
		if(txt_vett.get("agenteiniz").isVisible()==true)
		{
			if(!txt_vett.get("agenteiniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codage >= '"+sqlStr(txt_vett.get("agenteiniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("agenteiniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("agentefine").isVisible()==true)
		{
			if(!txt_vett.get("agentefine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codage <= '"+sqlStr(txt_vett.get("agentefine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("agentefine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro pagamento cliente da/a
		if(txt_vett.get("pagaminiz").isVisible()==true)
		{
			if(!txt_vett.get("pagaminiz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codpag >= '"+sqlStr(txt_vett.get("pagaminiz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("pagaminiz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("pagamfine").isVisible()==true)
		{
			if(!txt_vett.get("pagamfine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codpag <= '"+sqlStr(txt_vett.get("pagamfine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("pagamfine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro destinazione 1  da/a
		if(txt_vett.get("destin_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("destin_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_coddes_1 >= '"+sqlStr(txt_vett.get("destin_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("destin_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("destin_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("destin_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_coddes_1 <= '"+sqlStr(txt_vett.get("destin_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("destin_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro vettore 1  da/a
		if(txt_vett.get("vettore_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("vettore_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codvett_1 >= '"+sqlStr(txt_vett.get("vettore_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("vettore_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("vettore_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codvett_1 <= '"+sqlStr(txt_vett.get("vettore_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro vettore 2  da/a
		if(txt_vett.get("vettore_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("vettore_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codvett_2 >= '"+sqlStr(txt_vett.get("vettore_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("vettore_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("vettore_2_fine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codvett_2 <= '"+sqlStr(txt_vett.get("vettore_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a zona dest (se c'è una dest. viggiata se c'è la varindzona della dest altrimenti la clifor_zona)
		if(txt_vett.get("zonadest_iniz").isVisible()==true)
		{
			if(!txt_vett.get("zonadest_iniz").getText().isEmpty())
			{
				tmp_where=" @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '"+sqlStr(txt_vett.get("zonadest_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zonadest_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("zonadest_fine").isVisible()==true)
		{
			if(!txt_vett.get("zonadest_fine").getText().isEmpty())
			{
				tmp_where=  " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '"+sqlStr(txt_vett.get("zonadest_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zonadest_fine"))
					ret_filters+=tmp_where;
			}
		}
		// The zone multi-select result is appended directly to WHERE and tests varind_zona alone,
		// without the subject zone fallback.
		popfilter=btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
			WHERE=WHERE.concat(popfilter);
		
		
		//FILTRI FISSI
		if(gl.fixkeys!=null)
		{
			 ArrayList<String[]> tmp_vett;
			 for(Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) 
			 {
				 tmp_vett=(ArrayList)entry.getValue();
				 for(int x=0;x<tmp_vett.size();x++)
				 {
					WHERE=WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlStr(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
				 }
			 }
		}
		
		// A fixed movement condition is appended after every user and fixed-key filter, so it
		// applies even when no field is filled.
		WHERE=WHERE.concat(" @AND movmag_typemov = 0");
		
		// The placeholder swap has to happen last, after every clause is in place; otherwise a
		// later clause would keep a literal @AND.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		// The returned subset gets the same swap, so a caller such as the document list buttons
		// can use it directly as a list WHERE.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters; 
	}

	/**
	 * Quote-only escaping used by the list button handlers; unlike sqlStr, it leaves backslashes
	 * as they are.
	 */
	private String sqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * Needs initialize to have run, since every listener below fetches widgets from the keyed
	 * maps; it starts by handing focusListener to baseform.
	 */
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			// Selecting the tab at index 3 refreshes the selection table through init(false),
			// which queries again only if the filters changed since the last load.
			baseform.tabbedpane.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {

					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {

					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {

					} else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						table_model.init(false);
					}
				}
			});
		}

		// Checking or clearing "Seleziona Tutti" goes through setAllDocs, so the table enablement
		// and selection follow the checkbox.
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		// Keeps the subject multi-select list on the chosen subject type by setting
		// clifor_codetype to the combo index. initialize starts it on Clifor.TYPE_CLI.
		cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get("clifor_type").getSelectedIndex());
			}
		});

		// The price list row is shown only for index 6, "Prezzo di listino", the same index that
		// checkDati and calcolaTotaliRiga treat as price list pricing.
		cmb_vett.get("valprezzo").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (cmb_vett.get("valprezzo").getSelectedIndex() == 6) {
					pnl_vett.get("codlis").setVisible(true);		
				} else {
					pnl_vett.get("codlis").setVisible(false);
				}
			}
		});

		// Binds each list button to its field, the opposite range field and the description label,
		// passing 0 for the start field and 1 for the end field.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), null, null, lbl_codlis_des);

		// Opens the product list ordered by description; when an end description is set, only
		// descriptions up to it are offered. An empty result map means nothing was picked, and the
		// field keeps its text.
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript <= '"+sqlString(txt_vett.get("descpro_fine").getText())+"'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});

		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '"+sqlString(txt_vett.get("descpro_iniz").getText())+"'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});

		// Lists lot numbers from movements, narrowed by the product codes, document codes
		// (movmag_code), movement dates and the end lot. Grouping by movmag_numlotto gives one row
		// per lot number. The chosen row's lot fills the start field.
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");

				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '"+sqlString(txt_vett.get("codepro_iniz").getText())+"'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+sqlString(txt_vett.get("codepro_fine").getText())+"'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+sqlString(txt_vett.get("doccodefine").getText())+"'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
				}

				if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto <= '"+sqlString(txt_vett.get("lotto_fine").getText())+"'";
				}

				lp.LISTNAME = "lotto_iniz";
				lp.LARGCOLS = new Integer [] {120,120,120,200};
				lp.NAME_COLS = new String [] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String [] {
						"movmag_code",
						"movmag_date",
						"movmag_num",
						"movmag_numlotto"};
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));					
				}

			}
		});

		// Mirror of the start lot list: it bounds the list from below with the start lot instead
		// of from above with the end lot.
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");

				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '"+sqlString(txt_vett.get("codepro_iniz").getText())+"'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+sqlString(txt_vett.get("codepro_fine").getText())+"'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+sqlString(txt_vett.get("doccodefine").getText())+"'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
				}

				if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto >= '"+sqlString(txt_vett.get("lotto_iniz").getText())+"'";
				}

				lp.LISTNAME = "lotto_fine";
				lp.LARGCOLS = new Integer [] {120,120,120,200};
				lp.NAME_COLS = new String [] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String [] {
						"movmag_code",
						"movmag_date",
						"movmag_num",
						"movmag_numlotto"};
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));					
				}

			}

		});

		// Lists only type-1 documents, bounded above by the end code. A pick goes through
		// setMyText and then settaText on this field, so the type check and description lookup run
		// as if the user had typed the code.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE += " @AND tabdoc_typedoc = "+1;

				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND tabdoc_code <= '"+sqlString(txt_vett.get("doccodefine").getText())+"'";
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));					
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		// Also limited to type-1 documents, bounded below by the start code. Here the description
		// label is filled straight from the list row, without settaText.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE += " @AND tabdoc_typedoc = "+1;

				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND tabdoc_code >= '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));	
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});

		// Lets the user pick the starting document. The list WHERE is the subset of setta_filtri
		// clauses whose keys are listed here: subject type and codes, document codes, and the end
		// date, number and group. The call also rebuilds the shared WHERE. The picked document's
		// date, number and group fill the start fields.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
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
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"+
						" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}

			}
		});		

		// Mirror for the ending document: it uses the start date, number and group as bounds and
		// fills the end fields from the picked header.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdatefine").requestFocusInWindow();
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
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"+
						" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				

				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});		

		// Lists subjects of the type chosen in the combo, ordered by code and bounded above by the
		// end code when that is non-zero. The pick fills both the code and its name label.
		btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_code_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");

				if (txt_vett.get("clifor_code_fine").isVisible() && txt_vett.get("clifor_code_fine").getInt() != 0) {
					lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_code_fine").getInt();
				}
				lp.LISTNAME = "clifor_code_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_code_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));					
				}
			}
		});

		// Mirror for the end subject, bounded below by the start code.
		btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_code_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");

				if (txt_vett.get("clifor_code_iniz").isVisible() && txt_vett.get("clifor_code_iniz").getInt() != 0) {
					lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_code_iniz").getInt();
				}
				lp.LISTNAME = "clifor_code_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_code_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Category, group, supplier, VAT, zone, agent and payment range buttons follow the same
		// binding pattern; supplier buttons pass Clifor.TYPE_FOR so only suppliers are listed.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		// Discount and commission buttons pass the product description type and the code column
		// (tabscon_codepro, tabprovv_codepro) to pick from.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		// Carrier buttons take no company connection.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);

		// The destination list needs a single subject, with both codes set and equal, and a client
		// or supplier type. Otherwise the button does nothing beyond moving the focus.
		// Destinations are listed for the start subject code, and a row with an empty varind_code
		// is ignored.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && 
						!txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
						txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
					
					Integer varind_type = null;
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
						varind_type = 0;
					} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
						varind_type = 1;
					}
					if (varind_type == null) return;
					HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_code_iniz").getInt(), null);
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
						lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));				
					}

				}
			}
		});

		// Same rules as the start destination button; the picked destination fills the end field
		// and label.
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && 
						!txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
						txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {

					Integer varind_type = null;
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
						varind_type = 0;
					} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
						varind_type = 1;
					}
					if (varind_type == null) return;
					HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_code_iniz").getInt(), null);
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));	
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}

			}
		});

		// Gestione delle ricerche dei campi search
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		// Each code field is registered with its list button and the toolbar's btntb_progext
		// button through Globs.gest_event; TBListener picks what btntb_progext launches from the
		// focused field.
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_code_iniz"), btn_vett.get("clifor_code_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_code_fine"), btn_vett.get("clifor_code_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);

	}
  
  /**
   * Validates the fields, prepares the export with the toolbar's coordi_code, gl.applic and the
   * destination, and opens the output file. It returns false when any of these steps fails. On
   * success it starts MyTask and returns true at once; the real outcome reaches export.end_doc
   * later in MyTask.done.
   */
  @Override
  public Boolean stampa(String destin)
  {
    if(!checkDati()) return false;

    export = new Print_Export(null, context, gl);
    if(!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;

    if(!export.settaFile()) return false;

    // The progress bar is first set to a 0 to 100 range; MyTask resets it to the row count once
    // the query has returned.
    baseform.progress.init(0, 100, 0, true);

    final MyTask taskprint = new MyTask();
    // The worker is started from a posted runnable, so execute happens after the current event
    // finishes.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        taskprint.execute();
      }
    });
    return true;
  }
	
	/**
	 * Builds the widgets into the keyed maps. Most range rows follow one pattern: a row panel with
	 * a label, a multi-select button on the start row, the text field, a list button and a
	 * description label. The end row also gets a clear button wired to both fields. The map key
	 * doubles as the name used by setta_filtri, settaText and the list handlers.
	 */
	@Override
	public void initialize()
	{
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
		// Three tabs are created on the tabbed pane. panel_tab3, built below with a null parent,
		// holds the product selection table.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);
		
		baseform.creapaneltabs(0,null,"Filtri generali" );
		baseform.creapaneltabs(1,null,"Filtri prodotti" );
		baseform.creapaneltabs(2,null,"Filtri soggetto" );
		
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout( new BoxLayout( panel_tab0, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout( new BoxLayout( panel_tab1, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout( new BoxLayout( panel_tab2, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab3 = new MyPanel(null,null,null);
		panel_tab3.setLayout( new BoxLayout( panel_tab3, BoxLayout.PAGE_AXIS));
		
		
		/*********************
		 * 
		 * TAB 0       
		 * 
		 *********************/

		panel_tab0.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab0  = new MyPanel(panel_tab0,null,null);
		panel_dati_tab0.setLayout( new BoxLayout( panel_dati_tab0, BoxLayout.PAGE_AXIS) );
		
		
		//   PNL DEPOSITO
		pnl_vett.put("pnl_deposito",new MyPanel(panel_dati_tab0,null,"Deposito"));
		pnl_vett.get("pnl_deposito").setLayout( new BoxLayout( pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS) );
		
		// Deposito
		pnl_vett.put("codedep_iniz",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codedep_iniz",new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice",null,null)); 
		btn_vett.put("codedep_lis",new MyButton(pnl_vett.get("codedep_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Multi-select buttons get their source table and a list name through setFilterQuery;
		// setta_filtri later asks them for a condition through getFilterWhere.
		btn_vett.get("codedep_lis").setFilterQuery(conn,gl,null,"tabdepos","codedep_lis");
		txt_vett.put("codedep_iniz",new MyTextField(pnl_vett.get("codedep_iniz"),10,"W010",null)); 
		btn_vett.put("codedep_iniz",new MyButton(pnl_vett.get("codedep_iniz"),0,0 ,null,null,"Lista depositi",10));
		
		lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "",null,null);
		
		pnl_vett.put("codedep_fine",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codedep_fine",new MyLabel(pnl_vett.get("codedep_fine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("codedep_clr",new MyButton(pnl_vett.get("codedep_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("codedep_fine",new MyTextField(pnl_vett.get("codedep_fine"),10,"W010",null)); 
		btn_vett.put("codedep_fine",new MyButton(pnl_vett.get("codedep_fine"),0,0 ,null,null,"Lista depositi",10));
		
		lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "",null,null);
		
		// The clear button is given the start and end fields of its range to reset.
		btn_vett.get("codedep_clr").setFilterClear(context,txt_vett.get("codedep_iniz"),txt_vett.get("codedep_fine"),null,null,null,null);

		
		//PNL PRODOTTI
		pnl_vett.put("pnl_prolot",new MyPanel(panel_dati_tab0,null,null));
		pnl_vett.get("pnl_prolot").setLayout( new BoxLayout(pnl_vett.get("pnl_prolot"),BoxLayout.LINE_AXIS) );

		// Prodotti
		pnl_vett.put("pnl_prodotti",new MyPanel(pnl_vett.get("pnl_prolot"),null,"Prodotti"));
		pnl_vett.get("pnl_prodotti").setLayout( new BoxLayout( pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS) );

		pnl_vett.put("codepro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codepro_iniz",new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice",null,null)); 
		btn_vett.put("codepro_lis",new MyButton(pnl_vett.get("codepro_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("codepro_lis").setFilterQuery(conn,gl,null,"anapro","codepro_lis");
		txt_vett.put("codepro_iniz",new MyTextField(pnl_vett.get("codepro_iniz"),20,"W025",null)); 
		btn_vett.put("codepro_iniz",new MyButton(pnl_vett.get("codepro_iniz"),0,0 ,null,null,"Lista prodotti",10));
		
		lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "",null,null);
		
		pnl_vett.put("codepro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codepro_fine",new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("codepro_clr",new MyButton(pnl_vett.get("codepro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("codepro_fine",new MyTextField(pnl_vett.get("codepro_fine"),20,"W025",null)); 
		btn_vett.put("codepro_fine",new MyButton(pnl_vett.get("codepro_fine"),0,0 ,null,null,"Lista prodotti",10));
		
		lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "",null,null);

		btn_vett.get("codepro_clr").setFilterClear(context,txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),null,null,null,null);

		// DESCRIZIONE PRODOTTO
		pnl_vett.put("descpro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("descpro_iniz",new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto",null,null)); 
		txt_vett.put("descpro_iniz",new MyTextField(pnl_vett.get("descpro_iniz"),40,"W080",null)); 
		btn_vett.put("descpro_iniz",new MyButton(pnl_vett.get("descpro_iniz"),0,0 ,null,null,"Lista prodotti",10));
				
		pnl_vett.put("descpro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("descpro_fine",new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto",null,null)); 
		txt_vett.put("descpro_fine",new MyTextField(pnl_vett.get("descpro_fine"),40,"W080",null)); 
		btn_vett.put("descpro_fine",new MyButton(pnl_vett.get("descpro_fine"),0,0 ,null,null,"Lista prodotti",10));
		
		
		// Lotto
		pnl_vett.put("pnl_lotto",new MyPanel(pnl_vett.get("pnl_prolot"),null,"Lotto"));
		pnl_vett.get("pnl_lotto").setLayout( new BoxLayout( pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS) );

		pnl_vett.put("lotto_iniz",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));  
		lbl_vett.put("lotto_iniz",new MyLabel(pnl_vett.get("lotto_iniz"), 1, 10, "Dal codice",null,null)); 
		txt_vett.put("lotto_iniz",new MyTextField(pnl_vett.get("lotto_iniz"),20,"W020",null)); 
		btn_vett.put("lotto_iniz",new MyButton(pnl_vett.get("lotto_iniz"),0,0 ,null,null,"Lista lotti",10));

		pnl_vett.put("lotto_fine",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));  
		lbl_vett.put("lotto_fine",new MyLabel(pnl_vett.get("lotto_fine"), 1, 10, "Al codice",null,null)); 
		txt_vett.put("lotto_fine",new MyTextField(pnl_vett.get("lotto_fine"),20,"W020",null)); 
		btn_vett.put("lotto_fine",new MyButton(pnl_vett.get("lotto_fine"),0,0 ,null,null,"Lista lotti",10));

		
		// PNL DOCUMENTI
		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0,null,"Ordini"));
		pnl_vett.get("pnl_documenti").setLayout( new BoxLayout(pnl_vett.get("pnl_documenti"),BoxLayout.PAGE_AXIS) );

		// Codice doc.
		pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice",null,null)); 
		
		btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// The document multi-select is limited to type-1 documents, matching the fixed clause in
		// setta_filtri.
		ListParams lp = new ListParams("tabdoc");
		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 1");
		btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
		
		txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null)); 
		btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0 ,null,null,"Lista documenti",10));
		
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "",null,null);
		
		pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null)); 
		btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0 ,null,null,"Lista documenti",10));
			lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "",null,null);
			
		btn_vett.get("doccode_clr").setFilterClear(context,txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null,null,null,null);

		
		// Start date, number and group share one row with a single list button (btn_dociniz) that
		// fills all three from a picked document header.
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null)); 
		
		// Data
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data",null,null)); 
		txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"),10,"date",null)); 
		
		// N° Documento
		pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"), 1, 10, "Numero",4,null)); 
		txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"),10,"N010",null));

		// Gruppo alfa iniziale 
		pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa",4,null)); 
		txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"),15,"W025",null)); 
		btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0 ,null,null,"Lista",0));

		// Fine
		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null)); 
		
		// Data
		pnl_vett.put("docdatefine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data",null,null)); 
		txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"),10,"date",null)); 
		
		// N° Documento
		pnl_vett.put("docnumfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docnumfine",new MyLabel(pnl_vett.get("docnumfine"), 1, 10, "Numero",4,null)); 
		txt_vett.put("docnumfine",new MyTextField(pnl_vett.get("docnumfine"),10,"N010",null));

		// Gruppo alfa finale 
		pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa",4,null)); 
		txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"),15,"W025",null)); 
		btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0 ,null,null,"Lista",0)); 
	
		
		// Data cons. 1
		pnl_vett.put("pnl_dtcons1",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("dtcons1iniz",new MyLabel(pnl_vett.get("pnl_dtcons1"), 1, 20, "Dalla data consegna 1",null,null)); 
		txt_vett.put("dtcons1iniz",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null)); 
		
		lbl_vett.put("dtcons1fine",new MyLabel(pnl_vett.get("pnl_dtcons1"), 1, 11, "Alla data",4,null)); 
		txt_vett.put("dtcons1fine",new MyTextField(pnl_vett.get("pnl_dtcons1"),10,"date",null)); 
			
		
		// Data cons. 2
		pnl_vett.put("pnl_dtcons2",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("dtcons2iniz",new MyLabel(pnl_vett.get("pnl_dtcons2"), 1, 20, "Dalla data consegna 2",null,null)); 
		txt_vett.put("dtcons2iniz",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null)); 
		
		lbl_vett.put("dtcons2fine",new MyLabel(pnl_vett.get("pnl_dtcons2"), 1, 11, "Alla data",4,null)); 
		txt_vett.put("dtcons2fine",new MyTextField(pnl_vett.get("pnl_dtcons2"),10,"date",null)); 
		
		
		//PNL SOGGETTO
		// SOGGETTO
		pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout( new BoxLayout( pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"), 1, 20, "Intestatario documento",null,null)); 
		// The combo index is used as the subject type everywhere: in tesdoc_typesogg, in
		// Clifor.lista and Clifor.findrecord_obj, and in the clifor_codetype filter.
		cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true)); 

		// Codice soggetto
		pnl_vett.put("clifor_code_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("clifor_code_iniz",new MyLabel(pnl_vett.get("clifor_code_iniz"), 1, 17, "Dal codice",null,null)); 
		
		btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_code_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// The subject multi-select starts on clients; the clifor_type combo listener changes its
		// filter when the type changes.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
		
		txt_vett.put("clifor_code_iniz",new MyTextField(pnl_vett.get("clifor_code_iniz"),10,"N007",null)); 
		btn_vett.put("clifor_code_iniz",new MyButton(pnl_vett.get("clifor_code_iniz"),0,0 ,null,null,"Lista soggetti",10));
		
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_code_iniz"), 1, 60, "",null,null);
		
		pnl_vett.put("clifor_code_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("clifor_code_fine",new MyLabel(pnl_vett.get("clifor_code_fine"), 1, 17, "Al codice",null,null)); 
		btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_code_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("clifor_code_fine",new MyTextField(pnl_vett.get("clifor_code_fine"),10,"N007",null)); 
		btn_vett.put("clifor_code_fine",new MyButton(pnl_vett.get("clifor_code_fine"),0,0 ,null,null,"Lista soggetti",10));
		
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_code_fine"), 1, 60, "",null,null);
		
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_code_iniz"),txt_vett.get("clifor_code_fine"),null,null,null,null);


		
		// PARAMETRI DI STAMPA 
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_1").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_2").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS) );
		
		// The grouping index selects the group key in MyTask: 0 product, 1 subject, 2 lot, 3
		// depot, 4 product categories.
		pnl_vett.put("printraggr",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("printraggr",new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per",null,null)); 
		cmb_vett.put("printraggr",new MyComboBox(pnl_vett.get("printraggr"),15,RAGGR_ITEMS,false));
		
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per",4,null)); 
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		
		pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_3").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("valprezzo",new MyPanel(pnl_vett.get("pnl_parametri_3"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("valprezzo",new MyLabel(pnl_vett.get("valprezzo"), 1, 20, "Valorizzazione prezzo",2,null)); 
		// Choosing index 6 here makes the settaeventi listener show the price list row below.
		cmb_vett.put("valprezzo",new MyComboBox(pnl_vett.get("valprezzo"),30,VALPREZZO_ITEMS,false));
		
		
		pnl_vett.put("pnl_parametri_4",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_4").setLayout( new BoxLayout( pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("codlis",new MyPanel(pnl_vett.get("pnl_parametri_4"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codlis",new MyLabel(pnl_vett.get("codlis"), 1, 20, "Codice listino",2,null)); 
		txt_vett.put("codlis",new MyTextField(pnl_vett.get("codlis"),10,"W010",null)); 
		btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"),0,0 ,null,null,"Lista",10)); 
		
		lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 40, "",null,Globs.LBL_BORD_1);
		
		// Hidden until "Prezzo di listino" is chosen in the valprezzo combo.
		pnl_vett.get("codlis").setVisible(false);
			
		/*******************************
		 * 
		 *
		 *  TAB1
		 * 
		 *******************************/

		panel_tab1.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab1  = new MyPanel(panel_tab1,null,null);
		panel_dati_tab1.setLayout(new BoxLayout( panel_dati_tab1, BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriprod").setLayout( new BoxLayout( pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS ) );
	
		// Categoria prodotti
		pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout( pnl_vett.get("pnl_catprod") , BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout( new BoxLayout( pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS) );
		
		// Categoria prodotto 1
		pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria",null,null));  
		btn_vett.put("catpro_1_lis",new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("catpro_1_lis").setFilterQuery(conn,gl,null,"catprod","catpro_1_lis");
		txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"),10,"W010",null)); 
		btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0,0 ,null,null,"Lista",10)); 

		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria",null,null));  
		btn_vett.put("catpro_1_clr",new MyButton(pnl_vett.get("catpro_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"),10,"W010",null)); 
		btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("catpro_1_clr").setFilterClear(context,txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),null,null,null,null);
		
		//pnl_catpro_2
		pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout( new BoxLayout( pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS) );
		
		// Categoria prodotto 2
		pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("catpro_2_lis",new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("catpro_2_lis").setFilterQuery(conn,gl,null,"catprod","catpro_2_lis");
		txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"),10,"W010",null)); 
		btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("catpro_2_clr",new MyButton(pnl_vett.get("catpro_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"),10,"W010",null)); 
		btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("catpro_2_clr").setFilterClear(context,txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),null,null,null,null);
		
		
		// Gruppi prodotti 
		pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod") , null ,null)); 
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout( pnl_vett.get("pnl_gruppo_prod") , BoxLayout.LINE_AXIS) );
		// Categoria prodotto 3
		pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_gruppo_prod") , null ,"Categoria 3 Prodotto")); 
		pnl_vett.get("pnl_catpro_3").setLayout( new BoxLayout( pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("catpro_3_lis",new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("catpro_3_lis").setFilterQuery(conn,gl,null,"catprod","catpro_3_lis");
		txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"),10,"W010",null)); 
		btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("catpro_3_clr",new MyButton(pnl_vett.get("catpro_3_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"),10,"W010",null)); 
		btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("catpro_3_clr").setFilterClear(context,txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Gruppo Prodotto")); 
		pnl_vett.get("pnl_gruppo_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS) );
		// Gruppo prodotto
		pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo",null,null));
		btn_vett.put("gruppo_pro_lis",new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery(conn,gl,null,"grpprod","gruppo_pro_lis");
		txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"),10,"W010",null)); 
		btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo",null,null)); 
		btn_vett.put("gruppo_pro_clr",new MyButton(pnl_vett.get("gruppo_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"),10,"W010",null)); 
		btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("gruppo_pro_clr").setFilterClear(context,txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod")  ,null ,null)); 
		pnl_vett.get("pnl_fornabit").setLayout( new BoxLayout( pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 1")); 
		pnl_vett.get("pnl_fornabit_1").setLayout( new BoxLayout( pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS) );	
		
		pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice",null,null)); 
		// Supplier multi-selects are built on clifor limited to supplier rows, since habitual
		// suppliers are supplier codes.
		btn_vett.put("fornabit_1_lis",new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
		btn_vett.get("fornabit_1_lis").setFilterQuery(conn,gl,lp,"clifor","fornabit_1_lis");
		txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"),10,"W010",null)); 
		btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("fornabit_1_clr",new MyButton(pnl_vett.get("fornabit_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"),10,"W010",null)); 
		btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("fornabit_1_clr").setFilterClear(context,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 2")); 
		pnl_vett.get("pnl_fornabit_2").setLayout( new BoxLayout( pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS) );	
		
		pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("fornabit_2_lis",new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
		btn_vett.get("fornabit_2_lis").setFilterQuery(conn,gl,lp,"clifor","fornabit_2_lis");
		txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"),10,"W010",null)); 
		btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("fornabit_2_clr",new MyButton(pnl_vett.get("fornabit_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"),10,"W010",null)); 
		btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("fornabit_2_clr").setFilterClear(context,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),null,null,null,null);
		
		
		pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod")  ,null ,null)); 
		pnl_vett.get("pnl_sconto_prod").setLayout( new BoxLayout( pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS) );	
		
		pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella degli Sconti")); 
		pnl_vett.get("pnl_sconto_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS) );	
		
		pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("sconto_pro_iniz",new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("sconto_pro_lis",new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		btn_vett.get("sconto_pro_lis").setFilterQuery(conn,gl,null,"tabscon","sconto_pro_lis");
		txt_vett.put("sconto_pro_iniz",new MyTextField(pnl_vett.get("sconto_pro_iniz"),10,"W010",null)); 
		btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("sconto_pro_fine",new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("sconto_pro_clr",new MyButton(pnl_vett.get("sconto_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("sconto_pro_fine",new MyTextField(pnl_vett.get("sconto_pro_fine"),10,"W010",null)); 
		btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("sconto_pro_clr").setFilterClear(context,txt_vett.get("sconto_pro_iniz"),txt_vett.get("sconto_pro_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod")  ,null ,"Tabella delle Provvigioni")); 
		pnl_vett.get("pnl_provv_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS) );	
		
		
		pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("provv_pro_iniz",new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("provv_pro_lis",new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		btn_vett.get("provv_pro_lis").setFilterQuery(conn,gl,null,"tabprovv","provv_pro_lis");
		txt_vett.put("provv_pro_iniz",new MyTextField(pnl_vett.get("provv_pro_iniz"),10,"W010",null)); 
		btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("provv_pro_fine",new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("provv_pro_clr",new MyButton(pnl_vett.get("provv_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("provv_pro_fine",new MyTextField(pnl_vett.get("provv_pro_fine"),10,"W010",null)); 
		btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("provv_pro_clr").setFilterClear(context,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_fine"),null,null,null,null);
		
		
		pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod")  ,null ,null)); 
		pnl_vett.get("pnl_codiva_prod").setLayout( new BoxLayout( pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod")  ,null ,"Codice Iva")); 
		pnl_vett.get("pnl_codiva_pro").setLayout( new BoxLayout( pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));	
		
		pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codiva_pro_iniz",new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice",null,null)); 
		btn_vett.put("codiva_pro_lis",new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		btn_vett.get("codiva_pro_lis").setFilterQuery(conn,gl,null,"tabiva","codiva_pro_lis");
		txt_vett.put("codiva_pro_iniz",new MyTextField(pnl_vett.get("codiva_pro_iniz"),10,"W010",null)); 
		btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("codiva_pro_fine",new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice",null,null)); 
		btn_vett.put("codiva_pro_clr",new MyButton(pnl_vett.get("codiva_pro_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("codiva_pro_fine",new MyTextField(pnl_vett.get("codiva_pro_fine"),10,"W010",null)); 
		btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("codiva_pro_clr").setFilterClear(context,txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),null,null,null,null);
		
		
		
		/************************************
		 * 
		 * 
		 *  FILTRI AGGIUNTIVI
		 * 
		 *
		 ************************************/
		 
		panel_tab2.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab2  = new MyPanel(panel_tab2,null,null);
		panel_dati_tab2.setLayout( new BoxLayout( panel_dati_tab2, BoxLayout.PAGE_AXIS) );
		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab2,null,null));
		pnl_vett.get("filtriagg").setLayout( new BoxLayout( pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS) );
		
		//pnl_categorie
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_categorie").setLayout( new BoxLayout( pnl_vett.get("pnl_categorie") , BoxLayout.LINE_AXIS) );
		
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_categ_1").setLayout( new BoxLayout( pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS) );
		
		// Categoria 1
		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null)); 
		btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null)); 
		btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_categ_2").setLayout( new BoxLayout( pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS) );	
		
		// Categoria 2
		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria",null,null)); 
		btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null)); 
		btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria",null,null)); 
		btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null)); 
		btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
				
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);
		
		
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_gruppi").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppi") , BoxLayout.LINE_AXIS) );
		
		// Gruppo clifor 1
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi")  ,null ,"Gruppo 1 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_gruppo_1").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo",null,null)); 
		btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null)); 
		btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo",null,null)); 
		btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null)); 
		btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi")  ,null ,"Gruppo 2 "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_gruppo_2").setLayout( new BoxLayout( pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS) );
		
		// Gruppo clifor 2
		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo",null,null)); 
		btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null)); 
		btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo",null,null)); 
		btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null)); 
		btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_zone").setLayout( new BoxLayout( pnl_vett.get("pnl_zone") , BoxLayout.LINE_AXIS) );
		
		// Zona 
		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone")  ,null ,"Zona "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_zona_1").setLayout( new BoxLayout( pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona",null,null)); 
		btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null)); 
		btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0 ,null,null,"Lista",10)); 
		
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona",null,null)); 
		btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null)); 
		btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0 ,null,null,"Lista",10)); 
				
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
	
		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone")  ,null ,"Sottozona "+DESC_CLIFOR)); 
		pnl_vett.get("pnl_zona_2").setLayout( new BoxLayout( pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona",null,null)); 
		btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null)); 
		btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona",null,null)); 
		btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null)); 
		btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_agepag").setLayout( new BoxLayout( pnl_vett.get("pnl_agepag") , BoxLayout.LINE_AXIS) );
		
		// Agente 
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente")); 
		pnl_vett.get("pnl_agente").setLayout( new BoxLayout( pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS) );
				
		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente",null,null)); 
		btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null)); 
		btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente",null,null)); 
		btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null)); 
		btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
		
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag")  ,null ,"Pagamento")); 
		pnl_vett.get("pnl_pagam").setLayout( new BoxLayout( pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento",null,null)); 
		btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null)); 
		btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento",null,null)); 
		btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null)); 
		btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
				
		pnl_vett.put("pnl_destzona",new MyPanel(pnl_vett.get("filtriagg") , null ,null)); 
		pnl_vett.get("pnl_destzona").setLayout( new BoxLayout( pnl_vett.get("pnl_destzona") , BoxLayout.LINE_AXIS) );
		
		
		// pnl_destin 
		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destzona")  ,null ,"Destinazione")); 
		pnl_vett.get("pnl_destin").setLayout( new BoxLayout( pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS) );
		
		
		pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione",null,null)); 
		btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		lp = new ListParams("varind");
		// The destination multi-select starts with varind_type = -1; settaText replaces it once
		// the subject range narrows to one subject.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null)); 
		btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione",null,null)); 
		btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null)); 
		btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_zonadest",new MyPanel(pnl_vett.get("pnl_destzona")  ,null ,"Zona destinazione")); 
		pnl_vett.get("pnl_zonadest").setLayout( new BoxLayout( pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS) );
		
		
		pnl_vett.put("zonadest_iniz",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null)); 
		lbl_vett.put("zonadest_iniz",new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 15, "Dalla zona",null,null)); 
		btn_vett.put("zonadest_lis",new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("zonadest_lis").setFilterQuery(conn,gl,null,"tabzone","zonadest_lis");
		txt_vett.put("zonadest_iniz",new MyTextField(pnl_vett.get("zonadest_iniz"),10,"W010",null)); 
		btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"),0,0 ,null,null,"Lista",10)); 

		lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("zonadest_fine",new MyPanel(pnl_vett.get("pnl_zonadest"),new FlowLayout(FlowLayout.LEFT,5,5),null)); 
		lbl_vett.put("zonadest_fine",new MyLabel(pnl_vett.get("zonadest_fine"), 1, 15, "Alla zona",null,null)); 
		btn_vett.put("zonadest_clr",new MyButton(pnl_vett.get("zonadest_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("zonadest_fine",new MyTextField(pnl_vett.get("zonadest_fine"),10,"W010",null)); 
		btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("zonadest_clr").setFilterClear(context,txt_vett.get("zonadest_iniz"),txt_vett.get("zonadest_fine"),null,null,null,null);
		
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg") , null , null)); 
		pnl_vett.get("pnl_vettori").setLayout( new BoxLayout( pnl_vett.get("pnl_vettori") , BoxLayout.LINE_AXIS) );
		
		// vettori 
		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori")  ,null ,"Vettore 1")); 
		pnl_vett.get("pnl_vettore_1").setLayout( new BoxLayout( pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS) );
			
		pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore",null,null)); 
		btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		// Carriers are listed through Globs.DB.CONN_DBGEN, not the company connection used by the
		// other multi-selects.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
		txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null)); 
		btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore",null,null)); 
		btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null)); 
		btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);
		
		
		pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori")  ,null ,"Vettore 2")); 
		pnl_vett.get("pnl_vettore_2").setLayout( new BoxLayout( pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS) );
		
		pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore",null,null)); 
		btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14  , "listmulti.png"    , null , "Selezione multipla",0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
		txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null)); 
		btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0 ,null,null,"Lista",10)); 
	
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null)); 
		lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore",null,null)); 
		btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine")  , 14, 14, "clean.png", null , "Pulisci i filtri impostati",0));
		txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null)); 
		btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0 ,null,null,"Lista",10)); 
		
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);
		
		
		/**************************
		 * 
		 *  Tab 3 di selezione
		 * 
		 **************************/
		 
		 panel_tab3.add( Box.createRigidArea(new Dimension(0,20)) );
		
		MyPanel panel_dati_tab3  = new MyPanel(panel_tab3,null,null);
		panel_dati_tab3.setLayout( new BoxLayout( panel_dati_tab3, BoxLayout.PAGE_AXIS) );
		pnl_vett.put("listasel",new MyPanel(panel_dati_tab3,null,"Lista di selezione"));
		pnl_vett.get("listasel").setLayout( new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS) );
		
		
		MyPanel panel_tastilista =  new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_tastilista.setLayout( new BoxLayout( panel_tastilista ,BoxLayout.LINE_AXIS) );
		
		new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		
		MyPanel panel_seldocs = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		
		chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
		
		// The selection table shows two columns; DATA_COLS are the map keys read from each VETT
		// row, and LARGCOLS feed sizeColumns, so the three arrays must keep the same length and
		// order.
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME  = progname;
		lp_table.LISTNAME  = "table_selprod";
		lp_table.LARGCOLS  = new Integer[]{100,350};
		
		lp_table.NAME_COLS = new String[]{"Codice","Descrizione"};
		lp_table.DATA_COLS = new String[]{"movmag_codepro","movmag_descpro"};
			
		// MyTableInput ---------------------------------------------------------------------------
		table = new MyTableInput(gl,gc,lp_table);
		// The model constructor installs itself and its column model on the table, so it must be
		// created after the table.
		table_model = new MyTableModel(table);
		
		// Multiple interval selection lets setta_filtri build an OR group from any set of
		// products.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JScrollPane panel_scroll_table = new JScrollPane(table);
		
		panel_scroll_table.setPreferredSize(new Dimension(500,300));
		// -----------------------------------------------------------------------------------------
		
		pnl_vett.get("listasel").add( panel_scroll_table );
		
		MyPanel panel_fondolista =  new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_fondolista.setLayout( new BoxLayout( panel_fondolista ,BoxLayout.LINE_AXIS) );
		MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		
		// Updated by the table loader's done method with the number of loaded rows.
		lbl_countlista = new MyLabel( panel_infolista, 1, 0 , "Totale records visualizzati: " , null, null );
		
	}
	
	/**
	 * Does nothing while the toolbar's exit button is disabled. Otherwise it closes the hosting
	 * dialog or removes the form's tab from Main.tabprog. It then releases the toolbar and
	 * disconnects conn before clearing context and baseform.
	 */
	@Override
	public void finalize()
    {
		if ( ! baseform.getToolBar().btntb_exit.isEnabled() )
		  return;
		  
		System.out.println("Uscita "+gl.applic);
		if ( context.getTopLevelAncestor() instanceof JDialog ) 
		{
		  ((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else
		{
          Main.tabprog.remove(context);
		}
	    baseform.getToolBar().finalize();
	    Globs.DB.disconnetti(conn,false);
	    context = null;
	    baseform = null;
	}

  /**
   * Routes toolbar actions. btntb_progext launches, as a dialog, the program that matches the
   * focused field, and then gives that field the focus back. Subject fields choose between two
   * programs according to the subject type combo. Every other toolbar button is handed to the
   * toolbar's esegui.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {

      if (e.getSource() == baseform.getToolBar().btntb_progext) {

        if (getCompFocus() == txt_vett.get("codedep_iniz"))
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codedep_fine"))
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codepro_iniz"))
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codepro_fine"))
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("doccodeiniz"))
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("doccodefine"))
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("clifor_code_iniz")
            || getCompFocus() == txt_vett.get("clifor_code_fine")
            || getCompFocus() == txt_vett.get("clifor_ragsoc_iniz")
            || getCompFocus() == txt_vett.get("clifor_ragsoc_fine")) {
          if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI.intValue())
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR.intValue())
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codlis"))
          MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_1_iniz"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_1_fine"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_2_iniz"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_2_fine"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_3_iniz"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_3_fine"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_pro_fine"))
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_1_iniz"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_1_fine"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_2_iniz"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_2_fine"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("sconto_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("sconto_pro_fine"))
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("provv_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("provv_pro_fine"))
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codiva_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codiva_pro_fine"))
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_1_iniz"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_1_fine"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_2_iniz"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_2_fine"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_1_iniz"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_1_fine"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_2_iniz"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_2_fine"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_1_iniz"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_1_fine"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_2_iniz"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_2_fine"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("agenteiniz"))
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("agentefine"))
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("pagaminiz"))
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("pagamfine"))
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("destin_1_iniz"))
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("destin_1_fine"))
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_1_iniz"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_1_fine"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_2_iniz"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_2_fine"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zonadest_iniz"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zonadest_fine"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);

        getCompFocus().requestFocusInWindow();

      } else
        baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
    }
  }

  /**
   * Background print job. Its four MyHashMap fields (CT_VALUES, CC_VALUES, CR_VALUES, CF_VALUES)
   * hold the variable values that setta_dati copies into the export for the matching layout
   * sections. CR_VALUES accumulates totals across rows until a group break resets them.
   */
  class MyTask extends SwingWorker<Object, Object>
  {
    private Statement statement        = null;
    private String    query            = "";
    private String    ret            = Globs.RET_OK;
    private String    coordi_code;
    private String    coordi_appl;

    private MyHashMap CT_VALUES      = null;
    private MyHashMap CC_VALUES      = null;
    private MyHashMap CR_VALUES      = null;
    private MyHashMap CF_VALUES      = null;

    /**
     * Takes the layout code and gl.applic when created on the event thread, before doInBackground
     * runs.
     */
    public MyTask()
    {
      coordi_code = baseform.getToolBar().coordi_code;
      coordi_appl = gl.applic;
      
      CT_VALUES       = new MyHashMap();
      CC_VALUES       = new MyHashMap();
      CR_VALUES       = new MyHashMap();
      CF_VALUES       = new MyHashMap();
    }

    /**
     * Steps run in order: fixed columns, WHERE from setta_filtri, ORDER BY from the grouping and
     * order combos, query built from the layout, execution on a helper thread that can be
     * cancelled, then a row loop that writes text, HTML or layout sections. Returns a Globs.RET_*
     * code that done passes to end_doc.
     */
    protected String doInBackground()
    {
      try
      {
    	// determina le colonne del corpo
        ArrayList<String> fixcols = new ArrayList<String>();
        fixcols.add("movmag_typesogg");
        fixcols.add("movmag_cliforcode");
      	fixcols.add("movmag_codepro");
        fixcols.add("movmag_descpro");
        fixcols.add("movmag_codedep");
        fixcols.add("movmag_quantita");
        fixcols.add("movmag_preznettiva");
        fixcols.add("movmag_imponettiva");
        fixcols.add("movmag_numlotto");
        fixcols.add("movmag_numpezzi");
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

        // Rebuilds WHERE from the current field values just before the query is composed.
        setta_filtri(null);
        
        String orderby = "";
        // stabilisce l'ordinamento da utilizzare in base all'ordine stabilito e alla colonna a scelta
        if(cmb_vett.get("printraggr").getSelectedIndex() == 0) {
      	  if(getOrderByCol().contains("movmag_codepro")) orderby = "movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("movmag_descpro")) orderby = "movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("clifor_code")) orderby = "movmag_codepro ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "movmag_codepro ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("movmag_date")) orderby = "movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
        }
        else if(cmb_vett.get("printraggr").getSelectedIndex() == 1) {
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "clifor_codetype ASC,clifor_ragsoc ASC,movmag_codepro ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        else if(cmb_vett.get("printraggr").getSelectedIndex() == 2) {
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "movmag_numlotto ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "movmag_numlotto ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "movmag_numlotto ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "movmag_numlotto ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "movmag_numlotto ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        else if(cmb_vett.get("printraggr").getSelectedIndex() == 3) {
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "movmag_codedep ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "movmag_codedep ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "movmag_codedep ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "movmag_codedep ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "movmag_codedep ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        else if(cmb_vett.get("printraggr").getSelectedIndex() == 4) {
        	orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        String groupby = null;
        // Composes the SELECT from the layout rows of coordi_code on the layout's coordi_tablegen
        // table, the fixed columns, WHERE and the ORDER BY, with no GROUP BY.
        query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
          fixcols, null, WHERE, groupby, orderby);
        System.out.println(query);

        setMessage(1, "Esecuzione Query...");
        // A forward-only statement is enough because the loop only calls next(); the fetch size of
        // 100 asks the driver for rows in batches.
        statement = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_UPDATABLE);
        statement.setFetchSize(100);
	      
	  		// rimuove gli actionlistener precedenti dal bottone annulla
	  		for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
        {
        	baseform.progress.btn_annulla.removeActionListener(act);
        }
	      // After the user confirms (index 0 is "Si"; "No" is the default), marks the progress as
	      // cancelled and cancels the running statement so executeQuery stops. It ignores repeat
	      // clicks once cancelled.
	      baseform.progress.btn_annulla.addActionListener(new ActionListener()
	      {
	        public void actionPerformed(ActionEvent e)
	        {
	          if(baseform.progress.isCancel()) return;
	          Object[] opt = {"    Si    ", "    No    "};
	          int retmsg = (Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
	        		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[opt.length-1]));
	          if(retmsg != 0) return;
	          baseform.progress.btn_annulla.removeActionListener(this);
	          baseform.progress.setCancel(true);
	          try 
	          {
	            statement.cancel();
	            ret = Globs.RET_CANCEL;
	          }
	          catch (SQLException e1)
            {
              Globs.gest_errore(null, e1, true, false);
            }
	        }
	      });
	      
	      // The query runs on its own thread while this worker waits in join, so the Annulla
	      // handler on the event thread can call statement.cancel at any time.
	      Thread t = new Thread(new Runnable()
		    {
		      public void run()
		      {
		      	try
		        {
		          export.rs_dati = statement.executeQuery(query);
		        }
		        catch (SQLException e1)
		        {
		          Globs.gest_errore(context, e1, true, true);
		        }
		      }
		    });
		    t.start();
		    t.join();

        // Checks in order: cancellation, a missing result set, and an empty one. The next() here
        // also moves to the first row, so the loop below starts on a current row.
        if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
        if(export.rs_dati == null) return Globs.RET_NODATA;
        if(!export.rs_dati.next()) return Globs.RET_NODATA;

        // Loads the layout rows for five section codes into coordi_ct, coordi_cc, coordi_cr,
        // coordi_cf and coordi_ff. A null result means that section has no rows, and its writes
        // are skipped.
        ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2,
          false, 1, 8);
        ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3,
          false, 1, 8);
        ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4,
          false, 1, 8);
        ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5,
          false, 1, 8);
        ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1,
          false, 1, 8);
        
        if(coordi_ff != null) setta_dati(coordi_ff);
        export.scrivi_fissi();

        // The totcount column of the first row gives the total used for the progress range and
        // percentage. For example, row 25 of 200 shows 100*25/200 = 12 %.
        export.tot_row = export.rs_dati.getInt("totcount");
        
        baseform.progress.init(0, export.tot_row, 0, false);

        ResultSetMetaData rsmd = export.rs_dati.getMetaData();
        
        
        // Key of the current group; starts empty so the first row is treated as a new group.
        String save_change = "";
        // processa i record
        while(!export.rs_dati.isAfterLast())
        {
          if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
          export.cur_row++;

          baseform.progress.setval(export.cur_row);
          setMessage(2, (100 * export.cur_row) / export.tot_row + " %");
          setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
          
          // The text export writes columns 1 to count-1, so the last column of the result never
          // reaches the file. The header is written only on the first row and only when expcolcsv
          // is set. For example, five columns give four values joined by sepcarcsv.
          if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
          {
            if(export.cur_row == 1 && export.expcolcsv)
            {
              for(int x = 1; x < rsmd.getColumnCount(); x++)
              {
                if(rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
                if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
            }
            for(int x = 1; x < rsmd.getColumnCount(); x++)
            {
              if(export.rs_dati.getString(x) != null)
              {
                export.linetext.write(export.rs_dati.getString(x));
              }
              if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
            }
            export.linetext.newLine();
            export.linetext.flush();
          }
          else if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
          {
            if(export.cur_row == 1)
            {
              export.linehtml.append("<tr>\n");
              for(int x = 1; x < rsmd.getColumnCount(); x++)
              {
                if(rsmd.getColumnName(x) != null) 
                {
                  export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                }
                else
                {
                  export.linehtml.append("<td></td>\n");
                }
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            }
            
            export.linehtml.append("<tr>\n");
            for(int x = 1; x < rsmd.getColumnCount(); x++)
            {
              if(export.rs_dati.getString(x) != null)
              {
                export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
              }
              else
              {
                export.linehtml.append("<td></td>\n");
              }
            }
            export.linehtml.append("</tr>\n");
            export.linehtml.flush();
          }
          else
          {
            // Layout mode: change marks a group break on this row and decides whether the break
            // and header sections are written.
            boolean change = false;

			      // inizializza e setta le variabili di testata di documento
          	CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
          	CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);
          	CT_VALUES.put("CT_VAR_3", Globs.DEF_STRING);
            
            // inizializza e setta le variabili di corpo di documento (ciclica)
            CC_VALUES.put("CC_DOCNUM", 
        	  Globs.getDocNum(export.rs_dati.getInt("movmag_num"),
        		export.rs_dati.getString("movmag_group"),
        		export.rs_dati.getInt("movmag_cliforcode")));
            
            CC_VALUES.put("CC_DOCDESC", 
        	  Globs.getDocDesc(export.rs_dati.getString("movmag_code"),
        		export.rs_dati.getString("movmag_date"),
        		export.rs_dati.getInt("movmag_num"),
        		export.rs_dati.getString("movmag_group"),
        		export.rs_dati.getInt("movmag_cliforcode")));
            
            // The row description defaults to product code and name; product grouping (0) replaces
            // it with the subject, because the product already appears in the group header.
            CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString("movmag_codepro") + 
          	  " - " + export.rs_dati.getString("movmag_descpro"));
            
            if(cmb_vett.get("printraggr").getSelectedIndex() == 0)
            {
            	if(export.rs_dati.getString("clifor_ragsoc") != null) {
              	CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString("clifor_code") + 
              	  " - " + export.rs_dati.getString("clifor_ragsoc"));
            	}
            	else {
            		CC_VALUES.put("CC_DESCRIGA", Globs.DEF_STRING); 
            	}

            	// Product grouping breaks when movmag_codepro differs from the previous row. For
            	// example, rows P1, P1, P2 break on the first and third.
            	if(save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("movmag_codepro"))) { 
	            	save_change = export.rs_dati.getString("movmag_codepro");
	            	change = true;
	            	CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codepro") + 
	            	  " - " + export.rs_dati.getString("movmag_descpro"));
            	}
            }
            else if(cmb_vett.get("printraggr").getSelectedIndex() == 1)
            {
            	// The subject key joins type and code, for example type 1 and code 25 give "125";
            	// a row without a subject uses "". With && binding tighter than ||, the first row
            	// breaks even when its key is empty, and later rows break only when the key
            	// changes.
            	String cursogg = "";
            	if(export.rs_dati.getString("clifor_code") != null) {	
            		cursogg = export.rs_dati.getString("clifor_codetype") + export.rs_dati.getString("clifor_code");
            	}
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(cursogg)) {
            		save_change = cursogg;
            		change = true;
            		CT_VALUES.put("CT_VAR_1", "Soggetto non specificato");
            		if(export.rs_dati.getString("clifor_code") != null) {
            			CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("clifor_code") + 
            			" - " + export.rs_dati.getString("clifor_ragsoc"));
            		}
            	}
            }
            else if(cmb_vett.get("printraggr").getSelectedIndex() == 2)
            {
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("movmag_numlotto"))) {
            		save_change = export.rs_dati.getString("movmag_numlotto");
            		change = true;
	            	// Rows with an empty lot number get "Lotto non specificato" as the group
	            	// header.
	            	if(export.rs_dati.getString("movmag_numlotto").isEmpty()) {
	            		CT_VALUES.put("CT_VAR_1", "Lotto non specificato");
	            	}
	            	else {
	            		CT_VALUES.put("CT_VAR_1", "Lotto numero: " + export.rs_dati.getString("movmag_numlotto"));
	            	}
            	}
            }
            else if(cmb_vett.get("printraggr").getSelectedIndex() == 3)
            {
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("movmag_codedep"))) {
	            	save_change = export.rs_dati.getString("movmag_codedep");
	            	change = true;
	            	// Rows with an empty depot code get "Deposito non specificato"; the others
	            	// show code and depot description.
	            	if(export.rs_dati.getString("movmag_codedep").isEmpty()) {
	            		CT_VALUES.put("CT_VAR_1", "Deposito non specificato");
	            	}
	            	else {
	            		CT_VALUES.put("CT_VAR_1", 
	            		  export.rs_dati.getString("movmag_codedep") + " - " + export.rs_dati.getString("tabdepos_descript"));
	            	}
            	}
            }
            else if(cmb_vett.get("printraggr").getSelectedIndex() == 4)
            {
            	// The category key joins the three category codes and is built only when the first
            	// category is present; a row without it uses "" and gets "Categoria non
            	// specificata".
            	String curcat = "";
            	if(export.rs_dati.getString("catpro1.catprod_code") != null) {	
            		curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + 
  	            export.rs_dati.getString("catpro3.catprod_code");
            	}
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(curcat)) {
            		save_change = curcat;
            		change = true;
            		CT_VALUES.put("CT_VAR_1", "Categoria non specificata");
            		if(export.rs_dati.getString("catpro1.catprod_code") != null) {
            			CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("catpro1.catprod_code") + 
            			  " - " + export.rs_dati.getString("catpro1.catprod_descript"));
            		}
            		if(export.rs_dati.getString("catpro2.catprod_code") != null) {
            			CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("catpro2.catprod_code") + 
              		" - " + export.rs_dati.getString("catpro2.catprod_descript"));
              	}
            		if(export.rs_dati.getString("catpro3.catprod_code") != null) {
            			CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("catpro3.catprod_code") + 
                    " - " + export.rs_dati.getString("catpro3.catprod_descript"));
            		}
            	}
            }
            
            // On a break after the first row, the previous group's break section is written before
            // its totals are reset, and before this row is added to them. Moving these lines below
            // calcolaTotaliRiga would put the new row into the old group's total.
            if(coordi_cr != null && change && !export.rs_dati.isFirst()) {
            	setta_dati(coordi_cr);
            	export.scrivi_ciclici(coordi_cr);
            	
            	// azzera i totali di rottura dopo averli scritti
            	CR_VALUES.put("CR_QTAIMPE", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_QTACONS", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALIMPE", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALCONS", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALEVAD", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALCOMP", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_QTAEVASA", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_QTADAEVADERE", Globs.DEF_DOUBLE);
            }
            
            // The new group's header comes after the closing section of the previous group.
            if(coordi_ct != null && change) {
              setta_dati(coordi_ct);
              export.scrivi_ciclici(coordi_ct);
            }
            
            // Row values must be computed before the row section is written, since setta_dati
            // copies CC_VALUES into the export.
            calcolaTotaliRiga();

            // esegue le istruzioni per variabili di corpo di documento
            if(coordi_cc != null) {
              setta_dati(coordi_cc);
              export.scrivi_ciclici(coordi_cc);
            }
            
            
          }

          export.rs_dati.next();
        }
        
        // After the loop, the last group's break section and the final section are written,
        // because no later row triggers them.
        if(coordi_cr != null) {
            setta_dati(coordi_cr);
            export.scrivi_ciclici(coordi_cr);
        }
        if(coordi_cf != null) {
          setta_dati(coordi_cf);
          export.scrivi_ciclici(coordi_cf);
        }
        
        // lastpage lets the second scrivi_fissi call know it is closing the document.
        export.lastpage = true;
        export.scrivi_fissi();
      }
      catch(SQLException e)
      {
    	Globs.gest_errore(mag5100.this.context, e, true, true);
        return Globs.RET_ERROR;
      }
      catch (IOException e1)
      {
    	Globs.gest_errore(mag5100.this.context, e1, true, true);
        return Globs.RET_ERROR;
      } 
			catch (InterruptedException e)
      {
				Globs.gest_errore(mag5100.this.context, e, true, false);
        return Globs.RET_CANCEL;
      }
      return ret;
    }
    
    /**
     * Runs on the event thread: stops the progress display, closes the result set and statement,
     * and passes the worker's result to end_doc. Exceptions from get() are mapped to RET_ERROR or
     * RET_CANCEL.
     */
    @Override
    protected void done()
    {
    	baseform.progress.finish();
      try
      {
        if(export.rs_dati != null) export.rs_dati.close();
        if(statement != null) statement.close();
        export.end_doc((String) get());
      }
      catch (ExecutionException e)
      {
        export.end_doc(Globs.RET_ERROR);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
      catch (CancellationException e)
      {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
      catch (InterruptedException e)
      {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
      catch (SQLException e)
      {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
    }
    
    /**
     * Computes one row's values into CC_VALUES and adds them to the running CR_VALUES totals.
     * Quantities come from the row; consumed quantities are summed from movements that refer back
     * to it as an order line. The unit price comes from the valprezzo choice; amounts are quantity
     * times unit price.
     */
    public void calcolaTotaliRiga() throws SQLException
    {
      CC_VALUES.put("CC_QTAIMPE", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_PEZIMPE", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_QTACONS", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_PEZCONS", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALIMPE", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALCONS", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALEVAD", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALUNIT", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALCOMP", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_QTAEVASA", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
			
      CC_VALUES.put("CC_QTAIMPE", export.rs_dati.getDouble("movmag_quantita"));
      CC_VALUES.put("CC_PEZIMPE", export.rs_dati.getDouble("movmag_numpezzi"));
      
      // se il movimento è un ordine ricerca le eventuali evasioni per sottrarle nel calcolo della quantità da evadere
      String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder) WHERE " + "movmag_date >= ?" + " AND " + ("movmag_typesogg") + " = ?" +
          " AND " + ("movmag_cliforcode") + " = ?" +
          " AND " + ("movmag_codedocorder") + " = ?" +
          " AND " + ("movmag_dtdocorder") + " = ?" +
          " AND " + ("movmag_numdocorder") + " = ?" +
          " AND " + ("movmag_groupdocorder") + " = ?" +
          " AND " + ("movmag_rigadocorder") + " = ?" +
          " AND " + ("movmag_statusorder") + " > " + 1;
      
      PreparedStatement ps_evaso = conn.prepareStatement(queryevas, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps_evaso.setString(1, export.rs_dati.getString("movmag_date"));
      ps_evaso.setInt(2, export.rs_dati.getInt("movmag_typesogg"));
      ps_evaso.setInt(3, export.rs_dati.getInt("movmag_cliforcode"));
      ps_evaso.setString(4, export.rs_dati.getString("movmag_code"));
      ps_evaso.setString(5, export.rs_dati.getString("movmag_date"));
      ps_evaso.setInt(6, export.rs_dati.getInt("movmag_num"));
      ps_evaso.setString(7, export.rs_dati.getString("movmag_group"));
      ps_evaso.setInt(8, export.rs_dati.getInt("movmag_riga"));
      ResultSet rs_evaso = ps_evaso.executeQuery();
      // Sums the matched quantities and pieces. For example, an order of 10 with evasions of 3 and
      // 4 gives CC_QTACONS 7 and CC_QTADAEVADERE 10 - 7 = 3.
      if(rs_evaso != null && rs_evaso.first()) {
      	while(!rs_evaso.isAfterLast()) {
      		CC_VALUES.put("CC_QTACONS", CC_VALUES.getDouble("CC_QTACONS") + rs_evaso.getDouble("movmag_quantita"));
      		CC_VALUES.put("CC_PEZCONS", CC_VALUES.getDouble("CC_PEZCONS") + rs_evaso.getDouble("movmag_numpezzi"));
      		rs_evaso.next();
      	}
      }
      
      ps_evaso.close();
      CC_VALUES.put("CC_QTADAEVADERE", CC_VALUES.getDouble("CC_QTAIMPE") - CC_VALUES.getDouble("CC_QTACONS"));
      
      // setta il prezzo unitario in base al tipo di prezzo stabilito
      CC_VALUES.put("CC_VALUNIT", export.rs_dati.getDouble("movmag_preznettiva"));
    	
    	// Indexes 1 to 5 take the price from the stock record of the product, depot, size and
    	// colour. If no record is found, the document price set just above stays.
    	if(cmb_vett.get("valprezzo").getSelectedIndex() == 1 || cmb_vett.get("valprezzo").getSelectedIndex() == 2 ||
    		 cmb_vett.get("valprezzo").getSelectedIndex() == 3 || cmb_vett.get("valprezzo").getSelectedIndex() == 4 ||
    		 cmb_vett.get("valprezzo").getSelectedIndex() == 5) 
      {
    		ResultSet giacen = Giacen.findrecord(conn, export.rs_dati.getString("movmag_codepro"), 
        	export.rs_dati.getString("movmag_codedep"), export.rs_dati.getString("movmag_tabtaglia"), export.rs_dati.getString("movmag_tabcolore"));
      	
      	if(giacen != null) {
      		if(cmb_vett.get("valprezzo").getSelectedIndex() == 1) {
      			CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezven"));
      		}
      		else if(cmb_vett.get("valprezzo").getSelectedIndex() == 2) {
      			// The average price divides value by quantity, for example 500 / 20 = 25, only
      			// when neither equals Globs.DEF_DOUBLE; otherwise the document price stays.
      			if(giacen.getDouble("giacen_valven") != Globs.DEF_DOUBLE.doubleValue() && giacen.getDouble("giacen_qtaven") != Globs.DEF_DOUBLE.doubleValue()) {
              CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"));
      			}
      		}
      		else if(cmb_vett.get("valprezzo").getSelectedIndex() == 3) {
                CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezacq"));
        	}
        	else if(cmb_vett.get("valprezzo").getSelectedIndex() == 4) {
        		if(giacen.getDouble("giacen_valacq") != Globs.DEF_DOUBLE.doubleValue() && giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE.doubleValue()) {
                CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"));
        		}
        	}
      		else if(cmb_vett.get("valprezzo").getSelectedIndex() == 5) {
                CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_costoiniz"));
        	}
      		giacen.close();
      	}
      	
      }
      else if(cmb_vett.get("valprezzo").getSelectedIndex() == 6) {
    		// Index 6 reads listin_prezatt from the price list in codlis for this product; when no
    		// entry is found, the document price stays.
    		ResultSet listin = Listin.findrecord(conn, 
    				txt_vett.get("codlis").getText(), 0, null,
    			  export.rs_dati.getString("movmag_codepro"));
      	if(listin != null) {
      		CC_VALUES.put("CC_VALUNIT", listin.getDouble("listin_prezatt"));
      		listin.close();
      	}
      }
      
      // For example, 10 units at 2.5 give CC_VALIMPE 25, and 7 consumed give CC_VALCONS 17.5;
      // CC_VALCOMP is rounded to Main.gv.decconto decimals.
      CC_VALUES.put("CC_VALIMPE", CC_VALUES.getDouble("CC_QTAIMPE") * CC_VALUES.getDouble("CC_VALUNIT"));
      CC_VALUES.put("CC_VALCONS", CC_VALUES.getDouble("CC_QTACONS") * CC_VALUES.getDouble("CC_VALUNIT"));
      CC_VALUES.put("CC_VALCOMP", Globs.DoubleRound(
      		CC_VALUES.getDouble("CC_VALUNIT") * export.rs_dati.getDouble("movmag_quantita"), Main.gv.decconto));
      
      // Running totals since the last break; doInBackground writes them in the break section and
      // then resets them.
      CR_VALUES.put("CR_QTAIMPE", CR_VALUES.getDouble("CR_QTAIMPE") + CC_VALUES.getDouble("CC_QTAIMPE"));
      CR_VALUES.put("CR_QTACONS", CR_VALUES.getDouble("CR_QTACONS") + CC_VALUES.getDouble("CC_QTACONS"));
      CR_VALUES.put("CR_PEZIMPE", CR_VALUES.getDouble("CR_PEZIMPE") + CC_VALUES.getDouble("CC_PEZIMPE"));
      CR_VALUES.put("CR_PEZCONS", CR_VALUES.getDouble("CR_PEZCONS") + CC_VALUES.getDouble("CC_PEZCONS"));
      CR_VALUES.put("CR_VALIMPE", CR_VALUES.getDouble("CR_VALIMPE") + CC_VALUES.getDouble("CC_VALIMPE"));
      CR_VALUES.put("CR_VALCONS", CR_VALUES.getDouble("CR_VALCONS") + CC_VALUES.getDouble("CC_VALCONS"));
      CR_VALUES.put("CR_VALEVAD", CR_VALUES.getDouble("CR_VALEVAD") + CC_VALUES.getDouble("CC_VALEVAD"));
      CR_VALUES.put("CR_VALCOMP", CR_VALUES.getDouble("CR_VALCOMP") + CC_VALUES.getDouble("CC_VALCOMP"));
      CR_VALUES.put("CR_QTAEVASA", CR_VALUES.getDouble("CR_QTAEVASA") + CC_VALUES.getDouble("CC_QTAEVASA"));
      CR_VALUES.put("CR_QTADAEVADERE", CR_VALUES.getDouble("CR_QTADAEVADERE") + CC_VALUES.getDouble("CC_QTADAEVADERE"));
    }

    /**
     * Copies values for one section's layout rows into the export, starting from the first layout
     * row. Only coordi_object 1 and 2 are handled: 2 is a named variable, 1 reads the same-named
     * column of the current data row through ConvColumn.convIntValues. coordi_type 1 stores into
     * vettdf, anything else into vettdc.
     */
    public void setta_dati(ResultSet rs_coordi)
    {
      try
      {
        String param = Globs.DEF_STRING;
        String valore = Globs.DEF_STRING;
        rs_coordi.first();
        while(!rs_coordi.isAfterLast())
        {
        	// Reset on each layout row, so a variable name matched by no branch below is written
        	// as Globs.DEF_STRING.
        	valore = Globs.DEF_STRING;
          if(rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2)
          {
            rs_coordi.next();
            continue;
          }
          param = rs_coordi.getString("coordi_param");
          if(rs_coordi.getInt("coordi_object") == 2)
          {
            // le variabili
            if(param.equalsIgnoreCase("DATAINIZ")) {
              valore = txt_vett.get("dtcons1iniz").getText();
            }
            else if(param.equalsIgnoreCase("DATAFINE")) {
              valore = txt_vett.get("dtcons1fine").getText();
            }
            else if(param.equalsIgnoreCase("CODEDEP_INIZ_DES")) {
              valore = lbl_codedep_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CODEDEP_FINE_DES")) {
              valore = lbl_codedep_fine_des.getText();
            }
            else if(param.equalsIgnoreCase("CODEPRO_INIZ_DES")) {
              valore = lbl_codepro_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CODEPRO_FINE_DES")) {
              valore = lbl_codepro_fine_des.getText();
            }
            else if(param.equalsIgnoreCase("CLIFOR_INIZ")) {
              valore = lbl_clifor_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CLIFOR_FINE")) {
              valore = lbl_clifor_fine_des.getText();
            }
            else if(param.equalsIgnoreCase("CATPRO_1_INIZ")) {
              valore = lbl_catpro_1_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CATPRO_1_FINE")) {
              valore = lbl_catpro_1_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("RIGACORPOPROG")) {
              valore = String.valueOf(export.cur_row);
            }
            else if(CT_VALUES.containsKey(param))
            {
                valore = String.valueOf(CT_VALUES.get(param));
            }
            else if(CC_VALUES.containsKey(param))
            {
                valore = String.valueOf(CC_VALUES.get(param));
            }
            else if(CR_VALUES.containsKey(param))
            {
                valore = String.valueOf(CR_VALUES.get(param));
            }
            else if(CF_VALUES.containsKey(param))
            {
                valore = String.valueOf(CF_VALUES.get(param));
            }
          }
          else
          {
            // coordinate collegate a un campo/colonna del database
            // controlla se c'è bisogno di conversione
            valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
          }
          if(rs_coordi.getInt("coordi_type") == 1)
          {
            export.vettdf.put(param, valore);
          }
          else
          {
            export.vettdc.put(param, valore);
          }
          rs_coordi.next();
        }
      }
      catch(SQLException e)
      {
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
    }

    /**
     * Modes 0 to 2 set one of the progress bar's three message slots, mode 3 finishes the
     * progress, and any other mode is ignored.
     */
    public void setMessage(int mode, String str)
    {
      switch(mode)
      {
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
	
	/* TABLE MODEL - INIZIO */
	class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Cap on the selection table: it is appended as LIMIT to the query and also passed to
		 * getArrayListFromRS.
		 */
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		/**
		 * One map per row, keyed by the DATA_COLS names. addRows replaces the whole list instead
		 * of editing it, and setta_filtri reads movmag_codepro from the selected positions.
		 */
		public ArrayList<MyHashMap> VETT = null;

		/**
		 * Installs this model and a new MyTableInputColumns on the table, then builds the columns
		 * from getColumnCount and getColumnName; it also sets the outer table_model_col field.
		 */
		public MyTableModel(MyTableInput table) {
			super();
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}
		
		/**
		 * Sizes the columns and rebuilds WHERE. A forced refresh reloads at once and leaves
		 * OLD_WHERE as it is. Otherwise it reloads only when WHERE differs from OLD_WHERE,
		 * ignoring case, and stores it. After a reload it selects every product.
		 */
		public void init(boolean force_refresh) {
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

		/**
		 * Applies the LARGCOLS width for each column as minimum, current and preferred width;
		 * LARGCOLS needs at least as many entries as there are columns.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		/**
		 * Converts a data column name to its model index and then to its current view position
		 * through table_model_col.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}
		
		/**
		 * Linear search of DATA_COLS; returns -1 when the name is not found.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		/**
		 * Out-of-range indexes give "", which matches no key in a row map, so getValueAt returns
		 * null for them.
		 */
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}
		
		/**
		 * Uses the class of the first row's value so that the table's renderer matches the data.
		 * It falls back to Object when there are no rows, the key is missing or the value is null.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			}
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

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Selects and scrolls to the cell only when both indexes are inside the table;
		 * out-of-range values do nothing.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row >=0 && row < TABLE.getRowCount()) {
				if (col >= 0 && col < TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				} else {
					return;
				}
			} else {
				return;
			}
		}
		
		/**
		 * Finds the next cell containing text, ignoring case and treating text literally through
		 * Pattern.quote. The search starts on the row after the selection and wraps around. With
		 * no selection it starts at row 1, so row 0 is checked last. It stops after one full
		 * circle. A null cell becomes the string "null" and is matched as such.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			int rowIndex;
			int findrow = 0;
			int findcol = 0;
			boolean trovato = false;
			rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if ((rowIndex + 1) < TABLE.getRowCount()) { 
				rowIndex++;
			} else {
				rowIndex = 0;
			}
			findrow = rowIndex;
			while (trovato == false) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if ((strtable != null) && (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())) {
						trovato = true;
						break;
					}
				}
				if (trovato == true) { 
					break;
				}
				findrow++;
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;;
				}
				if (findrow == rowIndex) {
					break;
				}
			}
			if (trovato == true) {
				setSelectedCell(findrow, findcol, false);
				return;
			} else {
				return;
			}
		}
		
		/**
		 * Returns null for an empty model; otherwise the value under the column's DATA_COLS name
		 * in that row's map.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT == null || VETT.size() == 0) {
				return ret;
			}
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}
		
		/**
		 * Writes into the row map when the row exists and notifies the table for that row; cells
		 * are not editable through the table itself.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Reloads VETT on a worker, with the same cancellable query pattern as the print task. The
		 * query is grouped on movmag_codepro so each product appears once, and it is capped at
		 * ROW_LIMIT rows. The progress bar is reset first because the worker reuses the form's
		 * progress display.
		 */
		public void addRows() {

			baseform.progress.init(0, 100, 0, true);
			class MyTask extends SwingWorker<Object, Object> {
				//start lengthy task in doInBackground
				private String query = "";
				private String ret = Globs.RET_OK;
				
				@Override
				protected String doInBackground() {
					// The list is replaced before the query runs, so the table model reads an
					// empty list until done refreshes it.
					VETT = new ArrayList<MyHashMap>();
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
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
					// Uses the same layout code and WHERE as printing, but on the movmag table,
					// grouped by product and without ORDER BY.
					query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "movmag", fixcols, null, WHERE, "movmag_codepro", null);
					query = query.concat(" LIMIT " + ROW_LIMIT);
					setMessage(1, "Esecuzione Query...");
					final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);
					// Removes previous Annulla handlers so a click cancels only this query,
					// through tab.ps_query.
					ActionListener[] ls = baseform.progress.btn_annulla.getActionListeners(); 
					for (ActionListener act: ls) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ", "    No    "};
							// "No" (opt[1]) is the default; JOptionPane.YES_OPTION is 0, which is
							// the index of "Si".
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					Thread t = new Thread(new Runnable() {
					public void run() {
						// Query and conversion run on their own thread, so the Annulla handler can
						// cancel ps_query while the worker waits in join.
						VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), ROW_LIMIT, false);
					}});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					
					// A null list from the conversion is reported as no data; done then replaces
					// it with an empty list so the table shows zero rows.
					if (VETT == null) {
						return Globs.RET_NODATA;
					}
					return ret;
				}
								
				/**
				 * Runs on the event thread: finishes the progress bar, collects the worker result,
				 * then notifies the table and updates the row count label.
				 */
				@Override
				protected void done() {
					String ret;
					setMessage(3, null);
					try {
			            ret = (String) get();
						if (VETT == null) {
							VETT = new ArrayList<MyHashMap>();
						}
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
			// The loader is started from a posted runnable, so this method returns before any row
			// is loaded.
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}});
		}
		
		/**
		 * With null, notifies an insert of rows 0 to the list size; with a row number, notifies an
		 * update of that row only.
		 */
		public void addRow(Integer numrow) {
			if (numrow == null) {
				super.fireTableRowsInserted(0, this.VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() {
		}
				
		public void delRow(int idx) {
		}

		public void delAllRow() {
			this.VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
		
	}
	/* TABLE MODEL - FINE */

}
