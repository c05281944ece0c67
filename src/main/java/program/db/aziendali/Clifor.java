package program.db.aziendali;

import static program.db.Database.*;
import static program.globs.Globs.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * 
 * Questo e' la classe per la gestione della tabella CLIFOR 
 *
 */

public class Clifor {

//	Tipologia del DB contenente la tabella
	public static int DB_TYPE = DBAZI;
	
//	Nome della tabella di DB
	public final static String TABLE = "clifor";
	
//	Elenco delle colonne con relativo tipo
	public final static String CODETYPE = "clifor_codetype"; // TINYINT NOT NULL DEFAULT 0
	/**
	 * CODETYPE and CODE together form the primary key. The same number can exist once as a
	 * customer and once as a supplier.
	 */
	public final static String CODE = "clifor_code"; // INT NOT NULL DEFAULT 0
	
	public final static String RAGSOC = "clifor_ragsoc"; // VARCHAR(80) DEFAULT ''
	public final static String RAGIND = "clifor_ragind"; // VARCHAR(60) DEFAULT ''
	public final static String RAGNUM = "clifor_ragnum"; // VARCHAR(10) DEFAULT ''
	public final static String RAGCAP = "clifor_ragcap"; // VARCHAR(10) DEFAULT ''
	public final static String RAGCOM = "clifor_ragcom"; // VARCHAR(60) DEFAULT ''
	public final static String RAGPRV = "clifor_ragprv"; // VARCHAR(40) DEFAULT ''
	public final static String RAGREG = "clifor_ragreg"; // VARCHAR(40) DEFAULT ''
	public final static String RAGNAZ = "clifor_ragnaz"; // VARCHAR(10) DEFAULT ''
	public final static String RAGFISICA = "clifor_ragfisica"; // BOOL DEFAULT 0
	public final static String RAGPRIVAT = "clifor_ragprivat"; // BOOL DEFAULT 0
	public final static String RAGPIVA = "clifor_ragpiva"; // VARCHAR(28) DEFAULT ''
	public final static String RAGCF = "clifor_ragcf"; // VARCHAR(16) DEFAULT ''
	
	public final static String FTELSOGG = "clifor_ftelsogg"; // TINYINT DEFAULT 0
	public final static String FTELCODE = "clifor_ftelcode"; // VARCHAR(20) DEFAULT ''
	public final static String FTELPEC = "clifor_ftelpec"; // VARCHAR(60) DEFAULT ''
	public final static String FTELALLEG = "clifor_ftelalleg"; // BOOL DEFAULT 0
	public final static String FTELEMAIL = "clifor_ftelemail"; // BOOL DEFAULT 0
	public final static String FTELREGMAGAZ = "clifor_ftelregmagaz"; // BOOL DEFAULT 0
	public final static String FTELCONTR = "clifor_ftelcontr"; // VARCHAR(10) DEFAULT ''
	
	public final static String REGFISC = "clifor_regfisc"; // VARCHAR(10) DEFAULT ''
	
	public final static String CODEORI = "clifor_codeori"; // VARCHAR(20) DEFAULT ''
	
	public final static String TELEFONO_1 = "clifor_telefono_1"; // VARCHAR(20) DEFAULT ''
	public final static String TELEFONO_2 = "clifor_telefono_2"; // VARCHAR(20) DEFAULT ''
	public final static String TELEFONO_3 = "clifor_telefono_3"; // VARCHAR(20) DEFAULT ''
	public final static String TELEFONO_4 = "clifor_telefono_4"; // VARCHAR(20) DEFAULT ''
	public final static String FAX_1 = "clifor_fax_1"; // VARCHAR(20) DEFAULT ''
	public final static String FAX_2 = "clifor_fax_2"; // VARCHAR(20) DEFAULT ''
	
	public final static String EMAIL_GEN = "clifor_email_gen"; // VARCHAR(60) DEFAULT ''
	public final static String EMAIL_FAT = "clifor_email_fat"; // VARCHAR(60) DEFAULT ''
	public final static String EMAIL_SOL = "clifor_email_sol"; // VARCHAR(60) DEFAULT ''
	public final static String EMAIL_ORD = "clifor_email_ord"; // VARCHAR(60) DEFAULT ''
	public final static String EMAIL_PRV = "clifor_email_prv"; // VARCHAR(60) DEFAULT ''
	public final static String EMAIL_PEC = "clifor_email_pec"; // VARCHAR(60) DEFAULT ''
	
	public final static String WEB = "clifor_web"; // VARCHAR(80) DEFAULT ''
	public final static String RIFAZI = "clifor_rifazi"; // VARCHAR(80) DEFAULT ''
	public final static String OLDCODE = "clifor_oldcode"; // VARCHAR(20) DEFAULT ''

	/**
	 * Unlike the other flags, this one defaults to 1, so new rows are created with the value 1.
	 */
	public final static String GDPRINFO = "clifor_gdprinfo"; // TINYINT DEFAULT 1
	public final static String GDPRDATE = "clifor_gdprdate"; // DATE DEFAULT DEF_DATE
	
	public final static String CATEG_1 = "clifor_categ_1"; // VARCHAR(10) DEFAULT ''
	public final static String CATEG_2 = "clifor_categ_2"; // VARCHAR(10) DEFAULT ''
	public final static String GRUPPO_1 = "clifor_gruppo_1"; // VARCHAR(10) DEFAULT ''
	public final static String GRUPPO_2 = "clifor_gruppo_2"; // VARCHAR(10) DEFAULT ''
	public final static String ZONA = "clifor_zona"; // VARCHAR(10) DEFAULT ''
	public final static String ZONASUB = "clifor_zonasub"; // VARCHAR(10) DEFAULT ''
	
	public final static String GEOLAT = "clifor_geolat"; // DOUBLE DEFAULT 0
	public final static String GEOLON = "clifor_geolon"; // DOUBLE DEFAULT 0
	
