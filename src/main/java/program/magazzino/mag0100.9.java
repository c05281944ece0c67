package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.DatabaseActions;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Clifor;
import program.db.generali.Casrittab;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag0100 extends Application
{

	public Connection conn=null;
	public ResultSet clifor=null;
	private String DESC_CLIFOR="Soggetto";

//	broker su corpo
	
	private MyTableInput table_corpo=null;
	private MyTableCorpoModel table_corpo_model=null;
	private MyTextField cell_codepro=null;
	
//	broker su cencos
	
	private MyTableInput table_cencos=null;
	private MyTableCencosModel table_cencos_model=null;
	private MyButton btn_cencos_lis=null;
	
	private MyTextField cell_codecosto=null;
	
//	broker su casrit
	
	private MyTableInput table_casrit=null;
	private MyTableCasritModel table_casrit_model=null;
	private MyButton btn_casrit_lis=null;
	
	public Doc_Form baseform=null;
	
	private Gest_Mag gestmag=null;
	
	public void controlla_codepro()
	{
		int rowsel=table_corpo.getSelectedRow();

		String codepro=cell_codepro.getText();

		String old_codepro=gestmag.vett_movmag.get(rowsel).getString("movmag_codepro");

		// An empty code or a changed code reloads the row; retyping the same code just cancels
		// editing and moves to the quantity column.
		if (codepro.isEmpty()||(!codepro.isEmpty()&&!codepro.equals(old_codepro)))
		{
			table_corpo_model.addRow(false,rowsel,0,codepro);
		}
		else
		{
			if (table_corpo.getCellEditor()!=null) {table_corpo.getCellEditor().cancelCellEditing();}
			baseform.setFocus(table_corpo);
		   if (rowsel>=0) 
		   {
			   table_corpo.setRowSelectionInterval(rowsel,rowsel);
			   table_corpo.setColumnSelectionInterval(table_corpo_model.getColIndexVis("movmag_quantita"),table_corpo_model.getColIndexVis("movmag_quantita"));
		   }
		}
	}
	
	public void controlla_codecosto()
	{
		int rowsel=table_cencos.getSelectedRow();

		String codepro=cell_codecosto.getText();

		String old_codepro=(String)table_cencos_model.getValueAt(rowsel,table_cencos_model.getColIndex("cencosmov_codecosto"));

		// An empty or changed code is looked up; when no record is found the list button opens a
		// selection instead.
		if (codepro.isEmpty()||(!codepro.isEmpty()&&!codepro.equals(old_codepro)))
		{
			ResultSet cencos=Cencostab.findrecord(conn,codepro);
			if (cencos!=null)
			{
				// Editing is stopped before the row is rewritten so the editor does not write its
				// text back over the loaded values.
				if (table_cencos.getCellEditor()!=null) table_cencos.getCellEditor().stopCellEditing();
				
				table_cencos_model.addRow(rowsel,cencos,null);
				
				try
				{
					cencos.close();
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
			else btn_cencos_lis.doClick();
		}
		else
		{
			if (table_cencos.getCellEditor()!=null) {table_cencos.getCellEditor().cancelCellEditing();}
			baseform.setFocus(table_cencos);
		   // Selection is restored only for a valid row; the amount column becomes the next cell
		   // to edit.
		   if (rowsel>=0) 
		   {
			   table_cencos.setRowSelectionInterval(rowsel,rowsel);
			   table_cencos.setColumnSelectionInterval(table_cencos_model.getColIndex("cencosmov_importo"),table_cencos_model.getColIndex("cencosmov_importo"));
		   }
		}
	}
	
	public void controlla_codecasrit()
	{
		int rowsel=table_casrit.getSelectedRow();

		// The code is read from the cost-centre cell editor field, not from a separate field for
		// this table.
		String codepro=cell_codecosto.getText();

		String old_codepro=(String)table_casrit_model.getValueAt(rowsel,table_casrit_model.getColIndex("casritmov_code"));

		if (codepro.isEmpty()||(!codepro.isEmpty()&&!codepro.equals(old_codepro)))
		{
			ResultSet casrittab=Casrittab.findrecord(codepro);
			if (casrittab!=null)
			{
				if (table_casrit.getCellEditor()!=null) table_casrit.getCellEditor().stopCellEditing();
				
				table_casrit_model.addRow(rowsel,casrittab,null);
				
				// Focus returns to the table after the row is filled so keyboard entry can
				// continue there.
				table_casrit.requestFocusInWindow();
				
				try
				{
					casrittab.close();
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
			else btn_casrit_lis.doClick();
		}
		else
		{
			if (table_casrit.getCellEditor()!=null) {table_casrit.getCellEditor().cancelCellEditing();}
			baseform.setFocus(table_casrit);
		   if (rowsel>=0) 
		   {
			   table_casrit.setRowSelectionInterval(rowsel,rowsel);
			   table_casrit.setColumnSelectionInterval(table_casrit_model.getColIndex("casritmov_importo"),table_casrit_model.getColIndex("casritmov_importo"));
		   }
		}
	}
	
//	restituisce: true se tutto ok, false altrimenti
	public boolean checkClifor()
	{
		boolean ret=true;

		// Subject checks apply only when a new document is being created in modify mode; otherwise
		// everything passes.
		if (!baseform.getToolBar().check_nuovo) return ret;

		if (baseform.getOpenMode()!=Globs.MODE_MOD) return ret;
		
		try
		{
			if (clifor==null) return ret;
			
			// Inactive subjects can never receive documents; potential subjects only type 0
			// documents.
			if (clifor.getInt("clifor_status")==Clifor.STATUS_NONATT.intValue())
			{
				Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" non attivo, impossibile emettere documenti!",2);

				return false;
			}
			
			if (!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(0)&&clifor.getInt("clifor_status")==Clifor.STATUS_POTENZ.intValue())
			{
				Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" potenziale, impossibile emettere documenti diversi da preventivi!",2);

				return false;
			}			

			String mex="L'emissione di questo documento non è autorizzata per il "+DESC_CLIFOR+" selezionato!";

			// Block flags map to document types: 1 to type 0, 2 to type 1, 3 to types 2 and 3, 4
			// to type 4, 5 to every other type. Only the first matching flag is evaluated.
			if ((clifor.getBoolean("clifor_blocco_1")&&gestmag.tabdoc.getInt("tabdoc_typedoc")==0))
				{ret=false;}
			else if ((clifor.getBoolean("clifor_blocco_2")&&gestmag.tabdoc.getInt("tabdoc_typedoc")==1))
				{ret=false;}
			 else if ((clifor.getBoolean("clifor_blocco_3")&&gestmag.tabdoc.getInt("tabdoc_typedoc")==3)||(clifor.getBoolean("clifor_blocco_3")&&gestmag.tabdoc.getInt("tabdoc_typedoc")==2))
				{ret=false;}
			else if ((clifor.getBoolean("clifor_blocco_4")&&gestmag.tabdoc.getInt("tabdoc_typedoc")==4))
				{ret=false;}
			else if ((clifor.getBoolean("clifor_blocco_5")&&gestmag.tabdoc.getInt("tabdoc_typedoc")!=0&&gestmag.tabdoc.getInt("tabdoc_typedoc")!=1
					&&gestmag.tabdoc.getInt("tabdoc_typedoc")!=3&&gestmag.tabdoc.getInt("tabdoc_typedoc")!=2
					&&gestmag.tabdoc.getInt("tabdoc_typedoc")!=4))
				{ret=false;}
			
			if (!ret)
			{
				// With flag 6 set the refusal is reported as a cash-only restriction instead of
				// the generic message.
				if(clifor.getBoolean("clifor_blocco_6"))
				{
					Globs.mexbox(context,"Attenzione","Il "+DESC_CLIFOR+" selezionato può pagare soltanto in contanti!",2);
				}
				else
				{
					Globs.mexbox(context,"Attenzione",mex,2);
				}
			}
			
			// Overdue-items check is skipped when a block already applies, when flag 7 is set, or
			// when the document parameters are absent or disable it.
			if (ret&&!clifor.getBoolean("clifor_blocco_7")&&(gestmag.pardoc!=null)&&!gestmag.pardoc.getInt("pardoc_checkscaden").equals(0))
			{
				String errmex=Gest_Eff.check_effettiscaduti(conn, context, gl.applic, clifor.getInt("clifor_codetype"), clifor.getInt("clifor_code"),txt_vett.get("tesdoc_date").getDateDB(),gestmag.pardoc.getInt("pardoc_numgioscaden"));
					
				if (errmex!=null)
				{
					// Modes 2 and 4 block emission on overdue items; mode 4 also appends the
					// subject notes when present.
					if (gestmag.pardoc.getInt("pardoc_checkscaden").equals(2)||gestmag.pardoc.getInt("pardoc_checkscaden").equals(4))
					{
						if(gestmag.pardoc.getInt("pardoc_checkscaden").equals(4)&&!clifor.getString("clifor_note").isEmpty()) {errmex=errmex.concat("\n\nNote: \n\n"+clifor.getString("clifor_note"));}
						errmex=errmex.concat("\n\nImpossibile emettere il documento!");

						Globs.mexbox(context,"Attenzione",errmex,2);			
		
						return false;
					}
					else if (gestmag.pardoc.getInt("pardoc_checkscaden").equals(1)||gestmag.pardoc.getInt("pardoc_checkscaden").equals(3))
					{
						if(gestmag.pardoc.getInt("pardoc_checkscaden").equals(3)&&!clifor.getString("clifor_note").isEmpty()) {errmex=errmex.concat("\n\nNote: \n\n"+clifor.getString("clifor_note"));}
						errmex=errmex.concat("\n\nProcedere con l'emissione del documento?\n");
						
						Object[] opt={"    Si    ","    No    "};
						
						int retmsg=Globs.optbox(context,"Attenzione",errmex,2,
							 															(byte)0,
																						null,
																						opt,
																						opt[1]);
					
						if(retmsg!=0) return false;
					}
				}
			}

			// Credit check runs only when a credit limit is set (not the default value) and the
			// document type is not 0, 11 or 7.
			if (ret&&clifor.getDouble("clifor_fido")!=Globs.DEF_DOUBLE&&
					gestmag.tabdoc.getInt("tabdoc_typedoc")!=0&&gestmag.tabdoc.getInt("tabdoc_typedoc")!=11&&gestmag.tabdoc.getInt("tabdoc_typedoc")!=7)
			{
				Double inv=1.00;
				// Supplier exposures are sign-inverted so the same subtraction gives the remaining
				// credit for both customers and suppliers.
				if (clifor.getInt("clifor_codetype")==Clifor.TYPE_FOR) inv=-1.00;
				
				// Stays at the default value when open securities are disabled or the query
				// returns no result set.
				Double titpossimp=Globs.DEF_DOUBLE;
				
				if (Globs.AZICONF!=null&&Globs.AZICONF.getBoolean("aziconf_abiltitposs"))
				{
					String query="SELECT SUM(titoliposstes_importo) FROM titoliposstes";
					query=query.concat(" WHERE titoliposstes_clifortype = "+clifor.getInt("clifor_codetype"));
					query=query.concat(" AND titoliposstes_cliforcode = "+clifor.getInt("clifor_code"));
					query=query.concat(" AND titoliposstes_dtcontab = '"+Globs.DEF_DATE+"'");
	
					DatabaseActions tab=new DatabaseActions(context,conn,"titoliposstes",gl.applic);
					
					ResultSet titposs=tab.selectQuery(query);
					
					if (titposs!=null)
					{
						titpossimp=titposs.getDouble(1);
						
						titposs.close();
					}
				}
				
				// Available credit is the limit minus the signed exposures; the accounting
				// exposure is first reduced by the total of open securities. Example: limit 1000,
				// orders 300, delivery notes 200, accounting 400 with 100 in securities, others 0
				// gives 1000-300-200-300-0 = 200.
				Double disponib=clifor.getDouble("clifor_fido")-(clifor.getDouble("clifor_espord")*inv)-(clifor.getDouble("clifor_espddt")*inv)-((clifor.getDouble("clifor_espcontab")*inv)-titpossimp)-(clifor.getDouble("clifor_espaltri")*inv);

				// Rounded to the configured accounting decimals before comparing, so tiny floating
				// residues do not block a document.
				disponib=Globs.DoubleRound(disponib,Main.gv.decconto);
				
				// A value below the default blocks the document; the message reports the
				// (negative) rounded available amount.
				if (disponib<Globs.DEF_DOUBLE)
				{
					Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" fuori fido di "+disponib.toString()+", impossibile emettere documento!",2);
					return false;
				}
			}

			// Tax-code checks: mode 2 blocks, any other non-zero mode only warns and continues.
			if (ret&&gestmag.pardoc!=null&&!gestmag.pardoc.getInt("pardoc_checkpivacf").equals(0))
			{
				if (clifor.getBoolean("clifor_ragprivat"))
				{
					// Private subjects need a tax code only when the nation is IT.
					if (clifor.getString("clifor_ragnaz").equalsIgnoreCase("IT")&&clifor.getString("clifor_ragcf").isEmpty())
					{
						Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" senza codice fiscale!",2);

						if (gestmag.pardoc.getInt("pardoc_checkpivacf").equals(2)) return false;
					}
				}
				else
				{
					if (clifor.getString("clifor_ragpiva").isEmpty())
					{
						if (clifor.getString("clifor_ragcf").isEmpty())
						{
							Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" senza partita iva!",2);
							
							if (gestmag.pardoc.getInt("pardoc_checkpivacf").equals(2)) return false;
						}
						else if (!clifor.getString("clifor_ragcf").startsWith("8")&&!clifor.getString("clifor_ragcf").startsWith("9"))
						{
							Globs.mexbox(context,"Attenzione",DESC_CLIFOR+" senza partita iva!",2);

							if (gestmag.pardoc.getInt("pardoc_checkpivacf").equals(2)) return false;
						}
					}
				}
			}

			if (ret&&clifor.getBoolean("clifor_soggrit")&&gestmag.pardoc.getInt("pardoc_abilritacconto").equals(1))
			{
			}
			
			if (ret)
			{
				if (clifor.getInt("clifor_docidtype")>Clifor.DOCIDTYPE_NULL&&
					!Globs.checkNullEmpty(clifor.getString("clifor_docidnumero")))
				{
					if (!Globs.checkNullEmptyDate(clifor.getString("clifor_docidfinedt")))
					{
						String currdate=Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
						
						// Dates are compared as database-format strings, which relies on that
						// format ordering lexically like the date.
						if (clifor.getString("clifor_docidfinedt").compareTo(currdate)<0)
						{
							ret=false;
							
							mex=DESC_CLIFOR+" con documento d'identità scaduto in data "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,clifor.getString("clifor_docidfinedt"))+", proseguire comunque?";

							Object[] opt={"    Si    ","    No    "};
							
							int retmsg=Globs.optbox(context,"Attenzione",mex,2,
																			  (byte)0,
																			  null,
																			  opt,
																			  opt[1]);
							
							// Choosing the first option ("Si") accepts an expired identity
							// document and restores a positive result.
							if (retmsg==0) ret=true;
						}
					}
				}
			}
			
			return ret;
		}
		catch(SQLException e)
		{
			// On a database error the message is shown and the current result is returned, which
			// may still be true.
			Globs.gest_errore(context,e,true,false);
		}
		
		return ret;
	}
	
}
