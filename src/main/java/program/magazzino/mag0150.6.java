package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causmag;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;

public class mag0150 extends Application
{
	public Connection conn = null;
	
	private ArrayList<Integer> vett_docorig_typesogg = null;
	private ArrayList<Integer> vett_docorig_typedoc = null;	
	
	private String TESDOC_CODE = Globs.DEF_STRING; // Se cambia, devo settare anche gli altri objs.prop
	private Integer TESDOC_TYPE = 2;

	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	// Objs
	private MyButton btntbpers_gendoc = null;
	
	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_cliforfine_des = null;
	private MyLabel lbl_codedocorig_des = null;
	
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
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	
	public Lis_Form    baseform = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	
	@Override
	public void settaText(Component comp)
	{
		try
		{
			ResultSet tabdoc = null;
			ResultSet causmag = null;
		
			// Operator precedence: a null comp matches outright, otherwise the field must be this
			// one and have changed text. A null comp is how settacampi forces every block below to
			// reload its description together.
			if(comp == null || comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())
			{
				if(!txt_vett.get("codedocdest").getText().isEmpty())
				{
					// Se ho cambiato il docum...
					if(TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText()))
					{
						TESDOC_CODE = txt_vett.get("codedocdest").getText();
						// Must run before the checks below, because gestmag and gestcon are read
						// right after and reflect the new TESDOC_CODE.
						setGestClass();
						
						if(gestmag != null && gestmag.checkRequisitiDoc(true))
						{
							if(gestcon!= null && gestcon.causcon != null && gestcon.tabregiva  != null)
								txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
							
							txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
							txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
							aggiorna_numprot();
							// The code is written back after aggiorna_numprot, so the field ends
							// up holding TESDOC_CODE whatever happened to it during renumbering.
							txt_vett.get("codedocdest").setText(TESDOC_CODE);
							lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
							setPardocObjects();
						}
						else
						{
							// On a failed requirement check the whole destination is reset, so the
							// next entry of the same code counts as a change and is checked again.
							TESDOC_CODE = Globs.DEF_STRING;
							txt_vett.get("codedocdest").setText(Globs.DEF_STRING);
							lbl_codedocdest_des.setText(Globs.DEF_STRING);
							txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
							txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
						}

						// The customer/supplier lookup is filtered by TESDOC_TYPE on every code
						// change, including a rejected one.
						btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);

						// Default filter for the origin-document lookup, replaced when allowed
						// origin types are set. Example: types 1 and 3 give " @AND (tabdoc_typedoc
						// = 1 OR tabdoc_typedoc = 3)".
						String where = GlobsBase.TABDOC_WHERE_DOCUM;
						if(vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0)
						{
							where = "";
							for(int x=0; x<vett_docorig_typedoc.size(); x++)
							{
								if(x == 0) where = where.concat(" @AND (");
								where = where.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
								if(x == vett_docorig_typedoc.size()-1) where = where.concat(")");
 																else    where = where.concat(" OR ");
							}
						}
						// Subject-type clauses are appended to whatever filter was built above, so
						// both restrictions apply together when both lists are filled.
						if(vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0)
						{
							for(int x=0; x<vett_docorig_typesogg.size(); x++)
							{
								if(x == 0) where = where.concat(" @AND (");
								where = where.concat("causmag_typesogg = " + vett_docorig_typesogg.get(x));
								if(x == vett_docorig_typesogg.size()-1) where = where.concat(")");
																   else where = where.concat(" OR ");
							}
						}
						if(where != null) btn_vett.get("doccode_lis").setFilterWhere(where);
											
					}
				}
				else
				{
					lbl_codedocdest_des.setText(Globs.DEF_STRING);
				}				
			}
			
			
			if(comp == null || comp.equals(txt_vett.get("codregivadocdest")) && txt_vett.get("codregivadocdest").isTextChanged())
			{
				// Resolves the VAT register typed here or copied from the accounting cause above.
				Tabregiva.findrecord_obj(conn, txt_vett.get("codregivadocdest"), lbl_vett.get("codregivadocdest"), null);
			}
			if(comp == null || comp.equals(txt_vett.get("codedocorig")) && txt_vett.get("codedocorig").isTextChanged())
			{
				// Di default dico che li accetto tutti
		        lbl_codedocorig_des.setText(Lang.traduci("Tutti i documenti"));

				if(!txt_vett.get("codedocorig").getText().isEmpty())
				{
					tabdoc = Tabdoc.findrecord(conn, txt_vett.get("codedocorig").getText());
					// Shown until the lookup succeeds, so a code that is not found leaves this
					// marker.
					lbl_codedocorig_des.setText(Globs.STR_NODATA);
					if(tabdoc != null)
					{
						// Controllo che abbia l'autorizzazione all'utilizzo del documento
						if(gestmag.abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), gestmag.abildocs_doc, null, false))
						{
							txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("codedocorig"));							
							Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", 0);
							return;
						}

