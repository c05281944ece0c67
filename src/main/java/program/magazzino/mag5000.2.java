package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JOptionPane;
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
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;

public class mag5000 extends Application {

	/**
	 * Connection used by every description lookup in settaText.
	 */
	public  Connection            conn          					= null;
		
	/**
	 * Last customer/supplier codes used to build the destination-list filter; compared on every
	 * refresh to detect a change.
	 */
	private Integer               SAVE_CLIFORINIZ    				= 0;
	private Integer               SAVE_CLIFORFINE       			= 0;

	
	private MyLabel               lbl_doccodeiniz_des   		    = null;
	private MyLabel               lbl_doccodefine_des    		    = null;
	
	private MyLabel               lbl_clifor_iniz_des               = null;
	private MyLabel               lbl_clifor_fine_des               = null;
	
	private MyLabel               lbl_codlis_des    		        = null;
	
	private MyLabel               lbl_categ_1_iniz_des    		    = null;
	private MyLabel               lbl_categ_1_fine_des    		    = null;
	
	private MyLabel               lbl_categ_2_iniz_des    		    = null;
	private MyLabel               lbl_categ_2_fine_des    		    = null;
	
	private MyLabel               lbl_gruppo_1_iniz_des    		    = null;
	private MyLabel               lbl_gruppo_1_fine_des    		    = null;
	
	private MyLabel               lbl_gruppo_2_iniz_des    		    = null;
	private MyLabel               lbl_gruppo_2_fine_des    		    = null;
	
	private MyLabel               lbl_zona_1_iniz_des    		    = null;
	private MyLabel               lbl_zona_1_fine_des    		    = null;
	
	private MyLabel               lbl_zona_2_iniz_des    		    = null;
	private MyLabel               lbl_zona_2_fine_des    		    = null;
	
	private MyLabel               lbl_agenteiniz_des                = null;
	private MyLabel               lbl_agentefine_des                = null;
	
	private MyLabel               lbl_pagaminiz_des                 = null;
	private MyLabel               lbl_pagamfine_des                 = null;
	
	private MyLabel               lbl_destin_1_iniz_des             = null;
	private MyLabel               lbl_destin_1_fine_des             = null;
	
	
	private MyLabel               lbl_zonadest_iniz_des        		= null;
	private MyLabel               lbl_zonadest_fine_des        		= null;
	
	private MyLabel               lbl_vettore_1_iniz_des            = null;
	private MyLabel               lbl_vettore_1_fine_des            = null;
	
