package program.contabilitue0;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Wires up the selection filters, list popups and table actions of an
 * accounting report screen.
 */
public class con2100 extends Application {

	private String progname = "con2100";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/* variabile contenente la WHERE della query sviluppata dalla startfiller */
	private String WHERE = "";

	/* Informazioni */
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_pconti_iniz_des = null;
	private MyLabel lbl_pconti_fine_des = null;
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
	/* Table */
	private MyTableInput table_sel = null;
	private MyTableSelModel table_sel_model = null;
	private MyButton btn_tablesel_lis = null;

	/** Form madre */
	public Lis_Form baseform = null;
	
	@Override
	public void settaeventi() {
		/*
		 * SET EVENT
		 */
		baseform.setDatiFocus(focusListener);

		/* Eventi */
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 2) {
						// Tab index 2 holds the result table; switching to it reloads the model
						// with init(false), while the refresh button uses init(true).
						table_sel_model.init(false);
					}
				}
			});
		}

		/* Look */
		cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				settipostampa();
			}
		});

		cmb_vett.get("tipoconto").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				settipoconto();
			}
		});

		// Focus moves to the date field before the popup so a keyboard pick or cancel returns the
		// user there.
		btn_vett.get("btn_reginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("regdateiniz").requestFocusInWindow();
				// The opposite bound (end date) is passed as a filter so the list only offers
				// registrations compatible with the other end of the range.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("regdatefine");
				ListParams lp = new ListParams("movcon");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_reginiz";
				lp.LARGCOLS = new Integer[] { 100, 70, 70 };
				lp.NAME_COLS = new String[] { "Data", "Numero", "Causale" };
				lp.DB_COLS = new String[] { "movcon_date", "movcon_num", "movcon_causconta" };
				lp.WHERE = setta_filtri(sel_filters);
				// Grouping by date and number yields one row per registration, and the descending
				// order puts the most recent first.
				lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
				lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movcon", lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("regdateiniz")).setMyText(valoresel.get("movcon_date"));
					((MyTextField) txt_vett.get("regnuminiz")).setMyText(valoresel.get("movcon_num"));
				}
			}
		});

		// Same as the start registration lookup, filtered by the start date instead of the end
		// date.
		btn_vett.get("btn_regfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("regdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("regdateiniz");
				ListParams lp = new ListParams("movcon");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_regfine";
				lp.LARGCOLS = new Integer[] { 100, 70, 70 };
				lp.NAME_COLS = new String[] { "Data", "Numero", "Causale" };
				lp.DB_COLS = new String[] { "movcon_date", "movcon_num", "movcon_causconta" };
				lp.WHERE = setta_filtri(sel_filters);
				lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
				lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movcon", lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("regdatefine")).setMyText(valoresel.get("movcon_date"));
					((MyTextField) txt_vett.get("regnumfine")).setMyText(valoresel.get("movcon_num"));
				}
			}
		});

		/* Personalizzati part 1 */
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				// Account type index 2 means a plain ledger account with no customer or supplier,
				// so the customer/supplier lookup does nothing for it.
				if (cmb_vett.get("tipoconto").getSelectedIndex()==2) return;
				
				ListParams lp = new ListParams("clifor");
				// The combo index is written straight into the filter as the clifor_codetype
				// value, so the combo items must stay in the same order as the stored code types.
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
				// Caps the start lookup at the current end code so the picked start cannot exceed
				// it; a zero end code is treated as empty and adds no bound.
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0))
					lp.WHERE += " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt();
				// Narrows the list to one ledger account only when both the mastro and conto
				// fields hold a value other than Globs.DEF_INT; one without the other adds
				// nothing.
				if (!txt_vett.get("clifor_mm").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_cc").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND " + "clifor_mastro" + " = " + txt_vett.get("clifor_mm").getInt() + " @AND " + "clifor_conto" + " = " + txt_vett.get("clifor_cc").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				if (cmb_vett.get("tipoconto").getSelectedIndex()==2) return;
				
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
				// Mirror of the start lookup: a start code above zero sets the lower bound for the
				// end code.
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0))
					lp.WHERE += " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt();
				if (!txt_vett.get("clifor_mm").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_cc").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND " + "clifor_mastro" + " = " + txt_vett.get("clifor_mm").getInt() + " @AND " + "clifor_conto" + " = " + txt_vett.get("clifor_cc").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("clifor_cc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_mm").requestFocusInWindow();
				// As in the other customer/supplier lookups, index 2 has no linked ledger account
				// to pick.
				if (cmb_vett.get("tipoconto").getSelectedIndex()==2) return;
				
				ListParams lp=new ListParams("pconti");
				
				// Maps combo index 0 to pconti_typeco 1 and index 1 to pconti_typeco 2; any other
				// index leaves the account list unfiltered.
				if (cmb_vett.get("tipoconto").getSelectedIndex()==0) lp.WHERE += " @AND "+"pconti_typeco"+" = "+1;
				else if (cmb_vett.get("tipoconto").getSelectedIndex()==1) lp.WHERE += " @AND "+"pconti_typeco"+" = "+2;
				
				lp.LISTNAME = "clifor_cc";
				
				lp.LARGCOLS=new Integer[] {70,70,400};
				lp.NAME_COLS=new String[] {"Mastro","Conto","Descrizione"};
				lp.DB_COLS=new String[] {"pconti_mastro","pconti_conto","pconti_descript"};
				
				// An empty map means the popup was closed without a choice, so the fields keep
				// their values.
				HashMap<String, String> valoresel =Pconti.lista(conn, gl.applic,"Lista Piano dei Conti",lp);if (valoresel.size() != 0) {
					txt_vett.get("clifor_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_cc").setText(valoresel.get("pconti_conto"));
					lbl_vett.get("clifor_cc").setText(valoresel.get("pconti_descript"));
				}
			}
		});

		// The end account's three parts filter the start account list; the start button fills
		// mastro, conto and sottoconto together.
		btn_vett.get("pconti_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("pconti_mm_fine");
				sel_filters.add("pconti_cc_fine");
				sel_filters.add("pconti_ss_fine");
				ListParams lp = new ListParams("pconti");
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_iniz").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_iniz").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_iniz").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_iniz_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});

		// Mirror of the start account lookup, filtered by the three parts of the start account.
		btn_vett.get("pconti_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pconti_mm_fine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("pconti_mm_iniz");
				sel_filters.add("pconti_cc_iniz");
				sel_filters.add("pconti_ss_iniz");
				ListParams lp = new ListParams("pconti");
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_fine").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_fine").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_fine").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_fine_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});

		// Each pair wires a start and an end lookup; the field that follows the button's own field
		// is the opposite bound, and the flag is 0 for the start field and 1 for the end field.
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

		// The carrier table comes from the general database, so these calls take no company
		// connection.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

		/* Table */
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
				// A double click on a row runs the same action as the list button, so both follow
				// the single-row checks below.
				if (e.getClickCount() == 2) {
					int rowsel = table_sel.getSelectedRow();
					if (rowsel == -1)
						return;

					/* Click property */
					btn_tablesel_lis.doClick();

				}
			}
		});

		btn_tablesel_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Does nothing with an empty table or no selection; more than one selected row
				// gets a warning, because the popup shows the movements of a single account.
				if (table_sel.getRowCount() == 0 || table_sel.getSelectedRow() == -1)
					return;
				int[] selrows = table_sel.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Called for its side effects before the movement list is built; the WHERE it
				// returns is not used here.
				setta_filtri(null);
		    	MyHashMap values = null;
		    	String tmp_titolo = "";
		    	MyHashMap rowsel = table_sel_model.getRowAt(selrows[0]);
		    	
		    	// CLIFOR E NON CONTO
				if (cmb_vett.get("tipoconto").getSelectedIndex()!=2) {
					values = new MyHashMap();
					values.put("movcon_tipoconto", cmb_vett.get("tipoconto").getSelectedIndex());
					values.put("movcon_mastro", rowsel.getInt("clifor_mastro"));
					values.put("movcon_conto", rowsel.getInt("clifor_conto"));
					values.put("movcon_sottoconto", rowsel.getInt("clifor_code"));
					// The registration date range limits the movement list to the same period
					// chosen in the filters.
					values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
					values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
					tmp_titolo="Lista movimenti contabili del soggetto "+rowsel.getString("clifor_code")+" - "+rowsel.getString("clifor_ragsoc");
					Popup_MovconList.showDialog(conn,gl,tmp_titolo,Popup_MovconList.TYPE_CLIFOR_PAR,values,false);
				} else {
					values = new MyHashMap();
					values.put("movcon_tipoconto", cmb_vett.get("tipoconto").getSelectedIndex());
					// Only the ledger account branch sets movcon_typepartita, always to 1.
					values.put("movcon_typepartita", 1);
					values.put("movcon_mastro", rowsel.getInt("pconti_mastro"));
					values.put("movcon_conto", rowsel.getInt("pconti_conto"));
					values.put("movcon_sottoconto", rowsel.getInt("pconti_sottoconto"));
					values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
					values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
					tmp_titolo="Lista movimenti contabili del conto "+rowsel.getString("pconti_mastro")+" - "+rowsel.getString("pconti_conto")+" - "+rowsel.getString("pconti_sottoconto")+" - "+rowsel.getString("pconti_descript");
					Popup_MovconList.showDialog(conn,gl,tmp_titolo,Popup_MovconList.TYPE_PCO,values,false);
				}
			}
		});

		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The select-all checkbox marks or clears every row with its current state.
				setAllDocs(((MyCheckBox) chk_vett.get("allselect")).isSelected());
			}
		});

		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The refresh button reloads the table with init(true), unlike the tab switch.
				table_sel_model.init(true);
			}
		});

		/* PROGEXT GESTISCE IL POPUP DA TASTIERA */
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		// Both mastro and conto open the same ledger account lookup, which fills both fields.
		Globs.gest_event(txt_vett.get("clifor_mm"), btn_vett.get("clifor_cc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_cc"), btn_vett.get("clifor_cc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_mm_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_mm_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("regdateiniz"), btn_vett.get("btn_reginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnuminiz"), btn_vett.get("btn_reginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regdatefine"), btn_vett.get("btn_regfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnumfine"), btn_vett.get("btn_regfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		
	}

	/*
	 * Classi di utilita'
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		/**
		 * On leaving any data field settaText updates that component, keeping the descriptions in
		 * line with typed codes.
		 */
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
}
