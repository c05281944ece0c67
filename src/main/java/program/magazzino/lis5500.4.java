package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class lis5500 extends Application {

	private String				progname		= "lis5500";

	public Connection			conn			= null;
	
	private MyFocusListener		focusListener	= new MyFocusListener();

	private String				WHERE			= null;

	private MyLabel				lbl_listin_code_des			= null;
	private MyLabel				lbl_codepro_iniz_des		= null;
	private MyLabel				lbl_codepro_fine_des		= null;
	private MyLabel				lbl_clifor_iniz_des			= null;
	private MyLabel				lbl_clifor_fine_des			= null;
	private MyLabel				lbl_sconto_cli_iniz			= null;
	private MyLabel				lbl_sconto_cli_fine			= null;
	private MyTableInput			tablerifprez			= null;
	private MyButton			btn_rifprez_up			= null;
	private MyButton			btn_rifprez_dw			= null;
	private MyLabel				lbl_catpro_1_iniz_des		= null;
	private MyLabel				lbl_catpro_1_fine_des		= null;
	private MyLabel				lbl_catpro_2_iniz_des		= null;
	private MyLabel				lbl_catpro_2_fine_des		= null;
	private MyLabel				lbl_catpro_3_iniz_des		= null;
	private MyLabel				lbl_catpro_3_fine_des		= null;
	private MyLabel				lbl_gruppo_pro_iniz_des		= null;
	private MyLabel				lbl_gruppo_pro_fine_des		= null;
	private MyLabel				lbl_fornabit_1_iniz_des		= null;
	private MyLabel				lbl_fornabit_1_fine_des		= null;
	private MyLabel				lbl_fornabit_2_iniz_des		= null;
	private MyLabel				lbl_fornabit_2_fine_des		= null;
	private MyLabel				lbl_sconto_pro_iniz_des		= null;
	private MyLabel				lbl_sconto_pro_fine_des		= null;
	private MyLabel				lbl_provv_pro_iniz_des		= null;
	private MyLabel				lbl_provv_pro_fine_des		= null;
	private MyLabel				lbl_codiva_pro_iniz_des		= null;
	private MyLabel				lbl_codiva_pro_fine_des		= null;
	private MyLabel				lbl_marca_pro_iniz_des		= null;
	private MyLabel				lbl_modello_pro_iniz_des	= null;

	public Lis_Form				baseform = null;

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null)
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Only affects tabs beyond the first two; the result of getSelectedIndex() is
					// discarded, so selecting any tab changes no state here.
					if (baseform.tabbedpane.getSelectedIndex() != 0 &&
							baseform.tabbedpane.getSelectedIndex() != 1)
						baseform.tabbedpane.getSelectedIndex();
				}
			});

		tablerifprez.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// The row comes from the current selection while the column comes from the click
				// position; the column index is computed but not used below.
				int row = tablerifprez.getSelectedRow();
				int column = tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				// A disabled table ignores clicks entirely, so the reference list cannot be edited
				// while the form locks it.
				if (!tablerifprez.isEnabled()) 
					return;

				// A click with no selected row gives row -1; getRowAt then yields null for it, and
				// the handler stops here before writing to the model.
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				if (rowsel == null)
					return;
					
				// doppio clic: scelta del listino di riferimento per la riga
				if (e.getClickCount() == 2) {
					HashMap<String, String> valoresel = Listin.lista(conn,
							progname, "Listini Prodotti", null, "", null);
					// An empty map means the lookup was closed without a choice; an empty
					// listin_code is treated the same way, so the row keeps its previous
					// reference.
					if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty())
						return;						

					// The three cells are written together: the row is marked as selected, stores
					// the price list code, and shows a readable label such as "Listino 3 - Retail"
					// built from code and description.
					tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
					tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
					tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
				}
			}
		});

		// Toggling either check box re-evaluates which fields are enabled, so settaStato must stay
		// consistent with both flags.
		chk_vett.get("tabscon_abil").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					settaStato();
			}
		});

		chk_vett.get("percprint").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					settaStato();
			}
		});

		// The genascii button starts the export through gen_telematico.
		btn_vett.get("genascii").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					gen_telematico();
			}
		});

		// Lookup buttons for start/end pairs receive the opposite field and 0 for the start or 1
		// for the end, so each lookup can bound its list by the other end of the range.
		Listin.btnrecord_obj(conn,gl.applic, btn_vett.get("listin_code"),
		txt_vett.get("listin_code"), null,0,lbl_listin_code_des);
		Anapro.btnrecord_obj(conn,gl.applic,
			btn_vett.get("codepro_iniz"),txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"),0,lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("codepro_fine"),
			txt_vett.get("codepro_fine"),txt_vett.get("codepro_iniz"),1,lbl_codepro_fine_des);
		// The customer discount lookups pass mode 0 and the "tabscon_codecli" column in the first
		// field slot, while the product discount lookups below pass mode 1 and "tabscon_codepro"
		// in the second slot; the argument positions differ between the two modes.
		Tabscon.btnrecord_obj(conn,gl.applic,0,btn_vett.get("sconto_cli_iniz"),"tabscon_codecli",null,
			txt_vett.get("sconto_cli_iniz"),null,lbl_sconto_cli_iniz);
		Tabscon.btnrecord_obj(conn,gl.applic,0,btn_vett.get("sconto_cli_fine"),"tabscon_codecli",null,
			txt_vett.get("sconto_cli_fine"),null,lbl_sconto_cli_fine);
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("descpro_iniz")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// The start description list is limited to descriptions not after the end field,
				// but only when the end field is visible and filled; quotes are doubled so a
				// description containing an apostrophe stays inside the SQL string literal.
				if (((MyTextField)txt_vett.get("descpro_fine")).isVisible() && !((MyTextField)txt_vett.get("descpro_fine")).getText().isEmpty())
					lp.WHERE = " @AND anapro_descript <= '" +((MyTextField)txt_vett.get("descpro_fine")).getText().replace("'", "''") + "'";
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if(valoresel.size() != 0){
					((MyTextField)txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));
				}
			}
		});
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("descpro_fine")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// Mirror of the start lookup: descriptions are limited to those not before the
				// start value.
				if (((MyTextField)txt_vett.get("descpro_iniz")).isVisible() && !((MyTextField)txt_vett.get("descpro_iniz")).getText().isEmpty())
					lp.WHERE = " @AND anapro_descript >= '" +((MyTextField)txt_vett.get("descpro_iniz")).getText().replace("'", "''") + "'";
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn,gl.applic,"Lista",null,lp);
				if(valoresel.size() != 0){
					((MyTextField)txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));
				}
			}
		});
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("clifor_iniz")).requestFocusInWindow();
				// Customer/supplier lookup is only meaningful for the third and fourth price list
				// types; for index 0 or 1 the button just moves focus.
				if (((MyComboBox)cmb_vett.get("listin_type")).getSelectedIndex() < 2)
					return;
				int clifor_type = Clifor.TYPE_CLI;
				// Index 3 selects suppliers, index 2 customers.
				if (((MyComboBox)cmb_vett.get("listin_type")).getSelectedIndex() == 3)
					clifor_type = Clifor.TYPE_FOR;
				ListParams lp = new ListParams("clifor");
				// A value of 0 in the end field means no upper bound; the code is an integer, so
				// it is concatenated without quoting.
				if (((MyTextField)txt_vett.get("clifor_fine")).isVisible() && ((MyTextField)txt_vett.get("clifor_fine")).getInt() != 0)
					lp.WHERE = " @AND clifor_code <= " +((MyTextField)txt_vett.get("clifor_fine")).getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",clifor_type,lp);
				if(valoresel.size() != 0){
					((MyTextField)txt_vett.get("clifor_iniz")).setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("clifor_fine")).requestFocusInWindow();
				if (((MyComboBox)cmb_vett.get("listin_type")).getSelectedIndex() < 2)
					return;
				int clifor_type = Clifor.TYPE_CLI;
				if (((MyComboBox)cmb_vett.get("listin_type")).getSelectedIndex() == 3)
					clifor_type = Clifor.TYPE_FOR;
				ListParams lp = new ListParams("clifor");
				// A value of 0 in the start field means no lower bound on the end lookup.
				if (((MyTextField)txt_vett.get("clifor_iniz")).isVisible() && ((MyTextField)txt_vett.get("clifor_iniz")).getInt() != 0)
					lp.WHERE = " @AND clifor_code >= " +((MyTextField)txt_vett.get("clifor_iniz")).getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista",clifor_type,lp);
				if(valoresel.size() != 0){
					((MyTextField)txt_vett.get("clifor_fine")).setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

btn_rifprez_up.addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent e) {
	// Any open cell edit is committed before moving, otherwise the edited value would stay with
	// the old row position.
	if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
		tablerifprez.getCellEditor().stopCellEditing();
	int selrow = tablerifprez.getSelectedRow();
	// Row 0 cannot move up, and -1 (no selection) also fails this test.
	if (selrow > 0) {
		tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
		// The selection follows the moved row so repeated clicks keep moving the same entry.
		tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
	}
	tablerifprez.requestFocusInWindow();
}
});
btn_rifprez_dw.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
			tablerifprez.getCellEditor().stopCellEditing();
		int selrow = tablerifprez.getSelectedRow();
		// The last row cannot move down; -1 is excluded explicitly because it would pass the upper
		// bound check.
		if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
			tablerifprez.getStdModel().moveRow(selrow, selrow, selrow	+ 1);
			tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
		}
		tablerifprez.requestFocusInWindow();
	}
});
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),
			txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),
			txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"),1,lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),
			txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),
			txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"),1,lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),
			txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),
			txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"),1,lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),
			txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),
			txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"),1,lbl_gruppo_pro_fine_des);
		// Both preferred supplier ranges are restricted to supplier records through TYPE_FOR.
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic, btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"),1,lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn,gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR,
			txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR,
			txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"),1,lbl_fornabit_2_fine_des);
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_iniz"),null,"tabscon_codepro",null,
			txt_vett.get("sconto_pro_iniz"),lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn,gl.applic,1,btn_vett.get("sconto_pro_fine"),null,"tabscon_codepro",null,
			txt_vett.get("sconto_pro_fine"),lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_iniz"),null,"tabprovv_codepro",null,
			txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn,gl.applic,1,btn_vett.get("provv_pro_fine"),null,"tabprovv_codepro",null,
			txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),
			txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),
			txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"),1,lbl_codiva_pro_fine_des);
		// Brand and model take a single value, so no opposite field is passed and they have no end
		// lookup.
		Tabmarca.btnrecord_obj(conn,gl.applic,btn_vett.get("marca_pro_iniz"),
			txt_vett.get("marca_pro_iniz"),null,0,lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn,gl.applic,btn_vett.get("modello_pro_iniz"),
			txt_vett.get("modello_pro_iniz"),null,0,lbl_modello_pro_iniz_des);
		// Each code field is tied to its lookup button and to the toolbar external program button;
		// every field with a lookup button is listed here, so a newly added lookup field needs its
		// own line.
		Globs.gest_event(txt_vett.get("listin_code"),btn_vett.get("listin_code"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"),btn_vett.get("codepro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"),btn_vett.get("codepro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_cli_iniz"),btn_vett.get("sconto_cli_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_cli_fine"),btn_vett.get("sconto_cli_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"),btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"),btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"),btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"),btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"),btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"),btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"),btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"),btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"),btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"),btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"),btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"),btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"),btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"),btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"),btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"),btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"),btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"),btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"),btn_vett.get("marca_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"),btn_vett.get("modello_pro_iniz"),baseform.getToolBar().btntb_progext);
	}


}