	public final static String TIMEZONE = "clifor_timezone"; // VARCHAR(6) DEFAULT ''
	public final static String LANGUAGE = "clifor_language"; // VARCHAR(20) DEFAULT ''
	
	public final static String TABUCC128 = "clifor_tabucc128"; // VARCHAR(40) DEFAULT ''
	
	public final static String DTULTRIC = "clifor_dtultric"; // DATE DEFAULT DEF_DATE
	public final static String DTPROSRIC = "clifor_dtprosric"; // DATE DEFAULT DEF_DATE
	
	public final static String RICEVGG_1 = "clifor_ricevgg_1"; // TINYINT DEFAULT 0
	public final static String RICEVGG_2 = "clifor_ricevgg_2"; // TINYINT DEFAULT 0
	public final static String RICEVGG_3 = "clifor_ricevgg_3"; // TINYINT DEFAULT 0
	public final static String RICEVORAIN_1 = "clifor_ricevorain_1"; // TIME DEFAULT DEF_TIME
    public final static String RICEVORAIN_2 = "clifor_ricevorain_2"; // TIME DEFAULT DEF_TIME
    public final static String RICEVORAIN_3 = "clifor_ricevorain_3"; // TIME DEFAULT DEF_TIME
    public final static String RICEVORAFI_1 = "clifor_ricevorafi_1"; // TIME DEFAULT DEF_TIME
    public final static String RICEVORAFI_2 = "clifor_ricevorafi_2"; // TIME DEFAULT DEF_TIME
    public final static String RICEVORAFI_3 = "clifor_ricevorafi_3"; // TIME DEFAULT DEF_TIME
    
    public final static String LASTORDGG = "clifor_lastordgg"; // INT DEFAULT 0
	
	public final static String CHIUSURA = "clifor_chiusura"; // TINYINT DEFAULT 0
	public final static String CODAGE = "clifor_codage"; // VARCHAR(10) DEFAULT ''
	public final static String CODESIVA = "clifor_codesiva"; // VARCHAR(10) DEFAULT ''
	public final static String LETESIVA = "clifor_letesiva"; // VARCHAR(60) DEFAULT ''
	public final static String DTESIVA = "clifor_dtesiva"; // DATE DEFAULT DEF_DATE
	public final static String CODPAG = "clifor_codpag"; // VARCHAR(10) DEFAULT ''
	public final static String ESCPAG_1 = "clifor_escpag_1"; // TINYINT DEFAULT 0
	public final static String ESCPAG_2 = "clifor_escpag_2"; // TINYINT DEFAULT 0
	public final static String CODPOR = "clifor_codpor"; // VARCHAR(10) DEFAULT ''
	public final static String CODSPE = "clifor_codspe"; // VARCHAR(10) DEFAULT ''
	public final static String VALUTA = "clifor_valuta"; // VARCHAR(10) DEFAULT ''
	public final static String CODLIS = "clifor_codlis"; // VARCHAR(10) DEFAULT ''
	public final static String CODVET_1 = "clifor_codvet_1"; // VARCHAR(10) DEFAULT ''
	public final static String CODVET_2 = "clifor_codvet_2"; // VARCHAR(10) DEFAULT ''
	public final static String CODDES = "clifor_coddes"; // VARCHAR(10) DEFAULT ''
	public final static String CODPROVVIG = "clifor_codprovvig"; // VARCHAR(10) DEFAULT ''
	public final static String DOMFIS = "clifor_domfis"; // VARCHAR(10) DEFAULT ''
	public final static String RAPPRFISC = "clifor_rapprfisc"; // VARCHAR(10) DEFAULT ''
	public final static String STABILORG = "clifor_stabilorg"; // VARCHAR(10) DEFAULT ''
	public final static String CODSCO = "clifor_codsco"; // VARCHAR(10) DEFAULT ''
	public final static String SCONTO_1 = "clifor_sconto_1"; // DOUBLE DEFAULT 0
	public final static String SCONTO_2 = "clifor_sconto_2"; // DOUBLE DEFAULT 0
	public final static String SCONTO_3 = "clifor_sconto_3"; // DOUBLE DEFAULT 0
	public final static String SCONTOPREMIO = "clifor_scontopremio"; // DOUBLE DEFAULT 0
	public final static String ABI = "clifor_abi"; // VARCHAR(10) DEFAULT ''
	public final static String CAB = "clifor_cab"; // VARCHAR(10) DEFAULT ''
	public final static String BANCA = "clifor_banca"; // VARCHAR(10) DEFAULT ''
	public final static String MASTRO = "clifor_mastro"; // TINYINT DEFAULT 0
	public final static String CONTO = "clifor_conto"; // TINYINT DEFAULT 0
	public final static String CONTRPAR_MM = "clifor_contrpar_mm"; // TINYINT DEFAULT 0
	public final static String CONTRPAR_CC = "clifor_contrpar_cc"; // TINYINT DEFAULT 0
	public final static String CONTRPAR_SS = "clifor_contrpar_ss"; // INT DEFAULT 0
	public final static String ADDSPE = "clifor_addspe"; // BOOL DEFAULT 0
	/**
	 * New rows default to printing two copies of each document.
	 */
	public final static String COPIEDOC = "clifor_copiedoc"; // TINYINT DEFAULT 2
	public final static String RAGGRORD = "clifor_raggrord"; // TINYINT DEFAULT 0
	public final static String RAGGRDDT = "clifor_raggrddt"; // TINYINT DEFAULT 0

	public final static String DOCDAORD = "clifor_docdaord"; // VARCHAR(10) DEFAULT ''
	public final static String DOCDADDT = "clifor_docdaddt"; // VARCHAR(10) DEFAULT ''
	public final static String FATTPERIODO = "clifor_fattperiodo"; // TINYINT DEFAULT 0
	
	public final static String SOGGRIT = "clifor_soggrit"; // BOOL DEFAULT 0
	public final static String COORDIPERS = "clifor_coordipers"; // VARCHAR(40) DEFAULT ''
	
	public final static String ALLIVA = "clifor_alliva"; // BOOL DEFAULT 0
	
