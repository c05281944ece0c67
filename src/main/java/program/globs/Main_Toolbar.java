/*
 * Builds the main window's toolbar of icon buttons for exit, user switching, account, app lock,
 * favourites, info, update, home, chat and WhatsApp, plus a quick-search panel for launching
 * programs. The constructor does nothing when no user is logged in; otherwise initialize creates
 * each button through addBtn, which wires it to the caller's ActionListener and the hover-border
 * listener, and the constructor then sets visibility from the user's flags. Favourites are stored
 * in the "prefer" table, and the favourites submenu is rebuilt from Prefer.findrecord after every
 * add or delete. Each edit of the quick-search text calls updateList, which queries the progra
 * table on the event thread and refills the combo while keeping the typed text and caret.
 */
package program.globs;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import program.db.DatabaseActions;
import program.db.generali.Prefer;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBoxList;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.vari.Main;

@SuppressWarnings("serial")
public class Main_Toolbar extends JToolBar {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Alias of this, so inner and anonymous listeners can pass the toolbar as a parent without
	 * writing Main_Toolbar.this.
	 */
	private Main_Toolbar context = this;
	
	/**
	 * Holds the quick-search controls; its visibility follows the user's utenti_ricrapid flag.
	 */
	private MyPanel panel_progrest = null;
	public MyButton btntb_exit = null;
	public MyButton btntb_login = null;
	public MyButton btntb_utente = null;
	public MyButton btntb_lockapp = null;
	public MyComboBoxList cmbtb_progr = null;
	public MyButton btntb_progr = null;
	public MyButton btntb_findprogr = null;
	public MyButton btntb_prefer = null;
	public JMenuItem mnutb_preferadd = null;
	public JMenuItem mnutb_preferdel = null;
	public JMenu mnutb_preferlist = null;
	public MyButton btntb_info = null;
	public MyButton btntb_update = null;
	public MyButton btntb_home = null;
	public MyButton btntb_chat = null;
	public MyButton btntb_whatsapp = null;
	public JPopupMenu prefer_popup = null;

	/**
	 * Set to 22 by initialize; they stay 0 until then.
	 */
	public int btn_width = 0;
	public int btn_height = 0;
	
	/**
	 * Must be created before the first addBtn call, because addBtn attaches it only when it is
	 * non-null.
	 */
	private MyBtntbListener btntbListener = null;
	
	/**
	 * With no logged-in user the toolbar stays empty and every button field stays null. If
	 * initialize throws, the error is reported and the visibility step is skipped, so callers must
	 * not assume the fields are set.
	 */
	public Main_Toolbar(ActionListener al) {
		super();
		
		if (Globs.UTENTE == null) {
			return;
		}
		try {
			initialize(al);
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}
		// Visibility is applied after initialize because it reads the current user's flags for the
		// home button, the favourites button and the quick-search panel.
		if (Globs.UTENTE.getBoolean("utenti_hometab")) {
			btntb_home.setVisible(true);
		}
		else {
			btntb_home.setVisible(false);
		}
		btntb_prefer.setVisible(Globs.UTENTE.getBoolean("utenti_prefer"));
		panel_progrest.setVisible(Globs.UTENTE.getBoolean("utenti_ricrapid"));
	}
	
	public Main_Toolbar getToolBar() {
		return context;
	}
	
