package program.globs.anteprima;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import program.db.aziendali.Coordi;
import program.db.generali.Progra;
import program.db.generali.Tabvar;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.JFontChooser;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

@SuppressWarnings({"serial", "unchecked"})
public class LayoutManager extends JFrame {
	private JFrame context = this;
	private Connection conn = null;
	public Gest_Lancio gl = null;
	private ResultSet coordi_gg = null; //result-set dati programma in corso
	private ArrayList<ArrayList<MyHashMap>> vett_print = null; //vettore principale
	private ArrayList<MyHashMap> vett_selobj = null; //vettore oggetti selezionati
	private String coordi_code = "";
	private String coordi_progr = "";
	private int sheetsel = 0; //foglio excel/pagina pdf attiva
	// This is an index into the zoom table, not a scale. Index 2 gives 1.5.
	private int scaleIndex = 2; //zoom corrente

	private MyTabbedPane tabbedpane = null; //tab manager

	private MyPanel panel_pages = null; //pannello pagine pdf
	private MyComboBox cmb_selsheet = null; //combo selezione pagina-foglio
	
	private MyPanel panel_gestione = null; //pannello di gestione opzioni
	private MyButton btntb_exit = null; //tasto uscita
	private MyButton btntb_print = null; //tasto stampa
	private MyButton btntb_zoom_out = null; //tasto zoom out
	private MyButton btntb_zoom_in = null; //tasto zoom in
	private MyButton btntb_undo = null; //tasto annullamento
	private MyButton btntb_redo = null; //tasto ripristino cambiamenti
	private MyButton btntb_salva = null; //tasto salvataggio dati
	private MyComboBox combo_zoom = null; //combo zoom tab grafica
	
	private MyTableInput table_excel = null; //tabellone excel
	private MyTableExcelModel table_excel_model = null; //modello excel
	
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	private Integer last_numprog = null; //ultimo numprog inserito

	private MyButton btn_copy_obj = null; //tasto copia oggetti
	private MyButton btn_paste_obj = null; //tasto incolla oggetti
	private MyButton btn_del_obj = null; //tasto rimozione oggetto
	private MyComboBox cmb_moveobj = null; //combo spostamento oggetti
	private MyTextField txt_moveobj = null; //inserimento unita' di movimento
	private MyButton btn_moveobj = null; //tasto spostamento oggetti
	private MyButton btn_image_add = null; //tasto aggiungi immagine
	private JFileChooser fc = new JFileChooser();
	private MyFocusListener focusListener = new MyFocusListener();
	private MyActionListener actionListener = new MyActionListener(true);
	
	public class ArrayListTransferable implements Transferable {
		 
	    private DataFlavor serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
	 
	    ArrayList<MyHashMap> data = null;
	 
	    public ArrayListTransferable(ArrayList<MyHashMap> alist) {
	        // The selection is copied when it is put on the clipboard, so later moves or deletes
	        // do not change what a paste will insert.
	        this.data = Globs.copy_arraylist(alist);
	    }
	 
	    @Override
	    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	 
	        if(!this.isDataFlavorSupported(flavor)) {
	            throw new UnsupportedFlavorException(flavor);
	        }
	 
	        return this.data;
	    }
	 
	    @Override
	    public boolean isDataFlavorSupported(DataFlavor flavor) {
	    	if(serialArrayListFlavor.equals(flavor)) {
	            return true;
	        }
	        return false;
	    }
	 
