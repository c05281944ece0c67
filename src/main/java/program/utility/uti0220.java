/*
 * Rebuilds stored running totals from the transactions they summarise: accounting progressives on
 * clifor or pconti from movcon rows, order/DdT exposure on clifor from tesdoc documents, and
 * unpaid exposure on clifor from effett rows flagged as unpaid. The user picks an account type, a
 * code range and a date range, chooses which totals to rebuild, and can have the targeted totals
 * zeroed first. The constructor opens the connection, builds the form, wires the events and fills
 * the defaults, in that order. The Elabora button checks rights, dates and confirmation, then
 * starts a SwingWorker. The worker turns off autocommit, runs each selected section in turn, and
 * its done() commits on success or rolls back otherwise.
 */
package program.utility;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Pconti;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;
import program.vari.Main;

/**
 * The form state lives in maps inherited from Application and keyed by name (txt_vett, cmb_vett,
 * chk_vett, pnl_vett, btn_vett, lbl_vett). Every method here reads the user's choices from those
 * maps rather than from fields of its own.
 */
public class uti0220 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program code passed to the toolbar, to the confirmation popup, to DatabaseActions and to the
	 * progress updaters. It identifies this run in those helpers.
	 */
	private String progname = "con0220";
	
	/**
	 * Company database connection opened by the constructor and released by finalize(). The UI
	 * lookups and the background worker both use this one connection, so the worker's commit or
	 * rollback covers every update it makes.
	 */
	public Connection conn = null;
	/**
	 * Refreshes code descriptions when a code field loses focus. It is registered on the form's
	 * data fields through baseform.setDatiFocus in settaeventi().
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * These four labels show the description of the code typed at each end of the range. They are
	 * filled by settaText() and by the list buttons, and are never read back.
	 */
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_pconti_iniz_des = null;
	private MyLabel lbl_pconti_fine_des = null;
    private MyButton btn_elabora = null;
	/**
	 * Base form holding the toolbar, the body panel and the progress bar. It is created in
	 * initialize(), so it is null until then and again after finalize().
	 */
	public Pers_Form baseform = null;
	
	/**
	 * Called at start-up and on every change of the account-type combo. Clearing all eight code
	 * fields stops a range entered for one account type from being reused as codes of another
	 * type.
	 */
	public void settipoconto() {
		
		txt_vett.get("clifor_iniz").setText("");
		txt_vett.get("clifor_fine").setText("");

		txt_vett.get("pconti_mm_iniz").setText("");
		txt_vett.get("pconti_cc_iniz").setText("");
		txt_vett.get("pconti_ss_iniz").setText("");

		txt_vett.get("pconti_mm_fine").setText("");
		txt_vett.get("pconti_cc_fine").setText("");
		txt_vett.get("pconti_ss_fine").setText("");
		
		// Indexes 0 and 1 both show the subject (clifor) range, and index 2 shows the
		// chart-of-accounts range. Focus goes to the first field of the visible group.
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 0) {
			pnl_vett.get("pnl_clifor_sel").setVisible(true);
			pnl_vett.get("pnl_pconti_sel").setVisible(false);			
			txt_vett.get("clifor_iniz").requestFocusInWindow();
		} else 
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 1) {
			pnl_vett.get("pnl_clifor_sel").setVisible(true);
			pnl_vett.get("pnl_pconti_sel").setVisible(false);			
			txt_vett.get("clifor_iniz").requestFocusInWindow();
		} else
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			pnl_vett.get("pnl_clifor_sel").setVisible(false);
			pnl_vett.get("pnl_pconti_sel").setVisible(true);
			txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
		}
		
		// Passing null refreshes both range-end descriptions for the group now visible, which
		// blanks them after the fields were cleared above.
		settaText(null);
	}
	
	/**
	 * If the connection fails, the error is shown and finalize() is called while baseform is still
	 * null, so it returns at its first check and the constructor stops with nothing built.
	 */
	public uti0220(Gest_Lancio gl, String args) {
		
		// The connection must exist before initialize(), because Pers_Form and the lookups receive
		// it.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			// finalize() returns straight away here because baseform has not been created yet.
			this.finalize();
			return;
		}
		
		this.gl = gl;
		this.gc = new Gest_Color(this.gl.applic);
		// initialize() must run first: settaeventi() and settaPredef() look up the combo, fields
		// and buttons that it puts into the maps.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
		settaPredef();
	}

	/**
	 * settipoconto() runs first because it clears the code fields and sets panel visibility. Only
	 * afterwards are the date fields given their defaults.
	 */
	public void settaPredef() {
		
		settipoconto();
		
		// The start date is the first of January of the company's management year, built as
		// "<azienda_annogest>-01-01". The end date is today in display format.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// A date field gets a default only while it is visible.
		if (txt_vett.get("regdateiniz").isVisible()) txt_vett.get("regdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("regdatefine").isVisible()) txt_vett.get("regdatefine").setMyText(docdatefine);
	}
	
	/**
	 * With comp null, both ends of the visible group are looked up. Otherwise only the end owning
	 * comp is looked up, and only when its text changed since focus arrived, which avoids a
	 * database lookup on each focus loss. For the chart of accounts, a change in any of the three
	 * parts (mastro, conto, sottoconto) re-reads the whole triple for that end.
	 */
	public void settaText(Component comp) {
		
		// Se ho selezionato il tipo conto diverso da pconti procedo
		if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {							

			// Cliente - Inizio
			if (comp == null || 
				(comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
				Clifor.findrecord_obj(conn, cmb_vett.get("tipoconto").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
				
			// Cliente - Fine
			if (comp == null || 
				(comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
				Clifor.findrecord_obj(conn, cmb_vett.get("tipoconto").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
				
		} else {
			
			// Piano dei conti Inizio
			if (comp == null ||
				(comp.equals(txt_vett.get("pconti_mm_iniz")) && txt_vett.get("pconti_mm_iniz").isTextChanged()) ||
				(comp.equals(txt_vett.get("pconti_cc_iniz")) && txt_vett.get("pconti_cc_iniz").isTextChanged()) ||
				(comp.equals(txt_vett.get("pconti_ss_iniz")) && txt_vett.get("pconti_ss_iniz").isTextChanged()))
				Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_iniz"), txt_vett.get("pconti_cc_iniz"), txt_vett.get("pconti_ss_iniz"), lbl_pconti_iniz_des, Globs.STR_CAMPOINIZ);
			
			// Piano dei conti Fine
			if (comp == null || 
				(comp.equals(txt_vett.get("pconti_mm_fine")) && txt_vett.get("pconti_mm_fine").isTextChanged()) ||
				(comp.equals(txt_vett.get("pconti_cc_fine")) && txt_vett.get("pconti_cc_fine").isTextChanged()) ||
				(comp.equals(txt_vett.get("pconti_ss_fine")) && txt_vett.get("pconti_ss_fine").isTextChanged()))
				Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_fine"), txt_vett.get("pconti_cc_fine"), txt_vett.get("pconti_ss_fine"), lbl_pconti_fine_des, Globs.STR_CAMPOFINE);
			
		}
	}

	/**
	 * Passes every component map to Gest_Lancio with OPT_NULL so the launcher can set the enabled
	 * state of the keys and data.
	 */
	public void settaStato() {
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	public void settacampi(int openmode, boolean settaval) {
	}
	
	/**
	 * This screen has no key fields, so the key check always passes.
	 */
	public Boolean checkChiavi() { return true; }
	
	/**
	 * Both range dates are required. A date that does not parse, or a start later than the end,
	 * shows a warning, moves focus to the field at fault and returns false. Equal dates pass,
	 * because compareTo then returns 0.
	 */
	public Boolean checkDati() {
		
		String msg = "Campo Obbligatorio";
		Calendar data_iniz = null;
		Calendar data_fine = null;

		// Globs.chartocalendar returns null for text it cannot read as a date, so an empty field
		// also fails the checks below.
		data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
		data_fine = Globs.chartocalendar(txt_vett.get("regdatefine").getText());

		
		// Controllo data iniziale
		if (data_iniz == null) {
			Globs.mexbox(context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));					
			return false;
		}
		// Controllo data finale
		if (data_fine == null) {
			Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));					
			return false;
		}
		
		// The end date is blamed and focused whenever the start date is after it.
		if (data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));					
			return false;
		}		
		
		return true;
	}
		
	public Boolean scriviDB() {
		
		return false;
		
		
	}
	
	/**
	 * Handles the base form's toolbar. The external-program button opens the maintenance program
	 * that matches the focused field. Every other button is passed on to the toolbar's own
	 * esegui().
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			
			// Only btntb_progext is handled here. It opens a program as a dialog and then returns
			// focus to the field that had it.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
					
				// For the subject fields, combo index 0 opens ges0200 and any other index opens
				// ges0300. The chart-of-accounts fields open ges1400.
				if (getCompFocus() == txt_vett.get("clifor_iniz") || 
					getCompFocus() == txt_vett.get("clifor_fine") ||
					getCompFocus() == txt_vett.get("ragsoc_iniz") ||
					getCompFocus() == txt_vett.get("ragsoc_fine") ||
					getCompFocus() == txt_vett.get("ragcom_iniz") || 
					getCompFocus() == txt_vett.get("ragcom_fine") ||
					getCompFocus() == txt_vett.get("ragprv_iniz") ||
					getCompFocus() == txt_vett.get("ragprv_fine")) {
						if ( cmb_vett.get("tipoconto").getSelectedIndex() == 0 ) {
							MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
						} else {
							MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
						}
				} else
				if (getCompFocus() == txt_vett.get("pconti_mm_iniz") || 
					getCompFocus() == txt_vett.get("pconti_cc_iniz") ||
					getCompFocus() == txt_vett.get("pconti_ss_iniz") ||
					getCompFocus() == txt_vett.get("pconti_mm_fine") || 
					getCompFocus() == txt_vett.get("pconti_cc_fine") ||
					getCompFocus() == txt_vett.get("pconti_ss_fine")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus returns to the field that held it before the dialog opened, so typing can
				// continue there.
				getCompFocus().requestFocusInWindow();
			 } else {				
				// Any other toolbar button runs the toolbar's standard action with this connection
				// and program code.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	/**
	 * Wires the combo, the four list buttons, the Elabora button and the focus listener. It needs
	 * baseform and the maps already filled by initialize().
	 */
	public void settaeventi() {
		

		baseform.setDatiFocus(focusListener);
		
	     // Changing the account type resets the range fields and switches which group is visible.
	     cmb_vett.get("tipoconto").addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					settipoconto();
				}
			});		
		
		
		// Lists subjects of the selected type for the start of the range. When an end code is
		// entered, the list is capped at it, so the picked start cannot exceed the end. With index
		// 2 it only moves focus.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				if ( cmb_vett.get("tipoconto").getSelectedIndex() == 2 ) return;			
				
				ListParams lp = new ListParams("clifor");
				// The combo index is used directly as clifor_codetype. The @AND tokens are left
				// for the list helper to turn into SQL.
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
				// A zero end code means no upper bound, so the list is not capped.
				if ( txt_vett.get("clifor_fine").isVisible() && 
					 !txt_vett.get("clifor_fine").getInt().equals(0) ) {
					lp.WHERE += " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				// An empty map means the list was closed without a choice, so the field and label
				// stay unchanged.
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Mirror of the start-code list: a non-zero start code sets a lower bound, so the picked
		// end is never below the start.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if ( cmb_vett.get("tipoconto").getSelectedIndex() == 2 ) return;

				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
				// The lower bound comes from the start code only when the start field is visible
				// and non-zero.
				if ( txt_vett.get("clifor_iniz").isVisible() && 
					 !txt_vett.get("clifor_iniz").getInt().equals(0) ) {
					lp.WHERE += " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}				
			}
		});
		// Lists chart-of-accounts entries for the start of the range. Each non-zero part of the
		// end code caps its own column separately. For example, with end 05-00-0000 only mastro <=
		// 5 is added, and conto and sottoconto stay unbounded.
		btn_vett.get("pconti_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
				
				// WHERE is appended to and never assigned here, so any filter set by the
				// ListParams constructor is kept.
				ListParams lp = new ListParams("pconti");
				if ( pnl_vett.get("pconti_fine").isVisible() && 
					 !txt_vett.get("pconti_mm_fine").getInt().equals(0) ) {
					lp.WHERE += " @AND pconti_mastro <= " + txt_vett.get("pconti_mm_fine").getInt();
				}
				if ( pnl_vett.get("pconti_fine").isVisible() && 
					 !txt_vett.get("pconti_cc_fine").getInt().equals(0) ) {
					lp.WHERE += " @AND pconti_conto <= " + txt_vett.get("pconti_cc_fine").getInt();
				}	
				if ( pnl_vett.get("pconti_fine").isVisible() && 
					 !txt_vett.get("pconti_ss_fine").getInt().equals(0) ) {
					lp.WHERE += " @AND pconti_sottoconto <= " + txt_vett.get("pconti_ss_fine").getInt();
				}					
				// Rows with a zero mastro, conto or sottoconto are left out, so only entries with
				// all three parts set can be picked.
				lp.WHERE += " @AND pconti_mastro <> 0";
				lp.WHERE += " @AND pconti_conto <> 0";
				lp.WHERE += " @AND pconti_sottoconto <> 0";
				// The chosen row fills all three parts and the description together, keeping the
				// triple consistent.
				HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_iniz").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_iniz").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_iniz").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_iniz_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});
		
		// Mirror of the start list: each non-zero part of the start code becomes a lower bound on
		// its own column.
		btn_vett.get("pconti_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("pconti_mm_fine").requestFocusInWindow();
				
				ListParams lp = new ListParams("pconti");
				// Each bound applies to one column, so a start of 03-02 with an end mastro of 05
				// still excludes conto 1 in every mastro.
				if ( pnl_vett.get("pconti_iniz").isVisible() && 
					 !txt_vett.get("pconti_mm_iniz").getInt().equals(0) ) {
					lp.WHERE += " @AND pconti_mastro >= " + txt_vett.get("pconti_mm_iniz").getInt();
				}
				if ( pnl_vett.get("pconti_iniz").isVisible() && 
					 !txt_vett.get("pconti_cc_iniz").getInt().equals(0) ) {
					lp.WHERE += " @AND pconti_conto >= " + txt_vett.get("pconti_cc_iniz").getInt();
				}	
				if ( pnl_vett.get("pconti_iniz").isVisible() && 
					 !txt_vett.get("pconti_ss_iniz").getInt().equals(0) ) {
					lp.WHERE += " @AND pconti_sottoconto >= " + txt_vett.get("pconti_ss_iniz").getInt();
				}					
				lp.WHERE += " @AND pconti_mastro <> 0";
				lp.WHERE += " @AND pconti_conto <> 0";
				lp.WHERE += " @AND pconti_sottoconto <> 0";
				HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_fine").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("pconti_cc_fine").setText(valoresel.get("pconti_conto"));
					txt_vett.get("pconti_ss_fine").setText(valoresel.get("pconti_sottoconto"));
					lbl_pconti_fine_des.setText(valoresel.get("pconti_descript"));
				}
			}
		});
		
		// Runs the rebuild after three gates: user rights, valid dates, and confirmation in the
		// multi-confirm popup.
		btn_elabora.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {			
				// All three rights (insert, modify, delete) are required, because the rebuild both
				// overwrites and zeroes stored totals.
				if (gl.inserimento && gl.modifica && gl.cancellazione) {
					if (!checkDati()) return;
					// If the popup returns false the rebuild does not start and nothing is
					// changed.
					if (!Popup_ConfMulti.showDialog(conn, progname, null)) return;
					elabora();
				} else {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		// Ties each code field to its list button and the toolbar's external-program button. All
		// three parts of one chart-of-accounts end share that end's list button.
		Globs.gest_event( txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("pconti_mm_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("pconti_cc_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("pconti_ss_iniz"), btn_vett.get("pconti_iniz"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("pconti_mm_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("pconti_cc_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext );
		Globs.gest_event( txt_vett.get("pconti_ss_fine"), btn_vett.get("pconti_fine"), baseform.getToolBar().btntb_progext );
		
	}
	
    /**
     * Does nothing on focus gain. On focus loss it hands the component to settaText(), which
     * decides whether a lookup is needed.
     */
    class MyFocusListener implements FocusListener {
         public void focusGained(FocusEvent event) {
         }
         /**
          * settaText() compares against isTextChanged(), so leaving a field without editing it
          * causes no database call.
          */
         public void focusLost(FocusEvent event) {
         	settaText(event.getComponent());
         }
         
     }	
    
    /**
     * Builds the worker, schedules it on the event thread and locks the UI. The worker re-enables
     * the Elabora button in done(), so a second run cannot start while one is still in progress.
     */
    private void elabora() {
		
		// doInBackground() runs the selected sections off the event thread and returns a status
		// string. done() turns that status into a commit or a rollback and a message.
		class MyTask extends SwingWorker<Object, Object> {
			
			private Statement st = null;
			private ResultSet rs = null;
			private String query = null;
			/**
			 * The final status of the run. It starts as RET_OK and becomes RET_CANCEL when the
			 * user confirms a cancel. Any early return from a section overrides it.
			 */
			private String ret = Globs.RET_OK;	
			
				/**
				 * Runs three independent sections in a fixed order: accounting progressives,
				 * order/DdT exposure, unpaid exposure. Each runs only when its checkbox is ticked.
				 * Each section builds a WHERE from the form, may zero its target totals, selects
				 * the source rows in date and number order, and replays them one at a time with
				 * progress reporting. All database work shares one uncommitted transaction.
				 */
				protected  String doInBackground() {
					
					setMessage(2, "Attendere...");
					setMessage(1, "Inizio elaborazione...");
					
					try {

						setMessage(1, "Esecuzione Query...");
						
						// Autocommit is turned off so the zeroing UPDATEs and every per-row update
						// can be undone together when done() rolls back.
						Database.setCommit(conn, false);

						////////////////////////////////////////////////////////////////////
						////////////////// Ripristino Progressivi Contabili ////////////////
						////////////////////////////////////////////////////////////////////						
						if (chk_vett.get("sel_progrc").isSelected()) {
														
							// Conditions are added with an @AND prefix and turned into SQL at the
							// end. The first @AND becomes WHERE and the rest become AND. For
							// example, " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
							String where = Globs.DEF_STRING;

							// A date bound is added only when its field has text. The value is put
							// into the SQL as a quoted literal in database format.
							if ( !(txt_vett.get("regdateiniz").getText().isEmpty())) {
								where += " @AND movcon_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";
							}
							
							if ( !(txt_vett.get("regdatefine").getText().isEmpty())) {
								where += " @AND movcon_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
							}
							
							where += " @AND movcon_tipoconto = " + cmb_vett.get("tipoconto").getSelectedIndex();

							// For the chart of accounts, the movements are filtered on each code
							// part separately. A part left at Globs.DEF_INT adds no bound for that
							// column.
							if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
							
								// The start and end parts bound mastro, conto and sottoconto
								// independently, just as the list buttons do.
								if (!txt_vett.get("pconti_mm_iniz").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_mastro >= " + txt_vett.get("pconti_mm_iniz").getInt();
								}

								if (!txt_vett.get("pconti_mm_fine").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_mastro <= " + txt_vett.get("pconti_mm_fine").getInt();
								}
								if (!txt_vett.get("pconti_cc_iniz").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_conto >= " + txt_vett.get("pconti_cc_iniz").getInt();
								}

								if (!txt_vett.get("pconti_cc_fine").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_conto <= " + txt_vett.get("pconti_cc_fine").getInt();
								}
								if (!txt_vett.get("pconti_ss_iniz").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_sottoconto >= " + txt_vett.get("pconti_ss_iniz").getInt();
								}

								if (!txt_vett.get("pconti_ss_fine").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_sottoconto <= " + txt_vett.get("pconti_ss_fine").getInt();
								}
								
								// When zeroing is on, the progressives of the same
								// chart-of-accounts range are set to zero before the movements are
								// replayed, so they are rebuilt from scratch and not added on top.
								if (chk_vett.get("sel_zeroval").isSelected()) {
									
									String upd_where = Globs.DEF_STRING;
									
									if (!txt_vett.get("pconti_mm_iniz").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND pconti_mastro >= " + txt_vett.get("pconti_mm_iniz").getInt();
									}
	
									if (!txt_vett.get("pconti_mm_fine").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND pconti_mastro <= " + txt_vett.get("pconti_mm_fine").getInt();
									}
									if (!txt_vett.get("pconti_cc_iniz").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND pconti_conto >= " + txt_vett.get("pconti_cc_iniz").getInt();
									}
	
									if (!txt_vett.get("pconti_cc_fine").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND pconti_conto <= " + txt_vett.get("pconti_cc_fine").getInt();
									}
									if (!txt_vett.get("pconti_ss_iniz").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND pconti_sottoconto >= " + txt_vett.get("pconti_ss_iniz").getInt();
									}

									if (!txt_vett.get("pconti_ss_fine").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND pconti_sottoconto <= " + txt_vett.get("pconti_ss_fine").getInt();
									}																					
																		
									// The same @AND-to-SQL conversion as for the main WHERE. With
									// no bound entered, no condition from this screen is added to
									// the UPDATE.
									upd_where = upd_where.replaceFirst("@AND", "WHERE");
								    upd_where = upd_where.replaceAll("@AND", "AND");

								    // Both the debit and the credit progressive are reset
								    // together.
								    String upd_query = "UPDATE pconti SET pconti_prgdare = 0, pconti_prgavere = 0 " + upd_where;
									DatabaseActions upd_table = new DatabaseActions(context, conn, "pconti", gl.applic, false ,false, false);
									// insupddelQuery returns false on failure. The section then
									// stops with RET_ERROR, so done() rolls back everything done
									// so far.
									boolean upd_err = upd_table.insupddelQuery(upd_query);
									if (!upd_err) {
										Globs.mexbox(context, "Errore", "Errore azzeramento progressivi contabilli del piano dei conti!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									
								}
							
							} else {
							
								// For subject accounts, the subject code range is matched against
								// movcon_sottoconto.
								if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_sottoconto >= " + txt_vett.get("clifor_iniz").getInt();
								}
								
								if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT)) {
									where += " @AND movcon_sottoconto <= " + txt_vett.get("clifor_fine").getInt();
								}
								
								// When zeroing is on, the subject totals of the selected type and
								// code range are cleared before the replay.
								if (chk_vett.get("sel_zeroval").isSelected()) {
									
									String upd_where = Globs.DEF_STRING;
									
									// The type condition is always present, so this UPDATE always
									// has a WHERE.
									upd_where += " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
									
									if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
									}
									
									if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
									}
																		
									upd_where = upd_where.replaceFirst("@AND", "WHERE");
								    upd_where = upd_where.replaceAll("@AND", "AND");
									
								    // Clears the debit and credit progressives of the selected
								    // subjects. A failed UPDATE aborts with RET_ERROR, which
								    // triggers a rollback.
								    String upd_query = "UPDATE clifor SET clifor_prgdare = 0, clifor_prgavere = 0 " + upd_where;
									DatabaseActions upd_table = new DatabaseActions(context, conn, "clifor", gl.applic, false ,false, false);
									boolean upd_err = upd_table.insupddelQuery(upd_query);
									if (!upd_err) {
										Globs.mexbox(context, "Errore", "Errore azzeramento progressivi contabilli dei clienti / fornitori!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									
								}
							}
							
							where = where.replaceFirst("@AND", "WHERE");
						    where = where.replaceAll("@AND", "AND");
						    
						    // Movements are replayed in chronological order, by date and then by
						    // registration number.
						    String orderby = " ORDER BY movcon_date ASC, movcon_num ASC";
						    
						    query = "SELECT * FROM movcon" + where + orderby;
						
						    // A scrollable statement is needed so the loop can jump to the last
						    // row to count the rows and then rewind with first().
						    st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						    						    
						    // All existing cancel handlers are removed first, so only the handler
						    // for the current section's statement is attached to the button.
						    for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						            baseform.progress.btn_annulla.removeActionListener(act);
						    }
					        // The cancel handler asks for confirmation (the default is No). It
					        // then detaches itself, raises the form's cancel flag and cancels the
					        // running statement. The loop sees the flag on its next row and
					        // returns RET_CANCEL.
					        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					            public void actionPerformed(ActionEvent e) {
					            	if (baseform.progress.isCancel()) return;
									
					            	Object[] opt = {"    Si    ", "    No    "};
									// Only the first option (index 0, "Si") confirms. Any other
									// answer, including closing the box, keeps the run going.
									int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									
									if (retmsg != 0) return;		
						            	
									// The handler is detached so a second click cannot cancel
									// twice.
									baseform.progress.btn_annulla.removeActionListener(this);
						            baseform.progress.setCancel(true);
						            try {
						            	// st.cancel() aborts a query that is still executing. The
						            	// worker is blocked in join() meanwhile, so this is the
						            	// only way to stop it mid-query.
						            	st.cancel();
						            	ret = Globs.RET_CANCEL;
								    } catch (SQLException e1) {
										Globs.gest_errore(null, e1, true, false);
									}
					            }
					        });
					        
						    // The SELECT runs on a separate thread while the worker waits in
						    // join(). If executeQuery throws, gest_errore reports it and rs is not
						    // assigned by this call.
						    Thread t = new Thread(new Runnable() { public void run()  {
								try {
									rs = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
						    }});
						    t.start();
						    // The worker blocks here until the query thread ends. An interrupt
						    // surfaces as InterruptedException and becomes RET_CANCEL in the catch
						    // below.
						    t.join();

						    int tot_row = Globs.DEF_INT;
						    // rs.last() returns false on an empty result, which leads to the "no
						    // data" message in the else branch. Otherwise the last row's number is
						    // the row count.
						    if (rs != null && rs.last()) {
						    	
							    // The count sets the progress bar maximum and the percentage.
							    // first() then rewinds for the loop.
							    tot_row = rs.getRow();
							    rs.first();
							    // Carico la progressbar con i dati della query ed il massimo di progressione
							    baseform.progress.init(0, tot_row, 0, false);
						    
							    while (!rs.isAfterLast()) {
							
					            	// Cancellation is checked before each row, so a cancel stops
					            	// the run between rows with RET_CANCEL and leaves the rollback
					            	// to done().
					            	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							    										 	
							    	String strreg = " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("movcon_date")) + " num. " + rs.getInt("movcon_num");
							    	
							    	baseform.progress.setval(rs.getRow());
									// Integer percentage. For example, row 3 of 8 gives 300 / 8 =
									// 37 %.
									setMessage(2, (rs.getRow() * 100 / tot_row) + " %");
									setMessage(1, "Ripristino progressivi contabili - registrazione " + strreg + " (" + rs.getRow() + " di " + tot_row + ")");							    

									// Only the fields that aggiorna_progrcont needs to post one
									// movement are passed: date, account type, the three code
									// parts, the side (sezione) and the amount.
									MyHashMap values = new MyHashMap();
									values.put("movcon_date", rs.getString("movcon_date"));
									values.put("movcon_tipoconto", rs.getInt("movcon_tipoconto"));
									values.put("movcon_mastro", rs.getInt("movcon_mastro"));
									values.put("movcon_conto", rs.getInt("movcon_conto"));
									values.put("movcon_sottoconto", rs.getInt("movcon_sottoconto"));
									values.put("movcon_sezione", rs.getInt("movcon_sezione"));
									values.put("movcon_importo", rs.getDouble("movcon_importo"));

									// Each movement is added again to the progressives of its
									// account, one row at a time in order.
									boolean err = Gest_Cont.aggiorna_progrcont(conn, context, progname, null, false, values, false);
									// A failed row is reported with its account and registration,
									// and the loop moves on. The section does not abort, and the
									// status stays unchanged.
									if (!err) {
										Globs.mexbox(context, "Attenzione", "Errore ripristino progressivi contabili del conto " + 
												rs.getInt("movcon_mastro") + "-" + 
												rs.getInt("movcon_conto") + "-" + 
												rs.getInt("movcon_sottoconto") + " " + 
												rs.getString("movcon_descsottoconto") + "\n\n" + 
												"Registrazione del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("movcon_date")) + 
												" num. " + rs.getInt("movcon_num") + "\n\n", JOptionPane.WARNING_MESSAGE);								
									}
									
									rs.next();
								
								}
							    		    
							} else {
								
								Globs.mexbox(context, "Informazione", "Non sono presenti dati per il ripristino dei progressivi contabili!", JOptionPane.INFORMATION_MESSAGE);
								
							}
					}
						////////////////////////////////////////////////////////////////////
						////////////////////////////////////////////////////////////////////
						
						////////////////////////////////////////////////////////////////////
						////////////// Ripristino Esposizione Ordini/DdT ///////////////////
						////////////////////////////////////////////////////////////////////						
						if (chk_vett.get("sel_espddtord").isSelected()) {
							
							// Document exposure applies only to subject types (combo index below
							// 2). With the chart of accounts selected, this section does nothing.
							if (cmb_vett.get("tipoconto").getSelectedIndex() < 2) {
								
								String where = Globs.DEF_STRING;

								if ( !(txt_vett.get("regdateiniz").getText().isEmpty())) {
									where += " @AND tesdoc_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";
								}
								
								if ( !(txt_vett.get("regdatefine").getText().isEmpty())) {
									where += " @AND tesdoc_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
								}
								
								where += " @AND tesdoc_typesogg = " + cmb_vett.get("tipoconto").getSelectedIndex();

								if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
									where += " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
								}
								
								if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT)) {
									where += " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
								}
								
								// Zeroing clears both the order exposure and the DdT exposure of
								// the selected subjects before the documents are replayed.
								if (chk_vett.get("sel_zeroval").isSelected()) {
									
									String upd_where = Globs.DEF_STRING;
									
									upd_where += " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
									
									if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
									}
									
									if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
									}
																		
									upd_where = upd_where.replaceFirst("@AND", "WHERE");
								    upd_where = upd_where.replaceAll("@AND", "AND");
									
									// upd_where always starts with the type condition, so after
									// conversion it begins with " WHERE" and supplies the space
									// after the last SET value.
									String upd_query = "UPDATE clifor SET clifor_espord = 0,clifor_espddt = 0" + upd_where;
									DatabaseActions upd_table = new DatabaseActions(context, conn, "clifor", gl.applic, false ,false, false);
									boolean upd_err = upd_table.insupddelQuery(upd_query);
									if (!upd_err) {
										Globs.mexbox(context, "Errore", "Errore azzeramento esposizione Ordini/DdT dei clienti / fornitori!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
								}

								where = where.replaceFirst("@AND", "WHERE");
							    where = where.replaceAll("@AND", "AND");
							    
							    String orderby = " ORDER BY tesdoc_date ASC, tesdoc_num ASC";
							    
							    // The LEFT JOIN keeps documents whose code has no tabdoc row.
							    // Those come back with a null tabdoc_code and are reported and
							    // skipped inside the loop.
							    query = "SELECT * FROM tesdoc" + 
							    		" LEFT JOIN tabdoc" + 
							    		" ON tesdoc_code = tabdoc_code" + 
							    		where + orderby;
							    
							    st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);						    						    
							    for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							            baseform.progress.btn_annulla.removeActionListener(act);
							    }
						        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						            public void actionPerformed(ActionEvent e) {
						            	if (baseform.progress.isCancel()) return;
										
						            	Object[] opt = {"    Si    ", "    No    "};
										int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										
										if (retmsg != 0) return;		
							            	
										baseform.progress.btn_annulla.removeActionListener(this);
							            baseform.progress.setCancel(true);
							            try {
							            	st.cancel();
							            	ret = Globs.RET_CANCEL;
									    } catch (SQLException e1) {
											Globs.gest_errore(null, e1, true, false);
										}
						            }
						        });
						        
							    Thread t = new Thread(new Runnable() { public void run()  {
									try {
										rs = st.executeQuery(query);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
							    }});
							    t.start();
							    t.join();
							    
							    int tot_row = Globs.DEF_INT;
							    if (rs != null && rs.last()) {
							    	
								    tot_row = rs.getRow();
								    rs.first();
								    // Carico la progressbar con i dati della query ed il massimo di progressione
								    baseform.progress.init(0, tot_row, 0, false);
							    
								    while (!rs.isAfterLast()) {
								
						            	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								    	
						            	// Documents with tesdoc_raggrddt equal to 2 are skipped
						            	// without any update or progress step.
						            	if (rs.getInt("tesdoc_raggrddt") == 2) {
						            		rs.next();
						            		continue;
						            	}
						            	
								    	String strdoc = rs.getString("tesdoc_code") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("tesdoc_date")) + " num. " + rs.getInt("tesdoc_num");
								    	// The group is appended to the label only when it is
								    	// non-empty. For example, a label ending "num. 12" becomes
								    	// "num. 12/B".
								    	if (!rs.getString("tesdoc_group").isEmpty()) strdoc += "/" + rs.getString("tesdoc_group");
								    	
								    	baseform.progress.setval(rs.getRow());
										setMessage(2, (rs.getRow() * 100 / tot_row) + " %");
										setMessage(1, "Ripristino esposizione Ordini/DdT - " + strdoc + " (" + rs.getRow() + " di " + tot_row + ")");							    
									    
										// A null tabdoc_code comes from the LEFT JOIN finding no
										// document type. The row is reported and skipped because
										// the document type is needed below.
										if (rs.getString("tabdoc_code") == null) {
											Globs.mexbox(context, "Errore", "Errore nella scrittura del rischio finanziario del soggetto!\n\n" + 
													"Codice documento inesistente nella tabella tabdoc.", JOptionPane.ERROR_MESSAGE);
											rs.next();
											continue;
										}
										
										// Each document gets a fresh DatabaseActions on clifor,
										// keyed by subject type and code, whose values are filled
										// below and written with update().
										DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
										tab_clifor.where.put("clifor_codetype", rs.getInt("tesdoc_typesogg"));
										tab_clifor.where.put("clifor_code", rs.getInt("tesdoc_cliforcode"));
										ResultSet clifor = tab_clifor.select();										
										// If the subject cannot be selected, the document is
										// skipped without any message.
										if (clifor != null) {
											// The document parameters are searched for first by
											// the document's own code. If none exist, they are
											// searched for by the default code for this subject
											// type and document type.
											MyHashMap pardoc = Pardoc.findrecordutigrp(conn, rs.getString("tesdoc_code"));
											if (pardoc == null) {
												// getPardocDefaultCode may return null, in which
												// case pardoc stays null and the document is
												// reported below.
												String pardoc_code = GlobsBase.getPardocDefaultCode(rs.getInt("tesdoc_typesogg"), rs.getInt("tabdoc_typedoc"));
												if (pardoc_code != null) pardoc = Pardoc.findrecordutigrp(conn, pardoc_code);
											}
																						
											// Without parameters the exposure rules are unknown,
											// so the document is reported and skipped, and the
											// subject ResultSet is closed first.
											if (pardoc == null) {
												Globs.mexbox(context, "Errore", "Errore nella scrittura del rischio finanziario del soggetto!\n\n" + 
														"Codice parametro inesistente nella tabella pardoc.", JOptionPane.ERROR_MESSAGE);
												if (clifor != null) clifor.close();
												rs.next();
												continue;																								
											}											

											// For document types other than 1, the order exposure
											// is based on the amount evaded from orders. For type
											// 1, the document amount is used directly in the else
											// branch.
											if (rs.getInt("tabdoc_typedoc") != 1) {
												
												boolean check_oldord = false;
												// Cerco righe del documento che evadono ordini con data antecedente alla data iniziale
												String query2 = "SELECT * FROM movmag" + 
																" WHERE movmag_codemov = ?" +
																" AND movmag_code = ?" +
																" AND movmag_date = ?" +
																" AND movmag_num = ?" +
																" AND movmag_group = ?" +
															    " AND movmag_typesogg = ?" +
																" AND movmag_cliforcode = ?" +
																" AND movmag_codedocorder <> ?" +
																" AND movmag_dtdocorder < ?";																	
												// Looks for rows of this document that evade an
												// order dated before the start date. Those orders
												// fall outside the replayed range, so their evaded
												// amount has to be taken from the original order.
												PreparedStatement st2 = conn.prepareStatement(query2, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);												
												st2.setString(1, rs.getString("tesdoc_codmovmag"));
												st2.setString(2, rs.getString("tesdoc_code"));
												st2.setString(3, rs.getString("tesdoc_date"));
												st2.setInt(4, rs.getInt("tesdoc_num"));
												st2.setString(5, rs.getString("tesdoc_group"));
												st2.setInt(6, rs.getInt("tesdoc_typesogg"));
												st2.setInt(7, rs.getInt("tesdoc_cliforcode"));
												st2.setString(8, Globs.DEF_STRING);
												// The cut-off is the start date of the range, so
												// only evaded orders older than the replay window
												// match.
												st2.setString(9, txt_vett.get("regdateiniz").getDateDB());
												ResultSet oldord = st2.executeQuery();
												// Only the first matching row is used: its
												// originating order is passed to getEvasOrd.
												if (oldord != null && oldord.first()) {
													
													MyHashMap totevaso = Gest_Mag.getEvasOrd(conn, context, progname, pardoc, 
																	  oldord.getString("movmag_codedocorder"),
																	  oldord.getString("movmag_dtdocorder"),
																	  oldord.getInt("movmag_numdocorder"),
																	  oldord.getString("movmag_groupdocorder"),
																	  oldord.getInt("movmag_typesogg"),
																	  oldord.getInt("movmag_cliforcode"),
																	  null, false, true);
													// The evaded total is used only when it differs from
													// Globs.DEF_DOUBLE. Otherwise clifor_espord is left
													// out of this update.
													if (totevaso != null && !totevaso.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE)) {
														
														// The absolute gap between the document amount and
														// the evaded order amount decides which amount feeds
														// the exposure.
														Double diff = Math.abs(rs.getDouble("tesdoc_impdoc") - totevaso.getDouble("movmag_impolordiva"));
														// A gap under 1.0 is treated as a match and the
														// document amount is used. For example, 100.40
														// against 100.00 gives 0.40, so 100.40 is used,
														// while 150 against 100 gives 50, so the evaded 100
														// is used.
														if (diff.compareTo(1.0) < 0)
															tab_clifor.values.put("clifor_espord", Gest_Mag.calcola_rischioclifor(pardoc.getInt("pardoc_espord"), clifor.getDouble("clifor_espord"), rs.getDouble("tesdoc_impdoc"), rs.getDouble("tesdoc_imppag"), false));
														else
															tab_clifor.values.put("clifor_espord", Gest_Mag.calcola_rischioclifor(pardoc.getInt("pardoc_espord"), clifor.getDouble("clifor_espord"), totevaso.getDouble("movmag_impolordiva"), rs.getDouble("tesdoc_imppag"), false));	
													}																	
													// Set whenever an older order row was found, even if
													// no exposure value was taken from it, so the
													// document-level fallback below is skipped.
													check_oldord = true;
												}
												
												if (oldord != null) oldord.close();
												if (st2 != null) st2.close();
												
												// With no older evaded order, the evaded total is
												// computed on the document itself, using the same
												// 1.0 tolerance rule.
												if (!check_oldord) {
													
													MyHashMap totevaso = Gest_Mag.getEvasOrd(conn, context, progname, pardoc,
																					  		 rs.getString("tesdoc_code"),
																					  		 rs.getString("tesdoc_date"),
																					  		 rs.getInt("tesdoc_num"),
																					  		 rs.getString("tesdoc_group"),
																					  		 rs.getInt("tesdoc_typesogg"),
																					  		 rs.getInt("tesdoc_cliforcode"),
																					  		 null, false, true);
													if (totevaso != null && !totevaso.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE)) {
														Double diff = Math.abs(rs.getDouble("tesdoc_impdoc") - totevaso.getDouble("movmag_impolordiva"));
														if (diff.compareTo(1.0) < 0)
															tab_clifor.values.put("clifor_espord", Gest_Mag.calcola_rischioclifor(pardoc.getInt("pardoc_espord"), clifor.getDouble("clifor_espord"), rs.getDouble("tesdoc_impdoc"), rs.getDouble("tesdoc_imppag"), false));
														else
															tab_clifor.values.put("clifor_espord", Gest_Mag.calcola_rischioclifor(pardoc.getInt("pardoc_espord"), clifor.getDouble("clifor_espord"), totevaso.getDouble("movmag_impolordiva"), rs.getDouble("tesdoc_imppag"), false));
													}		
												}
												
											} else {
												
												// Document type 1 always adds its full document
												// amount to the order exposure, following the
												// pardoc_espord rule.
												tab_clifor.values.put("clifor_espord", Gest_Mag.calcola_rischioclifor(pardoc.getInt("pardoc_espord"), clifor.getDouble("clifor_espord"), rs.getDouble("tesdoc_impdoc"), rs.getDouble("tesdoc_imppag"), false));	
												
											}
											
											// The DdT exposure is always recalculated from the
											// document amount and the paid amount using the
											// pardoc_espddt rule, whatever the document type.
											tab_clifor.values.put("clifor_espddt", Gest_Mag.calcola_rischioclifor(pardoc.getInt("pardoc_espddt"), clifor.getDouble("clifor_espddt"), rs.getDouble("tesdoc_impdoc"), rs.getDouble("tesdoc_imppag"), false));
											// The exposure date is stamped with today's date in
											// database format on each updated subject.
											tab_clifor.values.put("clifor_dtesp", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
																
											// A failed update is reported with the subject and the
											// document, and the loop continues with the next row.
											boolean err = tab_clifor.update();  
											if (!err) {
												Globs.mexbox(context, "Attenzione", "Errore ripristino esposizione Ordini/DdT Soggetto " + 
														rs.getInt("tesdoc_cliforcode") + "-" + 
														rs.getString("tesdoc_clifordesc") + "\n\n" + 
														"Documento " + strdoc + "\n\n", JOptionPane.WARNING_MESSAGE);								
											}
										}	
									
										rs.next();
									}
							} else {
									
								Globs.mexbox(context, "Informazione", "Non sono presenti dati per il ripristino dell'esposizione Ordini/DdT!", JOptionPane.INFORMATION_MESSAGE);
									
							}
							}	
						}
						////////////////////////////////////////////////////////////////////
						////////////////////////////////////////////////////////////////////
						
						////////////////////////////////////////////////////////////////////
						////////////////// Ripristino Esposizione Insoluti /////////////////
						////////////////////////////////////////////////////////////////////						
						if (chk_vett.get("sel_espinsol").isSelected()) {
							
							// Unpaid exposure also applies only to subject types. With the chart
							// of accounts selected, this section does nothing.
							if (cmb_vett.get("tipoconto").getSelectedIndex() < 2) {
							
								String where = Globs.DEF_STRING;

								if ( !(txt_vett.get("regdateiniz").getText().isEmpty())) {
									where += " @AND effett_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";
								}
								
								if ( !(txt_vett.get("regdatefine").getText().isEmpty())) {
									where += " @AND effett_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
								}

								where += " @AND effett_type = " + cmb_vett.get("tipoconto").getSelectedIndex();

								if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
									where += " @AND effett_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
								}
								
								if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT)) {
									where += " @AND effett_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
								}
							
								where += " @AND effett_effetinsol = 1";
								
								// When zeroing is on, only the unpaid exposure column of the
								// selected subjects is cleared before the replay.
								if (chk_vett.get("sel_zeroval").isSelected()) {
									
									String upd_where = Globs.DEF_STRING;
									
									upd_where += " @AND clifor_codetype = " + cmb_vett.get("tipoconto").getSelectedIndex();
									
									if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
									}
									
									if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT)) {
										upd_where += " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
									}
																		
									upd_where = upd_where.replaceFirst("@AND", "WHERE");
								    upd_where = upd_where.replaceAll("@AND", "AND");								
									
									// The same leading " WHERE" from upd_where separates the SET
									// clause from the condition.
									String upd_query = "UPDATE clifor SET clifor_espins = 0" + upd_where;
									DatabaseActions upd_table = new DatabaseActions(context, conn, "clifor", gl.applic, false ,false, false);
									boolean upd_err = upd_table.insupddelQuery(upd_query);
									if (!upd_err) {
										Globs.mexbox(context, "Errore", "Errore azzeramento esposizione insoluti dei clienti / fornitori!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}								
								}	

								where = where.replaceFirst("@AND", "WHERE");
							    where = where.replaceAll("@AND", "AND");
							
							    // Effects are replayed in date and number order. The WHERE above
							    // keeps only rows with effett_effetinsol = 1.
							    String orderby = " ORDER BY effett_date ASC, effett_num ASC";
							    						    
							    query = "SELECT * FROM effett" + where + orderby;
							
							    System.out.println(query);
							    
							    st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							    						    
							    for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							            baseform.progress.btn_annulla.removeActionListener(act);
							    }
						        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						            public void actionPerformed(ActionEvent e) {
						            	if (baseform.progress.isCancel()) return;
										
						            	Object[] opt = {"    Si    ", "    No    "};
										int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										
										if (retmsg != 0) return;		
							            	
										baseform.progress.btn_annulla.removeActionListener(this);
							            baseform.progress.setCancel(true);
							            try {
							            	st.cancel();
							            	ret = Globs.RET_CANCEL;
									    } catch (SQLException e1) {
											Globs.gest_errore(null, e1, true, false);
										}
						            }
						        });
						        
							    Thread t = new Thread(new Runnable() { public void run()  {
									try {
										rs = st.executeQuery(query);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
							    }});
							    t.start();
							    t.join();

							    int tot_row = Globs.DEF_INT;
							    if (rs != null && rs.last()) {
							    	
								    tot_row = rs.getRow();
								    rs.first();
								    // Carico la progressbar con i dati della query ed il massimo di progressione
								    baseform.progress.init(0, tot_row, 0, false);
							    
								    while (!rs.isAfterLast()) {
								
						            	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								    										 	
								    	String strdoc = rs.getString("effett_code") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("effett_date")) + " num. " + rs.getInt("effett_num");
								    	if (!rs.getString("effett_group").isEmpty()) strdoc += "/" + rs.getString("effett_group");
								    	// The instalment number is added to the label, since one
								    	// effect number can carry several instalments.
								    	strdoc += " Rata " + rs.getInt("effett_numrata");
								    	
								    	baseform.progress.setval(rs.getRow());
										setMessage(2, (rs.getRow() * 100 / tot_row) + " %");
										setMessage(1, "Ripristino esposizione insoluto - " + strdoc + " (" + rs.getRow() + " di " + tot_row + ")");							    

										// Each unpaid instalment amount is written to the
										// subject's unpaid exposure through Gest_Eff. A false
										// result is reported and the loop continues.
										boolean err = Gest_Eff.scrivi_insoluticlifor(conn, context , progname, rs.getInt("effett_type"),
																					 rs.getInt("effett_cliforcode"), rs.getDouble("effett_imprata"),
																					 false);
										
										if (!err) {
											Globs.mexbox(context, "Attenzione", "Errore ripristino esposizione insoluto Soggetto " + 
													rs.getInt("effett_cliforcode") + "-" + 
													rs.getString("effett_clifordesc") + "\n\n" + 
													"Documento " + strdoc + "\n\n", JOptionPane.WARNING_MESSAGE);								
										}										
									
										rs.next();
									}
							} else {
									
								Globs.mexbox(context, "Informazione", "Non sono presenti dati per il ripristino dell'esposizione insoluti!", JOptionPane.INFORMATION_MESSAGE);
									
							}
							}
						}
						////////////////////////////////////////////////////////////////////
						////////////////////////////////////////////////////////////////////						

					} catch (SQLException e) {
				         // Any SQL failure in any section ends the run with RET_ERROR, so done()
				         // rolls back every section that has already run.
				         Globs.gest_errore(context, e, true, true);
				         return Globs.RET_ERROR;
				    } catch (InterruptedException e) {
						// An interrupt while waiting on the query thread counts as a cancellation,
						// not an error.
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_CANCEL;
					} catch (Exception e) {
				         Globs.gest_errore(context, e, true, false);
				         return Globs.RET_ERROR;
				    } finally {
				         // Only the main ResultSet is closed here. It is shared by the three
				         // sections and holds whichever section ran last.
				         try { if (rs != null) rs.close(); } catch (SQLException e) { e.printStackTrace(); }
				    }
					// Reached only when no early return fired. The result is RET_OK, or RET_CANCEL
					// if a cancel handler set it.
					return ret;
				}
				
				/**
				 * Runs on the event thread after the worker ends. It closes the progress display,
				 * re-enables Elabora, and commits only on RET_OK. Every other outcome, including
				 * exceptions from get(), rolls back.
				 */
				protected void done() {	
					
					try {

						setMessage(3, null);
						btn_elabora.setEnabled(true);
						// get() returns the status from doInBackground(). It throws
						// ExecutionException if the worker failed with an uncaught exception.
						String ret = (String) get();
				        // Any status other than RET_OK is rolled back before its message is shown,
				        // so a partial rebuild is never kept.
				        if (!ret.equals(Globs.RET_OK)) {			        	
				        	Database.setRollback(conn);
				        	if (ret.equals(Globs.RET_NODATA)) {
				        		Globs.mexbox(context, "Errore", "L'elaborazione richiesta non contiene dati!!", JOptionPane.ERROR_MESSAGE);
				            } else if (ret.equals(Globs.RET_CANCEL)) {
				            	Globs.mexbox(context, "Errore", "Elaborazione annullata!", JOptionPane.ERROR_MESSAGE);
				            } else if (ret.equals(Globs.RET_ERROR)) {
				            	Globs.mexbox(context, "Errore", "Elaborazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
				            }
				        } else {	
				        	// Committing also turns autocommit back on for the shared connection.
				        	Database.setCommit(conn, true);
				        	Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);				        	
				        }

					} catch (InterruptedException e) {
						e.printStackTrace();
						setMessage(2, null);
						Database.setRollback(conn);						
					} catch (ExecutionException e) {
						e.printStackTrace();
						setMessage(2, null);
						Database.setRollback(conn);
					} 
			    }
				
			    /**
			     * Modes 0 to 2 write to the matching message slot of the progress panel. Mode 3
			     * finishes the progress display. Any other mode does nothing.
			     */
			    public void setMessage(int mode , String str){
			        switch(mode){
			        case 0: baseform.progress.setmex(0,str); break;
			        case 1: baseform.progress.setmex(1,str);break;
			        case 2: baseform.progress.setmex(2,str);break;
				    case 3: baseform.progress.finish();break;
			    } }
		}
		// The task is started through invokeLater, so the UI changes below run first in this
		// event.
		final MyTask task = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		// Elabora stays disabled until done(), which stops a second run from sharing the
		// connection mid-transaction.
		btn_elabora.setEnabled(false);
		baseform.progress.setCancelEnabled(false);
		// Starts the progress bar at a 0–100 range. Each section re-initialises it with its own
		// row count once that count is known.
		baseform.progress.init(0,100,0,true);
	}	    
	
	/**
	 * Builds the form top to bottom: account-type combo, subject range, chart-of-accounts range,
	 * date range, section checkboxes, zeroing option and Elabora button. Every component is stored
	 * in the inherited maps under the key the other methods use.
	 */
	public void initialize() {
		
		// Creo il pannello base con la toolbar
		context.setLayout(new BoxLayout(context, BoxLayout.PAGE_AXIS));
		// The base form needs the connection and the toolbar listener. Its panel_corpo is the
		// parent of all the panels added below.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		
		baseform.panel_corpo.add(Box.createVerticalStrut(30));
		
		// Tipo conto
		pnl_vett.put("pnl_selcliforconto", new MyPanel(baseform.panel_corpo, null, ""));
		pnl_vett.get("pnl_selcliforconto").setLayout(new BoxLayout(pnl_vett.get("pnl_selcliforconto"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("tipoconto", new MyPanel(pnl_vett.get("pnl_selcliforconto"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("tipoconto", new MyLabel(pnl_vett.get("tipoconto"), 1, 0, "Tipo conto", 4, null));
		// The combo items come from GlobsBase.MOVCON_TIPOCONTO_ITEMS. The selected index is used
		// as a type code in the queries, so the order of the items matters.
		cmb_vett.put("tipoconto", new MyComboBox(pnl_vett.get("tipoconto"), 15, GlobsBase.MOVCON_TIPOCONTO_ITEMS, false));
		
		// The subject group holds a start row and an end row. Each row has a code field, a list
		// button and a description label, and the keys clifor_iniz and clifor_fine are shared by
		// the panel, field and button.
		pnl_vett.put("pnl_clifor_sel", new MyPanel(pnl_vett.get("pnl_selcliforconto"), null, "Soggetto"));
		pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_clifor", new MyPanel(pnl_vett.get("pnl_clifor_sel"), null, null));
		pnl_vett.get("pnl_clifor").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("clifor_iniz", new MyPanel (pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_iniz", new MyLabel (pnl_vett.get("clifor_iniz"), 1, 15, "Dal Soggetto", null, null));
		txt_vett.put("clifor_iniz", new MyTextField (pnl_vett.get("clifor_iniz"), 10, "N006", null));
		btn_vett.put("clifor_iniz", new MyButton (pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 10));
		lbl_clifor_iniz_des = new MyLabel (pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("clifor_fine", new MyPanel (pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_fine", new MyLabel (pnl_vett.get("clifor_fine"), 1, 15, "Al Soggetto", null, null));
		txt_vett.put("clifor_fine", new MyTextField (pnl_vett.get("clifor_fine"), 10, "N006", null));
		btn_vett.put("clifor_fine", new MyButton (pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 10));
		lbl_clifor_fine_des = new MyLabel (pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

		// Each end of the chart-of-accounts range is split into three fields (mastro, conto,
		// sottoconto), all served by one list button per end.
		pnl_vett.put("pnl_pconti_sel", new MyPanel(pnl_vett.get("pnl_selcliforconto"), null, "Piano dei conti"));
		pnl_vett.get("pnl_pconti_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_sel"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pconti_iniz",  new MyPanel (pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("pconti_iniz",  new MyLabel (pnl_vett.get("pconti_iniz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("pconti_mm_iniz", new MyTextField (pnl_vett.get("pconti_iniz"), 4, "N002", null));
		txt_vett.put("pconti_cc_iniz", new MyTextField (pnl_vett.get("pconti_iniz"), 4, "N002", null));
		txt_vett.put("pconti_ss_iniz", new MyTextField (pnl_vett.get("pconti_iniz"), 6, "N004", null));
		btn_vett.put("pconti_iniz", new MyButton (pnl_vett.get("pconti_iniz"), 0, 0, null, null, "Lista piano dei conti", 10));
		lbl_pconti_iniz_des = new MyLabel (pnl_vett.get("pconti_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pconti_fine",  new MyPanel (pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("pconti_fine",  new MyLabel (pnl_vett.get("pconti_fine"), 1, 15, "Al codice", null, null));
		txt_vett.put("pconti_mm_fine", new MyTextField (pnl_vett.get("pconti_fine"), 4, "N002", null));
		txt_vett.put("pconti_cc_fine", new MyTextField (pnl_vett.get("pconti_fine"), 4, "N002", null));
		txt_vett.put("pconti_ss_fine", new MyTextField (pnl_vett.get("pconti_fine"), 6, "N004", null));
		btn_vett.put("pconti_fine", new MyButton (pnl_vett.get("pconti_fine"), 0, 0, null, null, "Lista piano dei conti", 10));
		lbl_pconti_fine_des = new MyLabel (pnl_vett.get("pconti_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_registrazioni", new MyPanel(baseform.panel_corpo, null, "Registrazioni"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 15, "Dalla data", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
		
		pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 15, "Alla data", null, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
		
		// One checkbox per rebuild section. doInBackground() runs a section only when its checkbox
		// is ticked.
		pnl_vett.put("pnl_seldati", new MyPanel(baseform.panel_corpo,  new GridLayout(3, 2, 2, 5), "Dati da ripristinare"));
		chk_vett.put("sel_progrc", new MyCheckBox(pnl_vett.get("pnl_seldati"), 1, 30, "Progressivi contabili", true));
		chk_vett.put("sel_espddtord", new MyCheckBox(pnl_vett.get("pnl_seldati"), 1, 30, "Esposizione Ordini / DdT", true));
		chk_vett.put("sel_espinsol", new MyCheckBox(pnl_vett.get("pnl_seldati"), 1, 30, "Esposizione Insoluti", true));		

		pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo,  null, "Opzioni"));
		pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("sel_zeroval", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		// This option controls the zeroing UPDATE that each section runs before replaying its
		// rows.
		chk_vett.put("sel_zeroval", new MyCheckBox(pnl_vett.get("sel_zeroval"), 1, 30, "Azzera i progressivi prima dell'eleborazione", true));
		
		// Pulsante conferma (Elabora)
		pnl_vett.put("pnl_elabora", new MyPanel(baseform.panel_corpo,  new FlowLayout(FlowLayout.CENTER, 5, 15), null));
        // Created here rather than stored in btn_vett, so it is kept in the btn_elabora field that
        // settaeventi() and the worker use.
        btn_elabora = new MyButton (pnl_vett.get("pnl_elabora"), 1, 14, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", 0);		
		
	}
	
	/**
	 * Tears down the screen only while the toolbar's exit button is enabled. It closes the hosting
	 * dialog or tab, finalizes the helpers, disconnects, and nulls context and baseform, so a
	 * later call returns at the first check.
	 */
	public void finalize() {
		
		// Esco solo se il pulsante di uscita della toolbar è abilitato
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);
		
		// Hosted in a dialog, the dialog is disposed. Otherwise the panel is removed from the main
		// tab container.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		
		if (gest_table != null) gest_table.finalize();
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		
		// Nulling baseform makes any later call to finalize() stop at its guard.
		context = null;
		baseform = null;
	}
}
