/*
 * Maintains WhatsApp sender accounts stored in the whatsappacc table of the general database,
 * through a form made of a list table, a key panel holding the sender number and body panels for
 * the provider settings. The constructor builds the widgets in initialize, hooks events in
 * settaeventi and then fills the form through settacampi. settacampi copies the selected row into
 * the field maps, and settaStato then enables each widget according to the form's state flags.
 * Toolbar clicks go through TBListener to the shared Gest_Form toolbar, while checkChiavi,
 * checkDati and scriviDB validate and write the record. A separate button starts MyTask, a
 * SwingWorker that downloads and unpacks a Chromium archive into the WhatsApp folder while a
 * progress panel reports its steps.
 */
package program.utility.whatsapp;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

import program.db.DatabaseActions;
import program.db.generali.Whatsappacc;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.ZipFiles;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.whatsapp.selenium.SeleniumWA;
import program.vari.Main;

/**
 * The field maps txt_vett, txp_vett, cmb_vett, chk_vett, txa_vett, btn_vett and lbl_vett, along
 * with gl, gc, context and gest_table, are inherited from Application. Each map key is used
 * directly as a whatsappacc column name when reading a row and when writing one, so a key must
 * match its column exactly.
 */
public class wa1500 extends Application {
	
  	private static final long serialVersionUID = (long)1;
	private String progname = "wa1500";
	private String tablename = "whatsappacc";
  	/**
  	 * Taken from Globs.DB.CONN_DBGEN in the constructor; if it is null the constructor stops early
  	 * and no widgets or baseform are built. finalize disconnects it.
  	 */
  	public Connection conn = null;
	/**
	 * One instance is shared by the data fields registered through setDatiFocus and by the sender
	 * field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * The combo's selected index is what gets saved and reloaded, not the text, so the position of
	 * each entry is the stored value; for example "UltraMsg" is saved as 3, and reordering this
	 * array would change the meaning of rows already saved.
	 */
	private String[] APIFORN_ITEMS = {"WhatsApp Web", "API Facebook", "MayTapi", "UltraMsg", "Wassenger"};
	/**
	 * Stays null until initialize runs; settacampi returns immediately while it is null.
	 */
	public Gest_Form baseform = null;
	
