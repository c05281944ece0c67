/*
 * Builds a fixed report toolbar with exit, preview, print, export, document-archive, e-mail,
 * WhatsApp, clear-filter, external-program and help buttons, plus a panel for picking the print
 * layout. It also dispatches presses of those buttons to actions on an Application. The
 * constructor runs initialize, which creates every button through addBtn, attaches the caller's
 * ActionListener and a hover-border listener, and loads the current layout from the parapps layout
 * code or from the first default layout. setOpenMode enables or disables the buttons for a given
 * open mode. The caller passes the pressed button to esegui, which checks the matching permission
 * flag on gl and then calls the Application. The layout button stores the chosen layout in the
 * coordi_* fields and writes its code back to parapps, so the next initialize finds it again.
 */
package program.globs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import program.archiviazione.Popup_ArcdocLis;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

public class Lis_Toolbar extends JToolBar {
	//***************************************
	//* COSTANTI DI CLASSE
	//***************************************
	private static final long serialVersionUID = 1L;
	/**
	 * Text the layout label shows until initialize or the layout button finds a layout.
	 */
	public static String NO_LAYOUT = "Non esistono layout per questa stampa!";
	/**
	 * Self-alias used by initialize and addBtn to add components to this toolbar; finalize sets it
	 * to null. Inside esegui a local variable with the same name hides it and means the
	 * application's top-level container instead.
	 */
	private Lis_Toolbar context = this;
	//***************************************
	//* VARIABILI COMPONENTI
	//***************************************
	public Connection conn = null;
	/**
	 * Each button is created in initialize by addBtn; esegui tells them apart by reference
	 * comparison against these fields, not by text or command.
	 */
	public MyButton btntb_exit = null;
	public MyButton btntb_progext = null;
	public MyButton btntb_preview = null;
	public MyButton btntb_print = null;
	public MyButton btntb_export = null;
	public MyButton btntb_viewdocs = null;
	public MyButton btntb_maildocs = null;
	public MyButton btntb_wasend = null;
	public MyButton btntb_clearfil = null;
	public MyButton btntb_help = null;
	public MyLabel lbltb_layout = null;
	public MyButton btntb_layout = null;
	/**
	 * Must exist before the first addBtn call, because addBtn only attaches it when it is
	 * non-null; initialize creates it just before adding the buttons.
	 */
	private MyBtntbListener btntbListener = null;
	//***************************************
	//* VARIABILI APPOGGIO
	//***************************************
	public Gest_Lancio gl = null;
	/**
	 * Shared by all buttons: addBtn registers this same listener on each one.
	 */
	public ActionListener al = null;
	public MyProgressPanel progress = null;
	/**
	 * Both sizes are set to 18 in initialize and passed to MyButton as its rows and cols
	 * arguments.
	 */
	public int btn_width = 0;
	public int btn_height = 0;
	/**
	 * The coordi_* fields describe the active layout; initialize fills all four from the database,
	 * while the layout button updates code, progr and tablegen but not desc.
	 */
	public String coordi_code = "";
	public String coordi_progr = "";
	public String coordi_desc = "";
	public String coordi_tablegen = "";
	public int openmode = Globs.MODE_VIS;
	/**
	 * A black 1-pixel line around 2 pixels of horizontal padding, applied to the layout label.
	 */
	private Border border = 
		BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder (new Color(0,0,0),1),
				BorderFactory.createEmptyBorder(0,2,0,2));
	//***************************************
	//* COSTRUTTORI
	//***************************************
	public Lis_Toolbar(Connection conn, Gest_Lancio gl, ActionListener al, MyProgressPanel progress) {
		// aggiorna le variabili appoggio
		this.conn = conn;
		this.gl = gl;
		this.al  = al;
		this.progress  = progress;
		// If initialize throws, the error is reported and the constructor returns before hiding
		// the mail and WhatsApp buttons.
		try {
			initialize();
		}
		catch (Exception e) { 
			Globs.gest_errore(null,e,true,true);
			return;
		}
		/* Sistema i bottoni che appaiono/non appaiono */
		btntb_maildocs.setVisible(false);
		btntb_wasend.setVisible(false);
	}
	//***************************************
	//* GET&SET PARAMETRI
	//***************************************
	public Lis_Toolbar getToolBar() {
		return this;
	}
	//***************************************
	//* SETTA MODALITA APERTURA
	//***************************************
	public void setOpenMode(int openmode) {
		//  Se visualizzazione pulita solo l'exit
		if (openmode == Globs.MODE_VIS_NULL) {
			this.btntb_exit.setEnabled(true);
			this.btntb_progext.setEnabled(false);
			this.btntb_preview.setEnabled(false);
			this.btntb_print.setEnabled(false);
			this.btntb_export.setEnabled(false);
			this.btntb_viewdocs.setEnabled(false);
			this.btntb_maildocs.setEnabled(false);
			this.btntb_wasend.setEnabled(false);
			this.btntb_clearfil.setEnabled(true);
			this.btntb_help.setEnabled(true);
			this.btntb_layout.setEnabled(false);
		}
		// In print-only mode help is the only button left enabled.
		if (openmode == Globs.MODE_PRINT) {  // Se la sola stampa, esce e stampa diretta
			this.btntb_exit.setEnabled(false);
			this.btntb_progext.setEnabled(false);
			this.btntb_preview.setEnabled(false);
			this.btntb_print.setEnabled(false);
			this.btntb_export.setEnabled(false);
			this.btntb_viewdocs.setEnabled(false);
			this.btntb_maildocs.setEnabled(false);
			this.btntb_wasend.setEnabled(false);
			this.btntb_clearfil.setEnabled(false);
			this.btntb_help.setEnabled(true);
			this.btntb_layout.setEnabled(false);
		}
		// This mode enables all eleven controls, including the layout button, and is the only mode
		// that re-enables print after the click listener has disabled it.
		if (openmode == Globs.MODE_NOPRINT) { // Se ci sono stampe
			this.btntb_exit.setEnabled(true);
			this.btntb_progext.setEnabled(true);
			this.btntb_preview.setEnabled(true);
			this.btntb_print.setEnabled(true);
			this.btntb_export.setEnabled(true);
			this.btntb_viewdocs.setEnabled(true);
			this.btntb_maildocs.setEnabled(true);
			this.btntb_wasend.setEnabled(true);
			this.btntb_clearfil.setEnabled(true);
			this.btntb_help.setEnabled(true);
			this.btntb_layout.setEnabled(true);
		}
	}
	//***************************************
	//* ESEGUZIONE BOTTONI TOOLBAR
	//***************************************
	public void esegui(Application app, Connection conn, JButton btn, String progname) {
		// With a null app there is no parent container and context stays null.
		Container context = app == null ? null : app.getTopLevelAncestor();
		// Only IllegalArgumentException and SecurityException are caught here; any other exception
		// thrown by the Application or the dialogs propagates to the caller.
		try {
			// Exit and clear filters accept a null app; the other actions that call app methods
			// dereference it without a check.
			if (btn == this.btntb_exit) {
				if (app != null) {
					app.finalize();
				}
				return;
			}
			if (btn == this.btntb_preview) {
				// Preview and print need gl.stampa, export needs gl.stampaexp, the archive viewer
				// needs gl.arcdocvisual, and both mail and WhatsApp need gl.sendemail; a denied
				// action only shows a warning over context.
				if (!this.gl.stampa) {
					Globs.mexbox(
						context,
						"Accesso Negato",
						"L'utente non è autorizzato ad eseguire questa operazione.",
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Se non passa il check obbligatori
				if (!app.checkObblig(app.txt_vett,app.txa_vett,app.chk_vett,app.cmb_vett)) {
					return;
				}
				app.stampa(Print_Export.EXP_PREVIEW);
				return;
			}
			if (btn == this.btntb_print) {
				if (!this.gl.stampa) {
					Globs.mexbox(
						context,
						"Accesso Negato",
						"L'utente non è autorizzato ad eseguire questa operazione.",
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Se non passa il check obbligatori
				if (!app.checkObblig(app.txt_vett,app.txa_vett,app.chk_vett,app.cmb_vett)) {
					return;
				}
				app.stampa(Print_Export.EXP_DIRETTA);
				return;
			}
			if (btn == this.btntb_export) {
				if (!this.gl.stampaexp) {
					Globs.mexbox(
						context,
						"Accesso Negato",
						"L'utente non è autorizzato ad eseguire questa operazione.",
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Se non passa il check obbligatori
				if (!app.checkObblig(app.txt_vett,app.txa_vett,app.chk_vett,app.cmb_vett)) {
					return;
				}
				// Export, mail and WhatsApp pass literal mode strings to app.stampa, while preview
				// and print pass Print_Export constants.
				app.stampa("EXPORT");
				return;
			}
			if (btn == this.btntb_viewdocs) {
				if (!this.gl.arcdocvisual) {
					Globs.mexbox(
						context,
						"Accesso Negato",
						"L'utente non è autorizzato ad eseguire questa operazione.",
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The archive popup is filtered to documents whose arcdocs_arcapplic equals the
				// current application code.
				MyHashMap params = new MyHashMap();
				params.put("arcdocs_arcapplic",this.gl.applic);
				Popup_ArcdocLis.showDialog(
						conn,
						context,
						this.gl,
						null,
						Popup_ArcdocLis.TYPE_NORM,
						params);
				return;
			}
			if (btn == this.btntb_maildocs) {
				if (!this.gl.sendemail) {
					Globs.mexbox(
						context,
						"Accesso Negato",
						"L'utente non è autorizzato ad eseguire questa operazione.",
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Unlike preview, print and export, mail and WhatsApp skip the mandatory-field
				// check.
				app.stampa("MAILDOCS");
				return;
			}
			if (btn == this.btntb_wasend) {
				if (!this.gl.sendemail) {
					Globs.mexbox(
						context,
						"Accesso Negato",
						"L'utente non è autorizzato ad eseguire questa operazione.",
						JOptionPane.WARNING_MESSAGE);
					return;
				}
				app.stampa("WASEND");
				return;
			}
			//************************************************************
			//* AGGIORNA IL LAYOUT DI STAMPA
			//************************************************************
			if (btn == this.btntb_layout) {
				// Impostazioni lista
				ListParams lp = new ListParams("coordi");
				// The filter keeps layouts owned by the logged-in user or with an empty owner,
				// inside one parenthesised OR, for this application and with type 0. The user name
				// goes through sqlQuote, so ab'c becomes 'ab''c'; the application code is appended
				// as it is.
				lp.WHERE = new StringBuilder(
						" @AND (coordi_utente = '")
							.append(
								sqlQuote(Globs.UTENTE.getString("utenti_name")))
										.append("'")
									.append(" OR ")
					.append("coordi_utente").append(" = ").append("'')")
									.append(" @AND ")
					.append("coordi_progr").append(" = ").append("'").append(this.gl.applic).append("'")
									.append(" @AND ") 
					.append("coordi_type").append(" = ").append(0).toString();
				// This array has one more width than NAME_COLS and DB_COLS have entries.
				lp.LARGCOLS = new Integer [] {
					120,
					700,
					80,  // TABLEGEN e' nascosta ma non deve risultare 0
				};
				lp.NAME_COLS = new String[] {
					"Codice Layout",
					"Descrizione"
				};
				lp.DB_COLS = new String[] {
					"coordi_code",
					"coordi_descript"
			    };
				// Fa selezionare il layout (testata)
				HashMap<String,String> valoresel =
				Coordi.lista(
					null,
					this.gl.applic,
					"Lista Layout per " + this.gl.titolo,
					null,
					lp);
				// Se ha selezionato un layout
				if (valoresel.size() != 0) {
					// setta context
					this.coordi_code  = valoresel.get("coordi_code");
					this.coordi_progr = valoresel.get("coordi_progr");
					this.coordi_tablegen = valoresel.get("coordi_tablegen");
					// aggiorna la label
					this.lbltb_layout.setText("<html>" + valoresel.get("coordi_code") + " - " + valoresel.get("coordi_descript") + "</html>"); 
					// fa update al parametro
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", this.coordi_code);
					// Saving the code in parapps lets the next initialize load this layout through
					// findtestata instead of the default.
					Parapps.setRecord(null,this.gl.applic,values);
				}
				return;
			}
			//************************************************************
			//* ELIMINA I FILTRI IMPOSTATI
			//************************************************************
			if (btn == this.btntb_clearfil) {
				// Se nessuna applicazione presente
				if (app == null) {
					return;
				}
				// chiede se cancellare i filtri
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg =
				Globs.optbox(
					context,
					"Attenzione",
					"Confermi la pulizia dei filtri impostati?",
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION,
					null,
					opt,
					opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) {
					return;
				}
				// Reset componenti di immissione e filtri predefiniti
				for (Map.Entry<String, MyTextField> e : app.txt_vett.entrySet()) {
					e.getValue().setText(Globs.DEF_STRING);
				}
				for (Map.Entry<String, MyTextArea> e : app.txa_vett.entrySet()) {
					e.getValue().setText(Globs.DEF_STRING);
				}			
				for (Map.Entry<String, MyComboBox> e : app.cmb_vett.entrySet()) {
					e.getValue().setSelectedIndex(0);
				}			
				for (Map.Entry<String, MyCheckBox> e : app.chk_vett.entrySet()) {
					e.getValue().setSelected(e.getValue().getStatoIniz());
				}
				for (Map.Entry<String, MyButton> e : app.btn_vett.entrySet()) {
					e.getValue().clearFilterVett();
				}
				// The defaults must be applied after the clearing, otherwise the loops above would
				// wipe them out again.
				app.settaPredef(); // Setta i filtri predefiniti
				app.settaText(null); // Recupera la definizione di testo per ogni campo (se esiste)
				return;
			}
			//************************************************************
			//* GUIDA IN LINEA
			//************************************************************
			if (btn == this.btntb_help) {
				// Opens the online guide for the current application code, anchored to the
				// top-level container.
				GuidaOnLine.apri_guida(context,gl.applic);
				return;
			}
		}
		catch(IllegalArgumentException e) { 
			Globs.gest_errore(null,e,true,true);
			return;
		}
		catch(SecurityException e) {
			Globs.gest_errore(null,e,true,true);
			return;
		}
	}
	// Raddoppia gli apici per l'uso in un letterale SQL
	private static String sqlQuote(String value) {
		// A null name stays null, and StringBuilder.append then writes the text null into the
		// query.
		return value == null ? null : value.replace("'", "''");
	}
	//*****************************************************************
	//* AGGIUNGE UN BOTTONE ALLA FINESTRA, GESTISCE I BORDI & CO.
	//*****************************************************************
	public MyButton addBtn(JComponent parent, int rows, int cols, String img, String text, String tooltip, int marginbox, int sep) {
		// The separator of width sep is always added to this toolbar, even when parent is another
		// panel. Its height comes from getHeight, which is 0 until Swing has laid the toolbar out.
		MyButton btn = new MyButton(parent,rows,cols,img,text,tooltip,marginbox);
		// setta i bordi su ogni bottone
		int borderwidth = 2;
		btn.setBorder(BorderFactory.createEmptyBorder(
				borderwidth,
				borderwidth,
				borderwidth,
				borderwidth));
		// Ogni bottone non painted
		btn.setOpaque(false);
		// Ogni bottone ha lo stesso ActionListener
		btn.addActionListener(this.al);
		// Aggiunge la barra separatrice
		context.addSeparator(new Dimension(sep,context.getHeight()));
		// Aggiunge un listener per la gestione dei bordi evidenziati a seconda del mouse
		if (this.btntbListener != null) {
			btn.addMouseListener(this.btntbListener);
		}
		// Ritorna con il bottone
		return btn;
	}
	//*****************************************************************
	class MyBtntbListener implements MouseListener {
		/**
		 * Draws a lowered etched border while the mouse is over an enabled button and puts the
		 * 2-pixel empty border back on exit, whether or not the button is enabled. A single click
		 * on print disables that button.
		 */
		static final int borderwidth = 2;
		public void mouseClicked(MouseEvent event) {
			if (event.getComponent() == Lis_Toolbar.this.btntb_print && event.getClickCount() == 1) {  
			     // Disabilita il bottone
			     event.getComponent().setEnabled(false);
			}
		}
		public void mouseEntered(MouseEvent event) {
			// The cast holds because this listener is only registered by addBtn, on MyButton
			// instances.
			if (((MyButton)event.getSource()).isEnabled()) {
				((MyButton)event.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); 
				((MyButton)event.getSource()).setBorderPainted(true);
			}
		}
		public void mouseExited(MouseEvent event) {
			((MyButton)event.getSource()).setBorder(BorderFactory.createEmptyBorder(
					borderwidth,
					borderwidth,
					borderwidth,
					borderwidth));	
			((MyButton)event.getSource()).setBorderPainted(true);
		}
		public void mousePressed(MouseEvent event) { return; }
		public void mouseReleased(MouseEvent event) { return; }
	}
	//***************************************
	//* INITIALIZE AUTOMATICO
	//***************************************
	private void initialize() {
		//***************************************
		//* VARIABILI APPOGGIO
		//***************************************	
		int sep_small = 0;
		// Separator widths: 30 is used between most buttons, while exit, export and the two
		// document buttons use their own fixed widths of 80, 60 and 40.
		int sep_large = 30;
		//***************************************
		//* PREDISPONE I BOTTONI
		//***************************************
		this.btn_width = 18;
		this.btn_height = 18;
		// Zero horizontal and vertical gaps, so the spacing comes only from the separators and the
		// left strut.
		context.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		context.setFloatable(false);
		context.setBorder(null);
		context.setFocusable(false);
		// add dei bottoni
		this.btntbListener = new MyBtntbListener();
		// Lato sinistro barra
		context.add(Box.createHorizontalStrut(10));
		this.btntb_exit = 
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "exit.png",
					null,
					"Uscita",
					0,
					80);

		this.btntb_preview = 
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "print_preview_blu.png",
					null,
					"Anteprima di Stampa (F11)",
					0,
					sep_large);
		this.btntb_print =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "print_blu.png",
					null,
					"Stampa",
					0,
					sep_large);
		this.btntb_export =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "espfile_blu.png",
					null,
					"Esporta in altri formati",
					0,
					60);
		this.btntb_viewdocs =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "search_blu.png",
					null,
					"Inserisci / Visualizza documenti in archiviazione documentale",
					0,
					40);
		this.btntb_maildocs =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "maildocs_blu.png",
					null,
					"Spedisce i documenti PDF via E-Mail",
					0,
					40);
		this.btntb_wasend =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "whatsapp.png",
					null,
					"Spedisce i documenti PDF via WhatsApp",
					0, 
					40);

		this.btntb_clearfil =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "clearfil_blu.png",
					null,
					"Pulisce tutti i filtri impostati e li riporta ai valori iniziali.",
					0,
					sep_large);

		this.btntb_progext =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "progext_blu.png",
					null,
					"Programma Esterno (F7)",
					0,
					sep_large);
		this.btntb_help =
			addBtn	(context,
					this.btn_width,
					this.btn_height,
					"toolbar" + Globs.PATH_SEP + "help_blu.png",
					null,
					"Guida (F1)",
					0,
					sep_large);

		//***************************************
		//* CENTRA L'ETICHETTA
		//***************************************
		MyPanel panel_layout = new MyPanel(context,new FlowLayout(FlowLayout.CENTER,2,0),"Layout di Stampa");
		this.btntb_layout = addBtn(panel_layout,this.btn_height,this.btn_width,"search_r.png",null,"Ricerca Layout",0, 0);
		// Starts with NO_LAYOUT; the code below replaces it when a layout record is found.
		this.lbltb_layout = new MyLabel(panel_layout,SwingConstants.LEFT,50,NO_LAYOUT, 0, this.border);

		// Il bottone del programma esterno non prende il focus
		this.btntb_progext.setFocusable(false);

		//****************************************************
		//* Recupera il layout
	    //****************************************************
		ResultSet coordi = null;
		boolean updparapps = false;
		// Se esiste il campo layout nei parapps
		if (this.gl != null &&
			this.gl.parapps != null  &&
			!this.gl.parapps.getString("parapps_layout").isEmpty()) {
			coordi =  Coordi.findtestata(null,this.gl.parapps.getString("parapps_layout"),this.gl.applic);

		}
		// Se non esiste
		else {
			// Recupera il primo predefinito
			coordi = Coordi.findpredef(null,this.gl.applic);
			// E da ora deve aggiornare il parapps
			updparapps = true;
		}
		// A null ResultSet or an empty first() leaves the coordi_* fields empty and the label
		// showing NO_LAYOUT.
		if (coordi != null) {
			try {
				// Only the first row is read, even if the query returns several layouts.
				if (coordi.first()) {

					this.coordi_code    = coordi.getString("coordi_code");
					this.coordi_progr   = coordi.getString("coordi_progr");
					this.coordi_desc    = coordi.getString("coordi_descript");
					this.coordi_tablegen= coordi.getString("coordi_tablegen");

					this.lbltb_layout.setText("<html>" + this.coordi_code + " - " + this.coordi_desc + "</html>");
					// fa update al parametro del layout predefinito
					if (updparapps) {
						MyHashMap values = new MyHashMap();
						values.put("parapps_layout", this.coordi_code);
						Parapps.setRecord(null,this.gl.applic,values);
					}
				}
				coordi.close();
			} catch (SQLException e) {
				// A read error is reported and the toolbar is kept, with whatever layout fields
				// were already filled.
				Globs.gest_errore(null,e,true,false);
			}
		}

		new MyPanel(context,null,null);
	}
	//***************************************
	//* GC
	//***************************************
	public void finalize() {
		//***************************************
		//* VARIABILI APPOGGIO
		//***************************************	
		this.gl = null;
		this.context = null;
	}
}
