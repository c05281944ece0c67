/*
 * Builds a Swing entry screen with a customer/supplier code row, a 3x3 numeric keypad and a
 * two-column table of causcon codes and descriptions, backed by a connection to the Database.DBAZI
 * database. initialize lays out the panels through the BagBuilder helper and stores every control
 * by key in the inherited pnl_vett, txt_vett, btn_vett and lbl_vett maps. A resize listener on
 * context walks those maps and refits each control's font, or scales its icon, to the control's
 * current size through getMaxFontSizeForControl. The table model keeps rows as MyHashMap entries
 * and fills each description by looking up the code with Causcon.findrecord over conn. finalize
 * closes the window or tab and releases the connection.
 */
package program.base;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.aziendali.Causcon;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class ban0100 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "ban0100";

	/**
	 * Shared by the table model's lookups and released in finalize; stays null if the connection
	 * attempt fails.
	 */
	public Connection conn = null;

	/**
	 * Used only to obtain a Graphics2D and its FontRenderContext in the resize listener; its
	 * pixels are never drawn.
	 */
	private BufferedImage textImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);

	/**
	 * The connection must exist before initialize, because the table model built there queries
	 * through conn on every code entry.
	 */
	public ban0100(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			// On a failed connection the screen is torn down at once and neither initialize nor
			// settaeventi runs, so no controls or listeners are created.
			finalize();
			return;
		}
		this.gl = gl;
		initialize();
		settaeventi();
	}

	@Override
	public void settaeventi() {
		// Registered after initialize so that the control maps are already filled when the first
		// resize arrives.
		context.addComponentListener(cl);
	}

	private ActionListener tastinum = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	};

	/**
	 * Each time context is resized, every button, text field and label gets the largest font that
	 * fits its new bounds; buttons that carry an ImageIcon also get that icon rescaled to the
	 * computed size.
	 */
	private ComponentListener cl = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			Graphics2D g = textImage.createGraphics();
			FontRenderContext frc = g.getFontRenderContext();
			Iterator<Entry<String, MyButton>> ib = btn_vett.entrySet().iterator();
			while (ib.hasNext()) {
				Map.Entry<String, MyButton> comp = ib.next();
				// frc is passed along, but the size search itself measures text with
				// comp.getFontMetrics.
				Dimension dim = getMaxFontSizeForControl(comp.getValue(), frc);
				comp.getValue().setFont(comp.getValue().getFont().deriveFont((float) dim.height));
				ImageIcon imgico = (ImageIcon) comp.getValue().getIcon();
				if (imgico != null) {
					if (imgico.getImage() != null) {
						// A new ImageIcon replaces the old one, so the next resize scales from the
						// image set here.
						comp.getValue().setIcon(new ImageIcon(
								imgico.getImage().getScaledInstance(dim.width, dim.height, java.awt.Image.SCALE_SMOOTH)));
					}
				}
			}

			Iterator<Entry<String, MyTextField>> itxt = txt_vett.entrySet().iterator();
			while (itxt.hasNext()) {
				Map.Entry<String, MyTextField> comp = itxt.next();
				Dimension dim = getMaxFontSizeForControl(comp.getValue(), frc);
				comp.getValue().setFont(comp.getValue().getFont().deriveFont((float) dim.height));
			}

			Iterator<Entry<String, MyLabel>> ilbl = lbl_vett.entrySet().iterator();
			while (ilbl.hasNext()) {
				Map.Entry<String, MyLabel> comp = ilbl.next();
				Dimension dim = getMaxFontSizeForControl(comp.getValue(), frc);
				comp.getValue().setFont(comp.getValue().getFont().deriveFont((float) dim.height));
			}
		};
	};

	/**
	 * Returns a Dimension whose height is the chosen font size for text controls, or the target
	 * icon size for icon-only controls; a control with both text and an icon, or with neither,
	 * gets the starting 1x1.
	 */
	public Dimension getMaxFontSizeForControl(JComponent comp, FontRenderContext frc) {
		Dimension dim = new Dimension(1, 1);
		Insets m = null;
		String text = null;
		ImageIcon img = null;
		if (comp instanceof MyButton) {
			m = ((MyButton) comp).getMargin();
			text = ((MyButton) comp).getText();
			img = (ImageIcon) ((MyButton) comp).getIcon();
		}
		if (comp instanceof MyTextField) {
			m = ((MyTextField) comp).getMargin();
			text = ((MyTextField) comp).getText();
			// When a column count is set, the string measured is the result of Globs.justifyStr
			// for that many columns rather than the current text, so the font fits the field's
			// declared width even while it is empty.
			if (((MyTextField) comp).getCols() > 0) {
				text = Globs.justifyStr(text, 'O', ((MyTextField) comp).getCols(), 2);
			}
		}
		if (comp instanceof MyLabel) {
			m = ((MyLabel) comp).getInsets();
			text = ((MyLabel) comp).getText();
			if (((MyLabel) comp).cols > 0) {
				text = Globs.justifyStr(text, 'O', ((MyLabel) comp).cols, 2);
			}
		}
		// The space that text or icon may use is the component size minus its margin or insets and
		// minus its border insets.
		Insets i = comp.getBorder().getBorderInsets(comp);
		Rectangle viewableArea = new Rectangle(comp.getWidth(), comp.getHeight());
		if (m != null) {
			viewableArea.setSize(viewableArea.width - (m.right + m.left), viewableArea.height - (m.top + m.bottom));
		}
		if (i != null) {
			viewableArea.setSize(viewableArea.width - (i.right + i.left), viewableArea.height - (i.top + i.bottom));
		}
		// Grows the size from 1 by one point at a time until the derived font is either taller
		// than the area or renders the text wider than it, then steps back one point. Example: if
		// size 23 fits and 24 overflows, the loop stops at 24 and returns 23. An area too small
		// for size 1 yields 0.
		if (text != null && img == null) { // Test FONT text
			Font font = comp.getFont();
			boolean tooBig = false;
			while (tooBig == false) {
				Font f = font.deriveFont((float) dim.height);
				FontMetrics fm = comp.getFontMetrics(f);
				if (fm.getHeight() > viewableArea.getHeight() || fm.stringWidth(text) > viewableArea.getWidth()) {
					tooBig = true;
					dim.height--;
				} else {
					dim.height++;
				}
			}
		} else if (text == null && img != null) { // Test ICON Image
			// getScaledInstance keeps the aspect ratio when one side is -1, so the larger side is
			// dropped and the image is fitted to the smaller one. Example: a 200x80 area gives
			// width -1 and height 80.
			if (viewableArea.width > viewableArea.height) {
				viewableArea.width = -1;
			} else {
				viewableArea.height = -1;
			}
			dim.height = viewableArea.height;
			dim.width = viewableArea.width;
		}
		return dim;
	}

	public void initialize() {
		context.setLayout(new BorderLayout());

		/** PANNELLO CENTRALE **/
		MyPanel panel_center = new MyPanel();
		BagBuilder bag_center = new BagBuilder(panel_center);

		pnl_vett.put("pnl_datisogg", new MyPanel());
		// Each BagBuilder installs its own GridBagLayout on the panel it is given, so every panel
		// must be wrapped once before its children are added.
		BagBuilder bag_datisogg = new BagBuilder(pnl_vett.get("pnl_datisogg"));
		// Codice cliente/fornitore
		txt_vett.put("tesdoc_cliforcode",
				new MyTextField(pnl_vett.get("pnl_datisogg"), 10, "N007", null));
		btn_vett.put("tesdoc_cliforcode",
				new MyButton(pnl_vett.get("pnl_datisogg"), 0, 0, null, null, "Lista", 10));
		// Descrizione cliente/fornitore
		lbl_vett.put("tesdoc_clifordesc",
				new MyLabel(pnl_vett.get("pnl_datisogg"), 1, 0, "", 2, Globs.LBL_BORD_1));

		// fill 1 and anchor 17 are GridBagConstraints.BOTH and WEST; the weights 0.2, 0.1 and 0.7
		// share the row's extra width among code field, list button and description.
		bag_datisogg.addComp(txt_vett.get("tesdoc_cliforcode"), 0, 0, 1, 1, 0, 0, 0.2, 1, null, 1, 17);
		bag_datisogg.addComp(btn_vett.get("tesdoc_cliforcode"), 1, 0, 1, 1, 0, 0, 0.1, 1, null, 1, 17);
		bag_datisogg.addComp(lbl_vett.get("tesdoc_clifordesc"), 2, 0, 1, 1, 0, 0, 0.7, 1, null, 1, 17);

		/** tastiera numerica **/
		pnl_vett.put("pnl_tastinum", new MyPanel());
		BagBuilder bag_tastinum = new BagBuilder(pnl_vett.get("pnl_tastinum"));
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				// Character code 49 is '1', so x moves across a row and y down the columns:
				// x=0,y=0 gives "1", x=2,y=0 gives "3", x=0,y=1 gives "4", laying out 1-2-3,
				// 4-5-6, 7-8-9.
				String text = String.valueOf((char) (49 + x + 3 * y));
				String name = "tastinum_" + text;
				btn_vett.put(name, new MyButton(pnl_vett.get("pnl_tastinum")));
				btn_vett.get(name).setText(text);
				btn_vett.get(name).setVerticalAlignment(SwingConstants.CENTER);
				btn_vett.get(name).setHorizontalAlignment(SwingConstants.CENTER);

				// Every keypad button shares the single tastinum listener; the key pressed can
				// only be told apart through the event's source.
				btn_vett.get(name).addActionListener(tastinum);
				bag_tastinum.addComp(btn_vett.get(name), x, y, 1, 1, 1, 1, 1.0, 1.0, null, 1, 10);
			}
		}

		/** PANNELLO SOTTO **/
		pnl_vett.put("pnl_scontrino", new MyPanel());
		BagBuilder bag_scontrino = new BagBuilder(pnl_vett.get("pnl_scontrino"));

		int btn_height = 18;
		int btn_width = 18;

		/** cerca/sostituisci riga **/
		btn_vett.put("btn_table_lis", new MyButton(null, btn_height, btn_width, "binocolo.png", null,
				"Cerca/sostituisci una riga", 10));
		// Non-focusable so that clicking these toolbar buttons leaves keyboard focus in the table.
		btn_vett.get("btn_table_lis").setFocusable(false);

		/** cancella tutte le righe **/
		btn_vett.put("btn_table_cls",
				new MyButton(null, btn_height, btn_width, "no.png", null, "Elimina tutte le righe", 10));
		btn_vett.get("btn_table_cls").setFocusable(false);

		/** cancella riga **/
		btn_vett.put("btn_table_del",
				new MyButton(null, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 30));
		btn_vett.get("btn_table_del").setFocusable(false);

		/** aggiungi riga **/
		btn_vett.put("btn_table_add",
				new MyButton(null, btn_height, btn_width, "segno_piu.png", null, "Aggiungi riga", 40));
		btn_vett.get("btn_table_add").setFocusable(false);

		bag_scontrino.addComp(btn_vett.get("btn_table_lis"), 0, 0, 1, 1, 0, 0, 1.0, .2, null, 1, 10);
		bag_scontrino.addComp(btn_vett.get("btn_table_cls"), 1, 0, 1, 1, 0, 0, 1.0, .2, null, 1, 10);
		bag_scontrino.addComp(btn_vett.get("btn_table_del"), 2, 0, 1, 1, 0, 0, 1.0, .2, null, 1, 10);
		bag_scontrino.addComp(btn_vett.get("btn_table_add"), 3, 0, 1, 1, 0, 0, 1.0, .2, null, 1, 10);

		/** TABELLA **/
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_scontrino";
		lp_table.LARGCOLS = new Integer[] { 100, 350 };
		lp_table.NAME_COLS = new String[] { "Codice", "Descrizione" };
		lp_table.DATA_COLS = new String[] { "causcon_code", "causcon_descript" };
		MyTableInput table_scontrino = new MyTableInput(gl, gc, lp_table);
		MyTableScontrinoModel table_scontrino_model = new MyTableScontrinoModel(table_scontrino);
		table_scontrino_model.sizeColumns();
		JScrollPane scrollpane_scontrino = new JScrollPane(table_scontrino);
		// Placed in row 1 under the four buttons with gridwidth 4 so it spans them; gridheight 0
		// is GridBagConstraints.RELATIVE.
		bag_scontrino.addComp(scrollpane_scontrino, 0, 1, 4, 0, 0, 0, 1.0, 1.0, null, 1, 10);

		// fill 2 is HORIZONTAL and anchor 18 is NORTHWEST, so the customer row stretches across
		// but keeps its own height at the top of its cell.
		bag_center.addComp(pnl_vett.get("pnl_datisogg"), 0, 0, 1, 1, 0, 0, 1.0, 1.0, null, 2, 18);
		bag_center.addComp(pnl_vett.get("pnl_scontrino"), 0, 1, 1, 1, 0, 0, 1.0, 1.0, null, 1, 10);
		bag_center.addComp(pnl_vett.get("pnl_tastinum"), 1, 0, 1, 1, 0, 0, 1.0, 1.0, null, 1, 10);

		context.add(panel_center, BorderLayout.CENTER);
	}

	/**
	 * Wraps one container and one reusable GridBagConstraints; every addComp call overwrites all
	 * constraint fields, so no setting carries over from the previous component.
	 */
	private class BagBuilder {
		private Container container = null;
		private GridBagLayout gbl = new GridBagLayout();
		private GridBagConstraints gbc = new GridBagConstraints();

		public BagBuilder(Container container) {
			this.container = container;
			if (gbl != null) {
				this.container.setLayout(gbl);
			}
		}

		public GridBagLayout getLayout() {
			return gbl;
		}

		public GridBagConstraints getConstraints() {
			return gbc;
		}

		public void addComp(JComponent comp, int gridx, int gridy, int gridwidth, int gridheight, int ipadx, int ipady,
				double weightx, double weighty, Insets insets, int fill, int anchor) {
			// A null insets argument means a 1-pixel gap on all sides.
			if (insets == null) {
				insets = new Insets(1, 1, 1, 1);
			}
			gbc.gridx = gridx;
			gbc.gridy = gridy;
			gbc.gridwidth = gridwidth;
			gbc.gridheight = gridheight;
			gbc.weightx = weightx;
			gbc.weighty = weighty;
			gbc.ipadx = ipadx;
			gbc.ipady = ipady;
			gbc.insets = insets;
			gbc.fill = fill;
			gbc.anchor = anchor;
			// A null container or component is ignored silently; the constraints are still
			// updated.
			if (container != null && comp != null) {
				container.add(comp, gbc);
			}
		}
	}

	/**
	 * Rows live in vett as maps keyed by the DATA_COLS names; column order, headers and widths all
	 * come from the table's ListParams.
	 */
	class MyTableScontrinoModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;

		ArrayList<MyHashMap> vett = null;

		public MyTableScontrinoModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				// Installing the model here makes the table rebuild its columns from
				// getColumnCount and getColumnName, which sizeColumns then relies on.
				TABLE.setModel(this);
			}
			init(null);
		}

		/**
		 * The layouts argument is not read; each call simply starts an empty row list and tells
		 * the table to repaint.
		 */
		public void init(String layouts) {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS must have at least as many entries as the table has columns, or this
				// throws; here both hold two.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public MyHashMap getRowAt(int index) {
			if (index >= 0 && index < vett.size()) {
				return vett.get(index);
			}
			return null;
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Looks the name up in DATA_COLS, not in the header names, and returns -1 when absent;
		 * getColIndexModel instead matches the displayed header through findColumn.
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

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The column type is taken from the first row's value, so it reflects whatever that row
		 * holds and falls back to Object when there are no rows, no key or a null value.
		 */
		public Class getColumnClass(int columnIndex) {
			if (vett == null) {
				return Object.class;
			}
			if (vett.size() > 0) {
				if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Out-of-range rows or columns are ignored, so callers may pass indexes that no longer
		 * exist after a delete.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (!(row >= 0 && row < TABLE.getRowCount())) {
				return;
			}
			if (!(col >= 0 && col < TABLE.getColumnCount())) {
				return;
			}
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// A row past the end yields Globs.DEF_STRING; a row lacking the column's key yields
			// null.
			if (rowIndex >= vett.size()) {
				return Globs.DEF_STRING;
			}
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = Globs.DEF_INT;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = Globs.DEF_STRING;
				// Integer, Double and String values come back unchanged, and any other non-null
				// type is returned as is too.
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			return ret;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			// Editing the code column also refreshes the description: it is set to
			// Globs.STR_NODATA first and overwritten only when findrecord returns a record.
			if (columnIndex == getColIndex("causcon_code")) {
				String code = vett.get(rowIndex).getString("causcon_code");
				ResultSet rs = Causcon.findrecord(conn, code);
				vett.get(rowIndex).put("causcon_descript", Globs.STR_NODATA);
				if (rs != null) {
					try {
						vett.get(rowIndex).put("causcon_descript", rs.getString("causcon_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			super.fireTableDataChanged();
			// The full data refresh can clear the selection, so the edited cell is selected again
			// and focus goes back to the table.
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * With numrow null the code is appended as a new row, unless an equal row already exists,
		 * in which case only the first row is selected; with numrow set, the row at that index is
		 * replaced and must already exist.
		 */
		public void addRow(Integer numrow, String code) {
			if (code == null) {
				return;
			}
			MyHashMap row = new MyHashMap();

			row.put("causcon_code", code);
			row.put("causcon_descript", new String(""));
			ResultSet rs = Causcon.findrecord(conn, code);
			// The description defaults to Globs.STR_NODATA, so an unknown code still gets a
			// visible placeholder instead of the empty string set just above.
			row.put("causcon_descript", Globs.STR_NODATA);
			if (rs != null) {
				row.put("causcon_code", code);
				try {
					row.put("causcon_descript", rs.getString("causcon_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// vett.contains compares rows with the map's equals, so a duplicate is a row whose
			// code and looked-up description both match.
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount() - 1, 0, false);
			} else if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				setSelectedCell(0, 0, false);
			}
			TABLE.requestFocusInWindow();
		}

		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Replaces the list rather than clearing it, so a MyHashMap obtained earlier from getRowAt
		 * is no longer part of the table.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * A cell is editable only when its column has its own cell editor assigned; columns
		 * without one stay read-only.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0) {
				return false;
			}
			if (vett == null) {
				return false;
			}
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			return true;
		}

	}

	@Override
	public void finalize() {
		// The class test is an exact match, so only a plain JDialog is disposed; any other
		// top-level window takes the tab-removal branch.
		if (context.getTopLevelAncestor() != null && context.getTopLevelAncestor().getClass() == JDialog.class) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		// Runs after the window or tab is gone, on both normal close and a failed start.
		Globs.DB.disconnetti(conn, false);
	}

}
