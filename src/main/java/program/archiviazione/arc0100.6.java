package program.archiviazione;

import java.awt.Component;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import program.db.DatabaseActions;
import program.db.aziendali.Arcdirs;
import program.db.aziendali.Arcdocs;
import program.db.aziendali.Clifor;
import program.db.generali.Paesi;
import program.db.generali.Progra;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

public class arc0100 extends Application {

    private String progname = "arc0100";

    public Connection conn = null;

    private String newfilepath = null;

    @Override
    public void settaText(Component comp) {
        
        //cerco la descrizione dell'applicazione
        if (comp == null || comp.equals(txt_vett.get("arcdocs_arcapplic")) && txt_vett.get("arcdocs_arcapplic").isTextChanged()) {
            Progra.findrecord_obj(0, txt_vett.get("arcdocs_arcapplic"), lbl_vett.get("arcdocs_arcapplic"), null);
        }
        
        // Any combo index other than TYPE_FOR is treated as a customer lookup.
        int clifortype = Clifor.TYPE_CLI;
        if (cmb_vett.get("arcdocs_clifortype").getSelectedIndex() == Clifor.TYPE_FOR) {
            clifortype = Clifor.TYPE_FOR;
        }
    
        try {
            //cerco le descrizioni del cliente
            ResultSet clifor = null;
            // Without the parentheses, && binds tighter than ||: a null comp always refreshes,
            // otherwise only a changed customer/supplier code does.
            if (comp == null || comp.equals(txt_vett.get("arcdocs_cliforcode")) && txt_vett.get("arcdocs_cliforcode").isTextChanged()) {
                //pulisco
                lbl_vett.get("soggragsoc").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragind").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragcom").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragpiva").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragcf").setText(Globs.DEF_STRING);

                if (!txt_vett.get("arcdocs_cliforcode").getInt().equals(Globs.DEF_INT)) {
                    clifor = Clifor.findrecord(conn, clifortype, txt_vett.get("arcdocs_cliforcode").getInt());
                    // STR_NODATA is set first so it stays visible when the code matches no record;
                    // a found record overwrites it.
                    lbl_vett.get("soggragsoc").setText(Globs.STR_NODATA);
                    if (clifor != null) {
                        String ragprv_desc = Globs.DEF_STRING;
                        // Province and country are appended only when present, giving e.g. "CAP
                        // Comune (PR) Country".
                        if (!clifor.getString("clifor_ragprv").isEmpty()) {
                            ragprv_desc = new StringBuilder(" (").append(clifor.getString("clifor_ragprv")).append(")").toString();
                        }
                        String ragnaz_desc = Globs.DEF_STRING;
                        if (!clifor.getString("clifor_ragnaz").isEmpty()) {
                            ResultSet paesi = Paesi.findrecord(clifor.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
                            if (paesi != null) {
                                ragnaz_desc = new StringBuilder(" ").append(paesi.getString("paesi_descript")).toString();
                                paesi.close();
                            }
                        }
                        lbl_vett.get("soggragsoc").setText(clifor.getString("clifor_ragsoc"));
                        lbl_vett.get("soggragind").setText(clifor.getString("clifor_ragind"));
                        lbl_vett.get("soggragcom").setText(new StringBuilder(String.valueOf(clifor.getString("clifor_ragcap"))).append(" ").append(clifor.getString("clifor_ragcom")).append(ragprv_desc).append(ragnaz_desc).toString());
                        lbl_vett.get("soggragpiva").setText(clifor.getString("clifor_ragpiva"));
                        lbl_vett.get("soggragcf").setText(clifor.getString("clifor_ragcf"));
                    }
                }
            }
            // clifor is closed here, outside the lookup branch, so the result set is released
            // whether or not the description labels were filled.
            if (clifor != null) {
                clifor.close();
            }

            MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
            // Size and path info are loaded only for an existing selected row; in NEW mode, or
            // with no selection, the info labels are cleared instead.
            if (baseform.getOpenMode() != Globs.MODE_NEW && row != null) {
                //thread per serie di select lunghe
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Statement st = null;
                        ResultSet rs = null;
                        Integer folderid = row.getInt("arcdocs_folderid");
                        // Folder id -1000 marks a special folder; for it the path shows the folder
                        // the document came from, read from arcdocs_oldfolder.
                        if (row.getInt("arcdocs_folderid").equals(-1000)) {//cartella speciale: uso la cartella di origine
                            folderid = row.getInt("arcdocs_oldfolder");
                        }
                        String filepath = String.valueOf(folderid);
                        try {
                            if (!folderid.equals(Globs.DEF_INT)) {
                                rs = Arcdirs.findrecord(conn, null, folderid);
                                if (rs != null) {
                                    filepath = filepath.concat(new StringBuilder(" - ").append(rs.getString("arcdirs_name")).toString());
                                } else {
                                    filepath = filepath.concat(" - Cartella non valida.");
                                }
                            } else {
                                filepath = filepath.concat(new StringBuilder(" - ").append(Gest_Arcdocs.ROOTNAME).toString());
                            }
                        } catch (SQLException ex) {
                            Globs.gest_errore(context, ex, true, false);
                        } finally {
                            try {
                                if (rs != null) {
                                    rs.close();
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        String filesize = "0 KB";
                        try {
                            st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                            // Only the length of the blob is selected, so the file content itself
                            // is never loaded just to show its size.
                            rs = st.executeQuery(new StringBuilder("SELECT LENGTH(arcdocs_arcfileblob) FROM arcdocs WHERE arcdocs_arcfileid = ").append(row.getInt("arcdocs_arcfileid")).toString());
                            if (rs.first()) {
                                long bytes = rs.getLong("LENGTH(arcdocs_arcfileblob)");
                                double kbytes = 0;
                                if (bytes > 0) {
                                    // Sizes below 1048576 bytes (1 MB) are shown in KB, larger
                                    // ones in MB. Example: 512 bytes gives "0.50 KB", 20480 bytes
                                    // gives "20 KB", 3145728 bytes gives "3.00 MB"; zero or
                                    // missing length keeps "0 KB".
                                    if (bytes < 1048576) {//se è sotto 1 mb
                                        kbytes = bytes / (double) 1024;
                                        // Below 1 KB two decimals are kept so a small file does
                                        // not show as "0 KB".
                                        if (kbytes < 1) {
                                            filesize = new StringBuilder(String.valueOf(Globs.convDouble(kbytes, "###,##0.00", false))).append(" KB").toString();
                                        } else {
                                            filesize = new StringBuilder(String.valueOf(Globs.convDouble(kbytes, "###,##0", false))).append(" KB").toString();
                                        }
                                    } else {//se è di più di 1024 kb, lo porto in MB
                                        kbytes = bytes / (double) 1048576;
                                        filesize = new StringBuilder(String.valueOf(Globs.convDouble(kbytes, "###,##0.00", false))).append(" MB").toString();
                                    }
                                }
                            }
                        } catch (SQLException ex) {
                            Globs.gest_errore(context, ex, true, false);
                        } finally {
                            try {
                                if (rs != null) {
                                    rs.close();
                                }
                                if (st != null) {
                                    st.close();
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        //set
                        ((MyLabel) lbl_vett.get("info_filepath")).setText(filepath);
                        ((MyLabel) lbl_vett.get("info_filesize")).setText(filesize);
                        ((MyLabel) lbl_vett.get("info_fileid")).setText(row.getString("arcdocs_arcfileid"));
                    }
                });
                t.start();
            } else {
                lbl_vett.get("info_filepath").setText(Globs.DEF_STRING);
                lbl_vett.get("info_fileid").setText(Globs.DEF_STRING);
            }
        } catch (SQLException ex) {
            Globs.gest_errore(context, ex, true, false);
        }
    }

    @Override
    public void settaStato() {

        boolean stato = false;
        // While the progress bar is visible every field stays disabled, whatever the open mode.
        if (!baseform.progress.isVisible()) {
            if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_MOD || baseform.getOpenMode() == Globs.MODE_DUP) {
                stato = true;
            }
        } else {
            stato = false;
        }

        for (Iterator it = txt_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextField> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = txa_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextArea> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = btn_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyButton> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = cmb_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyComboBox> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = chk_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyCheckBox> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        Globs.setPanelCompEnabled(pnl_vett.get("pnl_table"), true);

        //menu laterale
        if (!baseform.progress.isVisible()) {
            Globs.setPanelCompEnabled(panel_tblayout, !stato);
            btn_vett.get("tree_aggiorna").setEnabled(!stato);
        } else {
            Globs.setPanelCompEnabled(panel_tblayout, stato);
            btn_vett.get("tree_aggiorna").setEnabled(stato);
        }

        if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_MOD && baseform.getOpenMode() != Globs.MODE_DUP) {
            MyTreeNode selnode = null;
            TreePath selPath = tree.getSelectionPath();//getting selected path
            if (selPath != null) {
                selnode = (MyTreeNode) selPath.getLastPathComponent();//getting selected node
            }
            // In browse mode add, modify and duplicate are blocked when the selected folder is in
            // the trash, while delete stays available.
            boolean trash = isFolderInTrash(selnode);
            btn_add.setEnabled(!trash);
            btn_mod.setEnabled(!trash);
            btn_dup.setEnabled(!trash);
            btn_del.setEnabled(true);
            btn_ret.setEnabled(false);
            btn_sav.setEnabled(false);
        } else {
            btn_add.setEnabled(false);
            btn_mod.setEnabled(false);
            btn_dup.setEnabled(false);
            btn_del.setEnabled(false);
            btn_ret.setEnabled(true);
            btn_sav.setEnabled(true);
        }

        //forzo abilitato
        btn_vett.get("btn_changefile").setEnabled(true);

        //registra i valori
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    @Override
    public void settacampi(int openmode, boolean settaval) {

        baseform.setOpenMode(openmode, settaval);

        // With settaval false only enabling and descriptions are refreshed; field values are left
        // as they are.
        if (!settaval) { //se è da mettere nello stato solo abilitati, lo faccio
            settaStato();
            settaText(null);
            return;
        }

        // Fields are cleared both when there is no selected row and in NEW mode, so a new record
        // never inherits the selected one's values.
        boolean puli = false;
        MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
        if (row == null) {
            puli = true;
        }
        if (baseform.getOpenMode() == Globs.MODE_NEW) {
            puli = true;
        }

        for (Iterator it = txt_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextField> entry = (Map.Entry) it.next();
            if (!puli) {
                entry.getValue().setMyText(row.getString(entry.getKey()));
            } else {
                entry.getValue().setText(Globs.DEF_STRING);
            }
        }

        for (Iterator it = cmb_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyComboBox> entry = (Map.Entry) it.next();
            if (!puli) {
                entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
            } else {
                entry.getValue().setSelectedIndex(Globs.DEF_INT);
            }
        }

        for (Iterator it = chk_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyCheckBox> entry = (Map.Entry) it.next();
            if (!puli) {
                entry.getValue().setSelected(row.getBoolean(entry.getKey()));
            } else {
                entry.getValue().setSelected(false);
            }
        }

        for (Iterator it = txa_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextArea> entry = (Map.Entry) it.next();
            if (!puli) {
                entry.getValue().setText(row.getString(entry.getKey()));
            } else {
                entry.getValue().setText(Globs.DEF_STRING);
            }
        }

        for (Iterator it = lbl_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyLabel> entry = (Map.Entry) it.next();
            // These two labels hold fixed captions and are never overwritten by row data or
            // cleared.
            if (!entry.getKey().equalsIgnoreCase("label_descript") && !entry.getKey().equalsIgnoreCase("label_dndfiles")) {
                if (!puli) {
                    // Labels with no matching column keep their current text rather than being
                    // blanked.
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setText(row.getString(entry.getKey()));
                    }
                } else {
                    entry.getValue().setText(Globs.DEF_STRING);
                }
            }
        }

        // settaText runs before settaStato so descriptions reflect the loaded values before the
        // enabling is applied.
        settaText(null);
        settaStato();
    }

    @Override
    public Boolean checkChiavi() {
        return true;
    }

    @Override
    public Boolean checkDati() {
        return true;
    }

    @Override
    public Boolean scriviDB() {

        //crea l'oggetto per il salvataggio
        boolean ret = false;
        MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
        // Modifying needs a selected row for its id, date and user; without one nothing is saved.
        if (baseform.getOpenMode() == Globs.MODE_MOD && row == null) {
            return ret;
        }

        File arcfile = null;
        // A file is archived only when a new path was chosen; otherwise the stored blob is kept
        // for MOD or copied for DUP.
        if (!Globs.checkNullEmpty(newfilepath)) {
            arcfile = new File(newfilepath);
            if (arcfile == null || !arcfile.exists()) {
                Globs.mexbox(context, "Attenzione", "Il file da archiviare non è valido!", JOptionPane.WARNING_MESSAGE);
                this.settacampi(Globs.MODE_VIS, true);
                return false;
            }
        }

        byte[] arcblob = null;
        // A duplicate with no new file copies the source record's blob, because the id is reset
        // and the new record would otherwise have no content.
        if (baseform.getOpenMode() == Globs.MODE_DUP && row != null && arcfile == null) {
            ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
            // The blob is copied only when it is longer than one byte; an empty or single-byte
            // blob leaves arcblob null, so a duplicate saves no file content.
            if (rs != null) {
                try {
                    if (rs.getBytes("arcdocs_arcfileblob") != null && rs.getBytes("arcdocs_arcfileblob").length > 1) {
                        arcblob = rs.getBytes("arcdocs_arcfileblob");
                    }
                } catch (SQLException err) {
                    Globs.gest_errore(context, err, true, true);
                } finally {
                    try {
                        rs.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        //dimensione file se presente
        if (arcfile != null) {
            // The size limit is checked only for a newly chosen file; a blob copied on duplicate
            // is not checked.
            int maxdim = 15000;

            if (Globs.AZICONF != null) {
                if (!Globs.AZICONF.getInt("aziconf_arcdocsdimmax").equals(Globs.DEF_INT)) {
                    maxdim = Globs.AZICONF.getInt("aziconf_arcdocsdimmax");
                }
            }

            // File.length() returns 0 for a missing file, so fdim is compared against DEF_LONG
            // before the division; integer division truncates, so 15,999 bytes becomes 15 Kb and a
            // file just over the limit can still pass.
            long fdim = arcfile.length();

            if (fdim != Globs.DEF_LONG) {
                fdim = fdim / 1024; //lo metto in Kb
            }

            // The limit is in Kb: the default 15000 allows up to 15,000 Kb (about 14.6 MB) unless
            // the company configuration sets a value other than DEF_INT.
            if (fdim > maxdim) {
                Globs.mexbox(context, "Attenzione", "La dimensione del file da archiviare (" + fdim + " Kb) non può essere maggiore di quella consentita (" + maxdim + " Kb)", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        //salvataggio db
        DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", progname);
        if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP) {
            tab.values.put("arcdocs_arcfileid", null);
        } else if (baseform.getOpenMode() == Globs.MODE_MOD) {
            tab.values.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
        }

        tab.values.put("arcdocs_arcfilename", txt_vett.get("arcdocs_arcfilename").getText());
        if (arcfile != null) {
            tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(arcfile));
        } else if (arcblob != null) {
            tab.values.put("arcdocs_arcfileblob", arcblob);
        }

        tab.values.put("arcdocs_arcfiledesc", txa_vett.get("arcdocs_arcfiledesc").getText());
        if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP) {
            tab.values.put("arcdocs_arcfiledate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
            // The launching application is the default; a value typed in the field replaces it.
            tab.values.put("arcdocs_arcapplic", gl.applic);
            //si può cambiare
            if (!txt_vett.get("arcdocs_arcapplic").getText().isEmpty()) {
                tab.values.put("arcdocs_arcapplic", txt_vett.get("arcdocs_arcapplic").getText());
            }
            tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));
        } else if (baseform.getOpenMode() == Globs.MODE_MOD) {
            // On modify the original archive date and user are rewritten unchanged, so only the
            // last-modification fields can record the edit.
            tab.values.put("arcdocs_arcfiledate", row.getDatetimeDB("arcdocs_arcfiledate"));
            tab.values.put("arcdocs_arcapplic", txt_vett.get("arcdocs_arcapplic").getText());
            tab.values.put("arcdocs_arcutente", row.getString("arcdocs_arcutente"));
        }

        //ultima modifica
        if (row != null && baseform.getOpenMode() == Globs.MODE_MOD) {
            //se è una modifica, aggiorno solo se sono cambiati il file, il nome o la descrizione
            if (!Globs.checkNullEmpty(newfilepath) || !tab.values.getString("arcdocs_arcfilename").equals(row.getString("arcdocs_arcfilename")) || !tab.values.getString("arcdocs_arcfiledesc").equals(row.getString("arcdocs_arcfiledesc"))) {
                tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
                tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
            }
        } else {
            tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
            tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        }

        tab.values.put("arcdocs_regdate", txt_vett.get("arcdocs_regdate").getDateDB());
        tab.values.put("arcdocs_regnum", txt_vett.get("arcdocs_regnum").getInt());
        tab.values.put("arcdocs_doccode", txt_vett.get("arcdocs_doccode").getText());
        tab.values.put("arcdocs_docdate", txt_vett.get("arcdocs_docdate").getDateDB());
        tab.values.put("arcdocs_docnum", txt_vett.get("arcdocs_docnum").getInt());
        tab.values.put("arcdocs_docgroup", txt_vett.get("arcdocs_docgroup").getText());
        tab.values.put("arcdocs_clifortype", cmb_vett.get("arcdocs_clifortype").getSelectedIndex());
        tab.values.put("arcdocs_cliforcode", txt_vett.get("arcdocs_cliforcode").getInt());

        //nodo selezionato
        TreePath selPath = tree.getSelectionPath();//getting selected path
        // Without a selected folder node the document is filed under DEF_INT, which settaText
        // shows as the root folder.
        if (selPath != null) {
            MyTreeNode selnode = (MyTreeNode) selPath.getLastPathComponent();//getting selected node
            if (selnode != null && selnode.getArcFolder() != null) {
                tab.values.put("arcdocs_folderid", selnode.getArcFolder().getInt("arcdirs_idfolder"));
            } else {
                tab.values.put("arcdocs_folderid", Globs.DEF_INT);
            }
        } else {
            tab.values.put("arcdocs_folderid", Globs.DEF_INT);
        }

        // The where key repeats the id put in values: null for NEW and DUP, the row's id for MOD.
        // insert(DB_ALL) is handed both, so one call serves both new records and updates.
        tab.where.put("arcdocs_arcfileid", tab.values.getInt("arcdocs_arcfileid"));
        ret = tab.insert(Globs.DB_ALL);
        if (ret) {
            // newfilepath is cleared only after a successful save; on failure the chosen file is
            // kept, so the next save attempt archives it again.
            newfilepath = null; //resetto il path cosi da non confonderlo nelle altre chiamate
            Globs.mexbox(context, "Informazione", "Salvataggio eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
        }
        return ret;
    }
    /*
	 * END SALVATAGGIO
     */

    ////////////////////////////////////////////////////////////////////////////
    //BOTTONI E PANEL
    ////////////////////////////////////////////////////////////////////////////
    private JTree tree = null;
    private MyButton btn_add = null;
    private MyButton btn_mod = null;
    private MyButton btn_dup = null;
    private MyButton btn_del = null;
    private MyButton btn_sav = null;
    private MyButton btn_ret = null;
    private ListaDati listaDati = null;
    private MyPanel panel_tblayout = null;
    public Pers_Form baseform = null;
}
