package program.magazzino;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag5100 extends Application {

	
	private MyTableInput table=null;
	private MyTableModel table_model=null;
	

	private String WHERE=null;

	public Lis_Form baseform;
	
	
	
	
	/**
	 * Applies the open mode to the base form. The status is refreshed whether or not the form
	 * accepts the mode, but text and combo fields are refreshed only when it does. A null base
	 * form makes this a no-op.
	 */
	public void settacampi(int openmode,boolean settaval)
	{
	
		
		if(baseform==null)return;

		boolean ret=false;
	
		ret=baseform.setOpenMode(openmode, settaval);
				
		if(!ret) { //se ritorna false
			settaStato();
			return;
		}
		else
			settaStato();
		
	
		settaText(null);//setto i campi testo e combo
	
		
	}
	
	/**
	 * No key checks are needed here, so this always passes.
	 */
	public Boolean checkChiavi()
	{
		return true;
	}
	
	/**
	 * Doubles backslashes and single quotes so the text can sit inside a quoted SQL literal. For
	 * example, L'ARTE becomes L''ARTE. A null input returns null, which string concatenation then
	 * writes as the word null.
	 */
	private static String sqlStr(String val)
	{
		if(val==null) return null;
		return val.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Validates the input before the query runs. Returns false after warning the user and moving
	 * focus to the field at fault.
	 */
	public Boolean checkDati()
	{
		
		
		// When the end code field is hidden, only a single document code is asked for, so it
		// cannot be left empty.
		if(txt_vett.get("doccodefine").isVisible()==false && txt_vett.get("doccodeiniz").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("doccodeiniz").requestFocusInWindow();
			return false;
		}
		
		//controlla codice listino se richiesto dal tipo di prezzo
		if(cmb_vett.get("valprezzo").getSelectedIndex()==6 && txt_vett.get("codlis").getText().isEmpty() )
		{
			Globs.mexbox(context, "Attenzione","Inserire un codice listino valido!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("codlis").requestFocusInWindow();
			return false;
		}
			
		return true;
	}
	
	

	
	//setta filtro di ricerca
	public String setta_filtri(ArrayList<String> sel_filters)//ritorna una stringa con i filtri usati per la select
	{
		String tmp_where="";
		String ret_filters=""; //filtri ritornati
		String popfilter=null;
		
		//tipo documento movimento di magazzino
		WHERE="";
		// This clause is always first, so WHERE is never empty when the placeholders are replaced.
		WHERE+=" @AND "+"tabdoc_typedoc"+" = "+1;
		if(sel_filters!=null && sel_filters.contains("tabdoc_typedoc"))
			ret_filters+=tmp_where;
		
		//filtro solo da/a deposito
		if(txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
		{
			tmp_where=" @AND movmag_codedep >= '"+ sqlStr(txt_vett.get("codedep_iniz").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("codedep_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty())
		{
			tmp_where=" @AND movmag_codedep <= '"+ sqlStr(txt_vett.get("codedep_fine").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("codedep_fine"))
				ret_filters+=tmp_where;
		}
		// The popup returns an extra condition built from its own selection. An empty or null
		// result adds nothing.
		popfilter=btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code","movmag_codedep",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro solo da/a prodotto
		if(!chk_vett.get("allselect").isSelected())
		{
			tmp_where="";
			MyHashMap row=null;
			// Selected view indexes are used directly to index the model rows.
			int rowsel[]=table.getSelectedRows();
			for (int x=0;x<rowsel.length;x++)
			{
				row=table_model.VETT.get(rowsel[x]);
				if(row!=null)  //codice pro
					tmp_where+=" @AND "+"movmag_codepro"+" = '"+sqlStr(row.getString("movmag_codepro"))+"'";
		
			}
			// With no selected rows, this matches only an empty product code rather than dropping
			// the product filter. A selection mode with nothing chosen therefore selects nothing.
			if(tmp_where.isEmpty())
				tmp_where+=" @AND movmag_codepro = ''";
			tmp_where=tmp_where.concat(")");
			// This step and the next turn the AND chain into one bracketed OR group. With two
			// selected rows A and B, the string " @AND movmag_codepro = 'A' @AND movmag_codepro =
			// 'B')" becomes " OR movmag_codepro = 'A' OR movmag_codepro = 'B')". The next line
			// then gives " @AND ( movmag_codepro = 'A' OR movmag_codepro = 'B')". The closing
			// bracket is added before this step so the group stays balanced.
			tmp_where=tmp_where.replaceAll("@AND", "OR");  //la prima rimette a or poi gli altri li rimette ad and
			// Only the first "OR" is swapped back, so the group keeps its "@AND" prefix and is
			// later joined to the rest of the WHERE like any other clause.
			tmp_where=tmp_where.replaceFirst("OR", "@AND (");
			WHERE+=tmp_where;
		}
		else {
			// The code range applies only when both description bounds are empty. A description
			// bound makes the code bounds be ignored.
			if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			
			if(txt_vett.get("codepro_iniz").isVisible()==true)
			{
				if(txt_vett.get("codepro_iniz").getText().isEmpty()==false)
				{
					tmp_where=" @AND movmag_codepro >= '"+ sqlStr(txt_vett.get("codepro_iniz").getText())+"'";
					WHERE+=tmp_where;
					if(sel_filters!=null && sel_filters.contains("codepro_iniz"))
						ret_filters+=tmp_where;
				}
			}
			
			if(txt_vett.get("codepro_fine").isVisible()==true)
			{
				if(txt_vett.get("codepro_fine").getText().isEmpty()==false)
				{
					tmp_where=" @AND movmag_codepro <= '"+ sqlStr(txt_vett.get("codepro_fine").getText())+"'";
					WHERE+=tmp_where;
					if(sel_filters!=null && sel_filters.contains("codepro_fine"))
						ret_filters+=tmp_where;
				}
			}
		}
		popfilter=btn_vett.get("codepro_lis").getFilterWhere("anapro_code","movmag_codepro",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		if(txt_vett.get("descpro_iniz").isVisible()==true)
		{
			if(txt_vett.get("descpro_iniz").getText().isEmpty()==false)
			{
				tmp_where=" @AND movmag_descpro >= '"+ sqlStr(txt_vett.get("descpro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("descpro_iniz"))
					ret_filters+=tmp_where;
			}
		}

		if(txt_vett.get("descpro_fine").isVisible()==true)
		{
			if(txt_vett.get("descpro_fine").getText().isEmpty()==false)
			{
				tmp_where=" @AND movmag_descpro <= '"+ sqlStr(txt_vett.get("descpro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("descpro_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		
		}
		//filtro solo da/a numero lotto
		if(txt_vett.get("lotto_iniz").isVisible() && txt_vett.get("lotto_iniz").getText().isEmpty()==false )
		{
			tmp_where=" @AND movmag_numlotto >= '"+ sqlStr(txt_vett.get("lotto_iniz").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("lotto_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("lotto_fine").isVisible() && txt_vett.get("lotto_fine").getText().isEmpty()==false )
		{
			tmp_where=" @AND movmag_numlotto <= '"+ sqlStr(txt_vett.get("lotto_fine").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("lotto_fine"))
				ret_filters+=tmp_where;
		}
		
		
		
		
		//filtro solo da/a causale di magazzino
		if(txt_vett.get("doccodeiniz").isVisible() )
		{
			if(txt_vett.get("doccodeiniz").getText().isEmpty()==false)
			{
				//se non c'è il secondo parametro
				if( txt_vett.get("doccodefine").isVisible()==false )
					tmp_where=" @AND tabdoc_code = '"+ sqlStr(txt_vett.get("doccodeiniz").getText())+"'";
				else
					tmp_where=" @AND tabdoc_code >= '"+ sqlStr(txt_vett.get("doccodeiniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("doccodeiniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodefine").getText().isEmpty()==false )
		{
			tmp_where=" @AND tabdoc_code <= '"+ sqlStr(txt_vett.get("doccodefine").getText())+"'";
			WHERE+=tmp_where;
			if(sel_filters!=null && sel_filters.contains("doccodefine"))
				ret_filters+=tmp_where;
		}
		
		popfilter=btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro soo da/a data di doc
		if(txt_vett.get("docdateiniz").isVisible() )
		{
			if(!txt_vett.get("docdateiniz").getText().isEmpty()){
				// Dates go through getDateDB rather than sqlStr, so the clause uses whatever
				// format that method returns.
				tmp_where=" @AND tesdoc_date >= '"+ txt_vett.get("docdateiniz").getDateDB()+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docdateiniz"))
					ret_filters+=tmp_where;
				}
		}
		if(txt_vett.get("docdatefine").isVisible() )
		{
			if(!txt_vett.get("docdatefine").getText().isEmpty()) {
				tmp_where=" @AND tesdoc_date <= '"+ txt_vett.get("docdatefine").getDateDB()+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docdatefine"))
					ret_filters+=tmp_where;
			}
		}
		//filtro solo da/a numero doc
		if(txt_vett.get("docnuminiz").isVisible() )
		{
			// A number of 0 means the field is empty, so document number 0 can never be used as a
			// bound.
			if(!txt_vett.get("docnuminiz").getInt().equals(0)){
				tmp_where=" @AND tesdoc_num >= "+ txt_vett.get("docnuminiz").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docnuminiz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("docnumfine").isVisible() )
		{
			if(!txt_vett.get("docnumfine").getInt().equals(0)){
				tmp_where=" @AND tesdoc_num <= "+ txt_vett.get("docnumfine").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docnumfine"))
					ret_filters+=tmp_where;
			}
		}
		//filtro solo da/a gruppo doc
		if(txt_vett.get("docgroupiniz").isVisible() )
		{
			if(!txt_vett.get("docgroupiniz").getText().isEmpty()) {
				tmp_where=" @AND tesdoc_group >= '"+ sqlStr(txt_vett.get("docgroupiniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docgroupiniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("docgroupfine").isVisible() )
		{
			if(!txt_vett.get("docgroupfine").getText().isEmpty()){
				tmp_where=" @AND tesdoc_group <= '"+ sqlStr(txt_vett.get("docgroupfine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("docgroupfine"))
					ret_filters+=tmp_where;
				}
		}
		
		
		//filtro solo da/a cliente
		tmp_where=" @AND tesdoc_typesogg = "+cmb_vett.get("clifor_type").getSelectedIndex();
		WHERE+=tmp_where;
		if(sel_filters!=null && sel_filters.contains("clifor_type"))
			ret_filters+=tmp_where;
		
		if(txt_vett.get("clifor_code_iniz").isVisible()==true)
		{
			// As for document numbers, a customer code of 0 means no lower bound.
			if(!txt_vett.get("clifor_code_iniz").getInt().equals(0))
			{
				tmp_where=" @AND tesdoc_cliforcode >= "+ txt_vett.get("clifor_code_iniz").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("clifor_code_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("clifor_code_fine").isVisible()==true)
		{
			if(!txt_vett.get("clifor_code_fine").getInt().equals(0))
			{
				tmp_where=" @AND tesdoc_cliforcode <= "+ txt_vett.get("clifor_code_fine").getInt();
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("clifor_code_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a categ prod
		if(txt_vett.get("catpro_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("catpro_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_categ_1 >= '"+sqlStr(txt_vett.get("catpro_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("catpro_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("catpro_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_categ_1 <= '"+sqlStr(txt_vett.get("catpro_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
			
		
		if(txt_vett.get("catpro_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("catpro_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_categ_2 >= '"+sqlStr(txt_vett.get("catpro_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_2_iniz"))
					ret_filters+=tmp_where;	
			}
		}
		if(txt_vett.get("catpro_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("catpro_2_fine").getText().isEmpty())
			{
				tmp_where=" @AND anapro_categ_2 <= '"+sqlStr(txt_vett.get("catpro_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		if(txt_vett.get("catpro_3_iniz").isVisible()==true)
		{
			if(!txt_vett.get("catpro_3_iniz").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_categ_3 >= '"+sqlStr(txt_vett.get("catpro_3_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_3_iniz"))
					ret_filters+=tmp_where;	
			}
		}
		if(txt_vett.get("catpro_3_fine").isVisible()==true)
		{
			if(!txt_vett.get("catpro_3_fine").getText().isEmpty())
			{
				tmp_where= " @AND anapro_categ_3 <= '"+sqlStr(txt_vett.get("catpro_3_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("catpro_3_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a gruppo prod
		if(txt_vett.get("gruppo_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_gruppo >= '"+sqlStr(txt_vett.get("gruppo_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_pro_iniz"))
					ret_filters+=tmp_where;	
			}
		}
		if(txt_vett.get("gruppo_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_pro_fine").getText().isEmpty())
			{
				tmp_where= " @AND anapro_gruppo <= '"+sqlStr(txt_vett.get("gruppo_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		//fornitore 1 prod da/a
		if(txt_vett.get("fornabit_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_fornabit_1 >= '"+sqlStr(txt_vett.get("fornabit_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("fornabit_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_fornabit_1 <= '"+sqlStr(txt_vett.get("fornabit_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		//fornitore 2 prod da/a
		if(txt_vett.get("fornabit_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND anapro_fornabit_2 >= '"+sqlStr(txt_vett.get("fornabit_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("fornabit_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("fornabit_2_fine").getText().isEmpty())
			{
				tmp_where=  " @AND anapro_fornabit_2 <= '"+sqlStr(txt_vett.get("fornabit_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("fornabit_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		
		//sconto prod da/a
		if(txt_vett.get("sconto_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("sconto_pro_iniz").getText().isEmpty())
			{
				tmp_where=" @AND movmag_tabscontopro >= '"+sqlStr(txt_vett.get("sconto_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("sconto_pro_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("sconto_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("sconto_pro_fine").getText().isEmpty())
			{
				tmp_where=  " @AND movmag_tabscontopro <= '"+sqlStr(txt_vett.get("sconto_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("sconto_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro","movmag_tabscontopro",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//provv prod da/a
		if(txt_vett.get("provv_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("provv_pro_iniz").getText().isEmpty())
			{
				tmp_where=" @AND movmag_tabprovvpro >= '"+sqlStr(txt_vett.get("provv_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("provv_pro_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("provv_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("provv_pro_fine").getText().isEmpty())
			{
				tmp_where=  " @AND movmag_tabprovvpro <= '"+sqlStr(txt_vett.get("provv_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("provv_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro","movmag_tabprovvpro",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//cod iva prod da/a
		if(txt_vett.get("codiva_pro_iniz").isVisible()==true)
		{
			if(!txt_vett.get("codiva_pro_iniz").getText().isEmpty())
			{
				tmp_where=" @AND movmag_codiva >= '"+sqlStr(txt_vett.get("codiva_pro_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("codiva_pro_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("codiva_pro_fine").isVisible()==true)
		{
			if(!txt_vett.get("codiva_pro_fine").getText().isEmpty())
			{
				tmp_where=  " @AND movmag_codiva <= '"+sqlStr(txt_vett.get("codiva_pro_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("codiva_pro_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code","movmag_codiva",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
			
		//filtro da/a categoria1 cliente
		if(txt_vett.get("categ_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("categ_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_categ_1 >= '"+sqlStr(txt_vett.get("categ_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("categ_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("categ_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_categ_1 <= '"+sqlStr(txt_vett.get("categ_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
			
		
		
		//filtro da/a categoria2 cliente
		if(txt_vett.get("categ_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("categ_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_categ_2 >= '"+sqlStr(txt_vett.get("categ_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("categ_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("categ_2_fine").getText().isEmpty())
			{
				tmp_where= " @AND clifor_categ_2 <= '"+sqlStr(txt_vett.get("categ_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("categ_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a grupp1 cliente
		if(txt_vett.get("gruppo_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_gruppo_1 >= '"+sqlStr(txt_vett.get("gruppo_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("gruppo_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_gruppo_1 <= '"+sqlStr(txt_vett.get("gruppo_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a gruppo2 cliente
		if(txt_vett.get("gruppo_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_gruppo_2 >= '"+sqlStr(txt_vett.get("gruppo_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_2_iniz"))
					ret_filters+=tmp_where;
			}
		}

		if(txt_vett.get("gruppo_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("gruppo_2_fine").getText().isEmpty())
			{
				tmp_where= " @AND clifor_gruppo_2 <= '"+sqlStr(txt_vett.get("gruppo_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("gruppo_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}

		//filtro da/a zona cliente
		if(txt_vett.get("zona_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("zona_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_zona >= '"+sqlStr(txt_vett.get("zona_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("zona_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("zona_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_zona <= '"+sqlStr(txt_vett.get("zona_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
	
		//filtro da/a zonasub cliente
		if(txt_vett.get("zona_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("zona_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND clifor_zonasub >= '"+sqlStr(txt_vett.get("zona_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("zona_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("zona_2_fine").getText().isEmpty())
			{
				tmp_where=  " @AND clifor_zonasub <= '"+sqlStr(txt_vett.get("zona_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zona_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a agente cliente
		if(txt_vett.get("agenteiniz").isVisible()==true)
		{
			if(!txt_vett.get("agenteiniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codage >= '"+sqlStr(txt_vett.get("agenteiniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("agenteiniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("agentefine").isVisible()==true)
		{
			if(!txt_vett.get("agentefine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codage <= '"+sqlStr(txt_vett.get("agentefine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("agentefine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro pagamento cliente da/a
		if(txt_vett.get("pagaminiz").isVisible()==true)
		{
			if(!txt_vett.get("pagaminiz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codpag >= '"+sqlStr(txt_vett.get("pagaminiz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("pagaminiz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("pagamfine").isVisible()==true)
		{
			if(!txt_vett.get("pagamfine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codpag <= '"+sqlStr(txt_vett.get("pagamfine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("pagamfine"))
					ret_filters+=tmp_where;
			}
		}
		
		popfilter=btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro destinazione 1  da/a
		if(txt_vett.get("destin_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("destin_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_coddes_1 >= '"+sqlStr(txt_vett.get("destin_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("destin_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("destin_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("destin_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_coddes_1 <= '"+sqlStr(txt_vett.get("destin_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("destin_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro vettore 1  da/a
		if(txt_vett.get("vettore_1_iniz").isVisible()==true)
		{
			if(!txt_vett.get("vettore_1_iniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codvett_1 >= '"+sqlStr(txt_vett.get("vettore_1_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_1_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("vettore_1_fine").isVisible()==true)
		{
			if(!txt_vett.get("vettore_1_fine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codvett_1 <= '"+sqlStr(txt_vett.get("vettore_1_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_1_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		
		//filtro vettore 2  da/a
		if(txt_vett.get("vettore_2_iniz").isVisible()==true)
		{
			if(!txt_vett.get("vettore_2_iniz").getText().isEmpty())
			{
				tmp_where=" @AND tesdoc_codvett_2 >= '"+sqlStr(txt_vett.get("vettore_2_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_2_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("vettore_2_fine").isVisible()==true)
		{
			if(!txt_vett.get("vettore_2_fine").getText().isEmpty())
			{
				tmp_where=  " @AND tesdoc_codvett_2 <= '"+sqlStr(txt_vett.get("vettore_2_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("vettore_2_fine"))
					ret_filters+=tmp_where;
			}
		}
		popfilter=btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where=tmp_where.concat(popfilter);
			WHERE+=tmp_where;
		}
		
		//filtro da/a zona dest (se c'è una dest. viggiata se c'è la varindzona della dest altrimenti la clifor_zona)
		if(txt_vett.get("zonadest_iniz").isVisible()==true)
		{
			if(!txt_vett.get("zonadest_iniz").getText().isEmpty())
			{
				// The destination zone is used when it is set and not empty, otherwise the
				// customer zone is used. IF(cond, a, b) is MySQL syntax, so this clause ties the
				// query to that dialect.
				tmp_where=" @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '"+sqlStr(txt_vett.get("zonadest_iniz").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zonadest_iniz"))
					ret_filters+=tmp_where;
			}
		}
		if(txt_vett.get("zonadest_fine").isVisible()==true)
		{
			if(!txt_vett.get("zonadest_fine").getText().isEmpty())
			{
				tmp_where=  " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '"+sqlStr(txt_vett.get("zonadest_fine").getText())+"'";
				WHERE+=tmp_where;
				if(sel_filters!=null && sel_filters.contains("zonadest_fine"))
					ret_filters+=tmp_where;
			}
		}
		// This popup filter is concatenated straight onto WHERE, and only on the varind_zona
		// column, so the customer-zone fallback used by the range above does not apply to it.
		popfilter=btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona",Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter))
			WHERE=WHERE.concat(popfilter);
		
		
		//FILTRI FISSI
		if(gl.fixkeys!=null)
		{
			 ArrayList<String[]> tmp_vett;
			 for(Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) 
			 {
				 // Raw cast: every value in fixkeys is expected to be an ArrayList of String
				 // arrays, and any other type fails here with a ClassCastException.
				 tmp_vett=(ArrayList)entry.getValue();
				 for(int x=0;x<tmp_vett.size();x++)
				 {
					WHERE=WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlStr(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
				 }
			 }
		}
		
		// Appended last and always present, so every query keeps only movements with
		// movmag_typemov equal to 0 whatever the user chose.
		WHERE=WHERE.concat(" @AND movmag_typemov = 0");
		
		// replaceFirst must run before replaceAll, so the earliest clause opens with WHERE and
		// every later one is joined with AND. The clause added first always exists, so the result
		// always starts with WHERE.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		// Same conversion for the returned subset, which is an independent string, so its own
		// first clause opens with WHERE.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters; 
	}
}
