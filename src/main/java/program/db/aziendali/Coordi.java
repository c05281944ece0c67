/*
 * Describes the coordi table, which holds layout schemas for printing and for xls and csv export,
 * and provides the SQL that creates it and the queries that read and copy its rows. Each row is
 * keyed by code, progr and numprog. For one code and progr, a head row of type TYPE_GG with
 * numprog Globs.DEF_INT carries page and join settings, and other rows describe objects such as
 * database columns, text, lines, shapes and images. Most finders build a WHERE clause from the
 * non-null arguments using an "@AND" placeholder, then bind values in the same order the
 * conditions were appended. On a match they return a scrollable, read-only ResultSet already on
 * its first row, and otherwise null. getQuery turns a schema's column objects and join text into a
 * SELECT on another table, and duplicate_All copies a schema under a new code and progr.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.anteprima.Print_Export;

/*
 * Gestisce la tabella coordi.
 *
 */

public class Coordi {

    /**
     * Database group the table belongs to. It is a non-final static, so any code can reassign it
     * at run time.
     */
    public static int DB_TYPE = Database.DBAZI;

    /**
     * Table name used in every query and in the DDL below.
     */
    public static final String TABLE = "coordi";

    /**
     * CODE, PROGR and NUMPROG together form the primary key in CREATE_TABLE. findtestata and
     * getImage look up a single row by all three.
     */
    public static final String CODE = "coordi_code"; // chiave (VARCHAR 40)
    public static final String PROGR = "coordi_progr"; // chiave (VARCHAR 40)
    public static final String NUMPROG = "coordi_numprog"; // chiave (INT) (numero progressivo univoco)
    public static final String OBJECT = "coordi_object"; // tipo oggetto (INT)
    public static final String TYPE = "coordi_type"; // tipo testa/corpo (INT)
    public static final String DISABLE = "coordi_disable"; // disable BOOL
    public static final String PARAM = "coordi_param"; // parametro selezionato (VARCHAR 8192)
    public static final String TABLEGEN = "coordi_tablegen"; // tabella associata quando type=0 (VARCHAR 15)
    public static final String TABLEJOIN = "coordi_tablejoin"; // join tabella associata al corpo quando type=0 (VARCHAR 4096)
    public static final String UTENTE = "coordi_utente"; // utente che lo ha creato
    public static final String PROGEXT = "coordi_progext"; // progressivo unico opzionale x id esterni
    public static final String PREDEFINITO = "coordi_predefinito"; // indica lo schema come predefinito (BOOL)
    public static final String DESCRIPT = "coordi_descript"; // testa: descrizione (VARCHAR 256)
    public static final String PAGEFORM = "coordi_pageform"; // testa: formato pagina (0=A4, 1=personalizzato)
    public static final String PAGELAR = "coordi_pagelar"; // testa: larghezza pagina (int)
    public static final String PAGEALT = "coordi_pagealt"; // testa: altezza pagina (int)
    public static final String PAGEORI = "coordi_pageori"; // testa: orientamento pagina (0=verticale, 1=orizzontale)
    public static final String PAGEROT = "coordi_pagerot"; // testa: rotazione (0=no, 1=90, 2=180, 3=270)
    public static final String PAGENUM = "coordi_pagenum"; // testa: numero pagina dedicata
    public static final String RAGGRART = "coordi_raggrart"; // testa: raggruppamento articoli (0=no, 1=si)
    public static final String CORPOSTART = "coordi_corpostart"; // corpo: riga iniziale (int)
    public static final String CORPOEND = "coordi_corpoend"; // corpo: riga finale (int)
    public static final String CORPOENDLASTPG = "coordi_corpoendlastpg"; // corpo: riga finale ultima pagina (int)
    public static final String CORPOSALTO = "coordi_corposalto"; // corpo: salto pagina (int)
    public static final String CORPORIGAGG = "coordi_corporigagg"; // corpo: riga di agg. x vero corpo (int)
    public static final String CORPORIGSALTO = "coordi_corporigsalto"; // corpo: riga di salto da riga agg a vero corpo (int)
    public static final String SHEETNAME = "coordi_sheetname"; // testa: nome foglio xls (VARCHAR 256)
    public static final String SEPCARCSV = "coordi_sepcarcsv"; // testa: carattere di separazione x export csv (VARCHAR 10)
    public static final String EXPCOLCSV = "coordi_expcolcsv"; // testa: colonna x export csv (BOOL)
    public static final String REPXNUM = "coordi_repxnum"; // testa: ripetizioni orizzontali - num (int)
    public static final String REPYNUM = "coordi_repynum"; // testa: ripetizioni verticali - num (int)
    public static final String REPXDIM = "coordi_repxdim"; // testa: ripetizioni orizzontali - distanza (int - punti)
    public static final String REPYDIM = "coordi_repydim"; // testa: ripetizioni verticali - distanza (int - punti)
    public static final String CODEAGG_1 = "coordi_codeagg_1"; // codice agg totali a fondo pagina 1 (VARCHAR 40)
    public static final String CODEAGG_2 = "coordi_codeagg_2"; // codice agg totali a fondo pagina 2
    public static final String CODEAGG_3 = "coordi_codeagg_3"; // codice agg totali a fondo pagina 3
    public static final String CODEAGG_4 = "coordi_codeagg_4"; // codice agg totali a fondo pagina 4
    public static final String CODEAGG_5 = "coordi_codeagg_5"; // codice agg totali a fondo pagina 5
    public static final String APPLAGG_1 = "coordi_applagg_1"; // codice agg totali a fondo pagina 1 applicato a (VARCHAR 40)
    public static final String APPLAGG_2 = "coordi_applagg_2"; // codice agg totali a fondo pagina 2 applicato a
    public static final String APPLAGG_3 = "coordi_applagg_3"; // codice agg totali a fondo pagina 3 applicato a
    public static final String APPLAGG_4 = "coordi_applagg_4"; // codice agg totali a fondo pagina 4 applicato a
    public static final String APPLAGG_5 = "coordi_applagg_5"; // codice agg totali a fondo pagina 5 applicato a
    public static final String CHARFIRST = "coordi_charfirst"; // char posizine primo char
    public static final String CHARLEN = "coordi_charlen"; // char lunghezza singola cella
    public static final String CHARLENPT = "coordi_charlenpt"; // char lunghezza singola cella (punti - convertito da CHARLEN)
    public static final String CHARMODE = "coordi_charmode"; // char modalità x campi lunghi (0=taglio, 1=salto, 2=salto parola)
    public static final String CHARSPACE = "coordi_charspace"; // char spazio tra char
    public static final String CHARSCALE = "coordi_charscale"; // char ridimensiona (valore da 0 a 999 - solo x campi var stampati con char standard)
    public static final String ALIGN = "coordi_align"; // char allineamento (0=sinistra, 1=centro, 2=destra)
    public static final String FORMATO = "coordi_formato"; // formato (VARCHAR 200)
    public static final String ZERONUM = "coordi_zeronum"; // testo: sostituzione valori numerici <=0 con stringa vuota (BOOL)
    public static final String EXCELCOL = "coordi_excelcol"; // colonna iniziale/singola xls (0=era, 1=A, 2=B, 27=AA...)
    public static final String EXCELROW = "coordi_excelrow"; // riga iniziale (0=era)
    public static final String POSX = "coordi_posx"; // obj posizione x (punti*100 partendo da sinistra)
    public static final String POSY = "coordi_posy"; // obj posizione y (punti*100 partendo dall'alto)
    public static final String POSYABS = "coordi_posyabs"; // obj posizione y assoluta - ignora gli spazi a inizio documento (BOOL)
    public static final String LEVELOBJ = "coordi_levelobj"; // obj livello stampa (0=sotto)
    public static final String PRINTMODE = "coordi_printmode"; // obj modalità di visualizzazione oggetto x pag (0=x ogni pagina, 1=solo prima, 2=solo ultima)
    public static final String COLBORDER = "coordi_colborder"; // obj: colore esadecimale rgb es. FF0000 (rosso) (VARCHAR 6)
    public static final String COLBACKGR = "coordi_colbackgr"; // obj: colore esadecimale rgb es. FF0000 (rosso) (VARCHAR 6)
    public static final String PENDIM = "coordi_pendim"; // dim del pennino (punti*100 - solo x type != 3)
    public static final String PENTIP = "coordi_pentip"; // tipo di tratteggio (0=continua, 1=discontinua, 2=punti, 3=tratto-punto)
    public static final String FONTNAME = "coordi_fontname"; // nome dello stile (solo x type = 3)
    public static final String FONTDIM = "coordi_fontdim"; // dim del font (punti*100 - solo x type = 3 - se negativo non usare n° dec. del campo formato)
    public static final String FONTTYPE = "coordi_fonttype"; // tipo del font (0=norm, 1=bold, 2=italic, 3=bold+italic, 4=sottolineato - solo x type = 3)
    public static final String ROTAZIONE = "coordi_rotazione"; // rotazione obj (0=0 gradi, 1=180, - tutti i types)
    public static final String RENDERING = "coordi_rendering"; // rendering del rettangolo/ellisse
    public static final String LINEENDX = "coordi_lineendx"; // x finale (punti*100 partendo da sinistra - solo x type = 4)
    public static final String LINEENDY = "coordi_lineendy"; // y finale (punti*100 partendo dall'alto - solo x type = 4)
    public static final String RETTLAR = "coordi_rettlar"; // larghezza (punti*100 - solo x type = 5)
    public static final String RETTALT = "coordi_rettalt"; // altezza (punti*100 - solo x type = 5)
    public static final String RETTSMU = "coordi_rettsmu"; // smussatura angoli (punti*100 - solo x type = 5)
    public static final String CIRCLERAG = "coordi_circlerag"; // raggio (punti*100 - solo x type = 6 e 7)
    public static final String CURVENDX = "coordi_curvendx"; // x estremo (punti*100 partendo da sinistra - solo x type = 7)
    public static final String CURVENDY = "coordi_curvendy"; // y estremo (punti*100 partendo dall'alto - solo x type = 7)
    public static final String CURVCENTX = "coordi_curvcentx"; // x centro (punti*100 partendo da sinistra - solo x type = 7)
    public static final String CURVCENTY = "coordi_curvcenty"; // y centro (punti*100 partendo dall'alto - solo x type = 7)
    public static final String IMAGE = "coordi_image"; // immagine (solo x type = 8)
    public static final String IMAGELAR = "coordi_imagelar"; // larghezza immagine (punti*100)
    public static final String IMAGEALT = "coordi_imagealt"; // altezza immagine (punti*100)
    public static final String BARCODE = "coordi_barcode"; // è un barcode (BOOL)
    public static final String BARTYPE = "coordi_bartype"; // tipo barcode (0=CODE39, 1=EAN13, 2=EAN8, 3=UPCA, 4=UPCE, 5=SUPP2, 6=SUPP5, 7=POSTNET, 8=PLANET, 9=CODE128, 10=CODE128_UCC, 11=CODE128_RAW, 12=CODABAR, 13=INTER25, 14=QRCODE)
    public static final String BARLAR = "coordi_barlar"; // larghezza barcode (punti*100) (se negativa solo riga barcode senza barchar)
    public static final String BARALT = "coordi_baralt"; // altezza barcode (punti*100)
    public static final String BARBARLAR = "coordi_barbarlar"; // barchar larghezza barre x char (punti*100)
    public static final String BARBARALT = "coordi_barbaralt"; // barchar altezza barre x char (punti*100)
    public static final String BARBARSEP = "coordi_barbarsep"; // barchar separazione tra barre x char (punti*100)
    public static final String BARPOSCODE = "coordi_barposcode"; // barchar posizione codice rispetto a barcode (0=sopra, 1=sotto, 2=entrambe)
    public static final String BAREXTEND = "coordi_barextend"; // barchar estensione linee a lato barcode (BOOL)
    public static final String BARSSTEXT = "coordi_barsstext"; // barchar visualizza testo sotto lunghe linee barcode (BOOL)
    
