package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Barcode;
import program.db.aziendali.Coordi;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Umproconv;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class lis0550 extends Application {

  public Connection conn = null;
  private String WHERE = null;
  private String datecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);

  // label Dinamici
  private MyLabel lbl_codepro_iniz_des = null;     // Contiene la descrizione del codice articolo iniziale
  private MyLabel lbl_codepro_fine_des = null;     // Contiene la descrizione del codice articolo finale
  private MyLabel lbl_listinven_code_des = null;   // Contiene la descrizione del listino di vendita
  private MyLabel lbl_listinacq_code_des = null;   // Contiene la descrizione del listino di acquisto

  public Lis_Form baseform = null;

  private Print_Export export = null;

  @Override
  public Boolean stampa(final String destin)
  {
    // controlla integrita' dati
    if (checkDati() == false) return false;

    export = new Print_Export(null, context, gl);
    if (export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin) == false) return false;
    if (export.settaFile() == false) return false;
    // Turns off absolute end-of-page positioning so labels are placed by the grid and page logic
    // below.
    export.print_posyabs_endpage = false;

    // init progress dialog
    baseform.progress.init(0, 100, 0, true);

    // background thread printing
    class MyTask extends SwingWorker <Object, Object> {

      // costruttore
      MyTask(){
        coordi_code = baseform.getToolBar().coordi_code;
        coordi_appl = gl.applic;
        // The list handler is built once per run and reused for every record's sales price lookup.
        gestlis = new Gest_Listin(conn, 0);

        CC_PREZBENZI = Globs.DEF_STRING;
        CC_PREZPALMISANO = Globs.DEF_STRING;
        CC_CODEPRO = Globs.DEF_STRING;
        CC_DESCPRO = Globs.DEF_STRING;
        CC_CODEPRO_NOTGCL = Globs.DEF_STRING;
        CC_PRELISTIN = Globs.DEF_DOUBLE;
        CC_PRELISRIF = Globs.DEF_STRING;
        CC_PRENETTO = Globs.DEF_DOUBLE;
        CC_PRELORDO = Globs.DEF_DOUBLE;
        CC_PREIVA = Globs.DEF_DOUBLE;
      }

      private Statement st = null;
      private String query = "";
      private String ret = Globs.RET_OK;
      private String coordi_code = null;
      private String coordi_appl = null;

      private Gest_Listin gestlis = null;

      private String CC_PREZBENZI = null;      // campo prezzo con anno gestito e cifre invertite
      private String CC_PREZPALMISANO = null;  // campo prezzo codificato in lettere
      private String CC_CODEPRO = null;        // campo con codice articolo da maga/tagcol
      private String CC_DESCPRO = null;        // campo con desc articolo da maga/tagcol
      private String CC_CODEPRO_NOTGCL = null; // campo con codice articolo senza tag/colori per verificare codice pro vuoto
      private Double CC_PRELISTIN = null;      // campo prezzo da mostrare sull'etichetta da listino di vendita
      private String CC_PRELISRIF = null;      // campo prezzo da mostrare sull'etichetta da listino di acquisto
      private Double CC_PRENETTO = null;       // campo prezzo senza IVA
      private Double CC_PRELORDO = null;       // campo prezzo con IVA
      private Double CC_PREIVA = null;         // campo prezzo IVA

      @Override
      protected String doInBackground()
      {
        try{
          // setta i parametri dei filtri
          setta_filtri(null);

          // compone la query
          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*");
          String join_agg = "";
          String groupby = "";
          String orderby = getOrderByCol();
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
          System.out.println(query);

          // cursore per scorrere il data set
          setMessage(1, "Esecuzione Query...");
          // The statement is scrollable because the loop calls previous() and setta_dati rewinds
          // layout cursors with first().
          st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);

          // listeners vari
          for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
          baseform.progress.btn_annulla.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){

              // cancel confirm
              if(baseform.progress.isCancel()) return;

              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione",
                "Confermi l'annullamento dell'operazione?",
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if(retmsg != JOptionPane.YES_OPTION) return;

              // setta l'annullamento impostato
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try{
                // Cancelling the statement interrupts the query running in the other thread, which
                // then returns and lets join() finish.
                st.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch(SQLException exc){
                Globs.gest_errore(null, exc, true, false);
              }
            }
          });
          
          // effettua la query
          Thread t = new Thread(new Runnable(){
            public void run(){
              try{
                export.rs_dati = st.executeQuery(query);
              }
              catch(SQLException e){
                Globs.gest_errore(context, e, true, true);
              }
            }
          });
          t.start();
          t.join();

          // check if cancelled
          if(baseform.progress.isCancel()) return Globs.RET_CANCEL;

          // check if eof (no records found)
          if(export.rs_dati == null) return Globs.RET_NODATA;
          if(export.rs_dati.next() == false) return Globs.RET_NODATA;

          // mette dentro i millimetri per riga/colonna
          Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);

          // trova il record per i dati ciclici
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);

          // trova il record per l'immagine descrizione base
          Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);

          // trova il record per l'immagine logo
          Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

          // trova il record per i dati fissi
          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

          // setta i dati fissi per la stampa
          setta_dati(coordi_ff);

          //Scrive i dati fissi con campi agganciati a tabelle esterne (Dati Fissi)
          export.scrivi_fissi();

          // numero di record
          export.tot_row = export.rs_dati.getInt("totcount");
          baseform.progress.init(0, export.tot_row, 0, false);

          String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);

          // prende la struttura del data set
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          // loop di stampa
          boolean check_print = false;
          int repxnum = 0;
          int repynum = 0;
          // The starting label position counts row by row from 1; for example with 3 columns,
          // position 5 gives column 1, row 1 (both zero-based).
          int posiniz = ((MyTextField) txt_vett.get("numposiniz")).getInt();
          if(posiniz != 0 && export.repxnum != 0 && export.repynum != 0){
          	// Rejects a start position past the last label on the page, since no grid cell would
          	// match it.
          	if(posiniz > (export.repxnum*export.repynum)){
          		Globs.mexbox(context, "Attenzione", "Numero etichetta iniziale maggiore delle etichette per pagina!", JOptionPane.ERROR_MESSAGE);
          		return Globs.RET_ERROR;
          	}
          	
          	int countpos = 0;
          	for(int y=0; y<export.repynum; ++y){
          		for(int x=0; x<export.repxnum; ++x){
          			++countpos;
          			if(countpos == posiniz){
          				repxnum = x;
          				repynum = y;
          			}
          		}
          	}
          }
          // The cursor has already been moved to the first row above, so each branch must advance
          // it exactly once with next() before looping.
          while(true){
            if(export.rs_dati.isAfterLast()){
              // Reaching the end without printing anything means every record had an empty product
              // code, and this is reported as no data.
              if(check_print == false) return Globs.RET_NODATA;
              break;
            }

            // check cancellazione
            if(baseform.progress.isCancel()) return Globs.RET_CANCEL;

            // records di avanzamento
            ++export.cur_row;
            baseform.progress.setval(export.cur_row);
            setMessage(2, ((export.cur_row*100)/export.tot_row)+" %");
            setMessage(1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);

            // numero etichette per singolo articolo (dipende da qta (pezzi/colli) del movimento di magazzino
            int numetich = 1;
            // Copies per record come from the chosen quantity field; values of 1 or less keep a
            // single label.
            if(((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 0){    // quantita (copie etichette per movimento)
              if(export.rs_dati.getInt("movmag_quantita") > 1) numetich = export.rs_dati.getInt("movmag_quantita");
            }
            else if(((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 1){  // pezzi (copie etichette per movimento)
              if(export.rs_dati.getInt("movmag_numpezzi") > 1) numetich = export.rs_dati.getInt("movmag_numpezzi");
            }
            else if(((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 2){  // colli (copie etichette per movimento)
              if(export.rs_dati.getInt("movmag_numcolli") > 1) numetich = export.rs_dati.getInt("movmag_numcolli");
            }
            else if(((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 3){  // manuale (copie etichette per singolo movimento)
              if(((MyTextField) txt_vett.get("qtapezcol")).getInt() > 1) numetich = ((MyTextField) txt_vett.get("qtapezcol")).getInt();
            }

            // setta i dati nelle variabili
            CC_CODEPRO = Globs.DEF_STRING;
            CC_CODEPRO_NOTGCL = Globs.DEF_STRING;
            if(((MyComboBox) cmb_vett.get("typecodepro")).getSelectedIndex() == 0){    // codice articolo
              CC_CODEPRO = export.rs_dati.getString("anapro_code");
            }
            else if(((MyComboBox) cmb_vett.get("typecodepro")).getSelectedIndex() == 1){  // codice rifornitore, sostituito dal codice a barre se presente
              // Barcode is looked up after the supplier code so a non-empty barcode wins; index 3
              // does the reverse, so the supplier code wins there.
              if(export.rs_dati.getString("anapro_riforn").isEmpty() == false) CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
              ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
              if(barcode != null){
                if(barcode.getString("barcode_barcode").isEmpty() == false) CC_CODEPRO = barcode.getString("barcode_barcode");
              }
            }
            else if(((MyComboBox) cmb_vett.get("typecodepro")).getSelectedIndex() == 2){  // come sopra, altrimenti codice articolo
              if(export.rs_dati.getString("anapro_riforn").isEmpty() == false) CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
              ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
              if(barcode != null){
                if(barcode.getString("barcode_barcode").isEmpty() == false) CC_CODEPRO = barcode.getString("barcode_barcode");
              }
              // Only index 2 falls back to the plain product code when neither supplier code nor
              // barcode is set.
              if(CC_CODEPRO.isEmpty()){
                CC_CODEPRO = export.rs_dati.getString("anapro_code");
              }
            }
            else if(((MyComboBox) cmb_vett.get("typecodepro")).getSelectedIndex() == 3){  // codice a barre, sostituito dal codice rifornitore se presente
              ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
              if(barcode != null){
                if(barcode.getString("barcode_barcode").isEmpty() == false) CC_CODEPRO = barcode.getString("barcode_barcode");
              }
              if(export.rs_dati.getString("anapro_riforn").isEmpty() == false) CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
            }

            // The code without size and colour is saved before the suffixes are appended, so
            // templates can show either form.
            CC_CODEPRO_NOTGCL = CC_CODEPRO;

            if(Globs.checkNullEmpty(CC_CODEPRO) == false){
              if(export.rs_dati.getString("movmag_tabtaglia").isEmpty() == false) CC_CODEPRO = CC_CODEPRO.concat(GlobsMag.ETIC_SEPCHARTAG.concat(export.rs_dati.getString("movmag_tabtaglia")));
              if(export.rs_dati.getString("movmag_tabcolore").isEmpty() == false) CC_CODEPRO = CC_CODEPRO.concat(GlobsMag.ETIC_SEPCHARCOL.concat(export.rs_dati.getString("movmag_tabcolore")));
            }

            // niente da stampare (codice pro compreso di tag/col vuoto)
            if(Globs.checkNullEmpty(CC_CODEPRO)){
              export.rs_dati.next();
              continue;
            }

            CC_DESCPRO = export.rs_dati.getString("anapro_descript");
            if(((MyTextField) txt_vett.get("descproman")).getText().isEmpty() == false) CC_DESCPRO = ((MyTextField) txt_vett.get("descproman")).getText();

            // descrizione articolo marchiata con tag/col (se configurato su configuratore azienda)
            if(Globs.checkNullEmpty(CC_DESCPRO) == false && Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")){
              if(Globs.AZICONF.getBoolean("aziconf_addtagdescprod") && export.rs_dati.getString("movmag_tabtaglia").isEmpty() == false) CC_DESCPRO = CC_DESCPRO.concat(" Tag. ".concat(export.rs_dati.getString("movmag_tabtaglia")));
              if(Globs.AZICONF.getBoolean("aziconf_addcoldescprod") && export.rs_dati.getString("movmag_tabcolore").isEmpty() == false) CC_DESCPRO = CC_DESCPRO.concat(" Col. ".concat(export.rs_dati.getString("movmag_tabcolore")));
            }
            
            // verifica da dove prendere il prezzo per la stampa dell'etichetta (salva dentro CC_PRELISTIN) solo se non prezzo manuale
            CC_PRELISTIN = Globs.DEF_DOUBLE;
            // Index 2 means manual price: the price fields keep their defaults and nothing is read
            // from the movement or the lists.
            if(((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex() != 2){

              if(((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex() == 0) CC_PRELISTIN = export.rs_dati.getDouble("movmag_preznettiva");     // Prezzo netto
              else if(((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex() == 1) CC_PRELISTIN = export.rs_dati.getDouble("movmag_prezlordiva");  // Prezzo lordo

              CC_PRENETTO = export.rs_dati.getDouble("movmag_preznettiva");
              CC_PRELORDO = export.rs_dati.getDouble("movmag_prezlordiva");

              if(((MyTextField) txt_vett.get("listinven_code")).getText().isEmpty() == false){
                MyHashMap values = gestlis.getValues(((MyTextField) txt_vett.get("listinven_code")).getText(), currdate,
                  null, null, export.rs_dati.getString("anapro_code"), null, Globs.DEF_STRING, Globs.DEF_STRING, 1.0, null, null);
                if(values != null){
                  CC_PRELISTIN = values.getDouble("listin_prezatt");

                  if(CC_PRELISTIN.equals(Globs.DEF_DOUBLE) == false){
                    // verifica listino lordo di iva
                    ResultSet tabiva = Tabiva.findrecord(conn, export.rs_dati.getString("anapro_iva"));
                    if(tabiva != null){
                      if(values.getBoolean("listin_lordiva")){
                        // With a VAT-inclusive list the VAT is taken out of the gross: at 22% a
                        // price of 122 gives VAT 122*22/122 = 22 and net 100.
                        CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
                        CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
                        CC_PRELORDO = CC_PRELISTIN;
                      }
                      else{ 
                        // With a net list the VAT is added on top: at 22% a price of 100 gives VAT
                        // 22 and gross 122.
                        CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / 100;
                        CC_PRENETTO = CC_PRELISTIN;
                        CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
                      }
                      // Rounding uses the accounting decimals only after both net and gross are
                      // derived, so net plus VAT can differ from gross by one unit in the last
                      // place.
                      CC_PREIVA = Globs.DoubleRound(CC_PREIVA, Main.gv.decconto);
                      CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO, Main.gv.decconto);
                      CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO, Main.gv.decconto);
                    }

                    // After the list price is split, the displayed price follows the same net or
                    // gross choice made for the movement price.
                    if(((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex() == 0) CC_PRELISTIN = CC_PRENETTO;
                    else if(((MyComboBox) cmb_vett.get("typeprezz")).getSelectedIndex() == 1) CC_PRELISTIN = CC_PRELORDO;
                  }
                  // converte prezzi in base a rapporto conversione unita di misura
                  if(export.rs_dati.getString("anapro_unitamis").isEmpty() == false && export.rs_dati.getString("anapro_umven").isEmpty() == false){
                    ResultSet rs = Umproconv.findrecord(conn, export.rs_dati.getString("anapro_code"), export.rs_dati.getString("anapro_unitamis"), export.rs_dati.getString("anapro_umven"));
                    if(rs != null){
                      // The conversion ratio scales all three prices by the same factor, but the
                      // VAT amount is left unconverted.
                      CC_PRELISTIN = CC_PRELISTIN * rs.getDouble("umproconv_rappconv_1");
                      CC_PRENETTO = CC_PRENETTO * rs.getDouble("umproconv_rappconv_1");
                      CC_PRELORDO = CC_PRELORDO * rs.getDouble("umproconv_rappconv_1");
                      rs.close();
                    }
                  }
                }
              }

              // A manual price greater than the default overrides every other source, including
              // the sales list.
              if(((MyTextField) txt_vett.get("prezzman")).getDouble() > Globs.DEF_DOUBLE){
                CC_PRELISTIN = ((MyTextField) txt_vett.get("prezzman")).getDouble();
              }
            }

            // prezzo di riferimento
            CC_PRELISRIF = Globs.DEF_STRING;
            CC_PREZBENZI = Globs.DEF_STRING;
            if(((MyTextField) txt_vett.get("listinacq_code")).getText().isEmpty() == false){
                ResultSet listin = Listin.findrecord(conn, ((MyTextField) txt_vett.get("listinacq_code")).getText(), 0, 0, export.rs_dati.getString("anapro_code"));
                if(listin != null){

                  // prezzo applicato sul listino
                  String tmpprez = Globs.convDouble((listin.getDouble("listin_prezatt")), "#0.00#", false);
                  // When the list has a validity date and today is on or after it, the future
                  // price replaces the current one; the comparison is a string comparison, so both
                  // dates must be in the same sortable database format.
                  if((Globs.checkNullEmptyDate(listin.getString("listin_dtvig")) == false) && (currdate.compareTo(listin.getString("listin_dtvig")) >= 0))
                    tmpprez = Globs.convDouble(listin.getDouble("listin_prezfut"), "#0.00#", false);

                  // A price that equals the default double after formatting produces no reference,
                  // reversed or letter-coded price, and those fields stay at their defaults for
                  // this record.
                  if(Globs.chartodouble(tmpprez) != Globs.DEF_DOUBLE.doubleValue()){

                    // formatta il prezzo secondo stampa anno corrente
                    StringBuffer tmpbuf = new StringBuffer(tmpprez);
                    // Only the integer part is kept: "12.50" becomes "12", reversed to "21", then
                    // the last two digits of the managed year are put in front, so with a year
                    // ending in 24 the result is "2421".
                    if(tmpbuf.indexOf(".") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf("."), tmpbuf.length());
                    if(tmpbuf.indexOf(",") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf(","), tmpbuf.length());
                    tmpbuf = tmpbuf.reverse();
                    // substring(2) assumes azienda_annogest has at least two characters; a shorter
                    // value throws StringIndexOutOfBoundsException.
                    tmpbuf = tmpbuf.insert(0, Globs.AZIENDA.getString("azienda_annogest").substring(2));
                    CC_PRELISRIF = tmpbuf.toString();

                    // formatta il prezzo con anno gestito e cifre invertite
                    tmpbuf = new StringBuffer(tmpprez);
                    if(tmpbuf.indexOf(".") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf("."), tmpbuf.length());
                    if(tmpbuf.indexOf(",") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf(","), tmpbuf.length());
                    tmpbuf = tmpbuf.reverse();
                    tmpbuf = tmpbuf.insert(0, Globs.AZIENDA.getString("azienda_annogest").substring(2));
                    CC_PREZBENZI = tmpbuf.toString();

                    // codifica le cifre del prezzo in lettere
                    String strbase ="CONTEBALDI";   //  1 2 3 4 5 6 7 8 9 0
                    tmpbuf = new StringBuffer();
                    int chr = 0;
                    // Each digit 1-9 maps to the letter at index digit-1 of strbase and 0 to its
                    // last letter; separators are copied as they are, so "12.50" becomes five
                    // characters with the dot kept.
                    while(chr < tmpprez.length()){
                      if(Character.isDigit(tmpprez.charAt(chr))){
                        int pos = Globs.chartoint(String.valueOf(tmpprez.charAt(chr)));
                        if(pos == 0) tmpbuf.append(String.valueOf(strbase.charAt(9)));
                        else tmpbuf.append(String.valueOf(strbase.charAt(pos - 1)));
                      }
                      else {
                        tmpbuf.append(String.valueOf(tmpprez.charAt(chr)));
                      }
                      ++chr;
                    }
                    CC_PREZPALMISANO = tmpbuf.toString();
                  }
                }
            }

            check_print = true;

            if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
              // scrive primo rigo and titoli colonne (se esportazione e' stata scelta di tipo CSV)
              if(export.cur_row == 1 && export.expcolcsv == true){
                // Columns are read from 1 up to count-1, so the last result set column is never
                // exported; the separator is omitted after the last written column.
                for(int x=1; x < rsmd.getColumnCount(); ++x){
                  if(rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
                  if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }

              for(int x=1; x < rsmd.getColumnCount(); ++x){
                if(export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
                if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
            }
            else if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
              // scrive primo rigo and titoli colonne
              if(export.cur_row == 1){
                export.linehtml.append("<tr>\n");
                for(int x=1; x < rsmd.getColumnCount(); ++x){
                  if(rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                  else export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }

              export.linehtml.append("<tr>\n");
              for(int x=1; x < rsmd.getColumnCount(); ++x){
                if(export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                else export.linehtml.append("<td></td>\n");
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            }
            // etichette multiple
            else if(export.repxnum != 0 && export.repynum != 0){

              int copie = 0;
              while(copie < numetich){

                // The label offset is the fixed cell size times the current column or row index,
                // so the origin cell is at 0,0.
                export.repxdim = export.repxdim_fix * repxnum;
                export.repydim = export.repydim_fix * repynum;
                if(coordi_cc != null){
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                // The grid advances left to right, then top to bottom; after the last cell the
                // position resets and a new page is added.
                if(repxnum == export.repxnum - 1){
                  repxnum = 0;
                  ++repynum;
                }
                else ++repxnum;
                if(repynum == export.repynum){
                  repynum=0;
                  repxnum = 0;
                  export.repxdim = 0;
                  export.repydim = 0;
                  // A new page is added only if another record follows; previous() puts the cursor
                  // back so the main loop's next() still reaches that record.
                  if(export.rs_dati.next()){
                  	export.rs_dati.previous();
                    export.add_page(true);
                  }
                }

                ++copie;
              }
            }
            // etichette multi-numeripagina
            else{
            	
              // prima di ciclare le copie, nuova pagina per ogni record dopo il primo
              if(export.cur_row > 1){
              	export.add_page(true);
              }
              
              // numero copie
              int copie = 0;
              while(copie < numetich){

                // aggiunge nuova pagina
                if(copie > 0) export.add_page(true);

                // scrive i dati ciclici
                if(coordi_cc != null){
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                // prossima copia
                ++copie;
              }

              // aggiunge uno spazio di salto tra gli etichette (riga vuota)
              if(((MyCheckBox) chk_vett.get("saltoetich")).isSelected()){
                export.add_page(true);

                MyHashMap obj = new MyHashMap();
                obj.put("coordi_code", export.coordi_gg.getString("coordi_code"));
                obj.put("coordi_progr", export.coordi_gg.getString("coordi_progr"));
                obj.put("coordi_numprog", 99999);
                obj.put("coordi_object", 5);
                obj.put("coordi_type", 1);
                obj.put("coordi_disable", false);
                obj.put("coordi_param", Globs.DEF_STRING);
                obj.put("coordi_align", 0);
                obj.put("coordi_posx", 10);
                obj.put("coordi_posy", export.coordi_gg.getDouble("coordi_pagealt") / 2);
                obj.put("coordi_printmode", 0);
                obj.put("coordi_colborder", "000000");
                obj.put("coordi_colbackgr", "000000");
                obj.put("coordi_pendim", new Double(1));
                obj.put("coordi_pentip", Globs.DEF_INT);
                obj.put("coordi_fontname", "Arial");
                obj.put("coordi_fontdim", 10);
                obj.put("coordi_fonttype", Globs.DEF_INT);
                obj.put("coordi_rettlar", export.coordi_gg.getDouble("coordi_pagelar") - 20);
                obj.put("coordi_rettalt", 20);
                obj.put("coordi_rettsmu", Globs.DEF_INT);
                export.scrivi_riga(obj);
              }
            }
            export.rs_dati.next();

          }
        }
        catch(SQLException e){
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch(IOException e){
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch(InterruptedException e){
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        }
        return ret;
      }

      // dopo l'esecuzione
      @Override
      protected void done(){

        // chiude la finestra di progress
        baseform.progress.finish();

        // chiude il cursore st
        try{
          if(st != null) st.close();
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc((String) get());
        }
        catch(ExecutionException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
        catch(java.util.concurrent.CancellationException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
        catch(InterruptedException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
        catch(SQLException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
      }

      // setta i dati in esportazione PDF
      public void setta_dati(ResultSet rs_coordi){
        // A null layout set is ignored, so templates with no records of that kind print nothing
        // for it.
        if(rs_coordi == null) return;

        try{
          String param = "";
          String valore = "";
          // ciclo per tutti i coordi
          rs_coordi.first();
          while(rs_coordi.isAfterLast() == false){
            // setta i valori in base al parametro...........................
            valore = "";
            // Only objects of type 1 and 2 carry values; type 2 uses named parameters, and the
            // others read the column named by the parameter from the current data row.
            if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2){
              param = rs_coordi.getString("coordi_param");
              if(rs_coordi.getInt("coordi_object") == 2){

                if(param.equalsIgnoreCase("DATAINIZ")) valore = "";           // data inizio periodo
                else if(param.equalsIgnoreCase("DATAFINE")) valore = "";      // data fine periodo

                else if(param.equalsIgnoreCase("LISTINVEN_CODE")){            // listino di vendita
                  valore = ((MyTextField) txt_vett.get("listinven_code")).getText()+" - "+lbl_listinven_code_des.getText();
                }
                else if(param.equalsIgnoreCase("LISTINACQ_CODE")){            // listino di acquisto
                  valore = ((MyTextField) txt_vett.get("listinacq_code")).getText()+" - "+lbl_listinacq_code_des.getText();
                }
                else if(param.equalsIgnoreCase("CODE1_INIZ_DES")){            // codice articolo iniziale selezione
                  valore = ((MyTextField) txt_vett.get("codepro_iniz")).getText()+" - "+lbl_codepro_iniz_des.getText();
                }
                else if(param.equalsIgnoreCase("CODE1_FINE_DES")){            // codice articolo finale selezione
                  valore = ((MyTextField) txt_vett.get("codepro_fine")).getText()+" - "+lbl_codepro_fine_des.getText();
                }
                else if(param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);       // numero progressivo di linea (quale record stampa)

                else if(param.equalsIgnoreCase("CC_CODEPRO")) valore = CC_CODEPRO;                              // codice articolo corrente
                else if(param.equalsIgnoreCase("CC_DESCPRO")) valore = CC_DESCPRO;                              // descrizione articolo corrente
                else if(param.equalsIgnoreCase("CC_CODEPRO_NOTGCL")) valore = CC_CODEPRO_NOTGCL;                // codice articolo puro senza tag/colori
                else if(param.equalsIgnoreCase("CC_PRELISTIN")) valore = String.valueOf(CC_PRELISTIN);          // prezzo del listino vendita corrente
                else if(param.equalsIgnoreCase("CC_PRENETTO")) valore = String.valueOf(CC_PRENETTO);            // prezzo netto
                else if(param.equalsIgnoreCase("CC_PREIVA")) valore = String.valueOf(CC_PREIVA);                // importo IVA
                else if(param.equalsIgnoreCase("CC_PRELORDO")) valore = String.valueOf(CC_PRELORDO);            // prezzo lordo
                else if(param.equalsIgnoreCase("DATECURR")) valore = datecurr;                                  // data corrente
                else if(param.equalsIgnoreCase("CC_PRELISRIF")) valore = CC_PRELISRIF;                          // prezzo del listino acquisto corrente con anno gestito in testa
                else if(param.equalsIgnoreCase("CC_PREZFORMA")) valore = CC_PREZBENZI;                          // prezzo con anno gestito e cifre invertite
                else if(param.equalsIgnoreCase("CC_PREZFORMB")) valore = CC_PREZPALMISANO;                      // prezzo codificato in lettere
              }
              else{
                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
              }
              // Type 1 values go to the fixed-data map and all others to the cyclic map, keyed by
              // the parameter name.
              if(rs_coordi.getInt("coordi_type") == 1){  // setta i valori in Hashtable dati fissi
                export.vettdf.put(param, valore);
              }
              else  // setta i valori in Hashtable dati ciclici
                export.vettdc.put(param, valore);
            }
            rs_coordi.next();
          }
        }
        catch(SQLException e){
          Globs.gest_errore(context, e, true, false);
        }
      }

      // sets up progress dialog messages
      public void setMessage(int mode, String str){
        switch(mode){
          case 0: baseform.progress.setmex(0, str); break;
          case 1: baseform.progress.setmex(1, str); break;
          case 2: baseform.progress.setmex(2, str); break;
          case 3: baseform.progress.finish(); break;
        }
      }
    };

    // printing
    final MyTask taskprint = new MyTask();
    // The task is started on the event thread, and stampa returns true right away, before any
    // printing is done.
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        taskprint.execute();
      }
    });

    return true;
  }
}
