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

public class mag5100 extends Application 
{
	/**
	 * When a field loses focus, settaText is called for it, for example to refresh the description
	 * label next to a code.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained( FocusEvent e ) {}
		public void focusLost( FocusEvent e ) {
			settaText(e.getComponent());
		}
	}

	private static final long serialVersionUID = 1L;

	private String progname = "mag5100";

	public Connection conn = null;

	// Listener del focus sui campi
	private MyFocusListener focusListener = new MyFocusListener();

	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	
	/**
	 * Hold the subject range bounds, starting at 0.
	 */
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	// Labels
	private MyLabel lbl_codedep_iniz_des = null;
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
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;

	//Label utente
	private MyLabel lbl_countlista = null;

	// Vettori di decodifica
	private String[] RAGGR_ITEMS = new String[]{"Prodotto","Soggetto","Lotto","Deposito","Categoria"};
	/**
	 * The position of each item is the index that getOrderByCol reads, so reordering this array
	 * changes the sort column.
	 */
	private String[] ORDERBY_ITEMS = new String[]{"Codice prodotto","Descrizione prodotto","Codice soggetto","Denominazione soggetto","Data documento"};
	private String[] VALPREZZO_ITEMS = new String[]{"Prezzo indicato nel documento","Ultimo prezzo di vendita","Prezzo medio di vendita","Ultimo prezzo di acquisto","Prezzo medio di acquisto","Prezzo di inventario","Prezzo di listino"};
	private String[] TYPEMOV_ITEMS = new String[]{"Tutti i movimenti","Nessuna movimentazione","Movimenti in entrata","Movimenti in uscita","Entrate e uscite","Movimenti per clienti","Movimenti per fornitori","Movimenti senza soggetto"};

	public Lis_Form baseform;
	private Print_Export export;

	// Gestione Documenti
	public Gest_Mag gestmag;
	public Gest_Cont gestcon;
	public Gest_Eff gesteff;
	public Gest_Provv gestprovv;
	
	/**
	 * Sets the "allselect" checkbox and syncs the table to it. While everything is selected the
	 * table is disabled, so the user cannot change the selection by hand.
	 */
	public void setAllDocs( boolean allprod ) 
	{
		chk_vett.get("allselect").setSelected(allprod);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// With no rows, setRowSelectionInterval(0, -1) would throw, so only the checkbox and the
		// table's enabled state are updated.
		if( table.getRowCount() <= 0 )
			return;
		if( chk_vett.get("allselect").isSelected() )
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		else table.clearSelection();
	}

	public mag5100(Gest_Lancio gl, String args)
	{
		// Without a connection the constructor returns before gl, gc and the components are set,
		// so the form is left uninitialized.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if( conn == null ) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// Colors are applied after initialize(), because gc.setComponents works on the components
		// that initialize() creates.
		initialize(); gc.setComponents(this); 
		settaeventi();
		// settaPredef runs last because it writes into txt_vett fields and calls gl.setKeysData,
		// which both need initialize() and settaeventi() to have run first.
		settaPredef();
	}

	public void settaPredef() 
	{
		// The start date is the first of January of the company's management year, e.g. an
		// azienda_annogest of 2023 gives "2023-01-01".
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		// Defaults are written only into visible date fields, so a hidden field keeps its own
		// value.
		if( txt_vett.get("docdateiniz").isVisible() )
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if( txt_vett.get("docdatefine").isVisible() )
			txt_vett.get("docdatefine").setMyText(docdatefine);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		settacampi(Globs.MODE_NOPRINT,true);
	}

	/**
	 * Maps the "printorder" combo index to an ORDER BY fragment. The order matches ORDERBY_ITEMS
	 * (0 product code, 1 product description, 2 subject code, 3 subject name, 4 document date).
	 * Any other index, including -1 when nothing is selected, returns an empty string.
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
	 * Enables or disables labels, text fields, buttons and combos together according to
	 * baseform.stato_dati. Checkboxes, radio buttons and panels are passed only to gl.setKeysData,
	 * which runs after the loops.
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

}
