/*
 * Maintains product composition sheets, one record per product code in the prodcomp table, in a
 * Swing form built on the shared Application framework. The constructor opens the company database
 * connection. initialize then builds a browse table, a Gest_Form with its toolbar, and every input
 * widget, storing each in the inherited txt_vett, btn_vett, lbl_vett, txa_vett and pnl_vett maps
 * under the key that is also its database column. settaeventi wires the lookups and focus events.
 * settacampi loads the selected table row into the widgets or clears them, and settaStato enables
 * them for the current mode. Toolbar clicks reach TBListener, which handles the external-program,
 * print and search buttons itself and passes every other button to the toolbar's esegui.
 */
package program.produzione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Prodcomp;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Gestione Schede Composizione Prodotti
 */
public class prod0060 extends Application {

   private static final long serialVersionUID = 1L;

   /**
    * Passed as the program name to the browse table's ListParams and to DatabaseActions in
    * scriviDB.
    */
   private String progname = "prod0060";
   /**
    * Table name used only for the browse table's ListParams; scriviDB writes the table by its
    * literal name, so the two must be changed together.
    */
   private String tablename = "prodcomp"; // nome files database
   /**
    * Company database connection opened by the constructor and shared by every lookup, query, list
    * and write in this class; finalize releases it.
    */
   public Connection conn = null;

   /**
    * A single listener instance is given both to the form's data fields and to the product key
    * field, so leaving any of them refreshes that field's lookup description through settaText.
    */
   private MyFocusListener focusListener = new MyFocusListener();
   /**
    * Created only in initialize; it holds the mode flags (stato_keys, stato_dati, puli), the
    * panels and the toolbar that the other methods read. It stays null when the constructor stops
    * early for lack of a connection.
    */
   public Gest_Form baseform = null; // classe che gestisce Form , Indici, Toolbar etc.

   /**
    * Costruttore Class
    */
   public prod0060(Gest_Lancio gl, String args)   {

      // The connection has to exist before initialize, because the browse table, the form and
      // every lookup binding receive it.
      conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
      // With no connection the constructor stops here, so no form is built, no events are wired
      // and no mode is set.
      if (conn == null) {
         Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
         return;
      }

      // gl must be set before initialize and settaeventi, which pass gl to the table and form and
      // read gl.applic for the lookup lists.
      this.gl = gl;

      // CARICO SETTAGGIO COLORI
      gc = new Gest_Color(gl.applic);

      // CARICO I COMPONENTI PRINCIPALI (Form,Indici,Toolbar) DELLA MASCHERA
      initialize();

      // APPLICO SETTAGGIO COLORI AI COMPONENTI
      gc.setComponents(this);

      // CARICO EVENTI x COMPONENTI
      settaeventi();

      // Setta Stato Maschera
      settacampi(Globs.MODE_VIS, true);

   } // Fine Costruttore


   /**
    * Aggiunge Testo al Component del Form
    *
    * @param Component comp
    */
   @Override
   public void settaText(Component comp) {

      // Each test reads as comp == null || (comp equals this field && its text changed), because
      // && binds tighter than ||. A null comp therefore refreshes every description label, while a
      // focus-lost event refreshes only the field that lost focus, and only if its text was
      // edited. categcomm is resolved against the category table; every other code field is
      // resolved against the product table.
      if (comp == null || comp.equals(txt_vett.get("prodcomp_categcomm")) && txt_vett.get("prodcomp_categcomm").isTextChanged())
         Catprod.findrecord_obj(conn, txt_vett.get("prodcomp_categcomm"), lbl_vett.get("prodcomp_categcomm"), null);

      if (comp == null || comp.equals(txt_vett.get("prodcomp_sacccode")) && txt_vett.get("prodcomp_sacccode").isTextChanged())
          Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_sacccode"), lbl_vett.get("prodcomp_sacccode"), null);

      if (comp == null || comp.equals(txt_vett.get("prodcomp_cartcode")) && txt_vett.get("prodcomp_cartcode").isTextChanged())
          Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_cartcode"), lbl_vett.get("prodcomp_cartcode"), null);

      // The loop bounds match the rows that initialize creates for each grid: 5 raw-material rows,
      // 5 added-component rows, 16 brine rows and 10 component rows.
      for (int x=1; x <= 5; x++) {
          if (comp == null || comp.equals(txt_vett.get("prodcomp_codepromp_"+x)) && txt_vett.get("prodcomp_codepromp_"+x).isTextChanged()) {
              Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codepromp_"+x), lbl_vett.get("prodcomp_codepromp_"+x), null);
          }
      }

      for (int x=1; x <= 5; x++) {
          if (comp == null || comp.equals(txt_vett.get("prodcomp_codecompmp_"+x)) && txt_vett.get("prodcomp_codecompmp_"+x).isTextChanged())
              Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codecompmp_"+x), lbl_vett.get("prodcomp_codecompmp_"+x), null);
      }

      // Brine code keys run from prodcomp_codeprosal_1 to prodcomp_codeprosal_16, the same
      // numbering used by initialize and scriviDB.
      for (int x=1; x <= 16; x++) {
          if (comp == null || comp.equals(txt_vett.get("prodcomp_codeprosal_"+x)) && txt_vett.get("prodcomp_codeprosal_"+x).isTextChanged())
              Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codeprosal_"+x), lbl_vett.get("prodcomp_codeprosal_"+x), null);
      }

      for (int x=1; x <= 10; x++) {
          if (comp == null || comp.equals(txt_vett.get("prodcomp_codeprocomp_"+x)) && txt_vett.get("prodcomp_codeprocomp_"+x).isTextChanged())
              Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codeprocomp_"+x), lbl_vett.get("prodcomp_codeprocomp_"+x), null);
      }

      // The product key field gets its description here too, so after a record load the label next
      // to the key shows the product name.
      if (comp == null || comp.equals(txt_vett.get("prodcomp_codepro")) && txt_vett.get("prodcomp_codepro").isTextChanged())
          Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codepro"), lbl_vett.get("prodcomp_codepro"), null);

      if (comp == null || comp.equals(txt_vett.get("prodcomp_codeeticcart")) && txt_vett.get("prodcomp_codeeticcart").isTextChanged())
          Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codeeticcart"), lbl_vett.get("prodcomp_codeeticcart"), null);

      if (comp == null || comp.equals(txt_vett.get("prodcomp_codeeticpeso")) && txt_vett.get("prodcomp_codeeticpeso").isTextChanged())
          Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codeeticpeso"), lbl_vett.get("prodcomp_codeeticpeso"), null);

      if (comp == null || comp.equals(txt_vett.get("prodcomp_codeeticmarchio")) && txt_vett.get("prodcomp_codeeticmarchio").isTextChanged())
          Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codeeticmarchio"), lbl_vett.get("prodcomp_codeeticmarchio"), null);

      if (comp == null || comp.equals(txt_vett.get("prodcomp_codeeticaltro")) && txt_vett.get("prodcomp_codeeticaltro").isTextChanged())
          Anapro.findrecord_obj(conn, txt_vett.get("prodcomp_codeeticaltro"), lbl_vett.get("prodcomp_codeeticaltro"), null);

   } // Fine Metodo

