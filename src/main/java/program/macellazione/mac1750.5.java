package program.macellazione;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.table.DefaultTableModel;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;

public class mac1750 extends Application {
 
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();

	private String WHERE;
	
	private  MyLabel lbl_catspec_des;
	private  MyLabel lbl_locstaz_des;
	private  MyLabel lbl_macell_des;
	private  MyLabel lbl_matmac_des;
	  DefaultTableModel colsModel;
	    MyTable colsTable;
	  MyButton btn_del;
	  MyButton btn_add;
	  MyButton btn_up;
	  MyButton btn_dw;


	@Override
    public void settaeventi() {

		// The focus listener is attached to the form's data fields before any of the button
		// handlers are registered.
		baseform.setDatiFocus(focusListener);

		this.chk_vett.get("allprops").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean abil = false;
				if (!chk_vett.get("allprops").isSelected())
					abil = true;

				colsTable.setEnabled(abil);
				btn_del.setEnabled(abil);
				btn_add.setEnabled(abil);
				btn_up.setEnabled(abil);
				btn_dw.setEnabled(abil);
			}
		});

		btn_up.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// getSelectedRow returns -1 when nothing is selected. The selrow > 0 test rejects
				// that case and also the first row, which has nowhere to move up.
				int selrow = colsTable.getSelectedRow();

				if (selrow > 0) {
					// The row moves first and the selection then follows it to the new index.
					// Repeated clicks keep moving the same owner; without the reselect, the
					// selection would stay on the index and pick up a different row.
					colsModel.moveRow(selrow, selrow, selrow - 1);
					colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				colsTable.requestFocusInWindow();
			}

		});

		btn_dw.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int selrow = colsTable.getSelectedRow();

				// Both ends are guarded: -1 means no selection, and the last row (index
				// getRowCount() - 1) cannot move further down.
				if (selrow != -1 && selrow < colsModel.getRowCount() - 1) {
					colsModel.moveRow(selrow, selrow, selrow + 1);
					colsTable.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				colsTable.requestFocusInWindow();
			}

		});

		btn_add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// An empty map means the list was closed without a choice, and the table is then
				// left unchanged. A chosen supplier is appended as a (code, company name) row and
				// selected at the bottom.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari",
						Clifor.TYPE_FOR, null);

				if (valoresel.size() != 0) {
					Object[] val = new Object[2];
					val[0] = valoresel.get("clifor_code");
					val[1] = valoresel.get("clifor_ragsoc");
					colsModel.addRow(val);
					colsTable.setRowSelectionInterval(colsTable.getRowCount() - 1, colsTable.getRowCount() - 1);
				}

				colsTable.requestFocusInWindow();
			}

		});

		btn_del.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// After a removal the selection moves to the row just above the deleted one,
				// clamped to 0. For example, deleting row 3 selects row 2, while deleting row 0 or
				// row 1 selects row 0. When the last row is deleted, nothing is reselected,
				// because setRowSelectionInterval on an empty table would fail.
				int selrow = colsTable.getSelectedRow();

				if (selrow != -1) {
					colsModel.removeRow(selrow);
					if (colsTable.getRowCount() > 0) {
						// selrow - 1 <= 0 covers both selrow 0 and selrow 1, and both map to row
						// 0.
						if (selrow - 1 <= 0)
							colsTable.setRowSelectionInterval(0, 0);
						else
							colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
					}
				}

				colsTable.requestFocusInWindow();

			}

		});

        // serie dei pulsanti che aprono le liste di selezione dei HelpFields //
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                // Focus goes to the text field before the list opens, so that after a choice the
                // value and its focus handling land on that field. These supplier lookups write
                // through setMyText and then settaText, so the field's own refresh runs for the
                // new code.
                txt_vett.get("anacap_allevnasc").requestFocusInWindow();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_allevnasc"));
                }
            }
        });

        btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("anacap_allevingr").requestFocusInWindow();

                ListParams lp = new ListParams("clifor");
                // This lookup alone passes a ListParams("clifor"); the other supplier lookups pass
                // null.
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso",
						Clifor.TYPE_FOR, lp);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_allevingr"));
                }
            }
        });

        btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_propr").requestFocusInWindow();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_propr"));
                }
            }
        });

        btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_fiera").requestFocusInWindow();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_fiera"));
                }
            }
        });

        btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_matmac").requestFocusInWindow();

				// The mattatoio, macellatore, category and location lookups use setText and fill
				// their description label directly, instead of going through setMyText and
				// settaText. A non-empty code is required before anything is written, so an empty
				// pick leaves both the field and the label as they were.
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null);

                if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
                	txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
                    lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
                }
            }
        });

        btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_macell").requestFocusInWindow();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
                    lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

        this.btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("anacap_catspec").requestFocusInWindow();
                // The category list is restricted to the species currently selected in the
                // "anacap_specie" combo. getSelectedItem().toString() assumes the combo always has
                // a selection.
                HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, null,
                		cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);

                if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
                	txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
                    lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
                }
            }
        });

        this.btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("anacap_locstaz").requestFocusInWindow();

				HashMap<String, String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);

                if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
                	txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
                    lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
                }
            }
        });

        this.btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("codcapoiniz").requestFocusInWindow();
                // LISTNAME has to be different for each lookup, for example "codcapoiniz" and
                // "codcapofine", even when the query is the same. The most recently slaughtered
                // animals are listed first.
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("codcapofine");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "codcapoiniz";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                // A selected animal fills three fields together: code, year and internal number.
                // They are kept as one unit, and each is refreshed with settaText after all three
                // are set.
                if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
                    txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
                    txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
                    txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
                    settaText(txt_vett.get("codcapoiniz"));
                    settaText(txt_vett.get("annoiniz"));
                    settaText(txt_vett.get("numintiniz"));
                }
            }
        });


        this.btn_vett.get("codcapofine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("codcapofine").requestFocusInWindow();
                // This mirrors the start-code lookup. The filter includes "codcapoiniz" so that
                // the end code is chosen within the range the start code has already opened.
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
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
                    txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
                    txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
                    txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
                    settaText(txt_vett.get("codcapofine"));
                    settaText(txt_vett.get("annofine"));
                    settaText(txt_vett.get("numintfine"));
                }
            }
        });

        this.btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("dtnasciniz").requestFocusInWindow();
                // Date lookups group by the date column, so the list shows one row per distinct
                // date rather than one per animal. It carries only the species and date columns;
                // the two LARGCOLS widths must match the two NAME_COLS and DB_COLS entries.
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                // The filter includes the opposite date bound ("dtnascfine") and both code bounds.
                // The offered dates therefore stay consistent with the range already entered.
                sel_filters.add("dtnascfine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtnasciniz";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Nascita",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtnasc"};
                lp.GROUPBY = " GROUP BY anacap_dtnasc";
                lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                // A row whose date is null or empty is ignored, so choosing an animal with no
                // recorded date does not clear the field.
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
                    txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
                }
            }
        });

        this.btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Nascita",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtnasc"};
                lp.GROUPBY = " GROUP BY anacap_dtnasc";
                lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
                    txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
                }
            }
        });

        this.btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("dtmorteiniz").requestFocusInWindow();
                // The death date lookup follows the same pattern as the birth date lookups, on
                // anacap_dtmorte.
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Morte",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmorte"};
                lp.GROUPBY = " GROUP BY anacap_dtmorte";
                lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
                    txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
                }
            }
        });

        this.btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Morte",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmorte"};
                lp.GROUPBY = " GROUP BY anacap_dtmorte";
                lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
                    txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
                }
            }
        });

        this.btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("dtingstainiz").requestFocusInWindow();
                // The stable entry date lookup follows the same pattern, on anacap_dtingsta.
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtingsta"};
                lp.GROUPBY = " GROUP BY anacap_dtingsta";
                lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
                    txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
                }
            }
        });

        this.btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtingsta"};
                lp.GROUPBY = " GROUP BY anacap_dtingsta";
                lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
                    txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
                }
            }
        });

        this.btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("dtuscstainiz").requestFocusInWindow();
                // The stable exit date lookup follows the same pattern, on anacap_dtuscsta.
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtuscsta"};
                lp.GROUPBY = " GROUP BY anacap_dtuscsta";
                lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
                    txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
                }
            }
        });

        this.btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtuscsta"};
                lp.GROUPBY = " GROUP BY anacap_dtuscsta";
                lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
                    txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
                }
            }
        });

        this.btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("dtmaciniz").requestFocusInWindow();
                // The slaughter date lookup follows the same pattern, on anacap_dtmac.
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac"};
                lp.GROUPBY = " GROUP BY anacap_dtmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
                    txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
                }
            }
        });

        this.btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac"};
                lp.GROUPBY = " GROUP BY anacap_dtmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
                    txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
                }
            }
        });

        this.btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("lotmaciniz").requestFocusInWindow();
                // Batch lookups are filtered by both slaughter date bounds, both code bounds and
                // the opposite batch bound. The rows are grouped by batch but ordered by slaughter
                // date, so the most recent batches appear first.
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
                // Three columns are used here (species, date, batch), so LARGCOLS, NAME_COLS and
                // DB_COLS each have three entries.
                lp.LARGCOLS = new Integer[]{120, 120, 200};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
                lp.GROUPBY = " GROUP BY anacap_lotmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Lotti di Macellazione", lp);

                // An empty batch code is ignored, so the field keeps its previous value.
                if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
                    txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
                }
            }
        });

        this.btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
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
                lp.LARGCOLS = new Integer[]{120, 120, 200};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
                lp.GROUPBY = " GROUP BY anacap_lotmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Lotti di Macellazione", lp);

                if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
                    txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
                }
            }
        });

        this.btn_vett.get("posreginiz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("posreginiz").requestFocusInWindow();
                // Register positions are filtered only by owner and the opposite bound, not by
                // species or dates. One row is shown per distinct position.
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_propr");
                sel_filters.add("posregfine");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "posreginiz";
                lp.LARGCOLS = new Integer[]{200};
                lp.NAME_COLS = new String[]{"Num. Registro",};
                lp.DB_COLS = new String[]{"anacap_posreg"};
                lp.ORDERBY = " ORDER BY anacap_posreg DESC";
                lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Registri di Carico/Scarico", lp);

                // Unlike the other lookups, any non-empty result is written here, even an empty
                // position. The value goes in with plain setText, with no settaText refresh.
                if (valoresel.size() != 0) {
                    txt_vett.get("posreginiz").setText(valoresel.get("anacap_posreg"));
                }
            }
        });

        this.btn_vett.get("posregfine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("posregfine").requestFocusInWindow();
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_propr");
                sel_filters.add("posreginiz");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "posregfine";
                lp.LARGCOLS = new Integer[]{200};
                lp.NAME_COLS = new String[]{"Num. Registro",};
                lp.DB_COLS = new String[]{"anacap_posreg"};
                lp.ORDERBY = " ORDER BY anacap_posreg DESC";
                lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Registri di Carico/Scarico", lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("posregfine").setText(valoresel.get("anacap_posreg"));
                }
            }
        });

        this.btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("mod4cariniz").requestFocusInWindow();
                // The "Modello 4" lookups mirror the register ones: owner and opposite bound as
                // filters, one row per distinct value, and plain setText on selection.
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_propr");
                sel_filters.add("mod4carfine");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "mod4cariniz";
                lp.LARGCOLS = new Integer[]{200};
                lp.NAME_COLS = new String[]{"Modello 4",};
                lp.DB_COLS = new String[]{"anacap_mod4car"};
                lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
                lp.GROUPBY = " GROUP BY anacap_mod4car";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Modelli 4 di carico", lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));
                }
            }
        });

        this.btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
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
                lp.NAME_COLS = new String[]{"Modello 4",};
                lp.DB_COLS = new String[]{"anacap_mod4car"};
                lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
                lp.GROUPBY = " GROUP BY anacap_mod4car";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Modelli 4 di carico", lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));
                }
            }
        });


        // These calls run after all the button listeners above are registered. Each one links a
        // text field to its lookup button and to the toolbar's btntb_progext. A new lookup field
        // needs its own line here as well as its listener.
        Globs.gest_event(txt_vett.get("anacap_catspec"), this.btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codcapoiniz"), this.btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codcapofine"), this.btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_allevnasc"), this.btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_allevingr"), this.btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_propr"), this.btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_fiera"), this.btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_matmac"), this.btn_vett.get("anacap_matmac"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_macell"), this.btn_vett.get("anacap_macell"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("lotmaciniz"), this.btn_vett.get("lotmaciniz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("lotmacfine"), this.btn_vett.get("lotmacfine"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("posreginiz"), this.btn_vett.get("posreginiz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("posregfine"), this.btn_vett.get("posregfine"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("mod4cariniz"), this.btn_vett.get("mod4cariniz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("mod4carfine"), this.btn_vett.get("mod4carfine"),baseform.getToolBar().btntb_progext);
    }
    

	public Lis_Form baseform;
}
