package program.magazzino;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import javax.swing.SwingUtilities;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

@SuppressWarnings("serial")
public class mag0100 extends Application {

	public Connection conn = null;

	//Tipo soggetto del documento, letto dalla riga selezionata
	private Integer TESDOC_TYPE = 2;

	private String TESDOC_CODEPAG = Globs.DEF_STRING;
	private boolean BLOCK_CHANGESOGG = false;

	private MyTaskDati taskDati = null;

	private MyTextField txt_tesdoc_code = null;
	private MyButton btn_tesdoc_code = null;
	private MyButton btn_aggtotdoc = null;

	private MyButton btn_infoclifor = null;
	private MyButton btn_espoclifor = null;
	private MyButton btn_visesconto = null;

	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_ins = null;
	private MyButton btn_corpo_dup = null;
	private MyButton btn_corpo_up = null;
	private MyButton btn_corpo_dw = null;
	private MyButton btn_corpo_agglis = null;
	private MyButton btn_corpo_import = null;
	private MyButton btn_corpo_lotmac = null;
	private MyButton btn_corpo_felmovmag = null;
	private MyButton btn_corpo_order = null;

	private MyTextField txt_corpo_find = null;
	private MyButton btn_corpo_find = null;

	private Integer save_objsconto = null; 
	private Double save_imposconto = Globs.DEF_DOUBLE;
	private Double save_percsconto = Globs.DEF_DOUBLE;

	private MyButton btn_effetti_lis = null;
	private MyButton btn_effetti_add = null;
	private MyButton btn_effetti_del = null;
	private MyButton btn_effetti_agg = null;

	private MyButton btn_cencos_lis = null;
	private MyButton btn_cencos_del = null;
	private MyButton btn_cencos_add = null;
	private MyButton btn_cencos_dup = null;
	private MyButton btn_cencos_up = null;
	private MyButton btn_cencos_dw = null;
	private MyButton btn_aggpespezcol = null;

	private MyButton btn_casrit_lis = null;
	private MyButton btn_casrit_del = null;
	private MyButton btn_casrit_addrit = null;
	private MyButton btn_casrit_addcas = null;
	private MyButton btn_casrit_dup = null;
	private MyButton btn_casrit_up = null;
	private MyButton btn_casrit_dw = null;

	public Doc_Form baseform = null;

	private Gest_Table gest_table = null;

	private Gest_Mag gestmag = null;

