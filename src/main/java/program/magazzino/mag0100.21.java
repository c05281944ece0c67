package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.cassa.Gest_Cassa;
import program.cassa.Popup_CassaFine;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movmagtmp;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.fattelettr.Fattel;
import program.fattelettr.Popup_FelDocImp;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.promozioni.Gest_Promo;
import program.promozioni.Popup_PremiSel;

public class mag0100 extends Application {
						
	private String  	  progname = "mag0100";
	public Connection 	  conn 	   = null;
	private Integer 	  TESDOC_TYPE = 2;
	private Integer 	  TESDOC_CODESOG  = Globs.DEF_INT;
	private String 	  TESDOC_CODEPAG  = Globs.DEF_STRING;
	private String 	  SAVE_LASTDATEDOC = Globs.DEF_STRING;
	private boolean 	  BLOCK_CHANGESOGG = false;
	private boolean 	  BLOCK_CHANGEIVA = false;
	private ArrayList<MyHashMap> SAVE_VETTALIQIVA = null;
	private DatabaseActions tab_tesdoc = null;	 
		
	private boolean 	  abil_movmagtmp = true;
	private Double 		  oldpunti = null;
		
	private MyHashMap    arcfel   = null;
	private Fattel 		 fattel   = null;
	private FatturaElettronicaType docxml = null;
	private boolean 	 impftel = false;
	
	private Gest_Cassa 	 gestcassa = null;
	private Popup_CassaFine  popcassa = null;
	private byte[]		 imgFirma = null;

	private MyTextField  txt_tesdoc_code = null;
	private MyButton 	 btn_tesdoc_code = null;

	private MyTextField  txt_numprotiva  = null;
	private MyTextField  txt_dateregiva  = null;
	
	private MyTableInput table_corpo = null; 
	
	private MyTableCorpoModel table_corpo_model = null;                    // definisce la classe del model
	public  MyTableInputColumns table_corpo_model_col = null;              // definisce le colonne convertite e visualizzate
	private MyTextField  cell_codepro    = null;
	private MyTextArea   cell_descpro    = null;
	private MyTextField  cell_codedep    = null;
	private MyTextField  cell_quantita   = null;
	private MyTextField  cell_prezlordiva= null;
	private MyTextField  cell_preznettiva= null;
	private MyTextField  cell_codiva     = null;

	private MyTableInput table_effetti = null;

	public MyTableEffettModel table_effetti_model = null;

	private MyTextField  cell_typepag = null;

	public Doc_Form baseform = null;

	private Gest_Table gest_table  = null;
	private Gest_Mag   gestmag 	   = null;

	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {

			// A combo editor is cancelled rather than stopped, so an unconfirmed choice is not
			// written into the row before the toolbar action runs.
			if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
				if (table_corpo.getCellEditor() instanceof MyTableComboEditor)
					table_corpo.getCellEditor().cancelCellEditing();
				else
					table_corpo.getCellEditor().stopCellEditing();
			}

			if (table_effetti.getCellEditor() != null) {
				table_effetti.getCellEditor().stopCellEditing();
			}

