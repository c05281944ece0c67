package program.oropreziosi;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Orotescnt;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyLabel;

/**
 * Criteria screen: each filter is a pair of start/end fields with a lookup button and a
 * description label, keyed by name in txt_vett and btn_vett. Every key used here must exist in
 * those maps, or the lookup call receives null for that field.
 */
public class oro5000 extends Application {
	
	/**
	 * Passed unchanged to every table lookup bound in settaeventi except Tabvett, whose lookup
	 * takes no connection. It must be set before settaeventi runs, because the lookups keep
	 * whatever value it holds at binding time.
	 */
	public Connection conn = null;
	// variabili private della classe oro5000

	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Description labels, one per start or end field, filled by the matching lookup. They start as
	 * null, so they must be created before settaeventi passes them to btnrecord_obj, or the lookup
	 * is bound to a null label.
	 */
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_contoiniz_des = null;
	private MyLabel lbl_contofine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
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
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	
	/**
	 * Host form that supplies the tab pane and toolbar. It is dereferenced without a null check in
	 * settaeventi, so it must be assigned first.
	 */
	public Lis_Form baseform = null;

	
	/**
	 * Wires the screen's listeners in a fixed order. The focus listener goes first, then the tab
	 * listener, the subject-type combo, the lookup buttons, and finally the toolbar events. For
	 * the paired filters, the start call passes 0 with its own field followed by the end field.
	 * The end call passes 1 with the two fields swapped. Keep the pairs symmetric when adding a
	 * range.
	 */
	@Override
	public void settaeventi()
	{

		/**
		 * Setta i listener per il calcolo del focusXXX()
		 */
		baseform.setDatiFocus(focusListener);
		
		/**
		 * Listener sul cambio di tab del TabbedPane (nessuna azione)
		 */
		if (baseform.tabbedpane != null)
		{
		// The branches for tabs 0, 1 and 2 are all empty, so changing tab currently has no effect.
		// The null check above covers forms that have no tab pane.
		baseform.tabbedpane.addChangeListener(new ChangeListener()
				{
					// Called by Swing on every selection change, including programmatic ones.
					// Anything added here also runs whenever code switches tab.
					public void stateChanged(ChangeEvent e)
					{
						// Index 0 or 1 and index 2 are handled separately, and any other index
						// falls through with no action.
						if (baseform.tabbedpane.getSelectedIndex()==0||
							baseform.tabbedpane.getSelectedIndex()==1
						    )
						{
						}
						else
						{
							if (baseform.tabbedpane.getSelectedIndex()==2)
							{
							}
						}
					}
				});

		}
		
		// al cambio del tipo soggetto aggiorna i campi cliente/fornitore
		cmb_vett.get("typesogg").addActionListener(new ActionListener()
			{
				// Runs on every selection of the "typesogg" combo, including the same value chosen
				// again. setClifor must be able to run more than once.
				public void actionPerformed(ActionEvent arg0)
				{
					// This listener is registered before the clifor_iniz and clifor_fine lookups
					// are bound. A type change fired during construction reaches setClifor before
					// those buttons are bound.
					setClifor();
				}
			});
		
		/* INIZIO */
		Orotescnt.btnrecord_obj(conn, gl.applic, btn_vett.get("contoiniz"), 0,
				txt_vett.get("contoiniz"), null, null, lbl_contoiniz_des);
		/* FINE */
		Orotescnt.btnrecord_obj(conn, gl.applic, btn_vett.get("contofine"), 0,
				txt_vett.get("contofine"), null, null, lbl_contofine_des);
		/* INIZIO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_iniz"), 0,
				txt_vett.get("clifor_iniz"), null, null, lbl_clifor_iniz_des);
		/* FINE */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_fine"), 0,
				txt_vett.get("clifor_fine"), null, null, lbl_clifor_fine_des);
		/* INIZIO */
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"),
				txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0,
				lbl_agenteiniz_des);
		/* FINE */
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"),
				txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1,
				lbl_agentefine_des);
		/* INIZIO */
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"),
				txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0,
				lbl_codedep_iniz_des);
		/* FINE */
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"),
				txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1,
				lbl_codedep_fine_des);
		/* INIZIO */
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"),
				txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0,
				lbl_codepro_iniz_des);
		/* FINE */
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"),
				txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1,
				lbl_codepro_fine_des);
		/* LISTINO */
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"),
				txt_vett.get("codlis"), null, null, lbl_codlis_des);
		/* INIZIO */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"),
				txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"),
				0, lbl_catpro_1_iniz_des);
		/* FINE */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"),
				txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"),
				1, lbl_catpro_1_fine_des);
		/* INIZIO */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"),
				txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"),
				0, lbl_catpro_2_iniz_des);
		/* FINE */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"),
				txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"),
				1, lbl_catpro_2_fine_des);
		/* INIZIO */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"),
				txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"),
				0, lbl_catpro_3_iniz_des);
		/* FINE */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"),
				txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"),
				1, lbl_catpro_3_fine_des);
		/* INIZIO */
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"),
				txt_vett.get("gruppo_pro_iniz"), txt_vett
						.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		/* FINE */
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"),
				txt_vett.get("gruppo_pro_fine"), txt_vett
						.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		/* INIZIO FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett
						.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		/* FINE FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett
						.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		/* INIZIO FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett
						.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		/* FINE FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett
						.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		
		/* INIZIO SCONTO */
		Tabscon.btnrecord_obj(conn, gl.applic, 1,
				btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro",
				null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		
		/* FINE SCONTO */
		Tabscon.btnrecord_obj(conn, gl.applic, 1,
				btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro",
				null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		
		/* INIZIO PROVV */
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, 
				btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		
		/* FINE PROVV */
		Tabprovv.btnrecord_obj(conn, gl.applic, 1,
				btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		
		/* INIZIO */
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"),
				txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"),
				0, lbl_codiva_pro_iniz_des);
		/* FINE */
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"),
				txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"),
				1, lbl_codiva_pro_fine_des);
		
		/* INIZIO */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"),
				txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"),
				0, lbl_categ_1_iniz_des);
		/* FINE */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"),
				txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"),
				1, lbl_categ_1_fine_des);
		/* INIZIO */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"),
				txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"),
				0, lbl_categ_2_iniz_des);
		/* FINE */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"),
				txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"),
				1, lbl_categ_2_fine_des);
		/* INIZIO */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"),
				txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"),
				0, lbl_gruppo_1_iniz_des);
		/* FINE */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"),
				txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"),
				1, lbl_gruppo_1_fine_des);
		/* INIZIO */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"),
				txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"),
				0, lbl_gruppo_2_iniz_des);
		/* FINE */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"),
				txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"),
				1, lbl_gruppo_2_fine_des);
		/* INIZIO */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"),
				txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0,
				lbl_zona_1_iniz_des);
		/* FINE */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"),
				txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1,
				lbl_zona_1_fine_des);
		/* INIZIO */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"),
				txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0,
				lbl_zona_2_iniz_des);
		/* FINE */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"),
				txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1,
				lbl_zona_2_fine_des);
		/* INIZIO */
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"),
				txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0,
				lbl_pagaminiz_des);
		/* FINE */
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"),
				txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1,
				lbl_pagamfine_des);
		/* INIZIO VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"),
				txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"),
				0, lbl_vettore_1_iniz_des);
		/* FINE VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"),
				txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"),
				1, lbl_vettore_1_fine_des);
		/* INIZIO VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"),
				txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"),
				0, lbl_vettore_2_iniz_des);
		/* FINE VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"),
				txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"),
				1, lbl_vettore_2_fine_des);
		
		// Links each field and its lookup button to the toolbar's btntb_progext button, one call
		// per field. Every filter field bound above has a line here, so a new range needs both its
		// btnrecord_obj calls and these two lines.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("contoiniz"), btn_vett.get("contoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("contofine"), btn_vett.get("contofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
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

		// destin_1_iniz and destin_1_fine get toolbar events but no btnrecord_obj call in this
		// method. Their lookup buttons are not bound here.
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);

		// The two carrier ranges use Tabvett, whose lookup takes no connection. They are listed
		// separately from the connection-based tables.
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);

	}

	
}