	public final static String DTCALCBIL = "clifor_dtcalcbil"; // DATE DEFAULT DEF_DATE
	public final static String BILDARE = "clifor_bildare"; // DOUBLE DEFAULT 0
	public final static String BILAVERE = "clifor_bilavere"; // DOUBLE DEFAULT 0

	public final static String DTCALCBIL_P = "clifor_dtcalcbil_p"; // DATE DEFAULT DEF_DATE
	public final static String BILDARE_P = "clifor_bildare_p"; // DOUBLE DEFAULT 0
	public final static String BILAVERE_P = "clifor_bilavere_p"; // DOUBLE DEFAULT 0
	
	public final static String DTPROGR = "clifor_dtprogr"; // DATE DEFAULT DEF_DATE
	public final static String PRGDARE = "clifor_prgdare"; // DOUBLE DEFAULT 0
	public final static String PRGAVERE = "clifor_prgavere"; // DOUBLE DEFAULT 0
	
	public final static String STATUS = "clifor_status"; // TINYINT DEFAULT 0
	/**
	 * Values for STATUS. The column default 0 is STATUS_ATTIVO.
	 */
	public static final Integer STATUS_ATTIVO = 0;
	public static final Integer STATUS_POTENZ = 1;
	public static final Integer STATUS_NONATT = 2;
	
	public final static String BLOCCO_1 = "clifor_blocco_1"; // BOOL DEFAULT 0
	public final static String BLOCCO_2 = "clifor_blocco_2"; // BOOL DEFAULT 0
	public final static String BLOCCO_3 = "clifor_blocco_3"; // BOOL DEFAULT 0
	public final static String BLOCCO_4 = "clifor_blocco_4"; // BOOL DEFAULT 0
	public final static String BLOCCO_5 = "clifor_blocco_5"; // BOOL DEFAULT 0
	public final static String BLOCCO_6 = "clifor_blocco_6"; // BOOL DEFAULT 0
	public final static String BLOCCO_7 = "clifor_blocco_7"; // BOOL DEFAULT 0
	public final static String BLOCCO_8 = "clifor_blocco_8"; // BOOL DEFAULT 0
	public final static String BLOCCO_9 = "clifor_blocco_9"; // BOOL DEFAULT 0
	public final static String BLOCCO_10 = "clifor_blocco_10"; // BOOL DEFAULT 0
	
	public final static String FIDO = "clifor_fido"; // DOUBLE DEFAULT 0
	public final static String ESPORD = "clifor_espord"; // DOUBLE DEFAULT 0
	public final static String ESPDDT = "clifor_espddt"; // DOUBLE DEFAULT 0
	public final static String ESPFAT = "clifor_espfat"; // DOUBLE DEFAULT 0
	public final static String ESPCONTAB = "clifor_espcontab"; // DOUBLE DEFAULT 0
	public final static String ESPSCAD = "clifor_espscad"; // DOUBLE DEFAULT 0
	public final static String ESPINS = "clifor_espins"; // DOUBLE DEFAULT 0
	public final static String ESPALTRI = "clifor_espaltri"; // DOUBLE DEFAULT 0
	public final static String DTESP = "clifor_dtesp"; // DATE DEFAULT DEF_DATE

	public final static String TITOLO = "clifor_titolo"; // VARCHAR(40) DEFAULT ''
	public final static String COGNOME = "clifor_cognome"; // VARCHAR(40) DEFAULT ''
	public final static String NOME = "clifor_nome"; // VARCHAR(40) DEFAULT ''
	
	public final static String SESSO = "clifor_sesso"; // TINYINT DEFAULT 0
	public final static String DTNASC = "clifor_dtnasc"; // DATE DEFAULT DEF_DATE
	public final static String CAPNASC = "clifor_capnasc"; // VARCHAR(10) DEFAULT ''
	public final static String CITNASC = "clifor_citnasc"; // VARCHAR(60) DEFAULT ''
	public final static String PVNASC = "clifor_pvnasc"; // VARCHAR(40) DEFAULT ''
	public final static String NAZNASC = "clifor_naznasc"; // VARCHAR(10) DEFAULT ''

	public final static String DOCIDTYPE = "clifor_docidtype"; // TINYINT DEFAULT 0
	public final static String DOCIDNUMERO = "clifor_docidnumero"; // VARCHAR(40) DEFAULT ''
	public final static String DOCIDRILASC = "clifor_docidrilasc"; // VARCHAR(80) DEFAULT ''
	public final static String DOCIDINIZDT = "clifor_docidinizdt"; // DATE DEFAULT DEF_DATE
	public final static String DOCIDFINEDT = "clifor_docidfinedt"; // DATE DEFAULT DEF_DATE
	
	public final static String DTCREAZ = "clifor_dtcreaz"; // DATE DEFAULT DEF_DATE
	public final static String NOTE = "clifor_note"; // VARCHAR(256) DEFAULT ''
	
	public final static String MACAZI = "clifor_macazi"; // VARCHAR(40) DEFAULT ''
	public final static String MACASL = "clifor_macasl"; // VARCHAR(20) DEFAULT ''
	public final static String MACDISTR = "clifor_macdistr"; // VARCHAR(20) DEFAULT ''
	
	
//	Tipi ausiliari per definire contenuti della tabella
	public final static Integer TYPE_CLI = 0;
	/**
	 * Values stored in CODETYPE. btnrecord_obj and findNewCode only handle these two.
	 */
	public final static Integer TYPE_FOR = 1;
	
//	Codici per definire i valori delle colonne
	public static final Integer FTELSOGG_PR = 0;
	/**
	 * Values for FTELSOGG. The column default 0 corresponds to FTELSOGG_PR.
	 */
	public static final Integer FTELSOGG_PA = 1;
	public static final Integer FTELSOGG_NULL = 2;
	
	/**
	 * Values for FATTPERIODO. The column default 0 is FATTPERIODO_MENS.
	 */
	public static final Integer FATTPERIODO_MENS = 0;
	public static final Integer FATTPERIODO_QUIND = 1;
	public static final Integer FATTPERIODO_SETT = 2;
	public static final Integer FATTPERIODO_GIORN = 3;
	
