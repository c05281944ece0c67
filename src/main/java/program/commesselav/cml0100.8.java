package program.commesselav;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Comlavdet;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.mytableinput.MyTableInput;

public class cml0100 extends Application {

	public Connection conn = null;
	/** Oggetti grafici interni alla form */
	private MyTableInput table_corpo = null;
	/** Oggetto della form (baseform) */
	public Cml_Form baseform = null;
	private Gest_Table gest_table = null;
	private Print_Export export = null;
	public Gest_Cml gestcml = null;

	@SuppressWarnings("serial")
	class MyTableCorpoModel extends AbstractTableModel {

		private MyTableInput TABLE = null;

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean abil = false;
			// Rows can only be edited when the form is in modify mode, and never for documents
			// whose tabdoc_typedoc is 11.
			if (baseform.getOpenMode() != Globs.MODE_MOD) return false;
			if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
				return false;
			// The editing rules depend on each row's movement type. A row with a null
			// comlavmov_typemov is not editable in any column.
			Integer typemov = gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov"); 
			if (typemov == null) return abil;
			// The column's default flag from ABIL_COLS is the base value. The branches below
			// override it for movement types 0 to 3, and any other type keeps the default.
			abil = table_corpo.lp.ABIL_COLS[columnIndex];
			// A type 3 row only allows editing of the description and, when the default allows it,
			// the movement type itself. All other columns are locked.
			if (typemov.equals(3)) {
				if (columnIndex == getColIndex("comlavmov_prodesc").intValue())
					abil = true;
				else if (columnIndex == getColIndex("comlavmov_typemov").intValue())
					abil = table_corpo.lp.ABIL_COLS[columnIndex];
				else
					abil = false;
			} else if (typemov.equals(2)) {
				// A type 2 row lets the total cost be edited directly, but its planned and
				// consumed times are always locked.
				if (columnIndex == getColIndex("comlavmov_costotot").intValue())
					abil = true;
				else if (columnIndex == getColIndex("comlavmov_protimeprev").intValue())
					abil = false;
				else if (columnIndex == getColIndex("comlavmov_protimecons").intValue())
					abil = false;
			} else if (typemov.equals(0)
					|| typemov.equals(1)) {
				// For types 0 and 1 the total cost cannot be edited; every other column keeps its
				// default flag.
				if (columnIndex == getColIndex("comlavmov_costotot").intValue())
					abil = false;
			}
			return abil;
		}

		/**
		 * Sorts vett_cmlmov in place by the clicked column. The direction comes from
		 * table_corpo.ORDER_SAVE: 1 is ascending, 2 is descending, and any other value makes all
		 * rows compare equal, so the order does not change. It returns without doing anything when
		 * the column is out of range, is not sortable, has no name, or when there are no rows.
		 */
		public void ordinaRighe(final int columnIndex) {			
			if (TABLE.lp.ORDER_COLS == null) return;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length) return;
			if (!TABLE.lp.ORDER_COLS[columnIndex]) return;
			if (gestcml.vett_cmlmov == null) return;
			if (gestcml.vett_cmlmov.size() == 0) return;			
			final String colname = getColName(columnIndex);
			if (Globs.checkNullEmpty(colname)) return;
			