    /**
     * CREATE_TABLE defaults this column to Globs.DEF_DATE, so rows never given a date hold that
     * value, not NULL.
     */
    public static final String DTLASTAGG = "coordi_dtlastagg"; // data ultimo aggiornamento xml (DATE) (solo x type != 0)

    /**
     * Values stored in OBJECT. OBJ_MIN and OBJ_MAX bound the range 1 to 8, which leaves out
     * OBJ_GEN (0). getQuery reads rows with OBJECT 0 or 1 and takes column names from OBJ_COLDB
     * rows.
     */
    public static final int OBJ_GEN = 0;
    public static final int OBJ_COLDB = 1;
    public static final int OBJ_VAR = 2;
    public static final int OBJ_TEXT = 3;
    public static final int OBJ_LINE = 4;
    public static final int OBJ_RETT = 5;
    public static final int OBJ_CIRCLE = 6;
    public static final int OBJ_CURVE = 7;
    public static final int OBJ_IMAGE = 8;
    public static final int OBJ_MIN = 1;
    public static final int OBJ_MAX = 8;

    /**
     * Values stored in TYPE. TYPE_GG marks the head row, which findtestata, findcodes and getQuery
     * rely on. getCorpoStart scans TYPE_FF rows.
     */
    public static final int TYPE_GG = 0;
    public static final int TYPE_FF = 1;
    public static final int TYPE_CT = 2;
    public static final int TYPE_CC = 3;
    public static final int TYPE_CR = 4;
    public static final int TYPE_CF = 5;

    /**
     * Values stored in ALIGN, matching the 0/1/2 scheme given on that column.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    
    /**
     * Values stored in FONTTYPE. FONTTYPE_ITBL (3) is the bold plus italic combination.
     */
    public static final int FONTTYPE_NULL = 0;
    public static final int FONTTYPE_BOLD = 1;
    public static final int FONTTYPE_ITAL = 2;
    public static final int FONTTYPE_ITBL = 3;
    public static final int FONTTYPE_SOTT = 4;

    /**
     * Values stored in CHARMODE for fields longer than their cell: cut, wrap, or wrap on word
     * boundaries.
     */
    public static final int CHARMODE_TAGLIO = 0;
    public static final int CHARMODE_SALTO = 1;
    public static final int CHARMODE_SALTO_PAR = 2;

    /**
     * Values stored in PRINTMODE. The finders' lastpage flag filters on PRINTMODE_LASTPAGE (2).
     */
    public static final int PRINTMODE_ALLPAGES = 0;
    public static final int PRINTMODE_FIRSTPAGE = 1;
    public static final int PRINTMODE_LASTPAGE = 2;
    public static final int PRINTMODE_PERSPAGE = 3;
    
