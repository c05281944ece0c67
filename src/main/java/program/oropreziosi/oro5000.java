package program.oropreziosi;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.db.Database;
import program.db.aziendali.Clifor;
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

@SuppressWarnings({ "serial","unchecked","rawtypes" })
public class oro5000 extends Application
{
	private static final long serialVersionUID = 1L;
	private String progname = "oro5000";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = Globs.DEF_STRING;
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String DESC_CLIFOR = "Soggetto";
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_contoiniz_des = null;
	private MyLabel lbl_contofine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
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
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	private String[] TIPOSTAMPA_ITEMS = {"Movimenti Conto Tesoro", "Calcolo Provvigioni Mensili"};
	private String[] ORDERBY_ITEMS = {"Numero conto"};
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	/**
	  * 
	  * Costruttore
	  * 
	  */
	 public oro5000 (Gest_Lancio gl,String args)
	 {
		 super();
		 
		 // Without a connection the constructor stops here, before gl is assigned and before any
		 // component is built, so the form is left uninitialized.
		 conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		 if (conn == null)
		 {
			 Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!",0);
			 return;
		 }
		 
		 // gl must be set before Gest_Color, initialize and settaPredef, because all of them use
		 // it.
		 this.gl = gl;
		 
		 // INIZIALIZZO LA CLASSE PER LA GESTIONE DEI COLORI
		 gc = new Gest_Color (gl.applic);
		 
		 // RICHIAMO METODO INIZIALIZZAZIONE
		 initialize();
		 
		 // AGGIUNGO I COMPONENTI AGLI OGGETTI CHE DETERMINANO IL COLORE DI SFONDO E IL COLORE DEL FONT
		 gc.setComponents (this);
		 
		 // RICHIAMO METODO PER SETTARE I LISTENER
		 settaeventi();
		 
		 // RICHIAMO METODO PER SETTARE LE OPZIONI PREDEFINITE
		 settaPredef();
		 
	 }
	 
	 // Resets the soggetto range whenever the subject type changes, so codes picked for the old
	 // type are not kept, then moves focus to the start code.
	 public void setClifor()
	 {
			 txt_vett.get ("clifor_iniz").setText("");
			 txt_vett.get ("clifor_fine").setText("");
		 
			 // If the index matches neither TYPE_CLI nor TYPE_FOR, DESC_CLIFOR keeps its previous
			 // value.
			 if (cmb_vett.get ("typesogg").getSelectedIndex() == Clifor.TYPE_CLI.intValue())
				 DESC_CLIFOR = "Cliente";
			 else if (cmb_vett.get ("typesogg").getSelectedIndex() == Clifor.TYPE_FOR.intValue())
				 DESC_CLIFOR = "Fornitore";
	
			 // The combo's selected index is used directly as the clifor_codetype value, so the
			 // order of the typesogg items must match the Clifor type codes.
			 btn_vett.get ("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get ("typesogg").getSelectedIndex());
		
			 String where = " @AND clifor_codetype = "+Clifor.TYPE_CLI;
			 if (cmb_vett.get ("typesogg").getSelectedIndex() == 1) where = " @AND clifor_codetype = "+Clifor.TYPE_CLI;
			 if (where != null) btn_vett.get ("clifor_lis").setFilterWhere(where);
		 
			 txt_vett.get ("clifor_iniz").requestFocusInWindow();
	}
	 
	 // RIEMPIMENTO COMPONENTI DI DEFAULT
	 @Override
	 public void settaPredef()
	 {
		// INIZIALIZZO LE DATE PER IL VALORE DI DEFAULT
		String operdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String operdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
	
		// Dates are written only into visible fields, so hidden ones keep their empty value.
		if (txt_vett.get ("operdateiniz").isVisible())
			txt_vett.get ("operdateiniz").setMyText(operdateiniz);
		if (txt_vett.get ("operdatefine").isVisible())
			txt_vett.get ("operdatefine").setMyText(operdatefine);
		
		// Called after the dates so the clifor filter and focus are set last.
		setClifor();
		 
		// SETTO I SINGOLI CAMPI A FALSE E LI ATTIVO SOLO IN FASE DI INSERIMENTO O EDITING
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		// The fields start in no-print mode and are enabled only when inserting or editing.
		settacampi(Globs.MODE_NOPRINT,true);
		
		if (cmb_vett.get ("tipostampa").getSelectedIndex() == 0)
		{
			baseform.tabbedpane.removeTabAt(1);
			Globs.setPanelCompVisible(pnl_vett.get("panel_provvig"),false);	
		}
		else if (cmb_vett.get ("tipostampa").getSelectedIndex() == 1)
		{
			// The second tab is removed in both print modes, so the form must always be built with
			// at least two tabs.
			baseform.tabbedpane.removeTabAt(1);
			Calendar currdate = Calendar.getInstance();
			// Moves the date to the last day of the current month, so the default end date covers
			// the whole month (for example 28 in a non-leap February, 31 in March).
			currdate.set(Calendar.DAY_OF_MONTH,currdate.getActualMaximum(Calendar.DAY_OF_MONTH));
			
			// In the provvigioni mode the start date is cleared and only the month-end date is
			// proposed.
			if (txt_vett.get ("operdateiniz").isVisible())
				txt_vett.get ("operdateiniz").setMyText(Globs.DEF_STRING);
			if (txt_vett.get ("operdatefine").isVisible())
				txt_vett.get ("operdatefine").setMyText(Globs.calendartochar(currdate,Globs.DATE_VIS,Globs.TYPE_DATE));			
			Globs.setPanelCompVisible(pnl_vett.get("panel_provvig"),true);
		}
	 }

	public String getOrderByCol()
	{
		String col = Globs.DEF_STRING;
		// Only index 0 has an ordering; any other index returns the empty default string.
		if (cmb_vett.get ("printorder").getSelectedIndex() == 0)
			col = "oromovcnt_numconto ASC,oromovcnt_dtoperaz ASC,oromovcnt_numoperaz ASC";
		return col;
	}
	
	 // METODO PER SETTARE LO STATO
	 @Override
	 public void settaStato()
	 {
		// PASSO TUTTI I LABEL E TUTTI I CAMPI DI TESTO PER SETTARE LO STATO
	    for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
	 	// Text fields, buttons and combos follow the same enabled state as the labels.
	 	for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
	 	for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
	 	for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
        
	 	// Gest_Lancio is applied after the loops, so its per-key state settings override the
	 	// blanket value.
	 	gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	 }	 
	 
	 /*
	  * 
	  * Classe che gestisce l'output del focus quando l'utente esce da un campo di testo
	  *
	  */
	 class MyFocusListener implements FocusListener
	 {
			 @Override
			 public void focusGained (FocusEvent event)
			 {
			 }
			 	
			 @Override
			 public void focusLost (FocusEvent event)
			 {
				 // Leaving a text field triggers settaText on it, for example to refresh the
				 // description label next to a code.
				 settaText (event.getComponent());
			 }
	 }
}
