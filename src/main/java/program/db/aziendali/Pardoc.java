/*
 * Describes the pardoc table, whose rows hold per-document settings keyed jointly by a code, a
 * user name and a user group, and offers the JDBC helpers that read and update it. The column-name
 * constants build CREATE_TABLE and CREATE_INDEX, and the int constant groups give the numeric
 * values kept in the TINYINT setting columns, several of them used as column defaults.
 * findrecordutigrp copies the best row for the session user and group held in Globs into a
 * MyHashMap, which setFirstLayout can then edit and write back by its key. findrecord returns a
 * raw positioned ResultSet, getCommenPardoc fetches comment text through Commen, and lista opens a
 * selection dialog.
 */
package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
 * Has only static members and keeps no per-instance state, so callers use the class directly.
 */
public class Pardoc {

    /**
     * Names the database, among those defined by Database, that this table belongs to; unlike the
     * other constants it is not final, so any code may reassign it.
     */
    public static int DB_TYPE = Database.DBAZI;

    /**
     * Every column constant below is built as this name, an underscore and a suffix, so CODE
     * becomes pardoc_code and ABILSCONTO_1 becomes pardoc_abilsconto_1.
     */
    public static final String TABLE = "pardoc";

    /**
     * Together with UTENTE and UTIGROUP this forms the primary key, so one code can have several
     * rows, one for each user and group pair.
     */
    public static final String CODE = TABLE + "_" + "code";
    /**
     * An empty value marks a row that is not bound to a single user; findrecordutigrp tests for
     * that with isEmpty.
     */
    public static final String UTENTE = TABLE + "_" + "utente";
    /**
     * Likewise empty when the row is not bound to a user group.
     */
    public static final String UTIGROUP = TABLE + "_" + "utigroup";
    public static final String DESCRIPT = TABLE + "_" + "descript";
    public static final String DOCCORRELCODE = TABLE + "_" + "doccorrelcode";
    public static final String INTESTDOCCODE = TABLE + "_" + "intestdoccode";
    public static final String COPIEDOC = TABLE + "_" + "copiedoc";
    public static final String TYPEPREZIVA = TABLE + "_" + "typepreziva";
    public static final String ESPORD = TABLE + "_" + "espord";
    public static final String ESPDDT = TABLE + "_" + "espddt";
    public static final String FILEASCII = TABLE + "_" + "fileascii";
    public static final String ABILXMLFTELIMP = TABLE + "_" + "abilxmlftelimp";
    /**
     * Holds the tilde-separated list of code-application entries that setFirstLayout reorders; the
     * column allows up to 2048 characters.
     */
    public static final String COORDILIST = TABLE + "_" + "coordilist";
    public static final String PRINTPREDEF = TABLE + "_" + "printpredef";
    public static final String CHECKDTDOC = TABLE + "_" + "checkdtdoc";
    public static final String BILCODE = TABLE + "_" + "bilcode";
    public static final String PASSWORD = TABLE + "_" + "password";
    public static final String SAVEACTION = TABLE + "_" + "saveaction";
    public static final String FLAGFIRMADOC = TABLE + "_" + "flagfirmadoc";
    public static final String DUPDATIPULI = TABLE + "_" + "dupdatipuli";
    /**
     * FLAGCONTAB, FLAGEFFETTI and FLAGPROVVIG are BOOL columns, unlike FLAGLISTINI and the other
     * TINYINT flags that store numbered options.
     */
    public static final String FLAGCONTAB = TABLE + "_" + "flagcontab";
    public static final String FLAGEFFETTI = TABLE + "_" + "flageffetti";
    public static final String FLAGPROVVIG = TABLE + "_" + "flagprovvig";
    public static final String FLAGLISTINI = TABLE + "_" + "flaglistini";
    public static final String FLAGPREZLIS = TABLE + "_" + "flagprezlis";
    public static final String FLAGARCDOCS = TABLE + "_" + "flagarcdocs";
    public static final String FLAGARCMODE = TABLE + "_" + "flagarcmode";
    public static final String FLAGPARTITE = TABLE + "_" + "flagpartite";
    public static final String FLAGDISTBASE = TABLE + "_" + "flagdistbase";
    public static final String FLAGMACELL = TABLE + "_" + "flagmacell";
    public static final String FLAGCOMCLF = TABLE + "_" + "flagcomclf";
    public static final String ABILTESTATA = TABLE + "_" + "abiltestata";
    public static final String ABILGROUPDOC = TABLE + "_" + "abilgroupdoc";
    public static final String ALFANUMCODEDOC = TABLE + "_" + "alfanumcodedoc";
    public static final String ABILDTCONS = TABLE + "_" + "abildtcons";
    public static final String ABILRIFDOC = TABLE + "_" + "abilrifdoc";
    public static final String ABILREGCON = TABLE + "_" + "abilregcon";
    public static final String ABILPROTIVA = TABLE + "_" + "abilprotiva";
    public static final String ABILDTCOMPETENZA = TABLE + "_" + "abildtcompetenza";
    public static final String ABILDTVALID = TABLE + "_" + "abildtvalid";
    public static final String NUMGIOVALID = TABLE + "_" + "numgiovalid";
    public static final String REGCONDTSYS = TABLE + "_" + "regcondtsys";
    public static final String ANNOTAZIONI_1 = TABLE + "_" + "annotazioni" + "_1";
    public static final String ANNOTAZIONI_2 = TABLE + "_" + "annotazioni" + "_2";
    public static final String COMMCODE_1 = TABLE + "_" + "commcode" + "_1";
    public static final String COMMTYPE_1 = TABLE + "_" + "commtype" + "_1";
    public static final String COMMPOS_1 = TABLE + "_" + "commpos" + "_1";
    public static final String COMMCODE_2 = TABLE + "_" + "commcode" + "_2";
    public static final String COMMTYPE_2 = TABLE + "_" + "commtype" + "_2";
    public static final String COMMPOS_2 = TABLE + "_" + "commpos" + "_2";
    public static final String COMMPRODAUTO = TABLE + "_" + "commprodauto";
    public static final String ABILCLIFOR = TABLE + "_" + "abilclifor";
    public static final String ABILINFOCLF = TABLE + "_" + "abilinfoclf";
    public static final String ABILESPCLF = TABLE + "_" + "abilespclf";
    public static final String ABILAGGCLF = TABLE + "_" + "abilaggclf";
    public static final String ABILRAGSOC = TABLE + "_" + "abilragsoc";
    public static final String ABILVALUTA = TABLE + "_" + "abilvaluta";
    public static final String ABILPAGAM = TABLE + "_" + "abilpagam";
    public static final String ABILLISTIN = TABLE + "_" + "abillistin";
    public static final String ABILAGENTE = TABLE + "_" + "abilagente";
    public static final String ABILTABPROVV = TABLE + "_" + "abiltabprovv";
    public static final String ABILTABSCONT = TABLE + "_" + "abiltabscont";
    public static final String ABILSCONTFIX = TABLE + "_" + "abilscontfix";
    public static final String ABILCODESIVA = TABLE + "_" + "abilcodesiva";
    public static final String ABILRAGGRDDT = TABLE + "_" + "abilraggrddt";
    public static final String ABILCOPIEDOC = TABLE + "_" + "abilcopiedoc";
    public static final String ABILCONTRATTO = TABLE + "_" + "abilcontratto";
    public static final String ABILFTELCODE = TABLE + "_" + "abilftelcode";
    public static final String ABILMANDANTE = TABLE + "_" + "abilmandante";
    public static final String CHECKPIVACF = TABLE + "_" + "checkpivacf";
    public static final String CHECKSCADEN = TABLE + "_" + "checkscaden";
    public static final String NUMGIOSCADEN = TABLE + "_" + "numgioscaden";
    public static final String CAMBIOSOGG = TABLE + "_" + "cambiosogg";
    public static final String TYPERICPROD = TABLE + "_" + "typericprod";
    public static final String MODERICPROD = TABLE + "_" + "modericprod";
    public static final String TYPEADDROW = TABLE + "_" + "typeaddrow";
    public static final String ABILTYPEROW = TABLE + "_" + "abiltyperow";
    public static final String ABILDEPOSITO = TABLE + "_" + "abildeposito";
    public static final String ABILDESCPRO = TABLE + "_" + "abildescpro";
    public static final String DIMCOLDESCPRO = TABLE + "_" + "dimcoldescpro";
    public static final String ABILTAGLIA = TABLE + "_" + "abiltaglia";
    public static final String ABILCOLORE = TABLE + "_" + "abilcolore";
    public static final String ABILUNITAMIS = TABLE + "_" + "abilunitamis";
    public static final String ABILQUANTITA = TABLE + "_" + "abilquantita";
    public static final String ABILPEZZI = TABLE + "_" + "abilpezzi";
    public static final String ABILPREZZONETTO = TABLE + "_" + "abilprezzonetto";
    public static final String ABILPREZZOLORDO = TABLE + "_" + "abilprezzolordo";
    public static final String ABILSCONTO_1 = TABLE + "_" + "abilsconto" + "_" + "1";
    public static final String ABILSCONTO_2 = TABLE + "_" + "abilsconto" + "_" + "2";
    public static final String ABILSCONTO_3 = TABLE + "_" + "abilsconto" + "_" + "3";
    public static final String ABILSCONTO_4 = TABLE + "_" + "abilsconto" + "_" + "4";
    public static final String ABILIVA = TABLE + "_" + "abiliva";
    public static final String ABILOMAGGIO = TABLE + "_" + "abilomaggio";
    public static final String ABILINDICONTAB = TABLE + "_" + "abilindicontab";
    public static final String ABILNUMLOTTO = TABLE + "_" + "abilnumlotto";
    public static final String ABILSTATUSORDER = TABLE + "_" + "abilstatusorder";
    public static final String ABILPERCPROVV = TABLE + "_" + "abilpercprovv";
    public static final String ABILPESONETTO = TABLE + "_" + "abilpesonetto";
    public static final String ABILPESOLORDO = TABLE + "_" + "abilpesolordo";
    public static final String ABILCOLLI = TABLE + "_" + "abilcolli";
    public static final String ABILVUOTICONS = TABLE + "_" + "abilvuoticons";
    public static final String ABILVUOTIRESI = TABLE + "_" + "abilvuotiresi";
    /**
     * These two are BOOL, whereas FLAGQTAZERO and FLAGNEWLINE that follow are TINYINT with their
     * own numbered constants.
     */
    public static final String FLAGVUOTICONSQTA = TABLE + "_" + "flagvuoticonsqta";
    public static final String FLAGQTANETTRESI = TABLE + "_" + "flagqtanettresi";
    public static final String FLAGQTAZERO = TABLE + "_" + "flagqtazero";
    public static final String FLAGNEWLINE = TABLE + "_" + "flagnewline";
    public static final String ABILDTSCADENZA = TABLE + "_" + "abildtscadenza";
    public static final String ABILKIT = TABLE + "_" + "abilkit";
    public static final String ABILCOMPARAT = TABLE + "_" + "abilcomparat";
    public static final String ABILGIACEN = TABLE + "_" + "abilgiacen";
    public static final String CHECKGIACEN = TABLE + "_" + "checkgiacen";
    public static final String CHECKSCORTA = TABLE + "_" + "checkscorta";
    public static final String CHECKPREZZ = TABLE + "_" + "checkprezz";
    public static final String CHECKSCONT = TABLE + "_" + "checkscont";
    public static final String GESTPEZZI = TABLE + "_" + "gestpezzi";
    public static final String GESTQTA = TABLE + "_" + "gestqta";
    public static final String ARTLISTIN = TABLE + "_" + "artlistin";
    public static final String ARTMANDANTE = TABLE + "_" + "artmandante";
    public static final String COPYLASTDOC = TABLE + "_" + "copylastdoc";
    public static final String CHECKDTSCAD = TABLE + "_" + "checkdtscad";
    public static final String ABILPROMOZIONI = TABLE + "_" + "abilpromozioni";
    public static final String ABILACCOMP = TABLE + "_" + "abilaccomp";
    public static final String ABILTOTPESO = TABLE + "_" + "abiltotpeso";
    public static final String ABILTOTCOLLI = TABLE + "_" + "abiltotcolli";
    public static final String ABILTOTPEZZI = TABLE + "_" + "abiltotpezzi";
    public static final String ABILDTTRASP = TABLE + "_" + "abildttrasp";
    public static final String DTTRASP = TABLE + "_" + "dttrasp";
    public static final String ABILDTRITMERCE = TABLE + "_" + "abildtritmerce";
    public static final String DTRITMERCE = TABLE + "_" + "dtritmerce";
    public static final String ABILIMPPAG = TABLE + "_" + "abilimppag";
    public static final String ABILDESTIN_1 = TABLE + "_" + "abildestin_1";
    public static final String ABILDESTIN_2 = TABLE + "_" + "abildestin_2";
    public static final String ABILCONDUCEN = TABLE + "_" + "abilconducen";
    /**
     * CONDUCEN, TRASPCAUS and ASPETTOBENI are VARCHAR(10) codes, while the ABIL columns beside
     * them are TINYINT levels.
     */
    public static final String CONDUCEN = TABLE + "_" + "conducen";
    public static final String ABILTRASPCAUS = TABLE + "_" + "abiltraspcaus";
    public static final String TRASPCAUS = TABLE + "_" + "traspcaus";
    public static final String ABILASPETTOBENI = TABLE + "_" + "abilaspettobeni";
    public static final String ASPETTOBENI = TABLE + "_" + "aspettobeni";
    public static final String ABILCODSPEDOC = TABLE + "_" + "abilcodspedoc";
    public static final String ABILCODPORDOC = TABLE + "_" + "abilcodpordoc";
    public static final String ABILVETT_1 = TABLE + "_" + "abilvett" + "_" + "1";
    public static final String ABILVETT_2 = TABLE + "_" + "abilvett" + "_" + "2";
    public static final String ABILPIEDE = TABLE + "_" + "abilpiede";
    public static final String ABILSPESEINCASSO = TABLE + "_" + "abilspeseincasso";
    public static final String ABILSPESETRASP = TABLE + "_" + "abilspesetrasp";
    public static final String ABILSPESEASSIC = TABLE + "_" + "abilspeseassic";
    public static final String ABILSPESECONTRAS = TABLE + "_" + "abilspesecontras";
    public static final String ABILSPESEVARIE = TABLE + "_" + "abilspesevarie";
    public static final String ABILSPESEESCL = TABLE + "_" + "abilspeseescl";
    public static final String ABILSCONTOPIEDE = TABLE + "_" + "abilscontopiede";
    public static final String ABILRITACCONTO = TABLE + "_" + "abilritacconto";
    public static final String ABILBOLLOVIRT = TABLE + "_" + "abilbollovirt";
    public static final String ABILARROTOND = TABLE + "_" + "abilarrotond";
    public static final String ABILNOTE_1 = TABLE + "_" + "abilnote" + "_" + "1";
    public static final String ABILNOTE_2 = TABLE + "_" + "abilnote" + "_" + "2";
    public static final String ABILTITPOSS = TABLE + "_" + "abiltitposs";
    public static final String ABILCENTRICOSTO = TABLE + "_" + "abilcentricosto";
    public static final String ABILEFFETT = TABLE + "_" + "abileffett";
    public static final String ABILDTDECPAG = TABLE + "_" + "abildtdecpag";
    public static final String ABILBANCAPP = TABLE + "_" + "abilbancapp";
    public static final String ABILABICAB = TABLE + "_" + "abilabicab";

