/*
 * A Swing form for writing slaughter movements. The user enters a document code and a date range,
 * and the code is checked against the document settings. On confirmation, a background task reads
 * the matching tesdoc headers and passes each one to GlobsMac.scrivi_macmov. The constructor
 * connects, builds the fields in initialize and wires them in settaeventi. Focus loss on the code
 * field goes through settaText, which sets TESDOC_CODE and rebuilds the gestion objects in
 * setGestClass, and checkDati later depends on gestmag. The query runs on its own thread so the
 * cancel button can abort it with st.cancel.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Tabdoc;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

public class mac9100 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "mac9100";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Currently accepted document code; empty means none. settaText compares new input against it
	 * case-insensitively, so retyping the same code skips the rebuild.
	 */
	private String TESDOC_CODE = "";
	private MyButton btn_elabora = null;

	public Pers_Form baseform = null;

	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	/**
	 * Istanzia le classi di gestione dei vari reparti
	 */
	private void setGestClass() {

		// All four objects are rebuilt from the current TESDOC_CODE. With an empty code both
		// checks below are skipped, so the objects stay non-null.
		this.gesteff = new Gest_Eff(conn, context, gl.applic);
		this.gestprovv = new Gest_Provv(this.conn, this.context, this.gl.applic);
		this.gestcon = new Gest_Cont(this.conn, this.context, this.gl, this.TESDOC_CODE);
		this.gestmag = new Gest_Mag(this.conn, this.context, this.gl, this.TESDOC_CODE);

		// An unknown code yields no tabdoc. All four objects are then nulled, and callers detect
		// this by testing gestmag == null.
		if (this.TESDOC_CODE != null && !this.TESDOC_CODE.isEmpty() && this.gestmag.tabdoc == null) {

			if (this.txt_vett.get("doccodeiniz") != null) this.txt_vett.get("doccodeiniz").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;

		}
		else if (this.TESDOC_CODE != null && !this.TESDOC_CODE.isEmpty() && (this.gestmag.pardoc == null || !gestmag.pardoc.getBoolean("pardoc_flagmacell") ||
				this.gestmag.causmag == null || this.gestmag.causmag.getInt("causmag_typemov").equals(0))) {

			// Reached when pardoc is missing or its macell flag is off, or when causmag is missing
			// or its movement type is 0. The objects are nulled in the same way.
			if (this.txt_vett.get("doccodeiniz") != null) this.txt_vett.get("doccodeiniz").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione", "Documento non abilitato alla scrittura dei movimenti di macellazione!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;

		}

	}

	public mac9100(Gest_Lancio gl, String args) {
		
		// On a failed connection finalize is called before baseform exists, so its guard returns
		// at once and the constructor stops here.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!",
					JOptionPane.ERROR_MESSAGE); this.finalize(); return;
		}

		// gl must be set before Gest_Color and initialize, which pass it on. initialize must also
		// precede settaeventi, because it creates baseform and btn_elabora.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
		settaPredef();
	}

	public void settaPredef() {

		// The start date is January 1st of the company's management year and the end date is
		// today. Only visible fields are filled.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		if (this.txt_vett.get("docdateiniz").isVisible()) this.txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (this.txt_vett.get("docdatefine").isVisible()) this.txt_vett.get("docdatefine").setMyText(docdatefine);

	}

	public void settaText(Component comp) {

		try {

			// && binds tighter than ||, so this runs either for a null component (a forced
			// refresh) or for the code field when its text changed.
			if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {

				if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {

					if (this.TESDOC_CODE.isEmpty() || !this.TESDOC_CODE.equalsIgnoreCase(txt_vett.get("doccodeiniz").getText())) {

						TESDOC_CODE = txt_vett.get("doccodeiniz").getText();
						setGestClass();
						// Failure of checkRequisitiDoc, or a null gestmag left by setGestClass,
						// clears the code, the field and the description label.
						if (this.gestmag == null || !this.gestmag.checkRequisitiDoc(true)) {
							TESDOC_CODE = "";
							this.txt_vett.get("doccodeiniz").setText("");
							this.lbl_vett.get("doccodeiniz").setText("");
						}
						else {
							txt_vett.get("doccodeiniz").setText(TESDOC_CODE);
							this.lbl_vett.get("doccodeiniz").setText(gestmag.tabdoc.getString("tabdoc_descript"));
						}
						
					}

				}
				else {
					// An empty field still rebuilds the objects with an empty code. checkDati then
					// rejects the run through the empty text.
					TESDOC_CODE = "";
					setGestClass();
					this.lbl_vett.get("doccodeiniz").setText("");
				}

			}

		} catch (Exception e) {
			Globs.gest_errore(this.context, e, true, false);
		}

	}

	public void settaStato() {
		// Hands every component map to Gest_Lancio with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	public void settacampi(int openmode, boolean settaval) {
	}

	/**
	 * There are no key fields to check, so this always passes.
	 */
	public Boolean checkChiavi() {
		return true;
	}

	public Boolean checkDati() {
		
		String msg = "Campo Obbligatorio";
		
		// A run needs code text plus a gestmag that resolved a tabdoc. Otherwise the message is
		// shown and focus returns to the code field.
		if (txt_vett.get("doccodeiniz").getText().isEmpty() || gestmag == null || gestmag.tabdoc == null) {
			Globs.mexbox(this.context, "Attenzione", "Documento non valido!",
					JOptionPane.WARNING_MESSAGE); baseform.setFocus(txt_vett.get("doccodeiniz"));
			return false;
		}
		
		// chartocalendar yields null for unparsable text. Equal start and end dates pass, since
		// only compareTo > 0 is rejected.
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
		
		if (data_iniz == null) {
			Globs.mexbox(this.context, "Attenzione", "Data iniziale non valida!",
					JOptionPane.WARNING_MESSAGE); baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		
		if (data_fine == null) {
			Globs.mexbox(this.context, "Attenzione", "Data finale non valida!",
					JOptionPane.WARNING_MESSAGE); baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}
		
		if (data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(this.context, "Attenzione", "Data finale non può essere antecedente a data iniziale!",
					JOptionPane.WARNING_MESSAGE); baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}

		return true;
	}

	public Boolean scriviDB() {
		// This form saves nothing through this path; its output comes from elabora.
		return false;
	}

	private class TBListener implements ActionListener {

		@SuppressWarnings("deprecation")
		@Override
		public void actionPerformed(ActionEvent event) {

			// The external-program button opens ges2260 as a dialog only when focus is on the code
			// field. Focus is then restored, and any other toolbar button is delegated to esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				if (getCompFocus() == txt_vett.get("doccodeiniz")) 
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				getCompFocus().requestFocusInWindow();

			}
			else baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);

		}
	}
	
	public void settaeventi() {

		// Every data field shares focusListener, so leaving any field routes through settaText.
		baseform.setDatiFocus(focusListener);

		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("doccodeiniz").requestFocusInWindow();

				// The document list joins causmag. An empty result map means nothing was chosen.
				// Otherwise the code is written and settaText runs on the field, so it acts only
				// if isTextChanged reports a change.
				ListParams lp = new ListParams("tabdoc");
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap <String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}

			}

		});

		btn_elabora.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Order matters: validation first, then the confirmation popup, and only if both
				// return true does elabora start.
				if (!checkDati()) return;
				else if (!Popup_ConfMulti.showDialog(conn, progname, null)) return ;
				elabora();

			}
		});

		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
	}

	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) { }
		/**
		 * Focus loss is the point where typed codes are validated.
		 */
		public void focusLost(FocusEvent arg0) { settaText(arg0.getComponent()); }
	}

	private void elabora() {

		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * st, rs and ret are shared by the worker thread, the query thread and the cancel
			 * listener.
			 */
			private PreparedStatement st = null;
			private ResultSet rs = null;
			private String query = null;
			private String ret = Globs.RET_OK;

			protected String doInBackground() {

				setMessage(2, "Attendere...");
				setMessage(1, "Inizio elaborazione...");

				try {

					setMessage(1, "Esecuzione Query...");

					// Each clause is prefixed with @AND. The first is then replaced with WHERE and
					// the rest with AND, giving one WHERE followed by two ANDs.
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND tesdoc_code = ?");
					where = where.concat(" @AND tesdoc_date >= ?");
					where = where.concat(" @AND tesdoc_date <= ?");
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					
					String orderby = " ORDER BY tesdoc_date ASC, tesdoc_num ASC";
					query = "SELECT * FROM tesdoc" + where + orderby;

					// A scroll-insensitive result set is required because rows are counted with
					// last() and the cursor then returns with first().
					st = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					st.setString(1, txt_vett.get("doccodeiniz").getText());
					// Both date bounds are inclusive and are passed in database format.
					st.setString(2, txt_vett.get("docdateiniz").getDateDB());
					st.setString(3, txt_vett.get("docdatefine").getDateDB());

					// Implementa listener per annullare il task di elaborazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						// Old listeners are removed so repeated runs do not stack cancel handlers.
						baseform.progress.btn_annulla.removeActionListener(act);
					}

					baseform.progress.btn_annulla.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {

							// The confirmation defaults to No (opt[1]); only index 0 (Si)
							// proceeds. The listener then removes itself, sets the cancel flag,
							// aborts the running statement and marks ret as cancelled.
							if (baseform.progress.isCancel()) return;

							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione",
									"Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]); if (retmsg != 0) return;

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
					
					// Thread attesa QUERY
					Thread t = new Thread(new Runnable() {
						
						// The query runs on a separate thread and join waits for it, so the cancel
						// listener can call st.cancel meanwhile. If executeQuery throws, including
						// after cancellation, rs stays null and the task returns RET_NODATA.
						public void run() {
							
							try {

								rs = st.executeQuery();
								
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					
					t.start(); t.join();
					int tot_row = Globs.DEF_INT;

					// Controlla risultato null -> nessun dato
					if (rs == null) return Globs.RET_NODATA;

					// Conta le righe (per progres bar)
					if (rs.last()) tot_row = rs.getRow(); // Muovimi a fine resultset
					// last() plus getRow() gives the row count. If first() then fails, the result
					// is empty and the task returns RET_NODATA.
					if (!rs.first()) return Globs.RET_NODATA; // Ritorna all'inizio

					String strdoc = "";
					baseform.progress.init(0, tot_row, 0, false);
					while (!rs.isAfterLast()) {
						
						// The cancel flag is checked once per row, so a cancel stops the loop
						// before the next document is written.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

						// Costruisci descrizione documento e informa l'utente
						strdoc = rs.getString("tesdoc_code") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("tesdoc_date"));
						strdoc += " num. " + rs.getInt("tesdoc_num");
						if (!rs.getString("tesdoc_group").isEmpty()) strdoc = strdoc.concat("/" + rs.getString("tesdoc_group"));
						
						baseform.progress.setval(rs.getRow());
						// Integer percentage: with row 3 of 12 the message is 3*100/12 = 25 %.
						setMessage(2, rs.getRow() * 100 / tot_row + " %");
						setMessage(1, "Elaborazione documento " + strdoc + " (" + rs.getRow() + " di " + tot_row + ")");
						
						// One call writes the movements for each header. A NoClassDefFoundError is
						// swallowed so the loop moves on to the next document.
						try { GlobsMac.scrivi_macmov(conn, context, gl, rs.getString("tesdoc_code"), rs.getString("tesdoc_date"), rs.getInt("tesdoc_num"), 
								rs.getString("tesdoc_group"), rs.getInt("tesdoc_typesogg"), rs.getInt("tesdoc_cliforcode"), rs.getInt("tesdoc_cliforcode"), null);
						} catch (NoClassDefFoundError e) { }

						rs.next();

					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					// An SQL failure inside the loop yields RET_ERROR. An interrupted join yields
					// RET_CANCEL.
					return Globs.RET_ERROR;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			protected void done() {

				try {

					// done runs on the event thread. It closes the progress display and re-enables
					// the button, and only RET_OK shows the success message.
					setMessage(3, null);
					btn_elabora.setEnabled(true);

					String ret = (String) get();
					if (ret.equals(Globs.RET_OK))
						Globs.mexbox(context, "Informazione", 
								"Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);


				} catch (InterruptedException e) {
					e.printStackTrace();
					setMessage(2, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
					setMessage(2, null);
				}
			}

			public void setMessage(int mode, String str) {

				// Modes 0 to 2 write text into the matching progress slot and mode 3 finishes the
				// progress. Any other mode does nothing.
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

		final MyTask task = new MyTask();
		// The worker starts later on the event thread, while the button is disabled at once until
		// done re-enables it.
		SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); } });
		btn_elabora.setEnabled(false);
		baseform.progress.setCancelEnabled(false);
		baseform.progress.init(0, 100, 0, true);

	}

	public void initialize() {
		context.setLayout(new BoxLayout(context, BoxLayout.PAGE_AXIS));

		// Pers_Form gets TBListener for its toolbar, and panel_corpo hosts every field built
		// below.
		baseform = new Pers_Form(this.context, this.conn, progname, this, new TBListener(), this.gl, false);
		baseform.panel_corpo.add(Box.createVerticalStrut(30));

		///////////////////////////////////////////////////////////////////
		pnl_vett.put("pnl_registrazioni", new MyPanel(baseform.panel_corpo, null, "Registrazioni"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("doccodeiniz"), 1, 20, "Codice documento", null, null);
		// The key doccodeiniz is shared across txt_vett, btn_vett, lbl_vett and pnl_vett. Other
		// methods look up the field, list button and description label by this key.
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 12, "W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 0));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 40, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));

		// Created here so settaeventi can attach the elabora listener.
		btn_elabora = new MyButton(baseform.panel_corpo, 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", 0);

	}

	@SuppressWarnings("deprecation")
	public void finalize() {

		// Returns early if there is no form or if exit is disabled. Because baseform is nulled at
		// the end, a second call also stops here.
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita " + gl.applic);

		// The form closes its dialog when hosted in one; otherwise it is removed from the main tab
		// pane.
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);

		if (gest_table != null) gest_table.finalize();

		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;

	}
}