	private MyLabel               lbl_vettore_2_iniz_des            = null;
	private MyLabel               lbl_vettore_2_fine_des            = null;

	
	/**
	 * Gestisce i testi associati ai campi
	 */
	@Override
	public void settaText(Component comp) {
		
		
		try {

			ResultSet      tabdoc        = null;
			
			// The label is cleared before the lookup, so an emptied field leaves no stale
			// description behind.
			if (comp == null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) {
				lbl_doccodeiniz_des.setText("");
				if (txt_vett.get("doccodeiniz").getText().isEmpty() == false) {
					tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodeiniz").getText());
					// The label shows the no-data text first and keeps it when no record is found;
					// it is replaced only when a record is found.
					lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
					if (tabdoc != null) {
						// Only documents whose tabdoc_typedoc is 1 are accepted. Any other type
						// clears the field, returns focus to it and warns the user, so the range
						// cannot start from a document of the wrong type.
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
			
			if (comp == null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) {
				lbl_doccodefine_des.setText("");
				if (txt_vett.get("doccodefine").getText().isEmpty() == false) {
					tabdoc = Tabdoc.findrecord(conn,txt_vett.get("doccodefine").getText());
					lbl_doccodefine_des.setText(Globs.STR_NODATA);
					if (tabdoc != null) {
						// Same type-1 check as for the start document, applied to the end of the
						// range.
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
			
			// Only the ResultSet from the last lookup is closed here. When both document fields
			// are refreshed, the tabdoc variable has already been reassigned by the second lookup.
			if (tabdoc != null) tabdoc.close();
						
		} catch (SQLException e) {
			Globs.gest_errore(context,e,true, false);
		}
		

		// Destination descriptions are refreshed when either destination field changes, and both
		// labels are always rewritten together. When comp is null, the first test short-circuits,
		// so the later comp.equals call is never reached with null.
		if ((comp == null || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())) ||
			(comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) {
			
			// Destinations belong to one customer or supplier, so they are looked up only when
			// both codes are set and equal; the start code is then used as the owner for both
			// ends.
			if (txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT)==false && 
				txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT)==false    && 
				txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
				Integer varind_type = null;
				// Here the type combo is compared with Clifor.TYPE_CLI and Clifor.TYPE_FOR. Any
				// other selection skips the destination lookup.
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
		
		
		
		if (comp == null || (comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged())) {
			// The customer/supplier lookup uses the type currently selected in the combo, so
			// changing the combo does not relabel codes until they are refreshed.
			Clifor.findrecord_obj( conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_code_iniz"),lbl_clifor_iniz_des,  Globs.STR_CAMPOINIZ);
		}

		if (comp == null || (comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged())) {
			Clifor.findrecord_obj( conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_code_fine"),lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
		
		
		if (comp == null || (comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())) {
			// The price list is a single field, so an empty value is described with the "all"
			// text.
			Listin.findrecord_obj( conn,txt_vett.get("codlis"),lbl_codlis_des,  Globs.STR_TUTTI);
		}
				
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
		
		// The fornabit fields are always looked up as suppliers, whatever the combo selection.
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
				
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
			// The discount lookup passes 1 as its second argument and null in the slot where the
			// commission lookup below passes the field itself.
			Tabscon.findrecord_obj( conn,1,txt_vett.get("sconto_pro_iniz"),null,lbl_vett.get("sconto_pro_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
			Tabscon.findrecord_obj( conn,1,txt_vett.get("sconto_pro_fine"),null,lbl_vett.get("sconto_pro_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
			// The same text field is passed twice, in the code position and the following one.
			Tabprovv.findrecord_obj( conn,1,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_iniz"),lbl_vett.get("provv_pro_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
			Tabprovv.findrecord_obj( conn,1,txt_vett.get("provv_pro_fine"),txt_vett.get("provv_pro_fine"),lbl_vett.get("provv_pro_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
			Tabiva.findrecord_obj( conn,txt_vett.get("codiva_pro_iniz"),lbl_vett.get("codiva_pro_iniz_des"),  Globs.STR_CAMPOINIZ);
		}
		
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
			Tabiva.findrecord_obj( conn,txt_vett.get("codiva_pro_fine"),lbl_vett.get("codiva_pro_fine_des"),  Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
			// Brand, model, size and colour have a single field each, so their empty text is the
			// "all" wording rather than the range start/end wording.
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
		
		if (comp == null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
			// The vettore lookups take no connection argument, unlike the other lookups here.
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

		// The destination-list filter is rebuilt only when either customer/supplier code differs
		// from the last saved pair, so unrelated field changes do not reset it; the saved pair
		// starts at 0 and is updated before the filter is built.
		if (SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_code_iniz").getInt())==false ||
			SAVE_CLIFORFINE.equals(txt_vett.get("clifor_code_fine").getInt())==false) {
			SAVE_CLIFORINIZ = txt_vett.get("clifor_code_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_code_fine").getInt();
			Integer varind_type = null;
			// Combo index 0 maps to destination type 0 and index 1 to type 1. Any other index
			// leaves the type null, and null is then concatenated into the filter text.
			if (cmb_vett.get("clifor_type").getSelectedIndex() == 0) {
				varind_type = 0;
			} else if (cmb_vett.get("clifor_type").getSelectedIndex() == 1) {					
				varind_type = 1;
			}
			// Destinations can be browsed only when start and end codes are equal, so they
			// identify a single customer or supplier. For example, 15 and 15 give "varind_type = 0
			// @AND varind_cliforcode = 15" when the type combo index is 0. Any other pair gets
			// "varind_type = -1" as the filter condition.
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE) == true) {					
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = "+varind_type+" @AND "+"varind_cliforcode"+" = "+SAVE_CLIFORINIZ);
			} else {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
			}
		}
		
	
	}
}
