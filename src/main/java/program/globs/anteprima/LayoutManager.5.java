package program.globs.anteprima;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class LayoutManager extends JFrame {
	private JFrame context = this;
	
	////////////// CELLA DI MEMORIA ALL'INTERNO DELLA QUALE CI MUOVIAMO
	private String coordi_code = "";
	private String coordi_progr = "";
	private String[] sheetnames = null;
	private int sheetsel = 0;
	private MyTabbedPane tabbedpane = null;
	
	////////// AREA ANTEPRIMA
	private MyButton btntb_undo = null;
	private MyButton btntb_redo = null;
	private MyTableInput table_excel = null;
	private MyTableExcelModel table_excel_model = null;
	// 13 = spostamento oggetto, gli altri valori = ridimensionamento dai vari lati
	private int type_oper = 13;
	protected HashMap<String,MyTextField> txt_vett = new HashMap<>();
	protected HashMap<String,MyTextArea> txa_vett = new HashMap<>();
	protected HashMap<String,MyComboBox> cmb_vett = new HashMap<>();
	protected HashMap<String,MyCheckBox> chk_vett = new HashMap<>();

	//////////// GESTIONE CAMPI
	private String getComponentKey(Component comp) {
		String ret = null;
		if (comp == null) return ret;
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();	
		}
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();	
		}
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();	
		}
		return ret;
	}
	private void setCompValue(Component comp, Object val) {
		if (val == null) return;
		if (comp instanceof MyTextField) {
			((MyTextField)comp).setMyText(val.toString());
		}
		else if (comp instanceof MyTextArea) {
			// Only text fields get the new value. For the other component kinds, val is only
			// overwritten locally, so the component does not change.
			val = ((MyTextArea)comp).getText();
		}
		else if (comp instanceof MyComboBox) {
			val = ((MyComboBox)comp).getSelectedIndex();
		}
		else if (comp instanceof MyCheckBox) {
			val = ((MyCheckBox)comp).isSelected();
		}
	}
	private Object getCompValue(Component comp) {
		Object val = null;
		if (comp == null) return val;
		if (comp instanceof MyTextField) {
			val = ((MyTextField)comp).getText();
		}
		else if (comp instanceof MyTextArea) {
			val = ((MyTextArea)comp).getText();
		}
		else if (comp instanceof MyComboBox) {
			val = ((MyComboBox)comp).getSelectedIndex();
		}
		else if (comp instanceof MyCheckBox) {
			val = ((MyCheckBox)comp).isSelected();
		}
		return val;
	}
		/////// GESTIONE OUT_FOCUS CAMPI
		class MyFocusListener implements FocusListener
		{
			
			/**
			 * Remembers the component and its value at focus gain. focusLost does not read them.
			 */
			Object old_val = null;
			Component old_comp = null;
			
			@Override
			public void focusGained(FocusEvent e) {
				old_comp = (Component)e.getSource();
				if (old_comp == null) return;
				old_val = getCompValue(old_comp);
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				Component comp = (Component)e.getSource();
				if (comp == null) return;
				String key = getComponentKey(comp);
				if (key == null) return;
				// Every registered field refreshes the graphics on focus loss, whether or not its
				// value changed.
				settagrafica(key);
			}
			
		} //chiusura interna

		/////// GESTIONE AZIONI CAMPI
		class MyActionListener implements ActionListener
		{
			
			
			boolean enabled = true;
			
			public MyActionListener(boolean state) {
				enabled = state;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// When disabled, events are ignored, so programmatic value changes do not trigger
				// a graphics refresh.
				if(enabled) {
					Component comp = (Component)e.getSource();
					if (comp == null) return;
					String key = getComponentKey(comp);
					if (key == null) return;
					settagrafica(key);
				}
			}
			
			public void setEnabled(boolean state) {
				enabled = state;
			}
			
		} //chiusura interna		

	////////// AREA OPERATIVA
	private JMenuItem popup_insobj_text = null;
	private JMenuItem popup_insobj_line = null;
	private JMenuItem popup_insobj_circle = null;
	private JMenuItem popup_insobj_rett = null;
	private JMenuItem popup_insobj_img = null;
	private ArrayList<ArrayList<MyHashMap>> vett_print = null;
	private ArrayList<MyHashMap> vett_selobj = null;
	private Integer last_numprog = null;
	private MyButton btn_del_obj = null;
	private JFileChooser fc = new JFileChooser();

	private class PopupListener implements ActionListener // listener per il tasto destro
	{

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!(event.getSource() instanceof JMenuItem)) return;
			JMenuItem menuItem = ((JMenuItem)event.getSource());
			if (vett_print == null) return;
			if (last_numprog == null) return;
			// The counter grows by 10 before the checks below, so it grows even when the insert is
			// then refused or the file chooser is cancelled.
			last_numprog += 10;
			MyHashMap obj = null;
			
			// On the second tab (index 1), a text object is tied to the selected table cell, and
			// that cell has to be empty. Lines, rectangles, circles and images are refused there.
			if (tabbedpane.getSelectedIndex() == 1) {
				if (!(table_excel.getSelectedRow() != -1 && table_excel.getSelectedColumn() != -1)) {
					Globs.mexbox(context, "Attenzione", "Selezionare una cella!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if ((table_excel.getSelectedRow() != -1 && table_excel.getSelectedColumn() != -1) && 
						table_excel_model.getMyHashMapAt(table_excel.getSelectedRow(), table_excel.getSelectedColumn()) != null) {
					Globs.mexbox(context, "Attenzione", "Selezionare una cella vuota!", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			if (menuItem == popup_insobj_text) {
				// Object type 3 is text.
				obj = create_object(last_numprog, 3, 10, 10);
				obj.put("coordi_param", "Text");
				obj.put("coordi_colbackgr", "000000");
				if(sheetnames != null && sheetnames.length > 0) {
					obj.put("coordi_sheetname", sheetnames[sheetsel]);
					// Text placed in the preview has no cell, so the row and column get the
					// default value. Text placed in the table takes the selected row and column.
					if (tabbedpane.getSelectedIndex() == 0) {
						obj.put("coordi_excelrow", Globs.DEF_INT);
						obj.put("coordi_excelcol", Globs.DEF_INT);
					}
					else if (tabbedpane.getSelectedIndex() == 1) {
						obj.put("coordi_excelrow", table_excel.getSelectedRow());
						obj.put("coordi_excelcol", table_excel.getSelectedColumn());
					}
				}
			}
			else if (menuItem == popup_insobj_line) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				obj = create_object(last_numprog, 4, 10, 10);
				obj.put("coordi_lineendx", 60);
				obj.put("coordi_lineendy", 10);
			}
			else if (menuItem == popup_insobj_rett) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				obj = create_object(last_numprog, 5, 10, 10);
				obj.put("coordi_rettalt", 10);
				obj.put("coordi_rettlar", 20);
			}
			else if (menuItem == popup_insobj_circle) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				obj = create_object(last_numprog, 6, 10, 10);
				obj.put("coordi_rettalt", 10);
				obj.put("coordi_rettlar", 20);
			}
			else if (menuItem == popup_insobj_img) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// If the dialog is cancelled, getSelectedFile can still hold an earlier choice. If
				// the file cannot be read, the image bytes are stored as null.
				if (fc == null) return;
				fc.showOpenDialog(context);
				if (fc.getSelectedFile() != null) {
					obj = create_object(last_numprog, 8, 10, 10);
					obj.put("coordi_imagealt", 150);
					obj.put("coordi_imagelar", 100);
					byte[] data = null;
					try {
						Path path = Paths.get(fc.getSelectedFile().getPath());
						data = Files.readAllBytes(path);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					obj.put("coordi_image", data);
				}
			}
			if (obj != null) {
				// The same map instance is added to every page, so an edit to it shows on all
				// pages.
				for (int num_page=0; num_page<vett_print.size(); num_page++)
					vett_print.get(num_page).add(obj);
				// The new object becomes the only selection.
				vett_selobj = new ArrayList<>();
				vett_selobj.add(obj);
				aggiornaExcel();
				settacampi();
				table_excel_model.setSelectedCellVett();
			}
		}
		
	}
	// tipi oggetto: 1-3 testo, 4 linea, 5 rettangolo, 6 cerchio, 7 curva, 8 immagine
	private MyHashMap create_object(Integer coordi_numprog, Integer coordi_object, Integer posx, Integer posy) {
		MyHashMap obj = new MyHashMap();
		obj.put("coordi_code", coordi_code);
		obj.put("coordi_progr", coordi_progr);
		obj.put("coordi_numprog", coordi_numprog);
		obj.put("coordi_object", coordi_object);
		obj.put("coordi_type", 1);
		obj.put("coordi_disable", false);
		obj.put("coordi_param", Globs.DEF_STRING);
		obj.put("coordi_corporigagg", Globs.DEF_INT);
		obj.put("coordi_corporigsalto", Globs.DEF_INT);
		obj.put("coordi_sheetname", Globs.DEF_STRING);
		obj.put("coordi_charfirst", Globs.DEF_INT);
		obj.put("coordi_charlen", Globs.DEF_INT);
		obj.put("coordi_charlenpt", Globs.DEF_INT);
		obj.put("coordi_charmode", 0);
		obj.put("coordi_align", 0);
		obj.put("coordi_formato", Globs.DEF_STRING);
		obj.put("coordi_zeronum", false);
		obj.put("coordi_excelcol", Globs.DEF_INT);
		obj.put("coordi_excelrow", Globs.DEF_INT);
		obj.put("coordi_posx", posx);
		obj.put("coordi_posy", posy);
		obj.put("coordi_posyabs", false);
		obj.put("coordi_levelobj", Globs.DEF_INT);
		obj.put("coordi_printmode", 0);
		obj.put("coordi_colborder", "000000");
		obj.put("coordi_colbackgr", "FFFFFF");
		obj.put("coordi_pendim", new Double(0.5));
		obj.put("coordi_pentip", Globs.DEF_INT);
		obj.put("coordi_fontname", "Arial");
		obj.put("coordi_fontdim", 10);
		obj.put("coordi_fonttype", Globs.DEF_INT);
		obj.put("coordi_rotazione", Globs.DEF_INT);
		obj.put("coordi_rendering", Globs.DEF_INT);
		obj.put("coordi_lineendx", Globs.DEF_INT);
		obj.put("coordi_lineendy", Globs.DEF_INT);
		obj.put("coordi_rettlar", Globs.DEF_INT);
		obj.put("coordi_rettalt", Globs.DEF_INT);
		obj.put("coordi_rettsmu", Globs.DEF_INT);
		obj.put("coordi_circlerag", Globs.DEF_INT);
		obj.put("coordi_curvendx", Globs.DEF_INT);
		obj.put("coordi_curvendy", Globs.DEF_INT);
		obj.put("coordi_curvcentx", Globs.DEF_INT);
		obj.put("coordi_curvcenty", Globs.DEF_INT);
		obj.put("coordi_image", new byte[0]);
		obj.put("coordi_imagelar", Globs.DEF_INT);
		obj.put("coordi_imagealt", Globs.DEF_INT);
		obj.put("coordi_barcode", false);
		obj.put("coordi_bartype", Globs.DEF_INT);
		obj.put("coordi_barlar", Globs.DEF_INT);
		obj.put("coordi_baralt", Globs.DEF_INT);
		obj.put("coordi_barbarlar", Globs.DEF_DOUBLE);
		obj.put("coordi_barbaralt", Globs.DEF_INT);
		obj.put("coordi_barbarsep", Globs.DEF_DOUBLE);
		obj.put("coordi_barposcode", Globs.DEF_INT);
		obj.put("coordi_barextend", false);
		obj.put("coordi_barsstext", false);
		if (coordi_object.equals(1) ||
				coordi_object.equals(2) || 
				coordi_object.equals(3))
			obj.put("pers_comando", "drawString");
		else if (coordi_object.equals(4))
			obj.put("pers_comando", "drawLine");
		else if (coordi_object.equals(5))
			obj.put("pers_comando", "drawRect");
		else if (coordi_object.equals(6))
			obj.put("pers_comando", "drawCircle");
		else if (coordi_object.equals(7))
			obj.put("pers_comando", "drawCurve");
		else if (coordi_object.equals(8))
			obj.put("pers_comando", "drawImage");
		return obj;
	}

	private ArrayList<ArrayList<ArrayList<MyHashMap>>> vett_undoredo = null; 
	int index_undoredo = 0; //spiffera l'indice della posizione di undoredo
	// action: 0 nuovo stato, 1 undo, 2 redo
	private void set_undoredo(int action) {
		if (vett_undoredo == null) vett_undoredo = new ArrayList<>();
		if (action == 0) {
			// Copies each object map one level deep, so later edits to vett_print do not change
			// the stored snapshot. The values inside the maps, such as the image byte arrays, are
			// still shared.
			ArrayList<ArrayList<MyHashMap>> copy = new ArrayList<>();//LA STUTTURA MIA E' AL CONTRARIO, QUINDI DEVO CREARE UNA COPIA UGUALE DEL VETTORE DI PARTENZA
			for (int num_page=0; num_page<vett_print.size(); num_page++) {
				ArrayList<MyHashMap> vett_page = new ArrayList<>();
				for (int num_print=0; num_print<vett_print.get(num_page).size(); num_print++) {
					MyHashMap map_obj = new MyHashMap(); 
					map_obj.putAll(vett_print.get(num_page).get(num_print));
					vett_page.add(map_obj);
				}
				copy.add(vett_page);
			}
			// Appends when the list is empty or when the index is on the last snapshot. Otherwise
			// the new state goes in right after the current index. Later snapshots are kept and
			// move one slot to the right, so a redo after this still reaches them.
			if ( (index_undoredo == 0 && vett_undoredo.size() == 0) || index_undoredo == vett_undoredo.size() -1 ) {
				vett_undoredo.add(copy); 
				index_undoredo = vett_undoredo.size() - 1;
			}
			else {
				index_undoredo++;
				vett_undoredo.add(index_undoredo, copy); 
			}
		}
		else if (action == 1) {
			if (vett_undoredo.size() > 0) { //DEVO CREARE UNA NUOVA COPIA: SE NO RIFERIMENTI AD UNA STESSA ZONA MEMORIA E LAVORANDO CON VAR GLOB SI MESCOLANO
				// At index 0 the undo does not step back. It only reloads the first snapshot.
				if (index_undoredo > 0) index_undoredo--;
				// Rebuilds vett_print from fresh map copies, so edits made after the undo do not
				// change the stored snapshot.
				vett_print = new ArrayList<>();
				for (int num_page=0; num_page<vett_undoredo.get(index_undoredo).size(); num_page++) {
					ArrayList<MyHashMap> vett_page = new ArrayList<>();
					for (int num_print=0; num_print<vett_undoredo.get(index_undoredo).get(num_page).size(); num_print++) {
						MyHashMap map_obj = new MyHashMap();  
						map_obj.putAll(vett_undoredo.get(index_undoredo).get(num_page).get(num_print));
						vett_page.add(map_obj);
					}
					vett_print.add(vett_page);
				}
			}
		}
		else if (action == 2) {
			if (vett_undoredo.size() > 0) {
				if (index_undoredo < vett_undoredo.size() - 1) index_undoredo++;
				// Unlike undo, redo puts the stored page lists themselves into vett_print. Later
				// edits to those lists or their maps therefore change the snapshot.
				vett_print = new ArrayList<>();
				for (int num_page=0; num_page<vett_undoredo.get(index_undoredo).size(); num_page++) {
						vett_print.add(vett_undoredo.get(index_undoredo).get(num_page));
				}
			}
		}
		
		//////// SISTEMO LA SEL OBJ
		if (action == 1 || action == 2) {
			// The selected maps are separate objects, not the ones in vett_print. Each one is
			// refreshed in place with the values of the object that has the same coordi_numprog,
			// taking the first match across all pages. A selected object with no match keeps its
			// old values.
			if (vett_selobj != null && vett_selobj.size() > 0) {
				for (int numsel = 0; numsel<vett_selobj.size(); numsel++) {
					boolean trovato = false;
					objloop:
					for (int num_page=0; num_page<vett_print.size(); num_page++) {
						for (int num_obj=0; num_obj<vett_print.get(num_page).size(); num_obj++) {
							MyHashMap obj = vett_print.get(num_page).get(num_obj);
							if (obj != null && 
									obj.getInt("coordi_numprog").equals(vett_selobj.get(numsel).getInt("coordi_numprog"))) {
								vett_selobj.get(numsel).putAll(obj); //imposto da undoredo
								trovato = true;
								break objloop;
							}
						}
						if (trovato) break;
					}
				}
			}
			settacampi();
		}
		
		// Undo is disabled at the first snapshot and redo at the last. With a single snapshot both
		// end up disabled.
		btntb_undo.setEnabled(true);
		btntb_redo.setEnabled(true);
		if (index_undoredo == 0) 
			btntb_undo.setEnabled(false);
		if (index_undoredo == vett_undoredo.size() - 1) 
			btntb_redo.setEnabled(false);
		
	}

	/////////////////////// LISTENER DRAG AREA
	class MyKeyPageListener implements KeyListener
	{
	
		@Override
		public void keyTyped(KeyEvent e) {
			
		}
		@Override
		public void keyPressed(KeyEvent e) {
			
		}
		@Override
		public void keyReleased(KeyEvent e) {
			// Arrow keys move the selection by 1, by 5 with Ctrl, or by 20 with Shift. Ctrl takes
			// precedence when both are held.
			int move = 1;
			if (e.isControlDown()) move = 5;
			else if (e.isShiftDown()) move = 20;
			if (vett_selobj != null) {
				// Delete is handled by the delete button's own action, and it takes effect even
				// when nothing is selected as long as the list exists.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					btn_del_obj.doClick();
					return;
				}
				boolean modif = false;
				for (int num_selobj=0; num_selobj<vett_selobj.size(); num_selobj++) {
					MyHashMap row = vett_selobj.get(num_selobj);
					if (!row.getBoolean("pers_movelock")) { //NON SPOSTO OGGETTO LOCKED
						if (e.getKeyCode() == KeyEvent.VK_UP) {
							row.put("coordi_posy", row.getInt("coordi_posy") - move);
							// A line (type 4) also moves its end point, so its length and
							// direction stay the same.
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendy", row.getInt("coordi_lineendy") - move);
							modif = true;
						}
						else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
							row.put("coordi_posy", row.getInt("coordi_posy") + move);
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendy", row.getInt("coordi_lineendy") + move);
							modif = true;
						}
						else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
							row.put("coordi_posx", row.getInt("coordi_posx") - move);
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendx", row.getInt("coordi_lineendx") - move);
							modif = true;
						}
						else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
							row.put("coordi_posx", row.getInt("coordi_posx") + move);
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendx", row.getInt("coordi_lineendx") + move);
							modif = true;
						}
					}
					vett_selobj.set(num_selobj, row);
				}
				// A snapshot is recorded only when at least one object actually moved. Other keys
				// and locked objects leave the undo history unchanged.
				if (modif) {
					set_undoredo(0);
					settacampi();
				}
			}
		}
		
	}
	class MyMousePageListener extends MouseAdapter {
	
		/**
		 * Moves the rectangle that is passed in and returns that same instance. type_oper 13 moves
		 * the whole area, and the other codes move one edge or corner by the drag offset. For
		 * example, with code 8 and a drag from y=50 to y=40, diff_y is -10: the top edge moves up
		 * 10 and the height grows by 10. Unknown codes return the area unchanged.
		 */
		public Rectangle calcola_newarea(Rectangle area, Point point_iniz, Point point_fine) {
			Rectangle new_area = area;
			int diff_x = 0;
			int diff_y = 0;
			diff_x = point_fine.x - point_iniz.x;
			diff_y = point_fine.y - point_iniz.y;
			if (type_oper == 13) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y + diff_y,
						new_area.width,
						new_area.height);
			}
			else if (type_oper == 8) {
				new_area.setRect(
						new_area.x,
						new_area.y + diff_y,
						new_area.width,
						new_area.height - diff_y);
			}
			else if (type_oper == 9) {
				new_area.setRect(
						new_area.x,
						new_area.y,
						new_area.width,
						new_area.height + diff_y);
			}
			else if (type_oper == 10) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y,
						new_area.width - diff_x,
						new_area.height);
			}
			else if (type_oper == 11) {
				new_area.setRect(
						new_area.x,
						new_area.y,
						new_area.width + diff_x,
						new_area.height);
			}
			else if (type_oper == 6) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y + diff_y,
						new_area.width - diff_x,
						new_area.height - diff_y);
			}
			else if (type_oper == 7) {
				new_area.setRect(
						new_area.x,
						new_area.y + diff_y,
						new_area.width + diff_x,
						new_area.height - diff_y);
			}
			else if (type_oper == 4) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y,
						new_area.width - diff_x,
						new_area.height + diff_y);
			}
			else if (type_oper == 5) {
				new_area.setRect(
						new_area.x,
						new_area.y,
						new_area.width + diff_x,
						new_area.height + diff_y);
			}
			return new_area;
		}
	
		
	}


	
}
