package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.SwingWorker;
import program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipOutputStream;
import javax.swing.JFileChooser;
import program.contabilitue0.datifattura.DatiFattura;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Liqiva;
import program.db.aziendali.Tabiva;
import program.db.generali.Intermed;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import javax.swing.JButton;
import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Tabdatifatt;
import program.db.generali.Paesi;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;
import java.awt.Container;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import program.contabilitue0.datifattura.classi.fatture.ANNType;
import program.contabilitue0.datifattura.classi.fatture.AltriDatiIdentificativiITType;
import program.contabilitue0.datifattura.classi.fatture.AltriDatiIdentificativiType;
import program.contabilitue0.datifattura.classi.fatture.CedentePrestatoreDTEType;
import program.contabilitue0.datifattura.classi.fatture.CedentePrestatoreDTRType;
import program.contabilitue0.datifattura.classi.fatture.CessionarioCommittenteDTEType;
import program.contabilitue0.datifattura.classi.fatture.CessionarioCommittenteDTRType;
import program.contabilitue0.datifattura.classi.fatture.DTEType;
import program.contabilitue0.datifattura.classi.fatture.DTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaBodyDTEType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaBodyDTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaHeaderType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaType;
import program.contabilitue0.datifattura.classi.fatture.DatiGeneraliDTEType;
import program.contabilitue0.datifattura.classi.fatture.DatiGeneraliDTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiIVAType;
import program.contabilitue0.datifattura.classi.fatture.DatiRiepilogoType;
import program.contabilitue0.datifattura.classi.fatture.DichiaranteType;
import program.contabilitue0.datifattura.classi.fatture.EsigibilitaIVAType;
import program.contabilitue0.datifattura.classi.fatture.IdFiscaleITType;
import program.contabilitue0.datifattura.classi.fatture.IdFiscaleType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliITType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliNoIVAType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliType;
import program.contabilitue0.datifattura.classi.fatture.IndirizzoType;
import program.contabilitue0.datifattura.classi.fatture.NaturaType;
import program.contabilitue0.datifattura.classi.fatture.NazioneITType;
import program.contabilitue0.datifattura.classi.fatture.ObjectFactory;
import program.db.aziendali.Arcdocs;
import program.fattelettr.Fattel;
import program.fattelettr.adapters.BigDecimal2Adapter;
import program.fattelettr.adapters.DateAdapter;
import program.fattelettr.adapters.StringAdapter;
import program.globs.ListParams;
import program.globs.ZipFiles;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * Form program for the invoice-data communication. The component maps (txt_vett, cmb_vett,
 * btn_vett, lbl_vett, pnl_vett, chk_vett), the form context and the launcher gl come from
 * Application. Components are always looked up by string key, so a key renamed in initialize must
 * also be renamed everywhere it is read, or get() returns null.
 */
public class con0550_2018 extends Application {

	/**
	 * Company database connection opened by the constructor. It is shared by the lookups, the PDF
	 * button and MyTaskPrint's scrollable statement, and it is closed in finalize. MyTask runs its
	 * main query on a second connection of its own.
	 */
	public Connection conn = null;	

	/**
	 * SQL filter text rebuilt from scratch by each setta_filtri call. Both workers concatenate it
	 * straight into their queries, so setta_filtri must run just before any query is built, or the
	 * query would use filters from an earlier run.
	 */
	private String WHERE = null;		// stringa per WHERE

	// Liste e temporanei

	private MyHashMap FF_VALUES = null;
	/**
	 * Together with FF_VALUES above, these maps hold program-computed values for the fixed (FF),
	 * header (CT), body (CC), summary (CR) and footer (CF) sections of the print layout.
	 * MyTaskPrint creates fresh maps at each start and clears CC for every row, while CF keeps
	 * growing totals. setta_dati searches them in this order for any variable parameter it does
	 * not handle by name.
	 */
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;

	// classe utilizzata per il form basi
	public Lis_Form baseform = null;

	/**
	 * Export engine. stampa and MyTask create a new one for each run, and MyTaskPrint and
	 * setta_dati read its result set and its vettdf/vettdc output maps. It is shared, so the
	 * latest print created is the one every later reference uses.
	 */
	private Print_Export export = null;	// classe per Stampa / Export Dati

	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name passed to Lis_Form and to the toolbar's esegui in TBListener.
	 */
	private String progname = "con0550_2018";
	private String tablename = "tabregiva";
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Intermediary record loaded by checkDati from the intermediario field. It is null when the
	 * code is not found. setta_dati_comuni reads it for the INTERM_* parameters, so it reflects
	 * the last validation, not the current field text.
	 */
	private MyHashMap intermed = null;
	/**
	 * Starts with zero permits, so MyTask's acquire blocks until the archiving MyTaskPrint's done
	 * releases one. That makes MyTask end only after the PDF has been stored. Each generation run
	 * releases exactly one permit.
	 */
	private final Semaphore semaphore = new Semaphore(0);
	/**
	 * Single chooser reused by MyTask.done to pick a destination directory for the generated file;
	 * it is switched to directories-only each time before use.
	 */
	private JFileChooser fc = new JFileChooser();
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codiva_iniz_des = null;
	private MyLabel lbl_codiva_fine_des = null;
	
	private String[] TIPOSTAMPA_OLD_ITEMS = { "Comunicazione Dati Fatture",
			                                  "Stampa di controllo Dati Fatture" };
	    
	/**
	 * Index 0 produces the communication (file generation or its preview) and index 1 the control
	 * print. The index decides which panels are visible, which WHERE clauses setta_filtri adds,
	 * which sort getOrderByCol picks and how MyTaskPrint filters rows.
	 */
	private String[] TIPOSTAMPA_ITEMS = { "Comunicazione Dati Fatture",
	                                      "Stampa di controllo Dati Fatture" };
    	    
	/**
	 * Indices 0 to 3 are the quarters and 4 and 5 the semesters. setta_filtri turns the index into
	 * a date range and getIdPeriodo into the period's last month; settaPredef never selects a
	 * semester by default.
	 */
	private String[] DFPERIODO_TYPE_ITEMS = { "1° Trimestre",
    		                                  "2° Trimestre",
    		                                  "3° Trimestre",
    		                                  "4° Trimestre",
    		                                  "1° Semestre",
	                                          "2° Semestre" };
	
	/**
	 * Index 0 is issued invoices (DTE, company as seller), 1 is received invoices (DTR, subjects
	 * joined as suppliers) and 2 is a cancellation (ANN) of an earlier file. MyTask also reads the
	 * item text for the zip archive comment.
	 */
	private String[] TYPEDATI_TYPE_ITEMS = { "Dati Fatture Emesse",
                                             "Dati Fatture Ricevute",
                                             "Dati di Annullamento" };
	
	/**
	 * Subject-type choice for the control print. The selected index is also used directly as
	 * clifor_codetype in the joins, the lookups and the multi-select filter.
	 */
	private String[] TYPEDATICHECK_TYPE_ITEMS = { "Dati Fatture Emesse",
                                                  "Dati Fatture Ricevute" };
	
	/**
	 * Filter applied per row in MyTaskPrint for the control print: index 0 keeps every row, 1
	 * keeps only rows that check_telemdocs accepts, and 2 keeps only rows it rejects.
	 */
	private String[] TYPEDOCCHECK_TYPE_ITEMS = { "Tutti i documenti del periodo",
                                                 "Documenti che vanno in comunicazione",
                                                 "Documenti che non vanno in comunicazione" };
	
	/**
	 * Indices match the three branches of getOrderByCol used when the control print is selected.
	 */
	private String[] ORDERBY_ITEMS = { "Disposizione dati nel file XML",
                                       "Data registrazione e protocollo iva",
                                       "Data registrazione e num. prima nota" };
	/**
	 * Output maps used by setta_dati_comuni when it runs with type 1 (flow records) instead of the
	 * print export.
	 */
	private Popup_Flussi flussi = null;
	/**
	 * Helper created in the constructor once the connection exists. It writes each XML file
	 * (scriviXML) and stores the generated XML/zip (slot 0) or PDF (slot 1) in the yearly
	 * tabdatifatt record (scriviTabDatiFatt).
	 */
	private DatiFattura df = null;
	
	/**
	 * @wbp.parser.entryPoint
	 */
	public con0550_2018(Gest_Lancio gl,String args){
		super();
		// Opens the company database connection. If it fails, the constructor returns after the
		// message with no form built, gl unset and no listeners, and settacampi later returns
		// early because baseform is null.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize must come first: it creates baseform and fills the component maps that
		// settaeventi, DatiFattura setup and settaPredef all read.
		this.initialize();
        /**
         * Metto tutti i componenti in una lista per settare i colori
         */
        this.gc.setComponents(this);
        // Created after initialize because it needs the open connection and the launcher; both
        // MyTask and MyTaskPrint.done depend on it.
        this.df = new DatiFattura(context, conn, gl);
        this.settaeventi();
        // Runs last because it selects combo items, and that fires the listeners settaeventi has
        // just attached, then calls settacampi, which needs baseform.
        this.settaPredef();
	}
	
