package program.base;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.contabilitue0.Popup_MovconList;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings("serial")
public class con1800 extends Application {

private String progname = "con1800";
private String tablename = "movcon";
public Connection conn = null;


private MyFocusListener focusListener = new MyFocusListener();
private String WHERE = "";

private MyLabel lbl_clifor_iniz_des = null;
private MyLabel lbl_clifor_fine_des = null;
private MyLabel lbl_pconti_iniz_des = null;
private MyLabel lbl_pconti_fine_des = null;
private MyButton btn_conto_lis = null;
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
private MyLabel lbl_vettore_1_iniz_des = null;
private MyLabel lbl_vettore_1_fine_des = null;
private MyLabel lbl_vettore_2_iniz_des = null;
private MyLabel lbl_vettore_2_fine_des = null;

private MyLabel lbl_bancaccred_des = null;

private MyTableInput table_sel = null;
private MyTableSelModel table_sel_model = null;


private MyButton btn_tablesel_lis = null;
private MyTextField txt_tablesel_find = null;
private MyButton btn_tablesel_find = null;



public Lis_Form baseform = null;


public void settaeventi() {

baseform.setDatiFocus(focusListener);



if (baseform.tabbedpane != null) {
	baseform.tabbedpane.addChangeListener(new ChangeListener() {  
	    public void stateChanged(ChangeEvent e) {
	    	// Only tab 2, the selection table, does anything on a tab change; it reloads the model
	    	// with init(false), while the refresh button uses init(true).
	    	if (baseform.tabbedpane.getSelectedIndex() == 0) {
	    	} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
	    	} else
            if (baseform.tabbedpane.getSelectedIndex() == 2) {
            	table_sel_model.init(false);
            }
	    }
	});
}



cmb_vett.get("tipoconto").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		settipoconto();
	}
});
cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		// The print/mail selector is shown only for tipostampa 1.
		if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
			Globs.setPanelCompVisible(pnl_vett.get("printmail"), false);
		} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
			Globs.setPanelCompVisible(pnl_vett.get("printmail"), true);
		}
	}
});
cmb_vett.get("printmail").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		// Each output mode shows only its own toolbar buttons; mail and WhatsApp also force
		// pagemov on and lock it.
		if (((MyComboBox)cmb_vett.get("printmail")).getSelectedIndex() == 0) {
			//Stampa
			baseform.getToolBar().btntb_preview.setVisible(true);
			baseform.getToolBar().btntb_print.setVisible(true);
			baseform.getToolBar().btntb_export.setVisible(true);
			baseform.getToolBar().btntb_maildocs.setVisible(false);
			baseform.getToolBar().btntb_wasend.setVisible(false);
			((MyCheckBox)chk_vett.get("pagemov")).setEnabled(true);
		} else if (((MyComboBox)cmb_vett.get("printmail")).getSelectedIndex() == 1) {
			//Mail
			baseform.getToolBar().btntb_preview.setVisible(false);
			baseform.getToolBar().btntb_print.setVisible(false);
			baseform.getToolBar().btntb_export.setVisible(false);
			baseform.getToolBar().btntb_maildocs.setVisible(true);
			baseform.getToolBar().btntb_wasend.setVisible(false);
			((MyCheckBox)chk_vett.get("pagemov")).setSelected(true);
			((MyCheckBox)chk_vett.get("pagemov")).setEnabled(false);
		} else if (((MyComboBox)cmb_vett.get("printmail")).getSelectedIndex() == 2) {
			//Whatsapp
			baseform.getToolBar().btntb_preview.setVisible(false);
			baseform.getToolBar().btntb_print.setVisible(false);
			baseform.getToolBar().btntb_export.setVisible(false);
			baseform.getToolBar().btntb_maildocs.setVisible(false);
			baseform.getToolBar().btntb_wasend.setVisible(true);
			((MyCheckBox)chk_vett.get("pagemov")).setSelected(true);
			((MyCheckBox)chk_vett.get("pagemov")).setEnabled(false);
		}
	}
});
btn_vett.get("btn_reginiz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("regdateiniz")).requestFocusInWindow();
		// The other end of the range is passed to setta_filtri so the list offers only entries
		// within the range already set.
		ArrayList<String> sel_filters = new ArrayList<String>();
		sel_filters.add("regdatefine");
		ListParams lp = new ListParams("movcon");
		lp.PRG_NAME = progname;
		lp.LISTNAME = "btn_reginiz";
		// tipostampa 0 lists registrations by date and number; tipostampa 1 lists documents by
		// reference code, date and number, grouped so each document appears once.
		if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
			lp.LARGCOLS = new Integer[]{100,70,70};
			lp.NAME_COLS = new String[]{"Data","Numero","Causale"};
			lp.DB_COLS = new String[]{"movcon_date","movcon_num","movcon_causconta"};
			lp.WHERE = setta_filtri(sel_filters);
			lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
			lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			// An empty map means the dialog was closed without a choice, so the fields are left as
			// they are.
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("regdateiniz")).setMyText(valoresel.get("movcon_date"));
				((MyTextField)txt_vett.get("regnuminiz")).setMyText(valoresel.get("movcon_num"));
			}
		} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
			lp.LARGCOLS = new Integer[]{70,90,70,250};
			lp.NAME_COLS = new String[]{"Documento","Data","Numero","Soggetto"};
			lp.DB_COLS = new String[]{"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_descsottoconto"};
			lp.WHERE = setta_filtri(sel_filters);
			lp.GROUPBY = " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum";
			lp.ORDERBY = " ORDER BY movcon_rifdocdate DESC,movcon_rifdocnum DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("regdateiniz")).setMyText(valoresel.get("movcon_rifdocdate"));
				((MyTextField)txt_vett.get("regnuminiz")).setMyText(valoresel.get("movcon_rifdocnum"));
			}
		}
	}
});
btn_vett.get("btn_regfine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("regdatefine")).requestFocusInWindow();
		// This mirrors the start-range button, filtering on regdateiniz and filling the end
		// fields.
		ArrayList<String> sel_filters = new ArrayList<String>();
		sel_filters.add("regdateiniz");
		ListParams lp = new ListParams("movcon");
		lp.PRG_NAME = progname;
		lp.LISTNAME = "btn_regfine";
		if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
			lp.LARGCOLS = new Integer[]{90,70,70};
			lp.NAME_COLS = new String[]{"Data","Numero","Causale"};
			lp.DB_COLS = new String[]{"movcon_date","movcon_num","movcon_causconta"};
			lp.WHERE = setta_filtri(sel_filters);
			lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
			lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("regdatefine")).setMyText(valoresel.get("movcon_date"));
				((MyTextField)txt_vett.get("regnumfine")).setMyText(valoresel.get("movcon_num"));
			}
		} else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
			lp.LARGCOLS = new Integer[]{70,90,70,250};
			lp.NAME_COLS = new String[]{"Documento","Data","Numero","Soggetto"};
			lp.DB_COLS = new String[]{"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_descsottoconto"};
			lp.WHERE = setta_filtri(sel_filters);
			lp.GROUPBY = " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum";
			lp.ORDERBY = " ORDER BY movcon_rifdocdate DESC,movcon_rifdocnum DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("regdatefine")).setMyText(valoresel.get("movcon_rifdocdate"));
				((MyTextField)txt_vett.get("regnumfine")).setMyText(valoresel.get("movcon_rifdocnum"));
			}
		}
	}
});
btn_vett.get("clifor_cc").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("clifor_mm")).requestFocusInWindow();
		// Index 2 of tipoconto is the plain-account mode, where the subject lookups have no
		// meaning, so the button does nothing.
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("pconti");
		// Index 0 limits the list to pconti_typeco 1 and index 1 to pconti_typeco 2.
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 0) {
			lp.WHERE+=" @AND "+"pconti_typeco"+" = "+1;
		} else if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 1) {
			lp.WHERE+=" @AND "+"pconti_typeco"+" = "+2;
		}
		lp.LISTNAME = "clifor_cc";
		lp.LARGCOLS = new Integer[]{70,70,400};
		lp.NAME_COLS = new String[]{"Mastro","Conto","Descrizione"};
		lp.DB_COLS = new String[]{"pconti_mastro","pconti_conto","pconti_descript"};
		HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
		if (valoresel.size() != 0) {
			((MyTextField)txt_vett.get("clifor_mm")).setText(valoresel.get("pconti_mastro"));
			((MyTextField)txt_vett.get("clifor_cc")).setText(valoresel.get("pconti_conto"));
			((MyLabel)lbl_vett.get("clifor_cc")).setText(valoresel.get("pconti_descript"));
		}
	}
});
btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("clifor_iniz")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		// The selected tipoconto index is used directly as clifor_codetype, so the combo order has
		// to match the stored type codes.
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex();
        // The end code limits the list only when its field is visible and not 0, where 0 means no
        // limit.
        if (((MyTextField)txt_vett.get("clifor_fine")).isVisible() && !((MyTextField)txt_vett.get("clifor_fine")).getInt().equals(0)) {
        	lp.WHERE+=" @AND "+"clifor_code"+" <= "+((MyTextField)txt_vett.get("clifor_fine")).getInt();
        }
        // The mastro/conto filter applies only when both fields differ from Globs.DEF_INT, so
        // filling in just one of them has no effect.
        if (!((MyTextField)txt_vett.get("clifor_mm")).getInt().equals(Globs.DEF_INT) && !((MyTextField)txt_vett.get("clifor_cc")).getInt().equals(Globs.DEF_INT)) {
        	lp.WHERE+=" @AND "+"clifor_mastro"+" = "+((MyTextField)txt_vett.get("clifor_mm")).getInt()+" @AND "+"clifor_conto"+" = "+((MyTextField)txt_vett.get("clifor_cc")).getInt();
		}
        lp.LISTNAME = "clifor_iniz";
        lp.ORDERBY = " ORDER BY clifor_code";
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			((MyTextField)txt_vett.get("clifor_iniz")).setText(valoresel.get("clifor_code"));
			lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("clifor_fine")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex();
        // This mirrors the start lookup: a visible nonzero start code becomes the lower bound.
        if (((MyTextField)txt_vett.get("clifor_iniz")).isVisible() && !((MyTextField)txt_vett.get("clifor_iniz")).getInt().equals(0)) {
        	lp.WHERE+=" @AND "+"clifor_code"+" >= "+((MyTextField)txt_vett.get("clifor_iniz")).getInt();
        }
        if (!((MyTextField)txt_vett.get("clifor_mm")).getInt().equals(Globs.DEF_INT) && !((MyTextField)txt_vett.get("clifor_cc")).getInt().equals(Globs.DEF_INT)) {
        	lp.WHERE+=" @AND "+"clifor_mastro"+" = "+((MyTextField)txt_vett.get("clifor_mm")).getInt()+" @AND "+"clifor_conto"+" = "+((MyTextField)txt_vett.get("clifor_cc")).getInt();
		}
        lp.LISTNAME = "clifor_fine";
        lp.ORDERBY = " ORDER BY clifor_code";
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			((MyTextField)txt_vett.get("clifor_fine")).setText(valoresel.get("clifor_code"));
			lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
