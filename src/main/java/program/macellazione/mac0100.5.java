package program.macellazione;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Macspecie;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Form for the anacap table: scriviDB copies every field of the screen into one row, then keeps
 * the linked data in step (numbering protocol, mother's data, births, station history).
 */
public class mac0100 extends Application {
  private String progname = "mac0100";
  public Connection conn = null;
  public Gest_Form  baseform = null;
  
  @Override
  public Boolean scriviDB() {
    boolean ret = false;
    DatabaseActions tab = new DatabaseActions(context, conn, "anacap", progname
    );
    // Combos are stored two ways: anacap_specie as the selected item's text, the other combos
    // (sesso, origine, moting, ...) as their selected index, so reordering those combo items
    // changes the meaning of stored values.
    tab.values.put("anacap_specie", cmb_vett.get("anacap_specie").getSelectedItem().toString());
    tab.values.put("anacap_codcapo", txt_vett.get("anacap_codcapo").getText());
    tab.values.put("anacap_anno", txt_vett.get("anacap_anno").getText());
    tab.values.put("anacap_numint", txt_vett.get("anacap_numint").getInt());
    tab.values.put("anacap_mod4car", txt_vett.get("anacap_mod4car").getText());
    tab.values.put("anacap_dtmod4car", txt_vett.get("anacap_dtmod4car").getDateDB());
    tab.values.put("anacap_mod4scar", txt_vett.get("anacap_mod4scar").getText());
    tab.values.put("anacap_dtmod4scar", txt_vett.get("anacap_dtmod4scar").getDateDB());
    tab.values.put("anacap_allevnasc", txt_vett.get("anacap_allevnasc").getInt());
    tab.values.put("anacap_allevingr", txt_vett.get("anacap_allevingr").getInt());
    tab.values.put("anacap_propr", txt_vett.get("anacap_propr").getInt());
    tab.values.put("anacap_rifsogg", txt_vett.get("anacap_rifsogg").getInt());
    tab.values.put("anacap_fiera", txt_vett.get("anacap_fiera").getInt());
    tab.values.put("anacap_dtauric", txt_vett.get("anacap_dtauric").getDateDB());
    tab.values.put("anacap_oldauric", txt_vett.get("anacap_oldauric").getText());
    tab.values.put("anacap_auricmadre", txt_vett.get("anacap_auricmadre").getText());
    tab.values.put("anacap_catspec", txt_vett.get("anacap_catspec").getText());
    tab.values.put("anacap_sesso", cmb_vett.get("anacap_sesso").getSelectedIndex());
    tab.values.put("anacap_pesovivo", txt_vett.get("anacap_pesovivo").getDouble());
    tab.values.put("anacap_pesomac", txt_vett.get("anacap_pesomac").getDouble());
    tab.values.put("anacap_razza", txt_vett.get("anacap_razza").getText());
    tab.values.put("anacap_dtnasc", txt_vett.get("anacap_dtnasc").getDateDB());
    tab.values.put("anacap_dtingsta", txt_vett.get("anacap_dtingsta").getDateDB());
    tab.values.put("anacap_dtuscsta", txt_vett.get("anacap_dtuscsta").getDateDB());
    tab.values.put("anacap_dtparto", txt_vett.get("anacap_dtparto").getDateDB());
    tab.values.put("anacap_dtmorte", txt_vett.get("anacap_dtmorte").getDateDB());
    tab.values.put("anacap_dtmac", txt_vett.get("anacap_dtmac").getDateDB());
    tab.values.put("anacap_dtsez", txt_vett.get("anacap_dtsez").getDateDB());
    tab.values.put("anacap_dtfarm", txt_vett.get("anacap_dtfarm").getDateDB());
    tab.values.put("anacap_locstaz", txt_vett.get("anacap_locstaz").getText());
    tab.values.put("anacap_origine", cmb_vett.get("anacap_origine").getSelectedIndex());
    tab.values.put("anacap_moting", cmb_vett.get("anacap_moting").getSelectedIndex());
    tab.values.put("anacap_motusc", cmb_vett.get("anacap_motusc").getSelectedIndex());
    tab.values.put("anacap_posreg", txt_vett.get("anacap_posreg").getText());
    tab.values.put("anacap_albgen", chk_vett.get("anacap_albgen").isSelected());
    tab.values.put("anacap_premio", chk_vett.get("anacap_premio").isSelected());
    tab.values.put("anacap_embryo", chk_vett.get("anacap_embryo").isSelected());
    tab.values.put("anacap_abbatt", chk_vett.get("anacap_abbatt").isSelected());
    tab.values.put("anacap_morte", chk_vett.get("anacap_morte").isSelected());
    tab.values.put("anacap_macnum", txt_vett.get("anacap_macnum").getInt());
    tab.values.put("anacap_numcapi", txt_vett.get("anacap_numcapi").getInt());
    tab.values.put("anacap_carcnum", txt_vett.get("anacap_carcnum").getInt());
    tab.values.put("anacap_carcpeso", txt_vett.get("anacap_carcpeso").getDouble());
    tab.values.put("anacap_attmac", txt_vett.get("anacap_attmac").getInt());
    tab.values.put("anacap_attann", txt_vett.get("anacap_attann").getText());
    tab.values.put("anacap_streg", chk_vett.get("anacap_streg").isSelected());
    tab.values.put("anacap_numrifcert", txt_vett.get("anacap_numrifcert").getText());
    tab.values.put("anacap_catmac", cmb_vett.get("anacap_catmac").getSelectedIndex());
    tab.values.put("anacap_clsmac", cmb_vett.get("anacap_clsmac").getSelectedIndex());
    tab.values.put("anacap_stating", cmb_vett.get("anacap_stating").getSelectedIndex());
    tab.values.put("anacap_macell", txt_vett.get("anacap_macell").getInt());
    tab.values.put("anacap_matmac", txt_vett.get("anacap_matmac").getText());
    tab.values.put("anacap_matsez", txt_vett.get("anacap_matsez").getText());
    tab.values.put("anacap_matlav", txt_vett.get("anacap_matlav").getText());
    tab.values.put("anacap_matmac", txt_vett.get("anacap_matmac").getText());
    tab.values.put("anacap_lotmac", txt_vett.get("anacap_lotmac").getText());
    tab.values.put("anacap_lotsez", txt_vett.get("anacap_lotsez").getText());
    tab.values.put("anacap_lotlav", txt_vett.get("anacap_lotlav").getText());
    tab.values.put("anacap_clivivo", txt_vett.get("anacap_clivivo").getInt());
    tab.values.put("anacap_updtmac", txt_vett.get("anacap_updtmac").getDateDB());
    tab.values.put("anacap_updtiscriz", txt_vett.get("anacap_updtiscriz").getDateDB());
    tab.values.put("anacap_updtingsta", txt_vett.get("anacap_updtingsta").getDateDB());
    tab.values.put("anacap_updtuscsta", txt_vett.get("anacap_updtuscsta").getDateDB());
    tab.values.put("anacap_updtmorte", txt_vett.get("anacap_updtmorte").getDateDB());
    tab.values.put("anacap_updtagea", txt_vett.get("anacap_updtagea").getDateDB());
    tab.values.put("anacap_costoacq", txt_vett.get("anacap_costoacq").getDouble());
    tab.values.put("anacap_costorit", txt_vett.get("anacap_costorit").getDouble());
    tab.values.put("anacap_costomac", txt_vett.get("anacap_costomac").getDouble());
    tab.values.put("anacap_costofarm", txt_vett.get("anacap_costofarm").getDouble());
    tab.values.put("anacap_costoalim", txt_vett.get("anacap_costoalim").getDouble());
    tab.values.put("anacap_costodipe", txt_vett.get("anacap_costodipe").getDouble());
    tab.values.put("anacap_costoliqu", txt_vett.get("anacap_costoliqu").getDouble());
    tab.values.put("anacap_costomort", txt_vett.get("anacap_costomort").getDouble());
    tab.values.put("anacap_costovari", txt_vett.get("anacap_costovari").getDouble());
    tab.values.put("anacap_note", txa_vett.get("anacap_note").getText());
    /* fine anacap */
    tab.where.put("anacap_specie", cmb_vett.get("anacap_specie").getSelectedItem().toString());
    tab.where.put("anacap_codcapo", txt_vett.get("anacap_codcapo").getText());
    tab.where.put("anacap_anno", txt_vett.get("anacap_anno").getText());
    tab.where.put("anacap_numint", txt_vett.get("anacap_numint").getInt());
    // The follow-up steps below run only if this write succeeded.
    ret = tab.insert(Globs.DB_ALL);
    
    if (ret) {
      // conferma la sequenza di numerazione interna
      ResultSet macspecie = Macspecie.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString());
      if (macspecie != null) {
        String codeprot_numint = "";
        try {
          // If reading the protocol code fails, the error is shown and setLastProt still runs,
          // with an empty code.
          codeprot_numint = macspecie.getString("macspecie_protint");
        }
        catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
        }
        if (!Tabprot.setLastProt(context, conn, codeprot_numint, Globs.AZIENDA.getString("azienda_annogest"),
                txt_vett.get("anacap_numint").getInt())) {
          Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione interna!", JOptionPane.ERROR_MESSAGE);
        }
      }
      
      // aggiorno i dati collegati al capo inserito
      GlobsMac.aggiorna_daticapo(conn, context, gl.applic, tab.where, true);
      // ---------------------------------------------------
      // aggiorno la data parto della madre se valorizzato
      // ---------------------------------------------------
      if (!tab.values.getString("anacap_auricmadre").isEmpty() &&
              !Globs.checkNullEmptyDate(tab.values.getString("anacap_dtnasc"))) {
        // valori passati come parametri della query
        String query = "UPDATE anacap SET anacap_dtparto = ?"
                + " WHERE " + "anacap_specie" + " = ?"
                + " AND " + "anacap_codcapo" + " = ?"
                + " AND " + "anacap_dtparto" + " < ?";
        boolean ret2 = true;
        try (PreparedStatement ps = conn.prepareStatement(query)) {
          ps.setObject(1, tab.values.getDateDB("anacap_dtnasc"));
          ps.setString(2, tab.values.getString("anacap_specie"));
          // The mother is looked up by species and by her ear tag, used as codcapo.
          ps.setString(3, tab.values.getString("anacap_auricmadre"));
          ps.setObject(4, tab.values.getDateDB("anacap_dtnasc"));
          ps.executeUpdate();
        }
        catch (SQLException e) {
          // The exception is swallowed here and reported just below with a generic message; the
          // birth and data updates for the mother still run.
          ret2 = false;
        }
        if (!ret2) {
          Globs.mexbox(context, "Errore", "Errore aggiornamento data parto nell'anagrafica della madre!", JOptionPane.ERROR_MESSAGE);
        }
        // aggiorno anche i parti e i dati della madre
        MyHashMap datimadre = new MyHashMap();
        datimadre.put("anacap_specie",tab.values.getString("anacap_specie"));
        datimadre.put("anacap_codcapo",tab.values.getString("anacap_auricmadre"));
        // The mother's birth record and data are refreshed with the newborn's birth date as the
        // date of the birth.
        datimadre.put("anacap_dtparto",tab.values.getString("anacap_dtnasc"));
        GlobsMac.aggiorna_macparti(conn, context, gl.applic, datimadre, true, false);
        GlobsMac.aggiorna_daticapo(conn, context, gl.applic, datimadre, true);
      }
      // Runs for every saved animal, whether or not a mother is given.
      GlobsMac.aggiorna_macparti(conn, context, gl.applic, tab.values, true, false);
      
      // storico della localita' di stazionamento, solo se cambiata
      if (!tab.values.getString("anacap_locstaz").isEmpty()) {
        String old_locstaz = Globs.DEF_STRING;
        // For a new or duplicated record there is no previous value, so every non-empty location
        // counts as a change and gets a history row.
        if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) { 
          // The old location comes from the selected table row, so that row must be the record
          // being edited when saving.
          MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
          if (row != null && !row.getString("anacap_locstaz").isEmpty()) {
            old_locstaz = row.getString("anacap_locstaz");
          }
        }
        // The comparison ignores case: changing only the letter case of the location adds no
        // history row.
        if (!tab.values.getString("anacap_locstaz").equalsIgnoreCase(old_locstaz)) {
          MyHashMap datistor = new MyHashMap();
          datistor.put("macstorcapi_locstaz",tab.values.getString("anacap_locstaz"));
          GlobsMac.aggiorna_storcapi(conn, context, gl.applic, tab.values, datistor, true);
        }
      }
    }
    return ret;
  }

}