    /**
     * IF NOT EXISTS makes running this on an existing table a no-op instead of an error. The three
     * key columns are NOT NULL with an empty default and the case-insensitive collation, so key
     * comparisons such as findrecord's ignore letter case. Pardoc.ABIL_INVISIBLE and the other
     * constants are used here although they are declared further down; the qualified name makes
     * the forward reference legal, and as compile-time constants their values 2, 1 and 0 are
     * inlined rather than read before initialisation.
     */
    public static final String CREATE_TABLE = 
         "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
       + CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
       + UTENTE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
       + UTIGROUP+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
       + DESCRIPT+" VARCHAR(128) DEFAULT '', "
       + DOCCORRELCODE+" VARCHAR(10) DEFAULT '', "
       + INTESTDOCCODE+" INT DEFAULT 0, "
       + COPIEDOC+" TINYINT DEFAULT 0, "
       + TYPEPREZIVA+" TINYINT DEFAULT 0, "
       + ESPORD+" TINYINT DEFAULT 0, "
       + ESPDDT+" TINYINT DEFAULT 0, "
       + FILEASCII+" VARCHAR(128) DEFAULT '', "
       + ABILXMLFTELIMP+" TINYINT DEFAULT 0, "
       + COORDILIST+" VARCHAR(2048) DEFAULT '', "
       + PRINTPREDEF+" VARCHAR(128) DEFAULT '', "
       + CHECKDTDOC+" TINYINT DEFAULT 0, "
       + BILCODE+" VARCHAR(10) DEFAULT '', "
       + PASSWORD+" TINYINT DEFAULT 0, "
       + SAVEACTION+" TINYINT DEFAULT 0, "
       + FLAGFIRMADOC+" TINYINT DEFAULT 0, "
       + DUPDATIPULI+" VARCHAR(2048) DEFAULT '', "
       + FLAGCONTAB+" BOOL DEFAULT 0, "
       + FLAGEFFETTI+" BOOL DEFAULT 0, "
       + FLAGPROVVIG+" BOOL DEFAULT 0, "
       + FLAGLISTINI+" TINYINT DEFAULT 0, "
       + FLAGPREZLIS+" TINYINT DEFAULT 0, "
       + FLAGARCDOCS+" TINYINT DEFAULT 0, "
       + FLAGARCMODE+" TINYINT DEFAULT 0, "
       + FLAGPARTITE+" BOOL DEFAULT 0, "
       + FLAGDISTBASE+" BOOL DEFAULT 0, "
       + FLAGMACELL+" BOOL DEFAULT 0, "
       + FLAGCOMCLF+" TINYINT DEFAULT 0, "
       + ABILTESTATA+" TINYINT DEFAULT 0, "
       + ABILGROUPDOC+" TINYINT DEFAULT 0, "
       + ALFANUMCODEDOC+" TINYINT DEFAULT 0, "
       + ABILDTCONS+" TINYINT DEFAULT 0, "
       + ABILRIFDOC+" TINYINT DEFAULT 0, "
       + ABILREGCON+" TINYINT DEFAULT 0, "
       + ABILPROTIVA+" TINYINT DEFAULT 0, "
       + ABILDTCOMPETENZA+" TINYINT DEFAULT 0, "
       + ABILDTVALID+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + NUMGIOVALID+" INT DEFAULT 0, "
       + REGCONDTSYS+" BOOL DEFAULT 0, "
       + ANNOTAZIONI_1+" VARCHAR(128) DEFAULT '', "
       + ANNOTAZIONI_2+" VARCHAR(128) DEFAULT '', "
       + COMMCODE_1+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "
       + COMMTYPE_1+" TINYINT DEFAULT 0, "
       + COMMPOS_1+" TINYINT DEFAULT 0, "
       + COMMCODE_2+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "
       + COMMTYPE_2+" TINYINT DEFAULT 0, "
       + COMMPOS_2+" TINYINT DEFAULT 0, "
       + COMMPRODAUTO+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "
       + ABILCLIFOR+" TINYINT DEFAULT 0, "
       + ABILINFOCLF+" TINYINT DEFAULT 0, "
       + ABILESPCLF+" TINYINT DEFAULT 0, "
       + ABILAGGCLF+" TINYINT DEFAULT 0, "
       + ABILRAGSOC+" TINYINT DEFAULT "+Pardoc.ABIL_DISABLE+", "
       + ABILVALUTA+" TINYINT DEFAULT 0, "
       + ABILPAGAM+" TINYINT DEFAULT 0, "
       + ABILLISTIN+" TINYINT DEFAULT 0, "
       + ABILAGENTE+" TINYINT DEFAULT 0, "
       + ABILTABPROVV+" TINYINT DEFAULT 0, "
       + ABILTABSCONT+" TINYINT DEFAULT 0, "
       + ABILSCONTFIX+" TINYINT DEFAULT 0, "
       + ABILCODESIVA+" TINYINT DEFAULT 0, "
       + ABILRAGGRDDT+" TINYINT DEFAULT 0, "
       + ABILCOPIEDOC+" TINYINT DEFAULT 0, "
       + ABILCONTRATTO+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILFTELCODE+" TINYINT DEFAULT 0, "
       + ABILMANDANTE+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + CHECKPIVACF+" TINYINT DEFAULT 0, "
       + CHECKSCADEN+" TINYINT DEFAULT 0, "
       + NUMGIOSCADEN+" INT DEFAULT 0, "
       + CAMBIOSOGG+" TINYINT DEFAULT "+Pardoc.CAMBIOSOGG_NULL+", "
       + TYPERICPROD+" TINYINT DEFAULT 0, "
       + MODERICPROD+" TINYINT DEFAULT 0, "
       + TYPEADDROW+" TINYINT DEFAULT 0, "
       + ABILTYPEROW+" TINYINT DEFAULT 0, "
       + ABILDEPOSITO+" TINYINT DEFAULT 0, "
       + ABILDESCPRO+" TINYINT DEFAULT 0, "
       + DIMCOLDESCPRO+" INT DEFAULT 0, "
       + ABILTAGLIA+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILCOLORE+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILUNITAMIS+" TINYINT DEFAULT 1, "
       + ABILQUANTITA+" TINYINT DEFAULT 0, "
       + ABILPEZZI+" TINYINT DEFAULT 0, "
       + ABILPREZZONETTO+" TINYINT DEFAULT 0, "
       + ABILPREZZOLORDO+" TINYINT DEFAULT 0, "
       + ABILSCONTO_1+" TINYINT DEFAULT 0, "
       + ABILSCONTO_2+" TINYINT DEFAULT 0, "
       + ABILSCONTO_3+" TINYINT DEFAULT 0, "
       + ABILSCONTO_4+" TINYINT DEFAULT 0, "
       + ABILIVA+" TINYINT DEFAULT 0, "
       + ABILOMAGGIO+" TINYINT DEFAULT 0, "
       + ABILINDICONTAB+" TINYINT DEFAULT 0, "
       + ABILNUMLOTTO+" TINYINT DEFAULT 0, "
       + ABILSTATUSORDER+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILPERCPROVV+" TINYINT DEFAULT 0, "
       + ABILPESONETTO+" TINYINT DEFAULT 0, "
       + ABILPESOLORDO+" TINYINT DEFAULT 0, "
       + ABILCOLLI+" TINYINT DEFAULT 0, "
       + ABILVUOTICONS+" TINYINT DEFAULT 0, "
       + ABILVUOTIRESI+" TINYINT DEFAULT 0, "