	/**
	 * Downloads and unpacks the Chromium browser; doInBackground returns one of the Globs.RET_*
	 * strings, which done casts back from get().
	 */
	class MyTask extends SwingWorker<Object, Object> {
		/**
		 * Built on the event thread by the button handler, so the progress bar is set to the range
		 * 0..100 and its two messages are shown before the background work starts.
		 */
		public MyTask() {
        	if (baseform.progress != null) {
            	baseform.progress.init(0, 100, 0, true);
                baseform.progress.setmex(0, "Attendere...");
                baseform.progress.setmex(1, "Download in corso...");
        	}
		}
		@Override
        protected String doInBackground() {
			int retmsg = 0;
			ZipFiles zip = null;
           	try {
           		// Controllo se è già stato scaricato
                File file = new File(SeleniumWA.PATH_CHROMIUMAPPL+"chrome.exe");
        		if (file.exists()) {
           			// The default button is No (opt[1]); any answer other than index 0, including
           			// closing the dialog, returns RET_CANCEL.
           			Object[] opt = {"    Si    ", "    No    "};
           			retmsg = Globs.optbox(context,"Attenzione","Il browser chromium è già presente.\n\nScaricare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
           			if (retmsg != 0)
           				return Globs.RET_CANCEL;
        			// The old browser folder is removed before unpacking; a failed delete is
        			// reported and the download still goes ahead.
        			try { FileUtils.deleteDirectory(new File(SeleniumWA.PATH_CHROMIUMAPPL)); } catch (IOException e) { Globs.gest_errore(context,e,true,false); }
        		}
            	// Controllo se esiste la directory di destinazione, in caso la creo
        		file = new File(SeleniumWA.PATH_WHATSAPP+Globs.PATH_SEP);
        		if (!file.exists())
        			file.mkdirs();
            	// Elimino il file zip già scaricato
                file = new File(SeleniumWA.PATH_WHATSAPP+Globs.PATH_SEP+"chromium-win.zip");
        		if (file.exists()) {
        			file.delete();
				}
            	// Scarico il nuovo files CHROMIUM e lo decomprimo
        		Globs.DownloadFile(context,Globs.SERVERAGG+"plugins/whatsapp/selenium/",SeleniumWA.PATH_WHATSAPP+Globs.PATH_SEP,"chromium-win.zip",false,true,false);
        		baseform.progress.setmex(1, "Decompressione files in corso...");
				// Decomprimo il file zip
                file = new File(SeleniumWA.PATH_WHATSAPP+Globs.PATH_SEP+"chromium-win.zip");
        		// A missing archive after the download is treated as a failed download, and the
        		// task returns RET_ERROR without unpacking.
        		if (!file.exists())
        			return Globs.RET_ERROR;
        		zip = new ZipFiles(context);
        		zip.setInputStream(SeleniumWA.PATH_WHATSAPP+Globs.PATH_SEP+"chromium-win.zip");
        		zip.unzipFile(new File(SeleniumWA.PATH_WHATSAPP+Globs.PATH_SEP));
            	
        	} catch (Exception e) {
        		Globs.gest_errore(context,e,true,false);
        		return Globs.RET_ERROR;
			} finally {
				if (zip != null)
    				zip.finish();
			}
        	return Globs.RET_OK;
        }
        @Override
        protected void done() {
        	try {
            	String ret = (String) get();
            	if (ret.equals(Globs.RET_OK))
					Globs.mexbox(context,"Informazioni","Operazione completata correttamente!",JOptionPane.INFORMATION_MESSAGE);
                else
					Globs.mexbox(context,"Attenzione","Si sono verificati errori nel download del file!",JOptionPane.WARNING_MESSAGE);
			} catch (ExecutionException e) {
				Globs.gest_errore(context,e,true,false);
			} catch (InterruptedException e) {
				Globs.gest_errore(context,e,true,false);
			} finally {
            	// The progress panel is hidden in finally, so it disappears even when get()
            	// throws.
            	if (baseform.progress != null)	
            		baseform.progress.setVisible(false);
			}
        }
	}	
	
	private String esempio() {
		return null;
	}
	
