package program.magazzino;

import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag0100 extends Application {

	/**
	 * Compared later against 0 and 1. Any other value, such as the 2 set here, disables tab 1 and
	 * hides the subject and principal panels whatever pardoc says.
	 */
	private Integer TESDOC_TYPE = 2;
	private boolean BLOCK_CHANGESOGG = false;
	/**
	 * Set only from pardoc_abilxmlftelimp. A value other than the default or 1 leaves the previous
	 * setting in place.
	 */
	private boolean impftel          = false;
	
	// Bottoni dei soggetti
	private MyButton btn_infoclifor 		   = null;
	private MyButton btn_espoclifor 		   = null;
	private MyButton btn_visesconto            = null;
	private MyButton btn_saveclifor 		   = null;
	private MyTableInput table_corpo            = null;  // tabella movimenti
	private MyTableCorpoModel table_corpo_model = null;
	public MyTableInputColumns table_corpo_model_col = null;
	private MyButton btn_corpo_lotmac          = null; // macelleria
	private MyButton btn_corpo_order 		   = null;
	public Doc_Form baseform                     = null;
	private Gest_Mag gestmag = null;
	
	/**
	 * Applies the document parameters (pardoc) to the form: each "abil" value picks whether a
	 * panel, button or table column is shown and editable. Most sections follow the same code: 0
	 * means shown and editable according to the form state, 1 means shown read-only, 2 means
	 * hidden. The "visible" and "enabled" locals are reused from one section to the next. A value
	 * outside 0, 1 and 2 leaves them as the previous section set them, so moving or deleting a
	 * section changes what such a value produces.
	 */
	private void setPardocAbil() {
					
		// All four gestmag parts must be loaded. If any is missing, nothing is touched and the
		// form keeps its previous layout. Only tabdoc and pardoc are read further down.
		if( gestmag == null || gestmag.tabdoc == null || gestmag.pardoc == null || gestmag.causmag== null ) {
			return;
		}

		boolean visible = true;
		boolean enabled = true;
		
		// The tab pane is re-enabled as a whole first, because the per-tab switches below only act
		// on single tabs.
		baseform.tabbedpane.setEnabled(true);
		
		// The "not set" default counts as off, so a parameter row without this field does not turn
		// the import on.
		if(gestmag.pardoc.getInt("pardoc_abilxmlftelimp").equals( Globs.DEF_INT )) {
			impftel = false; 
		}else if(gestmag.pardoc.getInt("pardoc_abilxmlftelimp").equals( 1 )) {
			impftel = true; 
		}
		
		// Tab 0 is only switched for values 0 and 1. Any other value keeps whatever state an
		// earlier call left.
		if(gestmag.pardoc.getInt("pardoc_abiltestata").equals( 0 )) {
			baseform.tabbedpane.setEnabledAt(0,true);
		}else if(gestmag.pardoc.getInt("pardoc_abiltestata").equals( 1 )) {
			baseform.tabbedpane.setEnabledAt(0,false);
		}

		// FLAG TIPO 0 = attivato
		// FLAG TIPO 1 = readonly
		// FLAG TIPO 2 = disattivato
		if( gestmag.pardoc.getInt("pardoc_abilgroupdoc").equals( 0 ) ) {
			visible = true; 
			// The key group follows stato_keys rather than stato_dati, so it is editable only
			// while the key fields are.
			enabled = baseform.stato_keys;
		} else if(gestmag.pardoc.getInt("pardoc_abilgroupdoc").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abilgroupdoc").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}
		// Here the helper is used for visibility, while most panels below call setVisible on the
		// panel itself. Keep the same call when editing, since the two may not affect child
		// components the same way.
		Globs.setPanelCompVisible( pnl_vett.get("pnl_key_group"), visible );
		Globs.setPanelCompEnabled( pnl_vett.get("pnl_key_group"), enabled );
		
		if( gestmag.pardoc.getInt("pardoc_abildtvalid").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abildtvalid").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abildtvalid").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}	
		pnl_vett.get("pnl_dtvalid").setVisible( visible );
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_dtvalid"), enabled);
		
		if( gestmag.pardoc.getInt("pardoc_abildtcons").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abildtcons").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abildtcons").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}	
		pnl_vett.get("pnl_dtcons").setVisible( visible );
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_dtcons"), enabled);			
					
		if( gestmag.pardoc.getInt("pardoc_abilrifdoc").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abilrifdoc").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abilrifdoc").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}
		pnl_vett.get("pnl_rifdoc").setVisible( visible );
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_rifdoc"), enabled);
		
		if( gestmag.pardoc.getInt("pardoc_abilregcon").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abilregcon").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abilregcon").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}
		pnl_vett.get("pnl_regcon").setVisible( visible );
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_regcon"), enabled);
						
		// The registration number panel is always read-only, but its button and the flow button
		// are re-enabled right after. Those buttons must stay reachable even though the fields
		// can't be edited.
		Globs.setPanelCompEnabled( pnl_vett.get("pnl_numregcon"), false );
		btn_vett.get("tesdoc_numregcon").setEnabled(true);	
		btn_vett.get("infotes_flusdoc").setEnabled(true);
		
		if( gestmag.pardoc.getInt("pardoc_abildtcompetenza").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abildtcompetenza").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abildtcompetenza").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}
		pnl_vett.get("pnl_dtcompetenza").setVisible( visible );
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_dtcompetenza"), enabled);	

		if( gestmag.pardoc.getInt("pardoc_abilprotiva").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abilprotiva").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abilprotiva").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}
		pnl_vett.get("pnl_ivamov").setVisible( visible );
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_ivamov"), enabled);	
		
		// The VAT register code is never typed in here; it is always read-only regardless of
		// parameters.
		txt_vett.get("tesdoc_codregiva").setEditable(false);	

		
		// Pannello annotazioni
		Globs.setPanelCompVisible(pnl_vett.get("pnl_annotazioni"), true);
		
		if( gestmag.pardoc.getInt("pardoc_abilnote_1").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abilnote_1").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		} else if(gestmag.pardoc.getInt("pardoc_abilnote_1").equals( 2 )) {
			visible = false; 
			enabled = true;
		}
	
		Globs.setPanelCompVisible(pnl_vett.get("pnl_annotazioni_1"), visible);
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_annotazioni_1"), enabled);
		
		if(gestmag.pardoc.getInt("pardoc_abilnote_2").equals( 0 )) {
			visible = true; 
			enabled =  baseform.stato_dati;
		} else if(gestmag.pardoc.getInt("pardoc_abilnote_2").equals( 1 )) {
			visible = true; 
			enabled = false;
		}
		else if (gestmag.pardoc.getInt("pardoc_abilnote_2").equals( 2 )) {
			visible = false; 
			enabled = true;
		}
			
		Globs.setPanelCompVisible(pnl_vett.get("pnl_annotazioni_2"), visible);
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_annotazioni_2"), enabled);
		
		// Checked through isVisible, so it reflects the states set just above.
		if(!pnl_vett.get("pnl_annotazioni_1").isVisible() && !pnl_vett.get("pnl_annotazioni_2").isVisible()){
			Globs.setPanelCompVisible(pnl_vett.get("pnl_annotazioni"), false);
		}
		
		//SOGGETTO E PARTICOLARITA DI OGNI TIPO DI FATTURA	
		pnl_vett.get("pnl_soggetto").setVisible(true);	
		pnl_vett.get("pnl_mandante").setVisible(true);	

		// Tab 1 is only switched for 0 and 1. Value 2 is not handled for this tab.
		if( gestmag.pardoc.getInt("pardoc_abilclifor").equals( 0 ) ) {            
			baseform.tabbedpane.setEnabledAt(1,true);			
		} else if( gestmag.pardoc.getInt("pardoc_abilclifor").equals( 1 ) ) {
			baseform.tabbedpane.setEnabledAt(1,false);			
		}
		// This overrides pardoc_abilclifor. Only document types 0 and 1 have a subject tab and
		// subject and principal panels, so with TESDOC_TYPE 2 they are always off.
		if( !TESDOC_TYPE.equals(0) && !TESDOC_TYPE.equals(1) ) {
			baseform.tabbedpane.setEnabledAt(1,false);
			pnl_vett.get("pnl_soggetto").setVisible(false);		
			pnl_vett.get("pnl_mandante").setVisible(false);		
		}
		
		// Value 2 is the only value acted on here. It hides the principal panel even when the type
		// check above kept it.
		if(gestmag.pardoc.getInt("pardoc_abilmandante").equals( 2 )) {
			pnl_vett.get("pnl_mandante").setVisible(false);
		}		
		
		// Value 0 enables the info button unconditionally and does not follow the form state. It
		// stays usable when data is locked.
		if( gestmag.pardoc.getInt("pardoc_abilinfoclf").equals( 0 ) ) {
			visible = true; 
			enabled = true;
		}else if(gestmag.pardoc.getInt("pardoc_abilinfoclf").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		}else if(gestmag.pardoc.getInt("pardoc_abilinfoclf").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}
		
		btn_infoclifor.setVisible(visible);
		btn_infoclifor.setEnabled(enabled);
		
		if( gestmag.pardoc.getInt("pardoc_abilespclf").equals( 0 ) ) {
			visible = true;
			enabled = true; 
		}else if(gestmag.pardoc.getInt("pardoc_abilespclf").equals( 1 ) ) {
			visible = true;
			enabled = false;
		}else if(gestmag.pardoc.getInt("pardoc_abilespclf").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}
		
		// The discount view button below reuses this same pair of flags, so pardoc_abilespclf
		// drives both buttons.
		btn_espoclifor.setVisible(visible);
		btn_espoclifor.setEnabled(enabled);
		
		btn_visesconto.setVisible(visible);
		btn_visesconto.setEnabled(enabled);
		
		
		// The save-subject button is computed like the other fields, but the next check can still
		// turn it off.
		if( gestmag.pardoc.getInt("pardoc_abilaggclf").equals( 0 ) ) {
			visible = true; 
			enabled = baseform.stato_dati;
		}else if(gestmag.pardoc.getInt("pardoc_abilaggclf").equals( 1 ) ) {
			visible = true; 
			enabled = false;
		}else if(gestmag.pardoc.getInt("pardoc_abilaggclf").equals( 2 ) ) {
			visible = false; 
			enabled = true;
		}

		
		btn_saveclifor.setVisible(visible);	
		btn_saveclifor.setEnabled(enabled);	
		
		// With pardoc_abilragsoc at 0 the company name is typed by hand, so the save button is
		// disabled even if pardoc_abilaggclf allowed it. pardoc is already known to be non-null at
		// this point.
		if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilragsoc").equals( 0 )){			
			btn_saveclifor.setEnabled(false);
		}
		
		// Unlike the other sections, value 2 keeps the name field visible and only makes it
		// read-only.
		if( gestmag.pardoc.getInt("pardoc_abilragsoc").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilragsoc").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilragsoc").equals( 2 ) ) {
				visible = true; 
				enabled = false;
			}
			
			// BLOCK_CHANGESOGG can only turn editing off, never on. The field stays locked while
			// it is set.
			if(enabled) {
				if(BLOCK_CHANGESOGG) enabled = false;
			}
			// setEnabled is used here, whereas other text fields use setEditable. The name field
			// greys out instead of just becoming read-only.
			txt_vett.get("tesdoc_clifordesc").setEnabled(enabled);

			if( gestmag.pardoc.getInt("pardoc_abilvaluta").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilvaluta").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilvaluta").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_valuta").setVisible(visible);				
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_valuta"), enabled);
			
			
			if( gestmag.pardoc.getInt("pardoc_abilpagam").equals( 0 ) ) {
				visible = true;
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilpagam").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilpagam").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_pagam").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_pagam"), enabled);

			
			if( gestmag.pardoc.getInt("pardoc_abillistin").equals( 0 ) ){
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abillistin").equals( 1 ) ){
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abillistin").equals( 2 ) ){
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_codlis").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_codlis"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilagente").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilagente").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilagente").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_codage").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_codage"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abiltabprovv").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abiltabprovv").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abiltabprovv").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_codprovvig").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_codprovvig"), enabled);

				
			if( gestmag.pardoc.getInt("pardoc_abiltabscont").equals( 0 ) ) {
				visible = true;
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abiltabscont").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abiltabscont").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_codsco").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_codsco"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilscontfix").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilscontfix").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilscontfix").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_scontfix").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_scontfix"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilcodesiva").equals( 0 ) ) {
				visible = true;
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilcodesiva").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilcodesiva").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_codesiva").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_codesiva"), enabled);
				
			if( gestmag.pardoc.getInt("pardoc_abilraggrddt").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilraggrddt").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilraggrddt").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_raggrddt").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_raggrddt"), enabled);

			
			if( gestmag.pardoc.getInt("pardoc_abilcopiedoc").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilcopiedoc").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilcopiedoc").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_clifor_copiedoc").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_clifor_copiedoc"), enabled);

			if( gestmag.pardoc.getInt("pardoc_abilcontratto").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilcontratto").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilcontratto").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}

			// The "contratto" panel and the two body columns below share one setting.
			pnl_vett.get("contratto").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("contratto"), enabled);
		
			// The numerosal column follows the contract visibility but has no editability of its
			// own here.
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_contratto")), visible);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_numerosal")), visible);

			// ABIL_COLS is indexed by model column index, not view index. Column moves in the view
			// therefore don't shift which column is locked.
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_contratto")] = enabled;

			// codice emepa
		    	if( gestmag.pardoc.getInt("pardoc_abilftelcode").equals( 0 )) {
					visible = true;
					enabled = baseform.stato_dati; 
				}  
		    	else if(gestmag.pardoc.getInt("pardoc_abilftelcode").equals( 1 ) ) {
					visible = true; 
					enabled = false;
				}
				else if(gestmag.pardoc.getInt("pardoc_abilftelcode").equals( 2 ) ) {
					visible = false; 
					enabled = true;
				}
					
					pnl_vett.get("codemepa").setVisible( visible );
					Globs.setPanelCompEnabled(pnl_vett.get("codemepa"),enabled); 
						
		// The "fattel" group is forced visible first, then hidden only when both of its child
		// panels are hidden. This must run after both the contract and emepa sections.
		pnl_vett.get("fattel").setVisible(true);	

				if(pnl_vett.get("contratto").isVisible() == false &&  pnl_vett.get("codemepa").isVisible() == false )
				{
					pnl_vett.get("fattel").setVisible(false);
		
				}

			if( gestmag.pardoc.getInt("pardoc_abildescpro").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
				
			} 
			else if(gestmag.pardoc.getInt("pardoc_abildescpro").equals( 1 ) ) {
				visible = true; 
				enabled = false;
				
			}
			else if(gestmag.pardoc.getInt("pardoc_abildescpro").equals( 2 ) ) {
				visible = false; 
				enabled = true;
				
			}

			// The product description column's visibility and editability both come from
			// pardoc_abildescpro.
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_descpro")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_descpro")] = enabled;
			
			if( gestmag.pardoc.getInt("pardoc_abiltaglia").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abiltaglia").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abiltaglia").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			// For size, visibility is decided only by the company configuration flag, overriding
			// the pardoc value. The pardoc value still drives editability. A null AZICONF hides
			// the column.
			if( Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori" ) ) {
				visible = true;
			} else {
				visible = false;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_tabtaglia")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_tabtaglia")] = enabled;
			
			if( gestmag.pardoc.getInt("pardoc_abilcolore").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilcolore").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilcolore").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			// Same override as for size: colour column visibility comes only from
			// aziconf_abiltagliecolori.
			if( Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori" ) ) {
				visible = true;
			} else {
				visible = false;
			}			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_tabcolore")), visible );
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndexMod("movmag_tabcolore")] = enabled;

			
			// The promo points column is never editable here, whatever the configuration. Only its
			// visibility varies.
			enabled = false;
			// Shown only when promotions are on company-wide and the document parameter is exactly
			// 0. Any other parameter value, including 1, hides it.
			if( Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abilpromozioni" ) ) {
				visible = true;
				if( !gestmag.pardoc.getInt("pardoc_abilpromozioni").equals( 0 ) ) {
					visible = false; // visibile solo se il parametro e' 0 ("attivato")
				}
			} 
			else{
				visible = false;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_promopunti")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_promopunti")] = enabled;
			
			// The promo campaign panel follows the same visibility as the points column.
			Globs.setPanelCompVisible(pnl_vett.get("pnl_promocamp"), visible);
			
			if( gestmag.pardoc.getInt("pardoc_abildeposito").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abildeposito").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abildeposito").equals( 2 ) ) {
				// Unlike the common scheme, value 2 leaves the warehouse column both hidden and
				// not editable.
				visible = false; 
				enabled = false;
			}
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_codedep")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_codedep")] = enabled;

			if( gestmag.pardoc.getInt("pardoc_abilunitamis").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilunitamis").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilunitamis").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_unitamis")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_unitamis")] = enabled;
				
			if( gestmag.pardoc.getInt("pardoc_abilquantita").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilquantita").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilquantita").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_quantita")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_quantita")] = enabled;
				
				if( gestmag.pardoc.getInt("pardoc_abilpezzi").equals( 0 ) ) {
					visible = true; 
					enabled = baseform.stato_dati;
				} 
				else if(gestmag.pardoc.getInt("pardoc_abilpezzi").equals( 1 ) ) {
					visible = true; 
					enabled = false;
				}
				else if(gestmag.pardoc.getInt("pardoc_abilpezzi").equals( 2 ) ) {
					visible = false; 
					enabled = true;
				}
				
					table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_numpezzi")), visible );
					table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_numpezzi")] = enabled;
					// The pieces total label is toggled through its parent container, so the whole
					// label group hides with the column.
					lbl_vett.get("lbl_corpo_pezzi").getParent().setVisible(visible);

			if( gestmag.pardoc.getInt("pardoc_abilprezzonetto").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilprezzonetto").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilprezzonetto").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_preznettiva")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_preznettiva")] = enabled;
			// The net amount column follows the net price visibility but is given no editability
			// of its own.
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_imponettiva")), visible );
			
			if( gestmag.pardoc.getInt("pardoc_abilprezzolordo").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilprezzolordo").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilprezzolordo").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_prezlordiva")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_prezlordiva")] = enabled;
			 
			// The gross amount column likewise follows only the gross price visibility.
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_impolordiva")), visible );
			
			
			if( gestmag.pardoc.getInt("pardoc_abilsconto_1").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_1").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_1").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_sconto_1")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_sconto_1")] = enabled;

			if( gestmag.pardoc.getInt("pardoc_abilsconto_2").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_2").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_2").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_sconto_2")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_sconto_2")] = enabled;
			
			if( gestmag.pardoc.getInt("pardoc_abilsconto_3").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_3").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_3").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_sconto_3")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_sconto_3")] = enabled;

			if( gestmag.pardoc.getInt("pardoc_abilsconto_4").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_4").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilsconto_4").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_sconto_4")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_sconto_4")] = enabled;

			if( gestmag.pardoc.getInt("pardoc_abiliva").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abiliva").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abiliva").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			} 			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_codiva")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_codiva")] = enabled;
	
			if( gestmag.pardoc.getInt("pardoc_abilomaggio").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilomaggio").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilomaggio").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_omaggio")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_omaggio")] = enabled;
			
			if( gestmag.pardoc.getInt("pardoc_abilindicontab").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilindicontab").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilindicontab").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_indicontab")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_indicontab")] = enabled;
				
			if( gestmag.pardoc.getInt("pardoc_abilnumlotto").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilnumlotto").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilnumlotto").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_numlotto")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_numlotto")] = enabled;

			if( gestmag.pardoc.getInt("pardoc_abilstatusorder").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilstatusorder").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilstatusorder").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_statusorder")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_statusorder")] = enabled;

			// The order button follows the status column visibility only. Its enabled state is not
			// touched here.
			btn_corpo_order.setVisible(visible);
			
			// For the butcher flag both branches compute "enabled" from the form state, but only
			// visibility is applied to the button. The computed "enabled" value is overwritten by
			// the next section.
			if( gestmag.pardoc.getBoolean("pardoc_flagmacell") ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} else {
				visible = false; 
				enabled = baseform.stato_dati;
			}
			btn_corpo_lotmac.setVisible(visible);
			
			
			if( gestmag.pardoc.getInt("pardoc_abilpercprovv").equals( 0 ) ) {
				visible = true;
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilpercprovv").equals( 1 ) ) {
				visible = true;
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilpercprovv").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_percprovv")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_percprovv")] = enabled;

			if( gestmag.pardoc.getInt("pardoc_abilpesonetto").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilpesonetto").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilpesonetto").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_pesonetto")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_pesonetto")] = enabled;

			if( gestmag.pardoc.getInt("pardoc_abilpesolordo").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilpesolordo").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilpesolordo").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_pesolordo")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_pesolordo")] = enabled;
				
			if( gestmag.pardoc.getInt("pardoc_abilcolli").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilcolli").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilcolli").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_numcolli")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_numcolli")] = enabled;
				
			if( gestmag.pardoc.getInt("pardoc_abilvuoticons").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilvuoticons").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilvuoticons").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_vuoticons")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_vuoticons")] = enabled;
				
			if( gestmag.pardoc.getInt("pardoc_abilvuotiresi").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilvuotiresi").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilvuotiresi").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_vuotiresi")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_vuotiresi")] = enabled;
				
			if( gestmag.pardoc.getInt("pardoc_abildtscadenza").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abildtscadenza").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abildtscadenza").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_dtscadenza")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_dtscadenza")] = enabled;
				
			// pardoc_abildtcons is read a second time, this time for the body delivery date
			// columns. Both date columns share the header panel's setting.
			if( gestmag.pardoc.getInt("pardoc_abildtcons").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abildtcons").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abildtcons").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_dtcons_1")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_dtcons_1")] = enabled;
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex( table_corpo_model.getColIndexMod("movmag_dtcons_2")), visible );
			table_corpo.lp.ABIL_COLS[ table_corpo_model.getColIndexMod("movmag_dtcons_2")] = enabled;
				
			if( gestmag.pardoc.getInt("pardoc_abilgiacen").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilgiacen").equals( 1 ) ) {
				// Here value 1 also hides the stock panel, instead of showing it read-only. The
				// enabled flag is not applied to the panel.
				visible = false; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilgiacen").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_corpo_giacen").setVisible(visible);	
			// The receipt data panel is hidden by default and shown only for document type 5.
			Globs.setPanelCompVisible( pnl_vett.get("pnl_datiscontrino"), false );	
			// se sono in un documento di tipo scontrino mostro il pannello
			if( gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals( 5 ) ) {
				Globs.setPanelCompVisible( pnl_vett.get("pnl_datiscontrino"), true );	
			}					
			
			// Column widths are recalculated once the body columns are set. The call is repeated
			// at the end, after the later sections.
			table_corpo_model.sizeColumns();	
			
			// PIEDE DELLA FATTURA
			if( gestmag.pardoc.getInt("pardoc_abilpiede").equals( 0 ) ) {            
				baseform.tabbedpane.setEnabledAt(3, true);
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilpiede").equals( 1 ) ) {
				baseform.tabbedpane.setEnabledAt(3, false);
			}
			
			if( gestmag.pardoc.getInt("pardoc_abilimppag").equals( 0 ) ) {
				visible = true;
				enabled = baseform.stato_dati; 
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilimppag").equals( 1 ) ) {
				visible = true;
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilimppag").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			// The footer summary panel follows the same visibility as the payment amount panel,
			// but only the main panel gets the enabled state.
			pnl_vett.get("pnl_imppag").setVisible(visible);	
			pnl_vett.get("pnl_piede_imppag").setVisible(visible);	
			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_imppag"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilscontopiede").equals( 0 ) ) {
				visible = true;  
				enabled = baseform.stato_dati; 
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilscontopiede").equals( 1 ) ) {
				visible = true;  
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilscontopiede").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
						
			// The footer discount summary follows the discount panel visibility.
			pnl_vett.get("pnl_scontopiede").setVisible(visible);	
			pnl_vett.get("pnl_piede_scomag").setVisible(visible);	
			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_scontopiede"), enabled);
			
			// Even when the footer discount is editable, its type selector is locked except for
			// document types 4, 7 and 8. This runs after the panel-wide enable so that it can
			// override it.
			if( enabled && gestmag != null && gestmag.tabdoc != null ) {
				if( !gestmag.tabdoc.getInt("tabdoc_typedoc").equals( 4 ) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals( 8 ) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals( 7 ) ) {
					cmb_vett.get("tesdoc_scpiedetype").setEnabled(false);
				}
			}
			
			
			if( gestmag.pardoc.getInt("pardoc_abilbollovirt").equals( 0 ) ) {
				visible = true;  
				enabled = baseform.stato_dati; 
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilbollovirt").equals( 1 ) ) {
				visible = true;  
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilbollovirt").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			pnl_vett.get("pnl_datibollo").setVisible(visible);	
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_datibollo"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilarrotond").equals( 0 ) ) {
				visible = true;  
				enabled = baseform.stato_dati; 
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilarrotond").equals( 1 ) ) {
				visible = true;  
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilarrotond").equals( 2 ) ) {
				visible = false;
				enabled = true;
			}
			// The rounding total in the footer follows the rounding panel visibility.
			pnl_vett.get("pnl_arrotdoc").setVisible(visible);	
			pnl_vett.get("pnl_piede_arrtot").setVisible(visible);	
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_arrotdoc"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilspeseincasso").equals( 0 ) ) {
				visible = true;  
				enabled = baseform.stato_dati; 
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilspeseincasso").equals( 1 ) ) {
				visible = true;  
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilspeseincasso").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			
			pnl_vett.get("pnl_speseincasso").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_speseincasso"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilspesetrasp").equals( 0 ) ) {
				visible = true;  
				enabled = baseform.stato_dati; 
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilspesetrasp").equals( 1 ) ) {
				visible = true;  
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilspesetrasp").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_spesetrasp").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_spesetrasp"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilspeseassic").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilspeseassic").equals( 1 ) ) {
				visible = true;  
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilspeseassic").equals( 2 ) ) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("pnl_speseassic").setVisible(visible);			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_speseassic"), enabled);
				
			if( gestmag.pardoc.getInt("pardoc_abilspeseescl").equals( 0 ) ) {
				visible = true;
				enabled = baseform.stato_dati; 
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilspeseescl").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if( gestmag.pardoc.getInt("pardoc_abilspeseescl").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_speseescl").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_speseescl"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilspesecontras").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilspesecontras").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilspesecontras").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_spesecontras").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_spesecontras"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilspesevarie").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilspesevarie").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilspesevarie").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_spesevarie").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_spesevarie"), enabled);
			
			// Value 0 makes the titles panel editable regardless of form state, unlike most other
			// sections.
			if( gestmag.pardoc.getInt("pardoc_abiltitposs").equals( 0 ) ){
				visible = true; 
				enabled = true; 
			} 
			else if(gestmag.pardoc.getInt("pardoc_abiltitposs").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abiltitposs").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}		
			pnl_vett.get("pnl_titposs").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_titposs"), enabled);
			
			// IMPUTAZIONI		
			baseform.tabbedpane.setEnabledAt(4, false);
			if( gestmag.pardoc.getInt("pardoc_abilcentricosto").equals( 0 ) ) {
				if( gestmag.pardoc.getBoolean("pardoc_flagcontab") ) {
					baseform.tabbedpane.setEnabledAt(4, true);
				}			 
			}
		
			// EFFETTI		
			if( gestmag.pardoc.getInt("pardoc_abileffett").equals( 0 ) ) {            
				baseform.tabbedpane.setEnabledAt(5, true);
			} 
			else if( gestmag.pardoc.getInt("pardoc_abileffett").equals( 1 ) ) {
				baseform.tabbedpane.setEnabledAt(5, false);
			}

			if( gestmag.pardoc.getInt("pardoc_abildtdecpag").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abildtdecpag").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abildtdecpag").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_dtdecpag").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_dtdecpag"), enabled);

			
			if( gestmag.pardoc.getInt("pardoc_abilbancapp").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilbancapp").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilbancapp").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_bancheap").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_bancheap"), enabled);

			if( gestmag.pardoc.getInt("pardoc_abilabicab").equals( 0 ) ) {
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if(gestmag.pardoc.getInt("pardoc_abilabicab").equals( 1 ) ) {
				visible = true; 
				enabled = false;
			}
			else if(gestmag.pardoc.getInt("pardoc_abilabicab").equals( 2 ) ) {
				visible = false; 
				enabled = true;
			}
			pnl_vett.get("pnl_abicab").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_abicab"), enabled);
			
			// The effects list is driven by a boolean flag, not by the 0/1/2 scheme.
			pnl_vett.get("pnl_listeff_vert").setVisible( gestmag.pardoc.getBoolean("pardoc_flageffetti") );
			  
			// Tab 6 is only switched for 0 and 1.
			if( gestmag.pardoc.getInt("pardoc_abilaccomp").equals( 0 ) ) {            
				baseform.tabbedpane.setEnabledAt(6, true);
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilaccomp").equals( 1 ) ) {
				baseform.tabbedpane.setEnabledAt(6, false);
			}
				  
			// ACCOMPAGNATORIA	
			if( gestmag.pardoc.getInt("pardoc_abildestin_1").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildestin_1").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildestin_1").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
			
			pnl_vett.get("panel_destin_1").setVisible(visible);				
			Globs.setPanelCompEnabled(pnl_vett.get("panel_destin_1"), enabled);
		
			if( gestmag.pardoc.getInt("pardoc_abildestin_2").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildestin_2").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildestin_2").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("panel_destin_2").setVisible(visible);				
			Globs.setPanelCompEnabled(pnl_vett.get("panel_destin_2"), enabled);
				
			if( gestmag.pardoc.getInt("pardoc_abilvett_1").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilvett_1").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilvett_1").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_codvet_1").setVisible(visible);			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_codvet_1"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilvett_2").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilvett_2").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilvett_2").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_codvet_2").setVisible(visible);	
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_codvet_2"), enabled);

			if( gestmag.pardoc.getInt("pardoc_abiltotpeso").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltotpeso").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltotpeso").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_totpeso").setVisible(visible);	
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_totpeso"), enabled);

			if( gestmag.pardoc.getInt("pardoc_abiltotcolli").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltotcolli").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltotcolli").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_totcolli").setVisible(visible);			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_totcolli"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abiltotpezzi").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltotpezzi").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltotpezzi").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_totpezzi").setVisible(visible);			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_totpezzi"), enabled);			
			
			// The body totals container is shown only if at least one of weight, packages or
			// pieces is visible. It must follow those three sections.
			if( !pnl_vett.get("pnl_totpeso").isVisible() && !pnl_vett.get("pnl_totcolli").isVisible() && !pnl_vett.get("pnl_totpezzi").isVisible() ) {
				pnl_vett.get("pnl_totalicorpo").setVisible(false);
			} else {
				pnl_vett.get("pnl_totalicorpo").setVisible(true);
			}
			
			if( gestmag.pardoc.getInt("pardoc_abildttrasp").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildttrasp").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildttrasp").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_trasp").setVisible(visible);		
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_trasp"), enabled);
						
			if( gestmag.pardoc.getInt("pardoc_abildtritmerce").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildtritmerce").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abildtritmerce").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_ritmerce").setVisible(visible);		
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_ritmerce"), enabled);

			if( gestmag.pardoc.getInt("pardoc_abilconducen").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilconducen").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilconducen").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_conducen").setVisible(visible);	
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_conducen"), enabled);
						
			if( gestmag.pardoc.getInt("pardoc_abiltraspcaus").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltraspcaus").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abiltraspcaus").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
			
			pnl_vett.get("pnl_traspcaus").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_traspcaus"), enabled);			

			if( gestmag.pardoc.getInt("pardoc_abilaspettobeni").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilaspettobeni").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilaspettobeni").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}

			pnl_vett.get("pnl_aspettobeni").setVisible(visible);			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_aspettobeni"), enabled);
		
			if( gestmag.pardoc.getInt("pardoc_abilcodspedoc").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilcodspedoc").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilcodspedoc").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
				
			pnl_vett.get("pnl_codspedoc").setVisible(visible);			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_codspedoc"), enabled);
			
			if( gestmag.pardoc.getInt("pardoc_abilcodpordoc").equals( 0 ) ) {            
				visible = true; 
				enabled = baseform.stato_dati;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilcodpordoc").equals( 1) ) {            
				visible = true; 
				enabled = false;
			} 
			else if( gestmag.pardoc.getInt("pardoc_abilcodpordoc").equals( 2) ) {            
				visible = false; 
				enabled = true;
			}
	
			pnl_vett.get("pnl_codpordoc").setVisible(visible);			
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_codpordoc"), enabled);
			
			// Tab 7 is re-enabled every time and disabled only when pardoc_abilritacconto is 1.
			// The withholding amount in the footer stays hidden in both cases.
			baseform.tabbedpane.setEnabledAt(7, true);
			pnl_vett.get("pnl_piede_ritimporto").setVisible(false);
			// ritenute d'acconto
			if( gestmag.pardoc.getInt("pardoc_abilritacconto").equals( 1 ) ) {
				baseform.tabbedpane.setEnabledAt(7, false);
				pnl_vett.get("pnl_piede_ritimporto").setVisible(false);
			}		
			
			// dopo che son stati sia settati sia visualizati/nascosti, dimenso le colonne
			table_corpo_model.sizeColumns();
			
			// visibile o no il netto a pagare
			Globs.setPanelCompVisible(pnl_vett.get("pnl_netpag_tot"), true);

			if( gestmag != null && gestmag.tabdoc != null ) {			
				if( gestmag.tabdoc.getInt("tabdoc_typedoc").equals( 10 ) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals( 9 ) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals( 11 ) ) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_netpag_tot"), false);				
				}				
			}

			// se la scheda selezionata e' disabilitata seleziono la prima abilitata
			if( !baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex()) ) {
				for(int count_tabs = 0;count_tabs < baseform.tabbedpane.getTabCount();count_tabs ++ ) {
					if(baseform.tabbedpane.isEnabledAt(count_tabs)) {
						baseform.tabbedpane.setSelectedIndex(count_tabs);
						break;
					}
				}
			}
	}

}