       + FLAGVUOTICONSQTA+" BOOL DEFAULT 0, "
       + FLAGQTANETTRESI+" BOOL DEFAULT 0, "

       + FLAGQTAZERO+" TINYINT DEFAULT 0, "
       + FLAGNEWLINE+" TINYINT DEFAULT 0, "
       + ABILDTSCADENZA+" TINYINT DEFAULT 0, "
       + ABILKIT+" TINYINT DEFAULT 0, "
       + ABILCOMPARAT+" TINYINT DEFAULT 0, "
       + ABILGIACEN+" TINYINT DEFAULT 0, "
       + CHECKGIACEN+" TINYINT DEFAULT 0, "
       + CHECKSCORTA+" TINYINT DEFAULT 0, "
       + CHECKPREZZ+" TINYINT DEFAULT 0, "
       + CHECKSCONT+" TINYINT DEFAULT 0, "
       + GESTPEZZI+" TINYINT DEFAULT 0, "
       + GESTQTA+" TINYINT DEFAULT 0, "
       + ARTLISTIN+" TINYINT DEFAULT 0, "
       + ARTMANDANTE+" TINYINT DEFAULT 0, "
       + COPYLASTDOC+" TINYINT DEFAULT 0, "
       + CHECKDTSCAD+" TINYINT DEFAULT 0, "
       + ABILPROMOZIONI+" TINYINT DEFAULT 0, "
       + ABILACCOMP+" TINYINT DEFAULT 0, "
       + ABILTOTPESO+" TINYINT DEFAULT 0, "
       + ABILTOTCOLLI+" TINYINT DEFAULT 0, "
       + ABILTOTPEZZI+" TINYINT DEFAULT 0, "
       + ABILDTTRASP+" TINYINT DEFAULT 0, "
       + DTTRASP+" TINYINT DEFAULT 1, "
       + ABILDTRITMERCE+" TINYINT DEFAULT 0, "
       + DTRITMERCE+" TINYINT DEFAULT 1, "
       + ABILIMPPAG+" TINYINT DEFAULT 0, "
       + ABILDESTIN_1+" TINYINT DEFAULT 0, "
       + ABILDESTIN_2+" TINYINT DEFAULT 0, "
       + ABILCONDUCEN+" TINYINT DEFAULT 0, "
       + CONDUCEN+" VARCHAR(10) DEFAULT '', "
       + ABILTRASPCAUS+" TINYINT DEFAULT 0, "
       + TRASPCAUS+" VARCHAR(10) DEFAULT '', "
       + ABILASPETTOBENI+" TINYINT DEFAULT 0, "
       + ASPETTOBENI+" VARCHAR(10) DEFAULT '', "
       + ABILCODSPEDOC+" TINYINT DEFAULT 0, "
       + ABILCODPORDOC+" TINYINT DEFAULT 0, "
       + ABILVETT_1+" TINYINT DEFAULT 0, "
       + ABILVETT_2+" TINYINT DEFAULT 0, "
       + ABILPIEDE+" TINYINT DEFAULT 0, "
       + ABILSPESEINCASSO+" TINYINT DEFAULT 0, "
       + ABILSPESETRASP+" TINYINT DEFAULT 0, "
       + ABILSPESEASSIC+" TINYINT DEFAULT 0, "
       + ABILSPESECONTRAS+" TINYINT DEFAULT 0, "
       + ABILSPESEVARIE+" TINYINT DEFAULT 0, "
       + ABILSPESEESCL+" TINYINT DEFAULT 0, "
       + ABILSCONTOPIEDE+" TINYINT DEFAULT 0, "
       + ABILRITACCONTO+" TINYINT DEFAULT "+Pardoc.ABIL_DISABLE+", "
       + ABILBOLLOVIRT+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILARROTOND+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILNOTE_1+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILNOTE_2+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILTITPOSS+" TINYINT DEFAULT "+Pardoc.ABIL_INVISIBLE+", "
       + ABILCENTRICOSTO+" TINYINT DEFAULT 0, "
       + ABILEFFETT+" TINYINT DEFAULT 0, "
       + ABILDTDECPAG+" TINYINT DEFAULT 0, "
       + ABILBANCAPP+" TINYINT DEFAULT 0, "
       + ABILABICAB+" TINYINT DEFAULT 0, "
       
