/*
 * Asks the user what to do with a document article whose code is not in the article registry:
 * create a new article, or link the code to an existing one. The static showDialog builds the
 * dialog, whose constructor calls initialize() to build the widgets, then settaeventi() to wire
 * the listeners, and then shows it modally. The button handlers leave their outcome in the static
 * valoresel field, which showDialog returns once the modal dialog has closed. The params map
 * supplies the supplier's code type, code, description and unit. It also supplies the IVA code,
 * the customer/supplier type and code, and an optional auto-confirm flag.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Tabiva;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextField;

/**
 * Modal dialog, usually raised by showDialog; its only outcome is the static valoresel map.
 */
public class Popup_ProdSave extends JDialog {
 
	private static final long serialVersionUID = 1L;
	
	/**
	 * Lets the anonymous listeners below refer to the dialog, since inside them `this` is the
	 * listener.
	 */
	private JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
		
	private MyPanel panel_total = null;
	private MyLabel up_label = null;
	
	private MyRadioButton rad_codealt = null;
	private MyPanel panel_datialt = null;
	private MyTextField txt_codealt = null;
	private MyTextField txt_descpro = null;
	private MyCheckBox chk_saveall = null;
	private MyTextField txt_codeiva = null;
	private MyLabel lbl_desciva = null;
	private MyButton btn_codeiva = null;
	
	private MyRadioButton rad_codeart = null;
	private MyPanel panel_datiart = null;
	private MyTextField txt_codeart = null;
	private MyLabel lbl_descart = null;
	private MyButton btn_codeart = null;
	
	private MyComboBox cmb_typeassoc = null;
	
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	private MyButton btn_anntutt = null;
	
	private MyHashMap params = null;
	/**
	 * Static, so it is shared across instances and read by showDialog after the dialog closes. The
	 * values are null for "No", {btn_anntutt=true} for "No a Tutti", and {CodiceValore, optional
	 * chk_saveall} on confirm.
	 */
	public static MyHashMap valoresel = null;
	
	public static Integer RET_PREVIEW = 1;
	public static Integer RET_PRINT = 2;
	public static Integer RET_EXPORT = 3;
	/**
	 * The order matters: the confirm handler branches on the combo's selected index. Index 0
	 * writes a felprod correlation row, 1 writes the anapro_riforn field and 2 writes a barcode
	 * row.
	 */
	public static String[] TYPEASSOC_ITEMS = {"Correlazione codice", "Riferimento Fornitore", "Codice a Barre"};
	
	private Gest_Color gc = null;

	public Popup_ProdSave(JFrame parent, Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		super(parent, titolo, true);
		this.conn = conn;
		this.gl = gl;
		this.params = params;
				
		// Colours are applied by gc.setComponents only after initialize() has created every
		// component.
		gc = new Gest_Color(gl.progname);

		// If building the widgets fails, the constructor stops here, so no listeners are wired and
		// the dialog is never shown.
		try {
			initialize();
		} catch (Exception err) {
			Globs.gest_errore(null, err, true, true);
			return;
		}
		
		gc.setComponents(this);
		
		// Must run after initialize(), because it attaches listeners to and pre-fills the fields
		// created there.
		settaeventi();
		
		// pack() resizes the dialog to its contents, replacing the bounds set in initialize(),
		// before it is centred.
		pack();
				
		Globs.centerWindow(this);
		
		// Automatic save of all the document's articles: confirm without showing the dialog
		if(params != null) {
			// Auto mode: the "new article" option and "save all" are selected, and confirm is
			// clicked programmatically before the dialog is ever shown.
			if(params.containsKey("chk_saveall") && params.getBoolean("chk_saveall")) {
				rad_codealt.setSelected(true);
				chk_saveall.setSelected(true);
				if(txt_codealt.getText().equals("27102011-3"))
					txt_codeiva.setText(Globs.DEF_STRING);
				// If validation fails, the confirm handler makes the dialog visible so the user
				// can correct the data. Otherwise it saves and disposes without any UI.
				btn_conferma.doClick();
			}
		}
		
		// Because the dialog is modal, this call blocks until one of the buttons disposes it. When
		// the save-all checkbox is selected the dialog is kept hidden.
		context.setVisible(!chk_saveall.isSelected());			
	}
	
