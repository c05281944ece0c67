package program.base;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class lis1600 extends Application {
	
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener(); // Al click fuori dal componente
	
	private String WHERE 					= "";
	
	//DICHIARAZIONE VARIABILI DINAMICHE (ABBINATE AI RISPETTIVI [FILTRI]
	private Integer CLIFOR_TYPE		= Clifor.TYPE_CLI;	// (DA CHIAVI) DEFAULT CLIENTE
	//SOLO SE UTILIZZO [FILTRI]
	private MyLabel lbl_clifor_code_iniz_des = null;
	private MyLabel lbl_clifor_code_fine_des = null;
	private MyLabel lbl_categ_1_iniz_des	= null;
	private MyLabel lbl_categ_1_fine_des	= null;
	private MyLabel lbl_categ_2_iniz_des	= null;
	private MyLabel lbl_categ_2_fine_des	= null;
	private MyLabel lbl_gruppo_1_iniz_des	= null;
	private MyLabel lbl_gruppo_1_fine_des	= null;
	private MyLabel lbl_gruppo_2_iniz_des	= null;
	private MyLabel lbl_gruppo_2_fine_des	= null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agente_iniz_des = null;
	private MyLabel lbl_agente_fine_des = null;
	private MyLabel lbl_pagam_iniz_des	= null;
	private MyLabel lbl_pagam_fine_des	= null;
	private MyLabel lbl_listin_iniz_des = null;
	private MyLabel lbl_listin_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	//SOLO SE UTILIZZO [TABLE]
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyButton btn_tablesel_lis = null;
	private MyTextField txt_tablesel_find = null;
	private MyButton btn_tablesel_find = null;


	public Lis_Form baseform = null; // Interfaccia grafica lis_form
	public Gest_Lancio gl = null;
	
	@Override
	public void settaeventi() {
	
		//***********************************************************************************************************************
		//GESTIONE EVENTI LISTENERS
	
		baseform.setDatiFocus(focusListener); // Al click fuori dal componente

		// Al cambio di Finestra
		if (baseform.tabbedpane!=null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Tabs are handled by position: 0 data, 1 advanced, 2 selection. Moving a tab
					// changes which one reloads the table.
					if(baseform.tabbedpane.getSelectedIndex() ==0) {//dati
						
					} else if (baseform.tabbedpane.getSelectedIndex() ==1) {//Avanzata
						
					} else if (baseform.tabbedpane.getSelectedIndex() ==2) {//Selezione
						//RICARICA LA TABELLA CON LA SELEZIONE CORRENTE
						table_model.init(false);
						
					}
				}
			});
		}
		
		//***********************************************************************************************************************
		//GESTIONE EVENTI DI BASE
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The select-all box sets every document to its own checked state.
				setAllDocs( ((MyCheckBox) chk_vett.get("allselect")).isSelected()  );
			}
		});
				
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public  void actionPerformed(ActionEvent arg0) {
				//RICARICA LA TABELLA
				table_model.init(true);
			}
		});
		
		table.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}

			public void mouseClicked(MouseEvent e) {
				int row = table.getSelectedRow();
				table.getColumnModel().getColumnIndexAtX(e.getX());
				
				// Clicks on a disabled table or outside any row are ignored before the
				// double-click check.
				if (!table.isEnabled() || row<0) return; 
								
				if (e.getClickCount() == 2) {
					// A double click reuses the open button, so the single-row and empty-table
					// checks are applied in one place.
					btn_tablesel_lis.doClick();
					e.consume();
					return;
				}
				
			}});
		
		
		btn_tablesel_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing happens when the table is empty or has no selection, which also covers a
				// double click that lands outside the rows.
				if (table.getRowCount()==0 || table.getSelectedRow()==-1) return; // niente da fare
				int[] selrows = table.getSelectedRows();
				// Only one record can be opened at a time. A multiple selection is refused with a
				// warning instead of silently opening the first row.
				if (selrows.length>1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return; // niente da fare
				}
				MyHashMap rowsel = table_model.getRowAt(selrows[0]);
				if (rowsel!=null) {
					String param = Globs.DEF_STRING;
					
					// As above, the selected combo index is taken as the type code and compared
					// with Clifor.TYPE_CLI and Clifor.TYPE_FOR, so reordering the combo changes
					// which program opens.
					Integer clifor_type	= ((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex();
					Integer clifor_code = rowsel.getInt("clifor_code");
					
					// The type goes in as a fixed key and the code as a temporary key, so the
					// opened program stays on this type and positions on this record. Example:
					// type 0 and code 15 give "<FIXKEYS>=clifor_codetype=0
					// <TMPKEYS>=clifor_code=15".
					param  = Gest_Lancio.PAR_FIXKEYS+"="+"clifor_codetype"+"="+clifor_type+" "+ // Key fissa
							 Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+clifor_code;
					// Only the customer and supplier types launch a program. Any other index does
					// nothing on a double click or on this button.
					if (clifor_type.equals(Clifor.TYPE_CLI)) {
						MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
					} else
						if (clifor_type.equals(Clifor.TYPE_FOR)) {
							MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
						}
				}
			}
		});
		
		
		btn_tablesel_find.addActionListener(new ActionListener() {
			public  void actionPerformed(ActionEvent e) {
				// Any edit in progress is committed first, so the search runs on the values the
				// user just typed.
				if (table.isEditing() && table.getCellEditor()!=null) table.getCellEditor().stopCellEditing(); // Fine Editing
				// An empty search text does nothing. The previous match is left as it was.
				if (txt_tablesel_find.getText().isEmpty()) return;
				table_model.searchText(txt_tablesel_find.getText());
			}
		});
		
		//*****************************************************************************
		//Gestione Enter del campo di ricerca al posto di TAB
		Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);		
		Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		// Backward traversal is bound to Shift+Enter, so that stroke is the one removed here.
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
		txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	
		//GESTIONE ENTER
		txt_tablesel_find.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent arg0) {}
			public void keyReleased(KeyEvent arg0) {}
			public void keyPressed(KeyEvent e) {
				//VEDE SE PREME ENTER!
				if (e.getKeyCode()==KeyEvent.VK_ENTER) { // conferma
					// Enter triggers the same handler as the find button, so the edit commit and
					// the empty-text check also apply.
					btn_tablesel_find.doClick();

				}
			}
		});	
		
		//**********************************************************************************************************
		//GESTIONE AZIONE DOPO LA SELEZIONE (ANTEPRIMA, STAMPA ECC.)
		cmb_vett.get("typeprintmail").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				//SE NELL'AZIONE VIENE SCELTA "STAMPA", ABILITO I FORMATI DI EXPORT, ALTRIMENTI LI DISABILITO
				if(((MyComboBox) cmb_vett.get("typeprintmail")).getSelectedIndex() == 0) {
					baseform.getToolBar().btntb_preview.setVisible(true);
					baseform.getToolBar().btntb_print.setVisible(true);
					baseform.getToolBar().btntb_export.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(false);
				} else if(((MyComboBox) cmb_vett.get("typeprintmail")).getSelectedIndex() == 1) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_wasend.setVisible(false);
				} else if(((MyComboBox) cmb_vett.get("typeprintmail")).getSelectedIndex() == 2) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(true);
				}
			}});
		
		//**********************************************************************************************************
		//GESTIONE DELLO SVUOTAMENTO DEI RISPETTIVI RECORDS AL CAMBIO DEL TIPO ( Fornitore -> Cliente || Cliente -> Fornitore)
		cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// The combo index itself is stored as the customer/supplier type, so the combo
				// entries must stay in the same order as the values of Clifor.TYPE_CLI and
				// Clifor.TYPE_FOR.
				CLIFOR_TYPE = ((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex();
				
				((MyButton) btn_vett.get("clifor_lis")).setFilterWhere(" @AND clifor_codetype = "+CLIFOR_TYPE );
				
				// Passing null to settaText follows any change of type, so that codes and
				// descriptions chosen for the old type are refreshed rather than left pointing at
				// records of the other type.
				settaText(null);
				
			}});	
		
		cmb_vett.get("movimentati").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				// Changing the movement choice updates the related settings through
				// setMovimentazione.
				setMovimentazione();
			}});
		
		
		//##############################################################################################################################################################
		//-------------------------------------
		//GESTIONE DELLA SELEZIONE
		//-------------------------------------
		// PULSANTI [CODICE CLIENTE INIZIALE]
		btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("clifor_code_iniz")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_ragsoc_iniz");
				sel_filters.add("clifor_ragsoc_fine");
				sel_filters.add("clifor_code_fine");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_code_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				// An empty map means the list was closed without a choice, and the field and label
				// are left untouched.
				if (valoresel.size()!=0) {
					((MyTextField) txt_vett.get("clifor_code_iniz")).setText(valoresel.get("clifor_code"));	
					lbl_clifor_code_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}});
		

		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [CODICE CLIENTE FINALE]
		btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("clifor_code_fine")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_ragsoc_iniz");
				sel_filters.add("clifor_ragsoc_fine");
				sel_filters.add("clifor_code_iniz");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_code_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				if (valoresel.size()!=0) {
					((MyTextField) txt_vett.get("clifor_code_fine")).setText(valoresel.get("clifor_code"));	
					lbl_clifor_code_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGIONE SOCIALE INIZIALE]
		btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("clifor_ragsoc_iniz")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_code_iniz");
				sel_filters.add("clifor_code_fine");
				sel_filters.add("clifor_ragsoc_fine");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_ragsoc_iniz";
				lp.ORDERBY = " ORDER BY clifor_ragsoc";
				// For company names the list is ordered by name rather than by code.
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				if (valoresel.size()!=0) 
					((MyTextField) txt_vett.get("clifor_ragsoc_iniz")).setText(valoresel.get("clifor_ragsoc"));
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGIONE SOCIALE FINALE]
		btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("clifor_ragsoc_fine")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				//ASSEGNO QUELLI UTILIZZATI NEL FILTRO
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("clifor_code_iniz");
				sel_filters.add("clifor_code_fine");
				sel_filters.add("clifor_ragsoc_iniz");
				
				lp.WHERE = setta_filtri(sel_filters);
				
				lp.LISTNAME = "clifor_ragsoc_fine";
				lp.ORDERBY = " ORDER BY clifor_ragsoc";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",CLIFOR_TYPE,lp);
				if (valoresel.size()!=0) 
					((MyTextField) txt_vett.get("clifor_ragsoc_fine")).setText(valoresel.get("clifor_ragsoc"));
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - COMUNE INIZIALE]
		btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragcom_iniz")).requestFocusInWindow();
				// The last number chooses the level of the place list. Comuni use 3, provinces 2,
				// regions 1 and nations 0, and each lookup reads the matching field from the
				// result.
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3,null);
				// A row with an empty description is treated as no choice, so the field is not
				// overwritten.
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragcom_iniz")).setMyText(valoresel.get("paesi_descript"));
					// settaText is called directly because text set from code does not go through
					// focus lost.
					settaText(((Component)txt_vett.get("ragcom_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - COMUNE FINALE]
		btn_vett.get("ragcom_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragcom_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragcom_fine")).setMyText(valoresel.get("paesi_descript"));
					settaText(((Component)txt_vett.get("ragcom_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - PROVINCIA INIZIALE]
		btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragprv_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragprv_iniz")).setMyText(valoresel.get("paesi_codprv"));
					settaText(((Component)txt_vett.get("ragprv_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - PROVINCIA FINALE]
		btn_vett.get("ragprv_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragprv_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragprv_fine")).setMyText(valoresel.get("paesi_codprv"));
					settaText(((Component)txt_vett.get("ragprv_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - REGIONE INIZIALE]
		btn_vett.get("ragreg_iniz").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragreg_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragreg_iniz")).setMyText(valoresel.get("paesi_codreg"));
					settaText(((Component)txt_vett.get("ragreg_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - REGIONE FINALE]
		btn_vett.get("ragreg_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragreg_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragreg_fine")).setMyText(valoresel.get("paesi_codreg"));
					settaText(((Component)txt_vett.get("ragreg_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - NAZIONE INIZIALE]
		btn_vett.get("ragnaz_iniz").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragnaz_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragnaz_iniz")).setMyText(valoresel.get("paesi_codnaz"));
					settaText(((Component)txt_vett.get("ragnaz_iniz")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [RAGGRUPPAMENTI - NAZIONE FINALE]
		btn_vett.get("ragnaz_fine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("ragnaz_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0,null);
				if (valoresel.size()!=0 && valoresel.get("paesi_descript").isEmpty()==false) {
					((MyTextField)txt_vett.get("ragnaz_fine")).setMyText(valoresel.get("paesi_codnaz"));
					settaText(((Component)txt_vett.get("ragnaz_fine")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [PIANO DEI CONTI]
		btn_vett.get("clifor_conto").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("clifor_mastro")).requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				//Filtro MASTRO
				if(		CLIFOR_TYPE.equals(Clifor.TYPE_CLI) )
					lp.WHERE += " @AND "+"pconti_typeco"+" = "+ 1;
				else
					if(	CLIFOR_TYPE.equals(Clifor.TYPE_FOR) )
						lp.WHERE += " @AND "+"pconti_typeco"+" = "+ 2;
				
				lp.LISTNAME = "conto";
				lp.LARGCOLS		= new Integer[] {80,80,400};
				lp.NAME_COLS	= new String[]{"Mastro","Conto","Descrizione"};
				lp.DB_COLS 		= new String[]{"pconti_mastro","pconti_conto","pconti_descript"};
				HashMap<String, String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
				if (valoresel.size()!=0) {
					((MyTextField)txt_vett.get("clifor_mastro")).setText(valoresel.get("pconti_mastro"));
					((MyTextField)txt_vett.get("clifor_conto")).setMyText(valoresel.get("pconti_conto"));
					// The refresh runs on conto only, after mastro has been set, so the pair is
					// complete when the description is looked up.
					settaText(((Component)txt_vett.get("clifor_conto")));
				}
			}});
		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		//RECORD BUTTONS
		//--------------------------
		// PULSANTI [CATEGORIA 1]
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_iniz"),txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),0,lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_fine"),txt_vett.get("categ_1_fine"),txt_vett.get("categ_1_iniz"),1,lbl_categ_1_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------		
		// PULSANTI [CATEGORIA 2]
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_iniz"),txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),0,lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_fine"),txt_vett.get("categ_2_fine"),txt_vett.get("categ_2_iniz"),1,lbl_categ_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [GRUPPO 1]
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),0,lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_iniz"),1,lbl_gruppo_1_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [GRUPPO 2]
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),0,lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_iniz"),1,lbl_gruppo_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [ZONA 1]
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_iniz"),txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),0,lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_fine"),txt_vett.get("zona_1_fine"),txt_vett.get("zona_1_iniz"),1,lbl_zona_1_fine_des);		
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [ZONA 2]
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_iniz"),txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),0,lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_fine"),txt_vett.get("zona_2_fine"),txt_vett.get("zona_2_iniz"),1,lbl_zona_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [PAGAMENTO]
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagam_iniz"),txt_vett.get("pagam_iniz"),txt_vett.get("pagam_fine"),0,lbl_pagam_iniz_des);
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagam_fine"),txt_vett.get("pagam_fine"),txt_vett.get("pagam_iniz"),1,lbl_pagam_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [VETTORE 1]
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),0,lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_iniz"),1,lbl_vettore_1_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [VETTORE 2]
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),0,lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_iniz"),1,lbl_vettore_2_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [AGENTE]
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agente_iniz"),txt_vett.get("agente_iniz"),txt_vett.get("agente_fine"),0,lbl_agente_iniz_des);
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agente_fine"),txt_vett.get("agente_fine"),txt_vett.get("agente_iniz"),1,lbl_agente_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		// PULSANTI [LISTINI]
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("listin_iniz"),txt_vett.get("listin_iniz"),null,null,lbl_listin_iniz_des);
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("listin_fine"),txt_vett.get("listin_fine"),null,null,lbl_listin_fine_des);
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		//Documenti INIZIALE(Tabella DOC)
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("docpaginiz")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS		= new Integer[] {90,300,170};
				lp.NAME_COLS	= new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS 		= new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				// The document type is converted in the query into a readable column, so the list
				// can show it under "Tipo Pagamento".
				lp.QUERY_COLS 	= "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				
				// Only document types from 50 upward are offered for this range. The filter is set
				// here rather than built from the selection filters.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);
				if (valoresel.size()!=0) {
					((MyTextField)txt_vett.get("docpaginiz")).setMyText(valoresel.get("tabdoc_code"));
					// The chosen code is refreshed through settaText as for the other lookups.
					settaText(((Component)txt_vett.get("docpaginiz")));
				}
			}});	
		//----------------------------------------------------------------------------------------------------------------------------------------------------
		//Documenti FINALE(Tabella DOC)
		btn_vett.get("docpagfine").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField)txt_vett.get("docpagfine")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS		= new Integer[] {90,300,170};
				lp.NAME_COLS	= new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS 		= new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				lp.QUERY_COLS 	= "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");

				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);
				if (valoresel.size()!=0) {
					((MyTextField)txt_vett.get("docpagfine")).setMyText(valoresel.get("tabdoc_code"));
					settaText(((Component)txt_vett.get("docpagfine")));
				}
			}});	
		
		
		//##############################################################################################################################################################		
		//-------------------------------------
		//GESTIONE EVENTI PULSANTI
		//-------------------------------------
		//Finestra Ricerca
		Globs.gest_event(txt_vett.get("clifor_code_iniz"),btn_vett.get("clifor_code_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_code_fine"),btn_vett.get("clifor_code_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"),btn_vett.get("clifor_ragsoc_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"),btn_vett.get("clifor_ragsoc_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragcom_iniz"),btn_vett.get("ragcom_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragcom_fine"),btn_vett.get("ragcom_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragprv_iniz"),btn_vett.get("ragprv_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragprv_fine"),btn_vett.get("ragprv_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragreg_iniz"),btn_vett.get("ragreg_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragreg_fine"),btn_vett.get("ragreg_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragnaz_iniz"),btn_vett.get("ragnaz_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ragnaz_fine"),btn_vett.get("ragnaz_fine"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		Globs.gest_event(txt_vett.get("clifor_mastro"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_conto"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		Globs.gest_event(txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"),btn_vett.get("categ_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"),btn_vett.get("categ_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"),btn_vett.get("gruppo_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"),btn_vett.get("gruppo_2_fine"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		Globs.gest_event(txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"),btn_vett.get("zona_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"),btn_vett.get("zona_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agente_iniz"),btn_vett.get("agente_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agente_fine"),btn_vett.get("agente_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagam_iniz"),btn_vett.get("pagam_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagam_fine"),btn_vett.get("pagam_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"),btn_vett.get("docpaginiz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"),btn_vett.get("docpagfine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"),btn_vett.get("vettore_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"),btn_vett.get("vettore_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"),btn_vett.get("vettore_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"),btn_vett.get("vettore_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_iniz"),btn_vett.get("listin_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_fine"),btn_vett.get("listin_fine"),baseform.getToolBar().btntb_progext);
		//*******************************************************************
		//##############################################################################################################################################################
	}
		
	/**
	 * Every field given this listener is refreshed through settaText when it loses focus, so codes
	 * typed by hand update their descriptions.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}
		
		@Override
		public void focusLost(FocusEvent arg0) {
			// The component that lost focus is passed on, so only that field's dependent values
			// are refreshed.
			settaText(arg0.getComponent());
		}
	}

}