						// Allowed document types are checked first; the subject-type check runs
						// only when the type list is empty or passes.
						if(vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 &&
							!vett_docorig_typedoc.contains(tabdoc.getInt("tabdoc_typedoc")))
						{
							txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("codedocorig"));
							lbl_codedocorig_des.setText(Globs.DEF_STRING);
							Globs.mexbox(context, "Attenzione", "Tipo di documento di origine non valido!", 2);
						}
						else if(vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0)
						{
							causmag = Causmag.findrecord(conn, tabdoc.getString("tabdoc_codecausmag"));
							// Reaches the description only when the cause record exists and its
							// subject type is in the allowed list; a missing cause rejects the
							// code.
							if(causmag != null && (causmag == null || vett_docorig_typesogg.contains(causmag.getInt("causmag_typesogg"))))
							{
						        lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
							}
							else
							{
								txt_vett.get("codedocorig").setText("");
								txt_vett.get("codedocorig").requestFocusInWindow();
								lbl_codedocorig_des.setText("");
								Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", 2);
							}
						}
						else
						{
					        lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
						}
					}
				}
		        
			}

			if(comp == null || comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged())
			{
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, Globs.STR_CAMPOINIZ);
			}		
			if(comp == null || comp.equals(txt_vett.get("cliforfine")) && txt_vett.get("cliforfine").isTextChanged())
			{
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforfine"), lbl_cliforfine_des, Globs.STR_CAMPOFINE);
			}
			
			// Destination lookups make sense only for a single customer/supplier, so both range
			// ends must be filled and equal.
			if((comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged() ||
								comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) &&
		               !txt_vett.get("cliforiniz").getText().isEmpty() && !txt_vett.get("cliforfine").getText().isEmpty()
		               && txt_vett.get("cliforiniz").getInt().equals(txt_vett.get("cliforfine").getInt()))
			{
				// Only TESDOC_TYPE 0 or 1 map to an address type; any other value skips the
				// destination lookups.
				Integer varind_type = null;
				if(TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
					varind_type = 0;
				else if(TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
					varind_type = 1;
				
				if(varind_type != null)
				{
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);																	
				}
			}
			
			// Setto il filter WHERE della lookup dei destinatari
			if(!SAVE_CLIFORINIZ.equals(txt_vett.get("cliforiniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("cliforfine").getInt()))
			{
				SAVE_CLIFORINIZ = txt_vett.get("cliforiniz").getInt();
				SAVE_CLIFORFINE = txt_vett.get("cliforfine").getInt();
				
				Integer varind_type = null;
				if(TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
					varind_type = 0;
				else if(TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
					varind_type = 1;
				
				// With one customer/supplier selected the destination lookup lists its addresses;
				// otherwise it filters on type -1.
				if(SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
				{
					btn_vett.get("destin_1_lis").setFilterWhere(" @AND " + "varind_type" + " = " + varind_type +
																" @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
				}
				else
					btn_vett.get("destin_1_lis").setFilterWhere(" @AND " + "varind_type" + " = " + -1);
			}
			
			if(comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())
			{				
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_zonadest_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_zonadest_fine_des, Globs.STR_CAMPOFINE);
			}			
			if(comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
			{
				Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())
			{
				Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())
			{
				Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())
			{
				Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
			}
			
			if(comp == null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())
			{
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())
			{
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
			}			
			if(comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())
			{
				// Unlike the other lookups, this one takes no connection.
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())
			{
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
			}			
			if(comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())
			{
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())
			{
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
			}
			
			if(comp == null || comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())
			{
				// Price list is a single code, not a range, so no start or end marker is passed.
				Listin.findrecord_obj(conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.DEF_STRING);
			}
			if(comp == null || comp.equals(txt_vett.get("bancapp_iniz")) && txt_vett.get("bancapp_iniz").isTextChanged())
			{
				Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_iniz"), lbl_vett.get("bancapp_iniz_des"), Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("bancapp_fine")) && txt_vett.get("bancapp_fine").isTextChanged())
			{
				Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_fine"), lbl_vett.get("bancapp_fine_des"), Globs.STR_CAMPOFINE);
			}
			
			// Chiudo il resultset
			if(tabdoc != null) tabdoc.close();
			if(causmag != null) causmag.close();

		}
		catch (SQLException e)
		{
			Globs.gest_errore(context, e, true, false);
		}
	}

	@Override
	public void settacampi(final int openmode, final boolean settaval) 
	{
		if(baseform == null)
			return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		// Document generation is re-enabled on every call and disabled only in print mode.
		btntbpers_gendoc.setEnabled(true);
		if(openmode == Globs.MODE_PRINT)
			btntbpers_gendoc.setEnabled(false);

		// When the form rejects the mode, only the state is refreshed, with no reload of the
		// descriptions.
		if(!ret)
		{
			settaStato();
			return;
		}

		// Applico tutte le altre cose
		settaStato();
		// A null component reloads every description and lookup filter at once.
		settaText(null);
	}

}
