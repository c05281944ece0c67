package program.contabilitue0;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;
import program.contabilitue0.datifattura.DatiFattura;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Liqiva;
import program.db.aziendali.Tabiva;
import program.db.generali.Intermed;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class con0550_2018 extends Application  {
	
	private String progname = "con0550_2018";
	private String tablename = "tabregiva";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	private MyHashMap intermed = null;
	private final Semaphore semaphore = new Semaphore(0);
	private JFileChooser fc = new JFileChooser();
	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codiva_iniz_des = null;
	private MyLabel lbl_codiva_fine_des = null;
	
	private String[] TIPOSTAMPA_OLD_ITEMS = { "Comunicazione Dati Fatture",
			                                  "Stampa di controllo Dati Fatture" };
	    
	private String[] TIPOSTAMPA_ITEMS = { "Comunicazione Dati Fatture",
	                                      "Stampa di controllo Dati Fatture" };
    	    
	private String[] DFPERIODO_TYPE_ITEMS = { "1° Trimestre",
    		                                  "2° Trimestre",
    		                                  "3° Trimestre",
    		                                  "4° Trimestre",
    		                                  "1° Semestre",
	                                          "2° Semestre" };
	
	private String[] TYPEDATI_TYPE_ITEMS = { "Dati Fatture Emesse",
                                             "Dati Fatture Ricevute",
                                             "Dati di Annullamento" };
	
	private String[] TYPEDATICHECK_TYPE_ITEMS = { "Dati Fatture Emesse",
                                                  "Dati Fatture Ricevute" };
	
	private String[] TYPEDOCCHECK_TYPE_ITEMS = { "Tutti i documenti del periodo",
                                                 "Documenti che vanno in comunicazione",
                                                 "Documenti che non vanno in comunicazione" };
	
	private String[] ORDERBY_ITEMS = { "Disposizione dati nel file XML",
                                       "Data registrazione e protocollo iva",
                                       "Data registrazione e num. prima nota" };  	
	
	public Lis_Form baseform = null;
	private Print_Export export = null;
	private Popup_Flussi flussi = null;
	private DatiFattura df = null;
	
	/**
	 * @wbp.parser.entryPoint
	 */
	public con0550_2018(Gest_Lancio gl,String args){
		super();
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// If the connection fails, construction stops here and the form is never initialized,
		// wired or given its defaults.
		if (conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",0);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		this.initialize();
        /**
         * Metto tutti i componenti in una lista per settare i colori
         */
        this.gc.setComponents(this);
        // Built on the same connection as the form, so both work on the same company database.
        this.df = new DatiFattura(context, conn, gl);
        this.settaeventi();
        this.settaPredef();
	}
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			if (arg0.getSource() instanceof MyTextField) {
				MyTextField txt = (MyTextField) arg0.getSource();
				if (txt==null) return;
			}
			// Every focus loss goes through settaText, which decides for itself whether a lookup
			// is needed.
			settaText(arg0.getComponent());
		}
	}
	
	class MyTaskPrint extends SwingWorker<Object, Object> {
		
		private String ret = Globs.RET_OK;
		private boolean archpdf = false;
		
		protected void done() {
			baseform.progress.finish();
			try {
				String ret = (String) get();
				export.end_doc(ret);
				// The PDF is stored in the archive only when the export ended with RET_OK,
				// archiving was requested and a file was actually produced.
				if (ret.equals(Globs.RET_OK) && archpdf==true &&
					 export.file!=null) {
					boolean semestrale = false;
					if (((MyComboBox) cmb_vett.get("dfperiodo")).getSelectedIndex()>3) semestrale = true;
					// The half-year choices sit at dfperiodo indexes 4 and 5, so any index above 3
					// marks the period as semestrale when the file is archived.
					boolean err = df.scriviTabDatiFatt(((MyTextField) txt_vett.get("annoelab")).getText(), getIdPeriodo(),
							                           semestrale, 1, ((MyComboBox) cmb_vett.get("typedati")).getSelectedIndex(),
							                           export.file.getName(), Globs.filetoblob(export.file));
					if (!err) Globs.mexbox(context,"Errore","Errore salvataggio file pdf in archivio documenti!",0);
					// The temporary PDF is removed whether or not the archive write worked, so
					// after an error the only copy is gone.
					export.file.delete();
				}
			} catch (ExecutionException e) {
				export.end_doc(Globs.RET_ERROR);
				Globs.gest_errore(context, e, true, false);
			} catch (CancellationException e) {
				export.end_doc(Globs.RET_CANCEL);
				Globs.gest_errore(context, e, true, false);
			} catch (InterruptedException e) {
				export.end_doc(Globs.RET_CANCEL);
				Globs.gest_errore(context, e, true, false);
			}
			// Released on every path, including errors and cancel, so a thread waiting on this
			// semaphore is always let go once the print finishes.
			semaphore.release();
		}
		
		/**
		 * Modes 0 to 2 set the matching message line of the progress bar, mode 3 closes it, and
		 * any other mode does nothing.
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

		public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
			try {
				String param = Globs.DEF_STRING;
				String valore = Globs.DEF_STRING;
				// The coordinate cursor is rewound first, so this can be called again for each
				// data row.
				rs_coordi.first();
				while (!rs_coordi.isAfterLast()) {
					param = Globs.DEF_STRING;
					valore = Globs.DEF_STRING;
					// Only coordinate rows with object 1 or 2 are filled. Object 2 takes its value
					// from the form fields or from the header maps, while object 1 reads the
					// column named by coordi_param from the current data row.
					if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
						param = rs_coordi.getString("coordi_param");
						if (rs_coordi.getInt("coordi_object") == 2) {
							if (param.equalsIgnoreCase("DFPERIODO"))
								valore = ((MyComboBox) cmb_vett.get("dfperiodo")).getSelectedItem().toString();
							else if (param.equalsIgnoreCase("ANNOELAB"))
								valore = ((MyTextField) txt_vett.get("annoelab")).getText();
							else if (param.equalsIgnoreCase("TYPEDATI"))
								valore = ((MyComboBox) cmb_vett.get("typedati")).getSelectedItem().toString();
							else if (param.equalsIgnoreCase("TYPEDATICHECK"))
								valore = ((MyComboBox) cmb_vett.get("typedaticheck")).getSelectedItem().toString();
							else if (param.equalsIgnoreCase("TYPEDOCCHECK"))
								valore = ((MyComboBox) cmb_vett.get("typedoccheck")).getSelectedItem().toString();
							else if (FF_VALUES.containsKey(param))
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
								// The progressive body line is the cursor's row number in the data
								// set, so it depends on where dati is currently positioned.
								if (dati != null) valore = String.valueOf(dati.getRow());
							}
						} else {
							if (dati != null)
								valore = ConvColumn.convIntValues(param, dati.getString(param));
						}
						// Type 1 values go to the document header map and every other type goes to
						// the body map.
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);
					}
					rs_coordi.next();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
			return;
		}
	}
	
	@Override
	public void settaPredef() {
		String anno = Globs.DEF_STRING;
		Calendar datecurr = Calendar.getInstance();
		// The year and flow date are preset only when their fields are visible in this layout.
		if (txt_vett.get("annoelab").isVisible()) {
			anno = Globs.AZIENDA.getString("azienda_annogest");
			txt_vett.get("annoelab").setMyText(anno);
		}
		if (txt_vett.get("dtflusso").isVisible()) {
			txt_vett.get("dtflusso").setMyText(Globs.calendartochar(datecurr, Globs.DATE_VIS, Globs.TYPE_DATE)); // setta la data corrente
		}
		// Calendar.MONTH is zero-based. For example, May gives 4, which falls in the second
		// quarter and selects index 1.
		int mese = datecurr.get(Calendar.MONTH);
		if (mese >= Calendar.JANUARY && mese <= Calendar.MARCH)
			cmb_vett.get("dfperiodo").setSelectedIndex(0);
		else if (mese >= Calendar.APRIL && mese <= Calendar.JUNE)
			cmb_vett.get("dfperiodo").setSelectedIndex(1);
		else if (mese >= Calendar.JULY && mese <= Calendar.SEPTEMBER)
			cmb_vett.get("dfperiodo").setSelectedIndex(2);
		else if (mese >= Calendar.OCTOBER && mese <= Calendar.DECEMBER)
			cmb_vett.get("dfperiodo").setSelectedIndex(3);
		// The preparer and intermediary defaults come from the company record, so this combo's
		// items must follow the stored index.
		cmb_vett.get("predisp").setSelectedIndex(Globs.AZIENDA.getInt("azienda_compredisp"));
		txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));
		this.settacampi(Globs.MODE_NOPRINT, true);
		this.gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	private void settaDatifatt() {
		// The telematic file id panel is shown only for cancellation data (index 2), because only
		// that type refers back to an earlier file.
		if (cmb_vett.get("typedati").getSelectedIndex()==0)
			Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),false);
		else if (cmb_vett.get("typedati").getSelectedIndex()==1)
			Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),false);
		else if (cmb_vett.get("typedati").getSelectedIndex()==2)
			Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),true);
	}

	// Restituisce il mese finale del periodo selezionato
	private int getIdPeriodo() {
		int id = cmb_vett.get("dfperiodo").getSelectedIndex();
		
		// Maps the combo index to the last month of the period: indexes 0 to 3 give 3, 6, 9 and 12
		// (index 2 gives (2+1)*3 = 9), index 4 gives 6 and index 5 gives 12. This order must stay
		// in step with DFPERIODO_TYPE_ITEMS.
		if (id < 4) id = (id+1) * 3;
		else if (id==4) id =  6;
		else if (id==5) id =  12;
		return id;
	}

	private boolean check_liqiva() {
		boolean check_liqiva = true;
		MyHashMap liqiva = Liqiva.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
		if (liqiva!=null) {			
			if (cmb_vett.get("dfperiodo").getSelectedIndex()==0 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_3"))) check_liqiva = false;
			else if (cmb_vett.get("dfperiodo").getSelectedIndex()==1 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_6"))) check_liqiva = false;
			else if (cmb_vett.get("dfperiodo").getSelectedIndex()==2 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_9"))) check_liqiva = false;
			else if (cmb_vett.get("dfperiodo").getSelectedIndex()==3 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_12"))) check_liqiva = false;
			else {
				// A half-year counts as settled only when both of its quarterly liquidation dates
				// are set. The first half needs months 3 and 6, the second needs 9 and 12.
				if (cmb_vett.get("dfperiodo").getSelectedIndex()==4) {
					if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_3"))) check_liqiva = false;
					else if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_6"))) check_liqiva = false;
				} else if (cmb_vett.get("dfperiodo").getSelectedIndex()==5) {
					if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_9"))) check_liqiva = false;
					else if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_12"))) check_liqiva = false;					
				}
			}
		} else {
			// With no liquidation record for the year, the check fails for every period.
			check_liqiva = false;
		}
		return check_liqiva;
	}

	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		
		// The communication print always follows the XML file layout order. The printorder choice
		// applies only to the check print.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==0) col = "ivamov_cliforcode,ivamov_docdate,ivamov_docnum,ivamov_docgroup,ivamov_doccode,ivamov_codiva";
		else if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			if (cmb_vett.get("printorder").getSelectedIndex()==0) col = "ivamov_cliforcode,ivamov_docdate,ivamov_docnum,ivamov_docgroup,ivamov_doccode,ivamov_codiva";
			else if (cmb_vett.get("printorder").getSelectedIndex()==1) col = "ivamov_codregiva ASC,ivamov_date ASC,ivamov_numregiva ASC, ivamov_numregcon ASC,ivamov_riga ASC";
			else if (cmb_vett.get("printorder").getSelectedIndex()==2) col = "ivamov_codregiva ASC,ivamov_date ASC,ivamov_numregcon ASC,ivamov_numregiva ASC, ivamov_riga ASC";
		}
		return col;
	}

	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			// Labels, fields, buttons and combos all follow the single stato_dati flag.
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		this.gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp) {
		// A null component refreshes every description. Otherwise only the field that lost focus
		// is looked up again, and only if its text changed.
		if (comp==null || ((comp.equals(txt_vett.get("clifor_iniz"))) && txt_vett.get("clifor_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn, (int) cmb_vett.get("typedaticheck").getSelectedIndex(),
					              txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, null);
		}
		if (comp==null || ((comp.equals(txt_vett.get("clifor_fine"))) && txt_vett.get("clifor_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, (int) cmb_vett.get("typedaticheck").getSelectedIndex(),
					             txt_vett.get("clifor_fine"), lbl_clifor_fine_des, null);
		}
		// The lookup list filter is reset on every call so it follows the customer or supplier
		// type selected in typedaticheck.
		btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + cmb_vett.get("typedaticheck").getSelectedIndex());
		if (comp==null || ((comp.equals(txt_vett.get("codiva_iniz"))) && txt_vett.get("codiva_iniz").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_iniz"), lbl_codiva_iniz_des, null);
		}
		if (comp==null || ((comp.equals(txt_vett.get("codiva_fine"))) && txt_vett.get("codiva_fine").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_fine"), lbl_codiva_fine_des, null);
		}
		if (comp==null || ((comp.equals(txt_vett.get("intermediario"))) && txt_vett.get("intermediario").isTextChanged())) {
			Intermed.findrecord_obj(txt_vett.get("intermediario"), lbl_vett.get("intermediario"), Globs.DEF_STRING);
		}
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Nothing can be set before the base form exists.
		if (baseform==null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// If the open mode is rejected, only the enabled state is refreshed and the descriptions
		// are left as they are.
		if (!ret) { settaStato(); return; };
		this.settaStato();
		this.settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		return true;
	}
	
}
