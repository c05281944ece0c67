/*
 * Builds an IVP XML submission from an already filled communication object, writes it into the
 * company's xml folder and stores its name and bytes in the liqiva table. The two scriviXML
 * overloads handle the IVP18 and IVP17 generated classes in the same order: create folders,
 * download XSD files, build a JAXB marshaller, check the company record in Globs.AZIENDA, assemble
 * the Fornitura with its header, marshal to disk, then save to the database. Each call replaces
 * the shared jc field with a fresh JAXBContext. The constructor's component is the parent for the
 * dialogs, and its connection and launcher feed DatabaseActions.
 */
package program.contabilitue0.ivp;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import program.contabilitue0.ivp.classi.IVP18.ComunicazioneIVPType;
import program.contabilitue0.ivp.classi.IVP18.DatiContabiliIVPType;
import program.contabilitue0.ivp.classi.IVP18.Fornitura;
import program.contabilitue0.ivp.classi.IVP18.IntestazioneIVPType;
import program.contabilitue0.ivp.classi.IVP18.ObjectFactory;
import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.componenti.MyProgressPanel;

public class Ivp {
	
	/**
	 * Parent component passed to every message box and error handler in this class.
	 */
	private Component context = null;
	private Connection conn  = null;
	private Gest_Lancio gl = null;
	private JFileChooser fc = null;
	/**
	 * Reassigned at the start of each scriviXML call, and each call uses only the marshaller it
	 * builds from its own context.
	 */
	private JAXBContext jc = null;
	
	/**
	 * Root of the IVP folder tree; the xsd and xsl folders below it are shared by all companies.
	 */
	public static String PATH_IVP = Globs.PATH_FLUSSI+"ivp"+Globs.PATH_SEP;
	public static String PATH_IVP_XSD = PATH_IVP+"xsd"+Globs.PATH_SEP;
	public static String PATH_IVP_XSL = PATH_IVP+"xsl"+Globs.PATH_SEP;
	/**
	 * The xml and ric folders sit under the company database name, so each company keeps its own
	 * output; as static initializers these read DBAZI_NAME once, when the class is first loaded.
	 */
	public static String PATH_IVP_XML = PATH_IVP+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"xml"+Globs.PATH_SEP;
	public static String PATH_IVP_RIC = PATH_IVP+Globs.DB.DBAZI_NAME+Globs.PATH_SEP+"ric"+Globs.PATH_SEP;
	
	/**
	 * Entry schema that the IVP18 marshaller compiles and validates against.
	 */
	public static String XSD_NAME = "fornituraIvp_2018_v1.xsd";
	public static String XSL_NAME = "fornituraIvp_2018_v1.xsl";
	
	/**
	 * Only stores the collaborators; folders, downloads and the JAXB context are all set up later,
	 * inside scriviXML.
	 */
	public Ivp(Component context, Connection conn, Gest_Lancio gl) {
		this.context = context;
		this.conn = conn;
		this.gl = gl;
	}
			