	/**
	 * The order matters: initialize must build baseform and the widgets before gc.setComponents
	 * and settaeventi use them, and settacampi in MODE_VIS then loads the selected row.
	 */
	public wa1500(Gest_Lancio gl, String args) {
		if ((conn = Globs.DB.CONN_DBGEN) == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
 		gc = new Gest_Color(gl.applic);
 		initialize();
 		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
	public void settaText(Component comp) {}
	/**
	 * Every data widget follows baseform.stato_dati, but the sender number is the record key and
	 * follows stato_keys instead, so it is editable only while keys are being entered.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) { 
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) { 
			if (entry.getKey().equalsIgnoreCase("whatsappacc_mittente"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet()) { 
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) { 
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) { 
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) { 
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) { 
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Attivo il pulsante per il download del browser
		btn_vett.get("btn_chromium").setEnabled(true);
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	/**
	 * Loads the form for an open mode; if setOpenMode returns false, only the enabled states are
	 * refreshed and the field values are left untouched.
	 */
	public void settacampi(int openmode, boolean forzavideo) {
    	if (baseform == null)
    		return;
	    boolean ret = baseform.setOpenMode(openmode,forzavideo);
	    if (!ret) {
	    	settaStato();
	    	return;
	    }
	    try {
	    	MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
    		// When no row is found, puli is forced on, so every field is blanked rather than read
    		// from a null row.
    		if (row == null) {
    			baseform.puli = true;
    		}
		    // Dati Fissi
	    	for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
	    		if (!baseform.puli)
		    		entry.getValue().setMyText(row.getString(entry.getKey()));
	    		else
		    		entry.getValue().setText("");
	    	}
	    	for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet()) {
	    		if (!baseform.puli)
		    		entry.getValue().setText(row.getString(entry.getKey()));
	    		else
		    		entry.getValue().setText("");
	    	}
	    	// Combo boxes are positioned by the integer index stored in the column, the same index
	    	// scriviDB saves.
	    	for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
	    		if (!baseform.puli)
		    		entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
	    		else
		    		entry.getValue().setSelectedIndex(0);
	    	}
	    	for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
	    		if (!baseform.puli)
		    		entry.getValue().setSelected(row.getBoolean(entry.getKey()));
	    		else
		    		entry.getValue().setSelected(false);
	    	}
	    	for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
	    		if (!baseform.puli)
		    		entry.getValue().setText(row.getString(entry.getKey()));
	    		else
		    		entry.getValue().setText("");
	    	}
	    	settaText(null);
            settaStato();
	    } catch(Exception e) {
            settaStato();
            Globs.gest_errore(context,e,true,true);
	    }
	 }	
	/**
	 * Triggered by Enter in the sender field. An empty sender shows a warning, returns focus to
	 * the field and returns false. Otherwise the untrimmed text is passed as the only key to the
	 * toolbar's btntb_checknew action, and true is returned whatever esegui then decides.
	 */
	public Boolean checkChiavi() {
	 	if (txt_vett.get("whatsappacc_mittente").getText().isEmpty()) {
	 		Globs.mexbox(context,"Attenzione","Il numero del mittente non può essere vuoto",JOptionPane.WARNING_MESSAGE);
	 		txt_vett.get("whatsappacc_mittente").requestFocusInWindow();
	 		return false;
	 	}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("whatsappacc_mittente").getText());
    	baseform.getToolBar().esegui(context,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
	 	return true;		
	 }
	/**
	 * Only the description is required, matching the asterisk on its label.
	 */
	public Boolean checkDati() {
	 	String msg = "Campo Obbligatorio";
	 	if (txt_vett.get("whatsappacc_descript").getText().isEmpty()) {
	 		Globs.mexbox(context,"Descrizione Applicazione", msg, JOptionPane.ERROR_MESSAGE);
	 		txt_vett.get("whatsappacc_descript").requestFocusInWindow();
	 		return false;
	 	}
		return true;
	}
	/**
	 * Puts every column into tab.values and keys the where clause on the trimmed sender number,
	 * then returns the result of insert with Globs.DB_ALL. The description and the password are
	 * stored as typed, while the other text fields are trimmed. The password is turned from the
	 * char[] given by getPassword into a String. The provider is saved as the combo index.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
	 	DatabaseActions tab = null;
		tab = new DatabaseActions(context,conn,"whatsappacc",progname);
	 	tab.values.put("whatsappacc_mittente",txt_vett.get("whatsappacc_mittente").getText().trim());
	 	tab.values.put("whatsappacc_descript",txt_vett.get("whatsappacc_descript").getText());
	 	tab.values.put("whatsappacc_api_forn",cmb_vett.get("whatsappacc_api_forn").getSelectedIndex());
	 	tab.values.put("whatsappacc_api_host",txt_vett.get("whatsappacc_api_host").getText().trim());
	 	tab.values.put("whatsappacc_api_user",txt_vett.get("whatsappacc_api_user").getText().trim());
	 	tab.values.put("whatsappacc_api_pass",String.valueOf(txp_vett.get("whatsappacc_api_pass").getPassword()));
	 	tab.values.put("whatsappacc_api_proid",txt_vett.get("whatsappacc_api_proid").getText().trim());
	 	tab.values.put("whatsappacc_api_token",txt_vett.get("whatsappacc_api_token").getText().trim());
	 	tab.values.put("whatsappacc_api_devid",txt_vett.get("whatsappacc_api_devid").getText().trim());
	 	// Read as an integer through getInt; the label next to this field shows the unit as MB.
	 	tab.values.put("whatsappacc_max_alleg",txt_vett.get("whatsappacc_max_alleg").getInt());
	 	tab.values.put("whatsappacc_archmex",chk_vett.get("whatsappacc_archmex").isSelected());
	 	tab.values.put("whatsappacc_logabil",chk_vett.get("whatsappacc_logabil").isSelected());
		tab.where.put("whatsappacc_mittente",txt_vett.get("whatsappacc_mittente").getText().trim());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	/**
	 * Routes toolbar clicks. Print works only in view mode and opens lis1500 as a dialog. The
	 * search list filters the table on the chosen sender. Every other button goes to the toolbar's
	 * esegui, with a key list only for save.
	 */
	private class TBListener implements ActionListener {
	    public void actionPerformed(ActionEvent event) {
	    	if (event.getSource() == baseform.getToolBar().btntb_progext) {
	    		getCompFocus().requestFocusInWindow();
	    	} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context,"lis1500","",Gest_Lancio.VISMODE_DLG);
	    	} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
	    		HashMap<String,String> valoresel = Whatsappacc.lista(gl.applic,"Lista Accounts Email",null);
	    		if (valoresel.size() !=0 && !valoresel.get("whatsappacc_mittente").isEmpty()) {
	             	// Single quotes are doubled so the value stays one SQL literal; for example
	             	// O'Neil becomes 'O''Neil'.
	             	gest_table.DB_FILTRO = " @AND whatsappacc_mittente = '"+valoresel.get("whatsappacc_mittente").replace("'", "''")+"'";
	             	gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
	        	}
	    	} else {
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
			 		val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("whatsappacc_mittente").getText());
				}
		    	baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),gest_table,val_keys);
	    	}
	    }
	}
 	/**
 	 * Registers the shared focus listener on the data fields, the confirmation and start of the
 	 * browser download, and the Enter handling on the sender field.
 	 */
 	public void settaeventi() {
 		baseform.setDatiFocus(focusListener);
 		btn_vett.get("btn_chromium").addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent event) {
 				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Scaricamento del browser chromium.\n\nContinuare l'elaborazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg != 0)
					return;
	            // MyTask is built here on the event thread so its constructor sets up the progress
	            // panel before execute is queued through invokeLater.
	            final MyTask mytask = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
			    		mytask.execute();
			    	}
			    });
 			}});
 		txt_vett.get("whatsappacc_mittente").addFocusListener(focusListener);
 		txt_vett.get("whatsappacc_mittente").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { 
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi(); 
		 	}});
 	}
	/**
	 * focusLost calls settaText, whose body is empty in this class, so losing focus currently has
	 * no effect.
	 */
	class MyFocusListener implements FocusListener {
	    public void focusGained(FocusEvent event) {
	   	}
	    public void focusLost(FocusEvent event) {
	    	settaText(event.getComponent());
	    }
	}
	/**
	 * Builds the list, the form and every widget. gest_table must exist before Gest_Form, which
	 * receives it. QUERY_COLS is "*", so each list row carries every column that settacampi reads
	 * by key, even though only the sender number and the description are shown, in columns 110 and
	 * 350 wide, ordered by sender.
	 */
	public void initialize() {
		ListParams lp = new ListParams(tablename);;
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {110,350};
		lp.NAME_COLS = new String[] {"Numero","Descrizione"};
		lp.DB_COLS = new String[] {"whatsappacc_mittente","whatsappacc_descript"};
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY whatsappacc_mittente";
		gest_table = new Gest_Table(context,conn,gl,lp,true);
	 	baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
	 	MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
	 		new MyLabel(panel_keys1,1,20,"Numero Mittente",SwingConstants.RIGHT,null);
	 		// Only the sender number sits in the key panel; settaStato ties its enabled state to
	 		// stato_keys.
	 		txt_vett.put("whatsappacc_mittente", new MyTextField(panel_keys1,40,"W060", null));
    	MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,null);
    	panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
    	MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.CENTER,5,15),null);
	 		new MyLabel(panel_descript,1,25,"Descrizione  *",null,null);
	 		txt_vett.put("whatsappacc_descript", new MyTextField(panel_descript,60,"W128", null));
	 		txt_vett.get("whatsappacc_descript").setControlloOrtografico(true);
	    MyPanel panel_account = new MyPanel(baseform.panel_corpo,null,"Parametri Account");
		panel_account.setLayout(new BoxLayout(panel_account,BoxLayout.PAGE_AXIS));
			MyPanel panel_apiforn = new MyPanel(panel_account,new FlowLayout(FlowLayout.CENTER,5,8),null);
		 		new MyLabel(panel_apiforn,1,0,"Fornitore Servizio",SwingConstants.RIGHT,null);
		 		cmb_vett.put("whatsappacc_api_forn", new MyComboBox(panel_apiforn,20, APIFORN_ITEMS));
		 	MyPanel panel_apihost = new MyPanel(panel_account,new FlowLayout(FlowLayout.LEFT,5,8),null);
		 		new MyLabel(panel_apihost,1,25,"Nome Host",null,null);
		 		txt_vett.put("whatsappacc_api_host", new MyTextField(panel_apihost,60,"W100", null));
			MyPanel panel_apiuser = new MyPanel(panel_account,new FlowLayout(FlowLayout.LEFT,5,8),null);
		 		new MyLabel(panel_apiuser,1,25,"Nome Utente",null,null);
		 		txt_vett.put("whatsappacc_api_user", new MyTextField(panel_apiuser,35,"W060", null));
		 	MyPanel panel_apipass = new MyPanel(panel_account,new FlowLayout(FlowLayout.LEFT,5,8),null);
			 	new MyLabel(panel_apipass,1,25,"Password",null,null);
			 	txp_vett.put("whatsappacc_api_pass", new MyPassField(panel_apipass,35,"Password associata all'account del fornitore del servizio"));	 	
			MyPanel panel_proid = new MyPanel(panel_account,new FlowLayout(FlowLayout.LEFT,5,8),null);
		 		new MyLabel(panel_proid,1,25,"ID Prodotto",null,null);
		 		txt_vett.put("whatsappacc_api_proid", new MyTextField(panel_proid,40,"W060", null));
		 	MyPanel panel_devid = new MyPanel(panel_account,new FlowLayout(FlowLayout.LEFT,5,8),null);
		 		new MyLabel(panel_devid,1,25,"ID Dispositivo",null,null);
		 		txt_vett.put("whatsappacc_api_devid", new MyTextField(panel_devid,40,"W060", null));
			MyPanel panel_token = new MyPanel(panel_account,new FlowLayout(FlowLayout.LEFT,5,8),null);
		 		new MyLabel(panel_token,1,25,"Token",null,null);
		 		txt_vett.put("whatsappacc_api_token", new MyTextField(panel_token,40,"W060", null));
		 	MyPanel panel_maxalleg = new MyPanel(panel_account,new FlowLayout(FlowLayout.LEFT,5,8),null);
	 			new MyLabel(panel_maxalleg,1,25,"Dimensione Massima Allegato",null,null);
		 		txt_vett.put("whatsappacc_max_alleg", new MyTextField(panel_maxalleg,5,"N002", null));
	 			new MyLabel(panel_maxalleg,1,5,"MB",null,null);
		MyPanel panel_options = new MyPanel(baseform.panel_corpo,null,"Opzioni");
		panel_options.setLayout(new BoxLayout(panel_options,BoxLayout.PAGE_AXIS));
			MyPanel panel_options_2 = new MyPanel(panel_options,new FlowLayout(FlowLayout.CENTER,5,8),null);
			 	chk_vett.put("whatsappacc_archmex", new MyCheckBox(panel_options_2,1,0,"Archivia i messaggi su database",false));
			 	panel_options_2.add(Box.createHorizontalStrut(20));
		 		chk_vett.put("whatsappacc_logabil", new MyCheckBox(panel_options_2,1,0,"Crea un file di LOG degli invii",false));
			MyPanel panel_options_3 = new MyPanel(panel_options,new FlowLayout(FlowLayout.CENTER,5,8),null);
				// The key "btn_chromium" is looked up in settaStato and settaeventi, so renaming
				// it here would break both.
				btn_vett.put("btn_chromium",new MyButton(panel_options_3,1,20,"sync.png","<HTML>Download Chromium</HTML>","Scarica il browser chromium.",0));
 	 	// Sets the sender field as the first key field to receive focus.
 	 	baseform.setFirstKeyFocus(txt_vett.get("whatsappacc_mittente"));
	}
	/**
	 * Acts only while the toolbar's exit button is enabled. It closes the host window, disposing
	 * it if the top-level ancestor's class is exactly JDialog and otherwise removing the panel
	 * from Main.tabprog. It then disconnects the database and finalizes the form.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if(context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
