/*
 * Builds and runs a filtered listing of appointments (the appuntamenti table), which can be
 * printed or exported as delimited text, HTML rows or a layout-driven document. The filters are a
 * start date/time range, a subject type and a subject code range. The constructor opens both
 * connections, builds the widgets, sets defaults, reads an optional subject type from the launch
 * data and wires the listeners. stampa then starts a SwingWorker that reads the WHERE field filled
 * by setta_filtri and streams the query result through Print_Export. The query runs on its own
 * thread so the progress dialog's cancel button can abort the shared Statement.
 */
package program.base;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class app0100 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "app0100";

	public Connection conn = null;

	public Connection conn_azi = null;

	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Full SQL filter, rebuilt by every setta_filtri call and read by the print task when it
	 * builds its query; it holds "WHERE ..." or stays empty when no condition applies.
	 */
	private String WHERE = Globs.DEF_STRING;

	/**
	 * Mirrors the clifor_type combo index, with -1 meaning not yet synchronised: 0 applies no
	 * subject filter, 1 selects appointments without a subject, and n > 1 selects subject type
	 * n-2.
	 */
	private int TYPE_CLIFOR = -1;

	/**
	 * The order of these labels is the index that getOrderByCol maps to columns.
	 */
	private String[] ORDERBY_ITEMS = {"Data registrazione","Data inizio appuntamento"};

	public Lis_Form baseform = null;

	/**
	 * Created anew by every stampa call and shared with its background task and the query thread.
	 */
	private Print_Export export = null;

	public app0100(Gest_Lancio gl,String param) {
		super();

		this.conn  = Globs.DB.CONN_DBGEN;
		this.conn_azi = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// If either connection is missing, the form is left unbuilt: baseform stays null, so
		// settacampi returns at once.
		if ((this.conn == null) || (this.conn_azi == null)) {
			Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		initialize();
		gc.setComponents(this);

		settaPredef();

		// A subject type passed by the launcher takes precedence over the combo default.
		String clifor_type = Gest_Lancio.getTmpFixValue(gl.tmpdata,"clifor_type",Gest_Lancio.PAR_VALUE);
		if (clifor_type != null) {
			this.TYPE_CLIFOR = Globs.chartoint(clifor_type);
		}
		settaeventi();

		// Without a launch value, TYPE_CLIFOR is still -1, which differs from any combo index, so
		// setClifortype always copies the current index and refreshes the labels.
		if (this.TYPE_CLIFOR == -1) {
			this.setClifortype(true);
		}

		this.settaText(null);
	}

	/**
	 * Copies the combo index into TYPE_CLIFOR only when it changed, and clears the code range when
	 * puli is true. It then enables the code rows (including their list and clear buttons) only
	 * for real subject types. Example: index 3 narrows the multi-select list to clifor_codetype =
	 * 1.
	 */
	private void setClifortype(Boolean puli) {

		if (this.TYPE_CLIFOR != this.cmb_vett.get("clifor_type").getSelectedIndex()) {
			this.TYPE_CLIFOR = this.cmb_vett.get("clifor_type").getSelectedIndex();
			if (this.TYPE_CLIFOR > 1) {
				this.btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+(this.TYPE_CLIFOR-2));
			}
			if (puli == true) {
				this.txt_vett.get("clifor_iniz").setMyText(Globs.DEF_STRING);
				this.txt_vett.get("clifor_fine").setMyText(Globs.DEF_STRING);
			}

			this.settaText(this.txt_vett.get("clifor_iniz"));
			this.settaText(this.txt_vett.get("clifor_fine"));
		}

		// This runs even when the index did not change, so settaStato can use it to disable the
		// code rows again after enabling everything.
		if (this.TYPE_CLIFOR <= 1) {
			Globs.setPanelCompEnabled(this.pnl_vett.get("clifor_iniz"),false);
			Globs.setPanelCompEnabled(this.pnl_vett.get("clifor_fine"),false);
		} else if (this.TYPE_CLIFOR > 1) {
			Globs.setPanelCompEnabled(this.pnl_vett.get("clifor_iniz"),true);
			Globs.setPanelCompEnabled(this.pnl_vett.get("clifor_fine"),true);
		}
	}

	@Override
	public void settaPredef() {

		// Defaults cover today through the same day next month, across the whole day 00:00:00 to
		// 23:59:59; hidden fields keep their content.
		Calendar currcal = Calendar.getInstance();
		String inizdate_iniz = Globs.calendartochar(currcal,Globs.DATE_DBS,Globs.TYPE_DATE);
		currcal.add(Calendar.MONTH,1);
		String inizdate_fine = Globs.calendartochar(currcal,Globs.DATE_DBS,Globs.TYPE_DATE);

		if (this.txt_vett.get("inizdate_iniz").isVisible() == true) {
			this.txt_vett.get("inizdate_iniz").setMyText(inizdate_iniz);
		}
		if (this.txt_vett.get("inizdate_fine").isVisible() == true) {
			this.txt_vett.get("inizdate_fine").setMyText(inizdate_fine);
		}

		if (this.txt_vett.get("iniztime_iniz").isVisible() == true) {
			this.txt_vett.get("iniztime_iniz").setMyText("00:00:00");
		}
		if (this.txt_vett.get("iniztime_fine").isVisible() == true) {
			this.txt_vett.get("iniztime_fine").setMyText("23:59:59");
		}

		// Hands every component map to the launch helper after the defaults, so the helper sees
		// the fields as filled above.
		gl.setKeysData(Gest_Lancio.OPT_NULL,this.lbl_vett,this.txt_vett,this.txa_vett,this.btn_vett,this.cmb_vett,
						this.chk_vett,this.rad_vett,this.pnl_vett);
	}

	/**
	 * Index 0 sorts by registration date, index 1 by start date then start time; any other index
	 * gives an empty string.
	 */
	public String getOrderByCol() {
		String col = "";
		if (this.cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "appuntamenti_dtregapp";
		} else if (this.cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "appuntamenti_inizdate,appuntamenti_iniztime";
		}
		return col;
	}

	/**
	 * Enables or disables labels, fields, buttons and combos together, following the form's
	 * stato_dati flag.
	 */
	@Override
	public void settaStato() {
		for (HashMap.Entry<String,MyLabel> entry : this.lbl_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (HashMap.Entry<String,MyTextField> entry : this.txt_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (HashMap.Entry<String,MyButton> entry : this.btn_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (HashMap.Entry<String,MyComboBox> entry : this.cmb_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}

		// Needed after the loops, which also enabled the code rows; this disables them again when
		// the type index is 0 or 1.
		this.setClifortype(false);
	}

	@Override
	public void settaText(Component comp) {

		ResultSet clifor = null;
		try {

			if (this.TYPE_CLIFOR > 1) {
				if ((comp == null) || ((comp.equals(this.txt_vett.get("clifor_iniz"))) && (this.txt_vett.get("clifor_iniz").isTextChanged() == true)) ) {
					// The label first shows the placeholder text; with a code entered it switches
					// to the no-data text, and it is replaced by the company name only when the
					// lookup for type TYPE_CLIFOR-2 finds a record.
					this.lbl_vett.get("clifor_iniz_des").setText(Globs.STR_CAMPOINIZ);
					if (this.txt_vett.get("clifor_iniz").getText().isEmpty() == false) {
						clifor = Clifor.findrecord(this.conn_azi,this.TYPE_CLIFOR-2,this.txt_vett.get("clifor_iniz").getInt());
						this.lbl_vett.get("clifor_iniz_des").setText(Globs.STR_NODATA);
						if (clifor != null) {
							this.lbl_vett.get("clifor_iniz_des").setText(clifor.getString("clifor_ragsoc"));
							clifor.close();
						}
					}
				}
				if ((comp == null) || ((comp.equals(this.txt_vett.get("clifor_fine"))) && (this.txt_vett.get("clifor_fine").isTextChanged() == true))) {
					this.lbl_vett.get("clifor_fine_des").setText(Globs.STR_CAMPOFINE);
					if (this.txt_vett.get("clifor_fine").getText().isEmpty() == false) {
						clifor = Clifor.findrecord(this.conn_azi,this.TYPE_CLIFOR-2,this.txt_vett.get("clifor_fine").getInt());
						this.lbl_vett.get("clifor_fine_des").setText(Globs.STR_NODATA);
						if (clifor != null) {
							this.lbl_vett.get("clifor_fine_des").setText(clifor.getString("clifor_ragsoc"));
							clifor.close();
						}
					}
				}
			}
		} catch (SQLException ex) {
			Globs.gest_errore(this.context,ex,true,false);
		} finally {
			// Closing again here covers the case where getString threw before the inline close;
			// under JDBC, close on an already closed ResultSet has no effect.
			try {
				if (clifor != null) {
					clifor.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void settacampi(int openmode,boolean settaval) {

		// Guards against a form whose constructor stopped on a failed connection.
		if (this.baseform == null) {
			return;
		}

		// If the form refuses the mode, only the enabled state is updated and the descriptions are
		// not reloaded.
		boolean ret = this.baseform.setOpenMode(openmode,settaval);
		if (ret == false) {
			this.settaStato();
			return;
		}

		this.settaStato();
		this.settaText(null);
	}

	/**
	 * No key or data validation is needed for this listing, so stampa always passes the checkDati
	 * gate.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	@Override
	public Boolean checkDati() {
		return true;
	}

	/**
	 * Time.valueOf expects hh:mm:ss and throws IllegalArgumentException for other text; the result
	 * is rendered back as hh:mm:ss for the query.
	 */
	private String getTimeDB(MyTextField txt) {
		return Time.valueOf(txt.getMyText().trim()).toString();
	}

	public String setta_filtri(ArrayList<String> sel_filters){

		String tmp_where = Globs.DEF_STRING;
		String ret_filters = Globs.DEF_STRING;
		String pop_filters = Globs.DEF_STRING;

		// Reset first so repeated prints do not stack conditions from earlier runs.
		this.WHERE = Globs.DEF_STRING;

		if ((this.txt_vett.get("inizdate_iniz").isVisible() == true) && (this.txt_vett.get("inizdate_iniz").getText().isEmpty() == false)) {
			tmp_where = " @AND appuntamenti_inizdate >= '"+this.txt_vett.get("inizdate_iniz").getDateDB()+"'";
			this.WHERE += tmp_where;
			if ((sel_filters != null) && (sel_filters.contains("inizdate_iniz") == true)) {
				ret_filters += tmp_where;
			}
		}
		if ((this.txt_vett.get("inizdate_fine").isVisible() == true) && (this.txt_vett.get("inizdate_fine").getText().isEmpty() == false)) {
			tmp_where = " @AND appuntamenti_inizdate <= '"+this.txt_vett.get("inizdate_fine").getDateDB()+"'";
			this.WHERE += tmp_where;
			if ((sel_filters != null) && (sel_filters.contains("inizdate_fine") == true)) {
				ret_filters += tmp_where;
			}
		}

		if ((this.txt_vett.get("iniztime_iniz").isVisible() == true) && (this.txt_vett.get("iniztime_iniz").getText().isEmpty() == false)) {
			tmp_where = " @AND appuntamenti_iniztime >= '"+this.getTimeDB(this.txt_vett.get("iniztime_iniz"))+"'";
			this.WHERE += tmp_where;
			if ((sel_filters != null) && (sel_filters.contains("iniztime_iniz") == true)) {
				ret_filters += tmp_where;
			}
		}
		if ((this.txt_vett.get("iniztime_fine").isVisible() == true) && (this.txt_vett.get("iniztime_fine").getText().isEmpty() == false)) {
			tmp_where = " @AND appuntamenti_iniztime <= '"+this.getTimeDB(this.txt_vett.get("iniztime_fine"))+"'";
			this.WHERE += tmp_where;
			if ((sel_filters != null) && (sel_filters.contains("iniztime_fine") == true)) {
				ret_filters += tmp_where;
			}
		}

		if (this.cmb_vett.get("clifor_type").getSelectedIndex() > 0) {

			// The "no subject" choice matches rows whose code equals the default integer, and it
			// never appears in the returned selected filters.
			if (this.cmb_vett.get("clifor_type").getSelectedIndex() == 1) {
				tmp_where = " @AND appuntamenti_cliforcode = "+Globs.DEF_INT;
				this.WHERE += tmp_where;
			} else if (this.cmb_vett.get("clifor_type").getSelectedIndex() > 1) {
				tmp_where = " @AND appuntamenti_clifortype = "+(this.cmb_vett.get("clifor_type").getSelectedIndex()-2);
				this.WHERE += tmp_where;
				if ((sel_filters != null) && (sel_filters.contains("clifor_type") == true)) {
					ret_filters += tmp_where;
				}
				if ((this.txt_vett.get("clifor_iniz").isVisible() == true) && (this.txt_vett.get("clifor_iniz").getText().isEmpty() == false)) {
					tmp_where = " @AND appuntamenti_cliforcode >= "+this.txt_vett.get("clifor_iniz").getInt();
					this.WHERE += tmp_where;
					if ((sel_filters != null) && (sel_filters.contains("clifor_iniz") == true)) {
						ret_filters += tmp_where;
					}
				}
				if ((this.txt_vett.get("clifor_fine").isVisible() == true) && (this.txt_vett.get("clifor_fine").getText().isEmpty() == false)) {
					tmp_where = " @AND appuntamenti_cliforcode <= "+this.txt_vett.get("clifor_fine").getInt();
					this.WHERE += tmp_where;
					if ((sel_filters != null) && (sel_filters.contains("clifor_fine") == true)) {
						ret_filters += tmp_where;
					}
				}

				// Conditions from the multi-select popup go into WHERE only, never into the
				// returned string.
				pop_filters = this.btn_vett.get("clifor_lis").getFilterWhere("clifor_code","clifor_code",Popup_Filter.TYPECOL_INT);
				if (Globs.checkNullEmpty(pop_filters) == false) {
					this.WHERE += pop_filters;
				}
			}
		}

		// The visibility clause is always added: type 1 rows are always visible, type 0 rows only
		// when appuntamenti_utente is the current user (quotes doubled), and type 2 rows only when
		// utenti_gruppo matches the user's group. utenti_gruppo comes from the LEFT JOIN on utenti
		// in the print query.
		this.WHERE = this.WHERE.concat(" @AND ((appuntamenti_typevis = "+1+")"+
					   " OR (appuntamenti_typevis = "+0+" @AND appuntamenti_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"')"+
					   " OR ("+"appuntamenti_typevis"+" = "+2+" @AND "+"utenti_gruppo"+" = '"+Globs.UTENTE.getString("utenti_gruppo")+"'))");

	   //Warning - Filtri impostati da dove ha lanciato
		if (this.gl.fixkeys != null) {
			// Each launch key maps to a list of operator/value pairs; every pair adds a condition
			// comparing the column with the quoted value.
			for (HashMap.Entry<String, Object> entry : this.gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0;x<tmp_vett.size();x++) {
				   this.WHERE = this.WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}

		// Replacing the markers last lets every condition start with @AND without tracking which
		// one comes first.
		this.WHERE = this.WHERE.replaceFirst("@AND","WHERE");
		this.WHERE = this.WHERE.replaceAll("@AND","AND");

		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");

		return ret_filters;
	}

	/**
	 * The progext toolbar button only moves focus back into the form; every other toolbar button
	 * is run by the toolbar itself with this program's name.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == app0100.this.baseform.getToolBar().btntb_progext) {
				app0100.this.getCompFocus().requestFocusInWindow();
			} else {
				app0100.this.baseform.getToolBar().esegui(app0100.this.context,app0100.this.conn,(JButton) event.getSource(),app0100.this.progname);
			}
		}
	}
	/**
	 * Must run after initialize, because it uses baseform and the component maps created there.
	 */
	public void settaeventi() {

		baseform.setDatiFocus(this.focusListener);
		// Changing the type clears the code range, since codes of the old type do not apply to the
		// new one.
		this.cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				app0100.this.setClifortype(true);
			}
		});

		// Syncs TYPE_CLIFOR before opening the list, so the list shows subjects of type
		// TYPE_CLIFOR-2. An empty result map means nothing was chosen, and the field is left
		// unchanged.
		this.btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				app0100.this.txt_vett.get("clifor_iniz").requestFocusInWindow();
				app0100.this.setClifortype(false);
				HashMap<String,String> valoresel = Clifor.lista(app0100.this.conn_azi,app0100.this.gl.applic,"Lista Soggetti",app0100.this.TYPE_CLIFOR-2,null);
				if (valoresel.size() != 0) {
					app0100.this.txt_vett.get("clifor_iniz").setMyText(valoresel.get("clifor_code"));
					app0100.this.settaText(app0100.this.txt_vett.get("clifor_iniz"));
				}
			}
		});
		this.btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				app0100.this.txt_vett.get("clifor_fine").requestFocusInWindow();
				app0100.this.setClifortype(false);
				HashMap<String,String> valoresel = Clifor.lista(app0100.this.conn_azi,app0100.this.gl.applic,"Lista Soggetti",app0100.this.TYPE_CLIFOR-2,null);
				if (valoresel.size() != 0) {
					app0100.this.txt_vett.get("clifor_fine").setMyText(valoresel.get("clifor_code"));
					app0100.this.settaText(app0100.this.txt_vett.get("clifor_fine"));
				}
			}
		});
	}

	/**
	 * Refreshes a subject description when a field loses focus; settaText ignores fields other
	 * than the two code fields and those whose text did not change.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			app0100.this.settaText(arg0.getComponent());
		}
	}

	@Override
	public Boolean stampa(final String destin) {

		if (this.checkDati() == false) {
			return false;
		}

		this.export = new Print_Export(null,context,gl);
		if (this.export.settaGenerali(this.baseform.getToolBar().coordi_code,this.gl.applic,destin) == false) {
			return false;
		}

		if (this.export.settaFile() == false) {
			return false;
		}

		this.baseform.progress.init(0,100,0,true);

		// Local worker that runs the query, writes fixed, per-row and final sections, and reports
		// progress; its st and ret fields are shared with the cancel listener installed below.
		class MyTask extends SwingWorker<Object,Object> {

			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;

			@Override
			protected String doInBackground() {

				try {

					// Called with null only to rebuild WHERE from the current fields; the returned
					// selected filters are not needed here.
					app0100.this.setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					String coordi_code = app0100.this.baseform.getToolBar().coordi_code;
					// The join supplies utenti_gruppo, which the visibility clause in WHERE refers
					// to.
					String joinagg = " LEFT JOIN utenti ON utenti_name = appuntamenti_utente";

					this.query = Coordi.getQuery(null,coordi_code,app0100.this.gl.applic,app0100.this.export.coordi_gg.getString("coordi_tablegen"),
												  fixcols,joinagg,app0100.this.WHERE,null,app0100.this.getOrderByCol());

					System.out.println(this.query);

					this.setMessage(1,"Esecuzione Query...");
					// Scroll-insensitive, because the loop below jumps to last() to count rows and
					// back to first().
					this.st = app0100.this.conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					// Removes listeners from earlier prints so an old task cannot react to this
					// run's cancel button.
					for (ActionListener act : app0100.this.baseform.progress.btn_annulla.getActionListeners()) {
						app0100.this.baseform.progress.btn_annulla.removeActionListener(act);
					}
					app0100.this.baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						// After confirmation, the listener detaches itself, marks the progress as
						// cancelled and cancels the running statement, so both the query thread
						// and the row loop stop.
						public void actionPerformed(ActionEvent e) {
								if (app0100.this.baseform.progress.isCancel() == true) {
									return;
								}
								Object[] opt = {"    Si    ","    No    "};
								int retmsg = Globs.optbox(app0100.this.context,"Attenzione","Confermi l'annullamento dell'operazione?",
										  JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
								if (retmsg != JOptionPane.YES_OPTION) {
									return;
								}
								app0100.this.baseform.progress.btn_annulla.removeActionListener(this);
								app0100.this.baseform.progress.setCancel(true);
								try {
									MyTask.this.st.cancel();
									MyTask.this.ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null,e1,true,false);
								}
						}

					});

					// The query runs on a separate thread and the worker waits on join(). An SQL
					// error there is reported inside the thread and leaves rs_dati null, which is
					// returned as no data below.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								app0100.this.export.rs_dati = MyTask.this.st.executeQuery(MyTask.this.query);
							} catch (SQLException e) {
								Globs.gest_errore(app0100.this.context,e,true,true);
							}
						}
					});
					t.start();
					t.join();

					// Cancellation is checked before the result, because a cancelled statement may
					// also leave rs_dati null.
					if (app0100.this.baseform.progress.isCancel() == true) {
						return Globs.RET_CANCEL;
					}

					if (app0100.this.export.rs_dati == null) {
						return Globs.RET_NODATA;
					}

					if (app0100.this.export.rs_dati.first() == false) {
						return Globs.RET_NODATA;
					}

					// Layout record sets by type: 2 and 3 are written for every row, 4 only on the
					// last row, 5 once after the loop, and 1 before the first row and again as the
					// last page.
					ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,app0100.this.gl.applic,2,false,
																1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,app0100.this.gl.applic,3,false,
															1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,app0100.this.gl.applic,4,false,
															1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,app0100.this.gl.applic,5,false,
															1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,app0100.this.gl.applic,1,false,
															1, 8);

					if (coordi_ff != null) this.setta_dati(coordi_ff);

					app0100.this.export.scrivi_fissi();

					// Row count comes from the last row's number; it is at least 1 here because
					// first() succeeded, so the percentage below never divides by zero. Example:
					// row 3 of 12 shows 25 %.
					app0100.this.export.rs_dati.last();
					int totrecords = app0100.this.export.rs_dati.getRow();
					app0100.this.baseform.progress.init(0,totrecords,0,false);
					app0100.this.export.rs_dati.first();
					ResultSetMetaData rsmd = app0100.this.export.rs_dati.getMetaData();

					while(app0100.this.export.rs_dati.isAfterLast() == false) {

						if (app0100.this.baseform.progress.isCancel() == true) {
							return Globs.RET_CANCEL;
						}

						app0100.this.baseform.progress.setval(app0100.this.export.rs_dati.getRow());
						this.setMessage(2,(app0100.this.export.rs_dati.getRow()*100/totrecords)+" %");
						this.setMessage(1,"Elaborazione Record "+(app0100.this.export.rs_dati.getRow())+" di "+totrecords);

						if (app0100.this.export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// The text export writes the column-name header only before the first
							// row and only when expcolcsv is set.
							if ((app0100.this.export.rs_dati.isFirst() == true) && (app0100.this.export.expcolcsv == true)) {
								// The loop stops before getColumnCount(), and a separator goes
								// between the written columns. Example: with 5 columns, columns 1
								// to 4 are written with three separators. Null values leave an
								// empty field.
								for (int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x) != null) {
										app0100.this.export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount()-1) {
										app0100.this.export.linetext.write(app0100.this.export.sepcarcsv);
									}
								}
								app0100.this.export.linetext.newLine();
								app0100.this.export.linetext.flush();
							}
							for (int x=1;x<rsmd.getColumnCount();x++) {
								if (app0100.this.export.rs_dati.getString(x) != null) {
									app0100.this.export.linetext.write(app0100.this.export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount()-1) {
									app0100.this.export.linetext.write(app0100.this.export.sepcarcsv);
								}
							}
							app0100.this.export.linetext.newLine();
							app0100.this.export.linetext.flush();

						} else if (app0100.this.export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// HTML output adds a header row of column names before the first data
							// row, and each value becomes a td cell; nulls give empty cells.
							if (app0100.this.export.rs_dati.isFirst() == true) {
								app0100.this.export.linehtml.append ("<tr>\n");
								for (int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x) != null) {
										app0100.this.export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									} else {
										app0100.this.export.linehtml.append("<td></td>\n");
									}
								}
								app0100.this.export.linehtml.append("</tr>\n");
								app0100.this.export.linehtml.flush();
							}
							app0100.this.export.linehtml.append ("<tr>\n");
							for (int x=1;x<rsmd.getColumnCount();x++) {
								if (app0100.this.export.rs_dati.getString(x) != null) {
									app0100.this.export.linehtml.append("<td>"+app0100.this.export.rs_dati.getString(x)+"</td>\n");
								} else {
									app0100.this.export.linehtml.append("<td></td>\n");
								}
							}
							app0100.this.export.linehtml.append("</tr>\n");
							app0100.this.export.linehtml.flush();

						} else {
							// For layout output, each record set is filled from the current row
							// before scrivi_ciclici writes it.
							if (coordi_ct != null) {
								this.setta_dati(coordi_ct);
								app0100.this.export.scrivi_ciclici(coordi_ct);
							}
							if (coordi_cc != null) {
								this.setta_dati(coordi_cc);
								app0100.this.export.scrivi_ciclici(coordi_cc);
							}
							if ((app0100.this.export.rs_dati.isLast()) && (coordi_cr != null)) {
								this.setta_dati(coordi_cr);
								app0100.this.export.scrivi_ciclici(coordi_cr);
							}
						}
						// Advancing at the end of the body means every path above handles exactly
						// one row per pass.
						app0100.this.export.rs_dati.next();
					}

					if (coordi_cf != null) {
						this.setta_dati(coordi_cf);
						app0100.this.export.scrivi_ciclici(coordi_cf);
					}

					// Setting lastpage before the second scrivi_fissi call lets the fixed section
					// close the document.
					app0100.this.export.lastpage = true;
					app0100.this.export.scrivi_fissi();

				} catch (SQLException ex) {
					Globs.gest_errore(app0100.this.context,ex,true,false);
					return Globs.RET_ERROR;
				} catch (IOException ex) {
					Globs.gest_errore(app0100.this.context,ex,true,false);
					return Globs.RET_ERROR;
				} catch (InterruptedException ex) {
					Globs.gest_errore(app0100.this.context,ex,true,false);
					return Globs.RET_CANCEL;
				}
				// Normally RET_OK, but it holds RET_CANCEL if the listener cancelled the statement
				// and the loop still finished.
				return this.ret;
			}

			@Override
			protected void done() {
				app0100.this.baseform.progress.finish();
				try {
					app0100.this.export.end_doc((String) this.get());
				} catch (ExecutionException e) {
					app0100.this.export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(app0100.this.context,e,true,false);
				} catch (CancellationException e) {
					app0100.this.export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(app0100.this.context,e,true,false);
				} catch (InterruptedException e) {
					app0100.this.export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(app0100.this.context,e,true,false);
				} finally {
					app0100.this.settacampi(Globs.MODE_NOPRINT,true);
				}
			}

			/**
			 * Walks all layout records and, for objects 1 and 2, stores a value under the record's
			 * parameter name: vettdf when coordi_type is 1, vettdc otherwise. Object 1 reads the
			 * same-named column of the current row. Object 2 uses the computed names handled
			 * below, and an unknown name gives the default string.
			 */
			public void setta_dati(ResultSet rs_coordi) {

				try {

					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					rs_coordi.first();
					while(rs_coordi.isAfterLast() == false) {
						valore = Globs.DEF_STRING;

						if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2)) {
							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ")) {
									// Combines the form's date and time text, for example the
									// default start "date 00:00:00".
									valore = app0100.this.txt_vett.get("inizdate_iniz").getText()+" "+app0100.this.txt_vett.get("iniztime_iniz").getText();
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = app0100.this.txt_vett.get("inizdate_fine").getText()+" "+app0100.this.txt_vett.get("iniztime_fine").getText();
								} else if (param.equalsIgnoreCase("appuntamenti_typevis")) {
									valore = ConvColumn.convIntValues("appuntamenti_typevis",String.valueOf(app0100.this.export.rs_dati.getInt("appuntamenti_typevis")));
								} else if (param.equalsIgnoreCase("CLIFORTYPE_DESC")) {
									// A row whose clifor_code is the default integer has no
									// subject; otherwise the value is the type description
									// followed by a colon.
									valore = "Nessun soggetto";
									if (app0100.this.export.rs_dati.getInt("clifor_code") != Globs.DEF_INT) {
										valore = ConvColumn.convIntValues("clifor_codetype",String.valueOf(app0100.this.export.rs_dati.getInt("appuntamenti_clifortype")))+":";
									}
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									valore = String.valueOf(app0100.this.export.rs_dati.getRow());
								}
							} else {
								valore = ConvColumn.convIntValues(param,app0100.this.export.rs_dati.getString(param));
							}

							if (rs_coordi.getInt("coordi_type") == 1) {
								app0100.this.export.vettdf.put(param,valore);
							} else {
								app0100.this.export.vettdc.put(param,valore);
							}
						}
						rs_coordi.next();
					}

				} catch (SQLException ex) {
					Globs.gest_errore(app0100.this.context,ex,true,false);
				}
			}

			/**
			 * Modes 0 to 2 set the matching progress message line, mode 3 closes the progress
			 * display, and other modes do nothing.
			 */
			public void setMessage(int mode,String str) {
				switch (mode) {
					case 0: app0100.this.baseform.progress.setmex(0,str); break;
					case 1: app0100.this.baseform.progress.setmex(1,str); break;
					case 2: app0100.this.baseform.progress.setmex(2,str); break;
					case 3: app0100.this.baseform.progress.finish(); break;
				}
			}
		}
		final MyTask taskprint = new MyTask();
		// Execution is scheduled on the event thread, so it begins after stampa has returned true.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	@Override
	public void initialize() {

		// The form owns the toolbar and progress display; TBListener receives the toolbar button
		// events.
		this.baseform = new Lis_Form(this.conn,this.progname,this,new TBListener(),this.gl);

		this.baseform.panel_corpo.add(Box.createVerticalStrut(50));

		this.pnl_vett.put("pnl_inizdate",new MyPanel(this.baseform.panel_corpo,null,"Data inizio appuntamento"));
		this.pnl_vett.get("pnl_inizdate").setLayout(new BoxLayout(this.pnl_vett.get("pnl_inizdate"),BoxLayout.PAGE_AXIS));
		// Date and time for each bound share one row; the map keys here are the names that
		// settaPredef, setta_filtri and setta_dati look up.
		this.pnl_vett.put("inizdate_iniz",new MyPanel(this.pnl_vett.get("pnl_inizdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		this.lbl_vett.put("inizdate_iniz",new MyLabel(this.pnl_vett.get("inizdate_iniz"),1,20,"Dalla data",null,null));
		this.txt_vett.put("inizdate_iniz",new MyTextField(this.pnl_vett.get("inizdate_iniz"),10,"date",null));
		this.lbl_vett.put("iniztime_iniz",new MyLabel(this.pnl_vett.get("inizdate_iniz"),1,0,"  ora  ",null,null));
		this.txt_vett.put("iniztime_iniz",new MyTextField(this.pnl_vett.get("inizdate_iniz"),10,"time",null));
		this.pnl_vett.put("inizdate_fine",new MyPanel(this.pnl_vett.get("pnl_inizdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		this.lbl_vett.put("inizdate_fine",new MyLabel(this.pnl_vett.get("inizdate_fine"),1,20,"Alla data",null,null));
		this.txt_vett.put("inizdate_fine",new MyTextField(this.pnl_vett.get("inizdate_fine"),10,"date",null));
		this.lbl_vett.put("iniztime_fine",new MyLabel(this.pnl_vett.get("inizdate_fine"),1,0,"  ora  ",null,null));
		this.txt_vett.put("iniztime_fine",new MyTextField(this.pnl_vett.get("inizdate_fine"),10,"time",null));

		this.pnl_vett.put("pnl_clifor",new MyPanel(this.baseform.panel_corpo,null,"Soggetto"));
		this.pnl_vett.get("pnl_clifor").setLayout(new BoxLayout(this.pnl_vett.get("pnl_clifor"),BoxLayout.PAGE_AXIS));
		this.pnl_vett.put("clifor_type",new MyPanel(this.pnl_vett.get("pnl_clifor"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		this.lbl_vett.put("clifor_type",new MyLabel(this.pnl_vett.get("clifor_type"),1,20,"Tipo soggetto",null,null));
		this.cmb_vett.put("clifor_type",new MyComboBox(this.pnl_vett.get("clifor_type"),25,GlobsBase.CLIFOR_TYPE3_ITEMS));
		// The panel keys clifor_iniz and clifor_fine are the rows setClifortype enables or
		// disables as a whole, so their buttons follow the subject type too.
		this.pnl_vett.put("clifor_iniz",new MyPanel(this.pnl_vett.get("pnl_clifor"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		this.lbl_vett.put("clifor_iniz",new MyLabel(this.pnl_vett.get("clifor_iniz"),1,20,"Dal Codice",null,null));
		this.btn_vett.put("clifor_lis",new MyButton(this.pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// The multi-select list starts limited to TYPE_CLI subjects; setClifortype sets a
		// type-specific filter when the type changes.
		ListParams lp = new ListParams("clifor");
		lp.WHERE += " @AND clifor_codetype = "+Clifor.TYPE_CLI;
		this.btn_vett.get("clifor_lis").setFilterQuery(this.conn_azi,this.gl,lp,"clifor","clifor_lis");
		// Code fields use the N007 format and are read with getInt by the lookup and the filters.
		this.txt_vett.put("clifor_iniz",new MyTextField(this.pnl_vett.get("clifor_iniz"),10,"N007",null));
		this.btn_vett.put("clifor_iniz",new MyButton(this.pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista",0));
		this.lbl_vett.put("clifor_iniz_des",new MyLabel(this.pnl_vett.get("clifor_iniz"),1,40,"",null,Globs.LBL_BORD_1));
		this.pnl_vett.put("clifor_fine",new MyPanel(this.pnl_vett.get("pnl_clifor"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		this.lbl_vett.put("clifor_fine",new MyLabel(this.pnl_vett.get("clifor_fine"),1,20,"Al Codice",null,null));
		this.btn_vett.put("clifor_clr",new MyButton(this.pnl_vett.get("clifor_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		this.txt_vett.put("clifor_fine",new MyTextField(this.pnl_vett.get("clifor_fine"),10,"N007",null));
		this.btn_vett.put("clifor_fine",new MyButton(this.pnl_vett.get("clifor_fine"),0,0,null,null,"Lista",0));
		this.lbl_vett.put("clifor_fine_des",new MyLabel(this.pnl_vett.get("clifor_fine"),1,40,"",null,Globs.LBL_BORD_1));

		this.pnl_vett.put("pnl_parametri",new MyPanel(this.baseform.panel_corpo,null,"Parametri stampa"));
		this.pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(this.pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));
		this.pnl_vett.put("pnl_parametri_1",new MyPanel(this.pnl_vett.get("pnl_parametri"),null,null));
		this.pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_parametri_1"),BoxLayout.LINE_AXIS));
		this.pnl_vett.put("printorder",new MyPanel(this.pnl_vett.get("pnl_parametri_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		this.lbl_vett.put("printorder",new MyLabel(this.pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
		// Built from ORDERBY_ITEMS, so the selected index matches the cases in getOrderByCol.
		this.cmb_vett.put("printorder",new MyComboBox(this.pnl_vett.get("printorder"),30,app0100.this.ORDERBY_ITEMS,false));

		this.baseform.panel_corpo.add(Box.createVerticalStrut(50));
	}
	@Override
	public void finalize() {

		// Closing is refused while the toolbar's exit button is disabled; nothing is released in
		// that case.
		if (this.baseform.getToolBar().btntb_exit.isEnabled() == false) {
			return;
		}

		// The form can be hosted in a dialog or in a main-window tab, and it is removed from
		// whichever holds it.
		if (this.context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) this.context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(this.context);
		}

		System.out.println("Uscita "+this.gl.applic);

		this.baseform.getToolBar().finalize();
		// Both connections opened by the constructor are released here, then the references are
		// cleared, so the instance cannot print again.
		Globs.DB.disconnetti(this.conn,false);
		Globs.DB.disconnetti(this.conn_azi,false);

		this.context = null;
		this.baseform = null;
	}
}
