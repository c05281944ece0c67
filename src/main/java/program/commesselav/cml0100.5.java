package program.commesselav;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Comlavtes;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.Popup_Coordilist;

/**
 * Gestione delle commesse di lavoro.
 *
 */
public class cml0100 extends Application {
	
  public Connection conn = null;
  
  private Integer CLIFORCODE = Globs.DEF_INT;

  /**
   * blocca la modifica dell'intestatario
   */
  private boolean BLOCKSOGG = false;
	
  private MyTableInput table_corpo = null;
  
  private MyTableCorpoModel table_corpo_model = null;
  
  public MyTableInputColumns table_corpo_model_col = null;
  
  /**
   * textfield per la lettura del codice prodotto/servizio
   */
  private MyTextField cell_codepro = null;
  
  public Cml_Form baseform = null;
  
  private Gest_Table gest_table = null;
  
  /**
   * classe di gestione dati per le commesse
   */
  public Gest_Cml gestcml = null;
  
  
  private class TBListener implements ActionListener {
	   @Override
	   public void actionPerformed(ActionEvent e) {
		   //se è in edit della tabella corpo fallo uscire
		   if (table_corpo.getCellEditor() != null) {
			   table_corpo.getCellEditor().stopCellEditing();
		   }
		   
		   if (e.getSource() == baseform.getToolBar().btntb_nuovo ||
				e.getSource() == baseform.getToolBar().btntb_modifica ||
				e.getSource() == baseform.getToolBar().btntb_duplica) {
			   BLOCKSOGG = false;
			   
			   if (((MyTextField) txt_vett.get("comlavtes_doccode")).getText().isEmpty()) {
				   Globs.mexbox(context,"Attenzione","Selezionare un documento!",javax.swing.JOptionPane.WARNING_MESSAGE);
				   baseform.setFocus((Component) txt_vett.get("comlavtes_doccode"));
				   settacampi(Globs.MODE_VIS_NULL,false);
				   return;
			   }
			   
			   //controllo i requisiti del tipo documento
			   if (gestcml == null || !gestcml.checkRequisitiDoc()) {
				   baseform.setFocus((Component) txt_vett.get("comlavtes_doccode"));
				   return;
			   }
			   
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   } else if (e.getSource() == baseform.getToolBar().btntb_modifica_pers) {
			   //in modifica effettua dei controlli sul documento
			   MyHashMap keys = new MyHashMap();
			   keys.put("comlavtes_doccode",((MyTextField) txt_vett.get("comlavtes_doccode")).getText());
			   keys.put("comlavtes_docdate",((MyTextField) txt_vett.get("comlavtes_docdate")).getDateDB());
			   keys.put("comlavtes_docnum",((MyTextField) txt_vett.get("comlavtes_docnum")).getInt());
			   
			   //se il documento è stato chiuso definitivamente viene avvisato l'utente
			   if (gestcml.check_finelavd(keys)) {
				   if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context, "Attenzione","La commessa risulta chiusa definitivamente, Modificare comunque?\n",2,
								0, null,opt, opt[1]); 
						if(retmsg != 0) {
							Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
							settacampi(Globs.MODE_VIS, true);
							return;
						}
				   } else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
						Globs.mexbox(context, "Attenzione", "La commessa risulta chiusa definitivamente, pertanto non \u00e8 possibile modificare il documento!", javax.swing.JOptionPane.WARNING_MESSAGE);							
						Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
						settacampi(Globs.MODE_VIS, true);						   
						return;
				   }
			   }	
				
