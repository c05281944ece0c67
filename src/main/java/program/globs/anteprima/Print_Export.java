/*
 * Renders a print layout, stored as rows of coordinate records, to one destination chosen by
 * PRINTYPE. The destination can be a print spool for preview or direct printing, an iText PDF, a
 * POI workbook or Word document, a delimited text file, or an HTML table. The caller must call
 * settaGenerali first, because it loads the layout header, page size and body limits that
 * settaFile needs. settaFile then opens the output and caches the layout images. After that the
 * caller fills vettdf and vettdc with values and calls scrivi_fissi for page-fixed items and
 * scrivi_ciclici once per body record. end_doc closes the output and runs the follow-up action
 * picked in the export dialog. rigacorpo is the shared body cursor: add_rigacorpo advances it,
 * add_page starts a new page when it reaches corpoend, and every item is drawn by scrivi_riga.
 */
package program.globs.anteprima;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.Barcode;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.Barcode39;
import com.itextpdf.text.pdf.BarcodeCodabar;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.BarcodeInter25;
import com.itextpdf.text.pdf.BarcodePostnet;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.BaseFont;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import program.archiviazione.Popup_Arcdoc;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;

public class Print_Export {
	/**
	 * Destination codes stored in PRINTYPE. The code also compares PRINTYPE with "EXPORT", which
	 * opens the export dialog, and with "MAILDOCS" and "WASEND", which every branch handles like
	 * PDF.
	 */
	public static String EXP_PDF = "PDF";
	public static String EXP_XLSX = "XLSX";
	public static String EXP_XLS = "XLS";
	public static String EXP_DOCX = "DOCX";
	public static String EXP_DOC = "DOC";
	public static String EXP_TEXT = "TEXT";
	public static String EXP_HTML = "HTML";
	public static String EXP_PREVIEW = "PREVIEW";
	public static String EXP_DIRETTA = "DIRETTA";

	/**
	 * Order matters: settaFile turns the export dialog's combo index into a mode through this
	 * array, so index 0 is PDF, 1 is XLSX, and so on; DOC and DOCX are not listed, so that index
	 * can never yield them.
	 */
	public static String[] PRINTMODES = {
		Print_Export.EXP_PDF,
		Print_Export.EXP_XLSX,
		Print_Export.EXP_XLS,
		Print_Export.EXP_TEXT,
		Print_Export.EXP_HTML,
		Print_Export.EXP_PREVIEW,
		Print_Export.EXP_DIRETTA
	};
	/**
	 * Groups the codes into output families: both Excel codes map to "EXCEL", while HTML, PREVIEW
	 * and DIRETTA share "PDF" with PDF itself.
	 */
	public static HashMap<String, String> PRINTMODE = new HashMap<>();
	static {
		PRINTMODE.put(EXP_PDF, "PDF");
		PRINTMODE.put(EXP_XLSX, "EXCEL");
		PRINTMODE.put(EXP_XLS, "EXCEL");
		PRINTMODE.put(EXP_TEXT, "TEXT");
		PRINTMODE.put(EXP_HTML, "PDF");
		PRINTMODE.put(EXP_PREVIEW, "PDF");
		PRINTMODE.put(EXP_DIRETTA, "PDF");
	}

	/**
	 * SEP_FUN ends each drawing command that scrivi_riga appends to the spool buffer, SEP_PAR
	 * separates the fields inside one command, and SEP_IMGKEY joins code, progr and numprog into
	 * the image cache keys built in setImages and scrivi_riga.
	 */
	public static String SEP_FUN = "\n";
	public static String SEP_PAR = "~";
	public static String SEP_IMGKEY = "ø";

	/**
	 * Stays null when neither the constructor argument nor the general database connection exists;
	 * in that case the constructor returns before setting context, gl and the date strings.
	 */
	private Connection conn = null;
	private java.awt.Component context = null;
	private Gest_Lancio gl = null;
	/**
	 * Formatted once at construction, so every page of one run shows the same DATECURR, TIMECURR
	 * and DATETIMECURR values in scrivi_fissi.
	 */
	private String datecurr = Globs.DEF_STRING;
	private String timecurr = Globs.DEF_STRING;
	private String datetimecurr = Globs.DEF_STRING;
	/**
	 * Holds the destination code; settaFile replaces "EXPORT" with the concrete mode chosen in the
	 * dialog, and every later branch tests this field.
	 */
	public String PRINTYPE = null;
	
	public Popup_Export pop_exp = null;
	public Popup_Mail pop_mail = null;
	/**
	 * Copies taken in settaFile when the export dialog selects mail or WhatsApp; end_doc adds the
	 * output file path to them as the attachment before showing the send dialog.
	 */
	public MyHashMap mailvalues = null;
	public MyHashMap wavalues = null;
	/**
	 * Clone made by setParams; end_doc reads pardoc_flagcomclf to decide on logging
	 * communications, and reads the arcdocs_* keys to fill the archive dialog.
	 */
	private MyHashMap paramsagg = null;
	
	/**
	 * Current data record: scrivi_riga reads preview key columns from it, and it is also the
	 * source of per-record image bytes for body images.
	 */
	public ResultSet rs_dati = null;
	/**
	 * Loaded only in preview mode, from the key columns of the layout's table; scrivi_riga uses it
	 * to tag each drawn item with its record's key values.
	 */
	private ArrayList<String> name_keys = null;
	/**
	 * cur_row is sent as rs_row in spool commands; in text export, row 1 writes the item's param
	 * as a header, and a change of cur_row starts a new output line.
	 */
	public int cur_row = 0;
	public int tot_row = 0;
	/**
	 * vettdf supplies values for fixed items (coordi_type 1) and vettdc for all other types;
	 * getCampoText looks up coordi_param in one of them, and scrivi_fissi adds page, date and
	 * company entries to vettdf.
	 */
	public HashMap<String, String> vettdf = null;
	public HashMap<String, String> vettdc = null;
	/**
	 * Layout header record loaded by settaGenerali; later steps read page format, orientation,
	 * rotation, sheet names, page modules and CSV options from it.
	 */
	public MyHashMap coordi_gg = null;
	private String coordi_code = null;
	private String coordi_progr = null;
	/**
	 * images caches decoded layout images under the key code SEP_IMGKEY progr SEP_IMGKEY numprog,
	 * as BufferedImage for preview and direct print and as iText Image for PDF. images_df holds
	 * caller-supplied bytes keyed by coordi_param, used when a record has no stored image.
	 */
	public MyHashMap images = null;
	public MyHashMap images_df = null;
	/**
	 * Body cursor: in page modes it is a vertical offset in layout units, and in Excel and Word it
	 * is the row or paragraph index for body items.
	 */
	public int rigacorpo = 0;
	/**
	 * Page counter starting at 1. npagina_iniz is added to it for PAGEPROG, while npagina_docs,
	 * when set, replaces it and is increased by each add_page.
	 */
	public Integer npagina = 1;
	public Integer npagina_iniz = null;
	public Integer npagina_docs = null;
	/**
	 * Set by the caller for the final page; it selects last-page records in scrivi_fissi and lets
	 * items with printmode 2 print.
	 */
	public boolean lastpage = false;
	private com.itextpdf.text.Rectangle pagesize = null;
	public int numcopies = 1;
	public String printer = Globs.DEF_STRING;
	private boolean showPrintDlg = true;
	public boolean dotmatrix = false;
	/**
	 * Body region limits from the header: first line, limit that triggers a page break, limit on
	 * the last page, and default line step. Excel overrides them to the row after the header, 0
	 * and 1.
	 */
	public int corpostart = 0;
	public int corpoend = 0;
	public int corpoendlastpg = 0;
	public int corposalto = 0;
	/**
	 * The rep*num and rep*dim_fix values are read from the header; repxdim and repydim are offsets
	 * that scrivi_riga adds to every non-fixed item's position when they are positive.
	 */
	public int repxnum = 0;
	public int repynum = 0;
	public int repxdim_fix = 0;
	public int repydim_fix = 0;
	public int repxdim = 0;
	public int repydim = 0;
	/**
	 * When true, add_page first draws the records marked posyabs at their absolute positions on
	 * the page it is about to close.
	 */
	public boolean print_posyabs_endpage = true;
	public File file = null;
	private Printspool printspool = null;
	private PageFormat pageformat = null;
	public Print_Preview preview = null;
	public boolean prevmodal = true;
	/**
	 * Together with prevmodal and an Application context, this switches the window into print mode
	 * in settaFile and back in end_doc.
	 */
	public boolean settacampi = true;
	
	/**
	 * Created and opened in settaFile for the PDF family, and closed in end_doc or by a later
	 * settaFile call on the same instance.
	 */
	public com.itextpdf.text.Document docpdf = null;
	private FileOutputStream foswriter = null;
	private com.itextpdf.text.pdf.PdfWriter pdfwriter = null;
	
	private org.apache.poi.ss.usermodel.Workbook workbook = null;
	private org.apache.poi.ss.usermodel.Sheet[] sheet = null;
	/**
	 * Cache of Excel cell styles, keyed by row and column for fixed items and by column alone for
	 * body items.
	 */
	private MyHashMap vett_cellstyle = null;
	
	private XWPFDocument docword = null;
	private org.apache.poi.xwpf.usermodel.XWPFTable doctable = null;
	
	/**
	 * CSV options read from the header in settaFile; scrivi_riga writes sepcarcsv after every
	 * exported value.
	 */
	public Boolean expcolcsv = null;
	public String sepcarcsv = null;
	private FileWriter doctext = null;
	public BufferedWriter linetext = null;
	/**
	 * Last cur_row written to the text file; it starts at 1, so the items of row 1 do not begin
	 * with an empty line.
	 */
	private int saverow = 0;
	
	private FileWriter dochtml = null;
	public BufferedWriter linehtml = null;
	
	/**
	 * When altcolrow_abil is on, scrivi_ciclici flips altcolrow after each record, and scrivi_riga
	 * draws type 3 items with border and fill 808080 on alternate records.
	 */
	private boolean altcolrow_abil = false;
	private boolean altcolrow = true;
	
