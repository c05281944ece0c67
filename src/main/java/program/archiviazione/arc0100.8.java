package program.archiviazione;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Arcdirs;
import program.db.aziendali.Clifor;
import program.db.generali.Parapps;
import program.db.generali.Progra;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class arc0100 extends Application {

  private String progname = "arc0100";

  public  Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener();

  private String newfilepath = null;

  private JTree tree = null;
  private JPopupMenu tree_menu = null;
  private JMenuItem treemenu_add = null;
  private JMenuItem treemenu_ren = null;
  private JMenuItem treemenu_del = null;
  private JMenuItem treemenu_aut = null;
  private JPopupMenu tree_menu_cest = null;
  private JMenuItem treemenucest_del = null;
  private JPopupMenu tree_menu_cest2 = null;
  private JMenuItem treemenucest2_res = null;
  private JMenuItem treemenucest2_del = null;

  private MyButton btn_add = null;
  private MyButton btn_mod = null;
  private MyButton btn_dup = null;
  private MyButton btn_del = null;
  private MyButton btn_sav = null;
  private MyButton btn_ret = null;

  private JPopupMenu add_menu = null;

  private ListaDati listaDati = null;

  public Pers_Form baseform = null;

  // -------------------------------------------------------------------------
  // -------------------------------------------------------------------------
  // EVENTI JAVA
  // -------------------------------------------------------------------------
  // -------------------------------------------------------------------------

  @Override
  public void settaeventi() {

    baseform.setDatiFocus(focusListener);

    if (baseform.panel_split!=null) {
      // Every divider move saves the new position to the user's application parameters, so the
      // layout survives reopening the program.
      baseform.panel_split.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
	public void propertyChange(PropertyChangeEvent pce) {
          MyHashMap values = new MyHashMap();
          values.put("parapps_dividerpos",baseform.panel_split.getDividerLocation());
          Parapps.setRecord(context,gl.applic,values);
	}
      });
    }

    // *************************************************************************
    // EVENTI TREE
    // *************************************************************************

    tree.setCellRenderer(new MyTreeCellRenderer());

    tree.addMouseListener(new MouseListener() {
      public void mousePressed(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
      public void mouseClicked(MouseEvent e) {

        if (!tree.isEnabled()) {return;}

        int selRow = tree.getRowForLocation(e.getX(),e.getY());
        TreePath selPathClick = tree.getPathForLocation(e.getX(),e.getY());

        if (selPathClick==null) {return;}

        // The row is selected first so that right-click behaves like left-click for selection. A
        // click outside any row keeps the old selection.
        if (selRow>-1) {tree.setSelectionRow(selRow);}
        TreePath selPathReal = tree.getSelectionPath();

        if (selPathReal==null) {return;}

        if (e.getButton()==MouseEvent.BUTTON3) {

          // A right-click on a row that differs from the current selection loads that node's data
          // immediately, so the menu acts on the clicked folder.
          if (!selPathClick.equals(selPathReal))
            setDatiNodo((MyTreeNode)selPathClick.getLastPathComponent());

          MyTreeNode selnode = (MyTreeNode)selPathClick.getLastPathComponent();
          if (selnode==null) {return;}

          // A folder id of -1000 marks the trash root, which gets its own menu. Folders inside the
          // trash only get a menu when they sit directly under the trash root, with parent -1000;
          // deeper trash folders get no menu at all.
          if (selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
            tree_menu_cest.show(e.getComponent(),e.getX(),e.getY());
          }
          else if (isFolderInTrash(selnode)) {
            if (selnode.getArcFolder().getInt("arcdirs_idparent").equals(-1000))
              tree_menu_cest2.show(e.getComponent(),e.getX(),e.getY());
          }
          else
            tree_menu.show(e.getComponent(),e.getX(),e.getY());

        }
      }
    });

    // *************************************************************************

    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent evt) {

        TreePath selPath = evt.getNewLeadSelectionPath();
        if (selPath==null) {return;}

        // Reloading only when the lead path changes avoids re-reading data when the same node is
        // selected again.
        if (evt.getOldLeadSelectionPath()==null ||
            !evt.getOldLeadSelectionPath().equals(selPath)) {
          setDatiNodo((MyTreeNode)selPath.getLastPathComponent());
        }
      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // MENU ALBERO
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // CREA CARTELLA
    // *************************************************************************

    treemenu_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        if (!gl.arcfoldinsert) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyPanel panel_dati = new MyPanel(null,null,null);
        panel_dati.setLayout(new BoxLayout(panel_dati,BoxLayout.PAGE_AXIS));

          MyPanel panel_foldername = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
            new MyLabel(panel_foldername,1,14,"Nome Cartella",null,null);
            MyTextField txt_foldername = new MyTextField(panel_foldername,30,"W060",null);

          MyPanel panel_folderauth = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
            new MyLabel(panel_folderauth,1,14,"Tipo accesso",null,null);
            MyComboBox cmb_folderauth = new MyComboBox(panel_folderauth,14,GlobsBase.ARCDIRS_TYPEAUTH_ITEMS);

        gc.setComponents(panel_dati);

        // Porta il focus sul nome cartella all'apertura della finestra
        txt_foldername.addAncestorListener(new AncestorListener() {
          @Override
          public void ancestorRemoved(AncestorEvent event) {}
          @Override
          public void ancestorMoved(AncestorEvent event) {}
          @Override
          public void ancestorAdded(AncestorEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                event.getComponent().requestFocusInWindow();
                // The listener removes itself after the first attach, using the last registered
                // listener, which is this one, so focus is requested only once.
                event.getComponent().removeAncestorListener(txt_foldername.getAncestorListeners()[txt_foldername.getAncestorListeners().length-1]);
              }
            });
          }
        });

        // The dialog colors are set through global UIManager keys. The previous values are saved
        // and put back right after the modal dialog closes, so other dialogs keep their look.
        Object paneBG = UIManager.get("OptionPane.background");
        Object panelBG = UIManager.get("Panel.background");
        UIManager.put("OptionPane.background",gc.vettcol.getColor("tabcol_colbg_form"));
        UIManager.put("Panel.background",gc.vettcol.getColor("tabcol_colbg_form"));
        int result = JOptionPane.showConfirmDialog(context,panel_dati,"Creazione Nuova Cartella",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
        UIManager.put("OptionPane.background",paneBG);
        UIManager.put("Panel.background",panelBG);
        if (result!=JOptionPane.OK_OPTION) {return;}
        // An empty or null folder name is rejected after the dialog is confirmed, not while it is
        // still open.
        if (Globs.checkNullEmpty(txt_foldername.getText()))  {
          Globs.mexbox(context,"Attenzione","Il nome specificato non è valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        DatabaseActions tab = new DatabaseActions(context,conn,"arcdirs",gl.applic,true,true,false);

        tab.values.put("arcdirs_idparent",selnode.getArcFolder().getInt("arcdirs_idfolder"));
        tab.values.put("arcdirs_name",txt_foldername.getText());
        // The order is the last order found under the selected folder's own parent, plus one, even
        // though the new folder is created as a child of that folder. For example, if the last
        // order there is 4, the new folder gets 5.
        tab.values.put("arcdirs_order",Arcdirs.getLastOrder(context,conn,selnode.getArcFolder().getInt("arcdirs_idparent"))+1);
        tab.values.put("arcdirs_dtcreaz",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
        tab.values.put("arcdirs_utcreaz",Globs.UTENTE.getString("utenti_name"));
        tab.values.put("arcdirs_typeauth",cmb_folderauth.getSelectedIndex());
        tab.values.put("arcdirs_note",Globs.DEF_STRING);

        boolean ret = tab.insert(Globs.DB_INS);
        if (ret) {

          Integer lastid = Globs.DEF_INT;
          // The new id is read with LAST_INSERT_ID on the same connection. If it cannot be read,
          // the node keeps Globs.DEF_INT as its id.
          ResultSet rs = tab.selectQuery("SELECT LAST_INSERT_ID()");
          if (rs != null) {
            try {
              lastid = rs.getInt(1);
              rs.close();
            }
            catch (SQLException e) {
              e.printStackTrace();
            }
          }

          tab.values.put("arcdirs_idfolder",lastid);

          MyTreeNode newnode = new MyTreeNode(tab.values.getString("arcdirs_name"),tab.values);
          selnode.add(newnode);
          ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(selnode);
          tree.setSelectionPath(new TreePath(newnode.getPath()));
        }

      }
    });

    // *************************************************************************
    // RINOMINA CARTELLA
    // *************************************************************************

    treemenu_ren.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        if (!gl.arcfoldrename) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        String s = JOptionPane.showInputDialog(context,"Inserisci il nuovo nome della cartella");
        // Cancelling the dialog or entering an empty name leaves the folder unchanged.
        if ((s==null) || (s.isEmpty())) { return;}

        DatabaseActions tab = new DatabaseActions(context,conn,"arcdirs",gl.applic,true,true,false);

        tab.values.put("arcdirs_name",s);

        tab.where.put("arcdirs_idfolder",selnode.getArcFolder().getInt("arcdirs_idfolder"));

        boolean ret = tab.update();
        if (ret) {
          // The node label and the stored folder map are updated only after the database update
          // succeeds.
          selnode.setUserObject(s);
          selnode.setFolderValue(tree,"arcdirs_name",s);
        }

      }
    });

    // *************************************************************************
    // ELIMINA CARTELLA
    // *************************************************************************

    treemenu_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        if (!gl.arcfolddelete) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        // The root folder can never be deleted.
        if (selnode.isRoot()) {
          Globs.mexbox(context,"Attenzione","La cartella selezionata non può essere eliminata!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        boolean forcedel = false;
        // Shift-clicking the menu item skips the trash and deletes the folder and all its content
        // for good.
        if ((actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
          forcedel = true;

        String mex = "Confermi lo spostamento della cartella e di tutto il suo contenuto nel cestino?";
        if (forcedel)
          mex = "Confermi la cancellazione DEFINITIVA della cartella e di tutto il suo contenuto?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        if (forcedel) {
          if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
            return;
          }
        }

        // Work runs in a SwingWorker, started through invokeLater, so the confirmation dialog can
        // close before the long task begins.
        MyTaskTreeDelete task = new MyTaskTreeDelete(selnode,forcedel);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // *************************************************************************
    // AUTORIZZAZIONI
    // *************************************************************************

    treemenu_aut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        MyHashMap arcfolder = selnode.getArcFolder();
        // A copy is taken before the popup edits the map in place. Comparing afterward lets the
        // tree refresh only the fields that actually changed.
        MyHashMap arcfolder_save = (MyHashMap)arcfolder.clone();

        // Lanciare popup di modifica arcdirsauth con type_normal
        Popup_Arcdirsauth.showDialog(conn,context,gl,"Proprietà Cartella",Popup_Arcdirsauth.TYPE_NORM,arcfolder);

        // Aggiornare dati arcfolder nel nodo
        if (!arcfolder.getString("arcdirs_utcreaz").equalsIgnoreCase(arcfolder_save.getString("arcdirs_utcreaz")))
          selnode.setFolderValue(tree,"arcdirs_utcreaz",arcfolder.getString("arcdirs_utcreaz"));
        if (!arcfolder.getInt("arcdirs_typeauth").equals(arcfolder_save.getInt("arcdirs_typeauth")))
          selnode.setFolderValue(tree,"arcdirs_typeauth",arcfolder.getInt("arcdirs_typeauth"));

      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // MENU CESTINO
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // SVUOTA CESTINO
    // *************************************************************************

    treemenucest_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        if (!gl.arcfolddelete) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        String mex = "Confermi la cancellazione definitiva di tutto il contenuto del cestino?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
          return;
        }

        // The selection is read after both confirmations. The trash-root menu is only shown when
        // the trash node is selected, so this empties the whole trash.
        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        MyTaskTreeDelete task = new MyTaskTreeDelete(selnode,true);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // MENU CESTINO 2
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // RIPRISTINA CARTELLA
    // *************************************************************************

    treemenucest2_res.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        String mex = "Confermi il ripristino della cartella e di tutto il suo contenuto?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        MyTaskTreeRestore task = new MyTaskTreeRestore(selnode,null);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // *************************************************************************
    // ELIMINA CARTELLA
    // *************************************************************************

    treemenucest2_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        String mex = "Confermi la cancellazione DEFINITIVA della cartella e di tutto il suo contenuto?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
          return;
        }

        MyTaskTreeDelete task = new MyTaskTreeDelete(selnode,true);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // BOTTONI
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // AGGIORNA ALBERO
    // *************************************************************************

    btn_vett.get("tree_aggiorna").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        MyTreeNode selnode = null;
        if (tree.getSelectionPath()!=null)
          selnode = (MyTreeNode)tree.getSelectionPath().getLastPathComponent();

        // The selected node and path are passed to the reload task, presumably so it can restore
        // the selection; both are null when nothing is selected.
        MyTaskTree task = new MyTaskTree(selnode,tree.getSelectionPath());
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // *************************************************************************
    // SCEGLI FILE
    // *************************************************************************

    btn_vett.get("btn_changefile").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // -1 means no tree selection. A selected node with no folder data falls back to
        // Globs.DEF_INT instead.
        int folderid = -1;
        MyTreeNode selnode = null;

        TreePath selPath = tree.getSelectionPath();
        if (selPath!=null) {
          selnode = (MyTreeNode)selPath.getLastPathComponent();
          if (selnode!=null && selnode.getArcFolder()!=null)
            folderid = selnode.getArcFolder().getInt("arcdirs_idfolder");
          else
            folderid = Globs.DEF_INT;
        }
        if (folderid==-1) {
          Globs.mexbox(context,"Attenzione","Nessuna cartella selezionata!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        if (selnode!=null && selnode.getArcFolder()!=null && selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
          Globs.mexbox(context,"Attenzione","Operazione non consentita per i documenti nel cestino!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap row = null;
        // In view mode the chosen file replaces the blob of the selected document right away. In
        // edit mode the path is only remembered in newfilepath for the later save.
        if (baseform.getOpenMode()==Globs.MODE_VIS) {
          row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
          if (row==null) {
            Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
            return;
          }
        }

        MyHashMap params = new MyHashMap();
        params.put("POPUP_TYPE",Popup_Arcdoc.POPTYPE_RETPATH);
        params.put("arcdocs_folderid",folderid);
        params.put("noviewarcfolder",true);

        MyHashMap ret = Popup_Arcdoc.showDialog(context,gl,params);
        if (ret==null || ret.getString("arcdocs_filepath").isEmpty()) {return;}

        if (baseform.getOpenMode()==Globs.MODE_VIS) {

          DatabaseActions tab = new DatabaseActions(context,conn,"arcdocs",progname);

          // The file name is the part after the last Globs.PATH_SEP; for example "a/b/c.pdf" gives
          // "c.pdf". A path with no separator is kept whole.
          tab.values.put("arcdocs_arcfilename",ret.getString("arcdocs_filepath").substring(ret.getString("arcdocs_filepath").lastIndexOf(Globs.PATH_SEP)+1));
          tab.values.put("arcdocs_arcfileblob",Globs.filetoblob(new File(ret.getString("arcdocs_filepath"))));
          tab.values.put("arcdocs_dtlastmod",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
          tab.where.put("arcdocs_arcfileid",row.getInt("arcdocs_arcfileid"));

          if (tab.update()) {
            listaDati.table_model.addRows(false,0);
            Globs.mexbox(context,"Informazione","Documento salvato correttamente!",JOptionPane.INFORMATION_MESSAGE);
          }

        }
        else {
          newfilepath = ret.getString("arcdocs_filepath");
          ((MyTextField)txt_vett.get("arcdocs_arcfilename")).setText(newfilepath.substring(newfilepath.lastIndexOf(Globs.PATH_SEP)+1));
        }

      }
    });

    // *************************************************************************
    // SCEGLI CLIFOR
    // *************************************************************************

    btn_vett.get("arcdocs_cliforcode").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        ((MyTextField)txt_vett.get("arcdocs_cliforcode")).requestFocusInWindow();

        ListParams lp = new ListParams("clifor");
        // Subjects with status Clifor.STATUS_NONATT are left out of the list.
        lp.WHERE += " @AND "+"clifor_status"+" <> "+Clifor.STATUS_NONATT;

        HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista Soggetti",
                  ((MyComboBox)cmb_vett.get("arcdocs_clifortype")).getSelectedIndex(),lp);
        // An empty map or an empty code means the user picked nothing.
        if (valoresel.size()==0 || valoresel.get("clifor_code").isEmpty()) {return;}

        ((MyTextField)txt_vett.get("arcdocs_cliforcode")).setMyText(valoresel.get("clifor_code"));

        settaText((Component)txt_vett.get("arcdocs_cliforcode"));

      }
    });

    // *************************************************************************
    // BOTTONE DEFINITO
    // *************************************************************************

    Progra.btnrecord_obj(gl.applic,0,btn_vett.get("arcdocs_arcapplic"),txt_vett.get("arcdocs_arcapplic"),null,null,lbl_vett.get("arcdocs_arcapplic"));

    // *************************************************************************
    // DRAG AND DROP
    // *************************************************************************

    DropTargetListener dropListener = new DropTargetListener() {

      @Override
      public void dragEnter(DropTargetDragEvent dtde) {}

      @Override
      public void dragOver(DropTargetDragEvent dtde) {}

      @Override
      public void dropActionChanged(DropTargetDragEvent dtde) {}

      @Override
      public void dragExit(DropTargetEvent dte) {}

      @SuppressWarnings("unchecked")
      @Override
      public void drop(DropTargetDropEvent dtde) {
        // The drop is always accepted as a copy and always reported complete, even when no
        // file-list flavor is present or the import throws.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable transferable = dtde.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        for (DataFlavor flavor : flavors) {
          try {
            if (flavor.isFlavorJavaFileListType()) {
              List<File> files = (List<File>) transferable.getTransferData(flavor);
              if (files!=null && files.size()>0) {
                importaFiles(files);
              }
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        dtde.dropComplete(true);
      }

    };

    // Only the document table accepts dropped files.
    new DropTarget(listaDati.table, dropListener);

    // *************************************************************************
    // BOTTONI
    // *************************************************************************

    btn_add.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // The add menu opens on mouse press, not as an action, so a disabled button has to be
        // checked here.
        if (e.getComponent().isEnabled()) {
          add_menu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });

    // *************************************************************************
    // BOTTONE MODIFICA
    // *************************************************************************

    btn_mod.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        if (!gl.modifica) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        int[] selrows = listaDati.table.getSelectedRows();
        if (selrows.length==0) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (selrows.length>1) {
          Globs.mexbox(context,"Attenzione","Per la modifica selezionare un solo documento!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap row = listaDati.table_model.getRowAt(selrows[0]);
        if (row==null) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        // Edit, duplicate and delete all require write permission on the selected folder, on top
        // of the global user right.
        if (selnode!=null && !selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        // Clearing newfilepath means a save only replaces the file when one is chosen again during
        // this edit.
        newfilepath = null;
        settacampi(Globs.MODE_MOD,false);

        // Focus moves to the first field of the visible tab, when that tab defines a traversal
        // policy.
        if (baseform.panel_tabs!=null) {
          MyPanel selpanel = baseform.panel_tabs.get(baseform.tabbedpane.getSelectedIndex());
          if (selpanel != null) {
            if (selpanel.getFocusTraversalPolicy()!=null) {
              selpanel.getFocusTraversalPolicy().getFirstComponent(selpanel).requestFocusInWindow();
            }
          }
        }
      }
    });

    // *************************************************************************
    // BOTTONE DUPLICA
    // *************************************************************************

    btn_dup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        if (!gl.inserimento) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        int[] selrows = listaDati.table.getSelectedRows();
        if (selrows.length==0) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (selrows.length>1) {
          Globs.mexbox(context,"Attenzione","Per la duplica selezionare un solo documento!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap row = listaDati.table_model.getRowAt(selrows[0]);
        if (row==null) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        if (selnode!=null && !selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        newfilepath = null;
        settacampi(Globs.MODE_DUP,false);

        if (baseform.panel_tabs!=null) {
          MyPanel selpanel = baseform.panel_tabs.get(baseform.tabbedpane.getSelectedIndex());
          if (selpanel != null) {
            if (selpanel.getFocusTraversalPolicy()!=null) {
              selpanel.getFocusTraversalPolicy().getFirstComponent(selpanel).requestFocusInWindow();
            }
          }
        }
      }
    });

    // *************************************************************************
    // BOTTONE SALVA
    // *************************************************************************

    btn_sav.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        //------------------------------
        // CONTROLLO DEI DATI
        //------------------------------

        boolean ret = checkDati();
        // The list reloads only when both the check and the write succeed; otherwise the form
        // stays in edit mode.
        if (!ret) {return;}

        //------------------------------
        // SCRIVO I DATI NEL DB
        //------------------------------

        ret = scriviDB();
        if (!ret) {return;}

        //------------------------------
        // AGGIORNO LA LISTA
        //------------------------------

        listaDati.table_model.addRows(false,0);

      }
    });

    // *************************************************************************
    // BOTTONE ANNULLA
    // *************************************************************************

    btn_ret.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        //------------------------------
        // ANNULLAMENTO RICHIESTA
        //------------------------------

        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione","Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n",JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        //------------------------------
        // RITORNO IN VISUALIZZAZIONE
        //------------------------------

        newfilepath = null;

        settacampi(Globs.MODE_VIS,true);

      }
    });

    // *************************************************************************
    // BOTTONE ELIMINA
    // *************************************************************************

    btn_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        if (!gl.cancellazione) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        if (selnode!=null && !selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        int[] selrows = listaDati.table.getSelectedRows();
        if (selrows.length==0) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        boolean forcedel = false;
        // A document that already sits inside the trash can only be deleted for good. Holding
        // Shift forces permanent deletion from any folder.
        if ((actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) != 0 || isFolderInTrash(selnode))
          forcedel = true;

        String mex = "Confermi lo spostamento del documento nel cestino?";
        if (forcedel)
          mex = "Confermi la cancellazione DEFINITIVA del documento?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        // Permanent deletion needs a second confirmation from Popup_ConfMulti, on top of the
        // Yes/No prompt.
        if (forcedel) {
          if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
            return;
          }
        }

        // Worker that deletes or moves to the trash every selected document. doInBackground
        // re-reads the table selection instead of using the array captured by the handler.
        class MyTaskFileDelete extends SwingWorker<Object,Object> {

          private boolean forcedel = false;

          public MyTaskFileDelete(boolean forcedel) {
            this.forcedel = forcedel;
            baseform.progress.init(0,100,0,true);
          }

          @Override
          protected String doInBackground() {

            // Progress message mode 2 sets the general text, mode 1 sets the per-document line,
            // and mode 3 closes the progress bar. Any other mode does nothing.
            setMessage(2,"Attendere...");

            int[] selrows = listaDati.table.getSelectedRows();
            if (selrows.length==0) {
              Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
              return Globs.RET_ERROR;
            }

            String ret = Globs.RET_OK;
            try {

              DatabaseActions tab_arcdocs = null;
              
              DatabaseActions tabdf = null;              
              
              // Evitare di cambiare l'ordine di cancellazione dei files
              for (int x=selrows.length-1; x>=0; x--) {

                MyHashMap row = listaDati.table_model.getRowAt(selrows[x]);
                if (row==null) {continue;}

                if (this.forcedel)
                  setMessage(1,"Eliminazione documento "+row.getString("arcdocs_arcfilename")+" ("+row.getInt("arcdocs_arcfileid")+")...");
                else
                  setMessage(1,"Spostamento nel cestino del documento "+row.getString("arcdocs_arcfilename")+" ("+row.getInt("arcdocs_arcfileid")+")...");

                if (this.forcedel) {
                  
                  if (tab_arcdocs==null) {
                    tab_arcdocs = new DatabaseActions(context,conn,"arcdocs",gl.applic,true,true,false);
                  }

                  tab_arcdocs.where.put("arcdocs_arcfileid",row.getInt("arcdocs_arcfileid"));

                  // The boolean from delete is named err but true takes the success branch. The
                  // messages that follow treat false as the failure case.
                  boolean err = tab_arcdocs.delete();
                  if (err) {

                    // Se è cancellazione fisica e il documento appartiene a con0550
                    // controllare se per caso è un pdf o xml di una fattura/ordine e agire di conseguenza...
                    if (row.getString("arcdocs_arcapplic").equalsIgnoreCase("con0550")) {

                      if (tabdf==null) {
                        tabdf = new DatabaseActions(context,conn,"tabdatifatt",gl.applic,true,false,false);
                      }
                      
                      ResultSet df = tabdf.selectQuery("SELECT * FROM tabdatifatt");
                      if (df!=null) {
                        // The result set is walked with isAfterLast and next, so the cursor is
                        // expected to already sit on the first row when selectQuery returns; every
                        // row of tabdatifatt is scanned, not only the year of the document.
                        while (!df.isAfterLast()) {
                          // Three document groups per row, named by the column infix: index 0 maps
                          // to "dte", 1 to "dtr", 2 to "ann".
                          for (int t=0; t<=2; t++) {
                            String typedtf = null;
                            if (t==0) {typedtf = "dte";}
                            else if (t==1) {typedtf = "dtr";}
                            else if (t==2) {typedtf = "ann";}
                            // Four numbered column sets per group, suffixes 1 to 4. With 3 groups,
                            // 4 suffixes and 2 file kinds, 24 columns are checked for each row.
                            for (int trim=1; trim<=4; trim++) {
                              for (int ext=0; ext<=1; ext++) {
                                // Builds names such as "tabdatifatt_dte_xmlfileid_1" for ext 0 and
                                // "tabdatifatt_dte_pdffileid_1" for ext 1.
                                String col = "tabdatifatt_"+typedtf+"_xmlfileid_"+trim;
                                if (ext==1) {col = "tabdatifatt_"+typedtf+"_pdffileid_"+trim;}
                                // Both sides are compared with ==. If getInt returns boxed
                                // Integers, this compares references rather than values, so
                                // matches above the small cached range may be skipped.
                                if (df.getInt(col)==row.getInt("arcdocs_arcfileid")) {
                                  // A new DatabaseActions is built for every match, so the values
                                  // and where maps from the last match do not carry over. The
                                  // tabdf reference is also replaced by this new instance.
                                  tabdf = new DatabaseActions(context,conn,"tabdatifatt",gl.applic,true,false,false);
                                  tabdf.values.put(col,Globs.DEF_INT);
                                  // The update is keyed on the year and on the column still
                                  // holding this file id, so it only clears the reference that
                                  // points to the deleted document.
                                  tabdf.where.put("tabdatifatt_anno",df.getInt("tabdatifatt_anno"));
                                  tabdf.where.put(col,df.getInt(col));
                                  tabdf.update();
                                }
                              }
                            }
                          }
                          // Advancing at the end of the loop body means the first row is processed
                          // before the first call to next.
                          df.next();
                        }
                        df.close();
                      }

                    } // Fine cancellazione fisica di file con0550
                    
                  }
                  else {
                    Globs.mexbox(context,"Attenzione","Errore eliminazione documento!\n\n"+
                    "ID = "+row.getInt("arcdocs_arcfileid")+" - "+row.getString("arcdocs_arcfilename")+"\n\n",JOptionPane.ERROR_MESSAGE);
                  }
                }
                else {

                  if (tab_arcdocs==null) {
                    tab_arcdocs = new DatabaseActions(context,conn,"arcdocs",gl.applic,true,true,false);
                  }

                  // Spostare nel cestino impostando arcdocs_folderid a -1000
                  tab_arcdocs.values.put("arcdocs_folderid",-1000);
                  // Aggiornare anche arcdocs_oldfolder e arcdocs_utcestino
                  tab_arcdocs.values.put("arcdocs_oldfolder",row.getInt("arcdocs_folderid"));
                  tab_arcdocs.values.put("arcdocs_utcestino",Globs.UTENTE.getString("utenti_name"));

                  tab_arcdocs.where.put("arcdocs_arcfileid",row.getInt("arcdocs_arcfileid"));

                  boolean err = tab_arcdocs.update();
                  if (!err) {
                    Globs.mexbox(context,"Attenzione","Errore spostamento nel cestino del documento!\n\n"+
                    "ID = "+row.getInt("arcdocs_arcfileid")+" - "+row.getString("arcdocs_arcfilename")+"\n\n",JOptionPane.ERROR_MESSAGE);
                  }
                }
              }

            }
            catch(SQLException e) {
              Globs.gest_errore(context,e,true,true);
              ret = Globs.RET_ERROR;
            }
            catch(Exception e) {
              Globs.gest_errore(context,e,true,true);
              ret = Globs.RET_ERROR;
            }

            return ret;
          }

          @Override
          protected void done() {
            setMessage(3,null);
            try {
              String s = (String)get();
            }
            catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            }
            finally {
              // Aggiornare la tabella lista documenti
              listaDati.table_model.addRows(false,0);
              settacampi(Globs.MODE_VIS,true);
            }
          }

          public void setMessage (int mode, String message) {
            switch (mode) {
              case 0: baseform.progress.setmex(0,message); break;
              case 1: baseform.progress.setmex(1,message); break;
              case 2: baseform.progress.setmex(2,message); break;
              case 3: baseform.progress.finish(); break;
            }
          }

        }

        MyTaskFileDelete task = new MyTaskFileDelete(forcedel);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });

      }
    });

  }

}
