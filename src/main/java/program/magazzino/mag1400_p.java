package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag1400_p extends Application {
	/**
	 * The listener only acts on focus loss, passing the component so that settaText reloads just
	 * that field's description.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained (FocusEvent arg0) {
		}
		@Override
		public void focusLost (FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}	
	private static final long serialVersionUID = 1L;
	
	private String progname = "mag1400";
	
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	private String OLD_WHERE = "";
	private ArrayList<MyHashMap> vett_oldorders = null; 
	
	/* PANNELLO DATI */
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	
	private MyTableInput	tablerifprez = null;
	private MyButton 		btn_rifprez_up = null;
	private MyButton 		btn_rifprez_dw = null;
	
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
	
	/* PANNELLO LISTA */
	private MyTableInput	table = null;
	private MyTableModel	table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	
	/**
	 * The position of each entry is its combo index. Code such as getOrderByCol compares indices,
	 * so reordering these arrays changes the meaning of a selection.
	 */
	private String[] OBSOLETI_ITEMS = {"Non Obsoleti", "Solo Obsoleti", "Tutti"};
	private String[] TIPOSTAMPA_ITEMS = {"Giacenze Progressive", "Giacenze Periodiche", "Ripristino Giacenze"};
	private String[] ORDERBY_ITEMS = {"Codice prodotto", "Descrizione prodotto"};
	private String[] RAGGR_ITEMS = {"Prodotto", "Deposito", "Categorie 1, 2 e 3", "Categorie 1 e 2", "Categoria 1"};
	private String[] SOTTOSCORTA_ITEMS = {"Non specificato", "Tutti i prodotti sottoscorta", "Prodotti con Sottoscorta a zero", "Prodotti con Sottoscorta negativa"};
	
	public Lis_Form	baseform  = null;
	
	private Print_Export export = null;
	
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
		// While everything is selected, the table is disabled so the user cannot narrow the
		// selection by hand.
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// The enabled state is set before this check, so an empty table still becomes disabled
		// while "allselect" is on. Only the row selection is skipped.
		if (table.getRowCount()<=0) return;
		if (chk_vett.get("allselect").isSelected())
			table.setRowSelectionInterval(0,table.getRowCount()-1);
		else
			table.clearSelection();
	}
	
	public mag1400_p(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, Database.multiConn);
		// On a failed connection the constructor returns before gl, gc and the components are set.
		// The instance stays unusable, and later calls that touch gl or the component maps would
		// fail.
		if (conn == null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		
		// The order matters: components must exist before colours are applied, listeners need the
		// components, and the defaults need both the listeners and the rifprez table.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	@Override
	public void settaPredef() {
		// The start date is built as the management year followed by "-01-01", so the period opens
		// on the first day of that year. The end date is the current date.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// The period dates are written only when their fields are visible, so a hidden field keeps
		// whatever it held.
		if (txt_vett.get("perdateiniz").isVisible())
			txt_vett.get("perdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("perdatefine").isVisible())
			txt_vett.get("perdatefine").setMyText(docdatefine);
		
		tablerifprez.getStdModel().init();
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// This runs with settaval true so the open mode also loads values. It then refreshes every
		// label through settaText(null).
		settacampi(Globs.MODE_NOPRINT,true);
	}
	
	public String getOrderByCol() {
		// Any combo index other than 0 or 1 returns Globs.DEF_STRING unchanged, and no ORDER BY
		// column is set.
		String col = Globs.DEF_STRING;
		if (cmb_vett.get("printorder").getSelectedIndex()==0)
			col = "giacen_codepro ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex()==1)
			col = "anapro_descript ASC";
		
		return col;
	}
	
	@Override
	public void settaStato() {
		// Every label, text field, button, combo and checkbox follows baseform.stato_dati as a
		// whole. No single field is enabled on its own.
		for ( Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		    entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for ( Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// The rifprez panel holds the table and its up and down buttons, so it is toggled as a
		// panel rather than through the maps above.
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_rifprez"), baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp) {
		/* label dei codici */
		if ((comp==null) || (comp.equals(txt_vett.get("codedep_iniz")) && (txt_vett.get("codedep_iniz").isTextChanged())))
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("codedep_fine")) && (txt_vett.get("codedep_fine").isTextChanged())))
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		if ((comp==null) || (comp.equals(txt_vett.get("codepro_iniz")) && (txt_vett.get("codepro_iniz").isTextChanged())))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("codepro_fine")) && (txt_vett.get("codepro_fine").isTextChanged())))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_1_iniz")) && (txt_vett.get("catpro_1_iniz").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_1_fine")) && (txt_vett.get("catpro_1_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_2_iniz")) && (txt_vett.get("catpro_2_iniz").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_2_fine")) && (txt_vett.get("catpro_2_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_3_iniz")) && (txt_vett.get("catpro_3_iniz").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("catpro_3_fine")) && (txt_vett.get("catpro_3_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && (txt_vett.get("gruppo_pro_iniz").isTextChanged())))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("gruppo_pro_fine")) && (txt_vett.get("gruppo_pro_fine").isTextChanged())))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_1_iniz")) && (txt_vett.get("fornabit_1_iniz").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_1_fine")) && (txt_vett.get("fornabit_1_fine").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_2_iniz")) && (txt_vett.get("fornabit_2_iniz").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("fornabit_2_fine")) && (txt_vett.get("fornabit_2_fine").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("sconto_pro_iniz")) && (txt_vett.get("sconto_pro_iniz").isTextChanged())))
			Tabscon.findrecord_obj(conn,1,txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("sconto_pro_fine")) && (txt_vett.get("sconto_pro_fine").isTextChanged())))
			Tabscon.findrecord_obj(conn,1,txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("provv_pro_iniz")) && (txt_vett.get("provv_pro_iniz").isTextChanged())))
			Tabprovv.findrecord_obj(conn,1,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("provv_pro_fine")) && (txt_vett.get("provv_pro_fine").isTextChanged())))
			Tabprovv.findrecord_obj(conn,1,txt_vett.get("provv_pro_fine"),txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		
		if ((comp==null) || (comp.equals(txt_vett.get("codiva_pro_iniz")) && (txt_vett.get("codiva_pro_iniz").isTextChanged())))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if ((comp==null) || (comp.equals(txt_vett.get("codiva_pro_fine")) && (txt_vett.get("codiva_pro_fine").isTextChanged())))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
	}

	@Override
	public void settacampi(int openmode, boolean settaval)
	{	
		// Until baseform is assigned there is nothing to switch mode on, so calls made before the
		// form is attached do nothing.
		if (baseform==null) return;
	    
	    boolean ret = baseform.setOpenMode(openmode, settaval);
	    // When the mode switch is refused, the enabled state is still realigned with
	    // baseform.stato_dati, but the labels are not reloaded.
	    if (!ret) {
	    	settaStato();
	    	return;
	    }
				    
		settaStato();
		// This passes null so that every description label is reloaded from the codes now in the
		// fields, not only the one that last lost focus.
		settaText(null);
	}
	
	@Override
	public Boolean checkChiavi() {	
		return true;
	}
	
	@Override
	public Boolean checkDati() {
		return true;
	}
	
}// ~ END CLASSE
