/*
 * Provides the maintenance screen for protocol numbering records in the tabprot table, each keyed
 * by a code and a year. The constructor opens a connection and then builds the form in
 * `initialize`. `settaeventi` wires the listeners, and `settacampi` fills the fields from the
 * selected table row. The component maps (`txt_vett`, `cmb_vett`, `chk_vett`, `txa_vett`) are
 * keyed by column names, so loading in `settacampi` and writing in `scriviDB` map fields to
 * columns by key alone. Saving runs through the toolbar, which calls `checkChiavi`, `checkDati`
 * and `scriviDB`. `setLabelEsempio` rebuilds a preview of the next protocol numbers whenever a
 * format field changes.
 */
package program.base;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges2270 extends Application {
  private static final long serialVersionUID = 1L;
  /**
   * Program name passed to `DatabaseActions` and used as `ListParams.PRG_NAME`.
   */
  private String progname = "ges2270";
  private String tablename = "tabprot";
  /**
   * Company database connection opened in the constructor and released in `finalize`; it stays
   * null when the connection fails.
   */
  public Connection conn = null;
  /**
   * One shared listener instance, attached to the data fields through `baseform.setDatiFocus` and
   * to both key fields, so leaving any of them refreshes the numbering preview.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Stays null if the constructor returns early, which is why `settacampi` checks it first.
   */
  public Gest_Form baseform = null;
  
  private String esempio() {
    return null;
  }
  
  /**
   * The steps run in a fixed order: `gl` must be set before `Gest_Color` reads `gl.applic`;
   * `initialize` must create the components before `gc.setComponents` and `settaeventi` can reach
   * them; and `settacampi` comes last, so the first row is shown in view mode.
   */
  public ges2270(Gest_Lancio gl, String args) {
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // On a failed connection the constructor returns before building anything, so `baseform`,
    // `gest_table` and the component maps stay empty.
    if(conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }


  /**
   * Builds three sample protocol numbers (last protocol + 1, + 2, + 3) from the current prefix,
   * separator, zero padding and suffix settings. Example: prefix type 3 with year "2024", prefix
   * separator 3, last protocol "41", zeros 2, no suffix gives "2024/42, 2024/43, 2024/44...".
   */
  private void setLabelEsempio() {
    // imposta l'esempio di numerazione
    String strnumprot = Globs.DEF_STRING;
    // Number of sample numbers shown; the last one ends with "..." instead of a comma.
    int rep = 3;
    for(int x=1; x<=rep; x++) {
    
      // Index 0 of every type and separator combo adds nothing to the string.
      if(cmb_vett.get("tabprot_preftype").getSelectedIndex() > 0) {
  
        // For the "2 digits" case, `substring(min(2, length))` drops the first two characters of
        // the year, so "2024" becomes "24" and a year shorter than two characters yields "".
        if(cmb_vett.get("tabprot_preftype").getSelectedIndex() == 1) {
          // testo libero
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_preftext").getText());
        } else if(cmb_vett.get("tabprot_preftype").getSelectedIndex() == 2) {
          // anno a 2 cifre
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_anno").getText().substring(Math.min(2, txt_vett.get("tabprot_anno").getText().length())));
        } else if(cmb_vett.get("tabprot_preftype").getSelectedIndex() == 3) {
          // anno a 4 cifre
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_anno").getText());
        } else if(cmb_vett.get("tabprot_preftype").getSelectedIndex() == 4) {
          // codice protocollo
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_code").getText());
        } else if(cmb_vett.get("tabprot_preftype").getSelectedIndex() == 5){
          // doc
          strnumprot = strnumprot.concat("DOC");
        }      
      }
      
      // Separator indexes map 1 to "-", 2 to "_", 3 to "/" and 4 to "."; the same mapping is
      // repeated for the suffix separator.
      if(cmb_vett.get("tabprot_prefchar").getSelectedIndex() > 0) {
        if(cmb_vett.get("tabprot_prefchar").getSelectedIndex() == 1)
          strnumprot = strnumprot.concat("-");
        else if(cmb_vett.get("tabprot_prefchar").getSelectedIndex() == 2)
          strnumprot = strnumprot.concat("_");
        else if(cmb_vett.get("tabprot_prefchar").getSelectedIndex() == 3)
          strnumprot = strnumprot.concat("/");
        else if(cmb_vett.get("tabprot_prefchar").getSelectedIndex() == 4)
          strnumprot = strnumprot.concat(".");
      }
  
      // Padding applies only when a zero count is set and the typed last protocol text is shorter
      // than that count. The length test uses the stored number, not the incremented one; with
      // last "41" and zeros 2 the length is not below 2, so "42" is appended unpadded.
      if(!txt_vett.get("tabprot_zeriprot").getInt().equals(Globs.DEF_INT) && txt_vett.get("tabprot_lastprot").getText().length() < txt_vett.get("tabprot_zeriprot").getInt())
        strnumprot = strnumprot.concat(Globs.justifyStr(String.valueOf(txt_vett.get("tabprot_lastprot").getInt() + x), '0', txt_vett.get("tabprot_zeriprot").getInt(), 4));
      else
        strnumprot = strnumprot.concat(String.valueOf(txt_vett.get("tabprot_lastprot").getInt() + x));
  
      if(cmb_vett.get("tabprot_suffchar").getSelectedIndex() > 0) {
        if(cmb_vett.get("tabprot_suffchar").getSelectedIndex() == 1)
          strnumprot = strnumprot.concat("-");
        else if(cmb_vett.get("tabprot_suffchar").getSelectedIndex() == 2)
          strnumprot = strnumprot.concat("_");
        else if(cmb_vett.get("tabprot_suffchar").getSelectedIndex() == 3)
          strnumprot = strnumprot.concat("/");
        else if(cmb_vett.get("tabprot_suffchar").getSelectedIndex() == 4)
          strnumprot = strnumprot.concat(".");
      }
  
      if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() > 0) {
  
        if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() == 1) {
          // testo libero
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_sufftext").getText());
        } else if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() == 2) {
          // anno a 2 cifre
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_anno").getText().substring(Math.min(2, txt_vett.get("tabprot_anno").getText().length())));
        } else if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() == 3) {
          // anno a 4 cifre
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_anno").getText());
        } else if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() == 4) {
          // codice protocollo
          strnumprot = strnumprot.concat(txt_vett.get("tabprot_code").getText());
        } else if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() == 5){
          // doc
          strnumprot = strnumprot.concat("DOC");
        }
      }    
      // Items are joined with ", " and the preview ends with "..." to show that the sequence
      // continues.
      if(x == rep) {
        strnumprot = strnumprot.concat("..." );
      }else {
        strnumprot = strnumprot.concat(", " );
      }       
    }
    // `visprot` shows the raw last protocol text, while `esempionum` shows the formatted preview.
    lbl_vett.get("visprot").setText(txt_vett.get("tabprot_lastprot").getText());
    lbl_vett.get("esempionum").setText(strnumprot);
  }
  
  /**
   * Hook called after loading and on every focus loss; it does nothing in this screen.
   */
  public void settaText(Component comp) {}

  /**
   * Applies the form's enable flags: the two key fields follow `stato_keys` and every other
   * component follows `stato_dati`, so key fields can be edited apart from data. It then hands all
   * maps to `gl.setKeysData`.
   */
  public void settaStato() {
    
    // mette i label in base ai testi abilitati/disabilitati
    for(Map.Entry<String,MyLabel> entry: lbl_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);

    // abilita/disabilita i testi
    for(Map.Entry<String,MyTextField> entry: txt_vett.entrySet()) {
      // Code and year are the record key and are the only text fields driven by `stato_keys`.
      if(entry.getKey().equalsIgnoreCase("tabprot_code"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if(entry.getKey().equalsIgnoreCase("tabprot_anno"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }
    
    // abilita/disabilita le checkbox
    for(Map.Entry<String,MyCheckBox> entry: chk_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    
    // abilita/disabilita le combobox
    for(Map.Entry<String,MyComboBox> entry: cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);

    // abilita/disabilita le textarea
    for(Map.Entry<String,MyTextArea> entry: txa_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);

    // abilita/disabilita i pulsanti
    for(Map.Entry<String,MyButton> entry: btn_vett.entrySet()) {
      // A button stored under "tabprot_code" would stay enabled in every state; all other buttons
      // follow `stato_dati`.
      if(entry.getKey().equalsIgnoreCase("tabprot_code"))
        entry.getValue().setEnabled(true);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }

    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }
  

  /**
   * Switches the form to `openmode` and, when the form accepts it, loads the selected table row
   * into the fields or clears them for a blank record. It then rebuilds the preview and the enable
   * states.
   */
  public void settacampi(int openmode, boolean settaval) {

    // Nothing to set when the constructor stopped before building the form.
    if(baseform == null)
      return;
    boolean ret = baseform.setOpenMode(openmode, settaval);
    // When the form refuses the mode change, only the enable states are refreshed and the field
    // contents stay as they are.
    if(!ret) {
      settaStato();
      return;
    }
    try {
      // With no row selected, `getRowAt` can return null, and `puli` is forced so the loops below
      // clear the fields instead of reading a null row.
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if(row == null)
        baseform.puli = true;

      // setta i dati nei testi
      for(Map.Entry<String,MyTextField> entry: txt_vett.entrySet()) {
        if(!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");
      }
					
      // setta i dati nelle combobox
      for(Map.Entry<String,MyComboBox> entry: cmb_vett.entrySet()) {
        // Combos store the selected index as the column value, so the stored integer is used
        // directly as the index; `scriviDB` writes it back the same way.
        if(!baseform.puli)
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
	      else
	        entry.getValue().setSelectedIndex(0);
      }

      // setta i dati nelle checkbox
      for(Map.Entry<String,MyCheckBox> entry: chk_vett.entrySet()) {
	    	if(!baseform.puli)
	        entry.getValue().setSelected(row.getBoolean(entry.getKey()));
	      else
	        entry.getValue().setSelected(false);
      }

      // setta i dati nelle textarea
      for(Map.Entry<String,MyTextArea> entry: txa_vett.entrySet()) {
        if(!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");
  		}


			// A new blank record starts with last protocol recovery checked.
			if(baseform.puli) {
        // valori di default per le checkbox
	      
	      chk_vett.get("tabprot_recupero").setSelected(true);
			}

			// campi del prefisso
			txt_vett.get("tabprot_preftext").setVisible(false);
			// The free text field is shown only for type index 1, matching the rule enforced in
			// `checkDati` and in the combo listener.
			if(cmb_vett.get("tabprot_preftype").getSelectedIndex() == 1)
        txt_vett.get("tabprot_preftext").setVisible(true);

			// campi del suffisso
			txt_vett.get("tabprot_sufftext").setVisible(false);
			if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() == 1)
        txt_vett.get("tabprot_sufftext").setVisible(true);
			
      // The preview is rebuilt after the combos and text fields are loaded, since it reads them.
      setLabelEsempio();
			settaText(null);
      settaStato();
    } catch(Exception e) {
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }
  }


  /**
   * Validates the record key before a new record is created. The code must be non-blank and the
   * year must be filled and at least 1990; if either fails, a warning is shown and focus moves to
   * that field. With valid keys, the toolbar's check-new action is run with code and year.
   */
  public Boolean checkChiavi() {
  
    // controlla che il codice non sia vuoto
    if(txt_vett.get("tabprot_code").getText().trim().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Il Codice Protocollo non può essere vuoto", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("tabprot_code").requestFocusInWindow();
      return false;
    }
  
    // controlla se le chiavi sono corrette
    if(!txt_vett.get("tabprot_anno").getText().isEmpty() && Integer.valueOf(txt_vett.get("tabprot_anno").getText()) >= 1990) {
      ArrayList<String> val_keys = new ArrayList<String>();
      val_keys.add(txt_vett.get("tabprot_code").getText());
      val_keys.add(txt_vett.get("tabprot_anno").getText());
      // The key list order (code, then year) matches the key order used in `scriviDB` and by the
      // save button in `TBListener`.
      baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    } else {
      Globs.mexbox(context, "Attenzione", "Impostazione anno errata", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("tabprot_anno").requestFocusInWindow();
      return false;
    }
  
    return true;
  }

  /**
   * Validates data before saving. Numbering types 2 and 3 only raise an information message and do
   * not block saving. Free text is required when prefix or suffix type 1 is chosen. When an
   * existing record's format changes, two confirmations are required.
   */
  public Boolean checkDati() {
    
    if(cmb_vett.get("tabprot_typenum").getSelectedIndex() == 2 || cmb_vett.get("tabprot_typenum").getSelectedIndex() == 3)
      Globs.mexbox(context, "Attenzione", "Il tipo di numerazione selezionato non effettua nessun controllo sulla regolarità della protocollazione dei documenti.", JOptionPane.INFORMATION_MESSAGE);
  
    // Type 1 means free text, so an empty text would produce an empty prefix; focus is moved to
    // the field before returning false.
    if(cmb_vett.get("tabprot_preftype").getSelectedIndex() == 1 && txt_vett.get("tabprot_preftext").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Inserire un testo libero per il prefisso!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("tabprot_preftext"));
      return false;
    }
  
    if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() == 1 && txt_vett.get("tabprot_sufftext").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Inserire un testo libero per il suffisso!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("tabprot_sufftext"));
      return false;
    }
    
    // se si sta inserendo un nuovo protocollo o duplicando
    if(baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) 
      return true;
  
    MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
    
    // chiede conferma se il formato del protocollo viene modificato
    if(row != null) {
      // Only the prefix and suffix types and separators are compared with the stored row; changes
      // to zero padding or to the free texts do not trigger the confirmation.
      if(!row.getInt("tabprot_preftype").equals(cmb_vett.get("tabprot_preftype").getSelectedIndex()) || !row.getInt("tabprot_prefchar").equals(cmb_vett.get("tabprot_prefchar").getSelectedIndex())
      || !row.getInt("tabprot_sufftype").equals(cmb_vett.get("tabprot_sufftype").getSelectedIndex()) || !row.getInt("tabprot_suffchar").equals(cmb_vett.get("tabprot_suffchar").getSelectedIndex())) {
        String mex = "<html>" +
          "<strong><font color=red><center>ATTENZIONE</center></strong></font><BR>" +
          "Si sta modificando il formato del protocollo di numerazione dei documenti!<BR>" +
          "<font color=red>I nuovi documenti emessi avranno una numerazione diversa da quella corrente.<BR>" +
          "Prima di procedere si consiglia di fare un'accurata verifica sul nuovo formato da utilizzare.</font><BR><BR>" +
          "Continuare comunque?<BR><BR>" +
          "</html>";
        Object[] opt = {"    Si    ", "    No    "};
        // The default choice is "No" (`opt[1]`), so pressing Enter or closing the box cancels the
        // save.
        int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if(retmsg != JOptionPane.YES_OPTION)
          return false;
        // After the first "Yes", a further confirmation is required through `Popup_ConfMulti`; if
        // it is refused, the save is cancelled.
        if(!Popup_ConfMulti.showDialog(conn, gl.applic, null))
          return false;
      }
    }
    
    return true;
  }
  

  /**
   * Copies every field into a `DatabaseActions` for tabprot, using combo indexes as numbers and
   * checkboxes as booleans. It passes code and year as the where keys and returns the result of
   * `insert(Globs.DB_ALL)`.
   */
  public Boolean scriviDB() {

    boolean ret = false;
    DatabaseActions tab = new DatabaseActions(context, conn, "tabprot", progname);
    
    // The code is trimmed both here and in the where map, so the stored key and the lookup key
    // agree; the year is used as typed.
    tab.values.put("tabprot_code", txt_vett.get("tabprot_code").getText().trim());
    tab.values.put("tabprot_anno", txt_vett.get("tabprot_anno").getText());
    tab.values.put("tabprot_descript", txt_vett.get("tabprot_descript").getText());
    tab.values.put("tabprot_lastprot", txt_vett.get("tabprot_lastprot").getInt());
    tab.values.put("tabprot_protprec", chk_vett.get("tabprot_protprec").isSelected());
    tab.values.put("tabprot_typenum", cmb_vett.get("tabprot_typenum").getSelectedIndex());
    tab.values.put("tabprot_recupero", chk_vett.get("tabprot_recupero").isSelected());
    tab.values.put("tabprot_preftype", cmb_vett.get("tabprot_preftype").getSelectedIndex());
    tab.values.put("tabprot_preftext", txt_vett.get("tabprot_preftext").getText());
    tab.values.put("tabprot_prefchar", cmb_vett.get("tabprot_prefchar").getSelectedIndex());
    tab.values.put("tabprot_sufftype", cmb_vett.get("tabprot_sufftype").getSelectedIndex());
    tab.values.put("tabprot_sufftext", txt_vett.get("tabprot_sufftext").getText());
    tab.values.put("tabprot_suffchar", cmb_vett.get("tabprot_suffchar").getSelectedIndex());
    tab.values.put("tabprot_zeriprot", txt_vett.get("tabprot_zeriprot").getInt());
    tab.values.put("tabprot_note", txa_vett.get("tabprot_note").getText());
    tab.where.put("tabprot_code", txt_vett.get("tabprot_code").getText().trim());
    tab.where.put("tabprot_anno", txt_vett.get("tabprot_anno").getText());

    ret = tab.insert(Globs.DB_ALL);
	
    return ret;
  }
  

  /**
   * Routes toolbar clicks: the external program button does nothing, print and list search are
   * handled here, and every other button goes to the toolbar's generic `esegui`.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      if(event.getSource() == baseform.getToolBar().btntb_progext) {
        // nessuna azione
      } else if(event.getSource() == baseform.getToolBar().btntb_print) {
        // The print program lis2270 is started as a dialog only in view mode; in other modes the
        // click is ignored.
        if(baseform.getOpenMode() == Globs.MODE_VIS)
          MyClassLoader.execPrg(context, "lis2270", "", Gest_Lancio.VISMODE_DLG);

      } else if(event.getSource() == baseform.getToolBar().btntb_findlist) {
        // An empty map from the list means nothing was chosen; otherwise the table is filtered to
        // the chosen code and year and the query is run again in view mode.
        HashMap<String, String> valoresel = Tabprot.lista(conn, gl.applic, "Lista Protocolli", null, null);
        if(valoresel.size() != 0) {
          if(!valoresel.get("tabprot_code").isEmpty()) {
            gest_table.DB_FILTRO = " @AND tabprot_code = '" + valoresel.get("tabprot_code") + "'" + " @AND " + "tabprot_anno" + " = '" + valoresel.get("tabprot_anno") + "'";
            gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
          }
        }

      } else {
        // Only the save button passes the key values; other actions get null keys.
        ArrayList<String> val_keys = null;
        if(event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("tabprot_code").getText());
          val_keys.add(txt_vett.get("tabprot_anno").getText());
        }
        baseform.getToolBar().esegui(ges2270.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
      }
    }
  }


  /**
   * Attaches listeners to keep the free text fields and the numbering preview in step with user
   * input, and to move through the key fields with Enter. It must run after `initialize`, since it
   * reads components from the maps.
   */
  public void settaeventi() {
  
    // eventi sui componenti del form    
    baseform.setDatiFocus(focusListener);

    // serve per mostrare/nascondere il campo testo libero in base alla selezione dalla combobox
    ActionListener cmbprefsuff = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        
        if(e.getSource().equals(cmb_vett.get("tabprot_preftype"))) {
          // Leaving type 1 clears the free text as well as hiding it, so a hidden text is never
          // saved.
          if(cmb_vett.get("tabprot_preftype").getSelectedIndex() != 1) {
            txt_vett.get("tabprot_preftext").setText(Globs.DEF_STRING);
            txt_vett.get("tabprot_preftext").setVisible(false);
          }
          else
            txt_vett.get("tabprot_preftext").setVisible(true);
        }else if(e.getSource().equals(cmb_vett.get("tabprot_sufftype"))) {
          if(cmb_vett.get("tabprot_sufftype").getSelectedIndex() != 1) {
            txt_vett.get("tabprot_sufftext").setText(Globs.DEF_STRING);
            txt_vett.get("tabprot_sufftext").setVisible(false);
          }
          else
            txt_vett.get("tabprot_sufftext").setVisible(true);
        }  
        // imposta l'esempio di numerazione
        setLabelEsempio();
      }
    };
    
    
    cmb_vett.get("tabprot_preftype").addActionListener(cmbprefsuff);
    cmb_vett.get("tabprot_prefchar").addActionListener(cmbprefsuff);
    cmb_vett.get("tabprot_suffchar").addActionListener(cmbprefsuff);
    cmb_vett.get("tabprot_sufftype").addActionListener(cmbprefsuff);
    
    // listener del campo zeri a sinistra
    txt_vett.get("tabprot_zeriprot").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // imposta l'esempio di numerazione
        setLabelEsempio();
      }
  
      public void keyTyped(KeyEvent e) {}
  
      public void keyPressed(KeyEvent e) {}
    });
    
    // listener del campo ultimo protocollo
    txt_vett.get("tabprot_lastprot").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // imposta l'esempio di numerazione
        setLabelEsempio();
      }
      
      public void keyTyped(KeyEvent e) {}
      
      public void keyPressed(KeyEvent e) {}
    });
    
    txt_vett.get("tabprot_code").addFocusListener(focusListener);
    txt_vett.get("tabprot_code").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      // Enter in the code field moves to the year; Enter in the year runs `checkChiavi`, so code
      // and year are entered in that order.
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
          txt_vett.get("tabprot_anno").requestFocusInWindow();
      }
    });

    txt_vett.get("tabprot_anno").addFocusListener(focusListener);
    txt_vett.get("tabprot_anno").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) 
          checkChiavi();
      }
    });
  }


  /**
   * Refreshes the preview whenever a watched field loses focus, then passes that field to
   * `settaText`.
   */
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent event) {}
    public void focusLost(FocusEvent event) {
      // imposta l'esempio di numerazione
      setLabelEsempio();
      settaText(event.getComponent());
    }
  }


  /**
   * Builds the list table and the form. Table settings come first, because `Gest_Form` needs the
   * `Gest_Table`. The form has key fields, a body with description and last protocol, two tabs for
   * progression options and alphanumeric format, and a notes area. Each editable component is
   * stored under its tabprot column name.
   */
  public void initialize() {
    
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    // The widths, headers and database columns are parallel arrays of five entries and must stay
    // the same length and order.
    lp.LARGCOLS = new Integer[] {100, 60, 400, 150, 150};
    lp.NAME_COLS = new String[] {"Codice ", "Anno", "Descrizione", "Ultimo Protocollo", "Tipo Numerazione"};
    lp.DB_COLS = new String[] {"tabprot_code", "tabprot_anno", "tabprot_descript", "tabprot_lastprot", "tabprot_typenum_desc"};
    // `tabprot_typenum_desc` is not a stored column; it is derived in the query by `ConvColumn`
    // from `tabprot_typenum` so the grid can show a description.
    lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabprot_typenum", "tabprot_typenum_desc");
    lp.GROUPBY = "";
    // Code ascending and year descending lists the most recent year first within each code.
    lp.ORDERBY = " ORDER BY tabprot_code ASC,tabprot_anno DESC";
    
    gest_table = new Gest_Table(context, conn, gl, lp, true);

    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    
    // campi delle chiavi
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
    new MyLabel(panel_keys1, 1, 22, "Codice del Protocollo", null, null);
    txt_vett.put("tabprot_code", new MyTextField(panel_keys1, 12, "W010", null));
    new MyLabel(panel_keys1, 1, 18, "Anno di Gestione", 0, null);
    txt_vett.put("tabprot_anno", new MyTextField(panel_keys1, 6, "Z004", null));

    // campi ritornati dalla query
    baseform.panel_corpo.add(Box.createVerticalStrut(15));
    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Informazioni");
    panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

    MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
    new MyLabel(panel_descript, 1, 25, "Descrizione", null, null);
    txt_vett.put("tabprot_descript", new MyTextField(panel_descript, 50, "W128", null));
    txt_vett.get("tabprot_descript").setControlloOrtografico(true);

    MyPanel panel_ultprot = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_ultprot, 1, 25, "Ultimo Protocollo", null, null);
    txt_vett.put("tabprot_lastprot", new MyTextField(panel_ultprot, 15, "N010", null));
    
    // campi tabbed pane
    baseform.panel_corpo.add(Box.createVerticalStrut(5));
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_corpo, "Center", JTabbedPane.TOP, false, false, false);

    baseform.creapaneltabs(0, null, "Opzioni di Progressione");
    baseform.creapaneltabs(1, null, "Numerazione Alfanumerica");
    
    MyPanel panel_opzioni = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_opzioni.setLayout(new BoxLayout(panel_opzioni, BoxLayout.PAGE_AXIS));

    MyPanel panel_typenum = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_typenum, 1, 0, "Tipo di Numerazione", null, null);
    cmb_vett.put("tabprot_typenum", new MyComboBox(panel_typenum, 25, GlobsBase.TABPROT_TYPENUM_ITEMS));

    MyPanel panel_recupero = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("tabprot_recupero", new MyCheckBox(panel_recupero, 1, 0, "Ripristino ultimo Protocollo", false));

    MyPanel panel_protprec = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("tabprot_protprec", new MyCheckBox(panel_protprec, 1, 0, "Riprende la numerazione dell'anno precedente", false));
    

    MyPanel panel_alfanum = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_alfanum.setLayout(new BoxLayout(panel_alfanum, BoxLayout.PAGE_AXIS));

    MyPanel panel_preftype = new MyPanel(panel_alfanum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_preftype, 1, 25, "Prefisso", null, null);
    cmb_vett.put("tabprot_preftype", new MyComboBox(panel_preftype, 20, GlobsBase.TABPROT_PREFSUFFTYPE_ITEMS));
    panel_preftype.add(Box.createHorizontalStrut(15));
    txt_vett.put("tabprot_preftext", new MyTextField(panel_preftype, 10, "W006", null));

    MyPanel panel_prefchar = new MyPanel(panel_alfanum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_prefchar, 1, 25, "Carattere di separazione", null, null);
    cmb_vett.put("tabprot_prefchar", new MyComboBox(panel_prefchar, 20, GlobsBase.TABPROT_PREFSUFFCHAR_ITEMS));

    MyPanel panel_visprot = new MyPanel(panel_alfanum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_visprot, 1, 25, "Numero Protocollo", null, null);
    // `visprot` and `esempionum` are display labels only; they are not columns and are filled by
    // `setLabelEsempio`.
    lbl_vett.put("visprot", new MyLabel(panel_visprot, 1, 0, "", null, null));

    MyPanel panel_zeriprot = new MyPanel(panel_alfanum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_zeriprot, 1, 25, "Giustifica con zeri a sinistra fino a ", null, null);
    // Holds the padding width read by `setLabelEsempio`; the labels around it read as "justify
    // with zeros on the left up to N total digits".
    txt_vett.put("tabprot_zeriprot", new MyTextField(panel_zeriprot, 5, "N001", null));
    new MyLabel(panel_zeriprot, 1, 0, " cifre totali", null, null);
    
    MyPanel panel_suffchar = new MyPanel(panel_alfanum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_suffchar, 1, 25, "Carattere di separazione", null, null);
    cmb_vett.put("tabprot_suffchar", new MyComboBox(panel_suffchar, 20, GlobsBase.TABPROT_PREFSUFFCHAR_ITEMS));

    MyPanel panel_sufftype = new MyPanel(panel_alfanum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_sufftype, 1, 25, "Suffisso", null, null);
    cmb_vett.put("tabprot_sufftype", new MyComboBox(panel_sufftype, 20, GlobsBase.TABPROT_PREFSUFFTYPE_ITEMS));
    panel_sufftype.add(Box.createHorizontalStrut(15));
    txt_vett.put("tabprot_sufftext", new MyTextField(panel_sufftype, 10, "W006", null));

    MyPanel panel_esempionum = new MyPanel(panel_alfanum, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_esempionum, 1, 25, "Esempio numerazione:", null, null);
    lbl_vett.put("esempionum", new MyLabel(panel_esempionum, 1, 0, "", null, null));
    
    baseform.panel_corpo.add(Box.createVerticalStrut(5));
    MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
    txa_vett.put("tabprot_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
    txa_vett.get("tabprot_note").setControlloOrtografico(true);

    // Sets the code field as the first key field to receive focus.
    baseform.setFirstKeyFocus(txt_vett.get("tabprot_code"));
  }


  /**
   * Runs the close-down only when the exit button is enabled. It closes the host container (dialog
   * or main tab), disconnects the company connection and then finalizes the form.
   */
  public void finalize() {
    if(baseform.getToolBar().btntb_exit.isEnabled()) {
      // The class is compared exactly, so only a plain `JDialog` host is disposed; any other host
      // is treated as a tab of the main window.
      if(context.getTopLevelAncestor().getClass() == JDialog.class)
        ((JDialog)context.getTopLevelAncestor()).dispose();
      else
        Main.tabprog.remove(context);
      System.out.println("Uscita " + gl.applic);

      Globs.DB.disconnetti(conn, false);
      if(baseform != null)
        baseform.finalize();
    }
  }
}
