/*
 * Turns integer-coded database columns into readable text, either inside an SQL query or for a
 * single value already read. convQueryCol recognises a column by a fragment of its name and
 * returns a CASE expression that maps each code to the Lang.traduci text of the matching array
 * entry, aliased with asname or the column name. convIntValues parses one stored value and returns
 * the Lang.traduci text of the entry at that index. Both pick the array by substring tests run in
 * a fixed order, so a name holding several fragments is handled by the first one checked, and both
 * fall back to their input when nothing matches. The methods share no state, can be called in any
 * order, and recognise overlapping but different sets of columns.
 */
package program.globs;

import program.base.GlobsBase;
import program.commesselav.GlobsCml;
import program.db.generali.Lang;
import program.magazzino.GlobsMag;
import program.oropreziosi.GlobsOro;
import program.produzione.GlobsProd;
import program.trasporti.GlobsTrasp;
import program.utility.GlobsUti;

/**
 * Has no fields and only static methods, so nothing here keeps state between calls and each result
 * depends only on the arguments and on the item arrays and Lang.traduci it reads.
 */
public class ConvColumn {
    
    /**
     * Ritorna una stringa che viene utilizzata come nome di colonna in un alias.
     * Generalmente aggiunge CASE e WHEN con i nomi delle costanti impostate.
     *
     * @param namecol nome della colonna eventualmente con prefisso tabella
     * @param asname nome di alias da assegnare alla colonna o nulla per namecol
     * @return stringa di colonna per la query
     */
    public static String convQueryCol(String namecol, String asname) {

        // Starts as the bare column name, which is exactly what the method returns, with no CASE
        // and no alias, when none of the fragment tests below matches.
        String retcol = namecol;
        // Loop index reused by every branch; each for loop resets it to 0, so no value carries
        // over from one branch to another.
        int x = 0;
        // A null or empty alias falls back to the full column name, table prefix included: namecol
        // "t.clifor_codetype" with asname "" ends in AS 't.clifor_codetype'. Only namecol is read
        // by contains below, so a null namecol fails there with a NullPointerException.
        if (asname == null || asname.isEmpty()) {
            asname = namecol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("appuntamenti_typevis")) {
            // Every generic branch builds the same shape: CASE col WHEN 0 THEN 'text0' WHEN 1 THEN
            // 'text1' ... END AS 'alias', the WHEN code being the array index. With a two-entry
            // array and alias "tv" the result is CASE appuntamenti_typevis WHEN 0 THEN 'a' WHEN 1
            // THEN 'b' END AS 'tv', where a and b are the Lang.traduci texts. No ELSE is added, so
            // in SQL a stored code with no entry yields NULL.
            retcol = "CASE ".concat(namecol);
            // Array order is the code mapping: entry x is shown for stored value x, so inserting
            // or reordering entries changes the text shown for rows already stored.
            for (x = 0; x < GlobsBase.APPUNTAMENTI_TYPEVIS_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.APPUNTAMENTI_TYPEVIS_ITEMS[x])).concat("'"));
            }
            // The alias is wrapped in single quotes, and the branch returns at once, so no later
            // fragment test can rewrite the result.
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("banchecc_tipocc")) {
            // The two banchecc tests use distinct fragments, so their relative order has no effect
            // on which branch a name reaches.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.BANCHECC_TIPOCC_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.BANCHECC_TIPOCC_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("banchecc_stato")) {
            // Same construction over BANCHECC_STATO_ITEMS; codes 0 to length-1 each get one WHEN
            // clause.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.BANCHECC_STATO_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.BANCHECC_STATO_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("casrittab_type")) {
            // This column is handled only here; convIntValues has no casrittab_type test, so a
            // value of it passed there comes back unchanged.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CASRITTAB_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CASRITTAB_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("catprod_nomenclat")) {
            // The fragment tested is catprod_nomenclat while the array is CATPROD_TYPENOMEN_ITEMS,
            // the same pairing convIntValues uses.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CATPROD_TYPENOMEN_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CATPROD_TYPENOMEN_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("causmag_typesogg")) {
            // causmag_typesogg and movmag_typesogg further down do not overlap, since
            // "causmag_typesogg" does not contain "movmag_typesogg"; each reaches its own branch.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CAUSMAG_TYPESOGG_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CAUSMAG_TYPESOGG_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("causmag_typemov")) {
            // Codes of causmag_typemov are the positions in CAUSMAG_TYPEMOV_ITEMS, starting at 0.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CAUSMAG_TYPEMOV_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CAUSMAG_TYPEMOV_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("cencostab_status")) {
            // Only status and qualifica of this table are mapped in queries; the costotip columns
            // are converted only by convIntValues.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CENCOSTAB_STATUS_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CENCOSTAB_STATUS_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("cencostab_qualifica")) {
            // CENCOSTAB_QUALIFICA_ITEMS is also the array convIntValues uses for
            // comlavserv_operqualif, so both columns share one set of texts.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CENCOSTAB_QUALIFICA_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CENCOSTAB_QUALIFICA_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("cespmov_typeamm")) {
            // The two cespmov fragments differ after the underscore, so a name matches at most one
            // of them.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CESPMOV_TYPEAMM_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CESPMOV_TYPEAMM_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("cespmov_typemov")) {
            // Same construction over CESPMOV_TYPEMOV_ITEMS, returning immediately after the alias
            // is appended.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CESPMOV_TYPEMOV_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CESPMOV_TYPEMOV_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("clifor_codetype")) {
            // CLIFOR_TYPE_ITEMS is reused by the felprod_clifortype branch below, so both columns
            // show the same text for the same code.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CLIFOR_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CLIFOR_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("clifor_docidtype")) {
            // Document-id type codes map to CLIFOR_DOCIDTYPE_ITEMS by position.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CLIFOR_DOCIDTYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CLIFOR_DOCIDTYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("clifor_chiusura")) {
            // The array here is CHIUSURA_ITEMS, not a clifor-specific one; any change to it
            // affects every place that reads it.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CHIUSURA_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CHIUSURA_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("comlavdet_typemov")) {
            // The two comlav branches read their arrays from GlobsCml instead of GlobsBase.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsCml.COMLAVDET_TYPEMOV_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsCml.COMLAVDET_TYPEMOV_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("comlavmov_typemov")) {
            // comlavmov_typemov and comlavdet_typemov are distinct fragments, so neither branch
            // can catch the other's column.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsCml.COMLAVMOV_TYPEMOV_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsCml.COMLAVMOV_TYPEMOV_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("commen_type")) {
            // Tested by substring, so a column containing commen_type with or without a table
            // prefix ends here.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.COMMEN_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.COMMEN_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("contratti_clifortype")) {
            // contratti_clifortype has its own array rather than CLIFOR_TYPE_ITEMS, so its codes
            // may read differently from clifor_codetype.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CONTRATTI_CLIFORTYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CONTRATTI_CLIFORTYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("contratti_typecontrat")) {
            // Same construction over CONTRATTI_TYPECONTRAT_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CONTRATTI_TYPECONTRAT_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CONTRATTI_TYPECONTRAT_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("coordi_object")) {
            // coordi_object is tested before coordi_type; neither fragment contains the other, so
            // the order does not change the outcome.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.COORDI_OBJECT_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.COORDI_OBJECT_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("coordi_type")) {
            // The array used is COORDI_TYPE_ALL_ITEMS, and every one of its entries gets a WHEN
            // clause.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.COORDI_TYPE_ALL_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.COORDI_TYPE_ALL_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        // "effett_typeffet" contiene "effett_type": va escluso per raggiungere il proprio ramo
        if (namecol.contains("effett_type") && !namecol.contains("effett_typeffet")) {
            // With this guard "e.effett_type" builds from EFFETT_TYPE_ITEMS, while
            // "e.effett_typeffet" skips this branch and reaches EFFETT_TYPEFFET_ITEMS just below.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.EFFETT_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.EFFETT_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("effett_typeffet")) {
            // Reached for every name containing effett_typeffet, because the branch above excludes
            // exactly that fragment.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.EFFETT_TYPEFFET_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.EFFETT_TYPEFFET_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("effett_effetinsol")) {
            // Unpaid-flag style codes come from EFFETT_EFFETINSOL_ITEMS; the fragment shares no
            // prefix with the effett_type tests beyond "effett_".
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.EFFETT_EFFETINSOL_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.EFFETT_EFFETINSOL_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("felprod_clifortype")) {
            // Reuses CLIFOR_TYPE_ITEMS, so code 0 here shows the same text as code 0 of
            // clifor_codetype.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.CLIFOR_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.CLIFOR_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        // "ivamov_typeoper" contiene "ivamov_type": va escluso per raggiungere il proprio ramo
        if (namecol.contains("ivamov_type") && !namecol.contains("ivamov_typeoper")) {
            // Same guard pattern as effett: "ivamov_type" builds from IVAMOV_TYPE_ITEMS,
            // "ivamov_typeoper" falls through to its own branch.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.IVAMOV_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.IVAMOV_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("ivamov_typeoper")) {
            // Only reached once the guarded ivamov_type branch has let this name pass.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.IVAMOV_TYPEOPER_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.IVAMOV_TYPEOPER_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("ivamov_ivasospesa")) {
            // ivamov_ivasospesa does not contain ivamov_type, so the guard above never catches it.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.IVAMOV_IVASOSPESA_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.IVAMOV_IVASOSPESA_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("listin_type")) {
            // listin_type is mapped only in queries; convIntValues has no test for it.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.LISTIN_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.LISTIN_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("movcon_tipoconto")) {
            // The three movcon branches exist only in convQueryCol; values of these columns given
            // to convIntValues are returned unchanged.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.MOVCON_TIPOCONTO_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.MOVCON_TIPOCONTO_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("movcon_sezione")) {
            // Same construction over MOVCON_SEZIONE_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.MOVCON_SEZIONE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.MOVCON_SEZIONE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("movcon_typepartita")) {
            // Same construction over MOVCON_TYPEPARTITA_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.MOVCON_TYPEPARTITA_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.MOVCON_TYPEPARTITA_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("movmag_typesogg")) {
            // MOVMAG_TYPESOGG_ITEMS is read again by the tesdoc_typesogg branch further down, so
            // both columns share their texts.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.MOVMAG_TYPESOGG_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.MOVMAG_TYPESOGG_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("parliste_listype")) {
            // parliste_listype and parliste_rictype are separate fragments, each with its own
            // array.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PARLISTE_LISTYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PARLISTE_LISTYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("parliste_rictype")) {
            // Same construction over PARLISTE_RICTYPE_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PARLISTE_RICTYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PARLISTE_RICTYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("pconti_sezbil")) {
            // The pconti_ tests cannot catch pcontinew_ names, since "pcontinew_sezbil" does not
            // contain "pconti_sezbil"; both families still read the same PCONTI_ arrays.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PCONTI_SEZBIL_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PCONTI_SEZBIL_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("pconti_typeco")) {
            // Same construction over PCONTI_TYPECO_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PCONTI_TYPECO_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PCONTI_TYPECO_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("pconti_segno")) {
            // Same construction over PCONTI_SEGNO_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PCONTI_SEGNO_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PCONTI_SEGNO_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("pcontinew_sezbil")) {
            // Same arrays as the pconti_ branches above, so both account tables show identical
            // texts for identical codes.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PCONTI_SEZBIL_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PCONTI_SEZBIL_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("pcontinew_typeco")) {
            // Shares PCONTI_TYPECO_ITEMS with pconti_typeco.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PCONTI_TYPECO_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PCONTI_TYPECO_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("pcontinew_segno")) {
            // Shares PCONTI_SEGNO_ITEMS with pconti_segno.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.PCONTI_SEGNO_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.PCONTI_SEGNO_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("prodtes_protype")) {
            // The two prodtes branches read from GlobsProd; their fragments do not overlap.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsProd.PRODTES_PROTYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsProd.PRODTES_PROTYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("prodtes_typelav")) {
            // Same construction over GlobsProd.PRODTES_TYPELAV_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsProd.PRODTES_TYPELAV_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsProd.PRODTES_TYPELAV_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("promocard_sesso")) {
            // Codes of this column map to SESSO_ITEMS by position.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.SESSO_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.SESSO_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("progra_type")) {
            // Unlike the other branches, the four codes 0 to 3 are written out here instead of
            // being read from an array, and code 2 shows "Tabpage" as written, without passing
            // through Lang.traduci. convIntValues converts the same column through
            // GlobsUti.PROGRATYPE_ITEMS instead.
            retcol = "CASE ".concat(namecol).concat(" WHEN 0 THEN '".concat(Lang.traduci("Applicazione"))).concat("'");
            retcol = retcol.concat(" WHEN 1 THEN '".concat(Lang.traduci("Cartella"))).concat("'");
            retcol = retcol.concat(" WHEN 2 THEN '".concat("Tabpage")).concat("'");
            retcol = retcol.concat(" WHEN 3 THEN '".concat(Lang.traduci("Funzione"))).concat("'");
            // Built with + instead of concat; the text is the same END AS 'alias' form as in the
            // other branches.
            retcol = retcol.concat(" END AS '"+asname+"'");
            return retcol;
        }
        // Globs is used without an import, so it resolves inside this package; its PACKAGE_ITEMS
        // array is also read by the tabvar_package branch.
        if (namecol.contains("progra_package")) {
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < Globs.PACKAGE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(Globs.PACKAGE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabdoc_typedoc")) {
            // Codes here are not all positions: the loop maps positions to codes before writing
            // each WHEN clause.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TABDOC_TYPEDOC_ITEMS.length; x++) {
                // dal tredicesimo elemento in poi i codici partono da 50
                int index = x;
                // Worked example: positions 0 to 11 keep their index as code, position 12 becomes
                // 50 and position 13 becomes 51, so codes 12 to 49 get no WHEN clause at all.
                if (x > 11)
                    index = 50 + (x - 12);
                // The WHEN uses the mapped code while the text still comes from position x,
                // pairing for example code 50 with entry 12.
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(index)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TABDOC_TYPEDOC_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabcee_sezione")) {
            // tabcee_sezione codes map to TABCEE_SEZIONE_ITEMS by position.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TABCEE_SEZIONE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TABCEE_SEZIONE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabiva_typealiq")) {
            // The array is the generic TYPEALIQ_ITEMS rather than one named after tabiva.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TYPEALIQ_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TYPEALIQ_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabiva_typeoper")) {
            // tabiva_typeoper does not contain ivamov_type, so the earlier ivamov tests never
            // reach this column.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TYPEOPER_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TYPEOPER_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabport_type")) {
            // Same construction over TABPORT_TYPE_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TABPORT_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TABPORT_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabprot_typenum")) {
            // Same construction over TABPROT_TYPENUM_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TABPROT_TYPENUM_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TABPROT_TYPENUM_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabregiva_type")) {
            // Same construction over TABREGIVA_TYPE_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TABREGIVA_TYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TABREGIVA_TYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabsped_typetrasp")) {
            // Same construction over TABSPED_TYPETRASP_ITEMS; the modotrasp column of the same
            // table is converted only by convIntValues.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TABSPED_TYPETRASP_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TABSPED_TYPETRASP_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabspetras_typecalc")) {
            // Same construction over TABSPETRAS_TYPECALC_ITEMS.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.TABSPETRAS_TYPECALC_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.TABSPETRAS_TYPECALC_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tabvar_package")) {
            // Shares Globs.PACKAGE_ITEMS with progra_package, so both columns show the same text
            // per code; this column has no convIntValues branch.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < Globs.PACKAGE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(Globs.PACKAGE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("tesdoc_typesogg")) {
            // Reads MOVMAG_TYPESOGG_ITEMS, the array of movmag_typesogg, so document and
            // stock-movement columns share the same texts.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.MOVMAG_TYPESOGG_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.MOVMAG_TYPESOGG_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("varind_type")) {
            // Last recognised fragment; a name matching none of the tests falls through and is
            // returned as given.
            retcol = "CASE ".concat(namecol);
            for (x = 0; x < GlobsBase.VARINDTYPE_ITEMS.length; x++) {
                retcol = retcol.concat(" WHEN ".concat(String.valueOf(x)).concat(" THEN '").concat(Lang.traduci(GlobsBase.VARINDTYPE_ITEMS[x])).concat("'"));
            }
            retcol = retcol.concat(" END AS '".concat(asname).concat("'"));
            return retcol;
        }
        // --------------------------------------------------------------------------
        return retcol;
    }

    /**
     * Se la colonna possiede un dominio di valori restituisce la descrizione del valore per il valore proprio.
     *
     * @param namecol nome della colonna eventualmente con prefisso tabella
     * @param valuestr valore corrispondente alla intera costante
     * @return descrizione del valore, oppure valuestr se non convertibile
     */
    public static String convIntValues(String namecol, String valuestr) {

        // Defaults to the input, so unmatched columns, unparsable text and codes past the end of
        // an array (apart from traspmezzi_typemezzo) come back exactly as passed.
        String retcol = valuestr;
        // Holds the parsed code; it is used as a direct array index in every branch below.
        int value = 0;
        try {
            // Integer.valueOf accepts an optional sign and decimal digits: "+3" gives 3, while "
            // 3", "3.0" or an empty string throw. A null valuestr also throws
            // NumberFormatException, so null is returned.
            value = Integer.valueOf(valuestr).intValue();
        }
        catch (NumberFormatException ex) {
            // Parsing happens before any column test, so a non-numeric value is never looked up
            // even when its column is recognised.
            return retcol;
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("appuntamenti_typevis")) {
            // The branches form one else-if chain, so the first matching fragment wins. With a
            // three-entry array, value 2 gives the third entry's text, while value 3 fails the
            // test and valuestr, e.g. "3", is returned.
            if (value < GlobsBase.APPUNTAMENTI_TYPEVIS_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.APPUNTAMENTI_TYPEVIS_ITEMS[value]);
        }
        else if (namecol.contains("arcmaildest_typedest")) {
            // arcmaildest_typedest is converted only here; convQueryCol has no branch for it.
            if (value < GlobsBase.ARCMAILDEST_TYPEDEST_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.ARCMAILDEST_TYPEDEST_ITEMS[value]);
        }
        else if (namecol.contains("banchecc_tipocc")) {
            // Same lookup over BANCHECC_TIPOCC_ITEMS as convQueryCol uses, so query and
            // single-value texts agree.
            if (value < GlobsBase.BANCHECC_TIPOCC_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.BANCHECC_TIPOCC_ITEMS[value]);
        }
        else if (namecol.contains("banchecc_stato")) {
            // Same lookup over BANCHECC_STATO_ITEMS.
            if (value < GlobsBase.BANCHECC_STATO_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.BANCHECC_STATO_ITEMS[value]);
        }
        else if (namecol.contains("casritmov_typemov")) {
            // casritmov_typemov is known only to this method; convQueryCol maps casrittab_type
            // instead.
            if (value < GlobsBase.CASRITMOV_TYPEMOV_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CASRITMOV_TYPEMOV_ITEMS[value]);
        }
        else if (namecol.contains("catprod_nomenclat")) {
            // Fragment catprod_nomenclat paired with CATPROD_TYPENOMEN_ITEMS, as in convQueryCol.
            if (value < GlobsBase.CATPROD_TYPENOMEN_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CATPROD_TYPENOMEN_ITEMS[value]);
        }
        else if (namecol.contains("causmag_typesogg")) {
            // causmag_typesogg cannot match movmag_typesogg or tesdoc_typesogg, which this method
            // does not test at all.
            if (value < GlobsBase.CAUSMAG_TYPESOGG_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CAUSMAG_TYPESOGG_ITEMS[value]);
        }
        else if (namecol.contains("causmag_typemov")) {
            // Same lookup over CAUSMAG_TYPEMOV_ITEMS.
            if (value < GlobsBase.CAUSMAG_TYPEMOV_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CAUSMAG_TYPEMOV_ITEMS[value]);
        }
        else if (namecol.contains("cencostab_status")) {
            // CENCOSTAB_STATUS_ITEMS is read again for comlavserv_status below.
            if (value < GlobsBase.CENCOSTAB_STATUS_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_STATUS_ITEMS[value]);
        }
        else if (namecol.contains("cencostab_qualifica")) {
            // CENCOSTAB_QUALIFICA_ITEMS is read again for comlavserv_operqualif below.
            if (value < GlobsBase.CENCOSTAB_QUALIFICA_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_QUALIFICA_ITEMS[value]);
        }
        else if (namecol.contains("cencostab_costotipmacc")) {
            // costotipmacc and costotiplav both read CENCOSTAB_COSTOTIP_ITEMS, the array also used
            // by the numbered costotip columns.
            if (value < GlobsBase.CENCOSTAB_COSTOTIP_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_COSTOTIP_ITEMS[value]);
        }
        else if (namecol.contains("cencostab_costotiplav")) {
            // Same array as costotipmacc, so machine and labour cost types share their texts.
            if (value < GlobsBase.CENCOSTAB_COSTOTIP_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_COSTOTIP_ITEMS[value]);
        }
        else if (namecol.contains("cencostab_costotip_1") ||
                 namecol.contains("cencostab_costotip_2") ||
                 namecol.contains("cencostab_costotip_3") ||
                 namecol.contains("cencostab_costotip_4") ||
                 namecol.contains("cencostab_costotip_5")) {
            // The five numbered cencostab costotip columns all read CENCOSTAB_COSTOTIP_ITEMS, so
            // one lookup serves every one of them.
            if (value < GlobsBase.CENCOSTAB_COSTOTIP_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_COSTOTIP_ITEMS[value]);
        }
        else if (namecol.contains("cespanagr_typecespite")) {
            // cespanagr columns are converted only here, not in convQueryCol.
            if (value < GlobsBase.CESPANAGR_TYPECESPITE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CESPANAGR_TYPECESPITE_ITEMS[value]);
        }
        else if (namecol.contains("cespanagr_periodoamm")) {
            // Same lookup over CESPANAGR_PERIODOAMM_ITEMS.
            if (value < GlobsBase.CESPANAGR_PERIODOAMM_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CESPANAGR_PERIODOAMM_ITEMS[value]);
        }
        else if (namecol.contains("cespmov_typeamm")) {
            // Same lookup over CESPMOV_TYPEAMM_ITEMS as the query branch.
            if (value < GlobsBase.CESPMOV_TYPEAMM_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CESPMOV_TYPEAMM_ITEMS[value]);
        }
        else if (namecol.contains("cespmov_typemov")) {
            // Same lookup over CESPMOV_TYPEMOV_ITEMS.
            if (value < GlobsBase.CESPMOV_TYPEMOV_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CESPMOV_TYPEMOV_ITEMS[value]);
        }
        else if (namecol.contains("clifor_codetype")) {
            // Reads CLIFOR_TYPE_ITEMS; felprod_clifortype, mapped in queries, has no branch in
            // this method.
            if (value < GlobsBase.CLIFOR_TYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CLIFOR_TYPE_ITEMS[value]);
        }
        else if (namecol.contains("clifor_docidtype")) {
            // Same lookup over CLIFOR_DOCIDTYPE_ITEMS.
            if (value < GlobsBase.CLIFOR_DOCIDTYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CLIFOR_DOCIDTYPE_ITEMS[value]);
        }
        else if (namecol.contains("clifor_chiusura")) {
            // Same lookup over the shared CHIUSURA_ITEMS.
            if (value < GlobsBase.CHIUSURA_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CHIUSURA_ITEMS[value]);
        }
        else if (namecol.contains("clifornote_typereg")) {
            // clifornote_typereg is converted only here, through CLIFORNOTE_TYPE_ITEMS.
            if (value < GlobsBase.CLIFORNOTE_TYPE_ITEMS.length)
                    retcol = Lang.traduci(GlobsBase.CLIFORNOTE_TYPE_ITEMS[value]);
        }
        else if (namecol.contains("comlavdet_typemov")) {
            // The two comlav movement columns read their arrays from GlobsCml.
            if (value < GlobsCml.COMLAVDET_TYPEMOV_ITEMS.length)
                retcol = Lang.traduci(GlobsCml.COMLAVDET_TYPEMOV_ITEMS[value]);
        }
        else if (namecol.contains("comlavmov_typemov")) {
            // Same lookup over GlobsCml.COMLAVMOV_TYPEMOV_ITEMS.
            if (value < GlobsCml.COMLAVMOV_TYPEMOV_ITEMS.length)
                retcol = Lang.traduci(GlobsCml.COMLAVMOV_TYPEMOV_ITEMS[value]);
        }
        else if (namecol.contains("comlavserv_status")) {
            // comlavserv_status reuses the cost-centre status array, so its codes read like
            // cencostab_status.
            if (value < GlobsBase.CENCOSTAB_STATUS_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_STATUS_ITEMS[value]);
        }
        else if (namecol.contains("comlavserv_operqualif")) {
            // comlavserv_operqualif reuses CENCOSTAB_QUALIFICA_ITEMS.
            if (value < GlobsBase.CENCOSTAB_QUALIFICA_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_QUALIFICA_ITEMS[value]);
        }
        else if (namecol.contains("comlavserv_costotip_1") ||
                 namecol.contains("comlavserv_costotip_2") ||
                 namecol.contains("comlavserv_costotip_3") ||
                 namecol.contains("comlavserv_costotip_4") ||
                 namecol.contains("comlavserv_costotip_5")) {
            // The five numbered comlavserv costotip columns also read CENCOSTAB_COSTOTIP_ITEMS,
            // matching the cencostab costotip columns.
            if (value < GlobsBase.CENCOSTAB_COSTOTIP_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.CENCOSTAB_COSTOTIP_ITEMS[value]);
        }
        else if (namecol.contains("commen_type")) {
            // Same lookup over COMMEN_TYPE_ITEMS.
            if (value < GlobsBase.COMMEN_TYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.COMMEN_TYPE_ITEMS[value]);
        }
        else if (namecol.contains("effett_typeffet")) {
            // There is no plain effett_type test here, so a name holding only effett_type comes
            // back unchanged, and effett_typeffet needs no exclusion guard.
            if (value < GlobsBase.EFFETT_TYPEFFET_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.EFFETT_TYPEFFET_ITEMS[value]);
        }
        else if (namecol.contains("effett_effetinsol")) {
            // Same lookup over EFFETT_EFFETINSOL_ITEMS.
            if (value < GlobsBase.EFFETT_EFFETINSOL_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.EFFETT_EFFETINSOL_ITEMS[value]);
        }
        else if (namecol.contains("movmag_promotype")) {
            // movmag_promotype reads GlobsMag and has no query counterpart.
            if (value < GlobsMag.MOVMAG_PROMOTYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsMag.MOVMAG_PROMOTYPE_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("orotescnt_tipoconto")) {
            // The oro columns read GlobsOro arrays and are converted only by this method.
            if (value < GlobsOro.TIPOCONTO_ITEMS.length)
                retcol = Lang.traduci(GlobsOro.TIPOCONTO_ITEMS[value]);
        }
        else if (namecol.contains("orotescnt_freqrata")) {
            // Same lookup over GlobsOro.FREQRATA_ITEMS.
            if (value < GlobsOro.FREQRATA_ITEMS.length)
                retcol = Lang.traduci(GlobsOro.FREQRATA_ITEMS[value]);
        }
        else if (namecol.contains("oromovcnt_typeoperaz")) {
            // Same lookup over GlobsOro.TYPEOPERAZ_ITEMS.
            if (value < GlobsOro.TYPEOPERAZ_ITEMS.length)
                retcol = Lang.traduci(GlobsOro.TYPEOPERAZ_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("pconti_sezbil")) {
            // As in convQueryCol, the pconti_ fragments do not match pcontinew_ names, and both
            // families share the PCONTI_ arrays.
            if (value < GlobsBase.PCONTI_SEZBIL_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.PCONTI_SEZBIL_ITEMS[value]);
        }
        else if (namecol.contains("pconti_typeco")) {
            // Same lookup over PCONTI_TYPECO_ITEMS.
            if (value < GlobsBase.PCONTI_TYPECO_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.PCONTI_TYPECO_ITEMS[value]);
        }
        else if (namecol.contains("pconti_segno")) {
            // Same lookup over PCONTI_SEGNO_ITEMS.
            if (value < GlobsBase.PCONTI_SEGNO_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.PCONTI_SEGNO_ITEMS[value]);
        }
        else if (namecol.contains("pcontinew_sezbil")) {
            // Same array as pconti_sezbil.
            if (value < GlobsBase.PCONTI_SEZBIL_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.PCONTI_SEZBIL_ITEMS[value]);
        }
        else if (namecol.contains("pcontinew_typeco")) {
            // Same array as pconti_typeco.
            if (value < GlobsBase.PCONTI_TYPECO_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.PCONTI_TYPECO_ITEMS[value]);
        }
        else if (namecol.contains("pcontinew_segno")) {
            // Same array as pconti_segno.
            if (value < GlobsBase.PCONTI_SEGNO_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.PCONTI_SEGNO_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("prodtes_typelav")) {
            // typelav is tested before protype here, the reverse of convQueryCol; the fragments
            // are disjoint, so the order has no effect.
            if (value < GlobsProd.PRODTES_TYPELAV_ITEMS.length)
                retcol = Lang.traduci(GlobsProd.PRODTES_TYPELAV_ITEMS[value]);
        }
        else if (namecol.contains("prodtes_protype")) {
            // Same lookup over GlobsProd.PRODTES_PROTYPE_ITEMS.
            if (value < GlobsProd.PRODTES_PROTYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsProd.PRODTES_PROTYPE_ITEMS[value]);
        }
        else if (namecol.contains("promocard_sesso")) {
            // Same lookup over SESSO_ITEMS.
            if (value < GlobsBase.SESSO_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.SESSO_ITEMS[value]);
        }
        else if (namecol.contains("progra_type")) {
            // Reads GlobsUti.PROGRATYPE_ITEMS, whereas convQueryCol writes its four texts out by
            // hand, so the two methods can show different texts for one code.
            if (value < GlobsUti.PROGRATYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsUti.PROGRATYPE_ITEMS[value]);
        }
        else if (namecol.contains("progra_package")) {
            // Same lookup over Globs.PACKAGE_ITEMS.
            if (value < Globs.PACKAGE_ITEMS.length)
                retcol = Lang.traduci(Globs.PACKAGE_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        if (namecol.contains("spesometro_noleggio")) {
            // A new if starts here rather than else if, so these tests run even when a branch
            // above already matched, and a name holding fragments from both chains takes the later
            // result.
            if (value < GlobsBase.SPESOMETRO_NOLEGGIO_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.SPESOMETRO_NOLEGGIO_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabcee_sezione")) {
            // First else-if of the second chain; it runs only when spesometro_noleggio did not
            // match.
            if (value < GlobsBase.TABCEE_SEZIONE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABCEE_SEZIONE_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabdoc_typedoc")) {
            // The code is used directly as the index, without the 50-based mapping of
            // convQueryCol: value 50 picks entry 50 if the array is that long, otherwise "50" is
            // returned.
            if (value < GlobsBase.TABDOC_TYPEDOC_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABDOC_TYPEDOC_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabiva_typealiq")) {
            // Same lookup over TYPEALIQ_ITEMS.
            if (value < GlobsBase.TYPEALIQ_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TYPEALIQ_ITEMS[value]);
        }
        else if (namecol.contains("tabiva_esclalleg")) {
            // tabiva_esclalleg reads the generic SCELTA2_ITEMS and is converted only here.
            if (value < GlobsBase.SCELTA2_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.SCELTA2_ITEMS[value]);
        }
        else if (namecol.contains("tabiva_typeoper")) {
            // Same lookup over TYPEOPER_ITEMS.
            if (value < GlobsBase.TYPEOPER_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TYPEOPER_ITEMS[value]);
        }
        else if (namecol.contains("tabiva_plafond")) {
            // tabiva_plafond reads PLAFOND_ITEMS and has no query counterpart.
            if (value < GlobsBase.PLAFOND_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.PLAFOND_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabport_type")) {
            // Same lookup over TABPORT_TYPE_ITEMS.
            if (value < GlobsBase.TABPORT_TYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABPORT_TYPE_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabprot_typenum")) {
            // Same lookup over TABPROT_TYPENUM_ITEMS.
            if (value < GlobsBase.TABPROT_TYPENUM_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABPROT_TYPENUM_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabregiva_type")) {
            // Same lookup over TABREGIVA_TYPE_ITEMS.
            if (value < GlobsBase.TABREGIVA_TYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABREGIVA_TYPE_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabsped_typetrasp")) {
            // Same lookup over TABSPED_TYPETRASP_ITEMS.
            if (value < GlobsBase.TABSPED_TYPETRASP_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABSPED_TYPETRASP_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabsped_modotrasp")) {
            // tabsped_modotrasp is converted only here, through TABSPED_MODOTRASP_ITEMS.
            if (value < GlobsBase.TABSPED_MODOTRASP_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABSPED_MODOTRASP_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("tabspetras_typecalc")) {
            // Same lookup over TABSPETRAS_TYPECALC_ITEMS.
            if (value < GlobsBase.TABSPETRAS_TYPECALC_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.TABSPETRAS_TYPECALC_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("traspmezzi_typemezzo")) {
            // The only branch with a fallback: a code past the end shows the last entry, so with
            // four entries value 7 gives the text of entry 3 instead of "7".
            if (value < GlobsTrasp.TRASPMEZZI_TYPEMEZZO_ITEMS.length)
                retcol = Lang.traduci(GlobsTrasp.TRASPMEZZI_TYPEMEZZO_ITEMS[value]);
            else
                retcol = Lang.traduci(GlobsTrasp.TRASPMEZZI_TYPEMEZZO_ITEMS[GlobsTrasp.TRASPMEZZI_TYPEMEZZO_ITEMS.length-1]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("traspmezzi_status")) {
            // Same lookup over GlobsTrasp.TRASPMEZZI_STATUS_ITEMS, with no fallback, so an
            // out-of-range code is returned as given.
            if (value < GlobsTrasp.TRASPMEZZI_STATUS_ITEMS.length)
                retcol = Lang.traduci(GlobsTrasp.TRASPMEZZI_STATUS_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        else if (namecol.contains("varind_type")) {
            // Last test of the chain; a name matching none of the fragments leaves retcol equal to
            // valuestr.
            if (value < GlobsBase.VARINDTYPE_ITEMS.length)
                retcol = Lang.traduci(GlobsBase.VARINDTYPE_ITEMS[value]);
        }
        // --------------------------------------------------------------------------
        return retcol;
    }
}
