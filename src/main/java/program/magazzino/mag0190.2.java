package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causmag;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

@SuppressWarnings("serial")
public class mag0190 extends Application  {

	private String progname 					= "mag0190";

	public Connection conn 						= null;
	private ArrayList<Integer> vett_docorig_typesogg 	= null;
	private ArrayList<Integer> vett_docorig_typedoc 	= null;
	private String TESDOC_CODE 					= Globs.DEF_STRING;
	private Integer TESDOC_TYPE 				= 2;
	private MyLabel lbl_codedocdest_des 		= null;
	private MyLabel lbl_cliforiniz_des 			= null;
	private MyLabel lbl_cliforfine_des 			= null;
	private MyLabel lbl_codedocorig_des 		= null;

	private MyLabel lbl_categ_1_iniz_des 	= null;
	private MyLabel lbl_categ_1_fine_des 	= null;
	private MyLabel lbl_categ_2_iniz_des 	= null;
	private MyLabel lbl_categ_2_fine_des 	= null;

	private MyLabel lbl_gruppo_1_iniz_des 	= null;
	private MyLabel lbl_gruppo_1_fine_des 	= null;
	private MyLabel lbl_gruppo_2_iniz_des 	= null;
	private MyLabel lbl_gruppo_2_fine_des 	= null;

	private MyLabel lbl_zona_1_iniz_des 	= null;
	private MyLabel lbl_zona_1_fine_des 	= null;
	private MyLabel lbl_zona_2_iniz_des 	= null;
	private MyLabel lbl_zona_2_fine_des 	= null;

	private MyLabel lbl_agenteiniz_des 		= null;
	private MyLabel lbl_agentefine_des 		= null;

	private MyLabel lbl_pagaminiz_des 		= null;
	private MyLabel lbl_pagamfine_des 		= null;

	private MyLabel lbl_destin_1_iniz_des 	= null;
	private MyLabel lbl_destin_1_fine_des 	= null;

	private MyLabel lbl_docpaginiz_des 		= null;
	private MyLabel lbl_docpagfine_des 		= null;

	private MyLabel lbl_vettore_1_iniz_des 	= null;
	private MyLabel lbl_vettore_1_fine_des 	= null;
	private MyLabel lbl_vettore_2_iniz_des 	= null;
	private MyLabel lbl_vettore_2_fine_des 	= null;

	public Lis_Form	baseform				= null;
	public Gest_Mag gestmag					= null;
	public Gest_Cont gestcon				= null;
	
