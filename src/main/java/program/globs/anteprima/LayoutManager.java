/*
 * Holds a print-layout editor window: layout rows read from the coordi table become per-page lists
 * of drawing maps in vett_print, which a Book of scrivi_immagine pages renders both as the
 * on-screen preview and for printing, while aggiornaExcel mirrors the first page's text objects
 * into a spreadsheet-like grid. settaGenerali must run first, since it loads the header row, page
 * geometry, the Book and the first page list. scrivi_fissi, scrivi_ciclici, add_rigacorpo and
 * end_doc then fill the pages, and visualizza builds and shows the window. Mouse, key and
 * property-panel edits change the maps held in vett_selobj, and settagrafica pushes each edit
 * through undo snapshots (set_undoredo), vett_print and the grid. salva_dati writes vett_print
 * back to the database.
 */
package program.globs.anteprima;

import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyImageView;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import com.itextpdf.text.pdf.Barcode;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.Barcode39;
import com.itextpdf.text.pdf.BarcodeCodabar;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.BarcodeInter25;
import com.itextpdf.text.pdf.BarcodePostnet;
import com.itextpdf.text.pdf.BarcodeQRCode;
import java.awt.Color;
import java.awt.Image;
import java.util.Map;
import program.base.GlobsBase;
import program.db.Database;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JColorChooser;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import program.db.generali.Progra;
import program.db.generali.Tabvar;
import program.globs.ConvColumn;
import program.globs.JFontChooser;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyFocusPanelPolicy;
import program.vari.Main;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Collections;
import java.util.Comparator;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.Clipboard;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import program.db.generali.Lang;

public class LayoutManager extends JFrame {	
    private static final long serialVersionUID = 1L;
    /**
     * Zoom labels shown in combo_zoom; scaleIndex indexes them, and the zoom listeners turn index
     * 0..6 into scale 3.0, 2.0, 1.5, 1.0, 0.75, 0.5 and 0.25.
     */
    public static String[] scale_items = {"300 %", "200 %", "150 %", "100 %", " 75 %", " 50 %", " 25 %"};
    public static String SEP_FUN = "\n";
    /**
     * Same character that settaGenerali uses to split coordi_sheetname into sheet names.
     */
    public static String SEP_PAR = "~";
    /**
     * Thickness of the grid's selected-cell border; aggiornaExcel also adds it to the row height
     * so the thicker border does not clip the tallest font.
     */
    private int BORDERSEL_DIM = 3;

	/**
	 * The frame itself, used as the parent for every message box; the exit handler sets it to null
	 * after dispose.
	 */
	private JFrame context = this;
	private Connection conn = null;
	private Application app = null;
    public Gest_Lancio gl = null;
    /**
     * Header row of the layout (the coordi row fetched with type 0), kept open after settaGenerali
     * so the parameter button can later read coordi_tablejoin and coordi_tablegen from it.
     */
    private ResultSet coordi_gg = null;
    public ResultSet rs_dati = null;
    /**
     * One list per page of coordinate maps, indexed by npagina-1. Each map also carries the
     * pers_comando, pers_movelock and pers_order keys that scrivi_riga or create_object add, and
     * the preview draws these maps as they stand.
     */
    private ArrayList<ArrayList<MyHashMap>> vett_print = null;
    /**
     * One list per sheet name, each prefilled with 500 empty row maps; a row map links a column
     * letter from COORDI_EXCEL_COLS to the cell map shown there.
     */
    private ArrayList<ArrayList<MyHashMap>> vett_excel = null;
    /**
     * Current selection. Objects picked on the preview are the very maps stored in vett_print,
     * while objects picked from the Excel grid come from getCoordiAt, so aggiorna_vett_print puts
     * them back into vett_print by coordi_numprog.
     */
    private ArrayList<MyHashMap> vett_selobj = null;
    /**
     * Snapshots of vett_print for undo and redo; index_undoredo points at the snapshot that
     * matches the current state.
     */
    private ArrayList<ArrayList<ArrayList<MyHashMap>>> vett_undoredo = null;
    int index_undoredo = 0;
    /**
     * Set by scrivi_immagine.print to the index of the page it last drew.
     */
    int currpage = 0;
    /**
     * Rubber-band rectangle in unscaled page coordinates; it is created when a press hits no
     * object, its size is set while painting during the drag, and it is cleared on release.
     */
    private Rectangle rect_selection = null;
    /**
     * Values for non-cyclic fields (coordi_type 1) keyed by coordi_param; getCampoText reads it
     * for objects below 3.
     */
    public HashMap<String, String> vettdf = null;
    /**
     * Values for cyclic fields keyed by coordi_param; getCampoText reads it for objects below 3
     * whose coordi_type is not 1.
     */
    public HashMap<String, String> vettdc = null;
    private String coordi_code = "";
    private String coordi_progr = "";
    private String coordi_progext = "";
    /**
     * Vertical body band of a page: rows start at corpostart, reaching corpoend starts a new page,
     * corpoendlastpg is the lower limit on the last page and corposalto is the default step per
     * body line.
     */
    public int corpostart = 0;
    public int corpoend = 0;
    public int corpoendlastpg = 0;
    public int corposalto = 0;
    /**
     * First grid row below the highest coordi_excelrow used by type-1 rows; aggiornaExcel
     * recomputes it on every rebuild.
     */
    private int corpostart_xls = 0;
    private int corposalto_xls = 1;
    private String[] sheetnames = null;
    /**
     * Index of the sheet picked in cmb_selsheet; it selects both the sheetnames entry and the
     * vett_excel list the grid shows.
     */
    private int sheetsel = 0;
    public com.itextpdf.text.Rectangle pagesize = null;
    /**
     * Page format code: 0 to 3 pick fixed iText sizes, 4 and 5 use pagelar by pagealt, and 5 also
     * skips orientation and rotation and forces font size 10 in the preview and hit tests.
     */
    public int pageform = 0;
    public int pagelar = 0;
    public int pagealt = 0;
    public int pageori = 0;
    /**
     * Page rotation code used while printing: 1, 2 and 3 rotate the page by 90, 180 and 270
     * degrees around the clip centre.
     */
    public int pagerot = 0;
    /**
     * When not 0, scrivi_fissi loads only the fixed rows bound to the current page number.
     */
    public int pagenum = 0;
    /**
     * Vertical cursor for body rows; add_rigacorpo advances it and add_page resets it to
     * corpostart.
     */
    public int rigacorpo = 0;
    /**
     * Current page number, 1-based; scrivi_riga writes into vett_print[npagina-1].
     */
    public Integer npagina = 1;
    public boolean lastpage = false;

    /**
     * Pageable that drives preview and printing; new_imgpage appends one scrivi_immagine per
     * finished page, and each instance draws the vett_print list matching the page index it is
     * asked for.
     */
    private Book book = null;
    public PrinterJob pjob = null;
    private PageFormat pageformat = null;
    /**
     * Index into scale_items; the default 2 matches the 150 % entry that initialize preselects.
     */
    private int scaleIndex = 2;

    private MyTabbedPane tabbedpane = null;
    private MyPanel panel_root = null;
    private JSplitPane panel_split = null;
    private MyPanel panel_pages = null;
    private MyPanel panel_excel = null;
    private MyComboBox cmb_selsheet = null;
    private MyPanel panel_gestione = null;
    private JScrollPane scrollPane = null;
    private JToolBar toolbar = null;
    private MyButton btntb_exit = null;
    private MyButton btntb_print = null;
    private MyButton btntb_zoom_out = null;
    private MyButton btntb_zoom_in = null;
    private MyButton btntb_undo = null;
    private MyButton btntb_redo = null;
    private MyButton btntb_salva = null;
    private MyComboBox combo_zoom = null;
    private MyLabel lbl_mousepos = null;
    private MyTableInput table_excel = null;
    private MyTableExcelModel table_excel_model = null;
    public MyTableInputColumns table_excel_model_col = null;
    /**
     * Preview page that received the latest mouse event; its pageNumber picks the vett_print list
     * to hit-test.
     */
    private JPrintPreviewPage page = null;
    /**
     * Press point, drag point and release point, all divided by the page scale so they are in
     * layout units.
     */
    private Point point_iniz = null;
    private Point point_drag = null;
    private Point point_fine = null;
    private Boolean mouse_press = false;
    private Boolean mouse_drag = false;
    /**
     * Cursor constant of the current mouse operation; 13 equals Cursor.MOVE_CURSOR, and the resize
     * cursors select which edges calcola_newarea moves.
     */
    private int type_oper = 13;

    //elementi raggruppati per componentKey...
    protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
    /**
     * Property widgets keyed by coordi column name, so settacampi and settagrafica can copy values
     * between a widget and the object map by that same key.
     */
    protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
    protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
    protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
    protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
    protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
    protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
    protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
    protected HashMap<String, MyImageView> img_vett = new HashMap<String, MyImageView>();
    /**
     * When ticked, pressing inside a rectangle, circle or image also selects the text objects
     * lying inside it, so they move together.
     */
    private MyCheckBox chk_movearea = null;
    /**
     * Highest progressivo of the layout, read in visualizza; each inserted or pasted object adds
     * 10 to it and takes the result as its coordi_numprog.
     */
    private Integer last_numprog = null;

    private JPopupMenu popup_insobj = null;
    private JMenuItem popup_insobj_text = null;
    private JMenuItem popup_insobj_line = null;
    private JMenuItem popup_insobj_circle = null;
    private JMenuItem popup_insobj_rett = null;
    private JMenuItem popup_insobj_img = null;
    
    private MyButton btn_ins_obj = null;
    private MyButton btn_copy_obj = null;
    private MyButton btn_paste_obj = null;
    private MyButton btn_del_obj = null;
    private MyComboBox cmb_moveobj = null;
    private MyTextField txt_moveobj = null;
    private MyButton btn_moveobj = null;
    private MyButton btn_image_add = null;

    /**
     * One chooser reused for every image pick, so it reopens in the folder used last.
     */
    private JFileChooser fc = new JFileChooser();

    private PrintService[] ps = null;
    private DocPrintJob dpj = null;
    private Doc doc = null;
	/**
	 * Pageable flavor, so the SimpleDoc built in printDirect can wrap the Book directly.
	 */
	private DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
	/**
	 * Copies requested for each print job.
	 */
	private int numcopies = 1;

    private Gest_Color gc = null;
    
    private MyFocusListener focusListener = new MyFocusListener();
    private MyActionListener actionListener = new MyActionListener(true);
    
    /**
     * Commits text fields and areas on focus loss: focusLost looks up the widget's coordi key and
     * hands it to settagrafica, which copies the value into every selected object.
     */
    class MyFocusListener implements FocusListener {
        Object old_val = null;
        Component old_comp = null;
    	
		public void focusGained(FocusEvent e) {
			old_comp = (Component) e.getSource();
			if (old_comp == null)
				return;
			// Remembers the value the widget held when it got focus.
			old_val = getCompValue(old_comp);
		}

		public void focusLost(FocusEvent e) {
			Component comp = (Component) e.getSource();
			if (comp == null)
				return;
			// Widgets that are not in txt_vett, cmb_vett, chk_vett or txa_vett have no key and are
			// ignored.
			String key = getComponentKey(comp);
			if (key == null)
				return;
			
			settagrafica(key);
		}    	
    }

    /**
     * Commits combo boxes and check boxes as soon as they fire; settacampi turns it off while
     * filling the widgets so that loading a selection does not write the values straight back.
     */
    class MyActionListener implements ActionListener {
    	boolean enabled = true;
    	
    	public MyActionListener(boolean state) {
    		enabled = state;
    	}
		public void actionPerformed(ActionEvent e) {
			if (enabled) {
				Component comp = (Component) e.getSource();
				if (comp == null) return;
				
				String key = getComponentKey(comp);
				if (key == null) return;
				
				settagrafica(key);
			}
		}

		public void setEnabled(boolean state) {
			enabled = state;
		}
    }
    
    /**
     * Falls back to Globs.DB.CONN_DBGEN when no connection is passed; if that is null too, it
     * returns before storing app and gl.
     */
    public LayoutManager(Connection conn, Application app, Gest_Lancio gl) {
        super();
        if (conn!=null)
        	this.conn = conn;
        else
        	this.conn = Globs.DB.CONN_DBGEN;
        
        if (this.conn==null) return;
        this.app = app;
        this.gl = gl;
    }

    /**
     * Without the dialog it needs at least one entry in ps, starts with the first printer and
     * switches to the one whose name matches the system default ignoring case; it then sends the
     * Book with numcopies copies and a job name. With the dialog it hands the Book and numcopies
     * to Popup_Stampa. Print errors go to Globs.gest_errore.
     */
    public void printDirect(boolean showDialog) {
    	//gestore di stampa asincrono
    	Thread t = new Thread() {
    		@Override
    		public void run() {
    	        try {
    	            if (!showDialog) {
    	            	if (ps==null || ps.length==0) {
    	                    Globs.mexbox(context, "Errore", "Nessuna stampante rilevata nel sistema!", JOptionPane.ERROR_MESSAGE);
    	                    return;
    	            	}
    	                dpj = ps[0].createPrintJob();
    	            	
    	        		// Overrides the first-printer choice when the system default is among the
    	        		// listed printers.
    	        		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
    	        		if (service!=null && !Globs.checkNullEmpty(service.getName())) {
    	        	        int psidx = -1;
    	        			for (int i=0;i<ps.length;i++) {
    	        				if (ps[i].getName().equalsIgnoreCase(service.getName())) {
    	        					psidx = i;
    	        					break;
    	        				}
    	        			}
    	        	        if (psidx!=-1)
    	        	        	dpj = ps[psidx].createPrintJob();
    	        		}
    	                if (dpj == null) return;
    	                
    	                //set numcopie
    	                HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    	                aset.add(new Copies(numcopies));
    	                aset.add(new JobName("Stampa da jComet", Locale.getDefault()));
        	            // The Book is the Pageable that the SERVICE_FORMATTED.PAGEABLE flavor
        	            // expects.
        	            doc = new SimpleDoc(book, flavor, null);
        	            dpj.print(doc, aset);
    	            } else {
    	            	//show print dialog...
    	                Popup_Stampa.showDialog("Print_Preview", "Stampa", book, null, null, null, numcopies);
    	            }
    	        } catch (PrintException e) {
    	            //check errore...
    	    		Globs.gest_errore(context, e, true, true);
    	        }
    		}
		};
		t.start();
    }

    
    //------------------------------------------------------------------------------------
	public void visualizza() {
		gc = new Gest_Color(this.getClass().getCanonicalName());
		initialize();
        //gestione colori
        gc.setComponents(this);
        settaeventi();
		
        //default componenti custom
        lbl_mousepos.setOpaque(false);
		
		// New objects take progressivo values above this one in steps of 10, so they do not clash
		// with saved rows.
		last_numprog = Coordi.getLastNumprog(conn, coordi_code, coordi_progr);

        // The first snapshot goes to index 0 of an empty history; index 0 is both the first and
        // the last entry, so undo and redo both start disabled.
        set_undoredo(0);

        // Index 0 of the sheet combo is "Nessuno", which settagrafica stores as Globs.DEF_STRING
        // and settacampi selects for an empty sheet name; the real sheets follow in order.
        if (sheetnames!=null && sheetnames.length>0 ) {
        	cmb_vett.get("coordi_sheetname").removeAllItems();
        	cmb_vett.get("coordi_sheetname").addItem("Nessuno");
        	
            for (int x=0;x<sheetnames.length;x++) {
            	cmb_vett.get("coordi_sheetname").addItem(sheetnames[x]);
            }
        }
        
		//visualizza...
    	setVisible(true);

		//i codici layout da 1 a 50 sono riservati ai supervisori...
		int code = 0;
		// A code that is not a number stays 0 and never triggers the warning.
		try {
			code = Integer.valueOf(coordi_code);
		} catch (NumberFormatException e) {
		}
		// Only utigroup_type 0 can change codes 1 to 50; everyone else is warned here, and
		// salva_dati refuses the save.
		if ((code>=1 && code<=50) && !Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
			Globs.mexbox(context, "Attenzione", "I codici layout da 1 a 50 sono riservati agli utenti supervisori,"
					+ "\npertanto tutte le modifiche effettuate non verranno salvate.", JOptionPane.WARNING_MESSAGE);
		}
	}

    //------------------------------------------------------------------------------------
    public boolean settaGenerali(String code, String progr) {
        //set code...
        coordi_code = code;
        coordi_progr = progr;
        
        // Fresh value maps on each call, so data from an earlier layout cannot leak into this one.
        vettdf = new HashMap<String, String>();
        vettdc = new HashMap<String, String>();

        try {
            //prelievo campi generali...
        	coordi_gg = Coordi.findrecord(conn, coordi_code, coordi_progr, 0, false, null, null);
            if (coordi_gg==null) {
                Globs.mexbox(context, "Attenzione", "Non sono presenti record nella tabella delle coordinate di Stampa!", JOptionPane.ERROR_MESSAGE);
                end_doc(Globs.RET_ERROR);
                return false;
            }
            // Positions the cursor on the header row before the getInt calls read it.
            coordi_gg.first();

            pjob = PrinterJob.getPrinterJob();
            // The job name is set only when a progressivo is given.
            if (progr!=null)
                pjob.setJobName("Layout_" + code);

            pageform = coordi_gg.getInt("coordi_pageform");
            pagelar = coordi_gg.getInt("coordi_pagelar");
            pagealt = coordi_gg.getInt("coordi_pagealt");
            pageori = coordi_gg.getInt("coordi_pageori");
            pagerot = coordi_gg.getInt("coordi_pagerot");
            pagenum = coordi_gg.getInt("coordi_pagenum");
            corpostart = coordi_gg.getInt("coordi_corpostart");
            corpoend = coordi_gg.getInt("coordi_corpoend");
            corpoendlastpg = coordi_gg.getInt("coordi_corpoendlastpg");
            corposalto = coordi_gg.getInt("coordi_corposalto");
            
            // Body rows start at the top of the body band.
            rigacorpo = corpostart;

            // Grid body starts one row below the stored body start; aggiornaExcel later recomputes
            // it from the rows themselves.
            corpostart_xls = Coordi.getCorpoStart(conn, coordi_code, coordi_progr) + 1;
            corposalto_xls = 1;
            
            //fogli excel da generare...
            sheetnames = (coordi_gg.getString("coordi_sheetname").split("~"));
            if (sheetnames!=null) {
            	// One list of 500 empty rows per sheet name, so grid code can index a row directly
            	// without checking the list size.
            	vett_excel = new ArrayList<ArrayList<MyHashMap>>();
            	vett_excel.clear();
	            for (int x=0;x<sheetnames.length;x++) {
		        	if (vett_excel.add(new ArrayList<MyHashMap>())) {
		            	for (int y=0;y<500;y++) {
		            		vett_excel.get(vett_excel.size()-1).add(new MyHashMap());
		            	}
		        	}	            	
	            }
            }
            coordi_progext = coordi_gg.getString("coordi_progext");

            //creazione formato...			
            pagesize = null;
            // Codes 4 and 5 both build a custom page of pagelar by pagealt points; an unknown code
            // falls back to A4.
            switch ( pageform )
            {
                case 0:
                    pagesize = PageSize.A4;
                    break;
                case 1:
                    pagesize = PageSize.A3;
                    break;
                case 2:
                    pagesize = PageSize.LETTER;
                    break;
                case 3:
                    pagesize = PageSize.LEGAL;
                    break;
                case 4:
                    pagesize = new com.itextpdf.text.Rectangle( pagelar, pagealt);
                    break;
                case 5:
                    pagesize = new com.itextpdf.text.Rectangle( pagelar, pagealt);
                    break;
                default:
                    pagesize = PageSize.A4;
            }

            // Empty Book; pages are appended only by new_imgpage modes 1 and 2.
            book = new Book();
            
            //page format
            pageformat = new PageFormat();
            Paper paper = new Paper();
            // Zero margins with the imageable area equal to the whole sheet, so drawing
            // coordinates start at the paper corner and match the stored positions.
            double marginTop = 0;
            double marginLeft = 0;
            paper.setSize(pagesize.getWidth(), pagesize.getHeight());
            paper.setImageableArea(marginLeft, marginTop, pagesize.getWidth(), pagesize.getHeight());
            pageformat.setPaper(paper);
            // Only codes 0 and 1 set the orientation; any other pageori keeps PageFormat's default
            // portrait.
            if (pageform != 5) {	//non BOARD_PAPER...
	            if ( pageori == 0 ) pageformat.setOrientation( PageFormat.PORTRAIT );
	            if ( pageori == 1 ) pageformat.setOrientation( PageFormat.LANDSCAPE );
            }
            
            //creo new img pagina...
            new_imgpage(0);
            
	        return true;
        } catch ( SQLException e ) {
    		Globs.gest_errore(context, e, true, false);
        	end_doc(Globs.RET_ERROR);
            return false;
        }
    }


    //------------------------------------------------------------------------------------
    public boolean scrivi_fissi() {
    	if (corpoendlastpg!=0 && lastpage && rigacorpo>corpoendlastpg) {
    		//aggiungo pagina...
    		lastpage = false;
    		add_page(true);
            lastpage = true;
    	}
    	
    	ResultSet rs_coordi = null;
    	// With pagenum set, only fixed rows bound to page npagina are fetched.
    	if (pagenum!=0) {
    		//tutti i fissi (tipocoordi=1) della pagina npagina (se pagenum<>0)
        	rs_coordi = Coordi.findrecordpage(conn, coordi_code, coordi_progr, 1, lastpage, 1, 8, npagina);
    	}
    	else {
    		//tutti i fissi (tipocoordi=1)
        	rs_coordi = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, lastpage, 1, 8);
    	}
    	
        ArrayList<MyHashMap> vett_coordi = DatabaseActions.getArrayListFromRS(rs_coordi, null, false);
        if (vett_coordi==null) {
            return false;
        }

