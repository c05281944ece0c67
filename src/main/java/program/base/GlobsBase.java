/*
 * Holds static label arrays, several of which the methods below read by position, together with
 * static business helpers. The helpers build lot codes from the clock, read a JSON invoice QR
 * code, test partita IVA and codice fiscale check characters, take VAT out of a gross amount and
 * compute simple interest. Others check chart-of-accounts triples, pick default document-parameter
 * codes, print the GDPR notice and duplicate a client or supplier. None of them keeps state
 * between calls; they work on their arguments, a JDBC Connection passed in and the Globs defaults.
 * A null result from a Pconti, Clifor or Coordi lookup counts as failure, and the index order of
 * the arrays that the methods read must be kept.
 */
package program.base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.json.JSONException;
import org.json.JSONObject;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pconti;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyProgressPanel;

/**
 * Has only static members, so callers never create an instance; the arrays are public and not
 * final, and no method below reads its rules from a field.
 */
public class GlobsBase {
	
	/**
	 * Position 0 is "Tutti", so "No" is 1 and "Si" is 2 here, while SCELTA2_ITEMS drops "Tutti"
	 * and puts "No" at 0 and "Si" at 1; an index chosen in one list must not be read against the
	 * other.
	 */
	public static String [] SCELTA_ITEMS = {"Tutti","No","Si"};
	public static String [] SCELTA2_ITEMS = {"No","Si"};
	public static String [] SCSEX_ITEMS = {"Tutti","Maschi","Femmine"};
	public static String [] SESSO_ITEMS = {"Maschio","Femmina"};
	public static String [] TYPE_STAMPA_ITEMS = {"Stampa di prova","Stampa ufficiale"};
	public static String [] STANALSINT_ITEMS = {"Analitica","Sintetica"};
	public static String [] PRINTMAIL_ITEMS = {"Stampa dei documenti","Invio dei documenti via E-Mail","Invio dei documenti via WhatsApp"};
	public static String [] INCESC_ITEMS = {"Includi","Escludi"};
	public static String [] INCESC2_ITEMS = {"Incluso","Escluso"};
	public static String [] INCESC3_ITEMS = {"Inclusi","Esclusi"};
	public static String [] OPERFILTER_ITEMS = {"Uguale a","Diverso da","Inizia per","Non inizia per",
	                                            "Contiene","Non contiene","Minore a","Maggiore a","Minore uguale a","Maggiore uguale a"};
	/**
	 * Positions match the lotto_option values that genLottoCode tests: 0 "Manuale" builds no date
	 * part, and 1 through 11 each select one date pattern, so adding or reordering entries here
	 * changes which pattern a stored option picks.
	 */
	public static String [] LOTTOMODE_ITEMS = {"Manuale","Data corrente","Data e ora corrente",
			                                   "Data corrente + giorno dell'anno","Data e ora corrente + giorno dell'anno",
			                                   "Data corrente + numero della settimana","Data e ora corrente + numero della settimana",
			                                   "Numero della settimana","Numero della settimana + giorno del mese","Numero della settimana + giorno dell'anno",
			                                   "Anno corrente a 2 cifre","Anno corrente a 4 cifre"};
	/**
	 * VALPREZZO_ITEMS, VALPREZZO2_ITEMS and VALPREZZO3_ITEMS share their first five entries and
	 * then diverge, so "Seleziona il listino 1" sits at index 5, 6 and 7 respectively and each
	 * list needs its own index meaning.
	 */
	public static String [] VALPREZZO_ITEMS = {"Ultimo costo di acquisto","Ultimo prezzo di vendita","Ultimo prezzo di inventario",
                                               "Costo medio di acquisto","Prezzo medio di vendita","Seleziona il listino 1",
                                               "Seleziona il listino 2","Seleziona il listino 3","Seleziona il listino 4",
                                               "Seleziona il listino 5"};
	public static String [] VALPREZZO2_ITEMS = {"Ultimo costo di acquisto","Ultimo prezzo di vendita",
						                        "Ultimo prezzo di inventario","Costo medio di acquisto",
						                        "Prezzo medio di vendita","Prezzo medio da documenti","Seleziona il listino 1",
						                        "Seleziona il listino 2","Seleziona il listino 3","Seleziona il listino 4",
						                        "Seleziona il listino 5"};
	public static String [] VALPREZZO3_ITEMS = {"Ultimo costo di acquisto","Ultimo prezzo di vendita",
							                    "Ultimo prezzo di inventario","Costo medio di acquisto",
							                    "Prezzo medio di vendita","Prezzo medio da documenti","Costo Industriale Ultimo",
							                    "Seleziona il listino 1","Seleziona il listino 2","Seleziona il listino 3","Seleziona il listino 4",
							                    "Seleziona il listino 5"};
	public static String [] VALPREZZOLIS_ITEMS = {"Seleziona il 1° listino","Seleziona il 2° listino","Seleziona il 3° listino",
                                                  "Seleziona il 4° listino","Seleziona il 5° listino"};
	public static String [] PARNAME_ITEMS = {"Connessione al Database (0 = Generale / 1 = Aziendale)","Filtri Temporanei delle query delle applicazioni",
		                                     "Filtri Fissi delle query delle applicazioni","Valori Temporanei degli oggetti grafici delle applicazioni",
		                                     "Valori Fissi degli oggetti grafici delle applicazioni","Parametri di configurazione delle applicazioni",
		                                     "Valori di default all'inserimento di un nuovo record"};
	public static String [] PARSTATE_ITEMS = {"Nessuno","Obbligatorio","Visibile","Invisibile","Editabile","Non editabile"};
	public static String [] ABICAB_STATUS_ITEMS = {"Attiva","Non Attiva"};
	public static String [] APPUNTAMENTI_TYPEVIS_ITEMS = {"Privato","Pubblico","Gruppo"};
	public static String [] APPUNTAMENTI_NOTIFTYPE_ITEMS = {"Nessuna","Popup"};
	public static String [] APPUNTAMENTI_NOTIFDIV_ITEMS = {"Minuti","Ore","Giorni","Settimane"};
	/**
	 * Eight "#RRGGBB" colour strings rather than display text.
	 */
	public static String [] APPUNTAMENTI_CATEGCOL_ITEMS = {"#FFFFFF","#5484ED","#46D6DB","#7AE7BF","#FBD75B","#FFB878","#FF887C","#DBADFF"};
	public static String [] ARCDIRS_TYPEAUTH_ITEMS = {"Pubblico","Privato"};
	public static String [] ARCFEL_TYPEDOC_ITEMS = {"Tutti i documenti","Fatture","Note di Credito","Note di Debito"};
	public static String [] ARCFEL_FORMATO_ITEMS = {"Tutti i documenti","Fatture tra Soggetti Privati (B2B)","Fatture Pubblica Amministrazione"};
	public static String [] ARCFEL_GENXML_ITEMS = {"Tutti i documenti","Documenti con file xml non generato","Documenti con file xml già generato"};
	public static String [] ARCFEL_FIRMATI_ITEMS = {"Tutti i documenti","Documenti non firmati","Documenti già firmati"};
	public static String [] ARCFEL_SENDEDSDI_ITEMS = {"Tutti i documenti","Documenti non inviati","Documenti già inviati","Documenti sospesi"};
	public static String [] ARCFEL_SDIMEX_ITEMS = {"Tutti i documenti","Senza ricevuta SDI","Con ricevuta SDI","Con ricevuta SDI Positiva","Con ricevuta SDI Negativa","Con ricevuta SDI Mancata Consegna"};
	public static String [] ARCFEL_DOCPRINT_ITEMS = {"Nuovo documento","Documento Visualizzato","Documento Esportato su PC","Documento Inviato via Email"};
	public static String [] ARCFEL_DOCPRINT_CLI_ITEMS = {"Tutti i documenti","Nessuno Stato","Documenti Visualizzati","Documenti Esportati su PC","Documenti non Esportati su PC","Documenti Inviati via Email","Documenti non Inviati via Email"};
	public static String [] ARCFEL_DOCPRINT_FOR_ITEMS = {"Tutti i documenti","Documenti Nuovi","Documenti Visualizzati","Documenti Esportati su PC","Documenti non Esportati su PC","Documenti Inviati via Email","Documenti non Inviati via Email"};
	public static String [] ARCFEL_DOCMAGAZ_FOR_ITEMS = {"Tutti i documenti","Doc. Inclusi per il Carico Magazzino","Doc. Esclusi per il Carico Magazzino"};
	public static String [] ARCMAIL_TYPEMAIL_ITEMS = {"Posta Inviata","Posta Ricevuta"};
	public static String [] ARCMAILDEST_TYPEDEST_ITEMS = {"A:","CC:","CCN:"};
	public static String [] ARCMAILDEST_TYPEDEST2_ITEMS = {"Tutti","A:","CC:","CCN:"};
	public static String [] AZICONF_TYPENUMCLIFOR_ITEMS = {"Cerca il primo codice libero","Cerca il codice libero più alto","Scelta manuale del codice"};
	public static String [] AZICONF_CODEPROFORMAT_ITEMS = {"Alfanumerico","Numerico"};
	public static String [] AZICONF_SMSFORN_ITEMS = {"Esendex","Hosting Solutions"};
	public static String [] AZICONF_RIFORNCHECKDIGIT_ITEMS = {"Verifica ma non Blocca","Verifica e Blocca","Nessuna Verifica"};
	public static String [] AZICONF_CODEPROJUSTFYPOS_ITEMS = {"Giustifica a Sinistra","Giustifica a Destra"};
	public static String [] AZIENDA_FISSTATOCIV_ITEMS = {"Celibe/Nubile","Coniugato/a","Vedovo/a","Separato/a Legalmente","Divorziato/a","Deceduto/a","Tutelato/a","Figlio/a Minore"};
	public static String [] AZIENDA_FISCARICA_ITEM = {"nessuno","rappresentante legale","socio amministratore","curatore fallimentare",
		                                              "commissario liquidatore","commissario giudiziale","rappresentante fiscale",
		                                              "eredi del contribuente","liquidatore","società beneficitaria","condominio","p/c pubblica amministrazione",
		                                              "p/c camera deputati","p/c senato della repubblica","p/c p/c presidenza repubblica",
		                                              "p/c Regione Statuto speciale"};
	public static String [] AZIENDA_STATOLIQ_ITEMS = {"Nessuno","Scioglimento","Liquidazione","Estinzione"};
	public static String [] AZIENDA_LIQIVA_ITEMS = {"Mensile","Trimestrale"};
	public static String [] AZIENDA_TELPREDISP_ITEMS = {"Contribuente","Intermediario"};
	public static String [] BANCHECC_STATO_ITEMS = {"Conto aperto","Conto chiuso"};
	public static String [] BANCHECC_TIPOCC_ITEMS = {"Conto corrente ordinario","Salvo buon fine","Sconto effetti","Conto anticipi","Conto di transito","Conto generico"};
	/**
	 * The same fifteen symbology names in the same order as COORDI_BARTYPE_ITEMS, so an index
	 * taken from one list names the same barcode type in the other.
	 */
	public static String [] BARCODE_TYPE_ITEMS = new String [] { "CODE39","EAN13","EAN8","UPCA","UPCE","SUPP2","SUPP5","POSTNET","PLANET","CODE128",
	                                                             "CODE128_UCC","CODE128_RAW","CODABAR","INTER25","QRCODE"
	                                                           };
    public static String [] BARCODE128_GESMODE_ITEMS = new String [] {"Tipo 1 - legge il dato per intero","Tipo 2 - elimina gli zeri a sinistra"};
    public static String [] BILANCE_BILMODEL_ITEMS = new String [] {"Non specificato","Eurobil Fly","Radwag WLC 60/C2/K","Bilanciai Venus"};
    public static String [] BILANCE_CONNTYPE_ITEMS = new String [] {"Seriale","USB","Ethernet","API"};
    public static String [] BILANCE_PARITY_ITEMS = new String [] {"Nessuna","Pari","Dispari","Indicatore","Spazio"};
    public static String [] BILANCE_FLOWCTRL_ITEMS = new String [] {"Nessuno","Hardware","XON/XOFF"};
    public static String [] BILANCE_TYPERICEREC_EUROBIL1 = {"BASE","PESO","RIPEAT"};
	public static String [] BILANCE_CHECKPESOINST_ITEMS = {"Non controllare","Avvisa in caso di peso instabile","Blocca l'acquisizione del peso instabile"};
	public static String [] CASRITTAB_TYPE_ITEMS = {"Ritenuta di acconto","Cassa Previdenziale"};
	public static String [] CASRITMOV_TYPEMOV_ITEMS = {"Ritenuta di acconto","Cassa Previdenziale"};
	public static String [] CASRITMOV_TYPEMOV2_ITEMS = {"Tutti","Ritenuta di acconto","Cassa Previdenziale"};
	public static String [] CATPROD_TYPENOMEN_ITEMS = {"Non specificata","Beni","Servizi"};
	public static String [] CAUSCON_TYPESOGG_ITEMS = {"Nessuno","Cliente","Fornitore"};
	public static String [] CAUSCON_ABILGEN_ITEMS = {"Disabilitato","Abilitato"};
	public static String [] CAUSCON_ABILGENOBBLIG_ITEMS = {"Disabilitato","Abilitato","Obbligatorio"};
	public static String [] CAUSCON_ABILEFFETT_ITEMS = {"Disabilitato","Abilitato su Totale Registraz.","Abilitato su Singoli Movimenti"};
	public static String [] CAUSCON_ABILFATSOSP_ITEMS = {"Non Gestisce fatture in sospeso","Rilevata fattura in sospeso","Incasso/Pagam. Fattura in sospeso"};
	public static String [] CAUSCON_ABILPROVVIG_ITEMS = {"Non gestisce provvigioni","Liquidazione provvigioni agenti","Incasso fatture con provvigioni"};
	public static String [] CAUSCON_ABILRITACC_ITEMS = {"Non gestisce ritenuta d'acconto","Rilevata ritenuta d'acconto","Pagamento ritenuta d'acconto"};
	/**
	 * "Cliente" is 0 and "Fornitore" is 1 here, the coding that getPardocDefaultCode tests;
	 * CAUSCON_TYPESOGG_ITEMS puts "Nessuno" first, so the same subject has a different index
	 * there.
	 */
	public static String [] CAUSMAG_TYPESOGG_ITEMS = {"Cliente","Fornitore","Nessuno"};
	public static String [] CAUSMAG_TYPESOGG_ALL_ITEMS = {"Tutti","Cliente","Fornitore","Nessuno"};
	public static String [] CAUSMAG_TYPEMOV_ITEMS = {"Nessuna","Entrata","Uscita"};
	public static String [] CAUSMAG_FLAGS = {"Nessuna","Incrementa","Decrementa","Sostituisci","Elimina"};
	public static String [] CENCOSMOV_TYPE_ITEMS = {"Spesa","Ricavo"};
	public static String [] CENCOSTAB_STATUS_ITEMS = {"Attivo","Non Attivo"};
	public static String [] CENCOSTAB_QUALIFICA_ITEMS = {"Nessuna","Operaio Comune","Operaio Qualificato","Operaio Specializzato"};
	public static String [] CENCOSTAB_COSTOTIP_ITEMS = {"Orario","Per quantità","Fisso"};
	public static String [] CESPANAGR_TYPECESPITE_ITEMS = {"Materiale","Immateriale"};
	public static String [] CESPANAGR_TYPECESPITE2_ITEMS = {"Tutti","Materiali","Immateriali"};
	public static String [] CESPANAGR_PERIODOAMM_ITEMS = {"Annuale","Mensile"};
	public static String [] CESPANAGR_PERIODOAMM2_ITEMS = {"Tutti","Annuali","Mensili"};
	public static String [] CESPMOV_TYPEMOV_ITEMS = {"Fiscale","Civilistico"};
	public static String [] CESPMOV_TYPEMOV2_ITEMS = {"Fiscale","Civilistico","Entrambi"};
	public static String [] CESPMOV_TYPEMOV3_ITEMS = {"Tutti","Fiscale","Civilistico"};
	public static String [] CESPMOV_TYPEMOV4_ITEMS = {"Fiscali","Civilistiche"};
	public static String [] CESPMOV_PERIODOAMM_ITEMS = {"Annuale","Mensile","Giornaliero"};
	public static String [] CESPMOV_TYPEAMM_ITEMS = {"Ammortamento Normale","Ammortamento Anticipato","Ammortamento Ritardato","Ammortamento Accelerato",
                                                     "Rivalutazione cespite","Rivalutazione fondo","Svalutazione cespite",
                                                     "Reinvestimento plusvalenza","Altro tipo di ammortamento","Acquisto","Vendita","Eliminazione"};
	public static String [] CESPMOV_TYPEAMM2_ITEMS = {"Ammortamento Normale","Ammortamento Anticipato","Ammortamento Ritardato","Ammortamento Accelerato",
                                                      "Rivalutazione cespite","Rivalutazione fondo","Svalutazione cespite",
                                                      "Reinvestimento plusvalenza","Altro tipo di ammortamento"};
	public static String [] CESPMOV_TYPEAMM3_ITEMS = {"Tutte","Ammortamento Normale","Ammortamento Anticipato","Ammortamento Ritardato","Ammortamento Accelerato",
                                                      "Rivalutazione cespite","Rivalutazione fondo","Svalutazione cespite",
                                                      "Reinvestimento plusvalenza","Altro tipo di ammortamento"};
	/**
	 * "Cliente" is 0 and "Fornitore" is 1; the numbered variants put "Tutti" and/or "Nessuno" in
	 * front, which moves the two subject types to 1 and 2 (TYPE2, TYPE4) or to 2 and 3 (TYPE3).
	 */
	public static String [] CLIFOR_TYPE_ITEMS = {"Cliente","Fornitore"};
	public static String [] CLIFOR_TYPE2_ITEMS = {"Tutti","Clienti","Fornitori"};
	public static String [] CLIFOR_TYPE3_ITEMS = {"Tutti","Nessuno","Clienti","Fornitori"};
	public static String [] CLIFOR_TYPE4_ITEMS = {"Nessuno","Cliente","Fornitore"};
	public static String [] STATUS_ITEMS = {"Attivo","Potenziale","Non attivo"};
	public static String [] STATUS2_ITEMS = {"Tutti","Attivi","Potenziali","Non attivi"};
	public static String [] FTELSOGG_ITEMS = {"Soggetti Privati","Soggetti Pubblici","Soggetto Escluso"};
	public static String [] RAGGRDDT_ITEMS = {"Raggruppa i DDT in Unica Fattura","Singola Fattura per Ogni DDT","DDT Esclusi da Fatturazione"};
	public static String [] RAGGRORD_ITEMS = {"Raggruppa gli Ordini in Unica Fattura/DDT","Singola Fattura/DDT per Ogni Ordine","Ordini Esclusi da Fatturazione/Bollettazione"};
	public static String [] FATTPERIODO_ITEMS = {"Fatturazione Mensile","Fatturazione Quindicinale","Fatturazione Settimanale","Fatturazione Giornaliera"};
	public static String [] FATTPERIODO_ITEMS_2 = {"Tutti i Soggetti","Soggetti a Fatturazione Mensile",
	                                               "Soggetti a Fatturazione Quindicinale","Soggetti a Fatturazione Settimanale",
	                                               "Soggetti a Fatturazione Giornaliera"};
	public static String [] RAGGRDOC_ITEMS = {"Raggruppa Documento in Unica Fattura/DDT","Singola Fattura/DDT per Ogni Documento","Documento Escluso da Fatturazione/Bollettazione"};
	public static String [] CHIUSURA_ITEMS = {"Domenica","Lunedi","Martedi","Mercoledi","Giovedi","Venerdi","Sabato","Nessuno"};
	/**
	 * The numbers 0 to 12 as text, the same length as CLIFOR_ESCPAG2_ITEMS, where 0 is "Nessuno"
	 * and 1 to 12 are the month names.
	 */
	public static String [] CLIFOR_ESCPAG_ITEMS = {"0","1","2","3","4","5","6","7","8","9","10","11","12"};
	public static String [] CLIFOR_ESCPAG2_ITEMS = {"Nessuno","Gennaio","Febbraio","Marzo","Aprile","Maggio","Giugno","Luglio","Agosto","Settembre","Ottobre","Novembre","Dicembre"};
	public static String [] CLIFOR_PRIVATO_ITEMS = {"Tutti","Aziende","Privati"};
	public static String [] CLIFOR_BLOCCHI_ITEMS = {"Tutti","Nessun Blocco","Almeno un Blocco","Preventivi","Ordini","Documenti di Trasporto","Fatture e Note di Credito","Altri Documenti"};
	public static String [] CLIFOR_DOCIDTYPE_ITEMS = {"Non specificato","Carta d'identità","Passaporto","Patente di Guida","Altro"};
	public static String [] CLIFORNOTE_TYPE_ITEMS = {"Manuale","Automatica"};
	public static String [] CLIFORNOTE_TYPE2_ITEMS = {"Tutte","Manuali","Automatiche"};
	public static String [] COMMEN_TYPE_ITEMS = {"Generico","Cliente","Fornitore","Prodotto","Documento","Email/WhatsApp Documento","Email/WhatsApp Applicazione"};
	public static String [] CONTRATTI_CLIFORTYPE_ITEMS = {"Cliente","Fornitore"};
	public static String [] CONTRATTI_TYPECONTRAT_ITEMS = {"Contratto","Commessa / Convenzione","Ricezione","Ordine di Acquisto","Fatture Collegate"};
	public static String [] CONTRATTI_TYPEPERIODO_ITEMS = {"Nessuna","Mensile","Trimestrale","Semestrale","Annuale"};
	/**
	 * stampaInformativa fills report fields only from layout rows whose coordi_object is 1 or 2,
	 * which here are "Campo Tabella Database" and "Variabile Applicativo"; it converts the first
	 * through ConvColumn and copies the second as is.
	 */
	public static String [] COORDI_OBJECT_ITEMS = {"Generale","Campo Tabella Database","Variabile Applicativo","Testo Fisso","Linea","Rettangolo","Cerchio","Curva","Immagine"};
	/**
	 * The same entries as COORDI_TYPE_ITEMS with "Generale" in front, so each shared entry's index
	 * is one higher here: "Ciclico Corpo" is 3 here and 2 there.
	 */
	public static String [] COORDI_TYPE_ALL_ITEMS = {"Generale","Fisso","Ciclico Testata","Ciclico Corpo","Ciclico Riepilogativo","Ciclico Finale"};
	public static String [] COORDI_TYPE_ITEMS = {"Fisso","Ciclico Testata","Ciclico Corpo","Ciclico Riepilogativo","Ciclico Finale"};
	public static String [] COORDI_PRINTMODE_ITEMS = {"Su tutte le pagine","Solo sulla prima pagina","Solo sull'ultima pagina","Pagina personalizzata"};
	public static String [] COORDI_FONTTYPE_ITEMS = {"Normale","Grassetto ","Italico","Italico+Grassetto ","Sottolineato"};
	public static String [] COORDI_ALIGN_ITEMS = {"Sinistra","Centrato","Destra"};
	public static String [] COORDI_CHARMODE_ITEMS = {"Ignora i caratteri","Stampa alla riga successiva","Stampa alla riga successiva senza troncare la parola"};
	public static String [] COORDI_PENTIP_ITEMS = {"Linea Continua","Punteggiato ","Tratteggio Largo","Tratteggio Stretto"};
	public static String [] COORDI_RENDERING_ITEMS = {"Nessun Atributo","Bordo ","Riempimento"};
	public static String [] COORDI_BARTYPE_ITEMS = new String [] {"CODE39","EAN13","EAN8","UPCA","UPCE","SUPP2","SUPP5","POSTNET","PLANET","CODE128",
                                                                  "CODE128_UCC","CODE128_RAW","CODABAR","INTER25","QRCODE"};
	/**
	 * Only the single letters A to Z, so a column index of 26 or more has no entry.
	 */
	public static String [] COORDI_EXCEL_COLS = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	public static String [] EFFETT_TYPE_ITEMS = {"Cliente","Fornitore"};
	public static String [] EFFETT_TYPE2_ITEMS = {"Attivi","Passivi"};
	public static String [] EFFETT_TYPERATA_ITEMS = {"Acconto","Saldo"};
	public static String [] EFFETT_TYPEFFET_ITEMS = {"Normale","Accumulato","Riepilogativo"};
	public static String [] EFFETT_EFFETINSOL_ITEMS = {"Non insoluto","Insoluto","Insoluto Incassato/Pagato"};
	public static String [] EFFETT_TIPOEFFETTI_ITEMS = new String [] {"Tutti gli effetti","Effetti pagati/incassati","Effetti non pagati/incassati","Effetti insoluti",
                                                                      "Effetti insoluti pagati/incassati","Effetti insoluti non pagati/incassati" };
	public static String [] EFFETT_TIPOEFFETTI2_ITEMS = new String [] {"Tutti gli effetti","Effetti pagati/incassati","Effetti non pagati/incassati","Tutti gli Insoluti",
                                                                       "Insoluti pagati/incassati","Insoluti non pagati/incassati","Effetti e Insoluti pagati/incassati",
                                                                       "Effetti e Insoluti non pagati/incassati" };
	public static String [] EFFETT_GRUPPIEFFETTI_ITEMS = new String [] {"Tutti i gruppi di effetti","Normali","Accumulati","Riepilogativi",
                                                                        "Normali e Accumulati","Normali e Riepilogativi","Accumulati e Riepilogativi" };
	public static String [] FELDATIGEST_TYPE_ITEMS = {"Altri Dati Gestionali","Riferimento Amministrazione"};
	public static String [] FELDATIGESTCORR_TYPEOPER_ITEMS = {"Generazione Documento","Importazione Documento"};
	public static String [] FELDATIGESTCORR_TYPECOL_ITEMS = {"Campo Riferimento Testo","Campo Riferimento Numero","Campo Riferimento Data"};
	public static String [] FELPARAMS_SIGNTYPE_ITEMS = {"Non specificata","Dispositivo","Firma Remota"};
	public static String [] FELPARAMS_SDICANALETYPE_ITEMS = {"Non specificata","Modalità PEC","Modalità FTP","Modalità WebService"};
	public static String [] FELPARAMS_ARCHCANALETYPE_ITEMS = {"Non specificata","Modalità PEC","Modalità FTP","Modalità WebService"};
	public static String [] FLUSSI_TYPE_ITEMS = {"Fisso","Ciclico Testata","Ciclico Corpo","Ciclico Riepilogativo","Ciclico Finale"};
	public static String [] FLUSSI_OBJECT_ITEMS = {"Generale","Campo Tabella Database","Variabile Applicativo","Testo Fisso"};
	public static String [] FLUSSI_ALIGN_ITEMS = {"Sinistra","Centrato","Destra"};
	public static String [] FLUSSI_TYPEFLUSS_ITEMS = {"Testo con campi a posizione Variabile","Testo con campi a posizione Fissa","File Excel per importazione dati"};
	public static String [] FLUSSI_FMTTYPE_ITEMS = {"Alfanumerico","Numerico","Data","Booleano"};
	public static String [] FLUSSI_RIGAPOS_ITEMS = {"Scrittura nel corpo del file","Scrittura all'inizio del file","Scrittura alla fine del file"};
	public static String [] FLUSSI_IMPDEFVALUETYPE_ITEMS = {"Testo Fisso","Variabile Applicativo"};
	public static String [] GIACEN_TYPEGIAC_ITEMS = new String [] {"Tutte","Giacenze attuali Uguali a zero","Giacenze attuali Diverse da zero",
                                                                   "Giacenze attuali Positive","Giacenze attuali Negative","Quantità impegnate Diverse da zero",
                                                                   "Quantità ordinate Diverse da zero","Giacenze Iniziali Uguali a zero",
                                                                   "Giacenze Iniziali Diverse da zero",
                                                                   "Giacenze Iniziali Positive","Giacenze Iniziali Negative"};
	public static String [] GIALOT_TYPEGIAC_ITEMS = new String [] {"Tutte","Giacenze attuali Uguali a zero","Giacenze attuali Diverse da zero",
                                                                   "Giacenze attuali Positive","Giacenze attuali Negative"};
	public static String [] GIAVUO_TYPEGIAC_ITEMS = new String [] {"Tutte","Giacenze attuali Uguali a zero","Giacenze attuali Diverse da zero",
                                                                   "Giacenze attuali Positive","Giacenze attuali Negative","Quantità consegnate Diverse da zero",
                                                                   "Quantità rese Diverse da zero"};
	public static String [] GIAVUO_VALPREZZO_ITEMS = new String [] {"Ultimo costo di acquisto","Ultimo prezzo di vendita",
                                                                    "Seleziona il listino 1","Seleziona il listino 2","Seleziona il listino 3","Seleziona il listino 4",
                                                                    "Seleziona il listino 5"};
	public static String [] INTERMED_TYPE_ITEMS = {"Invio propria dichiarazione internet","Invio propria dichiarazione entratel",
			                                       "CAF per dipendenti e pensionati","CAF per imprese","Società Art.3 comma 2",
			                                       "Altri Art.3 comma 3"};
	public static String [] IVAMOV_TYPE_ITEMS = {"Cliente","Fornitore","Corrispettivi"};
	public static String [] IVAMOV_TYPEOPER_ITEMS = {"Non specificata","Cessioni/Acquisti di beni","Prestazioni/Acqusti di Servizi","Cessioni/Acquisti di Cespiti"};
	public static String [] IVAMOV_TYPEOPER2_ITEMS = {"Tutte","Non specificata","Cessioni/Acquisti di beni","Prestazioni/Acqusti di Servizi","Cessioni/Acquisti di Cespiti"};
	public static String [] IVAMOV_TYPEREG_ITEMS = {"Normale","Intracomunitaria","Reverse Charge"};
	public static String [] IVAMOV_IVASOSPESA_ITEMS = {"Non gestisce fattura in sospeso","Rilevata fattura con iva in sospeso",
			                                           "Incasso  fattura con iva in sospeso","Fattura  per incasso iva in sospeso"};
	public static String [] IVAMOV_IMPXML_ITEMS = {"Tutti","Solo documenti importati da XML","Solo documenti non importati da XML"};
	public static String [] LIQIVA_COMPCREDTYPE_ITEMS = new String [] {"Non utilizzato",
			                                                           "Annuale - Iva Gennaio",
                                                                       "Annuale - Iva Febbraio",
                                                                       "Annuale - Iva Marzo",
                                                                       "Annuale - Iva Aprile",
                                                                       "Annuale - Iva Maggio",
                                                                       "Annuale - Iva Giugno",
                                                                       "Annuale - Iva Luglio",
                                                                       "Annuale - Iva Agosto",
                                                                       "Annuale - Iva Settembre",
                                                                       "Annuale - Iva Ottobre",
                                                                       "Annuale - Iva Novembre",
                                                                       "Annuale - Iva Dicembre",
                                                                       "Annuale - Compensato con F24",
                                                                       "Annuale - Chiesto a Rimborso",
                                                                       "Infrannuale - Compensato con F24",
                                                                       "Infrannuale - Chiesto a Rimborso"};
	/**
	 * Indexes 0 to 11 are the twelve months, with the quarter ends at 2, 5, 8 and 11; 12 is the
	 * annual entry and 13 the periodic one.
	 */
	public static String [] LIQIVA_TYPE_ITEMS = {"Gennaio","Febbraio","Marzo / 1° Trimestre",
			                                      "Aprile","Maggio","Giugno / 2° Trimestre",
			                                      "Luglio","Agosto","Settembre / 3° Trimestre",
			                                      "Ottobre","Novembre","Dicembre / 4° Trimestre",
			                                      "Annuale","Periodica"};
	public static String [] METODOVP13_ITEMS = new String [] {"Non specificato",
			                                                  "1 - Storico","2 - Previsionale",
                                                              "3 - Analitico/Effettivo","4 - Soggetti operanti nei settori delle telecomunicazioni, somministrazione di acqua, energia elettrica, raccolta e smaltimento rifiuti, ecc..."};
	public static String [] LISTIN_TYPE_ITEMS = {"Listino generico","Listino cliente","Listino fornitore"};
	public static String [] LISTIN_TYPE2_ITEMS = {"Tutti i listini","Listino generico","Listino cliente","Listino fornitore"};
	public static String [] LISTIN_SCONTPREVAL_ITEMS = {"Priorità tabella sconti","Priorità sconti listino"};
	public static String [] LORDIVA_ITEMS = {"Tutti","Netto iva","Lordo iva"};
	public static String [] LOG_LOGTYPE_ITEMS = new String [] { "Inserimento","Modifica","Cancellazione",
                                                                "Stampa","Errore","Ripristino" };
	public static String [] MOVCON_TIPOCONTO_ITEMS = {"Cliente","Fornitore","Piano dei Conti"};
	public static String [] MOVCON_TIPOCONTO2_ITEMS = {"Cliente","Fornitore","Conto"};
	public static String [] MOVCON_SEZIONE_ITEMS = {"Dare","Avere"};
	public static String [] MOVCON_TYPEPARTITA_ITEMS = {"Aperta","Chiusa","Chiusura Forzata"};
	public static String [] MOVCON_TYPEPARTITA2_ITEMS = {"Aperte","Chiuse","Tutte"};
	public static String [] MOVMAG_TYPESOGG_ITEMS = {"Cliente","Fornitore","Nessuno"};
	public static String [] MOVMAG_STATUSORDER_ITEMS = {"Nessuno","In Ordine","Consegnato in Conto","Consegnato a Saldo"};
	public static String [] OPERCASSA_REGMODEL_ITEMS = {"Non specificato","Custom","Sarema","Rch","Ditron","Axon Micrelec","Olivetti"};
	public static String [] OPERCASSA_TYPEGEST_ITEMS = {"Non specificato","Protocollo XON/XOFF","Driver proprietario"};
	public static String [] OPERCASSA_CONNTYPE_ITEMS = {"Stampante","Seriale","USB","Ethernet"};
	public static String [] OPERCASSA_PARITY_ITEMS = {"Nessuna","Pari","Dispari","Indicatore","Spazio"};
    public static String [] OPERCASSA_FLOWCTRL_ITEMS = {"Nessuno","Hardware","XON/XOFF"};
	public static String [] OPERCASSA_PAGPREDEF_ITEMS = {"Contanti","Assegni","Carta Elettronica","Buoni Pasto","A credito","Generico"};
	public static String [] PARAMAZI_BLOCANNOGEST_ITEMS = {"Nessun controllo","Avvisa senza bloccare","Avvisa e blocca l'emissione"};
	public static String [] PARAMAZI_BLOCANNOCONT_ITEMS = {"Nessun controllo","Avvisa senza bloccare","Avvisa e blocca la registrazione"};
	public static String [] PARAMAZI_FTELAVVISO_ITEMS = {"Mai","Sempre","All'accesso del programma","All'uscita del programma"};
	public static String [] PARDOC_SAVEACTION_ITEMS = {"Apre il popup per specificare l'azione da eseguire","Salva il documento senza eseguire nessuna azione",
			                                           "Apre direttamente l'anteprima del documento","Apre direttamente la stampa del documento",
			                                           "Apre direttamente l'esportazione del documento"};
	public static String [] PARDOC_PASSWORD_ITEMS = {"Nessuna richiesta password","Richiesta password dell'utente corrente",
		                                             "Richiesta password di un qualsiasi utente"}; 
	public static String [] PARDOC_TYPEPREZIVA_ITEMS = {"Gestione e stampa al netto dell' IVA","Gestione e stampa al lordo dell' IVA",
	                                                    "Gestione al netto e stampa al lordo dell' IVA",
			                                            "Gestione al lordo e stampa al netto dell' IVA"}; 
	public static String [] PARDOC_FLAGQTAZERO_ITEMS = {"Non accetta l'articolo con quantità a zero",
			                                            "Accetta e stampa l'articolo con quantità a zero",
			                                            "Accetta ma non stampa l'articolo con quantità a zero"}; 
	public static String [] PARDOC_CHECKDTSCAD_ITEMS = {"Nessun controllo su data di scadenza",
			                                            "Segnalazione della scadenza minima calcolata a partire dalla data del documento",
			                                            "Segnalazione della scadenza minima calcolata a partire dalla data di spedizione merce",
			                                            "Segnalazione della scadenza minima calcolata a partire dalla data di consegna merce"}; 
	public static String [] PARDOC_FLAGLISTINI_ITEMS = {"Non aggiorna nessun listino",
			                                            "Aggiorna i listini di tutti gli articoli del corpo (con modifica prezzo su base percentuale)",
			                                            "Aggiorna i listini della riga articolo selezionata (con modifica prezzo su base percentuale/manuale)",
			                                            "Aggiorna i listini di tutti gli articoli del corpo al salvataggio del documento (con modifica prezzo su base percentuale)"}; 
	public static String [] PARDOC_FLAGARCDOCS_ITEMS = {"Nessuna achiviazione","Archiviazione automatica","Archiviazione manuale","Archiviazione manuale con scansione"}; 
	public static String [] PARDOC_FLAGARCMODE_ITEMS = {"Avvisa se documento già esistente","Non archivia se documento già esistente",
			                                            "Crea nuovo se documento già esistente","Sostituisce se documento già esistente"}; 
	public static String [] PARDOC_FLAGCOMCLF_ITEMS = {"Nessun aggiornamento","Aggiornamento automatico","Richiedi alla spedizione email/whatsapp"}; 
	public static String [] PARDOC_ESP_ITEMS = {"Niente","Incrementa","Decrementa"}; 
	public static String [] PARDOC_ABILSCHEDA_ITEMS = {"Abilitata","Disabilitata"}; 
	public static String [] PARDOC_ABILCAMPO_ITEMS = {"Abilitato","Disabilitato","Invisibile"};
	public static String [] PARDOC_ABILCAMPO2_ITEMS = {"Abilitato","Disabilitato","Invisibile","Obbligatorio"};
	public static String [] PARDOC_TYPECOMM_ITEMS = {"Generico","Soggetto","Documento"};
	public static String [] PARDOC_POSCOMM_ITEMS = {"Annotazioni 1","Annotazioni 2","Inizio corpo","Fine corpo"};
	public static String [] PARDOC_COMMPRODAUTO_ITEMS = {"Disabilitato","Abilitato"};
	public static String [] PARDOC_TYPEGROUPDOC_ITEMS = {"Nessuna","Codice soggetto del documento","Numero documento / Soggetto"};
	public static String [] PARDOC_TYPEADDROW_ITEMS = {"Articolo","Commento","Estemporaneo"};
	public static String [] PARDOC_TYPERICPROD_ITEMS = {"Ricerca per codice articolo","Ricerca per codice equivalente","Ricerca per codice barcode"};
	public static String [] PARDOC_TYPERICMODE_ITEMS = {"Ricerca all'interno del codice","Ricerca all'inizio del codice"};
	public static String [] PARDOC_CHECKGIACEN_ITEMS = {"Nessun controllo giacenza","Segnala se non esiste in magazzino",
			                                            "Segnala e blocca se non esiste in magazzino",
			                                            "Segnala se non esiste in magazzino e propone il codice equivalente (se esiste)",
			                                            "Segnala e blocca se non esiste in magazzino e propone il codice equivalente (se esiste)"};
	public static String [] PARDOC_CHECKPREZZ_ITEMS = {"Nessun controllo sui prezzi","Segnala se esiste una riga senza prezzo",
			                                           "Segnala se esiste una riga senza prezzo e blocca il salvataggio"};
	public static String [] PARDOC_COPYLASTDOC_ITEMS = {"Disattivato","Tutte le righe","Solo le righe di commento",
			                                            "Solo le righe con articoli"};
	public static String [] PARDOC_CHECKPIVACF_ITEMS = {"Nessun controllo","Segnala se il soggetto non ha la partita iva / codice fiscale",
			                                            "Segnala e blocca se il soggetto non ha la partita iva / codice fiscale"};
	public static String [] PARDOC_CHECKSCADEN_ITEMS = {"1 - Nessun controllo","2 - Segnala se il soggetto ha effetti scaduti",
			                                            "3 - Segnala e blocca se il soggetto ha effetti scaduti",
			                                            "4 - Opzione 2 con le note dell'anagrafica soggetto nel messaggio",
			                                            "5 - Opzione 3 con le note dell'anagrafica soggetto nel messaggio"};
	public static String [] PARDOC_CAMBIOSOGG_ITEMS = {"Nessun controllo","Segnala e chiede conferma al cambio del soggetto","Impedisce il cambio del soggetto"};
	public static String [] PARDOC_FLAGFIRMADOC_ITEMS = {"Richiesta della firma disabilitata",
			                                             "Richiede la firma del documento (Facoltativa)",
			                                             "Richiede la firma del documento (Obbligatoria)"};
	public static String [] PARDOC_CHECKSCONT_ITEMS = {"Nessun controllo sugli sconti","Segnala se supera lo sconto stabilito",
			                                           "Segnala se supera lo sconto stabilito e blocca il salvataggio"};
	public static String [] PARDOC_GESTPEZZI_ITEMS = {"Fissi da anagrafica articolo","Moltiplicati per la quantità articolo",
			                                          "Calcolati dalla quantità divisa per il peso netto",
			                                          "Calcolati dalla quantità divisa per il peso lordo","Predefiniti a zero","Predefiniti a 1"};
	public static String [] PARDOC_GESTQTA_ITEMS = {"Dai pezzi in anagrafica articolo","Dai colli in anagrafica articolo","Dal peso netto in anagrafica articolo",
			                                        "Dal peso lordo in anagrafica articolo","Dal peso netto moltiplicato per i pezzi","Dal peso lordo moltiplicato per i pezzi",
			                                        "Dal volume in anagrafica articolo","Predefinita a zero","Predefinita a 1","Dal lotto di riordino se la disponibilità è sotto la scorta minima"};
	public static String [] PARDOC_CHECKDTDOC_ITEMS = {"Nessun controllo","Segnala ma non blocca il documento","Segnala e blocca il documento"};
	public static String [] PARDOC_DTTRASP_ITEMS = {"Nessuna Data","Uguale alla Data del Documento","Uguale alla Data di Sistema"};
	public static String [] PARDOC_DTRITMERCE_ITEMS = {"Nessuna Data","Uguale alla Data del Documento","Uguale alla Data di Sistema"};
	public static String [] PARLISTE_LISTYPE_ITEMS = {"Fissa","Popup","Griglia"};
	public static String [] PARLISTE_RICTYPE_ITEMS = {"Nessuna ricerca","Ricerca per parola","Ricerca per carattere"};
	public static String [] PCONTI_SEZBIL_ITEMS = {"Non Compare in Bilancio","Conto Patrimoniale","Conto Economico","Conto d'Ordine"};
	public static String [] PCONTI_SEZBIL2_ITEMS = {"Tutti","Conti Patrimoniali","Conti Economici","Conti d'Ordine"};
	/**
	 * duplicaClifor looks up a chart-of-accounts record by these indexes: 1 "Conto di Clienti"
	 * when the copy becomes a client and 2 "Conto di Fornitori" when it becomes a supplier.
	 */
	public static String [] PCONTI_TYPECO_ITEMS = {"Non Specificato","Conto di Clienti","Conto di Fornitori","Spesa Centri di Costo","Ricavo Centri di Costo"};
	public static String [] PCONTI_SEGNO_ITEMS = {"Non Specificato","Addiziona importo","Sottrae importo"};
	public static String [] POSTIT_PRIORITY_ITEMS = {"Nessuna","Bassa Priorità","Media Priorità","Alta Priorità"};
	/**
	 * Colour codes at the same positions as the names in POSTIT_COLINDEXDESC_ITEMS, seven in each
	 * list, so one index selects both a colour and its label.
	 */
	public static String [] POSTIT_COLINDEX_ITEMS = {"#FBD75B","#5484ED","#46D6DB","#7AE7BF","#FFB878","#FF887C","#DBADFF"};
	public static String [] POSTIT_COLINDEXDESC_ITEMS = {"Giallo","Blu","Turchese","Verde","Arancione","Rosso","Viola"};
	public static String [] SPESOMETRO_QUADRI_ANALIT = {"Tutti i quadri",
		                                                "QUADRO FE - Fatture emesse : Documenti riepilogativi",
		                                                "QUADRO FR - Fatture ricevute : Documenti riepilogativi",
		                                                "QUADRO NE - Note di variazione emesse",
		                                                "QUADRO NR - Note di variazione ricevute",
		                                                "QUADRO DF - Operazioni senza fattura",
		                                                "QUADRO FN - Operazioni con soggetti non residenti",
		                                                "QUADRO SE - Acquisti di servizi da non residenti - Acquisti da operatori della Repubblica di San Marino",
		                                                "QUADRO TU - Operazioni legate al turismo Art.3 comma 2 Bis D.L. 16/2012"};
	public static String [] SPESOMETRO_AUTOFATT_ITEMS = {"Tutti","Solo Autofatture","Escludi Autofatture"};
	public static String [] SPESOMETRO_DOCRIEP_ITEMS = {"Tutti","Solo Documenti Riepilogativi","Escludi Documenti Riepilogativi"};
	public static String [] SPESOMETRO_IVANOESP_ITEMS = {"Tutti","Solo con Iva non Esposta","Escludi con Iva non Esposta"};
	public static String [] SPESOMETRO_REVCHARGE_ITEMS = {"Tutti","Solo Reverse Charge","Escludi Reverse Charge"};
	public static String [] SPESOMETRO_NOLEGGIO_ITEMS = {"Nessuno","A - Autovettura","B - Caravan","C - Altri veicoli","D - Unità da diporto","E - Aeromobili"};
	public static String [] SPESOMETRO_NOLEGGIO2_ITEMS = {"Tutti","Nessuno","A - Autovettura","B - Caravan","C - Altri veicoli","D - Unità da diporto","E - Aeromobili","Tutti i tipi di mezzi"};
	public static String [] SPESOMETRO_TYPECOM_ITEMS = {"Ordinaria","Sostitutiva","Annullamento"};
	public static String [] SPESOMETRO_TYPEFORMAT_ITEMS = {"Dati analitici","Dati aggregati"};
	public static String [] TABAGE_TYPERAPP_ITEMS = {"Non Esclusivo","Esclusivo"};
	public static String [] TABCEE_SEZIONE_ITEMS = {"Nessuna","Attivo","Passivo","Economico","Conto Ordine Attivo","Conto Ordine Passivo"};
	/**
	 * getPardocDefaultCode reads these indexes as well, for example 2 "Bolla di accompagnamento"
	 * and 3 "Documento di trasporto", which share a code there, and 9 "Inventario" and 10
	 * "Documento interno", which override the subject type.
	 */
	public static String [] TABDOC_TYPEDOC_ITEMS = {"Preventivo / offerta","Ordine","Bolla di accompagnamento","Documento di trasporto",
			                                        "Fattura","Scontrino","Corrispettivo","Nota di credito","Nota di debito","Inventario",
			                                        "Documento interno","Rapporto di intervento","Bonifico","Contanti","Assegno","Effetto riepilogativo",
			                                        "Rimessa diretta","Ricevuta bancaria","Cambiale / tratta","Bollettino Bancario","Bollettino Postale",
			                                        "Carta di Pagamento","RID","PagoPA"};
	public static String [] TABDOC_TYPEPREZ_ITEMS = {"prezzo del listino collegato in anagrafica cli/for","prezzo del listino collegato in anagrafica azienda",
			                                         "ultimo prezzo da documenti emessi/ricevuti","ultimo prezzo di acquisto","ultimo prezzo di vendita",
			                                         "costo iniziale di inventario","prezzo medio di acquisto","prezzo medio di vendita","prezzo medio resi a fornitore",
			                                         "prezzo medio resi da cliente","prezzo medio in produzione","prezzo medio da produzione",
			                                         "prezzo medio dei cali","prezzo medio degli aumenti","prezzo medio degli scarti"};
	public static String [] TABDOC_TRANSACE_ITEMS = {"Transzione non in ambito CE","Acquisto o vendita compreso il baratto CE",
	                                               "Restituzioni o sostituzioni di merci CE","Aiuti governativi, privati o finanziati CE",
	                                               "Operazioni di lavorazione o riparazione conto terzi CE",
	                                               "Operazioni successive a lavorazione o riparazione conto terzi CE",
	                                               "Movimento merci senza trasferimento di proprietà CE",
	                                               "Operazione a titolo di programma intergovernativo CE",
	                                               "Fornitura materiali per contratti di costruzione CE",
	                                               "Altre transazioni CE"};
	public static String [] TABDOC_REGIMECE_ITEMS = {"Regime non in ambito CE","Spedizione definitiva CE",
	                                               "Spedizione temporanea a scopo di perfezionamento CE","Rispedizione a seguito di introduzione temporanea (Reg.5) CE",
	                                               "Introduzione definitiva (immissione di consumo) CE","Introduzione temporanea a scopo di perfezionamento CE",
	                                               "Reintroduzione a seguito di introduzione temporanea (Reg.2) CE"};
	/**
	 * Both filters compare against TABDOC_TYPEDOC_ITEMS indexes: below 12 are commercial documents
	 * (preventivo through rapporto di intervento), 12 and above are payment types from Bonifico on.
	 */
	public static String TABDOC_WHERE_DOCPAG = " @AND tabdoc_typedoc >= 12"; 
	public static String TABDOC_WHERE_DOCUM = " @AND tabdoc_typedoc < 12";
	public static String [] TABDOC_FTELEMITTYPE_ITEMS = {"Cedente / Prestatore","Cessionario / Committente"};
	public static String [] TYPEALIQ_ITEMS = {"Normale","Non Imponibile","Indetraibile","Esenzione","Esclusione","Split Payment"};
    public static String [] TYPEOPER_ITEMS = {"Non specificata","Cessioni / Acquisti di Beni","Prestazioni / Acquisti di Servizi","Cessioni / Acquisti di Cespiti"};
    public static String [] PLAFOND_ITEMS = {"Non gestito","Esportazioni","Importazioni","Acquisti interni","Acquisti intracomunitari"};
    public static String [] TABPORT_TYPE_ITEMS = {"Non specificato","EXW - Franco Fabbrica","FCA - Franco Vettore","FOB - Franco a Bordo","FAS - Franco Lungo Bordo",
                                                  "CPT - Trasporto pagato fino a","CIP - Trasporto e Assicurazione Pagati fino a","CIF - Costo, Assicurazione e Nolo",
                                                  "DAP - Reso a Luogo di Destinazione","DAT - Reso al Terminal","DDP - Reso Sdoganato"};
    public static String [] TABPROT_TYPENUM_ITEMS = {"Progressiva","Automatica","Manuale","Progressiva senza controllo"};
    public static String [] TABPROT_PREFSUFFTYPE_ITEMS = {"Nessuno","Testo libero","Anno a 2 cifre","Anno a 4 cifre","Codice protocollo","Codice documento"};
    public static String [] TABPROT_PREFSUFFCHAR_ITEMS = {"Nessuno","Trattino alto","Trattino basso","Slash","Punto"};
    public static String [] TABREGIVA_TYPE_ITEMS = {"Vendite","Acquisti","Corrispettivi","Riepilogativo"};
    public static String [] TABSPED_TYPETRASP_ITEMS = {"Trasporto a cura del mittente","Trasporto a cura del destinatario","Trasporto a cura del vettore","Trasporto misto"};
    public static String [] TABSPED_MODOTRASP_ITEMS = {"Trasporto non specificato","Trasporto Marittimo","Trasporto Ferroviario","Trasporto Stradale","Trasporto Aereo","Spedizioni Postali","Installazioni Fisse di Trasporto","Trasporto per Vie d'Acqua","Propulsione Propria"};
    public static String [] TABSPETRAS_TYPECALC_ITEMS = {"Prezzo fisso","Prezzo unitario su quantità","Prezzo unitario su collo","Prezzo unitario su pezzo","Prezzo unitario su peso","Prezzo unitario su volume"};
    public static String [] TESDOC_TYPESCPIEDE_ITEMS = {"Sconto su Imponibile","Sconto su Totale Docum.","Maggioraz. su Totale Doc."};    
    /**
     * Client and supplier entries alternate, so even indexes are always client addresses and odd
     * ones supplier addresses: 8 is the client e-invoice office and 9 the supplier one.
     */
    public static String [] VARINDTYPE_ITEMS = {"Destinazione merce Cliente","Destinazione merce Fornitore","Domiciliazione Documenti Cliente",
                                                "Domiciliazione Documenti Fornitore","Indirizzi per Allegati Clienti","Indirizzi per Allegati Fornitore",
                                                "Altri Indirizzi Cliente","Altri Indirizzi Fornitore","Ufficio Fattura Elettronica Cliente","Ufficio Fattura Elettronica Fornitore"};
	
    
	/**
	 * Genera numero del lotto
	 * @param params
	 * @return
	 */
	public static String genLottoCode(MyHashMap params)
	{
		// Builds the lot code from the current clock using one of eleven SimpleDateFormat patterns
		// chosen by lotto_option, then joins lotto_siglastr before or after it; for an option
		// above 11 no pattern applies, so the result is Globs.DEF_STRING with only the sigla
		// joined on.
		String lotto = Globs.DEF_STRING;
		try
		{
			// lotto_option follows the positions of LOTTOMODE_ITEMS.
			int lotto_option = params.getInt("lotto_option");
            // With lotto_option 7 in week 9 the date part is "09"; a lotto_siglastr of "LT" then
            // gives "LT09" for lotto_siglapos 0, "09LT" for 1 and plain "09" for any other
            // position.
            String lotto_siglastr = params.getString("lotto_siglastr");
            int lotto_siglapos = params.getInt("lotto_siglapos");
			// A single Date is read once, so every field of a pattern, such as the day and the
			// minutes, comes from the same instant.
			Date dt = new Date();
			SimpleDateFormat sdf = null;
			// The chain picks at most one pattern; sdf stays null when no branch matches, and that
			// is how option 0 and unknown options skip the formatting step.
			if(lotto_option == 1)
			{
				// Day, month and four-digit year with no separators, eight characters.
				sdf = new SimpleDateFormat("ddMMyyyy");
			}
			else if(lotto_option == 2)
			{
				// Adds the 24-hour hour and the minutes, twelve characters in all.
				sdf = new SimpleDateFormat("ddMMyyyyHHmm");
			}
			else if(lotto_option == 3)
			{
				// DD is the day of the year padded to at least two digits, so the code has 10
				// characters up to day 99 and 11 after that.
				sdf = new SimpleDateFormat("ddMMyyyyDD");
			}
			else if(lotto_option == 4)
			{
				// Day of year after date and time, so the length is 14 or 15 depending on whether
				// the day of the year passes 99.
				sdf = new SimpleDateFormat("ddMMyyyyHHmmDD");
			}
			else if(lotto_option == 5)
			{
				// ww is the week of the year; a SimpleDateFormat built without a Locale uses the
				// default locale, which sets the first day of the week and so the week number.
				sdf = new SimpleDateFormat("ddMMyyyyww");
			}
			else if(lotto_option == 6)
			{
				sdf = new SimpleDateFormat("ddMMyyyyHHmmww");
			}
			else if(lotto_option == 7)
			{
				// Week number only, padded to two digits.
				sdf = new SimpleDateFormat("ww");
			}
			else if(lotto_option == 8)
			{
				// Week number followed by the day of the month: week 9 on day 3 gives "0903".
				sdf = new SimpleDateFormat("wwdd");
			}
			else if(lotto_option == 9)
			{
				// DDD pads the day of the year to three digits, so week 9 on day 61 of the year
				// gives "09061".
				sdf = new SimpleDateFormat("wwDDD");
			}
			else if(lotto_option == 10)
			{
				// Last two digits of the year.
				sdf = new SimpleDateFormat("yy");
			}
			else if(lotto_option == 11)
			{
				// Full four-digit year.
				sdf = new SimpleDateFormat("yyyy");
			}
			/**
			 * Se a lotto_option == 0
			 * viene ritornata la variabile
			 * lotto = DEF_STRING
			 */
			if(sdf != null)
			{
				// Effettua la formattazione a partire
				// dalla data corrente
				// inserendola all'interno della variabile lotto
				lotto = sdf.format(dt);
			}
			// Se è stata selezionata una
			// lotto_option != 0 e la variabile
			// lotto_siglastr contiene una stringa
			// inserisce il contenuto di lotto_siglastr
			// all'interno della stringa lotto
			if(lotto_option != 0 && !lotto_siglastr.isEmpty())
			{
				// lotto_siglastr va a sinistra di lotto
				if(lotto_siglapos == 0)
					lotto = lotto_siglastr + lotto;
				// lotto_siglastr va a destra di lotto
				if(lotto_siglapos == 1)
					lotto = lotto + lotto_siglastr;
			}
		}
		catch (Exception e)
		{
			// Any exception while reading params or formatting is reported through
			// Globs.gest_errore, and the value built up to that point is returned instead of a
			// partial failure marker.
			Globs.gest_errore(null,e,true,false);
		}
		return lotto;
	}
	
