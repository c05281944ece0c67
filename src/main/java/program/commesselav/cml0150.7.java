package program.commesselav;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import program.contabilitue0.Gest_Cont;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;

@SuppressWarnings({"serial","unchecked"})
public class cml0150 extends Application {

  // ultima data documento destinazione elaborata
  private String save_dtdocdest = Globs.DEF_STRING;

  private Gest_Mag gestmag = null;
  
  private Gest_Cont gestcon = null; // gestione contabile

  /**
   * @class MyFocusListener
   * @brief Gestione perdita del focus dei componenti
   *
   * Alla variazione della data documento destinazione aggiorna protocollo e date collegate
   */
  class MyFocusListener  implements FocusListener {


    /** focusGained
     *  @brief implementa il metodo della interface FocusListener
     */
    public void focusGained(FocusEvent event) {
    }

    /** focusLost
     *  @brief implementa il metodo della interface FocusListener
     */
    public void focusLost(FocusEvent event) {
      MyTextField comp = null;
      if (event.getSource() instanceof MyTextField) {
        comp = (MyTextField)event.getSource();
        if (comp == (MyTextField)txt_vett.get("dtdocdest")) {
          // Work runs only when the date actually changes, so refocusing without edits does not
          // overwrite dates the user may have changed by hand.
          if (!save_dtdocdest.equalsIgnoreCase(((MyTextField)txt_vett.get("dtdocdest")).getDateDB())) {
            save_dtdocdest = ((MyTextField)txt_vett.get("dtdocdest")).getDateDB();
            // The protocol number is refreshed first, before the dependent dates are rewritten.
            aggiorna_numprot();
            String datecur = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,((MyTextField)txt_vett.get("dtdocdest")).getDateDB());
            // primo giorno del mese della data documento
            String dtdocorig = Globs.getCampoData(1,datecur) + "-" + Globs.getCampoData(2,datecur) + "-01";
            // Registration and competence dates follow the document date only when pardoc is
            // missing or pardoc_regcondtsys is false; otherwise they are left as they are.
            if (gestmag.pardoc == null || !gestmag.pardoc.getBoolean("pardoc_regcondtsys")) {
              ((MyTextField)txt_vett.get("dtregdocdest")).setMyText(datecur);
              ((MyTextField)txt_vett.get("dtcompetenza")).setMyText(datecur);
            }
            ((MyTextField)txt_vett.get("dtdecpag")).setMyText(datecur);
            ((MyTextField)txt_vett.get("dtregivadocdest")).setMyText(datecur);
            // settiamo la legata alla liquidazione iva se differita
            // spostiamo il valore calcolato su data registrazione iva in base  a data liquidazione
            if (datecur != null && 
                gestcon != null &&
                gestcon.tabregiva != null &&
                gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
              // With deferred VAT liquidation, the VAT registration date moves forward one period:
              // monthly adds one month and quarterly adds three, so 15/03 becomes 15/04 or 15/06.
              // Any other azienda_liqiva value leaves the date unchanged.
              Calendar tmpdate = Globs.chartocalendar(datecur);
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // Mensile
                tmpdate.add(Calendar.MONTH,1);
              }
              else
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // Trimestrale
                tmpdate.add(Calendar.MONTH,3);
              }
              // A hidden VAT registration field keeps the plain document date set just above.
              if (((MyTextField)txt_vett.get("dtregivadocdest")).isVisible())
                ((MyTextField)txt_vett.get("dtregivadocdest")).setMyText(Globs.calendartochar(tmpdate,Globs.DATE_DBS,Globs.TYPE_DATE));
            }
            // The origin range is kept when start and end share both date and number, which marks
            // a single source document. Otherwise it becomes the first of the month up to the
            // document date.
            boolean change_dtorig = true;
            if (!((MyTextField)txt_vett.get("dtdocoriginiz")).getText().isEmpty() &&
                !((MyTextField)txt_vett.get("dtdocorigfine")).getText().isEmpty() &&
                ((MyTextField)txt_vett.get("dtdocoriginiz")).getText().equalsIgnoreCase(((MyTextField)txt_vett.get("dtdocorigfine")).getText()) &&
                !((MyTextField)txt_vett.get("numdocoriginiz")).getText().isEmpty() &&
                !((MyTextField)txt_vett.get("numdocorigfine")).getText().isEmpty() &&
                ((MyTextField)txt_vett.get("numdocoriginiz")).getText().equalsIgnoreCase(((MyTextField)txt_vett.get("numdocorigfine")).getText())) {
              change_dtorig = false;
            }
            if (change_dtorig) {
              ((MyTextField)txt_vett.get("dtdocoriginiz")).setMyText(dtdocorig);
              ((MyTextField)txt_vett.get("dtdocorigfine")).setMyText(datecur);
            }
          }
        }
      }
      // Runs on every focus loss, from any component, even when nothing changed.
      settaText(null);
    }

  }

}
