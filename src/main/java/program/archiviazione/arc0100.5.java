package program.archiviazione;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.concurrent.ExecutionException;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;

public class arc0100 extends Application {

//////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                        //// 
//// 1 Gestione dei componenti di Base                                                      //// 
////                                                                                        ////
//////////////////////////////////////////////////////////////////////////////////////////////
    private String progname = "arc0100"; //nome del programma

    ///////////////
    ////
    //// 2 Gestione delle variabili globali ai metodi ma proprie all'istanza
    ////
    ///////////////
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();
    private JFileChooser fc = new JFileChooser();
    private String newfilepath = null;
    private JTextArea text = null;
    private boolean abil_cestino = true; //abilita il cestino

    //////////////////////
    ////
    //// 3 Gestione Pannello con albero delle cartelle
    ////
    //////////////////////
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

    //////////////////////
    ////
    //// 4 Gestione Pannello con la lista Dati
    ////
    //////////////////////
    private MyButton btn_add = null;
    private MyButton btn_mod = null;
    private MyButton btn_dup = null;
    private MyButton btn_del = null;
    private MyButton btn_sav = null;
    private MyButton btn_ret = null;
    private JPopupMenu add_menu = null;
    private JMenuItem addmenu_arc = null;
    private JMenuItem addmenu_imp = null;
    private JMenuItem addmenu_doc = null;
    private JMenuItem addmenu_xls = null;
    private AddMenuListener addmenulistener = new AddMenuListener();
    private ListaDati listaDati = null;
    private String coordi_code = Globs.DEF_STRING;
    private String coordi_progr = Globs.DEF_STRING;

    //////////////////////
    ////
    //// 5 Gestione Pannello della barra dei layout di stampa
    ////
    //////////////////////
    private MyPanel panel_tblayout = null;
    private MyLabel lbltb_layout = null;
    private MyButton btntb_layout = null;
    private MyButton btntb_preview = null;
    private MyButton btntb_print2 = null;
    private MyButton btntb_genpdf = null;

    public Pers_Form baseform = null;

    //////////////////////
    ////
    //// METODO COSTRUTTORE
    ////
    //////////////////////
    public arc0100(Gest_Lancio gl, String args) {

        // Without a connection the form is abandoned before any component is built, so none of the
        // later setup may run.
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (conn == null) {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }

        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);
        panel_tblayout.setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        settaeventi();
        // The detail panel starts with no folder, until the tree task loads and selects one.
        setDatiNodo(null);

        baseform.panel_split.setResizeWeight(0.25);

        // A saved divider position is used only when the launch parameters carry one. Otherwise
        // the divider is placed at 25% of the split.
        if (gl.parapps == null || gl.parapps.getInt("parapps_dividerpos").equals(Globs.DEF_INT)) {
            baseform.panel_split.setDividerLocation(0.25);
        } else {
            baseform.panel_split.setDividerLocation(gl.parapps.getInt("parapps_dividerpos").intValue());
        }

        // The tree is loaded by a SwingWorker started from the event queue, so the constructor
        // returns before the folders are read.
        final MyTaskTree task = new MyTaskTree(null, tree.getSelectionPath());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                task.execute();
            }
        });

        settacampi(Globs.MODE_VIS, true);

    }

//////////////////////
////
//// classe MyFocusListener
//// - gestione eventi che scaturiscono da operazioni sul Campo di Testo
////
////////////////////// 
    class MyFocusListener implements FocusListener {

        private String oldvalue = Globs.DEF_STRING;

        public void focusGained(FocusEvent e) {
        }

        /**
         * Losing focus passes the component to settaText. oldvalue is never read in this listener.
         */
        public void focusLost(FocusEvent e) {
            settaText(e.getComponent());
        } //end method focusLost
    }