	/**
	 * Restituisce i valori contenuti nel qrcode di
	 * una fattura elettronica (Agenzia delle Entrate)
	 * @param qrcode qrcode della fattura elettronica
	 * @return
	 */
	public static MyHashMap leggiQRCodeAdE(String qrcode)
	{
		// Starts as null, so an input for which Globs.checkNullEmpty is true returns null without
		// parsing.
		MyHashMap values = null;
		if(Globs.checkNullEmpty(qrcode)) return values;
		try
		{
			// The text must be a JSON object holding an "anag" object with cf, piva, denom and a
			// nested "domFisc" object with prov, cap, com, ind and naz, plus an "SDI" object with
			// pec and cod; each value is stored under a clifor_ column key.
			JSONObject obj = new JSONObject(qrcode);
			// Created only after the text parses, and any later failure returns null, so callers
			// never receive a half-filled map.
			values = new MyHashMap();
			values.put("clifor_ragcf",obj.getJSONObject("anag").getString("cf"));
			values.put("clifor_ragpiva",obj.getJSONObject("anag").getString("piva"));
			values.put("clifor_ragsoc",obj.getJSONObject("anag").getString("denom"));
			values.put("clifor_ragprv",obj.getJSONObject("anag").getJSONObject("domFisc").getString("prov"));
			values.put("clifor_ragcap",obj.getJSONObject("anag").getJSONObject("domFisc").getString("cap"));
			values.put("clifor_ragcom",obj.getJSONObject("anag").getJSONObject("domFisc").getString("com"));
			values.put("clifor_ragind",obj.getJSONObject("anag").getJSONObject("domFisc").getString("ind"));
			values.put("clifor_ragnaz",obj.getJSONObject("anag").getJSONObject("domFisc").getString("naz"));
			values.put("clifor_ftelpec",obj.getJSONObject("SDI").getString("pec"));
			values.put("clifor_ftelcode",obj.getJSONObject("SDI").getString("cod"));
		}
		catch (JSONException e)
		{
			// A missing key makes getJSONObject or getString throw JSONException, so one absent
			// field throws away every field already read and the method returns null after
			// reporting it.
			Globs.gest_errore(null,e,true,false);
			return null;
		}
		return values;
	}

