package program.archiviazione;
import java.awt.Color;
import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.Pers_Form;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class arc0100 extends Application {

	public Connection conn = null;
	private JFileChooser fc = new JFileChooser();
	private String newfilepath = null;
	private JTree tree = null;
	private JMenuItem addmenu_arc = null;	
	private JMenuItem addmenu_imp = null;
	private JMenuItem addmenu_doc = null;
	private JMenuItem addmenu_xls = null;
	private ListaDati listaDati = null;
	public Pers_Form baseform = null;
	

	class MyFocusListener implements FocusListener {
		
		private String oldvalue = Globs.DEF_STRING;
		
		@Override
		public void focusGained(FocusEvent e) {}
		
		@Override
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
		
	}
	

	
	
	@Override
	public Boolean stampa(String destin) {
		return true;
	}
	
	
	
	
	
	private boolean isFolderInTrash(MyTreeNode node) {
		if(node==null) return false;
		if(node.getArcFolder()==null) return false;
		boolean isTrash = false;
		// Walks up through parents until the trash folder (-1000) is found or the id equals
		// Globs.DEF_INT, which ends the climb as the top of the tree; a missing parent also ends
		// it with false.
		while(node!=null && node.getArcFolder()!=null && !node.getArcFolder().getInt("arcdirs_idfolder").equals(Globs.DEF_INT)) {
			if(node.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
				isTrash = true;
				break;
			}
			node = getNodoFromID(node.getArcFolder().getInt("arcdirs_idparent"));
		}
		return isTrash;
	}	
	
	
	private MyTreeNode getNodoFromID(Integer id) {
		if(id==null) return null;
		MyTreeNode currnode = null;
		//cerca il nodo in base all'id della cartella
		MyTreeNode rootnode = (MyTreeNode) tree.getModel().getRoot(); 
		if(rootnode!=null) {
			Enumeration en = rootnode.preorderEnumeration();
			while (en.hasMoreElements()) {
				currnode = (MyTreeNode) en.nextElement();
				if(currnode==null) continue;
				// The root node has to carry an arc folder too, otherwise this call fails on the
				// first node visited.
				if(currnode.getArcFolder().getInt("arcdirs_idfolder").equals(id)) return currnode;
			}
		}
		return null;
	}

	
	
	private MyTreeNode getDatiNodo() {
		if(tree==null) return null;
		if(tree.getSelectionPath()!=null) {
			MyTreeNode selnode = (MyTreeNode) tree.getSelectionPath().getLastPathComponent();
 			return selnode;
		}
		return null;
	}
	
	
	
	private void setDatiNodo(MyTreeNode selnode) {
		
		//aggiorno label_descript
		lbl_vett.get("label_descript").setText(Gest_Arcdocs.ROOTNAME);
		
		if(selnode==null) return;
		
		//verifico se il nodo selezionato è un sottoalbero o l'intero albero
		boolean isSubTree = false;
		if(!selnode.isRoot()) isSubTree = true;
		
		//ricostruisco albero percorso nodo
		
		MyTreeNode currnode = selnode;
		if(isSubTree) { //sottoalbero
			
			//inserisco percorso complessivo
			StringBuffer path = new StringBuffer(selnode.getArcFolder().getString("arcdirs_name"));
			currnode = (MyTreeNode)selnode.getParent();
			while(currnode!=null && !currnode.isRoot()) {
				path.insert(0, currnode.getArcFolder().getString("arcdirs_name")+ " - ");
				currnode = (MyTreeNode)currnode.getParent();
			}
			lbl_vett.get("label_descript").setText("Percorso: " +path.toString());
			
		} else { //intero albero
			
			lbl_vett.get("label_descript").setText(Gest_Arcdocs.ROOTNAME);
			
		}

		
		//carico documenti visibili dal sottoalbero selezionato
		listaDati.txt_ricerca.setText(Globs.DEF_STRING);
		listaDati.ROW_POSITION = 0;
		listaDati.table_model.addRows(false, 0);
		
		
	}

	
	
	
	
	
	class MyTreeTransferHandler extends TransferHandler {
		DataFlavor nodesFlavor;
		DataFlavor[] flavors = new DataFlavor[1];
		MyTreeNode[] nodesToRemove;

		public MyTreeTransferHandler() {
			try {
				// A JVM-local flavor passes the node array by reference inside this JVM, without
				// serialization.
				String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + MyTreeNode[].class.getName() + "\"";
				nodesFlavor = new DataFlavor(mimeType);
				flavors[0] = nodesFlavor;
			} catch (ClassNotFoundException e) {
				System.out.println("ClassNotFound: " + e.getMessage());
			}
		}

		public boolean canImport(TransferHandler.TransferSupport support) {
			
			if (!support.isDrop()) { return false; }
			
			support.setShowDropLocation(true);
			if (!support.isDataFlavorSupported(nodesFlavor)) { return false; }
			
			// Do not allow a drop on a selected row, nor a non-leaf node to be dropped deeper than its source level
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			JTree tree = (JTree) support.getComponent();
			int dropRow = tree.getRowForPath(dl.getPath());
			int[] selRows = tree.getSelectionRows();
			
			for (int i = 0; i < selRows.length; i++) {
				if (selRows[i] == dropRow) { return false; }
			}
			
			MyTreeNode target = (MyTreeNode) dl.getPath().getLastPathComponent();
			// Only the first selected row is checked, matching createTransferable, which moves
			// only the first selected path.
			MyTreeNode select = (MyTreeNode) tree.getPathForRow(selRows[0]).getLastPathComponent();
			if (select.getChildCount() > 0 && target.getLevel() > select.getLevel()) { return false; }
			
			return true;
		}

		
		protected Transferable createTransferable(JComponent c) {
			JTree tree = (JTree) c;
			TreePath[] paths = tree.getSelectionPaths();
			if (paths != null) {
				List<MyTreeNode> copies = new ArrayList<MyTreeNode>();
				List<MyTreeNode> toRemove = new ArrayList<MyTreeNode>();
				MyTreeNode node = (MyTreeNode) paths[0].getLastPathComponent();
				// Neither the root nor the trash folder (-1000) can be dragged; returning null
				// cancels the drag.
				if(node.isRoot() || node.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) return null;
				MyTreeNode copy = copy(node);
				copies.add(copy);
				toRemove.add(node);
				Enumeration en = node.preorderEnumeration();
				while (en.hasMoreElements()) {
					MyTreeNode currnode = (MyTreeNode) en.nextElement();
					if(currnode==null) continue;
					// The dragged node is added once, first, so index 0 of the array is always the
					// dragged folder and its descendants follow in preorder.
					if(!currnode.equals(node)) copies.add(copy(currnode));
				}
				MyTreeNode[] nodes = copies.toArray(new MyTreeNode[copies.size()]);
				// Only the dragged folder is recorded for removal; removing it also detaches its
				// whole subtree from the model.
				nodesToRemove = toRemove.toArray(new MyTreeNode[toRemove.size()]);
				return new NodesTransferable(nodes);
			}

			return null;
		}

		/** Defensive copy used in createTransferable. */
		private MyTreeNode copy(MyTreeNode node) {
			return (MyTreeNode)node.clone();
		}

		protected void exportDone(JComponent source, Transferable data, int action) {
			// On COPY nothing is removed, so the original and the inserted clones both stay in the
			// tree.
			if ((action & MOVE) == MOVE) {
				JTree tree = (JTree) source;
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				// Remove nodes saved in nodesToRemove in createTransferable.
				for (int i = 0; i < nodesToRemove.length; i++) {
					model.removeNodeFromParent(nodesToRemove[i]);
				}
			}
		}

		public int getSourceActions(JComponent c) {
			return COPY_OR_MOVE;
		}

		public boolean importData(TransferHandler.TransferSupport support) {
			if (!canImport(support)) { return false; }
			
			// Extract transfer data.
			MyTreeNode[] nodes = null;
			try {
				Transferable t = support.getTransferable();
				nodes = (MyTreeNode[]) t.getTransferData(nodesFlavor);
			} catch (UnsupportedFlavorException ufe) {
				System.out.println("UnsupportedFlavor: " + ufe.getMessage());
			} catch (java.io.IOException ioe) {
				System.out.println("I/O error: " + ioe.getMessage());
			}
			
			// Get drop location info.
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			int childIndex = dl.getChildIndex();
			
			MyTreeNode parent = (MyTreeNode) dl.getPath().getLastPathComponent();
			JTree tree = (JTree) support.getComponent();
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			// Configure for drop mode.
			int index = childIndex; // DropMode.INSERT
			if (childIndex == -1) { 
				index = parent.getChildCount();
			}
			// Add data to model.
			
			for (int i = 0; i < nodes.length; i++) {
				
				if(i==0) {
					
					// Only the dragged folder changes parent in the database; its descendants keep
					// their arcdirs_idparent, so only their in-memory nodes are rebuilt.
					DatabaseActions tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true,false, false);
					tab.values.put("arcdirs_idparent", parent.getArcFolder().getInt("arcdirs_idfolder"));
					// arcdirs_oldfolder keeps the previous parent and arcdirs_utcestino the user
					// who moved it, written in the same update as the new parent.
					tab.values.put("arcdirs_oldfolder", nodes[i].getArcFolder().getInt("arcdirs_idparent"));
					tab.values.put("arcdirs_utcestino", Globs.UTENTE.getString("utenti_name"));
					tab.where.put("arcdirs_idfolder", nodes[i].getArcFolder().getInt("arcdirs_idfolder"));
					tab.update();
					
					//aggiorno node
					nodes[i].getArcFolder().put("arcdirs_idparent", parent.getArcFolder().getInt("arcdirs_idfolder"));
					model.insertNodeInto(nodes[i], parent, index++);
					
					tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true,false, false);
					// Renumbers arcdirs_order from 1 in the parent's current child order,
					// including the newly inserted copy; the original node, still present until
					// exportDone removes it, is skipped. Example: a copy inserted at index 0 of a
					// parent with two other children gives orders 1, 2, 3.
					for(int x=0; x<parent.getChildCount(); x++) {
						MyTreeNode node = (MyTreeNode) parent.getChildAt(x);
						boolean check = false;
						for(int y=0; y<nodesToRemove.length; y++)  {
							if(nodesToRemove[y]==node) {
								check = true;
								break;
							}
						}
						if(!check) {
							String query = "UPDATE arcdirs SET arcdirs_order = "+(x+1)+" WHERE "+"arcdirs_idfolder"+" = "+node.getArcFolder().getInt("arcdirs_idfolder")+";";
							tab.insupddelQuery(query);
						}
					}
					
					
				} else {
					MyTreeNode newparent = null;
					// Descendants look up their parent among the cloned nodes, not in the live
					// tree, because the originals are removed once the move ends.
					if(nodes[i].getArcFolder()!=null) newparent = getNodeFromIDFolder(nodes, nodes[i].getArcFolder().getInt("arcdirs_idparent"));
					nodes[i].getArcFolder().put("arcdirs_idparent", newparent.getArcFolder().getInt("arcdirs_idfolder"));
					model.insertNodeInto(nodes[i], newparent, newparent.getChildCount());
				}//if
			}//for
			return true;
		}
			
		
		
		public MyTreeNode getNodeFromIDFolder(MyTreeNode[] nodes, int idfolder) {
			if(nodes==null || nodes.length==0) return null;
			MyTreeNode node = null;
			for(int x=0; x<nodes.length; x++) {
				if(nodes[x].getArcFolder()!=null && nodes[x].getArcFolder().getInt("arcdirs_idfolder").equals(idfolder)) {
					node = nodes[x];
					break;
				}
			}
			return node;
		}
		
		
		
		public String toString() {
			return getClass().getName();
		}

		public class NodesTransferable implements Transferable {
			MyTreeNode[] nodes;

			public NodesTransferable(MyTreeNode[] nodes) {
				this.nodes = nodes;
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) { throw new UnsupportedFlavorException(flavor); }
				return nodes;
			}

			public DataFlavor[] getTransferDataFlavors() {
				return flavors;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return nodesFlavor.equals(flavor);
			}
		}
	}	
	
	
	
	
	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;
		ImageIcon fold_open = null;
		ImageIcon fold_clos = null;
		ImageIcon fold_priv = null;
		ImageIcon fold_lock = null;
		ImageIcon fold_user = null;
		ImageIcon fold_cest = null;
		ImageIcon fold_pref = null;

		public MyTreeCellRenderer() {
			
			setIcon(UIManager.getIcon("Tree.closedIcon"));
			setOpenIcon(UIManager.getIcon("Tree.closedIcon"));
			setClosedIcon(UIManager.getIcon("Tree.closedIcon"));
			setDisabledIcon(UIManager.getIcon("Tree.closedIcon"));
			setLeafIcon(UIManager.getIcon("Tree.closedIcon"));
			String imgcol_fold = "verde";
			String imgcol_cest = "rossa";
			String imgcol_pref = "gialla";
			
			// Icons are scaled to the tree's row height, so the tree has to exist before this
			// renderer is built.
			fold_open = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_opened.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_clos = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_closed.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_priv = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_private.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_lock = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_locked.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_user = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_user.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_cest = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_cest +"_trash.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_pref = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_pref +"_prefer.png", tree.getRowHeight(), tree.getRowHeight()));
			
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
			
			JLabel node = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Custom icons are used only after the closed-folder image has fully loaded; otherwise
			// the default look-and-feel icons set in the constructor stay.
			if(fold_clos!=null && fold_clos.getImageLoadStatus()==MediaTracker.COMPLETE) {
				
				node.setIcon(fold_clos);
				
				if(expanded){ 
					node.setIcon(fold_open);
				};
				
				MyTreeNode treenode = (MyTreeNode)value;
				
				// The checks are in priority order: trash first, then locked folders
				// (arcdirs_typeauth 1), then folders with an authorised user.
				if(treenode!=null && !treenode.isRoot()) {
					if(treenode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
						node.setIcon(fold_cest);
					} else if(treenode.getArcFolder().getInt("arcdirs_typeauth").equals(1)) {
						node.setIcon(fold_lock);
					} else if(!Globs.checkNullEmpty(treenode.getArcFolder().getString("arcdirsauth_utente"))) {
						node.setIcon(fold_priv);
					}
				}
				
			}//if
			
			return node;
		}//getTreeCellRendererComponent

	}//private class MyTreeCellRenderer extends DefaultTreeCellRenderer
	
	
	
	//menu add
		private class AddMenuListener implements ActionListener {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				if(!(event.getSource() instanceof JMenuItem)) return;
				TreePath selPath =  tree.getSelectionPath();
				if(selPath==null){
					Globs.mexbox(context, "Attenzione", "Nessuna cartella selezionata!", 2);
					return;
				}
				MyTreeNode selnode = (MyTreeNode) selPath.getLastPathComponent();
				if(selnode==null){
					Globs.mexbox(context, "Attenzione", "Cartella selezionata non valida!", 2);
					return;
				}
				newfilepath = null;
				if( ! gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
					return;
				}
				// Starts at -1 and, for a node without an arc folder, is set to Globs.DEF_INT;
				// only -1 is rejected below.
				int folderid = -1;
				if(selnode!=null && selnode.getArcFolder()!=null) {
					folderid = selnode.getArcFolder().getInt("arcdirs_idfolder");
				} else {
					folderid = Globs.DEF_INT;
				}
				if(folderid==-1) {
					Globs.mexbox(context, "Attenzione", "Nessuna cartella selezionata!", 2);
					return;					
				}
				// Adding needs write permission on the selected folder, checked after the general
				// insert right.
				if(selnode!=null && ! selnode.getFolderAuth("arcdirsauth_auth_w")) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
					return;
				}
				// The form switches to new-record mode before the popup or file choice; if those
				// are cancelled it goes back to view mode, though the file chooser path returns
				// without doing so.
				settacampi(Globs.MODE_NEW,true);
				if(baseform.panel_tabs !=null) {
					MyPanel selpanel = baseform.panel_tabs.get(baseform.tabbedpane.getSelectedIndex());
					if(selpanel!=null)
						if(selpanel!=null && selpanel.getFocusTraversalPolicy()!=null) 
							selpanel.getFocusTraversalPolicy().getFirstComponent(selpanel).requestFocusInWindow();
				}
				
				JMenuItem menuItem = (JMenuItem) event.getSource();
				if(menuItem==addmenu_arc) {
					
					MyHashMap params = new MyHashMap();
					params.put("POPUP_TYPE", Popup_Arcdoc.POPTYPE_RETPATH);
					params.put("arcdocs_folderid", folderid);
					params.put("noviewarcfolder", true);
					MyHashMap ret = Popup_Arcdoc.showDialog(context, gl, params);
					if(ret!=null && !ret.getString("arcdocs_filepath").isEmpty()) {
						newfilepath = ret.getString("arcdocs_filepath");
						//carica file name e init
						((MyTextField)txt_vett.get("arcdocs_arcfilename")).setText(newfilepath.substring(newfilepath.lastIndexOf(Globs.PATH_SEP)+1));
						baseform.setFocus((Component) txa_vett.get("arcdocs_arcfiledesc"));
					} else {
						settacampi(Globs.MODE_VIS,true);
					}
					
				} else if(menuItem==addmenu_imp) {

					if( ! gl.inserimento) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
						return;
					}
					if( ! gl.arcdocinsert) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
						return;
					}
					
					//apre form di scelta percorso e file
					fc.setMultiSelectionEnabled(true);
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fc.resetChoosableFileFilters();
					int scelta = fc.showOpenDialog(context);
					// Zero is JFileChooser.APPROVE_OPTION; cancel or error leaves without
					// importing.
					if(scelta!=0) return;
					if(fc.getSelectedFiles()==null || fc.getSelectedFiles().length==0) return;

					List<File> vettfiles =  Arrays.asList(fc.getSelectedFiles());
					if(vettfiles!=null && vettfiles.size()>0) 
						importaFiles(vettfiles);

					
				} else if(menuItem==addmenu_doc || menuItem==addmenu_xls) {
					// Both the document and the spreadsheet items create a .docx file.
					String extension = ".docx";
					File file = null;
					try {
						// The file name is stamped with the current date and time, so
						// createNewFile returns false only if a file with the same name already
						// exists.
						newfilepath = Globs.PATH_STAMPE+"temp_"+Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)+extension;
						file = new File(newfilepath);
						if (file.createNewFile()) {
							//apre il nuovo file
							Globs.apriFile(file);
							//carica file name e init
							((MyTextField)txt_vett.get("arcdocs_arcfilename")).setText(newfilepath.substring(newfilepath.lastIndexOf(Globs.PATH_SEP)+1));
							baseform.setFocus((Component) txa_vett.get("arcdocs_arcfiledesc"));
						} else {
							newfilepath = null;
							settacampi(Globs.MODE_VIS,true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} //if menuItem
				
			}//actionPerformed
		}//AddMenuListener
	
	
}
