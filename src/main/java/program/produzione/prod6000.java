package program.produzione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Catprod;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class prod6000 extends Application
{
	private static final long serialVersionUID 	= 1L;

	//variabili principali
	private String progname 					= "prod6000";	//nome del programma
	private String tablename					= "prodcomp";	//nome fisico tabella principale
	public Connection conn						= null;			//connessione
	private MyFocusListener focusListener		= new MyFocusListener();
	private String WHERE						= null;
	//
	private MyLabel lbl_catpro_1_iniz_des		= null;
	private MyLabel lbl_catpro_1_fine_des		= null;
	//
	private RicAvanz ricavanz					= null;
	//
	private String[] ORDERBY_ITEMS 				= {"Codice Categoria", "Descrizione Categoria"};
	//
	public Lis_Form baseform 					= null;
	private Print_Export export					= null;

	private void esempio()
	{
	}

	/**
	 * Doubles single quotes for use inside a SQL literal and passes null through unchanged.
	 */
	private static String sqlText(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public prod6000(Gest_Lancio gl, String args)
	{
		//connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		//controllo connessione
		if(conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		//setto il Gest_Lancio
		this.gl = gl;
		//nuovo Gest_Color prendendo il colore da utilizzare
		gc = new Gest_Color(gl.applic);
		//inizializza variabili e crea componenti
		initialize();
		//imposta i colori dei componenti
		gc.setComponents(this);
		//setta eventi
		settaeventi();
		//setta componenti e vari da usare
		settaPredef();
	}

	@Override
	public void settaPredef()
	{

		//data corrente forzata 1 del mese
		Calendar dtcurr = Calendar.getInstance();
		// dtcurr is set to the first of the month but is not read afterwards.
		dtcurr.set(Calendar.DATE, 1);
		
		settacampi(Globs.MODE_NOPRINT, true);
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		if(ricavanz != null) ricavanz.clearWhere();
	}
	
	/**
	 * Maps the order combo index to a column: 0 gives the category code and 1 the description. Any
	 * other index gives an empty string.
	 */
	public String getOrderByCol()
	{
		String col = "";

		if(cmb_vett.get("printorder").getSelectedIndex() == 0) col = "catprod_code";
		else if(cmb_vett.get("printorder").getSelectedIndex() == 1) col = "catprod_descript";
			
		return col;
	}

	@Override
	public void settaStato()
	{
		for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp)
	{
		// A null component refreshes both descriptions. Otherwise only the field that lost focus
		// and whose text changed triggers a lookup.
		if(comp == null || (comp.equals(txt_vett.get("catpro_1_iniz"))	&& txt_vett.get("catpro_1_iniz").isTextChanged()))
		{
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if(comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()))
		{
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}
	}

	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		// Before initialize() has built baseform, this does nothing.
		if(baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// If setOpenMode fails, component states are still refreshed, but the descriptions are not
		// reloaded.
		if(!ret) {settaStato(); return;}
		
		settaStato(); //setta stato e keys
		settaText(null); //set campi descrizioni per recupararli da FIND
	}

	@Override
	public Boolean checkChiavi()
	{
		return true;
	}
	
	@Override
	public Boolean checkDati()
	{
		return true;
	}

	/**
	 * Rebuilds the WHERE field from scratch on each call and returns only the fragments whose keys
	 * appear in sel_filters. With a null list the return is an empty string and only WHERE is
	 * filled. The range bounds are inclusive, for example "A" to "C" keeps categories A, B and C.
	 */
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = "", ret_filters = "";

		WHERE = "";

		if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())
		{
			// Single quotes are doubled so that a typed value such as O'K becomes 'O''K' inside
			// the SQL literal.
			tmp_where = " @AND prodcomp_categcomm >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_1_iniz")) ret_filters += tmp_where;
		}

		if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())
		{
			tmp_where = " @AND prodcomp_categcomm <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_1_fine")) ret_filters += tmp_where;
		}
		
		// This is added whatever the user typed, which rows whose category still holds the default
		// string are left out of the print.
		WHERE = WHERE.concat(" @AND prodcomp_categcomm <> '" + Globs.DEF_STRING + "'");
		
		if(ricavanz != null && !ricavanz.getWhere().isEmpty())
		{
			WHERE = WHERE.concat(ricavanz.getWhere());
		}

		if(gl.fixkeys != null)
		{
			for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
			{
				// Each fixkeys value is expected to be a list of String arrays holding an operator
				// and a value; another type would throw ClassCastException here.
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
				{
					//{@FIX#] AND [$FIELD ='$VALUE']
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}

		// The filter fragments are built with an "@AND" marker so the first condition becomes
		// "WHERE" and every later one "AND". The order of these two replacements matters, because
		// replaceAll first would leave no marker for WHERE. The condition on prodcomp_categcomm is
		// always appended, so WHERE is never empty after this point.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}
	
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			if(event.getSource() == baseform.getToolBar().btntb_progext) //chiamo chiusura(baseform) dal chiamato per proseguire
			{
				//si cede il focus al componente per convalidare il campo
				getCompFocus().requestFocusInWindow();
			}
			else
			{
				baseform.getToolBar().esegui(prod6000.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	@Override
	public void settaeventi()
	{
		baseform.setDatiFocus(focusListener);
		
		//catpro_1_iniz
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		//catpro_1_fine
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		
		//setevent
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
	}

	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0)
		{
			//arg0 componente perdente focus
			settaText(arg0.getComponent());
		}
	}

	@Override
	public Boolean stampa(String destin)
	{
		if(!checkDati()) return false;
		
		//setto lo oggetto x gestire la stampa
		export = new Print_Export(null, context, gl);
		//setto dati generali
		if(!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		//setto il file x esportare
		if(!export.settaFile()) return false;
		//inizializza la barra di progresso
		baseform.progress.init(0, 100, 0, true);

		//creo una classe privata con le SwingWorker per le attivita in background
		class MyTask extends SwingWorker<Object, Object>
		{
			private Statement st		= null;
			private String query		= Globs.DEF_STRING;
			private String ret			= Globs.RET_OK;
			private MyHashMap CT_VALUES	= new MyHashMap(); //valori in testa stampa 
			private MyHashMap CR_VALUES	= new MyHashMap(); //valori ad inizio ogni stampa stampa
			private MyHashMap CC_VALUES	= new MyHashMap(); //valori ad inizio ogni categoria
			private MyHashMap CF_VALUES	= new MyHashMap(); //valori in fondo stampa

			@Override
			protected String doInBackground()
			{
				try
				{
					//creo query
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String coordi_code = baseform.getToolBar().coordi_code;
					String groupby = "prodcomp_categcomm"; //raggruppa per categoria
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), 
											fixcols, null, WHERE, groupby, getOrderByCol());
					System.out.println(query);

					setMessage(1,"Esecuzione Query...");

					//eseguo Statement con ResultSet parametrizzato x usare last
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

					//aggiungo azione per fermare query su evento CLOSE della progress bar
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							//per evitare di ripassare dentro dopo la prima volta
							if(baseform.progress.isCancel()) return;	
							//rimuovo azione
							baseform.progress.btn_annulla.removeActionListener(this);
							//chiede conferma dell'annullamento
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							// Only the first option, "Si", returns OK_OPTION (0). Closing the
							// dialog or choosing "No" leaves the print running.
							if(retmsg != JOptionPane.OK_OPTION) { baseform.progress.btn_annulla.addActionListener(this); return; }
							//imposta cancel a true
							baseform.progress.setCancel(true);
							//annulla query
							try
							{
								st.cancel();
								// ret is returned at the end of doInBackground. This keeps
								// RET_CANCEL even if the loop would otherwise finish.
								ret = Globs.RET_CANCEL; //imposto per annullamento
							}
							catch(SQLException e1)
							{
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					//eseguo query in un thread separato dallo swingworker attuale (non si puo chiudere)
					Thread t = new Thread(new Runnable()
					{
						@Override public void run()
						{
							try
							{
								export.rs_dati = st.executeQuery(query);
							}
							catch(SQLException e)
							{
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					//join dopo start in modo da aspettare il timeout della query e intercettare il cancel
					t.join();

					// The cancel flag is checked before the result set, because a cancelled query
					// can leave rs_dati null or partial.
					if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if(export.rs_dati == null) return Globs.RET_NODATA;
					// first() on an empty result set returns false, so an empty selection ends
					// with RET_NODATA before any output stream is opened.
					if(export.rs_dati.first() == false) return Globs.RET_NODATA;

					//imposto i rs per ciclici e fissi
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr	= Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf	= Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff	= Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
					//imposto i dati di coordi_ff che servono all'inizio di tutto
					if(coordi_ff != null) setta_dati(coordi_ff);
					//stampo fissi (apre stream)
					export.scrivi_fissi();

					//recupero il numero di record
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					//imposta progressbar con valori reali
					baseform.progress.init(0, totrecords, 0, false);
					//posizionamento iniziale
					export.rs_dati.beforeFirst();

					//build ResultSet Metadata
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					
					//ciclo sui record del ResultSet principale
					while(export.rs_dati.next())
					{
						//controllo progess bar
						if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
						//aggiorno progressbar
						baseform.progress.setval(export.rs_dati.getRow());
						//scrivo messaggi con percentuale avanzamento
						setMessage(2, (export.rs_dati.getRow() * 100) / totrecords  + " %");
						setMessage(1,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						//svuota vettore ciclici precedente
						CC_VALUES.clear();

						//scrivo header column su file txt fatto prima della stampa
						if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
						{
							if(export.rs_dati.isFirst() && export.expcolcsv)
							{
								// The loop starts at 1 and stops before getColumnCount(), so the
								// last column of the result set is never exported. The separator
								// goes after every written column except the final one.
								for (int x = 1; x < rsmd.getColumnCount(); x++)
								{
									if(rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x)); 
									if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							//scrivo su buffered writer
							for (int x = 1; x < rsmd.getColumnCount(); x++)
							{
								if(export.rs_dati.getString(x) !=null) export.linetext.write(export.rs_dati.getString(x));
								if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						//scrivo intestazione in html con titoli colonne
						else if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
						{
							if(export.rs_dati.isFirst())
							{
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++)
								{
									if(rsmd.getColumnName(x) !=null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							//scrivo su buffered writer
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++)
							{
								if(export.rs_dati.getString(x) !=null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						//scrive su PDF
						else
						{
							//setto valori fissi
							CC_VALUES.put("CC_DESCRIGA", 
									export.rs_dati.getString("catprod_code") + " - " + export.rs_dati.getString("catprod_descript"));
							CC_VALUES.put("CC_GIACQTA", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_GIACPEZ", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_GIACQTAIMP", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_GIACPEZIMP", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_PRODQTA", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_PRODPEZ", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_QTADISP", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_PEZDISP", Globs.DEF_DOUBLE);

							//setto queries extra
							DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname, true, false, false);
							//query extra
							
							//giacen
							//(+)CC_GIACQTA + CC_GIACPEZ
							String sql = "SELECT * FROM giacen LEFT JOIN anapro ON giacen_codepro = anapro_code WHERE " +
											 "anapro_categ_1 >= '" + 
											 sqlText(export.rs_dati.getString("prodcomp_categcomm")) + "'" + " AND " +
											 "anapro_categ_1" + " <= '" + sqlText(export.rs_dati.getString("prodcomp_categcomm")) + "'";
							ResultSet giacen = tab.selectQuery(sql);
							if(giacen != null)
							{
								// The loop relies on selectQuery returning a set already
								// positioned on its first row; isAfterLast is false for an empty
								// set, so an empty result would enter the loop.
								while(giacen.isAfterLast() == false)
								{
									CC_VALUES.put("CC_GIACQTA", CC_VALUES.getDouble("CC_GIACQTA") + giacen.getDouble("giacen_giacatt"));
									CC_VALUES.put("CC_GIACPEZ", CC_VALUES.getDouble("CC_GIACPEZ") + giacen.getDouble("giacen_giacpezatt"));
									//(-)CC_GIACQTAIMP + CC_GIACPEZIMP
									CC_VALUES.put("CC_GIACQTAIMP", CC_VALUES.getDouble("CC_GIACQTAIMP") + giacen.getDouble("giacen_qtaimpcli"));
									CC_VALUES.put("CC_GIACPEZIMP", CC_VALUES.getDouble("CC_GIACPEZIMP") + giacen.getDouble("giacen_pezimpcli"));
									
									//passa al prossimo record
									giacen.next();
								}
								//close
								giacen.close();
							}
							
							//prodtes
							//(+)CC_PRODQTA + CC_PRODPEZ
							sql = "SELECT * FROM prodtes RIGHT JOIN prodcomp ON prodtes_procode = prodcomp_codepro " + 
							      "WHERE prodtes_numfase = 4 AND prodtes_dtlottochiusd = '" + Globs.DEF_DATE + "'" + " AND " +
							      "prodcomp_categcomm" + " >= '" +
							      sqlText(export.rs_dati.getString("prodcomp_categcomm")) + "'" + " AND " +
							      "prodcomp_categcomm" + " <= '" +
							      sqlText(export.rs_dati.getString("prodcomp_categcomm")) + "'" + " ORDER BY " +
							      "prodtes_dtlottoapert" + "," + "prodtes_numlotto" + "," + "prodtes_numfase";
							ResultSet prodtes = tab.selectQuery(sql);
							if(prodtes != null)
							{
								while(prodtes.isAfterLast() == false)
								{
									CC_VALUES.put("CC_PRODQTA", CC_VALUES.getDouble("CC_PRODQTA") + prodtes.getDouble("prodtes_proqta"));
									CC_VALUES.put("CC_PRODPEZ", CC_VALUES.getDouble("CC_PRODPEZ") + prodtes.getDouble("prodtes_propez"));
									
									//(-)CC_PRODQTA + CC_PRODPEZ dai movimenti del lotto
									sql =   "SELECT * FROM prodmov WHERE " +
									        "prodmov_dtlottoapert = '" + sqlText(prodtes.getString("prodtes_dtlottoapert")) + "'" + " AND " +
									        "prodmov_numlotto" + " = '" + sqlText(prodtes.getString("prodtes_numlotto")) + "'" + " AND " +
									        "prodmov_numfase" + " = " + prodtes.getInt("prodtes_numfase") + " ORDER BY " + 
									        "prodmov_numriga";
									ResultSet prodmov = tab.selectQuery(sql);
									if(prodmov != null)
									{
										while(prodmov.isAfterLast() == false)
										{
											CC_VALUES.put("CC_PRODQTA", CC_VALUES.getDouble("CC_PRODQTA") - prodmov.getDouble("prodmov_quantita"));
											CC_VALUES.put("CC_PRODPEZ",  CC_VALUES.getDouble("CC_PRODPEZ") - prodmov.getDouble("prodmov_numpezzi"));
											
											//passa al prossimo record
											prodmov.next();
										}
										//close
										prodmov.close();
									}									
									
									//passa al prossimo record
									prodtes.next();
								}
								//close
								prodtes.close();
							}
							
							//(=)CC_QTADISP + CC_PEZDISP
							CC_VALUES.put("CC_QTADISP", CC_VALUES.getDouble("CC_GIACQTA") + CC_VALUES.getDouble("CC_PRODQTA") - CC_VALUES.getDouble("CC_GIACQTAIMP"));
							CC_VALUES.put("CC_PEZDISP", CC_VALUES.getDouble("CC_GIACPEZ") + CC_VALUES.getDouble("CC_PRODPEZ") - CC_VALUES.getDouble("CC_GIACPEZIMP"));
							
							//stampo ciclici x record corrente di export.rs_dati
							if(coordi_cc != null)
							{
								//imposto i dati di coordi_cc
								setta_dati(coordi_cc);
								//stampo ciclici categoria
								export.scrivi_ciclici(coordi_cc);
							}

							//accumulo i totali finali
							CF_VALUES.put("CF_GIACQTA", CF_VALUES.getDouble("CF_GIACQTA") + CC_VALUES.getDouble("CC_GIACQTA"));
							CF_VALUES.put("CF_GIACPEZ", CF_VALUES.getDouble("CF_GIACPEZ") + CC_VALUES.getDouble("CC_GIACPEZ"));
							CF_VALUES.put("CF_GIACQTAIMP", CF_VALUES.getDouble("CF_GIACQTAIMP") + CC_VALUES.getDouble("CC_GIACQTAIMP"));
							CF_VALUES.put("CF_GIACPEZIMP", CF_VALUES.getDouble("CF_GIACPEZIMP") + CC_VALUES.getDouble("CC_GIACPEZIMP"));
							CF_VALUES.put("CF_PRODQTA", CF_VALUES.getDouble("CF_PRODQTA") + CC_VALUES.getDouble("CC_PRODQTA"));
							CF_VALUES.put("CF_PRODPEZ", CF_VALUES.getDouble("CF_PRODPEZ") + CC_VALUES.getDouble("CC_PRODPEZ"));
							CF_VALUES.put("CF_QTADISP", CF_VALUES.getDouble("CF_QTADISP") + CC_VALUES.getDouble("CC_QTADISP"));
							CF_VALUES.put("CF_PEZDISP", CF_VALUES.getDouble("CF_PEZDISP") + CC_VALUES.getDouble("CC_PEZDISP"));
						}
					}

					//imposto i dati di coordi_cr
					if(coordi_cr != null)
					{
						//imposto i dati di coordi_cr
						setta_dati(coordi_cr);
						//stampo ciclici coordi_cr
						export.scrivi_ciclici(coordi_cr);
					}

					//imposto i dati di coordi_cf
					if(coordi_cf != null)
					{
						//imposto i dati di coordi_cf
						setta_dati(coordi_cf);
						//stampo ciclici in fondo
						export.scrivi_ciclici(coordi_cf);
					}

					//esegue le ultime operazioni del lastpage mettendo il campo lastpage di export a true
					export.lastpage = true;
					export.scrivi_fissi();
				}
				catch(SQLException e)
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				catch (IOException e)
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e)
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				
				return ret;
			}

			/**
			 * Copies the parameters of a coordi layout into export. Rows with coordi_object 1 take
			 * the column named by the parameter from the current data row. Rows with object 2 take
			 * values computed here, looked up in the CT, CC, CR and CF maps in that order. Rows
			 * with coordi_type 1 go to vettdf and all others to vettdc. Objects outside 1 and 2
			 * are skipped.
			 */
			public void setta_dati(ResultSet rs_coordi)
	    	{
				try
				{
		    		String param = Globs.DEF_STRING, valore = Globs.DEF_STRING;
		    		//valori array
		    		rs_coordi.first();
		    		//ciclo tutto il vettore dei paramentri e assegno in vettdf o in vettdc
		    		while(rs_coordi.isAfterLast() == false)
		    		{
		    			param = Globs.DEF_STRING;
		        		valore = Globs.DEF_STRING;
		        		// When neither branch matches, valore stays DEF_STRING but the parameter
		        		// is still written out.
		        		if(rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2)
		        		{
		        			//prendo il nome del parametro
		        			param = rs_coordi.getString("coordi_param");
		        			//se oggetto vale (2) => valore calcolato dal programma altrimenti preso dal ResultSet principale
		        			if(rs_coordi.getInt("coordi_object") == 2)
		        			{
		        				if(param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = lbl_catpro_1_iniz_des.getText();
		        				else if(param.equalsIgnoreCase("CODE1_FINE_DES")) valore = lbl_catpro_1_fine_des.getText();
		        				else if(param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.rs_dati.getRow());
		        				else if(CT_VALUES.containsKey(param)) valore = CT_VALUES.get(param).toString();
		        				else if(CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
		        				else if(CR_VALUES.containsKey(param)) valore = CR_VALUES.get(param).toString();
		        				else if(CF_VALUES.containsKey(param)) valore = CF_VALUES.get(param).toString();
		        			}
		        			else
		        			{
		        				valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
		        			}		        			
		        			
		        			//a seconda del tipo di coordi lo assegno alla hashmap dei fissi o dei ciclici
		            		if(rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore);
		            		else export.vettdc.put(param, valore);
		    		    }
		    			rs_coordi.next();
		    		}
				}
				catch(SQLException e)
				{
					Globs.gest_errore(context, e, true, false);
				}
			}

			//override invocato come EDT
			@Override
			protected void done()
			{
				//chiudo il msgbox
				baseform.progress.finish();
				//chiamo il metodo in end_doc con parametro il return del thread
				try
				{
					// get() returns the String from doInBackground, which is passed to end_doc as
					// the print outcome.
					export.end_doc((String) get());
				}
				catch (ExecutionException e)
				{
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
				catch (CancellationException e)
				{
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
				catch (InterruptedException e)
				{
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			//setta le scritte sulla progress bar
			public void setMessage(int mode, String str)
			{
				switch(mode)
				{
					case 0: baseform.progress.setmex(0, str); break; //alto
					case 1: baseform.progress.setmex(1, str); break; //centro
					case 2: baseform.progress.setmex(2, str); break; //basso
					case 3: baseform.progress.finish(); break; //fine()
				}
			}
		}
		MyTask taskprint = new MyTask();

		//metodo che esegue task in EDT ma non blocca esecuzione se ritorna a chiamante
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				//esegue
				taskprint.execute();
			}
		});
		
		//ritorna true senza aspettare che finisca il tread	
		return true;
	}

	@Override
	public void initialize()
	{
		//creo il Lis_Form e gli passo:
		//conn, nome del programma, contesto del programma, il listener (per bottoni toolbar)
		//e il Gest_Lancio
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		//create tabbed pane sotto il panel_main
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		//create i 2 paneltabs
		baseform.creapaneltabs(0, null, "Filtri Generali");
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");
		//creo panel_dati_tabulato (schede) di baseform
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null); //null titolo
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		//aggiungo spazio
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));
		
		//pannello categoria prodotto
		pnl_vett.put("pnl_catprod", new MyPanel(panel_tab0, null, "Categoria Prodotto"));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.PAGE_AXIS));
		//pannelli x filtro catpro_1_iniz
		pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catprod"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
		btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		//pannelli x filtro catpro_1_fine
		pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catprod"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
		btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		//pannelli x combobox ordine di stampa
		pnl_vett.put("printorder", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.LEFT,5,5), 
					 "Ordinamento Stampa"));
		//label
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 15, "Ordinamento per", null, null));
		//combobox
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 40, ORDERBY_ITEMS, false));

		//aggiungo spazio a tab 1
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		//pannello principale filtri avanzati
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		//ricerca avanzata
		ricavanz = new RicAvanz(context, gl, gc, "prodmov", null);
		panel_dati_tab1.add(ricavanz.getRootPanel());
	}

	@Override
	public void finalize()
	{
		// A disabled exit button means an operation is in progress, so no resource is released.
		if(baseform.getToolBar().btntb_exit.isEnabled() == false) return;
		
		System.out.println("Uscita " + gl.applic);

		if(context.getTopLevelAncestor() instanceof JDialog)
		{
			((JDialog) context.getTopLevelAncestor()).dispose();
		}
		else
		{
			Main.tabprog.remove(context);
		}
		
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);

		// Releasing context and baseform makes any later call on this instance fail on null, so
		// this must be the last use.
		context = null;
		baseform = null;
	}
}