			   //se sono presenti dei documenti di riferimento non è possibile operare sull'intestatario
			   keys = new MyHashMap();
				keys.put("comlavtes_doccode",((MyTextField) txt_vett.get("comlavtes_doccode")).getText());
				keys.put("comlavtes_docdate",((MyTextField) txt_vett.get("comlavtes_docdate")).getDateDB());
				keys.put("comlavtes_docnum",((MyTextField) txt_vett.get("comlavtes_docnum")).getInt());
				if (gestcml.check_rifdoc(keys)) {
			       	Globs.mexbox(context,"Attenzione","Sono presenti documenti che fanno riferimento alla commessa pertanto non \u00e8 possibile modificare l'intestatario.",javax.swing.JOptionPane.WARNING_MESSAGE);
			       	baseform.setNextDatoFocus(); 				       	
			       	BLOCKSOGG = true;
				    settaStato();
				    return;
			    }
		   } else if (e.getSource() == baseform.getToolBar().btntb_delete) {
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   } else if (e.getSource() == baseform.getToolBar().btntb_fattddt) {
			   if (gl.inserimento == false) {
				   Globs.mexbox(context,"Accesso Negato","L'utente non \u00e8 autorizzato ad eseguire questa operazione.",javax.swing.JOptionPane.WARNING_MESSAGE);
				   return;
			   }
			   
			   if (!(baseform.getOpenMode() == Globs.MODE_MOD)) {
				   if (((MyTextField) txt_vett.get("comlavtes_docdate")).getText().isEmpty() || ((MyTextField) txt_vett.get("comlavtes_docnum")).getInt().equals(Globs.DEF_INT)) {
					   Globs.mexbox(context,"Informazione","Nessun documento selezionato!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
					   return;
				   } else {
					   //la commessa deve essere chiusa definitivamente
					   if (((MyTextField) txt_vett.get("comlavtes_datefinelavd")).getText().isEmpty()) {
						   Globs.mexbox(context,"Informazione","Finch\u00e8 la commessa non viene chiusa definitivamente non \u00e8 possibile generare la fattura!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
						   return;
					   }						   
				   }
			   } else {//se non è stato salvato il documento ignoro la richiesta della fattura
				   Globs.mexbox(context,"Informazione","Salvare il documento prima di eseguire questa funzione!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
				   return;
			   }
			   
			   if (gestcml == null || gestcml.tabdoc == null) return;
			   
			   String param = " --tmpdata=";
			   //cod doc
			   param = param + "codedocorig=" + ((MyTextField) txt_vett.get("comlavtes_doccode")).getText() + "~";
			   //dalla data alla data del documento
				param = param + "dtdocoriginiz=" + ((MyTextField) txt_vett.get("comlavtes_docdate")).getText() + "~";
				param = param + "dtdocorigfine=" + ((MyTextField) txt_vett.get("comlavtes_docdate")).getText() + "~";

			   //dal n.
			   param = param + "numdocoriginiz=" + ((MyTextField) txt_vett.get("comlavtes_docnum")).getInt() + "~";
			   //al n.
			   param = param + "numdocorigfine=" + ((MyTextField) txt_vett.get("comlavtes_docnum")).getInt() + "~";
			   //Dal cliente x al cliente x
			   param = param + "cliforiniz=" + ((MyTextField) txt_vett.get("comlavtes_cliforcode")).getInt() + "~";
			   param = param + "cliforfine=" + ((MyTextField) txt_vett.get("comlavtes_cliforcode")).getInt();
			   //typedoc di riferimento deve essere una commessa
			   param = param + " --confapp=docorig_typedoc=10~docgen_typedoc=1~docgen_typedoc=2~docgen_typedoc=3~docgen_typedoc=4";
			
			   //la funzione è valida solo per il tipo documento 10
			   if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
				   String applic = "cml0150";
				   MyClassLoader.execPrg(context,applic,param,Gest_Lancio.VISMODE_DLG);   
			   } else {
				   Globs.mexbox(context,"Informazione","Funzione non valida per il documento corrente!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
				   return;
			   }			   
		   } else if (e.getSource() == baseform.getToolBar().btntb_preview ||
				       e.getSource() == baseform.getToolBar().btntb_print ||
				       e.getSource() == baseform.getToolBar().btntb_genpdf) {
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   } else if (e.getSource() == baseform.getToolBar().btntb_nuovo_pers ||
				      e.getSource() == baseform.getToolBar().btntb_duplica_pers) {
			   ((MyTextField) txt_vett.get("comlavtes_docdate")).setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
			   String tmpdate = Gest_Lancio.getTmpFixValue(gl.tmpkeys, "comlavtes_docdate", Gest_Lancio.PAR_VALUE);
			   if (!Globs.checkNullEmptyDate(tmpdate)) {
				   ((MyTextField) txt_vett.get("comlavtes_docdate")).setMyText(tmpdate);
			   }		   
			   aggiorna_numprotedit(); //aggiorno il documento per la visualizzazione del numero provvisorio
			   //se è una nuovo azzero il cliente
			   if (e.getSource() == baseform.getToolBar().btntb_nuovo_pers) CLIFORCODE = Globs.DEF_INT;
		   } else if (e.getSource() == baseform.getToolBar().btntb_checknew_pers) {
			   settaPredef();//setta i campi di default
			   
			   //per il tipo documento 11 simulo il click sul num doc di rif
			   if (gestcml != null && gestcml.tabdoc != null) {
				   if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
					   //simulo la pressione del bottone di ricerca n. doc
					   ((MyButton) btn_vett.get("comlavtes_docrifcode")).doClick();
				   }
			   }
		   } else if (e.getSource() == baseform.getToolBar().btntb_modifica_pers) {
			   if (table_corpo.getRowCount() == 0) {
				   //aggiungo una riga di default
				   table_corpo_model.addRow(false,null,null,null,null);
			   } else {
				   //seleziono la prima riga
				   table_corpo_model.setSelectedCell(0,table_corpo_model.getColIndex("comlavmov_procode"),true);
			   }
		   } else if (e.getSource() == baseform.getToolBar().btntb_progext) {
			   //identifico la colonna selezionata
			   int row = ((MyTableInput) getCompFocus()).getSelectedRow();
			   //passo da conv a model
			   int col = table_corpo_model_col.convColIndexMod(((MyTableInput) getCompFocus()).getSelectedColumn());
			   
			   Integer typemov = null;
			   MyHashMap row2 = table_corpo_model.getRowAt(row);
			   if (row2 != null) typemov = row2.getInt("comlavmov_typemov");
			   
			   if (getCompFocus() == txt_vett.get("comlavtes_doccode")) {
				   //apro in visualizzazione il tipo doc
				   String params = Globs.DEF_STRING;
				   if (!((MyTextField) txt_vett.get("comlavtes_doccode")).getText().isEmpty()) {
					   params = Gest_Lancio.PAR_TMPKEYS + "=" + "tabdoc_code" + "=" + ((MyTextField) txt_vett.get("comlavtes_doccode")).getText();
				   }
				   String applic = "ges2260";
				   MyClassLoader.execPrg(context,applic,params,Gest_Lancio.VISMODE_DLG);
			   //sulla tabella corpo:
			   //se è un lavoro apro/seleziono il servizio
			   //se è un prodotto apro/seleziono l'anagrafica prodotto
			   } else if (getCompFocus().getClass() == MyTableInput.class  && 
					      getCompFocus() == table_corpo && 
					      table_corpo_model.getColName(col).equals("comlavmov_procode")) {
				   String params = Globs.DEF_STRING;
				   String applic = Globs.DEF_STRING;	
				   
				   if (typemov == null || typemov.equals(2)) {
					   applic = "ges0400";
					   if (!(((String) table_corpo_model.getValueAt(row,col)).isEmpty())) {
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "anapro_code" + "=" + (String) table_corpo_model.getValueAt(row,col);
					   }
				   } else if (typemov != null && (typemov.equals(0) || typemov.equals(1))) {
					   applic = "cml1000";	
					   if (!(((String) table_corpo_model.getValueAt(row,col)).isEmpty())) {
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "comlavserv_code" + "=" + (String) table_corpo_model.getValueAt(row,col);
					   }
				   }
				   
				   if (!applic.isEmpty()) MyClassLoader.execPrg(context,applic,params,Gest_Lancio.VISMODE_DLG);   
			   //codice servizio/prodotto - comp di editazione quando si inserisce un lavoro
			   } else if (getCompFocus() == cell_codepro) {
				   String params = Globs.DEF_STRING;
				   String applic = Globs.DEF_STRING;
				   if (typemov == null || typemov.equals(2)) {//se prodotto
					   applic = "ges0400";
					   if (!cell_codepro.getText().isEmpty()) {
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "anapro_code" + "=" + cell_codepro.getText();
					   }
				   } else if (typemov != null && (typemov.equals(0) || typemov.equals(1))) {//se lavoro
					   applic = "cml1000";	
					   if (!cell_codepro.getText().isEmpty())
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "comlavserv_code" + "=" + cell_codepro.getText();
				   }
				   
				   if (!applic.isEmpty()) MyClassLoader.execPrg(context,applic,params,Gest_Lancio.VISMODE_DLG);   
			   } 
			   
			   //rifocalizzo
			   if (!(getCompFocus().getClass() == MyTableInput.class))
				   getCompFocus().requestFocusInWindow();
		   } else if (e.getSource() == baseform.getToolBar().btntb_layout) {
			   if (gestcml == null || gestcml.pardoc == null || gestcml.pardoc.getString("pardoc_coordilist") == null || gestcml.pardoc.getString("pardoc_coordilist").isEmpty()){
			      Globs.mexbox(context,"Attenzione","Non sono presenti layout di stampa nei parametri del documento!",javax.swing.JOptionPane.WARNING_MESSAGE);		
			      return;
			   }
			   
			   //lancia la finestra di scelta del layout di stampa
			   MyHashMap valoresel = Popup_Coordilist.showDialog(conn,gl,gestcml.pardoc.getString("pardoc_coordilist"));	
			   if (valoresel == null || valoresel.size() == 0) return;
			   
			   baseform.getToolBar().coordi_code    = valoresel.getString("coordi_code");
			   baseform.getToolBar().coordi_progr   = valoresel.getString("coordi_progr");
			   baseform.getToolBar().coordi_desc    = valoresel.getString("coordi_descript");
			   baseform.getToolBar().lbltb_layout.setText("<html>"+baseform.getToolBar().coordi_code+" - "+baseform.getToolBar().coordi_desc+"</html>");
		   
			   //scrivo il layout su parapps
			   MyHashMap values = new MyHashMap();
			   values.put("parapps_layout", baseform.getToolBar().coordi_code);
			   Parapps.setRecord(context,gl.applic+"-"+((MyTextField) txt_vett.get("comlavtes_doccode")).getText(),values);
         } else if (e.getSource() == baseform.getToolBar().btntb_findlist) {
			   if (((MyTextField) txt_vett.get("comlavtes_doccode")).getText().isEmpty()) {
				   Globs.mexbox(context,"Attenzione","Selezionare prima un codice documento!",javax.swing.JOptionPane.WARNING_MESSAGE);
			       settacampi(Globs.MODE_VIS_NULL,false);
			       ((MyTextField) txt_vett.get("comlavtes_doccode")).requestFocusInWindow();
			       return;
			   }
			   HashMap<String,String> valoresel = Comlavtes.lista(conn,gl.applic,"Lista Documenti",((MyTextField) txt_vett.get("comlavtes_doccode")).getText(),null,null,null);      
			   if (valoresel.size() != 0) {
				   gest_table.DB_FILTRO = " @AND comlavtes_doccode = '"+valoresel.get("comlavtes_doccode")+"'" +
						   				   " @AND comlavtes_docdate = '"+valoresel.get("comlavtes_docdate")+"'" +
						   				   " @AND comlavtes_docnum = "+valoresel.get("comlavtes_docnum");
				   gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
			   }
         } else if (e.getSource() == baseform.getToolBar().btntb_salva_ok) {
		   if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
			   //se nuovo o duplica deve andare all'ultima pagina
			   if (gest_table.countRecords != null) gest_table.countRecords = gest_table.countRecords + 1;
			   
			   //blocco l'update automatico della lista durante il riposizionamento
			   gest_table.task_updlist.setPause(true);
			   
			   gest_table.DB_FILTRO = " @AND comlavtes_doccode = '"+((MyTextField) txt_vett.get("comlavtes_doccode")).getText()+"'" +
									  " @AND comlavtes_docdate = '"+((MyTextField) txt_vett.get("comlavtes_docdate")).getDateDB()+"'" +
									  " @AND comlavtes_docnum = "+((MyTextField) txt_vett.get("comlavtes_docnum")).getInt();
			   gest_table.execQuery(-1,null,Globs.MODE_VIS,true,false);
		   }
		   //sblocco l'update automatico della lista
		   gest_table.task_updlist.setPause(false);
   	  } else {
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   }
	   }
  }

}
