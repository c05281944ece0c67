package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import program.archiviazione.Popup_Arcdoc;
import program.archiviazione.Popup_ArcdocLis;
import program.contabilitue0.Popup_MovconList;
import program.db.DatabaseActions;
import program.db.aziendali.Arcmaildest;
import program.db.aziendali.Clifor;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Commen;
import program.db.aziendali.Giavuo;
import program.db.aziendali.Whatsapparc;
import program.db.generali.Appuntamenti;
import program.effetti.Popup_Scadenze;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.magazzino.Popup_Documenti;
import program.magazzino.Popup_MovmagList;
import program.magazzino.Popup_RicercaProd;
import program.magazzino.Popup_RicercaProdCheck;
import program.utility.home.Popup_Appunt;
import program.utility.sms.SmsDlg;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.selenium.SeleniumSS;

public class ges0200  extends Application {

	public Connection conn=null;
	
	// Valori non contenuti nei TXT DEF
	private Integer TYPE_CLIFOR=Clifor.TYPE_CLI;
	
	private JMenuItem popup_wanum_send=null;
	private JMenuItem popup_wanum_chat=null;
	private JMenuItem popup_sms_send=null;
	private JMenuItem popup_sms_gest=null;
	private JMenuItem popup_esconto_vis=null;
	private JMenuItem popup_escontoanal_print=null;
	private JMenuItem popup_escontosint_print=null;
	private JMenuItem popup_schedacont_vis=null;
	private JMenuItem popup_schedacont_print=null;
	private JMenuItem popup_scadenze_vis=null;
	private JMenuItem popup_scadenze_print=null;
	private JMenuItem popup_scadenze_letsol=null;
	private JMenuItem popup_scadenze_letins=null;
	private JMenuItem popup_fattclf_print=null;
	private JMenuItem popup_fattpro_print=null;
	private JMenuItem popup_docs_vis=null;
	private JMenuItem popup_docs_print=null;
	private JMenuItem popup_docs_rist=null;
	private JMenuItem popup_docs_gest=null;
	private JMenuItem popup_schedamag_vis=null;
	private JMenuItem popup_schedamag_anal_print=null;
	private JMenuItem popup_schedamag_sint_print=null;
	private JMenuItem popup_commen_vis=null;
	private JMenuItem popup_commen_ges=null;
	private JMenuItem popup_email_vis=null;
	private JMenuItem popup_email_vis_su=null;
	private JMenuItem popup_email_print=null;
	private JMenuItem popup_wa_vis=null;
	private JMenuItem popup_wa_vis_su=null;
	private JMenuItem popup_wa_print=null;
	private JMenuItem popup_arcdocs_ins=null;
	private JMenuItem popup_arcdocs_vis1=null;
	private JMenuItem popup_arcdocs_vis2=null;
	private JMenuItem popup_arcdocs_ges=null;
	private JMenuItem popup_clifornote_vis=null;
	private JMenuItem popup_clifornote_ges=null;
	private JMenuItem popup_clifornote_print=null;
	private JMenuItem popup_cliforappunt_new=null;
	private JMenuItem popup_cliforappunt_vis=null;
	private JMenuItem popup_cliforappunt_print=null;
	private JMenuItem popup_dettmaga_print=null;
	private JMenuItem popup_saldocont_print=null;
	private JMenuItem popup_listini_vis=null;
	private JMenuItem popup_giacvuoti_vis=null;
	private JMenuItem popup_giacvuoti_print=null;
	private JMenuItem popup_movvuoti_vis=null;
	private JMenuItem popup_movvuoti_print=null;
	
	// *******************************************************************************
	// Classe per l'azione al click del mouse sulla menuitem
	// *******************************************************************************
	private class PopupListener implements ActionListener {
		
