/*
 * Lets a user pick ranges of product codes, descriptions, categories, groups, usual suppliers,
 * discount, commission and VAT codes, then either deletes the matching products from the anapro
 * table and its related tables, or prints or exports the products that such a run would delete.
 * setta_filtri turns the visible, filled-in fields into the shared WHERE clause on anapro.
 * check_delart then applies the per-product movement and stock filters, so both the deletion
 * worker and the print worker use the same selection. Both workers run as SwingWorkers that stream
 * the query on a second connection. Deletions all go into one transaction on conn, which done()
 * commits only when the run returns RET_OK. The constructor must run in this order: connection,
 * initialize, settaeventi, settaPredef.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Barcode;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Screen class for this job. Every input lives in the inherited name-keyed maps (txt_vett,
 * cmb_vett, btn_vett, lbl_vett, chk_vett, pnl_vett). The same string keys, such as "codepro_iniz",
 * are read in initialize, settaText, setta_filtri, settaeventi, check_delart and the workers, so a
 * key must be renamed everywhere at once or the lookups return null.
 */
public class mag0400 extends Application {

	private static final long serialVersionUID = 1L;
	
		/**
		 * Program identifier passed to Lis_Form, to every DatabaseActions and to the toolbar's
		 * esegui call.
		 */
		private String progname = "mag0400";
		/**
		 * Company-database connection opened by the constructor. It serves the description lookups
		 * and every delete, and it carries the deletion transaction. The scanning query uses a
		 * separate conn2 instead. finalize closes it.
		 */
		public Connection conn = null;
		/**
		 * Given to baseform.setDatiFocus, so that when a data field loses focus settaText
		 * refreshes only that field's description label.
		 */
		private MyFocusListener focusListener = new MyFocusListener();
		/**
		 * Full filter text built by setta_filtri, either empty or starting with " WHERE ". It is
		 * null until the first call, and each worker calls setta_filtri again before reading it,
		 * so a run never uses a stale filter.
		 */
		private String WHERE = null;
		
	    /**
	     * Description labels beside the code fields. They are filled by the findrecord_obj lookups
	     * in settaText and handed to btnrecord_obj. They are kept outside lbl_vett, so settaStato
	     * never enables or disables them.
	     */
	    private MyLabel	lbl_codepro_iniz_des = null;
		private MyLabel	lbl_codepro_fine_des = null;
		private MyLabel	lbl_codedep_iniz_des = null;
		
		private MyLabel	lbl_catpro_1_iniz_des = null;
		private MyLabel	lbl_catpro_1_fine_des = null;
		private MyLabel	lbl_catpro_2_iniz_des = null;
		private MyLabel	lbl_catpro_2_fine_des = null;
		private MyLabel	lbl_catpro_3_iniz_des = null;
		private MyLabel	lbl_catpro_3_fine_des = null;
		private MyLabel	lbl_gruppo_pro_iniz_des = null;
		private MyLabel	lbl_gruppo_pro_fine_des = null;
		
		private MyLabel	lbl_fornabit_1_iniz_des = null;
		private MyLabel	lbl_fornabit_1_fine_des = null;
		private MyLabel	lbl_fornabit_2_iniz_des = null;
		private MyLabel	lbl_fornabit_2_fine_des = null;
		
		private MyLabel	lbl_sconto_pro_iniz_des = null;
		private MyLabel	lbl_sconto_pro_fine_des = null;
		
		private MyLabel	lbl_provv_pro_iniz_des = null;
		private MyLabel	lbl_provv_pro_fine_des = null;
		
		private MyLabel	lbl_codiva_pro_iniz_des = null;
		private MyLabel	lbl_codiva_pro_fine_des = null;
		
		/**
		 * Index 0 sorts by anapro_code and index 1 by anapro_descript (see getOrderByCol). The
		 * order only affects printing.
		 */
		private String[] ORDERBY_ITEMS = {"Codice prodotto","Descrizione prodotto"};
		/**
		 * In setta_filtri, index 0 adds no clause, 1 adds anapro_obsoleto = 0 and 2 adds
		 * anapro_obsoleto = 1.
		 */
		private String[] OBSOLETI_ITEMS = {"Tutti","Non Obsoleti","Solo Obsoleti"};
	    /**
	     * Index read in stampa to choose what goes into CC_CODEPRO: 0 is the internal code, 1 is
	     * the supplier reference or barcode, 2 is the same as 1 but falls back to the internal
	     * code when both are empty.
	     */
	    private String[] TYPECODEPRO_ITEMS = {"Codice articolo interno","Codice a barre / Rif. Fornitore","Entrambi (Prevale Codice a barre)"};
	    /**
	     * Indexes 3 and 4 are the only ones that need the date fields. setMovimentazione,
	     * checkDati and check_delart all test these two values.
	     */
	    private String[] MOVIMENTATI_ITEMS = {"Tutti","Mai Movimentati","Movimentati almeno una volta","Movimentati in un dato periodo","Non Movimentati in un dato periodo"};
	    /**
	     * Index 4 means no giacen row exists for the product (and deposit, if one is given).
	     * Indexes 1–3 compare the stock quantity of the row found.
	     */
	    private String[] GIACEN_ITEMS = {"Tutti i tipi di giacenza","Articoli con giacenza a zero","Articoli con giacenza negativa","Articoli con giacenza positiva","Articoli non presenti in giacenza"};
		
		/**
		 * The base form.
		 */
		public Lis_Form baseform = null;
		
		/**
		 * Created anew by every stampa call. Its rs_dati, cur_row and output writers are then
		 * shared with that call's MyTask.
		 */
		private Print_Export export = null;
		
