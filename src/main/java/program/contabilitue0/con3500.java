/*
 * Runs the year-end closing of the general ledger, the opening of the next year, or both, from a
 * Swing form. The constructor connects to the company database, builds the form in initialize,
 * wires its listeners in settaeventi and loads default dates and causali in settaPredef. The
 * elabora button then runs checkDati, asks for confirmation and calls registra_bilancio.
 * registra_bilancio runs a SwingWorker whose helper methods collect journal rows in the shared
 * gestcon.vett_movcon buffer and flush them as registrations through salva_contab. The closing
 * copies the patrimonial rows, with their sections swapped, into the movape table, and the opening
 * reads them back from there and deletes them once they are saved.
 */
package program.contabilitue0;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Form widgets live in the inherited maps lbl_vett, txt_vett, btn_vett, cmb_vett and pnl_vett,
 * keyed by field name. Every method looks fields up by these string keys, so a key renamed in
 * initialize must also be renamed everywhere it is read.
 */
public class con3500 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Passed to Pers_Form and to the toolbar's esegui, so it identifies this program to the shared
	 * form and toolbar code.
	 */
	private String progname = "con3500";
	private String tablename = "pconti";

	/**
	 * Opened once in the constructor and shared by every query, lookup and worker step in this
	 * class. It is released only in finalize.
	 */
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Set to defaults by settaPredef and overwritten by checkDati from the text fields; the
	 * comparison for the combined operation reads both values.
	 */
	private Calendar regdate = null;
	private Calendar regdate_ape = null;

	/**
	 * Description labels beside each code field. settaText and the btnrecord_obj bindings fill
	 * them with the looked-up description of the entered code.
	 */
	private MyLabel lbl_causeco_des = null;
	private MyLabel lbl_causpat_des = null;
	private MyLabel lbl_causprof_des = null;
	private MyLabel lbl_causperd_des = null;
	private MyLabel lbl_causape_des = null;
	private MyLabel lbl_valcode_des = null;

	/**
	 * The index, not the text, drives every branch: 0 closes only, 1 opens only, 2 does both.
	 * Reordering these entries changes what checkDati and the worker do.
	 */
	private String[] TYPEOPER_ITEMS = {"Chiusura bilancio", "Apertura bilancio", "Chiusura e apertura bilancio"};
	/**
	 * Selection indexes tested throughout: 0 all, 1 economic accounts only, 2 patrimonial accounts
	 * only, 3 customers and suppliers, 4 customers only, 5 suppliers only. For example, index 4
	 * skips chiusura_clifor(2) and index 5 skips chiusura_clifor(1).
	 */
	private String[] TYPESEL_ITEMS = {"Tutti i conti", "Conti economici", "Conti patrimoniali", "Clienti e Fornitori", "Solo clienti", "Solo fornitori"};

	/**
	 * Created in initialize. Almost every other method dereferences it, so they only work after
	 * initialize has run.
	 */
	public Pers_Form baseform = null;
	
	/**
	 * Replaced with a new instance at the end of each successful checkDati, so each run starts
	 * with the row buffer that Gest_Cont sets up. The worker reads its causcon record and fills
	 * its vett_movcon buffer.
	 */
	public Gest_Cont gestcon = null;

	// Inizio gestione classe
	public con3500(Gest_Lancio gl, String args) {

		// Connessioni al database
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor stops before initialize, so baseform stays null
		// and the form is never built; settacampi also guards against that null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Order matters: initialize creates baseform and the widgets, gc.setComponents and
		// settaeventi need those widgets, and settaPredef writes into the text fields and reads
		// the typeoper combo.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
						
		// Opens the form in MODE_NOPRINT; settacampi then enables the fields and fills the
		// description labels.
		settacampi(Globs.MODE_NOPRINT, true);
		
	}
	
	public void settaPredef() {
		
		// Defaults the closing date to the last day of the management year and the opening date to
		// the first day of the following year. For management year Y, the fields show 31/12/Y and
		// 01/01/Y+1 in display format.
		regdate = Calendar.getInstance();
		regdate.set(Calendar.DAY_OF_MONTH, 31);
		regdate.set(Calendar.MONTH, Calendar.DECEMBER);
		// chartoint turns the stored management year string into the calendar year.
		regdate.set(Calendar.YEAR, Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest")));

		regdate_ape = Calendar.getInstance();
		regdate_ape.set(Calendar.DAY_OF_MONTH, 1);
		regdate_ape.set(Calendar.MONTH, Calendar.JANUARY);
		regdate_ape.set(Calendar.YEAR, regdate.get(Calendar.YEAR) + 1);

		txt_vett.get("regdate").setMyText(Globs.calendartochar(regdate, Globs.DATE_VIS, Globs.TYPE_DATE));
		txt_vett.get("regdate_ape").setMyText(Globs.calendartochar(regdate_ape, Globs.DATE_VIS, Globs.TYPE_DATE));
		// The typeoper listener is registered earlier in settaeventi, so selecting index 0 here
		// works with the same panel-visibility logic as a user choice.
		if (cmb_vett.get("typeoper").isVisible())
			cmb_vett.get("typeoper").setSelectedIndex(0);

		// Without a company configuration record the causale fields stay empty, and checkDati will
		// reject the run until the user fills them.
		if (Globs.AZICONF != null) {
			txt_vett.get("causeco").setText(Globs.AZICONF.getString("aziconf_causeco"));
			txt_vett.get("causpat").setText(Globs.AZICONF.getString("aziconf_causpat"));
			txt_vett.get("causprof").setText(Globs.AZICONF.getString("aziconf_causprof"));
			txt_vett.get("causperd").setText(Globs.AZICONF.getString("aziconf_causperd"));
			txt_vett.get("causape").setText(Globs.AZICONF.getString("aziconf_causape"));
		}
	}
	
	/**
	 * Enables or disables every label, text field, button and combo together from
	 * baseform.stato_dati. It then hands the same maps to Gest_Lancio with OPT_STATE so the key
	 * data follow the new state.
	 */
	public void settaStato() {

		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}

	/**
	 * Registered on the data fields through baseform.setDatiFocus in settaeventi; only focusLost
	 * does any work.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {

		}

		public void focusLost(FocusEvent arg0) {
			
			// Passes the field that lost focus, so settaText refreshes only that field's
			// description.
			settaText(arg0.getComponent());
			
		}

	}

	/**
	 * With comp null, every description label is looked up again; this is how settacampi fills
	 * them all. With a component, only the matching field is looked up, and only if isTextChanged
	 * reports an edit, which avoids a query on every focus change.
	 */
	public void settaText(Component comp) {

		// The causali are looked up on this connection. The currency below is looked up through
		// Valute without it.
		if (comp == null || (comp.equals(txt_vett.get("causeco")) && txt_vett.get("causeco").isTextChanged()))
			Causcon.findrecord_obj(conn, txt_vett.get("causeco"), lbl_causeco_des, null);

		if (comp == null || (comp.equals(txt_vett.get("causpat")) && txt_vett.get("causpat").isTextChanged()))
			Causcon.findrecord_obj(conn, txt_vett.get("causpat"), lbl_causpat_des, null);

		if (comp == null || (comp.equals(txt_vett.get("causprof")) && txt_vett.get("causprof").isTextChanged()))
			Causcon.findrecord_obj(conn, txt_vett.get("causprof"), lbl_causprof_des, null);

		if (comp == null || (comp.equals(txt_vett.get("causperd")) && txt_vett.get("causperd").isTextChanged()))
			Causcon.findrecord_obj(conn, txt_vett.get("causperd"), lbl_causperd_des, null);

		if (comp == null || (comp.equals(txt_vett.get("causape")) && txt_vett.get("causape").isTextChanged()))
			Causcon.findrecord_obj(conn, txt_vett.get("causape"), lbl_causape_des, null);

		if (comp == null || (comp.equals(txt_vett.get("valcode")) && txt_vett.get("valcode").isTextChanged()))
			Valute.findrecord_obj(txt_vett.get("valcode"), lbl_valcode_des, null, null);

	}

	public void settacampi(int openmode, boolean settaval) {

		// baseform is null when the constructor stopped on a failed connection, so there is
		// nothing to set.
		if (baseform == null)
			return;
		
		// When setOpenMode reports false, only the enabled state is refreshed and the description
		// lookups are skipped.
		boolean ret = baseform.setOpenMode(openmode, settaval);

		if (!ret) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);

	}
	
	/**
	 * Always true; this program has no key fields to validate.
	 */
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Validates the form for the chosen operation and shows a warning and focuses the offending
	 * field on the first problem it finds. Dates come first, then the causali, then the movape
	 * state. Only when every check passes does it create a fresh gestcon for the worker.
	 */
	public Boolean checkDati() {
		
		if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {
			
			// chartocalendar of the field's database-format date gives null when the date is not
			// valid, which is the rejection case here.
			regdate = Globs.chartocalendar(txt_vett.get("regdate").getDateDB());
			if (regdate == null) {
				Globs.mexbox(context, "Attenzione", "Data chiusura bilancio non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdate"));
				return false;
			}
			String dtcalcbil = Pconti.getDtCalcBil(conn);
			// Warns only when a previous balance calculation date exists and differs from the
			// chosen closing date; with no stored date the check is skipped.
			if (!Globs.checkNullEmptyDate(dtcalcbil) && !dtcalcbil.equalsIgnoreCase(txt_vett.get("regdate").getDateDB())) {
				Object[] opt = { "    Si    ", "    No    " };
				// The default option is opt[1] ("No"), and any answer other than index 0 stops
				// validation.
				int retmsg = Globs.optbox(context, "Attenzione", "Data chiusura bilancio diversa dalla data dell'ultimo calcolo.\n\nProseguire comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					baseform.setFocus(txt_vett.get("regdate"));
					return false;
				}
			}
		
		}

		// Opening only (1) or combined (2) needs a valid opening date.
		if (cmb_vett.get("typeoper").getSelectedIndex() == 1 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {
		
			regdate_ape = Globs.chartocalendar(txt_vett.get("regdate_ape").getDateDB());
			if (regdate_ape == null) {
				Globs.mexbox(context, "Attenzione", "Data apertura bilancio non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdate_ape"));
				return false;
			}
			
		}

		if (cmb_vett.get("typeoper").getSelectedIndex() == 2) {
			
			// For the combined operation both dates were parsed just above, so a closing date
			// later than the opening date is rejected.
			if (regdate.compareTo(regdate_ape) > 0) {
				Globs.mexbox(context, "Attenzione", "La data di chiusura bilancio non pu\u00F2 essere maggiore della data di apertura!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdate_ape"));
				return false;
			}
			
		}

		MyHashMap causcon = null;

		if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {
			
			// The economic causale is required only when economic accounts are closed, that is for
			// selection 0 (all) or 1 (economic only).
			if (cmb_vett.get("typesel").getSelectedIndex() == 0 || cmb_vett.get("typesel").getSelectedIndex() == 1) {
			
				causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, txt_vett.get("causeco").getText()));
				if (causcon == null) {
					Globs.mexbox(context, "Attenzione", "Causale contabile per riepilogo conti economici non valida!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("causeco"));
					return false;
				}

			}
						
			// The patrimonial causale is required for every selection except economic only.
			if (cmb_vett.get("typesel").getSelectedIndex() != 1) {
			
				causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, txt_vett.get("causpat").getText()));
				if (causcon == null) {
					Globs.mexbox(context, "Attenzione", "Causale contabile per riepilogo stato patrimoniale non valida!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("causpat"));
					return false;
				}
				
			}
			
			// The profit and loss causali are required for every closing, whatever the selection,
			// even though the worker uses them only when economic accounts are closed.
			causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, txt_vett.get("causprof").getText()));
			if (causcon == null) {
				Globs.mexbox(context, "Attenzione", "Causale contabile per l'utile dell'esercizio non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("causprof"));
				return false;
			}
						
			causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, txt_vett.get("causperd").getText()));
			if (causcon == null) {
				Globs.mexbox(context, "Attenzione", "Causale contabile per la perdita dell'esercizio non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("causperd"));
				return false;
			}

			// Leftover movape rows are only reported here; they are deleted when the closing
			// starts, after every confirmation.
			int count = Globs.DB.countTab(conn, "movape", null);
			// Any answer but "Si" stops validation, so movape is never touched unless the user
			// accepts that its rows will be regenerated.
			if (count > 0) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Nell'archivio temporaneo di apertura di bilancio sono presenti dei dati generati da una precedente operazione di chiusura. Continuando l'elaborazione verranno nuovamente rigenerati.\n" +
						"Prima di proseguire si consiglia di verificare in prima nota se risultano delle registrazioni di chiusura del bilancio in esame.\n\nProseguire comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					baseform.setFocus(txt_vett.get("regdate"));
					return false;
				}

			}
			
		}

		if (cmb_vett.get("typeoper").getSelectedIndex() == 1 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {
			
			causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, txt_vett.get("causape").getText()));
			if (causcon == null) {
				Globs.mexbox(context, "Attenzione", "Causale contabile di apertura bilancio non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("causape"));
				return false;
			}
			
			// A pure opening reads its rows from movape, so an empty movape table means there is
			// no closing to open from.
			if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
				int count = Globs.DB.countTab(conn, "movape", null);
				if (count == 0) {
					Globs.mexbox(context, "Attenzione", "Non esistono movimenti per l'apertura del bilancio!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("regdate_ape"));
					return false;
				}
			}

		}
		
		// A new Gest_Cont per run means the buffer and the loaded causale from a previous run are
		// not carried over.
		gestcon = new Gest_Cont(conn, context, gl, null);

		return true;

	}

	// Inizio gestione eventi toolbar
	// Collegamento ad altre classi (programmario)
	private class TBListener implements ActionListener {
		/**
		 * The toolbar's progext button opens the list program that matches the focused field, as a
		 * dialog: ges2200 for every causale field and ges2280 for the currency field. Any other
		 * toolbar button goes to the shared toolbar handler.
		 */
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				
				if (getCompFocus() == txt_vett.get("causeco")) {
					
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("causpat")) {
					
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("causprof")) {
					
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("causperd")) {
					
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("causape")) {
					
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("valcode")) {
					
					MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
					
				}
				
				// Focus goes back to the field the user was on once the launched program returns
				// control.
				getCompFocus().requestFocusInWindow();
				
			} else {

				// Common toolbar actions are handled by the toolbar itself, which receives this
				// form, the connection and the program name.
				baseform.getToolBar().esegui(con3500.this, conn, (JButton) event.getSource(), progname);
				
			}

		}
	}
	
	// Settaggio eventi
	public void settaeventi() {

		// Attaches MyFocusListener to the data fields, so leaving a field refreshes its
		// description.
		baseform.setDatiFocus(focusListener);

		// Shows only the panels the chosen operation needs: closing panel and closing date for 0,
		// opening panel and opening date for 1, everything for 2. Hidden fields keep their values.
		cmb_vett.get("typeoper").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_chiusura"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_apertura"), false);
					Globs.setPanelCompVisible(pnl_vett.get("regdate"), true);
					Globs.setPanelCompVisible(pnl_vett.get("regdate_ape"), false);
				} else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_chiusura"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_apertura"), true);
					Globs.setPanelCompVisible(pnl_vett.get("regdate"), false);
					Globs.setPanelCompVisible(pnl_vett.get("regdate_ape"), true);
				} else if (cmb_vett.get("typeoper").getSelectedIndex() == 2) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_chiusura"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_apertura"), true);
					Globs.setPanelCompVisible(pnl_vett.get("regdate"), true);
					Globs.setPanelCompVisible(pnl_vett.get("regdate_ape"), true);
				}
			}
		});

		// Binds each list button to its text field and description label, so choosing an entry
		// fills the code and its description.
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causeco"), txt_vett.get("causeco"), null, null, lbl_causeco_des);
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causpat"), txt_vett.get("causpat"), null, null, lbl_causpat_des);
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causprof"), txt_vett.get("causprof"), null, null, lbl_causprof_des);
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causperd"), txt_vett.get("causperd"), null, null, lbl_causperd_des);
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causape"), txt_vett.get("causape"), null, null, lbl_causape_des);

		Valute.btnrecord_obj(gl.applic, btn_vett.get("valcode"), txt_vett.get("valcode"), null, null, lbl_valcode_des);
		
		// The elabora button is the only entry to the processing: permission check, then
		// checkDati, then an explicit confirmation defaulting to "No", then the worker.
		btn_vett.get("elabora").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Users without insert permission are stopped before any validation or database
				// access.
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (!checkDati())
					return;
				
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				
				registra_bilancio();
			}
		});
	
			
		// Ties each causale field to its list button and to the toolbar's progext button, which
		// TBListener uses to open the causale list.
		Globs.gest_event(txt_vett.get("causeco"), btn_vett.get("causeco"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causpat"), btn_vett.get("causpat"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causprof"), btn_vett.get("causprof"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causperd"), btn_vett.get("causperd"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causape"), btn_vett.get("causape"), baseform.getToolBar().btntb_progext);
		
	}

	/**
	 * Builds a pconti query for a mastro/conto/sottoconto key, where Globs.DEF_INT for a level
	 * means all rows that have a value at that level and null means rows without one. For example,
	 * (5, 10, 3) gives mastro = 5 AND conto = 10 AND sottoconto = 3, while (5, 10, DEF_INT) gives
	 * every sottoconto of conto 10. A null mastro returns null, which aggiungi_riga treats as
	 * nothing to add.
	 */
	private ResultSet getPconti(Integer mm, Integer cc, Integer ss) {
		
		if (mm == null)
			return null;
		
		DatabaseActions sel_pconti = new DatabaseActions(context, conn, "pconti", gl.applic, true, false, false);
		String query_pconti = "SELECT * FROM pconti WHERE pconti_mastro = " + mm;
		if (cc != null) {
			if (!cc.equals(Globs.DEF_INT))
				query_pconti += " AND pconti_conto = " + cc;
			else 
				query_pconti += " AND pconti_conto <> " + cc;
		} else {
			query_pconti += " AND pconti_conto = " + Globs.DEF_INT;
		}
		if (ss != null) {
			if (!ss.equals(Globs.DEF_INT))
				query_pconti += " AND pconti_sottoconto = " + ss;
			else 
				query_pconti += " AND pconti_sottoconto <> " + ss;
		} else {
			query_pconti += " AND pconti_sottoconto = " + Globs.DEF_INT;
		}

		return sel_pconti.selectQuery(query_pconti);
		
	}
	
	/**
	 * Starts the processing and returns true at once; the outcome is reported later in
	 * MyTask.done. The progress dialog is set up first so the worker can write messages to it and
	 * check its cancel flag.
	 */
	private boolean registra_bilancio() {
		
		// Progress dialog
		baseform.progress.init(0, 100, 0, true);
		
		// Runs the whole elaboration off the event thread. TOTDARE and TOTAVERE accumulate the
		// debit and credit amounts of the closing rows added from account balances; the
		// counter-entries and the profit or loss are computed from them.
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * Holds the status of the last step; each step's result is checked and returned as
			 * soon as it is not RET_OK.
			 */
			private String ret = Globs.RET_OK;
			
			private Double TOTDARE = Globs.DEF_DOUBLE;
			private Double TOTAVERE = Globs.DEF_DOUBLE;
			
			@Override
			protected String doInBackground() {

				try {

					setMessage(2, "Attendere prego...");
					setMessage(1, "Elaborazione in corso...");

					// Procedura che gestisce l'annullamento automatico
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
						baseform.progress.btn_annulla.removeActionListener(act);

					// Listeners left from an earlier run are removed first, so one click never
					// triggers several confirmations. After a confirmed cancel the listener
					// removes itself and sets the cancel flag, which the loops below check before
					// each record.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							// Chiede conferma se vuole annullare
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});
					
					// Before writing anything, each causale to be used is checked for
					// registrations already present in the same year. The user can cancel at each
					// warning and the worker then returns RET_CANCEL.
					if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {

						DatabaseActions tab = new DatabaseActions(context, conn, "regcon", gl.applic);
						// getCampoData with 1 extracts the year from the closing date. The year
						// then bounds the query from January 1 to December 31 of that year.
						String anno = Globs.getCampoData(1, txt_vett.get("regdate").getDateDB());

						if (cmb_vett.get("typesel").getSelectedIndex() == 0 || cmb_vett.get("typesel").getSelectedIndex() == 1) {
							// Quotes in the causale code are doubled so the code can sit inside
							// the SQL string literal. A non-null result is taken as at least one
							// existing registration and is read from its current row.
							String query_sel = "SELECT regcon_date,regcon_num FROM regcon WHERE regcon_date >= '" + anno + "-01-01'" + " AND " + "regcon_date" + " <= '" + anno + "-12-31'" + " AND " + "regcon_causconta" + " = '" + txt_vett.get("causeco").getText().replace("'", "''") + "'";
							ResultSet rs = tab.selectQuery(query_sel);
							if (rs != null) {
								String descreg = "Registrazione del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("regcon_date")) + " n. " + rs.getInt("regcon_num"); 
								rs.close();
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Esistono gi\u00e0 delle registrazioni della causale \"" + txt_vett.get("causeco").getText() + "\" nel periodo impostato.\n\n" + descreg + "\n\nProseguire comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0)
									return Globs.RET_CANCEL;
							}
							query_sel = "SELECT regcon_date,regcon_num FROM regcon WHERE regcon_date >= '" + anno + "-01-01'" + " AND " + "regcon_date" + " <= '" + anno + "-12-31'" + " AND " + "regcon_causconta" + " = '" + txt_vett.get("causprof").getText().replace("'", "''") + "'";
							rs = tab.selectQuery(query_sel);
							if (rs != null) {
								String descreg = "Registrazione del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("regcon_date")) + " n. " + rs.getInt("regcon_num"); 
								rs.close();
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Esistono gi\u00e0 delle registrazioni della causale \"" + txt_vett.get("causprof").getText() + "\" nel periodo impostato.\n\n" + descreg + "\n\nProseguire comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0)
									return Globs.RET_CANCEL;
							}
							query_sel = "SELECT regcon_date,regcon_num FROM regcon WHERE regcon_date >= '" + anno + "-01-01'" + " AND " + "regcon_date" + " <= '" + anno + "-12-31'" + " AND " + "regcon_causconta" + " = '" + txt_vett.get("causperd").getText().replace("'", "''") + "'";
							rs = tab.selectQuery(query_sel);
							if (rs != null) {
								String descreg = "Registrazione del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("regcon_date")) + " n. " + rs.getInt("regcon_num"); 
								rs.close();
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Esistono gi\u00e0 delle registrazioni della causale \"" + txt_vett.get("causperd").getText() + "\" nel periodo impostato.\n\n" + descreg + "\n\nProseguire comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0)
									return Globs.RET_CANCEL;
							}
						}

						if (cmb_vett.get("typesel").getSelectedIndex() == 0 || cmb_vett.get("typesel").getSelectedIndex() == 2 || cmb_vett.get("typesel").getSelectedIndex() == 3 || cmb_vett.get("typesel").getSelectedIndex() == 4 || cmb_vett.get("typesel").getSelectedIndex() == 5) {
							String query_sel = "SELECT regcon_date,regcon_num FROM regcon WHERE regcon_date >= '" + anno + "-01-01'" + " AND " + "regcon_date" + " <= '" + anno + "-12-31'" + " AND " + "regcon_causconta" + " = '" + txt_vett.get("causpat").getText().replace("'", "''") + "'";
							ResultSet rs = tab.selectQuery(query_sel);
							if (rs != null) {
								String descreg = "Registrazione del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("regcon_date")) + " n. " + rs.getInt("regcon_num"); 
								rs.close();
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Esistono gi\u00e0 delle registrazioni della causale \"" + txt_vett.get("causpat").getText() + "\" nel periodo impostato.\n\n" + descreg + "\n\nProseguire comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0)
									return Globs.RET_CANCEL;
							}
						}
						
					}
					
					// The opening causale is checked the same way, but within the year of the
					// opening date.
					if (cmb_vett.get("typeoper").getSelectedIndex() == 1 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {
						
						DatabaseActions tab = new DatabaseActions(context, conn, "regcon", gl.applic);
						String anno = Globs.getCampoData(1, txt_vett.get("regdate_ape").getDateDB());
						String query_sel = "SELECT regcon_date,regcon_num FROM regcon WHERE regcon_date >= '" + anno + "-01-01'" + " AND " + "regcon_date" + " <= '" + anno + "-12-31'" + " AND " + "regcon_causconta" + " = '" + txt_vett.get("causape").getText().replace("'", "''") + "'";
						ResultSet rs = tab.selectQuery(query_sel);
						if (rs != null) {
							String descreg = "Registrazione del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("regcon_date")) + " n. " + rs.getInt("regcon_num"); 
							rs.close();
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Esistono gi\u00e0 delle registrazioni della causale \"" + txt_vett.get("causape").getText() + "\" nel periodo impostato.\n\n" + descreg + "\n\nProseguire comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return Globs.RET_CANCEL;
						}
						
					}

					if (cmb_vett.get("typeoper").getSelectedIndex() == 0 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {
						
						setMessage(2, "Attendere chiusura bilancio...");
						setMessage(1, "Elaborazione in corso...");
						
						// Leftover movape rows are removed only here, after every confirmation,
						// because this closing run regenerates them.
						if (Globs.DB.countTab(conn, "movape", null) > 0) {
							DatabaseActions tab_movape = new DatabaseActions(context, conn, "movape", gl.applic, true, false, false);
							if (!tab_movape.delete(true)) {
								Globs.mexbox(context, "Attenzione", "Errore eliminazione movimenti di apertura bilancio!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
						}
						
						// Economic closing, for selection 0 or 1. The profit or loss registration
						// that follows depends on the totals collected here.
						if (cmb_vett.get("typesel").getSelectedIndex() == 0 || cmb_vett.get("typesel").getSelectedIndex() == 1) {
																					
							if (!gestcon.setCauscon(txt_vett.get("causeco").getText()))
								return Globs.RET_ERROR;
							// Closes the accounts of section 2 with the economic causale, and
							// leaves the economic totals in TOTDARE and TOTAVERE.
							this.ret = chiusura_conti(2);
							if (!this.ret.equals(Globs.RET_OK))
								return this.ret;
							
							// A counter-account is used only when the causale defines all three
							// levels. The debit counter-account receives the total credit and the
							// credit counter-account the total debit, so the registration
							// balances. For example, with TOTDARE 800 and TOTAVERE 500, the dare
							// row gets 500 and the avere row gets 800.
							if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_ss").equals(Globs.DEF_INT)) {
								aggiungi_riga(2, 2, getPconti(gestcon.causcon.getInt("causcon_contrdare_mm"), gestcon.causcon.getInt("causcon_contrdare_cc"), gestcon.causcon.getInt("causcon_contrdare_ss")), 0, TOTAVERE, false);
							}
							if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_ss").equals(Globs.DEF_INT)) {
								aggiungi_riga(2, 2, getPconti(gestcon.causcon.getInt("causcon_contravere_mm"), gestcon.causcon.getInt("causcon_contravere_cc"), gestcon.causcon.getInt("causcon_contravere_ss")), 1, TOTDARE, false);
							}
							// Saves the economic closing with sezbil 2, so these rows are not
							// copied into movape.
							this.ret = salva_contab(0, 2);
							if (!this.ret.equals(Globs.RET_OK))
								return this.ret;
							
							// Prodotta l'eventuale contropartita del costo
							// Calcolo utile/perdita di esercizio
							
							Double differ = Globs.DoubleRound(TOTDARE - TOTAVERE, Main.gv.decconto);
							if (!differ.equals(Globs.DEF_DOUBLE)) {
								
								ResultSet tmp_pconti_dare = null;
								ResultSet tmp_pconti_avere = null;
								
								// Profit: the profit causale's counter-accounts are read only when
								// all three levels are set in the causale, and a missing one
								// leaves its ResultSet null so that side is skipped.
								if (differ.compareTo(Globs.DEF_DOUBLE) > 0) { 
								
									// Utile dell'esercizio

									if (!gestcon.setCauscon(txt_vett.get("causprof").getText()))
										return Globs.RET_ERROR;
									if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_ss").equals(Globs.DEF_INT)) {
										tmp_pconti_dare = getPconti(gestcon.causcon.getInt("causcon_contrdare_mm"), gestcon.causcon.getInt("causcon_contrdare_cc"), gestcon.causcon.getInt("causcon_contrdare_ss"));
									}
									if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_ss").equals(Globs.DEF_INT)) {
										tmp_pconti_avere = getPconti(gestcon.causcon.getInt("causcon_contravere_mm"), gestcon.causcon.getInt("causcon_contravere_cc"), gestcon.causcon.getInt("causcon_contravere_ss"));
									}

									// Entrata!
									if (tmp_pconti_avere != null) {
										aggiungi_riga(2, 2, tmp_pconti_avere, 1, differ, false);
										DatabaseActions upd_pconti = new DatabaseActions(context, conn, "pconti", gl.applic, true, false, false);
										upd_pconti.where.put("pconti_mastro", tmp_pconti_avere.getInt("pconti_mastro"));
										upd_pconti.where.put("pconti_conto", tmp_pconti_avere.getInt("pconti_conto"));
										upd_pconti.where.put("pconti_sottoconto", tmp_pconti_avere.getInt("pconti_sottoconto"));
										ResultSet tmp = upd_pconti.select();
										if (tmp != null) {
											upd_pconti.values.put("pconti_dtcalcbil", txt_vett.get("regdate").getDateDB());
											// The new balance is rounded to Main.gv.decconto
											// decimals, the same rounding used for the row
											// amounts.
											upd_pconti.values.put("pconti_bilavere", Globs.DoubleRound(tmp.getDouble("pconti_bilavere") + differ, Main.gv.decconto));
											if (!upd_pconti.update())
												return Globs.RET_ERROR;
										}
									}
									if (tmp_pconti_dare != null) {
										aggiungi_riga(2, 2, tmp_pconti_dare, 0, differ, false);
									}
									
								} else if (differ.compareTo(Globs.DEF_DOUBLE) < 0) {
									
									// Perdita di esercizio

									differ = Math.abs(differ);
									
									// Loss: mirror of the profit branch, with the absolute
									// difference, the loss causale, and the debit balance of the
									// debit counter-account increased instead.
									if (!gestcon.setCauscon(txt_vett.get("causperd").getText()))
										return Globs.RET_ERROR;
									if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_ss").equals(Globs.DEF_INT)) {
										tmp_pconti_dare = getPconti(gestcon.causcon.getInt("causcon_contrdare_mm"), gestcon.causcon.getInt("causcon_contrdare_cc"), gestcon.causcon.getInt("causcon_contrdare_ss"));
									}
									if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_ss").equals(Globs.DEF_INT)) {
										tmp_pconti_avere = getPconti(gestcon.causcon.getInt("causcon_contravere_mm"), gestcon.causcon.getInt("causcon_contravere_cc"), gestcon.causcon.getInt("causcon_contravere_ss"));
									}

									// Uscita!
									if (tmp_pconti_dare != null) {
										aggiungi_riga(2, 2, tmp_pconti_dare, 0, differ, false);
										DatabaseActions upd_pconti = new DatabaseActions(context, conn, "pconti", gl.applic, true, false, false);
										upd_pconti.where.put("pconti_mastro", tmp_pconti_dare.getInt("pconti_mastro"));
										upd_pconti.where.put("pconti_conto", tmp_pconti_dare.getInt("pconti_conto"));
										upd_pconti.where.put("pconti_sottoconto", tmp_pconti_dare.getInt("pconti_sottoconto"));
										ResultSet tmp = upd_pconti.select();
										if (tmp != null) {
											upd_pconti.values.put("pconti_dtcalcbil", txt_vett.get("regdate").getDateDB());
											upd_pconti.values.put("pconti_bildare", Globs.DoubleRound(tmp.getDouble("pconti_bildare") + differ, Main.gv.decconto));
											if (!upd_pconti.update())
												return Globs.RET_ERROR;
										}
									}
									if (tmp_pconti_avere != null) {
										aggiungi_riga(2, 2, tmp_pconti_avere, 1, differ, false);
									}
									
								}
								// The profit or loss goes into its own registration, again with
								// sezbil 2 so nothing reaches movape.
								this.ret = salva_contab(0, 2);
								if (!this.ret.equals(Globs.RET_OK))
									return this.ret;
							}
							
						}
						
						// Bilancio patrimoniale

						if (cmb_vett.get("typesel").getSelectedIndex() != 1) {

							// Patrimonial closing, for every selection except economic only. The
							// patrimonial causale stays loaded in gestcon for the counter-entries
							// below.
							if (!gestcon.setCauscon(txt_vett.get("causpat").getText()))
								return Globs.RET_ERROR;
							
							// General patrimonial accounts are closed only for selection 0 or 2;
							// the second test adds nothing for those two values. chiusura_conti
							// also resets the totals, so the counter-entries below start from
							// patrimonial amounts.
							if ((cmb_vett.get("typesel").getSelectedIndex() == 0 || cmb_vett.get("typesel").getSelectedIndex() == 2) && cmb_vett.get("typesel").getSelectedIndex() <= 2) {
								this.ret = chiusura_conti(1);
								if (!this.ret.equals(Globs.RET_OK))
									return this.ret;
							}
							
							// Customers are closed for every selection except suppliers only (5).
							if (cmb_vett.get("typesel").getSelectedIndex() != 5) {
								this.ret = chiusura_clifor(1);
								if (!this.ret.equals(Globs.RET_OK))
									return this.ret;
							}

							// Suppliers are closed for every selection except customers only (4).
							if (cmb_vett.get("typesel").getSelectedIndex() != 4) {
								this.ret = chiusura_clifor(2);
								if (!this.ret.equals(Globs.RET_OK))
									return this.ret;
							}
							
							// Saved with sezbil 1, so salva_contab also copies these rows into
							// movape for the later opening.
							this.ret = salva_contab(0, 1);
							if (!this.ret.equals(Globs.RET_OK))
								return this.ret;
							
							// Counter-entries for the patrimonial registration are added only when
							// everything is closed. They are saved separately with sezbil 2, which
							// keeps them out of movape. The totals include customer and supplier
							// rows too, because aggiungi_riga adds those amounts as well.
							if (cmb_vett.get("typesel").getSelectedIndex() == 0) {
																							
								if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contrdare_ss").equals(Globs.DEF_INT)) {
									aggiungi_riga(1, 2, getPconti(gestcon.causcon.getInt("causcon_contrdare_mm"), gestcon.causcon.getInt("causcon_contrdare_cc"), gestcon.causcon.getInt("causcon_contrdare_ss")), 0, TOTAVERE, false);
								}
								if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_cc").equals(Globs.DEF_INT) && !gestcon.causcon.getInt("causcon_contravere_ss").equals(Globs.DEF_INT)) {
									aggiungi_riga(1, 2, getPconti(gestcon.causcon.getInt("causcon_contravere_mm"), gestcon.causcon.getInt("causcon_contravere_cc"), gestcon.causcon.getInt("causcon_contravere_ss")), 1, TOTDARE, false);
								}

								this.ret = salva_contab(0, 2);
								if (!this.ret.equals(Globs.RET_OK))
									return this.ret;
								
							}
							
						}
						
					}
					
					if (cmb_vett.get("typeoper").getSelectedIndex() == 1 || cmb_vett.get("typeoper").getSelectedIndex() == 2) {
						
						setMessage(2, "Attendere apertura bilancio...");
						setMessage(1, "Elaborazione in corso...");
						
						// The opening registrations use the opening causale loaded here.
						if (!gestcon.setCauscon(txt_vett.get("causape").getText()))
							return Globs.RET_ERROR;
						
						// With no where conditions set, select reads the whole movape table. A
						// null result means the closing never wrote its rows.
						DatabaseActions tab_movape = new DatabaseActions(context, conn, "movape", gl.applic, true, false, false);
						ResultSet movape = tab_movape.select();
						if (movape == null) {
							Globs.mexbox(context, "Attenzione", "Chiusura bilancio non presente o non effettuata correttamente!", JOptionPane.WARNING_MESSAGE);
							return Globs.RET_NODATA;
						}
						// Each movape row becomes one journal row with the section and amount as
						// stored, which salva_movape already swapped during the closing.
						// Cancellation is checked before each row.
						while (!movape.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							// Tipoconto 2 rows are general accounts and show
							// mastro.conto.sottoconto; the others are customers (0) or suppliers
							// (1) and show only the sottoconto code.
							if (movape.getInt("movape_tipoconto") != 2) {
								String sogg = "cliente";
								if (movape.getInt("movape_tipoconto") == 1) 
									sogg = "fornitore";
								setMessage(1, sogg + ": " + movape.getInt("movape_sottoconto") + " - " + movape.getString("movape_descsottoconto"));
							} else {
								setMessage(1, "Conto: " + movape.getInt("movape_mastro") + "." + movape.getInt("movape_conto") + "." + movape.getInt("movape_sottoconto") + " - " + movape.getString("movape_descsottoconto"));
							}

							// The row is built by hand with movcon_ keys because it comes from
							// movape, not from a pconti or clifor record.
							MyHashMap row = new MyHashMap();
							row.put("movcon_mastro", movape.getInt("movape_mastro")); 
							row.put("movcon_conto", movape.getInt("movape_conto"));
							row.put("movcon_sottoconto", movape.getInt("movape_sottoconto"));
							row.put("movcon_tipoconto", movape.getInt("movape_tipoconto"));
							row.put("movcon_descsottoconto", movape.getString("movape_descsottoconto"));
							row.put("movcon_rifdoccode", movape.getString("movape_rifdoccode"));
							row.put("movcon_rifdocdate", movape.getString("movape_rifdocdate"));
							row.put("movcon_rifdocnum", movape.getInt("movape_rifdocnum"));
							row.put("movcon_rifdocgroup", movape.getString("movape_rifdocgroup"));
							row.put("movcon_importo", movape.getInt("movape_importo"));
							row.put("movcon_sezione", movape.getInt("movape_sezione"));
							row.put("movcon_valcambio", movape.getDouble("movape_valcambio"));
							row.put("importo_dare", new Double(Globs.DEF_DOUBLE));
							row.put("importo_avere", new Double(Globs.DEF_DOUBLE));
							// Section 0 fills the dare amount and section 1 the avere amount; the
							// other side keeps the default. For example, a movape row in section 1
							// for 250 becomes importo_avere 250 and importo_dare DEF_DOUBLE.
							if (movape.getInt("movape_sezione") == 0) {
								row.put("importo_dare", movape.getDouble("movape_importo"));
							} else if (movape.getInt("movape_sezione") == 1) {
								row.put("importo_avere", movape.getDouble("movape_importo"));
							}
							gestcon.vett_movcon.add(row);

							// Once the buffer reaches Gest_Cont.MAX_MOVCON_ROW rows it is saved as
							// its own opening registration, and salva_contab starts a new, empty
							// buffer.
							if (gestcon.vett_movcon.size() == Gest_Cont.MAX_MOVCON_ROW) {
								this.ret = salva_contab(1, 1);
								if (!this.ret.equals(Globs.RET_OK))
									return this.ret;
							}

							movape.next();
						}
						movape.close();
						
						// Saves whatever rows are left. movape is emptied only after a RET_OK
						// save, so a failed opening can be run again from the same rows.
						this.ret = salva_contab(1, 1);
						if (ret != null) {
							if (ret.equals(Globs.RET_OK)) {
								if (!tab_movape.delete(true)) {
									Globs.mexbox(context, "Attenzione", "Errore eliminazione movimenti di apertura bilancio!", JOptionPane.WARNING_MESSAGE);
								}
							}
						}
						
					}

				} catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}

				return this.ret;

			}

			/**
			 * Closes every account of the given balance section, excluding types 1 and 2, which
			 * chiusura_clifor handles through customer and supplier records. A row without a
			 * sottoconto is expanded through getPconti into all its sottoconti; check_exist is
			 * true so that a sottoconto listed both directly and through its parent is added once
			 * while it is still buffered. The totals are reset at the start, so they reflect only
			 * this section plus later additions.
			 */
			private String chiusura_conti(int sezbil) {
				
				// Chiusura dei conti della sezione di bilancio indicata
				
				TOTDARE = Globs.DEF_DOUBLE;
				TOTAVERE = Globs.DEF_DOUBLE;
				
				try {
									
					DatabaseActions sel_pconti = new DatabaseActions(context, conn, "pconti", gl.applic, true, false, false);
					String query_pconti = "SELECT * FROM pconti WHERE pconti_sezbil = " + sezbil + " AND " + "pconti_typeco" + " <> " + 1 + " AND " + "pconti_typeco" + " <> " + 2;
					ResultSet pconti = sel_pconti.selectQuery(query_pconti);
					if (pconti != null) {
						while (!pconti.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							// Conto senza sottoconto: si elaborano tutti i suoi sottoconti
							if (pconti.getInt("pconti_sottoconto") == Globs.DEF_INT) {
								// Passing the row's own conto and DEF_INT sottoconto makes
								// getPconti return every sottoconto under it. For a mastro-level
								// row with DEF_INT conto too, that is every sottoconto of the
								// mastro.
								ResultSet tmp_pconti = getPconti(pconti.getInt("pconti_mastro"), pconti.getInt("pconti_conto"), pconti.getInt("pconti_sottoconto"));
								if (tmp_pconti != null) {
									while (!tmp_pconti.isAfterLast()) {
										aggiungi_riga(sezbil, 2, tmp_pconti, null, null, true);
										tmp_pconti.next();
									}
								}
							} else {
								aggiungi_riga(sezbil, 2, pconti, null, null, true);
							}
							pconti.next();
						}
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				
				return Globs.RET_OK;
				
			}
			
			/**
			 * Adds a closing row for each customer (typeco 1) or supplier (typeco 2) attached to a
			 * pconti account of that type. Other typeco values return RET_OK without doing
			 * anything.
			 */
			private String chiusura_clifor(int typeco) {
				
				if (typeco != 1 && typeco != 2)
					return Globs.RET_OK;

				// Maps the pconti type to the clifor code type and journal tipoconto: 1 gives 0
				// (customer), 2 gives 1 (supplier).
				int movcon_tipoconto = 0;
				if (typeco == 2)
					movcon_tipoconto = 1;
										
				try {
									
					DatabaseActions sel_clifor = new DatabaseActions(context, conn, "clifor", gl.applic, true, false, false);
					DatabaseActions sel_pconti = new DatabaseActions(context, conn, "pconti", gl.applic, true, false, false);
					
					// Conti di tipo cliente o fornitore
					String query_pconti = "SELECT * FROM pconti WHERE pconti_typeco = " + typeco;
					ResultSet pconti = sel_pconti.selectQuery(query_pconti);
					if (pconti != null) {
						while (!pconti.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							// Mastro-level rows without a conto are skipped, since customers and
							// suppliers are looked up by mastro and conto.
							if (pconti.getInt("pconti_conto") == Globs.DEF_INT) {
								pconti.next();
								continue;
							}
							// The same where map is reused for every account; all three keys are
							// overwritten on each pass, so no condition from the previous account
							// remains.
							sel_clifor.where.put("clifor_codetype", movcon_tipoconto);
							sel_clifor.where.put("clifor_mastro", pconti.getInt("pconti_mastro"));
							sel_clifor.where.put("clifor_conto", pconti.getInt("pconti_conto"));
							ResultSet tmp_clifor = sel_clifor.select();
							if (tmp_clifor != null) {
								while (!tmp_clifor.isAfterLast()) {
									aggiungi_riga(1, movcon_tipoconto, tmp_clifor, null, null, false);
									tmp_clifor.next();
								}
							}
							pconti.next();
						}
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				
				return Globs.RET_OK;
				
			}
			
			/**
			 * Tells whether the buffer already holds a row with this tipoconto and key. It
			 * searches only rows still in gestcon.vett_movcon, and rows already flushed by
			 * salva_contab are no longer in that list.
			 */
			private boolean check_existmovcon(int tipoconto, int mm, int cc, int ss) {
				
				// Controllo se esiste già un conto in vett_movcon
				boolean ret = false;
				
				int trovato = -1;

				for (int x = 0; x < gestcon.vett_movcon.size(); x++) {
					if (gestcon.vett_movcon.get(x).getInt("movcon_mastro").equals(mm) && gestcon.vett_movcon.get(x).getInt("movcon_conto").equals(cc) && gestcon.vett_movcon.get(x).getInt("movcon_sottoconto").equals(ss) && gestcon.vett_movcon.get(x).getInt("movcon_tipoconto").equals(tipoconto)) {
						trovato = x;
						break;								
					}
				}
				
				if (trovato != -1)
					ret = true;
				
				return ret;
				
			}
			
			/**
			 * Appends one journal row for a pconti or clifor record at the ResultSet's current
			 * row. With sezione null the amount is the record's balance, placed on the opposite
			 * side to close it and added to TOTDARE or TOTAVERE. With a sezione the given amount
			 * goes on that side and the totals are left unchanged. A full buffer is flushed with
			 * the caller's sezbil.
			 */
			private void aggiungi_riga(int sezbil, int tipoconto, ResultSet rs, Integer sezione, Double importo, boolean check_exist) {

				if (rs == null)
					return;
				
				String col_mm = "pconti_mastro";
				String col_cc = "pconti_conto";
				String col_ss = "pconti_sottoconto";
				String col_bildare = "pconti_bildare";
				String col_bilavere = "pconti_bilavere";
				
				// Any tipoconto other than 2 reads clifor columns; the customer or supplier code
				// takes the sottoconto place in the key.
				if (tipoconto != 2) {
					col_mm = "clifor_mastro";
					col_cc = "clifor_conto";
					col_ss = "clifor_code";
					col_bildare = "clifor_bildare";
					col_bilavere = "clifor_bilavere";
				}

				try {				
					
					if (tipoconto != 2) {
						String sogg = "cliente";
						if (rs.getInt("clifor_codetype") == Clifor.TYPE_FOR) 
							sogg = "fornitore";
						setMessage(1, sogg + ": " + rs.getInt("clifor_code") + " - " + rs.getString("clifor_ragsoc"));
					} else {
						setMessage(1, "Conto: " + rs.getInt("pconti_mastro") + "." + rs.getInt("pconti_conto") + "." + rs.getInt("pconti_sottoconto") + " - " + rs.getString("pconti_descript"));						
					}
					
					// Balance closing: a zero balance adds no row. For example, debit 1500 and
					// credit 1000 give 500, so the row goes to section 1 (avere) for 500 and
					// TOTAVERE grows by 500; debit 200 and credit 700 give a 500 debit row
					// instead.
					if (sezione == null) {
						Double saldo = rs.getDouble(col_bildare) - rs.getDouble(col_bilavere);
						if (!saldo.equals(Globs.DEF_DOUBLE)) {
							
							// The duplicate check runs before add_movcon_row, so a skipped record
							// adds nothing to the buffer or to the totals.
							if (check_exist && check_existmovcon(tipoconto, rs.getInt(col_mm), rs.getInt(col_cc), rs.getInt(col_ss)))
								return;
							
							// add_movcon_row fills the new row from the record; the lines after it
							// override the section and both amounts on that last row.
							gestcon.add_movcon_row(false, null, tipoconto, rs);
							if (saldo.compareTo(Globs.DEF_DOUBLE) > 0) { 
								gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("movcon_sezione", 1);
								gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_dare", Globs.DEF_DOUBLE);
								gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_avere", Math.abs(Globs.DoubleRound(saldo, Main.gv.decconto.intValue())));
								TOTAVERE += gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).getDouble("importo_avere");
							} else { 
								gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("movcon_sezione", 0);		
								gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_dare", Math.abs(Globs.DoubleRound(saldo, Main.gv.decconto.intValue())));
								gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_avere", Globs.DEF_DOUBLE);
								TOTDARE += gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).getDouble("importo_dare");
							}

							// The flush at MAX_MOVCON_ROW saves the buffer as its own registration
							// and, for sezbil 1, also into movape. Its return status is not passed
							// on.
							if (gestcon.vett_movcon.size() == Gest_Cont.MAX_MOVCON_ROW) {
								salva_contab(0, sezbil);
								return;
							}
							
						}
						
					} else {
						
						// Explicit-amount mode is used for counter-entries and the profit or loss
						// rows. The amount is rounded and made positive, and the side comes only
						// from sezione.
						if (sezione == null || importo == null)
							return;
						
						// check_exist is false at every call of this mode in the worker, so this
						// check has no effect there.
						if (check_exist && check_existmovcon(tipoconto, rs.getInt(col_mm), rs.getInt(col_cc), rs.getInt(col_ss)))
							return;

						gestcon.add_movcon_row(false, null, tipoconto, rs);
						if (sezione.equals(1)) { 
							gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("movcon_sezione", 1);
							gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_dare", Globs.DEF_DOUBLE);
							gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_avere", Math.abs(Globs.DoubleRound(importo, Main.gv.decconto.intValue())));
						} else if (sezione.equals(0)) { 
							gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("movcon_sezione", 0);		
							gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_dare", Math.abs(Globs.DoubleRound(importo, Main.gv.decconto.intValue())));
							gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("importo_avere", Globs.DEF_DOUBLE);
						}
						
						if (gestcon.vett_movcon.size() == Gest_Cont.MAX_MOVCON_ROW) {
							salva_contab(0, sezbil);
							return;
						}

					}
					
				} catch (SQLException e) {
					// Exceptions here are only printed, so the caller continues with whatever rows
					// were already added.
					e.printStackTrace();
				}
				
			}
			
			/**
			 * Saves the buffered rows as one registration dated on the closing date (oper 0) or
			 * the opening date (oper 1). An empty buffer returns RET_OK without writing. For oper
			 * 0 with sezbil 1 the rows are also copied to movape; for oper 1 the company's last
			 * opening date may be advanced. On success the buffer is replaced with an empty list.
			 */
			private String salva_contab(int oper, int sezbil) {
				
				if (gestcon.vett_movcon.size() == 0)
					return Globs.RET_OK;

				if (oper == 0)
					setMessage(1, "Salvataggio registrazione di chiusura bilancio in corso...");
				else if (oper == 1)
					setMessage(1, "Salvataggio registrazione di apertura bilancio in corso...");
				
				// Only the dates differ between closing and opening; every document and VAT field
				// of the header is set to its default value.
				MyHashMap regcon = new MyHashMap();
				if (oper == 0) {
					regcon.put("regcon_date", txt_vett.get("regdate").getDateDB());
					regcon.put("regcon_dtcompetenza", txt_vett.get("regdate").getDateDB());
				} else if (oper == 1) {
					regcon.put("regcon_date", txt_vett.get("regdate_ape").getDateDB());
					regcon.put("regcon_dtcompetenza", txt_vett.get("regdate_ape").getDateDB());
				}
				regcon.put("regcon_num", Globs.DEF_INT);
				regcon.put("regcon_doccode", Globs.DEF_STRING);
				regcon.put("regcon_docdate", Globs.DEF_DATE);
				regcon.put("regcon_docnum", Globs.DEF_INT);
				regcon.put("regcon_docgroup", Globs.DEF_STRING);
				regcon.put("regcon_rifdoccode", Globs.DEF_STRING);
				regcon.put("regcon_rifdocdate", Globs.DEF_DATE);
				regcon.put("regcon_rifdocnum", Globs.DEF_INT);
				regcon.put("regcon_rifdocgroup", Globs.DEF_STRING);
				regcon.put("regcon_codregiva", Globs.DEF_STRING);
				regcon.put("regcon_protregiva", Globs.DEF_STRING);
				regcon.put("regcon_numregiva", Globs.DEF_INT);
				regcon.put("regcon_valutadoc", Globs.DEF_STRING);
				regcon.put("regcon_valcambiodoc", Globs.DEF_DOUBLE);
				regcon.put("regcon_note", Globs.DEF_STRING);

				// Salvataggio
				boolean err = gestcon.salva_cont_contab(regcon, gestcon.vett_movcon, gestcon.vett_ivamov);

				if (!err)
					return Globs.RET_ERROR;
				
				// Only the patrimonial closing (oper 0, sezbil 1) feeds movape. Economic, profit
				// or loss and counter-entry registrations are saved with sezbil 2 and never reach
				// movape.
				if (oper == 0 && sezbil == 1) {
					err = salva_movape();
					if (!err)
						return Globs.RET_ERROR;
				}
				
				// Memorizzo data apertura bilancio in anagrafica azienda
				if (oper == 1 && Globs.AZIENDA != null && !txt_vett.get("regdate_ape").getText().isEmpty() && (Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) || Globs.AZIENDA.getDateDB("azienda_dtultbil").compareTo(txt_vett.get("regdate_ape").getDateDB()) < 0)) {
					// Updates only when the opening date field is filled and the stored date is
					// empty or earlier. For example, a stored date 01/01/Y is replaced by
					// 01/01/Y+1 but not the reverse. The in-memory AZIENDA copy is changed only
					// after the update succeeds, and a failed update shows an error without
					// stopping the run.
					DatabaseActions tab_azienda = new DatabaseActions(context, conn, "azienda", gl.applic, false, false, false);
					tab_azienda.values.put("azienda_dtultbil", txt_vett.get("regdate_ape").getDateDB());
					tab_azienda.where.put("azienda_code", "0");
					err = tab_azienda.update();
					if (!err)
						Globs.mexbox(context, "Attenzione", "Errore scrittura data apertura bilancio in anagrafica azienda!", JOptionPane.ERROR_MESSAGE);
					else 
						Globs.AZIENDA.put("azienda_dtultbil", txt_vett.get("regdate_ape").getDateDB());
				}
				
				// A new list replaces the buffer only after a successful save; on an error return
				// the rows stay buffered.
				gestcon.vett_movcon = new ArrayList<MyHashMap>();
				
				return Globs.RET_OK;
				
			}

			/**
			 * Copies each buffered closing row into movape with its section reversed, so the
			 * opening restores the original balance. A dare row of 500 is stored as section 1 with
			 * amount 500, and an avere row as section 0 with its avere amount. The currency code
			 * and exchange rate come from the form and are the same for every row.
			 */
			private boolean salva_movape() {
				
				boolean ret = true;
				
				setMessage(1, "Salvataggio movimenti di apertura in corso...");

				DatabaseActions tab_movape = new DatabaseActions(context, conn, "movape", gl.applic, true, false, false);					
				
				// Auto-commit is turned off for the inserts and back on after them, whether the
				// loop ends normally or at the first failed insert.
				Database.setCommit(conn, false);
				for (int x = 0; x < gestcon.vett_movcon.size(); x++) {

					tab_movape.values.put("movape_mastro", gestcon.vett_movcon.get(x).getInt("movcon_mastro"));
					tab_movape.values.put("movape_conto", gestcon.vett_movcon.get(x).getInt("movcon_conto"));
					tab_movape.values.put("movape_sottoconto", gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"));
					tab_movape.values.put("movape_tipoconto", gestcon.vett_movcon.get(x).getInt("movcon_tipoconto"));
					tab_movape.values.put("movape_descsottoconto", gestcon.vett_movcon.get(x).getString("movcon_descsottoconto"));
					tab_movape.values.put("movape_rifdoccode", gestcon.vett_movcon.get(x).getString("movcon_rifdoccode"));
					tab_movape.values.put("movape_rifdocdate", gestcon.vett_movcon.get(x).getDateDB("movcon_rifdocdate"));
					tab_movape.values.put("movape_rifdocnum", gestcon.vett_movcon.get(x).getInt("movcon_rifdocnum"));
					tab_movape.values.put("movape_rifdocgroup", gestcon.vett_movcon.get(x).getString("movcon_rifdocgroup"));
					if (gestcon.vett_movcon.get(x).getInt("movcon_sezione").equals(0)) {
						tab_movape.values.put("movape_sezione", 1);
						tab_movape.values.put("movape_importo", gestcon.vett_movcon.get(x).getDouble("importo_dare"));							
					} else {
						tab_movape.values.put("movape_sezione", 0);
						tab_movape.values.put("movape_importo", gestcon.vett_movcon.get(x).getDouble("importo_avere"));							
					}
					
					tab_movape.values.put("movape_valutadoc", txt_vett.get("valcode").getText());
					tab_movape.values.put("movape_valcambio", txt_vett.get("valcambio").getDouble());

					// The values map is reused; each row overwrites every key before the insert.
					ret = tab_movape.insert(Globs.DB_ALL);
					if (!ret)
						break;
					
				}
				
				Database.setCommit(conn, true);
				
				if (!ret)
					return false;
				
				return ret;
				
			}
						
			/**
			 * Runs on the event thread once the worker ends. The progress dialog is closed first,
			 * and only a RET_OK result shows the completion message; cancel, no-data and error
			 * results have already been reported where they happened.
			 */
			protected void done() {

				setMessage(3, null);
				
				// Recupero il valore di ritorno
				try {
					// get returns what doInBackground returned; an exception thrown inside the
					// worker arrives here as ExecutionException and is passed to gest_errore.
					String ret = (String) get();
					if (ret.equals(Globs.RET_OK))
						Globs.mexbox(context, "Info", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				}
				
			}

			/**
			 * Routes worker messages to the progress dialog: modes 0 to 2 write that message line,
			 * and mode 3 closes the dialog. Other modes are ignored.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}

		}
		
		// The worker is created here and executed through invokeLater, so registra_bilancio
		// returns before any processing has run.
		final MyTask task = new MyTask();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    	task.execute();
			}
		});
		
		return true;
		
	}
	
	/**
	 * Builds baseform and every widget, registering each in the maps under the keys the rest of
	 * the class uses. Panels are added to panel_corpo in order: operation and dates, closing data,
	 * opening data, currency, and the elabora button.
	 */
	public void initialize() {

		// pnl_dati_1
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

		// Fixed 50-pixel vertical gap above the first panel.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		
		pnl_vett.put("pnl_dati_1", new MyPanel(baseform.panel_corpo, null, ""));
		// BoxLayout axis 3 is PAGE_AXIS, so the rows of this panel stack vertically; the other
		// panels use it the same way.
		pnl_vett.get("pnl_dati_1").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_1"), 3));
		// typeoper
		pnl_vett.put("typeoper", new MyPanel(pnl_vett.get("pnl_dati_1"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("typeoper", new MyLabel(pnl_vett.get("typeoper"), 1, 10, "Tipo operazione", 4, null));
		// The combo's item order must match the indexes tested in settaeventi, checkDati and the
		// worker.
		cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 30, TYPEOPER_ITEMS, false));
		// regdate
		pnl_vett.put("regdate", new MyPanel(pnl_vett.get("pnl_dati_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regdate", new MyLabel(pnl_vett.get("regdate"), 1, 20, "Data chiusura bilancio", 2, null));
		txt_vett.put("regdate", new MyTextField(pnl_vett.get("regdate"), 10, "date", null));
		// regdate_ape
		pnl_vett.put("regdate_ape", new MyPanel(pnl_vett.get("pnl_dati_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regdate_ape", new MyLabel(pnl_vett.get("regdate_ape"), 1, 20, "Data apertura bilancio", 2, null));
		txt_vett.put("regdate_ape", new MyTextField(pnl_vett.get("regdate_ape"), 10, "date", null));
		
		// pnl_chiusura
		pnl_vett.put("pnl_chiusura", new MyPanel(baseform.panel_corpo, null, "Dati per chiusura bilancio"));
		pnl_vett.get("pnl_chiusura").setLayout(new BoxLayout(pnl_vett.get("pnl_chiusura"), 3));
		// typesel
		pnl_vett.put("typesel", new MyPanel(pnl_vett.get("pnl_chiusura"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("typesel", new MyLabel(pnl_vett.get("typesel"), 1, 20, "Tipo selezione", 4, null));
		cmb_vett.put("typesel", new MyComboBox(pnl_vett.get("typesel"), 30, TYPESEL_ITEMS, false));
		// pnl_causali
		pnl_vett.put("pnl_causali", new MyPanel(pnl_vett.get("pnl_chiusura"), null, "Causali contabili"));
		pnl_vett.get("pnl_causali").setLayout(new BoxLayout(pnl_vett.get("pnl_causali"), 3));
		// causeco
		pnl_vett.put("causeco", new MyPanel(pnl_vett.get("pnl_causali"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causeco", new MyLabel(pnl_vett.get("causeco"), 1, 20, "Riepilogo conti economici", null, null));
		txt_vett.put("causeco", new MyTextField(pnl_vett.get("causeco"), 10, "W010", null));
		btn_vett.put("causeco", new MyButton(pnl_vett.get("causeco"), 0, 0, null, null, "Lista causali contabili", 10));
		// The description label has no map key and is reached only through its field, so settaText
		// and btnrecord_obj must be given it explicitly.
		lbl_causeco_des = new MyLabel(pnl_vett.get("causeco"), 1, 60, "", null, Globs.LBL_BORD_1);
		// causpat
		pnl_vett.put("causpat", new MyPanel(pnl_vett.get("pnl_causali"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causpat", new MyLabel(pnl_vett.get("causpat"), 1, 20, "Riepilogo conti patrimoniali", null, null));
		txt_vett.put("causpat", new MyTextField(pnl_vett.get("causpat"), 10, "W010", null));
		btn_vett.put("causpat", new MyButton(pnl_vett.get("causpat"), 0, 0, null, null, "Lista causali contabili", 10));
		lbl_causpat_des = new MyLabel(pnl_vett.get("causpat"), 1, 60, "", null, Globs.LBL_BORD_1);
		// causprof
		pnl_vett.put("causprof", new MyPanel(pnl_vett.get("pnl_causali"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causprof", new MyLabel(pnl_vett.get("causprof"), 1, 20, "Utile dell'esercizio", null, null));
		txt_vett.put("causprof", new MyTextField(pnl_vett.get("causprof"), 10, "W010", null));
		btn_vett.put("causprof", new MyButton(pnl_vett.get("causprof"), 0, 0, null, null, "Lista causali contabili", 10));
		lbl_causprof_des = new MyLabel(pnl_vett.get("causprof"), 1, 60, "", null, Globs.LBL_BORD_1);
		// causperd
		pnl_vett.put("causperd", new MyPanel(pnl_vett.get("pnl_causali"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causperd", new MyLabel(pnl_vett.get("causperd"), 1, 20, "Perdita dell'esercizio", null, null));
		txt_vett.put("causperd", new MyTextField(pnl_vett.get("causperd"), 10, "W010", null));
		btn_vett.put("causperd", new MyButton(pnl_vett.get("causperd"), 0, 0, null, null, "Lista causali contabili", 10));
		lbl_causperd_des = new MyLabel(pnl_vett.get("causperd"), 1, 60, "", null, Globs.LBL_BORD_1);
		
		// pnl_apertura
		pnl_vett.put("pnl_apertura", new MyPanel(baseform.panel_corpo, null, "Dati per apertura bilancio"));
		pnl_vett.get("pnl_apertura").setLayout(new BoxLayout(pnl_vett.get("pnl_apertura"), 3));
		// pnl_causali_2
		pnl_vett.put("pnl_causali_2", new MyPanel(pnl_vett.get("pnl_apertura"), null, "Causali contabili"));
		pnl_vett.get("pnl_causali_2").setLayout(new BoxLayout(pnl_vett.get("pnl_causali_2"), 3));
		// causape
		pnl_vett.put("causape", new MyPanel(pnl_vett.get("pnl_causali_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causape", new MyLabel(pnl_vett.get("causape"), 1, 20, "Causale contabile di apertura", null, null));
		txt_vett.put("causape", new MyTextField(pnl_vett.get("causape"), 10, "W010", null));
		btn_vett.put("causape", new MyButton(pnl_vett.get("causape"), 0, 0, null, null, "Lista causali contabili", 10));
		lbl_causape_des = new MyLabel(pnl_vett.get("causape"), 1, 60, "", null, Globs.LBL_BORD_1);

		// pnl_dati_3
		pnl_vett.put("pnl_dati_3", new MyPanel(baseform.panel_corpo, null, "Valuta"));
		pnl_vett.get("pnl_dati_3").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_3"), 3));
		// pnl_valcode
		pnl_vett.put("valcode", new MyPanel(pnl_vett.get("pnl_dati_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("valcode", new MyLabel(pnl_vett.get("valcode"), 1, 20, "Valuta controvalore", 2, null));
		txt_vett.put("valcode", new MyTextField(pnl_vett.get("valcode"), 10, "W010", null));
		btn_vett.put("valcode", new MyButton(pnl_vett.get("valcode"), 0, 0, null, null, "Lista causali contabili", 10));
		lbl_valcode_des = new MyLabel(pnl_vett.get("valcode"), 1, 60, "", null, Globs.LBL_BORD_1);
		// pnl_valcambio
		pnl_vett.put("valcambio", new MyPanel(pnl_vett.get("pnl_dati_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("valcambio", new MyLabel(pnl_vett.get("valcambio"), 1, 20, "Cambio", 2, null));
		txt_vett.put("valcambio", new MyTextField(pnl_vett.get("valcambio"), 12, "N006.N006", null));		
		
		// pnl_elabora
		pnl_vett.put("pnl_elabora", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("pnl_elabora").setLayout(new BoxLayout(pnl_vett.get("pnl_elabora"), 3));
		// elabora
		pnl_vett.put("elabora", new MyPanel(pnl_vett.get("pnl_elabora"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// Created here without a listener; the click handler is attached in settaeventi.
		btn_vett.put("elabora", new MyButton(pnl_vett.get("elabora"), 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", 0));
		
	}
		
	/**
	 * Closes the form only when the toolbar's exit button is enabled; otherwise it returns without
	 * releasing anything.
	 */
	public void finalize() {

		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		else
			System.out.println("Uscita " + gl.applic);

		// A form opened as a dialog disposes the dialog; otherwise its tab is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}

		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize();
		
		// The connection opened in the constructor is released last, after the toolbar and table
		// helpers, and the context and baseform references are then cleared.
		Globs.DB.disconnetti(conn, false);
		
		context = null;
		baseform = null;
		
	}
	
}
