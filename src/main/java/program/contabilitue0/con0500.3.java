package program.contabilitue0;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabregiva;
import program.db.generali.Paesi;
import program.fattelettr.classi.fattura.NaturaType;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Pers_Form;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/** spesometro */
public class con0500 extends Application {

	public Connection conn = null;
	private MyTextField txt_annoelab = null;
	public Pers_Form baseform = null;

	class MyTask extends SwingWorker<Object, Object> {

		private int count_sca = 0;
		private String codquadro = null;
		private int oper = 0;

		@Override
		protected String doInBackground() {

			setMessage(2, "Attendere...");
			setMessage(1, "Elaborazione in corso...");
			
			try {

				// Operations 2 and 10 first remove the stored rows for the year, optionally
				// limited to one section; F0 rows are always kept. Operation 10 stops after this
				// delete.
				if (oper==2 || oper==10) { // cancella
					
					String where_del = Globs.DEF_STRING;				
					where_del = where_del.concat(" @AND spesometro_codequadro <> 'F0'");
					where_del = where_del.concat(" @AND spesometro_annorif = ?");
					if (!Globs.checkNullEmpty(codquadro)) {
						where_del = where_del.concat(" @AND spesometro_codequadro = ?");											
					}						
					// The first @AND becomes WHERE and the rest become AND, so conditions can be
					// added in any order.
					where_del = where_del.replaceFirst("@AND", "WHERE");
					where_del = where_del.replaceAll("@AND", "AND");
					
					try {
						PreparedStatement ps = conn.prepareStatement("DELETE FROM spesometro" + where_del, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ps.setString(1, txt_annoelab.getText());
						if (!Globs.checkNullEmpty(codquadro))
							ps.setString(2, codquadro);
						st = ps;
						count_del = ps.executeUpdate();
						
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					}				
					if (oper==10)
						return Globs.RET_OK;
				}
								
				// Section TA is only recomputed through aggiorna_TA; no movements are scanned.
				if (!Globs.checkNullEmpty(codquadro) && codquadro.equalsIgnoreCase("TA")) {
					
					boolean ret_ta = aggiorna_TA(null, txt_annoelab.getText());
					if (!ret_ta)
						return Globs.RET_ERROR;
					count_ins = 1;
					return Globs.RET_OK;
				}					

				conn_spesom = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
				if (conn_spesom == null)
					return Globs.RET_ERROR;
	
				DatabaseActions tab = new DatabaseActions(context, conn_spesom, "spesometro", gl.applic);
				// Autocommit is switched off so that the inserts are committed together only after
				// the scan finishes. The early returns for cancel and NODATA leave it unset.
				Database.setCommit(conn_spesom, false);				
				
				int ivadiff = Tabregiva.findLiqivaDiff(conn);
				
				Calendar tmp_dateiniz = Calendar.getInstance();
				Calendar tmp_datefine = Calendar.getInstance();
	
				tmp_dateiniz.set(txt_annoelab.getInt(), Calendar.JANUARY, 1);
				tmp_datefine.set(txt_annoelab.getInt(), Calendar.JANUARY, 1);
				tmp_datefine.set(Calendar.MONTH, Calendar.DECEMBER);
				tmp_datefine.set(Calendar.DAY_OF_MONTH, 31);
				
				String tmpstr_dtreg = Globs.DEF_STRING;
				Calendar tmpcal;
				
				// Pass 1 reads the calendar year. When ivamov diff is 1 or 2, it reads only
				// non-deferred registers, and pass 2 then reads the deferred ones. Otherwise pass
				// 2 ends the loop.
				for (int op=1; op <= 2; op++ ) {
					
					String join = Globs.DEF_STRING;
					join =  " LEFT JOIN tabregiva ON ivamov_codregiva = tabregiva_code" +
							" LEFT JOIN tabiva ON ivamov_codiva = tabiva_code" +
							" LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
	
					String where = Globs.DEF_STRING;
					if (op==1) { // movimenti regolare
						where = where.concat(" @AND ivamov_date >= '" + Globs.calendartochar(tmp_dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
						where = where.concat(" @AND ivamov_date <= '" + Globs.calendartochar(tmp_datefine,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
						if (ivadiff == 1 || ivadiff == 2)
							where = where.concat(" @AND tabregiva_liquidiff = 0");
					}
					else if (op==2) { // movimenti diff.
							if (ivadiff == 1 || ivadiff == 2) {
							int mesidiff = 0;
							if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
								mesidiff = -1;
							else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
								mesidiff = -3;
							// The operation-2 window is the operation-1 year shifted back by the
							// settlement period. With a year of 2020 and azienda_liqiva = 0 it
							// covers 2019-12-01 to 2020-11-30; with azienda_liqiva = 1 it covers
							// 2019-10-01 to 2020-09-30.
							tmp_dateiniz.add(Calendar.MONTH, mesidiff);
							tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
							tmp_datefine.add(Calendar.MONTH, mesidiff);
							// The month end is recomputed after the shift because a shifted day 31
							// can land in a shorter month.
							tmp_datefine.set(Calendar.DAY_OF_MONTH, tmp_datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
							where = where.concat(" @AND ivamov_date >= '" + Globs.calendartochar(tmp_dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
							where = where.concat(" @AND ivamov_date <= '" + Globs.calendartochar(tmp_datefine,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
							where = where.concat(" @AND tabregiva_liquidiff = 1");
						}
						else
							break;
					}
						
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
										
					String orderby = " ORDER BY ivamov_date ASC,ivamov_numregiva ASC,ivamov_riga ASC";
					String limit = Globs.DEF_STRING;
	
					final String query = "SELECT * FROM ivamov" + join + where + orderby + limit;
					System.out.println(query);
	
					st = conn.createStatement (ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// With TYPE_FORWARD_ONLY and CONCUR_READ_ONLY, a fetch size of
					// Integer.MIN_VALUE asks the MySQL driver to stream rows one at a time instead
					// of loading the whole year in memory; the statement stays busy until rs is
					// fully read or closed.
					st.setFetchSize(Integer.MIN_VALUE);
					// The query runs on its own thread so the cancel button can call st.cancel()
					// while executeQuery is still blocked; this worker waits on join until it
					// returns or is cancelled.
					Thread t = new Thread (new Runnable () {
						public void run() {
							try {
								rs = st.executeQuery(query);
							}
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
								ret = Globs.RET_ERROR;
							}
						}
					});
					
					// rimuove i listener presenti sul pulsante di annullamento
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object [] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione",
									           "Confermi l'annullamento dell'operazione?",
									           2,0,null,opt,opt[1]);
							if (retmsg != 0)
								return;
							// The listener removes itself and sets the cancel flag before
							// cancelling the statement, so a second click is ignored.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								if (st != null)
									st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					t.start();
					try {
						t.join();
					}
					catch (InterruptedException e) {
						return Globs.RET_CANCEL;
					}
	
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
	
					// rs is still null when the query failed on the worker thread; the run then
					// reports NODATA even if ret was set to ERROR.
					if (rs==null)
						return Globs.RET_NODATA;
	
					while (rs.next()) {
	
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
	
						String strdoc = rs.getString("ivamov_doccode") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate")) + " num. " + rs.getInt("ivamov_docnum");
						if (!rs.getString("ivamov_docgroup").isEmpty())
							strdoc = strdoc.concat("/" + rs.getString("ivamov_docgroup"));
						setMessage(2, "Attendere...");
						setMessage(1, "Elaborazione documento " + strdoc + "...");
	
						int clifor_type = Clifor.TYPE_CLI;
						if (rs.getInt("ivamov_type") == 1)
							clifor_type = Clifor.TYPE_FOR;
						ResultSet clifor = Clifor.findrecord(conn_spesom,clifor_type,rs.getInt("ivamov_cliforcode"));
						if (clifor == null)
							continue;
	
						if (rs.getInt("tabregiva_type") == 3)
							continue;
	
						if (rs.getBoolean("tabregiva_ventilaz")) // riga ventilazione
							continue;
	
						if (rs.getInt("ivamov_typereg") == 1)
							continue;
	
						if (!clifor.getBoolean("clifor_alliva"))
							continue;
	
						if (rs.getBoolean("tabiva_esclalleg"))
							continue;
	
						ResultSet paesi = null;
	
						// An empty nationality is treated as IT when checking the country. A
						// blacklisted country excludes the movement.
						if (!clifor.getString("clifor_ragnaz").isEmpty())
							paesi = Paesi.findrecord(clifor.getString("clifor_ragnaz"),Globs.DEF_STRING,Globs.DEF_STRING,Globs.DEF_STRING);
						else if (clifor.getString("clifor_ragnaz").isEmpty())
							paesi = Paesi.findrecord("IT",Globs.DEF_STRING,Globs.DEF_STRING,Globs.DEF_STRING);
	
						if (paesi != null && paesi.getBoolean("paesi_blacklist")) { // nazione in black list
							paesi.close();
							continue;
						}
	
						// ****************************** DETERMINAZIONE QUADRO
	
						String codquadro = null;
	
						// Private customers with a 16-character tax code and a document total of
						// at least 3600 go to DF. All other cases fall through to the invoice and
						// credit-note rules below.
						if (rs.getInt("tabregiva_type") == 2 && clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI && clifor.getBoolean("clifor_ragprivat") &&
								clifor.getString("clifor_ragcf").length() == 16 && rs.getDouble("ivamov_impdoc") >= 3600) {
							// DF rows are written once per document, from its first line, using
							// the document total ivamov_impdoc and no tax; later lines of that
							// document are skipped.
							if (rs.getInt("ivamov_riga") <= 1) { // solo se prima riga documento
								if (paesi != null && !paesi.getString("paesi_codnaz").equalsIgnoreCase("IT"))	// Paese diverso da Italia
									continue;
								codquadro = "DF";
							}
							else // successive al primo
								continue;
						}
	
						if (codquadro == null) {
							if (rs.getInt("tabdoc_typedoc") == 4 || rs.getInt("tabdoc_typedoc") == 8) { // fatture
								if (rs.getInt("ivamov_type") == 0) { // emesse
									if (clifor.getString("clifor_ragnaz").isEmpty() || clifor.getString("clifor_ragnaz").startsWith("IT"))
										codquadro = "FE";
									else
										codquadro = "FN";
								}
								else if (rs.getInt("ivamov_type") == 1) { // ricevute
									if (paesi != null && !paesi.getString("paesi_codnaz").equalsIgnoreCase("IT")) {	// Paese diverso da Italia
										// Received invoices from abroad are kept only when
										// ivamov_typeoper is 2 or the country is SM; any other
										// foreign supplier leaves codquadro null and the row is
										// skipped.
										if (rs.getInt("ivamov_typeoper") == 2 || paesi.getString("paesi_codnaz").equalsIgnoreCase("SM"))
												 codquadro = "SE";
									}
									else
										codquadro = "FR";
								}
							}
							else if (rs.getInt("tabdoc_typedoc") == 7 && (clifor.getString("clifor_ragnaz").isEmpty() || clifor.getString("clifor_ragnaz").startsWith("IT"))) { // note credito
								if (rs.getInt("ivamov_type") == 0) // emesse
									codquadro = "NE";
								else if (rs.getInt("ivamov_type") == 1) // ricevute
									codquadro = "NR";
							}
						}
	
						if (paesi != null)
							paesi.close();
	
						// An empty this.codquadro accepts every section. Otherwise only records
						// whose computed section matches it are kept. The local codquadro hides
						// the field of the same name.
						if (codquadro == null || Globs.checkNullEmpty(this.codquadro) == false && !this.codquadro.equalsIgnoreCase(codquadro))
							continue;
	
						tab.where.clear();
						tmpstr_dtreg = rs.getString("ivamov_date");
	
						if (rs.getBoolean("tabregiva_liquidiff")) {
							tmpcal = Globs.chartocalendar(tmpstr_dtreg);
							if (tmpcal != null) {
								// For deferred VAT registers the registration date moves forward
								// by the same period that the operation-2 window moved back, so
								// these records are filed under the month in which they are
								// settled.
								if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
									tmpcal.add(Calendar.MONTH, 1);
								else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
									tmpcal.add(Calendar.MONTH, 3);
								tmpstr_dtreg = Globs.calendartochar(tmpcal,Globs.DATE_DBS,Globs.TYPE_DATE);
							}
						}
						tab.values.put("spesometro_id",Globs.DEF_INT);
						tab.values.put("spesometro_codequadro",codquadro);
						tab.values.put("spesometro_annorif",txt_annoelab.getText());
						tab.values.put("spesometro_clifortype",clifor_type);
						tab.values.put("spesometro_cliforcode",rs.getInt("ivamov_cliforcode"));
						tab.values.put("spesometro_docdtreg",tmpstr_dtreg);
						tab.values.put("spesometro_docnumreg",rs.getInt("ivamov_numregcon"));
						tab.values.put("spesometro_doccode",rs.getString("ivamov_doccode"));
						tab.values.put("spesometro_docdate",rs.getString("ivamov_docdate"));
						tab.values.put("spesometro_docnum",rs.getInt("ivamov_docnum"));
						tab.values.put("spesometro_docgroup",rs.getString("ivamov_docgroup"));
						if (codquadro.equalsIgnoreCase("DF")) {
							tab.values.put("spesometro_imponib",rs.getDouble("ivamov_impdoc"));
							tab.values.put("spesometro_imposta",Globs.DEF_DOUBLE);
						}
						else {
							tab.values.put("spesometro_imponib",rs.getDouble("ivamov_imponibile"));
							tab.values.put("spesometro_imposta",rs.getDouble("ivamov_imposta"));
						}
						tab.values.put("spesometro_autofatt",false);
						tab.values.put("spesometro_docriep",false);
						if (codquadro.equalsIgnoreCase("FR")) {
							if (clifor.getBoolean("clifor_ragprivat")) {
								if (!clifor.getString("clifor_ragcf").isEmpty())
									tab.values.put("spesometro_autofatt",true);
								else if (clifor.getString("clifor_ragcf").isEmpty() && clifor.getString("clifor_ragpiva").isEmpty())
									tab.values.put("spesometro_docriep",true);
							}
							if (!((MyTextField) txt_vett.get("docautofatt")).getText().isEmpty() && !rs.getString("ivamov_doccode").isEmpty() && rs.getString("ivamov_doccode").equalsIgnoreCase(((MyTextField) txt_vett.get("docautofatt")).getText()))
								tab.values.put("spesometro_autofatt",true);
						}
						tab.values.put("spesometro_ivanoesp",false);
						// Movements whose VAT nature is N_5 are stored with zero tax under a
						// separate _NOESP docgroup, so they never add into the taxable row of the
						// same document.
						if (rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_5.value())) {
							tab.values.put("spesometro_ivanoesp",true);
							tab.values.put("spesometro_imposta",Globs.DEF_DOUBLE);
							tab.values.put("spesometro_docgroup",tab.values.getString("spesometro_docgroup") + "_NOESP");
						}
						tab.values.put("spesometro_noleggio",Globs.DEF_INT);
	
						tab.values.put("spesometro_revcharge",false);
						if (rs.getInt("ivamov_typereg") == 2)
							tab.values.put("spesometro_revcharge",true);
						// Reverse-charge entries issued in section FE are flagged as
						// self-invoices, not as reverse charge.
						if (codquadro.equalsIgnoreCase("FE") && rs.getInt("ivamov_typereg") == 2) {
							tab.values.put("spesometro_autofatt",true);
							tab.values.put("spesometro_revcharge",false);
						}
						if (codquadro.equalsIgnoreCase("FR") && rs.getInt("ivamov_typereg") == 2) {
							tab.values.put("spesometro_docgroup",tab.values.getString("spesometro_docgroup") + "_RC");
						}
	
						// The lookup key decides which rows add together. DF groups by customer
						// and registration date, while the other sections match the full document
						// identity, including the _NOESP and _RC suffixes added to docgroup.
						if (codquadro.equalsIgnoreCase("DF")) {
							tab.where.put("spesometro_codequadro",codquadro);
							tab.where.put("spesometro_annorif",tab.values.getString("spesometro_annorif"));
							tab.where.put("spesometro_cliforcode",rs.getInt("ivamov_cliforcode"));
							tab.where.put("spesometro_docdtreg",rs.getString("ivamov_date"));
						}
						else {
							tab.where.put("spesometro_codequadro",codquadro);
							tab.where.put("spesometro_annorif",tab.values.getString("spesometro_annorif"));
							tab.where.put("spesometro_docdtreg",tab.values.getDateDB("spesometro_docdtreg"));
							tab.where.put("spesometro_docnumreg",tab.values.getInt("spesometro_docnumreg"));
							tab.where.put("spesometro_doccode",tab.values.getString("spesometro_doccode"));
							tab.where.put("spesometro_docdate",tab.values.getDateDB("spesometro_docdate"));
							tab.where.put("spesometro_docnum",tab.values.getInt("spesometro_docnum"));
							tab.where.put("spesometro_docgroup",tab.values.getString("spesometro_docgroup"));
							tab.where.put("spesometro_clifortype",rs.getInt("ivamov_type"));
							tab.where.put("spesometro_cliforcode",rs.getInt("ivamov_cliforcode"));
						}
						
						ResultSet spesometro = tab.select();
						if (spesometro != null) {
							
							// With oper 0 an existing row is left untouched, so the run only adds
							// documents that are not stored yet.
							if (oper==0)
								continue;
							
							tab.values.put("spesometro_id",spesometro.getInt("spesometro_id"));
							if (codquadro.equalsIgnoreCase("DF")) {
								tab.values.put("spesometro_imponib",rs.getDouble("ivamov_impdoc"));
								tab.values.put("spesometro_imposta",Globs.DEF_DOUBLE);
							}
							else if (rs.getInt("ivamov_riga") == 1) {
								// Only the first line of a document replaces the stored totals;
								// later lines of the same document add to them, rounded to
								// Main.gv.decconto decimals, so the row ends up holding the sum of
								// every line.
								tab.values.put("spesometro_imponib",rs.getDouble("ivamov_imponibile"));
								tab.values.put("spesometro_imposta",rs.getDouble("ivamov_imposta"));
							}
							else {
								tab.values.put("spesometro_imponib",Globs.DoubleRound(rs.getDouble("ivamov_imponibile") + spesometro.getDouble("spesometro_imponib"),Main.gv.decconto)); 
								tab.values.put("spesometro_imposta",Globs.DoubleRound(rs.getDouble("ivamov_imposta") + spesometro.getDouble("spesometro_imposta"),Main.gv.decconto));
							}
							tab.where.put("spesometro_id",spesometro.getInt("spesometro_id"));
						}
	
						boolean err = tab.insert(Globs.DB_ALL);
						// Only new rows are counted, so if every document was already stored,
						// count_ins stays 0 and the run ends as NODATA before the commit.
						if (err && spesometro == null)
							count_ins++;
	
						if (spesometro != null)
							spesometro.close();
	
						if (clifor != null)
							clifor.close();
	
					}
					if (rs != null)
						rs.close();
				}

				if (count_ins == 0) { // non inserisce niente
					return Globs.RET_NODATA;
				}				
										
				// The deletes below and aggiorna_TA run on conn, not on conn_spesom.
				Database.setCommit(conn_spesom, true);
				
				// ELIMINA I RECORD CON IMPONIBILE INFERIORE A 1
				
				String where_del = Globs.DEF_STRING;				
				// After the commit, rows with a taxable amount below 1 are removed, except for F0.
				// Unlike the first delete, this one is not limited to the year.
				where_del = where_del.concat(" @AND spesometro_codequadro <> 'F0'");
				where_del = where_del.concat(" @AND spesometro_imponib < 1");
				if (!Globs.checkNullEmpty(codquadro))
					where_del = where_del.concat(" @AND spesometro_codequadro = ?");											
				where_del = where_del.replaceFirst("@AND", "WHERE");
				where_del = where_del.replaceAll("@AND", "AND");
				
				try {
					PreparedStatement ps = conn.prepareStatement("DELETE FROM spesometro" + where_del, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					if (!Globs.checkNullEmpty(codquadro))
						ps.setString(1, codquadro);
					st = ps;
					count_sca = ps.executeUpdate();
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}				
			
				aggiorna_TA(codquadro, txt_annoelab.getText());
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;				
			}
			
			return ret;
		}
		
		private int count_ins = 0;
		private int count_del = 0;
		private Statement st = null;
		private ResultSet rs = null;
		private Connection conn_spesom = null;
		private String ret = Globs.RET_OK;
	}
		
}
