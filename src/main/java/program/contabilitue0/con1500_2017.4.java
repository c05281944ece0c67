package program.contabilitue0;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.concurrent.Semaphore;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;
import program.contabilitue0.ivp.Ivp;
import program.db.Database;
import program.db.aziendali.Liqiva;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

public class con1500_2017 extends Application {

	private String progname = "con1500";
	private String tablename = "tabregiva";

	public Connection conn = null;

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) { 
			if (arg0.getSource() instanceof MyTextField) {
				MyTextField txt = (MyTextField) arg0.getSource();
				if (txt == null) return;
				if (txt.equals(txt_vett.get("annoliquid")))
					settaLiqiva();
				else if (txt.equals(txt_vett.get("regdateiniz")))
					setRegdateValues(txt_vett.get("regdateiniz").getDateDB());
			} 
			// Runs for every component losing focus, after any date or year recalculation.
			settaText(arg0.getComponent());
		}
	}
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;

	private MyHashMap liqiva = null;

	private MyHashMap tabregiva = null;
	private MyHashMap intermed = null;
	private Calendar dateiniz = null;
	private Calendar datefine = null;
	private final Semaphore semaphore = new Semaphore(0);
	private JFileChooser fc = new JFileChooser();

	// costanti
	private static Double MAX_DEBIVAPREC = 25.82;
	private static Double MAX_ACCONTVP13 = 103.29;

	class MyTaskPrint extends SwingWorker<Object, Object> {

		public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
			try {

				String param = Globs.DEF_STRING;
				String valore = Globs.DEF_STRING;
				// The cursor is rewound first so the same coordinate set can be walked again for
				// every data row.
				rs_coordi.first();

				while (!rs_coordi.isAfterLast()) {

					param = Globs.DEF_STRING;
					valore = Globs.DEF_STRING;

					// Only coordinate rows of object type 1 (column read from the data row) or 2
					// (computed parameter) are filled; every other row is skipped.
					if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
						rs_coordi.next();
						continue;
					}

					param = rs_coordi.getString("coordi_param");
					if (rs_coordi.getInt("coordi_object") == 2) {
						if (param.equalsIgnoreCase("ANNOLIQUID")) {
							valore = txt_vett.get("annoliquid").getText();
							// With a custom period the year is taken from the end date rather than
							// from the annoliquid field, so a range crossing into a new year
							// prints the later year.
							if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13)
								valore = Globs.getCampoData(1, txt_vett.get("regdatefine").getDateDB());
						} else if (param.equalsIgnoreCase("STAMPAPROUFF")) {
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
								valore = cmb_vett.get("stampaprouff").getSelectedItem().toString();
						} else if (param.equalsIgnoreCase("TIPOLIQUID")) {
							String periodo = cmb_vett.get("tipoliquid").getSelectedItem().toString();
							// periodo personalizzato: giorno/mese iniziale e finale
							if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
								// Custom period (index 13): the label becomes "dd/mm - dd/mm",
								// taking the first five characters of each displayed date; assumes
								// the display format starts with day and month.
								periodo = txt_vett.get("regdateiniz").getText().substring(0,5) + " - " +
										  txt_vett.get("regdatefine").getText().substring(0,5);
							} else {
								// Period labels holding a slash carry both a monthly and a
								// quarterly reading: the part before the slash is used when
								// azienda_liqiva is 0, the part after it otherwise.
								if (periodo.contains("/")) { 
									if (Globs.AZIENDA.getInt("azienda_liqiva") == 0)
										periodo = periodo.substring(0, periodo.indexOf("/")); // MENSILE
									else
										periodo = periodo.substring(periodo.indexOf("/") + 1); // TRIMESTRALE
								}
							}
							valore = periodo;
						} else if (FF_VALUES.containsKey(param))
							valore = FF_VALUES.get(param).toString();
						else if (CT_VALUES.containsKey(param))
							valore = CT_VALUES.get(param).toString();
						else if (CC_VALUES.containsKey(param))
							valore = CC_VALUES.get(param).toString();
						else if (CR_VALUES.containsKey(param))
							valore = CR_VALUES.get(param).toString();							
						else if (CF_VALUES.containsKey(param))
							valore = CF_VALUES.get(param).toString();	
						else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
							// The row number is only set when a data row exists; otherwise the
							// empty default value is kept.
							if (dati != null)
								valore = String.valueOf(dati.getRow());
						}
					} else {
						if (dati != null) {
							valore = ConvColumn.convIntValues(param,dati.getString(param));
						}
					}

					// Type 1 goes into the header map vettdf and every other type into vettdc, so
					// each parameter lands in exactly one of the two maps.
					if (rs_coordi.getInt("coordi_type") == 1)
						export.vettdf.put(param, valore);
					else
						export.vettdc.put(param, valore);

					rs_coordi.next();
				}

			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			}
		}
	}

	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;

	private String[] TIPOSTAMPA_ITEMS = { "Liquidazione Periodica IVA", "Comunicazione Periodica IVA" };
	private String[] EVENTECC_ITEMS = { "Nessuno", "Codice 1", "Codice 9" };
	private String[] ORDERBY_ITEMS = { "Mastro e conto", "Descrizione conto" };

	public Lis_Form baseform = null;
	private Print_Export export = null;
	private Popup_Flussi flussi = null;
	private Ivp ivp = null;

	public con1500_2017(Gest_Lancio gl, String args) { 	

		// connessione
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);

		// Without a connection the form is never initialized, so no field or listener exists
		// afterwards.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", 0);
			return;
		}

		this.gl = gl;

		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);

		ivp = new Ivp(context, conn, gl);
		settaeventi();
		settaPredef();
	}

	public void settaPredef() {
		Calendar datecurr = Calendar.getInstance();

		if (txt_vett.get("annoliquid").isVisible())
			txt_vett.get("annoliquid").setMyText(Globs.AZIENDA.getString("azienda_annogest"));
		if (txt_vett.get("dtflusso").isVisible()) 
			txt_vett.get("dtflusso").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));

		liqiva = Liqiva.findrecord(context,conn,gl.applic,txt_vett.get("annoliquid").getInt());	
		// Without a settlement record for the year the remaining defaults are not set.
		if (liqiva == null) return;

		// mese partendo da 0
		int mese = datecurr.get(Calendar.MONTH);
		// Monthly payers printing the periodic settlement default to the previous month; in
		// January (month 0) January itself stays selected because mese is not decremented below 0.
		if (Globs.AZIENDA.getInt("azienda_liqiva") == 0 && cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			if (mese > 0) mese--;
			cmb_vett.get("tipoliquid").setSelectedIndex(mese);

		} else if (Globs.AZIENDA.getInt("azienda_liqiva") == 1 || 
				   cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (mese >= 0 && mese <= 2) cmb_vett.get("tipoliquid").setSelectedIndex(2);  // 1° trimestre
			else if (mese >= 3 && mese <= 5) cmb_vett.get("tipoliquid").setSelectedIndex(5); // 2° trimestre
			else if (mese >= 6 && mese <= 8) cmb_vett.get("tipoliquid").setSelectedIndex(8); // 3° trimestre
			else if (mese >= 9 && mese <= 11) cmb_vett.get("tipoliquid").setSelectedIndex(11); // 4° trimestre
		}

		chk_vett.get("subforn").setSelected(Globs.AZIENDA.getBoolean("azienda_subforniture"));
		cmb_vett.get("predisp").setSelectedIndex(Globs.AZIENDA.getInt("azienda_compredisp"));

		txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));

		setRegdateValues(null);
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	/**
	 * A null argument means "derive from today" and also rewrites the start date; a given start
	 * date only recomputes the end date.
	 */
	private void setRegdateValues(String dateiniz) {
		Calendar datecurr = null;
		if (dateiniz == null)
			datecurr = Calendar.getInstance();
		else
			datecurr = Globs.chartocalendar(dateiniz);
		int mese = datecurr.get(Calendar.MONTH);
		if (Globs.AZIENDA.getInt("azienda_liqiva") == 0) {
			// Monthly: previous month, from day 1 to its real last day, e.g. today in March gives
			// 01/02 to 28/02 or 29/02.
			if (mese > 0) mese--;
			datecurr.set(Calendar.MONTH, mese);
			datecurr.set(Calendar.DATE, 1);
			if (dateiniz == null) 
				txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
			// Day is set to the month's actual maximum only after the month is fixed, so short
			// months such as February end on the right day.
			datecurr.set(Calendar.DATE, datecurr.getActualMaximum(Calendar.DATE));
			txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
		} else if (Globs.AZIENDA.getInt("azienda_liqiva") == 1) {
			// Quarterly: mese becomes the quarter's last month, the start is two months earlier;
			// e.g. May gives 01/04 to 30/06.
			if (mese >= 0 && mese <= 2) mese = 2;  // 1° trimestre
			else if (mese >= 3 && mese <= 5) mese = 5; // 2° trimestre
			else if (mese >= 6 && mese <= 8) mese = 8; // 3° trimestre
			else if (mese >= 9 && mese <= 11) mese = 11; // 4° trimestre
			else if (mese == 12) mese = 12;
			datecurr.set(Calendar.MONTH, mese-2);
			datecurr.set(Calendar.DATE, 1);
			if (dateiniz == null) 
				txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
			datecurr.set(Calendar.MONTH, mese);
			datecurr.set(Calendar.DATE, datecurr.getActualMaximum(Calendar.DATE));
			txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
		}		
	}

}
