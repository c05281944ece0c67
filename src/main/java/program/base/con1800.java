/*
 * Builds a filter form that selects accounting movements from the movcon table and prints them as
 * a "Scheda contabile" or an "Estratto conto", either for customers or suppliers (tipoconto 0 or
 * 1) or for chart-of-accounts entries (tipoconto 2). The constructor opens the connection, builds
 * the three tabs in initialize, wires the listeners in settaeventi and then loads the defaults,
 * while settaText refills description labels as fields lose focus. setta_filtri turns the current
 * widget state into the shared WHERE string, which the selection list, the list popups and the
 * print task all read, so it must run before any of them builds a query. stampa validates the
 * form, prepares a Print_Export and starts a SwingWorker. The worker runs the query off the event
 * thread, walks the rows while keeping running balances in four value maps, and writes, mails or
 * sends each account's pages.
 */
package program.base;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import java.awt.Component;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import java.util.ArrayList;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.contabilitue0.Popup_MovconList;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.db.aziendali.Regcon;
import program.db.generali.Lang;
import program.globs.ConvColumn;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import program.vari.Main;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Causcon;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyTabbedPane;

@SuppressWarnings({ "serial", "deprecation", "unused" })
public class con1800 extends Application
{
  private static final long serialVersionUID = 1L;

  // Passed to the toolbar, the list popups and ListParams.PRG_NAME, so saved list settings and
  // toolbar actions are keyed to this program name.
  private String progname = "con1800";
  // Table name handed to Popup_Lista when the registration and document pick-lists open;
  // setta_filtri builds its conditions on this table's movcon_ columns.
  private String tablename = "movcon";
  // Opened once in the constructor and released in finalize. Every lookup, list popup,
  // selection-list load and print query in this class uses this same connection.
  public Connection conn = null;

  // A single shared listener instance; settaeventi registers it through baseform.setDatiFocus, so
  // leaving any data field triggers a refresh of that field's description label.
  private MyFocusListener focusListener = new MyFocusListener();