	@Override
	public void settaPredef() {

		Integer numdocdest   = 1;
		MyHashMap tabprot    = null;
		// The protocol lookup needs the document table of the current destination document.
		// Without it numdocdest stays 1, but tabprot stays null, so the number field is left
		// untouched.
		if (gestmag != null && gestmag.tabdoc != null) {
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			if (tabprot != null) {
				// With tabprot_typenum equal to 2 the current protocol number is not proposed:
				// numdocdest becomes Globs.DEF_INT and the number field below is not written.
				if (!tabprot.getInt("tabprot_typenum").equals((Integer)2)) {
					numdocdest   = tabprot.getInt("tabprot_currprotint");
				}
				else {
					numdocdest = Globs.DEF_INT;
				}
			}
		} 
		
		// The source date range defaults to today and the destination dates to tomorrow. For
		// example, with today 10/03, dtdocoriginiz and dtdocorigfine get 10/03 while dtdocdest,
		// dtregdocdest, dtcompetenza and dtdecpag get 11/03.
		Calendar calcurrdate = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, Boolean.valueOf(true)));
		String dtdocorig = Globs.calendartochar(calcurrdate, Globs.DATE_VIS, Globs.TYPE_DATE);
		calcurrdate.add(Calendar.DATE, 1);
		String datecur = Globs.calendartochar(calcurrdate, Globs.DATE_VIS, Globs.TYPE_DATE);

		if (txt_vett.get("dtdocdest").isVisible()) { txt_vett.get("dtdocdest").setMyText(datecur); }
		// The same typenum test is repeated here because numdocdest holds Globs.DEF_INT in that
		// case and must not be shown.
		if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals((Integer)2)) { 
			txt_vett.get("numdocdest").setMyText(numdocdest.toString());
		}
		if (txt_vett.get("dtregdocdest").isVisible()) { txt_vett.get("dtregdocdest").setMyText(datecur); }
		if (txt_vett.get("dtcompetenza").isVisible()) { txt_vett.get("dtcompetenza").setMyText(datecur); }
		if (txt_vett.get("dtdecpag").isVisible()) { txt_vett.get("dtdecpag").setMyText(datecur); }

		if (txt_vett.get("dtregivadocdest").isVisible()) { txt_vett.get("dtregivadocdest").setMyText(datecur); }
		// When the VAT register uses deferred settlement, the VAT registration date is moved
		// forward from tomorrow's date. azienda_liqiva 0 adds one month and 1 adds three months,
		// so 11/03 becomes 11/04 or 11/06. Any other value keeps 11/03.
		if (datecur != null && gestcon != null && gestcon.tabregiva != null && gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
			Calendar tmpdate = Globs.chartocalendar(datecur);
			if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
				tmpdate.add(Calendar.MONTH, 1);
			}
			else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
				tmpdate.add(Calendar.MONTH, 3);
			}
			if (txt_vett.get("dtregivadocdest").isVisible()) { txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE)); }
		}


		if (txt_vett.get("dtdocoriginiz").isVisible()) { txt_vett.get("dtdocoriginiz").setMyText(dtdocorig); }
		if (txt_vett.get("dtdocorigfine").isVisible()) { txt_vett.get("dtdocorigfine").setMyText(dtdocorig); }

		// The default destination document code is written with setText before settacampi, so the
		// refresh it triggers can read it.
		if (gestmag != null && gestmag.abildocs_app != null) { txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef")); }
		settacampi(Globs.MODE_NOPRINT, true);

		// These steps run after all defaults are written. This way the key data, the document
		// parameters and the protocol number reflect the values set above.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		setPardocObjects();
		aggiorna_numprot();

	}

	/**
	 * restituisce la colonna per l'ordinamento in stampa
	 */
	public String getOrderByCol() {

		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) { col = ""; } 
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) { col = "tesdoc_cliforcode"; }
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2) { col = "clifor_ragsoc"; }
		return col;

	}

	/**
	 * Text fields, buttons and combo boxes are enabled or disabled together, following
	 * baseform.stato_dati alone.
	 */
	@Override
	public void settaStato() {

		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }

	}

	/**
	 * Refreshes the descriptions and dependent data of the fields. A null comp refreshes every
	 * field. Otherwise only the block for the given component runs, and only if its text changed.
	 */
	@Override
	public void settaText(Component comp) {

		try {

			ResultSet tabdoc  = null;
			ResultSet causmag = null;
			if ((comp == null) || 
					(comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())) {
				if (!txt_vett.get("codedocdest").getText().isEmpty()) {
					// The destination document is reloaded only when the code differs from the
					// current one, ignoring case. Re-entering the same code does not rebuild the
					// management classes.
					if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
						TESDOC_CODE = txt_vett.get("codedocdest").getText();
						setGestClass();
						if (gestmag != null && gestmag.checkRequisitiDoc(true)) {
							if (gestcon != null && gestcon.causcon != null && gestcon.tabregiva != null) {
								txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
							}
							aggiorna_numprot();  
							txt_vett.get("codedocdest").setText(TESDOC_CODE);
							lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));

							setPardocObjects();
						} else { 
							TESDOC_CODE = Globs.DEF_STRING;
							txt_vett.get("codedocdest").setText(""); 
							lbl_codedocdest_des.setText("");
						}
						// The customer/supplier lookup is restricted to TESDOC_TYPE. It is set
						// whether or not the document was accepted.
						btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
					}
				} else { lbl_codedocdest_des.setText(""); }
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("codregivadocdest")) && txt_vett.get("codregivadocdest").isTextChanged())) {
				Tabregiva.findrecord_obj(conn, txt_vett.get("codregivadocdest"), lbl_vett.get("codregivadocdest"), null);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("codedocorig")) && txt_vett.get("codedocorig").isTextChanged())) {
				// An empty source document code means every document, so the label shows that
				// text. A code that is not found leaves Globs.STR_NODATA.
				lbl_codedocorig_des.setText(Lang.traduci("Tutti i documenti"));
				if (!txt_vett.get("codedocorig").getText().isEmpty()) {
					tabdoc = Tabdoc.findrecord(conn, txt_vett.get("codedocorig").getText());
					lbl_codedocorig_des.setText(Globs.STR_NODATA);
					if (tabdoc != null) {
						if (gestmag.abildocs_doc != null) {
							// An unauthorized source document clears the field, puts the focus
							// back on it and stops the whole refresh at once. None of the later
							// fields are processed on that call.
							if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), gestmag.abildocs_doc, null, false)) {
								txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
								baseform.setFocus(txt_vett.get("codedocorig"));
								Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						// The document type filter is checked before the subject type filter. A
						// null or empty list places no restriction of that kind.
						if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 && !vett_docorig_typedoc.contains(tabdoc.getInt("tabdoc_typedoc"))) {
							txt_vett.get("codedocorig").setText("");
							txt_vett.get("codedocorig").requestFocusInWindow();
							lbl_codedocorig_des.setText("");
							Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
						} else if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
							// With a subject type filter, the document's warehouse causal must
							// exist and its causmag_typesogg must be in the list. Otherwise the
							// code is rejected.
							causmag = Causmag.findrecord(conn, tabdoc.getString("tabdoc_codecausmag"));
							if (causmag != null && (causmag == null || vett_docorig_typesogg.contains(causmag.getInt("causmag_typesogg")))) {
								lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
							} else {
								txt_vett.get("codedocorig").setText("");
								txt_vett.get("codedocorig").requestFocusInWindow();
								lbl_codedocorig_des.setText("");
								Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
							}
						} else {
							lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
						}
					}
				}
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged())) {
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, Globs.STR_CAMPOINIZ);
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("cliforfine")) && txt_vett.get("cliforfine").isTextChanged())) {
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforfine"), lbl_cliforfine_des, Globs.STR_CAMPOFINE);
			}

			// Destinations are looked up only when the start and end customer/supplier are both
			// filled in and equal, because a destination belongs to a single subject. Both
			// destination fields are resolved against cliforiniz.
			if (((comp == null) || 
					(comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) || 
					(comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) && TESDOC_TYPE != null &&
					!txt_vett.get("cliforiniz").getText().isEmpty() && !txt_vett.get("cliforfine").getText().isEmpty() &&
					txt_vett.get("cliforiniz").getInt().equals(txt_vett.get("cliforfine").getInt())) {
				Integer varind_type = null;
				// Only TESDOC_TYPE 0 and 1 map to a destination type. With any other value,
				// including the initial 2, no destination lookup is made.
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type != null) {
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
				}
			} 

			// Each range from here on is a start/end pair. Globs.STR_CAMPOINIZ and
			// Globs.STR_CAMPOFINE tell the lookup which end of the range the field is.
			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) {
				Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) {
				Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) {
				Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) {
				Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())) {
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())) {
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
				// The carrier lookups take no connection, unlike the other tables.
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
			}

			
			// Closes the result sets opened in this call. Each one is still null if its block did
			// not run.
			if (tabdoc  != null) { tabdoc.close();  }
			if (causmag != null) { causmag.close(); }

		} catch (SQLException e) { 
			// SQL errors are handed to the common error handler instead of being thrown back to
			// the caller.
			Globs.gest_errore(context, e, true, false);
		}

	} 

}
