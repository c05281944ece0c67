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

public class LayoutManager extends JFrame {	
    private static final long serialVersionUID = 1L;
    public static String[] scale_items = {"300 %", "200 %", "150 %", "100 %", " 50 %", " 25 %"};
    public static String SEP_FUN = "\n";
    public static String SEP_PAR = "~";
    private int BORDERSEL_DIM = 3;

	private JFrame context = this;
	private Connection conn = null;
	private Application app = null;
    public Gest_Lancio gl = null;
    private ResultSet coordi_gg = null;
    public ResultSet rs_dati = null;
    private ArrayList<ArrayList<MyHashMap>> vett_print = null;
    private ArrayList<ArrayList<MyHashMap>> vett_excel = null;
    private ArrayList<MyHashMap> vett_selobj = null;
    private ArrayList<ArrayList<ArrayList<MyHashMap>>> vett_undoredo = null;
    int index_undoredo = 0;
    int currpage = 0;
    private Rectangle rect_selection = null;
    public HashMap<String, String> vettdf = null;
    public HashMap<String, String> vettdc = null;
    private String coordi_code = "";
    private String coordi_progr = "";
    private String coordi_progext = "";
    public int corpostart = 0;
    public int corpoend = 0;
    public int corpoendlastpg = 0;
    public int corposalto = 0;
    private int corpostart_xls = 0;
    private int corposalto_xls = 1;
    private String[] sheetnames = null;
    private int sheetsel = 0;
    public com.itextpdf.text.Rectangle pagesize = null;
    public int pageform = 0;
    public int pagelar = 0;
    public int pagealt = 0;
    public int pageori = 0;
    public int pagerot = 0;
    public int pagenum = 0;
    public int rigacorpo = 0;
    public Integer npagina = 1;
    public boolean lastpage = false;

    private Book book = null;
    public PrinterJob pjob = null;
    private PageFormat pageformat = null;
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
    private JPrintPreviewPage page = null;
    private Point point_iniz = null;
    private Point point_drag = null;
    private Point point_fine = null;
    private Boolean mouse_press = false;
    private Boolean mouse_drag = false;
    private int type_oper = 13;

    //elementi raggruppati per componentKey...
    protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
    protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
    protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
    protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
    protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
    protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
    protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
    protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
    protected HashMap<String, MyImageView> img_vett = new HashMap<String, MyImageView>();
    private MyCheckBox chk_movearea = null;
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

    private JFileChooser fc = new JFileChooser();

    private PrintService[] ps = null;
    private DocPrintJob dpj = null;
    private Doc doc = null;
	private DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
	private int numcopies = 1;

    private Gest_Color gc = null;
    
    private MyFocusListener focusListener = new MyFocusListener();
    private MyActionListener actionListener = new MyActionListener(true);
    
    class MyFocusListener implements FocusListener {
        Object old_val = null;
        Component old_comp = null;
    	
		public void focusGained(FocusEvent e) {
			// The value at focus gain is kept in old_val. focusLost does not compare against it
			// and refreshes the field's graphics on every focus loss.
			old_comp = (Component) e.getSource();
			if (old_comp == null)
				return;
			old_val = getCompValue(old_comp);
		}

		public void focusLost(FocusEvent e) {
			Component comp = (Component) e.getSource();
			if (comp == null)
				return;
			String key = getComponentKey(comp);
			if (key == null)
				return;
			
			settagrafica(key);
		}    	
    }

    class MyActionListener implements ActionListener {
    	boolean enabled = true;
    	