//////////////////////
////
//// classe MyTaskTreeDelete
//// - task per l'eliminazione o spostamento nel cestino delle cartelle dell'archivio
////
//////////////////////
    class MyTaskTreeDelete extends SwingWorker<Object, Object> {

        private MyTreeNode selnode = null;
        private MyTreeNode parent = null;
        private MyTreeNode cestino = null;
        private boolean forcedel = false;

        public MyTaskTreeDelete(MyTreeNode selnode, boolean forcedel) {

            this.selnode = selnode;
            this.forcedel = forcedel;
            // The progress bar is started on creation, before execute(), and is closed in done()
            // whatever the outcome.
            baseform.progress.init(0, 100, 0, true);
            settaStato();

        }

        @Override
        protected String doInBackground() {
            String ret = Globs.RET_OK;
            try {

                setMessage(2, "Attendere...");

                if (forcedel) {
                    setMessage(1, "Eliminazione in corso...");
                } else {
                    setMessage(1, "Spostamento nel cestino in corso...");
                }

                // A null selection ends as RET_CANCEL, and done() then leaves the tree untouched.
                if (selnode == null) {
                    return (Globs.RET_CANCEL);
                }

                parent = (MyTreeNode) selnode.getParent();

                if (!forcedel) {
                    // The trash node is looked up only when moving. It stays null when deleting,
                    // so done() then selects the old parent instead of the trash.
                    cestino = getNodoFromID(-1000);
                }

                //Controllo le autorizzazioni di scrittura sulla cartella del nodo in esame e per tutte le sue sottocartelle
                //e ne blocco l'eliminazione o lo spostamento nel cestino se anche una sola non è autorizzata!
                if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return (Globs.RET_CANCEL);
                }

                // Every descendant that has its own authorization entry (arcdirsauth_utente
                // present) must also allow writing. Descendants without an entry are not checked
                // here, and a single refusal cancels the whole operation.
                Enumeration en = selnode.preorderEnumeration();
                while (en.hasMoreElements()) {
                    MyTreeNode currnode = (MyTreeNode) en.nextElement();
                    if (currnode != null && currnode.getArcFolder().containsKey("arcdirsauth_utente")) {
                        if (!currnode.getArcFolder().getBoolean("arcdirsauth_auth_w")) {
                            Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.\n\nAccesso negato alla seguente cartella:\n\n" + currnode.getArcFolder().getString("arcdirs_name"), JOptionPane.WARNING_MESSAGE);
                            return (Globs.RET_CANCEL);
                        }
                    }
                }

                //Entra solo se si tratta di cancellare definitivamente
                if (forcedel) {

                    DatabaseActions tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, false, false);
                    DatabaseActions tab_arcdirs = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);
                    DatabaseActions tab_arcdirsauth = new DatabaseActions(context, conn, "arcdirsauth", gl.applic, true, false, false);

                    en = selnode.preorderEnumeration();
                    while (en.hasMoreElements()) {
                        MyTreeNode currnode = (MyTreeNode) en.nextElement();
                        if (currnode == null) {
                            continue;
                        }

                        // The test reads the selected node, not the current one: when the
                        // selection is the trash folder (-1000), every node in its subtree is
                        // handled by the trash-emptying branch below instead of this one.
                        if (!selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {

                            // For each folder the steps run in order: documents, then the folder
                            // row, then its authorizations. A documents or folder failure stops
                            // the whole task with RET_ERROR. An authorizations failure only shows
                            // a message, and the loop goes on.
                            tab_arcdocs.where.put("arcdocs_folderid", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                            // delete() returning true is treated as success here, despite the
                            // variable name.
                            boolean err = tab_arcdocs.delete();
                            if (err) {

                                tab_arcdirs.where.put("arcdirs_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                err = tab_arcdirs.delete();
                                if (err) {

                                    tab_arcdirsauth.where.put("arcdirsauth_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                    if (!tab_arcdirsauth.delete()) {
                                        Globs.mexbox(context, "Errore", "Errore eliminazione autorizzazioni della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    }

                                    // This local shadows the task's parent field, so done() still
                                    // refreshes the parent of the selected node.
                                    MyTreeNode parent = (MyTreeNode) currnode.getParent();
                                    if (parent != null) {
                                        parent.remove(currnode);
                                    }

                                } else {
                                    Globs.mexbox(context, "Errore", "Errore eliminazione della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    return Globs.RET_ERROR;
                                }
                            } else {
                                Globs.mexbox(context, "Errore", "Errore eliminazione dei files della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                return Globs.RET_ERROR;
                            }

                        } else {

                            tab_arcdocs.where.put("arcdocs_folderid", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                            boolean err = tab_arcdocs.delete();
                            if (!err) {
                                Globs.mexbox(context, "Errore", "Errore eliminazione dei files dal Cestino!", JOptionPane.ERROR_MESSAGE);
                                return Globs.RET_ERROR;
                            }

                            // The trash folder itself only loses its documents; its row and tree
                            // node are kept, and only its descendants are deleted with their
                            // authorizations.
                            if (!currnode.getArcFolder().getInt("arcdirs_idfolder").equals(selnode.getArcFolder().getInt("arcdirs_idfolder"))) {

                                tab_arcdirs.where.put("arcdirs_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                err = tab_arcdirs.delete();
                                if (err) {

                                    tab_arcdirsauth.where.put("arcdirsauth_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                    if (!tab_arcdirsauth.delete()) {
                                        Globs.mexbox(context, "Errore", "Errore eliminazione autorizzazioni della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    }

                                    MyTreeNode parent = (MyTreeNode) currnode.getParent();
                                    if (parent != null) {
                                        parent.remove(currnode);
                                    }

                                } else {
                                    Globs.mexbox(context, "Errore", "Errore eliminazione della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    return Globs.RET_ERROR;
                                }
                            }
                        }
                    }

                } else { //Entra se si tratta di spostare nel cestino

                    DatabaseActions tab_arcdirs = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);

                    // Moving to the trash only re-parents the selected folder under -1000 and
                    // keeps its previous parent in arcdirs_oldfolder. Its subfolders and documents
                    // follow it through the tree, with no rows of their own updated.
                    tab_arcdirs.values.put("arcdirs_idparent", -1000);
                    // arcdirs_oldfolder is what MyTaskTreeRestore later uses to find the way back.
                    tab_arcdirs.values.put("arcdirs_oldfolder", selnode.getArcFolder().getInt("arcdirs_idparent"));
                    tab_arcdirs.values.put("arcdirs_utcestino", Globs.UTENTE.getString("utenti_name"));

                    tab_arcdirs.where.put("arcdirs_idfolder", selnode.getArcFolder().getInt("arcdirs_idfolder"));
                    boolean err = tab_arcdirs.update();
                    if (err) {

                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        if (cestino != null) {

                            // The in-memory folder map is aligned with the values just written, so
                            // a later restore reads the saved arcdirs_oldfolder without reloading.
                            selnode.getArcFolder().put("arcdirs_idparent", tab_arcdirs.values.getInt("arcdirs_idparent"));
                            selnode.getArcFolder().put("arcdirs_oldfolder", tab_arcdirs.values.getInt("arcdirs_oldfolder"));
                            selnode.getArcFolder().put("arcdirs_utcestino", tab_arcdirs.values.getString("arcdirs_utcestino"));
                            // insertNodeInto detaches the node from its old parent and appends it
                            // as the last child of the trash.
                            model.insertNodeInto(selnode, cestino, model.getChildCount(cestino));
                        }

                    } else {
                        Globs.mexbox(context, "Errore", "Errore spostamento nel cestino della cartella \"" + selnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + selnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_ERROR;
                    }

                }

            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }

            return ret;
        } //end method doInBackground

        @Override
        protected void done() {

            baseform.progress.finish();
            try {

                String ret = (String) get();
                // RET_CANCEL (no selection, or access denied) skips the tree refresh and
                // reselection. RET_OK and RET_ERROR both refresh, because some nodes may already
                // have been removed before an error.
                if (!ret.equals(Globs.RET_CANCEL)) {

                    if (parent != null) {
                        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parent);
                    }

                    if (cestino != null) {
                        tree.setSelectionPath(new TreePath(cestino.getPath()));
                        tree.expandPath(tree.getSelectionPath());
                    } else {
                        tree.setSelectionPath(new TreePath(parent.getPath()));
                        tree.expandPath(tree.getSelectionPath());
                    }
                }

            } catch (ExecutionException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
            }

            settaStato();

        } //end method done

        /**
         * Modes 0 to 2 set the message in that slot of the progress panel, and mode 3 closes it.
         * Any other value is ignored.
         */
        public void setMessage(int mode, String str) {

            switch (mode) {
                case 0:
                    baseform.progress.setmex(0, str);
                    break;
                case 1:
                    baseform.progress.setmex(1, str);
                    break;
                case 2:
                    baseform.progress.setmex(2, str);
                    break;
                case 3:
                    baseform.progress.finish();
                    break;
            } //end switch
        } //end method setMessage
    } //end class MyTaskTreeDelete

//////////////////////
////
//// classe MyTaskTreeRestore
//// - task per il ripristino dei files e cartelle dal cestino dell'archivio
////
////////////////////// 
    class MyTaskTreeRestore extends SwingWorker<Object, Object> {

        private MyTreeNode selnode = null;
        private int[] seldocs = null;
        private MyTreeNode parent = null;

        public MyTaskTreeRestore(MyTreeNode selnode, int[] seldocs) {
            this.selnode = selnode;
            this.seldocs = seldocs;

            baseform.progress.init(0, 100, 0, true);
            settaStato();
        }

        @Override
        protected String doInBackground() {
            String ret = Globs.RET_OK;

            try {

                setMessage(2, "Attendere...");

                // Exactly one mode is chosen: a folder node without rows restores a folder, rows
                // without a node restore documents. Any other combination does nothing and returns
                // RET_OK.
                if (selnode != null && seldocs == null) { //ripristina la cartella

                    setMessage(1, "Ripristino cartelle in corso...");

                    if (selnode == null) {
                        return (Globs.RET_CANCEL);
                    }
                    // The restore target is the folder saved in arcdirs_oldfolder when the folder
                    // was trashed. If that folder no longer exists in the tree, the node goes
                    // under the root.
                    parent = getNodoFromID(selnode.getArcFolder().getInt("arcdirs_oldfolder"));
                    if (parent == null) {
                        Globs.mexbox(context, "Attenzione", "Non è stato trovato il percorso originario della cartella, pertanto sarà ripristinata nella cartella principale!", JOptionPane.WARNING_MESSAGE);
                        parent = (MyTreeNode) tree.getModel().getRoot();
                    }

                    DatabaseActions tab_arcdirs = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);

                    // The database always gets back the saved arcdirs_oldfolder as parent, even
                    // when the tree falls back to the root above.
                    tab_arcdirs.values.put("arcdirs_idparent", selnode.getArcFolder().getInt("arcdirs_oldfolder"));
                    // -1000 is written back into arcdirs_oldfolder; the file treats this value as
                    // the trash id.
                    tab_arcdirs.values.put("arcdirs_oldfolder", -1000);
                    tab_arcdirs.values.put("arcdirs_utcestino", Globs.DEF_STRING);

                    tab_arcdirs.where.put("arcdirs_idfolder", selnode.getArcFolder().getInt("arcdirs_idfolder"));
                    boolean err = tab_arcdirs.update();
                    if (err) {

                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        if (parent != null) {

                            // arcdirs_order is 1-based and is turned into a child index, then
                            // capped at the child count so insertNodeInto stays in range. Example:
                            // order 5 with 3 children gives index 4, capped to 3, which appends.
                            // An unset order (DEF_INT) gives index 0.
                            int order = 0;
                            if (!selnode.getArcFolder().getInt("arcdirs_order").equals(Globs.DEF_INT)) {
                                order = selnode.getArcFolder().getInt("arcdirs_order") - 1;
                            }
                            if (order > parent.getChildCount()) {
                                order = parent.getChildCount();
                            }

                            selnode.getArcFolder().put("arcdirs_idparent", tab_arcdirs.values.getInt("arcdirs_idparent"));
                            selnode.getArcFolder().put("arcdirs_oldfolder", tab_arcdirs.values.getInt("arcdirs_oldfolder"));
                            selnode.getArcFolder().put("arcdirs_utcestino", tab_arcdirs.values.getString("arcdirs_utcestino"));
                            model.insertNodeInto(selnode, parent, order);
                        }

                    } else {
                        Globs.mexbox(context, "Errore", "Errore ripristino della cartella \"" + selnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + selnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_ERROR;
                    }

                } else if (selnode == null && seldocs != null) { //ripristina il file

                    setMessage(1, "Ripristino documenti in corso...");

                    DatabaseActions tab_arcdocs = null;

                    // seldocs holds row indexes of listaDati's table model. Null rows are skipped,
                    // and a failed update only warns, so the remaining documents are still
                    // restored.
                    for (int numdoc = 0; numdoc < seldocs.length; numdoc++) {

                        MyHashMap row = listaDati.table_model.getRowAt(seldocs[numdoc]);
                        if (row != null) {

                            // This local shadows the task's parent field, so for documents the
                            // field stays null and done() refreshes the list rather than the tree.
                            MyTreeNode parent = getNodoFromID(row.getInt("arcdocs_oldfolder"));
                            if (parent == null) {
                                Globs.mexbox(context, "Attenzione", "Non è stato trovato il percorso originario del documento, pertanto sarà ripristinato nella cartella principale!", JOptionPane.WARNING_MESSAGE);
                                parent = (MyTreeNode) tree.getModel().getRoot();
                            }

                            // One DatabaseActions is created on first use and reused. Each pass
                            // overwrites the same values and where keys with the current row's
                            // data.
                            if (tab_arcdocs == null) {
                                tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, true, false);
                            }

                            tab_arcdocs.values.put("arcdocs_folderid", row.getInt("arcdocs_oldfolder"));
                            tab_arcdocs.values.put("arcdocs_oldfolder", -1000);
                            tab_arcdocs.values.put("arcdocs_utcestino", Globs.DEF_STRING);

                            tab_arcdocs.where.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
                            boolean err = tab_arcdocs.update();
                            if (!err) {
                                Globs.mexbox(context, "Attenzione", "Errore ripristino del documento!\n\nID = " + row.getInt("arcdocs_arcfileid") + " - " + row.getString("arcdocs_arcfilename") + "\n\n", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }

            return ret;
        } //end method doInBackground

        @Override
        protected void done() {

            baseform.progress.finish();
            try {

                String ret = (String) get();
                if (!ret.equals(Globs.RET_CANCEL)) {

                    // parent is set only by the folder restore, so only that case reselects and
                    // expands the restored node.
                    if (parent != null) {

                        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parent);

                        tree.setSelectionPath(new TreePath(selnode.getPath()));
                        tree.expandPath(tree.getSelectionPath());

                    }
                    if (selnode == null && seldocs != null) { //ripristinato il file

                        // After a document restore the list is reloaded so the restored rows leave
                        // the trash view.
                        listaDati.table_model.addRows(false, 0); //esegue il refresh
                    }
                }

            } catch (ExecutionException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
            }

            settaStato();

        } //end method done

        /**
         * Same mapping as MyTaskTreeDelete.setMessage: 0 to 2 are message slots, 3 closes the
         * progress panel.
         */
        public void setMessage(int mode, String str) {

            switch (mode) {
                case 0:
                    baseform.progress.setmex(0, str);
                    break;
                case 1:
                    baseform.progress.setmex(1, str);
                    break;
                case 2:
                    baseform.progress.setmex(2, str);
                    break;
                case 3:
                    baseform.progress.finish();
                    break;
            } //end switch
        } //end method setMessage
    } //end class MyTaskTreeRestore

} //end Class
