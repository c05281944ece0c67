/*
 * Swing form that collects a list of animals (capi) and then writes one set of header values onto
 * each of their anacap records: new owner, stationing location, Modello 4 di Carico number and
 * date, stall entry date and optional notes. Capi are added from a selection dialog or one at a
 * time from a barcode field, and they are held in the inner MyTableDestModel, which refreshes the
 * "Capi selezionati" counter on every change. The constructor opens the company database
 * connection, then calls initialize, settaeventi, settaPredef and settacampi in that order,
 * because the listeners and defaults use components that initialize creates. Pressing Elabora
 * validates the form with checkDati, asks for confirmation, and runs the per-row updates in a
 * SwingWorker that reports through baseform.progress. While that progress bar is visible,
 * settaStato keeps the header fields disabled.
 */
package program.macellazione;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Macdef;
import program.db.aziendali.Maclocstaz;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

public class mac0250 extends Application {
    private static final long serialVersionUID = 1L;
    /**
     * Program name passed to Pers_Form, the toolbar's esegui, the table's ListParams and every
     * DatabaseActions created by the update worker.
     */
    private String progname = "mac0790";

    /**
     * Company database connection opened in the constructor, shared by every lookup and update in
     * the form, and released in finalize.
     */
    public Connection conn = null;
    
    /**
     * One instance is shared by all data fields through baseform.setDatiFocus, so leaving any
     * field runs settaText for that field.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    private MyButton btn_dest_lis = null;
    private JPopupMenu popup_capi = null;
    private JMenuItem popup_capi_anagr = null;    
    private MyButton btn_dest_add = null;
    private MyButton btn_dest_del = null;
    private MyButton btn_dest_delall = null;
    private MyTextField txt_dest_find = null;
    private MyButton btn_dest_find = null;
    private MyComboBox cmb_dest_find = null;
    private MyTextField txt_dest_scanbc = null;
    private MyButton btn_dest_scanbc = null;
    
    /**
     * Table of capi queued for transfer; its rows are owned by table_capi_model, not by the table
     * itself.
     */
    private MyTableInput table_capi = null;
    /**
     * Holds the MyHashMap rows shown in table_capi, and is the only place rows are added or
     * removed.
     */
    private MyTableDestModel table_capi_model = null;    
    /**
     * Counter label written only by MyTableDestModel.check_update_totals.
     */
    private MyLabel lbl_dest_totcapi = null;

    private MyButton btn_elabora = null;
    
    /**
     * Last MyTextField that lost focus, recorded by MyFocusListener.focusLost.
     */
    private MyTextField obj_lostfocus = null;
    
    /**
     * Form shell that owns the toolbar, panel_corpo and the progress display; it stays null until
     * initialize runs, and finalize relies on that.
     */
    public Pers_Form baseform = null;
    