    /**
     * Values stored in BARTYPE. They follow the same numbering as the comment on that column, 0 to
     * 14.
     */
    public static final int BARTYPE_CODE39 = 0;
    public static final int BARTYPE_EAN13 = 1;
    public static final int BARTYPE_EAN8 = 2;
    public static final int BARTYPE_UPCA = 3;
    public static final int BARTYPE_UPCE = 4;
    public static final int BARTYPE_SUPP2 = 5;
    public static final int BARTYPE_SUPP5 = 6;
    public static final int BARTYPE_POSTNET = 7;
    public static final int BARTYPE_PLANET = 8;
    public static final int BARTYPE_CODE128 = 9;
    public static final int BARTYPE_CODE128_UCC = 10;
    public static final int BARTYPE_CODE128_RAW = 11;
    public static final int BARTYPE_CODABAR = 12;
    public static final int BARTYPE_INTER25 = 13;
    public static final int BARTYPE_QRCODE = 14;
    
    /**
     * DDL for the table. Most columns default to 0 or an empty string. BARSSTEXT defaults to 1,
     * and IMAGE is a MEDIUMBLOB with no default. IF NOT EXISTS makes repeated runs harmless, and
     * both collation and charset come from Database constants.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Coordi.TABLE + " ("
            + Coordi.CODE + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + Coordi.PROGR + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
                + Coordi.NUMPROG + " INT NOT NULL DEFAULT " + 0 + ", "
            + Coordi.OBJECT + " INT DEFAULT 0, "
            + Coordi.TYPE + " INT DEFAULT 0, "
            + Coordi.DISABLE + " BOOL DEFAULT 0, "
            + Coordi.PARAM + " VARCHAR(8192) DEFAULT '', "
            + Coordi.TABLEGEN + " VARCHAR(15) DEFAULT '', "
            + Coordi.TABLEJOIN + " VARCHAR(4096) DEFAULT '', "
            + Coordi.UTENTE + " VARCHAR(40) DEFAULT '', "
            + Coordi.PROGEXT + " VARCHAR(40) DEFAULT '', "
            + Coordi.PREDEFINITO + " BOOL DEFAULT 0, "
            + Coordi.DESCRIPT + " VARCHAR(256) DEFAULT '', "
            + Coordi.PAGEFORM + " INT DEFAULT 0, "
            + Coordi.PAGELAR + " INT DEFAULT 0, "
            + Coordi.PAGEALT + " INT DEFAULT 0, "
            + Coordi.PAGEORI + " INT DEFAULT 0, "
            + Coordi.PAGEROT + " INT DEFAULT 0, "
            + Coordi.PAGENUM + " INT DEFAULT 0, "
            + Coordi.RAGGRART + " BOOL DEFAULT 0, "
            + Coordi.CORPOSTART + " INT DEFAULT 0, "
            + Coordi.CORPOEND + " INT DEFAULT 0, "
            + Coordi.CORPOENDLASTPG + " INT DEFAULT 0, "
            + Coordi.CORPOSALTO + " INT DEFAULT 0, "
            + Coordi.CORPORIGAGG + " INT DEFAULT 0, "
            + Coordi.CORPORIGSALTO + " INT DEFAULT 0, "
            + Coordi.SHEETNAME + " VARCHAR(256) DEFAULT '', "
            + Coordi.SEPCARCSV + " VARCHAR(10) DEFAULT '', "
            + Coordi.EXPCOLCSV + " BOOL DEFAULT 0, "
            + Coordi.REPXNUM + " INT DEFAULT 0, "
            + Coordi.REPYNUM + " INT DEFAULT 0, "
            + Coordi.REPXDIM + " INT DEFAULT 0, "
            + Coordi.REPYDIM + " INT DEFAULT 0, "
            + Coordi.CODEAGG_1 + " VARCHAR(40) DEFAULT '', "
            + Coordi.CODEAGG_2 + " VARCHAR(40) DEFAULT '', "
            + Coordi.CODEAGG_3 + " VARCHAR(40) DEFAULT '', "
            + Coordi.CODEAGG_4 + " VARCHAR(40) DEFAULT '', "
            + Coordi.CODEAGG_5 + " VARCHAR(40) DEFAULT '', "
            + Coordi.APPLAGG_1 + " VARCHAR(40) DEFAULT '', "
            + Coordi.APPLAGG_2 + " VARCHAR(40) DEFAULT '', "
            + Coordi.APPLAGG_3 + " VARCHAR(40) DEFAULT '', "
            + Coordi.APPLAGG_4 + " VARCHAR(40) DEFAULT '', "
            + Coordi.APPLAGG_5 + " VARCHAR(40) DEFAULT '', "
            + Coordi.CHARFIRST + " INT DEFAULT 0, "
            + Coordi.CHARLEN + " INT DEFAULT 0, "
            + Coordi.CHARLENPT + " INT DEFAULT 0, "
            + Coordi.CHARMODE + " TINYINT DEFAULT 0, "
            + Coordi.CHARSPACE + " DOUBLE DEFAULT 0, "
            + Coordi.CHARSCALE + " INT DEFAULT 0, "
            + Coordi.ALIGN + " INT DEFAULT 0, "
            + Coordi.FORMATO + " VARCHAR(200) DEFAULT '', "
            + Coordi.ZERONUM + " BOOL DEFAULT 0, "
            + Coordi.EXCELCOL + " INT DEFAULT 0, "
            + Coordi.EXCELROW + " INT DEFAULT 0, "
            + Coordi.POSX + " INT DEFAULT 0, "
            + Coordi.POSY + " INT DEFAULT 0, "
            + Coordi.POSYABS + " BOOL DEFAULT 0, "
            + Coordi.LEVELOBJ + " TINYINT DEFAULT 0, "
            + Coordi.PRINTMODE + " INT DEFAULT 0, "
            + Coordi.COLBORDER + " VARCHAR(6) DEFAULT '', "
            + Coordi.COLBACKGR + " VARCHAR(6) DEFAULT '', "
            + Coordi.PENDIM + " DOUBLE DEFAULT 0, "
            + Coordi.PENTIP + " INT DEFAULT 0, "
            + Coordi.FONTNAME + " VARCHAR(256) DEFAULT '', "
            + Coordi.FONTDIM + " DOUBLE DEFAULT 0, "
            + Coordi.FONTTYPE + " INT DEFAULT 0, "
            + Coordi.ROTAZIONE + " INT DEFAULT 0, "
            + Coordi.RENDERING + " INT DEFAULT 0, "
            + Coordi.LINEENDX + " INT DEFAULT 0, "
            + Coordi.LINEENDY + " INT DEFAULT 0, "
            + Coordi.RETTLAR + " INT DEFAULT 0, "
            + Coordi.RETTALT + " INT DEFAULT 0, "
            + Coordi.RETTSMU + " INT DEFAULT 0, "
            + Coordi.CIRCLERAG + " INT DEFAULT 0, "
            + Coordi.CURVENDX + " INT DEFAULT 0, "
            + Coordi.CURVENDY + " INT DEFAULT 0, "
            + Coordi.CURVCENTX + " INT DEFAULT 0, "
            + Coordi.CURVCENTY + " INT DEFAULT 0, "
            + Coordi.IMAGE + " MEDIUMBLOB, "
            + Coordi.IMAGELAR + " INT DEFAULT 0, "
            + Coordi.IMAGEALT + " INT DEFAULT 0, "
            + Coordi.BARCODE + " BOOL DEFAULT 0, "
            + Coordi.BARTYPE + " INT DEFAULT 0, "
            + Coordi.BARLAR + " INT DEFAULT 0, "
            + Coordi.BARALT + " INT DEFAULT 0, "
            + Coordi.BARBARLAR + " DOUBLE DEFAULT 0, "
            + Coordi.BARBARALT + " INT DEFAULT 0, "
            + Coordi.BARBARSEP + " DOUBLE DEFAULT 0, "
            + Coordi.BARPOSCODE + " INT DEFAULT 0, "
            + Coordi.BAREXTEND + " BOOL DEFAULT 0, "
            + Coordi.BARSSTEXT + " BOOL DEFAULT 1, "
            + Coordi.DTLASTAGG + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
            + "PRIMARY KEY (" + Coordi.CODE + ", " + Coordi.PROGR + ", " + Coordi.NUMPROG + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB
            + " DEFAULT CHARSET=" + Database.DB_CHARSET
            + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    
    /**
     * Adds a composite index on the three key columns plus single-column indexes, each named after
     * its column. Plain ADD INDEX with these names fails if an index with the same name already
     * exists, so this is meant to run once after creation.
     */
    public static final String CREATE_INDEX = "ALTER TABLE " + Coordi.TABLE
            + " ADD INDEX " + Coordi.TABLE + "_keys" + " (" + Coordi.CODE + "," + Coordi.PROGR + "," + Coordi.NUMPROG + ")"
            + ",  ADD INDEX " + Coordi.CODE + " (" + Coordi.CODE + ")"
            + ",  ADD INDEX " + Coordi.PROGR + " (" + Coordi.PROGR + ")"
            + ",  ADD INDEX " + Coordi.NUMPROG + " (" + Coordi.NUMPROG + ")"
            + ",  ADD INDEX " + Coordi.OBJECT + " (" + Coordi.OBJECT + ")"
            + ",  ADD INDEX " + Coordi.TYPE + " (" + Coordi.TYPE + ")"
            + ",  ADD INDEX " + Coordi.DISABLE + " (" + Coordi.DISABLE + ")"
            + ",  ADD INDEX " + Coordi.TABLEGEN + " (" + Coordi.TABLEGEN + ")"
            + ",  ADD INDEX " + Coordi.UTENTE + " (" + Coordi.UTENTE + ")"
            + ",  ADD INDEX " + Coordi.PROGEXT + " (" + Coordi.PROGEXT + ")";
    