  /**
   * Setta lo Stato (edit o insert) per ogni Component del Form
   */
   @Override
   public void settaStato() {

      // Description labels follow stato_dati, so they look disabled together with the data fields
      // they belong to.
      Iterator<Entry<String, MyLabel>> it_lbl = lbl_vett.entrySet().iterator();
      while (it_lbl.hasNext()) {
        Map.Entry<String,MyLabel> entry = it_lbl.next();
        entry.getValue().setEnabled(baseform.stato_dati);
      }

      // Only the product code field follows stato_keys; every other text field follows stato_dati,
      // so the key and the data can be opened or closed independently by the form mode.
      Iterator<Entry<String, MyTextField>> it_txt = txt_vett.entrySet().iterator();
      while (it_txt.hasNext()) {
          Map.Entry<String, MyTextField> entry = it_txt.next();
          if (entry.getKey().equalsIgnoreCase("prodcomp_codepro")) {
              entry.getValue().setEnabled(baseform.stato_keys);
          } else {
              entry.getValue().setEnabled(baseform.stato_dati);
          }
      }

      // Check boxes, combo boxes and text areas have no key member and all follow stato_dati.
      Iterator<Entry<String, MyCheckBox>> it_chk = chk_vett.entrySet().iterator();
      while (it_chk.hasNext()) {
          Map.Entry<String, MyCheckBox> entry = it_chk.next();
          entry.getValue().setEnabled(baseform.stato_dati);
      }

      Iterator<Entry<String, MyComboBox>> it_cmb = cmb_vett.entrySet().iterator();
      while (it_cmb.hasNext()) {
          Map.Entry<String, MyComboBox> entry = it_cmb.next();
          entry.getValue().setEnabled(baseform.stato_dati);
      }

      Iterator<Entry<String, MyTextArea>> it_txa = txa_vett.entrySet().iterator();
      while (it_txa.hasNext()) {
          Map.Entry<String, MyTextArea> entry = it_txa.next();
          entry.getValue().setEnabled(baseform.stato_dati);
      }

      // The lookup button stored under the product code key follows the key flag, matching its
      // text field; the other lookup buttons follow the data flag.
      Iterator<Entry<String, MyButton>> it_btn = btn_vett.entrySet().iterator();
      while (it_btn.hasNext()) {
          Map.Entry<String, MyButton> entry = it_btn.next();
          if (entry.getKey().equalsIgnoreCase("prodcomp_codepro")) {
              entry.getValue().setEnabled(baseform.stato_keys);
          } else {
              entry.getValue().setEnabled(baseform.stato_dati);
          }
      }

      // The revision date is never editable in any mode, because scriviDB always writes the
      // current date into prodcomp_dtrevis; this line must stay after the loops, which would
      // otherwise re-enable it.
      txt_vett.get("prodcomp_dtrevis").setEnabled(false);
      // All component maps go to the launcher with OPT_NULL only after the enabled states above
      // have been settled.
      gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

   } // Fine Metodo


   /**
    * Setta conformemente allo stato della maschera (edit o insert) tutti i
    * Components tranne quelli delle chiavi
    *
    * Setta i valori di default per i Components al tipo di operazione richiesta
    *
    * @param int openmode
    */
   @Override
   public void settacampi(int openmode, boolean settaval) {

      // baseform exists only after initialize, which the constructor skips when no connection was
      // obtained.
      if (baseform == null)
         return;

      // setta le variabili per il tipo di operazione da eseguire Insert o Edit record
      boolean ret = baseform.setOpenMode(openmode, settaval);
      // When setOpenMode returns false, no values are loaded or cleared; only the enabled states
      // are re-applied to match the mode.
      if (ret == false) {
          settaStato();
          return;
      }

      // setta i campi e lo stato in base ai valori del db e al tipo di operazione
      try {

         // Reads the row currently selected in the browse table. A null row forces puli, so every
         // widget is cleared instead of being loaded from a missing row.
         MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
         if (row == null)
             baseform.puli = true;

         Iterator<Entry<String, MyTextField>> it_txt = txt_vett.entrySet().iterator();
         while (it_txt.hasNext()) {
             Map.Entry<String, MyTextField> entry = it_txt.next();
             // Text fields are filled by key, which is also the column name scriviDB writes, so a
             // field added in initialize loads automatically once its column exists. The key
             // totpercincid is skipped in both the load and the clear.
             if (!entry.getKey().equals("totpercincid")) {
                 if (baseform.puli == false) {
                     entry.getValue().setMyText(row.getString(entry.getKey()));
                 } else {
                     entry.getValue().setText("");
                 }
             }
         }

         Iterator<Entry<String, MyComboBox>> it_cmb = cmb_vett.entrySet().iterator();
         while (it_cmb.hasNext()) {
             Map.Entry<String, MyComboBox> entry = it_cmb.next();
             if (baseform.puli == false) {
                 // Combo boxes take their selected index from an integer column; clearing selects
                 // index 0.
                 entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
             } else {
                 entry.getValue().setSelectedIndex(0);
             }
         }

         Iterator<Entry<String, MyCheckBox>> it_chk = chk_vett.entrySet().iterator();
         while (it_chk.hasNext()) {
             Map.Entry<String, MyCheckBox> entry = it_chk.next();
             if (baseform.puli == false) {
                 // Check boxes are read as boolean columns and cleared to unselected.
                 entry.getValue().setSelected(row.getBoolean(entry.getKey()));
             } else {
                 entry.getValue().setSelected(false);
             }
         }

         Iterator<Entry<String, MyTextArea>> it_txa = txa_vett.entrySet().iterator();
         while (it_txa.hasNext()) {
             Map.Entry<String, MyTextArea> entry = it_txa.next();
             if (baseform.puli == false) {
                 // Text areas such as the notes are set with setText, while text fields above go
                 // through setMyText when loading.
                 entry.getValue().setText(row.getString(entry.getKey()));
             } else
                 entry.getValue().setText("");
         }

         // Descriptions are refreshed for every code field only after all values are in place
         // (null means all fields); settaStato then applies the enabled states last.
         settaText(null);
         settaStato();

      } catch (Exception e) {
         // settaStato also runs on failure, so the widgets' enabled state still matches the mode
         // even if loading stopped part way; the error is reported afterwards.
         settaStato();
         Globs.gest_errore(context, e, true, true);
      }

   } // Fine Metodo

