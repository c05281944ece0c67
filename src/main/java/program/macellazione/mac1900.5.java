package program.macellazione;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Filter form for slaughtered animals (anacap rows); each lookup button opens a picker list and
 * copies the chosen value back into the matching text field.
 */
public class mac1900 extends Application {

	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	private MyLabel lbl_catspec_des = null;
	private MyLabel lbl_locstaz_des = null;
	private MyLabel lbl_macell_des = null;
	private MyLabel lbl_matmac_des = null;


	public Lis_Form baseform = null;




	/*
	 * Serve a settare gli eventi dei bottoni, delle liste e delle textbox
	 */
	@Override
	public void settaeventi() {


		// The focus listener must be registered on the form's data fields before the per-field
		// lookups below are wired.
		baseform.setDatiFocus(focusListener);
		// Each picker first requests focus on its own text field, so the field that receives the
		// value is the one that has focus.
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				// An empty map means the list was closed without a choice; every handler checks
				// size() before reading keys so that case leaves the field unchanged.
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0 ) {
					// setMyText followed by settaText applies the value and then refreshes the
					// field's dependent state; the owner, slaughterer and abattoir handlers use
					// plain setText and skip settaText.
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_allevnasc"));
				}

			}
		});
		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// Only this supplier list passes ListParams; the other Clifor lookups pass null
				// and rely on the list's own defaults.
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_allevingr"));
				}

			}
		});
		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_propr"));
				}

			}
		});


		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code") );
					settaText(txt_vett.get("anacap_fiera"));
				}

			}
		});
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi", null);
				if(valoresel.size()!=0) {
					// A selected row with an empty code is ignored, so the field and its
					// description label stay as they were.
					if (!valoresel.get("tabmat_code").isEmpty()) {
						txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
						// The description label is filled straight from the picked row, so it
						// matches the code only as long as nothing later edits the text field.
						lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
					}
				}
			}
		});
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista macellatori",Clifor.TYPE_FOR, null);
				if(valoresel.size()!=0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					// No empty-code check here, unlike the abattoir lookup: any row returned by
					// the list overwrites both code and label.
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}

			}
		});

		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();

				// The category list is narrowed to the species currently chosen in the combo;
				// getSelectedItem() must be non-null when the button is pressed or toString()
				// throws.
				HashMap<String, String> valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(),null);
				if(valoresel.size()!=0) {
					if (!valoresel.get("maccatspe_codecatspe").isEmpty()) {
						txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
						lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
					}
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();

				HashMap<String, String> valoresel = Maclocstaz.lista(conn,gl.applic,null,null);
				if(valoresel.size()!=0) {
					if (!valoresel.get("maclocstaz_code").isEmpty()) {
						txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
						lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
					}
				}
			}
		});

		// Start and end animal codes filter on each other, so the list for one bound only offers
		// codes that fit with the other bound already entered.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				// setta_filtri builds the WHERE from the listed field names; only filters that
				// hold a value are expected to constrain the query.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				// Newest slaughter date first, so recent animals appear at the top of the list.
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					// anacap_specie is used as the "real row" test; a row without species is
					// treated as no selection.
					if (!valoresel.get("anacap_specie").isEmpty()) {
						// One picked row fills three fields at once (code, year, internal number),
						// keeping the start bound consistent across all of them.
						txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
						settaText(txt_vett.get("codcapoiniz"));
						settaText(txt_vett.get("annoiniz"));
						settaText(txt_vett.get("numintiniz"));
					}
				}

			}
		});



		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!valoresel.get("anacap_specie").isEmpty()) {
						txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
						settaText(txt_vett.get("codcapofine"));
						settaText(txt_vett.get("annofine"));
						settaText(txt_vett.get("numintfine"));
					}
				}

			}
		});
		// Date pickers list distinct dates, not animals: GROUP BY on the date column collapses all
		// animals sharing a date into one entry.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				// The opposite bound (dtnascfine) is in the filters so the offered start dates
				// stay within a range already closed at the other end; the animal-code range also
				// narrows the dates.
				sel_filters.add("dtnascfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnasciniz";
				// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays and must keep the same
				// length and order: two entries each here.
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				// With GROUP BY on the date alone, anacap_specie shown beside it comes from an
				// arbitrary row in the group when several species share a date.
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					// Blank or null dates returned by the grouped query are rejected so an empty
					// bound is never written into the field.
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
						txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));

					}
				}

			}
		});

		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtnascfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");


				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
						txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));


					}
				}

			}
		});
		// Death-date bounds follow the same pattern as the birth dates: each bound filters on the
		// other and on the animal-code range.
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmorteiniz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
						txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));

					}
				}

			}
		});
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmortefine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmortefine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
						txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));

					}
				}

			}
		});
		// Stall-entry date bounds, same pattern as the other date ranges.
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstainiz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
						txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));

					}
				}

			}
		});
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtingstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstafine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
						txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));

					}
				}

			}
		});
		// Stall-exit date bounds, same pattern as the other date ranges.
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstainiz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
						txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));

					}
				}

			}
		});
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstafine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
						txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));

					}
				}

			}
		});

		// Model 4 lookups are filtered only by owner and the opposite bound, not by species or
		// category like the animal lists.
		btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("mod4cariniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("mod4carfine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "mod4cariniz";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Modello 4"};
				lp.DB_COLS = new String[]{"anacap_mod4car"};

				lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
				// Grouping on the document number gives one entry per document instead of one per
				// animal.
				lp.GROUPBY = " GROUP BY anacap_mod4car";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Modelli 4 di carico",lp);
				if(valoresel.size()!=0) {
					// No empty check: a grouped row with a blank document number clears the field.
					txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));

				}

			}
		});
		btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("mod4carfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("mod4cariniz");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "mod4carfine";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Modello 4"};
				lp.DB_COLS = new String[]{"anacap_mod4car"};

				lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
				lp.GROUPBY = " GROUP BY anacap_mod4car";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Modelli 4 di carico",lp);
				if(valoresel.size()!=0) {
					txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));

				}

			}
		});
		// Slaughter-date bounds; the lot lists below also filter on this range, so setting these
		// dates first narrows the lots offered.
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmaciniz";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
						txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));

					}
				}

			}
		});
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmacfine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";



				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if(valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
						txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));

					}
				}

			}
		});

		// Lot lists filter on both slaughter-date bounds, the animal-code range and the opposite
		// lot bound.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmacfine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmaciniz";
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				// Grouped by lot but ordered by slaughter date; for a lot spanning several dates
				// the date shown and used for sorting comes from one row of the group.
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				// Descending slaughter date puts the most recent lots first.
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if(valoresel.size()!=0) {
					// A lot value that is empty is not copied, so an unnamed lot cannot become a
					// range bound.
					if (!valoresel.get("anacap_lotmac").isEmpty()) {
						txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
					}
				}

			}
		});

		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmaciniz");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmacfine";
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";


				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if(valoresel.size()!=0) {
					if (!valoresel.get("anacap_lotmac").isEmpty()) {
						txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
					}
				}

			}
		});
		btn_vett.get("generacsv").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Builds the export from the current filter fields; the values picked above are
				// what reach it.
				gen_telematico();
			}
		});



		//Serve a settare le liste

		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
		// Wires keyboard handling between each text field, its lookup button and the toolbar's
		// progext button; a field missing from this list keeps its button but not this shared
		// behaviour (the locstaz and date fields are not registered).
		Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("mod4cariniz"), btn_vett.get("mod4cariniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("mod4carfine"), btn_vett.get("mod4carfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);

	}

}
