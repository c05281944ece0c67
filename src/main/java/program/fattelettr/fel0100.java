/*
 * Maintains electronic-invoice records of the arcfel table through a Swing form whose key is
 * document type, code, date, number, group, subject type and subject code. The constructor opens
 * the company database connection, initialize builds the list, the key panel and five data tabs,
 * settaeventi wires the listeners, and settacampi copies the selected list row into the fields.
 * Stored files travel as byte arrays held by the import buttons and reach the database only when
 * scriviDB runs. Attachment and SdI receipt rows live in two in-memory table models that reload by
 * the on-screen key, and long web-service or import jobs run in SwingWorkers.
 */
package program.fattelettr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Arcfelalleg;
import program.db.aziendali.Arcfelricev;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felparams;
import program.fattelettr.genesys.GenesysWS;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.vari.Main;

public class fel0100 extends Application {

	private static final long serialVersionUID = 1;

	/**
	 * Passed as the program name to DatabaseActions for the header and attachment writes, and to
	 * the list parameters of the main list and both tables.
	 */
	private String progname = "fel0100";
	/**
	 * Also used as a column prefix: "arcfel"+"_doctype" gives arcfel_doctype, and
	 * "arcfel"+"alleg_allegname" gives arcfelalleg_allegname for the attachment table.
	 */
	private String tablename = "arcfel";

	// TAB ARCFEL
	public Connection conn = null;
	/**
	 * One shared instance is added to the key fields and the subject type combo; its focusLost
	 * hands the component to settaText, which only acts for the subject code.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Replaced with a fresh chooser by the add-attachment and save-receipt handlers; the other
	 * file handlers build local choosers instead.
	 */
	private JFileChooser fc = null;
	//XML
	private MyButton btn_xml_imp = null;
	/**
	 * Besides importing, btn_xml_imp carries the generated XML as its byte buffer: settacampi
	 * loads it from arcfel_xmlfile, the export, view and delete handlers read or clear it, and
	 * scriviDB saves it back.
	 */
	private MyButton btn_xml_esp = null;
	private MyButton btn_xml_vis = null;
	private MyButton btn_xml_del = null;
	//FRM
	private MyButton btn_frm_imp = null;
	/**
	 * btn_frm_imp holds the signed XML bytes of arcfel_xmlfrmfile in the same way btn_xml_imp
	 * holds the plain XML.
	 */
	private MyButton btn_frm_esp = null;
	private MyButton btn_frm_vis = null;
	private MyButton btn_frm_del = null;
	//Ric. Intermediario
	private MyButton btn_intric_imp = null;
	/**
	 * btn_intric_imp holds the intermediary receipt bytes of arcfel_intmexfile; the receipt's
	 * export and view handlers read that buffer and its delete handler clears it together with the
	 * intermediary fields.
	 */
	private MyButton btn_intric_esp = null;
	private MyButton btn_intric_vis = null;
	private MyButton btn_intric_del = null;
	//Altre funzioni dati intermediario
	private MyButton btn_intxml_decrypt = null;
	/**
	 * These buttons act outside the current record: decryption of a chosen file, processing of a
	 * saved web-service response, and download of issued invoices.
	 */
	private MyButton btn_intxml_impresp = null;
	private MyButton btn_intxml_fattatt = null;
	//Importazione massiva dei file XML
	private MyButton btn_impxml_mass = null;
	//Tabella allegati
	private MyButton btn_taballeg_lis = null;
	private MyButton btn_taballeg_add = null;
	private MyButton btn_taballeg_del = null;
	private MyButton btn_taballeg_delall = null;
	/**
	 * Lists the attachments of the record being edited; rows change only in memory and are written
	 * to arcfelalleg by scriviDB.
	 */
	private MyTableInput taballeg = null;
	private MyTaballegModel taballeg_model = null;
	/**
	 * Editor component for the description column, the only attachment column given a cell editor
	 * and therefore the only one MyTaballegModel.isCellEditable can allow.
	 */
	private MyTextField cell_allegdesc = null;
	//Tabella ricevute da SdI
	private MyButton btn_tabsdiric_imp = null;
	private MyButton btn_tabsdiric_esp = null;
	private MyButton btn_tabsdiric_vis = null;
	private MyButton btn_tabsdiric_del = null;
	private MyButton btn_tabsdiric_delall = null;
	/**
	 * Lists the SdI receipts of the record; unlike attachments, a receipt deleted here is removed
	 * from arcfelricev at once.
	 */
	private MyTableInput tabsdiric = null;
	private MyTabsdiricModel tabsdiric_model = null;
	//Form generica
	public Gest_Form baseform = null;

	// CONSTRUCTOR
	public fel0100(Gest_Lancio gl, String args) {
		// Without a connection the constructor stops before initialize, so baseform stays null and
		// no components are built.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(this.context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// initialize must run before gc.setComponents and settaeventi, since both work on the
		// components it creates; settacampi in view mode then fills the fields from the current
		// list selection.
		initialize(); // inizializza i componenti
		gc.setComponents(this);
		fc = new JFileChooser();
		settaeventi(); // setta associazioni ad eventi
	    settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp) {
		// By operator precedence the test reads comp == null || (comp is the subject code field &&
		// its text changed): a null argument forces the lookup, while a focus loss elsewhere does
		// nothing. Clifor.findrecord_obj uses the selected subject type and the code to fill the
		// clifor_ragsoc label.
		if (comp == null || comp.equals(txt_vett.get("arcfel_cliforcode")) && txt_vett.get("arcfel_cliforcode").isTextChanged()) {
			Clifor.findrecord_obj(conn,cmb_vett.get("arcfel_clifortype").getSelectedIndex(),txt_vett.get("arcfel_cliforcode"),lbl_vett.get("clifor_ragsoc"),Globs.DEF_STRING);
		}
	}