	    @Override
	    public DataFlavor[] getTransferDataFlavors() {
	        return new DataFlavor[] {serialArrayListFlavor};
	    }
	}

    public void settaeventi() {
		context.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				
			}
			@Override
			public void windowClosing(WindowEvent e) {
				btntb_exit.doClick();
			}
			@Override
			public void windowClosed(WindowEvent e) {
			}
		}
		);
    	
    	cmb_selsheet.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				sheetsel = cmb_selsheet.getSelectedIndex();
				aggiornaExcel();
			}
		}
		);

    	tabbedpane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int idxtab = tabbedpane.getSelectedIndex();
				// Before the tab changes, the field that has focus is written back to the selected
				// objects, so the last edit is not lost. On tab 1 the excel view is then rebuilt
				// and the selection is shown again.
				if(idxtab == 0) {
					settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
				} else if(idxtab == 1) {
					if(vett_selobj == null || vett_selobj.isEmpty()) {
					} else {
						settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
					}
					aggiornaExcel();
					table_excel_model.setSelectedCellVett();
				}
			}
		}
		);

		ListSelectionListener cellSelListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
                // This listener is on both the row and the column selection models, so it runs for
                // either kind of cell change. Intermediate events during a drag are ignored.
                if (event.getValueIsAdjusting()) {
                    return;
                }
                int row = table_excel.getSelectedRow();
                int col = table_excel.getSelectedColumn();
        		// Any pending edit is written to the old selection before the selection is
        		// replaced by the new cell.
        		settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
        		if(vett_selobj == null) {
					vett_selobj = new ArrayList<MyHashMap>();
				}
        		vett_selobj.clear();
        		MyHashMap coordi = table_excel_model.getCoordiAt(row, col);
        		// A cell with no object leaves the selection empty, and settacampi then shows no
        		// object.
        		if(coordi != null && !coordi.isEmpty()) {
        			vett_selobj.add(coordi);
        		}
        		settacampi();
            }
		};
		table_excel.getSelectionModel().addListSelectionListener(cellSelListener);
		table_excel.getColumnModel().getSelectionModel().addListSelectionListener(cellSelListener);

		table_excel.getParent().setBackground(Color.white);
		table_excel.setBackground(Color.white);
    	MyTableCellRenderer cr = new MyTableCellRenderer();
		table_excel.setDefaultRenderer(Object.class, cr);
		table_excel.setDefaultRenderer(String.class, cr);
		table_excel.setDefaultRenderer(Integer.class, cr);
		table_excel.setDefaultRenderer(Double.class, cr);
		table_excel.setDefaultRenderer(Boolean.class, cr);
		btntb_exit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				Object opt[] = new Object[]{"    Annulla    ","    Esci comunque    ","    Salva ed esci    "};
				int retmsg = Globs.optbox(context,"Attenzione","Uscendo i dati non salvati andranno persi.\n\nUscire comunque?\n\n",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[0]);
				// Option 0 cancels, option 1 exits without saving, and option 2 saves first. If
				// the save fails, the window stays open.
				if(retmsg == 0) {
					return;
				} else if(retmsg == 2) {
					if(!salva_dati()) {
						return;
					}
				}
				context.dispose();
				context = null;
			}
		});

		btntb_print.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				printDirect(true);
			}
		});

		btntb_zoom_in.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				double scale = 1.0d;
				// Index 0 holds the largest scale, 3.0, so zooming in lowers the index and stops
				// at 0. The scale applied is the one for the new index: from index 2 it moves to 1
				// and applies 2.0.
				switch(scaleIndex) {
				case 0:
					scale = 3.0;
					break;
				case 1:
					scaleIndex--;
					scale = 3.0;
					break;
				case 2:
					scaleIndex--;
					scale = 2.0;
					break;
				case 3:
					scaleIndex--;
					scale = 1.5;
					break;
				case 4:
					scaleIndex--;
					scale = 1.0;
					break;
				case 5:
					scaleIndex--;
					scale = 0.75d;
					break;
				case 6:
					scaleIndex--;
					scale = 0.5d;
					break;
				default:
					scale = 1.0d;
					break;
				}
				// Setting the combo index also fires combo_zoom's listener, which applies the
				// scale for that index again.
				combo_zoom.setSelectedIndex(scaleIndex);
				for(Object obj : panel_pages.getComponents()) {
					if(obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage)obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		btntb_zoom_out.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				double scale = 1.0d;
				// Zooming out raises the index and stops at 6, which is 0.25. The scale chosen in
				// each case must match the combo_zoom table below.
				switch(scaleIndex) {
				case 0:
					scaleIndex++;
					scale = 2.0;
					break;
				case 1:
					scaleIndex++;
					scale = 1.5;
					break;
				case 2:
					scaleIndex++;
					scale = 1.0;
					break;
				case 3:
					scaleIndex++;
					scale = 0.75;
					break;
				case 4:
					scaleIndex++;
					scale = 0.5d;
					break;
				case 5:
					scaleIndex++;
					scale = 0.25d;
					break;
				case 6:
					scale = 0.25d;
					break;
				default:
					scale = 1.0d;
					break;
				}
				combo_zoom.setSelectedIndex(scaleIndex);
				for(Object obj : panel_pages.getComponents()) {
					if(obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage)obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		combo_zoom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				double scale = 1.0d;
				// This is the master table from index to scale: 3.0, 2.0, 1.5, 1.0, 0.75, 0.5,
				// 0.25. Any index outside 0-6 falls back to 1.0.
				scaleIndex = combo_zoom.getSelectedIndex();
				switch(combo_zoom.getSelectedIndex()) {
				case 0:
					scale = 3.0;
					break;
				case 1:
					scale = 2.0;
					break;
				case 2:
					scale = 1.5;
					break;
				case 3:
					scale = 1.0;
					break;
				case 4:
					scale = 0.75;
					break;
				case 5:
					scale = 0.5d;
					break;
				case 6:
					scale = 0.25d;
					break;
				default:
					scale = 1.0d;
					break;
				}
				for(Object obj : panel_pages.getComponents()) {
					if(obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage)obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		btntb_undo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				set_undoredo(1);
			}
		});

		btntb_redo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				set_undoredo(2);
			}
		});

		btntb_salva.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				Object opt[] = new Object[]{"    Si    ","    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Salvare il layout corrente?\n",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
				if(retmsg != 0) {
					return;
				}
				salva_dati();
			}
		});

		List<Component> vettFocus = Globs.getFocusComponents(panel_gestione);
		panel_gestione.setFocusCycleRoot(true);
		panel_gestione.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		for(int y = 0; y < vettFocus.size(); y++) {
			// Combo boxes and check boxes apply their change when an action fires. All other
			// fields apply it when they lose focus.
			if(vettFocus.get(y) instanceof MyComboBox) {
				((MyComboBox) vettFocus.get(y)).addActionListener(actionListener);
			} else if(vettFocus.get(y) instanceof MyCheckBox) {
				((MyCheckBox) vettFocus.get(y)).addActionListener(actionListener);
			} else {
				vettFocus.get(y).addFocusListener(focusListener);
			}
		}

		// Enter and Shift+Enter are added to the panel's existing Tab keys to move focus forward
		// and back.
		Set forwardKeys = panel_gestione.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		panel_gestione.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = panel_gestione.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		panel_gestione.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);  

		//toolbar gestione oggetti
		btn_copy_obj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ArrayListTransferable alt = new ArrayListTransferable(vett_selobj);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(alt,null);
			}
		});
		
		btn_paste_obj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				int num_selobj;
				int num_page;
				Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
				ArrayList<MyHashMap> vett_copiati = null;
				try {
					if(data != null) {
						// The flavor is built with the same class and name as in
						// ArrayListTransferable, so it compares equal there. If either side
						// changes, the paste finds no data.
						vett_copiati =  (ArrayList<MyHashMap>)data.getTransferData(new DataFlavor(ArrayList.class, "ArrayList"));
					}
				} catch(UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch(IOException e) {
					e.printStackTrace();
				}
				if(vett_copiati == null || vett_copiati.size() == 0) {
					return;
				}
				if(vett_selobj != null) vett_selobj.clear();
				// On the excel tab the pasted objects are moved onto the selected cell, but only
				// when both a row and a column are selected. Otherwise they keep the cell they
				// were copied from.
				if(tabbedpane.getSelectedIndex() == 1) {
					for(num_selobj = 0; num_selobj < vett_copiati.size(); num_selobj++) {
						// Each pasted object gets a new progressive 10 above the last one. This
						// unboxes last_numprog, so it must be set before a paste can run. Example:
						// with last_numprog 120, pasting two objects gives 130 and 140.
						last_numprog+=10;
						// The clipboard list is cloned again per object so that changing the
						// numprog or excel cell here does not change the copied entry. A second
						// paste then starts again from the original values.
						MyHashMap row_selobj = (MyHashMap)vett_copiati.get(num_selobj).clone();
						row_selobj.put("coordi_numprog",last_numprog);
						if(table_excel.getSelectedRow() >= 0 && table_excel.getSelectedColumn() >= 0) {
							row_selobj.put("coordi_excelrow",table_excel.getSelectedRow());
							row_selobj.put("coordi_excelcol",table_excel.getSelectedColumn());
						}
						for(num_page = 0; num_page < vett_print.size(); num_page++) {
							// Each clone is added to every page list in vett_print, so all pages
							// share the same map instance and later edits to it show on every
							// page.
							vett_print.get(num_page).add(row_selobj);
						}
						if(vett_selobj != null) vett_selobj.add(row_selobj);
					}
				} else {
					for(num_selobj = 0; num_selobj < vett_copiati.size(); num_selobj++) {
						last_numprog+=10;
						MyHashMap row_selobj = (MyHashMap)vett_copiati.get(num_selobj).clone();
						row_selobj.put("coordi_numprog",last_numprog);
						for(num_page = 0; num_page < vett_print.size(); num_page++) {
							vett_print.get(num_page).add(row_selobj);
						}
						if(vett_selobj != null) vett_selobj.add(row_selobj);
					}
				}
				settacampi();
				aggiorna_vett_print();
				aggiornaExcel();
				table_excel_model.setSelectedCellVett();
			}
		});

		btn_del_obj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				int num_selobj;
				int num_page;
				if(vett_selobj == null || vett_selobj.size() == 0) {
					Globs.mexbox(context, "Attenzione", "Nessun oggetto selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object opt[] = new Object[]{"    Si    ","    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Si vuole procedere con l'eliminazione degli oggetti selezionati?\n",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
				if(retmsg != 0) {
					return;
				}
				for(num_selobj = 0; num_selobj < vett_selobj.size(); num_selobj++) {
					for(num_page = 0; num_page < vett_print.size(); num_page++) {
						for(int num_print = 0; num_print < vett_print.get(num_page).size(); num_print++) {
							// Objects are matched by coordi_numprog, not by identity, so this
							// relies on the progressive being unique within the layout.
							if(((MyHashMap)vett_selobj.get(num_selobj)).getInt("coordi_numprog").equals(((MyHashMap)vett_print.get(num_page).get(num_print)).getInt("coordi_numprog"))) {
								// After a remove the index still moves forward, so the element
								// that shifts into this slot is not checked in this pass.
								vett_print.get(num_page).remove(num_print);
							}
						}
					}
				}
				vett_selobj.clear();
				// The change is recorded for undo only after the pages have been changed. The
				// order matters because set_undoredo(0) stores the state as it is when called.
				set_undoredo(0);
				settacampi();
				aggiorna_vett_print();
				aggiornaExcel();
				table_excel_model.setSelectedCellVett();
			}
		});

		btn_moveobj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if(vett_selobj == null || vett_selobj.size() == 0) {
					Globs.mexbox(context, "Attenzione", "Nessun oggetto selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int move = txt_moveobj.getInt();
				// A value of zero would leave everything unchanged, so the move is refused and
				// focus goes back to the field.
				if(move == 0) {
					Globs.mexbox(context, "Attenzione", "Specificare un valore di spostamento!", JOptionPane.WARNING_MESSAGE);
					txt_moveobj.requestFocusInWindow();
					return;
				}
				for(int num_selobj = 0; num_selobj < vett_selobj.size(); num_selobj++) {
					MyHashMap row = vett_selobj.get(num_selobj);
					// Objects with pers_movelock set are skipped and keep their position, while
					// the rest of the selection still moves.
					if(row.getBoolean("pers_movelock")) {
						vett_selobj.set(num_selobj,row);
						continue;
					}
					// Combo index 0/1 decreases/increases Y and index 2/3 decreases/increases X.
					// Example: posy 100 with move 5 and index 1 gives 105.
					if(cmb_moveobj.getSelectedIndex() == 0) {
						row.put("coordi_posy",row.getInt("coordi_posy") - move);
						// For object type 4 the end point also moves by the same amount, so the
						// whole shape shifts without changing its length or angle.
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendy",row.getInt("coordi_lineendy") - move);
						}
					} else if(cmb_moveobj.getSelectedIndex() == 1) {
						row.put("coordi_posy",row.getInt("coordi_posy") + move);
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendy",row.getInt("coordi_lineendy") + move);
						}
					} else if(cmb_moveobj.getSelectedIndex() == 2) {
						row.put("coordi_posx",row.getInt("coordi_posx") - move);
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendx",row.getInt("coordi_lineendx") - move);
						}
					} else if(cmb_moveobj.getSelectedIndex() == 3) {
						row.put("coordi_posx",row.getInt("coordi_posx") + move);
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendx",row.getInt("coordi_lineendx") + move);
						}
					}
					vett_selobj.set(num_selobj,row);
				}
				settacampi();
			}
		});

		//tasto progressivo
		btn_vett.get("coordi_numprog").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if(vett_print == null || vett_print.size() == 0) {
					return;
				}
				ListParams lp = new ListParams("coordi");
				lp.LARGCOLS = new Integer[] {
						100,
						80,
						80,
						350,
						60,
						60,
						80,
						100
				};
				lp.NAME_COLS = new String[] {
						"Oggetto",
						"Tipo",
						"Progressivo",
						"Contenuto",
						"Pos. X",
						"Pos. Y",
						"Dim. Font",
						"Disabilitato"
				};
				lp.DB_COLS = new String[] {
						"coordi_object_desc",
						"coordi_type_desc",
						"coordi_numprog",
						"coordi_param",
						"coordi_posx",
						"coordi_posy",
						"coordi_fontdim",
						"coordi_disable"
				};
				lp.QUERY_COLS = "*,"+
						ConvColumn.convQueryCol("coordi_object", "coordi_object_desc")+","+
						ConvColumn.convQueryCol("coordi_type", "coordi_type_desc");
				// The list is limited to this layout's code and program, and rows where object or
				// type is 0 are left out.
				lp.WHERE = " @AND coordi_code = '"+coordi_code+"'"+
						   " @AND "+"coordi_progr"+" = '"+coordi_progr+"'"+
						   " @AND "+"coordi_object"+" <> "+0+
						   " @AND "+"coordi_type"+" <> "+0;
				lp.GROUPBY = "";
				lp.ORDERBY = " ORDER BY coordi_progr,coordi_code";
				HashMap<String,String> valoresel = Coordi.lista(conn,gl.applic,"Lista dati fissi / ciclici",null,lp);
				if(valoresel == null || valoresel.size() <= 0) {
					return;
				}
				for(int num_page = 0; num_page < vett_print.size(); num_page++) {
					for(int num_print = 0; num_print < vett_print.get(num_page).size(); num_print++) {
						MyHashMap row_print = (MyHashMap)vett_print.get(num_page).get(num_print);
						// Both sides are compared as strings, because the list dialog returns the
						// progressive as text.
						if(row_print.getString("coordi_numprog").equals(valoresel.get("coordi_numprog"))) {
							vett_selobj = new ArrayList<MyHashMap>();
							vett_selobj.add((MyHashMap)vett_print.get(num_page).get(num_print));
							settacampi();
							table_excel_model.setSelectedCellVett();
							return;
						}
					}
				}
			}
		});

		//tasto fontname
		btn_vett.get("coordi_fontname").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				txt_vett.get("coordi_fontdim").requestFocusInWindow();
				String strfont = lbl_vett.get("coordi_fontname").getText();
				String dimfont = txt_vett.get("coordi_fontdim").getText();
				java.awt.Font font = JFontChooser.showDialog("Scegli il Font per il testo",strfont,dimfont);
				if(font != null) {
					lbl_vett.get("coordi_fontname").setText(font.getFontName());
					txt_vett.get("coordi_fontdim").setText(String.valueOf(font.getSize()));
					// Both font fields are written back to the selected objects, because the
					// dialog can change the name and the size together.
					settagrafica("coordi_fontname");
					settagrafica("coordi_fontdim");
				}
			}
		});

		//tasto variabili di programma
		btn_vett.get("coordi_param").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				txa_vett.get("coordi_param").requestFocusInWindow();
				// Object index 2 picks a program variable. Index 1 picks a database column from
				// the tables in the program's joins.
				if(cmb_vett.get("coordi_object").getSelectedIndex() == 2) {
					ListParams lp = null;
					Integer pkg = null;
					String program1 = coordi_progr;
					if(coordi_progr != null && !coordi_progr.isEmpty()) {
						// A program name without an underscore is looked up to get its package and
						// real program name. With a package, the variables of that package or
						// package 0 are listed.
						if(!program1.contains("_")) {
							ResultSet progra = Progra.findrecord(0, program1);
							if(progra != null) {
								try {
									pkg = progra.getInt("progra_package");
									program1 = progra.getString("progra_program");										
								} catch(SQLException e) {
									e.printStackTrace();
								}
							}
						}
						lp = new ListParams("tabvar");
						if(pkg != null) {
							lp.WHERE += " @AND ("+
										"tabvar_package"+" = "+0+" OR "+
										"tabvar_package"+" = "+pkg+")";
						}
						// Variables that are not tied to any program (an empty tabvar_program) are
						// always offered as well.
						lp.WHERE += " @AND ("+
									"tabvar_program"+" = '"+program1+"'"+" OR "+
									"tabvar_program"+" = '')";
					}
					HashMap<String, String> valoresel = Tabvar.lista(gl.applic,"Lista variabili di sviluppo",null,lp);
					if(valoresel.size() == 0 ||
					   valoresel.get("tabvar_varname").isEmpty()) {
						return;
					}
					txa_vett.get("coordi_param").setText(valoresel.get("tabvar_varname"));
				} else if(cmb_vett.get("coordi_object").getSelectedIndex() == 1) {
					String save_tablejoin = "";
					String save_tablegen = "";
					try {
						save_tablejoin = coordi_gg.getString("coordi_tablejoin");
						save_tablegen = coordi_gg.getString("coordi_tablegen");
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if(!save_tablejoin.isEmpty()) {
						ArrayList<String[]> tabcols = new ArrayList<String[]>();
						tabcols.add(new String[] {save_tablegen,save_tablegen});
						// Each "LEFT JOIN table AS alias ON ..." part must contain both " AS " and
						// " ON ". Otherwise substring fails. Element 0 is the text before the
						// first join, so it is skipped.
						String[] joins = save_tablejoin.split("LEFT JOIN ");
						for(int x = 1; x < joins.length; x++) {
							if(joins[x].startsWith(" ")) {
								joins[x] = joins[x].substring(1);
							}
							String tmp_table = joins[x].substring(0,joins[x].indexOf(" AS "));
							String tmp_alias = joins[x].substring(joins[x].indexOf(" AS ") + 4,joins[x].indexOf(" ON "));
							tabcols.add(new String[] {tmp_table,tmp_alias});
						}
						String tmp_queryext = "";
						// One SELECT is built for each table and the selects are joined with
						// UNION, with no UNION after the last one. Example: the main table plus
						// two joins give three selects.
						for(int x = 0; x < tabcols.size(); x++) {
							if(x == tabcols.size() - 1) {
								tmp_queryext = tmp_queryext.concat("SELECT '"+tabcols.get(x)[1]+"'"+" AS alias, "+
																   "tabtit_namecol"+","+"tabtit_descript"+
																   " FROM "+"tabtit"+
																   " WHERE "+"tabtit_tabell"+" = '"+tabcols.get(x)[0]+"'");
							} else {
								tmp_queryext = tmp_queryext.concat("SELECT '"+tabcols.get(x)[1]+"'"+" AS alias, "+
																   "tabtit_namecol"+","+"tabtit_descript"+
										   						   " FROM "+"tabtit"+
																   " WHERE "+"tabtit_tabell"+" = '"+tabcols.get(x)[0]+"' UNION ");
							}
						}
						ListParams lp = new ListParams(null);
						lp.LISTNAME = "tabtit";
						lp.LARGCOLS = new Integer[] {
								120,
								120,
								250
						};
						lp.NAME_COLS = new String[] {
								"Alias",
								"Colonna",
								"Descrizione"
						};
						lp.DB_COLS = new String[] {
								"alias",
								"tabtit_namecol",
								"tabtit_descript"
						};
						lp.ORDERBY = " ORDER BY 1,2";
						lp.QUERYUNION = tmp_queryext;
						HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,null,"tabtit",lp);
						if(valoresel.size() == 0 || valoresel.get("tabtit_namecol").isEmpty()) {
							return;
						}						
						// A column from the main table is written without a prefix. Columns from
						// joined tables are written as alias.column.
						if(save_tablegen.equals(valoresel.get("alias"))) {
							txa_vett.get("coordi_param").setText(valoresel.get("tabtit_namecol"));
						} else {
							txa_vett.get("coordi_param").setText(valoresel.get("alias")+"."+valoresel.get("tabtit_namecol"));
						}
						return;
					} else {
						HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,null,"tabtit",null);
						if(valoresel.size() == 0 || valoresel.get("tabtit_namecol").isEmpty()) {
							return;
						}
						txa_vett.get("coordi_param").setText(valoresel.get("tabtit_namecol"));
					}
				}
			}
		});

		//tasto colborder
		btn_vett.get("coordi_colborder").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				Color col = JColorChooser.showDialog(null,"Scegli il colore del bordo dell'oggetto",lbl_vett.get("coordi_colborder").getBackground());
				if(col != null) {
					// The chosen colour is set as both the foreground and background of the label,
					// so the label shows only a colour swatch.
					lbl_vett.get("coordi_colborder").setForeground(col);
					lbl_vett.get("coordi_colborder").setBackground(col);
					settagrafica("coordi_colborder");
				}
			}
		});

		//tasto colbackgr
		btn_vett.get("coordi_colbackgr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				Color col = JColorChooser.showDialog(null,"Scegli il colore del riempimento dell'oggetto",lbl_vett.get("coordi_colbackgr").getBackground());
				if(col != null) {
					lbl_vett.get("coordi_colbackgr").setForeground(col);
					lbl_vett.get("coordi_colbackgr").setBackground(col);
					settagrafica("coordi_colbackgr");
				}
			}
		});

		//tasto inserisci immagine
		btn_image_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				byte[] data;
				if(fc == null) {
					 return;
				}
				if(vett_selobj == null || vett_selobj.isEmpty()) {
					return;
				}
				// An image can only be loaded when the first selected object is of type 8.
				if(!vett_selobj.get(0).getInt("coordi_object").equals(8)) { //immagine
					return;
				}
				// The chooser's return value is not checked. This relies on getSelectedFile to
				// decide whether a file was chosen.
				fc.showOpenDialog(context);
				if(fc.getSelectedFile() == null) {
					return;
				}
				data = null;
				try {
		            //Read all bytes
		            Path path = Paths.get(fc.getSelectedFile().getPath());
		            data = Files.readAllBytes(path);
				} catch(Exception e) {
					e.printStackTrace();
				}
				// If the file cannot be read, data stays null and null is passed on.
				btn_image_add.setBytes(data);
				settagrafica("coordi_image");
			}
		});
    }
}
