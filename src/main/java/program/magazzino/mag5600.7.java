package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Varind;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings("serial")
public class mag5600 extends Application {
	
	public Connection conn = null;
	private String WHERE = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;
		
	@Override
	public Boolean stampa(String destin) {
		
		if (!checkDati()) return false;
		
		export = new Print_Export(null, context, gl);
		
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;

		baseform.progress.init(0, 100, 0, true);

	class MyTask extends SwingWorker<Object,Object> {
		
		private Statement st = null;
		private String query = "";
		private String ret = Globs.RET_OK;
		private String coordi_code;
		private String coordi_appl;
		private MyHashMap FF_VALUES;
		private MyHashMap CT_VALUES;
		private MyHashMap CC_VALUES;
		private MyHashMap CR_VALUES;
		private MyHashMap CF_VALUES;
		
		MyTask() {
			coordi_code = baseform.getToolBar().coordi_code;
			coordi_appl = gl.applic;
			FF_VALUES = null;
			CT_VALUES = null;
			CC_VALUES = null;
			CR_VALUES = null;
			CF_VALUES = null;
		}
		
	   	@Override
        protected String doInBackground() {
	
			try {

				setta_filtri(null);
				
				//se non sono selezionate tutte le righe costruisco la clausola WHERE
				if (!((MyCheckBox) chk_vett.get("allselect")).isSelected()) {
					
					String tmp_where = "";
					int rowsel[] = table.getSelectedRows();

					MyHashMap row = null;
					for (int x = 0; x < rowsel.length; x++) {
						row = table_model.VETT.get(rowsel[x]);
						if (row != null) {
							tmp_where += " @AND (" + 
							"tesdoc_code" + " = '" + row.getString("tesdoc_code") + "'" + " AND " +
							"tesdoc_date" + " = '" + row.getDateDB("tesdoc_date") + "'" + " AND " +
							"tesdoc_num" + " = " + row.getInt("tesdoc_num") + " AND " +
							"tesdoc_group" + " = '" + row.getString("tesdoc_group") + "'" + " AND " +
							"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " +
							"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + 
							")";
						}
					}

					if (tmp_where.isEmpty()) return Globs.RET_NODATA;
					
					tmp_where = tmp_where.concat(")");
					tmp_where = tmp_where.replaceAll("@AND", "OR");
					tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					
					WHERE = tmp_where;

					WHERE = WHERE.replaceFirst("@AND", "WHERE");
					WHERE = WHERE.replaceAll("@AND", "AND");
				}
				
				ArrayList<String> fixcols = new ArrayList<String>();
				fixcols.add("*");

				//order by
				String orderby = getOrderByCol();
				
				String groupby = null;
				
				query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
				System.out.println(query);
				
				setMessage(1, "Esecuzione Query...");

				st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
				st.setFetchSize(100);

				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
				baseform.progress.btn_annulla.addActionListener(
						new ActionListener() { 
							@Override
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel()) return;
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(
										context, 
										"Attenzione", 
										"Confermi l'annullamento dell'operazione?", 
										2, 0, null, opt, opt[1]);
								if (retmsg != 0) return;
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
						});
				
				//execute query
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() { 
						try {
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}
				});
				
			    //interrompo l'esecuzione fino a che il thread non e' terminato
				t.start();
				t.join();
				
		        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		        
		        if (export.rs_dati == null) return Globs.RET_NODATA;
				if (!export.rs_dati.next()) return Globs.RET_NODATA;
				
				//riempio i dati di dettaglio, testata, cicliche righe, cicliche fissi
				Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
				ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
				ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
				ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

				//resetto i campi
				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
				
				//scrivo i fissi all'inizio del documento
				ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
				
				setta_dati(coordi_ff);
				export.scrivi_fissi();
				
	  			export.tot_row = export.rs_dati.getInt("totcount");
	  			baseform.progress.init(0, export.tot_row, 0, false);
	  			
				//le colonne del ResultSet partono da 1
				ResultSetMetaData rsmd = export.rs_dati.getMetaData();
				
				while (!export.rs_dati.isAfterLast()) {
					
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					export.cur_row++;
					baseform.progress.setval(export.cur_row);
					setMessage(2, (export.cur_row * 100) / export.tot_row + " %");
					setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
					
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

						//se è la prima riga ricavo l'intestazione
						if (export.cur_row == 1 && export.expcolcsv) {
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
								if (x != rsmd.getColumnCount() - 1) export.linetext.write((export.sepcarcsv));
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
							if (x != rsmd.getColumnCount() - 1) export.linetext.write((export.sepcarcsv));
						}
						export.linetext.newLine();
						export.linetext.flush();
					}
					else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

						//se è la prima riga ricavo l'intestazione
						if (export.cur_row == 1) {
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}

						export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
							else export.linehtml.append("<td></td>\n");
						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
					}
					else {
						
						calcolaTotaliPerProdotto(export.rs_dati, 0);
						CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_num"),
								export.rs_dati.getString("tesdoc_group"),
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_code"),
								export.rs_dati.getString("tesdoc_date"),
								export.rs_dati.getInt("tesdoc_num"), 
								export.rs_dati.getString("tesdoc_group"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_rifdocnum"),
								export.rs_dati.getString("tesdoc_rifdocgroup"),
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_rifdoccode"),
								export.rs_dati.getString("tesdoc_rifdocdate"),
								export.rs_dati.getInt("tesdoc_rifdocnum"), 
								export.rs_dati.getString("tesdoc_rifdocgroup"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						
						if (coordi_cc != null) {
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
						}
					}
					export.rs_dati.next();
				}
				
				//stampo il totale dei valori del vettore fino a qui
				if (coordi_cr != null) {
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}
				
				//stampo il totale generale dell'intero vettore selezionato
				//arrotondo i campi totali prima di stamparli
				CF_VALUES.put("CF_TOTPESOLORDO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESOLORDO"),3));
				CF_VALUES.put("CF_TOTPESONETTO", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPESONETTO"),3));
				CF_VALUES.put("CF_TOTCOLLI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTCOLLI"),3));
				CF_VALUES.put("CF_TOTPEZZI", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPEZZI"),3));
				CF_VALUES.put("CF_TOTPALLET", Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTPALLET"),3));
				if (coordi_cf != null) {
					setta_dati(coordi_cf);
					export.scrivi_ciclici(coordi_cf);
				}
				
				//scrivo i fissi finali del documento
				export.lastpage = true;
				export.scrivi_fissi();

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}

			return ret;
		}

		@Override
		protected void done() {
			
			baseform.progress.finish();
			try {

				if (export.rs_dati != null) export.rs_dati.close();
				if (st != null) st.close();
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
			} catch (SQLException e) {
				export.end_doc(Globs.RET_CANCEL);
				Globs.gest_errore(context, e, true, false);
			}
		}

		private void calcolaTotaliPerProdotto(ResultSet rs, int typeoper) throws SQLException {
			
			CC_VALUES.clear();
			//TOTALI PER PRODOTTO... PER ADESSO TUTTI I PRODOTTI
			DatabaseActions tab = new DatabaseActions(context, conn, "movmag", null, true, false, false);
			
			String where = " @AND " + 	"movmag_codemov" + " = '" + rs.getString("tesdoc_codmovmag") + "'" +
							" @AND " + 	"movmag_code" + " = '" + rs.getString("tesdoc_code") + "'" + 
							" @AND " + 	"movmag_date" + " = '" + rs.getString("tesdoc_date") + "'" + 
							" @AND " + 	"movmag_num" + " = " + rs.getInt("tesdoc_num") + 
							" @AND " + 	"movmag_group" + " = '" + rs.getString("tesdoc_group") + "'" +
							" @AND " + 	"movmag_typesogg" + " = " + rs.getInt("tesdoc_typesogg") +
							" @AND " + 	"movmag_cliforcode" + " = " + rs.getInt("tesdoc_cliforcode") + 
							" @AND " + 	"movmag_riga" + " > " + 0 + 
							" @AND "+	"movmag_typemov" + " <> " + 1;
    		where = where.concat(setta_filtri_movmag());
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			
			String query = "SELECT * FROM " + 
					"movmag" + 
					" LEFT JOIN " + "anapro" + " ON " + "movmag_codepro" + " = " + "anapro_code" +
					where;
			
			ResultSet movmag = tab.selectQuery(query); 
			if (movmag != null) {
				while (!movmag.isAfterLast()) {
					//se gr hg kg ql tn la quantità è già un peso
					if (movmag.getString("movmag_unitamis").equalsIgnoreCase("GR") ||
						movmag.getString("movmag_unitamis").equalsIgnoreCase("HG") ||
						movmag.getString("movmag_unitamis").equalsIgnoreCase("KG") || 
						movmag.getString("movmag_unitamis").equalsIgnoreCase("QL") ||
						movmag.getString("movmag_unitamis").equalsIgnoreCase("TN")) {

						CC_VALUES.put("CC_TOTPESOLORDO", CC_VALUES.getDouble("CC_TOTPESOLORDO") + movmag.getDouble("movmag_quantita"));
						CC_VALUES.put("CC_TOTPESONETTO", CC_VALUES.getDouble("CC_TOTPESONETTO") + movmag.getDouble("movmag_quantita"));						
					}
					else {
						CC_VALUES.put("CC_TOTPESOLORDO", CC_VALUES.getDouble("CC_TOTPESOLORDO") + movmag.getDouble("movmag_pesolordo") * movmag.getDouble("movmag_quantita"));
						CC_VALUES.put("CC_TOTPESONETTO", CC_VALUES.getDouble("CC_TOTPESONETTO") + movmag.getDouble("movmag_pesonetto") * movmag.getDouble("movmag_quantita"));						
					}
					
					CC_VALUES.put("CC_TOTPEZZI", CC_VALUES.getDouble("CC_TOTPEZZI") + movmag.getDouble("movmag_numpezzi"));

					//se il numero dei colli è vuoto, calcolo il numero dei colli con i pezzi
					if (movmag.getDouble("movmag_numcolli") == Globs.DEF_DOUBLE) {
						//SE DEVO SCARICARE
						if (movmag.getInt("movmag_typemov") == 0) {
							//VEDO SE C'È IL VOLUME
							if (movmag.getDouble("anapro_volume") != Globs.DEF_DOUBLE) {
								CC_VALUES.put("CC_TOTCOLLI", CC_VALUES.getDouble("CC_TOTCOLLI") + 			//TOT COLLI +
										(movmag.getDouble("movmag_numpezzi") / 			//QUANTITA DELLA RIGA / 
												movmag.getDouble("anapro_volume")));			//VOLUME COLLO
							}
							else if (movmag.getDouble("anapro_numpezzi") != Globs.DEF_DOUBLE) {
								CC_VALUES.put("CC_TOTCOLLI", CC_VALUES.getDouble("CC_TOTCOLLI") +  			//TOT COLLI +
										(movmag.getDouble("movmag_numpezzi") / 			//QUANTITA DELLA RIGA /
												movmag.getDouble("anapro_numpezzi")));			//PEZZI COLLO
							}
						}
					}
					else CC_VALUES.put("CC_TOTCOLLI", CC_VALUES.getDouble("CC_TOTCOLLI") + 
							movmag.getDouble("movmag_numcolli"));

					movmag.next();
				}
				
				//se c'è la tara collo, considero anche quella
				Double taratotale = Globs.DEF_DOUBLE;
				if (!((MyTextField) txt_vett.get("taracollo")).getDouble().equals(Globs.DEF_DOUBLE)) {
					taratotale = Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI") * 
							((MyTextField) txt_vett.get("taracollo")).getDouble(), 3);
				}
				
				if (!taratotale.equals(Globs.DEF_DOUBLE)) CC_VALUES.put("CC_TOTPESOLORDO",  CC_VALUES.getDouble("CC_TOTPESOLORDO") + taratotale);

				//arrotondo i campi totali prima di stamparli
				CC_VALUES.put("CC_TOTPESOLORDO", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESOLORDO"),3));
				CC_VALUES.put("CC_TOTPESONETTO", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESONETTO"),3));
				CC_VALUES.put("CC_TOTCOLLI", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI"),3));
				CC_VALUES.put("CC_TOTPEZZI", Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPEZZI"),3));
					
				movmag.close();
			}
			
			//totale PALLET
			CC_VALUES.put("CC_TOTPALLET", rs.getDouble("tesdoc_totpallet"));

			//DATA CONSEGNA
			CC_VALUES.put("CC_DTCONSTASS", Globs.DEF_STRING);
			if (!Globs.checkNullEmptyDate(rs.getString("tesdoc_dtcons_1")) && 
				!rs.getString("tesdoc_dtcons_1").equalsIgnoreCase(rs.getString("tesdoc_date"))) 
				CC_VALUES.put("CC_DTCONSTASS", rs.getString("tesdoc_dtcons_1"));
			
			CF_VALUES.put("CF_TOTPESOLORDO", CF_VALUES.getDouble("CF_TOTPESOLORDO") + CC_VALUES.getDouble("CC_TOTPESOLORDO"));
			CF_VALUES.put("CF_TOTPESONETTO", CF_VALUES.getDouble("CF_TOTPESONETTO") + CC_VALUES.getDouble("CC_TOTPESONETTO"));
			CF_VALUES.put("CF_TOTCOLLI", CF_VALUES.getDouble("CF_TOTCOLLI") + CC_VALUES.getDouble("CC_TOTCOLLI"));
			CF_VALUES.put("CF_TOTPEZZI", CF_VALUES.getDouble("CF_TOTPEZZI") + CC_VALUES.getDouble("CC_TOTPEZZI"));
			CF_VALUES.put("CF_TOTPALLET", CF_VALUES.getDouble("CF_TOTPALLET") + CC_VALUES.getDouble("CC_TOTPALLET"));
			
			CC_VALUES.put("VARIND_PIVACF", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGSOC", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGIND", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGNUM", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGCAP", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGCOM", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGPRV", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_RAGNAZ", Globs.DEF_STRING);
			CC_VALUES.put("VARIND_TELEFONO_1", Globs.DEF_STRING);

			if (rs.getInt("tesdoc_typesogg") != 2) {
				//*****************************************************pivacf
				if (!rs.getString("clifor_ragpiva").isEmpty()) CC_VALUES.put("VARIND_PIVACF", rs.getString("clifor_ragpiva"));
				else if (!rs.getString("clifor_ragcf").isEmpty()) CC_VALUES.put("VARIND_PIVACF", rs.getString("clifor_ragcf"));
			}
				
			//DATI DA VARIND SOLO SE C'È CODDESDIV o DESCDESDIV
			//*****************************************************ragsoc
			if (rs.getString("tesdoc_coddes_1").isEmpty()) {
				
				if (rs.getString("tesdoc_descdes_1").isEmpty()) {
					CC_VALUES.put("VARIND_RAGSOC", rs.getString("clifor_ragsoc"));
					CC_VALUES.put("VARIND_RAGIND", rs.getString("clifor_ragind"));
					CC_VALUES.put("VARIND_RAGNUM", rs.getString("clifor_ragnum"));
					CC_VALUES.put("VARIND_RAGCAP", rs.getString("clifor_ragcap"));
					CC_VALUES.put("VARIND_RAGCOM", rs.getString("clifor_ragcom"));
					CC_VALUES.put("VARIND_RAGPRV", rs.getString("clifor_ragprv"));
					CC_VALUES.put("VARIND_RAGNAZ", rs.getString("clifor_ragnaz"));
					CC_VALUES.put("VARIND_TELEFONO_1", rs.getString("clifor_telefono_1"));
				}
				else CC_VALUES.put("VARIND_RAGSOC", rs.getString("tesdoc_descdes_1"));
			}
			else {
				if (rs.getInt("tesdoc_typesogg") != 2) {
					
					Integer varind_type = 0;
					if (rs.getInt("tesdoc_typesogg") == 1) varind_type = 1;

					ResultSet varind = Varind.findrecord(conn, varind_type, rs.getInt("tesdoc_cliforcode"), rs.getString("tesdoc_coddes_1"));
					if (varind != null) {
						CC_VALUES.put("VARIND_RAGSOC", varind.getString("varind_ragsoc"));
						CC_VALUES.put("VARIND_RAGIND", varind.getString("varind_ragind"));
						CC_VALUES.put("VARIND_RAGNUM", varind.getString("varind_ragnum"));
						CC_VALUES.put("VARIND_RAGCAP", varind.getString("varind_ragcap"));
						CC_VALUES.put("VARIND_RAGCOM", varind.getString("varind_ragcom"));
						CC_VALUES.put("VARIND_RAGPRV", varind.getString("varind_ragprv"));
						CC_VALUES.put("VARIND_RAGNAZ", varind.getString("varind_ragnaz"));
						CC_VALUES.put("VARIND_TELEFONO_1", varind.getString("varind_telefono_1"));
						varind.close();
					}
				}
			} //fine gestione VARIND
		}

		//legge automaticamente tutti i valori negli RS
	  	public void setta_dati(ResultSet rs_coordi) {
		  	
	  		String param = Globs.DEF_STRING;
			String valore = Globs.DEF_STRING;
			
			try {
				rs_coordi.first();
				while (!rs_coordi.isAfterLast()) {
					valore = Globs.DEF_STRING;
					if (rs_coordi.getInt("coordi_object") >= 1 &&
							rs_coordi.getInt("coordi_object") <= 2) {
						param = rs_coordi.getString("coordi_param");
						
						//se coordi_object = 2 prendo il valore dai campi del filtro se c'è,
						//altrimenti lo cerco nei rispettivi valori calcolati
						if (rs_coordi.getInt("coordi_object") == 2) {

							//ricavo il valore se è un campo fisso modificabile dal campo di testo a fianco
							if (param.equalsIgnoreCase("DATAINIZ")) valore = ((MyTextField) txt_vett.get("docdateiniz")).getText();
							else if (param.equalsIgnoreCase("DATAFINE")) valore = ((MyTextField) txt_vett.get("docdatefine")).getText();
							else if (param.equalsIgnoreCase("VETTORE_1_INIZ")) {
								valore = "Non selezionato";
								if (!((MyTextField) txt_vett.get("vettore_1_iniz")).getText().isEmpty())
									valore = ((MyTextField) txt_vett.get("vettore_1_iniz")).getText() + " - " + lbl_vettore_1_iniz_des.getText();
							}
							else if (param.equalsIgnoreCase("VETTORE_2_INIZ")) {
								valore = "Non selezionato";
								if (!((MyTextField) txt_vett.get("vettore_2_iniz")).getText().isEmpty())
									valore = ((MyTextField) txt_vett.get("vettore_2_iniz")).getText() + " - " + lbl_vettore_2_iniz_des.getText();
							}
							else if (FF_VALUES.containsKey(param)) valore = String.valueOf(FF_VALUES.get(param));
							
							//se è un valore del ciclico righe
							else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);
							//se è un valore per il ciclico totali del tipo di trasporto
							else if (CT_VALUES.containsKey(param)) valore = String.valueOf(CT_VALUES.get(param));
							//se è un valore per il ciclico totali di quel documento
							else if (CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));
							//se è un valore per il ciclico totali di tutti i record
							else if (CR_VALUES.containsKey(param)) valore = String.valueOf(CR_VALUES.get(param));
							//se è un valore per il ciclico totali Finale
							else if (CF_VALUES.containsKey(param)) valore = String.valueOf(CF_VALUES.get(param));
						}
						else {
							//altrimenti leggo dal ResultSet
							valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
						}
						
						if (rs_coordi.getInt("coordi_type") == 1)  export.vettdf.put(param, valore);
						else export.vettdc.put(param, valore);
						
					}
					rs_coordi.next();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
	  	}

	  	public void setMessage(int mode, String str) {

			switch (mode) {
			case 0:
				baseform.progress.setmex(0, str);
				break;
			case 1:
				baseform.progress.setmex(1, str);
				break;
			case 2:
				baseform.progress.setmex(2, str);
				break;
			case 3:
				baseform.progress.finish();
				break;
			}
		}
	}

	    MyTask taskprint = new MyTask();
	    // scheduling the task for execution on the event
	    // dispatching thread:
	    SwingUtilities.invokeLater(new Runnable() {
	      @Override
	      public void run() {
	        taskprint.execute();
	      }
	    });
	    
		return true; 
	}
}