	/**
	 * Controlla partita iva
	 * 
	 * @param pi
	 * @return
	 */
	public static boolean checkPI(String pi)
	{
		// Accepts only eleven ASCII digits not starting with 8 or 9 whose last digit equals the
		// check digit computed from the first ten; null and empty input fail just as a wrong
		// length does.
		if(pi == null)
			return false;
		if(pi.length()==0)
			return false;
		if(pi.length()!=11)
			return false;
		if(pi.startsWith("8"))
			return false;
		if(pi.startsWith("9"))
			return false;
		int i,c,s;
		for(i=0;i<11;i++)
		{
			if(pi.charAt(i)<'0' || pi.charAt(i)>'9') 
				return false;
		}
		s=0;
		// Digits at the even positions 0, 2, 4, 6 and 8 are added as they are.
		for(i=0;i<=9;i+=2)
			s+=pi.charAt(i)-'0';
		for(i=1;i<=9;i+=2)
		{
			// Digits at the odd positions 1 to 9 are doubled and, when the result passes 9,
			// reduced by 9, which equals the digit sum of the doubled value: 7 becomes 14, then 5.
			c=2*(pi.charAt(i)-'0');
			if(c>9)  c = c-9;
			s+=c;
		}
		// The check digit is what brings the sum up to the next multiple of ten, and the outer %10
		// turns 10 into 0. For "01234567897" the even digits give 20 and the doubled odd digits
		// give 2+6+1+5+9 = 23, so s = 43 and (10 - 3) % 10 = 7, which matches the last digit.
		if((10-s%10)%10 !=pi.charAt(10)-'0')
			return false;
		return true;
	}
	
