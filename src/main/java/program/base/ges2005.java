/*
 * Maintains the rows of the azisedi table in a Swing form: a list grid to pick a record from, a
 * key field for the code, and body panels for address, contacts, zone and notes. The constructor
 * opens the connection, then calls initialize to build the grid and form and register every field
 * in the shared txt_vett, btn_vett, lbl_vett and txa_vett maps keyed by column name, then calls
 * settaeventi to wire listeners to those entries, and finally calls settacampi in view mode.
 * settacampi copies the selected grid row into the fields, settaText fills the nation and zone
 * description labels, and settaStato enables fields according to the form state. checkChiavi and
 * checkDati validate input, and scriviDB writes every field through DatabaseActions. The map keys
 * are the contract between these methods, so a field renamed in initialize must be renamed
 * everywhere it is looked up.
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
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Azisedi;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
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
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges2005 extends Application{

	private static final long serialVersionUID = 1L;

	/**
	 * Program name handed to ListParams and DatabaseActions.
	 */
	private String progname = "ges2005";

	/**
	 * Prefix of every map key and database column; initialize and scriviDB build keys as tablename
	 * plus suffix, while other methods write the literal "azisedi_" names, so both spellings must
	 * stay equal.
	 */
	private String tablename = "azisedi";
	
	/**
	 * Opened in the constructor and used by lookups, the grid and writes; closed in finalize.
	 */
	public Connection conn = null;

	/**
	 * One listener instance is shared by every data field (via setDatiFocus) and by the code
	 * field, and its focusLost drives settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Created in initialize; it stays null when the connection fails, because the constructor
	 * returns before initialize, which is why settacampi checks it.
	 */
	public Gest_Form baseform = null;

	public ges2005(Gest_Lancio gl, String args) {

		// On failure only a message is shown and the object is left without gl, gc, grid or form.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;

		gc = new Gest_Color(gl.applic);

		// Must run before gc.setComponents and settaeventi, since both work on the components and
		// map entries that initialize creates.
		initialize();

		gc.setComponents(this);
		
		settaeventi();
		// View mode with settaval true loads the currently selected grid row into the fields.
		settacampi(Globs.MODE_VIS,true);
	}
	
	/**
	 * A null component means refresh both lookups; otherwise only the field that lost focus is
	 * resolved, and only if its text changed, so tabbing through an unchanged code costs no query.
	 * Each lookup receives the code field together with its descriptive label.
	 */
	@Override
	public void settaText(Component comp) {

		if ((comp == null) || (comp.equals((MyTextField)txt_vett.get("azisedi_ragnaz")) && txt_vett.get("azisedi_ragnaz").isTextChanged())) {

			Paesi.findrecord_obj(conn, 0, txt_vett.get("azisedi_ragnaz"), null, null, null, lbl_vett.get("azisedi_ragnaz"), null);

		}
		
		if ((comp == null) || (comp.equals((MyTextField)txt_vett.get("azisedi_zona")) && txt_vett.get("azisedi_zona").isTextChanged())) {

			Tabzone.findrecord_obj(conn, txt_vett.get("azisedi_zona"), lbl_vett.get("azisedi_zona"), null);

		}
		
	}
	
	/**
	 * The code field follows stato_keys and every other control follows stato_dati, so keys and
	 * data can be editable at different times, for example the key alone while a new code is being
	 * entered.
	 */
	@Override
	public void settaStato() {
		
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("azisedi_code")) entry.getValue().setEnabled(baseform.stato_keys); else entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// These three buttons only read field contents (map, route, web site), so they are
		// re-enabled after the loop above; moving these lines before the loop would let it disable
		// them again.
		btn_vett.get("azisedi_vismappa").setEnabled(true);
		btn_vett.get("azisedi_percorso").setEnabled(true);
		btn_vett.get("azisedi_web").setEnabled(true);
		
		// Passes all component maps to the launcher with OPT_STATE after the enable flags are
		// final.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}
	
	/**
	 * When setOpenMode returns false the fields are left untouched and only the enable state is
	 * refreshed; otherwise the selected grid row is copied into every field, or every field is
	 * cleared when the form asks for it.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		if (!ret) {
			settaStato();
			return;
		}
		
		MyHashMap row = null;

		try {
			
			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			
			// Without a selected row the form is switched to clearing, so the loops below never
			// read from a null row: text becomes empty, combos go to index 0 and checkboxes are
			// unticked.
			if (row == null) baseform.puli = true;
			
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelectedIndex((int) row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected((boolean) row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			// Runs after the fields are filled so the nation and zone labels describe the codes
			// just loaded, then settaStato applies the enable flags last.
			settaText(null);
			settaStato();
		
		} catch (Exception e) {
			settaStato();
	        Globs.gest_errore(context, e, true, true);
		}
		
	}

	/**
	 * Called on Enter in the code field and by the form; a code that is blank after trimming shows
	 * a warning, puts focus back on the field and returns false. Otherwise the untrimmed code is
	 * sent as the key list to the toolbar's check-new action, and true is returned once that call
	 * comes back.
	 */
	@Override
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("azisedi_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("azisedi_code").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>(); /** Inserisco nell'Array i valori delle chiavi */
		
		val_keys.add(txt_vett.get("azisedi_code").getText());
		
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		
		return true;
		
	}
	
	/**
	 * Only the description is mandatory; unlike the key check it is not trimmed, so a value made
	 * only of blanks is not empty here.
	 */
	@Override
	public Boolean checkDati() {
		
		String msg = "Campo Obbligatorio";

		if (txt_vett.get("azisedi_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Descrizione",msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("azisedi_descript").requestFocusInWindow();
			return false;
		}

		return true;
		
	}

	/**
	 * Builds the column-to-value map from the fields and hands it to DatabaseActions.insert with
	 * DB_ALL, returning that call's result. Code, nation and e-mail are trimmed, everything else
	 * is written as typed. Each key here must exist in txt_vett or txa_vett, because get on a
	 * missing key returns null and the getText call then throws.
	 */
	@Override
	public Boolean scriviDB() {
		
		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		
		tab.values.put(tablename+"_code",txt_vett.get(tablename+"_code").getText().trim());
		tab.values.put(tablename+"_descript",txt_vett.get(tablename+"_descript").getText());

		tab.values.put(tablename+"_ragind",txt_vett.get(tablename+"_ragind").getText());
		tab.values.put(tablename+"_ragnum",txt_vett.get(tablename+"_ragnum").getText());
		tab.values.put(tablename+"_ragcap",txt_vett.get(tablename+"_ragcap").getText());
		tab.values.put(tablename+"_ragcom",txt_vett.get(tablename+"_ragcom").getText());
		tab.values.put(tablename+"_ragprv",txt_vett.get(tablename+"_ragprv").getText());
		tab.values.put(tablename+"_ragnaz",txt_vett.get(tablename+"_ragnaz").getText().trim());
		
		tab.values.put(tablename+"_telefono_1",txt_vett.get(tablename+"_telefono_1").getText());
		tab.values.put(tablename+"_telefono_2",txt_vett.get(tablename+"_telefono_2").getText());
		tab.values.put(tablename+"_telefono_3",txt_vett.get(tablename+"_telefono_3").getText());
		tab.values.put(tablename+"_telefono_4",txt_vett.get(tablename+"_telefono_4").getText());
		
		tab.values.put(tablename+"_fax_1",txt_vett.get(tablename+"_fax_1").getText());
		tab.values.put(tablename+"_fax_2",txt_vett.get(tablename+"_fax_2").getText());
		tab.values.put(tablename+"_email",txt_vett.get(tablename+"_email").getText().trim());
		tab.values.put(tablename+"_web",txt_vett.get(tablename+"_web").getText());
		
		tab.values.put(tablename+"_zona",txt_vett.get(tablename+"_zona").getText());
		
		tab.values.put(tablename+"_note",txa_vett.get(tablename+"_note").getText());

		// The where clause uses the same trimmed code as the value map, so it names the record
		// being written.
		tab.where.put(tablename+"_code",txt_vett.get(tablename+"_code").getText().trim());
		
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
		
	}
	
	/**
	 * Dispatches toolbar clicks: the exit button does nothing here, print starts lis2005 as a
	 * dialog but only in view mode, the list button filters the grid to one chosen site, and every
	 * other button goes to the toolbar's own esegui.
	 */
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {

				if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context, "lis2005", "", Gest_Lancio.VISMODE_DLG); 
				
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {

				HashMap<String, String> valoresel = Azisedi.lista(conn,gl.applic,"Lista Sedi o Dislocazioni azienda",null);
		 		   
				// An empty map means the list was closed without a choice; the code check skips
				// rows that have no code.
				if ((valoresel.size() != 0) && (!valoresel.get("azisedi_code").isEmpty())) {
					// apici raddoppiati per non spezzare il filtro SQL
					gest_table.DB_FILTRO = " @AND azisedi_code = '" + valoresel.get("azisedi_code").replace("'", "''")+"'";
			    	// Reloads the grid in view mode with the new filter.
			    	gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
				
			} else {
				
				// Only save passes the code as key list; the other toolbar actions get null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("azisedi_code").getText());
				}
				
				baseform.getToolBar().esegui(context, conn, (MyButton)event.getSource(), gest_table, val_keys);
			
			}
			
		}
		
	}
	
	/**
	 * Attaches the lookup, map, route, web, Enter and function-key handlers; it relies on
	 * initialize having put every key used here into the maps.
	 */
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		// Focus moves to the field first, then the nation list (mode 0) fills the code and the
		// label directly, so no separate lookup is needed.
		btn_vett.get("azisedi_ragnaz").addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent event ) {

				txt_vett.get("azisedi_ragnaz").requestFocusInWindow();

				HashMap<String, String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
		 		   
				if ((valoresel.size() != 0) && (!valoresel.get("paesi_descript").isEmpty())) {
					txt_vett.get("azisedi_ragnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("azisedi_ragnaz").setText(valoresel.get("paesi_descript"));
				}

			}
		});
		
		// The city list (mode 3) fills postcode, city, province and nation in one step; the nation
		// field is then passed to settaText so its label is resolved from the new code.
		btn_vett.get("azisedi_ragcom").addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent event ) {

				txt_vett.get("azisedi_ragcom").requestFocusInWindow();

				HashMap<String, String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
		 		   
				if ((valoresel.size() != 0) && (!valoresel.get("paesi_descript").isEmpty())) {
					txt_vett.get("azisedi_ragcap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("azisedi_ragcom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("azisedi_ragprv").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("azisedi_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText((Component) txt_vett.get("azisedi_ragnaz"));
				}

			}
		});

		// Enabled only when street, postcode, city and province are filled; the house number may
		// be empty. Spaces become plus signs, so street "Via Roma", number "10", postcode "00100",
		// city "Roma", province "RM" give the place part "Via+Roma,+10+00100+Roma+RM".
		btn_vett.get(tablename+"_vismappa").addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent event ) {

				if ((!txt_vett.get(tablename+"_ragind").getText().isEmpty()) &&
					(!txt_vett.get(tablename+"_ragcap").getText().isEmpty()) &&
					(!txt_vett.get(tablename+"_ragcom").getText().isEmpty()) &&
					(!txt_vett.get(tablename+"_ragprv").getText().isEmpty())) {
					
					Globs.apriLink("https://www.google.it/maps/place/"+txt_vett.get(tablename+"_ragind").getText().replaceAll(" ", "+")+",+"+
							                                             txt_vett.get(tablename+"_ragnum").getText().replaceAll(" ", "+")+"+"+
							                                             txt_vett.get(tablename+"_ragcap").getText().replaceAll(" ", "+")+"+"+
							                                             txt_vett.get(tablename+"_ragcom").getText().replaceAll(" ", "+")+"+"+
							                                             txt_vett.get(tablename+"_ragprv").getText().replaceAll(" ", "+"));
					
				}
				
			}
		});		
		
		// Builds a route from the company's registered address in Globs.AZIENDA to this site, the
		// two places separated by a slash and each encoded like the map button; with no company
		// record loaded an error is shown and nothing opens.
		btn_vett.get(tablename+"_percorso").addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent event ) {

				if ((!txt_vett.get(tablename+"_ragind").getText().isEmpty()) &&
					(!txt_vett.get(tablename+"_ragcap").getText().isEmpty()) &&
					(!txt_vett.get(tablename+"_ragcom").getText().isEmpty()) &&
					(!txt_vett.get(tablename+"_ragprv").getText().isEmpty())) {
					
					if (Globs.AZIENDA == null) {
						Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella azienda!",JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					Globs.apriLink("https://www.google.it/maps/dir/"+
							Globs.AZIENDA.getString("azienda_domind").replaceAll(" ", "+")+",+"+
	                        Globs.AZIENDA.getString("azienda_domnum").replaceAll(" ", "+")+"+"+
	                        Globs.AZIENDA.getString("azienda_domcap").replaceAll(" ", "+")+"+"+
	                        Globs.AZIENDA.getString("azienda_domcom").replaceAll(" ", "+")+"+"+
	                        Globs.AZIENDA.getString("azienda_domprv").replaceAll(" ", "+")+"/"+
						    txt_vett.get(tablename+"_ragind").getText().replaceAll(" ", "+")+",+"+
                             txt_vett.get(tablename+"_ragnum").getText().replaceAll(" ", "+")+"+"+
                             txt_vett.get(tablename+"_ragcap").getText().replaceAll(" ", "+")+"+"+
                             txt_vett.get(tablename+"_ragcom").getText().replaceAll(" ", "+")+"+"+
                             txt_vett.get(tablename+"_ragprv").getText().replaceAll(" ", "+"));

				}
				
			}
		});		
		
		// Zone lookup: the chosen zone code goes into the field and its description into the
		// label.
		btn_vett.get(tablename+"_zona").addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent event ) {

				txt_vett.get(tablename+"_zona").requestFocusInWindow();

				HashMap<String, String> valoresel = Tabzone.lista(conn,gl.applic, null, null);
		 		   
				if ((valoresel.size() != 0) && (!valoresel.get("tabzone_code").isEmpty())) {
					txt_vett.get("azisedi_zona").setText(valoresel.get("tabzone_code"));
					lbl_vett.get("azisedi_zona").setText(valoresel.get("tabzone_descript"));
				}

			}
		});
		
		// Opens the typed address exactly as entered; an empty field does nothing.
		btn_vett.get(tablename+"_web").addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				
				if (!txt_vett.get(tablename+"_web").getText().isEmpty()) {
					Globs.apriLink(txt_vett.get(tablename+"_web").getText());
				}
				
			}
		});		
		
		// The code field also gets the shared focus listener, but settaText does nothing for it
		// because it matches neither the nation nor the zone field.
		txt_vett.get(tablename+"_code").addFocusListener(focusListener);
		txt_vett.get(tablename+"_code").addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent e) {}
			
			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {

				// Enter in the code field runs the key check without waiting for focus to move.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}

			}

		});

		/** Metto in ascolto i controlli per lanciare l'apertura della lista lookup o l'uscita dal programma tramite i tasti funzione */
		Globs.gest_event(txt_vett.get(tablename + "_ragcap"),btn_vett.get("azisedi_ragcom"),baseform.getToolBar().btntb_progext);
		// Postcode, city and province all open the same city list, since one selection fills all
		// three.
		Globs.gest_event(txt_vett.get(tablename + "_ragcom"),btn_vett.get("azisedi_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get(tablename + "_ragprv"),btn_vett.get("azisedi_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azisedi_ragnaz"),btn_vett.get("azisedi_ragnaz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azisedi_zona"),btn_vett.get("azisedi_zona"),baseform.getToolBar().btntb_progext);
		
	}

	/**
	 * Only focusLost has work: it passes the component that lost focus to settaText, which decides
	 * whether a lookup is needed.
	 */
	class MyFocusListener implements FocusListener {
		
		@Override
		public void focusGained(FocusEvent event) {
			
		}

		@Override
		public void focusLost(FocusEvent event) {

			settaText(event.getComponent());

		}
		
	}
	
	/**
	 * Builds the grid from ListParams and the form around it, then creates every field and button
	 * and registers each under its column name.
	 */
	@Override
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of eight entries each: column width,
		// header and database column for the same grid column, so they must keep the same length
		// and order.
		lp.LARGCOLS = new Integer[] { 100,300,300,300,100,100,100,100 };
		lp.NAME_COLS = new String[] { "Codice Sede","Descrizione","Indirizzo","Città","Telefono 1","Telefono 2","Telefono 3","Telefono 4" };
	    lp.DB_COLS = new String[] {tablename+"_code",tablename+"_descript",tablename+"_ragind",tablename+"_ragcom",tablename+"_telefono_1",tablename+"_telefono_2",tablename+"_telefono_3",tablename+"_telefono_4"};
	    lp.QUERY_COLS = "*";
	    lp.GROUPBY = "";
	    lp.ORDERBY = " ORDER BY " + tablename+"_code";

	    // The grid is created before the form because Gest_Form receives it and the toolbar
	    // listener in its constructor.
	    gest_table = new Gest_Table(context, conn,gl,lp,true);
		
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		/** ----- PANEL KEYS ----- */
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);

		new MyLabel(panel_keys1,1,15,"Codice Sede",SwingConstants.RIGHT,null);
		txt_vett.put(tablename+"_code",new MyTextField(panel_keys1,15,"W010",null));
		
		/** ----- DATI ANAGRAFICI ----- */
		MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo,null,"Dati anagrafici");
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf, BoxLayout.PAGE_AXIS));
    
		MyPanel panel_ragsoc = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragsoc,1,22,"Denominazione *",null,null);
		txt_vett.put(tablename+"_descript",new MyTextField(panel_ragsoc,60,"W080",null));

		MyPanel panel_ragind = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragind,1,22,"Indirizzo",null,null);
		txt_vett.put(tablename+"_ragind",new MyTextField(panel_ragind,45,"W060",null));
		new MyLabel(panel_ragind,1,0,"Numero",SwingConstants.RIGHT,null);
		txt_vett.put(tablename+"_ragnum",new MyTextField(panel_ragind,5,">W006",null));
		
		MyPanel panel_ragcap = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragcap,1,22,"Cap",null,null);
		txt_vett.put(tablename+"_ragcap",new MyTextField(panel_ragcap,5,"L005",null));
		new MyLabel(panel_ragcap,1,0,"Città",SwingConstants.RIGHT,null);
		txt_vett.put(tablename+"_ragcom",new MyTextField(panel_ragcap,45,"W060",null));
		new MyLabel(panel_ragcap,1,0,"Provincia",SwingConstants.RIGHT,null);
		txt_vett.put(tablename+"_ragprv",new MyTextField(panel_ragcap,4,"W002",null));

		// Stored under the city key; settaeventi looks it up by that key for both the list action
		// and the function-key bindings.
		btn_vett.put(tablename+"_ragcom",new MyButton(panel_ragcap,0,0,null,null,"Lista Comuni",0));
		
		panel_ragcap.add(Box.createHorizontalStrut(20));
		
		// Map and route buttons sit on the address row and stay enabled in every state (see
		// settaStato).
		btn_vett.put(tablename+"_vismappa",new MyButton(panel_ragcap,0,0,"mappa.png",null,"Visualizza nella mappa",0));
		btn_vett.put(tablename+"_percorso",new MyButton(panel_ragcap,0,0,"percorso.png",null,"Indicazioni stradali per l'azienda nella mappa",0));

		MyPanel panel_ragstato = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragstato,1,22,"Stato",SwingConstants.LEFT,null);
		txt_vett.put(tablename+"_ragnaz",new MyTextField(panel_ragstato,5,">W002",null));
		btn_vett.put(tablename+"_ragnaz",new MyButton(panel_ragstato,0,0,null,null,"Lista Nazioni",0));
		lbl_vett.put(tablename+"_ragnaz",new MyLabel(panel_ragstato,1,40,"",null,Globs.LBL_BORD_1));
		
		MyPanel panel_zona = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_zona,1,22,"Zona Geografica",null,null);
		txt_vett.put(tablename+"_zona",new MyTextField(panel_zona,10,"W010",null));
		btn_vett.put(tablename+"_zona",new MyButton(panel_zona,0,0,null,null,"Lista Zone Geografiche",0));
		lbl_vett.put(tablename+"_zona",new MyLabel(panel_zona,1,40,"",null,Globs.LBL_BORD_1));
		
		/** ----- DATI CONTATTI ----- */
		MyPanel panel_contatti = new MyPanel(baseform.panel_corpo,null,"Contatti");
		panel_contatti.setLayout(new BoxLayout(panel_contatti, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_telefoni = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_telefoni,1,22,"Telefoni",null,null);

		txt_vett.put(tablename+"_telefono_1",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put(tablename+"_telefono_2",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put(tablename+"_telefono_3",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put(tablename+"_telefono_4",new MyTextField(panel_telefoni,15,"W020",null));
		
		MyPanel panel_fax = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_fax,1,22,"Fax",null,null);

		txt_vett.put(tablename+"_fax_1",new MyTextField(panel_fax,15,"W020",null));
		txt_vett.put(tablename+"_fax_2",new MyTextField(panel_fax,15,"W020",null));
		
		MyPanel panel_email = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_email,1,22,"E-mail",null,null);
		txt_vett.put(tablename+"_email",new MyTextField(panel_email,28,"W060",null));

		MyPanel panel_web = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_web,1,22,"Sito Web",null,null);
		txt_vett.put(tablename+"_web",new MyTextField(panel_web,50,"W080",null));
		btn_vett.put(tablename+"_web",new MyButton(panel_web,1,5,"","Vai","Vai al sito Web",0));
		
		/** ----- NOTE ----- */
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put(tablename+"_note",new MyTextArea(panel_note,60,4,60,4,""));
		txa_vett.get(tablename+"_note").setControlloOrtografico(true);
		
		// Sets the code field as the first key field to take focus.
		baseform.setFirstKeyFocus(txt_vett.get(tablename+"_code"));

	}
	
	/**
	 * Closes only while the exit button is enabled. The window's class is compared exactly with
	 * JDialog, so a dialog disposes itself and any other host, including a JDialog subclass, has
	 * its tab removed instead; then the connection is closed and the form finalized.
	 */
	@Override
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled()) { 
		
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}

			System.out.println("Uscita " + gl.applic);

			// Runs after the window is gone, so no open field can still query through this
			// connection.
			Globs.DB.disconnetti(conn,false);

			if (baseform != null) baseform.finalize();

		}
		
	}

}