	/**
	 * Returns true only when the XML file is written and the liqiva insert succeeds; each handled
	 * failure shows a dialog or goes through Globs.gest_errore and returns false.
	 */
	public boolean scriviXML(program.contabilitue0.ivp.classi.IVP18.ComunicazioneIVPType ComunicazioneIVP, String filename, MyProgressPanel progress) {
		
		Marshaller m = null;
		try {
			
			if(ComunicazioneIVP==null) {Globs.mexbox(context,"Errore","Errore dati comunicazione!",JOptionPane.ERROR_MESSAGE);return false;}
			// Built from the Fornitura root class, so JAXB binds the classes reachable from it.
			jc = JAXBContext.newInstance(Fornitura.class);
			if(jc==null) {Globs.mexbox(context,"Errore","Errore caricamento classe XML",JOptionPane.ERROR_MESSAGE);return false;}	
			
			File file = null;
			// Each missing folder is created with its parents; the xml folder must exist before
			// the FileOutputStream below opens the output file there.
			if(!(file=new File(PATH_IVP)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_XSD)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_XSL)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_XML)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_RIC)).exists()) file.mkdirs();
			
			progress.setmex(1,"Download delle librerie di controllo in corso...");
			// Six schema files are fetched into the xsd folder before the schema is compiled,
			// because newSchema reads the entry file from disk.
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,XSD_NAME,true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"comunicazioneIvp_2018_v1.xsd",true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"fornitura_v3.xsd",true,true,false);		
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"intestazioneIvp_2018_v1.xsd",true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"typesDati_v3.xsd",true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"typesProvincie_v3.xsd",true,true,false);	
			
			file = new File(PATH_IVP_XSD+XSD_NAME);		
			SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = null;
			progress.setmex(1,"Caricamento classi di controllo XML...");
			
			try {
				
				// A missing or malformed schema file raises SAXException here; attaching the
				// schema makes marshal validate the tree, so an invalid tree later fails as a
				// JAXBException.
				schema = sf.newSchema(file);
				m = jc.createMarshaller();
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				m.setSchema(schema);
				
			}catch(SAXException e) {Globs.gest_errore(context,e,true,true);return false;}
			
		}catch(JAXBException e) {Globs.gest_errore(context,e,true,true);return false;}
		
		try {	
													
			progress.setmex(1,"Elaborazione file XML...");			
						
			// The company record must be loaded before any field check, since every check reads
			// it.
			if(Globs.AZIENDA==null) {Globs.mexbox(context,"Errore","Errore su ricerca tabella azienda!",JOptionPane.ERROR_MESSAGE);return false;}
			
			// Each check below overwrites azienda_err, so when several fields are missing only the
			// last one in this order is reported; for example, an empty regfisc and an empty
			// domcom show only the domicilio Comune message.
			String azienda_err = Globs.DEF_STRING;
			if(Globs.AZIENDA.getString("azienda_ragcf").isEmpty()&&Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) azienda_err = "Manca il Codice Fiscale / Partita Iva nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_regfisc").isEmpty()) azienda_err = "Manca il Codice del Regime Fiscale nei dati anagrafici dell'azienda!";			
			if(Globs.AZIENDA.getString("azienda_legnaz").isEmpty()) azienda_err = "Manca il codice della nazione della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_legind").isEmpty()) azienda_err = "Manca l'indirizzo della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_legcap").isEmpty()) azienda_err = "Manca il CAP della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_legcom").isEmpty()) azienda_err = "Manca il Comune della sede legale nei dati anagrafici dell'azienda!";
			// The province is required only when the nation code is IT, in any letter case;
			// foreign addresses may leave it empty.
			if(Globs.AZIENDA.getString("azienda_legnaz").equalsIgnoreCase("IT")&&Globs.AZIENDA.getString("azienda_legprv").isEmpty()) azienda_err = "Manca la Provincia della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domnaz").isEmpty()) azienda_err = "Manca il codice della nazione del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domind").isEmpty()) azienda_err = "Manca l'indirizzo del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domcap").isEmpty()) azienda_err = "Manca il CAP del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domcom").isEmpty()) azienda_err = "Manca il Comune del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domnaz").equalsIgnoreCase("IT")&&Globs.AZIENDA.getString("azienda_domprv").isEmpty()) azienda_err = "Manca la Provincia del domicilio fiscale nei dati anagrafici dell'azienda!";			
			
			// A positive azienda_fiscarica makes azienda_fiscf mandatory, because the header below
			// may use both.
			if(Globs.AZIENDA.getInt("azienda_fiscarica")>0&&Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) azienda_err = "Manca il Codice Fiscale / Partita Iva del Dichiarante nei dati anagrafici dell'azienda!";
			
			if(!azienda_err.isEmpty()) {Globs.mexbox(context,"Errore",azienda_err,JOptionPane.ERROR_MESSAGE);return false;}
			
			progress.init(0,0,0,true);
			
			ObjectFactory of = new ObjectFactory();
			Fornitura fornitura = of.createFornitura();
			
			IntestazioneIVPType IntestazioneIVP = of.createIntestazioneIVPType();
			IntestazioneIVP.setCodiceFornitura("IVP18");			
			// Declarant fields go into the header only when azienda_fispers is true,
			// azienda_fiscarica is positive and azienda_fiscf differs from azienda_ragcf ignoring
			// case; if the two codes match, the header carries no declarant.
			if(Globs.AZIENDA.getBoolean("azienda_fispers")&&Globs.AZIENDA.getInt("azienda_fiscarica")>0&&Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))==false) {
				
				IntestazioneIVP.setCodiceFiscaleDichiarante(Globs.AZIENDA.getString("azienda_fiscf"));
				IntestazioneIVP.setCodiceCarica(Globs.AZIENDA.getString("azienda_fiscarica"));
				
			}						
			IntestazioneIVP.setIdSistema(null);
			fornitura.setIntestazione(IntestazioneIVP);					
			fornitura.setComunicazione(ComunicazioneIVP);
					
			// suffisso delle colonne liqiva: mese di fine trimestre
			String campotab = null;
			// Only the first modulo decides the column suffix; an empty modulo list throws
			// IndexOutOfBoundsException, which the final catch turns into an error dialog and
			// false.
			DatiContabiliIVPType.Modulo mod1 = ComunicazioneIVP.getDatiContabili().getModulo().get(0);
			if(mod1!=null) {
				if(mod1.getMese()!=null) {
					int mese = Globs.chartoint(mod1.getMese());
					// Rounds the month up to the end of its quarter: 5 becomes 6, 7 becomes 9, 12
					// stays 12.
					if(mese<=3) mese = 3;
					else if(mese<=6) mese = 6;
					else if(mese<=9) mese = 9;
					else if(mese<=12) mese = 12;
					campotab = String.valueOf(mese);
				}else if(mod1.getTrimestre()!=null) {
					// Trimestre 5 maps to (5-1)*3 = 12, the same column as trimestre 4; any other
					// value is multiplied by 3, so trimestre 2 gives 6.
					if(mod1.getTrimestre().equalsIgnoreCase("5")) campotab = String.valueOf((Globs.chartoint(mod1.getTrimestre())-1)*3);
					else campotab = String.valueOf((Globs.chartoint(mod1.getTrimestre()))*3);
				}
			}
			
			// filename is appended to the xml folder path as given, and the same string is stored
			// in the table below.
			File file = new File(PATH_IVP_XML+filename);						  
			// The stream is closed whatever marshal does; if marshal throws, the partial file is
			// deleted and the catch below returns false.
			try(OutputStream os = new FileOutputStream(file)) {
				m.marshal(fornitura,os);
			}catch(JAXBException e) {file.delete();throw e;}
			
			progress.setmex(1,"Salvataggio file XML...");					
			// Works on table liqiva through the launcher's applic value, with the same connection
			// given to the constructor.
			DatabaseActions tab_liqiva = new DatabaseActions(context,conn,"liqiva",gl.applic);					
			tab_liqiva.values.put("liqiva_anno", Globs.chartoint(ComunicazioneIVP.getFrontespizio().getAnnoImposta()));										
			// The tax year goes in both values and where, keying the record by year, while the
			// name and blob columns take the quarter-end suffix; for example, mese 4 gives
			// liqiva_liqxmlname_6.
			tab_liqiva.values.put("liqiva_liqxmlname_"+campotab, filename);											
			// filetoblob reads the file after try-with-resources has closed it, so the stored
			// bytes are the complete marshalled output.
			tab_liqiva.values.put("liqiva_liqxmlfile_"+campotab, Globs.filetoblob(file));
						
			tab_liqiva.where.put("liqiva_anno", Globs.chartoint(ComunicazioneIVP.getFrontespizio().getAnnoImposta()));					
			// A successful insert is the only path in this method that returns true.
			if(tab_liqiva.insert(Globs.DB_ALL)) return true;				
			else {Globs.mexbox(context,"Errore","Errore salvataggio file xml su archivio liquidazioni iva!",JOptionPane.ERROR_MESSAGE);return false;}
						
		}catch(Exception e) {Globs.gest_errore(context,e,true,true);return false;}
		
	}

	/**
	 * Same flow and same return meaning as the IVP18 overload, for the 2017 generated classes; the
	 * differences are in the context, the schema files, validation and stream handling.
	 */
	public boolean scriviXML(program.contabilitue0.ivp.classi.IVP17.ComunicazioneIVPType ComunicazioneIVP, String filename, MyProgressPanel progress) {
		
		Marshaller m = null;
		try {
			
			if(ComunicazioneIVP==null) {Globs.mexbox(context,"Errore","Errore dati comunicazione!",JOptionPane.ERROR_MESSAGE);return false;}
			// Built from a package name, so JAXB finds the classes through that package's
			// ObjectFactory or jaxb.index.
			jc = JAXBContext.newInstance("program.contabilitue0.ivp.classi.IVP17");
			if(jc==null) {Globs.mexbox(context,"Errore","Errore caricamento classe XML",JOptionPane.ERROR_MESSAGE);return false;}	
			
			File file = null;
			if(!(file=new File(PATH_IVP)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_XSD)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_XSL)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_XML)).exists()) file.mkdirs();
			if(!(file=new File(PATH_IVP_RIC)).exists()) file.mkdirs();
			
			progress.setmex(1,"Download delle librerie di controllo in corso...");
			// Fetches the 2017 entry, communication and header schemas plus the same shared type
			// files the IVP18 path uses.
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"fornituraIvp_2017_v1.xsd",true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"comunicazioneIvp_2017_v1.xsd",true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"fornitura_v3.xsd",true,true,false);		
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"intestazioneIvp_2017_v1.xsd",true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"typesDati_v3.xsd",true,true,false);
			Globs.DownloadFile(context,Globs.SERVERAGG+"ivp/xsd/",PATH_IVP_XSD,"typesProvincie_v3.xsd",true,true,false);	
			
			file = new File(PATH_IVP_XSD+"fornituraIvp_2017_v1.xsd");		
			progress.setmex(1,"Caricamento classi di controllo XML...");
			
			// No Schema is set on this marshaller, so marshal writes the tree without XSD
			// validation, and a bad tree is not rejected the way the IVP18 path rejects it.
			m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			
		}catch(JAXBException e) {Globs.gest_errore(context,e,true,true);return false;}
		
		try {	
													
			progress.setmex(1,"Elaborazione file XML...");			
						
			if(Globs.AZIENDA==null) {Globs.mexbox(context,"Errore","Errore su ricerca tabella azienda!",JOptionPane.ERROR_MESSAGE);return false;}
			
			String azienda_err = Globs.DEF_STRING;
			if(Globs.AZIENDA.getString("azienda_ragcf").isEmpty()&&Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) azienda_err = "Manca il Codice Fiscale / Partita Iva nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_regfisc").isEmpty()) azienda_err = "Manca il Codice del Regime Fiscale nei dati anagrafici dell'azienda!";			
			if(Globs.AZIENDA.getString("azienda_legnaz").isEmpty()) azienda_err = "Manca il codice della nazione della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_legind").isEmpty()) azienda_err = "Manca l'indirizzo della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_legcap").isEmpty()) azienda_err = "Manca il CAP della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_legcom").isEmpty()) azienda_err = "Manca il Comune della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_legnaz").equalsIgnoreCase("IT")&&Globs.AZIENDA.getString("azienda_legprv").isEmpty()) azienda_err = "Manca la Provincia della sede legale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domnaz").isEmpty()) azienda_err = "Manca il codice della nazione del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domind").isEmpty()) azienda_err = "Manca l'indirizzo del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domcap").isEmpty()) azienda_err = "Manca il CAP del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domcom").isEmpty()) azienda_err = "Manca il Comune del domicilio fiscale nei dati anagrafici dell'azienda!";
			if(Globs.AZIENDA.getString("azienda_domnaz").equalsIgnoreCase("IT")&&Globs.AZIENDA.getString("azienda_domprv").isEmpty()) azienda_err = "Manca la Provincia del domicilio fiscale nei dati anagrafici dell'azienda!";			
			
			if(Globs.AZIENDA.getInt("azienda_fiscarica")>0&&Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) azienda_err = "Manca il Codice Fiscale / Partita Iva del Dichiarante nei dati anagrafici dell'azienda!";
			
			if(!azienda_err.isEmpty()) {Globs.mexbox(context,"Errore",azienda_err,JOptionPane.ERROR_MESSAGE);return false;}
			
			progress.init(0,0,0,true);
			
			// The root and header are created with constructors here rather than through an
			// ObjectFactory.
			program.contabilitue0.ivp.classi.IVP17.Fornitura FornituraMain = new program.contabilitue0.ivp.classi.IVP17.Fornitura();
			program.contabilitue0.ivp.classi.IVP17.IntestazioneIVPType IntestazioneIVP = new program.contabilitue0.ivp.classi.IVP17.IntestazioneIVPType();
			// The IVP17 header sets CodiceFornitura "IVP17".
			IntestazioneIVP.setCodiceFornitura("IVP17");			
			if(Globs.AZIENDA.getBoolean("azienda_fispers")&&Globs.AZIENDA.getInt("azienda_fiscarica")>0&&Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))==false) {
				
				IntestazioneIVP.setCodiceFiscaleDichiarante(Globs.AZIENDA.getString("azienda_fiscf"));
				IntestazioneIVP.setCodiceCarica(Globs.AZIENDA.getString("azienda_fiscarica"));
				
			}						
			IntestazioneIVP.setIdSistema(null);
			FornituraMain.setIntestazione(IntestazioneIVP);					
			FornituraMain.setComunicazione(ComunicazioneIVP);
					
			// suffisso delle colonne liqiva: mese di fine trimestre
			String campotab = null;
			// Same quarter-end mapping as the IVP18 overload; for example, mese 10 gives campotab
			// 12 and trimestre 1 gives 3.
			program.contabilitue0.ivp.classi.IVP17.DatiContabiliIVPType.Modulo mod1 = ComunicazioneIVP.getDatiContabili().getModulo().get(0);
			if(mod1!=null) {
				if(mod1.getMese()!=null) {
					int mese = Globs.chartoint(mod1.getMese());
					if(mese<=3) mese = 3;
					else if(mese<=6) mese = 6;
					else if(mese<=9) mese = 9;
					else if(mese<=12) mese = 12;
					campotab = String.valueOf(mese);
				}else if(mod1.getTrimestre()!=null) {
					if(mod1.getTrimestre().equalsIgnoreCase("5")) campotab = String.valueOf((Globs.chartoint(mod1.getTrimestre())-1)*3);
					else campotab = String.valueOf((Globs.chartoint(mod1.getTrimestre()))*3);
				}
			}
			
			File file = new File(PATH_IVP_XML+filename);						  
			OutputStream os = new FileOutputStream(file);
			m.marshal(FornituraMain,os);
			if(os!=null) os.close();
			
			progress.setmex(1,"Salvataggio file XML...");					
			// Writes to the same liqiva name and blob columns as the IVP18 path, so for a given
			// year and quarter both formats use the same pair of columns.
			DatabaseActions tab_liqiva = new DatabaseActions(context,conn,"liqiva",gl.applic);					
			tab_liqiva.values.put("liqiva_anno", Globs.chartoint(ComunicazioneIVP.getFrontespizio().getAnnoImposta()));										
			tab_liqiva.values.put("liqiva_liqxmlname_"+campotab, filename);											
			tab_liqiva.values.put("liqiva_liqxmlfile_"+campotab, Globs.filetoblob(file));
						
			tab_liqiva.where.put("liqiva_anno", Globs.chartoint(ComunicazioneIVP.getFrontespizio().getAnnoImposta()));					
			// As in the IVP18 overload, true is returned only after this insert succeeds.
			if(tab_liqiva.insert(Globs.DB_ALL)) return true;				
			else {Globs.mexbox(context,"Errore","Errore salvataggio file xml su archivio liquidazioni iva!",JOptionPane.ERROR_MESSAGE);return false;}
						
		}catch(Exception e) {Globs.gest_errore(context,e,true,true);return false;}
		
	}
	
}
