package program.globs.anteprima;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Book;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class LayoutManager extends JFrame {
	
	/**
	 * These are the zoom choices, ordered from largest to smallest. The zoom combo shows them, and
	 * scaleIndex points into this array. Some entries carry a leading space so the labels line up
	 * in width.
	 */
	public static String[] scale_items = new String[]{"300 %", "200 %", "150 %", "100 %", " 50 %", " 25 %"} ;
	
	private Connection conn = null ;
	public Gest_Lancio gl = null  ;
	private String coordi_code = "" ;
	private String coordi_progr = "" ;
	private String[] sheetnames = null ;
	private Book book = null ;
	/**
	 * This index selects the starting zoom entry in scale_items. With the value 2 the window opens
	 * at "150 %". It must stay within 0..5 or setSelectedIndex on the zoom combo will fail.
	 */
	private int scaleIndex = 2 ;
	
	// OGGETTI PRINCIPALI
	private MyTabbedPane tabbedpane = null ;
	private MyPanel panel_root = null ;
	private JSplitPane panel_split = null ;
	private MyPanel panel_pages = null ;
	private MyPanel panel_excel = null ;
	private MyComboBox cmb_selsheet = null ;
	private MyPanel panel_gestione = null ;
	private JScrollPane scrollPane = null ;
	
	// AREA TOOLBAR
	private JToolBar toolbar = null ;
	private MyButton btntb_exit = null ;
	private MyButton btntb_print = null ;
	private MyButton btntb_zoom_out = null ;
	private MyButton btntb_zoom_in = null ;
	private MyButton btntb_undo = null ;
	private MyButton btntb_redo = null ;
	private MyButton btntb_salva = null ;
	private MyComboBox combo_zoom = null ;
	private MyLabel lbl_mousepos = null ;
	
	// AREA MASCHERA DATI EXCEL
	private MyTableInput table_excel = null ;
	private MyTableExcelModel table_excel_model = null ;
	public MyTableInputColumns table_excel_model_col = null ;
	
	private JPrintPreviewPage page = null ;
	protected HashMap<String, MyLabel>  lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea>  txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	private MyCheckBox chk_movearea = null ;
	private JPopupMenu popup_insobj = null ;
	private JMenuItem popup_insobj_text = null ;
	private JMenuItem popup_insobj_line = null ;
	private JMenuItem popup_insobj_circle = null ;
	private JMenuItem popup_insobj_rett = null ;
	private JMenuItem popup_insobj_img = null ;
	private MyButton btn_ins_obj = null ;
	private MyButton btn_copy_obj = null ;
	private MyButton btn_paste_obj = null ;
	private MyButton btn_del_obj = null ;
	private MyComboBox cmb_moveobj = null ;
	private MyTextField txt_moveobj = null ;
	private MyButton btn_moveobj = null ;
	private MyButton btn_image_add = null ;
	
	private Gest_Color gc = null ;
	
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		/*
		 *  IMPOSTAZIONI DELLA FINESTRA
		 */
		String title = Lang.traduci("Layout Manager - Nuovo Layout") ;
		// The header record is looked up by code and progressive. When it is not found, the title
		// stays the generic new-layout text. When it is found, the title shows the code, the
		// progressive and the description.
		MyHashMap testata  = DatabaseActions.getMyHashMapFromRS(Coordi.findtestata(conn, coordi_code, coordi_progr)) ;
		if (testata != null) title = Lang.traduci("Layout Manager: Codice ") + coordi_code + " - " + coordi_progr + " - " + testata.getString("coordi_descript") ;
		setTitle(title);
		setMinimumSize(new Dimension(300, 300));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setBounds(100, 100, 600, 600);
		// Closing from the title bar does nothing on its own. Any close handling has to be done
		// explicitly, for example through the exit button.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE) ;
		// Excluding the frame from toolkit modality keeps it usable while a modal dialog elsewhere
		// in the application is open.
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
		 // The toolbar is fixed in place so it cannot be dragged out of the frame.
		 toolbar.setFloatable(false);
		 btntb_exit      = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"exit.png",      null, "Uscita",       0, 50); 
		 btntb_print     = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"print_blu.png", null, "Stampa",      0, 30); 
		 btntb_zoom_out  = addBtn(toolbar, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"segno_meno.png", null, "Riduci lo Zoom", 0, 0);
		 // The zoom combo sits between the zoom-out and zoom-in buttons. It is not focusable, so
		 // keyboard focus stays on the preview pages.
		 combo_zoom = new MyComboBox(toolbar, 10, scale_items) ;
		 combo_zoom.setSelectedIndex(scaleIndex) ;
		 combo_zoom.setFocusable(false) ;
		 // Equal minimum and maximum sizes stop the toolbar layout from stretching the combo
		 // across the free width.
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
		// Every menu item gets its own PopupListener instance. Telling the items apart is
		// therefore left to the listener, using the event source.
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
        // The insert menu opens on mouse press at the pointer position, not through an action
        // listener. This means it appears under the cursor and does not depend on the button
        // having focus.
        btn_ins_obj.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent e) {
                popup_insobj.show(e.getComponent(), e.getX(), e.getY()) ;
        	}
        }) ;
        
		btn_copy_obj = new MyButton(panel_insdel, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"duplica_blu.png",   null, "Copia oggetto", 0);
		// The object command buttons are not focusable, so clicking them does not take focus away
		// from the selected preview page.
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
		  // The move distance takes up to three digits, which is the number of pixels applied by
		  // the move button.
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
		// The progressive is shown for reference only and cannot be edited.
		txt_vett.put("coordi_numprog", new MyTextField(panel_numprog, 5, "N004", null) );
			txt_vett.get("coordi_numprog").setEnabled(false) ;
		btn_vett.put("coordi_numprog", new MyButton(panel_numprog, 0, 0, null, null, null, 10) );
		
   /* INIZIO AREA PER CAMPI FISSI E CICLICI */
		JScrollPane panel_scroll_params = null ;
		MyPanel panel_fis_cic = new MyPanel(panel_parametri, null, null) ;
		  panel_fis_cic.setLayout(new BoxLayout(panel_fis_cic, BoxLayout.PAGE_AXIS)) ;
		  panel_scroll_params = new JScrollPane(panel_fis_cic) ;
		  // A preferred height of 2000 is much taller than the window. This makes the parameter
		  // panel take all the height the BoxLayout can give, while the scroll pane handles any
		  // overflow.
		  panel_scroll_params.setPreferredSize(new Dimension(400, 2000));
		  // A unit increment of 16 makes the mouse wheel move the long parameter list at a usable
		  // speed; the default is a single pixel.
		  panel_scroll_params.getVerticalScrollBar().setUnitIncrement(16);
		  panel_parametri.add(panel_scroll_params) ;

		MyPanel panel_typeobj = new MyPanel(panel_fis_cic, null, "Tipologia oggetto") ;
		  panel_typeobj.setLayout(new BoxLayout(panel_typeobj, BoxLayout.PAGE_AXIS)) ;
		MyPanel panel_disable    = new MyPanel(panel_typeobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("coordi_disable", new MyCheckBox(panel_disable, 1, 25, "Oggetto disabilitato", false) );
		MyPanel panel_movelock = new MyPanel(panel_typeobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
		  chk_vett.put("pers_movelock", new MyCheckBox(panel_movelock, 1, 25, "Oggetto bloccato", false) );
		MyPanel panel_object     = new MyPanel(panel_typeobj, new FlowLayout(FlowLayout.LEFT, 2, 2), null) ;
			new MyLabel(panel_object, 1, 15, "Tipo di oggetto", null, null);
		// The combos and fields are stored in maps keyed by column name. This lets other code fill
		// and read them by field name instead of through separate variables.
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
		// The sheet combo starts with no items; its entries come from the sheet names loaded
		// later.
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
		// The parameter text area is limited to 8192 characters.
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
		// The rotation field accepts a sign, allowing negative angles in degrees.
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
		// The circle radius row starts hidden and is shown only for the objects that use it.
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
		// The sign of this distance matters. A negative value prints the text above the bars, a
		// positive value prints it below, and zero does not print it at all.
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
		// The sheet selector is filled from sheetnames as they are when the window is built.
		cmb_selsheet = new MyComboBox(panel_selsheet, 22, sheetnames) ;
        
        // The Excel grid has one column for each entry in COORDI_EXCEL_COLS, and that same array
        // also fills the column combo on the parameter panel. Each column has a width of 100, and
        // each column's name and data key are the same letter label.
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
        table_excel_model = new MyTableExcelModel(table_excel) ;
        table_excel_model_col = new MyTableInputColumns();
        table_excel.setColumnModel(table_excel_model_col) ;
        // Cell selection is combined with single selection, so exactly one cell can be picked at a
        // time.
        table_excel.setCellSelectionEnabled(true);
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
		// A 25 pixel gap sits above the first page, matching the gap that follows every page.
		panel_pages.add(Box.createRigidArea(new java.awt.Dimension(0, 25)));

		// The book must already be set before initialize runs, because one preview page is built
		// for each of its pages. Each page gets its own mouse, motion and key listeners and is
		// made focusable so key events reach the page that was clicked. A 25 pixel rigid gap goes
		// after every page, so N pages give N+1 gaps counting the one added above the loop.
		for (int i = 0; i < book.getNumberOfPages(); i++) {
	        JPrintPreviewPage page = new JPrintPreviewPage(book, i);
	        page.addMouseListener(new MyMousePageListener());
	        page.addMouseMotionListener(new MyMousePageListener());
        	page.addKeyListener(new MyKeyPageListener());
        	page.setFocusable(true);
			panel_pages.add(page);
			panel_pages.add(Box.createRigidArea(new java.awt.Dimension(0, 25)));
		}

		// Both scroll bars are always shown, so the viewport width does not jump when zooming
		// changes the page size.
		scrollPane = new JScrollPane(panel_pages, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// A unit increment of 25 makes the mouse wheel move the preview by roughly one inter-page
		// gap per step.
		scrollPane.getVerticalScrollBar().setUnitIncrement(25);
		
		tabbedpane = new MyTabbedPane(null, null, 1, false, false, false) ;
		tabbedpane.addTab("Dati Anteprima", scrollPane) ;
		tabbedpane.addTab("Dati Excel", panel_excel) ;

		panel_split.setLeftComponent(tabbedpane);
		panel_split.setRightComponent(panel_gestione);
		// A resize weight of 0.75 gives three quarters of any extra width to the preview side. The
		// divider location places it at 75% of the split width, but that fraction only takes
		// effect once the split has a real size.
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
		
		// pack() lays out all components before the explicit size below replaces the packed size.
		pack();
		
		// The frame is sized to 80% of the screen in each direction, using integer arithmetic. On
		// a 1920x1080 screen this gives 1920 - 384 = 1536 by 1080 - 216 = 864. The size is set
		// after pack() so that pack does not shrink the window back to the preferred sizes of its
		// children.
		setPreferredSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width  - (Toolkit.getDefaultToolkit().getScreenSize().width*20/100),
									   Toolkit.getDefaultToolkit().getScreenSize().height - (Toolkit.getDefaultToolkit().getScreenSize().height*20/100)));
		setSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width  - (Toolkit.getDefaultToolkit().getScreenSize().width*20/100),
							  Toolkit.getDefaultToolkit().getScreenSize().height - (Toolkit.getDefaultToolkit().getScreenSize().height*20/100)));
        // The window is centred only after its final size is set; centring earlier would use the
        // packed size.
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
		// The toolbar height is read while the toolbar is still being filled, so it may be 0 at
		// this point.
		toolbar.addSeparator(new Dimension(sep, toolbar.getHeight())) ;
		btn.addMouseListener(new MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent e) {
				// On a disabled button the border stays empty, so no hover effect is shown.
				if (((MyButton)e.getSource()).isEnabled()) {
					((MyButton)e.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
					((MyButton)e.getSource()).setBorderPainted(true);
				}
			}
		    // On exit the empty 2 pixel border is always restored, whatever the enabled state.
		    // This keeps the button the same size as before the hover.
		    public void mouseExited(java.awt.event.MouseEvent e) {
				((MyButton)e.getSource()).setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				((MyButton)e.getSource()).setBorderPainted(true);
		    }
		});
		return btn ;
	}
}