			if (event.getSource() == baseform.getToolBar().btntb_nuovo
					 || event.getSource() == baseform.getToolBar().btntb_modifica
					 || event.getSource() == baseform.getToolBar().btntb_duplica
			) {				 
				BLOCK_CHANGESOGG = false;
				BLOCK_CHANGEIVA = false;
				SAVE_VETTALIQIVA = null;
				// With no document code selected, editing cannot start: fields are cleared and the
				// code lookup opens instead.
				if (txt_tesdoc_code.getText().isEmpty()) {
					txt_tesdoc_code.requestFocusInWindow();
					settacampi(Globs.MODE_VIS_NULL,false);
					btn_tesdoc_code.doClick();
					return;
				}

				if (!gestmag.checkRequisitiDoc(false)) {
					txt_tesdoc_code.requestFocusInWindow();
					return;
				}

				if (gestmag.abildocs_doc != null) {
					String columnaut = "abildocs_docaut_ins";
					if (event.getSource() == baseform.getToolBar().btntb_modifica)
						columnaut = "abildocs_docaut_mod";
					if (!Abildocs.checkDocAut(context, txt_tesdoc_code.getText(), gestmag.abildocs_doc, columnaut, true))
						return;
				}

				if (gestmag.tabdoc != null) {
					// Integration invoices of these types (TD16 to TD19, TD28) are refused here
					// for new, edit and duplicate.
					if (gestmag.tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_16.value())
							|| gestmag.tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_17.value())
							|| gestmag.tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_18.value())
							|| gestmag.tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_19.value())
							|| gestmag.tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_28.value()))
						{
						Globs.mexbox(context, "Attenzione", "Le fatture di integrazione intra / reverse charge / San Marino non possono essere modificate!", 0);
						txt_tesdoc_code.requestFocusInWindow();
						return;
					}
				}
				
				// Points of the document before the edit; the save uses them to work out the
				// points balance.
				oldpunti = gestmag.calcola_totpunti(1);
				if (impftel && event.getSource() == baseform.getToolBar().btntb_nuovo) {
					arcfel = null;
					docxml = null;
					if (Globs.LIC_CHECK && (Globs.GESLIC.getLicVett() == null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_ftelmagaz"))) {
						Globs.mexbox(context, "Attenzione", "Modulo di licenza non disponibile per l'importazione dei documenti da file XML di Fattura Elettronica!", 0);
					} else {

						// Import from an electronic invoice XML: the dialog runs on the calling
						// thread in the constructor, the lookup and lock run in the background.
						class MyTask extends SwingWorker<Object, Object> {
			
							private MyHashMap valoresel = null;
							private String chiavelock = null;
			
				   			public MyTask() {
				   				baseform.progress.init(0,0,0,true); 
				   				setMessage(2,"Attendere");
				   				setMessage(1,"Ricerca documenti da registrare...");
				   				MyHashMap params = new MyHashMap();
				   				params.put("causmag_typesogg",gestmag.causmag.getInt("causmag_typesogg"));
				   				params.put("tabdoc_typedoc",gestmag.tabdoc.getInt("tabdoc_typedoc"));
				   				params.put("tabdoc_ftelcodedoc",gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
				   				// The import dialog opens here in the constructor, before execute,
				   				// so the user's choice is ready before the background work starts.
				   				valoresel = Popup_FelDocImp.showDialog(conn, gl, "Lista fatture da registrare", Popup_FelDocImp.TYPE_MAG, params);
				   			}
			
						    @Override
						    protected String doInBackground() {		
						    	
						    	if (valoresel != null && !valoresel.isEmpty()) {
							    	setMessage(1,"Generazione anteprima del file XML in corso...");
							    	arcfel = DatabaseActions.getMyHashMapFromRS(Arcfel.findrecord(conn, 
	 						    			  valoresel.getString("arcfel_doctype"),
	 						    			  valoresel.getString("arcfel_doccode"),
	 						    			  valoresel.getDateDB("arcfel_docdate"),
	 						    			  valoresel.getInt("arcfel_docnum"),
							    			  valoresel.getString("arcfel_docgroup"),
							    			  valoresel.getInt("arcfel_clifortype"),
							    			  valoresel.getInt("arcfel_cliforcode")));
							    	if (arcfel != null) {
										// Lock key is the concatenation of all arcfel key fields;
										// cancel and save rebuild it field by field in this exact
										// order to free it, so any change must be mirrored there.
										chiavelock = "arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+
													 arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+
													 arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+
													 arcfel.getString("arcfel_cliforcode");
			
										MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
										Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
										int retmsg = 0;  
										// Keeps asking while another operator holds the document;
										// only the first button (Riprova) re-checks, any other
										// choice cancels the import with RET_CANCEL.
										while (lock != null) {
											String mex = Lang.traduci("Il documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
											retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex, 2,0, null, btn, btn[0], false);
											if (retmsg != 0) return Globs.RET_CANCEL;
											lock = Globs.DB.isLockDB(conn, chiavelock);
										}
					
										// A result of -1 means the preview failed; the imported
										// data is dropped and the task ends with an error.
										int ret = fattel.visExpXmlPdf(context, arcfel, 2, null); 
										if (ret == -1) {
											arcfel = null;
											docxml = null;
											return Globs.RET_ERROR;
										}
									    if (fattel.getPrintExport().preview != null) {
									    	MyHashMap parapps = Parapps.findrecord("PreviewFattel_"+gl.applic);
									    	if (parapps != null)
									    		fattel.getPrintExport().preview.setBounds(parapps.getInt("parapps_dlgposx"), parapps.getInt("parapps_dlgposy"), parapps.getInt("parapps_dlgdimw"), parapps.getInt("parapps_dlgdimh"));
									    	else {    		
												fattel.getPrintExport().preview.setBounds(0, 0, 600, Globs.MENUFRAME.getHeight() - 20);
									    	}
					 						fattel.getPrintExport().preview.setZoom(3);
					 						// Position and size of the preview are saved when it
					 						// closes and used again next time.
					 						fattel.getPrintExport().preview.addWindowListener(new WindowAdapter() {
					 				            @Override
					 				            public void windowClosed(WindowEvent e) {
					 				                MyHashMap values = new MyHashMap();
					 				                values.put("parapps_dlgposx",e.getComponent().getBounds().getBounds().x);
					 				                values.put("parapps_dlgposy",e.getComponent().getBounds().getBounds().y);
					 				                values.put("parapps_dlgdimw",e.getComponent().getBounds().getBounds().width);
					 				                values.put("parapps_dlgdimh",e.getComponent().getBounds().getBounds().height);
					    				    		Parapps.setRecord(context, "PreviewFattel_"+gl.applic, values);
					 				            }
					 						});
									    }
									}
						    		return Globs.RET_OK;
								}
					    		return Globs.RET_NODATA;
						    }
			
						    public void setMessage(int mode, String str) {
						    	switch (mode) {
						    		case 0:			    		 
							    		 baseform.progress.setmex(0,str);
							    		 break;
						    		case 1:			    		 
							    		 baseform.progress.setmex(1,str);
							    		 break;
						    		case 2:			    		 
							    		 baseform.progress.setmex(2,str);
							    		 break;
						    		case 3:			    		 
							    		 baseform.progress.finish();
							    		 break;
						    		default:
						    			 break;
						    	}
						    }
						    
						    @Override
						    protected void done() {
						    	setMessage(3,null);
						        try {
						            String ret = (String) get();
						            if (!ret.equals(Globs.RET_OK)) {
						            	if (ret.equals(Globs.RET_CANCEL))
						            		Globs.mexbox(context, "Informazione", "Operazione annullata!", 0);
						            	else if (!ret.equals(Globs.RET_NODATA)) {
						            		// Only an error result frees the lock here; on cancel
						            		// or no data no lock was left to free, and on success
						            		// the lock stays held until save or cancel.
						            		Globs.DB.freeLockDB(conn, chiavelock);
						            		Globs.mexbox(context, "Errore", "Errori durante l'elaborazione del file XML!", 0);
						            	}
						            } else {
						            	if (arcfel != null) {
						            		txt_vett.get("tesdoc_date").setMyText(arcfel.getString("arcfel_docdate"));
						            		txt_vett.get("tesdoc_num").setText(arcfel.getString("arcfel_docnum"));
						            		txt_vett.get("tesdoc_group").setText(arcfel.getString("arcfel_docgroup"));
						            		Globs.MENUFRAME.toFront();
						            		if (!txt_vett.get("tesdoc_num").isEnabled())
						            			baseform.setFocus(txt_vett.get("tesdoc_date"));
						            		else
						            			baseform.setFocus(txt_vett.get("tesdoc_num"));
						            	}
						            }
						        } catch (InterruptedException e) {
						    		Globs.gest_errore(context, e, true, true);
						        } catch (ExecutionException e) {
						    		Globs.gest_errore(context, e, true, true);
						        }
						    }
							    
						}
				    	
						final MyTask task = new MyTask();
				    	SwingUtilities.invokeLater(new Runnable() {
				            public void run() {
				            	task.execute();
				            }
				        });
					}
				}
				
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
				
			} else if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers
					|| event.getSource() == baseform.getToolBar().btntb_duplica_pers
			) {				 

				// New date: today, then the last date saved, then a fixed launch value for new
				// documents only; each later one wins.
				txt_vett.get("tesdoc_date").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true));
				if (!SAVE_LASTDATEDOC.isEmpty())
					txt_vett.get("tesdoc_date").setMyText(SAVE_LASTDATEDOC);
				if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers) {
					String tmpdate = Gest_Lancio.getTmpFixValue(gl.tmpkeys, "tesdoc_date", Gest_Lancio.PAR_VALUE);
					if (!Globs.checkNullEmptyDate(tmpdate))
						txt_vett.get("tesdoc_date").setMyText(tmpdate);
				}	
				if (event.getSource() == baseform.getToolBar().btntb_duplica_pers) {
					txt_vett.get("tesdoc_num").setText(Globs.DEF_STRING);
					txt_vett.get("tesdoc_group").setText(Globs.DEF_STRING);				
				}
			
				aggiorna_numprotdoc();				
				if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers) {
					TESDOC_CODESOG = Globs.DEF_INT;
					TESDOC_CODEPAG = Globs.DEF_STRING;
				}	

			} else {
				if (event.getSource() == baseform.getToolBar().btntb_delete) {
					if (gestmag.abildocs_doc != null
						&& !Abildocs.checkDocAut(context, txt_tesdoc_code.getText(), gestmag.abildocs_doc, "abildocs_docaut_del", true))
						return;
					
					baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
					
				} else if (event.getSource() == baseform.getToolBar().btntb_fattddt) {
					
					if (!gl.inserimento) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
						return;
					}
					if (baseform.getOpenMode() == Globs.MODE_MOD) {
						Globs.mexbox(context, "Informazione", "Salvare il documento prima di eseguire questa funzione!", 1);
						return;
					}
					
					if (txt_vett.get("tesdoc_date").getText().isEmpty()
							|| txt_vett.get("tesdoc_num").getInt().equals(Globs.DEF_INT)) {
						Globs.mexbox(context, "Informazione", "Nessun documento selezionato!", 1);
						return;
					} else {
						if (gestmag == null || gestmag.tabdoc == null)		
							return;
						// Filter values are joined with '~'; start and end use the same document,
						// so only this document is turned into an invoice.
						String param = " --tmpdata=codedocorig="+txt_tesdoc_code.getText()+"~";
						param += "dtdocoriginiz="+txt_vett.get("tesdoc_date").getText()+"~";
						param += "dtdocorigfine="+txt_vett.get("tesdoc_date").getText()+"~";
						param += "numdocoriginiz="+txt_vett.get("tesdoc_num").getText()+"~";
						param += "numdocorigfine="+txt_vett.get("tesdoc_num").getText()+"~";
						param += "groupdocoriginiz="+txt_vett.get("tesdoc_group").getText()+"~";
						param += "groupdocorigfine="+txt_vett.get("tesdoc_group").getText()+"~";
						param += "cliforiniz="+txt_vett.get("tesdoc_cliforcode").getInt()+"~";
						param += "cliforfine="+txt_vett.get("tesdoc_cliforcode").getInt();
						if (!txt_vett.get("tesdoc_codemepa").getText().isEmpty())
							param += "~typefattel=2";
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(2) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3)) {
							String progra = "ven0160";
							if (TESDOC_TYPE.equals(1))
								progra = "acq0160";
							MyClassLoader.execPrg(context, progra, param, Gest_Lancio.VISMODE_DLG);
						} else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(0)) {
							String progra = "ven0150";
							if (TESDOC_TYPE.equals(1))
								progra = "acq0150";
							// For this document type only these target document types are offered.
							param += " --confapp=docorig_typedoc=0~docgen_typedoc=1~docgen_typedoc=11~docgen_typedoc=2~docgen_typedoc=3~docgen_typedoc=4";
							MyClassLoader.execPrg(context, progra, param, Gest_Lancio.VISMODE_DLG);
						} else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
							String progra = "ven0150";
							if (TESDOC_TYPE.equals(1))
								progra = "acq0150";
							param += " --confapp=docorig_typedoc=11~docgen_typedoc=2~docgen_typedoc=3~docgen_typedoc=4";
							MyClassLoader.execPrg(context, progra, param, Gest_Lancio.VISMODE_DLG);
						} else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
							String progra = "ven0165";
							if (TESDOC_TYPE.equals(1))
								progra = "acq0165";
							MyClassLoader.execPrg(context, progra, param, Gest_Lancio.VISMODE_DLG);
						} else {
							Globs.mexbox(context, "Informazione", "Funzione non valida per il documento corrente!", 1);
							return;
						}
					}
					
				} else if (event.getSource() == baseform.getToolBar().btntb_preview
						|| event.getSource() == baseform.getToolBar().btntb_print
						|| event.getSource() == baseform.getToolBar().btntb_genpdf
				) {				 
					if (gestmag.abildocs_doc != null
						&& !Abildocs.checkDocAut(context, txt_tesdoc_code.getText(), gestmag.abildocs_doc, "abildocs_docaut_sta", true))
						return;
					
					baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
					
				} else if (event.getSource() == baseform.getToolBar().btntb_progext) {
					if (getCompFocus() == null) return;

					int row = -1; 
					int col = -1;
					if (getCompFocus().getClass() == MyTableInput.class) {
						row = ((MyTableInput) getCompFocus()).getSelectedRow();
						// The column index is turned into the model's index, so the names below
						// match even if columns have been moved.
						col = table_corpo_model_col.convColIndexMod(((MyTableInput) getCompFocus()).getSelectedColumn());
					}

					if (getCompFocus() == txt_vett.get("tesdoc_codregiva")) {
						MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_rifdoccode")) {
						MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus().getClass() == MyTableInput.class
								&& getCompFocus() == table_corpo
								&& table_corpo_model.getColName(col).equals("movmag_codepro")) {
						MyClassLoader.execPrg(
								context,
								"ges0400", 
								Gest_Lancio.PAR_TMPKEYS+"="+"anapro_code"+"="+table_corpo_model.getValueAt(row,col), 
								Gest_Lancio.VISMODE_DLG
						);
					} else if (getCompFocus() == cell_codepro) {
						MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus().getClass() == MyTableInput.class
								&& getCompFocus() == table_corpo
								&& table_corpo_model.getColName(col).equals("movmag_descpro")
								|| getCompFocus() == cell_descpro) {
						MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus().getClass() == MyTableInput.class
								&& getCompFocus() == table_corpo
								&& table_corpo_model.getColName(col).equals("movmag_quantita")
								|| getCompFocus() == cell_quantita
						) {
						String codepro = (String) table_corpo_model.getValueAt(row, table_corpo_model.getColIndexVis("movmag_codepro"));
						if (Globs.checkNullEmpty(codepro)) return;
						MyClassLoader.execPrg(
								context,
								"ges0700", 
								Gest_Lancio.PAR_TMPKEYS+"="+"giacen_codepro"+"="+codepro, 
								Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus().getClass() == MyTableInput.class
								&& getCompFocus() == table_corpo
								&& table_corpo_model.getColName(col).equals("movmag_preznettiva")
								|| getCompFocus() == cell_preznettiva
							  ) {
						// Row index from the table is used to read gestmag.vett_movmag, which
						// assumes table rows and vett_movmag are in the same order.
						String codelis = gestmag.vett_movmag.get(row).getString("movmag_codelistin");
						if (Globs.checkNullEmpty(codelis)) return;
						String codepro = (String) table_corpo_model.getValueAt(row, table_corpo_model.getColIndexVis("movmag_codepro"));
						if (Globs.checkNullEmpty(codepro)) return;
						// verifica i diritti ad inserire i prezzi
						if (gestmag.abildocs_doc != null
							&& !Abildocs.checkDocAut(context, txt_tesdoc_code.getText(), gestmag.abildocs_doc, "abildocs_docaut_prz", false)) {
							Globs.mexbox(context,"Errore","L'utente non è autorizzato ad eseguire l'operazione!", 2);
							return;
						}
						MyClassLoader.execPrg(
								context,
								"ges5500", 
								Gest_Lancio.PAR_FIXKEYS+"="+"listin_code"+"="+codelis+" "+
								Gest_Lancio.PAR_FIXKEYS+"="+"listin_pro"+"="+codepro+" "+
								Gest_Lancio.PAR_CONFAPP+"="+"DEFTABINDEX"+"="+"1", 
								Gest_Lancio.VISMODE_DLG
						);
					} else if (getCompFocus().getClass() == MyTableInput.class
							&& getCompFocus() == table_corpo
							&& table_corpo_model.getColName(col).equals("movmag_prezlordiva")
							|| getCompFocus() == cell_prezlordiva
					  ) {
							String codelis = gestmag.vett_movmag.get(row).getString("movmag_codelistin");
							if (Globs.checkNullEmpty(codelis)) return;
							String codepro = (String) table_corpo_model.getValueAt(row, table_corpo_model.getColIndexVis("movmag_codepro"));
							if (Globs.checkNullEmpty(codepro)) return;
							// verifica i diritti ad inserire i prezzi
							if (gestmag.abildocs_doc != null
								&& !Abildocs.checkDocAut(context, txt_tesdoc_code.getText(), gestmag.abildocs_doc, "abildocs_docaut_prz", false)) {
				    			Globs.mexbox(context,"Errore","L'utente non è autorizzato ad eseguire l'operazione!", 2);
								return;
							}
							MyClassLoader.execPrg(
									context,
									"ges5500", 
									Gest_Lancio.PAR_FIXKEYS+"="+"listin_code"+"="+codelis+" "+
									Gest_Lancio.PAR_FIXKEYS+"="+"listin_pro"+"="+codepro+" "+
									Gest_Lancio.PAR_CONFAPP+"="+"DEFTABINDEX"+"="+"1", 
									Gest_Lancio.VISMODE_DLG
							);
					} else if (getCompFocus().getClass() == MyTableInput.class
							&& getCompFocus() == table_corpo
							&& table_corpo_model.getColName(col).equals("movmag_codedep")
							|| getCompFocus() == cell_codedep) {
						MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus().getClass() == MyTableInput.class
								&& getCompFocus() == table_corpo
								&& table_corpo_model.getColName(col).equals("movmag_codiva")
								|| getCompFocus() == cell_codiva) {
						MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_tesdoc_code) {
						String params = Globs.DEF_STRING;
						if (!txt_tesdoc_code.getText().isEmpty())
							params = Gest_Lancio.PAR_TMPKEYS+"="+"tabdoc_code"+"="+txt_tesdoc_code.getText();	
						MyClassLoader.execPrg(context, "ges2260", params, Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_num")) {
						String tabprot_code = Globs.DEF_STRING;
						String tabprot_anno = Globs.DEF_STRING;
						if (gestmag != null && gestmag.tabdoc != null)
							tabprot_code = gestmag.tabdoc.getString("tabdoc_codeprot");							
						if (!txt_vett.get("tesdoc_date").getText().isEmpty())
							tabprot_anno = Globs.getCampoData(1, txt_vett.get("tesdoc_date").getDateDB());							
						String param = Globs.DEF_STRING;
						if (!tabprot_code.isEmpty()) { 
							param += Gest_Lancio.PAR_TMPKEYS+"="+"tabprot_code"+"="+tabprot_code;
							if (!tabprot_anno.isEmpty())
								param += "~"+"tabprot_anno"+"="+tabprot_anno;	
						} else if (!tabprot_anno.isEmpty()) {
							param += Gest_Lancio.PAR_TMPKEYS+"="+"tabprot_anno"+"="+tabprot_anno;
						}
						MyClassLoader.execPrg(context, "ges2270", param, Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_cliforcode")) {
						String param = Globs.DEF_STRING;
						if (!txt_vett.get("tesdoc_cliforcode").getInt().equals(0))
							param = Gest_Lancio.PAR_FIXKEYS+"="+"clifor_codetype"+"="+TESDOC_TYPE+" "+
									Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+txt_vett.get("tesdoc_cliforcode").getText();
						if (TESDOC_TYPE.equals(Clifor.TYPE_CLI))
							MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
						else if (TESDOC_TYPE.equals(Clifor.TYPE_FOR))
							MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_mandantecode")) {
						// The principal is the opposite kind of party: a supplier for customer
						// documents, a customer otherwise.
						Integer mandantetype = Clifor.TYPE_CLI;
						if (TESDOC_TYPE.equals(Clifor.TYPE_CLI))
							mandantetype = Clifor.TYPE_FOR;
						String param = Globs.DEF_STRING;
						if (!txt_vett.get("tesdoc_mandantecode").getInt().equals(0))
									param = Gest_Lancio.PAR_FIXKEYS+"="+"clifor_codetype"+"="+mandantetype+" "+
									Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+txt_vett.get("tesdoc_mandantecode").getText();
						if (mandantetype.equals(Clifor.TYPE_CLI))
							MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
						else if (mandantetype.equals(Clifor.TYPE_FOR))
							MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_valutadoc")) {
						MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codpag")) {
						MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("clifor_codlis")) {
						MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codage")) {
						MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("clifor_codprovvig")) {
						MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("clifor_codsco")) {
						MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("contratto")) {
						MyClassLoader.execPrg(context, "ges4000", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codemepa")) {
						MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_promocode")) {
						MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_promocard")) {
						MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_bancapp")) {
						MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("effett_abi")) {
						MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("effett_cab")) {
						MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus().getClass() == MyTableInput.class
								&& getCompFocus() == table_effetti
								&& table_effetti_model.getColName(col).equals("effett_typepag")
								|| getCompFocus() == cell_typepag) {
						String typepag = (String) table_effetti_model.getValueAt(row, table_effetti_model.getColIndex("effett_typepag"));
						if (Globs.checkNullEmpty(typepag)) return;
						MyClassLoader.execPrg(context, "ges2260", Gest_Lancio.PAR_TMPKEYS+"="+"tabdoc_code"+"="+typepag, Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_causcontainc")) {
						MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_coddes_1")
								|| getCompFocus() == txt_vett.get("tesdoc_coddes_2")
					) {
						Integer varind_type = 0;
						if (TESDOC_TYPE.equals(Clifor.TYPE_FOR))
							varind_type = 1;
						String param = Gest_Lancio.PAR_FIXKEYS+"="+"varind_type"+"="+varind_type+" "+
									   Gest_Lancio.PAR_FIXDATA+"="+"varind_type"+"="+varind_type;
						if (!txt_vett.get("tesdoc_cliforcode").getInt().equals(Globs.DEF_INT))
							param += " "+Gest_Lancio.PAR_FIXKEYS+"="+"varind_cliforcode"+"="+txt_vett.get("tesdoc_cliforcode").getText();
						MyClassLoader.execPrg(context, "ges3300", param, Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_traspcaus")) {
						MyClassLoader.execPrg(context, "ges3800", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codspedoc")) {
						MyClassLoader.execPrg(context, "ges3050", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codvett_1")) {
						MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codvett_2")) {
						MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codpordoc")) {
						MyClassLoader.execPrg(context, "ges3000", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_conducen")) {
						MyClassLoader.execPrg(context, "ges3900", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_codemezzo")) {
						MyClassLoader.execPrg(context, "trasp0100", "", Gest_Lancio.VISMODE_DLG);
					} else if (getCompFocus() == txt_vett.get("tesdoc_aspettobeni")) {
						MyClassLoader.execPrg(context, "ges3850", "", Gest_Lancio.VISMODE_DLG);
					}
					// Focus goes back to the field after the dialog; tables keep their own cell
					// selection.
					if (getCompFocus().getClass() != MyTableInput.class)
						getCompFocus().requestFocusInWindow();
					
				} else if (event.getSource() == baseform.getToolBar().btntb_layout) {
					if (gestmag == null
							|| gestmag.pardoc == null
							|| gestmag.pardoc.getString("pardoc_coordilist") == null
							|| gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", 2);
			   			return;
			    	}
			   		MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
				    if (valoresel != null && valoresel.size() != 0) {
		   				baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
		   				baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
		   				baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
		   				baseform.getToolBar().lbltb_layout.setText("<html>"+baseform.getToolBar().coordi_code+" - "+
		   																   baseform.getToolBar().coordi_desc+"</html>");
						MyHashMap values = new MyHashMap();
						values.put("parapps_layout",baseform.getToolBar().coordi_code);
						// The chosen layout is stored per application and document code.
						Parapps.setRecord(context, gl.applic+"-"+txt_tesdoc_code.getText(), values);
				    }
					
				} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
					if (txt_tesdoc_code.getText().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Selezionare prima un codice documento!", 2);
						settacampi(Globs.MODE_VIS_NULL,false);
						txt_tesdoc_code.requestFocusInWindow();
						return;
					}
					HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", txt_tesdoc_code.getText(), null, null);
			   		if (valoresel.size() != 0) {
						// Filter on every key field of the chosen document, so the query finds
						// just that record.
						gest_table.DB_FILTRO = " @AND tesdoc_code = '"+valoresel.get("tesdoc_code")+"'"+
											   " @AND tesdoc_date = '"+valoresel.get("tesdoc_date")+"'"+
											   " @AND tesdoc_num = "+valoresel.get("tesdoc_num")+""+
											   " @AND tesdoc_group = '"+valoresel.get("tesdoc_group")+"'"+
											   " @AND tesdoc_typesogg = "+valoresel.get("tesdoc_typesogg")+""+
											   " @AND tesdoc_cliforcode = "+valoresel.get("tesdoc_cliforcode")+"";
						gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
					}		
					
				} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
					setNewDocData();
				
				} else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) {
				
					if (baseform.getTable().getSelectedRow() == -1) return;
					MyHashMap rowsel = baseform.gest_table.getModel().getRowAt(baseform.getTable().getSelectedRow());
					if (rowsel == null) {
						Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
						settacampi(Globs.MODE_VIS,true);
						return;
					} else {
						// Year of the document date is compared with the managed year: setting 1
						// asks the user, setting 2 refuses the edit.
						if (!Globs.getCampoData(1,rowsel.getDateDB("tesdoc_date")).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
							if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(1)) {
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context,"Attenzione","L'anno del documento da modificare è diverso dall'anno di gestione, Continuare comunque?", 2,0, null, opt, opt[1]);
								if (retmsg != 0) {
									Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
									settacampi(Globs.MODE_VIS,true);
									return;
								}
							} else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(2)) { 
								Globs.mexbox(context,"Attenzione", "Non è consentita la modifica di documenti con l'anno diverso dall'anno di gestione in anagrafica azienda!", 2);
								Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
								settacampi(Globs.MODE_VIS,true);
								return;
							}
						}
						
						if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_blocddtfat")) 
							// verifica se il documento risulta già fatturato
							if (Gest_Mag.check_docfatt(conn, context, progname, rowsel, true)) {
								Globs.DB.freeLockDB(conn,baseform.getToolBar().chiavelock);
								settacampi(Globs.MODE_VIS,true);
								return;
							}

						if (gestmag.abildocs_doc != null) { 
							if (!Abildocs.checkDocAut(context, txt_tesdoc_code.getText(), gestmag.abildocs_doc, "abildocs_docaut_clf", false)) {
								BLOCK_CHANGESOGG = true;
						 		settaStato();
								baseform.setNextDatoFocus();
							}
						}
						if (gestmag != null && gestmag.pardoc != null) {
							if (gestmag.pardoc.getInt("pardoc_cambiosogg").equals(2)) {
								BLOCK_CHANGESOGG = true;
						 		settaStato();
								baseform.setNextDatoFocus();
							}
						}

						// verifica sui documenti generati automaticamente
						if (Gest_Mag.check_docgenaut(conn, context, progname, rowsel, true)) {
							BLOCK_CHANGESOGG = true;
					 		settaStato();
							baseform.setNextDatoFocus();
						}

						// verifica scontrino già stampato
						if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)) 
							if (!Globs.UTENTE.getString("utenti_opercassa").isEmpty()) {
								if (rowsel.getBoolean("tesdoc_checkscontrino")) {
									Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
									Globs.mexbox(context,"Attenzione", "Non è possibile modificare lo scontrino perchè risulta già stampato!", 2);
									settacampi(Globs.MODE_VIS,true);
									return;
								}
							}
						
						if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")
							  && !txt_vett.get("tesdoc_dtregcon").getText().isEmpty()	
							  && !txt_vett.get("tesdoc_numregcon").getInt().equals(Globs.DEF_INT)
						) {
							// avviso che il documento e i movimenti contabili relativi sono antecedenti alla data di chiusura bilancio
							if (Globs.AZIENDA != null
								&& !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))
								&& !Globs.checkNullEmptyDate(txt_vett.get("tesdoc_dtregcon").getDateDB())
								&& txt_vett.get("tesdoc_dtregcon").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0
								) {
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context,"Attenzione","La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?", 2,0, null, opt, opt[1]);
								if (retmsg != 0) {
									Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
									settacampi(Globs.MODE_VIS,true);
									return;
								}
							}
							
							// Accounting entries already printed in the official register cannot
							// be changed; here ret is reset to false so the edit is refused.
							boolean ret = Gest_Cont.check_movconbollato(conn,context,gl.applic,txt_vett.get("tesdoc_dtregcon").getDateDB(),txt_vett.get("tesdoc_numregcon").getInt());
							if (ret) {
								Globs.mexbox(context,"Attenzione","Movimenti contabili non modificabili perchè stampati in bollato!", 2);
								ret = false;
							} else {
								ret = Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, txt_vett.get("tesdoc_dtregcon").getDateDB(), txt_vett.get("tesdoc_numregcon").getInt(), true);
								if (ret && !txt_vett.get("tesdoc_codregiva").getText().isEmpty()
										&& !txt_numprotiva.getInt().equals(0)
									) { 
									ret = Gest_Cont.check_ivamovliquid(conn,context, progname, null, null, null, txt_dateregiva.getDateDB(), false);
									if (ret) {
				  						Object[] opt = {"    Si    ", "    No    "};
			  							int retmsg = Globs.optbox(context,"Attenzione","Rilevata liquidazione e chiusura iva definitiva, soggetto e movimenti iva non modificabili,\n"+
			  																   "continuando si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?", 2,0, null, opt, opt[1]);
			  							if (retmsg == 0) {
											BLOCK_CHANGESOGG = true;
											BLOCK_CHANGEIVA  = true; 
											// The VAT rates are copied before editing, so the rows
											// locked by BLOCK_CHANGEIVA can be compared with or
											// restored to the saved ones.
											SAVE_VETTALIQIVA = Globs.copy_arraylist(gestmag.vett_aliqiva);
									 		settaStato();
											baseform.setNextDatoFocus();
											ret = true;
		  								} else {
		  									ret = false;
		  								}
									} else {
										ret = Gest_Cont.check_ivamovbollato(conn,context,progname,txt_vett.get("tesdoc_codregiva").getText(),txt_vett.get("tesdoc_dtregcon").getDateDB(),txt_vett.get("tesdoc_numregcon").getInt());
										if (ret) {
					  						Object[] opt = {"    Si    ", "    No    "};
				  							int retmsg = Globs.optbox(context,"Attenzione","Movimenti iva già stampati in bollato, soggetto e movimenti iva non modificabili,\n"+
				  																	   "continuando con la modifica si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?", 2,0, null, opt, opt[1]);
				  							if (retmsg == 0) {
				  								BLOCK_CHANGESOGG = true;
												BLOCK_CHANGEIVA  = true; 
												SAVE_VETTALIQIVA = Globs.copy_arraylist(gestmag.vett_aliqiva);
										 		settaStato();
												baseform.setNextDatoFocus();
												ret = true;
			  								} else {
			  									ret = false;
			  								}
										} else {
											ret = Gest_Cont.check_dtnumivamovbollato(conn,context,progname,txt_vett.get("tesdoc_dtregcon").getDateDB(),txt_vett.get("tesdoc_codregiva").getText(), txt_numprotiva.getInt(), false);
											if (!ret) {
						  						Object[] opt = {"    Si    ", "    No    "};
					  							int retmsg = Globs.optbox(context,"Attenzione","Data o numero di registrazione movimento iva inferiore all'ultima data stampata in bollato, soggetto e movimenti iva non modificabili,\n"+
					  																	   "continuando con la modifica si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?", 2,0, null, opt, opt[1]);
					  							if (retmsg == 0) {
					  								BLOCK_CHANGESOGG = true;
					  								BLOCK_CHANGEIVA  = true; 
													SAVE_VETTALIQIVA = Globs.copy_arraylist(gestmag.vett_aliqiva);
											 		settaStato();
													baseform.setNextDatoFocus();
													ret = true;
				  								} else {
				  									ret = false;
				  								}
											}
										}
									}
								}
							}
							// Any check that ends with ret false releases the record lock and goes
							// back to view mode, so the record is not left locked.
							if (!ret) {
								Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
								settacampi(Globs.MODE_VIS,true);
								return;
							}
						}

						// controllo dati su arcfel e fattel
						
						MyHashMap keys = new MyHashMap();
						keys.put("arcfel_doccode",rowsel.getString("tesdoc_code"));
						keys.put("arcfel_docdate",rowsel.getDateDB("tesdoc_date")); 
						keys.put("arcfel_docnum",rowsel.getInt("tesdoc_num"));
						keys.put("arcfel_docgroup",rowsel.getString("tesdoc_group"));
						keys.put("arcfel_clifortype",rowsel.getInt("tesdoc_typesogg"));
						keys.put("arcfel_cliforcode",rowsel.getInt("tesdoc_cliforcode"));
						int status = Fattel.check_arcfel(context,conn,gl,keys);
						// Only statuses 3 to 5 (sent and waiting, accepted, suspended) ask for
						// confirmation; going on locks the subject and VAT rows and keeps a copy
						// of the VAT rates.
						if (status >= 3 && status <= 5) {
							String mex = Globs.DEF_STRING;
							if (status == 3)
								mex = "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI) ed è in ATTESA di una notifica, pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
							else if (status == 4)
								mex = "Il documento è stato TRASMESSO e ACCETTATO dal Sistema di Interscambio (SdI), pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
							else if (status == 5)
								mex = "Il documento è in stato di SOSPENSIONE a causa di un errore di invio al Sistema di Interscambio (SdI), pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
							boolean ret = true;
							if (!Globs.checkNullEmpty(mex)) {
		  						Object[] opt = {"    Si    ", "    No    "};
	  							int retmsg = Globs.optbox(context,"Attenzione",mex, 2,0, null, opt, opt[1]);
	  							if (retmsg == 0) {
									BLOCK_CHANGESOGG = true;
									BLOCK_CHANGEIVA  = true; 
									SAVE_VETTALIQIVA = Globs.copy_arraylist(gestmag.vett_aliqiva);
							 		settaStato();
									baseform.setNextDatoFocus();
									ret = true;
	  							} else {
	  								ret = false;
	  							}
							}
							if (!ret) {
								Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
								settacampi(Globs.MODE_VIS,true);
								return;
							}
						}
						if (gestmag.tabdoc != null) {
							// completamento causale contabile di incasso in base alla causale del documento
							if (txt_vett.get("tesdoc_causcontainc").getText().isEmpty()) {
								MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
								if (causcon != null && !causcon.getString("causcon_codregiva").isEmpty()) {
									if (!causcon.getString("causcon_causcoll").isEmpty())
										causcon =  DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon.getString("causcon_causcoll")));
									else
										causcon = null;
								}
								if (causcon != null) {
									txt_vett.get("tesdoc_causcontainc").setMyText(causcon.getString("causcon_code"));
									if (txt_vett.get("tesdoc_imppag_mm").getInt().equals(Globs.DEF_INT)
											&& txt_vett.get("tesdoc_imppag_cc").getInt().equals(Globs.DEF_INT)
											&& txt_vett.get("tesdoc_imppag_ss").getInt().equals(Globs.DEF_INT))  {
										   if (!causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT)) {
												txt_vett.get("tesdoc_imppag_mm").setMyText(causcon.getString("causcon_contrdare_mm")); 
												txt_vett.get("tesdoc_imppag_cc").setMyText(causcon.getString("causcon_contrdare_cc")); 
												txt_vett.get("tesdoc_imppag_ss").setMyText(causcon.getString("causcon_contrdare_ss")); 
										   } else if (!causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT)) {
											txt_vett.get("tesdoc_imppag_mm").setMyText(causcon.getString("causcon_contravere_mm")); 
											txt_vett.get("tesdoc_imppag_cc").setMyText(causcon.getString("causcon_contravere_cc")); 
											txt_vett.get("tesdoc_imppag_ss").setMyText(causcon.getString("causcon_contravere_ss"));
										   }
									}
									settaText(txt_vett.get("tesdoc_causcontainc"));
									settaText(txt_vett.get("tesdoc_imppag_mm"));
									settaText(txt_vett.get("tesdoc_imppag_cc"));
									settaText(txt_vett.get("tesdoc_imppag_ss"));
								}
							}
							// contropartite dello sconto di piede in base alla tipologia di sconto
							if (txt_vett.get("tesdoc_scpiede_mm").getInt().equals(Globs.DEF_INT)
									&& txt_vett.get("tesdoc_scpiede_cc").getInt().equals(Globs.DEF_INT)
									&& txt_vett.get("tesdoc_scpiede_ss").getInt().equals(Globs.DEF_INT))
							{
								// Discount account depends on the footer discount type: index 0
								// uses the discount accounts, others the total discount accounts.
								if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() == 0) {
									txt_vett.get("tesdoc_scpiede_mm").setMyText(gestmag.tabdoc.getString("tabdoc_contrsconti_mm"));
									txt_vett.get("tesdoc_scpiede_cc").setMyText(gestmag.tabdoc.getString("tabdoc_contrsconti_cc"));
									txt_vett.get("tesdoc_scpiede_ss").setMyText(gestmag.tabdoc.getString("tabdoc_contrsconti_ss"));
								} else {
									txt_vett.get("tesdoc_scpiede_mm").setMyText(gestmag.tabdoc.getString("tabdoc_contrscotot_mm"));
									txt_vett.get("tesdoc_scpiede_cc").setMyText(gestmag.tabdoc.getString("tabdoc_contrscotot_cc"));
									txt_vett.get("tesdoc_scpiede_ss").setMyText(gestmag.tabdoc.getString("tabdoc_contrscotot_ss"));
								}
								settaText(txt_vett.get("tesdoc_scpiede_mm"));
								settaText(txt_vett.get("tesdoc_scpiede_cc"));
								settaText(txt_vett.get("tesdoc_scpiede_ss"));
							}
						}
						// imposta la promozione del documento
						gestmag.setPromo(txt_vett.get("tesdoc_promocode").getText(), txt_tesdoc_code.getText(), txt_vett.get("tesdoc_date").getDateDB());
						
						if (abil_movmagtmp) {								
							MyHashMap movmagtmp_keys = new MyHashMap();
							movmagtmp_keys.put("movmagtmp_utente",Globs.UTENTE.getString("utenti_name"));
							movmagtmp_keys.put("movmag_code",txt_tesdoc_code.getText());
							movmagtmp_keys.put("movmag_date",txt_vett.get("tesdoc_date").getDateDB());
							movmagtmp_keys.put("movmag_num",txt_vett.get("tesdoc_num").getInt());
							movmagtmp_keys.put("movmag_group",txt_vett.get("tesdoc_group").getText());
							ResultSet rs = Movmagtmp.findrecord(context, conn, gl, movmagtmp_keys);
							// A result here means rows left in the temporary table by an earlier
							// abnormal close; the user may recover them, delete them (with
							// confirmation) or cancel the edit.
							if (rs != null) {
								try {
									// rs.last() is needed so getRow() gives the number of rows to
									// recover shown in the message; rs.first() then goes back
									// before adding them.
									rs.last();
									Object[] opt = {"    Si    ", "    No    ", "    Annulla    "};
									String mex = 
											  "<html><body><center><img height='25' width='35' src=\""+ new File(Globs.PATH_IMAGES+"warning.png").toURI()+"\">"+
											  "<font color=red size=\"6\">"+"&nbsp;&nbsp;<B>ATTENZIONE</B>"+"</font>"+"</center>"+
											  "<BR>"+"<font size=\"4\">"+
											  "A seguito di una chiusura forzata dell'applicativo o di uno spegnimento anomalo del PC risultano dei movimenti<BR>"+
											  "di magazzino in sospeso, pertanto è possibile recuperarli nel documento corrente.<BR><BR>"+
											  "I movimenti sono relativi al documento: "+ Globs.getDocDesc(rs.getString("movmag_code"),rs.getString("movmag_date"),rs.getInt("movmag_num"),rs.getString("movmag_group"),null)+"<BR>"+
											  "Numero righe da recuperare: "+rs.getRow()+"<BR><BR>"+
											  "Si desidera recuperare tali movimenti nel documento corrente?<BR>"+
											  "</font>"+
											  "<small>"+
											  "<BR><B>N.B.</B><BR>"+
											  "scegliendo si i movimenti verranno recuperati ma è obbligatorio salvare il documento.<BR>"+
											  "scegliendo no i movimenti verranno cancellati e non potranno più essere recuperati.<BR>"+
											  "</small>"+

											  "</body>"+
											  "</html>";
										boolean rep = true;
										while (rep) {
											int retmsg = Globs.optbox(context,"Attenzione",mex, -1,0, null, opt, opt[0]);
											if (retmsg == 0) {
												rep = false;
												if (rs.first()) {
													gestmag.add_movmag_RS(rs,true,true,false,null,null,null,null,null,null,null,false);
													table_corpo_model.fireTableDataChanged();												
													table_corpo_model.check_update_totals();
													table_corpo_model.setSelectedCell(table_corpo.getRowCount()-1, 0, true);
												}	
											} else if (retmsg == 1) {
												// Deletion happens only after a second confirmation;
												// if it is refused the question is asked again.
												if (Popup_ConfMulti.showDialog(conn, gl.applic, null))
													rep = false;
											} else {
												baseform.getToolBar().check_nuovo = false;
												baseform.getToolBar().check_duplica = false;
												Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
												settacampi(Globs.MODE_VIS,true);
												rep = false;
												return;
											}
										}
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
								} finally {
									try {
										rs.close();
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							} else {
								// With no pending rows, the current movements are copied to the
								// temporary table in the background, so they can be recovered
								// after a crash.
								class MyTask extends SwingWorker<Object, Object> {
									
									private boolean checkfine = false;
									
						   			public MyTask() {
						   				if (Globs.TYPEPROGRESS == 0) {
						   					baseform.progress.init(0,100,0,true);
						   					baseform.progress.setmex(2,"Attendere...");
						   					baseform.progress.setmex(1,"Salvataggio movimenti su tabella temporanea in corso...");
						   				}
						   			}
						    		   
						    		@Override
						    		protected String doInBackground() {
						    			
						    			try {
						    				
						    				publish("Salvataggio movimenti su tabella temporanea in corso...");															
						    				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
						    				if (row != null && !row.isEmpty()) {
						    					MyHashMap keys = new MyHashMap();
						    					keys.put("movmag_codemov",row.getString("tesdoc_codmovmag"));
						    					keys.put("movmag_code",row.getString("tesdoc_code"));
						    					keys.put("movmag_date",row.getDateDB("tesdoc_date"));
						    					keys.put("movmag_num",row.getInt("tesdoc_num"));
						    					keys.put("movmag_group",row.getString("tesdoc_group"));
						    					keys.put("movmag_typesogg",row.getInt("tesdoc_typesogg"));
						    					keys.put("movmag_cliforcode",row.getInt("tesdoc_cliforcode"));
												boolean ret = Movmagtmp.copia_movmag(context,conn,gl,keys);
												if (!ret) return Globs.RET_ERROR; 
						    				}
						    			} catch(Exception e) {
						    				Globs.gest_errore(context, e, true, true);
						    			}
						    			return Globs.RET_OK;
						    		}
								
					    			@Override
					    			protected void process(List<Object> messages) {
										if (baseform == null) return;
										try {
						    				// Messages go to the progress bar only in progress
						    				// mode 0, the mode that set up the bar in the
						    				// constructor.
						    				if (Globs.TYPEPROGRESS != 0) return;
						    				if (baseform.progress != null) {
						    					for (int num = 0; num < messages.size(); num++)
					    							baseform.progress.setmex(1,(String) messages.get(num));
						    				}
										} catch (Exception e) {
						    				Globs.gest_errore(context, e, true, false);
										}
									}
					    			    		    		
					    			@Override
					    			protected void done() {				    				
						    			if (Globs.TYPEPROGRESS == 0) {
						    				checkfine = true;
						    				baseform.progress.finish();
						    			}					    			
					    				try {
					    					String ret = (String) get();
											if (!ret.equalsIgnoreCase(Globs.RET_OK)) {
												Globs.mexbox(context, "Attenzione", "Errore duplica movimenti di magazzino su tabella temporanea!\n\nIn caso di chiusura anomala dell'applicativo o interruzione di corrente i movimenti non potranno essere recuperati.", 2);
					    					}
										} catch (ExecutionException e) {
											Globs.gest_errore(context, e, true, false);
										} catch (CancellationException e) {
											Globs.gest_errore(context, e, true, false);
										} catch (InterruptedException e) {
											Globs.gest_errore(context, e, true, false);
										}
					    			}
								
								}
								
						    	final MyTask task = new MyTask();
						    	SwingUtilities.invokeLater(new Runnable() {
						            public void run() {
						            	task.execute();
						            }
						        });
							}
						}
						
					}
					 
				} else if (event.getSource() == baseform.getToolBar().btntb_annulla_pers) {
					// rilascio del lock sul file XML importato
					if (arcfel != null) {			
						// The lock key must be built from the same arcfel fields in the same order
						// as the key taken at import time, or the lock would never be released.
						Globs.DB.freeLockDB(conn,"arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+
								 arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+
								 arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+
								 arcfel.getString("arcfel_cliforcode"));
						arcfel = null;
						docxml = null;
						if (fattel != null 
								&& fattel.getPrintExport() != null
								&& fattel.getPrintExport().preview != null) {
							fattel.getPrintExport().preview.dispose();
						}
					}
					// pulisce il display
					if (gestcassa != null)
				    	gestcassa.scriviDisplay(null,null);

					if (abil_movmagtmp) {		
						MyHashMap keys = new MyHashMap();
						keys.put("movmagtmp_utente",Globs.UTENTE.getString("utenti_name"));
						keys.put("movmag_code",txt_tesdoc_code.getText());
						// For a new document the date, number and group may not exist yet, so the
						// pending rows are dropped by user and document code only.
						if (!baseform.getToolBar().check_nuovo) {
							keys.put("movmag_date",txt_vett.get("tesdoc_date").getDateDB());
							keys.put("movmag_num",txt_vett.get("tesdoc_num").getInt());
							keys.put("movmag_group",txt_vett.get("tesdoc_group").getText());
						}
						Movmagtmp.annulla_movimenti(context, conn, gl, keys);
					}

				} else if (event.getSource() == baseform.getToolBar().btntb_salva) {
			
	  			class MyTaskSave extends SwingWorker<Object, Object> {
	  				
	  				private boolean check_time = false;
	  				private boolean check_chiavi = false;
	  				
	               	/**
	               	 * Filled after the save when XML sending is on; status 1 offers sending to SdI
	               	 * in the save dialog.
	               	 */
	               	private int fattel_status = 0;
	               	private ArrayList<MyHashMap> vett_premi = null;
	               	
	  	   			public MyTaskSave() {
	  	   				baseform.getToolBar().btntb_annulla.setEnabled(false);
	  	   				baseform.getToolBar().btntb_salva.setEnabled(false);
	  	   				if (Globs.TYPEPROGRESS == 0 && baseform != null) {
		  					baseform.progress.init(0,100,0,true);
		  					baseform.progress.setmex(2,"Attendere...");
	  	   					baseform.progress.setmex(1,"Inizio elaborazione...");
	  	   				}	  	   				
	  					// Points, prizes and the till popup are handled only when editing; a new
	  					// or duplicated document only has its keys checked.
	  					if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_DUP) { 
	  						
							// controllo punti raggiunti e premi maturati
							if (gestmag != null && gestmag.promo != null) {
								boolean check_abilcard = true;
								// controllo abilitazione smart card
								if (txt_vett.get("tesdoc_promocard").getText().isEmpty()) {
									check_abilcard = false;
								}
								if (check_abilcard) {
									ResultSet rs = Promocard.findrecord(conn, txt_vett.get("tesdoc_promocard").getText(), null, false);
									if (rs != null) {
										try {
											if (!rs.getBoolean("promocard_cardsosp")) {
												if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtattiv")) && txt_vett.get("tesdoc_date").getDateDB().compareTo(rs.getString("promocard_dtattiv")) < 0)
													check_abilcard = false;
												if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtscaden")) && txt_vett.get("tesdoc_date").getDateDB().compareTo(rs.getString("promocard_dtscaden")) > 0)
													check_abilcard = false;
											} else
												check_abilcard = false;
											rs.close();
										} catch (SQLException e) {
											Globs.gest_errore(context, e, true, false);
										}
									}	
								}
								if (check_abilcard) {
									boolean giarit = false;
									// controllo periodo ritiro premi
									Double newpunti = Globs.DEF_DOUBLE;
									for (int x = 0; x < gestmag.vett_movmag.size(); x++) {
										MyHashMap row = gestmag.vett_movmag.get(x);
										if (row != null) {
											// A row of type 2 means a prize is already being taken
											// in this document, so the points check stops.
											if (row.getInt("movmag_promotype").equals(2)) {
												// c'è un ritiro corrente
												giarit = true;
												break;
											}	
											if (row.getInt("movmag_promotype").equals(1))
												newpunti += row.getDouble("movmag_promopunti");
										}
									}
									if (!Globs.checkNullEmptyDate(gestmag.promo.getDateDB("promocamp_dtritpreminiz"))) {
										String cuurdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
										// Prizes can be taken only between the start and end dates
										// of the redemption period; before the start or after the
										// end it counts as already taken and no prize is offered.
										if (cuurdate.compareTo(gestmag.promo.getDateDB("promocamp_dtritpreminiz")) >= 0) {
											// siamo oltre la data di inizio periodo di ritiro premi
											if (!Globs.checkNullEmptyDate(gestmag.promo.getDateDB("promocamp_dtritpremfine"))) {
												if (cuurdate.compareTo(gestmag.promo.getDateDB("promocamp_dtritpremfine")) > 0)
													giarit = true;
											}	
										} else 
											giarit = true;
									} 
									if (!giarit) {
										// Balance uses the points the document had when editing
										// began (oldpunti) and the points it has now, so the
										// document's own points are not counted twice.
										Double saldopunti = Gest_Promo.getSaldoPunti(conn, context, gl.applic, txt_vett.get("tesdoc_promocard").getText(), oldpunti, newpunti);
										if (!saldopunti.equals(Globs.DEF_DOUBLE)) {
											// controllo possibilità di ritirare premi
											boolean checkpremi = Gest_Promo.checkPremi(conn, context, gl.applic, txt_vett.get("tesdoc_promocode").getText(), saldopunti);
											if (checkpremi) {
												Object[] opt = {"    Si    ", "    No    "};
												int retmsg = Globs.optbox(context,"Attenzione","E' stata raggiunta la soglia punti necessaria per il ritiro di un premio relativo alla promozione corrente.\n\nSi vuole procedere alla scelta di un premio dalla lista di quelli disponibili?", 1,0, null, opt, opt[1]);
												if (retmsg == 0) { 
													MyHashMap params = new MyHashMap();
									  				params.put("promosel",gestmag.promo);
									  				params.put("promocard",txt_vett.get("tesdoc_promocard").getText());
									  				params.put("saldopunti",saldopunti);
									  				vett_premi = Popup_PremiSel.showDialog(conn, gl, "Scelta Premi", Popup_PremiSel.TYPE_SEL, params);
									  				// Returning from the constructor here leaves
									  				// vett_premi filled, so doInBackground adds the
									  				// prize rows instead of saving.
									  				if (vett_premi != null && vett_premi.size() > 0) 
									  					return;
												}	
											}
										}
									}	
								}
							}						
							
							// verifica incasso 
							if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)) 
								if (!Globs.UTENTE.getString("utenti_opercassa").isEmpty()) {
									Double netpag = gestmag.calcola_piede_netpag(true);
									MyHashMap params = new MyHashMap();
									params.put("totale",netpag);
									params.put("lotteria", false);
									if (!txt_vett.get("tesdoc_lotteriacode").getText().isEmpty())
										params.put("lotteria", true);
									popcassa = new Popup_CassaFine(gl, gestcassa, params); 
								}
	  					} else {
	  						check_chiavi = true;
	  					}
	  				}

					@Override
					protected String doInBackground() {

						try {
					        if (check_chiavi) { 
					        	checkChiavi();
					        } else {
						        publish("Controllo dati...");
								if (check_time)
									System.out.println("MyTaskSave INIZIO = "+Globs.logdf.format(new Date()));
								// Prize rows are added and the save stops with RET_CANCEL, so the
								// user reviews the new rows before the document is written.
								if (vett_premi != null && vett_premi.size() != 0) {
									// inserisce il premio come riga riferimento 	
									MyHashMap values = new MyHashMap();
									values.put("movmag_code",txt_tesdoc_code.getText());
									values.put("movmag_date",txt_vett.get("tesdoc_date").getText());
									values.put("movmag_num",txt_vett.get("tesdoc_num").getInt());
									values.put("movmag_cliforcode",txt_vett.get("tesdoc_cliforcode").getInt());
									values.put("movmag_descpro","*** Ritiro Premi ***");
									values.put("movmag_quantita",Globs.DEF_DOUBLE);
									Integer numrow = gestmag.add_movmag_row(false, null, 1, null, values);
									if (numrow != null) {
										// The header row and each prize row get promotype 2; the
										// points check treats a type 2 row as a prize already
										// taken and skips asking again on the next save.
										gestmag.vett_movmag.get(numrow).put("movmag_promotype", 2);
									}
									// totale documento per i premi a percentuale
									Double totdoc = gestmag.calcola_piede_totdoc(true);
									for (int x = 0; x < vett_premi.size(); x++) {
										Integer movmag_qta = 1;
										if (!vett_premi.get(x).getDouble("selprod_qta").equals(Globs.DEF_DOUBLE))
											movmag_qta = vett_premi.get(x).getInt("selprod_qta");
										Double premipun = Globs.DEF_DOUBLE;
										if (!vett_premi.get(x).getDouble("promopremi_punti").equals(Globs.DEF_DOUBLE))
											premipun += vett_premi.get(x).getDouble("promopremi_punti")*movmag_qta;
										String movmag_descpro = Globs.DEF_STRING;
										ResultSet anapro = null;
										int movmag_typemov = 1;
										if (vett_premi.get(x).getInt("promopremi_tipopremio").equals(0)) {
											// articolo codificato
											if (vett_premi.get(x).getInt("promopremi_tiporiga").equals(0)) {
												anapro = Anapro.findrecord(conn, vett_premi.get(x).getString("promopremi_codepro"));
												movmag_typemov = 0;
											} else if (vett_premi.get(x).getInt("promopremi_tiporiga").equals(2)) {
												// riga descrittiva
												movmag_typemov = 2;
												movmag_descpro = vett_premi.get(x).getString("promopremi_descpremio");											
											}	
										
										} else if (vett_premi.get(x).getInt("promopremi_tipopremio").equals(1)) {
											// sconto sul totale: quantità negativa
											movmag_typemov = 2;
											movmag_descpro = vett_premi.get(x).getString("promopremi_descpremio");
											// A discount prize becomes a negative quantity, so the
											// row lowers the document total.
											if (movmag_qta.compareTo(Globs.DEF_INT) > 0)
												movmag_qta = movmag_qta * -1;
										}
										values = new MyHashMap();
										values.put("movmag_code",txt_tesdoc_code.getText());
										values.put("movmag_date",txt_vett.get("tesdoc_date").getText());
										values.put("movmag_num",txt_vett.get("tesdoc_num").getInt());
										values.put("movmag_cliforcode",txt_vett.get("tesdoc_cliforcode").getInt());
										values.put("movmag_descpro",movmag_descpro);
										values.put("movmag_quantita",movmag_qta);
										values.put("movmag_dtcons_1",txt_vett.get("tesdoc_dtcons_1").getText());
										values.put("movmag_dtcons_2",txt_vett.get("tesdoc_dtcons_2").getText());
										values.put("movmag_codelistin",txt_vett.get("clifor_codlis").getText());
										values.put("movmag_tabprovvclf",txt_vett.get("clifor_codprovvig").getText());
										values.put("movmag_tabscontoclf",txt_vett.get("clifor_codsco").getText());
										values.put("movmag_sconto_1",Globs.DEF_DOUBLE);
										values.put("movmag_sconto_2",Globs.DEF_DOUBLE);
										values.put("movmag_sconto_3",Globs.DEF_DOUBLE);
										values.put("movmag_codiva",txt_vett.get("tesdoc_codesivadoc").getText());
										values.put("movmag_contratto",txt_vett.get("contratto").getText());
										numrow = gestmag.add_movmag_row(false, null, movmag_typemov, anapro, values);
										if (numrow != null) {
											gestmag.vett_movmag.get(numrow).put("movmag_promotype", 2);
											gestmag.vett_movmag.get(numrow).put("movmag_promopunti", premipun*-1.0);
											if (vett_premi.get(x).getInt("promopremi_tipopremio").equals(0))
												gestmag.vett_movmag.get(numrow).put("movmag_preznettiva",Globs.DEF_DOUBLE);
											else if (vett_premi.get(x).getInt("promopremi_tipopremio").equals(1))
												gestmag.vett_movmag.get(numrow).put("movmag_preznettiva",Globs.DoubleRound(totdoc*vett_premi.get(x).getDouble("promopremi_valorepremio")/100,2));
											gestmag.vett_movmag.get(numrow).put("movmag_sconto_1",Globs.DEF_STRING);
											gestmag.vett_movmag.get(numrow).put("movmag_sconto_2",Globs.DEF_STRING);
											gestmag.vett_movmag.get(numrow).put("movmag_sconto_3",Globs.DEF_STRING);
											gestmag.calcola_prezzo(numrow,0);
											gestmag.calcola_importo_riga(gestmag.vett_movmag,numrow);
											gestmag.calcola_iva_riga(gestmag.vett_movmag,numrow,null);
										}
									}
									return Globs.RET_CANCEL;
								}
						        if (!checkDati()) return Globs.RET_ERROR;
						        publish("Salvataggio dati...");
								if (check_time)
									System.out.println("MyTaskSave passo 1 = "+Globs.logdf.format(new Date()));
								if (!scriviDB()) return Globs.RET_ERROR;
								if (check_time)
									System.out.println("MyTaskSave passo 2 = "+Globs.logdf.format(new Date()));

								// elaborazioni dopo il save specifiche per Interscambio File XML 
								if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_saveaction").equals(0)) {
									// controlla lo stato del file xml del documento
									if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_ftelsendxml")) {
										MyHashMap keys = new MyHashMap();
										keys.put("arcfel_doccode",tab_tesdoc.values.getString("tesdoc_code"));
										keys.put("arcfel_docdate",tab_tesdoc.values.getDateDB("tesdoc_date")); 
										keys.put("arcfel_docnum",tab_tesdoc.values.getInt("tesdoc_num"));
										keys.put("arcfel_docgroup",tab_tesdoc.values.getString("tesdoc_group"));
										keys.put("arcfel_clifortype",tab_tesdoc.values.getInt("tesdoc_typesogg"));
										keys.put("arcfel_cliforcode",tab_tesdoc.values.getInt("tesdoc_cliforcode"));
										fattel_status = Fattel.check_arcfel(context,conn,gl,keys);
									}										
								}
								if (check_time)
									System.out.println("MyTaskSave passo 3 = "+Globs.logdf.format(new Date()));
										
								// The record lock is released after the data is written, before
								// the list is refreshed.
								Globs.DB.freeLockDB(conn,baseform.getToolBar().chiavelock);
								if (check_time)
									System.out.println("MyTaskSave passo 4 = "+Globs.logdf.format(new Date()));
									
								// elaborazioni finali dopo il save specifiche di mag0100 
								if (arcfel != null) {			
									// Same key composition as the import lock; releasing it here
									// frees the XML document once the new record is saved, then
									// the preview is closed.
									Globs.DB.freeLockDB(conn,"arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+
											 arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+
											 arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+
											 arcfel.getString("arcfel_cliforcode"));
									arcfel = null;
									docxml = null;
									if (fattel != null 
											&& fattel.getPrintExport() != null
											&& fattel.getPrintExport().preview != null) {
										fattel.getPrintExport().preview.dispose();
									}
								}					
							    publish("Aggiornamento lista...");
								if (check_time)
									System.out.println("MyTaskSave passo 5 = "+Globs.logdf.format(new Date()));
								
								if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
									if (gest_table != null && gest_table.countRecords != null)
										gest_table.countRecords++;
								    SAVE_LASTDATEDOC = tab_tesdoc.values.getDateDB("tesdoc_date");
									// Sort key of the saved document: date, number padded to 10
									// digits, group and customer padded to 10, e.g. number 42
									// becomes 0000000042; the filter below builds the same string
									// with LPAD so the list is placed at this record.
									String tmpkey =    tab_tesdoc.values.getDateDB("tesdoc_date")+
													   String.format("%010d", tab_tesdoc.values.getInt("tesdoc_num"))+
													   tab_tesdoc.values.getString("tesdoc_group")+
													   String.format("%010d", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
									if (gest_table != null)
										gest_table.DB_FILTRO = " @AND CONCAT(tesdoc_date,LPAD(tesdoc_num, 10, '0'),tesdoc_group,LPAD(tesdoc_cliforcode, 10, '0')) <= '"+tmpkey+"'";
									// For till receipts run by a cash operator the list reopens in
									// new mode, ready for the next receipt.
									if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)
											&& !Globs.UTENTE.getString("utenti_opercassa").isEmpty()) {
										if (gest_table != null) {
											gest_table.ROW_POSITION = 0; 
											gest_table.execQuery(-1, null , Globs.MODE_NEW, true, false);
										}
									} else {
										if (gest_table != null) {
											gest_table.ROW_POSITION = 0; 
											gest_table.execQuery(-1, null , Globs.MODE_VIS, true, true);
										}
									} 
								} else {
									if (gest_table != null)
										gest_table.execQuery(0, null , Globs.MODE_VIS, true, true);
								}
					        }
						} catch (IllegalArgumentException e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
					    } catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
					    }
						
						return Globs.RET_OK;
				    }
				    
				    @Override
				    protected void done() {
				        try {
	        				if (Globs.TYPEPROGRESS == 0 && baseform.progress != null) 
	        					baseform.progress.finish();
	        				if (gest_table.task_updlist != null)
	        					gest_table.task_updlist.setPause(true);
				           String ret = (String) get();
				           // On key check, on error or on a cancel after adding prizes, the save
				           // buttons are re-enabled so the user can retry; the list refresh task
				           // is resumed too.
				           if (check_chiavi || !ret.equals(Globs.RET_OK)) {
				        		if (gest_table.task_updlist != null)
				        			gest_table.task_updlist.setPause(false);
						   		SwingUtilities.invokeLater(new Runnable() {
						            public void run() {
						   				baseform.getToolBar().btntb_salva.setEnabled(true);
						   				baseform.getToolBar().btntb_annulla.setEnabled(true);
						            }
						   		});
						   		// RET_CANCEL with prizes means rows were added to the body in the
						   		// background; the table is refreshed and the user must check them
						   		// and save again.
						   		if (vett_premi != null && ret.equals(Globs.RET_CANCEL)) {
									table_corpo_model.fireTableDataChanged();												
									table_corpo_model.check_update_totals();
									table_corpo_model.setSelectedCell(table_corpo.getRowCount()-1, 0, true);
									Globs.mexbox(context, "Attenzione", "Sono stati aggiunti dei premi nel corpo del documento, controllare l'esattezza dei dati inseriti e ripetere il salvataggio!", 1);
						   		}
							} else {
								if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)
										&& !Globs.UTENTE.getString("utenti_opercassa").isEmpty()) {
									// si rimette in esecuzione il task 
									if (gest_table.task_updlist != null)
										gest_table.task_updlist.setPause(false);
								} else {
									// pardoc_saveaction sets what follows a save: 0 asks the user,
									// 1 nothing, 2 preview, 3 print, 4 PDF.
									baseform.setOpenMode(Globs.MODE_VIS,true);
									if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_saveaction").equals(0)) {
										// esegue le elaborazioni dopo il save
										MyHashMap params = null;
										if (fattel_status == 1) {
											params = new MyHashMap();
											params.put("fattelsend", true);
										}													
										Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, params); 
										if (valoresel != null) {
											if (valoresel == Popup_Savedoc.RET_PREVIEW) {
												baseform.getToolBar().btntb_preview.doClick();
											} else if (valoresel == Popup_Savedoc.RET_PRINT) {
												baseform.getToolBar().btntb_print.doClick();
											} else if (valoresel == Popup_Savedoc.RET_EXPORT) {
												baseform.getToolBar().btntb_genpdf.doClick();
											} else if (valoresel == Popup_Savedoc.RET_FATTEL) {
												MyHashMap keys = new MyHashMap();
												keys.put("arcfel_doccode",tab_tesdoc.values.getString("tesdoc_code"));
												keys.put("arcfel_docdate",tab_tesdoc.values.getDateDB("tesdoc_date")); 
												keys.put("arcfel_docnum",tab_tesdoc.values.getInt("tesdoc_num"));
												keys.put("arcfel_docgroup",tab_tesdoc.values.getString("tesdoc_group"));
												keys.put("arcfel_clifortype",tab_tesdoc.values.getInt("tesdoc_typesogg"));
												keys.put("arcfel_cliforcode",tab_tesdoc.values.getInt("tesdoc_cliforcode"));
												gestmag.sendFattelSdi(context, baseform.progress, keys);
												// si rimette in esecuzione il task 
												if (gest_table.task_updlist != null)
													gest_table.task_updlist.setPause(false);
												imgFirma = null;
											} else {
												// si rimette in esecuzione il task 
												if (gest_table.task_updlist != null)
													gest_table.task_updlist.setPause(false);
												imgFirma = null;
											}
										} else {
											// si rimette in esecuzione il task 
											if (gest_table.task_updlist != null)
												gest_table.task_updlist.setPause(false);
											imgFirma = null;
										}
									} else if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_saveaction").equals(1)) {
										// si rimette in esecuzione il task 
										if (gest_table.task_updlist != null)
											gest_table.task_updlist.setPause(false);
										imgFirma = null;
									} else if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_saveaction").equals(2)) {
										baseform.getToolBar().btntb_preview.doClick();
									} else if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_saveaction").equals(3)) {
										baseform.getToolBar().btntb_print.doClick();
									} else if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_saveaction").equals(4)) {
										baseform.getToolBar().btntb_genpdf.doClick();
									} else {
										// si rimette in esecuzione il task 
										if (gest_table.task_updlist != null)
											gest_table.task_updlist.setPause(false);
										imgFirma = null;
									}
								}
								tab_tesdoc = null;
								baseform.getToolBar().check_nuovo = false;
								baseform.getToolBar().check_duplica = false;
							}
				        } catch (InterruptedException e) {
								e.printStackTrace();
								return;
				        } catch (ExecutionException e) {
								e.printStackTrace();
								return;
				        } finally {
							if (check_time)
								System.out.println("MyTaskSave FINE = "+Globs.logdf.format(new Date()));
						}
			        }
				    
	    			@Override
	    			protected void process(List<Object> messages) {
						if (baseform == null) return;
						try {
		    				if (Globs.TYPEPROGRESS != 0) return;
		    				if (baseform.progress != null) {
		    					for (int num = 0; num < messages.size(); num++)
	    							baseform.progress.setmex(1,(String) messages.get(num));
		    				}
						} catch (Exception e) {
		    				Globs.gest_errore(context, e, true, false);
						}
					}
	  			  		    
				}
		
				final MyTaskSave task = new MyTaskSave();
				task.execute();
				
				} else {
				
					baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
					
				}
				
			}
		
		}
	
	}

}
