package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag1400_p extends Application {

	private String    progname = "mag1400";
	// *** variabili 
	public  Connection conn = null;
	/**
	 * One shared listener instance is attached to every data field through setDatiFocus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	// *** componenti non standard *** //
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;	
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;	
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;	
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;	
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;
	// *** form richiamato
	private MyTableModel table_model = null;
	public  Lis_Form baseform = null;	

	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			// Only switching to the fourth tab (index 3) acts: it reloads the table model; the
			// other tabs are placeholders.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {		
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) { 
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) { 
					} else if (baseform.tabbedpane.getSelectedIndex() == 3) { 
						
						// init(false) runs on every switch to this tab, so the table is rebuilt
						// from scratch each time it is shown.
						table_model.init(false);
						
					}	
				}
			}); 
		}
		
		tablerifprez.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The row is read before the enabled check, so a click with no selection gives -1
				// here; nothing below guards against that index.
				int row = (int) tablerifprez.getSelectedRow();
				int column = (int) tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				if (!tablerifprez.isEnabled()) {
					return;
				}
				MyHashMap rowsel = (MyHashMap) tablerifprez.getStdModel().getRowAt(row);
				// Only rows whose rifprez_idx is 5 or higher take a price list; the first five
				// rows ignore clicks, including double clicks.
				if (rowsel.getInt("rifprez_idx").compareTo(5)<0) {
					return;
				}
				// A double click opens the price list picker; a single click on an eligible row
				// does nothing.
				if (e.getClickCount() == 2) {
					HashMap<String,String> valoresel = Listin.lista(conn,progname,"Listini Prodotti",null,"",null);
					// An empty map means the picker was closed without a choice, so the row keeps
					// its current values.
					if (valoresel.size() != 0) {
						// A chosen list with an empty code is ignored too, so a row is never
						// marked selected without a code.
						if (!valoresel.get("listin_code").isEmpty()) {
							// Selection flag, code and display label are written together so the
							// three columns of the row always agree.
							tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
							tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"),row,"rifprez_codlis");
							tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+valoresel.get("listin_descript"),row,"rifprez_campo");
						}
					}
				}
			}
		});
		
		btn_rifprez_up.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A pending cell edit is committed first; otherwise the editor could write its
				// value into the row's old position after the move.
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null) {
						tablerifprez.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tablerifprez.getSelectedRow();
				// Row 0 cannot move up, and -1 (no selection) also fails this test, so the button
				// then only returns focus.
				if (selrow > 0) {
					// The selection follows the row, so repeated clicks keep moving the same
					// entry.
					tablerifprez.getStdModel().moveRow(selrow,selrow,selrow-1);
					tablerifprez.setRowSelectionInterval(selrow-1,selrow-1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		btn_rifprez_dw.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null) {
						tablerifprez.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tablerifprez.getSelectedRow();
				// The last row cannot move down; -1 is excluded explicitly because it would pass
				// the upper bound check.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount()-1) {
					tablerifprez.getStdModel().moveRow(selrow,selrow,selrow+1);
					tablerifprez.setRowSelectionInterval(selrow+1,selrow+1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		
		((MyCheckBox) chk_vett.get("allselect")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		  		setAllDocs(((MyCheckBox) chk_vett.get("allselect")).isSelected());
		  	}
	    });
		
		// Each range pair is wired crosswise: the start field is passed its end field with flag 0,
		// and the end field its start field with flag 1, so each lookup knows the other bound.
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_iniz"),txt_vett.get("codedep_iniz"),txt_vett.get("codedep_fine"),0,lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn,gl.applic,btn_vett.get("codedep_fine"),txt_vett.get("codedep_fine"),txt_vett.get("codedep_iniz"),1,lbl_codedep_fine_des);
		
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_iniz"),txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),0,lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_fine"),txt_vett.get("codepro_fine"),txt_vett.get("codepro_iniz"),1,lbl_codepro_fine_des);
		
		btn_vett.get("descpro_iniz").addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("descpro_iniz")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// The opposite bound narrows the list only when that field is visible and filled;
				// an empty bound leaves the list unfiltered.
				if (((MyTextField) txt_vett.get("descpro_fine")).isVisible() && !((MyTextField) txt_vett.get("descpro_fine")).getText().isEmpty()) {
					// apici raddoppiati per non spezzare la condizione SQL
					lp.WHERE = " @AND anapro_descript <= '"+((MyTextField) txt_vett.get("descpro_fine")).getText().replace("'", "''")+"'";
				}
				// LISTNAME differs per field so the start and end lookups are kept apart.
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));
				}
			}
		});
		btn_vett.get("descpro_fine").addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("descpro_fine")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// Mirror of the start lookup: the list offers only descriptions at or after the
				// start value, keeping start <= end.
				if (((MyTextField) txt_vett.get("descpro_iniz")).isVisible() && !((MyTextField) txt_vett.get("descpro_iniz")).getText().isEmpty()) {
					// apici raddoppiati per non spezzare la condizione SQL
					lp.WHERE = " @AND anapro_descript >= '"+((MyTextField) txt_vett.get("descpro_iniz")).getText().replace("'", "''")+"'";	
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"),1,lbl_catpro_1_fine_des);
		
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"),1,lbl_catpro_2_fine_des);
		
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"),1,lbl_catpro_3_fine_des);
		
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"),1,lbl_gruppo_pro_fine_des);
		
		// Supplier ranges pass Clifor.TYPE_FOR so the lookup lists suppliers only.
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"),1,lbl_fornabit_1_fine_des);
		
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"),1,lbl_fornabit_2_fine_des);
		
		// Discount, commission and VAT lookups are bound one field at a time and receive no
		// opposite bound, so they do not limit each other.
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_iniz"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_iniz"),lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_fine"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_fine"),lbl_sconto_pro_fine_des);
		
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_iniz"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_fine"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des);
		
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"),1,lbl_codiva_pro_fine_des);
		
		// Every filter field is tied to its lookup button and to the toolbar's btntb_progext
		// button, field by field, for the same fields as above.
		Globs.gest_event(txt_vett.get("codedep_iniz") , btn_vett.get("codedep_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine") , btn_vett.get("codedep_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("codepro_iniz") , btn_vett.get("codepro_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine") , btn_vett.get("codepro_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("catpro_1_iniz") , btn_vett.get("catpro_1_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine") , btn_vett.get("catpro_1_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("catpro_2_iniz") , btn_vett.get("catpro_2_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine") , btn_vett.get("catpro_2_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("catpro_3_iniz") , btn_vett.get("catpro_3_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine") , btn_vett.get("catpro_3_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz") , btn_vett.get("gruppo_pro_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine") , btn_vett.get("gruppo_pro_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("fornabit_1_iniz") , btn_vett.get("fornabit_1_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine") , btn_vett.get("fornabit_1_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("fornabit_2_iniz") , btn_vett.get("fornabit_2_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine") , btn_vett.get("fornabit_2_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("sconto_pro_iniz") , btn_vett.get("sconto_pro_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine") , btn_vett.get("sconto_pro_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("provv_pro_iniz") , btn_vett.get("provv_pro_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
	 	Globs.gest_event(txt_vett.get("provv_pro_fine") , btn_vett.get("provv_pro_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
	 	Globs.gest_event(txt_vett.get("codiva_pro_iniz") , btn_vett.get("codiva_pro_iniz") , (MyButton) baseform.getToolBar().btntb_progext);
	 	Globs.gest_event(txt_vett.get("codiva_pro_fine") , btn_vett.get("codiva_pro_fine") , (MyButton) baseform.getToolBar().btntb_progext);
		
	 	
	}
	
	/**
	 * Only focus loss matters: leaving a field passes it to settaText, which keeps the field's
	 * value in step; gaining focus does nothing.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
			
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	
}
