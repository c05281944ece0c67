package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyLabel;

/**
 * Parameter form for generating a price list ("listinnew") from the source chosen in "tipostampa".
 * settaText fills the descriptions of the entered codes, and checkDati validates the choices
 * before generation runs.
 */
public class mag2600 extends Application {

    public Connection conn = null;
    private Integer TESDOC_TYPE	= null;
    
    private MyLabel lbl_codedep_des 			= null;
    private MyLabel lbl_doccodeiniz_des 	= null;
    private MyLabel lbl_doccodefine_des 	= null;
    private MyLabel lbl_clifor_iniz_des		= null;
    private MyLabel lbl_clifor_fine_des		= null;    
    private MyLabel lbl_listinorig_des 			= null;
    private MyLabel lbl_listinorig_clifor_des	= null;
    private MyLabel lbl_listinnew_clifor_des	= null;
    private MyLabel lbl_codepro_iniz_des		= null;    
    private MyLabel lbl_codepro_fine_des		= null;
    private MyLabel lbl_codedep_iniz_des 		= null;
    private MyLabel lbl_codedep_fine_des 		= null;
    private MyLabel lbl_catpro_1_iniz_des	= null;    
    private MyLabel lbl_catpro_1_fine_des	= null;
    private MyLabel lbl_catpro_2_iniz_des	= null;
    private MyLabel lbl_catpro_2_fine_des	= null;
    private MyLabel lbl_catpro_3_iniz_des	= null;    
    private MyLabel lbl_catpro_3_fine_des	= null;
    private MyLabel lbl_gruppo_pro_iniz_des	= null;
    private MyLabel lbl_gruppo_pro_fine_des	= null;
    private MyLabel lbl_fornabit_1_iniz_des	= null;
    private MyLabel lbl_fornabit_1_fine_des	= null;
    private MyLabel lbl_fornabit_2_iniz_des	= null;
    private MyLabel lbl_fornabit_2_fine_des	= null;
    private MyLabel lbl_sconto_pro_iniz_des	= null;
    private MyLabel lbl_sconto_pro_fine_des	= null;
    private MyLabel lbl_provv_pro_iniz_des	= null;
    private MyLabel lbl_provv_pro_fine_des	= null;
    private MyLabel lbl_codiva_pro_iniz_des	= null;
    private MyLabel lbl_codiva_pro_fine_des	= null;
    private MyLabel lbl_marca_pro_iniz_des	= null;
    private MyLabel lbl_modello_pro_iniz_des = null;

    public Lis_Form baseform = null;

