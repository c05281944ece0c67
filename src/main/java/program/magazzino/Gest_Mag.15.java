package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import program.base.GlobsBase;
import program.db.aziendali.Tabiva;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * Builds the document footer from the list of VAT-rate rows in vett_aliqiva: taxable amount, VAT
 * and totals per rate, plus discount, omaggi, withholding tax and pension fund figures. Methods
 * read and change vett_aliqiva in place, so the order of calls matters.
 */
public class Gest_Mag {


    private Connection conn = null;
    public ArrayList <MyHashMap> vett_aliqiva = null;
    public MyHashMap pardoc = null;
    public MyHashMap tabdoc = null;
    public MyHashMap spese = null;


    /**
     * Calcola spese da piede
     **/
    @SuppressWarnings("unchecked")
    public void calcola_piede_spese(MyHashMap par_spese) {
        if (par_spese != null) {
            this.spese = Globs.copy_hashmap(par_spese);
        }
        // With no rate rows nothing is computed, and excluded expenses and fund rows are not added
        // either.
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return;
        }
        Double speseincasso = this.spese.getDouble("tesdoc_speseincasso");
        Double spesetrasp = this.spese.getDouble("tesdoc_spesetrasp");
        Double speseassic = this.spese.getDouble("tesdoc_speseassic");
        Double speseescl = this.spese.getDouble("tesdoc_speseescl");
        Double spesecontras = this.spese.getDouble("tesdoc_spesecontras");
        Double spesevarie = this.spese.getDouble("tesdoc_spesevarie");
        MyHashMap row_aliqiva = null;
        Double max_perciva = Globs.DEF_DOUBLE;
        Integer riga_ivamax = 0;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            Double perciva = row_aliqiva.getDouble("piede_perciva");
            if (perciva.compareTo(max_perciva) > 0) {
                max_perciva = perciva;
                riga_ivamax = count;
            }
            // Type 1 or 3 means piede_impocorpo includes VAT, so the net is found by
            // GlobsBase.scorporo at the row's rate. Any other type uses the amount as it is.
            if (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                    || this.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                row_aliqiva.put("piede_imponibile", GlobsBase.scorporo(row_aliqiva.getDouble("piede_impocorpo"), row_aliqiva.getDouble("piede_perciva")));
            } else {
                row_aliqiva.put("piede_imponibile", row_aliqiva.getDouble("piede_impocorpo"));
            }
            this.vett_aliqiva.set(count, row_aliqiva);
        }
        // The row with the highest VAT percentage takes the footer discount and the taxed
        // expenses. On a tie the first row wins, because the comparison is strict. If every rate
        // is zero or less, row 0 is used.
        row_aliqiva = this.vett_aliqiva.get(riga_ivamax);
        Double piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
        Double piede_imposta = Globs.DEF_DOUBLE;
        Double piede_perciva = Globs.DEF_DOUBLE;
        String piede_aliqiva = Globs.DEF_STRING;
        String piede_ivadescript = Globs.DEF_STRING;
        Integer piede_typeoper = 0;
        Integer piede_typealiq = 0;
        boolean piede_revcharge = false;
        String piede_naturaiva = Globs.DEF_STRING;
        Double piede_totale = Globs.DEF_DOUBLE;
        ResultSet rs_iva = null;
        // The footer discount is taken off the taxable amount of the highest-rate row only. With
        // prices including VAT (typepreziva 1 or 3), the VAT is removed from the discount too, so
        // it matches the net amount.
        if (!row_aliqiva.getDouble("piede_imposconto").equals(Globs.DEF_DOUBLE)) {
            Double imposconto = row_aliqiva.getDouble("piede_imposconto");
            if (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                    || this.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                imposconto = GlobsBase.scorporo(row_aliqiva.getDouble("piede_imposconto"), row_aliqiva.getDouble("piede_perciva"));
            }
            piede_imponibile = piede_imponibile - imposconto;
        }
        // Collection, transport, insurance, cash-on-delivery and sundry expenses go to the
        // highest-rate row as taxable amounts. Excluded expenses (tesdoc_speseescl) are handled
        // apart, on the excluded-expenses rate row.
        piede_imponibile = piede_imponibile + (speseincasso + spesetrasp + speseassic + spesecontras + spesevarie);
        row_aliqiva.put("piede_imponibile", piede_imponibile);
        this.vett_aliqiva.set(riga_ivamax, row_aliqiva);
        if (!this.tabdoc.getString("tabdoc_ivaspeesc").isEmpty()) {
            Integer riga_ivaspeseesc = -1;
            // If the same rate code appears more than once, the last matching row is used, as the
            // loop does not stop early.
            for (int count = 0; count < this.vett_aliqiva.size(); count++) {
                row_aliqiva = this.vett_aliqiva.get(count);
                piede_aliqiva = row_aliqiva.getString("piede_aliqiva");
                if (piede_aliqiva.equalsIgnoreCase(this.tabdoc.getString("tabdoc_ivaspeesc"))) {
                    riga_ivaspeseesc = count;
                }
            }
            // A row for the excluded-expenses rate is created only when there is something to put
            // on it, with VAT at zero percent.
            if (riga_ivaspeseesc.equals(-1)) {
                if (!speseescl.equals(Globs.DEF_DOUBLE)) {
                    row_aliqiva = new MyHashMap();
                    row_aliqiva.put("piede_impocorpo", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_imponibile", speseescl);
                    row_aliqiva.put("piede_imposta", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_totale", speseescl);
                    row_aliqiva.put("piede_omaggi", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_imposconto", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_percsconto", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_perciva", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_aliqiva", this.tabdoc.getString("tabdoc_ivaspeesc"));
                    row_aliqiva.put("piede_ivadescript", Globs.DEF_STRING);
                    row_aliqiva.put("piede_typeoper", piede_typeoper);
                    // Loop variables are reused here, so any new row takes zero for type of
                    // operation, type of rate, reverse charge and nature, unless a lookup later
                    // fills them.
                    row_aliqiva.put("piede_typealiq", piede_typealiq);
                    row_aliqiva.put("piede_revcharge", piede_revcharge);
                    row_aliqiva.put("piede_naturaiva", piede_naturaiva);
                    this.vett_aliqiva.add(row_aliqiva);
                }
            } else {
                Double piede_impocorpo = Globs.DEF_DOUBLE;
                row_aliqiva = this.vett_aliqiva.get(riga_ivaspeseesc);
                piede_impocorpo = row_aliqiva.getDouble("piede_impocorpo");
                piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
                piede_imponibile = piede_imponibile + speseescl;
                // A row left with no taxable amount and no gross amount is dropped, so the footer
                // shows no empty rate.
                if (!piede_imponibile.equals(Globs.DEF_DOUBLE) || !piede_impocorpo.equals(Globs.DEF_DOUBLE)) {
                    row_aliqiva.put("piede_imponibile", piede_imponibile);
                    this.vett_aliqiva.set(riga_ivaspeseesc, row_aliqiva);
                } else {
                    this.vett_aliqiva.remove(riga_ivaspeseesc.intValue());
                }
            }
        }
        if (this.spese.containsKey("vett_casrit") && this.spese.getArrayList("vett_casrit") != null && this.spese.getArrayList("vett_casrit").size() > 0) {
            for (int numcass = 0; numcass < this.spese.getArrayList("vett_casrit").size(); numcass++) {
                MyHashMap rowcass = (MyHashMap) this.spese.getArrayList("vett_casrit").get(numcass);
                // Only movements with typemov other than 0, a rate code and a non-zero amount go
                // on the rate rows. Typemov 0 is withholding tax, which is subtracted from the
                // amount to pay, not taxed.
                if (rowcass != null && !rowcass.getInt("casritmov_typemov").equals(0) && !rowcass.getString("casritmov_aliqiva").isEmpty() && !rowcass.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE)) {
                    Integer riga_ivacass = -1;
                    for (int count = 0; count < this.vett_aliqiva.size(); count++) {
                        row_aliqiva = this.vett_aliqiva.get(count);
                        piede_aliqiva = row_aliqiva.getString("piede_aliqiva");
                        if (piede_aliqiva.equalsIgnoreCase(rowcass.getString("casritmov_aliqiva"))) {
                            riga_ivacass = count;
                        }
                    }
                    if (riga_ivacass.equals(-1)) {
                        row_aliqiva = new MyHashMap();
                        row_aliqiva.put("piede_impocorpo", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_imponibile", rowcass.getDouble("casritmov_importo"));
                        row_aliqiva.put("piede_imposta", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_totale", rowcass.getDouble("casritmov_importo"));
                        row_aliqiva.put("piede_omaggi", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_imposconto", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_percsconto", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_perciva", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_aliqiva", rowcass.getString("casritmov_aliqiva"));
                        row_aliqiva.put("piede_ivadescript", Globs.DEF_STRING);
                        row_aliqiva.put("piede_typeoper", piede_typeoper);
                        row_aliqiva.put("piede_typealiq", piede_typealiq);
                        row_aliqiva.put("piede_revcharge", piede_revcharge);
                        row_aliqiva.put("piede_naturaiva", piede_naturaiva);
                        this.vett_aliqiva.add(row_aliqiva);
                    } else {
                        row_aliqiva = this.vett_aliqiva.get(riga_ivacass);
                        piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
                        piede_imponibile = piede_imponibile + rowcass.getDouble("casritmov_importo");
                        // As with excluded expenses, a row that ends up at zero is removed.
                        // Removing during the outer movement loop is fine here, because the row
                        // index is searched again for each movement.
                        if (piede_imponibile.equals(Globs.DEF_DOUBLE)
                                && row_aliqiva.getDouble("piede_impocorpo").equals(Globs.DEF_DOUBLE)) {
                            this.vett_aliqiva.remove(riga_ivacass.intValue());
                        } else {
                            row_aliqiva.put("piede_imponibile", piede_imponibile);
                            this.vett_aliqiva.set(riga_ivacass, row_aliqiva);
                        }
                    }
                }
            }
        }
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
            piede_imposta = row_aliqiva.getDouble("piede_imposta");
            piede_perciva = row_aliqiva.getDouble("piede_perciva");
            piede_aliqiva = row_aliqiva.getString("piede_aliqiva");
            piede_ivadescript = row_aliqiva.getString("piede_ivadescript");
            piede_typeoper = row_aliqiva.getInt("piede_typeoper");
            piede_typealiq = row_aliqiva.getInt("piede_typealiq");
            piede_revcharge = row_aliqiva.getBoolean("piede_revcharge");
            piede_naturaiva = row_aliqiva.getString("piede_naturaiva");
            piede_totale = row_aliqiva.getDouble("piede_totale");
            // Rate details are read from Tabiva only for rows with no description, meaning rows
            // built above or rows filled without details. A missing record leaves the previous
            // values.
            if (piede_ivadescript == null || piede_ivadescript.isEmpty()) {
                rs_iva = Tabiva.findrecord(this.conn, piede_aliqiva);
                if (rs_iva != null) {
                    try {
                        piede_ivadescript = rs_iva.getString("tabiva_descript");
                        piede_typealiq = rs_iva.getInt("tabiva_typealiq");
                        piede_revcharge = rs_iva.getBoolean("tabiva_revcharge");
                        piede_naturaiva = rs_iva.getString("tabiva_naturaiva");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            rs_iva.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // VAT is worked out again from the unrounded taxable amount, and only then are all
            // three values rounded. Example: 100.005 at 22% gives 22.0011, stored as 100.01 (if
            // rounding is half-up) and 22.00 with 2 decimals.
            piede_imposta = piede_imponibile * piede_perciva / 100;
            piede_totale = piede_imponibile + piede_imposta;
            row_aliqiva.put("piede_imponibile", Globs.DoubleRound(piede_imponibile, Main.gv.decconto));
            row_aliqiva.put("piede_imposta", Globs.DoubleRound(piede_imposta, Main.gv.decconto));
            row_aliqiva.put("piede_totale", Globs.DoubleRound(piede_totale, Main.gv.decconto));
            row_aliqiva.put("piede_ivadescript", piede_ivadescript);
            row_aliqiva.put("piede_typeoper", piede_typeoper);
            row_aliqiva.put("piede_typealiq", piede_typealiq);
            row_aliqiva.put("piede_revcharge", piede_revcharge);
            row_aliqiva.put("piede_naturaiva", piede_naturaiva);
            this.vett_aliqiva.set(count, row_aliqiva);
        }
    }


    /**
     * Calcola piede ritenuta acconto
     * - ritorna l'importo della ritenuta d'acconto da piede
     * - Ritorna 0 se non ci sono ritenute
     **/
    @SuppressWarnings("unchecked")
    public Double calcola_piede_ritacconto() {
        // This sums the typemov 0 movements, which the footer treats as withholding tax. The
        // result is always rounded to the accounting decimals.
        if (this.spese == null || this.spese.size() == 0) {
            return Globs.DEF_DOUBLE;
        }
        ArrayList vett = this.spese.getArrayList("vett_casrit");
        if (vett == null || vett.isEmpty()) {
            return Globs.DEF_DOUBLE;
        }
        Double totrit = Globs.DEF_DOUBLE;
        for (int x = 0; x < vett.size(); x++) {
            if (((MyHashMap) vett.get(x)).getInt("casritmov_typemov").equals(0)) {
                totrit = totrit + ((MyHashMap) vett.get(x)).getDouble("casritmov_importo");
            }
        }
        return Globs.DoubleRound(totrit, Main.gv.decconto);
    }


    /**
     * Calcola piede Cassa Previdenziale
     * - ritorna l'importo della cassa previdenziale  da piede
     * - Ritorna 0 se non ci sono movimenti di cassa previdenziale
     **/
    @SuppressWarnings("unchecked")
    public Double calcola_piede_cassaprev() {
        if (this.spese == null || this.spese.size() == 0) {
            return Globs.DEF_DOUBLE;
        }
        ArrayList vett = this.spese.getArrayList("vett_casrit");
        if (vett == null || vett.isEmpty()) {
            return Globs.DEF_DOUBLE;
        }
        Double totcas = Globs.DEF_DOUBLE;
        // Typemov 1 movements are summed as pension fund. They are also on the rate rows as
        // taxable amounts from calcola_piede_spese.
        for (int x = 0; x < vett.size(); x++) {
            if (((MyHashMap) vett.get(x)).getInt("casritmov_typemov").equals(1)) {
                totcas = totcas + ((MyHashMap) vett.get(x)).getDouble("casritmov_importo");
            }
        }
        return Globs.DoubleRound(totcas, Main.gv.decconto);
    }


    /**
     * Calcola piede merce omaggiata
     * - ritorna il valore della merce omaggiata da piede
     * - ritorna 0 se non esistono righe di merce omaggiata
     **/
    public Double calcola_piede_omaggi() {
        Double totomaggi = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totomaggi;
        }
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            totomaggi = totomaggi + this.vett_aliqiva.get(count).getDouble("piede_omaggi");
        }
        return Globs.DoubleRound(totomaggi, Main.gv.decconto);
    }


    /**
     * Calcola piede sconto a importo
     * - se typesco = 0 l'importo viene ricavato dalla percentuale secondo il totale merce
     * - altrimenti la percentuale viene azzerata
     * - i valori vengono memorizzati sulla riga con l'aliquota iva piu' alta
     * - ritorna l'importo sconto
     **/
    public Double calcola_piede_scontoimpo(int typesco, Double percscontopiede) {
        Double totmerce = Globs.DEF_DOUBLE;
        if (this.pardoc != null && (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                || this.pardoc.getInt("pardoc_typepreziva").equals(3))) {
            // The base is the gross goods total when prices include VAT (types 1 and 3), otherwise
            // the net total. Example: 200 at 10% gives a discount of 20.00.
            totmerce = this.calcola_importo_tot(1);
        } else {
            totmerce = this.calcola_importo_tot(0);
        }
        Double imposcontopiede = Globs.DEF_DOUBLE;
        if (typesco == 0) {
            imposcontopiede = Globs.DoubleRound((totmerce * percscontopiede) / 100, Main.gv.decconto);
        } else {
            percscontopiede = Globs.DEF_DOUBLE;
        }
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return imposcontopiede;
        }
        Double max_perciva = Globs.DEF_DOUBLE;
        Integer riga_ivamax = 0;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            if (this.vett_aliqiva.get(count).getDouble("piede_perciva").compareTo(max_perciva) > 0) {
                max_perciva = this.vett_aliqiva.get(count).getDouble("piede_perciva");
                riga_ivamax = count;
            }
        }
        MyHashMap row_aliqiva = this.vett_aliqiva.get(riga_ivamax);
        // The type flag is written together with both values, so the last call decides which one
        // leads. The other value is zeroed when typesco is not 0.
        row_aliqiva.put("piede_typesconto", 0);
        row_aliqiva.put("piede_percsconto", percscontopiede);
        row_aliqiva.put("piede_imposconto", imposcontopiede);
        this.vett_aliqiva.set(riga_ivamax, row_aliqiva);
        return imposcontopiede;
    }


    /**
     * Calcola piede sconto percentuale
     * - se typesco = 0 la percentuale viene ricavata dall'importo secondo il totale merce
     * - altrimenti l'importo viene azzerato
     * - i valori vengono memorizzati sulla riga con l'aliquota iva piu' alta
     * - ritorna la percentuale sconto
     **/
    public Double calcola_piede_scontoperc(int typesco, Double imposcontopiede) {
        Double totmerce = Globs.DEF_DOUBLE;
        // Unlike the amount variant, pardoc is not checked for null here, so it must be set.
        if (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                || this.pardoc.getInt("pardoc_typepreziva").equals(3)) {
            totmerce = this.calcola_importo_tot(1);
        } else {
            totmerce = this.calcola_importo_tot(0);
        }
        Double percscontopiede = Globs.DEF_DOUBLE;
        // Zero goods total, or typesco other than 0, gives a percentage of 0 and clears the
        // amount, which avoids dividing by zero. Example: 15 on 300 gives 5.00.
        if (typesco == 0 && !totmerce.equals(Globs.DEF_DOUBLE)) {
            percscontopiede = Globs.DoubleRound((imposcontopiede / totmerce) * 100, Main.gv.decconto);
        } else {
            imposcontopiede = Globs.DEF_DOUBLE;
        }
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return percscontopiede;
        }
        Double max_perciva = Globs.DEF_DOUBLE;
        Integer riga_ivamax = 0;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            if (this.vett_aliqiva.get(count).getDouble("piede_perciva").compareTo(max_perciva) > 0) {
                max_perciva = this.vett_aliqiva.get(count).getDouble("piede_perciva");
                riga_ivamax = count;
            }
        }
        MyHashMap row_aliqiva = this.vett_aliqiva.get(riga_ivamax);
        row_aliqiva.put("piede_typesconto", 1);
        row_aliqiva.put("piede_percsconto", percscontopiede);
        row_aliqiva.put("piede_imposconto", imposcontopiede);
        this.vett_aliqiva.set(riga_ivamax, row_aliqiva);
        return percscontopiede;
    }


    /**
     * Calcola piede TOTALE IMPONIBILE
     * - ritorna il totale importo imponibile del piede
     **/
    public Double calcola_piede_totimp(boolean omaggi) {
        Double totimp = Globs.DEF_DOUBLE;
        Double totomaggi = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totimp;
        }
        MyHashMap row_aliqiva = null;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            totimp = totimp + row_aliqiva.getDouble("piede_imponibile");
            totomaggi = totomaggi + row_aliqiva.getDouble("piede_omaggi");
        }
        // With omaggi true, free goods are taken off the taxable amount.
        if (omaggi) {
            totimp = totimp - totomaggi;
        }
        return Globs.DoubleRound(totimp, Main.gv.decconto);
    }


    /**
     * Calcola piede TOTALE IVA
     * - ritorna il totale importo iva del piede
     **/
    public Double calcola_piede_totiva() {
        Double totiva = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totiva;
        }
        MyHashMap row_aliqiva = null;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            // Reverse-charge rows are left out of total VAT, because that tax is not charged on
            // the document.
            if (!row_aliqiva.getBoolean("piede_revcharge")) {
                totiva = totiva + row_aliqiva.getDouble("piede_imposta");
            }
        }
        return Globs.DoubleRound(totiva, Main.gv.decconto);
    }


    /**
     * Calcola piede TOTALE DOCUMENTO
     * - ritorna il totale documento del piede
     **/
    public Double calcola_piede_totdoc(boolean omaggi) {
        Double totdoc = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totdoc;
        }
        totdoc = this.calcola_piede_totimp(omaggi) + calcola_piede_totiva();
        return Globs.DoubleRound(totdoc, Main.gv.decconto);
    }


    /**
     * Calcola piede NETTO A PAGARE
     * - ritorna il netto a pagare del piede (l'iva non viene sommata se la 1° aliquota iva e' di tipo 5)
     * - (al totale vengono sottratti ritenuta d'acconto e importo pagato, applicati sconto a piede e arrotondamento)
     **/
    public Double calcola_piede_netpag(boolean omaggi) {
        Double netpag = this.calcola_piede_totimp(omaggi);
        if (this.vett_aliqiva != null && this.vett_aliqiva.size() > 0) {
            // Only the first row's rate type is checked. If it is type 5, no VAT is added to the
            // amount to pay.
            if (!this.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
                netpag = netpag + this.calcola_piede_totiva();
            }
        }
        netpag = netpag - this.calcola_piede_ritacconto();
        if (this.spese != null && !this.spese.getDouble("tesdoc_scpiedeimpo").equals(Globs.DEF_DOUBLE)) {
            // Footer discount type 1 subtracts the amount and type 2 adds it. Any other type is
            // ignored.
            if (this.spese.getInt("tesdoc_scpiedetype").equals(1)) {
                netpag = netpag - this.spese.getDouble("tesdoc_scpiedeimpo");
            } else if (this.spese.getInt("tesdoc_scpiedetype").equals(2)) {
                netpag = netpag + this.spese.getDouble("tesdoc_scpiedeimpo");
            }
        }
        // Rounding is added with its own sign, and the amount already paid is then subtracted.
        if (this.spese != null && !this.spese.getDouble("tesdoc_arrotdoc").equals(Globs.DEF_DOUBLE)) {
            netpag = netpag + this.spese.getDouble("tesdoc_arrotdoc");
        }
        if (this.spese != null && !this.spese.getDouble("tesdoc_imppag").equals(Globs.DEF_DOUBLE)) {
            netpag = netpag - this.spese.getDouble("tesdoc_imppag");
        }
        return Globs.DoubleRound(netpag, Main.gv.decconto);
    }


}
