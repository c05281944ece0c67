package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import program.cassa.Gest_Cassa;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Movmagtmp;
import program.db.aziendali.Umproconv;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;

public class mag0100 extends Application {

    public Connection conn = null;

    private Gest_Cassa gestcassa = null;
    private MyTextField txt_tesdoc_code = null;
    
    private MyTableCencosContiModel table_cencos_conti_model = null;
    public Doc_Form baseform = null;
    private Gest_Mag gestmag = null;
    private boolean abil_movmagtmp = true;

    /**
     * Modello della tabella del corpo del documento.
     */
    class MyTableCorpoModel extends AbstractTableModel {

        /**
         * Metodo 'setValueAt': Invocato quando un utente modifica un valore nella tabella del corpo.
         * Qui avviene la maggior parte della logica di business (calcoli, aggiornamenti, validazioni).
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            // With no row vector loaded there is nothing to edit, so every edit is ignored,
            // including the refresh and totals update at the end.
            if (gestmag.vett_movmag == null)
                return;

            // Controllo di validità della riga.
            if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) {
                // An out-of-range row index is dropped silently instead of throwing, so the later
                // get(rowIndex) calls can assume a valid row.
                return;
            }

            // Controlli preliminari su articolo/movimento.
            if (getColName(columnIndex).equals("movmag_codepro")) {
                String ricerca = (String) aValue;
                // Se il movimento è di tipo 0.
                if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(0)) {
                    // Verifica esistenza articolo in anagrafica.
                    if (ricerca == null || ricerca.isEmpty())
                        return;
                    // Only a lookup returning null clears the code; a found record is closed at
                    // once because this check needs only its existence.
                    ResultSet rs_anapro = Anapro.findrecord(conn, ricerca);
                    if (rs_anapro == null) {
                        // An unknown article code on a type 0 movement is replaced with the
                        // default string and that value is stored, so a bad code never stays in
                        // the row.
                        aValue = Globs.DEF_STRING;
                    } else {
                        try {
                            rs_anapro.close();
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            // Validazione Sconti (non oltre il 100%).
            if (getColName(columnIndex).equals("movmag_sconto_1") ||
                    getColName(columnIndex).equals("movmag_sconto_2") ||
                    getColName(columnIndex).equals("movmag_sconto_3") ||
                    getColName(columnIndex).equals("movmag_sconto_4")) {
                // A discount above 100 is capped at 100, and null passes through unchanged. For
                // example, 120.0 becomes 100.0 before it is stored.
                Double sc = (Double) aValue;
                if (sc != null) {
                    if (sc.compareTo(100.0) > 0) // sc > 100
                        sc = 100.0;
                }
                aValue = sc;
            }

            // Calcolo Rapporto di Conversione e Quantità di Magazzino.
            if (getColName(columnIndex).equals("movmag_unitamis") &&
                    gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(0)) {
                String unimis = (String) aValue;
                ResultSet rs_anapro = null;
                ResultSet rs_uniconv = null;

                // If the article is not found, the conversion fields are left as they were and no
                // listino recalculation runs for this edit.
                rs_anapro = Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"));
                if (rs_anapro != null) {
                    try {
                        // Se l'unità di misura è cambiata e diversa da quella base Anapro
                        if (!Globs.checkNullEmpty(unimis)
                                && !rs_anapro.getString("anapro_unitamis").isEmpty()
                                && !unimis.equalsIgnoreCase(rs_anapro.getString("anapro_unitamis"))) {

                            // Cerca la conversione nella tabella umproconv
                            rs_uniconv = Umproconv.findrecord(conn,
                                    gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"), null, null);

                            // The first lookup only checks whether the article has any conversion
                            // at all; it is closed and replaced by the lookup for the exact pair
                            // from the base unit to the chosen unit.
                            if (rs_uniconv != null) {
                                rs_uniconv.close();
                                rs_uniconv = Umproconv.findrecord(conn,
                                        gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"),
                                        rs_anapro.getString("anapro_unitamis"), unimis);
                                if (rs_uniconv == null) {
                                    // If the article has conversions but none for this unit, the
                                    // edit is rejected: the method returns before storing the
                                    // value, so the old unit stays and no totals are recalculated.
                                    Globs.mexbox(context, "Attenzione",
                                            "Per l'unità di misura (" + unimis
                                                    + ") non è stato specificato il rapporto di conversione all'unità di misura di magazzino!",
                                            JOptionPane.WARNING_MESSAGE);
                                    return;
                                } else {
                                    // Aggiorna i dati di conversione nella riga del movimento.
                                    gestmag.vett_movmag.get(rowIndex).put("movmag_ummagcod",
                                            rs_anapro.getString("anapro_unitamis"));

                                    // The factor is stored so that the warehouse quantity equals
                                    // the entered quantity times the factor.
                                    gestmag.vett_movmag.get(rowIndex).put("movmag_ummagrpc",
                                            rs_uniconv.getDouble("umproconv_rappconv_1"));

                                    // The warehouse quantity is rounded to 7 decimals. For
                                    // example, quantity 3 with factor 0.3333333 gives 0.9999999.
                                    gestmag.vett_movmag.get(rowIndex).put("movmag_ummagqta",
                                            Globs.DoubleRound((gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita") *
                                                    rs_uniconv.getDouble("umproconv_rappconv_1")), 7));
                                    // Ricalcola il prezzo di listino in base alla nuova UM.
                                    gestmag.calcola_listino(rowIndex, false, false);
                                }

                            } else {
                                // An article with no conversion table is treated like one with no
                                // alternative unit: the conversion fields are cleared and the
                                // price is recalculated.
                                gestmag.vett_movmag.get(rowIndex).put("movmag_ummagcod", Globs.DEF_STRING);
                                gestmag.vett_movmag.get(rowIndex).put("movmag_ummagrpc", Globs.DEF_DOUBLE);
                                gestmag.vett_movmag.get(rowIndex).put("movmag_ummagqta", Globs.DEF_DOUBLE);
                                gestmag.calcola_listino(rowIndex, false, false);
                            }
                        } else {
                            // The chosen unit is empty, equals the base unit, or the article has
                            // no base unit, so no conversion applies.
                            gestmag.vett_movmag.get(rowIndex).put("movmag_ummagcod", Globs.DEF_STRING);
                            gestmag.vett_movmag.get(rowIndex).put("movmag_ummagrpc", Globs.DEF_DOUBLE);
                            gestmag.vett_movmag.get(rowIndex).put("movmag_ummagqta", Globs.DEF_DOUBLE);
                            gestmag.calcola_listino(rowIndex, false, false);
                        }

                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        // Both result sets are closed here on every path, including the early
                        // return on a missing conversion.
                        try {
                            if (rs_anapro != null)
                                rs_anapro.close();
                            if (rs_uniconv != null)
                                rs_uniconv.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // This check always holds after the earlier bounds check, so the value is always
            // stored unless an earlier return was taken.
            if (rowIndex < gestmag.vett_movmag.size()) {
                // Trim su alcuni campi codice.
                if (getColName(columnIndex).equals("movmag_codedep") ||
                        getColName(columnIndex).equals("movmag_codelistin") ||
                        getColName(columnIndex).equals("movmag_contratto") ||
                        getColName(columnIndex).equals("movmag_codiva") ||
                        getColName(columnIndex).equals("movmag_tabtaglia") ||
                        getColName(columnIndex).equals("movmag_tabcolore")) {
                    // Code fields are trimmed before storing, so a trailing space cannot make the
                    // same code look like two different codes.
                    if (aValue != null)
                        aValue = aValue.toString().trim();
                }

                // Salva il nuovo valore nella mappa del movimento.
                gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), aValue);
            }

            // Logica di aggiornamento Quantità.
            if (getColName(columnIndex).equals("movmag_quantita")) {
                // The listino is recalculated before the empties and pieces logic, which then read
                // the quantity that has just been stored.
                gestmag.calcola_listino(rowIndex, true, true);
                // Gestione vuoti in base alla quantità.
                if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagvuoticonsqta") &&
                        !gestmag.vett_movmag.get(rowIndex).getString("movmag_vuoticode").isEmpty() &&
                        (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica ||
                                !gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW"))) {
                    // Positive quantity counts as empties delivered. Negative quantity clears the
                    // delivered count and stores its absolute value as empties returned. Zero
                    // changes neither field.
                    if (gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) > 0) {
                        gestmag.vett_movmag.get(rowIndex).put("movmag_vuoticons",
                                gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita"));
                    } else if (gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita")
                            .compareTo(Globs.DEF_DOUBLE) < 0) {
                        gestmag.vett_movmag.get(rowIndex).put("movmag_vuoticons", Globs.DEF_DOUBLE);
                        gestmag.vett_movmag.get(rowIndex).put("movmag_vuotiresi",
                                Math.abs(gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita")));
                    }
                }

                // Integrazione con Gestione Pezzi (se abilitata).
                if (gestmag.pardoc != null && (gestmag.pardoc.getInt("pardoc_gestpezzi") > 0 &&
                        gestmag.pardoc.getInt("pardoc_gestpezzi") < 4)) {
                    // Piece counting applies only to type 0 rows that have an article code;
                    // gestpezzi values 1 to 3 derive pieces from the article record.
                    if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(0) &&
                            !gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro").isEmpty()) {

                        ResultSet rs_anapro = Anapro.findrecord(conn,
                                gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"));

                        if (rs_anapro != null) {
                            try {
                                // A quantity of zero, or a zero weight on the article, leaves
                                // numpezzi at the default, so the row keeps its previous piece
                                // count.
                                Double numpezzi = Globs.DEF_DOUBLE;
                                Double qtamag = gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita");
                                if (!gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita")
                                        .equals(Globs.DEF_DOUBLE) &&
                                        !gestmag.vett_movmag.get(rowIndex).getDouble("movmag_ummagrpc")
                                                .equals(Globs.DEF_DOUBLE)) {
                                    // When a conversion factor is set, pieces are computed on the
                                    // warehouse quantity. For example, quantity 2 with factor 6
                                    // gives 12.
                                    qtamag = gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita") *
                                            gestmag.vett_movmag.get(rowIndex).getDouble("movmag_ummagrpc");
                                }
                                if (!qtamag.equals(Globs.DEF_DOUBLE)) {
                                    // Calcolo del numero di pezzi in base al tipo di gestione (1: x num_pezzi, 2:
                                    // / peso_netto, 3: / peso_lordo).
                                    if (gestmag.pardoc.getInt("pardoc_gestpezzi").equals(1)) {
                                        numpezzi = qtamag * rs_anapro.getDouble("anapro_numpezzi");
                                    } else if (gestmag.pardoc.getInt("pardoc_gestpezzi").equals(2)) {
                                        // A zero weight skips the division to avoid dividing by
                                        // zero. Otherwise pieces are rounded up and made positive,
                                        // so quantity -2.5 with weight 1 gives 3.
                                        if (rs_anapro.getDouble("anapro_pesonetto") == Globs.DEF_DOUBLE.doubleValue()) {
                                        } else
                                            numpezzi = Math.abs(
                                                    Math.ceil(qtamag / rs_anapro.getDouble("anapro_pesonetto")));
                                    } else if (gestmag.pardoc.getInt("pardoc_gestpezzi").equals(3)) {
                                        if (rs_anapro.getDouble("anapro_pesolordo") == Globs.DEF_DOUBLE
                                                .doubleValue()) {
                                        } else
                                            numpezzi = Math.abs(
                                                    Math.ceil(qtamag / rs_anapro.getDouble("anapro_pesolordo")));
                                    }
                                }
                                if (!numpezzi.equals(Globs.DEF_DOUBLE)) {
                                    // Aggiorna il numero di pezzi della riga.
                                    gestmag.vett_movmag.get(rowIndex).put("movmag_numpezzi", numpezzi);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    rs_anapro.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    // Gestione pezzi 4: azzera i pezzi, 5: un pezzo.
                    if (gestmag.pardoc.getInt("pardoc_gestpezzi").equals(4)) {
                        // Outside the range 1 to 3, mode 4 forces pieces to zero and mode 5 forces
                        // them to one. Other modes leave pieces unchanged. This branch reads
                        // pardoc without the null check used above.
                        gestmag.vett_movmag.get(rowIndex).put("movmag_numpezzi", Globs.DEF_DOUBLE);
                    } else if (gestmag.pardoc.getInt("pardoc_gestpezzi").equals(5)) {
                        gestmag.vett_movmag.get(rowIndex).put("movmag_numpezzi", 1.0);
                    }
                }
            }

            // Logica di aggiornamento Numero Pezzi.
            else if (getColName(columnIndex).equals("movmag_numpezzi")) {
                // This is the reverse direction: in weight-based quantity modes, editing pieces
                // sets quantity to pieces times the unit weight, rounded to 7 decimals. For
                // example, 4 pieces at 2.5 gives 10.0.
                if ((gestmag.pardoc.getInt("pardoc_gestqta").equals(5) // peso lordo
                        || (gestmag.pardoc.getInt("pardoc_gestqta").equals(4)))) { // peso netto
                    // Aggiorna la quantità in base al numero pezzi.
                    Double qtapres = Globs.DEF_DOUBLE;
                    if (!gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi")
                            .equals(Globs.DEF_DOUBLE)) {
                        MyHashMap rs_anapro = DatabaseActions
                                .getMyHashMapFromRS(Anapro.findrecord(conn,
                                        gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro")));
                        if (rs_anapro != null) {
                            if (gestmag.pardoc.getInt("pardoc_gestqta").equals(5)) { // peso lordo
                                if (!rs_anapro.getDouble("anapro_pesolordo")
                                        .equals(Globs.DEF_DOUBLE))
                                    qtapres = gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi")
                                            * rs_anapro.getDouble("anapro_pesolordo");
                            } else {
                                if (gestmag.pardoc.getInt("pardoc_gestqta").equals(4)) { // peso netto
                                    if (!rs_anapro.getDouble("anapro_pesonetto")
                                            .equals(Globs.DEF_DOUBLE))
                                        qtapres = gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi")
                                                * rs_anapro.getDouble("anapro_pesonetto");
                                }
                            }
                        }
                    }
                    // When pieces are zero, the article is missing, or its weight is zero, the
                    // quantity is kept as it was.
                    if (!qtapres.equals(Globs.DEF_DOUBLE)) {
                        gestmag.vett_movmag.get(rowIndex).put("movmag_quantita", Globs.DoubleRound(qtapres, 7));
                    }
                }
            }

            // Logica di aggiornamento Prezzi.
            else if (getColName(columnIndex).equals("movmag_preznettiva") ||
                    getColName(columnIndex).equals("movmag_prezlordiva") ||
                    getColName(columnIndex).equals("movmag_codiva")) {

                // Se l'utente modifica il prezzo netto, ricalcola i prezzi.
                if (getColName(columnIndex).equals("movmag_preznettiva")) {
                    // The second argument tells calcola_prezzo which price was entered: 0 means
                    // the net price, 1 means the gross price, and null means only the VAT code
                    // changed.
                    gestmag.calcola_prezzo(rowIndex, 0);
                }
                // Se l'utente modifica il prezzo lordo, ricalcola i prezzi.
                else if (getColName(columnIndex).equals("movmag_prezlordiva")) {
                    gestmag.calcola_prezzo(rowIndex, 1);
                }
                // Se l'utente modifica il codice IVA, ricalcola i prezzi.
                else if (getColName(columnIndex).equals("movmag_codiva")) {
                    gestmag.calcola_prezzo(rowIndex, null);
                }

                // Controllo Prezzo Minimo
                Double prezmin = gestmag.vett_movmag.get(rowIndex).getDouble("listin_prezmin");
                // The price is compared on the same VAT basis the document uses: net by default,
                // gross when typepreziva is 1 or 3.
                Double prezcur = gestmag.vett_movmag.get(rowIndex).getDouble("movmag_preznettiva");
                // Con tipo prezzo 1 o 3 il controllo usa il prezzo lordo.
                if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) ||
                        gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                    prezcur = gestmag.vett_movmag.get(rowIndex).getDouble("movmag_prezlordiva");
                }

                // Warning se il prezzo è minore del prezzo minimo.
                if (!prezmin.equals(Globs.DEF_DOUBLE) && prezcur.compareTo(prezmin) < 0) {
                    // Falling below the minimum price only shows a warning; the price already
                    // stored is kept.
                    Globs.mexbox(context, "Attenzione",
                            "Il prezzo inserito è minore del prezzo minimo del listino di " + prezmin.toString(),
                            JOptionPane.WARNING_MESSAGE);
                }
            }

            // --- Aggiornamento Totali Finali e Riga ---

            // Ricalcolo Importi e IVA della riga.
            gestmag.calcola_importo_riga(gestmag.vett_movmag, rowIndex);
            // The VAT is computed after the row amount because it is based on the amount just
            // calculated.
            gestmag.calcola_iva_riga(gestmag.vett_movmag, rowIndex, null);

            // Ricalcolo Provvigioni.
            if (getColName(columnIndex).equals("movmag_sconto_1") ||
                    getColName(columnIndex).equals("movmag_sconto_2") ||
                    getColName(columnIndex).equals("movmag_sconto_3") ||
                    getColName(columnIndex).equals("movmag_sconto_4")) {
                // Only a discount edit passes true as the third argument to the commission
                // recalculation.
                gestmag.calcola_provvig_riga(rowIndex, true, true);
            } else {
                gestmag.calcola_provvig_riga(rowIndex, true, false);
            }

            // Aggiornamento Giacenza se modificati parametri chiave.
            if (getColName(columnIndex).equals("movmag_codedep") ||
                    getColName(columnIndex).equals("movmag_unitamis") ||
                    getColName(columnIndex).equals("movmag_quantita") || // quantità
                    getColName(columnIndex).equals("movmag_numlotto") || // numero lotto
                    getColName(columnIndex).equals("movmag_numpezzi") || // numero pezzi
                    getColName(columnIndex).equals("movmag_tabtaglia") || // tabella taglia
                    getColName(columnIndex).equals("movmag_tabcolore")) { // tabella colore
                // Stock is recalculated only when a field that identifies or moves stock changes;
                // price edits skip this lookup.
                calcola_giacen(rowIndex, true);
            }

            // Gestione automatica Codice Vuoto (se presente sull'articolo e non impostato
            // manualmente).
            if (getColName(columnIndex).equals("movmag_vuoticons") ||
                    getColName(columnIndex).equals("movmag_vuotiresi")) {
                // Editing an empties count fills in the empties code from the article only when
                // the row has none, so a code entered by hand is never overwritten.
                if (gestmag.vett_movmag.get(rowIndex).getString("movmag_vuoticode").isEmpty()) {
                    MyHashMap rs_anapro = DatabaseActions
                            .getMyHashMapFromRS(Anapro.findrecord(conn,
                                    gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro")));
                    if (rs_anapro != null && !rs_anapro.getString("anapro_vuoti").isEmpty()) {
                        gestmag.vett_movmag.get(rowIndex).put("movmag_vuoticode",
                                rs_anapro.getString("anapro_vuoti"));
                    }
                }
            }

            // Aggiornamento display cassa.
            if (getColName(columnIndex).equals("movmag_quantita") || getColName(columnIndex).equals("movmag_preznettiva") ||
                    getColName(columnIndex).equals("movmag_prezlordiva") ||
                    getColName(columnIndex).equals("movmag_sconto_1") ||
                    getColName(columnIndex).equals("movmag_sconto_2") ||
                    getColName(columnIndex).equals("movmag_sconto_3") ||
                    getColName(columnIndex).equals("movmag_sconto_4")) {
                // The cash display is updated only for type 5 documents, and only when the user is
                // a cash operator and a cash handler exists.
                if (gestmag != null && gestmag.tabdoc != null &&
                        gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)) {
                    if (!Globs.UTENTE.getString("utenti_opercassa").isEmpty() && gestcassa != null) {
                        String testo1 = gestmag.vett_movmag.get(rowIndex).getString("movmag_descpro");
                        String testo2 = "EURO: " + Globs.convDouble(
                                gestmag.vett_movmag.get(rowIndex).getDouble("movmag_impolordiva"), "###,##0.00", true);
                        gestcassa.scriviDisplay(testo1, testo2);
                    }
                }
            }

            // Aggiornamento Centri di Costo e Conti di Contabilità (per tutti i campi
            // rilevanti).
            if (getColName(columnIndex).equals("movmag_quantita") || getColName(columnIndex).equals("movmag_preznettiva") ||
                    getColName(columnIndex).equals("movmag_prezlordiva") ||
                    getColName(columnIndex).equals("movmag_sconto_1") ||
                    getColName(columnIndex).equals("movmag_sconto_2") ||
                    getColName(columnIndex).equals("movmag_sconto_3") ||
                    getColName(columnIndex).equals("movmag_sconto_4") ||
                    getColName(columnIndex).equals("movmag_indicontab")) {
                // Cost centres are refreshed after the row amounts, because they depend on the
                // amounts just computed.
                table_cencos_conti_model.aggiornaCencos(rowIndex);
            }

            // The row is redrawn before totals are updated so the table shows the recalculated
            // values.
            super.fireTableRowsUpdated(rowIndex, rowIndex);

            // Aggiorna i totali del documento.
            check_update_totals();

            // Aggiorna la tabella temporanea (movmagtmp) se il documento è in modifica.
            if (abil_movmagtmp && (baseform != null && baseform.getOpenMode() == Globs.MODE_MOD)) {
                // In modify mode the row receives the current header key before being written, so
                // the temporary record matches the document being edited.
                gestmag.vett_movmag.get(rowIndex).put("movmag_code", txt_tesdoc_code.getText());
                gestmag.vett_movmag.get(rowIndex).put("movmag_date", ((MyTextField) txt_vett.get("tesdoc_date")).getDateDB());
                gestmag.vett_movmag.get(rowIndex).put("movmag_num", ((MyTextField) txt_vett.get("tesdoc_num")).getInt());
                gestmag.vett_movmag.get(rowIndex).put("movmag_group", ((MyTextField) txt_vett.get("tesdoc_group")).getText());
                Movmagtmp.scrivi_movimenti(context, conn, gl, 0, gestmag.vett_movmag.get(rowIndex), null);
            }

        } // setValueAt
    } // MyTableCorpoModel

}
