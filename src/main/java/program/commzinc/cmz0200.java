/*
 * Shows a grid of travi, each row holding a trave code followed by twenty positions that can each
 * carry a commessa, and lets the user add, edit or delete travi, place or remove a commessa,
 * unbind a whole trave, search, print and open a commessa. The constructor opens the connection,
 * builds the form in initialize, wires the handlers in settaeventi and starts the first load. Each
 * change is packed into a MyHashMap and given to the MyTaskTravi worker, which writes cmztravi
 * and, if asked, cmzmov and cmztes on a background thread. The worker then reloads every trave
 * joined with its commesse. On the event thread, done hands the rows to MyTableModel and restores
 * the selection. MyTableCellRenderer draws each cell from its map, with column n standing for
 * position n.
 */
package program.commzinc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import program.commzinc.db.Cmztes;
import program.commzinc.db.Cmztravi;
import program.db.Database;
import program.db.DatabaseActions;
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
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Components live in the inherited maps btn_vett, txt_vett, lbl_vett and pnl_vett, filled in
 * initialize under string keys; settaeventi and the model look them up by the same keys, so a
 * renamed key must change in both places.
 */
public class cmz0200 extends Application
{
	 
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to Pers_Form and to the toolbar's esegui so the shared toolbar knows which program it
	 * acts for.
	 */
	private String progname = "cmz0200";
	private String tablename = "cmztravi";
	/**
	 * One instance is shared by the main form and by every field of the new and modify dialogs;
	 * its focusLost forwards to settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener(); 
	/**
	 * Opened in the constructor and closed in finalize; the worker threads and every
	 * DatabaseActions built here use this same connection.
	 */
	public Connection conn = null;
	private ArrayList<MyHashMap> vett_iniz = null;
	/**
	 * Built in initialize before settaeventi runs; the handlers, the worker and the renderer all
	 * reach the grid data through this model.
	 */
	private MyTableModel model = null;
	private MyTableInput table = null;
	public Pers_Form baseform = null;
	
	/**
	 * The order matters: gl must be set before Gest_Color is built from gl.applic, gc must exist
	 * before initialize because the table and renderer take it, and the components must exist
	 * before colouring and event wiring; the load comes last because its done step fills the model
	 * and the total labels.
	 */
	public cmz0200(Gest_Lancio gl, String args)
	{
		/* connessione al database */
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the form is left unbuilt: no components, events or load.
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;

		/* creazione dei componenti del form */
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);

		/* settaggio degli eventi sui componenti */
		settaeventi();

