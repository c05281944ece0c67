/*
 * Lets a user view, edit and save animal records of the anacap table, with a list of records and a
 * detail form built on Application, Gest_Table and Gest_Form. The constructor opens a connection
 * and calls initialize to build the widgets into keyed maps. It then calls settaeventi, which
 * looks those widgets up by key, so initialize must run first. Selecting a row runs settacampi,
 * which copies the row into the fields and then calls settaText for descriptions, age, costs and
 * weight gain, then settaStato for enabling. Toolbar buttons reach TBListener, which fills
 * defaults, deletes detail rows, opens linked programs or passes the button to the toolbar's
 * esegui; checkChiavi, checkDati and scriviDB are the overridden hooks for key checks, field
 * checks and writing the row.
 */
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
import java.awt.Component;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Macrazze;
import program.db.aziendali.Macstorcapi;
import program.db.aziendali.Tabmat;
import java.util.ArrayList;
import java.util.Map;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextArea;
import javax.swing.JOptionPane;
import java.sql.PreparedStatement;
import program.db.DatabaseActions;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import program.db.aziendali.Anacap;
import program.db.aziendali.Macdef;
import program.globs.MyClassLoader;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import program.db.aziendali.Macfarmmov;
import program.db.aziendali.Macparti;
import program.globs.ListParams;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.Gest_Table;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

/**
 * Detail form for one animal record: settaText refreshes the description labels next to each code
 * field, the animal's age, the average daily cost and the weight gain. Its fields read from
 * txt_vett, cmb_vett and lbl_vett and query through conn.
 *
 * Form for the anacap table: scriviDB copies every field of the screen into one row, then keeps
 * the linked data in step (numbering protocol, mother's data, births, station history).
 *
 * Form for one animal record in the macellazione module. All wiring is done in settaeventi: lookup
 * buttons, combo and key listeners, and focus handling. The fields come from txt_vett, btn_vett
 * and cmb_vett by key. A missing key gives a NullPointerException when the events are wired.
 */