	/**
	 * Values for DOCIDTYPE. The column default 0 is DOCIDTYPE_NULL, meaning no document.
	 */
	public static final Integer DOCIDTYPE_NULL = 0;
	public static final Integer DOCIDTYPE_CARTAIDT = 1;
	public static final Integer DOCIDTYPE_PASSPORT = 2;
	public static final Integer DOCIDTYPE_PATGUIDA = 3;
	public static final Integer DOCIDTYPE_ALTRODOC = 4;
	
	
//	Clausola per la creazione della tabella
	public final static String CREATE_TABLE =
		"CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
				CODETYPE+" TINYINT NOT NULL DEFAULT 0, "+		//           Col1 Primary Key
				CODE+" INT NOT NULL DEFAULT 0, "+				//           Col2 Primary Key
				RAGSOC+" VARCHAR(80) DEFAULT '', "+				//			Ragione Sociale
				RAGIND+" VARCHAR(60) DEFAULT '', "+				//			Indirizzo
				RAGNUM+" VARCHAR(10) DEFAULT '', "+				//			Numero Civico
				RAGCAP+" VARCHAR(10) DEFAULT '', "+				//			Cap
				RAGCOM+" VARCHAR(60) DEFAULT '', "+				//			Comune
				RAGPRV+" VARCHAR(40) DEFAULT '', "+				//			Provincia
				RAGREG+" VARCHAR(40) DEFAULT '', "+				//			Regione
				RAGNAZ+" VARCHAR(10) DEFAULT '', "+				//			Nazione
				RAGFISICA+" BOOL DEFAULT 0, "+					//			Tipo Persona
				RAGPRIVAT+" BOOL DEFAULT 0, "+					//			Privato/ Azienda
				RAGPIVA+" VARCHAR(28) DEFAULT '', "+			//			Partita IVA
				RAGCF+" VARCHAR(16) DEFAULT '', "+				//			Codice Fiscale
				
				FTELSOGG+" TINYINT DEFAULT 0, "+				//			Tipo Soggetto per Fattura Elettronica
				FTELCODE+" VARCHAR(20) DEFAULT '', "+			//			Codice Univoco
				FTELPEC+" VARCHAR(60) DEFAULT '', "+			//			Indirizzo PEC
				FTELALLEG+" BOOL DEFAULT 0, "+					//			Allegato a mezzo Email
				FTELEMAIL+" BOOL DEFAULT 0, "+					//			Invio a mezzo Email
				FTELREGMAGAZ+" BOOL DEFAULT 0, "+				//			Regime magazzino
				FTELCONTR+" VARCHAR(10) DEFAULT '', "+			//			Contributo Accessorio
				
				REGFISC+" VARCHAR(10) DEFAULT '', "+			//			Regime Fiscale
				
				CODEORI+" VARCHAR(20) DEFAULT '', "+			//			Codice di origine
				
				TELEFONO_1+" VARCHAR(20) DEFAULT '', "+			//			Telefono 1
				TELEFONO_2+" VARCHAR(20) DEFAULT '', "+			//			Telefono 2
				TELEFONO_3+" VARCHAR(20) DEFAULT '', "+			//			Telefono 3
				TELEFONO_4+" VARCHAR(20) DEFAULT '', "+			//			Cellulare
				
				FAX_1+" VARCHAR(20) DEFAULT '', "+				//			Fax
				FAX_2+" VARCHAR(20) DEFAULT '', "+				//			Fax Md
				
				EMAIL_GEN+" VARCHAR(60) DEFAULT '', "+			//			Indirizzo Email Gen
				EMAIL_FAT+" VARCHAR(60) DEFAULT '', "+			//			Indirizzo Email Fat
				EMAIL_SOL+" VARCHAR(60) DEFAULT '', "+			//			Indirizzo Email Sol
				EMAIL_ORD+" VARCHAR(60) DEFAULT '', "+			//			Indirizzo Email Ord
				EMAIL_PRV+" VARCHAR(60) DEFAULT '', "+			//			Indirizzo Email Prvvg
				EMAIL_PEC+" VARCHAR(60) DEFAULT '', "+			//			Indirizzo Email Pec
				
				WEB+" VARCHAR(80) DEFAULT '', "+				//			Indirizzo WEB
				RIFAZI+" VARCHAR(80) DEFAULT '', "+				//			Riferimento Azienda
				
				OLDCODE+" VARCHAR(20) DEFAULT '', "+			//			Vecchio Codice abbinato
				
				GDPRINFO+" TINYINT DEFAULT 1, "+				//			Consenso GDPR
				GDPRDATE+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data Consenso GDPR
				
				CATEG_1+" VARCHAR(10) DEFAULT '', "+			//			Prima Categoria
				CATEG_2+" VARCHAR(10) DEFAULT '', "+			//			Seconda categoria
				GRUPPO_1+" VARCHAR(10) DEFAULT '', "+			//			Primo Gruppo
				GRUPPO_2+" VARCHAR(10) DEFAULT '', "+			//			Secondo Gruppo
				ZONA+" VARCHAR(10) DEFAULT '', "+				//			Zona
				ZONASUB+" VARCHAR(10) DEFAULT '', "+			//			Sotto Zona
				
				GEOLAT+" DOUBLE DEFAULT 0, "+					//			Latitudine
				GEOLON+" DOUBLE DEFAULT 0, "+					//			Longitudine
				
				TIMEZONE+" VARCHAR(6) DEFAULT '', "+			//			Time Zone
				LANGUAGE+" VARCHAR(20) DEFAULT '', "+			//			Language
				
				TABUCC128+" VARCHAR(40) DEFAULT '', "+			//			Tabella Errori UCC128
				
				DTULTRIC+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data Ultimo Ritiro
				DTPROSRIC+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data Prossimo Ritiro
				