		/* caricamento delle travi su tabella */
		model.init();

	}				
	
	@Override
	public void settaPredef()
	{
	}

	@Override
	public void settaText(Component comp)
	{

	}

	@Override
	public void settaStato()
	{
		// Hands every component map to Gest_Lancio so it can apply the OPT_STATE key state to all
		// of them at once.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	@Override
	public void settacampi(int openmode, boolean settaval)
	{

	}

	@Override
	public Boolean checkChiavi()
	{	 
		return true;
	}

	@Override
	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";

		return true;
	}

	/**
	 * Forwards each toolbar button to the toolbar's esegui with this form's context, connection
	 * and program name, except btntb_progext, which this listener leaves untouched.
	 */
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			/* esegue l'azione della toolbar, escluso il pulsante "ESEGUI PROGETTO ESTERNO" */
			if (ev.getSource() != baseform.getToolBar().btntb_progext)
				baseform.getToolBar().esegui(context, conn, (JButton) ev.getSource(), progname);
		}
	}

	/**
	 * Every lookup below uses a key created in initialize; a key missing from a map would make get
	 * return null and the listener registration fail.
	 */
	@Override
	public void settaeventi()
	{
		/* Focus Listener sui componenti */
		baseform.setDatiFocus(focusListener);


		/* MouseListener sulla tabella delle travi */
		table.addMouseListener(new MouseListener() 
		{
			@Override
			public void mousePressed(MouseEvent e) {}		
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}

			// A left double click on column 0 opens the trave edit dialog. On a position column it
			// asks to remove the commessa already there, or, if the position is empty, lets the
			// user choose an active commessa to place there.
			@Override
			public void mouseClicked(MouseEvent e) 
			{
				/* se la tabella è disabilitata */
				if (!table.isEnabled())
					return;

				// Guards against the stale selection indices JTable can report while the model is
				// empty or being rebuilt.
				if (table.getSelectedRow() == -1 || table.getSelectedRow() >= table.getRowCount())
					return;
				if (table.getSelectedColumn() == -1 || table.getSelectedColumn() >= table.getColumnCount())
					return;

				// The value is the live MyHashMap of the cell built by the worker, not a copy; the
				// keys put on it below change the model's own cell.
				MyHashMap valrow = (MyHashMap) table.getValueAt(table.getSelectedRow(), table.getSelectedColumn());
				if (valrow == null)
					return;

				// Single clicks only move the selection; all actions need a double click with the
				// left button.
				if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2))
				{
					/* se viene fatto il doppio click nella colonna della trave 
					 * apre la finestra per modificare la descrizione */
					if (table.getSelectedColumn() == 0)
					{
						// Reuses the modify button's handler, which reads the row that this click
						// just selected.
						btn_vett.get("btn_trave_mod").doClick();
						return;
					}

					/* se nella posizione della trave selezionata è 
					 * presente un commessa -> viene richiesto di eliminarla */
					if (!valrow.getString("cmztes_commcode").isEmpty())
					{
						// Taken when the position already holds a commessa: the dialog names the
						// commessa, the position number from travindex and the trave from rowdes,
						// and offers a checkbox to record the unbinding in the commessa's
						// zincatura step.
						MyPanel panel_dati = new MyPanel(null, null, null);
						panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));   
						
						MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
						MyLabel lbl_info = new MyLabel(panel_info, 2, 0, 
															  "<HTML>" +
															  	 "Confermi l'eliminazione della commessa \"" + valrow.getString("cmztes_commcode") + "\" " +
															  	 "dalla posizione " + valrow.getInt("travindex") + " " +
															  	 "della trave " + valrow.getString("rowdes") + "?" +
															  "</HTML>", 
															  null, null);

						MyPanel panel_sleg = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						MyCheckBox chk_flagsleg = new MyCheckBox(panel_sleg, 1, 0, "Imposta i dati di slegatura nella commessa", false);
						
						/* colora i componenti del pannello */
						gc.setComponents(panel_dati);

						// The global OptionPane and Panel backgrounds are saved, set to the form
						// colour and put back once the modal dialog returns. Without the restore,
						// every later JOptionPane in the application would keep this colour.
						Object paneBG  = UIManager.get("OptionPane.background");
						Object panelBG = UIManager.get("Panel.background");						
						UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
						UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));

						int result = JOptionPane.showConfirmDialog(context, panel_dati, "Attenzione", JOptionPane.OK_CANCEL_OPTION);

						UIManager.put("OptionPane.background", paneBG);
						UIManager.put("Panel.background", panelBG);

						if (result != JOptionPane.OK_OPTION)
							return;

						// The worker reads table_selrow and table_selcol both to pick the cell to
						// clear and to restore the selection after the reload. Because column 0 is
						// the trave name, the selected column equals the position number: a click
						// on "Pos. 3" clears cmztravi_codcomm_3.
						valrow.put("table_selrow", table.getSelectedRow());
						valrow.put("table_selcol", table.getSelectedColumn());
						valrow.put("cmztes_commcode", valrow.getString("cmztes_commcode"));
						valrow.put("cmzflagsleg", chk_flagsleg.isSelected());

						/* task */
						MyTaskTravi task = new MyTaskTravi(false, MyTaskTravi.OPER_COMMDEL, valrow);
						task.execute();
					}
					/* altrimenti, se non c'è nessuna commessa 
					 * apre la finestra per la ricerca della commessa */
					else
					{
						// Adds to the list filter that cmztes_datefinelav must equal
						// Globs.DEF_DATE, so only commesse matching that end date are offered in
						// the list titled as active.
						ListParams lp = new ListParams("cmztes");
						lp.WHERE = lp.WHERE.concat(" @AND cmztes_datefinelav = '" + Globs.DEF_DATE + "'");

						// A null or empty map means nothing was picked, and the click ends without
						// any change.
						HashMap<String, String> valoresel = Cmztes.lista(conn, gl.applic, "Lista Commesse Attive", null, null, lp);
						if (valoresel == null || valoresel.isEmpty())
							return;

						MyPanel panel_dati = new MyPanel(null, null, null);
						panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));   
						
						MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
						MyLabel lbl_info = new MyLabel(panel_info, 2, 0, 
															  "<HTML>" +
															  	 "Confermi l'inserimento della commessa \"" + String.valueOf(valoresel.get("cmztes_commcode")) + "\" " +
															  	 "alla posizione " + valrow.getInt("travindex") + " " +
															  	 "della trave " + valrow.getString("rowdes") + "?" +
															  "</HTML>", 
															  null, null);

						MyPanel panel_legatura = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						MyCheckBox chk_flagleg = new MyCheckBox(panel_legatura, 1, 0, "Imposta i dati di legatura nella commessa", false);
						panel_legatura.add(Box.createHorizontalStrut(15));
						// Index 0 is complete and 1 is partial; the worker reads the index from
						// cmztypeleg, and only 0 also records the end of the legatura.
						MyComboBox cmb_typeleg = new MyComboBox(panel_legatura, 22, new String[] { "Legatura Completa", "Legatura Parziale" });
						
						/* colora i componenti del pannello */
						gc.setComponents(panel_dati);

						Object paneBG  = UIManager.get("OptionPane.background");
						Object panelBG = UIManager.get("Panel.background");						
						UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
						UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));

						int result = JOptionPane.showConfirmDialog(context, panel_dati, "Attenzione", JOptionPane.OK_CANCEL_OPTION);

						UIManager.put("OptionPane.background", paneBG);
						UIManager.put("Panel.background", panelBG);

						if (result != JOptionPane.OK_OPTION)
							return;

						// Besides the selection and the chosen code, the worker needs travindex
						// and rowdes, which the cell map already carries, to build the column name
						// and the key of the update.
						valrow.put("table_selrow", table.getSelectedRow());
						valrow.put("table_selcol", table.getSelectedColumn());
						valrow.put("cmztes_commcode", String.valueOf(valoresel.get("cmztes_commcode")));
						valrow.put("cmzflagleg", chk_flagleg.isSelected());
						valrow.put("cmztypeleg", cmb_typeleg.getSelectedIndex());

						/* task */
						MyTaskTravi task = new MyTaskTravi(false, MyTaskTravi.OPER_COMMADD, valrow);
						task.execute();
					}
				}
			}
		});		
		

		/* nuova trave */
		btn_vett.get("btn_trave_new").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Builds a dialog with code, description and notes; the code is required and the
				// loop below shows the same panel again until a code is given or the user cancels.
				MyPanel panel_dati = new MyPanel(null, null, null);
				panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));   
				
				/* codice e descrizione trave */
				MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				MyLabel lbl_info = new MyLabel(panel_info, 2, 0, "<HTML>Inserisci il codice e una descrizione breve della trave da aggiungere all'archivio.</HTML>", null, null);

				/* dati generali trave */
				MyPanel panel_trave = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), "Dati Trave");
				MyLabel lbl_travecode = new MyLabel(panel_trave, 1, 0, "Codice Trave", null, null);
				MyTextField txt_travecode = new MyTextField(panel_trave, 8, "W010", null);
				MyLabel lbl_travedesc = new MyLabel(panel_trave, 1, 11, "Descrizione", Integer.valueOf(4), null);
				MyTextField txt_travedesc = new MyTextField(panel_trave, 37, "W128", null);

				/* note */
				MyPanel panel_note = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), "Note Trave");
				MyTextArea txa_travenote = new MyTextArea(panel_note, 70, 4, 1024, null);
				
				/* assegna ai componenti della finestra il traversal focus */
				List<Component> vettFocus = Globs.getFocusComponents(panel_dati);
				
				panel_dati.setFocusCycleRoot(true);
				panel_dati.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
				
				/* aggiungo ad ogni componente del traversal focus il focus listener */
				for(int y=0; y<vettFocus.size(); y++)
					vettFocus.get(y).addFocusListener(focusListener);
					
				/* aggiunge il tasto "invio" alla lista dei tasti da considerare nei 
				 * traversal keys */
				Set<KeyStroke> newForwardKeys;
				// getFocusTraversalKeys returns an unmodifiable set, so a copy is extended with
				// Enter and set back; Shift+Enter is added the same way below for backward moves.
				Set forwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
				newForwardKeys = new HashSet(forwardKeys);
				newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
				panel_dati.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
					
				Set<KeyStroke> newBackwardKeys;
				Set backwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
				newBackwardKeys = new HashSet(backwardKeys);
				newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
				panel_dati.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
				
				/* colora i componenti della finestra */
				gc.setComponents(panel_dati);

				/* recupera il focus sul campo di testo del codice trave */
				txt_travecode.addAncestorListener(new AncestorListener() 
				{
					public void ancestorRemoved(AncestorEvent event) {}
					public void ancestorMoved(AncestorEvent event) {}
					public void ancestorAdded(AncestorEvent event) 
					{
						SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run() 
								{
									event.getComponent().requestFocusInWindow();
									event.getComponent().removeAncestorListener(txt_travecode.getAncestorListeners()[txt_travecode.getAncestorListeners().length - 1]);
								}
							});
					}
				});

				/* variabili per controllo inputs */
				String travecode = Globs.DEF_STRING;
				// Repeats while the code is empty. An OK with an empty code warns, resets the code
				// and shows the panel again with the other typed values kept. Cancel leaves the
				// loop.
				while (travecode.isEmpty())
				{
					Object paneBG  = UIManager.get("OptionPane.background");
					Object panelBG = UIManager.get("Panel.background");						
					UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
					UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));

					int result = JOptionPane.showConfirmDialog(context, panel_dati, "Nuova Trave", 
																JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

					UIManager.put("OptionPane.background", paneBG);
					UIManager.put("Panel.background", panelBG);

					if (result != JOptionPane.OK_OPTION)
						break;

					/* controlli del form */
					travecode = txt_travecode.getText();
					if (travecode != null && travecode.isEmpty())
					{
						Globs.mexbox(context, "Attenzione", "Inserire il codice della trave!", JOptionPane.WARNING_MESSAGE);
						travecode = Globs.DEF_STRING;
						continue;
					}
				}

				// Reached also after a cancel; a null or empty code ends the handler without
				// starting a task.
				if (Globs.checkNullEmpty(travecode))
					return;

				/* stabilisce i dati da passare al task per l'inserimento */
				MyHashMap values = new MyHashMap();
				values.put("cmztravi_travcode", travecode);
				values.put("cmztravi_travdesc", txt_travedesc.getText());
				values.put("cmztravi_note", txa_travenote.getText());

				/* task */
				MyTaskTravi mytask = new MyTaskTravi(false, MyTaskTravi.OPER_TRAVNEW, values);
				mytask.execute();
			}
		});		
		

		/* modifica dati trave */
		btn_vett.get("btn_trave_mod").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				/* verifica che sia stata selezionata una trave */
				int selrow = table.getSelectedRow();
				if (selrow == -1 || selrow >= table.getRowCount())
				{
					Globs.mexbox(context, "Attenzione", "Selezionare la riga relativa alla trave da modificare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				ArrayList<MyHashMap> row = model.getRowAt(selrow);
				if (row == null || row.size() == 0)
					return;


				MyPanel panel_dati = new MyPanel(null, null, null);
				panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));   

				/* codice e descrizione trave */
				MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				MyLabel lbl_info = new MyLabel(panel_info, 2, 0, "<HTML>Modifica dati della trave.</HTML>", null, null);

				/* dati generali trave */
				MyPanel panel_trave = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), "Dati Trave");
				MyLabel lbl_travecode = new MyLabel(panel_trave, 1, 0, "Codice Trave", null, null);
				MyTextField txt_travecode = new MyTextField(panel_trave, 8, "W010", null);
				// The code is the key of the update, so it is shown but cannot be changed.
				txt_travecode.setEnabled(false);
				MyLabel lbl_travedesc = new MyLabel(panel_trave, 1, 11, "Descrizione", Integer.valueOf(4), null);
				MyTextField txt_travedesc = new MyTextField(panel_trave, 37, "W128", null);

				/* note */
				MyPanel panel_note = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), "Note Trave");
				MyTextArea txa_travenote = new MyTextArea(panel_note, 70, 4, 1024, null);

				/* esegue l'inquiry con il codice trave relativo, se la query non ha dato risultato
				 * segnala l'errore ed esce */
				ResultSet cmztravi = Cmztravi.findrecord(conn, row.get(0).getString("rowdes"));
				if (cmztravi == null)
				{
					Globs.mexbox(context, "Attenzione", "Errore lettura tabella travi!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				/* imposta i componenti con i dati relativi alla trave */
				try
				{
					// A read failure is reported without stopping, so the dialog can still open
					// with whatever fields were already filled.
					txt_travecode.setText(cmztravi.getString("cmztravi_travcode"));
					txt_travedesc.setText(cmztravi.getString("cmztravi_travdesc"));
					txa_travenote.setText(cmztravi.getString("cmztravi_note"));

					cmztravi.close();
				}
				catch (SQLException err)
				{
					Globs.gest_errore(context, err, true, false);
				}
				
				
				/* assegna ai componenti della finestra il traversal focus */
				List<Component> vettFocus = Globs.getFocusComponents(panel_dati);
				
				panel_dati.setFocusCycleRoot(true);
				panel_dati.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
				
				/* aggiungo ad ogni componente del traversal focus il focus listener */
				for(int y=0; y<vettFocus.size(); y++)
					vettFocus.get(y).addFocusListener(focusListener);
					
				/* aggiunge il tasto "invio" alla lista dei tasti da considerare nei 
				 * traversal keys */
				Set<KeyStroke> newForwardKeys;
				Set forwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
				newForwardKeys = new HashSet(forwardKeys);
				newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
				panel_dati.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
					
				Set<KeyStroke> newBackwardKeys;
				Set backwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
				newBackwardKeys = new HashSet(backwardKeys);
				newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
				panel_dati.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
				
				/* colora i componenti della finestra */
				gc.setComponents(panel_dati);

				/* recupera il focus sul campo di testo della descrizione trave */
				txt_travedesc.addAncestorListener(new AncestorListener() 
				{
					public void ancestorRemoved(AncestorEvent event) {}
					public void ancestorMoved(AncestorEvent event) {}
					public void ancestorAdded(AncestorEvent event) 
					{
						SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run() 
								{
									event.getComponent().requestFocusInWindow();
									event.getComponent().removeAncestorListener(txt_travedesc.getAncestorListeners()[txt_travedesc.getAncestorListeners().length - 1]);
								}
							});
					}
				});

				Object paneBG  = UIManager.get("OptionPane.background");
				Object panelBG = UIManager.get("Panel.background");						
				UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
				UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));

				int result = JOptionPane.showConfirmDialog(context, panel_dati, "Nuova Trave", 
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

				UIManager.put("OptionPane.background", paneBG);
				UIManager.put("Panel.background", panelBG);

				if (result != JOptionPane.OK_OPTION)
					return;

				/* stabilisce i dati da passare al task per l'aggiornamento */
				MyHashMap values = new MyHashMap();
				values.put("cmztravi_travcode", txt_travecode.getText());
				values.put("cmztravi_travdesc", txt_travedesc.getText());
				values.put("cmztravi_note", txa_travenote.getText());
				values.put("table_selrow", table.getSelectedRow());
				values.put("table_selcol", table.getSelectedColumn());

				/* task */
				MyTaskTravi mytask = new MyTaskTravi(false, MyTaskTravi.OPER_TRAVMOD, values);
				mytask.execute();
			}
		});		
		
		/* eliminazione trave */
		btn_vett.get("btn_trave_del").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{				

				/* verifica che sia stata selezionata una trave */
				int selrow = table.getSelectedRow();
				if (selrow == -1 || selrow >= table.getRowCount())
				{
					Globs.mexbox(context, "Attenzione", "Selezionare la riga relativa alla trave da eliminare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The row list is needed only for its first cell, whose rowdes holds the trave
				// code.
				ArrayList<MyHashMap> row = model.getRowAt(selrow);
				if (row == null || row.size() == 0)
					return;

				/* chiede conferma per la cancellazione */				
				Object[] opt = { "    Si    ", "    No    " };
				// The options are custom labels, and the second one, No, is the default button, so
				// pressing Enter does not delete.
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'eliminazione della trave \"" + row.get(0).getString("rowdes") + "\"?", 
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

				if (retmsg != JOptionPane.YES_OPTION)
					return;

				/* task */
				if (!row.get(0).getString("rowdes").isEmpty())
				{
					/* stabilisce i dati da passare al task per la cancellazione */
					MyHashMap values = new MyHashMap();
					// The worker refuses the delete if any of the twenty positions still holds a
					// commessa, so the check sees the stored record rather than the grid.
					values.put("cmztravi_travcode", row.get(0).getString("rowdes"));
					values.put("table_selrow", table.getSelectedRow());
					values.put("table_selcol", table.getSelectedColumn());

					/* task */
					MyTaskTravi mytask = new MyTaskTravi(false, MyTaskTravi.OPER_TRAVDEL, values);
					mytask.execute();
				}
			}
		});		
		

		/* stampa la tabella */
		btn_vett.get("btn_trave_print").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The header fixes the date and time when the button is pressed; the footer's {0}
				// is filled with the page number by JTable printing.
				MessageFormat header = new MessageFormat("Situazione Travi in data: " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
				MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");
		
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
					   aset.add(DialogTypeSelection.NATIVE);
					   aset.add(OrientationRequested.LANDSCAPE);
					   
				try
				{   
					// FIT_WIDTH shrinks the twenty-one columns onto the page width; the print
					// dialog is shown, the attribute set asks for landscape and the native dialog,
					// and the call waits until printing ends.
					table.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, true);
				}
				catch (PrinterAbortException err)
				{
					// PrinterAbortException extends PrinterException, so it must be caught first;
					// both end up in gest_errore.
					Globs.gest_errore(context, err, true, true);
				}
				catch (PrinterException err)
				{
					Globs.gest_errore(context, err, true, true);
				}
			}
		});		
	
		/* slegatura completa di tutta la trave */
		btn_vett.get("btn_trave_sleg").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				/* verifica che sia stata selezionata una trave */
				int selrow = table.getSelectedRow();
				if (selrow == -1 || selrow >= table.getRowCount())
				{
					Globs.mexbox(context, "Attenzione", "Selezionare la riga relativa alla trave da slegare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				ArrayList<MyHashMap> row = model.getRowAt(selrow);
				if (row == null || row.size() == 0)
					return;
				
				
				/* verifica se sono presenti commesse da slegare */
				MyHashMap cell = null;
				int cmznum = Globs.DEF_INT;
				
				// Counts the commesse on the chosen row, skipping column 0. cmznum starts at
				// Globs.DEF_INT, so a count still equal to it means there is nothing to unbind.
				// Example: positions 2 and 9 filled raise it by two.
				for (int numcol=0; numcol<table.getColumnCount(); numcol++)
				{
					if (numcol > 0)
					{
						cell = (MyHashMap) model.getValueAt(selrow, numcol);
						if (cell == null || Globs.checkNullEmpty(cell.getString("cmztes_commcode")))
							continue;
						
						cmznum++;
					}
				}
				
				if (cmznum == Globs.DEF_INT)
				{
					Globs.mexbox(context, "Attenzione", "Non \u00e8 presente nessuna commessa da slegare dalla trave selezionata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				
				/* imposta l'opzione per settare i dati di slegatura 
				 * nella commessa selezionata */
				MyPanel panel_dati = new MyPanel(null, null, null);
				panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
				
				MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				MyLabel lbl_info = new MyLabel(panel_info, 2, 0, "<HTML>Confermi la slegatura completa della trave " + row.get(0).getString("rowdes") + "?" + "</HTML>", null, null);

				MyPanel panel_sleg = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				MyCheckBox chk_flagsleg = new MyCheckBox(panel_sleg, 1, 0, "Imposta i dati di slegatura nella commessa", false);
				
				/* colora i componenti del pannello */
				gc.setComponents(panel_dati);

				Object paneBG  = UIManager.get("OptionPane.background");
				Object panelBG = UIManager.get("Panel.background");						
				UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
				UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));

				int result = JOptionPane.showConfirmDialog(context, panel_dati, "Attenzione", JOptionPane.OK_CANCEL_OPTION);

				UIManager.put("OptionPane.background", paneBG);
				UIManager.put("Panel.background", panelBG);

				if (result != JOptionPane.OK_OPTION)
					return;
				
				/* task */
				if (!row.get(0).getString("rowdes").isEmpty())
				{
					/* stabilisce i dati da passare al task per la slegatura */
					MyHashMap values = new MyHashMap();
					// With OPER_TRAVSLEG the worker walks positions 1 to 20 of the selected row;
					// the selected column is used only to restore the selection afterwards.
					values.put("table_selrow", table.getSelectedRow());
					values.put("table_selcol", table.getSelectedColumn());
					values.put("cmztravi_travcode", row.get(0).getString("rowdes"));
					values.put("cmzflagsleg", chk_flagsleg.isSelected());

					/* task */
					MyTaskTravi mytask = new MyTaskTravi(false, MyTaskTravi.OPER_TRAVSLEG, values);
					mytask.execute();
				}
			}
		});		
	
		/* gestisce il TextField per la ricerca di un testo nella tabella */		
		/* toglie il tasto "invio" e "invio + shift" dalla lista dei tasti da considerare nei 
		 * traversal keys nel TextField per la ricerca di un testo all'interno della tabella */
		Set<KeyStroke> newForwardKeys;
		// Enter is removed from the search field's traversal keys so the key event reaches the
		// keyPressed handler below instead of moving focus; Shift+Enter is removed the same way
		// below.
		Set forwardKeys = txt_vett.get("txt_tabfind").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_vett.get("txt_tabfind").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			
		Set<KeyStroke> newBackwardKeys;
		Set backwardKeys = txt_vett.get("txt_tabfind").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		txt_vett.get("txt_tabfind").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	
		txt_vett.get("txt_tabfind").addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Enter runs the same search as the button; the button itself is not focusable, so
				// focus stays in the field.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					btn_vett.get("btn_tabfind").doClick();
					return;
				}
			}
		});

		/* cancella la ricerca */
		btn_vett.get("btn_tabfind_clear").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Searching with empty text clears every highlight, because searchText sets
				// tablefind to false on each cell and sets it true only for non-empty text.
				txt_vett.get("txt_tabfind").setText(Globs.DEF_STRING);
				model.searchText(txt_vett.get("txt_tabfind").getText());
			}
		});		
		btn_vett.get("btn_tabfind").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				model.searchText(txt_vett.get("txt_tabfind").getText());
			}
		});		
	
		/* gestione commessa */
		btn_vett.get("btn_comm_ges").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// A position column (index 1 or more) must be selected; column 0 holds the trave
				// name and has no commessa.
				if (table.getSelectedRow() == -1 || table.getSelectedRow() >= table.getRowCount())
				{
					Globs.mexbox(context, "Attenzione", "Selezionare una commessa!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				if (table.getSelectedColumn() <= 0 || table.getSelectedColumn() >= table.getColumnCount())
				{
					Globs.mexbox(context, "Attenzione", "Selezionare una commessa!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				MyHashMap valrow = (MyHashMap) table.getValueAt(table.getSelectedRow(), table.getSelectedColumn());
				if (valrow == null)
					return;
				
				if (Globs.checkNullEmpty(valrow.getString("cmztes_commcode")))
				{
					Globs.mexbox(context, "Attenzione", "Commessa non presente nella posizione della trave selezionata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				/* apre la gestione della commessa in dialog */
				String params = Gest_Lancio.PAR_TMPKEYS + "=" +
								"cmztes_commcode" + "=" + valrow.getString("cmztes_commcode");
				
				MyClassLoader.execPrg(context, "cmz0100", params, Gest_Lancio.VISMODE_DLG);

			}
		});

		/* ricarica i dati sul database */		
		btn_vett.get("btn_trave_agg").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				/* task */
				MyTaskTravi mytask = new MyTaskTravi(false, MyTaskTravi.OPER_AGGLIST, null);
				mytask.execute();
			}
		});		

	}
	
	
	/* listener per il focus */
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent e)
		{		
		}
		@Override
		public void focusLost(FocusEvent e)
		{
			// Sends every focus loss from the form and dialog fields to settaText.
			settaText(e.getComponent());

		}
	}

	/* Task grafico */
	class MyTaskTravi extends SwingWorker<Object, Object>
	{
		/**
		 * Filled in doInBackground and read in done only after get() has returned, which orders
		 * the two threads.
		 */
		private ArrayList<ArrayList<MyHashMap>> vett_rows = null;
	
		/**
		 * OPER_AGGLIST matches none of the branches in doInBackground, so it only reloads.
		 */
		public final static int OPER_AGGLIST  = 0;
		public final static int OPER_TRAVNEW  = 1;
		public final static int OPER_TRAVMOD  = 2;
		public final static int OPER_TRAVDEL  = 3;
		public final static int OPER_TRAVSLEG = 4;
		public final static int OPER_COMMADD  = 5;
		public final static int OPER_COMMDEL  = 6;

		/**
		 * True only for the first load from model.init; it silences the "no travi" warning at
		 * start.
		 */
		private boolean init = false;
		private int oper = OPER_AGGLIST;
		private MyHashMap values = null; 
		
		/**
		 * Runs on the calling thread, so the progress bar is reset before the background work
		 * begins.
		 */
		public MyTaskTravi(boolean init, int oper, MyHashMap values)
		{
			this.init = init;
			this.oper = oper;
			this.values = values;
			
			if (baseform.progress != null)
				baseform.progress.init(0, 100, 0, true);
		}

		@SuppressWarnings("unused")
		@Override
		protected Object doInBackground() throws Exception
		{
			/* acquisisce i dati sul database */
			publish("Caricamento dati delle travi...");

			// tab is reused at the end for the reload query, so in the unbinding branches the last
			// DatabaseActions made in the loop runs that query.
			DatabaseActions tab = null; 
			ResultSet rs = null;
			
			/* effettua l'operazione scelta dalla tabella cmztravi */
			try
			{
				// Every branch first works on cmztravi; the cmzmov and cmztes objects are made
				// only when a flag asks for them.
				tab = new DatabaseActions(context, conn, "cmztravi", gl.applic, true, false, false);

				/* inserisce una nuova trave */
				if (oper == OPER_TRAVNEW)
				{
					/* cerca la trave con il codice corrispondente */
					tab.where.put("cmztravi_travcode",  values.getString("cmztravi_travcode"));
					// select gives null when no record has this code, which is the only case that
					// inserts; an existing code is reported and left untouched.
					rs = tab.select();
					if (rs == null)
					{
						/* inserisce la trave */
						tab.values.putAll(values);
						// values holds only the three cmztravi columns from the dialog, so putAll
						// sets exactly those fields.
						tab.insert(Globs.DB_INS);
					}
					else
					{
						/* se il codice esiste già segnala l'errore */
						rs.close();
						Globs.mexbox(context, "Attenzione", "Il codice trave \u00e8 gi\u00e0 utilizzato!", JOptionPane.WARNING_MESSAGE);
					}
				}
				/* modifica dati trave */
				else if (oper == OPER_TRAVMOD)
				{
					/* aggiorna descrizione e note della trave con il codice corrispondente */
					tab.values.put("cmztravi_travdesc", values.getString("cmztravi_travdesc"));
					tab.values.put("cmztravi_note", values.getString("cmztravi_note"));
					tab.where.put("cmztravi_travcode",  values.getString("cmztravi_travcode"));
					tab.update();
				}
				/* cancellazione trave */
				else if (oper == OPER_TRAVDEL)
				{
					/* cerca la trave con il codice corrispondente */
					tab.where.put("cmztravi_travcode", values.getString("cmztravi_travcode"));
					rs = tab.select();
					if (rs != null)
					{
						boolean check_comm = false;
						// Scans the twenty position columns and stops at the first filled one. For
						// example, a commessa on position 7 sets check_comm and blocks the delete.
						for (int ncomm=1; ncomm <= 20; ncomm++)
						{
							if (!rs.getString("cmztravi_codcomm_" + ncomm).isEmpty())
							{
								check_comm = true;
								break;
							}
						}
						rs.close();

						/* se è legata a delle commesse segnala l'errore,
						 * altrimenti la cancella */
						if (check_comm)
							Globs.mexbox(context, "Attenzione", "Alla trave " + values.getString("cmztravi_travcode") + " sono legate delle commesse pertanto non pu\u00f2 essere eliminata!", JOptionPane.WARNING_MESSAGE);
						else
							tab.delete();

					}
					else
						Globs.mexbox(context, "Attenzione", "Codice trave non valido!", JOptionPane.WARNING_MESSAGE);
				}
				/* inserisce una commessa nella trave nella posizione selezionata */
				else if (oper == OPER_COMMADD)
				{
					// The column is built from the position. travindex 3 writes cmztravi_codcomm_3
					// of the trave in rowdes; update's result is treated as success when true.
					tab.values.put("cmztravi_codcomm_" + values.getInt("travindex"), values.getString("cmztes_commcode"));
					tab.where.put("cmztravi_travcode", values.getString("rowdes"));

					boolean err = tab.update();
					if (err)
					{
						/* se la legatura deve essere inserita anche in cmzmov 
						 * tramite la relativa investitura nella lavorazione di 
						 * zincatura (cmzlav.typelav = 2) */
						if (values.containsKey("cmzflagleg") && values.getBoolean("cmzflagleg"))
						{
							DatabaseActions tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", gl.applic, true, false, false);

							// Finds the commessa's steps whose cmzlav type is 2. Quotes in the
							// code are doubled so the value stays one SQL string literal.
							String query = "SELECT * FROM cmzmov LEFT JOIN cmzlav ON cmzlav_lavcode = cmzmov_lavcode" +
										   " WHERE cmzmov_commcode = '" + values.getString("cmztes_commcode").replace("'", "''") + "'" +
										   " AND " + "cmzlav_typelav" + " = " + 2;
	
							ResultSet cmzmov = tab_cmzmov.selectQuery(query);
							if (cmzmov != null)
							{
								/* settaggio dei campi */
								String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
								String currdatetime = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);

								// Each field is set only if still empty or lower, so placing the
								// same commessa again keeps the first user and start time. A
								// statolav of 0 becomes 1; 2 is left.
								if (Globs.checkNullEmptyDateTime(cmzmov.getString("cmzmov_leginizdate")))
								{
									tab_cmzmov.values.put("cmzmov_leginizuser", Globs.UTENTE.getString("utenti_name"));
									tab_cmzmov.values.put("cmzmov_leginizdate", currdatetime);
								}

								if (cmzmov.getInt("cmzmov_statolav") < 1)
									tab_cmzmov.values.put("cmzmov_statolav", 1);

								if (Globs.checkNullEmptyDate(cmzmov.getString("cmzmov_dateinizlav")))
									tab_cmzmov.values.put("cmzmov_dateinizlav", currdate);

								if (values.containsKey("cmztypeleg"))
								{
									/* se la legatura è completa cambia anche la data di fine legatura
									 * qualora non sia stata registrata la precedente */ 
									if (values.getInt("cmztypeleg").equals(0) && Globs.checkNullEmptyDateTime(cmzmov.getString("cmzmov_legfinedate")))
									{
										tab_cmzmov.values.put("cmzmov_legfineuser", Globs.UTENTE.getString("utenti_name"));
										tab_cmzmov.values.put("cmzmov_legfinedate", currdatetime);
									}
								}

								/* aggiorna i dati relativi alla lavorazione di zincatura della commessa */
								tab_cmzmov.where.put("cmzmov_commcode", cmzmov.getString("cmzmov_commcode"));
								tab_cmzmov.where.put("cmzmov_lavcode", cmzmov.getString("cmzmov_lavcode"));
								tab_cmzmov.where.put("cmzmov_lavidxord", cmzmov.getInt("cmzmov_lavidxord"));

								// If nothing was empty, the update is skipped. For example, a
								// partial legatura on a step already started with statolav 1 adds
								// no field.
								if (tab_cmzmov.values != null && !tab_cmzmov.values.isEmpty())
								{
									/* esegue l'aggiornamento sulla tabella */
									err = tab_cmzmov.update();
									if (err)
									{
										DatabaseActions tab_cmztes = new DatabaseActions(context, conn, "cmztes", gl.applic, true, false, false);
			
										/* se con questa legatura la commessa è quella di apertura lavori
										 * imposta la data di inizio lavorazione */
										tab_cmztes.where.put("cmztes_commcode", cmzmov.getString("cmzmov_commcode"));
										// The commessa header gets a start date from the first
										// legatura; a date already stored is kept.
										ResultSet cmztes = tab_cmztes.select();
										if (cmztes != null)
										{
											if (Globs.checkNullEmptyDate(cmztes.getString("cmztes_dateinizlav")))
											{
												tab_cmztes.values.put("cmztes_dateinizlav", currdate);

												err = tab_cmztes.update();
												if (!err)
													Globs.mexbox(context, "Attenzione", "Errore aggiornamento data inizio lavorazione su commessa \"" + cmzmov.getString("cmzmov_commcode") + "\"!", JOptionPane.WARNING_MESSAGE);
											}
											cmztes.close();
										}
									}
									else
										Globs.mexbox(context, "Attenzione", "Errore aggiornamento dati legatura su commessa \"" + cmzmov.getString("cmzmov_commcode") + "\"!", JOptionPane.WARNING_MESSAGE);
								}
								cmzmov.close();
							}
							else
								Globs.mexbox(context, "Attenzione", "Errore ricerca lavorazione di zincatura per aggiornamento dati legatura!", JOptionPane.WARNING_MESSAGE);
						}
						
						
					}
				}
				/* slegatura della trave */
				/* cancellazione di una commessa da una trave */
				else if (oper == OPER_COMMDEL ||
						 oper == OPER_TRAVSLEG)
				{
					// OPER_COMMDEL limits the loop to the one clicked column; OPER_TRAVSLEG covers
					// positions 1 to 20. For example, a click on column 5 gives the range 5 to 5.
					int ncol_iniz = 1;
					int ncol_fine = 20;
					if (oper == OPER_COMMDEL)
					{
						ncol_iniz = values.getInt("table_selcol");
						ncol_fine = values.getInt("table_selcol");
					}
					
					for (int ncol=ncol_iniz; ncol<=ncol_fine; ncol++)
					{					
						// The cell comes from the grid loaded before this task, so positions the
						// grid shows as empty are skipped without touching the database.
						MyHashMap cell = (MyHashMap) model.getValueAt(values.getInt("table_selrow"), ncol);
						if (cell == null || Globs.checkNullEmpty(cell.getString("cmztes_commcode")))
							continue;

						tab = new DatabaseActions(context, conn, "cmztravi", gl.applic, true, true, false);

						// Writes Globs.DEF_STRING into that position column of the trave named in
						// the cell's rowdes.
						tab.values.put("cmztravi_codcomm_" + ncol, Globs.DEF_STRING);
						tab.where.put("cmztravi_travcode", cell.getString("rowdes"));

						boolean err = tab.update();
						if (err)
						{
							/* se la slegatura deve essere registrata anche in cmzmov 
							 * tramite la relativa investitura nella lavorazione di 
							 * zincatura (cmzlav.typelav = 2) */
							if (values.containsKey("cmzflagsleg") && values.getBoolean("cmzflagsleg"))
							{
								DatabaseActions tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", gl.applic, true, false, false);
			
								String query = "SELECT * FROM cmzmov LEFT JOIN cmzlav ON cmzlav_lavcode = cmzmov_lavcode" +
											   " WHERE cmzmov_commcode = '" + cell.getString("cmztes_commcode").replace("'", "''") + "'" +
											   " AND " + "cmzlav_typelav" + " = " + 2;
			
								ResultSet cmzmov = tab_cmzmov.selectQuery(query);
								if (cmzmov != null)
								{
									/* settaggio dei campi */
									String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
									String currdatetime = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);

									// The unbinding start is recorded once; later unbindings of
									// the same commessa keep the first user and time.
									if (Globs.checkNullEmptyDateTime(cmzmov.getString("cmzmov_sleginizdate")))
									{
										tab_cmzmov.values.put("cmzmov_sleginizuser", Globs.UTENTE.getString("utenti_name"));
										tab_cmzmov.values.put("cmzmov_sleginizdate", currdatetime);
									}

									/* se la legatura è terminata e la commessa non è più presente
									 * su nessuna trave, imposta la fine slegatura e la data
									 * di fine lavorazione di zincatura */  
									if (!Globs.checkNullEmptyDateTime(cmzmov.getString("cmzmov_legfinedate")))
									{
										boolean find = Gest_Cmz.findCommTrave(context, conn, gl.applic, cell.getString("cmztes_commcode"));
										if (!find)
										{
											/* aggiorna i dati sulla lavorazione di zincatura */
											tab_cmzmov.values.put("cmzmov_slegfineuser", Globs.UTENTE.getString("utenti_name"));
											tab_cmzmov.values.put("cmzmov_slegfinedate", currdatetime);
											
											if (cmzmov.getInt("cmzmov_statolav") < 2)
												tab_cmzmov.values.put("cmzmov_statolav", 2);
											
											if (Globs.checkNullEmptyDate(cmzmov.getString("cmzmov_datefinelav")))
												tab_cmzmov.values.put("cmzmov_datefinelav", currdate);
										}
									}
			
									
									/* aggiorna i dati relativi alla lavorazione di zincatura della commessa */
									tab_cmzmov.where.put("cmzmov_commcode", cmzmov.getString("cmzmov_commcode"));
									tab_cmzmov.where.put("cmzmov_lavcode", cmzmov.getString("cmzmov_lavcode"));
									tab_cmzmov.where.put("cmzmov_lavidxord", cmzmov.getInt("cmzmov_lavidxord"));
	
									if (tab_cmzmov.values != null && !tab_cmzmov.values.isEmpty())
									{
										/* esegue l'aggiornamento sulla tabella */
										err = tab_cmzmov.update();
										if (err)
										{
											/* se con questa slegatura la lavorazione 
											 * è terminata verifica se deve essere
											 * impostata la data di fine lavorazione sulla commessa */
											if (!Globs.checkNullEmptyDate(tab_cmzmov.values.getDateDB("cmzmov_datefinelav")))
											{
												DatabaseActions tab_cmztes = new DatabaseActions(context, conn, "cmztes", gl.applic, true, false, false);
												
												/* recupera i dati per l'aggiornamento della testata con la data della
												 * ultima lavorazione terminata */
												tab_cmztes.where.put("cmztes_commcode", cell.getString("cmztes_commcode"));
												ResultSet cmztes = tab_cmztes.select();
												if (cmztes != null)
												{
													/* se la commessa non è ancora chiusa
													 * controlla tutte le lavorazioni e 
													 * calcola la data con quella più alta */
													if (Globs.checkNullEmptyDate(cmztes.getString("cmztes_datefinelav")))
													{
														/* controlla le date di fine lavorazione della commessa
														 * e calcola quella più alta per aggiornare la 
														 * data di chiusura della commessa qualora tutte
														 * le altre lavorazioni siano terminate */
														boolean check_lavall = true;
														String maxdatefine = Globs.DEF_STRING;
														
														// The earlier tab_cmzmov has finished its update, so
														// the name is reused for a query over every step of
														// the commessa.
														tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", gl.applic, true, false, false);

														String querymov = "SELECT * FROM cmzmov WHERE cmzmov_commcode = '" + 
																				cell.getString("cmztes_commcode").replace("'", "''") + "'";
														ResultSet cmzmov_all = tab_cmzmov.selectQuery(querymov);
														if (cmzmov_all != null)
														{
															// maxdatefine keeps the greatest non-empty
															// cmzmov_datefinelav by String.compareTo.
															// check_lavall turns false on any step with no end
															// date whose statolav is not 2. Example: ends on two
															// steps and a third step open with statolav 1 leaves
															// the commessa without an end date.
															while (!cmzmov_all.isAfterLast())
															{	
																/* ricerca la data più alta tra le lavorazioni */
																if (!Globs.checkNullEmptyDate(cmzmov_all.getString("cmzmov_datefinelav")) && 
																	 cmzmov_all.getString("cmzmov_datefinelav").compareTo(maxdatefine) > 0)
																	maxdatefine = cmzmov_all.getString("cmzmov_datefinelav");

																/* controlla se risultano delle lavorazioni non terminate */
																if (check_lavall &&
																	 Globs.checkNullEmptyDate(cmzmov_all.getString("cmzmov_datefinelav")) &&
																	 cmzmov_all.getInt("cmzmov_statolav") != 2)
																	check_lavall = false;
		
																cmzmov_all.next();
															}
															cmzmov_all.close();
														}
														
														/* controlla che tutte le lavorazioni abbiano
														 * terminato per impostare la data di fine dei lavori */
														if (check_lavall && !Globs.checkNullEmptyDate(maxdatefine))
															tab_cmztes.values.put("cmztes_datefinelav", maxdatefine);
													}
													cmztes.close();
		
													// tab_cmztes.values is filled only when every step
													// was finished and a date was found; otherwise there
													// is no update.
													if (tab_cmztes.values != null && !tab_cmztes.values.isEmpty())
													{
														/* esegue l'aggiornamento */
														err = tab_cmztes.update();
														if (!err)
															Globs.mexbox(context, "Attenzione", "Errore aggiornamento dati lavorazione su testata della commessa \"" + cell.getString("cmztes_commcode") + "\"!", JOptionPane.WARNING_MESSAGE);
													}
												}
												else
													Globs.mexbox(context, "Attenzione", "Errore ricerca testata della commessa \"" + cell.getString("cmztes_commcode") + "\"!", JOptionPane.WARNING_MESSAGE);
											}
										}
										else
											Globs.mexbox(context, "Attenzione", "Errore aggiornamento dati slegatura su commessa \"" + cell.getString("cmztes_commcode") + "\"!", JOptionPane.WARNING_MESSAGE);
									}
									cmzmov.close();
								}
								else
									Globs.mexbox(context, "Attenzione", "Errore ricerca lavorazione di zincatura per aggiornamento dati slegatura!", JOptionPane.WARNING_MESSAGE);
							}
						}
					}					
				}			
				
				vett_rows = new ArrayList<ArrayList<MyHashMap>>();	

				String join_comm = Globs.DEF_STRING;
				// Adds one aliased join per position. For position 1 this is " LEFT JOIN cmztes AS
				// comm_1 ON comm_1.cmztes_commcode = cmztravi_codcomm_1", so each position's
				// client description can be read by alias.
				for (int ncomm=1; ncomm <= 20; ncomm++)
				{
					join_comm = join_comm.concat(" LEFT JOIN cmztes AS comm_" + ncomm + " ON " +
												 "comm_" + ncomm + "." + "cmztes_commcode" + " = " + "cmztravi_codcomm_" + ncomm);
				}

				String query_sel = "SELECT * FROM cmztravi" +
									join_comm +
								   " ORDER BY " + "cmztravi_travcode";

				// A null result, meaning no travi, becomes RET_NODATA; done then warns unless this
				// is the first load.
				rs = tab.selectQuery(query_sel);
				if (rs == null)
					return Globs.RET_NODATA;

				/* popola i dati sul vettore */
				while (!rs.isAfterLast())
				{
					ArrayList<MyHashMap> vett_comm = new ArrayList<MyHashMap>();
					
					// Cell 0 of each row has travindex 0 and carries the header text and the trave
					// code. Cells 1 to 20 carry "Pos. n" and travindex n, so a cell's column index
					// always equals its position.
					MyHashMap val = new MyHashMap();
					val.put("coldes", "Trave / Comm.");
					val.put("rowdes", rs.getString("cmztravi_travcode"));
					val.put("travindex", 0);
					vett_comm.add(val);

					for (int ncomm=1; ncomm <= 20; ncomm++)
					{
						val = new MyHashMap();
						val.put("coldes", "Pos. " + ncomm);
						val.put("rowdes", rs.getString("cmztravi_travcode"));
						val.put("travindex", ncomm);

						// Only filled positions get commessa keys; empty ones hold just coldes,
						// rowdes and travindex.
						if (!rs.getString("cmztravi_codcomm_" + ncomm).isEmpty())
						{
							val.put("cmztes_commcode", rs.getString("cmztravi_codcomm_" + ncomm));
							val.put("cmztes_clifordesc", rs.getString("comm_" + ncomm + "." + "cmztes_clifordesc"));
						}

						vett_comm.add(val);
					}

					vett_rows.add(vett_comm);
					rs.next();
				}
			}
			catch (SQLException e)
			{
				// After an error the result is RET_ERROR, not RET_NODATA, so done still calls
				// addRows; if vett_rows was not yet made, addRows gets null and leaves the grid
				// unchanged.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			finally
			{
				if (rs != null)
					rs.close();
			}
			
			
			return Globs.RET_OK;
		}

		@Override
		protected void done()
		{
			if (baseform != null)

				baseform.progress.finish();

			String ret = null;
			try
			{
				// get returns the string from doInBackground and throws ExecutionException if it
				// ended with an exception.
				ret = (String) get();

				/* se non ha trovato nessuna trave segnala l'errore ed esce */
				if (ret.equals(Globs.RET_NODATA))
				{
					if (!init)
						Globs.mexbox(context, "Attenzione", "Non sono state registrate le travi nella tabella!", JOptionPane.WARNING_MESSAGE);

					return;
				}
				
				/* popola la lista con i dati precedentemente recuperati */
				model.addRows(vett_rows);

				
				/* se è stato fatto un aggiornamento sposta la selezione */
				int selrow = 0;
				if (values != null && values.containsKey("table_selrow"))
					selrow = values.getInt("table_selrow");
				
				int selcol = 1;
				if (values != null && values.containsKey("table_selcol"))
					selcol = values.getInt("table_selcol");

				model.setSelectedCell(selrow, selcol, true);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (ExecutionException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void process(List<Object> messages)
		{
			if (baseform == null || baseform.progress == null)
				return;
			
			try
			{
				for (int num=0; num < messages.size(); num++)
					baseform.progress.setmex(1, ((String) messages.get(num)));
			}
			catch (Exception e)
			{
				Globs.gest_errore(context, e, true, false);
			}
		}
	}
	

	
	/* classe renderer per le celle della tabella */
	private class MyTableCellRenderer extends DefaultTableCellRenderer
    {
		private static final long serialVersionUID = 1L;
		private EmptyBorder border_nosel = null;
		private MatteBorder border_sel = null;
	
		public MyTableCellRenderer()
		{
			super();
			border_nosel = new EmptyBorder(new Insets(2, 2, 2, 2)); 
			// The focus border defaults to a darker shade of the selection colour; a configured
			// tabcol_colbd_gridcellfocus colour replaces it.
			border_sel = new MatteBorder(new Insets(2, 2, 2, 2), table.getSelectionBackground().darker());

			/* setta il bordo alla selezione per il componente */
			if (gc != null && gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null)
			{
				border_sel = new MatteBorder(new Insets(2, 2, 2, 2), gc.vettcol.getColor("tabcol_colbd_gridcellfocus"));
			}
		}

    	@Override
    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
    		JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    		
    		/* testo da mostrare nella cella */
    		String text = Globs.DEF_STRING;

    		MyHashMap vettval = (MyHashMap) value; 
    		if (vettval != null)
    		{
    			/* nome della trave */
    			if (column == 0)
    			{
    				text = "<html>" +
			    			  "<center>" + 
	    			  		  		 "<h3>" + vettval.getString("rowdes") + "</h3>" +
	    			  		  "</center>" +
    			  		   "</html>";
    			}
    			/* commessa alla posizione */
    			else
    			{
    				String strcmz = Globs.DEF_STRING;
    				if (!vettval.getString("cmztes_commcode").isEmpty())
    					strcmz = vettval.getString("cmztes_commcode");
    				
    				String strcli = Globs.DEF_STRING;
    				if (!vettval.getString("cmztes_clifordesc").isEmpty())
    					strcli = vettval.getString("cmztes_clifordesc");
    				
    				// An empty position gets Globs.DEF_STRING as its text, so no HTML layout is
    				// made for it.
    				if (!Globs.checkNullEmpty(strcmz) || !Globs.checkNullEmpty(strcli))
	    				text = "<html>" +
	    			  				  "<center>" + 
		    			  				    "<strong><font color=red size=\"5\">" + strcmz + "</font></strong>" +
		    			  				    "<br>" +
		    			  				    "<small>" + strcli + "</small>" + 
		    			  				  "</center>" +
	    			  				  "</html>";
    			}
    		}
	
    		
    		/* imposta il testo da mostrare nella cella */
    		cell.setText(String.valueOf(text));

    		cell.setVerticalAlignment(CENTER);
			cell.setHorizontalAlignment(CENTER);
			
			
			/* imposta i colori */
			/* prima colonna */
    		if (column == 0)
    		{
				// Column 0 is painted like the header so the trave code reads as a row label; a
				// focus border is still drawn when it holds focus.
				cell.setFocusable(false);
				
				cell.setBackground(table.getTableHeader().getBackground());
				cell.setBorder(border_nosel);
				
				if (hasFocus)
					cell.setBorder(border_sel);
    		}
    		/* colonne dati */
    		else if (column > 0)
    		{
				cell.setFocusable(true);
				
				setBackground(table.getBackground());
				cell.setBorder(border_nosel);

				// Each colour applies only if the Gest_Color table defines it; otherwise the
				// defaults set just above remain.
				if (gc != null && gc.vettcol.getColor("tabcol_colfg_grid") != null)
					cell.setForeground(gc.vettcol.getColor("tabcol_colfg_grid"));
				if (gc != null && gc.vettcol.getColor("tabcol_colbg_grid") != null)
					cell.setBackground(gc.vettcol.getColor("tabcol_colbg_grid"));
				
				
				if (hasFocus)
				{
					if (gc != null && gc.vettcol.getColor("tabcol_colbg_gridcellfocus") != null)
						cell.setBackground(gc.vettcol.getColor("tabcol_colbg_gridcellfocus"));

					if (gc != null && gc.vettcol.getColor("tabcol_colfg_gridcellfocus") != null)
						cell.setForeground(gc.vettcol.getColor("tabcol_colfg_gridcellfocus"));

					cell.setBorder(border_sel);
				}
				
				// tablefind is set by searchText, and this highlight is applied after the focus
				// colours, so it also covers a focused hit.
				if (vettval.getBoolean("tablefind"))
					cell.setBackground(gc.vettcol.getColor("tabcol_colbg_valpos"));
    		}

			// Rows only grow: HTML taller than the row raises it to the preferred height plus 5.
			// For example, a 60-pixel cell in a 16-pixel row makes it 65, and it stays that
			// height.
			if (cell.getPreferredSize().height > table.getRowHeight(row))
				table.setRowHeight(row, cell.getPreferredSize().height + 5);
    		
    		/* restituisce il component da renderizzare */
    		return cell;
        }
	}
	
	
	/* classe per l'editor di testo */
	private class MyTableTextFieldEditor extends AbstractCellEditor implements TableCellEditor
    {	
		private static final long serialVersionUID = 1L;
		/**
		 * This Vector, not AbstractCellEditor's built-in list, is what the add, remove and fire
		 * methods below use.
		 */
		protected transient Vector listeners = null;
		public TableCellEditor context = this;
		public MyTextField comp = null;
		private MyHashMap value = null;
		public JTable table = null;
		private int row = 0;
		private int col = 0;
		
		public MyTableTextFieldEditor(MyTextField comp)
		{
			comp.auto_select_text = false;
			this.comp = comp;
			this.comp.setBorder(BorderFactory.createEmptyBorder());
			this.listeners = new Vector();
		}
		
		@Override
		public Object getCellEditorValue()
		{
			return comp.getObject();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent)
		{
			if (anEvent instanceof MouseEvent)
			{
				// Mouse edits need at least a double click; keyboard or programmatic starts are
				// always accepted.
				if (((MouseEvent) anEvent).getClickCount() >= 2)
					return true;
				else
					return false;
			}
			else
				return true;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent)
		{
			return true;
		}

		@Override
		public boolean stopCellEditing()
		{
			// An editor whose field reports not valid refuses to stop, so the table keeps editing;
			// on success focus goes back to the table before the listeners are told.
			if (!comp.isValid())
				return false;
			
			if (table != null)
				table.requestFocusInWindow();
			
			fireEditingStopped();
			comp.setText("");
			comp.setVisible(false);
			return true;
		}

		@Override
		public void cancelCellEditing()
		{
			fireEditingCanceled();
			comp.setVisible(false);
		}

		@Override
		public void addCellEditorListener(CellEditorListener l)
		{
			listeners.addElement(l);
		}

		@Override
		public void removeCellEditorListener(CellEditorListener l)
		{
			listeners.removeElement(l);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			this.table = table;
			this.row = row;
			this.col = column;
			this.value = (MyHashMap) value;

			comp.setFont(table.getFont());
			
			// The editor shows the cell's qtadoc as a double converted to text.
			comp.setMyText(String.valueOf(this.value.getDouble("qtadoc")));
			comp.setVisible(true);
			comp.requestFocusInWindow();
			
			return comp;
		}

		@Override
		protected void fireEditingCanceled() 
		{	
			 ChangeEvent ce = new ChangeEvent(this);             
			 // Listeners are notified from last to first.
			 for (int i = listeners.size()-1; i >= 0; i--)   			 
				 ((CellEditorListener)listeners.elementAt(i)).editingCanceled(ce);
		}
		 
		@Override
		protected void fireEditingStopped() 
		{ 
			 ChangeEvent ce = new ChangeEvent(this);             
			 for (int i = listeners.size()-1; i >= 0; i--)               
				 ((CellEditorListener)listeners.elementAt(i)).editingStopped(ce);
		}
    }

	
	/* MyTableModel */
	public class MyTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private ArrayList<ArrayList<MyHashMap>> VETT = null;
		private MyTableInput TABLE = null;
		private TableColumnModel COLMODEL = null;
		private int COL_WIDTH = 120;
	
		public MyTableModel(MyTableInput table)
		{
			super();
			VETT = new ArrayList<ArrayList<MyHashMap>>();
			
			// The model installs itself on the table and keeps its column model, so addRows can
			// add columns to it straight away.
			TABLE = table;			
			if (TABLE != null)
			{
				/* setta il model della tabella */
				TABLE.setModel(MyTableModel.this);
				
				/* recupera il column model */
				COLMODEL = TABLE.getColumnModel();
			}
		}

		/* operazioni iniziali sulla tabella: caricamento delle travi */
		public void init()
		{
			/* task */
			MyTaskTravi mytask = new MyTaskTravi(true, MyTaskTravi.OPER_AGGLIST, null);
			mytask.execute();
		}
		
		/* metodi necessari per implementare la classe */
		@Override
		public int getColumnCount()
		{
			if (VETT == null || VETT.size() == 0)
				return Globs.DEF_INT;
			
			// The width comes from the last row; after a load every row has 21 cells.
			return VETT.get(VETT.size() - 1).size();
		}

		@Override
		public int getRowCount()
		{
			return ((VETT == null) ? 0 : VETT.size());
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int columnIndex)
		{
			if (VETT == null)
				return Object.class;
			
			return Object.class;			
		}
		
		/* seleziona la cella specificata */
		public void setSelectedCell(int row, int col, boolean focustable)
		{
			// Indices outside the current table are ignored, so a stale saved cell cannot throw.
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;				

			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/* ricerca un testo all'interno dell'intera tabella */
		public void searchText(String text)
		{
			// Each position cell's commessa code and client description are joined and searched
			// for the text, literal and case-insensitive. Every flag is reset first. For example,
			// "ab1" matches a cell whose code is "C-AB12".
			if (TABLE.getRowCount() == 0)
				return;
			
			for (int row=0; row<TABLE.getRowCount(); row++)
			{
				ArrayList<MyHashMap> vett_row = getRowAt(row);
				if (vett_row == null || vett_row.isEmpty())
					continue;
				
				for (int col=0; col<vett_row.size(); col++)
				{
					if (col == 0)
						continue;
					
					/* controlla tutte le stringhe della tabella */
					String strtable = Globs.DEF_STRING;
					if (!vett_row.get(col).getString("cmztes_commcode").isEmpty())
						strtable = strtable.concat(vett_row.get(col).getString("cmztes_commcode"));
					if (!vett_row.get(col).getString("cmztes_clifordesc").isEmpty())
						strtable = strtable.concat(vett_row.get(col).getString("cmztes_clifordesc"));

	    			vett_row.get(col).put("tablefind", false);
					if (!Globs.checkNullEmpty(text) && !Globs.checkNullEmpty(strtable) &&
						Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
						vett_row.get(col).put("tablefind", true);
				}
			}
			
			// A repaint is enough here because only the cell maps' tablefind flags change, not the
			// rows.
			table.repaint();
		}

		/* recupera la riga alla posizione specificata del vettore */
		public ArrayList<MyHashMap> getRowAt(int index)
		{
			// Returns null out of range; callers treat null or an empty row as no selection.
			if (index < 0 || index >= VETT.size())
				return null;
			
			return (VETT.get(index));
		}
		
		/* recupera il vettore completo */
		public ArrayList<ArrayList<MyHashMap>> getVett()
		{
			return VETT;
		}
		
		/* recupera il valore nella cella specificata */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret = null;
			if (VETT ==  null || VETT.size() == 0)
				return ret;

			// Returns the cell map stored in the model, so keys put on it by callers change the
			// model itself.
			ret = VETT.get(rowIndex).get(columnIndex);
			return ret;
		}

		/* imposta il valore nella cella */		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
		{
			if (rowIndex >= VETT.size()) 
				return;
			if (columnIndex >= COLMODEL.getColumnCount()) 
				return;
				
			// Only non-empty cells take a value, stored under qtadoc; the totals are then
			// recounted.
			MyHashMap val = VETT.get(rowIndex).get(columnIndex);
			if (val == null || val.isEmpty())
				return;
			
			val.put("qtadoc", aValue);

			/* notifica la variazione dell'oggetto */		
			fireTableRowsUpdated(rowIndex, columnIndex);		
			
			/* aggiorna i totali nei pannelli */
			check_update_totals();
		}
		
		/* metodo per l'aggiunta delle righe al model */
		public void addRows(ArrayList<ArrayList<MyHashMap>> vett_rows)
		{
			if (vett_rows == null)
				return;
			
			// The old rows are dropped before the structure change, so the table sees zero columns
			// at that moment.
			VETT = new ArrayList<ArrayList<MyHashMap>>();
			
			/* imposta la struttura della tabella */
			fireTableStructureChanged();
			
			for (int nrow=0; nrow < vett_rows.size(); nrow++)
			{				
				ArrayList<MyHashMap> vett_cols = vett_rows.get(nrow);
				for (int ncol=0; ncol < vett_cols.size(); ncol++)
				{
					/* crea le colonne nel model */
					if (nrow == 0 && ncol <= COLMODEL.getColumnCount())
					{
						/* crea la colonna nel model */
						TableColumn column = new TableColumn();
						column.setHeaderValue(vett_cols.get(ncol).getString("coldes"));
						column.setModelIndex(ncol);
						
						// A 200 width applies only to a two-cell row's first column; with 21 cells
						// every column is 120 pixels.
						if (ncol == 0 && vett_cols.size() == 2)
							column.setPreferredWidth(200);
						else
							column.setPreferredWidth(COL_WIDTH);
						
						COLMODEL.addColumn(column);
					}						
				}
				
				VETT.add(Globs.copy_arraylist(vett_cols));
			}

			/* aggiorna la tabella */
			fireTableDataChanged();
			
			/* aggiorna i totali nei pannelli */
			check_update_totals();
		}
		
		/* duplicazione riga: aggiorna solo i totali nei pannelli */
		public void dupRow()
		{
			// Only recounts the totals; the rows are not changed.
			check_update_totals();
		}
		
		/* cancellazione riga: aggiorna solo i totali nei pannelli */
		public void delRow(int rowIndex)
		{
			if (rowIndex < 0 || rowIndex >= VETT.size())
				return;
			
			/* aggiorna i totali nei pannelli */
			check_update_totals();
		}

		/* cancella tutta la tabella dal model */
		public void delAllRow()
		{
			/* pulisce il vettore */
			VETT = new ArrayList<ArrayList<MyHashMap>>();

			// The list is emptied first, so the rows-deleted event and the column removal leave
			// the table with no data and no columns.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			
			/* rimuove le colonne dal model */
			while (COLMODEL.getColumnCount() > 0)
				COLMODEL.removeColumn(COLMODEL.getColumn(0));
			
			/* imposta la struttura della tabella */
			super.fireTableStructureChanged();

			/* aggiorna i totali nei pannelli */
			check_update_totals();
		}
		
		/* conta le travi e le commesse presenti sulle travi
		 * e aggiorna i dati nei pannelli */
		public void check_update_totals()
		{
			/* conteggio commesse */
			int riepcmz_num = Globs.DEF_INT;

			MyHashMap cell = null;
			// Counts filled position cells on every row, skipping column 0. For example, two travi
			// with three and zero commesse show 2 travi and 3 commesse.
			for (int numrow=0; numrow<table.getRowCount(); numrow++)
			{	
				for (int numcol=0; numcol<table.getColumnCount(); numcol++)
				{
					if (numcol > 0)
					{
						cell = (MyHashMap) model.getValueAt(numrow, numcol);
						if (cell == null || Globs.checkNullEmpty(cell.getString("cmztes_commcode")))
							continue;
						
						riepcmz_num++;
					}
				}
			}
			
			lbl_vett.get("lbl_rieptrv_num").setText(String.valueOf(table.getRowCount()));
			lbl_vett.get("lbl_riepcmz_num").setText(String.valueOf(riepcmz_num));
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// No cell is editable, so double clicks reach the mouse listener instead of starting
			// an editor.
			return false;
		}
	}
	
	/* inizializza il form */
	@Override
	public void initialize()
	{
		/* pannello del form */
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		baseform.panel_corpo.add(Box.createVerticalStrut(20));

		pnl_vett.put("pnl_north", new MyPanel(baseform.panel_corpo, null, null, null));
		pnl_vett.get("pnl_north").setLayout(new BoxLayout(pnl_vett.get("pnl_north"), BoxLayout.PAGE_AXIS));   

		/* pannello contenente i pulsanti per la gestione delle travi */
		pnl_vett.put("pnl_gestravi", new MyPanel(pnl_vett.get("pnl_north"), null, "Gestione Travi"));
		pnl_vett.get("pnl_gestravi").setLayout(new BoxLayout(pnl_vett.get("pnl_gestravi"), BoxLayout.LINE_AXIS));   

		MyPanel pnl_gestravi_sx = new MyPanel(pnl_vett.get("pnl_gestravi"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);		
		btn_vett.put("btn_trave_new", new MyButton(pnl_gestravi_sx, 1, 14, "toolbar" + Globs.PATH_SEP + "nuovo2_giallo.png", "Nuova Trave", "Aggiunge una nuova trave all'archivio", 10));
		btn_vett.put("btn_trave_mod", new MyButton(pnl_gestravi_sx, 1, 17, "toolbar" + Globs.PATH_SEP + "modifica_giallo.png", "Modifica Dati Trave", "Modifica i dati di una trave", 10));
		btn_vett.put("btn_trave_del", new MyButton(pnl_gestravi_sx, 1, 14, "toolbar" + Globs.PATH_SEP + "delete2_giallo.png", "Elimina Trave", "Elimina una trave dall'archivio", 10));

		MyPanel pnl_gestravi_cx = new MyPanel(pnl_vett.get("pnl_gestravi"), new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_vett.put("btn_trave_print", new MyButton(pnl_gestravi_cx, 1, 11, "toolbar" + Globs.PATH_SEP + "print_blu.png", "Stampa", "Stampa la tabella.", 0));
		// The print button is created and has a handler, but it starts hidden.
		btn_vett.get("btn_trave_print").setVisible(false);

		MyPanel pnl_gestravi_dx = new MyPanel(pnl_vett.get("pnl_gestravi"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);		
		btn_vett.put("btn_trave_sleg", new MyButton(pnl_gestravi_dx, 1, 14, "toolbar" + Globs.PATH_SEP + "freccia_giu_verde.png", "Slega Trave", "Slega tutte le commesse dalla trave selezionata", 0));
		
		MyPanel pnl_tabtasti = new MyPanel(pnl_vett.get("pnl_north"), null, null);
		pnl_tabtasti.setLayout(new BoxLayout(pnl_tabtasti, BoxLayout.LINE_AXIS));   

		
		/* **************** */
		/* sezione tabella */
		pnl_vett.put("pnl_center", new MyPanel(baseform.panel_corpo, null, null, null));
		pnl_vett.get("pnl_center").setLayout(new BoxLayout(pnl_vett.get("pnl_center"), BoxLayout.PAGE_AXIS));   
		
		pnl_vett.put("pnl_table", new MyPanel(pnl_vett.get("pnl_center"), null, null, "Tabella Commesse su Travi"));
		pnl_vett.get("pnl_table").setLayout(new BoxLayout(pnl_vett.get("pnl_table"), BoxLayout.PAGE_AXIS));   
		
		/* pannello con i tasti di funzione della tabella */
		pnl_vett.put("pnl_tabfunz", new MyPanel(pnl_vett.get("pnl_table"), null, null));
		pnl_vett.get("pnl_tabfunz").setLayout(new BoxLayout(pnl_vett.get("pnl_tabfunz"), BoxLayout.LINE_AXIS));   

		pnl_vett.put("pnl_tabfunz_sx", new MyPanel(pnl_vett.get("pnl_tabfunz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("lbl_tabfind_desc", new MyLabel(pnl_vett.get("pnl_tabfunz_sx"), 1, 0, "Ricerca commessa", Integer.valueOf(4), null));
		btn_vett.put("btn_tabfind_clear", new MyButton(pnl_vett.get("pnl_tabfunz_sx"), 12, 12, "no.png", null, "Cancella ricerca", 0));
		txt_vett.put("txt_tabfind", new MyTextField(pnl_vett.get("pnl_tabfunz_sx"), 20, "W060", "Ricerca la commessa su tutte le travi"));
		btn_vett.put("btn_tabfind", new MyButton(pnl_vett.get("pnl_tabfunz_sx"), 0, 0, null, null, "Ricerca la commessa su tutte le travi", 0));
		btn_vett.get("btn_tabfind").setFocusable(false);
		
		pnl_vett.put("pnl_tabfunz_cx", new MyPanel(pnl_vett.get("pnl_tabfunz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));		
		btn_vett.put("btn_comm_ges", new MyButton(pnl_vett.get("pnl_tabfunz_cx"), 1, 17, "toolbar" + Globs.PATH_SEP + "search_verde.png", "Gestione Commessa", "Visualizza i dati relativi alla commessa selezionata nella trave", 0));

		pnl_vett.put("pnl_tabfunz_dx", new MyPanel(pnl_vett.get("pnl_tabfunz"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));		
		btn_vett.put("btn_trave_agg", new MyButton(pnl_vett.get("pnl_tabfunz_dx"), 1, 14, "sync.png", "Aggiorna Dati", "Ricarica i dati delle travi", 0));

		/* tabella */
		table = new MyTableInput(gl, gc, null);
		// With auto-resize off, columns keep their 120-pixel width and the scroll pane scrolls
		// sideways across the twenty positions.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Reordering is disabled because the handlers pass view column indices straight to the
		// model as position numbers; a moved column would target the wrong position.
		table.getTableHeader().setReorderingAllowed(false);

		model = new MyTableModel(table);
		table.setModel(model);
		
		JScrollPane panel_scrolltable = new JScrollPane(table);
		panel_scrolltable.setPreferredSize(new Dimension(1200, 500));
		pnl_vett.get("pnl_table").add(panel_scrolltable);

		/* renderizzatore per la griglia da associare alla tabella */
        MyTableCellRenderer cr = new MyTableCellRenderer();
		// One renderer covers every class; getColumnClass always returns Object.
		table.setDefaultRenderer(Object.class,cr);
		table.setDefaultRenderer(String.class,cr);
		table.setDefaultRenderer(Integer.class,cr);
		table.setDefaultRenderer(Double.class,cr);
		table.setDefaultRenderer(Boolean.class,cr);
	
		
		/* centra il nome alle colonne all'interno della tabella */
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);


		/* pannello per riepilogo del numero di travi e di commesse */
		pnl_vett.put("pnl_riepil", new MyPanel(pnl_vett.get("pnl_center"), null, "Riepilogo"));
		pnl_vett.get("pnl_riepil").setLayout(new BoxLayout(pnl_vett.get("pnl_riepil"), BoxLayout.LINE_AXIS));   

		MyPanel panel_riepil_cx = new MyPanel(pnl_vett.get("pnl_riepil"), new FlowLayout(FlowLayout.CENTER, 5, 5), null);

		/* numero travi e totale commesse */
		lbl_vett.put("lbl_rieptrv_des", new MyLabel(panel_riepil_cx, 1, 14, "Numero Travi", Integer.valueOf(4), null));
		// Left empty here and filled by check_update_totals after each load.
		lbl_vett.put("lbl_rieptrv_num", new MyLabel(panel_riepil_cx, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));

		panel_riepil_cx.add(Box.createHorizontalStrut(20));
		lbl_vett.put("lbl_riepcmz_des", new MyLabel(panel_riepil_cx, 1, 14, "Totale commesse", Integer.valueOf(4), null));
		lbl_vett.put("lbl_riepcmz_num", new MyLabel(panel_riepil_cx, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));
		

		/* **************************** */
		/* sezione informazioni */
		pnl_vett.put("pnl_south", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("pnl_south").setLayout(new BoxLayout(pnl_vett.get("pnl_south"), BoxLayout.PAGE_AXIS));   

		/* informazioni */
		pnl_vett.put("pnl_info", new MyPanel(pnl_vett.get("pnl_south"), null, null));
		pnl_vett.get("pnl_info").setLayout(new BoxLayout(pnl_vett.get("pnl_info"), BoxLayout.LINE_AXIS));   

		String info = "<HTML>" +
						  "<strong><center><H3>" +
						  "Fare doppio click nella cella relativa alla trave nella quale si vuole aggiungere la commessa.<BR>" +
						  "Se nella cella \u00e8 gi\u00e0 presente una commessa verr\u00e0 richiesto di eliminarla dalla trave.</H3>" +
						  "</center></strong>" + 
					  "</HTML>";
			
		MyPanel pnl_info_cx = new MyPanel(pnl_vett.get("pnl_info"), new FlowLayout(FlowLayout.CENTER, 5, 5), null);		
		lbl_vett.put("lbl_info", new MyLabel(pnl_info_cx, 3, 0, info, null, null));
	}	
	
	/**
	 * Closes the window hosting the form: it disposes the JDialog when the form was opened as a
	 * dialog, otherwise removes the form from Main.tabprog. It then releases the connection and
	 * clears context.
	 */
	@Override
	public void finalize()
	{
		/* distrugge la tabProg della classe */
		if (context.getTopLevelAncestor().getClass() == JDialog.class)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		/* chiude la connessione al database quando si esce dal programma */
		Globs.DB.disconnetti(conn, false);

		/* rende nullo l'oggetto */
		context = null;
	}
}
