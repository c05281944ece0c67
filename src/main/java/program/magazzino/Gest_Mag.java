package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Causmag;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabdoc;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Gest_Mag {

	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	
	public ArrayList<MyHashMap> vett_movmag = null;
	public ArrayList<MyHashMap> vett_aliqiva = null;
	public ArrayList<MyHashMap> vett_indcont = null;
	public MyHashMap abildocs_app = null;
	public ArrayList<MyHashMap> abildocs_doc = null;
	public MyHashMap pardoc = null;
	public MyHashMap tabdoc = null;
	public MyHashMap causmag = null;
	public MyHashMap causmag_agg = null;
	public MyHashMap spese = null;
	public MyHashMap promo = null;
	public ArrayList<MyHashMap> vett_contrmerci = null;
	public Gest_Listin gestlis = null;
	
	public static int MAX_MOVMAG_ROWS = 5001; 
	public static int MAX_FELMOVMAG_ROWS = 10; 
	public static String RAGGRARTCODE = "#RAGGRART#"; // codice particolare di articolo

	/**
	 * Builds the document context from the document code. With a null or empty code, tabdoc,
	 * causmag, pardoc and gestlis all stay null, and checkRequisitiDoc then stops at the first
	 * check.
	 */
	public Gest_Mag(Connection conn,Component context,Gest_Lancio gl,String tesdoc_code) {
		
		this.conn = conn;
		this.context = context;
		this.gl = gl;
		
		vett_movmag = new ArrayList<MyHashMap>();
		vett_aliqiva = new ArrayList<MyHashMap>();
		vett_indcont = new ArrayList<MyHashMap>();
		abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn,this.gl.applic));
		abildocs_doc = Abildocs.getDocAut(conn, this.gl.applic);

		// The authorised-document lists above are loaded for the application even when no document
		// code is given.
		if (tesdoc_code != null && !tesdoc_code.isEmpty()) {
			tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn,tesdoc_code));
			if (tabdoc != null) {
				vett_contrmerci = GlobsBase.getContrMerci(conn, tabdoc);
				// causmag is looked up through the warehouse reason code stored on the document
				// record, so it can only exist when tabdoc exists.
				causmag = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn,tabdoc.getString("tabdoc_codecausmag")));
				if (causmag != null) {
					// The additional reason is loaded only when the main reason names one;
					// otherwise causmag_agg stays null.
					if (!causmag.getString("causmag_causagg").isEmpty())
						causmag_agg = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn,causmag.getString("causmag_causagg")));
					// pardoc is resolved in a fixed order, stopping at the first hit: the record
					// for this document code, then the first configured docgen_pardoc entry, then
					// the default code for the subject type and document type.
					pardoc = Pardoc.findrecordutigrp(conn,tesdoc_code);
					if (pardoc == null) {
						String pardoc_code = null;
						if (gl.confapp != null && gl.confapp.containsKey("docgen_pardoc")) {
							// The configuration value is expected to be a list of string arrays.
							// Only column 0 of the first row is used.
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)gl.confapp.get("docgen_pardoc");
							if (tmp_vett != null && tmp_vett.size() > 0)
								pardoc_code = tmp_vett.get(0)[0];
							if (pardoc_code != null && !pardoc_code.isEmpty())
								pardoc = Pardoc.findrecordutigrp(conn,pardoc_code);
						}
						if (pardoc == null) {
							// This last fallback needs causmag, which is guaranteed non-null
							// inside this branch.
							pardoc_code = GlobsBase.getPardocDefaultCode(causmag.getInt("causmag_typesogg"),tabdoc.getInt("tabdoc_typedoc"));
							if (pardoc_code != null)
								pardoc = Pardoc.findrecordutigrp(conn,pardoc_code);
						}
					}
				}
				// The price-list handler is built whenever the document exists, even if the
				// warehouse reason or parameters were not found.
				gestlis = new Gest_Listin(conn,tabdoc.getInt("tabdoc_typeprez"));
			}
		}
	}

	/**
	 * Resets the row, VAT and accounting-index lists and the expenses map. The document, reason
	 * and parameter records are kept. spese is null until this method is first called.
	 */
	public void pulisci_vett() {
		vett_movmag = new ArrayList<MyHashMap>();
		vett_aliqiva = new ArrayList<MyHashMap>();
		vett_indcont = new ArrayList<MyHashMap>();
		spese = new MyHashMap();
	}
	
	/**
	 * Re-reads the document record by its own code. If the query returns no result set, the
	 * previous record is kept.
	 */
	public void aggiorna_tabdoc() {
		if (tabdoc == null)
			return;
		ResultSet rs = Tabdoc.findrecord(conn,tabdoc.getString("tabdoc_code"));
		if (rs != null) {
			tabdoc = DatabaseActions.getMyHashMapFromRS(rs);
		}
	}
	
	/**
	 * Validates the loaded context in a fixed order. The first failure shows a message box and
	 * returns false, so the user sees one problem at a time.
	 */
	public boolean checkRequisitiDoc(boolean check_contrpar) {
		
		if (tabdoc == null) {
			Globs.mexbox(context,"Attenzione","Documento inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (causmag == null) {
			Globs.mexbox(context,"Attenzione","Causale di magazzino inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (pardoc == null) {
			Globs.mexbox(context,"Attenzione","Parametri del documento inesistenti!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (tabdoc.getString("tabdoc_codeprot").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Protocollo numerazione documento inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// The authorisation check is skipped entirely when no authorised-document list was loaded.
		if (abildocs_doc != null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,true))
			return false;

		// A null list means the merchandise offset accounts could not be built from the document
		// record. This is an error, unlike an empty list, which passes.
		if (vett_contrmerci == null) {
			Globs.mexbox(context,"Errore","Contropartite merci errate nella tabella dei documenti!",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// When check_contrpar is false, no chart-of-accounts lookups are made and a structurally
		// complete document is accepted.
		if (check_contrpar) {
			// esistenza dei conti di contropartita delle merci
			for (int x=0; x < vett_contrmerci.size(); x++) {
				// Each account is identified by its three levels mm-cc-ss. The message also
				// reports contrmerci_ic so the failing row can be located.
				if (!GlobsBase.checkPconti(conn,vett_contrmerci.get(x).getInt("contrmerci_mm"),vett_contrmerci.get(x).getInt("contrmerci_cc"),vett_contrmerci.get(x).getInt("contrmerci_ss"),false)) {
					String message = "Conto "+vett_contrmerci.get(x).getInt("contrmerci_mm")+"-"+vett_contrmerci.get(x).getInt("contrmerci_cc")+"-"+vett_contrmerci.get(x).getInt("contrmerci_ss")+
							         " errato all'indice di contabilizzazione numero "+vett_contrmerci.get(x).getInt("contrmerci_ic");
					Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}

			// esistenza del conto di contropartita per gli omaggi
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contromaggi_mm"),tabdoc.getInt("tabdoc_contromaggi_cc"),tabdoc.getInt("tabdoc_contromaggi_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contromaggi_mm")+"-"+tabdoc.getInt("tabdoc_contromaggi_cc")+"-"+tabdoc.getInt("tabdoc_contromaggi_ss")+
						         " errato per la contropartita degli omaggi";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per gli sconti
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrsconti_mm"),tabdoc.getInt("tabdoc_contrsconti_cc"),tabdoc.getInt("tabdoc_contrsconti_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrsconti_mm")+"-"+tabdoc.getInt("tabdoc_contrsconti_cc")+"-"+tabdoc.getInt("tabdoc_contrsconti_ss")+
						         " errato per la contropartita degli sconti";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per le spese accessorie
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrspeacc_mm"),tabdoc.getInt("tabdoc_contrspeacc_cc"),tabdoc.getInt("tabdoc_contrspeacc_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrspeacc_mm")+"-"+tabdoc.getInt("tabdoc_contrspeacc_cc")+"-"+tabdoc.getInt("tabdoc_contrspeacc_ss")+
						         " errato per la contropartita delle spese accessorie";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// esistenza del conto di contropartita per le spese di trasporto
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrspetra_mm"),tabdoc.getInt("tabdoc_contrspetra_cc"),tabdoc.getInt("tabdoc_contrspetra_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrspetra_mm")+"-"+tabdoc.getInt("tabdoc_contrspetra_cc")+"-"+tabdoc.getInt("tabdoc_contrspetra_ss")+
						         " errato per la contropartita delle spese di trasporto";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per le spese escluse
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrspeesc_mm"),tabdoc.getInt("tabdoc_contrspeesc_cc"),tabdoc.getInt("tabdoc_contrspeesc_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrspeesc_mm")+"-"+tabdoc.getInt("tabdoc_contrspeesc_cc")+"-"+tabdoc.getInt("tabdoc_contrspeesc_ss")+
						         " errato per la contropartita delle spese escluse";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per i pagamenti/incassi
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrincass_mm"),tabdoc.getInt("tabdoc_contrincass_cc"),tabdoc.getInt("tabdoc_contrincass_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrincass_mm")+"-"+tabdoc.getInt("tabdoc_contrincass_cc")+"-"+tabdoc.getInt("tabdoc_contrincass_ss")+
						         " errato per la contropartita dei pagamenti/incassi";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// esistenza del conto di contropartita per la ritenuta d'acconto
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrritacc_mm"),tabdoc.getInt("tabdoc_contrritacc_cc"),tabdoc.getInt("tabdoc_contrritacc_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrritacc_mm")+"-"+tabdoc.getInt("tabdoc_contrritacc_cc")+"-"+tabdoc.getInt("tabdoc_contrritacc_ss")+
						         " errato per la contropartita della ritenuta d'acconto";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			return true;
		}
		
		return true;
	}
}