  // Only focusLost does anything. It passes the component that lost focus, so settaText looks up
  // just the label bound to that field instead of redoing every lookup.
  class MyFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent arg0) {}
    public void focusLost(FocusEvent arg0)
    {
      // The component is compared by identity inside settaText against each text field, so a focus
      // loss on a field that has no description does nothing.
      settaText(arg0.getComponent());
    }
  }

  /**
   * Holds the last built condition, starting with " WHERE" once at least one clause was added. It
   * is empty when no filter applies.
   */
  //valori di where
  private String WHERE = "";
  // Remembers the WHERE used the last time the selection list was filled. MyTableSelModel.init
  // compares it with the freshly built WHERE, ignoring case, and reloads the list only when they
  // differ, so opening the list tab again with unchanged filters does not rerun the query.
  private String OLD_WHERE = "";
  
  // Set by settipoconto to "Cliente", "Fornitore" or "Conto". initialize reads it while building
  // the category, group and zone panel titles, so those titles show the value it holds at
  // construction time.
  private String DESC_CLIFOR = "Cliente";
  
  // Description labels for the start and end of each range. settaText and the list buttons fill
  // them, and setta_dati copies the subject, account, agent, payment, zone, category and carrier
  // labels into the report as text parameters.
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_ragprv_iniz_des = null;
  private MyLabel lbl_ragprv_fine_des = null;
  private MyLabel lbl_pconti_iniz_des = null;
  private MyLabel lbl_pconti_fine_des = null;
 
  // Button on the first tab that opens the movement list for the single subject or account entered
  // in the "from" fields, without printing.
  private MyButton btn_conto_lis = null;
  
  // Range description labels for the subject filters tab; each is filled by a findrecord_obj call
  // in settaText or by the list wired through btnrecord_obj.
  private MyLabel lbl_categ_1_iniz_des = null;
  private MyLabel lbl_categ_1_fine_des = null;
  private MyLabel lbl_categ_2_iniz_des = null;
  private MyLabel lbl_categ_2_fine_des = null;
  private MyLabel lbl_gruppo_1_iniz_des = null;
  private MyLabel lbl_gruppo_1_fine_des = null;
  private MyLabel lbl_gruppo_2_iniz_des = null;
  private MyLabel lbl_gruppo_2_fine_des = null;
  private MyLabel lbl_zona_1_iniz_des = null;
  private MyLabel lbl_zona_1_fine_des = null;
  private MyLabel lbl_zona_2_iniz_des = null;
  private MyLabel lbl_zona_2_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;

  // Shows the description of the bank code. At print time the code itself is read again to fill
  // CF_BANCADESC and CF_BANCAIBAN for the closing section.
  private MyLabel lbl_bancaccred_des = null;
  
  // List on the third tab in multiple-interval mode. When "allselect" is unchecked, setta_filtri
  // turns its selected rows into OR conditions on the account key.
  private MyTableInput table_sel = null;

  // Model filled in the background by addRows. Its rows are keyed with clifor_* names for
  // tipoconto 0 or 1 and with pconti_* names for tipoconto 2, and setta_filtri and
  // btn_tablesel_lis read them with the matching key names.
  private MyTableSelModel table_sel_model = null;
  private MyTableInputColumns table_sel_model_col = null;
  // Shows how many rows the last load put in the selection list; it is updated in the load task's
  // done method.
  private MyLabel lbl_countlista = null;
  // btn_tablesel_lis opens the movement list for one selected row, while txt_tablesel_find and
  // btn_tablesel_find run a text search through the list rows.
  private MyButton btn_tablesel_lis = null;  
  private MyTextField txt_tablesel_find = null;  
  private MyButton btn_tablesel_find = null;
  
  // The index of this combo drives most branches in the class. Index 0 filters on the registration
  // (movcon_date, movcon_num); index 1 filters on the referenced document (movcon_rifdocdate,
  // movcon_rifdocnum) and also requires a non-default reference code and date.
  private String[] TIPOSTAMPA_ITEMS = {"Scheda contabile", "Estratto conto"};
  // getOrderByCol maps the combo index to an ORDER BY list, so the six entries must stay in step
  // with its branches. Index 4 also turns off the per-document balance CC_SALDO_DOC in the
  // single-row layout.
  private String[] ORDERBY_ITEMS =
    { "Codice soggetto/conto", "Descrizione soggetto/conto",
      "Data e numero documento", "Data e numero riferimento", "Data registrazione contabile",
      "Causale contabile"
    };
  
 
  
  //form base
  public Lis_Form baseform = null;

  //libreria di stampe:
  private Print_Export export = null;
  private void esempio()
  {
  }

  // The calls run in a fixed order. initialize creates baseform and every widget map entry,
  // settaeventi then attaches listeners to them, and only after that do settacampi, settipoconto
  // and settaPredef read and set widget values. Moving any call earlier would reach widgets that
  // do not exist yet.
  public con1800(Gest_Lancio gl, String args)
  {	
    // If the connection cannot be opened, the error box is shown and the constructor stops before
    // the form is built, so nothing else in the class is usable for that instance.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null)
    {
      Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;  
    }
    this.gl = gl;
    
    gc = new Gest_Color(gl.applic);
    
    initialize();
    gc.setComponents(this);
    
    settaeventi();
    
    // MODE_NOPRINT sets the form's open mode. settacampi then enables the widgets according to
    // baseform.stato_dati and refreshes every description label.
    settacampi(Globs.MODE_NOPRINT, true);

    // Shows the subject or account panel for the combo's initial index and installs the type
    // filter on the multiple-selection subject list.
    settipoconto();
    
    // Loads default dates for the company's management year, so the form opens with a ready-to-run
    // range.
    settaPredef();
    
    // When the company configuration exists and aziconf_abiltitposs is false, the panel holding
    // the "checktitposs" option is hidden, so the option cannot be set from the form.
    if (Globs.AZICONF != null && !(Globs.AZICONF.getBoolean("aziconf_abiltitposs")))
    {
      pnl_vett.get("checktitposs").setVisible(false);
    }
  }

  // Clears every subject and account range field and its label before switching panels, so codes
  // typed for one kind of subject are never read as codes of another when tipoconto changes.
  public void settipoconto()
  {
    txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_mm_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_cc_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_ss_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_mm_fine").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_cc_fine").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_ss_fine").setText(Globs.DEF_STRING);
    txt_vett.get("clifor_mm").setText(Globs.DEF_STRING);
    txt_vett.get("clifor_cc").setText(Globs.DEF_STRING);
    // The labels return to the STR_CAMPOINIZ and STR_CAMPOFINE placeholder texts, the same texts
    // the lookups in settaText pass as the value to show when no code is entered.
    lbl_clifor_iniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_clifor_fine_des.setText(Globs.STR_CAMPOFINE);
    lbl_pconti_iniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_pconti_fine_des.setText(Globs.STR_CAMPOFINE);
    
    //cliente
    if (cmb_vett.get("tipoconto").getSelectedIndex() == 0)
    {
      // DESC_CLIFOR is updated for later readers; the panel titles built in initialize are not
      // rebuilt here.
      DESC_CLIFOR = "Cliente";
      
      pnl_vett.get("pnl_clifor_sel").setVisible(true);
      pnl_vett.get("pnl_pconti_sel").setVisible(false);

      txt_vett.get("clifor_iniz").requestFocusInWindow();
      // The multiple-selection list for subjects is limited to customers. The leading @AND is a
      // placeholder that the list component later turns into WHERE or AND, the same convention
      // setta_filtri uses.
      btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    }
    else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1)
    {
      DESC_CLIFOR = "Fornitore";
      
      pnl_vett.get("pnl_clifor_sel").setVisible(true);
      pnl_vett.get("pnl_pconti_sel").setVisible(false);
      
      txt_vett.get("clifor_iniz").requestFocusInWindow();
      // Same restriction for suppliers, using Clifor.TYPE_FOR, so the popup never offers codes of
      // the other subject type.
      btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    }
    else if (cmb_vett.get("tipoconto").getSelectedIndex() == 2)
    {
      //con l'estratto conto si torna alla selezione per cliente
      if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
      {
        // An "Estratto conto" cannot run on chart-of-accounts entries, so choosing tipoconto 2
        // while tipostampa is 1 puts the combo back on customers. The return stops this call
        // before the account panel would be shown.
        cmb_vett.get("tipoconto").setSelectedIndex(0);
        return;
      }
      
      // For chart accounts the subject panel is hidden and the three-part account panel shown;
      // setta_filtri checks panel visibility, so hidden range fields add no conditions.
      DESC_CLIFOR = "Conto";
      
      pnl_vett.get("pnl_clifor_sel").setVisible(false);
      pnl_vett.get("pnl_pconti_sel").setVisible(true);
      
      txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
    }
  }

  // Keeps the checkbox, the table's enabled state and the row selection in step. With everything
  // selected the table is disabled, so the user cannot pick single rows.
  public void setAllDocs(boolean onOff)
  {
    // Setting the checkbox here lets callers such as the list loader force "all" without a click
    // on the box.
    chk_vett.get("allselect").setSelected(onOff);
    table_sel.setEnabled(!(chk_vett.get("allselect").isSelected()));
    // An empty table has no interval 0..-1 to select, so the method stops once the checkbox and
    // enabled state are set.
    if (table_sel.getRowCount() <= 0) return;
    
    // Selecting every row mirrors what setta_filtri does when "allselect" is checked: no per-row
    // OR clause, only the range filters.
    if (chk_vett.get("allselect").isSelected())
      table_sel.setRowSelectionInterval(0, table_sel.getRowCount()-1);
    else
      table_sel.clearSelection();
  }
  
  // Fills default dates from the company's azienda_annogest year. For the sheet the range is
  // Y-01-01 to Y-12-31 of that year Y; for the statement the start is cleared and the end is
  // today's date.
  public void settaPredef()
  {
    // Hands every widget map to the launcher with OPT_NULL before the defaults below are written,
    // so the defaults are applied afterwards.
    gl.setKeysData(Gest_Lancio.OPT_NULL, cmb_vett, chk_vett, rad_vett, lbl_vett, txt_vett, txa_vett, btn_vett, pnl_vett);
    
    // Built as "year-01-01" and "year-12-31" strings and passed through setMyText, which receives
    // them in database order.
    String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
    String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    String docdatefine2 = Globs.AZIENDA.getString("azienda_annogest") + "-12-31";

    // Each date is written only when its field is visible, so a field hidden by the launcher keeps
    // whatever value it already had.
    if (txt_vett.get("regdateiniz").isVisible())
      txt_vett.get("regdateiniz").setMyText(docdateiniz);
    
    if (txt_vett.get("regdatefine").isVisible())
      txt_vett.get("regdatefine").setMyText(docdatefine2);

    // The sheet works on registrations, so the panel is titled "Registrazioni" and the
    // registration date limit is hidden.
    pnl_vett.get("pnl_registrazioni").changeTitleBorder("Registrazioni");
    pnl_vett.get("pnl_regdatelimit").setVisible(false);
    // For the statement the same fields filter the referenced documents. The title changes to
    // "Documenti", the limit field appears, the start date is cleared and the end date becomes
    // today.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
    {
      pnl_vett.get("pnl_registrazioni").changeTitleBorder("Documenti");
      pnl_vett.get("pnl_regdatelimit").setVisible(true);      

      if (txt_vett.get("regdateiniz").isVisible())
        txt_vett.get("regdateiniz").setMyText("");
      
      if (txt_vett.get("regdatefine").isVisible())
        txt_vett.get("regdatefine").setMyText(docdatefine);
    }

    // Index 2 of tipopartita adds no partita clause in setta_filtri, so for the sheet the default
    // is to include every partita type.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("tipopartita").isVisible())
      cmb_vett.get("tipopartita").setSelectedIndex(2);
    
    // A null component makes settaText redo every lookup, so all description labels match the
    // defaults just written.
    settaText(null);
  }

	// Returns the ORDER BY column list for the chosen printorder. Every list begins with, or
	// contains right after the description, the account key mastro, conto and sottoconto, because
	// the print loop starts a new account section whenever that key changes between consecutive
	// rows. An index outside 0..5 returns an empty string.
	public String getOrderByCol()
	{
			String col = "";
			// Sheet branch: after the account key the rows are ordered by registration date,
			// number and line, or by the document or reference date and number for indexes 2 and
			// 3. Indexes 0 and 4 give the same list.
			if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
			{
				if (cmb_vett.get("printorder").getSelectedIndex() == 0)
				        col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 1)
								col = "movcon_descsottoconto,movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 2)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_docdate ASC,movcon_docnum ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 3)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 4)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 5)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_causconta,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
			}
			else
			{
				// Statement branch: rows are ordered by the reference document within each
				// account, so the per-document balance CC_SALDO_DOC, reset whenever the reference
				// changes, accumulates one document's rows together. Indexes 0 and 3 give the same
				// list.
				if (cmb_vett.get("printorder").getSelectedIndex() == 0)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 1)
								col = "movcon_descsottoconto,movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 2)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_docdate ASC,movcon_docnum ASC, movcon_doccode ASC,movcon_docgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 3)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 4)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 5)
							col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_causconta ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
			}			
			// Callers concatenate this into queries; the selection list loader appends it after
			// its own base ordering only when it is not empty.
			return col;
	}

  // Enables or disables labels, text fields, buttons and combo boxes according to
  // baseform.stato_dati. Checkboxes are not in these loops, so their enabled state is left to the
  // launcher call at the end and to the printmail listener.
  public void settaStato()
  {		//abilito/disabilito
    Iterator it = lbl_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyLabel> coppia = (Map.Entry<String, MyLabel>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }
    it = txt_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyTextField> coppia = (Map.Entry<String, MyTextField>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }
    it = btn_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyButton> coppia = (Map.Entry<String, MyButton>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }
    it = cmb_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyComboBox> coppia = (Map.Entry<String, MyComboBox>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }

    // OPT_STATE passes the same maps to the launcher after the loops, so whatever it applies comes
    // after the blanket enable or disable above.
    gl.setKeysData(Gest_Lancio.OPT_STATE, cmb_vett, chk_vett, rad_vett, lbl_vett, txt_vett, txa_vett, btn_vett, pnl_vett);
  }

  // With a null component every lookup runs; otherwise only the field that lost focus, and only if
  // isTextChanged reports an edit, triggers its database lookup. The tipoconto combo picks the
  // set: subject fields for 0 or 1, the three-part account ranges for 2.
  @Override
  public void settaText(Component comp) {
    // Subject-related lookups run only for customers or suppliers; for chart accounts the subject
    // fields are hidden and their labels are left alone.
    if (this.cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      if (comp == null
          || (comp.equals(this.txt_vett.get("clifor_iniz")) && this.txt_vett.get("clifor_iniz").isTextChanged())) {
        // The tipoconto index is passed as the subject type, so a customer code is looked up among
        // customers and a supplier code among suppliers, in line with the clifor_codetype filter
        // the list buttons use.
        Clifor.findrecord_obj(this.conn, this.cmb_vett.get("tipoconto").getSelectedIndex(),
            this.txt_vett.get("clifor_iniz"), this.lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null || (comp.equals(this.txt_vett.get("clifor_fine"))
          && this.txt_vett.get("clifor_fine").isTextChanged())) {
        Clifor.findrecord_obj(this.conn, this.cmb_vett.get("tipoconto").getSelectedIndex(),
            this.txt_vett.get("clifor_fine"), this.lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
      // Mastro and conto share one description label, so a change to either part redoes the lookup
      // for the pair.
      if (comp == null
          || (comp.equals(this.txt_vett.get("clifor_mm")) && this.txt_vett.get("clifor_mm").isTextChanged())
          || (comp.equals(this.txt_vett.get("clifor_cc")) && this.txt_vett.get("clifor_cc").isTextChanged())) {
        // typeco 1 for customers and 2 for suppliers, the same pconti_typeco values the clifor_cc
        // list button uses to limit the chart list.
        Integer typeco = 1;
        if (this.cmb_vett.get("tipoconto").getSelectedIndex() == 1) {
          typeco = 2;
        }
        Pconti.findrecord_obj(this.conn, typeco, this.txt_vett.get("clifor_mm"), this.txt_vett.get("clifor_cc"), null,
            this.lbl_vett.get("clifor_cc"), Globs.DEF_STRING);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("ragprv_iniz")) && this.txt_vett.get("ragprv_iniz").isTextChanged())) {
        // The province fields use Paesi lookup mode 2, the same value the province list buttons
        // pass to Paesi.lista.
        Paesi.findrecord_obj(this.conn, 2, null, null, this.txt_vett.get("ragprv_iniz"), null,
            this.lbl_ragprv_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("ragprv_fine")) && this.txt_vett.get("ragprv_fine").isTextChanged())) {
        Paesi.findrecord_obj(this.conn, 2, null, null, this.txt_vett.get("ragprv_fine"), null,
            this.lbl_ragprv_fine_des, Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("bancaccred")) && this.txt_vett.get("bancaccred").isTextChanged())) {
        // The bank code has a single field and no range, so one lookup fills lbl_bancaccred_des.
        Banchecc.findrecord_obj(this.conn, this.txt_vett.get("bancaccred"), this.lbl_bancaccred_des, Globs.DEF_STRING);
      }
      // Category, group, zone, agent and payment ranges each look up their own table and fall back
      // to the start or end placeholder text.
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_1_iniz")) && this.txt_vett.get("categ_1_iniz").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_1_iniz"), this.lbl_categ_1_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_1_fine")) && this.txt_vett.get("categ_1_fine").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_1_fine"), this.lbl_categ_1_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_2_iniz")) && this.txt_vett.get("categ_2_iniz").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_2_iniz"), this.lbl_categ_2_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_2_fine")) && this.txt_vett.get("categ_2_fine").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_2_fine"), this.lbl_categ_2_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_1_iniz")) && this.txt_vett.get("gruppo_1_iniz").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_1_iniz"), this.lbl_gruppo_1_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_1_fine")) && this.txt_vett.get("gruppo_1_fine").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_1_fine"), this.lbl_gruppo_1_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_2_iniz")) && this.txt_vett.get("gruppo_2_iniz").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_2_iniz"), this.lbl_gruppo_2_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_2_fine")) && this.txt_vett.get("gruppo_2_fine").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_2_fine"), this.lbl_gruppo_2_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_1_iniz")) && this.txt_vett.get("zona_1_iniz").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_1_iniz"), this.lbl_zona_1_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_1_fine")) && this.txt_vett.get("zona_1_fine").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_1_fine"), this.lbl_zona_1_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_2_iniz")) && this.txt_vett.get("zona_2_iniz").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_2_iniz"), this.lbl_zona_2_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_2_fine")) && this.txt_vett.get("zona_2_fine").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_2_fine"), this.lbl_zona_2_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("agenteiniz")) && this.txt_vett.get("agenteiniz").isTextChanged())) {
        Tabage.findrecord_obj(this.conn, this.txt_vett.get("agenteiniz"), this.lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("agentefine")) && this.txt_vett.get("agentefine").isTextChanged())) {
        Tabage.findrecord_obj(this.conn, this.txt_vett.get("agentefine"), this.lbl_agentefine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("pagaminiz")) && this.txt_vett.get("pagaminiz").isTextChanged())) {
        Tabpag.findrecord_obj(this.conn, this.txt_vett.get("pagaminiz"), this.lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("pagamfine")) && this.txt_vett.get("pagamfine").isTextChanged())) {
        Tabpag.findrecord_obj(this.conn, this.txt_vett.get("pagamfine"), this.lbl_pagamfine_des, Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_1_iniz")) && this.txt_vett.get("vettore_1_iniz").isTextChanged())) {
        // Carrier lookups take no connection argument here, while the carrier multiple-selection
        // buttons are set up on Globs.DB.CONN_DBGEN instead of conn.
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_1_iniz"), this.lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_1_fine")) && this.txt_vett.get("vettore_1_fine").isTextChanged())) {
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_1_fine"), this.lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_2_iniz")) && this.txt_vett.get("vettore_2_iniz").isTextChanged())) {
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_2_iniz"), this.lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_2_fine")) && this.txt_vett.get("vettore_2_fine").isTextChanged())) {
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_2_fine"), this.lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
      }
    } else {
      // Chart-account branch: a change to any of the three parts of a bound redoes the lookup for
      // the whole mastro, conto, sottoconto triple.
      if (comp == null
          || (comp.equals(this.txt_vett.get("pconti_mm_iniz")) && this.txt_vett.get("pconti_mm_iniz").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_cc_iniz")) && this.txt_vett.get("pconti_cc_iniz").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_ss_iniz"))
              && this.txt_vett.get("pconti_ss_iniz").isTextChanged())) {
        // A null type is passed, so the start account is looked up without restricting
        // pconti_typeco.
        Pconti.findrecord_obj(this.conn, null, this.txt_vett.get("pconti_mm_iniz"), this.txt_vett.get("pconti_cc_iniz"),
            this.txt_vett.get("pconti_ss_iniz"), this.lbl_pconti_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("pconti_mm_fine")) && this.txt_vett.get("pconti_mm_fine").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_cc_fine")) && this.txt_vett.get("pconti_cc_fine").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_ss_fine"))
              && this.txt_vett.get("pconti_ss_fine").isTextChanged())) {
        Pconti.findrecord_obj(this.conn, null, this.txt_vett.get("pconti_mm_fine"), this.txt_vett.get("pconti_cc_fine"),
            this.txt_vett.get("pconti_ss_fine"), this.lbl_pconti_fine_des, Globs.STR_CAMPOFINE);
      }
    }
  }

  // Applies an open mode to the form. A null baseform means initialize never ran, so there is
  // nothing to update.
  @Override
  public void settacampi(int openmode, boolean settaval) {
    // Guards callers such as invio_emwa and done in the print task, which call this after the run.
    if (this.baseform == null) {
      return;
    }
    // When setOpenMode returns false, only the enabled state is refreshed and the label lookups
    // are skipped.
    boolean ret = this.baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      this.settaStato();
      return;
    }
    this.settaStato();
    this.settaText(null);
  }

  @Override
  public Boolean checkChiavi() {
	  // The form has no key fields to validate, so the check always passes.
	  return true;
  }
  
  @Override
  public Boolean checkDati() {
    // The registration date limit is only accepted together with a start date for the documents;
    // stampa calls this first and stops the run when it returns false.
    if (!this.txt_vett.get("regdatelimit").getText().isEmpty() && this.txt_vett.get("regdateiniz").getText().isEmpty()) {
      Globs.mexbox(this.context, "Attenzione",
          "Se si imposta la data di registrazione contabile è obbligatorio riempire la data iniziale dei documenti ",
          JOptionPane.WARNING_MESSAGE);
      this.txt_vett.get("regdateiniz").requestFocusInWindow();
      return false;
    }
    return true;
  }


  /**
   * Costruisce dinamicamente i filtri che verranno utilizzati per l'interrogazione alla base dati
   * 
   * @param sel_filters nomi dei filtri da riportare anche nella stringa restituita
   * @return i soli filtri richiesti in sel_filters
   */
  public String setta_filtri(ArrayList<String> sel_filters) {
    // tmp_where holds the clause being built, ret_filters collects only the clauses whose names
    // appear in sel_filters, and popfilter holds the condition from a multiple-selection button.
    String tmp_where = "";
    String ret_filters = "";
    String popfilter = null;

    // WHERE is a shared field read by the list popups, the selection list and the print task, so
    // it is rebuilt from scratch on every call to reflect the widgets as they are now.
    WHERE = "";

    // Partita filter. For the sheet on subjects, tipopartita index 0 keeps movcon_typepartita = 0,
    // index 1 keeps <> 0, and index 2 adds nothing.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      // Both combos must be visible for the sheet's partita clause, so a launcher that hides them
      // also removes the filter.
      if (cmb_vett.get("tipoconto").isVisible() && cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
        if (cmb_vett.get("tipopartita").isVisible() && cmb_vett.get("tipopartita").getSelectedIndex() <= 1) {
          if (cmb_vett.get("tipopartita").getSelectedIndex() == 0) {
            tmp_where = " @AND movcon_typepartita = 0";

            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
              ret_filters += tmp_where;
            }//if
          }//if
          else if (cmb_vett.get("tipopartita").getSelectedIndex() == 1) {
            tmp_where = " @AND movcon_typepartita <> 0";

            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
              ret_filters += tmp_where;
            }//if 
          }//elseif
        }//if
      }//if        
    }//if 
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      // For the statement the choice depends on the registration date limit: with a limit every
      // row with typepartita other than 2 is kept, without one only typepartita 0.
      if (!txt_vett.get("regdatelimit").getText().isEmpty()) {
        tmp_where = " @AND movcon_typepartita <> 2";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
          ret_filters += tmp_where;
        }//if
      }//if
      else {
        // Without a limit date only rows with typepartita 0 enter the statement, the same value
        // btn_conto_lis passes to the movement list in this case.
        tmp_where = " @AND movcon_typepartita = 0";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
          ret_filters += tmp_where;
        }//if
      }//else      
    }//elseif

    // Subject branch. The tipoconto clause always comes first, so later clauses that are written
    // with a literal AND still follow a valid WHERE.
    if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      tmp_where = " @AND movcon_tipoconto" + " = " + cmb_vett.get("tipoconto").getSelectedIndex();

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("tipoconto")) {
        ret_filters += tmp_where;
      }//if

      // Mastro and conto narrow the subjects only when the panel is visible and both parts are
      // non-zero; with mastro 0 and conto 5 no clause is added.
      if (pnl_vett.get("clifor_mmcc").isVisible() &&
            !txt_vett.get("clifor_mm").getInt().equals(0) &&
            !txt_vett.get("clifor_cc").getInt().equals(0)) {

        tmp_where = " @AND movcon_mastro" + " = " + txt_vett.get("clifor_mm").getInt() +
                    " @AND " + "movcon_conto" + " = " + txt_vett.get("clifor_cc").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("clifor_mmcc")) {
          ret_filters += tmp_where;
        }//if
      }//if

      // With "allselect" unchecked only the rows picked in the list are used, and the range fields
      // below are ignored. These clauses go into WHERE only, never into ret_filters.
      if (!chk_vett.get("allselect").isSelected()) {
        tmp_where = "";
        // Row indexes from the view are used directly on VETT, which holds the rows in the order
        // they are shown.
        int[] rowsel = table_sel.getSelectedRows();
        MyHashMap row = null;
        for (int x = 0; x < rowsel.length; x++) {
          row = table_sel_model.VETT.get(rowsel[x]);
          if (row != null) {
            tmp_where += " @AND ("
                  + "movcon_sottoconto" + " = " + row.getInt("clifor_code") +
                  ")";
          }//if
        }//for

        // Worked example for rows with codes 12 and 40: the loop gives " @AND (movcon_sottoconto =
        // 12) @AND (movcon_sottoconto = 40)". Adding ")" and turning every @AND into OR, then the
        // first OR back into "@AND (", yields " @AND ( (movcon_sottoconto = 12) OR
        // (movcon_sottoconto = 40))".
        if (!tmp_where.isEmpty()) {
          // The rewrite runs on tmp_where alone before it is appended, so the placeholders already
          // in WHERE are untouched.
          tmp_where = tmp_where.concat(")");
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");

          WHERE += tmp_where;
        }//if
      }//if
      else {
        // Range by subject code. It is added to WHERE only when both name fields are empty, so a
        // name range takes over from the code range in the main query, while ret_filters still
        // gets the clause if it was requested.
        if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto >= " + txt_vett.get("clifor_iniz").getInt();

          // Both name bounds must be empty; a single typed name is enough to drop the code range
          // from WHERE.
          if (txt_vett.get("ragsoc_iniz").getText().isEmpty() &&
                txt_vett.get("ragsoc_fine").getText().isEmpty()) {

            WHERE += tmp_where;
          }
          if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto <= " + txt_vett.get("clifor_fine").getInt();

          if (txt_vett.get("ragsoc_iniz").getText().isEmpty() &&
                txt_vett.get("ragsoc_fine").getText().isEmpty()) {
            WHERE += tmp_where;
          }//if

          if (sel_filters != null && sel_filters.contains("clifor_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        // getFilterWhere maps the codes chosen in the multiple-selection list from clifor_code
        // onto movcon_sottoconto, treating them as integers.
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "movcon_sottoconto", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
          tmp_where = tmp_where.concat(popfilter);
          WHERE += tmp_where;
        }//if

        // Name ranges compare movcon_descsottoconto, the description stored on the movement, not
        // the subject master record.
        if (txt_vett.get("ragsoc_iniz").isVisible() && !txt_vett.get("ragsoc_iniz").getText().isEmpty()) {
          // Apostrophes are doubled so the typed text stays inside one SQL string literal: ab'c
          // becomes 'ab''c'.
          tmp_where = " @AND movcon_descsottoconto" + " >= '" + txt_vett.get("ragsoc_iniz").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragsoc_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragsoc_fine").isVisible() && !txt_vett.get("ragsoc_fine").getText().isEmpty()) {
          tmp_where = " @AND movcon_descsottoconto" + " <= '" + txt_vett.get("ragsoc_fine").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragsoc_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        // These conditions use clifor_ columns, so a query that reuses WHERE must have clifor in
        // its FROM, as the zero-balance totals query does with its LEFT JOIN on clifor.
        if (txt_vett.get("ragcom_iniz").isVisible() && !txt_vett.get("ragcom_iniz").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragcom >= '" + txt_vett.get("ragcom_iniz").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragcom_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragcom_fine").isVisible() && !txt_vett.get("ragcom_fine").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragcom <= '" + txt_vett.get("ragcom_fine").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragcom_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        // Province ranges compare clifor_ragprv with the province code, which is why the province
        // list buttons copy paesi_codprv into the field.
        if (txt_vett.get("ragprv_iniz").isVisible() && !txt_vett.get("ragprv_iniz").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragprv >= '" + txt_vett.get("ragprv_iniz").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragprv_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragprv_fine").isVisible() && !txt_vett.get("ragprv_fine").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragprv <= '" + txt_vett.get("ragprv_fine").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragprv_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        // For mail runs only subjects with a general or a dedicated email address are kept, and
        // for messaging runs only those with telefono_3 or telefono_4, so no document is produced
        // for a subject that cannot receive it.
        if (cmb_vett.get("printmail").getSelectedIndex() == 1) {
          WHERE = WHERE.concat(" AND (clifor_email_gen <> '' OR clifor_email_sol <> '')");
        }
        else if (cmb_vett.get("printmail").getSelectedIndex() == 2) {
          WHERE = WHERE.concat(" AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')");
        }
      }//else
    }//if
    else {
      // Chart-account branch: the type clause is the literal 2 from the combo, and the three key
      // parts are matched together.
      tmp_where = " @AND movcon_tipoconto" + " = " + cmb_vett.get("tipoconto").getSelectedIndex();

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("tipoconto")) {
        ret_filters += tmp_where;
      }//if

      // Selected rows are matched on all three key parts inside one parenthesised group per row,
      // then folded into a single OR list the same way as for subjects.
      if (!chk_vett.get("allselect").isSelected()) {
        tmp_where = "";
        int[] rowsel = table_sel.getSelectedRows();
        MyHashMap row = null;
        for (int x = 0; x < rowsel.length; x++) {
          row = table_sel_model.VETT.get(rowsel[x]);
          if (row != null) {
            tmp_where += " @AND ("
                  + "movcon_mastro" + " = " + row.getInt("pconti_mastro") +
                  " AND " + "movcon_conto" + " = " + row.getInt("pconti_conto") +
                  " AND " + "movcon_sottoconto" + " = " + row.getInt("pconti_sottoconto") +
                  ")";
          }//if
        }//for 

        if (!tmp_where.isEmpty()) {
          tmp_where = tmp_where.concat(")");
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");

          WHERE += tmp_where;
        }//if
      }//if
      else {
        // Each bound applies to its own column, mastro, conto or sottoconto, and a zero part adds
        // no bound for that column.
        if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_mm_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_mastro >= " + txt_vett.get("pconti_mm_iniz").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_mm_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_mm_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_mastro <= " + txt_vett.get("pconti_mm_fine").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_mm_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_cc_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_conto >= " + txt_vett.get("pconti_cc_iniz").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_cc_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_cc_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_conto <= " + txt_vett.get("pconti_cc_fine").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_cc_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_ss_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto >= " + txt_vett.get("pconti_ss_iniz").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_ss_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_ss_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto <= " + txt_vett.get("pconti_ss_fine").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_ss_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if
      }//else

    }//else

    // Date and number filters. The sheet filters the registration date and number; the statement
    // filters the reference document date and number.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
        tmp_where = " @AND movcon_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdateiniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
        tmp_where = " @AND movcon_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdatefine")) {
          ret_filters += tmp_where;
        }//if
      }//if      

      if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
        tmp_where = " @AND movcon_num >= " + txt_vett.get("regnuminiz").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnuminiz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
        tmp_where = " @AND movcon_num <= " + txt_vett.get("regnumfine").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnumfine")) {
          ret_filters += tmp_where;
        }//if
      }//if
    }//if
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      // The statement uses the same four fields but on movcon_rifdocdate and movcon_rifdocnum, so
      // the field captions and the lists of the reg buttons follow the same switch.
      if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
        tmp_where = " @AND movcon_rifdocdate >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdateiniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
        tmp_where = " @AND movcon_rifdocdate <= '" + txt_vett.get("regdatefine").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdatefine")) {
          ret_filters += tmp_where;
        }//if
      }//if      

      if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
        tmp_where = " @AND movcon_rifdocnum >= " + txt_vett.get("regnuminiz").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnuminiz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
        tmp_where = " @AND movcon_rifdocnum <= " + txt_vett.get("regnumfine").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnumfine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      // The limit date cuts registrations on movcon_date, independently of the document dates, so
      // a document inside the range with payments registered after the limit shows only the
      // movements up to the limit.
      if (txt_vett.get("regdatelimit").isVisible() && !txt_vett.get("regdatelimit").getText().isEmpty()) {
        tmp_where = " @AND movcon_date <= '" + txt_vett.get("regdatelimit").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdatelimit")) {
          ret_filters += tmp_where;
        }//if
      }//if    
    }//elseif     

    // Competence dates apply to both print types and to both subject and account runs.
    if (txt_vett.get("dtcompetenza_iniz").isVisible() && !txt_vett.get("dtcompetenza_iniz").getText().isEmpty()) {
      tmp_where = " @AND movcon_dtcompetenza >= '" + txt_vett.get("dtcompetenza_iniz").getDateDB() + "'";

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("dtcompetenza_iniz")) {
        ret_filters += tmp_where;
      }//if
    }//if

    if (txt_vett.get("dtcompetenza_fine").isVisible() && !txt_vett.get("dtcompetenza_fine").getText().isEmpty()) {
      tmp_where = " @AND movcon_dtcompetenza <= '" + txt_vett.get("dtcompetenza_fine").getDateDB() + "'";

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("dtcompetenza_fine")) {
        ret_filters += tmp_where;
      }//if
    }//if

    // Causal filter from the multiple-selection button, compared as a string column.
    popfilter = btn_vett.get("causali_lis").getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }//if

    // Subject attributes such as category, group, zone, agent, payment and carrier exist only for
    // customers and suppliers, so chart-account runs skip this block.
    if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_1 >= '" + txt_vett.get("categ_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_1 <= '" + txt_vett.get("categ_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      // Each multiple-selection button maps the codes picked in its popup onto the matching
      // clifor_ column, here clifor_categ_1.
      popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_2 >= '" + txt_vett.get("categ_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_2 <= '" + txt_vett.get("categ_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_1 >= '" + txt_vett.get("gruppo_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_1 <= '" + txt_vett.get("gruppo_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_2 >= '" + txt_vett.get("gruppo_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_2 <= '" + txt_vett.get("gruppo_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if    

      if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_zona >= '" + txt_vett.get("zona_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_zona <= '" + txt_vett.get("zona_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_zonasub >= '" + txt_vett.get("zona_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_zonasub <= '" + txt_vett.get("zona_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codage >= '" + txt_vett.get("agenteiniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("agenteiniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codage <= '" + txt_vett.get("agentefine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("agentefine")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      popfilter = btn_vett.get("agenteiniz_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codpag >= '" + txt_vett.get("pagaminiz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("pagaminiz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codpag <= '" + txt_vett.get("pagamfine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("pagamfine")) {
          ret_filters += tmp_where;
        }//if
      }//if          

      popfilter = btn_vett.get("pagaminiz_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if    

      if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_1 >= '" + txt_vett.get("vettore_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_1 <= '" + txt_vett.get("vettore_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      // Carrier 1 and carrier 2 lists are mapped onto clifor_codvet_1 and clifor_codvet_2
      // respectively.
      popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if  

      if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_2 >= '" + txt_vett.get("vettore_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_2 <= '" + txt_vett.get("vettore_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if          
    }//if

    // The statement only makes sense for movements that carry a reference document, so rows whose
    // reference code or date still hold the default values are excluded.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      WHERE += " @AND "
            + "movcon_rifdoccode" + " <> '" + Globs.DEF_STRING + "'"
            + " @AND "
            + "movcon_rifdocdate" + " <> '" + Globs.DEF_DATE + "'";
    }

    // Ciclo i fixkeys            
    if (gl.fixkeys != null) {
      // fixkeys come from the launcher: each key is a column name and each value a list of arrays
      // whose PAR_OPER and PAR_VALUE entries give the operator and the value.
      for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        for (int x = 0; x < tmp_vett.size(); x++) {
          // Values are quoted as strings, with apostrophes doubled, whatever the column type.
          String par_value = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
          if (par_value != null) {
            par_value = par_value.replace("'", "''");
          }
          // These clauses are appended after every form filter, so a launcher can narrow any run
          // of this program to fixed values.
          WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + par_value + "'");
        }
      }
    }

    // Only the first placeholder becomes WHERE and the rest become AND. For example " @AND
    // movcon_tipoconto = 0 @AND movcon_num >= 5" turns into " WHERE movcon_tipoconto = 0 AND
    // movcon_num >= 5". Because a tipoconto clause is always added, WHERE always starts with WHERE
    // after this method.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");

    // ret_filters gets the same rewrite and stays empty when no requested filter was set, so a
    // caller can use it directly as a WHERE.
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");

    // Callers that pass null only use the side effect on the WHERE field.
    return ret_filters;
  }


	// Il pulsante dei programmi esterni apre la tabella collegata al campo che ha il focus
	private class TBListener implements ActionListener {
		/**
		 * The external-programs button opens the maintenance program of the table behind the
		 * focused field; every other toolbar button is handed to the toolbar's esegui with this
		 * connection and program name.
		 */
		public void actionPerformed(ActionEvent e) {
			// Compared by identity, so only the toolbar's own btntb_progext takes this path.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				// Subject-related fields open the customer or supplier registry depending on
				// tipoconto.
				if (getCompFocus() == txt_vett.get("clifor_iniz") 
						|| getCompFocus() == txt_vett.get("clifor_fine")
						|| getCompFocus() == txt_vett.get("ragsoc_iniz")
						|| getCompFocus() == txt_vett.get("ragsoc_fine")
						|| getCompFocus() == txt_vett.get("ragcom_iniz")
						|| getCompFocus() == txt_vett.get("ragcom_fine")
						|| getCompFocus() == txt_vett.get("ragprv_iniz")
						|| getCompFocus() == txt_vett.get("ragprv_fine")) {
					// tipoconto 0 opens ges0200 and any other value opens ges0300, each as a
					// dialog.
					if (cmb_vett.get("tipoconto").getSelectedIndex() == 0) {
						MyClassLoader.execPrg(
								context,"ges0200", "",
								Gest_Lancio.VISMODE_DLG);
					} else {
						MyClassLoader.execPrg(
								context,"ges0300", "",
								Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("clifor_mm") 
						|| getCompFocus() == txt_vett.get("clifor_cc")
						|| getCompFocus() == txt_vett.get("pconti_mm_iniz")
						|| getCompFocus() == txt_vett.get("pconti_cc_iniz")
						|| getCompFocus() == txt_vett.get("pconti_ss_iniz")
						|| getCompFocus() == txt_vett.get("pconti_mm_fine")
						|| getCompFocus() == txt_vett.get("pconti_cc_fine")
						|| getCompFocus() == txt_vett.get("pconti_ss_fine")) {
					// Mastro, conto and account fields all open ges1400.
					MyClassLoader
					.execPrg(context,"ges1400", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regdateiniz")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regdatefine")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regnuminiz")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regnumfine")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("bancaccred")) {
					MyClassLoader.execPrg(context,
							"ges2100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context,
							"ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context,
							"ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context,
							"ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context,
							"ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				}
				// After the dialog closes, focus goes back to the field that started it, so typing
				// can continue where it was.
				getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(context,conn, (JButton) e.getSource(), progname);
		}
	}


// Registers every listener on the widgets created by initialize, so it must run after initialize;
// the constructor calls it once.
public void settaeventi() {

// Registers the shared focus listener so leaving a data field refreshes its label.
baseform.setDatiFocus(focusListener);



// Opening the third tab, the selection list, calls init(false), which reloads the list only when
// WHERE changed since the last load.
if (baseform.tabbedpane != null) {
	baseform.tabbedpane.addChangeListener(new ChangeListener() {  
	    public void stateChanged(ChangeEvent e) {
	    	// Tabs 0 and 1 need no work on selection; only the list tab is refreshed.
	    	if (baseform.tabbedpane.getSelectedIndex() == 0) {
	    	} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
	    	} else
            if (baseform.tabbedpane.getSelectedIndex() == 2) {
            	// init rebuilds the columns for the current tipoconto before deciding whether to
            	// reload.
            	table_sel_model.init(false);
            }
	    }
	});
}



// A tipoconto change clears ranges and switches panels through settipoconto.
cmb_vett.get("tipoconto").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		settipoconto();
	}
});
// Mail and messaging are only offered for the statement; the sheet hides the printmail panel.
cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		// The printmail combo keeps its selection while the panel is hidden.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			Globs.setPanelCompVisible(pnl_vett.get("printmail"), false);
		} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			Globs.setPanelCompVisible(pnl_vett.get("printmail"), true);
		}
	}
});
// Switches the toolbar between printing (preview, print, export), mail (maildocs) and messaging
// (wasend).
cmb_vett.get("printmail").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		// Index 0 restores the print buttons and lets the user choose pagemov again.
		if (cmb_vett.get("printmail").getSelectedIndex() == 0) {
			//Stampa
			baseform.getToolBar().btntb_preview.setVisible(true);
			baseform.getToolBar().btntb_print.setVisible(true);
			baseform.getToolBar().btntb_export.setVisible(true);
			baseform.getToolBar().btntb_maildocs.setVisible(false);
			baseform.getToolBar().btntb_wasend.setVisible(false);
			// pagemov is enabled again so a printed run can put several accounts on one page.
			chk_vett.get("pagemov").setEnabled(true);
		} else if (cmb_vett.get("printmail").getSelectedIndex() == 1) {
			//Mail
			baseform.getToolBar().btntb_preview.setVisible(false);
			baseform.getToolBar().btntb_print.setVisible(false);
			baseform.getToolBar().btntb_export.setVisible(false);
			baseform.getToolBar().btntb_maildocs.setVisible(true);
			baseform.getToolBar().btntb_wasend.setVisible(false);
			// For mail each account must become its own document, and the print task sends a
			// document only when pagemov is set, so the box is forced on and locked.
			chk_vett.get("pagemov").setSelected(true);
			// Locking stops the user from clearing pagemov while a send mode is chosen.
			chk_vett.get("pagemov").setEnabled(false);
		} else if (cmb_vett.get("printmail").getSelectedIndex() == 2) {
			//Whatsapp
			baseform.getToolBar().btntb_preview.setVisible(false);
			baseform.getToolBar().btntb_print.setVisible(false);
			baseform.getToolBar().btntb_export.setVisible(false);
			baseform.getToolBar().btntb_maildocs.setVisible(false);
			baseform.getToolBar().btntb_wasend.setVisible(true);
			// Messaging sends per account just like mail, so the same lock applies.
			chk_vett.get("pagemov").setSelected(true);
			chk_vett.get("pagemov").setEnabled(false);
		}
	}
});
// Opens a list of registrations (sheet) or referenced documents (statement) to pick the start of
// the range.
btn_vett.get("btn_reginiz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("regdateiniz").requestFocusInWindow();
		// Only the regdatefine clause is requested, so the list shows entries up to the chosen end
		// date regardless of the other filters. setta_filtri also rebuilds the shared WHERE as a
		// side effect.
		ArrayList<String> sel_filters = new ArrayList<String>();
		// The name matches the key setta_filtri checks before copying a clause into its return
		// value.
		sel_filters.add("regdatefine");
		ListParams lp = new ListParams("movcon");
		lp.PRG_NAME = progname;
		lp.LISTNAME = "btn_reginiz";
		// Sheet: one row per registration, grouped by date and number, newest first.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			lp.LARGCOLS = new Integer[]{100,70,70};
			lp.NAME_COLS = new String[]{"Data","Numero","Causale"};
			lp.DB_COLS = new String[]{"movcon_date","movcon_num","movcon_causconta"};
			// The returned string holds only the requested clause, already rewritten to start with
			// WHERE.
			lp.WHERE = setta_filtri(sel_filters);
			// Grouping by date and number collapses the lines of one registration into a single
			// list entry.
			lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
			// Newest first, so recent registrations are at the top of the list.
			lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			// An empty map means the list was closed without a choice, and the fields are left
			// untouched.
			if (valoresel.size() != 0) {
				txt_vett.get("regdateiniz").setMyText(valoresel.get("movcon_date"));
				txt_vett.get("regnuminiz").setMyText(valoresel.get("movcon_num"));
			}
		} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			// Statement: one row per referenced document, showing the document code, date, number
			// and subject description.
			lp.LARGCOLS = new Integer[]{70,90,70,250};
			lp.NAME_COLS = new String[]{"Documento","Data","Numero","Soggetto"};
			lp.DB_COLS = new String[]{"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_descsottoconto"};
			// Same single-clause filter as in the sheet branch, but it resolves to
			// movcon_rifdocdate because tipostampa is 1.
			lp.WHERE = setta_filtri(sel_filters);
			lp.GROUPBY = " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum";
			lp.ORDERBY = " ORDER BY movcon_rifdocdate DESC,movcon_rifdocnum DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			if (valoresel.size() != 0) {
				// The picked document's date and number are copied into the fields that the
				// statement filters on movcon_rifdocdate and movcon_rifdocnum.
				txt_vett.get("regdateiniz").setMyText(valoresel.get("movcon_rifdocdate"));
				txt_vett.get("regnuminiz").setMyText(valoresel.get("movcon_rifdocnum"));
			}
		}
	}
});
// Mirror of the start button: only the start-date clause is requested, so the list offers entries
// from the chosen start onwards.
btn_vett.get("btn_regfine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("regdatefine").requestFocusInWindow();
		ArrayList<String> sel_filters = new ArrayList<String>();
		// Requesting regdateiniz keeps the end choice at or after the start date.
		sel_filters.add("regdateiniz");
		ListParams lp = new ListParams("movcon");
		lp.PRG_NAME = progname;
		lp.LISTNAME = "btn_regfine";
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			lp.LARGCOLS = new Integer[]{90,70,70};
			lp.NAME_COLS = new String[]{"Data","Numero","Causale"};
			lp.DB_COLS = new String[]{"movcon_date","movcon_num","movcon_causconta"};
			lp.WHERE = setta_filtri(sel_filters);
			lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
			lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			if (valoresel.size() != 0) {
				txt_vett.get("regdatefine").setMyText(valoresel.get("movcon_date"));
				txt_vett.get("regnumfine").setMyText(valoresel.get("movcon_num"));
			}
		} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			lp.LARGCOLS = new Integer[]{70,90,70,250};
			lp.NAME_COLS = new String[]{"Documento","Data","Numero","Soggetto"};
			lp.DB_COLS = new String[]{"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_descsottoconto"};
			lp.WHERE = setta_filtri(sel_filters);
			lp.GROUPBY = " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum";
			lp.ORDERBY = " ORDER BY movcon_rifdocdate DESC,movcon_rifdocnum DESC";
			HashMap<String,String> valoresel = Popup_Lista.showDialog(conn,progname,tablename,lp);
			if (valoresel.size() != 0) {
				txt_vett.get("regdatefine").setMyText(valoresel.get("movcon_rifdocdate"));
				txt_vett.get("regnumfine").setMyText(valoresel.get("movcon_rifdocnum"));
			}
		}
	}
});
// Lists chart entries to fill the mastro and conto pair for subjects, limited to the chart type
// that matches customers or suppliers.
btn_vett.get("clifor_cc").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("clifor_mm").requestFocusInWindow();
		// The pair only applies to subjects; for chart accounts the panel is hidden and nothing is
		// listed.
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		// The clauses added below use the @AND placeholder that the list component resolves.
		ListParams lp = new ListParams("pconti");
		// pconti_typeco 1 for customers and 2 for suppliers, the same values settaText uses for
		// the pair's description lookup.
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 0) {
			lp.WHERE+=" @AND "+"pconti_typeco"+" = "+1;
		} else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1) {
			lp.WHERE+=" @AND "+"pconti_typeco"+" = "+2;
		}
		lp.LISTNAME = "clifor_cc";
		lp.LARGCOLS = new Integer[]{70,70,400};
		lp.NAME_COLS = new String[]{"Mastro","Conto","Descrizione"};
		lp.DB_COLS = new String[]{"pconti_mastro","pconti_conto","pconti_descript"};
		HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
		if (valoresel.size() != 0) {
			txt_vett.get("clifor_mm").setText(valoresel.get("pconti_mastro"));
			txt_vett.get("clifor_cc").setText(valoresel.get("pconti_conto"));
			lbl_vett.get("clifor_cc").setText(valoresel.get("pconti_descript"));
		}
	}
});
// Lists subjects to pick the start code, keeping the choice consistent with the other fields.
btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("clifor_iniz").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		// Only subjects of the selected type are listed, since clifor_codetype matches the
		// tipoconto index for 0 and 1.
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
        // With an end code set, only codes up to it are offered, so the start can never be picked
        // above the end.
        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
        	lp.WHERE+=" @AND "+"clifor_code"+" <= "+txt_vett.get("clifor_fine").getInt();
        }
        // With both mastro and conto set, only subjects under that pair are offered, matching the
        // mastro and conto clause setta_filtri adds.
        if (!txt_vett.get("clifor_mm").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_cc").getInt().equals(Globs.DEF_INT)) {
        	lp.WHERE+=" @AND "+"clifor_mastro"+" = "+txt_vett.get("clifor_mm").getInt()+" @AND "+"clifor_conto"+" = "+txt_vett.get("clifor_cc").getInt();
		}
        lp.LISTNAME = "clifor_iniz";
        lp.ORDERBY = " ORDER BY clifor_code";
		// The list returns the picked row as a map, and an empty map means no choice.
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
			lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