	/**
	 * Controlla codice fiscale
	 * 
	 * @param cf
	 * @return
	 */
	public static boolean checkCF(String cf)
	{
		// Accepts sixteen ASCII digits or letters whose last character equals the check letter
		// computed from the first fifteen; any other length or symbol fails before the sums are
		// taken.
		if(cf == null)
			return false;
		if(cf.length()==0)
			return false;
		if(cf.length()!=16)
			return false;
		// Weight table for the characters at even positions, indexed by offset from 'A' from 0 to
		// 25; digits are moved onto the letters first, so '0' uses the same entry as 'A'.
		int[] setdisp =
		{
		  1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23
		};
		int i,c,s;
		// Upper-casing first lets lowercase input pass and keeps the letter offsets below within 0
		// to 25.
		cf = cf.toUpperCase();
		for(i=0;i<16;i++)
		{
			c = (int)cf.charAt(i);
			if((c >= '0') && (c <= '9') ||
			   (c >= 'A') && (c <= 'Z'))
				continue;
			else
				return false;
		}
		s=0;
		// Odd positions 1 to 13 add a plain value: a digit adds its number and a letter adds its
		// offset from 'A', so '3' and 'D' both add 3.
		for(i=1;i<=13;i+=2)
		{
			c = (int)cf.charAt(i);
			if((c >= '0') && (c <= '9'))
				s+=(c - '0');
			else
				s+=(c - 'A');
		}
		
		// Even positions 0 to 14 add a weight from setdisp; a digit d is remapped to the letter
		// 'A' + d first, so '2' reads the same entry as 'C'.
		for(i=0;i<=14;i+=2)
		{
			c = (int)cf.charAt(i);
			if((c >= '0') && (c <= '9'))
				c = c - '0' + 'A';
			s += setdisp[c-'A'];
		}
		// The check character is 'A' plus the total modulo 26, so a total of 55 expects 'D' (55 %
		// 26 = 3); since this is always a letter, a digit in the last position never passes.
		if(s%26+'A' != (int)cf.charAt(15))
			return false;
		return true;
	}
	