				RICEVGG_1+" TINYINT DEFAULT 0, "+				//			Settimana Ricevimento giorni 1
				RICEVGG_2+" TINYINT DEFAULT 0, "+				//			Settimana Ricevimento giorni 2
				RICEVGG_3+" TINYINT DEFAULT 0, "+				//			Settimana Ricevimento giorni 3
				RICEVORAIN_1+" TIME DEFAULT '"+DEF_TIME+"', "+			//			Orari giorno
				RICEVORAIN_2+" TIME DEFAULT '"+DEF_TIME+"', "+			//			Orari giorno
				RICEVORAIN_3+" TIME DEFAULT '"+DEF_TIME+"', "+			//			Orari giorno
				RICEVORAFI_1+" TIME DEFAULT '"+DEF_TIME+"', "+			//			Orari giorno
				RICEVORAFI_2+" TIME DEFAULT '"+DEF_TIME+"', "+			//			Orari giorno
				RICEVORAFI_3+" TIME DEFAULT '"+DEF_TIME+"', "+			//			Orari giorno
				
				LASTORDGG+" INT DEFAULT 0, "+					//			Ultimo Ordine Giorni
				
				CHIUSURA+" TINYINT DEFAULT 0, "+				//			Chiusura
				CODAGE+" VARCHAR(10) DEFAULT '', "+				//			Codice Agente
				CODESIVA+" VARCHAR(10) DEFAULT '', "+			//			Codice Esenzione IVA
				LETESIVA+" VARCHAR(60) DEFAULT '', "+			//			Lettera Esenzione IVA
				DTESIVA+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data Esenzione IVA
				
				CODPAG+" VARCHAR(10) DEFAULT '', "+				//			Codice Pagamento
				ESCPAG_1+" TINYINT DEFAULT 0, "+				//			Escludi Pagamento per ordine
				ESCPAG_2+" TINYINT DEFAULT 0, "+				//			Escludi Pagamento per fatt
				CODPOR+" VARCHAR(10) DEFAULT '', "+				//			Codice Porto
				CODSPE+" VARCHAR(10) DEFAULT '', "+				//			Causale Trasporto	
				VALUTA+" VARCHAR(10) DEFAULT '', "+				//			Codice Valuta
				CODLIS+" VARCHAR(10) DEFAULT '', "+				//			Listino
				CODVET_1+" VARCHAR(10) DEFAULT '', "+			//			Vettore 1
				CODVET_2+" VARCHAR(10) DEFAULT '', "+			//			Vettore 2
				CODDES+" VARCHAR(10) DEFAULT '', "+				//			Destinazione
				CODPROVVIG+" VARCHAR(10) DEFAULT '', "+			//			Codice Provvigione
				
				DOMFIS+" VARCHAR(10) DEFAULT '', "+				//			Domicilio Fiscale Estero
				RAPPRFISC+" VARCHAR(10) DEFAULT '', "+			//			Rappres.Fiscale Estero
				STABILORG+" VARCHAR(10) DEFAULT '', "+			//			Stabile Organiz.Estero
				
				CODSCO+" VARCHAR(10) DEFAULT '', "+				//			Codice Sconto
				SCONTO_1+" DOUBLE DEFAULT 0, "+					//			Sconto 1
				SCONTO_2+" DOUBLE DEFAULT 0, "+					//			Sconto 2
				SCONTO_3+" DOUBLE DEFAULT 0, "+					//			Sconto 3
				SCONTOPREMIO+" DOUBLE DEFAULT 0, "+				//			Sconto Premio
				ABI+" VARCHAR(10) DEFAULT '', "+				//			ABI
				CAB+" VARCHAR(10) DEFAULT '', "+				//			CAB 
				BANCA+" VARCHAR(10) DEFAULT '', "+				//			BANCA
				MASTRO+" TINYINT DEFAULT 0, "+					//			Mastro Contropartita
				CONTO+" TINYINT DEFAULT 0, "+					//			Conto Contropartita
				CONTRPAR_MM+" TINYINT DEFAULT 0, "+				//			Contropartita MM
				CONTRPAR_CC+" TINYINT DEFAULT 0, "+				//			Contropartita CC
				CONTRPAR_SS+" INT DEFAULT 0, "+					//			Contropartita SS
				ADDSPE+" BOOL DEFAULT 0, "+						//			Spese Fisse
				COPIEDOC+" TINYINT DEFAULT 2, "+				//			Copie da stampare su doc
				RAGGRORD+" TINYINT DEFAULT 0, "+				//			Raggruppamento Ordini
				RAGGRDDT+" TINYINT DEFAULT 0, "+				//			Raggruppamento DdT
				DOCDAORD+" VARCHAR(10) DEFAULT '', "+			//			Riferimento ordine
				DOCDADDT+" VARCHAR(10) DEFAULT '', "+			//			Riferimento ddt
				FATTPERIODO+" TINYINT DEFAULT 0, "+				//			Periodicita' di fatturazione
				SOGGRIT+" BOOL DEFAULT 0, "+					//			Ritenuta
				COORDIPERS+" VARCHAR(40) DEFAULT '', "+			//			Coordinate Personali
				ALLIVA+" BOOL DEFAULT 0, "+						//			Allegato IVA per Fatture

				DTCALCBIL+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data Ultimo Calcolo
				BILDARE+" DOUBLE DEFAULT 0, "+					//			Bil Dare
				BILAVERE+" DOUBLE DEFAULT 0, "+					//			Bil Avere
				DTCALCBIL_P+" DATE DEFAULT '"+DEF_DATE+"', "+	//			Data Ultimo Calcolo Prec
				BILDARE_P+" DOUBLE DEFAULT 0, "+				//			Bil Dare Prec
				BILAVERE_P+" DOUBLE DEFAULT 0, "+				//			Bil Avere Prec
				
				DTPROGR+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data Ultimo Progressivo
				PRGDARE+" DOUBLE DEFAULT 0, "+					//			Prg Dare
				PRGAVERE+" DOUBLE DEFAULT 0, "+					//			Prg Avere

