/*
 * Modal address-book picker. showDialog clears the static result and builds the dialog. The
 * constructor opens a database connection, builds a RubricaPanel with Ok and Uscita buttons, wires
 * the events, then blocks on setVisible until one of the handlers disposes the dialog. Ok turns
 * every ticked email or phone column of the listed rows into a map with keys destdes and destval.
 * Escape, Uscita and the window close button leave the result null. Every exit path disconnects
 * the connection before disposing.
 */
package program.base;

import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import program.db.Database;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.utility.home.RubricaPanel;

public class Popup_RubricaCheck extends JDialog  {

	private static final long serialVersionUID = 1L;

	// FINESTRA
	private String TITOLO = "Rubrica";

	private JDialog context = this;

	// CONNESSIONE DB
	private Connection conn = null;
	private Gest_Lancio gl = null;

	private MyHashMap values = null;

	private RubricaPanel rubricaPanel = null;

	// BOTTONI
	private MyButton btn_conferma = null;
	private MyButton btn_esci = null;

	// VARIABILI GENERALI DI GESTIONE
	public boolean ret = false;
	/**
	 * Static, so the result outlives the dialog instance and showDialog can read it after the
	 * constructor returns; a second dialog overwrites it.
	 */
	private static ArrayList<MyHashMap> valoresel = null;

	private Gest_Color gc = null;

	/**
	 * If the connection fails the constructor returns before anything is shown, so showDialog
	 * returns null.
	 */
	private Popup_RubricaCheck(JFrame parent, Gest_Lancio gl, String titolo, MyHashMap values) {
		super(parent, true);

		this.gl = gl;
		this.values = values;
		
		// CONNESSIONE
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
			return;

		// CARICO IL TITOLO
		if (titolo!=null && !titolo.isEmpty())
			this.TITOLO = titolo;

		// Colours are applied after initialize so that the buttons and the panel already exist
		// when setComponents walks the dialog.
		gc = new Gest_Color(null);
		
		// INIZIALIZZO
		initialize();
		gc.setComponents(context);
		// SETTO GLI EVENTI
		settaeventi();
		
		// The dialog is modal, so this call does not return until a handler calls dispose.
		this.setVisible(true);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public static ArrayList<MyHashMap> showDialog(JFrame parent, Gest_Lancio gl, String titolo, MyHashMap values) {
		if (parent == null)
			parent = Globs.MENUFRAME;
		// Reset so a selection left from an earlier call is not returned when this one fails or is
		// cancelled.
		valoresel = null;
		new Popup_RubricaCheck(parent, gl, titolo, values);
		// Reached only after the dialog has closed, because the constructor blocks while it is
		// visible.
		return valoresel;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public void settaeventi() {
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		// Escape does the same as Uscita: it disconnects, clears the result and disposes.
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent) {
				// PROCEDO NELL'USCIRE DALLA MASCHERA
				Globs.DB.disconnetti(conn, false);
				ret = false;
				valoresel = null;
				dispose();
			}
		});
		// The title-bar close button behaves like Uscita too.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				btn_esci.doClick();
			}
		});

		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				valoresel = null;
				// If the list from getVett(true) is null or empty, valoresel stays null even
				// though ret becomes true.
				if (rubricaPanel.getTableModel().getVett(true)!=null && rubricaPanel.getTableModel().getVett(true).size()>0)
				{
					valoresel = new ArrayList<MyHashMap>();
					for (int x=0;x<rubricaPanel.getTableModel().getVett(true).size();x++)
					{
						int ncol = 0;
						MyHashMap val = new MyHashMap();
						
						// Each row can yield several entries. For example, a row with the pec and
						// fat flags ticked adds two maps, both with destdes set to that row's
						// clifor_ragsoc and with destval taken from clifor_email_pec_mod and
						// clifor_email_fat_mod.
						if (rubricaPanel.getTypedest()==RubricaPanel.TYPE_EMAIL)
						{
							String colname = Globs.DEF_STRING;
							for (ncol=1;ncol<=6;ncol++)
							{
								if (ncol==1)
									colname = "clifor_email_pec";
								else if (ncol==2)
									colname = "clifor_email_gen";
								else if (ncol==3)
									colname = "clifor_email_fat";
								else if (ncol==4)
									colname = "clifor_email_ord";
								else if (ncol==5)
									colname = "clifor_email_prv";
								else if (ncol==6)
									colname = "clifor_email_sol";
								
								// Each column name is used as a base: base plus "_sel" holds the
								// tick and base plus "_mod" holds the value returned.
								if (rubricaPanel.getTableModel().getVett(true).get(x).getBoolean(colname+"_sel"))
								{
									val = new MyHashMap();
									val.put("destdes", rubricaPanel.getTableModel().getVett(true).get(x).getString("clifor_ragsoc"));
									val.put("destval", rubricaPanel.getTableModel().getVett(true).get(x).getString(colname+"_mod"));
									
									valoresel.add(val);
								}
							}
						}
						else if (rubricaPanel.getTypedest()==RubricaPanel.TYPE_TELEF)
						{
							String colname = Globs.DEF_STRING;
							for (ncol=1;ncol<=2;ncol++)
							{
								if (ncol==1)
									colname = "clifor_telefono_3";
								else if (ncol==2)
									colname = "clifor_telefono_4";
								
								if (rubricaPanel.getTableModel().getVett(true).get(x).getBoolean(colname+"_sel"))
								{
									val = new MyHashMap();
									val.put("destdes", rubricaPanel.getTableModel().getVett(true).get(x).getString("clifor_ragsoc"));
									val.put("destval", rubricaPanel.getTableModel().getVett(true).get(x).getString(colname+"_mod"));
									
									valoresel.add(val);
								}
							}
						}
					}
				}

				// PROCEDO NELL'USCIRE DALLA MASCHERA
				ret = true;
				// The connection is released on confirm as well, since the connection was opened
				// for this dialog alone.
				Globs.DB.disconnetti(conn, false);
				dispose();
			}
		});

		btn_esci.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				ret = false;
				valoresel = null;
				
				// PROCEDO NELL'USCIRE DALLA MASCHERA
				Globs.DB.disconnetti(conn, false);
				dispose();
			}
		});
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	class MyFocusListener implements  FocusListener
	{
		public void focusGained(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField))
				return;
			MyTextField obj = (MyTextField) e.getSource();
		}
		
		public void focusLost(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField))
				return;
			MyTextField obj = (MyTextField) e.getSource();
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void initialize() {
		
		setTitle(Lang.traduci(TITOLO));

		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to every window of the application toolkit, not just the
		// parent frame, while the picker is open.
		setModalityType(java.awt.Dialog.ModalityType.TOOLKIT_MODAL);

		rubricaPanel = new RubricaPanel(context, conn, gl, values);

		// The buttons go into the panel's own south area, aligned to the right.
		MyPanel panel_tasti = new MyPanel(rubricaPanel.panel_south, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);

		btn_conferma = new MyButton(panel_tasti, 1,10, "si.png", "Ok", null, 20);
		btn_esci  = new MyButton(panel_tasti, 1,10, "no.png", "Uscita", null, 0);
	}
}
