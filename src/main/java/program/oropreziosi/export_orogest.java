package program.oropreziosi;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Oroparams;
import program.db.generali.Flussi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class export_orogest extends Application {

	private static final long serialVersionUID = 1L;
	
	private String progname = "export_orogest";                          // nome programma

	public Connection conn = null;                                       // connessione database
	private MyFocusListener focusListener = new MyFocusListener();       // listener per i campi  
	private String WHERE = null;
	
    private String[] EXPARC_ITEMS = { "Ordini / Versamenti", "Clienti / Fornitori" };                        // elementi combo archivi

	public Pers_Form baseform = null;                                    // form

	//	***************************************************************************
	//	Costruttore 
	//	***************************************************************************
	public export_orogest(Gest_Lancio gl, String args) {
		
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null){
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
    	gc.setComponents(this);
    	settaeventi();
		settaPredef();
    	settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	public void settaPredef() {
		
		String regdateiniz = Globs.DEF_STRING, regdatefine = Globs.DEF_STRING;

        Calendar dtcurr = Calendar.getInstance();
		dtcurr.set(Calendar.DAY_OF_MONTH, dtcurr.getActualMinimum(Calendar.DAY_OF_MONTH));
		if (dtcurr != null) regdateiniz = Globs.calendartochar(dtcurr,Globs.DATE_VIS,Globs.TYPE_DATE);

		dtcurr.set(Calendar.DAY_OF_MONTH, dtcurr.getActualMaximum(Calendar.DAY_OF_MONTH));
		regdatefine = Globs.calendartochar(dtcurr,Globs.DATE_VIS,Globs.TYPE_DATE);
		
		if (txt_vett.get("regdateiniz").isVisible()) txt_vett.get("regdateiniz").setMyText(regdateiniz);
		if (txt_vett.get("regdatefine").isVisible()) txt_vett.get("regdatefine").setMyText(regdatefine);
	}
	
	//  ********************************************************************************************
	//	Routine di settaggio abilitazione campi
	//  ********************************************************************************************
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}
	
	public void settaText(Component comp) {

	}
	
	//  **************************************************************************************
	//  Abilita / disabilita campi 
	//  **************************************************************************************
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		
		settaStato();		
		settaText(null);		
	}
	
	//  ***********************************************************************************
	//	Controlla chiavi
	//  ***********************************************************************************
	public Boolean checkChiavi() {
		return true;
	}

	//  **************************************************************************************************
	//	Controlla campi
	//  **************************************************************************************************
	public Boolean checkDati() {

		if (cmb_vett.get("exparc").getSelectedIndex() == 0) {

			if (txt_vett.get("regdateiniz").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdateiniz"));
				return false;
			}
			if (txt_vett.get("regdatefine").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdatefine"));
				return false;
			}
						
			MyHashMap oroparams = Oroparams.findrecord(conn);
			if (oroparams != null && !Globs.checkNullEmptyDate(oroparams.getDateDB("oroparams_exportdate"))) {
				
				if (txt_vett.get("regdateiniz").getDateDB().compareTo(oroparams.getDateDB("oroparams_exportdate")) <= 0) {
					
					Object opt[] = { "    Si    ", "    No    " };
					int ret = Globs.optbox(context, "Attenzione", "Gli archivi dalla data " + txt_vett.get("regdateiniz").getText() + " risultano già esportati, continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (ret != 0) return false;
				}
			}			
		}
	
		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		String ret_filters = "";
		
		WHERE = "";

		if (cmb_vett.get("exparc").getSelectedIndex() == 0) {

			// date della registrazione 
			if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";
				WHERE = WHERE + tmp_where;
			}
			if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
				WHERE = WHERE + tmp_where;
			}
			
			// numeri della registrazione 
			if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
				tmp_where = " @AND tesdoc_num >= " + txt_vett.get("regnuminiz").getInt();
				WHERE = WHERE + tmp_where;
			}
			if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
				tmp_where = " @AND tesdoc_num <= " + txt_vett.get("regnumfine").getInt();
				WHERE = WHERE + tmp_where;
			}

			if (!chk_vett.get("incdocexport").isSelected()) {
				WHERE = WHERE.concat(" @AND tesdoc_sendserver = 0");
			}
			
			WHERE = WHERE.concat(" @AND tabdoc_typedoc = 1");

			WHERE = WHERE.concat(" @AND movmag_typesogg = 0");
		}
		else if (cmb_vett.get("exparc").getSelectedIndex() == 1) {
			
			// tipo soggetto
			if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
				
				if (cmb_vett.get("clifor_type").getSelectedIndex() == 1)
					tmp_where = " @AND clifor_codetype = " + Clifor.TYPE_CLI;
				else if (cmb_vett.get("clifor_type").getSelectedIndex() == 2)
					tmp_where = " @AND clifor_codetype = " + Clifor.TYPE_FOR;

				WHERE += tmp_where;
			}
			
			// codice iniziale
			if (txt_vett.get("clifor_code_iniz").isVisible() && !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
				tmp_where = " @AND clifor_code >= " + txt_vett.get("clifor_code_iniz").getInt();
				WHERE = WHERE + tmp_where;
			}

			// codice finale
			if (txt_vett.get("clifor_code_fine").isVisible() && !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
				tmp_where = " @AND clifor_code <= " + txt_vett.get("clifor_code_fine").getInt();
				WHERE = WHERE + tmp_where;
			}			
		}
		
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}

	//  ***********************************************************************************
	//  Listener dei tasti funzione
	//  ***********************************************************************************
    private class TBListener implements ActionListener {
    	public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			}
			else {
				baseform.getToolBar().esegui(export_orogest.this,conn,(JButton) event.getSource(),progname);
			}			
	    }
  	}

 	//  ***********************************************************************************
	//  Eventi
	//  ***********************************************************************************
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);
			
		cmb_vett.get("exparc").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setPanelObjects();
			}
		});

		btn_vett.get("exparc").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				Object opt[] = { "    Si    ", "    No    " };
				int ret = Globs.optbox(context, "Conferma", "Procedere all'esportazione con le opzioni selezionate?",  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != 0) return;
				
				esportazione();
			}
		});		
	}

	//  **************************************************
	//  Focus listener dei campi
	//	**************************************************
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) {}

		public void focusLost(FocusEvent arg0) {
						
			settaText(arg0.getComponent());
		}
	}
	
	// ************************************************************************
	// * Esportazione documenti
	// *************************************************************************
	public Boolean esportazione() {
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private DatabaseActions tesdoc_upd = null;
			private DatabaseActions oromovcnt_upd = null;
			private DatabaseActions oroparams_upd = null;
			private String query = Globs.DEF_STRING;                                           // comando sql di estrazione
			private ResultSet rs_dati = null;                                                  // cursore
			private String ret = Globs.RET_OK;                                                 // valore di ritorno
			private RandomAccessFile raf = null;
			private String currdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);

			@Override
			protected String doInBackground() {

				try {
					
					setta_filtri(null);

					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					tesdoc_upd = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
					oromovcnt_upd = new DatabaseActions(context, conn, "oromovcnt", gl.applic, true, false, false);
					oroparams_upd = new DatabaseActions(context, conn, "oroparams", gl.applic, true, false, false);
					
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							
							if (baseform.progress.isCancel()) return;
							
							Object opt[] = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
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

					
					boolean check_exp = false;
					File file = null;
					String flussi_code = Globs.DEF_STRING;
					String flussi_appl = gl.applic;
					
					if (cmb_vett.get("exparc").getSelectedIndex() == 0) {
						
						// *****************************************************************************
						// Esportazione movimenti MOVMAG	
						// *****************************************************************************
						ArrayList<MyHashMap> save_clifor = new ArrayList<MyHashMap>();
						ArrayList<MyHashMap> save_anapro = new ArrayList<MyHashMap>();
						ResultSet flussi_cc;
						
						flussi_code = "MOVMAG";
						ResultSet flussi_gg = Flussi.findrecord(flussi_code,flussi_appl,null,0,0);
						if (flussi_gg == null) {
							Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
						if (file != null && file.exists()) file.delete();
						
						ArrayList<String> fixcols = new ArrayList<String>();
						fixcols.add("*");
						String groupby = Globs.DEF_STRING;
						String orderby = "tesdoc_date,tesdoc_num,tesdoc_group,tesdoc_code,tesdoc_typesogg,tesdoc_cliforcode,movmag_riga";
						query = Flussi.getQuery(flussi_code,flussi_appl,flussi_gg.getString("flussi_tablegen"),fixcols,null,WHERE,groupby,orderby);
						System.out.println(query);
						if (query == null) return Globs.RET_NODATA;
						
						flussi_cc = Flussi.findrecord(flussi_code,flussi_appl,2,1,3);
						if (flussi_cc == null) {
							Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate dati ciclici non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}

						//	esegue query -----------------------------------------------
						setMessage(1,"Esecuzione Query...");
						Thread t = new Thread(new Runnable(){
							public void run(){
								try {
									rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}});
						t.start();
						t.join();
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						if (rs_dati != null && rs_dati.first()) {
							
							if (raf != null) raf.close();
							raf = new RandomAccessFile(file, "rw");
							
							// inizializzazione progress bar
							rs_dati.last();
							int totrecords = rs_dati.getRow();
							baseform.progress.init(0,totrecords,0,false);
							rs_dati.first();			
							
							// esegue estrazione dati ----------------------------------------------------
							String sepchar = flussi_gg.getString("flussi_sepcarcsv");
							if (sepchar.equalsIgnoreCase("\\t")) sepchar = Character.toString('\u0009');  // tabulazione

							while (!rs_dati.isAfterLast()) {
								
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								
								baseform.progress.setval(rs_dati.getRow());
								setMessage(2,((rs_dati.getRow()*100) / totrecords) + " %");
								setMessage(1,"Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);

								// composizione clienti
								if (rs_dati.getInt("movmag_typesogg") != 2) {
									MyHashMap clifor = new MyHashMap();
									clifor.put("clifor_codetype", rs_dati.getInt("movmag_typesogg"));
									clifor.put("clifor_code", rs_dati.getInt("movmag_cliforcode"));
									if (!save_clifor.contains(clifor)) save_clifor.add(clifor);
								}
								
								// composizione articoli 
								if (rs_dati.getInt("movmag_typemov") == 0) {
									MyHashMap anapro = new MyHashMap();
									anapro.put("anapro_code", rs_dati.getString("anapro_code"));
									if (!save_anapro.contains(anapro)) save_anapro.add(anapro);
								}
								
								// esegue lettura campi dal cursore dei dati
								ArrayList<String> vett_dati = setta_dati(flussi_cc,rs_dati);
								if (vett_dati != null) {
									
									for (int count = 0; count < vett_dati.size(); count++) {
										
										String value = vett_dati.get(count).replaceAll("\\n", " ");
										raf.writeBytes(value);
										if (count < vett_dati.size()-1)
											raf.writeBytes(sepchar);
										else 
											raf.writeBytes(System.lineSeparator());
									}
									
									tesdoc_upd.values.put("tesdoc_sendserver", true);
									tesdoc_upd.where.put("tesdoc_code", rs_dati.getString("movmag_code")); 
									tesdoc_upd.where.put("tesdoc_date", rs_dati.getString("movmag_date")); 
									tesdoc_upd.where.put("tesdoc_num", rs_dati.getInt("movmag_num")); 
									tesdoc_upd.where.put("tesdoc_group", rs_dati.getString("movmag_group")); 
									tesdoc_upd.where.put("tesdoc_typesogg", rs_dati.getInt("movmag_typesogg")); 
									tesdoc_upd.where.put("tesdoc_cliforcode", rs_dati.getInt("movmag_cliforcode")); 
									tesdoc_upd.update();
									
									check_exp = true;
								}
								
								rs_dati.next();
							}

							if (raf != null) raf.close();
							
						}
						
			            // *****************************************************************************
						// Esportazione movimenti MOVCNT	
			            // *****************************************************************************
						flussi_code = "MOVCNT";
						flussi_gg = Flussi.findrecord(flussi_code,flussi_appl,null,0,0);
						if (flussi_gg == null) {
							Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
						if (file != null && file.exists()) file.delete();
						
						fixcols = new ArrayList<String>();
						fixcols.add("*");
						String where = Globs.DEF_STRING;
						
						// date di registrazione
						if (!txt_vett.get("regdateiniz").getText().isEmpty()) {
							where = where.concat(" @AND oromovcnt_dtoperaz >= '" + txt_vett.get("regdateiniz").getDateDB() + "'");
						}
						if (!txt_vett.get("regdatefine").getText().isEmpty()) {
							where = where.concat(" @AND oromovcnt_dtoperaz <= '" + txt_vett.get("regdatefine").getDateDB() + "'");
						}
						
						// esclude i movimenti già esportati
						if (!chk_vett.get("incdocexport").isSelected()) {
							where = where.concat(" @AND oromovcnt_exportdate = '" + Globs.DEF_DATE + "'");
						}

						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						
						groupby = Globs.DEF_STRING;
						orderby = "oromovcnt_dtoperaz,oromovcnt_numoperaz";
						query = Flussi.getQuery(flussi_code,flussi_appl,flussi_gg.getString("flussi_tablegen"),fixcols,null,where,groupby,orderby);
						System.out.println(query);
						if (query == null) return Globs.RET_NODATA;
						
						flussi_cc = Flussi.findrecord(flussi_code,flussi_appl,2,1,3);
						if (flussi_cc == null) {
							Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate dati ciclici non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}

						//	esegue query -----------------------------------------------
						setMessage(1,"Esecuzione Query...");
						t = new Thread(new Runnable(){
							public void run(){
								try {
									rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}});
						t.start();
						t.join();
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						if (rs_dati != null && rs_dati.first()) {
							
							if (raf != null) raf.close();
							raf = new RandomAccessFile(file, "rw");
							
							// inizializzazione progress bar
							rs_dati.last();
							int totrecords = rs_dati.getRow();
							baseform.progress.init(0,totrecords,0,false);
							rs_dati.first();			
							
							// esegue estrazione dati ----------------------------------------------------
							String sepchar = flussi_gg.getString("flussi_sepcarcsv");
							if (sepchar.equalsIgnoreCase("\\t")) sepchar = Character.toString('\u0009');  // tabulazione

							while (!rs_dati.isAfterLast()) {
								
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								
								baseform.progress.setval(rs_dati.getRow());
								setMessage(2,((rs_dati.getRow()*100) / totrecords) + " %");
								setMessage(1,"Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);

								// composizione clienti
								MyHashMap clifor = new MyHashMap();
								clifor.put("clifor_codetype", rs_dati.getInt("oromovcnt_clifortype"));
								clifor.put("clifor_code", rs_dati.getInt("oromovcnt_cliforcode"));
								if (!save_clifor.contains(clifor)) save_clifor.add(clifor);
								
								// esegue lettura campi dal cursore dei dati
								ArrayList<String> vett_dati = setta_dati(flussi_cc,rs_dati);
								if (vett_dati != null) {
									
									for (int count = 0; count < vett_dati.size(); count++) {
										
										String value = vett_dati.get(count).replaceAll("\\n", " ");
										raf.writeBytes(value);
										if (count < vett_dati.size()-1)
											raf.writeBytes(sepchar);
										else 
											raf.writeBytes(System.lineSeparator());
									}
									
						            oromovcnt_upd.values.put("oromovcnt_exportdate", currdate);
									oromovcnt_upd.where.put("oromovcnt_numconto", rs_dati.getString("oromovcnt_numconto")); 
									oromovcnt_upd.where.put("oromovcnt_numoperaz", rs_dati.getString("oromovcnt_numoperaz")); 
									oromovcnt_upd.update();
									
									check_exp = true;
								}
								
								rs_dati.next();
							}
							
							if (raf != null) raf.close();
						}

			            // *********************************************************
						// Esportazione anagrafico clifor 
			            // *********************************************************
						flussi_code = "CLIFOR";
						flussi_gg = Flussi.findrecord(flussi_code,flussi_appl,null,0,0);
						if (flussi_gg == null) {
							Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
						if (file != null && file.exists()) file.delete();

						if (save_clifor != null && !save_clifor.isEmpty()) {
							
							flussi_cc = Flussi.findrecord(flussi_code,flussi_appl,2,1,3);
							if (flussi_cc == null) {
								Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
								return Globs.RET_ERROR;
							}
							
		            		String sepchar = flussi_gg.getString("flussi_sepcarcsv");
		            		if (sepchar.equalsIgnoreCase("\\t")) sepchar = Character.toString('\u0009');  // tabulazione
		            		
							if (raf != null) raf.close();
	            			raf = new RandomAccessFile(file, "rw");
		 
		            		// inizializzazione progress bar
		            		baseform.progress.init(0,save_clifor.size(),0,false);
		            		
							fixcols = new ArrayList<String>(); 
				    		fixcols.add("*");    	
							
				    		for (int x = 0; x < save_clifor.size(); x++) {
		
		            			if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	            				
	            				baseform.progress.setval(x);
	    						setMessage(2,((x*100) / save_clifor.size()) + " %");
	    						setMessage(1,"Elaborazione " + flussi_code + " - Record " + x + " di " + save_clifor.size());
		            			
		            			if (!save_clifor.get(x).getInt("clifor_code").equals(Globs.DEF_INT)) { // se codice non vuoto		            					                		
		                    		
		            				// costruisce clausola where
		            				where = Globs.DEF_STRING;
		            				where = where.concat(" @AND clifor_codetype = " + save_clifor.get(x).getInt("clifor_codetype"));   
		            				where = where.concat(" @AND clifor_code = " + save_clifor.get(x).getInt("clifor_code"));   
		    						where = where.replaceFirst("@AND", "WHERE");
		    						where = where.replaceAll("@AND", "AND");
		    						
		    						groupby = Globs.DEF_STRING;
		    						orderby = Globs.DEF_STRING;
		    						query = Flussi.getQuery(flussi_code,flussi_appl,flussi_gg.getString("flussi_tablegen"),fixcols,null,where,groupby,orderby);

									//	esegue query -----------------------------------------------
									t = new Thread(new Runnable(){
										public void run(){
											try {
												rs_dati = st.executeQuery(query);
											} catch (SQLException e) {
												Globs.gest_errore(context, e, true, true);
											}
										}});
									t.start();
									t.join();
									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		            			
		                    		if (rs_dati == null || !rs_dati.first()) {
		                    			
		            					String desc_clifor = "cliente";
		            					if (save_clifor.get(x).getInt("clifor_codetype").equals(Clifor.TYPE_FOR)) desc_clifor = "fornitore";
		            					Globs.mexbox(context, "Attenzione", "Esportazione " + desc_clifor + ".\nCodice = " + save_clifor.get(x).getInt("clifor_code") + "\nSoggetto non trovato in archivio!", JOptionPane.WARNING_MESSAGE);
		                    		}
		                    		else {
		                    			
		                    			while (!rs_dati.isAfterLast()) {
		                    			
		                    				// esegue lettura campi dal cursore dei dati
		                    				ArrayList<String> vett_dati = setta_dati(flussi_cc,rs_dati);
		                    				if (vett_dati != null) {
		                    					
		                    					for (int count = 0; count < vett_dati.size(); count++) {
		                    						
		                    						raf.writeBytes(vett_dati.get(count));
		                    						if (count < vett_dati.size()-1)
		                    							raf.writeBytes(sepchar);
		                    						else 
		                    							raf.writeBytes(System.lineSeparator());
		                    					}
		                    				}
		                    				
		                    				rs_dati.next();
		                    			}
		                    		}
		            			}
				    		}							
						}
						
						// *********************************************************
						// Esportazione anagrafico articoli 
						// *********************************************************
						flussi_code = "ANAPRO";
						flussi_gg = Flussi.findrecord(flussi_code,flussi_appl,null,0,0);
						if (flussi_gg == null) {
							Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
						if (file != null && file.exists()) file.delete();

						if (save_anapro != null && !save_anapro.isEmpty()) {
							
							flussi_cc = Flussi.findrecord(flussi_code,flussi_appl,2,1,3);
							if (flussi_cc == null) {
								Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
								return Globs.RET_ERROR;
							}
							
		            		String sepchar = flussi_gg.getString("flussi_sepcarcsv");
		            		if (sepchar.equalsIgnoreCase("\\t")) sepchar = Character.toString('\u0009');  // tabulazione
		            		
							if (raf != null) raf.close();
	            			raf = new RandomAccessFile(file, "rw");
		 
		            		// inizializzazione progress bar
		            		baseform.progress.init(0,save_anapro.size(),0,false);
		            		
							fixcols = new ArrayList<String>(); 
				    		fixcols.add("*");    	
							
				    		for (int x = 0; x < save_anapro.size(); x++) {
		
		            			if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	            				
	            				baseform.progress.setval(x);
	    						setMessage(2,((x*100) / save_anapro.size()) + " %");
	    						setMessage(1,"Elaborazione " + flussi_code + " - Record " + x + " di " + save_anapro.size());
		            			
		            			if (!Globs.checkNullEmpty(save_anapro.get(x).getString("anapro_code"))) {
		                    		
		            				// costruisce clausola where (apici raddoppiati nel codice)
		            				where = Globs.DEF_STRING;
		            				where = where.concat(" @AND anapro_code = '" + save_anapro.get(x).getString("anapro_code").replace("'", "''") + "'");   
		    						where = where.replaceFirst("@AND", "WHERE");
		    						where = where.replaceAll("@AND", "AND");
		    						
		    						groupby = Globs.DEF_STRING;
		    						orderby = Globs.DEF_STRING;
		    						query = Flussi.getQuery(flussi_code,flussi_appl,flussi_gg.getString("flussi_tablegen"),fixcols,null,where,groupby,orderby);

									//	esegue query -----------------------------------------------
									t = new Thread(new Runnable(){
										public void run(){
											try {
												rs_dati = st.executeQuery(query);
											} catch (SQLException e) {
												Globs.gest_errore(context, e, true, true);
											}
										}});
									t.start();
									t.join();
									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		            			
		                    		if (rs_dati == null || !rs_dati.first()) {
		                    			
		            					Globs.mexbox(context, "Attenzione", "Esportazione articoli.\nCodice = " + save_anapro.get(x).getString("anapro_code") + "\nArticolo non trovato in archivio!", JOptionPane.WARNING_MESSAGE);
		                    		}
		                    		else {
		                    			
		                    			while (!rs_dati.isAfterLast()) {
		                    			
		                    				// esegue lettura campi dal cursore dei dati
		                    				ArrayList<String> vett_dati = setta_dati(flussi_cc,rs_dati);
		                    				if (vett_dati != null) {
		                    					
		                    					for (int count = 0; count < vett_dati.size(); count++) {
		                    						
		                    						raf.writeBytes(vett_dati.get(count));
		                    						if (count < vett_dati.size()-1)
		                    							raf.writeBytes(sepchar);
		                    						else 
		                    							raf.writeBytes(System.lineSeparator());
		                    					}
		                    				}
		                    				
		                    				rs_dati.next();
		                    			}
		                    		}
		            			}
				    		}							
						}
						
						if (!check_exp) return Globs.RET_NODATA;
						
						String exportdate = txt_vett.get("regdatefine").getDateDB();
						if (Globs.checkNullEmptyDate(exportdate)) exportdate = currdate;
						
						oroparams_upd.values.put("oroparams_exportdate", exportdate);
						oroparams_upd.where.put("oroparams_code", "0");
						oroparams_upd.update();

					}
					else if (cmb_vett.get("exparc").getSelectedIndex() == 1) {
						
						// ************************************
						// Esportazione anagrafico clifor	
						// ************************************
						flussi_code = "CLIFOR";
						query = "SELECT * FROM clifor" + WHERE;
						
						ResultSet flussi_gg = Flussi.findrecord(flussi_code,gl.applic,null,0,0);
						if (flussi_gg == null) {
							Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						ResultSet flussi_cc = Flussi.findrecord(flussi_code,gl.applic,2,1,2);
						if (flussi_cc == null) {
							Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
						if (file != null && file.exists()) file.delete();
						System.out.println(query);

						//	esegue query -----------------------------------------------
						setMessage(1,"Esecuzione Query...");
						Thread t = new Thread(new Runnable(){
							public void run(){
								try {
									rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}});
						t.start();
						t.join();
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						if (rs_dati != null && rs_dati.first()) {
							
							raf = new RandomAccessFile(file, "rw");
							
							// inizializzazione progress bar
							rs_dati.last();
							int totrecords = rs_dati.getRow();
							baseform.progress.init(0,totrecords,0,false);
							rs_dati.first();			
					
							// esegue estrazione dati ----------------------------------------------------
							while (!rs_dati.isAfterLast()) {
								
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								
								baseform.progress.setval(rs_dati.getRow());
								setMessage(2,((rs_dati.getRow()*100) / totrecords) + " %");
								setMessage(1,"Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);
								
								// esegue lettura campi dal cursore dei dati
								ArrayList<String> vett_dati = setta_dati(flussi_cc,rs_dati);
								if (vett_dati != null) {
									
									for (int count = 0; count < vett_dati.size(); count++) {
										raf.writeBytes(vett_dati.get(count));
										if (count < vett_dati.size()-1)
											raf.writeBytes(flussi_gg.getString("flussi_sepcarcsv").equalsIgnoreCase("\\t") ? Character.toString('\u0009') : flussi_gg.getString("flussi_sepcarcsv"));
										else
											raf.writeBytes(System.lineSeparator());
									}
								}
								
								rs_dati.next();
							}
						}
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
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
					if (raf != null) raf.close();

					String ret = (String) get();
					if (ret.equalsIgnoreCase(Globs.RET_OK))
					{
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);
					}
					else if (ret.equalsIgnoreCase(Globs.RET_NODATA))
					{
						Globs.mexbox(context, "Attenzione", "Nessun dato da esportare!", JOptionPane.WARNING_MESSAGE);
					}
					else {
						Globs.mexbox(context, "Errore", "Elaborazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
					}
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {if (st != null) st.close();} catch (SQLException e) {Globs.gest_errore(context, e, true, false);}
				}
			}
			
			//	***********************************************************
			//	Setta messaggio nella progress bar
			//	***********************************************************
			public void setMessage(int mode, String str) {

				switch (mode)
				{
				case 0:
				{
					baseform.progress.setmex(0,str);
					break;
				}	
				case 1:
				{
					baseform.progress.setmex(1,str);
					break;
				}		
				case 2:
				{
					baseform.progress.setmex(2,str);
					break;
				}		
				case 3:
				{
					baseform.progress.finish();
					break;
				}
				default:
					break;
				}
			}

			//	****************************************************************************************
			//	Costruisce vett_dati con i dati estratti
			//	****************************************************************************************
			public ArrayList<String> setta_dati(ResultSet rs_flussi, ResultSet rs_dati) {
				ArrayList<String> vett_dati = null;

				try {
					if (rs_dati == null || rs_dati.isAfterLast()) return null;
					if (rs_flussi == null) return null;

					vett_dati = new ArrayList<String>();
					rs_flussi.first();
					while (!rs_flussi.isAfterLast()) {

						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;

						// normalmente colonna dei dati ma altri formati potrebbero avere altri tipi di colonna
						if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2) {

							param = rs_flussi.getString("flussi_param");

							if (rs_flussi.getInt("flussi_object") == 2) {
								valore = Globs.DEF_STRING;
							}
							else if (rs_flussi.getInt("flussi_object") == 1){
								valore = rs_dati.getString(param);
							}

							// estrae sottostringa campo
							valore = Popup_Flussi.substring_campo(valore,rs_flussi.getInt("flussi_charfirst"),rs_flussi.getInt("flussi_charlen"));

							// applica formato richiesto
							valore = Popup_Flussi.setformat(valore,rs_flussi.getInt("flussi_fmttype"),rs_flussi.getString("flussi_fmttext"),rs_flussi.getString("flussi_fmtsepdec"),rs_flussi.getBoolean("flussi_zeronum"));

							// aggiunge a vett_dati
							vett_dati.add(valore);						
						}

						rs_flussi.next();
					}

					return vett_dati;

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
				}

				return vett_dati;
			}
		}

		if (!checkDati()) return false;
		
		// inizializza item progress bar
		baseform.progress.init(0,100,0,true);

		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;
	}

	private void setPanelObjects(){
		
		pnl_vett.get("pnl_objects").removeAll();

		if (cmb_vett.get("exparc").getSelectedIndex() == 0) {
				
			pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_objects"),null,"Documenti"));
			pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"),BoxLayout.PAGE_AXIS));
			
				pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));
				
					pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));				
						lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"),1,20,"Dalla data",null,null));
						txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"),10,"date",null));
	
					pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_reginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));				
						lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"),1,8,"Numero",4,null));
						txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"),10,"N006",null));
	
				pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));

					pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"),1,20,"Alla data",null,null));
						txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"),10,"date",null));

					pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("pnl_regfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));				
						lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"),1,8,"Numero",4,null));
						txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"),10,"N006",null));	
						
				pnl_vett.put("pnl_inclexp", new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));
					chk_vett.put("incdocexport", new MyCheckBox(pnl_vett.get("pnl_inclexp"),1,0,"Includi i documenti già esportati",false)); 					
					
		} 
		else if (cmb_vett.get("exparc").getSelectedIndex() == 1) {
			
			pnl_vett.put("pnl_selezioni", new MyPanel(pnl_vett.get("pnl_objects"),null,"Selezioni"));
			pnl_vett.get("pnl_selezioni").setLayout(new BoxLayout(pnl_vett.get("pnl_selezioni"),BoxLayout.PAGE_AXIS));
			
				pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_selezioni"),new FlowLayout(FlowLayout.CENTER,5,5),null));
					lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"),1,0,"Cliente / Fornitore",null,null));
					cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE2_ITEMS,true));
	
			 	pnl_vett.put("pnl_clifor_code", new MyPanel(pnl_vett.get("pnl_selezioni"),null,null));
			 	pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"),BoxLayout.PAGE_AXIS));

			 		pnl_vett.put("clifor_code_iniz", new MyPanel(pnl_vett.get("pnl_clifor_code"),new FlowLayout(FlowLayout.LEFT,5,5),null));
			 			lbl_vett.put("clifor_code_iniz", new MyLabel(pnl_vett.get("clifor_code_iniz"),1,22,"Dal codice",null,null));
			 			txt_vett.put("clifor_code_iniz", new MyTextField(pnl_vett.get("clifor_code_iniz"),10,"N007",null));
			 			btn_vett.put("clifor_code_iniz", new MyButton(pnl_vett.get("clifor_code_iniz"),0,0,null,null,"Lista soggetti",10));
			 			
			 		pnl_vett.put("clifor_code_fine", new MyPanel(pnl_vett.get("pnl_clifor_code"),new FlowLayout(FlowLayout.LEFT,5,5),null));
			 			lbl_vett.put("clifor_code_fine", new MyLabel(pnl_vett.get("clifor_code_fine"),1,22,"Al codice",null,null));
			 			txt_vett.put("clifor_code_fine", new MyTextField(pnl_vett.get("clifor_code_fine"),10,"N007",null));
			 			btn_vett.put("clifor_code_fine", new MyButton(pnl_vett.get("clifor_code_fine"),0,0,null,null,"Lista soggetti",10));
		}	

		// setta liste dei componenti
		baseform.setDatiFocus(focusListener);
	
		if (gc != null)
	    	gc.setComponents(pnl_vett.get("pnl_objects"));
			
	}	
		
	//	***********************************************************************************************
	//	costruttore del form
	//	***********************************************************************************************  	
    public void initialize() {

    	baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);
    	
    	baseform.getToolBar().btntb_print.setVisible(false);
		
  		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));

   		// riga con elenco archivi
		pnl_vett.put("exparc", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),""));
		lbl_vett.put("exparc", new MyLabel(pnl_vett.get("exparc"),1,25,"Archivi da esportare",null,null));
		cmb_vett.put("exparc", new MyComboBox(pnl_vett.get("exparc"),30,EXPARC_ITEMS,false));
		pnl_vett.get("exparc").add(Box.createRigidArea(new Dimension(40,0)));
		btn_vett.put("exparc", new MyButton(pnl_vett.get("exparc"),1,13,"toolbar\\ok_verde.png","Elabora","Esporta gli archivi selezionati",10));

  		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));
  		
		pnl_vett.put("pnl_objects", new MyPanel(baseform.panel_corpo,null,null));
		pnl_vett.get("pnl_objects").setLayout(new BoxLayout(pnl_vett.get("pnl_objects"),BoxLayout.PAGE_AXIS));

		setPanelObjects();
	}

  	//	**********************************************
  	//	esce dal programma
  	//	**********************************************	
	public void finalize(){

		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
			
		System.out.println("Uscita " + gl.applic);
		
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else
			Main.tabprog.remove(context);

		if (gest_table != null) gest_table.finalize();
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		
		context = null;
		baseform = null;
 	}	 
}