public class mac0100
        extends Application
{
    private static final long serialVersionUID = 1L;

	// Variabili generali
	private String progname = "mac0100";
    /**
     * Used as the table name of the list in initialize and in the existence check of checkChiavi;
     * scriviDB and the delete handler name their tables directly.
     */
    private String tablename = "anacap";
    /**
     * Opened once in the constructor and shared by every lookup, by the write in scriviDB and by
     * the weight-gain thread started from settaText; finalize disconnects it. When it is null the
     * constructor stops before building the form.
     */
    public Connection conn = null;
    /**
     * One shared instance: baseform.setDatiFocus receives it, and settaeventi also adds it to the
     * three key fields, so leaving any of them triggers the focusLost refresh.
     */
    private MyFocusListener focusListener = new MyFocusListener();
	// Elementi lbl di rilievo gestiti nell'applicazione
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
    /**
     * Description labels for the single-code lookups; settaText fills them from the matching
     * table, and the lookup buttons in settaeventi fill some of them directly from the chosen list
     * row.
     */
    private MyLabel lbl_locstaz_des;
    private MyLabel lbl_catspec_des;
    private MyLabel lbl_razza_des;
    private MyLabel lbl_macell_des;
    private MyLabel lbl_matmac_des;
    private MyLabel lbl_matsez_des;
    private MyLabel lbl_matlav_des;
    private MyLabel lbl_clivivo_des;
    /**
     * Shows the age of the animal as an HTML string that settaText builds with Period; it is reset
     * to Globs.DEF_STRING on every call.
     */
    private MyLabel lbl_etacapo;
    /**
     * Created in initialize. settacampi returns at once while it is null, which is the case when
     * the constructor stopped on a failed connection.
     */
    public Gest_Form baseform = null;

	/**
	 * Inner class, so it reaches txt_vett, settaStato and settaText of the enclosing form instance
	 * through mac0100.this.
	 */
	class MyFocusListener
            implements FocusListener
    {
        public void focusGained(FocusEvent event) {}

        /**
         * Runs for every component the listener is attached to. The event's component goes to
         * settaText, which then refreshes only the labels tied to that field, and only when its
         * text has changed.
         */
        public void focusLost(FocusEvent event)
        {
            // A source that is not a MyTextField, such as a combo, leaves obj null; the identity
            // test below then fails and only the settaText refresh runs.
            MyTextField obj = null;
            if ((event.getSource() instanceof MyTextField)) {
                obj = (MyTextField)event.getSource();
            }
            // The date field is compared by reference to the instance registered under
            // "anacap_dtmac", so only that field triggers settaStato before the general settaText
            // refresh.
            // Leaving the slaughter date field recomputes the form state before the text
            // refresh. Other fields only get the refresh.
            if ((obj != null) && (obj == mac0100.this.txt_vett.get("anacap_dtmac"))) {
                mac0100.this.settaStato();
            }
            // The component is passed as is; settaText compares it with each lookup field, so a
            // field with no description of its own still refreshes the age, cost and weight
            // figures, which settaText recomputes on every call.
            mac0100.this.settaText(event.getComponent());
        }
    }

    /**
     * Builds the location line of a supplier row: its town (clifor_ragcom), then "   -   " and the
     * paesi_descript found for the row's nation and region codes, then "   -   " and the one found
     * for the nation code alone. A lookup that returns null leaves its part out, so a town with no
     * matching records gives just the town.
     */
    private String des_reg_naz(ResultSet rs)
    {
        // Starting from an empty string means an SQLException on the first read still returns ""
        // instead of null, and the caller's label shows nothing.
        String tmp_reg_stato = "";
        try
        {
            tmp_reg_stato = rs.getString("clifor_ragcom");
            // Each Paesi result set is closed inside its own branch right after use, so only a
            // non-null lookup is closed.
            ResultSet paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), rs.getString("clifor_ragreg"), "", "");
            if (paesi != null)
            {
                tmp_reg_stato = new StringBuilder(String.valueOf(tmp_reg_stato)).append("   -   ").append(paesi.getString("paesi_descript")).toString();
                paesi.close();
            }
            // The same variable is reused for the nation-only lookup; the first result set has
            // already been closed at this point.
            paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), "", "", "");
            if (paesi != null)
            {
                tmp_reg_stato = new StringBuilder(String.valueOf(tmp_reg_stato)).append("   -   ").append(paesi.getString("paesi_descript")).toString();
                paesi.close();
            }
        }
        catch (SQLException e)
        {
            // Errors are reported through Globs.gest_errore and the method still returns the text
            // built so far.
            Globs.gest_errore(this.context, e, true, false);
        }
        // Example: town "Alba" with both lookups found gives "Alba   -   <region description>   -
        // <country description>".
        return tmp_reg_stato;
    }

    /**
     * Fills the internal number field for a new or duplicated record. It reads the species row
     * from Macspecie to get its internal numbering protocol code, then lets aggiorna_protobj read
     * that protocol for the company's management year. If the species row is not found nothing
     * changes.
     */
    private void aggiorna_numint()
    {
        String codeprot_numint = "";

        Integer.valueOf(0);
        // Needs a species selected in the combo; getSelectedItem() is dereferenced without a null
        // check.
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
            // For species other than GlobsMac.SPEC_BOV the protocol code is required: when it is
            // empty the user is warned and the form is reset with MODE_VIS_PULI. For the bovine
            // species an empty code still goes on to aggiorna_protobj.
            if ((!this.cmb_vett.get("anacap_specie").getSelectedItem().toString().equals(GlobsMac.SPEC_BOV)) && (codeprot_numint.isEmpty()))
            {
                Globs.mexbox(this.context, "Attenzione", "Protocollo Numerazione Interna inesistente!", JOptionPane.WARNING_MESSAGE);
                settacampi(Globs.MODE_VIS_PULI, true);return;
            }
            // The year comes from the company settings (azienda_annogest), not from the year field
            // on the form.
            aggiorna_protobj(codeprot_numint, Globs.AZIENDA.getString("azienda_annogest"), this.txt_vett.get("anacap_numint"));
        }
    }

    /**
     * Sets up a number field from the numbering protocol returned by Tabprot.getLastCurrProt. The
     * protocol type decides the field: 0 enables it and shows the current number, 1 shows the
     * current number but locks the field, 2 enables it and leaves it blank. Any other type, or no
     * protocol at all, leaves the field as it was.
     */
    public void aggiorna_protobj(String codeprot, String anno, MyTextField obj)
    {
        // progname and the null last argument go through to Tabprot as they are; a null result
        // means the field keeps its current text and enabled state.
        MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.progname, codeprot, anno, null);
        if (tabprot == null) {
            return;
        }
        // The type is read three times from the map; the branches do not overlap, so at most one
        // runs.
        if (tabprot.getInt("tabprot_typenum").intValue() == 0)
        {
            obj.setEnabled(true);
            obj.setText(tabprot.getString("tabprot_currprotint"));
        }
        else if (tabprot.getInt("tabprot_typenum").intValue() == 1)
        {
            // Locking the field matters for key entry: the Enter handler on the year field checks
            // isEnabled and, with the number field disabled, runs checkChiavi directly.
            obj.setEnabled(false);
            obj.setText(tabprot.getString("tabprot_currprotint"));
        }
        else if (tabprot.getInt("tabprot_typenum").intValue() == 2)
        {
            // Type 2 leaves the number to the user; checkChiavi later refuses a zero internal
            // number for species other than bovine.
            obj.setEnabled(true);
            obj.setText("");
        }
    }

    /**
     * Returns the panel that the framework shows; this class does not create it here.
     */
    public JComponent getInstance()
    {
        return this.context;
    }

    /**
     * Order matters: the connection must exist before initialize builds Gest_Table and Gest_Form
     * on it, widgets must exist before Gest_Color styles them and before settaeventi looks them up
     * by key, and the species combo is filled last so settacampi sees a populated list.
     */
    public mac0100(Gest_Lancio gl, String args)
    {
        // Connects to the company database (Database.DBAZI); every later query of this form goes
        // through this connection.
        this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // On failure the form is never built: gl, initialize and settaeventi are skipped, and
        // baseform stays null.
        if (this.conn == null)
        {
            Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.gl = gl;
        // Gest_Color is created before initialize but given the components only after initialize
        // has created them.
        this.gc = new Gest_Color(gl.applic);
        initialize();
        this.gc.setComponents(this);
        // Adds the listeners; every key it looks up must have been put into the maps by
        // initialize, otherwise the lookup returns null and the call on it throws.
        settaeventi();
        // If setComboSpecie reports that the species table is missing, the form opens in
        // MODE_VIS_NULL without loading values; otherwise it opens normally in MODE_VIS and loads
        // the selected row.
        if (!GlobsMac.setComboSpecie(this.conn, this.cmb_vett.get("anacap_specie"))) {
            Globs.mexbox(this.context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
            settacampi(Globs.MODE_VIS_NULL, false);
        } else {
            settacampi(Globs.MODE_VIS, true);
        }
    }

	/**
	 * Refreshes derived display data. A null component refreshes every description; a given
	 * component refreshes only the block whose field it is, and only if that field's text has
	 * changed. The age, the cost summary and the weight-gain figures are recomputed on every call,
	 * the last on a separate thread. Result sets opened here are closed at the end.
	 */
	@Override
	public void settaText(Component comp) {

		try {

			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maccatspe = null;
			ResultSet macrazze = null;
			ResultSet maclocstaz = null;

			// Pattern shared by the five supplier blocks: clear the four labels so no old text
			// stays, skip the lookup when the code is 0, show Globs.STR_NODATA as the name before
			// the lookup so a code with no match still shows that it was not found, then overwrite
			// it with the real data.
			if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_cod.setText("");
				lbl_allevnasc_des.setText("");
				lbl_allevnasc_ind.setText("");
				lbl_allevnasc_cit.setText("");
				// getInt() on an empty field is taken here to be 0, which is the test for "no
				// supplier"; a blank field therefore leaves all four labels empty.
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					// Set before the null test so that it stays visible exactly when
					// Clifor.findrecord returns null.
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						// The company code line appears only when clifor_macazi is neither null
						// nor empty; otherwise that label stays blank.
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_allevnasc_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_allevnasc_ind.setText(clifor.getString("clifor_ragind"));
						lbl_allevnasc_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			// Same steps as the birth farm block, for the fattening farm code and its four labels.
			if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
				lbl_allevingr_cod.setText("");
				lbl_allevingr_des.setText("");
				lbl_allevingr_ind.setText("");
				lbl_allevingr_cit.setText("");
				if (!txt_vett.get("anacap_allevingr").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_allevingr_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_allevingr_ind.setText(clifor.getString("clifor_ragind"));
						lbl_allevingr_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			// Same steps for the last owner code. checkDati requires this field when it is
			// visible.
			if (comp == null || (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
				lbl_propr_cod.setText("");
				lbl_propr_des.setText("");
				lbl_propr_ind.setText("");
				lbl_propr_cit.setText("");
				if (!txt_vett.get("anacap_propr").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
					lbl_propr_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_propr_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_propr_ind.setText(clifor.getString("clifor_ragind"));
						lbl_propr_cit.setText(des_reg_naz(clifor));
					}
				}
			}

			// Same steps for the reference subject code.
			if (comp == null || (comp.equals(txt_vett.get("anacap_rifsogg")) && txt_vett.get("anacap_rifsogg").isTextChanged())) {
				lbl_rifsogg_cod.setText("");
				lbl_rifsogg_des.setText("");
				lbl_rifsogg_ind.setText("");
				lbl_rifsogg_cit.setText("");
				if (!txt_vett.get("anacap_rifsogg").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_rifsogg").getInt());
					lbl_rifsogg_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_rifsogg_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_rifsogg_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_rifsogg_ind.setText(clifor.getString("clifor_ragind"));
						lbl_rifsogg_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			// Same steps for the fair or market code.
			if (comp == null || (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
				lbl_fiera_cod.setText("");
				lbl_fiera_des.setText("");
				lbl_fiera_ind.setText("");
				lbl_fiera_cit.setText("");
				if (!txt_vett.get("anacap_fiera").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
					lbl_fiera_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_fiera_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_fiera_ind.setText(clifor.getString("clifor_ragind"));
						lbl_fiera_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			// Station codes are text, so an empty text rather than 0 means "none"; a code with no
			// Maclocstaz row shows Globs.STR_NODATA.
			if (comp == null || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
				lbl_locstaz_des.setText("");
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					lbl_locstaz_des.setText(Globs.STR_NODATA);
					if (maclocstaz != null) {
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					}
				}
			}
			// Categories are looked up by species and code together; with no species selected, or
			// an empty code, the label stays empty rather than showing Globs.STR_NODATA.
			if (comp == null || (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText("");
				if (cmb_vett.get("anacap_specie").getSelectedItem() != null && !txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					lbl_catspec_des.setText(Globs.STR_NODATA);
					if (maccatspe != null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_razza")) && txt_vett.get("anacap_razza").isTextChanged())) {
				lbl_razza_des.setText("");
				if (cmb_vett.get("anacap_specie").getSelectedItem() != null && !txt_vett.get("anacap_razza").getText().isEmpty()) {
					macrazze = Macrazze.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_razza").getText());
					lbl_razza_des.setText(Globs.STR_NODATA);
					if (macrazze != null) {
						lbl_razza_des.setText(macrazze.getString("macrazze_descript"));
					}
				}
			}
			// The slaughterer lookup is left entirely to Clifor.findrecord_obj, which receives the
			// field and its label; this block neither clears nor fills the label itself.
			if (comp == null || (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) {
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, null);
			}
			// The three slaughterhouse fields all read tabmat_ragsoc from Tabmat; each block
			// reuses the same tabmat variable.
			if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {
				lbl_matmac_des.setText("");
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					lbl_matmac_des.setText(Globs.STR_NODATA);
					if (tabmat != null) {
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_matsez")) && txt_vett.get("anacap_matsez").isTextChanged())) {
				lbl_matsez_des.setText("");
				if (!txt_vett.get("anacap_matsez").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matsez").getText());
					lbl_matsez_des.setText(Globs.STR_NODATA);
					if (tabmat != null) {
						lbl_matsez_des.setText(tabmat.getString("tabmat_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_matlav")) && txt_vett.get("anacap_matlav").isTextChanged())) {
				lbl_matlav_des.setText("");
				if (!txt_vett.get("anacap_matlav").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matlav").getText());
					lbl_matlav_des.setText(Globs.STR_NODATA);
					if (tabmat != null) {
						lbl_matlav_des.setText(tabmat.getString("tabmat_ragsoc"));
					}
				}
			}
			// Same delegation as the slaughterer, but with Clifor.TYPE_CLI because this field
			// holds a customer code.
			if (comp == null || (comp.equals(txt_vett.get("anacap_clivivo")) && txt_vett.get("anacap_clivivo").isTextChanged())) {
				Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("anacap_clivivo"), lbl_clivivo_des, null);
			}
			// Età Capo
			lbl_etacapo.setText(Globs.DEF_STRING);
			// The age runs from the birth date to the first date present among slaughter, death
			// and exit from the stall, falling back to today. Period counts whole years, then
			// whole months, then leftover days, so an animal 14 months and 5 days old shows 1 Y, 2
			// M, 5 GG. Without a birth date the label keeps Globs.DEF_STRING.
			Calendar dtnas = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getDateDB());
			Calendar dtusc = null;
			if (dtnas != null) {
				// getDateDB() values are turned into Calendar objects; an empty date gives null,
				// which moves the search to the next date.
				dtusc = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getDateDB());
				if (dtusc == null) {
					dtusc = Globs.chartocalendar(txt_vett.get("anacap_dtmorte").getDateDB());
				}
				if (dtusc == null) {
					dtusc = Globs.chartocalendar(txt_vett.get("anacap_dtuscsta").getDateDB());
				}
				if (dtusc == null) {
					dtusc = Calendar.getInstance();
				}
				if (dtusc != null) {
					// Calendar.MONTH counts from 0 while LocalDate counts from 1, hence the +1;
					// the day is taken as is.
					LocalDate ldnas = LocalDate.of(dtnas.get(Calendar.YEAR), dtnas.get(Calendar.MONTH) + 1, dtnas.get(Calendar.DAY_OF_MONTH));
					LocalDate ldusc = LocalDate.of(dtusc.get(Calendar.YEAR), dtusc.get(Calendar.MONTH) + 1, dtusc.get(Calendar.DAY_OF_MONTH));
					if (ldnas != null && ldusc != null) {
						// If the end date is before the birth date, Period holds negative parts
						// and the label shows them as they are.
						Period diff = Period.between(ldnas, ldusc);
						if (diff != null) {
							lbl_etacapo.setText(String.format("<HTML><STRONG>Età del capo: %d Y, %d M, %d GG</STRONG></HTML>", diff.getYears(), diff.getMonths(), diff.getDays()));
						}
					}
				}
			}

			// Costo medio giornaliero
			Double costocompless = txt_vett.get("anacap_costoacq").getDouble() + txt_vett.get("anacap_costofarm").getDouble() + txt_vett.get("anacap_costorit").getDouble()
			        + txt_vett.get("anacap_costovari").getDouble() + txt_vett.get("anacap_costomort").getDouble();
			// The total starts as the sum of purchase, pharmaceutical, pickup, miscellaneous and
			// mortality costs; slaughter cost and the per-day costs are added below only when the
			// matching dates exist.
			Double costomedgiorn = Globs.DEF_DOUBLE;
			// Days in the stall, measured from the stall entry date. It stays Globs.DEF_INT when
			// there is no entry date, so none of the per-day costs are added.
			int costogiostalla = Globs.DEF_INT;
			// The end date is chosen in order: slaughter date, else death date, else exit date,
			// else today. A result of 0 days, such as a same-day difference, also moves on to the
			// next candidate.
			String dting = txt_vett.get("anacap_dtingsta").getDateDB();
			if (!Globs.checkNullEmptyDate(dting)) {
				// The slaughter cost is added only when a slaughter date exists, together with the
				// days from entry to slaughter.
				if (!Globs.checkNullEmptyDate(txt_vett.get("anacap_dtmac").getText())) {
					costocompless += txt_vett.get("anacap_costomac").getDouble();
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtmac").getDateDB()));
				}
				// The "== 0" guard makes a later date apply only when the earlier ones gave no
				// days.
				if (costogiostalla == 0 && !Globs.checkNullEmptyDate(txt_vett.get("anacap_dtmorte").getText())) {
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtmorte").getDateDB()));
				}
				if (costogiostalla == 0 && !Globs.checkNullEmptyDate(txt_vett.get("anacap_dtuscsta").getText())) {
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtuscsta").getDateDB()));
				}
				// Today's date comes in the DB format, like the other dates, so getDiffDate gets
				// matching formats.
				if (costogiostalla == 0) {
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)));
				}
			}
			// Each daily cost is multiplied by the days and added to the total. Example: 120 days
			// at 2.50 a day for feeding adds 300.00.
			if (costogiostalla != 0 && !txt_vett.get("anacap_costoalim").getDouble().equals(Globs.DEF_DOUBLE)) {
				costocompless += (costogiostalla * txt_vett.get("anacap_costoalim").getDouble());
			}
			if (costogiostalla != 0 && !txt_vett.get("anacap_costodipe").getDouble().equals(Globs.DEF_DOUBLE)) {
				costocompless += (costogiostalla * txt_vett.get("anacap_costodipe").getDouble());
			}
			if (costogiostalla != 0 && !txt_vett.get("anacap_costoliqu").getDouble().equals(Globs.DEF_DOUBLE)) {
				costocompless += (costogiostalla * txt_vett.get("anacap_costoliqu").getDouble());
			}
			// The average needs a non-default total and a day count. Example: a total of 900.00
			// over 120 days gives 7.50 a day. Otherwise the average shows Globs.DEF_DOUBLE.
			if (!costocompless.equals(Globs.DEF_DOUBLE) && costogiostalla != Globs.DEF_INT) {
				costomedgiorn = costocompless / costogiostalla;
			}
			// Amounts are shown with two decimals and the euro sign; the day count is shown as a
			// plain integer.
			lbl_vett.get("costomedgiorn").setText(Globs.convDouble(costomedgiorn, "###,##0.00", false) + " €");
			lbl_vett.get("costocompless").setText(Globs.convDouble(costocompless, "###,##0.00", false) + " €");
			lbl_vett.get("costogiostalla").setText("" + costogiostalla);

			// Incremento peso e Incremento medio giornaliero
			Thread t2 = new Thread(new Runnable() {
				@Override
				public void run() {
					Double incpeso = Globs.DEF_DOUBLE;
					Double incmedgiorn = Globs.DEF_DOUBLE;
					Integer giornistalla = Globs.DEF_INT;
					ResultSet rs = null;
					try {
						// Both weights must differ from Globs.DEF_DOUBLE; otherwise every label
						// keeps its default.
						if (!txt_vett.get("anacap_pesovivo").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("anacap_pesomac").getDouble().equals(Globs.DEF_DOUBLE)) {
							incpeso = txt_vett.get("anacap_pesomac").getDouble() - txt_vett.get("anacap_pesovivo").getDouble();
							if (!incpeso.equals(Globs.DEF_DOUBLE)) {
								String dting = txt_vett.get("anacap_dtingsta").getDateDB();
								// With a station set, the start date becomes the most recent
								// macstorcapi_dtmodif among history rows for the same station
								// (matched ignoring case), so days are counted from arrival at the
								// current station rather than from the first stall entry.
								if (!Globs.checkNullEmpty(txt_vett.get("anacap_locstaz").getText())) {
									String maxdting = Globs.DEF_STRING;
									// History rows are found by the four keys of the animal; the
									// two trailing nulls are passed to Macstorcapi.findrecord as
									// they are.
									rs = Macstorcapi.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_codcapo").getText(), txt_vett.get("anacap_anno").getText(), txt_vett.get("anacap_numint").getInt(), null, null);
									if (rs != null) {
										// Walks the rows with isAfterLast/next and keeps the
										// largest date string; maxdting starts at
										// Globs.DEF_STRING, so any non-empty date that compares
										// greater replaces it.
										while (!rs.isAfterLast()) {
											if (txt_vett.get("anacap_locstaz").getText().equalsIgnoreCase(rs.getString("macstorcapi_locstaz"))) {
												if (!Globs.checkNullEmptyDate(rs.getString("macstorcapi_dtmodif"))) {
													// Dates are compared as strings in the DB format,
													// not parsed.
													if (rs.getString("macstorcapi_dtmodif").compareTo(maxdting) > 0) {
														maxdting = rs.getString("macstorcapi_dtmodif");
													}
												}
											}
											rs.next();
										}
										// If no row matched the station, the stall entry date
										// stays as the start.
										if (!Globs.checkNullEmptyDate(maxdting)) {
											dting = maxdting;
										}
									}
								}
								// Daily gain needs both a start date and a slaughter date; without
								// a slaughter date only the total gain is shown.
								if (!Globs.checkNullEmptyDate(dting) && !Globs.checkNullEmptyDate(txt_vett.get("anacap_dtmac").getText())) {
									giornistalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtmac").getDateDB()));
									// A day count equal to Globs.DEF_INT leaves the daily gain at
									// its default, so no division by that value happens.
									if (giornistalla != null && !giornistalla.equals(Globs.DEF_INT)) {
										incmedgiorn = incpeso / giornistalla;
									}
								}
							}
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
					} finally {
						// Total gain shows two decimals and daily gain three, both with "Kg".
						lbl_vett.get("incpeso").setText(Globs.convDouble(incpeso, "###,##0.00", false) + " Kg");
						lbl_vett.get("incmedgiorn").setText(Globs.convDouble(incmedgiorn, "###,##0.000", false) + " Kg");
						lbl_vett.get("giornistalla").setText(giornistalla + "");
						try {
							if (rs != null) {
								rs.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// settaText returns without waiting for this thread; the result set it opens is closed
			// in its own finally block.
			t2.start();

			// chiudo i resultset
			if (clifor != null) {
				// Each variable holds only the last result set assigned to it in this call, and
				// that is the one closed here.
				clifor.close();
			}
			if (tabmat != null) {
				tabmat.close();
			}
			if (maccatspe != null) {
				maccatspe.close();
			}
			if (macrazze != null) {
				macrazze.close();
			}
			if (maclocstaz != null) {
				maclocstaz.close();
			}

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}

	}
	
	
	/**
	 * Enables widgets from the form state flags of baseform. Species, animal code, year and
	 * internal number follow stato_keys; every other combo, field, button, checkbox and text area
	 * follows stato_dati. The detail button follows stato_lista. Without a slaughter date the
	 * slaughter-specific fields stay disabled whatever the state. Three list buttons stay enabled
	 * in every state. gl.setKeysData receives every widget map last, so whatever it changes is not
	 * overwritten by this method.
	 */
	@Override
	public void settaStato() {
		
		// Keys are matched ignoring case; only the species combo is treated as a key among the
		// combos.
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("anacap_specie")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Three text fields are keys, so they can be typed in only while stato_keys is true, for
		// example when a new record is started.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("anacap_codcapo")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("anacap_anno")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("anacap_numint")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Every button starts from stato_dati; the lines below then override the detail button and
		// three list buttons.
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		
		//Sistemo le voci abilitate per lista..
		btn_vett.get("btn_anacapdett").setEnabled(baseform.stato_lista);

		//Senza data macellazione i dati di macellazione restano disabilitati..
		if (txt_vett.get("anacap_dtmac").getText().isEmpty()) {
			// These overrides run after the general loops; reversing the order would re-enable
			// slaughter data that needs a slaughter date.
			txt_vett.get("anacap_macnum").setEnabled(false);
			txt_vett.get("anacap_carcnum").setEnabled(false);
			txt_vett.get("anacap_dtsez").setEnabled(false);
			txt_vett.get("anacap_carcpeso").setEnabled(false);
			txt_vett.get("anacap_attmac").setEnabled(false);
			txt_vett.get("anacap_attann").setEnabled(false);
			txt_vett.get("anacap_macell").setEnabled(false);
			txt_vett.get("anacap_matmac").setEnabled(false);
			txt_vett.get("anacap_matsez").setEnabled(false);
			txt_vett.get("anacap_matlav").setEnabled(false);
			btn_vett.get("anacap_macell").setEnabled(false);
			btn_vett.get("anacap_matmac").setEnabled(false);
			btn_vett.get("anacap_matsez").setEnabled(false);
			btn_vett.get("anacap_matlav").setEnabled(false);
			chk_vett.get("anacap_streg").setEnabled(false);
			cmb_vett.get("anacap_catmac").setEnabled(false);
			cmb_vett.get("anacap_clsmac").setEnabled(false);
			cmb_vett.get("anacap_stating").setEnabled(false);
		}
		
		
		//Questi pulsanti restano sempre abilitati..
		btn_vett.get("anacap_locstaz_stor").setEnabled(true);
		// The calving and pharmacological treatment lists stay usable in view mode, since their
		// handlers only look up data or open other programs.
		btn_vett.get("anacap_dtparto").setEnabled(true);
		btn_vett.get("anacap_dtfarm").setEnabled(true);
		
		//Richiamo eventuali aggiuntive personali..
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

	}

	
	
	
	//Override del metodo originale
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Loads the selected list row into the form for the given open mode. When setOpenMode
		// refuses the mode, only the enabled states are refreshed. A row that cannot be found
		// switches to clearing mode (puli), which empties text, resets combos to index 0 and
		// unchecks boxes. Each widget's map key is used as the column name in the row.
		if (baseform==null) return;
		//Se le modo di apertura non è valido esco..
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// A refused mode still calls settaStato, so the enabled states follow whatever baseform
		// now holds.
		if (ret==false) {
			settaStato();
			return;
		}

		try {

			//Al posto di passare sempre dal filtro select mi prendo proprio quel record clikkato dall'utente!!!
			//GESTISCO LE THASHMAP DE MYTABLE
			MyHashMap row;
			// Reads the row that is selected in the table model, not a fresh query. With no
			// selection getRowAt is expected to give null, which switches to clearing mode below.
			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			//Se il record è nullo devo agire in modalità di puli dati..
			if (row==null) baseform.puli = true;

			//Txt
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// setMyText is used when loading, while clearing uses setText(""); this difference
				// matters because settaText reacts only to fields whose text counts as changed.
				if (baseform.puli==false) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			//Combo
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The species combo is left out here and set at the end by its item value; the
				// other combos store an index in the row, so they are restored with
				// setSelectedIndex.
				if (entry.getKey().equals("anacap_specie") == false) {
					if (baseform.puli==false) {
						entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					} else {
						entry.getValue().setSelectedIndex(0);
					}
				}
			}

			// Chk
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli==false) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			//TxA
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli==false) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			//Alla fine di tutto devo riassegnare la SPECIE del record alla combo!!!
			if (baseform.puli == false) {
				// An empty stored species falls back to index 0. With clearing mode the species
				// selection is left as it was.
				if (!row.getString("anacap_specie").isEmpty())
					cmb_vett.get("anacap_specie").setSelectedItem(row.getString("anacap_specie"));
				else
					cmb_vett.get("anacap_specie").setSelectedIndex(0);
			}

			//Sistemo le voci abilitate...
			settaText(null);
			// settaText(null) refreshes every description before settaStato, which needs the final
			// slaughter date text to decide which slaughter fields to disable.
			settaStato();

		} catch (Exception e) {
			// Any failure while loading still refreshes the enabled states before the error is
			// shown.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}

	}
	
	
	//Check Chiavi ovverride..
	@Override
	public Boolean checkChiavi() {
		//Se e' bovino controllo il codice individuale, altrimenti anno e numero interno!!!
		if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			// Checks the key fields and then hands over to the toolbar. Bovine records are keyed
			// by individual code, checked with GlobsMac.checkIdentificativo; other species need a
			// year and an internal number that are not 0. Each failure warns, focuses the field
			// and returns false.
			if (GlobsMac.checkIdentificativo(txt_vett.get("anacap_codcapo").getText())==false) {
				Globs.mexbox(context,"Attenzione","Codice Individuale Capo Errato!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_codcapo").requestFocusInWindow();
				return false;
			}
		} else {
			// getInt().equals(0) means an empty or zero year is refused for species other than
			// bovine.
			if (txt_vett.get("anacap_anno").getInt().equals(0) == true) {
				Globs.mexbox(context,"Attenzione","Attenzione anno obbligatorio!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_anno").requestFocusInWindow();
				return false;
			}
			if (txt_vett.get("anacap_numint").getInt().equals(0) == true) {
				Globs.mexbox(context,"Attenzione","Attenzione numero interno obbligatorio!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_numint").requestFocusInWindow();
				return false;
			}
		}
		
		// A year is checked only when positive: for example 1979 is refused, 0 passes this check.
		if (txt_vett.get("anacap_anno").getInt().compareTo(0)>0) {
			if (txt_vett.get("anacap_anno").getInt() < 1980) {
				Globs.mexbox(context,"Attenzione","Attenzione anno non valido!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_anno").requestFocusInWindow();
				return false;
			}
		}

		//Controllo la chiave..
		if (baseform.getOpenMode() != Globs.MODE_DUP) {
			//Creo il vettore con i valori delle chiavi correnti nel txtmax..
			ArrayList<String> val_keys = new ArrayList<String>();
			// Outside duplicate mode, existence is tested on species and code only, with year and
			// number passed as null.
			val_keys.add(cmb_vett.get("anacap_specie").getSelectedItem().toString());
			val_keys.add(txt_vett.get("anacap_codcapo").getText());
			val_keys.add(null);
			val_keys.add(null);
			
			//Controllo se esiste già
			if (Globs.DB.findTabRecord(conn,tablename, val_keys) == true) {
				//Devo comunque mostrare il record!!!!!
				ArrayList<String> name_keys = Globs.DB.getTableKeys(gest_table.TAB_NAME);
				// The filter is appended to DB_FILTRO once per non-null key, with single quotes
				// doubled: a code O'B becomes 'O''B'. Key names come from Globs.DB.getTableKeys in
				// the same order as val_keys.
				for (int x =0;x<name_keys.size();x++) {
					if (val_keys.get(x) != null) {
						gest_table.DB_FILTRO = gest_table.DB_FILTRO.concat(" @AND " + name_keys.get(x) + " = '" + val_keys.get(x).replace("'", "''") + "'");
					}
				}
				// An existing record is loaded into view mode and the method returns true without
				// calling esegui.
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				return true;
			}
			
			//Controllo dei dati...
			baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		} else {
			//Creo il vettore con i valori delle chiavi correnti nel txtmax..
			ArrayList<String> val_keys = new ArrayList<String>();
			// In duplicate mode all four keys are passed and no existence test runs here; the
			// internal number goes as its integer text, so an empty field becomes the text of
			// getInt().
			val_keys.add(cmb_vett.get("anacap_specie").getSelectedItem().toString());
			val_keys.add(txt_vett.get("anacap_codcapo").getText());
			val_keys.add(txt_vett.get("anacap_anno").getText());
			val_keys.add(txt_vett.get("anacap_numint").getInt().toString());
			
			//Controllo dei dati...
			baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		}

		// Returns true whenever the key checks pass, both after a found record and after esegui.
		return true;

	}

	/**
	 * Field checks run before saving, in a fixed order; the first failure shows a warning, focuses
	 * the field and returns false. Some checks only ask for confirmation. This method can also
	 * change data: it clears slaughter fields when the user agrees, resets the slaughter number to
	 * the first free one on a clash, and can advance the slaughter numbering protocol.
	 */
	@Override
	public Boolean checkDati(){
		// The owner is required only when its field is visible according to Globs.checkvisible.
		if (Globs.checkvisible(txt_vett.get("anacap_propr"))){
			if (txt_vett.get("anacap_propr").getText().isEmpty()){
				Globs.mexbox(context, "Attenzione","Codice ultimo proprietario obbligatorio!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_propr").requestFocusInWindow();
				return false;
			}
		}

		if (txt_vett.get("anacap_catspec").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Categoria obbligatoria!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("anacap_catspec").requestFocusInWindow();
			return false;
		}


		// A birth date is required only for the bovine species; the date-order checks below run
		// only when both dates in a pair are filled in.
		if (txt_vett.get("anacap_dtnasc").getText().isEmpty() && cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			Globs.mexbox(context, "Attenzione","Data di Nascita obbligatoria!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("anacap_dtnasc").requestFocusInWindow();
			return false;
		}
		Calendar data1 = null;
		Calendar data2 = null;
		// Dates are compared as Calendar values built from the field text; compareTo > 0 means the
		// first date is later.
		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtingsta").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtingsta").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data ingresso in stalla non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtingsta").requestFocusInWindow();
				return false;
			}
		}

		if (!txt_vett.get("anacap_dtingsta").getText().isEmpty() && !txt_vett.get("anacap_dtuscsta").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtingsta").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtuscsta").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data ingresso in stalla non può essere inferiore a Data di Uscita da stalla!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtuscsta").requestFocusInWindow();
				return false;
			}
		}
		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtparto").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtparto").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data ultimo parto non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtparto").requestFocusInWindow();
				return false;
			}
		}

		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtmorte").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtmorte").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data Decesso non può essere inferiore a Data di Nascita!!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtmorte").requestFocusInWindow();
				return false;
			}
		}

		// A last calving date is accepted only when the sex combo is at index 1.
		if (!(cmb_vett.get("anacap_sesso").getSelectedIndex() == 1) && !txt_vett.get("anacap_dtparto").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Data ultimo parto non può essere valorizzata per capi maschi!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_dtparto"));
			return false;
		}

		if (txt_vett.get("anacap_dtmac").getText().isEmpty()) {
			// A slaughter number that does not parse counts as 0, so no confirmation is asked for
			// it.
			int macnum = 0;
			try {
				macnum = Integer.valueOf(txt_vett.get("anacap_macnum").getText());
			}catch (NumberFormatException e) {
				// numero di macellazione non numerico
			}
			// With no slaughter date but a slaughter number, saving goes on only after
			// confirmation, and then every slaughter field and its description label is reset, so
			// the stored row carries no slaughter data without a date.
			if (macnum != 0) {
				Object[] opt = { "    Si    ", "    No    " };
				final int ret = Globs.optbox(context, "Attenzione",
						"Non essendo impostata la Data di macellazione tutti i dati ad essa relativi verranno azzerati. Salvare Comunque?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != JOptionPane.YES_OPTION) {
					txt_vett.get("anacap_dtmac").requestFocusInWindow();
					return false;
				}else {
					txt_vett.get("anacap_macnum").setText("0");
					txt_vett.get("anacap_carcnum").setText("0");
					txt_vett.get("anacap_dtsez").setText("");
					txt_vett.get("anacap_carcpeso").setText("0");
					cmb_vett.get("anacap_catmac").setSelectedIndex(0);
					cmb_vett.get("anacap_clsmac").setSelectedIndex(0);
					cmb_vett.get("anacap_stating").setSelectedIndex(0);
					txt_vett.get("anacap_attmac").setText("0");
					txt_vett.get("anacap_attann").setText("0");
					chk_vett.get("anacap_streg").setSelected(false);
					txt_vett.get("anacap_macell").setText("");
					lbl_macell_des.setText("");
					txt_vett.get("anacap_matmac").setText("");
					lbl_matmac_des.setText("");
					txt_vett.get("anacap_matsez").setText("");
					lbl_matsez_des.setText("");
					txt_vett.get("anacap_matlav").setText("");
					lbl_matlav_des.setText("");
				}
			}
		}

		// With a birth date and a slaughter date, the slaughter number, carcass number and carcass
		// weight become required, and the slaughter category is checked against age and sex. data1
		// is the birth date and is shifted forward in place by the age checks below.
		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtmac").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data di macellazione non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtmac").requestFocusInWindow();
				return false;
			}
			try {
				// An empty or non-numeric text throws NumberFormatException and gets the "not
				// valid" message; a parsed 0 gets the "required" message.
				if (Integer.valueOf(txt_vett.get("anacap_macnum").getText())==0) {
					Globs.mexbox(context, "Attenzione","Numero di macellazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("anacap_macnum").requestFocusInWindow();
					return false;
				}
			} catch (NumberFormatException e) {
				Globs.mexbox(context, "Attenzione","Numero di macellazione non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_macnum").requestFocusInWindow();
				return false;
			}
			try {
				if (Integer.valueOf(txt_vett.get("anacap_carcnum").getText())==0) {
					Globs.mexbox(context, "Attenzione","Numero di carcassa obbligatorio!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("anacap_carcnum").requestFocusInWindow();
					return false;
				}
			} catch (NumberFormatException e) {
				Globs.mexbox(context, "Attenzione","Numero di carcassa non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_carcnum").requestFocusInWindow();
				return false;
			}
			try {
				// getDouble() is compared with 0 after unboxing; an empty weight therefore counts
				// as missing only if getDouble gives 0 for it.
				if (txt_vett.get("anacap_carcpeso").getDouble()==0) {
					Globs.mexbox(context, "Attenzione","Peso Carcassa obbligatorio!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("anacap_carcpeso").requestFocusInWindow();
					return false;
				}
			} catch (NumberFormatException e) {
				Globs.mexbox(context, "Attenzione","Peso Carcassa non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_carcpeso").requestFocusInWindow();
				return false;
			}
			// Category index 1: birth date plus 2 years must not be before the slaughter date, so
			// an animal slaughtered at 25 months is refused. It also requires sex index 0.
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 1 ) {
				data1.add(Calendar.YEAR, 2);
				if (data1.compareTo(data2) < 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età inferiore ai 2 anni!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
				if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0 ) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali maschi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_sesso").requestFocusInWindow();
					return false;
				}
			}
			// categorie valide solo per maschi
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 2 || cmb_vett.get("anacap_catmac").getSelectedIndex() == 3 ) {
				if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0 ) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali maschi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_sesso").requestFocusInWindow();
					return false;
				}
			}
			// categorie valide solo per femmine
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 4 || cmb_vett.get("anacap_catmac").getSelectedIndex() == 5 ) {
				if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 1 ) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali femmine!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_sesso").requestFocusInWindow();
					return false;
				}
			}

			// Category index 6: birth plus 8 months must not be before slaughter, so slaughter at
			// 9 months is refused.
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 6 ) {
				data1.add(Calendar.MONTH, 8);
				if (data1.compareTo(data2) < 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età non superiore a 8 mesi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
			}
			// Category index 7: birth plus 8 months must not be after slaughter, then a further 4
			// months (12 in total, because data1 was already moved) must not be before it.
			// Slaughter at 10 months passes; at 7 or 13 months it is refused.
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 7 ) {
				data1.add(Calendar.MONTH, 8);
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età compresa tra 8 e 12 mesi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
				// Only one category block runs per call, because the indexes are different, so the
				// cumulative shifts of data1 never mix.
				data1.add(Calendar.MONTH, 4);
				if (data1.compareTo(data2) < 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età compresa tra 8 e 12 mesi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
			}
		}
		// data1 and data2 are rebuilt here, so the shifts from the category checks do not carry
		// over.
		if (!txt_vett.get("anacap_dtmac").getText().isEmpty() && !txt_vett.get("anacap_dtsez").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtsez").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data di Sezionamento non può essere inferiore a Data di macellazione!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtsez").requestFocusInWindow();
				return false;
			}
		}

		// Uses <= so a calving on the very slaughter day is also refused.
		if (!txt_vett.get("anacap_dtmac").getText().isEmpty() && !txt_vett.get("anacap_dtparto").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtparto").getText());
			if (data1.compareTo(data2) <= 0) {
				Globs.mexbox(context, "Attenzione","Data Macellazione non può essere inferiore a Data ultimo parto!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtparto").requestFocusInWindow();
				return false;
			}
		}
		// With a valid slaughter date, the exit reason combo must be at index 2.
		if (!txt_vett.get("anacap_dtmac").getText().isEmpty() && txt_vett.get("anacap_dtmac").isValid() && cmb_vett.get("anacap_motusc").getSelectedIndex()!= 2) {
			// Data di macellazione impostata ma motivo di uscita non impostato su verso macello
			Globs.mexbox(context, "Attenzione", "Il motivo di uscita deve essere impostato su verso macello!", JOptionPane.WARNING_MESSAGE);
			cmb_vett.get("anacap_motusc").requestFocusInWindow();
			return false;
		}
		// An exit date needs an exit reason: index 0 counts as none.
		if (!txt_vett.get("anacap_dtuscsta").getText().isEmpty() && txt_vett.get("anacap_dtuscsta").isValid() && cmb_vett.get("anacap_motusc").getSelectedIndex()== 0) {
			// se Data uscita dalla stalla valida, motivo di uscita obbligatorio
			Globs.mexbox(context, "Attenzione", "Il Motivo di Uscita deve essere specificato!", JOptionPane.WARNING_MESSAGE);
			cmb_vett.get("anacap_motusc").requestFocusInWindow();
			return false;
		}
		// Live, pre-slaughter and carcass weights above 9999 are refused.
		if ((txt_vett.get("anacap_pesovivo").getDouble()).compareTo((double) 9999) > 0) {
			Globs.mexbox(context, "Attenzione", "Peso capo vivo non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_pesovivo"));
			return false;
		}
		if ((txt_vett.get("anacap_pesomac").getDouble()).compareTo((double) 9999) > 0) {
			Globs.mexbox(context, "Attenzione", "Peso pre-macellazione non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_pesomac"));
			return false;
		}
		if ((txt_vett.get("anacap_carcpeso").getDouble()).compareTo((double) 9999) > 0) {
			Globs.mexbox(context, "Attenzione", "Peso carcassa non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_carcpeso"));
			return false;
		}
		// Only when both weights are above Globs.DEF_DOUBLE: a pre-slaughter weight lower than the
		// live weight asks for confirmation, and "No" focuses the pre-slaughter weight.
		if ((txt_vett.get("anacap_pesovivo").getDouble()).compareTo(Globs.DEF_DOUBLE) > 0
				&& (txt_vett.get("anacap_pesomac").getDouble()).compareTo(Globs.DEF_DOUBLE) > 0) {
			if ((txt_vett.get("anacap_pesovivo").getDouble()).compareTo(txt_vett.get("anacap_pesomac").getDouble()) > 0) {
				Object[] opt = { "    Si    ", "    No    " };
				final int ret = Globs.optbox(context, "Attenzione",
						"Il peso pre-macellazione ("+ txt_vett.get("anacap_pesomac").getDouble() +""
								+ ") è inferiore al peso di ingresso in stalla ("+ txt_vett.get("anacap_pesovivo").getDouble() +
								").\n\n Continuare comunque?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != JOptionPane.YES_OPTION) {
					baseform.setFocus(txt_vett.get("anacap_pesomac"));
					return false;
				}
			}
		}
		// Controlla i numeri di macellazione inseriti
		boolean check_macnum = false;
		String codeprot_macnum = "";
		Integer ggdtaurnasc = Globs.DEF_INT;
		Integer ggdtaurcurr = Globs.DEF_INT;

		// The species row supplies the slaughter number check flag, the slaughter numbering
		// protocol code and two day limits. Without the row the flag stays false and the limits
		// stay at Globs.DEF_INT, which turns those checks off.
		ResultSet macspecie = program.db.aziendali.Macspecie.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString());
		if (macspecie != null) {
			try {
				check_macnum = macspecie.getBoolean("macspecie_checknummac");
				codeprot_macnum = macspecie.getString("macspecie_protmac");
				ggdtaurnasc = macspecie.getInt("macspecie_ggdtaurnasc");
				ggdtaurcurr = macspecie.getInt("macspecie_ggdtaurcurr");
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}finally {
				try {
					macspecie.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs only with the species flag on and a slaughter date. The protocol is read for the
		// year given by the first four characters of the slaughter date in DB format, and its
		// current number is the one offered as first free in the clash message. max_macnum stays 1
		// without a protocol.
		if (check_macnum && !txt_vett.get("anacap_dtmac").getText().isEmpty()) {
			// verifica numero di macellazione inserito
			Integer max_macnum = 1;
			MyHashMap tabprot = program.db.aziendali.Tabprot.getLastCurrProt(context, conn, progname, codeprot_macnum, txt_vett.get("anacap_dtmac").getDateDB().substring(0,4), null);
			if (tabprot != null) {
				max_macnum = tabprot.getInt("tabprot_currprotint");
			}
			// The check above runs only when a birth date is also present, so a number that
			// does not parse is rejected here as well.
			Integer cur_macnum;
			// Parsed again here because the earlier number check runs only when a birth date is
			// present.
			try {
				cur_macnum = Integer.valueOf(txt_vett.get("anacap_macnum").getText());
			} catch (NumberFormatException e) {
				Globs.mexbox(context, "Attenzione","Numero di macellazione non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_macnum").requestFocusInWindow();
				return false;
			}
			// controlla se è stato già assegnato lo stesso numero
			ResultSet tmp_rs = program.db.aziendali.Anacap.checkMacnum(conn, codeprot_macnum, txt_vett.get("anacap_dtmac").getDateDB(), txt_vett.get("anacap_macnum").getText());
			// A record that already uses this number is accepted only when it is this same animal.
			// For bovine that means the same species and code; for other species all four keys
			// must match. Any other record refuses the save and puts the first free number into
			// the field.
			if (tmp_rs != null) {
				/*
				 *  trovato un capo con lo stesso numero di macellazione
				 *  devono essere le stesse in tutti i campi chiave
				 *  del record attuale
				 */
				try {
					if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equals(GlobsMac.SPEC_BOV)) {
						if (tmp_rs.getString("anacap_specie").equals(cmb_vett.get("anacap_specie").getSelectedItem().toString())
								&& tmp_rs.getString("anacap_codcapo").equals(txt_vett.get("anacap_codcapo").getText())
								) {
							// giusto non essendo cambiato nulla
						}else {
							String tmp_capo = "";
							try {
								tmp_capo = tmp_rs.getString("anacap_specie") + " - " +
										tmp_rs.getString("anacap_codcapo") + " - " +
										tmp_rs.getString("anacap_anno") + " - " +
										tmp_rs.getString("anacap_numint");
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, false);
							}
							final String mex = "Numero di macellazione già assegnato al capo seguente:\n\n "+
									tmp_capo+
									"\n\nIl primo numero di macellazione disponibile è :  "+max_macnum +
									"\n\n";
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
							// The field is set to the offered number before returning, so a second
							// save attempt uses it.
							txt_vett.get("anacap_macnum").setText(max_macnum.toString());
							txt_vett.get("anacap_macnum").requestFocusInWindow();
							return false;
						}
					}else {
						if (tmp_rs.getString("anacap_specie").equals(cmb_vett.get("anacap_specie").getSelectedItem().toString())
								&& tmp_rs.getString("anacap_codcapo").equals(txt_vett.get("anacap_codcapo").getText())
								&& tmp_rs.getString("anacap_anno").equals(txt_vett.get("anacap_anno").getText())
								&& tmp_rs.getString("anacap_numint").equals(txt_vett.get("anacap_numint").getText())) {
							// giusto non essendo cambiato nulla
						}else {
							String tmp_capo = "";
							try {
								tmp_capo = tmp_rs.getString("anacap_specie") + " - " +
										tmp_rs.getString("anacap_codcapo") + " - " +
										tmp_rs.getString("anacap_anno") + " - " +
										tmp_rs.getString("anacap_numint");
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, false);
							}
							final String mex = "Numero di macellazione già assegnato al capo seguente:\n\n "+
									tmp_capo+
									"\n\nIl primo numero di macellazione disponibile è :  "+max_macnum +
									"\n\n";
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
							txt_vett.get("anacap_macnum").setText(max_macnum.toString());
							txt_vett.get("anacap_macnum").requestFocusInWindow();
							return false;
						}
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}else {
				// With no clash, a number higher than the protocol's current minus one moves the
				// protocol forward. Example: current 120, entered 125 gives 125 > 119 and sets the
				// protocol to 125; entered 100 leaves it unchanged.
				if (cur_macnum.compareTo(max_macnum - 1) > 0) {
					program.db.aziendali.Tabprot.setLastProt(context, conn, codeprot_macnum, txt_vett.get("anacap_dtmac").getDateDB().substring(0,4), cur_macnum);
				}
			}
		}
		// numero capi sempre valorizzato
		if (txt_vett.get("anacap_numcapi").getInt()<=0) {
			Globs.mexbox(context, "Attenzione", "Numero capi obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_numcapi"));
			return false;
		}

		// controlla data marca auricolare
		if (!Globs.checkNullEmptyDate(txt_vett.get("anacap_dtauric").getDateDB())) {
			// controlla data marca auric rispetto data di nascita
			if (txt_vett.get("anacap_dtauric").getDateDB().compareTo(txt_vett.get("anacap_dtnasc").getDateDB())<0) {

				// The ear-tag date is compared with the birth date as DB-format strings; an
				// ear-tag date earlier than birth is refused outright.
				Globs.mexbox(context, "Attenzione", "La data di applicazione marca auricolare non può essere antecedente a data di nascita!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("anacap_dtauric"));
				return false;
			}else {
				// With a species limit set, an ear tag applied more days after birth than the
				// limit asks for confirmation. Example: limit 20, tagged 25 days after birth gives
				// a prompt.
				if (!ggdtaurnasc.equals(Globs.DEF_INT)) {
					int diff = Math.abs(Globs.getDiffDate(Calendar.DATE, txt_vett.get("anacap_dtauric").getText(), txt_vett.get("anacap_dtnasc").getText()));
					if (diff>ggdtaurnasc) {
						Object[] opt = { "    Si    ", "    No    " };
						final int ret = Globs.optbox(context, "Attenzione", "La data di applicazione marca auricolare è superiore di "+diff+" giorni dalla data di nascita!"+
								"\nIl limite massimo consentito è "+ggdtaurnasc+" giorni."+
								"\n\nContinuare Comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (ret!= JOptionPane.YES_OPTION) {
							baseform.setFocus(txt_vett.get("anacap_dtauric"));
							return false;
						}
					}
				}
			}
		}

		// controlla data di nascita rispetto ggdtaurcurr
		if (!ggdtaurcurr.equals(Globs.DEF_INT) && (this.baseform.getToolBar().check_nuovo || this.baseform.getToolBar().check_duplica)) {
			// controlla data di nascita rispetto data odierna
			String currdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
			// Applies only to new or duplicated records and only when the species sets a limit: a
			// birth date more days before today than the limit asks for confirmation.
			int diff = Math.abs(Globs.getDiffDate(Calendar.DATE, txt_vett.get("anacap_dtnasc").getText(), currdate));
			if (diff>ggdtaurcurr) {
				Object[] opt = { "    Si    ", "    No    " };
				final int ret = Globs.optbox(context, "Attenzione", "La data di nascita è inferiore di "+diff+" giorni dalla data odierna!\n"+
						"Il limite massimo consentito è "+ggdtaurcurr+" giorni."+
						"\n\nContinuare Comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret!= JOptionPane.YES_OPTION) {
					baseform.setFocus(txt_vett.get("anacap_dtnasc"));
					return false;
				}
			}
		}

		// Bovine rules: exactly one animal per record. A mother's ear tag must belong to a record
		// with sex index 1 and the same species, and the birth date must fit the mother's
		// calvings. Without a mother tag, the record's own last calving date is checked against
		// its calvings instead.
		if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			// controlla capi: solo se specie bovina
			if (txt_vett.get("anacap_numcapi").getInt()!=1) {
				// Refuses any head count other than 1 for the bovine species; the new-record
				// handler in TBListener presets it to 1.
				Globs.mexbox(context, "Attenzione", "Numero capi non può essere diverso da 1!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("anacap_numcapi"));
				return false;
			}
			// controlla auricolare madre
			if (!txt_vett.get("anacap_auricmadre").getText().isEmpty()) {
				// A mother tag with no matching record passes these two checks and still goes on
				// to the calving date check.
				ResultSet anacap = program.db.aziendali.Anacap.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_auricmadre").getText(), null, null);
				if (anacap != null) {
					try {
						// The mother's result set is closed in the finally block on every path,
						// including the early returns.
						if (anacap.getInt("anacap_sesso")!=1) {
							// se sesso non femmina
							Globs.mexbox(context, "Attenzione", "L'auricolare della madre non può essere di un capo maschio!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus(txt_vett.get("anacap_auricmadre"));
							return false;
						}
						if (!anacap.getString("anacap_specie").equalsIgnoreCase(cmb_vett.get("anacap_specie").getSelectedItem().toString())) {
							//  specie capo madre non uguale al capo attuale
							Globs.mexbox(context, "Attenzione", "L'auricolare della madre non può essere di un capo appartenente ad un altra specie!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus(txt_vett.get("anacap_auricmadre"));
							return false;
						}

					} catch (SQLException e1) {
						e1.printStackTrace();
					}finally {
						try {
							anacap.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				// controlla data di nascita con le date dei parti della madre
				if (!txt_vett.get("anacap_dtnasc").getText().isEmpty()) {
					// Macparti.checkDataParto is trusted to report its own message; here a false
					// result only focuses the birth date and stops the save.
					boolean check = program.db.aziendali.Macparti.checkDataParto(conn, context, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_auricmadre").getText(),null, null,txt_vett.get("anacap_dtnasc").getDateDB(), true);
					if (!check) {
						baseform.setFocus(txt_vett.get("anacap_dtnasc"));
						return false;
					}
				}
			}else {
				// controlla data ultimo parto con le date dei parti del capo
				if (!txt_vett.get("anacap_dtparto").getText().isEmpty()) {
					// The record's own four keys identify the calvings to compare with the last
					// calving date.
					boolean check = program.db.aziendali.Macparti.checkDataParto(conn, context, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_codcapo").getText(),txt_vett.get("anacap_anno").getText(), txt_vett.get("anacap_numint").getInt(),txt_vett.get("anacap_dtparto").getDateDB(), true);
					if (!check) {
						baseform.setFocus(txt_vett.get("anacap_dtparto"));
						return false;
					}
				}
			}
		}

		return true;
	}
  
  /**
   * Copies every form field into a DatabaseActions map and calls insert with the four keys as
   * where clause. After a successful write it advances the internal numbering protocol, updates
   * data linked to the animal, moves the mother's last calving date forward, refreshes calvings,
   * and writes station history when the station changed. Only the result of the main write is
   * returned; failures in the later steps show a message or an error report.
   */
  @Override
  public Boolean scriviDB() {
    // Stays false if insert fails, and then none of the linked updates run.
    boolean ret = false;
    DatabaseActions tab = new DatabaseActions(context, conn, "anacap", progname
    );
    // Combos are stored as their selected index except the species, which is stored as its item
    // text; checkboxes are stored as booleans and dates in DB format through getDateDB.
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
    // The where map holds the four keys and is passed on to GlobsMac.aggiorna_daticapo to identify
    // the animal.
    tab.where.put("anacap_codcapo", txt_vett.get("anacap_codcapo").getText());
    tab.where.put("anacap_anno", txt_vett.get("anacap_anno").getText());
    tab.where.put("anacap_numint", txt_vett.get("anacap_numint").getInt());
    // Globs.DB_ALL is passed as is to DatabaseActions.insert.
    ret = tab.insert(Globs.DB_ALL);
    
    // All linked updates run only after the row has been written, so they see the saved values.
    if (ret) {
      // conferma la sequenza di numerazione interna
      ResultSet macspecie = Macspecie.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString());
      // The protocol is set to the saved internal number for the management year, not the year
      // field of the record.
      if (macspecie != null) {
        String codeprot_numint = "";
        try {
          codeprot_numint = macspecie.getString("macspecie_protint");
        }
        catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
        }
        // Boolean.FALSE.equals means only an explicit false shows the error; a null result passes
        // silently.
        if (Boolean.FALSE.equals(Tabprot.setLastProt(context, conn, codeprot_numint, Globs.AZIENDA.getString("azienda_annogest"),
                txt_vett.get("anacap_numint").getInt()))) {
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
        // The UPDATE moves the mother's anacap_dtparto to this birth date only when the stored
        // date is earlier. Under SQL rules a NULL stored date makes the comparison unknown, so
        // that row is not updated. Values are bound as parameters; a failure is reported but does
        // not undo the main write.
        boolean ret2 = true;
        try (PreparedStatement ps = conn.prepareStatement(query)) {
          // getDateDB is passed through setObject, so the driver decides the SQL type from the
          // value.
          ps.setObject(1, tab.values.getDateDB("anacap_dtnasc"));
          ps.setString(2, tab.values.getString("anacap_specie"));
          ps.setString(3, tab.values.getString("anacap_auricmadre"));
          ps.setObject(4, tab.values.getDateDB("anacap_dtnasc"));
          ps.executeUpdate();
        }
        catch (SQLException e) {
          ret2 = false;
        }
        if (!ret2) {
          Globs.mexbox(context, "Errore", "Errore aggiornamento data parto nell'anagrafica della madre!", JOptionPane.ERROR_MESSAGE);
        }
        // aggiorno anche i parti e i dati della madre
        MyHashMap datimadre = new MyHashMap();
        // The mother is identified by species and ear tag only, with the birth date as her calving
        // date.
        datimadre.put("anacap_specie",tab.values.getString("anacap_specie"));
        datimadre.put("anacap_codcapo",tab.values.getString("anacap_auricmadre"));
        datimadre.put("anacap_dtparto",tab.values.getString("anacap_dtnasc"));
        // Calvings and linked data are refreshed for the mother before the new animal's own
        // calvings are handled.
        GlobsMac.aggiorna_macparti(conn, context, gl.applic, datimadre, true, false);
        GlobsMac.aggiorna_daticapo(conn, context, gl.applic, datimadre, true);
      }
      // Calvings are refreshed from the full values map of the saved animal.
      GlobsMac.aggiorna_macparti(conn, context, gl.applic, tab.values, true, false);
      
      // storico della localita' di stazionamento, solo se cambiata
      if (!tab.values.getString("anacap_locstaz").isEmpty()) {
        // When editing, the old station comes from the selected table row; for new or duplicated
        // records it stays Globs.DEF_STRING.
        String old_locstaz = Globs.DEF_STRING;
        if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) { 
          MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
          if (row != null && !row.getString("anacap_locstaz").isEmpty()) {
            old_locstaz = row.getString("anacap_locstaz");
          }
        }
        // A history row is added only when the station differs from the old one, ignoring case; an
        // unchanged station adds nothing.
        if (!tab.values.getString("anacap_locstaz").equalsIgnoreCase(old_locstaz)) {
          MyHashMap datistor = new MyHashMap();
          datistor.put("macstorcapi_locstaz",tab.values.getString("anacap_locstaz"));
          GlobsMac.aggiorna_storcapi(conn, context, gl.applic, tab.values, datistor, true);
        }
      }
    }
    return ret;
  }

  /**
   * Doubles single quotes so a value can sit inside a quoted SQL literal: O'B becomes O''B. Null
   * is returned as null. TBListener uses it when building the filter for the find-list button.
   */
  private static String quoteLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }

	/**
	 * Adds every listener of the form. It must run after initialize, since each widget is looked
	 * up by its map key.
	 */
	@Override
	public void settaeventi() {

		// Hands the shared focus listener to Gest_Form, so leaving a data field refreshes the
		// labels through settaText.
		baseform.setDatiFocus(focusListener);

		// Opens the batch detail dialog in TYPE_MOD, passing the four keys, the load model number
		// and date, the head count and the owner.
		btn_vett.get("btn_anacapdett").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MyHashMap params = new MyHashMap();
				
				// A head count equal to Globs.DEF_INT blocks the dialog, so the count must be
				// declared first.
				if (txt_vett.get("anacap_numcapi").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Dichiarare il numero dei capi prima di aggiungere i capi alla partita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				params.put("anacap_specie",cmb_vett.get("anacap_specie").getSelectedItem().toString());
				params.put("anacap_codcapo", txt_vett.get("anacap_codcapo").getText());
				params.put("anacap_anno", txt_vett.get("anacap_anno").getText());
				params.put("anacap_numint", txt_vett.get("anacap_numint").getInt());
				params.put("anacap_mod4car", txt_vett.get("anacap_mod4car").getText());
				params.put("anacap_dtmod4car", txt_vett.get("anacap_dtmod4car").getText());
				params.put("anacap_numcapi", txt_vett.get("anacap_numcapi").getInt());
				params.put("anacap_propr", txt_vett.get("anacap_propr").getInt());
				// The null argument of Popup_Capidett.showDialog is passed as is.
				Popup_Capidett.showDialog(conn, gl,null , Popup_Capidett.TYPE_MOD, params);
			}
		});

		// Supplier lookups: focus the field, show the list of supplier records with seven columns,
		// and on selection write the code with setMyText and call settaText for this field so its
		// four labels refresh. An empty result map means nothing was chosen and the field stays as
		// it was.
		btn_vett.get("anacap_allevnasc").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays and must keep the same
				// length and order.
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista allevamenti di nascita", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					// settaText acts on this field only when it reports changed text, so choosing
					// the same code again does not repeat the lookup.
					settaText((Component) txt_vett.get("anacap_allevnasc"));
				}
			}
		});

		// Same lookup as the birth farm button, for the fattening farm field.
		btn_vett.get("anacap_allevingr").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_allevingr"));
				}
			}
		});

		// Same lookup, for the last owner field.
		btn_vett.get("anacap_propr").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista proprietari", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_propr"));
				}
			}
		});

		// Same lookup, for the reference subject field.
		btn_vett.get("anacap_rifsogg").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_rifsogg").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista Soggetti Riferimento", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_rifsogg").setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_rifsogg"));
				}
			}
		});

		// Same lookup, for the fair or market field.
		btn_vett.get("anacap_fiera").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_fiera").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista Fiere o Mercati", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_fiera"));
				}
			}
		});

		// Sets the station code and its description straight from the chosen row with setText,
		// without calling settaText.
		btn_vett.get("anacap_locstaz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				// An empty maclocstaz_code in the result also counts as no selection.
				HashMap<String, String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
				if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}
			}
		});

		// Opens the station history of this animal, joined with station descriptions; the
		// selection is not written back to the form.
		btn_vett.get("anacap_locstaz_stor").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				ListParams lp = new ListParams("macstorcapi");
				lp.LARGCOLS = new Integer[]{70,160,160,250};
				lp.NAME_COLS = new String[]{"Specie","Codice Capo","Data ingresso","Localita stazionamento"};
				lp.DB_COLS = new String[]{"macstorcapi_specie", "macstorcapi_codcapo","macstorcapi_dtmodif", "maclocstaz_descript"};
				lp.JOIN = " LEFT JOIN maclocstaz ON macstorcapi_locstaz = maclocstaz_code";
				// History is filtered by the four keys of the animal currently on screen.
				HashMap<String, String> valoresel = Macstorcapi.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_codcapo").getText(), txt_vett.get("anacap_anno").getText(), txt_vett.get("anacap_numint").getInt(), lp);
				if (valoresel.size() != 0) {
					if (!valoresel.get("macstorcapi_codcapo").isEmpty()) {
					}
				}
			}
		});

		// Categories are listed for the selected species only, and the chosen code and description
		// are written directly.
		btn_vett.get("anacap_catspec").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});

		// Breeds are listed for the selected species only; the same direct write as for
		// categories.
		btn_vett.get("anacap_razza").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_razza").requestFocusInWindow();
				HashMap<String, String> valoresel = Macrazze.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !valoresel.get("macrazze_coderazza").isEmpty()) {
					txt_vett.get("anacap_razza").setText(valoresel.get("macrazze_coderazza"));
					lbl_razza_des.setText(valoresel.get("macrazze_descript"));
				}
			}
		});

		// Runs on each change of the sex combo but acts only in MODE_MOD: after confirmation it
		// reloads the daily feed cost from the species row, using macspecie_costoalim for index 0
		// and macspecie_costoalim_f for index 1; other indexes change nothing.
		cmb_vett.get("anacap_sesso").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (baseform.getOpenMode() != Globs.MODE_MOD) {
					return;
				}
				// The popup is closed before the confirmation dialog appears over it.
				cmb_vett.get("anacap_sesso").hidePopup();
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Si desidera aggiornare il costo di alimentazione giornaliera dalla tabella specie animali?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) {
					return;
				}
				ResultSet macspecie = Macspecie.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString());
				if (macspecie != null) {
					try {
						try {
							// The inner try reports read errors; the outer finally closes the
							// species result set in every case.
							if (cmb_vett.get("anacap_sesso").getSelectedIndex() == 0) {
								txt_vett.get("anacap_costoalim").setMyText(macspecie.getString("macspecie_costoalim"));
							} else if (cmb_vett.get("anacap_sesso").getSelectedIndex() == 1) {
								txt_vett.get("anacap_costoalim").setMyText(macspecie.getString("macspecie_costoalim_f"));
							}
						} catch (SQLException err) {
							Globs.gest_errore(context,err, true, false);
						}
					} finally {
						try {
							macspecie.close();
						} catch (SQLException err) {
							err.printStackTrace();
						}
					}
				}
			}
		});

		// Lists the calvings of this animal and opens program mac0500 as a dialog on the chosen
		// calving, passing its six keys as fixed keys in "name=value" pairs joined by "~".
		btn_vett.get("anacap_dtparto").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_dtparto").requestFocusInWindow();
				HashMap<String, String> valoresel = Macparti.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_codcapo").getText(), txt_vett.get("anacap_anno").getText(),
						txt_vett.get("anacap_numint").getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("macparti_codcapo").isEmpty()) {
					// An empty macparti_codcapo in the result is treated as no selection, and then
					// nothing is opened.
					MyClassLoader.execPrg(context, "mac0500", Gest_Lancio.PAR_FIXKEYS + "=" + "macparti_specie" + "=" + valoresel.get("macparti_specie") + "~" + "macparti_codcapo" + "=" + valoresel.get("macparti_codcapo") + "~" + "macparti_anno" + "=" + valoresel.get("macparti_anno") + "~" + "macparti_numint" + "=" + valoresel.get("macparti_numint") + "~" + "macparti_dtparto" + "=" + valoresel.get("macparti_dtparto") + "~" + "macparti_numprogr" + "=" + valoresel.get("macparti_numprogr"), Gest_Lancio.VISMODE_DLG);
				}
			}
		});

		// Only shows the pharmacological treatments of this animal; the result is not used.
		btn_vett.get("anacap_dtfarm").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_dtparto").requestFocusInWindow();
				Macfarmmov.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_codcapo").getText(), txt_vett.get("anacap_anno").getText(),
						txt_vett.get("anacap_numint").getInt(), null);
			}
		});

		// Chooses a slaughterer from supplier records and writes code and name directly.
		btn_vett.get("anacap_macell").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// The three slaughterhouse buttons share the same list and fill their own field and label.
		btn_vett.get("anacap_matmac").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista mattatoi", null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_matsez").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_matsez").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista mattatoi", null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matsez").setText(valoresel.get("tabmat_code"));
					lbl_matsez_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_matlav").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_matlav").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista mattatoi", null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matlav").setText(valoresel.get("tabmat_code"));
					lbl_matlav_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		// Chooses a customer (Clifor.TYPE_CLI) for live sale and writes code and name directly.
		btn_vett.get("anacap_clivivo").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				txt_vett.get("anacap_clivivo").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Clienti", Clifor.TYPE_CLI, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_clivivo").setText(valoresel.get("clifor_code"));

					lbl_clivivo_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Changing species while creating or duplicating reloads the internal number from that
		// species' protocol; in other modes the number is left alone.
		cmb_vett.get("anacap_specie").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP)
					aggiorna_numint();
			}
		});

		// Enter moves through the keys: species, animal code, year, internal number.
		cmb_vett.get("anacap_specie").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("anacap_codcapo").requestFocusInWindow();
				}
			}

			public void keyReleased(final KeyEvent e) {
			}

			public void keyTyped(final KeyEvent e) {
			}
		});

		// The key fields also get the shared focus listener, so leaving them refreshes the labels.
		txt_vett.get("anacap_codcapo").addFocusListener(focusListener);

		txt_vett.get("anacap_codcapo").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("anacap_anno").requestFocusInWindow();
				}
			}
			public void keyReleased(final KeyEvent e) {
			}

			public void keyTyped(final KeyEvent e) {
			}
		});

		txt_vett.get("anacap_anno").addFocusListener(focusListener);

		// When the internal number field is disabled, which happens for protocol type 1, Enter on
		// the year runs the key check at once.
		txt_vett.get("anacap_anno").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (txt_vett.get("anacap_numint").isEnabled()) {
						txt_vett.get("anacap_numint").requestFocusInWindow();
					} else {
						checkChiavi();
					}
				}
			}
			public void keyReleased(final KeyEvent e) {
			}
			public void keyTyped(final KeyEvent e) {
			}
		});

		txt_vett.get("anacap_numint").addFocusListener(focusListener);

		// Enter on the last key field starts the key check.
		txt_vett.get("anacap_numint").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
			public void keyReleased(final KeyEvent e) {
			}

			public void keyTyped(final KeyEvent e) {
			}
		});

		// Each code field is paired with its list button and with the toolbar's btntb_progext
		// button, which TBListener handles by opening a maintenance program for the focused field.
		Globs.gest_event(txt_vett.get("anacap_allevnasc"),btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"),btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"),btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_rifsogg"),btn_vett.get("anacap_rifsogg"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"),btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_locstaz"),btn_vett.get("anacap_locstaz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_catspec"),btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_razza"),btn_vett.get("anacap_razza"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_dtparto"),btn_vett.get("anacap_dtparto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_macell"),btn_vett.get("anacap_macell"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"),btn_vett.get("anacap_matmac"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matsez"),btn_vett.get("anacap_matsez"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matlav"),btn_vett.get("anacap_matlav"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_clivivo"),btn_vett.get("anacap_clivivo"),baseform.getToolBar().btntb_progext);
	} // fine settaeventi

	/**
	 * Builds the list and the form. The list shows species, code, year, internal number, owner
	 * name and slaughter date, reading all anacap columns plus the owner name through a LEFT JOIN.
	 * Every input is stored in its map under the anacap column name, which settacampi uses to read
	 * the row and scriviDB to write it. lbl_vett keys such as costomedgiorn and incpeso are the
	 * ones settaText writes to.
	 */
	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 60, 150, 40, 60, 200, 70 };
		lp.NAME_COLS = new String[] { "Specie","Codice Capo","Anno","Numero Interno","Proprietario","Data Macellazione" };
		lp.DB_COLS = new String[] { "anacap_specie","anacap_codcapo","anacap_anno","anacap_numint","clifor_ragsoc","anacap_dtmac" };
		// The clifor table is joined under the alias propr, so the owner's name does not clash
		// with other clifor columns.
		lp.QUERY_COLS = tablename + ".*, " + "propr." + "clifor_ragsoc";
		lp.ORDER_COLS = new Boolean[] { true, true, true, true, false, true };
		lp.WHERE = "";
		lp.GROUPBY = "";
		// The join also requires the supplier code type, so an owner code matches only a supplier
		// record.
		lp.JOIN = " LEFT JOIN clifor AS propr ON anacap_propr = propr.clifor_code AND propr.clifor_codetype = "
				+ Clifor.TYPE_FOR;

		// Gest_Table is created before Gest_Form because the form receives it; TBListener then
		// receives the toolbar's actions.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// form
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		MyPanel panel_keys = baseform.panel_keys;
		MyPanel panel_corpo = baseform.panel_corpo;
		ArrayList<MyPanel> panel_tabs = baseform.panel_tabs;

		// keypanel
		MyPanel panel_keys_row;

		panel_keys.add(Box.createRigidArea(new Dimension(0, 20)));

		panel_keys_row = new MyPanel(panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_keys_row, 1, 20, "Specie Animale", 4, null);
		// Created without items; the constructor fills it later through GlobsMac.setComboSpecie.
		cmb_vett.put("anacap_specie", new MyComboBox(panel_keys_row, 15, null, false));
		new MyLabel(panel_keys_row, 1, 23, "Codice Individuale Capo", 4, null);
		txt_vett.put("anacap_codcapo", new MyTextField(panel_keys_row, 14,
				">W014", null));

		panel_keys_row = new MyPanel(panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_keys_row, 1, 37, "Numerazione Interna (anno/progressivo)", 4, null);
		txt_vett.put("anacap_anno", new MyTextField(panel_keys_row, 7,
				"Z004", null));
		new MyLabel(panel_keys_row, 1, 3, "/", 0, null);
		txt_vett.put("anacap_numint", new MyTextField(panel_keys_row, 10,
				"N009", null));
		panel_keys_row.add(Box.createRigidArea(new Dimension(0, 60)));

		int hgap = 3;
		int vgap = 3;

		// tabs (indicare i nomi nell'ordine con cui vengono passati nel metodo
		// baseform.creapaneltabs() )
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER,
				1, false, false, false);
		// Tab indexes 0, 1 and 2 must match the panel_tabs.get calls below that place content on
		// each tab.
		baseform.creapaneltabs(0, null, "Dati Capo");
		baseform.creapaneltabs(1, null, "Macellazione");
		baseform.creapaneltabs(2, null, "Invio BDN");

		// tab: dati capo
		MyPanel panel_tab1 = new MyPanel(panel_tabs.get(0), null, null);
		// A vertical BoxLayout stacks the titled sections of the first tab.
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		panel_tab1.add(Box.createVerticalStrut(20));

		// *** dati auricolare ***
		pnl_vett.put("panel_auric", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5),
				"Dati Auricolare"));
		new MyLabel(pnl_vett.get("panel_auric"), 1, 25, "Data Applicazione Marca", null, null);
		txt_vett.put("anacap_dtauric", new MyTextField(pnl_vett.get("panel_auric"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_auric"), 1, 20, "Vecchio Auricolare", 4, null);
		txt_vett.put("anacap_oldauric", new MyTextField(pnl_vett.get("panel_auric"), 14,
				">W014", null));
		new MyLabel(pnl_vett.get("panel_auric"), 1, 20, "Auricolare Madre", 4, null);
		txt_vett.put("anacap_auricmadre", new MyTextField(pnl_vett.get("panel_auric"), 14,
				">W014", null));

		// *** modelli di carico/scarico ***
		pnl_vett.put("panel_mod4", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 0, 0),
				"Modelli di Carico / Scarico"));
		MyPanel panel_mod4car = new MyPanel(pnl_vett.get("panel_mod4"), new FlowLayout(FlowLayout.LEFT, 5, 5),
				null);
		new MyLabel(panel_mod4car, 1, 25, "Modello 4 di Carico", null, null);
		txt_vett.put("anacap_mod4car", new MyTextField(panel_mod4car, 10,
				"W012", null));

		new MyLabel(panel_mod4car, 1, 8, "Data", 4, null);
		txt_vett.put("anacap_dtmod4car", new MyTextField(panel_mod4car, 10, "date", null));

		MyPanel panel_mod4scar = new MyPanel(pnl_vett.get("panel_mod4"), new FlowLayout(FlowLayout.LEFT,
				5, 5), null);
		new MyLabel(panel_mod4scar, 1, 20, "Modello 4 di Scarico", 4, null);
		txt_vett.put("anacap_mod4scar", new MyTextField(panel_mod4scar, 10,
				"W012", null));

		new MyLabel(panel_mod4scar, 1, 8, "Data", 4, null);
		txt_vett.put("anacap_dtmod4scar", new MyTextField(panel_mod4scar, 10, "date", null));

		// *** provenienza e allevamenti ***
		pnl_vett.put("panel_allevprop", new MyPanel(panel_tab1, null, "Provenienza e Allevamenti"));
		pnl_vett.get("panel_allevprop").setLayout(
				new BoxLayout(pnl_vett.get("panel_allevprop"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_allevnasc", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_allevnasc"), 1, 25, "Allevamento di Nascita", null, null);
		txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("panel_allevnasc"), 7,
				"N007", null));
		btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("panel_allevnasc"),
				0, 0, null, null, "Lista Allevamenti", 10));
		// A 4-by-1 grid holds the four supplier labels that settaText fills, in code, name,
		// address, location order.
		MyPanel panel_dati_allevnasc = new MyPanel(pnl_vett.get("panel_allevnasc"),
				new GridLayout(4, 1, 0, 0), null);
		lbl_allevnasc_cod = new MyLabel(panel_dati_allevnasc, 1, 35, null, null, null);
		lbl_allevnasc_des = new MyLabel(panel_dati_allevnasc, 1, 60, null, null, null);
		lbl_allevnasc_ind = new MyLabel(panel_dati_allevnasc, 1, 60, null, null, null);
		lbl_allevnasc_cit = new MyLabel(panel_dati_allevnasc, 1, 60, null, null, null);

		pnl_vett.put("panel_allevingr", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_allevingr"), 1, 25, "Allevamento di Ingrasso", null, null);
		txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("panel_allevingr"), 7,
				"N007", null));
		btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("panel_allevingr"),
				0, 0, null, null, "Lista Allevamenti", 10));
		MyPanel panel_dati_allevingr = new MyPanel(pnl_vett.get("panel_allevingr"), new GridLayout(4, 1, 0, 0), null);
		lbl_allevingr_cod = new MyLabel(panel_dati_allevingr, 1, 35, null, null, null);
		lbl_allevingr_des = new MyLabel(panel_dati_allevingr, 1, 60, null, null, null);
		lbl_allevingr_ind = new MyLabel(panel_dati_allevingr, 1, 60, null, null, null);
		lbl_allevingr_cit = new MyLabel(panel_dati_allevingr, 1, 60, null, null, null);

		pnl_vett.put("panel_propr", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_propr"), 1, 25, "Ultimo Proprietario", null, null);
		txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("panel_propr"), 7,
				"N007", null));
		btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("panel_propr"),
				0, 0, null, null, "Lista Allevamenti", 10));
		MyPanel panel_dati_propr = new MyPanel(pnl_vett.get("panel_propr"), new GridLayout(4, 1, 0, 0), null);
		lbl_propr_cod = new MyLabel(panel_dati_propr, 1, 35, null, null, null);
		lbl_propr_des = new MyLabel(panel_dati_propr, 1, 60, null, null, null);
		lbl_propr_ind = new MyLabel(panel_dati_propr, 1, 60, null, null, null);
		lbl_propr_cit = new MyLabel(panel_dati_propr, 1, 60, null, null, null);

		pnl_vett.put("panel_rifsogg", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_rifsogg"), 1, 25, "Soggetto di Riferimento", null, null);
		txt_vett.put("anacap_rifsogg", new MyTextField(pnl_vett.get("panel_rifsogg"), 7,
				"N007", null));
		btn_vett.put("anacap_rifsogg", new MyButton(pnl_vett.get("panel_rifsogg"),
				0, 0, null, null, "Lista soggetti di riferimento",
				10));
		MyPanel panel_dati_rifsogg = new MyPanel(pnl_vett.get("panel_rifsogg"), new GridLayout(4, 1, 0, 0), null);
		lbl_rifsogg_cod = new MyLabel(panel_dati_rifsogg, 1, 35, null, null, null);
		lbl_rifsogg_des = new MyLabel(panel_dati_rifsogg, 1, 60, null, null, null);
		lbl_rifsogg_ind = new MyLabel(panel_dati_rifsogg, 1, 60, null, null, null);
		lbl_rifsogg_cit = new MyLabel(panel_dati_rifsogg, 1, 60, null, null, null);

		pnl_vett.put("panel_fiera", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_fiera"), 1, 25, "Fiera/Mercato", null, null);
		txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("panel_fiera"), 7,
				"N007", null));
		btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("panel_fiera"),
				0, 0, null, null, "Lista Allevamenti", 10));
		MyPanel panel_dati_fiera = new MyPanel(pnl_vett.get("panel_fiera"), new GridLayout(4, 1, 0, 0), null);
		lbl_fiera_cod = new MyLabel(panel_dati_fiera, 1, 35, null, null, null);
		lbl_fiera_des = new MyLabel(panel_dati_fiera, 1, 60, null, null, null);
		lbl_fiera_ind = new MyLabel(panel_dati_fiera, 1, 60, null, null, null);
		lbl_fiera_cit = new MyLabel(panel_dati_fiera, 1, 60, null, null, null);

		pnl_vett.put("panel_locstaz", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), ""));
		new MyLabel(pnl_vett.get("panel_locstaz"), 1, 22, "Località di Stazionamento", null,
				null);
		// The history button comes before the code field, so it stays reachable even when the
		// field is disabled.
		btn_vett.put("anacap_locstaz_stor", new MyButton(pnl_vett.get("panel_locstaz"),
				14, 14, "listmulti.png", null,
				"Storico località di stazionamento", 1));
		txt_vett.put("anacap_locstaz", new MyTextField(pnl_vett.get("panel_locstaz"), 7,
				"W006", null));
		btn_vett.put("anacap_locstaz", new MyButton(pnl_vett.get("panel_locstaz"),
				0, 0, null, null, "Lista Località", 10));
		lbl_locstaz_des = new MyLabel(pnl_vett.get("panel_locstaz"), 1, 60, null, null, null);

		// *** dati anagrafici ***
		pnl_vett.put("panel_daticapo", new MyPanel(panel_tab1, null, "Dati Anagrafici"));
		pnl_vett.get("panel_daticapo").setLayout(
				new BoxLayout(pnl_vett.get("panel_daticapo"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_categoria", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_categoria"), 1, 25, "Categoria *", null, null);
		txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("panel_categoria"), 7,
				"W010", null));
		btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("panel_categoria"),
				0, 0, null, null, "Lista Categorie", 10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("panel_categoria"), 1, 40, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("panel_razza", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_razza"), 1, 25, "Razza", 2, null);
		txt_vett.put("anacap_razza", new MyTextField(pnl_vett.get("panel_razza"), 7,
				"W010", null));
		btn_vett.put("anacap_razza", new MyButton(pnl_vett.get("panel_razza"), 0,
				0, null, null, "Lista delle Razze", 10));
		lbl_razza_des = new MyLabel(pnl_vett.get("panel_razza"), 1, 40, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("panel_sesso", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_sesso"), 1, 25, "Sesso", null, null);
		// The sex combo uses the GlobsMac.SESSO_ITEMS array; checkDati and the feed cost rules
		// test its indexes 0 and 1.
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("panel_sesso"), 15, GlobsMac.SESSO_ITEMS));
		new MyLabel(pnl_vett.get("panel_sesso"), 1, 20, "Peso Capo Vivo", 4, null);
		txt_vett.put("anacap_pesovivo", new MyTextField(pnl_vett.get("panel_sesso"), 10,
				"N004.N003", null));

		pnl_vett.put("panel_regcar", new MyPanel(pnl_vett.get("panel_sesso"), new FlowLayout(FlowLayout.LEFT, 5, 0), null));
		new MyLabel(pnl_vett.get("panel_regcar"), 1, 25, "Registro di Carico/Scarico", 4, null);
		txt_vett.put("anacap_posreg", new MyTextField(pnl_vett.get("panel_regcar"), 7,
				"W007", null));
		
		pnl_vett.get("panel_daticapo").add(Box.createVerticalStrut(10));

		pnl_vett.put("panel_datanasc", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_datanasc"), 1, 25, "Data di Nascita", null, null);
		txt_vett.put("anacap_dtnasc", new MyTextField(pnl_vett.get("panel_datanasc"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_datanasc"), 1, 25, "Origine Animale", 4, null);
		cmb_vett.put("anacap_origine", new MyComboBox(pnl_vett.get("panel_datanasc"), 40,
				GlobsMac.ORIGINE_ITEMS));

		pnl_vett.put("panel_ingrsta", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_ingrsta"), 1, 25, "Data Ingresso in Stalla", null, null);
		txt_vett.put("anacap_dtingsta", new MyTextField(pnl_vett.get("panel_ingrsta"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_ingrsta"), 1, 25, "Motivo di Ingresso", 4, null);
		cmb_vett.put("anacap_moting", new MyComboBox(pnl_vett.get("panel_ingrsta"), 40,
				GlobsMac.MOTING_ITEMS));

		pnl_vett.put("panel_uscsta", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_uscsta"), 1, 25, "Data Uscita da Stalla", null, null);
		txt_vett.put("anacap_dtuscsta", new MyTextField(pnl_vett.get("panel_uscsta"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_uscsta"), 1, 25, "Motivo di Uscita", 4, null);
		cmb_vett.put("anacap_motusc", new MyComboBox(pnl_vett.get("panel_uscsta"), 40,
				GlobsMac.MOTUSC_ITEMS));

		pnl_vett.put("panel_parto", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_parto"), 1, 22, "Data Ultimo Parto", null, null);
		btn_vett.put("anacap_dtparto", new MyButton(pnl_vett.get("panel_parto"), 14, 14,
				"listmulti.png", null, "Lista movimentazione parti", 1));
		txt_vett.put("anacap_dtparto", new MyTextField(pnl_vett.get("panel_parto"), 10, "date",
				null));
		pnl_vett.get("panel_parto").add(Box.createHorizontalStrut(30));
		chk_vett.put("anacap_embryo", new MyCheckBox(pnl_vett.get("panel_parto"), 1, 27,
				"Embryo Transfer", false));
		chk_vett.put("anacap_premio", new MyCheckBox(pnl_vett.get("panel_parto"), 1, 25,
				"Domanda Premio Maschi", false));
		chk_vett.put("anacap_albgen", new MyCheckBox(pnl_vett.get("panel_parto"), 1, 25,
				"Libro Genealogico", false));

		pnl_vett.put("panel_morte", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_morte"), 1, 25, "Data Decesso", null, null);
		txt_vett.put("anacap_dtmorte", new MyTextField(pnl_vett.get("panel_morte"), 10, "date",
				null));
		pnl_vett.get("panel_morte").add(Box.createHorizontalStrut(30));
		chk_vett.put("anacap_abbatt", new MyCheckBox(pnl_vett.get("panel_morte"), 1, 27,
				"Provvedimento Abbattimento", false));
		chk_vett.put("anacap_morte", new MyCheckBox(pnl_vett.get("panel_morte"), 1, 25,
				"Morto nel Trasporto", false));

		pnl_vett.put("panel_dtfarm", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_dtfarm"), 1, 22, "Data Trattamento Farmac.", null, null);
		btn_vett.put("anacap_dtfarm", new MyButton(pnl_vett.get("panel_dtfarm"), 14, 14,
				"listmulti.png", null, "Movimentazione trattamenti farmacologici", 1));
		txt_vett.put("anacap_dtfarm", new MyTextField(pnl_vett.get("panel_dtfarm"), 10, "date",
				null));

		pnl_vett.put("panel_etacapo", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.CENTER, hgap, vgap), null));
		// The age label is filled only by settaText and starts empty.
		lbl_etacapo = new MyLabel(pnl_vett.get("panel_etacapo"), 1, 0, "", null, null);

		// *** costi dei capi ***
		pnl_vett.put("panel_costicapi", new MyPanel(panel_tab1, null, "Costi di Gestione dei Capi"));
		pnl_vett.get("panel_costicapi").setLayout(
				new BoxLayout(pnl_vett.get("panel_costicapi"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_costoacq", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costoacq"), 1, 25, "Costo di Acquisto", null, null);
		// The purchase cost's decimal digits come from Main.gv.decconto at build time; the other
		// cost fields use fixed formats.
		txt_vett.put("anacap_costoacq", new MyTextField(pnl_vett.get("panel_costoacq"), 10,
				"N006.N00"
						+ Main.gv.decconto, null));
		new MyLabel(pnl_vett.get("panel_costoacq"), 1, 30, "Costo di Ritiro", 4, null);
		txt_vett.put("anacap_costorit",
				new MyTextField(pnl_vett.get("panel_costoacq"), 10, "N006.N002", null));

		pnl_vett.put("panel_costomac", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costomac"), 1, 25, "Costo di Macellazione", null, null);
		txt_vett.put("anacap_costomac",
				new MyTextField(pnl_vett.get("panel_costomac"), 10, "N006.N004", null));
		new MyLabel(pnl_vett.get("panel_costomac"), 1, 30, "Costo Trattamento Farmaceutico",
				4, null);
		txt_vett.put("anacap_costofarm",
				new MyTextField(pnl_vett.get("panel_costomac"), 10, "N006.N002", null));

		pnl_vett.put("panel_costoalim", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costoalim"), 1, 25, "Costo Alimentazione Giornaliera", null, null);
		txt_vett.put("anacap_costoalim", new MyTextField(pnl_vett.get("panel_costoalim"), 10,
				"N006.N002", null));
		new MyLabel(pnl_vett.get("panel_costoalim"), 1, 30, "Costo Giornaliero Trasporto Liquame", 4, null);
		txt_vett.put("anacap_costoliqu", new MyTextField(pnl_vett.get("panel_costoalim"), 10,
				"N006.N004", null));

		pnl_vett.put("panel_costodipe", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costodipe"), 1, 25, "Costo Giornaliero Dipendenti", null, null);
		txt_vett.put("anacap_costodipe", new MyTextField(pnl_vett.get("panel_costodipe"), 10,
				"N006.N004", null));
		new MyLabel(pnl_vett.get("panel_costodipe"), 1, 30, "Costo Mortalità", 4, null);
		txt_vett.put("anacap_costomort",
				new MyTextField(pnl_vett.get("panel_costodipe"), 10, "N006.N002", null));

		pnl_vett.put("panel_costovari", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costovari"), 1, 25, "Altri Costi di Gestione", 2, null);
		txt_vett.put("anacap_costovari", new MyTextField(pnl_vett.get("panel_costovari"), 10,
				"N006.N002", null));

		pnl_vett.put("panel_costiriep", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costiriep"), 1, 0, "Costo Medio Giornaliero", 2,
				null);
		// These lbl_vett keys are read by settaText to show average daily cost, days in stall and
		// total cost.
		lbl_vett.put("costomedgiorn", new MyLabel(pnl_vett.get("panel_costiriep"), 1, 12, "",
				4, Globs.LBL_BORD_1));
		pnl_vett.get("panel_costiriep").add(Box.createHorizontalStrut(20));
		new MyLabel(pnl_vett.get("panel_costiriep"), 1, 0, "Giorni in Stalla", 4, null);
		lbl_vett.put("costogiostalla", new MyLabel(pnl_vett.get("panel_costiriep"), 1, 9, "",
				4, Globs.LBL_BORD_1));
		pnl_vett.get("panel_costiriep").add(Box.createHorizontalStrut(20));
		new MyLabel(pnl_vett.get("panel_costiriep"), 1, 0, "Costo Complessivo", 4, null);
		lbl_vett.put("costocompless", new MyLabel(pnl_vett.get("panel_costiriep"), 1, 12, "",
				4, Globs.LBL_BORD_1));

		// tab: macellazione
		MyPanel panel_tab2 = new MyPanel(panel_tabs.get(1), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		panel_tab2.add(Box.createVerticalStrut(20));

		// *** dati di macellazione ***
		pnl_vett.put("panel_datimac", new MyPanel(panel_tab2, null, "Dati di Macellazione"));
		pnl_vett.get("panel_datimac").setLayout(
				new BoxLayout(pnl_vett.get("panel_datimac"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_carcmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_carcmac"), 1, 25, "Data Macellazione", null, null);
		txt_vett.put("anacap_dtmac", new MyTextField(pnl_vett.get("panel_carcmac"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_carcmac"), 1, 20, "Numero Macellazione", 4, null);
		txt_vett.put("anacap_macnum", new MyTextField(pnl_vett.get("panel_carcmac"), 10,
				"N007", null));
		new MyLabel(pnl_vett.get("panel_carcmac"), 1, 20, "Numero Carcassa", 4, null);
		txt_vett.put("anacap_carcnum", new MyTextField(pnl_vett.get("panel_carcmac"), 10,
				"N006", null));

		pnl_vett.put("panel_sezpesonum", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_sezpesonum"), 1, 25, "Data Sezionamento", null, null);
		txt_vett.put("anacap_dtsez", new MyTextField(pnl_vett.get("panel_sezpesonum"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_sezpesonum"), 1, 20, "Peso Carcassa", 4, null);
		txt_vett.put("anacap_carcpeso", new MyTextField(pnl_vett.get("panel_sezpesonum"), 10,
				"N004.N003", null));
		new MyLabel(pnl_vett.get("panel_sezpesonum"), 1, 20, "Numero Capi", 4, null);
		txt_vett.put("anacap_numcapi", new MyTextField(pnl_vett.get("panel_sezpesonum"), 10,
				"N006", null));

		pnl_vett.put("pnl_anacapdett", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.RIGHT, 5, 5), null));
		btn_vett.put("btn_anacapdett", new MyButton(pnl_vett.get("pnl_anacapdett"), 1,
				15, "toolbar" + Globs.PATH_SEP+"importa_blu.png", "Dettaglio Partita", "Modifica / Visualizza il dettaglio dei capi della partita",
				0));

		pnl_vett.put("panel_catmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_catmac"), 1, 25, "Categoria Macellazione", null, null);
		cmb_vett.put("anacap_catmac", new MyComboBox(pnl_vett.get("panel_catmac"), 70, GlobsMac.CATMAC_ITEMS));

		pnl_vett.put("panel_clsmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_clsmac"), 1, 25, "Classe Macellazione", null, null);
		cmb_vett.put("anacap_clsmac", new MyComboBox(pnl_vett.get("panel_clsmac"), 70, GlobsMac.CLSMAC_ITEMS));

		pnl_vett.put("panel_stating", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_stating"), 1, 25, "Stato Ingrassamento", null, null);
		cmb_vett.put("anacap_stating", new MyComboBox(pnl_vett.get("panel_stating"), 70,
				GlobsMac.STATING_ITEMS));

		pnl_vett.put("panel_attmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_attmac"), 1, 25, "Attestato di Macellazione", null, null);
		txt_vett.put("anacap_attmac", new MyTextField(pnl_vett.get("panel_attmac"), 7,
				"N010", null));
		new MyLabel(pnl_vett.get("panel_attmac"), 1, 25, "Anno Riferimento Attestato", 4,
				null);
		txt_vett.put("anacap_attann",
				new MyTextField(pnl_vett.get("panel_attmac"), 5, "Z004", null));

		pnl_vett.put("panel_streg", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		// The certificate label is registered in lbl_vett too, so it is part of the label map
		// passed to gl.setKeysData.
		lbl_vett.put("anacap_numrifcert", new MyLabel(pnl_vett.get("panel_streg"), 1, 25,
				"Numero Riferimento Certificato", null, null));
		txt_vett.put("anacap_numrifcert",
				new MyTextField(pnl_vett.get("panel_streg"), 25, "W026",
						"Obbligatorio per l'invio del flusso di macellazione partite ovicaprini in BDN se il capo proviene da stato estero"));
		pnl_vett.get("panel_streg").add(Box.createHorizontalStrut(25));
		chk_vett.put("anacap_streg", new MyCheckBox(pnl_vett.get("panel_streg"), 1,
				40, "Capo Stampato su Registro di Macellazione", false));
		
		// *** macellatore e mattatoi
		pnl_vett.put("panel_macmatt", new MyPanel(panel_tab2, null, "Macellatore e Mattatoi"));
		pnl_vett.get("panel_macmatt").setLayout(
				new BoxLayout(pnl_vett.get("panel_macmatt"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_macell", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_macell"), 1, 25, "Macellatore", null, null);
		txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("panel_macell"), 7,
				"N007", null));
		btn_vett.put("anacap_macell", new MyButton(pnl_vett.get("panel_macell"), 0,
				0, null, null, "Lista Macellatori", 0));
		lbl_macell_des = new MyLabel(pnl_vett.get("panel_macell"), 1, 40, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("panel_matmac", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_matmac"), 1, 25, "Mattatoio di Macellazione", null, null);
		txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("panel_matmac"), 7,
				"W006", null));
		btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("panel_matmac"), 0,
				0, null, null, "Lista Mattatoi", 0));
		lbl_matmac_des = new MyLabel(pnl_vett.get("panel_matmac"), 1, 40, null, null, Globs.LBL_BORD_1);
		new MyLabel(pnl_vett.get("panel_matmac"), 1, 6, "Lotto", 4, null);
		txt_vett.put("anacap_lotmac", new MyTextField(pnl_vett.get("panel_matmac"), 12,
				"W020", null));

		pnl_vett.put("panel_matsez", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_matsez"), 1, 25, "Mattatoio di Sezionamento", null, null);
		txt_vett.put("anacap_matsez", new MyTextField(pnl_vett.get("panel_matsez"), 7,
				"W006", null));
		btn_vett.put("anacap_matsez", new MyButton(pnl_vett.get("panel_matsez"), 0,
				0, null, null, "Lista Mattatoi", 0));
		lbl_matsez_des = new MyLabel(pnl_vett.get("panel_matsez"), 1, 40, null, null, Globs.LBL_BORD_1);
		new MyLabel(pnl_vett.get("panel_matsez"), 1, 6, "Lotto", 4, null);
		txt_vett.put("anacap_lotsez", new MyTextField(pnl_vett.get("panel_matsez"), 12,
				"W020", null));

		pnl_vett.put("panel_matlav", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_matlav"), 1, 25, "Mattatoio di Lavorazione", null, null);
		txt_vett.put("anacap_matlav", new MyTextField(pnl_vett.get("panel_matlav"), 7,
				"W006", null));
		btn_vett.put("anacap_matlav", new MyButton(pnl_vett.get("panel_matlav"), 0,
				0, null, null, "Lista Mattatoi", 0));
		lbl_matlav_des = new MyLabel(pnl_vett.get("panel_matlav"), 1, 40, null, null, Globs.LBL_BORD_1);
		new MyLabel(pnl_vett.get("panel_matlav"), 1, 6, "Lotto", 4, null);
		txt_vett.put("anacap_lotlav", new MyTextField(pnl_vett.get("panel_matlav"), 12,
				"W020", null));		
		
		// riepilogo peso
		pnl_vett.put("panel_pesoriep", new MyPanel(panel_tab2, null, "Riepilogo Peso"));
		pnl_vett.get("panel_pesoriep").setLayout(
				new BoxLayout(pnl_vett.get("panel_pesoriep"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_pesoriep1", new MyPanel(pnl_vett.get("panel_pesoriep"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 20, "Peso pre-macellazione", 2, null);
		txt_vett.put("anacap_pesomac", new MyTextField(pnl_vett.get("panel_pesoriep1"), 10,
				"N004.N003", null));
		new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 3, "Kg", 2, null);
		new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 16, "Incremento Peso", 4, null);
		// incpeso, incmedgiorn and giornistalla are written only by the weight-gain thread in
		// settaText.
		lbl_vett.put("incpeso", new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 12, "",
				4, Globs.LBL_BORD_1));

		pnl_vett.put("panel_pesoriep2", new MyPanel(pnl_vett.get("panel_pesoriep"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 20, "Incremento Medio Giornaliero", 2, null);
		lbl_vett.put("incmedgiorn", new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 12, "",
				4, Globs.LBL_BORD_1));
		new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 16, "Giorni in Stalla", 4, null);
		lbl_vett.put("giornistalla", new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 12, "",
				4, Globs.LBL_BORD_1));

		// cliente vivo
		pnl_vett.put("panel_clivivo", new MyPanel(panel_tab2, new FlowLayout(FlowLayout.LEFT, 5, 5),
				"Cliente Vendita Vivo"));
		txt_vett.put("anacap_clivivo", new MyTextField(pnl_vett.get("panel_clivivo"), 10,
				"N007", null));
		btn_vett.put("anacap_clivivo", new MyButton(pnl_vett.get("panel_clivivo"), 0,
				0, null, null, "Lista Clienti", 10));
		lbl_clivivo_des = new MyLabel(pnl_vett.get("panel_clivivo"), 1, 50, null, null, null);

		// tab: invio BDN
		MyPanel panel_tab3 = new MyPanel(panel_tabs.get(2), null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
		panel_tab3.add(Box.createVerticalStrut(20));

		// *** invio BDN ***
		pnl_vett.put("panel_aggbd", new MyPanel(panel_tab3, null, "Invio Aggiornamenti a Banca Dati"));
		pnl_vett.get("panel_aggbd").setLayout(
				new BoxLayout(pnl_vett.get("panel_aggbd"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_iscragea_bd", new MyPanel(pnl_vett.get("panel_aggbd"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_iscragea_bd"), 1, 30, "Data di Iscrizione", null, null);
		txt_vett.put("anacap_updtiscriz", new MyTextField(pnl_vett.get("panel_iscragea_bd"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_iscragea_bd"), 1, 30, "Data Spedizione AGEA", 4, null);
		txt_vett.put("anacap_updtagea", new MyTextField(pnl_vett.get("panel_iscragea_bd"), 10, "date", null));		

		pnl_vett.put("panel_inguscsta_bd", new MyPanel(pnl_vett.get("panel_aggbd"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_inguscsta_bd"), 1, 30, "Data Ingresso in Stalla", null, null);
		txt_vett.put("anacap_updtingsta", new MyTextField(pnl_vett.get("panel_inguscsta_bd"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_inguscsta_bd"), 1, 30, "Data Uscita da Stalla", 4, null);
		txt_vett.put("anacap_updtuscsta", new MyTextField(pnl_vett.get("panel_inguscsta_bd"), 10, "date", null));		

		pnl_vett.put("panel_macmorte_bd", new MyPanel(pnl_vett.get("panel_aggbd"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_macmorte_bd"), 1, 30, "Data Macellazione", null, null);
		txt_vett.put("anacap_updtmac", new MyTextField(pnl_vett.get("panel_macmorte_bd"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_macmorte_bd"), 1, 30, "Data Morte Accidentale", 4, null);
		txt_vett.put("anacap_updtmorte", new MyTextField(pnl_vett.get("panel_macmorte_bd"), 10, "date", null));		

		// panel note
		MyPanel panel_note = new MyPanel(panel_tab3, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// The note area is the only entry in txa_vett, and scriviDB stores its text as
		// anacap_note.
		txa_vett.put("anacap_note", new MyTextArea(panel_note, 90, 4, 256, ""));

		// sets up the first key component to get the focus
		baseform.setFirstKeyFocus(cmb_vett.get("anacap_specie"));
	}

	/**
	 * Closes the form only while the toolbar exit button is enabled: it disposes the hosting
	 * dialog or removes the tab from Main.tabprog, disconnects the connection and then finalizes
	 * baseform.
	 */
	@Override
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// getClass() == JDialog.class matches only a plain JDialog; any subclass goes to the
			// tab removal branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				 ((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
					
			System.out.println("Uscita " + gl.applic);
			// The connection is released before baseform.finalize runs.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

  /**
   * Handles the toolbar buttons by comparing the event source with each toolbar button in turn;
   * the first match wins and unmatched buttons fall to the last branch, which passes them to
   * esegui.
   */
  @SuppressWarnings("unchecked")
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // New or duplicate: if the species combo is locked, focus moves to the animal code. For a
      // new record the species comes from the launch fixed value, or else from the default record
      // in Macdef, and the year is set to the management year; a duplicate keeps the copied
      // values. Both then reload the internal number.
      if ((event.getSource() == baseform.getToolBar().btntb_nuovo_pers) || (event.getSource() == baseform.getToolBar().btntb_duplica_pers)) {
        // se la combo specie è bloccata imposto il focus sul campo capo
        if (!cmb_vett.get("anacap_specie").isEnabled())
          baseform.setFocus(txt_vett.get("anacap_codcapo"));
        // in duplicazione mantengo i dati del capo precedente, altrimenti carico i dati di default
        if (baseform.getOpenMode() != Globs.MODE_DUP) {
          String macdef_defspecie = Globs.DEF_STRING;
          
          // A species fixed by the launch parameters takes priority over the Macdef default.
          macdef_defspecie = Gest_Lancio.getTmpFixValue(gl.fixdata, "anacap_specie", Gest_Lancio.PAR_VALUE);
          // Globs.checkNullEmpty treats null and empty alike, so either falls back to Macdef.
          if (Globs.checkNullEmpty(macdef_defspecie)) { // se è empty carico i dati del file Macdef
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
          // An empty default leaves the combo selection as it is.
          if (!Globs.checkNullEmpty(macdef_defspecie))
            cmb_vett.get("anacap_specie").setSelectedItem(macdef_defspecie);
          // imposto il campo anno con l'anno gestione
          txt_vett.get("anacap_anno").setText(Globs.AZIENDA.getString("azienda_annogest"));
        }
        // aggiorno il numero interno
        aggiorna_numint();
      } else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
        // After a successful key check for a new record, not a duplicate: bovine records get a
        // head count of 1, and default slaughterer, slaughterhouses, sex and species costs are
        // loaded.
        if (!baseform.getToolBar().check_duplica) {
          // se viene inserita la specie Bovino imposto il numero capi = 1
          if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV))
            txt_vett.get("anacap_numcapi").setText("1");
          // carico i materiali e il macello predefiniti
          ResultSet macdef = Macdef.findpredef(conn);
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
              
              // The default sex index is read from macspecie_defsesso and must be a valid index of
              // the combo.
              cmb_vett.get("anacap_sesso").setSelectedIndex(macspecie.getInt("macspecie_defsesso"));
              
              for (int x = 0; x < vettact.length; x++)
                cmb_vett.get("anacap_sesso").addActionListener(vettact[x]);
              
              txt_vett.get("anacap_costorit").setMyText(macspecie.getString("macspecie_costorit"));
              txt_vett.get("anacap_costomac").setMyText(macspecie.getString("macspecie_costomac"));
              txt_vett.get("anacap_costofarm").setMyText(macspecie.getString("macspecie_costofarm"));
              // The feed cost follows the default sex: index 0 uses the male cost, index 1 the
              // female cost, any other index leaves the field unchanged.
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
        // Deletes the maccapidett detail rows of the selected animal, matched on its four keys
        // read from the selected table row.
        tab.where.put("maccapidett_specie"  , gest_table.getSelected().getString("anacap_specie"));
        tab.where.put("maccapidett_codcapo" , gest_table.getSelected().getString("anacap_codcapo"));
        tab.where.put("maccapidett_anno"    , gest_table.getSelected().getString("anacap_anno"));
        tab.where.put("maccapidett_numint"  , gest_table.getSelected().getInt   ("anacap_numint"));
        tab.delete();
      } else if ((event.getSource() == baseform.getToolBar().btntb_progext)) {
        // Opens the maintenance program for the focused field as a dialog. Supplier fields and the
        // slaughterer open ges0300 with no key, the live-sale customer opens ges0200, and the
        // station, category, breed, calving and slaughterhouse fields pass their current codes as
        // keys.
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
          // PAR_TMPKEYS passes "name=value" pairs, with "~" between pairs when there are several.
          MyClassLoader.execPrg(context, "mac0700", Gest_Lancio.PAR_TMPKEYS + "=" + "maclocstaz_code" + "=" + txt_vett.get("anacap_locstaz").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_catspec")) { // CATEGORIE SPECIE
          MyClassLoader.execPrg(context, "mac0800", Gest_Lancio.PAR_TMPKEYS + "=" + "maccatspe_codespecie" + "=" + cmb_vett.get("anacap_specie").getSelectedItem() + "~"
              + "maccatspe_codecatspe" + "=" + txt_vett.get("anacap_catspec").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_razza")) { // RAZZE
          MyClassLoader.execPrg(context, "mac0600", Gest_Lancio.PAR_TMPKEYS + "=" + "macrazze_codespecie" + "=" + cmb_vett.get("anacap_specie").getSelectedItem() + "~"
              + "macrazze_coderazza" + "=" + txt_vett.get("anacap_razza").getText(), Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_dtparto")) { // PARTI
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
        // Focus goes back to the field that was focused; getCompFocus() is called again here,
        // after the other program has returned.
        getCompFocus().requestFocusInWindow();
      } else if (event.getSource() == baseform.getToolBar().btntb_print) {
        // Printing opens mac1400 in view mode, or when the birth farm field has focus; in other
        // cases nothing happens.
        if (baseform.getOpenMode() == Globs.MODE_VIS) { // MODALITà VISUALIZZAZIONE
          MyClassLoader.execPrg(context, "mac1400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("anacap_allevnasc")) { // CAMPO ALLEVAMENTO ORIGINE
          MyClassLoader.execPrg(context, "mac1400", "", Gest_Lancio.VISMODE_DLG);
        }
      } else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        // Picks an animal from a list and filters the table on its four keys; text keys are quoted
        // through quoteLiteral, and the internal number is inserted unquoted after
        // Integer.parseInt, so only an integer reaches the filter.
        HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", null);
        if (valoresel.size() != 0) {
          // Each condition starts with " @AND ", the same form checkChiavi uses when it appends to
          // DB_FILTRO.
          gest_table.DB_FILTRO = " @AND anacap_specie = '" + quoteLiteral(valoresel.get("anacap_specie")) + "'" + " @AND " + "anacap_codcapo" + " = '"
              + quoteLiteral(valoresel.get("anacap_codcapo")) + "'" + " @AND " + "anacap_anno" + " = '" + quoteLiteral(valoresel.get("anacap_anno")) + "'" + " @AND " + "anacap_numint" + " = "
              + Integer.parseInt(valoresel.get("anacap_numint").trim());
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }

      } else {
        ArrayList<String> val_keys = null;

        // Only the save button builds key values, in table key order: species, code, year, number.
        // Every other button passes null.
        if (event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();

          // An empty internal number is sent as "0" so the key list always has four non-empty
          // parts.
          String key_numint = "0";
          if (!txt_vett.get("anacap_numint").getText().isEmpty())
            key_numint = txt_vett.get("anacap_numint").getText();

          val_keys.add(cmb_vett.get("anacap_specie").getSelectedItem().toString());
          val_keys.add(txt_vett.get("anacap_codcapo").getText());
          val_keys.add(txt_vett.get("anacap_anno").getText());
          val_keys.add(key_numint);
        }
        // mac0100.this is needed because inside this inner class plain "this" is the listener.
        baseform.getToolBar().esegui(mac0100.this, conn , (MyButton) event.getSource(), gest_table , val_keys);
      }
    }
  }
}