// Mirror of the start list: codes from the current start upward, same type and pair restrictions.
btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("clifor_fine").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
        // The start code becomes the lower bound of the offered codes.
        if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
        	lp.WHERE+=" @AND "+"clifor_code"+" >= "+txt_vett.get("clifor_iniz").getInt();
        }
        if (!txt_vett.get("clifor_mm").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_cc").getInt().equals(Globs.DEF_INT)) {
        	lp.WHERE+=" @AND "+"clifor_mastro"+" = "+txt_vett.get("clifor_mm").getInt()+" @AND "+"clifor_conto"+" = "+txt_vett.get("clifor_cc").getInt();
		}
        lp.LISTNAME = "clifor_fine";
        lp.ORDERBY = " ORDER BY clifor_code";
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
			lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
// Lists subjects by name to fill the name start; the list is ordered by clifor_ragsoc.
btn_vett.get("ragsoc_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("ragsoc_iniz").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		// Same type restriction as the code lists.
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
        // With an end name set, only names up to it are offered.
        if (txt_vett.get("ragsoc_fine").isVisible() && !txt_vett.get("ragsoc_fine").getText().isEmpty()) {
        	// Apici raddoppiati per l'uso nella stringa SQL
        	lp.WHERE+=" @AND "+"clifor_ragsoc"+" <= '"+txt_vett.get("ragsoc_fine").getText().replace("'", "''")+"'";
        }
        lp.LISTNAME = "ragsoc_iniz";
        // Ordering by name matches how setta_filtri compares the name bounds.
        lp.ORDERBY = " ORDER BY clifor_ragsoc";
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			txt_vett.get("ragsoc_iniz").setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
// Mirror for the name end, bounded below by the start name.
btn_vett.get("ragsoc_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("ragsoc_fine").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		ListParams lp = new ListParams("clifor");
		lp.WHERE = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
        if (txt_vett.get("ragsoc_iniz").isVisible() && !txt_vett.get("ragsoc_iniz").getText().isEmpty()) {
        	// Apici raddoppiati per l'uso nella stringa SQL
        	lp.WHERE+=" @AND "+"clifor_ragsoc"+" >= '"+txt_vett.get("ragsoc_iniz").getText().replace("'", "''")+"'";
        }
        lp.LISTNAME = "ragsoc_fine";
        lp.ORDERBY = " ORDER BY clifor_ragsoc";
		HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);
		if (valoresel.size() != 0) {
			txt_vett.get("ragsoc_fine").setText(valoresel.get("clifor_ragsoc"));
		}
	}
});
// Lists places with Paesi level 3 and copies the chosen description into the place field, which
// setta_filtri compares with clifor_ragcom.
btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("ragcom_iniz").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		// The list takes no connection and no extra filter.
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
		// Both an empty map and an empty description leave the field unchanged.
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			txt_vett.get("ragcom_iniz").setMyText(valoresel.get("paesi_descript"));
			settaText(txt_vett.get("ragcom_iniz"));
		}
	}
});
btn_vett.get("ragcom_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("ragcom_fine").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			txt_vett.get("ragcom_fine").setMyText(valoresel.get("paesi_descript"));
			settaText(txt_vett.get("ragcom_fine"));
		}
	}
});
// Lists provinces and copies the province code, not the description, because setta_filtri compares
// clifor_ragprv with the code.
btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("ragprv_iniz").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		// Province lists use level 2, the same mode settaText uses for the province lookup.
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista province",2,null);
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			// After setting the code, settaText is asked to refresh the province description label
			// for this field.
			txt_vett.get("ragprv_iniz").setMyText(valoresel.get("paesi_codprv"));
			settaText(txt_vett.get("ragprv_iniz"));
		}
	}
});
// Mirror for the province end.
btn_vett.get("ragprv_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("ragprv_fine").requestFocusInWindow();
		if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) {
			return;
		}
		HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista province",2,null);
		if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
			txt_vett.get("ragprv_fine").setMyText(valoresel.get("paesi_codprv"));
			settaText(txt_vett.get("ragprv_fine"));
		}
	}
});

// Lists chart accounts for the start of the three-part range, bounded above by whichever end parts
// are set.
btn_vett.get("pconti_iniz").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
		ListParams lp = new ListParams("pconti");
		// Each end part limits its own column only when the end panel is visible and the part is
		// non-zero, the same rule setta_filtri applies.
		if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_mm_fine").getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_mastro"+" <= "+txt_vett.get("pconti_mm_fine").getInt();
		}
		if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_cc_fine").getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_conto"+" <= "+txt_vett.get("pconti_cc_fine").getInt();
		}
		if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_ss_fine").getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_sottoconto"+" <= "+txt_vett.get("pconti_ss_fine").getInt();
		}
		// Rows with any zero part are excluded, so only complete three-level accounts can be
		// chosen.
		lp.WHERE+=" @AND "+"pconti_mastro"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_conto"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_sottoconto"+" <> 0";
		HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista conti",lp);
		if (valoresel.size() != 0) {
			txt_vett.get("pconti_mm_iniz").setText(valoresel.get("pconti_mastro"));
			txt_vett.get("pconti_cc_iniz").setText(valoresel.get("pconti_conto"));
			txt_vett.get("pconti_ss_iniz").setText(valoresel.get("pconti_sottoconto"));
			lbl_pconti_iniz_des.setText(valoresel.get("pconti_descript"));
		}
	}
});
// Mirror for the end of the range, bounded below by the start parts.
btn_vett.get("pconti_fine").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		txt_vett.get("pconti_mm_fine").requestFocusInWindow();
		ListParams lp = new ListParams("pconti");
		if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_mm_iniz").getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_mastro"+" >= "+txt_vett.get("pconti_mm_iniz").getInt();
		}
		if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_cc_iniz").getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_conto"+" >= "+txt_vett.get("pconti_cc_iniz").getInt();
		}
		if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_ss_iniz").getInt().equals(0)) {
			lp.WHERE+=" @AND "+"pconti_sottoconto"+" >= "+txt_vett.get("pconti_ss_iniz").getInt();
		}
		lp.WHERE+=" @AND "+"pconti_mastro"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_conto"+" <> 0";
		lp.WHERE+=" @AND "+"pconti_sottoconto"+" <> 0";
		HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista conti",lp);
		if (valoresel.size() != 0) {
			txt_vett.get("pconti_mm_fine").setText(valoresel.get("pconti_mastro"));
			txt_vett.get("pconti_cc_fine").setText(valoresel.get("pconti_conto"));
			txt_vett.get("pconti_ss_fine").setText(valoresel.get("pconti_sottoconto"));
			lbl_pconti_fine_des.setText(valoresel.get("pconti_descript"));
		}
	}
});
// Opens the movement list for the single subject or account entered in the start fields, without
// printing.
btn_conto_lis.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event) {
        // Refreshes the shared WHERE from the current form before the dialog opens.
        setta_filtri(null);
        // The movement list receives its filters as a value map rather than as SQL, so the fields
        // are copied one by one below.
        Integer movcon_tipoconto = cmb_vett.get("tipoconto").getSelectedIndex();
        // The causal filter is the only multiple selection passed on, as a ready-made condition.
        String where_caus = btn_vett.get("causali_lis").getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
        String tmp_titolo = "";
        if (!movcon_tipoconto.equals(2)) {
            ResultSet clifor;
    		// A zero start code means no subject was entered, and nothing is opened.
    		if (txt_vett.get("clifor_iniz").getInt().equals(0)) {
                return;
            }
            // The subject record supplies the mastro and conto, which the start field alone does
            // not hold.
            clifor = Clifor.findrecord(conn, movcon_tipoconto, txt_vett.get("clifor_iniz").getInt());
            // An unknown code also ends silently.
            if (clifor == null) {
                return;
            }
            // SQLException from reading the record goes to the common error handler.
            try {
    			MyHashMap values = new MyHashMap();
                values.put("tipostampa", cmb_vett.get("tipostampa").getSelectedIndex());
                values.put("movcon_tipoconto", movcon_tipoconto);
                // The movement list needs the full three-part key, so mastro and conto come from
                // the subject record and sottoconto is the subject code.
                values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
                values.put("movcon_conto", clifor.getInt("clifor_conto"));
                values.put("movcon_sottoconto", txt_vett.get("clifor_iniz").getInt());
                values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
                values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
                // The causal condition is passed only when one was chosen.
                if (!Globs.checkNullEmpty(where_caus)) {
                    values.put("movcon_causconta", where_caus);
                }
                // The record is closed once its values are copied, before the dialog opens.
                clifor.close();
                // Sheet: the partita filter is passed only for tipopartita 0 or 1, matching
                // setta_filtri, where index 2 means no filter.
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
                    // Indexes 0 and 1 are passed as the partita value itself.
                    if (cmb_vett.get("tipopartita").getSelectedIndex() <= 1) {
                        values.put("movcon_typepartita", cmb_vett.get("tipopartita").getSelectedIndex());
                    }
                    tmp_titolo = "Lista movimenti contabili del soggetto "+lbl_clifor_iniz_des.getText();
                    Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_PAR, values, false);
                } else {
                    // Statement: without a limit date only typepartita 0 is used, and with a limit
                    // date the date is passed instead, the same split setta_filtri makes.
                    if (txt_vett.get("regdatelimit").getText().isEmpty()) {
                        values.put("movcon_typepartita", 0);
                    } else {
                        values.put("regdatelimit", txt_vett.get("regdatelimit").getDateDB());
                    }
                    tmp_titolo = "Estratto conto del soggetto "+lbl_clifor_iniz_des.getText();
                    Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_EC, values, false);
                }
    		} catch (SQLException e) {
    			Globs.gest_errore(context, e, true, true);
    		}
        } else {
            // All three account parts must be non-zero; otherwise a warning is shown and nothing
            // opens.
            if (txt_vett.get("pconti_mm_iniz").getInt().equals(0) || txt_vett.get("pconti_cc_iniz").getInt().equals(0) || txt_vett.get("pconti_ss_iniz").getInt().equals(0)) {
                Globs.mexbox(context, "Attenzione", "Selezionare un conto valido!", JOptionPane.WARNING_MESSAGE);
                return;
            }
			MyHashMap values = new MyHashMap();
            values.put("tipostampa", cmb_vett.get("tipostampa").getSelectedIndex());
            values.put("movcon_tipoconto", movcon_tipoconto);
            // Chart-account movement lists are always opened with typepartita 1.
            values.put("movcon_typepartita", 1);
            values.put("movcon_mastro", txt_vett.get("pconti_mm_iniz").getInt());
            values.put("movcon_conto", txt_vett.get("pconti_cc_iniz").getInt());
            values.put("movcon_sottoconto", txt_vett.get("pconti_ss_iniz").getInt());
            values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
            values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
            // Unlike the subject path, the causal condition is passed even when empty.
            values.put("movcon_causconta", where_caus);
            tmp_titolo = "Lista movimenti contabili del conto "+txt_vett.get("pconti_mm_iniz").getText()+" - "+txt_vett.get("pconti_cc_iniz").getText()+" - "+txt_vett.get("pconti_ss_iniz").getText()+" - "+lbl_pconti_iniz_des.getText();
            Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_PCO, values, false);
        }
    }
});
// Each btnrecord_obj call wires a list button to its field and label. Start buttons pass the end
// field with 0 and end buttons pass the start field with 1, following the same pattern in every
// pair below.
Banchecc.btnrecord_obj(conn, gl.applic, btn_vett.get("bancaccred"), txt_vett.get("bancaccred"), null, null, lbl_bancaccred_des);
// Category, group, zone, agent and payment lists use conn; carrier lists below take no connection.
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

// Only a double click acts; the other mouse events are empty.
table_sel.addMouseListener(new MouseListener() {
	public void mousePressed(MouseEvent arg0) {
	}
	
	public void mouseReleased(MouseEvent arg0) {
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	// A double click on a row behaves like pressing the movement-list button.
	public void mouseClicked(MouseEvent e) {
		// getClickCount reports 2 on the second click of a double click.
		if (e.getClickCount() == 2) {
			int rowsel = table_sel.getSelectedRow();
			// Nothing is opened when no row is selected.
			if (rowsel == -1) {
				return;
			}
			// doClick runs the button's own listener, so both paths share the same checks.
			btn_tablesel_lis.doClick();
		}
	}
});
// Opens the movement list for exactly one selected row of the selection list.
btn_tablesel_lis.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		// An empty table or no selection does nothing.
		if (table_sel.getRowCount() == 0 || table_sel.getSelectedRow() == -1) {
			return;
		}
		// Several selected rows are refused with a warning, since the dialog shows one subject or
		// account.
		int selrows[] = table_sel.getSelectedRows();
		// Multi-row selection is still used by setta_filtri for printing; only this button needs a
		// single row.
		if (selrows.length > 1) {
			Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Refreshes the shared WHERE from the current form before reading the row.
		setta_filtri(null);
        // The row map holds clifor_* keys for subjects and pconti_* keys for accounts, matching
        // how addRows filled it.
        MyHashMap rowsel = table_sel_model.getRowAt(selrows[0]);
        String tmp_titolo = "";
        // Subjects: mastro, conto and code come straight from the list row, with no extra record
        // lookup.
        if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
			MyHashMap values = new MyHashMap();
            values.put("movcon_tipoconto", cmb_vett.get("tipoconto").getSelectedIndex());
            // tipopartita 0 or 1 is passed as the partita value; index 2 passes none.
            if (cmb_vett.get("tipopartita").getSelectedIndex() <= 1) {
                values.put("movcon_typepartita", cmb_vett.get("tipopartita").getSelectedIndex());
            }
            values.put("movcon_mastro", rowsel.getInt("clifor_mastro"));
            values.put("movcon_conto", rowsel.getInt("clifor_conto"));
            values.put("movcon_sottoconto", rowsel.getInt("clifor_code"));
            values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
            values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
            if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
                tmp_titolo = "Lista movimenti contabili del soggetto "+rowsel.getString("clifor_code")+" - "+rowsel.getString("clifor_ragsoc");
                Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_PAR, values, false);
            } else {
                tmp_titolo = "Estratto conto del soggetto "+rowsel.getString("clifor_code")+" - "+rowsel.getString("clifor_ragsoc");
                Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_EC, values, false);
            }
        } else {
			MyHashMap values = new MyHashMap();
            values.put("movcon_tipoconto", cmb_vett.get("tipoconto").getSelectedIndex());
            // As with btn_conto_lis, chart-account lists use typepartita 1.
            values.put("movcon_typepartita", 1);
            values.put("movcon_mastro", rowsel.getInt("pconti_mastro"));
            values.put("movcon_conto", rowsel.getInt("pconti_conto"));
            values.put("movcon_sottoconto", rowsel.getInt("pconti_sottoconto"));
            values.put("dtiniz", txt_vett.get("regdateiniz").getDateDB());
            values.put("dtfine", txt_vett.get("regdatefine").getDateDB());
            tmp_titolo = "Lista movimenti contabili del conto "+rowsel.getString("pconti_mastro")+" - "+rowsel.getString("pconti_conto")+" - "+rowsel.getString("pconti_sottoconto")+" - "+rowsel.getString("pconti_descript");
            Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_PCO, values, false);
        }
	}
});
// Searches the list for the typed text, starting after the selected row.
btn_tablesel_find.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		// Any cell edit in progress is stopped first so the search sees committed values.
		if (table_sel.isEditing() && table_sel.getCellEditor() != null) {
			table_sel.getCellEditor().stopCellEditing();
		}
		// An empty search text does nothing.
		if (!txt_tablesel_find.getText().isEmpty()) {
			table_sel_model.searchText(txt_tablesel_find.getText());
		}
	}
});
// Invio nel campo di ricerca avvia la ricerca invece di spostare il focus
Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
// A copy of the focus traversal set is edited, leaving the original set unchanged.
Set newForwardKeys = new HashSet(forwardKeys);
// Without Enter in the forward set, the key reaches the field's key listener instead of moving
// focus.
newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
// Shift+Enter is removed from the backward set as well, so neither direction consumes Enter before
// the key listener.
Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
Set newBackwardKeys = new HashSet(backwardKeys);
// The edited set replaces the field's backward traversal keys.
newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
// Enter in the search field clicks the find button; each further Enter finds the next match
// because the search starts after the selected row.
txt_tablesel_find.addKeyListener(new KeyAdapter() {
	public void keyPressed(KeyEvent e) {
		// Only Enter is handled; release and typed events are empty.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			btn_tablesel_find.doClick();
		}
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}
});

// The checkbox calls setAllDocs with its own new state, which selects all rows or clears the
// selection and toggles the table.
chk_vett.get("allselect").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		setAllDocs(chk_vett.get("allselect").isSelected());
	}
});
// The refresh button forces a reload with init(true), whatever OLD_WHERE holds.
btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent arg0) {
		table_sel_model.init(true);
	}
});