	@Override
	public void settaStato() {

		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {

			// Date, number and group are the document keys, so they follow stato_keys rather than
			// stato_dati.
			if (entry.getKey().equalsIgnoreCase("tesdoc_date")) {
				entry.getValue().setEnabled(baseform.stato_keys);
				continue;
			}

			if (entry.getKey().equalsIgnoreCase("tesdoc_num")) {
				entry.getValue().setEnabled(baseform.stato_keys);
				continue;
			}

			if (entry.getKey().equalsIgnoreCase("tesdoc_group")) {
				entry.getValue().setEnabled(baseform.stato_keys);
				continue;
			}

			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// The document code is normally locked, and it can be edited only in the view modes and
		// only when no fixed keys are set.
		txt_tesdoc_code.setEnabled(false);
		btn_tesdoc_code.setEnabled(false);

		if ((baseform.getOpenMode() == Globs.MODE_VIS || baseform.getOpenMode() == Globs.MODE_VIS_EMPTY || baseform.getOpenMode() == Globs.MODE_VIS_NULL || baseform.getOpenMode() == Globs.MODE_NOPRINT) && gl.fixkeys == null) {
			txt_tesdoc_code.setEnabled(true);
			btn_tesdoc_code.setEnabled(true);
		}
		
		// When changing the subject is blocked, its code, search button and description stay
		// disabled whatever stato_dati says.
		if (BLOCK_CHANGESOGG) {
			txt_vett.get("tesdoc_cliforcode").setEnabled(false);
			btn_vett.get("tesdoc_cliforcode").setEnabled(false);
			txt_vett.get("tesdoc_clifordesc").setEnabled(false);
		}

		txt_vett.get("tesdoc_codregiva").setEditable(false);

		//Funzioni di sola consultazione: abilitate indipendentemente da stato_dati
		btn_vett.get("tesdoc_numregcon").setEnabled(true);
		btn_vett.get("infotes_flusdoc").setEnabled(true);
		// Appointments are reachable only while the data is not being edited.
		btn_vett.get("infotes_appunt").setEnabled(!baseform.stato_dati);

		btn_infoclifor.setEnabled(true);
		btn_espoclifor.setEnabled(true);
		btn_visesconto.setEnabled(true);

		btn_corpo_lis.setEnabled(baseform.stato_dati);
		btn_corpo_del.setEnabled(baseform.stato_dati);
		btn_corpo_add.setEnabled(baseform.stato_dati);
		btn_corpo_ins.setEnabled(baseform.stato_dati);
		btn_corpo_dup.setEnabled(baseform.stato_dati);
		btn_corpo_up.setEnabled(baseform.stato_dati);
		btn_corpo_dw.setEnabled(baseform.stato_dati);
		btn_corpo_agglis.setEnabled(baseform.stato_dati);
		btn_corpo_import.setEnabled(baseform.stato_dati);
		btn_corpo_lotmac.setEnabled(baseform.stato_dati);
		btn_corpo_felmovmag.setEnabled(true);
		btn_corpo_order.setEnabled(baseform.stato_dati);

		txt_corpo_find.setEnabled(true);
		btn_corpo_find.setEnabled(true);

		btn_effetti_lis.setEnabled(baseform.stato_dati);
		btn_effetti_del.setEnabled(baseform.stato_dati);
		btn_effetti_add.setEnabled(baseform.stato_dati);
		btn_effetti_agg.setEnabled(baseform.stato_dati);

		btn_cencos_lis.setEnabled(baseform.stato_dati);
		btn_cencos_del.setEnabled(baseform.stato_dati);
		btn_cencos_add.setEnabled(baseform.stato_dati);
		btn_cencos_dup.setEnabled(baseform.stato_dati);
		btn_cencos_up.setEnabled(baseform.stato_dati);
		btn_cencos_dw.setEnabled(baseform.stato_dati);
		btn_aggpespezcol.setEnabled(baseform.stato_dati);

		btn_casrit_lis.setEnabled(baseform.stato_dati);
		btn_casrit_del.setEnabled(baseform.stato_dati);
		btn_casrit_addrit.setEnabled(baseform.stato_dati);
		btn_casrit_addcas.setEnabled(baseform.stato_dati);
		btn_casrit_dup.setEnabled(baseform.stato_dati);
		btn_casrit_up.setEnabled(baseform.stato_dati);
		btn_casrit_dw.setEnabled(baseform.stato_dati);

		btn_aggtotdoc.setEnabled(baseform.stato_dati);

		setPardocAbil();
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null) return;
		// A fill is skipped while the previous data task is still running, so two loads never
		// write into the same fields at once.
		if ((taskDati != null) && !taskDati.isDone()) return;

		// If the form refuses the new open mode, only the enabled state is refreshed and the
		// fields keep their current values.
		boolean ret = baseform.setOpenMode(openmode, settaval);

		if (ret == false) {
			settaStato();
			return;
		}
		
		// The payment code is cleared on every reload so it never carries over from the previously
		// selected document.
		TESDOC_CODEPAG = Globs.DEF_STRING;

		try {

			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			/////////////////////////////////////////////////////////////////////////////
			//Riempimento grafico: TextField+ComboBox+CheckBox+TextArea e Dati particolari
			/////////////////////////////////////////////////////////////////////////////

			if (row == null) { 
				// With no selected row the form is cleared: every field below takes its empty or
				// default value instead of reading the row.
				baseform.puli = true;
			}

			//TextField
			for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
				// The document code and the effett_ fields are never filled from the row here, so
				// they keep whatever they already hold.
				if (entry.getKey().equals("tesdoc_code") || entry.getKey().startsWith("effett_")) continue; 
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}

			//ComboBox: i listener del tipo sconto piede vengono sospesi durante il riempimento
			for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
				// The tesdoc_scpiedetype listeners are detached while its index is set from the
				// row, so loading a document does not trigger the footer discount handlers. They
				// are reattached right after, in the same order.
				ActionListener vett_save[] = null;
				if (entry.getKey().equalsIgnoreCase("tesdoc_scpiedetype")) {
					vett_save = entry.getValue().getActionListeners();
					for (int x=0; x < vett_save.length; x++) entry.getValue().removeActionListener(vett_save[x]);  
				}
				if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
				if (vett_save != null) for (int x=0; x < vett_save.length; x++) entry.getValue().addActionListener(vett_save[x]);
			}

