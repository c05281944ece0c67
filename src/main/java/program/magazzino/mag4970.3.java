package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.db.generali.Flussi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag4970 extends Application {

	private String progname = "mag4970";
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();
	private ArrayList<Integer> vett_docgen_typesogg = null; // tipi soggetto ammessi nella lista dei documenti destinazione
	private ArrayList<Integer> vett_docgen_typedoc = null; // tipi documento ammessi nella lista dei documenti destinazione
	private String WHERE = "";
	private Integer TESDOC_TYPE = 2; // type documento generato
	private String save_dtdocdest = Globs.DEF_STRING;
	private String flussi_code = null;
	private JFileChooser fc = new JFileChooser();
	private MyButton btntbpers_gendoc = null;
	private MyButton btn_flusso = null;
	private MyLabel lbl_flusso = null;
	private MyButton btn_sfoglia = null;
	private MyLabel lbl_pathfile = null;
	private MyLabel lbl_cliforiniz_des = null;

	// componenti per il tab "Riferimento prezzi"
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	public Lis_Form baseform = null;
	public Gest_Mag gestmag = null;

	/**********************
	 * Azione sui pulsanti
	 **********************/
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// The external program opened depends on which field has focus; focus is then returned
			// to that field.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == (MyTextField) txt_vett.get("codedocdest")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // Tipi causale documenti magazzino
				} else if (getCompFocus() == ((MyTextField) txt_vett.get("numdocdest"))) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG); // Serie documenti magazzino
				} else if (getCompFocus() == ((MyTextField) txt_vett.get("numivadocdest"))) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG); // Serie documenti iva
				} else if (getCompFocus() == ((MyTextField) txt_vett.get("cliforiniz"))) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); // Anagrafica Clienti/Fornitori
				}
				// If no listed field has focus nothing is opened, but focus is still requested on
				// the current component.
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_layout) {
				// A layout list is offered only when document parameters are loaded and
				// pardoc_coordilist is not blank; otherwise a warning is shown and nothing
				// changes.
				if (gestmag == null || gestmag.pardoc == null || gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", 2);
					return;
				}

				MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));

				if (valoresel != null && valoresel.size() != 0) {
					baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
					baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
					baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
					baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");

					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", baseform.getToolBar().coordi_code);
					
					// The chosen layout is saved under the application code joined to the
					// destination document code, so each destination document keeps its own
					// layout.
					Parapps.setRecord(context, gl.applic + "-" + ((MyTextField) txt_vett.get("codedocdest")).getText(), values);
				}

			} else if (event.getSource() == btntbpers_gendoc) {
				gendoc();
			} else {
				baseform.getToolBar().esegui(mag4970.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	/*********************************************
	 * Impostazione degli eventi
	 *********************************************/
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) { // Activate listener for change of tab
					baseform.tabbedpane.getSelectedIndex();
				}
			});
		}

		tablerifprez.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = tablerifprez.getSelectedRow();
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());

				if (!tablerifprez.isEnabled()) {
					return;
				}
				
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				// Rows whose rifprez_idx is below 5 are fixed price references; only from 5 on can
				// a list be picked by double click.
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0) {
					return;
				}

				if (e.getClickCount() == 2) { // doppio click: scelta del listino di riferimento
					HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
					// Cancelling the list gives an empty map, and a blank code is ignored too, so
					// the row keeps its previous list.
					if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
						tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
					}
				}
			}
		});

		// sposta in alto il dettaglio selezionato
		btn_rifprez_up.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An open edit is committed first so the typed value travels with the row instead
				// of staying in the old position.
				if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}

				// sposta la riga sopra nella griglia se c'è ancora posto
				int selrow = tablerifprez.getSelectedRow();
				// Only rows 1 and up can move up; row 0 and -1 (nothing selected) leave the grid
				// unchanged, and focus returns to the table either way.
				if (selrow > 0) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		// sposta in basso il dettaglio selezionato
		btn_rifprez_dw.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}

				// sposta la riga sotto nella griglia se c'è ancora posto
				int selrow = tablerifprez.getSelectedRow();
				// Moving down needs a row selected that is not already the last one; with 3 rows
				// only rows 0 and 1 move, and -1 (no selection) is skipped.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
					tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		btn_flusso.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("flussi");
				lp.WHERE = " @AND " + "flussi_applic" + " = '" + gl.applic + "'" + " @AND " + "flussi_object" + " = " + 0;
				lp.LARGCOLS = new Integer[] { 120, 500, 80 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Predefinito" };
				lp.DB_COLS = new String[] { "flussi_code", "flussi_descript", "flussi_predefinito" };
				HashMap<String, String> valoresel = Flussi.lista(gl.applic, "Lista Moduli per " + gl.titolo, lp);
				if (valoresel.size() != 0) {
					flussi_code = valoresel.get("flussi_code");
					lbl_flusso.setText(flussi_code + " - " + valoresel.get("flussi_descript"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", flussi_code);
					// The chosen flow is saved in parapps_layout under the bare application code,
					// not per document like the print layout.
					Parapps.setRecord(context, gl.applic, values);
				}
			}
		});

		btn_sfoglia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (fc == null) {
					return;
				}

				// The dialog result is not checked, so the selected file from an earlier choice is
				// saved again when the dialog is cancelled.
				fc.showOpenDialog(context);
				if (fc.getSelectedFile() == null) {
					return;
				}

				lbl_pathfile.setText(fc.getSelectedFile().getPath());
				MyHashMap values = new MyHashMap();
				values.put("parapps_pathfile", fc.getSelectedFile().getPath());
				Parapps.setRecord(context, gl.applic, values);
			}
		});

		((MyButton) btn_vett.get("codedocdest")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((MyTextField) txt_vett.get("codedocdest")).requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					// When document types are set they replace the default TABDOC_WHERE_DOCUM
					// filter entirely instead of adding to it.
					lp.WHERE = "";
					// Builds " @AND (tabdoc_typedoc = a OR tabdoc_typedoc = b)" from the allowed
					// document types; with types 1 and 3 this gives " @AND (tabdoc_typedoc = 1 OR
					// tabdoc_typedoc = 3)". The loop ends only through the break on the last
					// element, so it relies on the size check above being greater than zero.
					for (int x = 0;; x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE + " @AND (";
						}
						lp.WHERE = lp.WHERE + ("tabdoc_typedoc" + " = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE + ")";
							break;
						} else {
							lp.WHERE = lp.WHERE + " OR ";
						}
					}
				}

				// The subject type filter is appended after whichever document filter is in place,
				// so both conditions apply together.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0;; x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE + " @AND (";
						}
						lp.WHERE = lp.WHERE + ("causmag_typesogg" + " = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE + ")";
							break;
						} else {
							lp.WHERE = lp.WHERE + " OR ";
						}
					}
				}
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("codedocdest")).setMyText(valoresel.get("tabdoc_code"));
					settaText((MyTextField) txt_vett.get("codedocdest"));
				}
			}
		});

		((MyButton) btn_vett.get("cliforiniz")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((MyTextField) txt_vett.get("cliforiniz")).requestFocusInWindow();
				// The customer/supplier list opens only when TESDOC_TYPE is set and not 2; with
				// the starting value of 2 the button does nothing.
				if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) {
					ListParams lp = new ListParams("clifor");
					lp.LISTNAME = "cliforiniz";
					lp.ORDERBY = " ORDER BY " + "clifor_code";
					HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
					if (valoresel.size() != 0) {
						((MyTextField) txt_vett.get("cliforiniz")).setText(valoresel.get("clifor_code"));
						lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
					}
				}
			}
		});

		// Links each field and its lookup button to the toolbar button that opens the related
		// maintenance program.
		Globs.gest_event(((MyTextField) txt_vett.get("codedocdest")), (MyButton) btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(((MyTextField) txt_vett.get("numdocdest")), (MyButton) btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(((MyTextField) txt_vett.get("numivadocdest")), (MyButton) btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(((MyTextField) txt_vett.get("cliforiniz")), (MyButton) btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);

	} // fine settaeventi

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			MyTextField comp = null;
			if(e.getSource() instanceof MyTextField) comp = (MyTextField) e.getSource();
			if(comp == (MyTextField) txt_vett.get("dtdocdest")) {
				// The number and dates are recomputed only when the document date really changed,
				// so leaving the field without editing keeps any protocol number or dates typed by
				// hand.
				if (!save_dtdocdest.equalsIgnoreCase(((MyTextField) txt_vett.get("dtdocdest")).getDateDB())) {
					save_dtdocdest = ((MyTextField) txt_vett.get("dtdocdest")).getDateDB();
					// The protocol number is refreshed before the registration and competence
					// dates are copied from the new document date.
					aggiorna_numprot();
					String datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
					((MyTextField) txt_vett.get("dtregdocdest")).setMyText(datecur);
					((MyTextField) txt_vett.get("dtcompetenza")).setMyText(datecur);
				}
			}
			// Every focused component goes through settaText when it loses focus, not only the
			// date field.
			settaText(e.getComponent());
		}
	}
}
