package program.centricosto;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

// CLASSE PER LA GESTIONE DEI CENTRI DI COSTO
public class Gest_Cencos
{
  public static int MAX_CENCOS_ROWS = 1000; // MASSIMO NUMERO DI RIGHE CENTRI DI COSTO
  // Attributi privati
  private Connection conn         = null; // Database Connection Object
  private Component  context      = null; // Per gli oggetti grafici
  private Gest_Lancio      gl           = null; // Puntatore alla classe programma

  // Attributi pubblici
  public ArrayList<MyHashMap> vett_cencos = null;

  public Gest_Cencos( Connection conn, Component context, Gest_Lancio gl )
  {
    this.conn = conn;
    this.context = context;
    this.gl = gl;
    this.vett_cencos = new ArrayList<>( );
  }

  // aggiunge o sostituisce un record dei Centri di costo
  public Integer add_cencos_row( ArrayList<MyHashMap> vettpar, boolean insert, Integer numrow, ResultSet cencos, MyHashMap values )
  {
    MyHashMap row = null;
    ArrayList<MyHashMap> vett = vett_cencos;
    if( vettpar != null ) {
      vett = vettpar; // usa il puntatore passato
    }

    try {
      row = new MyHashMap( );
      // inizializzo la riga con tutti i campi a zero o blanks
      row.put( "cencosmov_date", Globs.DEF_STRING );
      row.put( "cencosmov_num", Globs.DEF_INT );
      row.put( "cencosmov_riga", Globs.DEF_INT );
      row.put( "cencosmov_rigacosto", Globs.DEF_INT );
      row.put( "cencosmov_codecosto", Globs.DEF_STRING );
      row.put( "cencosmov_desccosto", Globs.DEF_STRING );
      row.put( "cencosmov_dtcompetenzaini", Globs.DEF_STRING );
      row.put( "cencosmov_dtcompetenzafin", Globs.DEF_STRING );
      row.put( "cencosmov_mastro", Globs.DEF_INT );
      row.put( "cencosmov_conto", Globs.DEF_INT );
      row.put( "cencosmov_sottoconto", Globs.DEF_INT );
      row.put( "cencosmov_descsottoconto", Globs.DEF_STRING );
      row.put( "cencosmov_importo", Globs.DEF_DOUBLE );
      row.put( "cencosmov_type", Globs.DEF_INT );
      row.put( "cencosmov_noteriga", Globs.DEF_STRING );
      row.put( "OLDROW", new Boolean( false ) ); // Mette il flag per indicare che Š una riga appena costruita e non proveniente dal DB

      // modifica ilvalore di ogni campo della riga con quello dell'oggetto passato
      if( ( values != null ) && !values.isEmpty( ) ) {
        for( Map.Entry<String, Object> entry : values.entrySet( ) ) {

          row.put( entry.getKey( ), entry.getValue( ) );

        }
      }

      // sostituisce il valore del codice e della descizione del CdC
      if( cencos != null ) {
        if( numrow != null ) {
          // When numrow is given with a cencos record, the row built above is discarded and only
          // code and description of the existing row at numrow are overwritten, so values are
          // ignored in that case.
          row = vett.get( numrow );
        }
        row.put( "cencosmov_codecosto", cencos.getString( "cencostab_code" ) );
        row.put( "cencosmov_desccosto", cencos.getString( "cencostab_descript" ) );
      }

      // SCRITTURA DEFINITIVA DEI DATI
      if( numrow == null ) {
        // aggiunge la riga in fondo
        if( vett.size( ) >= MAX_CENCOS_ROWS ) { // numero massimo di righe raggiunto , non aggiunge piÔ
          Globs.mexbox( context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE );
          return null; // Impossibile aggiungere riga
        } else {
          vett.add( row );
          numrow = vett.size( ) - 1;
          return numrow;
        }
      } else {
        // aggiunge o modifica una riga specifica
        if( insert && ( numrow != null ) && ( numrow >= 0 ) && ( numrow <= vett.size( ) ) ) {
          // inserisce una riga
          if( vett.size( ) < MAX_CENCOS_ROWS ) {
            vett.add( numrow, row );
            return numrow;
          } else {
            Globs.mexbox( context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE );
            return null; // Impossibile aggiungere riga
          }
        } else {
          // modifica una riga esistente
          vett.set( numrow, row );
          return numrow;
        }
      }

    } catch( SQLException e ) {
      Globs.gest_errore( context, e, true, false );
    }
    // Reached only after an SQLException from reading the cencos record; null means no row was
    // written, the same as hitting the row limit.
    return null;
  }