		// constructor
		public mag0400(Gest_Lancio gl, String args) { 
		
			// The connection is opened before anything else. On failure an error box is shown and
			// the constructor returns before initialize, so baseform stays null and settacampi
			// later returns at once.
			conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
			if (conn == null) {
				Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// gl must be set first because Gest_Color and Lis_Form both read from it. initialize
			// must run before gc.setComponents and settaeventi, since both walk the component maps
			// that initialize fills. settaPredef comes last because it needs the wired form.
			this.gl = gl;
			gc = new Gest_Color(gl.applic);
			initialize();
			gc.setComponents(this);
			settaeventi();
			settaPredef(); 
		}
		
		/*
		 * Setta la modalita di movimentazione in base alla tipologia scelta
		 * nella combo "movimentati"
		 */
		private void setMovimentazione() {
			// 0 = tutti
			// 1 = mai movimentati
			// 2 = movimentati almeno una volta
			// 3 = movimentati in un dato periodo
			// 4 = non movimentati in un dato periodo
			if(cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
				// Movement modes 3 and 4 filter by a period, so the date fields are enabled only
				// for them.
				txt_vett.get("docdateiniz").setEnabled(true);
				txt_vett.get("docdatefine").setEnabled(true);
			} else {
				// In any other mode both dates are blanked before being disabled, so no hidden
				// date stays in the fields while they cannot be edited.
				txt_vett.get("docdateiniz").setText(Globs.DEF_STRING);
				txt_vett.get("docdatefine").setText(Globs.DEF_STRING);
				txt_vett.get("docdateiniz").setEnabled(false);
				txt_vett.get("docdatefine").setEnabled(false);
			}
		}
		
		/**
		 * Restores the screen defaults. settacampi resets the fields and refreshes the labels,
		 * setKeysData with OPT_NULL lets Gest_Lancio apply its launch values to all maps, and
		 * setMovimentazione then matches the date fields to whatever index the movement combo
		 * ended up with.
		 */
		@Override
		@SuppressWarnings("deprecation")
		public void settaPredef() {
			
			String data_predef = new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-01-01").toString();
			Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
			settacampi(Globs.MODE_NOPRINT,true);
			
			gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
			setMovimentazione();
		}
		
		/*
		 * colonna di default per ordinamento
		 */
		public String getOrderByCol() {
			// Only stampa uses this. Any index other than 0 or 1 returns an empty string, so
			// Coordi.getQuery gets no sort column. The deletion worker sends no ORDER BY at all.
			String col = "";
			if(cmb_vett.get("printorder").getSelectedIndex() == 0) {
				col = "anapro_code ASC";
			} else if(cmb_vett.get("printorder").getSelectedIndex() == 1) {
				col = "anapro_descript ASC";
			}
			return col;
		}
		
		/*
		 * Prepara un valore testuale per l'inserimento in un letterale SQL tra apici
		 */
		private static String escapeSql(String value) {
			// Null input gives null back. Otherwise every backslash is doubled and every single
			// quote is doubled, for example a'b\c becomes a''b\\c, so the value can sit between
			// the single quotes that every filter here adds around it.
			if(value == null) return null;
			return value.replace("\\", "\\\\").replace("'", "''");
		}

		/**
		 * Enables or disables every label, text field, button and combo in the maps according to
		 * baseform.stato_dati. Checkboxes and the separate description labels are not touched.
		 * Gest_Lancio then gets the state through OPT_STATE.
		 */
		@Override
		@SuppressWarnings("rawtypes")
		public void settaStato() {
			 
			 /* per ogni componente */
			 for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
				 entry.getValue().setEnabled(baseform.stato_dati);
			 }
			 for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				 entry.getValue().setEnabled(baseform.stato_dati);
			 }
			 for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
				 entry.getValue().setEnabled(baseform.stato_dati);
			 }
			 for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				 entry.getValue().setEnabled(baseform.stato_dati);
			 }
			 
			 gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		}

		/**
		 * With comp == null every description label is looked up again (settacampi does this).
		 * With a component, only the matching block runs, and only if isTextChanged reports an
		 * edit, so moving focus through unchanged fields costs no database lookups.
		 */
		@Override
		public void settaText(Component comp) {
	
			if( comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) {
				Anapro.findrecord_obj(conn,txt_vett.get("codepro_iniz"),lbl_codepro_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			// Each range end passes STR_CAMPOINIZ or STR_CAMPOFINE to findrecord_obj, depending on
			// whether it is the start or the end field.
			if( comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) {
				Anapro.findrecord_obj(conn,txt_vett.get("codepro_fine"),lbl_codepro_fine_des,Globs.STR_CAMPOFINE);
			}
			
			// The deposit field is a single value, not a range, so DEF_STRING is passed where the
			// other lookups pass a range marker.
			if( comp == null || (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) {
				Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_iniz"),lbl_codedep_iniz_des,Globs.DEF_STRING);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
				Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_iniz"),lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
				Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_fine"),lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
				Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_iniz"),lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
				Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_fine"),lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
				Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_iniz"),lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
				Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_fine"),lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
				Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_iniz"),lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
				Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_fine"),lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),lbl_fornabit_1_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),lbl_fornabit_1_fine_des,Globs.STR_CAMPOFINE);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),lbl_fornabit_2_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),lbl_fornabit_2_fine_des,Globs.STR_CAMPOFINE);
			}
			
			// Discount and commission lookups take the TYPEDESC_PRO type plus one extra argument.
			// Tabscon gets null there, while Tabprovv gets the same text field again.
			if( comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
				Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_iniz"),null,lbl_sconto_pro_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
				Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_fine"),null,lbl_sconto_pro_fine_des,Globs.STR_CAMPOFINE);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
				Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
				Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_fine"),txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des,Globs.STR_CAMPOFINE);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
				Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_iniz"),lbl_codiva_pro_iniz_des,Globs.STR_CAMPOINIZ);
			}
			
			if( comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
				Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_fine"),lbl_codiva_pro_fine_des,Globs.STR_CAMPOFINE);
			}
		}
		

		/**
		 * Called by settaPredef and by the form. A null baseform, which happens when the
		 * constructor had no connection, makes it a no-op. When setOpenMode returns false, only
		 * the enabled state is refreshed and the description lookups are skipped.
		 */
		@Override
		public void settacampi(int openmode,boolean settaval) {
		
			if(baseform == null) return;
		    boolean ret = baseform.setOpenMode(openmode,settaval); 
		    if(!ret) {
		    	settaStato();
		    	return;
		    }
			
			settaStato();
			settaText(null);
		}

	    /**
	     * The screen has no key fields to validate, so the key check always passes.
	     */
	    @Override
	    public Boolean checkChiavi() {
		    return true;
	    }

	    /**
	     * Run by both elimina_articoli and stampa before any work starts. For period modes 3 and 4
	     * at least one date must be filled; one alone is enough, since check_delart bounds only
	     * the side that is given.
	     */
	    @Override
	    public Boolean checkDati() {
	    	
	    	if((cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) &&
	    	    txt_vett.get("docdateiniz").getText().isEmpty() && txt_vett.get("docdatefine").getText().isEmpty()) {	
	    		// The warning also moves focus to the start date, and false stops the caller
	    		// before the progress bar or the worker starts.
	    		Globs.mexbox(context, "Attenzione", "Inserire almeno una data per il periodo di movimentazione!", JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("docdateiniz").requestFocusInWindow();
		    	return false;
	    	}
            return true;
        }

		/**
		 * Rebuilds the field WHERE from every visible, non-empty filter. Clauses whose key is in
		 * sel_filters are also copied into the returned string. Both callers in this class pass
		 * null, so for them the return value is empty and only WHERE matters.
		 */
		public String setta_filtri(ArrayList<String> sel_filters) {
			
			// Each clause is written with the " @AND " placeholder and the first one is turned
			// into WHERE at the end. For example, codepro_iniz A10 plus the "Non Obsoleti" choice
			// yields " WHERE anapro_code >= 'A10' AND anapro_obsoleto = 0".
			String tmp_where = "";
			String ret_filters = "";
			String columnname = null;
			
			// WHERE is cleared first. Without this, a second run would append its clauses after
			// the previous run's text.
			WHERE = "";
			
			// When either description bound is filled, the code range is ignored entirely, so
			// description and code ranges never combine. With descpro_iniz set, codepro_iniz and
			// codepro_fine add nothing.
			if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
				
				if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
		    		columnname = "anapro_code";
					// Every range bound is inclusive (>= for the start, <= for the end). The value
					// is always written as a quoted literal after passing through escapeSql.
					tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("codepro_iniz").getText())).append("'").toString();
					WHERE += tmp_where;
					if(sel_filters != null && sel_filters.contains("codepro_iniz")) {
						ret_filters += tmp_where;
					}
				}
				if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
		    		columnname = "anapro_code";
					tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("codepro_fine").getText())).append("'").toString();
					WHERE += tmp_where;
					if(sel_filters != null && sel_filters.contains("codepro_fine")) {
						ret_filters += tmp_where;
					}
				}
			}
			
			// Description bounds compare anapro_descript as text against the typed string,
			// inclusive on both ends.
			if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
	    		columnname = "anapro_descript";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("descpro_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("descpro_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
	    		columnname = "anapro_descript";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("descpro_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("descpro_fine")) {
					ret_filters += tmp_where;
				}
			}
			
			//obsoleti
			if(cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() > 0) {
	    		columnname = "anapro_obsoleto";
				// Index 0 ("Tutti") never gets here because of the > 0 test, so tmp_where is
				// always set by one of these two branches before being appended.
				if(cmb_vett.get("obsoleti").getSelectedIndex() == 1) {
					tmp_where = new StringBuilder(" @AND ").append(columnname).append(" = 0").toString();		// non obsoleti
				} else if(cmb_vett.get("obsoleti").getSelectedIndex() == 2) {
					tmp_where = new StringBuilder(" @AND ").append(columnname).append(" = 1").toString();		// solo obsoleti
				}
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("obsoleti")) {
					ret_filters += tmp_where;
				}
			}
			
			// Categories 1–3, group, both usual suppliers, discount, commission and VAT code all
			// follow the same pattern: an inclusive range on their anapro column, each bound
			// optional.
			if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
	    		columnname = "anapro_categ_1";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("catpro_1_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("catpro_1_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
	    		columnname = "anapro_categ_1";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("catpro_1_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("catpro_1_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
	    		columnname = "anapro_categ_2";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("catpro_2_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("catpro_2_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
	    		columnname = "anapro_categ_2";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("catpro_2_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("catpro_2_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
	    		columnname = "anapro_categ_3";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("catpro_3_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("catpro_3_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
	    		columnname = "anapro_categ_3";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("catpro_3_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("catpro_3_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
	    		columnname = "anapro_gruppo";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("gruppo_pro_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("gruppo_pro_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
	    		columnname = "anapro_gruppo";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("gruppo_pro_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("gruppo_pro_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
	    		columnname = "anapro_fornabit_1";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("fornabit_1_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("fornabit_1_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
	    		columnname = "anapro_fornabit_1";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("fornabit_1_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("fornabit_1_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
	    		columnname = "anapro_fornabit_2";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("fornabit_2_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("fornabit_2_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
	    		columnname = "anapro_fornabit_2";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("fornabit_2_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("fornabit_2_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
	    		columnname = "anapro_sconto";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("sconto_pro_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("sconto_pro_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
	    		columnname = "anapro_sconto";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("sconto_pro_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("sconto_pro_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
	    		columnname = "anapro_tabprovv";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("provv_pro_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("provv_pro_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
	    		columnname = "anapro_tabprovv";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("provv_pro_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("provv_pro_fine")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
	    		columnname = "anapro_iva";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" >= '").append(escapeSql(txt_vett.get("codiva_pro_iniz").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("codiva_pro_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
	    		columnname = "anapro_iva";
				tmp_where = new StringBuilder(" @AND ").append(columnname).append(" <= '").append(escapeSql(txt_vett.get("codiva_pro_fine").getText())).append("'").toString();
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("codiva_pro_fine")) {
					ret_filters += tmp_where;
				}
			}
			
			/*
			 * Inserisco l'elenco dei parametri presenti in fixkeys
			 * (che servono per limitare la visualizzazione al record selezionato da lancio)
			 */
			
			if(gl.fixkeys != null) {
				// Launch-time fixed keys narrow the run to what the caller launched with. Each map
				// key is a column and each value is a list of String[] holding an operator and a
				// value. They are appended to WHERE only, never to the returned subset, and only
				// the value passes through escapeSql.
				for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for(int x = 0; x < tmp_vett.size(); x++) {
						WHERE = WHERE.concat(new StringBuilder(" @AND ").append(entry.getKey()).append(" ")
													.append(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).append(" '")
													.append(escapeSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])).append("'").toString());
					}
				}
			}
			
			/*
			 * Setto la prima clausola sostituendo "WHERE" alla prima @AND
			 */
			
			WHERE = WHERE.replaceFirst("@AND", "WHERE");
			// After the first placeholder has become WHERE, every remaining " @AND " becomes AND.
			// If no clause was added, WHERE stays empty and the query has no filter.
			WHERE = WHERE.replaceAll("@AND", "AND");
			// The returned subset is converted on its own, so its first selected clause gets WHERE
			// even if that clause was not first in the full filter.
			ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
			ret_filters = ret_filters.replaceAll("@AND", "AND");
			
			return ret_filters;
		}
		
		/**
		 * Toolbar listener given to Lis_Form. The progext button opens the program mapped to the
		 * focused field's table, in dialog mode. Every other toolbar button goes to the toolbar's
		 * esegui.
		 */
		private class TBListener implements ActionListener {

			@SuppressWarnings("static-access")
			public void actionPerformed(ActionEvent event) {
				
				// When the focus is on a field not listed below, no program is opened, but focus
				// is still requested back on the focused component.
				if( event.getSource() == baseform.getToolBar().btntb_progext ) {
					
					// Start and end fields of the same range open the same program name. The chain
					// compares component identity through getCompFocus.
					if( getCompFocus() == txt_vett.get("codepro_iniz") ) {
						MyClassLoader.execPrg(context, "ges0400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("codepro_fine") ) {
						MyClassLoader.execPrg(context, "ges0400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("codedep_iniz") ) {
						MyClassLoader.execPrg(context, "ges2500", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("catpro_1_iniz") ) {
						MyClassLoader.execPrg(context, "ges2400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("catpro_1_fine") ) {
						MyClassLoader.execPrg(context, "ges2400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("catpro_2_iniz") ) {
						MyClassLoader.execPrg(context, "ges2400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("catpro_2_fine") ) {
						MyClassLoader.execPrg(context, "ges2400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("catpro_3_iniz") ) {
						MyClassLoader.execPrg(context, "ges2400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("catpro_3_fine") ) {
						MyClassLoader.execPrg(context, "ges2400", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("gruppo_pro_iniz") ) {
						MyClassLoader.execPrg(context, "ges2460", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("gruppo_pro_fine") ) {
						MyClassLoader.execPrg(context, "ges2460", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("fornabit_1_iniz") ) {
						MyClassLoader.execPrg(context, "ges0300", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("fornabit_1_fine") ) {
						MyClassLoader.execPrg(context, "ges0300", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("fornabit_2_iniz") ) {
						MyClassLoader.execPrg(context, "ges0300", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("fornabit_2_fine") ) {
						MyClassLoader.execPrg(context, "ges0300", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("sconto_pro_iniz") ) {
						MyClassLoader.execPrg(context, "ges2900", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("sconto_pro_fine") ) {
						MyClassLoader.execPrg(context, "ges2900", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("provv_pro_iniz") ) {
						MyClassLoader.execPrg(context, "ges2800", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("provv_pro_fine") ) {
						MyClassLoader.execPrg(context, "ges2800", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("codiva_pro_iniz") ) {
						MyClassLoader.execPrg(context, "ges2600", "",  Gest_Lancio.VISMODE_DLG);
					}
					else if( getCompFocus() == txt_vett.get("codiva_pro_fine") ) {
						MyClassLoader.execPrg(context, "ges2600", "",  Gest_Lancio.VISMODE_DLG);
					}
					// Focus is given back to the field after the launched dialog, so that field's
					// later focusLost still triggers settaText.
					getCompFocus().requestFocusInWindow();
				}
				else {
					// Every button other than progext, such as print or exit, is handled by the
					// toolbar's esegui, which receives conn and progname.
					baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);
				}
			} // end actionPerformed
		} // end tbListener

		@Override
		public void settaeventi() {
			
			// Routes focus events from the data panel to MyFocusListener, and from there to
			// settaText.
			baseform.setDatiFocus(focusListener);
			
			if(baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener( new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if( baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
			}
			
			// Each change of the movement combo enables or clears the date fields straight away.
			cmb_vett.get("movimentati").addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					setMovimentazione();
				}});
			
			// The delete button runs three gates in order: the gl.cancellazione permission, then
			// the Popup_ConfMulti confirmation, and only then elimina_articoli. Either refusal
			// returns before any database work.
			btn_vett.get("elabora").addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					if(!gl.cancellazione) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if(!Popup_ConfMulti.showDialog(conn, gl.applic, null)) {
						return;
					}
					elimina_articoli();
				}});
			
			// Wires each range's list button. The call gets the field to fill, the other end of
			// the range, 0 for a start field or 1 for an end field, and the description label to
			// update.
			Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0,lbl_codepro_iniz_des);			
			Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1,lbl_codepro_fine_des);			
			Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
			
			// lista prodotti in base alla descrizione iniziale
			btn_vett.get("descpro_iniz").addActionListener(new ActionListener(){
				// Focus is moved to the description field first, then a product list opens,
				// limited to descriptions not above the end bound when that bound is set and
				// sorted by description. An empty result map means nothing was picked and the
				// field keeps its text.
				public void actionPerformed(ActionEvent arg0) {					
    				txt_vett.get("descpro_iniz").requestFocusInWindow();    				
					ListParams lp = new ListParams("anapro");
					if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {						
						// The extra condition uses the same " @AND " prefix that setta_filtri
						// uses, and the value is escaped the same way.
						lp.WHERE = new StringBuilder(" @AND anapro_descript <= '").append(escapeSql(txt_vett.get("descpro_fine").getText())).append("'").toString();
					}
					lp.LISTNAME = "descpro_iniz";
					lp.ORDERBY = " ORDER BY anapro_descript";
					HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);							
					if(valoresel.size() != 0) {
						txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
					}

				}});
			
			// lista prodotti in base alla descrizione finale
			btn_vett.get("descpro_fine").addActionListener(new ActionListener(){
				// Mirror of the start-description list: it is limited to descriptions not below
				// the start bound and fills the end description.
				public void actionPerformed(ActionEvent arg0) {					
    				txt_vett.get("descpro_fine").requestFocusInWindow();						
					ListParams lp = new ListParams("anapro");
					if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {						
						lp.WHERE = new StringBuilder(" @AND anapro_descript >= '").append(escapeSql(txt_vett.get("descpro_iniz").getText())).append("'").toString();
					}
					lp.LISTNAME = "descpro_fine";
					lp.ORDERBY = " ORDER BY anapro_descript";
					HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);							
					if(valoresel.size() != 0) {
						txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
					}

				}});
			
			// Category buttons: for each of the three categories, the start button is paired with
			// its end field and the end button with its start field.
			Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0,lbl_catpro_1_iniz_des);	
			Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1,lbl_catpro_1_fine_des);	
			Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0,lbl_catpro_2_iniz_des);	
			Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1,lbl_catpro_2_fine_des);	
			Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0,lbl_catpro_3_iniz_des);	
			Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1,lbl_catpro_3_fine_des);	
			Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0,lbl_gruppo_pro_iniz_des);
			Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1,lbl_gruppo_pro_fine_des);
			
			// Supplier lookups add Clifor.TYPE_FOR to the same start/end pairing used for the
			// other ranges.
			Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0,lbl_fornabit_1_iniz_des);
			Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1,lbl_fornabit_1_fine_des);
			Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0,lbl_fornabit_2_iniz_des);
			Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1,lbl_fornabit_2_fine_des);
			
			// The discount and commission buttons take a table type and a column name instead of a
			// paired range field, so each bound is looked up on its own.
			Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);	
			Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
			
			Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null,txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);	
			Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
			
			Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0,lbl_codiva_pro_iniz_des);	
			Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1,lbl_codiva_pro_fine_des);
			
			// Links every field that TBListener handles to its list button and to the toolbar's
			// progext button, so those fields can reach the programs TBListener opens.
			Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
		}

		/**
		 * Only focusLost matters. It hands the component to settaText, which then decides from
		 * isTextChanged whether a lookup is needed.
		 */
		class MyFocusListener implements FocusListener {
			public void focusGained(FocusEvent arg0) {
			}
			public void focusLost(FocusEvent arg0) {
				settaText(arg0.getComponent());
			}
		}
		
		/*
		 * Check dei parametri per la cancellazione di un articolo.
		 * Ritorna TRUE se alla fine dei controlli l'articolo non deve essere cancellato
		 */
		private boolean check_delart(String codepro) {
			
			// salto set to true means the product is skipped. It stays false when both combos are
			// on index 0, so the product is kept.
			ResultSet movmag = null, giacen = null;
			boolean salto = false;
			// Fresh read helpers are built for every call, that is, once for each product row the
			// scan returns.
			DatabaseActions tab_giacen = new DatabaseActions(context, conn, "giacen", progname, true, false, false);
			DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
			
			try {
				// 0 = tutti
				// 1 = mai movimentati
				// 2 = movimentati almeno una volta
				// 3 = movimentati in un dato periodo
				// 4 = non movimentati in un dato periodo
				if(cmb_vett.get("movimentati").getSelectedIndex() > 0) {
					// The movement test always looks at this product's movmag rows. For period
					// modes, the entered dates narrow it further.
					String where_movmag = Globs.DEF_STRING;
					where_movmag = where_movmag.concat(new StringBuilder(" @AND movmag_codepro = '").append(escapeSql(codepro)).append("'").toString());
					// controllo il periodo solo se scelto da combo
					if(cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
						// Each date bound is added only when filled and is inclusive. The field's
						// getDateDB value is what goes into the query.
						if(!txt_vett.get("docdateiniz").getText().isEmpty()) {
							where_movmag = where_movmag.concat(new StringBuilder(" @AND movmag_date >= '").append(txt_vett.get("docdateiniz").getDateDB()).append("'").toString());
						}
						if(!txt_vett.get("docdatefine").getText().isEmpty()) {
							where_movmag = where_movmag.concat(new StringBuilder(" @AND movmag_date <= '").append(txt_vett.get("docdatefine").getDateDB()).append("'").toString());
						}
					}
					where_movmag = where_movmag.replaceFirst("@AND", "WHERE");
					where_movmag = where_movmag.replaceAll("@AND", "AND");
					// LIMIT 1 makes this an existence check. The code treats a null from
					// selectQuery as "no matching movement".
					String query_movmag = new StringBuilder("SELECT * FROM movmag").append(where_movmag).append(" LIMIT 1").toString();
					movmag = tab_movmag.selectQuery(query_movmag);
					// verifica per gli articoli mai movimentati 
					if(cmb_vett.get("movimentati").getSelectedIndex() == 1) {
						if(movmag != null) salto = true;
					// verifico se il codice non presenta movimenti
					} else if(cmb_vett.get("movimentati").getSelectedIndex() == 2) {
						if(movmag == null) salto = true;
					// verifico se il codice non presenta movimenti nel periodo
					} else if(cmb_vett.get("movimentati").getSelectedIndex() == 3) {
						if(movmag == null) salto = true;
					// verifico se il codice presenta movimenti nel periodo
					} else if(cmb_vett.get("movimentati").getSelectedIndex() == 4) {
						if(movmag != null) salto = true;
					}
					// The movement result is closed before the early return, so a skipped product
					// leaves no open result set.
					if(movmag != null) movmag.close();
					if(salto) return salto;
				}
				// 0 = tutti
				// 1 = solo con giacenza a 0
				// 2 = solo con giacenza negativa
				// 3 = solo con giacenza positiva
				// 4 = solo con giacenza a null
				if(cmb_vett.get("artgiacen").getSelectedIndex() > 0) {
					// The stock test reads at most one giacen row for the product, narrowed to the
					// deposit when codedep_iniz is visible and filled. Without a deposit code, the
					// single row returned may belong to any deposit.
					String query_giacen = "SELECT * FROM giacen";
					String where_giacen = Globs.DEF_STRING;
					where_giacen = where_giacen.concat(new StringBuilder(" @AND giacen_codepro = '").append(escapeSql(codepro)).append("'").toString());
					// controllo il deposito se presente
					if(txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
						where_giacen = where_giacen.concat(new StringBuilder(" @AND giacen_codedep = '").append(escapeSql(txt_vett.get("codedep_iniz").getText())).append("'").toString());
					}
					where_giacen = where_giacen.replaceFirst("@AND", "WHERE");
					where_giacen = where_giacen.replaceAll("@AND", "AND");
					giacen = tab_giacen.selectQuery(new StringBuilder(query_giacen).append(where_giacen).append(" LIMIT 1").toString());
					// articoli con giacenza a zero
					if(cmb_vett.get("artgiacen").getSelectedIndex() == 1) {
						// Indexes 1–3 compare giacen_giacatt with Globs.DEF_DOUBLE: index 1 keeps
						// only equal values, 2 only lower ones, 3 only higher ones. A missing row
						// always skips the product for these indexes.
						if(giacen == null || giacen.getDouble("giacen_giacatt") != Globs.DEF_DOUBLE) {
							salto = true;
						}
					// articoli con giacenza negativa
					} else if(cmb_vett.get("artgiacen").getSelectedIndex() == 2) {
						if(giacen == null || giacen.getDouble("giacen_giacatt") >= Globs.DEF_DOUBLE) {
							salto = true;
						}
					// articoli con giacenza positiva
					} else if(cmb_vett.get("artgiacen").getSelectedIndex() == 3) {
						if(giacen == null || giacen.getDouble("giacen_giacatt") <= Globs.DEF_DOUBLE) {
							salto = true;
						}
					// articoli solo con giacenza a null
					} else if(cmb_vett.get("artgiacen").getSelectedIndex() == 4) {
						// Index 4 keeps only products with no stock row at all, so finding any row
						// skips the product.
						if(giacen != null) {
							salto = true;
						}
					}
					if(giacen != null) giacen.close();
					if(salto) return salto;
				}
			} catch (SQLException e) {
				// A database error is reported and the product counts as skipped, so on failure
				// the method leans toward not deleting.
				Globs.gest_errore(context, e, true, true);
				return true; //errore
			}
			return salto;
		}
		
		/**
		 * Validates the dates, then schedules a MyTask that does the deletion. The method returns
		 * true as soon as the task is queued; the real outcome is reported by done() on the event
		 * thread.
		 */
		public Boolean elimina_articoli() {
			
	        if(!checkDati()) return false;
			
			baseform.progress.init(0,100,0,true);
		
			// Deletion worker. doInBackground streams the filtered anapro rows on conn2 and
			// deletes through conn with auto-commit off. done() commits or rolls back according to
			// the returned status string.
			class MyTask extends SwingWorker<Object, Object> {
				
				private Statement st = null;
				private ResultSet rs_dati = null;
				private String ret = Globs.RET_OK;
				/**
				 * Start time is taken when the task object is created, and shown next to the end
				 * time in the success message.
				 */
				private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATETIME, false);
				private String dt_end = Globs.DEF_STRING;
				/**
				 * Second connection used only for the scanning query. The deletes, the locks and
				 * check_delart all run on conn while this result set is still open.
				 */
				private Connection conn2 = Globs.DB.connetti(Database.DBAZI, true);
				/**
				 * Holds the last lock key set. done() frees it again, so a lock left by an early
				 * return from the loop is also released.
				 */
				private String chiavelock = Globs.DEF_STRING;
				/**
				 * Counts products whose steps all succeeded, including runs where only stock rows
				 * are removed. Zero turns into RET_NODATA.
				 */
				private int count_del = 0;
				
				@Override
				protected String doInBackground() { 
					
					try { 
						
						// Rebuilds WHERE from the current fields. This runs on the worker thread.
						setta_filtri(null); // setta il filtro where completo in WHERE
						
						String orderby = Globs.DEF_STRING;
						String groupby = Globs.DEF_STRING;
						// orderby and groupby are empty, so products are scanned in whatever order
						// the database returns them.
						final String query = new StringBuilder("SELECT * FROM anapro").append(WHERE)
											.append(groupby).append(orderby).toString();
						System.out.println(query);
						
						setMessage(1,"Esecuzione Query...");					
						// Forward-only, read-only statement. It is kept in a field so the cancel
						// handler can call cancel on it from the event thread.
						st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
						st.setFetchSize(Integer.MIN_VALUE);
					
						// The progress bar's cancel button is shared between runs, so listeners
						// left from earlier runs are removed before this run's handler is added.
						for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							baseform.progress.btn_annulla.removeActionListener(act);
						}
						
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// A second click after cancellation is ignored. After a Yes, the
								// handler removes itself, so only one cancel is ever issued.
								if(baseform.progress.isCancel()) return;
								Object[] opt = {"    Si    ", "    No    "};
								final int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION) return;
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								setMessage(1,"Annullamento operazione in corso...");
								try {
									// cancel interrupts a query still running, and ret records the
									// cancellation for the case where the loop has already ended.
									st.cancel(); // fa scattare una SQLException
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}            			
							}
						});
						
						// executeQuery runs on its own thread, and the worker waits for it with
						// join. A failure is reported inside the thread and leaves rs_dati null,
						// which the code after the join turns into RET_NODATA.
						Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});
						
						t.start();
						t.join();
						
						// Cancellation is checked before the null test, so a cancelled query is
						// reported as cancelled rather than as "no data".
						if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if(rs_dati == null) return Globs.RET_NODATA;
						
						baseform.progress.init(0,0,0,true); // modo infinito
						// Auto-commit is turned off on conn, so every delete for every product in
						// this run joins one transaction that done() commits or rolls back.
						Database.setCommit(conn,false);
						
						// One helper per table, reused for every product. Each row writes the same
						// keys again into the helper's where map, replacing the previous product's
						// values.
						final DatabaseActions tab_giacen = new DatabaseActions(context, conn, "giacen", progname, false, true, false);
						final DatabaseActions tab_gialot = new DatabaseActions(context, conn, "gialot", progname, false, true, false);
						final DatabaseActions tab_giavuo = new DatabaseActions(context, conn, "giavuo", progname, false, true, false);
						final DatabaseActions tab_listin = new DatabaseActions(context, conn, "listin", progname, false, true, false);
						final DatabaseActions tab_commen = new DatabaseActions(context, conn, "commen", progname, false, true, false);
						final DatabaseActions tab_barcode = new DatabaseActions(context, conn, "barcode", progname, false, true, false);
						final DatabaseActions tab_equival1 = new DatabaseActions(context, conn, "equival", progname, false, true, false);
						// Two helpers for equival, because one matches equival_code and the other
						// equival_codequival. With a single helper both keys would stay in its
						// where map and apply together.
						final DatabaseActions tab_equival2 = new DatabaseActions(context, conn, "equival", progname, false, true, false);
						final DatabaseActions tab_imgpro = new DatabaseActions(context, conn, "imgpro", progname, false, true, false);
						final DatabaseActions tab_anapro = new DatabaseActions(context, conn, "anapro", progname, false, true, false);
						
						String strerr = null;
						// Remembers the answer to the error dialog. -1 means ask on the next
						// error. 0 ("Si tutti") stops all later prompts, 1 continues and asks
						// again next time, and 2 ends the run as cancelled.
						int actionerr = -1;
						String name_record = null;
						int retmsg = 0;
						
						// Key column names of anapro. They are used only to build the per-product
						// lock key.
						final ArrayList<String> name_keys = Globs.DB.getTableKeys("anapro");
						
						while(rs_dati.next()) {
							
							// Cancellation is tested at the top of every row, so it takes effect
							// before the next product is touched.
							if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
							name_record = new StringBuilder(String.valueOf(rs_dati.getString("anapro_code"))).append(" - ").append(rs_dati.getString("anapro_descript")).toString();
							baseform.progress.setmex(1,"Attendere prego...");
							baseform.progress.setmex(1,new StringBuilder("Elaborazione articolo: ").append(name_record).toString());
							
							// Products rejected by the movement or stock filter are skipped
							// without being locked or counted.
							if(check_delart(rs_dati.getString("anapro_code"))) {
								continue;
							}
							
							// The lock key is "anapro" followed by the product's key column
							// values. For example, a single key column holding A10 gives
							// anaproA10.
							chiavelock = "anapro";
							for(int i = 0; i < name_keys.size(); i++) {
								chiavelock = chiavelock.concat(rs_dati.getString(name_keys.get(i)));
							}
							
							// retmsg is reset to 0 for each product, so a free record goes
							// straight on. Only a lock held elsewhere opens the
							// Riprova/Salta/Annulla dialog.
							retmsg = 0;
							MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock); // controllo lock
							if(lock != null) {
								// Riprova (0) checks the lock again and loops while it is still
								// held. Salta (1) or Annulla (2) leaves the loop with that answer.
								while(retmsg == 0 && lock != null) {
									String mex = new StringBuilder(Lang.traduci("L'Articolo \n\n")).append(name_record).append(Lang.traduci("\n\n è occupato dal seguente operatore:")).append(lock.getString("lockrec_mexinfo")).append("\n\n").toString();
									Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ")};
									retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, btn, btn[0],false);
									if(retmsg != 0) break;
									lock = Globs.DB.isLockDB(conn, chiavelock);
								}
							}
							// Salta moves to the next product without deleting anything. Annulla
							// returns RET_CANCEL, so done() rolls back every delete made so far in
							// this run.
							if(retmsg == 1) { // salta record
								continue; 
							} else if(retmsg == 2) { // annulla
								return Globs.RET_CANCEL;
							}
							
							// The record is locked for the duration of its deletes and freed again
							// whatever their outcome.
							Globs.DB.setLockDB(conn, gl.applic, chiavelock); // lock del record
							strerr = Globs.DEF_STRING;
							
							// **** ELIMINO L'ARTICOLO DALLA GIACENZA ****
							
							tab_giacen.where.put("giacen_codepro", rs_dati.getString("anapro_code"));
							// Stock rows and stock-lot rows are always deleted, even when
							// delonlygiacen is checked.
							if(!tab_giacen.delete(false)) {
								strerr = new StringBuilder("Errore eliminazione articolo da tabella giacenze!").append("\n\n").append(name_record).toString();
							}
							// **** ELIMINO L'ARTICOLO DALLA GIACENZA DEI LOTTI ****
							if(strerr.isEmpty()) {
								tab_gialot.where.put("gialot_codepro", rs_dati.getString("anapro_code"));
								if(!tab_gialot.delete(false)) {
									strerr = new StringBuilder("Errore eliminazione articolo da tabella giacenze dei lotti!").append("\n\n").append(name_record).toString();
								}
							}
							
							// se NON devo cancellare le sole giacenze allora rimuovo l'articolo anche da tutte le altre tabelle
							if(!chk_vett.get("delonlygiacen").isSelected()) {	
								
								// **** ELIMINO L'ARTICOLO DAI LISTINI ****
								if(strerr.isEmpty()) {
									// Each later table is tried only while strerr is still empty,
									// so the first failure stops the remaining deletes for that
									// product and its message is kept.
									tab_listin.where.put("listin_pro", rs_dati.getString("anapro_code"));
									if(!tab_listin.delete(false)) {
										strerr = new StringBuilder("Errore eliminazione articolo da tabella listini!").append("\n\n").append(name_record).toString();
									}
								}
								
								// **** ELIMINO L'ARTICOLO DALLA TABELLA commen ****
								if(strerr.isEmpty()) {
									// Comments are limited to commen_codetype 3 together with the
									// product code.
									tab_commen.where.put("commen_codetype", 3);
									tab_commen.where.put("commen_code", rs_dati.getString("anapro_code"));
									if(!tab_commen.delete(false)) {
										strerr = new StringBuilder("Errore eliminazione articolo da tabella commenti articolo!").append("\n\n").append(name_record).toString();
									}
								}
								
								// **** ELIMINO L'ARTICOLO DALLA TABELLA barcode ****
								if(strerr.isEmpty()) {
									tab_barcode.where.put("barcode_code", rs_dati.getString("anapro_code"));
									if(!tab_barcode.delete(false)) {
										strerr = new StringBuilder("Errore eliminazione articolo da tabella barcode!").append("\n\n").append(name_record).toString();
									}
								}
								
								// **** ELIMINO L'ARTICOLO DALLA TABELLA equival ****
								if(strerr.isEmpty()) {
									// Once the equival block starts, both deletes run, since the
									// second is not guarded by strerr; a failure in either one
									// produces the same message.
									tab_equival1.where.put("equival_code", rs_dati.getString("anapro_code"));
									if(!tab_equival1.delete(false)) {
										strerr = new StringBuilder("Errore eliminazione articolo da tabella equivalenti!").append("\n\n").append(name_record).toString();
									}
									tab_equival2.where.put("equival_codequival", rs_dati.getString("anapro_code"));
									if(!tab_equival2.delete(false)) {
										strerr = new StringBuilder("Errore eliminazione articolo da tabella equivalenti!").append("\n\n").append(name_record).toString();
									}
								}
								
								// **** ELIMINO L'ARTICOLO DA IMGPRO ****
								if(strerr.isEmpty()) {
									tab_imgpro.where.put("imgpro_code", rs_dati.getString("anapro_code"));
									if(!tab_imgpro.delete(false)) {
										strerr = new StringBuilder("Errore eliminazione articolo da tabella immagini prodotti!").append("\n\n").append(name_record).toString();
									}
								}
								
								// **** ELIMINO L'ARTICOLO DA ANAPRO ****
								if(strerr.isEmpty()) {
									// The anapro row itself is deleted last, after all its
									// dependent tables.
									tab_anapro.where.put("anapro_code", rs_dati.getString("anapro_code"));
									if(!tab_anapro.delete(false)) {
										strerr = new StringBuilder("Errore eliminazione articolo!").append("\n\n").append(name_record).toString();
									}
								}
							}
							
							// The lock is released whether or not a step failed. Deletes that
							// succeeded before a failure stay in the open transaction and are
							// committed with the rest if the run ends with RET_OK.
							Globs.DB.freeLockDB(conn, chiavelock); // update sblocco del record
							if(!strerr.isEmpty()) {
									// Once actionerr is 0 ("Si tutti"), later errors are not asked
									// about. Those products are just not counted.
									if(actionerr != 0) {
										Object[] opt = {"    Si tutti    ", "    Si    ", "    No    "};
										actionerr = Globs.optbox(context,"Attenzione", new StringBuilder(strerr).append("\n\nDesideri continuare l'elaborazione degli articoli successivi?\n").toString(), JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if(actionerr == 1) continue;
										if(actionerr == 2) return Globs.RET_CANCEL;
									}
							} else {
								count_del++;
							}
						}
						
						// When no product was deleted, the run returns RET_NODATA, which makes
						// done() roll back and show "no data".
						if(count_del == 0) return Globs.RET_NODATA;
						
					} catch (SQLException e) {
						// A database error while scanning or deleting returns RET_ERROR, and
						// done() rolls back.
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_CANCEL;
					}
					// Normally RET_OK. The cancel handler may have set it to RET_CANCEL if it
					// fired after the loop had already finished.
					return ret;
				}
		
				/*
				 * Once all of the processing is complete, this method is invoked 
				 * by the event-dispatching thread
				 */
				@Override
				protected void done() {
					// Runs on the event thread. The progress bar is closed and the last lock key
					// freed before the status is read.
					baseform.progress.finish();
					Globs.DB.freeLockDB(conn, chiavelock);
					String ret = null;
					try {
						// The result set, the statement and conn2 are released before get(), so
						// they are closed on every outcome.
						if(rs_dati != null) rs_dati.close();
						if(st != null) st.close();
						Globs.DB.disconnetti(conn2, false);
						ret = (String) get();
						dt_end = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATETIME, false);
						// Only RET_OK commits conn. Every other status, including cancellation and
						// errors already reported, rolls the whole run back.
						if (ret.equals(Globs.RET_OK)) {
							Database.setCommit(conn, true);
							String tmpstr = new StringBuilder("Record eliminati = ").append(count_del).append("\n").toString();
							// The success message gives the start and end times and count_del.
							Globs.mexbox(context,"Informazione", new StringBuilder("Elaborazione terminata con successo!").append("\n\n").append("Inizio = ").append(dt_start).append("\n").append("Fine = ").append(dt_end).append("\n\n").append(tmpstr).toString() , JOptionPane.INFORMATION_MESSAGE);
						} else if (ret.equals(Globs.RET_NODATA) ) {
							Database.setRollback(conn); 
							Globs.mexbox(context,"Errore", "Nessun dato da elaborare!" , JOptionPane.INFORMATION_MESSAGE);
						} else {
							Database.setRollback(conn); 
						}
					} catch (InterruptedException e) {
						Database.setRollback(conn);
						Globs.gest_errore(context, e, true, true);
					} catch (ExecutionException e) {
						Database.setRollback(conn);
						Globs.gest_errore(context, e, true, true);
					} catch (SQLException e) {
						Database.setRollback(conn);
						Globs.gest_errore(context, e, true, true);
					}
				}
				
				/**
				 * Modes 0–2 write to the matching message row of the progress bar, and mode 3
				 * closes it. Any other mode does nothing.
				 */
				public void setMessage(int mode, String str) {
					switch(mode) {
					case 0:
						baseform.progress.setmex(0,str);
						break;
					case 1:
						baseform.progress.setmex(1,str);
						break;
					case 2:
						baseform.progress.setmex(2,str);
						break;
					case 3:
						baseform.progress.finish();
						break;
					default:
						break;
					}
				}
				
			} // end class MyTask extends SwingWorker
			
			// execute is queued on the event thread with invokeLater. The deletion has not run yet
			// when this method returns true.
			final MyTask taskprint = new MyTask();
			 
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskprint.execute();
				}
			});
			 
			return true;
		}

	/**
	 * Prints or exports the products that a deletion run would remove. It uses the same
	 * setta_filtri and check_delart selection, and destin picks the export target through
	 * Print_Export.
	 */
	@Override
	public Boolean stampa(final String destin) {
	
        // Date validation comes first. A false return from settaGenerali or settaFile also stops
        // the job before the worker is built.
        if(!checkDati()) return false;
		
        export = new Print_Export(null, context, gl);
        // The layout is chosen by the toolbar's coordi_code together with this program's
        // gl.applic.
        if(!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
        	return false;
        }
		if(!export.settaFile()) {
			return false;
		}
		
		export.print_posyabs_endpage = false;
		
		// The progress bar starts in percentage mode and is switched to indefinite mode once the
		// query has returned.
		baseform.progress.init(0,100,0,true);
		
		// Print worker. It streams the query into export.rs_dati, filters each row with
		// check_delart, and writes it either as raw CSV or HTML or through the layout rows.
		class MyTask extends SwingWorker<Object, Object> {
			
			public MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				// A second connection with Database.multiConn carries the streaming print query.
				conn2 = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
				CC_CODEPRO = Globs.DEF_STRING;
				CC_DESCPRO = Globs.DEF_STRING;
				// The count starts at DEF_INT and is compared with DEF_INT after the loop, so an
				// unchanged count means no product passed and the result is RET_NODATA.
				CC_COUNTDELETE = Globs.DEF_INT;
			}
			
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			private Connection conn2;
			private String CC_CODEPRO;
			private String CC_DESCPRO;
			private Integer CC_COUNTDELETE;
			
			@Override
			protected String doInBackground() { 
				
				try { 
					
					// WHERE is rebuilt from the fields on the worker thread, as in the deletion
					// worker.
					setta_filtri(null); // setta il filtro where completo in WHERE
					
					ArrayList<String> fixcols = new ArrayList<String>();
					// Every column is requested. The text and HTML exports dump the row columns
					// straight from the metadata.
					fixcols.add("*");
					
					/*****************************
					 * FILTRI AGGIUNTIVI
					 *****************************/
					
					String join_agg = "";
					
					String groupby = "";
					String orderby = getOrderByCol();
					
					// Coordi.getQuery assembles the statement from the layout's coordi_tablegen
					// table with the shared WHERE and the sort chosen in getOrderByCol.
					query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby);
					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");					
					st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
				
					// The same single-use cancel handler as in the deletion worker. It replaces
					// any listener left on the shared button.
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if(baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							final int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel(); // fa scattare una SQLException
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}            			
						}
					});
					
					// The query runs on a helper thread and the worker waits with join. A failure
					// leaves export.rs_dati null, which becomes RET_NODATA.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					
					t.start();
					t.join();
					
					if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if(export.rs_dati == null) return Globs.RET_NODATA;
								
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					// Layout rows for object types 3, 4 and 5. They are used, in turn, for each
					// body line, for the closing break line and for the final line.
					final ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					final ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					final ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					
					baseform.progress.init(0,0,0,true); // modo infinito

					String name_record = null;
					// Column metadata drives the header row and the cell loop of the text and HTML
					// exports.
					final ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					
					while(export.rs_dati.next()) {
						
						if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
						// cur_row counts every fetched row, including rows skipped later. The
						// first-row header blocks and RIGACORPOPROG both depend on this count.
						export.cur_row++;
						
						// al primo record faccio la prima stampa dei dati fissi
						if(export.cur_row == 1) { // vale per tutti i tipi
				
							// The fixed layout fields are filled and written once, at the first
							// fetched row.
							final ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
							setta_dati(coordi_ff);
							export.scrivi_fissi();
						}
						
						name_record = new StringBuilder(String.valueOf(export.rs_dati.getString("anapro_code"))).append(" - ").append(export.rs_dati.getString("anapro_descript")).toString();
						baseform.progress.setmex(2,"Attendere prego...");
						baseform.progress.setmex(1,new StringBuilder("Elaborazione articolo: ").append(name_record).toString());
						
						// setto il codprod
						CC_CODEPRO = Globs.DEF_STRING;
						// codice articolo interno
						if(cmb_vett.get("typecodepro").getSelectedIndex() == 0) {
							// Index 0 takes the internal code directly. Indexes 1 and 2 start from
							// anapro_riforn and let a non-empty barcode replace it: riforn R1 with
							// no barcode gives R1, and the same row with barcode 800 gives 800.
							CC_CODEPRO = export.rs_dati.getString("anapro_code");
						// codice a barre rif. forn.
						} else if(cmb_vett.get("typecodepro").getSelectedIndex() == 1) {
							if(!export.rs_dati.getString("anapro_riforn").isEmpty()) {
								CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
							}
							// The barcode lookup runs on conn, not on the streaming connection,
							// and its result set is closed right after being read.
							ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
							if(barcode != null && !barcode.getString("barcode_barcode").isEmpty()) {
								CC_CODEPRO = barcode.getString("barcode_barcode");
							}
							if(barcode != null) barcode.close();
						// entrambi - prevale barcode
						} else if(cmb_vett.get("typecodepro").getSelectedIndex() == 2) {
							if(!export.rs_dati.getString("anapro_riforn").isEmpty()) {
								CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
							}
							ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
							if(barcode != null && !barcode.getString("barcode_barcode").isEmpty()) {
								CC_CODEPRO = barcode.getString("barcode_barcode");
							}
							if(barcode != null) barcode.close();
							// se non ho trovato niente allora setto il codice articolo interno
							if(CC_CODEPRO.isEmpty()) {
								CC_CODEPRO = export.rs_dati.getString("anapro_code");
							}
						}						
						// A row with an empty code is skipped before the description, the filters
						// and the count. This can happen only with index 1.
						if(CC_CODEPRO.isEmpty()) continue; //interrompo la creazione della riga corpo e rimando al prossimo giro di while
						
						// setto la descrizione
						CC_DESCPRO = export.rs_dati.getString("anapro_descript");
						
						// se l'articolo non deve essere cancellato lo salto
						if(check_delart(export.rs_dati.getString("anapro_code"))) continue;
						
						// incremento il conto degli articoli da cancellare
						CC_COUNTDELETE++;
						
						// CC_COUNTDELETE has already been increased for the rows reaching this
						// point, so it counts the products that passed both the code choice and
						// check_delart.
						if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// The CSV header is written only when expcolcsv is set and the row is
							// the first fetched one. The separator comes after each column except
							// the one at index getColumnCount()-1.
							if(export.cur_row == 1 && export.expcolcsv) {
								for(int x = 1; x < rsmd.getColumnCount(); x++) {
									if(rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if(x != rsmd.getColumnCount()-1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// Null cells are written as nothing, so the separators stay aligned.
							for(int x = 1; x < rsmd.getColumnCount(); x++) {
								if(export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));	
								}
								if(x != rsmd.getColumnCount()-1) {
									export.linetext.write(export.sepcarcsv);
								}
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// HTML output writes a header row of column names at the first fetched
							// row, then one table row per kept product. Empty cells are used where
							// a name or value is null.
							if(export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for(int x = 1; x < rsmd.getColumnCount(); x++) {
									if(rsmd.getColumnName(x) != null) {
										export.linehtml.append(new StringBuilder("<td>").append(rsmd.getColumnName(x)).append("</td>\n").toString());
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}							
							export.linehtml.append("<tr>\n");
							for(int x = 1; x < rsmd.getColumnCount(); x++) {
								if(export.rs_dati.getString(x) != null) {
									export.linehtml.append(new StringBuilder("<td>").append(export.rs_dati.getString(x)).append("</td>\n").toString());
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}  else {
							// Any other output type fills the body values through setta_dati and
							// writes them with the body layout rows, if the layout has any.
							if(coordi_cc != null) {
							    setta_dati(coordi_cc);
							    export.scrivi_ciclici(coordi_cc);
						    }
						}
					}
					
					// se non ho trovato niente allora dico che non ci sono dati ed esco
					if(CC_COUNTDELETE.equals(Globs.DEF_INT)) return Globs.RET_NODATA;
					
					// scrivo la riga corpo di rottura sempre e comunque per ultima
					if(coordi_cr != null) {
					    // The break line and the final line are written once, after the loop, and
					    // only when at least one product passed.
					    setta_dati(coordi_cr);
					    export.scrivi_ciclici(coordi_cr);
			    	}
					
					// rigo finale
					if(coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					// lastpage set to true makes this second scrivi_fissi call write the fields
					// that belong at the end of the document.
					export.lastpage = true;
					export.scrivi_fissi(); //scrivo i fissi di fondo pagina
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					// SQL and I/O errors are reported and return RET_ERROR. An interrupted join
					// counts as a cancellation.
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}

			/*
			 * Once all of the processing is complete, this method is invoked 
			 * by the event-dispatching thread
			 */
			@Override
			protected void done() {
				// The cursor, the statement and conn2 are closed first. end_doc then gets the
				// worker's status, or RET_ERROR or RET_CANCEL when get() throws.
				baseform.progress.finish();
				String ret = null;
				try {
					if(export.rs_dati != null) export.rs_dati.close();
					if(st != null) st.close();
					Globs.DB.disconnetti(conn2, false);
							
					ret = (String) get();						
					export.end_doc(ret);
					
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
	        
	    	/**
	    	 * Walks every layout row from the first. Object 2 rows take screen or counter values,
	    	 * object 1 rows take the current data row's column named by coordi_param, and other
	    	 * objects are skipped. Type 1 rows feed export.vettdf and all others export.vettdc.
	    	 */
	    	public void setta_dati(ResultSet rs_coordi) {
	    		if(rs_coordi == null) return;
	    		try {     	
	        		String param = "";
	        		String valore = "";
	        		// first() needs a scrollable result set from Coordi.findrecord, because the
	        		// same layout rows are walked again for every product.
	        		rs_coordi.first();
	        		while(rs_coordi.isAfterLast() == false) {
	        			valore = "";
	        			                					
	        			if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)  {
	        				param = rs_coordi.getString("coordi_param");		
	        				
	           				if (rs_coordi.getInt("coordi_object") == 2) { // per i fissi
	        				    
	           				    // The date placeholders are always printed blank.
	           				    if(param.equalsIgnoreCase("DATAINIZ") ) {
	           				    	valore = "";
	           				    } 
	           				    else if(param.equalsIgnoreCase("DATAFINE") ) {
	           				    	valore = "";
	           				    } 
	           				    else if(param.equalsIgnoreCase("CODE1_INIZ_DES") ) {
	           				    	// The start-of-range header shows either code plus looked-up
	           				    	// description, such as "A10 - description", or the start
	           				    	// description when one was typed.
	           				    	if(txt_vett.get("descpro_iniz").getText().isEmpty()) {
	           				    		valore = new StringBuilder(txt_vett.get("codepro_iniz").getText()).append(" - ").append(lbl_codepro_iniz_des.getText()).toString();
	           				    	} else {
	           				    		valore = txt_vett.get("descpro_iniz").getText();
	           				    	}
	           				    } 
	           				    else if(param.equalsIgnoreCase("CODE1_FINE_DES") ) {
	           				    	if(txt_vett.get("descpro_iniz").getText().isEmpty()) {
	           				    		valore = new StringBuilder(txt_vett.get("codepro_fine").getText()).append(" - ").append(lbl_codepro_fine_des.getText()).toString();
	           				    	} else {
	           				    		valore = txt_vett.get("descpro_fine").getText();
	           				    	}
	           				    } 
	           				    else if(param.equalsIgnoreCase("CODE2_INIZ_DES") ) {
	           				    	// The second range placeholders show the product group range,
	           				    	// as "code - description".
	           				    	valore = new StringBuilder(txt_vett.get("gruppo_pro_iniz").getText()).append(" - ").append(lbl_gruppo_pro_iniz_des.getText()).toString();
	           				    } 
	           				    else if(param.equalsIgnoreCase("CODE2_FINE_DES") ) {
	           				    	valore = new StringBuilder(txt_vett.get("gruppo_pro_fine").getText()).append(" - ").append(lbl_gruppo_pro_fine_des.getText()).toString();
	           				    }
	           				    
	           				    // This chain starts a new if, so these placeholders are matched
	           				    // even after the range chain above. CC_COUNTDELETE is the running
	           				    // count at the moment the line is written.
	           				    if(param.equalsIgnoreCase("FF_TYPECODEPRO")) {
	           					    valore = cmb_vett.get("typecodepro").getSelectedItem().toString();
	           				    }
	           				    else if(param.equalsIgnoreCase("RIGACORPOPROG")) {
	    	    					valore = String.valueOf(export.cur_row);
	    	    				} 
	           				    else if(param.equalsIgnoreCase("CC_COUNTDELETE")) {
	    	    					valore = String.valueOf(CC_COUNTDELETE);
	    	    				} 
	           				    else if(param.equalsIgnoreCase("CC_CODEPRO")) {
	    	    					valore = CC_CODEPRO;
	    	    				} 
	        				}
	        				else  { // per i db
	        					
	        					// Database placeholders read the column with the same name from
	        					// export.rs_dati and pass it through ConvColumn.convIntValues
	        					// before storing it.
	        					valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param)); 
	        				}
	        				
	        				if ( rs_coordi.getInt("coordi_type") == 1) { //riga testata/chiave rottura
	        					export.vettdf.put(param, valore);
	        				}
	        				else {            	
	        					export.vettdc.put(param, valore);
	        				} 
	        			}
	        			// next() is called on every layout row, including skipped object types, so
	        			// the loop always reaches isAfterLast.
	        			rs_coordi.next();
	        		}		        	
	    		} catch (SQLException e) {
	    			// A layout read error is reported without stopping the job, so the value maps
	    			// may be only partly filled for that line.
	    			Globs.gest_errore(context, e, true, false);
	    		} // end catch        	
	        } // end setta_dati
	    	
			/**
			 * Same mapping as the deletion worker: modes 0–2 write a message row and mode 3 closes
			 * the progress bar.
			 */
			public void setMessage(int mode, String str) {
				switch(mode) {
				case 0:
					baseform.progress.setmex(0,str);
					break;
				case 1:
					baseform.progress.setmex(1,str);
					break;
				case 2:
					baseform.progress.setmex(2,str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				default:
					break;
				}
			}
			
		} // end class MyTask extends SwingWorker
		
		// The print worker is queued on the event thread as well, so stampa returns true before
		// any output exists.
		final MyTask taskprint = new MyTask();
		 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		 
		return true;
	}
		
		
		
		/**
		 * Builds the form with two tabs. The first holds the delete button, the product code and
		 * description ranges, the obsolete filter, the print parameters, the movement and stock
		 * filters and the deposit code. The second holds the category, group, supplier, discount,
		 * commission and VAT ranges.
		 */
		@Override
		public void initialize() {
			
			// Lis_Form is created first, with TBListener as its toolbar listener. The tabbed pane
			// and panel_tabs used below come from it.
			baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
			baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER,SwingConstants.TOP,false,false,false);
			
			baseform.creapaneltabs(0,null,"Filtri generali");
			baseform.creapaneltabs(1,null,"Filtri prodotti");
			
			MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
			panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
			
			MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
			panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
			
			panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
			
			MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
			panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
			
			/***********************************************************************************
			 * Tasto elimina articoli
			 ***********************************************************************************/
			
			pnl_vett.put("elabora",new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER,5,2), null));
			// The delete button is registered under "elabora", the key settaeventi uses to attach
			// the permission check and the confirmation.
			btn_vett.put("elabora", new MyButton(pnl_vett.get("elabora"), 1, 18, "toolbar\\ok_verde.png", "Elimina articoli",
															 "Elimina gli articoli in base ai filtri impostati", 0));
		    
			/***********************************************************************************
			 * Codici prodotto e relative descrizioni
			 ***********************************************************************************/
			
			pnl_vett.put("pnl_prodotti",new MyPanel(panel_dati_tab0, null, "Prodotti"));
			pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
			
			// Each range bound gets a row panel, a label, a text field and a list button, all
			// under the same key, plus a separate description label kept outside the maps.
			pnl_vett.put("codepro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 20, "Dal codice", null, null));
			txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
			btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
			lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 60, "", null,  null);
			
			pnl_vett.put("codepro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 20, "Al codice", null, null));
			txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
			btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
			lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 60, "", null,  null);
			
			pnl_vett.put("descpro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
			// The description bounds have no description label; their list buttons write the
			// chosen description straight into the field.
			txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
			btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
			
			pnl_vett.put("descpro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
			txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
			btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
			
			pnl_vett.put("obsoleti",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("obsoleti", new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", SwingConstants.LEFT, null));
			// The obsolete combo stores OBSOLETI_ITEMS in index order, which setta_filtri relies
			// on.
			cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS, false));
			
			/***********************************************************************************
			 * Parametri di pagina
			 ***********************************************************************************/
			
			pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
			pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
			
			pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
			pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
					
			pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
			// The print order and code type combos take their index meaning from ORDERBY_ITEMS and
			// TYPECODEPRO_ITEMS.
			cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
			
			pnl_vett.put("typecodepro",new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("typecodepro", new MyLabel(pnl_vett.get("typecodepro"), 1, 20, "Codice articolo da stampare", SwingConstants.RIGHT, null));
			cmb_vett.put("typecodepro", new MyComboBox(pnl_vett.get("typecodepro"), 30, TYPECODEPRO_ITEMS, false));
					
			pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
			pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
			
			pnl_vett.put("movimentati",new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("movimentati", new MyLabel(pnl_vett.get("movimentati"), 1, 20, "Filtro movimentazione", SwingConstants.LEFT, null));
			// The movement combo's order has to match the index tests in setMovimentazione,
			// checkDati and check_delart.
			cmb_vett.put("movimentati", new MyComboBox(pnl_vett.get("movimentati"), 30, MOVIMENTATI_ITEMS, false));
			
			// The date fields sit in a panel nested inside the movement panel, so they appear next
			// to the combo that enables them.
			pnl_vett.put("docdate", new MyPanel(pnl_vett.get("movimentati"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdate"), 1, 10, "Dalla data", SwingConstants.RIGHT, null));
			txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdate"), 10, "date", null));
			lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdate"), 1, 10, "Alla data", SwingConstants.RIGHT, null));
			txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdate"), 10, "date", null));
			
			pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
			pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));
			
			pnl_vett.put("artgiacen",new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("artgiacen", new MyLabel(pnl_vett.get("artgiacen"), 1, 20, "Filtro giacenze", SwingConstants.LEFT, null));
			// The stock combo's indexes drive the giacen test in check_delart.
			cmb_vett.put("artgiacen", new MyComboBox(pnl_vett.get("artgiacen"), 30, GIACEN_ITEMS, false));
			
			pnl_vett.put("delonlygiacen",new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			// When checked, the deletion worker removes only giacen and gialot rows and leaves the
			// product and its other tables in place.
			chk_vett.put("delonlygiacen", new MyCheckBox(pnl_vett.get("delonlygiacen"), 1, 0, "Cancella solo le giacenze degli articoli. (L'articolo non verrà eliminato)", false));
			
			pnl_vett.put("pnl_parametri_4",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
			pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
					
			// A single deposit field with no end bound. It narrows only the stock lookup in
			// check_delart, not the product query.
			pnl_vett.put("codedep_iniz",new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT,5,2), null));
			lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 20, "Codice deposito", null, null));
			txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
			btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
			lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
	
			/***********************************************************************************
			 * Caratteristiche prodotto da elaborare
			 ***********************************************************************************/
			
			panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
			MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
			panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
			
			// Container for all product-characteristic ranges on the second tab. Each group is a
			// horizontal row of titled boxes.
			pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

			/*****************************************************************************************
			 * Categorie di un prodotto
			 *****************************************************************************************/
			
			pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
			
				// Categories 1 and 2 share one row. Their fields feed anapro_categ_1 and
				// anapro_categ_2 in setta_filtri.
				pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1"));
				pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
					
					pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
					txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
					btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
					txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
					btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
					lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					
				pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2"));
				pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
					
					pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
					txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
					btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
					txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
					btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
					lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
						
			/*****************************************************************************************
			 * Raggruppamento dei Prodotti
			 *****************************************************************************************/
			
			pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
				
				// Category 3 shares a row with the product group range.
				pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
				pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
					txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
					btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
				
					pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
					txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
					btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
					lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					
				pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
				pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
					
					pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
					txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
					btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
					txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
					btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
					lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					
			/*****************************************************************************************
			 * Fornitori abituali del Prodotto
			 *****************************************************************************************/
			
			pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
				
				// The two usual-supplier ranges filter anapro_fornabit_1 and anapro_fornabit_2.
				pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
				pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
					
					pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
					txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "N007", null));
					btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
					txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "N007", null));
					btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
					lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					
				pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
				pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
					
					pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
					txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "N007", null));
					btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
					txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "N007", null));
					btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
					lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					
			/*****************************************************************************************
			 * Sconto praticato
			 *****************************************************************************************/
			pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
				
				// The discount and commission ranges filter anapro_sconto and anapro_tabprovv.
				pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
				pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
					txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
					btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
					txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
					btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
					lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
				
				pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
				pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
					txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
					btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
					txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
					btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
					lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					
			/*****************************************************************************************
			 * Riga Corpo Codice Iva
			 *****************************************************************************************/
			pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod"), null, null));
			pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
				
				pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
				pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
				
					// The VAT code range filters anapro_iva.
					pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
					txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
					btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
					lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
					
					pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
					txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
					btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
					lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
					
		}

		/**
		 * Closes the screen. Nothing happens while the toolbar's exit button is disabled.
		 * Otherwise the hosting dialog is disposed, or the tab is removed from Main.tabprog, then
		 * the toolbar is finalized and conn is closed.
		 */
		@Override
		public void finalize() {
			if(!baseform.getToolBar().btntb_exit.isEnabled()) return;
			System.out.println(new StringBuilder("Uscita ").append(gl.applic).toString());
			if(context.getTopLevelAncestor() instanceof JDialog) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			}
			else {
				Main.tabprog.remove(context);
			}
			baseform.getToolBar().finalize();
			Globs.DB.disconnetti(conn,false);
			// context and baseform are set to null last, after every step that still reads them.
			context = null;
			baseform = null;
		}
}
