package program.macellazione;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.table.DefaultTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;

/**
 * A macellazione form built on Lis_Form. It wires pickers for the animal, owner and slaughter
 * filters, range bounds that narrow each other, an editable owner list, and automatic numbering of
 * slaughter attestations from the protocol counter.
 */
public class mac1600 extends Application {

	private String progname = "mac1600";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE;
	/**
	 * Both values are static, so every open instance of this form shares them. The type listener
	 * reads VAL_PDATTMACNUM after the species listener has written it.
	 */
	private static String VAL_PDATTMACCOD = "";
	private static Integer VAL_PDATTMACNUM = 0;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;
	DefaultTableModel colsModel;
	MyTable colsTable;
	MyButton btn_del;
	MyButton btn_add;
	MyButton btn_up;
	MyButton btn_dw;
	public Lis_Form baseform;

	@Override
	public void settaeventi() {

		// The form's shared focus listener is installed first, so the focus requests made by the
		// pickers below go through it.
		baseform.setDatiFocus(focusListener);

		chk_vett.get("allprops").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				boolean abil = false;
				// Ticking "allprops" selects every owner, so the explicit owner list and its
				// editing buttons are disabled. Unticking enables them again.
				if(!chk_vett.get("allprops").isSelected()) abil = true;
				colsTable.setEnabled(abil);
				btn_del.setEnabled(abil);
				btn_add.setEnabled(abil);
				btn_up.setEnabled(abil);
				btn_dw.setEnabled(abil);
			}
		});
		
		btn_up.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				int selrow = colsTable.getSelectedRow();
				// selrow > 0 rejects both "no selection" (-1) and the top row, which cannot move
				// up.
				if (selrow > 0) {
					// The row is moved in the model and the selection follows it, so repeated
					// clicks keep moving the same owner.
					colsModel.moveRow(selrow,selrow,selrow-1);
					colsTable.setRowSelectionInterval(selrow-1,selrow-1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		btn_dw.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				int selrow = colsTable.getSelectedRow();
				// The last row cannot move down, and -1 means nothing is selected.
				if (selrow != -1 && selrow < colsModel.getRowCount()-1) {
					colsModel.moveRow(selrow,selrow,selrow+1);
					colsTable.setRowSelectionInterval(selrow+1,selrow+1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		btn_add.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {

				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				// An empty map means the owner list was closed without a choice, so nothing is
				// added. The same owner can be added more than once.
				if (valoresel.size() != 0) {
					Object[] val = new Object[2];
					val[0]=valoresel.get("clifor_code");
					val[1]=valoresel.get("clifor_ragsoc");
					colsModel.addRow(val);
					// The new row is appended, so the last row is selected.
					colsTable.setRowSelectionInterval(colsTable.getRowCount()-1,colsTable.getRowCount()-1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		btn_del.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1) {
					colsModel.removeRow(selrow);
					// After removal, the row above the deleted one is selected. When the first or
					// second row was deleted, selection goes to row 0. An emptied table gets no
					// selection.
					if (colsTable.getRowCount() > 0) {
						if (selrow-1 <= 0) colsTable.setRowSelectionInterval(0,0);
						else colsTable.setRowSelectionInterval(selrow-1,selrow-1);
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Focus moves to the field before the list opens, so the chosen code lands where
				// the user is working.
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					// settaText is called after setMyText so the field reacts to the new code as
					// if it had been typed. The mattatoio, macellatore, categoria and
					// stazionamento pickers instead write the description label themselves.
					settaText(txt_vett.get("anacap_allevnasc"));
				}				
			}
		});
		
		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR,lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}				
			}
		});
		
		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_propr"));
				}				
			}
		});
		
		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_fiera"));
				}				
			}
		});
		
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi",null);
				// A returned map can still carry an empty code. That counts as no choice, so the
				// field and label keep their old values.
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}				
			}
		});
		
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista macellatori",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}				
			}
		});
		
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				// Categories are listed only for the species currently selected in the combo. The
				// combo must have a selected item, since toString is called on it.
				HashMap<String, String> valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(),null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}				
			}
		});
		
		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				HashMap<String, String> valoresel = Maclocstaz.lista(conn,gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}				
			}
		});
		
		// Each range bound filters its list by the common animal filters and by the opposite
		// bound. This way the start value offered never lies past an end value already chosen, and
		// the reverse.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				// setta_filtri builds the WHERE from the current values of the named fields. The
				// field being picked is left out so its own old value does not narrow the list.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				// A row without a species counts as no selection. Code, year and internal number
				// are filled together, because the three identify one animal.
				if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				}				
			}
		});
		
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapofine"));
					settaText(txt_vett.get("annofine"));
					settaText(txt_vett.get("numintfine"));
				}
			}
		});
		
		// Date bounds also take the animal code range into account, so only dates of animals
		// inside that range are offered.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnascfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnasciniz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				// Grouping by the date lists each date once, with the newest first, instead of one
				// row per animal.
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				// Null or empty dates are ignored, so an animal with no birth date recorded cannot
				// clear the field.
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtnascfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		
		// Same pattern as the birth-date bounds, applied to the death date.
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmorteiniz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtmortefine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmortefine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		
		// Same pattern, applied to the date of entry into the stall.
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstainiz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtingstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstafine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		
		// Same pattern, applied to the date of exit from the stall.
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstainiz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstafine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		
		// Same pattern, applied to the slaughter date.
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmaciniz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("dtmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmacfine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		
		// Lot bounds are filtered by the slaughter date range as well as the animal range and the
		// other lot bound. One row is listed per lot, ordered by slaughter date.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("lotmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmacfine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmaciniz";
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				// An empty lot code is ignored, so animals without a lot cannot blank the field.
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("lotmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmaciniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmacfine";
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		
		// Register positions depend only on the owner and the other bound, not on the animal
		// filters.
		btn_vett.get("posreginiz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("posreginiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("posregfine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "posreginiz";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Num. Registro"};
				lp.DB_COLS = new String[]{"anacap_posreg"};
				lp.ORDERBY = " ORDER BY anacap_posreg DESC";
				lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Registri di Carico/Scarico",lp);
				// Any returned row is accepted, even one with an empty position. The value is set
				// with setText, so settaText is not run here.
				if (valoresel.size() != 0) {
					txt_vett.get("posreginiz").setText(valoresel.get("anacap_posreg"));
				}
			}
		});
		
		btn_vett.get("posregfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("posregfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("posreginiz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "posregfine";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Num. Registro"};
				lp.DB_COLS = new String[]{"anacap_posreg"};
				lp.ORDERBY = " ORDER BY anacap_posreg DESC";
				lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Registri di Carico/Scarico",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("posregfine").setText(valoresel.get("anacap_posreg"));
				}
			}
		});
		
		cmb_vett.get("anacap_specie").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Only when the first attestation type is selected does a species change look up
				// the protocol code and current number for the attestation. With any other type,
				// the user fills the year and number by hand and this listener leaves them alone.
				if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {
					// Both values are reset before the lookup. A species with no row, or with an
					// empty protocol code, then leaves no code and a number of 0 from an earlier
					// species.
					VAL_PDATTMACCOD = "";
					ResultSet rs;
					VAL_PDATTMACNUM = 0;
					DatabaseActions tab2 = new DatabaseActions(context,conn,"macspecie",progname);
					tab2.where.put("macspecie_code",cmb_vett.get("anacap_specie").getSelectedItem().toString());
					rs = tab2.select();
					if (rs != null) {
						try {
							VAL_PDATTMACCOD = rs.getString("macspecie_protatt");
							rs.close();
						} catch (SQLException e1) {
							Globs.gest_errore(context,e1,true,false);
						}
					}
					
					// Without a protocol code there is no counter to read, so the number field is
					// cleared and the counter lookup is skipped.
					if (VAL_PDATTMACCOD.isEmpty()) {
						txt_vett.get("anacap_attmac").setText("");
						return;
					}
					// The counter is read for the company's management year, the same year that
					// the type listener writes into anacap_attann. If no counter row exists, the
					// number stays 0.
					MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,VAL_PDATTMACCOD,Globs.AZIENDA.getString("azienda_annogest"),null);
					if (tabprot != null) VAL_PDATTMACNUM = tabprot.getInt("tabprot_currprotint");
					txt_vett.get("anacap_attmac").setText(String.valueOf(VAL_PDATTMACNUM));
				}
			}
		});
		
		// Each year and number pair is listed once, newest first, filtered by the selected owner.
		// Both fields are filled from the same row so they stay consistent.
		btn_vett.get("anacap_attmac").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_attmac").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LARGCOLS = new Integer[]{200,200};
				lp.NAME_COLS = new String[]{"Anno Attestato","Num. Attestato"};
				lp.DB_COLS = new String[]{"anacap_attann","anacap_attmac"};
				lp.ORDERBY = " ORDER BY anacap_attann DESC,anacap_attmac DESC";
				lp.GROUPBY = " GROUP BY anacap_attann,anacap_attmac";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Attestati di Macellazione",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_attann").setText(valoresel.get("anacap_attann"));
					txt_vett.get("anacap_attmac").setText(valoresel.get("anacap_attmac"));
				}
			}
		});
		
		cmb_vett.get("anacap_attmac_type").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Any change of type first clears year and number, so values typed under the
				// manual type never carry over into the automatic one.
				txt_vett.get("anacap_attann").setText("");
				txt_vett.get("anacap_attmac").setText("");
				// Selecting the species here fires the species listener while the new type is
				// already selected. For the first type, that refreshes VAL_PDATTMACNUM before it
				// is written into the number field below. Moving this line after the index check
				// would show the number from the previous species.
				cmb_vett.get("anacap_specie").setSelectedIndex(0);
				// For the first type, year and number are shown but locked: the year comes from
				// the company and the number from the protocol counter. The picker button is also
				// disabled, so no existing attestation can be chosen.
				if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0)	{
					txt_vett.get("anacap_attann").setEnabled(false);
					txt_vett.get("anacap_attmac").setEnabled(false);
					btn_vett.get("anacap_attmac").setEnabled(false);
					txt_vett.get("anacap_attann").setText(Globs.AZIENDA.getString("azienda_annogest"));
					txt_vett.get("anacap_attmac").setText(String.valueOf(VAL_PDATTMACNUM));
				} else {
					txt_vett.get("anacap_attann").setEnabled(true);
					txt_vett.get("anacap_attmac").setEnabled(true);
					btn_vett.get("anacap_attmac").setEnabled(true);
				}
			}
		});
		
		
	    // gest_event ties each text field to its picker button and to the toolbar's
	    // external-program button. This wiring must run after the listeners above are registered
	    // on those buttons.
	    Globs.gest_event(txt_vett.get("anacap_catspec"),btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("codcapoiniz"),btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("codcapofine"),btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_allevnasc"),btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_allevingr"),btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_propr"),btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_fiera"),btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_matmac"),btn_vett.get("anacap_matmac"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_macell"),btn_vett.get("anacap_macell"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("lotmaciniz"),btn_vett.get("lotmaciniz"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("lotmacfine"),btn_vett.get("lotmacfine"),baseform.getToolBar().btntb_progext);
	}

}