btn_vett.get("ragsoc_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("ragsoc_iniz")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex();
        // The list is bounded above by the end company name; an empty name means no bound.
        if (((MyTextField)txt_vett.get("ragsoc_fine")).isVisible() && !((MyTextField)txt_vett.get("ragsoc_fine")).getText().isEmpty()) {
        	// Apici raddoppiati per l'uso nella stringa SQL
        	lp.WHERE+=" @AND "+"clifor_ragsoc"+" <= '"+((MyTextField)txt_vett.get("ragsoc_fine")).getText().replace("'", "''")+"'";
        }
        lp.LISTNAME = "ragsoc_iniz";
        lp.ORDERBY = " ORDER BY clifor_ragsoc";
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			((MyTextField)txt_vett.get("ragsoc_iniz")).setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
btn_vett.get("ragsoc_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("ragsoc_fine")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex();
        // The list is bounded below by the start company name; an empty name means no bound.
        if (((MyTextField)txt_vett.get("ragsoc_iniz")).isVisible() && !((MyTextField)txt_vett.get("ragsoc_iniz")).getText().isEmpty()) {
        	// Apici raddoppiati per l'uso nella stringa SQL
        	lp.WHERE+=" @AND "+"clifor_ragsoc"+" >= '"+((MyTextField)txt_vett.get("ragsoc_iniz")).getText().replace("'", "''")+"'";
        }
        lp.LISTNAME = "ragsoc_fine";
        lp.ORDERBY = " ORDER BY clifor_ragsoc";
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			((MyTextField)txt_vett.get("ragsoc_fine")).setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("ragcom_iniz")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
		// The choice is applied only when it has a nonempty description, then settaText runs the
		// same handling as when the field loses focus.
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			((MyTextField)txt_vett.get("ragcom_iniz")).setMyText(valoresel.get("paesi_descript"));
			settaText(txt_vett.get("ragcom_iniz"));
		}
	}
});
btn_vett.get("ragcom_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("ragcom_fine")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			((MyTextField)txt_vett.get("ragcom_fine")).setMyText(valoresel.get("paesi_descript"));
			settaText(txt_vett.get("ragcom_fine"));
		}
	}
});
btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("ragprv_iniz")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista province",2,null);
		// For provinces the check is on paesi_descript, but the value written to the field is
		// paesi_codprv.
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			((MyTextField)txt_vett.get("ragprv_iniz")).setMyText(valoresel.get("paesi_codprv"));
			settaText(txt_vett.get("ragprv_iniz"));
		}
	}
});
btn_vett.get("ragprv_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("ragprv_fine")).requestFocusInWindow();
		if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 2) {
			return;
		}
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista province",2,null);
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			((MyTextField)txt_vett.get("ragprv_fine")).setMyText(valoresel.get("paesi_codprv"));
			settaText(txt_vett.get("ragprv_fine"));
		}
	}
});

