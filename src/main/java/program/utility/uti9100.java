package program.utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class uti9100 extends Application	{

	private static final long serialVersionUID = 1L;
	
	// nome programma 
	private static String progname="uti9100";
	// nome tabella
	private static String tablename = "dizionario";
	// oggetti principali
	// connessione
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	// task
    private MyTaskList tasklist = null;
    // combo lingua
    private static String[] LINGUA_ITEMS = { "Italiano", "Inglese", "Tedesco", "Spagnolo", "Francese"};
    // combo tipo dizionario
    private static String[] FLAGPERS_ITEMS = { "Standard", "Personalizzato"};
    // oggetti interfaccia grafica
    // tabella elenco dizionario
    @SuppressWarnings("unused")
	private MyTableInput tablediz = null;
    private MyTableLogModel tablediz_model = null;
    // textfield ricerca
    @SuppressWarnings("unused")
	private MyTextField txt_ricerca = null;
    @SuppressWarnings("unused")
	private MyButton btn_ricerca = null;
    // label pagine
    @SuppressWarnings("unused")
	private MyLabel lbltab_pages = null;
    // rec button first
    @SuppressWarnings("unused")
	private MyButton btntab_first = null;
    // rec button last
    @SuppressWarnings("unused")
	private MyButton btntab_last = null;
    // rec button prev
    @SuppressWarnings("unused")
	private MyButton btntab_prev = null;
    // rec button next
    @SuppressWarnings("unused")
	private MyButton btntab_next = null;
	// campi costruttore
	public Pers_Form baseform = null;				// oggetto classe form base
	
	private String esempio() {
		return null;
	}
	
	/********************************************************************************************
	 * COSTRUTTORE
	 *******************************************************************************************/
	public uti9100(Gest_Lancio gl, String args) {
		// connessione DB
		conn = Globs.DB.CONN_DBGEN;
		// Without a connection the constructor returns before building the form, so baseform and
		// the other fields stay null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		// aggiusta toolbar
		baseform.getToolBar().btntb_print.setVisible(false);
		// aggiunta degli eventi ai componenti
		settaeventi();
		// settacampi
        settacampi(Globs.MODE_VIS, true);
	}

	
	
	/********************************************************************************************
	 * FUNZIONI
	 *******************************************************************************************/
	
	/********************************************************************************************
	 * Imposta i testi dei vari campi
	 *******************************************************************************************/	
	@Override
	public void settaText(Component field) {
	}

	/********************************************************************************************
	 * Imposta lo stato degli oggetti
	 *******************************************************************************************/
	@Override
	public void settaStato() {
		boolean stato = true;
		// se sta facendo una operazione
		if (baseform.progress.isVisible()) {
			stato = false;
		}

		// setta lo stato per isVis
		for (Map.Entry<String,MyTextField> entry: txt_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		for (Map.Entry<String,MyButton> entry: btn_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		for (Map.Entry<String,MyCheckBox> entry: chk_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		for (Map.Entry<String,MyComboBox> entry: cmb_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		Globs.setPanelCompEnabled(pnl_vett.get("panel_tablediz"), stato);
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, 
		// MyLabel[]
		lbl_vett,
		// MyTextField[]
		txt_vett,
		// MyTextArea[]
		txa_vett,
		// MyButton[]
		btn_vett,
		// MyComboBox[]
		cmb_vett,
		// MyCheckBox[]
		chk_vett,
		// MyRadioButton[]
		rad_vett,
		// MyPanel[]
		pnl_vett);		
	}
	
	/********************************************************************************************
	 * Imposta i dati sui campi dalla query ritornata dal db
	 *******************************************************************************************/
	@Override
	public void settacampi(int openmode, boolean settaval) {
	}
	
	/********************************************************************************************
	 * Controlla se i valori chiave sono corretti
	 *******************************************************************************************/
	@Override
	public Boolean checkChiavi() {
		return true;


	}

	/********************************************************************************************
	 * Controlla se i dati sono corretti
	 *******************************************************************************************/
	@Override
	public Boolean checkDati() {
		return true;


	}
	
	/*******************************************************************************************
	 * Scrive i dati sul database
	 ********************************************************************************************/
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		
		// ritorna il ret (true o false)
		return ret;
	}
	
	// LISTENER DEI BOTTONI TOOLBAR
	private class TBListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// The progext toolbar button is excluded from the standard toolbar handling.
			if (event.getSource() != baseform.getToolBar().btntb_progext)
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(), progname);
		}
	}
	
	/**********************************************************************************
	 * Aggiunta degli eventi per i componenti dell'interfaccia grafica.
	 * @param none
	 * @return none
	 *********************************************************************************/
	@Override
	public void settaeventi() {
		
		// IMPOSTA IL LISTENER PER LA PERDITA DI FOCUS DEI COMPONENTI
		baseform.setKeysFocus(focusListener);
		baseform.setDatiFocus(focusListener);
		// SELEZIONATO
		tablediz.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		    @Override
		    public void valueChanged(ListSelectionEvent event) {
		    	// If cell selection is enabled, both row and column change events are fired
		    	if (event.getValueIsAdjusting()) {
		            return;
		        }
		    	int row = tablediz.getSelectedRow();
		    	int col = tablediz.getSelectedColumn();
		    }
		});
		// BUTTON RICERCA
		Set forwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	    Set newForwardKeys = new HashSet(forwardKeys);
	    // Enter is removed from the traversal keys so that the key listener below receives it and
	    // starts the search instead of moving focus.
	    newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	    Set newBackwardKeys = new HashSet(backwardKeys);
	    // Shift+Enter is removed from backward traversal for the same reason.
	    newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
	    txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	    btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// ricarica la lista dal primo record
				tablediz.lp.ROW_POSITION = 0;
				tablediz_model.addRows();
	    	}
		});
	    txt_ricerca.addKeyListener(new KeyAdapter() {
	    	public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_ricerca.doClick();
			}
		});
	    // BUTTON INIZIO RECORD
	    btntab_first.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent arg0) {
	    		// ricarica la lista dal primo record
				tablediz.lp.ROW_POSITION = 0;
				tablediz_model.addRows();
	    	}
	    });
	    // BUTTON PAGINA PRECEDENTE
	    btntab_prev.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent arg0) {
	    		// se non si è al primo record
	    		if (tablediz.lp.ROW_POSITION > 0) {
	    			// Going back one page from offset 0 is blocked by the check above, and from a
	    			// multiple of the limit it reaches 0 at worst.
	    			tablediz.lp.ROW_POSITION-= tablediz.lp.ROW_LIMIT;
					tablediz_model.addRows();
				}
	    	}
	    });
	    // BUTTON PAGINA SUCCESSIVA
	    btntab_next.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent arg0) {
	    		// se non si è all'ultimo record
	    		if (tablediz.lp.ROW_POSITION + tablediz.getRowCount() < tablediz.lp.ROW_TOTAL) {
	    			tablediz.lp.ROW_POSITION+= tablediz.lp.ROW_LIMIT;
					tablediz_model.addRows();
				}
	    	}
	    });
	    // BUTTON ULTIMA PAGINA
	    btntab_last.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent arg0) {
	    		// se non si è all'ultimo record
	    		if (tablediz.lp.ROW_LIMIT < tablediz.lp.ROW_TOTAL) {
	    			// For a total that is not a whole number of pages, the last page starts at the
	    			// largest multiple of the limit, for example 4500 rows with a limit of 2000
	    			// give 2000 times 2, so it starts at 4000.
	    			if (tablediz.lp.ROW_TOTAL % tablediz.lp.ROW_LIMIT != 0) {
	    				double div = 1;
	    				if (tablediz.lp.ROW_TOTAL > tablediz.lp.ROW_LIMIT) {
	    					// This is integer division before the widening, so the quotient is
	    					// already truncated.
	    					div = tablediz.lp.ROW_TOTAL / tablediz.lp.ROW_LIMIT;
	    				}
	    				tablediz.lp.ROW_POSITION = tablediz.lp.ROW_LIMIT * (int) div;
	    				
	    			} else {
	    				// A total that is an exact multiple gives the start of the last full page,
	    				// for example 4000 minus 2000 is 2000.
	    				tablediz.lp.ROW_POSITION = tablediz.lp.ROW_TOTAL - tablediz.lp.ROW_LIMIT;
	    			}
					tablediz_model.addRows();
				}
	    	}
	    });
	    // CAMBIAMENTO DELLA LINGUA
	    cmb_vett.get("cmb_lingua").addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// non ha fatto nulla
	    		if (cmb_vett.get("cmb_lingua").getSelectedIndex() == cmb_vett.get("cmb_lingua").getOldSelIndex()) {
	    			return;
	    		}
	    		// lo sposta sulla tabella
	    		tablediz.requestFocusInWindow();
	    		// se la lista non è vuota
	    		if (tablediz.getRowCount() != 0) {
			        // pulsanti personalizzati
	    			final Object[] opt = { "    Si    ", "    No    " };
	    			int retmsg = Globs.optbox(context, "Attenzione", "Cambiando la lingua la lista verrà ricaricata.\n\nProcedere comunque?", 
			                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    			// se ha cliccato su si ricarica la lista
			        if (retmsg == JOptionPane.OK_OPTION) {
			        	// ricarica la lista dal primo record
	    				tablediz.lp.ROW_POSITION = 0;
	    				tablediz_model.addRows();
			        } else {
			        	// Refusing restores the previous index, which fires this listener again
			        	// and stops at the check above.
			        	cmb_vett.get("cmb_lingua").setSelectedIndex(cmb_vett.get("cmb_lingua").getOldSelIndex());
			        	return;
			        }
				}
	    		// salva per progressivo
	    		cmb_vett.get("cmb_lingua").setOldSelIndex(cmb_vett.get("cmb_lingua").getSelectedIndex());
	    	}
	    });
	    // CAMBIAMENTO TIPO DIZIONARIO
	    cmb_vett.get("cmb_flagpers").addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// non ha fatto nulla
	    		if (cmb_vett.get("cmb_flagpers").getSelectedIndex() == cmb_vett.get("cmb_flagpers").getOldSelIndex()) {
	    			return;
	    		}
	    		// lo sposta sulla tabella
	    		tablediz.requestFocusInWindow();
	    		// se la lista non è vuota
	    		if (tablediz.getRowCount() != 0) {
			        // pulsanti personalizzati
	    			final Object[] opt = { "    Si    ", "    No    " };
	    			int retmsg = Globs.optbox(context, "Attenzione", "Cambiando il tipo di dizionario la lista verrà ricaricata.\n\nProcedere comunque?", 
			                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    			// se ha cliccato su si ricarica la lista
			        if (retmsg == JOptionPane.OK_OPTION) {
			        	// ricarica la lista dal primo record
	    				tablediz.lp.ROW_POSITION = 0;
	    				tablediz_model.addRows();
			        } else {
			        	cmb_vett.get("cmb_flagpers").setSelectedIndex(cmb_vett.get("cmb_flagpers").getOldSelIndex());
			        	return;
			        }
				}
	    		// salva per progressivo
	    		cmb_vett.get("cmb_flagpers").setOldSelIndex(cmb_vett.get("cmb_flagpers").getSelectedIndex());
	    	}
	    });
	    // AGGIUNGI UNA PAROLA
	    btn_vett.get("btn_addword").addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// se non si è su dizionario personalizzato
	    		if (cmb_vett.get("cmb_flagpers").getSelectedIndex() == 0) {
	    			Globs.mexbox(context, "Attenzione", "Non è possibile aggiungere parole al dizionario standard!", JOptionPane.WARNING_MESSAGE);
	    			return;
	    		}
	    		// prima riga
				MyPanel panel_dati = new MyPanel(null, null, null);
				panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
				MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				@SuppressWarnings("unused")
				MyLabel lbldes = new MyLabel(panel_info, 1, 0, "Inserire la parola da aggiungere al dizionario", null, null);
				// scrittura valori
				// parola
				MyPanel panel_parola = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				@SuppressWarnings("unused")
				MyLabel lblparola = new MyLabel(panel_parola, 1, 10, "Parola", null, null);
				final MyTextField txt_parola = new MyTextField(panel_parola, 35, "W050", null);
				gc.setComponents(panel_dati);
				// sposta il focus dopo il caricamento
				txt_parola.addAncestorListener(new AncestorListener() {
				    @Override
				    public void ancestorRemoved(AncestorEvent event) {}
				    @Override
				    public void ancestorMoved(AncestorEvent event) {}
				    @Override
				    public void ancestorAdded(final AncestorEvent event) {
				      SwingUtilities.invokeLater(new Runnable() {
				                  public void run() {
				                	  event.getComponent().requestFocusInWindow();
				                	  // The listener added last is removed, so the focus request
				                	  // runs only on the first show of the dialog.
				                	  event.getComponent().removeAncestorListener(txt_parola.getAncestorListeners()[txt_parola.getAncestorListeners().length-1]);
				                  }
				    });
				    }
				});
				// -------------------------------------------------------------------
				Object paneBG = UIManager.get("OptionPane.background");
				Object panelBG = UIManager.get("Panel.background");
				UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
				UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));
				txt_parola.requestFocusInWindow();
				// finestra di inserimento
				int result = JOptionPane.showConfirmDialog(context, panel_dati, "Nuova Parola", JOptionPane.OK_CANCEL_OPTION);
				UIManager.put("OptionPane.background", paneBG);
				UIManager.put("Panel.background", panelBG);
				// gestisce il risultato dell'input
				if (result != JOptionPane.OK_OPTION)
					return;
				// controlla se c'è la parola
				if (txt_parola.getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Parola non valida!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// crea il thread di salvataggio
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							baseform.progress.init(0, 0, 0, true);
							baseform.progress.setmex(1, "Salvataggio in corso...");
							settaStato();

							// new DatabaseActions
							DatabaseActions tab = new DatabaseActions(context, conn, tablename, gl.applic, true, false, false);
							// lingua
							if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 0)
								tab.values.put(tablename + "_lingua", "it");
							else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 1)
								tab.values.put(tablename + "_lingua", "en");
							else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 2)
								tab.values.put(tablename + "_lingua", "de");
							else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 3)
								tab.values.put(tablename + "_lingua", "es");
							else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 4)
								tab.values.put(tablename + "_lingua", "fr");
							// parola
							tab.values.put(tablename + "_parola", txt_parola.getText());
							// flag personalizzato
							tab.values.put(tablename + "_flagpers", true);
							// data aggiornamento dizionario
							tab.values.put(tablename + "_dtagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
							// A false result from insert is read as a duplicate word, and the
							// finally block still closes the progress display.
							boolean err = tab.insert(Globs.DB_INS, false);
							if (!err) {
								Globs.mexbox(context, "Attenzione", "Parola già esistente nel dizionario!", JOptionPane.WARNING_MESSAGE);
								return;
							}
							// ricarica la lista
							tablediz_model.addRows();
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
						} finally {
							baseform.progress.finish();
							settaStato();
						}
					}
				});
				// avvia il thread
				thread.start();
	    	}
	    });
	    // ELIMINA UNA PAROLA
	    btn_vett.get("btn_delword").addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// se non si è su dizionario personalizzato
	    		if (cmb_vett.get("cmb_flagpers").getSelectedIndex() == 0) {
	    			Globs.mexbox(context, "Attenzione", "Non è possibile eliminare parole dal dizionario standard!", JOptionPane.WARNING_MESSAGE);
	    			return;
	    		}
	    		// prende tutte le righe selezionate
	    		final int[] selrows = tablediz.getSelectedRows();
	    		// se non c'è stata nessuna selezione
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Nessuna parola selezionata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// pulsanti personalizzati
    			final Object[] opt = { "    Si    ", "    No    " };
    			int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'eliminazione delle parole selezionate dal dizionario?", JOptionPane.WARNING_MESSAGE,
    					JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    			// se non ha confermato esce
    			if (retmsg != JOptionPane.OK_OPTION)
    				return;
				// crea il thread di eliminazione
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// apre generazione di righe di SQL
						DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, tablename, gl.applic, true, false, false);
						try {
							baseform.progress.init(0, 0, 0, true);
							baseform.progress.setmex(1, "Eliminazione in corso...");
							settaStato();
							// mostra i messaggi di errore
							boolean mex = true;
							// per ogni riga prende la descrizione da controllare
					        for (int x = 0; x < selrows.length; x++) {
					        	// prende il valore della riga dalla tabella
					        	MyHashMap selrow = tablediz_model.getRowAt(selrows[x]);
					        	// aggiorna il progresso
					        	if (selrow != null) {
					        		baseform.progress.setmex(1, "Eliminazione in corso (" + (x+1) + " di " + selrows.length + ")...");
					        		// elimina la riga controllata
						        	tab.where.put(tablename + "_lingua", selrow.getString(tablename + "_lingua"));
						        	tab.where.put(tablename + "_parola", selrow.getString(tablename + "_parola"));
						        	tab.where.put(tablename + "_flagpers", true);
						        	// esegue la query
						        	boolean ret = tab.delete();
						        	// se c'è stato un errore...
						            if (!ret && mex) {
						            	final JCheckBox checkbox = new JCheckBox("Non visualizzare per i successivi");
						                Object[] opt = { "    Ok    ", checkbox };
						                Globs.optbox(context, "Attenzione",	"Errore eliminazione parola \"" + selrow.getString(tablename + "_parola") + "\"",
						                		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
						            	// Ticking the checkbox hides the error boxes for the
						            	// remaining rows, but deletion goes on.
						            	if (checkbox.isSelected()) mex = false;
						            }
					        	}
					        }
					        // ricarica la lista
					        tablediz_model.addRows();
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
						} finally {
							// The DatabaseActions object is closed here, including when a row
							// fails.
							if (tab != null) tab.close();
							baseform.progress.finish();
							settaStato();
						}
					}
				});
				// avvia il thread
				thread.start();
	    	}
	    });
	    // IMPORTA DATI
	    btn_vett.get("btn_import").addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// Controllo sull'abilitazione dell'utente ad effettuare l'operazione
				if (!gl.importa) {
					Globs.mexbox(context, "Accesso Negato",	"L'utente non è autorizzato ad eseguire questa operazione.",	JOptionPane.WARNING_MESSAGE);
					return;
				}
				DatabaseActions tab = new DatabaseActions(context, conn, "dizionario", gl.program_2, false, false, false);
				tab.importCSV(null);
	    	}
	    });
	    // ESPORTA DATI
	    btn_vett.get("btn_export").addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// Controllo sull'abilitazione dell'utente ad effettuare l'operazione
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato",	"L'utente non è autorizzato ad eseguire questa operazione.",	JOptionPane.WARNING_MESSAGE);
					return;
				}
				DatabaseActions tab = new DatabaseActions(context, conn, "dizionario", gl.program_2, false, false, false);
				tab.exportCSV();
	    	}
	    });
	    // AGGIORNA LISTA
	    btn_vett.get("btn_agglist").addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// ricarica la lista dal primo record
				tablediz.lp.ROW_POSITION = 0;
				tablediz_model.addRows();
	    	}
	    });

	}
	
	/**********************************************************************************
	 * FocusListener per i componenti dell'interfaccia grafica.
	 * @param none
	 * @return none
	 *********************************************************************************/
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**********************************************************************************
	 * Tablemodel personalizzato
	 *********************************************************************************/
	class MyTableLogModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;

		/**********************************************************************************
		 * Costruttore
		 *********************************************************************************/
		public MyTableLogModel(MyTableInput table) {
			super();
			// tabella
			this.TABLE = table;
			// imposta il modello di questo editor alla tabella
			if (TABLE != null)
				TABLE.setModel(this);
		}
		
		/**********************************************************************************
		 * Inizializza i parametri del tablemodel
		 *********************************************************************************/
		public void init() {
			// The page size is 2000 rows; position and total are reset to their defaults until a
			// load sets them.
			vett = new ArrayList<MyHashMap>();
			TABLE.lp.ROW_POSITION = Globs.DEF_INT;
			TABLE.lp.ROW_LIMIT= 2000;
			TABLE.lp.ROW_TOTAL = Globs.DEF_INT;
			// grandezza colonne
			sizeColumns();
		}
		
		/**********************************************************************************
		 * Setta la grandezza fissa alle colonne
		 *********************************************************************************/
		public void sizeColumns() {
			for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS must have at least as many entries as there are columns, otherwise this
				// throws an out-of-bounds exception.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		/**********************************************************************************
		 * Conteggio colonne
		 * 
		 * @return int Ritorna il numero di colonne
		 *********************************************************************************/
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		// ---------------------------------------------------------------------------
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// cerca le chiavi dalla hashmap
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// numero di colonne
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				// Returns -1 if the name is not in DATA_COLS.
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
			// se la lista contiene dati
			if (vett == null)
				return Object.class;
			// se esiste quella chiave nell'arraylist
			if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) 
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			// caso di default
			return Object.class;
		}
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		public void setSelectedCell(int row, int col, boolean focustable) {
			// controlla se il valore della colonna e della riga sono corretti
    		if (row < 0 || row >= TABLE.getRowCount())
    			return;
    		if (col < 0 || col >= TABLE.getColumnCount())
    			return;
    		// mette il focus sulla tabella
    		if (focustable == true)
    			TABLE.requestFocusInWindow();
			// seleziona la riga trovata
    		TABLE.setRowSelectionInterval(row, row);
    		// seleziona la colonna
    		TABLE.setColumnSelectionInterval(col, col);
    		// scrolla fino al punto trovato
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		public void searchText(String text) {
			// se la tabella è vuota
    		if (TABLE.getRowCount() == 0)
    			return;
    		boolean trovato = false;
    		// cerca la prima riga e colonna selezionata
    		int rowIndex = TABLE.getSelectedRow();
    		// se non c'è nulla selezionato
    		if (rowIndex == -1) {
    			// With no selection the search still starts from row 1, or wraps to row 0 on a
    			// one-row table.
    			rowIndex = 0;
    		}
    		// se la prossima riga esiste
    		if (rowIndex+1 <  TABLE.getRowCount()) {
    			rowIndex++;
    		} else {
    			rowIndex = 0;
    		}
    		// riga iniziale
    		int findrow = rowIndex;
    		int findcol = 0;
    		// finche non si é riattraversata la lista
    		while (trovato == false) {
    			// per ogni colonna
    			for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
		    		// String.valueOf turns a null cell into the text "null", so the null check
		    		// never fires and the search can match that word.
		    		String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
		    		// la cerca in ogni colonna
		    		if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
		    			trovato = true;
		    			break;
		    		}
    			}
    			// se ha trovato la stringa
    			if (trovato == true) {
    				setSelectedCell(findrow, findcol, false);
    			    break;
    			}
    			// passa alla prossima riga
    			findrow++;
    			// se è arrivato al termine della lista
    			if (findrow == TABLE.getRowCount())
    				findrow = 0;
    			// se ha riattraversato tutta la lista
    			if (findrow == rowIndex)
    				break;
    		}
    	}
		// ---------------------------------------------------------------------------
		/**
		 *  Ritorna l'hashmap della riga
		 * 
		 *  @param rowIndex	Il numero di riga.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			// se il vettore non è vuoto
			if (vett != null)
				// se la riga è all'interno del range 
				if (rowIndex >= 0 && rowIndex < vett.size())
					return vett.get(rowIndex);
			return null;
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// se l'indice della riga supera la dimensione ritorna una stringa vuota
			if (rowIndex >= vett.size())
				return "";			
			// se esiste quella chiave nell'arraylist
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
					// definisce il valore ritornato
					Integer int_val = 0;
					Double double_val = Globs.DEF_DOUBLE;
					String str_val = "";
					// se il valore non è nullo
					if (value != null) {
						ret = value;
						// controlla il tipo di dato
						if (value instanceof Integer) {
							int_val = (Integer) value;
							str_val = String.valueOf(int_val);
							// salva il valore sul tablemodel
							ret = int_val;
						} else if (value instanceof Double) {
							double_val = (Double) value;
							str_val = String.valueOf(double_val);
							// salva il valore sul tablemodel
							ret = double_val;
						} else if (value instanceof String) {
							str_val = (String) value;
							// salva il valore sul tablemodel
							ret = str_val;
						}
						// controlla che valore andare a riscrivere con conversione
						if (columnIndex == getColIndex("dizionario_dtagg")) {
							ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, (String) value);
						}
					}
			}
			return ret;
		}
		// ---------------------------------------------------------------------------
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// se la riga esiste
			if (rowIndex < vett.size()) {
				// inserisce il valore nel vettore dati
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			// The row update is fired even for an index past the end.
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			// controlla se aggiornare il totale
			check_update_totals();
		}
		// ---------------------------------------------------------------------------
		/**
		 * Aggiunge una riga alla tabella
		 * 
		 * @param row		MyHashMap da aggiungere alla lista
		 */		
		public void addRow(MyHashMap row, boolean refresh) {
			if (row == null)
				return;
			// aggiunge il vettore dati al vettore
			vett.add(row);
			if (refresh) {
				super.fireTableDataChanged();
				// controlla se aggiornare il totale
				check_update_totals();
			}
		}
		// ---------------------------------------------------------------------------
		/**********************************************************************************
		 * Riempie la lista della tabella con i dati prelevati dal database
		 *********************************************************************************/		
		public void addRows() {
			// controlla se ci sta già un task attivo
			if (tasklist != null && !tasklist.isDone())
				return;
			// cancella tutte le righe
			delAllRow();
			// controllo sui campi dati prima di iniziare
			if (!checkChiavi()) {
				return;
			}
			// crea il task
			tasklist = new MyTaskList();
			// lo esegue alla fine del task corrente
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			});
		}
		// ---------------------------------------------------------------------------
		public void delRow(int rowIndex) {
			// cancella la riga dal vettore
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		public void delAllRow() {
			// ricrea il vettore vuoto
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		// ---------------------------------------------------------------------------
		/** check_update_totals
		 * 
		 * Aggiorna la label con l'intervallo di righe visualizzate e il totale.
		 */		
		public void check_update_totals() {
			// la scritta dei totali è nulla
			if (TABLE.getRowCount() == 0) {
        		lbltab_pages.setText("Nessun dato");
			} else {
				// Shows a one-based range, for example offset 2000 with 500 rows gives "2001 -
				// 2500 di 2500".
				lbltab_pages.setText(((TABLE.lp.ROW_POSITION+1) + " - " + (TABLE.lp.ROW_POSITION+TABLE.getRowCount()) + " di " + TABLE.lp.ROW_TOTAL));
			}
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex >= 0 && vett != null) {
				// A cell is editable only when its column has an editor set.
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
					return false;
				else
					return true;
			} else
				return false;
		}
	}

	/**********************************************************************************
	 * Tasklist che contiene tutte le procedure BackGround.
	 *********************************************************************************/
	class MyTaskList extends SwingWorker<Object, Object> {
    	
    	private String ret = Globs.RET_OK;
    	private PreparedStatement st = null;
    	private ResultSet rs = null;
    	
    	/**********************************************************************************
    	 * Costruttore del task per la ricerca delle parole
    	 *********************************************************************************/
    	protected MyTaskList() {
    		// inizializza il tableamodel
    		tablediz.lp.ROW_TOTAL = Globs.DEF_INT;
    		tablediz_model.delAllRow();
			// progressbar
			baseform.progress.init(0,0,0, true);
    	}
    	
        /**********************************************************************************
         * Main task del Thread
         *********************************************************************************/
        @Override
        protected String doInBackground() {
            // setta il messaggio
        	setMessage(1, "Ricerca tabelle...");
            
            try {
            	// condizioni della query
                String JOIN = Globs.DEF_STRING;
            	String WHERE = Globs.DEF_STRING;
            	final String ricerca = txt_ricerca.getText();
                // lingua
                if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 0)
                	WHERE = WHERE.concat(" @AND dizionario_lingua = 'it'");
                else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 1)
                	WHERE = WHERE.concat(" @AND dizionario_lingua = 'en'");
                else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 2)
                	WHERE = WHERE.concat(" @AND dizionario_lingua = 'de'");
                else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 3)
                	WHERE = WHERE.concat(" @AND dizionario_lingua = 'es'");
                else if (cmb_vett.get("cmb_lingua").getSelectedIndex() == 4)
                	WHERE = WHERE.concat(" @AND dizionario_lingua = 'fr'");
                // tipo di dizionario
                if (cmb_vett.get("cmb_flagpers").getSelectedIndex() == 0)
                	WHERE = WHERE.concat(" @AND dizionario_flagpers = 0");
                else if (cmb_vett.get("cmb_flagpers").getSelectedIndex() == 1)
                	WHERE = WHERE.concat(" @AND dizionario_flagpers = 1");
                // filtro sulla parola cercata
                if (!ricerca.isEmpty())
                	WHERE = WHERE.concat(" @AND dizionario_parola LIKE ?");
                // aggiusta le and
                WHERE = WHERE.replaceFirst("@AND", "WHERE");
                // The first marker becomes WHERE and every later one AND, so the clauses can be
                // appended in any order; a string with no marker is left empty and the query has
                // no filter.
                WHERE = WHERE.replaceAll("@AND", "AND");
                // query per il conteggio
                String COUNT = ", (SELECT COUNT(*) FROM " + tablename + JOIN + WHERE + ") AS totcount"; 
                // limit
                String LIMIT = " LIMIT " + tablediz.lp.ROW_POSITION + "," + tablediz.lp.ROW_LIMIT;
                // monta la query
                final String query = "SELECT *" + COUNT + " FROM " + tablename + JOIN + WHERE + " ORDER BY " + tablename + "_parola" + LIMIT;
               
                System.out.println("QUERY = " + query);
                // A scrollable result set is needed because the loading loop starts with
                // rs.first().
                st = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // il filtro compare sia nel conteggio che nella query principale
                if (!ricerca.isEmpty()) {
                	// The search filter appears twice in the query, once inside the COUNT subquery
                	// and once in the outer WHERE, so both placeholders get the same pattern and
                	// the index order must match that text order.
                	st.setString(1, "%" + ricerca + "%");
                	st.setString(2, "%" + ricerca + "%");
                }
                // cancella tutti gli action listeners precedenti
    			for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
    				baseform.progress.btn_annulla.removeActionListener(act);
                // ---------------------------------------------------------------
            	// listener del bottone di annullamento
                baseform.progress.btn_annulla.addActionListener(new ActionListener() {
        			@Override
        			public void actionPerformed(ActionEvent e) {
        				// annullamento già richiesto
        				if (baseform.progress.isCancel()) return;
        				// pulsanti personalizzati
        	       		final Object[] opt = { "    Si    ", "    No    " };
        			    int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
        				                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        			    // se non ha confermato esce
        					if (retmsg != JOptionPane.OK_OPTION) return;
        					// elimina l'actionlistener
        					baseform.progress.btn_annulla.removeActionListener(this);
        					baseform.progress.setCancel(true);
        				    try {
        						if (st != null)
        							st.cancel();
        					} catch (SQLException e1) {
        						e1.printStackTrace();
        					}
        				    // ret is a field of the worker, so a cancel that happens while the
        				    // query thread runs becomes the value returned by doInBackground.
        				    ret = Globs.RET_CANCEL;
        			}
        		});
                // ---------------------------------------------------------------
                // crea il thread con l'accesso al db
                Thread t = new Thread(new Runnable() {
                	public void run() {
                		try {
                			if (st != null)
                				rs = st.executeQuery();
                		} catch(SQLException e) {
                			e.printStackTrace();
                		}
                	}
            	});
                // esegue il thread
                t.start();
                // aspetta che finisca il thread
                try { t.join(); } catch (InterruptedException e) { return Globs.RET_CANCEL; }
                // ---------------------------------------------------------------
			    // controlla se il thread è stato terminato
			    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                // se trova almeno una riga
                if (rs != null && rs.first()) {
                	// totcount is taken from the first row only, since every row carries the same
                	// value.
                	tablediz.lp.ROW_TOTAL = rs.getInt("totcount");
                    // esegue l'aggiunta di tutte le operazioni al tableamodel
                    while (rs.isAfterLast() == false) {
                    	MyHashMap row = new MyHashMap();
    		    	    // esegue il ciclo di tutte le colonne
    		    	    row.putRowRS(rs, false);
    		    	    // Rows are added without refresh; done() fires a single table change once
    		    	    // loading ends.
    		    	    tablediz_model.addRow(row, false);
                        rs.next();
                    }
                } else
                	return Globs.RET_NODATA;
            } catch (SQLException e) {
            	Globs.gest_errore(null, e, true, true);
            } finally {
            	try {
            		if (rs != null) rs.close();
                    if (st != null) st.close();
            	} catch (SQLException e) {
            		e.printStackTrace();
            	}
            }
            // An SQLException is passed to gest_errore here, and ret stays as it was, normally
            // RET_OK, so done() shows no separate error box for it.
            return ret;
        }

        /**********************************************************************************
          * Metodo che, una volta finito il doInBackground, aggiorna la grafica
         *********************************************************************************/
        @Override
        protected void done() {
            // finito di aggiornare le operazioni
            setMessage(3,null);
            
            // gestisce il ritorno
            try {
            	// get() returns whatever doInBackground returned, one of the Globs.RET_ constants.
            	String ret = (String) get();
            	if (ret.equals(Globs.RET_ERROR)) {
                	Globs.mexbox(context, "Errore", "Errore aggiornamento lista!", JOptionPane.ERROR_MESSAGE);
                } else if (ret.equals(Globs.RET_CANCEL)) {
                	Globs.mexbox(context, "Attenzione", "Operazione interrotta!", JOptionPane.ERROR_MESSAGE);
                } else if (ret.equals(Globs.RET_NODATA)) {
                	Globs.mexbox(context, "Attenzione", "Nessun dato presente!", JOptionPane.ERROR_MESSAGE);
                }
    			tablediz_model.fireTableDataChanged();
    			tablediz_model.check_update_totals();
    			// Selecting cell 0,0 does nothing on an empty list, because setSelectedCell checks
    			// the bounds.
    			tablediz_model.setSelectedCell(0, 0, true);
            	settaStato();
            } catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
        }

        /**
         * Mode 3 ends the progress display and ignores the text; any mode other than 0 to 3 does
         * nothing.
         */
        public void setMessage(int mode,String str) {
        	switch(mode) {
        		case 0: baseform.progress.setmex(0,str);
        		break;
        		case 1: baseform.progress.setmex(1,str);
        		break;
        		case 2: baseform.progress.setmex(2,str);
        		break;
        		case 3: baseform.progress.finish();
        		break;
        	}
        }
    }
	
	/*******************************************************************************************
	 * Inizializza l'oggetto grafico
	 ********************************************************************************************/
	@Override
	public void initialize() {

		// --------------------------------------
		// CORPO APPLICAZIONE
		// --------------------------------------
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		// --------------------------------------
		// KEYS PANEL - Pannello delle chiavi
		// --------------------------------------
		// pannello che contiene tutto
		pnl_vett.put("panel_keys_orizz", new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 2), null));
		// ------------------------------------------------------------------
		// crea panel keys sx
		pnl_vett.put("panel_keys_sx", new MyPanel(pnl_vett.get("panel_keys_orizz"), null, "Filtri"));
		pnl_vett.get("panel_keys_sx").setLayout(new BoxLayout(pnl_vett.get("panel_keys_sx"), BoxLayout.PAGE_AXIS));
		// ------------------------------------------------------------------
		// lingua
		pnl_vett.put("pnl_lingua", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER, 5, 2), null));
		// label lingua combo
		@SuppressWarnings("unused")
		MyLabel lllingua = new MyLabel(pnl_vett.get("pnl_lingua"), 1, 16, "Lingua dizionario", 2, null);
		// combo lingua
		cmb_vett.put("cmb_lingua", new MyComboBox(pnl_vett.get("pnl_lingua"), 20, LINGUA_ITEMS));
		// ------------------------------------------------------------------
		// tipo dizionario
		pnl_vett.put("pnl_flagpers", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER, 5, 2), null));
		// label tipo dizionario
		@SuppressWarnings("unused")
		MyLabel lbpers = new MyLabel(pnl_vett.get("pnl_flagpers"), 1, 16, "Tipo dizionario", 2, null);
		// combo tipo dizionario
		cmb_vett.put("cmb_flagpers", new MyComboBox(pnl_vett.get("pnl_flagpers"), 20, FLAGPERS_ITEMS));
		// ------------------------------------------------------------------
		// aggiorna il panel
		pnl_vett.put("pnl_agglist", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// bottone
		btn_vett.put("btn_agglist", new MyButton(pnl_vett.get("pnl_agglist"), 1, 16, "sync.png", "Aggiorna Lista", "Aggiorna la lista", 0));

		// --------------------------------------
		// CORPO APPLICAZIONE - GRIGLIA PRINCIPALE
		// --------------------------------------
		// panel separatore
		baseform.panel_corpo.add(Box.createVerticalStrut(25));
		// panel
		pnl_vett.put("panel_tablediz", new MyPanel(baseform.panel_corpo, null, "Lista"));
		pnl_vett.get("panel_tablediz").setLayout(new BoxLayout(pnl_vett.get("panel_tablediz"), BoxLayout.PAGE_AXIS));
		// ------------------------------------------------------------------
		// operazioni ricerca ...
		pnl_vett.put("panel_tablediz_oper", new MyPanel(pnl_vett.get("panel_tablediz"), null, null));
		pnl_vett.get("panel_tablediz_oper").setLayout(new BoxLayout(pnl_vett.get("panel_tablediz_oper"), BoxLayout.LINE_AXIS));
		// panel sinistro
		pnl_vett.put("pnl_oper_sx", new MyPanel(pnl_vett.get("panel_tablediz_oper"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		// panel ricerca
		MyPanel panel_ricerca = new MyPanel(pnl_vett.get("pnl_oper_sx"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// label search
		@SuppressWarnings("unused")
		MyLabel lblsearch = new MyLabel(panel_ricerca, 0, 0, "Ricerca", 2, null);
		// campo di ricerca
		txt_ricerca = new MyTextField(panel_ricerca, 20, "W030", "Inserisci la parola da ricercare.");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
		// panel centrale
		pnl_vett.put("pnl_oper_cx", new MyPanel(pnl_vett.get("panel_tablediz_oper"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// panel destro
		pnl_vett.put("pnl_oper_dx", new MyPanel(pnl_vett.get("panel_tablediz_oper"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));
		// aggiunge la parola
		btn_vett.put("btn_addword", new MyButton(pnl_vett.get("pnl_oper_dx"), 1, 16, "segno_piu.png", "Aggiungi parola", "Aggiunge una parola al dizionario (Solo per personalizzato)", 15));
		// elimina la parola
		btn_vett.put("btn_delword", new MyButton(pnl_vett.get("pnl_oper_dx"), 1, 16, "no.png", "Elimina parola", "Elimina una parola dal dizionario (Solo per personalizzato)", 0));
		// ------------------------------------------------------------------
		// tabella dizionario
		ListParams lp = new ListParams(tablename);
		lp.LARGCOLS = new Integer[] { 200,200 };
		lp.NAME_COLS = new String[] { "Parola", "Aggiornamento" };
		lp.DATA_COLS = new String[] { tablename + "_parola", tablename + "_dtagg" };
		lp.ORDER_COLS = new Boolean[] { false, false };
		lp.ABIL_COLS = new Boolean[] { false, false };
		tablediz = new MyTableInput(gl, gc, lp);
		tablediz.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tablediz.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
		tablediz_model	= new MyTableLogModel(tablediz);
		JScrollPane panel_scroll = new JScrollPane(tablediz);
		panel_scroll.setPreferredSize(new Dimension(700,400));
		pnl_vett.get("panel_tablediz").add(panel_scroll);
		// altezza e larghezza dimensione bottone
		int btn_height = 18;
		int btn_width = 18;

		// ------------------------------------------------------------------
		// crea panel riepilogo
		MyPanel panel_orig_riepil = new MyPanel(pnl_vett.get("panel_tablediz"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.PAGE_AXIS));
		// ---------------------------------
		// panel primo riepilogo
		pnl_vett.put("pnl_orig_riep_1", new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo"));
		pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_1"), BoxLayout.LINE_AXIS));
		// panel centro
		MyPanel panel_riep1_cx = new MyPanel(pnl_vett.get("pnl_orig_riep_1"), new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// ---------------------------------
		// rec button first
		btntab_first = new MyButton(panel_riep1_cx, btn_width-2, btn_height-2, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
		// ---------------------------------
		// rec button prev
		btntab_prev = new MyButton(panel_riep1_cx, btn_width-2, btn_height-2, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
		// ---------------------------------
		// label totali
		lbltab_pages = new MyLabel(panel_riep1_cx, 1, 0, "", 0, null);
		// ---------------------------------
		// rec button next
		btntab_next = new MyButton(panel_riep1_cx, btn_width-2, btn_height-2, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
		// ---------------------------------
		// rec button last
		btntab_last = new MyButton(panel_riep1_cx, btn_width-2, btn_height-2, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);

		
		// --------------------------------------
		// CORPO APPLICAZIONE - EXPORTIMPORT
		// --------------------------------------
		// panel separatore
		baseform.panel_corpo.add(Box.createVerticalStrut(25));
		// panel
		pnl_vett.put("panel_operazioni", new MyPanel(baseform.panel_corpo, null, "Operazioni"));
		pnl_vett.get("panel_operazioni").setLayout(new BoxLayout(pnl_vett.get("panel_operazioni"), BoxLayout.PAGE_AXIS));
		// panel bottoni
		pnl_vett.put("pnl_impexp", new MyPanel(pnl_vett.get("panel_operazioni"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// bottone
		btn_vett.put("btn_import", new MyButton(pnl_vett.get("pnl_impexp"), 1, 16, "import.png", "Importa dati", "Importa i dati da un file di testo", 10));
		btn_vett.put("btn_export", new MyButton(pnl_vett.get("pnl_impexp"), 1, 16, "export.png", "Esporta dati", "Esporta i dati su un file di testo", 0));

	}
	
	/**********************************************************************************
	 * Chiude l'applicazione.
	 * @param none
	 * @return none
	 *********************************************************************************/
	@Override
	public void finalize() {
		// Closing happens only while the exit button is enabled, so a window busy with a running
		// operation stays open.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The program may run either in its own dialog or as a tab of the main window; each
			// needs a different removal.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);  Globs.DB.disconnetti(conn,false);  context=null;  baseform=null;
		}
	}
}