    /**
     * Returns the rows of one schema filtered by the non-null arguments, ordered so lower LEVELOBJ
     * values come first. Within a level, higher OBJECT values come first. A lastpage of false
     * behaves like null.
     */
    public static ResultSet findrecord(Connection conn, String code, String progr, Integer type, Boolean lastpage, Integer object_start, Integer object_end) {
        
        // A null connection falls back to Globs.DB.CONN_DBGEN. If that is also null, no query runs
        // and null is returned.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;
        
        ResultSet rs = null;

        // cerca il record
        try {
            // Every condition is prefixed with "@AND". After all are appended, the first
            // placeholder becomes WHERE and the rest become AND. If no argument is given, the
            // query has no WHERE and reads the whole table.
            String where = "";
            if (code != null) {
                where = where.concat(" @AND " + Coordi.CODE + " = ?");
            }
            if (progr != null) {
                where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            }
            // object_start and object_end are inclusive bounds, so passing both selects a range of
            // object kinds, e.g. 1 and 8 for OBJ_MIN..OBJ_MAX.
            if (object_start != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " >= ?");
            }
            if (object_end != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " <= ?");
            }
            if (type != null) {
                where = where.concat(" @AND " + Coordi.TYPE + " = ?");
            }
            // Adds a fixed PRINTMODE condition. Its value is bound to PRINTMODE_LASTPAGE further
            // down, not taken from the caller.
            if (lastpage != null && lastpage == true) {
                where = where.concat(" @AND " + Coordi.PRINTMODE + " = ?");
            }
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            // Example: with code "A", type 0 and lastpage true, the clause becomes " WHERE
            // coordi_code = ? AND coordi_type = ? AND coordi_printmode = ?", and the bound values
            // are "A", 0 and 2.
            String query = "SELECT * FROM " + TABLE + where
                    + " ORDER BY " + Coordi.LEVELOBJ + " ASC, " + Coordi.OBJECT + " DESC, " + Coordi.NUMPROG;