	/**
	 * The caller's owning frame is used as parent, falling back to the main menu frame when none
	 * is found.
	 */
	public static MyHashMap showDialog(Component parent, Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		JFrame frame = Globs.getOwningFrame(parent);
		if (frame == null)
			frame = Globs.MENUFRAME;
		new Popup_ProdSave(frame, conn, gl, titolo, params);
		// Runs only after the modal dialog has closed, so it returns whatever a button handler
		// last stored in the static field.
		return valoresel;
	}
	
	/**
	 * Validates only the option chosen by the radio buttons and shows a warning on the first
	 * failing field. It moves focus there and returns false so the confirm handler stays open.
	 */
	private boolean check_dati() {
		if(rad_codealt.isSelected()) {
			if(txt_codealt.getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Il codice articolo non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
				txt_codealt.requestFocusInWindow();
				return false;
			}
			// Codes longer than 25 characters are rejected before any database access.
			if(txt_codealt.getText().length() > 25) {
				Globs.mexbox(context, "Attenzione", "Il codice non può essere registrato perchè supera 25 caratteri!", JOptionPane.WARNING_MESSAGE);
				txt_codealt.requestFocusInWindow();
				return false;
			}
			if(txt_descpro.getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "La descrizione dell'articolo non può essere vuota!", JOptionPane.WARNING_MESSAGE);
				txt_descpro.requestFocusInWindow();
				return false;
			}
			if(txt_codeiva.getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Il codice iva non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
				txt_codeiva.requestFocusInWindow();
				return false;
			}
			// A non-null result set is taken to mean the article exists, so a new code already in
			// the registry is rejected.
			ResultSet rs = Anapro.findrecord(conn, txt_codealt.getText());
			if(rs != null) {
				try	{
					Globs.mexbox(context, "Attenzione", "Il codice articolo specificato esiste già in anagrafica!", JOptionPane.WARNING_MESSAGE);
					txt_codealt.requestFocusInWindow();
					rs.close();
				} catch (SQLException ex) {
					Globs.gest_errore(context, ex, true, false);
					return true;
				}
				return false;
			}
		}
		else if(rad_codeart.isSelected()) {
			if(txt_codeart.getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Il codice articolo non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
				txt_codeart.requestFocusInWindow();
				return false;
			}
			// For the "existing article" option the check is reversed: the chosen code must
			// already be present.
			ResultSet rs = Anapro.findrecord(conn, txt_codeart.getText());
			if(rs == null) {
				Globs.mexbox(context, "Attenzione", "Il codice articolo specificato non esiste!", JOptionPane.WARNING_MESSAGE);
				txt_codeart.requestFocusInWindow();
				return false;
			}
			else {
				try {
					rs.close();
				} catch(SQLException ex) {
					Globs.gest_errore(context, ex, true, false);
				}
			}
		}
		
