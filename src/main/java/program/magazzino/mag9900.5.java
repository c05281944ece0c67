package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabdbs;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyLabel;

public class mag9900 extends Application {
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	// Attributi input
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = null;

	private Integer TESDOC_TYPE = null;

	// Label
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;

	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;

	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	public Lis_Form baseform = null;

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}

		// Changing the subject type calls setType again, so the filters depending on it are
		// rebuilt.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});

		// Changing the processing mode calls settaElaborazione again, so the form shows the fields
		// that mode needs.
		cmb_vett.get("elabora").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				settaElaborazione();
			}
		});

		// The print and open-items options only matter when accounting entries are deleted, so
		// they are shown or hidden with this box.
		chk_vett.get("delete_contab").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chk_vett.get("delete_printbol").setVisible(chk_vett.get("delete_contab").isSelected());
				chk_vett.get("delete_partite").setVisible(chk_vett.get("delete_contab").isSelected());
			}
		});

		btn_vett.get("elabora").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The delete rights check comes first, so a user without them gets no validation
				// messages and no confirmation dialog.
				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Validation runs before the confirmation dialog, so the user is asked to confirm
				// only a valid selection.
				if (!checkDati())
					return;

				// Documents are deleted only after the user confirms; cancelling the dialog leaves
				// everything as it was.
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return;

				elimina_documenti();

			}
		});

		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();

				// The document-code list is narrowed by the document type, the subject type and
				// the end code already entered.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// The join brings in causmag so the causmag_typesogg filters below can be applied
				// to tabdoc rows.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				// When document types are set, the list is limited to those types, joined with OR
				// inside one " @AND (...)" group; two types 3 and 7 give " @AND (tabdoc_typedoc =
				// 3 OR tabdoc_typedoc = 7)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}

				}

				// Subject types are appended as a second " @AND (...)" group after the
				// document-type group, so a row must match one listed type of each kind.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}

				}

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					// settaText runs after the code is set, so the chosen value is handled the
					// same way as one typed in and then left.
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				// Uses the start code as a bound, mirroring the start button, which uses the end
				// code.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});

		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();

				// The start document list is narrowed by every filter already set, and by the end
				// date, number and group, so the start never lands after the end.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// Appended to the default JOIN with +=, so joins already set by ListParams are
				// kept.
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";

				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti",
						null, null, lp);

				// The date, number and group of the chosen document are copied together, so the
				// three fields always describe one document.
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();

				// Mirror of the start list: the end document list is bounded below by the start
				// date, number and group.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";

				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic,
						"Lista Documenti", null, null, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				// Lista solo per un tipo soggetto noto e diverso da 2
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2)
					return;
				ListParams lp = new ListParams("clifor");
				// Caps the start list at the end code, but only when the end field is shown and
				// holds a non-zero code, so zero or empty means no upper bound.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE += " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2)
					return;
				ListParams lp = new ListParams("clifor");
				// Mirror of the start button: floors the end list at the start code when that
				// field is shown and non-zero.
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE += " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("copy_dbname").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				HashMap<String, String> valoresel = Tabdbs.lista(gl.applic, "Lista dei Database Aziendali", "1", null);

				// A choice with an empty database name is ignored and the field keeps its old
				// value.
				if (valoresel.size() != 0 && !valoresel.get("tabdbs_name").isEmpty()) {
					txt_vett.get("copy_dbname").setMyText(valoresel.get("tabdbs_name"));
					settaText(txt_vett.get("copy_dbname"));
				}
			}
		});

		btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				// A choice with an empty code is ignored; the other lookup buttons below follow
				// the same rule.
				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_1_iniz").setText(valoresel.get("catclifor_code"));
					lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_1_fine").setText(valoresel.get("catclifor_code"));
					lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
					lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
					lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
					lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
					lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
					lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
					lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("agenteiniz").requestFocusInWindow();

				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);

				if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
					txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
					lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("agentefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("agentefine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);

				if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
					txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
					lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pagaminiz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic,
						"Lista Condizioni di Pagamento", null);

				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
					lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pagamfine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic,
						"Lista Condizioni di Pagamento", null);

				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));
					lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null)
					return;
				// The destination list needs both subject bounds filled in and equal, because it
				// is read for that one subject code.
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty())
					return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;
				Integer varind_type = null;
				// Only subject types 0 and 1 have a destination list; any other type leaves the
				// button with no effect.
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type == null)
					return;
				// The subject code is taken from the start field; the check above makes it the
				// same as the end field.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type,
						txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null)
					return;
				// Same rules as the start destination button: a subject type, both subject bounds
				// filled in and equal, and type 0 or 1.
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty())
					return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type == null)
					return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type,
						txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				// The column widths, headers and database columns are matched by position, so the
				// three arrays must keep the same length and order.
				lp.LARGCOLS = new Integer[] { 90, 300, 100 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc" };
				// Only document codes with type 50 or more are listed here; the type is shown in
				// the third column.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}
		});

		btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[] { 90, 300, 100 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc" };
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});

		btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		// Links each code field to its lookup button and the toolbar button, so each field can
		// open its list from the keyboard as well as with the button.
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("copy_dbname"), btn_vett.get("copy_dbname"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"),
				baseform.getToolBar().btntb_progext);
	}

	/**
	 * Every data field gets this listener, so leaving a field runs settaText on it, the same step
	 * the lookup buttons run after a choice.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

}