	/**
	 * Scorporo dell' importo
	 * @param importo importo lordo
	 * @param perc incidenza (perc.)
	 * @return
	 */
	public static Double scorporo(Double importo,Double perc)
	{
		// Null arguments are replaced with Globs.DEF_DOUBLE, and when either value equals
		// DEF_DOUBLE the amount is returned unchanged.
		if(importo == null) importo = Globs.DEF_DOUBLE;
		if(perc == null) perc = Globs.DEF_DOUBLE;
		Double ret = importo;
		if(!importo.equals(Globs.DEF_DOUBLE) && !perc.equals(Globs.DEF_DOUBLE))
			ret = (importo - (importo*perc/(100 + perc)));
		return ret;
	}
	
	/**
	 * Calcola gli interessi su di un importo
	 * @param importo
	 * @param giorni
	 * @param tasso
	 * @return
	 */
    public static Double calcolaInteressi(Double importo,Integer giorni,Double tasso)
	{
		// Returns DEF_DOUBLE unless all three inputs are non-null and differ from the Globs
		// defaults.
		Double interessi = Globs.DEF_DOUBLE;
		if(importo != null && giorni != null && tasso != null &&
		   !importo.equals(Globs.DEF_DOUBLE) && !giorni.equals(Globs.DEF_INT) && !tasso.equals(Globs.DEF_DOUBLE))
			interessi = (importo * giorni * tasso / 36500);
		return interessi;
	}
	