         + "PRIMARY KEY (" + CODE + "," + UTENTE + "," + UTIGROUP + ")"
       + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

    
    /**
     * Adds one single-column index on each of the three key columns and on the description, each
     * named after its column; the table must already exist, so this follows CREATE_TABLE. It has
     * no existence check, so issuing it a second time makes the database reject the duplicate
     * index names.
     */
    public static final String CREATE_INDEX = 
         "ALTER TABLE " + TABLE 
       + " ADD INDEX "+CODE+" ("+CODE+")"
       + ", ADD INDEX "+UTENTE+" ("+UTENTE+")"
       + ", ADD INDEX "+UTIGROUP+" ("+UTIGROUP+")"
       + ", ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";

    /**
     * Access levels stored in the abil columns. Most of those columns default to 0, ABIL_ALL,
     * while CREATE_TABLE gives ABIL_INVISIBLE or ABIL_DISABLE as the default to a listed few, such
     * as ABILDTVALID and ABILRAGSOC.
     */
    public static final int ABIL_ALL = 0; 
    public static final int ABIL_DISABLE = 1; 
    public static final int ABIL_INVISIBLE = 2; 
    public static final int ABIL_OBBLIG = 3; 

    /**
     * Numbered 0 to 4 for a TINYINT column; SAVEACTION defaults to 0, the value of
     * SAVEACTION_POPUP.
     */
    public static final int SAVEACTION_POPUP = 0; 
    public static final int SAVEACTION_NULL = 1; 
    public static final int SAVEACTION_PREVIEW = 2; 
    public static final int SAVEACTION_PRINT = 3; 
    public static final int SAVEACTION_EXPORT = 4; 

