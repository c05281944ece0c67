package program.produzione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;

public class prod0130 extends Application {
	public Connection conn = null;
	public Prod_Form baseform = null;
	private Gest_Table gest_table = null;
	private Print_Export export = null;

	// Listener sui componenti del Form
	class MyFocusListener implements FocusListener {
		private MyTextField obj_gain = null, obj_lost = null;
		private String str_gain = null;

		@Override
		public void focusGained(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField) )
				return;
			obj_gain = (MyTextField) e.getSource();
			str_gain = obj_gain.getText();
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField) )
				return;
			obj_lost = (MyTextField) e.getSource();
			Double carnqta = 0.0, varpeso = 0.0, carnraf = 0.0, sirperc = 0.0, sirqta = 0.0;
			// Recalculation runs only in edit mode and only when the text differs from the value
			// it had on focus gain, so tabbing through a field changes nothing.
			if( baseform.getOpenMode() == Globs.MODE_MOD && str_gain != null && !str_gain.equalsIgnoreCase(obj_lost.getText()) ) { // sono nella modifica

				System.out.println("Vecchio dato: "+str_gain+" - Nuovo dato: "+obj_lost.getText());

				// The carcass quantity, the cooling weight change and the chilled quantity are
				// tied by carnraf = carnqta + varpeso; editing one of them recomputes the other
				// and the brine figures.
				if( obj_lost == txt_vett.get("prodsctec_carnqta") ) {
					carnqta = obj_lost.getDouble();
					varpeso = ((MyTextField) txt_vett.get("prodsctec_carnqtacaloraff")).getDouble();
					carnraf = Globs.DoubleRound( carnqta + varpeso, 3 );
					sirperc = ((MyTextField) txt_vett.get("prodsctec_sirperc")).getDouble();
					// Brine quantity is the chilled weight plus the brine percentage, e.g. 100
					// with 12% gives 100 + 12 = 112.
					sirqta = Globs.DoubleRound( carnraf + carnraf * sirperc / 100, 3 );

					((MyTextField) txt_vett.get("prodsctec_carnraffredd")).setText(Globs.convDouble( carnraf, "#0.00#", false ));
					((MyTextField) txt_vett.get("prodsctec_sircarnqta")).setText(Globs.convDouble( carnraf, "#0.00#", false ));
					((MyTextField) txt_vett.get("prodsctec_sirqta")).setText(Globs.convDouble( sirqta, "#0.00#", false ));
				}
				else if( obj_lost == txt_vett.get("prodsctec_carnraffredd") ) {
					carnraf = obj_lost.getDouble();
					carnqta = ((MyTextField) txt_vett.get("prodsctec_carnqta")).getDouble();
					// The weight change is rounded to 0 decimals, unlike the other derived values,
					// e.g. 98.6 - 100 gives -1.
					varpeso = Globs.DoubleRound(carnraf - carnqta, 0);
					sirperc = ((MyTextField) txt_vett.get("prodsctec_sirperc")).getDouble();
					sirqta = Globs.DoubleRound( carnraf + carnraf * sirperc / 100, 3 );

					((MyTextField) txt_vett.get("prodsctec_carnqtacaloraff")).setText(Globs.convDouble( varpeso, "#0.00#", false ));
					((MyTextField) txt_vett.get("prodsctec_sircarnqta")).setText(Globs.convDouble( carnraf, "#0.00#", false ));
					((MyTextField) txt_vett.get("prodsctec_sirqta")).setText(Globs.convDouble( sirqta, "#0.00#", false ));
				}
				else if( obj_lost == txt_vett.get("prodsctec_carnqtacaloraff") ) {
					varpeso = obj_lost.getDouble();
					carnqta = ((MyTextField) txt_vett.get("prodsctec_carnqta")).getDouble();
					carnraf = Globs.DoubleRound( carnqta + varpeso, 3 );
					sirperc = ((MyTextField) txt_vett.get("prodsctec_sirperc")).getDouble();
					sirqta = Globs.DoubleRound( carnraf + carnraf * sirperc / 100, 3 );

					((MyTextField) txt_vett.get("prodsctec_carnraffredd")).setText(Globs.convDouble( carnraf, "#0.00#", false ));
					((MyTextField) txt_vett.get("prodsctec_sircarnqta")).setText(Globs.convDouble( carnraf, "#0.00#", false ));
					((MyTextField) txt_vett.get("prodsctec_sirqta")).setText(Globs.convDouble( sirqta, "#0.00#", false ));
				}
			}
			// settaText runs on every focus loss of a text field, whether or not a recalculation
			// happened.
			settaText(e.getComponent());
		}
	};

	@Override
	public Boolean stampa(String destin) {
		// A new exporter is created for each print; setup failure returns false before any worker
		// starts.
		export = new Print_Export(null, context, gl);
		if( ! export.settaGenerali( baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin ))
		    return false;

		if( ! export.settaFile(null, Popup_Export.EXP_PDF, true, null, null, null))
		    return false;

		// inizializzo il task per la stampa dei dati
		class MyTask extends SwingWorker<Object, Object> {
	    	private PreparedStatement st = null;
	    	private String query = Globs.DEF_STRING;
	    	private MyHashMap CT_VALUES = new MyHashMap();
	    	private MyHashMap CC_VALUES = new MyHashMap();
	    	private MyHashMap CR_VALUES = new MyHashMap();

			@Override
			protected String doInBackground() {

				try {
					// genero query dati corpo
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					int [] sel_rows = gest_table.getTable().getSelectedRows();
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_appl = baseform.getToolBar().coordi_progr;

					for( int idxrow = 0; idxrow < sel_rows.length; idxrow++ ) {

						MyHashMap row = gest_table.getModel().getRowAt( sel_rows[idxrow] );

						coordi_code = baseform.getToolBar().coordi_code;
						coordi_appl = baseform.getToolBar().coordi_progr;

						String WHERE  = " @AND prodtes_dtlottoapert" + " = ?";
			        	WHERE += " @AND " + "prodtes_numlotto"    + " = ?";
			        	WHERE += " @AND " + "prodtes_numfase"    + " = ?";

			        	WHERE = WHERE.replaceFirst("@AND", "WHERE");
			        	WHERE =  WHERE.replaceAll("@AND", "AND");

			        	// The WHERE has three placeholders bound below in the same order: opening
			        	// date, lot number, phase number.
			        	query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, null);

						// esegue query dati corpo
			        	System.out.println(query);
			        	setMessage( 0, "Esecuzione Query..." );
						// Scroll-insensitive cursor is required: the loop below jumps to last() to
						// count rows and back to first(), which a forward-only result set would
						// reject.
						st = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						// The date is bound as its string form, not as a SQL date.
						st.setString(1, String.valueOf(row.getDateDB("prodtes_dtlottoapert")));
						st.setString(2, row.getString("prodtes_numlotto"));
						st.setInt(3, row.getInt("prodtes_numfase"));
						// The query runs on its own thread so the cancel button can interrupt it
						// and call st.cancel() while this worker waits in join().
						final Thread t = new Thread(new Runnable() { // thread che esegue la query
							@Override
							public void run() {
								try {
									export.rs_dati = st.executeQuery();
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});

						// A new listener is added for every selected row; it removes itself only
						// when cancel fires, so listeners from earlier rows stay attached until
						// then.
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								if( baseform.progress.isCancel() ) {
									t.interrupt();
									try { st.cancel(); } catch (SQLException e) { }
									baseform.progress.btn_annulla.removeActionListener(this);
								}
							}
						});
						t.start();
						// Blocks until the query thread ends; after a cancel, rs_dati may be null
						// or stale, so the cancel flag is checked before the result set.
						t.join();
						if( baseform.progress.isCancel() )
							return Globs.RET_CANCEL;
						// rs_dati stays null when executeQuery threw, because the error is only
						// reported inside the query thread.
						if ( export.rs_dati == null )
							return Globs.RET_NODATA;
						if( ! export.rs_dati.first() )
							return Globs.RET_NODATA;

						ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
	
						export.npagina_docs = 1;

						setta_dati( coordi_ff );
						export.scrivi_fissi();
		
						// Inizializzo barra di avanzamento
						export.rs_dati.last();
						// Row number of the last record equals the record count, e.g. 25 rows
						// gives 25; it sizes the progress bar and the percentage below.
						final int totrecords = export.rs_dati.getRow();
		
						baseform.progress.init(0, totrecords, 0, false);
		
						export.rs_dati.first();
		
						String str_cur = Globs.DEF_STRING;
						String str_old = Globs.DEF_STRING;
						boolean check_write = false;
		
						while (true) {
		
							if ( export.rs_dati.isAfterLast() ) {
								break;
							}
							if ( baseform.progress.isCancel() )
								return Globs.RET_CANCEL;
		
							baseform.progress.setval(export.rs_dati.getRow());
							setMessage( 0,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
							// Integer percentage, e.g. row 7 of 25 gives 700 / 25 = 28 %;
							// totrecords is never zero here because first() succeeded above.
							setMessage( 1,(export.rs_dati.getRow() * 100 / totrecords) + " %" );
		
							// The header cursor is written once, on the first data record, after
							// its cached values are blanked.
							if ( export.rs_dati.isFirst() && coordi_ct != null ) {
				        		for (Map.Entry<?, ?> entry : CT_VALUES.entrySet()) {
				                    CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
				                }
		
								setta_dati( coordi_ct );
								export.scrivi_ciclici( coordi_ct );
							}
		
							// CC cursore figlio
			        		if( coordi_cc != null ) {
								setta_dati( coordi_cc );
								export.scrivi_ciclici( coordi_cc );
							}
		
							check_write = true;
						    export.rs_dati.next();
						}
						// CF cursore pie`
						if( check_write ) {
			        		if( coordi_cr != null ) {
								setta_dati( coordi_cr );
								export.scrivi_ciclici( coordi_cr );
							}

			        		if( coordi_cf != null ) {
			        			setta_dati( coordi_cf );
								export.scrivi_ciclici( coordi_cf );
			        		}
						}

						CT_VALUES.clear();
						CC_VALUES.clear();
						CR_VALUES.clear();

						// lastpage is raised only for this call so the fixed part can print its
						// closing content, then lowered before the next selected row.
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
		
						// Every selected row except the last gets a new page, with page numbering
						// restarted at 1.
						if( idxrow < sel_rows.length-1 ) {
							export.add_page(false);
							export.npagina_docs = 1;
						}

						// A selected row with no data ends the whole print with RET_NODATA, so
						// later rows are not printed.
						if( ! check_write ) {
							return Globs.RET_NODATA;
						}
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

		        return Globs.RET_OK;
		    }

			@Override
		    protected void done() {
				setMessage( 2,null );
		        String ret = null;

				try {
					// done() always closes the document, mapping worker failure to RET_ERROR and
					// cancel or interrupt to RET_CANCEL.
					ret = (String) get();
					export.end_doc(ret);
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
	        		Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
	        		Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
	        		Globs.gest_errore(context, e, true, false);
				}

		    }

		    public void setMessage( int mode, String text ) {
				switch (mode) {
				case 0:	baseform.progress.setmex(1,  text ); break;
				case 1:	baseform.progress.setmex(2,  text ); break;
				case 2:	baseform.progress.finish(); break;
				default: break;
				}
		    }

			public void setta_dati( ResultSet rs_coordi ) {
				String param = "", valore = "";
				try {
					// The cursor is rewound each time because the same coordinate result set is
					// read again for every data record.
					rs_coordi.first();
					while (true) {
	
						if ( rs_coordi.isAfterLast() ) {
							break;
						}
						valore = "";
						// Only objects 1 (fixed, read from the current data record) and 2 (body,
						// taken from the cursor caches) fill values; other kinds leave nothing in
						// the output maps.
						if( rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ) {
		
							param = rs_coordi.getString("coordi_param");
							if( rs_coordi.getInt("coordi_object") == 2 ) {    // corpo
								if( param.equalsIgnoreCase("VARIND_TYPE") )
									valore = Globs.DEF_STRING;
								else if( param.equalsIgnoreCase("RIGACORPOPROG") ) { // Riga Progressiva
									valore = String.valueOf(export.rs_dati.getRow());
								}
								else if( CT_VALUES.containsKey(param) ) { // cursore testata
									valore = CT_VALUES.get(param).toString();
								}
								else if( CC_VALUES.containsKey(param) ) { // cursore corpo
									valore = CC_VALUES.get(param).toString();
								}
								else if( CR_VALUES.containsKey(param) ) { // cursore riga html
									valore = CR_VALUES.get(param).toString();
								}
							}
							else { // 1-Fissi
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							// Type 1 values go to vettdf, all other types to vettdc.
							if( rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		};

		// creo il task
		final MyTask task = new MyTask();

		// avvio il task sul thread di Swing
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		    	task.execute();
		    }
		});

		// inizializzo progress bar
		baseform.progress.init(0, 100, 0, false);

		return true;
	}
}
