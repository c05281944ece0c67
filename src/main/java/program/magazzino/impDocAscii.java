/*
 * Reads an ASCII import file one line per getRow call and turns each line into a MyHashMap of
 * field name to text, following a flow layout stored in the flows table. flussi_gg supplies the
 * general settings: the separator, how the header line is treated and the layout type. flussi_cc
 * is a scrollable cursor of per-field rows that leggiRigaVar, leggiRigaFix and
 * getFlussiImpdefValue all scan and move. A caller calls getRow until it returns null, which
 * happens both at end of file and after an error already shown. Afterwards renameFile moves the
 * processed file aside.
 */
package program.magazzino;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import program.db.generali.Flussi;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;

public class impDocAscii
{
	private Component context = null; //va al posto di this
	private Gest_Lancio gl = null;
	private ResultSet flussi_gg = null;
	private ResultSet flussi_cc = null;
	private File fileascii = null;
	private RandomAccessFile raf = null;
	/**
	 * Counts lines read, the header line included, so error messages and file_numrow give the
	 * physical line number.
	 */
	private int numrow = 0;
	/**
	 * Header names, set only when the layout says the first line holds them; otherwise it stays
	 * null and fields are mapped by position.
	 */
	private String intest[] = null;
	
	public impDocAscii(Component context, Gest_Lancio gl, String flussi_code, String flussi_applic, String pathfile)
    {
    	this.context = context;
    	this.gl = gl;
    	flussi_gg = Flussi.findrecord(flussi_code, flussi_applic, null,0,0);
    	flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2,1,3);
		fileascii = new File(pathfile);
		try
		{
			if (fileascii!=null && fileascii.exists()) {
				// The file is opened only when it exists; otherwise raf stays null and every
				// getRow call reports an invalid file.
				raf = new RandomAccessFile(fileascii,"r");
			}
		} 
		catch (FileNotFoundException e) {Globs.gest_errore(context, e, true, true);}
    }

    public MyHashMap getRow()
	{ 
		if(flussi_gg==null || flussi_cc==null) 
		{
			Globs.mexbox(context,"Errore","Coordinate non presenti nella tabella dei flussi!",JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
    	if(raf==null)
    	{
			Globs.mexbox(context,"Attenzione","File non valido o inesistente!",JOptionPane.ERROR_MESSAGE);
			return null;
    	}
    	MyHashMap row = null;
    	String strLine = null;
    	String campi[] = null;
    	try
		{
	    	strLine = raf.readLine();
	    	if(strLine!=null) 
	    	{
	    		numrow++;
	    		//controllo se 1^ riga con le intestazioni
	    		if (numrow==1)
	    		{
	    			if(flussi_gg.getInt("flussi_expcolcsv")==1) 
	    			{
	    				// Pattern.quote makes the separator literal, so characters such as "|" or
	    				// "." are not read as regex syntax, and limit -1 keeps trailing empty
	    				// fields.
	    				intest = strLine.split(Pattern.quote(flussi_gg.getString("flussi_sepcarcsv")),-1);
	    				if(intest==null || intest.length==0) 
	    				{
	        				Globs.mexbox(context,"Errore","Intestazioni del file errate o non presenti!",JOptionPane.ERROR_MESSAGE);
	        				return null;
	    				}
	    				strLine = raf.readLine();
	    				// A file holding only the header line ends here with the file closed.
	    				if(strLine==null) {raf.close();return null;}
	    			}
	    			else if(flussi_gg.getInt("flussi_expcolcsv")==2)
	    			{//la 1^ riga rappresenta le intestazioni, ma le assumo predefinite => la ignoro e riparto dalla seconda...
	    				return getRow();
	    			}
	    		}
	    		// in the charset that the layouts' text files are written with (Popup_Flussi)
	    		strLine = new String(strLine.getBytes(StandardCharsets.ISO_8859_1), Charset.defaultCharset());
	    		if(flussi_gg.getInt("flussi_typefluss")==0) //tracciato file "variabile", con separatore
	    		{
	    			// controllo la presenza del separatore per capire se il tracciato riga e` giusto
	    			if(!strLine.contains(flussi_gg.getString("flussi_sepcarcsv")))
	    			{
	    				Globs.mexbox(context,"Errore","File non corrispondente alle specifiche del tracciato!",JOptionPane.ERROR_MESSAGE);
	    				return null;
	    			}
		    		// Splitting with -1 keeps empty trailing fields, so "a;b;" gives three fields,
		    		// which is what the header-count check below compares against.
		    		campi = strLine.split(Pattern.quote(flussi_gg.getString("flussi_sepcarcsv")),-1);
		    		if(campi==null || campi.length==0)
		    		{
		    			Globs.mexbox(context,"Errore","Errore lettura riga "+numrow+" del file!",JOptionPane.ERROR_MESSAGE);
		    			return null;
		    		}
		    		else
		    		{
		    			if(intest!=null && intest.length!=campi.length)
		    			{
		    				Globs.mexbox(context,"Errore","I campi della riga "+numrow+" del file, non corrispondono con le intestazioni!",JOptionPane.ERROR_MESSAGE);
		    				return null;
		    			}
		    			row = leggiRigaVar(row,intest,campi); 
		    			if(row==null || row.isEmpty())
		    			{
		    				Globs.mexbox(context,"Errore","Errore scrittura campi su vettore, riga "+numrow+" del file!",JOptionPane.ERROR_MESSAGE);
		    				return null;
		    			}
		    		}
	    		}
	    		else
	    		{ //tracciato file "fisso"
	    			row = leggiRigaFix(row,strLine,flussi_cc);
	    			if(row==null || row.isEmpty())
	    			{
	    				Globs.mexbox(context,"Errore","Errore scrittura campi su vettore, riga "+numrow+" del file!",JOptionPane.ERROR_MESSAGE);
	    				return null;
	    			}
	    		}
	    		// Added last, so a header or field named "file_numrow" is overwritten by the line
	    		// number.
	    		row.put("file_numrow",numrow); //aggiungo al vettore riga corrente il numero della riga
	    		return row;
	    	}
	    	else
	    	{
	    		raf.close();
	    		return null;
	    	}
	    } catch (FileNotFoundException e) {Globs.gest_errore(context, e, true, true);return null;} 
	      catch (IOException e) {Globs.gest_errore(context, e, true, true);return null;}
	      catch (SQLException e) {Globs.gest_errore(context, e, true, true);return null;}
	}

    /**
     * With headers, each non-blank trimmed header name becomes a key for the field at the same
     * index. The indexes line up because getRow has already checked that the counts are equal.
     * Without headers, the whole of flussi_cc is rescanned for every column, and each field row
     * whose 1-based campopos equals the column number adds a key. One column can therefore feed
     * several keys, each cut and formatted through Popup_Flussi.
     */
    private MyHashMap leggiRigaVar(MyHashMap row, String[] intest, String[] campi)
    {
    	if(campi == null) return null;
    	row = new MyHashMap(); //re-inizializzo per la prossima riga da leggere...
		if(intest!=null)
		{
			for(int x=0;x<intest.length;x++)
			{
				String key = intest[x];
				if(key==null) key = Globs.DEF_STRING;
				key = key.trim();
				if(!key.isEmpty()) 
				{
					String val = campi[x];
					if(val==null) val = Globs.DEF_STRING;
					// The default replaces an empty field before quotes are removed and the value
					// is trimmed, and empty values are still stored.
					if(val.isEmpty()) {val = getFlussiImpdefValue(key); if(val==null) val = Globs.DEF_STRING;}
					val = val.replaceAll("\"",""); 
					val = val.trim();
					//metto il valore anche se e` vuoto
					row.put(key,val);
				}
			}
		}
		else
		{
			if(flussi_cc==null) return null;
	    	try
			{
		    	for(int x=0;x<campi.length;x++)
		    	{
		    		flussi_cc.first();
		    		while(!flussi_cc.isAfterLast())
		    		{
			    		if(flussi_cc.getInt("flussi_campopos")==x+1) //ho trovato il # di colonne del file con il # di pos. da leggere dei controllaggi
			    		{
			    			String key = flussi_cc.getString("flussi_param"); //controllo se la chiave dei dati(colonna) e` nulla => props = "", e non devo leggere la colonna
			    			if(Globs.checkNullEmpty(key)) {flussi_cc.next();continue;}
			    			key = key.trim();
			    			String val = campi[x];
			    			if(val.isEmpty()) {val = getFlussiImpdefValue(key); if(val==null) val = Globs.DEF_STRING;}
			    			//analizzo formattazione campo (substring + sep.dec)
			    			val = Popup_Flussi.setformat(Popup_Flussi.substring_campo(val,flussi_cc.getInt("flussi_charfirst"),flussi_cc.getInt("flussi_charlen")),flussi_cc.getInt("flussi_fmttype"),flussi_cc.getString("flussi_fmttext"),flussi_cc.getString("flussi_fmtsepdec"),flussi_cc.getBoolean("flussi_zeronum"));
			    			val = val.replaceAll("\"",""); 
			    			val = val.trim();
			    			row.put(key,val); 
			    		}
			    		flussi_cc.next();
		    		}
		    	}
				return row;
			}
		    catch (SQLException e) {Globs.gest_errore(context, e, true, true);return null;}	
		}
		return row;
    }

    /**
     * Each field row with a parameter takes campolen characters starting at the 1-based campopos.
     * For example, campopos 5 with campolen 3 gives substring(4,7), characters 5 to 7. A field
     * that falls outside the line gets the default value, and its key is left out when there is no
     * default.
     */
    private MyHashMap leggiRigaFix(MyHashMap row, String strLine, ResultSet flussi_cc)
    {
    	if(flussi_cc==null || Globs.checkNullEmpty(strLine)) return null;
    	try
		{
    		flussi_cc.first();
    		row = new MyHashMap(); //re-inizializzo per la prossima riga da leggere...
    		String val = null;
	    	while(!flussi_cc.isAfterLast())
	    	{
    			String key = flussi_cc.getString("flussi_param"); //controllo se la chiave dei dati(colonna) e` nulla => props = "", e non devo leggere la colonna
    			if(Globs.checkNullEmpty(key)) {flussi_cc.next();continue;}
    			key = key.trim();
	    		val = Globs.DEF_STRING; //valore di default
	    		int iniz = flussi_cc.getInt("flussi_campopos")-1;
	    		int fine = iniz + flussi_cc.getInt("flussi_campolen");
	    		if(iniz<0 || iniz>=strLine.length() || fine<=iniz || fine>strLine.length()) {
	    	    	// campo fuori dalla riga: uso il valore predefinito, se presente
	    	    	val = getFlussiImpdefValue(key); if(val==null) val = Globs.DEF_STRING;
	    	    	if(!val.isEmpty()) row.put(key,val);
	    		} else {
		    		val = strLine.substring(iniz,fine);
		    		if(val==null) val = Globs.DEF_STRING;
		    		if(val.isEmpty()) {val = getFlussiImpdefValue(key); if(val==null) val = Globs.DEF_STRING;}
		    		val = val.replaceAll("\"",""); 
	    			val = val.trim();
		    		row.put(key, val); 
	    		}
	    		flussi_cc.next();
	    	}
			return row;
	    } catch (SQLException e) {Globs.gest_errore(context, e, true, true);return null;}		
    }

    /**
     * Returns the impdefvalue of the first field row whose parameter equals col exactly, case and
     * spaces included, and whose impdefvaluetype is 0. It returns null when that value is empty or
     * no such row exists. Rows with the same parameter but another type are passed over.
     */
    private String getFlussiImpdefValue(String col)
    {
    	if(flussi_cc == null || Globs.checkNullEmpty(col)) return null;
    	String val = null;
		// The shared flussi_cc cursor is put back on the caller's row, as callers scan it.
		try {int pos = flussi_cc.getRow(); flussi_cc.first();
		while(!flussi_cc.isAfterLast())
		{
			if(col.equals(flussi_cc.getString("flussi_param")))
				if(flussi_cc.getInt("flussi_impdefvaluetype")==0)
				{
					if(!flussi_cc.getString("flussi_impdefvalue").isEmpty()) val = flussi_cc.getString("flussi_impdefvalue");
					break;
				}
			flussi_cc.next();
		}
		// Callers are part-way through a first/next loop on this same cursor, so it is put back on
		// their row.
		flussi_cc.absolute(pos);
		} catch (SQLException e) {Globs.gest_errore(context,e, true, false);return null;}
		return val;
    }
    
    /**
     * Closes the file and moves it into a "tmp" folder beside it, appending "_" and the current
     * date-time to the name; for example in/doc.txt becomes in/tmp/doc.txt_ followed by the
     * timestamp. Nothing happens when the file never opened, and a failed rename only shows a
     * warning.
     */
    public void renameFile()
    {
		if (fileascii!=null && fileascii.exists() && raf!=null)
		{
			File tmp = null;
			try {
		    	 raf.close();
		    	 // sposto il file nella sottocartella tmp aggiungendo data e ora al nome
		    	 String pathname = fileascii.getAbsolutePath().substring(0,fileascii.getAbsolutePath().lastIndexOf(Globs.PATH_SEP)+1)+ "tmp" + Globs.PATH_SEP;
		    	 String filename = fileascii.getName();
				 tmp = new File(pathname);
				 // mkdir creates only the last folder, which is enough because the file's own
				 // folder exists.
				 if(!tmp.exists()) tmp.mkdir();
			     boolean ret = fileascii.renameTo(new File(pathname+filename+"_"+Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME,false)));
			     if(!ret) Globs.mexbox(context, "Attenzione", "Aggiornamento del nome del file non riuscito!", JOptionPane.WARNING_MESSAGE);
			} catch (SecurityException e) {Globs.gest_errore(context,e, true, false);} 
			  catch (IOException e) {Globs.gest_errore(context,e, true, false);}
		}
    }
    
}
