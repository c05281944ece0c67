/*
 * Declares the general-database table of users' notes, with text, priority, position, size,
 * colours, font settings and three timestamps; the class holds only column names and the DDL. Rows
 * are keyed by user and creation time, so two notes of one user with the same DTCREAZ value cannot
 * both be stored.
 */
package program.db.generali;

import program.db.Database;
import program.globs.Globs;

/**
 * Note (post-it) della pagina iniziale di ogni utente: testo, posizione, dimensioni, colori e scadenza.
 */
public class Postit {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "postit";     // nome tabella

    public static final String UTENTE =           TABLE+"_utente";
    public static final String DTCREAZ =          TABLE+"_dtcreaz";
    public static final String DTMODIF =          TABLE+"_dtmodif";
    public static final String DTSCAD =           TABLE+"_dtscad";
    public static final String TESTO =            TABLE+"_testo";
    public static final String PRIORITY =         TABLE+"_priority";
    /**
     * Position and size are DOUBLE, so fractional coordinates survive a save and reload.
     */
    public static final String POSX =             TABLE+"_posx";
    public static final String POSY =             TABLE+"_posy";
    public static final String DIMW =             TABLE+"_dimw";
    public static final String DIMH =             TABLE+"_dimh";
    /**
     * The background colour is an INT while the text colour is a string of up to 20 characters, so
     * the two are stored and read in different forms.
     */
    public static final String COLBCKG =          TABLE+"_colbckg";
    public static final String COLTEXT =          TABLE+"_coltext";
    public static final String FONTNAME =         TABLE+"_fontname";
    public static final String FONTSIZE =         TABLE+"_fontsize";
    public static final String FONTTYPE =         TABLE+"_fonttype";
    public static final String FONTALIGN =        TABLE+"_fontalign";

    /**
     * DTCREAZ is NOT NULL as part of the primary key; DTMODIF and DTSCAD default to
     * Globs.DEF_DATETIME instead of NULL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    UTENTE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DTCREAZ + " DATETIME NOT NULL DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    DTMODIF + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    DTSCAD + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    TESTO + " VARCHAR(1024) DEFAULT '', "+
                    PRIORITY + " INT DEFAULT 0, "+
                    POSX + " DOUBLE DEFAULT 0, "+
                    POSY + " DOUBLE DEFAULT 0, "+
                    DIMW + " DOUBLE DEFAULT 0, "+
                    DIMH + " DOUBLE DEFAULT 0, "+
                    COLBCKG + " INT DEFAULT 0, "+
                    COLTEXT + " VARCHAR(20) DEFAULT '', "+
                    FONTNAME + " VARCHAR(60) DEFAULT '', "+
                    FONTSIZE + " INT DEFAULT 0, "+
                    FONTTYPE + " INT DEFAULT 0, "+
                    FONTALIGN + " INT DEFAULT 0, "+
            "PRIMARY KEY ("+UTENTE+", "+DTCREAZ+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
    
}