  // aggiunge o sostituisce un ARRAY di record dei Centri di costo
  public void add_cencos_RS( ResultSet rs, boolean deleterows, boolean addimporto, String newdate, Integer newnum )
  {
    Integer find;
    MyHashMap oldrow;

    if( deleterows ) {
      // Replacing the list rather than clearing it leaves any caller holding the old vett_cencos
      // reference with the previous rows.
      vett_cencos = new ArrayList<>( ); // nuovo array vuoto
    }

    if( rs != null ) {
      try {
        // Rewinds to the first record, so the ResultSet must be scrollable; an empty set makes
        // isAfterLast false, and the loop then relies on the row read behaving on an empty set.
        rs.first( );
        MyHashMap row = null;
        while( !rs.isAfterLast( ) ) {
          row = new MyHashMap( );
          row.putRowRS( rs, false ); // carica tutta la riga
          if( ( newdate != null ) && !newdate.isEmpty( ) ) {
            row.put( "cencosmov_date", newdate );
            // Date and number are only overwritten together, and only when newdate is non-empty;
            // newnum may still be null here.
            row.put( "cencosmov_num", newnum );
          }
          // OLDROW true marks rows loaded from the DB, as opposed to rows built by add_cencos_row.
          row.put( "OLDROW", new Boolean( true ) ); // Mette il flag per indicare che Š una riga proveniente dal DB

          find = null;
          if( addimporto ) {
            // Se Š gi presente il CdC incrementa solo l'importo
            for( int x = 0; x < vett_cencos.size( ); x++ ) {
              if( vett_cencos.get( x ).getString( "cencosmov_codecosto" ).equals( row.getString( "cencosmov_codecosto" ) ) ) {
                find = x;
                break;
              }
            }
          }

          if( find != null ) {
            // aggiorna l'importo se il CDC Š gi presente
            oldrow = vett_cencos.get( find );
            oldrow.put( "cencosmov_importo", Globs.DoubleRound( oldrow.getDouble( "cencosmov_importo" ) + row.getDouble( "cencosmov_importo" ), Main.gv.decconto ) );
            vett_cencos.set( find, oldrow );
          } else {
            // aggiunge in fondo la riga
            if( vett_cencos.size( ) >= MAX_CENCOS_ROWS ) { // numero massimo di righe raggiunto , non aggiunge pi
              Globs.mexbox( context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE );
              // Stops loading at the limit; remaining records are skipped and no error is returned
              // to the caller.
              break; // esce dal ciclo
            } else {
              vett_cencos.add( row );
            }
          }

          rs.next( );
        }
      } catch( SQLException ex ) {
        ex.printStackTrace( );
      }
    }
  }