    /**
     * Refreshes lookup descriptions. With comp null every lookup runs, as after opening the form.
     * With a component, only that field is looked up, and only if its text changed. The target
     * price list block below ignores comp and runs on every call.
     */
    public void settaText(Component comp) {
    	
        if ((comp == null) || (comp.equals(txt_vett.get("giacen_codedep")) &&
          	  txt_vett.get("giacen_codedep").isTextChanged())) {
        	Tabdepos.findrecord_obj(conn,txt_vett.get("giacen_codedep"),
        			      lbl_codedep_des,Globs.DEF_STRING);
        }
    	
        if ((comp == null) || (comp.equals(txt_vett.get("doccodeiniz")) &&
            	  			   txt_vett.get("doccodeiniz").isTextChanged())) {
        	Tabdoc.findrecord_obj(conn,txt_vett.get("doccodeiniz"),
        			      lbl_doccodeiniz_des,Globs.STR_CAMPOINIZ);
        }

        if ((comp == null) || (comp.equals(txt_vett.get("doccodefine")) &&
        	                    txt_vett.get("doccodefine").isTextChanged())) {
		    Tabdoc.findrecord_obj(conn,txt_vett.get("doccodefine"),
      			      lbl_doccodefine_des,Globs.STR_CAMPOFINE);
        }

        if ((comp == null) || (comp.equals(txt_vett.get("agente_iniz")) &&
            	  			   txt_vett.get("agente_iniz").isTextChanged())) {
        	Tabage.findrecord_obj(conn,txt_vett.get("agente_iniz"),
        			      lbl_vett.get("agente_iniz"),Globs.DEF_STRING);
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("listin_valuta")) &&
        					   txt_vett.get("listin_valuta").isTextChanged())) {
        	Valute.findrecord_obj(txt_vett.get("listin_valuta"),
        			      lbl_vett.get("listin_valuta"),
        			      null,Globs.DEF_STRING);
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("listinorig_code")) &&
  			   				   txt_vett.get("listinorig_code").isTextChanged())) {
            Listin.findrecord_obj(conn,txt_vett.get("listinorig_code"),
			      lbl_listinorig_des,Globs.DEF_STRING);
        }
        
        // An existing target price list locks its header fields and loads them
        ResultSet listin = null;
        // Not gated by comp, so the header panel's enabled state always matches the current target
        // code, whichever field triggered the call.
        if (!txt_vett.get("listinnew_code").getText().isEmpty()) {
	        listin = Listin.findrecord(conn,txt_vett.get("listinnew_code").getText(),
	        		           null,null,Globs.DEF_STRING);
	        // The target list already exists, so its description, rounding, gross-of-VAT and
	        // history flags are loaded from the stored record. The header panel is disabled so
	        // they cannot be edited.
	        if (listin != null) {
	        	Globs.setPanelCompEnabled(pnl_vett.get("pnl_listintest"),false);
	            try {
	                txt_vett.get("listinnew_desc").setText(
	                		listin.getString("listin_descript"));
	        		txt_vett.get("listin_arrotond").setText(
	        				listin.getString("listin_arrotond"));
	        		chk_vett.get("listin_lordiva").setSelected(
	        				listin.getBoolean("listin_lordiva"));
	        		chk_vett.get("listin_storico").setSelected(
	        				listin.getBoolean("listin_storico"));
	                listin.close();
	            } catch (SQLException e) {
	            }
	        } else {
	        	// No stored list has this code, so it will be created and its header fields are
	        	// left editable.
	        	Globs.setPanelCompEnabled(pnl_vett.get("pnl_listintest"),true);
	        	if (!txt_vett.get("listinnew_code").getText().isEmpty() &&
	        		txt_vett.get("listin_arrotond").getText().isEmpty()) {
	        		// Fills in a default rounding value only when the field is empty, so a value
	        		// the user typed is kept. checkDati accepts only 0 to 10.
	        		txt_vett.get("listin_arrotond").setText("7");
	        	}
	        }
        } else {
            // With no target code the description is cleared. checkDati then stops on the missing
            // code before it reaches the description check.
            txt_vett.get("listinnew_desc").setText(Globs.DEF_STRING);
        }
        
        // The customer/supplier range applies only when TESDOC_TYPE is set and is not 2. Otherwise
        // both bounds are blanked so stale values are not carried into the run.
        if ((TESDOC_TYPE != null) && (TESDOC_TYPE.intValue() != 2)) {
            if ((comp == null) || (comp.equals(txt_vett.get("clifor_iniz")) &&
       	  	  			   	    txt_vett.get("clifor_iniz").isTextChanged())) {
            	Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_iniz"),
              			      lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
            }      
            if ((comp == null) || (comp.equals(txt_vett.get("clifor_fine")) &&
           		txt_vett.get("clifor_fine").isTextChanged())) {
            	Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_fine"),
            			      lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
            }
        } else {
        	txt_vett.get("clifor_iniz").setText("");
        	txt_vett.get("clifor_fine").setText("");
        }      
      
        if ((comp == null) || (comp.equals(txt_vett.get("listinorig_clifor")) &&
        							   txt_vett.get("listinorig_clifor").isTextChanged())) {
        	// Combo index 1 looks up customers and index 2 looks up suppliers. Any other index
        	// clears both the subject code and its label, because no subject applies.
        	if (cmb_vett.get("listinorig_type").getSelectedIndex() == 1) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_CLI,txt_vett.get("listinorig_clifor"),
        			      lbl_listinorig_clifor_des,Globs.DEF_STRING);
        	} else if (cmb_vett.get("listinorig_type").getSelectedIndex() == 2) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("listinorig_clifor"),
      			      lbl_listinorig_clifor_des,Globs.DEF_STRING);
        	} else {
        		txt_vett.get("listinorig_clifor").setText(Globs.DEF_STRING); 
        		lbl_listinorig_clifor_des.setText(Globs.DEF_STRING);
        	}
        }
        if ((comp == null) || (comp.equals(txt_vett.get("listinnew_clifor")) &&
				   						   txt_vett.get("listinnew_clifor").isTextChanged())) {
        	// Same rule as for the origin subject: 1 is customer, 2 is supplier, anything else
        	// clears the code and label.
        	if (cmb_vett.get("listinnew_type").getSelectedIndex() == 1) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_CLI,txt_vett.get("listinnew_clifor"),
        			  	      		  lbl_listinnew_clifor_des,Globs.DEF_STRING);
        	} else if (cmb_vett.get("listinnew_type").getSelectedIndex() == 2) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("listinnew_clifor"),
  			  		  				  lbl_listinnew_clifor_des,Globs.DEF_STRING);
        	} else {
        		txt_vett.get("listinnew_clifor").setText(Globs.DEF_STRING); 
        		lbl_listinnew_clifor_des.setText(Globs.DEF_STRING);
        	}
        }
        
        // Each "_iniz"/"_fine" pair is a range bound. The STR_CAMPOINIZ and STR_CAMPOFINE markers
        // tell the lookup which end of the range the field is.
        if ((comp == null) || (comp.equals(txt_vett.get("codepro_iniz")) &&
          	  			   txt_vett.get("codepro_iniz").isTextChanged())) {
        	Anapro.findrecord_obj(conn,txt_vett.get("codepro_iniz"),
        			      lbl_codepro_iniz_des,Globs.STR_CAMPOINIZ);
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("codepro_fine")) &&
          	  			   txt_vett.get("codepro_fine").isTextChanged())) {
        	Anapro.findrecord_obj(conn,txt_vett.get("codepro_fine"),
        			      lbl_codepro_fine_des,Globs.STR_CAMPOFINE);
        }

    	if ((comp == null) || (comp.equals(txt_vett.get("codedep_iniz")) &&
    						   txt_vett.get("codedep_iniz").isTextChanged())) {
    		Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_iniz"),
    				      			lbl_codedep_iniz_des,Globs.STR_CAMPOINIZ);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("codedep_fine")) &&
    					   	   txt_vett.get("codedep_fine").isTextChanged())) {
    		Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_fine"),
    				      			lbl_codedep_fine_des,Globs.STR_CAMPOFINE);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_iniz")) &&
    						   txt_vett.get("catpro_1_iniz").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_iniz"),
    				      			lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_fine")) &&
    					   	   txt_vett.get("catpro_1_fine").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_fine"),
    				      			lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_iniz")) &&
    						   txt_vett.get("catpro_2_iniz").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_iniz"),
    						       lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_fine")) &&
    						   txt_vett.get("catpro_2_fine").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_fine"),
    			   			       lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_iniz")) &&
    						   txt_vett.get("catpro_3_iniz").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_iniz"),
		   			       		   lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_fine")) &&
    						   txt_vett.get("catpro_3_fine").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_fine"),
    			   			       lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_iniz")) &&
    						   txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
    		Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_iniz"),
    							   lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_fine")) &&
    						   txt_vett.get("gruppo_pro_fine").isTextChanged())) {
    		Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_fine"),
    							   lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
    	}

        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_iniz")) &&
  			   txt_vett.get("fornabit_1_iniz").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_1_iniz"),
        						  lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_fine")) &&
  			   txt_vett.get("fornabit_1_fine").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_1_fine"),
        						  lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_iniz")) &&
  			   txt_vett.get("fornabit_2_iniz").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_2_iniz"),
        						  lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_fine")) &&
  			   txt_vett.get("fornabit_2_fine").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_2_fine"),
        						  lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);     
        }
    	
        if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_iniz")) &&
  			   txt_vett.get("sconto_pro_iniz").isTextChanged())) {
        	// The constant 1 is passed unchanged to both discount bounds, and the same constant is
        	// passed to the commission bounds below.
        	Tabscon.findrecord_obj(conn, 1,
        						  txt_vett.get("sconto_pro_iniz"), null,
        						  lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_fine")) &&
  			   txt_vett.get("sconto_pro_fine").isTextChanged())) {
        	Tabscon.findrecord_obj(conn, 1,
						  txt_vett.get("sconto_pro_fine"), null,
						  lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_iniz")) &&
  			   txt_vett.get("provv_pro_iniz").isTextChanged())) {
        	Tabprovv.findrecord_obj(conn, 1, 
        			txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"),
        			lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_fine")) &&
  			   txt_vett.get("provv_pro_fine").isTextChanged())) {
        	Tabprovv.findrecord_obj(conn, 1, 
        			txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"),
        			lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);     
        }

        if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_iniz")) &&
  			   txt_vett.get("codiva_pro_iniz").isTextChanged())) {
        	Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"),
        						  lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_fine")) &&
  			   txt_vett.get("codiva_pro_fine").isTextChanged())) {
        	Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"),
        						  lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);     
        }

        if ((comp == null) || (comp.equals(txt_vett.get("marca_pro_iniz")) &&
  			   txt_vett.get("marca_pro_iniz").isTextChanged())) {
        	// Brand and model are single filters rather than ranges, so they use the STR_TUTTE and
        	// STR_TUTTI markers instead of start/end markers.
        	Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"),
					  lbl_marca_pro_iniz_des, Globs.STR_TUTTE);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("modello_pro_iniz")) &&
  			   txt_vett.get("modello_pro_iniz").isTextChanged())) {
        	Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"),
					  lbl_modello_pro_iniz_des, Globs.STR_TUTTI);     
        }
    }  
  
	/**
	 * Does nothing until baseform is set. settaStato runs whether or not setOpenMode succeeds. The
	 * full lookup refresh, settaText(null), runs only on success.
	 */
	public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
		
    /**
     * No key check applies to this form, so it always passes.
     */
    public Boolean checkChiavi() {
	 	return true;
    }

    /**
     * Checks that depend on the "tipostampa" index come first. The checks on the target list's
     * code, description and rounding follow and apply to every mode. The first failure shows a
     * message, moves focus to the field at fault and returns false.
     */
    public Boolean checkDati() {
     	
     	if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 ||
     		cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
     		// Only in mode 0 must the target differ from the origin in at least one of code, type
     		// or subject. Codes are compared ignoring case, so "ABC" and "abc" count as the same
     		// code.
     		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 &&
                txt_vett.get("listinorig_code").getText().equalsIgnoreCase(
                 txt_vett.get("listinnew_code").getText()) &&
                cmb_vett.get("listinorig_type").getSelectedIndex() == 
                 cmb_vett.get("listinnew_type").getSelectedIndex() &&
                txt_vett.get("listinorig_clifor").getInt().equals(
                 txt_vett.get("listinnew_clifor").getInt())) {
              	Globs.mexbox(context,"Attenzione","Almeno uno dei campi tra codice, tipo "+
              		"e soggetto del listino da generare deve essere diverso da quello del "+
              		"listino di origine!",
               			 2);
               	baseform.setFocus(txt_vett.get("listinnew_code"));
              	return false;
        	}

     		// Mode 0 requires the origin list to exist. Mode 4 requires the target list to exist
     		// instead. The error message and the focused field follow the mode.
     		String codlis = txt_vett.get("listinorig_code").getText();
     		if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
     			codlis = txt_vett.get("listinnew_code").getText();
     		}
	        ResultSet listin = Listin.findrecord(conn,codlis,null,null,
	        		       Globs.DEF_STRING);     		
	        // A null result means no list has that code.
	        if (listin == null) {
	     		if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
		           	Globs.mexbox(context,"Attenzione",
		             			 "Codice del listino da generare non valido!",
		             			 2);
		           	baseform.setFocus(txt_vett.get("listinnew_code"));     			
	     		} else {
		           	Globs.mexbox(context,"Attenzione",
		             			 "Codice del listino di origine non valido!",
		             			 2);
		           	baseform.setFocus(txt_vett.get("listinorig_code"));
     			}
	         	return false;
	        }
	        
	    } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
	        // Mode 2 needs a deposit code. Only emptiness is checked here; the code itself is not
	        // looked up.
	        if (txt_vett.get("giacen_codedep").getText().isEmpty()) {
	           	Globs.mexbox(context,"Attenzione","Codice deposito obbligatorio!",2);
	           	baseform.setFocus(txt_vett.get("giacen_codedep"));
	          	return false;        	
	        }
	        
	    } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
	    	// A null Calendar means the text could not be parsed as a date. Equal start and end
	    	// dates pass, and only an end date before the start is rejected.
	    	Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
	    	Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
	    	
	    	if (data_iniz == null) {
	    	    Globs.mexbox(context,"Attenzione","Data iniziale non valida!", 2);
		        baseform.setFocus(txt_vett.get("docdateiniz"));
		        return false;	    		
	    	}
	    	if (data_fine == null) {
	    	    Globs.mexbox(context,"Attenzione","Data finale non valida!", 2);
		        baseform.setFocus(txt_vett.get("docdatefine"));
		        return false;    
	    	}
	    	if (data_iniz.compareTo(data_fine) > 0) {
	    	    Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data "+
	    	    							   "iniziale!", 2);
		        baseform.setFocus(txt_vett.get("docdatefine"));
	    		return false;
	    	}
	    }
	    

        // Applies in every mode. The target code cannot be empty even in modes that do not read
        // the origin list.
        if (txt_vett.get("listinnew_code").getText().isEmpty()) {
           	Globs.mexbox(context,"Attenzione",
             			 "Codice del listino da generare obbligatorio!",
             			 2);
           	baseform.setFocus(txt_vett.get("listinnew_code"));
          	return false;
        }

        // An existing target list has its description loaded by settaText, so this check can only
        // fail for a new list with no description typed.
        if (txt_vett.get("listinnew_desc").getText().isEmpty()) {
           	Globs.mexbox(context,"Attenzione",
             			 "Descrizione del listino da generare obbligatoria!",
             			 2);
           	baseform.setFocus(txt_vett.get("listinnew_desc"));
          	return false;
        }

        // Rounding must be within 0 to 10 inclusive. For example, 10 passes and 11 is rejected.
        if ((txt_vett.get("listin_arrotond").getInt().intValue() < 0) ||
        	(txt_vett.get("listin_arrotond").getInt().intValue() > 10)) {
           	Globs.mexbox(context,"Arrotondamento Decimali",
             			 "Inserire un valore compreso tra 0 e 10!",
             			 2);
           	baseform.setFocus(txt_vett.get("listin_arrotond"));
          	return false;
        }

        return true;
    }

 
}