// Globs.gest_event ties each field to the list button that serves it and to the toolbar's
// btntb_progext. Both mastro and conto use the single clifor_cc button.
Globs.gest_event(txt_vett.get("clifor_mm"),btn_vett.get("clifor_cc"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("clifor_cc"),btn_vett.get("clifor_cc"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragsoc_iniz"),btn_vett.get("ragsoc_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragsoc_fine"),btn_vett.get("ragsoc_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragcom_iniz"),btn_vett.get("ragcom_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragcom_fine"),btn_vett.get("ragcom_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragprv_iniz"),btn_vett.get("ragprv_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("ragprv_fine"),btn_vett.get("ragprv_fine"),baseform.getToolBar().btntb_progext);

// All three parts of an account bound share one list button, pconti_iniz or pconti_fine.
Globs.gest_event(txt_vett.get("pconti_mm_iniz"),btn_vett.get("pconti_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_cc_iniz"),btn_vett.get("pconti_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_ss_iniz"),btn_vett.get("pconti_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_mm_fine"),btn_vett.get("pconti_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_cc_fine"),btn_vett.get("pconti_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pconti_ss_fine"),btn_vett.get("pconti_fine"),baseform.getToolBar().btntb_progext);

// Date and number fields of a bound share the registration list button.
Globs.gest_event(txt_vett.get("regdateiniz"),btn_vett.get("btn_reginiz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("regnuminiz"),btn_vett.get("btn_reginiz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("regdatefine"),btn_vett.get("btn_regfine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("regnumfine"),btn_vett.get("btn_regfine"),baseform.getToolBar().btntb_progext);

Globs.gest_event(txt_vett.get("bancaccred"),btn_vett.get("bancaccred"),baseform.getToolBar().btntb_progext);

Globs.gest_event(txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("categ_1_fine"),btn_vett.get("categ_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("categ_2_fine"),btn_vett.get("categ_2_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_1_fine"),btn_vett.get("gruppo_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("gruppo_2_fine"),btn_vett.get("gruppo_2_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_1_fine"),btn_vett.get("zona_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("zona_2_fine"),btn_vett.get("zona_2_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("agenteiniz"),btn_vett.get("agenteiniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("agentefine"),btn_vett.get("agentefine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pagaminiz"),btn_vett.get("pagaminiz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("pagamfine"),btn_vett.get("pagamfine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_1_iniz"),btn_vett.get("vettore_1_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_1_fine"),btn_vett.get("vettore_1_fine"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_2_iniz"),btn_vett.get("vettore_2_iniz"),baseform.getToolBar().btntb_progext);
Globs.gest_event(txt_vett.get("vettore_2_fine"),btn_vett.get("vettore_2_fine"),baseform.getToolBar().btntb_progext);

}
 
 //--------------------------------------------------------------------------------------------------------   
 @Override
 public Boolean stampa(String destin) {

  // controlla dati immessi
  if (!checkDati()) return false; 
  
  // Bulk sends go to many subjects, so mail and messaging runs ask for confirmation first.
  if (destin.equals("MAILDOCS") || destin.equals("WASEND")) {
   // Two answers; the second, "No", is the default option.
   Object[] opt = { "    Si    ", "    No    " };
   // Any answer other than the first button, including closing the box, cancels.
   int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
   // Returning false tells the caller nothing was started.
   if (retmsg != 0) return false;
  }
  
  // A new Print_Export is created for every run, so no state is carried over from an earlier
  // print.
  export = new Print_Export(null, context, gl);
  // Set before settaGenerali.
  export.print_posyabs_endpage = false;

  // Loads the layout chosen in the toolbar (coordi_code) and the destination; on failure the run
  // stops.
  if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
  
  // For prints that are not bulk sends, default mail and messaging values are prepared when the
  // range is a single subject (start code equal to end code), then passed to settaFile.
  if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) {
   MyHashMap mailvalues = new MyHashMap();
   MyHashMap wavalues = new MyHashMap();
   try {
    // A single subject is recognised by equal start and end codes, with the start code different
    // from DEF_INT.
    if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT) && 
        txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
     ResultSet clifor = Clifor.findrecord(conn, cmb_vett.get("tipoconto").getSelectedIndex(), txt_vett.get("clifor_iniz").getInt());
     if (clifor != null) {
      String email_dest = clifor.getString("clifor_email_gen");
      // The dedicated address clifor_email_sol is preferred over the general clifor_email_gen when
      // it is set.
      if (!clifor.getString("clifor_email_sol").isEmpty()) email_dest = clifor.getString("clifor_email_sol");
      if (!email_dest.isEmpty()) {
       ArrayList<String> dest = new ArrayList<String>();
       dest.add(email_dest);
       mailvalues.put(SendEmail.DESTIN_A, dest);
      }
      
      ArrayList<MyHashMap> vett_dest = new ArrayList<MyHashMap>();
      MyHashMap values = null;
      // telefono_3 is used when set and accepted by checkNumberSMS; telefono_4 is tried only when
      // telefono_3 gave no entry.
      if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_3")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_3"))) {
       values = new MyHashMap();
       values.put("destdes", clifor.getString("clifor_ragsoc"));
       values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_3")));
       vett_dest.add(values);
      }
      // The outer check makes telefono_4 a fallback, so at most one number is added.
      if (vett_dest.isEmpty()) if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_4")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_4"))) {
       values = new MyHashMap();
       values.put("destdes", clifor.getString("clifor_ragsoc"));
       values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_4")));
       vett_dest.add(values);
      }
      // The subject type and code are stored only when a usable number was found.
      if (!vett_dest.isEmpty()) {
       wavalues.put("whatsapparc_numdest", vett_dest);
       wavalues.put("whatsapparc_clifortype", clifor.getInt("clifor_codetype"));
       wavalues.put("whatsapparc_cliforcode", clifor.getInt("clifor_code"));
      }
      
      clifor.close();
     }
    }
    // The default subject depends on the print type and default texts are built in code. A Commen
    // record with code 6 overrides them when its fields are not empty.
    String email_oggetto = "Invio scheda contabile";
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) email_oggetto = "Invio estratto-conto";
    String email_testo = "Spett.le ditta,\n\nLa presente per inviarLe il documento in allegato."+
        "\n\nDistinti saluti.\n";
    // The record is closed after its two fields are read.
    ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
    if (commen != null) {
     if (!commen.getString("commen_descript").isEmpty()) email_oggetto = commen.getString("commen_descript");
     if (!commen.getString("commen_testo").isEmpty()) email_testo = commen.getString("commen_testo");
     commen.close();
    }
    mailvalues.put(SendEmail.OGGETTO, email_oggetto);
    mailvalues.put(SendEmail.TESTO, email_testo);
    // The messaging text reuses the mail body.
    wavalues.put("whatsapparc_testo", mailvalues.getString(SendEmail.TESTO));
   } catch (SQLException e) { Globs.gest_errore(context, e, true, false); }
   // settaFile receives the prepared mail and messaging values; a failure stops the run.
   if (!export.settaFile(null, null, true, null, mailvalues, wavalues)) return false;
  }
  
  // The progress bar starts in indeterminate mode on 0..100 until the worker knows the row count.
  baseform.progress.init(0, 100, 0, true);
  //--------------------------------------------------------------------------------------------------------        
  class MyTask extends SwingWorker<Object, Object> {
   /**
    * Statement that runs the main query. It is kept as a field so the cancel button can call
    * cancel on it from the event thread.
    */
   private Statement st = null;
   private String query = Globs.DEF_STRING;
   private ArrayList<String> fixcols = null;
   /**
    * Starts as RET_OK; the cancel button sets it to RET_CANCEL, and doInBackground returns it at
    * the end.
    */
   private String ret = Globs.RET_OK;
   /**
    * Layout code and application captured when the task is created, so later toolbar changes do
    * not affect this run.
    */
   private String coordi_code = baseform.getToolBar().coordi_code;
   private String coordi_appl = gl.applic;
   /**
    * Result set of the compensation query, assigned from its own query thread.
    */
   private ResultSet tmp_rs = null;
   /**
    * Layout sections: ff fixed part, ct written at each account start, cc for each row, cr at each
    * account end, cf at the very end; each may be null when the layout lacks it.
    */
   private ResultSet coordi_ct = null;
   private ResultSet coordi_cc = null;
   private ResultSet coordi_cr = null;
   private ResultSet coordi_cf = null;
   private ResultSet coordi_ff = null;
   /**
    * CT_VALUES holds the per-account header values, CC_VALUES the current row, CR_VALUES the
    * per-account totals, CF_VALUES the grand totals; setta_dati reads them by parameter name.
    */
   private MyHashMap CT_VALUES = new MyHashMap();
   private MyHashMap CC_VALUES = new MyHashMap();
   private MyHashMap CR_VALUES = new MyHashMap();
   private MyHashMap CF_VALUES = new MyHashMap();
   /**
    * Created only for MAILDOCS runs and WASEND runs respectively; other code paths check PRINTYPE
    * before using them.
    */
   private SendEmail sm = null;
   private WhatsAppSend ws = null;
   /**
    * docpdf and pdfcopy build the agent summary PDF across sends; they stay null until
    * addFileAgente first runs.
    */
   private Document docpdf = null;
   private PdfSmartCopy pdfcopy = null;
   /**
    * Filled when the user agrees to send the agent a summary; null means no agent summary.
    */
   private MyHashMap agemail = null;
   //-------------------
   @Override
   protected String doInBackground() {
    // SQLException, IOException and InterruptedException each end the run with a return code
    // handled in done.
    try {
     // Rebuilds WHERE from the widgets as they are when the worker starts.
     setta_filtri(null);
     //---------------------------------------------------------
     fixcols = new ArrayList<String>();
     // Columns always selected in addition to the layout's own; the loop and calcolaTotaliRiga
     // read them by name.
     fixcols.add("movcon_riga");
     fixcols.add("regcon_doccode");
     fixcols.add("regcon_docdate");
     fixcols.add("regcon_docnum");
     fixcols.add("regcon_docgroup");
     fixcols.add("movcon_doccode");
     fixcols.add("movcon_docdate");
     fixcols.add("movcon_docnum");
     fixcols.add("movcon_docgroup");
     fixcols.add("movcon_rifdoccode");
     fixcols.add("movcon_rifdocdate");
     fixcols.add("movcon_rifdocnum");
     fixcols.add("movcon_rifdocgroup");
     fixcols.add("movcon_tipoconto");
     fixcols.add("movcon_mastro");
     fixcols.add("movcon_conto");
     fixcols.add("movcon_sottoconto");
     fixcols.add("movcon_sezione");
     fixcols.add("movcon_importo");
     fixcols.add("causcon_code");
     fixcols.add("causcon_descript");
     
     // Subject columns (emails, phones, VAT id, progressives, agent) are only needed and joinable
     // for customers or suppliers.
     if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      fixcols.add("clifor_code");
      fixcols.add("clifor_codetype");
      fixcols.add("clifor_ragsoc");
      fixcols.add("clifor_email_gen");
      fixcols.add("clifor_email_sol");
      fixcols.add("clifor_telefono_3");
      fixcols.add("clifor_telefono_4");
      fixcols.add("clifor_ragpiva");
      fixcols.add("clifor_prgdare");
      fixcols.add("clifor_prgavere");
      fixcols.add("clifor_codage");
     } else {
      // For chart accounts only the account progressives are added.
      fixcols.add("pconti_prgdare");
      fixcols.add("pconti_prgavere");    
     }
     //---------------------------------------------------------
     // controllo autorizzazioni
     String query_aut = Abilcaus.getAutQuery(Abilcaus.getCausAut(gl.applic), "movcon_causconta");
     // The causal authorisation clause is appended to WHERE. Its placeholders become AND, or the
     // first becomes WHERE when WHERE is still empty.
     if (!Globs.checkNullEmpty(query_aut)) {
      if (Globs.checkNullEmpty(WHERE)) {
       query_aut = query_aut.replaceFirst("@AND", "WHERE");
       query_aut = query_aut.replaceAll("@AND", "AND");
      } else {
       query_aut = query_aut.replaceAll("@AND", "AND");
      }
      // Appended after the form filters, so the later zero-balance query that reuses WHERE also
      // respects the authorisation.
      WHERE = WHERE.concat(query_aut);
     }
     //---------------------------------------------------------
     String orderby = getOrderByCol();
     // No extra joins are passed to the query builder.
     String join_agg = Globs.DEF_STRING;
     String groupby = Globs.DEF_STRING;
     // Layout index 1 groups the rows by reference document and account, so each printed row
     // stands for one document; calcolaTotaliRiga then reads its single movements again.
     if (cmb_vett.get("tipolayout").getSelectedIndex() == 1) {
      // These seven columns identify one document within one account.
      groupby = "movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup,movcon_mastro,movcon_conto,movcon_sottoconto";
     }
     // Coordi.getQuery builds the full SQL from the layout's table, fixcols, WHERE, grouping and
     // ordering.
     query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, WHERE, groupby, orderby);
     System.out.println(query);
     //---------------------------------------------------------       
     setMessage(1, "Esecuzione Query...");
     // A scroll-insensitive result set lets the loop jump to last to count rows and back to first.
     st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
     // Old listeners on the cancel button are removed so a click cancels only this run.
     for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);   
     // The listener asks for confirmation, removes itself, sets the cancel flag and cancels the
     // running statement.
     baseform.progress.btn_annulla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
       // A second click after cancelling does nothing.
       if (baseform.progress.isCancel()) return;
       Object[] opt = { "    Si    ", "    No    "};
       int retmsg = Globs.optbox(context, "Attenzione", "Confermi l\'annullamento dell\'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
       // "No" keeps the run going.
       if (retmsg != 0) return;
       baseform.progress.btn_annulla.removeActionListener(this);                            
       baseform.progress.setCancel(true);
       // Cancelling the statement makes the blocked executeQuery end early; ret records the
       // cancellation.
       try { st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null, e1, true, false); }
      }
     }); // END ActionListener
     
     // The query runs on its own thread so the statement can be cancelled from the button while
     // the worker waits in join.
     Thread t = new Thread(new Runnable() {
      public void run() {
       try {
        // The result set is stored in export.rs_dati, where the print helpers read it.
        export.rs_dati = st.executeQuery(query);      
       } catch (SQLException e) { Globs.gest_errore(context, e, true, true); }
      } // END run      
     }); // END Thread
     // join blocks the worker until the query ends or is cancelled.
     t.start();
     t.join(); // aspetta che la Thread dell'esecuzione della query sia terminata
     //---------------------------------------------------------------------------
     // se l'utente ha cancellato, esci
     if (baseform.progress.isCancel()) return Globs.RET_CANCEL;     
     // A failed query leaves rs_dati null, which is reported as no data.
     if (export.rs_dati == null) return Globs.RET_NODATA;
     // first returns false on an empty result set, also reported as no data.
     if (!export.rs_dati.first()) return Globs.RET_NODATA;
     //---------------------------------------------------------------------------
     // richiesta destinatari
     if (export.PRINTYPE.equals("MAILDOCS")) {
      // MAILDOCS: recipients can be extended with the agent, either as a copy of a single
      // subject's document or as a summary of all documents when the range covers one agent.
      MyHashMap mailvalues = null;
      // Single subject: equal start and end codes, start different from DEF_INT.
      if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT) && 
          txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
       // The agent code comes from the first result row, which belongs to that subject.
       if (!export.rs_dati.getString("clifor_codage").isEmpty()) {
        // The agent record provides email_1 and email_2.
        ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
        if (tabage != null) {
         try {
          // Asked only when the agent has at least one address.
          if (!tabage.getString("tabage_email_1").isEmpty() || !tabage.getString("tabage_email_2").isEmpty()) {
           Object[] opt = { "    Si    ", "    No    "};
           int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il documento in copia conoscenza all\'agente?", 
                                        JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
           if (retmsg == 0) {
            mailvalues = new MyHashMap();
            ArrayList<String> destin_cc = new ArrayList<String>();
            // email_1 is used when set, otherwise email_2; only one copy address is added.
            if (!tabage.getString("tabage_email_1").isEmpty())
             destin_cc.add(tabage.getString("tabage_email_1"));
            else if (!tabage.getString("tabage_email_2").isEmpty()) destin_cc.add(tabage.getString("tabage_email_2"));
            mailvalues.put(SendEmail.DESTIN_CC, destin_cc);
           }
          }
         } catch (SQLException e) { Globs.gest_errore(context, e, true, false); } finally { try { if (tabage != null) tabage.close(); } catch (SQLException e) {} }
        }
       }
      } else if (!txt_vett.get("agenteiniz").getText().isEmpty() && 
                 txt_vett.get("agenteiniz").getText().equalsIgnoreCase(txt_vett.get("agentefine").getText())) {
       
       // Single agent (start and end agent codes equal, ignoring case): the agent code is read
       // from the first result row.
       ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
       if (tabage != null) {
        try {
         // Same address check as above.
         if (!tabage.getString("tabage_email_1").isEmpty() || !tabage.getString("tabage_email_2").isEmpty()) {
          Object[] opt = { "    Si    ", "    No    "};
          int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il riepilogo dei documenti all\'agente?", 
                                       JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
          if (retmsg == 0) {
           // agemail keeps the agent's whole record; addFileAgente later merges every sent PDF and
           // mails the result to this agent.
           agemail = new MyHashMap();
           // putRowRS copies the current row of the agent record into the map.
           agemail.putRowRS(tabage, true);
          }
         }
        } catch (SQLException e) { Globs.gest_errore(context, e, true, false); } finally { try { if (tabage != null) tabage.close(); } catch (SQLException e) {} }
       }
      }
      // Shows the mail dialog with any proposed copy address.
      Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues, true);
      // A null dialog is treated as an error.
      if (pop_mail == null) return Globs.RET_ERROR;
      // Closing or refusing the dialog cancels the run.
      if (pop_mail.mailvalues == null || !pop_mail.ret) return Globs.RET_CANCEL;     
      // SendEmail needs an account, or the run ends with an error.
      sm = new SendEmail(gl);
      if (sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) return Globs.RET_ERROR;
      // The account chosen in the dialog replaces the default one.
      if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) return Globs.RET_ERROR;     
      // The copy list from the dialog is used for every document sent in this run.
      sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
      //---------------------------------------------------------------------------
      String filename = "Estratto-conto_"+export.rs_dati.getInt("clifor_code")+"-"+export.rs_dati.getString("clifor_ragsoc");
      // Opens the first output file, named "Estratto-conto_" plus the subject code, a dash and the
      // name; code 15 and name ABC give "Estratto-conto_15-ABC". invio_emwa opens each following
      // file.
      if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
     } else 
     // richiesta account whatsapp
     if (export.PRINTYPE.equals("WASEND")) {
      // WASEND: the user picks the sending account, with the message options hidden.
      MyHashMap params = new MyHashMap();
      // hidemexopt is passed to the account dialog.
      params.put("hidemexopt", true);
      // The dialog returns the chosen account as a map.
      MyHashMap account = WhatsAppDialog.showDialog(gl, params);
      // No account cancels the run.
      if (account == null) return Globs.RET_CANCEL;
      // WhatsAppSend keeps its own wavalues map, which the loop updates per subject.
      ws = new WhatsAppSend(gl, account);
      //---------------------------------------------------------------------------
      String filename = "Estratto-conto_"+export.rs_dati.getInt("clifor_code")+"-"+export.rs_dati.getString("clifor_ragsoc");
      // Same first-file naming as for mail.
      if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
     }
     //---------------------------------------------------------------------------
     // prendo riferimenti ai coordinati            
     coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
     // The numeric argument selects the layout section: 1 ff, 2 ct, 3 cc, 4 cr, 5 cf.
     coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
     // Sections are read once per run and reused for every account.
     coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
     // The closing section is filled by setLastDati on the last row.
     coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
     // With a bank code set, its description and IBAN go into CF_VALUES for the closing section.
     if (!txt_vett.get("bancaccred").getText().isEmpty()) {
      // An unknown code leaves the CF bank values unset.
      ResultSet banchecc = Banchecc.findrecord(conn, txt_vett.get("bancaccred").getText());
      if (banchecc != null) {
       CF_VALUES.put("CF_BANCADESC", banchecc.getString("banchecc_descript"));
       CF_VALUES.put("CF_BANCAIBAN", banchecc.getString("banchecc_iban"));
       banchecc.close();
      }         
     }
     // The fixed section is loaded last, after the bank values.
     coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
     
     // Fixed fields are filled from the first row, which is the current row after first returned
     // true.
     if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
     // Writes the fixed part of the first page.
     export.scrivi_fissi();        
     //---------------------------------------------------------------------------     
     export.rs_dati.last();
     // getRow on the last row gives the total row count.
     int totrecords = export.rs_dati.getRow();
     // The progress bar becomes determinate, from 0 to the row count.
     baseform.progress.init(0, totrecords, 0, false);
     // The cursor goes back to the first row for the main loop.
     export.rs_dati.first();
     //---------------------------------------------------------------------------
     DatabaseActions tab_totmov = null;
     // Stays null when zero-balance accounts are to be printed, which turns off the skip in the
     // loop.
     ArrayList<MyHashMap> vett_totmov = null;
     // Without "zeromov", totals per account are computed first so accounts whose totals match can
     // be skipped in the loop.
     if (!chk_vett.get("zeromov").isSelected()) {
      // The query sums rows with movcon_sezione 0 into totdare and the others into totavere. It
      // reuses WHERE, hence the LEFT JOINs on clifor and pconti for the columns WHERE may name.
      String query_zeromov = "SELECT "+
                                 "movcon_tipoconto"+","+
                                 "movcon_mastro"+","+
                                 "movcon_conto"+","+
                                 "movcon_sottoconto"+","+
                                 "SUM(CASE WHEN movcon_sezione = 0 THEN movcon_importo ELSE 0 END) AS totdare"+","+
                                 "SUM(CASE WHEN movcon_sezione = 1 THEN movcon_importo ELSE 0 END) AS totavere"+
                             " FROM movcon"+
                                 " LEFT JOIN clifor ON clifor_codetype = movcon_tipoconto AND clifor_code = movcon_sottoconto"+
                                 " LEFT JOIN pconti ON pconti_mastro = movcon_mastro AND pconti_conto = movcon_conto AND pconti_sottoconto = movcon_sottoconto"+
                             WHERE +
                             " GROUP BY "+
                                 "movcon_tipoconto"+","+
                                 "movcon_mastro"+","+
                                 "movcon_conto"+","+
                                 "movcon_sottoconto";
      // The DatabaseActions helper is created once.
      if (tab_totmov == null) tab_totmov = new DatabaseActions(context, conn, "movcon", gl.applic, false, false, false);
      // selectQuery returns null on failure, leaving vett_totmov null.
      ResultSet rs_totmov = tab_totmov.selectQuery(query_zeromov);
      if (rs_totmov != null) {
       // The rows are copied into a list of maps, so the result set can be closed straight away.
       vett_totmov = DatabaseActions.getArrayListFromRS(rs_totmov, null, true);
       rs_totmov.close();
      }

      // With "checktitposs", titoli still waiting to be registered are added to the totals, so an
      // account settled by them counts as zero balance and is skipped.
      if (vett_totmov != null && chk_vett.get("checktitposs").isSelected()) {
       // Runs for the grouped layout or for subjects.
       if ((cmb_vett.get("tipolayout").getSelectedIndex() == 1 || cmb_vett.get("tipoconto").getSelectedIndex() != 2)) {
        // Built as a standalone WHERE, separate from the form WHERE.
        String where_titposs = Globs.DEF_STRING;
        // The start date is always used as the lower bound of the reference date.
        where_titposs=where_titposs.concat(" WHERE titolipossrif_rifdocdate >= '"+txt_vett.get("regdateiniz").getDateDB()+"'");
        // The end date bound is added only when the field holds a date.
        if (!Globs.checkNullEmptyDate(txt_vett.get("regdatefine").getDateDB())) where_titposs=where_titposs.concat(" AND titolipossrif_rifdocdate <= '"+txt_vett.get("regdatefine").getDateDB()+"'");
        // Only titoli of the selected subject type are read.
        where_titposs=where_titposs.concat(" AND titolipossrif_clifortype = "+cmb_vett.get("tipoconto").getSelectedIndex());
        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) where_titposs=where_titposs.concat(" AND titolipossrif_cliforcode >= "+txt_vett.get("clifor_iniz").getInt());
        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) where_titposs=where_titposs.concat(" AND titolipossrif_cliforcode <= "+txt_vett.get("clifor_fine").getInt());
        // titoliposstes_dtcontab equal to DEF_DATE selects titoli that are not yet registered.
        where_titposs=where_titposs.concat(" AND titoliposstes_dtcontab = '"+Globs.DEF_DATE+"'");
        // Each titolo header is joined with its reference rows and read in insertion order.
        String query_titposs = "SELECT * FROM titoliposstes"+
                                   " LEFT JOIN titolipossrif ON titolipossrif_id = titoliposstes_id"+
                               where_titposs+
                                   " ORDER BY "+"titoliposstes_dtinsert";
        // Helper created for the titoliposstes table.
        DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, false, false, false);
        // A null result means no titoli are added.
        ResultSet rs_titposs = tab.selectQuery(query_titposs);
        // The loop reads rows until isAfterLast.
        if (rs_titposs != null) {         
         // Each titolo row is compared with every totals row, matching type and subject code.
         while (!rs_titposs.isAfterLast()) {
          // Titoli match on type and subject code only, not on mastro and conto.
          for (int num = 0; num < vett_totmov.size(); num++) {
           // The matched totals row is updated in place.
           if ((rs_titposs.getInt("titolipossrif_clifortype") == vett_totmov.get(num).getInt("movcon_tipoconto")) &&
               (rs_titposs.getInt("titolipossrif_cliforcode") == vett_totmov.get(num).getInt("movcon_sottoconto"))) {
            // Customer titoli (type 0) add to totavere and supplier titoli (type 1) to totdare.
            // With abbuono set, the document amount is used instead of the collected amount.
            // Example: totdare 500, totavere 200 and a titolo of 300 make totavere 500, equal to
            // totdare, so the account is skipped.
            if (rs_titposs.getInt("titolipossrif_clifortype") == 0) { 
             if (rs_titposs.getBoolean("titolipossrif_abbuono"))   vett_totmov.get(num).put("totavere", vett_totmov.get(num).getDouble("totavere") + rs_titposs.getDouble("titolipossrif_importodoc"));
                                                              else vett_totmov.get(num).put("totavere", vett_totmov.get(num).getDouble("totavere") + rs_titposs.getDouble("titolipossrif_importoinc"));
            } else
            if (rs_titposs.getInt("titolipossrif_clifortype") == 1) {
             // Supplier side of the same adjustment.
             if (rs_titposs.getBoolean("titolipossrif_abbuono"))   vett_totmov.get(num).put("totdare", vett_totmov.get(num).getDouble("totdare") + rs_titposs.getDouble("titolipossrif_importodoc"));
                                                              else vett_totmov.get(num).put("totdare", vett_totmov.get(num).getDouble("totdare") + rs_titposs.getDouble("titolipossrif_importoinc"));
            }
           }
          }
          // The outer loop moves to the next titolo.
          rs_titposs.next();
         }
         rs_titposs.close();
        }
       }
      }
     }
     //---------------------------------------------------------------------------
     ResultSetMetaData rsmd = export.rs_dati.getMetaData();
     // save_key and curr_key detect a change of account between rows, while save_rif and curr_rif
     // detect a change of reference document.
     String save_key = Globs.DEF_STRING;
     String curr_key = Globs.DEF_STRING;
     String save_rif = Globs.DEF_STRING;
     String curr_rif = Globs.DEF_STRING;
     // Becomes true once a row of the current account has been processed, so the closing section
     // is only written when there is something to close.
     boolean check_write = false;
     // Main loop over the sorted rows; each pass handles one row and then moves the cursor
     // forward.
     while (!export.rs_dati.isAfterLast()) {
      // The cancel flag is checked once per row.
      if (baseform.progress.isCancel()) return Globs.RET_CANCEL; // USCITA
      // gestione progressbar
      baseform.progress.setval(export.rs_dati.getRow());
      // Percentage of rows processed: row 50 of 200 shows "25 %".
      setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
      // The first message line shows the row counter.
      setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
      
      // Zero-balance skip, active only when the totals were computed.
      if (vett_totmov != null) {
       // Both start from DEF_DOUBLE, so a row with no matching totals entry keeps them equal.
       Double totdare = Globs.DEF_DOUBLE;
       Double totavere = Globs.DEF_DOUBLE;
       // Every totals row is compared with the current row's four key columns.
       for (int num = 0; num < vett_totmov.size(); num++) {
        // Type, mastro, conto and sottoconto must all match.
        if ((export.rs_dati.getInt("movcon_tipoconto") == vett_totmov.get(num).getInt("movcon_tipoconto")) &&
            (export.rs_dati.getInt("movcon_mastro") == vett_totmov.get(num).getInt("movcon_mastro")) &&
            (export.rs_dati.getInt("movcon_conto") == vett_totmov.get(num).getInt("movcon_conto")) &&
            (export.rs_dati.getInt("movcon_sottoconto") == vett_totmov.get(num).getInt("movcon_sottoconto"))) {
         // Totals are rounded to Main.gv.decconto decimals before the comparison; with 2 decimals,
         // 100.004 and 100.00 compare equal.
         totdare = Globs.DoubleRound(vett_totmov.get(num).getDouble("totdare"), Main.gv.decconto);
         totavere = Globs.DoubleRound(vett_totmov.get(num).getDouble("totavere"), Main.gv.decconto);
        }
       }
       // Rows of zero-balance accounts are skipped without printing.
       if (totdare.equals(totavere)) {
        // setLastDati still runs, so the closing sections and the final send happen even when the
        // last row is skipped.
        setLastDati(); // gestione ultima pagina
        export.rs_dati.next();
        continue;
       }
      }
      //---------------------
      if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) { 
       //---------------------------------------------------------------------------
       if (export.rs_dati.isFirst() && export.expcolcsv) {
        // Scrivo intestazione colonne
        for (int x = 1; x < rsmd.getColumnCount(); x++) {
         // CSV header: column names separated by sepcarcsv.
         if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
         if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
        }
        // Each line is flushed as soon as it is written.
        export.linetext.newLine();
        export.linetext.flush();
       }
       //---------------------------------------------------------------------------
       for (int x = 1; x < rsmd.getColumnCount(); x++) {
        // Data values go in the same column order as the header.
        if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
        if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
       }
       // One line per row.
       export.linetext.newLine();
       export.linetext.flush();
      } else
      if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
       //---------------------------------------------------------------------------
       if (export.rs_dati.isFirst()) {
        // Scrivo intestazione colonne
        export.linehtml.append("<tr>\n");
        // HTML header row, written on the first row.
        for (int x = 1; x < rsmd.getColumnCount(); x++) {
         if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                                       else export.linehtml.append("<td></td>\n");
        }
        export.linehtml.append("</tr>\n");
        export.linehtml.flush();
       }
       //---------------------------------------------------------------------------
       export.linehtml.append("<tr>\n");       
       // Null values become empty cells.
       for (int x = 1; x < rsmd.getColumnCount(); x++) {
        if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                                            else export.linehtml.append("<td></td>\n");
       }
       // Each row is flushed after it is written.
       export.linehtml.append("</tr>\n");
       export.linehtml.flush();       
      } else {
       //=============================================
       // setta valori tabella trigger ciclici
       curr_key = export.rs_dati.getInt("movcon_mastro")+""+export.rs_dati.getInt("movcon_conto")+""+export.rs_dati.getInt("movcon_sottoconto");
       // The key of this row differs from the saved one, so a new account starts here.
       if (!save_key.equalsIgnoreCase(curr_key)) {
        // The saved key is updated at once, so the rest of this block runs once per account.
        save_key = curr_key;
        // annota l'invio dell'estratto-conto nelle comunicazioni del cliente/fornitore
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 && chk_vett.get("scrivicomunic").isSelected()) {
         // For the statement with "scrivicomunic", a note with today's date is written to the
         // subject's communications, once per account.
         String testo = "Invio estratto-conto eseguito in data "+Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
         // The note is keyed by the subject type and code of the current row.
         Clifornote.scriviComunicazione(context, conn, gl.applic, export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"), testo);
        }
        
        // The previous account is closed only if one of its rows was processed.
        if (check_write) {
         // The closing section uses CR_VALUES as they stand before they are cleared.
         if (coordi_cr != null) { setta_dati(coordi_cr, export.rs_dati); export.scrivi_ciclici(coordi_cr); }
         // Clearing lets each account's totals start again from whatever the header block adds.
         CR_VALUES.clear();
         //--------------------------------------------------------------------
         // controlla se attiva compensazione
         if (chk_vett.get("compclifor").isSelected()) stampa_compensazione(); 
         //--------------------------------------------------------------------
         // reset valori ciclici figli
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DEF_DOUBLE); 
         // With pagemov, the previous account's document is sent and a new page started. At this
         // point the mail or messaging values still hold the previous account's recipient, because
         // this row's values are set later in the pass.
         if (chk_vett.get("pagemov").isSelected()) {
          // Invio Email e WhatsApp, altrimenti eseguo solo un cambio pagina
          invio_emwa(true);
          // Starts a new page for the next account.
          export.add_page(true);
         }
        }
        
        // Header for the new account: the carried-forward balance before the start date is loaded
        // and written.
        if (coordi_ct != null) {
         // The carry-forward values start at their defaults, so an account without a carry-forward
         // shows none.
         CT_VALUES.put("CT_RIPDATE", Globs.DEF_STRING);
         CT_VALUES.put("CT_RIPDARE", Globs.DEF_DOUBLE); 
         CT_VALUES.put("CT_RIPAVERE", Globs.DEF_DOUBLE);
         CT_VALUES.put("CT_RIPSALDO", Globs.DEF_DOUBLE);         
         // Query parameters for Gest_Cont.getRiportoSaldo, keyed like the movement list values.
         MyHashMap values = new MyHashMap();
         values.put("tipostampa", cmb_vett.get("tipostampa").getSelectedIndex());
         // The statement asks for the carry-forward on partita 0 only.
         if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
          values.put("movcon_typepartita", 0);
         }
         values.put("movcon_tipoconto", export.rs_dati.getInt("movcon_tipoconto"));
         values.put("movcon_mastro", export.rs_dati.getInt("movcon_mastro"));
         values.put("movcon_conto", export.rs_dati.getInt("movcon_conto"));
         values.put("movcon_sottoconto", export.rs_dati.getInt("movcon_sottoconto"));
         // The carry-forward is computed up to the start date.
         values.put("movcon_date", txt_vett.get("regdateiniz").getDateDB());
         // The causal filter is passed on so the carry-forward uses the same causals as the
         // printed rows.
         String where_caus = btn_vett.get("causali_lis").getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
         if (!Globs.checkNullEmpty(where_caus)) values.put("movcon_causconta", where_caus);        
         // On success the values map holds valripdare, valripavere, valripsaldo and dtripsaldo.
         if (Gest_Cont.getRiportoSaldo(conn, context, gl.applic, values)) {
          // The carry-forward line is shown only when the carried balance differs from DEF_DOUBLE.
          if (!values.getDouble("valripsaldo").equals(Globs.DEF_DOUBLE)) {
           // The carry-forward date is converted to display format for the caption.
           CT_VALUES.put("CT_RIPDATE", "Riporto saldi al "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("dtripsaldo")));
           CT_VALUES.put("CT_RIPDARE", Globs.DoubleRound(values.getDouble("valripdare"), Main.gv.decconto)); 
           CT_VALUES.put("CT_RIPAVERE", Globs.DoubleRound(values.getDouble("valripavere"), Main.gv.decconto));
           CT_VALUES.put("CT_RIPSALDO", Globs.DoubleRound(values.getDouble("valripsaldo"), Main.gv.decconto));
          }
          // The progressive totals start from the carried amounts, so the account's final
          // progressive totals include the carry-forward.
          CR_VALUES.put("CR_TOTDAREPROG", values.getDouble("valripdare"));
          CR_VALUES.put("CR_TOTAVEREPROG", values.getDouble("valripavere"));
         }         
         // Header fields are filled from the first row of the new account.
         setta_dati(coordi_ct, export.rs_dati);
         // scrivi_ciclici writes the header section.
         export.scrivi_ciclici(coordi_ct);
        }
        // setta saldo progressivo a partire dalla riga successiva al riporto saldi
        if (!CT_VALUES.getDouble("CT_RIPSALDO").equals(Globs.DEF_DOUBLE)) CC_VALUES.put("CC_SALDO_PROGR", CT_VALUES.getDouble("CT_RIPSALDO"));
       }
       //=============================================
       curr_rif = export.rs_dati.getString("movcon_rifdoccode")+export.rs_dati.getString("movcon_rifdocdate")+export.rs_dati.getInt("movcon_rifdocnum")+export.rs_dati.getString("movcon_rifdocgroup");
       // A new reference document starts here.
       if (!save_rif.equalsIgnoreCase(curr_rif)) {
        // The per-document balance restarts for each reference document.
        CC_VALUES.put("CC_SALDO_DOC", Globs.DEF_DOUBLE);
        save_rif = curr_rif;
       }
       
       // setta valori ciclici padri e figli
       calcolaTotaliRiga(export.rs_dati, query);
       // The VAT id is kept for stampa_compensazione, which uses it to find the matching movements
       // of the other subject type.
       if (cmb_vett.get("tipoconto").getSelectedIndex() != 2 &&
           export.rs_dati.getString("clifor_code") != null) {
        // Set on every row, so the value seen at the account's close belongs to that account.
        CC_VALUES.put("CC_CLIFORPIVA", export.rs_dati.getString("clifor_ragpiva"));
       }

       // From now on the account has rows to close.
       check_write = true;
       // Per-account totals grow by this row's amounts: with CR_TOTDARE at 300 and CC_DARE 100, it
       // becomes 400.
       CR_VALUES.put("CR_TOTDARE", CR_VALUES.getDouble("CR_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVERE", CR_VALUES.getDouble("CR_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE"));
       // The account balance is recomputed from the two totals: 400 and 150 give 250.
       CR_VALUES.put("CR_TOTSALDO", CR_VALUES.getDouble("CR_TOTDARE") - CR_VALUES.getDouble("CR_TOTAVERE"));
       
       // The progressive versions also include the carry-forward set in the header.
       CR_VALUES.put("CR_TOTDAREPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVEREPROG", CR_VALUES.getDouble("CR_TOTAVEREPROG") + CC_VALUES.getDouble("CC_AVERE"));
       // Progressive balance: progressive totals of 700 and 300 give 400.
       CR_VALUES.put("CR_TOTSALDOPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") - CR_VALUES.getDouble("CR_TOTAVEREPROG"));

       // Grand totals across all accounts feed the final total line.
       CF_VALUES.put("CF_TOTDARE", CF_VALUES.getDouble("CF_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CF_VALUES.put("CF_TOTAVERE", CF_VALUES.getDouble("CF_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE")); 
      }      
      //================================================================================================
      // PER LE EMAIL E WHATSAPP
      if (export.PRINTYPE.equals("MAILDOCS")) {
       // Each row stores its subject's type and code for the send.
       sm.mailvalues.put(SendEmail.CLIFORTYPE, export.rs_dati.getInt("clifor_codetype"));
       sm.mailvalues.put(SendEmail.CLIFORCODE, export.rs_dati.getInt("clifor_code"));
       // The description used in the send report.
       String sendmex_clifor = "Cliente "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");       
       // Suppliers are labelled as such.
       if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
       sm.mailvalues.put(SendEmail.DESCRIZ, sendmex_clifor);
       
       // clifor_email_sol is preferred when set.
       String sendmex_destin = export.rs_dati.getString("clifor_email_gen");
       // The dedicated address overrides the general one.
       if (!export.rs_dati.getString("clifor_email_sol").isEmpty()) sendmex_destin = export.rs_dati.getString("clifor_email_sol");
       // A subject without any address gets a null recipient list for its document.
       if (!Globs.checkNullEmpty(sendmex_destin))
        sm.mailvalues.put(SendEmail.DESTIN_A, new String[] { sendmex_destin });
       else
        sm.mailvalues.put(SendEmail.DESTIN_A, null);
      } else 
      if (export.PRINTYPE.equals("WASEND")) {     
       // Same description rule as for mail.
       String sendmex_clifor = "Cliente "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");       
       if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
       // telefono_3 first, telefono_4 as a fallback.
       String sendmex_destin = export.rs_dati.getString("clifor_telefono_3");
       // checkNullEmpty decides whether the fallback is needed.
       if (Globs.checkNullEmpty(sendmex_destin)) sendmex_destin = export.rs_dati.getString("clifor_telefono_4");
       // With a number, the subject and number are stored for the next send.
       if (!Globs.checkNullEmpty(sendmex_destin)) { 
        ws.wavalues.put("whatsapparc_clifortype", export.rs_dati.getInt("clifor_codetype"));
        ws.wavalues.put("whatsapparc_cliforcode", export.rs_dati.getInt("clifor_code"));
        ws.wavalues.put("KEY_CLIFORDESC", sendmex_clifor);
        ws.wavalues.put("whatsapparc_numdest", sendmex_destin);
       } else {
        // Without a number the values are reset, so the previous subject's number is never reused.
        ws.wavalues.put("whatsapparc_clifortype", Globs.DEF_INT);
        ws.wavalues.put("whatsapparc_cliforcode", Globs.DEF_INT);
        ws.wavalues.put("KEY_CLIFORDESC", Globs.DEF_STRING);
        ws.wavalues.put("whatsapparc_numdest", null);
       }
      }
      //================================================================================================
      setLastDati(); // gestione ultima pagina
      export.rs_dati.next();
     } // END WHILE
    } catch (SQLException e2) {
     // SQL errors end the run with an error.
     Globs.gest_errore(context, e2, true, true);
     // done reads this code and closes the document accordingly.
     return Globs.RET_ERROR;
    } catch (IOException e2) {
     // I/O errors from the text exports end the run with an error.
     Globs.gest_errore(context, e2, true, false);
     return Globs.RET_ERROR;
    } catch (InterruptedException e2) {
     Globs.gest_errore(context, e2, true, false);
     // An interrupted wait is reported as a cancellation.
     return Globs.RET_CANCEL;
    }
    // RET_OK, or RET_CANCEL if the cancel button was used after the query finished.
    return ret;
   }
   //-------------------
   @Override
   protected void done() {
    // done runs on the event thread after doInBackground and first closes the progress display.
    baseform.progress.finish();
    // get rethrows any exception from doInBackground, caught below.
    try {
     // The return code comes from doInBackground.
     String ret = (String) get();     
     // On success, mail and messaging show their send reports, while prints close the document.
     if (ret.equals(Globs.RET_OK)) {
      // Mail runs show the send report; their documents were closed per account.
      if (export.PRINTYPE.equals("MAILDOCS")) sm.report(); 
      else 
      if (export.PRINTYPE.equals("WASEND")) ws.showReport(); 
      else
       export.end_doc(ret);
      // The form goes back to MODE_NOPRINT after a successful run.
      settacampi(Globs.MODE_NOPRINT, false);
     }  else export.end_doc(ret); // ERRORE, NODATA o CANCEL
    } catch (ExecutionException e) { export.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, e, true, false); 
    } catch (CancellationException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); 
    } catch (InterruptedException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); } 
   }
   //-------------------
   public void setMessage(int mode, String str) {
    // Modes 0 to 2 set a message line, mode 3 closes the progress display, and other values do
    // nothing.
    switch (mode) {
     case 0: baseform.progress.setmex(0, str);
             break;
     case 1: baseform.progress.setmex(1, str);
             break;
     case 2: baseform.progress.setmex(2, str);
             break;
     case 3: baseform.progress.finish();
             break;
     default:
             break;
    }
   }
   //-------------------
   // IN BACKGROUND
   private void setLastDati() {
    // SQLException from the cursor is passed to the error handler.
    try {
     // se ultima riga visualizza carry forward
     if (export.rs_dati.isLast()) {
      
      // fine ciclico carry forward
      if (coordi_cr != null) {
       // Closing section of the last account.
       setta_dati(coordi_cr, export.rs_dati);
       export.scrivi_ciclici(coordi_cr);
      }
      
      // Without pagemov a grand total line is built: CF_TOTDARE 1000 and CF_TOTAVERE 400 give
      // "Totale generale:" followed by 600 formatted with ###,##0.00.
      if (!chk_vett.get("pagemov").isSelected()) {
       // The difference is rounded to decconto decimals before formatting.
       CF_VALUES.put("CF_DIFFSALDO", "Totale generale:   "+Globs.convDouble(Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTDARE") - CF_VALUES.getDouble("CF_TOTAVERE"), Main.gv.decconto), "###,##0.00", false));
      } 

      // The final section, when the layout has one.
      if (coordi_cf != null) {
       setta_dati(coordi_cf, export.rs_dati);
       export.scrivi_ciclici(coordi_cf);   
      }

      // lastpage is set only while the fixed part is written, so that call knows it is the last
      // page.
      export.lastpage = true;
      // The fixed part of the last page.
      export.scrivi_fissi();
      // The flag is reset once the fixed part is written.
      export.lastpage = false;
      
      // controlla se attiva compensazione
      if (chk_vett.get("compclifor").isSelected()) stampa_compensazione();
      
      // se devo inviare sempre effettuo comunque l'invio
      if (chk_vett.get("pagemov").isSelected()) invio_emwa(false);           
     }
    } catch (SQLException ex) { Globs.gest_errore(context, ex, true, false); }
   }
   //-------------------
   // IN BACKGROUND
   public void calcolaTotaliRiga(ResultSet dati, String query) throws SQLException {

    // Row values are reset first, so nothing from the previous row leaks into this one.
    CC_VALUES.put("CC_CAUSCON", Globs.DEF_STRING);
    CC_VALUES.put("CC_DARE", Globs.DEF_DOUBLE); 
    CC_VALUES.put("CC_AVERE", Globs.DEF_DOUBLE); 
    // Formatted document number and description from the movement's document fields.
    CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(dati.getInt("movcon_docnum"), dati.getString("movcon_docgroup"), null)); 
    CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(dati.getString("movcon_doccode"), dati.getString("movcon_docdate"), dati.getInt("movcon_docnum"), dati.getString("movcon_docgroup"), null));
    // Same for the reference document.
    CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(dati.getInt("movcon_rifdocnum"), dati.getString("movcon_rifdocgroup"), null));
    CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(dati.getString("movcon_rifdoccode"), dati.getString("movcon_rifdocdate"), dati.getInt("movcon_rifdocnum"), dati.getString("movcon_rifdocgroup"), null));
    
    // Grouped layout: the single movements of the document are read again to total them.
    if (cmb_vett.get("tipolayout").getSelectedIndex() == 1) {    
     // Helper for the movcon table.
     DatabaseActions tab = new DatabaseActions(context, conn, "movcon", null, true, false, false);
     // Starts from the main query text.
     String tmp_query = query;
     // toglie il raggruppamento per leggere i singoli movimenti del documento
     if (query.indexOf(" GROUP BY ") != -1 && query.indexOf(" ORDER BY ") != -1) {
      // The GROUP BY part is cut out and the ORDER BY part kept. "… WHERE a GROUP BY g ORDER BY o"
      // becomes "… WHERE a ORDER BY o".
      tmp_query = query.substring(0, query.indexOf(" GROUP BY "));
      // Only done when both markers are present.
      tmp_query = tmp_query.concat(query.substring(query.indexOf(" ORDER BY ")));
     }
     // The document and account conditions are inserted right after " WHERE ", ending with " AND "
     // so they join the original first condition.
     tmp_query = tmp_query.replace(" WHERE ", " WHERE movcon_rifdoccode = '"+dati.getString("movcon_rifdoccode")+"'"+" AND "+
                                             "movcon_rifdocdate"+" = '"+dati.getString("movcon_rifdocdate")+"'"+" AND "+
                                             "movcon_rifdocnum"+" = "+dati.getString("movcon_rifdocnum")+" AND "+
                                             "movcon_rifdocgroup"+" = '"+dati.getString("movcon_rifdocgroup")+"'"+" AND "+
                                             "movcon_mastro"+" = "+dati.getString("movcon_mastro")+" AND "+
                                             "movcon_conto"+" = "+dati.getString("movcon_conto")+" AND "+
                                             "movcon_sottoconto"+" = "+dati.getString("movcon_sottoconto")+" AND ");
     // The query returns the document's rows for this account.
     ResultSet rs = tab.selectQuery(tmp_query);
     if (rs != null) {
      // Loops over the document's movements.
      while (!rs.isAfterLast()) {
       ResultSet tmp_regcon = null;
       try {
        // The registration header is checked; a missing header or causal puts a marker text in
        // CC_CAUSCON instead of the description.
        tmp_regcon = Regcon.findrecord(conn, rs.getString("movcon_date"), rs.getInt("movcon_num"));
        // A null header gives the "missing header" marker.
        if (tmp_regcon == null) {
         CC_VALUES.put("CC_CAUSCON", "#### Testata contabile inesistente ####");
        } else
        if (rs.getString("causcon_code") == null) {
         // A null causal code gives the "missing causal" marker.
         CC_VALUES.put("CC_CAUSCON", "#### Causale contabile inesistente ####");
        } else {
         // The causal description from the last movement read is kept.
         CC_VALUES.put("CC_CAUSCON", rs.getString("causcon_descript"));
        }
       } catch (SQLException e) { e.printStackTrace(); } finally { try { if (tmp_regcon != null) tmp_regcon.close(); } catch (SQLException e1) { e1.printStackTrace(); } }
       // movcon_sezione 0 adds to CC_DARE and any other value to CC_AVERE, summed over the
       // document.
       if (rs.getInt("movcon_sezione") == 0) CC_VALUES.put("CC_DARE", CC_VALUES.getDouble("CC_DARE")+rs.getDouble("movcon_importo")); 
                                        else CC_VALUES.put("CC_AVERE", CC_VALUES.getDouble("CC_AVERE")+rs.getDouble("movcon_importo")); 
       // Next movement.
       rs.next();
      }
      // The cursor is closed after the loop.
      rs.close();
     }
    } else {
     // Single-row layout: this row is the movement.
     ResultSet tmp_regcon = null;
     try {
      // Registration header checked with the row's date and number.
      tmp_regcon = Regcon.findrecord(conn, dati.getString("movcon_date"), dati.getInt("movcon_num"));
      // Same markers as in the grouped branch.
      if (tmp_regcon == null) {
       CC_VALUES.put("CC_CAUSCON", "#### Testata contabile inesistente ####");
      } else
      if (dati.getString("causcon_code") == null) {
       // in alcuni casi questo dato rimane _null_ e impatta sulla stampa
       CC_VALUES.put("CC_CAUSCON", "#### Causale contabile inesistente ####");
      } else {
       // Causal description from the joined row.
       CC_VALUES.put("CC_CAUSCON", dati.getString("causcon_descript"));
      }
     } catch (SQLException e) { e.printStackTrace(); } finally { try { if (tmp_regcon != null) tmp_regcon.close(); } catch (SQLException e1) { e1.printStackTrace(); } }
    
     // One movement fills either CC_DARE or CC_AVERE, depending on its section.
     if (dati.getInt("movcon_sezione") == 0) CC_VALUES.put("CC_DARE", dati.getDouble("movcon_importo"));
                                        else CC_VALUES.put("CC_AVERE", dati.getDouble("movcon_importo"));
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    ResultSet titposs = null;
    // Pending titoli are read for this row only when the option is set.
    if (chk_vett.get("checktitposs").isSelected()) {
     // Grouped layout, customer rows in section 0 or supplier rows in section 1: the sides a
     // titolo would settle.
     if ((cmb_vett.get("tipolayout").getSelectedIndex() == 1) || 
         ((dati.getInt("movcon_tipoconto") == 0 && dati.getInt("movcon_sezione") == 0) ||
          (dati.getInt("movcon_tipoconto") == 1 && dati.getInt("movcon_sezione") == 1))) {
      // Unregistered titoli for this reference document and subject, ordered by insertion date.
      String tmp_query = "SELECT * FROM titoliposstes"+
                             " LEFT JOIN titolipossrif ON titolipossrif_id = titoliposstes_id"+
                         " WHERE titolipossrif_rifdoccode = '"+dati.getString("movcon_rifdoccode")+"'"+" AND "+
                               "titolipossrif_rifdocdate"+" = '"+dati.getString("movcon_rifdocdate")+"'"+" AND "+
                               "titolipossrif_rifdocnum"+" = "+dati.getInt("movcon_rifdocnum")+" AND "+
                               "titolipossrif_rifdocgroup"+" = '"+dati.getString("movcon_rifdocgroup")+"'"+" AND "+
                               "titolipossrif_clifortype"+" = "+dati.getInt("movcon_tipoconto")+" AND "+
                               "titolipossrif_cliforcode"+" = "+dati.getInt("movcon_sottoconto")+" AND "+
                               "titoliposstes_dtcontab"+" = '"+Globs.DEF_DATE+"'"+
                         " ORDER BY "+"titoliposstes_dtinsert";      
      // Helper for the titoliposstes table.
      DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, false, false, false);
      // A null result means no titoli for this row.
      titposs = tab.selectQuery(tmp_query);
     }
    }    
    
    // somma progressivo
    CC_VALUES.put("CC_SALDO_PROGR", CC_VALUES.getDouble("CC_SALDO_PROGR") + (CC_VALUES.getDouble("CC_DARE") - CC_VALUES.getDouble("CC_AVERE")));
    // somma saldo per documento
    if ((cmb_vett.get("tipolayout").getSelectedIndex() == 1) || cmb_vett.get("printorder").getSelectedIndex() != 4) {
     // Per-document balance, rounded to decconto. It is not kept for the single-row layout ordered
     // by registration date (index 4), where one document's rows are not contiguous.
     CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") + (CC_VALUES.getDouble("CC_DARE") - CC_VALUES.getDouble("CC_AVERE")), Main.gv.decconto));
    }
    
    // Stays false in this method.
    boolean nonvis = false;
    // With "contrpar", the row is written and then every other line of the same registration as an
    // extra row.
    if (chk_vett.get("contrpar").isSelected()) {
     // The row itself is written first.
     if (coordi_cc != null) { setta_dati(coordi_cc, dati); export.scrivi_ciclici(coordi_cc, dati); }
     // Same date and number, every line except this one, in line order.
     String tmp_query = "SELECT * FROM movcon"+
                            " LEFT JOIN causcon AS causale ON movcon_causconta = causcon_code"+
                        " WHERE movcon_date = '"+dati.getString("movcon_date")+"'"+" AND "+
                              "movcon_num"+" = "+dati.getString("movcon_num")+" AND "+
                              "movcon_riga"+" <> "+dati.getString("movcon_riga")+
                        " ORDER BY "+"movcon_riga"; 
     // Helper for the movcon table.
     DatabaseActions tab = new DatabaseActions(context, conn, "movcon", null, false, false, false);
     // A null result writes no counterpart lines.
     ResultSet rs = tab.selectQuery(tmp_query);
     if (rs != null) {
      // One extra row per other line.
      while (!rs.isAfterLast()) {
       // Without a row section nothing can be written.
       if (coordi_cc != null) {
        // Fields written directly into vettdc for the extra row; the blanked fields keep the
        // counterpart lines free of document data.
        export.vettdc.put("movcon_date", Globs.DEF_STRING);
        export.vettdc.put("movcon_num", Globs.DEF_STRING);
        export.vettdc.put("CC_DARE", Globs.DEF_STRING);
        export.vettdc.put("CC_AVERE", Globs.DEF_STRING);
        
        // The counterpart amount goes in the dare or avere column according to its own section.
        if (rs.getInt("movcon_sezione") == 0) export.vettdc.put("CC_DARE", rs.getString("movcon_importo")); 
        else                                  export.vettdc.put("CC_AVERE", rs.getString("movcon_importo")); 
        export.vettdc.put("CC_RIFDOCNUM", Globs.DEF_STRING);
        export.vettdc.put("movcon_doccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_docdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_docnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_docgroup", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdoccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocgroup", Globs.DEF_STRING);
        export.vettdc.put("testata.regcon_numregiva", Globs.DEF_STRING);
        // The causal column shows "**" with the counterpart account key and description.
        export.vettdc.put("CC_CAUSCON", "** "+rs.getInt("movcon_mastro")+"-"+rs.getInt("movcon_conto")+"-"+rs.getInt("movcon_sottoconto")+"  "+rs.getString("movcon_descsottoconto"));
        export.vettdc.put("CC_SALDO_PROGR", Globs.DEF_STRING);
        // Written with the same data row, so the other fields come from it.
        export.scrivi_ciclici(coordi_cc, dati);
       }
       // Next counterpart line.
       rs.next();
      }
      rs.close();
     }
    } else {
     // Grouped layout with a limit date or titoli: documents fully settled by pending titoli are
     // not printed.
     if (cmb_vett.get("tipolayout").getSelectedIndex() == 1 &&    
        (!txt_vett.get("regdatelimit").getText().isEmpty() || chk_vett.get("checktitposs").isSelected())) {
      // Total of this document's pending titoli.
      Double acc_titposs = Globs.DEF_DOUBLE;
      // No titoli leaves the total at its default.
      if (titposs != null) {
       // The cursor is rewound before the sum.
       titposs.first();
       while(!titposs.isAfterLast()) {
        if (titposs.getBoolean("titolipossrif_abbuono"))  acc_titposs += titposs.getDouble("titolipossrif_importodoc");
                                                    else  acc_titposs += titposs.getDouble("titolipossrif_importoinc");
        titposs.next();
       }
      }
      // Open amount of the document: dare 500 and avere 200 give 300.
      Double diff = Math.abs(Globs.DoubleRound(CC_VALUES.getDouble("CC_DARE") - CC_VALUES.getDouble("CC_AVERE"), Main.gv.decconto));
      // Titoli reduce it: 300 less titoli of 300 gives 0.
      if (!acc_titposs.equals(Globs.DEF_DOUBLE)) diff = Math.abs(Globs.DoubleRound(diff - Math.abs(acc_titposs), Main.gv.decconto));
      // documento saldato dai titoli in portafoglio: nessuna riga da stampare
      if (diff.equals(Globs.DEF_DOUBLE)) {
       // A settled customer document adds the titoli to CC_AVERE, so the caller's totals still
       // include them.
       if (dati.getInt("movcon_tipoconto") == 0) {
        // Rounded to decconto decimals.
        CC_VALUES.put("CC_AVERE", Globs.DoubleRound(CC_VALUES.getDouble("CC_AVERE") + acc_titposs, Main.gv.decconto));
       } else
       if (dati.getInt("movcon_tipoconto") == 1) {
        CC_VALUES.put("CC_DARE", Globs.DoubleRound(CC_VALUES.getDouble("CC_DARE") + acc_titposs, Main.gv.decconto));
       }
       // The return skips writing the row and its titoli lines.
       return;
      }
     }
     if (nonvis) {
      if (titposs != null) {
       Double acc_titposs = Globs.DEF_DOUBLE;
       titposs.first();
       while(!titposs.isAfterLast()) {
        if (titposs.getBoolean("titolipossrif_abbuono"))  acc_titposs += titposs.getDouble("titolipossrif_importodoc");
                                                    else acc_titposs += titposs.getDouble("titolipossrif_importoinc");
        titposs.next();
       }
       if (!acc_titposs.equals(Globs.DEF_DOUBLE)) {
        if (dati.getInt("movcon_tipoconto") == 0) {
         CC_VALUES.put("CC_AVERE", Globs.DoubleRound(CC_VALUES.getDouble("CC_AVERE") + acc_titposs, Main.gv.decconto));
         if ((cmb_vett.get("tipolayout").getSelectedIndex() == 1) || cmb_vett.get("printorder").getSelectedIndex() != 4) {
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") - acc_titposs, Main.gv.decconto));
         }
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") - acc_titposs, Main.gv.decconto));
        } else
        if (dati.getInt("movcon_tipoconto") == 1) {
         CC_VALUES.put("CC_DARE", Globs.DoubleRound(CC_VALUES.getDouble("CC_DARE") + acc_titposs, Main.gv.decconto));          
         if ((cmb_vett.get("tipolayout").getSelectedIndex() == 1) || cmb_vett.get("printorder").getSelectedIndex() != 4) {
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") + acc_titposs, Main.gv.decconto));
         }
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") + acc_titposs, Main.gv.decconto));
        }
       }
      }
     }
     // Normal path: the row section is written.
     if (coordi_cc != null) { setta_dati(coordi_cc, dati); export.scrivi_ciclici(coordi_cc, dati); }    
    }
    
    // Each pending titolo is printed as an extra line and moves the balances.
    if (!nonvis) {
     // No titoli, no lines.
     if (titposs != null) {
      // Rewound, since the sum above may have moved the cursor.
      titposs.first();
      while(!titposs.isAfterLast()) {
       if (coordi_cc != null) {
        // The collected amount is used, or the document amount when abbuono is set.
        Double importotit = titposs.getDouble("titolipossrif_importoinc");
        // abbuono switches to the document amount.
        if (titposs.getBoolean("titolipossrif_abbuono")) importotit = titposs.getDouble("titolipossrif_importodoc");    
        // The fields are blanked so the titolo line carries only its own data.
        export.vettdc.put("movcon_date", Globs.DEF_STRING);
        export.vettdc.put("movcon_num", Globs.DEF_STRING);
        export.vettdc.put("CC_DARE", Globs.DEF_STRING);
        export.vettdc.put("CC_AVERE", Globs.DEF_STRING); 
        
        // Customer titoli go in the avere column and supplier titoli in the dare column.
        if (dati.getInt("movcon_tipoconto") == 0) {
         // The amount is written as a string.
         export.vettdc.put("CC_AVERE", String.valueOf(importotit));          
        } else 
        if (dati.getInt("movcon_tipoconto") == 1) {
         export.vettdc.put("CC_DARE", String.valueOf(importotit)); 
        }
        export.vettdc.put("CC_RIFDOCNUM", Globs.DEF_STRING);
        export.vettdc.put("movcon_doccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_docdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_docnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_docgroup", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdoccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocgroup", Globs.DEF_STRING);
        export.vettdc.put("testata.regcon_numregiva", Globs.DEF_STRING);
        // Caption with the titolo's insertion date and maturity date, in display format.
        export.vettdc.put("CC_CAUSCON", "** Titolo del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, titposs.getString("titoliposstes_dtinsert"))+" Scad. "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, titposs.getString("titoliposstes_dtesigib")));    

        // A customer titolo lowers the document and running balances and raises CR and CF avere
        // totals directly, since the caller adds only CC_DARE and CC_AVERE.
        if (dati.getInt("movcon_tipoconto") == 0) {
         if ((cmb_vett.get("tipolayout").getSelectedIndex() == 1) || cmb_vett.get("printorder").getSelectedIndex() != 4) {
          // The document balance moves only where it is kept.
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") - importotit, Main.gv.decconto));
         }
         // The running balance moves by the titolo amount.
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") - importotit, Main.gv.decconto));
         // Per-account and grand totals grow by the titolo amount.
         CR_VALUES.put("CR_TOTAVERE", CR_VALUES.getDouble("CR_TOTAVERE") + importotit);
         CR_VALUES.put("CR_TOTAVEREPROG", CR_VALUES.getDouble("CR_TOTAVEREPROG") + importotit);
         CF_VALUES.put("CF_TOTAVERE", CF_VALUES.getDouble("CF_TOTAVERE") + importotit);          
        } else 
        if (dati.getInt("movcon_tipoconto") == 1) {
         // Supplier titoli move the balances the other way and raise the dare totals.
         if ((cmb_vett.get("tipolayout").getSelectedIndex() == 1) || cmb_vett.get("printorder").getSelectedIndex() != 4) {
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") + importotit, Main.gv.decconto));
         }
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") + importotit, Main.gv.decconto));
         // Dare totals grow for supplier titoli.
         CR_VALUES.put("CR_TOTDARE", CR_VALUES.getDouble("CR_TOTDARE") + importotit);
         CR_VALUES.put("CR_TOTDAREPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") + importotit);
         CF_VALUES.put("CF_TOTDARE", CF_VALUES.getDouble("CF_TOTDARE") + importotit);
        }
        
        // The updated balances are shown on the titolo line.
        export.vettdc.put("CC_SALDO_PROGR", String.valueOf(CC_VALUES.getDouble("CC_SALDO_PROGR")));
        export.vettdc.put("CC_SALDO_DOC", String.valueOf(CC_VALUES.getDouble("CC_SALDO_DOC")));            
        
        // The titolo line is written with the data row.
        export.scrivi_ciclici(coordi_cc, dati);
       }
       titposs.next();
      }
      // Closed after use.
      titposs.close();
     } // END titposs null
    } // END nonvis
   } // END calcolaTotaliRiga
   // END IN BACKGROUND
   //-------------------
   // costruisce la condizione WHERE per i movimenti da compensare con la stessa partita IVA
   public String setta_filtri_compensazione(String piva) {
    // Built with @AND placeholders and rewritten at the end like setta_filtri. It targets
    // movements of the other subject type that share the VAT id piva. A customer run (tipoconto 0)
    // looks at movcon_tipoconto 1, and any other run at 0.
    String tmp_where = "";
    
    // Partita choice follows the form, as in setta_filtri.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
     if (cmb_vett.get("tipoconto").isVisible() && cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      if (cmb_vett.get("tipopartita").isVisible() && cmb_vett.get("tipopartita").getSelectedIndex() <= 1) {
       if (cmb_vett.get("tipopartita").getSelectedIndex() == 0) {      
        tmp_where+=" @AND "+"movcon_typepartita"+" = "+0;
       } else
       if (cmb_vett.get("tipopartita").getSelectedIndex() == 1) {
        tmp_where+=" @AND "+"movcon_typepartita"+" <> "+0;     
       }
      }
     }
    } else
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
     tmp_where+=" @AND "+"movcon_typepartita"+" = "+0;
    }

    // tipo conto
    if (cmb_vett.get("tipoconto").getSelectedIndex() == 0)
     tmp_where=" @AND clifor_ragpiva = '"+piva+"'"+" @AND "+"movcon_tipoconto"+" = "+1;
    else 
     tmp_where=" @AND clifor_ragpiva = '"+piva+"'"+" @AND "+"movcon_tipoconto"+" = "+0;
    
    // range date e numreg
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
     // For the sheet the registration date and number bounds from the form are reused.
     if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty())
      tmp_where+=" @AND "+"movcon_date"+" >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
     if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty())
      tmp_where+=" @AND "+"movcon_date"+" <= '"+txt_vett.get("regdatefine").getDateDB()+"'";     
     if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0))
      tmp_where+=" @AND "+"movcon_num"+" >= "+txt_vett.get("regnuminiz").getInt();
     
     if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0))
      tmp_where+=" @AND "+"movcon_num"+" <= "+txt_vett.get("regnumfine").getInt();
    } else
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
     // For the statement the reference document bounds.
     if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty())
      tmp_where+=" @AND "+"movcon_rifdocdate"+" >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
     if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty())
      tmp_where+=" @AND "+"movcon_rifdocdate"+" <= '"+txt_vett.get("regdatefine").getDateDB()+"'";     
     if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0))
      tmp_where+=" @AND "+"movcon_rifdocnum"+" >= "+txt_vett.get("regnuminiz").getInt();     
     if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0))
      tmp_where+=" @AND "+"movcon_rifdocnum"+" <= "+txt_vett.get("regnumfine").getInt();      
    }
    // Competence dates as in the main run.
    if (txt_vett.get("dtcompetenza_iniz").isVisible() && !txt_vett.get("dtcompetenza_iniz").getText().isEmpty())
     tmp_where+=" @AND "+"movcon_dtcompetenza"+" >= '"+txt_vett.get("dtcompetenza_iniz").getDateDB()+"'";
    if (txt_vett.get("dtcompetenza_fine").isVisible() && !txt_vett.get("dtcompetenza_fine").getText().isEmpty())
     tmp_where+=" @AND "+"movcon_dtcompetenza"+" <= '"+txt_vett.get("dtcompetenza_fine").getDateDB()+"'";
    // The statement also needs typepartita 0 and a non-default reference code and date.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
     // These mirror the statement restrictions setta_filtri adds.
     tmp_where+=" @AND "+"movcon_typepartita"+" = "+0+" @AND "+
                         "movcon_rifdoccode"+" <> '"+Globs.DEF_STRING+"'"+" @AND "+
                         "movcon_rifdocdate"+" <> '"+Globs.DEF_DATE+"'";
    }
    // sistemo le query
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    // Remaining placeholders become AND.
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    // The string starts with WHERE, ready for Coordi.getQuery.
    return tmp_where;
   }
   //-------------------
   public void stampa_compensazione() throws SQLException {

    // Separate keys from the main loop, so the main loop's state is untouched.
    String curr_key = "";        
    String save_key = ""; 
    String save_rif = "";
    String curr_rif = "";
    // Chart-account runs have no VAT id to match.
    if (cmb_vett.get("tipoconto").getSelectedIndex() == 2) return;

    // The balance of the account just closed is saved before this method resets CC_SALDO_PROGR.
    Double saldoprog = CC_VALUES.getDouble("CC_SALDO_PROGR");
    
    // Cancellation and interruption end the document with RET_CANCEL.
    try {
     // Set by the main loop from clifor_ragpiva.
     String piva = CC_VALUES.getString("CC_CLIFORPIVA");
     // Subjects without a VAT id get no compensation section.
     if (Globs.checkNullEmpty(piva)) return;
     
     // Filter for the opposite type with the same VAT id.
     String where = setta_filtri_compensazione(piva);
     // An empty filter stops here.
     if (where == null || where.isEmpty()) return;

     // Same ordering and grouping rules as the main query.
     String orderby = getOrderByCol();
     String join_agg = Globs.DEF_STRING;
     String groupby = Globs.DEF_STRING;
     // The grouped layout groups by document and account, as in the main run.
     if (cmb_vett.get("tipolayout").getSelectedIndex() == 1) {
      groupby = "movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup,movcon_mastro,movcon_conto,movcon_sottoconto";
     }

     // Same columns as the main query.
     String tmp_query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, where, groupby, orderby);
     System.out.println("Query compensazione = "+tmp_query);
     
     //---------------------------------------------------------------------------
     setMessage(1, "Ricerca movimenti per compensazione...");
     // Progress messages for this phase.
     setMessage(2, "Attendere...");
     // Own statement and cancel listener, following the same pattern as the main query.
     Statement tmp_st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
     // Earlier cancel listeners are removed.
     for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
     // The new listener cancels this statement.
     baseform.progress.btn_annulla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
       if (baseform.progress.isCancel()) return;
       Object[] opt = { "    Si    ", "    No    "};
       int retmsg = Globs.optbox(context, "Attenzione", "Confermi l\'annullamento dell\'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
       if (retmsg != 0) return;
       baseform.progress.btn_annulla.removeActionListener(this);                            
       baseform.progress.setCancel(true);
       try { tmp_st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null, e1, true, false); }
      }
     }); // END ActionListener
     
     // The query runs on its own thread while this one waits.
     Thread t = new Thread(new Runnable() {
      public void run() {
       try {
        tmp_rs = tmp_st.executeQuery(tmp_query);
       } catch (SQLException e) { Globs.gest_errore(context, e, true, true); }
      } // END run      
     }); // END Thread
     // join waits for the query to end.
     t.start();
     t.join(); // aspetta che la Thread dell'esecuzione della query sia terminata
     //---------------------------------------------------------------------------
     
     if (tmp_rs != null && tmp_rs.first()) {
      // Rows are counted for the progress bar.
      tmp_rs.last();
      // getRow on the last row gives the count.
      int totrecords = tmp_rs.getRow();
      baseform.progress.init(0, totrecords, 0, false);
      tmp_rs.first();
      
      // Loop over the counterpart movements.
      while (!tmp_rs.isAfterLast()) {
       // The cancel flag is checked per row.
       if (baseform.progress.isCancel()) return; // USCITA
       // gestione progressbar
       baseform.progress.setval(tmp_rs.getRow());
       setMessage(2, (tmp_rs.getRow() * 100 / totrecords) + " %");
       setMessage(1, "Elaborazione Record " + tmp_rs.getRow() + " di " + totrecords);
       
       // Without "zeromov", rows whose subject progressives clifor_prgdare and clifor_prgavere are
       // equal are skipped; here the stored progressives are used, not computed totals.
       if (!chk_vett.get("zeromov").isSelected()) {
        // Equal progressives skip the row.
        if (tmp_rs.getDouble("clifor_prgdare") == tmp_rs.getDouble("clifor_prgavere")) {
         tmp_rs.next();
         continue;
        }
       }
       
       //=============================================
       // setta valori tabella trigger ciclici
       curr_key = tmp_rs.getInt("movcon_mastro")+""+tmp_rs.getInt("movcon_conto")+""+tmp_rs.getInt("movcon_sottoconto");
       // Account change among the counterpart movements.
       if (!save_key.equalsIgnoreCase(curr_key)) {
        // The previous counterpart account is closed, except before the first one.
        if (!save_key.isEmpty()) {
         if (coordi_cr != null) { setta_dati(coordi_cr, tmp_rs); export.scrivi_ciclici(coordi_cr, tmp_rs); }
        }
        // Totals restart for each counterpart account.
        CR_VALUES.put("CR_TOTDARE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVERE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDO", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTDAREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVEREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDOPROG", Globs.DEF_DOUBLE);
        // The running balance restarts too.
        CC_VALUES.put("CC_SALDO_PROGR", Globs.DEF_DOUBLE);         
        // With pagemov, each counterpart account after the first starts on a new page.
        if (!tmp_rs.isFirst()) if (chk_vett.get("pagemov").isSelected())
         export.add_page(true);
        // Header with carry-forward, as in the main loop.
        if (coordi_ct != null) {          
         CT_VALUES.put("CT_RIPDATE", Globs.DEF_STRING);
         CT_VALUES.put("CT_RIPDARE", Globs.DEF_DOUBLE); 
         CT_VALUES.put("CT_RIPAVERE", Globs.DEF_DOUBLE);
         CT_VALUES.put("CT_RIPSALDO", Globs.DEF_DOUBLE);
         MyHashMap values = new MyHashMap();
         values.put("tipostampa", cmb_vett.get("tipostampa").getSelectedIndex());
         values.put("movcon_tipoconto", tmp_rs.getInt("movcon_tipoconto"));
         values.put("movcon_mastro", tmp_rs.getInt("movcon_mastro"));
         values.put("movcon_conto", tmp_rs.getInt("movcon_conto"));
         values.put("movcon_sottoconto", tmp_rs.getInt("movcon_sottoconto"));
         values.put("movcon_date", txt_vett.get("regdateiniz").getDateDB());
         // Same carry-forward logic as in the main loop, without the causal filter.
         if (Gest_Cont.getRiportoSaldo(conn, context, gl.applic, values)) {
          if (!values.getDouble("valripsaldo").equals(Globs.DEF_DOUBLE)) {
           CT_VALUES.put("CT_RIPDATE", "Riporto saldi al "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("dtripsaldo")));
           CT_VALUES.put("CT_RIPDARE", Globs.DoubleRound(values.getDouble("valripdare"), Main.gv.decconto)); 
           CT_VALUES.put("CT_RIPAVERE", Globs.DoubleRound(values.getDouble("valripavere"), Main.gv.decconto));
           CT_VALUES.put("CT_RIPSALDO", Globs.DoubleRound(values.getDouble("valripsaldo"), Main.gv.decconto));
          }
          // Progressive totals start from the carried amounts.
          CR_VALUES.put("CR_TOTDAREPROG", values.getDouble("valripdare"));
          CR_VALUES.put("CR_TOTAVEREPROG", values.getDouble("valripavere"));
         } 
         // Header written for the counterpart account.
         setta_dati(coordi_ct, tmp_rs);
         export.scrivi_ciclici(coordi_ct, tmp_rs);
        }
        // The key is saved after the header is written.
        save_key = curr_key;
       }
       //=============================================
       curr_rif = tmp_rs.getString("movcon_rifdoccode")+tmp_rs.getString("movcon_rifdocdate")+tmp_rs.getInt("movcon_rifdocnum")+tmp_rs.getString("movcon_rifdocgroup");
       // The document balance restarts for each reference document.
       if (!save_rif.equalsIgnoreCase(curr_rif)) {
        CC_VALUES.put("CC_SALDO_DOC", Globs.DEF_DOUBLE);
        save_rif = curr_rif;               
       }
       
       // setta valori ciclici padri e figli
       calcolaTotaliRiga(tmp_rs, tmp_query);
      
       // Same accumulation as in the main loop.
       CR_VALUES.put("CR_TOTDARE", CR_VALUES.getDouble("CR_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVERE", CR_VALUES.getDouble("CR_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE"));
       CR_VALUES.put("CR_TOTSALDO", CR_VALUES.getDouble("CR_TOTDARE") - CR_VALUES.getDouble("CR_TOTAVERE"));
       
       CR_VALUES.put("CR_TOTDAREPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVEREPROG", CR_VALUES.getDouble("CR_TOTAVEREPROG") + CC_VALUES.getDouble("CC_AVERE"));
       CR_VALUES.put("CR_TOTSALDOPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") - CR_VALUES.getDouble("CR_TOTAVEREPROG"));

       CF_VALUES.put("CF_TOTDARE", CF_VALUES.getDouble("CF_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CF_VALUES.put("CF_TOTAVERE", CF_VALUES.getDouble("CF_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE")); 
       //===================================================
       if (tmp_rs.isLast()) {
        // On the last counterpart row the compensation line is written.
        if (coordi_cr != null) {
         // The saved balance of the main subject plus this account's progressive balance: 300 and
         // -500 give -200.
         Double impcomp = saldoprog+CR_VALUES.getDouble("CR_TOTSALDOPROG");
         // A positive amount is worded as in favour of the customer, zero or negative as in favour
         // of the supplier.
         if (impcomp.compareTo(Globs.DEF_DOUBLE) > 0) {
          // The amount is shown as an absolute value.
          CR_VALUES.put("CR_COMPENSAZIONE", Lang.traduci("Importo da compensare a favore del cliente")+" = "+Globs.convDouble(Math.abs(impcomp), "###,##0.00", true));
         } else {
          // Supplier wording; -200 is shown as 200.00.
          CR_VALUES.put("CR_COMPENSAZIONE", Lang.traduci("Importo da compensare a favore del fornitore")+" = "+Globs.convDouble(Math.abs(impcomp), "###,##0.00", true));
         }
         // Closing section with the compensation text.
         setta_dati(coordi_cr, tmp_rs);
         export.scrivi_ciclici(coordi_cr, tmp_rs);
        }
        
        // The balance is cleared for the main loop.
        CC_VALUES.put("CC_SALDO_PROGR", Globs.DEF_DOUBLE);

        // CR_VALUES is cleared and every total set again to its default, so the main loop
        // continues with clean totals.
        CR_VALUES.clear();
        CR_VALUES.put("CR_TOTDARE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVERE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDO", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTDAREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVEREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDOPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_COMPENSAZIONE", Globs.DEF_STRING);
       }
       //===================================================
       tmp_rs.next();
      } // END WHILE       
     }
    } catch (CancellationException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); 
    } catch (InterruptedException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); } 
   }   
   //-------------------
   private void invio_emwa(boolean changelast) {
    // Only mail and messaging runs send; for other runs this does nothing.
    if (export.PRINTYPE.equals("MAILDOCS") || export.PRINTYPE.equals("WASEND")) {
     // SQLException is only printed.
     try {
      // The current document is closed so its file can be sent.
      export.end_doc(Globs.RET_OK);
      // MODE_PRINT is applied while sending.
      settacampi(Globs.MODE_PRINT, false);
      // A missing file is reported and nothing is sent.
      if (export.file == null) {
       Globs.mexbox(context, "Attenzione", "Errore nella generazione del documento!", JOptionPane.ERROR_MESSAGE);
      } else
      if (export.PRINTYPE.equals("MAILDOCS")) {
       // The progress bar is indeterminate while sending.
       baseform.progress.progressbar.setIndeterminate(true);
       // The message uses the subject still held from the previous send.
       setMessage(1, sm.mailvalues.getString(SendEmail.OGGETTO) + " via email...");
       // Default subject and body for each document, overridden by Commen record 6 when it is set.
       sm.mailvalues.put(SendEmail.OGGETTO, "Invio estratto-conto");
       sm.mailvalues.put(SendEmail.TESTO, "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato."+
                                          "\n\nDistinti saluti.\n\n"+
                                          Globs.AZIENDA.getString("azienda_ragsoc")+"\n");
       // Read again for each send.
       ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
       if (commen != null) {
        if (!commen.getString("commen_descript").isEmpty()) sm.mailvalues.put(SendEmail.OGGETTO, commen.getString("commen_descript"));
        if (!commen.getString("commen_testo").isEmpty()) sm.mailvalues.put(SendEmail.TESTO, commen.getString("commen_testo"));
        commen.close();
       }
       // The attachment is the file just closed.
       sm.mailvalues.put(SendEmail.ALLEGNAME, export.file.getAbsolutePath()); 
       // Sent with the recipients set by the loop.
       sm.sendMessage();
       // The same file is appended to the agent summary when one was requested.
       addFileAgente(changelast);
      } else 
      if (export.PRINTYPE.equals("WASEND")) {
       // Messaging send.
       baseform.progress.progressbar.setIndeterminate(true);
       setMessage(1, "Invio messaggio via WhatsApp ("+ws.wavalues.getString("KEY_CLIFORDESC")+")...");
       // A stored number is validated and formatted; an invalid one is dropped with a warning.
       if (!Globs.checkNullEmpty(ws.wavalues.getString("whatsapparc_numdest"))) {
        String numdest = ws.wavalues.getString("whatsapparc_numdest");       
        // checkNumberSMS accepts the number, and formatNumberSMS normalises it.
        if (Globs.checkNumberSMS(numdest)) {
         ArrayList<String> vett_dest = new ArrayList<String>();
         vett_dest.add(Globs.formatNumberSMS(numdest));
         ws.wavalues.put("whatsapparc_numdest", vett_dest);          
        } else {               
         // An invalid number leaves the recipient list null.
         ws.wavalues.put("whatsapparc_numdest", null);
         Globs.mexbox(context, "Attenzione", ws.wavalues.getString("KEY_CLIFORDESC")+"\n\nNumero di telefono non valido! ("+numdest+")", JOptionPane.WARNING_MESSAGE);
        }
       }
       // Fixed body text with the company name.
       ws.wavalues.put("whatsapparc_testo", "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato."+
                                            "\n\nDistinti saluti.\n\n"+
                                            Globs.AZIENDA.getString("azienda_ragsoc")+"\n");
       // The file is attached under whatsapparc_allegname_1.
       ws.wavalues.put("whatsapparc_allegname_1", export.file.getAbsolutePath());
       // Sent through the chosen account.
       ws.sendMessage();
      }
      
      // On the last row with no account change following, no further document is needed, so the
      // sent file is deleted.
      if (export.rs_dati.isLast() && !changelast)
       export.file.delete();
      else {
       // Otherwise the next file is opened and named after the current row, which at an account
       // change is already the new account.
       String filename = "Estratto-conto_"+export.rs_dati.getInt("clifor_code")+"-"+export.rs_dati.getString("clifor_ragsoc");
       // A failure here stops opening further files.
       if (!export.settaFile(filename, null, true, null, null, null)) return;
      }
     } catch (SQLException e1) { e1.printStackTrace(); }
    }
   }
   //-------------------
   private void addFileAgente(boolean changelast) {
    // Does nothing unless the agent summary was requested.
    if (agemail == null || agemail.isEmpty()) return;
    // Opened per call and closed in finally.
    PdfReader reader = null;
    
    // PDF and file errors are only printed.
    try {
     // The summary document is created on the first call and reused afterwards.
     if (docpdf == null) {
      docpdf = new Document();
      // PdfSmartCopy writes to a fixed file under Globs.PATH_STAMPE.
      pdfcopy = new PdfSmartCopy(docpdf, new FileOutputStream(Globs.PATH_STAMPE+"estratto_conto_agente.pdf"));
      docpdf.open();
     }
     // Reads the document just sent.
     reader = new PdfReader(export.file.getAbsolutePath());
     // Every page is appended, keeping the order in which subjects were sent.
     for (int page = 1; page <= reader.getNumberOfPages(); page++) 
      pdfcopy.addPage(pdfcopy.getImportedPage(reader, page));
     // freeReader releases the imported pages of this reader.
     pdfcopy.freeReader(reader);
    } catch (FileNotFoundException e1) {
     e1.printStackTrace();
    } catch (DocumentException e1) {
     e1.printStackTrace();
    } catch (IOException e1) {
     e1.printStackTrace();
    } finally {
     // The reader is always closed.
     if (reader != null) reader.close();
     try {
      // On the final send the summary is closed, mailed to the agent and deleted.
      if (export.rs_dati.isLast() && !changelast) {
       // Closing the document completes the merged PDF.
       if (docpdf != null) docpdf.close();
       if (sm != null) {
        baseform.progress.progressbar.setIndeterminate(true);
        setMessage(1, "Invio estratto-conto riepilogativo agente via email...");
        // email_1 is used when set, otherwise email_2.
        String agedestmail = agemail.getString("tabage_email_1");
        if (agedestmail.isEmpty()) agedestmail = agemail.getString("tabage_email_2");
        sm.mailvalues.put(SendEmail.DESTIN_A, new String[] { agedestmail });
        sm.mailvalues.put(SendEmail.OGGETTO, "Invio estratto-conto riepilogativo agente");
        sm.mailvalues.put(SendEmail.TESTO, "Spett.le Agente,\n\nLa presente per inviarLe gli estratti-conto dei clienti."+
                                           "\n\nDistinti saluti.\n\n"+
                                           Globs.AZIENDA.getString("azienda_ragsoc")+"\n");        
        // The merged file is the attachment.
        sm.mailvalues.put(SendEmail.ALLEGNAME, Globs.PATH_STAMPE+"estratto_conto_agente.pdf");
        sm.mailvalues.put(SendEmail.DESCRIZ, "Agente: "+agemail.getString("tabage_ragsoc")); 
        sm.sendMessage();     
        // The summary file is removed after sending.
        File agefile = new File(Globs.PATH_STAMPE+"estratto_conto_agente.pdf");
        agefile.delete();
       }
      }
     } catch (SQLException e) { e.printStackTrace(); }
    }
   }
   //-------------------
   // IN BACKGROUND
   // valorizza i campi dei coordinati (fissi e ciclici) con i dati correnti
   public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
    // SQL errors go to the error handler.
    try {
     // The section is read from its first field each time.
     rs_coordi.first();
     while (!rs_coordi.isAfterLast()) {
      String valore = "";
      // Only fields with coordi_object 1 or 2 are filled. With 2 the value is computed here;
      // otherwise it is the data row's column of the same name, converted by ConvColumn.
      if (!(rs_coordi.getInt("coordi_object")<1) && rs_coordi.getInt("coordi_object")<=2) {
       String param = rs_coordi.getString("coordi_param");
  
       // Computed parameters come from the form, the labels or the value maps.
       if (rs_coordi.getInt("coordi_object") == 2) {         
        // Text naming the selected account type.
        if (param.equalsIgnoreCase("TIPOCONTO")) {
         if (cmb_vett.get("tipoconto").getSelectedIndex() == 2)      valore = Lang.traduci("Piano dei Conti");
                                                        else if (cmb_vett.get("tipoconto").getSelectedIndex() == 0) valore = Lang.traduci("Clienti");
                                                                  else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1) valore = Lang.traduci("Fornitori");
        } else   
        if (param.equalsIgnoreCase("REGDATEINIZ")) {
         // Empty date fields print the start or end placeholder text.
         if (txt_vett.get("regdateiniz").getText().isEmpty()) valore = Globs.STR_CAMPOINIZ;
                                                             else valore = txt_vett.get("regdateiniz").getText();
        } else
        if (param.equalsIgnoreCase("REGDATEFINE")) {
         if (txt_vett.get("regdatefine").getText().isEmpty()) valore = Globs.STR_CAMPOFINE;
                                                             else valore = txt_vett.get("regdatefine").getText();
        } else
        if (param.equalsIgnoreCase("REGNUMINIZ")) {
         // A zero number prints the first or last placeholder.
         if (txt_vett.get("regnuminiz").getInt().equals(0)) valore = Globs.STR_CAMPOPRI;
                                                           else valore = txt_vett.get("regnuminiz").getText();
        } else
        if (param.equalsIgnoreCase("REGNUMFINE")) {
         if (txt_vett.get("regnumfine").getInt().equals(0)) valore = Globs.STR_CAMPOULT;
                                                           else valore = txt_vett.get("regnumfine").getText();
        } else
        if (param.equalsIgnoreCase("DTCOMPETENZAINIZ")) {
         if (txt_vett.get("dtcompetenza_iniz").getText().isEmpty()) valore = Globs.STR_CAMPOINIZ;
                                                             else valore = txt_vett.get("dtcompetenza_iniz").getText();
        } else    
        if (param.equalsIgnoreCase("DTCOMPETENZAFINE")) {
         if (txt_vett.get("dtcompetenza_fine").getText().isEmpty()) valore = Globs.STR_CAMPOFINE;
                                                             else valore = txt_vett.get("dtcompetenza_fine").getText();
        } else   
        if (param.equalsIgnoreCase("CONTO_INIZ")) {
         // The range description comes from the subject or account labels, depending on tipoconto.
         if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) valore = lbl_clifor_iniz_des.getText();
                                                                            else valore = lbl_pconti_iniz_des.getText();
        } else
        if (param.equalsIgnoreCase("CONTO_FINE")) {
         if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) valore = lbl_clifor_fine_des.getText();
                                                                            else valore = lbl_pconti_fine_des.getText();
        } else
        // ANAGRAFICA C/F
        if (param.equalsIgnoreCase("AGENTE_INIZ")) valore = lbl_agenteiniz_des.getText();
         else if (param.equalsIgnoreCase("AGENTE_FINE")) valore = lbl_agentefine_des.getText();
         else if (param.equalsIgnoreCase("PAGAM_INIZ")) valore = lbl_pagaminiz_des.getText();
         else if (param.equalsIgnoreCase("PAGAM_FINE")) valore = lbl_pagamfine_des.getText();
         else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore = lbl_zona_1_iniz_des.getText();
         else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore = lbl_zona_1_fine_des.getText();
         else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore = lbl_categ_1_iniz_des.getText();
         else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore = lbl_categ_1_fine_des.getText();
         else if (param.equalsIgnoreCase("VRTTORE_1_INIZ")) valore = lbl_vettore_1_iniz_des.getText();
         else if (param.equalsIgnoreCase("VETTORE_1_FINE")) valore = lbl_vettore_1_fine_des.getText();
        // COORDINATI CICLICI RIF
        else {         
         // Lookup order is CT, CC, the row number RIGACORPOPROG, CR, then CF; the first map
         // holding the key wins.
         if (CT_VALUES.containsKey(param))
          valore = CT_VALUES.getString(param);
         else {
          // CC values are checked after CT.
          if (CC_VALUES.containsKey(param)) 
           valore = CC_VALUES.getString(param);
          else
          if (param.equalsIgnoreCase("RIGACORPOPROG"))
           valore = String.valueOf(dati.getRow());
          else 
          if (CR_VALUES.containsKey(param))
           valore = CR_VALUES.getString(param);
          else 
          if (CF_VALUES.containsKey(param))
           valore = CF_VALUES.getString(param);
         }
        }
       } else
        valore = ConvColumn.convIntValues(param, dati.getString(param));
       
       // coordi_type 1 fields go to vettdf and the others to vettdc.
       if (rs_coordi.getInt("coordi_type") == 1) 
        export.vettdf.put(param, valore);
       else
        export.vettdc.put(param, valore);
      }
      rs_coordi.next();
     } // END WHILE
    } catch (SQLException e2) { Globs.gest_errore(context, e2, true, false); }
   } // END setta_dati
   // END IN BACKGROUND
  } // END MyTask
  //========================================================================================================        
  MyTask taskprint = new MyTask();
  // The worker is started from the event queue, and stampa returns true before printing finishes;
  // results are handled in done.
  SwingUtilities.invokeLater(new Runnable() {
   public void run() { taskprint.execute(); }
  });
  //========================================================================================================
  return true;
 }

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	class MyTableInputModel extends AbstractTableModel {

		/**
		 * Serial id for the inner model.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Table this model serves; the column arrays are read from its lp.
		 */
		private MyTableInput TABLE;
		/**
		 * Row maps keyed by the DATA_COLS names.
		 */
		ArrayList<MyHashMap> vett = null;

		//-----------------------------------------------------------------------------------------------------------------------------
		public MyTableInputModel(MyTableInput table) {
			// The table is given this model on construction.
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);

			// Starts empty.
			init(null);
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void init(String layouts) {
			// The layouts argument is not read; the row list is replaced and listeners are told
			// everything changed.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void sizeColumns() {
			// LARGCOLS must have an entry for every column in the column model.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public int getColumnCount() {
			// The column count follows NAME_COLS; null gives 0.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public int getRowCount() {
			// A null list gives 0 rows.
			return vett == null ? 0 : vett.size();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public MyHashMap getRowAt(int index) {
			// Out-of-range indexes return null.
			if (index >= 0 && index < vett.size())
				return vett.get(index);
			else
				return null;
		}


		//-----------------------------------------------------------------------------------------------------------------------------
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;

			// findColumn searches the header names.
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;

			// Linear search on DATA_COLS, returning -1 when the name is absent.
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

			return columnIndex;
		}

		//-----------------------------------------------------------------------------------------------------------------------------
		public String getColName(int columnIndex) {
			// No bounds check here.
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public Class getColumnClass(int columnIndex) {
			// The column class is taken from the first row's value; empty lists or null values
			// give Object.
			if (vett == null) {
				return Object.class;
			}
			// With rows present, the first row decides the class.
			if (vett.size() > 0) {
				if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else
						return Object.class;
				}
				else
					return Object.class;
			}
			else {
				return Object.class;
			}
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public String getColumnName(int columnIndex) {
			// Header text from NAME_COLS.
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range cells are ignored.
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			// Focus moves to the table only on request.
			if (focustable) {
				baseform.setFocus(TABLE);
			}
			// Selects and scrolls to the cell.
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));

		}

		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Missing keys give null.
			Object ret = null;

			// Rows past the end show as empty strings.
			if (rowIndex >= vett.size())
				return "";

			// Integer, Double and String values are returned with their own type.
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				// Other types pass through unchanged.
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);

						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);

						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}

			return ret;
		}

		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// The value is stored only for existing rows.
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);

			// Editing the causal code refreshes its description.
			if (columnIndex == getColIndex("causcon_code")) {
				String code = vett.get(rowIndex).getString("causcon_code");

				// The causal is looked up by its code.
				ResultSet rs = Causcon.findrecord(conn, code);
				// STR_NODATA is the description when the code is not found.
				vett.get(rowIndex).put("causcon_descript", Globs.STR_NODATA);
				if (rs != null) {
					try {
						vett.get(rowIndex).put("causcon_descript", rs.getString("causcon_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}


			}

			// The table redraws and the edited cell is selected again.
			super.fireTableDataChanged();
			setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void addRow(Integer numrow, String code) {
			// A null code adds nothing.
			if (code == null)
				return;
			// New row with the code and its description.
			MyHashMap row = new MyHashMap();

			row.put("causcon_code", code);
			row.put("causcon_descript",new String(""));
			
			// Looked up through Causcon.findrecord.
			ResultSet rs = Causcon.findrecord(conn, code);
			row.put("causcon_descript", Globs.STR_NODATA);
			if (rs != null) {
				row.put("causcon_code",code);

				try {
					row.put("causcon_descript", rs.getString("causcon_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			

			// numrow null appends, but only when an equal row is not already in the list.
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount()-1,0,false);
			}
			else if (numrow != null) {
				// Otherwise the row at numrow is replaced.
				vett.set(numrow,row);
				super.fireTableRowsUpdated(numrow,numrow);
				setSelectedCell(numrow,0,false);
			} else {
				// A duplicate just selects the first cell.
				setSelectedCell(0,0,false);
			}


			// Focus returns to the table.
			TABLE.requestFocusInWindow();

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void delRow(int rowIndex) {

			// Invalid indexes are ignored for removal.
			if (rowIndex < vett.size())
				vett.remove(rowIndex);

			// Listeners are told about the deleted row.
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		//-----------------------------------------------------------------------------------------------------------------------------
		public void delAllRow() {
			// A new empty list.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editable only where the column has a cell editor.
			if (rowIndex < 0 || vett == null)
				return false;
			// A null editor means read-only.
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
			else
				return true;
		}       
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	class MyTableSelModel extends AbstractTableModel {

		/**
		 * Serial id for the selection list model.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * addRows stops after 2000 distinct rows.
		 */
		private static final int ROW_LIMIT = 2000;

		/**
		 * Table this model serves.
		 */
		private MyTableInput TABLE;
		/**
		 * Row maps read by setta_filtri and btn_tablesel_lis.
		 */
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		/**
		 * Sets this model and a MyTableInputColumns column model, then builds the columns from the
		 * model.
		 */
		public MyTableSelModel(MyTableInput table) {
			super();
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);

			// The column model is stored in the outer field table_sel_model_col so getColIndexView
			// can use it.
			table_sel_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_sel_model_col);
			TABLE.createDefaultColumnsFromModel();

		}
		/**
		 * Rebuilds the columns for the current tipoconto and reloads the rows when forced or when
		 * WHERE has changed.
		 */
		public void init(boolean force_refresh) {

			// Subjects: mastro, conto, code and name.
			if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
				TABLE.lp.LARGCOLS = new Integer[] {60,
						60,
						90,
						500};

				TABLE.lp.NAME_COLS = new String[] {"Mastro",
						"Conto",
						"Codice",
						"Ragione sociale"};

				TABLE.lp.DATA_COLS = new String[] {"clifor_mastro",
						"clifor_conto",
						"clifor_code",
						"clifor_ragsoc"};

				TABLE.lp.ABIL_COLS = new Boolean[]{false,
						false,
						false,
						false};
			}
			else {
				// Chart accounts: the three key parts and the description.
				TABLE.lp.LARGCOLS = new Integer[] {60,
						60,
						90,
						500};

				TABLE.lp.NAME_COLS = new String[] {"Mastro",
						"Conto",
						"Sottoconto",
						"Descrizione"};

				TABLE.lp.DATA_COLS = new String[] {"pconti_mastro",
						"pconti_conto",
						"pconti_sottoconto",
						"pconti_descript"};

				TABLE.lp.ABIL_COLS = new Boolean[]{false,
						false,
						false,
						false};

			}

			// Structure change so the table picks up the new columns.
			super.fireTableStructureChanged();

			// Widths from LARGCOLS.
			sizeColumns();

			// Refreshes WHERE before the comparison.
			setta_filtri(null);

			// A forced refresh always reloads and selects all.
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			}
			else {
				// Otherwise only a changed WHERE reloads, and OLD_WHERE records it.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					// si deve riaggiornare
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}

		}

		public void sizeColumns() {
			// Same width rule as the other model.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			// Count from NAME_COLS.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			// Count from VETT.
			return VETT == null ? 0 : VETT.size();
		}


		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;

			// Converts a model column index to its view position.
			columnIndex = table_sel_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
			return columnIndex;

		}

		/**
		 * -1 when the name is not in DATA_COLS.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;

			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

			return columnIndex;	
		}

		/**
		 * Out-of-range indexes give an empty name.
		 */
		public String getColName(int columnIndex) {
			// Bounds are checked before the array is read.
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			else
				return TABLE.lp.DATA_COLS[columnIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			// Same first-row class rule as the other model.
			if (VETT == null) {
				return Object.class;
			}
			if (VETT.size() > 0) {
				if (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
						return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else
						return Object.class;
				}
				else
					return Object.class;
			}
			else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Invalid cells are ignored.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			// Optional focus.
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));

		}

		/**
		 * Finds the next row containing the text, ignoring case, in any column, starting after the
		 * selected row and wrapping once around.
		 */
		public void searchText(String text) {

			// An empty table does nothing.
			if (TABLE.getRowCount() == 0)
				return;

			boolean trovato = false; 
			// Without a selection the search starts from row 0.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;

			// The search begins one row after the start and wraps to 0 past the end. With nothing
			// selected it begins at row 1, so row 0 is checked last.
			if (rowIndex+1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			// cerco nella table a partire dalla riga successiva a quella selezionata, ricominciando dall'inizio a fine record
			int findrow = rowIndex;
			// findcol stays on the matching column when the loop breaks.
			int findcol = 0;
			// Each row is visited once at most.
			while (!trovato) {				
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {

					// Every cell value is turned into text.
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// Pattern.quote makes the text a literal, so characters like "." or "("
						// are matched as typed.
						Pattern pp = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						if (pp.matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}

				if (trovato)
					break;

				// Wraps after the last row.
				findrow++;
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;
				}

				// Back at the start row means a full circle without a match.
				if (findrow == rowIndex)
					break;
			}

			// A match selects that cell; no match leaves the selection unchanged.
			if (trovato) {
				setSelectedCell(findrow, findcol, false);
				return;
			}

		}


		/**
		 * Bounds-checked row access.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (VETT  == null || rowIndex < 0 || rowIndex >= VETT.size())
				return null;

			return VETT.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// An empty list gives null for every cell.
			if (VETT == null || VETT.size() == 0)
				return ret;

			// The value is looked up by column name.
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// The value is stored only for existing rows.
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);

			super.fireTableRowsUpdated(rowIndex,rowIndex);
		}

		/**
		 * Clears the list and fills it in a background worker with the distinct subjects or
		 * accounts that match WHERE.
		 */
		public void addRows() {
			// The old rows are removed first.
			delAllRow();

			// Indeterminate progress during the query.
			baseform.progress.init(0,100,0,true);

			// Worker dedicated to the list load.
			class MyTask extends SwingWorker<Object, Object> {
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				private String coordi_code = baseform.getToolBar().coordi_code;
				private String coordi_appl = gl.applic;
				@Override
				protected String doInBackground() { // esegue la query e riempie VETT con i conti movimentati

					// Rebuilds WHERE from the current form.
					setta_filtri(null);

					// Only the account columns and the description are needed.
					final ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("movcon_tipoconto");
					fixcols.add("movcon_mastro");
					fixcols.add("movcon_conto");
					fixcols.add("movcon_sottoconto");
					fixcols.add("movcon_descsottoconto");
					// Base ordering by account key, registration date, number and line.
					String orderby = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
					
					// The chosen print order is appended when it is not empty.
					if (!getOrderByCol().isEmpty())
						orderby = orderby.concat("," + getOrderByCol());

					
					// The grouping decides what one list row stands for.
					String groupby = null;
					// Subjects group by type and code, accounts by all three key parts.
					if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
						groupby = "movcon_tipoconto,movcon_sottoconto";
					}
					else {
						groupby = "movcon_tipoconto,movcon_mastro,movcon_conto,movcon_sottoconto";
					}
					
					String join_agg = null;
					

					// Built with the same layout code as the print and the same WHERE.
					query = Coordi.getQuery(null, coordi_code, gl.applic, "movcon", fixcols, join_agg, WHERE,  groupby,  orderby);

					setMessage(1,"Esecuzione Query...");
					// Helper used to run the query.
					tab = new DatabaseActions(context,conn,"movmag",gl.applic,true,false,false);							

					// Earlier cancel listeners are removed.
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners() ){
						baseform.progress.btn_annulla.removeActionListener(act);
					}				

					// The cancel listener confirms, then cancels the helper's prepared query.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() { // gestisce i click del bottone di cancellazione
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							// chiede conferma	
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,
									"Attenzione",
									"Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION,
									null,opt,opt[1]);

							if (retmsg != 0)
								return;

							baseform.progress.btn_annulla.removeActionListener(this);					
							baseform.progress.setCancel(true);
							try {
								// ps_query is the statement the helper runs.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true,false);
							}	
						}});

					// The query runs on its own thread while the worker waits.
					Thread t = new Thread(new Runnable() {
						public void run() {

							rs = tab.selectQuery(query);

						}
					});
					// join waits for it to end.
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// Cancel ends the load.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

					// A null result means no data.
					if (rs == null) {
						return Globs.RET_NODATA;
					}

					try {
						// Rows are read from the first until isAfterLast.
						rs.first();
						while (rs.isAfterLast() == false) {
							MyHashMap row = new MyHashMap();
							
							// Keys follow tipoconto, so the rows match the column set init chose.
							if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
								row.put("clifor_mastro", rs.getInt("movcon_mastro"));
								row.put("clifor_conto", rs.getInt("movcon_conto"));
								row.put("clifor_code", rs.getInt("movcon_sottoconto"));
								row.put("clifor_ragsoc", rs.getString("movcon_descsottoconto"));

							}
							else {
								row.put("pconti_mastro", rs.getInt("movcon_mastro"));
								row.put("pconti_conto", rs.getInt("movcon_conto"));
								row.put("pconti_sottoconto", rs.getInt("movcon_sottoconto"));
								row.put("pconti_descript", rs.getString("movcon_descsottoconto"));

							}
							
							// Equal rows are added only once.
							if (!VETT.contains(row))							
								VETT.add(row);

							// Stops at ROW_LIMIT rows.
							if (VETT.size() == ROW_LIMIT)
								break;
							rs.next();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}						

					return ret;
				}

				@Override
				protected void done() {					
					// Closes the progress display.
					setMessage(3,null);
					try {

						// get rethrows worker exceptions, caught below.
						String ret = (String) get();
						// A null list becomes empty.
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						// The table redraws with the loaded rows.
						fireTableDataChanged();
						// Shows how many rows were loaded.
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true,false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true,false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true,false);
					}
				}

				/**
				 * Same message modes as in the print task.
				 */
				public void setMessage(int mode,String str) {
					switch(mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3: // chiude la progress bar
						baseform.progress.finish();
						break;
					}
				}
			}
			;

			// The worker is started from the event queue.
			final MyTask task = new MyTask();
			// addRows returns before the rows arrive.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});




		}

		/**
		 * Notifies listeners of an insertion (null) or an update of one row.
		 */
		public void addRow(Integer numrow) {

			// null means rows were appended.
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			}
			else {
				super.fireTableRowsUpdated(numrow,numrow);
			}

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void dupRow() {

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void delRow(int rowIndex) {

		}

		//-----------------------------------------------------------------------------------------------------------------------------
		public void delAllRow() {
			// The list is replaced with an empty one.
			VETT = new ArrayList<MyHashMap>();

			// Listeners are told the rows are gone.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The selection list is read-only.
			return false;
		}

	}


  // Builds the form: Lis_Form with TBListener for the toolbar, then a print-mode row and three
  // tabs. Every widget is stored in the pnl, lbl, txt, btn, cmb and chk maps under the keys the
  // rest of the class uses.
  public void initialize()
  {

    /* baseform costruttore */
    baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
	  
    // ****************
    // PANEL_CORPO_TOP
    // ****************
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 25)));

    // ****************
    // Modalita' di stampa
    // ****************
    pnl_vett.put("printmail", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 2),null));
    // Caption of the operation-type row.
    lbl_vett.put("printmail", new MyLabel(pnl_vett.get("printmail"),1,0,"Tipo operazione",4,null));
    // Items for print, mail and messaging, in the index order the printmail listener expects (0,
    // 1, 2).
    cmb_vett.put("printmail", new MyComboBox(pnl_vett.get("printmail"),30,GlobsBase.PRINTMAIL_ITEMS,false));
    
    // **************************
    // PANEL_TABS con tre schede
    // **************************
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);

    // Tab 0 general filters, tab 1 subject filters, tab 2 selection list; the tab listener acts on
    // index 2.
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri soggetto");
    baseform.creapaneltabs(2, null, "Lista di selezione");

    // Each tab gets a vertical box panel.
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
    
    // ************************
    // PANEL_TABS FILTRI GENERALI
    // ************************
    
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

    // ****************
    // Selezione
    // ****************
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
    // Vertical layout for the first tab's data panel.
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

    /* Tipo del conto */
    pnl_vett.put("pnl_contocode", new MyPanel(panel_tab0,null,""));
    // Vertical box for the account-type block.
    pnl_vett.get("pnl_contocode").setLayout(new BoxLayout(pnl_vett.get("pnl_contocode"),BoxLayout.PAGE_AXIS));
    // Row holding the type, print and layout combos.
    pnl_vett.put("tipoconto", new MyPanel(pnl_vett.get("pnl_contocode"), new FlowLayout(FlowLayout.CENTER, 5, 5),null));
    lbl_vett.put("tipoconto", new MyLabel(pnl_vett.get("tipoconto"),1,0,"Tipo conto",4,null));
    // tipoconto items in the order 0 customers, 1 suppliers, 2 chart accounts, as used throughout.
    cmb_vett.put("tipoconto", new MyComboBox(pnl_vett.get("tipoconto"),15,GlobsBase.MOVCON_TIPOCONTO_ITEMS,false));
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipoconto"),1,15,"Tipo stampa",4,null));
    // The print type combo uses TIPOSTAMPA_ITEMS.
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipoconto"),20,TIPOSTAMPA_ITEMS,false));
    lbl_vett.put("tipolayout", new MyLabel(pnl_vett.get("tipoconto"),1,15,"Tipo layout",4,null));
    // Layout index 1 is the grouped-by-document layout.
    cmb_vett.put("tipolayout", new MyComboBox(pnl_vett.get("tipoconto"),20,GlobsBase.STANALSINT_ITEMS,false));

    /* Selezione soggetto */
    pnl_vett.put("pnl_clifor_sel", new MyPanel(pnl_vett.get("pnl_contocode"),null,"Soggetto"));
    // Subject selection panel, hidden for chart accounts.
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_clifor_1", new MyPanel(pnl_vett.get("pnl_clifor_sel"),null,null));
    pnl_vett.get("pnl_clifor_1").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_1"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_clifor", new MyPanel(pnl_vett.get("pnl_clifor_1"),null,null));
    pnl_vett.get("pnl_clifor").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor"),BoxLayout.PAGE_AXIS));
    // Start-code row.
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"),1,15,"Dal Soggetto",null,null));
    // Multiple-selection button for subjects; settipoconto changes its type filter.
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    {
      // The initial filter is for customers, matching tipoconto 0.
      ListParams lp = new ListParams("clifor");
      // @AND placeholder added to the list's WHERE.
      lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
      // setFilterQuery attaches the list to conn with the name "clifor_lis".
      btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    }
    // Start subject code field.
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"),10,"N006",null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista Soggetti",10));
    // Label filled by settaText.
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"),1,15,"Al Soggetto",null,null));
    // Clear button for the code range.
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"),10,"N006",null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista Soggetti",10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,40,"",null,Globs.LBL_BORD_1);
    // Clears both code fields.
    btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);

    pnl_vett.put("pnl_ragcom", new MyPanel(pnl_vett.get("pnl_clifor_1"),null,null));
    pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("ragcom_iniz", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragcom_iniz", new MyLabel(pnl_vett.get("ragcom_iniz"),1,10,"Dalla località",4,null));
    // Place field, compared as text.
    txt_vett.put("ragcom_iniz", new MyTextField(pnl_vett.get("ragcom_iniz"),40,"W060",null));
    btn_vett.put("ragcom_iniz", new MyButton(pnl_vett.get("ragcom_iniz"),0,0,null,null,"Lista località",10));

    pnl_vett.put("ragcom_fine", new MyPanel(pnl_vett.get("pnl_ragcom"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragcom_fine", new MyLabel(pnl_vett.get("ragcom_fine"),1,10,"Alla località",4,null));
    txt_vett.put("ragcom_fine", new MyTextField(pnl_vett.get("ragcom_fine"),40,"W060",null));
    btn_vett.put("ragcom_fine", new MyButton(pnl_vett.get("ragcom_fine"),0,0,null,null,"Lista località",10));
    
    pnl_vett.put("pnl_clifor_2", new MyPanel(pnl_vett.get("pnl_clifor_sel"),null,null));
    pnl_vett.get("pnl_clifor_2").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_2"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_ragsoc", new MyPanel(pnl_vett.get("pnl_clifor_2"),null,null));
    pnl_vett.get("pnl_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_ragsoc"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("ragsoc_iniz", new MyPanel(pnl_vett.get("pnl_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragsoc_iniz", new MyLabel(pnl_vett.get("ragsoc_iniz"),1,18,"Dalla ragione sociale",null,null));
    txt_vett.put("ragsoc_iniz", new MyTextField(pnl_vett.get("ragsoc_iniz"),40,"W080",null));
    btn_vett.put("ragsoc_iniz", new MyButton(pnl_vett.get("ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));

    pnl_vett.put("ragsoc_fine", new MyPanel(pnl_vett.get("pnl_ragsoc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragsoc_fine", new MyLabel(pnl_vett.get("ragsoc_fine"),1,18,"Alla ragione sociale",null,null));
    txt_vett.put("ragsoc_fine", new MyTextField(pnl_vett.get("ragsoc_fine"),40,"W080",null));
    btn_vett.put("ragsoc_fine", new MyButton(pnl_vett.get("ragsoc_fine"),0,0,null,null,"Lista soggetti",10));

    pnl_vett.put("pnl_ragprv", new MyPanel(pnl_vett.get("pnl_clifor_2"),null,null));
    pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("ragprv_iniz", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragprv_iniz", new MyLabel(pnl_vett.get("ragprv_iniz"),1,12,"Dalla provincia",4,null));
    // Province code field.
    txt_vett.put("ragprv_iniz", new MyTextField(pnl_vett.get("ragprv_iniz"),5,"W002",null));
    btn_vett.put("ragprv_iniz", new MyButton(pnl_vett.get("ragprv_iniz"),0,0,null,null,"Lista province",10));
    lbl_ragprv_iniz_des = new MyLabel(pnl_vett.get("ragprv_iniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("ragprv_fine", new MyPanel(pnl_vett.get("pnl_ragprv"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("ragprv_fine", new MyLabel(pnl_vett.get("ragprv_fine"),1,12,"Alla provincia",4,null));
    txt_vett.put("ragprv_fine", new MyTextField(pnl_vett.get("ragprv_fine"),5,"W002",null));
    btn_vett.put("ragprv_fine", new MyButton(pnl_vett.get("ragprv_fine"),0,0,null,null,"Lista province",10));
    lbl_ragprv_fine_des = new MyLabel(pnl_vett.get("ragprv_fine"),1,40,"",null,Globs.LBL_BORD_1);

    /* Mastro\Conto */
    pnl_vett.put("clifor_mmcc", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // Mastro and conto row; setta_filtri checks this panel's visibility.
    lbl_vett.put("clifor_mm", new MyLabel(pnl_vett.get("clifor_mmcc"),1,18,"Mastro e conto",null,null));
    // Mastro part.
    txt_vett.put("clifor_mm", new MyTextField(pnl_vett.get("clifor_mmcc"),3,"N002",null));
    txt_vett.put("clifor_cc", new MyTextField(pnl_vett.get("clifor_mmcc"),3,"N002",null));
    // Button that lists chart entries for the pair.
    btn_vett.put("clifor_cc", new MyButton(pnl_vett.get("clifor_mmcc"),0,0,null,null,"Lista Piano dei Conti",0));
    lbl_vett.put("clifor_cc", new MyLabel(pnl_vett.get("clifor_mmcc"),1,40,"",null,Globs.LBL_BORD_1));

    /* Conto */
    pnl_vett.put("pnl_pconti_sel", new MyPanel(pnl_vett.get("pnl_contocode"),null,"Piano dei conti"));
    // Account panel, shown for tipoconto 2.
    pnl_vett.get("pnl_pconti_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_sel"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pconti_iniz", new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("pconti_iniz", new MyLabel(pnl_vett.get("pconti_iniz"),1,15,"Dal codice",null,null));
    // Three parts of the start account.
    txt_vett.put("pconti_mm_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),4,"N002",null));
    txt_vett.put("pconti_cc_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),4,"N002",null));
    // Sottoconto part of the start.
    txt_vett.put("pconti_ss_iniz", new MyTextField(pnl_vett.get("pconti_iniz"),6,"N004",null));
    btn_vett.put("pconti_iniz", new MyButton(pnl_vett.get("pconti_iniz"),0,0,null,null,"Lista piano dei conti",10));
    lbl_pconti_iniz_des = new MyLabel(pnl_vett.get("pconti_iniz"),1,60,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pconti_fine", new MyPanel(pnl_vett.get("pnl_pconti_sel"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("pconti_fine", new MyLabel(pnl_vett.get("pconti_fine"),1,15,"Al codice",null,null));
    txt_vett.put("pconti_mm_fine", new MyTextField(pnl_vett.get("pconti_fine"),4,"N002",null));
    txt_vett.put("pconti_cc_fine", new MyTextField(pnl_vett.get("pconti_fine"),4,"N002",null));
    txt_vett.put("pconti_ss_fine", new MyTextField(pnl_vett.get("pconti_fine"),6,"N004",null));
    btn_vett.put("pconti_fine", new MyButton(pnl_vett.get("pconti_fine"),0,0,null,null,"Lista piano dei conti",10));
    lbl_pconti_fine_des = new MyLabel(pnl_vett.get("pconti_fine"),1,60,"",null,Globs.LBL_BORD_1);

    /* Bottone di visualizzazione della scheda */
    pnl_vett.put("pnl_visscheda", new MyPanel(pnl_vett.get("pnl_contocode"), new FlowLayout(FlowLayout.CENTER, 5, 10),null));
    // Opens the movement list without printing.
    btn_conto_lis = new MyButton(pnl_vett.get("pnl_visscheda"),1,20,"binocolo.png","Visualizza scheda","Visualizza i movimenti contabili del dato selezionato",30);
    
    // ****************
    // Registrazioni e causali
    // ****************
    pnl_vett.put("pnl_regcaus", new MyPanel(panel_tab0,null,null));
    // Horizontal row of registration and causal panels.
    pnl_vett.get("pnl_regcaus").setLayout(new BoxLayout(pnl_vett.get("pnl_regcaus"),BoxLayout.LINE_AXIS));

    // Registrazioni
    pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_regcaus"),null,"Registrazioni"));
    // Registration panel, retitled "Documenti" for the statement.
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"),BoxLayout.PAGE_AXIS));

    /* Data e numero inizio */
    pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
    // Start date and number.
    pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"),1,18,"Dalla data",null,null));
    txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"),10,"date",null));
    pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"),1,8,"Numero",4,null));
    txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"),10,"N006",null));
    // Button that lists registrations for the start.
    btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"),0,0,null,null,"Lista",0));
    // The limit date panel is shown only for the statement by settaPredef.
    pnl_vett.put("pnl_regdatelimit", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    pnl_vett.get("pnl_regdatelimit").add(Box.createHorizontalStrut(40));
    lbl_vett.put("regdatelimit", new MyLabel(pnl_vett.get("pnl_regdatelimit"),1,0,"Considera le Registrazioni contabili fino alla data",4,null));
    // Limit date field; its tooltip explains the wider partita set it selects.
    txt_vett.put("regdatelimit", new MyTextField(pnl_vett.get("pnl_regdatelimit"),10,"date","Specificando questa data si considerano tutte le partite (aperte e chiuse), pertanto l'elaborazione potrebbe durare più a lungo."));
    
    /* Data e numero fine */
    pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
    pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"),1,18,"Alla data",null,null));
    txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"),10,"date",null));
    pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"),1,8,"Numero",4,null));
    txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"),10,"N006",null));
    btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"),0,0,null,null,"Lista",0));
    // Panel hidden by the constructor when the company configuration disables titoli.
    pnl_vett.put("checktitposs", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    pnl_vett.get("checktitposs").add(Box.createHorizontalStrut(40));
    // "checktitposs" starts unchecked.
    chk_vett.put("checktitposs", new MyCheckBox(pnl_vett.get("checktitposs"),1,0,"Considera i titoli in possesso",false));
    
    /* Causali */
    pnl_vett.put("pnl_causali", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    pnl_vett.get("pnl_causali").add(Box.createHorizontalStrut(40));
    lbl_vett.put("causali_lis", new MyLabel(pnl_vett.get("pnl_causali"),1,20,"Causali da includere/escludere",null,null));
    // Causal multiple-selection button.
    btn_vett.put("causali_lis", new MyButton(pnl_vett.get("pnl_causali"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Attached to conn with the name "causali_lis".
    btn_vett.get("causali_lis").setFilterQuery(conn,gl,null,"causcon","causali_lis");

    /* Data di competenza */
    pnl_vett.put("dtcompetenza_iniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // Competence date start.
    lbl_vett.put("dtcompetenza_iniz", new MyLabel(pnl_vett.get("dtcompetenza_iniz"),1,18,"Dalla data competenza",null,null));
    txt_vett.put("dtcompetenza_iniz", new MyTextField(pnl_vett.get("dtcompetenza_iniz"),10,"date",null));

    pnl_vett.put("dtcompetenza_fine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    lbl_vett.put("dtcompetenza_fine", new MyLabel(pnl_vett.get("dtcompetenza_fine"),1,18,"Alla data competenza",null,null));
    txt_vett.put("dtcompetenza_fine", new MyTextField(pnl_vett.get("dtcompetenza_fine"),10,"date",null));

    // ****************
    // Banca di accredito
    // ****************
    pnl_vett.put("pnl_bancaccred", new MyPanel(panel_tab0,null,"Banca di accredito"));
    pnl_vett.get("pnl_bancaccred").setLayout(new BoxLayout(pnl_vett.get("pnl_bancaccred"),BoxLayout.PAGE_AXIS));

    // Bank code row.
    pnl_vett.put("bancaccred", new MyPanel(pnl_vett.get("pnl_bancaccred"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("bancaccred", new MyLabel(pnl_vett.get("bancaccred"),1,18,"Codice Banca",null,null));
    // Bank code field.
    txt_vett.put("bancaccred", new MyTextField(pnl_vett.get("bancaccred"),10,"W010",null));
    btn_vett.put("bancaccred", new MyButton(pnl_vett.get("bancaccred"),0,0,null,null,"Lista Banche",0));
    // Bank description label.
    lbl_bancaccred_des = new MyLabel(pnl_vett.get("bancaccred"),1,42,"",null,Globs.LBL_BORD_1);

    // ****************
    // Opzioni di stampa
    // ****************
    pnl_vett.put("pnl_opzioni", new MyPanel(panel_tab0,null,"Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.PAGE_AXIS));

    // Order row.
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER, 5, 5),null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"),1,0,"Ordinamento per",4,null));
    // Items from ORDERBY_ITEMS.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

    pnl_vett.put("pnl_opt_line", new MyPanel(pnl_vett.get("pnl_opzioni"),null,null));
    pnl_vett.get("pnl_opt_line").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_line"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_opt_col1", new MyPanel(pnl_vett.get("pnl_opt_line"),null,null));
    pnl_vett.get("pnl_opt_col1").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_col1"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("zeromov", new MyPanel(pnl_vett.get("pnl_opt_col1"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // Unchecked by default, so zero-balance accounts are skipped.
    chk_vett.put("zeromov", new MyCheckBox(pnl_vett.get("zeromov"),1,0,"Stampa i movimenti con saldo a zero",false));
    pnl_vett.put("compclifor", new MyPanel(pnl_vett.get("pnl_opt_col1"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // "compclifor" adds the compensation section.
    chk_vett.put("compclifor", new MyCheckBox(pnl_vett.get("compclifor"),1,0,"Include i movimenti da compensare",false));

    pnl_vett.put("pnl_opt_col2", new MyPanel(pnl_vett.get("pnl_opt_line"),null,null));
    pnl_vett.get("pnl_opt_col2").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_col2"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("contrpar", new MyPanel(pnl_vett.get("pnl_opt_col2"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // "contrpar" prints counterpart lines.
    chk_vett.put("contrpar", new MyCheckBox(pnl_vett.get("contrpar"),1,0,"Stampa contropartite",false));
    pnl_vett.put("pagemov", new MyPanel(pnl_vett.get("pnl_opt_col2"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // Checked by default: each account on its own pages.
    chk_vett.put("pagemov", new MyCheckBox(pnl_vett.get("pagemov"),1,0,"Stampa singole schede per pagina",true));

    pnl_vett.put("pnl_opt_col3", new MyPanel(pnl_vett.get("pnl_opt_line"),null,null));
    pnl_vett.get("pnl_opt_col3").setLayout(new BoxLayout(pnl_vett.get("pnl_opt_col3"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("scrivicomunic", new MyPanel(pnl_vett.get("pnl_opt_col3"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    // "scrivicomunic" writes the note for statements.
    chk_vett.put("scrivicomunic", new MyCheckBox(pnl_vett.get("scrivicomunic"),1,0,"Registra comunicazione con il soggetto",false));

    // ************************
    // PANEL_TABS FILTRI SOGGETTO
    // ************************
    
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

    // ****************
    // Filtri aggiuntivi del soggetto
    // ****************
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

    // Holds the subject filters.
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1,null,null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));
    
    /* Tipo partite */
    pnl_vett.put("tipopartita", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.CENTER, 5, 5),""));
    // Caption of the partita row.
    lbl_vett.put("", new MyLabel(pnl_vett.get("tipopartita"),1,20,"Tipo partite",4,null));
    // Partita items; index 2 adds no partita filter.
    cmb_vett.put("tipopartita", new MyComboBox(pnl_vett.get("tipopartita"),15,GlobsBase.MOVCON_TYPEPARTITA2_ITEMS,false));

    /* Categorie */
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
    
    // The title is built from DESC_CLIFOR's value at this point.
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
    // Category multiple-selection button.
    btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Attached to conn for the catclifor table.
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    // Clears both category fields.
    btn_vett .get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);

    /* Gruppi */
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);

    /* Zone */
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);

    /* Agente e pagamento */
    pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
    btn_vett.put("agenteiniz_lis", new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("agenteiniz_lis").setFilterQuery(conn,gl,null,"tabage","agenteiniz_lis");
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
    btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
    btn_vett.put("agentefine_clr", new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
    btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("agentefine_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
    
    pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
    btn_vett.put("pagaminiz_lis", new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("pagaminiz_lis").setFilterQuery(conn,gl,null,"tabpag","pagaminiz_lis");
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
    btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
    btn_vett.put("pagamfine_clr", new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
    btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("pagamfine_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
    
    /* Vettori */
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"),BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Carrier lists use Globs.DB.CONN_DBGEN instead of conn.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Same connection for carrier 2.
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2),null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);

    // **************************
    // PANEL_TABS LISTA DI SELEZIONE
    // **************************
    
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
    
    // ****************
    // Lista di selezione
    // ****************
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));

    // Selection list panel.
    pnl_vett.put("listasel", new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS));

    /* Pannello Tasti */
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"),null,null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));

    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
    // Not focusable, so it does not take focus from the table.
    btn_tablesel_lis = new MyButton(panel_tasti_sx,0,0,"binocolo.png",null,"Visualizza i movimenti contabili del dato selezionato",30);
    btn_tablesel_lis.setFocusable(false);
    new MyLabel(panel_tasti_sx,1,0,"Ricerca riga",4,null);
    // Search field.
    txt_tablesel_find = new MyTextField(panel_tasti_sx,30,"W060","Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
    btn_tablesel_find = new MyButton(panel_tasti_sx,0,0,null,null,"Cerca il record successivo",0);
    btn_tablesel_find.setFocusable(false);

    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
    // Checked by default: all rows are used and the table starts disabled.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx,1,25,"Seleziona Tutti",true));

    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
    // Refresh button, forcing a reload.
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
    btn_vett.get("table_aggiorna").setFocusable(false);

    // Table Input
    ListParams lp_table_sel = new ListParams(null);
    // The initial two columns are replaced by init with four.
    lp_table_sel.PRG_NAME = progname;
    lp_table_sel.LISTNAME = "table_sel";
    // Widths matching the initial columns.
    lp_table_sel.LARGCOLS = new Integer[]{80,300};
    lp_table_sel.NAME_COLS = new String[]{"Codice","Ragione sociale"};
    // Initial data keys.
    lp_table_sel.DATA_COLS = new String[]{"clifor_code", "clifor_ragsoc"};
    lp_table_sel.ABIL_COLS = new Boolean[]{false,false};

    // Table built with the list parameters.
    table_sel = new MyTableInput(gl,gc,lp_table_sel);

    // The model constructor attaches itself and the column model to the table.
    table_sel_model = new MyTableSelModel(table_sel);

    // Several rows can be chosen for the OR filter.
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    // Scroll pane of fixed preferred size.
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    panel_scroll_table.setPreferredSize(new Dimension(500,300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"),null,null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));

    MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
    // Row count label.
    lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);

  }

  // Closes the program: disposes the dialog or removes the tab, ends the toolbar and closes the
  // connection.
  public void finalize() 
  {
    // Does nothing while the toolbar's exit button is disabled.
    if(!baseform.getToolBar().btntb_exit.isEnabled())
      return;
    
    // Prints the application name on exit.
    System.out.println("Uscita "+gl.applic);
    
    // A dialog is disposed; otherwise the panel is removed from Main.tabprog.
    if( context.getTopLevelAncestor() instanceof JDialog ) 
      ((JDialog)context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(context);
    
    // The toolbar's own cleanup.
    baseform.getToolBar().finalize();
    // The connection opened in the constructor is closed.
    Globs.DB.disconnetti(conn,false);
    // References are cleared.
    context = null;
    baseform = null;
  }
}