    /**
     * The PASSWORD column is a TINYINT defaulting to 0, which equals PASSWORD_NULL.
     */
    public static final int PASSWORD_NULL = 0; 
    public static final int PASSWORD_USERCUR = 1; 
    public static final int PASSWORD_USERALL = 2; 

    /**
     * TYPERICPROD and MODERICPROD both default to 0, matching TYPERICPROD_CODE here and
     * MODERICPROD_CONT below.
     */
    public static final int TYPERICPROD_CODE = 0; 
    public static final int TYPERICPROD_EQUIVAL = 1; 
    public static final int TYPERICPROD_BARCODE = 2; 

    public static final int MODERICPROD_CONT = 0; 
    public static final int MODERICPROD_INIZ = 1; 

    
    /**
     * FLAGLISTINI defaults to 0, FLAGLISTINI_NULL, whereas in the FLAGPREZLIS group below 0 means
     * FLAGPREZLIS_LORDO, so a new row starts with that value rather than FLAGPREZLIS_NULL.
     */
    public static final int FLAGLISTINI_NULL = 0; 
    public static final int FLAGLISTINI_ALLPROD = 1; 
    public static final int FLAGLISTINI_RIGASEL = 2; 
    public static final int FLAGLISTINI_SAVEDOC = 3; 
        
