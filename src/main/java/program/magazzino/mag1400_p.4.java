package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;

/**
 * Builds the WHERE clause for the item filter from the visible range fields
 * and their popup filters, and handles the toolbar actions, including opening
 * the matching lookup program for the focused field.
 */
public class mag1400_p extends Application {

	/**
	 * Program identifier passed to the toolbar handler.
	 */
	private String progname = "mag1400";
	public Connection conn = null;
	public Lis_Form baseform = null;

	/**
	 * Builds the WHERE clause for the item filter from the range fields and popup selections on
	 * the form. Every field key used here must exist in txt_vett and every "_lis" key in btn_vett,
	 * or the map lookup returns null and the call fails. Returns the clause with a leading space,
	 * ready to append to a query.
	 */
	public String setta_filtri_anapro()
	{
		String tmp_where = Globs.DEF_STRING;
		String popfilter = null;
		
		// a description range replaces the product code range
		if (!txt_vett.get("descpro_iniz").getText().isEmpty()
			|| !txt_vett.get("descpro_fine").getText().isEmpty())
		{
			// The range bounds are inclusive. A bound is added only when its field is both visible
			// and non-empty, so text left in a hidden field never reaches the query.
			if  (txt_vett.get("descpro_iniz").isVisible()) {
				if (!txt_vett.get("descpro_iniz").getText().isEmpty()) {			
					tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + txtValue("descpro_iniz") + "'");
				}
			}  			
			if (txt_vett.get("descpro_fine").isVisible()) {
				if (!txt_vett.get("descpro_fine").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + txtValue("descpro_fine")+ "'");
    			}
			}
		}
		else
		{		
			if  (txt_vett.get("codepro_iniz").isVisible()) {
				if (!txt_vett.get("codepro_iniz").getText().isEmpty()) {			
					tmp_where = tmp_where.concat(" @AND anapro_code >= '" + txtValue("codepro_iniz") + "'");
				}
			}
			if  (txt_vett.get("codepro_fine").isVisible()) {
				if (!txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND anapro_code <= '" + txtValue("codepro_fine") + "'");
				}  			
			}  			
			
			// The popup selection for product codes is read only in this branch. A description
			// range therefore also ignores any codes picked in that popup.
			popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
			// A null or empty popup result adds nothing. Otherwise the fragment is appended as
			// returned, so it has to follow the same " @AND ..." form for the final WHERE/AND
			// replacement to join it correctly.
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
			}
		}			
		
		//codice deposito
		if  (txt_vett.get("codedep_iniz").isVisible()) {
			if (!txt_vett.get("codedep_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND giacen_codedep >= '" + txtValue("codedep_iniz") + "'");
			}
		}
		if  (txt_vett.get("codedep_fine").isVisible()) {
			if (!txt_vett.get("codedep_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND giacen_codedep <= '" + txtValue("codedep_fine") + "'");
			}  			
		}  			
		// From here on every filter group is applied regardless of the description/code choice
		// above. Each group adds its lower bound, then its upper bound, then its popup selection,
		// all joined with AND.
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "giacen_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		
		
		//categoria prodotti 1
		if  (txt_vett.get("catpro_1_iniz").isVisible()) {
			if (!txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + txtValue("catpro_1_iniz") + "'");
			}
		}
		if  (txt_vett.get("catpro_1_fine").isVisible()) {
			if (!txt_vett.get("catpro_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + txtValue("catpro_1_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		
		//categoria prodotti 2
		if  (txt_vett.get("catpro_2_iniz").isVisible()) {
			if (!txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + txtValue("catpro_2_iniz") + "'");
			}
		}
		if  (txt_vett.get("catpro_2_fine").isVisible()) {
			if (!txt_vett.get("catpro_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + txtValue("catpro_2_fine")+ "'");
			}  				
		}  			
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//categoria prodotti 3
		if  (txt_vett.get("catpro_3_iniz").isVisible()) {
			if (!txt_vett.get("catpro_3_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + txtValue("catpro_3_iniz") + "'");
			}
		}
		if  (txt_vett.get("catpro_3_fine").isVisible()) {
			if (!txt_vett.get("catpro_3_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + txtValue("catpro_3_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//gruppo prodotto
		if  (txt_vett.get("gruppo_pro_iniz").isVisible()) {
			if (!txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + txtValue("gruppo_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("gruppo_pro_fine").isVisible()) {
			if (!txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + txtValue("gruppo_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//fornitore abituale 1
		if  (txt_vett.get("fornabit_1_iniz").isVisible()) {
			if (!txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + txtValue("fornabit_1_iniz") + "'");
			}
		}
		if  (txt_vett.get("fornabit_1_fine").isVisible()) {
			if (!txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + txtValue("fornabit_1_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//fornitore abituale 2
		if  (txt_vett.get("fornabit_2_iniz").isVisible()) {
			if (!txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + txtValue("fornabit_2_iniz") + "'");
			}
		}
		if  (txt_vett.get("fornabit_2_fine").isVisible()) {
			if (!txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + txtValue("fornabit_2_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//codice sconto prodotto
		if  (txt_vett.get("sconto_pro_iniz").isVisible()) {
			if (!txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_sconto >= '" + txtValue("sconto_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("sconto_pro_fine").isVisible()) {
			if (!txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_sconto <= '" + txtValue("sconto_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//codice provvigione prodotto
		if  (txt_vett.get("provv_pro_iniz").isVisible()) {
			if (!txt_vett.get("provv_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_tabprovv >= '" + txtValue("provv_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("provv_pro_fine").isVisible()) {
			if (!txt_vett.get("provv_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_tabprovv <= '" + txtValue("provv_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		
		//codice iva prodotto
		if  (txt_vett.get("codiva_pro_iniz").isVisible()) {
			if (!txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {			
				tmp_where = tmp_where.concat(" @AND anapro_iva >= '" + txtValue("codiva_pro_iniz") + "'");
			}
		}
		if  (txt_vett.get("codiva_pro_fine").isVisible()) {
			if (!txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_iva <= '" + txtValue("codiva_pro_fine") + "'");
			}  				
		}  			
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}


		// Turns the first " @AND" into " WHERE" and the rest into " AND", so conditions can be
		// appended in any order without tracking which one comes first. Example: " @AND
		// anapro_code >= 'A' @AND anapro_iva <= '22'" becomes " WHERE anapro_code >= 'A' AND
		// anapro_iva <= '22'". If nothing was appended, the string stays as it was set at the
		// start and no WHERE is added.
		tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
		// replaceFirst and replaceAll take a regex, but "@AND" has no special characters, so it
		// matches literally.
		tmp_where = tmp_where.replaceAll("@AND", "AND");
		
		return tmp_where;
	}

	/**
	 * Returns the text of the field under key, with single quotes doubled for use in a SQL string
	 * literal.
	 */
	private String txtValue(String key)
	{
		// Doubles each single quote so the typed text stays inside its quoted SQL literal, e.g.
		// O'Neil becomes O''Neil. The text is not trimmed, so leading or trailing spaces become
		// part of the bound.
		return txt_vett.get(key).getText().replace("'", "''");
	}

	
	
	/*****************************************************************************************
	 * handler della toolbar
	 *****************************************************************************************/
	private class TBListener  implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e) {

			// Both the start and end field of a range open the same program. If the focused
			// component is none of the listed fields, nothing is launched.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				
				if (getCompFocus() == txt_vett.get("codedep_iniz")) {
					/* Lancio il menu dei Depositi*/
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codedep_fine")) {
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_fine")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG); 
				} else if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				}
				// Runs whether or not a program was launched, returning focus to the field that
				// had it when the button was pressed.
				getCompFocus().requestFocusInWindow();
			} else 
				baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
			}

	}	


}