        MyHashMap row = null;
        for (int x=0;x<vett_coordi.size();x++) {
            row = vett_coordi.get(x);
            scrivi_riga(row);
        }
        return true;
    }
	
    //------------------------------------------------------------------------------------
    public void scrivi_ciclici(ResultSet rs_coordi) {
    	int num_righeagg = 0;

    	ArrayList<MyHashMap> vett_coordi = DatabaseActions.getArrayListFromRS(rs_coordi, null, false);
        for (int x=0;x<vett_coordi.size();x++) {
        	//scrivo i campi ciclici non allineati... 
            MyHashMap row = vett_coordi.get(x);
            // The parameter is put back after the row is handled, so the map ends with the
            // parameter it started with.
            String save_text = row.getString("coordi_param");
            
            if (row.getInt("coordi_corporigagg")==0) {
                scrivi_riga(row);
                
                String strtext = getCampoText(row);
            	//controllo lineebreak multiriga pdf/txt...
            	String[] multiline_str = strtext.split("\\r?\\n", -1);
	            // Every line of a multi-line value, the first included, moves the cursor one
	            // corposalto: a three-line value adds three steps.
	            if (multiline_str.length>1) {
	                for (int y = 0; y < multiline_str.length; y++) {
	                	add_rigacorpo(0);
	                }
	            }	                
            }
            else {
                //recupero il numero massimo di righe extra...
            	if (row.getInt("coordi_corporigagg") > num_righeagg)
            		num_righeagg = row.getInt("coordi_corporigagg");
            }	                
            row.put("coordi_param", save_text);
        }

        //nel caso sia presente il flag coordi_corporigagg nei campi ciclici...
        for (int numsalto=1;numsalto<=num_righeagg;numsalto++) {
            // Makes sure each level moves the cursor only once, however many rows it has.
            boolean blocco_addsalto = false;
                
            for (int numrow=0;numrow<vett_coordi.size();numrow++) {
            	MyHashMap row = vett_coordi.get(numrow);
                String save_text = row.getString("coordi_param");
                
                if (row.getInt("coordi_corporigagg")==numsalto) {
                	boolean zeronum = row.getBoolean("coordi_zeronum");
                	String strtext = getCampoText(row);
                	// A row flagged coordi_zeronum whose text is empty is skipped, so a level
                	// whose rows are all empty does not move the cursor.
                	if (!zeronum || !strtext.isEmpty()) {
	                	if (!blocco_addsalto) {
	                    	// Rectangles move by their own height as well, so the next level
	                    	// starts below the box.
	                    	if (row.getInt("coordi_object").equals(5)) {
	                    		add_rigacorpo(row.getInt("coordi_corporigsalto")+row.getInt("coordi_rettalt"));
	                    	}
	                    	else {
	                    		add_rigacorpo(row.getInt("coordi_corporigsalto"));
	                    	}
	                		blocco_addsalto = true;
	                	}
		                
		                scrivi_riga(row);
		                
		            	//controllo lineebreak multiriga pdf/txt...
		            	String[] multiline_str = strtext.split("\\r?\\n", -1);
			            if (multiline_str.length>1) {
			                for (int y = 0; y < multiline_str.length; y++) {
			                	add_rigacorpo(0);
			                }
			            }
                	}
                }
                row.put("coordi_param", save_text);
            }   
        }
        // Closing step that moves the cursor to the line of the next record.
        add_rigacorpo(0);
    }
    
    /**
     * Text source depends on coordi_object: 3 and above use coordi_param itself, while lower
     * values look coordi_param up in vettdf for type 1 and in vettdc otherwise; a missing value
     * becomes "". Only fixed text (object 3) is then cut by first character and length, fitted to
     * a width in points with the row's font, and formatted. The font falls back to Helvetica when
     * the named one has no base font or fails to load.
     */
    public String getCampoText(MyHashMap row) {
    	String strtext = "";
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
        try {
        	Font font = FontFactory.getFont(fontname, fontdim, fonttype);
           	basefont = font.getBaseFont();
        	if (basefont==null)
        		basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
        }
        catch (Exception e) {
        	basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
        }

        if (row.getInt("coordi_object") >= 3) {
            strtext = param;
        }
        else {
            if (row.getInt("coordi_type") ==1)
            	//dati non ciclici inseriti all'interno di vdf
                strtext = vettdf.get(param);
            else {
                //dati ciclici
                strtext = vettdc.get(param);
            }
        }

        if (strtext == null)
            strtext = "";

        // Objects 1 and 2 return their looked-up value untouched.
        if (row.getInt("coordi_object")==3) {
	        //parto da first e prendo fino a len...
	        strtext = Print_Export.substring_charlen(strtext, charfirst, charlen);
	
	        //applico charlenpt secondo charmode
	        strtext = Print_Export.substring_charlenpt(strtext, basefont, fontdim, charlenpt, charmode, charscale);
	        strtext = Print_Export.setformat(strtext, formato, zeronum);
        }
        
    	return strtext;
    }
    
    //------------------------------------------------------------------------------------
    public void end_doc(String ret) {
    	try {
            if (!ret.equals(Globs.RET_OK)) {
                if (ret.equals(Globs.RET_CANCEL)) {
                	Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
                }
                else if (ret.equals(Globs.RET_ERROR)) {
                	Globs.mexbox(context, "Errore", "Errore Generico nella stampa.", JOptionPane.INFORMATION_MESSAGE);
                }
                else if (ret.equals(Globs.RET_NODATA)) {
                	Globs.mexbox(context, "Stampa", "La stampa richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
            	//ok...
            	new_imgpage(2);
            }
    	} catch (NullPointerException exc) {
    		Globs.gest_errore(context, exc, true, false);
		} catch (SecurityException exc) {
    		Globs.gest_errore(context, exc, true, false);
		} catch (IllegalArgumentException exc) {
    		Globs.gest_errore(context, exc, true, false);
		}
	}


    //------------------------------------------------------------------------------------
    public float add_rigacorpo(int salto) {
    	if (salto==0) {
            rigacorpo = rigacorpo + corposalto;
        }
    	else {
            rigacorpo = rigacorpo + salto;
        }
        
        if (rigacorpo >= corpoend) {
            add_page();
        }

        //ritorno la nuova posizione rigacorpo...
    	return rigacorpo;
    }
	
    //------------------------------------------------------------------------------------
    public void add_page(boolean fissi) {
        new_imgpage(1);
        npagina = npagina + 1;
        rigacorpo = corpostart;
        if (fissi) scrivi_fissi();
    }

    //------------------------------------------------------------------------------------
    public void add_page() {
    	add_page(true);
    }
    
    /**
     * Mode 0 resets the page lists and the Excel sheets, mode 1 adds a list for a new page and
     * appends a Book page for the page just finished, and mode 2 appends the Book page for the
     * final page. Three pages take two mode-1 calls plus one mode-2 call, so the Book ends with
     * three pages.
     */
    public void new_imgpage(int mode) {
    	if (mode==0) {
    		vett_print = new ArrayList<ArrayList<MyHashMap>>();
            vett_print.add(new ArrayList<MyHashMap>());
            
    		vett_excel = new ArrayList<ArrayList<MyHashMap>>();
            vett_excel.clear();
            if (sheetnames!=null && sheetnames.length>0) {
	            for (int x=0;x<sheetnames.length;x++) {
		            if (vett_excel.add(new ArrayList<MyHashMap>())) {
		            	for (int y=0;y<500;y++) {
		            		vett_excel.get(vett_excel.size()-1).add(new MyHashMap());
		            	}
		            }
	            }
            }
    	}
    	else if (mode==1) {
            //new img pagina...
    		vett_print.add(new ArrayList<MyHashMap>());

            //printa la pagina appena creata
            book.append(new scrivi_immagine(), pageformat);

    	}
    	else if (mode==2) {
            book.append(new scrivi_immagine(), pageformat);
    	}
    }


	/**
	 * @apiNote procedura che carica la riga nel vettore di coordinate della pagina corrente
	 * @param coordi (MyHashMap): coordinate e parametri dell'oggetto da disegnare
	 * (coordi_object: 1, 2, 3 = testo; 4 = linea; 5 = rettangolo; 6 = cerchio; 7 = curva; 8 = immagine)
	 */
	@SuppressWarnings("rawtypes")
	public void scrivi_riga (MyHashMap coordi) {
		coordi.put("coordi_posy",getPosition(coordi.getInt("coordi_posy")));
		coordi.put("coordi_lineendy",getPosition(coordi.getInt("coordi_lineendy")));
		coordi.put("coordi_curvcenty",getPosition(coordi.getInt("coordi_curvcenty")));
		if (!(coordi.getInt("coordi_type").equals(1))) {//se non è corpo standard
			if (!(coordi.getBoolean("coordi_posyabs"))) {//se non è impostata posizione assoluta
				coordi.put("coordi_posy",getPosition(rigacorpo));
			}
			if (coordi.getInt("coordi_object").equals(4)) {//se è una linea
				if (!(coordi.getBoolean("coordi_posyabs"))) {//se non è impostata posizione assoluta
					coordi.put("coordi_lineendy",getPosition(rigacorpo));
				}
				// A line whose parameter is #ENDTEXT# runs down to the end of the body band.
				if (coordi.getString("coordi_param").equalsIgnoreCase("#ENDTEXT#")) {
					coordi.put("coordi_lineendy", getPosition(corpoend));
				}
			}
		}
		// A pen width of 0 becomes 0.5, so every stroke is visible.
		if (!coordi.getFloat("coordi_pendim").equals((float) 0)) {
			coordi.put("coordi_pendim", coordi.getFloat("coordi_pendim"));
		} else {
			coordi.put("coordi_pendim", (float) 0.5);
		}
		
		String command=null;
		// The barcode flag takes priority over the object type.
		if (coordi.getBoolean("coordi_barcode")) {//barcode
			command="drawBarcode";
		} else if ( coordi.getInt("coordi_object")!=3 && coordi.getInt("coordi_object")!=1 && coordi.getInt("coordi_object")!=2 ) {//se non è testo
			if ( coordi.getInt("coordi_object")==4) {//linea
				command="drawLine";
			} else if ( coordi.getInt("coordi_object")==5) {//rect
				command="drawRect";
				coordi.put("coordi_posy", coordi.getInt("coordi_posy")-coordi.getInt("coordi_rettalt"));
				if (!(coordi.getInt("coordi_type").equals(1))) {//se non è corpo standard
					coordi.put("coordi_posy", coordi.getInt("coordi_posy")+coordi.getInt("coordi_corporigsalto"));
				}
			} else if ( coordi.getInt("coordi_object")==6) {//circle
				command="drawCircle";
				coordi.put("coordi_posy", coordi.getInt("coordi_posy")-coordi.getInt("coordi_rettalt"));//circle uguali ai rettangoli
				if (!(coordi.getInt("coordi_type").equals(1))) {//se non è corpo standard
					coordi.put("coordi_posy", coordi.getInt("coordi_posy")+coordi.getInt("coordi_corporigsalto"));
				}
			} else if ( coordi.getInt("coordi_object")==7) {//curve
				command="drawCurve";
			} else if ( coordi.getInt("coordi_object")==8) {//immagine
				command="drawImage";
			}
		} else {//se è testo
			command="drawString";
		}

		// With no list for the current page the row is dropped and gets no pers_ keys.
		if ( vett_print==null || vett_print.get(npagina-1)==null) {//se non ancora definito il vettore
			return;
		}
			
		//salvo il comando
		coordi.put("pers_comando", command);
		coordi.put("pers_movelock", false);
		// pers_movelock is true only for disabled rows; the key handler, move button and drag skip
		// locked rows.
		coordi.put("pers_order", coordi.getInt("coordi_numprog"));
		if (coordi.getBoolean("coordi_disable")) {//se disabilitata
			coordi.put("pers_movelock", true);
		}

		vett_print.get(npagina-1).add(coordi);
	}
	
	/*****************************
	 * Gestione Excel
	 *****************************/
	private void aggiornaExcel() {
		// With no objects on page 1 the grid keeps its current content.
		if (vett_print==null || vett_print.get(0)==null || vett_print.get(0).isEmpty()) {//se non non va inizializzata l'intestazione
			return;
		}
		
		vett_excel=new ArrayList<ArrayList<MyHashMap>>();
		vett_excel.clear();
		
		if (sheetnames==null) {
			return;
		}

		for (int x=0; x<sheetnames.length; x++) {
			if (vett_excel.add(new ArrayList<MyHashMap>())) {
				for (int y=0; y<500; y++) {//dimensione foglio excel
					vett_excel.get(vett_excel.size()-1).add(new MyHashMap());
				}
			}
		}
		
		// Minimum row height before adding the selection border.
		int maxcharheight=16;
		
		ArrayList<MyHashMap> tmpvett=new ArrayList<MyHashMap>();
		// Only objects of the selected sheet take part, compared by exact name.
		for (int tmp=0; tmp<vett_print.get(0).size(); tmp++) {//riduco la variabile al solo sheetname
			if (vett_print.get(0).get(tmp).getString("coordi_sheetname").equals(sheetnames[sheetsel])) {
				tmpvett.add(vett_print.get(0).get(tmp));
			}
		}
		
		corpostart_xls=0;
		for (int tmp=0; tmp<tmpvett.size(); tmp++) {
			if (tmpvett.get(tmp).getInt("coordi_type").equals(1) && tmpvett.get(tmp).getInt("coordi_excelrow").compareTo(corpostart_xls) > 0 ) {//salto il corpo standard
				corpostart_xls=tmpvett.get(tmp).getInt("coordi_excelrow");
			}
		}
		corpostart_xls++;

		// Start row for each adjustment type, keyed by the type number as a string. Example: a
		// highest type-1 row of 4 gives corpostart_xls 5, so types 2, 3, 4 and 5 start at rows 5,
		// 6, 7 and 8 before extra rows are added.
		MyHashMap poscc=new MyHashMap();
		poscc.put(String.valueOf(2),corpostart_xls);
		poscc.put(String.valueOf(3),corpostart_xls+1);
		poscc.put(String.valueOf(4),corpostart_xls+2);
		poscc.put(String.valueOf(5),corpostart_xls+3);

		int ct_maxrigagg=0;
		int cc_maxrigagg=0;
		int cr_maxrigagg=0;
		int cf_maxrigagg=0;
		for (int tmp=0; tmp<tmpvett.size(); tmp++) {
			//trovo gli aggiustamenti massimi per tipo
			if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(2) && tmpvett.get(tmp).getInt("coordi_corporigagg")>ct_maxrigagg ) {
				ct_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			} else if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(3) && tmpvett.get(tmp).getInt("coordi_corporigagg")>cc_maxrigagg ) {
				cc_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			} else if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(4) && tmpvett.get(tmp).getInt("coordi_corporigagg")>cr_maxrigagg ) {
				cr_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			} else if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(5) && tmpvett.get(tmp).getInt("coordi_corporigagg")>cf_maxrigagg ) {
				cf_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			}
		}
		// Extra rows push later types down. With highest extra rows of 2 for type 2, 1 for type 3
		// and 0 for type 4, the start rows become 5, 8, 10 and 11.
		poscc.put(String.valueOf(3),poscc.getInt(String.valueOf(3))+ct_maxrigagg);
		poscc.put(String.valueOf(4),poscc.getInt(String.valueOf(4))+ct_maxrigagg+cc_maxrigagg);
		poscc.put(String.valueOf(5),poscc.getInt(String.valueOf(5))+ct_maxrigagg+cc_maxrigagg+cr_maxrigagg);
		
		for (int numcoordi=0; numcoordi<tmpvett.size(); numcoordi++) {//ciclo tutti i dati dello sheetname
			MyHashMap coordi=tmpvett.get(numcoordi);
			if (coordi==null || coordi.isEmpty() || coordi.getString("coordi_sheetname").isEmpty()) {//non definito
				continue;
			}

			//vado a trovare lo sheet name
			int numsheet=-1;
			if (sheetnames!=null) {
				for (int x=0; x<sheetnames.length; x++) {
					// The sheet is looked up ignoring case, unlike the filter above.
					if (sheetnames[x].equalsIgnoreCase(coordi.getString("coordi_sheetname"))) {
						numsheet=x;
						break;
					}
				}
			}

			if (numsheet==-1) {//non trovato
				return;
			}
			
			// Only the three text kinds appear in the grid.
			if ( coordi.getInt("coordi_object")==3 || coordi.getInt("coordi_object")==1 || coordi.getInt("coordi_object")==2 ) {//testi
			
				ArrayList<MyHashMap> sheet=vett_excel.get(numsheet);
				if (sheet==null) {
					return;
				}
				
				int excelrow=coordi.getInt("coordi_excelrow");
				// Types 0 and 1 keep their stored row; the other types are placed in their block
				// unless their vertical position is absolute.
				if ( !(coordi.getInt("coordi_type").equals(0)) && !(coordi.getInt("coordi_type").equals(1)) ) {//se sono in modalità aggiustamento
					if (!(coordi.getBoolean("coordi_posyabs"))) {//se non è impostata posizione assoluta
						excelrow=poscc.getInt(String.valueOf(coordi.getInt("coordi_type")))+coordi.getInt("coordi_corporigagg");//aggiorno la posizione
					}
				}
				
				MyHashMap row=sheet.get(excelrow);
				if (row==null) {
					return;
				}
				
				// The cell sits under the column letter picked by coordi_excelcol in the row map.
				MyHashMap cell=row.getMyHashMap(GlobsBase.COORDI_EXCEL_COLS[coordi.getInt("coordi_excelcol")]);
				if (cell==null || cell.isEmpty()) {//se non definito, assegno il valore
					cell=Globs.copy_hashmap(coordi);
				} else {//se già parzialmente definito, accodo
					cell.put("coordi_param", cell.getString("coordi_param")+" - "+coordi.getString("coordi_param"));
				}

				//gestione dimensione max carattere
				if (cell.getInt("coordi_fontdim")>maxcharheight) {
					maxcharheight=cell.getInt("coordi_fontdim");
				}
				
				row.put(GlobsBase.COORDI_EXCEL_COLS[coordi.getInt("coordi_excelcol")],cell);
				sheet.set(excelrow, row);
				
				vett_excel.set(numsheet, sheet);
			}
		}
		
		maxcharheight=maxcharheight+BORDERSEL_DIM;

		if (table_excel!=null) {
			table_excel.setRowHeight(maxcharheight);
		}
		
		if (table_excel_model!=null) {
			// With a selected row only that row is refreshed, which keeps the selection; otherwise
			// the whole table is redrawn.
			if (table_excel.getSelectedRow()!=-1) {
				table_excel_model.fireTableRowsUpdated(table_excel.getSelectedRow(), table_excel.getSelectedRow());
			} else {
				table_excel_model.fireTableDataChanged();
			}
		}
	}

	/************************************
	 * Funzione che restituisce l'immagine da un codice a barre
	 * @param param (String): stringa del codice da creare immagine
	 * @param fontname (String): font del codice da creare immagine
	 * @param fontdim (int): fontdim
	 * @param fonttype (int): fonttype
	 * @param align (int): allineamento testo sotto il barcode (one of #ALIGN_LEFT, #ALIGN_CENTER, #ALIGN_RIGHT and #ALIGN_JUSTIFIED)
	 * @param colborder (String): stringa del colore del bordo in formato esadecimale
	 * @param colbackgr (String): stringa del colore dello sfondo in formato esadecimale
	 * @param bartype (int): indica il tipo di codice a barre (0 = Barcode39, 1-6 = BarcodeEAN, 7-8 = BarcodePostnet, 9-11 = Barcode128, 12 = BarcodeCodabar, 13 = BarcodeInter25, 14 = BarcodeQRCode)
	 * @param barlar (int): larghezza
	 * @param baralt (int): altezza
	 * @param barbarlar (float): barlar
	 * @param barbaralt (int): altezza bare
	 * @param barbarsep (float): barbarsep
	 * @param barposcode (int): posizione barcode
	 * @param barextend (boolean): barextended
	 * @param barsstext (boolean): startstop text
	 * @return immagine ottenuta
	 */
	public Image getBarcode (String param, String fontname, int fontdim, int fonttype, int align, String colborder, String colbackgr, int bartype, int barlar, int baralt, float barbarlar, int barbaralt, float barbarsep, int barposcode, boolean barextend, boolean barsstext) {
		Image barcodeimg=null;
		BaseFont basefont=FontFactory.getFont(fontname, fontdim, fonttype).getBaseFont();
        if (basefont==null) {
        	basefont=FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
        }
		Color col_bar=Color.black;
		if (!colborder.isEmpty()) {
			// Example: "FF8000" gives red 255, green 128 and blue 0.
			col_bar = new Color (Integer.parseInt(colborder.substring(0, 2), 16), Integer.parseInt(colborder.substring(2, 4), 16), Integer.parseInt(colborder.substring(4), 16));
		}
		Color col_bck=Color.decode("#CCFFCC");
		Barcode bc=null;
		if (bartype==0) {//Barcode39
			bc=new Barcode39();
			bc.setStartStopText(barsstext);
			bc.setExtended(barextend);
		} else if (bartype==1 || bartype==2 || bartype==3 || bartype==4 || bartype==5 || bartype==6) {//EAN/UPC
			bc=new BarcodeEAN();
			bc.setCodeType(bartype);
			bc.setGuardBars(false);
		} else if (bartype==9 || bartype==10 || bartype==11) {//Barcode128
			bc=new Barcode128();
			bc.setCodeType(bartype);
		} else if (bartype==7 || bartype==8) {//Postnet
			bc=new BarcodePostnet();
			bc.setCodeType(bartype);
		} else if (bartype==12) {//Codabar
			bc=new BarcodeCodabar();
			bc.setCodeType(bartype);
			bc.setStartStopText(barsstext);
		} else if (bartype==13) {//Interleaved 2 of 5
			bc=new BarcodeInter25();
			bc.setChecksumText(true);
		} else if (bartype==14) {//QR code
			// QR images get a fixed background colour, while the other types use white.
			BarcodeQRCode bcqr=new BarcodeQRCode(param, 0, 0, null);
			barcodeimg = bcqr.createAwtImage(col_bar, col_bck);
			return barcodeimg;
		}
		
		// The preview uses a fixed sample of the right length for the EAN types, so their images
		// build whatever the parameter holds.
		if (bartype==1) {//ean13
			bc.setCode("1234567890123");
		} else if (bartype==2) {//ean8
			bc.setCode("12345678");
		} else {
			bc.setCode(param);
		}

		bc.setFont(basefont);//impostiamo il font del corpo del codice a barre
		bc.setTextAlignment(align);//impostiamo l'allineamento del testo sotto il barcode
        if (barbaralt!=0) {
        	bc.setBarHeight(barbaralt);//impostiamo l'altezza del codice a barre
        }
        if (barbarlar!=0) {
        	bc.setInkSpreading(barbarlar);//impostiamo la larghezza della barre del codice a barre
        }
        if (barbarsep!=0) {
        	bc.setX(barbarsep);//impostiamo la distanza tra le barre
        }
        if (barposcode!=0) {
        	bc.setBaseline(barposcode);//posizione codice a barre
        }
        
        //creo immagine
        try {
	        barcodeimg=bc.createAwtImage(col_bar, Color.white);
        } catch (Exception e) {
    		Globs.gest_errore(context, e, true, false);
        }

        return barcodeimg;
	}
	
	/**
	 * FUNZIONE CHE RESTITUISCE LA POSIZIONE DI RIGA
	 * @param pos (int): la posizione attuale nella riga
	 * @return l'effettiva posizione
	 */
	private int getPosition (int pos) {
    	final int START_PAGE=10; //margine superiore
		
		int newpos=pos;
		if (newpos==0) {//se vale 0
			return newpos;
		}
		
		newpos=START_PAGE+pos; //margine top

		return newpos;
	}
	
	/*****************************
	 * Gestione GUI
	 *****************************/
	/**
	 * @apiNote procedura che carica gli elementi del vettore nelle tab editabili delle proprietà (a seguito di selezione oggetto)
	 */
	public void settacampi() {
		boolean puli=false;
		// Listener off, so setting combos and check boxes here does not call settagrafica and
		// write the values straight back.
		actionListener.setEnabled(false);//blocco del listener

		if (vett_selobj==null || vett_selobj.size()==0) {//elemento non selezionato
			puli=true;
		}
		
		//inizializzo i textfield
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:txt_vett.entrySet()) {
			if (!puli) {
				((MyTextField) entry.getValue()).setMyText(vett_selobj.get(0).getString((String) entry.getKey()));//setto il textfield
			} else {//se non è stato seleionato nessun oggetto
				((MyTextField) entry.getValue()).setText("");
			}
		}
		
		//inizializzo i combo
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:cmb_vett.entrySet()) {
			if (!puli) {
				if (((String) entry.getKey()).equals("coordi_sheetname")) {
					if (!vett_selobj.get(0).getString("coordi_sheetname").isEmpty()) {
						((MyComboBox) entry.getValue()).setSelectedItem(vett_selobj.get(0).getString("coordi_sheetname"));
					} else {
						((MyComboBox) entry.getValue()).setSelectedIndex(0);
					}
				} else if (((String) entry.getKey()).equals("coordi_type")) {
					((MyComboBox) entry.getValue()).setSelectedIndex(vett_selobj.get(0).getInt((String) entry.getKey())-1);//setto il combo
				} else {
					((MyComboBox) entry.getValue()).setSelectedIndex(vett_selobj.get(0).getInt((String) entry.getKey()));//setto il combo
				}
			} else {//se non è stato seleionato nessun oggetto
				((MyComboBox) entry.getValue()).setSelectedIndex(0);
			}
		}
		
		//inizializzo i chk
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:chk_vett.entrySet()) {
			if (!puli) {
				((MyCheckBox) entry.getValue()).setSelected(vett_selobj.get(0).getBoolean((String) entry.getKey()));//setto il chk
			} else {//se non è stato seleionato nessun oggetto
				((MyCheckBox) entry.getValue()).setSelected(false);
			}
		}
		
		//inizializzo le txa
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:txa_vett.entrySet()) {
			if (!puli) {
				((MyTextArea) entry.getValue()).setText(vett_selobj.get(0).getString((String) entry.getKey()));//setto la txa
			} else {//se non è stato seleionato nessun oggetto
				((MyTextArea) entry.getValue()).setText("");
			}
		}
		
		//inizializzo gli altri comandi (label)
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:lbl_vett.entrySet()) {
			if (!puli) {
				((MyLabel) entry.getValue()).setText(vett_selobj.get(0).getString((String) entry.getKey()));//setto la label
				if ( (((String) entry.getKey()).equals("coordi_colbackgr") || ((String) entry.getKey()).equals("coordi_colborder") ) && !(((MyLabel) entry.getValue()).getText().isEmpty()) ) {//se colori
					Color tmpcol=null;
					// The hex text becomes a colour by prefixing "0x" for Color.decode.
					tmpcol=Color.decode("0x"+((MyLabel) entry.getValue()).getText());
					((MyLabel) entry.getValue()).setBackground(tmpcol);
					((MyLabel) entry.getValue()).setForeground(tmpcol);
				}
			} else {//se non è stato seleionato nessun oggetto
				((MyLabel) entry.getValue()).setText("");
			}
		}
		
		actionListener.setEnabled(true);//ripristino il listener

		panel_pages.repaint();//ricarico la finestra
	}
	
	/**
	 * @apiNote funzione che raccoglie le informazioni dei componenti dello schermo e aggiorna il vettore coordi negli elementi selezionati
	 * @param key (String): stringa che permette di individuare il campo di input da aggiornare (se == null, non si aggiorna nulla)
	 */
	@SuppressWarnings("rawtypes")
	public void settagrafica (String key) {
		if (key == null) {
			return;
		}
		
		if (vett_selobj==null || vett_selobj.size()==0) {//elemento non selezionato
			return;
		}
		
		//creo un elemento con i valori correnti (con keys)
		MyHashMap values=new MyHashMap();
		// Each map is searched with break at the first match, because the key appears once per
		// map.
		for(Map.Entry entry:txt_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
		        values.put((String) entry.getKey(),((MyTextField) entry.getValue()).getMyText());
		        break;
			}
		}
		for(Map.Entry entry:cmb_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
				if (key.equals("coordi_sheetname")) {
					// Index 0 is the "Nessuno" entry, stored as the default empty string.
					if (((MyComboBox) entry.getValue()).getSelectedIndex()==0) {
				        values.put((String) entry.getKey(),Globs.DEF_STRING);
					} else {
				        values.put((String) entry.getKey(),((MyComboBox) entry.getValue()).getSelectedItem().toString());
					}
				} else if (key.equals("coordi_type")) {
			        values.put((String) entry.getKey(),((MyComboBox) entry.getValue()).getSelectedIndex()+1);
				} else {
			        values.put((String) entry.getKey(),((MyComboBox) entry.getValue()).getSelectedIndex());
				}
		        break;
			}
		}
		for(Map.Entry entry:chk_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
		        values.put((String) entry.getKey(),((MyCheckBox) entry.getValue()).isSelected());
		        break;
			}
		}
		for(Map.Entry entry:txa_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
		        values.put((String) entry.getKey(),((MyTextArea) entry.getValue()).getText());
		        break;
			}
		}
		// The font name lives in a label, which none of the loops above read.
		if (key.equals("coordi_fontname")) {
			values.put("coordi_fontname", lbl_vett.get("coordi_fontname").getText());
		}
		if (key.equals("coordi_fontdim")) {
			// Replaces the text value that the text-field loop stored for this key with a number.
			values.put("coordi_fontdim", txt_vett.get("coordi_fontdim").getDouble());
		}
		if (key.equals("coordi_colborder")) {
			// The colour chooser paints the label background, so the hex code is rebuilt from that
			// background.
			values.put("coordi_colborder", Globs.chartocolor(lbl_vett.get("coordi_colborder").getBackground()));
		}
		if (key.equals("coordi_colbackgr")) {
			values.put("coordi_colbackgr", Globs.chartocolor(lbl_vett.get("coordi_colbackgr").getBackground()));
		}
		if (key.equals("coordi_image")) {//immagine
			// The bytes were loaded by the image button's file dialog.
			values.put("coordi_image", btn_image_add.getBytes());
		}
		
		//applico dati a vett_selobj
		for (int num_selobj=0; num_selobj<vett_selobj.size(); num_selobj++) {//ciclo tutti gli elementi selezionati
			for(@SuppressWarnings("rawtypes") HashMap.Entry entry:values.entrySet()) {//per ogni item
				vett_selobj.get(num_selobj).put((String) entry.getKey(), entry.getValue());
		    }
		}

		// The snapshot is taken after the change so undo returns to the state before it.
		// aggiorna_vett_print runs before aggiornaExcel so the grid rebuild reads the updated
		// maps.
		set_undoredo(0);//creo un salvataggio undoredo
		panel_pages.repaint();//ricarico la finestra
		aggiorna_vett_print(); //aggiorno il vettore selobj su vett_print
		aggiornaExcel(); //aggiorno l'excel
	}
	
	/**
	 * @apiNote Funzione che setta le posizioni vecchie con quelle più recenti
	 */
	public void aggiorna_vett_print() {
		if (vett_print==null || vett_print.size()==0) {
			return;
		}
		
		if (vett_selobj==null || vett_selobj.size()==0) {//elemento non selezionato
			return;
		}
		
		for (int num_selobj=0; num_selobj<vett_selobj.size(); num_selobj++) {//ciclo tutti gli elementi selezionati
			MyHashMap row_selobj=vett_selobj.get(num_selobj);
			for (int num_page=0; num_page<vett_print.size(); num_page++) {//ciclo tutte le pagine
				for (int num_print=0; num_print<vett_print.get(num_page).size(); num_print++) {//ciclo tutti gli oggetti della pagina
					MyHashMap row_print=vett_print.get(num_page).get(num_print);
					if ( row_selobj.getInt("coordi_numprog").equals(row_print.getInt("coordi_numprog")) ) {//se trovato, allora sostituisco il dato
						vett_print.get(num_page).set(num_print, row_selobj);
					}
				}
			}
		}
	}                              // Progressivo della stampa da gestire
  
  // Salvataggio dati coordi
  public boolean salva_dati() {
    
    // Controllo se ho diritto di farlo
    if(gl != null && !gl.inserimento) {
      // Without insert rights it shows a message and returns true, so the exit handler's "save and
      // exit" still closes the window.
      Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
      return true;
    }
        
    boolean ret = true;
    
    // Controllo autorizzazione
    int code = 0;
    try {code = Integer.valueOf(coordi_code);}
    catch (NumberFormatException e) {}
    // Same supervisor rule as in visualizza, but here it blocks the save.
    if(code >= 1 && code <= 50 && !Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
      Globs.mexbox(context, "Attenzione", "I codici layout da 1 a 50 sono riservati agli utenti supervisori!", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Apici raddoppiati per l'uso dentro le stringhe SQL
    String sql_code = coordi_code.replace("'", "''");
    String sql_progr = coordi_progr.replace("'", "''");

    // Cancellazione dati precedenti
    DatabaseActions tab_sel = new DatabaseActions(context, conn, "coordi", null);
    tab_sel.selectQuery("SELECT * FROM coordi WHERE coordi_code = '" + sql_code + "'" +
                        " AND " + "coordi_progr" + " = '" + sql_progr + "'" +
                        " AND " + "coordi_object" + " <> " + 0 +
                        " AND " + "coordi_type" + " <> " + 0);
    DatabaseActions tab_del = new DatabaseActions(context, conn, "coordi", null);
    Database.setCommit(conn, false);
    // Rows with coordi_object 0 or coordi_type 0 are excluded from the delete, so the header row
    // survives and all object rows are rewritten below.
    ret = tab_del.insupddelQuery("DELETE FROM coordi WHERE coordi_code = '" + sql_code + "'" +
                                 " AND " + "coordi_progr" + " = '" + sql_progr + "'" +
                                 " AND " + "coordi_object" + " <> " + 0 +
                                 " AND " + "coordi_type" + " <> " + 0);
    if(!ret) {
      Database.setRollback(conn);
      return false;
    }
    
    // Salvataggio parametri
    DatabaseActions tab = null;
    MyHashMap row_print = null;
    int num_print=0;

    tab = new DatabaseActions(context, conn, "coordi", null);
    // Commit is turned off before the delete and turned back on after the insert loop. The
    // inserts go through the same connection while commit is off.
    for(int num_page=0; ret && num_page < vett_print.size(); num_page++) {
      for(num_print=0; num_print < vett_print.get(num_page).size(); num_print++) {
        row_print = vett_print.get(num_page).get(num_print);

        // Page 1 rows are always saved; rows on later pages only when bound to a page. Inserted
        // and pasted objects sit in every page list, so their unbound copies on later pages are
        // not inserted again.
        if(num_page <= 0 || !row_print.getInt("coordi_pagenum").equals(Globs.DEF_INT)) {

          int posx = row_print.getInt("coordi_posx");
          int posy = row_print.getInt("coordi_posy");
          int lineendy = row_print.getInt("coordi_lineendy");
          int curvcenty = row_print.getInt("coordi_curvcenty");

          // Takes back the +10 top margin that getPosition added on load.
          if(posy >= 10) posy = posy - 10;
          if(lineendy >= 10) lineendy = lineendy - 10;
          if(curvcenty >= 10) curvcenty = curvcenty - 10;

          // Oggetti 5 e 6: la posizione verticale comprende l'altezza del rettangolo
          if(row_print.getInt("coordi_object").equals(5) || row_print.getInt("coordi_object").equals(6)) {

            // Adds back the height that scrivi_riga subtracted from rectangles and circles.
            posy = posy + row_print.getInt("coordi_rettalt");

            // Tipi 4 e 5: si toglie il salto del corpo righe
            if(row_print.getInt("coordi_type").equals(4) || row_print.getInt("coordi_type").equals(5)) {
              posy = posy - row_print.getInt("coordi_corporigsalto");
            }
          }

          // Posizione verticale azzerata se il tipo non è 1 e non è assoluta
          if(!row_print.getInt("coordi_type").equals(1) && !row_print.getBoolean("coordi_posyabs")) {
            // Non-standard rows without absolute positioning get their height from the body cursor
            // at print time, so their stored y values are 0.
            posy = 0;
            lineendy = 0;
          }

          // Riempio la riga
          tab.values = new MyHashMap();
          tab.values.put("coordi_code", coordi_code);
          tab.values.put("coordi_progr", coordi_progr);
          tab.values.put("coordi_numprog", row_print.getInt("coordi_numprog"));
          tab.values.put("coordi_object", row_print.getInt("coordi_object"));
          tab.values.put("coordi_type", row_print.getInt("coordi_type"));
          tab.values.put("coordi_disable", row_print.getBoolean("coordi_disable"));
          tab.values.put("coordi_param", row_print.getString("coordi_param"));
          tab.values.put("coordi_pagenum", row_print.getInt("coordi_pagenum"));
          tab.values.put("coordi_corporigagg", row_print.getInt("coordi_corporigagg"));
          tab.values.put("coordi_corporigsalto", row_print.getInt("coordi_corporigsalto"));
          tab.values.put("coordi_sheetname", row_print.getString("coordi_sheetname"));
          tab.values.put("coordi_charfirst", row_print.getInt("coordi_charfirst"));
          tab.values.put("coordi_charlen", row_print.getInt("coordi_charlen"));
          tab.values.put("coordi_charlenpt", row_print.getInt("coordi_charlenpt"));
          tab.values.put("coordi_charmode", row_print.getInt("coordi_charmode"));
          tab.values.put("coordi_charspace", row_print.getDouble("coordi_charspace"));
          tab.values.put("coordi_charscale", row_print.getInt("coordi_charscale"));
          tab.values.put("coordi_align", row_print.getInt("coordi_align"));
          tab.values.put("coordi_formato", row_print.getString("coordi_formato"));
          tab.values.put("coordi_zeronum", row_print.getBoolean("coordi_zeronum"));
          tab.values.put("coordi_excelcol", row_print.getInt("coordi_excelcol"));
          tab.values.put("coordi_excelrow", row_print.getInt("coordi_excelrow"));
          tab.values.put("coordi_posx", posx);
          tab.values.put("coordi_posy", posy);
          tab.values.put("coordi_posyabs", row_print.getBoolean("coordi_posyabs"));
          tab.values.put("coordi_levelobj", row_print.getInt("coordi_levelobj"));
          tab.values.put("coordi_printmode", row_print.getInt("coordi_printmode"));
          tab.values.put("coordi_colborder", row_print.getString("coordi_colborder"));
          tab.values.put("coordi_colbackgr", row_print.getString("coordi_colbackgr"));
          tab.values.put("coordi_pendim", row_print.getDouble("coordi_pendim"));
          tab.values.put("coordi_pentip", row_print.getInt("coordi_pentip"));
          tab.values.put("coordi_fontname", row_print.getString("coordi_fontname"));
          tab.values.put("coordi_fontdim", row_print.getInt("coordi_fontdim"));
          tab.values.put("coordi_fonttype", row_print.getInt("coordi_fonttype"));
          tab.values.put("coordi_rotazione", row_print.getInt("coordi_rotazione"));
          tab.values.put("coordi_rendering", row_print.getInt("coordi_rendering"));
          tab.values.put("coordi_lineendx", row_print.getInt("coordi_lineendx"));
          tab.values.put("coordi_lineendy", lineendy);
          tab.values.put("coordi_rettlar", row_print.getInt("coordi_rettlar"));
          tab.values.put("coordi_rettalt", row_print.getInt("coordi_rettalt"));
          tab.values.put("coordi_rettsmu", row_print.getInt("coordi_rettsmu"));
          tab.values.put("coordi_circlerag", row_print.getInt("coordi_circlerag"));
          tab.values.put("coordi_curvendx", row_print.getInt("coordi_curvendx"));
          tab.values.put("coordi_curvendy", row_print.getInt("coordi_curvendy"));
          tab.values.put("coordi_curvcentx", row_print.getInt("coordi_curvcentx"));
          tab.values.put("coordi_curvcenty", curvcenty);
          tab.values.put("coordi_image", row_print.getBytes("coordi_image"));
          tab.values.put("coordi_imagelar", row_print.getInt("coordi_imagelar"));
          tab.values.put("coordi_imagealt", row_print.getInt("coordi_imagealt"));
          tab.values.put("coordi_barcode", row_print.getBoolean("coordi_barcode"));
          tab.values.put("coordi_bartype", row_print.getInt("coordi_bartype"));
          tab.values.put("coordi_barlar", row_print.getInt("coordi_barlar"));
          tab.values.put("coordi_baralt", row_print.getInt("coordi_baralt"));
          tab.values.put("coordi_barbarlar", row_print.getDouble("coordi_barbarlar"));
          tab.values.put("coordi_barbaralt", row_print.getInt("coordi_barbaralt"));
          tab.values.put("coordi_barbarsep", row_print.getDouble("coordi_barbarsep"));
          tab.values.put("coordi_barposcode", row_print.getInt("coordi_barposcode"));
          tab.values.put("coordi_barextend", row_print.getBoolean("coordi_barextend"));
          tab.values.put("coordi_barsstext", row_print.getBoolean("coordi_barsstext"));
          tab.where.put("coordi_code", coordi_code);
          tab.where.put("coordi_progr", coordi_progr);
          tab.where.put("coordi_numprog", row_print.getInt("coordi_numprog"));
          ret = tab.insert(Globs.DB_ALL);
          // The first failed insert stops both loops, and ret stays false for the final
          // message.
          if(!ret) break;
        }
      }
    }

    if(!ret) Database.setRollback(conn);
    // Auto-commit is restored whether the inserts succeeded or were rolled back.
    Database.setCommit(conn, true);

    if(ret) {
      // Aggiorno la data dell'ultimo aggiornamento
      tab = new DatabaseActions(context, conn, "coordi", null);
      
      // Imposto la data in base al codice
      if(code >= 1 && code <= 50) {
        tab.values.put("coordi_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
      }
      else {
        tab.values.put("coordi_dtlastagg", Globs.DEF_DATE);
      }
      
      tab.where.put("coordi_code", coordi_code);
      tab.where.put("coordi_progr", coordi_progr);
      // The update has no numprog in its where clause, so it stamps every row of the layout.
      ret = tab.update();
    }

    if(!ret) {
      // The progressivo in the message comes from the last row handled, which is the one whose
      // insert failed when an insert stopped the loop.
      Globs.mexbox(context, "Errore", "Errore salvataggio layout al progressivo " + row_print.getInt("coordi_numprog") + ".", JOptionPane.ERROR_MESSAGE);
    }
    else {
      Globs.mexbox(context, "Informazione", "Salvataggio layout eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
    }

    return ret;
  }
	
	/**
	 * Clipboard wrapper for a list of object maps. It stores what Globs.copy_arraylist returns for
	 * the list given, and offers it under one flavor built from ArrayList.class, which the paste
	 * handler rebuilds to read it back.
	 */
	public class ArrayListTransferable implements Transferable {
		 
	    private DataFlavor serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
	 
	    ArrayList<MyHashMap> data = null;
	 
	    public ArrayListTransferable(ArrayList<MyHashMap> alist) {
	        this.data = Globs.copy_arraylist(alist);
	    }
	 
	    @Override
	    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	 
	        // Any other flavor is refused with the standard exception.
	        if(!this.isDataFlavorSupported(flavor)) {
	            throw new UnsupportedFlavorException(flavor);
	        }
	 
	        return this.data;
	    }
	 
	    @Override
	    public boolean isDataFlavorSupported(DataFlavor flavor) {
	    	if(serialArrayListFlavor.equals(flavor)) {
	            return true;
	        }
	        return false;
	    }
	 
	    @Override
	    public DataFlavor[] getTransferDataFlavors() {
	        return new DataFlavor[] {serialArrayListFlavor};
	    }
	}

    public void settaeventi() {
		// Window closing goes through the exit button, because initialize sets
		// DO_NOTHING_ON_CLOSE, so the same save prompt applies.
		context.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				
			}
			@Override
			public void windowClosing(WindowEvent e) {
				btntb_exit.doClick();
			}
			@Override
			public void windowClosed(WindowEvent e) {
			}
		}
		);
    	
    	cmb_selsheet.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Switching sheet rebuilds the grid from the objects of the new sheet.
				sheetsel = cmb_selsheet.getSelectedIndex();
				aggiornaExcel();
			}
		}
		);

    	tabbedpane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Before either tab shows, the focused property field is committed to the current
				// selection. The Excel tab then rebuilds the grid and selects the cell of the
				// first selected object.
				int idxtab = tabbedpane.getSelectedIndex();
				if(idxtab == 0) {
					settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
				} else if(idxtab == 1) {
					if(vett_selobj == null || vett_selobj.isEmpty()) {
					} else {
						settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
					}
					aggiornaExcel();
					table_excel_model.setSelectedCellVett();
				}
			}
		}
		);

		ListSelectionListener cellSelListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
                // Only the final event of a selection change is handled.
                if (event.getValueIsAdjusting()) {
                    return;
                }
                int row = table_excel.getSelectedRow();
                int col = table_excel.getSelectedColumn();
        		// The field being edited is committed to the old selection before the selection is
        		// replaced.
        		settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
        		if(vett_selobj == null) {
					vett_selobj = new ArrayList<MyHashMap>();
				}
        		vett_selobj.clear();
        		// The new selection is the page-1 object whose progressivo matches the clicked
        		// cell; an empty cell leaves nothing selected.
        		MyHashMap coordi = table_excel_model.getCoordiAt(row, col);
        		if(coordi != null && !coordi.isEmpty()) {
        			vett_selobj.add(coordi);
        		}
        		settacampi();
            }
		};
		// Listening on both the row and the column selection models catches moves inside one row
		// as well as between rows.
		table_excel.getSelectionModel().addListSelectionListener(cellSelListener);
		table_excel.getColumnModel().getSelectionModel().addListSelectionListener(cellSelListener);

		table_excel.getParent().setBackground(Color.white);
		table_excel.setBackground(Color.white);
    	MyTableCellRenderer cr = new MyTableCellRenderer();
		table_excel.setDefaultRenderer(Object.class, cr);
		table_excel.setDefaultRenderer(String.class, cr);
		table_excel.setDefaultRenderer(Integer.class, cr);
		table_excel.setDefaultRenderer(Double.class, cr);
		table_excel.setDefaultRenderer(Boolean.class, cr);
		btntb_exit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Answer index 0 cancels, 1 exits without saving and 2 saves first; a failed save
				// keeps the window open.
				Object opt[] = new Object[]{"    Annulla    ","    Esci comunque    ","    Salva ed esci    "};
				int retmsg = Globs.optbox(context,"Attenzione","Uscendo i dati non salvati andranno persi.\n\nUscire comunque?\n\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[0]);
				if(retmsg == 0) {
					return;
				} else if(retmsg == 2) {
					if(!salva_dati()) {
						return;
					}
				}
				context.dispose();
				context = null;
			}
		});

		btntb_print.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				printDirect(true);
			}
		});

		btntb_zoom_in.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Zoom in moves scaleIndex one step towards 0 and applies the scale of the new
				// index; at index 0 it stays at 3.0. Example: index 3 (100 %) becomes 2 with scale
				// 1.5.
				double scale = 1.0d;
				switch(scaleIndex) {
				case 0:
					scale = 3.0;
					break;
				case 1:
					scaleIndex--;
					scale = 3.0;
					break;
				case 2:
					scaleIndex--;
					scale = 2.0;
					break;
				case 3:
					scaleIndex--;
					scale = 1.5;
					break;
				case 4:
					scaleIndex--;
					scale = 1.0;
					break;
				case 5:
					scaleIndex--;
					scale = 0.75d;
					break;
				case 6:
					scaleIndex--;
					scale = 0.5d;
					break;
				default:
					scale = 1.0d;
					break;
				}
				combo_zoom.setSelectedIndex(scaleIndex);
				// Every preview page gets the new scale, then the panel is laid out again for the
				// new page sizes.
				for(Object obj : panel_pages.getComponents()) {
					if(obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage)obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		btntb_zoom_out.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Zoom out moves scaleIndex one step towards 6 and applies the new index's scale;
				// at index 6 it stays at 0.25. Example: index 2 (150 %) becomes 3 with scale 1.0.
				double scale = 1.0d;
				switch(scaleIndex) {
				case 0:
					scaleIndex++;
					scale = 2.0;
					break;
				case 1:
					scaleIndex++;
					scale = 1.5;
					break;
				case 2:
					scaleIndex++;
					scale = 1.0;
					break;
				case 3:
					scaleIndex++;
					scale = 0.75;
					break;
				case 4:
					scaleIndex++;
					scale = 0.5d;
					break;
				case 5:
					scaleIndex++;
					scale = 0.25d;
					break;
				case 6:
					scale = 0.25d;
					break;
				default:
					scale = 1.0d;
					break;
				}
				combo_zoom.setSelectedIndex(scaleIndex);
				for(Object obj : panel_pages.getComponents()) {
					if(obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage)obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		combo_zoom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				double scale = 1.0d;
				// Keeps scaleIndex in step with the combo so the zoom buttons continue from the
				// chosen entry.
				scaleIndex = combo_zoom.getSelectedIndex();
				switch(combo_zoom.getSelectedIndex()) {
				case 0:
					scale = 3.0;
					break;
				case 1:
					scale = 2.0;
					break;
				case 2:
					scale = 1.5;
					break;
				case 3:
					scale = 1.0;
					break;
				case 4:
					scale = 0.75;
					break;
				case 5:
					scale = 0.5d;
					break;
				case 6:
					scale = 0.25d;
					break;
				default:
					scale = 1.0d;
					break;
				}
				for(Object obj : panel_pages.getComponents()) {
					if(obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage)obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		btntb_undo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Action 1 steps back one snapshot and rebuilds vett_print from it; action 2 below
				// steps forward.
				set_undoredo(1);
			}
		});

		btntb_redo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				set_undoredo(2);
			}
		});

		btntb_salva.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				Object opt[] = new Object[]{"    Si    ","    No    "};
				// Default answer is "No"; only index 0 ("Si") saves.
				int retmsg = Globs.optbox(context,"Attenzione","Salvare il layout corrente?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if(retmsg != 0) {
					return;
				}
				salva_dati();
			}
		});

		// Tab order covers every focusable widget of the property panel. Combos and check boxes
		// commit when they fire, and the other widgets commit when they lose focus.
		List<Component> vettFocus = Globs.getFocusComponents(panel_gestione);
		panel_gestione.setFocusCycleRoot(true);
		panel_gestione.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		for(int y = 0; y < vettFocus.size(); y++) {
			if(vettFocus.get(y) instanceof MyComboBox) {
				((MyComboBox) vettFocus.get(y)).addActionListener(actionListener);
			} else if(vettFocus.get(y) instanceof MyCheckBox) {
				((MyCheckBox) vettFocus.get(y)).addActionListener(actionListener);
			} else {
				vettFocus.get(y).addFocusListener(focusListener);
			}
		}

		Set forwardKeys = panel_gestione.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
		// Enter moves focus forward and Shift+Enter backward, so pressing Enter in a field also
		// commits it through focus loss.
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		panel_gestione.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = panel_gestione.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		panel_gestione.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);  

		//toolbar gestione oggetti
		btn_copy_obj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Puts the current selection on the system clipboard.
				ArrayListTransferable alt = new ArrayListTransferable(vett_selobj);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(alt,null);
			}
		});
		
		btn_paste_obj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				int num_selobj;
				int num_page;
				Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
				ArrayList<MyHashMap> vett_copiati = null;
				try {
					if(data != null) {
						// Reads the list back under an equal ArrayList flavor; any other clipboard
						// content leaves the list null and the paste stops.
						vett_copiati =  (ArrayList<MyHashMap>)data.getTransferData(new DataFlavor(ArrayList.class, "ArrayList"));
					}
				} catch(UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch(IOException e) {
					e.printStackTrace();
				}
				if(vett_copiati == null || vett_copiati.size() == 0) {
					return;
				}
				if(vett_selobj != null) vett_selobj.clear();
				if(tabbedpane.getSelectedIndex() == 1) {
					// On the Excel tab each pasted object also moves to the selected cell. On
					// either tab it gets a new progressivo of last_numprog + 10, joins every page
					// list and becomes part of the new selection.
					for(num_selobj = 0; num_selobj < vett_copiati.size(); num_selobj++) {
						last_numprog+=10;
						// A clone per pasted entry, so pasting the same clipboard twice gives
						// separate maps.
						MyHashMap row_selobj = (MyHashMap)vett_copiati.get(num_selobj).clone();
						row_selobj.put("coordi_numprog",last_numprog);
						if(table_excel.getSelectedRow() >= 0 && table_excel.getSelectedColumn() >= 0) {
							row_selobj.put("coordi_excelrow",table_excel.getSelectedRow());
							row_selobj.put("coordi_excelcol",table_excel.getSelectedColumn());
						}
						for(num_page = 0; num_page < vett_print.size(); num_page++) {
							vett_print.get(num_page).add(row_selobj);
						}
						if(vett_selobj != null) vett_selobj.add(row_selobj);
					}
				} else {
					for(num_selobj = 0; num_selobj < vett_copiati.size(); num_selobj++) {
						last_numprog+=10;
						MyHashMap row_selobj = (MyHashMap)vett_copiati.get(num_selobj).clone();
						row_selobj.put("coordi_numprog",last_numprog);
						for(num_page = 0; num_page < vett_print.size(); num_page++) {
							vett_print.get(num_page).add(row_selobj);
						}
						if(vett_selobj != null) vett_selobj.add(row_selobj);
					}
				}
				settacampi();
				aggiorna_vett_print();
				aggiornaExcel();
				table_excel_model.setSelectedCellVett();
			}
		});

		btn_del_obj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				int num_selobj;
				int num_page;
				if(vett_selobj == null || vett_selobj.size() == 0) {
					Globs.mexbox(context, "Attenzione", "Nessun oggetto selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object opt[] = new Object[]{"    Si    ","    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Si vuole procedere con l'eliminazione degli oggetti selezionati?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if(retmsg != 0) {
					return;
				}
				// Objects are removed from every page by progressivo.
				for(num_selobj = 0; num_selobj < vett_selobj.size(); num_selobj++) {
					for(num_page = 0; num_page < vett_print.size(); num_page++) {
						for(int num_print = 0; num_print < vett_print.get(num_page).size(); num_print++) {
							if(vett_selobj.get(num_selobj).getInt("coordi_numprog").equals(vett_print.get(num_page).get(num_print).getInt("coordi_numprog"))) {
								vett_print.get(num_page).remove(num_print);
							}
						}
					}
				}
				vett_selobj.clear();
				// Snapshot after the deletion so undo can bring the objects back.
				set_undoredo(0);
				settacampi();
				aggiorna_vett_print();
				aggiornaExcel();
				table_excel_model.setSelectedCellVett();
			}
		});

		btn_moveobj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if(vett_selobj == null || vett_selobj.size() == 0) {
					Globs.mexbox(context, "Attenzione", "Nessun oggetto selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Direction index 0 moves up, 1 down, 2 left and 3 right by this many units;
				// locked objects stay put, and lines shift their end point too.
				int move = txt_moveobj.getInt();
				if(move == 0) {
					Globs.mexbox(context, "Attenzione", "Specificare un valore di spostamento!", JOptionPane.WARNING_MESSAGE);
					txt_moveobj.requestFocusInWindow();
					return;
				}
				for(int num_selobj = 0; num_selobj < vett_selobj.size(); num_selobj++) {
					MyHashMap row = vett_selobj.get(num_selobj);
					if(row.getBoolean("pers_movelock")) {
						vett_selobj.set(num_selobj,row);
						continue;
					}
					if(cmb_moveobj.getSelectedIndex() == 0) {
						row.put("coordi_posy",row.getInt("coordi_posy") - move);
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendy",row.getInt("coordi_lineendy") - move);
						}
					} else if(cmb_moveobj.getSelectedIndex() == 1) {
						row.put("coordi_posy",row.getInt("coordi_posy") + move);
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendy",row.getInt("coordi_lineendy") + move);
						}
					} else if(cmb_moveobj.getSelectedIndex() == 2) {
						row.put("coordi_posx",row.getInt("coordi_posx") - move);
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendx",row.getInt("coordi_lineendx") - move);
						}
					} else if(cmb_moveobj.getSelectedIndex() == 3) {
						row.put("coordi_posx",row.getInt("coordi_posx") + move);
						if(row.getInt("coordi_object") == 4) {
							row.put("coordi_lineendx",row.getInt("coordi_lineendx") + move);
						}
					}
					vett_selobj.set(num_selobj,row);
				}
				settacampi();
			}
		});

		//tasto progressivo
		btn_vett.get("coordi_numprog").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Shows the stored rows of this layout and selects, in the page lists, the object
				// whose progressivo matches the one picked, comparing them as strings.
				if(vett_print == null || vett_print.size() == 0) {
					return;
				}
				ListParams lp = new ListParams("coordi");
				lp.LARGCOLS = new Integer[] {
						100,
						80,
						80,
						350,
						60,
						60,
						80,
						100
				};
				lp.NAME_COLS = new String[] {
						"Oggetto",
						"Tipo",
						"Progressivo",
						"Contenuto",
						"Pos. X",
						"Pos. Y",
						"Dim. Font",
						"Disabilitato"
				};
				lp.DB_COLS = new String[] {
						"coordi_object_desc",
						"coordi_type_desc",
						"coordi_numprog",
						"coordi_param",
						"coordi_posx",
						"coordi_posy",
						"coordi_fontdim",
						"coordi_disable"
				};
				lp.QUERY_COLS = "*,"+
						ConvColumn.convQueryCol("coordi_object", "coordi_object_desc")+","+
						ConvColumn.convQueryCol("coordi_type", "coordi_type_desc");
				lp.WHERE = " @AND coordi_code = '"+coordi_code+"'"+
						   " @AND "+"coordi_progr"+" = '"+coordi_progr+"'"+
						   " @AND "+"coordi_object"+" <> "+0+
						   " @AND "+"coordi_type"+" <> "+0;
				lp.GROUPBY = "";
				lp.ORDERBY = " ORDER BY coordi_progr,coordi_code";
				HashMap<String,String> valoresel = Coordi.lista(conn,gl.applic,"Lista dati fissi / ciclici",null,lp);
				if(valoresel == null || valoresel.size() <= 0) {
					return;
				}
				for(int num_page = 0; num_page < vett_print.size(); num_page++) {
					for(int num_print = 0; num_print < vett_print.get(num_page).size(); num_print++) {
						MyHashMap row_print = vett_print.get(num_page).get(num_print);
						if(row_print.getString("coordi_numprog").equals(valoresel.get("coordi_numprog"))) {
							vett_selobj = new ArrayList<MyHashMap>();
							vett_selobj.add(vett_print.get(num_page).get(num_print));
							settacampi();
							table_excel_model.setSelectedCellVett();
							return;
						}
					}
				}
			}
		});

		//tasto fontname
		btn_vett.get("coordi_fontname").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				txt_vett.get("coordi_fontdim").requestFocusInWindow();
				// The font chooser opens preset to the current font name and size; a choice fills
				// both widgets and commits both keys.
				String strfont = lbl_vett.get("coordi_fontname").getText();
				String dimfont = txt_vett.get("coordi_fontdim").getText();
				java.awt.Font font = JFontChooser.showDialog("Scegli il Font per il testo",strfont,dimfont);
				if(font != null) {
					lbl_vett.get("coordi_fontname").setText(font.getFontName());
					txt_vett.get("coordi_fontdim").setText(String.valueOf(font.getSize()));
					settagrafica("coordi_fontname");
					settagrafica("coordi_fontdim");
				}
			}
		});

		//tasto variabili di programma
		btn_vett.get("coordi_param").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				txa_vett.get("coordi_param").requestFocusInWindow();
				// Object combo index 2 lists program variables, and index 1 lists database columns
				// from the header's joins.
				if(cmb_vett.get("coordi_object").getSelectedIndex() == 2) {
					ListParams lp = null;
					Integer pkg = null;
					String program1 = coordi_progr;
					if(coordi_progr != null && !coordi_progr.isEmpty()) {
						// A progressivo without "_" is looked up in progra to get its package and
						// program name for the filters.
						if(!program1.contains("_")) {
							ResultSet progra = Progra.findrecord(0, program1);
							if(progra != null) {
								try {
									pkg = progra.getInt("progra_package");
									program1 = progra.getString("progra_program");										
								} catch(SQLException e) {
									e.printStackTrace();
								}
							}
						}
						lp = new ListParams("tabvar");
						if(pkg != null) {
							// Variables of package 0 or of the program's package, and of this
							// program or of no program.
							lp.WHERE += " @AND ("+
										"tabvar_package"+" = "+0+" OR "+
										"tabvar_package"+" = "+pkg+")";
						}
						lp.WHERE += " @AND ("+
									"tabvar_program"+" = '"+program1+"'"+" OR "+
									"tabvar_program"+" = '')";
					}
					HashMap<String, String> valoresel = Tabvar.lista(gl.applic,"Lista variabili di sviluppo",null,lp);
					if(valoresel.size() == 0 ||
					   valoresel.get("tabvar_varname").isEmpty()) {
						return;
					}
					txa_vett.get("coordi_param").setText(valoresel.get("tabvar_varname"));
				} else if(cmb_vett.get("coordi_object").getSelectedIndex() == 1) {
					String save_tablejoin = "";
					String save_tablegen = "";
					try {
						save_tablejoin = coordi_gg.getString("coordi_tablejoin");
						save_tablegen = coordi_gg.getString("coordi_tablegen");
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// Each join piece reads "table AS alias ON ...". For example, "clienti AS c ON
					// ..." gives table "clienti" with alias "c", while the main table uses its own
					// name as alias. One tabtit query per table is then joined with UNION.
					if(!save_tablejoin.isEmpty()) {
						ArrayList<String[]> tabcols = new ArrayList<String[]>();
						tabcols.add(new String[] {save_tablegen,save_tablegen});
						String[] joins = save_tablejoin.split("LEFT JOIN ");
						for(int x = 1; x < joins.length; x++) {
							if(joins[x].startsWith(" ")) {
								joins[x] = joins[x].substring(1);
							}
							String tmp_table = joins[x].substring(0,joins[x].indexOf(" AS "));
							String tmp_alias = joins[x].substring(joins[x].indexOf(" AS ") + 4,joins[x].indexOf(" ON "));
							tabcols.add(new String[] {tmp_table,tmp_alias});
						}
						String tmp_queryext = "";
						for(int x = 0; x < tabcols.size(); x++) {
							if(x == tabcols.size() - 1) {
								tmp_queryext = tmp_queryext.concat("SELECT '"+tabcols.get(x)[1]+"'"+" AS alias, "+
																   "tabtit_namecol"+","+"tabtit_descript"+
																   " FROM "+"tabtit"+
																   " WHERE "+"tabtit_tabell"+" = '"+tabcols.get(x)[0]+"'");
							} else {
								tmp_queryext = tmp_queryext.concat("SELECT '"+tabcols.get(x)[1]+"'"+" AS alias, "+
																   "tabtit_namecol"+","+"tabtit_descript"+
										   						   " FROM "+"tabtit"+
																   " WHERE "+"tabtit_tabell"+" = '"+tabcols.get(x)[0]+"' UNION ");
							}
						}
						ListParams lp = new ListParams(null);
						lp.LISTNAME = "tabtit";
						lp.LARGCOLS = new Integer[] {
								120,
								120,
								250
						};
						lp.NAME_COLS = new String[] {
								"Alias",
								"Colonna",
								"Descrizione"
						};
						lp.DB_COLS = new String[] {
								"alias",
								"tabtit_namecol",
								"tabtit_descript"
						};
						lp.ORDERBY = " ORDER BY 1,2";
						lp.QUERYUNION = tmp_queryext;
						HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,null,"tabtit",lp);
						if(valoresel.size() == 0 || valoresel.get("tabtit_namecol").isEmpty()) {
							return;
						}						
						// Columns of the main table are inserted without a prefix, the others as
						// alias.column.
						if(save_tablegen.equals(valoresel.get("alias"))) {
							txa_vett.get("coordi_param").setText(valoresel.get("tabtit_namecol"));
						} else {
							txa_vett.get("coordi_param").setText(valoresel.get("alias")+"."+valoresel.get("tabtit_namecol"));
						}
						return;
					} else {
						HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,null,"tabtit",null);
						if(valoresel.size() == 0 || valoresel.get("tabtit_namecol").isEmpty()) {
							return;
						}
						txa_vett.get("coordi_param").setText(valoresel.get("tabtit_namecol"));
					}
				}
			}
		});

		//tasto colborder
		btn_vett.get("coordi_colborder").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The chooser starts from the label background; on a choice the label's text and
				// background both take the colour, and settagrafica reads the background back.
				Color col = JColorChooser.showDialog(null,"Scegli il colore del bordo dell'oggetto",lbl_vett.get("coordi_colborder").getBackground());
				if(col != null) {
					lbl_vett.get("coordi_colborder").setForeground(col);
					lbl_vett.get("coordi_colborder").setBackground(col);
					settagrafica("coordi_colborder");
				}
			}
		});

		//tasto colbackgr
		btn_vett.get("coordi_colbackgr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				Color col = JColorChooser.showDialog(null,"Scegli il colore del riempimento dell'oggetto",lbl_vett.get("coordi_colbackgr").getBackground());
				if(col != null) {
					lbl_vett.get("coordi_colbackgr").setForeground(col);
					lbl_vett.get("coordi_colbackgr").setBackground(col);
					settagrafica("coordi_colbackgr");
				}
			}
		});

		//tasto inserisci immagine
		btn_image_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Works only when the first selected object is an image. The file's bytes go to
				// the Sfoglia button, and settagrafica copies them into every selected object; a
				// read error leaves the bytes null.
				byte[] data;
				if(fc == null) {
					 return;
				}
				if(vett_selobj == null || vett_selobj.isEmpty()) {
					return;
				}
				if(!vett_selobj.get(0).getInt("coordi_object").equals(8)) { //immagine
					return;
				}
				if(fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
					return;
				}
				data = null;
				try {
		            //Read all bytes
		            Path path = Paths.get(fc.getSelectedFile().getPath());
		            data = Files.readAllBytes(path);
				} catch(Exception e) {
					e.printStackTrace();
				}
				btn_image_add.setBytes(data);
				settagrafica("coordi_image");
			}
		});
    }

	//////////// GESTIONE CAMPI
	private String getComponentKey(Component comp) {
		// Searches the four input maps in turn, and a later match replaces an earlier one; labels
		// and buttons are not searched, so they give null.
		String ret = null;
		if (comp == null) return ret;
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();	
		}
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();	
		}
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
			if (comp.equals(entry.getValue())) ret = entry.getKey();	
		}
		return ret;
	}
	private void setCompValue(Component comp, Object val) {
		if (val == null) return;
		if (comp instanceof MyTextField) {
			((MyTextField)comp).setMyText(val.toString());
		}
		else if (comp instanceof MyTextArea) {
			val = ((MyTextArea)comp).getText();
		}
		else if (comp instanceof MyComboBox) {
			val = ((MyComboBox)comp).getSelectedIndex();
		}
		else if (comp instanceof MyCheckBox) {
			val = ((MyCheckBox)comp).isSelected();
		}
	}
	private Object getCompValue(Component comp) {
		// Current value of a text field, text area, combo index or check box state; null for any
		// other component.
		Object val = null;
		if (comp == null) return val;
		if (comp instanceof MyTextField) {
			val = ((MyTextField)comp).getText();
		}
		else if (comp instanceof MyTextArea) {
			val = ((MyTextArea)comp).getText();
		}
		else if (comp instanceof MyComboBox) {
			val = ((MyComboBox)comp).getSelectedIndex();
		}
		else if (comp instanceof MyCheckBox) {
			val = ((MyCheckBox)comp).isSelected();
		}
		return val;
	}

	/**
	 * Inserts the object picked in the insert popup at position 10,10 with the next progressivo,
	 * which is taken before the checks, so a refused insert still uses up a number. On the Excel
	 * tab only text can go in, and only into an empty selected cell. The new map joins every page
	 * list and becomes the sole selection.
	 */
	private class PopupListener implements ActionListener // listener per il tasto destro
	{

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!(event.getSource() instanceof JMenuItem)) return;
			JMenuItem menuItem = ((JMenuItem)event.getSource());
			if (vett_print == null) return;
			if (last_numprog == null) return;
			last_numprog += 10;
			MyHashMap obj = null;
			
			if (tabbedpane.getSelectedIndex() == 1) {
				if (!(table_excel.getSelectedRow() != -1 && table_excel.getSelectedColumn() != -1)) {
					Globs.mexbox(context, "Attenzione", "Selezionare una cella!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// A cell that already has a map counts as occupied.
				if ((table_excel.getSelectedRow() != -1 && table_excel.getSelectedColumn() != -1) && 
						table_excel_model.getMyHashMapAt(table_excel.getSelectedRow(), table_excel.getSelectedColumn()) != null) {
					Globs.mexbox(context, "Attenzione", "Selezionare una cella vuota!", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			if (menuItem == popup_insobj_text) {
				// The preview draws text in coordi_colbackgr, so this is the starting text colour.
				obj = create_object(last_numprog, 3, 10, 10);
				obj.put("coordi_param", "Text");
				obj.put("coordi_colbackgr", "000000");
				// Text goes on the selected sheet when sheets exist; on the preview tab it has no
				// grid row or column yet.
				if(sheetnames != null && sheetnames.length > 0) {
					obj.put("coordi_sheetname", sheetnames[sheetsel]);
					if (tabbedpane.getSelectedIndex() == 0) {
						obj.put("coordi_excelrow", Globs.DEF_INT);
						obj.put("coordi_excelcol", Globs.DEF_INT);
					}
					else if (tabbedpane.getSelectedIndex() == 1) {
						obj.put("coordi_excelrow", table_excel.getSelectedRow());
						obj.put("coordi_excelcol", table_excel.getSelectedColumn());
					}
				}
			}
			else if (menuItem == popup_insobj_line) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				obj = create_object(last_numprog, 4, 10, 10);
				// A horizontal line from x 10 to x 60 at y 10.
				obj.put("coordi_lineendx", 60);
				obj.put("coordi_lineendy", 10);
			}
			else if (menuItem == popup_insobj_rett) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				obj = create_object(last_numprog, 5, 10, 10);
				obj.put("coordi_rettalt", 10);
				obj.put("coordi_rettlar", 20);
			}
			else if (menuItem == popup_insobj_circle) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				obj = create_object(last_numprog, 6, 10, 10);
				obj.put("coordi_rettalt", 10);
				obj.put("coordi_rettlar", 20);
			}
			else if (menuItem == popup_insobj_img) {
				if (tabbedpane.getSelectedIndex() == 1) {
					Globs.mexbox(context, "Attenzione", "Oggetto inseribile solo in anteprima!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// If the file cannot be read, the image bytes are stored as null.
				if (fc == null) return;
				// Nothing is inserted unless a file is picked; an unreadable file still inserts
				// the image with null bytes.
				if (fc.showOpenDialog(context) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
					obj = create_object(last_numprog, 8, 10, 10);
					obj.put("coordi_imagealt", 150);
					obj.put("coordi_imagelar", 100);
					byte[] data = null;
					try {
						Path path = Paths.get(fc.getSelectedFile().getPath());
						data = Files.readAllBytes(path);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					obj.put("coordi_image", data);
				}
			}
			if (obj != null) {
				// The same map object goes into every page list, so an edit shows on all pages.
				for (int num_page=0; num_page<vett_print.size(); num_page++)
					vett_print.get(num_page).add(obj);
				vett_selobj = new ArrayList<>();
				vett_selobj.add(obj);
				aggiornaExcel();
				settacampi();
				table_excel_model.setSelectedCellVett();
			}
		}
		
	}
	// tipi oggetto: 1-3 testo, 4 linea, 5 rettangolo, 6 cerchio, 7 curva, 8 immagine
	private MyHashMap create_object(Integer coordi_numprog, Integer coordi_object, Integer posx, Integer posy) {
		MyHashMap obj = new MyHashMap();
		obj.put("coordi_code", coordi_code);
		obj.put("coordi_progr", coordi_progr);
		obj.put("coordi_numprog", coordi_numprog);
		obj.put("coordi_object", coordi_object);
		obj.put("coordi_type", 1);
		obj.put("coordi_disable", false);
		obj.put("coordi_param", Globs.DEF_STRING);
		obj.put("coordi_corporigagg", Globs.DEF_INT);
		obj.put("coordi_corporigsalto", Globs.DEF_INT);
		obj.put("coordi_sheetname", Globs.DEF_STRING);
		obj.put("coordi_charfirst", Globs.DEF_INT);
		obj.put("coordi_charlen", Globs.DEF_INT);
		obj.put("coordi_charlenpt", Globs.DEF_INT);
		obj.put("coordi_charmode", 0);
		obj.put("coordi_align", 0);
		obj.put("coordi_formato", Globs.DEF_STRING);
		obj.put("coordi_zeronum", false);
		obj.put("coordi_excelcol", Globs.DEF_INT);
		obj.put("coordi_excelrow", Globs.DEF_INT);
		obj.put("coordi_posx", posx);
		obj.put("coordi_posy", posy);
		obj.put("coordi_posyabs", false);
		obj.put("coordi_levelobj", Globs.DEF_INT);
		obj.put("coordi_printmode", 0);
		obj.put("coordi_colborder", "000000");
		obj.put("coordi_colbackgr", "FFFFFF");
		obj.put("coordi_pendim", new Double(0.5));
		obj.put("coordi_pentip", Globs.DEF_INT);
		obj.put("coordi_fontname", "Arial");
		obj.put("coordi_fontdim", 10);
		obj.put("coordi_fonttype", Globs.DEF_INT);
		obj.put("coordi_rotazione", Globs.DEF_INT);
		obj.put("coordi_rendering", Globs.DEF_INT);
		obj.put("coordi_lineendx", Globs.DEF_INT);
		obj.put("coordi_lineendy", Globs.DEF_INT);
		obj.put("coordi_rettlar", Globs.DEF_INT);
		obj.put("coordi_rettalt", Globs.DEF_INT);
		obj.put("coordi_rettsmu", Globs.DEF_INT);
		obj.put("coordi_circlerag", Globs.DEF_INT);
		obj.put("coordi_curvendx", Globs.DEF_INT);
		obj.put("coordi_curvendy", Globs.DEF_INT);
		obj.put("coordi_curvcentx", Globs.DEF_INT);
		obj.put("coordi_curvcenty", Globs.DEF_INT);
		obj.put("coordi_image", new byte[0]);
		obj.put("coordi_imagelar", Globs.DEF_INT);
		obj.put("coordi_imagealt", Globs.DEF_INT);
		obj.put("coordi_barcode", false);
		obj.put("coordi_bartype", Globs.DEF_INT);
		obj.put("coordi_barlar", Globs.DEF_INT);
		obj.put("coordi_baralt", Globs.DEF_INT);
		obj.put("coordi_barbarlar", Globs.DEF_DOUBLE);
		obj.put("coordi_barbaralt", Globs.DEF_INT);
		obj.put("coordi_barbarsep", Globs.DEF_DOUBLE);
		obj.put("coordi_barposcode", Globs.DEF_INT);
		obj.put("coordi_barextend", false);
		obj.put("coordi_barsstext", false);
		if (coordi_object.equals(1) ||
				coordi_object.equals(2) || 
				coordi_object.equals(3))
			obj.put("pers_comando", "drawString");
		else if (coordi_object.equals(4))
			obj.put("pers_comando", "drawLine");
		else if (coordi_object.equals(5))
			obj.put("pers_comando", "drawRect");
		else if (coordi_object.equals(6))
			obj.put("pers_comando", "drawCircle");
		else if (coordi_object.equals(7))
			obj.put("pers_comando", "drawCurve");
		else if (coordi_object.equals(8))
			obj.put("pers_comando", "drawImage");
		return obj;
	} //spiffera l'indice della posizione di undoredo
	// action: 0 nuovo stato, 1 undo, 2 redo
	private void set_undoredo(int action) {
		if (vett_undoredo == null) vett_undoredo = new ArrayList<>();
		if (action == 0) {
			ArrayList<ArrayList<MyHashMap>> copy = new ArrayList<>();//LA STUTTURA MIA E' AL CONTRARIO, QUINDI DEVO CREARE UNA COPIA UGUALE DEL VETTORE DI PARTENZA
			for (int num_page=0; num_page<vett_print.size(); num_page++) {
				ArrayList<MyHashMap> vett_page = new ArrayList<>();
				for (int num_print=0; num_print<vett_print.get(num_page).size(); num_print++) {
					MyHashMap map_obj = new MyHashMap(); 
					map_obj.putAll(vett_print.get(num_page).get(num_print));
					vett_page.add(map_obj);
				}
				copy.add(vett_page);
			}
			// Example: with 3 snapshots at index 1, a new state is inserted at index 2 and the old
			// index 2 moves to 3.
			if ( (index_undoredo == 0 && vett_undoredo.size() == 0) || index_undoredo == vett_undoredo.size() -1 ) {
				vett_undoredo.add(copy); 
				index_undoredo = vett_undoredo.size() - 1;
			}
			else {
				index_undoredo++;
				vett_undoredo.add(index_undoredo, copy); 
			}
		}
		else if (action == 1) {
			if (vett_undoredo.size() > 0) { //DEVO CREARE UNA NUOVA COPIA: SE NO RIFERIMENTI AD UNA STESSA ZONA MEMORIA E LAVORANDO CON VAR GLOB SI MESCOLANO
				if (index_undoredo > 0) index_undoredo--;
			}
		}
		else if (action == 2) {
			if (vett_undoredo.size() > 0) {
				if (index_undoredo < vett_undoredo.size() - 1) index_undoredo++;
			}
		}
		if ((action == 1 || action == 2) && vett_undoredo.size() > 0) {
			// Undo and redo rebuild vett_print from fresh map copies, so edits made afterwards
			// do not change the stored snapshot.
			vett_print = new ArrayList<>();
			for (int num_page=0; num_page<vett_undoredo.get(index_undoredo).size(); num_page++) {
				ArrayList<MyHashMap> vett_page = new ArrayList<>();
				for (int num_print=0; num_print<vett_undoredo.get(index_undoredo).get(num_page).size(); num_print++) {
					MyHashMap map_obj = new MyHashMap();  
					map_obj.putAll(vett_undoredo.get(index_undoredo).get(num_page).get(num_print));
					vett_page.add(map_obj);
				}
				vett_print.add(vett_page);
			}
		}
		
		//////// SISTEMO LA SEL OBJ
		if (action == 1 || action == 2) {
			// After a rebuild the selected maps are no longer the maps in vett_print, so they are
			// refreshed by progressivo with putAll and not replaced; the preview highlight, which
			// matches by progressivo, keeps working.
			if (vett_selobj != null && vett_selobj.size() > 0) {
				for (int numsel = 0; numsel<vett_selobj.size(); numsel++) {
					boolean trovato = false;
					objloop:
					for (int num_page=0; num_page<vett_print.size(); num_page++) {
						for (int num_obj=0; num_obj<vett_print.get(num_page).size(); num_obj++) {
							MyHashMap obj = vett_print.get(num_page).get(num_obj);
							if (obj != null && 
									obj.getInt("coordi_numprog").equals(vett_selobj.get(numsel).getInt("coordi_numprog"))) {
								vett_selobj.get(numsel).putAll(obj); //imposto da undoredo
								trovato = true;
								break objloop;
							}
						}
						if (trovato) break;
					}
				}
			}
			settacampi();
		}
		
		btntb_undo.setEnabled(true);
		btntb_redo.setEnabled(true);
		if (index_undoredo == 0) 
			btntb_undo.setEnabled(false);
		// At the newest snapshot there is nothing to redo.
		if (index_undoredo == vett_undoredo.size() - 1) 
			btntb_redo.setEnabled(false);
		
	}

	/////////////////////// LISTENER DRAG AREA
	class MyKeyPageListener implements KeyListener
	{
	
		@Override
		public void keyTyped(KeyEvent e) {
			
		}
		@Override
		public void keyPressed(KeyEvent e) {
			
		}
		@Override
		public void keyReleased(KeyEvent e) {
			// Step is 1 unit, 5 with Ctrl and 20 with Shift; Ctrl wins when both are held.
			int move = 1;
			if (e.isControlDown()) move = 5;
			else if (e.isShiftDown()) move = 20;
			if (vett_selobj != null) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					btn_del_obj.doClick();
					return;
				}
				boolean modif = false;
				for (int num_selobj=0; num_selobj<vett_selobj.size(); num_selobj++) {
					MyHashMap row = vett_selobj.get(num_selobj);
					if (!row.getBoolean("pers_movelock")) { //NON SPOSTO OGGETTO LOCKED
						if (e.getKeyCode() == KeyEvent.VK_UP) {
							row.put("coordi_posy", row.getInt("coordi_posy") - move);
							// Lines move their end point as well, so they keep their length and
							// direction.
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendy", row.getInt("coordi_lineendy") - move);
							modif = true;
						}
						else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
							row.put("coordi_posy", row.getInt("coordi_posy") + move);
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendy", row.getInt("coordi_lineendy") + move);
							modif = true;
						}
						else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
							row.put("coordi_posx", row.getInt("coordi_posx") - move);
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendx", row.getInt("coordi_lineendx") - move);
							modif = true;
						}
						else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
							row.put("coordi_posx", row.getInt("coordi_posx") + move);
							if (row.getInt("coordi_object") == 4)
								row.put("coordi_lineendx", row.getInt("coordi_lineendx") + move);
							modif = true;
						}
					}
					vett_selobj.set(num_selobj, row);
				}
				// Snapshot and refresh only when something actually moved.
				if (modif) {
					set_undoredo(0);
					settacampi();
				}
			}
		}
		
	}

    // coordi_object: 1 database field, 2 variable, 3 fixed text, 4 line, 5/6 rectangle area, 8 image
    class MyMousePageListener extends MouseAdapter {
        /**
         * Hit box of a text object, width first estimated from the font size and then measured
         * with FontMetrics. Fixed text measures its own parameter, while database and variable
         * fields measure "DBS" and "VAR", the placeholders the preview draws. Outside a drag the
         * box is moved from the baseline to the top and left by the alignment. Example: x 100, y
         * 50, size 10, width 40, centred gives Rectangle(80, 40, 40, 10).
         */
        public Rectangle calcola_area_text(MyHashMap row) {
            java.awt.Font font = new java.awt.Font(row.getString("coordi_fontname"), row.getInt("coordi_fonttype"), row.getInt("coordi_fontdim"));
            FontMetrics fm = null;
            if (font != null) {
                Canvas c = new Canvas();
                fm = c.getFontMetrics(font);
            }
            // Integer estimate: size 10 gives 3 * 5 = 15 units, and fixed text uses its length
            // times 5.
            int strwidth = 3 * (row.getInt("coordi_fontdim") / 2);
            if (row.getInt("coordi_object") == 3) {
                strwidth = row.getString("coordi_param").length() * (row.getInt("coordi_fontdim") / 2);
            }
            if (fm != null) {
                if (row.getInt("coordi_object") == 3) {
                    strwidth = fm.stringWidth(row.getString("coordi_param"));
                }
                else if (row.getInt("coordi_object") == 2) {
                    strwidth = fm.stringWidth("VAR");
                }
                else if (row.getInt("coordi_object") == 1) {
                    strwidth = fm.stringWidth("DBS");
                }
            }
            int tmp_posx = row.getInt("coordi_posx");
            int tmp_posy = row.getInt("coordi_posy");
            int tmp_lar = strwidth;
            int tmp_alt = row.getInt("coordi_fontdim");
            // During a drag the raw position is returned, so calcola_newarea shifts posx and posy
            // by the mouse delta alone.
            if (!mouse_drag) {
                tmp_posy = tmp_posy - tmp_alt;
                // coordi_align: 1 centered, 2 right aligned
                if (row.getInt("coordi_align") == 1) {
                    tmp_posx = tmp_posx - tmp_lar / 2;
                }
                if (row.getInt("coordi_align") == 2) {
                    tmp_posx = tmp_posx - tmp_lar;
                }
            }
            return new Rectangle(tmp_posx, tmp_posy, tmp_lar, tmp_alt);
        }

        /**
         * Splits the border of an area into 3-unit strips and corner squares. The side strips
         * leave out the corners, so at most one test matches, and a point inside the area but on
         * no strip means a move. Example with area (0, 0, 100, 50): (50, 1) gives N_RESIZE_CURSOR
         * and (99, 49) gives SE_RESIZE_CURSOR.
         */
        public int getTypeOper(Rectangle area, Point point_cursor) {
            int border = 3;
            Rectangle area_n = new Rectangle(area.x + border, area.y, area.width - border * 2, border);
            Rectangle area_s = new Rectangle(area.x + border, area.y + area.height - border, area.width - border * 2, border);
            Rectangle area_w = new Rectangle(area.x + 0, area.y + border, border, area.height - border * 2);
            Rectangle area_e = new Rectangle(area.x + area.width - border, area.y + border, border, area.height - border * 2);
            Rectangle area_nw = new Rectangle(area.x + 0, area.y, border, border);
            Rectangle area_ne = new Rectangle(area.x + area.width - border, area.y, border, border);
            Rectangle area_sw = new Rectangle(area.x + 0, area.y + area.height - border, border, border);
            Rectangle area_se = new Rectangle(area.x + area.width - border, area.y + area.height - border, border, border);
            int type_oper = Cursor.MOVE_CURSOR;
            if (area_n.contains(point_cursor)) {
                type_oper = Cursor.N_RESIZE_CURSOR;
            } else if (area_s.contains(point_cursor)) {
                type_oper = Cursor.S_RESIZE_CURSOR;
            } else if (area_w.contains(point_cursor)) {
                type_oper = Cursor.W_RESIZE_CURSOR;
            } else if (area_e.contains(point_cursor)) {
                type_oper = Cursor.E_RESIZE_CURSOR;
            } else if (area_nw.contains(point_cursor)) {
                type_oper = Cursor.NW_RESIZE_CURSOR;
            } else if (area_ne.contains(point_cursor)) {
                type_oper = Cursor.NE_RESIZE_CURSOR;
            } else if (area_sw.contains(point_cursor)) {
                type_oper = Cursor.SW_RESIZE_CURSOR;
            } else if (area_se.contains(point_cursor)) {
                type_oper = Cursor.SE_RESIZE_CURSOR;
            }
            return type_oper;
        }
        /**
         * mousePressed sorts the page by progressivo, highest first, so the highest progressivo
         * wins among overlapping hits. Text that is not a barcode is tested first, and the first
         * hit ends the search. Otherwise lines, barcodes and then shapes and images are tested. A
         * hit on a shape also sets type_oper; when it is a move and chk_movearea is ticked, every
         * text object whose box lies inside the shape joins the selection.
         */
        private ArrayList<MyHashMap> getSelectedObj() {
            ArrayList<MyHashMap> curr_selobj = new ArrayList<MyHashMap>();
            MyHashMap row = null;
            int numpage = page.pageNumber;
            Rectangle area = null;
            boolean stop = false;
            type_oper = Cursor.MOVE_CURSOR;
            for (int x = 0; x < vett_print.get(numpage).size(); x++) {
                row = vett_print.get(numpage).get(x);
                if (row.getInt("coordi_object") == 3 || row.getInt("coordi_object") == 2 || row.getInt("coordi_object") == 1) {
                    if (!row.getBoolean("coordi_barcode")) {
                        area = calcola_area_text(row);
                        if (area != null && area.contains(point_iniz)) {
                            curr_selobj.add(row);
                            stop = true;
                            break;
                        }
                    }
                }
            }
            if (!stop) {
                for (int x = 0; x < vett_print.get(numpage).size(); x++) {
                    row = vett_print.get(numpage).get(x);
                    if (row.getInt("coordi_object") == 4) {
                        // Line box padded by 3 on each side: a line from (10, 20) to (60, 20)
                        // gives Rectangle(7, 17, 56, 6).
                        area = new Rectangle(row.getInt("coordi_posx") - 3, row.getInt("coordi_posy") - 3, row.getInt("coordi_lineendx") + 3 - (row.getInt("coordi_posx") - 3), row.getInt("coordi_lineendy") + 3 - (row.getInt("coordi_posy") - 3));
                        if (area != null && area.contains(point_iniz)) {
                            curr_selobj.add(row);
                            break;
                        }
                    }
                    else if (row.getInt("coordi_object") != 5 && row.getInt("coordi_object") != 6 && row.getInt("coordi_object") != 8) {
                        if (row.getBoolean("coordi_barcode")) {
                            int fontdim = row.getInt("coordi_fontdim");
                            // The barcode box starts one font height above posy, as the preview
                            // draws it, with size 20 when no size is set.
                            if (pageform == 5) {
                                fontdim = 10;
                            }
                            int barlar = row.getInt("coordi_barlar");
                            if (barlar == 0) {
                                barlar = 20;
                            }
                            int baralt = row.getInt("coordi_baralt");
                            if (baralt == 0) {
                                baralt = 20;
                            }
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy") - fontdim, barlar, baralt);
                            if (area != null && area.contains(point_iniz)) {
                                curr_selobj.add(row);
                                break;
                            }
                        }
                    }
                    else if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                        if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                        }
                        if (row.getInt("coordi_object") == 8) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                        }
                        if (area != null && area.contains(point_iniz)) {
                            curr_selobj.add(row);
                            type_oper = getTypeOper(area, point_iniz);
                            if (type_oper == Cursor.MOVE_CURSOR && chk_movearea.isSelected()) {
                                for (int y = 0; y < vett_print.get(numpage).size(); y++) {
                                    MyHashMap row_child = vett_print.get(numpage).get(y);
                                    if (row_child.getInt("coordi_object") == 3 || row_child.getInt("coordi_object") == 2 || row_child.getInt("coordi_object") == 1) {
                                        Rectangle area_child = calcola_area_text(row_child);
                                        if (area.contains(area_child)) {
                                            curr_selobj.add(row_child);
                                        }
                                    }
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            return curr_selobj;
        }
        /**
         * Objects lying wholly inside the rubber band: text by its box, lines by both end points,
         * and shapes and images by their area.
         */
        private ArrayList<MyHashMap> getSelectedObjRectSel() {
            ArrayList<MyHashMap> curr_selobj = new ArrayList<MyHashMap>();
            if (rect_selection == null) {
                return curr_selobj;
            }
            MyHashMap row = null;
            int numpage = page.pageNumber;
            Rectangle area = null;
            for (int x = 0; x < vett_print.get(numpage).size(); x++) {
                row = vett_print.get(numpage).get(x);
                if (row.getInt("coordi_object") == 3 || row.getInt("coordi_object") == 2 || row.getInt("coordi_object") == 1) {
                    area = calcola_area_text(row);
                    if (area != null && rect_selection.contains(area)) {
                        curr_selobj.add(row);
                    }
                }
                else if (row.getInt("coordi_object") == 4) {
                    int line_x1 = row.getInt("coordi_posx");
                    int line_y1 = row.getInt("coordi_posy");
                    int line_x2 = row.getInt("coordi_lineendx");
                    int line_y2 = row.getInt("coordi_lineendy");
                    if (rect_selection.contains(new Point(line_x1, line_y1)) && rect_selection.contains(new Point(line_x2, line_y2))) {
                        curr_selobj.add(row);
                    }
                }
                else if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                    if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                    }
                    if (row.getInt("coordi_object") == 8) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                    }
                    if (area != null && rect_selection.contains(area)) {
                        curr_selobj.add(row);
                    }
                }
            }
            return curr_selobj;
        }
        /**
         * Press coordinates are divided by the page scale; at scale 1.5, a click at (150, 300)
         * becomes (100, 200). The field being edited is committed to the old selection first. Ctrl
         * toggles each object hit. Without Ctrl, an object that is already selected keeps the
         * whole selection so a group can be dragged, and otherwise the selection is replaced. A
         * press that hits nothing clears the selection and starts a rubber band.
         */
        public void mousePressed(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            point_iniz = event.getPoint();
            point_iniz.x = (int)((double)point_iniz.x / page.scaleX);
            point_iniz.y = (int)((double)point_iniz.y / page.scaleY);
            mouse_press = true;
            mouse_drag = false;
            // Clicks on a page with no list behind it are ignored.
            if (vett_print == null || (vett_print.size() == 0 || page.pageNumber >= vett_print.size())) {
                return;
            }
            if (vett_selobj == null) {
                vett_selobj = new ArrayList<MyHashMap>();
            }
            Collections.sort(vett_print.get(page.pageNumber), new Comparator<MyHashMap>() {
                public int compare(MyHashMap o1, MyHashMap o2) {
                    return o2.getInt("coordi_numprog").compareTo(o1.getInt("coordi_numprog"));
                }
            });
            ArrayList<MyHashMap> curr_selobj = getSelectedObj();
            settagrafica(getComponentKey(Main.kfm.getFocusOwner()));
            if (curr_selobj.size() != 0) {
                boolean check_sel = false;
                for (int num_curr = 0; num_curr < curr_selobj.size(); num_curr++) {
                    if (vett_selobj.contains(curr_selobj.get(num_curr))) {
                        check_sel = true;
                    }
                }
                // With chk_movearea ticked, a new hit replaces the selection once up front, so the
                // shape and the texts inside it are all added.
                if (!event.isControlDown() && chk_movearea.isSelected() && !check_sel) {
                    vett_selobj.clear();
                }
                for (int num_curr = 0; num_curr < curr_selobj.size(); num_curr++) {
                    if (vett_selobj.contains(curr_selobj.get(num_curr))) {
                        if (event.isControlDown()) {
                            vett_selobj.remove(curr_selobj.get(num_curr));
                        }
                        else {
                            break;
                        }
                    }
                    else {
                        if (!event.isControlDown() && !chk_movearea.isSelected()) {
                            vett_selobj.clear();
                        }
                        vett_selobj.add(curr_selobj.get(num_curr));
                    }
                }
                // Sorted by object kind, so settacampi shows the lowest kind first, for example
                // the text before its enclosing rectangle.
                Collections.sort(vett_selobj, new Comparator<MyHashMap>() {
                    public int compare(MyHashMap o1, MyHashMap o2) {
                        return o1.getInt("coordi_object").compareTo(o2.getInt("coordi_object"));
                    }
                });
            }
            else {
                vett_selobj.clear();
                rect_selection = new Rectangle(point_iniz.x, point_iniz.y, 0, 0);
            }
            // Focus goes to the page so the arrow and Delete keys reach MyKeyPageListener.
            page.requestFocusInWindow();
            settacampi();
        }
        /**
         * Each event applies only the delta since the previous event, because point_iniz then
         * moves to the current point. Example: a press at (100, 100) and drags to (105, 102) and
         * then (110, 104) shift the objects by (5, 2) twice. Text and shapes go through
         * calcola_newarea, lines shift both ends, and shapes are kept at least 8 by 8. With no
         * selection it only repaints, which draws the rubber band.
         */
        public void mouseDragged(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            mouse_press = false;
            mouse_drag = true;
            point_drag = event.getPoint();
            point_drag.x = (int)((double)point_drag.x / page.scaleX);
            point_drag.y = (int)((double)point_drag.y / page.scaleY);
            lbl_mousepos.setText("Pos. X = " + point_drag.x + " - Pos. Y = " + point_drag.y);
            if (vett_selobj == null || vett_selobj.size() == 0) {
                repaint();
                return;
            }
            for (int x = 0; x < vett_selobj.size(); x++) {
                MyHashMap row = vett_selobj.get(x);
                if (!row.getBoolean("pers_movelock")) {
                    if (row.getInt("coordi_object") == 3 || row.getInt("coordi_object") == 2 || row.getInt("coordi_object") == 1) {
                        Rectangle area = calcola_area_text(row);
                        area = calcola_newarea(area, point_iniz, point_drag);
                        row.put("coordi_posx", area.x);
                        row.put("coordi_posy", area.y);
                        vett_selobj.set(x, row);
                    }
                    else if (row.getInt("coordi_object") == 4) {
                        int diff_x = 0;
                        int diff_y = 0;
                        diff_x = point_drag.x - point_iniz.x;
                        diff_y = point_drag.y - point_iniz.y;
                        row.put("coordi_posx", row.getInt("coordi_posx") + diff_x);
                        row.put("coordi_posy", row.getInt("coordi_posy") + diff_y);
                        if (row.getInt("coordi_posx").equals(row.getInt("coordi_lineendx"))) {
                            row.put("coordi_lineendx", row.getInt("coordi_posx"));
                        }
                        else {
                            row.put("coordi_lineendx", row.getInt("coordi_lineendx") + diff_x);
                        }
                        if (row.getInt("coordi_posy").equals(row.getInt("coordi_lineendy"))) {
                            row.put("coordi_lineendy", row.getInt("coordi_posy"));
                        }
                        else {
                            row.put("coordi_lineendy", row.getInt("coordi_lineendy") + diff_y);
                        }
                        vett_selobj.set(x, row);
                    }
                    else if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                        Rectangle area = null;
                        if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                        }
                        if (row.getInt("coordi_object") == 8) {
                            area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                        }
                        if (area != null) {
                            area = calcola_newarea(area, point_iniz, point_drag);
                            // Minimum size, so a resize cannot collapse or flip a shape.
                            if (area.width < 8) {
                                area.width = 8;
                            }
                            if (area.height < 8) {
                                area.height = 8;
                            }
                            row.put("coordi_posx", area.x);
                            row.put("coordi_posy", area.y);
                            if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                                row.put("coordi_rettlar", area.width);
                                row.put("coordi_rettalt", area.height);
                            }
                            if (row.getInt("coordi_object") == 8) {
                                row.put("coordi_imagelar", area.width);
                                row.put("coordi_imagealt", area.height);
                            }
                            vett_selobj.set(x, row);
                        }
                    }
                }
            }
            point_iniz = point_drag;
            settacampi();
        }
        public void mouseReleased(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            point_fine = event.getPoint();
            point_fine.x = (int)((double)point_fine.x / page.scaleX);
            point_fine.y = (int)((double)point_fine.y / page.scaleY);
            // One undo snapshot for the whole drag, taken on release.
            if (mouse_drag && (vett_selobj != null && vett_selobj.size() > 0)) {
                set_undoredo(0);
            }
            // A plain click never leaves a rubber band selection behind.
            if (!mouse_drag) {
                rect_selection = null;
            }
            if (rect_selection != null) {
                // rect_selection was sized from the press and drag points while painting, so it
                // now covers the dragged band.
                vett_selobj = getSelectedObjRectSel();
                rect_selection = null;
            }
            mouse_press = false;
            mouse_drag = false;
            repaint();
        }
        /**
         * Shows the live position and, over a selected rectangle, circle or image, the resize or
         * move cursor getTypeOper picks.
         */
        public void mouseMoved(MouseEvent event) {
            page = (JPrintPreviewPage)event.getSource();
            page.setCursor(Cursor.getDefaultCursor());
            Point point_resize = event.getPoint();
            point_resize.x = (int)((double)point_resize.x / page.scaleX);
            point_resize.y = (int)((double)point_resize.y / page.scaleY);
            lbl_mousepos.setText("Pos. X = " + point_resize.x + " - Pos. Y = " + point_resize.y);
            if (vett_selobj == null || vett_selobj.size() == 0) {
                return;
            }
            MyHashMap row = null;
            Rectangle area = null;
            for (int x = 0; x < vett_selobj.size(); x++) {
                row = vett_selobj.get(x);
                if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6 || row.getInt("coordi_object") == 8) {
                    if (row.getInt("coordi_object") == 5 || row.getInt("coordi_object") == 6) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
                    }
                    if (row.getInt("coordi_object") == 8) {
                        area = new Rectangle(row.getInt("coordi_posx"), row.getInt("coordi_posy"), row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"));
                    }
                    if (area != null && area.contains(point_resize)) {
                        page.setCursor(Cursor.getPredefinedCursor(getTypeOper(area, point_resize)));
                        return;
                    }
                }
            }
        }
        public void mouseWheelMoved(MouseWheelEvent event) {}
        public void mouseEntered(MouseEvent event) {}
        public void mouseExited(MouseEvent event) {}

	
		/**
		 * Works on the passed rectangle in place and reads the field type_oper: 13 moves the area,
		 * 8, 9, 10 and 11 move the north, south, west and east edge, and 6, 7, 4 and 5 move the
		 * NW, NE, SW and SE corner. Example: area (10, 10, 50, 20) with an east resize and x delta
		 * 5 becomes width 55; a north resize with y delta -4 gives y 6 and height 24.
		 */
		public Rectangle calcola_newarea(Rectangle area, Point point_iniz, Point point_fine) {
			Rectangle new_area = area;
			int diff_x = 0;
			int diff_y = 0;
			diff_x = point_fine.x - point_iniz.x;
			diff_y = point_fine.y - point_iniz.y;
			if (type_oper == 13) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y + diff_y,
						new_area.width,
						new_area.height);
			}
			else if (type_oper == 8) {
				new_area.setRect(
						new_area.x,
						new_area.y + diff_y,
						new_area.width,
						new_area.height - diff_y);
			}
			else if (type_oper == 9) {
				new_area.setRect(
						new_area.x,
						new_area.y,
						new_area.width,
						new_area.height + diff_y);
			}
			else if (type_oper == 10) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y,
						new_area.width - diff_x,
						new_area.height);
			}
			else if (type_oper == 11) {
				new_area.setRect(
						new_area.x,
						new_area.y,
						new_area.width + diff_x,
						new_area.height);
			}
			else if (type_oper == 6) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y + diff_y,
						new_area.width - diff_x,
						new_area.height - diff_y);
			}
			else if (type_oper == 7) {
				new_area.setRect(
						new_area.x,
						new_area.y + diff_y,
						new_area.width + diff_x,
						new_area.height - diff_y);
			}
			else if (type_oper == 4) {
				new_area.setRect(
						new_area.x + diff_x,
						new_area.y,
						new_area.width - diff_x,
						new_area.height + diff_y);
			}
			else if (type_oper == 5) {
				new_area.setRect(
						new_area.x,
						new_area.y,
						new_area.width + diff_x,
						new_area.height + diff_y);
			}
			return new_area;
		}
}
	
	/**
	 * Draws one page of vett_print for both preview and printing, returning Printable.PAGE_EXISTS
	 * (0) for a known page and NO_SUCH_PAGE (1) otherwise. It sorts the page, sets quality hints
	 * and rotation, then draws each object by its pers_comando with its font, colour and pen.
	 * Selected objects get a fixed highlight colour, and a rubber band in progress is drawn last.
	 */
	class scrivi_immagine implements Printable
	{

		@Override
		public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
			
			if (vett_print == null || vett_print.size() == 0) return 1;		//nessuna pagina da stampare

			if (pageIndex < vett_print.size())								//solo fino a che sono in pagina corretta!
			{
				currpage = pageIndex;

				// Drawing order follows the list: lower level first, then higher object kinds
				// (images, shapes, lines) before text at the same level, then progressivo, so text
				// ends up on top.
				Collections.sort(vett_print.get(pageIndex), new Comparator<MyHashMap>() {
					@Override
					public int compare(MyHashMap o1, MyHashMap o2) {
						//prima guardo se diversi: numLevel
						int c = o1.getInt("coordi_levelobj").compareTo(o2.getInt("coordi_levelobj"));
						if (c == 0) {
							//se uguali: tipo oggetto (decrescente)
							c = o2.getInt("coordi_object").compareTo(o1.getInt("coordi_object"));
							if (c == 0) {
								//se uguali: numProg
								c = o1.getInt("coordi_numprog").compareTo(o2.getInt("coordi_numprog"));
							}
						}
						return c;
					}
				});

				//abilito antialiasing sempre
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

				//ruoto pagina (non con pageform 5)
				if (pageform != 5 && pagerot != 0)
				{
					// Rotates the whole page around the centre of the clip area.
					if (pagerot==1) g2d.rotate(Math.toRadians(90), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
					else if (pagerot==2) g2d.rotate(Math.toRadians(180), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
					else if (pagerot==3) g2d.rotate(Math.toRadians(270), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
				}

				//dati incolonnati
				ArrayList<MyHashMap> vett_rows = vett_print.get(pageIndex);
				String comando = "", param = "";
				for (int x = 0; x < vett_rows.size(); x++)
				{
					MyHashMap row = vett_rows.get(x);
					comando = row.getString("pers_comando");
					// Objects without a horizontal position are not drawn, and print mode 1 limits
					// an object to the first page.
					if (row.getInt("coordi_posx").equals(Globs.DEF_INT)) continue;
					if (row.getInt("coordi_printmode").equals(1) && pageIndex > 0) continue;

					int fontdim = row.getInt("coordi_fontdim");
					// Code 5 pages always use size 10, the same as the hit tests.
					if (pageform == 5) fontdim = 10;
					java.awt.Font font = new java.awt.Font(row.getString("coordi_fontname"), row.getInt("coordi_fonttype"), fontdim);
					Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
					// Style 4 adds underline, coordi_charspace sets letter tracking, and
					// coordi_charscale stretches letters horizontally by percent, so 80 gives a
					// factor of 0.8.
					if (row.getInt("coordi_fonttype").equals(4)) attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
					if (!row.getDouble("coordi_charspace").equals(Globs.DEF_DOUBLE)) attributes.put(TextAttribute.TRACKING, row.getDouble("coordi_charspace"));
					if (attributes != null && !attributes.isEmpty()) font = font.deriveFont(attributes);
					if (!row.getInt("coordi_charscale").equals(Globs.DEF_INT)) font = font.deriveFont(AffineTransform.getScaleInstance(row.getInt("coordi_charscale") / 100.0, 1));
					g2d.setFont(font);
					// Text is drawn in coordi_colbackgr; disabled objects use a fixed colour.
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
					if (row.getBoolean("coordi_disable")) g2d.setColor(Color.decode("0xC0C0C0"));

					//disegno qua bordo per oggetto
					g2d.getStroke();
					BasicStroke stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
					// Pen types 1 to 3 use different dash patterns; any other value draws a solid
					// line.
					if (row.getInt("coordi_pentip") == 1) stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { row.getFloat("coordi_pendim"), 5f }, 0f);
					else if (row.getInt("coordi_pentip") == 2) stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 10f, 15f }, 0f);
					else if (row.getInt("coordi_pentip") == 3) stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 10f, 5f }, 0f);
					g2d.setStroke(stroke);

					int tmp_posy = row.getInt("coordi_posy");
					int tmp_lineendy = row.getInt("coordi_lineendy");
					int tmp_posx = row.getInt("coordi_posx");
					String colborder = row.getString("coordi_colborder");
					if (vett_selobj != null && vett_selobj.size() > 0)				//cerco se oggetto selezionato per solo cambio bordo
					{
						for (int num_selobj = 0; num_selobj < vett_selobj.size(); num_selobj++)
						{
							MyHashMap row_selobj = vett_selobj.get(num_selobj);
							if (vett_selobj.get(num_selobj).getInt("coordi_numprog").equals(row.getInt("coordi_numprog")))		//trovato oggetto
							{
								// Selected objects are drawn in a fixed highlight colour, and
								// images also get a frame one unit outside their area.
								colborder = "9F000F";			//forzo rosso
								g2d.setColor(Color.decode("0x" + colborder));				//la forzo anche col nuovo colore
								if (vett_selobj.get(num_selobj).getInt("coordi_object") == 8)		//cornice solo per oggetto di tipo 8
								{
									g2d.setStroke(new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
									g2d.drawRect(row.getInt("coordi_posx") - 1, tmp_posy - 1, row.getInt("coordi_imagelar") + 2, row.getInt("coordi_imagealt") + 2);
								}
								break;					//esco fuori dal ciclo
							}
						}
					}

					if (comando.equalsIgnoreCase("drawString"))			// ****** TESTO ******
					{
						FontMetrics fm;
						param = ".";
						// Database and variable fields show "DBS" and "VAR", and fixed text is
						// later run through getCampoText for cutting and formatting.
						if (row.getInt("coordi_object").equals(3)) param = row.getString("coordi_param");
						else if (row.getInt("coordi_object").equals(1)) param = "DBS";
						else if (row.getInt("coordi_object").equals(2)) param = "VAR";

						//allineamento del punto di rotazione
						if (row.getInt("coordi_align").equals(1))
						{
							fm = g2d.getFontMetrics();
							tmp_posx -= fm.stringWidth(param) / 2;
						}
						else if (row.getInt("coordi_align").equals(2))
						{
							fm = g2d.getFontMetrics();
							tmp_posx -= fm.stringWidth(param);
						}

						//ruoto solo oggetto
						AffineTransform orig = g2d.getTransform();
						// Rotation turns the text around its anchor; negating the angle makes
						// positive degrees turn counter-clockwise on screen.
						g2d.rotate(-Math.toRadians(row.getInt("coordi_rotazione")), tmp_posx, tmp_posy);

						//elaborazione stringa
						if (row.getInt("coordi_object").equals(3)) param = getCampoText(row);
						String[] multiline_str = param.split("\\r?\\n", -1);
						for (int line = 0; line < multiline_str.length; line++)
						{
							tmp_posx = row.getInt("coordi_posx");
							if (row.getInt("coordi_align").equals(1))
							{
								fm = g2d.getFontMetrics();
								tmp_posx -= fm.stringWidth(multiline_str[line]) / 2;
							}
							else if (row.getInt("coordi_align").equals(2))
							{
								fm = g2d.getFontMetrics();
								tmp_posx -= fm.stringWidth(multiline_str[line]);
							}
							g2d.drawString(multiline_str[line], tmp_posx, tmp_posy);
							g2d.setTransform(orig);
							// Line spacing is coordi_corporigsalto for type-1 rows that set it,
							// otherwise the font size.
							if (row.getInt("coordi_type").equals(1))
							{
								if (!row.getInt("coordi_corporigsalto").equals(Globs.DEF_INT)) tmp_posy += row.getInt("coordi_corporigsalto");
								else tmp_posy += fontdim;
							}
							else tmp_posy += fontdim;
							
						}
					}
					else if (comando.equalsIgnoreCase("drawLine"))		// ****** LINEA ******
					{
						g2d.setColor(Color.decode("0x" + colborder));
						g2d.drawLine(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_lineendx"), tmp_lineendy);
					}
					else if (comando.equalsIgnoreCase("drawRect"))		// ****** RETTANGOLO ******
					{
						g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
						// A set coordi_rettsmu gives rounded corners with that arc size; the box
						// is filled with coordi_colbackgr, outlined with the border colour and
						// labelled with its parameter inside the top-left corner.
						if (!row.getInt("coordi_rettsmu").equals(Globs.DEF_INT)) g2d.fillRoundRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"), row.getInt("coordi_rettsmu"), row.getInt("coordi_rettsmu"));
						else g2d.fillRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
						g2d.setColor(Color.decode("0x" + colborder));
						if (!row.getInt("coordi_rettsmu").equals(Globs.DEF_INT)) g2d.drawRoundRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"), row.getInt("coordi_rettsmu"), row.getInt("coordi_rettsmu"));
						else g2d.drawRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
						g2d.drawString(row.getString("coordi_param"), row.getInt("coordi_posx") + 3, tmp_posy + fontdim);
					}
					else if (comando.equalsIgnoreCase("drawCircle"))	// ****** CERCHIO ******
					{
						g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
						g2d.fillOval(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
						g2d.setColor(Color.decode("0x" + colborder));
						g2d.drawOval(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
					}
					else if (comando.equalsIgnoreCase("drawCurve"))		// ****** ARCO ******
					{
						g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
						// The arc's box runs from posx and posy to the curve centre, and
						// coordi_curvendx and coordi_curvendy are its start and extent angles.
						g2d.fillArc(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_curvcentx") - row.getInt("coordi_posx"), row.getInt("coordi_curvcenty") - tmp_posy, row.getInt("coordi_curvendx"), row.getInt("coordi_curvendy"));
						g2d.setColor(Color.decode("0x" + colborder));
						g2d.drawArc(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_curvcentx") - row.getInt("coordi_posx"), row.getInt("coordi_curvcenty") - tmp_posy, row.getInt("coordi_curvendx"), row.getInt("coordi_curvendy"));
					}
					else if (comando.equalsIgnoreCase("drawImage"))		// ****** IMMAGINE  ******
					{
						// No bytes means the "NO IMAGE" placeholder is drawn; bytes ImageIO cannot
						// read give a null image.
						if (row.getBytes("coordi_image") != null)
						{
							byte img_array[] = row.getBytes("coordi_image");
							BufferedImage buffimg = null;
							try { buffimg = ImageIO.read(new ByteArrayInputStream(img_array));
							} catch (Exception e) { e.printStackTrace(); }
							g2d.drawImage(buffimg, row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"), null);
							g2d.drawString(row.getString("coordi_param"), row.getInt("coordi_posx") + 3, tmp_posy - fontdim);
						}
						else g2d.drawString("NO IMAGE", row.getInt("coordi_posx"), tmp_posy);
					}
					else if (comando.equalsIgnoreCase("drawBarcode"))		// ****** BARCODE  ******
					{
						Image barcodeimg = getBarcode(row.getString("coordi_param"), row.getString("coordi_fontname"), fontdim, row.getInt("coordi_fonttype"), row.getInt("coordi_align"), colborder, row.getString("coordi_colbackgr"), row.getInt("coordi_bartype"), row.getInt("coordi_barlar"), row.getInt("coordi_baralt"), row.getFloat("coordi_barbarlar"), row.getInt("coordi_barbaralt"), row.getFloat("coordi_barbarsep"), row.getInt("coordi_barposcode"), row.getBoolean("coordi_barextend"), row.getBoolean("coordi_barsstext"));
						if (barcodeimg != null)
						{
							int lar = barcodeimg.getWidth(null), alt = barcodeimg.getHeight(null);
							// The barcode is stretched to coordi_barlar by coordi_baralt only when
							// both are set; otherwise it keeps its natural size.
							if (!row.getInt("coordi_barlar").equals(Globs.DEF_INT) && !row.getInt("coordi_baralt").equals(Globs.DEF_INT))
							{
								lar = row.getInt("coordi_barlar");
								alt = row.getInt("coordi_baralt");
							}

							g2d.drawImage(barcodeimg, row.getInt("coordi_posx"), tmp_posy - fontdim, lar, alt, null);

							tmp_posx = row.getInt("coordi_posx");
							if (row.getInt("coordi_align").equals(1))
								tmp_posx = tmp_posx - g2d.getFontMetrics().stringWidth(row.getString("coordi_param")) / 2 + lar / 2;
							else if (row.getInt("coordi_align").equals(2))
								tmp_posx = tmp_posx - g2d.getFontMetrics().stringWidth(row.getString("coordi_param")) + lar;

							// A positive coordi_barposcode prints the text that far below the
							// bars, and a negative one prints it at posy plus that value, above
							// them. Example: posy 100, height 30 and value 5 put the baseline at
							// 135.
							if (row.getInt("coordi_barposcode").compareTo(Globs.DEF_INT) > 0)
								g2d.drawString(row.getString("coordi_param"), tmp_posx, tmp_posy + alt + row.getInt("coordi_barposcode"));
							else if (row.getInt("coordi_barposcode").compareTo(Globs.DEF_INT) < 0)
								g2d.drawString(row.getString("coordi_param"), tmp_posx, tmp_posy + row.getInt("coordi_barposcode"));
						}
						else
						{
							g2d.setColor(Color.red);
							g2d.drawString("Barcode non valido!!", row.getInt("coordi_posx"), tmp_posy);
						}
					}

				}
				//se in selezione disegno colore della selezione
				if (rect_selection != null && mouse_drag == true)
				{
					// The rubber band takes the press and current drag points as corners and is
					// filled with a translucent colour; mouseReleased then uses it for the
					// selection.
					rect_selection.setFrameFromDiagonal(point_iniz, point_drag);
					g2d.setColor(new Color(192, 225, 255, 100));
					g2d.fill(rect_selection);

					g2d.setColor(new Color(192, 225, 255).darker());
					g2d.draw(rect_selection);
				}
			}
			else return 1;
			return 0;
		}
	}
	
	/**
	 * Drag-and-drop handler for object lists: it uses the system clipboard, or a private one when
	 * access is denied, and accepts a drop only for the ArrayList flavor with MOVE among the
	 * source actions.
	 */
	private class ArrayListTransferHandler extends TransferHandler
	{
		private static final long serialVersionUID = 1L;
		private DataFlavor serialArrayListFlavor = null;
		private Clipboard clip = null;
		public ArrayListTransferHandler()
		{
			try {	clip = Toolkit.getDefaultToolkit().getSystemClipboard();} 
			catch (java.lang.SecurityException e)
			{	clip = new Clipboard("Sandboxed Clipboard");	}
			serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
		}

		@Override
		public boolean canImport(TransferSupport support)
		{
			if (!support.isDrop())	{return false;}
			if (!support.isDataFlavorSupported(serialArrayListFlavor))	{return false;}
			// Fetch the source actions as an integer bitmask
			int sA = support.getSourceDropActions();
			// Is "move" an acceptable action?
			boolean moveSupported = (MOVE & sA) == MOVE;
			if (moveSupported) {
				support.setDropAction(MOVE);
				return true;
			}
			return false;
		}

		@Override
		protected Transferable createTransferable(JComponent comp)
		{
			if (vett_selobj == null || vett_selobj.size() == 0) return null;
			return new ArrayListTransferable(vett_selobj);			//raccolgo oggetti da copiare
		}

		@Override
		public int getSourceActions(JComponent c) {
			return COPY_OR_MOVE;
		}

		@Override
		public boolean importData(TransferSupport support)
		{
			ArrayList<MyHashMap> data = null;
			try {
				data = (ArrayList<MyHashMap>) support.getTransferable().getTransferData(serialArrayListFlavor);
				//copio nella clipboard il transfert
				clip.setContents(support.getTransferable(), null);				//riscrivo nella clipboard
				exportToClipboard(null, clip, MOVE);							//lancio copia controllando cosa c'e' nella clipboard
			}
			catch (UnsupportedFlavorException ufe) { return false; }
			catch (IOException ieo) { return false; }
			return true;
		}

		@Override
		protected void exportDone(JComponent comp, Transferable data, int action)
		{
			if (action != MOVE) { return; }
			ArrayList<MyHashMap> vett = null;
			try { vett = (ArrayList<MyHashMap>) data.getTransferData(serialArrayListFlavor);
			} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Read-only table model over vett_excel[sheetsel]: columns come from the table's ListParams,
	 * and each cell shows the coordi_param of the cell map stored under its column letter.
	 */
	class MyTableExcelModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;

		public MyTableExcelModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null) {
				// The model registers itself on the table given, so building it is enough to
				// connect the two.
				this.TABLE.setModel(this);
			}
		}

		/**
		 * Setta dimensioni colonne
		 */
		public void sizeColumns() {
			// Regola dimensione colonne (viene considerato l'indice di colonna modificato)
			for (int x=0; x < table_excel_model_col.getColumnCount(false); x++) {
				table_excel_model_col.getColumn(x,false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_excel_model_col.getColumn(x,false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_excel_model_col.getColumn(x,false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return (vett_excel.get(sheetsel) == null) ? 0 : vett_excel.get(sheetsel).size(); 
		}

		/**
		 * Position of a column name in DATA_COLS, or -1 when absent.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public Integer getColIndexMod(String columnName) {
			return table_excel_model_col.convColIndexMod(getColIndex(columnName));
		}

		public Integer getColIndexVis(String columnName) {
			return table_excel_model_col.convColIndexVis(getColIndex(columnName));
		}
		
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett_excel.get(sheetsel) == null) {
				return Object.class;
			} else {
				if ((vett_excel.get(sheetsel).size() > 0) && vett_excel.get(sheetsel).get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett_excel.get(sheetsel).get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return vett_excel.get(sheetsel).get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Impostazione cella selezionata
		 * @param	row, col
		 * 			Posizione da impostare
		 * @param	focustable
		 * 			<code>true</code> Assegna il focus al componente
		 * 			<code>false</code> Non assegna il focus al componente
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Indexes outside the table are ignored; a valid cell is selected as a single cell and
			// scrolled into view.
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			
			if (focustable) {
				TABLE.requestFocusInWindow();
			}

			// seleziona riga
			TABLE.setRowSelectionInterval(row, row);

			// seleziona colonna
			TABLE.setColumnSelectionInterval(col, col);

			// posiziona riga visibile
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		/**
		 * Seleziona in tabella la cella che corrisponde al primo oggetto selezionato (per coordi_numprog)
		 */
		public void setSelectedCellVett() {
			// Finds the grid row whose cell has the progressivo of the first selected object,
			// takes the column from that cell's coordi_excelcol, and selects it without moving the
			// focus.
			if (vett_selobj == null || vett_selobj.isEmpty()) {
				return;
			}
			if (vett_excel.get(sheetsel) == null || vett_excel.get(sheetsel).isEmpty()) {
				return;
			}
			MyHashMap sel = vett_selobj.get(0);
			if (sel == null || sel.isEmpty()) {
				return;
			}
			
			int rowIndex = -1;
			int colIndex = -1;
			for (int x = 0; x < vett_excel.get(sheetsel).size(); x++) {

				// Stops scanning the rows once a match has been found.
				if (!(rowIndex == -1 || colIndex == -1)) {
					break;
				}
				
				// Scansione celle della riga fino a trovare coordi_numprog e indice di colonna
				for (Map.Entry<String,Object> entry : vett_excel.get(sheetsel).get(x).entrySet()) {
					MyHashMap cell = (MyHashMap)entry.getValue();
					if (cell != null && !cell.isEmpty()) {
						if (cell.containsKey("coordi_numprog")) {
							if (cell.getInt("coordi_numprog").equals(sel.getInt("coordi_numprog"))) {
								rowIndex = x;
								colIndex = cell.getInt("coordi_excelcol");
								break;
							}
						}
					}
				}
			}
			if (rowIndex == -1 || colIndex == -1) {
				return;
			}
			
			setSelectedCell(rowIndex, colIndex, false);
		}
		
		/**
		 * Searches as a literal, ignoring case, starting from the row after the selected one and
		 * wrapping around. Example with rows 0 to 4 and row 2 selected: rows 3, 4, 0, 1 and 2 are
		 * checked, then it stops.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex=0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				// cerca su colonne
				for (findcol=0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// Pattern.quote makes regex characters in the search text match literally.
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(strtable);
						if (matcher.find()) {
							trovato = true;
							break;
						}
					}
				} 
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					if (findrow == rowIndex) {
						break;
					}
				}		
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// Row maps without that column give null, shown as an empty cell.
			if (vett_excel.get(sheetsel).get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				MyHashMap cell = vett_excel.get(sheetsel).get(rowIndex).getMyHashMap(TABLE.lp.DATA_COLS[columnIndex]);
				if (cell != null) {
					ret = cell.getString("coordi_param");
				}
			}
			return ret;
		}
		
		public MyHashMap getMyHashMapAt(int rowIndex, int colIndex) {
			if (rowIndex == -1 || colIndex == -1) {
				return null;
			}
			if (vett_excel.get(sheetsel).get(rowIndex).containsKey(TABLE.lp.DATA_COLS[colIndex])) {
				MyHashMap cell = vett_excel.get(sheetsel).get(rowIndex).getMyHashMap(TABLE.lp.DATA_COLS[colIndex]);
				if (cell != null) {
					return cell;
				}
			}
			return null;
		}
		
		public MyHashMap getCoordiAt(int rowIndex, int colIndex) {
			
			// Individua la cella selezionata in tabella Excel
			MyHashMap cell = getMyHashMapAt(rowIndex, colIndex);
			if (cell == null || cell.isEmpty()) {
				return null;
			}
			
			// individua coordinate anteprima in base al numero di riferimento
			if (vett_print == null || vett_print.isEmpty()) {
				return null;
			}
			MyHashMap find_coordi = null;
			for (int x = 0; x < vett_print.get(0).size(); x++) {
				if (find_coordi != null) {
					break;
				}
				MyHashMap coordi = vett_print.get(0).get(x);
				if (coordi == null || coordi.isEmpty()) {
					continue;
				}
				for (Map.Entry<String,Object> entry2 : coordi.entrySet()) {
					if (entry2.getKey().equals("coordi_numprog") && entry2.getValue().equals(cell.getInt("coordi_numprog"))) {
						find_coordi = Globs.copy_hashmap(coordi);
					}
				}
			}
			if (find_coordi != null) {
				return find_coordi;
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// aggiorna cella 
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Inserisce riga
		 * @param  numrow: numero riga da aggiornare
		 * @param  row: vettore con dati da inserire nella tabella
		 * @return void
		 */
		public void addRow(Integer numrow, MyHashMap row) {
			if (row == null) {
				return;
			}
			// A null row number appends the row and selects the new last row; otherwise the row at
			// that index is replaced.
			if (numrow == null) {
				vett_excel.get(sheetsel).add(row);
				super.fireTableRowsInserted(0, vett_excel.get(sheetsel).size()-1);
				setSelectedCell(TABLE.getRowCount()-1, TABLE.getSelectedColumn(), true);
			} else {
				vett_excel.get(sheetsel).set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, TABLE.getSelectedColumn(), true);
			}
		}

		/**
		 * Inserisce riga duplicata
		 * @param	void
		 * @return	void
		 */
		public void dupRow() {
			// Appends a clone of the selected row and selects the first cell of the new last row.
			int rowIndex = TABLE.getSelectedRow();
			if (TABLE.getRowCount() < 0 || rowIndex < 0) {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
				return;
			} else {
				// salva dati in vettore per riga selezionata
				MyHashMap copy = new MyHashMap();
				copy = (MyHashMap)vett_excel.get(sheetsel).get(rowIndex).clone();
				if (copy != null) {
					vett_excel.get(sheetsel).add(copy);
				}
				super.fireTableRowsInserted(0, vett_excel.get(sheetsel).size()-1);
				setSelectedCell(TABLE.getRowCount()-1, 0, true);
			}
		}

		/**
		 * Eliminazione riga
		 * @param	rowIndex
		 * 			Indice di riga da eliminare
		 * @return	void
		 */
		public void delRow(int rowIndex) {
			// Removes the row when it exists, then selects the row now at that index, or the last
			// row when the index is past the end.
			if (rowIndex < vett_excel.get(sheetsel).size()) {
				vett_excel.get(sheetsel).remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			if (rowIndex >= TABLE.getRowCount()) {
				rowIndex = TABLE.getRowCount()-1;
			}
			setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
		}

		/**
		 * Eliminazione di tutte le righe
		 * @param	void
		 * @return	void
		 */
		public void delAllRow() {
			vett_excel.get(sheetsel).clear();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		private int gcd(int i, int j) {
			// Euclid's algorithm: gcd(6, 4) goes to gcd(4, 2), then gcd(2, 0), which is 2.
			return (j == 0) ? i : gcd(j, i%j);
		}

		// Ruota ciclicamente gli elementi di v nell'intervallo [a, b) di shift posizioni
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
			// Moves each cycle of positions to = i, (i + r) % size, and so on, taking every
			// element from r places ahead, for gcd(size, r) cycles. Example: range 0 to 4 with
			// shift 1 gives r 3 and one cycle, turning [a, b, c, d] into [d, a, b, c].
			int size = b - a;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(a + to);
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set(a + to, v.get(a + from));
					to = from;
				}
				v.set(a + to, tmp);
			}
		}
		
		// Sposta le righe da start a end nella posizione to
		public void moveRow(int start, int end, int to) {
			// Rotates the smallest range that covers both the moved rows and their target.
			// Example: start 2, end 3, to 0 gives shift -2 over rows 0 to 3, turning [a, b, c, d]
			// into [c, d, a, b].
			int shift = to - start;
			int first, last;
			if (shift < 0) {
				first = to;
				last = end;
			} else {
				first = start;
				last = to + end - start;
			}
			rotate(vett_excel.get(sheetsel), first, last + 1, shift);
			super.fireTableRowsUpdated(first, last);
		}

	}

	/**
	 * Grid cell renderer: white background, a plain padded border, and a thick border for selected
	 * or focused cells. Cells without an object are aligned and formatted by value type. Cells
	 * with one show a tooltip naming object kind and type, take alignment from coordi_align, take
	 * font, underline and tracking from the object, and use coordi_colborder as the text colour,
	 * or a fixed colour when disabled.
	 */
	private class MyTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;
		
		private Border border_nosel = null;
		private Border border_sel = null;
		
		public MyTableCellRenderer() {
			border_nosel = new EmptyBorder(2, 5, 2, 5);
			// Selected-cell border uses a darker selection background unless the colour table
			// defines tabcol_colbd_gridcellfocus.
			border_sel = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(table_excel.getSelectionBackground().darker(), BORDERSEL_DIM),
					BorderFactory.createEmptyBorder(2, 3, 2, 3));
			if (gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null) {
				border_sel = BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(gc.vettcol.getColor("tabcol_colbd_gridcellfocus"), BORDERSEL_DIM),
						BorderFactory.createEmptyBorder(2, 3, 2, 3));
			}
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// refresh grid
			JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// colore del testo per colonna
			setBackground(Color.white);
			lbl.setBorder(border_nosel);
			if (gc.vettcol.getColor("tabcol_colfg_grid") != null) {
				lbl.setForeground(gc.vettcol.getColor("tabcol_colfg_grid"));
			}
			lbl.setBackground(Color.white);

			// cambio colore riga selezionata
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				if (gc.vettcol.getColor("tabcol_colfg_gridfocus") != null) {
					lbl.setForeground(gc.vettcol.getColor("tabcol_colfg_gridfocus"));
				}
				lbl.setBackground(Color.white);
				lbl.setBorder(border_sel);
			}
			
			// colore in caso di contemporanea selezione riga e colonna has focu
			if (hasFocus) {
				if (gc.vettcol.getColor("tabcol_colfg_gridcellfocus") != null) {
					lbl.setForeground(gc.vettcol.getColor("tabcol_colfg_gridcellfocus"));
				}
				lbl.setBackground(Color.white);
				lbl.setBorder(border_sel);
			}

			
			// Determinazione colore testo e allineamento con dettaglio record (indiici in vista)
			MyHashMap nodo = table_excel_model.getCoordiAt(row, column);
			if (nodo == null) {
				if (value instanceof String) {
					lbl.setHorizontalAlignment(LEFT);
				} else if (value instanceof Boolean) {
					lbl.setHorizontalAlignment(CENTER);
				} else if (value instanceof Integer) {
					value = Globs.convNumber(value, "###,##0.00", true, true);
					lbl.setText((String)value);
					lbl.setHorizontalAlignment(RIGHT);
				} else if (value instanceof Double) {
					// calcola precision valore corrente
					BigDecimal b = new BigDecimal(value.toString());
		    		// Decimals follow the value's own scale: 12.5 has scale 1, so the format
		    		// becomes "###,##0.0".
		    		String format="###,##0.";
		    		for (int x = 0; x < b.scale(); x++) {
		    			format = format.concat("0");
		    		}
					value = Globs.convNumber(value, format, true, false);
					lbl.setText((String)value);
					lbl.setHorizontalAlignment(RIGHT);
				}
				lbl.setToolTipText(null);
				if (value != null && !String.valueOf(value).isEmpty()) {
					lbl.setToolTipText(String.valueOf(value));
				}
			} else {
				
				// Setta tooltip
				lbl.setToolTipText("<html>"+
						"Tipo dato = "+GlobsBase.COORDI_OBJECT_ITEMS[nodo.getInt("coordi_object")]+"<br>"+
						"Tipo gestione = "+GlobsBase.COORDI_TYPE_ALL_ITEMS[nodo.getInt("coordi_type")]+
						"</html>");

				// allineamento
				if (nodo.getInt("coordi_align").equals(0)) {
					lbl.setHorizontalAlignment(LEFT);
				} else if (nodo.getInt("coordi_align").equals(1)) {
					lbl.setHorizontalAlignment(CENTER);
				} else if (nodo.getInt("coordi_align").equals(2)) {
					lbl.setHorizontalAlignment(RIGHT);
				}
				
				// font
				java.awt.Font font = new java.awt.Font(nodo.getString("coordi_fontname"), nodo.getInt("coordi_fonttype"), nodo.getInt("coordi_fontdim"));
				
				// attributi (UNDERLINE, CHARSPACE)
				Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
				if (nodo.getInt("coordi_fonttype").equals(4)) {																							// Underline
				    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);											
				}
				if (!nodo.getDouble("coordi_charspace").equals(Globs.DEF_DOUBLE)) {
					attributes.put(TextAttribute.TRACKING, (double)nodo.getDouble("coordi_charspace"));
				}
				// applica gli attributi al font
				if (attributes != null && !attributes.isEmpty()) {
					font = font.deriveFont(attributes);
				}	
				if (font != null) {
					lbl.setFont(font);
				}

				// colori
				Color fg = Color.decode("0x"+nodo.getString("coordi_colborder"));
				lbl.setForeground(fg);
				if (nodo.getBoolean("coordi_disable")) {
					lbl.setForeground(Color.decode("0xC0C0C0"));
				}
			}
			return lbl;
		}
	}
	
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		/*
		 *  IMPOSTAZIONI DELLA FINESTRA
		 */
		String title = Lang.traduci("Layout Manager - Nuovo Layout") ;
		MyHashMap testata  = DatabaseActions.getMyHashMapFromRS(Coordi.findtestata(conn, coordi_code, coordi_progr)) ;
		// With a stored header the title shows code, progressivo and description; otherwise it
		// keeps the new-layout title.
		if (testata != null) title = Lang.traduci("Layout Manager: Codice ") + coordi_code + " - " + coordi_progr + " - " + testata.getString("coordi_descript") ;
		setTitle(title);
		setMinimumSize(new Dimension(300, 300));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setBounds(100, 100, 600, 600);
		// Closing does nothing by itself; settaeventi routes it to the exit button.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE) ;
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

		panel_root= new MyPanel(); 
		panel_root.setLayout(new BorderLayout());
		getContentPane().add(panel_root);
		
		int btn_height = 18 ;
		int btn_width = 18 ;

		/*
		 *  AREA DELLA TOOLBAR
		 */
		 toolbar = new JToolBar();
		 toolbar.setFloatable(false);
		 // The last argument of addBtn is the width of the separator placed before each button.
		 btntb_exit      = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"exit.png",      null, "Uscita",       0, 50); 
		 btntb_print     = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"print_blu.png", null, "Stampa",      0, 30); 
		 btntb_zoom_out  = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"segno_meno.png", null, "Riduci lo Zoom", 0, 0);
		 combo_zoom = new MyComboBox(toolbar, 10, scale_items) ;
		 combo_zoom.setSelectedIndex(scaleIndex) ;
		 combo_zoom.setFocusable(false) ;
		 combo_zoom.setMinimumSize(new Dimension(80, 25)) ;
		 combo_zoom.setMaximumSize(new Dimension(80, 25)) ;
		 btntb_zoom_in  = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"segno_piu.png", null, "Aumenta lo Zoom", 0, 30);
		 toolbar.add(Box.createHorizontalStrut(30)) ;
		 btntb_undo  = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"arrow_undo_verde.png", null, "Annulla",       0, 0);
		 btntb_redo  = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"arrow_redo_verde.png", null, "Ripristina", 0, 0);
		 toolbar.add(Box.createHorizontalStrut(30)) ;
		 btntb_salva = addBtn(toolbar, 1, 15, "", "Salva", "Riduci lo Zoom", 0, 0);
		 toolbar.add(Box.createHorizontalStrut(30)) ;
		 lbl_mousepos = new MyLabel(toolbar, 1, 0, "", null, null) ;
		 lbl_mousepos.setFont(lbl_mousepos.getFont().deriveFont(12f)) ;
		 toolbar.add(Box.createHorizontalStrut(5)) ;
		 
		 panel_root.add(toolbar, BorderLayout.NORTH);
		 
		 /*
		  *  CREAZIONE GLI OGGETTI PRINCIPALI
		  */
		panel_split = new JSplitPane() ;
		panel_split.setOrientation(JSplitPane.HORIZONTAL_SPLIT) ;
		panel_root.add(panel_split, BorderLayout.CENTER) ;
		// AREA PANNELLO DI GESTIONE (sulla destra)
		panel_gestione = new MyPanel(null, null, null) ;
		panel_gestione.setLayout(new BoxLayout(panel_gestione, BoxLayout.PAGE_AXIS)) ;
		
		/* 
		 * AREA GESTIONE OGGETTI (sopra il parametri dellinea selezionata)
		 */
		MyPanel panel_gestobj = new MyPanel(panel_gestione, null, "Comandi oggetti") ;
		panel_gestobj.setLayout(new BoxLayout(panel_gestobj, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_insdel  = new MyPanel(panel_gestobj, new FlowLayout(FlowLayout.LEFT, 15, 5), null) ;
		btn_ins_obj  = new MyButton(panel_insdel, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"segno_piu.png",    null, "Inserisci oggetto", 0);
		
		/* INIZIALIZZA IL POPUP DI INSERIMNTO OGGETTI */
		popup_insobj = new JPopupMenu() ;
		popup_insobj_text   = new JMenuItem("Testo (etichetta, database, variabile)") ;
		popup_insobj_line   = new JMenuItem("Linea") ;
		popup_insobj_circle = new JMenuItem("Cerchio") ;
		popup_insobj_rett   = new JMenuItem("Rettangolo") ;
		popup_insobj_img    = new JMenuItem("Immagine") ;
		popup_insobj_text.addActionListener(new PopupListener());
		popup_insobj_line.addActionListener(new PopupListener());
		popup_insobj_circle.addActionListener(new PopupListener());
		popup_insobj_rett.addActionListener(new PopupListener());
		popup_insobj_img.addActionListener(new PopupListener());
        popup_insobj.add(popup_insobj_text);
        popup_insobj.add(popup_insobj_line);
        popup_insobj.add(popup_insobj_circle);
        popup_insobj.add(popup_insobj_rett);
        popup_insobj.add(popup_insobj_img); 
        // The insert popup opens at the mouse position as soon as the button is pressed.
        btn_ins_obj.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent e) {
                popup_insobj.show(e.getComponent(), e.getX(), e.getY()) ;
        	}
        }) ;
        
		btn_copy_obj = new MyButton(panel_insdel, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"duplica_blu.png",   null, "Copia oggetto", 0);
		btn_copy_obj.setFocusable(false) ;
		btn_paste_obj = new MyButton(panel_insdel, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"paste.png",   null, "Incolla oggetto", 0);
		btn_paste_obj.setFocusable(false) ;
		btn_del_obj = new MyButton(panel_insdel, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"cancel.png",   null, "Elimina oggetto", 0);
		btn_del_obj.setFocusable(false) ;

		MyPanel panel_moveobj  = new MyPanel(panel_gestobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  @SuppressWarnings("unused")
		MyLabel lbl1 = new MyLabel(panel_moveobj, 1, 0, "Sposta oggetto/i", null, null);
		  cmb_moveobj = new MyComboBox(panel_moveobj, 8, new String[]{"in alto", "in basso", "a sinistra", "a destra"}) ; 
		  @SuppressWarnings("unused")
		MyLabel lbl3 = new MyLabel(panel_moveobj, 1, 3, "di", 0, null);
		  txt_moveobj = new MyTextField(panel_moveobj, 5, "N003", null) ;
		  @SuppressWarnings("unused")
		MyLabel lbl4 = new MyLabel(panel_moveobj, 1, 0, "pixel", 2, null);
          btn_moveobj = new MyButton(panel_moveobj, 12, 12, "successivo.png", null, "Esegui lo spostamento", 0) ;
		MyPanel panel_movearea  = new MyPanel(panel_gestobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_movearea = new MyCheckBox(panel_movearea, 1, 25, "Sposta il contenuto con i rettangoli", false) ;

		MyPanel panel_parametri = new MyPanel(panel_gestione, null, "Parametri oggetto") ;
		panel_parametri.setLayout(new BoxLayout(panel_parametri, BoxLayout.PAGE_AXIS)) ;

 /* PANNELLO DI GESTIONE DEI DATI DI TESTATA */
		MyPanel panel_numprog       = new MyPanel(panel_parametri, new FlowLayout(FlowLayout.LEFT, 2, 5), null) ;
			new MyLabel(panel_numprog, 1, 13, "Progressivo", null, null);
		txt_vett.put("coordi_numprog", new MyTextField(panel_numprog, 5, "N004", null) );
			// Progressivo is shown read-only; its button selects an object by progressivo.
			txt_vett.get("coordi_numprog").setEnabled(false) ;
		btn_vett.put("coordi_numprog", new MyButton(panel_numprog, 0, 0, null, null, null, 10) );
		
   /* INIZIO AREA PER CAMPI FISSI E CICLICI */
		JScrollPane panel_scroll_params = null ;
		MyPanel panel_fis_cic = new MyPanel(panel_parametri, null, null) ;
		  panel_fis_cic.setLayout(new BoxLayout(panel_fis_cic, BoxLayout.PAGE_AXIS)) ;
		  panel_scroll_params = new JScrollPane(panel_fis_cic) ;
		  panel_scroll_params.setPreferredSize(new Dimension(400, 2000));
		  panel_scroll_params.getVerticalScrollBar().setUnitIncrement(16);
		  panel_parametri.add(panel_scroll_params) ;

		MyPanel panel_typeobj = new MyPanel(panel_fis_cic, null, "Tipologia oggetto") ;
		  panel_typeobj.setLayout(new BoxLayout(panel_typeobj, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_disable    = new MyPanel(panel_typeobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("coordi_disable", new MyCheckBox(panel_disable, 1, 25, "Oggetto disabilitato", false) );
		MyPanel panel_movelock = new MyPanel(panel_typeobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  // Lock checkbox is keyed on pers_movelock, so ticking it locks the selected objects
		  // through settagrafica.
		  chk_vett.put("pers_movelock", new MyCheckBox(panel_movelock, 1, 25, "Oggetto bloccato", false) );
		MyPanel panel_object     = new MyPanel(panel_typeobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_object, 1, 15, "Tipo di oggetto", null, null);
		cmb_vett.put("coordi_object", new MyComboBox(panel_object, 22, GlobsBase.COORDI_OBJECT_ITEMS) );
		MyPanel panel_type       = new MyPanel(panel_typeobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_type, 1, 15, "Tipo di gestione ", null, null);
		cmb_vett.put("coordi_type", new MyComboBox(panel_type, 22, GlobsBase.COORDI_TYPE_ITEMS) );
		
		MyPanel panel_posizione = new MyPanel(panel_fis_cic, null, "Posizione Oggetto") ;
		  panel_posizione.setLayout(new BoxLayout(panel_posizione, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_posx       = new MyPanel(panel_posizione, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_posx, 1, 15, "Orizzontale", null, null);
		txt_vett.put("coordi_posx", new MyTextField(panel_posx, 5, "N004", null) );
			new MyLabel(panel_posx, 1, 0, "   Verticale", null, null);
		txt_vett.put("coordi_posy", new MyTextField(panel_posx, 5, "N004", "Viene gestita solo per i campi fissi. Per alcuni oggetti il valore deve essere impostato a 1.") );
		MyPanel panel_posyabs       = new MyPanel(panel_posizione, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("coordi_posyabs", new MyCheckBox(panel_posyabs, 1, 0, "Attiva posizione verticale per ciclici", false) );					

		
		MyPanel panel_printmode   = new MyPanel(panel_posizione, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_printmode, 1, 15, "Modalità di stampa ", null, null);
		cmb_vett.put("coordi_printmode", new MyComboBox(panel_printmode, 22, GlobsBase.COORDI_PRINTMODE_ITEMS) );
		MyPanel panel_pagenum        = new MyPanel(panel_posizione, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_pagenum, 1, 15, "Pagina di appartenenza", 2, null);
		txt_vett.put("coordi_pagenum", new MyTextField(panel_pagenum, 5, "N004", "Associare il numero della pagina sulla quale stampare il dato, se è riempito il campo 'Totale moduli' dei dati generali") );
			new MyLabel(panel_pagenum, 2, 7, "<html>Livello di<br>posizione</html>", 4, null);
		txt_vett.put("coordi_levelobj", new MyTextField(panel_pagenum, 5, "N002", "Livello di posizionamento (se deve essere stampato sopra o sotto un altro oggetto)") );

		MyPanel panel_datiexcel = new MyPanel(panel_fis_cic, null, "Posizione Excel") ;
		  panel_datiexcel.setLayout(new BoxLayout(panel_datiexcel, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_sheetname   = new MyPanel(panel_datiexcel, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_sheetname, 1, 15, "Nome Foglio", null, null);
		// Filled later by visualizza with "Nessuno" followed by the sheet names.
		cmb_vett.put("coordi_sheetname", new MyComboBox(panel_sheetname, 20, null, false) );
		MyPanel panel_excelcol  = new MyPanel(panel_datiexcel, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_excelcol, 1, 15, "Colonna", 2, null);
		cmb_vett.put("coordi_excelcol", new MyComboBox(panel_excelcol, 5, GlobsBase.COORDI_EXCEL_COLS) );
			new MyLabel(panel_excelcol, 1, 0, "Riga", 4, null);
		txt_vett.put("coordi_excelrow", new MyTextField(panel_excelcol, 5, "N004", null) );

		
		MyPanel panel_daticiclici = new MyPanel(panel_fis_cic, null, "Righe aggiuntive per Campi Ciclici") ;
		  panel_daticiclici.setLayout(new BoxLayout(panel_daticiclici, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_corporigagg      = new MyPanel(panel_daticiclici, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_corporigagg, 1, 15, "Numero righe ", null, null);
		txt_vett.put("coordi_corporigagg", new MyTextField(panel_corporigagg, 4, "N004", "Viene gestita solo per i campi ciclici.") );
			new MyLabel(panel_corporigagg, 1, 0, "   Dimensione", null, null);
		txt_vett.put("coordi_corporigsalto", new MyTextField(panel_corporigagg, 4, "N004", "Viene gestita per i campi ciclici ad ogni riga aggiuntiva e per i fissi che vanno a capo.") );

		
		MyPanel panel_formatotxt = new MyPanel(panel_fis_cic, null, "Dati formattazione testo") ;
		  panel_formatotxt.setLayout(new BoxLayout(panel_formatotxt, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_param      = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_param, 1, 0, "Parametro", null, null);
		btn_vett.put("coordi_param", new MyButton(panel_param, 0, 0, null, null, null, 10) );
		txa_vett.put("coordi_param", new MyTextArea(panel_param, 32, 4, 8192, null) );
		
		MyPanel panel_font        = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_font, 1, 15, "Font carattere", null, null);
		lbl_vett.put("coordi_fontname", new MyLabel(panel_font, 1, 15, "", null, Globs.LBL_BORD_1) );
		btn_vett.put("coordi_fontname", new MyButton(panel_font, 0, 0, null, null, null, 10) );
		MyPanel panel_dimfont        = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_dimfont, 1, 15, "Dimensione carattere", null, null);
		txt_vett.put("coordi_fontdim", new MyTextField(panel_dimfont, 6, "N003.N003", null) );
		MyPanel panel_fontstyle  = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_fontstyle, 1, 15, "Stile carattere", null, null);
		cmb_vett.put("coordi_fonttype", new MyComboBox(panel_fontstyle, 22, GlobsBase.COORDI_FONTTYPE_ITEMS) );

		MyPanel panel_formato    = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_formato, 2, 15, "Formato testo", null, null);
		txt_vett.put("coordi_formato", new MyTextField(panel_formato, 25, "W200", "Per i numerici inserire il formato nella tipologia \"###,###.##\",  "+
				                                                                 "per le date inserire \"DATE\". "+
				                                                                 "Per gli altri tipi di formato consultare il manuale d'istruzione.") );
		MyPanel panel_zeronum    = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("coordi_zeronum", new MyCheckBox(panel_zeronum, 1, 0, "Ignora la stampa dei Campi Vuoti", false) );					
		MyPanel panel_align      = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_align, 1, 15, "Allineamento testo", null, null);
		cmb_vett.put("coordi_align", new MyComboBox(panel_align, 22, GlobsBase.COORDI_ALIGN_ITEMS) );
		MyPanel panel_rotaz      = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_rotaz, 1, 15, "Rotazione testo", null, null);
		txt_vett.put("coordi_rotazione", new MyTextField(panel_rotaz, 5, "-N003", null) );
			new MyLabel(panel_rotaz, 1, 0, " (in gradi) ", null, null);
		MyPanel panel_charfirst = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_charfirst, 1, 15, "Carattere iniziale", null, null);
		txt_vett.put("coordi_charfirst", new MyTextField(panel_charfirst, 5, "N004", null) );
		MyPanel panel_charlen   = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_charlen, 1, 15, "Numero di caratteri", null, null);
		txt_vett.put("coordi_charlen", new MyTextField(panel_charlen, 5, "N004", null) );
		
		MyPanel panel_charlenpt   = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_charlenpt, 2, 15, "<html>Larghezza totale<br>area del testo</html>", null, null);
		txt_vett.put("coordi_charlenpt", new MyTextField(panel_charlenpt, 5, "N004", null) );
			new MyLabel(panel_charlenpt, 1, 0, " (in pixel)", null, null);
		MyPanel panel_charmode   = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_charmode, 1, 15, "Caratteri eccedenti", null, null);
		cmb_vett.put("coordi_charmode", new MyComboBox(panel_charmode, 30, GlobsBase.COORDI_CHARMODE_ITEMS) );
		MyPanel panel_charspace   = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_charspace, 1, 15, "Spaziatura tra caratteri", 2, null);
		txt_vett.put("coordi_charspace", new MyTextField(panel_charspace, 5, "-N002.N002", null) );
		MyPanel panel_charscale   = new MyPanel(panel_formatotxt, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_charscale, 1, 15, "Larghezza caratteri %", 2, null);
		txt_vett.put("coordi_charscale", new MyTextField(panel_charscale, 5, "N003", null) );		
		
		MyPanel panel_linee = new MyPanel(panel_fis_cic, null, "Linee") ;
		  panel_linee.setLayout(new BoxLayout(panel_linee, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_linepos   = new MyPanel(panel_linee, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_linepos, 1, 15, "Fine linea Orizzontale", null, null);
		txt_vett.put("coordi_lineendx", new MyTextField(panel_linepos, 5, "N004", null) );
		MyPanel panel_lineendy   = new MyPanel(panel_linee, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_lineendy, 1, 15, "Fine linea Verticale", null, null);
		txt_vett.put("coordi_lineendy", new MyTextField(panel_lineendy, 5, "N004", null) );
		MyPanel panel_circlerag   = new MyPanel(panel_linee, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_circlerag, 1, 15, "Raggio del cerchio", null, null);
		txt_vett.put("coordi_circlerag", new MyTextField(panel_circlerag, 5, "N004", null) );
		// Radius field stays hidden; circles use the rectangle width and height.
		Globs.setPanelCompVisible(panel_circlerag, false) ;
		
		MyPanel panel_rettangoli = new MyPanel(panel_fis_cic, null, "Rettangoli e Cerchi") ;
		  panel_rettangoli.setLayout(new BoxLayout(panel_rettangoli, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_rettpos   = new MyPanel(panel_rettangoli, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_rettpos, 1, 15, "Larghezza", null, null);
		txt_vett.put("coordi_rettlar", new MyTextField(panel_rettpos, 5, "N004", null) );
			new MyLabel(panel_rettpos, 1, 0, "    Altezza", null, null);
		txt_vett.put("coordi_rettalt", new MyTextField(panel_rettpos, 5, "N004", null) );
		MyPanel panel_rettsmu   = new MyPanel(panel_rettangoli, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_rettsmu, 2, 15, "<html>Smussatura angoli %<br>(Rettangoli)</html>", null, null);
		txt_vett.put("coordi_rettsmu", new MyTextField(panel_rettsmu, 4, "N003", null) );

		
		MyPanel panel_curveori = new MyPanel(panel_fis_cic, null, "Posizione Orizzontale Curve") ;
		  panel_curveori.setLayout(new BoxLayout(panel_curveori, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_curveposx = new MyPanel(panel_curveori, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_curveposx, 1, 15, "Centro curva", null, null);
		txt_vett.put("coordi_curvcentx", new MyTextField(panel_curveposx, 5, "N004", null) );
			new MyLabel(panel_curveposx, 1, 0, "   Fine curva", null, null);
		txt_vett.put("coordi_curvendx", new MyTextField(panel_curveposx, 5, "N004", null) );

		MyPanel panel_curvever = new MyPanel(panel_fis_cic, null, "Posizione Verticale Curve") ;
		  panel_curvever.setLayout(new BoxLayout(panel_curvever, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_curveposy = new MyPanel(panel_curvever, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_curveposy, 1, 15, "Centro curva", null, null);
		txt_vett.put("coordi_curvcenty", new MyTextField(panel_curveposy, 5, "N004", null) );
			new MyLabel(panel_curveposy, 1, 0, "   Fine curva", null, null);
		txt_vett.put("coordi_curvendy", new MyTextField(panel_curveposy, 5, "N004", null) );
		
		MyPanel panel_colori     = new MyPanel(panel_fis_cic, null, "Colori Oggetto");
		  panel_colori.setLayout(new BoxLayout(panel_colori, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_colorobg   = new MyPanel(panel_colori, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_colorobg, 1, 15, "Colore del bordo", null, null);
		lbl_vett.put("coordi_colborder", new MyLabel(panel_colorobg, 1, 15, "", null, Globs.LBL_BORD_1) );
		btn_vett.put("coordi_colborder", new MyButton(panel_colorobg, 0, 0, null, null, null, 0) );
		MyPanel panel_colbackgr   = new MyPanel(panel_colori, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_colbackgr, 1, 15, "Colore riempimento", null, null);
		lbl_vett.put("coordi_colbackgr", new MyLabel(panel_colbackgr, 1, 15, "", null, Globs.LBL_BORD_1) );
		btn_vett.put("coordi_colbackgr", new MyButton(panel_colbackgr, 0, 0, null, null, null, 0) );
		MyPanel panel_pendim     = new MyPanel(panel_colori, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_pendim, 1, 15, "Dimensione pennello", null, null);
		txt_vett.put("coordi_pendim", new MyTextField(panel_pendim, 5, "N002.N004", null) );
		MyPanel panel_pentip     = new MyPanel(panel_colori, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_pentip, 1, 15, "Tipo pennello", null, null);
		cmb_vett.put("coordi_pentip", new MyComboBox(panel_pentip, 22, GlobsBase.COORDI_PENTIP_ITEMS) );
		
		MyPanel panel_immagine   = new MyPanel(panel_fis_cic, null, "Immagini") ;
		  panel_immagine.setLayout(new BoxLayout(panel_immagine, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_imageadd   = new MyPanel(panel_immagine, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			btn_image_add = new MyButton(panel_imageadd, 1, 15, null, "Sfoglia", null, 0) ;
		MyPanel panel_imagedim   = new MyPanel(panel_immagine, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_imagedim, 1, 15, "Larghezza", null, null);
		txt_vett.put("coordi_imagelar", new MyTextField(panel_imagedim, 5, "N008", null) );
			new MyLabel(panel_imagedim, 1, 0, "   Altezza", null, null);
		txt_vett.put("coordi_imagealt", new MyTextField(panel_imagedim, 5, "N008", null) );

		
		
		MyPanel panel_barcode    = new MyPanel(panel_fis_cic, null, "Parametri codice a barre") ;
		  panel_barcode.setLayout(new BoxLayout(panel_barcode, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_barcheck   = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("coordi_barcode", new MyCheckBox(panel_barcheck, 1, 15, "Codice a barre", false) );					
		MyPanel panel_bartype    = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_bartype, 1, 15, "Tipo di Codice a barre", null, null);
		cmb_vett.put("coordi_bartype", new MyComboBox(panel_bartype, 22, GlobsBase.COORDI_BARTYPE_ITEMS) );
		MyPanel panel_barori     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_barori, 1, 15, "Dim. Orizzontale area", null, null);
		txt_vett.put("coordi_barlar", new MyTextField(panel_barori, 5, "N004", null) );
		MyPanel panel_barver     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_barver, 1, 15, "Dim. Verticale area", null, null);
		txt_vett.put("coordi_baralt", new MyTextField(panel_barver, 5, "N004", null) );
		MyPanel panel_barbarori     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_barbarori, 1, 15, "Dim.Orizzontale barre", null, null);
		txt_vett.put("coordi_barbarlar", new MyTextField(panel_barbarori, 5, "N002.N002", null) );
		MyPanel panel_barbarver     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_barbarver, 1, 15, "Dim. Verticale barre", null, null);
		txt_vett.put("coordi_barbaralt", new MyTextField(panel_barbarver, 5, "N004", null) );
		MyPanel panel_barbarsep     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_barbarsep, 1, 15, "Dim.Orizzontale spazi", null, null);
		txt_vett.put("coordi_barbarsep", new MyTextField(panel_barbarsep, 5, "N002.N002", null) );
		MyPanel panel_barcodeopt     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_barcodeopt, 2, 15, "<html>Distanza tra il testo<br>e le barre</html>", null, null);
		txt_vett.put("coordi_barposcode", new MyTextField(panel_barcodeopt, 5, "-N004",             "Valore che specifica la distanza  tra il testo e le barre. \n"+
		                                                                                            " Attenzione, se il valore è negativo il testo va stampato sopra le barre, " +
				                                                                                    "se positivo va sotto le barre , se uguale a zero non va stampato.") );
		MyPanel panel_barextend     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("coordi_barextend", new MyCheckBox(panel_barextend, 1, 25, "Esteso (Solo per codice39)", false) );					
		MyPanel panel_barsstext     = new MyPanel(panel_barcode, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("coordi_barsstext", new MyCheckBox(panel_barsstext, 1, 25, "StartStopText (Solo per codice39)", false) );					
		
		
      /*
       * AREA DATI EXCEL
       */
		
		panel_excel = new MyPanel(null, null, "Dati Excel") ;
        panel_excel.setLayout(new BoxLayout(panel_excel, BoxLayout.PAGE_AXIS));
        MyPanel panel_selsheet   = new MyPanel(panel_excel, new FlowLayout(FlowLayout.CENTER, 2, 2), null) ;
			new MyLabel(panel_selsheet, 1, 0, "Selezione Foglio", 4, null);
		cmb_selsheet = new MyComboBox(panel_selsheet, 22, sheetnames) ;
        
        // One grid column per entry of COORDI_EXCEL_COLS, used both as header and as data key.
        int numcols = GlobsBase.COORDI_EXCEL_COLS.length ;

        // imposta ListParams x My Table Input
        ListParams lp = new ListParams(null) ;
        lp.PRG_NAME = "LayoutManager" ;
        lp.LISTNAME = "table_excel";
        lp.LARGCOLS = new Integer[numcols];
        lp.NAME_COLS = new String[numcols]; 
        lp.DATA_COLS = new String[numcols];
        for (int col = 0 ; col < numcols ; col++) {
        	lp.LARGCOLS[col] = 100 ;
        	lp.NAME_COLS[col] = GlobsBase.COORDI_EXCEL_COLS[col] ;
        	lp.DATA_COLS[col] = GlobsBase.COORDI_EXCEL_COLS[col] ;
        }
        // crea il components
        table_excel = new MyTableInput(gl, gc, lp) ;
        // The model is connected first, then the custom column model is set and columns are
        // rebuilt from the model, and only then are their widths set.
        table_excel_model = new MyTableExcelModel(table_excel) ;
        table_excel_model_col = new MyTableInputColumns();
        table_excel.setColumnModel(table_excel_model_col) ;
        table_excel.setCellSelectionEnabled(true);
        // Single-cell selection, so each click selects exactly one object in the grid.
        table_excel.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table_excel.createDefaultColumnsFromModel();
        table_excel_model.sizeColumns(); 

        JScrollPane panel_lista = new JScrollPane(table_excel) ;
        panel_lista.setPreferredSize(new Dimension(300, 750));
        panel_excel.add(panel_lista);
        
		/*
		 *   PRINT PREVIEW 
		 */
		
		panel_pages = new MyPanel();
		panel_pages.setLayout(new BoxLayout(panel_pages, BoxLayout.PAGE_AXIS));
		panel_pages.add(Box.createRigidArea(new java.awt.Dimension(0, 25)));

		// Mouse and motion events go to separate listener instances, whose state lives in the
		// frame's fields and is therefore shared.
		for (int i = 0; i < book.getNumberOfPages(); i++) {
	        JPrintPreviewPage page = new JPrintPreviewPage(book, i);
	        page.addMouseListener(new MyMousePageListener());
	        page.addMouseMotionListener(new MyMousePageListener());
        	page.addKeyListener(new MyKeyPageListener());
        	page.setFocusable(true);
			panel_pages.add(page);
			panel_pages.add(Box.createRigidArea(new java.awt.Dimension(0, 25)));
		}

		scrollPane = new JScrollPane(panel_pages, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.getVerticalScrollBar().setUnitIncrement(25);
		
		tabbedpane = new MyTabbedPane(null, null, 1, false, false, false) ;
		tabbedpane.addTab("Dati Anteprima", scrollPane) ;
		tabbedpane.addTab("Dati Excel", panel_excel) ;

		panel_split.setLeftComponent(tabbedpane);
		panel_split.setRightComponent(panel_gestione);
		panel_split.setResizeWeight(0.75);
		panel_split.setDividerLocation(0.75);
		
		// i tasti freccia non fanno scorrere l'anteprima
		scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), new AbstractAction() {
										    @Override
										    public void actionPerformed(ActionEvent actionEvent) {
										    }
										});
		scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), new AbstractAction() {
										    @Override
										    public void actionPerformed(ActionEvent actionEvent) {
										    }
										});
		scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), new AbstractAction() {
										    @Override
										    public void actionPerformed(ActionEvent actionEvent) {
										    }
										});
		scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), new AbstractAction() {
										    @Override
										    public void actionPerformed(ActionEvent actionEvent) {
										    }
										});
		
		pack();
		
		// Frame size is 80 % of the screen in both directions; on a 1920 by 1080 screen it becomes
		// 1536 by 864.
		setPreferredSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width  - (Toolkit.getDefaultToolkit().getScreenSize().width*20/100),
									   Toolkit.getDefaultToolkit().getScreenSize().height - (Toolkit.getDefaultToolkit().getScreenSize().height*20/100)));
		setSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width  - (Toolkit.getDefaultToolkit().getScreenSize().width*20/100),
							  Toolkit.getDefaultToolkit().getScreenSize().height - (Toolkit.getDefaultToolkit().getScreenSize().height*20/100)));
        Globs.centerWindow(this);
	}
	
	
	/**
	 * 
	 *  Aggiunge un bottone al toolbar
	 */
	private MyButton addBtn(JComponent parent, int rows, int cols, String img, String text, String tooltip, int marginbox, int sep) {
		int borderwidth = 2 ;
		MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox) ;
		btn.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		btn.setOpaque(false);
		btn.setFocusable(false) ;
		toolbar.addSeparator(new Dimension(sep, toolbar.getHeight())) ;
		btn.addMouseListener(new MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent e) {
				if (((MyButton)e.getSource()).isEnabled()) {
					((MyButton)e.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
					((MyButton)e.getSource()).setBorderPainted(true);
				}
			}
		    public void mouseExited(java.awt.event.MouseEvent e) {
				((MyButton)e.getSource()).setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				((MyButton)e.getSource()).setBorderPainted(true);
		    }
		});
		return btn ;
	}
}