	@Override
	public void settaStato() {
		
		//TXT
		for(Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The six key text fields follow stato_keys and every other text field follows
			// stato_dati, so the key and data parts of the form can be locked separately.
			if(entry.getKey().equalsIgnoreCase("arcfel_doctype")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else if(entry.getKey().equalsIgnoreCase("arcfel_doccode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else if(entry.getKey().equalsIgnoreCase("arcfel_docdate")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else if(entry.getKey().equalsIgnoreCase("arcfel_docnum")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else if(entry.getKey().equalsIgnoreCase("arcfel_docgroup")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else if(entry.getKey().equalsIgnoreCase("arcfel_cliforcode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		//CHK
		for(Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//CMB
		for(Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			// The subject type is part of the key, so it follows stato_keys like the key text
			// fields.
			if(entry.getKey().equalsIgnoreCase("arcfel_clifortype")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		//TXA
		for(Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		//BTN
		for(Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// Only the lookup buttons beside key fields follow stato_keys; the others, such as the
			// lot list button, follow stato_dati.
			if(entry.getKey().equalsIgnoreCase("arcfel_doccode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else if(entry.getKey().equalsIgnoreCase("arcfel_cliforcode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		//Utente sempre disabilitato
		txt_vett.get("arcfel_utente").setEnabled(false);
		
		// When the launch configuration carries DISABLEALL with a positive value, the toolbar is
		// switched to MODE_VIS_NULL after the per-field states are set.
		String disableall = Gest_Lancio.getTmpFixValue(gl.confapp, "DISABLEALL", Gest_Lancio.PAR_VALUE);
		if (disableall != null && Globs.chartoint(disableall) > 0) {
			baseform.getToolBar().setOpenMode(Globs.MODE_VIS_NULL);
		}

		// Export and view stay enabled in every mode because they only read the buffered bytes,
		// while import and delete change them and follow stato_dati.
		btn_xml_imp.setEnabled(baseform.stato_dati);
		btn_xml_esp.setEnabled(true);
		btn_xml_vis.setEnabled(true);
		btn_xml_del.setEnabled(baseform.stato_dati);
		
		btn_frm_imp.setEnabled(baseform.stato_dati);
		btn_frm_esp.setEnabled(true);
		btn_frm_vis.setEnabled(true);
		btn_frm_del.setEnabled(baseform.stato_dati);
		
		btn_intric_imp.setEnabled(baseform.stato_dati);
		btn_intric_esp.setEnabled(true);
		btn_intric_vis.setEnabled(true);
		btn_intric_del.setEnabled(baseform.stato_dati);
		
		// Both tables stay enabled so rows can be selected and viewed; editing is still blocked in
		// view mode by the models' isCellEditable.
		taballeg.setEnabled(true);
		btn_taballeg_lis.setEnabled(true);
		btn_taballeg_add.setEnabled(baseform.stato_dati);
		btn_taballeg_del.setEnabled(baseform.stato_dati);
		btn_taballeg_delall.setEnabled(baseform.stato_dati);
		
		tabsdiric.setEnabled(true);
		btn_tabsdiric_imp.setEnabled(baseform.stato_dati);
		btn_tabsdiric_esp.setEnabled(true);
		btn_tabsdiric_vis.setEnabled(true);
		btn_tabsdiric_del.setEnabled(baseform.stato_dati);
		btn_tabsdiric_delall.setEnabled(baseform.stato_dati);

		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		// baseform is created in initialize, so this guard covers a call made before the form
		// exists.
		if (baseform == null)
			return;

		// When setOpenMode returns false the field contents are left as they are and only the
		// enabled states are refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// getRowAt returns null for the -1 of an empty selection, which forces the clearing
			// path even when setOpenMode asked for values.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}
			// Each map key is used as the column name in the list row, so every key in txt_vett,
			// cmb_vett, chk_vett, txa_vett and lbl_vett must match a column of the list query,
			// including clifor_ragsoc from its LEFT JOIN.
			for(Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for(Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combo boxes store their selected index in the table, so the column integer
					// is used directly as the index; clearing selects index 0.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for(Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for(Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for(Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			//File da mettere nelle area dedicate
			if (!baseform.puli) {
				// The three stored files go into the import buttons' byte buffers, and the two
				// tables reload only after the key fields above are filled, because their init
				// reads the key from those fields.
				btn_xml_imp.setBytes(row.getBytes("arcfel_xmlfile"));
				btn_frm_imp.setBytes(row.getBytes("arcfel_xmlfrmfile"));
				btn_intric_imp.setBytes(row.getBytes("arcfel_intmexfile"));
				taballeg_model.init();
				tabsdiric_model.init();
			}else {
				btn_xml_imp.setBytes(null);
				btn_frm_imp.setBytes(null);
				btn_intric_imp.setBytes(null);
				taballeg_model.delAllRow();
				tabsdiric_model.delAllRow();
			}
			
			// A null argument forces the subject description lookup for the newly shown code.
			settaText(null);
			settaStato();
			return;
		} catch (Exception e) {
			// On failure the enabled states are still refreshed before the error is reported, so
			// the buttons match the open mode even when filling the fields failed.
			settaStato();
			Globs.gest_errore(this.context,e,true,true);
		}
	}

	@Override
	public Boolean checkChiavi() {

		// Checks run in key order and stop at the first failure, moving focus to the field to fix.
		String msg = "Campo Obbligatorio";

		if (txt_vett.get("arcfel_doctype").getText().isEmpty()) {
			Globs.mexbox(this.context,"Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcfel_doctype").requestFocusInWindow();
			return false;
		}

		// The document code is required only when the subject type index equals Clifor.TYPE_CLI;
		// for any other type it may be empty.
		if (cmb_vett.get("arcfel_clifortype").getSelectedIndex() == Clifor.TYPE_CLI && txt_vett.get("arcfel_doccode").getText().isEmpty()) {
			Globs.mexbox(this.context,"Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcfel_doccode").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("arcfel_docdate").getText().isEmpty()) {
			Globs.mexbox(this.context,"Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcfel_docdate").requestFocusInWindow();
			return false;
		}
		
		// The number counts as missing when getInt equals Globs.DEF_INT, so a record needs a
		// number or a group: a default number with group B passes, a default number with an empty
		// group fails.
		if (txt_vett.get("arcfel_docnum").getInt().equals(Globs.DEF_INT) && txt_vett.get("arcfel_docgroup").getText().isEmpty()) {
			Globs.mexbox(this.context,"Attenzione", "Almeno un campo tra numero e alfa è obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcfel_docnum").requestFocusInWindow();
			return false;
		}

		// The seven key values are listed in the same order the save branch of TBListener uses:
		// type, code, DB-formatted date, number as text, group, subject type index as text and
		// subject code.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("arcfel_doctype").getText());
		val_keys.add(txt_vett.get("arcfel_doccode").getText());
		val_keys.add(txt_vett.get("arcfel_docdate").getDateDB());
		val_keys.add(txt_vett.get("arcfel_docnum").getText());
		val_keys.add(txt_vett.get("arcfel_docgroup").getText());
		val_keys.add(String.valueOf(cmb_vett.get("arcfel_clifortype").getSelectedIndex()));
		val_keys.add(txt_vett.get("arcfel_cliforcode").getText());
		// The new-key check is delegated to the toolbar; this method returns true whatever that
		// check decides.
		baseform.getToolBar().esegui(this.context,this.conn,baseform.getToolBar().btntb_checknew,this.gest_table,val_keys);
		
		return true;
	}

	@Override
	public Boolean checkDati() {

		// No data field is validated here, so saving always passes this step.
		String msg = "Campo Obbligatorio";

		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// The subject type and code start as the on-screen values; for an edit they are replaced
		// by the values of the selected list row, so the WHERE clause still finds the stored
		// record when the subject was changed on screen.
		Integer old_clifortype = cmb_vett.get("arcfel_clifortype").getSelectedIndex();
		Integer old_cliforcode = txt_vett.get("arcfel_cliforcode").getInt();
		if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row != null) {
				old_clifortype = row.getInt("arcfel_clifortype");
				old_cliforcode = row.getInt("arcfel_cliforcode");
			}
		}
		// Every arcfel column is written from its field; the three file columns come from the
		// import buttons' byte buffers rather than from text fields.
		DatabaseActions tab = new DatabaseActions(this.context,this.conn,tablename,progname);
		tab.values.put("arcfel_doctype", txt_vett.get("arcfel_doctype").getText());
		tab.values.put("arcfel_doccode", txt_vett.get("arcfel_doccode").getText());
		tab.values.put("arcfel_docdate", txt_vett.get("arcfel_docdate").getDateDB());
		tab.values.put("arcfel_docnum", txt_vett.get("arcfel_docnum").getInt());
		tab.values.put("arcfel_docgroup", txt_vett.get("arcfel_docgroup").getText());
		tab.values.put("arcfel_clifortype", cmb_vett.get("arcfel_clifortype").getSelectedIndex());
		tab.values.put("arcfel_cliforcode", txt_vett.get("arcfel_cliforcode").getInt());
		tab.values.put("arcfel_numlotto", txt_vett.get("arcfel_numlotto").getText());
		tab.values.put("arcfel_imptotdoc", txt_vett.get("arcfel_imptotdoc").getDouble());
		tab.values.put("arcfel_xmlname", txt_vett.get("arcfel_xmlname").getText());
		tab.values.put("arcfel_xmlfile", btn_xml_imp.getBytes());
		tab.values.put("arcfel_xmlform", txt_vett.get("arcfel_xmlform").getText());
		tab.values.put("arcfel_xmlfrmname", txt_vett.get("arcfel_xmlfrmname").getText());
		tab.values.put("arcfel_xmlfrmfile", btn_frm_imp.getBytes());
		tab.values.put("arcfel_regdate", txt_vett.get("arcfel_regdate").getDateDB());
		tab.values.put("arcfel_regnum", txt_vett.get("arcfel_regnum").getInt());
		tab.values.put("arcfel_regmagaz", chk_vett.get("arcfel_regmagaz").isSelected());
		tab.values.put("arcfel_docprint", cmb_vett.get("arcfel_docprint").getSelectedIndex());
		tab.values.put("arcfel_intxmlsend", chk_vett.get("arcfel_intxmlsend").isSelected());
		tab.values.put("arcfel_intxmlidup", txt_vett.get("arcfel_intxmlidup").getText());
		tab.values.put("arcfel_intxmlidft", txt_vett.get("arcfel_intxmlidft").getText());
		tab.values.put("arcfel_intxmlkey", txt_vett.get("arcfel_intxmlkey").getText());
		tab.values.put("arcfel_intmexok", chk_vett.get("arcfel_intmexok").isSelected());
		tab.values.put("arcfel_intmexid", txt_vett.get("arcfel_intmexid").getText());
		tab.values.put("arcfel_intmexname", txt_vett.get("arcfel_intmexname").getText());
		tab.values.put("arcfel_intmexfile", btn_intric_imp.getBytes());
		tab.values.put("arcfel_intmextext", txa_vett.get("arcfel_intmextext").getText());
		// Date-time fields are converted with Globs.convdate to the DATE_DBS form at TYPE_DATETIME
		// precision before being written.
		tab.values.put("arcfel_intmexdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, txt_vett.get("arcfel_intmexdate").getDateDB()));
		tab.values.put("arcfel_sdixmlsend", chk_vett.get("arcfel_sdixmlsend").isSelected());
		tab.values.put("arcfel_sdixmldate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, txt_vett.get("arcfel_sdixmldate").getDateDB()));
		tab.values.put("arcfel_sdisendmail", txt_vett.get("arcfel_sdisendmail").getText());
		tab.values.put("arcfel_sdidestmail", txt_vett.get("arcfel_sdidestmail").getText());
		tab.values.put("arcfel_sdixmlidfat", txt_vett.get("arcfel_sdixmlidfat").getText());
		tab.values.put("arcfel_sdixmlidmex", txt_vett.get("arcfel_sdixmlidmex").getText());
		tab.values.put("arcfel_sdiprogr", txt_vett.get("arcfel_sdiprogr").getText());
		tab.values.put("arcfel_archsended", chk_vett.get("arcfel_archsended").isSelected());
		tab.values.put("arcfel_archfileid", txt_vett.get("arcfel_archfileid").getText());
		tab.values.put("arcfel_note", txa_vett.get("arcfel_note").getText());
		// Edit path: the five document key columns come from the screen and the two subject
		// columns from the old values captured above.
		if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
			tab.where.put(tablename+"_doctype", txt_vett.get("arcfel_doctype").getText());
			tab.where.put(tablename+"_doccode", txt_vett.get("arcfel_doccode").getText());
			tab.where.put(tablename+"_docdate", txt_vett.get("arcfel_docdate").getDateDB());
			tab.where.put(tablename+"_docnum", txt_vett.get("arcfel_docnum").getInt());
			tab.where.put(tablename+"_docgroup", txt_vett.get("arcfel_docgroup").getText());
			tab.where.put(tablename+"_clifortype", old_clifortype);
			tab.where.put(tablename+"_cliforcode", old_cliforcode);
			ret = tab.update();
			// upd_ok keeps the header result because ret is reused below for the child updates;
			// from there the method returns the outcome of the last of them.
			boolean upd_ok = ret;
			// Runs only when the header update succeeded and the subject type or code differs
			// between values and where, that is when the subject was changed.
			if(ret && ( !tab.values.getInt(tablename+"_clifortype").equals(tab.where.getInt(tablename+"_clifortype")) || !tab.values.getInt(tablename+"_cliforcode").equals(tab.where.getInt(tablename+"_cliforcode")) ) ) {
				//Tab arcfelalleg
				DatabaseActions tab2 = new DatabaseActions(this.context,this.conn,"arcfelalleg",gl.applic,true,false,false);
				// Moves the attachment rows of the old key to the new subject, keeping the
				// document part of the key. Example: stored subject code 15 edited to 22 gives
				// where code 15 and values code 22.
				tab2.values.put("arcfelalleg_clifortype", tab.values.getInt(tablename+"_clifortype"));
				tab2.values.put("arcfelalleg_cliforcode", tab.values.getInt(tablename+"_cliforcode"));
				tab2.where.put("arcfelalleg_doctype", tab.where.getString(tablename+"_doctype"));
				tab2.where.put("arcfelalleg_doccode", tab.where.getString(tablename+"_doccode"));
				tab2.where.put("arcfelalleg_docdate", tab.where.getDateDB(tablename+"_docdate"));
				tab2.where.put("arcfelalleg_docnum", tab.where.getInt(tablename+"_docnum"));
				tab2.where.put("arcfelalleg_docgroup", tab.where.getString(tablename+"_docgroup"));
				tab2.where.put("arcfelalleg_clifortype", tab.where.getInt(tablename+"_clifortype"));
				tab2.where.put("arcfelalleg_cliforcode", tab.where.getInt(tablename+"_cliforcode"));
				ret = tab2.update(false);
				if(!ret) {
					Globs.mexbox(this.context, "Errore", "Errore aggiornamento soggetto su tabella allegati fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
				}
				//Tab arcfelricev
				tab2 = new DatabaseActions(this.context,this.conn,"arcfelricev",gl.applic,true,false,false);
				// Same move for the SdI receipt rows, so the receipts stay linked to the record
				// after its subject changes.
				tab2.values.put("arcfelricev_clifortype", tab.values.getInt(tablename+"_clifortype"));
				tab2.values.put("arcfelricev_cliforcode", tab.values.getInt(tablename+"_cliforcode"));
				tab2.where.put("arcfelricev_doctype", tab.where.getString(tablename+"_doctype"));
				tab2.where.put("arcfelricev_doccode", tab.where.getString(tablename+"_doccode"));
				tab2.where.put("arcfelricev_docdate", tab.where.getDateDB(tablename+"_docdate"));
				tab2.where.put("arcfelricev_docnum", tab.where.getInt(tablename+"_docnum"));
				tab2.where.put("arcfelricev_docgroup", tab.where.getString(tablename+"_docgroup"));
				tab2.where.put("arcfelricev_clifortype", tab.where.getInt(tablename+"_clifortype"));
				tab2.where.put("arcfelricev_cliforcode", tab.where.getInt(tablename+"_cliforcode"));
				ret = tab2.update(false);
				if(!ret) {
					Globs.mexbox(this.context, "Errore", "Errore aggiornamento soggetto su tabella allegati fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
				}
			}
			// After the header update, the stored attachments of the document are replaced by
			// the rows currently in the attachment table.
			if (upd_ok) {
				// The delete uses the new key from values, so after a subject move it also removes
				// the attachment rows just moved, and scriviAlleg then inserts the current table
				// rows with fresh progressive numbers.
				DatabaseActions tab3 = new DatabaseActions(this.context,this.conn,"arcfelalleg",progname,true,false,false);
				tab3.where.put("arcfelalleg_doctype", tab.values.getString(tablename+"_doctype"));
				tab3.where.put("arcfelalleg_doccode", tab.values.getString(tablename+"_doccode"));
				tab3.where.put("arcfelalleg_docdate", tab.values.getDateDB(tablename+"_docdate"));
				tab3.where.put("arcfelalleg_docnum", tab.values.getInt(tablename+"_docnum"));
				tab3.where.put("arcfelalleg_docgroup", tab.values.getString(tablename+"_docgroup"));
				tab3.where.put("arcfelalleg_clifortype", tab.values.getInt(tablename+"_clifortype"));
				tab3.where.put("arcfelalleg_cliforcode", tab.values.getInt(tablename+"_cliforcode"));
				tab3.delete();
				scriviAlleg();
			}
		} else {
			// Attachments are written only after the header insert succeeds.
			ret = tab.insert(Globs.DB_INS);
			if (ret) {
				scriviAlleg();
			}
		}
		return ret;

	}
	
	/**
	 * Inserts one arcfelalleg row per attachment table row and returns the result of the last
	 * insert, or false when the table is empty. Both callers delete or have no previous rows for
	 * the key, so numbering restarts at 1 on each save.
	 */
	private boolean scriviAlleg(){
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(this.context,this.conn,"arcfelalleg",progname,true,false,false);
		for(int numalleg = 0; numalleg < taballeg_model.getRowCount(); numalleg ++) {
			tab = new DatabaseActions(this.context,this.conn,"arcfelalleg",progname,true,false,false);
			// The row is cloned so the key columns and progressive added below are not written
			// into the map the table model still shows.
			tab.values = (MyHashMap) taballeg_model.getRowAt(numalleg).clone();
			tab.values.put("arcfelalleg_doctype", txt_vett.get("arcfel_doctype").getText());
			tab.values.put("arcfelalleg_doccode", txt_vett.get("arcfel_doccode").getText());
			tab.values.put("arcfelalleg_docdate", txt_vett.get("arcfel_docdate").getDateDB());
			tab.values.put("arcfelalleg_docnum", txt_vett.get("arcfel_docnum").getInt());
			tab.values.put("arcfelalleg_docgroup", txt_vett.get("arcfel_docgroup").getText());
			tab.values.put("arcfelalleg_clifortype", cmb_vett.get("arcfel_clifortype").getSelectedIndex());
			tab.values.put("arcfelalleg_cliforcode", txt_vett.get("arcfel_cliforcode").getText());
			// The progressive is the row position plus one and overwrites any value loaded from
			// the database: keeping rows 1 and 3 after deleting row 2 saves them as 1 and 2.
			tab.values.put("arcfelalleg_numprogr", numalleg + 1);
			ret = tab.insert(Globs.DB_INS);
		}
		return ret;
	}

	/**
	 * Receives the toolbar events of baseform; the external-program, personal check, print and
	 * list-search buttons are answered here, and every other button is handed to the toolbar's
	 * esegui with the main list.
	 */
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {

			// The external-program button acts only when the sender PEC field has focus, where it
			// opens program uti1500 as a dialog; focus then returns to the field that had it.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("arcfel_sdisendmail")) {
					MyClassLoader.execPrg(context, "uti1500", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
				return;
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				return;
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				int opm = baseform.getOpenMode();
				if (opm == Globs.MODE_VIS) {
					return;
				}
				return;
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {

				// Arcfel.lista shows a selection list; an empty result or an empty document code
				// means nothing was chosen.
				HashMap<String,String> valoresel = Arcfel.lista(conn,gl.applic,"Lista documenti",null,null);
				if (valoresel.size() == 0 || valoresel.get(tablename+"_doccode").isEmpty())
					return;
				// Builds a filter with one " @AND " clause per key column: text and date values
				// are quoted, number and subject values are not. Choosing type FT, code A and
				// number 12 gives " @AND arcfel_doctype = 'FT' @AND arcfel_doccode = 'A' ... @AND
				// arcfel_docnum = 12 ...".
				gest_table.DB_FILTRO =
					new StringBuilder(" @AND ").append(tablename)
					.append("_doctype").append(" = '").append(valoresel.get(tablename+"_doctype")).append("'")
					
					.append(" @AND ").append(tablename)
					.append("_doccode").append(" = '").append(valoresel.get(tablename+"_doccode")).append("'")

					.append(" @AND ").append(tablename)
					.append("_docdate").append(" = '").append(valoresel.get(tablename+"_docdate")).append("'")

					.append(" @AND ").append(tablename)
					.append("_docnum").append(" = ").append(valoresel.get(tablename+"_docnum"))

					.append(" @AND ").append(tablename)
					.append("_docgroup").append(" = '").append(valoresel.get(tablename+"_docgroup")).append("'")
					
					.append(" @AND ").append(tablename)
					.append("_clifortype").append(" = ").append(valoresel.get(tablename+"_clifortype"))

					.append(" @AND ").append(tablename)
					.append("_cliforcode").append(" = ").append(valoresel.get(tablename+"_cliforcode")).toString();
				// The list is then reloaded with that filter, so it shows the chosen record.
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				return;

			}
			// Only save needs the key values, in the order checkChiavi also uses; for any other
			// button esegui receives null.
			ArrayList<String> val_keys = null;
			if (event.getSource() == baseform.getToolBar().btntb_salva) {
				val_keys = new ArrayList<String>();
				val_keys.add(txt_vett.get("arcfel_doctype").getText());
				val_keys.add(txt_vett.get("arcfel_doccode").getText());
				val_keys.add(txt_vett.get("arcfel_docdate").getDateDB());
				val_keys.add(txt_vett.get("arcfel_docnum").getText());
				val_keys.add(txt_vett.get("arcfel_docgroup").getText());
				val_keys.add(String.valueOf(cmb_vett.get("arcfel_clifortype").getSelectedIndex()));
				val_keys.add(txt_vett.get("arcfel_cliforcode").getText());
			}
			baseform.getToolBar().esegui(context,conn,(MyButton) event.getSource(),gest_table,val_keys);

		}

	}
	
	@Override
	public void settaeventi() {

	    // The focus listener is handed to baseform as well, besides the key fields that register
	    // it at the end of this method.
	    baseform.setDatiFocus(focusListener);
		
		//taballeg
        Action enterPrev = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Shift+Enter: any open cell edit is committed first, then the cursor moves left
            	// to the nearest editable cell, wrapping to the last column of the previous row.
            	if (taballeg.getCellEditor() != null) {
            		taballeg.getCellEditor().stopCellEditing();
            	}
                int row = taballeg.getSelectedRow();
                int col = taballeg.getSelectedColumn();
                // Example with two columns where only the description (column 1) is editable: from
                // row 2 column 1, column 0 is skipped, the row becomes 1 and column 1 is selected.
                // From row 0 the search ends on column 0 even though it is not editable.
                col --;
                while (true) {
	                while (col >= 0) {
	                	if (taballeg_model.isCellEditable(row, col)) {
	                		break;
	                	} else {
	                		col --;
	                	}
	                }
	                if (col < 0) {
		                if (row > 0) {
		                	row --;
			                col = taballeg.getColumnCount() - 1;
			                continue;
		                } else {
		                	col = 0;
		                }
	                }
	                break;
                }
                taballeg_model.setSelectedCell(row, col, true);
            }
        };
        
        // Enter: commits the edit and moves right to the next editable cell, wrapping to column 0
        // of the next row and from the last row back to row 0.
        Action enterNext = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	if (taballeg.getCellEditor() != null) {
            		taballeg.getCellEditor().stopCellEditing();
            	}
                int row = taballeg.getSelectedRow();
                int col = taballeg.getSelectedColumn();
                col ++;
                // al massimo un giro completo delle righe, per non bloccarsi se nessuna cella è modificabile
                for (int giri = 0; giri <= taballeg.getRowCount(); giri ++) {
	                // Example with three rows and only column 1 editable: from row 0 column 1 the
	                // column passes the end, the row becomes 1, column 0 is skipped and row 1
	                // column 1 is selected. In view mode no cell is editable and the loop ends
	                // without selecting anything.
	                while (col < taballeg.getColumnCount()) {
	                	if (taballeg_model.isCellEditable(row, col)) {
	                		taballeg_model.setSelectedCell(row, col, true);
	                		return;
	                	} else {
	                		col ++;
	                	}
	                }
	                if (col == taballeg.getColumnCount()) {
		                if (row == taballeg.getRowCount() - 1) {
		                	row = 0;
		                } else {
		                	row ++;
		                }
		                col = 0;
	                }
                }
            }
        };
        
        // The keys are bound in the ancestor map, used while the cell editor component has focus,
        // and in the table's own focused map, so Enter and Shift+Enter run these actions in both
        // states instead of JTable's default row navigation.
        taballeg.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        taballeg.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        taballeg.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        taballeg.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        taballeg.getActionMap().put("enterPrev", enterPrev);
        taballeg.getActionMap().put("enterNext", enterNext);
        
        // Opens the selected attachment: the stored bytes are written under its name in the
        // temporary folder, passed to Globs.apriFile and marked for deletion at JVM exit. With no
        // selection getRowAt returns null and nothing happens.
        btn_taballeg_lis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                if (taballeg.getCellEditor() != null) {
                	taballeg.getCellEditor().stopCellEditing();
                }
                int selrow = taballeg.getSelectedRow();
                int selcol = taballeg.getSelectedColumn();
                MyHashMap row = taballeg_model.getRowAt(selrow);
            	if(row != null && !row.isEmpty()) {
            		File file = Globs.blobtofile(new ByteArrayInputStream(row.getBytes("arcfelalleg_allegfile")), Fattel.PATH_FATTEL_TMP+row.getString("arcfelalleg_allegname"));
            		if(file != null && file.exists()) {
            			Globs.apriFile(file);
            			file.deleteOnExit();
            		}
            	}
			}
        });
        
        // A new attachment is read whole into a byte array and appended with Globs.DEF_STRING as
        // description; addRow applies the MAX_ALLEG limit, and nothing reaches the database until
        // save.
        btn_taballeg_add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
    	        fc = new JFileChooser();
    	        if (fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
    	            return;
    	        } else {
    	            MyHashMap row = new MyHashMap();
    	            row.put("arcfelalleg_allegfile", Globs.filetoblob(fc.getSelectedFile()));
    	            row.put("arcfelalleg_allegname",fc.getSelectedFile().getName());
    	            row.put("arcfelalleg_allegdesc", Globs.DEF_STRING);
    	            taballeg_model.addRow(null,row);
    	        }
        	}
        });
        
        // Removes the row only from the model, after a confirmation whose default button is No;
        // the stored attachment disappears when scriviDB deletes and rewrites the attachments.
        btn_taballeg_del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selrow = taballeg.getSelectedRow();
                if(selrow == -1) {
                	return;
                }
                //FINESTRA DI CONFERMA CANCELLAZIONE
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                    return;
                }
                taballeg_model.delRow(selrow);
            }
        });
        