    public static final int FLAGPREZLIS_LORDO = 0; 
    public static final int FLAGPREZLIS_NETTO = 1; 
    public static final int FLAGPREZLIS_NULL = 2; 
    
    public static final int FLAGARCDOCS_NULL = 0; 
    public static final int FLAGARCDOCS_AUT = 1; 
    public static final int FLAGARCDOCS_MAN = 2; 
    public static final int FLAGARCDOCS_MANS = 3; 
    
    /**
     * FLAGARCMODE also defaults to 0, which is FLAGARCMODE_MEX, not its NUL value 1.
     */
    public static final int FLAGARCMODE_MEX = 0; 
    public static final int FLAGARCMODE_NUL = 1; 
    public static final int FLAGARCMODE_NEW = 2; 
    public static final int FLAGARCMODE_REP = 3; 
    
    public static final int FLAGCOMCLF_NULL = 0; 
    public static final int FLAGCOMCLF_AUT = 1; 
    public static final int FLAGCOMCLF_MAN = 2; 
    
    public static final int FLAGQTAZERO_NULL = 0; 
    public static final int FLAGQTAZERO_ALL = 1; 
    public static final int FLAGQTAZERO_NOPRINT = 2; 

    public static final int TYPEPREZIVA_NETTIVA = 0; 
    public static final int TYPEPREZIVA_LORDIVA = 1; 
    public static final int TYPEPREZIVA_NETTLORD = 2; 
    public static final int TYPEPREZIVA_LORDNETT = 3; 
    
    public static final int ESP_NULL = 0; 
    public static final int ESP_ADD = 1; 
    public static final int ESP_DEL = 2; 
    
    /**
     * The CHECK groups mostly put NULL at 0 and NOLOCK before LOCK, but the numbers differ per
     * group: CHECKGIACEN has EQUIV variants at 3 and 4 and CHECKSCADEN has NOTE variants at 3 and
     * 4, so compare with the constant of the right group.
     */
    public static final int CHECKGIACEN_NULL = 0; 
    public static final int CHECKGIACEN_NOLOCK = 1; 
    public static final int CHECKGIACEN_LOCK = 2; 
    public static final int CHECKGIACEN_EQUIVNOLOCK = 3; 
    public static final int CHECKGIACEN_EQUIVLOCK = 4; 
    
    public static final int CHECKSCORTA_NULL = 0; 
    public static final int CHECKSCORTA_ABIL = 1; 
    
    public static final int CHECKPREZZ_NULL = 0; 
    public static final int CHECKPREZZ_NOLOCK = 1; 
    public static final int CHECKPREZZ_LOCK = 2; 
    
    public static final int COPYLASTDOC_NULL = 0; 
    public static final int COPYLASTDOC_ALLROWS = 1; 
    public static final int COPYLASTDOC_ARTROWS = 2; 
    
    public static final int CHECKPIVACF_NULL = 0; 
    public static final int CHECKPIVACF_NOLOCK = 1; 
    public static final int CHECKPIVACF_LOCK = 2; 

    public static final int CHECKSCADEN_NULL = 0; 
    public static final int CHECKSCADEN_NOLOCK = 1; 
    public static final int CHECKSCADEN_LOCK = 2; 
    public static final int CHECKSCADEN_NOLOCKNOTE = 3; 
    public static final int CHECKSCADEN_LOCKNOTE = 4; 
    
    /**
     * CAMBIOSOGG_NULL is written into CREATE_TABLE as the default of the CAMBIOSOGG column.
     */
    public static final int CAMBIOSOGG_NULL = 0; 
    public static final int CAMBIOSOGG_CONF = 1; 
    public static final int CAMBIOSOGG_LOCK = 2; 
    
    public static final int FLAGFIRMADOC_NULL = 0; 
    public static final int FLAGFIRMADOC_ABILFAC = 1; 
    public static final int FLAGFIRMADOC_ABILOBB = 2; 
    
    public static final int CHECKSCONT_NULL = 0; 
    public static final int CHECKSCONTZ_NOLOCK = 1; 
    public static final int CHECKSCONT_LOCK = 2; 

    /**
     * GESTPEZZI and GESTQTA both default to 0, GESTPEZZI_PEZANAGART and GESTQTA_PEZZI; the two
     * groups number similar options differently, for example the zero option is 4 here and 7
     * below.
     */
    public static final int GESTPEZZI_PEZANAGART = 0; 
    public static final int GESTPEZZI_MOLTARTQTA = 1; 
    public static final int GESTPEZZI_QTAPESONETT = 2; 
    public static final int GESTPEZZI_QTAPESOLORD = 3; 
    public static final int GESTPEZZI_QTAZERO = 4; 
    public static final int GESTPEZZI_QTAUNO = 5; 

    public static final int GESTQTA_PEZZI = 0; 
    public static final int GESTQTA_COLLI = 1; 
    public static final int GESTQTA_PESONETT = 2; 
    public static final int GESTQTA_PESOLORD = 3; 
    public static final int GESTQTA_PNXPEZZI = 4; 
    public static final int GESTQTA_PLXPEZZI = 5; 
    public static final int GESTQTA_VOLUME = 6; 
    public static final int GESTQTA_ZERO = 7; 
    public static final int GESTQTA_UNO = 8; 
    public static final int GESTQTA_SCORTA = 9; 

