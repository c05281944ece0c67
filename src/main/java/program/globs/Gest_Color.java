/*
 * Builds a table of fonts and colors for one application, stored under string keys in the
 * MyHashMap vettcol, and applies it to Swing containers. The constructor first fills vettcol with
 * built-in defaults, then getTabCol overlays the values of the record returned by
 * Tabcol.findrecord(applic); when no record exists it copies the table of Main.gc instead.
 * setComponents is called afterwards on a container: it styles the container if it is a MyPanel,
 * then walks the components returned by Globs.getPanelComponents and picks one branch per
 * component, setting fonts, colors, sizes, focus listeners, renderers and editors. The focus
 * listeners and the shared MyBtnListener read vettcol when each event fires, not when they are
 * attached.
 */
package program.globs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;

import program.db.generali.Tabcol;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyComboBoxList;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.MyToggleButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class Gest_Color {

	/*
	 * Bordo intestazione tabelle 
	 */
	private static LineBorder header_border = new LineBorder(Color.BLACK);

	/*
	 * Gestione applicazione 
	 */
	private String applic = null;
	/**
	 * One listener instance is shared by every MyButton styled outside a toolbar; it reads applic
	 * and vettcol only when mouse events arrive, so creating it before vettcol is filled is
	 * harmless.
	 */
	private MyBtnListener btnListener = null;

	/*
	 * Parametri 
	 */
	public MyHashMap vettcol = null;
	/**
	 * Public value-coloring defaults; the first four seed the tabcol_colbg/colfg_valpos/valneg
	 * keys in the constructor, and a record holding empty strings for those keys keeps them.
	 */
	public static Color DEF_COLBG_VALPOS = Color.decode("#CCFFCC");
	public static Color DEF_COLFG_VALPOS = Color.decode("#00CC66");
	public static Color DEF_COLBG_VALNEG = Color.decode("#FFCCCC");
	public static Color DEF_COLFG_VALNEG = Color.decode("#FF0000");
	public static Color DEFCOL_VALPOS = Color.decode("#99FF99");
	public static Color DEFCOL_VALNEG = Color.decode("#FF9999");

	/*
	 * Costruttore 
	 */
	public Gest_Color(String applic) {

		/* variabili di istanza */
		this.applic = applic; 
		this.btnListener = new MyBtnListener();
		// Defaults are put before the record is read so that keys getTabCol overwrites only
		// conditionally (combo font, selected-tab background, grid-cell focus, value colors,
		// button borders) still have a value when the record lacks them.
		this.vettcol = new MyHashMap();
		this.vettcol.put("tabcol_fontname_border",new Font("Comic Sans MS",Font.PLAIN,12));
		this.vettcol.put("tabcol_fontname_list"  ,new Font("Comic Sans MS",Font.PLAIN,12));
		this.vettcol.put("tabcol_fontname_grid"  ,new Font("Comic Sans MS",Font.PLAIN,12));
		this.vettcol.put("tabcol_fontname_tree"  ,new Font("Comic Sans MS",Font.PLAIN,12));
		this.vettcol.put("tabcol_fontname_label" ,new Font("Comic Sans MS",Font.PLAIN,12));
		this.vettcol.put("tabcol_fontname_field" ,new Font("Comic Sans MS",Font.PLAIN,12));
		this.vettcol.put("tabcol_fontname_cmb"   ,new Font("Comic Sans MS",Font.PLAIN,12));
		// Buttons, toolbar, tabs and menu start at size 14, two points above the other areas.
		this.vettcol.put("tabcol_fontname_btn"   ,new Font("Comic Sans MS",Font.PLAIN,14));
		this.vettcol.put("tabcol_fontname_tbar"  ,new Font("Comic Sans MS",Font.PLAIN,14));
		this.vettcol.put("tabcol_fontname_tabs"  ,new Font("Comic Sans MS",Font.PLAIN,14));
		this.vettcol.put("tabcol_fontname_menu"  ,new Font("Comic Sans MS",Font.PLAIN,14));
		this.vettcol.put("tabcol_colbg_form"   ,Color.lightGray);
		this.vettcol.put("tabcol_colbg_list"   ,Color.white);
		this.vettcol.put("tabcol_colbg_grid"   ,Color.white);
		this.vettcol.put("tabcol_colbg_tree"   ,Color.white);
		this.vettcol.put("tabcol_colbg_label"  ,Color.lightGray);
		this.vettcol.put("tabcol_colbg_field"  ,Color.white);
		this.vettcol.put("tabcol_colbg_cmb"    ,Color.white);
		this.vettcol.put("tabcol_colbg_btn"    ,Color.lightGray);
		this.vettcol.put("tabcol_colbg_btntb"  ,Color.lightGray);
		this.vettcol.put("tabcol_colbg_tbar"   ,Color.lightGray);
		this.vettcol.put("tabcol_colbg_tabs"   ,Color.lightGray);
		this.vettcol.put("tabcol_colbg_tabsel" ,Color.white);
		this.vettcol.put("tabcol_colbg_menu"   ,Color.lightGray);
		this.vettcol.put("tabcol_colfg_border" ,Color.black);
		this.vettcol.put("tabcol_colfg_list"   ,Color.black);
		this.vettcol.put("tabcol_colfg_grid"   ,Color.black);
		this.vettcol.put("tabcol_colfg_tree"   ,Color.black);
		this.vettcol.put("tabcol_colfg_label"  ,Color.black);
		this.vettcol.put("tabcol_colfg_field"  ,Color.black);
		this.vettcol.put("tabcol_colfg_cmb"    ,Color.black);
		this.vettcol.put("tabcol_colfg_btn"    ,Color.black);
		this.vettcol.put("tabcol_colfg_btntb"  ,Color.black);
		this.vettcol.put("tabcol_colfg_tabs"   ,Color.black);
		this.vettcol.put("tabcol_colfg_menu"   ,Color.black);
		this.vettcol.put("tabcol_colbg_listfocus"  ,Color.cyan);
		this.vettcol.put("tabcol_colbg_gridfocus"  ,Color.cyan);
		this.vettcol.put("tabcol_colbg_fieldfocus" ,Color.green);
		this.vettcol.put("tabcol_colbg_cmbfocus"   ,Color.green);
		this.vettcol.put("tabcol_colfg_listfocus"  ,Color.black);
		this.vettcol.put("tabcol_colfg_gridfocus"  ,Color.black);
		// Grid-cell focus colors copy the grid focus entries put just above, so these lines must
		// stay after them; the cell border is one Color.darker() step from the cell background.
		this.vettcol.put("tabcol_colfg_gridcellfocus",this.vettcol.getColor("tabcol_colfg_gridfocus"));
		this.vettcol.put("tabcol_colbg_gridcellfocus",this.vettcol.getColor("tabcol_colbg_gridfocus"));
		this.vettcol.put("tabcol_colbd_gridcellfocus",this.vettcol.getColor("tabcol_colbg_gridcellfocus").darker());
		this.vettcol.put("tabcol_colbg_valpos"     ,DEF_COLBG_VALPOS);
		this.vettcol.put("tabcol_colfg_valpos"     ,DEF_COLFG_VALPOS);
		this.vettcol.put("tabcol_colbg_valneg"     ,DEF_COLBG_VALNEG);
		this.vettcol.put("tabcol_colfg_valneg"     ,DEF_COLFG_VALNEG);
		this.vettcol.put("tabcol_colbd_btntxt"     ,Color.decode("#00CCCC"));
		// Border widths are stored as Integer values; setComponents and MyBtnListener compare them
		// with Globs.DEF_INT to decide whether a border is drawn.
		this.vettcol.put("tabcol_dimbd_btntxt"     ,1);
		this.vettcol.put("tabcol_colbd_btnimg"     ,Color.decode("#00CCCC"));
		this.vettcol.put("tabcol_dimbd_btnimg"     ,1);
		// Runs last, so values from the stored record overwrite every default set above.
		this.getTabCol(applic);

	}

	/*
	 * Legge tabella colori 
	 */
	private void getTabCol(String applic) {

		/* variabili locali */
		MyHashMap tabcol = null;

		/* recupera parametri */
		tabcol = Tabcol.findrecord(applic);
		// With a record, fonts and colors read here without a containsKey or empty-string check
		// are taken unconditionally from it; the guarded ones fall back to the constructor
		// defaults.
		if (tabcol != null) {
			/* fonts */
			this.vettcol.put("tabcol_fontname_border",new Font(tabcol.getString("tabcol_fontname_border"),Font.PLAIN,tabcol.getInt("tabcol_fontsize_border")));
			// Each font is built as Font.PLAIN from a name under tabcol_fontname_* and a size
			// under the matching tabcol_fontsize_* key.
			this.vettcol.put("tabcol_fontname_list"  ,new Font(tabcol.getString("tabcol_fontname_list")  ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_list")));
			this.vettcol.put("tabcol_fontname_grid"  ,new Font(tabcol.getString("tabcol_fontname_grid")  ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_grid")));
			this.vettcol.put("tabcol_fontname_tree"  ,new Font(tabcol.getString("tabcol_fontname_tree")  ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_tree")));
			this.vettcol.put("tabcol_fontname_label" ,new Font(tabcol.getString("tabcol_fontname_label") ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_label")));
			this.vettcol.put("tabcol_fontname_field" ,new Font(tabcol.getString("tabcol_fontname_field") ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_field")));
			// The combo font is optional in the record; when the key is absent the constructor
			// default stays.
			if (tabcol.containsKey("tabcol_fontname_cmb")==true) {
				this.vettcol.put("tabcol_fontname_cmb"   ,new Font(tabcol.getString("tabcol_fontname_cmb")   ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_cmb")));
			}
			this.vettcol.put("tabcol_fontname_btn"   ,new Font(tabcol.getString("tabcol_fontname_btn")   ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_btn")));
			this.vettcol.put("tabcol_fontname_tbar"  ,new Font(tabcol.getString("tabcol_fontname_tbar")  ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_tbar")));
			this.vettcol.put("tabcol_fontname_tabs"  ,new Font(tabcol.getString("tabcol_fontname_tabs")  ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_tabs")));
			this.vettcol.put("tabcol_fontname_menu"  ,new Font(tabcol.getString("tabcol_fontname_menu")  ,Font.PLAIN,tabcol.getInt("tabcol_fontsize_menu")));
			/* colori sfondo */
			this.vettcol.put("tabcol_colbg_form"     ,Color.decode("0x"+tabcol.getString("tabcol_colbg_form")));
			// Colors are parsed by Color.decode on "0x" plus the stored text, so the record holds
			// bare hex digits; text that does not parse makes Color.decode throw
			// NumberFormatException, which is not caught here and ends the constructor.
			this.vettcol.put("tabcol_colbg_list"     ,Color.decode("0x"+tabcol.getString("tabcol_colbg_list")));
			this.vettcol.put("tabcol_colbg_grid"     ,Color.decode("0x"+tabcol.getString("tabcol_colbg_grid")));
			this.vettcol.put("tabcol_colbg_tree"     ,Color.decode("0x"+tabcol.getString("tabcol_colbg_tree")));
			this.vettcol.put("tabcol_colbg_label"    ,Color.decode("0x"+tabcol.getString("tabcol_colbg_label")));
			this.vettcol.put("tabcol_colbg_field"    ,Color.decode("0x"+tabcol.getString("tabcol_colbg_field")));
			this.vettcol.put("tabcol_colbg_cmb"      ,Color.decode("0x"+tabcol.getString("tabcol_colbg_cmb")));
			this.vettcol.put("tabcol_colbg_btn"      ,Color.decode("0x"+tabcol.getString("tabcol_colbg_btn")));
			this.vettcol.put("tabcol_colbg_btntb"    ,Color.decode("0x"+tabcol.getString("tabcol_colbg_btntb")));
			this.vettcol.put("tabcol_colbg_tbar"     ,Color.decode("0x"+tabcol.getString("tabcol_colbg_tbar")));
			this.vettcol.put("tabcol_colbg_tabs"     ,Color.decode("0x"+tabcol.getString("tabcol_colbg_tabs")));
			// The selected-tab background is optional; without the key the default from the
			// constructor is kept.
			if (tabcol.containsKey("tabcol_colbg_tabsel")==true) {
				this.vettcol.put("tabcol_colbg_tabsel"   ,Color.decode("0x"+tabcol.getString("tabcol_colbg_tabsel")));
			}
			this.vettcol.put("tabcol_colbg_menu"     ,Color.decode("0x"+tabcol.getString("tabcol_colbg_menu")));
			/* colori scritta */
			this.vettcol.put("tabcol_colfg_border"   ,Color.decode("0x"+tabcol.getString("tabcol_colfg_border")));
			this.vettcol.put("tabcol_colfg_list"     ,Color.decode("0x"+tabcol.getString("tabcol_colfg_list")));
			this.vettcol.put("tabcol_colfg_grid"     ,Color.decode("0x"+tabcol.getString("tabcol_colfg_grid")));
			this.vettcol.put("tabcol_colfg_tree"     ,Color.decode("0x"+tabcol.getString("tabcol_colfg_tree")));
			this.vettcol.put("tabcol_colfg_label"    ,Color.decode("0x"+tabcol.getString("tabcol_colfg_label")));
			this.vettcol.put("tabcol_colfg_field"    ,Color.decode("0x"+tabcol.getString("tabcol_colfg_field")));
			this.vettcol.put("tabcol_colfg_cmb"      ,Color.decode("0x"+tabcol.getString("tabcol_colfg_cmb")));
			this.vettcol.put("tabcol_colfg_btn"      ,Color.decode("0x"+tabcol.getString("tabcol_colfg_btn")));
			this.vettcol.put("tabcol_colfg_btntb"    ,Color.decode("0x"+tabcol.getString("tabcol_colfg_btntb")));
			this.vettcol.put("tabcol_colfg_tabs"     ,Color.decode("0x"+tabcol.getString("tabcol_colfg_tabs")));
			this.vettcol.put("tabcol_colfg_menu"     ,Color.decode("0x"+tabcol.getString("tabcol_colfg_menu")));
			/* colori evidenziazione */
			this.vettcol.put("tabcol_colfg_listfocus",Color.decode("0x"+tabcol.getString("tabcol_colfg_listfocus")));
			this.vettcol.put("tabcol_colbg_listfocus",Color.decode("0x"+tabcol.getString("tabcol_colbg_listfocus")));
			this.vettcol.put("tabcol_colfg_gridfocus",Color.decode("0x"+tabcol.getString("tabcol_colfg_gridfocus")));
			this.vettcol.put("tabcol_colbg_gridfocus",Color.decode("0x"+tabcol.getString("tabcol_colbg_gridfocus")));
			this.vettcol.put("tabcol_colbg_fieldfocus",Color.decode("0x"+tabcol.getString("tabcol_colbg_fieldfocus")));
			this.vettcol.put("tabcol_colbg_cmbfocus" ,Color.decode("0x"+tabcol.getString("tabcol_colbg_cmbfocus")));
			// Grid-cell focus colors are replaced only by non-empty text; otherwise they keep the
			// values derived in the constructor from the built-in grid focus defaults, not from
			// the gridfocus colors just read from the record.
			if (tabcol.getString("tabcol_colfg_gridcellfocus").isEmpty()==false) {
				this.vettcol.put("tabcol_colfg_gridcellfocus",Color.decode("0x"+tabcol.getString("tabcol_colfg_gridcellfocus")));
			}
			if (tabcol.getString("tabcol_colbg_gridcellfocus").isEmpty()==false) {
				this.vettcol.put("tabcol_colbg_gridcellfocus",Color.decode("0x"+tabcol.getString("tabcol_colbg_gridcellfocus")));
			}
			if (tabcol.getString("tabcol_colbd_gridcellfocus").isEmpty()==false) {
				this.vettcol.put("tabcol_colbd_gridcellfocus",Color.decode("0x"+tabcol.getString("tabcol_colbd_gridcellfocus")));
			}
			/* colori valori */
			if (tabcol.getString("tabcol_colbg_valpos").isEmpty()==false) {
				// Each value color is overridden only by non-empty text, so an empty field keeps
				// the matching DEF_ constant.
				this.vettcol.put("tabcol_colbg_valpos",Color.decode("0x"+tabcol.getString("tabcol_colbg_valpos")));
			}
			if (tabcol.getString("tabcol_colfg_valpos").isEmpty()==false) {
				this.vettcol.put("tabcol_colfg_valpos",Color.decode("0x"+tabcol.getString("tabcol_colfg_valpos")));
			}
			if (tabcol.getString("tabcol_colbg_valneg").isEmpty()==false) {
				this.vettcol.put("tabcol_colbg_valneg",Color.decode("0x"+tabcol.getString("tabcol_colbg_valneg")));
			}
			if (tabcol.getString("tabcol_colfg_valneg").isEmpty()==false) {
				this.vettcol.put("tabcol_colfg_valneg",Color.decode("0x"+tabcol.getString("tabcol_colfg_valneg")));
			}
			/* colore bordo bottone con testo */
			if (tabcol.containsKey("tabcol_colbd_btntxt")==true && tabcol.getString("tabcol_colbd_btntxt").isEmpty()==false) {
				// The text-button border color needs both the key and non-empty text; otherwise
				// the constructor default stays.
				this.vettcol.put("tabcol_colbd_btntxt",Color.decode("0x"+tabcol.getString("tabcol_colbd_btntxt")));
			}
			// The width replaces the default 1 only when the key exists; a stored value equal to
			// Globs.DEF_INT makes setComponents skip the border on text buttons.
			if (tabcol.containsKey("tabcol_dimbd_btntxt")==true) {
				this.vettcol.put("tabcol_dimbd_btntxt",tabcol.getInt("tabcol_dimbd_btntxt"));
			}
			/* colore bordo bottone con immagine */
			if (tabcol.containsKey("tabcol_colbd_btnimg")==true && tabcol.getString("tabcol_colbd_btnimg").isEmpty()==false) {
				// Same rule as the text-button border: key present and non-empty text, else the
				// default is kept.
				this.vettcol.put("tabcol_colbd_btnimg",Color.decode("0x"+tabcol.getString("tabcol_colbd_btnimg")));
			}
			if (tabcol.containsKey("tabcol_dimbd_btnimg")==true) {
				this.vettcol.put("tabcol_dimbd_btnimg",tabcol.getInt("tabcol_dimbd_btnimg"));
			}
			/* altri parametri */
			if (tabcol.containsKey("tabcol_combo_listcol")==true) {
				// tabcol_combo_listcol has no default in the constructor; it reaches vettcol only
				// from a record that has it or through the copy of Main.gc's table.
				this.vettcol.put("tabcol_combo_listcol",tabcol.getBoolean("tabcol_combo_listcol"));
			}

		} else if (Main.gc != null && Main.gc.vettcol != null) {
			// Without a record, the table of the global instance, when one exists, is copied over
			// the defaults, so an application with no row of its own takes the same look as the
			// main one.
			this.vettcol.putAll(Main.gc.vettcol);
		}

	}
	/*
	 * Imposta colori eredi JMenu 
	 */
	private void leggimenu(MenuElement item) {
	    ((JComponent)item.getComponent()).setOpaque(true);
		// Font and colors come from the menu keys; the opaque flag set just above is what lets the
		// background color be painted.
		item.getComponent().setFont(this.vettcol.getFont("tabcol_fontname_menu"));
		item.getComponent().setBackground(this.vettcol.getColor("tabcol_colbg_menu"));
		item.getComponent().setForeground(this.vettcol.getColor("tabcol_colfg_menu"));
		/* imposta eredi */
		MenuElement[] items = item.getSubElements();
		// Recursion on getSubElements styles submenus, their popups and their items at any depth;
		// an element with no sub-elements ends it.
		for (int y = 0; y < items.length; y++) {
			leggimenu(items[y]);
		}
	}
	/*
	 * Set components 
	 */
	public void setComponents(Container panel) {

		/* variabili locali */
		List<Component> vettcomp = null;
		Component comp = null;

		// A null container is ignored and nothing is styled.
		if (panel == null) {
			return;
		}
		// The container is styled separately because the loop below only handles the components
		// returned by Globs.getPanelComponents.
		if (panel instanceof MyPanel) {
			panel.setBackground(vettcol.getColor("tabcol_colbg_form"));
			// A panel placed in a JToolBar takes the toolbar background; this set must follow the
			// form one to override it.
			if (panel.getParent() instanceof JToolBar) {
				panel.setBackground(vettcol.getColor("tabcol_colbg_tbar"));
			}
			// Only a border whose class is exactly TitledBorder gets the border font and color;
			// subclasses fail the getClass comparison.
			if (((MyPanel)panel).getBorder() != null && ((MyPanel)panel).getBorder().getClass() == TitledBorder.class) {
				((TitledBorder)((MyPanel)panel).getBorder()).setTitleFont(vettcol.getFont("tabcol_fontname_border"));
				((TitledBorder)((MyPanel)panel).getBorder()).setTitleColor(vettcol.getColor("tabcol_colfg_border"));
			}
		}
		// A null component list ends the method with only the container styled.
		vettcomp = Globs.getPanelComponents(panel,false);
		if (vettcomp == null) {
			return;
		}
		// Branches are tried in order and the first match wins; most compare getClass() exactly,
		// so subclasses of those types get no styling, while MyPanel and JToolBar use instanceof
		// and also match subclasses.
		for (int x = 0; x < vettcomp.size(); x++) {
			comp = vettcomp.get(x);

			/* MyPanel */
			if (comp instanceof MyPanel) {
				/* colora sfondo pannello */
				comp.setBackground(vettcol.getColor("tabcol_colbg_form"));
				// Same toolbar override as for the container: set after the form background so it
				// wins.
				if (comp.getParent() instanceof JToolBar) {
					comp.setBackground(vettcol.getColor("tabcol_colbg_tbar"));
				}
				if (((MyPanel)comp).getBorder() != null && ((MyPanel)comp).getBorder().getClass() == TitledBorder.class) {
					((TitledBorder)((MyPanel)comp).getBorder()).setTitleFont(vettcol.getFont("tabcol_fontname_border"));
					((TitledBorder)((MyPanel)comp).getBorder()).setTitleColor(vettcol.getColor("tabcol_colfg_border"));
				}
			}
			/* JSplitPane */
			else if (comp.getClass() == JSplitPane.class) {
				// Only an exact JSplitPane gets the form background.
				comp.setBackground(vettcol.getColor("tabcol_colbg_form"));
			}
			/* JToolBar */
			else if (comp instanceof JToolBar) {
				// Both the toolbar and its parent take the toolbar background; components inside
				// the toolbar are handled by their own branches, which look for a JToolBar parent.
				comp.getParent().setBackground(vettcol.getColor("tabcol_colbg_tbar"));
				comp.setBackground(vettcol.getColor("tabcol_colbg_tbar"));
			}
			/* MyTabbedPane */
			else if (comp.getClass() == MyTabbedPane.class) {
				// Tab font and colors come from the tabs keys; the selected tab uses its own key
				// through UIManager.
				comp.setFont(vettcol.getFont("tabcol_fontname_tabs"));
				comp.setForeground(vettcol.getColor("tabcol_colfg_tabs"));
				comp.setBackground(vettcol.getColor("tabcol_colbg_tabs"));
				// BasicTabbedPaneUI reads UIManager defaults when it is installed, so the
				// selected-tab color is put before the new UI is set; the key is global and also
				// reaches tabbed panes whose UI is installed later.
				UIManager.put("TabbedPane.selected",vettcol.getColor("tabcol_colbg_tabsel"));
				((MyTabbedPane)comp).setUI(new BasicTabbedPaneUI() {
					// Content area insets are fixed at 3 pixels on every side whatever the font.
					private final Insets borderInsets = new Insets(3,3,3,3);
					// margini fissi dell'area contenuto
					@Override
					protected Insets getContentBorderInsets(int tabPlacement) {
						return borderInsets;
					}
					// Aumenta l'altezza della riga Tab
					@Override
					protected int calculateTabHeight(int tabPlacement,int tabIndex,int fontHeight) {
						// Tab height is the font height plus 6, e.g. a font height of 17 gives
						// 23-pixel tabs.
						return  fontHeight + 6;
					}
				});
			}
			/* JTable */
			else if (comp.getClass() == MyTable.class) {
				// The table's parent takes the list background, so any area not covered by rows
				// matches the table.
				MyTable table = (MyTable)comp;
				/* imposta font */
				table.getParent().setBackground(vettcol.getColor("tabcol_colbg_list"));
				table.setFont(vettcol.getFont("tabcol_fontname_list"));
				if (table.getTableHeader() != null) {
					// The header is checked for null; a table without a header only gets the body
					// font.
					table.getTableHeader().setFont(vettcol.getFont("tabcol_fontname_list"));
					table.getTableHeader().setBorder(header_border);
				}
				table.setForeground(vettcol.getColor("tabcol_colfg_list"));
				table.setBackground(vettcol.getColor("tabcol_colbg_list"));
				/* background per selezione riga */
				table.setSelectionForeground(vettcol.getColor("tabcol_colfg_listfocus"));
				table.setSelectionBackground(vettcol.getColor("tabcol_colbg_listfocus"));
				/* ricalcola dimensioni */
				table.setDimFromFont(vettcol.getFont("tabcol_fontname_list"));
				/* imposta lunghezza colonne */
				int newsize = table.getFont().getSize();
				// Widths scale by font size over 10 in floating point: a column preferred at 100
				// with size 12 becomes 100*1.2 = 120, rounded by Globs.DoubleRound to 0 decimals;
				// each call scales the width already set.
				double moltip = newsize/10.0;
				for (int col = 0; col < table.getColumnModel().getColumnCount(); col++) {
					double colwidth = table.getColumnModel().getColumn(col).getPreferredWidth();
					colwidth = Globs.DoubleRound((colwidth*moltip),0);
					table.getColumnModel().getColumn(col).setPreferredWidth((int)colwidth);
				}
			}
			/* JList */
			else if (comp.getClass() == MyList.class) {
				// Lists use the same list keys as MyTable, including selection colors, and size
				// themselves from the font.
				MyList list = (MyList)comp;
				/* imposta font */
				list.getParent().setBackground(vettcol.getColor("tabcol_colbg_list"));
				list.setFont(vettcol.getFont("tabcol_fontname_list"));
				list.setForeground(vettcol.getColor("tabcol_colfg_list"));
				list.setBackground(vettcol.getColor("tabcol_colbg_list"));
				/* background per selezione riga */
				list.setSelectionForeground(vettcol.getColor("tabcol_colfg_listfocus"));
				list.setSelectionBackground(vettcol.getColor("tabcol_colbg_listfocus"));
				/* ricalcola dimensioni */
				list.setDimFromFont(vettcol.getFont("tabcol_fontname_list"));
			} 
			/* JTableInput */ 
			else if (comp.getClass() == MyTableInput.class) {
				// Input grids use the grid keys instead of the list keys, otherwise mirroring the
				// MyTable branch.
				MyTableInput table = (MyTableInput)comp;
				/* imposta font */
				table.getParent().setBackground(vettcol.getColor("tabcol_colbg_grid"));
				table.setFont(vettcol.getFont("tabcol_fontname_grid"));
				if (table.getTableHeader() != null) {
					table.getTableHeader().setFont(vettcol.getFont("tabcol_fontname_grid"));
					table.getTableHeader().setBorder(header_border);
				}
				table.setForeground(vettcol.getColor("tabcol_colfg_grid"));
				table.setBackground(vettcol.getColor("tabcol_colbg_grid"));
				/* background per selezione riga intera */
				table.setSelectionForeground(vettcol.getColor("tabcol_colfg_gridfocus"));
				table.setSelectionBackground(vettcol.getColor("tabcol_colbg_gridfocus"));
				/* imposta altezza riga */
				FontMetrics fontMetrics = table.getFontMetrics(vettcol.getFont("tabcol_fontname_grid"));
				// Row height is the grid font height plus 4, e.g. 16 gives 20.
				table.setRowHeight(fontMetrics.getHeight() + 4);
				/* imposta lunghezza colonne */
				int newsize = table.getFont().getSize();
				// Same scaling as MyTable: preferred width times font size over 10, rounded.
				double moltip = newsize/10.0;
				for (int col = 0; col < table.getColumnModel().getColumnCount(); col++) {
					double colwidth = table.getColumnModel().getColumn(col).getPreferredWidth();
					colwidth = Globs.DoubleRound((colwidth*moltip),0);
					table.getColumnModel().getColumn(col).setPreferredWidth((int)colwidth);
				}
			}
			/* JTree */
			else if (comp.getClass() == JTree.class) {
				// Only an exact JTree is handled; the tree's colors come mostly from the renderer
				// set below.
				JTree tree = (JTree)comp;
				FontMetrics fontMetrics = tree.getFontMetrics(vettcol.getFont("tabcol_fontname_tree"));
				// Row height is font height plus 2, e.g. 15 gives 17.
				int new_height = fontMetrics.getHeight() + 2;
				tree.setRowHeight(new_height);
				tree.setOpaque(true);
				tree.setBackground(vettcol.getColor("tabcol_colbg_tree"));
				// The renderer gets the row height just set so its icons are scaled to the row; it
				// must come after setRowHeight.
				tree.setCellRenderer(new MyTreeCellRenderer(tree.getRowHeight()));
			}
			/* Menu bar */
			else if (comp.getClass() == JMenuBar.class) {
				// Every top-level menu of the bar is passed to leggimenu, which descends into all
				// nested entries.
				JMenuBar menu = (JMenuBar)comp;
				/* imposta eredi */
				MenuElement[] items = menu.getSubElements();
				for (int y = 0; y < items.length; y++) {
					leggimenu(items[y]);
				}
			}
			/* Labels */
			else if (comp.getClass() == MyLabel.class) {
				// Labels use the label keys and are sized from that font.
				MyLabel label = (MyLabel)comp;
				label.setFont(vettcol.getFont("tabcol_fontname_label"));
				// Opaque is required for the label background to be painted at all.
				label.setOpaque(true);
				label.setForeground(vettcol.getColor("tabcol_colfg_label"));
				label.setBackground(vettcol.getColor("tabcol_colbg_label"));
				// A label inside a JToolBar takes the toolbar background instead of the label one.
				if (label.getParent() instanceof JToolBar) {
					label.setBackground(vettcol.getColor("tabcol_colbg_tbar"));
				}
				label.setDimFromFont(vettcol.getFont("tabcol_fontname_label"));
			}
			/* JSpinner */
			else if (comp.getClass() == JSpinner.class) {
				// Spinners use the field keys like text fields, but are sized here from metrics
				// rather than through setDimFromFont.
				JSpinner spin = (JSpinner)comp;
				spin.setFont(vettcol.getFont("tabcol_fontname_field"));
				spin.setForeground(vettcol.getColor("tabcol_colfg_field"));
				spin.setBackground(vettcol.getColor("tabcol_colbg_field"));
				//imposta new dimensioni
				FontMetrics fontMetrics = spin.getFontMetrics(spin.getFont());
				// Width is ten widths of "O" in the spinner's font, height is the font height plus
				// 5; e.g. "O" at 9 pixels and height 15 gives 90 by 20.
				int new_width  = fontMetrics.stringWidth("O") * 10;
				int new_height = fontMetrics.getHeight() + 5;
				spin.setPreferredSize(new Dimension(new_width,new_height));
				/* azione sul fuoco */
				spin.addFocusListener(new FocusListener() {
					@Override
					public void focusLost(FocusEvent evt) {
						((JSpinner)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_field"));
					}
					@Override
					public void focusGained(FocusEvent evt) {
						((JSpinner)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_fieldfocus"));
					}
				});
			} 
			/* MyTextField */
			else if (comp.getClass() == MyTextField.class) {
				// The focus listener below switches the background between the field and
				// fieldfocus colors, casting the event source back to the component type.
				MyTextField txt = (MyTextField)comp;
				/* colora sfondo */
				txt.setFont(vettcol.getFont("tabcol_fontname_field"));
				txt.setForeground(vettcol.getColor("tabcol_colfg_field"));
				txt.setBackground(vettcol.getColor("tabcol_colbg_field"));
				//ricalcola dimensioni
				txt.setDimFromFont(vettcol.getFont("tabcol_fontname_field"));
				/* azione sul fuoco */
				txt.addFocusListener(new FocusListener() {
					@Override
					public void focusLost(FocusEvent evt) {
						((MyTextField)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_field"));
					}
					@Override
					public void focusGained(FocusEvent evt) {
						((MyTextField)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_fieldfocus"));
					}
				});
			} 
			/* MyPassField */
			else if (comp.getClass() == MyPassField.class) {
				// Password fields follow the text field rules: field font and colors, font-based
				// size and the same focus coloring.
				MyPassField txt = (MyPassField)comp;
				txt.setFont(vettcol.getFont("tabcol_fontname_field"));
				txt.setForeground(vettcol.getColor("tabcol_colfg_field"));
				txt.setBackground(vettcol.getColor("tabcol_colbg_field"));
				//ricalcola dimensioni
				txt.setDimFromFont(vettcol.getFont("tabcol_fontname_field"));
				/* azione sul fuoco */
				txt.addFocusListener(new FocusListener() {
					@Override
					public void focusLost(FocusEvent evt) {
						((MyPassField)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_field"));
					}
					@Override
					public void focusGained(FocusEvent evt) {
						((MyPassField)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_fieldfocus"));
					}
				});
			} 
			/* MyTextArea */ 
			else if (comp.getClass() == MyTextArea.class) {
				// Text areas also follow the text field rules, with field font, colors and focus
				// coloring.
				MyTextArea txa = (MyTextArea)comp;
				/* colora sfondo */
				txa.setFont(vettcol.getFont("tabcol_fontname_field"));
				txa.setForeground(vettcol.getColor("tabcol_colfg_field"));
				txa.setBackground(vettcol.getColor("tabcol_colbg_field"));
				//ricalcola dimensioni
				txa.setDimFromFont(vettcol.getFont("tabcol_fontname_field"));
				/* azione sul fuoco */
				txa.addFocusListener(new FocusListener() {
					@Override
					public void focusLost(FocusEvent evt) {
						((MyTextArea)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_field"));
					}
					@Override
					public void focusGained(FocusEvent evt) {
						((MyTextArea)evt.getSource()).setBackground(vettcol.getColor("tabcol_colbg_fieldfocus"));
					}
				});
			} 
			/* Buttons */
			else if (comp.getClass() == MyButton.class) {
				// The defaults picked here are the plain button ones; toolbar buttons replace them
				// below.
				MyButton button = (MyButton)comp;
				/* imposta colori */
				Font  tmp_font  = vettcol.getFont("tabcol_fontname_btn");
				Color tmp_colfg = vettcol.getColor("tabcol_colfg_btn");
				Color tmp_colbg = vettcol.getColor("tabcol_colbg_btn");
				/* se il bottone appartiene alla toolbar */
				if (button.getParent() != null && button.getParent() instanceof JToolBar) {
					// A button whose direct parent is a JToolBar gets the toolbar font and btntb
					// colors, paints no focus ring or look-and-feel fill, and gets no hover
					// listener.
					tmp_font  = vettcol.getFont("tabcol_fontname_tbar");
					tmp_colfg = vettcol.getColor("tabcol_colfg_btntb");
					tmp_colbg = vettcol.getColor("tabcol_colbg_btntb");
					button.setOpaque(true);
					button.setFocusPainted(false);
					button.setContentAreaFilled(false);
				} 
				else if (Main.tb != null && Main.tb.isAncestorOf(button) == true) {
					// Main.tb is tested with isAncestorOf, so buttons nested deeper under the main
					// toolbar, whose direct parent is not a JToolBar, get the same toolbar look.
					tmp_font  = vettcol.getFont("tabcol_fontname_tbar");
					tmp_colfg = vettcol.getColor("tabcol_colfg_btntb");
					tmp_colbg = vettcol.getColor("tabcol_colbg_btntb");
					button.setOpaque(true);
					button.setFocusPainted(false);
					button.setContentAreaFilled(false);
				} 
				else {
					/* se il bottone ha il testo */
					if (Globs.checkNullEmpty(button.getText()) == false) {
						// Text buttons paint their own background without the look-and-feel fill
						// and get a line border in the btntxt color and width, unless that width
						// equals Globs.DEF_INT.
						button.setFocusPainted(false);
						button.setContentAreaFilled(false);
						button.setOpaque(true);
						if (vettcol.getInt("tabcol_dimbd_btntxt").equals(Globs.DEF_INT) == false) {
							button.setBorder(new LineBorder(vettcol.getColor("tabcol_colbd_btntxt"),vettcol.getInt("tabcol_dimbd_btntxt"))); 
						}
					} 
					else {
						// Buttons without text are transparent and show no border until
						// MyBtnListener draws one on hover.
						button.setFocusPainted(false);
						button.setContentAreaFilled(false);
						button.setOpaque(false);
						if (vettcol.getInt("tabcol_dimbd_btnimg").equals(Globs.DEF_INT) == false) {
							button.addMouseListener(btnListener);
						}
					}
					// Buttons outside toolbars get the hover listener, which changes their border
					// on mouse enter and exit.
					button.addMouseListener(btnListener);
				}
				// Font and colors are applied only after the branch above chose them, then
				// setDimFromFont sizes the button from that same font.
				button.setFont(tmp_font);
				button.setForeground(tmp_colfg);
				button.setBackground(tmp_colbg);
				/* dimensioni */
				button.setDimFromFont(tmp_font);
			} else if (comp.getClass() == MyToggleButton.class) {
				MyToggleButton button = (MyToggleButton)comp;
				/* imposta colori */
				Font  tmp_font  = vettcol.getFont("tabcol_fontname_btn");
				Color tmp_colfg = vettcol.getColor("tabcol_colfg_btn");
				Color tmp_colbg = vettcol.getColor("tabcol_colbg_btn");
				/* se il bottone appartiene alla toolbar */
				if (button.getParent().getClass() == Gest_Toolbar.class 
				||  button.getParent().getClass() == Main_Toolbar.class 
				||  button.getParent().getClass() == Lis_Toolbar.class 
				||  button.getParent().getClass() == Doc_Toolbar.class 
				||  button.getParent().getClass() == Ins_Toolbar.class) {
					// Toggle buttons count as toolbar buttons only when their parent's exact class
					// is one of the five toolbar classes; they get no hover listener.
					tmp_font  = vettcol.getFont("tabcol_fontname_tbar");
					tmp_colfg = vettcol.getColor("tabcol_colfg_btntb");
					tmp_colbg = vettcol.getColor("tabcol_colbg_btntb");
				} 
				button.setFont(tmp_font);
				button.setForeground(tmp_colfg);
				button.setBackground(tmp_colbg);
				/* dimensioni */
				button.setDimFromFont(tmp_font);
			} 
			/* MyComboBox e MyComboBoxList */
			else if (comp.getClass() == MyComboBox.class || comp.getClass() == MyComboBoxList.class) {
				// MyComboBoxList is cast to MyComboBox here, so both share the combo font and the
				// sizing at the end of this branch.
				MyComboBox combo = (MyComboBox)comp;
				combo.setFont(vettcol.getFont("tabcol_fontname_cmb"));
				combo.setFocusable(true);
				/* MyComboBox */
				if (comp.getClass() == MyComboBox.class) {
					// An editable combo with a MyComboBoxEditor shows the value in a label; the
					// editor component is made non-focusable so focus stays on the combo, whose
					// listener recolors the editor.
					combo.setEditable(true);
					combo.setEditor(new MyComboBoxEditor(combo));
					combo.getEditor().getEditorComponent().setFocusable(false);
					// The custom list renderer is installed only when the tabcol_combo_listcol
					// flag is true.
					if (vettcol.getBoolean("tabcol_combo_listcol") == true) {
						combo.setRenderer(new MyComboBoxListRenderer(combo));
					}
					/* azione sul fuoco */
					combo.addFocusListener(new FocusListener() {
						@Override
						public void focusLost(FocusEvent evt) {
							// Losing focus restores the combo background on the editor label, not
							// on the combo itself.
							combo.getEditor().getEditorComponent().setBackground(vettcol.getColor("tabcol_colbg_cmb"));
						}
						@Override
						public void focusGained(FocusEvent evt) {
							combo.getEditor().getEditorComponent().setBackground(vettcol.getColor("tabcol_colbg_cmbfocus"));
						}
					});
					/* azione sulla freccina */
					JButton arrowBtn = combo.getButtonList(combo);
					// Clicking the arrow returned by getButtonList moves focus to an enabled
					// combo, so the focus color switches on.
					if (arrowBtn != null) {
						arrowBtn.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								if (combo.isEnabled()==false) {
									return;
								}
								combo.requestFocus();
							}
						});
					}
				}
				/* MyComboBoxList */
				else if (comp.getClass() == MyComboBoxList.class) {
					// MyComboBoxList recolors its inner text component on that component's own
					// focus changes, using the field colors rather than the combo ones.
					final JTextComponent txtcomp = ((MyComboBoxList)comp).getTextComponent();
					if (txtcomp != null) {
						txtcomp.setOpaque(true);
						/* azione sul fuoco */
						txtcomp.addFocusListener(new FocusListener() {
							@Override
							public void focusLost(FocusEvent evt) {
								txtcomp.setBackground(vettcol.getColor("tabcol_colbg_field"));
							}
							@Override
							public void focusGained(FocusEvent evt) {
								txtcomp.setBackground(vettcol.getColor("tabcol_colbg_fieldfocus"));
							}
						});
					}
				} 
				// Sizing uses the combo font for both combo kinds.
				combo.setDimFromFont(vettcol.getFont("tabcol_fontname_cmb"));
			} 
			/* MyCheckBox */
			else if (comp.getClass() == MyCheckBox.class) {
				// Checkboxes share the label keys, font, colors and font-based size.
				MyCheckBox check = (MyCheckBox)comp;
				check.setFont(vettcol.getFont("tabcol_fontname_label"));
				check.setForeground(vettcol.getColor("tabcol_colfg_label"));
				check.setBackground(vettcol.getColor("tabcol_colbg_label"));
				check.setDimFromFont(vettcol.getFont("tabcol_fontname_label"));
			} 
			/* MyRadioButton */
			else if (comp.getClass() == MyRadioButton.class) {
				// Radio buttons share the label keys, like checkboxes.
				MyRadioButton radio = (MyRadioButton)comp;
				radio.setFont(vettcol.getFont("tabcol_fontname_label"));
				radio.setForeground(vettcol.getColor("tabcol_colfg_label"));
				radio.setBackground(vettcol.getColor("tabcol_colbg_label"));
				radio.setDimFromFont(vettcol.getFont("tabcol_fontname_label"));
			} 
		}

	}

	/* 
	 * Bottoni Listener
	 */
	private class MyBtnListener implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent arg0) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Disabled buttons get no hover border.
			if (((MyButton)e.getSource()).isEnabled() == false) {
				return;
			}
			// In an application named Login, compared ignoring case, hovering changes nothing;
			// mouseExited applies the same check.
			if (applic != null && applic.equalsIgnoreCase("Login") == true) {
				return;
			}
			// Text buttons get a border one pixel thicker than configured, e.g. width 1 becomes 2,
			// and a null background, which makes Swing use the parent's; image buttons get the
			// btnimg border unless its width is Globs.DEF_INT.
			if (Globs.checkNullEmpty(((MyButton)e.getSource()).getText()) == false) {
				((MyButton)e.getSource()).setBorder(new LineBorder(vettcol.getColor("tabcol_colbd_btntxt"),vettcol.getInt("tabcol_dimbd_btntxt")+1));
				((MyButton)e.getSource()).setBorderPainted(true);
				((MyButton)e.getSource()).setBackground(null);
			} else if (vettcol.getInt("tabcol_dimbd_btnimg").equals(Globs.DEF_INT) == false) {
				((MyButton)e.getSource()).setBorder(new LineBorder(vettcol.getColor("tabcol_colbd_btnimg"),vettcol.getInt("tabcol_dimbd_btnimg")));
				((MyButton)e.getSource()).setBorderPainted(true);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Unlike mouseEntered there is no enabled check, so a button disabled while hovered is
			// still restored.
			if (applic != null && applic.equalsIgnoreCase("Login") == true) {
				return;
			}
			// Text buttons get their configured border and btn background back only when the width
			// is not Globs.DEF_INT; image buttons lose their border entirely.
			if (Globs.checkNullEmpty(((MyButton)e.getSource()).getText()) == false) {
				if (vettcol.getInt("tabcol_dimbd_btntxt").equals(Globs.DEF_INT) == false) {
					((MyButton)e.getSource()).setBorder(new LineBorder((Color)vettcol.get("tabcol_colbd_btntxt"),vettcol.getInt("tabcol_dimbd_btntxt")));
					((MyButton)e.getSource()).setBorderPainted(true);
					((MyButton)e.getSource()).setBackground(vettcol.getColor("tabcol_colbg_btn"));
				}
			} else {
				((MyButton)e.getSource()).setBorder(null);
				((MyButton)e.getSource()).setBorderPainted(false);
			}
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
		}

	}

	/* 
	 * Classe per il TreeCell 
	 */
	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;
		/* immagine cartella aperta */
		private ImageIcon fold_open = null;
		/* immagine cartella chiusa */
		private ImageIcon fold_clos = null;
		/* immagine applicazione */
		private ImageIcon fold_appl = null;

		/*
		 * Costruttore 
		 */
		public MyTreeCellRenderer(int iconHeight) {
			
			/* variabili locali */
			String imgcol = "gialla";
			
			/* immagini cartelle e scritta applicazione */
			this.fold_open = new ImageIcon(MyImages.getAwtImage("tree_"+imgcol+"_opened.png",iconHeight,iconHeight));
			// All three icons are scaled to a square of iconHeight, the row height passed by
			// setComponents.
			this.fold_clos = new ImageIcon(MyImages.getAwtImage("tree_"+imgcol+"_closed.png",iconHeight,iconHeight));
			this.fold_appl = new ImageIcon(MyImages.getAwtImage("tree_application.png",iconHeight,iconHeight));
			/* colori */
			setFont(vettcol.getFont("tabcol_fontname_tree"));
			setBackground(vettcol.getColor("tabcol_colbg_tree"));
			setForeground(vettcol.getColor("tabcol_colfg_tree"));
			// The selection background is the fixed Color.cyan, not a vettcol entry; selected and
			// unselected text both use the tree foreground.
			setBackgroundSelectionColor(Color.cyan);
			setBackgroundNonSelectionColor(vettcol.getColor("tabcol_colbg_tree"));
			setTextSelectionColor(vettcol.getColor("tabcol_colfg_tree"));
			setTextNonSelectionColor(vettcol.getColor("tabcol_colfg_tree"));
		}

		/* 
		 * Metodo chiamato per disegnare un nodo 
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			/* variabili locali */
			JLabel node = null;

			// The superclass sets the text and colors; only the icon is replaced afterwards.
			node = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Icons are replaced only when the closed-folder image has fully loaded
			// (MediaTracker.COMPLETE); otherwise the superclass icons remain, and only that one
			// image is checked.
			if (this.fold_clos != null) {
				if (this.fold_clos.getImageLoadStatus() == MediaTracker.COMPLETE) {
					// Inner nodes show the closed folder, switched to the open one when expanded;
					// leaves show the application icon.
					if (leaf == false) {
						node.setIcon(this.fold_clos);
						if (expanded) {
							node.setIcon(this.fold_open);
						}
					} else {
						node.setIcon(this.fold_appl);
					}
				}
			}
			return node;
		}

	}

	/* 
	 * Classe per il ComboList 
	 */
	private class MyComboBoxListRenderer extends JLabel implements ListCellRenderer<Object> {

		private static final long serialVersionUID = 1L;

		/* variabili di classe */
		private MyComboBox combo = null;

		/* 
		 * Costruttore 
		 */
		public MyComboBoxListRenderer(final MyComboBox combo) {
			/* variabili di istanza */
			this.combo = combo;
			
			// Opaque so the background chosen for each cell is painted.
			setOpaque(true);
		}

		/* 
		 * Metodo chiamato per disegnare un nodo 
		 */
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			/* se il valore passato non è nullo */
			if (value != null) {
				// With a null value the text is left as it was from the previous cell, since this
				// one label renders every row.
				setText(value.toString());
			}
			// Both branches below reassign these, so the starting colors are always replaced:
			// selected rows take the list's selection colors, others the combo colors from
			// vettcol.
			Color background = getBackground();
			Color foreground = getForeground();
			/* se l'elemento è selezionato */
			if (isSelected == true) {
		        background = list.getSelectionBackground();
		        foreground = list.getSelectionForeground();
		    /* se l'elemento non è selezionato */ 
		    } else {
		        background = vettcol.getColor("tabcol_colbg_cmb");
		        foreground = vettcol.getColor("tabcol_colfg_cmb");
		    }
			setBackground(background);
			setForeground(foreground);

			// The same label is returned for every cell, configured anew on each call.
			return this;
		}

	}

	/* 
	 * Classe per il Renderer dei colori nella ComboList 
	 */
	public static class MyComboColorRenderer extends JLabel implements ListCellRenderer<Object> {

		private static final long serialVersionUID = 1L;

		/* 
		 * Costruttore 
		 */
		public MyComboColorRenderer() {
			setOpaque(true);
			// Each swatch prefers 70 by 25 pixels with a black line border.
			setPreferredSize(new Dimension(70, 25));
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
		}

		/* 
		 * Abilita setBackground() solo durante il disegno della cella 
		 */
		boolean b=false;
		@Override
		public void setBackground(Color bg) {
			// setBackground is ignored unless flag b is true, so only the call made inside
			// getListCellRendererComponent changes the color; any other caller is dropped.
			if (b==false) return;
			super.setBackground(bg);
		}
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			b=true;
			// The text is blank, so the cell shows only its background color.
			setText("     ");
			if (isSelected) {
				// The selected item gets a white border, the others Globs.LBL_BORD_1.
				setBorder(BorderFactory.createLineBorder(Color.WHITE)); //metti il bordo bianco al colore selezionato
			}
			else {
				setBorder(Globs.LBL_BORD_1);
			}
			try {
				// The item's string form is parsed by Color.decode; text that does not parse goes
				// to Globs.gest_errore and the cell keeps its previous color.
				setBackground(Color.decode(String.valueOf(value)));
			} catch (Exception e) {
				Globs.gest_errore(null, e, false, false);
			}
			// The flag is reset before returning, also after a caught error, so later outside
			// calls are ignored again.
			b=false;
			return this;
		}

	}

	/* 
	 * Classe per il Editor della ComboList 
	 */
	private class MyComboBoxEditor extends JLabel implements ComboBoxEditor {

		private static final long serialVersionUID = 1L;
		/* 
		 * Gestione dati 
		 */
		private MyComboBox combo = null;

		/*
		 * Costruttore 
		 */
		public MyComboBoxEditor(final MyComboBox combo) {

			/* variabili di istanza */
			this.combo = combo;
			
			// Opaque so the combo background painted on this label is visible; the focus listener
			// in setComponents changes it.
			setOpaque(true);
			setFont(vettcol.getFont("tabcol_fontname_cmb"));
			setBackground(vettcol.getColor("tabcol_colbg_cmb"));
			setForeground(vettcol.getColor("tabcol_colfg_cmb"));
			// Two pixels of empty space on the left and right keep the text off the edges.
			setBorder(new EmptyBorder(0, 2, 0, 2));
			setVerticalAlignment(JLabel.CENTER);
			// The tooltip is copied once, at construction; later changes to the combo's tooltip
			// are not picked up.
			setToolTipText(combo.getToolTipText());
			/* mouse 'Listener' */
			addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only left clicks act, and only on an enabled combo; the click focuses the
					// combo and toggles the popup.
					if (e.getButton() != MouseEvent.BUTTON1) {
						return;
					}
					if (combo.isEnabled() == false) {
						return;
					}
					combo.requestFocus();
					if (combo.isPopupVisible() == true) {
						combo.hidePopup();
					} else {
						combo.showPopup();
					}
				}
			});
		}

		/* 
		 * Metodo per l'impostazione del valore 
		 */
		public void setItem(Object anObject) {
			
			// A null value leaves the shown text unchanged.
			if (anObject == null) {
				return;
			}
			/* verifica che il valore passato sia tra le opzioni */
			String strElem = Globs.DEF_STRING;
			// The text falls back to the first item unless an item matches anObject ignoring case,
			// in which case anObject's own text is shown; e.g. items "A","B" and value "b" show
			// "b", value "c" shows "A". With no items strElem stays Globs.DEF_STRING.
			if (this.combo.getItemCount() > 0) {
				strElem = this.combo.getItemAt(0).toString();
				for (int x=0; x < this.combo.getItemCount();x++) {
					if (this.combo.getItemAt(x).toString().equalsIgnoreCase(anObject.toString())) {
						strElem = anObject.toString();
					}
				}
			}
			if (strElem != null) {
				setText(strElem.toString());
			}
		}

		/* 
		 * Metodo per il recupero del valore 
		 */
		public Object getItem() {
			
			/* variabili locali */
			String newVal = Globs.DEF_STRING;
			
			/* recupera elemento */
			newVal = this.combo.getSelectedItem().toString();

			// The combo's selected item is returned as text, not the label's text; with no
			// selection getSelectedItem gives null and toString throws.
			return newVal;
		}

		/* 
		 * Restituisce il get component 
		 */
		public Component getEditorComponent() {
			// The label itself is the editor component, so the font, colors and focusable flag set
			// in setComponents apply to it.
			return this;
		}

		/* 
		 * Seleziona tutto 
		 */
		public void selectAll() {
		}

		/* 
		 * Nessuna azione 
		 */
		public void addActionListener(ActionListener l) {
		}

		/* 
		 * Nessuna azione 
		 */
		public void removeActionListener(ActionListener l) {
		}

	}

}
