package program.base;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Abicab;
import program.db.generali.Paesi;
import program.db.generali.Regfisc;
import program.db.generali.Tabvett;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;
import program.vari.Main;

/**
 * Maintenance form for a customer or supplier record. TYPE_CLIFOR picks which of the two kinds is
 * edited and drives the type codes passed to the lookups and the sign used in the
 * available-balance calculation.
 */
public class ges0200 extends Application {

  public Connection conn = null;
  private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
  private MyLabel lbl_abicab_desc = null;

  /**
   * Risolve e mostra le descrizioni collegate ai codici digitati.
   */
  @Override
  public void settaText( Component comp ) {

    ResultSet coordi = null;
    ResultSet tabdoc = null;

    try {

      /*
       * Cerca le descrizioni
       */
      if( comp == null || (comp.equals(txt_vett.get( "clifor_ragnaz" )) && txt_vett.get( "clifor_ragnaz" ).isTextChanged()) ) {
        Paesi.findrecord_obj( conn, 0, txt_vett.get( "clifor_ragnaz" ),
            null, null, null, lbl_vett.get( "clifor_ragnaz" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_ragreg" )) && txt_vett.get( "clifor_ragreg" ).isTextChanged()) ) {
        Paesi.findrecord_obj( conn, 1, null, txt_vett.get( "clifor_ragreg" ),
            null, null, lbl_vett.get( "clifor_ragreg" ), null );
      }

      // The && binds tighter than ||, so the conto clause is evaluated on its own. When comp is
      // null the first clause is already true and short-circuits, so comp.equals is never reached
      // on null.
      if( comp == null || (comp.equals(txt_vett.get( "clifor_mastro" )) && txt_vett.get( "clifor_mastro" ).isTextChanged()) ||
          comp.equals(txt_vett.get( "clifor_conto" )) && txt_vett.get( "clifor_conto" ).isTextChanged() ) {
        // Account lookup type follows the record kind: 1 for customers, 2 for suppliers.
        Integer typeco = 1; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) typeco = 2; // Fornitori
        Pconti.findrecord_obj( conn, typeco, txt_vett.get( "clifor_mastro" ), txt_vett.get( "clifor_conto" ), null,
            lbl_vett.get( "clifor_conto" ), Globs.DEF_STRING );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_contrpar_mm" )) && txt_vett.get( "clifor_contrpar_mm" ).isTextChanged()) ||
          comp.equals(txt_vett.get( "clifor_contrpar_cc" )) && txt_vett.get( "clifor_contrpar_cc" ).isTextChanged() ||
          comp.equals(txt_vett.get( "clifor_contrpar_ss" )) && txt_vett.get( "clifor_contrpar_ss" ).isTextChanged() ) {
        // The counterpart account is resolved from all three parts (mm, cc, ss), so a change in
        // any one of them must re-trigger the lookup. The description lands on the ss label.
        Pconti.findrecord_obj( conn, null, txt_vett.get( "clifor_contrpar_mm" ), txt_vett.get( "clifor_contrpar_cc" ),
            txt_vett.get( "clifor_contrpar_ss" ), lbl_vett.get( "clifor_contrpar_ss" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_codesiva" )) && txt_vett.get( "clifor_codesiva" ).isTextChanged()) ) {
        Tabiva.findrecord_obj( conn, txt_vett.get( "clifor_codesiva" ), lbl_vett.get( "clifor_codesiva" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_codpag" )) && txt_vett.get( "clifor_codpag" ).isTextChanged()) ) {
        Tabpag.findrecord_obj( conn, txt_vett.get( "clifor_codpag" ), lbl_vett.get( "clifor_codpag" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_banca" )) && txt_vett.get( "clifor_banca" ).isTextChanged()) ) {
        Bancheap.findrecord_obj( conn, txt_vett.get( "clifor_banca" ), lbl_vett.get( "clifor_banca" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_abi" )) && txt_vett.get( "clifor_abi" ).isTextChanged()) ||
          (comp.equals( txt_vett.get( "clifor_cab" ) ) && txt_vett.get( "clifor_cab" ).isTextChanged()) ) {
        // The ABI/CAB description goes to the field-level label lbl_abicab_desc, not to the
        // per-field lbl_vett map, and the lookup takes no connection argument.
        Abicab.findrecord_obj( txt_vett.get( "clifor_abi" ), txt_vett.get( "clifor_cab" ), lbl_abicab_desc, null );
      }

      // The address-variant type pairs differ by purpose: 2/3 for fiscal address, representative
      // and establishment, 8/9 for the e-invoice code, 0/1 for the destination. In each pair the
      // first is for customers and the second for suppliers. The lookup is also keyed by
      // clifor_code, so it depends on the record code being set.
      if( comp == null || (comp.equals(txt_vett.get( "clifor_domfis" )) && txt_vett.get( "clifor_domfis" ).isTextChanged()) ) {
        Integer varind_type = 2; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 3; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_domfis" ),
            lbl_vett.get( "clifor_domfis" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_rapprfisc" )) && txt_vett.get( "clifor_rapprfisc" ).isTextChanged()) ) {
        Integer varind_type = 2; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 3; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_rapprfisc" ),
            lbl_vett.get( "clifor_rapprfisc" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_stabilorg" )) && txt_vett.get( "clifor_stabilorg" ).isTextChanged()) ) {
        Integer varind_type = 2; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 3; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_stabilorg" ),
            lbl_vett.get( "clifor_stabilorg" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_valuta" )) && txt_vett.get( "clifor_valuta" ).isTextChanged()) ) {
        Valute.findrecord_obj( txt_vett.get( "clifor_valuta" ), lbl_vett.get( "clifor_valuta" ), null, null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_ftelcode" )) && txt_vett.get( "clifor_ftelcode" ).isTextChanged()) ) {
        Integer varind_type = 8; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 9; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_ftelcode" ),
            lbl_vett.get( "clifor_ftelcode" ), null );
      }
      // A change to clifor_ftelcontr currently triggers no action. The condition requires a
      // non-null comp, so a full refresh never enters this branch.
      if( comp != null && (comp.equals( txt_vett.get( "clifor_ftelcontr" ) ) && txt_vett.get( "clifor_ftelcontr" ).isTextChanged()) ) {

      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_regfisc" )) && txt_vett.get( "clifor_regfisc" ).isTextChanged()) ) {
        Regfisc.findrecord_obj( txt_vett.get( "clifor_regfisc" ), lbl_vett.get( "clifor_regfisc" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codlis" )) && txt_vett.get( "clifor_codlis" ).isTextChanged()) ) {
        Listin.findrecord_obj( conn, txt_vett.get( "clifor_codlis" ), lbl_vett.get( "clifor_codlis" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_coddes" )) && txt_vett.get( "clifor_coddes" ).isTextChanged()) ) {
        Integer varind_type = 0; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 1; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_coddes" ),
            lbl_vett.get( "clifor_coddes" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codpor" )) && txt_vett.get( "clifor_codpor" ).isTextChanged()) ) {
        Tabport.findrecord_obj( conn, txt_vett.get( "clifor_codpor" ), lbl_vett.get( "clifor_codpor" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codspe" )) && txt_vett.get( "clifor_codspe" ).isTextChanged()) ) {
        Tabsped.findrecord_obj( conn, txt_vett.get( "clifor_codspe" ), lbl_vett.get( "clifor_codspe" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codvet_1" )) && txt_vett.get( "clifor_codvet_1" ).isTextChanged()) ) {
        Tabvett.findrecord_obj( txt_vett.get( "clifor_codvet_1" ), lbl_vett.get( "clifor_codvet_1" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codvet_2" )) && txt_vett.get( "clifor_codvet_2" ).isTextChanged()) ) {
        Tabvett.findrecord_obj( txt_vett.get( "clifor_codvet_2" ), lbl_vett.get( "clifor_codvet_2" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codprovvig" )) && txt_vett.get( "clifor_codprovvig" ).isTextChanged()) ) {
        Tabprovv.findrecord_obj( conn, 0, null, txt_vett.get( "clifor_codprovvig" ), lbl_vett.get( "clifor_codprovvig" ),
            Globs.DEF_STRING );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codsco" )) && txt_vett.get( "clifor_codsco" ).isTextChanged()) ) {
        Tabscon.findrecord_obj( conn, 0, null, txt_vett.get( "clifor_codsco" ), lbl_vett.get( "clifor_codsco" ),
            Globs.DEF_STRING );
      }
      // The label is cleared first and then set to the no-data text before the lookup result is
      // applied, so an empty field leaves a blank label and an unknown code shows no-data. Only
      // document type 4 is accepted here. A known code of any other type blanks both the field and
      // its label.
      if( comp == null || (comp.equals(txt_vett.get( "clifor_docdaddt" )) && txt_vett.get( "clifor_docdaddt" ).isTextChanged()) ) {
        lbl_vett.get( "clifor_docdaddt" ).setText( Globs.DEF_STRING );
        if( !txt_vett.get( "clifor_docdaddt" ).getText().isEmpty() ) {
          tabdoc = Tabdoc.findrecord( conn, txt_vett.get( "clifor_docdaddt" )
              .getText() );
          lbl_vett.get( "clifor_docdaddt" ).setText( Globs.STR_NODATA );
          if( tabdoc != null ) {
            if( tabdoc.getInt( "tabdoc_typedoc" ) == 4 ) {
              lbl_vett.get(
                  "clifor_docdaddt" ).setText( tabdoc.getString( "tabdoc_descript" ) );
            } else {
              txt_vett.get( "clifor_docdaddt" ).setText( Globs.DEF_STRING );
              lbl_vett.get(
                  "clifor_docdaddt" ).setText( Globs.DEF_STRING );
            }
          }
        }
      }
      // The order-source document accepts types 2, 3 or 4; any other known type is wiped from the
      // field. The tabdoc ResultSet from the previous block is closed before it is reused, since
      // the finally block closes only the last one.
      if( comp == null || (comp.equals(txt_vett.get( "clifor_docdaord" )) && txt_vett.get(
          "clifor_docdaord" ).isTextChanged()) ) {
        lbl_vett.get( "clifor_docdaord" ).setText( Globs.DEF_STRING );
        if( !txt_vett.get( "clifor_docdaord" ).getText().isEmpty() ) {
          if( tabdoc != null ) tabdoc.close();
          tabdoc = Tabdoc.findrecord( conn, txt_vett.get( "clifor_docdaord" ).getText() );
          lbl_vett.get( "clifor_docdaord" ).setText( Globs.STR_NODATA );
          if( tabdoc != null ) {
            if( tabdoc.getInt( "tabdoc_typedoc" ) == 4 || tabdoc.getInt( "tabdoc_typedoc" ) == 2 ||
                tabdoc.getInt( "tabdoc_typedoc" ) == 3 ) {
              lbl_vett.get(
                  "clifor_docdaord" ).setText( tabdoc.getString( "tabdoc_descript" ) );
            } else {
              txt_vett.get( "clifor_docdaord" ).setText( Globs.DEF_STRING );
              lbl_vett.get(
                  "clifor_docdaord" ).setText( Globs.DEF_STRING );
            }
          }
        }
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_coordipers" )) && txt_vett.get(
          "clifor_coordipers" ).isTextChanged()) ) {
        lbl_vett.get( "clifor_coordipers" ).setText( Globs.DEF_STRING );
        if( !txt_vett.get( "clifor_coordipers" ).getText().isEmpty() ) {
          // The coordinate lookup passes only the code; the other filters are null or 0.
          coordi = Coordi.findrecord( conn, txt_vett.get( "clifor_coordipers" ).getText(), null, 0,
              null, null, null );
          lbl_vett.get( "clifor_coordipers" ).setText( Globs.STR_NODATA );
          if( coordi != null ) {
            lbl_vett.get(
                "clifor_coordipers" ).setText( coordi.getString( "coordi_descript" ) );
          }
        }
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_codage" )) && txt_vett.get( "clifor_codage" ).isTextChanged()) ) {
        Tabage.findrecord_obj( conn, txt_vett.get( "clifor_codage" ), lbl_vett.get( "clifor_codage" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_categ_1" )) && txt_vett.get( "clifor_categ_1" ).isTextChanged()) ) {
        Catclifor.findrecord_obj( conn, txt_vett.get( "clifor_categ_1" ), lbl_vett.get( "clifor_categ_1" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_categ_2" )) && txt_vett.get( "clifor_categ_2" ).isTextChanged()) ) {
        Catclifor.findrecord_obj( conn, txt_vett.get( "clifor_categ_2" ), lbl_vett.get( "clifor_categ_2" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_gruppo_1" )) && txt_vett.get( "clifor_gruppo_1" ).isTextChanged()) ) {
        Grpclifor.findrecord_obj( conn, txt_vett.get( "clifor_gruppo_1" ), lbl_vett.get( "clifor_gruppo_1" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_gruppo_2" )) && txt_vett.get( "clifor_gruppo_2" ).isTextChanged()) ) {
        Grpclifor.findrecord_obj( conn, txt_vett.get( "clifor_gruppo_2" ), lbl_vett.get( "clifor_gruppo_2" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_zona" )) && txt_vett.get( "clifor_zona" ).isTextChanged()) ) {
        Tabzone.findrecord_obj( conn, txt_vett.get( "clifor_zona" ), lbl_vett.get( "clifor_zona" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_zonasub" )) && txt_vett.get( "clifor_zonasub" ).isTextChanged()) ) {
        Tabzone.findrecord_obj( conn, txt_vett.get( "clifor_zonasub" ), lbl_vett.get( "clifor_zonasub" ), null );
      }

      /*
       * Calcola il saldo disponibile ( fido - esposizione )
       */
      Double inv = 1d; // Clienti
      // Suppliers get inv = -1, so their exposures add to the credit limit instead of subtracting.
      // Example with limit 1000 and order exposure 300: a customer shows 700 available, a supplier
      // 1300. The null check guards TYPE_CLIFOR, which the lookups above dereference without one.
      if( TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) inv = -1d; // Fornitori
      // This runs on every call, whatever comp is, so the derived balance fields always reflect
      // the current amounts.
      Double saldo = txt_vett.get( "clifor_fido" ).getDouble() - txt_vett.get( "clifor_espord" ).getDouble() * inv -
          txt_vett.get( "clifor_espddt" ).getDouble() * inv - txt_vett.get( "clifor_espcontab" ).getDouble() * inv -
          txt_vett.get( "clifor_espaltri" ).getDouble() * inv;
      // Every derived balance is rounded to Main.gv.decconto decimals before display.
      txt_vett.get( "disponib" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Calcola il saldo da bilancio
      saldo = txt_vett.get( "clifor_bildare" ).getDouble() - txt_vett.get( "clifor_bilavere" ).getDouble();
      txt_vett.get( "saldobil" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Calcola il saldo da bilancio periodo preced
      saldo = txt_vett.get( "clifor_bildare_p" ).getDouble() - txt_vett.get( "clifor_bilavere_p" ).getDouble();
      txt_vett.get( "saldobil_p" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Calcola il saldo progressivo
      saldo = txt_vett.get( "clifor_prgdare" ).getDouble() - txt_vett.get( "clifor_prgavere" ).getDouble();
      // The progressive balance (debit minus credit) also overwrites clifor_espcontab. The
      // available balance above was computed from the previous espcontab value, so a change here
      // shows up in disponib only on the next call.
      txt_vett.get( "saldoprg" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Riporta il saldo progressivo nell'esposizione contabile
      txt_vett.get( "clifor_espcontab" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );

      if( comp == null || (comp.equals(txt_vett.get( "clifor_naznasc" )) && txt_vett.get(
          "clifor_naznasc" ).isTextChanged()) ) {
        Paesi.findrecord_obj( conn, 0, txt_vett.get( "clifor_naznasc" ), null, null, null,
            lbl_vett.get( "clifor_naznasc" ), Globs.DEF_STRING );
      }

    } catch( SQLException e ) {
      // Any SQL failure in a lookup aborts the remaining steps of this refresh, so the balance
      // fields and the fields after the failing lookup keep their old values.
      Globs.gest_errore( context, e, true, false );
    } finally {
      // Closes only the ResultSets this method opened directly; the findrecord_obj helpers write
      // to their labels themselves.
      try {
        if( coordi != null ) coordi.close();
        if( tabdoc != null ) tabdoc.close();
      } catch( SQLException e ) {
        Globs.gest_errore( context, e, true, false );
      }
    }

  }

}
