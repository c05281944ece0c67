package program.macellazione;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import program.db.DatabaseActions;
import program.db.aziendali.Anacap;
import program.db.aziendali.Macdef;
import program.db.aziendali.Macspecie;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

public class mac0100 extends Application {
  private String           progname = "mac0100";

  public Connection        conn     = null;
  public Gest_Form         baseform = null;

  @SuppressWarnings("unchecked")
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // New and duplicate share this branch; the year and default species are reset only outside
      // duplication mode, while the internal number is always recomputed.
      if ((event.getSource() == baseform.getToolBar().btntb_nuovo_pers) || (event.getSource() == baseform.getToolBar().btntb_duplica_pers)) {
        // se la combo specie è bloccata imposto il focus sul campo capo
        if (!cmb_vett.get("anacap_specie").isEnabled())
          baseform.setFocus(txt_vett.get("anacap_codcapo"));
        // in duplicazione mantengo i dati del capo precedente, altrimenti carico i dati di default
        if (baseform.getOpenMode() != Globs.MODE_DUP) {
          String macdef_defspecie = Globs.DEF_STRING;
          
          // A fixed value passed at launch takes precedence; Macdef is read only when that value
          // is null or empty.
          macdef_defspecie = Gest_Lancio.getTmpFixValue(gl.fixdata, "anacap_specie", Gest_Lancio.PAR_VALUE);
          if (Globs.checkNullEmpty(macdef_defspecie)) { // se è empty carico i dati del file Macdef
            // findpredef may return null, in which case the launch value is kept as it is.
            ResultSet macdef = Macdef.findpredef(conn);
            if (macdef != null) {
              try {
                macdef_defspecie = macdef.getString("macdef_defspecie");
                macdef.close();
                baseform.setFocus(txt_vett.get("anacap_codcapo"));
              }
              catch (SQLException e) {
                Globs.gest_errore(context, e, true, false);
              }
            }
          }
          // If neither source yields a species, the combo keeps its current selection.
          if (!macdef_defspecie.isEmpty())
            cmb_vett.get("anacap_specie").setSelectedItem(macdef_defspecie);
          // imposto il campo anno con l'anno gestione
          txt_vett.get("anacap_anno").setText(Globs.AZIENDA.getString("azienda_annogest"));
        }
        // aggiorno il numero interno
        aggiorna_numint();
      } else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
        // Defaults are loaded only for a fresh record; in duplication the copied values are kept.
        if (!baseform.getToolBar().check_duplica) {
          // se viene inserita la specie Bovino imposto il numero capi = 1
          if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV))
            txt_vett.get("anacap_numcapi").setText("1");
          // carico i materiali e il macello predefiniti
          ResultSet macdef = Macdef.findpredef(conn);
          // A missing predefined Macdef record leaves the material and slaughterhouse fields
          // unchanged.
          if (macdef != null) {
            try {
              txt_vett.get("anacap_matmac").setText(macdef.getString("macdef_defmatmac"));
              txt_vett.get("anacap_matsez").setText(macdef.getString("macdef_defmatsez"));
              txt_vett.get("anacap_matlav").setText(macdef.getString("macdef_defmatlav"));
              txt_vett.get("anacap_macell").setText(macdef.getString("macdef_defmacell"));
              macdef.close();
            }
            catch (SQLException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
          // carico il sesso predefinito e i costi della specie
          ResultSet macspecie = Macspecie.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString());
          if (macspecie != null) {
            try {
              // rimuovo temporaneamente i listener per non scatenare eventi durante l'impostazione del sesso
              ActionListener[] vettact = cmb_vett.get("anacap_sesso").getActionListeners();
              for (int x = 0; x < vettact.length; x++)
                cmb_vett.get("anacap_sesso").removeActionListener(vettact[x]);
              
              cmb_vett.get("anacap_sesso").setSelectedIndex(macspecie.getInt("macspecie_defsesso"));
              
              for (int x = 0; x < vettact.length; x++)
                cmb_vett.get("anacap_sesso").addActionListener(vettact[x]);
              
              txt_vett.get("anacap_costorit").setMyText(macspecie.getString("macspecie_costorit"));
              txt_vett.get("anacap_costomac").setMyText(macspecie.getString("macspecie_costomac"));
              txt_vett.get("anacap_costofarm").setMyText(macspecie.getString("macspecie_costofarm"));
              // Index 0 takes costoalim and index 1 takes costoalim_f; any other index leaves the
              // feeding cost unchanged.
              if (cmb_vett.get("anacap_sesso").getSelectedIndex() == 0)
                txt_vett.get("anacap_costoalim").setMyText(macspecie.getString("macspecie_costoalim"));
              else if (cmb_vett.get("anacap_sesso").getSelectedIndex() == 1)
                txt_vett.get("anacap_costoalim").setMyText(macspecie.getString("macspecie_costoalim_f"));
              txt_vett.get("anacap_costodipe").setMyText(macspecie.getString("macspecie_costodipe"));
              txt_vett.get("anacap_costoliqu").setMyText(macspecie.getString("macspecie_costoliqu"));
              txt_vett.get("anacap_costomort").setMyText(macspecie.getString("macspecie_costomort"));
              txt_vett.get("anacap_costovari").setMyText(macspecie.getString("macspecie_costovari"));
            }
            catch (SQLException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
        }
      } else if ((event.getSource() == baseform.getToolBar().btntb_delete_pers)) {
        // rimuove i dettagli collegati al capo selezionato
        DatabaseActions tab = new DatabaseActions(context, conn , "maccapidett", progname );
        // Deletes only the detail rows matching the full key of the selected head record; the head
        // record itself is not deleted by this branch.
        tab.where.put("maccapidett_specie"  , gest_table.getSelected().getString("anacap_specie"));
        tab.where.put("maccapidett_codcapo" , gest_table.getSelected().getString("anacap_codcapo"));
        tab.where.put("maccapidett_anno"    , gest_table.getSelected().getString("anacap_anno"));
        tab.where.put("maccapidett_numint"  , gest_table.getSelected().getInt   ("anacap_numint"));
        tab.delete();
      } else if ((event.getSource() == baseform.getToolBar().btntb_progext)) {
        // Each lookup button opens the program linked to the focused field, passing that field's
        // current value as the key where one applies; a focus on any other field opens nothing.
        if (getCompFocus() == txt_vett.get("anacap_allevnasc")) { // ALLEVAMENTO NATALE / PAESE NATALE
          MyClassLoader.execPrg(context, "ges0300", "" , Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_allevingr")) { // ALLEVAMENTO INGRASSO
          MyClassLoader.execPrg(context, "ges0300", "" , Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_propr")) { // PROPRIETARIO
          MyClassLoader.execPrg(context, "ges0300", "" , Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_rifsogg")) { // RIFERIMENTO SOGGETTO
          MyClassLoader.execPrg(context, "ges0300", "" , Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_fiera")) { // FIERA
          MyClassLoader.execPrg(context, "ges0300", "" , Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_locstaz")) { // LOCALITA' STABULAZIONE
          MyClassLoader.execPrg(context, "mac0700", Gest_Lancio.PAR_TMPKEYS + "=" + "maclocstaz_code" + "=" + txt_vett.get("anacap_locstaz").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_catspec")) { // CATEGORIE SPECIE
          MyClassLoader.execPrg(context, "mac0800", Gest_Lancio.PAR_TMPKEYS + "=" + "maccatspe_codespecie" + "=" + cmb_vett.get("anacap_specie").getSelectedItem() + "~"
              + "maccatspe_codecatspe" + "=" + txt_vett.get("anacap_catspec").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_razza")) { // RAZZE
          MyClassLoader.execPrg(context, "mac0600", Gest_Lancio.PAR_TMPKEYS + "=" + "macrazze_codespecie" + "=" + cmb_vett.get("anacap_specie").getSelectedItem() + "~"
              + "macrazze_coderazza" + "=" + txt_vett.get("anacap_razza").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_dtparto")) { // PARTI
          // Births are opened with fixed keys built from the whole record key, so the dialog is
          // bound to this animal.
          MyClassLoader.execPrg(context, "mac0500", Gest_Lancio.PAR_FIXKEYS + "=" + "macparti_specie" + "=" + cmb_vett.get("anacap_specie").getSelectedItem() + "~"
              + "macparti_codcapo" + "=" + txt_vett.get("anacap_codcapo").getText() + "~" + "macparti_anno" + "=" + txt_vett.get("anacap_anno").getText() + "~"
              + "macparti_numint" + "=" + txt_vett.get("anacap_numint").getInt(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_macell")) { // MACELLO
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_matmac")) { // MATERIALI MACELLAZIONE
          MyClassLoader.execPrg(context, "mac0200", Gest_Lancio.PAR_TMPKEYS + "=" + "tabmat_code" + "=" + txt_vett.get("anacap_matmac").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_matsez")) { // MATERIALI SEZIONATURA
          MyClassLoader.execPrg(context, "mac0200", Gest_Lancio.PAR_TMPKEYS + "=" + "tabmat_code" + "=" + txt_vett.get("anacap_matsez").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_matlav")) { // MATERIALI LAVORAZIONE
          MyClassLoader.execPrg(context, "mac0200", Gest_Lancio.PAR_TMPKEYS + "=" + "tabmat_code" + "=" + txt_vett.get("anacap_matlav").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_clivivo")) { // CLIENTI VIVO
          MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus goes back to the field that opened the lookup.
        getCompFocus().requestFocusInWindow();
      } else if (event.getSource() == baseform.getToolBar().btntb_print) {
        // In view mode printing is always available; in edit mode it is offered only from the
        // birth farm field.
        if (baseform.getOpenMode() == Globs.MODE_VIS) { // MODALITà VISUALIZZAZIONE
          MyClassLoader.execPrg(context, "mac1400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_allevnasc")) { // CAMPO ALLEVAMENTO ORIGINE
          MyClassLoader.execPrg(context, "mac1400", "", Gest_Lancio.VISMODE_DLG);
        }
      } else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", null);
        // An empty map means nothing was selected in the list, so the current table query is left
        // untouched.
        if (valoresel.size() != 0) {
          // Builds a filter from the row picked in the list: the three text keys are quoted, while
          // numint is parsed as an int, so a blank or non-numeric numint throws
          // NumberFormatException here.
          gest_table.DB_FILTRO = " @AND anacap_specie = '" + quoteLiteral(valoresel.get("anacap_specie")) + "'" + " @AND " + "anacap_codcapo" + " = '"
              + quoteLiteral(valoresel.get("anacap_codcapo")) + "'" + " @AND " + "anacap_anno" + " = '" + quoteLiteral(valoresel.get("anacap_anno")) + "'" + " @AND " + "anacap_numint" + " = "
              + Integer.parseInt(valoresel.get("anacap_numint").trim());
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }

      } else {
        // val_keys stays null for every button except save, so esegui receives keys only when
        // saving.
        ArrayList<String> val_keys = null;

        if (event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();

          // An empty internal number is sent as "0" so the key list always has four entries, in
          // the order specie, codcapo, anno, numint.
          String key_numint = "0";
          if (!txt_vett.get("anacap_numint").getText().isEmpty())
            key_numint = txt_vett.get("anacap_numint").getText();

          val_keys.add(cmb_vett.get("anacap_specie").getSelectedItem().toString());
          val_keys.add(txt_vett.get("anacap_codcapo").getText());
          val_keys.add(txt_vett.get("anacap_anno").getText());
          val_keys.add(key_numint);
        }
        baseform.getToolBar().esegui(mac0100.this, conn , (MyButton) event.getSource(), gest_table , val_keys);
      }
    }
  }

  /**
   * Doubles each single quote so a value can sit inside a single-quoted SQL literal; null passes
   * through as null.
   */
  private static String quoteLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }
}