btn_vett.get("pconti_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("pconti_mm_iniz")).requestFocusInWindow();
		ListParams lp = new ListParams("pconti");
		// Each part of the end account bounds the list on its own only when the end panel is
		// visible and that part is not 0.
		if (((MyPanel)pnl_vett.get("pconti_fine")).isVisible() && !((MyTextField)txt_vett.get("pconti_mm_fine")).getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_mastro"+" <= "+((MyTextField)txt_vett.get("pconti_mm_fine")).getInt();
		}
		if (((MyPanel)pnl_vett.get("pconti_fine")).isVisible() && !((MyTextField)txt_vett.get("pconti_cc_fine")).getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_conto"+" <= "+((MyTextField)txt_vett.get("pconti_cc_fine")).getInt();
		}
		if (((MyPanel)pnl_vett.get("pconti_fine")).isVisible() && !((MyTextField)txt_vett.get("pconti_ss_fine")).getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_sottoconto"+" <= "+((MyTextField)txt_vett.get("pconti_ss_fine")).getInt();
		}
		// Rows with any part equal to 0 are excluded so that only complete sottoconto-level
		// accounts can be chosen.
		lp.WHERE+=" @AND "+"pconti_mastro"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_conto"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_sottoconto"+" <> 0";
		HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista conti",lp);
		if (valoresel.size() != 0) {
			((MyTextField)txt_vett.get("pconti_mm_iniz")).setText(valoresel.get("pconti_mastro"));
			((MyTextField)txt_vett.get("pconti_cc_iniz")).setText(valoresel.get("pconti_conto"));
			((MyTextField)txt_vett.get("pconti_ss_iniz")).setText(valoresel.get("pconti_sottoconto"));
			lbl_pconti_iniz_des.setText(valoresel.get("pconti_descript"));
		}
	}
});
btn_vett.get("pconti_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		((MyTextField)txt_vett.get("pconti_mm_fine")).requestFocusInWindow();
		ListParams lp = new ListParams("pconti");
		// This mirrors the start lookup, using the start panel's nonzero parts as lower bounds.
		if (((MyPanel)pnl_vett.get("pconti_iniz")).isVisible() && !((MyTextField)txt_vett.get("pconti_mm_iniz")).getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_mastro"+" >= "+((MyTextField)txt_vett.get("pconti_mm_iniz")).getInt();
		}
		if (((MyPanel)pnl_vett.get("pconti_iniz")).isVisible() && !((MyTextField)txt_vett.get("pconti_cc_iniz")).getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_conto"+" >= "+((MyTextField)txt_vett.get("pconti_cc_iniz")).getInt();
		}
		if (((MyPanel)pnl_vett.get("pconti_iniz")).isVisible() && !((MyTextField)txt_vett.get("pconti_ss_iniz")).getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_sottoconto"+" >= "+((MyTextField)txt_vett.get("pconti_ss_iniz")).getInt();
		}
		lp.WHERE+=" @AND "+"pconti_mastro"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_conto"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_sottoconto"+" <> 0";
		HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista conti",lp);
		if (valoresel.size() != 0) {
			((MyTextField)txt_vett.get("pconti_mm_fine")).setText(valoresel.get("pconti_mastro"));
			((MyTextField)txt_vett.get("pconti_cc_fine")).setText(valoresel.get("pconti_conto"));
			((MyTextField)txt_vett.get("pconti_ss_fine")).setText(valoresel.get("pconti_sottoconto"));
			lbl_pconti_fine_des.setText(valoresel.get("pconti_descript"));
		}
	}
});
btn_conto_lis.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event) {
        // setta_filtri(null) runs first for its side effects on the filter state; the returned
        // string is not kept.
        setta_filtri(null);
        Integer movcon_tipoconto = ((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex();
        String where_caus = ((MyButton)btn_vett.get("causali_lis")).getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
        String tmp_titolo = "";
        // For customer/supplier types the account is found from the starting code; for index 2 the
        // three-part ledger account typed into the pconti_*_iniz fields is used.
        if (!movcon_tipoconto.equals(2)) {
            ResultSet clifor;
    		// A starting code of 0 means no subject was chosen, so the action stops without a
    		// message.
    		if (((MyTextField)txt_vett.get("clifor_iniz")).getInt().equals(0)) {
                return;
            }
            clifor = Clifor.findrecord(conn, movcon_tipoconto, ((MyTextField)txt_vett.get("clifor_iniz")).getInt());
            // A subject code that findrecord cannot resolve also stops the action silently.
            if (clifor == null) {
                return;
            }
            try {
    			MyHashMap values = new MyHashMap();
                values.put("tipostampa", ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex());
                values.put("movcon_tipoconto", movcon_tipoconto);
                // Mastro and conto come from the subject's record, not from the clifor_mm and
                // clifor_cc filter fields, so the lookup matches the account the subject is
                // actually linked to.
                values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
                values.put("movcon_conto", clifor.getInt("clifor_conto"));
                values.put("movcon_sottoconto", ((MyTextField)txt_vett.get("clifor_iniz")).getInt());
                values.put("dtiniz", ((MyTextField)txt_vett.get("regdateiniz")).getDateDB());
                values.put("dtfine", ((MyTextField)txt_vett.get("regdatefine")).getDateDB());
                // The causal filter is added only when the causali button has an active filter;
                // the ledger-account branch below adds it even when it is empty.
                if (!Globs.checkNullEmpty(where_caus)) {
                    values.put("movcon_causconta", where_caus);
                }
                // The result set is closed as soon as its values are copied, before the dialog
                // opens.
                clifor.close();
                if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
                    // In list mode movcon_typepartita is filled only for the first two tipopartita
                    // entries, the same rule as in the table action.
                    if (((MyComboBox)cmb_vett.get("tipopartita")).getSelectedIndex() <= 1) {
                        values.put("movcon_typepartita", ((MyComboBox)cmb_vett.get("tipopartita")).getSelectedIndex());
                    }
                    tmp_titolo = "Lista movimenti contabili del soggetto "+lbl_clifor_iniz_des.getText();
                    Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_PAR, values, false);
                } else {
                    // In statement mode an empty regdatelimit sends movcon_typepartita 0; a filled
                    // date sends regdatelimit instead, and the two keys are never sent together.
                    if (((MyTextField)txt_vett.get("regdatelimit")).getText().isEmpty()) {
                        values.put("movcon_typepartita", 0);
                    } else {
                        values.put("regdatelimit", ((MyTextField)txt_vett.get("regdatelimit")).getDateDB());
                    }
                    tmp_titolo = "Estratto conto del soggetto "+lbl_clifor_iniz_des.getText();
                    Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_EC, values, false);
                }
    		} catch (SQLException e) {
    			Globs.gest_errore(context, e, true, true);
    		}
        } else {
            // All three ledger parts must be nonzero, because a zero part does not name a single
            // account.
            if (((MyTextField)txt_vett.get("pconti_mm_iniz")).getInt().equals(0) || ((MyTextField)txt_vett.get("pconti_cc_iniz")).getInt().equals(0) || ((MyTextField)txt_vett.get("pconti_ss_iniz")).getInt().equals(0)) {
                Globs.mexbox(context, "Attenzione", "Selezionare un conto valido!", JOptionPane.WARNING_MESSAGE);
                return;
            }
			MyHashMap values = new MyHashMap();
            values.put("tipostampa", ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex());
            values.put("movcon_tipoconto", movcon_tipoconto);
            values.put("movcon_typepartita", 1);
            values.put("movcon_mastro", ((MyTextField)txt_vett.get("pconti_mm_iniz")).getInt());
            values.put("movcon_conto", ((MyTextField)txt_vett.get("pconti_cc_iniz")).getInt());
            values.put("movcon_sottoconto", ((MyTextField)txt_vett.get("pconti_ss_iniz")).getInt());
            values.put("dtiniz", ((MyTextField)txt_vett.get("regdateiniz")).getDateDB());
            values.put("dtfine", ((MyTextField)txt_vett.get("regdatefine")).getDateDB());
            values.put("movcon_causconta", where_caus);
            tmp_titolo = "Lista movimenti contabili del conto "+((MyTextField)txt_vett.get("pconti_mm_iniz")).getText()+" - "+((MyTextField)txt_vett.get("pconti_cc_iniz")).getText()+" - "+((MyTextField)txt_vett.get("pconti_ss_iniz")).getText()+" - "+lbl_pconti_iniz_des.getText();
            Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_PCO, values, false);
        }
    }
});
Banchecc.btnrecord_obj(conn, gl.applic, btn_vett.get("bancaccred"), txt_vett.get("bancaccred"), null, null, lbl_bancaccred_des);
// The last two arguments link each start field with its end field; 0 marks the start of a range
// and 1 the end, for each pair of tables below.
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
// Tabvett is called without a connection, unlike the company tables above.
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

