/*
 * Writes the yearly invoice-data communication as an XML file and records the produced XML or PDF
 * in the document archive. scriviXML prepares the folder tree under PATH_DF, downloads the XSD,
 * builds a validating JAXB marshaller, checks the company master data held in Globs.AZIENDA, and
 * only then writes the file. scriviTabDatiFatt stores a file's bytes in the arcdocs table and
 * links the resulting archive id to the tabdatifatt row of the given year, in a column chosen by
 * data kind, file kind and period. Both methods report failures through message boxes and return
 * false instead of throwing.
 */
package program.contabilitue0.datifattura;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import program.archiviazione.Gest_Arcdocs;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaType;
import program.contabilitue0.datifattura.classi.fatture.VersioneType;
import program.db.DatabaseActions;
import program.db.generali.Parapps;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyProgressPanel;

/**
 *
 * Esportare tutti i dati delle fatture emesse/ricevute
 *
 */
public class DatiFattura {

    //variabili generali
    private Component context = null;
    private Connection conn = null;
    private Gest_Lancio gl = null;
    private JFileChooser fc = null;
    private JAXBContext jc = null;
    /**
     * These static paths are computed once, when the class is initialized, so PATH_DF_XML and
     * PATH_DF_RIC keep the company database name that was current at that moment.
     */
    public static String PATH_DF = Globs.PATH_FLUSSI+"datifatt"+Globs.PATH_SEP;
    public static String PATH_DF_XSD = PATH_DF+"xsd"+Globs.PATH_SEP;
    public static String PATH_DF_XSL = PATH_DF+"xsl"+Globs.PATH_SEP;
    public static String PATH_DF_XML = PATH_DF+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"xml"+Globs.PATH_SEP;
    public static String PATH_DF_RIC = PATH_DF+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"ric"+Globs.PATH_SEP;
    public static String XSD_NAME = "Schema_DatiFattura.xsd";
    public static String XSL_NAME = "DatiFattura_v2.0.xsl";
    public static int LIMIT_CLIFOR = 1000;
    public static int LIMIT_DOCCLF = 1000;
    public static int LIMIT_ROWFIL = 7000;
    
    /** creatore classe */
    public DatiFattura(Component context, Connection conn, Gest_Lancio gl) {
       this.context = context;
       this.conn = conn;
       this.gl = gl;
    }