    public static final int CHECKDTSCAD_NULL = 0; 
    public static final int CHECKDTSCAD_DTDOC = 1; 
    public static final int CHECKDTSCAD_DTSPED = 2; 
    public static final int CHECKDTSCAD_DTCONS = 3; 

    /**
     * getCommenPardoc compares its commtype argument with COMMTYPE_SOG and COMMTYPE_DOC; any other
     * value, COMMTYPE_GEN included, looks up comment type 0 with the default code type.
     */
    public static final int COMMTYPE_GEN = 0; 
    public static final int COMMTYPE_SOG = 1; 
    public static final int COMMTYPE_DOC = 2; 

    /**
     * The COMMPOS columns default to 0, which is COMMPOS_ANN1.
     */
    public static final int COMMPOS_ANN1 = 0; 
    public static final int COMMPOS_ANN2 = 1; 
    public static final int COMMPOS_INIZ = 2; 
    public static final int COMMPOS_FINE = 3; 

    public static final int CHECKDTDOC_NULL = 0; 
    public static final int CHECKDTDOC_NOLOCK = 1; 
    public static final int CHECKDTDOC_LOCK = 2; 

    /**
     * DTTRASP and DTRITMERCE default to 1 in CREATE_TABLE, which is DTTRASP_DTDOC and
     * DTRITMERCE_DTDOC, unlike most setting columns that start at 0.
     */
    public static final int DTTRASP_NULL = 0; 
    public static final int DTTRASP_DTDOC = 1; 
    public static final int DTTRASP_DTCUR = 2; 

    public static final int DTRITMERCE_NULL = 0; 
    public static final int DTRITMERCE_DTDOC = 1; 
    public static final int DTRITMERCE_DTCUR = 2; 

    /**
     * Returns a ResultSet already placed on its first row, or null when the connection is null or
     * closed, when no row matches, or when any SQLException occurs, which is swallowed without a
     * report. A null code drops the WHERE clause and selects every row of the table. The caller
     * owns the result and must close it; the statement behind it is left open on success.
     */
    public static ResultSet findrecord(Connection conn, String code)
    {
        ResultSet rs = null;
        try {
            if(conn == null || conn.isClosed()) return null;
            String where = "";
            // Each filter adds an @AND marker; the first is then turned into WHERE and any later
            // ones into AND, so code "DOC" yields " WHERE pardoc_code = ?".
            if(code != null) where = where+" @AND "+CODE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where;
            // A scroll-insensitive, read-only cursor is requested because the result is positioned
            // with first(), which a forward-only cursor may refuse.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Parameter index kept in step with the placeholders added above; it only advances
            // when code was given.
            int x = 1;
            if(code != null) ps.setString(x++, code);
            rs = ps.executeQuery();
            // first() both detects an empty result and leaves the cursor on row one, so the caller
            // can read columns without calling next().
            if(rs.first()) 
                return rs;
            else
            {
                // The statement is closed only on this empty path, since no ResultSet is handed
                // out.
                ps.close();
                return null;
            }
            
        } catch (SQLException err) {
            return null;
        }
    }
    
