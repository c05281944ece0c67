package program.contabilitue0;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Tabiva;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Validates the accounting and VAT grids of a registration before saving, working on the row
 * vectors held by gestcon.
 */
public class con0000 extends Application {

    // program
    private String progname = "con0000"; // program name

    // db connection
    public Connection conn = null;
    
    // table movcon
    private MyTableInput table_movcon = null;
    public MyTableCorpoModel table_movcon_model = null;

    // table ivamov
    private MyTableInput table_ivamov = null;
    public MyTableIvamovModel table_ivamov_model = null;

    // text fields
    private MyTextField txt_iva_totreg = null;

    // booleans
    boolean check_ivabollato = false;

    // obj
    private Gest_Cont gestcon = null;

    // ~ Methods
    // --------------------------------------------------------------------

    // check_table_movcon
    // --------------------------------------------------------------------------------------------------------------------------------------------------------

    public boolean check_table_movcon(boolean savedoc) {
        // Commits the cell being edited, so the values read from vett_movcon include the user's
        // last input.
        if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null) {
            table_movcon.getCellEditor().stopCellEditing();
        }
        boolean check_soggetto = false;
        if (savedoc) {
            boolean check_movcon = true;
            // A type 2 register with ventilaz may be saved with no accounting rows at all.
            if (gestcon.tabregiva!=null && gestcon.tabregiva.getInt("tabregiva_type").equals(2) && gestcon.tabregiva.getBoolean("tabregiva_ventilaz")) {
                check_movcon = false;
            }
            if (check_movcon && table_movcon_model.getRowCount()<=0) { // controllo se movcon è una tabella con dentro almeno una riga
                Globs.mexbox(context, "Attenzione", "La tabella dei movimenti contabili non può essere vuota.", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        Double totdare = Globs.DEF_DOUBLE;
        Double totavere = Globs.DEF_DOUBLE;
        // Iterates on the table row count but reads vett_movcon by the same index; the two are
        // expected to stay aligned.
        for (int x=0; x<table_movcon.getRowCount(); x++) {
            // controllo contenuto di conto mastro/conto/sottoconto se tipo conto = 2 -------------------------------------
            MyHashMap row = gestcon.vett_movcon.get(x);
            if (row!=null) {
                totdare = totdare+row.getDouble("importo_dare");
                totavere = totavere+row.getDouble("importo_avere");
                if (row.getInt("movcon_tipoconto").equals(2)) {
                    if (savedoc) {
                        // On save, a trailing row with mastro, conto and sottoconto all unset is
                        // discarded silently; without savedoc the same row is reported as an
                        // invalid account.
                        if (x==table_movcon.getRowCount()-1 &&
                            row.getInt("movcon_mastro").equals(Globs.DEF_INT) &&
                            row.getInt("movcon_conto").equals(Globs.DEF_INT) &&
                            row.getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
                            // se è l'unico caso di ultima riga vuota la elimino senza avvisi e vado oltre, senza fare altri controlli
                            table_movcon_model.delRow(x);
                            continue;
                        }
                        if (row.getInt("movcon_mastro").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_conto").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
                            Globs.mexbox(context, "Attenzione", "Conto non valido o inesistente!", JOptionPane.WARNING_MESSAGE);
                            table_movcon_model.setSelectedCell(x, table_movcon_model.getColIndex("movcon_sottoconto"), true);
                            return false;
                        }
                    } else {
                        if (row.getInt("movcon_mastro").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_conto").equals(Globs.DEF_INT) ||
                            row.getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
                            Globs.mexbox(context, "Attenzione", "Conto non valido o inesistente!", JOptionPane.WARNING_MESSAGE);
                            table_movcon_model.setSelectedCell(x, table_movcon_model.getColIndex("movcon_sottoconto"), true);
                            return false;
                        }
                    }
                } else { // se il tipo conto è <> 2 allora sottointendo che è un conto soggetto che ritorna true
                    // Any row whose tipoconto is not 2 counts as a subject row for the
                    // mandatory-subject check below.
                    check_soggetto = true;
                }
                // controllo contenuto del dare/avere
                if (row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE) && row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
                    Globs.mexbox(context, "Attenzione", "Inserire un importo valido!", JOptionPane.WARNING_MESSAGE);
                    table_movcon_model.setSelectedCell(x, table_movcon_model.getColIndex("importo_dare"), true);
                    return false;
                }
            }
        }
        // Subject, document reference and balance checks run only on save; otherwise only the
        // per-row checks apply.
        if (savedoc) {
            if (gestcon.tabregiva!=null) {
                // controllo obbligatorietà soggetto (in base al tipo del registro iva e alla ventilazione)
                if (!check_soggetto &&
                    (!(gestcon.tabregiva.getInt("tabregiva_type").equals(2) &&
                    gestcon.tabregiva.getBoolean("tabregiva_ventilaz"))) &&
                    (!(gestcon.tabregiva.getInt("tabregiva_type").equals(2) &&
                    !gestcon.tabregiva.getBoolean("tabregiva_ventilaz")))) {
                    Globs.mexbox(context, "Attenzione", "Soggetto della registrazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
                    table_movcon_model.setSelectedCell(0, 0, true);
                    return false;
                }
                // Only the first subject returned is compared with the header references and with
                // the stored subject.
                ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
                if (clifor.size()>0 && clifor.get(0)!=null) {
                    // controllo se il soggetto mi cambia rispetto al sottoconto originale del movimento di iva (se iva bollata)
                    if (check_ivabollato) {
                        // query confronto tipoconto e sottoconto nella riga del conto soggetto con quella del movcon con ivabollato=true
                        String query = "SELECT "+"movcon_tipoconto"+","+"movcon_sottoconto"+" FROM "+"movcon"+" WHERE "+
                                       "movcon_date"+" = '"+txt_vett.get("regcon_date").getDateDB()+"'"+" AND "+
                                       "movcon_num"+" = "+txt_vett.get("regcon_num").getInt()+" AND "+
                                       "movcon_tipoconto"+" <> "+2;
                        DatabaseActions tab = new DatabaseActions(context, conn, "movcon", progname);
                        ResultSet movcon = tab.selectQuery(query);
                        if (movcon!=null) {
                            // se i risultati di tipoconto/sottoconto associato agli estremi del documento sono differenti da quelli indicati in prima nota
                            try {
                                if (movcon.getInt("movcon_tipoconto")!=clifor.get(0).getInt("clifor_codetype") ||
                                    movcon.getInt("movcon_sottoconto")!=clifor.get(0).getInt("clifor_code")) {
                                    Globs.mexbox(context, "Attenzione", "I movimenti iva non sono modificabili, pertanto il soggetto non può essere cambiato" +
                                                                        " nei movimenti contabili!\n\n" +
                                                                        "Finchè non viene reimpostato il soggetto originale la registrazione non può essere salvata.\n\n", JOptionPane.WARNING_MESSAGE);
                                    table_movcon_model.setSelectedCell(0, 0, true);
                                    movcon.close();
                                    return false;
                                }
                                movcon.close();
                            } catch (SQLException e) {
                                Globs.gest_errore(
                                    context, e, true, false);
                            }
                        }
                    }
                    // controllo riferimenti documento
                    if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())
                        || !clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())
                        || !clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())
                        || !clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                        // When causcon_abilrifdoc is 2, the user may only update the references or
                        // go back; saving with mismatched references is not offered.
                        if (gestcon.causcon.getInt("causcon_abilrifdoc").equals(2)) {
                            Object[] opt = {"    Aggiorna i riferimenti e salva    ", "    Ritorna alla registrazione    "};
                            int retmsg = Globs.optbox(context, "Attenzione", "I riferimenti della testata del documento non corrispondono " +
                                                                             "con quelli della riga del soggetto.\n\nSelezionare l'operazione da eseguire?\n\n",
                                                                             JOptionPane.WARNING_MESSAGE, 0,null, opt, opt[0]);
                            // With two options, index 0 is YES_OPTION and index 1 ("return") is
                            // NO_OPTION; closing the dialog gives CLOSED_OPTION, which is also
                            // treated as a refusal.
                            if (retmsg==JOptionPane.NO_OPTION || retmsg==JOptionPane.CLOSED_OPTION) {
                                // indico il punto dell'errore tra i due campi
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                     // movcon_riga is 1-based, hence the minus one to get the
                                     // model row. Only the first mismatching field is selected, in
                                     // the same order as the test above.
                                     table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"), true);
                                } else if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"), true);
                                } else if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"), true);
                                } else if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"), true);
                                }
                                return false;
                            } else if (retmsg==JOptionPane.YES_OPTION) {
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                    // Copies the header references into the subject row; the date
                                    // goes in as display text although the comparison uses the DB
                                    // format.
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdoccode").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"));
                                }
                                if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocdate").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"));
                                }
                                if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocnum").getInt(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"));
                                }
                                if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocgroup").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"));
                                }
                            }
                        } else {
                            // in alternativa ammetto anche il salvataggio senza aggiornare i riferimenti
                          Object[] opt = {"    Aggiorna i riferimenti e salva    ", "    Salva senza aggiornare i riferimenti    ", "    Ritorna alla registrazione    "};
                            int retmsg = Globs.optbox(context, "Attenzione", "I riferimenti della testata del documento non corrispondono " +
                                                                             "con quelli della riga del soggetto.\n\nSelezionare l'operazione da eseguire?\n\n",
                                                                             JOptionPane.WARNING_MESSAGE, 0,null, opt, opt[0]);
                            // With three options optbox returns the chosen index, so index 1 (save
                            // without updating) equals NO_OPTION and falls through both branches,
                            // letting the save go on with the rows unchanged.
                            if (retmsg==JOptionPane.CANCEL_OPTION || retmsg==JOptionPane.CLOSED_OPTION) {
                                // indico il punto dell'errore tra i due campi
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"), true);
                                } else if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"), true);
                                } else if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"), true);
                                } else if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setSelectedCell(clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"), true);
                                }
                                return false;
                            } else if (retmsg==JOptionPane.YES_OPTION) {
                                if (!clifor.get(0).getString("movcon_rifdoccode").equalsIgnoreCase(txt_vett.get("regcon_rifdoccode").getText())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdoccode").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdoccode"));
                                }
                                if (!clifor.get(0).getDateDB("movcon_rifdocdate").equalsIgnoreCase(txt_vett.get("regcon_rifdocdate").getDateDB())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocdate").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocdate"));
                                }
                                if (!clifor.get(0).getInt("movcon_rifdocnum").equals(txt_vett.get("regcon_rifdocnum").getInt())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocnum").getInt(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocnum"));
                                }
                                if (!clifor.get(0).getString("movcon_rifdocgroup").equalsIgnoreCase(txt_vett.get("regcon_rifdocgroup").getText())) {
                                    table_movcon_model.setValueAt(txt_vett.get("regcon_rifdocgroup").getText(), clifor.get(0).getInt("movcon_riga")-1, table_movcon_model.getColIndex("movcon_rifdocgroup"));
                                }
                            }
                        }
                    }
                }
            }
            // controllo quadratura dare/avere
            totdare = Globs.DoubleRound(totdare, Main.gv.decconto);
            totavere = Globs.DoubleRound(totavere, Main.gv.decconto);
            if (totdare.compareTo(totavere)!=0) {
                Object[] opt = {"    Si    ", "    No    "};
                // The default button is "No", and any answer other than "Si", including closing
                // the dialog, stops the save.
                int retmsg = Globs.optbox(context, "Attenzione", "Il totale dare non " +
                                                                 "corrisponde al totale avere della registrazione.\n\nConfermi comunque la registrazione?\n", JOptionPane.WARNING_MESSAGE, 0,null, opt, opt[1]);
                if (retmsg!=JOptionPane.YES_OPTION) {
                    return false;
                }
            }
        }
        return true;
    }
    
    // check_table_ivamov
    // --------------------------------------------------------------------------------------------------------------------------------------------------------

    public boolean check_table_ivamov(boolean savedoc) {
        // Commits the cell being edited before the row vectors are read.
        if (table_ivamov.isEditing() && table_ivamov.getCellEditor()!=null) {
            table_ivamov.getCellEditor().stopCellEditing();
        }
        // Without a VAT register no VAT row is checked and the result is always true.
        if (gestcon.tabregiva==null) {
            return true;
        }
        // An empty VAT table is refused on save even for a type 2 register with ventilaz, unlike
        // the accounting table.
        if (savedoc && table_ivamov_model.getRowCount()<=0) { // controllo se ivamov è una tabella con dentro almeno una riga
            Globs.mexbox(context, "Attenzione", "La tabella dei movimenti iva non può essere vuota.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Loops over vett_ivamov, so row x here is taken to be table row x when selecting a cell.
        for (int x=0; x<gestcon.vett_ivamov.size(); x++) {
            // Runs on every row before any check, even when savedoc is false or a later row fails,
            // so ivamov_impdoc always ends up equal to the registration total.
            gestcon.vett_ivamov.get(x).put("ivamov_impdoc", txt_iva_totreg.getDouble()); // aggiorno importo documento col totale registrazione
            // The code is trimmed only for the emptiness test; the lookup uses it untrimmed.
            if (!Globs.checkNullEmpty(gestcon.vett_ivamov.get(x).getString("ivamov_codiva").trim())) {
                final ResultSet tabiva = Tabiva.findrecord(conn, gestcon.vett_ivamov.get(x).getString("ivamov_codiva"));
                // A null result means the code was not found.
                if (tabiva==null) {
                    Globs.mexbox(context, "Attenzione", "Codice Iva non valido!", JOptionPane.WARNING_MESSAGE);
                    table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_codiva"), true);
                    return false;
                }
                try {
                    // The record is opened only to prove the code exists and is closed straight
                    // away.
                    tabiva.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A zero taxable amount is allowed only after explicit confirmation; the default
                // answer is "No".
                if (gestcon.vett_ivamov.get(x).getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE)) {
                    Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Valore dell'imponibile " +
                                                                     "a zero nella riga "+(x+1)+" dei movimenti IVA.\n\nProsegui comunque?", JOptionPane.WARNING_MESSAGE, 0,null, opt, opt[1]);
                    if (retmsg!=JOptionPane.YES_OPTION) {
                        table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_imponibile"), true);
                        return false;
                    }
                }
                // A zero tax amount is only questioned when the rate is non-zero, so a code with a
                // zero rate and zero tax passes without a prompt.
                if (!gestcon.vett_ivamov.get(x).getDouble("tabiva_percaliq").equals(Globs.DEF_DOUBLE) && gestcon.vett_ivamov.get(x).getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE)) {
                    Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Valore dell'imposta " +
                                                                     "a zero nella riga "+(x+1)+" dei movimenti IVA.\n\nProsegui comunque?", JOptionPane.WARNING_MESSAGE, 0,null, opt, opt[1]);
                    if (retmsg!=JOptionPane.YES_OPTION) {
                        table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_imposta"), true);
                        return false;
                    }
                }
            } else {
                // codice iva vuoto ammesso solo per registro di tipo 2 con ventilazione
                if (!(gestcon.tabregiva.getInt("tabregiva_type").equals(2) && gestcon.tabregiva.getBoolean("tabregiva_ventilaz")))  {
                    Globs.mexbox(context, "Attenzione", "Codice IVA non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
                    table_ivamov_model.setSelectedCell(x, table_ivamov_model.getColIndex("ivamov_codiva"), true);
                    return false;
                }
            }
        }
        return true;
    }
}