    /** Costruttore **/
    public mac0250(Gest_Lancio gl, String args) {
        /* connessione db */
        this.conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
        // When the connection fails, finalize returns at once because baseform is still null, so
        // the method exits with no UI built.
        if (this.conn == null) {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }

        this.gl = gl;
        this.gc = new Gest_Color(gl.applic);
        
        // initialize must run before gc.setComponents and settaeventi, because both work on the
        // components it puts in the maps and fields.
        initialize();
        gc.setComponents(this);
        settaeventi();
        settaPredef();
        settacampi(Globs.MODE_NOPRINT, true);
        // The focus request is queued on the event thread so it runs after the constructor has
        // finished building and registering the form.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                baseform.setFocus(txt_vett.get("anacap_dtingsta"));
            }
        });
    }    
    
    @Override
    public void settaPredef() {
    	// Today's date in database format, written into the stall entry date as its default.
    	String curdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, true);
    	
    	if (txt_vett.get("anacap_dtingsta").isVisible()) 
            txt_vett.get("anacap_dtingsta").setMyText(curdate);

		// Macdef.findpredef supplies the default settings row; when it returns null the species
		// combo keeps its first entry, "TUTTE LE SPECIE".
		ResultSet macdef = Macdef.findpredef(conn);
        if (macdef != null) {
        	try {
        		// Selecting by the stored species text only works if that text matches an item
        		// that GlobsMac.setComboSpecie loaded.
        		cmb_vett.get("anacap_specie").setSelectedItem(macdef.getString("macdef_defspecie"));
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				try {
					// The result set is closed in finally so it is released even when reading the
					// column fails.
					macdef.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
        }
    }
    
    @Override
    public void settaText(Component comp) {
        // Operator precedence makes this read as comp null OR (comp is the owner field AND its
        // text changed): a null comp refreshes every description, while a focus loss refreshes
        // only the field that was left, and only when it was edited.
        if (comp == null || comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr"), lbl_vett.get("anacap_propr"), Globs.DEF_STRING);

        // Declared outside the try so that the finally block can close it.
        ResultSet maclocstaz = null;
	    try {
		    if (comp == null || comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged()) {
		        // The description is cleared first, so an empty code, or a code that is not found,
		        // leaves the label blank.
		        lbl_vett.get("anacap_locstaz").setText(Globs.DEF_STRING);
		        if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
		            maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
		            // A code with no matching Maclocstaz record is wiped from the field, so only
		            // known locations can remain entered.
		            if (maclocstaz != null) {
			            lbl_vett.get("anacap_locstaz").setText(maclocstaz.getString("maclocstaz_descript"));        
		            }
		            else txt_vett.get("anacap_locstaz").setText("");
		        }
		    }
	    } catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if (maclocstaz != null) maclocstaz.close();			
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	}
    }
    
    @Override
    public void settaStato() {
        boolean stato = true;
        // Visibility of the progress bar is the only signal used here: every field is disabled
        // while the update worker runs and enabled again once done() finishes the progress.
        if (baseform.progress.isVisible())
        	stato = false;
        
        // Text fields, buttons, check boxes and combos in the maps are switched together; text
        // areas, and buttons not kept in btn_vett, are not touched by these loops.
        for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        	entry.getValue().setEnabled(stato);
        for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
        	entry.getValue().setEnabled(stato);
        for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
        	entry.getValue().setEnabled(stato);
        for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
        	entry.getValue().setEnabled(stato);
        
        // The component maps are then passed to gl.setKeysData with OPT_STATE.
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }
    
    @Override
    public void settacampi(int openmode, boolean settaval) {
    	// The openmode is passed to baseform first, and then settaText(null) refreshes all
    	// descriptions before settaStato sets the enabled state.
    	baseform.setOpenMode(openmode, true);
        settaText(null);
        settaStato();
    }
    
    @Override
    public Boolean checkChiavi() {
        return true;
    }
    
    @Override
    public Boolean checkDati() {
        // An owner code equal to Globs.DEF_INT counts as missing. Checks run top to bottom, and
        // the first failure shows its warning, moves focus to that field and stops.
        if (txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
        	Globs.mexbox(context, "Attenzione", "Codice Proprietario non valido!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("anacap_propr").requestFocusInWindow();
            return false;
        }
        if (txt_vett.get("anacap_dtingsta").getText().isEmpty()) {
        	Globs.mexbox(context, "Attenzione", "Data di ingresso in stalla non valida!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("anacap_dtingsta").requestFocusInWindow();
            return false;
        }
        if (txt_vett.get("anacap_mod4car").getText().isEmpty()) {
        	Globs.mexbox(context, "Attenzione", "Modello 4 di Carico non valido!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("anacap_mod4car").requestFocusInWindow();
            return false;
        }
        if (txt_vett.get("anacap_dtmod4car").getText().isEmpty()) {
        	Globs.mexbox(context, "Attenzione", "Data Modello 4 di Carico non valida!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("anacap_dtmod4car").requestFocusInWindow();
            return false;
        }
        // An empty list fails last, after all header fields have passed; no field takes focus in
        // this case.
        if (table_capi.getRowCount() == 0) {
        	Globs.mexbox(context, "Attenzione", "Nessun capo selezionato per il trasferimento!", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        for (int x = 0; x < table_capi.getRowCount(); x++) {
        	table_capi_model.getRowAt(x);
        }
        return true;
    }
    
    @SuppressWarnings("unused")
	@Override
    public Boolean scriviDB() {
    	// The anacap updates are written by the btn_elabora worker instead, so this method reports
    	// success and writes nothing.
    	return true;
    	
    }
    
    /************** LISTENER DEL FORM ****************************************/
    private class TBListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
        	// The progext toolbar button only puts focus back on the component that getCompFocus
        	// returns; every other toolbar button is handed to the toolbar's esegui together with
        	// conn and progname.
        	if (event.getSource() == baseform.getToolBar().btntb_progext) getCompFocus().requestFocusInWindow();
            else baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
        }
    }        
    
    @Override   
    public void settaeventi() {
        // Registers the shared MyFocusListener on the form's data fields, which is what triggers
        // the description lookups in settaText.
        baseform.setDatiFocus(focusListener);

        // Binds the "Lista Allevamenti" button to a Clifor lookup of type TYPE_FOR that writes
        // into the owner field and its description label.
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("anacap_propr"), 
        		Clifor.TYPE_FOR, txt_vett.get("anacap_propr"), 
        		null, null, lbl_vett.get("anacap_propr"));

        btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
        	public void actionPerformed(final ActionEvent event) {
        		// Focus is moved to the code field before the list opens.
        		txt_vett.get("anacap_locstaz").requestFocusInWindow();
        		
        		HashMap<String, String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
        		// An empty map, or an empty maclocstaz_code, means nothing was chosen, and the
        		// field and label keep their current values.
        		if (valoresel.size() == 0) return;
        		if (valoresel.get("maclocstaz_code").isEmpty()) return;
        		txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));        			
        		lbl_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_descript"));
        	}
        });
        
        table_capi.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent event) {
                // Selection events repeat while a drag is in progress; only the final, settled
                // event goes past this check.
                if (event.getValueIsAdjusting())
                    return;
                
                int rowsel = table_capi.getSelectedRow();
                table_capi.getSelectedColumn();
                
                if (table_capi.getRowCount() == 0 || rowsel == -1) {
                    return;
                }                
            }
        });

        /* tasto di aggiunta capi alla lista */
        btn_dest_add.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // Any cell still being edited is committed first, so the list changes below act on
                // settled data; each list button repeats this step.
                if (table_capi.getCellEditor() != null) 
                	table_capi.getCellEditor().stopCellEditing();
                
                ListParams lp = new ListParams("anacap");
                // These column settings apply to the selection dialog only; the table's own
                // ListParams is built in initialize.
                lp.LARGCOLS = new Integer[] {85, 120, 50, 80, 85, 85, 85, 85, 85};
                lp.NAME_COLS = new String[] {"Specie", "Codice", "Anno", "N.Int.", "Data Ingresso", "Mod4 Carico", "Data Mod4", "Loc.Staz.", "Proprietario"};
                lp.DATA_COLS = new String[] {"anacap_specie", "anacap_codcapo", "anacap_anno", "anacap_numint", "anacap_dtingsta", "anacap_mod4car", "anacap_dtmod4car", "anacap_locstaz", "anacap_propr"};
                lp.ORDER_COLS = new Boolean[] {true, true, true, true, true, true, true, true, true};
                
                MyHashMap values = new MyHashMap();
                // The combo's index, not its text, is passed as the species filter; index 0 is the
                // "TUTTE LE SPECIE" entry that initialize adds first.
                values.put("anacap_specie", cmb_vett.get("anacap_specie").getSelectedIndex());                
                ArrayList<MyHashMap> selcapi = Popup_SelCapi.showDialog(conn, gl, "Lista capi", Popup_SelCapi.TYPE_SEL, lp, values);
                // A null or empty result, such as a cancelled dialog, leaves the list as it is.
                if (selcapi == null || selcapi.size() == 0) 
                	return;
                
                // Rows are appended in the order returned and are not compared with rows already
                // in the list.
                for (int x = 0; x < selcapi.size(); x++) {
	            	table_capi_model.addRow(selcapi.get(x), null);        
                }
            }
        });

        /* tasto di eliminazione di tutti i capi dalla lista */
        btn_dest_delall.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (table_capi.getCellEditor() != null) 
                	table_capi.getCellEditor().stopCellEditing();
                
                // The default option is opt[1], "No", so the dialog's default choice keeps the
                // list.
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione",
                                                   "Confermi l'eliminazione di tutti i capi dalla lista?\n",
                                                   JOptionPane.WARNING_MESSAGE,
                                                   JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                // Any answer other than YES_OPTION, including closing the dialog, cancels the
                // clear.
                if (retmsg != JOptionPane.YES_OPTION) return;
                table_capi_model.delAllRow();
            }
        });
        
        /* tasto di eliminazione dei capi selezionati dalla lista */
        btn_dest_del.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (table_capi.getCellEditor() != null) 
                	table_capi.getCellEditor().stopCellEditing();
                
                int[] selrows = table_capi.getSelectedRows();
                // With SINGLE_SELECTION set in initialize, at most one row can be selected through
                // the table.
                if (selrows.length <= 0) {
                	Globs.mexbox(context, "Attenzione", "Selezionare almeno un capo!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione",
                                                   "Confermi l'eliminazione dei capi selezionati dalla lista?\n",
                                                   JOptionPane.WARNING_MESSAGE,
                                                   JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) 
                    return;
                // delRows expects the indexes in ascending order, which getSelectedRows provides.
                table_capi_model.delRows(selrows);
            }
        });        
        
        /* tasto di ricerca in tabella */
        btn_dest_find.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                if (table_capi.getCellEditor() != null) 
                	table_capi.getCellEditor().stopCellEditing();
                // Each search starts from the row after the current selection, so clicking again
                // finds the next match.
                table_capi_model.searchText(txt_dest_find.getText());
            }
        });
        
        /* ricerca in tabella */
        Set forwardKeys = txt_dest_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // The forward traversal set is copied, and Enter is removed from the copy, so Enter
        // reaches the key listener below instead of moving focus away.
        Set newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        txt_dest_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

        Set backwardKeys = txt_dest_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set newBackwardKeys = new HashSet(backwardKeys);
        // Shift+Enter is removed from the backward set for the same reason.
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
        txt_dest_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        
        // keyReleased and keyTyped are overridden with empty bodies; only keyPressed acts.
        txt_dest_find.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent e) { }
            public void keyTyped(final KeyEvent e) { }
            public void keyPressed(final KeyEvent e) {
	            // Enter in the search field clicks the find button, so repeated Enter steps
	            // through the matches.
	            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	            	btn_dest_find.doClick();
	            }
            }    
        });

        btn_dest_lis.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
               // The popup opens at the click point only while the button is enabled.
               if (btn_dest_lis.isEnabled()) 
                    popup_capi.show(e.getComponent(), e.getX(), e.getY());
            }
        });

        /* acquisizione capo da lettore */
        txt_dest_scanbc.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        // The barcode field receives the traversal sets built from the search field's keys, so
        // Enter stays in this field too.
        txt_dest_scanbc.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        
        txt_dest_scanbc.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent e) { }
            public void keyTyped(final KeyEvent e) { }
            public void keyPressed(final KeyEvent e) {
	            // Enter, typed or sent at the end of a scanned code, triggers the lookup through
	            // the scan button.
	            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	            	btn_dest_scanbc.doClick();
	            	return;
	            }        
            }    
        });
        
        btn_dest_scanbc.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The lookup uses the species combo's current text together with the scanned code,
                // so the selected species narrows the search; a null map means no record was
                // found.
                MyHashMap row = DatabaseActions.getMyHashMapFromRS(Anacap.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_dest_scanbc.getText(), null, null));
                if (row == null) {
                	Globs.mexbox(context, "Attenzione", "Codice capo " + txt_dest_scanbc.getText() + " non trovato!", JOptionPane.WARNING_MESSAGE);
                	// The field is cleared after a miss as well, so the next code can be read
                	// straight away.
                	txt_dest_scanbc.setText(Globs.DEF_STRING);
                    return;
                }
               	// A found capo is appended like a dialog selection; duplicates are not checked
               	// here either.
               	table_capi_model.addRow(row, null);                        
                txt_dest_scanbc.setText(Globs.DEF_STRING);
	            // addRow moved focus to the table, so focus is put back on the scan field for the
	            // next read.
	            baseform.setFocus(txt_dest_scanbc);                
            }
        });
        
        btn_elabora.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Only users with gl.inserimento may run the update; the check comes before any
                // validation.
                if (!gl.inserimento) {
                	Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                if (table_capi.getCellEditor() != null) 
                	table_capi.getCellEditor().stopCellEditing();
                
                // checkDati shows its own warning, so a failure here just stops.
                if (!checkDati()) return;
                
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione",
                                                   "Confermi l'elaborazione?\n",
                                                   JOptionPane.WARNING_MESSAGE,
                                                   JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                // Default option opt[1], "No": only an explicit YES starts the update.
                if (retmsg != JOptionPane.YES_OPTION) return;

            	// The progress bar is set up before settaStato so that settaStato sees it visible
            	// and disables the fields while the worker runs.
            	baseform.progress.init(0, 100, 0, true);
            	settaStato();
            	baseform.progress.init(0, 100, 0, true);
            	
                class MyTask extends SwingWorker<Object, Object> {
                    /**
                     * Runs off the event thread. For each listed row it fills one DatabaseActions
                     * with the header values and the row's four-part key (specie, codcapo, anno,
                     * numint), then calls update.
                     */
                    protected String doInBackground() {
                        setMessage(1, "Esecuzione operazioni...");
                        String ret = Globs.RET_OK;
                        
                        // A single DatabaseActions is reused for every row; its values and where
                        // maps are overwritten with the same keys each time round.
                        DatabaseActions tab = new DatabaseActions(context, conn, "anacap", progname, true, false, false);
                        for (int numcapo = 0; numcapo < table_capi.getRowCount(); numcapo++) {
                    		MyHashMap row = table_capi_model.getRowAt(numcapo);
                			// A row that getRowAt returns as null is skipped without a message.
                			if (row == null) continue;
                            setMessage(2, "Elaborazione capo " + (numcapo + 1) + " di " + table_capi.getRowCount() + "..."); 
                            setMessage(1, "Capo " + row.getString("anacap_codcapo") + "...");
                            
                            tab.values.put("anacap_propr", txt_vett.get("anacap_propr").getInt());
                            // The location is put only when a code was entered, so an empty field
                            // leaves anacap_locstaz out of the values map.
                            if (!txt_vett.get("anacap_locstaz").getText().isEmpty())
	                            tab.values.put("anacap_locstaz", txt_vett.get("anacap_locstaz").getText());
                            tab.values.put("anacap_mod4car", txt_vett.get("anacap_mod4car").getText());                            
                            // Dates are sent in database format through getDateDB.
                            tab.values.put("anacap_dtmod4car", txt_vett.get("anacap_dtmod4car").getDateDB());
                            tab.values.put("anacap_dtingsta", txt_vett.get("anacap_dtingsta").getDateDB());                            
                            
                            // Notes, like the location, are added only when non-empty.
                            if (!txa_vett.get("anacap_note").getText().isEmpty()) 
	                            tab.values.put("anacap_note", txa_vett.get("anacap_note").getText());
                            
                            tab.where.put("anacap_specie", row.getString("anacap_specie"));
                            tab.where.put("anacap_codcapo", row.getString("anacap_codcapo"));
                            tab.where.put("anacap_anno", row.getString("anacap_anno"));
                            // numint is read as an integer; the other three key parts are read as
                            // strings.
                            tab.where.put("anacap_numint", row.getInt("anacap_numint"));
                            
                            // When update returns false the user is asked whether to go on; here
                            // the default is opt[0], "Si".
                            if (!tab.update()) {
                            	/* errore update */ 
                            	Object[] opt = {"    Si    ", "    No    "};
                            	int retmsg = Globs.optbox(context, "Attenzione",
                            											"Errore aggiornamento dati del capo " + row.getString("anacap_codcapo") + "\n\n Continuare con i capi successivi?",
                            											JOptionPane.WARNING_MESSAGE,
	                                                   JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
		                        // Answering No returns RET_ERROR and the remaining rows are not
		                        // processed; answering Yes moves on to the next row and leaves ret
		                        // unchanged.
		                        if (retmsg != JOptionPane.YES_OPTION) 
			                    	return Globs.RET_ERROR;	                		
                            }
                    	}
                        
                        // RET_OK unless the user stopped after a failed update.
                        return ret;
                    }
        
                    /**
                     * Runs on the event thread once doInBackground ends.
                     */
                    protected void done() {
                        // The progress is finished before settaStato, so the fields are enabled
                        // again.
                        setMessage(3, null);
                        settaStato();      
                        
                        String ret = null;
                        try {
                            // get() rethrows any exception from doInBackground wrapped in
                            // ExecutionException, which lands in the catch below.
                            ret = (String) get();
                            if (ret.equals(Globs.RET_OK)) {
                            	Globs.mexbox(context, "Informazione", "Operazione eseguita con successo!", JOptionPane.INFORMATION_MESSAGE);
                        		// After a successful run the list is emptied, so the same capi are
                        		// not sent again; after an error the list is kept for another
                        		// attempt.
                        		table_capi_model.getData();
                            }
                            else 
                            	Globs.mexbox(context, "Informazione", "Si sono verificati errori durante l'elaborazione!", JOptionPane.ERROR_MESSAGE);
                        } catch (InterruptedException e) {
                        	Globs.gest_errore(context, e, true, true);
                        } catch (ExecutionException e) {
                        	Globs.gest_errore(context, e, true, true);
                        }     
                    }
                    /**
                     * Modes 0 to 2 write the matching progress message line, mode 3 ends the
                     * progress, and any other mode does nothing.
                     */
                    public void setMessage(int mode, String str) {
                        switch(mode) {
                            case 0:
                                baseform.progress.setmex(0, str);
                            break;
                            case 1:
                                baseform.progress.setmex(1, str);
                            break;
                            case 2:
                                baseform.progress.setmex(2, str);
                            break;
                            case 3:
                                baseform.progress.finish();
                            break;
                        } 
                    }
                }
                // The worker is started through invokeLater; it reads the table and fields defined
                // above while it runs.
                final MyTask taskprint = new MyTask();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        taskprint.execute();
                    }
                });             
            }
        });           
    }  
    
    class MyFocusListener implements FocusListener {
        private int cli_code = 0;
        private int for_code = 0;

        public void focusGained(FocusEvent event) { }
        
        /**
         * The source is recorded only when it is a MyTextField, but settaText is called for every
         * focus loss.
         */
        public void focusLost(FocusEvent event) {
        	if (event.getSource() instanceof program.globs.componenti.MyTextField)
        		obj_lostfocus = (MyTextField) event.getSource();
        	settaText(event.getComponent());
        }
    }            
    
    /**
     * Table model backed by VETT, a list of MyHashMap rows keyed by the anacap column names in
     * TABLE.lp.DATA_COLS. Column count and headers come from NAME_COLS, and every add, delete or
     * edit fires the matching table event and then calls check_update_totals.
     */
    class MyTableDestModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        
        private MyTableInput TABLE = null;
        /**
         * Self reference, used to hand the model to TABLE and to look up column names in
         * setValueAt.
         */
        private MyTableDestModel MODEL = this;
        private MyTableInputColumns MODEL_COL = null;
        /**
         * Kept non-null by the constructor and delAllRow; replaced, not cleared, when the list is
         * emptied.
         */
        private ArrayList<MyHashMap> VETT = null;
        
        public MyTableDestModel(MyTableInput table) {            
            VETT = new ArrayList<MyHashMap>();
            TABLE = table;
            
            // With a null table, no model or column model is installed and MODEL_COL stays null,
            // so sizeColumns does nothing.
            if (TABLE != null) { 
                // The model must be set before createDefaultColumnsFromModel, which builds one
                // column per getColumnCount entry with headers from getColumnName.
                TABLE.setModel(MODEL);
                MODEL_COL = new MyTableInputColumns();
                TABLE.setColumnModel(MODEL_COL);
                TABLE.createDefaultColumnsFromModel();
                // Widths come from LARGCOLS by position, so LARGCOLS needs at least as many
                // entries as there are columns (9 and 9 here).
                sizeColumns();
            }
        }
        
        /**
         * Reloading means emptying: the list holds only what the user adds.
         */
        public void getData() { delAllRow(); }

        public void sizeColumns() {
            if (MODEL_COL == null) return;
            
            // Minimum, current and preferred width are all set to the same LARGCOLS value for each
            // column MODEL_COL reports.
            for (int x = 0; x < MODEL_COL.getColumnCount(false); x++) {
                MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
                MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }
        
        public int getColumnCount() { return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length; }
        public int getRowCount() { return VETT == null ? 0 : VETT.size(); }
        /**
         * Linear search over DATA_COLS that returns -1 when the name is absent, for example 1 for
         * "anacap_codcapo".
         */
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            
            return columnIndex;
        }
        /**
         * Out-of-range indexes give an empty string instead of throwing.
         */
        public String getColName(int columnIndex) {
            if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
                return "";
            return TABLE.lp.DATA_COLS[columnIndex];
        }
        
        /**
         * The type of each column is taken from the first row's value, so renderers and sorting
         * follow that type; with no rows, a missing key or a null value it falls back to Object.
         */
        public Class getColumnClass(int columnIndex) {
            if (VETT == null) return Object.class;
            if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
                    return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else
                    return Object.class;
            } else {
                return Object.class;
            }
        }
        
        /**
         * The header text can differ from the data key: column 1 is shown as "Codice" but read
         * from "anacap_codcapo".
         */
        public String getColumnName(int columnIndex) { return TABLE.lp.NAME_COLS[columnIndex]; }
        
        public void setSelectedCell(int row, int col, boolean focustable) {
            // Bounds are checked against the table, so indexes left over from a removed row are
            // ignored.
            if (row < 0 || row >= TABLE.getRowCount()) return;
            if (col < 0 || col >= TABLE.getColumnCount()) return;
            
            // Focus is taken only when asked; searchText passes false so the search field keeps
            // focus.
            if (focustable) TABLE.requestFocusInWindow(); 
            TABLE.setRowSelectionInterval(row, row);
            TABLE.setColumnSelectionInterval(col, col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
        }        
        
        /**
         * Case-insensitive literal search over every visible cell, in row order, wrapping around,
         * and starting on the row after the current selection.
         */
        public void searchText(String text) {
            if (TABLE.getRowCount() == 0) return;

            // Null or empty text does nothing.
            if (Globs.checkNullEmpty(text)) return;
            
            boolean trovato = false;
            // With 3 rows: no selection gives -1, then 0, then start row 1; a selection on row 2
            // gives 3, which is not below 3, so the search starts at 0. With one row it always
            // starts at 0.
            int rowIndex = TABLE.getSelectedRow();
            if (rowIndex == -1) rowIndex = 0;
            if (rowIndex + 1 < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;

            Integer findrow = Globs.DEF_INT;;
            Integer findcol = Globs.DEF_INT;;
            
            findrow = rowIndex;
            // The loop stops on the first match or after a full cycle back to the start row.
            while (!trovato) {
                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    // Pattern.quote makes characters such as "." or "*" match themselves.
                    if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                        trovato = true;
                        break;
                    }
                }
                if (trovato) {
                    setSelectedCell(findrow, findcol, false);
                    return;
                }
                else findrow++;
                // Wraps past the last row to 0; the next check ends the search once every row has
                // been visited without a match.
                if (findrow == TABLE.getRowCount()) findrow = 0;
                if (findrow == rowIndex) return;
            }
        }
            
        /**
         * Returns the MyHashMap stored in the list, so changes made through it change the table
         * data.
         */
        public MyHashMap getRowAt(int rowIndex) {
        	if (VETT == null || rowIndex > VETT.size()) return null;
        	else return VETT.get(rowIndex);
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            // Returns null when the row has no entry for the column; otherwise the stored object
            // itself, whatever its type.
            if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                String str_val = "";

                if (value != null) {
                    if (value instanceof Integer) {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                    }
                    else if (value instanceof String) {
                        str_val = (String) value;
                        try {
                            int_val = Integer.valueOf(str_val);
                        }
                        catch (NumberFormatException ex) {
                            /* valore non numerico */
                        }
                    }
                    ret = value;
                }
                
            }
            return ret;
        }
        
        /**
         * Writes the value under the column's DATA_COLS key; with ABIL_COLS all false no cell is
         * editable through the table, so only direct calls reach this method.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex < VETT.size()) {
                VETT.get(rowIndex).put(MODEL.getColName(columnIndex), aValue);
            }
           	// The update event and the counter refresh happen even when rowIndex is outside the
           	// list.
           	super.fireTableRowsUpdated(rowIndex, rowIndex);
            
            /* aggiorna il totale dei capi */
         	check_update_totals(); 
        }
        
        /**
         * Inserts at index, or appends when index is null, then fires the insert, refreshes the
         * counter, and selects and scrolls to the new row at column 0.
         */
        public void addRow(MyHashMap row, Integer index) {
            if (VETT == null || row == null) return;
            // With 3 rows, index null becomes 3 (append), index 1 inserts before the current
            // second row, and index 5 is ignored.
            if (index != null && index > VETT.size()) return;
            if (index == null) index = VETT.size();
            
            VETT.add(index, row);
            super.fireTableRowsInserted(index, index);
            check_update_totals();
            // The table takes focus, which is why the scan handler sets focus back to its field
            // afterwards.
            TABLE.requestFocusInWindow();
            
            /* selezione del record inserito */
            TABLE.setRowSelectionInterval(index, index);
            TABLE.setColumnSelectionInterval(0, 0);
            TABLE.scrollRectToVisible(table_capi.getCellRect(index, 0, true));
        }
        
        public void dupRow() { }
        
        /**
         * Out-of-range indexes are ignored.
         */
        public void delRow(int rowIndex) {
            if (rowIndex < 0 || rowIndex >= VETT.size()) return;
            VETT.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            check_update_totals();
        }        

        /**
         * Removes several rows and then selects near the first removed position.
         */
        public void delRows(int[] rowIndexes) {
            // An empty array, or more indexes than rows, changes nothing.
            if (rowIndexes.length <= 0 || rowIndexes.length > VETT.size()) return;
            // Removal runs from the last index to the first so that earlier positions are not
            // shifted before they are used; with [1,3] on 5 rows, row 3 goes first, then row 1.
            for (int x = rowIndexes.length - 1; x >= 0; x--) {
                VETT.remove(rowIndexes[x]);
            }
            // A single removal fires a row delete event; several fire a full data change.
            if (rowIndexes.length == 1)
                super.fireTableRowsDeleted(rowIndexes[0], rowIndexes[0]);
            else
                super.fireTableDataChanged();
            
            check_update_totals();
            // If the first removed index is now past the end, the previous row is selected:
            // deleting row 2 of 3 leaves 2 rows and selects row 1.
            if (rowIndexes[0] > 0 && rowIndexes[0] >= TABLE.getRowCount()) 
                setSelectedCell(rowIndexes[0]-1, 0, true);
            else 
                setSelectedCell(rowIndexes[0], 0, true);
        }
        
        public void delAllRow() {
            // A new list replaces the old one, so row maps taken earlier through getRowAt are no
            // longer in the model.
            VETT = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            check_update_totals();
        }
        public void check_update_totals() {
        	// The label is set to "0" first, so an empty list still shows a count; otherwise it
        	// shows the table's row count.
        	lbl_dest_totcapi.setText("0");
        	if (VETT == null || VETT.size() == 0) return;
        	        	
        	/* mostra il numero dei capi in lista */ 
        	Integer tot_elem = Globs.DEF_INT;
        	tot_elem = TABLE.getRowCount();        	
        	lbl_dest_totcapi.setText("" + TABLE.getRowCount());
        }
        /**
         * ABIL_COLS is set to all false in initialize, so every cell is read-only.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) { return TABLE.lp.ABIL_COLS[columnIndex]; }
        
        /** Returns the greatest common divisor of i and j. */
        private int gcd(int i, int j) { return (j == 0) ? i : gcd(j, i % j); }
       
        /* Rotates the rows in rows[first..end) by shift positions. */
        private void rotate(ArrayList<MyHashMap> rows, int first, int end, int shift) {
           // size is the length of the range and r the left-rotation equal to a right shift by
           // shift; with first=1, end=4, shift=2 this gives size 3 and r 1.
           int size = end-first;
           int r = size-shift;
           // The rotation breaks into g separate cycles; gcd(3,1) is 1, so a single cycle moves
           // all three rows.
           int g = gcd(size, r);
           for(int i=0; i<g; i++) {
              int to = i;
              MyHashMap tmp = rows.get(first+to);
              // Each slot takes the row r places further on (modulo size) until the cycle returns
              // to its start. Rows b,c,d at 1..3 become c,d,b.
              for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                 rows.set(first+to,rows.get(first+from));
                 to = from;
              }
              // The row saved at the start of the cycle fills the last slot that was vacated.
              rows.set(first+to, tmp);
           }
        }
        
        /**
         * Moves rows start..end to begin at to, by rotating the range that covers both the old and
         * the new positions.
         */
        public void moveRow(int start, int end, int to) {
           // moveRow(1,1,3) gives shift 2, range 1..3 and turns a,b,c,d into a,c,d,b.
           // moveRow(3,3,1) gives shift -2, range 1..3 and turns it into a,d,b,c.
           int shift = to - start;
           int first, last;
           if (shift < 0) {
              first = to;
              last = end;
           }else {
              first = start;
              last = to + end - start;
           }
           rotate(VETT, first, last + 1, shift);
           // Only the rotated range is announced as updated, since the row count does not change.
           super.fireTableRowsUpdated(first,last);
        }        
    }
    
    /**
     * Handles the row popup: it checks that a row is selected, then opens mac0100 as a dialog on
     * that capo.
     */
    private class PopupListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
        	// Only menu items are handled; any other source is ignored.
        	if (!(event.getSource() instanceof JMenuItem)) return;
        	
            if (table_capi.getSelectedRow() < 0) {
            	Globs.mexbox(context, "Attenzione", "Selezionare un capo dalla lista!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Repeats the single-selection rule even though the table is set to SINGLE_SELECTION.
            if (table_capi.getSelectedRows().length > 1) {
            	Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo capo!", JOptionPane.WARNING_MESSAGE);
                return;
            }
                        
            MyHashMap row = table_capi_model.getRowAt(table_capi.getSelectedRow());
            if (row == null) {
            	Globs.mexbox(context, "Attenzione", "Selezione non valida!", JOptionPane.WARNING_MESSAGE);
            	return;
            }
            JMenuItem menuItem = (JMenuItem) event.getSource();
            if (menuItem == popup_capi_anagr) {
            	// Key string format, for example with specie S, codcapo C, anno A and numint 7:
            	// PAR_TMPKEYS=anacap_specie=S~anacap_codcapo=C~anacap_anno=A~anacap_numint=7.
            	// Pairs are separated by "~".
            	String param = Gest_Lancio.PAR_TMPKEYS + "=" + "anacap_specie" + "=" + row.getString("anacap_specie") +
            		"~" + "anacap_codcapo" + "=" + row.getString("anacap_codcapo") +
            		"~" + "anacap_anno" + "=" + row.getString("anacap_anno") +
            		"~" + "anacap_numint" + "=" + row.getInt("anacap_numint");        	
            	MyClassLoader.execPrg(context, "mac0100", param, Gest_Lancio.VISMODE_DLG);
            } 
        }
    }    
    
    /** Inizializzazione del form **/
    @Override
    public void initialize() {
        // baseform must exist first, because every panel below is attached to
        // baseform.panel_corpo.
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
        baseform.panel_corpo.add(Box.createVerticalStrut(20));
        
        /* pannello dei dati generali della testata */        
        pnl_vett.put("pnl_testata", new MyPanel(baseform.panel_corpo, null, null));
        pnl_vett.get("pnl_testata").setLayout(new BoxLayout(pnl_vett.get("pnl_testata"), BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_testata_1", new MyPanel(pnl_vett.get("pnl_testata"), null, "Dati Generali"));
        pnl_vett.get("pnl_testata_1").setLayout(new BoxLayout(pnl_vett.get("pnl_testata_1"), BoxLayout.PAGE_AXIS));

        
        // Each header row is a left-aligned FlowLayout panel stored in pnl_vett under its column
        // name.
        pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        lbl_vett.put("anacap_specie", new MyLabel(pnl_vett.get("anacap_specie"), 1, 17, "Specie Animale", null, null));
        cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));
        // Added before the species list is loaded, so "TUTTE LE SPECIE" is always index 0, the
        // value the add dialog receives as its filter.
        cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
        if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) 
            Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
        
        pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        // Only the description label is stored in lbl_vett under anacap_propr; settaText and the
        // Clifor lookup write into it.
        new MyLabel(pnl_vett.get("anacap_propr"), 1, 17, "Nuovo Proprietario", null, null);
        txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr"), 7, "N007", null)); 
        btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null, "Lista Allevamenti", 5));
        lbl_vett.put("anacap_propr", new MyLabel(pnl_vett.get("anacap_propr"), 1, 30, null, null, Globs.LBL_BORD_1));
        
        pnl_vett.put("anacap_locstaz", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 17, "Località di Stazionamento", SwingConstants.LEFT, null);
        // The text field and the description label are the pair that settaText and the list button
        // keep in step.
        txt_vett.put("anacap_locstaz", new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010", null)); 
        btn_vett.put("anacap_locstaz", new MyButton(pnl_vett.get("anacap_locstaz"), 0, 0, null, null, "Lista Località di Stazionamento", 5));
        lbl_vett.put("anacap_locstaz", new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 30, null, null, Globs.LBL_BORD_1));
        
        pnl_vett.put("anacap_mod4car", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(pnl_vett.get("anacap_mod4car"), 1, 17, "Modello 4 di Carico", null, null);
        txt_vett.put("anacap_mod4car", new MyTextField(pnl_vett.get("anacap_mod4car"), 10, "W012", null));
        new MyLabel(pnl_vett.get("anacap_mod4car"), 1, 10, "Data", SwingConstants.RIGHT, null);
        // The Modello 4 date shares a panel with its number; checkDati requires both.
        txt_vett.put("anacap_dtmod4car", new MyTextField(pnl_vett.get("anacap_mod4car"), 10, "date", null));
        
        pnl_vett.put("anacap_dtingsta", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(pnl_vett.get("anacap_dtingsta"), 1, 17, "Data Ingresso in Stalla", SwingConstants.LEFT, null);
        txt_vett.put("anacap_dtingsta", new MyTextField(pnl_vett.get("anacap_dtingsta"), 12, "date", null));
        
        pnl_vett.put("pnl_testata_2", new MyPanel(pnl_vett.get("pnl_testata"), null, "Note"));
        pnl_vett.get("pnl_testata_2").setLayout(new BoxLayout(pnl_vett.get("pnl_testata_2"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("anacap_note", new MyPanel(pnl_vett.get("pnl_testata_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        txa_vett.put("anacap_note", new MyTextArea(pnl_vett.get("anacap_note"), 50, 5, 256, null));


        
        /* pannello della tabella con lista capi per trasferimento */
        int btn_height = 18;
        // Shared sizes for the small list buttons; the scan button uses its own 16 by 16.
        int btn_width = 18;
        pnl_vett.put("lista_capi", new MyPanel(baseform.panel_corpo, null, "Capi per Trasferimento"));
        pnl_vett.get("lista_capi").setLayout(new BoxLayout(pnl_vett.get("lista_capi"), BoxLayout.PAGE_AXIS));
        
        MyPanel panel_tastidest = new MyPanel(pnl_vett.get("lista_capi"), null, null);
        panel_tastidest.setLayout(new BoxLayout(panel_tastidest, BoxLayout.LINE_AXIS));

        MyPanel panel_tastidest_sx = new MyPanel(panel_tastidest, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        // Opens the row popup on mouse press; it is not focusable, so pressing it does not take
        // focus from the table or fields.
        btn_dest_lis = new MyButton(panel_tastidest_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza dati", 30);
        btn_dest_lis.setFocusable(false);
        new MyLabel(panel_tastidest_sx, 1, 0, "Ricerca", SwingConstants.RIGHT, null);
        txt_dest_find = new MyTextField(panel_tastidest_sx, 20, "W060", "Ricerca il testo nelle righe");
        cmb_dest_find = new MyComboBox(panel_tastidest_sx, 15, null);
        cmb_dest_find.setToolTipText("Ricerca in una colonna specifica.");
        // Hidden, so searchText always looks in every column.
        cmb_dest_find.setVisible(false);
        btn_dest_find = new MyButton(panel_tastidest_sx, btn_width, btn_height, "search_r.png", null, "Cerca un elemento nella lista.", 0);
        btn_dest_find.setFocusable(false);

        // One menu item, handled by PopupListener, which compares the event source with
        // popup_capi_anagr.
        popup_capi = new JPopupMenu();
        popup_capi_anagr = new JMenuItem("Scheda Anagrafica del Capo");
        popup_capi_anagr.addActionListener(new PopupListener());        
        popup_capi.add(popup_capi_anagr);
        
        // Empty centre panel that separates the left and right groups of buttons.
        new MyPanel(panel_tastidest, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
        // The barcode controls go into the left group, after the search controls.
        new MyLabel(panel_tastidest_sx, 1, 15, "Lettura Codice", SwingConstants.RIGHT, null);
        txt_dest_scanbc = new MyTextField(panel_tastidest_sx, 20, "W025", "Acquisizione capo da Lettore");
        btn_dest_scanbc = new MyButton(panel_tastidest_sx, 16, 16, "barcode.png", null, "Acquisisce il capo dalla lettura del codice univoco.", 0);
        btn_dest_scanbc.setFocusable(false);

        MyPanel panel_tastidest_dx = new MyPanel(panel_tastidest, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        btn_dest_delall = new MyButton(panel_tastidest_dx, btn_height, btn_width, "no.png", null, "Elimina tutti i capi", 10);
        btn_dest_delall.setFocusable(false);
        btn_dest_del = new MyButton(panel_tastidest_dx, btn_height, btn_width, "segno_meno.png", null, "Elimina capi", 10);
        btn_dest_del.setFocusable(false);
        btn_dest_add = new MyButton(panel_tastidest_dx, btn_height, btn_width, "segno_piu.png", null, "Aggiungi capi", 0);
        btn_dest_add.setFocusable(false);
        
        /* tabella lista dei capi */
        ListParams lp_dest = new ListParams(null);
        // PRG_NAME and LISTNAME are set on the table's parameters, which the find dialog's
        // ListParams does not set.
        lp_dest.PRG_NAME = progname;
        lp_dest.LISTNAME = "table_capi";
        lp_dest.LARGCOLS = new Integer[] {85, 120, 50, 80, 85, 85, 85, 85, 85};
        lp_dest.NAME_COLS = new String[] {"Specie", "Codice", "Anno", "N.Int.", "Data Ingresso", "Mod4 Carico", "Data Mod4", "Loc.Stazionamento", "Proprietario"};
        lp_dest.DATA_COLS = new String[] {"anacap_specie", "anacap_codcapo", "anacap_anno", "anacap_numint", "anacap_dtingsta", "anacap_mod4car", "anacap_dtmod4car", "anacap_locstaz", "anacap_propr"};
        // No column is editable; the list changes only through the buttons and the scanner.
        lp_dest.ABIL_COLS = new Boolean[] {false, false, false, false, false, false, false, false, false};
        
        table_capi = new MyTableInput(gl, gc, lp_dest);
        // One row at a time can be selected, which keeps the popup and delete paths working on a
        // single capo.
        table_capi.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table_capi.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        // The model installs itself on table_capi and builds the columns, so it must be created
        // after the table's ListParams are filled.
        table_capi_model = new MyTableDestModel(table_capi);
        table_capi.setFillsViewportHeight(true);

        /* pannello con scrollpane per la lista dei capi */
        JScrollPane scrollpane_listadest = new JScrollPane(table_capi);
        scrollpane_listadest.setPreferredSize(new Dimension(700, 300));
        pnl_vett.get("lista_capi").add(scrollpane_listadest);
        
        /* pannello riepilogativo */
        MyPanel panel_dest_riepil = new MyPanel(pnl_vett.get("lista_capi"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_dest_riepil.setLayout(new BoxLayout(panel_dest_riepil, BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_dest_riep_1", new MyPanel(panel_dest_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo"));
        pnl_vett.get("pnl_dest_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_dest_riep_1"), BoxLayout.PAGE_AXIS));
        
        MyPanel panel_dest_totdoc = new MyPanel(pnl_vett.get("pnl_dest_riep_1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        new MyLabel(panel_dest_totdoc, 1, 12, "Capi selezionati", SwingConstants.RIGHT, null);
        // Starts empty and shows a number after the first list change, when check_update_totals
        // runs.
        lbl_dest_totcapi = new MyLabel(panel_dest_totdoc, 1, 12, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

        pnl_vett.put("pnl_operazioni", new MyPanel(baseform.panel_corpo, null, "Operazioni"));
        pnl_vett.get("pnl_operazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_operazioni"), BoxLayout.PAGE_AXIS));

        new MyPanel(pnl_vett.get("pnl_operazioni"), new FlowLayout(FlowLayout.CENTER, 10, 10), null);

        MyPanel panel_center = new MyPanel(pnl_vett.get("pnl_operazioni"), new FlowLayout(FlowLayout.CENTER, 10, 10), null);
        // Its action listener, added in settaeventi, runs the whole update.
        btn_elabora = new MyButton(panel_center, 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", 0);
    }
    
    /** Distruttore **/    
    @Override
    public void finalize() {
    	// Returns at once when the form was never built (baseform null) or when the toolbar's exit
    	// button is disabled.
    	if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;
        
        System.out.println("Uscita " + gl.applic);
        
        // A form shown in a dialog disposes that dialog; otherwise its tab is removed from
        // Main.tabprog.
        if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);
        
        if (gest_table != null) gest_table.finalize();
        baseform.getToolBar().finalize();
        // The connection is released after the toolbar has been shut down.
        Globs.DB.disconnetti(conn, false);
        // Clearing baseform makes a second call return at the first check.
        context = null;
        baseform = null;
    }  
}
