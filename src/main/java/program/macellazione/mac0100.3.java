package program.macellazione;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

public class mac0100 extends Application {
	
	private String tablename = "anacap";
	
	public Connection conn = null;
	public Gest_Form baseform = null;
	
	
	@Override
	public void settaStato() {
		
		// Key fields follow stato_keys and everything else follows stato_dati; the exceptions set
		// below must come after these loops or the loops would overwrite them.
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("anacap_specie")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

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
			// A missing slaughter date disables every slaughter field even in edit mode,
			// overriding stato_dati.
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
		// These are set after the slaughter-date block so they stay enabled whatever the form
		// state is.
		btn_vett.get("anacap_dtparto").setEnabled(true);
		btn_vett.get("anacap_dtfarm").setEnabled(true);
		
		//Richiamo eventuali aggiuntive personali..
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

	}

	
	
	
	//Override del metodo originale
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform==null) return;
		//Se le modo di apertura non è valido esco..
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// When the open mode is refused, only the enabled state is refreshed and the field values
		// stay as they were.
		if (ret==false) {
			settaStato();
			return;
		}

		try {

			//Al posto di passare sempre dal filtro select mi prendo proprio quel record clikkato dall'utente!!!
			//GESTISCO LE THASHMAP DE MYTABLE
			MyHashMap row;
			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			//Se il record è nullo devo agire in modalità di puli dati..
			if (row==null) baseform.puli = true;

			//Txt
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli==false) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			//Combo
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The species combo is skipped here because it is filled by item text further
				// down, not by a stored index.
				if (entry.getKey().equals("anacap_specie") == false) {
					if (baseform.puli==false) {
						// The stored column value is used directly as the combo index, so it must
						// match the order of the combo entries.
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
				// The species combo is set last, by item text rather than by index; an empty
				// species falls back to the first entry.
				if (!row.getString("anacap_specie").isEmpty())
					cmb_vett.get("anacap_specie").setSelectedItem(row.getString("anacap_specie"));
				else
					cmb_vett.get("anacap_specie").setSelectedIndex(0);
			}

			//Sistemo le voci abilitate...
			settaText(null);
			settaStato();

		} catch (Exception e) {
			// On any error the enabled state is still restored before the error is shown.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}

	}
	
	
	//Check Chiavi ovverride..
	@Override
	public Boolean checkChiavi() {
		//Se e' bovino controllo il codice individuale, altrimenti anno e numero interno!!!
		if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			if (GlobsMac.checkIdentificativo(txt_vett.get("anacap_codcapo").getText())==false) {
				Globs.mexbox(context,"Attenzione","Codice Individuale Capo Errato!",2);
				txt_vett.get("anacap_codcapo").requestFocusInWindow();
				return false;
			}
		} else {
			// Non-bovine records are keyed by year and internal number instead of the individual
			// code; a value of 0 counts as missing.
			if (txt_vett.get("anacap_anno").getInt().equals(0) == true) {
				Globs.mexbox(context,"Attenzione","Attenzione anno obbligatorio!",2);
				txt_vett.get("anacap_anno").requestFocusInWindow();
				return false;
			}
			if (txt_vett.get("anacap_numint").getInt().equals(0) == true) {
				Globs.mexbox(context,"Attenzione","Attenzione numero interno obbligatorio!",2);
				txt_vett.get("anacap_numint").requestFocusInWindow();
				return false;
			}
		}
		
		// This runs for every species, so a bovine record with a year below 1980 is also rejected;
		// 0 skips the check.
		if (txt_vett.get("anacap_anno").getInt().compareTo(0)>0) {
			if (txt_vett.get("anacap_anno").getInt() < 1980) {
				Globs.mexbox(context,"Attenzione","Attenzione anno non valido!",2);
				txt_vett.get("anacap_anno").requestFocusInWindow();
				return false;
			}
		}

		//Controllo la chiave..
		if (baseform.getOpenMode() != Globs.MODE_DUP) {
			//Creo il vettore con i valori delle chiavi correnti nel txtmax..
			ArrayList<String> val_keys = new ArrayList<String>();
			val_keys.add(cmb_vett.get("anacap_specie").getSelectedItem().toString());
			val_keys.add(txt_vett.get("anacap_codcapo").getText());
			// Only species and individual code are compared here, so year and internal number are
			// passed as null and take no part in the lookup.
			val_keys.add(null);
			val_keys.add(null);
			
			//Controllo se esiste già
			if (Globs.DB.findTabRecord(conn,tablename, val_keys) == true) {
				//Devo comunque mostrare il record!!!!!
				ArrayList<String> name_keys = Globs.DB.getTableKeys(gest_table.TAB_NAME);
				// Key names and values are paired by position, so val_keys must follow the order
				// that getTableKeys returns; null entries add no condition.
				for (int x =0;x<name_keys.size();x++) {
					if (val_keys.get(x) != null) {
						// Single quotes are doubled so a value such as O'B stays one literal
						// inside the filter text.
						gest_table.DB_FILTRO = gest_table.DB_FILTRO.concat(" @AND " + name_keys.get(x) + " = '" + val_keys.get(x).replace("'", "''") + "'");
					}
				}
				// An existing key opens that record in view mode and returns true instead of going
				// on to the new-record check.
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				return true;
			}
			
			//Controllo dei dati...
			baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		} else {
			//Creo il vettore con i valori delle chiavi correnti nel txtmax..
			ArrayList<String> val_keys = new ArrayList<String>();
			val_keys.add(cmb_vett.get("anacap_specie").getSelectedItem().toString());
			val_keys.add(txt_vett.get("anacap_codcapo").getText());
			val_keys.add(txt_vett.get("anacap_anno").getText());
			// The internal number goes through getInt, so blank or padded input is passed in its
			// integer form, for example "007" becomes "7".
			val_keys.add(txt_vett.get("anacap_numint").getInt().toString());
			
			//Controllo dei dati...
			baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		}

		return true;

	}
	

}