    /** scrive il file xml della comunicazione dati fatture */
    public boolean scriviXML(DatiFatturaType datiFattura, String filename, MyProgressPanel progress) {
        // These are declared outside the first try block because the second block marshals with m,
        // and its cleanup needs os and filexml.
        Marshaller m = null;
        OutputStream os = null;
        File filexml = null;
        try {
            if(datiFattura==null) {
                Globs.mexbox(context, "Errore", "Errore nei dati della comunicazione!", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The JAXB context is rebuilt from the package name on every call and kept in the jc
            // field.
            jc = JAXBContext.newInstance("program.contabilitue0.datifattura.classi.fatture");
            if( jc==null ) {
                Globs.mexbox(context, "Errore", "Errore caricamento classe XML", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // mkdirs also creates missing parents, so the per-company xml and ric folders can be
            // created even when PATH_DF does not yet exist.
            File file = new File(PATH_DF);
            if( file.exists()==false ) { file.mkdirs(); }
            file = new File(PATH_DF_XSD);
            if( file.exists()==false ) { file.mkdirs(); }
            file = new File(PATH_DF_XSL);
            if( file.exists()==false ) { file.mkdirs(); }
            file = new File(PATH_DF_XML);
            if( file.exists()==false ) { file.mkdirs(); }
            file = new File(PATH_DF_RIC);
            if( file.exists()==false ) { file.mkdirs(); }
            progress.setmex(1, "Download delle librerie di controllo in corso...");
            // The schema is fetched from the update server into PATH_DF_XSD before it is loaded
            // below, so the local XSD_NAME file is expected to be there by the next step.
            Globs.DownloadFile(context, Globs.SERVERAGG+"datifatt/xsd/", PATH_DF_XSD, XSD_NAME, true, true, false);
            // creo lo schema per la validazione del file creato
            progress.setmex(1, "Caricamento classi di controllo XML...");
            File xsd = new File(PATH_DF_XSD+XSD_NAME);
            // Uses the W3C XML Schema language identifier, so the downloaded file is parsed as an
            // XSD.
            SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            Schema schema = null;
            try {
                // Attaching the schema to the marshaller makes marshal validate the output as it
                // writes. A schema violation then surfaces as an exception in the second try
                // block, which deletes the partial file.
                schema = sf.newSchema( xsd );
                m = jc.createMarshaller();
                m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
                m.setSchema(schema);
            } catch(SAXException e) {
                Globs.gest_errore(context, e, true, true);
                return false;
            }
        } catch(JAXBException e) {
            Globs.gest_errore(context, e, true, true);
            return false;
        }
        try {
            progress.setmex(1, "Elaborazione file XML...");
            if( Globs.AZIENDA==null ) {
                Globs.mexbox(context, "Errore", "Errore su ricerca tabella azienda!", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Each failed check below overwrites azienda_err rather than adding to it. When
            // several fields are missing, only the message of the last failing check is shown. For
            // example, if both the CAP and the Comune of the legal seat are empty, the user sees
            // only the Comune message.
            String azienda_err = Globs.DEF_STRING;
            // The company passes this check if either the fiscal code or the VAT number is filled
            // in; it fails only when both are empty.
            if( Globs.AZIENDA.getString("azienda_ragcf").isEmpty() && Globs.AZIENDA.getString("azienda_ragpiva").isEmpty() ) {
                azienda_err = "Manca il Codice Fiscale / Partita Iva nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_regfisc").isEmpty() ) {
                azienda_err = "Manca il Codice del Regime Fiscale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_legnaz").isEmpty() ) {
                azienda_err = "Manca il codice della nazione della sede legale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_legind").isEmpty() ) {
                azienda_err = "Manca l'indirizzo della sede legale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_legcap").isEmpty() ) {
                azienda_err = "Manca il CAP della sede legale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_legcom").isEmpty() ) {
                azienda_err = "Manca il Comune della sede legale nei dati anagrafici dell'azienda!";
            }
            // The province is required only when the nation code is IT, compared without regard to
            // case. A foreign seat with no province passes.
            if( Globs.AZIENDA.getString("azienda_legnaz").equalsIgnoreCase("IT") && Globs.AZIENDA.getString("azienda_legprv").isEmpty() ) {
                azienda_err = "Manca la Provincia della sede legale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_domnaz").isEmpty() ) {
                azienda_err = "Manca il codice della nazione del domicilio fiscale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_domind").isEmpty() ) {
                azienda_err = "Manca l'indirizzo del domicilio fiscale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_domcap").isEmpty() ) {
                azienda_err = "Manca il CAP del domicilio fiscale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_domcom").isEmpty() ) {
                azienda_err = "Manca il Comune del domicilio fiscale nei dati anagrafici dell'azienda!";
            }
            if( Globs.AZIENDA.getString("azienda_domnaz").equalsIgnoreCase("IT") && Globs.AZIENDA.getString("azienda_domprv").isEmpty() ) {
                azienda_err = "Manca la Provincia del domicilio fiscale nei dati anagrafici dell'azienda!";
            }
            // The declarant's fiscal code is required only when azienda_fiscarica is greater than
            // zero.
            if( Globs.AZIENDA.getInt("azienda_fiscarica")>0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty() ) {
                azienda_err = "Manca il Codice Fiscale / Partita Iva del Dichiarante nei dati anagrafici dell'azienda!";
            }
            if( !azienda_err.isEmpty() ) {
                Globs.mexbox(context, "Errore", azienda_err, JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The version is set on the root object just before marshalling, so callers do not
            // need to set it.
            datiFattura.setVersione(VersioneType.DAT_20);
            filexml = new File(PATH_DF_XML+filename);
            // The output goes to PATH_DF_XML under the caller's filename. An existing file with
            // that name is overwritten.
            os = new FileOutputStream(filexml);
            m.marshal(datiFattura, os);
            if( os!=null ) os.close();
            return true;
        } catch(Exception e) {
            try {
                if( os!=null ) os.close();
                // On any failure after the stream was opened, the stream is closed and the partly
                // written file is removed, so no invalid XML stays in the folder.
                if( filexml!=null && filexml.exists() ) { filexml.delete(); }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Globs.gest_errore(context, e, true, true);
            return false;
        }
    }

    /**
     * scriviTabDatiFatt
     *
     * aggiorna la tabella comunicazioni dati fatture:
     * registra il file xml e/o pdf nella tabella archiviazione
     *
     **/
    public boolean scriviTabDatiFatt(String anno, int trim, boolean semestrale, int typefile, int typedata, String filename, byte[] fileblob) {
        // Both a non-empty filename and file bytes are required; otherwise the method returns
        // false without touching the database.
        if( !Globs.checkNullEmpty(filename) && fileblob!=null ) {
            String col = null;
            String desc = "Comunicazione ";
            // The target column is built from typedata (0 issued, 1 received, 2 cancellation),
            // typefile (0 xml, 1 pdf) and the period number. For example, typedata 1, typefile 0
            // and trim 3 give "tabdatifatt_dtr_xmlfileid_3".
            if( typedata==0 ) { //fatture emesse
                if( typefile==0 ) { col = "tabdatifatt_dte_xmlfileid_"+trim; }
                else if( typefile==1 ) { col = "tabdatifatt_dte_pdffileid_"+trim; }
                desc = desc.concat("dati fatture emesse");
            } else if( typedata==1 ) { //fatture ricevute
                if( typefile==0 ) { col = "tabdatifatt_dtr_xmlfileid_"+trim; }
                else if( typefile==1 ) { col = "tabdatifatt_dtr_pdffileid_"+trim; }
                desc = desc.concat("dati fatture ricevute");
            } else if( typedata==2 ) { //dati di annullamento
                if( typefile==0 ) { col = "tabdatifatt_ann_xmlfileid_"+trim; }
                else if( typefile==1 ) { col = "tabdatifatt_ann_pdffileid_"+trim; }
                desc = desc.concat("dati di annullamento");
            }
            desc = desc.concat("\nAnno: "+anno);
            // The period label depends on the year and the semestrale flag. Year 2018 with trim 4
            // gives "Trimestre: 4", and year 2020 with trim 4 gives "Mese: 4". With semestrale
            // set, trim 2 gives "Semestre: 1", because the label uses trim minus one.
            if( !semestrale ) {
                if( Globs.chartoint(anno)<2019 ) {
                    desc = desc.concat("\nTrimestre: "+trim);
                } else {
                    desc = desc.concat("\nMese: "+trim);
                }
            } else {
                desc = desc.concat("\nSemestre: "+(trim-1));
            }
            DatabaseActions tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, false, false);
            DatabaseActions tab_datifatt = new DatabaseActions(context, conn, "tabdatifatt", gl.applic, true, false, false);
            // Only the row of the requested year is read; the chosen column of that row tells
            // whether a file is already archived for the period.
            tab_datifatt.where.put("tabdatifatt_anno", anno);
            ResultSet datifatt = tab_datifatt.select();
            if( datifatt==null ) {
                Globs.mexbox(context, "Errore", "Errore lettura tabella comunicazione dati fatture!", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                int idfolder = 0;
                // The archive folder comes from parapps unless parapps is absent or holds -1. In
                // that case the folder is obtained from Gest_Arcdocs and saved back into parapps,
                // so later calls reuse it.
                if( gl.parapps!=null && !gl.parapps.getInt("parapps_arcfolder").equals(-1) )
                    idfolder = gl.parapps.getInt("parapps_arcfolder");
                else {
                    idfolder = Gest_Arcdocs.getArcFolder(conn, context, gl.applic);
                    MyHashMap values = new MyHashMap();
                    values.put("parapps_arcfolder", idfolder);
                    Parapps.setRecord(context, gl.applic, values);
                }
                // --> inserisco il file nella tabella archiviazione
                if( datifatt.getInt(col)==Globs.DEF_INT.intValue() ) {
                    tab_arcdocs.values.put("arcdocs_arcfileid", null);
                    tab_arcdocs.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));
                    tab_arcdocs.values.put("arcdocs_arcfiledate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
                } else {
                    tab_arcdocs.values.put("arcdocs_arcfileid", datifatt.getInt(col));
                }
                tab_arcdocs.values.put("arcdocs_arcfilename", filename);
                tab_arcdocs.values.put("arcdocs_arcfileblob", fileblob);
                tab_arcdocs.values.put("arcdocs_arcfiledesc", desc);
                tab_arcdocs.values.put("arcdocs_arcapplic", gl.applic);
                tab_arcdocs.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
                tab_arcdocs.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
                tab_arcdocs.values.put("arcdocs_folderid", idfolder);
                // For an existing archive record, its id is also put into the where condition, so
                // the write targets that record and no new id needs storing.
                if( datifatt.getInt(col)!=Globs.DEF_INT.intValue() ) {
                    tab_arcdocs.where.put("arcdocs_arcfileid", datifatt.getInt(col));
                }
                // scrivo il contenuto del file in archivio
                boolean err = tab_arcdocs.insert(Globs.DB_ALL);
                if( !err ) {
                    Globs.mexbox(context, "Errore", "Errore salvataggio file xml in archivio documenti!", JOptionPane.ERROR_MESSAGE);
                    datifatt.close();
                    return false;
                } else {
                    // After a new archive record is inserted, LAST_INSERT_ID() returns the id that
                    // MySQL generated for it on this connection. That id is then written into the
                    // year's tabdatifatt column. If the id cannot be read, lastid stays
                    // Globs.DEF_INT, and the row will again look as if it had no archived file.
                    if( datifatt.getInt(col)==Globs.DEF_INT.intValue() ) {
                        Integer lastid = Globs.DEF_INT;
                        ResultSet rs = tab_arcdocs.selectQuery("SELECT LAST_INSERT_ID()");
                        if( rs!=null ) { try { lastid = rs.getInt(1); } catch (SQLException e) { e.printStackTrace(); } }
                        tab_datifatt.values.put("tabdatifatt_anno", anno);
                        tab_datifatt.values.put(col, lastid);
                        tab_datifatt.where.put("tabdatifatt_anno", anno);
                        if( !tab_datifatt.update() ) {
                            Globs.mexbox(context, "Errore", "Errore salvataggio id archiviazione file xml su tabella comunicazioni dati fattura!", JOptionPane.ERROR_MESSAGE);
                            datifatt.close();
                            return false;
                        } else {
                            datifatt.close();
                            return true;
                        }
                    } else {
                        datifatt.close();
                        return true;
                    }
                }
            } catch(SQLException e) {
                // The result set is closed here and again in finally, so it is released on both
                // the error path and every return path.
                try { datifatt.close(); } catch (SQLException e1) { e1.printStackTrace(); }
                Globs.gest_errore(context, e, true, true);
                return false;
            } finally {
                try { datifatt.close(); } catch (SQLException e1) { e1.printStackTrace(); }
            }
        } else {
            return false;
        }
    }
}