				STATUS+" TINYINT DEFAULT 0, "+					//			Stato
				
				BLOCCO_1+" BOOL DEFAULT 0, "+					//			Blocco 1
				BLOCCO_2+" BOOL DEFAULT 0, "+					//			Blocco 2
				BLOCCO_3+" BOOL DEFAULT 0, "+					//			Blocco 3
				BLOCCO_4+" BOOL DEFAULT 0, "+					//			Blocco 4
				BLOCCO_5+" BOOL DEFAULT 0, "+					//			Blocco 5
				BLOCCO_6+" BOOL DEFAULT 0, "+					//			Blocco 6
				BLOCCO_7+" BOOL DEFAULT 0, "+					//			Blocco 7
				BLOCCO_8+" BOOL DEFAULT 0, "+					//			Blocco 8
				BLOCCO_9+" BOOL DEFAULT 0, "+					//			Blocco 9
				BLOCCO_10+" BOOL DEFAULT 0, "+					//			Blocco 10

				FIDO+" DOUBLE DEFAULT 0, "+						//			Fido
				ESPORD+" DOUBLE DEFAULT 0, "+					//			Esposizione ordini
				ESPDDT+" DOUBLE DEFAULT 0, "+					//			Esposizione bolle
				ESPFAT+" DOUBLE DEFAULT 0, "+					//			Esposizione fatture
				ESPCONTAB+" DOUBLE DEFAULT 0, "+				//			Esposizione contabile
				ESPSCAD+" DOUBLE DEFAULT 0, "+					//			Esposizione conto scadenzario
				ESPINS+" DOUBLE DEFAULT 0, "+					//			Esposizione insoluti
				ESPALTRI+" DOUBLE DEFAULT 0, "+					//			Altre esposizioni
				DTESP+" DATE DEFAULT '"+DEF_DATE+"', "+			//			Data dichiarazione esposizione

				TITOLO+" VARCHAR(40) DEFAULT '', "+				//			Titolo
				COGNOME+" VARCHAR(40) DEFAULT '', "+			//			Cognome
				NOME+" VARCHAR(40) DEFAULT '', "+				//			Nome
				SESSO+" TINYINT DEFAULT 0, "+					//			Sesso
				DTNASC+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data di Nascita
				CAPNASC+" VARCHAR(10) DEFAULT '', "+			//			Cap di Nascita
				CITNASC+" VARCHAR(60) DEFAULT '', "+			//			Comune di Nascita
				PVNASC+" VARCHAR(40) DEFAULT '', "+				//			Provincia di Nascita
				NAZNASC+" VARCHAR(10) DEFAULT '', "+			//			Nazione di Nascita

				DOCIDTYPE+" TINYINT DEFAULT 0, "+				//			Tipo di Documento di identita'
				DOCIDNUMERO+" VARCHAR(40) DEFAULT '', "+		//			Numero Documento Identita
				DOCIDRILASC+" VARCHAR(80) DEFAULT '', "+		//			Rilasciato presso
				DOCIDINIZDT+" DATE DEFAULT '"+DEF_DATE+"', "+	//			Data di Valitdita inizio
				DOCIDFINEDT+" DATE DEFAULT '"+DEF_DATE+"', "+	//			Data di Valididita fine
				
				DTCREAZ+" DATE DEFAULT '"+DEF_DATE+"', "+		//			Data Creazione o Modifica scheda
				NOTE+" VARCHAR(256) DEFAULT '', "+				//			Note
				MACAZI+" VARCHAR(40) DEFAULT '', "+				//			Macroaggregato Azienda
				MACASL+" VARCHAR(20) DEFAULT '', "+				//			Macroaggregato Asl
				MACDISTR+" VARCHAR(20) DEFAULT '', "+			//			Macroaggregato Distretto
				
