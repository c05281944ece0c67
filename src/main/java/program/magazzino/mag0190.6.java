package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag0190  extends Application  {

	public Connection 		conn				= null;

	private 	MyFocusListener	focusListener	= new MyFocusListener();

	private 	ArrayList<Integer> 	vett_docgen_typesogg 	= null;
	private 	ArrayList<Integer> 	vett_docorig_typesogg 	= null;
	private 	ArrayList<Integer>  vett_docgen_typedoc 		= null;
	private 	ArrayList<Integer> 	vett_docorig_typedoc 	= null;
	/**
	 * WHERE starts as Globs.DEF_STRING.
	 */
	private		String 				WHERE 					= Globs.DEF_STRING;
	/**
	 * 2 is the starting value. Customer/supplier lookups stay disabled while it is 2, and
	 * destination lookups need 0 or 1.
	 */
	private 	Integer				TESDOC_TYPE				= 2;

	/**
	 * This holds the last destination date seen on focus loss, in database format. Derived dates
	 * are only recomputed when the field differs from it.
	 */
	private 	String         		save_dtdocdest    		= Globs.DEF_STRING;

	private		MyLabel 			lbl_cliforiniz_des 		= null;
	private		MyLabel 			lbl_cliforfine_des 		= null;
	private		MyLabel 			lbl_codedocorig_des		= null;
	private		MyLabel 			lbl_categ_1_iniz_des 	= null;
	private		MyLabel 			lbl_categ_1_fine_des	= null;
	private		MyLabel 			lbl_categ_2_iniz_des	= null;
	private		MyLabel 			lbl_categ_2_fine_des	= null;
	private		MyLabel 			lbl_gruppo_1_iniz_des	= null;
	private		MyLabel 			lbl_gruppo_1_fine_des 	= null;
	private		MyLabel 			lbl_gruppo_2_iniz_des 	= null;
	private		MyLabel 			lbl_gruppo_2_fine_des 	= null;
	private		MyLabel 			lbl_zona_1_iniz_des 	= null;
	private		MyLabel 			lbl_zona_1_fine_des 	= null;
	private		MyLabel 			lbl_zona_2_iniz_des 	= null;
	private		MyLabel 			lbl_zona_2_fine_des 	= null;
	private		MyLabel 			lbl_agenteiniz_des 		= null;
	private		MyLabel 			lbl_agentefine_des 		= null;
	private		MyLabel 			lbl_pagaminiz_des 		= null;
	private		MyLabel 			lbl_pagamfine_des 		= null;
	private		MyLabel 			lbl_destin_1_iniz_des 	= null;
	private		MyLabel 			lbl_destin_1_fine_des 	= null;
	private		MyLabel 			lbl_vettore_1_iniz_des 	= null;
	private		MyLabel 			lbl_vettore_1_fine_des 	= null;
	private		MyLabel 			lbl_vettore_2_iniz_des 	= null;
	private		MyLabel 			lbl_vettore_2_fine_des 	= null;
	private		MyLabel 			lbl_codlis_des 			= null;



	// Componenti impostazioni
	private	   MyTableInput 	    table        	    = null;
	private	   MyTableModel 	    table_model         = null;

	public Lis_Form baseform 		= null;
	public Gest_Mag gestmag		= null;
	public Gest_Cont gestcon		= null;

	/***********************************
	* Routines standard
	***********************************/


	// --------------------------------------------------------------------
	// Gestione eventi
	// --------------------------------------------------------------------
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
	    	// Moving to the third tab loads the table with init(false). The refresh button uses
	    	// init(true).
	    	baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						table_model.init(false);
					}
				}
			});
		}

		// Ticking "alldocs" is passed straight to setAllDocs with the box's new state.
		chk_vett.get("alldocs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAllDocs(((MyCheckBox) chk_vett.get("alldocs")).isSelected());
			}
		});


		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				table_model.init(true);
			}
		});

		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseClicked(MouseEvent e) {

				/* Ricavo la riga selezionata */
				int 		selrow			= table.getSelectedRow();
				MyHashMap 	row 			= null;
				// Trovo la colonna selezionata
				@SuppressWarnings("unused")
				int colonna = table.getColumnModel().getColumnIndexAtX(e.getX());

				/* Se non non ho nulla da fare, esco immediatamente */
				if ( !table.isEnabled() || selrow < 0 ) { return; }

				if (e.getClickCount() == 2 ) {

					row = table_model.getRowAt(selrow);
					if (row == null) { return;}

					// The keys reach mag0100 as one string of name=value pairs joined by "~",
					// after the PAR_FIXKEYS prefix. For example:
					// tesdoc_code=X~tesdoc_date=...~tesdoc_num=12~... The date goes through
					// getDateDB, so it is passed in the database format, not the display format.
					MyClassLoader.execPrg(context,
							"mag0100",
							Gest_Lancio.PAR_FIXKEYS + "=" +
									"tesdoc_code" + "=" + row.getString("tesdoc_code") + "~" +
									"tesdoc_date" + "=" + row.getDateDB("tesdoc_date") + "~" +
									"tesdoc_num" + "=" + row.getInt("tesdoc_num" ) + "~" +
									"tesdoc_group" + "=" + row.getString("tesdoc_group" ) + "~" +
									"tesdoc_typesogg" + "=" + row.getInt("tesdoc_typesogg" ) + "~" +
									"tesdoc_cliforcode" + "=" + row.getInt("tesdoc_cliforcode"),
							Gest_Lancio.VISMODE_DLG
							);

					// The click is consumed so that no other listener acts on the same double
					// click.
					e.consume();
				}
			}
		});

		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((MyTextField) txt_vett.get("codedocdest")).requestFocusInWindow();

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;

				// When allowed document types are set, the default TABDOC_WHERE_DOCUM filter is
				// dropped and replaced by an OR group. For example, types 3 and 5 give " @AND
				// (tabdoc_typedoc = 3 OR tabdoc_typedoc = 5)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0) {
					lp.WHERE="";
					for (int x=0;x<vett_docgen_typedoc.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x==vett_docgen_typedoc.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				// The subject-type group is appended after the document-type group, so both must
				// hold. If no document types are set, it is appended to the default filter
				// instead. A null or empty list adds nothing.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0) {
					for (int x=0;x<vett_docgen_typesogg.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x==vett_docgen_typesogg.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti",lp);
				if (valoresel.size() != 0) {
					( (MyTextField) txt_vett.get("codedocdest")).setMyText( valoresel.get("tabdoc_code") );
					settaText( (MyTextField) txt_vett.get("codedocdest"));
				}
			}
		});



		btn_vett.get("codregivadocdest").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((MyTextField) txt_vett.get("codregivadocdest")).requestFocusInWindow();
				// The IVA register list is only offered when a current register is known. It is
				// limited to registers of the same tabregiva_type.
				if (gestcon != null && gestcon.tabregiva != null) {
					ListParams lp = new ListParams("tabregiva");
					lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type")
							+ " = " + gestcon.tabregiva.getInt("tabregiva_type");
					HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
					if (valoresel.size() != 0) {
						((MyTextField) txt_vett.get("codregivadocdest")).setMyText(valoresel.get("tabregiva_code"));
						settaText((MyTextField) txt_vett.get("codregivadocdest"));
						// A new register changes the protocol sequence, so the number is
						// recomputed right after the code is set.
						aggiorna_numprot();
					}
				}
			}
		});

		btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)		txt_vett.get("cliforiniz")).requestFocusInWindow();
				// Customer/supplier lookups are skipped when TESDOC_TYPE is 2 or null, so these
				// buttons then only move focus. TESDOC_TYPE is passed on to Clifor.lista.
				if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) {
					ListParams lp = new ListParams("clifor");
					// When the upper bound is visible and non-zero, the list is limited to codes
					// at or below it. This keeps the start of the range from passing the end. A
					// zero upper bound means no limit.
					if (((MyTextField) txt_vett.get("cliforfine")).isVisible() && ((MyTextField) txt_vett.get("cliforfine")).getInt() != 0) {
						lp.WHERE = " @AND clifor_code <= " + ((MyTextField) txt_vett.get("cliforfine")).getInt();
					}
					lp.LISTNAME 	= "cliforiniz";
					lp.ORDERBY		= " ORDER BY clifor_code";

					HashMap<String,String>  valoresel 	= Clifor.lista(conn, gl.applic, "Lista",TESDOC_TYPE, lp);
					if (valoresel.size() != 0) {
						( (MyTextField) txt_vett.get("cliforiniz")).setText( valoresel.get("clifor_code") );
						lbl_cliforiniz_des.setText( valoresel.get("clifor_ragsoc" ) );
					}

				}
			}
		});

		btn_vett.get("cliforfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)		txt_vett.get("cliforfine")).requestFocusInWindow();
				if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) {
					ListParams lp = new ListParams("clifor");
					// This mirrors the start picker: the list is limited to codes at or above a
					// non-zero, visible start value.
					if (((MyTextField) txt_vett.get("cliforiniz")).isVisible() && ((MyTextField) txt_vett.get("cliforiniz")).getInt() != 0) {
						lp.WHERE = " @AND clifor_code >= " + ((MyTextField) txt_vett.get("cliforiniz")).getInt();
					}
					lp.LISTNAME 	= "cliforfine";
					lp.ORDERBY		= " ORDER BY clifor_code";

					HashMap<String,String>  valoresel 	= Clifor.lista(conn, gl.applic, "Lista",TESDOC_TYPE, lp);
					if (valoresel.size() != 0) {
						( (MyTextField) txt_vett.get("cliforfine")).setText( valoresel.get("clifor_code") );
						lbl_cliforfine_des.setText( valoresel.get("clifor_ragsoc" ) );
					}
				}
			}
		});

		btn_vett.get("codedocorig").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocorig";
				lp.WHERE    = GlobsBase.TABDOC_WHERE_DOCUM;

				// This builds the same OR group as for the destination document, but from the
				// origin-type lists.
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size()>0) {
					lp.WHERE="";
					for (int x=0;x<vett_docorig_typedoc.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
						if (x==vett_docorig_typedoc.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}

				}


				if (vett_docorig_typesogg!= null && vett_docorig_typesogg.size()>0) {
					for (int x=0;x<vett_docorig_typesogg.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docorig_typesogg.get(x));
						if (x==vett_docorig_typesogg.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				// The origin document can only be picked once the destination has set up gestmag.
				// Without it the user gets a warning and focus returns to the destination code.
				if (gestmag==null) {
					Globs.mexbox(context,"Attenzione","Selezionare il documento da duplicare!",2);
					baseform.setFocus((MyTextField)		txt_vett.get("codedocdest"));
					return;
				}

				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti",lp);
				if (valoresel.size() != 0) {

					// When the chosen code is not enabled for gestmag.abildocs_doc, the field is
					// emptied and refocused instead of filled. Without an abildocs_doc list, any
					// code is accepted.
					if (gestmag.abildocs_doc != null
							&& !Abildocs.checkDocAut(context,valoresel.get("tabdoc_code"),gestmag.abildocs_doc,null,true) ) {
						( (MyTextField) txt_vett.get("codedocorig")).setMyText( Globs.DEF_STRING);
						baseform.setFocus((MyTextField)		txt_vett.get("codedocorig"));
						settaText( (MyTextField) txt_vett.get("codedocorig"));
					} else {
						( (MyTextField) txt_vett.get("codedocorig")).setText( valoresel.get("tabdoc_code") );
						lbl_codedocorig_des.setText( valoresel.get("tabdoc_descript"));
					}
				}
			}
		});

		btn_vett.get("docoriginiz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				((MyTextField)		txt_vett.get("dtdocoriginiz")).requestFocusInWindow();

				// The origin-document list is narrowed by the other filter fields named here, as
				// built by setta_filtri. The field's own start fields are left out, so they do not
				// restrict their own choice.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocorigfine");
				sel_filters.add("numdocorigfine");
				sel_filters.add("groupdocorigfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocoriginiz";
				// The header list is joined to tabdoc so that filters can use document-table
				// columns as well as tesdoc ones.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";

				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String,String>  valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti",null,null,lp);

				// Picking a document fills the date, number and group start fields together. These
				// three together give the starting document.
				if (valoresel.size() != 0) {
					( (MyTextField) txt_vett.get("dtdocoriginiz")).setMyText( valoresel.get("tesdoc_date"));
					( (MyTextField) txt_vett.get("numdocoriginiz")).setMyText( valoresel.get("tesdoc_num"));
					( (MyTextField) txt_vett.get("groupdocoriginiz")).setMyText( valoresel.get("tesdoc_group"));
				}
			}
		});

		btn_vett.get("docorigfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)		txt_vett.get("dtdocorigfine")).requestFocusInWindow();
				// This is the end-of-range picker. It uses the start fields as filters, where the
				// start picker uses the end fields.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");

				sel_filters.add("dtdocoriginiz");
				sel_filters.add("numdocoriginiz");
				sel_filters.add("groupdocoriginiz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocorigfine";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String>  valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti",null,null,lp);
				if (valoresel.size() != 0) {

					( (MyTextField) txt_vett.get("dtdocorigfine")).setMyText( valoresel.get("tesdoc_date"));
					( (MyTextField) txt_vett.get("numdocorigfine")).setMyText( valoresel.get("tesdoc_num"));
					( (MyTextField) txt_vett.get("groupdocorigfine")).setMyText( valoresel.get("tesdoc_group"));

				}
			}
		});

		btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("categ_1_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				// A selection whose code is empty leaves the field and its label unchanged. The
				// same rule holds for every plain lookup below.
				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					( (MyTextField) txt_vett.get("categ_1_iniz")).setText( valoresel.get("catclifor_code") );
					lbl_categ_1_iniz_des.setText( valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("categ_1_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()){
					( (MyTextField) txt_vett.get("categ_1_fine")).setText( valoresel.get("catclifor_code") );
					lbl_categ_1_fine_des.setText( valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("categ_2_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					((MyTextField) txt_vett.get("categ_2_iniz")).setText(valoresel.get("catclifor_code"));
					lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("categ_2_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("catclifor_code").isEmpty())  {
					((MyTextField) txt_vett.get("categ_2_fine")).setText(valoresel.get("catclifor_code"));
					lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("gruppo_1_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("grpclifor_code").isEmpty()) {
					((MyTextField) txt_vett.get("gruppo_1_iniz")).setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("gruppo_1_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					((MyTextField) txt_vett.get("gruppo_1_fine")).setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("gruppo_2_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("grpclifor_code").isEmpty()) {
					((MyTextField) txt_vett.get("gruppo_2_iniz")).setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("gruppo_2_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					((MyTextField) txt_vett.get("gruppo_2_fine")).setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("zona_1_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					((MyTextField) txt_vett.get("zona_1_iniz")).setText(valoresel.get("tabzone_code"));
					lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("zona_1_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					((MyTextField) txt_vett.get("zona_1_fine")).setText(valoresel.get("tabzone_code"));
					lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("zona_2_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("tabzone_code").isEmpty()) {
					((MyTextField) txt_vett.get("zona_2_iniz")).setText(valoresel.get("tabzone_code"));
					lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("zona_2_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					((MyTextField) txt_vett.get("zona_2_fine")).setText(valoresel.get("tabzone_code"));
					lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("agenteiniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabage.lista(conn, gl.applic ,"Lista degli Agenti",null);
				if (valoresel.size() != 0  && !valoresel.get("tabage_code").isEmpty()) {
					((MyTextField)txt_vett.get("agenteiniz")).setText(valoresel.get("tabage_code"));
					lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("agentefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("agentefine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabage.lista(conn, gl.applic ,"Lista degli Agenti",null);
				if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
					((MyTextField)txt_vett.get("agentefine")).setText(valoresel.get("tabage_code"));
					lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("pagaminiz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabpag.lista(conn, gl.applic ,"Lista Condizioni di Pagamento",null);
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					((MyTextField) txt_vett.get("pagaminiz")).setText(valoresel.get("tabpag_code"));
					lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("pagamfine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabpag.lista(conn, gl.applic ,"Lista Condizioni di Pagamento",null);
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					((MyTextField)txt_vett.get("pagamfine")).setText(valoresel.get("tabpag_code"));
					lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("docpaginiz")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS	  = new Integer[]  {   90,  300,  170};
				lp.NAME_COLS  = new String []{"Codice","Descrizione","Tipo Pagamento"	};
				lp.DB_COLS    = new String []{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"	};
				lp.QUERY_COLS = "*, "+ ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Only document types from 50 upward are listed for this range. The type is shown
				// through its converted description column.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic , "Lista",lp);
				if (valoresel.size() != 0) {
					( (MyTextField) txt_vett.get("docpaginiz")).setMyText( valoresel.get("tabdoc_code") );
					settaText( (MyTextField) txt_vett.get("docpaginiz"));
				}
			}
		});

		btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("docpagfine")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS	  = new Integer[]  {   90,  300,  170};
				lp.NAME_COLS  = new String []{"Codice","Descrizione","Tipo Pagamento"	};
				lp.DB_COLS    = new String []{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"	};
				lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic , "Lista",lp);
				if (valoresel.size() != 0) {
					( (MyTextField) txt_vett.get("docpagfine")).setMyText( valoresel.get("tabdoc_code") );
					settaText( (MyTextField) txt_vett.get("docpagfine"));
				}
			}
		});


		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("destin_1_iniz")).requestFocusInWindow();
				// Ricerca destinazione
				if (TESDOC_TYPE != null && !((MyTextField) txt_vett.get("cliforiniz")).getText().isEmpty()
					&& !((MyTextField) txt_vett.get("cliforfine")).getText().isEmpty()
					&& ((MyTextField) txt_vett.get("cliforiniz")).getInt().equals(((MyTextField) txt_vett.get("cliforfine")).getInt()) ) {

					Integer varind_type = null;

					// TESDOC_TYPE 0 and 1 map to the same varind_type. Any other value, including
					// 2, ends the lookup with no list shown.
					if (TESDOC_TYPE == 0) {
						varind_type = 0;
					} else if (TESDOC_TYPE == 1) {
						varind_type = 1;
					}

					if (varind_type == null) {return;}

					HashMap<String,String>  valoresel = Varind.lista(conn, gl.applic,null, varind_type,((MyTextField) txt_vett.get("cliforiniz")).getInt(),null);
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						( (MyTextField) txt_vett.get("destin_1_iniz")).setText( valoresel.get("varind_code") );
						lbl_destin_1_iniz_des.setText( valoresel.get("varind_ragsoc" ));
					}


				}
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("destin_1_fine")).requestFocusInWindow();

				// This is the same single-code rule as for the start destination.
				if (TESDOC_TYPE != null && !((MyTextField) txt_vett.get("cliforiniz")).getText().isEmpty()
						&& !((MyTextField) txt_vett.get("cliforfine")).getText().isEmpty()
						&& ((MyTextField) txt_vett.get("cliforiniz")).getInt().equals(((MyTextField) txt_vett.get("cliforfine")).getInt()) ) {
					Integer varind_type = null;

					if (TESDOC_TYPE == 0) {
						varind_type = 0;
					} else if (TESDOC_TYPE == 1) {
						varind_type = 1;
					}

					if (varind_type == null) {return;}

					HashMap<String,String>  valoresel = Varind.lista(conn, gl.applic,null, varind_type,((MyTextField) txt_vett.get("cliforiniz")).getInt(),null);
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						((MyTextField) txt_vett.get("destin_1_fine")).setText(valoresel.get("varind_code"));
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});

		btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("vettore_1_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					((MyTextField) txt_vett.get("vettore_1_iniz")).setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("vettore_1_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					((MyTextField) txt_vett.get("vettore_1_fine")).setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("vettore_2_iniz")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					((MyTextField) txt_vett.get("vettore_2_iniz")).setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("vettore_2_fine")).requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					((MyTextField) txt_vett.get("vettore_2_fine")).setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("codlis").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField)txt_vett.get("codlis")).requestFocusInWindow();
				// The list is opened with an empty string and null filters, so all price lists are
				// offered.
				HashMap<String,String>  valoresel = Listin.lista(conn,gl.applic,null,null, Globs.DEF_STRING,null);
				if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
					((MyTextField) txt_vett.get("codlis")).setText(valoresel.get("listin_code"));
					lbl_codlis_des.setText(valoresel.get("listin_descript"));
				}
			}
		});

		// Each text field is linked to its lookup button and to the toolbar's btntb_progext
		// button. Fields added to the form need a matching entry here to get the same behaviour.
		Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedocorig"), btn_vett.get("codedocorig"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocdest"), btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codregivadocdest"), btn_vett.get("codregivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numivadocdest"), btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocoriginiz"), btn_vett.get("numdocoriginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocorigfine"), btn_vett.get("numdocorigfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cliforiniz"), btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cliforfine"), btn_vett.get("cliforfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("codlis"), btn_vett.get("codlis"), baseform.getToolBar().btntb_progext);


	}

	/**
	 * This listener is installed on the form's data fields through setDatiFocus. Only losing focus
	 * does any work.
	 */
	class MyFocusListener implements FocusListener {
		public void focusLost(FocusEvent event) {
			MyTextField comp = null;

			if ( event.getSource() instanceof MyTextField ) {
				comp = (MyTextField)event.getSource();

				// All derived dates are recomputed only when the destination date really changed
				// since the last focus loss. Tabbing through the field without editing leaves
				// hand-set dates alone.
				if (comp == txt_vett.get("dtdocdest")) {
					if (!save_dtdocdest.equalsIgnoreCase((( (MyTextField) txt_vett.get("dtdocdest")).getDateDB()))) {
						save_dtdocdest = (( (MyTextField) txt_vett.get("dtdocdest")).getDateDB());
						// The protocol number depends on the document date, so it is refreshed
						// before the other dates are copied.
						aggiorna_numprot();
						String datecur = null;

						// The new date is converted to display form. It is then copied to the
						// registration, accrual, payment-decorrence and IVA-registration dates,
						// overwriting what was in them.
						datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
						(( MyTextField) txt_vett.get("dtregdocdest")).setMyText(datecur);
						(( MyTextField) txt_vett.get("dtcompetenza")).setMyText(datecur);
						(( MyTextField) txt_vett.get("dtdecpag")).setMyText(datecur);
						(( MyTextField) txt_vett.get("dtregivadocdest")).setMyText(datecur);

						// With deferred IVA settlement on the current register, the IVA
						// registration date is moved forward. It moves 1 month for azienda_liqiva
						// 0 and 3 months for 1; other values leave the copied date as it is. For
						// example, 15/01 becomes 15/02 with 0, or 15/04 with 1.
						if (datecur!=null && gestcon!=null && gestcon.tabregiva != null && gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
							// aggiungo mese o trimestre alla data
							Calendar tmpdate = Globs.chartocalendar(datecur);
							if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
								tmpdate.add(Calendar.MONTH, 1);
							} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
								tmpdate.add(Calendar.MONTH, 3);
							}
							// The shifted date is only written when the field is visible.
							// Otherwise it keeps the plain copy set above.
							if ((( MyTextField) txt_vett.get("dtregivadocdest")).isVisible()) {
								(( MyTextField) txt_vett.get("dtregivadocdest")).setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
							}
						}

					}
				}
			}
			// settaText runs for every component that loses focus, whether or not it is the date
			// field.
			settaText(event.getComponent());
		}

		public void focusGained(FocusEvent event) {
		}
	}

}