            // A scroll-insensitive result set is needed because the method calls first() and
            // callers may scroll it again.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The parameter index advances only for the arguments that added a condition. These
            // checks must stay in the same order and under the same null tests as the appends
            // above, or values land in the wrong placeholders.
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (progr != null) ps.setString(x++, progr);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            if (type != null) ps.setInt(x++, type);
            if (lastpage != null && lastpage == true) ps.setInt(x++, Coordi.PRINTMODE_LASTPAGE);
            rs = ps.executeQuery();
            // first() positions the cursor on the first row, so callers read from it directly
            // without calling next().
            if (rs.first()) {
                return rs;
            }
            else {
                return null;
            }
        }
        catch (SQLException err) {
            // SQL errors are swallowed, and callers cannot tell them apart from "no rows".
            return null;
        }
       
    }

    /**
     * Same filters and binding scheme as findrecord, plus an optional page filter. The order here
     * has no LEVELOBJ term: only OBJECT descending, then NUMPROG.
     */
    public static ResultSet findrecordpage(Connection conn, String code, String progr, Integer type, Boolean lastpage, Integer object_start, Integer object_end, Integer pagenum) {
        
        // A null connection falls back to CONN_DBGEN, and null is returned when none is available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;
        
        ResultSet rs = null;

        // cerca il record
        try {
            // Conditions use the "@AND" placeholder that is rewritten to WHERE/AND below. No
            // arguments means no WHERE clause.
            String where = "";
            if (code != null) {
                where = where.concat(" @AND " + Coordi.CODE + " = ?");
            }
            if (progr != null) {
                where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            }
            if (object_start != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " >= ?");
            }
            if (object_end != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " <= ?");
            }
            if (type != null) {
                where = where.concat(" @AND " + Coordi.TYPE + " = ?");
            }
            // When lastpage is true, the PRINTMODE condition is bound to PRINTMODE_LASTPAGE below.
            if (lastpage != null && lastpage == true) {
                where = where.concat(" @AND " + Coordi.PRINTMODE + " = ?");
            }
            // The two PAGENUM tests are wrapped in parentheses so the OR does not escape the
            // surrounding ANDs. A pagenum equal to Globs.DEF_INT disables the filter just like
            // null.
            if (pagenum != null && !pagenum.equals(Globs.DEF_INT)) {
                where = where.concat(" @AND (" + Coordi.PAGENUM + " = ?");
                where = where.concat(" OR " + Coordi.PAGENUM + " = ?)");
            }
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            // No arguments at all yields a plain SELECT over the whole table with this ordering.
            String query = "SELECT * FROM " + TABLE + where
                    + " ORDER BY " + Coordi.OBJECT + " DESC, " + Coordi.NUMPROG;

            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Binding order mirrors the append order above, including the two page values at the
            // end.
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (progr != null) ps.setString(x++, progr);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            if (type != null) ps.setInt(x++, type);
            if (lastpage != null && lastpage == true) ps.setInt(x++, Coordi.PRINTMODE_LASTPAGE);
            // The first page placeholder receives 0 and the second receives pagenum. Example:
            // pagenum 3 keeps rows with PAGENUM 0 or 3, so objects with page 0 appear on every
            // page.
            if (pagenum != null && !pagenum.equals(Globs.DEF_INT)) {
                ps.setInt(x++, 0);
                ps.setInt(x++, pagenum);
            }
            rs = ps.executeQuery();
            // Returns the set on its first row, or null when nothing matched.
            if (rs.first()) {
                return rs;
            }
            else {
                return null;
            }
        }
        catch (SQLException err) {
            // Any SQL error is reported as null, the same as an empty result.
            return null;
        }
       
    }

    /**
     * Same as findrecord, with one more optional filter on the exact LEVELOBJ value. This lets a
     * caller read one print layer at a time.
     */
    public static ResultSet findrecordlevel(Connection conn, String code, String progr, Integer type, Boolean lastpage, Integer object_start, Integer object_end, Integer level) {
        
        // A null connection falls back to CONN_DBGEN, and null is returned when none is available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;
        
        ResultSet rs = null;

        // cerca il record
        try {
            // Conditions use the "@AND" placeholder that is rewritten to WHERE/AND below.
            String where = "";
            if (code != null) {
                where = where.concat(" @AND " + Coordi.CODE + " = ?");
            }
            if (progr != null) {
                where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            }
            if (object_start != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " >= ?");
            }
            if (object_end != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " <= ?");
            }
            if (type != null) {
                where = where.concat(" @AND " + Coordi.TYPE + " = ?");
            }
            if (lastpage != null && lastpage == true) {
                where = where.concat(" @AND " + Coordi.PRINTMODE + " = ?");
            }
            // The level condition is appended last, so its value must also be bound last.
            if (level != null) {
                where = where.concat(" @AND " + Coordi.LEVELOBJ + " = ?");
            }
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            // Ordering is the same as findrecord. With a level given, LEVELOBJ is constant, so
            // rows effectively sort by OBJECT descending, then NUMPROG.
            String query = "SELECT * FROM " + TABLE + where
                    + " ORDER BY " + Coordi.LEVELOBJ + " ASC, " + Coordi.OBJECT + " DESC, " + Coordi.NUMPROG;

            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Parameter indexes follow the append order above and advance only for non-null
            // arguments.
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (progr != null) ps.setString(x++, progr);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            if (type != null) ps.setInt(x++, type);
            if (lastpage != null && lastpage == true) ps.setInt(x++, Coordi.PRINTMODE_LASTPAGE);
            // Bound last to match the position of the LEVELOBJ condition in the clause.
            if (level != null) ps.setInt(x++, level);
            rs = ps.executeQuery();
            // Returns the set on its first row, or null when empty.
            if (rs.first()) {
                return rs;
            }
            else {
                return null;
            }
        }
        catch (SQLException err) {
            // SQL errors are reported as null.
            return null;
        }
       
    }
    
    /**
     * Same as findrecord, with an optional exact match on SHEETNAME, so objects of one xls sheet
     * can be read separately.
     */
    public static ResultSet findrecordsheetxls(Connection conn, String code, String progr, Integer type, Boolean lastpage, Integer object_start, Integer object_end, String sheet) {
        
        // A null connection falls back to CONN_DBGEN, and null is returned when none is available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;
        
        ResultSet rs = null;

        // cerca il record
        try {
            // Conditions use the "@AND" placeholder that is rewritten to WHERE/AND below.
            String where = "";
            if (code != null) {
                where = where.concat(" @AND " + Coordi.CODE + " = ?");
            }
            if (progr != null) {
                where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            }
            if (object_start != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " >= ?");
            }
            if (object_end != null) {
                where = where.concat(" @AND " + Coordi.OBJECT + " <= ?");
            }
            if (type != null) {
                where = where.concat(" @AND " + Coordi.TYPE + " = ?");
            }
            if (lastpage != null && lastpage == true) {
                where = where.concat(" @AND " + Coordi.PRINTMODE + " = ?");
            }
            // An empty sheet string is not treated like null: it adds the condition and matches
            // only rows whose SHEETNAME is ''.
            if (sheet != null) {
                where = where.concat(" @AND " + Coordi.SHEETNAME + " = ?");
            }

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            // Ordering matches findrecord: LEVELOBJ ascending, OBJECT descending, NUMPROG.
            String query = "SELECT * FROM " + TABLE + where
                    + " ORDER BY " + Coordi.LEVELOBJ + " ASC, " + Coordi.OBJECT + " DESC, " + Coordi.NUMPROG;

            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Parameter indexes follow the append order above. The sheet value comes last.
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (progr != null) ps.setString(x++, progr);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            if (type != null) ps.setInt(x++, type);
            if (lastpage != null && lastpage == true) ps.setInt(x++, Coordi.PRINTMODE_LASTPAGE);
            if (sheet != null) ps.setString(x++, sheet);
            
            rs = ps.executeQuery();
            // Returns the set on its first row, or null when empty.
            if (rs.first()) {
                return rs;
            }
            else {
                return null;
            }
        }
        catch (SQLException err) {
            // SQL errors are reported as null.
            return null;
        }
       
    }
    
    /**
     * Finds the head row of a schema. The NUMPROG and TYPE conditions are always added, and code
     * and progr narrow the search when given. Without them, the first head row found is returned.
     */
    public static ResultSet findtestata(Connection conn, String code, String progr) {

        // A null connection falls back to CONN_DBGEN, and null is returned when none is available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;
        
        ResultSet rs = null;
        String where;
        
        try {
            // setta la query x cercare la testa xml
            where = "";
            // Optional conditions come first, so the two fixed ones always take the last two
            // placeholders.
            if (code != null) where = where.concat(" @AND " + Coordi.CODE + " = ?");
            if (progr != null) where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            where = where.concat(" @AND " + Coordi.NUMPROG + " = ?");
            where = where.concat(" @AND " + Coordi.TYPE+ " = ?");
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (progr != null) ps.setString(x++, progr);
            // The head row is identified by NUMPROG equal to Globs.DEF_INT together with TYPE_GG.
            ps.setInt(x++, Globs.DEF_INT);
            ps.setInt(x++, Coordi.TYPE_GG);
            rs = ps.executeQuery();
            // Returns the set on its first row, or null when there is no head row.
            if (rs != null && rs.first()) {
                return rs;
            }
            else {
                return null;
            }
        }
        catch (SQLException err) {
            // SQL errors are reported as null.
            return null;
        }
       
    }

    /**
     * Lists the head rows (TYPE_GG) visible to the logged-in user, optionally within one progr.
     * Unlike the finders above, the set is returned unpositioned and possibly empty, so callers
     * must call next() or first() themselves.
     */
    public static ResultSet findcodes(Connection conn, String progr) {

        // A null connection falls back to CONN_DBGEN, and null is returned when none is available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;
        
        ResultSet rs = null;
        String where;
        
        try {
            // setta la query x cercare la testa xml
            where = "";
            // With a logged-in user, the parenthesised OR admits rows owned by that user and rows
            // with an empty owner. With no user, no owner filter is applied.
            if (Globs.UTENTE != null) where = where.concat(" @AND (" + Coordi.UTENTE + " = ?");
            if (Globs.UTENTE != null) where = where.concat(" OR " + Coordi.UTENTE + " = '')");
            if (progr != null) where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            where = where.concat(" @AND " + Coordi.TYPE+ " = ?");
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            // The user name is read from Globs.UTENTE by column "utenti_name". A failure there
            // raises SQLException and ends in the null return below.
            if (Globs.UTENTE != null) ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
            if (progr != null) ps.setString(x++, progr);
            ps.setInt(x++, Coordi.TYPE_GG);
            rs = ps.executeQuery();
            // Returned without calling first(), unlike the find* methods.
            return rs;
        }
        catch (SQLException err) {
            // SQL errors, including one from reading the user name, return null.
            return null;
        }
       
    }
    
    /**
     * Returns the highest NUMPROG for the given code and progr. JDBC getInt maps a SQL NULL to 0,
     * so a schema with no rows yields 0. null is returned only when there is no connection, no
     * result row, or an SQL error.
     */
    public static Integer getLastNumprog(Connection conn, String code, String progr) {
        Integer lastnumprog = null;

        // A null connection falls back to CONN_DBGEN, and null is returned when none is available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return lastnumprog;
        
        ResultSet rs = null;
        String where;
        
        try {
            // setta la query x cercare il numero progressivo massimo
            where = "";
            // Either key may be null. With both null, the maximum is taken over the whole table.
            if (code != null) where = where.concat(" @AND " + Coordi.CODE + " = ?");
            if (progr != null) where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            // Example: rows with NUMPROG 0, 1 and 5 give 5.
            String query = "SELECT MAX(" + Coordi.NUMPROG + ") FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (progr != null) ps.setString(x++, progr);
            rs = ps.executeQuery();
            // MAX always returns exactly one row, so this branch is taken whenever the query
            // succeeds.
            if (rs != null && rs.first()) {
                lastnumprog = rs.getInt(1);
                rs.close();
            }
            return lastnumprog;
        }
        catch (SQLException err) {
            // On error, lastnumprog is still null unless the failure came after it was set.
            return lastnumprog;
        }
       
    }

    /**
     * Returns the largest EXCELROW among the TYPE_FF rows of a schema. It is 0 when there are no
     * such rows, no connection, or an error before any row is read.
     */
    public static int getCorpoStart(Connection conn, String code, String progr) {

        // A null connection falls back to CONN_DBGEN, and 0 is returned when none is available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return 0;
        
        ResultSet rs = null;
        String where;
        int maxexcelrow = 0;
        
        try {
            // setta la query x cercare i record di tipo 1 e la loro riga xls massima
            where = "";
            // The fixed TYPE condition is appended last, so TYPE_FF is bound after the optional
            // keys.
            if (code != null) where = where.concat(" @AND " + Coordi.CODE + " = ?");
            if (progr != null) where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            where = where.concat(" @AND " + Coordi.TYPE+ " = ?");
            
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (progr != null) ps.setString(x++, progr);
            ps.setInt(x++, Coordi.TYPE_FF);
            rs = ps.executeQuery();
            if (rs == null) return maxexcelrow;
            // Walks the whole set keeping the running maximum. Example: EXCELROW values 3, 7 and 5
            // give 7.
            if (rs.first()) {
                // isAfterLast becomes true once next() moves past the last row, which ends the
                // loop.
                while (!rs.isAfterLast()) {
                    if (rs.getInt(Coordi.EXCELROW) > maxexcelrow) {
                        maxexcelrow = rs.getInt(Coordi.EXCELROW);
                    }
                    rs.next();
                }
                rs.close();
                return maxexcelrow;
            }
            else
            {
                // No TYPE_FF rows leaves the result at 0.
                return 0;
            }
        }
        catch (SQLException err) {
            // On an error mid-scan, the maximum found so far is returned.
            return maxexcelrow;
        }
       
    }

    /**
     * Finds the default head row (TYPE 0) for a progr in up to three passes and returns the first
     * pass that matches. The passes are: the logged-in user's predefined rows, then predefined
     * rows with no owner, then non-predefined rows with no owner. null is returned when all three
     * find nothing.
     */
    public static ResultSet findpredef(Connection conn, String progr) {

        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;
        
        ResultSet rs = null;
        String where;
        
        try {
            // Each pass rebuilds both the clause and its bindings from scratch, so its
            // placeholders never mix with another pass.
            for (int i = 0; i < 3; i++) {
                // setta la query x cercare la testa xml
                where = "";
                switch (i) {
                    // With no logged-in user, this pass has no owner filter, so any predefined
                    // row, whatever its owner, can match.
                    case 0: // cerca record con utente loggato
                        if (Globs.UTENTE != null) where = where.concat(" @AND " + Coordi.UTENTE + " = ?");
                        break;
                    // Pass 1 differs from pass 2 only in the value bound to PREDEFINITO: true
                    // here, false in pass 2.
                    case 1: // cerca record senza utente
                        where = where.concat(" @AND " + Coordi.UTENTE + " = ''");
                        break;
                    case 2: // se no cerca i record senza utente non predefiniti
                        where = where.concat(" @AND " + Coordi.UTENTE + " = ''");
                        break;
                }
                where = where.concat(" @AND " + Coordi.PREDEFINITO + " = ?");
                // progr is bound after PREDEFINITO and before TYPE, in this same order, in every
                // pass.
                if (progr != null) where = where.concat(" @AND " + Coordi.PROGR + " = ?");
                where = where.concat(" @AND " + Coordi.TYPE+ " = ?");

                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");

                String query = "SELECT * FROM " + TABLE + where;
                PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                int x = 1;
                // Binds the user name (pass 0 only), then the PREDEFINITO flag chosen for this
                // pass.
                switch (i) {
                    case 0:
                        if (Globs.UTENTE != null) ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
                        ps.setBoolean(x++, true);
                        break;
                    case 1:
                        ps.setBoolean(x++, true);
                        break;
                    case 2:
                        ps.setBoolean(x++, false);
                        break;
                }
                if (progr != null) ps.setString(x++, progr);
                // The literal 0 equals TYPE_GG, so only head rows are considered.
                ps.setInt(x++, 0);
                rs = ps.executeQuery();
                // Both checks return the first non-empty result, whichever pass produced it, with
                // the cursor on its first row.
                if (i == 0 && rs.first()) return rs;
                if (i >= 1 && rs.first()) return rs;
            }
            // Reached when no pass found a row.
            return null;
        }
        catch (SQLException err) {
            return null;
        }
       
    }
    
    /**
     * Copies every row of the old code and progr whose OBJECT is not 0 into new rows under
     * new_code and new_progr with one INSERT ... SELECT. Rows with OBJECT 0 are not copied. It
     * returns true after the statement runs, whether or not any row was copied.
     */
    public static boolean duplicate_All(Connection conn, String old_code, String old_progr, String new_code, String new_progr) {
        
        // A null connection falls back to CONN_DBGEN, and false is returned when none is
        // available.
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return false;
        
        ResultSet rs = null;

        try {
            // The source filters use the "@AND" placeholder rewritten to WHERE/AND below. The
            // OBJECT <> ? condition is always added, and its value, 0, is bound last.
            String where = "";
            if (old_code != null) {
                where = where.concat(" @AND " + Coordi.CODE + " = ?");
            }
            if (old_progr != null) {
                where = where.concat(" @AND " + Coordi.PROGR + " = ?");
            }
            where = where.concat(" @AND " + Coordi.OBJECT + " <> ?");

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            // Builds a comma-separated list of all table columns, with no trailing comma after the
            // last one.
            String old_cols = "";
            String new_cols = "";
            // The column list is read from the live table, so the copy follows the actual column
            // set.
            ArrayList<String> vett_cols = Globs.DB.getTableCols(conn, Coordi.TABLE);
            for (int i=0; i < vett_cols.size(); i++) {
                if (i == vett_cols.size() - 1) {
                    old_cols = old_cols.concat(vett_cols.get(i));
                }
                else {
                    old_cols = old_cols.concat(vett_cols.get(i) + ",");
                }
            }
            // The target list stays as the real column names, while the SELECT list below swaps
            // the key columns for parameters.
            new_cols = old_cols;
            // i nuovi codice e progressivo vengono passati come parametri
            new_cols = new_cols.replace(Coordi.CODE + ",", "?,");
            // Replacing "name," rather than the bare name keeps longer names such as
            // coordi_codeagg_1 intact. The two "?" placeholders then come first in the statement,
            // in the order CODE and PROGR appear among the columns, which the bindings below
            // assume is CODE before PROGR.
            new_cols = new_cols.replace(Coordi.PROGR + ",", "?,");

            // NUMPROG and every other column are copied unchanged. The copied rows therefore keep
            // their numprog values, and a copy onto a code and progr that already holds the same
            // keys fails on the primary key.
            String query = "INSERT INTO " + Coordi.TABLE + " (" + old_cols + ")" +
                           " SELECT " + new_cols +
                           " FROM " + Coordi.TABLE +
                           where;

            // Prints the arguments and the final SQL to standard output before it runs.
            System.out.println("old_code = " + old_code + " - old_progr = " + old_progr + " - new_code = " + new_code + " - new_progr = " + new_progr);
            System.out.println(query);

            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            // The new code and progr fill the two placeholders in the SELECT list, which precede
            // every WHERE placeholder in the statement text.
            ps.setString(x++, String.valueOf(new_code));
            ps.setString(x++, String.valueOf(new_progr));
            if (old_code != null) ps.setString(x++, old_code);
            if (old_progr != null) ps.setString(x++, old_progr);
            // Binds the value for the OBJECT <> ? condition, so rows with OBJECT 0 are excluded
            // from the copy.
            ps.setInt(x++, 0);
            // The update count is not checked, so zero copied rows still returns true.
            ps.executeUpdate();
            
            return true;
        }
        catch (SQLException err) {
            // Errors are reported through Globs.gest_errore and the method returns false.
            Globs.gest_errore(null, err, true, false);
            return false;
        }
       
    }
    
    /**
     * Builds a SELECT on tabname from a schema's coordi rows with OBJECT 0 or 1. The TYPE_GG row
     * supplies the join text, and OBJ_COLDB rows supply column names taken from PARAM. The result
     * is null with no connection or no coordi rows, and an empty string if an SQL error occurs.
     * The caller's where, groupby and orderby are appended as given, so where must carry its own
     * WHERE keyword and leading space.
     */
    public static String getQuery(Connection conn, String code, String progr, String tabname, ArrayList<String> fixcols, String join_agg, String where, String groupby, String orderby, boolean abil_count ) {

        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;

        int x=1;
        int tabname_conntype;
        int type = 0;
        String[] joins;
        String tmp_table;
        String query = "";
        String columns = "";
        String join = "";
        String query_cols;
        ArrayList<String> name_keys;
        
        // variabili x database
        DatabaseActions tab;
        ResultSet rs_coordi;

        // Null optional parts become Globs.DEF_STRING, so the concatenations and isEmpty checks
        // below can run without null checks.
        if (join_agg == null) join_agg = Globs.DEF_STRING;
        if (groupby == null) groupby = Globs.DEF_STRING;
        if (orderby == null) orderby = Globs.DEF_STRING;
        
        try {

            tab = new DatabaseActions(null, conn, Coordi.TABLE, progr, false, false, false);
            // code is bound through String.valueOf, and progr is bound only when given. Without
            // progr, rows of that code under every progr contribute columns.
            query_cols = "SELECT * FROM " + Coordi.TABLE + " WHERE " + Coordi.CODE + " = ?";
            if (progr != null) query_cols = query_cols.concat(" AND " + Coordi.PROGR + " = ?");
            // Only OBJ_GEN (0) and OBJ_COLDB (1) rows matter here: the head row for the join and
            // the column rows for the select list.
            query_cols = query_cols.concat(" AND " + Coordi.OBJECT + " >= 0 AND " + Coordi.OBJECT + " <= 1");
            PreparedStatement ps_cols = conn.prepareStatement(query_cols, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps_cols.setString(1, String.valueOf(code));
            if (progr != null) ps_cols.setString(2, progr);
            rs_coordi = ps_cols.executeQuery();
            // A schema with no such rows yields null rather than a query.
            if (rs_coordi == null || !rs_coordi.first()) return null;
            
            // aggiunge eventuali colonne chiavi al vettore campi da selezionare
            name_keys = Globs.DB.getTableKeys(tabname);
            // Key columns of tabname come first in the select list, each followed by ", ".
            for (x=0; x < name_keys.size(); x++) {
                columns = columns.concat(name_keys.get(x) + ", ");
            }

            // aggiunge eventuali colonne fisse al vettore campi da selezionare
            if (fixcols != null && !fixcols.contains("*")) {
                for (x=0; x < fixcols.size(); x++) {
                    // Duplicates are detected with indexOf on the list text, so a fixed column is
                    // skipped when its name already appears anywhere in that text.
                    if (columns.indexOf(fixcols.get(x)) == -1) columns = columns.concat(fixcols.get(x) + ", ");
                }
            }
            
            // Scans all fetched rows. If more than one TYPE_GG row is present, the last one read
            // supplies the join.
            while (!rs_coordi.isAfterLast()) {
                type = rs_coordi.getInt(TYPE);
                if (type == Coordi.TYPE_GG) {
                    join = rs_coordi.getString(Coordi.TABLEJOIN);
                }
                else {
                    // Adds each column named by an OBJ_COLDB row once. The check looks for the
                    // name followed by ", " to avoid matching a longer name.
                    if (rs_coordi.getInt(Coordi.OBJECT) == Coordi.OBJ_COLDB &&
                        columns.indexOf(rs_coordi.getString(Coordi.PARAM) + ", ") == -1) {
                        columns = columns.concat(rs_coordi.getString(Coordi.PARAM) + ", ");
                    }
                }
                rs_coordi.next();
            }
            rs_coordi.close();

            // Extra join text from the caller is appended after the schema's own join.
            join = join.concat(join_agg);

            // When tabname and a joined table live in different databases, the joined table is
            // qualified with the other database name so one query can reach both.
            if (!join.isEmpty()) {
                // preleva eventuale database della tabella principale
                tabname_conntype = Globs.DB.getConnType(tabname);

                // verifica le tabelle di join splittando la query x left join
                joins = join.split("LEFT JOIN ");
                // Index 0 is the text before the first "LEFT JOIN", so it is skipped.
                for (x = 1; x < joins.length; x++) {
                    // One leading space is dropped so the table name starts the fragment, e.g.
                    // "tab1 AS t ON ..." yields "tab1".
                    if (joins[x].startsWith(" ")) joins[x] = joins[x].substring(1);
                    
                    // preleva la tabella all'interno della splittatura left join table [AS] ...
                    tmp_table = null;
                    // The table name ends at " AS " when an alias is present, otherwise at " ON ".
                    // A fragment with neither is left unchanged.
                    if (joins[x].indexOf(" AS ") != -1)
                        tmp_table = joins[x].substring(0, joins[x].indexOf(" AS "));
                    else if (joins[x].indexOf(" ON ") != -1)
                        tmp_table = joins[x].substring(0, joins[x].indexOf(" ON "));
                    else continue;

                    // aggiunge alla tabella il database prefissato
                    if (tabname_conntype == Database.DBAZI && Globs.DB.getConnType(tmp_table) == Database.DBGEN) {
                        // Example: with tabname in DBAZI and tab1 in DBGEN, "LEFT JOIN tab1 AS t"
                        // becomes "LEFT JOIN " + DBGEN_NAME + ".tab1 AS t". Once prefixed, the
                        // text no longer matches "LEFT JOIN tab1", so a second join of the same
                        // table is prefixed on the next pass.
                        join = join.replaceFirst("LEFT JOIN " + tmp_table, "LEFT JOIN " + Database.DBGEN_NAME + "." + tmp_table);
                    }
                    // The reverse case qualifies DBAZI tables with Globs.DB.DBAZI_NAME when
                    // tabname is in DBGEN.
                    if (tabname_conntype == Database.DBGEN && Globs.DB.getConnType(tmp_table) == Database.DBAZI) {
                        join = join.replaceFirst("LEFT JOIN " + tmp_table, "LEFT JOIN " + Globs.DB.DBAZI_NAME + "." + tmp_table);
                    }
                }
            }
            
            // Keywords are added only to non-empty parts, so absent clauses contribute nothing.
            if (!groupby.isEmpty()) groupby = " GROUP BY " + groupby;
            if (!orderby.isEmpty()) orderby = " ORDER BY " + orderby;

            String count = Globs.DEF_STRING;
            // The count is a correlated-free subquery repeated on every row as column totcount. It
            // uses the same join and where, so it reports the full match count however many rows
            // the caller then reads.
            if (abil_count) {
                if (!groupby.isEmpty()) {
                    // With grouping, it counts distinct group values instead of rows. Example:
                    // groupby "c1" has become " GROUP BY c1", so the subquery reads "COUNT(
                    // DISTINCT c1)".
                    count = ", (SELECT COUNT(" + groupby.replace("GROUP BY", "DISTINCT") + ") FROM " + tabname + " " + join + where + ") AS totcount";
                }
                else {
                    count = ", (SELECT COUNT(*) FROM " + tabname + " " + join + where + ") AS totcount";
                }
            }
            
            // A "*" among the fixed columns replaces the built list with "*" plus any other fixed
            // entries, e.g. ["*", "x"] gives "*,x". The key and schema columns are dropped in that
            // case.
            if (fixcols != null && fixcols.contains("*")) {
                columns = "*";
                if (fixcols.size() > 1) {
                    for (x=0; x < fixcols.size(); x++) {
                        if (!fixcols.get(x).equals("*")) {
                            columns = columns.concat("," + fixcols.get(x));
                        }
                    }
                }
            }
            else {
                // Cuts the trailing ", " left by the loops, e.g. "id, c1, " becomes "id, c1".
                columns = columns.substring(0, columns.lastIndexOf(","));
            }
            
            // The count column, when enabled, follows the select list directly, and the clauses
            // follow in SQL order.
            query = "SELECT " + columns + count +
                    " FROM " + tabname + " " + join + where + groupby + orderby;

            return query;

        }
        catch (SQLException e) {
            // Errors are reported through Globs.gest_errore, and the still-empty query string is
            // returned below.
            Globs.gest_errore(null, e, true, false);
        }
        
        return query;
    }
    
    /**
     * Convenience overload that always includes the totcount column.
     */
    public static String getQuery(Connection conn, String code, String progr, String tabname, ArrayList<String> fixcols, String join_agg, String where, String groupby, String orderby) {
        return getQuery(conn, code, progr, tabname, fixcols, join_agg, where, groupby, orderby, true);
    }

    /**
     * Reads the IMAGE blob of one row identified by a composite key string. Returns null for an
     * empty key, no connection, no row, an SQL error or a non-numeric numprog part.
     */
    public static byte[] getImage(Connection conn, String key) {

        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;

        // An empty key returns null before any query or split.
        if (key == null || key.isEmpty()) return null;

        byte[] img = null;
        // The key holds code, progr and numprog joined by Print_Export.SEP_IMGKEY, and must
        // contain at least three parts.
        String[] vett_keys = key.split(Print_Export.SEP_IMGKEY);
        ResultSet rs_coordi;
        String query_cols;
        DatabaseActions tab;

        // preleva immagine da coordi
        tab = new DatabaseActions(null, conn, Coordi.TABLE, null);
        // Selects only the blob column for the exact primary key.
        query_cols = "SELECT " + Coordi.IMAGE
                + " FROM " + Coordi.TABLE
                + " WHERE " + Coordi.CODE + " = ?"
                + " AND " + Coordi.PROGR + " = ?"
                + " AND " + Coordi.NUMPROG + " = ?";

        try {
            PreparedStatement ps = conn.prepareStatement(query_cols, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, vett_keys[0]);
            ps.setString(2, vett_keys[1]);
            // The numprog part is trimmed before parsing, so surrounding spaces are accepted.
            ps.setInt(3, Integer.parseInt(vett_keys[2].trim()));
            rs_coordi = ps.executeQuery();
            if (rs_coordi == null || !rs_coordi.first()) return null;
            // A row whose IMAGE is SQL NULL yields null from getBytes.
            img = rs_coordi.getBytes(Coordi.IMAGE);
            return img;
        }
        catch (SQLException | NumberFormatException e) {
            // Parsing and SQL failures both end as null.
            return null;
        }

    }
    
    /**
     * Opens the shared list popup on the coordi table and returns the values of the row the user
     * picks, as the dialog's map.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, Integer type, ListParams lp) {
        
        if (conn == null) conn = Globs.DB.CONN_DBGEN;
        if (conn == null) return null;

        HashMap<String, String> valoresel;
        // A null ListParams is replaced by a new one for this table. A caller-supplied one is
        // changed in place by the two assignments below.
        if (lp == null) lp = new ListParams(Coordi.TABLE);
        if (titolo != null) lp.TITOLO = titolo;
        // Replaces any WHERE already in lp with a filter on TYPE. The type value is concatenated
        // into the text, not bound, and the clause uses the same "@AND" placeholder style as the
        // queries above.
        if (type != null) lp.WHERE = " @AND " + Coordi.TYPE + " = " + type;
        
        // Whatever Popup_Lista.showDialog returns is passed back unchanged.
        valoresel = Popup_Lista.showDialog(conn, progname, Coordi.TABLE, lp);
        return valoresel;
        
    }
    
}