				"PRIMARY KEY ("+ CODETYPE+","+CODE+")"+	") ENGINE = "+DB_ENGINE_INNODB+" DEFAULT CHARSET="+DB_CHARSET+" COLLATE="+DB_COLLATE_CI+";";
	
//	Clausola per la creazione degli indici
	public final static String CREATE_INDEX = "ALTER TABLE "+TABLE+
				" ADD INDEX "+CODETYPE+" ("+CODETYPE+")"+
				",  ADD INDEX "+CODE+" ("+CODE+")"+
				",  ADD INDEX "+RAGSOC+" ("+RAGSOC+")"+
				",  ADD INDEX "+RAGIND+" ("+RAGIND+")"+
				",  ADD INDEX "+RAGCOM+" ("+RAGCOM+")"+
				",  ADD INDEX "+RAGPIVA+" ("+RAGPIVA+")"+
				",  ADD INDEX "+RAGCF+" ("+RAGCF+")"+
				",  ADD INDEX "+CATEG_1+" ("+CATEG_1+")"+
				",  ADD INDEX "+CATEG_2+" ("+CATEG_2+")"+
				",  ADD INDEX "+GRUPPO_1+" ("+GRUPPO_1+")"+
				",  ADD INDEX "+GRUPPO_2+" ("+GRUPPO_2+")"+
				",  ADD INDEX "+ZONA+" ("+ZONA+")"+
				",  ADD INDEX "+ZONASUB+" ("+ZONASUB+")"+
				",  ADD INDEX "+CODAGE+" ("+CODAGE+")"+
				",  ADD INDEX "+CODPAG+" ("+CODPAG+")"+
				",  ADD INDEX "+CODLIS+" ("+CODLIS+")"+
				",  ADD INDEX "+CODVET_1+" ("+CODVET_1+")"+
				",  ADD INDEX "+CODVET_2+" ("+CODVET_2+")"+
				",  ADD INDEX "+CODDES+" ("+CODDES+")"+
				",  ADD INDEX "+CODPROVVIG+" ("+CODPROVVIG+")"+
				",  ADD INDEX "+CODSCO+" ("+CODSCO+")"+
				",  ADD INDEX "+ABI+" ("+ABI+")"+
				",  ADD INDEX "+CAB+" ("+CAB+")"+
				",  ADD INDEX "+BANCA+" ("+BANCA+")"+
				",  ADD INDEX "+MASTRO+" ("+MASTRO+")"+
				",  ADD INDEX "+CONTO+" ("+CONTO+")"+
				",  ADD INDEX "+STATUS+" ("+STATUS+")"+
				",  ADD INDEX "+MACAZI+" ("+MACAZI+")";
	
	
//	Funzione per la ricerca di un record per tipo e codice
	//		Ritorna un ResultSet del ritrovamento positivo oppure null se non lo trova...
	public static ResultSet findrecord(Connection conn, Integer codetype, Integer code) {
		// Returns the first matching row positioned on it, or null when there is no connection, no
		// match or an SQL error. The caller owns the returned ResultSet and must close it.
		ResultSet rs = null;
		try {
			if (conn == null || conn.isClosed())
				return null;
			
			// Each condition is tagged @AND. The first tag becomes WHERE and the rest become AND,
			// so any mix of null arguments yields valid SQL. With both arguments null the query
			// has no filter and returns the first row of the whole table.
			String where = "";
			if (codetype != null)
				where += " @AND "+CODETYPE+" = ?"; 
			if (code != null)
				where += " @AND "+CODE+" = ?"; 
			
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			
			String query = "SELECT * FROM "+TABLE + where; 
			PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);					
			// Parameters are bound in the same order the conditions were appended. The two null
			// checks here must mirror the ones above.
			int x = 1;
			
			if (codetype != null)
				ps.setInt(x++, codetype);
			if (code != null)
				ps.setInt(x++, code);

			rs = ps.executeQuery();
			ps.closeOnCompletion();
			// Moving to the first row both tests for a match and leaves the cursor ready for
			// getString.
			if (rs.first())
				return rs;
			ps.close();
			return null;			
		}
		catch (SQLException err) {
			// Errors are reported through gest_errore and turned into a null result, so callers
			// cannot tell an error from "not found".
			gest_errore(null, err, true, false);
	    	return null;				
		}
	}
	// Mostra sull'oggetto etichetta la ragione sociale del codice presente nel campo di testo
	public static void findrecord_obj(Connection conn, Integer codetype, MyTextField objtxt, Component objlbl, String strlbl) {
		// The label is first reset to strlbl, or to empty text when strlbl is null. It ends up
		// holding the company name, STR_NODATA, or this reset text when the typed code is 0.
		// Components other than MyLabel or MyTextField make the method return without doing
		// anything.
		if (strlbl == null)
			strlbl = "";
			
		if (objlbl instanceof MyLabel)
			((MyLabel)objlbl).setText(strlbl);
		else if (objlbl instanceof MyTextField)
			((MyTextField)objlbl).setText(strlbl);
		else
			return;
		
		try {
			// A code of 0 means the field is empty, so no lookup is done and the reset text stays.
			if (!objtxt.getInt().equals(0)) {
				ResultSet clifor = findrecord(conn, codetype, objtxt.getInt());
				// STR_NODATA is shown first and then overwritten only when the record exists, so a
				// missing code is visibly reported.
				if (objlbl instanceof MyLabel)
					((MyLabel)objlbl).setText(STR_NODATA);
				else if (objlbl instanceof MyTextField)
					((MyTextField)objlbl).setText(STR_NODATA);
				
				if (clifor != null) {
					if (objlbl instanceof MyLabel)
						((MyLabel)objlbl).setText(clifor.getString(RAGSOC));
					else if (objlbl instanceof MyTextField)
						((MyTextField)objlbl).setText(clifor.getString(RAGSOC));
					// The result set from findrecord is closed here once the name has been read.
					// It is not closed when no record is found, because none is returned then.
					clifor.close();
				}
			}
		} catch (SQLException e) {
			gest_errore(null, e, true, false);
		}
	}
	// Crea AddActionListener da bottoni/campi di ricerca occorrenza per clifor_ragsoc in clifor
	public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, Object objcmb, MyTextField objtxt1, MyTextField objtxt2, Integer filter, Component objlbl) {
		
		// Every existing listener is removed first. This way, calling the method again on the same
		// button replaces the search action instead of stacking several popups on one click.
		ActionListener[] al = objbtn.getActionListeners();
		for (int x = 0; x < al.length; x++)
			objbtn.removeActionListener(al[x]);
		
		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a target field there is nowhere to put the chosen code, so the click is
				// ignored.
				if (objtxt1 == null)
					return;
				objtxt1.requestFocusInWindow();
				
				ListParams lp = null;
				// The range filter applies only when a second field and a filter direction are
				// both given. With filter 0 the list shows codes up to the value in the second
				// field. Any other filter value shows codes from that value up. An empty or hidden
				// second field adds no limit.
				if (objtxt1 != null && objtxt2 != null && filter != null) {
					lp = new ListParams(TABLE); 
					// setta il minore o il maggiore del target
					if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
						if (filter.equals(0))
							lp.WHERE = " @AND "+CODE+" <= "+objtxt2.getInt();
						else
							lp.WHERE = " @AND "+CODE+" >= "+objtxt2.getInt();
					}
				}
				
				// A null objcmb returns before any list is opened. Callers that pass a null
				// selector therefore get no popup.
				if (objcmb == null)
					return;
				
				Integer codetype = TYPE_CLI;
				if (objcmb instanceof MyComboBox) {
					// A combo with three items has an extra first entry, so the index is shifted
					// down by one. Selecting that first entry gives -1, which the check below
					// rejects. A two-item combo maps index 0 to customers and index 1 to
					// suppliers.
					if	(((MyComboBox)objcmb).getItemCount() == 3)
						codetype = ((MyComboBox)objcmb).getSelectedIndex()-1;
					else
						codetype = ((MyComboBox)objcmb).getSelectedIndex();
				}
				else if (objcmb instanceof Integer) 
					codetype = (Integer) objcmb;
				
				// Only TYPE_CLI (0) and TYPE_FOR (1) open the list. Any other value ends the
				// action silently.
				if (codetype == null || codetype.compareTo(0) < 0 || codetype.compareTo(2) >= 0)
					return;

				HashMap<String, String> valoresel = lista(conn, progname, "Lista Soggetti", codetype, lp);
				// An empty map means the popup was closed without a choice. The target field is
				// only overwritten when a non-empty code comes back, and the name is copied into
				// the label together with it.
				if (valoresel.size() != 0) {
					if (!valoresel.get(CODE).isEmpty()) {
						objtxt1.setText(valoresel.get(CODE));
						if (objlbl instanceof MyLabel)
							((MyLabel)objlbl).setText(valoresel.get(RAGSOC));
						else if (objlbl instanceof MyTextField)
							((MyTextField)objlbl).setText(valoresel.get(RAGSOC));
					}
				}				
			}
		});
	}
	
	/**
	 * Picks the next free code for a customer or a supplier, returned as text. The aziconf
	 * numbering type decides the method. With type 0 it fills the first gap at or above the
	 * configured start. With type 1 it returns the highest existing code plus one. With type 2 it
	 * returns DEF_STRING at once, without querying. It returns null only when there is no
	 * connection. On an SQL error it returns DEF_STRING.
	 */
	public static String findNewCode(Connection conn, Integer codetype) {
		if (conn == null)
			return null;
		
		int typenumclifor = 0;
		int startnumclifor = 0;
		
		// The customer settings are read first and then replaced by the supplier ones when
		// codetype is TYPE_FOR. A null codetype therefore uses the customer numbering. Without
		// AZICONF both values stay 0, which means gap-filling from a start of 0.
		if (AZICONF != null) {
			typenumclifor = AZICONF.getInt("aziconf_typenumcli");
			startnumclifor = AZICONF.getInt("aziconf_startnumcli");
			if (codetype != null && codetype.equals(TYPE_FOR)) {
				typenumclifor = AZICONF.getInt("aziconf_typenumfor");
				startnumclifor = AZICONF.getInt("aziconf_startnumfor");
			}
		}
		
		String lastcode = DEF_STRING;
		// Type 2 leaves the code to be typed by hand, so no query is run and DEF_STRING comes
		// back.
		if (typenumclifor == 2)
			return lastcode;

		PreparedStatement ps = null;

		try {			
			String where = DEF_STRING;
			if (codetype != null)					
				where += " @AND "+CODETYPE+" = ?";
			// Only the gap-filling mode limits the scan to codes at or above the start number. The
			// parameters below are bound in this same order, so the two conditions and the setInt
			// calls must stay paired.
			if (typenumclifor == 0)
				where += " @AND "+CODE+" >= ?";
			
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			
			// Ascending order is required by the gap scan below, which compares each code with the
			// one before it.
			String query = "SELECT "+CODE+" FROM "+TABLE+where+" ORDER BY "+CODE+" ASC";
			// In mode 1 only the single highest code is needed. The start number is ignored here.
			if (typenumclifor == 1)
				query = "SELECT "+CODE+" FROM "+TABLE+where+" ORDER BY "+CODE+" DESC LIMIT 1";
			
			// A scrollable result set is needed because the scan uses first, isFirst, isLast and
			// isAfterLast.
			ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
				
			if (codetype != null)
				ps.setInt(x++, codetype);
			if (typenumclifor == 0)
				ps.setInt(x++, startnumclifor);
			
			Integer int_tmpcode = DEF_INT;
			ResultSet rs = ps.executeQuery();
			if (rs != null && rs.first()) {
				// Walks the ordered codes and stops at the first hole. With start 100 and codes
				// 100, 101, 103 it returns 102. With codes 100, 101, 102 it returns 103. Codes
				// below the first one found are never considered. With start 100 and codes 105,
				// 106 the result is 107, not 100.
				if (typenumclifor == 0) {
					int oldnum = 0;
					while (!rs.isAfterLast()) {
						if (rs.isFirst()) {
							// A single matching row gives that code plus one. For example, only
							// code 100 gives 101.
							if (rs.isLast()) {
								int_tmpcode = rs.getInt(CODE)+1;
								break;
							}
							oldnum = rs.getInt(CODE);
							rs.next();
						}
						else {
							// A jump of more than one from the previous code marks a free slot
							// right after the previous code.
							if (rs.getInt(CODE) > oldnum + 1) {
								int_tmpcode = oldnum + 1;
								break;
							}
							oldnum = rs.getInt(CODE);
							// When the last row is reached without a gap, the code after the
							// highest one is used.
							if (rs.isLast()) {
								if (int_tmpcode == 0)
									int_tmpcode = rs.getInt(CODE)+1;
							}
							rs.next();
						}
					}
				}
				else if (typenumclifor == 1)
					int_tmpcode = rs.getInt(CODE)+1;
			} else {
				// No matching rows in mode 0 means the numbering starts at the configured start
				// number. In mode 1, with no rows, int_tmpcode stays DEF_INT.
				if (typenumclifor == 0)
					int_tmpcode = startnumclifor;
			}
			// The code is returned as text, so callers can put it straight into a text field.
			lastcode = String.valueOf(int_tmpcode);
		} catch (SQLException e) {
			// in caso di errore si ritorna il codice di default
		} catch (NumberFormatException e) {
			// in caso di errore si ritorna il codice di default
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
			}
		}
		
		return lastcode;
	}
	
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, Integer codetype, ListParams lp) {
		if (lp == null)
			lp = new ListParams(TABLE);

		// setta il titolo
		if (titolo != null)
			lp.TITOLO = titolo;
		
		// setta il codetype
		if (codetype != null) 
			lp.WHERE += " @AND "+Clifor.CODETYPE+" = "+codetype;
		
		// setta il codage
		if (UTENTE != null && !UTENTE.getString("utenti_codage").isEmpty())
			lp.WHERE += " @AND "+Clifor.CODAGE+" = '"+UTENTE.getString("utenti_codage")+"'";

		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
		
	}
	
	
 }