   /**
    * Controlla i valori nei Component delle CHIAVI sono validi
    *
    * @return Boolean
    */
   @Override
   public Boolean checkChiavi() {

      // The product code is the only key and must not be empty. On an empty code the warning calls
      // it a mandatory field, and focus goes back to it so the user can type it.
      String msg = "Campo Obbligatorio";
      if (txt_vett.get("prodcomp_codepro").getText().isEmpty()) {
         Globs.mexbox(context, "Attenzione", msg,JOptionPane.WARNING_MESSAGE);
         baseform.setFocus(txt_vett.get("prodcomp_codepro"));
         return false;
      }

      // The key list has a single entry, the product code, matching the single key column used as
      // the where condition in scriviDB.
      ArrayList<String> val_keys = new ArrayList<String>();
      val_keys.add(txt_vett.get("prodcomp_codepro").getText());

      // eseguo controllo doppia chiave
      baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
      // true is returned for any non-empty code, whatever esegui did above with the checknew
      // button.
      return true;

   } // end method

  /**
   * Controlla i valori negli altri Component diversi dalle CHIAVI
   */
   @Override
   public Boolean checkDati() {

      // Scans the 10 component rows and asks for confirmation when a component code repeats the
      // default sack code or the default carton code.
      String msg = "Attenzione";
      String codepro, code;
      for (int y=1; y <= 10; y++) {

         // Empty rows are skipped, which also keeps an empty component row from matching an empty
         // sack or carton field.
         if (txt_vett.get("prodcomp_codeprocomp_"+y).getText().isEmpty())
             continue;

         codepro = txt_vett.get("prodcomp_sacccode").getText();
         code = txt_vett.get("prodcomp_codeprocomp_"+y).getText();

         // Example: sack code S01 with component row 3 also set to S01 matches here. Rows 1 and 2
         // are checked first, so the earliest matching row is the one that prompts and receives
         // focus.
         if (code.equals(codepro) || code.equals(txt_vett.get("prodcomp_cartcode").getText())) {
            // Two options, Si then No; opt[1], No, is passed as the initial choice.
            Object[] opt = { "    Si    ", "    No    " };
            int retmsg = Globs.optbox(context, msg, "Nella lista dei componenti è stato specificato lo stesso codice prodotto inserito nei campi sacco / cartone predefiniti.\n"
                                   + "Tale codice prodotto non verrà riconosciuto come sacco / cartone nella fase di confezionamento.\n\nContinuare comunque?",
                                   JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
             // Index 0 is the first option, Si. Any other result stops the save and moves focus to
             // the matching component row.
             if (retmsg != 0) {
                 baseform.setFocus(txt_vett.get("prodcomp_codeprocomp_"+y));
                 return false;
             }
             // The scan stops after one confirmed match, so the user is asked at most once even
             // when several rows repeat the sack or carton code.
             break;
         }
      }

      return true;

   } // end method

   /**
    * Scrivo il record nella tabella
    *
    * @return Boolean
    */
   @Override
   public Boolean scriviDB() {

      // Every column value is read from the widget stored under the same key: codes and text as
      // strings, numeric fields through getDouble.
      boolean ret = false;
      DatabaseActions tab = new DatabaseActions(context,conn,"prodcomp",progname);

      tab.values.put("prodcomp_codepro", txt_vett.get("prodcomp_codepro").getText());
      tab.values.put("prodcomp_descript", txt_vett.get("prodcomp_descript").getText());
      // The revision date is always replaced with the current date on write, which is why
      // settaStato keeps its field disabled.
      tab.values.put("prodcomp_dtrevis", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
      tab.values.put("prodcomp_resapf", txt_vett.get("prodcomp_resapf").getDouble());
      tab.values.put("prodcomp_categcomm", txt_vett.get("prodcomp_categcomm").getText());
      tab.values.put("prodcomp_sacccode", txt_vett.get("prodcomp_sacccode").getText());
      tab.values.put("prodcomp_cartcode", txt_vett.get("prodcomp_cartcode").getText());
      // Each repeated group writes exactly as many rows as initialize created: 5 raw-material
      // codes with their anatomical part and added component, 16 brine codes with quantity and
      // tolerance, and 10 component codes with quantity.
      for (int x=1; x <= 5; x++) {
          tab.values.put("prodcomp_codepromp_"+x, txt_vett.get("prodcomp_codepromp_"+x).getText());
          tab.values.put("prodcomp_parteanat_"+x, txt_vett.get("prodcomp_parteanat_"+x).getText());
          tab.values.put("prodcomp_codecompmp_"+x, txt_vett.get("prodcomp_codecompmp_"+x).getText());
      }
      tab.values.put("prodcomp_percsiring", txt_vett.get("prodcomp_percsiring").getDouble());
      tab.values.put("prodcomp_qtaacqua", txt_vett.get("prodcomp_qtaacqua").getDouble());
      for (int x=1; x <= 16; x++) {
          tab.values.put("prodcomp_codeprosal_"+x, txt_vett.get("prodcomp_codeprosal_"+x).getText());
          tab.values.put("prodcomp_qtasal_"+x, txt_vett.get("prodcomp_qtasal_"+x).getDouble());
          tab.values.put("prodcomp_tolsal_"+x, txt_vett.get("prodcomp_tolsal_"+x).getDouble());
      }
      tab.values.put("prodcomp_note", txa_vett.get("prodcomp_note").getText());
      tab.values.put("prodcomp_codeeticcart", txt_vett.get("prodcomp_codeeticcart").getText());
      tab.values.put("prodcomp_codeeticpeso", txt_vett.get("prodcomp_codeeticpeso").getText());
      tab.values.put("prodcomp_codeeticmarchio", txt_vett.get("prodcomp_codeeticmarchio").getText());
      tab.values.put("prodcomp_codeeticaltro", txt_vett.get("prodcomp_codeeticaltro").getText());
      tab.values.put("prodcomp_qtaeticcart", txt_vett.get("prodcomp_qtaeticcart").getDouble());
      tab.values.put("prodcomp_qtaeticpeso", txt_vett.get("prodcomp_qtaeticpeso").getDouble());
      tab.values.put("prodcomp_qtaeticmarchio", txt_vett.get("prodcomp_qtaeticmarchio").getDouble());
      tab.values.put("prodcomp_qtaeticaltro", txt_vett.get("prodcomp_qtaeticaltro").getDouble());
      for (int x=1; x <= 10; x++) {
          tab.values.put("prodcomp_codeprocomp_"+x, txt_vett.get("prodcomp_codeprocomp_"+x).getText());
          tab.values.put("prodcomp_qtacomp_"+x, txt_vett.get("prodcomp_qtacomp_"+x).getDouble());
      }

      // The product code is also the where condition, tying the write to the record with that
      // single key.
      tab.where.put("prodcomp_codepro", txt_vett.get("prodcomp_codepro").getText());
      // tab.insert receives Globs.DB_ALL, and its boolean result is returned unchanged to the
      // caller.
      ret = tab.insert(Globs.DB_ALL);

      return ret;

   } // Fine Metodo


   /**
    * Gestione Eventi Toolbar
    *
    */
   private class TBListener implements ActionListener {

      /**
       * Dispatches on the toolbar button that fired the event. The external-program, print and
       * search buttons are handled here; all other buttons go to the toolbar's esegui.
       */
      @Override
      public void actionPerformed(ActionEvent event) {

          // The external-program button opens ges0400 in a dialog only when the focused field is
          // one of the product code fields. The category field and the non-code fields open
          // nothing.
          if (event.getSource() == baseform.getToolBar().btntb_progext) {

              if (getCompFocus() == txt_vett.get("prodcomp_codepro")) {
                 // programmi esterni
                 MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
              }
              else if (getCompFocus() == txt_vett.get("prodcomp_sacccode")) {
                 // programmi esterni
                 MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
              }
              else if (getCompFocus() == txt_vett.get("prodcomp_cartcode")) {
                 // programmi esterni
                 MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
              }
              else if (getCompFocus() == txt_vett.get("prodcomp_codeeticcart")) {
                 // programmi esterni
                 MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
              }
              else if (getCompFocus() == txt_vett.get("prodcomp_codeeticpeso")) {
                 // programmi esterni
                 MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
              }
              else if (getCompFocus() == txt_vett.get("prodcomp_codeeticmarchio")) {
                 // programmi esterni
                 MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
              }
              else if (getCompFocus() == txt_vett.get("prodcomp_codeeticaltro")) {
                 // programmi esterni
                 MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
              }
              else {
                 // Repeated rows are compared one at a time; since only one field has focus, at
                 // most one comparison across these loops can match.
                 for (int x=1; x <= 5; x++) {
                     if (getCompFocus() == txt_vett.get("prodcomp_codepromp_"+x) || getCompFocus() == txt_vett.get("prodcomp_codecompmp_"+x))
                         // programmi esterni
                         MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                 }

                 for (int x=1; x <= 16; x++) {
                     if (getCompFocus() == txt_vett.get("prodcomp_codeprosal_"+x))
                         // programmi esterni
                         MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                 }

                 for (int x=1; x <= 10; x++) {
                     if (getCompFocus() == txt_vett.get("prodcomp_codeprocomp_"+x))
                         // programmi esterni
                         MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                 }
              }

              // Focus goes back to the field that had it, so editing can continue where it was.
              getCompFocus().requestFocusInWindow();

          }
          // stampa

          else if (event.getSource() == baseform.getToolBar().btntb_print) {
              // stampa
              if (baseform.getOpenMode() == Globs.MODE_VIS)
                  MyClassLoader.execPrg(context, "lis0060", "", Gest_Lancio.VISMODE_DLG);
          }
          // find list

          else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
             // Opens the prodcomp selection list. An empty map means nothing was chosen, and the
             // browse table is left as it was.
             HashMap<String, String> valoresel = Prodcomp.lista(conn, gl.applic, "Lista Tabella Raggruppamento Centri di Costo", null);
             if (valoresel.size() != 0) {
                // The chosen product code is taken from the map under its column name.
                String codepro = valoresel.get("prodcomp_codepro");
                // raddoppia gli apici per l'uso nel filtro SQL
                if (codepro != null)
                   codepro = codepro.replace("'", "''");
                // The code is inside a quoted SQL literal, which is why quotes were doubled just
                // above; for example AB'1 becomes AB''1. The filter limits the browse table to the
                // chosen code.
                gest_table.DB_FILTRO =  " @AND prodcomp_codepro = '" + codepro + "'";
                // The query is then run in view mode so the selected record is shown.
                gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
             }
          }
          // pulsanti della toolbar (esegue i disposti del Gest_Toolbar)

          else {
              // Only the save button carries key values; every other button passes null.
              ArrayList<String> val_keys = null;
              if (event.getSource() == baseform.getToolBar().btntb_salva) {
                  val_keys = new ArrayList<String>();
                  val_keys.add(txt_vett.get("prodcomp_codepro").getText());
              }
              // prod0060.this is needed because a plain this inside the inner class would be the
              // listener, not the form.
              baseform.getToolBar().esegui(prod0060.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
          }

      }

    }


   /**
    * Eventi dei Component
    *
    */
   @Override
   public void settaeventi() {

      // Must run after initialize, since every component here is fetched from the maps that
      // initialize fills. setDatiFocus hands the shared focus listener to the form's data fields.
      baseform.setDatiFocus(focusListener);
      // Each btnrecord_obj call binds a lookup button to its text field and description label.
      // Only categcomm uses the category table; all other codes use the product table.
      Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codepro"), txt_vett.get("prodcomp_codepro"), null, null, lbl_vett.get("prodcomp_codepro"));
      Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_categcomm"), txt_vett.get("prodcomp_categcomm"), null, null, lbl_vett.get("prodcomp_categcomm"));
      Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_sacccode"), txt_vett.get("prodcomp_sacccode"), null, null, lbl_vett.get("prodcomp_sacccode"));
      Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_cartcode"), txt_vett.get("prodcomp_cartcode"), null, null, lbl_vett.get("prodcomp_cartcode"));
      for (int x=1; x <= 5; x++) {
          Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codepromp_"+x), txt_vett.get("prodcomp_codepromp_"+x), null, null, lbl_vett.get("prodcomp_codepromp_"+x));
      }
      for (int x=1; x <= 5; x++) {
          Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codecompmp_"+x), txt_vett.get("prodcomp_codecompmp_"+x), null, null, lbl_vett.get("prodcomp_codecompmp_"+x));
      }
      for (int x=1; x <= 16; x++) {
          Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codeprosal_"+x), txt_vett.get("prodcomp_codeprosal_"+x), null, null, lbl_vett.get("prodcomp_codeprosal_"+x));
      }
      for (int x=1; x <= 10; x++) {
          Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codeprocomp_"+x), txt_vett.get("prodcomp_codeprocomp_"+x), null, null, lbl_vett.get("prodcomp_codeprocomp_"+x));
      }
      Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codeeticcart"), txt_vett.get("prodcomp_codeeticcart"), null, null, lbl_vett.get("prodcomp_codeeticcart"));
      Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codeeticpeso"), txt_vett.get("prodcomp_codeeticpeso"), null, null, lbl_vett.get("prodcomp_codeeticpeso"));
      Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codeeticmarchio"), txt_vett.get("prodcomp_codeeticmarchio"), null, null, lbl_vett.get("prodcomp_codeeticmarchio"));
      Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("prodcomp_codeeticaltro"), txt_vett.get("prodcomp_codeeticaltro"), null, null, lbl_vett.get("prodcomp_codeeticaltro"));

      // The key field gets the same focus listener explicitly, so leaving it refreshes the product
      // description as well.
      txt_vett.get("prodcomp_codepro").addFocusListener(focusListener);
      txt_vett.get("prodcomp_codepro").addKeyListener(new KeyAdapter() {
          @Override
          public void keyTyped(KeyEvent e) {
          }

          @Override
          public void keyPressed(KeyEvent e) {
              // Pressing Enter in the key field runs the key check at once, without waiting for a
              // toolbar action.
              if (e.getKeyCode() == KeyEvent.VK_ENTER)
                  checkChiavi();
          }

          @Override
          public void keyReleased(KeyEvent e) {
          }

      });

      // apertura Programma Esterno con btndef
      for (int x=1; x <= 5; x++) {
          // Each code field and its lookup button are passed to gest_event together with the
          // toolbar's external-program button. The set of fields wired here is the same set that
          // TBListener checks for that button.
          Globs.gest_event(txt_vett.get("prodcomp_codepromp_"+x), btn_vett.get("prodcomp_codepromp_"+x), baseform.getToolBar().btntb_progext);
          Globs.gest_event(txt_vett.get("prodcomp_codecompmp_"+x), btn_vett.get("prodcomp_codecompmp_"+x), baseform.getToolBar().btntb_progext);
      }
      for (int x=1; x <= 16; x++) {
          Globs.gest_event(txt_vett.get("prodcomp_codeprosal_"+x), btn_vett.get("prodcomp_codeprosal_"+x), baseform.getToolBar().btntb_progext);
      }
      for (int x=1; x <= 10; x++) {
          Globs.gest_event(txt_vett.get("prodcomp_codeprocomp_"+x), btn_vett.get("prodcomp_codeprocomp_"+x), baseform.getToolBar().btntb_progext);
      }
      // The single-value code fields are wired the same way; categcomm is left out, just as it is
      // in TBListener.
      Globs.gest_event(txt_vett.get("prodcomp_codepro"), btn_vett.get("prodcomp_codepro"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("prodcomp_sacccode"), btn_vett.get("prodcomp_sacccode"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("prodcomp_cartcode"), btn_vett.get("prodcomp_cartcode"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("prodcomp_codeeticcart"), btn_vett.get("prodcomp_codeeticcart"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("prodcomp_codeeticpeso"), btn_vett.get("prodcomp_codeeticpeso"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("prodcomp_codeeticmarchio"), btn_vett.get("prodcomp_codeeticmarchio"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("prodcomp_codeeticaltro"), btn_vett.get("prodcomp_codeeticaltro"), baseform.getToolBar().btntb_progext);

   } // Fine Metodo

  /**
   * Eventi Focus
   *
   */
   class MyFocusListener implements FocusListener {

      @Override
      public void focusGained(FocusEvent event) {
      }

      @Override
      public void focusLost(FocusEvent event) {
          // The component that lost focus is passed on, so settaText refreshes only that field's
          // description, and only if its text was changed.
          settaText(event.getComponent());
      }

   } // Fine Focus Listener

  /**
   * Inizializza la Classe
   *
   */
   @Override
   public void initialize() {

      // The browse table shows two columns, code 100 wide and description 300 wide, ordered by
      // product code.
      ListParams lp = new ListParams(tablename);
      lp.PRG_NAME = progname;
      lp.LARGCOLS = new Integer[] {100,300};
      lp.NAME_COLS = new String[] {"Codice", "Descrizione"};
      lp.DB_COLS = new String[] {"prodcomp_codepro", "prodcomp_descript"};
      lp.ORDERBY = " ORDER BY prodcomp_codepro";
      // gest_table must exist before Gest_Form, which receives it together with the TBListener
      // that handles its toolbar.
      gest_table = new Gest_Table(context, conn, gl, lp, true);

      baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);

      MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
      new MyLabel(panel_keys1, 1,  0, "Codice Prodotto", null, null);
      // Each widget is stored under its column name; settacampi, settaStato, settaText and
      // scriviDB later look it up by that same key.
      txt_vett.put("prodcomp_codepro", new MyTextField(panel_keys1, 15, "W025", null));
      btn_vett.put("prodcomp_codepro", new MyButton(panel_keys1, 0, 0, null, null, "Lista Prodotti", 10));
      lbl_vett.put("prodcomp_codepro", new MyLabel(panel_keys1, 1, 40, "", null, Globs.LBL_BORD_1));

      // Four tabs are created; the indexes 0 to 3 of baseform.panel_tabs used below refer to them
      // in this order.
      baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);
      baseform.creapaneltabs(0, null,  "Scheda Materie Prime");
      baseform.creapaneltabs(1, null,  "Scheda Saline");
      baseform.creapaneltabs(2, null,  "Scheda Etichette");
      baseform.creapaneltabs(3, null,  "Imballi Primari");

      // inizio pannello campi del corpo
      baseform.panel_corpo.add(Box.createVerticalStrut(20));
      MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "");
      panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

      MyPanel panel_descript = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
      new MyLabel(panel_descript, 1, 15, "Descrizione", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_descript", new MyTextField(panel_descript, 60, "W128", null));

      new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
      // The revision date label and field are placed in the same row as the description.
      new MyLabel(panel_descript, 1, 15, "Data Revisione", SwingConstants.RIGHT, null);
      txt_vett.put("prodcomp_dtrevis", new MyTextField(panel_descript, 12, "date", null));

      MyPanel panel_resapf = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
      new MyLabel(panel_resapf, 1, 15, "Resa Prodotto Finito", SwingConstants.RIGHT, null);
      txt_vett.put("prodcomp_resapf", new MyTextField(panel_resapf, 10, "N003.N002", null));
      new MyLabel(panel_resapf, 1, 15, "Categoria Commerciale", SwingConstants.RIGHT, null);
      txt_vett.put("prodcomp_categcomm", new MyTextField(panel_resapf, 10, "W010", null));
      btn_vett.put("prodcomp_categcomm", new MyButton(panel_resapf, 0, 0, null, null, "Lista", 10));
      lbl_vett.put("prodcomp_categcomm", new MyLabel(panel_resapf, 1, 40, null, null, Globs.LBL_BORD_1));

      // panel di servizio per la scheda matprime
      int dim1 = 15;
      // dim1 to dim4 are size arguments reused by the grids below; hgap and vgap are the
      // FlowLayout gaps inside each grid cell.
      int dim2 = 35;
      int dim3 = 10;
      int dim4 = 47;
      int hgap = 2;
      int vgap = 2;

      MyPanel panel_matprime = new MyPanel(baseform.panel_tabs.get(0), null, null);
      panel_matprime.setLayout(new BoxLayout(panel_matprime, BoxLayout.PAGE_AXIS));
      panel_matprime.add(Box.createRigidArea(new Dimension(0, 20)));
      // In each GridBagLayout grid the title labels sit at gridy 0, and loop iteration x places
      // its row at gridy x, so row 1 sits directly under the titles.
      MyPanel panel_titmp = new MyPanel(panel_matprime, new GridBagLayout(), "");
      GridBagConstraints c1 = new GridBagConstraints();
      c1.gridy = 0;
      c1.insets = new Insets(2,2,2,2);
      c1.fill = GridBagConstraints.HORIZONTAL;
      MyLabel lbl_titcodemp = new MyLabel(null, 1, dim1, "Materie Prime", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c1.gridx= 0;
      panel_titmp.add(lbl_titcodemp, c1);
      MyLabel lbl_titpartan = new MyLabel(null, 1, dim3 , "Parte Anatomica", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c1.gridx= 1;
      panel_titmp.add(lbl_titpartan, c1);

      // Five raw-material rows. Each has a code cell (field, lookup button, description) in column
      // 0 and an anatomical-part field in column 1; pnl_vett keeps every cell panel under the key
      // of its field.
      for (int x=1; x <= 5; x++) {
          c1.gridy = x;
          pnl_vett.put("prodcomp_codepromp_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_codepromp_"+x, new MyTextField(pnl_vett.get("prodcomp_codepromp_"+x), dim3 , "W025", null));
          btn_vett.put("prodcomp_codepromp_"+x, new MyButton(pnl_vett.get("prodcomp_codepromp_"+x), 0, 0, null, null, "Lista Prodotti", 10));
          lbl_vett.put("prodcomp_codepromp_"+x, new MyLabel(pnl_vett.get("prodcomp_codepromp_"+x), 1, dim2, "", null, Globs.LBL_BORD_1));
          c1.gridx = 0;
          panel_titmp.add(pnl_vett.get("prodcomp_codepromp_"+x), c1);
          pnl_vett.put("prodcomp_parteanat_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_parteanat_"+x, new MyTextField(pnl_vett.get("prodcomp_parteanat_"+x), dim1, "W020", null));
          c1.gridx = 1;
          panel_titmp.add(pnl_vett.get("prodcomp_parteanat_"+x), c1);

      }

      panel_matprime.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_titcompmp = new MyPanel(panel_matprime, new GridBagLayout(), "");
      GridBagConstraints c2 = new GridBagConstraints();
      c2.gridy = 0;
      c2.insets = new Insets(2,2,2,2);
      c2.fill = GridBagConstraints.HORIZONTAL;
      MyLabel lbl_titcompmp = new MyLabel(null, 1, dim1, "Componenti in aggiunta alle Materie Prime", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c2.gridx= 0;
      panel_titcompmp.add(lbl_titcompmp, c2);

      // Five added-component rows use column 0 only, under a single title label.
      for (int x=1; x <= 5; x++) {
          c2.gridy = x;
          pnl_vett.put("prodcomp_codecompmp_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_codecompmp_"+x, new MyTextField(pnl_vett.get("prodcomp_codecompmp_"+x), dim3 , "W025", null));
          btn_vett.put("prodcomp_codecompmp_"+x, new MyButton(pnl_vett.get("prodcomp_codecompmp_"+x), 0, 0, null, null, "Lista Prodotti", 10));
          lbl_vett.put("prodcomp_codecompmp_"+x, new MyLabel(pnl_vett.get("prodcomp_codecompmp_"+x), 1, dim4, "", null, Globs.LBL_BORD_1));
          c2.gridx = 0;
          panel_titcompmp.add(pnl_vett.get("prodcomp_codecompmp_"+x), c2);
      }

      // pannello maschera per la scheda salagione
      MyPanel panel_saline = new MyPanel(baseform.panel_tabs.get(1), null, null);
      panel_saline.setLayout(new BoxLayout(panel_saline, BoxLayout.PAGE_AXIS));
      panel_saline.add(Box.createRigidArea(new Dimension(0, 20)));
      // The water quantity and the Siringatura % field share one row above the brine grid.
      MyPanel panel_qtaacqua = new MyPanel(panel_saline, new FlowLayout(FlowLayout.LEFT, 5, 10), "");
      new MyLabel(panel_qtaacqua, 1, 15, "Quantità Acqua", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_qtaacqua", new MyTextField(panel_qtaacqua, 10, "N010.N003", null));
      new MyLabel(panel_qtaacqua, 1, 15, "Siringatura %", SwingConstants.RIGHT, null);
      txt_vett.put("prodcomp_percsiring", new MyTextField(panel_qtaacqua, 10, "N002.N002", null));

      panel_saline.add(Box.createVerticalStrut(20));
      MyPanel panel_titsaline = new MyPanel(panel_saline, new GridBagLayout(), "");
      GridBagConstraints c3 = new GridBagConstraints();
      c3.gridy = 0;
      c3.insets = new Insets(2,2,2,2);
      c3.fill = GridBagConstraints.HORIZONTAL;
      MyLabel lbl_titcodesal = new MyLabel(null, 2, dim1, "Codice e Descrizione delle Saline", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c3.gridx= 0;
      panel_titsaline.add(lbl_titcodesal, c3);
      MyLabel lbl_titqtasal = new MyLabel(null, 2, dim3 , "<HTML><center>Quantità<BR>Predefinita</HTML>", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c3.gridx= 1;
      panel_titsaline.add(lbl_titqtasal, c3);
      MyLabel lbl_tittolsal = new MyLabel(null, 2, dim3 , "<HTML><center>Tolleranza<BR>Bilancia</HTML>", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c3.gridx= 2;
      panel_titsaline.add(lbl_tittolsal, c3);

      // Sixteen brine rows across three columns: code with lookup in column 0, default quantity in
      // column 1 and scale tolerance in column 2, matching the three title labels at gridy 0.
      for (int x=1; x <= 16; x++) {
          c3.gridy = x;
          pnl_vett.put("prodcomp_codeprosal_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_codeprosal_"+x, new MyTextField(pnl_vett.get("prodcomp_codeprosal_"+x), dim1, "W025", null));
          btn_vett.put("prodcomp_codeprosal_"+x, new MyButton(pnl_vett.get("prodcomp_codeprosal_"+x), 0, 0, null, null, "Lista Prodotti", 10));
          lbl_vett.put("prodcomp_codeprosal_"+x, new MyLabel(pnl_vett.get("prodcomp_codeprosal_"+x), 1, dim2, "", null, Globs.LBL_BORD_1));
          c3.gridx = 0;
          panel_titsaline.add(pnl_vett.get("prodcomp_codeprosal_"+x), c3);
          pnl_vett.put("prodcomp_qtasal_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_qtasal_"+x, new MyTextField(pnl_vett.get("prodcomp_qtasal_"+x), dim3, "-N005.N004", null));
          c3.gridx = 1;
          panel_titsaline.add(pnl_vett.get("prodcomp_qtasal_"+x), c3);
          pnl_vett.put("prodcomp_tolsal_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_tolsal_"+x, new MyTextField(pnl_vett.get("prodcomp_tolsal_"+x), dim3, "-N004.N005", null));
          c3.gridx = 2;
          panel_titsaline.add(pnl_vett.get("prodcomp_tolsal_"+x), c3);
      }

      MyPanel panel_etichette = new MyPanel(baseform.panel_tabs.get(2), null, null);
      panel_etichette.setLayout(new BoxLayout(panel_etichette, BoxLayout.PAGE_AXIS));
      panel_etichette.add(Box.createRigidArea(new Dimension(0, 20)));
      // With 5 rows set, GridLayout ignores the 4 columns. The 3 title labels plus 4 label rows of
      // 3 cells make 15 cells, laid out as 5 rows of 3.
      MyPanel panel_titetich = new MyPanel(panel_etichette, new GridLayout(5,4,2,2), "");
      new MyLabel(panel_titetich, 1,  dim1, "Codici Prodotti Etichette", SwingConstants.CENTER, Globs.LBL_BORD_1);
      new MyLabel(panel_titetich, 1,  dim2, "Descrizione", SwingConstants.CENTER, Globs.LBL_BORD_1);
      new MyLabel(panel_titetich, 1,  dim3, "Quantità", SwingConstants.CENTER, Globs.LBL_BORD_1);

      // Each label row adds the code cell, then the description cell, then the quantity cell; the
      // order of adding is what places them in the three columns.
      MyPanel panel_code80 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      new MyLabel(panel_code80, 1, 15, "Etichette per Cartoni", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_codeeticcart", new MyTextField(panel_code80, dim1, "W025", null));
      btn_vett.put("prodcomp_codeeticcart", new MyButton(panel_code80, 0, 0, null, null, "Lista Prodotti", 10));
      MyPanel panel_code81 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      lbl_vett.put("prodcomp_codeeticcart", new MyLabel(panel_code81, 1, dim2, "", null, Globs.LBL_BORD_1));
      MyPanel panel_code82 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      txt_vett.put("prodcomp_qtaeticcart", new MyTextField(panel_code82, dim3, "N002", null));
      new MyLabel(panel_code82, 1, 15, "  x Colli", SwingConstants.LEFT, null);

      MyPanel panel_code83 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      new MyLabel(panel_code83, 1, 15, "Etichette per Peso", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_codeeticpeso", new MyTextField(panel_code83, dim1, "W025", null));
      btn_vett.put("prodcomp_codeeticpeso", new MyButton(panel_code83, 0, 0, null, null, "Lista Prodotti", 10));
      MyPanel panel_code84 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      lbl_vett.put("prodcomp_codeeticpeso", new MyLabel(panel_code84, 1, dim2, "", null, Globs.LBL_BORD_1));
      MyPanel panel_code85 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      txt_vett.put("prodcomp_qtaeticpeso", new MyTextField(panel_code85, dim3, "N002", null));
      new MyLabel(panel_code85, 1, 15, "  x Pezzi", SwingConstants.LEFT, null);

      MyPanel panel_code86 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      new MyLabel(panel_code86, 1, 15, "Etichette per Marchio", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_codeeticmarchio", new MyTextField(panel_code86, dim1, "W025", null));
      btn_vett.put("prodcomp_codeeticmarchio", new MyButton(panel_code86, 0, 0, null, null, "Lista Prodotti", 10));
      MyPanel panel_code87 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      lbl_vett.put("prodcomp_codeeticmarchio", new MyLabel(panel_code87, 1, dim2, "", null, Globs.LBL_BORD_1));
      MyPanel panel_code88 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      txt_vett.put("prodcomp_qtaeticmarchio", new MyTextField(panel_code88, dim3, "N002", null));
      new MyLabel(panel_code88, 1, 15, "  x Pezzi + Colli", SwingConstants.LEFT, null);

      MyPanel panel_code89 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      new MyLabel(panel_code89, 1, 15, "Etichette per Altro", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_codeeticaltro", new MyTextField(panel_code89, dim1, "W025", null));
      btn_vett.put("prodcomp_codeeticaltro", new MyButton(panel_code89, 0, 0, null, null, "Lista Prodotti", 10));
      MyPanel panel_code90 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      lbl_vett.put("prodcomp_codeeticaltro", new MyLabel(panel_code90, 1, dim2, "", null, Globs.LBL_BORD_1));
      MyPanel panel_code91 = new MyPanel(panel_titetich, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null);
      txt_vett.put("prodcomp_qtaeticaltro", new MyTextField(panel_code91, dim3, "N002", null));
      new MyLabel(panel_code91, 1, 15, "  x Pezzi", SwingConstants.LEFT, null);

      // pannello per la scheda componenti
      MyPanel panel_compon = new MyPanel(baseform.panel_tabs.get(3), null, null);
      panel_compon.setLayout(new BoxLayout(panel_compon, BoxLayout.PAGE_AXIS));
      panel_compon.add(Box.createRigidArea(new Dimension(0, 15)));
      // Default sack and carton codes; checkDati compares every non-empty component code against
      // these two fields.
      MyPanel panel_sacccode = new MyPanel(panel_compon, new FlowLayout(FlowLayout.LEFT, 5, 10), "");
      new MyLabel(panel_sacccode, 2, 14, "Sacco Predefinito", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_sacccode", new MyTextField(panel_sacccode, 15, "W025", null));
      btn_vett.put("prodcomp_sacccode", new MyButton(panel_sacccode, 0, 0, null, null, "Lista Prodotti", 5));
      lbl_vett.put("prodcomp_sacccode", new MyLabel(panel_sacccode, 1, 40, "", null, Globs.LBL_BORD_1));

      panel_compon.add(Box.createRigidArea(new Dimension(0, 15)));
      MyPanel panel_cartcode = new MyPanel(panel_compon, new FlowLayout(FlowLayout.LEFT, 5, 10), "");
      new MyLabel(panel_cartcode, 2, 14, "Cartone Predefinito", SwingConstants.LEFT, null);
      txt_vett.put("prodcomp_cartcode", new MyTextField(panel_cartcode, 15, "W025", null));
      btn_vett.put("prodcomp_cartcode", new MyButton(panel_cartcode, 0, 0, null, null, "Lista Prodotti", 5));
      lbl_vett.put("prodcomp_cartcode", new MyLabel(panel_cartcode, 1, 40, "", null, Globs.LBL_BORD_1));

      panel_compon.add(Box.createRigidArea(new Dimension(0, 15)));
      MyPanel panel_titcompon = new MyPanel(panel_compon, new GridBagLayout(), "");
      GridBagConstraints c4 = new GridBagConstraints();
      c4.gridy = 0;
      c4.insets = new Insets(2,2,2,2);
      c4.fill = GridBagConstraints.HORIZONTAL;
      MyLabel lbl_titcodecom = new MyLabel(null, 1, dim1, "Prodotti Componenti", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c4.gridx= 0;
      panel_titcompon.add(lbl_titcodecom, c4);
      MyLabel lbl_titqtacom = new MyLabel(null, 1, dim3 + 5, "Quantità per Pezzo", SwingConstants.CENTER, Globs.LBL_BORD_1);
      c4.gridx= 1;
      panel_titcompon.add(lbl_titqtacom, c4);

      // Ten component rows: code with lookup in column 0 and quantity per piece in column 1. The
      // count matches the loops in checkDati, settaText and scriviDB.
      for (int x=1; x <= 10; x++) {
          c4.gridy = x;
          pnl_vett.put("prodcomp_codeprocomp_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_codeprocomp_"+x, new MyTextField(pnl_vett.get("prodcomp_codeprocomp_"+x), dim1 , "W025", null));
          btn_vett.put("prodcomp_codeprocomp_"+x, new MyButton(pnl_vett.get("prodcomp_codeprocomp_"+x), 0, 0, null, null, "Lista Prodotti", 10));
          lbl_vett.put("prodcomp_codeprocomp_"+x, new MyLabel(pnl_vett.get("prodcomp_codeprocomp_"+x), 1, dim2, "", null, Globs.LBL_BORD_1));
          c4.gridx = 0;
          panel_titcompon.add(pnl_vett.get("prodcomp_codeprocomp_"+x), c4);
          pnl_vett.put("prodcomp_qtacomp_"+x, new MyPanel(null, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
          txt_vett.put("prodcomp_qtacomp_"+x, new MyTextField(pnl_vett.get("prodcomp_qtacomp_"+x), dim3 + 5, "N005.N004", null));
          c4.gridx = 1;
          panel_titcompon.add(pnl_vett.get("prodcomp_qtacomp_"+x), c4);
      }

      // riempio il pannello campi del corpo
      panel_datigen.add(Box.createRigidArea(new Dimension(0, 5)));
      // The notes area goes at the end of the general-data panel and has spell checking turned on.
      MyPanel panel_note = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
      txa_vett.put("prodcomp_note", new MyTextArea(panel_note, 60, 2, 60, 4, ""));
      txa_vett.get("prodcomp_note").setControlloOrtografico(true);

      // setta il primo focus
      baseform.setFirstKeyFocus(txt_vett.get("prodcomp_codepro"));

   } // Fine Metodo


   /**
   * Chiude il programma
   *
   */
   @Override
   public void finalize() {

      // Closing happens only while the exit button is enabled; otherwise the call does nothing and
      // the connection stays open.
      if (baseform.getToolBar().btntb_exit.isEnabled() == true) {

          // chiude la classe
          if (context.getTopLevelAncestor().getClass() == JDialog.class) {
             ((JDialog) context.getTopLevelAncestor()).dispose();
          } else {
             // A form whose top-level ancestor is exactly a JDialog is disposed with that dialog;
             // any other host means the form lives in the main tab set and is removed from there.
             Main.tabprog.remove(context);
          }

          System.out.println("Uscita " + gl.applic);
          // The connection is released after the window is gone, and the form's own resources are
          // freed last.
          Globs.DB.disconnetti(conn,  false);
          if (baseform != null)
            baseform.finalize();
      }

   } // Fine Metodo

} // Fine Classe