			//CheckBox
			for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}

			//TextArea
			for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}

			//altri valori
			save_objsconto = 0;
			save_percsconto = Globs.DEF_DOUBLE;
			save_imposconto = Globs.DEF_DOUBLE;

			lbl_vett.get("estremireginc").setText(Globs.DEF_STRING);
			lbl_vett.get("infotes_docfatt").setText(Globs.DEF_STRING);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_docfatt"), false);
			lbl_vett.get("infotes_lastmod").setText(Globs.DEF_STRING);
			btn_vett.get("infotes_appunt").setNotifyCheck(false);

			txt_vett.get("datascontr").setText(Globs.DEF_STRING);
			txt_vett.get("numscontr").setText(Globs.DEF_STRING);
			txt_vett.get("matricola").setText(Globs.DEF_STRING);

			btn_vett.get("regtitposs").setNotifyCheck(false);

			if (!baseform.puli) {
				
				// The subject type is read from the row only when one is loaded, so a cleared form
				// keeps the previous type.
				TESDOC_TYPE = row.getInt("tesdoc_typesogg");
				
				//Valori di sconto piede salvati sul documento
				save_objsconto = row.getInt("tesdoc_scpiedegen");
				save_percsconto = row.getDouble("tesdoc_scpiedeperc");
				save_imposconto = row.getDouble("tesdoc_scpiedeimpo");

				//Documento di tipo 5: data, numero e matricola dello scontrino dai riferimenti documento
				if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)) {
					if (!txt_vett.get("tesdoc_rifdocdate").getText().isEmpty()) txt_vett.get("datascontr").setMyText(txt_vett.get("tesdoc_rifdocdate").getText());
					if (!txt_vett.get("tesdoc_rifdocgroup").getText().isEmpty()) {
						if (txt_vett.get("tesdoc_rifdocgroup").getText().contains("~")) {
							// Because the text contains "~", the split gives at least two parts,
							// and the negative limit keeps empty ones. For example, "123~" gives
							// number "123" and an empty serial number.
							String vett[] = txt_vett.get("tesdoc_rifdocgroup").getText().split("~", -2);
							if (vett != null && vett.length > 0) {
								txt_vett.get("numscontr").setText(vett[0]);
								txt_vett.get("matricola").setText(vett[1]);
							}
						}
						else txt_vett.get("numscontr").setText(txt_vett.get("tesdoc_rifdocgroup").getText());
					}
				}

				//Infotes
				if (!row.getString("tesdoc_gendoccode").isEmpty()) {
					String text = "<HTML>"+"Fatturato/Bollettato con documento "+row.getString("tesdoc_gendoccode")+" del "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,row.getDateDB("tesdoc_gendocdate"))+" num. "+Globs.getDocNum(row.getInt("tesdoc_gendocnum"),row.getString("tesdoc_gendocgroup"),row.getInt("tesdoc_cliforcode"))+" (<u>Visualizza</u>)"+"</HTML>";
					lbl_vett.get("infotes_docfatt").setText(text);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_docfatt"), true);
				}
				
				// The collection registration line is shown only when its date is neither null nor
				// empty.
				if (!Globs.checkNullEmptyDate(row.getDateDB("tesdoc_dtregconinc"))) {
					String text = "<HTML>"+"Reg. del "+row.getDateVIS("tesdoc_dtregconinc")+" num. "+row.getString("tesdoc_numregconinc")+" (<u>Visualizza</u>)"+"</HTML>";
					lbl_vett.get("estremireginc").setText(text);
				}

				if (!row.getString("tesdoc_utlastagg").isEmpty()) lbl_vett.get("infotes_lastmod").setText("Ultima modifica "+row.getString("tesdoc_utlastagg")+" in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getDateDB("tesdoc_dtlastagg")));
				// The appointment button is flagged only when the stored id differs from the
				// default integer.
				if (!row.getInt("tesdoc_appuntamid").equals(Globs.DEF_INT)) btn_vett.get("infotes_appunt").setNotifyCheck(true);

			}

			// The remaining loading is handed to MyTaskDati, started later on the event thread.
			// This method returns before that data is in place, and the guard at the top blocks a
			// new fill until the task is done.
			taskDati = new MyTaskDati(row, openmode, settaval);
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					taskDati.execute();
				}
			});

		}
		catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}	
	} //settacampi

	//Controllo esistenza chiavi.
	@Override
	public Boolean checkChiavi() {
		// Code, date and number are checked in that order, and focus goes to the first empty one.
		String msg = "Campo Obbligatorio";
		if (txt_tesdoc_code.getText().isEmpty()) {
			Globs.mexbox(context, "Codice Documento", msg, 2);
			baseform.setFocus(txt_tesdoc_code);
			return false;
		}
		if (txt_vett.get("tesdoc_date").getText().isEmpty()) {
			Globs.mexbox(context, "Data Documento", msg, 2);
			baseform.setFocus(txt_vett.get("tesdoc_date"));
			return false;
		}
		if (txt_vett.get("tesdoc_num").getText().isEmpty()) {
			Globs.mexbox(context, "Numero Documento", msg, 2);
			baseform.setFocus(txt_vett.get("tesdoc_num"));
			return false;
		}

		DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
		// Single quotes in the code and group are doubled so that the text stays a valid SQL
		// literal.
		String query_sel = "SELECT * FROM "+"tesdoc"+
				" WHERE "+"tesdoc_code"+" = '"+txt_tesdoc_code.getText().replace("'", "''")+"'"+
				" AND "+"tesdoc_date"+" = '"+txt_vett.get("tesdoc_date").getDateDB()+"'"+
				" AND "+"tesdoc_num"+" = "+txt_vett.get("tesdoc_num").getInt()+
				" AND "+"tesdoc_group"+" = '"+txt_vett.get("tesdoc_group").getText().replace("'", "''")+"'";
		ResultSet rs = tab_tesdoc.selectQuery(query_sel);
		if (rs != null){
			try {
				// For subject types 0 and 2 a matching key opens the existing document. For any
				// other type the user is only warned and may register the same key again.
				if (!gestmag.causmag.getInt("causmag_typesogg").equals(0) && !gestmag.causmag.getInt("causmag_typesogg").equals(2)) {
					//Elenco dei soggetti per cui il documento risulta già registrato e richiesta di conferma
					String strforn = Globs.DEF_STRING;
					// At most 10 subjects are listed. With 13 matching rows, 10 lines appear
					// followed by "e altri 3...".
					int maxforn = 10;
					int count = 0;
					// Reading starts at the cursor's current position without a first next(), and
					// every row is counted even past the display limit.
					while (!rs.isAfterLast()) {
						if (++count <= maxforn) strforn = strforn.concat(rs.getString("tesdoc_cliforcode")+" - "+rs.getString("tesdoc_clifordesc")+"\n");
						rs.next();
					}
					if (count > maxforn) {
						strforn = strforn.concat("e altri "+(count-maxforn)+"..."); 
					}
					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(context, "Attenzione", "Documento gi\u00e0 registrato per i fornitori seguenti:\n\n"+strforn+"\n\nProseguire comunque?", 2, 0, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("tesdoc_num"));
						return false;
					}
				}
				else {

					//Documento già esistente: lo si visualizza
					gest_table.DB_FILTRO = gest_table.DB_FILTRO.concat(" @AND "+"tesdoc_code"+" = '"+rs.getString("tesdoc_code")+"'"+
							" @AND "+"tesdoc_date"+" = '"+rs.getString("tesdoc_date")+"'"+
							" @AND "+"tesdoc_num"+" = "+rs.getInt("tesdoc_num")+
							" @AND "+"tesdoc_group"+" = '"+rs.getString("tesdoc_group")+"'");
					gest_table.ROW_POSITION = 0;
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					return false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}			
			finally {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}				
			}
		}

		MyHashMap keys = new MyHashMap();
		keys.put("tesdoc_code",txt_tesdoc_code.getText());
		keys.put("tesdoc_date",txt_vett.get("tesdoc_date").getDateDB());
		keys.put("tesdoc_num",txt_vett.get("tesdoc_num").getInt());
		keys.put("tesdoc_group",txt_vett.get("tesdoc_group").getText());
		// The key checks above only look for duplicates, and gestmag.check_newdoc decides
		// separately whether a new document with these keys is allowed. A refusal moves focus to
		// the date.
		if (!gestmag.check_newdoc(keys)) {
			baseform.setFocus(txt_vett.get("tesdoc_date"));
			return false;
		}
		
		// The toolbar's check-new action runs only after every check has passed, just before the
		// method returns true.
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, null);

		return true;
	} //checkChiavi


} //mag0100
