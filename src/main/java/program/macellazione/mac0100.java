package program.macellazione;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JComponent;

import program.db.Database;
import program.db.aziendali.Macspecie;
import program.db.aziendali.Tabprot;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class mac0100
        extends Application
{
    private static final long serialVersionUID = 1L;
    private String progname = "mac0100";
    private String tablename = "anacap";
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();
    private MyLabel lbl_allevnasc_cod;
    private MyLabel lbl_allevnasc_des;
    private MyLabel lbl_allevnasc_ind;
    private MyLabel lbl_allevnasc_cit;
    private MyLabel lbl_allevingr_cod;
    private MyLabel lbl_allevingr_des;
    private MyLabel lbl_allevingr_ind;
    private MyLabel lbl_allevingr_cit;
    private MyLabel lbl_propr_cod;
    private MyLabel lbl_propr_des;
    private MyLabel lbl_propr_ind;
    private MyLabel lbl_propr_cit;
    private MyLabel lbl_rifsogg_cod;
    private MyLabel lbl_rifsogg_des;
    private MyLabel lbl_rifsogg_ind;
    private MyLabel lbl_rifsogg_cit;
    private MyLabel lbl_fiera_cod;
    private MyLabel lbl_fiera_des;
    private MyLabel lbl_fiera_ind;
    private MyLabel lbl_fiera_cit;
    private MyLabel lbl_locstaz_des;
    private MyLabel lbl_catspec_des;
    private MyLabel lbl_razza_des;
    private MyLabel lbl_macell_des;
    private MyLabel lbl_matmac_des;
    private MyLabel lbl_matsez_des;
    private MyLabel lbl_matlav_des;
    private MyLabel lbl_clivivo_des;
    private MyLabel lbl_etacapo;
    public Gest_Form baseform = null;

    class MyFocusListener
            implements FocusListener
    {
        public void focusGained(FocusEvent event) {}

        public void focusLost(FocusEvent event)
        {
            MyTextField obj = null;
            if ((event.getSource() instanceof MyTextField)) {
                obj = (MyTextField)event.getSource();
            }
            // The date field is compared by reference to the instance registered under
            // "anacap_dtmac", so only that field triggers settaStato before the general settaText
            // refresh.
            if ((obj != null) && (obj == mac0100.this.txt_vett.get("anacap_dtmac"))) {
                mac0100.this.settaStato();
            }
            mac0100.this.settaText(event.getComponent());
        }
    }

    /**
     * Builds the location text as the company name, then the region description, then the nation
     * description, each joined by "   -   ". A lookup that returns null is skipped, and an SQL
     * error is reported and the text built so far is returned.
     */
    private String des_reg_naz(ResultSet rs)
    {
        String tmp_reg_stato = "";
        try
        {
            tmp_reg_stato = rs.getString("clifor_ragcom");
            ResultSet paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), rs.getString("clifor_ragreg"), "", "");
            if (paesi != null)
            {
                tmp_reg_stato = new StringBuilder(String.valueOf(tmp_reg_stato)).append("   -   ").append(paesi.getString("paesi_descript")).toString();
                paesi.close();
            }
            // The second lookup passes only the nation code, so it yields the nation row rather
            // than the region row.
            paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), "", "", "");
            if (paesi != null)
            {
                tmp_reg_stato = new StringBuilder(String.valueOf(tmp_reg_stato)).append("   -   ").append(paesi.getString("paesi_descript")).toString();
                paesi.close();
            }
        }
        catch (SQLException e)
        {
            Globs.gest_errore(this.context, e, true, false);
        }
        return tmp_reg_stato;
    }

    private void aggiorna_numint()
    {
        String codeprot_numint = "";

        Integer.valueOf(0);
        // The species lookup uses the combo's selected item, so a species must be selected before
        // this runs.
        ResultSet macspecie = Macspecie.findrecord(this.conn, this.cmb_vett.get("anacap_specie").getSelectedItem().toString());
        if (macspecie != null)
        {
            try
            {
                codeprot_numint = macspecie.getString("macspecie_protint");
            }
            catch (SQLException e)
            {
                Globs.gest_errore(this.context, e, true, false);
            }
            // Only the species equal to GlobsMac.SPEC_BOV may proceed without an internal
            // numbering protocol; any other species with an empty protocol code resets the form to
            // MODE_VIS_PULI and stops.
            if ((!this.cmb_vett.get("anacap_specie").getSelectedItem().toString().equals(GlobsMac.SPEC_BOV)) && (codeprot_numint.isEmpty()))
            {
                Globs.mexbox(this.context, "Attenzione", "Protocollo Numerazione Interna inesistente!", 2);
                settacampi(Globs.MODE_VIS_PULI, true);return;
            }
            aggiorna_protobj(codeprot_numint, Globs.AZIENDA.getString("azienda_annogest"), this.txt_vett.get("anacap_numint"));
        }
    }

    public void aggiorna_protobj(String codeprot, String anno, MyTextField obj)
    {
        // A null result means no current protocol was found, so the target field keeps its
        // previous text and enabled state.
        MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.progname, codeprot, anno, null);
        if (tabprot == null) {
            return;
        }
        // Type 0 proposes the current number and leaves it editable, type 1 proposes it and locks
        // the field, type 2 clears the field for manual entry; any other type leaves the field
        // untouched.
        if (tabprot.getInt("tabprot_typenum").intValue() == 0)
        {
            obj.setEnabled(true);
            obj.setText(tabprot.getString("tabprot_currprotint"));
        }
        else if (tabprot.getInt("tabprot_typenum").intValue() == 1)
        {
            obj.setEnabled(false);
            obj.setText(tabprot.getString("tabprot_currprotint"));
        }
        else if (tabprot.getInt("tabprot_typenum").intValue() == 2)
        {
            obj.setEnabled(true);
            obj.setText("");
        }
    }

    public JComponent getInstance()
    {
        return this.context;
    }

    public mac0100(Gest_Lancio gl, String args)
    {
        // Without a connection the constructor returns before initialize, leaving the form without
        // components or events.
        this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (this.conn == null)
        {
            Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", 0);
            return;
        }
        this.gl = gl;
        this.gc = new Gest_Color(gl.applic);
        initialize();
        this.gc.setComponents(this);
        settaeventi();
        // When the species table cannot load the combo, the form is put in MODE_VIS_NULL with
        // false instead of the normal MODE_VIS.
        if (!GlobsMac.setComboSpecie(this.conn, this.cmb_vett.get("anacap_specie"))) {
            Globs.mexbox(this.context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", 2);
            settacampi(Globs.MODE_VIS_NULL, false);
        } else {
            settacampi(Globs.MODE_VIS, true);
        }
    }
}
