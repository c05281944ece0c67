package program.produzione;

import java.awt.Color;
import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodtes;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class prod0110 extends Application {

    // Variabili per la gestione dei dati 
    public Connection conn = null;
    private static int NUMFASE = 1;
  
    private String saveprocode = Globs.DEF_STRING;
    private MyLabel lbl_fasedesc = null;
    private MyLabel lbl_fasestat = null;
    private MyLabel lbl_info_tot = null;
    // Tabella Materie prime 
    private MyTableInput table_corpo = null;
    private MyTableCorpoModel table_corpo_model = null;

    private MyButton btn_corpo_lis = null;
    private MyButton btn_corpo_del = null;
    private MyButton btn_corpo_add = null;
    private MyButton btn_corpo_ins = null;
    private MyButton btn_corpo_dup = null;
    private MyButton btn_corpo_up = null;
    private MyButton btn_corpo_dw = null;
    private MyButton btn_corpo_import = null;
    private MyTextField txt_corpo_find = null;
    private MyButton btn_corpo_find = null;
    private MyLabel lbl_corpo_quantita = null;
    private MyLabel lbl_corpo_varpeso = null;
    private MyLabel lbl_corpo_importi = null;
    private MyLabel lbl_corpo_qtacomp = null;
    private MyLabel lbl_corpo_impcomp = null;

    // Oggetto per la gestione dle form
    public Prod_Form baseform = null;

    // Gestione table
    private Gest_Table gest_table = null;
    public Gest_Prod gestprod = null;

    // Gestione del calcolo totali della finestra di dettaglio
    private void aggiorna_corpo_totali() {

        Double quantita = Globs.DEF_DOUBLE;
        Double varpeso = Globs.DEF_DOUBLE;
        Double importi = Globs.DEF_DOUBLE;
        Double qtacomp = Globs.DEF_DOUBLE;
        Double impcomp = Globs.DEF_DOUBLE;

        if (this.gestprod == null || gestprod.vett_prodmov == null) {
            return;
        }

        // Totali per tipo movimento
        for (int x = 0; x < gestprod.vett_prodmov.size(); x++) {
            // Movement type 0 feeds quantity, weight variation and amounts; type 2 feeds only the
            // component quantity and amount; any other type is left out of the totals.
            if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(0)) {
                quantita += gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita");
                varpeso += gestprod.vett_prodmov.get(x).getDouble("prodmov_pesovar");
                importi += gestprod.vett_prodmov.get(x).getDouble("prodmov_imponettiva");
            } else if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(2)) {
                qtacomp += gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita");
                impcomp += gestprod.vett_prodmov.get(x).getDouble("prodmov_imponettiva");
            }
        }

        // Cerco la percentuale di resa da prodcomp
        Double percresa = Globs.DEF_DOUBLE;
        // The yield lookup is skipped for an empty product code, leaving the yield at its default.
        if (!txt_vett.get("prodtes_procode").getText().isEmpty()) {
            ResultSet prodcomp = Prodcomp.findrecord(conn, txt_vett.get("prodtes_procode").getText());
            if (prodcomp != null) {
                try {
                    percresa = prodcomp.getDouble("prodcomp_resapf");
                    prodcomp.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Aggiorno quantità con la resa e scrivo nel campo quantità
        Double qtaresa = quantita + varpeso;
        if (!percresa.equals(Globs.DEF_DOUBLE)) {
            // Apply the yield percentage on top of quantity plus weight variation: 100 kg with a
            // yield of 10 gives 100 + (100 * 10) / 100 = 110 kg; a negative yield shrinks it. A
            // yield equal to the default means no yield found and the sum is used unchanged.
            qtaresa = qtaresa + ((qtaresa * percresa) / 100);
        }
        if (baseform.getOpenMode() == Globs.MODE_MOD) {
            txt_vett.get("prodtes_proqta").setMyText(Globs.convDouble(qtaresa, "#0.000", false));
        }

        // Calcolo il numero pezzi dalla quantità resa e dal peso lordo dell'anapro 
        Double prodpezzi = Globs.DEF_DOUBLE;
        // This lookup runs even with an empty product code; a null result leaves the piece count
        // at its default.
        ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("prodtes_procode").getText());
        if (anapro != null) {
            try {
                // Pieces are computed only when the gross weight differs from the default, so a
                // zero weight never becomes the divisor; in that case the piece count stays at the
                // default.
                if (anapro.getDouble("anapro_pesolordo") != Globs.DEF_INT) {
                    prodpezzi = (qtaresa / anapro.getDouble("anapro_pesolordo"));
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    anapro.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (baseform.getOpenMode() == Globs.MODE_MOD) {
            // The piece count is rounded up, so 10.2 pieces become 11; both computed header fields
            // are written only when the form is in modify mode, while the labels below are
            // refreshed in every mode.
            txt_vett.get("prodtes_propez").setMyText(Globs.convNumber(Math.ceil(prodpezzi), "#0", false, false));
        }

        // Setto il valore nelle label
        lbl_corpo_quantita.setText(Globs.convDouble(quantita, "###,##0.000", false));
        lbl_corpo_varpeso.setText(Globs.convDouble(varpeso, "###,##0", false));
        lbl_corpo_importi.setText(Globs.convDouble(importi, "###,##0.00", true));
        lbl_corpo_qtacomp.setText(Globs.convDouble(qtacomp, "###,##0.000", false));
        lbl_corpo_impcomp.setText(Globs.convDouble(impcomp, "###,##0.00", true));
    }

    @Override
    public void settaText(Component comp) {

        try {
            // Descrizione cliente/fornitore
            if (comp == null
                    || comp.equals(txt_vett.get("prodtes_cliforcode")) && txt_vett.get("prodtes_cliforcode").isTextChanged()) {
                // With a null component every description is refreshed; otherwise only the field
                // that changed triggers its lookup.
                Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("prodtes_cliforcode"), lbl_vett.get("prodtes_clifordesc"), Globs.DEF_STRING);
            }
            if (comp == null
                    || (comp.equals(txt_vett.get("prodtes_procode")) && txt_vett.get("prodtes_procode").isTextChanged())) {
                // The lookup is repeated only when the code differs from the last one accepted, so
                // re-entering the same code does not run the materials explosion again.
                if (!txt_vett.get("prodtes_procode").getText().equals(saveprocode)) {
                    // Descrizione articolo (Prodotto finito)
                    DatabaseActions tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
                    tab.where.put("anapro_code", txt_vett.get("prodtes_procode").getText());
                    tab.where.put("anapro_obsoleto", false);
                    // Condizionamento in modo differente a seconda del tipo prodotto
                    if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 0) {  // Prodotto finito 
                        // The product type combo narrows the lookup: index 0 requires the family
                        // model value, index 1 requires an empty model; any other index leaves the
                        // model unfiltered.
                        tab.where.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_FAMIG));
                    } else if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 1) {
                        tab.where.put("anapro_modello", Globs.DEF_STRING);
                    }
                    
                    ResultSet anapro = tab.select();
                    // A matching, non-obsolete product is remembered in saveprocode and its raw
                    // materials are exploded; no match clears both the code field and its
                    // description so an invalid code cannot stay in the header.
                    if (anapro != null) {
                        // Salvo il nuovo valore 
                        saveprocode = txt_vett.get("prodtes_procode").getText();
                        // Setto la nuova descrizione
                        lbl_vett.get("prodtes_prodesc").setText(anapro.getString("anapro_descript"));
                        anapro.close();
                        // Calcolo le materie prime del prodotto finito 
                        esplodiMatprime(true);
                    } else {
                        // Azzero il valore salvato 
                        saveprocode = Globs.DEF_STRING;
                        
                        txt_vett.get("prodtes_procode").setText(Globs.DEF_STRING);
                        lbl_vett.get("prodtes_prodesc").setText(Globs.DEF_STRING);
                    }
                }
            }
            
        } catch (Exception e) {
            Globs.gest_errore(context, e, true, false);
        }
    }

    // Gestione dell'abilitazione dei form 
    @Override
    public void settaStato() {

        // Combo
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Text
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            // I campi chiave seguono lo stato delle chiavi
            if (entry.getKey().equalsIgnoreCase("prodtes_dtlottoapert")) {
                // Lot opening date, lot number and phase number form the record key, so they
                // follow the key state instead of the data state.
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("prodtes_numlotto")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("prodtes_numfase")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }

        // Textarea
        for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Button
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Checkbox
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Non devo abilitare mai la data di chiusura lotto (definitiva)
        txt_vett.get("prodtes_dtlottochiusd").setEnabled(false);
        
        
        table_corpo.setEnabled(baseform.stato_dati);

        // Componenti della table
        btn_corpo_lis.setEnabled(baseform.stato_dati);
        btn_corpo_del.setEnabled(baseform.stato_dati);
        btn_corpo_add.setEnabled(baseform.stato_dati);
        btn_corpo_ins.setEnabled(baseform.stato_dati);
        btn_corpo_dup.setEnabled(baseform.stato_dati);
        btn_corpo_up.setEnabled(baseform.stato_dati);
        btn_corpo_dw.setEnabled(baseform.stato_dati);
        btn_corpo_import.setEnabled(baseform.stato_dati);
        // Search stays usable even when the detail is read-only.
        txt_corpo_find.setEnabled(true);
        btn_corpo_find.setEnabled(true);
    }

    // Gestione delle aperture delle form
    @Override
    public void settacampi(int openmode, boolean settaval) {

        // Nel caso in cui la form non venga istanziata
        if (baseform == null) {
            return;
        }

        // Controllo il tipo di apertura
        boolean ret = baseform.setOpenMode(openmode, settaval);
        // When the open mode is refused only the enabled state is refreshed and no data is loaded.
        if (!ret) {
            settaStato();
            return;
        }

        // Trasferisco i dati in gestione dei campi
        try {
            // prendo l'hashmap
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

            // Se ho aggiunto un nuovo record
            if (row == null) {
                // A null row means a new record: every field is cleared instead of read from the
                // row.
                baseform.puli = true;
            }

            // Text --------------------------------------------------------------------------------
            for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                if (!baseform.puli) {
                    entry.getValue().setMyText(row.getString(entry.getKey()));
                } else {
                    entry.getValue().setText("");
                }
            }

            // Combo --------------------------------------------------------------------------------
            for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                if (!baseform.puli) {
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                } else {
                    entry.getValue().setSelectedIndex(0);
                }
            }

            // Checkbox --------------------------------------------------------------------------------
            for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!baseform.puli) {
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                } else {
                    entry.getValue().setSelected(false);
                }
            }

            // Textarea --------------------------------------------------------------------------------
            for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (!baseform.puli) {
                    entry.getValue().setText(row.getString(entry.getKey()));
                } else {
                    entry.getValue().setText("");
                }
            }

            // Descrizione Fase
            if (!baseform.puli) {
                lbl_fasedesc.setText("Fase " + row.getString("prodtes_numfase"));
                String fasestat = "Aperta";
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
                // Phase state 1 shows as closed; any other value shows as open.
                if (row.getInt("prodtes_statofase").equals(1)) {
                    fasestat = "Chiusa";
                    lbl_fasestat.setBackground(Color.gray);
                    lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
                }
                lbl_fasestat.setText(fasestat);
            } else {
                // A new record always shows the phase from NUMFASE.
                lbl_fasedesc.setText("Fase " + NUMFASE);
                lbl_fasestat.setText("Aperta");
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
            }

            // Caricamento della table di dettaglio dei movimenti
            ResultSet prodmov = null;
            if (!baseform.puli) {
                // Movements are loaded only for an existing record; for a new one the null result
                // set is passed, which resets the detail list.
                prodmov = Prodmov.findrecord(conn, row.getDateDB("prodtes_dtlottoapert"), row.getString("prodtes_numlotto"), row.getInt("prodtes_numfase"), null);
            }
            gestprod.add_prodmov_RS(prodmov, true, true, false, null, null, null, null, null);
            // The model is notified before totals and selection so both read the freshly loaded
            // rows.
            table_corpo_model.fireTableDataChanged();
            table_corpo_model.check_update_totals();

            // Selezione la prima riga 
            if (table_corpo.getRowCount() > 0) {
                table_corpo.setRowSelectionInterval(0, 0);
            }

            // Utente creazione/Modifica
            if (!baseform.puli && row != null) {
                String str = Globs.DEF_STRING;
                if (!row.getString("prodtes_utlastagg").isEmpty()) {
                    str = "Ultima modifica: " + row.getString("prodtes_utlastagg") + " in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getString("prodtes_dtlastagg"));
                }
                lbl_info_tot.setText(str);
            } else {
                lbl_info_tot.setText(Globs.DEF_STRING);
            }

            // Calcolo % Resa
            aggiorna_percresa();

        } catch (Exception e) {
            Globs.gest_errore(context, e, true, true);
        } finally {

            // Aggiornamento delle descrizioni 
            settaText(null);

            // Gestione della form 
            settaStato();
        }
    }

    // Controllo delle chiavi 
    @Override
    public Boolean checkChiavi() {

        // Messaggio standard 
        String msg = "Campo Obbligatorio";

        // Numero Lotto 
        if (txt_vett.get("prodtes_numlotto").getText().isEmpty()) {
            Globs.mexbox(context, "Numero Lotto", msg, 2);
            baseform.setFocus(txt_vett.get("prodtes_numlotto"));
            return false;
        }

        // Data lotto 
        if (txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
            Globs.mexbox(context, "Data Apertura Lotto", msg, 2);
            baseform.setFocus(txt_vett.get("prodtes_dtlottoapert"));
            return false;
        }

        // Numero Fase produzione
        if (txt_vett.get("prodtes_numfase").getInt().equals(Globs.DEF_INT)) {
            Globs.mexbox(context, "Numero Fase di Produzione", msg, 2);
            baseform.setFocus(txt_vett.get("prodtes_numfase"));
            return false;
        }

        // Lista di controllo per i valori delle chiavi
        ArrayList<String> val_keys = new ArrayList<>();
        val_keys.add(txt_vett.get("prodtes_dtlottoapert").getDateDB());
        val_keys.add(txt_vett.get("prodtes_numlotto").getText());
        // The duplicate check uses NUMFASE, not the typed phase number, as the third key value.
        val_keys.add(String.valueOf(NUMFASE));

        // Controllo dell'esistenza del nuovo record prima di confermare l'inserimento
        baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
        return true;
    }

    // Gestione del dettaglio prima di confermare l'aggiornamento
    public boolean check_table_corpo(boolean savedoc) {

        // Controllo se sta editando e aggiorno la modifica
        if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
            // A pending cell edit is committed first so the checks below read the value just
            // typed.
            table_corpo.getCellEditor().stopCellEditing();
        }

        // Gestione Variabili 
        boolean check_art = false;

        // Controllo se ci stanno dati nel file 
        if (savedoc && table_corpo_model.getRowCount() <= 0) {
            Globs.mexbox(context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", 2);
            baseform.setFocus(table_corpo);
            return false;
        }

        // Totali per numerico
        Double totqta = Globs.DEF_DOUBLE;

        // Controllo al file per ogni riga che compia alcune condizioni
        for (int x = 0; x < table_corpo.getRowCount(); x++) {

            // Recupero la riga
            MyHashMap row = gestprod.vett_prodmov.get(x);

            // Controllo se ho inserito almeno un articolo
            if (!row.getInt("prodmov_typemov").equals(1) && !row.getString("prodmov_procode").isEmpty()) {
                check_art = true;
            }

            // Controllo tutte le righe tranne quelle di tipo movimento 1
            if (!row.getInt("prodmov_typemov").equals(1)) {

                // Articolo Vuoto in caso di riga da creare
                if (row.getString("prodmov_procode").isEmpty()) {
                    // An empty code on the last row is treated as an unfinished new row: it is
                    // removed and the check ends with success at once, so the final quantity and
                    // raw material checks are not reached on that path.
                    if (x == table_corpo.getRowCount() - 1) {
                        table_corpo_model.delRow(x);
                        return true;
                    } else {
                        Globs.mexbox(context, "Attenzione", "Inserire un articolo!", 2);
                        table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_procode"), true);
                        return false;
                    }
                }

                // Non devo permettere di inserire un codice di un articolo non valido
                if (row.getString("prodmov_prodesc").isEmpty()) {
                    Globs.mexbox(context, "Attenzione", "Articolo non valido!", 2);
                    table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_procode"), true);
                    return false;
                }

                // Totalizzo la quantità
                totqta += row.getDouble("prodmov_quantita");

                // Controllo la quantità 
                if (row.getDouble("prodmov_quantita").equals(Globs.DEF_DOUBLE)) {
                    Globs.mexbox(context, "Attenzione", "La quantità non può essere uguale a zero!", 2);
                    table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_quantita"), true);
                    return false;
                }

            }
        }

        // Controllo se ho alimentato la quantità
        if (savedoc && totqta.equals(Globs.DEF_DOUBLE)) {
            Globs.mexbox(context, "Attenzione", "Inserire la quantità almeno per un articolo / estemporaneo!", 2);
            return false;
        }

        // Controllo se ho inserito una materia prima
        if (savedoc && !check_art) {
            Globs.mexbox(context, "Attenzione", "Inserire almeno una materia prima!", 2);
            return false;
        }

        return true;
    }

    // Gestione del salvataggio del documento 
    @Override
    public Boolean checkDati() {

        // Messaggio standard 
        String msg = "Campo Obbligatorio";

        // Codice prodotto finito
        if (txt_vett.get("prodtes_procode").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Codice prodotto finito obbligatorio!", 2);
            baseform.setFocus(txt_vett.get("prodtes_procode"));
            return false;
        } else {
            // Controllo se ho un codice valido
            ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("prodtes_procode").getText());
            // Only existence is checked here; the obsolete and model filters used when typing the
            // code are not applied.
            if (anapro == null) {
                Globs.mexbox(context, "Attenzione", "Codice prodotto finito non valido!", 2);
                baseform.setFocus(txt_vett.get("prodtes_procode"));
                return false;
            } else {
                try {
                    anapro.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Varibili per calendar 
        Calendar dtlottoapert = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getText());
        Calendar dtlottochiusp = null;
        Calendar dtlottochiusd = null;

        // Data lotto 
        if (!txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
            // Data lotto
            dtlottoapert = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getText());
        }

        // Data di chiusura prevista lotto 
        if (txt_vett.get("prodtes_dtlottochiusp").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Data di chiusura lotto (Prevista) obbligatoria!", 2);
            baseform.setFocus(txt_vett.get("prodtes_dtlottochiusp"));
            return false;
        } else {
            // Data di chiusura lotto 
            dtlottochiusp = Globs.chartocalendar(txt_vett.get("prodtes_dtlottochiusp").getText());
            // Closing dates are compared only when both dates parsed; equal dates are accepted.
            if (dtlottoapert != null && dtlottochiusp != null && dtlottoapert.after(dtlottochiusp)) {
                Globs.mexbox(context, "Attenzione", "La data di chiusura lotto (Prevista) non può essere antecedente alla data di apertura!", 2);
                baseform.setFocus(txt_vett.get("prodtes_dtlottochiusp"));
                return false;
            }
        }

        // Data di chiusura definitiva lotto
        if (!txt_vett.get("prodtes_dtlottochiusd").getText().isEmpty()) {
            dtlottochiusd = Globs.chartocalendar(txt_vett.get("prodtes_dtlottochiusd").getText());
            if (dtlottoapert != null && dtlottochiusd != null && dtlottoapert.after(dtlottochiusd)) {
                Globs.mexbox(context, "Attenzione", "La data di chiusura lotto (Definitiva) non può essere antecedente alla data di apertura!", 2);
                baseform.setFocus(txt_vett.get("prodtes_dtlottochiusd"));
                return false;
            }
        }

        // Gestione del dettaglio 
        if (!check_table_corpo(true)) {
            return false;
        } else {

            // Controllo se è iniziata la fase di produzione successiva
            ResultSet prodmov = Prodmov.findrecord(conn, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), 2, null);
            if (prodmov != null) {
                ResultSet prodtes = Prodtes.findrecord(conn, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), 2);
                try {
                    if (prodtes != null) {
                        // Controllo il Prodotto finito
                        if (!prodtes.getString("prodtes_procode").equals(txt_vett.get("prodtes_procode").getText())) {
                            Globs.mexbox(context, "Attenzione", "Il codice prodotto non può essere modificato perchè è iniziata la fase di produzione successiva!\n\n"
                                    + "Facendo click su Ok verrà rispristinato il prodotto originale.\n\n",
                                    2);
                            // On mismatch the phase 2 product code is written back into the field
                            // and saving stops.
                            txt_vett.get("prodtes_procode").setText(prodtes.getString("prodtes_procode"));
                            baseform.setFocus(txt_vett.get("prodtes_procode"));
                            // Chisura tabelle
                            prodtes.close();
                            prodmov.close();
                            // Uscita procedura
                            return false;
                        }
                        prodtes.close();
                    }
                    prodmov.close();
                } catch (SQLException ex) {
                    // A database error here is reported but does not block saving.
                    Globs.gest_errore(context, ex, true, false);
                }
            }
        }
        return true;
    }




}