        // Clears every attachment row after confirmation; as with single deletes, the database
        // follows only on save.
        btn_taballeg_delall.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                    return;
                }
                taballeg_model.delAllRow();
            }
        });
        
        // The subject lookup is filtered by the selected subject type; the chosen code goes into
        // the field and settaText is called with that field to refresh the description.
        btn_vett.get("arcfel_cliforcode").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",cmb_vett.get("arcfel_clifortype").getSelectedIndex(),null);
            	if (valoresel.size() == 0)
            		return;
            	txt_vett.get("arcfel_cliforcode").setMyText(valoresel.get("clifor_code"));
            	settaText(txt_vett.get("arcfel_cliforcode"));
            }
        });
        
        // The chosen file replaces the XML byte buffer and its name fills arcfel_xmlname; both are
        // saved by scriviDB.
        btn_xml_imp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	JFileChooser fc = new JFileChooser(Fattel.PATH_FATTEL_XML);
            	if (fc.showOpenDialog(context) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
            		btn_xml_imp.setBytes(Globs.filetoblob(fc.getSelectedFile()));
            		txt_vett.get("arcfel_xmlname").setText(fc.getSelectedFile().getName());
            	}
            }
        });
        
        // Export needs both a non-empty buffer and a file name; the stored name is proposed in the
        // XML folder.
        btn_xml_esp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if(btn_xml_imp.getBytes() == null || btn_xml_imp.getBytes().length == 0 ||
            	   txt_vett.get("arcfel_xmlname").getText().isEmpty() ) {
            		Globs.mexbox(context, "Attenzione", "Nessun file!", JOptionPane.WARNING_MESSAGE);
            		return;
            	}
            	File file = new File( txt_vett.get("arcfel_xmlname").getText() );
            	JFileChooser fc = new JFileChooser(Fattel.PATH_FATTEL_XML);
            	fc.setSelectedFile(file);
            	int opt = fc.showSaveDialog(context);
            	if (opt != JFileChooser.APPROVE_OPTION) {
            		return;
            	}
            	
	            if (fc.getSelectedFile() == null) {
	                return;
	            }
	            
	            boolean ret = true;
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(btn_xml_imp.getBytes());
	                // Globs.blobtofile returning null counts as a failed write and is reported
	                // like an IOException.
	                if (Globs.blobtofile( bis,fc.getSelectedFile().getAbsolutePath() ) == null) {
		            	ret = false;
		            }
					bis.close();
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,true);
					ret = false;
				}
	            
	            if (ret) {
	            	Globs.mexbox(context, "Informazione", "Esportazione completata in \""+fc.getSelectedFile().getAbsolutePath()+"\"", JOptionPane.INFORMATION_MESSAGE);
	            } else {
	            	Globs.mexbox(context, "Informazione", "Esportazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
	            }
            }
        });
        
        // Viewing needs the same buffer and name as export, yet Fattel.apriFiles receives only the
        // seven key values and the column name arcfel_xmlfile, not the buffered bytes.
        btn_xml_vis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if(btn_xml_imp.getBytes() == null || btn_xml_imp.getBytes().length == 0 ||
               	   txt_vett.get("arcfel_xmlname").getText().isEmpty() ) {
               		Globs.mexbox(context, "Attenzione", "Nessun file!", JOptionPane.WARNING_MESSAGE);
               		return;
               	}
            	Fattel fattel = new Fattel(context,conn,gl);
            	MyHashMap docrow = new MyHashMap();
            	docrow.put("arcfel_doctype", txt_vett.get("arcfel_doctype").getText());
            	docrow.put("arcfel_doccode", txt_vett.get("arcfel_doccode").getText());
            	docrow.put("arcfel_docdate", txt_vett.get("arcfel_docdate").getDateDB());
            	docrow.put("arcfel_docnum", txt_vett.get("arcfel_docnum").getInt());
            	docrow.put("arcfel_docgroup", txt_vett.get("arcfel_docgroup").getText());
            	docrow.put("arcfel_clifortype", cmb_vett.get("arcfel_clifortype").getSelectedIndex());
            	docrow.put("arcfel_cliforcode", txt_vett.get("arcfel_cliforcode").getInt());
            	fattel.apriFiles(docrow,"arcfel_xmlfile",null);
            }
        });
        
        // Deleting only clears the buffer and the name field; the stored file is removed when the
        // record is saved.
        btn_xml_del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione del file dall'archivio?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                    return;
                }
                btn_xml_imp.setBytes(null);
                txt_vett.get("arcfel_xmlname").setText(Globs.DEF_STRING);
            }
        });
        
        // Same import as for the XML, for the signed file kept in arcfel_xmlfrmfile, starting in
        // the signed-files folder.
        btn_frm_imp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	JFileChooser fc = new JFileChooser(Fattel.PATH_FATTEL_FRM);
            	if (fc.showOpenDialog(context) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
            		btn_frm_imp.setBytes(Globs.filetoblob(fc.getSelectedFile()));
            		txt_vett.get("arcfel_xmlfrmname").setText(fc.getSelectedFile().getName());
            	}
            }
        });
        
        // Same export as for the XML, using the signed-file buffer, name and folder.
        btn_frm_esp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if(btn_frm_imp.getBytes() == null || btn_frm_imp.getBytes().length == 0 ||
            	   txt_vett.get("arcfel_xmlfrmname").getText().isEmpty() ) {
            		Globs.mexbox(context, "Attenzione", "Nessun file!", JOptionPane.WARNING_MESSAGE);
            		return;
            	}
            	File file = new File( txt_vett.get("arcfel_xmlfrmname").getText() );
            	JFileChooser fc = new JFileChooser(Fattel.PATH_FATTEL_FRM);
            	fc.setSelectedFile(file);
            	int opt = fc.showSaveDialog(context);
            	if (opt != JFileChooser.APPROVE_OPTION) {
            		return;
            	}
            	
	            if (fc.getSelectedFile() == null) {
	                return;
	            }
	            
	            boolean ret = true;
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(btn_frm_imp.getBytes());
	                if (Globs.blobtofile( bis,fc.getSelectedFile().getAbsolutePath() ) == null) {
		            	ret = false;
		            }
					bis.close();
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,true);
					ret = false;
				}
	            
	            if (ret) {
	            	Globs.mexbox(context, "Informazione", "Esportazione completata in \""+fc.getSelectedFile().getAbsolutePath()+"\"", JOptionPane.INFORMATION_MESSAGE);
	            } else {
	            	Globs.mexbox(context, "Informazione", "Esportazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
	            }
            }
        });
        
        btn_frm_vis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            }
        });
        
        // Clears the signed-file buffer and name; the change is stored on the next save.
        btn_frm_del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione del file dall'archivio?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                    return;
                }
                btn_frm_imp.setBytes(null);
                txt_vett.get("arcfel_xmlfrmname").setText(Globs.DEF_STRING);
            }
        });
        
        // Exports the intermediary receipt from btn_intric_imp's buffer, proposing its stored name
        // in the receipts folder.
        btn_intric_esp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if(btn_intric_imp.getBytes() == null || btn_intric_imp.getBytes().length == 0 ||
            	   txt_vett.get("arcfel_intmexname").getText().isEmpty() ) {
            		Globs.mexbox(context, "Attenzione", "Nessun file!", JOptionPane.WARNING_MESSAGE);
            		return;
            	}
            	File file = new File( txt_vett.get("arcfel_intmexname").getText() );
            	JFileChooser fc = new JFileChooser(Fattel.PATH_FATTEL_RIC);
            	fc.setSelectedFile(file);
            	int opt = fc.showSaveDialog(context);
            	if (opt != JFileChooser.APPROVE_OPTION) {
            		return;
            	}
            	
	            if (fc.getSelectedFile() == null) {
	                return;
	            }
	            
	            boolean ret = true;
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(btn_intric_imp.getBytes());
	                if (Globs.blobtofile( bis,fc.getSelectedFile().getAbsolutePath() ) == null) {
		            	ret = false;
		            }
					bis.close();
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,true);
					ret = false;
				}
	            
	            if (ret) {
	            	Globs.mexbox(context, "Informazione", "Esportazione completata in \""+fc.getSelectedFile().getAbsolutePath()+"\"", JOptionPane.INFORMATION_MESSAGE);
	            } else {
	            	Globs.mexbox(context, "Informazione", "Esportazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
	            }
            }
        });
        
        // Writes the receipt under its stored name in the receipts folder and passes it to
        // Globs.apriFile; the copy is deleted at JVM exit.
        btn_intric_vis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if(btn_intric_imp.getBytes() == null || btn_intric_imp.getBytes().length == 0 ||
                	   txt_vett.get("arcfel_intmexname").getText().isEmpty() ) {
                		Globs.mexbox(context, "Attenzione", "Nessun file!", JOptionPane.WARNING_MESSAGE);
                		return;
                	}
            	InputStream is = new ByteArrayInputStream(btn_intric_imp.getBytes());
				File file = Globs.blobtofile(is , Fattel.PATH_FATTEL_RIC+txt_vett.get("arcfel_intmexname").getText());
            	Globs.apriFile(file);
	            file.deleteOnExit();
            }
        });
        
        // Removing the receipt also resets every intermediary field (sent flag, upload and invoice
        // IDs, key, outcome, message ID, name, date and text), since they describe that receipt;
        // the change is stored on the next save.
        btn_intric_del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione del file dall'archivio?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                    return;
                }
                btn_intric_imp.setBytes(null);
                chk_vett.get("arcfel_intxmlsend").setSelected(false);
                txt_vett.get("arcfel_intxmlidup").setText(Globs.DEF_STRING);
                txt_vett.get("arcfel_intxmlidft").setText(Globs.DEF_STRING);
                txt_vett.get("arcfel_intxmlkey").setText(Globs.DEF_STRING);
                chk_vett.get("arcfel_intmexok").setSelected(false);
                txt_vett.get("arcfel_intmexid").setText(Globs.DEF_STRING);
                txt_vett.get("arcfel_intmexname").setText(Globs.DEF_STRING);
                txt_vett.get("arcfel_intmexdate").setText(Globs.DEF_STRING);
                txa_vett.get("arcfel_intmextext").setText(Globs.DEF_STRING);
            }
        });
        
        // Decrypts a chosen file: after the file, a dialog asks for tag name, key and IV, and
        // decrypt_doc gets the file's folder and name with those three values. Cancel at either
        // step ends the action, and only success shows a message here.
        btn_intxml_decrypt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	
            	JFileChooser fc = new JFileChooser(Fattel.PATH_FATTEL);
            	if (fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
            		return;
            	}
            	
            	//Eseguo la decodifica
            	GenesysWS gws = new GenesysWS(conn,null,null);
        		MyPanel panel_dati = new MyPanel(null,null,null);
        		panel_dati.setLayout(new BoxLayout(panel_dati,BoxLayout.PAGE_AXIS));
        		MyPanel panel_info = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
        		new MyLabel(panel_info,1,0,"Inserire il nome del TAG da decriptare e le chiavi private:",null,null);
        		MyPanel panel_tag = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
        		new MyLabel(panel_tag,1,10,"Nome TAG",null,null);
        		MyTextField txt_tag = new MyTextField(panel_tag,45,"W080",null);
        		MyPanel panel_key = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
        		new MyLabel(panel_key,1,10,"Key",null,null);
        		MyTextField txt_key = new MyTextField(panel_key,45,"W080",null);
        		MyPanel panel_iv = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
        		new MyLabel(panel_iv,1,10,"IV",null,null);
        		MyTextField txt_iv = new MyTextField(panel_iv,45,"W080",null);
            	gc.setComponents(panel_dati);
    			int result = JOptionPane.showConfirmDialog(null, panel_dati, "Decripta XML", JOptionPane.OK_CANCEL_OPTION);
    			if(result != JOptionPane.OK_OPTION) {
    				return;
    			}
            	boolean ret = gws.decrypt_doc(context, fc.getSelectedFile().getParent(), fc.getSelectedFile().getName(), txt_tag.getText(), txt_key.getText(), txt_iv.getText());
            	if(ret) {
            		Globs.mexbox(context, "Informazione", "Operazione eseguita correttamente!", JOptionPane.INFORMATION_MESSAGE);
            	}
            }
        });
        
        // Processes a saved web-service response chosen from the web-service folder; the file name
        // picks the handler, with fatelpass checked before fatelmsg, so a name containing both
        // takes the first branch.
        btn_intxml_impresp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {

            	JFileChooser fc = new JFileChooser( Fattel.PATH_FATTEL_WSC );
            	int scelta = fc.showOpenDialog(context);
            	if(scelta != JFileChooser.APPROVE_OPTION) {
            		return;
            	}
            	if(fc.getSelectedFile() == null || !fc.getSelectedFile().exists()) {
            		Globs.mexbox(context, "Errore", "Errore nella ricerca del file XML!", JOptionPane.ERROR_MESSAGE);
            		return;
            	}
 
            	Fattel fattel = new Fattel(context,conn,gl);

            	boolean ret = true;
            	// A name containing fatelpass goes to Fattel.ricev_fattpass_SDI_ws together with
            	// the form's progress bar.
            	if(fc.getSelectedFile().getName().contains("fatelpass")) {
                    ret = fattel.ricev_fattpass_SDI_ws(null, fc.getSelectedFile(), baseform.progress);
            	}else if(fc.getSelectedFile().getName().contains("fatelmsg")) {
        			// Message files need the electronic-invoice parameters record; without it the
        			// action stops with an error before any processing.
        			MyHashMap felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
        			if(felparams == null) {
        				Globs.mexbox(context, "Errore", "Errore su ricerca tabella parametri fattura elettronica!", JOptionPane.ERROR_MESSAGE);
        				return;
        			}
        			MyHashMap report = new MyHashMap();
        			GenesysWS gws = new GenesysWS(conn,felparams,report);
            		ret = gws.ricev_messaggi(context, null, null, fc.getSelectedFile());
            	}
                if (ret) {
                	Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        
        // Downloads issued invoices through Fattel.ricev_fattatt_SDI_ws in a SwingWorker, after a
        // confirmation whose default is No.
        btn_intxml_fattatt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi lo scaricamento delle fatture attive dal Sistema di Interscambio (SdI)?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) {
                    return;
                }

				// MODE_PRINT is set for the duration of the task and MODE_NOPRINT restored in
				// done, with the progress bar running in between.
				settacampi(Globs.MODE_PRINT,false);
				baseform.progress.init(0,100,0,true);

			    // Local worker: doInBackground asks for the search range and calls the download,
			    // returning a Globs.RET_* string that done turns into the final message.
			    class MyTask extends SwingWorker<Object,Object> {
			    	
			    	private Fattel fattel = null;
			    	
			    	/**
			    	 * Creates the Fattel instance and clears its report, so the counters shown in
			    	 * done belong to this run only.
			    	 */
			    	public MyTask( ) {
			    		fattel = new Fattel(context,conn,gl);
			    		fattel.getReport().clear();
	                }

	                @Override
	                protected String doInBackground( ) {
	            		boolean ret = true;
	            		try {
	            			MyPanel panel_dati = new MyPanel(null,null,null);
			        		panel_dati.setLayout(new BoxLayout(panel_dati,BoxLayout.PAGE_AXIS));
			        		MyPanel panel_info = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
			        		new MyLabel(panel_info,1,0,"Inserire l'intervallo di date entro le quali scaricare i documenti:",null,null);
			        		MyPanel panel_datainiz = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
			        		new MyLabel(panel_datainiz,1,10,"Dalla data",null,null);
			        		MyTextField txt_datainiz = new MyTextField(panel_datainiz,15,"date",null);
			        		MyPanel panel_datafine = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
			        		new MyLabel(panel_datafine,1,10,"Alla data",null,null);
			        		MyTextField txt_datafine = new MyTextField(panel_datafine,15,"date",null);
			        		MyPanel panel_idft = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
			        		new MyLabel(panel_idft,1,10,"Id Fattura",null,null);
			        		MyTextField txt_idft = new MyTextField(panel_idft,20,"N020",null);
	                    	MyPanel panel_esclneg = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
	                    	MyCheckBox chk_esclneg = new MyCheckBox(panel_esclneg,1,0,"Escludi le fatture con esito negativo",false);
			        		txt_datainiz.requestFocusInWindow();
			        		// Both dates start at the current date, so a single day is the default
			        		// range.
			        		txt_datainiz.setMyText(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true));
			        		txt_datafine.setMyText(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true));
			            	gc.setComponents(panel_dati);
			    			int result = JOptionPane.showConfirmDialog(null, panel_dati, "Scaricamento fatture attive", JOptionPane.OK_CANCEL_OPTION);
			    			if(result != JOptionPane.OK_OPTION) {
			    				return Globs.RET_CANCEL;
			    			}
			            	// A filled invoice ID takes precedence: only idfattura is sent and the
			            	// dates are ignored; otherwise both dates are required and sent in DB
			            	// form. Checking the box adds quali=1 to either request.
			            	MyHashMap vett = new MyHashMap();
	            			if(!txt_idft.getInt().equals(Globs.DEF_INT)) {
	            				vett.put("idfattura", txt_idft.getText());
	            			}else {
	        	            	if(Globs.checkNullEmptyDate(txt_datainiz.getDateDB()) || Globs.checkNullEmptyDate(txt_datafine.getDateDB())) {
	        	            		Globs.mexbox(context, "Errore", "Le date di inizio e fine ricerca sono obbligatorie!", JOptionPane.ERROR_MESSAGE);
	        	                	return Globs.RET_CANCEL;
	        	            	}
	                			vett.put("datainiziale", txt_datainiz.getDateDB());
	                			vett.put("datafinale", txt_datafine.getDateDB());
	            			}
	                    	if(chk_esclneg.isSelected()) {
	                    		vett.put("quali", "1");
	                    	}
	                        ret = fattel.ricev_fattatt_SDI_ws(vett,null,baseform.progress);
	                        if (!ret) {
	                            return Globs.RET_ERROR;
	                        }
						} catch (Exception e) {
							// Any exception ends the task as RET_ERROR after reporting it.
							Globs.gest_errore(context, e, true, true);
	            			return Globs.RET_ERROR;
						}
	                    return Globs.RET_OK;
	                }
	                
	                @Override
	                protected void done( ) {
	                    // Runs after the task; the form mode and the progress bar are restored
	                    // whatever the result.
	                    settacampi(Globs.MODE_NOPRINT,false);
	                    baseform.progress.finish();
	                    try {
	                        String ret = (String) get();
	                        // Only RET_OK shows a message; cancel and error end here without one.
	                        if (ret.equals(Globs.RET_OK)) {
	                            int icomex = JOptionPane.INFORMATION_MESSAGE;
	                            String strmex = "Elaborazione terminata correttamente!";
	                            if(fattel.getReport() != null && !fattel.getReport().isEmpty()){
		                            int docerr = Globs.DEF_INT;
		                            // docerr and docblk are compared with Globs.DEF_INT; if either
		                            // differs the message becomes a warning and the error count is
		                            // their sum, so 2 errors and 1 blocked document report 3
		                            // errors.
		                            if(!fattel.getReport().getInt("docerr").equals(Globs.DEF_INT) ||
		                               !fattel.getReport().getInt("docblk").equals(Globs.DEF_INT)){
		                            	icomex = JOptionPane.WARNING_MESSAGE;
		                                strmex = "Elaborazione terminata con errori!";
		                                docerr = fattel.getReport().getInt("docerr") + fattel.getReport().getInt("docblk");
		                            }
		                            // The summary is an HTML table of found, imported, blocked
		                            // (only when present) and error counts; red styling marks the
		                            // blocked row and an error count other than Globs.DEF_INT.
		                            strmex = strmex.concat("<br><br>");
		                            strmex = strmex.concat("<table cellspacing=\"5\">");
		                            strmex = strmex.concat("<tr><td><center><strong>Riepilogo</strong></center></td></tr>");
		                            strmex = strmex.concat("<tr><td>Documenti trovati:</td><td align=\"right\">"+fattel.getReport().getInt("docnum")+"</td></tr>");
		                            strmex = strmex.concat("<tr><td>Documenti importati:</td><td align=\"right\">"+fattel.getReport().getInt("docimp")+"</td></tr>");
		                            if(!fattel.getReport().getInt("docblk").equals(Globs.DEF_INT)) {
		                            	strmex = strmex.concat("<tr><td><strong><font color=\"red\">Documenti bloccati *:</font></strong></td><td align=\"right\"><strong><font color=\"red\">"+fattel.getReport().getInt("docblk")+"</font></strong></td></tr>");
		                            }
		                            if(docerr == Globs.DEF_INT) {
		                               	strmex = strmex.concat("<tr><td>Errori rilevati:</td><td align=\"right\">"+docerr+"</td></tr>");
		                            }else {
		                            	strmex = strmex.concat("<tr><td><strong><font color=\"red\">Errori rilevati:</font></strong></td><td align=\"right\"><strong><font color=\"red\">"+docerr+"</font></strong></td></tr>");
		                            }
		                            strmex = strmex.concat("<tr><td></td></tr>");
		                            strmex = strmex.concat("</table>");
		                            // Blocked documents add a footnote saying the send/receive
		                            // limit was reached.
		                            if(!fattel.getReport().getInt("docblk").equals(Globs.DEF_INT)) {
			                            strmex = strmex.concat("* Raggiunto il limite di invio / ricezione delle fatture elettroniche.<br>&nbsp;&nbsp;&nbsp;Contattare il proprio rivenditore per risolvere il problema.");
			                            strmex = strmex.concat("<br><br>");
		                            }
	                            }
	                            Globs.mexbox(context,"Informazione", "<HTML>"+strmex+"</HTML>", icomex );
	                        }
	                    } catch (ExecutionException e) {
	                        Globs.gest_errore(context,e,true,false);
	                    } catch (CancellationException e) {
	                        Globs.gest_errore(context,e,true,false);
	                    } catch (InterruptedException e) {
	                        Globs.gest_errore(context,e,true,false);
	                    }
	                }
	            }

	            final MyTask task = new MyTask();
	            final Runnable runnable = new Runnable() {
	                @Override
	                public void run( ) {
	                    task.execute();
	                }
	            };
	            // execute is called from a later event-thread turn through invokeLater.
	            SwingUtilities.invokeLater(runnable);
	                
			}
        });
        
        // Shows the selected SdI receipt as HTML: the stylesheet for its type is fetched, applied
        // to the stored bytes, and the output opened.
        btn_tabsdiric_vis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                if (tabsdiric.getCellEditor() != null) {
                	tabsdiric.getCellEditor().stopCellEditing();
                }
                int selrow = tabsdiric.getSelectedRow();
                int selcol = tabsdiric.getSelectedColumn();
                MyHashMap row = tabsdiric_model.getRowAt(selrow);
            	if(row != null && !row.isEmpty()) {
            		// Fattel.getXSLName maps the receipt type to a stylesheet name; an empty
            		// result means the type is not recognised.
            		String xslname = Fattel.getXSLName(row.getString("arcfelricev_sdimextype"));
            		if(Globs.checkNullEmpty(xslname)) {
						Globs.mexbox(context, "Attenzione", "Tipo di ricevuta SdI non riconosciuta!", JOptionPane.WARNING_MESSAGE);
						return;
            		}
            		// The stylesheet is requested from Globs.SERVERAGG plus fattel/xsl/ into the
            		// local XSL folder; only its presence afterwards is checked.
            		Globs.DownloadFile(context, Globs.SERVERAGG + "fattel/xsl/", Fattel.PATH_FATTEL_XSL, xslname, true, true, true);
                	File xslfile = new File(Fattel.PATH_FATTEL_XSL+xslname);
            		if(!xslfile.exists()) {
						Globs.mexbox(context, "Attenzione", "File XSL per anteprima ricevuta SdI non trovato!", JOptionPane.WARNING_MESSAGE);
						return;
            		}
            		// The HTML goes to the temporary folder under the receipt name plus .html.
            		File file = new File(Fattel.PATH_FATTEL_TMP + row.getString("arcfelricev_sdimexname")+".html");
    				Transformer transformer = null;
            		try {
            			TransformerFactory factory = TransformerFactory.newInstance();
            			// nessun accesso a DTD ed entità esterne durante la trasformazione
            			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    					transformer = factory.newTransformer(new StreamSource(xslfile));
    					if (transformer != null) {
	    					transformer.transform(new StreamSource(new ByteArrayInputStream(row.getBytes("arcfelricev_sdimexfile"))), new StreamResult(new FileOutputStream(file)));
    					}
    				} catch (TransformerConfigurationException e1) {
						// Each failure, from configuration to writing the output, shows the same
						// message and stops before anything is opened.
						Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
						Globs.gest_errore(context,e1,true,false);
						return;
    				} catch (TransformerFactoryConfigurationError e1) {
						Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
						Globs.gest_errore(context,e1,true,false);
						return;
    				} catch (FileNotFoundException e1) {
						Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
						Globs.gest_errore(context,e1,true,false);
						return;
    				} catch (TransformerException e1) {
						Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
						Globs.gest_errore(context,e1,true,false);
						return;
					}
    				if(file != null && file.exists()) {
    					Globs.apriFile(file);
    					file.deleteOnExit();
    				}
            	}
                
			}
		});
        
        btn_tabsdiric_imp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
        });
        
        // Offers the selected receipt file for opening, e-mailing or saving; it is first written
        // to the temporary folder under its stored name.
        btn_tabsdiric_esp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                if (tabsdiric.getCellEditor() != null) {
                	tabsdiric.getCellEditor().stopCellEditing();
                }
                int selrow = tabsdiric.getSelectedRow();
                int selcol = tabsdiric.getSelectedColumn();
                MyHashMap row = tabsdiric_model.getRowAt(selrow);
            	if(row != null && !row.isEmpty()) {
            		// A stored value of one byte or less is treated as no file.
            		if(row.getBytes("arcfelricev_sdimexfile").length <= 1) {
        				Globs.mexbox(context, "Errore", "Errore nella lettura del file XML!", JOptionPane.ERROR_MESSAGE);
        				return;
            		}
    				String filepath = Fattel.PATH_FATTEL_TMP;
    				String filename = row.getString("arcfelricev_sdimexname");
    				File file = Globs.blobtofile(new ByteArrayInputStream(row.getBytes("arcfelricev_sdimexfile")),filepath+filename);
    				if(!file.exists()) {
        				Globs.mexbox(context, "Errore", "Si sono verificati degli errori nella generazione del file!", JOptionPane.ERROR_MESSAGE);
    					return;
    				}
    				Object[] opt = { "    Apri il file    ", "    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    " };
    				// optbox returns the index of the chosen button: 0 (YES_OPTION) opens, 1
    				// e-mails, 2 saves; 3 or closing the dialog does nothing.
    				int retmsg = Globs.optbox(context, "Informazione", "Selezionare l'operazione da eseguire:\n\n", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[0]);
    				if (retmsg == JOptionPane.YES_OPTION) {
    					Globs.apriFile(file);
    		            file.deleteOnExit();
    				}else if (retmsg == 1) {
    					// E-mail: a dialog prefilled with subject and body returns recipients and
    					// account; the message is sent only when the dialog returns values and
    					// setAccount accepts the account, with the temporary file attached by
    					// path.
    					MyHashMap mailvalues = new MyHashMap();
    					mailvalues.put(SendEmail.OGGETTO, "Fatture elettroniche");
    					mailvalues.put(SendEmail.TESTO, "In allegato il file delle fatture elettroniche.\n\nDistinti Saluti.");
    					Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
    		            if(pop_mail != null && pop_mail.mailvalues != null) {
	    					SendEmail sm = new SendEmail(null);
	    					if(sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
	    						sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
	    						sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
	    						sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
	    						sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
	    						sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
	    						sm.mailvalues.put(SendEmail.ALLEGNAME, file.getAbsolutePath());
	    						sm.send(true);
	    					}
    		            }
    					file.deleteOnExit();
    				}else if (retmsg == 2) {
    					// Save: the temporary file is copied over any existing target, then
    					// deleted.
    					fc = new JFileChooser();
    					if (fc == null) {
    						Globs.mexbox(context, "Errore", "Impossibile trovare cartelle!", JOptionPane.ERROR_MESSAGE);
    						return;
    					} else {
    						fc.setSelectedFile(new File(file.getName()));
    						int retsel = fc.showSaveDialog(context);
    						if(retsel == JFileChooser.APPROVE_OPTION) {
    							try {
    								Files.copy(Paths.get(file.getAbsolutePath()), Paths.get(fc.getSelectedFile().getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
    								Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
    							} catch (IOException e1) {
    								Globs.gest_errore(context, e1, true, true);
    								Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
    							}
    						}
    					}
    					file.delete();
    				}
    				// Whatever was chosen, a temporary file still present is removed at JVM exit.
    				if(file.exists()) {
    					file.deleteOnExit();
    				}
            	}
			}
		});
        
        // Unlike attachments, a receipt is deleted from arcfelricev at once, matched by the full
        // document key plus its progressive number; the row leaves the table only if the delete
        // succeeds.
        btn_tabsdiric_del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int selrow = tabsdiric.getSelectedRow();
                if(selrow == -1) {
                	return;
                }
                MyHashMap row = tabsdiric_model.getRowAt(selrow);
            	if(row != null && !row.isEmpty()) {
	                //FINESTRA DI CONFERMA CANCELLAZIONE
	                Object[] opt = { "    Si    ", "    No    " };
	                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	                if (retmsg != JOptionPane.YES_OPTION) {
	                    return;
	                }
	                DatabaseActions tab_arcfelricev = new DatabaseActions(context,conn,"arcfelricev",gl.applic,true,false,false);
	                tab_arcfelricev.where.put("arcfelricev_doctype", row.getString("arcfelricev_doctype"));
	                tab_arcfelricev.where.put("arcfelricev_doccode", row.getString("arcfelricev_doccode"));
	                tab_arcfelricev.where.put("arcfelricev_docdate", row.getDateDB("arcfelricev_docdate"));
	                tab_arcfelricev.where.put("arcfelricev_docnum", row.getInt("arcfelricev_docnum"));
	                tab_arcfelricev.where.put("arcfelricev_docgroup", row.getString("arcfelricev_docgroup"));
	                tab_arcfelricev.where.put("arcfelricev_clifortype", row.getInt("arcfelricev_clifortype"));
	                tab_arcfelricev.where.put("arcfelricev_cliforcode", row.getInt("arcfelricev_cliforcode"));
	                tab_arcfelricev.where.put("arcfelricev_numprogr", row.getInt("arcfelricev_numprogr"));
	                if(!tab_arcfelricev.delete()) {
        				Globs.mexbox(context, "Errore", "Errore cancellazione ricevute SdI della fattura elettronica!", JOptionPane.ERROR_MESSAGE);
        				return;
	                }
	            	tabsdiric_model.delRow(selrow);
            	}
            }
        });
        
        btn_tabsdiric_delall.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            }
        });
        
        // Runs Fattel.importaXML in a SwingWorker; the list's update task, when there is one, is
        // paused for the run and resumed in done after the success message.
        btn_impxml_mass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if(gest_table.task_updlist != null) {
            		gest_table.task_updlist.setPause(true);
            	}
            	baseform.progress.init(0,100,0,true);
            	
			    class MyTask extends SwingWorker<Object,Object> {
			    	
			    	private Fattel fattel = null;
			    	
			    	public MyTask( ) {
			    		fattel = new Fattel(context,conn,gl);
	                }

	                @Override
	                protected String doInBackground( ) {

	            		boolean ret = fattel.importaXML(null , null, baseform.progress);
	                    if (!ret) {
	                        return Globs.RET_ERROR;
	                    }
	                    
	                    return Globs.RET_OK;
	                }
	                
	                @Override
	                protected void done( ) {
	                    baseform.progress.finish();
	                    try {
	                        String ret = (String) get();
	                        if (ret.equals(Globs.RET_OK)) {
		                    	Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
	                        }
	                    	if(gest_table.task_updlist != null) {
	                    		gest_table.task_updlist.setPause(false);
	                    	}
	                    } catch (ExecutionException e) {
	                        Globs.gest_errore(context,e,true,false);
	                    } catch (CancellationException e) {
	                        Globs.gest_errore(context,e,true,false);
	                    } catch (InterruptedException e) {
	                        Globs.gest_errore(context,e,true,false);
	                    }
	                }
	            }
            	
	            final MyTask task = new MyTask();
	            final Runnable runnable = new Runnable() {
	                @Override
	                public void run( ) {
	                    task.execute();
	                }
	            };
	            SwingUtilities.invokeLater(runnable);
            	
            }
        });

        // TXT EVENTS
		txt_vett.get("arcfel_doctype").addFocusListener(focusListener);
		// Key fields get the shared focus listener and an Enter chain: type, code, date, number,
		// group, subject type, subject code. Enter on type and code also refreshes the subject
		// description.
		txt_vett.get("arcfel_doctype").addKeyListener(new KeyAdapter() { 
		    public void keyPressed(KeyEvent e) {
		       if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			        settaText(null);
			    	// Focus moves only when the next field is enabled, so in modes where the keys
			    	// are locked Enter leaves focus where it is.
			    	if(txt_vett.get("arcfel_doccode").isEnabled()) {
			    		txt_vett.get("arcfel_doccode").requestFocusInWindow();
			    	}
		       }
		    }
		    public void keyTyped(KeyEvent e) {}
		    public void keyReleased(KeyEvent e) {}
		});
		txt_vett.get("arcfel_doccode").addFocusListener(focusListener);
		txt_vett.get("arcfel_doccode").addKeyListener(new KeyAdapter() {
		    public void keyPressed(KeyEvent e) {
		       if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			        settaText(null);
			    	if(txt_vett.get("arcfel_docdate").isEnabled()) {
			    		txt_vett.get("arcfel_docdate").requestFocusInWindow();
			    	}
		       }
		    }
		    public void keyTyped(KeyEvent e) {}
		    public void keyReleased(KeyEvent e) {}
		});
		txt_vett.get("arcfel_docdate").addFocusListener(focusListener);
		txt_vett.get("arcfel_docdate").addKeyListener(new KeyAdapter() {
		    public void keyPressed(KeyEvent e) {
		       if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			    	if(txt_vett.get("arcfel_docnum").isEnabled()) {
			    		txt_vett.get("arcfel_docnum").requestFocusInWindow();
			    	}
		       }
		    }
		    public void keyTyped(KeyEvent e) {}
		    public void keyReleased(KeyEvent e) {}
		});
	    txt_vett.get("arcfel_docnum").addFocusListener(focusListener);
	    txt_vett.get("arcfel_docnum").addKeyListener(new KeyAdapter() { 
		    public void keyPressed(KeyEvent e) {
		        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			    	if(txt_vett.get("arcfel_docgroup").isEnabled()) {
			    		txt_vett.get("arcfel_docgroup").requestFocusInWindow();
			    	}
			    }
		    }
		    public void keyTyped(KeyEvent e) {}
		    public void keyReleased(KeyEvent e) {}
	    });
		txt_vett.get("arcfel_docgroup").addFocusListener(focusListener);
		txt_vett.get("arcfel_docgroup").addKeyListener(new KeyAdapter() { 
		public void keyPressed(KeyEvent e) {
	        	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	        		cmb_vett.get("arcfel_clifortype").requestFocusInWindow();
	        }}
	        public void keyTyped(KeyEvent e) {}
	        public void keyReleased(KeyEvent e) {}});
		    
        // COMBO EVENTS
		cmb_vett.get("arcfel_clifortype").addFocusListener(focusListener);
		cmb_vett.get("arcfel_clifortype").addKeyListener(new KeyAdapter() { 
	    public void keyPressed(KeyEvent e) {
	        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        		txt_vett.get("arcfel_cliforcode").requestFocusInWindow();
	        }
	    }
	    public void keyTyped(KeyEvent e) {}
	    public void keyReleased(KeyEvent e) {}
		});

	    txt_vett.get("arcfel_cliforcode").addFocusListener(focusListener);
		txt_vett.get("arcfel_cliforcode").addKeyListener(new KeyAdapter() { 
	    public void keyPressed(KeyEvent e) {
	        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			 // Enter on the subject code, the last key field, runs checkChiavi only while creating
			 // or duplicating a record.
			 if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
		         checkChiavi();
			 }
	    }}
	    public void keyTyped(KeyEvent e) {}
	    public void keyReleased(KeyEvent e) {}});

	}

	/**
	 * Only focus loss matters: settaText receives the component and refreshes the description just
	 * for a changed subject code.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	/**
	 * Table model over an in-memory list of attachment rows, one MyHashMap per row keyed by column
	 * name, with columns taken from the table's LARGCOLS, NAME_COLS and DATA_COLS. Rows change
	 * only in memory until scriviAlleg writes them.
	 */
	class MyTaballegModel extends AbstractTableModel {

		private static final long serialVersionUID = 1;
		private MyTableInput TABLE = null;
		/**
		 * Row storage; init and delAllRow replace the list rather than clearing it.
		 */
		ArrayList<MyHashMap> vett = null;

		/**
		 * Installs itself as the table's model, so constructing it is enough to bind the two.
		 */
		public MyTaballegModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(MyTaballegModel.this);
			}
			vett = new ArrayList<MyHashMap>();
		}

		/**
		 * Reloads from arcfelalleg using the key currently in the form fields, so callers fill
		 * those fields first.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			ResultSet arcfelalleg = Arcfelalleg.findrecord(conn,txt_vett.get("arcfel_doctype").getText(),txt_vett.get("arcfel_doccode").getText(),txt_vett.get("arcfel_docdate").getDateDB(),txt_vett.get("arcfel_docnum").getInt(),txt_vett.get("arcfel_docgroup").getText(),null,cmb_vett.get("arcfel_clifortype").getSelectedIndex(),txt_vett.get("arcfel_cliforcode").getInt());
			if(arcfelalleg != null) {
				try {
					// The row under the cursor is read before next is called, so the loop expects
					// the result set positioned on its first row; empty maps are skipped. Rows
					// pass through addRow, so the MAX_ALLEG cap and its warning apply during
					// loading too.
					while ( !arcfelalleg.isAfterLast())
					{
						MyHashMap values = new MyHashMap();
						values.putRowRS(arcfelalleg,true);
						if(!values.isEmpty()) {
							addRow(null,values);
						}
						arcfelalleg.next();
					}
					arcfelalleg.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			super.fireTableDataChanged();
		}
		
		/**
		 * Uses LARGCOLS by column index as minimum, current and preferred width, so it must hold
		 * at least one width per column.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * Any index outside the list, including -1 for no selection, returns null; the button
		 * handlers rely on this.
		 */
		public MyHashMap getRowAt(int index) {
			if (index < 0 || index >= vett.size()) {
				return null;
			} else {
				return vett.get(index);
			}
		}

		/**
		 * findColumn compares with getColumnName, that is the display titles, whereas getColIndex
		 * below compares with the DATA_COLS keys and returns -1 when none matches.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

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

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex].toString();
		}

		/**
		 * Column class is the runtime class of the first row's value, e.g. String for the
		 * attachment name; no rows, a missing key or a null value give Object.
		 */
		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) {
			if (vett == null)
				return Object.class;
			Object value = null;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					value = vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
			return (Class) value;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex].toString();
		}

		/**
		 * Ignores out-of-range cells; otherwise selects the single cell and scrolls it into view,
		 * giving the table focus through baseform when focustable is set.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			if (focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Rows past the end return an empty string and missing keys null; Integer, Double and
		 * String values are returned unchanged, as are other types such as byte arrays.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value;
			Object ret = null;
			if (rowIndex >= vett.size())
				return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value == null) {
					// valore nullo: resta null
				} else {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			return ret;
		}

		/**
		 * Stores the edited value under the column's DATA_COLS key; a full data-changed event
		 * makes JTable clear its selection, so the cell is selected again and the table refocused.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * A null numrow appends, a number replaces that row. The MAX_ALLEG check runs first;
		 * appending a row the list already contains only selects the first cell.
		 */
		public void addRow(Integer numrow, MyHashMap row) {
			if(row == null || row.isEmpty()) {
				return;
			}
			if (vett.size() == Popup_FelAlleg.MAX_ALLEG) {
				Globs.mexbox(context, "Attenzione", "Non è possibile inserire più di "+Popup_FelAlleg.MAX_ALLEG+" allegati!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount()-1, 0, false);
			} else if(numrow != null){
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow,numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				setSelectedCell(0, 0, false);
			}
		}

		/**
		 * Removes the row when in range and fires a delete event for that index.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * A cell is editable only for a real row, in a column with its own cell editor, and in an
		 * open mode other than MODE_VIS.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) {
				return false;
			}
			if ( TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			if (baseform.getOpenMode() == Globs.MODE_VIS) {
				return false;
			}
			return true;
		}

	}
	
	/**
	 * Same structure as MyTaballegModel for the SdI receipts read from arcfelricev, without the
	 * attachment cap and with a display format for the receipt date.
	 */
	class MyTabsdiricModel extends AbstractTableModel {

		private static final long serialVersionUID = 1;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;

		public MyTabsdiricModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(MyTabsdiricModel.this);
			}
			vett = new ArrayList<MyHashMap>();
		}

		/**
		 * Reloads from arcfelricev by the key in the form fields, passing null for the last two
		 * filters.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			ResultSet arcfelricev = Arcfelricev.findrecord(conn,txt_vett.get("arcfel_doctype").getText(),txt_vett.get("arcfel_doccode").getText(),txt_vett.get("arcfel_docdate").getDateDB(),txt_vett.get("arcfel_docnum").getInt(),txt_vett.get("arcfel_docgroup").getText(),cmb_vett.get("arcfel_clifortype").getSelectedIndex(),txt_vett.get("arcfel_cliforcode").getInt(),null,null);
			if(arcfelricev != null) {
				try {
					// Same cursor handling as the attachment model: read the current row, skip
					// empty maps, then advance.
					while ( !arcfelricev.isAfterLast())
					{
						MyHashMap values = new MyHashMap();
						values.putRowRS(arcfelricev,true);
						if(!values.isEmpty()) {
							addRow(null,values);
						}
						arcfelricev.next();
					}
					arcfelricev.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			super.fireTableDataChanged();
		}
		
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public MyHashMap getRowAt(int index) {
			if (index < 0 || index >= vett.size()) {
				return null;
			} else {
				return vett.get(index);
			}
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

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

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex].toString();
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) {
			if (vett == null)
				return Object.class;
			Object value = null;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					value = vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
			return (Class) value;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex].toString();
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			if (focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value;
			Object ret = null;
			if (rowIndex >= vett.size())
				return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value == null) {
					// valore nullo: resta null
				} else {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						// Only the receipt date column is reformatted, with Globs.convdate to
						// DATE_VIS at TYPE_DATETIME; the stored map keeps the original string.
						if (TABLE.lp.DATA_COLS[columnIndex].equalsIgnoreCase("arcfelricev_sdimexdate")) {
							// Formatto la data per la visualizzazione
							str_val = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATETIME,str_val);
						}
						ret = str_val;
					}
				}
			}
			return ret;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Same add logic as the attachment model but with no row limit.
		 */
		public void addRow(Integer numrow, MyHashMap row) {
			if(row == null || row.isEmpty()) {
				return;
			}
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount()-1, 0, false);
			} else if(numrow != null){
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow,numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				setSelectedCell(0, 0, false);
			}
		}

		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * Same editability rule as the attachment model.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) {
				return false;
			}
			if ( TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			if (baseform.getOpenMode() == Globs.MODE_VIS) {
				return false;
			}
			return true;
		}

	}

	@Override
	public void initialize() {

		// LISTA PRINCIPALE
		ListParams lp = new ListParams(tablename);
		// The main list shows six columns; widths, titles and DB_COLS are matched by position.
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 60, 60, 80, 100, 150,300 };
		lp.NAME_COLS = new String[] { "Tipo Doc.", "Codice", "Data", "Numero", "Alfa", "Soggetto" };
		lp.DB_COLS = new String[] { tablename+"_doctype", tablename+"_doccode", tablename+"_docdate", tablename+"_docnum",tablename+"_docgroup","clifor_ragsoc" };
		// The LEFT JOIN on subject type and code supplies clifor_ragsoc, and records without a
		// matching subject are still listed.
		lp.JOIN = " LEFT JOIN clifor ON arcfel_clifortype = clifor_codetype AND arcfel_cliforcode = clifor_code";
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		// Newest documents first: by date, then number, code and group, all descending.
		lp.ORDERBY = " ORDER BY arcfel_docdate DESC,arcfel_docnum DESC,arcfel_doccode DESC,arcfel_docgroup DESC";

		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// The form is built on the main list with TBListener, and its panels host everything
		// created below.
		baseform = new Gest_Form(this.context,this.conn,new TBListener(),gest_table,gl);

		// SEZIONE CHIAVE

			//Dati del documento
	        MyPanel panel_datidoc = new MyPanel(baseform.panel_keys, null, "Dati documento");
	        panel_datidoc.setLayout(new BoxLayout(panel_datidoc, BoxLayout.PAGE_AXIS));
	        MyPanel panel_keys1 = new MyPanel(panel_datidoc,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_keys1,1,0, "Tipo Documento", null, null);
				// Key text fields are stored under their column names, which settacampi relies on
				// when filling them.
				txt_vett.put(tablename+"_doctype", new MyTextField(panel_keys1, 8, "W010", null));
				new MyLabel(panel_keys1,1,0, "Codice Documento", null, null);
				txt_vett.put(tablename+"_doccode", new MyTextField(panel_keys1, 8, "W010", null));
				btn_vett.put(tablename+"_doccode", new MyButton(panel_keys1,0,0,null,null, "Lista", 0));
				// This label is filled in settacampi from the row's arcfel_doccode value.
				lbl_vett.put(tablename+"_doccode", new MyLabel(panel_keys1,1,30, "", null, Globs.LBL_BORD_1));
			MyPanel panel_keys2 = new MyPanel(panel_datidoc,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_keys2,1,0, "Data Documento",4, null);
				txt_vett.put(tablename+"_docdate", new MyTextField(panel_keys2, 12, "date", null));
				new MyLabel(panel_keys2,1,0, "Numero", null, null);
				txt_vett.put(tablename+"_docnum", new MyTextField(panel_keys2, 12, "N009", null));
				pnl_vett.put("pnl_key_group", new MyPanel(panel_keys2,new FlowLayout(FlowLayout.LEFT,2,2),null));
					new MyLabel(pnl_vett.get("pnl_key_group"),1,0, "Alfa", null, null);
					txt_vett.put(tablename+"_docgroup", new MyTextField(pnl_vett.get("pnl_key_group"), 15, "W025", null));
	        
	        //Dati del soggetto
	        MyPanel panel_datisogg = new MyPanel(baseform.panel_keys, null, "Dati soggetto");
	        panel_datisogg.setLayout(new BoxLayout(panel_datisogg, BoxLayout.PAGE_AXIS));
	        MyPanel panel_clifor = new MyPanel(panel_datisogg,new FlowLayout(FlowLayout.LEFT,2,5),null);
			    new MyLabel(panel_clifor,1,10,"Soggetto",2,null);
			    // The selected index of this combo is the stored arcfel_clifortype value.
			    cmb_vett.put(tablename+"_clifortype",new MyComboBox(panel_clifor,12,GlobsBase.IVAMOV_TYPE_ITEMS));
			    txt_vett.put(tablename+"_cliforcode",new MyTextField(panel_clifor,8,"N007",null));
			    btn_vett.put(tablename+"_cliforcode",new MyButton(panel_clifor,0,0,null,null,"Lista Soggetti",0));
			    lbl_vett.put("clifor_ragsoc",new MyLabel(panel_clifor,1,40,"",null,Globs.LBL_BORD_1));

		// SEZIONE DATI
			baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false);
			// Tabs are created by index 0 to 4 and their panels are fetched with the same indexes
			// below.
			baseform.creapaneltabs(0,null,"Dati generali");
			baseform.creapaneltabs(1,null,"Allegati");
			baseform.creapaneltabs(2,null,"Dati Intermediario");
			baseform.creapaneltabs(3,null,"Dati Sistema di Interscambio (SdI)");
			baseform.creapaneltabs(4,null,"Archiviazione Sostitutiva");
			
			MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
			panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
			MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
			panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
			MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
			panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
			MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3),null,null);
			panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
			MyPanel panel_tab4 = new MyPanel(baseform.panel_tabs.get(4),null,null);
			panel_tab4.setLayout(new BoxLayout(panel_tab4, BoxLayout.PAGE_AXIS));
			
			panel_tab0.add(Box.createVerticalStrut(30));
			
			MyPanel panel_datigen = new MyPanel(panel_tab0, null, null);
			panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
			MyPanel panel_fattel = new MyPanel(panel_datigen, null, "Fattura Elettronica");
			panel_fattel.setLayout(new BoxLayout(panel_fattel, BoxLayout.PAGE_AXIS));
			MyPanel panel_fattel_1 = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_fattel_1, 1, 20, "Nome File XML Generato", null, null);
				txt_vett.put("arcfel_xmlname", new MyTextField(panel_fattel_1, 25, "W040", null));
				btn_xml_imp = new MyButton(panel_fattel_1, 1, 10, "", "Importa", "Importa il file Xml", -15);
				btn_xml_esp = new MyButton(panel_fattel_1, 1, 10, "", "Esporta", "Esporta il file Xml", 0);
				btn_xml_vis = new MyButton(panel_fattel_1, 1, 10, "", "Visualizza", "Visualizza il file Xml", 0);
				btn_xml_del = new MyButton(panel_fattel_1, 1, 10, "", "Elimina", "Elimina il file Xml", 0);
			MyPanel panel_fattel_3 = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_fattel_3, 1, 20, "Formato XML", null, null);
				txt_vett.put("arcfel_xmlform", new MyTextField(panel_fattel_3, 25, "W010", null));
				new MyLabel(panel_fattel_3, 1, 20, "Stato Documento", 4, null);
				cmb_vett.put(tablename+"_docprint", new MyComboBox(panel_fattel_3, 25, GlobsBase.ARCFEL_DOCPRINT_ITEMS));
			MyPanel panel_fattel_4 = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_fattel_4, 1, 20, "Codice del Lotto", null, null);
				txt_vett.put("arcfel_numlotto", new MyTextField(panel_fattel_4, 25, "W020", null));
				btn_vett.put("arcfel_numlotto", new MyButton(panel_fattel_4, 0, 0, null, null, "Lista lotti", -15));
				new MyLabel(panel_fattel_4, 1, 23, "Totale documento", 4, null);
				txt_vett.put("arcfel_imptotdoc", new MyTextField(panel_fattel_4, 14, "N008.N00"+Main.gv.decconto, null));
			MyPanel panel_xmlfrm = new MyPanel(panel_datigen, null, "Firma XML");
			panel_xmlfrm.setLayout(new BoxLayout(panel_xmlfrm, BoxLayout.PAGE_AXIS));
			MyPanel panel_fattel_5 = new MyPanel(panel_xmlfrm, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_fattel_5, 1, 20, "Nome File XML Firmato", null, null);
				txt_vett.put("arcfel_xmlfrmname", new MyTextField(panel_fattel_5, 25, "W040", null));
				btn_frm_imp = new MyButton(panel_fattel_5, 1, 10, "", "Importa", "Importa il file firmato", -15);
				btn_frm_esp = new MyButton(panel_fattel_5, 1, 10, "", "Esporta", "Esporta il file firmato", 0);
				btn_frm_vis = new MyButton(panel_fattel_5, 1, 10, "", "Visualizza", "Visualizza il file firmato", 0);
				btn_frm_del = new MyButton(panel_fattel_5, 1, 10, "", "Elimina", "Elimina il file firmato", 0);
			MyPanel panel_regcon = new MyPanel(panel_datigen, null, "Estremi della Registrazione Contabile / Magazzino");
			panel_regcon.setLayout(new BoxLayout(panel_regcon, BoxLayout.PAGE_AXIS));
			MyPanel panel_regcon_1 = new MyPanel(panel_regcon, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_regcon_1, 1, 20, "Data Registrazione", 2, null);
				txt_vett.put("arcfel_regdate", new MyTextField(panel_regcon_1, 15, "date", null));
				new MyLabel(panel_regcon_1, 1, 10, "Numero", 4, null);
				txt_vett.put("arcfel_regnum", new MyTextField(panel_regcon_1, 12, "-N008", null));
				panel_regcon_1.add(Box.createHorizontalStrut(25));
				chk_vett.put("arcfel_regmagaz", new MyCheckBox(panel_regcon_1, 1, 0, "Documento registrato in magazzino", false));
			MyPanel panel_note = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
			txa_vett.put("arcfel_note", new MyTextArea(panel_note, 100, 4, 1023, ""));
			
			//Tab 1 - Allegati
			panel_tab1.add(Box.createVerticalStrut(30));
			int btn_height = 18;
			int btn_width = 18;
			pnl_vett.put("pnl_taballeg",new MyPanel(panel_tab1,null,"Allegati del file XML"));
			pnl_vett.get("pnl_taballeg").setLayout(new BoxLayout(pnl_vett.get("pnl_taballeg"),BoxLayout.PAGE_AXIS));
			
            MyPanel panel_taballeg_tasti = new MyPanel(pnl_vett.get("pnl_taballeg"), new FlowLayout(FlowLayout.LEFT,5,5), null);
				btn_taballeg_lis = new MyButton(panel_taballeg_tasti, btn_height, btn_width, "binocolo.png", null, "Visualizza allegato", 30);
                btn_taballeg_lis.setFocusable(false);
				btn_taballeg_add = new MyButton(panel_taballeg_tasti, btn_height, btn_width, "segno_piu.png", null, "Aggiungi riga", 40);
                btn_taballeg_add.setFocusable(false);
                btn_taballeg_del = new MyButton(panel_taballeg_tasti, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 30);
                btn_taballeg_del.setFocusable(false);
                btn_taballeg_delall = new MyButton(panel_taballeg_tasti, btn_height, btn_width, "no.png", null, "Elimina tutte le righe", 10);
                btn_taballeg_delall.setFocusable(false);
            // Data keys use the arcfelalleg column names, matching the rows loaded by init and
            // those built by the add button.
            ListParams lp_table = new ListParams(null);
            lp_table.PRG_NAME = progname;
            lp_table.LISTNAME = "taballeg";
            lp_table.LARGCOLS = new Integer[] { 200, 450 };
            lp_table.NAME_COLS = new String[] { "Nome Allegato", "Descrizione" };
            lp_table.DATA_COLS = new String[] { tablename+"alleg_allegname", tablename+"alleg_allegdesc" };
            lp_table.ABIL_COLS = new Boolean[] { false, true };
            taballeg = new MyTableInput(gl,gc,lp_table);
            taballeg_model = new MyTaballegModel(taballeg);
            taballeg_model.sizeColumns();
    		cell_allegdesc = new MyTextField(null,10,"W100",null);
    		// Only the description column receives a cell editor, which is what makes it the only
    		// editable attachment column.
    		taballeg.getColumnModel().getColumn(taballeg_model.getColIndex(tablename+"alleg_allegdesc")).setCellEditor(new MyTableTextFieldEditor(cell_allegdesc));
            JScrollPane scrollpane_taballeg = new JScrollPane(taballeg);
			scrollpane_taballeg.setPreferredSize(new Dimension(700, 300));
            pnl_vett.get("pnl_taballeg").add(scrollpane_taballeg);
            
            //Tab 2 - Intermediario
            panel_tab2.add(Box.createVerticalStrut(30));
            MyPanel panel_intermed = new MyPanel(panel_tab2,null,"Dati invio a Intermediario");
            panel_intermed.setLayout(new BoxLayout(panel_intermed,BoxLayout.PAGE_AXIS));
            MyPanel panel_intxmlsend = new MyPanel(panel_intermed, new FlowLayout(FlowLayout.CENTER, 2, 10), null);
            	chk_vett.put("arcfel_intxmlsend", new MyCheckBox(panel_intxmlsend, 1, 0, "File Spedito a Intermediario", false));
            MyPanel panel_idinterm = new MyPanel(panel_intermed, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_idinterm, 1, 20, "ID Upload", null, null);
				txt_vett.put("arcfel_intxmlidup", new MyTextField(panel_idinterm, 10, "N020", null));
				new MyLabel(panel_idinterm, 1, 14, "ID Fattura", 4, null);
				txt_vett.put("arcfel_intxmlidft", new MyTextField(panel_idinterm, 10, "N020", null));
				new MyLabel(panel_idinterm, 1, 20, "Chiave Identificativa", 4, null);
				txt_vett.put("arcfel_intxmlkey", new MyTextField(panel_idinterm, 10, "W010", null));
			MyPanel panel_intmexname = new MyPanel(panel_intermed, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_intmexname, 1, 20, "Nome File Ricevuta", null, null);
				txt_vett.put("arcfel_intmexname", new MyTextField(panel_intmexname, 25, "W040", null));
				btn_intric_imp = new MyButton(panel_intmexname, 1, 10, "", "Importa", "Importa il file Xml", -15);
				btn_intric_esp = new MyButton(panel_intmexname, 1, 10, "", "Esporta", "Esporta il file Xml", 0);
				btn_intric_vis = new MyButton(panel_intmexname, 1, 10, "", "Visualizza", "Visualizza il file Xml", 0);
				btn_intric_del = new MyButton(panel_intmexname, 1, 10, "", "Elimina", "Elimina il file Xml", 0);
			MyPanel panel_intmexdate = new MyPanel(panel_intermed, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_intmexdate, 1, 20, "Data e Ora Trasmissione", 2, null);
				txt_vett.put("arcfel_intmexdate", new MyTextField(panel_intmexdate, 20, "datetime", null));
				chk_vett.put("arcfel_intmexok", new MyCheckBox(panel_intmexdate, 1, 15, "Esito Positivo", false));
				new MyLabel(panel_intmexdate, 1, 19, "ID del Messaggio", 4, null);
				txt_vett.put("arcfel_intmexid", new MyTextField(panel_intmexdate, 10, "N020", null));
			MyPanel panel_intmextext = new MyPanel(panel_intermed, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_intmextext, 1, 20, "Messaggio Esito Ricevuta", null, null);
				txa_vett.put("arcfel_intmextext", new MyTextArea(panel_intmextext, 72, 4, 511, ""));
			MyPanel panel_intfunz = new MyPanel(panel_tab2,null,"Altre Funzioni");
			panel_intfunz.setLayout(new BoxLayout(panel_intfunz,BoxLayout.PAGE_AXIS));
			MyPanel panel_intfunz_1 = new MyPanel(panel_intfunz, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
				btn_intxml_decrypt = new MyButton(panel_intfunz_1, 1, 15, "", "Decripta XML", "Restituisce un file XML decriptato relativo a una comunicazione a intermediario", 15);
				btn_intxml_impresp = new MyButton(panel_intfunz_1, 1, 18, "", "Importa Doc. da XML (WS)", "Importa documenti o messaggi da un XML di risposta del WebService", 15);
				btn_intxml_fattatt = new MyButton(panel_intfunz_1, 1, 18, "", "Scarica Fatture Attive (WS)", "Scarica le fatture attive dal WebService", 0);
				
			//Tab 3 - Sdi
	        panel_tab3.add(Box.createVerticalStrut(30));
			MyPanel panel_sdi = new MyPanel(panel_tab3,null,"Dati del Sistema di Interscambio (SdI)");
			panel_sdi.setLayout(new BoxLayout(panel_sdi,BoxLayout.PAGE_AXIS));
            MyPanel panel_sdixmlsend = new MyPanel(panel_sdi, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
            	chk_vett.put("arcfel_sdixmlsend", new MyCheckBox(panel_sdixmlsend, 1, 0, "File Spedito/Ricevuto da SdI", false));
            MyPanel panel_sdixmlsenddt = new MyPanel(panel_sdi, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_sdixmlsenddt, 1, 20, "Data e Ora Invio/Ricezione", 2, null);
				txt_vett.put("arcfel_sdixmldate", new MyTextField(panel_sdixmlsenddt, 20, "datetime", null));
				new MyLabel(panel_sdixmlsenddt, 1, 20, "Utente di Invio/Ricezione", 4, null);
				txt_vett.put("arcfel_utente", new MyTextField(panel_sdixmlsenddt, 20, "W040", null));
            MyPanel panel_sdisendmail = new MyPanel(panel_sdi, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_sdisendmail, 1, 20, "Mittente (PEC)", 2, null);
				txt_vett.put("arcfel_sdisendmail", new MyTextField(panel_sdisendmail, 65, "W080", null));
			MyPanel panel_sdidestmail = new MyPanel(panel_sdi, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_sdidestmail, 1, 20, "Destinatario (PEC)", 2, null);
				txt_vett.put("arcfel_sdidestmail", new MyTextField(panel_sdidestmail, 65, "W080", null));
			MyPanel panel_idsdi = new MyPanel(panel_sdi, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_idsdi, 1, 20, "ID Fattura", null, null);
				txt_vett.put("arcfel_sdixmlidfat", new MyTextField(panel_idsdi, 10, "W020", null));
				new MyLabel(panel_idsdi, 1, 14, "ID Messaggio", 4, null);
				txt_vett.put("arcfel_sdixmlidmex", new MyTextField(panel_idsdi, 10, "W020", null));
				new MyLabel(panel_idsdi, 1, 14, "Progressivo SdI", 4, null);
				txt_vett.put("arcfel_sdiprogr", new MyTextField(panel_idsdi, 10, "W020", null));
            	
            panel_tab3.add(Box.createVerticalStrut(10));
            pnl_vett.put("pnl_tabsdiric",new MyPanel(panel_tab3,null,"Ricevute da SdI"));
            pnl_vett.get("pnl_tabsdiric").setLayout(new BoxLayout(pnl_vett.get("pnl_tabsdiric"),BoxLayout.PAGE_AXIS));
            
            MyPanel panel_ricevsdi_tasti = new MyPanel(pnl_vett.get("pnl_tabsdiric"), new FlowLayout(FlowLayout.LEFT,5,5), null);
	            btn_tabsdiric_vis = new MyButton(panel_ricevsdi_tasti, btn_height, btn_width, "binocolo.png", null, "Visualizza file", 30);
                btn_tabsdiric_vis.setFocusable(false);
	            btn_tabsdiric_imp = new MyButton(panel_ricevsdi_tasti, btn_height, btn_width, "segno_piu.png", null, "Importa ricevuta", 40);
                btn_tabsdiric_imp.setFocusable(false);
                btn_tabsdiric_esp = new MyButton(panel_ricevsdi_tasti, btn_height, btn_width, "export.png", null, "Esporta ricevuta", 40);
                btn_tabsdiric_esp.setFocusable(false);
                btn_tabsdiric_del = new MyButton(panel_ricevsdi_tasti, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 0);
                btn_tabsdiric_del.setFocusable(false);
                btn_tabsdiric_delall = new MyButton(panel_ricevsdi_tasti, btn_height, btn_width, "no.png", null, "Elimina tutte le righe", 10);
                btn_tabsdiric_delall.setFocusable(false);
                
                // Import and delete-all are created but hidden.
                btn_tabsdiric_imp.setVisible(false);
                btn_tabsdiric_delall.setVisible(false);
                
            lp_table = new ListParams(null);
            lp_table.PRG_NAME = progname;
            lp_table.LISTNAME = "tabsdiric";
            lp_table.LARGCOLS = new Integer[] { 130, 30, 50, 300, 200, 100, 100, 100, 110 };
            lp_table.NAME_COLS = new String[] { "Data e Ora Ricevuta", "Tipo", "Esito OK", "Messaggio di Esito", "Nome Ricevuta", "ID Fattura", "ID Messaggio", "Progressivo SdI", "Utente" };
            // Data keys are arcfelricev column names, matching the rows loaded by the receipt
            // model.
            lp_table.DATA_COLS = new String[] { tablename+"ricev_sdimexdate", tablename+"ricev_sdimextype", tablename+"ricev_sdimexok", tablename+"ricev_sdimextext", tablename+"ricev_sdimexname", tablename+"ricev_xmlidfat", tablename+"ricev_xmlidmex", tablename+"ricev_sdiprogr", tablename+"ricev_utente" };
            lp_table.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false, false, false };
            tabsdiric = new MyTableInput(gl,gc,lp_table);
            tabsdiric_model = new MyTabsdiricModel(tabsdiric);
            tabsdiric_model.sizeColumns();
    		JScrollPane scrollpane_tablericevsdi = new JScrollPane(tabsdiric);
			scrollpane_tablericevsdi.setPreferredSize(new Dimension(700, 300));
			pnl_vett.get("pnl_tabsdiric").add(scrollpane_tablericevsdi);
    		
			//Tab4 - Arcsostit
            panel_tab4.add(Box.createVerticalStrut(30));
			MyPanel panel_conservazione = new MyPanel(panel_tab4,null,"Dati della Conservazione Sostitutiva");
			panel_conservazione.setLayout(new BoxLayout(panel_conservazione,BoxLayout.PAGE_AXIS));
            MyPanel panel_arcsended = new MyPanel(panel_conservazione, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
            	chk_vett.put("arcfel_archsended", new MyCheckBox(panel_arcsended, 1, 0, "File Spedito alla Conservazione", false));
            MyPanel panel_arcfileid = new MyPanel(panel_conservazione, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
				new MyLabel(panel_arcfileid, 1, 20, "ID file conservazione", 2, null);
				txt_vett.put("arcfel_archfileid", new MyTextField(panel_arcfileid, 20, "N009", null));

		baseform.setFirstKeyFocus(txt_vett.get("arcfel_doctype"));
		
        // Mass import sits in its own panel at the south of panel_keydat, outside the tabs.
        MyPanel panel_operazioni = new MyPanel(baseform.panel_keydat, "South", new FlowLayout(FlowLayout.CENTER, 5, 5), "Operazioni varie");
        btn_impxml_mass = new MyButton(panel_operazioni, 1, 20, "toolbar\\importa_blu.png", "Import. Massiva XML", "Importa i documenti da una cartella specifica e li salva in archivio fatture elettroniche.", 0);
		
	}

	@Override
	public void finalize() {

		// Teardown runs only while the exit button is enabled: the dialog is disposed or the tab
		// removed, the connection closed and baseform finalized.
		if (this.baseform.getToolBar().btntb_exit.isEnabled()) {
			// The exact class is compared, so only a plain JDialog is disposed; any other
			// container takes the tab-removal branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);

			Globs.DB.disconnetti(conn, false);
			if (baseform != null) {
				baseform.finalize();
			}

		}

	}

}
