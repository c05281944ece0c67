/*
 * Checks a server for pending table-data updates and, if any apply, shows a modal dialog that
 * downloads each update file and loads it into the general or the company database. check_agg
 * posts two requests, the first for company-specific updates and the second for generic ones. It
 * keeps in app_info only entries that are enabled, newer than the date stored in the target
 * table's comment, already available, and not overridden by a specific entry for the same table.
 * Pressing Aggiorna starts a SwingWorker that processes app_info entry by entry and writes each
 * outcome into the same row maps that the table model shows and that verifica later reads. If a
 * mandatory update is left unfinished, the exit button closes the database connections and ends
 * the program.
 */
package program.utility.updates;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

/**
 * Modal dialog that lists one row per pending update entry, runs the updates on request, and then
 * lets the user save, print or e-mail the result log.
 */
public class TabdataUpd extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the dialog itself, used as the parent for message boxes and error handling
	 * inside anonymous listeners and the local worker class, where this names another object.
	 */
	private  JDialog context = this;  

	/**
	 * Passed to Gest_Color and DatabaseActions, and also set as PRG_NAME of the list parameters.
	 */
	public String progname = "TabdataUpd";
	
	/**
	 * Read once at construction; sizeDialog uses it to cap the width and to centre the dialog.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	private MyPanel 		panel_total 	= null;		//pannello totale della finestra
	private MyButton 		btn_aggiorna	= null;
	private MyButton 		btn_savelog 	= null;
	private MyButton 		btn_printlog 	= null;
	private MyButton 		btn_sendlog 	= null;
	private MyButton 		btn_annulla 	= null;
	private MyProgressPanel progress 		= null;
	private MyPanel 		panel_table 	= null;
	private MyTableInput 	table      		= null;   
	/**
	 * Model of the log table; it works on app_info itself, so status changes written through it
	 * land in the entries check_agg built.
	 */
	private MyTableInputModel table_model 	= null;
	
	//oggetti per la funzione di ricerca
	private MyPanel 		panel_ricerca 	= null;
	private MyLabel 		lbl_ricerca 	= null;
	private MyTextField 	txt_ricerca 	= null;
	private MyButton 		btn_ricerca 	= null;
	
	/**
	 * Keys added to every entry map next to the server properties; they also appear in DATA_COLS,
	 * so the model can address these cells by name.
	 */
	public static String ESITO_TEXT = "esito_text";
	public static String ESITO_BOOL = "esito_bool";
	public static String PERSON_BOOL = "person_bool";
	
	/**
	 * Status text an entry shows until the worker reaches it; it is translated once, when the
	 * class loads.
	 */
	public static String NOEXEC = Lang.traduci("Non ancora eseguito.");

	/**
	 * Filled by check_agg. Each element is one update entry, keyed by the property names sent by
	 * the server plus ESITO_TEXT, ESITO_BOOL and PERSON_BOOL.
	 */
	public ArrayList<MyHashMap> app_info 	= null;
	/**
	 * Static, so showDialog can still read it after the instance is gone; every construction
	 * resets it to false first.
	 */
	private static boolean ret_agg			= true;
	
	/**
	 * Set when Aggiorna is pressed; the e-mail button does nothing until then.
	 */
	private boolean start_agg = false;
	
	private	Gest_Color gc = null;

	/**
	 * The order of steps matters: check_agg fills app_info, gc must exist before initialize
	 * because the table is built with it, and table_model.init needs the table created by
	 * initialize. Because the dialog is modal, setVisible(true) returns only after the dialog is
	 * disposed.
	 */
	public TabdataUpd(JFrame parent)
	{
		// The third argument makes the dialog modal; initialize later narrows this to toolkit
		// modality.
		super(parent, "Aggiornamento dati tabelle", true );
		
		// Cleared on every construction, so a value left by an earlier dialog cannot leak into
		// this one.
		ret_agg = false;
		start_agg = false;
		//ricerco se ci sono nuovi aggiornamenti
		check_agg();
		// A failed check leaves app_info empty or partly filled; only a non-empty list opens the
		// window.
		if(app_info!=null && app_info.size() > 0)
		{
			//visualizza finestra aggiornamenti
			gc = new Gest_Color(progname);
			//crea gli oggetti
			initialize();
			//setta i colori
			gc.setComponents(this);
			//setta eventi
			settaeventi();
			//inizializza il model
			table_model.init();
			//visualizza la finestra
			setVisible(true);
		}
		else
		{
			//setta risultato true
			ret_agg = true;
			// Nothing to apply, so the dialog is released without ever being shown and ret_agg has
			// just been set to true.
			dispose();
		}
	}

	/**
	 * Blocks while the modal dialog is open, then returns the static result.
	 */
	public static boolean showDialog(JFrame parent)
	{
		new TabdataUpd(parent);
		
		// Only the path with no pending entries sets ret_agg to true; in the shown code, when the
		// dialog was displayed the value stays false.
		return ret_agg;
	}
	
	/**
	 * Metodo per ricercare sul server gli aggiornamenti dei dati delle tabelle
	 * e caricarli in app_info.
	 */
	public void check_agg()
	{
		// Any exception ends both passes and goes to Globs.gest_errore. Entries already added to
		// app_info stay there, so rows from the first pass can still be shown after the second
		// pass fails.
		try
		{
			// Taken once, so every entry is compared with the same moment; its milliseconds are
			// cleared later, before it is compared with datedisp.
			Calendar cur_date = Calendar.getInstance();
			// A fresh list on every call, so repeated calls do not pile up entries.
			app_info = new ArrayList<MyHashMap>();
			// Holds every parsed row of the first pass, including disabled or already applied
			// ones. It exists only so check_aggpers can drop generic rows for the same table in
			// the second pass.
			ArrayList<MyHashMap> vett_aggpers = new ArrayList<MyHashMap>();

			// Both passes post to the same script; they differ only in the codlic parameter.
			URL calledUrl = new URL(Globs.SERVERAGG + "updates.php");

			// Pass 0 asks for updates specific to the current company and pass 1 for generic ones.
			// Pass 0 must run first, because pass 1 filters its rows against vett_aggpers.
			for(int agg=0; agg<2; agg++)
			{
				//connessione http al server
				HttpURLConnection httpConn = (HttpURLConnection) calledUrl.openConnection();
				// A two-second limit applies only to opening the connection; reading the response
				// gets no timeout here.
				httpConn.setConnectTimeout(2000);
				httpConn.setRequestMethod("POST");
				// Enables the request body, so the form parameters can be written to it.
				httpConn.setDoOutput(true);

				//recupera i param
				StringBuffer paramsBuilder = new StringBuffer();

				//GESTIONE PARAMETRI---------------------------------------------
				paramsBuilder.append("tabell=" + "tabdata_upd");
				//CONTROLLA SE E' DA CERCARE FILE PERSONALIZZATI...
				if(agg==0)
				{
					// With no company, or with an empty azienda_ragpiva value, pass 0 closes its
					// connection and is skipped; pass 1 still runs.
					if(Globs.AZIENDA==null || Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva")) == true)
					{
						// chiudi la connessione http
						if(httpConn!=null) httpConn.disconnect();
						// Skips to pass 1 without writing or reading anything.
						continue;
					}
					else
						paramsBuilder.append("&codlic=" + Globs.AZIENDA.getString("azienda_ragpiva"));
				}
				else
					paramsBuilder.append("&codlic=" + "xxx");

				//SCRIVI I PARAMETRI--------------------------------------------
				PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
				// In pass 1 the body is tabell=tabdata_upd&codlic=xxx; the values are appended as
				// they are, without URL encoding.
				requestWriter.print(paramsBuilder.toString());
				// Closing the writer completes the request body before the response is read.
				requestWriter.close();

				//LEGGI LA RISPOSTA---------------------------------------------
				BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));

				//Salva risultati in app_info
				String receivedLine = null;
				// Each response line describes one update entry.
				while((receivedLine = responseReader.readLine()) != null)
				{
					// Fields are separated by |, and the limit -1 keeps empty trailing fields. A
					// line such as tabname = menu|action = 3 gives two fields.
					String[] vett_line = receivedLine.split("\\|", -1);
					// split always returns at least one element, so every line, even an empty one,
					// reaches the field loop.
					if(vett_line!=null && vett_line.length>0)
					{
						// New map per line; it is discarded if no field in the line has the
						// separator.
						MyHashMap row_info = new MyHashMap();
						//Legge le proprieta della riga
						for(int x=0; x<vett_line.length; x++)
						{
							// Fields without the exact text space, equals sign, space are ignored.
							if(vett_line[x].indexOf(" = ")!=-1)
							{
								//separa il nome della proprieta dal valore
								String key = vett_line[x].substring(0, vett_line[x].indexOf(" = "));
								// The key is the text before the first ' = ' and the value is
								// everything after it. For action = 3 the key is action and the
								// value is 3, and a value may itself contain ' = '.
								String val = vett_line[x].substring(vett_line[x].indexOf(" = ") + " = ".length());
								// The value goes in as text; later reads go through getInt and
								// getString.
								row_info.put(key, val);
							}
						}
						// A line with no usable field, such as a blank line, produces no entry.
						if(row_info.isEmpty()==false)
						{
							// Every entry starts as not done and not personalised; the table shows
							// both flags, and verifica reads ESITO_BOOL.
							row_info.put(ESITO_BOOL, Globs.FALSE);
							// Pass-0 entries that survive the checks below have this flag set to
							// TRUE.
							row_info.put(PERSON_BOOL, Globs.FALSE);
							//se e' un aggiornamento personalizzato lo aggiunge all'arraylist
							if(agg==0) vett_aggpers.add(row_info);
							//salta se l'aggiornamento non e' abilitato
							if(row_info.getInt("abilagg").equals(0)) continue;
							
							// Stays null when the table comment cannot be read as a date, which
							// turns off the age comparison below.
							Calendar tab_date = null;
							
							//CONTROLLA LE DATE:
							Calendar row_dateagg = Globs.chartocalendar(row_info.getString("dateagg"));
							// Both dates arrive as text from the server; a null availability date
							// is allowed by the check below and means available now.
							Calendar row_datedisp = Globs.chartocalendar(row_info.getString("datedisp"));
							// The general database is the default; an entry whose typedb equals
							// Database.DBAZI targets the company database.
							String dbname = Database.DBGEN_NAME;
							String tabname = row_info.getString("tabname");
							// Only the schema name changes; the lookup below still runs on the
							// general connection, since information_schema covers every schema on
							// that server.
							if(row_info.getInt("typedb").equals(Database.DBAZI)) dbname = Globs.DB.DBAZI_NAME;
							// The table comment holds the date of the last update applied to that
							// table, written by the ALTER TABLE in the worker's finally block.
							// Schema and table are bound as parameters.
							PreparedStatement stmt3 = Globs.DB.CONN_DBGEN.prepareStatement("SELECT TABLE_COMMENT FROM information_schema.tables "
                                    + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							// The first placeholder is the schema and the second the table name.
							stmt3.setString(1, dbname);
							stmt3.setString(2, tabname);
							ResultSet rs3 = stmt3.executeQuery();
							// When the table does not exist the query returns no row, and the
							// entry is dropped without being listed.
							if (rs3 !=null && rs3.first() == true)
							{
								// A comment that is empty or not a date gives null, so the entry
								// is treated as never applied.
								tab_date = Globs.chartocalendar(rs3.getString("TABLE_COMMENT"));						
								// Milliseconds are cleared on all four dates so that the
								// comparisons work at one-second precision.
								if(row_dateagg!=null) row_dateagg.set(Calendar.MILLISECOND, 0);
								if(row_datedisp!=null) row_datedisp.set(Calendar.MILLISECOND, 0);
								if(tab_date!=null) tab_date.set(Calendar.MILLISECOND, 0);
								if(cur_date!=null) cur_date.set(Calendar.MILLISECOND, 0);
								
								// An entry is skipped when its update date is equal to or older
								// than the table's stored date, or when its availability date is
								// still in the future. Example: with the comment at 10:00:00, a
								// dateagg of 10:00:00 is skipped and a dateagg of 10:00:01 is
								// kept.
								if(
									(tab_date!=null && row_dateagg.compareTo(tab_date)<=0)		//se l'aggiornamento non e' piu recente della tabella
									||
									(row_datedisp!=null && row_datedisp.compareTo(cur_date)>0)	//se la data disponibile non e ancora arrivata
								)
									continue;
							
								//setta il risultato
								row_info.put(ESITO_TEXT, NOEXEC);
								// A generic entry is listed only if no pass-0 entry targets the
								// same typedb and table name.
								if(agg==1)	//CONTROLLA SE CI SONO LOGUP PERSONALIZZATE DA NON METTERE
								{
									// A false result means no specific override, so the generic
									// entry is added.
									if(check_aggpers(vett_aggpers, row_info)==false) app_info.add(row_info);
								}
								else	//SE E' PERSONALIZZATO VIENE AGGIUNTO SEMPRE
								{
									// A pass-0 entry is flagged as personalised and listed without
									// the override check.
									row_info.put(PERSON_BOOL, Globs.TRUE);
									app_info.add(row_info);
								}
							}
						}
					}
				}
				// close i/o streams & the connection
				if(responseReader!=null) responseReader.close();
				// The connection is released after each pass; when an exception is thrown these
				// closing steps are skipped.
				if(httpConn!=null)	httpConn.disconnect();
			}
		}
		catch (MalformedURLException e) { Globs.gest_errore(context, e, true, false); }
		catch (IOException e) 			{ Globs.gest_errore(context, e, true, false); }
		catch (SQLException e) 			{ Globs.gest_errore(context,e,true,false); }
		catch (Exception e) 			{ Globs.gest_errore(context, e, true, false); }
	}

	/**
	 * Verifica se esiste un aggiornamento personalizzato per la stessa tabella.
	 * 
	 * @param vett_aggpers
	 * @param row_info
	 * @return Vero: personalizzato; Falso:non è personalizzato
	 */
	private boolean check_aggpers(ArrayList<MyHashMap> vett_aggpers, MyHashMap row_info)
	{
		// Returns false for a null or empty list or a null row, so in those cases the generic
		// entry is kept.
		boolean ret = Globs.FALSE;
		if(vett_aggpers==null || vett_aggpers.isEmpty()) return ret;
		if(row_info==null) return ret;
		
		for(int x=0; x<vett_aggpers.size(); x++)
		{
			// typedb must be equal and the table name matches ignoring case, so MENU and menu
			// count as the same table; the loop stops at the first match.
			if(vett_aggpers.get(x).getInt("typedb").equals(row_info.getInt("typedb")) &&
				vett_aggpers.get(x).getString("tabname").equalsIgnoreCase(row_info.getString("tabname"))
			)
			{
				ret = Globs.TRUE;
				break;
			}
		}
		
		return ret;
	}

	
	/**
	 * Scarica i flussi dati degli aggiornamenti e li importa nelle tabelle del database
	 */
	private void DownloadFile()
	{
		// Turns off cancelling on the progress panel before the worker starts.
		progress.setCancelEnabled(false);
		progress.init(0, 100, 0, true);
		
		// Local SwingWorker: doInBackground handles every entry away from the event thread and
		// returns a status string, then done reports that string on the event thread.
		class UpdateTask extends SwingWorker<String, Integer>
		{
			/**
			 * Connection of the entry being processed. It is chosen again for each entry and used
			 * by the finally block to commit or roll back.
			 */
			private Connection conn = null;
			
			@Override
			protected String doInBackground()
			{
				int x, numrow;
				// Starts as RET_OK and is overwritten by RET_ERROR, RET_CANCEL or an exception
				// message. A later successful entry does not reset it, so one failure makes the
				// overall result an error.
				String ret = Globs.RET_OK;
				progress.setmex(2, "Attendere...");
				progress.setmex(1, "Download aggiornamento dal server...");

				//AGGIORNAMENTO FILE CSV ----------------------------------------------------------

				for(x=0; x<app_info.size(); x++)
				{
					// This check sits outside the try, so returning here skips the finally block's
					// commit or rollback for this entry.
					if(progress.isCancel() == true)
					{
						addRowUpdate(x, "Errore: Operazione interrotta dall'utente." ,Globs.FALSE);
						return Globs.RET_CANCEL;
					}

					// Answer from the option box shown for a malformed data line.
					int action = -1;

					//setta la riga selezionata
					table_model.setSelectedCell(x, table_model.getColIndex(ESITO_TEXT), false);

					MyHashMap row_info = app_info.get(x);
					// In the finally block, decides between committing with the new table date and
					// rolling back.
					boolean check_err = Globs.FALSE;
					// Counts non-empty lines read: 0 is the header and 1 is the first data line;
					// the success message reports this count.
					numrow = 0;
					String strLine;
					String[] campi;
					// Column names from the header line; every data line is mapped onto them by
					// position.
					String[] csv_intest = null;
					String tabname = row_info.getString("tabname");
					DatabaseActions tab = null;

					// Creo un oggetto URL
					try
					{
						String dbname = Database.DBGEN_NAME;
						if(row_info.getInt("typedb").equals(Database.DBAZI)) dbname = Globs.DB.DBAZI_NAME;
						
						progress.setmex(2, "Attendere prego...");
						progress.setmex(1, "Attendere - Download flusso dati dal server...");
						// Status shown while the entry runs; the final text replaces it through
						// addRowUpdate.
						table_model.setValueAt("In corso...", x, table_model.getColIndex(ESITO_TEXT));
						
						//recupera il nome del file di aggiornamento
						String nomefile = row_info.getString("urlagg").substring(row_info.getString("urlagg").lastIndexOf("/")+1);
						if(nomefile!=null && nomefile.isEmpty()==false)
						{
							int n = -1;
					
							//connessione al database
							conn = Globs.DB.CONN_DBGEN;
							// The same typedb test as in check_agg decides whether the company
							// connection is used.
							if(row_info.getInt("typedb").equals(Database.DBAZI)) conn = Globs.DB.CONN_DBAZI;
							
							//scarico dal server il file
							URL url = new URL(row_info.getString("urlagg"));
							URLConnection urlconn = url.openConnection();
				            urlconn.connect();
				            
				            //salvo il file
				            File file = new File(Globs.PATH_TABUPD + row_info.getString("urlagg").substring(row_info.getString("urlagg").lastIndexOf("/")));
				            // Any earlier copy is removed first, because opening an existing file
				            // with RandomAccessFile in rw mode does not truncate it, and old bytes
				            // past the new end would remain.
				            if(file!=null && file.exists()) file.delete();
				            InputStream is = urlconn.getInputStream();  
				            RandomAccessFile raf = new RandomAccessFile(file, "rw"); 
				            byte[] buffer = new byte[4096]; 
				            // Copies the download in 4 KB chunks until the end of the stream.
				            while( (n = is.read(buffer) ) != -1)  
				            {  
				            	raf.write(buffer, 0, n);  
				            }
				            is.close();
				            raf.close();
				            
				            // Reopened read-only. The same handle is read line by line and is also
				            // passed on for blob fields, so its position moves through both kinds
				            // of reads.
				            raf = new RandomAccessFile(file,"r"); 
				            // Table helper for the target table on the chosen connection; its
				            // values and where maps are refilled for every data line.
				            tab = new DatabaseActions(context,conn,tabname,progname,Boolean.FALSE,Boolean.FALSE,Boolean.FALSE);
				            // Autocommit is off from here on, so all changes to this table are
				            // committed or rolled back together in the finally block.
				            Database.setCommit(conn, Globs.FALSE);	//disabilito autocommit
				            
				            // Remembers key pairs already deleted for action 4 on coordi and
				            // flussi, so each pair is deleted only once per file.
				            ArrayList<String> savecoordikey = new ArrayList<String>();
				            // Key columns of the target table; their values from each line fill
				            // the where clause.
				            ArrayList<String> name_keys = Globs.DB.getTableKeys(tabname);
				            
				            //INIZIA A LEGGERE IL FILE
				            String SEP_COLSNAME = ";";
				            // Header names are separated by semicolons and data fields by tabs.
				            String SEP_COLSDATA = "\t";
				            // RandomAccessFile.readLine maps each byte to one char without
				            // decoding. Encoding the line back as ISO-8859-1 recovers those bytes,
				            // which are then decoded as UTF-8.
				            while((strLine = raf.readLine()) != null)
				            {
				            	// A cancel inside the file returns at once; check_err makes the
				            	// finally block roll this table back.
				            	if(progress.isCancel() == true)
								{
									check_err = Globs.TRUE;
									addRowUpdate(x, "Errore: Operazione interrotta dall'utente.", Globs.FALSE);
									return Globs.RET_CANCEL;
								}
					    		
				            	//PRENDE LA RIGA LETTA E CONTROLLA SE E' VUOTA, SE LO E', PASSA ALLA PROSSIMA
				            	if(strLine.isEmpty()) continue;

				            	//CONVERTE IN UTF-8
				            	strLine = new String(strLine.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				            	
				            	
				            	// The first non-empty line is the header, and every name in it
				            	// must equal, case-sensitively, a column of the target table.
				            	if(numrow==0)	//SALVA L'INTESTAZIONE DEL FILE:
				            	{
				            		csv_intest = strLine.split(SEP_COLSNAME);
				            		boolean check = Globs.FALSE;
				            		
				            		// Read from the database on the entry's connection.
				            		ArrayList<String> tab_intest = Globs.DB.getTableCols(conn, tabname);
				            			
				            		for(int y=0; y<csv_intest.length;y++)
					            	{
				            			check = Globs.FALSE;
				            			for(int z=0; z<tab_intest.size();z++)
					            		{
					            			// An exact match ends the inner search; otherwise the
					            			// next column is tried.
					            			if(csv_intest[y].equals(tab_intest.get(z))) check = Globs.TRUE;
					            			else continue;
					            			break;
					            		}
				            			// One unknown column marks the entry as failed and sets
				            			// RET_ERROR, so the finally block rolls back.
				            			if(check==Globs.FALSE)
				            			{
				            				addRowUpdate(x, "Errore: Le colonne dichiarate nel file non corrispondono con quelle della tabella nel database.", Globs.FALSE);
				            				check_err = Globs.TRUE;
				            				ret = Globs.RET_ERROR;
					            			break;
				            			}
					            	}
				            	}
				            	else	//SE LA RIGA LETTA NON E' L'INTESTAZIONE, SALVA CONTENUTI E IMPOSTA LE CHIAVI:
				            	{
				            		// Reports the running line number on the progress panel.
				            		progress.setmex(1, "Aggiornamento tabella '" + tabname + "' - elaborazione record n. " + numrow);
				            		progress.setmex(2, "Attendere prego...");
				            		
				            		boolean err = true;
				            		// Action 3 empties the table once, when the first data line
				            		// arrives and before that line is stored.
				            		if(numrow==1 && row_info.getInt("action").equals(3))
				            		{
				            			// For five tables of the general database (typedb 0) only
				            			// some rows are removed. coordi and flussi lose codes 1 to
				            			// 50, and dizionario, menu and progra keep rows whose flag
				            			// column is 1. Any other table is fully cleared with
				            			// tab.delete(true).
				            			if(row_info.getInt("typedb").equals(0)
				            				&& row_info.getString("tabname").equalsIgnoreCase("coordi")) 
				            			{
				            				// CONVERT to UNSIGNED makes the range numeric. As
				            				// text, '7' is greater than '50', so code 7 would fall
				            				// outside 1 to 50; as a number it falls inside.
				            				String query = "DELETE FROM " + row_info.getString("tabname") 
				            					+ " WHERE " + "CONVERT(" + "coordi_code" + ",UNSIGNED INTEGER)" + " >= 1" 
				            					+ " AND " + "CONVERT(" + "coordi_code" + ",UNSIGNED INTEGER)" + " <= 50"; 
				            			    err = tab.insupddelQuery(query);
				            			}
				            			else if (row_info.getInt("typedb").equals(0) 
				            				&& row_info.getString("tabname").equalsIgnoreCase("flussi")) 
				            			{
				            				String query = "DELETE FROM " + row_info.getString("tabname") +
				            				" WHERE " + "CONVERT(" + "flussi_code" + ",UNSIGNED INTEGER)" + " >= 1" +
				            				" AND " + "CONVERT(" + "flussi_code" + ",UNSIGNED INTEGER)" + " <= 50"; 
				            			    err = tab.insupddelQuery(query);
				            			}
				            			else if (row_info.getInt("typedb").equals(0) 
				            				&& row_info.getString("tabname").equalsIgnoreCase("dizionario")) 
				            			{
				            				String query = "DELETE FROM " + row_info.getString("tabname") +
				            				" WHERE " + "dizionario_flagpers" + " <> 1";
				            				err = tab.insupddelQuery(query);
				            			}
				            			else if (row_info.getInt("typedb").equals(0) 
			            					&& row_info.getString("tabname").equalsIgnoreCase("menu")) 
				            			{
			            					String query = "DELETE FROM " + row_info.getString("tabname") +
			            					" WHERE " + "menu_personalizz" + " <> 1";
			            					err = tab.insupddelQuery(query);
			            				}
			            				else if (row_info.getInt("typedb").equals(0) 
			            					&& row_info.getString("tabname").equalsIgnoreCase("progra")) 
			            				{
			            					String query = "DELETE FROM " + row_info.getString("tabname") +
			            					" WHERE " + "progra_personalizz" + " <> 1";
			            					err = tab.insupddelQuery(query);
				            			}
				            			else
				            			{
				            				err = tab.delete(true);
				            			}
					            		// A failed delete stops reading the file, and check_err
					            		// makes the finally block roll back.
					            		if(err==Globs.FALSE) 
						            	{
				            				addRowUpdate(x, "Errore: impossibile cancellare tutti i record della tabella.", Globs.FALSE);
							            	check_err = Globs.TRUE;
							            	break;
						            	}	
				            		}

				            		// In data lines the characters \0 and \1 stand for newline and
				            		// carriage return; they are restored before the line is split
				            		// on tabs.
				            		strLine = strLine.replaceAll("\0", "\n").replaceAll("\1", "\r");
				            		// The limit -1 keeps trailing empty fields, so a line whose
				            		// last columns are empty still has as many fields as the
				            		// header.
				            		campi = strLine.split(SEP_COLSDATA, -1);
				            		// When the field count differs from the header's, the user can
				            		// skip the line (Ignora) or stop (Annulla), which rolls the
				            		// table back.
				            		if(csv_intest.length != campi.length)
				            		{
				            			Object[] opt = { "  Ignora e continua  ", "  Annulla  " };
				            			action = Globs.optbox(context, 
				            					"Attenzione", "Errore nella lettura della riga " + (numrow) +
				            					"\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
					            		// Skipping still advances numrow, so the count and later
					            		// line numbers include the skipped line.
					            		if(action == 0) 
					            		{
					            			numrow++;
					            			continue;
					            		}
					            		else if(action == 1)
					            		{
					            			addRowUpdate(x, "Errore: Operazione interrotta dall'utente.", Globs.FALSE);
					            			check_err = Globs.TRUE;
					            			return Globs.RET_CANCEL;
					            		}
				            		}

				            		//carico i valori dalla riga di dati salvati del csv
				            		for(int y=0; y<csv_intest.length; y++)
					            	{
				            			// Values are stored under the header name at the same
				            			// position; a tab inside a field is carried as \2 and
				            			// restored here.
				            			tab.values.put(csv_intest[y], campi[y].replaceAll("\2", "\t"));
					            	}
				            		//imposto le chiavi nella where
				            		for(int y1=0; y1<name_keys.size(); y1++)
				            		{
				            			// Copies the key columns from the line's values into
				            			// tab.where, so the deletes below target the record the
				            			// line describes.
				            			tab.where.put(name_keys.get(y1), tab.values.get(name_keys.get(y1)));
				            		}

				            		String query;
				            		// Action 4 replaces records: the existing record is deleted
				            		// before the line is queued for insert.
				            		if(row_info.getInt("action").equals(4))	//se deve cancellare il record e rimpiazzarlo
				            		{
				            			String curkey = Globs.DEF_STRING;
				            			if(row_info.getString("tabname").equalsIgnoreCase("coordi"))
				            			{
				            				// coordi key pairs are remembered as coordi_code
				            				// followed by coordi_progr, joined as text.
				            				curkey = tab.where.getString("coordi_code") + tab.where.getString("coordi_progr"); 
				            				// The delete runs only the first time a pair appears
				            				// in this file.
				            				if(savecoordikey.contains(curkey)==false)
				            				{
				            					savecoordikey.add(curkey);
				            					query = "DELETE FROM " + row_info.getString("tabname") 
				            							+ " WHERE " + "coordi_code"
				            							+ " = ?" 
				            							+ " AND " + "coordi_progr"
				            							+ " = ?";
				            					// Key values are bound as parameters; only the fixed
				            					// column names are part of the query text.
				            					deleteByKeys(conn, query, tab.where.getString("coordi_code"), tab.where.getString("coordi_progr"));
				            				}
				            			}
				            			else if(row_info.getString("tabname").equalsIgnoreCase("flussi"))
				            			{
				            				// flussi pairs are remembered as flussi_code followed
				            				// by flussi_applic.
				            				curkey = tab.where.getString("flussi_code") + tab.where.getString("flussi_applic"); 
				            				if(savecoordikey.contains(curkey)==false)
				            				{
				            					savecoordikey.add(curkey);
				            					query = "DELETE FROM " + row_info.getString("tabname") 
				            							+ " WHERE " + "flussi_code"
				            							+ " = ?" 
				            							+ " AND " + "flussi_applic"
				            							+ " = ?";
				            					deleteByKeys(conn, query, tab.where.getString("flussi_code"), tab.where.getString("flussi_applic"));
				            				}
				            			}
				            			else
				            			{
				            				// Other tables delete through the helper, using the
				            				// where values just set.
				            				tab.delete(false);
				            			}
				            		}
				            			
				            		//Recupero i dati del primo blob della riga dal file
				            		if(tab.values.isEmpty()==false)
				            		{
				            			for (Map.Entry<String,Object> entry : tab.values.entrySet()) 
				            			{
				            				// The first field whose text contains #BLOB is
				            				// replaced by bytes taken from the file; the break
				            				// means only one blob per line is handled.
				            				if(entry.getValue().toString().contains("#BLOB"))
				            				{
				            					String tmp[] = entry.getValue().toString().split("~", -1);
				            					// The part after the first ~, minus its last
				            					// character, is the blob length, so a second part of
				            					// 120x gives 120.
				            					int lenblob = Globs.chartoint(tmp[1].substring(0, tmp[1].length()-1));
				            					
				            					// The file handle is passed at its current position,
				            					// just past the line that was read, together with
				            					// the length.
				            					byte[] blob = tab.leggi_blob(raf, lenblob);
				            					
				            					// A null result becomes a one-byte array, so the
				            					// field still holds bytes.
				            					if(blob!=null)	entry.setValue(blob);
				            					else			entry.setValue(new byte[1]);
				            					tab.values.put(entry.getKey(), (byte[]) entry.getValue());
				            					break;
				            				}
				            			}
				            		}
				            					            				
				            		// Actions 0, 3 and 4 queue the line as an insert, action 1
				            		// queues it in DB_ALL mode, and action 2 deletes the record
				            		// matching tab.where. FALSE as the last argument leaves queued
				            		// lines for the call after the loop.
				            		if(row_info.getInt("action").equals(0) || row_info.getInt("action").equals(4) || row_info.getInt("action").equals(3))
				            		{
				            			tab.insertBatch(Globs.DB_INS, Globs.FALSE, Globs.FALSE);
				            		}
				            		else if(row_info.getInt("action").equals(1))
				            		{
				            			tab.insertBatch(Globs.DB_ALL, Globs.FALSE, Globs.FALSE);
				            		}
				            		else if(row_info.getInt("action").equals(2))	//cancella i record
				            		{
				            			tab.delete();
				            		}
				            	}
				            	// Incremented for the header too, so the reported count is one
				            	// more than the number of data lines.
				            	numrow++;
				            }
				            //FINITO DI LEGGERE IL FILE
				        
				            //CHIUDE I FILES
				            raf.close();

				            //esegue i record rimasti in coda
				            int log[] = null;
				            // Called once more with TRUE to run what is still queued; action 2 has
				            // nothing queued here.
				            if(row_info.getInt("action").equals(0) || row_info.getInt("action").equals(4) || row_info.getInt("action").equals(3))
				            {
				            	log = tab.insertBatch(Globs.DB_INS, Globs.FALSE, Globs.TRUE);
				            }
				            else if(row_info.getInt("action").equals(1))
				            {
				            	log = tab.insertBatch(Globs.DB_ALL, Globs.FALSE, Globs.TRUE);
				            }
				            if(log!=null)
				            {
				            	for(int nlog=0; nlog<log.length; nlog++)
				            	{
				            		// -3 is JDBC's Statement.EXECUTE_FAILED value in batch
				            		// results. The first failed position is reported counting from
				            		// 1, and check_err sends the table to rollback.
				            		if(log[nlog]==-3)
				            		{
				            			Globs.mexbox(context, "Errore", "Errore salvataggio riga "+ (nlog+1) +"!", JOptionPane.ERROR_MESSAGE);
				            			check_err = Globs.TRUE;
				            			break;
				            		}
				            	}
				            }
				        }
						else /*Messaggio esito negativo - nome file di aggiornamento vuoto*/
						{
							// Covers an empty file name taken from urlagg.
							addRowUpdate(x, "Errore: nome file non valido.", Globs.FALSE);
							check_err = Globs.TRUE;
							ret = Globs.RET_ERROR;
						}
					}
					catch (MalformedURLException e) /*Messaggio esito negativo - errore su URL*/
					{
						e.printStackTrace();
						check_err = Globs.TRUE;
						// The exception message becomes the worker's result, so done shows the
						// error box.
						ret = e.getMessage();
						addRowUpdate(x, "Errore: MalformedURLException: " + ret, Globs.FALSE);
					}
					catch (Exception e) /*Messaggio esito negativo - finestra di errore*/
					{
						e.printStackTrace();
						check_err = Globs.TRUE;
						// The error row names the table and the URL, while the exception text goes
						// into the result.
						ret = e.getMessage();
						addRowUpdate(x, "Errore: download flusso della tabella '" + tabname + "' - Url: " + row_info.getString("urlagg"), 
							Globs.FALSE);
					}
					finally
					{
						try
						{
							// On success, autocommit is restored and the table comment is set to
							// dateagg, so the next check_agg treats this update as applied. The
							// entry is then marked done with the line count.
							if(check_err==Globs.FALSE) 
							{
								Database.setCommit(conn, Globs.TRUE);	//riabilito autocommit
								Statement stmt3 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
								// ALTER TABLE cannot take the names as bound parameters, so the
								// table name and the date are escaped by quoteIdentifier and
								// quoteLiteral.
								stmt3.executeUpdate("ALTER TABLE " + quoteIdentifier(tabname) 
                                   + " COMMENT " + quoteLiteral(row_info.getString("dateagg")));
								addRowUpdate(x, "Aggiornamento di " + numrow + " records completato correttamente.", Globs.TRUE);
							}
							else												//rollback automatico
								Database.setRollback(conn);						
						}
						catch (SQLException e) 
						{
							// A commit, rollback or comment error only replaces the result text;
							// the row status already written stays.
							e.printStackTrace();
							ret = e.getMessage();
						}
					}
				}
				return ret;
			}
			/**
			 * Runs on the event thread after doInBackground; any result other than RET_OK, null
			 * included, shows the error message.
			 */
			protected void done() 
			{ 
				progress.finish();
				String ret = Globs.RET_OK;
				try 
				{
					ret = get();
					if(ret!=null && ret.equals(Globs.RET_OK)) 
					{
						Globs.mexbox(context, "Aggiornamento", "Aggiornamento eseguito correttamente.", JOptionPane.INFORMATION_MESSAGE);
					}
					else Globs.mexbox(context, "Aggiornamento", "Si sono verificati errori nell'installazione dell'aggiornamento. "
						+ "Riprovare più tardi.", JOptionPane.ERROR_MESSAGE);
					
					// The log buttons and Esci are enabled only now; Aggiorna stays disabled, so
					// the update cannot be started a second time.
					btn_savelog.setEnabled(Globs.TRUE);
					btn_printlog.setEnabled(Globs.TRUE);
					btn_sendlog.setEnabled(Globs.TRUE);
					btn_annulla.setEnabled(Globs.TRUE);
				}
				catch (InterruptedException | ExecutionException e1)
				{
					// Errors thrown inside doInBackground arrive here wrapped by get; the buttons
					// are enabled all the same.
					Globs.gest_errore(context, e1, true, true);
					btn_savelog.setEnabled(Globs.TRUE);
					btn_printlog.setEnabled(Globs.TRUE);
					btn_sendlog.setEnabled(Globs.TRUE);
					btn_annulla.setEnabled(Globs.TRUE);
				}
			}
		}

		// A new worker for each run, since a SwingWorker instance runs only once.
		UpdateTask task = new UpdateTask();
		task.execute();
	}
	
	/**
	 * Binds key1 and key2 to the first and second placeholder of query. On SQLException it prints
	 * the trace and returns false.
	 */
	private boolean deleteByKeys(Connection conn, String query, String key1, String key2)
	{
		try (PreparedStatement del = conn.prepareStatement(query))
		{
			del.setString(1, key1);
			del.setString(2, key2);
			del.executeUpdate();
			return Globs.TRUE;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return Globs.FALSE;
		}
	}

	private static String quoteIdentifier(String name)
	{
		// Wraps the name in backticks and doubles any backtick inside, so a`b becomes `a``b`; a
		// null name becomes `null` through String.valueOf.
		return "`" + String.valueOf(name).replace("`", "``") + "`";
	}

	private static String quoteLiteral(String value)
	{
		// Doubles backslashes and single quotes inside single quotes, so it's becomes 'it''s' and
		// a\b becomes 'a\\b'.
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
	}

	private void addRowUpdate(Integer numrow, String message, boolean result)
	{
		// A row outside the model is ignored. The writes go into the shared app_info map, so
		// verifica sees the result.
		if(numrow==null || numrow < 0 || numrow >= table_model.getRowCount()) return;
	
		// Each setValueAt also refreshes the table and selects the cell.
		table_model.setValueAt(result, numrow, table_model.getColIndex(ESITO_BOOL));
		table_model.setValueAt(message, numrow, table_model.getColIndex(ESITO_TEXT));
	}

	/**Metodo per verificare se è possibile accedere alla procedura visualizzando la finestra di avvio
	 * dell'aggiornamento, quindi se gli aggiornamenti sono stati eseguiti o se non sono obbligatori.
	 * 
	 * @return Risultato della verifica: Vero (Accedi procedura), Falso (Non Accede procedura)
	 */
	private boolean verifica()
	{
		// Any entry with typeagg 1 (shown as Obbligatorio) whose ESITO_BOOL is still false blocks
		// access; an entry that never ran still has the FALSE set by check_agg.
		boolean check_obblig = true;
		
		for(int x=0; x<app_info.size(); x++)
		{
			if(app_info.get(x).getInt("typeagg").equals(1) && app_info.get(x).getBoolean(ESITO_BOOL)==false) check_obblig = false;
		}
		
		if(check_obblig==false)
		{
			Globs.mexbox(context, "Errore", "Aggiornamento obbligatorio.\n\n" +
				"Finchè non viene eseguito, non sarà possibile utilizzare le procedure.", JOptionPane.ERROR_MESSAGE);
			return Globs.FALSE;
		}
		else return Globs.TRUE;
		
	}
	
	/** Metodo per scrivere le informazioni nel logfile
	 * 
	 * @param logfile Il file dove vengono scritte le informazioni
	 * @return Risultato dell'operazione: Vero (tutto ok), Falso si è verificato un errore
	 */
	private boolean scrivi_logfile(File logfile)
	{
		String sepcols = "\t";
		try
		{
			// Opens in append mode, so choosing an existing file adds the report after its current
			// content.
			FileWriter logfw = new FileWriter(logfile, true);
			BufferedWriter logbw = new BufferedWriter(logfw); 
			
			// Writes one line per table row.
			for(int numrows=0; numrows<table.getRowCount(); numrows++)
			{
				MyHashMap row = table_model.getRowAt(numrows);
				String rowstr = "";
				for(@SuppressWarnings("rawtypes") Map.Entry entry : row.entrySet()) 
				{
					// Every value of the row map is written in the map's iteration order, each
					// followed by a tab, including properties that are not shown as columns.
					rowstr = rowstr.concat(entry.getValue().toString() + sepcols);
				}
				//linefeed
				rowstr = rowstr.concat(Globs.LINEFEED);
				
				//scrivi riga sul file di log
				logbw.write(rowstr);
				// Flushed after each row, so the rows already written reach the file even if a
				// later write fails.
				logbw.flush();
			}
			logbw.close();
			logfw.close();
			return Globs.TRUE;
		}
		catch(IOException err)                 
		{ 
			Globs.gest_errore(context, err, true, true); 
		}				
		return Globs.FALSE;
	}
	

	// *************************************************************************************
	// GESTIONE TABELLA
	// *************************************************************************************
	class MyTableInputModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;
        /**
         * The table this model feeds; its ListParams give the column names, widths and data keys.
         */
        private MyTableInput TABLE    = null;
        /**
         * Row list; after init it is app_info itself.
         */
        private ArrayList<MyHashMap> vett = null;
        
        /**
         * Installs itself as the table's model straight away.
         */
        public MyTableInputModel(MyTableInput table)
        {
            TABLE = table;
            if(TABLE!=null) TABLE.setModel(this);
        }
        
        public void init()
        {
			// Shares the app_info list, not a copy, so status writes through setValueAt update the
			// entries check_agg built.
			vett = app_info;
			// Columns are sized before the dialog, because sizeDialog adds up the widths set here.
			sizeColumns();
			sizeDialog();
        }
        
        /** Dimensiona la finestra in base alla grandezza della tabella
    	 * 
    	 */
    	public void sizeDialog()
    	{
    		// 500 by 500 applies when LARGFORM is fixed and the list has 20 or more rows.
    		int fWidth = 500;
    		int fHeight = 500;
    		
    		//larghezza lista
    		if(TABLE.lp.LARGFORM==0)
    		{
    			//calcolata dalle colonne
    			fWidth = 0;
    			// Adds up the column widths and then 50 more; with the seven widths from
    			// initialize that is 1120 + 50 = 1170.
    			for(int x=0; x<table.getColumnModel().getColumnCount(); x++)	//larghezza senza margini
    			{
    				fWidth +=  table.getColumnModel().getColumn(x).getWidth();
    			}
    			fWidth += 50;
    		}
    		else
    		{
    			//assolutamente definita
    			fWidth = TABLE.lp.LARGFORM;
    		}
    		//contr che non sia piu grande della risoluzione
    		if(fWidth>risoluzione.width)
    		{
    			// A form that is too wide shrinks to 80% of the screen width: on a 1024-pixel
    			// screen, 1170 becomes 1024 - 204 = 820.
    			fWidth = risoluzione.width - (risoluzione.width*20/100);
    		}
    		
    		//altezza form
    		int tmp_fixheight = 450;
    		// From 20 rows up the height stays at 500. Below that it is 450 plus one row height
    		// for each row and one more, so 3 rows of 16 pixels give 450 + 64 = 514.
    		if(table.getRowCount() < 20)
    		{
    			// With no rows, room for four rows is kept.
    			if(table.getRowCount() == 0)
    			{
    				//se non c'è neanche una riga visualizza comunque una piccola form di 4 righe
    				fHeight = tmp_fixheight + (4 * table.getRowHeight());
    			}
    			else
    				fHeight = tmp_fixheight + ((table.getRowCount() + 1) * table.getRowHeight());
    		}
    		
    		// Centres the dialog on the screen.
    		int x = (risoluzione.width-fWidth)/2;
    		int y = (risoluzione.height-fHeight)/2;
    		
    		context.setBounds(x, y, fWidth, fHeight);
    	}
        
    	/** Dimensiona tutte le colonne
    	 * 
    	 */
    	public void sizeColumns()
        {
            // LARGCOLS is indexed by column position, so it needs an entry for every column; the
            // minimum, current and preferred widths all get the same value.
            for(int x=0; x<TABLE.getColumnModel().getColumnCount(); x++)
            {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }
        
        public int getColumnCount() 
        { 
        	// The column count follows NAME_COLS, so DATA_COLS and LARGCOLS must be at least as
        	// long.
        	return TABLE.lp.NAME_COLS==null ? 0 : TABLE.lp.NAME_COLS.length;
        }
        public int getRowCount() 
        { 
        	// A model that has not been initialised reports no rows.
        	return vett==null ? 0 : vett.size(); 
        }
        
    	/**Ritorna la riga indicata 
    	 * 
         * @param index riga
     	 * @return la riga indicata ; null se la riga indicata non è valida
     	 */
        public MyHashMap getRowAt(int index)
        {
    		// Returns null for an index outside the list.
    		if(index<0 || index>=vett.size()) return null;
    		return vett.get(index);
        }
        
        /**Recupera la posizione della colonna dal nome specificato 
         * 
         * @param columnName Nome colonna
         * @return posizione della colonna
         */
        public Integer getColIndexModel(String columnName) 
        {
			// findColumn from AbstractTableModel compares against getColumnName, so it expects a
			// display name such as Esito, unlike getColIndex.
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
        }
        
        /**Recupera la posizione della colonna dal nome specificato 
         * 
         * @param columnName Nome colonna
         * @return posizione della colonna
         */
        public Integer getColIndex(String columnName) 
        {
			// Looks up a data key in DATA_COLS, so ESITO_TEXT gives 6; an unknown key gives -1.
			int columnIndex = -1;
			for(int x=0; x<TABLE.lp.DATA_COLS.length; x++)
			{
				if(TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
        }
        
        /** Recupera il nome della colonna nella posizione indicata
         * 
         * @param columnIndex Posiz colonna
         * @return Nome colonna
         */
        public String getColName(int columnIndex) 
        { 
        	// Returns the row-map key of the column, not its display name.
        	return TABLE.lp.DATA_COLS[columnIndex]; 
        }
        
        /** Ritorna il tipo di colonna
    	 * 
    	 * @param columnIndex indice colonna
    	 */
        public Class getColumnClass(int columnIndex)
        {
        	// The class of the first row's value decides the class of each column; a missing row,
        	// a missing key or a null value gives Object.
        	if(vett==null) return Object.class;
    		if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
    		{
    			if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) 
    				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
    			else return Object.class;
    		}
    		else return Object.class;
        }
        
        /** Ritorna il nome della colonna
    	 * 
    	 * @param columnIndex indice colonna
    	 */
        public String getColumnName(int columnIndex)
        {
        	// Display header from NAME_COLS.
        	return TABLE.lp.NAME_COLS[columnIndex];
        }
        
        /**Setta una cella come selezionata 
         * 
         * @param row Riga da selezionare
         * @param col Colonna da selezionare
         * @param focustable Ridà il focus alla tabella
         */
        public void setSelectedCell(int row, int col, boolean focustable)
        {
        	//contrllo parametri, esci se nn sono validi
			if(row < 0 || row >= TABLE.getRowCount()) return;
			// Positions out of range are ignored, so a -1 from getColIndex does nothing.
			if(col < 0 || col >= TABLE.getColumnCount()) return;
			//se richiesto ridai il focus alla tabella
			if(focustable==Globs.TRUE) TABLE.requestFocusInWindow();
			//setta cell di selezione
			TABLE.setRowSelectionInterval(row,row);
			// Selects exactly one cell, then scrolls it into view.
			TABLE.setColumnSelectionInterval(col,col);
			//scrolla a quella posizione visibile
            TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,Globs.FALSE));
        }
        
        // ==============================================================
    	// INIZIO DEL METODO SEARCHTEXT
    	// ==============================================================
    	/**Ricerca il testo specificato nella tabella e posiziona la cella selezionata sul primo record trovato
    	 * 
    	 * @param text Testo da ricercare
    	 */
    	public void searchText(String text)
    	{
    		// An empty table returns at once.
    		if(TABLE.getRowCount()==0) return;
    		
    		boolean trovato = Globs.FALSE; //contiene lo stato della ricerca
    		
    		//recupera la posizione selezionata, se non cè niente selezionato, inizia dalla prima riga
    		int rowIndex = TABLE.getSelectedRow();
    	    // Without a selection the search starts from row 0, and the step below moves it to row
    	    // 1.
    	    if(rowIndex == -1) rowIndex = 0;
    	    
    	    //se c'è il record successivo inizia di li la ricerca
    	    //altrimenti riparti da zero
    	    if(rowIndex+1 < TABLE.getRowCount()) rowIndex++;
    	    else rowIndex = 0;
    	    
    	    //inizia la ricerca
    	    int findrow = rowIndex; 
    	    // Holds the matching column after the loop, so the found cell itself is selected.
    	    int findcol = 0;
    		// The search begins at the row after the selection and wraps to 0 after the last row:
    		// with 5 rows and row 4 selected, it starts at row 0. Each row is tried once, and
    		// returning to the starting row means nothing was found, so the selection stays
    		// unchanged.
    		while(trovato==Globs.FALSE)
    		{
    			//ricerca sulla riga per ogni colonna
    			for(findcol=0; findcol<TABLE.getColumnCount(); findcol++)
    			{ 
    				// Cells are compared as text. The search text is quoted, so characters such as
    				// . or * match literally, and case is ignored.
    				String strtable= String.valueOf(TABLE.getValueAt(findrow, findcol));
    				if(strtable !=null && Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find())
    				{
    					trovato = Globs.TRUE;
    					break;
    				}
    			}
    			//se trova qualcosa esce dal for
    			if(trovato==Globs.TRUE) break;
    			
    			//passa alla riga successiva
    			findrow++;
    			//se è arrivato alla fine della tabella, riparti dalla prima riga
    			if(findrow==TABLE.getRowCount()) findrow = 0;
    			
    			//se è arrivato alla posizione di partenza, esci perchè non ha trovato nulla
    			if(findrow==rowIndex) return;
    		}
    		//seleziona il record trovato
			this.setSelectedCell(findrow, findcol, Globs.FALSE);
    	}
    	// ==============================================================

    	// ==============================================================
    	// INIZIO DEL METODO RECUPERA CAMPO
    	// ==============================================================
        public Object getValueAt(int rowIndex, int columnIndex)
        {
			// Stays null when the row lacks the column's key or the value is null.
			Object ret = null;
			// A row index past the list gives empty text.
			if(rowIndex>=vett.size()) return "";
			
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
										
				if(value != null) 
				{
					// typedb 1 is shown as Aziendale and any other value as Generale.
					if(getColName(columnIndex).equalsIgnoreCase("typedb"))
					{
						ret = "Generale";
						if(vett.get(rowIndex).getInt("typedb").equals(1)) ret = "Aziendale";
					}
					else if(getColName(columnIndex).equalsIgnoreCase("dateagg"))
					{
						// The stored date text is converted to the display format.
						ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, vett.get(rowIndex).getString("dateagg"));
					}
					else if(getColName(columnIndex).equalsIgnoreCase("typeagg"))
					{
						// typeagg 1 is shown as Obbligatorio and any other value as Facoltativo.
						ret = "Facoltativo";
						if(vett.get(rowIndex).getInt("typeagg").equals(1)) ret = "Obbligatorio";
					}
					else
					{
						// Other values are returned as stored; the type branches return the same
						// objects.
						ret = value;
						if(value instanceof Integer) 			{ int_val = (Integer)value; str_val = String.valueOf(int_val); ret = int_val; }
						else if(value instanceof Double) 		{ double_val = (Double)value; str_val = String.valueOf(double_val); ret = double_val; }
						else if(value instanceof String) 		{ str_val = (String)value; ret = str_val; }
						
					}		
				}
			}
			return ret;
        }
    	// ==============================================================

    	// ==============================================================
    	// INIZIO DEL METODO PER MODIFICARE IL CAMPO
    	// ==============================================================
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
        {
        	// Stores the value under the column's DATA_COLS key, then refreshes the whole table
        	// and selects the cell. addRowUpdate uses it from the worker as well as for edits.
        	Object campo = aValue;
        	
        	// A row past the list is not stored, but the refresh and selection still run.
        	if(rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), campo);
	        super.fireTableDataChanged(); //aggiorna le modifiche alla lista	        
        	this.setSelectedCell(rowIndex, columnIndex, Globs.FALSE);
        	TABLE.requestFocusInWindow();
        }
    	// ==============================================================

    	// ==============================================================
    	// INIZIO DEL METODO PER AGGIUNGERE RIGHE
    	// ==============================================================
    	/**Metodo per aggiungere una riga alla tabella
    	 * 
    	 */
        public void addRow()
        {
            // Only notifies the table; the row must already be in vett. The last row is then
            // selected.
            super.fireTableRowsInserted(0, vett.size());
            this.setSelectedCell(TABLE.getRowCount()-1, 0, Globs.FALSE);
            TABLE.requestFocusInWindow();
        }
    	// ==============================================================

    	// ==============================================================
    	// INIZIO DEL METODO PER CANCELLARE RIGHE
    	// ==============================================================
    	/**Metodo per cancellare una riga dalla tabella (passa l'indice della riga)
    	 * 
    	 * @param rowIndex Riga da eliminare
    	 */
        public void delRow(int rowIndex)
        {
			// An index past the list is not removed, but the deletion is still reported to the
			// table.
			if(rowIndex<vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
        }
    	// ==============================================================

    	// ==============================================================
    	// INIZIO DEL METODO PER CANCELLARE TUTTE LE RIGHE
    	// ==============================================================
    	/**Metodo per cancellare tutte le righe dalla lista della tabella
    	 * 
    	 */
        public void delAllRow()
        {
			// Replaces the list, so from here on the model no longer shares app_info.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged(); //aggiorna le modifiche alla lista
        }
    	// ==============================================================
        
    	// ==============================================================
    	// INIZIO DEL METODO PER CONTROLLARE SE UNA CELLA PUO ESSERE MODIFICATA
    	// ==============================================================
        public boolean isCellEditable(int rowIndex, int columnIndex) 
        {
        	// A cell is editable only where its column has its own cell editor.
        	if(rowIndex<0) return false;
        	
        	if(vett==null) return false;
        	
        	
        	if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null) return false;
        	else return true;
        }
    	// ==============================================================
    }
    // ************************************************************************************

	public void settaeventi()
	{
		// Stops any edit in progress so its value is stored before searching; an empty search text
		// does nothing.
		btn_ricerca.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//interrompe l'editing quando di clicca sul pulsante
				if(table.isEditing() && table.getCellEditor()!=null) table.getCellEditor().stopCellEditing();
				//ricerca nella lista
				if(txt_ricerca.getText().isEmpty()==Globs.FALSE)
					table_model.searchText(txt_ricerca.getText());
			}
		});
		
		txt_ricerca.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) 
			{
			}
			public void keyTyped(KeyEvent e) 
			{
			}
			public void keyPressed(KeyEvent e) 
			{
				// F3 repeats the search, and each search starts after the current selection, so
				// pressing it again steps through the matches.
				if(e.getKeyCode() == KeyEvent.VK_F3)
				{
					btn_ricerca.doClick();
					return;
				}
			}
		});
		
		// Proposes a timestamped .txt file in PATH_STAMPE and writes the log wherever the user
		// confirms.
		btn_savelog.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
		    	//Costruisci un oggetto File come riferimento al log file
				File logfile = new File(Globs.PATH_STAMPE + Globs.PATH_SEP + "logmail_"
					+ Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, Globs.FALSE) + ".txt");
				//istanzia un JFileChooser per scegliere il file
			    String[] extensions = { ".txt" };
				// Only the .txt filter is offered.
				JFileChooser fc = new JFileChooser();
				fc.setAcceptAllFileFilterUsed(Globs.FALSE);
			    fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
			    //propone il file di log come file selezionato
			    fc.setSelectedFile(logfile);
			    //istanzia una finestra di salvataggio file
			    if(fc.showSaveDialog(context) != JFileChooser.APPROVE_OPTION) 
			    {
			    	// On cancel the proposed file is deleted; it was only a suggested name, and
			    	// nothing is written to it in this listener.
			    	logfile.delete();
			    	return;
			    }
			    logfile = fc.getSelectedFile();
			    // Adds .txt when the chosen name lacks it, keeping the chosen folder.
			    if( ! (logfile.getName().endsWith(extensions[0])) )
			    	logfile = new File(fc.getSelectedFile().getParentFile(), fc.getSelectedFile().getName() + extensions[0]);
			    //scrivi...
			    scrivi_logfile(logfile);
			}
		});
		
		btn_printlog.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The header carries the print date and time.
				MessageFormat header = new MessageFormat("Stampa report email in data " 
						+ Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, Globs.FALSE) );
				// JTable.print fills {0} with the page number.
				MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");
				
				//Setta il Task per la stampa
				context.setVisible(Globs.FALSE);
				// The dialog was hidden just before this step and is shown again once the print
				// ends, also after a print error.
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
				aset.add(DialogTypeSelection.NATIVE);
				try 
				{
					// FIT_WIDTH scales the table to the page width; the native print dialog is
					// shown first, and the call waits until printing ends.
					table.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, true);
				} 
				catch(PrinterAbortException err) { Globs.gest_errore(context, err, true, true); }
				catch(PrinterException err)      { Globs.gest_errore(context, err, true, true); }
			    
			    context.setVisible(Globs.TRUE);
			}
		});
		
		btn_sendlog.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Does nothing before an update was started or when the list is empty.
				if(start_agg==Globs.FALSE || table.getRowCount()==0) return;
				
			    //costruisci un oggetto File come riferimento al log file attachment
				File logfile = new File(Globs.PATH_STAMPE + Globs.PATH_SEP + "logmail_" 
						+ Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, Globs.FALSE) + ".txt");
			    
				// Writes a new timestamped log each time, which is attached by its absolute path.
				if(scrivi_logfile(logfile))
				{
				    // A null popup or null values means the user gave up, and nothing is sent.
				    Popup_Mail pop_mail = Popup_Mail.showDialog("Invio log per e-mail", null);
		    		if(pop_mail!=null && pop_mail.mailvalues!=null)
		    		{
		    			SendEmail sm = new SendEmail(null);
		    			// The message is filled and sent only if the chosen account can be set.
		    			if(sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT)))
		    			{
		    				sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
		    				sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
		    				sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
		    				sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
		    				sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
		    				sm.mailvalues.put(SendEmail.ALLEGNAME, logfile.getAbsolutePath());
		    				sm.send(true);
		    			}
		    		}
				}			
			}
		});
		
		btn_aggiorna.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Enables the e-mail button's work and disables Esci and Aggiorna until the
				// worker's done step.
				start_agg = Globs.TRUE;
				btn_annulla.setEnabled(false);
				btn_aggiorna.setEnabled(false);
				
				// Returns at once; the work runs in the background worker.
				DownloadFile();
			}
		});
		
		btn_annulla.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// If verifica fails it has already shown its message. The user's login lock and
				// the general lock are then released, the three connections closed and the JVM
				// ended, so dispose is reached only when verifica passes.
				if(verifica()==Globs.FALSE)
				{
					Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti" + Globs.UTENTE.getString("utenti_name"));
					Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "###ALL###");
					Globs.DB.disconnetti(Globs.DB.CONN_DBGEN, true);
					Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);
					Globs.DB.disconnetti(Globs.DB.CONN_DBALL, true);
					System.exit(0);
				}
				dispose();
			}
		});			
	}
	
	
	/**
	 * Builds the layout: message and progress at the top, search bar, log table and log buttons in
	 * the centre, Esci and Aggiorna at the bottom.
	 */
	public void initialize()
	{
		setResizable(true);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks input to every other window of the application while the dialog
		// is open.
		setModalityType( Dialog.ModalityType.TOOLKIT_MODAL );
		// The title-bar close does nothing, so Esci, which runs verifica, is the only button in
		// this dialog that closes it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		panel_total = new MyPanel( null, new BorderLayout(),  null );
		getContentPane().add(panel_total);

		
		MyPanel panel_north = new MyPanel( panel_total, BorderLayout.NORTH, null, null );
		panel_north.setLayout( new BoxLayout(panel_north, BoxLayout.PAGE_AXIS) );

		
		String message = "<HTML><FONT COLOR=RED><B>Sono disponibili nuovi aggiornamenti dei dati delle tabelle,<br>" +
		"per procedere premere il tasto aggiorna.</B></FONT></html>";
		MyPanel panel_message = new MyPanel( panel_north, new FlowLayout(FlowLayout.LEFT, 5, 5), null );
		new MyLabel(panel_message, 0, 0, message, 2, null);
		
		
		// ******************************************************************
		// inizio progress panel
		// ******************************************************************
		progress = new MyProgressPanel(null);
		// The progress panel sits under the message and is driven by the worker.
		panel_north.add(progress);
		

		// ******************************************************************
		// inizio panel con all'interno la toolbar e la tabella
		// ******************************************************************
		MyPanel panel_center = new MyPanel( panel_total, BorderLayout.CENTER, null, "Log aggiornamento" );
		panel_center.setLayout( new BoxLayout(panel_center, BoxLayout.PAGE_AXIS) );
		
		panel_table = new MyPanel(panel_center, BorderLayout.CENTER, null, null);
		panel_table.setLayout( new BoxLayout(panel_table, BoxLayout.PAGE_AXIS) );
		
		MyPanel panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout( new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS) );
		
		MyPanel panel_ricerca =  new MyPanel(panel_funzlista,  new FlowLayout(FlowLayout.LEFT, 5, 5),  null);
		
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", 4, null);
		// Search field; F3 in it triggers the search button.
		txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null , "Cerca il record successivo", 0);
		// Not focusable, so clicking it leaves focus in the search field.
		btn_ricerca.setFocusable(false);
		
		//Parametri lista o tabella
		ListParams lp = new ListParams(null);
		lp.PRG_NAME  	= "TabdataUpd";
		lp.LISTNAME  	= "table_report";
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays: position i gives the width, the
		// header and the row-map key of column i, and getColIndex finds the ESITO columns by their
		// key here.
		lp.LARGCOLS 	= new Integer[] { 110, 90, 80, 180, 100, 60, 500 }; 
		lp.NAME_COLS 	= new String[] { "Database", "Tabella", "Personalizzato", "Data aggiornamento", "Tipo", "Esito", "Messaggio" };
		lp.DATA_COLS = new String[] {"typedb","tabname",PERSON_BOOL,"dateagg","typeagg", ESITO_BOOL, ESITO_TEXT}; 
		
		// The table is built with gc, so gc must exist before initialize runs.
		table = new MyTableInput(null, gc, lp);
		table_model = new MyTableInputModel(table);
		
		//Aggiungi scrollpane
		JScrollPane panel_scroll = new JScrollPane(table);
		// Preferred scroll size; sizeDialog sets the actual dialog bounds afterwards.
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);
		
		MyPanel panel_tasti_log =  new MyPanel(panel_table,  new FlowLayout(FlowLayout.CENTER, 5, 5),  null);
		btn_savelog = new MyButton(panel_tasti_log, 1, 12,
			"toolbar" + Globs.PATH_SEP + "esporta_blu.png", "Salva log", null, 40);
		btn_printlog = new MyButton(panel_tasti_log, 1, 12,
			"toolbar" + Globs.PATH_SEP + "print_blu.png", "Stampa log", null, 40);
		btn_sendlog = new MyButton(panel_tasti_log, 1, 12,
			"toolbar" + Globs.PATH_SEP + "maildocs_giallo.png", "Invio log", null, 40);
		// The log buttons stay disabled until the worker's done step enables them.
		btn_savelog.setEnabled(Globs.FALSE);
		btn_printlog.setEnabled(Globs.FALSE);
		btn_sendlog.setEnabled(Globs.FALSE);
		
		 // panel con bottoni
        MyPanel panel_tasti =  new MyPanel( panel_total,  BorderLayout.SOUTH,  new FlowLayout(FlowLayout.RIGHT, 5, 5),  null );
        // Esci runs verifica before closing.
        btn_annulla =  new MyButton(panel_tasti, 1, 10, "no.png","Esci",null, 20);
        // Aggiorna starts the download and import of every listed entry.
        btn_aggiorna =  new MyButton(panel_tasti, 1, 15, "sync.png","Aggiorna",null,0);
	}
}