    	public MyActionListener(boolean state) {
    		enabled = state;
    	}
		public void actionPerformed(ActionEvent e) {
			// When disabled, action events are ignored, so values can be set in code without
			// triggering a refresh.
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
    
    public LayoutManager(Connection conn, Application app, Gest_Lancio gl) {
        super();
        if (conn!=null)
        	this.conn = conn;
        else
        	this.conn = Globs.DB.CONN_DBGEN;
        
        // When no connection is available, app and gl stay null.
        if (this.conn==null) return;
        this.app = app;
        this.gl = gl;
    }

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
    	                // The first service found is the fallback. It is replaced by the service
    	                // whose name matches the system default, compared without regard to case.
    	                dpj = ps[0].createPrintJob();
    	            	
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
        	            // No attributes are passed to SimpleDoc; the copies and job name travel in
        	            // the request set instead.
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
		
		last_numprog = Coordi.getLastNumprog(conn, coordi_code, coordi_progr);

        set_undoredo(0);

        if (sheetnames!=null && sheetnames.length>0 ) {
        	((MyComboBox) cmb_vett.get("coordi_sheetname")).removeAllItems();
        	((MyComboBox) cmb_vett.get("coordi_sheetname")).addItem("Nessuno");
        	
            for (int x=0;x<sheetnames.length;x++) {
            	((MyComboBox) cmb_vett.get("coordi_sheetname")).addItem(sheetnames[x]);
            }
        }
        
		//visualizza...
    	setVisible(true);

		//i codici layout da 1 a 50 sono riservati ai supervisori...
		int code = 0;
		try {
			code = Integer.valueOf(coordi_code);
		} catch (NumberFormatException e) {
		}
		// The check runs after the window is shown and only warns. A code that is not numeric
		// parses as 0, which falls outside the 1 to 50 range and never triggers the warning.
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
            // The general settings are read from the first row of the coordinates result set.
            coordi_gg.first();

            pjob = PrinterJob.getPrinterJob();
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
            
            rigacorpo = corpostart;

            // The Excel body starts one row after the stored body start.
            corpostart_xls = Coordi.getCorpoStart(conn, coordi_code, coordi_progr) + 1;
            corposalto_xls = 1;
            
            //fogli excel da generare...
            sheetnames = (coordi_gg.getString("coordi_sheetname").split("~"));
            if (sheetnames!=null) {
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
            // Forms 4 and 5 take a custom size from pagelar and pagealt. Any unknown form falls
            // back to A4.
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

            book = new Book();
            
            //page format
            pageformat = new PageFormat();
            Paper paper = new Paper();
            double marginTop = 0;
            double marginLeft = 0;
            // The paper has no margins; the imageable area is the whole page.
            paper.setSize(pagesize.getWidth(), pagesize.getHeight());
            paper.setImageableArea(marginLeft, marginTop, pagesize.getWidth(), pagesize.getHeight());
            pageformat.setPaper(paper);
            // Form 5 keeps the paper as sized. Orientation is applied only for pageori 0 or 1; any
            // other value leaves the PageFormat default.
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
    	// Only after the last page is flagged and the body row has run past corpoendlastpg is a
    	// new page forced. lastpage is cleared around add_page so the fixed fields written on the
    	// added page are the ordinary ones, then set again for this call's query.
    	if (corpoendlastpg!=0 && lastpage && rigacorpo>corpoendlastpg) {
    		//aggiungo pagina...
    		lastpage = false;
    		add_page(true);
            lastpage = true;
    	}
    	
    	ResultSet rs_coordi = null;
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
            String save_text = row.getString("coordi_param");
            
            // A coordi_corporigagg of 0 means the field is written on the current body row. Higher
            // values are held back for the extra-row passes below, and this loop only records the
            // largest such value.
            if (row.getInt("coordi_corporigagg")==0) {
                scrivi_riga(row);
                
                String strtext = getCampoText(row);
            	//controllo lineebreak multiriga pdf/txt...
            	String[] multiline_str = strtext.split("\\r?\\n", -1);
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
            // coordi_param is put back after every row, so whatever scrivi_riga or getCampoText
            // may change in it does not carry over to the next record.
            row.put("coordi_param", save_text);
        }

        //nel caso sia presente il flag coordi_corporigagg nei campi ciclici...
        for (int numsalto=1;numsalto<=num_righeagg;numsalto++) {
            // In each extra-row pass the body row moves down only once, before the first field
            // that actually prints. Every field sharing that pass number then lands on the same
            // row.
            boolean blocco_addsalto = false;
                
            for (int numrow=0;numrow<vett_coordi.size();numrow++) {
            	MyHashMap row = vett_coordi.get(numrow);
                String save_text = row.getString("coordi_param");
                
                if (row.getInt("coordi_corporigagg")==numsalto) {
                	boolean zeronum = row.getBoolean("coordi_zeronum");
                	String strtext = getCampoText(row);
                	// A field marked zeronum whose text is empty is skipped entirely, and it does
                	// not open the extra row either.
                	if (!zeronum || !strtext.isEmpty()) {
	                	if (!blocco_addsalto) {
	                    	// For object type 5 the jump also adds coordi_rettalt, so the next row
	                    	// starts below the drawn height rather than at its top.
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
        // The closing standard step moves the cursor off the record just written, so the next call
        // starts on a fresh row.
        add_rigacorpo(0);
    }
    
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
        	// If the named font cannot be resolved, or the lookup throws, Helvetica at the same
        	// size and style is used, so the width fitting always has a base font.
        	if (basefont==null)
        		basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
        }
        catch (Exception e) {
        	basefont = FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
        }

        // Object types 3 and above take their text from coordi_param. Below 3, coordi_param is a
        // key looked up in vettdf (coordi_type 1) or vettdc. A missing key gives an empty string,
        // not null.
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

        // Slicing, width fitting and formatting are applied only to type 3. The base font is
        // resolved for every row, but only this branch uses it.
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
            // Only RET_OK closes the document by appending the last page. Other results show a
            // message and leave the book as it is.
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
    	// A jump of 0 means one standard body step (corposalto). Any other value is used as it
    	// stands, so a negative value moves the row back up. For example, with corposalto 12,
    	// add_rigacorpo(0) moves from 100 to 112 and add_rigacorpo(30) moves to 130.
    	if (salto==0) {
            rigacorpo = rigacorpo + corposalto;
        }
    	else {
            rigacorpo = rigacorpo + salto;
        }
        
        // A body row equal to corpoend already counts as overflow. add_page resets rigacorpo to
        // corpostart and writes the fixed fields again, so a jump larger than one page only ever
        // adds a single page.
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
     * Mode 0 resets the page lists and the Excel sheet buffers. Mode 1 opens a new page list and
     * appends one printable page to the book. Mode 2 only appends the final page. Mode 0 appends
     * nothing, so the first page reaches the book only through a later mode 1 or 2 call.
     */
    public void new_imgpage(int mode) {
    	if (mode==0) {
    		vett_print = new ArrayList<ArrayList<MyHashMap>>();
            vett_print.add(new ArrayList<MyHashMap>());
            
    		vett_excel = new ArrayList<ArrayList<MyHashMap>>();
            vett_excel.clear();
            // Each sheet gets 500 empty row maps up front. Rows are addressed by position, so an
            // index of 500 or more has no slot waiting for it.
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

}
