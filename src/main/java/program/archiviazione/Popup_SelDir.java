/*
 * Shows a modal dialog where the user picks an archive folder from a tree and can create, rename
 * or delete folders. showDialog builds the dialog, blocks until it closes, and returns the static
 * valoresel: a folder map, or null when cancelled. The constructor lays out the widgets and wires
 * the listeners. It then queues a MyTaskTree worker, which empties the root, reads the folders
 * visible to the current user from arcdirs joined with arcdirsauth, and hands them to
 * Gest_Arcdocs.creatree to rebuild the nodes. Menu actions write through DatabaseActions and then
 * patch the in-memory MyTreeNode tree and notify the DefaultTreeModel, instead of reloading it.
 * The tree, connection, progress panel and valoresel are shared by all these pieces, so the tree
 * must exist before the listeners, renderer and workers are created.
 */
package program.archiviazione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import program.db.DatabaseActions;
import program.db.aziendali.Arcdirs;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;

public class Popup_SelDir extends JDialog implements FocusListener {
	
	private static final long serialVersionUID = 1L;

    /**
     * Worker that rebuilds every child of the root from the database off the event thread, then
     * restores a selection and re-enables the panel in done().
     */
    class MyTaskTree extends SwingWorker<Object, Object> {
        private MyTreeNode rootnode = null;
        private MyTreeNode selnode = null;
        private TreePath selpath = null;

        public MyTaskTree(MyTreeNode selnode, TreePath selpath) {
            this.selnode = selnode;
            this.selpath = selpath;

            // Resets the progress panel when the worker is built, on the creating thread, so the
            // panel is ready before doInBackground posts its first messages.
            progress.init(0, 100, 0, true);
        }

        @SuppressWarnings("unchecked")
		@Override
        protected String doInBackground() {
            PreparedStatement ps = null;
            ResultSet rs = null;
            ArrayList<MyHashMap> vett = null;
            try {
                setMessage(2, "Attendere...");
                setMessage(1, "Aggiornamento in corso...");

                // The root is the fixed node built in initialize, and without it there is nothing
                // to attach folders to, so the load reports an error. Its children are cleared
                // next so that a repeated load does not stack a second copy of the folders under
                // it.
                rootnode = (MyTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
                if (rootnode == null)
                	return Globs.RET_ERROR;
                
                // Cancella prima i figli!!!
                rootnode.removeAllChildren();

                // Interroga il database.
				String query = "SELECT * FROM arcdirs"
						+ " LEFT JOIN arcdirsauth ON arcdirsauth_utente = ?"
						+ " AND arcdirsauth_gruppo = ?"
						+ " AND arcdirsauth_idfolder = arcdirs_idfolder"
						+ " WHERE arcdirs_idfolder <> -1000"
						+ " AND (arcdirs_typeauth = 0 AND (arcdirsauth_auth_v IS NULL OR arcdirsauth_auth_v = 1))"
						+ " OR (arcdirs_typeauth = 1 AND (arcdirs_utcreaz = ?"
						+ " OR arcdirsauth_auth_v = 1))";
                // The three placeholders are the user name, the user's group and the user name
                // again. Folders with typeauth 0 pass when the left join finds no permission row
                // for this user and group, or finds one with auth_v = 1. Folders with typeauth 1
                // pass when the user created them or has a row with auth_v = 1.
                ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, Globs.UTENTE.getString("utenti_name"));
                ps.setString(2, Globs.UTENTE.getString("utenti_gruppo"));
                ps.setString(3, Globs.UTENTE.getString("utenti_name"));
                rs = ps.executeQuery();
                // vett stays null when the query returns no rows, and creatree is still called
                // with it and the root.
                if (rs != null && rs.next())
                	vett = DatabaseActions.getArrayListFromRS(rs, null, false);

				// Globs.DEF_INT is the same value that initialize stores as the root's
				// arcdirs_idfolder and arcdirs_idparent.
				Gest_Arcdocs.creatree(context, gl.applic, vett, Globs.DEF_INT, rootnode);
            } catch (Exception e) {
                // Any failure is reported through gest_errore and becomes RET_ERROR. done() still
                // runs afterwards and still notifies the model about the emptied or partly filled
                // root.
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }
            finally {
				// Result set and statement are closed on every exit path, the early return on a
				// missing root included.
				try {
					if (rs != null)
						rs.close();
					if (ps != null)
						ps.close();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
				}            	
			}
            return Globs.RET_OK;
        }