table_sel.addMouseListener(new MouseListener() {
	public void mousePressed(MouseEvent arg0) {
	}
	
	public void mouseReleased(MouseEvent arg0) {
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	public void mouseClicked(MouseEvent e) {
		// A double click on a selected row behaves like pressing the list button; a double click
		// with no selected row is ignored.
		if (e.getClickCount() == 2) {
			int rowsel = table_sel.getSelectedRow();
			if (rowsel == -1) {
				return;
			}
			btn_tablesel_lis.doClick();
		}
	}
});
btn_tablesel_lis.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		// This exits when the table is empty or nothing is selected, so getRowAt below is never
		// called with index -1.
		if (table_sel.getRowCount() == 0 || table_sel.getSelectedRow() == -1) {
			return;
		}
		int selrows[] = table_sel.getSelectedRows();
		// Only one row can be opened at a time; with several rows selected the user gets a warning
		// and no dialog opens.
		if (selrows.length > 1) {
			Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// setta_filtri(null) is called for its side effects before the dialog is built; its return
		// value is not used here.
		setta_filtri(null);
        MyHashMap rowsel = table_sel_model.getRowAt(selrows[0]);
        String tmp_titolo = "";
        // Index 2 of tipoconto means a plain ledger account, read from the pconti_* columns of the
        // row; any other index is a customer/supplier type, read from the clifor_* columns.
        if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
			MyHashMap values = new MyHashMap();
            values.put("movcon_tipoconto", ((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex());
            // movcon_typepartita is sent only for the first two tipopartita entries; any higher
            // index leaves the key out of the map.
            if (((MyComboBox)cmb_vett.get("tipopartita")).getSelectedIndex() <= 1) {
                values.put("movcon_typepartita", ((MyComboBox)cmb_vett.get("tipopartita")).getSelectedIndex());
            }
            values.put("movcon_mastro", rowsel.getInt("clifor_mastro"));
            values.put("movcon_conto", rowsel.getInt("clifor_conto"));
            values.put("movcon_sottoconto", rowsel.getInt("clifor_code"));
            values.put("dtiniz", ((MyTextField)txt_vett.get("regdateiniz")).getDateDB());
            values.put("dtfine", ((MyTextField)txt_vett.get("regdatefine")).getDateDB());
            if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
                tmp_titolo = "Lista movimenti contabili del soggetto "+rowsel.getString("clifor_code")+" - "+rowsel.getString("clifor_ragsoc");
                Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_PAR, values, false);
            } else {
                tmp_titolo = "Estratto conto del soggetto "+rowsel.getString("clifor_code")+" - "+rowsel.getString("clifor_ragsoc");
                Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_EC, values, false);
            }
        } else {
			MyHashMap values = new MyHashMap();
            values.put("movcon_tipoconto", ((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex());
            // Ledger accounts always use movcon_typepartita 1, whatever is selected in
            // tipopartita.
            values.put("movcon_typepartita", 1);
            values.put("movcon_mastro", rowsel.getInt("pconti_mastro"));
            values.put("movcon_conto", rowsel.getInt("pconti_conto"));
            values.put("movcon_sottoconto", rowsel.getInt("pconti_sottoconto"));
            values.put("dtiniz", ((MyTextField)txt_vett.get("regdateiniz")).getDateDB());
            values.put("dtfine", ((MyTextField)txt_vett.get("regdatefine")).getDateDB());
            tmp_titolo = "Lista movimenti contabili del conto "+rowsel.getString("pconti_mastro")+" - "+rowsel.getString("pconti_conto")+" - "+rowsel.getString("pconti_sottoconto")+" - "+rowsel.getString("pconti_descript");
            Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_PCO, values, false);
        }
	}
});
btn_tablesel_find.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		// A cell still being edited is committed first so that its value is part of the model the
		// search runs over.
		if (table_sel.isEditing() && table_sel.getCellEditor() != null) {
			table_sel.getCellEditor().stopCellEditing();
		}
		// An empty search text does nothing, so the current selection in the table is kept.
		if (!txt_tablesel_find.getText().isEmpty()) {
			table_sel_model.searchText(txt_tablesel_find.getText());
		}
	}
});
// Invio nel campo di ricerca avvia la ricerca invece di spostare il focus
Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
Set newForwardKeys = new HashSet(forwardKeys);
newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
Set newBackwardKeys = new HashSet(backwardKeys);
newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
txt_tablesel_find.addKeyListener(new KeyAdapter() {
	public void keyPressed(KeyEvent e) {
		// Key code 10 is KeyEvent.VK_ENTER; it triggers the same search as the find button, which
		// works only because Enter was removed from the traversal keys above.
		if (e.getKeyCode() == 10) {
			btn_tablesel_find.doClick();
		}
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}
});