    /**
     * Chooses one pardoc row for code, matched to the session user and group in Globs, and copies
     * it into a MyHashMap. It tries in order a row for the current user with an empty group, a row
     * for the current group with an empty user, a row for both, and finally the first row
     * returned. With rows (USER1, empty) and (empty, GRP1), a session of USER1 in GRP1 gets the
     * first. Returns null for a null connection, empty code, no rows or an SQL error, which
     * gest_errore reports.
     */
    public static MyHashMap findrecordutigrp(Connection conn, String code)
    {
        if(conn == null) return null;
        if(Globs.checkNullEmpty(code)) return null;

        MyHashMap pardoc = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Same marker rewriting as in findrecord, here always producing a single WHERE on the
            // code.
            String where = Globs.DEF_STRING;
            where = where+" @AND "+CODE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            // The cursor must be scrollable because each search pass below rewinds it with
            // first().
            ps = conn.prepareStatement("SELECT * FROM "+TABLE+where, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, code);
            rs = ps.executeQuery();
            if(rs.first()) 
            {
                if(pardoc == null && Globs.UTENTE != null)
                {
                    // Walks forward from the current row; a break leaves the match selected,
                    // otherwise the loop ends past the last row.
                    while(!rs.isAfterLast())
                    {
                        // Names are compared ignoring case, in line with the case-insensitive key
                        // columns; the NOT NULL column definitions mean getString yields a string,
                        // not null, for these columns.
                        if(rs.getString(UTENTE).equalsIgnoreCase(Globs.UTENTE.getString("utenti_name")) && rs.getString(UTIGROUP).isEmpty())
                        {
                            pardoc = new MyHashMap();
                            // Filling pardoc makes it non-null, so every later pass is skipped.
                            pardoc.putRowRS(rs, true);
                            break;
                        }
                        rs.next();
                    }
                }                
                if(pardoc == null && Globs.UTIGRP != null)
                {
                    // Rewinds because the previous pass may have left the cursor after the last
                    // row.
                    rs.first();
                    while(!rs.isAfterLast())
                    {
                        if(rs.getString(UTENTE).isEmpty() && rs.getString(UTIGROUP).equalsIgnoreCase(Globs.UTIGRP.getString("utigroup_name")))
                        {
                            pardoc = new MyHashMap();
                            pardoc.putRowRS(rs, true);
                            break;
                        }
                        rs.next();
                    }
                }                
                // Reached only when neither single-key match exists, and only when both a user and
                // a group are set in Globs.
                if(pardoc == null && Globs.UTENTE != null && Globs.UTIGRP != null)
                {
                    rs.first();
                    while(!rs.isAfterLast())
                    {
                        if(rs.getString(UTENTE).equalsIgnoreCase(Globs.UTENTE.getString("utenti_name")) && rs.getString(UTIGROUP).equalsIgnoreCase(Globs.UTIGRP.getString("utigroup_name")))
                        {
                            pardoc = new MyHashMap();
                            pardoc.putRowRS(rs, true);
                            break;
                        }
                        rs.next();
                    }
                }                
                // No targeted row matched, so the first row returned becomes the result; the query
                // has no ORDER BY, so which row that is depends on the database.
                if(pardoc == null)
                {
                    rs.first();
                    pardoc = new MyHashMap();
                    pardoc.putRowRS(rs, true);
                }
            }
            
        } catch (SQLException ex) {
            // The error is reported with no parent component, and pardoc keeps its current value,
            // normally null.
            Globs.gest_errore(null, ex, true, false);                
        } finally {
            // Closing in finally releases the cursor and statement on every path; the returned map
            // is filled before this point.
            try {
                if(rs != null) rs.close();
                if(ps != null) ps.close();
                
            } catch (SQLException err) {
                err.printStackTrace();
            }
        
        }
        return pardoc;
    }
    
    /**
     * Moves the entry coordi_code-coordi_applic to the front of the tilde-separated COORDILIST in
     * the given map and saves the row. Nothing is written when any argument is null or the entry
     * is already first. Entries end in a tilde except possibly the last, so both forms "X-1~" and
     * "~X-1" are searched. With list "A-1~B-2" and arguments B and 2 the result is "B-2~A-1"; with
     * an empty list and X and 9 it is "X-9~".
     */
    public static void setFirstLayout(Connection conn, MyHashMap pardoc, String coordi_code, String coordi_applic)
    {
        if(pardoc == null) return;
        if(coordi_code == null) return;
        if(coordi_applic == null) return;

        String curlist = pardoc.getString(Pardoc.COORDILIST);
        String ricstr = coordi_code+"-"+coordi_applic+"~";
        // Returning here also skips the database update, so asking again for the current first
        // entry costs no write.
        if(curlist.startsWith(ricstr)) return;
        
        // The entry with its trailing tilde sits after the start: "A-1~B-2~C-3" with B and 2
        // becomes "A-1~C-3" and then "B-2~A-1~C-3".
        if(curlist.contains(ricstr))
        {
            //cerco il codice da anteporre alla lista e lo tolgo dalla posizione corrente
            curlist = curlist.replace(ricstr, "");
            curlist = ricstr.concat(curlist);
        } else
        {
            //inserisco il codice in testa all'elenco
            ricstr = "~"+coordi_code+"-"+coordi_applic;
            // Here the entry can only be the last one, without a trailing tilde, so it is removed
            // with its leading tilde; if absent the list is unchanged and the entry is simply
            // added in front.
            curlist = curlist.replace(ricstr, "");
            curlist = coordi_code+"-"+coordi_applic+"~"+curlist;
        }

        // The caller's map is changed in place, so later reads of it see the new order.
        pardoc.put(Pardoc.COORDILIST, curlist);        

        // The row to update is located by the three primary-key values read from this same map, so
        // pardoc must carry a full key as findrecordutigrp provides; the values passed are built
        // from the whole map, not only COORDILIST.
        DatabaseActions tab = new DatabaseActions(null, conn, TABLE, null);
        tab.values = Globs.copy_hashmap(pardoc);
        tab.where.put(CODE, pardoc.getString(CODE));
        tab.where.put(UTENTE, pardoc.getString(UTENTE));
        tab.where.put(UTIGROUP, pardoc.getString(UTIGROUP));
        tab.update();        
    }

    /**
     * Returns the text of comment commcode from Commen, choosing the comment type from commtype
     * and, for subject comments, from soggtype. Returns null when commcode is empty or nothing is
     * found, and cuts the text to charlimit characters when charlimit is positive.
     */
    public static String getCommenPardoc(Connection conn, Component context, String commcode, int commtype, int soggtype, String commcodetype, int charlimit)
    {        
        String commen_testo = null;
        
        if(Globs.checkNullEmpty(commcode)) return null;

        // Type 0 with the default code type stays in force when commtype is neither COMMTYPE_SOG
        // nor COMMTYPE_DOC.
        int commen_type = 0;
        String commen_codetype = Globs.DEF_STRING;
        // For subject comments a customer maps to type 1 and a supplier to type 2; any other
        // soggtype keeps type 0 but still passes commcodetype.
        if(commtype == Pardoc.COMMTYPE_SOG)
        {
            if(soggtype == Clifor.TYPE_CLI)
                commen_type = 1;
            else
            if(soggtype == Clifor.TYPE_FOR)
                commen_type = 2;
            commen_codetype = commcodetype;
        } else
        if(commtype == Pardoc.COMMTYPE_DOC)
        {
            // Document comments use type 4 whatever soggtype is.
            commen_type = 4;
            commen_codetype = commcodetype;
        }
        // When this lookup yields null the text stays null and is returned as such.
        ResultSet commen = Commen.findrecord(conn, commcode, commen_type, commen_codetype);
        if(commen != null)
        {
            try {
                commen_testo = commen.getString("commen_testo");
                // The ResultSet is closed as soon as the text is read, so nothing stays open after
                // the method returns.
                commen.close();
            } catch (SQLException ex) {
                // A read error is reported against context; the text then stays null, or keeps its
                // value if only close failed.
                Globs.gest_errore(context, ex, true, false);
            }
        }

        // A charlimit of 0 or below means no limit. With a 200-character text and charlimit 80,
        // substring(0, 80) keeps the first 80 characters; shorter texts are returned whole.
        if(charlimit > 0)
        {
            if(!Globs.checkNullEmpty(commen_testo) && commen_testo.length() > charlimit) commen_testo = commen_testo.substring(0, charlimit);
        }
        return commen_testo;        
    }
    
    /**
     * Opens the selection dialog for this table and returns what Popup_Lista.showDialog returns. A
     * null lp is replaced by new ListParams for pardoc, and a non-null titolo overwrites TITOLO on
     * lp, altering the object the caller passed in.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp)
    {
        if(lp == null) lp = new ListParams(TABLE);
        if(titolo != null) lp.TITOLO = titolo;
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
    
    
}