			Collections.sort(gestcml.vett_cmlmov, new Comparator<MyHashMap>() {
				public int compare(MyHashMap o1, MyHashMap o2) {
					int c = 0; 
					if (table_corpo.ORDER_SAVE[columnIndex]==1) {
						// Values are compared as strings, so numbers sort lexically: for example
						// "10" comes before "9".
						c = o1.getString(colname).compareTo(o2.getString(colname));
					} else if (table_corpo.ORDER_SAVE[columnIndex]==2) {
						c = o2.getString(colname).compareTo(o1.getString(colname));
					}
					return c;
				}
			});
			// The model is notified before the selection moves to the first row, so the selection
			// points at the reordered data.
			super.fireTableDataChanged();
			setSelectedCell(0, columnIndex, true);
		}
	
		/**
		 * Euclid's algorithm. For example, gcd(6,4) goes to gcd(4,2), then gcd(2,0), which returns
		 * 2.
		 */
		private int gcd(int i, int j) {
			return j==0 ? i: gcd(j,i%j);
		}
		
		/**
		 * Rotates rows[startIdx, endIdx) in place by following cycles, so each element is moved
		 * once and only one temporary is needed. A positive shift moves elements toward higher
		 * indices. For example, with size 5 and shift 2, the elements A B C D E become D E A B C.
		 */
		private void rotate(ArrayList<MyHashMap> rows, int startIdx, int endIdx, int shift) {
		    int size = endIdx-startIdx;            
		    // This gives the reading offset: the slot "to" receives the element from
		    // (to+period)%size. When shift is negative, period is larger than size and the modulo
		    // wraps it.
		    int period = size-shift;
		    // The rotation splits into g separate cycles, each starting at a different index from
		    // 0 to g-1. For example, size 6 with period 4 gives 2 cycles of 3 moves.
		    int g = gcd(size,period);
		    for (int i = 0; i < g; i++) {
		        int to   = i;
		        int from = (to+period)%size;
		        MyHashMap tmp = rows.get(startIdx+to);
		        while (from != i) {
			         rows.set(startIdx+to, rows.get(startIdx+from));
			         to = from;
			         from = (to+period)%size;
		        }
		        rows.set(startIdx+to, tmp);
		    }
		}
		
		/**
		 * Moves the block [start, end] so that it begins at "to". The range that gets rotated
		 * covers the block together with the rows it passes over. For example, start=2, end=3,
		 * to=5 gives shift 3 and rotates rows 2 to 6.
		 */
		public void moveRow(int start, int end, int to) {
			int shift = to-start;
			int first, last;			
			// When moving up, the range starts at the destination and ends at the end of the
			// block. The shift is negative and rotate handles it through period.
			if (shift < 0) {
				first = to;
				last  = end;
			} else {
				first = start;
				last  = to+end-start;
			}
			rotate(gestcml.vett_cmlmov,first,last+1,shift);			
			// Only the affected range is repainted. The row count stays the same, so a
			// rows-updated event is enough.
			super.fireTableRowsUpdated(first, last);
		}
	}	

	/**
	 * Metodo di stampa della form.
	 * @param destin destinazione della stampa
	 * @return true/false
	 */
	@Override
	public Boolean stampa(String destin) {
		// Creates a new exporter for each print. If setting the header or the PDF output fails,
		// the method returns false before the worker starts.
		export = new Print_Export(conn, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin)) {			
			return false;
		}
		if (!export.settaFile(null, Popup_Export.EXP_PDF, true, gestcml.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
			return false;
		}
		
		@SuppressWarnings("rawtypes")
		final SwingWorker task = new SwingWorker() {
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			
			/**
			 * Valori calcolati per i campi ciclici della testata ed utilizzati poi
			 * nei campi fissi 
			 */
			private MyHashMap CT_VALUES = new MyHashMap();
			/**
			 * Valori dei campi ciclici del corpo e/o utilizzati nei fissi 
			 */
			private MyHashMap CC_VALUES = new MyHashMap();
			/**
			 * Valori dei campi ciclici delle righe e/o utilizzati nei fissi 
			 */
			private MyHashMap CR_VALUES = new MyHashMap();
			/**
			 * Valori dei campi ciclici del footer ed utilizzati poi nei campi fissi 
			 */
			private MyHashMap CF_VALUES = new MyHashMap();

			@Override
			protected String doInBackground() {
				try {
					ArrayList<String> fixcols = new ArrayList<String>();					
					fixcols.add("*");
					
					// A separate document is printed for each selected row of the management
					// table, and each one starts on a new page.
					int[] sel_rows = gest_table.getTable().getSelectedRows();
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_appl = baseform.getToolBar().coordi_progr;
					
					for (int idxrow=0; idxrow < sel_rows.length; idxrow++) {
						
						MyHashMap row = gest_table.getModel().getRowAt(sel_rows[idxrow]);						
						coordi_code = baseform.getToolBar().coordi_code;
						coordi_appl = baseform.getToolBar().coordi_progr;
						
						// The @AND placeholders are placed before every condition. The first one
						// becomes WHERE and the rest become AND. Only the document code is bound
						// as a parameter; the date and number are written into the SQL text.
						String WHERE = new StringBuilder(" @AND comlavtes_doccode = ?")
							.append(" @AND ")
							.append("comlavtes_docdate").append(" = '")
							.append(row.getDateDB("comlavtes_docdate")).append("'")
							.append(" @AND ")
							.append("comlavtes_docnum").append(" = ")
							.append(row.getInt("comlavtes_docnum")).toString();
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						
						query = Coordi.getQuery(conn, coordi_code, coordi_appl,
								export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null,
								"comlavmov_docriga");
						System.out.println(query);
						setMessage(0, "Esecuzione Query...");
						// The query must be scrollable, because the loop below jumps to last() to
						// count rows and then goes back to first().
						final PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ps.setString(1, row.getString("comlavtes_doccode"));
						st = ps;
						// The query runs on a separate thread so that the cancel button can
						// interrupt it and call Statement.cancel while the worker is blocked in
						// join().
						final Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									export.rs_dati = ps.executeQuery();
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});					
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel()) {									
									t.interrupt();
									try {
										st.cancel();
									} catch (SQLException e2) {}
									// The listener removes itself once it has handled a cancel.
									// Each printed document adds a new one.
									baseform.progress.btn_annulla.removeActionListener(this);
								}
							}
						});
						t.start();
						t.join();						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if (export.rs_dati == null) return Globs.RET_NODATA;
						// If the query returns no rows, the whole print stops. This also stops any
						// selected documents that have not been processed yet.
						if (!export.rs_dati.first()) return Globs.RET_NODATA;						
						
						// Loads the layout records for each section: 1 fixed fields, 2 header
						// cycle, 3 body cycle, 4 detail-row cycle, 5 footer cycle.
						ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_appl, 1, false, 1, 8);					
						ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_appl, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_appl, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_appl, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_appl, 5, false, 1, 8);						
						
						export.npagina_docs = 1;
						setta_dati(coordi_ff, export.rs_dati);
						export.scrivi_fissi();
										
						export.rs_dati.last();
						int totrecords = export.rs_dati.getRow();
						baseform.progress.init(0, totrecords, 0, false);
						export.rs_dati.first();
										
						String str_cur = Globs.DEF_STRING;
						String str_old = Globs.DEF_STRING;
						boolean check_write = false;
						while (!export.rs_dati.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;						
							baseform.progress.setval(export.rs_dati.getRow());
							setMessage(0, new StringBuilder("Elaborazione Record ")
								.append(export.rs_dati.getRow())
								.append(" di ").append(totrecords).toString());
							// Percentage of rows processed. For example, row 3 of 12 gives
							// 3*100/12 = 25 %.
							setMessage(1, new StringBuilder(
								String.valueOf((export.rs_dati.getRow()*100) / totrecords))
									.append(" %").toString());
							
							// The header cycle is written only once, on the first record. Its
							// computed values are blanked first so they do not carry over.
							if (export.rs_dati.isFirst()) {
								if (coordi_ct != null) {
									for (Iterator<?> it = CT_VALUES.entrySet().iterator(); it.hasNext();) {
										Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
										CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
									}
									setta_dati(coordi_ct, export.rs_dati);
									export.scrivi_ciclici(coordi_ct);
								}
							}							
							if (coordi_cc != null) {								
								setta_dati(coordi_cc, export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}
							
							// These running totals in CF_VALUES feed the footer and the fixed
							// fields through setta_dati. They are cleared after each document.
							CF_VALUES.put("CF_TOTIMPON", CF_VALUES.getDouble("CF_TOTIMPON")
									+ export.rs_dati.getDouble("comlavmov_imponettiva"));
							CF_VALUES.put("CF_COSTOTOT", CF_VALUES.getDouble("CF_COSTOTOT")
									+ export.rs_dati.getDouble("comlavmov_costotot"));							
							CF_VALUES.put("CF_MARGINE", CF_VALUES.getDouble("CF_MARGINE")
									+ export.rs_dati.getDouble("comlavmov_margine"));
							
							// Dettaglio orari solo per i movimenti di tipo diverso da 2 e 3
							if (coordi_cr != null && export.rs_dati.getInt("comlavmov_typemov") != 3
									                   && export.rs_dati.getInt("comlavmov_typemov") != 2) {								
								ResultSet comlavdet = Comlavdet.findrecord(conn,
										export.rs_dati.getString("comlavmov_doccode"),
										export.rs_dati.getString("comlavmov_docdate"),
										export.rs_dati.getInt("comlavmov_docnum"),
										export.rs_dati.getInt("comlavmov_docriga"));
								if (comlavdet != null) {									
									// The detail block clears the detail values and writes an
									// empty cycle line before the time rows, then does the same
									// after them, so the details are separated from the body
									// lines.
									export.vettdc.clear();
									export.scrivi_ciclici(coordi_cr);
									while (!comlavdet.isAfterLast()) {
										setta_dati(coordi_cr, comlavdet);
										// The labels are added only to times that are not empty.
										// The totals below read the raw comlavdet values, not
										// these labelled strings.
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timeordiniz")))
											export.vettdc.put("comlavdet_timeordiniz", "Inizio: "+export.vettdc.get("comlavdet_timeordiniz"));
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timeordfine")))
											export.vettdc.put("comlavdet_timeordfine", "  Fine: "+export.vettdc.get("comlavdet_timeordfine"));
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timestriniz")))
											export.vettdc.put("comlavdet_timestriniz", "Inizio: "+export.vettdc.get("comlavdet_timestriniz"));
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timestrfine")))
											export.vettdc.put("comlavdet_timestrfine", "  Fine: "+export.vettdc.get("comlavdet_timestrfine"));										
										export.scrivi_ciclici(coordi_cr);
										
										CF_VALUES.put("CF_TIMELAVORD",
											Globs.sumTime(CF_VALUES.getString("CF_TIMELAVORD"),									
												Globs.difTime(comlavdet.getString("comlavdet_timeordiniz"),
													comlavdet.getString("comlavdet_timeordfine"))));
										CF_VALUES.put("CF_TIMELAVSTR",
											Globs.sumTime(CF_VALUES.getString("CF_TIMELAVSTR"),									
												Globs.difTime(comlavdet.getString("comlavdet_timestriniz"),
													comlavdet.getString("comlavdet_timestrfine"))));
										// The overall worked time is rebuilt as ordinary time plus
										// overtime after every detail row.
										CF_VALUES.put("CF_TIMELAVTOT",
											Globs.sumTime(CF_VALUES.getString("CF_TIMELAVORD"), CF_VALUES.getString("CF_TIMELAVSTR")));
										
										comlavdet.next();
									}
									export.vettdc.clear();
									export.scrivi_ciclici(coordi_cr);
									comlavdet.close();
								}
							}							
														
							check_write = true;
							
							CF_VALUES.put("CF_TOTQTAPREV", CF_VALUES.getDouble("CF_TOTQTAPREV")
									+ export.rs_dati.getDouble("comlavmov_proqtaprev"));							
							CF_VALUES.put("CF_TOTQTACONS", CF_VALUES.getDouble("CF_TOTQTACONS")
									+ export.rs_dati.getDouble("comlavmov_proqtacons"));							
							CF_VALUES.put("CF_TOTTIMEPREV",
								Globs.sumTime(CF_VALUES.getString("CF_TOTTIMEPREV"),
									export.rs_dati.getString("comlavmov_protimeprev")));							
							CF_VALUES.put("CF_TOTTIMECONS", 
								Globs.sumTime(CF_VALUES.getString("CF_TOTTIMECONS"),
									export.rs_dati.getString("comlavmov_protimecons")));
							CF_VALUES.put("CF_IMPONETTIVA", CF_VALUES.getDouble("CF_IMPONETTIVA")
									+ export.rs_dati.getDouble("comlavmov_imponettiva"));
							
							export.rs_dati.next();
						}
						if (check_write) {
							if (coordi_cf != null) {
								// By this point the result set is after its last row. Footer
								// fields read from the data columns depend on how the driver
								// handles that position. Computed fields come from CF_VALUES.
								setta_dati(coordi_cf, export.rs_dati);
								export.scrivi_ciclici(coordi_cf);
							}
						}						
						CT_VALUES.clear();
						CC_VALUES.clear();
						CR_VALUES.clear();
						CF_VALUES.clear();
						// lastpage is set only while the closing fixed fields are written, so
						// fields that belong on the final page appear only there.
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
						if (idxrow < (sel_rows.length-1)) {
							export.add_page(false);
							export.npagina_docs = 1;
						}						
						// Any document without printed rows ends the print with RET_NODATA, even
						// if earlier documents were printed.
						if (!check_write) return Globs.RET_NODATA;
					}// fine for
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;						
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return Globs.RET_OK;
			}
			
			// Operazioni di ripristino una volta terminata la stampa			
			@Override
			protected void done() {				
				setMessage(2, null);
				try {
					// The worker's result string is passed to end_doc. Failures and cancellations
					// are turned into RET_ERROR or RET_CANCEL.
					String ret = (String) get();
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
			
			public void setMessage(int mode, String message) {
				switch (mode) {
					case 0: // Attività
						baseform.progress.setmex(1, message);
						break;
					case 1: // Barra progresso
						baseform.progress.setmex(2, message);
						break;
					case 2: // Nasconde la finestra di dialogo quando il lavoro è terminato
						baseform.progress.finish();
						break;
				}
			}			
			/**
			 * Assegnazione dei valori al vettore x gestore esportazioni
			 * @param rs_coordi dati del tracciato
			 * @param dati dati da cui leggere i valori
			 */
			public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
				try {
					if (rs_coordi == null || dati == null) return;
					String param = "";
					String valore = "";
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						valore = "";
						// Only layout objects of type 1 (data column) and type 2 (computed value)
						// give a value. Other objects are skipped.
						if (rs_coordi.getInt("coordi_object") >= 1
								&& rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");							
							// For computed values, the first matching source wins, checked in this
							// order: the special names, then header, body, row, and footer values.
							// A name found nowhere gets an empty string.
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("VARIND_TYPE")) {
									valore = Globs.DEF_STRING;
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// RIGACORPOPROG is the 1-based position of the current row
									// within its result set.
									valore = String.valueOf(dati.getRow());
								} else  if (CT_VALUES.containsKey(param)) {
									valore = CT_VALUES.get(param).toString();
								} else if (CC_VALUES.containsKey(param)) {
									valore = CC_VALUES.get(param).toString();
								} else if (CR_VALUES.containsKey(param)) {
									valore = CR_VALUES.get(param).toString();
								} else if (CF_VALUES.containsKey(param)) {
									valore = CF_VALUES.get(param).toString();
								}							
							} else {
								valore = ConvColumn.convIntValues(param, dati.getString(param));
							}
							// Fields with coordi_type 1 go to the fixed-field vector; all others
							// go to the cyclic vector.
							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}							
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);						
				}
			}

		};
		
		// La chiamata dell'esecuzione del worker deve essere fatta attraverso l'event dispatcher
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});

		// The progress bar is initialised here right away. The worker re-initialises it with the
		// real record count once the query has run.
		baseform.progress.init(0, 100, 0, false);
		
		return true;
	}
}