	/**
	 * Handles both "add" and "remove" favourites items, telling them apart by comparing the event
	 * source with the two menu-item fields.
	 */
	class PreferMenuListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// With no open program tab there is nothing to add or remove.
			if (Main.tabprog.getTabCount() == 0) {
				return;
			}
			DatabaseActions tab_prefer = null;
			String progname = Main.tabprog.getSelectedComponent().getName();
			// Keeps only the part after the last dot: "a.b.Clienti" gives "Clienti". A name
			// without a dot is kept whole, since lastIndexOf returns -1 and substring(0) is used.
			progname = progname.substring(progname.lastIndexOf(".")+1);
			if ((JMenuItem) e.getSource() == mnutb_preferadd) {
				// The values and where maps carry the same user and program pair for the insert.
				tab_prefer = new DatabaseActions(Globs.MENUFRAME, Globs.DB.CONN_DBGEN, "prefer", progname, false, false, false);
				tab_prefer.values.put("prefer_utente", Globs.UTENTE.getString("utenti_name"));
				tab_prefer.values.put("prefer_prefer", progname);
	            tab_prefer.where.put("prefer_utente", Globs.UTENTE.getString("utenti_name"));
	            tab_prefer.where.put("prefer_prefer", progname);
	            tab_prefer.insert(Globs.DB_INS);
	            aggiornaPreferiti();
			}
			else if ((JMenuItem) e.getSource() == mnutb_preferdel) {
				// Removal goes ahead only when Prefer.findrecord returns a record for this
				// program, and only after the user confirms. "No" is the default choice.
				if (Prefer.findrecord(progname) == null) {
					return;
				}
				Object[] opt = {"    Si    ", "    No    "};
		        int retmsg = Globs.optbox(Globs.MENUFRAME, "Attenzione", "Rimuovi il Programma dai Preferiti?",
		        		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		        // Any answer other than YES_OPTION, including closing the dialog, leaves the
		        // favourites unchanged.
		        if (retmsg != JOptionPane.YES_OPTION) {
					return;
				}
		        DatabaseActions tab = new DatabaseActions(Globs.MENUFRAME, Globs.DB.CONN_DBGEN, "prefer", "Main", false, false, false);
				tab.where.put("prefer_utente", Globs.UTENTE.getString("utenti_name"));
				tab.where.put("prefer_prefer", progname);
				tab.delete();
				aggiornaPreferiti();
			}
		}

	}
	
	/**
	 * Clears and rebuilds the favourites submenu from Prefer.findrecord(null). Each row becomes an
	 * item labelled with progra_descript that launches progra_applic. A null list yields one
	 * placeholder item with no listener. It runs at startup and after each add or delete.
	 */
	private void aggiornaPreferiti() {
		mnutb_preferlist.removeAll();
		ArrayList<MyHashMap> vett = DatabaseActions.getArrayListFromRS(Prefer.findrecord(null), null, true);
		if (vett != null) {
			for (int x=0; x < vett.size(); x++) {
				JMenuItem child = new JMenuItem(vett.get(x).getString("progra_descript"));
				child.setIcon(MyImages.getImage("preferiti.png", 15, 15));
				child.addActionListener(new MenuListener(vett.get(x).getString("progra_applic")));
				mnutb_preferlist.add(child);
			}
		}
		else {
			JMenuItem child = new JMenuItem("Nessuna applicazione preferita");
			mnutb_preferlist.add(child);
		}
	}
	
	/**
	 * Launches its stored application in a tab. A null application name is ignored.
	 */
	class MenuListener implements ActionListener {
		String applic = null;
		
		public MenuListener(String applic) {
			this.applic = applic;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (applic == null) {
				return;
			}
			try {
				// The wait cursor is restored in finally, so it is reset on both success and
				// failure.
				Globs.MENUFRAME.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				MyClassLoader.execPrg(context, applic, null, Gest_Lancio.VISMODE_TAB);
			} 
			catch (Exception err) {
				Globs.gest_errore(context, err, false, false);
				return;
			}
			finally {
				Globs.MENUFRAME.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
	    }
	}
	
	/**
	 * Order matters here: components appear left to right in the order they are added, and every
	 * addBtn call appends a separator of the given width after its button.
	 */
	private void initialize(ActionListener al) {
		int sep = 30;
		btn_width = 22;
		btn_height = 22;
		context.setFloatable(false);
		context.setBorder(null);
		context.setFocusable(false);
		btntbListener = new MyBtntbListener();
		btntb_exit = addBtn(al, context, btn_width, btn_height, "exit2.png", null, "Uscita", -10, sep);
		btntb_login = addBtn(al, context, btn_width, btn_height, "login.png", null, "Cambia Utente", 0, sep);
		btntb_utente = addBtn(al, context, btn_width, btn_height, "info_utente.png", null, "Gestione Account Utente", 0, sep);
		btntb_lockapp = addBtn(al, context, btn_width, btn_height, "lock_user.png", null, "Blocca l'utilizzo del programma", 0, sep);		
		//ricerca rapida
		SpringLayout layout = new SpringLayout();
		// The panel's SpringLayout is arranged by makeCompactGrid as one row of three cells: the
		// search button, the combo and the start button, in the order they are added.
		panel_progrest = new MyPanel(context, layout, "Ricerca Rapida");
		btntb_findprogr = addBtn(al, panel_progrest, 16, 16, "search_r.png", null, "Ricerca Programma", 0, 0);
		cmbtb_progr = new MyComboBoxList(panel_progrest, 28, null, "Digitare il nome del comando o dell'applicazione da eseguire.", false);
		// Enter clicks the start button only if the same editor also saw the Enter key press, so a
		// release whose press went elsewhere does not launch anything. F2 opens the program
		// search. The flag is reset after every key release.
		cmbtb_progr.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			boolean check = false;
		    public void keyReleased(KeyEvent e) {
		    	if (check && e.getKeyCode() == KeyEvent.VK_ENTER) {
		    		btntb_progr.doClick();
		        }
		        else if (e.getKeyCode() == KeyEvent.VK_F2) {
		        	btntb_findprogr.doClick();
		        }
		        check = false;
		    }
		    public void keyPressed(KeyEvent e) {
		        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		        	check = true;
		        }
		    }
		    public void keyTyped(KeyEvent e) {
		    }
		});
		// Each insertion into or removal from the editor text refreshes the suggestion list.
		// Attribute-only changes are ignored.
		cmbtb_progr.getTextComponent().getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {		
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
		        updateList(cmbtb_progr);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
		        updateList(cmbtb_progr);
			}
		});
		btntb_progr = addBtn(al, panel_progrest, 15, 15, "successivo.png", null, "Avvia Programma", 0, 0);
		SpringUtilities.makeCompactGrid(panel_progrest, 1, 3, 5, 5, 5, 5);
		context.addSeparator(new Dimension(sep, context.getHeight()));
		//Preferiti
		btntb_prefer = addBtn(al, context, btn_width, btn_height, "preferiti.png", null, "Gestione dei Preferiti", 0, sep);
		prefer_popup = new JPopupMenu();
		// Icon size in pixels for the favourites popup items.
		int dimico = 32;
		mnutb_preferadd = new JMenuItem("Aggiungi a Preferiti");
		mnutb_preferadd.setToolTipText("Permette di aggiungere ai preferiti il programma attualmente in esecuzione.");
		mnutb_preferadd.setIcon(MyImages.getImage("preferiti_add.png", dimico, dimico));
		mnutb_preferadd.addActionListener(new PreferMenuListener());			
		prefer_popup.add(mnutb_preferadd);
		mnutb_preferdel = new JMenuItem("Elimina da Preferiti");
		mnutb_preferdel.setToolTipText("Permette di eliminare dai preferiti il programma attualmente in esecuzione.");
		mnutb_preferdel.setIcon(MyImages.getImage("preferiti_del.png", dimico, dimico));
		mnutb_preferdel.addActionListener(new PreferMenuListener());			
		prefer_popup.add(mnutb_preferdel);
		mnutb_preferlist = new JMenu("Lista Preferiti");
		mnutb_preferlist.setToolTipText("Visualizza la lista dei programmi preferiti.");
		mnutb_preferlist.setIcon(MyImages.getImage("preferiti.png", dimico, dimico));
		mnutb_preferlist.addActionListener(new PreferMenuListener());			
		prefer_popup.add(mnutb_preferlist);
		// The popup opens at the point where the mouse is pressed. This is separate from the
		// caller's ActionListener, which addBtn also attaches.
		btntb_prefer.addMouseListener(new MouseAdapter() {
		    public void mousePressed(MouseEvent e) {
		    	prefer_popup.show(e.getComponent(), e.getX(), e.getY());
		    }
		});
		// Fills the favourites submenu once at startup.
		aggiornaPreferiti();
		btntb_info = addBtn(al, context, btn_width, btn_height, "info.png", null, "Informazioni sul Programma", 0, sep);
		btntb_update = addBtn(al, context, btn_width, btn_height, "sync.png", null, "Ricerca aggiornamenti del programma", 0, sep);
		btntb_home = addBtn(al, context, btn_width, btn_height, "home.png", null, 
				"Apre l'applicazione per la gestione delle attività, posti-it, scadenze...", 0, sep);
		btntb_chat = addBtn(al, context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"chat_blu.png", null, "Apre la chat con gli utenti", 0, sep);
		btntb_whatsapp = addBtn(al, context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"whatsapp.png", null, "Apre il client WhatsApp", 0, 0);
		btntb_whatsapp.setVisible(true);
		// The lock button is hidden for a user whose password is empty.
		if (Globs.UTENTE.getString("utenti_password").isEmpty()) {
			btntb_lockapp.setVisible(false);
		}
		// The glue pushes the company logo to the right end of the toolbar.
		context.add(Box.createHorizontalGlue());
		// The logo is shown only when a logo name is set, and its image is built from the
		// azienda_logofile bytes at 50x50.
		if (!Globs.AZIENDA.getString("azienda_logoname").isEmpty()) {
			MyLabel lbl_code = new MyLabel(null, 0, 0, null, 0, null);
			lbl_code.setIcon(MyImages.getImageBlobProp(Globs.AZIENDA.getBytes("azienda_logofile"), 50, 50));
			context.add(lbl_code);
		}
		context.addSeparator(new Dimension(10, context.getHeight()));
	}
	
	/**
	 * rows and cols are passed through as the button's size. The separator always goes onto the
	 * toolbar itself, even when parent is the quick-search panel; those calls pass a width of 0.
	 */
	private MyButton addBtn(ActionListener al, JComponent parent, int rows, int cols, String img, String text, String tooltip, int marginbox,
			int sep) {
		int borderwidth = 2;
		MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox);
		// A 2-pixel empty border matches the insets of the etched hover border, so the button
		// keeps its size when hovered.
		btn.setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
		btn.setOpaque(false);
		btn.setFocusable(false);
		btn.addActionListener(al);
		context.addSeparator(new Dimension(sep, context.getHeight()));
		if (btntbListener != null) {
			btn.addMouseListener(btntbListener);
		}
		return btn;
	}
	
	/**
	 * Gives enabled buttons a lowered etched border while the mouse is over them, and restores the
	 * 2-pixel empty border on exit whether or not the button is enabled.
	 */
	class MyBtntbListener implements MouseListener {
		final static int borderwidth = 2;

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			if (((MyButton) e.getSource()).isEnabled()) {
				((MyButton) e.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				((MyButton) e.getSource()).setBorderPainted(true);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			((MyButton) e.getSource()).setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
			((MyButton) e.getSource()).setBorderPainted(true);
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}
	}
	
	/**
	 * Runs through invokeLater, so the combo is refilled only after the document listener that
	 * triggered it has returned, not while the document is still notifying.
	 */
	public void updateList(MyComboBoxList cmb) {
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		    	Statement st = null;
				ResultSet rs = null;
		      	try {
		      		JTextComponent tc = cmb.getTextComponent();
		      		if (tc == null) {
		      			return;
		      		}
		      		// The caret is saved here because replacing the combo items resets the editor
		      		// text, and it is restored at the end.
		      		int p0 = tc.getCaretPosition();
	  	      		
	  	      		// Conditions are joined with @AND placeholders, then the first becomes WHERE
	  	      		// and the rest AND. With no typed text this gives "... WHERE progra_type = 0
	  	      		// AND progra_listhide = 0".
	  	      		String where = Globs.DEF_STRING;
    	  			where += " @AND progra_type = 0";
    	  			where += " @AND progra_listhide = 0";
		      		if (!tc.getText().isEmpty()) {
		      			where += " @AND (progra_applic LIKE ?";
		      			where += " OR "+"progra_descript"+" LIKE ?)";
		      		}
		      		if (!where.isEmpty()) {
		      			where = where.replaceFirst("@AND", "WHERE");
		      			where = where.replaceAll("@AND", "AND");
		      		}
	  	      		// At most 50 rows are fetched on each keystroke.
	  	      		String query = "SELECT * FROM progra"+where+" LIMIT 50";
	  	      		List<String> founds = null;
	  	      		// A scroll-insensitive result set is needed because the loop starts with
	  	      		// rs.first().
	  	      		PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	  	      		st = ps;
	  	      		// the typed text is bound as a parameter, not concatenated into the SQL
	  	      		if (!tc.getText().isEmpty()) {
	  	      			// Both LIKE parameters get the text wrapped in %, so "cli" matches "%cli%"
	  	      			// in either the application code or the description.
	  	      			ps.setString(1, "%"+tc.getText()+"%");
	  	      			ps.setString(2, "%"+tc.getText()+"%");
	  	      		}
	  	      		rs = ps.executeQuery();

					// Each row becomes "applic - descript" and is kept only if it contains the
					// typed text, ignoring case, and is not already listed. For example, "cli"
					// keeps "CLI01 - Clienti".
					if (rs.first()) {
						while (rs.isAfterLast() == false) {
							String appdesc = "";
							if (founds == null) {
								founds = new ArrayList<String>();
							}
							appdesc = rs.getString("progra_applic") + " - " + rs.getString("progra_descript");
							if (!Globs.checkNullEmpty(appdesc) && appdesc.toLowerCase().contains(tc.getText().toLowerCase()) && !founds.contains(appdesc)) {
								founds.add(appdesc);
							}
							rs.next();
						}
					}
					// A lowercase copy of the entries, used to check whether the typed text itself
					// already matches an entry.
					Set<String> foundSet = new HashSet<String>();
					if (founds != null) {
						for (String s : founds) {
							foundSet.add(s.toLowerCase());
						}
						Collections.sort(founds);
					}
					
					cmb.setEditable(false);
					cmb.removeAllItems();
					// The typed text is added as the first item unless it equals an entry when
					// case is ignored, so the editor keeps what the user typed.
					if (!foundSet.contains(tc.getText().toLowerCase())) {
						cmb.addItem(tc.getText());
					}
					if (founds != null) {
						for (String s : founds) {
							cmb.addItem(s);
						}
					}
					cmb.setEditable(true);
                	cmb.requestFocusInWindow();
					// Restores the saved caret position, falling back to the end of the text when
					// it was negative.
					if (p0 >= 0) {
						tc.setCaretPosition(p0);
					}
					else {
						tc.setCaretPosition(tc.getText().length());
					}
		        
      	    	} 
      	    	catch (SQLException e) {
      	    		// SQL errors are reported through gest_errore, and the finally block closes
      	    		// the result set and statement; errors while closing are only printed.
      	    		Globs.gest_errore(null, e, true, false);
      	    	}
      	    	finally {
      	    		try {
            			if (rs != null) {
            				rs.close();
            			}
            			if (st != null) {
            				st.close();
            			}
            		} 
            		catch (SQLException e) {
            			e.printStackTrace();
            		}
      	    	}
    	}
		});
	}
}
