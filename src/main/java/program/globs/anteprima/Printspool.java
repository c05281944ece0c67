/*
 * Spools the drawing commands of each page to a random-access file and reads any page back by its
 * index. Callers append text with addPageBuffer, then scriviPagina writes the buffer as UTF-8
 * bytes, records the offset and length in bytepos and clears the buffer. leggiPagina seeks using
 * those records to rebuild a page's text. getCommands turns one command record, split on
 * Print_Preview.SEP_PAR, into a map of named, typed fields. closeFile releases the file handle;
 * finalize also deletes the file.
 */
package program.globs.anteprima;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.util.Vector;

import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Printspool {
	
	public final static String DRAW_STRING = "drawString";
	public final static String DRAW_LINE = "drawLine";
	public final static String DRAW_RECT = "drawRect";
	public final static String DRAW_CIRCLE = "drawCircle";
	public final static String DRAW_CURVE = "drawCurve";
	public final static String DRAW_IMAGE = "drawImage";
	public final static String DRAW_BARCODE = "drawBarcode";
	
	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	private File file = null;
	private RandomAccessFile raf = null;
	private StringBuffer pagebuf = null;
	/**
	 * One entry per written page, in write order: element 0 is the byte offset in the file and
	 * element 1 the byte length.
	 */
	public Vector<Vector<Integer>> bytepos = null;
	
	public Printspool(Connection conn,
					  Component context,
					  Gest_Lancio gl,
					  File file) {
		this.conn = conn;
		this.context = context;
		this.gl = gl;
		this.file = file;
		// With no file, the buffer, the index and the handle stay null, and the read and write
		// methods return false or null.
		if(this.file == null)
			return;
		
		pagebuf = new StringBuffer();
		bytepos = new Vector<Vector<Integer>>();
		try {
			raf = new RandomAccessFile(file,"rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteFile() {
		if(file != null)
			file.delete();
	}
	
	public void addPageBuffer(String commands) {
		pagebuf.append(commands);
	}
	
	public boolean scriviPagina(int pageIndex) {
		boolean ret = true;
		if(raf == null)
			return false;
		// The index is only checked for being non-negative. Pages are stored in call order, so
		// callers must write pages 0, 1, 2 and so on.
		if(pageIndex < 0)
			return false;
		try {
			if(pagebuf.length() == 0)
				return false;
			// Drops the buffer's final character. For example, the 4-character buffer "ab;;"
			// stores the 3 bytes "ab;". The length is counted in UTF-8 bytes because non-ASCII
			// characters take more than one byte.
			byte[] bytestr = pagebuf.substring(0,pagebuf.length()-1).getBytes("UTF-8");
			// The file's current size becomes this page's offset, so page records follow one
			// another in the file.
			int lastbytefile = (int)file.length();
			int lenbytestr = bytestr.length;
			Vector<Integer> pos = new Vector<Integer>();
			pos.add(0,lastbytefile);
			pos.add(1,lenbytestr);
			bytepos.add(pos);
			raf.write(bytestr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The buffer is cleared after the write whether it succeeded or not, so the next page
		// starts empty.
		pagebuf = new StringBuffer();
		return ret;
	}
	
	public String leggiPagina(int pageIndex) {
		if(raf == null)
			return null;
		String commands = null;
		// An index past the last written page gives null rather than an error.
		if(pageIndex >= bytepos.size())
			return null;
		try {
			int offset = bytepos.elementAt(pageIndex).elementAt(0);
			int len = bytepos.elementAt(pageIndex).elementAt(1);
			byte[] strByte = new byte[len];
			raf.seek(offset);
			raf.read(strByte, 0, len);
			// Decodes with the same charset scriviPagina used to encode, so the text comes back
			// unchanged.
			commands = new String(strByte,"UTF-8");
			strByte = null;
		} catch(IOException e) {
			Globs.gest_errore(context,e,true,false);
		}
		return commands;
	}
	
	public static MyHashMap getCommands(String commands) {
		if(commands == null || commands.isEmpty())
			return null;
		if(!commands.contains(Print_Preview.SEP_PAR))
			return null;
		// Fields are positional: the 39 values below must appear in exactly this order.
		String lines[] = commands.split(Print_Preview.SEP_PAR);
		if(lines == null || lines.length == 0)
			return null;
		MyHashMap row = new MyHashMap();
		int w = 0;
		try {
			// If the record has fewer parts than expected, the index error is caught below and the
			// method returns null.
			row.put("command",lines[w++]);
			row.put("coordi_fontname",lines[w++]);
			row.put("coordi_fontdim",Globs.chartoint(lines[w++]));
			row.put("coordi_fonttype",Globs.chartoint(lines[w++]));
			row.put("coordi_rotazione",Globs.chartoint(lines[w++]));
			row.put("coordi_colbackgr",lines[w++]);
			row.put("coordi_colborder",lines[w++]);
			row.put("coordi_pendim",Globs.chartofloat(lines[w++]));
			row.put("coordi_pentip",Globs.chartoint(lines[w++]));
			row.put("coordi_charspace",Globs.chartodouble(lines[w++]));
			row.put("coordi_charscale",Globs.chartoint(lines[w++]));
			row.put("coordi_align",Globs.chartoint(lines[w++]));
			row.put("coordi_param",lines[w++]);
			row.put("coordi_posx",Globs.chartoint(lines[w++]));
			row.put("coordi_posy",Globs.chartoint(lines[w++]));
			row.put("coordi_lineendx",Globs.chartoint(lines[w++]));
			row.put("coordi_lineendy",Globs.chartoint(lines[w++]));
			row.put("coordi_rettlar",Globs.chartoint(lines[w++]));
			row.put("coordi_rettalt",Globs.chartoint(lines[w++]));
			row.put("coordi_rettsmu",Globs.chartoint(lines[w++]));
			row.put("coordi_circlerag",Globs.chartoint(lines[w++]));
			row.put("coordi_curvcentx",Globs.chartoint(lines[w++]));
			row.put("coordi_curvcenty",Globs.chartoint(lines[w++]));
			row.put("coordi_curvendx",Globs.chartoint(lines[w++]));
			row.put("coordi_curvendy",Globs.chartoint(lines[w++]));
			row.put("coordi_image",lines[w++]);
			row.put("coordi_imagelar",Globs.chartoint(lines[w++]));
			row.put("coordi_imagealt",Globs.chartoint(lines[w++]));
			row.put("coordi_bartype",Globs.chartoint(lines[w++]));
			row.put("coordi_barlar",Globs.chartoint(lines[w++]));
			row.put("coordi_baralt",Globs.chartoint(lines[w++]));
			row.put("coordi_barbarlar",Globs.chartofloat(lines[w++]));
			row.put("coordi_barbaralt",Globs.chartoint(lines[w++]));
			row.put("coordi_barbarsep",Globs.chartofloat(lines[w++]));
			row.put("coordi_barposcode",Globs.chartoint(lines[w++]));
			row.put("coordi_barextend",Globs.chartobool(lines[w++]));
			row.put("coordi_barsstext",Globs.chartobool(lines[w++]));
			row.put("keys",lines[w++]);
			row.put("rs_row",Globs.chartoint(lines[w++]));
			// A font size or pen width equal to the parse default is taken as unset and replaced
			// with 12 and 0.5.
			if(row.getInt("coordi_fontdim").equals(Globs.DEF_INT))
				row.put("coordi_fontdim",12);
			if(row.getFloat("coordi_pendim").equals(Globs.DEF_FLOAT))
				row.put("coordi_pendim",0.5f);
		} catch(Exception e) {
			Globs.gest_errore(null,e,false,false);
			row = null;
		}
		return row;
	}
	
	public void closeFile() {
		try {
			if(raf != null)
				raf.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finalize() {
		try {
			if(raf != null)
				raf.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		deleteFile();
		conn = null;
		context = null;
		gl = null;
		file = null;
		raf = null;
		bytepos = null;
	}
}