  // aggiunge un record dei Centri di Costo dai movimenti contabili
  public void add_movcon_row( ArrayList<MyHashMap> vettpar, MyHashMap vett_conti )
  {
    if( ( vett_conti == null ) || vett_conti.isEmpty( ) ) {
      return;
    }

    ArrayList<MyHashMap> vett = vett_cencos;
    if( vettpar != null ) {
      vett = vettpar; // usa il puntatore passato
    }

    try {
      // SE ESISTONO VETTORI DEL CENTRO COSTO RELATIVO AL CONTO ALLORA AGGIUNGE SENZA PI ELABORARE IL RECORD
      if( vett_conti.containsKey( "vett_cencos" ) && ( vett_conti.getArrayList( "vett_cencos" ) != null ) ) {

        vett.add( vett_conti );

      } else {

        // CARICA IL VETTORE DEI RECORDS RELATIVO AL PIANO DEI CONTI
        ArrayList<MyHashMap> vett_cencos = new ArrayList<>( );
        Double importo;
        Integer cencosmov_type;
        // carica il raggruppamento dei centri di costo del conto
        ResultSet cencostabrg = Cencostabrg.findrecord( conn, vett_conti.getString( "pconti_ragrcen" ) );
        if( cencostabrg != null ) {
          // The grouping record holds up to 20 numbered code/percentage pairs; blank codes and
          // codes with no table record are skipped.
          for( int x = 1; x <= 20; x++ ) {
            // salta i codici vuoti
            if( !cencostabrg.getString( "cencostabrg_codecosto_" + x ).isEmpty( ) ) {
              ResultSet cencostab = Cencostab.findrecord( conn, cencostabrg.getString( "cencostabrg_codecosto_" + x ) );
              if( cencostab != null ) {
                // Share of the movement amount by percentage, rounded to the accounting decimals.
                // Example: 200.00 at 33.33% gives 66.66; rounded shares need not add up to the
                // full amount.
                importo = Globs.DoubleRound( ( vett_conti.getDouble( "movcon_importo" ) * cencostabrg.getDouble( "cencostabrg_percincid_" + x ) ) / 100, Main.gv.decconto );
                cencosmov_type = 0;
                // Account type 4 sets cencosmov_type 1, all others 0; scrivi_movimenti applies the
                // same rule.
                if( vett_conti.getInt( "pconti_typeco" ).equals( 4 ) ) {
                  cencosmov_type = 1;
                }
                
                // CARICA UNA NUOVA RIGA CON I VALORI PRESI DAL DB
                MyHashMap row = new MyHashMap( );
                row.put( "cencosmov_percbase", cencostabrg.getDouble( "cencostabrg_percincid_" + x ) );
                row.put( "cencosmov_codecosto", cencostab.getString( "cencostab_code" ) );
                row.put( "cencosmov_desccosto", cencostab.getString( "cencostab_descript" ) );
                row.put( "cencosmov_dtcompetenzaini", vett_conti.getDateDB( "movcon_date" ) );
                row.put( "cencosmov_dtcompetenzafin", vett_conti.getDateDB( "movcon_date" ) );
                row.put( "cencosmov_mastro", vett_conti.getInt( "movcon_mastro" ) );
                row.put( "cencosmov_conto", vett_conti.getInt( "movcon_conto" ) );
                row.put( "cencosmov_sottoconto", vett_conti.getInt( "movcon_sottoconto" ) );
                row.put( "cencosmov_descsottoconto", vett_conti.getString( "movcon_descsottoconto" ) );
                row.put( "cencosmov_importo", importo );
                row.put( "cencosmov_type", cencosmov_type );
                row.put( "cencosmov_noteriga", Globs.DEF_STRING );
                vett_cencos.add( row ); // centri di costo del conto
                cencostab.close( );
              }
            }
          }
          // Closed only when found; the per-code cencostab sets are closed inside the loop. An
          // SQLException midway leaves them open.
          cencostabrg.close( );
        }
        
        // AGGIUNGE AL CONTO IL VETTORE DEL CDC CARICATO DAL DB
        vett_conti.put( "vett_cencos", vett_cencos );
        vett.add( vett_conti );
      }
    } catch( SQLException ex ) {
      ex.printStackTrace( );
    }
  }

  // Cancella i movimenti relativi alla registrazione
  public static boolean annulla_movimenti( Connection conn, Component context, String progname, String regdate, Integer regnum )
  {
    // Both checks guard the delete: an empty date or a zero number would widen the WHERE clause
    // beyond one registration.
    if( Globs.checkNullEmptyDate( regdate ) ) {
      Globs.mexbox( context, "Errore", "Data registrazione non valida, impossibile cancellare i movimenti dei centri di costo!", JOptionPane.ERROR_MESSAGE );
      return false;
    }
    if( Globs.checkNullZero( regnum ) ) {
      Globs.mexbox( context, "Errore", "Numero registrazione non valido, impossibile cancellare i movimenti dei centri di costo!", JOptionPane.ERROR_MESSAGE );
      return false;
    }
    DatabaseActions tab_cencosmov = new DatabaseActions( context, conn, "cencosmov", progname );
    tab_cencosmov.where.put( "cencosmov_date", Globs.convdate( Globs.DATE_DBS, Globs.TYPE_DATE, regdate ) );
    tab_cencosmov.where.put( "cencosmov_num", regnum );
    if( !tab_cencosmov.delete( ) ) {
      Globs.mexbox( context, "Errore", "Errore cancellazione movimenti dei centri di costo!", JOptionPane.ERROR_MESSAGE );
      return false;
    }
    return true;
  }

