package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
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

public class lis0550 extends Application
{
	private static final long serialVersionUID = 1L;
	private String progname                    = "lis0550";
	public Connection conn                     = null;

	/**
	 * Refreshes the description of a field when it loses focus; gaining focus needs no work.
	 */
	class MyFocusListener implements FocusListener	{
		@Override
		public void focusGained(FocusEvent event) 	{ }

		@Override
		public void focusLost(FocusEvent event)	{
			settaText(event.getComponent());
		}
	}

	private MyFocusListener focusListener = new MyFocusListener();

	private String WHERE              = null;
	private Integer TESDOC_TYPE       = null;
	private String datecurr         = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false);

	private MyLabel lbl_codepro_iniz_des         = null;
	private MyLabel lbl_codepro_fine_des         = null;
	private MyLabel lbl_doccodeiniz_des          = null;
	private MyLabel lbl_doccodefine_des          = null;
	private MyLabel lbl_clifor_iniz_des          = null;
	private MyLabel lbl_clifor_fine_des          = null;
	private MyLabel lbl_listinven_code_des       = null;
	private MyLabel lbl_listinacq_code_des       = null;
	private MyLabel lbl_catpro_1_iniz_des        = null;
	private MyLabel lbl_catpro_1_fine_des        = null;
	private MyLabel lbl_catpro_2_iniz_des        = null;
	private MyLabel lbl_catpro_2_fine_des        = null;
	private MyLabel lbl_catpro_3_iniz_des        = null;
	private MyLabel lbl_catpro_3_fine_des        = null;
	private MyLabel lbl_gruppo_pro_iniz_des      = null;
	private MyLabel lbl_gruppo_pro_fine_des      = null;
	private MyLabel lbl_fornabit_1_iniz_des      = null;
	private MyLabel lbl_fornabit_1_fine_des      = null;
	private MyLabel lbl_fornabit_2_iniz_des      = null;
	private MyLabel lbl_fornabit_2_fine_des      = null;
	private MyLabel lbl_sconto_pro_iniz_des    = null;
	private MyLabel lbl_sconto_pro_fine_des    = null;
	private MyLabel lbl_provv_pro_iniz_des      = null;
	private MyLabel lbl_provv_pro_fine_des      = null;
	private MyLabel lbl_codiva_pro_iniz_des      = null;
	private MyLabel lbl_codiva_pro_fine_des      = null;
	private MyLabel lbl_taglia_pro_iniz_des    = null;
	private MyLabel lbl_colore_pro_iniz_des    = null;
	private MyLabel lbl_marca_pro_iniz_des    = null;
	private MyLabel lbl_modello_pro_iniz_des    = null;


	/**
	 * Combo item lists; the position of each entry is the index read by the selection code, so new
	 * entries must be appended, not inserted.
	 */
	private String[] QTAPEZCOL_ITEMS = new String[] { "Quantità articolo", "Pezzi articolo", "Colli articolo", "Quantità fissa" };
	private String[] ORDERBY_ITEMS   = new String[] { "Codice prodotto", "Descrizione prodotto", "Righe Corpo Documento" };
	private String[] TYPEPREZZ_ITEMS = new String[] { "Prezzi a netto IVA", "Prezzi a lordo IVA", "Senza prezzi" };
	private String[] TYPECODEPRO_ITEMS = new String[] {"Codice articolo interno", "Codice a barre / Rif. Fornitore", "Tutti (Prevale Codice a barre)", "Rif. Fornitore / Codice a barre " };

	public Lis_Form		 baseform      = null;
	private Print_Export export        = null;

	/**
	 * Opens its own company database connection first; if it fails, the user is told and
	 * construction stops before any component is built, so conn stays null and the rest of the
	 * form is never set up.
	 */
	public lis0550(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if ( conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", 0);
			return;
		}

		// Order matters: the components must exist (initialize) before colours are applied and
		// events attached, and the defaults need the filled component maps.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		// Size and colour panels are hidden only when the company configuration is loaded and the
		// size/colour option is off; with no configuration they stay visible.
		if(Globs.AZICONF!=null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
			pnl_vett.get("pnl_tagliecolori").setVisible(false);
			pnl_vett.get("pnl_taglia_pro").setVisible(false);
		}
	}

	@Override
	public void settaPredef()
	{
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		if (txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// The document-type combo is filled before settacampi, because settacampi refreshes the
		// labels that setType filters depend on.
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),1,1);
		settacampi(Globs.MODE_NOPRINT,true);
	}

	/**
	 * Maps the print-order combo to an SQL ORDER BY fragment. Indexes follow ORDERBY_ITEMS: 0
	 * code, 1 description, 2 document row. Any other index returns an empty string.
	 */
	public String getOrderByCol()
	{
		String col = "";
		if 		(cmb_vett.get("printorder").getSelectedIndex() == 0)	col = "anapro_code ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)	col = "anapro_descript ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)	col = "movmag_riga ASC";

		return col;
	}

	/**
	 * Maps the subject-type combo to TESDOC_TYPE: index 0 gives null, index 1 gives 0, index 2
	 * gives 1, index 3 gives 2. Only 0 and 1 are passed to the customer/supplier search; null and
	 * 2 use clifor_codetype = -1 instead.
	 */
	public void setType()
	{
		// Tipo soggetto selezionato: imposta TESDOC_TYPE e il filtro della ricerca clienti/fornitori
		if(cmb_vett.get("movmag_typesogg").getSelectedIndex()==0)
		{
			TESDOC_TYPE=null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==0)
		{
			TESDOC_TYPE=0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
		}
		else if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==1)
		{
			TESDOC_TYPE=1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
		}
		else if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==2)
		{
			TESDOC_TYPE=2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}

		// Filtro della ricerca documenti in base al tipo soggetto della causale
		String where = " @AND causmag_typesogg = 0";
		if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==1) where  = " @AND causmag_typesogg = 1";
		//se è impostato il tipo di documento
		if (cmb_vett.get("doctype").getSelectedIndex()>0) where += " @AND tabdoc_typedoc = "+(cmb_vett.get("doctype").getSelectedIndex()-1);
		else where += " @AND tabdoc_typedoc <> -1";
		if(where!=null) btn_vett.get("doccode_lis").setFilterWhere(where);
	}

	@Override
	public void settaStato()
	{
		Iterator<Map.Entry<String, MyLabel>> it0 = lbl_vett.entrySet().iterator();

		while (it0.hasNext())
		{
			Map.Entry<String, MyLabel> entry = it0.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Map.Entry<String, MyTextField>> it1 = txt_vett.entrySet().iterator();

		while (it1.hasNext())
		{
			Map.Entry<String, MyTextField> entry = it1.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Map.Entry<String, MyButton>> it2 = btn_vett.entrySet().iterator();

		while (it2.hasNext())
		{
			Map.Entry<String, MyButton> entry = it2.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Map.Entry<String, MyComboBox>> it3 = cmb_vett.entrySet().iterator();

		while (it3.hasNext())
		{
			Map.Entry<String, MyComboBox> entry = it3.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp)
	{
		// A null component refreshes every description label, as settacampi does after opening;
		// otherwise only the field that lost focus is looked up, and only if its text changed, so
		// tabbing through fields costs no queries.
		if (comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()))
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()))
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("listinven_code")) && txt_vett.get("listinven_code").isTextChanged()))
			Listin.findrecord_obj(conn, txt_vett.get("listinven_code"), lbl_listinven_code_des, Globs.DEF_STRING);
		if (comp == null || (comp.equals(txt_vett.get("listinacq_code")) && txt_vett.get("listinacq_code").isTextChanged()))
			Listin.findrecord_obj(conn, txt_vett.get("listinacq_code"), lbl_listinacq_code_des, Globs.DEF_STRING);
		// The customer/supplier range is looked up only when a subject type is chosen and it is
		// not 2; for no selection or type 2 both codes and their descriptions are blanked, so a
		// value typed earlier never survives into the filter.
		if (TESDOC_TYPE != null && TESDOC_TYPE != 2 )
		{
			if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
		}
		else
		{
			txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.DEF_STRING);
			lbl_clifor_fine_des.setText(Globs.DEF_STRING);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des,Globs.STR_CAMPOFINE);
		// The sconto and provv lookups take an extra leading argument of 1 and a second field; the
		// provv calls pass the same field twice.
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()))
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()))
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()))
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()))
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des,Globs.STR_CAMPOFINE);
		// Marca, modello, taglia and colore are single filters, so their empty label uses the
		// "all" text rather than the start/end range text.
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged()))
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des,Globs.STR_TUTTE);
		if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged()))
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des,Globs.STR_TUTTI);
		if (comp == null || (comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged()))
			Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"), lbl_taglia_pro_iniz_des,Globs.STR_TUTTI);
		if (comp == null || (comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged()))
			Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"), lbl_colore_pro_iniz_des,Globs.STR_TUTTI);
		return;
	}

	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform == null) return;

		boolean ret = baseform.setOpenMode(openmode,settaval);

		if (!ret)
		{
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
		return;
	}

	@Override
	public Boolean checkChiavi()
	{
		return true;
	}

	@Override
	public Boolean checkDati()
	{
		return true;
	}

}
