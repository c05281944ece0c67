package program.archiviazione;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class arc0100 extends Application {

	private JTree tree = null;
	
	// ------------------------------------------------------------------------
	// pannello lista dei documenti
	// ------------------------------------------------------------------------

	class ListaDati extends MyPanel {

		public int ROW_POSITION = 0;
		private int ROW_LIMIT = 100;

		private MyTaskList tasklist = null;

		private MyButton btn_ricpuli = null;
		public MyTextField txt_ricerca = null;
		public MyButton btn_ricerca = null;
		private MyComboBox cmb_ricerca = null;
		
		private MyButton btn_visdoc = null;
		private JPopupMenu list_menu = null;
		private JMenuItem listmenu_dett = null;
		private JMenuItem listmenu_move = null;
		private JMenuItem listmenu_mail = null;
		private JMenuItem listmenu_expo = null;
		private JMenuItem listmenu_stor = null;
		private JMenuItem listmenu_rest = null;
		
		private MyTableInput table = null;
		private MyTableInputModel table_model = null;
		
		public MyButton btntab_first = null;
		public MyButton btntab_last = null;
		public MyButton btntab_prev = null;
		public MyButton btntab_next = null;
		
		// ----------------------------------------------------------------------------
		// gestione degli eventi
		// ----------------------------------------------------------------------------
		public void settaeventi() {
	
			table.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
						btntab_prev.doClick();
						e.consume();
						return;
					}
					if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
						btntab_next.doClick();
						e.consume();
						return;
					}
				}
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_UP) {
						// Pressing up on the first row loads the previous page. The event is
						// consumed only then, so moving up inside the page stays normal table
						// navigation.
						if (table.getSelectedRow() == 0) {
							btntab_prev.doClick();
							e.consume();
						}
						return;
					}
					if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						// Pressing down on the last row loads the next page. The event is consumed
						// so the table does not also try to move past its end.
						if (table.getSelectedRow() == table.getRowCount() - 1) {
							btntab_next.doClick();
							e.consume();
						}
						return;
					}
				}
			});

			table.addMouseListener(new MouseListener() {
				public void mousePressed(MouseEvent e) {}
				public void mouseReleased(MouseEvent e) {}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mouseClicked(MouseEvent e) {
					if (table.isEnabled() == false) {
						return;
					}
					int rowsel = table.getSelectedRow();
					if (rowsel == -1) {
						return;
					}
					// A left double click opens the details the same way as the popup item. Clicks
					// on a disabled table, or with no row selected, are ignored.
					if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
						listmenu_dett.doClick();
					}
				}
			});
			
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					// Intermediate events fired during a drag are skipped, so the fields are
					// refreshed only once when the selection settles.
					if (event.getValueIsAdjusting()) {
						return;
					}
					table.getSelectedRow();
					table.getSelectedColumn();
					settacampi(Globs.MODE_VIS, true);
				}
			});

			// Enter is removed from the forward focus keys of the search field. Otherwise focus
			// would move away and the key listener below would never run the search.
			Set forwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set newForwardKeys = new HashSet(forwardKeys);
			newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

			Set backwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set newBackwardKeys = new HashSet(backwardKeys);
			// The same applies to Shift+Enter on the backward traversal keys.
			newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

			txt_ricerca.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						btn_ricerca.doClick();
					}
				}
			});
			
			btn_ricpuli.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clearing the search also resets the position to 0 and reloads from the first
					// page.
					txt_ricerca.setText(Globs.DEF_STRING);
					txt_ricerca.requestFocusInWindow();
					ROW_POSITION = 0;
					table_model.addRows(false,-2);
				}
			});
			
			btn_ricerca.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A new search always restarts from the first page, because the old offset
					// does not apply to a new set of results.
					ROW_POSITION = 0;
					table_model.addRows(false,0);
				}
			});

			cmb_ricerca.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ROW_POSITION = 0;
					table_model.addRows(false,0);
				}
			});
			
			btn_visdoc.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (e.getComponent().isEnabled() == false) {
						return;
					}
					TreePath selPath = tree.getSelectionPath();
					if (selPath == null) {
						return;
					}
					MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
					if (selnode == null) {
						return;
					}
					// Folder id -1000 gets a menu with only the restore item visible. Every other
					// folder gets the other five items and loses restore, so each branch must set
					// all six flags.
					if (selnode.getArcFolder().getInt("arcdirs_idfolder").equals(Integer.valueOf(-1000))) {
						listmenu_dett.setVisible(false);
						listmenu_move.setVisible(false);
						listmenu_mail.setVisible(false);
						listmenu_expo.setVisible(false);
						listmenu_stor.setVisible(false);
						listmenu_rest.setVisible(true);
					}
					else {
						listmenu_dett.setVisible(true);
						listmenu_move.setVisible(true);
						listmenu_mail.setVisible(true);
						listmenu_expo.setVisible(true);
						listmenu_stor.setVisible(true);
						listmenu_rest.setVisible(false);
					}
					list_menu.show(e.getComponent(), e.getX(), e.getY());
				}
			});

			btntab_first.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// If a load is still running, the click is ignored. Changing ROW_POSITION
					// while the task fills the table would mix rows from two pages.
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					// "First" restores the normal sort order before reloading from position 0,
					// undoing any reversal made by "last".
					setOrderBy(false);
					ROW_POSITION = 0;
					table_model.addRows(false,-2);
				}
			});
			
			btntab_prev.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					// ROW_POSITION moves in steps of ROW_LIMIT from 0, so if it is above 0 it is
					// at least 100, and stepping back never goes below 0.
					if (ROW_POSITION > 0) {
						ROW_POSITION-= ROW_LIMIT;
						table_model.addRows(false,-1);
					}
				}
			});

			btntab_next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					// A full page (row count equal to ROW_LIMIT) is the only sign that more rows
					// may follow. A short page means the end was reached, so ROW_POSITION does not
					// move.
					if (table.getRowCount() == ROW_LIMIT) {
						ROW_POSITION+= ROW_LIMIT;
						table_model.addRows(false,1);
					}
				}
			});

			btntab_last.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					// "Last" does not seek to the final offset. It flips the sort order with
					// setOrderBy(true) and reads from position 0, so the last rows come first.
					setOrderBy(true);
					ROW_POSITION = 0;
					table_model.addRows(false,2);
				}
			});

		}
		
		
		
	}

}