	/**
	 * Ritorna una lista con i codici della contr.merci
	 * @param tabdoc
	 * @return
	 */
	public static ArrayList<MyHashMap> getContrMerci(Connection conn,MyHashMap tabdoc)
	{
		// Returns null when tabdoc_contrmerci is empty; otherwise it returns one map per
		// "~"-separated entry, numbered from 1 in contrmerci_ic.
		ArrayList<MyHashMap> vett_contrmerci = null;
		MyHashMap row_contrmerci = null;
		/**
		 * Ottiene la definizione dei codici 
		 * mm-cc-ss (contropartita merci)
		 */
		String contrmerci = tabdoc.getString("tabdoc_contrmerci");
		// For "40-1-3~40-2-7" the result has two rows: ic 1 with mm 40, cc 1, ss 3, and ic 2 with
		// mm 40, cc 2, ss 7.
		if(!contrmerci.isEmpty())
		{
			vett_contrmerci = new ArrayList<MyHashMap>();
			// Divide la stringa in elementi
			// partendo dal separatore ~
			String [] strvett_contrmerci = contrmerci.split("~",-1);
			int count;
			for(count=0;count<strvett_contrmerci.length;count++)
			{
				row_contrmerci = new MyHashMap();
				// Each entry needs at least three "-"-separated integer parts. Because the -1
				// limit keeps empty pieces, an empty entry or part makes Integer.valueOf throw
				// NumberFormatException, and fewer parts throw ArrayIndexOutOfBoundsException;
				// neither is caught here.
				String [] tmp_mmccss = strvett_contrmerci[count].split("-",-1);
				row_contrmerci.put("contrmerci_ic",(count+1));
				row_contrmerci.put("contrmerci_mm",Integer.valueOf(tmp_mmccss[(0)]));
				row_contrmerci.put("contrmerci_cc",Integer.valueOf(tmp_mmccss[(1)]));
				row_contrmerci.put("contrmerci_ss",Integer.valueOf(tmp_mmccss[(2)]));
				// count always equals the current list size, so the indexed add just appends in
				// order.
				vett_contrmerci.add(count,row_contrmerci);
			}
			return vett_contrmerci;
		}
		return vett_contrmerci;
	}
	