	/**
	 * Fills defaults: the year from the company's managed year, the transmission date as today,
	 * the period as the current quarter, and the preparer and intermediary from the company
	 * record. It then applies the no-print mode and passes the component maps to the launcher.
	 */
	@Override
	public void settaPredef() {
		String anno = Globs.DEF_STRING;
		Calendar datecurr = Calendar.getInstance();
		if (txt_vett.get("annoelab").isVisible()) {
			anno = Globs.AZIENDA.getString("azienda_annogest");
			txt_vett.get("annoelab").setMyText(anno);
		}
		if (txt_vett.get("dtflusso").isVisible()) {
			txt_vett.get("dtflusso").setMyText(Globs.calendartochar(datecurr, Globs.DATE_VIS, Globs.TYPE_DATE)); // setta la data corrente
		}
		// Calendar.MONTH is zero-based, so May gives 4 and falls in APRIL..JUNE, which selects
		// index 1 ("2° Trimestre"). The four ranges cover all twelve months, so a quarter is
		// always selected and a semester never is.
		int mese = datecurr.get(Calendar.MONTH);
		if (mese >= Calendar.JANUARY && mese <= Calendar.MARCH)
			cmb_vett.get("dfperiodo").setSelectedIndex(0);
		else if (mese >= Calendar.APRIL && mese <= Calendar.JUNE)
			cmb_vett.get("dfperiodo").setSelectedIndex(1);
		else if (mese >= Calendar.JULY && mese <= Calendar.SEPTEMBER)
			cmb_vett.get("dfperiodo").setSelectedIndex(2);
		else if (mese >= Calendar.OCTOBER && mese <= Calendar.DECEMBER)
			cmb_vett.get("dfperiodo").setSelectedIndex(3);
		// The company's stored preparer index directly selects the combo item; index 1 means
		// intermediary, as checkDati and setta_dati_comuni treat it.
		cmb_vett.get("predisp").setSelectedIndex(Globs.AZIENDA.getInt("azienda_compredisp"));
		txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));
		// Applies the no-print open mode with value setting, which also enables the fields and
		// refreshes every description through settaText(null).
		this.settacampi(Globs.MODE_NOPRINT, true);
		this.gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * The id of the file to cancel is only needed for a cancellation (index 2), which checkDati
	 * then requires. Issued and received data hide the field.
	 */
	private void settaDatifatt() {
		if (cmb_vett.get("typedati").getSelectedIndex()==0)
			Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),false);
		else if (cmb_vett.get("typedati").getSelectedIndex()==1)
			Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),false);
		else if (cmb_vett.get("typedati").getSelectedIndex()==2)
			Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),true);
	}

	// Restituisce il mese finale del periodo selezionato
	private int getIdPeriodo() {
		// Maps the period index to the period's last month, which is the suffix of the tabdatifatt
		// column names. Index 0 to 3 gives (id+1)*3 = 3, 6, 9, 12; index 4 gives 6 and index 5
		// gives 12. Quarter 2 and semester 1 therefore share suffix 6, and callers pass a separate
		// semestrale flag to scriviTabDatiFatt.
		int id = cmb_vett.get("dfperiodo").getSelectedIndex();
		
		if (id < 4) id = (id+1) * 3;
		else if (id==4) id =  6;
		else if (id==5) id =  12;
		return id;
	}

	/**
	 * True only when the VAT settlement record for the year has a closing date for every quarter
	 * in the selected period. A quarter needs its own date (liqdate_3/6/9/12) and a semester needs
	 * both of its quarters. Example: index 5 with liqdate_9 set but liqdate_12 empty returns
	 * false. A missing yearly record returns false.
	 */
	private boolean check_liqiva() {
		boolean check_liqiva = true;
		MyHashMap liqiva = Liqiva.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
		if (liqiva!=null) {			
			if (cmb_vett.get("dfperiodo").getSelectedIndex()==0 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_3"))) check_liqiva = false;
			else if (cmb_vett.get("dfperiodo").getSelectedIndex()==1 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_6"))) check_liqiva = false;
			else if (cmb_vett.get("dfperiodo").getSelectedIndex()==2 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_9"))) check_liqiva = false;
			else if (cmb_vett.get("dfperiodo").getSelectedIndex()==3 && Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_12"))) check_liqiva = false;
			else {
				// Reached for quarter indices too when their date is present; for those indices
				// neither inner test matches, so the result stays true.
				if (cmb_vett.get("dfperiodo").getSelectedIndex()==4) {
					if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_3"))) check_liqiva = false;
					else if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_6"))) check_liqiva = false;
				} else if (cmb_vett.get("dfperiodo").getSelectedIndex()==5) {
					if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_9"))) check_liqiva = false;
					else if (Globs.checkNullEmptyDate(liqiva.getDateDB("liqiva_liqdate_12"))) check_liqiva = false;					
				}
			}
		} else {
			check_liqiva = false;
		}
		return check_liqiva;
	}

	/**
	 * Chooses the SQL sort for the shared query. The communication, and the control print's first
	 * option, sort by subject and then document date, number, group, code and VAT code. That keeps
	 * the rows of one document adjacent, which MyTask's split checks need because they compare
	 * each row only with the previous kept row. The other two options sort by register and date,
	 * then by protocol number or by journal number.
	 */
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		
		if (cmb_vett.get("tipostampa").getSelectedIndex()==0) col = "ivamov_cliforcode,ivamov_docdate,ivamov_docnum,ivamov_docgroup,ivamov_doccode,ivamov_codiva";
		else if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			if (cmb_vett.get("printorder").getSelectedIndex()==0) col = "ivamov_cliforcode,ivamov_docdate,ivamov_docnum,ivamov_docgroup,ivamov_doccode,ivamov_codiva";
			else if (cmb_vett.get("printorder").getSelectedIndex()==1) col = "ivamov_codregiva ASC,ivamov_date ASC,ivamov_numregiva ASC, ivamov_numregcon ASC,ivamov_riga ASC";
			else if (cmb_vett.get("printorder").getSelectedIndex()==2) col = "ivamov_codregiva ASC,ivamov_date ASC,ivamov_numregcon ASC,ivamov_numregiva ASC, ivamov_riga ASC";
		}
		return col;
	}

	/**
	 * Enables or disables labels, text fields, buttons and combos together, following the form's
	 * data-state flag; checkboxes and radios are only passed to the launcher's key data.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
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

	/**
	 * With comp null, every description is refreshed. Otherwise only the field that lost focus is
	 * looked up again, and only if its text changed. Subject lookups use the typedaticheck index
	 * as the subject type, so the same code can show a customer or a supplier name depending on
	 * that combo.
	 */
	@Override
	public void settaText(Component comp) {
		if (comp==null || ((comp.equals(txt_vett.get("clifor_iniz"))) && txt_vett.get("clifor_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn, cmb_vett.get("typedaticheck").getSelectedIndex(),
					              txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, null);
		}
		if (comp==null || ((comp.equals(txt_vett.get("clifor_fine"))) && txt_vett.get("clifor_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, cmb_vett.get("typedaticheck").getSelectedIndex(),
					             txt_vett.get("clifor_fine"), lbl_clifor_fine_des, null);
		}
		// Re-applied on every call so the subject multi-select list follows the current
		// typedaticheck choice.
		btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + cmb_vett.get("typedaticheck").getSelectedIndex());
		if (comp==null || ((comp.equals(txt_vett.get("codiva_iniz"))) && txt_vett.get("codiva_iniz").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_iniz"), lbl_codiva_iniz_des, null);
		}
		if (comp==null || ((comp.equals(txt_vett.get("codiva_fine"))) && txt_vett.get("codiva_fine").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_fine"), lbl_codiva_fine_des, null);
		}
		// The intermediary description label is the one stored under the "intermediario" key in
		// lbl_vett, not a separate field.
		if (comp==null || ((comp.equals(txt_vett.get("intermediario"))) && txt_vett.get("intermediario").isTextChanged())) {
			Intermed.findrecord_obj(txt_vett.get("intermediario"), lbl_vett.get("intermediario"), Globs.DEF_STRING);
		}
	}
	
	/**
	 * Does nothing before the form exists. When setOpenMode refuses the mode, only the enabled
	 * state is refreshed; otherwise the field descriptions are reloaded too.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform==null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) { settaStato(); return; };
		this.settaStato();
		this.settaText(null);
	}

	/**
	 * The form has no record keys to check, so the key check always passes.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}
		
	/**
	 * Validates in a fixed order, stops at the first failure, shows a message and moves focus to
	 * the field at fault. Order: year, tabdatifatt record, VAT closure (a Yes/No prompt, default
	 * No), preparer identity, fiscal officer's code, and the file id for a cancellation. As a side
	 * effect it reloads intermed, which setta_dati_comuni reads later.
	 */
	@Override
	public Boolean checkDati() {
		// An empty or unreadable year reads back as Globs.DEF_INT, so this catches a blank field
		// before the range checks.
		if (txt_vett.get("annoelab").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione", "Anno di riferimento non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		} else if (txt_vett.get("annoelab").getInt().compareTo(2017) < 0) {
			Globs.mexbox(context, "Attenzione", "La comunicazione può essere elaborata a partire dall'anno 2017!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		} else if (txt_vett.get("annoelab").getInt().compareTo(2018) > 0) {
			Globs.mexbox(context, "Attenzione", "La comunicazione può essere elaborata fino all'anno 2018!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		}

		// lettura tabella comunicazione dati fatture per l'anno indicato
		MyHashMap tabdatifatt = Tabdatifatt.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
		// The yearly communication record must exist; MyTask later reads and updates its
		// progressive send number in it.
		if (tabdatifatt == null) {
			Globs.mexbox(context, "Attenzione", "Errore lettura tabella comunicazione dati fatture!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		}

		// Here an open VAT period is only a warning the user can accept; the generate button
		// refuses it outright before calling this method.
		if (!check_liqiva()) {
			Object[] opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(context, "Attenzione", "Nel periodo selezionato non risulta la chiusura definitiva dell'iva.\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if (retmsg != 0)
				return false;
		}

		// verifico intermediario
		intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText()));

		// verifica predisposizione
		if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
			// Index 1 of the preparer combo means an intermediary prepares the file. The
			// intermediary must exist and have a tax code or VAT number. With the other choice,
			// the company's own VAT number and tax code are both required.
			if (intermed == null) {
				Globs.mexbox(context, "Attenzione", "Codice intermediario non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("intermediario"));
				return false;
			} else if (intermed.getString("intermed_ragcf").isEmpty() && intermed.getString("intermed_ragpiva").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice fiscale / Partita Iva dell'intermediario non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("intermediario"));
				return false;
			}
		} else {
			if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Partita Iva in anagrafica azienda non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(cmb_vett.get("predisp"));
				return false;
			} else if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice fiscale in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(cmb_vett.get("predisp"));
				return false;
			}
		}

		// When a fiscal officer role is set (azienda_fiscarica > 0), that officer's tax code is
		// required. The role index also picks the role name from AZIENDA_FISCARICA_ITEM for the
		// message.
		if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale del "+GlobsBase.AZIENDA_FISCARICA_ITEM[Globs.AZIENDA.getInt("azienda_fiscarica")]+" in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		// controllo se annullamento dati fattura
		if (cmb_vett.get("typedati").getSelectedIndex() == 0 || cmb_vett.get("typedati").getSelectedIndex() == 1)
			return true;
		else if (cmb_vett.get("typedati").getSelectedIndex() == 2 && txt_vett.get("idfiletel").getText().isEmpty()) {
			// Issued and received data returned true just above, so only a cancellation reaches
			// this test; its file id must not be empty.
			Globs.mexbox(context, "Attenzione", "Id del File Telematico da annullare obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("idfiletel"));
			return false;
		}

		return true;
	}

	/**
	 * Decides whether a movement row belongs in the communication: true keeps it, false excludes
	 * it. Excluded rows are those in register type 3, ventilation registers, subjects not flagged
	 * for VAT lists, VAT codes excluded from lists, reverse-charge rows (ivamov_compreg) of
	 * subjects in an EU member country, and type 2 registers whose document type is not 4, 7 or 8.
	 * A null row is excluded. After an SQLException the error is reported and the row is kept.
	 */
	private boolean check_telemdocs(ResultSet rs) {
		try {
			if (rs == null)
				return false;

			// descrizione del documento
			String strdoc = rs.getString("ivamov_doccode")+" del "+
							Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate"))+
							" num. "+rs.getInt("ivamov_docnum");
			if (!rs.getString("ivamov_docgroup").isEmpty())
				strdoc += "/"+rs.getString("ivamov_docgroup");

			// controllo tipo registrazione
			if (rs.getInt("tabregiva_type") == 3) {
				return false;
			}

			// controllo ventilazione
			if (rs.getBoolean("tabregiva_ventilaz")) {
				return false;
			}

			// controllo tipo codice iva allegati
			if (!rs.getBoolean("clifor_alliva")) {
				return false;
			}

			// controllo esclusione stampa iva allegati
			if (rs.getBoolean("tabiva_esclalleg")) {
				return false;
			}

			// controllo se nazione UE e operazioni in reverse charge
			ResultSet paesi = null;
			// A subject with no nation code is looked up as Italy, so the EU-member test still has
			// a country record to read.
			if (!rs.getString("clifor_ragnaz").isEmpty())
				paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
			else if (rs.getString("clifor_ragnaz").isEmpty())
				paesi = Paesi.findrecord("IT", Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
			if (paesi != null) {
				if (paesi.getBoolean("paesi_membroue") && rs.getBoolean("ivamov_compreg")) {
					return false;
				}
			}

			// controllo tipo registrazione
				if (rs.getInt("tabregiva_type") == 2 && rs.getInt("tabdoc_typedoc") != 4
					&& rs.getInt("tabdoc_typedoc") != 7 && rs.getInt("tabdoc_typedoc") != 8) {
				// Reached for register type 2 rows whose document type is not 4, 7 or 8.
				return false;
			}
			if (paesi != null)
				paesi.close();

		} catch (SQLException e) {
			// Errors are reported without stopping; execution then falls through to the final
			// return true.
			Globs.gest_errore(context, e, true, false);
		}
		return true;
	}
	
	/**
	 * Rebuilds WHERE and returns only those filters whose field names appear in sel_filters,
	 * rewritten the same way; with null, as both workers call it, the return is an empty string.
	 * The period range, the nonzero-subject test and the fixed keys are applied in every mode. The
	 * register-type and range filters depend on the print type.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
 		String ret_filters = "";
		String popfilter = null;
		WHERE = Globs.DEF_STRING;

		Calendar dateiniz = Calendar.getInstance();
		Calendar datefine = Calendar.getInstance();
		// Calendar months are zero-based here: (year, 0, 1) is 1 January. Each branch below then
		// moves the month and day to the period's first and last dates.
		dateiniz.set(txt_vett.get("annoelab").getInt(), 0, 1);
		datefine.set(txt_vett.get("annoelab").getInt(), 0, 1);

		// trimestri: gennaio-marzo - aprile-giugno - luglio-settembre - ottobre-dicembre
		if (cmb_vett.get("dfperiodo").getSelectedIndex() == 0) {
			dateiniz.set(Calendar.MONTH, 0);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 2);
			// The last day is read after the month is set, so it matches that month: for March it
			// is 31. Quarter index 1 of 2018 therefore runs from 1 April to 30 June 2018.
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 1) {
			dateiniz.set(Calendar.MONTH, 3);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 5);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 2) {
			dateiniz.set(Calendar.MONTH, 6);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 8);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 3) {
			dateiniz.set(Calendar.MONTH, 9);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 11);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 4) { // 1° semestre
			dateiniz.set(Calendar.MONTH, 0);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 5);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 5) { // 2° semestre
			dateiniz.set(Calendar.MONTH, 6);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 11);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		
		// These period bounds are added in every mode, so the control print's own
		// registration-date range can only narrow the period, never widen it.
		WHERE = WHERE.concat(" @AND ivamov_dateregiva >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE)+"'");
		WHERE = WHERE.concat(" @AND ivamov_dateregiva <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE)+"'");
		
		// esclude i movimenti senza cliente/fornitore
		WHERE = WHERE.concat(" @AND ivamov_cliforcode <> 0");
		
		// For the communication, issued data takes register types 0 and 2 and received data type
		// 1. A cancellation adds no register filter because its file uses no rows.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {

			if (cmb_vett.get("typedati").getSelectedIndex() == 0)
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");
			
			else if (cmb_vett.get("typedati").getSelectedIndex() == 1)
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");
			
		} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			
			// The control print uses its own subject-type combo to pick the same register types,
			// independently of typedati.
			if (cmb_vett.get("typedaticheck").getSelectedIndex() == 0)
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");

			else if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1)
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");

			// prendo WHERE per data registrazione - Dalla/Alla
			if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
				// Each filter is appended to WHERE and, when its field name is in sel_filters,
				// also to the returned string.
				tmp_where = " @AND ivamov_dateregiva >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdateiniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_dateregiva <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdatefine"))
					ret_filters += tmp_where;
			}

			// prendo WHERE per codice iva - Dalla/Alla
			if (txt_vett.get("codiva_iniz").isVisible() && !txt_vett.get("codiva_iniz").getText().isEmpty()) {
				// Single quotes are doubled so the typed code stays inside the SQL string literal.
				tmp_where = " @AND ivamov_codiva >= '"+txt_vett.get("codiva_iniz").getText().replace("'", "''")+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("codiva_fine").isVisible() && !txt_vett.get("codiva_fine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_codiva <= '"+txt_vett.get("codiva_fine").getText().replace("'", "''")+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_fine"))
					ret_filters += tmp_where;
			}

			// prendo WHERE per codici iva
			popfilter = btn_vett.get("codiva_lis").getFilterWhere("tabiva_code", "ivamov_codiva", Popup_Filter.TYPECOL_STR);
			// Multi-select filter from the VAT code list button; it is added to WHERE but never to
			// the returned filters.
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}

			// prendo WHERE per cliforcode - Dal/Al
			if (txt_vett.get("clifor_iniz").isVisible()) {
				// A subject code of 0 means no bound, matching the ivamov_cliforcode <> 0
				// condition applied above.
				if (!txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND ivamov_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
					WHERE = WHERE.concat(tmp_where);
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("clifor_fine").isVisible()) {
				if (!txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND ivamov_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
					WHERE = WHERE.concat(tmp_where);
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
			}

			// prendo WHERE per cliforcode - intervalli
			popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}
		}

		// fixkeys
		if (gl.fixkeys != null) {
			for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " +entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''")+"'");
			}
		}

		// The first placeholder becomes the SQL keyword and the rest become AND. Example: " @AND a
		// @AND b" becomes " WHERE a AND b". The period bounds are always added, so WHERE is never
		// empty at this point.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}
	
	@Override
	public void settaeventi() {
		
		// Gives every data field the shared focus listener, so leaving a field refreshes its
		// description through settaText.
		baseform.setDatiFocus(focusListener);
		
		// The communication shows the options and telematic panels and hides the control-print
		// panel; the control print does the reverse. settaDatifatt then fixes the visibility of
		// the file id field inside the options panel.
		cmb_vett.get("tipostampa").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), true);
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1){
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), false);
				}
				settaDatifatt();
			}
		});
		
		cmb_vett.get("dfperiodo").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				settaDatifatt();
			}
		});
		
		cmb_vett.get("typedati").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				settaDatifatt();
			}
		});
		
		// Keeps the subject multi-select list restricted to the newly chosen subject type.
		cmb_vett.get("typedaticheck").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
				btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + cmb_vett.get("typedaticheck").getSelectedIndex());
				
			}
		});
		
		// Lookup buttons for the VAT code range, wired through Tabiva with the field to fill, the
		// opposite range field, a 0/1 position flag and the description label.
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_iniz"), txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"), 0, lbl_codiva_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_fine"), txt_vett.get("codiva_fine"), txt_vett.get("codiva_iniz"), 1, lbl_codiva_fine_des);
		
		// Opens a subject list filtered by the chosen subject type and, when an end code is set,
		// by codes up to that end, so the chosen start cannot exceed it. An empty result map means
		// nothing was chosen and the field is left unchanged.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
			
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("typedaticheck").getSelectedIndex();
				
				// The end bound only applies while the field is visible and nonzero; 0 means open.
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)){
					lp.WHERE = lp.WHERE + " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt(); 
				}

				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0){
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Mirror of the start button: the list is limited to codes at or above the start code when
		// one is set.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
			
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + cmb_vett.get("typedaticheck").getSelectedIndex();
				
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)){
					lp.WHERE = lp.WHERE + " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt(); 
				}

				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0){
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));
		
		// Shows the archived PDF list for the selected data type and period. The column name is
		// built from the type and getIdPeriodo, e.g. received data in quarter 3 reads
		// tabdatifatt_dtr_pdffileid_9. Globs.DEF_INT in that column means no PDF was archived.
		btn_vett.get("docpdfvis").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				File pdf = null;
				DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab.select();
				
				if(datifatt != null){
					try {
						String strtype = "dte";
						if(cmb_vett.get("typedati").getSelectedIndex() == 1) {
							strtype = "dtr";
						} else if(cmb_vett.get("typedati").getSelectedIndex() == 2) {
							strtype = "ann";
						}
						
						// Checked before the archive lookup so a period never generated gives an
						// informative message instead of a failed document search.
						if(datifatt.getInt("tabdatifatt_" + strtype + "_pdffileid_" + getIdPeriodo()) == Globs.DEF_INT){
							Globs.mexbox(context, "Informazione", "Lista fatture in PDF non generata per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
							datifatt.close();
							return;
						}
						else {
							ResultSet rs = Arcdocs.findrecord(conn, datifatt.getInt("tabdatifatt_" + strtype + "_pdffileid_" + getIdPeriodo()));
							if (rs != null) {
								// The archived blob is written under the print directory with its
								// stored name, then opened. A failed lookup leaves pdf null and
								// ends in the same "not generated" message.
								pdf = Globs.blobtofile(rs.getBinaryStream("arcdocs_arcfileblob"), Globs.PATH_STAMPE + rs.getString("arcdocs_arcfilename"));
								rs.close();
							}
							datifatt.close();
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
					}
				}
				
				if (pdf != null){
					Globs.apriFile(pdf);
					// The extracted copy is removed when the JVM exits, so the viewer opened above
					// can still read it.
					pdf.deleteOnExit();
				} else {
					Globs.mexbox(context, "Informazione", "Lista fatture in PDF non generata per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
				}
				
			}
		});
		
		// Downloads the control-software launcher ControlliDTF17.jnlp into DatiFattura.PATH_DF
		// through Globs.DownloadFile and opens it when the file exists afterwards.
		btn_vett.get("telemcheck").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				Globs.DownloadFile(context,"http://jws.agenziaentrate.it/jws/dichiarazioni/2017/",DatiFattura.PATH_DF,"ControlliDTF17.jnlp",true, true,true);
				File f=new File(DatiFattura.PATH_DF+"ControlliDTF17.jnlp");
			    if(f!=null&&f.exists()){
			    	Globs.apriFile(f);
			    }
			}
		});
		
		// Generation sequence: the VAT periods must be closed, checkDati must pass, the user
		// confirms again if a file is already recorded for the period, and then confirms the
		// generation. The form is then switched to print mode and MyTask is started.
		btn_vett.get("telemgen").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
				// Stricter than checkDati: an unclosed period blocks generation here instead of
				// asking. Because this check passed, checkDati's own closure prompt will not
				// appear.
				if(!check_liqiva()){
					Globs.mexbox(context, "Attenzione","Nel periodo selezionato non risulta la chiusura definitiva dell'iva, " + 
						"pertanto il telematico non può essere generato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				if(!checkDati()){
					return;
				}
				
				DatabaseActions tab_datifatt = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab_datifatt.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab_datifatt.select();
				
				if(datifatt != null){
					try {
						String strtype = "dte";
						if(cmb_vett.get("typedati").getSelectedIndex() == 1) {
							strtype = "dtr";
						} else if(cmb_vett.get("typedati").getSelectedIndex() == 2) {
							strtype = "ann";
						}
						
						// e.g. issued data in semester 1 reads tabdatifatt_dte_xmlfileid_6. Any
						// value other than Globs.DEF_INT means a file was already stored for this
						// period.
						int xmlfileid = datifatt.getInt("tabdatifatt_" + strtype + "_xmlfileid_" + getIdPeriodo());
						if(xmlfileid != Globs.DEF_INT){
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if(retmsg != 0){
								datifatt.close();
								return;
							}
						}
						datifatt.close();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
					}
				}
				
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermare la generazione del file telematico?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if(retmsg != 0){
					return;
				}
					
				// Print mode keeps the form in its print-mode state until MyTask.done restores
				// no-print mode.
				settacampi(Globs.MODE_PRINT, true);
				baseform.progress.init(0, 100, 0, true);
				
				class MyTask extends SwingWorker<Object, Object> {
				
					/**
					 * MyTask runs the generation off the event thread. doInBackground returns a
					 * status string: one of the Globs.RET_* values or a free message, which done
					 * shows as a warning. It owns conn2, st and rs and closes them in done.
					 */
					private Connection conn2 = null;
					private Statement st = null;
					private ResultSet rs = null;
					private String query = null;
					private String filename = null;
					private ArrayList<String> xmlfiles = null;
					/**
					 * Set to RET_CANCEL by the cancel handler; doInBackground returns its own
					 * values and does not read it.
					 */
					private String ret = Globs.RET_OK;
					
					public MyTask(ArrayList<MyHashMap> vettsel) {
						
					}
					
					@Override
					protected String doInBackground() {
						try {
							// A dedicated connection keeps this long forward-only read off the
							// shared conn, which MyTaskPrint and the lookups use while this runs.
							conn2 = Globs.DB.connetti(Database.DBAZI, true);
							st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							// A forward-only, read-only statement with fetch size
							// Integer.MIN_VALUE, a value some JDBC drivers take as a request to
							// stream rows one at a time, so a large period need not be held in
							// memory.
							st.setFetchSize(Integer.MIN_VALUE);
							
							// Old handlers are removed so only this task reacts to the progress
							// dialog's cancel button.
							for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
								baseform.progress.btn_annulla.removeActionListener(act);
							}
							
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								public void actionPerformed (ActionEvent e){
									if (baseform.progress.isCancel()) return;
									Object[] opt = {"    Si    ", "    No    "};
									int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if(retmsg != 0){
										return;
									}
									// The handler removes itself and sets the cancel flag before
									// cancelling the statement. A query still running on the
									// helper thread is then interrupted, and the row loops see the
									// flag on their next pass.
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
							
							// nfile_splits starts at -1 so the first split only opens a file;
							// every later split first writes the file in progress. The three
							// counters measure the open file: subjects, documents of the current
							// subject, and kept rows.
							int nfile_splits = -1;
							int count_clifor = 0, count_docclf = 0, count_rowfil = 0;
							
							// Called only to refresh WHERE; the returned filter text is not needed
							// here.
							setta_filtri(null);
							String orderby = getOrderByCol();
							
							// Received data joins subjects of type 1, and everything else joins
							// type 0, so clifor_* columns describe the right subject.
							int typeclifor = 0;
							if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
								typeclifor = 1;
							}
							
							// LEFT JOINs keep movements whose document or subject is missing; the
							// loops detect those through null tabdoc_code or clifor_ragsoc and
							// stop with an error.
							query = "SELECT * FROM ivamov "
									+ "LEFT JOIN tabregiva ON ivamov_codregiva = tabregiva_code "
									+ "LEFT JOIN tabiva ON ivamov_codiva = tabiva_code "
									+ "LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code "
									+ "LEFT JOIN clifor ON clifor_codetype = "
									+ typeclifor + " AND ivamov_cliforcode" + " = clifor_code" 
									+ WHERE + " ORDER BY " + orderby;
							
							System.out.println("Query = " + query);
							setMessage(1, "Esecuzione Query...");
							setMessage(2, "Attendere...");
							
							// The query runs on a helper thread that this worker joins, so a
							// cancel from the dialog can call st.cancel while executeQuery is
							// still busy. On an SQL error rs stays null and the run ends as no
							// data.
							Thread t = new Thread(new Runnable() {
								public void run() {
									try {
										rs = st.executeQuery(query);
									} 
									catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
								}
							});
							t.start();
							t.join();
							
							// Checked before rs, so a cancelled query reports a cancellation
							// rather than no data.
							if(baseform.progress.isCancel()){
								return Globs.RET_CANCEL;
							}
							
							if (rs == null){
								return Globs.RET_NODATA;
							}
							
							StringAdapter stradp = new StringAdapter();
							BigDecimal2Adapter bd2adp = new BigDecimal2Adapter();
							ObjectFactory of = new ObjectFactory();
							
							// Starts true so the first kept-or-skipped row opens the first file.
							boolean check_newfile = true;
							// Subject code and document key of the last row actually added,
							// compared with each new row in the split tests.
							int cliforcodelast = Globs.DEF_INT;
							String estremidoclast = Globs.DEF_STRING;
							
							DatiFatturaType datifattura = null;

							// The progressive send number continues from the value stored for the
							// year, and the value reached is written back after the file is saved.
							MyHashMap tabdatifatt = Tabdatifatt.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
							if (tabdatifatt == null){
								Globs.mexbox(context, "Attenzione", "Errore lettura tabella comunicazione dati fatture!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
								return Globs.RET_ERROR;
							}
							int proginvio = tabdatifatt.getInt("tabdatifatt_proginvio");
							
							if (cmb_vett.get("typedati").getSelectedIndex() == 0) {
								
								//INIZIO DATI FATTURE CLIENTI (DTE)//////////////////////////////
								DTEType DTE = null;
								
								// Issued data: one file's DTE holds the company as seller and a
								// list of buyers, each with a list of documents, each with one
								// summary entry per VAT row.
								while (rs.next()){
									
									if(baseform.progress.isCancel()){
										return Globs.RET_CANCEL;
									}
									
									// Once the open file holds LIMIT_CLIFOR subjects, a new file
									// is needed only when this row's subject differs from the last
									// kept one, so a subject's rows stay in one file. The document
									// check below can set the flag back to false.
									if(count_clifor >= DatiFattura.LIMIT_CLIFOR){
										if(cliforcodelast != rs.getInt("ivamov_cliforcode")){
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									// Document key: subject, document code, date, number and group
									// joined as text and compared without case. Example: subject
									// 15, code FV, number 120 and empty group give "15FV" + date +
									// "120".
									String estremidoccurr = rs.getString("ivamov_cliforcode") +
															rs.getString("ivamov_doccode") +
															rs.getString("ivamov_docdate") +
															rs.getString("ivamov_docnum") +
															rs.getString("ivamov_docgroup");
									
									// At the per-subject document limit, a new file starts only at
									// a document boundary, so one document's VAT rows are never
									// divided between files.
									if(count_docclf >= DatiFattura.LIMIT_DOCCLF){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									// At the row limit a document boundary forces a new file; this
									// test only ever sets the flag, never clears it.
									if(count_rowfil >= DatiFattura.LIMIT_ROWFIL){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									// Opening a file: the flag is reset first so only one split
									// happens per row.
									if(check_newfile) {
										check_newfile = false;
										// A file is already open when nfile_splits is above -1. It
										// is written before the new one starts.
										if(nfile_splits > -1) {
											// The first file raises nfile_splits from -1 to 0, and
											// each later split adds one after writing, so the
											// value is 10 when an eleventh file would be opened.
											// The run then deletes every file already written and
											// returns the message, which done shows as a warning.
											if(nfile_splits == 10) {
												if (xmlfiles != null && xmlfiles.size() > 0){
													for (int x = 0; x < xmlfiles.size(); x++){
														File fileorig = new File(DatiFattura.PATH_DF_XML + xmlfiles.get(x));
														if(fileorig != null && fileorig.exists()) {
															fileorig.delete();
														}
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												} else {
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
											}
											
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											
											// datifattura and DTE still refer to the file being
											// closed, because the new objects are created only
											// below.
											datifattura.setDTE(DTE);
											
											//scrittura del file xml//////////////////////////////////////////////
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											// A write failure ends the run; files already written
											// stay on disk.
											if(!ret){
												return Globs.RET_ERROR;
											}
											///////////////////////////////////////////////////////////////////////
										}
										// Counts files opened; the 10-file limit above is checked
										// against it.
										nfile_splits++;
										
										// Incremented before the test. A stored 998 gives file
										// number 999; a stored 999 gives 1000 and stops the run.
										if(++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										// Send identifier: the year's last two digits ("2018"
										// gives "18") followed by the progressive number
										// zero-padded through Globs.justifyStr. It goes both into
										// the header and into the file name.
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										// File name: the company's nation code, then its VAT
										// number (or tax code when it has none), then "_DF_", the
										// send identifier and ".xml".
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										if(!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_" + strproginvio);
										filename = filename.concat(".xml");
										
										if (xmlfiles == null) {
											xmlfiles = new ArrayList<String>();
										}
										// Names kept for the 10-file cleanup and for the zip step.
										xmlfiles.add(filename);

										datifattura = of.createDatiFatturaType();
										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);
										
										// A declarant block is added only when a fiscal officer
										// role is set with a tax code that differs from the
										// company's own.
										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 &&
											!Globs.AZIENDA.getString("azienda_fiscf").isEmpty() &&
											!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))){
											DichiaranteType Dichiarante = of.createDichiaranteType();
											Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
											Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
											DatiFatturaHeader.setDichiarante(Dichiarante);
										}
										
										DatiFatturaHeader.setIdSistema(null);
										
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);
										
										DTE = of.createDTEType();
										
										// In issued data the company is the seller, identified as
										// an Italian VAT subject with tax code, name and
										// registered address.
										CedentePrestatoreDTEType CedentePrestatoreDTE  = of.createCedentePrestatoreDTEType();
										IdentificativiFiscaliITType IdentificativiFiscaliCedente = of.createIdentificativiFiscaliITType();
										IdFiscaleITType IdFiscaleCedente = of.createIdFiscaleITType();
										IdFiscaleCedente.setIdPaese(NazioneITType.IT);
										IdFiscaleCedente.setIdCodice(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragpiva")));
										IdentificativiFiscaliCedente.setIdFiscaleIVA(IdFiscaleCedente);
										IdentificativiFiscaliCedente.setCodiceFiscale(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragcf")));
										CedentePrestatoreDTE.setIdentificativiFiscali(IdentificativiFiscaliCedente);
								
										AltriDatiIdentificativiITType AltriDatiIdentificativiIT = of.createAltriDatiIdentificativiITType();
										AltriDatiIdentificativiIT.setDenominazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragsoc")));
										IndirizzoType Indirizzo = new IndirizzoType();
										Indirizzo.setIndirizzo(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legind")));
										Indirizzo.setNumeroCivico(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnum")));
										Indirizzo.setCAP(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcap")));
										Indirizzo.setComune(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcom")));
										Indirizzo.setProvincia(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legprv")));
										Indirizzo.setNazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
										AltriDatiIdentificativiIT.setSede(Indirizzo);
										AltriDatiIdentificativiIT.setStabileOrganizzazione(null);
										AltriDatiIdentificativiIT.setRappresentanteFiscale(null);
										
										CedentePrestatoreDTE.setAltriDatiIdentificativi(AltriDatiIdentificativiIT);
										
										DTE.setCedentePrestatoreDTE(CedentePrestatoreDTE);
									}
									
									// Text only for the progress message below.
									String strdoc = rs.getString("ivamov_doccode") + " del " + 
									Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate")) + 
									" num. " + rs.getInt("ivamov_docnum");
										
									if(!rs.getString("ivamov_docgroup").isEmpty()) {
										strdoc = strdoc.concat("/" + rs.getString("ivamov_docgroup"));
									}
									
									baseform.progress.setmex(1, "<HTML>Soggetto: " + rs.getString("clifor_code") + " - " + rs.getString("clifor_ragsoc") + "<BR>" +
										" Documento: " + strdoc + "</HTML>");
									
									// No matching document table row after the LEFT JOIN: the run
									// stops rather than guessing the document type.
									if(rs.getString("tabdoc_code") == null){
										Globs.mexbox(context, "Attenzione","Codice documento inesistente nella tabella documenti: " + 
											rs.getString("ivamov_doccode") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									// A null name means the subject row is missing after the LEFT
									// JOIN, so the buyer cannot be described.
									if (rs.getString("clifor_ragsoc") == null){
										Globs.mexbox(context, "Attenzione","Soggetto non più presente in anagrafica: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
									}
									
									// Rejected rows are skipped before any counter or last-row key
									// changes, so they never affect splitting.
									if (!check_telemdocs(rs)){
										continue;
									}
									// Counts VAT rows kept, not documents; a document with three
									// VAT codes adds three.
									count_rowfil++;
									
									// Updated only for kept rows, so the next row's split tests
									// compare with what is actually in the file.
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode") +
									rs.getString("ivamov_doccode") +
									rs.getString("ivamov_docdate") +
									rs.getString("ivamov_docnum") +
									rs.getString("ivamov_docgroup");
									
									//INIZIO CESSIONARIO/COMMITTENTE DTE//////////////////////////////////////////////////
									CessionarioCommittenteDTEType CessionarioCommittenteDTE = null;
									
									// Linear search of the open file's buyers by VAT id code, or
									// by tax code when there is none, matched against this row's
									// VAT number or tax code ignoring case. Two subject codes with
									// the same fiscal identity therefore share one buyer entry.
									int pos_clifor = -1;
									for (int x = 0; x < DTE.getCessionarioCommittenteDTE().size(); x++) {
										String cli_findstr = null;
										if (DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA() != null && 
												!Globs.checkNullEmpty(DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getCodiceFiscale();
										}
										
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) ||
											rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}
									
									// New buyer: it counts toward the subject limit and restarts
									// the document count, which is therefore per buyer.
									if(pos_clifor == -1) {
										count_clifor++;
										count_docclf = 0;
										
										CessionarioCommittenteDTE = of.createCessionarioCommittenteDTEType();
										
										// An Italian buyer needs at least one of VAT number or tax
										// code; blanks are trimmed before the test.
										if (rs.getString("clifor_ragnaz").equalsIgnoreCase("IT") && Globs.checkNullEmpty(rs.getString("clifor_ragpiva").trim()) && Globs.checkNullEmpty(rs.getString("clifor_ragcf").trim())){
											Globs.mexbox(context, "Attenzione",
												"Almeno un campo tra Partita Iva e Codice Fiscale, deve essere valorizzato nell'anagrafica del soggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										IdentificativiFiscaliNoIVAType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliNoIVAType();
										
										// Priority for the buyer's fiscal identity: a VAT number
										// with its nation; otherwise, for a foreign buyer, the
										// fixed id code Fattel.PIVA_EST, allowed only for private
										// subjects; otherwise the Italian tax code.
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))){
											
											IdFiscaleType IdFiscaleCessionario = of.createIdFiscaleType();
											IdFiscaleCessionario.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											// VAT numbers beginning with 8 or 9 are refused here;
											// the message tells the user to enter them in the tax
											// code field.
											if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")){
												Globs.mexbox(context, "Attenzione",
													"Partita IVA non valida nell'anagrafica del soggetto: \n\n" + 
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											IdFiscaleCessionario.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
											
										} else if (!rs.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
											// A foreign buyer without a VAT number is accepted
											// only when flagged as a private subject.
											if (!rs.getBoolean("clifor_ragprivat")){
												Globs.mexbox(context, "Attenzione","Partita IVA non valida nell'anagrafica del soggetto: \n\n" + 
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											IdFiscaleType IdFiscaleCessionario = of.createIdFiscaleType();
											IdFiscaleCessionario.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											IdFiscaleCessionario.setIdCodice(Fattel.PIVA_EST);
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										} else if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											// Italian buyer with only a tax code.
											IdentificativiFiscaliCessionario.setCodiceFiscale(stradp.unmarshal(rs.getString("clifor_ragcf")));
										}
										CessionarioCommittenteDTE.setIdentificativiFiscali(IdentificativiFiscaliCessionario);
										
										AltriDatiIdentificativiType AltriDatiIdentificativi = of.createAltriDatiIdentificativiType();
										
										// Companies need a name; natural persons need both first
										// and last name, and the run stops if either is missing.
										if (!rs.getBoolean("clifor_ragfisica")){
											
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))){
												Globs.mexbox(context, "Attenzione","Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
											
										} else {
											
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))){
												Globs.mexbox(context, "Attenzione","Il Soggetto è una Persona Fisica, pertanto sono obbligatori il Nome e il Cognome: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
										}
										
										// The address block is written only when at least one of
										// street, postcode, town, province or nation has a value.
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcap")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragprv")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))){
										
											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}
										
										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										
										CessionarioCommittenteDTE.setAltriDatiIdentificativi(AltriDatiIdentificativi);
									} else {
										CessionarioCommittenteDTE = DTE.getCessionarioCommittenteDTE().get(pos_clifor);
									}
									//////////////////////////////////////////////////FINE CESSIONARIO/COMMITTENTE DTE
									
									//INIZIO DATIFATTURABODY DTE//////////////////////////////////////////////////////////
									DatiFatturaBodyDTEType DatiFatturaBodyDTE = null;
									
									TipoDocumentoType tmpdoctype = null;
									
									// Without an electronic-invoice code, document type 4 gives
									// TD_01, 7 gives TD_04 and 8 gives TD_05, and any other type
									// leaves null and stops below. A TD20 code is reported as
									// TD_01, and any other code is converted by name.
									if(rs.getString("tabdoc_ftelcodedoc").isEmpty()){
										if(rs.getInt("tabdoc_typedoc") == 4){
											tmpdoctype = TipoDocumentoType.TD_01;
										} else if(rs.getInt("tabdoc_typedoc") == 7){
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if(rs.getInt("tabdoc_typedoc") == 8){
											tmpdoctype = TipoDocumentoType.TD_05;
										}
									} else {
										if(rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")){
											tmpdoctype = TipoDocumentoType.TD_01;
										} else {
											tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
										}
									}
									
									// Stops on an unmapped document type so no document goes out
									// without a type.
									if (tmpdoctype == null){
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: " +
											"\n\nDocumento:" + rs.getString("tabdoc_code") + " - " + rs.getString("tabdoc_descript") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									// Looks for the same document under this buyer, with the same
									// type, date text and number+group, so each further VAT row of
									// that document becomes another summary entry instead of a new
									// document.
									int pos_docum = -1;
									
									for(int x = 0; x < CessionarioCommittenteDTE.getDatiFatturaBodyDTE().size(); x++) {
										TipoDocumentoType doctype = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getTipoDocumento();
										// The stored date is formatted as yyyy-MM-dd so it can be
										// compared as text with the ivamov_docdate column.
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getData());
										String docnum = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getNumero();
										if(doctype.equals(tmpdoctype) &&
										!Globs.checkNullEmptyDate(docdate) &&
										docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) &&
										docnum.equalsIgnoreCase(rs.getString("ivamov_docnum") + rs.getString("ivamov_docgroup"))) {
											pos_docum = x;
											break;
										}
									}
									
									// New document for this buyer, counted toward the per-buyer
									// document limit.
									if(pos_docum == -1) {
										count_docclf++;
										
										DatiFatturaBodyDTE = of.createDatiFatturaBodyDTEType();
										DatiGeneraliDTEType DatiGeneraliDTE = of.createDatiGeneraliDTEType();
										DatiGeneraliDTE.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTE.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTE.setNumero(stradp.unmarshal(rs.getString("ivamov_docnum") + rs.getString("ivamov_docgroup")));
										DatiFatturaBodyDTE.setDatiGenerali(DatiGeneraliDTE);
									} else {
										DatiFatturaBodyDTE = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(pos_docum);
									}
									///////////////////////////////////////////////////////////////////////////FINE DATIFATTURABODY DTE
									
									//INIZIO DATIRIEPILOGO///////////////////////////////////////////////////////////////
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									
									// Each kept row adds one summary entry with its taxable
									// amount, tax and rate, converted from double through
									// BigDecimal2Adapter.
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									
									DatiRiepilogo.setDatiIVA(DatiIVA);
									
									// A zero rate needs a nature code from the VAT table; it is
									// mandatory here and the run stops if it is missing.
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE) {
										if (rs.getString("tabiva_naturaiva").isEmpty()){
											Globs.mexbox(context, "Attenzione","Indicare la natura dell'operazione IVA per la seguente aliquota: \n\n" +
												rs.getString("tabiva_code") + " - " + rs.getString("tabiva_descript")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									}
									
									// Immediate chargeability by default; VAT codes with type 5
									// are marked S instead.
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									if (rs.getDouble("tabiva_typealiq") == 5) {
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									}
									
									DatiFatturaBodyDTE.getDatiRiepilogo().add(DatiRiepilogo);
									///////////////////////////////////////////////////////////////////////FINE DATIRIEPILOGO
									
									if (DatiFatturaBodyDTE != null){
										// A new document is appended to the buyer; an existing one
										// is written back at its position.
										if(pos_docum == -1){
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().add(DatiFatturaBodyDTE);
										} else {
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().set(pos_docum, DatiFatturaBodyDTE);
										}
									}
									// Same for the buyer within the file's DTE.
									if(pos_clifor == -1) {
										DTE.getCessionarioCommittenteDTE().add(CessionarioCommittenteDTE);
									} else {
										DTE.getCessionarioCommittenteDTE().set(pos_clifor, CessionarioCommittenteDTE);
									}
								}

								// DTE is still null when the query returned no rows or every row
								// was skipped: no file was opened, so nothing is written.
								if (DTE == null){
									return Globs.RET_NODATA;
								}
								
								// The loop writes a file only when it splits, so the last open
								// file is written here.
								DTE.setRettifica(null);
								
								datifattura.setDTE(DTE);
								
								//scrittura dell'ultimo file xml//////////////////////////////////////////////
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if(!ret){
									return Globs.RET_ERROR;
								}
								///////////////////////////////////////////////////////////////////////
								
								///////////////////////////////FINE DATI FATTURE CLIENTI E INIZIO DATI FATTURE FORNITORI//////////////
							} else if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
								
								// Received data: the company is the buyer of each file, and the
								// suppliers are the sellers, each with documents and summary rows.
								// The split logic matches the issued branch, except that the
								// subject and document checks here trigger only when the counter
								// equals the limit exactly.
								DTRType DTR = null;
								
								while (rs.next()){
									
									if(baseform.progress.isCancel()){
										return Globs.RET_CANCEL;
									}
									
									if(count_clifor == DatiFattura.LIMIT_CLIFOR){
										if(cliforcodelast != rs.getInt("ivamov_cliforcode")){
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									String estremidoccurr = rs.getString("ivamov_cliforcode") +
															rs.getString("ivamov_doccode") +
															rs.getString("ivamov_docdate") +
															rs.getString("ivamov_docnum") +
															rs.getString("ivamov_docgroup");
									
									if(count_docclf == DatiFattura.LIMIT_DOCCLF){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									
									if(count_rowfil >= DatiFattura.LIMIT_ROWFIL){
										if(!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									
									// Same file rotation as the issued branch: write the open
									// file, check the 10-file and 999 limits, build the name and
									// header, then a new DTR.
									if(check_newfile) {
										check_newfile = false;
										
										if(nfile_splits > -1) {
											if(nfile_splits == 10) {
												if (xmlfiles != null && xmlfiles.size() > 0){
													for (int x = 0; x < xmlfiles.size(); x++){
														File fileorig = new File(DatiFattura.PATH_DF_XML + xmlfiles.get(x));
														if(fileorig != null && fileorig.exists()) {
															fileorig.delete();
														}
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												} else {
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
											}
											
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											
											datifattura.setDTR(DTR);
											
											//scrittura di un file xml//////////////////////////////////////////////
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											if(!ret){
												return Globs.RET_ERROR;
											}
											///////////////////////////////////////////////////////////////////////
										}
										nfile_splits++;
										
										if(++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										if(!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_" + strproginvio);
										filename = filename.concat(".xml");
										
										if (xmlfiles == null) {
											xmlfiles = new ArrayList<String>();
										}
										xmlfiles.add(filename);
										
										datifattura = of.createDatiFatturaType();
										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);

										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 &&
											!Globs.AZIENDA.getString("azienda_fiscf").isEmpty() &&
											!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))){
											DichiaranteType Dichiarante = of.createDichiaranteType();
											Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
											Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
											DatiFatturaHeader.setDichiarante(Dichiarante);
										}
										
										DatiFatturaHeader.setIdSistema(null);
										
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);
										
										DTR = of.createDTRType();
										
										// In received data the company is the buyer; its VAT id
										// and tax code are each set only when present.
										CessionarioCommittenteDTRType CessionarioCommittenteDTR  = of.createCessionarioCommittenteDTRType();
										IdentificativiFiscaliITType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliITType();
										
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))){
											IdFiscaleITType IdFiscaleCessionario = of.createIdFiscaleITType();
											IdFiscaleCessionario.setIdPaese(NazioneITType.IT);
											IdFiscaleCessionario.setIdCodice(Globs.AZIENDA.getString("azienda_ragpiva"));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										}
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf"))){
											IdentificativiFiscaliCessionario.setCodiceFiscale(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragcf")));
										}
										CessionarioCommittenteDTR.setIdentificativiFiscali(IdentificativiFiscaliCessionario);
								
										AltriDatiIdentificativiITType AltriDatiIdentificativiIT = of.createAltriDatiIdentificativiITType();
										AltriDatiIdentificativiIT.setDenominazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragsoc")));
										IndirizzoType Indirizzo = new IndirizzoType();
										Indirizzo.setIndirizzo(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legind")));
										Indirizzo.setNumeroCivico(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnum")));
										Indirizzo.setCAP(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcap")));
										Indirizzo.setComune(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcom")));
										Indirizzo.setProvincia(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legprv")));
										Indirizzo.setNazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
										AltriDatiIdentificativiIT.setSede(Indirizzo);
										AltriDatiIdentificativiIT.setStabileOrganizzazione(null);
										AltriDatiIdentificativiIT.setRappresentanteFiscale(null);
										
										CessionarioCommittenteDTR.setAltriDatiIdentificativi(AltriDatiIdentificativiIT);
										
										DTR.setCessionarioCommittenteDTR(CessionarioCommittenteDTR);
									}
									
									String strdoc = rs.getString("ivamov_doccode") + " del " + 
									Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate")) + 
									" num. " + rs.getInt("ivamov_docnum");
										
									if(!rs.getString("ivamov_docgroup").isEmpty()) {
										strdoc = strdoc.concat("/" + rs.getString("ivamov_docgroup"));
									}
									
									baseform.progress.setmex(1, "<HTML>Soggetto: " + rs.getString("clifor_code") + " - " + rs.getString("clifor_ragsoc") + "<BR>" +
										" Documento: " + strdoc + "</HTML>");
									
									if(rs.getString("tabdoc_code") == null){
										Globs.mexbox(context, "Attenzione","Codice documento inesistente nella tabella documenti: " + 
											rs.getString("ivamov_doccode") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									if (rs.getString("clifor_ragsoc") == null){
										Globs.mexbox(context, "Attenzione","Soggetto non più presente in anagrafica: \n\n" + 
											rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									if (!check_telemdocs(rs)){
										continue;
									}
									count_rowfil++;
									
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode") +
									rs.getString("ivamov_doccode") +
									rs.getString("ivamov_docdate") +
									rs.getString("ivamov_docnum") +
									rs.getString("ivamov_docgroup");
									
									//INIZIO CEDENTE/PRESTATORE DTR//////////////////////////////////////////////////
									CedentePrestatoreDTRType CedentePrestatoreDTR = null;
									
									int pos_clifor = -1;
									for (int x = 0; x < DTR.getCedentePrestatoreDTR().size(); x++) {
										String cli_findstr = null;
										if (DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA() != null && 
												!Globs.checkNullEmpty(DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getCodiceFiscale();
										}
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) ||
											rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}
									
									if(pos_clifor == -1) {
										
										count_clifor++;
										count_docclf = 0;
										
										CedentePrestatoreDTR = of.createCedentePrestatoreDTRType();
											
										// A supplier must have a nation code, at least one of VAT
										// number or tax code, and no VAT number beginning with 8
										// or 9.
										if (Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))){
											Globs.mexbox(context, "Attenzione","Codice della nazione non valido nell'anagrafica del soggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && Globs.checkNullEmpty(rs.getString("clifor_ragcf"))){
											Globs.mexbox(context, "Attenzione","Deve essere valorizzato almeno un campo tra Partita Iva e Codice Fiscale.\n\nSoggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc") + "\n\n" +
												"Elaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")){
											Globs.mexbox(context, "Attenzione","Partita IVA non valida nell'anagrafica del soggetto: \n\n" + 
												rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										// The supplier's VAT id is built as follows. A VAT number
										// gives nation plus number. With no VAT number, a tax code
										// beginning with 8 or 9 is used as the id code. A TD20
										// self-invoice replaces both with the company's nation and
										// VAT number, which must exist. The id is attached only
										// when both nation and code ended up set.
										IdentificativiFiscaliType IdentificativiFiscaliCedente = of.createIdentificativiFiscaliType();
										IdFiscaleType IdFiscaleCedente = of.createIdFiscaleType();
										
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))){
											IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
										}
										// Example: a supplier with an empty VAT number and a tax
										// code starting with 9 gets that tax code as its VAT id
										// code, under its own nation.
										if(Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && !Globs.checkNullEmpty(rs.getString("clifor_ragcf"))){
											if(rs.getString("clifor_ragcf").startsWith("8") || rs.getString("clifor_ragcf").startsWith("9")){
												IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
												IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragcf")));
											}
										}
										if (!Globs.checkNullEmpty(rs.getString("tabdoc_ftelcodedoc")) && rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")){
											if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_legnaz"))){
												Globs.mexbox(context, "Attenzione","Per le Autofatture deve essere valorizzato il campo Nazione/Stato in anagrafica azienda.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))){
												Globs.mexbox(context, "Attenzione","Per le Autofatture deve essere valorizzato il campo Partita Iva in anagrafica azienda.\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											IdFiscaleCedente.setIdPaese(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
											IdFiscaleCedente.setIdCodice(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragpiva")));
										}
										if (!Globs.checkNullEmpty(IdFiscaleCedente.getIdPaese()) && !Globs.checkNullEmpty(IdFiscaleCedente.getIdCodice())){
											IdentificativiFiscaliCedente.setIdFiscaleIVA(IdFiscaleCedente);
										}
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))){
											IdentificativiFiscaliCedente.setCodiceFiscale(stradp.unmarshal(rs.getString("clifor_ragcf")));
										}
										CedentePrestatoreDTR.setIdentificativiFiscali(IdentificativiFiscaliCedente);
										
										AltriDatiIdentificativiType AltriDatiIdentificativi = of.createAltriDatiIdentificativiType();
										
										// Natural persons and private subjects are identified by
										// name and surname; other suppliers by company name.
										if (rs.getBoolean("clifor_ragfisica") || rs.getBoolean("clifor_ragprivat")) {
														
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))){
												Globs.mexbox(context, "Attenzione","Campi Nome e Cognome mancanti nell'anagrafica del soggetto: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
											
										} else {
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))){
												Globs.mexbox(context, "Attenzione","Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n" +
													rs.getString("ivamov_cliforcode") + " - " + rs.getString("ivamov_clifordesc")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
										}
										
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcap")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragprv")) ||
											!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))){
										
											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}

										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										
										CedentePrestatoreDTR.setAltriDatiIdentificativi(AltriDatiIdentificativi);
									} else {
										CedentePrestatoreDTR = DTR.getCedentePrestatoreDTR().get(pos_clifor);
									}
									//////////////////////////////////////////////////FINE CEDENTE/PRESTATORE DTR
									
									//INIZIO DATIFATTURABODY DTR//////////////////////////////////////////////////////////
									DatiFatturaBodyDTRType DatiFatturaBodyDTR = null;
									
									TipoDocumentoType tmpdoctype = null;
									
									// Movements with registration type 1 are typed from the
									// operation: a type 4 document gives TD_10 for operation 1,
									// TD_11 for operation 2 and TD_10 otherwise. Other
									// registrations use the same mapping as issued data.
									if(rs.getInt("ivamov_typereg") == 1) {
										if(rs.getInt("tabdoc_typedoc") == 4){
											if(rs.getInt("ivamov_typeoper") == 1){
												tmpdoctype = TipoDocumentoType.TD_10;
											} else if(rs.getInt("ivamov_typeoper") == 2){
												tmpdoctype = TipoDocumentoType.TD_11;
											} else {
												tmpdoctype = TipoDocumentoType.TD_10;
											}
										}  else if(rs.getInt("tabdoc_typedoc") == 7){
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if(rs.getInt("tabdoc_typedoc") == 8){
											tmpdoctype = TipoDocumentoType.TD_05;
										}
										
									} else {
										if(rs.getString("tabdoc_ftelcodedoc").isEmpty()){
											if(rs.getInt("tabdoc_typedoc") == 4){
												tmpdoctype = TipoDocumentoType.TD_01;
											} else if(rs.getInt("tabdoc_typedoc") == 7){
												tmpdoctype = TipoDocumentoType.TD_04;
											} else if(rs.getInt("tabdoc_typedoc") == 8){
												tmpdoctype = TipoDocumentoType.TD_05;
											}
										} else {
											if(rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")){
												tmpdoctype = TipoDocumentoType.TD_01;
											} else {
												tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
											}
										}
									}
									
									if (tmpdoctype == null){
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: " +
											"\n\nDocumento:" + rs.getString("tabdoc_code") + " - " + rs.getString("tabdoc_descript") + "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
									
									// The document number is the movement number when the group is
									// empty or equals the subject code; otherwise the group text
									// becomes the number. Example: group "A" for subject 123 gives
									// number "A".
									String tmpdocnum = null;
									if (rs.getString("ivamov_docgroup").isEmpty() || rs.getString("ivamov_docgroup").equalsIgnoreCase(rs.getString("clifor_code"))){
										tmpdocnum = stradp.unmarshal(rs.getString("ivamov_docnum"));
									} else {
										tmpdocnum = stradp.unmarshal(rs.getString("ivamov_docgroup"));
									}
									
									int pos_docum = -1;
									
									// Documents match on type, date text and the number chosen
									// above.
									for(int x = 0; x < CedentePrestatoreDTR.getDatiFatturaBodyDTR().size(); x++) {
										TipoDocumentoType doctype = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getTipoDocumento();
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getData());
										String docnum = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getNumero();
										if(doctype.equals(tmpdoctype) &&
										!Globs.checkNullEmptyDate(docdate) &&
										docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) &&
										docnum.equalsIgnoreCase(tmpdocnum)) {
											pos_docum = x;
											break;
										}
									}
									
									if(pos_docum == -1) {
										count_docclf++;
										
										DatiFatturaBodyDTR = of.createDatiFatturaBodyDTRType();
										DatiGeneraliDTRType DatiGeneraliDTR = of.createDatiGeneraliDTRType();
										DatiGeneraliDTR.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTR.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTR.setNumero(tmpdocnum);
										// Received documents also carry the VAT registration date.
										DatiGeneraliDTR.setDataRegistrazione(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_dateregiva")));
										DatiFatturaBodyDTR.setDatiGenerali(DatiGeneraliDTR);
									} else {
										DatiFatturaBodyDTR = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(pos_docum);
									}
									///////////////////////////////////////////////////////////////////////////FINE DATIFATTURABODY DTR
									
									//INIZIO DATIRIEPILOGO///////////////////////////////////////////////////////////////
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									
									DatiRiepilogo.setDatiIVA(DatiIVA);
									
									// A zero rate needs a nature code other than N6. A nonzero
									// rate accepts only an empty nature or N6, and N6 is written
									// when the VAT code says so or the registration type is 1;
									// otherwise no nature is set.
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE){
										if (rs.getString("tabiva_naturaiva").isEmpty() || rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_6.value())){
											Globs.mexbox(context, "Attenzione","Natura dell'operazione IVA errata per la seguente aliquota: \n\n" +
												rs.getString("tabiva_code") + " - " + rs.getString("tabiva_descript")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									} else {
										if (!rs.getString("tabiva_naturaiva").isEmpty() && !rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_6.value())){
											Globs.mexbox(context, "Attenzione","Natura dell'operazione IVA errata per la seguente aliquota: \n\n" +
												rs.getString("tabiva_code") + " - " + rs.getString("tabiva_descript")+ "\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
											return Globs.RET_ERROR;
										}
										
										NaturaType Natura = null;
										if (rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_6.value())){
											Natura = NaturaType.N_6;
										} else if (rs.getInt("ivamov_typereg") == 1) {
											Natura = NaturaType.N_6;
										}
										DatiRiepilogo.setNatura(Natura);
									}
									
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									if (rs.getDouble("tabiva_typealiq") == 5) {
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									}
									
									DatiFatturaBodyDTR.getDatiRiepilogo().add(DatiRiepilogo);
									///////////////////////////////////////////////////////////////////////FINE DATIRIEPILOGO
									
									if (DatiFatturaBodyDTR != null){
										if(pos_docum == -1){
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().add(DatiFatturaBodyDTR);
										} else {
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().set(pos_docum, DatiFatturaBodyDTR);
										}
									}
									
									if(pos_clifor == -1) {
										DTR.getCedentePrestatoreDTR().add(CedentePrestatoreDTR);
									} else {
										DTR.getCedentePrestatoreDTR().set(pos_clifor, CedentePrestatoreDTR);
									}
									
								}

								if (DTR == null){
									return Globs.RET_NODATA;
								}
								
								DTR.setRettifica(null);
								
								datifattura.setDTR(DTR);
								
								//scrittura dell'ultimo file xml//////////////////////////////////////////////
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if(!ret){
									return Globs.RET_ERROR;
								}
								///////////////////////////////////////////////////////////////////////
								
								///////////////////////////////FINE DATI FATTURE FORNITORI E INIZIO DATI ANNULLAMENTO//////////////
							} else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
								
								// A cancellation uses no movement rows: it writes one file whose
								// body holds only the id of the file to cancel, with the same
								// numbering and header as the other types.
								nfile_splits++;
								
								if(++proginvio > 999) {
									Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.OK_OPTION);
									return Globs.RET_ERROR;
								}
								
								String strproginvio = txt_vett.get("annoelab").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
								
								filename = Globs.AZIENDA.getString("azienda_legnaz");
								
								if(!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
								} else {
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
								}
								filename = filename.concat("_DF");
								filename = filename.concat("_" + strproginvio);
								filename = filename.concat(".xml");
								
								if (xmlfiles == null) {
									xmlfiles = new ArrayList<String>();
								}
								xmlfiles.add(filename);
								
								datifattura = of.createDatiFatturaType();
								DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
								DatiFatturaHeader.setProgressivoInvio(strproginvio);
		
								if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 &&
									!Globs.AZIENDA.getString("azienda_fiscf").isEmpty() &&
									!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))){
									DichiaranteType Dichiarante = of.createDichiaranteType();
									Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
									Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
									DatiFatturaHeader.setDichiarante(Dichiarante);
								}
								
								DatiFatturaHeader.setIdSistema(null);
								
								datifattura.setDatiFatturaHeader(DatiFatturaHeader);
								
								// The id typed by the user, which checkDati required to be
								// non-empty.
								ANNType ANN = of.createANNType();
								ANN.setIdFile(stradp.unmarshal(txt_vett.get("idfiletel").getText()));
								datifattura.setANN(ANN);
								
								//scrittura dell'ultimo file xml//////////////////////////////////////////////
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if(!ret){
									return Globs.RET_ERROR;
								}
								///////////////////////////////////////////////////////////////////////
								
							}
								
							//compressione in zip//////////////////////////////////////////////
							if(xmlfiles.size() > 1) {
								// Only more than one file is zipped. The zip takes the last XML
								// name with .zip, and from here on filename refers to the zip, so
								// storage, PDF name, mail attachment and copy all use the archive.
								baseform.progress.setmex(1, "Compressione dei files in un unico archivio ZIP...");
								
								// e.g. when the last file is "..._DF_<id>.xml" the archive becomes
								// "..._DF_<id>.zip"; any old archive with that name is deleted
								// first.
								filename = xmlfiles.get(xmlfiles.size() - 1).replace(".xml", ".zip");
								File filezip = new File(DatiFattura.PATH_DF_XML + filename);
								if(filezip != null && filezip.exists()) {
									filezip.delete();
								}
								
								ZipFiles zip = new ZipFiles(context);
								zip.setOutputStream(DatiFattura.PATH_DF_XML + filename);
								// Deflate at the highest level (9); the archive comment records
								// data type, year and period.
								zip.getZipOutputStream().setMethod(ZipOutputStream.DEFLATED); //metodo DEFLATED
								zip.getZipOutputStream().setLevel(9); //Livelli di compressione da 0 a 9
								String comment = "File compresso Dati Fatture";
								comment = comment.concat("\nDati: " + TYPEDATI_TYPE_ITEMS[cmb_vett.get("typedati").getSelectedIndex()]);
								comment = comment.concat("\nAnno: " + txt_vett.get("annoelab").getText());
								comment = comment.concat("\nRelativi al: " + cmb_vett.get("dfperiodo").getSelectedItem().toString());
								zip.getZipOutputStream().setComment(comment);
								
								for(int x = 0; x < xmlfiles.size(); x++) {
									File fileorig = new File(DatiFattura.PATH_DF_XML + xmlfiles.get(x));
									if(fileorig != null && fileorig.exists()) {
										boolean err = zip.addFile(fileorig);
										// On any failed addition the partial archive is removed
										// and the run fails; a missing XML file also fails the
										// run, but without that cleanup.
										if(!err) {
											Globs.mexbox(context, "Errore","Errore nella compressione del file in formato ZIP!", JOptionPane.OK_OPTION);
											filezip = new File(DatiFattura.PATH_DF_XML + filename);
											if(filezip != null && filezip.exists()) {
												filezip.delete();
											}
											return Globs.RET_ERROR;
										}
									} else {
										Globs.mexbox(context, "Errore","Errore nella ricerca dei files XML da comprimere in formato ZIP!", JOptionPane.OK_OPTION);
										return Globs.RET_ERROR;
									}
								}
								zip.finish();
							}
							/////////////////////////////////////////////////////////////////////////////////////////
							
							baseform.progress.setmex(1, "Salvataggio del file nella tabella comunicazioni dati fatture...");
							
							// The single XML or the zip is stored as a blob in slot 0 of the
							// yearly record for this period; semester periods (index above 3) are
							// flagged so they do not clash with the quarter sharing their last
							// month.
							File filexml = new File(DatiFattura.PATH_DF_XML + filename);
							if(filexml != null && filexml.exists()) {
								
								boolean semestrale = false;
								if (cmb_vett.get("dfperiodo").getSelectedIndex() > 3) {
									semestrale = true;
								}
								
								boolean err = df.scriviTabDatiFatt(txt_vett.get("annoelab").getText(), getIdPeriodo(), semestrale, 0,
																	cmb_vett.get("typedati").getSelectedIndex(), filename, Globs.filetoblob(filexml));
								if (!err) {
									return Globs.RET_ERROR;
								}
								
								// Saves the progressive number reached, so the next generation
								// continues from it; this happens only after the file itself was
								// stored.
								DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic, true, false, false);
								
								tab.values.put("tabdatifatt_proginvio",proginvio);
								tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
								err = tab.update();
								if (!err){
									return Globs.RET_ERROR;
								}
								
							} else {
								return Globs.RET_ERROR;
							}
							
							// Prepares a PDF export with the toolbar's layout code; its name is
							// the data file's name with .xml or .zip replaced, ignoring case.
							export = new Print_Export(null, context, gl);
							
							if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, Print_Export.EXP_PDF)){ 
								return Globs.RET_ERROR;
							}
							
							String pdfname = Globs.DEF_STRING;
							if(filename.toLowerCase().contains(".xml")){
								// The pattern's dot matches any character, and replaceAll changes
								// every match in the name.
								pdfname = filename.replaceAll("(?i).xml", ".pdf");
							} else if(filename.toLowerCase().contains(".zip")){
								pdfname = filename.replaceAll("(?i).zip", ".pdf");
							}
							
							if (!export.settaFile(pdfname, null, false, null, null, null)){
								return Globs.RET_ERROR;
							}
							
							// The archiving print runs in its own worker. This worker then waits
							// on the semaphore, so MyTask.done reports success only after the PDF
							// has been stored.
							baseform.progress.init(0, 100, 0, true);
							MyTaskPrint taskprint = new MyTaskPrint(true);
							taskprint.execute();
							
							semaphore.acquire();
						} 
						catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						}
						return Globs.RET_OK;
					}
					
					/**
					 * Runs on the event thread: closes the progress dialog, reads the status,
					 * releases the result set, statement and dedicated connection, restores
					 * no-print mode, then shows the outcome. A status that is not one of the known
					 * values is shown as a warning text, such as the 10-file message.
					 */
					protected void done(){
						
						baseform.progress.finish();
						
						try {
							// get() rethrows failures of doInBackground as ExecutionException,
							// handled at the end of this method.
							String ret = (String) get();
							if(rs != null){
								rs.close();
							}
							if(st != null){
								st.close();
							}
							Globs.DB.disconnetti(conn2, false);
							
							settacampi(Globs.MODE_NOPRINT, true);
							
							if (ret.equals(Globs.RET_CANCEL)){
								Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
								return;
							}
							if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Errore", "Errore Generico durante l'elaborazione.", JOptionPane.INFORMATION_MESSAGE);
								return;
							}
							if (ret.equals(Globs.RET_NODATA)){
								Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!", JOptionPane.OK_OPTION);
								return;
							}
							// Only RET_OK reaches the follow-up choices below.
							if(!ret.equals(Globs.RET_OK)){
								Globs.mexbox(context, "Attenzione", ret, JOptionPane.OK_OPTION);
								return;
							}
							
							// The file is checked again on disk before offering mail or copy,
							// since filename may name an XML or a zip.
							File file = new File(DatiFattura.PATH_DF_XML + filename);
							if (file != null && file.exists()){
								// Choice 0 sends by mail, 1 copies to a directory, and 2 (the
								// default) does nothing.
								Object[] opt = {"    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    "};
								int retmsg = Globs.optbox(context, "Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[2]);
								if(retmsg == 0){
									// Subject and body are prefilled from the data type, period
									// and year; the mail dialog returns the edited values, or null
									// when closed, which ends here without sending.
									MyHashMap mailvalues = new MyHashMap();
									mailvalues.put(SendEmail.OGGETTO, "File Telematico per Comunicazione " + cmb_vett.get("typedati").getSelectedItem().toString());
									mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione dei " + cmb_vett.get("typedati").getSelectedItem().toString() + " " +
											"relativo al " + cmb_vett.get("dfperiodo").getSelectedItem().toString() + " del " + txt_vett.get("annoelab").getText() + "." + 
											"\n\nDistinti Saluti.");
									Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
									if (pop_mail == null || pop_mail.mailvalues == null){
										return;
									}
									// Sends from the account chosen in the dialog, with the
									// recipients, subject and text taken from it and the generated
									// file as attachment.
									SendEmail sm = new SendEmail(null);
									if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))){
										return;
									}
									
									sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
									sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
									sm.mailvalues.put(SendEmail.DESTIN_CCN,pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
									sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
									sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
									sm.mailvalues.put(SendEmail.ALLEGNAME, DatiFattura.PATH_DF_XML + filename);
									
									sm.send(true);
								} else if(retmsg == 1){
									fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
									int retsel = fc.showSaveDialog(context);
									if(retsel == JFileChooser.APPROVE_OPTION){
										try {
											// Copies into the chosen directory under the same
											// name, overwriting an existing file.
											Files.copy(Paths.get(DatiFattura.PATH_DF_XML + filename), Paths.get(fc.getSelectedFile().getAbsolutePath() + Globs.PATH_SEP + filename), StandardCopyOption.REPLACE_EXISTING);
											Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
				        		        } catch (IOException e) {
				        		        	Globs.gest_errore(context, e, true, true);
				        		        	Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.OK_OPTION);
				        		    	} catch (Exception e) {
				        		    		Globs.gest_errore(context, e, true, true);
				        		    		Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.OK_OPTION);
				        		    	}
									}
								}
							} else {
								Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!", JOptionPane.OK_OPTION);
							}
							
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						}
						catch (CancellationException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						}
						
					}
					
					/**
					 * Modes 0 to 2 set the matching message line of the progress dialog; 3 closes
					 * it.
					 */
					public void setMessage(int mode, String str){
						switch(mode){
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
				
				// The constructor argument is not read; the task is queued on the event thread and
				// runs from there.
				MyTask taskgentel = new MyTask(null);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						taskgentel.execute();
					}
				});
				
				
			}
		});
		
		// Binds each field, and its lookup button where present, to the toolbar's btntb_progext
		// button; TBListener uses that button to open the program that maintains the focused
		// field's data.
		Globs.gest_event(txt_vett.get("annoelab"), null, baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_iniz"), btn_vett.get("codiva_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_fine"), btn_vett.get("codiva_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermediario"), btn_vett.get("intermediario"), baseform.getToolBar().btntb_progext);
	}

  /**
   * Preview or export of the selected data. A cancellation has no rows to show, so it is refused
   * before validation. The print runs with archiving off, so it stores no PDF and releases no
   * semaphore permit.
   */
  @Override
  public Boolean stampa(String destin) {
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("typedati").getSelectedIndex() == 2) {
      Globs.mexbox(context, "Attenzione", "Anteprima non disponibile per dati di annullamento!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(cmb_vett.get("typedati"));
      return false;
    }

    if (!checkDati())
      return false;

    // A new export per print, aimed at the destination chosen by the toolbar.
    export = new Print_Export(null, context, gl);

    if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
      return false;

    if (!export.settaFile())
      return false;

    baseform.progress.init(0, 100, 0, true);

    final con0550_2018.MyTaskPrint taskprint = new con0550_2018.MyTaskPrint(false);

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

  /** aggiunge i vari campi comuni del tracciato (stampa o flusso) */
  public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati) {

    // Fills layout parameters either for the print (type 0, export maps, coordi_* columns) or for
    // a flow record (type 1, flussi maps, flussi_* columns). Object 1 reads a database column and
    // object 2 a program variable. A fixed-type value of 1 for print, 0 for flow sends a parameter
    // to the fixed map; all others go to the cyclic map.
    HashMap<String, String> vettdf = null;
    HashMap<String, String> vettdc = null;
    String col_type = "coordi_type";
    String col_object = "coordi_object";
    String col_param = "coordi_param";
    int val_coldb = 1;
    int val_var = 2;
    int val_type_ff = 1;

    if (type.equals(0)) {
      vettdf = export.vettdf;
      vettdc = export.vettdc;
    } else if (type.equals(1)) {
      col_type = "flussi_type";
      col_object = "flussi_object";
      col_param = "flussi_param";
      val_coldb = 1;
      val_var = 2;
      val_type_ff = 0;
      vettdf = flussi.vettdf;
      vettdc = flussi.vettdc;
    }

    try {
      if (rs_coordi != null && rs_coordi.first()) {
        while (!rs_coordi.isAfterLast()) {
          String valore = "";

          // Rows with other object kinds are skipped and add nothing to either map.
          if (rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) {

            String param = rs_coordi.getString(col_param);

            // dati non dal db ma "creati" dal programma
            if (rs_coordi.getInt(col_object) == val_var) {
              // Company identity values come straight from the company record.
              if (param.equalsIgnoreCase("CONTRIB_RAGSOC"))
                valore = Globs.AZIENDA.getString("azienda_ragsoc");
              else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA"))
                valore = Globs.AZIENDA.getString("azienda_ragpiva");
              else if (param.equalsIgnoreCase("CONTRIB_RAGCF"))
                valore = Globs.AZIENDA.getString("azienda_ragcf");
              else if (param.equalsIgnoreCase("CONTRIB_ATECO"))
                valore = Globs.AZIENDA.getString("azienda_ateco");
              else if (param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
                // Flags are written as "X"/"" for print and "1"/"0" for flow records; the same
                // pattern is used for the subcontracting and preparer parameters below.
                if (type == 0) {
                  if (Globs.AZIENDA.getBoolean("azienda_contabsep"))
                    valore = "X";
                  else
                    valore = "";
                } else if (type == 1) {
                  if (Globs.AZIENDA.getBoolean("azienda_contabsep"))
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
                if (type == 0) {
                  if (chk_vett.get("subforn").isSelected())
                    valore = "X";
                  else
                    valore = "";
                } else if (type == 1) {
                  if (chk_vett.get("subforn").isSelected())
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
                // Both outputs use the same values: index 0 gives "", 1 gives "1" and 2 gives "9".
                if (type == 0) {
                  if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                    valore = "";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                    valore = "1";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                    valore = "9";
                  }
                } else if (type == 1) {
                  if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                    valore = "";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                    valore = "1";
                  } else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                    valore = "9";
                  }
                }
              } else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
                // The fiscal officer's code is written only when that officer differs from the
                // company and has a role. A code longer than 11 characters goes to CONTRIB_FISCF,
                // one of exactly 11 to CONTRIB_FISPIVA.
                if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica") > 0
                    && !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
                    && Globs.AZIENDA.getString("azienda_fiscf").length() > 11) {
                  valore = Globs.AZIENDA.getString("azienda_fiscf");
                }
              } else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
                if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica") > 0
                    && !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))) {
                  valore = Globs.AZIENDA.getString("azienda_fiscarica");
                }
              } else if (param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
                if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica") > 0
                    && !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
                    && Globs.AZIENDA.getString("azienda_fiscf").length() == 11) {
                  valore = Globs.AZIENDA.getString("azienda_fiscf");
                }
              } else if (param.equalsIgnoreCase("DTFLUSSO_GG"))
                valore = Globs.getCampoData(5, txt_vett.get("dtflusso").getText());
              else if (param.equalsIgnoreCase("DTFLUSSO_MM"))
                valore = Globs.getCampoData(2, txt_vett.get("dtflusso").getText());
              else if (param.equalsIgnoreCase("DTFLUSSO_YY"))
                valore = Globs.getCampoData(1, txt_vett.get("dtflusso").getText());
              else if (param.equalsIgnoreCase("DTFLUSSO"))
                valore = txt_vett.get("dtflusso").getDateDB();
              else if (param.equalsIgnoreCase("DFPERIODO"))
                valore = cmb_vett.get("dfperiodo").getSelectedItem().toString();
              else if (param.equalsIgnoreCase("ANNOELAB"))
                valore = txt_vett.get("annoelab").getText();
              else if (param.equalsIgnoreCase("PREDISP_INTERM")) {
                // With an intermediary (index 1) print writes "2" and flow "1"; otherwise "1" and
                // "0".
                if (type == 0) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 1)
                    valore = "2";
                  else
                    valore = "1";
                } else if (type == 1) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 1)
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("PREDISP_CONTRIB")) {
                if (type == 0) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 0)
                    valore = "X";
                  else
                    valore = "";
                } else if (type == 1) {
                  if (cmb_vett.get("predisp").getSelectedIndex() == 0)
                    valore = "1";
                  else
                    valore = "0";
                }
              } else if (param.equalsIgnoreCase("INTERM_CODE")) {
                // Falls back to the company code unless an intermediary is preparing and was found
                // by the last checkDati.
                valore = Globs.AZIENDA.getString("azienda_code");
                if (cmb_vett.get("predisp").getSelectedIndex() == 1 && intermed != null)
                  valore = intermed.getString("intermed_code");
              } else if (param.equalsIgnoreCase("INTERM_TYPEINT")) {
                // "01" by default and "10" when an intermediary is preparing and was loaded.
                valore = "01";
                if (cmb_vett.get("predisp").getSelectedIndex() == 1 && intermed != null)
                  valore = "10";
              } else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
                // Unlike the code above, this uses the intermediary's tax code whenever a record
                // is loaded, whatever the preparer choice.
                valore = Globs.AZIENDA.getString("azienda_ragcf");
                if (intermed != null)
                  valore = intermed.getString("intermed_ragcf");
              } else if (param.equalsIgnoreCase("INTERM_CAFISCR") && intermed != null) {
                valore = intermed.getString("intermed_cafiscr");
              } else if (param.equalsIgnoreCase("NUMREC_B")) {
                valore = "1";
              } else {
                // Any other variable is looked up in FF, CT, CC, CR and CF order and left empty
                // when absent from all.
                if (FF_VALUES.containsKey(param)) {
                  valore = FF_VALUES.get(param).toString();
                } else if (CT_VALUES.containsKey(param)) {
                  valore = CT_VALUES.get(param).toString();
                } else if (CC_VALUES.containsKey(param)) {
                  valore = CC_VALUES.get(param).toString();
                } else if (CR_VALUES.containsKey(param)) {
                  valore = CR_VALUES.get(param).toString();
                } else if (CF_VALUES.containsKey(param)) {
                  valore = CF_VALUES.get(param).toString();
                }
              }
            } else {
              // Database parameters take the column of the same name from the data row, converted
              // through ConvColumn.convIntValues.
              if (dati != null)
                valore = ConvColumn.convIntValues(param, dati.getString(param));
            }
            if (rs_coordi.getInt(col_type) == val_type_ff)
              vettdf.put(param, valore);
            else
              vettdc.put(param, valore);
          }
          // Advances to the next layout row; the loop ends past the last one.
          rs_coordi.next();
        }
      }
    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
    }
  }

  /**
   * Builds the form: Lis_Form with TBListener as toolbar handler, then the print-type row, period
   * panel, control-print panels, options panel and telematic panel, with every component stored in
   * the maps under the keys the rest of the class reads.
   */
  @Override
  public void initialize() {

    // Creates the base form that owns panel_corpo, the toolbar, progress dialog and form state
    // used everywhere else.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    // *** form
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));

    // *** tipostampa
    pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", Integer.valueOf(4), null));
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));

    // *** parametri periodo
    pnl_vett.put("pnl_periodo", new MyPanel(baseform.panel_corpo, null, "Periodo dati comunicazione"));
    pnl_vett.get("pnl_periodo").setLayout(new BoxLayout(pnl_vett.get("pnl_periodo"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("dfperiodo", new MyPanel(pnl_vett.get("pnl_periodo"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("dfperiodo", new MyLabel(pnl_vett.get("dfperiodo"), 1, 0, "Periodo di Riferimento", Integer.valueOf(2), null));
    cmb_vett.put("dfperiodo", new MyComboBox(pnl_vett.get("dfperiodo"), 25, DFPERIODO_TYPE_ITEMS, false));
    lbl_vett.put("annoelab", new MyLabel(pnl_vett.get("dfperiodo"), 1, 8, "Anno", Integer.valueOf(4), null));
    // Four-character year field in the format code "Z004"; checkDati reads it back as an integer.
    txt_vett.put("annoelab", new MyTextField(pnl_vett.get("dfperiodo"), 5, "Z004", null));

    // *** opzioni stampa controllo
    pnl_vett.put("pnl_stampacontr", new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("pnl_stampacontr").setLayout(new BoxLayout(pnl_vett.get("pnl_stampacontr"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_contropt", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Opzioni"));
    pnl_vett.get("pnl_contropt").setLayout(new BoxLayout(pnl_vett.get("pnl_contropt"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("typedaticheck", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER, 5, 15), null));
    lbl_vett.put("typedaticheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
    cmb_vett.put("typedaticheck", new MyComboBox(pnl_vett.get("typedaticheck"), 25, TYPEDATICHECK_TYPE_ITEMS, false));
    lbl_vett.put("typedoccheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 20, "Controllo Documenti", Integer.valueOf(4), null));
    cmb_vett.put("typedoccheck", new MyComboBox(pnl_vett.get("typedaticheck"), 40, TYPEDOCCHECK_TYPE_ITEMS, false));

    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", Integer.valueOf(2), null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Registrazioni"));
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));

    pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));
    txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));

    pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));

    pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));
    txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));

    pnl_vett.put("pnl_soggetto", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal Soggetto", null, null));
    // Multi-select list for subjects; setta_filtri turns its selection into a clause on
    // ivamov_cliforcode.
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",
        0));
    // settaggio menu-filtro check-multi
    ListParams lp = new ListParams("clifor");
    // The starting filter compares clifor_codetype with the text "null"; settaText and the
    // typedaticheck listener replace it with the selected index through setFilterWhere.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + null);
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti",
        10));
    // Description labels held in fields rather than lbl_vett, so settaStato does not enable or
    // disable them.
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al Soggetto", null, null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",
        0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti",
        10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
    // The clear button empties both subject range fields.
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null,
        null, null);

    pnl_vett.put("pnl_codiva", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Codice Iva"));
    pnl_vett.get("pnl_codiva").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("codiva_iniz", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("codiva_iniz", new MyLabel(pnl_vett.get("codiva_iniz"), 1, 17, "Dal codice", null, null));
    btn_vett.put("codiva_lis", new MyButton(pnl_vett.get("codiva_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",
        0));
    btn_vett.get("codiva_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_lis");
    txt_vett.put("codiva_iniz", new MyTextField(pnl_vett.get("codiva_iniz"), 10, "W010", null));
    btn_vett.put("codiva_iniz", new MyButton(pnl_vett.get("codiva_iniz"), 0, 0, null, null, "Lista codici iva",
        10));
    lbl_codiva_iniz_des = new MyLabel(pnl_vett.get("codiva_iniz"), 1, 60, "", null, null);

    pnl_vett.put("codiva_fine", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("codiva_fine", new MyLabel(pnl_vett.get("codiva_fine"), 1, 17, "Al codice", null, null));
    btn_vett.put("codiva_clr", new MyButton(pnl_vett.get("codiva_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",
        0));
    txt_vett.put("codiva_fine", new MyTextField(pnl_vett.get("codiva_fine"), 10, "W010", null));
    btn_vett.put("codiva_fine", new MyButton(pnl_vett.get("codiva_fine"), 0, 0, null, null, "Lista codici iva",
        10));
    lbl_codiva_fine_des = new MyLabel(pnl_vett.get("codiva_fine"), 1, 60, "", null, null);
    btn_vett.get("codiva_clr").setFilterClear(context, txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"), null, null,
        null, null);

    // *** opzioni file telematico
    pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
    // Dati da comunicare
    pnl_vett.put("typedati", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 15), null));
    lbl_vett.put("typedati", new MyLabel(pnl_vett.get("typedati"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
    cmb_vett.put("typedati", new MyComboBox(pnl_vett.get("typedati"), 25, TYPEDATI_TYPE_ITEMS, false));
    // id file telematico
    pnl_vett.put("idfiletel", new MyPanel(pnl_vett.get("typedati"), new FlowLayout(FlowLayout.RIGHT, 5, 0), null));
    lbl_vett.put("idfiletel", new MyLabel(pnl_vett.get("idfiletel"), 1, 20, "Id File Telematico",
        Integer.valueOf(4), null));
    txt_vett.put("idfiletel", new MyTextField(pnl_vett.get("idfiletel"), 16, "W018", null));
    // Hidden until a cancellation is chosen; settaDatifatt toggles it.
    Globs.setPanelCompVisible(pnl_vett.get("idfiletel"), false);

    // *** parametri x file telematico
    pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
    pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("predisp", new MyLabel(pnl_vett.get("predisp"), 1, 20, "Predisposto da", Integer.valueOf(2), null));
    // Items come from the shared company list, so the index saved in the company record selects
    // the same entry; index 1 is treated as intermediary.
    cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
    lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("predisp"), 1, 18, "Data trasmissione", Integer.valueOf(4), null));
    txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));

    pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    // This caption is not stored; the "intermediario" key in lbl_vett holds the bordered
    // description label created below.
    new MyLabel(pnl_vett.get("intermediario"), 1, 20, "Intermediario", null, null);
    txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
    btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0, 0, null, null, "Lista intermediari", 0));
    lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));

    pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER, 15, 10), null));
    // These three buttons run the actions wired in settaeventi: show the archived PDF, open the
    // control software, and generate the file.
    btn_vett.put("docpdfvis", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_pdf.png", "Visualizza Dati Fatture",
        "Visualizzazione Dati Fatture in PDF", 30));
    btn_vett.put("telemcheck", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_xml.png", "Controlla Telematico",
        "Controlla la validit\u00e0 del file telematico", 20));
    btn_vett.put("telemgen", new MyButton(pnl_vett.get("telemoper"), 2, 18, "toolbar" + Globs.PATH_SEP + "esporta_blu.png",
        "Genera telematico", "Generazione telematico", 0));
  }

  /**
   * Close routine: does nothing while the toolbar's exit button is disabled; otherwise it disposes
   * the dialog or removes the tab, closes the toolbar, disconnects conn and drops context and
   * baseform.
   */
  @Override
  public void finalize() {
    if (!baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita " + gl.applic);
    // A form opened as a dialog is disposed; one opened in the main window is removed from
    // Main.tabprog.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    } else {
      Main.tabprog.remove(context);
    }
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);
    context = null;
    baseform = null;
  }

	//////////////////////////////////////////////////////////////
	//////////////////// MyTaskPrint
	//////////////////////////////////////////////////////////////
	class MyTaskPrint extends SwingWorker<Object, Object> {

		/**
		 * MyTaskPrint builds the print query from the layout with the shared WHERE and sort, walks
		 * the rows writing CSV, HTML or the layout sections, and accumulates totals. fixcols holds
		 * the selected column list, here every column.
		 */
		private ArrayList<String> fixcols = null;
		private Statement st = null;
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;

		/**
		 * Layout code and application captured when the task is built, from the toolbar's current
		 * choice.
		 */
		private String coordi_code;
		private String coordi_appl;
		/**
		 * Layout rows per section: header (2), body (3), summary (4), footer (5) and fixed (1),
		 * loaded after the query has returned rows.
		 */
		private ResultSet coordi_ct;
		private ResultSet coordi_cc;
		private ResultSet coordi_cr;
		private ResultSet coordi_cf;
		private ResultSet coordi_ff;

		private ArrayList<MyHashMap> vett_vent = null;
		private ArrayList<MyHashMap> vett_riep = null;

		private boolean check_liquidiff = false;

		/**
		 * True only when MyTask starts the print; then done stores the PDF in slot 1 and releases
		 * the semaphore MyTask waits on.
		 */
		private boolean archpdf = false;

		public MyTaskPrint(boolean archpdf) {
			coordi_code = baseform.getToolBar().coordi_code;
			coordi_appl = gl.applic;
			// inizializza variabili record coordinate
			coordi_ct = null;
			coordi_cc = null;
			coordi_cr = null;
			coordi_cf = null;
			coordi_ff = null;
			// inizializza vettori di appoggio
			vett_vent = null;
			vett_riep = null;
			check_liquidiff = false;
			// archiviazione PDF
			this.archpdf = false;
			this.archpdf = archpdf;
		}

		/**
		 * The value maps are recreated first so nothing from a previous print leaks into
		 * setta_dati lookups. Returns RET_CANCEL, RET_NODATA, RET_ERROR or ret, which the cancel
		 * handler may have set to RET_CANCEL.
		 */
		@Override
		protected String doInBackground() {

			try {

				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();

				// colleziona variabili
				setta_filtri(null);

				// carica formato stampa
				Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);

				// set Array query
				fixcols = new ArrayList<String>();
				fixcols.add("*");

				String opzqueryleft = null;
				String groupby = null;
				String orderby = getOrderByCol();

				// The subject join type follows typedati for the communication and typedaticheck
				// for the control print, matching the register filter setta_filtri chose.
				int typeclifor = 0;

				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				}

				opzqueryleft = " LEFT JOIN clifor ON clifor_codetype = " + typeclifor + " AND " + "ivamov_cliforcode"
						+ " = " + "clifor_code";

				// Coordi builds the query over the layout's main table with the subject join, the
				// shared WHERE and the sort chosen by getOrderByCol.
				query = Coordi.getQuery(null, coordi_code, gl.applic,
						export.coordi_gg.getString("coordi_tablegen"), fixcols, opzqueryleft, WHERE, groupby, orderby);

				System.out.println(query);

				setMessage(1, "Esecuzione Query per Archiviazione PDF Dati Fatture...");

				// Scroll-insensitive because the loop uses first() and isAfterLast(), which a
				// forward-only set cannot support.
				st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// ////////////////////////////////////////////////////////

				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
					baseform.progress.btn_annulla.removeActionListener(act);
				// Same cancel scheme as MyTask: confirm, detach, set the flag and cancel the
				// running statement.
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (baseform.progress.isCancel())
							return;
						// chiedi conferma all'utente se uscire
						Object options[] = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione",
								"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[1]);
						if (retmsg != 0)
							return;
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

				// valorizza resultset
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}
				});
				// Runs the query on a helper thread and joins it, so a cancel can reach the
				// statement during execution.
				t.start();
				t.join();

				// ////////////////////////////////////////////////////////

				// ko cancel
				if (baseform.progress.isCancel()) {
					return Globs.RET_CANCEL;
				}

				// ko se nessun dato da stampare
				if (export.rs_dati == null) {
					// A failed query leaves rs_dati null and an empty one fails first(); both end
					// as no data.
					return Globs.RET_NODATA;
				} else if (!export.rs_dati.first()) {
					return Globs.RET_NODATA;
				}

				// carica coordinate cicliche
				coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
				// Cyclic sections are loaded only once rows exist; a section missing from the
				// layout stays null and is skipped below.
				coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
				coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
				coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
				coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);

				// scrive fissi in testata
				if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
				// Fixed header fields are filled from the first data row before anything cyclic is
				// written.
				export.scrivi_fissi();

				// inizializza barra progresso
				export.tot_row = export.rs_dati.getInt("totcount");
				// The progress maximum is read from the first row's totcount column.
				baseform.progress.init(0, export.tot_row, 0, false);

				ResultSetMetaData rsmd = null;
				// cicla sul resultset x stampa dati
				rsmd = export.rs_dati.getMetaData();
				// save data per test di rottura
				String save_date = Globs.DEF_STRING;
				// Registration date, protocol number and journal number of the last printed
				// document, used to print document data only once.
				Integer save_numregiva = Globs.DEF_INT;
				Integer save_numregcon = Globs.DEF_INT;

				// The row pointer is advanced by hand at every exit from an iteration; each
				// continue below calls next() first.
				while (!export.rs_dati.isAfterLast()) {

					// esci se premuto ANNULLA
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// Counted before filtering, so skipped rows still advance the progress bar.
					// Example: row 50 of 200 shows "25 %".
					export.cur_row++;
					baseform.progress.setval(export.cur_row);
					setMessage(2, (export.cur_row * 100) / export.tot_row + " %");
					setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

					////////////////////////////////////////////////////////////////////////////////////////////////
					// reset vettore dati pagina
					////////////////////////////////////////////////////////////////////////////////////////////////
					CC_VALUES.clear();
					////////////////////////////////////////////////////////////////////////////////////////////////

					// filtra i documenti secondo il tipo stampa
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						// The communication preview keeps exactly the rows the file would contain.
						if (!check_telemdocs(export.rs_dati)) {
							export.rs_dati.next();
							continue;
						}
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						// The control print shows only included rows (index 1), only excluded ones
						// (index 2) or all of them (index 0).
						if (cmb_vett.get("typedoccheck").getSelectedIndex() == 1) {
							if (!check_telemdocs(export.rs_dati)) {
								export.rs_dati.next();
								continue;
							}
						} else if (cmb_vett.get("typedoccheck").getSelectedIndex() == 2) {
							if (check_telemdocs(export.rs_dati)) {
								export.rs_dati.next();
								continue;
							}
						}
					}

					// tipo file testo CSV
					if (export.PRINTYPE.equalsIgnoreCase(export.EXP_TEXT)) {
						// record testata -> linetext
						if (export.cur_row == 1) {
							// Column names are written once, on the first counted row, when the
							// export asks for them; the loop stops before the last column, so that
							// column is not written.
							if (export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() - 1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
						}
						// dati -> linetext
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							// Null values become empty cells between separators.
							if (export.rs_dati.getString(x) != null) {
								export.linetext.write(export.rs_dati.getString(x));
							}
							if (x != rsmd.getColumnCount() - 1) {
								export.linetext.write(export.sepcarcsv);
							}
						}
						export.linetext.newLine();
						export.linetext.flush();
						// tipo file HTML
					} else if (export.PRINTYPE.equalsIgnoreCase(export.EXP_HTML)) {
						// intestazione html
						if (export.cur_row == 1) {
							// Header row of column names, then one table row per record; like the
							// CSV, the last result column is left out.
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) {
									export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						// dati html
						export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) {
								export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
							} else {
								export.linehtml.append("<td></td>\n");
							}
						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
						// tipo file PDF
					} else {

						// carica bufferdati da resultset
						if (export.rs_dati.getInt("ivamov_riga") == 1
								&& !save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva") - 1))
							CC_VALUES.put("CC_CHECKPROG", "*");

						// carica tipo documento
						TipoDocumentoType tmpdoctype = null;

						// Same document type mapping as the issued-data file, including TD20
						// reported as TD_01.
						if (export.rs_dati.getString("tabdoc_ftelcodedoc").isEmpty()) {

							if (export.rs_dati.getInt("tabdoc_typedoc") == 4) { // TD_01 Fattura
								tmpdoctype = TipoDocumentoType.TD_01;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 7) { // TD_04 Nota di accredito
								tmpdoctype = TipoDocumentoType.TD_04;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 8) { // TD_05 Nota di debito
								tmpdoctype = TipoDocumentoType.TD_05;
							}

						} else {

							if (export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")) {
								tmpdoctype = TipoDocumentoType.TD_01;
							} else {
								tmpdoctype = TipoDocumentoType.fromValue(export.rs_dati.getString("tabdoc_ftelcodedoc"));
							}
						}

						// tipo documento secondo il tipo operazione
						if ((export.rs_dati.getInt("ivamov_type") == 1)
								&& (export.rs_dati.getInt("ivamov_typereg") == 1)
								&& (export.rs_dati.getInt("tabdoc_typedoc") == 4)) {
							// For type 1 movements with registration type 1 and document type 4,
							// the operation type overrides the mapping: 1 gives TD_10, 2 gives
							// TD_11 and others TD_10.
							if (export.rs_dati.getInt("ivamov_typeoper") == 1) {
								tmpdoctype = TipoDocumentoType.TD_10;
							} else if (export.rs_dati.getInt("ivamov_typeoper") == 2) {
								tmpdoctype = TipoDocumentoType.TD_11;
							} else {
								tmpdoctype = TipoDocumentoType.TD_10;
							}
						}

						// Stored without the underscore, so TD_01 prints as TD01; nothing is
						// stored when no type could be mapped.
						if (tmpdoctype != null) {
							CC_VALUES.put("CC_TYPEDOC", tmpdoctype.toString().replace("_", ""));
						}

						// stesso documento della riga precedente
						if (save_date.equals(export.rs_dati.getString("ivamov_date")) // data
								&& save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva")) // numero
								&& save_numregcon.equals(export.rs_dati.getInt("ivamov_numregcon"))) {

							// Another VAT row of the same document: the body line prints with the
							// document and subject fields blanked, so they appear only on the
							// document's first line.
							if (coordi_cc != null) {
								setta_dati(coordi_cc, export.rs_dati);
								// reset campi test rottura
								export.vettdc.put("CC_TYPEDOC", Globs.DEF_STRING);
								// These keys must match layout parameter names, since
								// export.vettdc is keyed by coordi_param.
								export.vettdc.put("ivamov_date", Globs.DEF_STRING);
								export.vettdc.put("ivamov_dateregiva", Globs.DEF_STRING);
								export.vettdc.put("ivamov_numregiva", Globs.DEF_STRING);
								export.vettdc.put("ivamov_doccode", Globs.DEF_STRING);
								export.vettdc.put("ivamov_docdate", Globs.DEF_STRING);
								export.vettdc.put("ivamov_docnum", Globs.DEF_STRING);
								export.vettdc.put("ivamov_docgroup", Globs.DEF_STRING);
								export.vettdc.put("ivamov_cliforcode", Globs.DEF_STRING);
								export.vettdc.put("ivamov_clifordesc", Globs.DEF_STRING);
								export.vettdc.put("ivamov_impdoc", Globs.DEF_STRING);
								export.scrivi_ciclici(coordi_cc);
							}

						} else {
							// A new document: the body line and then the header section print, and
							// the break keys are updated to this row.
							if (coordi_cc != null) {
								setta_dati(coordi_cc, export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}
							if (coordi_ct != null) {
								setta_dati(coordi_ct, export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}
							// aggiorna data
							save_date = export.rs_dati.getString("ivamov_date");
							// aggiorna numregiva
							save_numregiva = export.rs_dati.getInt("ivamov_numregiva");
							// aggiorna numregcon
							save_numregcon = export.rs_dati.getInt("ivamov_numregcon");
						}
					}

					// Per-row amounts added to the footer totals; this runs for CSV and HTML
					// output too.
					Double tmp_imponib = Globs.DEF_DOUBLE;
					Double tmp_imposta = Globs.DEF_DOUBLE;
					Double tmp_totimpdoc = Globs.DEF_DOUBLE;

					// Credit notes (document type 7) are always counted as negative: a positive
					// 100 becomes -100 and a -100 stays -100.
					if (export.rs_dati.getInt("tabdoc_typedoc") == 7) { // NC

						if (export.rs_dati.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE) {
							tmp_imponib += export.rs_dati.getDouble("ivamov_imponibile");
						} else {
							tmp_imponib += -(export.rs_dati.getDouble("ivamov_imponibile"));
						}
						if (export.rs_dati.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE) {
							tmp_imposta += export.rs_dati.getDouble("ivamov_imposta");
						} else {
							tmp_imposta += -(export.rs_dati.getDouble("ivamov_imposta"));
						}

						// The document total is taken only from row 1 of a movement, so a document
						// with several VAT rows is counted once.
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							if (export.rs_dati.getDouble("ivamov_impdoc") <= Globs.DEF_DOUBLE) {
								tmp_totimpdoc += export.rs_dati.getDouble("ivamov_impdoc");
							} else {
								tmp_totimpdoc += -(export.rs_dati.getDouble("ivamov_impdoc"));
							}
						}

					} else { // altro tipo documento

						tmp_imponib += export.rs_dati.getDouble("ivamov_imponibile");
						tmp_imposta += export.rs_dati.getDouble("ivamov_imposta");

						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							tmp_totimpdoc += export.rs_dati.getDouble("ivamov_impdoc");
						}

					}

					// Running totals that the footer section prints after the loop.
					CF_VALUES.put("CF_TOTIMPON", CF_VALUES.getDouble("CF_TOTIMPON") + tmp_imponib);
					CF_VALUES.put("CF_TOTIMPOS", CF_VALUES.getDouble("CF_TOTIMPOS") + tmp_imposta);
					CF_VALUES.put("CF_TOTIMPDOC", CF_VALUES.getDouble("CF_TOTIMPDOC") + tmp_totimpdoc);

					// record succ.
					export.rs_dati.next();
				}

				// scrivi righe cicliche finali
				// scrivi ciclici Riepilogo
				if (coordi_cr != null) {
					// Summary and footer are filled after the loop, when rs_dati is already past
					// its last row.
					setta_dati(coordi_cr, export.rs_dati);
					export.scrivi_ciclici(coordi_cr);
				}
				if (coordi_cf != null) {
					setta_dati(coordi_cf, export.rs_dati);
					export.scrivi_ciclici(coordi_cf);
				}

				// stampa fissi chiusura
				export.lastpage = true;
				// Closing fixed fields are written in last-page mode, which is then switched off
				// again for later prints.
				export.scrivi_fissi();
				export.lastpage = false;

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}

			// ret is RET_OK unless the cancel handler changed it.
			return ret;

		}
		
		/**
		 * Ends the export with the task's status. After a successful archiving run the PDF goes to
		 * slot 1 of the period record, with the semester flag set for indices above 3, and the
		 * local file is deleted even if storing failed.
		 */
		protected void done() {
			baseform.progress.finish();
			try {
				String ret = (String) get();
				export.end_doc(ret);
				// export.file can be null when no file was produced, so archiving is skipped.
				if (ret.equals(Globs.RET_OK) && archpdf==true &&
					 export.file!=null) {
					boolean semestrale = false;
					if (cmb_vett.get("dfperiodo").getSelectedIndex()>3) semestrale = true;
					boolean err = df.scriviTabDatiFatt(txt_vett.get("annoelab").getText(), getIdPeriodo(),
							                           semestrale, 1, cmb_vett.get("typedati").getSelectedIndex(),
							                           export.file.getName(), Globs.filetoblob(export.file));
					if (!err) Globs.mexbox(context,"Errore","Errore salvataggio file pdf in archivio documenti!",JOptionPane.ERROR_MESSAGE);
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
			// Only an archiving print releases the semaphore, on every path, including errors and
			// cancel, so the thread waiting on it is always let go once the print finishes.
			if (archpdf)
				semaphore.release();
		}
		
		/**
		 * Modes 0 to 2 set a progress message line; 3 closes the dialog.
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

		/**
		 * Print-only counterpart of setta_dati_comuni: for each layout row of kind 1 or 2 it finds
		 * the parameter's value and puts it in the fixed map (type 1) or the cyclic map. Database
		 * parameters come from the current data row.
		 */
		public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
			try {
				String param = Globs.DEF_STRING;
				String valore = Globs.DEF_STRING;
				// Each call restarts from the section's first layout row, so the same section can
				// be filled again for every data row.
				rs_coordi.first();
				while (!rs_coordi.isAfterLast()) {
					param = Globs.DEF_STRING;
					valore = Globs.DEF_STRING;
					if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
						param = rs_coordi.getString("coordi_param");
						// Named variables first, then the five value maps, and RIGACORPOPROG only
						// when no map holds that key.
						if (rs_coordi.getInt("coordi_object") == 2) {
							if (param.equalsIgnoreCase("DFPERIODO"))
								valore = cmb_vett.get("dfperiodo").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("ANNOELAB"))
								valore = txt_vett.get("annoelab").getText();
							else if (param.equalsIgnoreCase("TYPEDATI"))
								valore = cmb_vett.get("typedati").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("TYPEDATICHECK"))
								valore = cmb_vett.get("typedaticheck").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("TYPEDOCCHECK"))
								valore = cmb_vett.get("typedoccheck").getSelectedItem().toString();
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
								// The result-set row number of the current data row.
								if (dati != null) valore = String.valueOf(dati.getRow());
							}
						} else {
							if (dati != null)
								valore = ConvColumn.convIntValues(param, dati.getString(param));
						}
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


	
	/**
	 * Refreshes a field's description when it loses focus; gaining focus does nothing.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			if (arg0.getSource() instanceof MyTextField) {
				MyTextField txt = (MyTextField) arg0.getSource();
				if (txt==null) return;
			}
			// settaText reloads only the component passed in, and only if its text changed.
			settaText(arg0.getComponent());
		}
	}
						
	// sottoclasse per la gestione degli eventi
	private class TBListener implements ActionListener {
		/**
		 * Toolbar handler. The program-launch button opens the maintenance program for the focused
		 * field as a dialog; every other toolbar button goes to the toolbar's standard handling.
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				// For the year, the communication table program opens filtered on that year
				// through a fixed-key parameter, e.g. tabdatifatt_anno=2018.
				if (getCompFocus() == txt_vett.get("annoelab")) {
					String param = Gest_Lancio.PAR_FIXKEYS+"="+"tabdatifatt_anno"+"="+txt_vett.get("annoelab").getText();
					MyClassLoader.execPrg(context, "con0560", param, Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_iniz")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_fine")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					if (cmb_vett.get("typedaticheck").getSelectedIndex() == 0)
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1)
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("intermediario")) {				
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
				}

				// Focus returns to the field that was active before the program opened.
				getCompFocus().requestFocusInWindow();

			} else {
			// Print, exit and the other toolbar actions are handled by the toolbar with this form,
			// its connection and program name.
			baseform.getToolBar().esegui(con0550_2018.this, conn, (JButton) event.getSource(), progname);
			}		
		}
	}
}