  // Scrive i movimenti relativi alla registrazione
  public boolean scrivi_movimenti( Connection conn, Component context, String progname, String regdate, Integer regnum, ArrayList<MyHashMap> vett )
  {
    // Every existing movement for the registration is deleted before writing, so the write is a
    // full replace; if a later insert fails, the earlier delete is not undone here.
    boolean ret = true;

    // Fa una pulizia generale dei vecchi movimenti
    if( !annulla_movimenti( conn, context, progname, regdate, regnum ) ) {
      return false;
    }

    // se non ci sono righe non gestisce i CENTRI DI COSTO
    if( ( vett == null ) || ( vett.size( ) == 0 ) ) {
      // An empty list still leaves the old movements deleted, which clears the registration's cost
      // centres.
      return true;
    }

    DatabaseActions tab_cencosmov = new DatabaseActions( context, conn, "cencosmov", progname );

    // One DatabaseActions is reused for all inserts; values and where are overwritten key by key,
    // so every key must be set on each pass to avoid carrying over values from the previous row.
    for( int rigareg = 0; rigareg < vett.size( ); rigareg++ ) {
      tab_cencosmov.values.put( "cencosmov_date", Globs.convdate( Globs.DATE_DBS, Globs.TYPE_DATE, regdate ) );
      tab_cencosmov.values.put( "cencosmov_num", regnum );
      tab_cencosmov.values.put( "cencosmov_riga", vett.get( rigareg ).getInt( "movcon_riga" ) );

      ArrayList<MyHashMap> vettcencos = (ArrayList<MyHashMap>) vett.get( rigareg ).get( "vett_cencos" );
      if( ( vettcencos != null ) && ( vettcencos.size( ) > 0 ) ) {
        Integer cencosmov_type = 0;
        if( vett.get( rigareg ).getInt( "pconti_typeco" ) == 4 ) {
          cencosmov_type = 1;
        }
        // AGGIUNGE TUTTI I CDC DEL RECORD
        for( int rigacos = 0; rigacos < vettcencos.size( ); rigacos++ ) {
          // Progressivo riga de CdC
          tab_cencosmov.values.put( "cencosmov_rigacosto", rigacos + 1 );
          tab_cencosmov.values.put( "cencosmov_codecosto", vettcencos.get( rigacos ).getString( "cencosmov_codecosto" ) );
          tab_cencosmov.values.put( "cencosmov_desccosto", vettcencos.get( rigacos ).getString( "cencosmov_desccosto" ) );
          tab_cencosmov.values.put( "cencosmov_dtcompetenzaini", vettcencos.get( rigacos ).getDateDB( "cencosmov_dtcompetenzaini" ) );
          tab_cencosmov.values.put( "cencosmov_dtcompetenzafin", vettcencos.get( rigacos ).getDateDB( "cencosmov_dtcompetenzafin" ) );
          // Account fields come from the accounting row, not from the cost centre row, so edits to
          // them in vettcencos are not saved.
          tab_cencosmov.values.put( "cencosmov_mastro", vett.get( rigareg ).getInt( "movcon_mastro" ) );
          tab_cencosmov.values.put( "cencosmov_conto", vett.get( rigareg ).getInt( "movcon_conto" ) );
          tab_cencosmov.values.put( "cencosmov_sottoconto", vett.get( rigareg ).getInt( "movcon_sottoconto" ) );
          tab_cencosmov.values.put( "cencosmov_descsottoconto", vett.get( rigareg ).getString( "movcon_descsottoconto" ) );
          tab_cencosmov.values.put( "cencosmov_importo", vettcencos.get( rigacos ).getDouble( "cencosmov_importo" ) );
          tab_cencosmov.values.put( "cencosmov_type", cencosmov_type );
          tab_cencosmov.values.put( "cencosmov_noteriga", vettcencos.get( rigacos ).getString( "cencosmov_noteriga" ) );

          tab_cencosmov.where.put( "cencosmov_date", tab_cencosmov.values.getString( "cencosmov_date" ) );
          tab_cencosmov.where.put( "cencosmov_num", tab_cencosmov.values.getInt( "cencosmov_num" ) );
          tab_cencosmov.where.put( "cencosmov_riga", tab_cencosmov.values.getInt( "cencosmov_riga" ) );
          tab_cencosmov.where.put( "cencosmov_rigacosto", tab_cencosmov.values.getInt( "cencosmov_rigacosto" ) );
          ret = tab_cencosmov.insert( Globs.DB_INS );
          if( !ret ) {
            Globs.mexbox(
                    context,
                    "Errore",
                    "Conto (" + tab_cencosmov.values.getInt( "cencosmov_mastro" ) + "-" + tab_cencosmov.values.getInt( "cencosmov_conto" )
                    + "-" + tab_cencosmov.values.getInt( "cencosmov_sottoconto" ) + ") " + tab_cencosmov.values.getString( "cencosmov_descsottoconto" )
                    + "\n\n" + "Errore salvataggio riga " + tab_cencosmov.values.getInt( "cencosmov_rigacosto" ) + "!\n"
                    + "     CdC = " + tab_cencosmov.values.getString( "cencosmov_codecosto" ) + " - "
                    + tab_cencosmov.values.getString( "cencosmov_desccosto" ) + "\n\n",
                    JOptionPane.ERROR_MESSAGE );
            // Returns on the first failed insert; rows already inserted for this registration stay
            // written.
            return false;
          }
        }
      }
    }
    return ret;
  }
}