	/**
	 * Controlla se il conto inserito
	 * acquisito dal controllo del conto contropartita
	 * restituisce true se il conto contropartita è valido
	 * @param mm
	 * @param cc
	 * @param ss
	 * @param checkallzero
	 * @return
	 */
	public static boolean checkPconti(Connection conn,Integer mm,Integer cc,Integer ss,boolean checkallzero)
	{
		// Null parts count as 0. A triple with all parts non-zero is valid only if
		// Pconti.findrecord returns a row set, an all-zero triple is valid unless checkallzero is
		// set, and a partly zero triple such as 40-0-3 is always rejected.
		if(mm == null) mm = 0;
		if(cc == null) cc = 0;
		if(ss == null) ss = 0;
		if(mm != 0 && cc != 0 && ss != 0)
		{
			ResultSet pconti = null;
			try
			{
				pconti = Pconti.findrecord(conn,mm,cc,ss,null);
				// An exception from the lookup is only printed, so the method then falls through
				// and returns true.
				if(pconti == null) return false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The finally block closes the row set both when the record is found and when the
				// lookup throws.
				try
				{
					if(pconti != null)
						pconti.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		if(mm == 0 && cc == 0 && ss == 0)
		{
			if(checkallzero) return false;
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Controlla il conto contropartita
	 * restituisce true se il conto contropartita è valido
	 * @param mm
	 * @param cc
	 * @param ss
	 * @param checkallzero
	 * @return
	 */
	public static boolean check_mmccss(Connection conn,Integer mm,Integer cc,Integer ss,boolean checkallzero)
	{
		// Unlike checkPconti, a partly zero triple such as 40-0-0 is not rejected outright but
		// looked up like a full one, so it passes whenever Pconti.findrecord returns a row set for
		// it.
		if(mm == null) mm = 0;
		if(cc == null) cc = 0;
		if(ss == null) ss = 0;
		if(mm != 0 || cc != 0 || ss != 0)
		{
			try
			{
				ResultSet pconti = Pconti.findrecord(conn,mm,cc,ss,null);
				if(pconti == null) return false;
				// The row set is closed only after a successful lookup; an SQLException is printed
				// and the method still returns true.
				pconti.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if(checkallzero) return false;
		}
		return true;
	}
	
	/**
	 * Ottiene il codice del tipo di pardoc
	 * in base al tipo di movimento azienda
	 * value = 0 -> movimento da cliente
	 * value = 1 -> movimento da fornitore
	 * e al tipo di documento da stampare
	 * @param causmag_typesogg
	 * @param tabdoc_typedoc
	 * @return
	 */
	public static String getPardocDefaultCode(int causmag_typesogg,int tabdoc_typedoc)
	{
		// causmag_typesogg follows the CAUSMAG_TYPESOGG_ITEMS order and tabdoc_typedoc the
		// TABDOC_TYPEDOC_ITEMS order; the result is a code string, or null when no branch matches.
		String pardoc_code = null;
		// For a supplier (1), bolla (2) and DDT (3) share a code, as do credit and debit notes (7,
		// 8); scontrino (5), corrispettivo (6) and rapporto di intervento (11) get no code.
		if(causmag_typesogg == 1)
		{
			if(tabdoc_typedoc == 0) pardoc_code = "1";
			else
			if(tabdoc_typedoc == 1) pardoc_code = "2";
			else
			if((tabdoc_typedoc == 3) ||(tabdoc_typedoc == 2)) pardoc_code = "3";
			else
			if((tabdoc_typedoc == 7) || (tabdoc_typedoc == 8)) pardoc_code = "5";
			else
			if(tabdoc_typedoc == 4) pardoc_code = "6";
		}
		else
		if(causmag_typesogg == 0)
		{
			// For a client (0), credit and debit notes get separate codes, and scontrino (5) and
			// rapporto di intervento (11) have their own; only corrispettivo (6) stays null.
			if(tabdoc_typedoc == 0) pardoc_code = "21";
			else
			if(tabdoc_typedoc == 1) pardoc_code = "22";
			else
			if((tabdoc_typedoc == 3) ||(tabdoc_typedoc == 2)) pardoc_code = "23";
			else
			if(tabdoc_typedoc == 7)  pardoc_code = "25";
			else
			if(tabdoc_typedoc == 8)  pardoc_code = "26";
			else
			if(tabdoc_typedoc == 4)  pardoc_code = "30";
			else
			if(tabdoc_typedoc == 5)  pardoc_code = "31";
			else
			if(tabdoc_typedoc == 11)  pardoc_code = "32";
		}
		// Inventario (9) and documento interno (10) are checked after the subject branches and
		// override them, giving "40" and "41" for any subject type, including 2, which otherwise
		// gets null. Examples: (0, 7) gives "25", (1, 7) gives "5" and (2, 9) gives "40".
		if(tabdoc_typedoc == 9)  pardoc_code = "40";
		else
		if(tabdoc_typedoc == 10)  pardoc_code = "41";
		return pardoc_code;
	}
	
	/**
	 * Stampa l'informativa sul trattamento dei dati personali del soggetto
	 */
	public static boolean stampaInformativa(Connection conn,Component context,Gest_Lancio gl,MyHashMap clifor,Print_Export export,MyProgressPanel progress,boolean optbox)
	{
		// Prints the notice through the layout named by coordi_codeagg_1 and coordi_applagg_1 of
		// export.coordi_gg. Returns false when the subject or layout is missing, the user declines
		// or cancels, or the layout fails to load, and true otherwise, also after an exception
		// that gest_errore has reported.
		try
		{
			if(clifor == null) return false;
			// A clifor_gdprinfo equal to DEF_INT means no notice is printed; ticking the checkbox
			// below is what stores that value.
			if(clifor.getInt("clifor_gdprinfo").equals(Globs.DEF_INT)) return false;
			if(export.coordi_gg.getString("coordi_codeagg_1").isEmpty()) return false;
			if(optbox)
			{
				JCheckBox checkbox = new JCheckBox("Non stampare più l'informativa per il/i soggetto/i");
				String message = "Si desidera stampare l'informativa sul trattamento dei dati personali da consegnare al soggetto?";
				// When the map carries a true ftelalleg, the dialog asks about attaching the
				// notice to the electronic invoice instead of printing it; only the wording
				// changes, not the steps that follow.
				if(clifor.containsKey("ftelalleg") && clifor.getBoolean("ftelalleg"))
				{
					message = "Si desidera allegare, alla fattura elettronica, l'informativa sul trattamento dei dati personali del soggetto?";
					checkbox.setText("Non richiedere più per il/i soggetto/i");
				}
				Object[] params = new Object[] {message, checkbox};
				int retmsg = JOptionPane.showConfirmDialog(context,params,"Informativa GDPR",JOptionPane.YES_NO_OPTION);
				if(retmsg != JOptionPane.YES_OPTION) return false;
				// The subject row is updated before printing, so the choice and the notice date
				// are stored even if printing later fails or is cancelled; a ticked checkbox
				// writes DEF_INT, which makes later calls stop at the check above.
				DatabaseActions tab = new DatabaseActions(context, conn, "clifor", gl.applic, true, false, false);
				if(checkbox.isSelected())
					tab.values.put("clifor_gdprinfo",Globs.DEF_INT);
				else
					tab.values.put("clifor_gdprinfo",clifor.getInt("clifor_gdprinfo"));
				tab.values.put("clifor_gdprdate",Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
				// The update targets the row by the pair clifor_codetype and clifor_code, the same
				// key duplicaClifor passes to Clifor.findrecord.
				tab.where.put("clifor_codetype",clifor.getInt("clifor_codetype"));
				tab.where.put("clifor_code",clifor.getInt("clifor_code"));
				tab.update();
			}
			String coordi_code = export.coordi_gg.getString("coordi_codeagg_1");
			String coordi_appl = export.coordi_gg.getString("coordi_applagg_1");
			// This first lookup only confirms that the layout exists; its row set is closed at
			// once, and the fields are read later by a separate query.
			ResultSet rs = Coordi.findrecord(conn,coordi_code,coordi_appl,0,false,null,null);
			if(rs == null) return false;
			rs.close();
			// settaGenerali is called with export's own PRINTYPE, and a false result stops the
			// method before any page is added.
			if(!export.settaGenerali(coordi_code,coordi_appl,export.PRINTYPE)) return false;
			if(progress != null)
			{
				progress.setmex(1, "Esecuzione Query...");
				// The listener removes itself while the confirmation dialog is open, so repeated
				// clicks cannot stack dialogs, and adds itself back when the user answers No; only
				// Yes sets the cancel flag that the copy loop polls (OK_OPTION and YES_OPTION are
				// both 0 in JOptionPane).
				progress.btn_annulla.addActionListener( new ActionListener()
				{
                    @Override
					public void actionPerformed(ActionEvent e)
					{
                    	// Ignores clicks once a cancellation has already been confirmed.
                    	if(progress.isCancel())
                    		return;
                    	progress.btn_annulla.removeActionListener(this);
                    	Object[] opt = {"    Si    ","    No    "};
                    	int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
                    			                  JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
                    	if(retmsg != JOptionPane.OK_OPTION) { progress.btn_annulla.addActionListener(this); return; }
                    	progress.setCancel(true); 
                   }
				});
				if(progress.isCancel()) return false;
			}
			export.setImages();
			// Ottiene la descrizione dei formati di stampa
			ResultSet coordi_ff = Coordi.findrecord(conn,coordi_code,coordi_appl,1,false,1,8);
			// This row set is rewound with first() for every module and every copy, so
			// Coordi.findrecord has to return a scrollable one.
			if(coordi_ff == null) return false;
			if(progress != null)
			{				
				progress.init(0, 0, 0, true);
				progress.setmex(1, "Elaborazione informativa...");
			}
			// numero di copie
			int numcopie = 1;
			// A coordi_repxdim above 1 repeats the whole notice that many times; values of 1 or
			// less leave one copy.
			if(export.coordi_gg.getInt("coordi_repxdim").compareTo(1) > 0)
				numcopie = export.coordi_gg.getInt("coordi_repxdim");    // divide in piu' copie
			// ==================================
			//            fissi
			// ==================================
			int copia,nmod;
			for(copia=1;copia<=numcopie;copia++)
			{
				// Cancellation is polled once at the start of each copy, so a copy already being
				// written is finished before the method returns false.
				if(progress != null)
				{
					if(progress.isCancel()) return false;
				}
				// si tratta di una riporta con dimensioni maggiori di 1 modulo?
				// stampa in moduli
				if(export.coordi_gg.getInt("coordi_pagenum").compareTo(Globs.DEF_INT) > 0)
				{
					// per ogni modulo della riporta ...
					for(nmod=1;nmod<=export.coordi_gg.getInt("coordi_pagenum");nmod++)
					{
						// With coordi_pagenum above DEF_INT each module gets its own pass: the
						// field map is refilled from the layout rows, then add_page(false) and
						// scrivi_fissi(nmod) run for that module.
						coordi_ff.first();
						while(!coordi_ff.isAfterLast())
						{
							// Rows with coordi_object values other than 1 and 2 put nothing into
							// vettdf.
							if(coordi_ff.getInt("coordi_object") >= 1 && coordi_ff.getInt("coordi_object") <= 2)
							{
								String param  = coordi_ff.getString("coordi_param");
								String valore = Globs.DEF_STRING;
								// Object 2 copies the raw clifor value, and only when the key is
								// present; object 1 always passes the value through
								// ConvColumn.convIntValues, even for a key the map lacks.
								if(coordi_ff.getInt("coordi_object") == 2)
								{
									/**
								     * ottiene il campo non convertito
								     */
									if(clifor != null && clifor.containsKey(param))
										valore = clifor.getString(param);
								}
								else
								{
								    /**
								     * ottiene il valore convertito di param dai parametri clifor
								     */
									if(clifor != null)
										valore = ConvColumn.convIntValues(param,clifor.getString(param));
								}
								// vettdf is keyed by coordi_param, so two layout rows naming the
								// same field share one entry, and keys from a previous module or
								// copy are overwritten rather than cleared.
								export.vettdf.put(param,valore);
							}
							coordi_ff.next();
						}
						export.add_page(false);
						export.scrivi_fissi(nmod);
					}
				}
				else
				{  // stampa in modulo continuo
					// The continuous layout fills the same map once per copy; the condition is
					// written in the reverse order but gives the same result as above, and
					// add_page() is then called with no argument.
					coordi_ff.first();
					while(!coordi_ff.isAfterLast())
					{
						if(coordi_ff.getInt("coordi_object") >= 1 && coordi_ff.getInt("coordi_object") <= 2)
						{
							String param  = coordi_ff.getString("coordi_param");
							String valore = Globs.DEF_STRING;
							if(coordi_ff.getInt("coordi_object") != 2)
							{
								/**
							     * ottiene il valore convertito di param dai parametri clifor
							     */
								if(clifor != null)
									valore = ConvColumn.convIntValues(param,clifor.getString(param));
							}
							else
							{
							    /**
							     * ottiene il campo non convertito
							     */
								if(clifor != null && clifor.containsKey(param))
									valore = clifor.getString(param);
							}
							export.vettdf.put(param,valore);
						}
						coordi_ff.next();
					}
					export.add_page();
				}
				// lastpage is raised only around the closing scrivi_fissi() of each copy and
				// lowered right after, so the next copy starts with it cleared.
				export.lastpage = true;
				export.scrivi_fissi();
				export.lastpage = false;
			}
		}
		catch (SQLException e)
		{
			Globs.gest_errore(context,e,true,true);
		}
		catch (Exception e)
		{
			Globs.gest_errore(context,e,true,true);
		}
		return true;
	}
	
	/**
	 * Duplica il soggetto come Fornitore (se Cliente) e viceversa
	 * @param conn
	 * @param context
	 * @param gl
	 * @param values
	 * @param message
	 * @return
	 */
	public static MyHashMap duplicaClifor(Connection conn,Component context,Gest_Lancio gl,
            							  MyHashMap values,boolean message)
	{
		// Copies an existing subject with the opposite type (a client becomes a supplier, anything
		// else becomes a client), a new code, the default ledger account for the new type and its
		// balances and exposures reset; returns the record read back, or null on any failure.
		MyHashMap clifor_dest = null;
		try
		{
			// values needs only clifor_codetype and clifor_code; the rest of the record is re-read
			// from the database, so unsaved edits held in values are not copied.
			if(values == null || values.getInt("clifor_code").equals(Globs.DEF_INT)) return null;
			/**
			 * Ottiene i valori del clifor da cui si vuole 
			 * estrarre "doppio".
			 */
			MyHashMap clifor_orig = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,values.getInt("clifor_codetype"),values.getInt("clifor_code")),true);
			if(clifor_orig == null) return clifor_dest;
			DatabaseActions tab_clifor = new DatabaseActions(context,conn,"clifor",gl.applic);
			// putAll copies every source column, so each column not overwritten below keeps the
			// source value in the copy.
			tab_clifor.values.putAll(clifor_orig);
			/**
			 * Vengono salvati nuovi valori di codetype_...
			 */
			if(values.getInt("clifor_codetype").equals(Clifor.TYPE_CLI))
				tab_clifor.values.put("clifor_codetype",Clifor.TYPE_FOR);
			else
				tab_clifor.values.put("clifor_codetype",Clifor.TYPE_CLI);
			/**
			 * Ottiene il nuovo codice di soggetto a partire dal proprio codetype_
			 */
			int clifor_code = Globs.chartoint(Clifor.findNewCode(conn,tab_clifor.values.getInt("clifor_codetype")));
			// The text from Clifor.findNewCode is turned into a number by chartoint, and a result
			// equal to DEF_INT means no usable code, so the user is warned and null is returned.
			if(clifor_code == Globs.DEF_INT)
			{
				Globs.mexbox(context,"Attenzione","Errore ricerca codice per inserimento nuovo soggetto!",
						     JOptionPane.ERROR_MESSAGE);
				return null;
			}
			tab_clifor.values.put("clifor_code",clifor_code);
			/**
			 * Valorizza il piano dei conti
			 * in base al tipo di soggetto
			 */
			int typeco = 1;
			// typeco follows PCONTI_TYPECO_ITEMS: a client source gets 2 (supplier accounts) for
			// its supplier copy, any other source gets 1 (client accounts); mastro and conto come
			// from the record getMyHashMapFromRS reads, or DEF_INT when there is none.
			if(values.getInt("clifor_codetype").equals(Clifor.TYPE_CLI))
				typeco = 2;
			MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(Pconti.findrecord(conn,null,null,null,typeco));
			if(pconti != null)
			{
				tab_clifor.values.put("clifor_mastro",pconti.getInt("pconti_mastro"));
				tab_clifor.values.put("clifor_conto",pconti.getInt("pconti_conto"));
			}
			else
			{
				tab_clifor.values.put("clifor_mastro",Globs.DEF_INT);
				tab_clifor.values.put("clifor_conto",Globs.DEF_INT);				
			}
			// The counter-account triple is set to DEF_INT, so the copy starts without one.
			tab_clifor.values.put("clifor_contrpar_mm",Globs.DEF_INT);
			tab_clifor.values.put("clifor_contrpar_cc",Globs.DEF_INT);
			tab_clifor.values.put("clifor_contrpar_ss",Globs.DEF_INT);
			// ===========================
			// Azzera i dati di bilancio
			// ===========================
			tab_clifor.values.put("clifor_dtcalcbil",Globs.DEF_DATE);
			tab_clifor.values.put("clifor_bildare",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_bilavere",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_dtcalcbil_p",Globs.DEF_DATE);
			tab_clifor.values.put("clifor_bildare_p",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_bilavere_p",Globs.DEF_DOUBLE);
			// ===========================
			// Azzera i dati di progressivo
			// ===========================
            tab_clifor.values.put("clifor_dtprogr",Globs.DEF_DATE);
            tab_clifor.values.put("clifor_prgdare",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_prgavere",Globs.DEF_DOUBLE);
			// ===========================
			//          Azzera l'esposizione
			// ===========================
			tab_clifor.values.put("clifor_fido",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_espord",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_espddt",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_espfat",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_espcontab",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_espscad",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_espins",Globs.DEF_DOUBLE);
			tab_clifor.values.put("clifor_espaltri",Globs.DEF_DOUBLE);
            tab_clifor.values.put("clifor_dtesp",Globs.DEF_DATE);
            // Only the creation date is set to now; the other date fields above were reset to
            // DEF_DATE.
            tab_clifor.values.put("clifor_dtcreaz",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
            // On a false result the method returns null with no message of its own; on success the
            // record is read back by its new key, so the caller gets the stored row rather than
            // the in-memory values.
            boolean ret = tab_clifor.insert(Globs.DB_INS);
            if(ret)
            {
            	clifor_dest = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,tab_clifor.values.getInt("clifor_codetype"),tab_clifor.values.getInt("clifor_code")),true);
            }
		}
		catch (Exception e)
		{
			// Exceptions are reported through gest_errore, and clifor_dest stays null unless the
			// insert and the read-back both finished.
			Globs.gest_errore(context,e,true,true);
		}
		return clifor_dest;
	}
}
