package program.produzione;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Giacen;
import program.db.aziendali.Gialot;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class prod0110 extends Application {
	
	/**
	 * Refreshes the yield percentage whenever the product code field gains or loses focus, so the
	 * label follows the product being typed.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField))
				return;
			MyTextField obj = (MyTextField) arg0.getSource();
			if(obj == txt_vett.get("prodtes_procode")) {
				aggiorna_percresa();
			}
		}
		public void focusLost(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField))
				return;
			MyTextField obj = (MyTextField) arg0.getSource();
			if(obj == txt_vett.get("prodtes_procode")) {
				aggiorna_percresa();
			}
			// Every text field also passes through settaText when focus leaves it.
			settaText(arg0.getComponent());
		}
	}
	
	private static final long serialVersionUID=1L;
	private String progname="prod0110";
	private String tablename="prodtes";
	
	//variabili connessioni db
	public Connection conn=null;
		
	//listeners vari
	private MyFocusListener focusListener=new MyFocusListener();
	
	/**
	 * Phase number this form works on; it is passed to Gest_Prod.
	 */
	private static int NUMFASE=1;					//numfase predefinita
	private String saveprocode=Globs.DEF_STRING;	//prodcode salvato del record corrente

	//componenti form
	private MyLabel lbl_fasedesc=null;
	private MyLabel lbl_fasestat=null;
	private MyLabel lbl_resapf=null;

	private MyLabel lbl_info_tot=null;
	
	//tabella corpo
	private MyTableInput table_corpo=null;
	private MyTableCorpoModel table_corpo_model=null;
	public MyTableInputColumns table_corpo_model_col=null;
	private MyButton btn_corpo_lis=null;
	private MyButton btn_corpo_del=null;
	private MyButton btn_corpo_add=null;
	private MyButton btn_corpo_ins=null;
	private MyButton btn_corpo_dup=null;
	private MyButton btn_corpo_up=null;
	private MyButton btn_corpo_dw=null;
	private MyButton btn_corpo_import=null;
	private MyTextField txt_corpo_find=null;
	private MyButton btn_corpo_find=null;
	private MyLabel lbl_corpo_countrow=null;
	private MyLabel lbl_corpo_quantita=null;
	private MyLabel lbl_corpo_varpeso=null;
	private MyLabel lbl_corpo_importi=null;
	private MyLabel lbl_corpo_qtacomp=null;
	private MyLabel lbl_corpo_impcomp=null;
	private MyLabel lbl_corpo_ubicazione=null;
	private MyLabel lbl_corpo_scortamin=null;
	private MyLabel lbl_corpo_lottoecon=null;
	private MyLabel lbl_corpo_giacatt=null;
	private MyLabel lbl_corpo_giacord=null;
	private MyLabel lbl_corpo_giacdis=null;
	private MyLabel lbl_corpo_giacimp=null;
	private MyButton btn_corpo_giacen=null;
	private MyLabel lbl_corpo_gialot_att=null;
	
	//editor celle corpo
	private MyComboBox cell_typemov=null;
	private MyTextField cell_codepro=null;
	private MyTextArea cell_descpro=null;
	private MyTextField cell_codedep=null;
	private MyTextField cell_unitamis=null;
	private MyTextField cell_quantita=null;
	private MyTextField cell_varpeso=null;
	private MyTextField cell_preznettiva=null;
	private MyTextField cell_imponettiva=null;
	private MyTextField cell_pesonetto=null;
	private MyTextField cell_pesolordo=null;
	private MyTextField cell_numpezzi=null;
	private MyTextField cell_numcolli=null;
	private MyTextField cell_forncode=null;
	private MyTextField cell_fornlotto=null;
	private MyTextField cell_fornlottscad=null;
	
	public Prod_Form baseform=null;
	private Gest_Table gest_table=null;
	public ArrayList<Gest_Lancio> gl_vett=null;
	private Print_Export export=null;
	
	//variabili per prod
	public Gest_Prod gestprod=null;
	
	public prod0110(Gest_Lancio gl, String args) {
		//connesioni db
		conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// Without a connection the form stops here, with no components built or events set.
		if(conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//impostazione gest_lancio
		this.gl=gl;
		
		//impostazione GestProd
		gestprod=new Gest_Prod(conn,context,gl,NUMFASE);
		
		//impostazione gest_color
		gc = new Gest_Color(gl.applic);
		
		//inizializzazione componenti form
		initialize();
		
		//impostazione colori componenti
		gc.setComponents(this);
				
		settaeventi();
		
		// The invoice/delivery-note toolbar button is disabled and hidden on this form.
		baseform.getToolBar().btntb_fattddt.setEnabled(false);
		baseform.getToolBar().btntb_fattddt.setVisible(false);
		
		//impostazione array componenti form e default
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp,"DEFTABINDEX",Gest_Lancio.PAR_VALUE);
		// An optional configured tab index is applied only when it is within the tab count;
		// invalid values are ignored.
		if(tmptabindex!=null && !tmptabindex.isEmpty()) {
			int tabindex = Globs.chartoint(tmptabindex);
			if(tabindex>=0 && tabindex<baseform.tabbedpane.getTabCount())
				baseform.tabbedpane.setSelectedIndex(tabindex);
		}
		settacampi(Globs.MODE_VIS,true);
	}
	
	//imposta valori default
	public void settaPredef() {
		//se nuovo inserimento
		if(baseform.getToolBar().check_nuovo) {
			//reset vettore righe
			gestprod.pulisci_vett();
		}
		
		//lettura prodfasi per recupero predefiniti tipo lavorazione e tipo produzione
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		// Default processing and production types come from the phase settings, used as combo
		// indexes.
		if(prodfasi!=null) {
			cmb_vett.get("prodtes_typelav").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typelav"));
			cmb_vett.get("prodtes_protype").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typepro"));
		}
		
		
		// The planned closing date is set to seven days after the lot opening date, when that date
		// is present.
		if(!txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
			Calendar c = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getDateDB());
			if(c!=null) {
				c.add(Calendar.DATE, 7);
				txt_vett.get("prodtes_dtlottochiusp").setText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));
			}
		}
		
		// Keeps the product code of the current record so later changes to it can be detected.
		saveprocode=txt_vett.get("prodtes_procode").getText();
	}
	
	public void controlla_codepro() {
		int rowsel = table_corpo.getSelectedRow();
		String codepro = cell_codepro.getText();
		String old_codepro = gestprod.vett_prodmov.get(rowsel).getString("prodmov_procode");
		
		//se codice prodotto valido ed uguale al precedente
		if(!codepro.isEmpty() && codepro.equals(old_codepro)) {
			if(table_corpo.getCellEditor()!=null)
				table_corpo.getCellEditor().cancelCellEditing();
			baseform.setFocus(table_corpo);
			//e seleziona la cella quantita
			if(rowsel>=0) {
				table_corpo.setRowSelectionInterval(rowsel,rowsel);
				table_corpo.setColumnSelectionInterval(table_corpo_model.getColIndex("prodmov_quantita"),table_corpo_model.getColIndex("prodmov_quantita"));
			}
			return;
		}
		
		//altrimenti
		DatabaseActions tab = null;
		ResultSet anapro = null;
		tab = new DatabaseActions(context,conn,"anapro",progname);
		tab.where.put("anapro_code",codepro);
		tab.where.put("anapro_obsoleto",false);
		// Movement type 0 is limited to raw-material products and type 2 to component products;
		// other types search any non-obsolete product.
		if(gestprod.vett_prodmov.get(rowsel).getInt("prodmov_typemov").equals(0))
			tab.where.put("anapro_modello",GlobsProd.TYPEPRO_MATPR+"");
		else if(gestprod.vett_prodmov.get(rowsel).getInt("prodmov_typemov").equals(2))
			tab.where.put("anapro_modello",GlobsProd.TYPEPRO_COMPO+"");
		anapro = tab.select();
		if(anapro!=null) {
			if(table_corpo.getCellEditor()!=null)
				table_corpo.getCellEditor().stopCellEditing();
			// A matching product fills the selected row; with no match the product list is opened
			// so the user can pick one.
			table_corpo_model.addRow(false,rowsel,0,anapro,null);
			return;
		}
		
		//altrimenti se non ha trovato nessun prodotto corrispondente
		btn_corpo_lis.doClick();
	}
	
	public void genLottoCode() {
		//lettura prodfasi per verifica gestione lotto
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		// A lot code is generated only when the phase settings enable lot management; otherwise
		// the field is left untouched.
		if(prodfasi!=null && prodfasi.getInt("prodfasi_geslotto")!=0) {
			if(txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
				Globs.mexbox(context,"Attenzione","Inserire la data di apertura del lotto di produzione per la generazione del lotto!",JOptionPane.WARNING_MESSAGE);
				return;
			}

			// lettura progressivo protocollo
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, prodfasi.getString("prodfasi_codeprot"),
					Globs.getCampoData(1,txt_vett.get("prodtes_dtlottoapert").getDateDB()), null);
			if (tabprot == null) {
				Globs.mexbox(context, "Attenzione",
						"Errore nella ricerca del protocollo per la generazione del lotto di produzione!",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The next lot number is the last protocol plus one, left-padded with '0' to
			// Gest_Prod.LEN_NUMPROT.
			String numprot = (tabprot.getInt("tabprot_lastprot") + 1) + "";
			numprot = Globs.justifyStr(numprot.toString(), '0',
					Gest_Prod.LEN_NUMPROT, 4); // giustifica stringhe num protocollo
			String lottostr = Globs.DEF_STRING;
			MyHashMap params = new MyHashMap();
			params.put("lotto_option", prodfasi.getInt("prodfasi_geslotto"));
			params.put("lotto_siglastr", numprot);
			params.put("lotto_siglapos", 1);
			
			//generazione numero lotto
			lottostr = GlobsBase.genLottoCode(params);
			
			//scrittura num lotto generato a video
			txt_vett.get("prodtes_numlotto").setText(lottostr);
		}
	}
	
	/**
	 * Loads the raw materials from the product's bill of components into the body, only while the
	 * form is in edit mode.
	 */
	private void esplodiMatprime(boolean ricalcolo) {
		//verifica modalita
		if(baseform.getOpenMode()!=Globs.MODE_MOD)
			return;

		//se ricalcolo elenco componenti
		if(table_corpo.getRowCount()>0 && ricalcolo) {
			//opzioni messaggio
			String mex = Lang.traduci("Materie prime già inserite, ricaricarle?")+"\n\n";
			Object[] btn = new Object[] {Lang.traduci("    Si    "),Lang.traduci("    No    ")};
			int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
			if(retmsg!=JOptionPane.YES_OPTION)
				return;
			table_corpo_model.delAllRow();
		}
		
		//lettura distinta prodotto
		ResultSet prodcomp = Prodcomp.findrecord(conn,txt_vett.get("prodtes_procode").getText());
		if(prodcomp!=null) {
			try {
				// Slots 1 to 5 hold raw materials and are added as movement type 0; the second
				// loop adds component materials as type 2.
				for(int x=1;x<=5;x++) {
					if(!prodcomp.getString("prodcomp_codepromp_"+x).isEmpty()) {
						ResultSet anapro = Anapro.findrecord(conn,prodcomp.getString("prodcomp_codepromp_"+x));
						// Codes not found in the product registry are skipped silently.
						if(anapro!=null) {
							table_corpo_model.addRow(false, null, 0, anapro, null);
						}
					}
				}
				for(int x=1;x<=5;x++) {
					if(!prodcomp.getString("prodcomp_codecompmp_"+x).isEmpty()) {
						ResultSet anapro = Anapro.findrecord(conn,prodcomp.getString("prodcomp_codecompmp_"+x));
						if(anapro!=null) {
							table_corpo_model.addRow(false, null, 2, anapro, null);
						}
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			} finally {
				try {
					prodcomp.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		//sposta su quantita materie
		table_corpo_model.setSelectedCell(0,table_corpo_model.getColIndex("prodmov_quantita"),true);
	}

	//calcolo giacenze del componente della riga indicata
	private boolean calcola_giacen(Integer numrow, boolean controllo) {
		lbl_corpo_ubicazione.setText("");
		lbl_corpo_scortamin.setText("0.00");
		lbl_corpo_lottoecon.setText("0.00");
		lbl_corpo_giacatt.setText("0.00");
		lbl_corpo_giacord.setText("0.00");
		lbl_corpo_giacimp.setText("0.00");
		lbl_corpo_giacdis.setText("0.00");
		lbl_corpo_gialot_att.setText("0.00");
		
		boolean valid = true;
		// Labels are reset first, so a missing row, product or depot leaves every figure at zero
		// rather than showing the previous row's values.
		if(table_corpo.getRowCount()>0 && numrow>=0) {
			if(numrow>=gestprod.vett_prodmov.size())
				return valid;
			
			//lettura riga
			MyHashMap row = gestprod.vett_prodmov.get(numrow);
			
			//se prodotto non definito, esco
			if(row.getString("prodmov_procode").isEmpty())
				return valid;
				
			//se deposito non definito, esco
			if(row.getString("prodmov_codedep").isEmpty())
				return valid;

			ResultSet giacen = null;
			ResultSet gialot = null;
			try {
				// lettura giacenze magazzino
				Double giacen_giacatt = Globs.DEF_DOUBLE;
				Double giacen_giacord = Globs.DEF_DOUBLE;
				Double giacen_giacimp = Globs.DEF_DOUBLE;
				Double giacen_giacdis = Globs.DEF_DOUBLE;
				String giacen_ubicazione = Globs.DEF_STRING;
				Double giacen_scortamin = Globs.DEF_DOUBLE;
				Double giacen_lottoecon = Globs.DEF_DOUBLE;
				giacen = Giacen.findrecord(conn, row.getString("prodmov_procode"),row.getString("prodmov_codedep"), Globs.DEF_STRING,Globs.DEF_STRING);
				if (giacen != null) {
					giacen_giacatt = Globs.DoubleRound(giacen.getDouble("giacen_giacatt"), 2);
					giacen_giacord = Globs.DoubleRound(giacen.getDouble("giacen_qtaordfor"), 2);
					// The committed quantity is taken as an absolute value so a negatively stored
					// commitment still reduces availability.
					giacen_giacimp = Globs.DoubleRound(Math.abs(giacen.getDouble("giacen_qtaimpcli")), 2);
					// Available stock is on hand plus ordered from suppliers minus committed to
					// customers; e.g. 100 + 20 - 30 = 90.
					giacen_giacdis = giacen_giacatt + giacen_giacord- giacen_giacimp;
					giacen_ubicazione = giacen.getString("giacen_ubicazione");
					giacen_scortamin = giacen.getDouble("giacen_scortamin");
					giacen_lottoecon = giacen.getDouble("giacen_lottoecon");
				}
				lbl_corpo_giacatt.setText(Globs.convDouble(giacen_giacatt,"###,##0.00",false));
				lbl_corpo_giacord.setText(Globs.convDouble(giacen_giacord,"###,##0.00",false));
				lbl_corpo_giacimp.setText(Globs.convDouble(giacen_giacimp,"###,##0.00",false));
				lbl_corpo_giacdis.setText(Globs.convDouble(giacen_giacdis,"###,##0.00",false));
				lbl_corpo_ubicazione.setText(giacen_ubicazione);
				lbl_corpo_scortamin.setText(Globs.convDouble(giacen_scortamin,"###,##0.00",false));
				lbl_corpo_lottoecon.setText(Globs.convDouble(giacen_lottoecon,"###,##0.00",false));
				
				// lettura giacenze lotto
				Double gialot_giacatt = Globs.DEF_DOUBLE;
				if(!row.getString("prodmov_fornlotto").isEmpty()) {
					gialot = Gialot.findrecord(conn, row.getString("prodmov_procode"),
							row.getString("prodmov_codedep"),
							row.getString("prodmov_fornlotto"));
					if(gialot!=null) {
						gialot_giacatt = Globs.DoubleRound(gialot.getDouble("gialot_giacatt"), 3);
						
						//se modifica ricalcola qta lotto calcolando variazione qta
						if(baseform.getOpenMode()==Globs.MODE_MOD) {
							Double qta_old = Globs.DEF_DOUBLE;
							Double qta_new = Globs.DEF_DOUBLE;
							Double qta_dif = Globs.DEF_DOUBLE;
							// In edit mode the lot balance already includes this row's saved
							// quantity, so the stored movement is read to find what changes with
							// the edit.
							ResultSet prodmov = Prodmov.findrecord(conn,
									txt_vett.get("prodtes_dtlottoapert").getDateDB(),
									txt_vett.get("prodtes_numlotto").getText(),
									txt_vett.get("prodtes_numfase").getInt(),
									row.getInt("prodmov_numriga"));
							// With no stored movement qta_old stays at the default, so a new row
							// subtracts its full quantity from the shown lot balance.
							if(prodmov!=null) {
								qta_old = prodmov.getDouble("prodmov_quantita");
								try {
									prodmov.close();
									if(gialot!=null)
										gialot.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							qta_new = row.getDouble("prodmov_quantita");
							// Positive difference means the row now consumes less than the stored
							// movement, so the lot's quantity is given back; e.g. stored 10, now 7
							// gives a lot balance 3 higher than the database shows.
							qta_dif = qta_old - qta_new;
							if(!qta_dif.equals(Globs.DEF_DOUBLE))
								gialot_giacatt = Globs.DoubleRound(gialot_giacatt + (qta_old - qta_new),2);
						}
					}
				}
				lbl_corpo_gialot_att.setText(Globs.convDouble(gialot_giacatt,"###,##0.00",false));
			} catch(SQLException e1) {
				Globs.gest_errore(context, e1, true, false);
			} finally {
				try {
					if(giacen!=null)
						giacen.close();
					if(gialot!=null)
						gialot.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return valid;
	}
	
	/**
	 * Shows the product's yield percentage from its bill of components, or 0.00 % when the code is
	 * empty or has no bill.
	 */
	private void aggiorna_percresa() {
		Double percresa = Globs.DEF_DOUBLE;
		//lettura distinta prodotto
		if(!txt_vett.get("prodtes_procode").getText().isEmpty()) {
			ResultSet prodcomp = Prodcomp.findrecord(conn,txt_vett.get("prodtes_procode").getText());
			if(prodcomp!=null) {
				try {
					percresa = prodcomp.getDouble("prodcomp_resapf");
					prodcomp.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		lbl_resapf.setText(Globs.convDouble(percresa,"###,##0.00",false)+" %");
	}
}
