/*
 * Shows, in a modal dialog, the animal codes stored in maccapidett for one batch whose keys
 * (species, batch code, year, internal number) arrive in values. The user can add codes by typing
 * or scanning, delete the selected codes or all of them, or import codes from a PDF picked on disk
 * or downloaded from a pasted vetinfo link. Button handlers call the table model, which starts at
 * most one MyTask at a time. The task writes to the database and edits the model's row list in the
 * background, and its done() refreshes the table and counters on the event thread. showDialog
 * blocks until the dialog closes and returns the static valoresel list.
 */
package program.macellazione;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * The constructor is private and does not return until the dialog is closed, so callers go through
 * showDialog and read the result only after that.
 */
public class Popup_Capidett extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/* ATTRIBUTI DI CLASSE */
	public static Integer TYPE_MOD = 0;
	/**
	 * Display modes passed as opt; with TYPE_VIS, initialize removes the bottom panel that holds
	 * the Ok button.
	 */
	public static Integer TYPE_VIS = 1;
    
    /**
     * The constructor also falls back to TYPE_MOD when opt is null.
     */
    private Integer TYPE_OPT = TYPE_MOD;
    
    private String TITOLO = "Lista";
    /**
     * Appended verbatim to the end of the list query, so it must be empty or start with a space
     * and ORDER BY; header clicks and setOrderBy rewrite it.
     */
    private String ORDERBY = "";
		
	/* ATTRIBUTI DI ISTANZA */

	public JDialog context = this;
   
	/**
	 * Shared by every query in the dialog, including the statement that OPER_LIS runs on its own
	 * thread.
	 */
	private Connection conn = null;
	private Gest_Lancio gl = null;
	/**
	 * Batch record; every insert and delete in MyTask keys maccapidett rows on its anacap_specie,
	 * anacap_codcapo, anacap_anno and anacap_numint.
	 */
	private MyHashMap values = null;
	/**
	 * Saved dialog settings, read in the constructor under the class simple name; sizeDialog
	 * restores the width and height from it.
	 */
	public MyHashMap parapps = null;
	/**
	 * The current background task; every starter checks isDone first, so a request made while a
	 * task is running is dropped.
	 */
	private MyTask taskoper = null;
	
	private MyPanel panel_total = null;
	private MyLabel lbl_info = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyButton btn_synclist = null;
	
	private MyLabel lbl_capo_add = null;
	private MyTextField txt_capo_add = null;
	private MyButton btn_capo_add = null;
	private MyButton btn_capo_del = null;
	private MyButton btn_capo_clr = null;
	private MyButton btn_capo_pdf = null;
    
    private MyTableInput table = null;
    private MyTableInputModel table_model = null;
    /**
     * When true, the next mouse release on the header copies the current column widths into
     * lp.LARGCOLS and clears the flag.
     */
    private boolean isColWidthChanged = false;
    /**
     * Model index of the column last clicked for sorting.
     */
    private int ordercol = 0;
    
    private MyLabel lbl_riep_part = null;
    private MyLabel lbl_riep_lett = null;
    
    private MyProgressPanel progress = null;
    
	private MyButton btn_conferma = null;

	/**
	 * Set to false when ESC closes the dialog.
	 */
	public boolean ret = false;
    
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Screen size taken once at construction; sizeDialog centres and clamps the dialog against it.
     */
    private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
    
    /* Valori restituiti dalla dialog */
	private static ArrayList<MyHashMap> valoresel = null;
	
	/**
	 * This is an instance field, so an "all following" answer given in one add or PDF task keeps
	 * applying to later tasks for the rest of this dialog's life.
	 */
	private int action_maxins = -1; // -1=Mai chiesto, 0=Si, 1=No, 3=Si Per Tutti, 4=No Per Tutti
	
	private Gest_Color gc = null;
    
    /* TASK DA ESEGUIRE IN BACKGROUND */
    class MyTask extends SwingWorker<Object,Object> {
		
		/**
		 * Outcome returned by doInBackground; stays RET_OK unless an insert or delete fails or the
		 * user cancels the list query.
		 */
		private String ret = Globs.RET_OK;
		
		public static final int OPER_LIS = 0;
		public static final int OPER_ADD = 1;
		public static final int OPER_DEL = 2;
		public static final int OPER_CLR = 3;
		public static final int OPER_PDFSEL = 4;
		public static final int OPER_PDFDWL = 5;
		
		/**
		 * One of the OPER_ constants; doInBackground and done branch on it.
		 */
		private int oper = 0;
		/**
		 * Only the PDF operations read it: pathpdf for OPER_PDFSEL, urlpdf for OPER_PDFDWL.
		 */
		private MyHashMap params = null;
		
		private DatabaseActions tab = null;
		/**
		 * Set only by the OPER_LIS query thread, and only when the query returned at least one
		 * row; the finally block closes it.
		 */
		private ResultSet rs = null;
		
		/**
		 * Rows selected when OPER_DEL started, kept so done() can put the selection back near the
		 * deleted rows.
		 */
		private int[] selRows = null;
		
		/**
		 * Built on the event thread by the model or button handlers. For OPER_LIS it swaps in an
		 * empty list and refreshes at once, so the table and the loaded-count label show zero
		 * while the reload runs.
		 */
		public MyTask(int oper, MyHashMap params) {
			this.oper = oper;
			this.params = params;
			if (oper == OPER_LIS) {
				/* Resetta l'arraylist */
				table_model.vett = new ArrayList<MyHashMap>();
                table_model.fireTableDataChanged();
                table_model.updateRiep();
			}
        	if (progress != null)
        		progress.init(0, 100, 0, true);
		}
		
		@Override
		protected String doInBackground() {
			setMessage(1,"Atendere...");
			try {
				if (oper == OPER_LIS) {
    				setMessage(1,"Esecuzione query...");
    	            
    	            String join = Globs.DEF_STRING;
    	            String where = Globs.DEF_STRING;
    	            ArrayList<Object> whereparams = new ArrayList<Object>();
                    
                    // Without batch values no filter is added and the query lists the whole
                    // maccapidett table.
                    if ((values != null) && !values.isEmpty()) {
                    	
                    	/* Controllo esistenza del capo */
                        DatabaseActions tabcap = new DatabaseActions(context,conn,"anacap",gl.applic);
                        tabcap.where.put("anacap_specie", values.getString("anacap_specie"));
                        tabcap.where.put("anacap_codcapo", values.getString("anacap_codcapo"));
                        if (!values.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
	                        tabcap.where.put("anacap_anno", values.getString("anacap_anno"));
	                        tabcap.where.put("anacap_numint", values.getInt("anacap_numint"));
                        }
                        ResultSet rscap = tabcap.select();
                        if (rscap == null) {
                			Globs.mexbox(context,"Attenzione","Capo inesistente, non è possibile eseguire l'operazione richiesta.",JOptionPane.WARNING_MESSAGE);
							Popup_Capidett.this.dispose();
                			return Globs.RET_ERROR;
                        }
						rscap.close();
                    	
                    	// Each non-empty key adds one placeholder and one parameter, in the same
                    	// order. For example, species and code only give " @AND maccapidett_specie
                    	// = ? @AND maccapidett_codcapo = ?" with two parameters.
                    	if (!values.getString("anacap_specie").isEmpty()) {
                    		where = where.concat(" @AND maccapidett_specie = ?");
                    		whereparams.add(values.getString("anacap_specie"));
                    	}
                    	if (!values.getString("anacap_codcapo").isEmpty()) {
                    		where = where.concat(" @AND maccapidett_codcapo = ?");
                    		whereparams.add(values.getString("anacap_codcapo"));
                    	}
                    	if (!values.getString("anacap_anno").isEmpty()) {
                    		where = where.concat(" @AND maccapidett_anno = ?");
                    		whereparams.add(values.getString("anacap_anno"));
                    	}
                    	if (!values.getString("anacap_numint").isEmpty()) {
                    		where = where.concat(" @AND maccapidett_numint = ?");
                    		whereparams.add(values.getInt("anacap_numint"));
                    	}
                    }
                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");
                    
                    // The count subquery repeats the same join and filter, so every returned row
                    // carries the total as totcount.
                    String count = ", (SELECT COUNT(*) FROM maccapidett"+join+where+") AS totcount";
                    
		            String query = "SELECT * " + count + " FROM " + "maccapidett" + join + where + ORDERBY;
		            
		            tab = new DatabaseActions(context,conn,"maccapidett",gl.applic);
		            
		            // The statement executes on a separate thread that doInBackground waits for
		            // with join. Meanwhile the Annulla listener below can reach the running
		            // statement through tab.ps_query and cancel it.
		            Thread t = new Thread(new Runnable() {
		                public void run() {
		                	try {
		                		PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		                		int idx = 1;
		                		/* Parametri della sottoquery di conteggio e della query principale */
		                		for (int n=0; n<2; n++)
		                			for (Object p : whereparams)
		                				ps.setObject(idx++, p);
		                		tab.ps_query = ps;
		                		ResultSet res = ps.executeQuery();
		                		// A non-empty result keeps its cursor on the first row for the
		                		// copy loop; an empty one is closed and leaves rs null, which
		                		// leads to RET_NODATA.
		                		if (res.next())
		                			rs = res;
		                		else
		                			res.close();
		                	} catch (SQLException e) {
		                		Globs.gest_errore(null,e,true,false);
		                	}
		                }
		            });
		            
		            // The listener detaches itself while the confirmation is open and reattaches
		            // if the answer is not Yes. On Yes it sets the cancel flag, cancels the
		            // running statement and records RET_CANCEL.
		            progress.btn_annulla.addActionListener(new ActionListener() {
		    			public void actionPerformed(ActionEvent e) {
		    				if (progress.isCancel()) return;
		    				progress.btn_annulla.removeActionListener(this);
		    	            Object[] opt = {"    Si    ","    No    "};
		    				int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
		    				        			JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
		    				if (retmsg != JOptionPane.YES_OPTION) { progress.btn_annulla.addActionListener(this); return; }
		    				
		    				progress.setCancel(true);
		    				try {
		    					tab.ps_query.cancel();
		                    	ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
		    					Globs.gest_errore(null,e1,true,false);
							}
		    			}
		    		});
		            
		            t.start();
		            try {
		            	// Waits for the query thread; if this worker is interrupted, the task ends
		            	// as cancelled.
		            	t.join();
	                } catch (InterruptedException e) {
	                    return Globs.RET_CANCEL;
	                }
		            
		            if (progress.isCancel()) return Globs.RET_CANCEL;
		    		if (rs == null)	return Globs.RET_NODATA;
		    	    
		    		/* Aggiorna l'arraylist */
		    		while (!rs.isAfterLast()) {
		    			if (progress.isCancel()) return Globs.RET_CANCEL;
		    			
		    			/* Usa la Hashmap */
		    			MyHashMap row = new MyHashMap();
		    			row.putRowRS(rs,false);
		                
		    			if (row.isEmpty()) continue;
		    			row.put("maccapidett_progr", table_model.vett.size()+1);
		                 
		    			table_model.vett.add(row);	                            	 
		     
		    			rs.next();	            	 
		    		}
		    		
		    		if (table_model.vett == null) return Globs.RET_NODATA;
		    		
				}
				else if (oper == OPER_ADD) {
    				setMessage(1,"Aggiunta del capo alla partita...");
    				// Inserts whatever is in the add field when the task runs, through insertCapo;
    				// any status other than RET_OK ends the task with that status.
    				ret = insertCapo(txt_capo_add.getText());
    				if (!ret.equals(Globs.RET_OK)) return ret;
				}
				else if (oper == OPER_DEL) {
    				setMessage(1,"Eliminazione capo dalla partita...");
					
					boolean err = false;
    				// The selection is read when the background work starts, not when the button
    				// was pressed.
    				selRows = table.getSelectedRows();

					tab = new DatabaseActions(context,conn,"maccapidett",gl.applic,false,false,false);
					int action_dtupbdn = -1; // Se capo e' stato trasmesso a BDN (-1=Mai chiesto, 0=Si, 1=No, 3=Si Per Tutti, 4=No Per Tutti)
					
	    			// Walks the selection from the end so removing a row does not shift the rows
	    			// still to be handled. With rows 1 and 3 selected, 3 is removed first and row
	    			// 1 keeps its index; in ascending order row 3 would have moved to 2.
	    			for (int x=selRows.length-1; x>=0; x--) {
	    				// Indexes that no longer exist in the list are skipped.
	    				if (selRows[x] < 0 || selRows[x] >= table_model.vett.size()) continue;

	    				/* Se capo e' stato trasmesso a BDN, chiede conferma prima di eliminarlo dalla partita */
						if (!Globs.checkNullEmptyDate(table_model.vett.get(selRows[x]).getString("maccapidett_updtmac"))) {
							
							/* Chiede se si desidera eliminare ugualmente il capo */
							if (action_dtupbdn >= -1 && action_dtupbdn <= 1) {
								String mex = "Il capo \"" + table_model.vett.get(selRows[x]).getString("maccapidett_codsing") + "\" è stato trasmesso a BDN." +
											 "\n\nSi desidera eliminarlo comunque?";
								JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i capi successivi");
								Object[] opt = {"    Si    ","    No    ",checkbox};
								action_dtupbdn = Globs.optbox(context,"Attenzione",mex,
													JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[0]);
								if (checkbox.isSelected())
									action_dtupbdn += 3;
							}
							
							// The row is kept when the answer is No (1), No for all (4), 2 or -1;
							// only 0 or 3 reach the delete.
							if (action_dtupbdn == -1 || action_dtupbdn == 2 ||
									action_dtupbdn == JOptionPane.NO_OPTION || action_dtupbdn == JOptionPane.NO_OPTION+3)
								continue;
						}
	                	
						// The delete is keyed on the batch fields plus the single code; the same
						// where map is reused and each key is overwritten on every pass.
						tab.where.put("maccapidett_specie", values.getString("anacap_specie"));
						tab.where.put("maccapidett_codcapo", values.getString("anacap_codcapo"));
						tab.where.put("maccapidett_anno", values.getString("anacap_anno"));
						tab.where.put("maccapidett_numint", values.getInt("anacap_numint"));
						tab.where.put("maccapidett_codsing", table_model.vett.get(selRows[x]).getString("maccapidett_codsing"));
						// A true return from delete() is treated as success and the row then
						// leaves the local list. On failure a message is shown, RET_ERROR is
						// recorded and the loop goes on with the remaining rows.
						err = tab.delete();
						
						if (err)
	    					table_model.vett.remove(selRows[x]);
						else {
							Globs.mexbox(context,"Attenzione",
									     "Errore eliminazione capo dalla partita!"
	    								 + "\n\nCodice capo: " + table_model.vett.get(selRows[x]).getString("maccapidett_codsing"),
	    								 JOptionPane.ERROR_MESSAGE);
	                    	ret = Globs.RET_ERROR;
						}
	    			}
				}
				else if (oper == OPER_CLR) {
    				setMessage(1,"Eliminazione di tutti i capi della partita...");
					
					boolean err = false;

	    			/* Se sono presenti capi trasmessi non è possibile eliminare la partita dei capi */
					for (int x=0; x<table_model.vett.size(); x++) {
	    				if (!Globs.checkNullEmptyDate(table_model.vett.get(x).getString("maccapidett_updtmac"))) {
	    					Globs.mexbox(context,"Attenzione",
	    								 "Sono presenti dei capi inviati a BDN, pertanto non è possibile eliminare tutti i capi dalla partita!",
	    								 JOptionPane.ERROR_MESSAGE);
	    					return Globs.RET_CANCEL;
	    				}
					}
					
					// The delete is keyed on the batch fields only, so it removes every code of
					// the batch; on success the local list is replaced by an empty one.
					tab = new DatabaseActions(context,conn,"maccapidett",gl.applic,false,false,false);
					tab.where.put("maccapidett_specie", values.getString("anacap_specie"));
					tab.where.put("maccapidett_codcapo", values.getString("anacap_codcapo"));
					tab.where.put("maccapidett_anno", values.getString("anacap_anno"));
					tab.where.put("maccapidett_numint", values.getInt("anacap_numint"));
					err = tab.delete();
					if (err)
    					table_model.vett = new ArrayList<MyHashMap>();
					else {
						Globs.mexbox(context,"Attenzione","Errore eliminazione dei capi dalla partita!",JOptionPane.ERROR_MESSAGE);
    					ret = Globs.RET_ERROR;
					}
				}
				else if (oper == OPER_PDFSEL || oper == OPER_PDFDWL) {
					
					// Both PDF operations need params; without them nothing is read.
					if (params == null || params.isEmpty()) {
						Globs.mexbox(context,"Attenzione","Errore parametri non validi!",JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					File pdf = null;
					if (oper == OPER_PDFSEL) {
	    				setMessage(1,"Selezione del file PDF...");
						pdf = new File(params.getString("pathpdf"));
					}
					else if (oper == OPER_PDFDWL) {
	    				setMessage(1,"Scaricamento del file PDF...");
	    				
	    				/* Scarica il file PDF */
						String ret = Globs.DownloadFile(params.getString("urlpdf"),Globs.PATH_STAMPE,"mod4car.pdf");
						if (!ret.equals(Globs.RET_OK)) {
							Globs.mexbox(context,"Attenzione","Errore scaricamento modello di carico!",JOptionPane.WARNING_MESSAGE);
							return Globs.RET_CANCEL;
						}
						pdf = new File(Globs.PATH_STAMPE+"mod4car.pdf");
					}
					
					// A missing file ends with RET_CANCEL, which done() reports as an interrupted
					// operation.
					if (pdf == null || !pdf.exists()) {
						Globs.mexbox(context,"Attenzione","File PDF non valido o non scaricato correttamente!",JOptionPane.WARNING_MESSAGE);
						return Globs.RET_CANCEL;
					}
					
					/* Legge i dati del proprietario del capo */
					MyHashMap propr = null;
					// The owner's record is loaded only when values carries anacap_propr, through
					// Clifor.findrecord with TYPE_FOR; without it the farm-code check below is
					// skipped.
					if (values != null && !values.isEmpty() && values.containsKey("anacap_propr"))
						propr = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,Clifor.TYPE_FOR,values.getInt("anacap_propr")));
					
					setMessage(1,"Importazione dei capi da file PDF...");
					
					/* Assegna un'istanza di PdfReader al file selezionato */
					PdfReader reader = new PdfReader(pdf.getAbsolutePath());
					
					/* Scorre le pagine del file PDF */
					int n = reader.getNumberOfPages();
					for (int i=1; i<=n; i++) {
						
						/* Estrae il testo dalla pagina */
						String pagetext = PdfTextExtractor.getTextFromPage(reader,i);
						
						/* Controlla che sia un PDF di accompagnamento (prima pagina) */
						if (i == 1) {
							if (pagetext.contains("DOCUMENTO DI ACCOMPAGNAMENTO")) {

								/* Controlla il codice aziendale specificato nel PDF di accompagnamento */
								if (pagetext.contains("Codice Aziendale:  ")) {
									// The code is the text between the label with its two spaces
									// and the next comma; for example "Codice Aziendale:  XY123,
									// ..." gives "XY123". It is compared, ignoring case, with the
									// owner's clifor_macazi, and on a mismatch the user may still
									// continue.
									int iniz = pagetext.indexOf("Codice Aziendale:  ") + "Codice Aziendale:  ".length();
									int fine = pagetext.indexOf(",",iniz);
									String codazi = pagetext.substring(iniz,fine);
									if (!Globs.checkNullEmpty(codazi) && propr != null && !propr.isEmpty() && !codazi.equalsIgnoreCase(propr.getString("clifor_macazi"))) {
										String mex = "Il codice aziendale specificato nel Documento di Accompagnamento (" + codazi + ")," +
													 "\nnon corrisponde con quello registrato nei dati anagrafici del proprietario! (" +
													 propr.getString("clifor_macazi") + ")" +
													 "\n\nContinuare con l'importazione dei capi?";
						                Object[] opt = {"    Si    ","    No    "};
						    			int retmsg = Globs.optbox(context,"Attenzione",mex,
						    						JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
						    			if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_ERROR;
									}
								}
							}
							else {
								Globs.mexbox(context,"Attenzione","Il file PDF selezionato non è un documento di accompagnamento valido!",JOptionPane.ERROR_MESSAGE);
			                    return Globs.RET_ERROR;
							}
						}
						
						// Only pages carrying the animals section are scanned; the page is split
						// into lines, and the negative limit keeps trailing empty lines.
						if (pagetext.contains("Identificazione degli animali movimentati")) {
							String[] page_rows = pagetext.split("\n", -2);
							if (page_rows.length > 0) {
								
								/* Esegue l'inserimento dei capi contenuti nella pagina */
								for (int nrow = 0; nrow < page_rows.length; nrow++) {
									// A line is taken as a code only if it is exactly two capital
									// letters followed by twelve digits, such as "AB123456789012".
									// The first insert that does not return RET_OK ends the import
									// with that status, and codes inserted before it stay.
									if (page_rows[nrow].length() == 14 && page_rows[nrow].matches("[A-Z]{2}[0-9]{12}")) {
										ret = insertCapo(page_rows[nrow]);
		    							if (!ret.equals(Globs.RET_OK)) return ret;
									}
								}
							}
						}
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} finally {
				// Runs for every operation, but only the OPER_LIS query ever sets rs.
				try {
					if (rs != null) rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			return ret;
		}
		
		/**
		 * Adds one code to the batch in the database and, on success, appends it to the local
		 * list. Returns RET_OK also when the user chooses not to add it, so a PDF import goes on
		 * with the next code.
		 */
		private String insertCapo(String codcapo) {
	    	
			/* Controllo numero capi richiesto nell'anagrafica capi */
			if (values != null && !values.getInt("anacap_numcapi").equals(Globs.DEF_INT) && table_model.vett.size() >= values.getInt("anacap_numcapi")) {
				
				/* Chiede se si desidera rispettare il numero dei capi richiesti nell'anagrafica capi */
				if (action_maxins >= -1 && action_maxins <= 1) {
					String mex = "E' stato superato il numero di capi dichiarato nella partita. (" + values.getInt("anacap_numcapi") + ")" +
							 "\n\nAggiungere comunque il capo \"" + codcapo + "\" alla partita?";
					JCheckBox checkbox = new JCheckBox("Esegui l'operazione selezionata per i capi successivi");
					Object[] opt = {"    Si    ","    No    ",checkbox};
					action_maxins = Globs.optbox(context,"Attenzione",mex,
										JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[0]);
					if (checkbox.isSelected())
						action_maxins += 3;
				}
				
				// No (1), No for all (4), 2 or -1 leave the code out without an error.
				if (action_maxins == -1 || action_maxins == 2 ||
						action_maxins == JOptionPane.NO_OPTION || action_maxins == JOptionPane.NO_OPTION+3)
					return Globs.RET_OK;
			}
			
			// Builds the insert from the batch keys plus the code, with maccapidett_updtmac set to
			// DEF_DATE, meaning not yet transmitted.
			tab = new DatabaseActions(context,conn,"maccapidett",gl.applic,false,false,false);
	    	tab.values.put("maccapidett_specie", values.getString("anacap_specie"));
	        tab.values.put("maccapidett_codcapo", values.getString("anacap_codcapo"));
	        tab.values.put("maccapidett_anno", values.getString("anacap_anno"));
	        tab.values.put("maccapidett_numint", values.getInt("anacap_numint"));
	        tab.values.put("maccapidett_codsing", codcapo);
	        tab.values.put("maccapidett_updtmac", Globs.DEF_DATE);
			// A true return means the insert worked. The row is appended locally instead of
			// reloading, numbered after the last row and with an empty upload date.
			boolean err = tab.insert(Globs.DB_INS);
			if (err) {
				MyHashMap rowcapo = new MyHashMap();
                rowcapo.put("maccapidett_progr", table_model.vett.size()+1);
                rowcapo.put("maccapidett_codsing", codcapo);
                rowcapo.put("maccapidett_updtmac", Globs.DEF_STRING);
                table_model.vett.add(rowcapo);
                return Globs.RET_OK;
			}
			else {
				Globs.mexbox(context,"Attenzione",
							 "Errore inserimento capo alla partita!"
							 + "\n\nCodice capo: " + codcapo,
							 JOptionPane.ERROR_MESSAGE);
			}
			return Globs.RET_ERROR;
		}
		
		@Override
		protected void done() {
			/* Task Finito */ 
			setMessage(3,null);
			try {
				String ret = (String)get();
				if (oper == OPER_LIS) {
					table_model.fireTableDataChanged();
					table_model.setSelectedCell(0,0,false);
				}
				else if (oper == OPER_ADD) {
					table_model.fireTableDataChanged();
                	// New rows are appended at the end, so the last row is selected.
                	table_model.setSelectedCell(table_model.getRowCount()-1,0,false);
                	if (ret.equals(Globs.RET_OK))
						txt_capo_add.setText(Globs.DEF_STRING);
				}
				else if (oper == OPER_DEL) {
					table_model.fireTableDataChanged();
                	// Puts the selection on the position of the last entry in selRows, or on the
                	// new last row if that position is now past the end. Deleting row 4 of 5
                	// leaves 4 rows, so row 3 is selected.
                	if (ret.equals(Globs.RET_OK) && selRows != null) {
						if (selRows[selRows.length-1] >= table_model.vett.size())
							table_model.setSelectedCell(table_model.vett.size()-1,0,false);
						else
                			table_model.setSelectedCell(selRows[selRows.length-1],0,false);
					}
					txt_capo_add.requestFocusInWindow();
				}
				else if (oper == OPER_CLR) {
					table_model.fireTableDataChanged();
					txt_capo_add.requestFocusInWindow();
				}
				else if (oper == OPER_PDFSEL || oper == OPER_PDFDWL) {
					table_model.fireTableDataChanged();
                	// RET_OK shows the success message and RET_CANCEL the interrupted one;
                	// RET_ERROR was already reported inside the task.
                	if (ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context,"Informazione","Operazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE);
                	} else
                		if (ret.equals(Globs.RET_CANCEL))
                			Globs.mexbox(context,"Attenzione","Operazione interrotta!",JOptionPane.WARNING_MESSAGE);
                	// Only the download path came from the add field, so only then is the pasted
                	// link cleared.
                	if (oper == OPER_PDFDWL)
                		txt_capo_add.setText(Globs.DEF_STRING);
					table_model.setSelectedCell(table_model.getRowCount()-1,0,false);
				}
				// Every operation ends by refreshing the loaded-count label.
				table_model.updateRiep();
			} catch (InterruptedException e) {
				Globs.gest_errore(context,e,true,false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context,e,true,false);
			}
		}
		
		/*
		 *  Mostra nella barra di stato messaggi e barra di scorrimento
		 */
		public void setMessage(int mode,String str) {
			switch (mode) {
			case 0:
				/* Messaggio stato0 */
				progress.setmex(0,str);
				break;
			case 1:
				/* Messaggio stato1 */
				progress.setmex(1,str);
				break;
			case 2:
				/* Aggiornamento progressbar */
				progress.setmex(2,str);
				break;
			case 3:
				/* Task Finito */
				progress.finish();
				break;
			}
		}
	};
	
	/*
	 *  Mostra la lista dei capi della partita passata in values e ne permette
	 *  l'aggiunta e l'eliminazione
	 */
	private Popup_Capidett(Connection conn,Gest_Lancio gl,String titolo,Integer opt,MyHashMap values) {
        
		// Modal on the main frame; initialize later raises the modality to TOOLKIT_MODAL.
		super(Globs.MENUFRAME,true);
		
		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.values = values;
		if (TYPE_OPT == null) TYPE_OPT = TYPE_MOD;
		
		/* Legge la dimensione parapps */
		parapps = Parapps.findrecord(this.context.getClass().getSimpleName());
        
		/* Titolo */
    	if (!(titolo == null || titolo.isEmpty())) TITOLO = titolo;
		
		gc = new Gest_Color(gl.progname);
		
    	// The order matters: initialize creates the table and buttons that gc.setComponents and
    	// settaeventi work on.
    	initialize();
    	gc.setComponents(this);
    	
    	/* Attiva i comandi */
    	settaeventi();
    	
    	// Builds the batch description by appending parts; each part appears only when its fields
    	// are set.
    	if (values != null && !values.isEmpty()) {
			if (!values.getString("anacap_specie").isEmpty())
				lbl_info.setText(lbl_info.getText().concat("Specie "+values.getString("anacap_specie")));
			if (!values.getString("anacap_anno").isEmpty() && !values.getInt("anacap_numint").equals(Globs.DEF_INT))
				lbl_info.setText(lbl_info.getText().concat(" - Num.interno: "+values.getString("anacap_anno")+"/"+values.getInt("anacap_numint")));
			if (!values.getString("anacap_mod4car").isEmpty() && !Globs.checkNullEmptyDate(values.getDateDB("anacap_dtmod4car")))
				lbl_info.setText(lbl_info.getText().concat(" - Mod4 Carico: "+values.getString("anacap_mod4car")+" del "+values.getDateVIS("anacap_dtmod4car")));
			// Shows the declared number of animals next to the loaded count, so the two can be
			// compared.
			lbl_riep_part.setText(values.getInt("anacap_numcapi")+"");
    	}
		
		/* Popola tabella */
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table_model.init();
			}
		});

        /* Rende visibile l'oggetto */
		context.setVisible(true);
	}
	
	/**
	 * Returns null without opening anything when gl or opt is null. Otherwise it resets valoresel
	 * to an empty list, opens the dialog and returns after it closes: a copy of the rows if Ok was
	 * pressed, null after ESC, and the empty list in other cases.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn,Gest_Lancio gl,String titolo,Integer opt,MyHashMap values) {
        if (gl == null || opt == null) return null;
        valoresel = new ArrayList<MyHashMap>();
		/****** Necessarie! per modalita MODALE ******/
		new Popup_Capidett(conn,gl,titolo,opt,values);
		/*********************************************/
		return valoresel;
	}
	
	public void settaText(Component comp) {
	}
	
	/**
	 * Sets a descending order on anacap_dtmod4car. With inverso each comma-separated part is
	 * flipped, so " ORDER BY anacap_dtmod4car DESC" becomes " ORDER BY anacap_dtmod4car ASC", and
	 * a part without a direction gets DESC.
	 */
	public void setOrderBy(boolean inverso) {
		ORDERBY = " ORDER BY anacap_dtmod4car DESC";
		if (!inverso) return;
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if (tmp_orderby == null) return;
		ORDERBY = "";
		for (int x=0; x<tmp_orderby.length; x++) {
			if (tmp_orderby[x].contains(" ASC"))
				tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
			else if (tmp_orderby[x].contains(" DESC"))
				tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
			else
				tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
			if (x == tmp_orderby.length-1)
				ORDERBY = ORDERBY.concat(tmp_orderby[x]);
			else
				ORDERBY = ORDERBY.concat(tmp_orderby[x]+",");
		}
	}
	
	public void settaeventi() {

		/* Chiude la finestra con il tasto ESCAPE */
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        // Bound in the focused window, so ESC closes the dialog from any component, discarding the
        // result (valoresel becomes null).
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke,"ESCAPE");
        rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
            	ret = false;
            	valoresel = null;
            	dispose();
            }
        });
        
        /* Listener per salvataggio dimensione dialog */
		context.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (!context.isVisible()) return;
				Dimension dim = context.getSize();
				MyHashMap values = new MyHashMap();
		        values.put("parapps_dlgdimw", dim.width);
		        values.put("parapps_dlgdimh", dim.height);
		        Parapps.setRecord(context,context.getClass().getSimpleName(),values);
			}
		});
			
		/* Comportamento alla pressione del tasto ENTER */
	    Action enterNext = new AbstractAction() {
	        public void actionPerformed(ActionEvent e) {
	        	int rowsel = table.getSelectedRow();
	        	if (rowsel < 0) return;
	        }
	    };
	    
	    /* Comportamento del tasto ENTER sulla tabella */
	    table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"enterNext");
	    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"enterNext");
	    table.getActionMap().put("enterNext",enterNext);
	    
	    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	        public void valueChanged(ListSelectionEvent event) {
	        	if (event.getValueIsAdjusting()) return;
	        	int rowsel = table.getSelectedRow();
	        	int colsel = table.getSelectedColumn();
	      }
	    });
	    
	    /* Bottone dei Titoli per la selezione e ordinamento degli elementi */
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseReleased(MouseEvent evt) {
				// Copies the widths set by dragging into lp.LARGCOLS, which sizeColumns reads.
				if (isColWidthChanged) {
					for (int x=0; x<table.getColumnModel().getColumnCount(); x++)
						table.lp.LARGCOLS[x] = table.getColumnModel().getColumn(x).getPreferredWidth();
					isColWidthChanged = false;
				}
		    }
			
		    @Override
		    public void mouseClicked(MouseEvent evt) {
		        if (evt.getClickCount() == 1) {
		            TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
		            // The x position is turned into a column index through the header's column
		            // model; positions past the data columns are ignored.
		            int col = colModel.getColumnIndexAtX(evt.getX());
		    		String[] tempcols = table.lp.DATA_COLS;
		    		if (col >= tempcols.length) return;
		    		
		            /* Se la colonna non e' tra quelle da ordinare effettua il return */ 
		    		String colsel = tempcols[col];
		    		// A qualified name such as "t.col" is reduced to "col" for the index lookup,
		    		// while the ORDER BY below still uses the full name.
		    		if (colsel.indexOf(".") != -1)
		    			colsel = colsel.substring(colsel.indexOf(".")+1);
		    		// When ORDER_COLS is given, only columns whose entry is true can be sorted,
		    		// and any column past its end cannot.
		    		if (table.lp.ORDER_COLS != null) {
		    			if  (col >= table.lp.ORDER_COLS.length) return;
		    			else if (!table.lp.ORDER_COLS[col]) return;
		    		}
		    		else {
		    			// Without ORDER_COLS, a column can be sorted only if it is indexed in the
		    			// main table or in a LEFT JOIN table.
		    			Boolean block = true;
		    			ArrayList<String> indexes = Globs.DB.getTableIndexes(table.lp.TAB_NAME);
		    			if (indexes.contains(colsel)) block = false;
		    			if (!table.lp.JOIN.isEmpty()) {
		    				ArrayList<String> table_join = new ArrayList<String>();
			    			// Takes the text between each "LEFT JOIN " and the following " ON " as
			    			// a table name; "LEFT JOIN t2 ON ..." gives "t2". The loop ends when
			    			// no " ON " is left or a substring fails.
			    			int start = table.lp.JOIN.toUpperCase().indexOf("LEFT JOIN ",0) + 10;
			    			int end = table.lp.JOIN.toUpperCase().indexOf(" ON ",0);
			    			while(end != -1) {
			    				try {
			    					table_join.add(table.lp.JOIN.substring(start,end));
			    					start = table.lp.JOIN.toUpperCase().indexOf("LEFT JOIN ",end+1) + 10;
			    					end = table.lp.JOIN.toUpperCase().indexOf(" ON ",end+1);
			    				} catch (StringIndexOutOfBoundsException e) {
			    					break;
			    				}
			    			}
			    			for (int x=0; x<table_join.size(); x++) {
				    			indexes = Globs.DB.getTableIndexes(table_join.get(x));
				    			if (indexes.contains(colsel)) block = false;
			    			}
		    			}
		    			if (block) return;
		    		}
		            /* Cliccato sull'header corretto */
		        	ordercol = col;
		    		// Clicking toggles the direction: an order with DESC becomes ASC on the
		    		// clicked column, and anything else becomes DESC.
		    		if (ORDERBY.contains(" DESC"))
		    			ORDERBY = " ORDER BY " + tempcols[col] + " ASC";
		    		else {
		    			if (ORDERBY.contains(" ASC"))
		    				ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
		    			else
		    				ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
		    		}
		        	// Reloads through a new list task, unless a task is still running.
		        	table_model.addRows(false);
		        }
		    }
		});
	    
		table.addMouseListener(new MouseListener() {
				    
			@Override
			public void mousePressed(MouseEvent arg0) {
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
		        	int rowsel = table.getSelectedRow();
		        	if (rowsel == -1) return;
				}
			}
		});
		
		/* Ricerca */
		btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Finds the next cell containing the typed text, starting after the selected row.
				table_model.searchText(txt_ricerca.getText());
			}
		});
		
		txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		    public void keyPressed(KeyEvent e) {
		      // Enter in the search field runs the same search as the button.
		      if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_ricerca.doClick();
			}
		});
		
		/* Aggiorna lista */
		btn_synclist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				table_model.addRows(false);
			}
		});
		
		/* Aggiunge capo */
		txt_capo_add.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		    public void keyPressed(KeyEvent e) {
		      // Enter in the add field, as a scanner usually sends, goes through the add button.
		      if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_capo_add.doClick();
			}
		});
		
		btn_capo_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// An empty field does nothing.
				if (txt_capo_add.getText().isEmpty()) return;
				
				/* Se si e' sparato o incollato il link per la stampa del modello di carico, lo scarica e ne estrae i capi */
				if (txt_capo_add.getText().contains("https://www.vetinfo.it")) {

					/* Se c'e' un task in esecuzione non esegue nulla */
					if (taskoper != null && !taskoper.isDone()) return;
					
					/* Legge il PDF del modello di carico da VetInfo per aggiungere i capi in base all'URL ottenuto */
					String urlpdf = txt_capo_add.getText();
					// When extra text precedes the address, everything before it is dropped.
					if (!urlpdf.startsWith("https://www.vetinfo.it"))
						urlpdf = urlpdf.substring(urlpdf.indexOf("https://www.vetinfo.it")); // Estrae solo il link, se c'e' troppo testo incollato
					urlpdf = GlobsMac.vetinfoUrl(urlpdf);
					MyHashMap params = new MyHashMap();
					params.put("urlpdf", urlpdf);
					taskoper = new MyTask(MyTask.OPER_PDFDWL,params);
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							taskoper.execute();
						}
					});
				} else {
					/* Capo aggiunto tramite la casella di testo */
					table_model.addRow(txt_capo_add.getText());
				}
			}
		});
		
		/* Elimina capo */
		btn_capo_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// At least one selected row and a Yes answer are needed before the delete task
				// starts.
				int[] selrows = table.getSelectedRows();
				if (selrows.length == 0) {
					Globs.mexbox(context,"Attenzione","Selezionare una o più righe da eliminare!",JOptionPane.WARNING_MESSAGE);
					return;
				}

                Object[] opt = {"    Si    ","    No    "};
    			int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione dei capi selezionati?\n",
    										JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
    			if (retmsg != JOptionPane.YES_OPTION) return;
				
				table_model.delRows(selrows);
			}
		});
		
		/* Elimina tutti i capi */
		btn_capo_clr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

                Object[] opt = {"    Si    ","    No    "};
    			// Asks for confirmation; the task itself refuses the clear if any code was already
    			// transmitted.
    			int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione di tutti i capi dalla partita?\n",
    										JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
    			if (retmsg != JOptionPane.YES_OPTION) return;
				
				table_model.delAllRow();
			}
		});
		
		/* Seleziona il file PDF del modello di carico (in alternativa si puo' anche sparare il link con il lettore) */
		btn_capo_pdf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				/* Se c'e' un task in esecuzione non esegue nulla */
				if (taskoper != null && !taskoper.isDone()) return;
				
				String[] extensions = new String[]{".pdf"};
				JFileChooser fc = new JFileChooser();
				// Only the PDF filter is offered; cancelling the chooser or picking nothing leaves
				// the list unchanged.
				fc.setAcceptAllFileFilterUsed(false);
				fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions,"File PDF (*.pdf)"));
				if (fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) return;
				
				MyHashMap params = new MyHashMap();
				params.put("pathpdf", fc.getSelectedFile().getAbsolutePath());
	    		taskoper = new MyTask(MyTask.OPER_PDFSEL,params);
	    		
	    		SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						taskoper.execute();
					}
				});
			}
		});
		
		/* Conferma i valori selezionati e restituisce la hashmap */
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Returns a copy of the rows built by Globs.copy_arraylist, not the model's live
				// list.
				valoresel = Globs.copy_arraylist(table_model.getVett());
        		dispose();
			}
		});
	}
	
	/*
	 * Forza al verificarsi degli eventi del focus
	 */
	class MyFocusListener implements FocusListener {

    	public void focusGained(FocusEvent arg0) {
    		if (!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource();
    			
    	}

    	/**
    	 * Any MyTextField losing focus calls settaText with that component.
    	 */
    	public void focusLost(FocusEvent arg0) {
    		if (!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource();
			settaText(arg0.getComponent());
    	}
    }

	/* Modello della tabella utilizzato */
	class MyTableInputModel extends AbstractTableModel {
    	
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
    	ArrayList<MyHashMap> vett = null;
    	
    	public MyTableInputModel(MyTableInput table) {
    		TABLE = table;
    		// Registers itself as the table's model.
    		if (TABLE != null) TABLE.setModel(this);
    	}
    	
    	/**
    	 * Column widths are set before sizeDialog because it sums them; the rows are then loaded
    	 * by a list task.
    	 */
    	public void init() {
    		vett = new ArrayList<MyHashMap>();
    		sizeColumns();
    		sizeDialog();
    		/* Carica i capi da mostrare */
    		addRows(true);
    	}
    	
    	/*
    	 *  Imposta la grandezza della dialog vuota
    	 */
        public void sizeDialog() {
        	int minW = 500;
        	int minH = 500;
        	int fWidth = 500;
        	int fHeight = 500;
        	
        	/* Larghezza */
        	if (TABLE.lp.LARGFORM == 0) {
            	fWidth = 0;
            	for (int x=0; x<table.getColumnModel().getColumnCount(); x++)
            		fWidth += table.getColumnModel().getColumn(x).getWidth();
            	fWidth += 50;
        	}
        	else
        		fWidth = TABLE.lp.LARGFORM;
        	
        	// A width wider than the screen becomes 80% of it: 2500 on a 1920 screen gives 1920 -
        	// 384 = 1536.
        	if (fWidth > risoluzione.width)
        		fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
        	
        	/* Altezza */
        	fHeight = risoluzione.height/2;
        	
        	/* Se le dimensioni sono troppo piccole le adatta alle dimensioni minime */
        	if (fWidth < minW) fWidth = minW;
        	if (fHeight < minH) fHeight = minH;
        	
        	/* Se le dimensioni salvate sono contenute nella risoluzione del desktop le utilizza */
        	if (parapps != null && !parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) && !parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT) &&
              ((parapps.getInt("parapps_dlgdimw").compareTo(risoluzione.width) <= 0) && (parapps.getInt("parapps_dlgdimh").compareTo(risoluzione.height) <= 0))) {
        		fWidth = parapps.getInt("parapps_dlgdimw");
        		fHeight = parapps.getInt("parapps_dlgdimh");
        	}
        	
        	int x = (risoluzione.width - fWidth)/2;
        	int y = (risoluzione.height - fHeight)/2;
        	
        	context.setBounds(x,y,fWidth,fHeight);
        }
		
		/**
		 * Fixes each column's minimum, current and preferred width to LARGCOLS, which needs one
		 * entry per column.
		 */
		public void sizeColumns() {
			for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
		    	TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
		    	TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
		}
    	
    	@Override
    	public int getColumnCount() {
        	// NAME_COLS decides how many columns there are; DATA_COLS must be at least as long,
        	// since values are read by the same index.
        	return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
        }
        
        public int getRowCount() {
            return vett == null ? 0 : vett.size();
        }
        
        /**
         * findColumn from AbstractTableModel matches display names from getColumnName, while
         * getColIndex matches DATA_COLS field names; both give -1 when nothing matches.
         */
        public Integer getColIndexModel(String columnName) {
        	int columnIndex = -1;
        	/* Cerca l'indice della colonna tramite il nome */
        	columnIndex = findColumn(columnName);
            return columnIndex;
        }
        
        public Integer getColIndex(String columnName) {
        	int columnIndex = -1;
        	/* Cerca l'indice della colonna tramite il nome */
        	for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
        		if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
        			columnIndex = x;
        			break;
        		}
        	}
            return columnIndex;
        }
        
        public String getColName(int columnIndex) {
        	return TABLE.lp.DATA_COLS[columnIndex];
        }		
        
        @Override
        public Class getColumnClass(int columnIndex) {
        	if (vett == null) return Object.class;
        	if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) 
        		return (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null ? vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass() : Object.class);
            else
            	return Object.class;
        }
        
        public String getColumnName(int columnIndex) {
        	return TABLE.lp.NAME_COLS[columnIndex];
        }
        
        public void setSelectedCell(int row, int col, boolean focustable) {
    		/* Si pone sulla colonna specificata */
    		if (row < 0 || row >= TABLE.getRowCount()) return;
    		if (col < 0 || col >= TABLE.getColumnCount()) return;
    		if (focustable) TABLE.requestFocusInWindow();
        	TABLE.setRowSelectionInterval(row,row);
    		TABLE.setColumnSelectionInterval(col,col);
    		TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
        }
        
        /**
         * Searches for the text from the row after the selected one, wrapping round, and selects
         * the first matching cell.
         */
        public void searchText(String text) {
        	
        	if (TABLE.getRowCount() == 0) return;
        	
			/* Gestione ricerca */
        	boolean trovato = false; // Se il testo è stato trovato
			int rowIndex = TABLE.getSelectedRow();
			// The start row is the one after the selection, or row 0 after the last row. With
			// nothing selected the search starts at row 1, so row 0 is checked last.
			if (rowIndex == -1)
				rowIndex = 0;
			if (rowIndex+1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;
			
			int findrow = rowIndex; // Indice di riga
			int findcol = 0;  // Indice di colonna
			
			/* Cerca il testo */
			while (!trovato) {
				/* Inizia sempre dalla prima colonna */
				findcol = 0;
				while (findcol < TABLE.getColumnCount()) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol)); // Testo cella
					 /* Confronto */
					if (strtable != null && Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
					findcol++;
				}
				if (trovato)
					break;
				/* Passa alla riga successiva */
				findrow++;
				/* Se ha raggiunto l'ultima riga ricomincia dalla prima riga */
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				/* Se ha già effettuato un giro completo esce dal loop */
				if (findrow == rowIndex)
					break;
			}
			
			/* Se l'ha trovato seleziona la cella con il testo cercato */
			if (trovato)
				setSelectedCell(findrow,findcol,false);
        }
        
        public ArrayList<MyHashMap> getVett() {
        	return vett;
        }
        
        public MyHashMap getRowAt(int rowIndex) {
        	if (vett == null || rowIndex < 0 || rowIndex >= vett.size())
        		return null;
        	return vett.get(rowIndex);
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
        	Object ret = null;
        	if (rowIndex >= vett.size()) return "";
        	if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        		
        		/* Restituisce il valore della cella nel suo tipo (Integer, Double o String) */
        		Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        		Integer int_val = 0;
        		Double double_val = Globs.DEF_DOUBLE;
        		String str_val = "";
        		if (value != null) {
	    			ret = value;
	        		if (value instanceof Integer) {
	        			int_val = (Integer)value;
	        			str_val = String.valueOf(int_val);
	        			ret = int_val;
	        		}
	        		else if (value instanceof Double) {
	        			double_val = (Double)value;
	        			str_val = String.valueOf(double_val);
	        			ret = double_val;
	        		}
	        		else if (value instanceof String) {
	        			str_val = (String)value;
	        			ret = str_val;
	        		}
        		}
        	}
        	return ret;
        }
        
        @Override
        public void setValueAt(Object aValue,int rowIndex,int columnIndex) {
        	if (rowIndex < vett.size())
        		vett.get(rowIndex).put(getColName(columnIndex),aValue);
        	super.fireTableDataChanged();
        	setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
        }
        
        /**
         * Starts a list task unless one is running; the task clears and reloads the rows.
         */
        public void addRows(boolean init) {
        	if (taskoper != null && !taskoper.isDone()) return;
    		taskoper = new MyTask(MyTask.OPER_LIS,null);
    		
    		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskoper.execute();
				}
			});
        }
        
        /**
         * An empty code is rejected. A code already in the list, compared ignoring case, is only
         * selected. Otherwise an add task inserts the field's current text.
         */
        public void addRow(String codcapo) {
        	if (Globs.checkNullEmpty(codcapo)) {
        		Globs.mexbox(context,"Attenzione","Codice capo non valido!",JOptionPane.WARNING_MESSAGE);
        		return;
        	}
        	
        	int rowfind = -1;
			for (int x=0; x<vett.size(); x++) {
				if (vett.get(x).getString("maccapidett_codsing").equalsIgnoreCase(codcapo)) {
					rowfind = x;
					break;
				}
			}
			if (rowfind != -1) {
        		Globs.mexbox(context,"Attenzione","Codice capo \"" + codcapo + "\" già inserito!",JOptionPane.WARNING_MESSAGE);
        		setSelectedCell(rowfind,0,false);
        		return;
			}
        	
        	if (taskoper != null && !taskoper.isDone()) return;
    		taskoper = new MyTask(MyTask.OPER_ADD,null);
    		
    		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskoper.execute();
				}
			});
        }
        
        /**
         * Removes the row right away on the event thread, without touching the database.
         */
        public void delRow(int rowIndex) {
        	if (rowIndex < vett.size()) vett.remove(rowIndex);
        	super.fireTableRowsDeleted(rowIndex,rowIndex);
        	updateRiep();
        }
        
        /**
         * Deletes through a task only when rows are given and no task is running; the task reads
         * the selection again itself.
         */
        public void delRows(int[] selRows) {
        	if (selRows == null || selRows.length == 0) return;
        	
        	if (taskoper != null && !taskoper.isDone()) return;
    		taskoper = new MyTask(MyTask.OPER_DEL,null);
    		
    		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskoper.execute();
				}
			});
        }
        
        /**
         * Starts the clear task unless one is running.
         */
        public void delAllRow() {
        	if (taskoper != null && !taskoper.isDone()) return;
    		taskoper = new MyTask(MyTask.OPER_CLR,null);
    		
    		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskoper.execute();
				}
			});
        }
        
        public void updateRiep() {
    		// Counts the rows the table shows, which is the size of vett.
    		lbl_riep_lett.setText(String.valueOf(table.getRowCount()));
        }
        
        @Override
        public boolean isCellEditable(int rowIndex,int columnIndex) {
        	if (rowIndex < 0 || vett == null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
        	return true;
        }
    }
    
    public void initialize() {
    	
    	/* Setta il titolo della frame in base alla matrice */
    	this.setTitle(Lang.traduci(TITOLO));
    	
    	/* Allineamento della finestra (da sinistra a destra) */
    	this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    	/* Blocca l'esecuzione del codice chiamante fino a che non viene chiusa */
    	setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
    	
    	int btn_height = 18;
    	int btn_width = 18;
    	
    	panel_total = new MyPanel(null,new BorderLayout(),null);
        getContentPane().add(panel_total);
    	
    	/* NORTH - PANEL INFORMAZIONI */
    	MyPanel panel_north = new MyPanel(panel_total,"North",null,null);
    	panel_north.setLayout(new BoxLayout(panel_north,BoxLayout.PAGE_AXIS));
    	
    	/* North - riPANEL DETTAGLIO CAPO */
    	MyPanel panel_info = new MyPanel(panel_north,new FlowLayout(FlowLayout.CENTER,5,5),"Informazioni Partita dei Capi");
    	
    	lbl_info = new MyLabel(panel_info,1,0,Globs.DEF_STRING,0,null);
    	
    	/* CENTER - riPANEL DATI GENERALI */
    	MyPanel panel_center = new MyPanel(panel_total,"Center",null,null);
    	panel_center.setLayout(new BoxLayout(panel_center,BoxLayout.PAGE_AXIS));
    	
    	/* CENTER - riPANEL OPERAZIONI SUI CAPI */
    	MyPanel panel_opercapi = new MyPanel(panel_center,new FlowLayout(FlowLayout.CENTER,5,5),"Operazioni");
    	panel_opercapi.setLayout(new BoxLayout(panel_opercapi,BoxLayout.LINE_AXIS));
    	
    	new MyPanel(panel_opercapi,new FlowLayout(FlowLayout.LEFT,5,5),null);
    	MyPanel panel_opercapi_cx = new MyPanel(panel_opercapi,new FlowLayout(FlowLayout.CENTER,5,5),null);
		
    	// The add field accepts a typed code, a scanned code or a scanned document link.
    	lbl_capo_add = new MyLabel(panel_opercapi_cx,2,0,"<HTML><CENTER>Codice Capo da Aggiungere<BR><SMALL>(in alternativa sparare il codice QR del modello di carico)</SMALL></CENTER></HTML>",2,null);
    	txt_capo_add = new MyTextField(panel_opercapi_cx,20,null,"Inserisci o spara con il lettore il codice capo da aggiugere alla partita.");
		btn_capo_add = new MyButton(panel_opercapi_cx,btn_height,btn_width,"segno_piu.png",null,"Aggiunge un nuovo codice capo alla partita",5);
		btn_capo_add.setFocusable(false);
		btn_capo_del = new MyButton(panel_opercapi_cx,btn_height,btn_width,"segno_meno.png",null,"Elimina i codici dei capi selezionati",20);
		btn_capo_del.setFocusable(false);
		btn_capo_clr = new MyButton(panel_opercapi_cx,btn_height,btn_width,"no.png",null,"Elimina i codici dei capi selezionati",0);
		btn_capo_clr.setFocusable(false);
		btn_capo_pdf = new MyButton(panel_opercapi_cx,btn_height+3,btn_width+3,"logo_pdf.png",null,"Importa i codici dei capi dal file PDF del modello di carico",-20);
		btn_capo_pdf.setFocusable(false);
		
    	new MyPanel(panel_opercapi,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		
    	/* TABELLA LISTA CAPI */
    	MyPanel panel_table = new MyPanel(panel_center,null,"Lista Capi");
    	panel_table.setLayout(new BoxLayout(panel_table,BoxLayout.PAGE_AXIS));
    	
    	MyPanel panel_table_oriz = new MyPanel(panel_table,null,null);
    	panel_table_oriz.setLayout(new BoxLayout(panel_table_oriz,BoxLayout.LINE_AXIS));

    	MyPanel panel_table_sx = new MyPanel(panel_table_oriz,new FlowLayout(FlowLayout.LEFT,5,5),null);
    	
    	MyPanel panel_ricerca = new MyPanel(panel_table_sx,new FlowLayout(FlowLayout.LEFT,5,5),null);
    	
    	lbl_ricerca = new MyLabel(panel_ricerca,0,0,"Ricerca",2,null);
    	txt_ricerca = new MyTextField(panel_ricerca,20,"W030","Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
    	txt_ricerca.setName("txt_ricerca");
    	
    	btn_ricerca = new MyButton(panel_ricerca,0,0,"search_r.png",null,"Inizia Ricerca",0);

    	new MyPanel(panel_table_oriz,new FlowLayout(FlowLayout.CENTER,5,5),null);
		
		MyPanel panel_table_dx = new MyPanel(panel_table_oriz,new FlowLayout(FlowLayout.RIGHT,5,5),null);
	    
		btn_synclist = new MyButton(panel_table_dx, 16, 16, "sync.png", null, "Aggiorna i dati della lista", 0);
		
		// The parallel arrays describe seven columns and must stay the same length: widths,
		// headers, field names and sort flags share each index.
		ListParams lp = new ListParams("maccapidett");
    	lp.LARGCOLS = new Integer[]{50,250,170,170,170,170,170};
    	lp.NAME_COLS = new String[]{"Progr.","Codice Capo","Upload BDN (Mac.)","Upload BDN (Iscr.)","Upload BDN (Ing.)","Upload BDN (Usc.)","Upload BDN (Morte)"};
    	lp.DATA_COLS = new String[]{"maccapidett_progr",
    								"maccapidett_codsing",
    								"maccapidett_updtmac",
    								"maccapidett_updtiscriz",
    								"maccapidett_updtingsta",
    								"maccapidett_updtuscsta",
    								"maccapidett_updtmorte"};
    	// Every column is marked as not sortable, so a header click returns before ORDERBY
    	// changes.
    	lp.ORDER_COLS = new Boolean[]{false,false,false,false,false,false,false};
    	
    	table = new MyTableInput(gl,gc,lp);
    	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    	// Columns keep their set widths, and a horizontal scrollbar appears when the table is
    	// wider than the view.
    	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // Se il contenuto di una colonna supera la grandezza la colonna viene ridimensionata e compare la scrollbar orizzontale
		
		table_model = new MyTableInputModel(table);
		
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(1000,400));
		panel_table.add(panel_scroll);
		
		/* PANEL CONTENENTE PROGRESSBAR */
		progress = new MyProgressPanel(panel_table);
		
		/* PANEL RIEPILOGO BESTIAME */
		MyPanel panel_riep = new MyPanel(panel_table,null,new FlowLayout(FlowLayout.RIGHT,5,5),"Riepilogo");
		
		new MyLabel(panel_riep,1,20,"Numero capi partita",4,null);
		lbl_riep_part = new MyLabel(panel_riep,1,10,"",4,Globs.LBL_BORD_1);
		panel_riep.add(Box.createHorizontalStrut(50));
		
		new MyLabel(panel_riep,1,20,"Numero capi caricati",4,null);
		lbl_riep_lett = new MyLabel(panel_riep,1,10,"",4,Globs.LBL_BORD_1);

		/* PANEL TASTI */
    	MyPanel panel_tasti = new MyPanel(panel_total,"South",new FlowLayout(FlowLayout.RIGHT,5,10),null);
		
		btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
		
		/* Rimuove i bottoni in caso di sola visualizzazione */
		if (TYPE_OPT.equals(TYPE_VIS)) {
			panel_total.remove(panel_tasti);
		}
   	}
}