	/* ******************************************************************************* */
	public Print_Export(Connection conn, java.awt.Component context, Gest_Lancio gl){
		// Falls back to the general database connection; with no connection at all, the object
		// stays mostly unset and settaGenerali will fail on the first query.
		if (conn != null) {
			this.conn = conn;
		} else {
			this.conn = Globs.DB.CONN_DBGEN;
		}
		if (this.conn == null) return;
		
		this.context = context;
		this.gl = gl;
		this.datecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
		this.timecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_TIME, false);
		this.datetimecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
	}

	/* ******************************************************************************* */
	public static void setOption(Object key, Object value) {
		 // Stores the option in Swing's UIManager defaults under a fixed prefix plus the key, so
		 // the value is global to the process and shared by all instances.
		 javax.swing.UIManager.put("it.skedia.globs.Print_Export." + key, value);
	}

	/* ******************************************************************************* */
	public static Object getOption(Object key) {
		 // Reads an option stored by setOption; UIManager returns null for a key that was never
		 // set.
		 return javax.swing.UIManager.get("it.skedia.globs.Print_Export." + key);
	}
	
	/* ******************************************************************************* */
	public void setParams(MyHashMap params) {
		if (params != null) {
			// Keeps a clone rather than the caller's map, so later changes by the caller to that
			// map object are not seen in end_doc.
			this.paramsagg = (MyHashMap) params.clone();
		} else {
			this.paramsagg = null;
		}
	}
	
	/* ******************************************************************************* */
	public boolean settaGenerali(String code, String progr, String destin) {					
		// Resets the value maps and loads the header record; a missing header shows an error,
		// calls end_doc with RET_ERROR and returns false. PRINTYPE must be non-null, because it is
		// compared right after.
		this.coordi_code = code;
		this.coordi_progr = progr;
		this.PRINTYPE = destin;
		this.vettdf = new HashMap<String, String>();
		this.vettdc = new HashMap<String, String>();
	
		try {
			this.coordi_gg = DatabaseActions.getMyHashMapFromRS(Coordi.findrecord(this.conn, this.coordi_code, this.coordi_progr, 0, false, null, null));
			if (this.coordi_gg == null) {
				Globs.mexbox(this.context, "Attenzione", "Non sono presenti record nella tabella delle coordinate di Stampa!", JOptionPane.ERROR_MESSAGE);
				end_doc(Globs.RET_ERROR);
				return false;
			}
			
			// Key columns are needed only for preview, where each drawn item is tagged with its
			// record's keys.
			if (this.PRINTYPE.equals(EXP_PREVIEW)) {
				this.name_keys = Globs.DB.getTableKeys(coordi_gg.getString("coordi_tablegen"));
			}
			
			this.corpostart = this.coordi_gg.getInt("coordi_corpostart");
			this.corpoend = this.coordi_gg.getInt("coordi_corpoend");
			this.corpoendlastpg = this.coordi_gg.getInt("coordi_corpoendlastpg");
			this.corposalto = this.coordi_gg.getInt("coordi_corposalto");
			this.rigacorpo = this.coordi_gg.getInt("coordi_corpostart");
			
			this.repxnum = this.coordi_gg.getInt("coordi_repxnum");
			this.repynum = this.coordi_gg.getInt("coordi_repynum");
			this.repxdim_fix = this.coordi_gg.getInt("coordi_repxdim");
			this.repydim_fix = this.coordi_gg.getInt("coordi_repydim");
			
			// Excel writes one body record per row: the body starts one row below the layout's own
			// start row, there is no page end, and each step is one row.
			if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX) || this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS)) {
				this.corpostart = Coordi.getCorpoStart(this.conn, this.coordi_code, this.coordi_progr) + 1;
				this.corpoend = 0;
				this.corposalto = 1;
				this.rigacorpo = corpostart;
			}
			
			this.pagesize = null;
			// Page format codes: 0 A4, 1 A3, 2 Letter, 3 Legal, 4 custom width and height, 5
			// custom size for dot-matrix printing; any other value falls back to A4.
			switch (this.coordi_gg.getInt("coordi_pageform")) {
				case 0: 
					this.pagesize = com.itextpdf.text.PageSize.A4; 
					break;
				case 1: 
					this.pagesize = com.itextpdf.text.PageSize.A3; 
					break;
				case 2: 
					this.pagesize = com.itextpdf.text.PageSize.LETTER; 
					break;
				case 3: 
					this.pagesize = com.itextpdf.text.PageSize.LEGAL; 
					break;
				case 4: 
					this.pagesize = new Rectangle(this.coordi_gg.getInt("coordi_pagelar"), this.coordi_gg.getInt("coordi_pagealt")); 
					break;
				case 5: 
					this.pagesize = new Rectangle(this.coordi_gg.getInt("coordi_pagelar"), this.coordi_gg.getInt("coordi_pagealt")); 
					this.dotmatrix = true;
					break;
				default: 
					this.pagesize = com.itextpdf.text.PageSize.A4; 
					break;
			}
			// A dot-matrix layout can only go to direct printing; the method refuses without
			// calling end_doc, so the caller must handle the false result.
			if (dotmatrix && !this.PRINTYPE.equals(EXP_DIRETTA)) {
				Globs.mexbox(this.context, "Attenzione", "Per i layout di stampa ad aghi è possibile eseguire solo la stampa diretta!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		} catch (Exception e) {
			Globs.gest_errore(this.context, e, true, false);
			end_doc(Globs.RET_ERROR);
			return false;
		}
	}

	/* ******************************************************************************* */
	public boolean settaFile() {
		// Default call: no file name, no fixed type, open-after-export allowed, and no archive,
		// mail or WhatsApp values.
		return settaFile(null, null, true, null, null, null);
	}

	/* ******************************************************************************* */
	public boolean settaFile(String filename, Integer fixcombo, boolean openfile, Integer flagarcdocs, MyHashMap mailvalues, MyHashMap wavalues) {
		// Prepares the output target. It closes and removes any earlier output, picks the file
		// path, and opens the writer for the current mode. On any exception it reports the error,
		// calls end_doc with RET_ERROR and returns false; on success it switches the window to
		// print mode and loads the layout images.
		boolean ret = true;
		try {
			// Calling settaFile again on the same instance discards the previous output. An open
			// PDF gets an empty Chunk and is closed together with its streams, then the file is
			// deleted; a WASEND file is only marked for deletion at JVM exit.
			if (this.file != null) {
				if ((this.PRINTYPE.equals(EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) && this.docpdf != null) {
					if (this.docpdf.isOpen()) {
						this.docpdf.add(new Chunk(""));
						this.docpdf.close();
					}
					if (this.foswriter != null) this.foswriter.close();
					if (this.pdfwriter != null) this.pdfwriter.close();
				}
				if (this.PRINTYPE.equals("WASEND")) {
					this.file.deleteOnExit();
				} else {
					this.file.delete();
				}
				this.images = null;
			}
			
			// Slashes and backslashes become underscores, so a name like "FT/12" is written as
			// "FT_12" under the print folder instead of pointing into a subfolder.
			if (!Globs.checkNullEmpty(filename)) {
				if (filename.contains("\\")) filename = filename.replace("\\", "_");
				if (filename.contains("/")) filename = filename.replaceAll("/", "_");
			}
			
			// "EXPORT" asks the user for format and action; a cancelled dialog returns false
			// without calling end_doc. The combo index then picks the concrete mode from
			// PRINTMODES.
			if (this.PRINTYPE.equals("EXPORT")) {
				this.pop_exp = Popup_Export.showDialog(this.gl, "Esportazione File", filename, openfile, fixcombo, flagarcdocs, true);
				if (this.pop_exp == null || !this.pop_exp.ret) {
					return false;
				}
				this.PRINTYPE = Print_Export.PRINTMODES[this.pop_exp.cmb_export.getSelectedIndex()];
				// For mail and WhatsApp, the chosen name gets spaces replaced by underscores and a
				// timestamp before the extension, so "Report cli.pdf" becomes "Report_cli_" plus
				// the timestamp plus ".pdf" in the same folder.
				if (this.pop_exp.rad_mail.isSelected()) {
					this.mailvalues = Globs.copy_hashmap(mailvalues);
					String tmp_filename = this.pop_exp.getFile().getName().substring(0, this.pop_exp.getFile().getName().lastIndexOf("."));
					String tmp_extension = this.pop_exp.getFile().getName().substring(this.pop_exp.getFile().getName().lastIndexOf("."));
					tmp_filename = tmp_filename.replaceAll(" ", "_");
					tmp_filename = tmp_filename.concat("_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false));
					tmp_filename = tmp_filename.concat(tmp_extension);
					this.file = new File(this.pop_exp.getFile().getParentFile(), tmp_filename);
				} else if (this.pop_exp.rad_what.isSelected()) {
					this.wavalues = Globs.copy_hashmap(wavalues);
					String tmp_filename = this.pop_exp.getFile().getName().substring(0, this.pop_exp.getFile().getName().lastIndexOf("."));
					String tmp_extension = this.pop_exp.getFile().getName().substring(this.pop_exp.getFile().getName().lastIndexOf("."));
					tmp_filename = tmp_filename.replaceAll(" ", "_");
					tmp_filename = tmp_filename.concat("_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false));
					tmp_filename = tmp_filename.concat(tmp_extension);
					this.file = new File(this.pop_exp.getFile().getParentFile(), tmp_filename);
				} else {
					this.file = this.pop_exp.getFile();
				}
			}
			
			// With no dialog, a given name is placed under PATH_STAMPE. WASEND uses a wasend
			// subfolder, created if missing, and adds ".pdf"; MAILDOCS adds ".pdf"; other modes
			// use the name as given. Without a name, a "temp_" plus timestamp file is used.
			if (this.pop_exp == null) {
				if (filename != null) {
					if (this.PRINTYPE.equals("WASEND")) {
						this.file = new File(Globs.PATH_STAMPE.concat("wasend").concat(Globs.PATH_SEP)); 
						if (!this.file.exists()) this.file.mkdirs();
						this.file = new File(Globs.PATH_STAMPE.concat("wasend").concat(Globs.PATH_SEP).concat(filename).concat(".pdf")); 
					} else if (this.PRINTYPE.equals("MAILDOCS")) {
						this.file = new File(Globs.PATH_STAMPE.concat(filename).concat(".pdf")); 
					} else {
						this.file = new File(Globs.PATH_STAMPE.concat(filename)); 
					}
				} else if (fixcombo != null) {
					if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_PDF)) 
						this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)).concat(".pdf"));
					else if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_DOC)) 
						this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)).concat(".doc"));
					else if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_DOCX)) 
						this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)).concat(".docx"));
					else if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS)) 
						this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)).concat(".xls"));
					else if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX)) 
						this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)).concat(".xlsx"));
					else if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) 
						this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)).concat(".html"));
					else if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) 
						this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)).concat(".txt"));
					else this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false))); 
				} else {
					this.file = new File(Globs.PATH_STAMPE.concat("temp_").concat(Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false))); 
				}
			}

			// Preview and direct print build a PageFormat with zero margins and paper sized to the
			// page; coordi_pageori 0 gives portrait, 1 landscape, and any other value keeps the
			// default. Drawing goes to a Printspool bound to the file.
			if (this.PRINTYPE.equals(EXP_DIRETTA) || this.PRINTYPE.equals(EXP_PREVIEW)) {
				this.pageformat = new PageFormat();
				Paper paper = new Paper();
				double marginTop = 0;
				double marginLeft = 0;
				paper.setSize(this.pagesize.getWidth(), this.pagesize.getHeight());
				paper.setImageableArea(marginLeft, marginTop, this.pagesize.getWidth(), this.pagesize.getHeight());
				this.pageformat.setPaper(paper);
				if (this.coordi_gg.getInt("coordi_pageori").equals(0)) {
					this.pageformat.setOrientation(java.awt.print.PageFormat.PORTRAIT);
				} else if (this.coordi_gg.getInt("coordi_pageori").equals(1)) {
					this.pageformat.setOrientation(java.awt.print.PageFormat.LANDSCAPE);
				}
				this.printspool = new Printspool(conn, context, this.gl, this.file);
			} else if (this.PRINTYPE.equals(EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
				if (this.coordi_gg.getInt("coordi_pageori").equals(1)) {
					this.pagesize = this.pagesize.rotate();
				}
				this.docpdf = new com.itextpdf.text.Document(pagesize, 0, 0, 0, 0);
				this.foswriter = null;
				this.pdfwriter = null;
				this.foswriter = new FileOutputStream(this.file.getAbsolutePath());
				this.pdfwriter = com.itextpdf.text.pdf.PdfWriter.getInstance(this.docpdf, this.foswriter);
				// Full compression can be set only before the document is opened.
				this.pdfwriter.setFullCompression();
				this.docpdf.open();
			} else if (this.PRINTYPE.equals(EXP_XLSX) || this.PRINTYPE.equals(EXP_XLS)) {
				if (this.PRINTYPE.equals(EXP_XLSX)) {
					this.workbook = new XSSFWorkbook();
				} else if (this.PRINTYPE.equals(EXP_XLS)) {
					this.workbook = new HSSFWorkbook();
				}
				// Each "~"-separated name becomes a sheet. split drops trailing empty strings, so
				// a value made only of separators yields no names and three default sheets, while
				// an empty value yields one empty name.
				String[] sheetnames = this.coordi_gg.getString("coordi_sheetname").split("~");
				if (sheetnames.length == 0) {
					this.sheet = new org.apache.poi.ss.usermodel.Sheet[3];
					for (int x=0; x < this.sheet.length; x++) {
						this.sheet[x] = this.workbook.createSheet("Foglio "+(x+1));
					}
				} else {
					this.sheet = new org.apache.poi.ss.usermodel.Sheet[sheetnames.length];
					for (int x=0; x < this.sheet.length; x++) {
						this.sheet[x] = this.workbook.createSheet(sheetnames[x]);
					}
				}
				
				// Repeats the Excel body reset from settaGenerali, so row numbering starts just
				// below the layout's header rows.
				this.corpostart = Coordi.getCorpoStart(this.conn, this.coordi_code, this.coordi_progr) + 1;
				this.corpoend = 0;
				this.corposalto = 1;
				this.rigacorpo = corpostart;
			} else if (this.PRINTYPE.equals(EXP_DOC) || this.PRINTYPE.equals(EXP_DOCX)) {
				// Creates an empty document with one table; scrivi_riga later adds a paragraph and
				// a run for each item.
				this.docword = new XWPFDocument();
				this.doctable = this.docword.createTable();
			} else if (this.PRINTYPE.equals(EXP_TEXT)) {
				// saverow starts at 1 to match the first data row, so the first line of values is
				// written without a leading newline.
				this.expcolcsv = this.coordi_gg.getBoolean("coordi_expcolcsv");
				this.sepcarcsv = this.coordi_gg.getString("coordi_sepcarcsv");
				this.doctext = new FileWriter(this.file);
				this.linetext = new BufferedWriter(this.doctext);
				this.saverow = 1;
			} else if (this.PRINTYPE.equals(EXP_HTML)) {
				// Writes the HTML head with gl.titolo as the title and opens a bordered table;
				// end_doc closes the table, body and html tags.
				this.dochtml = new FileWriter(this.file);
				this.linehtml = new BufferedWriter(this.dochtml);
				this.linehtml.append("<!doctype html>\n");
				this.linehtml.append("<html lang='en'>\n");
				this.linehtml.append("<head>\n");
				this.linehtml.append("<meta charset='utf-8'>\n");
			    this.linehtml.append("<title>"+this.gl.titolo+"</title>\n");
				this.linehtml.append("</head>\n\n");
				this.linehtml.append("<body>\n");
				this.linehtml.append("<table border=\"1\">\n");
			}
		} catch (java.io.FileNotFoundException e) {
			Globs.gest_errore(this.context, e, true, true);
			ret = false;
		} catch (java.io.IOException e) {
			Globs.gest_errore(this.context, e, true, true);
			ret = false;
		} catch (com.itextpdf.text.DocumentException e) {
			Globs.gest_errore(this.context, e, true, true);
			ret = false;
		} catch (SecurityException e) {
			Globs.gest_errore(this.context, e, true, true);
			ret = false;
		} catch (NullPointerException e) {
			Globs.gest_errore(this.context, e, true, true);
			ret = false;
		} catch (Exception e) {
			Globs.gest_errore(this.context, e, true, true);
			ret = false;
		}
		
		// On failure the job is closed here, which also shows the generic error message and
		// deletes any partly created file.
		if (!ret) {
			end_doc(Globs.RET_ERROR);
			return ret;
		}
		
		// Puts the application window in print mode; end_doc switches it back with MODE_NOPRINT.
		if (this.settacampi && this.prevmodal && this.context != null && this.context instanceof Application)
			((Application) this.context).settacampi(Globs.MODE_PRINT, false);
		
		setImages();
		return ret;
	}
	
	/* ****************************************************************************** */
	public void setImages() {
		// Fills the image cache from the layout's image records. The loop reads the current row
		// before calling next, so it expects the result set to be positioned on its first row.
		// Keys already cached are skipped, and a record whose image cannot be read is left out.
		ResultSet img_coordi = Coordi.findrecord(this.conn, this.coordi_code, this.coordi_progr, 1, null, 8, 8);
		if (img_coordi != null) {
			if (this.images == null) this.images = new MyHashMap();
			
			try {
				while (!img_coordi.isAfterLast()) {
					try {
						// Same key format that scrivi_riga builds to look up the image of a fixed
						// item.
						String imgkey = img_coordi.getString("coordi_code") + Print_Export.SEP_IMGKEY + img_coordi.getString("coordi_progr") + Print_Export.SEP_IMGKEY + img_coordi.getString("coordi_numprog");
						if (this.images.containsKey(imgkey)) {
							img_coordi.next();
							continue;
						}
						
						byte[] imgbytes = null;
						// Image source, in order: bytes stored in the record (longer than one
						// byte); the current user's signature when the param is utenti_firmafile;
						// or the caller's images_df entry named by the param. Empty results are
						// skipped.
						if (img_coordi.getBytes("coordi_image") != null && img_coordi.getBytes("coordi_image").length > 1) {
							imgbytes = img_coordi.getBytes("coordi_image");
						} else if (img_coordi.getString("coordi_param").equalsIgnoreCase("utenti_firmafile")) {
							imgbytes = Globs.UTENTE.getBytes("utenti_firmafile");
						} else if (this.images_df != null && !img_coordi.getString("coordi_param").isEmpty()) {
							imgbytes = this.images_df.getBytes(img_coordi.getString("coordi_param"));
						}
						
						if (imgbytes == null || imgbytes.length == 0) {
							img_coordi.next();
							continue;
						}
						 
						// Preview and direct print keep decoded AWT images; bytes that ImageIO
						// cannot decode leave no entry.
						if (this.PRINTYPE.equals(Print_Export.EXP_DIRETTA) || this.PRINTYPE.equals(Print_Export.EXP_PREVIEW)) {
							java.awt.image.BufferedImage buffimg = null;
							try {
								buffimg = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(imgbytes));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (buffimg != null) {
								this.images.put(imgkey, buffimg);
								buffimg.flush();
								buffimg = null;
							}
						} else if (this.PRINTYPE.equals("EXPORT") || this.PRINTYPE.equals(Print_Export.EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
							try {
								com.itextpdf.text.Image imgpdf = com.itextpdf.text.pdf.codec.PngImage.getImage(imgbytes);
								if (imgpdf != null) {
									this.images.put(imgkey, imgpdf);
								}
							} catch (IOException e) {
								java.awt.image.BufferedImage buffimg=null;
								try {
									buffimg = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(imgbytes));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								
								if (buffimg != null) {
									com.itextpdf.text.Image imgpdf = null;
									try {
										imgpdf = com.itextpdf.text.Image.getInstance(this.pdfwriter, buffimg, 0.6f);
									} catch (com.itextpdf.text.BadElementException e1) {
										e1.printStackTrace();
									}
									this.images.put(imgkey, imgpdf);
									buffimg.flush();
									buffimg = null;
								}
							}
						}
					} catch (java.io.IOException e) {
						e.printStackTrace();
					}
					img_coordi.next();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/* ******************************************************************************* */
	public void setCopies(Integer numcopie) {
		// Values of 1 or less are ignored, so the count stays at its default of 1.
		if (numcopie <= 1) return;
		this.numcopies = numcopie;
	}

	/* ******************************************************************************* */
	public void setPrinter(String printer) {
		// An empty or null name keeps the previously set printer.
		if (Globs.checkNullEmpty(printer)) return;
		this.printer = printer;
	}
	
	/* ******************************************************************************* */
	public void setShowPrintDlg(boolean showPrintDlg) {
		this.showPrintDlg = showPrintDlg;
	}

	/* ******************************************************************************* */
	public boolean scrivi_fissi() {
		// Module index 0 makes scrivi_fissi pick the page records by the current page number.
		return scrivi_fissi(0);
	}

	/* ******************************************************************************* */
	public boolean scrivi_fissi(int idxmodulo) {
		// If the body on the last page has already gone past its shorter limit, for example
		// rigacorpo 650 with corpoendlastpg 600, a new page is opened while lastpage is false;
		// add_page writes normal fixed items there, then lastpage is restored so this call adds
		// the last-page items to the new page.
		if (this.corpoendlastpg != 0 && this.lastpage && this.rigacorpo > this.corpoendlastpg) {
			this.lastpage = false;
			add_page(true);
			this.lastpage = true;
		}
		
		ResultSet rs_coordi = null;
		// When the header defines page modules, records are fetched per page: idxmodulo between 1
		// and coordi_pagenum picks that module, and otherwise the current page number is used.
		// With pagenum 2, idxmodulo 0 and npagina 3, page 3 is requested.
		if (!this.coordi_gg.getInt("coordi_pagenum").equals(Globs.DEF_INT)) {
			if (idxmodulo > 0 && idxmodulo <= this.coordi_gg.getInt("coordi_pagenum")) {
				rs_coordi = Coordi.findrecordpage(this.conn, this.coordi_code, this.coordi_progr, 1, this.lastpage, 1, 8, idxmodulo);
			} else {
				rs_coordi = Coordi.findrecordpage(this.conn, this.coordi_code, this.coordi_progr, 1, this.lastpage, 1, 8, this.npagina);
			}
		} else {
			rs_coordi = Coordi.findrecord(this.conn, this.coordi_code, this.coordi_progr, 1, this.lastpage, 1, 8);
		}
		
		// A failed query leaves the page without fixed items and returns false.
		if (rs_coordi == null) return false;
		
		ArrayList<MyHashMap> vett_coordi = DatabaseActions.getArrayListFromRS(rs_coordi, null, false);
		int x = 0;
		String strtext = null;
		
		// PAGEPROG precedence: npagina_docs beats npagina_iniz plus npagina, which beats npagina
		// alone. With npagina_iniz 10 on page 2, it prints "12".
		vettdf.put("PAGEPROG", npagina.toString());
		if (this.npagina_iniz != null) vettdf.put("PAGEPROG", String.valueOf(this.npagina_iniz + this.npagina));
		if (this.npagina_docs != null) vettdf.put("PAGEPROG", String.valueOf(this.npagina_docs));
		vettdf.put("DATECURR", this.datecurr);
		vettdf.put("TIMECURR", this.timecurr);
		vettdf.put("DATETIMECURR", this.datetimecurr);

		// Copies every company field into vettdf and builds combined addresses. The legal street
		// gets ", number" only when the street is set, the domicile street only when the number is
		// set; for example "Via Roma" and "5" give "Via Roma, 5".
		if (Globs.AZIENDA != null) {
			for (Map.Entry<String, Object> entry : Globs.AZIENDA.entrySet()) {
				vettdf.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			vettdf.put("azienda_comcompleg", Globs.AZIENDA.getString("azienda_legcap")+" "+Globs.AZIENDA.getString("azienda_legcom")+" ("+Globs.AZIENDA.getString("azienda_legprv")+")");
			vettdf.put("azienda_comcompdom", Globs.AZIENDA.getString("azienda_domcap")+" "+Globs.AZIENDA.getString("azienda_domcom")+" ("+Globs.AZIENDA.getString("azienda_domprv")+")");
			
			vettdf.put("azienda_indleg", Globs.AZIENDA.getString("azienda_legind"));
			if (!Globs.AZIENDA.getString("azienda_legind").isEmpty()) {
				vettdf.put("azienda_indleg", vettdf.get("azienda_indleg")+", "+Globs.AZIENDA.getString("azienda_legnum"));
			}
			vettdf.put("azienda_indcompleg", Globs.AZIENDA.getString("azienda_legind")+", "+Globs.AZIENDA.getString("azienda_legnum")+" ("+Globs.AZIENDA.getString("azienda_legcap")+") "+Globs.AZIENDA.getString("azienda_legcom")+" ("+Globs.AZIENDA.getString("azienda_legprv")+")");
			
			vettdf.put("azienda_inddom", Globs.AZIENDA.getString("azienda_domind"));
			if (!Globs.AZIENDA.getString("azienda_domnum").isEmpty()) {
				vettdf.put("azienda_inddom", vettdf.get("azienda_inddom")+", "+Globs.AZIENDA.getString("azienda_domnum"));
			}
			vettdf.put("azienda_indcompdom", Globs.AZIENDA.getString("azienda_domind")+", "+Globs.AZIENDA.getString("azienda_domnum")+" ("+Globs.AZIENDA.getString("azienda_domcap")+") "+Globs.AZIENDA.getString("azienda_domcom")+" ("+Globs.AZIENDA.getString("azienda_domprv")+")");
		}
		
		MyHashMap row = null;
		for (x=0; x < vett_coordi.size(); x++) {
			row = vett_coordi.get(x);
			if (!row.getBoolean("coordi_disable")) {
				strtext = getCampoText(row);
				// Excel puts the whole text in one cell, so line breaks are kept inside it instead
				// of becoming separate items.
				if (this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX) || this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS)) {
					row.put("coordi_param", strtext);
					scrivi_riga(row);
					continue;
				}
				
				// Each line of a multi-line text is drawn as its own item, moving posy by
				// coordi_corporigsalto or, if that is unset, by the font size; with posy 100 and
				// fontdim 10, three lines land at 100, 110 and 120.
				int tmp_posy = row.getInt("coordi_posy");
				String[] multiline_str = strtext.split("\\r?\\n", -1);
				for (int line = 0; line < multiline_str.length; line++) {
					row.put("coordi_param", multiline_str[line]);
					scrivi_riga(row);
					if (line < multiline_str.length - 1) {
						if (!row.getInt("coordi_corporigsalto").equals(Globs.DEF_INT)) {
							tmp_posy += row.getInt("coordi_corporigsalto");
						} else {
							tmp_posy += row.getInt("coordi_fontdim");
						}
						row.put("coordi_posy", tmp_posy);
					}
				}
			}
		}
		return true;
	}

	/* ******************************************************************************* */
	public void scrivi_ciclici(ResultSet rs_coordi) {
		// Writes a body record without key data, so preview items carry keys from rs_dati.
		scrivi_ciclici(rs_coordi, null);
	}

	/* ******************************************************************************* */
	public void scrivi_ciclici(ResultSet rs_coordi, ResultSet rs_keys) {
		// Writes a body record on the sheets named by each item.
		scrivi_ciclici(rs_coordi, rs_keys, null);
	}

	/* ******************************************************************************* */
	public void scrivi_ciclici(ResultSet rs_coordi, ResultSet rs_keys, String sheet) {
		// Writes one body record in fixed steps: filter items by sheet, write single-line items on
		// the current line, write deferred multi-line items, advance past the tallest barcode or
		// image, write the numbered extra lines, then advance one line. Any advance may trigger
		// add_page.
		ArrayList<MyHashMap> vett_coordi = DatabaseActions.getArrayListFromRS(rs_coordi, null, false);
		MyHashMap row = null;
		String strtext = null;
		int num_righeagg = 0;
		int x, y, numrow, numsalto;
		int curr_rigacorpo = 0, last_rigacorpo = 0;
		boolean blocco_addsalto = false;
		boolean zeronum = false;
		ArrayList<MyHashMap> vett_multiline = null;
		String[] multiline_str = null;
		int tmpheight;
		int maxheight = -1;
		int save_rigacorpo = this.rigacorpo;
		
		// In Excel, items for sheets not listed in the header are dropped; if none remain, the
		// record writes nothing and the cursor does not move.
		if (this.PRINTYPE.equals(Print_Export.EXP_XLS) || this.PRINTYPE.equals(Print_Export.EXP_XLSX)) {
			String[] sheetnames = this.coordi_gg.getString("coordi_sheetname").split("~");
			if (sheetnames != null) {
				for (x=vett_coordi.size()-1; x >= 0; x--) {
					boolean check_foglio = false;
					for (y=0; y<sheetnames.length; y++) {
						if (vett_coordi.get(x).getString("coordi_sheetname").equalsIgnoreCase(sheetnames[y])) {
							check_foglio = true;
							break;
						}
					}
					if (!check_foglio) vett_coordi.remove(x);
				}
			}
			if (vett_coordi.size() == 0) return;
		}
		
		// A non-empty sheet argument sends every item of this record to that one sheet.
		if (!Globs.checkNullEmpty(sheet)) {
			for (x=0; x < vett_coordi.size(); x++) {
				vett_coordi.get(x).put("coordi_sheetname", sheet);
			}
		}
		
		for (x=0; x < vett_coordi.size(); x++) {
			row = vett_coordi.get(x);
			// In preview and direct print, an item with both coordinates unset has no place on the
			// page and is skipped.
			if ((this.PRINTYPE.equals(Print_Export.EXP_PREVIEW) || this.PRINTYPE.equals(Print_Export.EXP_DIRETTA)) && 
				row.getInt("coordi_posx").equals(Globs.DEF_INT) && row.getInt("coordi_posy").equals(Globs.DEF_INT))
			{
				continue;
			}
			
			if (row.getBoolean("coordi_disable")) continue;
			// An unset coordi_corporigagg means the item belongs to the record's first line; a
			// number puts it on that extra line, and num_righeagg keeps the highest one.
			if (row.getInt("coordi_corporigagg").equals(Globs.DEF_INT)) {
				strtext = getCampoText(row);
				multiline_str = strtext.split("\\r?\\n", -1);
				if (multiline_str.length <= 1) {
					row.put("coordi_param", strtext);
					scrivi_riga(row, rs_keys);
				} else {
					if (vett_multiline == null) vett_multiline = new ArrayList<MyHashMap>();
					vett_multiline.add(row);
				}
			} else {
				if (row.getInt("coordi_corporigagg") > num_righeagg) {
					num_righeagg = row.getInt("coordi_corporigagg");
				}
			}
		}
		
		// Multi-line items are written after the single-line ones, so each starts on the record's
		// first line and the cursor can be restored between them.
		if (vett_multiline != null && vett_multiline.size() > 0) {
			for (x=0; x < vett_multiline.size(); x++) {
				row = vett_multiline.get(x);
				strtext = getCampoText(row);
				multiline_str = strtext.split("\\r?\\n", -1);
				if (multiline_str.length > 1) {
					// The step between lines is corposalto, or the font size for absolutely placed
					// items. Absolute items move by posy_multiline (0, 12, 24 for step 12), while
					// others follow rigacorpo, which advances by the step after each line but the
					// last.
					int salto = this.corposalto;
					if (row.getBoolean("coordi_posyabs") && !row.getInt("coordi_fontdim").equals(Globs.DEF_INT)) {
						salto = row.getInt("coordi_fontdim");
					}
					curr_rigacorpo = this.rigacorpo;
					for (y=0; y < multiline_str.length; y++) {
						row.put("posy_multiline", salto*y);
						row.put("coordi_param", multiline_str[y]);
						scrivi_riga(row, rs_keys);
						if (y < multiline_str.length-1) {
							add_rigacorpo(salto);
							// A page break inside this field starts the count again on the new page.
							last_rigacorpo = (this.rigacorpo < curr_rigacorpo) ? this.rigacorpo : Math.max(last_rigacorpo, this.rigacorpo);
						}
					}
					// Restores the cursor so the next multi-line item starts on the same line;
					// last_rigacorpo keeps the lowest point reached.
					this.rigacorpo = curr_rigacorpo;
					row.remove("posy_multiline");
				}
			}
		}
		
		// Moves the cursor past the tallest barcode or image: a barcode counts baralt plus the
		// absolute barposcode, so baralt 30 with barposcode -8 gives 38, which beats a 25-high
		// image. Empty barcodes with zeronum set do not count.
		maxheight = -1;
		for (x=0; x < vett_coordi.size(); x++) {
			row = vett_coordi.get(x);
			tmpheight = -1;
			if (row.getBoolean("coordi_barcode")) {
				strtext = getCampoText(row);
				if (row.getBoolean("coordi_zeronum") && strtext.isEmpty()) continue;
				tmpheight = (int) row.getInt("coordi_baralt") + Math.abs(row.getInt("coordi_barposcode"));
			} else if (row.getInt("coordi_object").equals(8)) {
				tmpheight = (int) row.getInt("coordi_imagealt");
			}
			if (tmpheight > maxheight) maxheight = tmpheight;
		}
		if (maxheight != -1) {
			add_rigacorpo(maxheight);
		}
		
		// When multi-line items ran, the cursor is set to the lowest line they reached, replacing
		// the position left by the barcode and image advance.
		if (last_rigacorpo != 0) {
			this.rigacorpo = last_rigacorpo;
			last_rigacorpo = 0;
		}
		
		for (numsalto=1; numsalto<=num_righeagg; numsalto++) {
			blocco_addsalto = false;
			for (numrow=0; numrow < vett_coordi.size(); numrow++) {
				row = vett_coordi.get(numrow);
				if ((this.PRINTYPE.equals(Print_Export.EXP_PREVIEW) || this.PRINTYPE.equals(Print_Export.EXP_DIRETTA)) && 
					row.getInt("coordi_posx").equals(Globs.DEF_INT) && row.getInt("coordi_posy").equals(Globs.DEF_INT))
				{
					continue;
				}
				if (row.getBoolean("coordi_disable")) continue;
				if (row.getInt("coordi_corporigagg") != numsalto) continue;
				
				zeronum = row.getBoolean("coordi_zeronum");
				strtext = getCampoText(row);
				if (zeronum && strtext.isEmpty()) continue;
				
				if (!blocco_addsalto) {
					if (!row.getBoolean("coordi_barcode")) {
						if (row.getInt("coordi_object").equals(5)) {
							add_rigacorpo(row.getInt("coordi_corporigsalto") + row.getInt("coordi_rettalt"));
						} else {
							add_rigacorpo(row.getInt("coordi_corporigsalto"));
						}
					}
					blocco_addsalto = true;
				}
				
				multiline_str = strtext.split("\\r?\\n", -1);
				// A multi-line item on an extra line steps one corposalto per line; the cursor
				// returns to the line start for the next item and jumps to the lowest point once
				// the line is done.
				if (multiline_str.length > 1) {
					curr_rigacorpo = this.rigacorpo;
					for (y=0; y < multiline_str.length; y++) {
						row.put("coordi_param", multiline_str[y]);
						scrivi_riga(row, rs_keys);
						add_rigacorpo(0);
						last_rigacorpo = this.rigacorpo;
					}
					this.rigacorpo = curr_rigacorpo;
				} else {
					row.put("coordi_param", strtext);
					scrivi_riga(row, rs_keys);
				}
			}
			if (last_rigacorpo != 0) {
				this.rigacorpo = last_rigacorpo;
				last_rigacorpo = 0;
			}
		}
		
		// Each record ends with one default step, which can start a new page, and, when
		// alternation is on, toggles the grey-row flag.
		add_rigacorpo(0);
		if (this.altcolrow_abil) {
			if (!altcolrow) {
				this.altcolrow = true;
			} else {
				this.altcolrow = false;
			}
		}
	}
	
	/* ******************************************************************************* */
	public String getCampoText(MyHashMap row) {
		// Builds the text for an item. Literal items (coordi_object 3 or more) use their param;
		// fixed items look it up in vettdf and others in vettdc, and a missing value becomes the
		// default string. Each line is then cut by characters, fitted to a point width (except in
		// Excel) and formatted.
		String strtext = Globs.DEF_STRING;
		String param = row.getString("coordi_param");
		int charfirst = row.getInt("coordi_charfirst");
		int charlen = row.getInt("coordi_charlen"); 
		int charlenpt = row.getInt("coordi_charlenpt");
		int charmode = row.getInt("coordi_charmode");
		String formato = row.getString("coordi_formato");
		boolean zeronum = row.getBoolean("coordi_zeronum");
		String fontname = row.getString("coordi_fontname");
		int fontdim = row.getInt("coordi_fontdim");
		int fonttype = row.getInt("coordi_fonttype");
		int charscale = row.getInt("coordi_charscale");
		BaseFont basefont = null;
		Font font = null;
		
		try {
			// The font is needed only to measure widths for substring_charlenpt; if it cannot be
			// resolved, Helvetica at the same size and style is used.
			font = FontFactory.getFont(fontname, fontdim, fonttype);
			basefont = font.getBaseFont();
			if (basefont == null) {
				basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
			}
		} catch (Exception e) {
			basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
		}

		if (row.getInt("coordi_object").compareTo(3) >=0) {
			strtext = param;
		} else if (row.getInt("coordi_type").equals(1)) {
			strtext = vettdf.get(param);
		} else { 
			strtext = vettdc.get(param);
		}
		
		if (strtext == null) 
			strtext = Globs.DEF_STRING;
		
		// Each line is cut, fitted and formatted separately, then the lines are joined again with
		// LINEFEED and no separator after the last one.
		if (strtext.contains(Globs.LINEFEED)) {
			String[] multiline_str = strtext.split("\\r?\\n", -1);
			strtext = Globs.DEF_STRING;
			for (int line = 0; line < multiline_str.length; line++) {
				String tmpstr = Print_Export.substring_charlen(multiline_str[line], charfirst, charlen);
				if (!this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX) && !this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS)) {
					tmpstr = Print_Export.substring_charlenpt(tmpstr, basefont, fontdim, charlenpt, charmode, charscale);
				}
				tmpstr = Print_Export.setformat(tmpstr, formato, zeronum);
				if (line == multiline_str.length-1) {
					strtext = strtext.concat(tmpstr);
				} else {
					strtext = strtext.concat(tmpstr + Globs.LINEFEED);
				}
			}
		} else {
			strtext = Print_Export.substring_charlen(strtext, charfirst, charlen);
			if (!this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLSX) && !this.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_XLS)) {
				strtext = Print_Export.substring_charlenpt(strtext, basefont, fontdim, charlenpt, charmode, charscale);
			}
			strtext = Print_Export.setformat(strtext, formato, zeronum);
		}
		return strtext;
	}
	
	/* ******************************************************************************* */
	public void end_doc(String ret) {
		// Finishes the job. A non-OK result shows its message, closes any PDF and spool, and
		// deletes the file. Then the output for the current mode is completed. An OK file export
		// runs the follow-up chosen in the export dialog. Exceptions are reported, not rethrown.
		boolean onexec = false;
		try {
			
			// Preview leaves the window in print mode until the preview is built, or until the
			// error path below resets it.
			if (!this.PRINTYPE.equals(EXP_PREVIEW)) {
				if (this.settacampi && this.prevmodal && this.context != null && this.context instanceof Application)
					((Application) this.context).settacampi(Globs.MODE_NOPRINT, false);
			}
		
			if (!ret.equals(Globs.RET_OK)) {
				if (ret.equals(Globs.RET_CANCEL)) {
					Globs.mexbox(this.context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
				} else if (ret.equals(Globs.RET_ERROR)) {
					Globs.mexbox(this.context, "Errore", "Errore Generico nella stampa.", JOptionPane.ERROR_MESSAGE);
				} else if (ret.equals(Globs.RET_NODATA)) {
					Globs.mexbox(this.context, "Stampa", "La stampa richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
				}
				
				if (this.PRINTYPE.equals(EXP_PREVIEW) && this.settacampi && this.prevmodal && this.context != null && this.context instanceof Application)
					((Application) this.context).settacampi(Globs.MODE_NOPRINT, false);
				
				// On failure pdfwriter is set to null here, so the PDF branch below skips the
				// second close.
				if (this.PRINTYPE.equals(EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
					if (this.docpdf != null) {
						if (this.docpdf.isOpen()) {
							this.docpdf.add(new Chunk(""));
						}
						this.docpdf.close();
						if (this.pdfwriter != null) this.pdfwriter.close();
						this.pdfwriter = null;
					}
				}
				
				if (this.printspool != null) {
					this.printspool.closeFile();
					this.printspool.finalize();
				}
				if (this.file != null && this.file.exists()) {
					this.file.delete();
				}
			}
			
			// Flushes the last page buffer, using npagina minus 1 as a zero-based index, and
			// builds Print_Preview from the spool, images, page format, page count, copies and
			// printer. Preview shows it, modeless when prevmodal is false; direct print sends it
			// with or without the print dialog.
			if (this.PRINTYPE.equals(EXP_PREVIEW) || this.PRINTYPE.equals(EXP_DIRETTA)) {
				if (ret.equals(Globs.RET_OK)) {
					this.printspool.scriviPagina(npagina - 1);
					if (this.settacampi && this.prevmodal && this.context != null && this.context instanceof Application)
						((Application) this.context).settacampi(Globs.MODE_NOPRINT, false);
					this.preview = new Print_Preview(this.context, this.printspool, this.coordi_gg, this.images, this.pageformat, this.npagina, this.numcopies, this.printer);
					if (!this.prevmodal) {
						this.preview.setModalityType(java.awt.Dialog.ModalityType.MODELESS);
					}
					if (this.PRINTYPE.equals(EXP_PREVIEW)) {
						if (this.preview != null) {
							this.preview.setVisible(true);
						}
					} else {
						this.preview.printDirect(this.showPrintDlg);
					}
				}
			} else if (this.PRINTYPE.equals(EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
				// Sets rotation for the final page and the copy count as a viewer preference, then
				// closes the document and both streams, which completes the file.
				if (this.pdfwriter != null) {
					// Rotation codes 1, 2 and 3 set a page /Rotate of 90, 180 or 270 degrees. They
					// are set on each page just before it is closed.
					setPageRotation();
					this.pdfwriter.addViewerPreference(com.itextpdf.text.pdf.PdfName.NUMCOPIES, new com.itextpdf.text.pdf.PdfNumber(this.numcopies));
				
					if (this.docpdf != null) {
						this.docpdf.close();
						if (this.foswriter != null) this.foswriter.close();
						if (this.pdfwriter != null) this.pdfwriter.close();
					}
				}
			} else if (this.PRINTYPE.equals(EXP_XLSX) || this.PRINTYPE.equals(EXP_XLS)) {
				// For each sheet, sizes the columns that have a cell in the first row and puts an
				// auto filter over that row; if the last column is 4, the range is "A1:E1".
				if (this.workbook != null) {
					for (int numsheets=0; numsheets<this.workbook.getNumberOfSheets(); numsheets++) {
						int last_col = -1;
						org.apache.poi.ss.usermodel.Sheet sheet = this.workbook.getSheetAt(numsheets);
						org.apache.poi.ss.usermodel.Row row = sheet.getRow(sheet.getFirstRowNum());
						if (row != null) {
							Iterator<org.apache.poi.ss.usermodel.Cell> cellItr = row.cellIterator();
							if (cellItr != null) {
								while(cellItr.hasNext()) {
									org.apache.poi.ss.usermodel.Cell cell = cellItr.next();
									if (cell != null) {
										sheet.autoSizeColumn(cell.getColumnIndex());
										if (cell.getColumnIndex() > last_col) last_col = cell.getColumnIndex();
									}
								}
							}
						}
						if (last_col > -1) {
							sheet.setAutoFilter(org.apache.poi.ss.util.CellRangeAddress.valueOf("A1:"+ org.apache.poi.ss.util.CellReference.convertNumToColString(last_col) + "1"));
						}
					}
					// The workbook is written only here, so nothing reaches the Excel file before
					// end_doc runs with a mode that reaches this branch.
					FileOutputStream out = new FileOutputStream(this.file);
			        this.workbook.write(out);
			        out.close();
				}
			} else if (this.PRINTYPE.equals(EXP_DOCX) || this.PRINTYPE.equals(EXP_DOC)) {
				if (this.docword != null) {
					FileOutputStream out = new FileOutputStream(this.file);
					this.docword.write(out);
					out.close();
				}
			} else if (this.PRINTYPE.equals(EXP_TEXT)) {
				if (this.linetext != null) {
					this.linetext.close();
				}
				if (this.doctext != null) {
					this.doctext.close();
				}
			} else if (this.PRINTYPE.equals(EXP_HTML)) {
				if (this.dochtml != null && this.linehtml != null) {
					this.linehtml.append("</table>\n");
					this.linehtml.append("</body>\n\n");
					this.linehtml.append("</html>");
					this.linehtml.close();
					this.dochtml.close();
				}
			}
			
			// Follow-ups run only for successful file exports that went through the export dialog,
			// and the selected radio button decides which one runs.
			if (!this.PRINTYPE.equals(EXP_PREVIEW) && !this.PRINTYPE.equals(EXP_DIRETTA) && ret.equals(Globs.RET_OK) && this.file != null) {
				// Mail: attaches the file, lets the user edit the message, and sends it through
				// the chosen account; document and party fields are passed on only when a document
				// code is set.
				if (this.pop_exp != null && this.pop_exp.rad_mail.isSelected()) {
					if (this.mailvalues == null) {
						this.mailvalues = new MyHashMap();
					}
					if (this.file.exists()) {
						this.mailvalues.put(SendEmail.ALLEGNAME, this.file.getAbsolutePath());
					}
					
					this.pop_mail = Popup_Mail.showDialog("Invio Email", this.mailvalues);
					if (this.pop_mail != null && this.pop_mail.ret && this.pop_mail.mailvalues != null) {
						SendEmail sm = new SendEmail(gl);
						onexec = sm.setAccount(this.pop_mail.mailvalues.getString(SendEmail.ACCOUNT));
						if (onexec) {
							sm.mailvalues.put(SendEmail.DESTIN_A, this.pop_mail.mailvalues.get(SendEmail.DESTIN_A));
							sm.mailvalues.put(SendEmail.DESTIN_CC, this.pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
							sm.mailvalues.put(SendEmail.DESTIN_CCN, this.pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
							sm.mailvalues.put(SendEmail.OGGETTO, this.pop_mail.mailvalues.getString(SendEmail.OGGETTO));
							sm.mailvalues.put(SendEmail.TESTO, this.pop_mail.mailvalues.getString(SendEmail.TESTO));
							sm.mailvalues.put(SendEmail.ALLEGNAME, this.file.getAbsolutePath());
							sm.mailvalues.put(SendEmail.ALLEGALTRI, this.pop_mail.mailvalues.get(SendEmail.ALLEGALTRI));
							
							// Document fields travel with the mail only when DOCCODE is set, so a
							// plain report mail carries none of them.
							if (!this.pop_mail.mailvalues.getString(SendEmail.DOCCODE).isEmpty()) {
								sm.mailvalues.put(SendEmail.DOCCODE, this.pop_mail.mailvalues.getString(SendEmail.DOCCODE));
								sm.mailvalues.put(SendEmail.DOCDATE, this.pop_mail.mailvalues.getDateDB(SendEmail.DOCDATE));
								sm.mailvalues.put(SendEmail.DOCNUM, this.pop_mail.mailvalues.getInt(SendEmail.DOCNUM));
								sm.mailvalues.put(SendEmail.DOCGROUP, this.pop_mail.mailvalues.getString(SendEmail.DOCGROUP));
								sm.mailvalues.put(SendEmail.CLIFORTYPE, this.pop_mail.mailvalues.getInt(SendEmail.CLIFORTYPE));
								sm.mailvalues.put(SendEmail.CLIFORCODE, this.pop_mail.mailvalues.getInt(SendEmail.CLIFORCODE));
							}
							sm.send(true);
							
							// Logs the send as a communication of the party when pardoc_flagcomclf
							// is above the default and a party code is set; a value of 2 asks
							// first, with "No" as the default button, and only "Si" (index 0) logs
							// it.
							if (this.paramsagg != null && this.paramsagg.getInt("pardoc_flagcomclf").compareTo(Globs.DEF_INT) > 0) {
								if (!this.pop_mail.mailvalues.getInt(SendEmail.CLIFORCODE).equals(Globs.DEF_INT)) {
									boolean sendcom = true;
									if (this.paramsagg.getInt("pardoc_flagcomclf").equals(2)) {
										Object[] opt = {"    Si    ","    No    "};
										int retmsg = Globs.optbox(this.context,  
												"Richiesta", "Si desidera aggiornare l'archivio delle comunicazioni del soggetto?", 
												JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if (retmsg != 0) {
											sendcom = false;
										}
									}
									if (sendcom) Clifornote.scriviComunicazione(this.context, this.conn, this.gl.applic, this.pop_mail.mailvalues.getInt(SendEmail.CLIFORTYPE), this.pop_mail.mailvalues.getInt(SendEmail.CLIFORCODE), this.pop_mail.mailvalues.getString(SendEmail.OGGETTO));
								}
							}
						}
					}
				} else if (this.pop_exp != null && this.pop_exp.rad_what.isSelected()) {
					// WhatsApp: attaches the file and opens the send dialog; a non-null account
					// from the dialog counts as a send, and the log text reads "Invio " plus the
					// title, the document description when present, and " (WhatsApp)".
					if (this.wavalues == null) {
						this.wavalues = new MyHashMap();
					}
					if (this.file.exists()) {
						this.wavalues.put("whatsapparc_allegname_1", this.file.getAbsolutePath());
					}
					
					MyHashMap account = WhatsAppDialog.showDialog(this.gl, this.wavalues);
					if (account != null) {
						if (this.paramsagg != null && this.paramsagg.getInt("pardoc_flagcomclf").compareTo(Globs.DEF_INT) > 0) {
							if (!this.wavalues.getInt("whatsapparc_cliforcode").equals(Globs.DEF_INT)) {
								boolean sendcom = true;
								if (this.paramsagg.getInt("pardoc_flagcomclf").equals(2)) {
									Object[] opt = {"    Si    ","    No    "};
									int retmsg = Globs.optbox(this.context,  
											"Richiesta", "Si desidera aggiornare l'archivio delle comunicazioni del soggetto?", 
											JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0) {
										sendcom = false;
									}
								}
								if (sendcom) {
									String docdesc = "Invio "+this.gl.titolo;
									if (this.wavalues.containsKey("KEY_DOCCODE")) {
										docdesc = docdesc.concat(" - " + Globs.getDocDesc(this.wavalues.getString("KEY_DOCCODE"), this.wavalues.getString("KEY_DOCDATE"), this.wavalues.getInt("KEY_DOCNUM"), this.wavalues.getString("KEY_DOCGROUP"), this.wavalues.getInt("KEY_CLIFORCODE")));
									}
									docdesc = docdesc.concat(" (WhatsApp)");
									
									Clifornote.scriviComunicazione(this.context, this.conn, this.gl.applic, this.wavalues.getInt("whatsapparc_clifortype"), this.wavalues.getInt("whatsapparc_cliforcode"), docdesc);
								}
							}
						}
					}
				} else if (this.pop_exp != null && this.pop_exp.rad_arcd.isSelected()) {
					// Archive: pre-fills the save dialog with the document reference, such as
					// "Doc. code del date n. number / group", and, when the party type is not 2
					// and a code is set, a "Cliente:" or "Fornitore:" line from the party record.
					MyHashMap params = new MyHashMap();
					params.put("POPUP_TYPE", Popup_Arcdoc.POPTYPE_SAVEDOC);
					
					if (this.paramsagg != null) {
						String newline = Globs.DEF_STRING, docdesc = Globs.DEF_STRING;
						if (this.paramsagg.containsKey("arcdocs_doccode") && !this.paramsagg.getString("arcdocs_doccode").isEmpty()) {
							params.put("arcdocs_doccode", this.paramsagg.getString("arcdocs_doccode"));
							params.put("arcdocs_docdate", this.paramsagg.getString("arcdocs_docdate"));
							params.put("arcdocs_docnum", this.paramsagg.getInt("arcdocs_docnum"));
							params.put("arcdocs_docgroup", this.paramsagg.getString("arcdocs_docgroup"));
							
							docdesc = docdesc.concat("Doc. "+this.paramsagg.getString("arcdocs_doccode")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, this.paramsagg.getString("arcdocs_docdate"))+" n. "+this.paramsagg.getInt("arcdocs_docnum"));
							if (!this.paramsagg.getString("arcdocs_docgroup").isEmpty()) {
								docdesc = docdesc.concat(" / "+this.paramsagg.getString("arcdocs_docgroup"));
							}
						}
						if (!this.paramsagg.getInt("arcdocs_clifortype").equals(2) && !(this.paramsagg.getInt("arcdocs_cliforcode").compareTo(Globs.DEF_INT) == 0)) {
							params.put("arcdocs_clifortype", this.paramsagg.getInt("arcdocs_clifortype"));
							params.put("arcdocs_cliforcode", this.paramsagg.getInt("arcdocs_cliforcode"));
							
							java.sql.ResultSet clifor = Clifor.findrecord(Globs.DB.CONN_DBAZI, this.paramsagg.getInt("arcdocs_clifortype"), this.paramsagg.getInt("arcdocs_cliforcode"));
							if (clifor != null) {
								try {
									String typesogg = "Cliente: ";
									if (clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR) typesogg = "Fornitore: ";
									if (!docdesc.isEmpty()) newline = "\n";
									docdesc = docdesc.concat(newline+typesogg+clifor.getInt("clifor_code")+" - "+clifor.getString("clifor_ragsoc"));
								} catch (SQLException e) {
									Globs.gest_errore(this.context, e, true, false);
								} finally {
									try {
										clifor.close();
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							}
						}
						if (!docdesc.isEmpty()) params.put("arcdocs_arcfiledesc", docdesc);
					}
					
					// Archive flag 3 opens the dialog without the output file name.
					if (this.pop_exp.flagarcdocs == null || !this.pop_exp.flagarcdocs.equals(3))
						params.put("arcdocs_arcfilename", this.file.getAbsolutePath());
					
					Popup_Arcdoc.showDialog(this.context, this.gl, params);
				} else if (this.pop_exp != null && this.pop_exp.rad_open.isSelected()) {
					// Open: hands the finished file to Globs.apriFile.
					Globs.apriFile(this.file);
				}
			}
		} catch (NullPointerException e) {
			// Failures in closing or follow-ups are reported here and the method returns normally.
			Globs.gest_errore(this.context, e, true, true);
		} catch (SecurityException e) {
			Globs.gest_errore(this.context, e, true, true);
		} catch (IllegalArgumentException e) {
			Globs.gest_errore(this.context, e, true, true);
		} catch (IOException e) {
			Globs.gest_errore(this.context, e, true, true);
		} catch (com.itextpdf.text.DocumentException e) {
			Globs.gest_errore(this.context, e, true, true);
		}
	}
	
	/* ******************************************************************************* */
	public float add_rigacorpo(int salto) {
		// In page modes the cursor moves by salto, or by corposalto when salto is 0, and reaching
		// corpoend starts a new page. With step 12, rigacorpo 588 and corpoend 600, it reaches 600
		// and the page breaks. Excel and Word always move one corposalto; text and HTML never
		// move. The new cursor is returned.
		if (this.PRINTYPE.equals(Print_Export.EXP_DIRETTA) || 
			this.PRINTYPE.equals(Print_Export.EXP_PREVIEW) || 
			this.PRINTYPE.equals(Print_Export.EXP_PDF) || 
			this.PRINTYPE.equals("MAILDOCS") || 
			this.PRINTYPE.equals("WASEND")) 
		{
			if (salto == 0) {
			    rigacorpo = rigacorpo + corposalto;
			} else {
			    rigacorpo = rigacorpo + salto;
			}
			if (this.rigacorpo >= this.corpoend) {
				add_page();
			}
		} else if (this.PRINTYPE.equals(Print_Export.EXP_XLS) || 
				   this.PRINTYPE.equals(Print_Export.EXP_XLSX) ||
				   this.PRINTYPE.equals(Print_Export.EXP_DOC) ||
				   this.PRINTYPE.equals(Print_Export.EXP_DOCX))
		{
		    rigacorpo = rigacorpo + corposalto;
		}
		
		return rigacorpo;
	}
	
	/* ******************************************************************************* */
	public boolean check_newpage(int salto) {
		// Runs the same calculation as add_rigacorpo without changing state; it returns true only
		// in page modes when the step would reach corpoend.
		int tmp_rigacorpo = this.rigacorpo;
		
		if (this.PRINTYPE.equals(Print_Export.EXP_DIRETTA) || 
			this.PRINTYPE.equals(Print_Export.EXP_PREVIEW) || 
			this.PRINTYPE.equals(Print_Export.EXP_PDF) || 
			this.PRINTYPE.equals("MAILDOCS") || 
			this.PRINTYPE.equals("WASEND")) 
		{
			if (salto == 0) {
			    tmp_rigacorpo = tmp_rigacorpo + corposalto;
			} else {
			    tmp_rigacorpo = tmp_rigacorpo + salto;
			}
			if (tmp_rigacorpo >= this.corpoend) {
				return true;
			}
		}
		return false;
	}
	
	/* ******************************************************************************* */
	public void add_page(boolean fissi) {
		// Before closing the page, it can draw the posyabs body records at their absolute places,
		// starting from cursor 0. The page is then closed, the counters are raised, the cursor
		// goes back to corpostart, and fixed items are written if requested.
		if (this.PRINTYPE.equals(Print_Export.EXP_DIRETTA) || this.PRINTYPE.equals(Print_Export.EXP_PREVIEW) || this.PRINTYPE.equals(Print_Export.EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
			if (this.print_posyabs_endpage) {
				DatabaseActions tab = new DatabaseActions(this.context, this.conn, "coordi", this.gl.applic, false, false, false);
				String query = "SELECT * FROM " + "coordi"
				+ " WHERE " + "coordi_code" + " = '" + this.coordi_code + "'"
				+ " AND " + "coordi_progr" + " = '" + this.coordi_progr + "'"
				+ " AND " + "coordi_type" + " > " + 1
				+ " AND " + "coordi_posyabs" + " = 1";
				ResultSet coordi = tab.selectQuery(query);
				if (coordi != null) {
					this.rigacorpo = 0;  
					scrivi_ciclici(coordi);
				}
			}
			
			// PDF pages get their rotation before newPage because the entry applies to the page
			// being closed; spool pages are stored at zero-based index npagina minus 1.
			if (this.PRINTYPE.equals(Print_Export.EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
				setPageRotation();
				this.docpdf.newPage();
			} else {
				this.printspool.scriviPagina(npagina - 1);
			}
			this.npagina++;
			if (this.npagina_docs != null) this.npagina_docs++;
			this.rigacorpo = this.corpostart;
			if (fissi) this.scrivi_fissi();
		}  else if (this.PRINTYPE.equals(Print_Export.EXP_XLS) || this.PRINTYPE.equals(Print_Export.EXP_XLSX)) {
			// Excel has no pages, so a page break only repeats the fixed items.
			if (fissi) this.scrivi_fissi();
		}
	}
	
	/* ******************************************************************************* */
	public void add_page() {
		// Breaks the page and writes the fixed items of the new page.
		add_page(true);
	}
	
	/* ******************************************************************************* */
	private void setPageRotation() {
		// Codes other than 1, 2 and 3 add no rotation entry, so the page keeps its normal
		// orientation.
		if (this.coordi_gg.getInt("coordi_pagerot").equals(1)) {
			this.pdfwriter.getPageDictEntries().put(com.itextpdf.text.pdf.PdfName.ROTATE, new com.itextpdf.text.pdf.PdfNumber(90));
		} else if (this.coordi_gg.getInt("coordi_pagerot").equals(2)) {
			this.pdfwriter.getPageDictEntries().put(com.itextpdf.text.pdf.PdfName.ROTATE, new com.itextpdf.text.pdf.PdfNumber(180));
		} else if (this.coordi_gg.getInt("coordi_pagerot").equals(3)) {
			this.pdfwriter.getPageDictEntries().put(com.itextpdf.text.pdf.PdfName.ROTATE, new com.itextpdf.text.pdf.PdfNumber(270));
		}
	}
	
	/* ******************************************************************************* */
	public void scrivi_riga(MyHashMap coordi) {
		// Draws an item without record keys for the preview.
		scrivi_riga(coordi, null);
	}
	
	/* ******************************************************************************* */
	public void scrivi_riga(MyHashMap coordi, ResultSet rs_keys) {
		// Draws or writes one item in the current mode. coordi_object 1 to 3 are text (3 is
		// translated), 4 a line, 5 a rectangle, 6 an ellipse, 7 a curve, and 8 an image. Disabled
		// items never print, printmode 1 prints only on page 1, and printmode 2 only on the last
		// page.
		try {
			int object = coordi.getInt("coordi_object");
			int numprog = coordi.getInt("coordi_numprog");
			int type = coordi.getInt("coordi_type");
			String param = coordi.getString("coordi_param");
			if (object == 3) param = Lang.traduci(param);
			
			/* se il campo e' disabilitato scartarlo subito */
			boolean lock = coordi.getBoolean("coordi_disable");
			if (lock) return;
			
			String sheetname = coordi.getString("coordi_sheetname");
			int excelcol = coordi.getInt("coordi_excelcol");
			int excelrow = coordi.getInt("coordi_excelrow");
			
			int posx = coordi.getInt("coordi_posx");
			// Y coordinates are converted to the target's origin by getPosition; X coordinates are
			// used as stored.
			int posy = getPosition(coordi.getInt("coordi_posy"));
			boolean posyabs = coordi.getBoolean("coordi_posyabs");
			int printmode = coordi.getInt("coordi_printmode");
			if (printmode == 1 && this.npagina > 1) {
				return;
			}
			
			if (printmode == 2 && !this.lastpage) {
				return;
			}
			
			String fontname = coordi.getString("coordi_fontname");
			int fontdim = coordi.getInt("coordi_fontdim");
			int fonttype = coordi.getInt("coordi_fonttype");
			int rotazione = coordi.getInt("coordi_rotazione");
			int rendering = coordi.getInt("coordi_rendering");
			int align = coordi.getInt("coordi_align");
			float charspace = (float) coordi.getFloat("coordi_charspace");
			int charscale = coordi.getInt("coordi_charscale");
			
			/* parametri per rette */
			int lineendx = coordi.getInt("coordi_lineendx");
			int lineendy = getPosition(coordi.getInt("coordi_lineendy"));
			int rettlar = coordi.getInt("coordi_rettlar");
			int rettalt = coordi.getInt("coordi_rettalt");
			int rettsmu = coordi.getInt("coordi_rettsmu");
			
			// PARAMETRI PER CERCHI
			int circlerag = coordi.getInt("coordi_circlerag");
			
			/* parametri per curve di livello */
			int curvcentx = coordi.getInt("coordi_curvcentx");
			int curvcenty = getPosition(coordi.getInt("coordi_curvcenty"));
			int curvendx = coordi.getInt("coordi_curvendx");
			int curvendy = coordi.getInt("coordi_curvendy");
			
			/* parametri per immagini */
			String image = coordi.getString("coordi_code") + SEP_IMGKEY + coordi.getString("coordi_progr") + SEP_IMGKEY + coordi.getString("coordi_numprog");
			int imagelar = coordi.getInt("coordi_imagelar");
			int imagealt = coordi.getInt("coordi_imagealt");
			
			/* parametri per barcode */
			boolean barcode = coordi.getBoolean("coordi_barcode");
			int bartype = coordi.getInt("coordi_bartype");
			int barlar = coordi.getInt("coordi_barlar");
			int baralt = coordi.getInt("coordi_baralt");
			float barbarlar = (float) coordi.getFloat("coordi_barbarlar");
			int barbaralt = coordi.getInt("coordi_barbaralt");
			float barbarsep = (float) coordi.getFloat("coordi_barbarsep");
			int barposcode = coordi.getInt("coordi_barposcode");
			boolean barextend = coordi.getBoolean("coordi_barextend");
			boolean barsstext = coordi.getBoolean("coordi_barsstext");

			String colborder = coordi.getString("coordi_colborder");
			String colbackgr = coordi.getString("coordi_colbackgr");
			// A pen width of 0 in the record means the default of 0.5.
			float pendim = 0.5f;
			if (coordi.getFloat("coordi_pendim") != 0) pendim = (float) coordi.getFloat("coordi_pendim");
			int pentip = coordi.getInt("coordi_pentip"); 
			
			if (this.altcolrow_abil && this.altcolrow) {
				if (type == 3) {
					colborder = "808080";
					colbackgr = "808080";
				}
			}
			
			/* **************************************** *
			 * PREVIEW / STAMPA DIRETTA
			 * **************************************** */
			if (this.PRINTYPE.equals(Print_Export.EXP_DIRETTA) || 
				this.PRINTYPE.equals(Print_Export.EXP_PREVIEW))
			{
				// In preview, y grows downward: body items take their y from the cursor unless
				// they are absolutely placed, multi-line offsets are added, and "#ENDTEXT#"
				// stretches a line down to the body end.
				if (posx == 0 && posy == 0) return;
				
				if (type != 1) {
					if (!posyabs) {
						posy = getPosition(this.rigacorpo);
						lineendy = getPosition(this.rigacorpo);
					} else if (posyabs && coordi.containsKey("posy_multiline")) {
						posy = posy + coordi.getInt("posy_multiline");
						lineendy = lineendy + coordi.getInt("posy_multiline");
					}
					if (param.equalsIgnoreCase("#ENDTEXT#")) lineendy = getPosition(this.corpoend);	
					if (this.repxdim > 0) posx = posx + this.repxdim; 
					if (this.repydim > 0) posy = posy + this.repydim; 
				}
				String command = Globs.DEF_STRING;
				byte[] imgbyte = null;
				
				String strKeys = Globs.DEF_STRING;
				String commands = Globs.DEF_STRING;
				int rs_row = -1;
				// Tags the item with key values in the form "k1=v1##k2=v2", taken from rs_keys
				// when it is on a row, otherwise from rs_dati.
				if (this.name_keys != null && this.name_keys.size() > 0) {
					if (rs_keys != null && !rs_keys.isAfterLast()) {
						for (int x=0; x<this.name_keys.size(); x++) {
							if (x == this.name_keys.size()-1) 
								strKeys = strKeys.concat(this.name_keys.get(x) + "=" + rs_keys.getString(this.name_keys.get(x)));
							else
								strKeys = strKeys.concat(this.name_keys.get(x) + "=" + rs_keys.getString(this.name_keys.get(x)) + "##");
						}
					} else if (this.rs_dati != null && !this.rs_dati.isAfterLast()) {
						for (int x=0; x<this.name_keys.size(); x++) {
							if (x == this.name_keys.size()-1) 
								strKeys = strKeys.concat(this.name_keys.get(x) + "=" + rs_dati.getString(this.name_keys.get(x)));
							else
								strKeys = strKeys.concat(this.name_keys.get(x) + "=" + rs_dati.getString(this.name_keys.get(x)) + "##");
						}
					}
				}

				// Barcodes are drawn only for text objects, and body items also carry the current
				// row number.
				if (barcode) {
					command = "drawBarcode";
					if (type != 1) {
						rs_row = this.cur_row;
					}
					if (object == 3 || 
						object == 1 || 
						object == 2) 
					{
						
					} else {
						return;
					}
				} else {
					if (object == 3 || 
						object == 1 || 
						object == 2) 
					{
						if (fontdim == 0) return;
						command = "drawString";
						if (type != 1) {
							rs_row = this.cur_row;
						}
					} else if (object == 4) {
						command = "drawLine";
						if (type != 1) {
							posy += coordi.getInt("coordi_corporigsalto");
							lineendy += coordi.getInt("coordi_corporigsalto");
						}
					} else if (object == 5) {
						command = "drawRect";
						posy = posy - rettalt;
						
						if (type != 1) {
							posy += coordi.getInt("coordi_corporigsalto");
						}
					} else if (object == 6) {
						command = "drawCircle";
						posy = posy - rettalt;
						
						if (type != 1) {
							posy += coordi.getInt("coordi_corporigsalto");
						}
					} else if (object == 7) {
						command = "drawCurve";
					} else if (object == 8) {
						command = "drawImage";
						if (type != 1 && rs_dati != null && !rs_dati.isAfterLast()) {
							imgbyte = rs_dati.getBytes(param);
						}
					}
				}
				
				// Each command is one line: the command name followed by 38 values in this fixed
				// order, joined by SEP_PAR and ended by SEP_FUN.
				commands = command + SEP_PAR + fontname 
										+ SEP_PAR + fontdim 
										+ SEP_PAR + fonttype
										+ SEP_PAR + rotazione
										+ SEP_PAR + colbackgr
										+ SEP_PAR + colborder
										+ SEP_PAR + pendim
										+ SEP_PAR + pentip
										+ SEP_PAR + charspace
										+ SEP_PAR + charscale
										+ SEP_PAR + align
										+ SEP_PAR + param
										+ SEP_PAR + posx
										+ SEP_PAR + posy
										+ SEP_PAR + lineendx
										+ SEP_PAR + lineendy
										+ SEP_PAR + rettlar
										+ SEP_PAR + rettalt
										+ SEP_PAR + rettsmu
										+ SEP_PAR + circlerag
										+ SEP_PAR + curvcentx
										+ SEP_PAR + curvcenty
										+ SEP_PAR + curvendx
										+ SEP_PAR + curvendy
										+ SEP_PAR + image
										+ SEP_PAR + imagelar
										+ SEP_PAR + imagealt
										+ SEP_PAR + bartype
										+ SEP_PAR + barlar
										+ SEP_PAR + baralt
										+ SEP_PAR + barbarlar
										+ SEP_PAR + barbaralt
										+ SEP_PAR + barbarsep
										+ SEP_PAR + barposcode
										+ SEP_PAR + barextend
										+ SEP_PAR + barsstext
										+ SEP_PAR + strKeys
										+ SEP_PAR + rs_row
										+ SEP_FUN;
				this.printspool.addPageBuffer(commands);
			/* ******************************* *
			 * STAMPA SU PDF
			 * ******************************* */
			} else if (this.PRINTYPE.equals(Print_Export.EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
				// PDF y grows upward, so positions come from getPosition as the page top minus the
				// offset, and multi-line and repeat offsets are subtracted instead of added.
				com.itextpdf.text.pdf.PdfContentByte cb = this.pdfwriter.getDirectContent();
				
				if (posx == 0 && posy == 0) return;
				
				if (type != 1) {
					if (!posyabs) {
						posy = getPosition(this.rigacorpo);
						lineendy = getPosition(this.rigacorpo);
					} else if (posyabs && coordi.containsKey("posy_multiline")) {
						posy = posy - coordi.getInt("posy_multiline");
						lineendy = lineendy - coordi.getInt("posy_multiline");
					}
					if (param.equalsIgnoreCase("#ENDTEXT#")) lineendy = getPosition(this.corpoend);
					if (this.repxdim > 0) posx = posx + this.repxdim; 
					if (this.repydim > 0) posy = posy - this.repydim; 
				}
				
				// Colours are reset for every item, so one item's colours never carry over to the
				// next.
				cb.resetRGBColorFill();
				cb.resetRGBColorStroke();
				
				com.itextpdf.text.pdf.BaseFont basefont = null;
				com.itextpdf.text.Font font = null;
				try {
					font = FontFactory.getFont(fontname, fontdim, fonttype);
					basefont = font.getBaseFont();
					if (basefont == null) {
						basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
					}
				} catch (Exception e) {
					basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
				}
				
				/* creo il formato del testo */
				cb.setCharacterSpacing(Globs.DEF_FLOAT);
				// Spacing is reset first and, when set, becomes charspace times 12; horizontal
				// scaling uses charscale or 100 percent.
				if (charspace != Globs.DEF_FLOAT) {
					cb.setCharacterSpacing(charspace * 12);
				}
				
				if (charscale != Globs.DEF_INT) {
					cb.setHorizontalScaling(charscale);
				} else {
					cb.setHorizontalScaling(100);
				}
				
				if (fontdim != Globs.DEF_INT) {
					cb.setFontAndSize(basefont, fontdim);
				}
				
				// Colours are six hex digits RRGGBB; "FF8000" becomes 255, 128, 0.
				if (!colborder.isEmpty()) {
					cb.setRGBColorStroke(Integer.parseInt(colborder.substring(0, 2), 16), 
										 Integer.parseInt(colborder.substring(2, 4), 16), 
										 Integer.parseInt(colborder.substring(4), 16));
				}
				
				if (!colbackgr.isEmpty()) {
					cb.setRGBColorFill(Integer.parseInt(colbackgr.substring(0, 2), 16), 
									   Integer.parseInt(colbackgr.substring(2, 4), 16), 
									   Integer.parseInt(colbackgr.substring(4), 16));
				}
				
				cb.setLineWidth(pendim);
				cb.setLineCap(0);
				cb.setLineJoin(0);
				// Pen types: 0 solid (gap 0), 1 pendim on and 5 off, 2 10 on and 15 off, 3 10 on
				// and 5 off.
				if (pentip == 0) {
					cb.setLineDash(new float[] { pendim, 0 }, 0);
				}
				
				if (pentip == 1) {
					cb.setLineDash(new float[] { pendim, 5 }, 0);
				} else if (pentip == 2) {
					cb.setLineDash(new float[] { 10, 15 }, 0);
				} else if (pentip == 3) {
					cb.setLineDash(new float[] { 10, 5 }, 0);
				}
				
				if (barcode) {
					if (object == 3 || 
						object == 1 || 
						object == 2) {} 
					else { return; }
					
					java.awt.Image barcodeimg = getBarcode(param, fontname, fontdim, fonttype, align, colborder, colbackgr, bartype, barlar, baralt, barbarlar, barbaralt, barbarsep, barposcode, barextend, barsstext);
					if (barcodeimg == null) return;
					
					// The barcode is scaled to barlar by baralt when both are set, and placed with
					// its bottom at posy plus fontdim minus the height.
					com.itextpdf.text.Image barcodepdf = com.itextpdf.text.Image.getInstance(this.pdfwriter, barcodeimg, 1);
					float lar = barcodepdf.getWidth();
					float alt = barcodepdf.getHeight();
					if (barlar != 0 && baralt != 0) {
						lar = barlar;
						alt = baralt;
					}
					barcodepdf.scaleAbsolute(lar, alt);
					barcodepdf.setAbsolutePosition(posx, posy + fontdim - alt);
					barcodepdf.setRotationDegrees(rotazione);
					cb.addImage(barcodepdf);
					
					// The text under or over the barcode follows its alignment: with posx 50,
					// width 100 and centre alignment, the text is anchored at x 100.
					if (align == 1) posx = posx + ((int) lar / 2);
					if (align == 2) posx = posx + (int) lar;
					// A positive barposcode puts the text that far below the barcode, a negative
					// one above it, and 0 draws no text.
					if (barposcode > 0) {
						posy = posy - (int) alt - barposcode;
					} else if (barposcode < 0) {
						posy = posy + fontdim - barposcode;
					} else {
						return;
					}
					cb.beginText();  
					cb.showTextAligned(align, param, posx, posy, rotazione);
					cb.endText();
				} else {
					if (object == 3 || 
						object == 1 || 
						object == 2) 
					{
						// Text needs a resolved font and a size other than 0; otherwise nothing is
						// drawn.
						if (basefont == null || fontdim == 0) return;
						cb.beginText();  
						cb.showTextAligned(align, param, posx, posy, rotazione);
						cb.endText();
					} else if (object == 4) {
						// Body lines and shapes are shifted down by the record's extra-line step.
						if (type != 1) {
							posy = posy - coordi.getInt("coordi_corporigsalto");
							lineendy = lineendy - coordi.getInt("coordi_corporigsalto");
						}
						cb.moveTo(posx, posy);
						cb.lineTo(lineendx, lineendy);
						cb.stroke();
					} else if (object == 5) {
						if (type != 1) {
							posy = posy - coordi.getInt("coordi_corporigsalto");
						}
						
						// A rounded corner uses a radius of rettsmu divided by 3. The rectangle is
						// filled only when the background is six characters and not "000000".
						if (rettsmu != 0) {
							cb.roundRectangle(posx, posy, rettlar, rettalt, rettsmu/3f);
						} else {
							cb.rectangle(posx, posy, rettlar, rettalt);
						}
						
						if (!colbackgr.isEmpty()) colbackgr = colbackgr.trim();
						if (!colbackgr.isEmpty() && colbackgr.length() == 6 && !colbackgr.equalsIgnoreCase("000000")) 
							cb.fillStroke();
						else 
							cb.stroke();
						
						// After drawing, stroke and fill are set to the border colour, or to black
						// when the border is not six characters, so the label inside uses it.
						if (!colborder.isEmpty()) colborder = colborder.trim();
						if (colborder.isEmpty() || colborder.length() != 6) {
							cb.setRGBColorStroke(0, 0, 0);
							cb.setRGBColorFill(0, 0, 0);
						} else {
							cb.setRGBColorStroke(Integer.parseInt(colborder.substring(0, 2), 16), 
												 Integer.parseInt(colborder.substring(2, 4), 16), 
												 Integer.parseInt(colborder.substring(4), 16));
							cb.setRGBColorFill(Integer.parseInt(colborder.substring(0, 2), 16), 
											   Integer.parseInt(colborder.substring(2, 4), 16), 
											   Integer.parseInt(colborder.substring(4), 16));
						}
						if (basefont == null || param.isEmpty() || fontdim == 0) return;
						cb.beginText();  
						// The label sits inside the top-left corner: with posy 500, height 40 and
						// font 10, the baseline is at 530, 3 points in from the left edge.
						cb.showTextAligned(align, param, posx+3, posy + rettalt - fontdim, rotazione);
						cb.endText();
					} else if (object == 6) {
						if (type != 1) {
							posy = posy - coordi.getInt("coordi_corporigsalto");
						}
						
						// The ellipse fills the box from (posx, posy) to (posx plus rettlar, posy
						// plus rettalt).
						cb.ellipse(posx, posy, posx + rettlar, posy + rettalt);
						
						if (!colbackgr.isEmpty()) colbackgr = colbackgr.trim();
						if (!colbackgr.isEmpty() && colbackgr.length() == 6) 
							cb.fillStroke();
						else 
							cb.stroke();
					} else if (object == 7) {
						// The arc is followed by a line toward a midpoint, and the path is closed
						// and filled only when a six-character background is given.
						cb.arc(posx, posy, curvcentx, curvcenty, curvendx, curvendy);
						cb.lineTo(posx+(curvcentx-posx)/2,curvcenty+(curvcentx-posx)/2);
						if (!colbackgr.isEmpty()) colbackgr = colbackgr.trim();
						if (!colbackgr.isEmpty() && colbackgr.length() == 6) 
							cb.closePathFillStroke();
						else 
							cb.stroke();
					} else if (object == 8) {
						com.itextpdf.text.Image img = null;
						// Fixed images come from the cache; body images come from the rs_dati
						// column named by param, decoded through the AWT toolkit.
						if (type == 1) {
							if (this.images != null && this.images.containsKey(image)) {
								img = (com.itextpdf.text.Image) this.images.get(image);
							}
						} else {
							if (!image.isEmpty()) {
								try {
									if (this.rs_dati != null && !this.rs_dati.isAfterLast() && this.rs_dati.getBytes(param) != null) {
										java.awt.Image awtImage = java.awt.Toolkit.getDefaultToolkit().createImage(rs_dati.getBytes(param));

										img = com.itextpdf.text.Image.getInstance(this.pdfwriter, awtImage, 0.6f);
										awtImage.flush();
										awtImage = null;
									}
								} catch (java.io.IOException e) {
									e.printStackTrace();
								}
							}
						}
						// Images sit behind the text and hang below posy by their height; with
						// posy 700 and height 50, a fixed image's bottom is at 650. Body images
						// are raised by fontdim.
						if (img != null) {
							img.setAlignment(com.itextpdf.text.Image.UNDERLYING);
							img.scaleAbsolute(imagelar, imagealt);
							if (type == 1) 
								img.setAbsolutePosition(posx, posy - imagealt);
							else
								img.setAbsolutePosition(posx, posy - imagealt + fontdim);
							img.setRotationDegrees(rotazione);
							cb.addImage(img);
						}
					}
				}
			/* ********************* *	
			 * STAMPA SU EXCEL (XLS)
			 * ********************* */
			} else if (this.PRINTYPE.equals(Print_Export.EXP_XLS) || this.PRINTYPE.equals(Print_Export.EXP_XLSX)) {
				// Excel items without a sheet name, or naming a sheet that does not exist, are
				// skipped. Fixed items use their own row, and body items use the cursor row.
				if (sheetname.isEmpty()) return;
				if (type != 1) excelrow = this.rigacorpo;
				
				int numsheet = -1;
				for (int x=0; x < this.sheet.length; x++) {
					if (this.sheet[x].getSheetName().equalsIgnoreCase(sheetname)) {
						numsheet = x;
						break;
					}
				}
				if (numsheet == -1) {
					return;
				}
				
				// Reuses an existing row and cell, so a later item for the same cell overwrites
				// the value.
				org.apache.poi.ss.usermodel.Row row = null;
				org.apache.poi.ss.usermodel.Cell cell = null;
				if (this.sheet[numsheet].getRow(excelrow) != null)
					row = this.sheet[numsheet].getRow(excelrow);
				else 
					row = this.sheet[numsheet].createRow(excelrow);
				
				if (row.getCell(excelcol) != null)
					cell = row.getCell(excelcol);
				else 
					cell = row.createCell(excelcol);
				
				org.apache.poi.ss.usermodel.CellStyle cellstyle = null;
				if (this.vett_cellstyle == null) this.vett_cellstyle = new MyHashMap();
				// Fixed cells get a style per row and column, and body cells share one style per
				// column; a later body item in a column changes the style of every cell in it.
				if (coordi.getInt("coordi_type").equals(1)) {
					String key = "coordi_type-" + excelrow + "-" + excelcol;
					if (!this.vett_cellstyle.containsKey(key)) {
						cellstyle = this.workbook.createCellStyle();
						this.vett_cellstyle.put(key, cellstyle);
					} else
						cellstyle = (org.apache.poi.ss.usermodel.CellStyle) this.vett_cellstyle.get(key);
				} else {
					String key = "coordi_type-" + excelcol;
					if (!this.vett_cellstyle.containsKey(key)) {
						cellstyle = this.workbook.createCellStyle();
						this.vett_cellstyle.put(key, cellstyle);
					} else
						cellstyle = (org.apache.poi.ss.usermodel.CellStyle) this.vett_cellstyle.get(key);
				}
				
				if (cellstyle != null) {
					// leggo le variabili di stile
					if (align == 0) {
						cellstyle.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_LEFT);
					} else if (align == 1) {
						cellstyle.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_CENTER);
					} else if (align == 2) {
						cellstyle.setAlignment(org.apache.poi.ss.usermodel.CellStyle.ALIGN_RIGHT);
					}
					cellstyle.setVerticalAlignment(org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER);
					
					// The pen width is cast to short, so the default 0.5 becomes 0.
					cellstyle.setBorderTop((short) pendim);
					cellstyle.setBorderBottom((short) pendim);
					cellstyle.setBorderLeft((short) pendim);
					cellstyle.setBorderRight((short) pendim);
					
					// leggo la formattazione della cella
					if (coordi.getString("coordi_formato").contains("#")) {
						// A "#" in coordi_formato becomes the cell's number format.
						org.apache.poi.ss.usermodel.DataFormat df = workbook.createDataFormat();
						cellstyle.setDataFormat(df.getFormat(coordi.getString("coordi_formato")));
					}
					cell.setCellStyle(cellstyle);
				}

				if (object == 3 || 
					object == 1 || 
					object == 2)
				{
					if (fontdim == 0) return;
					// Numeric formats without parentheses store a number: dots are removed first,
					// so "1.234,50" becomes "1234,50" before Globs.chartodouble. Other values are
					// stored as text.
					if (coordi.getString("coordi_formato").contains("#") && !coordi.getString("coordi_formato").contains("(")) {
						param = param.replace(".", "");
						cell.setCellValue(Globs.chartodouble(param));
					} else {
						cell.setCellValue(param);
					}
				} else {
					return;
				}
				
			/* ********************** *	
			 * STAMPA SU FILE DOCX/DOC
			 * ********************** */
			} else if (this.PRINTYPE.equals(EXP_DOCX) || this.PRINTYPE.equals(EXP_DOC)) {
				
				// Fixed items use their configured paragraph index and body items use the cursor;
				// a missing paragraph is appended at the end.
				if (type != 1) excelrow = this.rigacorpo;
				
				org.apache.poi.xwpf.usermodel.XWPFParagraph paragraph = null;
				org.apache.poi.xwpf.usermodel.XWPFRun run = null;
				if (this.docword.getParagraphArray(excelrow) != null)
					paragraph = this.docword.getParagraphArray(excelrow);
				else 
					paragraph = this.docword.createParagraph();
				
				// Each item adds its own run, and only an exact single style value matching the
				// iText constant sets bold, italic or underline.
				run = paragraph.createRun();
				run.setFontFamily(fontname);//imposto il font da usare
				run.setFontSize(fontdim);
				
				if (fonttype == com.itextpdf.text.Font.BOLD) run.setBold(true);//se grassetto
				if (fonttype == com.itextpdf.text.Font.ITALIC) run.setItalic(true);//se corsivo
				if (fonttype == com.itextpdf.text.Font.UNDERLINE) run.setUnderline(UnderlinePatterns.WORDS);//se sottolineato

				if (object == 3 || 
					object == 1 || 
					object == 2)
				{
					if (fontdim == 0) return;
					run.setText(param);
				} else {
					return;
				}
				
			/* ********************* *	
			 * STAMPA SU FILE TESTO 
			 * ********************* */
			} else if (this.PRINTYPE.equals(Print_Export.EXP_TEXT)) {
				// Only text items of type 3 are exported. A change of cur_row starts a new line,
				// row 1 writes the param itself as a header, and later rows write the vettdc
				// value, each followed by the separator.
				if (object == 1 && type == 3) {
					if (this.saverow != this.cur_row) {
						this.saverow = this.cur_row;
						this.linetext.newLine();
					}
					
					// With separator ";" and items A and B, a row is written as "A;B;".
					if (this.cur_row == 1) {
						if (param != null) {
							this.linetext.write(param);
						}
					} else if (vettdc.get(param) != null) {
						this.linetext.write(vettdc.get(param));
					}
					
					this.linetext.write(this.sepcarcsv);
					linetext.flush();
				}
			}	
			
		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		} catch (com.itextpdf.text.DocumentException e) {
			Globs.gest_errore(this.context, e, true, false);
		} catch (java.io.IOException e) {
			Globs.gest_errore(this.context, e, true, false);
		}
	}

	/* ******************************************************************************* */
	public static java.awt.Image getBarcode(String param, String fontname, int fontdim, int fonttype, int align, String colborder, String colbackgr, int bartype, int barlar, int baralt, float barbarlar, int barbaralt, float barbarsep, int barposcode, boolean barextend, boolean barsstext) {
		// Builds an AWT barcode image. bartype 0 is Code 39, 1 to 6 the EAN family, 7 and 8
		// Postnet, 9 to 11 Code 128, 12 Codabar, 13 Interleaved 2 of 5, and 14 QR. For every type
		// but Code 39, Interleaved 2 of 5 and QR, the value is passed straight to setCodeType, so
		// it follows iText's barcode type constants.
		java.awt.Image barcodeimg = null;
		
		BaseFont basefont = FontFactory.getFont(fontname, fontdim, fonttype).getBaseFont();
		if (basefont == null) {
			basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
		}
		
		// Bars take the border colour, or black when none is set; the background is always white.
		Color col_bar = Color.black;
		if (!colborder.isEmpty()) {
			col_bar = new Color(Integer.parseInt(colborder.substring(0, 2), 16), Integer.parseInt(colborder.substring(2, 4), 16), Integer.parseInt(colborder.substring(4), 16));
		}
		Color col_bck = Color.white;
		
		Barcode bc = null;
		if (bartype == 0) {
			bc = new Barcode39();
			bc.setStartStopText(barsstext);
			bc.setExtended(barextend);
		} else if (bartype == 1 || bartype == 2 || bartype == 3 || bartype == 4 || bartype == 5 || bartype == 6) {
			bc = new BarcodeEAN();
			bc.setCodeType(bartype);
			bc.setGuardBars(false);
		} else if (bartype == 9 || bartype == 10 || bartype == 11) {
    		bc = new Barcode128();
    		bc.setCodeType(bartype);
		} else if (bartype == 7 || bartype == 8) {
			bc = new BarcodePostnet();
    		bc.setCodeType(bartype);
		} else if (bartype == 12) {
			bc = new BarcodeCodabar();
    		bc.setCodeType(bartype);
    		bc.setStartStopText(barsstext);
		} else if (bartype == 13) {
			bc = new BarcodeInter25();
    		bc.setChecksumText(true);
		} else if (bartype == 14) {
			// QR codes are built from the text alone and returned at once, so none of the sizing
			// options below apply to them.
			BarcodeQRCode bcqr = new BarcodeQRCode(param, 0, 0, null);
			barcodeimg = bcqr.createAwtImage(col_bar, col_bck);
			return barcodeimg;
		}
		
		bc.setCode(param);
		bc.setFont(basefont);
		bc.setTextAlignment(align);
		// Each option is applied only when it is not 0: bar height, ink spreading, module width X,
		// and the text baseline.
		if (barbaralt !=0) bc.setBarHeight(barbaralt);
		if (barbarlar !=0) bc.setInkSpreading(barbarlar);
		if (barbarsep !=0) bc.setX(barbarsep);
		if (barposcode !=0) bc.setBaseline(barposcode);
		
		/* genero barcode Immagine */
		try {
			// If image creation throws, the method returns null and the caller draws nothing.
			barcodeimg = bc.createAwtImage(col_bar, col_bck);
		} catch (Exception e) {
			barcodeimg = null;
		}
		return barcodeimg;
	}

	/* ******************************************************************************* */
	private int getPosition(int pos) {
		// Zero stays zero in every mode, so unset positions still match the "posx 0 and posy 0"
		// skip. Preview adds a margin of 10; PDF measures from the top, so on A4 (top 842)
		// position 100 becomes 742. Other modes keep the value.
		int newpos = pos;
		if (newpos == 0) return newpos;
		
		int START_PAGE = 10;
		if (this.PRINTYPE.equals(Print_Export.EXP_DIRETTA) || this.PRINTYPE.equals(Print_Export.EXP_PREVIEW)) {
			newpos = START_PAGE + pos;
		} else if (this.PRINTYPE.equals(Print_Export.EXP_PDF) || this.PRINTYPE.equals("MAILDOCS") || this.PRINTYPE.equals("WASEND")) {
			START_PAGE = (int) this.docpdf.getPageSize().getTop();
			newpos = START_PAGE - pos;
		}
		
		return newpos;
	}
	
	/* ******************************************************************************* */
	public static String substring_charlen(String str, int charfirst, int charlen) {
		// charfirst is 1-based. With only charfirst, "ABCDEF" from 3 becomes "CDEF".
		if (str == null) str = "";
		if (charfirst != 0 && charlen == 0) {
			if (str.length() >= charfirst) {
				str = str.substring(charfirst - 1);
			}
		} else if (charlen != 0) {
			// With a length, the text is cut only when it is longer than charfirst plus charlen:
			// "ABCDEFGH" with 2 and 3 becomes "BCD", while "ABCDE" with 2 and 3 stays unchanged.
			if (charfirst == 0) charfirst = 1;
			if (str.length() > charfirst + charlen) {
				try {
					str = str.substring(charfirst - 1, charfirst - 1 + charlen);
				} catch (java.lang.IndexOutOfBoundsException e) {
					System.out.println("substring_campo() - IndexOutOfBoundsException in substring testo etichetta!!");
				}
			}
		}
		return str;
	}

	/* ******************************************************************************* */
	public static String substring_charlenpt(String str, BaseFont bf, int fontdim, int charlenpt, int charmode, int charscale) {
		// Without a font, widths cannot be measured, so the text is returned as is; an unset
		// charlenpt also leaves it unchanged.
		if (bf == null) return str;
		if (str == null) str = "";
		
		if (!str.isEmpty() && charlenpt != Globs.DEF_INT) {
			float tmp_width = 0;
			// Mode 0 truncates before the first character whose running width reaches charlenpt.
			if (charmode == 0) {
				StringBuffer strbuf = new StringBuffer(str);
				
				for (int x = 0; x < strbuf.length(); x++) {
					float charWidth = bf.getWidthPoint(strbuf.charAt(x), fontdim);
					if (charscale != Globs.DEF_INT) {
						// Scale shrinks each width by the missing percentage: a 6-point character
						// at 80 percent counts as 4.8.
						charWidth = charWidth - ((charWidth * (100 - charscale)) / 100);
					}
					tmp_width = tmp_width + charWidth;
					if ((int) tmp_width >= charlenpt) {
						str = strbuf.substring(0, x);
						break;
					}
				}
			} else if (charmode == 1 || 
					   charmode == 2) 
			{
				StringBuffer strbuf = new StringBuffer(str);
				tmp_width = 0;
				int spaziopos = -1;
				// Modes 1 and 2 wrap instead of truncating: an existing newline resets the width,
				// and mode 1 breaks right before the character that reaches the limit.
				for (int x = 0; x < strbuf.length(); x++) {
					if (strbuf.charAt(x) == '\n') {
						tmp_width = 0;
						continue;
					}
					
					// Mode 2 remembers the last space, so the break goes after it and the whole
					// word moves to the next line.
					if (strbuf.charAt(x) == ' ' && charmode == 2) {
						spaziopos = x;
					} 
					
					float charWidth = bf.getWidthPoint(strbuf.charAt(x), fontdim);
					if (charscale != Globs.DEF_INT) {
						charWidth = charWidth - ((charWidth * (100 - charscale)) / 100);
					}
					tmp_width = tmp_width + charWidth;
					if ((int) tmp_width >= charlenpt) {
						// After inserting at the space, x points at the new newline, and the
						// loop's increment resumes measuring from the moved word.
						if (spaziopos != -1) {
							strbuf.insert(spaziopos + 1, "\n").toString();
							x = spaziopos + 1;
							spaziopos = -1;
						} else {
							//gestire l'eccessiva lunghezza della stringa?
							strbuf.insert(x, "\n").toString();
						}
						tmp_width = 0;
					}
				}
				str = strbuf.toString();
			}
		}
		return str;
	}

	/* ******************************************************************************* */
	public static String setformat(String str, String pattern, boolean zeronum) {
		// Empty text or an empty pattern returns the text unchanged. Keywords date, time and
		// datetime reformat dates; bool gives "Si" or "No"; boolx gives "X" or empty. With
		// zeronum, default dates, "No" and zero become empty.
		if (str == null) str = Globs.DEF_STRING;
		if (str.isEmpty() || pattern.isEmpty()) return str;
		
		String strtext = str;
		try {
			if (pattern.equalsIgnoreCase("date")) {
				strtext = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str);
				if (zeronum && strtext == Globs.DEF_DATE) 
					return Globs.DEF_STRING;
				return strtext;
			} else if (pattern.equalsIgnoreCase("time")) {
				strtext = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_TIME, str);
				if (zeronum && strtext.equals(Globs.DEF_TIME)) 
					return Globs.DEF_STRING;
				return strtext;
			} else if (pattern.equalsIgnoreCase("datetime")) {
				strtext = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, str);
				if (zeronum && strtext.equals(Globs.DEF_DATETIME)) 
					return Globs.DEF_STRING;
				return strtext;
			} else if (pattern.equalsIgnoreCase("bool")) {
				if (Globs.chartobool(strtext)) {
					strtext = "Si";
				} else {
					strtext = "No";
				}
				if (zeronum && strtext.equalsIgnoreCase("No")) strtext = Globs.DEF_STRING;
				return strtext;
			} else if (pattern.equalsIgnoreCase("boolx")) {
				if (Globs.chartobool(strtext)) {
					strtext = "X";
				}  else {
					strtext = Globs.DEF_STRING;
				}
				return strtext;
			} else if (pattern.indexOf("%s") != -1) {
				// A "%s" pattern formats the value as a date and inserts it, so "del %s" yields
				// "del " followed by the date.
				strtext = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str);
				if (zeronum && strtext.equals(Globs.DEF_DATE)) 
					return Globs.DEF_STRING;
				strtext = String.format(pattern, strtext);
				return strtext;
			} else {
				// Any other pattern is numeric: commas become dots before parsing, and a value
				// that does not parse is returned unchanged.
				if (strtext.isEmpty()) strtext = "0";
				if (strtext.contains(",")) {
					strtext = strtext.replace(",", ".");
				}
				Double temp = Double.parseDouble(strtext);
				if (zeronum && temp.equals((double)Globs.DEF_DOUBLE)) {
					return Globs.DEF_STRING;
				} else {
					java.text.DecimalFormatSymbols fs = new java.text.DecimalFormatSymbols(java.util.Locale.getDefault());
					
					boolean check_parentesi = false;
					// Parentheses are removed from the pattern and mark that negatives should be
					// wrapped; with an Italian locale, -1234.5 and "(#,##0.00)" give "(1.234,50)".
					if (pattern.contains("(") || pattern.contains(")")) {
						check_parentesi = true;
						pattern = pattern.replace("(", "");
						pattern = pattern.replace(")", "");
					}
					
					// Symbols follow the JVM's default locale, so the decimal and grouping marks
					// depend on where the program runs.
					java.text.DecimalFormat formato = new java.text.DecimalFormat(pattern, fs);
					formato.setGroupingSize(3);
					strtext = formato.format(temp);
					
					if (check_parentesi && !strtext.isEmpty()) {
						if (strtext.startsWith("-")) {
							strtext = strtext.replace("-", "(");
							strtext = strtext.concat(")");
						}
					}
					return strtext;
				}
			}
		} catch (NumberFormatException err) {
			return strtext;
		} catch (IllegalArgumentException err) {
			err.printStackTrace();
			return strtext;
		}
	}
 
	/* ******************************************************************************* */
	private float conv_PXtoPT(int pixels) {
		// Zero returns at once; any other value is divided by the constant and returned as a
		// float.
		if (pixels == 0) return 0;
		
		float punti = 0;
		punti = (float) (pixels / 3.779527559);
		return punti;
	}
    
}