	    @Override
		public void actionPerformed(ActionEvent event) {
			
			if(!(event.getSource() instanceof JMenuItem))
				return;
			
			JMenuItem menuItem=(JMenuItem)event.getSource();
			if(menuItem==null)
				return;
			
			// The cast to JPopupMenu assumes every item handled here was added directly to a popup
			// menu; an item in a submenu or menu bar would throw ClassCastException instead of
			// reaching the null check.
			JPopupMenu popmenu=(JPopupMenu)menuItem.getParent();
			if(popmenu==null)
				return;
			
			// The invoker must be a MyButton. Several branches read the button that opened the
			// popup to pick the document type or phone number, so one item can be shared by
			// several buttons.
			MyButton btn=(MyButton)popmenu.getInvoker();
			if(btn==null)
				return;
			
		    // Each branch is chosen by identity comparison with the stored menu item fields. An
		    // item that is not one of those fields falls through every branch and does nothing.
		    if(menuItem==popup_esconto_vis) {
				MyHashMap values=new MyHashMap();
				values.put("movcon_tipoconto",TYPE_CLIFOR);
				values.put("movcon_typepartita",0);
				// Mastro, conto and the subject code together form the ledger account of the
				// customer or supplier whose statement is listed.
				values.put("movcon_mastro",txt_vett.get("clifor_mastro").getInt()); 
				values.put("movcon_conto",txt_vett.get("clifor_conto").getInt()); 
				values.put("movcon_sottoconto",txt_vett.get("clifor_code").getInt());
				String titolo="Estratto conto del soggetto "+txt_vett.get("clifor_ragsoc").getText();
				Popup_MovconList.showDialog(conn,gl,titolo,Popup_MovconList.TYPE_CLIFOR_EC,values,true);
		    } else if(menuItem==popup_escontoanal_print
		    		|| menuItem==popup_escontosint_print) {
				String progra="con1850";
				// Every launched program gets a single string of key=value pairs separated by "~".
				// A "|#EDITABLE#" suffix marks a value the user may still change in the launched
				// dialog. Start and end are both set to the current code, so the range covers just
				// this subject.
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "tipoconto="+TYPE_CLIFOR+"|#EDITABLE#"+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				// Analytic and summary statements share the same parameters and differ only in the
				// program launched.
				if(menuItem==popup_escontosint_print)
					progra="con1860";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_schedacont_vis) {
				MyHashMap values=new MyHashMap();
				values.put("movcon_tipoconto",TYPE_CLIFOR);
				values.put("movcon_mastro",txt_vett.get("clifor_mastro").getInt()); 
				values.put("movcon_conto",txt_vett.get("clifor_conto").getInt()); 
				// The sottoconto is passed as text here, while the statement branch above passes
				// it as an integer.
				values.put("movcon_sottoconto",txt_vett.get("clifor_code").getText());
				String titolo="Scheda contabile del soggetto "+txt_vett.get("clifor_ragsoc").getText();
				Popup_MovconList.showDialog(conn,gl,titolo,Popup_MovconList.TYPE_CLIFOR_PAR,values,true);
		    } else if(menuItem==popup_schedacont_print) {
				String progra="con1800";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
						   "tipoconto="+TYPE_CLIFOR+"|#EDITABLE#"+"~"+
						   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_saldocont_print) {
				String progra="con2100";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
						   "tipoconto="+TYPE_CLIFOR+"|#EDITABLE#"+"~"+
						   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_scadenze_vis) {
				String titolo="Lista scadenziario del soggetto "+txt_vett.get("clifor_ragsoc").getText();
				Popup_Scadenze.showDialog(conn,gl,titolo,false,TYPE_CLIFOR,txt_vett.get("clifor_code").getInt());
		    } else if(menuItem==popup_scadenze_print) {
		    	String progra="lis7210";
		    	// Customers and suppliers have separate due-date report programs. Any TYPE_CLIFOR
		    	// other than the supplier value gets the customer program.
		    	if(TYPE_CLIFOR==Clifor.TYPE_FOR)
		    		progra="lis7310";
				// PAR_FIXDATA is used here instead of the PAR_TMPDATA used by most other launches.
				String params=Gest_Lancio.PAR_FIXDATA+"="+
						   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "tipoeffetti=2|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_scadenze_letsol
		    		|| menuItem==popup_scadenze_letins) {
		    	// Reminder and insolvency letters are only launched for customers. Any other
		    	// subject type only gets a warning box, and nothing is printed.
		    	if(TYPE_CLIFOR==Clifor.TYPE_CLI) {
			    	String progra="lis7250";
			    	if(menuItem==popup_scadenze_letins)
			    		progra="lis7260";
					String params=Gest_Lancio.PAR_FIXDATA+"="+
							   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
							   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
					MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    	} else {
					Globs.mexbox(context,"Attenzione","La stampa della lettera di sollecito è attiva solamente per i Clienti",
								 2);
		    	}
		    } else if(menuItem==popup_fattclf_print) {
		    	String progra="mag2700";
		    	if(TYPE_CLIFOR==Clifor.TYPE_FOR)
		    		progra="mag2710";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
								   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "print_analsint=1|#EDITABLE#"+"~"+
								   "anniconfr=2|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_fattpro_print) {
				String progra="mag2750";
				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
					progra="mag2760";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
								   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "print_analsint=1|#EDITABLE#"+"~"+
								   "anniconfr=2|#EDITABLE#"+"~"+
								   "printraggr=9|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_docs_vis
		    		|| menuItem==popup_docs_print
		    		|| menuItem==popup_docs_rist
		    		|| menuItem==popup_docs_gest) {
				// The view, print, reprint and management branches all read the subject type and
				// code from this map. Only the view branch adds a document type to it.
				MyHashMap values=new MyHashMap();
				values.put("tesdoc_typesogg",TYPE_CLIFOR);
				values.put("tesdoc_cliforcode",txt_vett.get("clifor_code").getInt());
			    if(menuItem==popup_docs_vis) {
	    			// The document type comes from which dashboard button opened the popup. A
	    			// button not listed here opens no dialog.
	    			if(btn.equals(btn_vett.get("crus_preventivi"))) {
	    				values.put("tabdoc_typedoc",0);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Preventivi",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_ordini"))) {
	    				values.put("tabdoc_typedoc",1);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Ordini",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_ddt"))) {
	    				values.put("tabdoc_typedoc",3);
	    				Popup_Documenti.showDialog(conn,gl,"Lista DdT",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_bolle"))) {
	    				values.put("tabdoc_typedoc",2);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Bolle",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_fatture"))) {
	    				values.put("tabdoc_typedoc",4);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Fatture",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_notecredito"))) {
	    				values.put("tabdoc_typedoc",7);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Note di Credito",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_notedebito"))) {
	    				values.put("tabdoc_typedoc",8);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Note di Debito",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_rapportini"))) {
	    				values.put("tabdoc_typedoc",11);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Rapporti di Intervento",Popup_Documenti.TYPE_VIS,values);
	    			}
			    } else if(menuItem==popup_docs_print
	    		   || menuItem==popup_docs_rist) {
	    			// The default is the sales print program. It is switched to the purchase one
	    			// for suppliers, and the reprint item then overrides both choices.
	    			String progra="ven2010";
					if(TYPE_CLIFOR==Clifor.TYPE_FOR)
						progra="acq2010";
					if(menuItem==popup_docs_rist) {
						progra="ven2000";
						if(TYPE_CLIFOR==Clifor.TYPE_FOR)
							progra="acq2000";
					}
					String params=Gest_Lancio.PAR_TMPDATA+"="+
							   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
							   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
	    			// For each button the doctype sent to the print programs is one higher than
	    			// the tabdoc_typedoc used by the view branch above. For example, invoices are
	    			// 4 in the list view and 5 here. Keep the two tables aligned if a type is
	    			// added. An unmatched button adds no doctype at all.
	    			if(btn.equals(btn_vett.get("crus_preventivi"))) params+="~"+"doctype=1|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_ordini"))) params+="~"+"doctype=2|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_ddt"))) params+="~"+"doctype=4|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_bolle"))) params+="~"+"doctype=3|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_fatture"))) params+="~"+"doctype=5|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_notecredito"))) params+="~"+"doctype=8|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_notedebito"))) params+="~"+"doctype=9|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_rapportini"))) params+="~"+"doctype=12|#EDITABLE#";
					MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
			    } else if(menuItem==popup_docs_gest) {
			    	String progra=null;
					// The subject code is passed as a temporary key, so the management program
					// opens already filtered on this customer or supplier.
					String params=Gest_Lancio.PAR_TMPKEYS+"="+
							"tesdoc_cliforcode"+"="+txt_vett.get("clifor_code").getText();
	    			if(btn.equals(btn_vett.get("crus_preventivi"))) {
	    				progra="ven0300";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0300";
	    			} else if(btn.equals(btn_vett.get("crus_ordini"))) {
	    				progra="ven0400";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0400";
	    			} else if(btn.equals(btn_vett.get("crus_ddt"))) {
	    				// DdT and bolle both open the same management program.
	    				progra="ven0200";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0200";
	    			} else if(btn.equals(btn_vett.get("crus_bolle"))) {
	    				progra="ven0200";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0200";
	    			} else if(btn.equals(btn_vett.get("crus_fatture"))) {
	    				// Rapportini always open the sales program, even when the subject is a
	    				// supplier.
	    				progra="ven0120";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0100";
	    			} else if(btn.equals(btn_vett.get("crus_notecredito"))) {
	    				progra="ven0130";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0130";
	    			} else if(btn.equals(btn_vett.get("crus_notedebito"))) {
	    				// nessun programma di gestione per le note di debito
	    			} else if(btn.equals(btn_vett.get("crus_rapportini"))) {
	    				progra="ven0350";
	    			}
					// progra stays null for debit notes and for unmatched buttons, and then
					// nothing is launched.
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
			    }
		    } else if(menuItem==popup_schedamag_vis) {
				MyHashMap values=new MyHashMap();
				values.put("movmag_typesogg",TYPE_CLIFOR);
				values.put("movmag_cliforcode",txt_vett.get("clifor_code").getInt());
				String titolo="Movimentazione magazzino del soggetto "+
							  txt_vett.get("clifor_code").getInt()+" - "+
							  txt_vett.get("clifor_ragsoc").getText();
				Popup_MovmagList.showDialog(conn,gl,titolo,Popup_MovmagList.TYPE_ANAPRO,values);
		    } else if(menuItem==popup_schedamag_anal_print
		   		 	  || menuItem==popup_schedamag_sint_print) {
		    	String progra="mag2300";
		    	if(menuItem==popup_schedamag_sint_print)
		    		progra="mag2310";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+(TYPE_CLIFOR+1)+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "printraggr=1|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_dettmaga_print) {
				String progra="mag2200";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+(TYPE_CLIFOR+1)+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_listini_vis) {
				MyHashMap values=new MyHashMap();
				values.put("clifor_codetype",TYPE_CLIFOR);
				values.put("clifor_code",txt_vett.get("clifor_code").getInt());
				Popup_RicercaProdCheck.showDialog(conn,gl,txt_vett.get("clifor_ragsoc").getText(),
												  Popup_RicercaProd.TYPE_VIS,null,1,values);
		    } else if(menuItem==popup_giacvuoti_vis) {
				String titolo="Situazione vuoti del soggetto "+txt_vett.get("clifor_code").getInt()+" - "+
                              txt_vett.get("clifor_ragsoc").getText();
				Giavuo.lista(conn,gl.applic,titolo,TYPE_CLIFOR,txt_vett.get("clifor_code").getInt(),null,null);
		    } else if(menuItem==popup_giacvuoti_print) {
				String progra="vuo1400";
				// This report gets TYPE_CLIFOR unshifted, unlike the stock and empties-movement
				// reports around it.
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+TYPE_CLIFOR+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "printraggr=1|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_movvuoti_vis) {
				MyHashMap values=new MyHashMap();
				values.put("movmag_typesogg",TYPE_CLIFOR);
				values.put("movmag_cliforcode",txt_vett.get("clifor_code").getInt());
    			// A null empties code leaves the list unrestricted on the empties item, so every
    			// empties movement of the subject is shown.
    			values.put("movmag_vuoticode",null);
    			String titolo="Movimentazione vuoti del soggetto "+
						  	  txt_vett.get("clifor_code").getInt()+" - "+
						  	  txt_vett.get("clifor_ragsoc").getText();
				Popup_MovmagList.showDialog(conn,gl,titolo,Popup_MovmagList.TYPE_VUOTI,values);
		    } else if(menuItem==popup_movvuoti_print) {
				String progra="vuo2300";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+(TYPE_CLIFOR+1)+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "printraggr=1|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_commen_vis
		    		|| menuItem==popup_commen_ges) {
				// Comment types are 1 for customers and 2 for suppliers. Any other subject value
				// is kept as 1.
				Integer commen_type=1;
				if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR)) commen_type=2;
	    		if(menuItem==popup_commen_vis) {
	    			String commen_codetype=txt_vett.get("clifor_code").getText();
					String titolo="Lista commenti";
					if(TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
						titolo="Lista commenti del cliente: "+commen_codetype+" - "+
							   txt_vett.get("clifor_ragsoc").getText();
					else if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						titolo="Lista commenti del fornitore: "+commen_codetype+" - "+
							   txt_vett.get("clifor_ragsoc").getText();
					ListParams lp=new ListParams("commen");
					lp.LARGCOLS=new Integer[]{60,250,550};
					lp.NAME_COLS=new String[]{"Codice","Descrizione","Testo"};
					lp.DB_COLS=new String[]{"commen_code","commen_descript","commen_testo"};
					Commen.lista(conn,gl.applic,titolo,null,commen_type,commen_codetype,lp);
	    		} else if(menuItem==popup_commen_ges) {
	    			String progra="ges5550";
					String params=Gest_Lancio.PAR_FIXKEYS+"="+
								  "commen_type"+"="+commen_type+"~"+
								  "commen_codetype"+"="+txt_vett.get("clifor_code").getText();
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
	    		}
		    } else if(menuItem==popup_email_vis
		    		|| menuItem==popup_email_vis_su
		    		|| menuItem==popup_email_print) {
		    	if(menuItem==popup_email_vis
		    		|| menuItem==popup_email_vis_su) {
		    		ListParams lp=new ListParams("arcmaildest");
		    		lp.LARGCOLS=new Integer[]{250,250,200,650};
		    		lp.NAME_COLS=new String[]{"Mittente","Destinatario","Data Invio","Oggetto"};
		    		lp.DB_COLS=new String[]{"arcmail_mittente","arcmaildest_maildest","arcmail_dtmail","arcmail_oggetto"};
		    		lp.JOIN=" LEFT JOIN arcmail ON arcmaildest_idmail = arcmail_id";
		    		// The plain view shows only mail sent by the logged-in user. The "_su" variant
		    		// drops this filter and shows every user's mail to this subject.
		    		if(menuItem==popup_email_vis) lp.WHERE+=" @AND arcmail_utente = '"+Globs.UTENTE.getString("utenti_name")+"'";
		    		lp.WHERE+=" @AND arcmaildest_clifortype = "+TYPE_CLIFOR;
		    		lp.WHERE+=" @AND arcmaildest_cliforcode = "+txt_vett.get("clifor_code").getInt();
		    		lp.ORDERBY=" ORDER BY arcmail_dtmail DESC";
		    		HashMap<String,String> retlis=Arcmaildest.lista(conn,gl.applic,"Lista Email Inviate",lp);
		    		// A null or empty result means the user closed the list without choosing a
		    		// row, so no detail program is opened.
		    		if(retlis!=null && !retlis.isEmpty()) {
			    		String progra="uti0600";
			    		if(menuItem==popup_email_vis_su)
			    			progra="uti0601";
		    			String params=Gest_Lancio.PAR_FIXKEYS+"="+
		    					      "arcmail_id"+"="+retlis.get("arcmail_id");
						if(progra!=null)
							MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    		}
		    	} else if(menuItem==popup_email_print) {
		    		String progra="uti0600_S";
		    		String params=Gest_Lancio.PAR_FIXDATA+"="+
							      "email_utente"+"="+Globs.UTENTE.getString("utenti_name")+"~"+
							      "clifor_type"+"="+(TYPE_CLIFOR+1)+"~"+
							      "clifor_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+
							      "clifor_fine"+"="+txt_vett.get("clifor_code").getText();
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    	}
		    } else if(menuItem==popup_wa_vis
		    		|| menuItem==popup_wa_vis_su
		    		|| menuItem==popup_wa_print) {
		    	if(menuItem==popup_wa_vis
		    		|| menuItem==popup_wa_vis_su) {
		    		ListParams lp=new ListParams("whatsapparc");
		    		lp.LARGCOLS=new Integer[]{250,250,200};
		    		lp.NAME_COLS=new String[]{"Mittente","Destinatario","Data Invio"};
		    		lp.DB_COLS=new String[]{"whatsapparc_nummitt","whatsapparc_numdest","whatsapparc_dtsend"};
		    		// This follows the same rule as the email list: only the non-"_su" item is
		    		// limited to the current user's messages.
		    		if(menuItem==popup_wa_vis) lp.WHERE+=" @AND whatsapparc_utente = '"+Globs.UTENTE.getString("utenti_name")+"'";
		    		lp.WHERE+=" @AND whatsapparc_clifortype = "+TYPE_CLIFOR;
		    		lp.WHERE+=" @AND whatsapparc_cliforcode = "+txt_vett.get("clifor_code").getInt();
		    		lp.ORDERBY=" ORDER BY whatsapparc_dtsend DESC";
		    		HashMap<String,String> retlis=Whatsapparc.lista(conn,gl.applic,"Lista Messagi Inviati",lp);
		    		if(retlis!=null && !retlis.isEmpty()) {
			    		String progra="wa0650";
			    		if(menuItem==popup_wa_vis_su)
			    			progra="wa0651";
		    			String params=Gest_Lancio.PAR_FIXKEYS+"="+
		    					      "whatsapparc_id"+"="+retlis.get("whatsapparc_id");
						if(progra!=null)
							MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    		}
		    	} else if(menuItem==popup_wa_print) {
		    		String progra="wa0650_s";
		    		String params=Gest_Lancio.PAR_FIXDATA+"="+
							      "wa_utente"+"="+Globs.UTENTE.getString("utenti_name")+"~"+
							      "clifor_type"+"="+(TYPE_CLIFOR+1)+"~"+
							      "clifor_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+
							      "clifor_fine"+"="+txt_vett.get("clifor_code").getText();
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    	}
		    } else if(menuItem==popup_arcdocs_ins) {
				// DEF_INT in the code field means no subject is loaded. Archiving, notes and
				// appointments then return before opening anything.
				if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
				MyHashMap params=new MyHashMap();
				params.put("POPUP_TYPE",Popup_Arcdoc.POPTYPE_SAVEDOC);
				params.put("arcdocs_clifortype",TYPE_CLIFOR);
				params.put("arcdocs_cliforcode",txt_vett.get("clifor_code").getInt());
				params.put("arcdocs_arcfiledesc",Globs.DEF_STRING);
				Popup_Arcdoc.showDialog(context,gl,params);
		    } else if(menuItem==popup_arcdocs_vis1
		    		|| menuItem==popup_arcdocs_vis2) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
				MyHashMap params=new MyHashMap();
		    	// Only the first view variant passes default dates for registration and document
		    	// date. The second one lists without those keys.
		    	if(menuItem==popup_arcdocs_vis1) {
					params.put("arcdocs_regdate",Globs.DEF_DATE);
					params.put("arcdocs_docdate",Globs.DEF_DATE);
		    	}
				params.put("arcdocs_clifortype",TYPE_CLIFOR);
				params.put("arcdocs_cliforcode",txt_vett.get("clifor_code").getInt());
				Popup_ArcdocLis.showDialog(conn,context,gl,null,Popup_ArcdocLis.TYPE_NORM,params);
		    } else if(menuItem==popup_arcdocs_ges) {
		    	// nessuna azione prevista
		    } else if(menuItem==popup_clifornote_vis) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String titolo="Lista comunicazioni";
				if(TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
					titolo="Lista comunicazioni del cliente: "+txt_vett.get("clifor_ragsoc").getText();
				else if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
					titolo="Lista comunicazioni del fornitore: "+txt_vett.get("clifor_ragsoc").getText();
				Clifornote.lista(conn,gl.applic,titolo,
								 TYPE_CLIFOR,
								 txt_vett.get("clifor_code").getInt(),null);
		    } else if(menuItem==popup_clifornote_ges) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String progra="ges0280";
	    		String params=Gest_Lancio.PAR_FIXKEYS+"="+
	    			"clifornote_clifortype"+"="+TYPE_CLIFOR+"~"+
	    			"clifornote_cliforcode"+"="+txt_vett.get("clifor_code").getText();
	    		if(progra!=null)
	    			MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_clifornote_print) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String progra="lis0280";
	    		String params=Gest_Lancio.PAR_TMPDATA+"="+
	    			"clifor_type"+"="+(TYPE_CLIFOR+1)+"~"+
	    			"clifor_lis"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+
	    			"clifor_clr"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+
	    			"clifor_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+
	    			"clifor_fine"+"="+txt_vett.get("clifor_code").getText();
	    		if(progra!=null)
	    			MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_cliforappunt_new) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
				MyHashMap params=new MyHashMap();
				params.put("appuntamenti_clifortype",TYPE_CLIFOR);
				params.put("appuntamenti_cliforcode",txt_vett.get("clifor_code").getInt());
				// A new appointment starts with notiftemp preset to "10", given as a string.
				params.put("appuntamenti_notiftemp","10");
				Popup_Appunt.showDialog(null,gl.applic,Popup_Appunt.NEWAPP,params,Calendar.getInstance());
		    } else if(menuItem==popup_cliforappunt_vis) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	// The list starts two months before today. For example, opened on 15 May it shows
		    	// appointments that start or end on or after 15 March.
		    	Calendar currdate=Calendar.getInstance();
		    	currdate.add(Calendar.MONTH,-2);
    			String strdateiniz=" a partire dal "+Globs.calendartochar(currdate,Globs.DATE_VIS,Globs.TYPE_DATE);
				String titolo="Lista Appuntamenti"+strdateiniz;
				if(TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
					titolo="Lista Appuntamenti del cliente: "+txt_vett.get("clifor_ragsoc").getText()+strdateiniz;
				else if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
					titolo="Lista Appuntamenti del fornitore: "+txt_vett.get("clifor_ragsoc").getText()+strdateiniz;
				ListParams lp=new ListParams("appuntamenti");
				lp.LARGCOLS=new Integer[]{200,90,90,350,120,90,120,90,200};
				lp.NAME_COLS=new String[]{"Data registrazione","Utente","Tipo","Descrizione","Data Inizio","Ora","Data Fine","Ora","Luogo"};
				lp.DB_COLS=new String[]{"appuntamenti_dtregapp","appuntamenti_utente","appuntamenti_typevis_desc","appuntamenti_descript","appuntamenti_inizdate","appuntamenti_iniztime","appuntamenti_finedate","appuntamenti_finetime","appuntamenti_luogo"};
				lp.QUERY_COLS="*, "+ConvColumn.convQueryCol("appuntamenti_typevis","appuntamenti_typevis_desc");
				lp.ORDERBY=" ORDER BY appuntamenti_inizdate,appuntamenti_iniztime";
				lp.JOIN=" LEFT JOIN utenti ON utenti_name = appuntamenti_utente";
				// An appointment is kept when either its start or its end date falls on or after
				// the cutoff. This way appointments still running at the cutoff are included.
				lp.WHERE+=" @AND (appuntamenti_inizdate >= '"+Globs.calendartochar(currdate,Globs.DATE_DBS,Globs.TYPE_DATE)+"'"+
						  " OR "+"appuntamenti_finedate"+" >= '"+Globs.calendartochar(currdate,Globs.DATE_DBS,Globs.TYPE_DATE)+"')";
				lp.WHERE+=" @AND appuntamenti_clifortype = "+TYPE_CLIFOR+" @AND appuntamenti_cliforcode = "+txt_vett.get("clifor_code").getInt();
				// Visibility rule: typevis 1 is shown to everyone, 0 only to the user who created
				// it, and 2 only to users of the same group as the current user. The "@AND"
				// markers are left as they are for the list helper.
				lp.WHERE+=" @AND ((appuntamenti_typevis = 1) OR (appuntamenti_typevis = 0 @AND appuntamenti_utente = '"+Globs.UTENTE.getString("utenti_name")+"') OR ("+"appuntamenti_typevis"+" = "+2+" @AND utenti_gruppo = '"+Globs.UTENTE.getString("utenti_gruppo")+"'))";
				boolean exit=false;
				// The list reopens after each edit, so several appointments can be changed in a
				// row. It closes only when the user picks nothing.
				while(!exit) {
					HashMap<String,String> valoresel=Appuntamenti.lista(gl.applic,titolo,lp);
					if(valoresel==null || valoresel.isEmpty()) exit=true;
					else {
						// modifica appuntamento
						DatabaseActions tab=
							new DatabaseActions(
								context,Globs.DB.CONN_DBGEN,
								"appuntamenti",
								gl.applic);
						// The record is read again by id, user and registration date, so the edit
						// dialog gets the full stored row and not just the list columns.
						tab.where.put("appuntamenti_id",Globs.chartoint(valoresel.get("appuntamenti_id")));
						tab.where.put("appuntamenti_utente",String.valueOf(valoresel.get("appuntamenti_utente")));
						tab.where.put("appuntamenti_dtregapp",String.valueOf(valoresel.get("appuntamenti_dtregapp")));
						ResultSet rs=tab.select();
						MyHashMap vett=DatabaseActions.getMyHashMapFromRS(rs);
						if(vett!=null && vett.size()>0)
							Popup_Appunt.showDialog(null,gl.applic,Popup_Appunt.MODAPP,vett,null);
					}
				}
		    } else if(menuItem==popup_cliforappunt_print) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String progra="app0100";
				// The appointment report uses its own subject codes: 2 for customers and 3 for
				// suppliers. A null TYPE_CLIFOR also falls back to 2.
				int app_clifortype=2;
				if(TYPE_CLIFOR!=null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
					app_clifortype=3;
				String params=Globs.DEF_STRING;
				params=Gest_Lancio.PAR_TMPDATA+"="+
					"clifor_type"+"="+app_clifortype+"~"+"clifor_lis"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+"clifor_clr"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+
					"clifor_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+"clifor_fine"+"="+txt_vett.get("clifor_code").getText();
				if(progra!=null)
					MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);		    	
		    } else if(menuItem==popup_sms_send
		    		|| menuItem==popup_sms_gest) {
				String number=Globs.DEF_STRING;
				// The number comes from the field paired with the button that opened the popup.
				// Any other button leaves it empty.
				if(btn.equals(btn_vett.get("clifor_telefono_3")))
					number=txt_vett.get("clifor_telefono_3").getText();
				else if(btn.equals(btn_vett.get("clifor_telefono_4")))
					number=txt_vett.get("clifor_telefono_4").getText();
			    if(menuItem==popup_sms_send) {
			    	MyHashMap params=new MyHashMap();
			    	// With no number, the SMS dialog still opens, just without a preset recipient.
			    	if(!number.isEmpty()) {
			    		ArrayList<String> dest=new ArrayList<String>();
			    		dest.add(number);
			    		params.put("sms_dest",dest);
			    	}
			    	SmsDlg.showDialog(null,params);
			    } else if(menuItem==popup_sms_gest) {
			    	// SMS management needs a number to filter on. The LIKE filter is only added
			    	// when a subject is loaded, otherwise uti0650 opens unfiltered.
			    	if(number.isEmpty()) return;
			    	String param=Globs.DEF_STRING;
			    	if(!txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT))
			    		param=Gest_Lancio.PAR_FIXKEYS+"="+"arcsms_destin"+"LIKE%"+number+"%";
			    	MyClassLoader.execPrg(context,"uti0650",param,Gest_Lancio.VISMODE_DLG);
			    }
		    } else if(menuItem==popup_wanum_send
		    		|| menuItem==popup_wanum_chat) {
				String number=Globs.DEF_STRING;
				if(btn.equals(btn_vett.get("whatsapp_1")))
					number=txt_vett.get("clifor_telefono_3").getText();
				else if(btn.equals(btn_vett.get("whatsapp_2")))
					number=txt_vett.get("clifor_telefono_4").getText();
			    if(menuItem==popup_wanum_send) {
			    	MyHashMap params=new MyHashMap();
			    	if(!number.isEmpty()) {
			    		// The WhatsApp dialog expects a list of description/number maps, even for
			    		// a single recipient.
			    		ArrayList<MyHashMap> dest=new ArrayList<MyHashMap>();
			    		MyHashMap values=new MyHashMap();
			    		values.put("destdes",txt_vett.get("clifor_ragsoc").getText());
			    		values.put("destval",number);
			    		dest.add(values);
			    		params.put("whatsapparc_numdest",dest);
			    	}
					WhatsAppDialog.showDialog(gl,params);
			    } else if(menuItem==popup_wanum_chat) {
			    	// Chat needs both a number and an active Globs.selwa session. Without them the
			    	// item does nothing.
			    	if(!number.isEmpty() && Globs.selwa!=null) {
			    		// Users without the utenti_whatsappweb flag get the SeleniumSS dialog for
			    		// the account. Flagged users get the chat shown directly by the session.
			    		if(!Globs.UTENTE.getBoolean("utenti_whatsappweb")) {
				    		MyHashMap values=new MyHashMap();
				    		values.put("destdes",txt_vett.get("clifor_ragsoc").getText());
				    		values.put("destnum",number);
				    		SeleniumSS.showDialog(Globs.MENUFRAME,gl.applic,Globs.selwa.getAccount(),values);
			    		} else
			    			Globs.selwa.showChat(number);
			    	}
			    }
		    }
	    }
	}
}
