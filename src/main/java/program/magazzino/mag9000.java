/*
 * Imports article, price-list and barcode rows from a spreadsheet, delimited or fixed-width file
 * into company database tables, following a layout chosen from the flussi table. The constructor
 * opens the connection, builds the form in initialize, wires the buttons in settaeventi and
 * restores the last layout and file path from the application parameters, which the buttons save
 * back whenever they change. The import button checks rights and required fields, asks for
 * confirmation and calls importazione. importazione runs a SwingWorker whose doInBackground maps
 * each file row onto one DatabaseActions per target table, inserting or else updating, and whose
 * done commits or rolls back the run. The component maps lbl_vett, txt_vett, btn_vett and
 * pnl_vett, keyed by the names set in initialize, are the state every method reads.
 */
package program.magazzino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Listin;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mag9000 extends Application
{
	private static final long serialVersionUID = 1L;

	/**
	 * Program name handed to the toolbar's esegui and to each DatabaseActions built for the
	 * import.
	 */
	private String progname = "mag9000";	//nome del programma richiamato per la gestione dei parametri per toolbar e test chiamate esterne da toolbar
	/**
	 * Company database connection opened by the constructor; every lookup and write of the import
	 * uses it, and finalize disconnects it.
	 */
	public Connection conn = null;
	/**
	 * One shared listener given to the form's data fields in settaeventi, so leaving the
	 * price-list code field can refresh its description.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * File chooser for the import path; the browse button replaces it with a chooser opened at the
	 * current path whenever a path is already shown.
	 */
	private JFileChooser fc = new JFileChooser();

	
	/**
	 * Form frame holding the toolbar, body panel, progress display and data state flag; built in
	 * initialize and set to null by finalize.
	 */
	public Pers_Form baseform =  null;

	private void esempio()
	{
	}
	
	
	
	/////////////////////////////////////////////////////////////
	////                                                     ////
	////                                                     ////
	////                 COSTRUTTORE PROGRAMMA               ////
	////                                                     ////
	////                                                     ////
	/////////////////////////////////////////////////////////////
	////                                                     ////
	/////////////////////////////////////////////////////////////
	public mag9000(Gest_Lancio gl, String args)
	{
		// The connection is opened first; on failure the constructor returns at once, so gl,
		// baseform and every component map stay unset.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// Order matters here: initialize must build baseform and the component maps before colors,
		// listeners, defaults and the open mode are applied to them.
		initialize();
		gc.setComponents(this);											//PER SETTARE I COLORI A COMPONENTI
		settaeventi();
		settaPredef();
		settacampi(Globs.MODE_NOPRINT, true);
		// Registers all component maps with the launcher.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}
	/////////////////////////////////////////////////////////////
	////          FINE COSTRUTTORE PROGRAMMA
	/////////////////////////////////////////////////////////////
	
	


	///////////////////////////////////////////////////
	////    SETTA LE PREDEFINIZIONI DI SISTEMA
	///////////////////////////////////////////////////
	public void settaPredef()
	{
		// Returns quietly when there is no launcher or parameter record, leaving both layout
		// labels and the path label empty.
		if (gl == null || gl.parapps == null) return;
		ResultSet rs = null;
		// A saved layout code is looked up with (code, applic, 0, 0, 0); only when a row comes
		// back are its code and description shown, and the finally block closes the result set
		// after success or an SQLException alike.
		if (!gl.parapps.getString("parapps_layout").isEmpty())
		{
			rs = Flussi.findrecord(gl.parapps.getString("parapps_layout"), gl.applic, 0, 0, 0);
			if (rs != null)
			{
				try
				{
					lbl_vett.get("import_flusso").setText(rs.getString("flussi_code"));
					lbl_vett.get("import_flussodesc").setText(rs.getString("flussi_descript"));
				}
				catch (SQLException e) { e.printStackTrace(); }
				finally { try { rs.close(); } catch (SQLException e) { e.printStackTrace(); } }
			}
		}
		// The saved path is shown as it is, without checking that the file still exists.
		if (!gl.parapps.getString("parapps_pathfile").isEmpty()) 
		{
			lbl_vett.get("import_pathfile").setText(gl.parapps.getString("parapps_pathfile"));
		}
	}
	///////////////////////////////////////////////////
	////     FINE SETTA LE PREDEFINIZIONI DI SISTEMA
	///////////////////////////////////////////////////
	
	
	
	
	
	///////////////////////////////////////////////////
	////           SETTA LO STATO DEI CAMPI        ////
	///////////////////////////////////////////////////
	public void settaStato()
	{
		// Labels, text fields, buttons and combos all follow baseform.stato_dati together; the
		// checkbox, radio and panel maps are not changed here.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry  : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry  : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	}
	///////////////////////////////////////////////////
	////         FINE SETTA LO STATO DEI CAMPI     ////
	///////////////////////////////////////////////////






	
	///////////////////////////////////////////////////
	////          VALORIZZA TUTTI I CAMPI          ////
	///////////////////////////////////////////////////
	public void settaText(Component comp)
	{
		// Precedence groups this as comp == null || (comp is the code field && its text changed):
		// a null comp forces a reload, while a focus loss reloads only after the code field was
		// edited. The lookup writes the description into the label keyed listin_code.
		if (comp == null || comp.equals(txt_vett.get("listin_code")) && txt_vett.get("listin_code").isTextChanged())
			Listin.findrecord_obj(conn, txt_vett.get("listin_code"), lbl_vett.get("listin_code"), Globs.DEF_STRING);
	}
	///////////////////////////////////////////////////
	////        FINE VALORIZZA TUTTI I CAMPI       ////
	///////////////////////////////////////////////////


	
	
	
	/////////////////////////////////////////////////////////////
	////                                                     ////
	////           SETTA LO STATO DELL'OPERAZIONE            ////
	////                                                     ////
	/////////////////////////////////////////////////////////////
	public void settacampi(int openmode, boolean settaval)
	{
		// Without a form nothing is set.
		if (baseform == null) return;
		// When setOpenMode reports false only the enabled state is refreshed; otherwise the
		// price-list description is also reloaded through settaText(null).
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) { settaStato(); return; }
		settaStato();
		settaText(null);
	}
	///////////////////////////////////////////////////
	////       FINE SETTA LO STATO DELL'OPERAZIONE ////
	///////////////////////////////////////////////////
	

	
	

	
	///////////////////////////////////////////////////
	////         CONTROLLO CAMPI CHIAVE            ////
	///////////////////////////////////////////////////
	public Boolean checkChiavi()
	{
		return true;              
	}
	///////////////////////////////////////////////////
	////         CONTROLLO CAMPI IMPORTAZIONE      ////
	///////////////////////////////////////////////////
	public Boolean checkDati_import()
	{
		// Checks run in form order: layout, file path, then price-list code. The first empty one
		// warns, moves focus to its own control and stops, so one click shows at most one message.
		// Only emptiness is checked here; the code itself is looked up later by the import worker,
		// and only when the layout writes to listin.
		if (lbl_vett.get("import_flusso").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", "Selezionare un tracciato valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(btn_vett.get("import_flusso"));
			return false;
		}
		if (lbl_vett.get("import_pathfile").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", "Selezionare un file valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(btn_vett.get("import_pathfile"));
			return false;
		}
		if (txt_vett.get("listin_code").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", "Listino non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("listin_code"));
			return false;
		}
		return true;              
	}
	///////////////////////////////////////////////////
	////         CONTROLLO CAMPI ESPORTAZIONE      ////
	///////////////////////////////////////////////////
	public Boolean checkDati_export()
	{
		return true;              
	}
	///////////////////////////////////////////////////
	////         CONTROLLO CAMPI DATI              ////
	///////////////////////////////////////////////////
	public Boolean checkDati()
	{
		return true;              
	}
	///////////////////////////////////////////////////
	////          FINE CONTROLLO CAMPI DATI        ////
	///////////////////////////////////////////////////
	
	
	

	
	
	
	///////////////////////////////////////////////////
	////             EVENTI PROGRAMMA              ////
	///////////////////////////////////////////////////
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// The nested test is true only when the source is the toolbar's external-program
			// button: for any other source the inner expression yields null, which a button source
			// never equals. That button opens program ges5500 as a dialog only while the
			// price-list code field has focus, then gives focus back; every other toolbar button
			// goes to the toolbar's shared esegui.
			if (event.getSource() == ((event.getSource() == baseform.getToolBar().btntb_progext)? baseform.getToolBar().btntb_progext : null))
			{
				if (getCompFocus() == txt_vett.get("listin_code"))	MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			}
			else baseform.getToolBar().esegui(mag9000.this, conn, (JButton)event.getSource(), progname);
		}
	}
	

	public void settaeventi()
	{
		// Attaches the shared focus listener to the form's data fields, which drives settaText on
		// focus loss.
		baseform.setDatiFocus(focusListener);
		btn_vett.get("import_flusso").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The list shows only layouts of this application with flussi_object 0; the width,
				// heading and column arrays are parallel, one entry per database column.
				ListParams lp = new ListParams("flussi");
				lp.WHERE = " @AND flussi_applic = '" + gl.applic + "'";
				lp.WHERE += " @AND " + "flussi_object" + " = " + 0;
				lp.LARGCOLS = new Integer[] {120,500,80};
				lp.NAME_COLS = new String[] {"Codice","Descrizione","Predefinito"};
				lp.DB_COLS = new String[] {"flussi_code","flussi_descript","flussi_predefinito"};
				HashMap <String,String> valoresel = Flussi.lista(gl.applic,"Lista Moduli per "+gl.titolo,lp);
				// An empty map means nothing was chosen, so labels and parameters stay as they
				// were. The chosen code is saved as parapps_layout so settaPredef restores it next
				// time; a default path from PATH_FLUSSI plus the layout's file name is filled and
				// saved only when no path is set yet, so a path picked by hand is kept.
				if (valoresel.size() != 0)
				{
					lbl_vett.get("import_flusso").setText(valoresel.get("flussi_code"));
					lbl_vett.get("import_flussodesc").setText(valoresel.get("flussi_descript"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout",valoresel.get("flussi_code"));
					if (lbl_vett.get("import_pathfile").getText().isEmpty())
					{
						lbl_vett.get("import_pathfile").setText(Globs.PATH_FLUSSI+valoresel.get("flussi_filename"));
						values.put("parapps_pathfile",(lbl_vett.get("import_pathfile").getText()));
					}
					Parapps.setRecord(context, gl.applic, values);
				}
			}
		});
		btn_vett.get("import_pathfile").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (fc == null) return;
				// With a path already shown, a new chooser opens at that location; with none, the
				// existing chooser keeps the folder it last used.
				if (!lbl_vett.get("import_pathfile").getText().isEmpty())
					fc = new JFileChooser(lbl_vett.get("import_pathfile").getText());
				// Cancelling, or approving without a file, leaves the path and the parameters
				// untouched; an approved file is shown and saved as parapps_pathfile.
				if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) return;
				lbl_vett.get("import_pathfile").setText(fc.getSelectedFile().getPath());
				MyHashMap values = new MyHashMap();
				values.put("parapps_pathfile",(lbl_vett.get("import_pathfile").getText()));
				Parapps.setRecord(context, gl.applic, values);
			}
		});
		btn_vett.get("listin_code").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Focus goes to the code field first. A selection with an empty code is ignored;
				// otherwise code and description are both filled straight from the list, without a
				// new lookup.
				txt_vett.get("listin_code").requestFocusInWindow();
				HashMap <String,String> valoresel = Listin.lista(conn, gl.applic, null, null, "", null);
				if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty())
				{
					txt_vett.get("listin_code").setText(valoresel.get("listin_code"));
					lbl_vett.get("listin_code").setText(valoresel.get("listin_descript"));
				}
			}
		});
		btn_vett.get("import_elab").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Insert, modify and delete rights are all required together; lacking any one
				// stops the import before the fields are validated.
				if (!(gl.inserimento && gl.modifica && gl.cancellazione)) { Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE); return; };
				if (!checkDati_import()) return;
				// importazione returns as soon as its worker is scheduled, so this handler does
				// not wait for the import to finish.
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return;
				importazione();
			}
		});
		// Passes the code field together with its list button and the toolbar's external-program
		// button to the shared event setup.
		Globs.gest_event(txt_vett.get("listin_code"), btn_vett.get("listin_code"), baseform.getToolBar().btntb_progext);
	}

	
	
	///////////////////////////////////////////////////
	////      SETTA IL FLAG QUANDO CAMBIA IL CAMPO ////
	///////////////////////////////////////////////////
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent arg0)
		{
		}
		public void focusLost(FocusEvent arg0)
		{
			// Only focus loss matters: settaText decides from the component and its changed flag
			// whether to reload the price-list description.
			settaText(arg0.getComponent());// passa il componente che ha perso il focus
		}
	}
	///////////////////////////////////////////////////
	////         FINE SETTA IL FLAG DATO CAMBIATO  ////
	///////////////////////////////////////////////////


	
	
	
	
	public Boolean importazione()
	{
		// Sets the progress range 0 to 100 before the worker starts; the worker then posts only
		// text messages through setMessage.
		baseform.progress.init(0, 100, 0, true);
		

		//Task class.
		class MyTask extends SwingWorker<Object, Object>
		{
			private RandomAccessFile raf = null;
			/**
			 * Start and end times, shown together in the closing message.
			 */
			private String dt_iniz = null;
			private String dt_fine = null;
			/**
			 * Set false by the "ignore all" choice in checkArtCode; from then on invalid article
			 * codes are skipped without asking, for the rest of this run.
			 */
			private boolean check_artexist = true;
			
			

			protected String doInBackground()
			{
				dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				
				try
				{

					// Removes every listener left on the cancel button by earlier imports before
					// adding this run's one, so a click opens at most one confirmation.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// Once cancellation is set further clicks do nothing. No is the
							// default choice; on Yes the listener removes itself and raises the
							// cancel flag, which the row loops check at the start of each row.
							if (baseform.progress.isCancel()) return;
							Object[] opt = { "    Si    " , "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]); 
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						};
					});
					
					// Two lookups of the same layout: flussi_gg, queried with null and zeros,
					// supplies the general settings read below (file type, header flag, separator,
					// line length), and flussi_cc, queried with 2, 1, 3, is walked as the list of
					// field definitions. Both must come back or the import stops before any write.
					ResultSet flussi_gg = Flussi.findrecord(lbl_vett.get("import_flusso").getText(),gl.applic,null,0,0);
					ResultSet flussi_cc = Flussi.findrecord(lbl_vett.get("import_flusso").getText(),gl.applic,2,1,3);
					
					if (flussi_gg == null || flussi_cc == null)
					{
						Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE); 
						return Globs.RET_ERROR;
					}
						
					// One DatabaseActions per target table, keyed by the part of flussi_param
					// before its first underscore; for example listin_pro gives table listin. Only
					// definitions with flussi_object 1 create a table, and each table is created
					// once however many fields map to it.
					MyHashMap tabelle = new MyHashMap();
					flussi_cc.first();
					while (!flussi_cc.isAfterLast())
					{
						if (flussi_cc.getInt("flussi_object") == 1)
						{
							// A flussi_param without an underscore makes substring throw, which
							// the catch at the end turns into RET_ERROR.
							String tabname = flussi_cc.getString("flussi_param").substring(0, flussi_cc.getString("flussi_param").indexOf("_"));
							if (!tabelle.containsKey(tabname)) tabelle.put(tabname, new DatabaseActions(context, conn, tabname, progname, false, false, false));
						}
						flussi_cc.next();
					}
					
					ResultSet testatalis = null;
					// When the layout writes to listin, the chosen price list's header record is
					// read once here; its listin_descript, listin_arrotond, listin_valuta and
					// listin_lordiva are copied onto every imported listin row later.
					if (tabelle.containsKey("listin"))
					{
						testatalis = Listin.findrecord(conn,txt_vett.get("listin_code").getText(), 0, Globs.DEF_INT, Globs.DEF_STRING);
						if (testatalis == null)
						{
							Globs.mexbox(context, "Attenzione", "Listino per importazione non valido!", JOptionPane.WARNING_MESSAGE); 
							return Globs.RET_ERROR;
						}
					}
					
					// Writes from here on stay pending until done ends the run with
					// setCommit(conn, true) on RET_OK or setRollback otherwise; a return before
					// this point has written nothing.
					Database.setCommit(conn, false);
					
					// flussi_typefluss 2 reads a spreadsheet; any other type reads the file line
					// by line as text.
					if (flussi_gg.getInt("flussi_typefluss") == 2)
					{
						FileInputStream file = new FileInputStream(new File(lbl_vett.get("import_pathfile").getText())); 		
						Workbook workbook = null;
						Sheet sheet = null;
						
						// The workbook class is chosen by extension: .xlsx gives XSSFWorkbook,
						// .xls gives HSSFWorkbook. Only the first sheet is read.
						if (lbl_vett.get("import_pathfile").getText().endsWith("xlsx")) workbook = new XSSFWorkbook(file);
						else if (lbl_vett.get("import_pathfile").getText().endsWith("xls")) 	workbook = new HSSFWorkbook(file);
					    		
					    sheet = workbook.getSheetAt(0);
					    Iterator<Row> rowIterator = sheet.iterator();
					    while(rowIterator.hasNext())
						{
					    	// Cancellation is checked once per row, before the row is read; rows
					    	// already written stay pending until done rolls them back.
					    	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					        Row row = rowIterator.next();
					        // With the header flag set, row 0 is passed over by taking the next
					        // row straight away.
					        if (flussi_gg.getBoolean("flussi_expcolcsv") && row.getRowNum() == 0) row = rowIterator.next();
					        if (row == null) break;
					        setMessage(1,"Elaborazione Record "+row.getRowNum());
					        
					        // values and where are replaced for every table on each row, so no
					        // field carries over from the previous row.
					        for (Map.Entry entry : tabelle.entrySet())
					        {
					        	((DatabaseActions)tabelle.get(entry.getKey())).values = new MyHashMap();
					        	((DatabaseActions)tabelle.get(entry.getKey())).where = new MyHashMap();
					        }
					        
					        // For each field definition every cell of the row is scanned; a cell
					        // is taken when flussi_campopos equals its zero-based column index
					        // plus one, so position 3 reads column C.
					        flussi_cc.first();
							while (!flussi_cc.isAfterLast())
							{
								Iterator<Cell> cellIterator = row.cellIterator();
								while (cellIterator.hasNext())
								{
									Cell cell = cellIterator.next();
									// Type 1 is POI's string cell type, so numeric cells are read
									// as their text through the string case below.
									cell.setCellType(1);
									String tabname = flussi_cc.getString("flussi_param").substring(0, flussi_cc.getString("flussi_param").indexOf("_"));
									if (flussi_cc.getInt("flussi_campopos") > 0 && flussi_cc.getInt("flussi_campopos") == (cell.getColumnIndex()+1))
									{				
										String value = Globs.DEF_STRING;
										switch (cell.getCellType())
										{
											case Cell.CELL_TYPE_NUMERIC: value = String.valueOf(cell.getNumericCellValue()); break;
											case Cell.CELL_TYPE_STRING: value = cell.getStringCellValue(); break;
											default: break;
										}
										
										// The raw text is cut by flussi_charfirst and
										// flussi_charlen, then formatted by the definition's
										// format type, format text, decimal separator and zero
										// flag; the text branches apply the same two steps.
										value = Popup_Flussi.setformat(Popup_Flussi.substring_campo(value, flussi_cc.getInt("flussi_charfirst"), flussi_cc.getInt("flussi_charlen")), flussi_cc.getInt("flussi_fmttype"), flussi_cc.getString("flussi_fmttext"), flussi_cc.getString("flussi_fmtsepdec"), flussi_cc.getBoolean("flussi_zeronum"));
										// Article codes in anapro, listin and barcode get the
										// precodice field as prefix and also become the where key
										// for a later update; for example precodice AB and value
										// 123 give AB123. barcode_barcode joins the where key
										// without prefix. Every matched value then goes into
										// values.
										if ((tabname.equalsIgnoreCase("anapro") && flussi_cc.getString("flussi_param").equalsIgnoreCase("anapro_code")) ||
											 tabname.equalsIgnoreCase("listin") && flussi_cc.getString("flussi_param").equalsIgnoreCase("listin_pro") ||
											 tabname.equalsIgnoreCase("barcode") && flussi_cc.getString("flussi_param").equalsIgnoreCase("barcode_code"))
										{
											value = txt_vett.get("precodice").getText()+ value;
											((DatabaseActions)tabelle.get(tabname)).where.put( flussi_cc.getString("flussi_param"), value);
										}
										else if (tabname.equalsIgnoreCase("barcode") && flussi_cc.getString("flussi_param").equalsIgnoreCase("barcode_barcode"))
										{
											((DatabaseActions)tabelle.get(tabname)).where.put( flussi_cc.getString("flussi_param"), value);
										}
										((DatabaseActions)tabelle.get(tabname)).values.put( flussi_cc.getString("flussi_param"), value);
									}
									// A field still empty gets the definition's default: type 1
									// with DATECURR puts today's date in database format, any
									// other type 1 default puts nothing, and other types put the
									// default text as it is.
									if (((DatabaseActions)tabelle.get(tabname)).values.getString( flussi_cc.getString("flussi_param")).isEmpty() && !flussi_cc.getString("flussi_impdefvalue").isEmpty())
									{
										if (flussi_cc.getInt("flussi_impdefvaluetype") == 1)
										{
											if (flussi_cc.getString("flussi_impdefvalue").equalsIgnoreCase("DATECURR"))
												((DatabaseActions)tabelle.get(tabname)).values.put( flussi_cc.getString("flussi_param"), Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
										}
										else ((DatabaseActions)tabelle.get(tabname)).values.put( flussi_cc.getString("flussi_param"), flussi_cc.getString("flussi_impdefvalue"));
									}
								}
								flussi_cc.next();
							}
							
							// Listin rows always get the chosen price-list code, type 0 and clifor
							// DEF_INT, both as values and as the where key, plus the header fields
							// from testatalis, whatever the file holds for those columns.
							if (tabelle.containsKey("listin") && testatalis != null)
							{
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_code", txt_vett.get("listin_code").getText());
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_type", 0);
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_clifor", Globs.DEF_INT);
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_descript", testatalis.getString("listin_descript"));
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_arrotond", testatalis.getInt("listin_arrotond"));
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_valuta", testatalis.getString("listin_valuta"));
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_lordiva", testatalis.getBoolean("listin_lordiva"));
								((DatabaseActions)tabelle.get("listin")).where.put( "listin_code", txt_vett.get("listin_code").getText());
								((DatabaseActions)tabelle.get("listin")).where.put( "listin_type", 0);
								((DatabaseActions)tabelle.get("listin")).where.put( "listin_clifor", Globs.DEF_INT);
							}
							
							// Writes each table for this row. An invalid article code skips only
							// that table for this row, while a cancel from the dialog ends the
							// run; a barcode row with no barcode is skipped. A failed insert is
							// retried as an update by the where key after dropping every field
							// whose definition has flussi_impupdate set, so those fields keep
							// their stored values; a failed update shows an error but the run goes
							// on.
							for (Map.Entry entry : tabelle.entrySet())
							{
								// CONTROLLO CODICE ARTICOLO
								if (entry.getKey().equals("anapro") || entry.getKey().equals("listin"))
								{
									String codepro = null;
									if (entry.getKey().equals("anapro")) codepro = ((DatabaseActions)tabelle.get(entry.getKey())).values.getString("anapro_code");
									else if (entry.getKey().equals("listin")) codepro = ((DatabaseActions)tabelle.get(entry.getKey())).values.getString("listin_pro");
									// Spreadsheet rows pass their zero-based row number, while the
									// text branch passes its one-based line counter.
									String err = checkArtCode(row.getRowNum(), codepro);
									if (err.equals(Globs.RET_ERROR)) continue;
									if (err.equals(Globs.RET_CANCEL)) return err;
								}
								else if (entry.getKey().equals("barcode"))
								{
									String barcode = ((DatabaseActions)tabelle.get(entry.getKey())).values.getString("barcode_barcode");
									if (Globs.checkNullEmpty(barcode)) continue;
								}
								boolean ret = ((DatabaseActions)tabelle.get(entry.getKey())).insert(Globs.DB_INS);
								if (!ret)
								{
									flussi_cc.first();
									while (!flussi_cc.isAfterLast())
									{
										if (flussi_cc.getBoolean("flussi_impupdate") && ((DatabaseActions)tabelle.get(entry.getKey())).values.containsKey(flussi_cc.getString("flussi_param")))
										{
											((DatabaseActions)tabelle.get(entry.getKey())).values.remove(flussi_cc.getString("flussi_param"));
										}
										flussi_cc.next();
									}
									ret = ((DatabaseActions)tabelle.get(entry.getKey())).update();
									if (!ret) Globs.mexbox(context, "Errore su tabella "+entry.getKey(), "Errore Aggiornamento Record!", JOptionPane.ERROR_MESSAGE);
								}
							}
						}//while
						
						file.close();
					}
					else
					{
						File file = new File(lbl_vett.get("import_pathfile").getText());
						// Opened read-only; readLine ends a line at a line feed, a carriage return
						// or both.
						RandomAccessFile raf = new RandomAccessFile(file, "r");   
	
						String strLine = null;
						String[] campi = null;
						// One-based line counter that also counts the header line; used in
						// progress messages and by checkArtCode.
						int x = 0;
						while((strLine = raf.readLine()) != null)
						{
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							x +=1;
							if (flussi_gg.getBoolean("flussi_expcolcsv") && x == 1) continue;
							setMessage(1,"Elaborazione record "+x);
							// readLine gives a character a byte: the line is read in the charset that
							// the layouts' text files are written with (Popup_Flussi), the default one.
							strLine = new String(strLine.getBytes(StandardCharsets.ISO_8859_1), Charset.defaultCharset());
	
							for (Map.Entry entry : tabelle.entrySet())
							{
								((DatabaseActions)tabelle.get(entry.getKey())).values = new MyHashMap();
								((DatabaseActions)tabelle.get(entry.getKey())).where = new MyHashMap();
							}
							
							if (flussi_gg.getInt("flussi_typefluss") == 0)
							{
								// A separated line without the separator at all is taken as a
								// wrong file and ends the import. The separator is split on as a
								// literal, so a character such as "|" or "." works as well.
								if (!strLine.contains(flussi_gg.getString("flussi_sepcarcsv")))
				                {
									Globs.mexbox(context, "Errore", "File non corrispondente alle specifiche del tracciato!", JOptionPane.ERROR_MESSAGE); 
									return Globs.RET_ERROR;
				                }
								// The limit of -1 keeps trailing empty fields: with separator ;
								// the line A;B; gives A, B and an empty string, length 3, so
								// position 3 reads an empty value instead of failing the check
								// below.
								campi = strLine.split(Pattern.quote(flussi_gg.getString("flussi_sepcarcsv")), -1);
								
								flussi_cc.first();
								while (!flussi_cc.isAfterLast())
								{
									// A definition pointing past the last field ends the whole
									// import as a wrong file, so every data line needs at least as
									// many fields as the highest position used.
									if (flussi_cc.getInt("flussi_campopos") > campi.length)
									{
										Globs.mexbox(context, "Errore", "File non corrispondente alle specifiche del tracciato!", JOptionPane.ERROR_MESSAGE); 
										return Globs.RET_ERROR;
									}
									
									String tabname = flussi_cc.getString("flussi_param").substring(0, flussi_cc.getString("flussi_param").indexOf("_"));
									if (flussi_cc.getInt("flussi_campopos") > 0)
									{
										// Positions are one-based, so position 1 reads campi[0]; a
										// position of 0 reads nothing, leaving the field to its
										// default.
										String value = campi[flussi_cc.getInt("flussi_campopos")-1];
										
										value = Popup_Flussi.setformat(Popup_Flussi.substring_campo(value, flussi_cc.getInt("flussi_charfirst"), flussi_cc.getInt("flussi_charlen")), flussi_cc.getInt("flussi_fmttype"), flussi_cc.getString("flussi_fmttext"), flussi_cc.getString("flussi_fmtsepdec"), flussi_cc.getBoolean("flussi_zeronum"));
										
										if ((tabname.equalsIgnoreCase("anapro") && flussi_cc.getString("flussi_param").equalsIgnoreCase("anapro_code")) ||
											 tabname.equalsIgnoreCase("listin") && flussi_cc.getString("flussi_param").equalsIgnoreCase("listin_pro") ||
											 tabname.equalsIgnoreCase("barcode") && flussi_cc.getString("flussi_param").equalsIgnoreCase("barcode_code"))
										{
											value = txt_vett.get("precodice").getText()+ value;
											((DatabaseActions)tabelle.get(tabname)).where.put( flussi_cc.getString("flussi_param"), value);
										}
										else if (tabname.equalsIgnoreCase("barcode") && flussi_cc.getString("flussi_param").equalsIgnoreCase("barcode_barcode"))
										{
											((DatabaseActions)tabelle.get(tabname)).where.put( flussi_cc.getString("flussi_param"), value);
										}
										((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), value);
									}
									
									if (((DatabaseActions)tabelle.get(tabname)).values.getString( flussi_cc.getString("flussi_param")).isEmpty() && !flussi_cc.getString("flussi_impdefvalue").isEmpty())
									{
										if (flussi_cc.getInt("flussi_impdefvaluetype") == 1)
										{
											if (flussi_cc.getString("flussi_impdefvalue").equalsIgnoreCase("DATECURR"))
												((DatabaseActions)tabelle.get(tabname)).values.put( flussi_cc.getString("flussi_param"), Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
										}
										else ((DatabaseActions)tabelle.get(tabname)).values.put( flussi_cc.getString("flussi_param"), flussi_cc.getString("flussi_impdefvalue"));
									}
									flussi_cc.next();
								}
							}
							else if (flussi_gg.getInt("flussi_typefluss") == 1)
							{
								// Fixed-width lines must be exactly flussi_rigalen characters long
								// after decoding; any other length ends the import as a wrong
								// file.
								if (flussi_gg.getInt("flussi_rigalen") != strLine.length())
								{
									Globs.mexbox(context, "Errore", "File non corrispondente alle specifiche del tracciato!", JOptionPane.ERROR_MESSAGE); 
									return Globs.RET_ERROR;
								}
								flussi_cc.first();
								while (!flussi_cc.isAfterLast())
								{
									String tabname = flussi_cc.getString("flussi_param").substring(0, flussi_cc.getString("flussi_param").indexOf("_"));
									if (flussi_cc.getInt("flussi_campopos") > 0 && flussi_cc.getInt("flussi_campolen") > 0)
									{
										// Position and length are one-based start and width:
										// position 5, length 3 reads indexes 4 to 6, then trims
										// spaces. Substring throws, and the run ends as RET_ERROR,
										// if a definition reaches past the line.
										int iniz = (flussi_cc.getInt("flussi_campopos") - 1);
										int fine = iniz + flussi_cc.getInt("flussi_campolen");
										String value = strLine.substring(iniz, fine).trim();
										
										value = Popup_Flussi.setformat(Popup_Flussi.substring_campo(value, flussi_cc.getInt("flussi_charfirst"), flussi_cc.getInt("flussi_charlen")), flussi_cc.getInt("flussi_fmttype"), flussi_cc.getString("flussi_fmttext"), flussi_cc.getString("flussi_fmtsepdec"), flussi_cc.getBoolean("flussi_zeronum"));
										
										if ((tabname.equalsIgnoreCase("anapro") && flussi_cc.getString("flussi_param").equalsIgnoreCase("anapro_code")) ||
											 tabname.equalsIgnoreCase("listin") && flussi_cc.getString("flussi_param").equalsIgnoreCase("listin_pro") ||
											 tabname.equalsIgnoreCase("barcode") && flussi_cc.getString("flussi_param").equalsIgnoreCase("barcode_code"))
										{
											value = txt_vett.get("precodice").getText()+ value;
											((DatabaseActions)tabelle.get(tabname)).where.put( flussi_cc.getString("flussi_param"), value);
										}
										else if (tabname.equalsIgnoreCase("barcode") && flussi_cc.getString("flussi_param").equalsIgnoreCase("barcode_barcode"))
										{
											((DatabaseActions)tabelle.get(tabname)).where.put( flussi_cc.getString("flussi_param"), value);
										}
										((DatabaseActions)tabelle.get(tabname)).values.put(flussi_cc.getString("flussi_param"), value);
									}
									if (((DatabaseActions)tabelle.get(tabname)).values.getString( flussi_cc.getString("flussi_param")).isEmpty() && !flussi_cc.getString("flussi_impdefvalue").isEmpty())
									{
										if (flussi_cc.getInt("flussi_impdefvaluetype") == 1)
										{
											if (flussi_cc.getString("flussi_impdefvalue").equalsIgnoreCase("DATECURR"))
												((DatabaseActions)tabelle.get(tabname)).values.put( flussi_cc.getString("flussi_param"), Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
										}
										else ((DatabaseActions)tabelle.get(tabname)).values.put( flussi_cc.getString("flussi_param"), flussi_cc.getString("flussi_impdefvalue"));
									}
									flussi_cc.next();
								}
							}
							
							if (tabelle.containsKey("listin") && testatalis != null)
							{
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_code", txt_vett.get("listin_code").getText());
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_type", 0);
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_clifor", Globs.DEF_INT);
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_descript", testatalis.getString("listin_descript"));
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_arrotond", testatalis.getInt("listin_arrotond"));
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_valuta", testatalis.getString("listin_valuta"));
								((DatabaseActions)tabelle.get("listin")).values.put( "listin_lordiva", testatalis.getBoolean("listin_lordiva"));
								((DatabaseActions)tabelle.get("listin")).where.put( "listin_code", txt_vett.get("listin_code").getText());
								((DatabaseActions)tabelle.get("listin")).where.put( "listin_type", 0);
								((DatabaseActions)tabelle.get("listin")).where.put( "listin_clifor", Globs.DEF_INT);
							}
							
							// Same write rules as the spreadsheet branch, except that barcode rows
							// are written here even when their barcode is empty.
							for (Map.Entry entry : tabelle.entrySet())
							{
								if (entry.getKey().equals("anapro") || entry.getKey().equals("listin"))
								{
									String codepro = null;
									if (entry.getKey().equals("anapro")) codepro = ((DatabaseActions)tabelle.get(entry.getKey())).values.getString("anapro_code");
									else if (entry.getKey().equals("listin")) codepro = ((DatabaseActions)tabelle.get(entry.getKey())).values.getString("listin_pro");
									String err = checkArtCode(x, codepro);
									if (err.equals(Globs.RET_ERROR)) continue;
									if (err.equals(Globs.RET_CANCEL)) return err;
								}
								boolean ret = ((DatabaseActions)tabelle.get(entry.getKey())).insert(Globs.DB_INS);
								if (!ret)
								{
									flussi_cc.first();
									while (!flussi_cc.isAfterLast())
									{
										if (flussi_cc.getBoolean("flussi_impupdate") && ((DatabaseActions)tabelle.get(entry.getKey())).values.containsKey(flussi_cc.getString("flussi_param")))
										{
											((DatabaseActions)tabelle.get(entry.getKey())).values.remove(flussi_cc.getString("flussi_param"));
										}
										flussi_cc.next();
									}
									ret = ((DatabaseActions)tabelle.get(entry.getKey())).update();
									if (!ret) Globs.mexbox(context, "Errore su tabella "+entry.getKey(), "Errore Aggiornamento Record!", JOptionPane.ERROR_MESSAGE);
								}
							}
								
						}//while
						raf.close();
					}
				}
				catch (IOException e) { Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR; }
				catch (SQLException e) { Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR; }
				catch (Exception e) { Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR; }

				// Reached only after every row was processed with no cancel and no error.
				return Globs.RET_OK;
			}
			
			/**
			 * Returns RET_OK for a valid code, RET_ERROR to skip the current table for this row
			 * and RET_CANCEL to stop the import. A null or empty code is invalid; with company
			 * settings loaded, a code longer than aziconf_codeproeditmax (unless that is DEF_INT),
			 * or not numeric when aziconf_codeproformat is 1, is invalid too, and the later
			 * check's message replaces the earlier one.
			 */
			public String checkArtCode(int filerow, String codepro)
			{
				boolean check_artcode = true;
				String mex = "Codice articolo non valido nella riga "+filerow+" del file!"+"\n\n"+
							 "Articolo: "+codepro+"\n\n"+
							 "Continuare senza inserire l'articolo corrente?"+"\n";
				if (codepro == null || codepro.isEmpty()) check_artcode = false;
				if (check_artcode && Globs.AZICONF != null)
				{
					if (!Globs.AZICONF.getInt("aziconf_codeproeditmax").equals(Globs.DEF_INT) && codepro.length() > Globs.AZICONF.getInt("aziconf_codeproeditmax"))
					{
						check_artcode = false;
						mex = "Codice articolo non valido nella riga "+filerow+" del file!"+"\n\n"+
							  "Articolo: "+codepro+"\n\n"+
							  "La lunghezza del codice articolo è maggiore di quella impostata nei parametri generali azienda.\n\n"+
							  "Continuare senza inserire l'articolo corrente?"+"\n";
					}
					if (Globs.AZICONF.getInt("aziconf_codeproformat").equals(1) && !Globs.checkStrNumber(codepro))
					{
						check_artcode = false;
						mex = "Codice articolo non valido nella riga "+filerow+" del file!"+"\n\n"+
							  "Articolo: "+codepro+"\n\n"+
							  "Il formato del codice articolo deve essere numerico come impostato nei parametri generali azienda.\n\n"+
							  "Continuare senza inserire l'articolo corrente?"+"\n";
					}
				}
				if (!check_artcode)
				{
					// After "ignore all", invalid codes are skipped with no dialog.
					if (!check_artexist) return Globs.RET_ERROR;
					Object[] btn = {  Lang.traduci("    Continua    "),  Lang.traduci("    Ignora tutti    "),Lang.traduci("    Annulla    ") };
					// Buttons are Continue, Ignore all and Cancel, with Continue as default.
					// Choice 0 skips this row, 1 skips it and silences later dialogs, 2 cancels;
					// any other return value falls through to RET_OK.
					int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0],false);
					if (retmsg == 0 || retmsg == 1) 
					{
						if (retmsg == 1) check_artexist = false;
						return Globs.RET_ERROR;
					}
					if (retmsg == 2)
					{
						return Globs.RET_CANCEL;
					}
				}
				return Globs.RET_OK;
			}
			
			@Override
			public void done()
			{
				// Runs after doInBackground returns. The progress display is closed first, then
				// the result string picks the outcome: RET_OK shows success and commits,
				// RET_CANCEL and RET_ERROR show their message and roll back, so a cancelled or
				// failed run leaves none of its writes.
				setMessage(3, null);
				dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				String str_time = "Inizio = "+dt_iniz+"\n"+
						  		  "Fine = "+dt_fine;
				try
				{
					String ret = (String)get();
					if (ret.equals(Globs.RET_OK))
					{
						Globs.mexbox(context, "Informazione", "Operazione completata con successo!"+"\n\n"+str_time, JOptionPane.INFORMATION_MESSAGE);
						Database.setCommit(conn, true);
					}
					else if (ret.equals(Globs.RET_CANCEL))
					{
						Globs.mexbox(context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!"+"\n\n"+str_time, JOptionPane.WARNING_MESSAGE);
						Database.setRollback(conn);
					}
					else if (ret.equals(Globs.RET_ERROR))
					{
						Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!"+"\n\n"+str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					}
					if (raf != null) raf.close();
				}
				catch (InterruptedException e1) { e1.printStackTrace(); }
				catch (ExecutionException e1) { e1.printStackTrace(); }
				catch (IOException e) { e.printStackTrace(); }
			}
			
			/**
			 * Modes 0 to 2 write text on the progress line of the same number, mode 3 finishes the
			 * progress display, and other modes do nothing.
			 */
			public void setMessage(int mode, String str)
			{
				switch (mode)
				{
					case 0: baseform.progress.setmex(0, str); break;
					case 1: baseform.progress.setmex(1, str); break;
					case 2: baseform.progress.setmex(2, str); break;
					case 3: 
						baseform.progress.finish();
						break;
					default: break;
				}
			}
		}
		//Instances of javax.swing.SwingWorker are not reusuable, so
		//we create new instances as needed.
		
		final MyTask taskprint = new MyTask();

		// The worker is started from the event thread; importazione returns true at once, before
		// any row is read, so its result reports only that the worker was scheduled.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				taskprint.execute();
			}
		});
		
		
		return true;
	}



	
	
	
	///////////////////////////////////////////////////
	////           CREAZIONE INTERFACCIA           ////
	////             Costruzione dei campi         ////
	////               e posizionamento            ////
	///////////////////////////////////////////////////
	public void initialize()
	{
		// The form is built first, with TBListener for its toolbar; every panel below hangs off
		// its panel_corpo.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		
		// A 50-pixel vertical gap above the import panel.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		
		
		MyPanel panel_import = new MyPanel(baseform.panel_corpo,null,"Importazione listini");
		panel_import.setLayout(new BoxLayout(panel_import, BoxLayout.PAGE_AXIS));
		((TitledBorder)panel_import.getBorder()).setTitlePosition(TitledBorder.TOP);
		((TitledBorder)panel_import.getBorder()).setTitleJustification(TitledBorder.CENTER);
		((TitledBorder)panel_import.getBorder()).setBorder(BorderFactory.createLineBorder(Color.black, 2, true));
	
			// The keys put into these maps (import_flusso, import_flussodesc, import_pathfile,
			// listin_code, precodice, import_elab) are the names the other methods look up, so
			// renaming one here breaks those lookups.
			pnl_vett.put("import_flusso",new MyPanel(panel_import,new FlowLayout(FlowLayout.CENTER,5,20),"Tracciato per importazione"));
			
			btn_vett.put("import_flusso", new MyButton(pnl_vett.get("import_flusso"), 0,0,null,null, "Ricerca il tracciato per l'importazione del file", 0));

			lbl_vett.put("import_flusso", new MyLabel(pnl_vett.get("import_flusso"),1,10,"", 2, Globs.LBL_BORD_1,false));
			lbl_vett.put("import_flussodesc", new MyLabel(pnl_vett.get("import_flusso"),1,60,"", 2, Globs.LBL_BORD_1,false));
	
			pnl_vett.put("import_pathfile",new MyPanel(panel_import,new FlowLayout(FlowLayout.CENTER,5,20),"Percorso file da importare"));
			btn_vett.put("import_pathfile", new MyButton(pnl_vett.get("import_pathfile"), 1,12,"search_r.png","Sfoglia...", null,0));
			lbl_vett.put("import_pathfile", new MyLabel(pnl_vett.get("import_pathfile"),1,70,"", 2, Globs.LBL_BORD_1,false));
			
			pnl_vett.put("import_opt",new MyPanel(panel_import,null,"Opzioni"));
			pnl_vett.get("import_opt").setLayout(new BoxLayout(pnl_vett.get("import_opt"), BoxLayout.PAGE_AXIS));
				
				pnl_vett.put("pnl_clifor_codlis",new MyPanel(pnl_vett.get("import_opt"),new FlowLayout(FlowLayout.LEFT,2,2),null));
								
					new MyLabel(pnl_vett.get("pnl_clifor_codlis"),1,15,"Codice Listino", null, null);
					txt_vett.put("listin_code", new MyTextField(pnl_vett.get("pnl_clifor_codlis"),10,"W010", null));
					
					btn_vett.put("listin_code", new MyButton(pnl_vett.get("pnl_clifor_codlis"), 0,0,null, null, "Elenco dei Listini", 0));
					
					lbl_vett.put("listin_code", new MyLabel(pnl_vett.get("pnl_clifor_codlis"),1,40,"", null, Globs.LBL_BORD_1));
				
				// The precodice field is read by the worker as the prefix for article codes and
				// may be left empty.
				pnl_vett.put("pnl_precodice",new MyPanel(pnl_vett.get("import_opt"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				
					new MyLabel(pnl_vett.get("pnl_precodice"),1,15,"Precodice Articoli", null, null);
					txt_vett.put("precodice", new MyTextField(pnl_vett.get("pnl_precodice"),10,"W010", null));	
	
				pnl_vett.put("import_elab",new MyPanel(pnl_vett.get("import_opt"),new FlowLayout(FlowLayout.CENTER,5,5),null));
				btn_vett.put("import_elab", new MyButton(pnl_vett.get("import_elab"), 1,16,"toolbar\\ok_verde.png","Importazione","Importa i dati dal file selezionato", 10));
	}
	//////////////////////////////////////////////////////////////////////
	////                FINE INTERFACCIA 
	////             TUTTE LE AZIONI DI USCITA DAL PROGRAMMA
	//////////////////////////////////////////////////////////////////////
	
	
	
	
	public void finalize()
	{
		// Cleanup runs only while the toolbar's exit button is enabled; otherwise the call returns
		// and the program stays open.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		// A program shown as a dialog disposes that window; otherwise its context is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		if (gest_table != null) gest_table.finalize();
		baseform.getToolBar().finalize();
		// The connection is closed after the window and toolbar, then the context and form
		// references are cleared.
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