		return true;
	}

	/**
	 * Reads params without a null check, as initialize() does.
	 */
	public void settaeventi() {
		
		// Pre-fills the IVA code and its description from the table when params carry a
		// tabiva_code. A lookup error is only printed, leaving the fields empty.
		if(!Globs.checkNullEmpty(params.getString("tabiva_code"))) {
			ResultSet rs = Tabiva.findrecord(conn, params.getString("tabiva_code"));
			if(rs != null) {
				try {
					txt_codeiva.setText(rs.getString("tabiva_code"));
					lbl_desciva.setText(rs.getString("tabiva_descript"));
					rs.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				};
			}
		}
		
		// The two radio handlers keep exactly one data panel enabled, matching the initial state
		// set in initialize().
		rad_codealt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Globs.setPanelCompEnabled(panel_datialt, true);
				Globs.setPanelCompEnabled(panel_datiart, false);
			}
		});
		
		btn_codeiva.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// An empty map from the list means nothing was chosen, so the current IVA values
				// are kept.
				HashMap<String, String> valoresel = Tabiva.lista(conn, gl.applic, "Lista Aliquote IVA", null);
				if(valoresel.size() != 0) {
					txt_codeiva.setText(valoresel.get("tabiva_code"));
					lbl_desciva.setText(valoresel.get("tabiva_descript"));
				}
				
			}
		});
		
		// The IVA field is not editable and is filled only together with its description, so only
		// a removal that leaves it empty needs to clear the label.
		txt_codeiva.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {}
			@Override
			public void removeUpdate(DocumentEvent e) {
				if(txt_codeiva.getText().isEmpty()) 
					lbl_desciva.setText(Globs.DEF_STRING);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});
		
		rad_codeart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Globs.setPanelCompEnabled(panel_datialt, false);
				Globs.setPanelCompEnabled(panel_datiart, true);
			}
		});
		
		btn_codeart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("anapro");
				// The article list is restricted to rows whose anapro_obsoleto is 0.
				lp.WHERE = " @AND anapro_obsoleto = 0";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista Articoli", null, lp);
				if(valoresel.size() != 0) {
					txt_codeart.setText(valoresel.get("anapro_code"));
					lbl_descart.setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		txt_codeart.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {}
			@Override
			public void removeUpdate(DocumentEvent e) {
				if(txt_codeart.getText().isEmpty()) 
					lbl_descart.setText(Globs.DEF_STRING);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});
		
		// Returns a marker map instead of null so the caller can tell "No to all" apart from a
		// plain "No".
		btn_anntutt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				valoresel = new MyHashMap();
				valoresel.put("btn_anntutt", true);
				dispose();
			}
		});
		
		// A null result tells the caller the article was not registered.
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				dispose();
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
								
				// In auto mode the dialog is still hidden at this point, so a failed check reveals
				// it for correction.
				if(!check_dati()) {
					if(!context.isVisible())
						context.setVisible(true);
					return;
				}
								
				DatabaseActions tab = null;
				boolean err = false;
				boolean save_correl = false;
				String codepro = null;
				
				if(rad_codealt.isSelected()) {
					codepro = txt_codealt.getText();
					// A new anapro row is built from the form and params, with fixed defaults for
					// reorder, packaging, multiplier and accounting fields, and the creation date.
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, false, false, false);
					tab.values.put("anapro_code", codepro);
					tab.values.put("anapro_descript", txt_descpro.getText());
					tab.values.put("anapro_unitamis", params.getString("UnitaMisura"));
					// When params give no unit of measure, "NR" is used.
					if(tab.values.getString("anapro_unitamis").isEmpty())
						tab.values.put("anapro_unitamis", new String("NR"));
					tab.values.put("anapro_iva", txt_codeiva.getText());
					tab.values.put("anapro_riapprov", new Integer(30));
					tab.values.put("anapro_numcolli", new Integer(1));
					tab.values.put("anapro_numpezzi", new Integer(1));
					tab.values.put("anapro_coefmoltip", new Integer(1));
					tab.values.put("anapro_indicontab", new Integer(1));
					tab.values.put("anapro_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
					
					// insert returns false on failure; the handler then returns without disposing,
					// so valoresel keeps its previous value.
					err = tab.insert(Globs.DB_INS);
					if(!err) {
						Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo!", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// An association is needed only when the new article's code differs from the
					// supplier's. For example, supplier code "ABC" typed as "X1" creates X1 and
					// then links "ABC" to it. Kept as "ABC", no link is written.
					if(!txt_codealt.getText().equals(params.getString("CodiceValore")))
						save_correl = true;
				}
				else if(rad_codeart.isSelected()) {
					// An existing article is always linked to the supplier's code.
					codepro = txt_codeart.getText();
					save_correl = true;
				}
				
				if(save_correl) {
				
					// The branch follows the order of TYPEASSOC_ITEMS.
					if(cmb_typeassoc.getSelectedIndex() == 0) {
						tab = new DatabaseActions(context, conn, "felprod", gl.applic, false, false, false);
						// The felprod row maps the customer/supplier's alternative code and
						// description, plus its code type, to the internal article code.
						tab.values.put("felprod_clifortype", params.getInt("clifor_codetype"));
						tab.values.put("felprod_cliforcode", params.getInt("clifor_code"));
						tab.values.put("felprod_codealtern", params.getString("CodiceValore"));
						tab.values.put("felprod_descaltern", params.getString("Descrizione"));
						tab.values.put("felprod_codeintern", codepro);
						tab.values.put("felprod_ftelcodetype", params.getString("CodiceTipo"));
						err = tab.insert(Globs.DB_INS);
						if(!err) {
							Globs.mexbox(context, "Errore", "Errore inserimento codice articolo in tabella correlazione!", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					else if(cmb_typeassoc.getSelectedIndex() == 1) {
						// Updates the chosen article's supplier-reference field with the
						// supplier's code instead of inserting a row.
						tab = new DatabaseActions(context, conn, "anapro", gl.applic, false, false, false);
						tab.values.put("anapro_riforn", params.getString("CodiceValore"));
						tab.where.put("anapro_code", codepro);
						err = tab.update();
						if(!err) {
							Globs.mexbox(context, "Errore", "Errore inserimento codice articolo nel campo riferimento fornitore!", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					else if(cmb_typeassoc.getSelectedIndex() == 2) {
						// The barcode row stores the supplier's code as a barcode of the article,
						// with default integer type and flags.
						tab = new DatabaseActions(context, conn, "barcode", gl.applic, false, false, false);
						tab.values.put("barcode_code", codepro);
						tab.values.put("barcode_barcode", params.getString("CodiceValore"));
						tab.values.put("barcode_type", Globs.DEF_INT);
						tab.values.put("barcode_fornabit_1", Globs.DEF_INT);
						tab.values.put("barcode_fornabit_2", Globs.DEF_INT);
						err = tab.insert(Globs.DB_INS);
						if(!err) {
							Globs.mexbox(context, "Errore", "Errore inserimento codice articolo in tabella codici a barre!", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				
				}
				
				// The caller receives the internal article code, whether it was newly created or
				// selected.
				valoresel = new MyHashMap();
				valoresel.put("CodiceValore", codepro);
				
				// The save-all choice is passed back only when the new article kept the supplier's
				// own code.
				if(rad_codealt.isSelected()) {
					if(txt_codealt.getText().equals(params.getString("CodiceValore")))
						valoresel.put("chk_saveall", chk_saveall.isSelected());
				}
				
				dispose();
			}
		});
		
	}
	
	/**
	 * Builds the header, the two mutually exclusive option panels and the association combo. It
	 * then adds the explanatory text and the Si / No / No a Tutti buttons, pre-filling code and
	 * description from params.
	 */
	public void initialize() {
		if (this.getTitle() == null)
			this.setTitle(Lang.traduci("Salvataggio articolo in anagrafica"));
		
		this.setResizable(false);
		
		this.setBounds(100, 100, 300, 120);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The window's close button does nothing, so the dialog can be dismissed only through the
		// three buttons. Each of them sets valoresel before disposing.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Replaces the modality implied by the constructor's modal flag with toolkit-wide
		// modality.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		String strintest = "<HTML><CENTER>Il codice articolo non risulta registrato in anagrafica.<BR><BR>";
		strintest += "Codice Tipo: " + params.getString("CodiceTipo") + "<BR>";
		strintest += "Codice articolo: " + params.getString("CodiceValore") + "<BR>";
		strintest += "Descrizione: " + params.getString("Descrizione") + "<BR><BR>";
		strintest += "</CENTER></HTML>";
		
		MyPanel panel_intest = new MyPanel(panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.CENTER, 15, 5), null);
		new MyLabel(panel_intest, 1, 0, strintest, SwingConstants.CENTER, null);

		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
		
			MyPanel panel_opt = new MyPanel(panel_center, null, "Tipologia di codifica del nuovo articolo in anagrafica");
			panel_opt.setLayout(new BoxLayout(panel_opt, BoxLayout.PAGE_AXIS));
			
				ButtonGroup radgrp_scelta = new ButtonGroup();
				MyPanel panel_codealt = new MyPanel(panel_opt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				rad_codealt = new MyRadioButton(panel_codealt, radgrp_scelta, 1, 0, "Crea un nuovo articolo con i dati seguenti", true, false);
					panel_datialt = new MyPanel(panel_opt, null, null);
					panel_datialt.setLayout(new BoxLayout(panel_datialt, BoxLayout.PAGE_AXIS));
					
						MyPanel panel_datialt_1 = new MyPanel(panel_datialt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						new MyLabel(panel_datialt_1, 1, 15, "Codice Articolo", SwingConstants.RIGHT, null);
						txt_codealt = new MyTextField(panel_datialt_1, 30, "W025", null); 
						// Starts from the supplier's code, so confirming without edits creates an
						// article with that same code.
						txt_codealt.setText(params.getString("CodiceValore"));			
						
						new MyLabel(panel_datialt_1, 1, 4, "IVA", SwingConstants.RIGHT, null);
						btn_codeiva = new MyButton(panel_datialt_1, 0, 0, null, null, "Lista", 0);
						txt_codeiva = new MyTextField(panel_datialt_1, 6, "W025", null); 
						lbl_desciva = new MyLabel(panel_datialt_1, 1, 20, "", null, Globs.LBL_BORD_1);
						// The IVA code can be set only through the list button or the pre-fill in
						// settaeventi().
						txt_codeiva.setEditable(false);
						
						MyPanel panel_datialt_2 = new MyPanel(panel_datialt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						new MyLabel(panel_datialt_2, 1, 15, "Descrizione", SwingConstants.RIGHT, null);
						txt_descpro = new MyTextField(panel_datialt_2, 70, "W128", null); 
						txt_descpro.setText(params.getString("Descrizione"));
						
						MyPanel panel_datialt_3 = new MyPanel(panel_datialt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						new MyLabel(panel_datialt_3, 1, 15, "", SwingConstants.RIGHT, null);
						chk_saveall = new MyCheckBox(panel_datialt_3, 1, 0, "<HTML>Registra tutti gli articoli del documento con il codice del fornitore</HTML>", false);
				
					// The new-article panel starts enabled because its radio button is created
					// selected.
					Globs.setPanelCompEnabled(panel_datialt, true);
				MyPanel panel_codeart = new MyPanel(panel_opt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				rad_codeart = new MyRadioButton(panel_codeart, radgrp_scelta, 1, 0, "Associa il codice ad un articolo già esistente", false, false);
					panel_datiart = new MyPanel(panel_opt, null, null);
					panel_datiart.setLayout(new BoxLayout(panel_datiart, BoxLayout.PAGE_AXIS));
					
						MyPanel panel_datiart_1 = new MyPanel(panel_datiart, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						new MyLabel(panel_datiart_1, 1, 15, "Selezione Articolo", SwingConstants.RIGHT, null);
						btn_codeart = new MyButton(panel_datiart_1, 0, 0, null, null, "Lista", 0);
						txt_codeart = new MyTextField(panel_datiart_1, 22, "W025", null);
						lbl_descart = new MyLabel(panel_datiart_1, 1, 36, "", null, Globs.LBL_BORD_1);
						txt_codeart.setEditable(false);
						
					// The existing-article panel starts disabled until its radio button is chosen.
					Globs.setPanelCompEnabled(panel_datiart, false);
					
				panel_opt.add(Box.createVerticalStrut(25));
				MyPanel panel_typeassoc = new MyPanel(panel_opt, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				new MyLabel(panel_typeassoc, 1, 0, "Tipo di Associazione", SwingConstants.LEFT, null);
					cmb_typeassoc = new MyComboBox(panel_typeassoc, 22, TYPEASSOC_ITEMS);
			
		String tab = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"; 
		String strintest2 = "<HTML><BR>Si desidera registrare il nuovo articolo in anagrafica?<BR><BR>"; 
		strintest2 += "<STRONG>N.B.</STRONG><BR> - Scegliendo SI:<BR>";
		strintest2 += tab + "Se si sceglie di registrare un nuovo articolo, sarà necessario ricontrollare i dati anagrafici ed inserire quelli mancanti.<BR>";
		strintest2 += tab + "Se si sceglie di associare il codice ad un articolo esistente, fare attenzione a specificare l'opzione \"Tipo di Associazione\"<BR>";
		strintest2 += " - Scegliendo NO:<BR>"; 
		strintest2 += tab + "l'articolo NON verrà registrato in anagrafica, e la riga verrà inserita nel documento come estemporaneo.<BR><BR>";
		strintest2 += "</HTML>";
		
		MyPanel panel_intest2 = new MyPanel(panel_center, null, new FlowLayout(FlowLayout.LEFT, 15, 5), null);
		new MyLabel(panel_intest2, 1, 0, strintest2, SwingConstants.LEFT, null);

		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		// Button order determines the confirm/cancel/cancel-all outcomes handled in settaeventi().
		btn_conferma = new MyButton(panel_south, 1, 10, "si.png", " Si", null, 0);
		btn_annulla = new MyButton(panel_south, 1, 10, "no.png", " No", null, 0);
		btn_anntutt = new MyButton(panel_south, 1, 14, "no.png", " No a Tutti", null, 0);
	}
	
}