        @Override
        protected void done() {
            // Mode 3 closes the progress panel before anything else, so it is closed even when
            // get() throws.
            setMessage(3, null);
            try {
                // get() waits for doInBackground and rethrows anything that escaped it, wrapped in
                // an ExecutionException.
                String ret = (String) get();

                ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(rootnode);

				// When the caller passed an arcdirs_idfolder other than Globs.DEF_INT, that folder
				// is selected if a loaded node has that id. For example, id 12 selects the node
				// whose folder id is 12, and the selection is left unchanged when no node has it.
				// When no such id is given, the root is selected.
				if (params != null && params.containsKey("arcdirs_idfolder") && !params.getInt("arcdirs_idfolder").equals(Globs.DEF_INT)) {
					MyTreeNode currnode = getNodoFromID(params.getInt("arcdirs_idfolder"));
					if (currnode != null)
						tree.setSelectionPath(new TreePath(currnode.getPath()));
				}
				else
					if (rootnode != null) 
						tree.setSelectionPath(new TreePath(rootnode.getPath()));
                // Scrolls to whatever selection the branch above left in place.
                tree.scrollPathToVisible(tree.getSelectionPath());
            } catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, true);
                return;
            } catch (ExecutionException e) {
                Globs.gest_errore(context, e, true, true);
                return;
            } finally {
				// Runs after success and after either exception, so the panel's components end up
				// enabled in every case.
				Globs.setPanelCompEnabled(panel_total, true);
            }
        }

        /**
         * Maps message modes onto the progress panel: 0, 1 and 2 set the text in the slot with the
         * same number, 3 closes the panel, and any other mode does nothing.
         */
        public void setMessage(int mode, String str) {
            switch (mode) {
            case 0:
                progress.setmex(0, str);
                break;
            case 1:
                progress.setmex(1, str);
                break;
            case 2:
                progress.setmex(2, str);
                break;
            case 3:
                progress.finish();
                break;
            }
        }

		// Restituisce il nodo con quell'ID dalla tabella, null altrimenti.
		private MyTreeNode getNodoFromID(Integer id) {
			MyTreeNode retnode = null;

			// A null id matches nothing, so the walk is skipped.
			if (id == null)
				return null;

			// Walks the whole tree in preorder starting from the root, so the root is tested
			// first. The first node whose arcdirs_idfolder equals id wins, and any later node with
			// the same id is never reached.
			MyTreeNode rootnode = (MyTreeNode)tree.getModel().getRoot();
			if (rootnode != null) {
				@SuppressWarnings("unchecked")
				Enumeration<MyTreeNode> en = (Enumeration<MyTreeNode>) (Enumeration<?>) rootnode.preorderEnumeration();
				while (en.hasMoreElements()) {
					MyTreeNode currnode = en.nextElement();
					if (currnode != null && currnode.getArcFolder().getInt("arcdirs_idfolder").equals(id)) {
						retnode = currnode;
						break;
					}
				}
			}
			
			return retnode;
		}
    }

	/**
	 * Lets the anonymous listeners and the workers reach the dialog, both as the parent of message
	 * boxes and to dispose it.
	 */
	private Popup_SelDir context = this;
	private Connection conn = null;					// Connessione al database.
	private Gest_Lancio gl = null;
	private MyPanel panel_total = null;
	private MyProgressPanel progress = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private JTree tree = null;
	private JPopupMenu tree_menu = null;
	private JMenuItem treemenu_add = null;
	private JMenuItem treemenu_ren = null;
	private JMenuItem treemenu_del = null;
	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;
    private MyHashMap params = null;				// Parametri passati al popup.
    /**
     * Static so that showDialog can read it after the instance is gone. The constructor clears it
     * before building the UI.
     */
    private static MyHashMap valoresel = null;		// Il return vero e proprio.
	private Gest_Color gc = null;
	
	/*
	 * Parametri:
	 * - Connessione al database.
	 */
	private Popup_SelDir(Connection conn, Component context, Gest_Lancio gl, MyHashMap params) {
		// Modal, untitled and owned by the main menu frame. The null title is what lets initialize
		// set its own.
		super(Globs.MENUFRAME, null, true);
        
        // When licence checking is on, the dialog is built only if the licence vector enables the
        // archive package. Otherwise an error box appears and the constructor returns before any
        // widget exists, so nothing is displayed.
        if (Globs.LIC_CHECK) {
        	if (Globs.GESLIC.getLicVett() != null && Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs"))
			;
        	else {
        		Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
        		return;
        	}
        }
		
		// Without a connection the dialog is neither built nor shown.
		if (conn == null)
    		return;
        
        // Inizializza gli oggetti passati.
    	valoresel = null;
    	this.conn = conn;
    	this.gl = gl;
    	this.params = params;
		
		// Setta il color manager.
		gc = new Gest_Color(gl.applic);
    	
        // Disegna il popup.
        initialize();
        
		// Setta i colori della GUI.
		gc.setComponents(this);
    	
		// Apri la finestra al centro dello schermo.
		pack();
		// Centering needs the final size, so it has to follow pack().
		Globs.centerWindow(this);
		
		// Setta gli eventi.
		settaeventi();

		// Setta i valori predefiniti.
		settapredef();
		
		// The loader is queued with invokeLater rather than started here. setVisible(true) below
		// blocks until the modal dialog closes, and the queued runnable is run by the modal
		// dialog's own event loop once the dialog is showing.
		final MyTaskTree task = new MyTaskTree(null, tree.getSelectionPath());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});

	    // Rendi visibile il popup.
		setVisible(true);
	}

    /**
     * The constructor does not return until the modal dialog is disposed. Only then is valoresel
     * returned, as the OK or cancel handler left it.
     */
    public static MyHashMap showDialog(Connection conn, Component context, Gest_Lancio gl, MyHashMap params) {
        new Popup_SelDir(conn, context, gl, params);
        return valoresel;
    }

    /*
     * Verifica campi.
     */
    private boolean verifica() {
		return true;
	}

    /*
     * Setta valori predefiniti nei campi.
     */
	private void settapredef() {}

    /*
     * Setta eventi
     */
    public void settaeventi() {
      // ESCAPE.
      KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
      // Binding at WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus.
      // Clicking the cancel button means both paths share one handler.
      InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      inputMap.put(stroke, "ESCAPE");
      rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
		private static final long serialVersionUID = 1L;
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            btn_annulla.doClick();
        }
      });
      
      // Campo di ricerca.
	  txt_ricerca.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
          }
          public void keyTyped(KeyEvent e) {
          }
          public void keyPressed(KeyEvent e) {
              // Enter in the search field runs the same search as the button.
              if (e.getKeyCode() == KeyEvent.VK_ENTER) {
              	btn_ricerca.doClick();
              }
          }
      });
      
      // Bottone di ricerca.
      btn_ricerca.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent arg0) {
          	TreePath p = null;
          	// depthFirstEnumeration visits children before their parent and ends with the root,
          	// and p is overwritten at each match, so the last match in that order is selected.
          	// Matching is a case-insensitive substring test on the node text. For example, with
          	// Root > Fatture > FattureA and the text fatt, FattureA matches and then Fatture, so
          	// Fatture is selected. An empty text matches every node, which leaves the root
          	// selected.
          	Enumeration<MyTreeNode> vett = (Enumeration<MyTreeNode>) (Enumeration<?>) ((MyTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();
          	while(vett.hasMoreElements()){
          		MyTreeNode node = vett.nextElement();
          		if(node.toString().toLowerCase().contains(txt_ricerca.getText().toLowerCase()))
          			p = new TreePath( node.getPath() );
          	}
          	// The message appears only when no node text contains the search string.
          	if (p != null) {
          		tree.setSelectionPath(p);
          		tree.scrollPathToVisible(p);
          	} else {
            	Globs.mexbox(context, "Ricerca", "Cartella non trovata!", JOptionPane.WARNING_MESSAGE);
          	}
          }
      });

      	// Setta il renderer custom.
		tree.setCellRenderer(new MyTreeCellRenderer());

        // Il tree sarà abilitato a menu in alcuni casi.
        tree.addMouseListener(new MouseListener() {
	    	@Override
	    	public void mousePressed(MouseEvent e) {}
	    	@Override
	    	public void mouseReleased(MouseEvent e) {}
	    	@Override
	    	public void mouseEntered(MouseEvent e) {}
	    	@Override
	    	public void mouseExited(MouseEvent e) {}
	    	@Override
	    	public void mouseClicked(MouseEvent e) {
				// Clicks are ignored while the tree is disabled.
				if (!tree.isEnabled())
					return;

				// A click selects the row under the pointer. Clicks that land outside any row
				// return before anything changes.
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
		    	TreePath selPathClick = tree.getPathForLocation(e.getX(), e.getY());
		    	if (selPathClick == null)
		    		return;

		    	if (selRow > -1)
		    		tree.setSelectionRow(selRow);

				TreePath selPathReal = tree.getSelectionPath();
		    	if (selPathReal == null)
		    		return;

	    		if (e.getButton() == MouseEvent.BUTTON1) {
	    			
	    		} else
	    			if (e.getButton() == MouseEvent.BUTTON3) {
	    				// The right-button menu appears only when the clicked path is now the
	    				// selection, so the menu always acts on the node that was clicked.
	    				if (selPathClick.equals(selPathReal)) {
			    			tree_menu.show(e.getComponent(), e.getX(), e.getY());
	    				}
	    			}
	    		
	    	}
        });
        
	    // Menu di nuova cartella.
		treemenu_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
                // Two gates apply: first the insert right held in gl, then write permission on the
                // selected folder node.
                if (!gl.arcfoldinsert) {
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                TreePath selPath = tree.getSelectionPath();
				if (selPath == null)
					return;

				MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
				if (selnode == null)
					return;
				
				// CHECK SULL'AUTORIZ
				if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// A cancelled or empty input does nothing.
				String s = JOptionPane.showInputDialog(context, "Inserisci il nome della nuova cartella");
				if (s != null && !s.isEmpty()) {
					DatabaseActions tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);
					// The new folder's parent is the selected node's folder id, which for the root
					// is Globs.DEF_INT.
					tab.values.put("arcdirs_idparent", selnode.getArcFolder().getInt("arcdirs_idfolder"));
					tab.values.put("arcdirs_name", s);
					// The order is one more than the value Arcdirs.getLastOrder returns for the id
					// passed. For example, a last order of 4 gives the new folder 5.
					tab.values.put("arcdirs_order", Arcdirs.getLastOrder(context, conn, selnode.getArcFolder().getInt("arcdirs_idparent")) + 1);
					tab.values.put("arcdirs_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
					// This user name is what the loader's typeauth 1 test compares with
					// arcdirs_utcreaz.
					tab.values.put("arcdirs_utcreaz", Globs.UTENTE.getString("utenti_name"));
					tab.values.put("arcdirs_note", Globs.DEF_STRING);
					
					//Salva la nuova cartella con nome s
					boolean ret = tab.insert(Globs.DB_INS);
					if (ret) {
						//Ricava il valore dell'ID da associare al nuovo folder
						Integer lastid = Globs.DEF_INT;
						// LAST_INSERT_ID() is the MySQL function that gives the auto-increment id
						// generated by this connection's last insert. When no result set comes
						// back, the id stays Globs.DEF_INT.
						ResultSet rs = tab.selectQuery("SELECT LAST_INSERT_ID()");
						if (rs != null) {
			  				try {
								lastid = rs.getInt(1);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}						
						// The id goes into the same values map that becomes the node's folder
						// data, so later rename, delete, getNodoFromID and OK all see it.
						tab.values.put("arcdirs_idfolder", lastid);
						
						// The node is added in memory and only selnode's structure is refreshed,
						// without reloading from the database.
						MyTreeNode newnode = new MyTreeNode(tab.values.getString("arcdirs_name"), tab.values);
						selnode.add(newnode);
						
						((DefaultTreeModel)tree.getModel()).nodeStructureChanged(selnode);
						tree.setSelectionPath(new TreePath(newnode.getPath()));
					}
				}
			}
		});

	    // Menu di rinomina cartella.
		treemenu_ren.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
                // Rename has the same two gates as insert, but with the rename right from gl.
                if (!gl.arcfoldrename) {
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return;
                }

				TreePath selPath = tree.getSelectionPath();
				if (selPath == null)
					return;

				MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
				if (selnode == null)
					return;

				// CHECK SULL'AUTORIZ
				if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
		    	
				String s = JOptionPane.showInputDialog(context, "Inserisci il nuovo nome della cartella");
				if (s != null && !s.isEmpty()) {
					DatabaseActions tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);
					tab.values.put("arcdirs_name", s);
                    // Only the name column is updated, and the row is matched by the node's folder
                    // id.
                    tab.where.put("arcdirs_idfolder", selnode.getArcFolder().getInt("arcdirs_idfolder"));
					boolean ret = tab.update();
                    if (ret) {
                        // On success the node's display text is replaced, and setFolderValue is
                        // called with the tree and the new arcdirs_name.
                        selnode.setUserObject(s);
                        selnode.setFolderValue(tree, "arcdirs_name", s);
                    }
				}
			}
		});

	    // Menu di eliminazione cartella.
		treemenu_del.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent arg0) {
                // Deletion needs the delete right from gl, a Yes/No box whose default is No, and
                // then the separate Popup_ConfMulti confirmation. Any refusal returns before work
                // starts.
                if (!gl.arcfolddelete) {
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                // Prende il nodo selezionato.
				TreePath selPath = tree.getSelectionPath();
				if (selPath == null)
					return;

				final MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
				if (selnode == null)
					return;

			    // Per sicurezza chiedi per conferma.
			    final Object[] opt = { "    Si    ", "    No    " };
			    int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della cartella e di tutto il suo contenuto?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			    if (retmsg != JOptionPane.YES_OPTION)  
			    	return;
				
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) {
				    return;
			    }
			    
		    	// The progress panel is reset here, on the event thread, before the worker is
		    	// created.
		    	progress.init(0, 100, 0, true);

			    // Local worker that removes the selected folder, its whole subtree and their
			    // documents off the event thread. parent is set in doInBackground and read in
			    // done() to refresh the tree.
			    class MyTask extends SwingWorker<Object, Object> {
			        private MyTreeNode selnode = null;
            		private MyTreeNode parent = null;
			        
			        public MyTask(MyTreeNode selnode) {
			        	this.selnode = selnode;
			        }

			        @Override
			        protected String doInBackground() {
			        	String ret = Globs.RET_OK;
			        	
			            try {
			                setMessage(2, "Attendere...");
			                setMessage(1, "Eliminazione in corso...");

			                // Cancella tutti i nodi figli della struttura con i files associati.
			                if (selnode == null)
			                	return Globs.RET_ERROR;

                            parent = (MyTreeNode)selnode.getParent();
                			// Write permission on the selected node is checked first. A refusal
                			// returns RET_CANCEL, so done() leaves the tree untouched.
                			if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
								Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                        		return Globs.RET_CANCEL;
			                }
			                
			                MyTreeNode currnode = null;
							@SuppressWarnings("unchecked")
							Enumeration<MyTreeNode> en = (Enumeration<MyTreeNode>) (Enumeration<?>) selnode.preorderEnumeration();
							// Every node of the subtree, the selected one included, is checked
							// before anything is deleted, so one locked descendant stops the whole
							// operation. Only nodes whose folder map has an arcdirsauth_utente key
							// are tested; the rest pass.
							while (en.hasMoreElements()) {
								currnode = en.nextElement();
								if (currnode == null)
									continue;

								// Verifica il permesso di scrittura su tutte le sottocartelle prima di cancellare.
								if (currnode.getArcFolder().containsKey("arcdirsauth_utente") && !currnode.getArcFolder().getBoolean("arcdirsauth_auth_w")) {
									Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.\n\nAccesso negato alla seguente cartella:\n\n" + currnode.getArcFolder().getString("arcdirs_name"), JOptionPane.WARNING_MESSAGE);
	                        		return Globs.RET_CANCEL;
				                }
							}

							DatabaseActions tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, true, false);
				            DatabaseActions tab_arcdirs = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);
				            
			                // The preorder enumeration is first copied into a list because nodes
			                // are detached from their parents inside the loop, and a live
			                // enumeration would be walking a changing tree. Preorder means each
			                // folder is handled before its subfolders.
			                en = Collections.enumeration(Collections.list((Enumeration<MyTreeNode>) (Enumeration<?>) selnode.preorderEnumeration()));
			                while (en.hasMoreElements()) {
			                    currnode = en.nextElement();
			                    if (currnode == null)
			                    	continue;

			                    // For each node its documents are deleted first, and only on a
			                    // true result is the folder row deleted. The same two
			                    // DatabaseActions objects are reused on every pass, with the
			                    // current folder id put into where.
			                    tab_arcdocs.where.put("arcdocs_folderid", currnode.getArcFolder().getInt("arcdirs_idfolder"));
			                    boolean err = tab_arcdocs.delete();
			            		if (err) {
				                    tab_arcdirs.where.put("arcdirs_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
				                    err = tab_arcdirs.delete();
				            		if (err) {
				        				// The removed node is detached from its parent in memory.
				        				// Its descendants are still in the copied list and are
				        				// processed on later passes.
				        				MyTreeNode parent = (MyTreeNode)currnode.getParent();
				        				if (parent != null)
				        					parent.remove(currnode);
				                    } else {
			                            // The first failure ends the loop. Folders handled before
			                            // it stay deleted, and the rest of the subtree is kept.
			                            Globs.mexbox(context, "Errore", "Errore eliminazione della cartella \"" + currnode.getArcFolder() + "\"", JOptionPane.ERROR_MESSAGE);
			                            return Globs.RET_ERROR;
				                    }
			                    } else {
		                            Globs.mexbox(context, "Errore", "Errore eliminazione dei files della cartella \"" + currnode.getArcFolder() + "\"", JOptionPane.ERROR_MESSAGE);
		                            return Globs.RET_ERROR;
			                    }
			                }

			            } catch (Exception e) {
			                Globs.gest_errore(context, e, true, true);
			                return Globs.RET_ERROR;
			            }
			            return ret;
			        }

			        @Override
			        protected void done() {
						progress.finish();
						
						try {
                			String ret = (String) get();
                    		// RET_ERROR also refreshes the parent, because nodes removed before
                    		// the failure are already gone from memory and the view must match.
                    		// Only RET_CANCEL skips the refresh. When the selected node was the
                    		// root, parent is null and nothing is refreshed.
                    		if (!ret.equals(Globs.RET_CANCEL)) {
			                    if (parent != null) {
			                    	// Aggiorna il tree e seleziona il nodo padre.
			                    	((DefaultTreeModel)tree.getModel()).nodeStructureChanged(parent);
									tree.setSelectionPath(new TreePath(parent.getPath()));
			                    }
                    		}
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
						}
			        }

					public void setMessage(int mode, String str) {
						switch (mode) {
						case 0:
							progress.setmex(0, str);
							break;
						case 1:
							progress.setmex(1, str);
							break;
						case 2:
							progress.setmex(2, str);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
			    }

				// Started through invokeLater, like the tree loader.
				final MyTask task = new MyTask(selnode);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
			}
		});

		// Bottone di annullamento.
	    btn_annulla.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            // A null valoresel tells the caller of showDialog that nothing was chosen.
	            valoresel = null;
	            context.dispose();
	          }
	    });

		// Bottone di conferma.
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cleared first so that the warning-and-return path leaves no earlier value
				// behind.
				valoresel = null;
				TreePath selpath = tree.getSelectionPath();
				if (selpath == null) {
					Globs.mexbox(context, "Attenzione", "Nessuna cartella selezionata!", JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					MyTreeNode selnode = (MyTreeNode) selpath.getLastPathComponent();
					// The root, or any node without folder data, is returned as a new map holding
					// only Globs.DEF_INT as the id and the root name.
					if (selnode.isRoot() || selnode.getArcFolder() == null) {
						valoresel = new MyHashMap();
						valoresel.put("arcdirs_idfolder", Globs.DEF_INT);
						valoresel.put("arcdirs_name", Gest_Arcdocs.ROOTNAME);
					} else
						// Clona il vettore.
						valoresel = (MyHashMap) selnode.getArcFolder().clone();
				}
				context.dispose();
			}
		});
	}

	/**
	 * Gestisce il colore del campo selezionato.
	 */
	@Override
	public void focusGained(FocusEvent arg0) {
		// A focused component gets the field-focus background from the colour table, and focusLost
		// restores the normal field background. Neither does anything while gc is null.
		if (gc != null)
			setSelCol((Component)arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}
	@Override
	public void focusLost(FocusEvent arg0) {
		if (gc != null)
			setSelCol((Component)arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}
	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
	}

    /*
	 * Custom Render per il Tree
	 */
	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
		
		private static final long serialVersionUID = 1L;
		ImageIcon fold_open = null;
		ImageIcon fold_clos = null;
		ImageIcon fold_priv = null;
		ImageIcon fold_lock = null;
		ImageIcon fold_user = null;
		
		public MyTreeCellRenderer() {
			// Every default icon becomes the look-and-feel closed-folder icon. The custom images
			// are loaded as squares of the tree's row height, which is why the renderer must be
			// built after the tree.
			setIcon(UIManager.getIcon("Tree.closedIcon"));
			setOpenIcon(UIManager.getIcon("Tree.closedIcon"));
			setClosedIcon(UIManager.getIcon("Tree.closedIcon"));
			setDisabledIcon(UIManager.getIcon("Tree.closedIcon"));
			setLeafIcon(UIManager.getIcon("Tree.closedIcon"));
			final String imgcol = "verde";
			fold_open = new ImageIcon(MyImages.getAwtImage("tree_" + imgcol + "_opened.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_clos = new ImageIcon(MyImages.getAwtImage("tree_" + imgcol + "_closed.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_priv = new ImageIcon(MyImages.getAwtImage("tree_" + imgcol + "_private.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_lock = new ImageIcon(MyImages.getAwtImage("tree_" + imgcol + "_locked.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_user = new ImageIcon(MyImages.getAwtImage("tree_" + imgcol + "_user.png", tree.getRowHeight(), tree.getRowHeight()));
			setFont(gc.vettcol.getFont("tabcol_fontname_tree"));
			setBackground(gc.vettcol.getColor("tabcol_colbg_tree"));
			setForeground(gc.vettcol.getColor("tabcol_colfg_tree"));
			setBackgroundSelectionColor(Color.cyan);
			setBackgroundNonSelectionColor(gc.vettcol.getColor("tabcol_colbg_tree"));
			setTextSelectionColor(gc.vettcol.getColor("tabcol_colfg_tree"));
			setTextNonSelectionColor(gc.vettcol.getColor("tabcol_colfg_tree"));
		}
	 
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// Custom icons are used only once the closed-folder image has fully loaded. Until
			// then, the default icons set in the constructor remain.
			JLabel node = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);		
			if (fold_clos != null) {
				if (fold_clos.getImageLoadStatus() == MediaTracker.COMPLETE) {
					node.setIcon(fold_clos);
					// Expanded nodes show the open folder, and the folder-type checks below can
					// override it.
					if (expanded)
						node.setIcon(fold_open);
		    		MyTreeNode treenode = (MyTreeNode)value;
		    		if (treenode != null) {
		    			// The root is never given the lock or private icon. On any other node,
		    			// typeauth 1 gives the lock icon; otherwise a non-empty
		    			// arcdirsauth_utente, filled by the loader's join, gives the private icon.
		    			// For example, a collapsed folder with typeauth 0 and a matching
		    			// permission row shows fold_priv.
		    			if (!treenode.isRoot()) {
		    				if (treenode.getArcFolder().getInt("arcdirs_typeauth").equals(1))
		    					node.setIcon(fold_lock);
		    				else if (!Globs.checkNullEmpty(treenode.getArcFolder().getString("arcdirsauth_utente")))
		    					node.setIcon(fold_priv);
		    			}
		    		}
				}
			}
			return node;
		}
	}
	
	// Inizializza il form.
	private void initialize() {
		// The title is set only when none was given, which is the case for the null passed to
		// super.
		if (getTitle() == null)
            setTitle("Selezione cartella di archiviazione");
        setResizable(false);
        setBounds(100, 100, 600, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        // Toolkit modality blocks input to every window sharing this toolkit while the dialog is
        // open.
        setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		MyPanel panel_ricerca = new MyPanel(null, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ricerca, 0, 0, "Ricerca", 2, null);
		
		txt_ricerca = new MyTextField(panel_ricerca, 15, "W030", "Inserisci il testo da ricercare.");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
		txt_ricerca.setName("txt_ricerca");
		panel_total.add(panel_ricerca, BorderLayout.NORTH);
		
		// Root node data: Globs.DEF_INT as folder and parent id, the current user and group, and
		// view, read and write flags all true. Because the map has arcdirsauth_utente and a true
		// auth_w, the subtree check in the delete worker passes for the root.
		MyHashMap values = new MyHashMap();
		values.put("arcdirs_idfolder", Globs.DEF_INT);
		values.put("arcdirs_idparent", Globs.DEF_INT);
		values.put("arcdirs_name", Gest_Arcdocs.ROOTNAME);
		values.put("arcdirsauth_utente", Globs.UTENTE.getString("utenti_name"));
		values.put("arcdirsauth_gruppo", Globs.UTENTE.getString("utenti_gruppo"));
		values.put("arcdirsauth_idfolder", Globs.DEF_INT);
		values.put("arcdirsauth_auth_v", true);
		values.put("arcdirsauth_auth_r", true);
		values.put("arcdirsauth_auth_w", true);
		MyTreeNode root = new MyTreeNode(Gest_Arcdocs.ROOTNAME, values);
		// The tree wraps this single root; the loader later fills its children.
		tree = new JTree(root);
		JScrollPane scrollpane_tree = new JScrollPane(tree);
		scrollpane_tree.getVerticalScrollBar().setUnitIncrement(16);
    	scrollpane_tree.setPreferredSize(new Dimension(300, 250));
		tree.setRootVisible(true);
		tree.setMinimumSize(new Dimension(200, 200));
		tree_menu = new JPopupMenu();
		treemenu_add = new JMenuItem("Nuova Cartella");
		treemenu_add.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "nuovo2_giallo.png", 18, 18));
		tree_menu.add(treemenu_add);
		treemenu_ren = new JMenuItem("Rinomina Cartella");
		treemenu_ren.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "modifica_giallo.png", 18, 18));
		tree_menu.add(treemenu_ren);
		treemenu_del = new JMenuItem("Elimina Cartella");
		treemenu_del.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "delete2_giallo.png", 18, 18));

        MyPanel panel_tasti = new MyPanel(null, new FlowLayout(FlowLayout.RIGHT, 5, 5), "");
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
		
		MyPanel panel_tree = new MyPanel(null, new BorderLayout(), null);
		panel_tree.add(scrollpane_tree, BorderLayout.CENTER);
		panel_tree.add(panel_tasti, BorderLayout.SOUTH);
		panel_total.add(panel_tree, BorderLayout.CENTER);
        
		// The progress panel sits at the bottom and is shared by the loader and the delete worker.
		progress = new MyProgressPanel(null);
		panel_total.add(progress, BorderLayout.SOUTH);
	}
}