chk_vett.get("allselect").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		// The state of the select-all checkbox is applied to every row through setAllDocs.
		setAllDocs(((MyCheckBox)chk_vett.get("allselect")).isSelected());
	}
});
btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		table_sel_model.init(true);
	}
});


// Every lookup field is tied to its lookup button and the toolbar's external-program button;
// several fields can share one button, such as the three parts of an account.
Globs.gest_event(txt_vett.get("clifor_mm"),btn_vett.get("clifor_cc"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("clifor_cc"),btn_vett.get("clifor_cc"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragsoc_iniz"),btn_vett.get("ragsoc_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragsoc_fine"),btn_vett.get("ragsoc_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragcom_iniz"),btn_vett.get("ragcom_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragcom_fine"),btn_vett.get("ragcom_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragprv_iniz"),btn_vett.get("ragprv_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragprv_fine"),btn_vett.get("ragprv_fine"),baseform.getToolBar().btntb_progext);

Globs.gest_event(txt_vett.get("pconti_mm_iniz"),btn_vett.get("pconti_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_cc_iniz"),btn_vett.get("pconti_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_ss_iniz"),btn_vett.get("pconti_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_mm_fine"),btn_vett.get("pconti_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_cc_fine"),btn_vett.get("pconti_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_ss_fine"),btn_vett.get("pconti_fine"),baseform.getToolBar().btntb_progext);

Globs.gest_event(txt_vett.get("regdateiniz"),btn_vett.get("btn_reginiz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("regnuminiz"),btn_vett.get("btn_reginiz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("regdatefine"),btn_vett.get("btn_regfine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("regnumfine"),btn_vett.get("btn_regfine"),baseform.getToolBar().btntb_progext);

Globs.gest_event(txt_vett.get("bancaccred"),btn_vett.get("bancaccred"),baseform.getToolBar().btntb_progext);

Globs.gest_event(txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("categ_1_fine"),btn_vett.get("categ_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("categ_2_fine"),btn_vett.get("categ_2_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_1_fine"),btn_vett.get("gruppo_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_2_fine"),btn_vett.get("gruppo_2_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_1_fine"),btn_vett.get("zona_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_2_fine"),btn_vett.get("zona_2_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("agenteiniz"),btn_vett.get("agenteiniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("agentefine"),btn_vett.get("agentefine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pagaminiz"),btn_vett.get("pagaminiz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pagamfine"),btn_vett.get("pagamfine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_1_iniz"),btn_vett.get("vettore_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_1_fine"),btn_vett.get("vettore_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_2_iniz"),btn_vett.get("vettore_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_2_fine"),btn_vett.get("vettore_2_fine"),baseform.getToolBar().btntb_progext);

}


/**
 * Every data field shares this listener, so when a field loses focus settaText handles it, the
 * same step the lookup buttons call after filling a field.
 */
class MyFocusListener implements FocusListener {

	public void focusGained(FocusEvent arg0) {

	}


	public void focusLost(FocusEvent arg0) {
		settaText(arg0.getComponent());
	}

}


}
