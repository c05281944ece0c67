/*
 * Shows a modal export dialog and then writes a text file from a layout stored in the Flussi
 * table. The constructor loads the layout header with settaGenerali, which sets the output file,
 * the row mode and the row length, and then builds and shows the dialog. Confirm opens
 * doctext/linetext and sets ret to true. The caller then fills vettdf/vettdc, builds rows with
 * scrivi_fissi, scrivi_ciclici or scrivi_riga, and flushes each row with add_rigafile. end_doc
 * closes the writers and then runs the chosen action, or deletes the file when the result is not
 * OK. Rows go to strrowvar (mode 0, separator-joined) or to the fixed-width buffer strrowfix (mode
 * 1).
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import program.archiviazione.Popup_Arcdoc;
import program.db.generali.Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

/**
 * Also a FocusListener, but both callbacks are empty, so focus events change nothing here.
 */
public class Popup_Flussi extends JDialog implements FocusListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Lets the anonymous listeners below use the dialog as a parent, because inside them "this" is
	 * the listener.
	 */
	private JDialog dialog = this;
	
	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;

	/**
	 * Filled from flussi_tablegen of the selected layout header.
	 */
	public String TABNAME = null;
	public ResultSet rs_dati = null;
	/**
	 * True only after Confirm has opened both writers; Cancel and Escape leave it false.
	 */
	public boolean ret = false;
	
	/**
	 * Row chosen from the module list by btn_flusso; it stays empty if the list returns nothing.
	 */
	private HashMap<String,String> valoresel = null;
	
	/**
	 * Destination file. It is set by settaGenerali or by the Sfoglia chooser, written through
	 * linetext, and deleted by end_doc on a non-OK result.
	 */
	public File file = null;
	public FileWriter doctext = null;
	public BufferedWriter linetext = null;
	/**
	 * Counts the rows flushed by add_rigafile, starting from Globs.DEF_INT.
	 */
	public Integer numlines = Globs.DEF_INT;
	
	/**
	 * Captured once in the constructor, so every row of one export carries the same
	 * DATECURR/TIMECURR/DATETIMECURR values.
	 */
	private String datecurr = Globs.DEF_STRING;
	private String timecurr = Globs.DEF_STRING;
	private String datetimecurr = Globs.DEF_STRING;
	
	/**
	 * Field values keyed by flussi_param: vettdf feeds layout rows whose flussi_type is 0, vettdc
	 * all other rows. settaGenerali recreates both maps, so they must be filled after it runs.
	 */
	public HashMap<String,String> vettdf = null;
	public HashMap<String,String> vettdc = null;
	
	public String flussi_code = null;
	public String flussi_applic = null;
	public String flussi_descript = null;
	public String flussi_pathfile = null; // comprensivo del nome del file	
	public String flussi_filename = null;
	
	/**
	 * 0 gives a separator-joined row in strrowvar; any other value is written through the
	 * fixed-width buffer strrowfix by scrivi_riga.
	 */
	public int flussi_typefluss = Globs.DEF_INT;	
	public Boolean flussi_expcolcsv = false;
	public String flussi_sepcarcsv = null;
	
	/**
	 * strrowfix holds flussi_rigalen characters, pre-filled with spaces; field positions
	 * (flussi_campopos) are 1-based into it.
	 */
	public int flussi_rigalen = Globs.DEF_INT;	
	public String strrowvar = null;
	public char[] strrowfix = null;
	
	/**
	 * Passed to Flussi.findrecord_rigapos by scrivi_fissi to choose which fixed rows are fetched.
	 */
	public Integer rigapos = null;
	
	private MyPanel panel_total = null;
	public MyLabel lbl_flusso = null;
	public MyButton btn_flusso = null;
	public MyButton btn_sfoglia = null;
	public MyLabel lbl_pathfile = null;	
	public MyRadioButton rad_open = null;
	public MyRadioButton rad_null = null;
	public MyRadioButton rad_mail = null;
	public MyRadioButton rad_arcd = null;
	public MyButton btn_annulla = null;
	public MyButton btn_conferma = null;
	
	private Gest_Color gc = null;

	/**
	 * When conn is null the dialog is left unbuilt and unshown, with ret false. settaGenerali must
	 * run before initialize, because initialize reads file and flussi_code for its labels.
	 */
	public Popup_Flussi(Connection conn, Component context, Gest_Lancio gl, String titolo, String code, String applic, String pathfile, boolean showDialog) {
		super(Globs.MENUFRAME, titolo, true);
		if (conn == null) return;

		this.ret = false;
		this.conn = conn;
		this.context = context;
		this.gl = gl;
		this.flussi_code = code;
		this.flussi_applic = applic;
		this.flussi_pathfile = pathfile;

		datecurr = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false);
		timecurr = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_TIME,false);
		datetimecurr = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATETIME,false);
		
		// A failed layout lookup stops construction here, so no components or listeners exist and
		// ret stays false.
		if (!settaGenerali()) return;
		
		gc = new Gest_Color(this.gl.program_2);
		
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null,e,true,true);
			return;
		}
		
		// Runs after initialize so that the created components receive the colours.
		gc.setComponents(this);

		pack();
		Globs.centerWindow(this);
		
		// Needs the buttons created by initialize, because it attaches their listeners.
		settaeventi();
		
		// The dialog is modal, so setVisible blocks until dispose; afterwards ret, file and the
		// writers reflect the user's choice.
		if (showDialog)
			this.setVisible(true);
		
	}

	/**
	 * Always shows the dialog and returns only after it closes; the caller then checks ret before
	 * writing.
	 */
	public static Popup_Flussi showDialog(Connection conn, Component context, Gest_Lancio gl, String titolo, String code, String applic, String pathfile) {
		return new Popup_Flussi(conn, context, gl, titolo, code, applic, pathfile, true);
	}
	
	private boolean verifica() {
		return true;
	    
	}
	
	/**
	 * Loads the layout header into the fields. When both code and applic are empty, the predefined
	 * header for gl.applic is used. Otherwise the exact record is looked up and, if it is absent,
	 * the predefined header is used instead. It is called again from btn_flusso after another
	 * module is picked, which is why the label updates below check for null: the labels do not
	 * exist yet during the constructor's call.
	 */
	public boolean settaGenerali() {
		
		boolean ret = true;
		
		vettdf = new HashMap<String,String>();	
		vettdc = new HashMap<String,String>();
		
		try {
			ResultSet flussi = null;
			try {
				// Only when both values are empty; a single empty value still goes through
				// findrecord.
				if (Globs.checkNullEmpty(flussi_code) && Globs.checkNullEmpty(flussi_applic)) {
					flussi = Flussi.findpredef(gl.applic);
					if (flussi == null) {
						Globs.mexbox(context,"Attenzione","Non sono presenti record nella tabella delle coordinate dei flussi!",JOptionPane.ERROR_MESSAGE);
						return false;
					}
					this.flussi_code = flussi.getString("flussi_code");
					this.flussi_applic = flussi.getString("flussi_applic");
					this.flussi_descript = flussi.getString("flussi_descript");
				}
				else {
					flussi = Flussi.findrecord(this.flussi_code, this.flussi_applic, 0, null, null);
					if (flussi == null) {
						flussi = Flussi.findpredef(gl.applic);
						if (flussi == null) {
							Globs.mexbox(context,"Attenzione","Non sono presenti record nella tabella delle coordinate dei flussi!",JOptionPane.ERROR_MESSAGE);
							return false;
						}
						this.flussi_code = flussi.getString("flussi_code");
						this.flussi_applic = flussi.getString("flussi_applic");
						this.flussi_descript = flussi.getString("flussi_descript");
					}
					else {
						this.flussi_code = flussi.getString("flussi_code");
						this.flussi_applic = flussi.getString("flussi_applic");
						this.flussi_descript = flussi.getString("flussi_descript");
					}
				}
			} catch (SQLException err) {
				Globs.gest_errore(context,err,true,false);
			}
				
			// The remaining settings come from whichever record was chosen above.
			TABNAME = flussi.getString("flussi_tablegen");
			this.flussi_descript = flussi.getString("flussi_descript");
			this.flussi_filename = flussi.getString("flussi_filename");
			
			if (Globs.checkNullEmpty(this.flussi_filename))
				this.flussi_filename = "flusso.txt";
			
			// An explicit path wins, and the file name becomes the text after the last
			// Globs.PATH_SEP; with "/" as separator, "out/x/abc.txt" gives "abc.txt". Otherwise
			// the path is built as Globs.PATH_FLUSSI plus the name. Because the first call always
			// leaves flussi_pathfile set, later calls keep that path.
			if (!Globs.checkNullEmpty(this.flussi_pathfile))
				this.flussi_filename = this.flussi_pathfile.substring(this.flussi_pathfile.lastIndexOf(Globs.PATH_SEP) + 1);
			else
				this.flussi_pathfile = Globs.PATH_FLUSSI + this.flussi_filename;
			
			this.flussi_typefluss = flussi.getInt("flussi_typefluss");
			
			this.flussi_expcolcsv = flussi.getBoolean("flussi_expcolcsv");
			this.flussi_sepcarcsv = flussi.getString("flussi_sepcarcsv");
			
			// Resets both row buffers. For example, a rigalen of 120 gives a buffer of 120 spaces,
			// so unused positions in a fixed row stay blank.
			this.flussi_rigalen = flussi.getInt("flussi_rigalen");
			this.strrowvar = new String();
			this.strrowfix = new char[this.flussi_rigalen];
			Arrays.fill(strrowfix, ' ');	
			
			// Rebuilding file here also replaces a file chosen earlier with Sfoglia whenever the
			// module is reselected.
			this.file = new File(flussi_pathfile);
			if (lbl_pathfile != null)
				lbl_pathfile.setText(file.getAbsolutePath());
			if (lbl_flusso != null)
				lbl_flusso.setText(this.flussi_code + " - " + this.flussi_descript);		
			
		}
		catch (SQLException err) {
			Globs.gest_errore(context,err,true,false);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Closes the writers first so the content is flushed to disk before it is mailed, archived or
	 * opened. On Globs.RET_OK the selected radio button decides the action, and the default
	 * rad_null only shows a confirmation. For any other code a message may be shown, and the file
	 * is then deleted.
	 */
	public void end_doc(String ret) {
		try 
		{
			if (linetext != null) linetext.close();
			if (doctext != null) doctext.close();
			
			if (ret.equals(Globs.RET_OK)) {
				if (file != null) {
					if (rad_mail.isSelected()) {
						MyHashMap mailvalues = null;
						if (mailvalues == null) {
							mailvalues = new MyHashMap();
							// Pre-fills the mail popup: the subject is the layout description, and
							// the attachment is set only when the file exists.
							mailvalues.put(SendEmail.OGGETTO, flussi_descript);
							mailvalues.put(SendEmail.TESTO, "In allegato quanto descritto in oggetto.\n\nSaluti.");
						}	
						if (file.exists()) {
							mailvalues.put(SendEmail.ALLEGNAME,file.getAbsolutePath());
						}
						Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues);
						if (pop_mail != null && pop_mail.ret == true) {
							if (pop_mail.mailvalues != null) {
								// The mail is sent only if the user confirmed the popup and the
								// chosen account is accepted. The attachment is always this file,
								// whatever the popup returned for it.
								SendEmail sm = new SendEmail(gl);
								if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
									sm.mailvalues.put(SendEmail.DESTIN_A,pop_mail.mailvalues.get(SendEmail.DESTIN_A));
									sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
									sm.mailvalues.put(SendEmail.DESTIN_CCN,pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
									sm.mailvalues.put(SendEmail.OGGETTO,pop_mail.mailvalues.getString(SendEmail.OGGETTO));
									sm.mailvalues.put(SendEmail.TESTO,pop_mail.mailvalues.getString(SendEmail.TESTO));
									sm.mailvalues.put(SendEmail.ALLEGNAME,file.getAbsolutePath());
									sm.mailvalues.put(SendEmail.ALLEGALTRI,pop_mail.mailvalues.get(SendEmail.ALLEGALTRI));
									// Document references (code, date, number, group,
									// customer/supplier) are copied only when the popup supplied a
									// document code.
									if (!pop_mail.mailvalues.getString(SendEmail.DOCCODE).isEmpty()) {
										sm.mailvalues.put(SendEmail.DOCCODE,pop_mail.mailvalues.getString(SendEmail.DOCCODE));
										sm.mailvalues.put(SendEmail.DOCDATE,pop_mail.mailvalues.getDateDB(SendEmail.DOCDATE));
										sm.mailvalues.put(SendEmail.DOCNUM,pop_mail.mailvalues.getInt(SendEmail.DOCNUM));
										sm.mailvalues.put(SendEmail.DOCGROUP,pop_mail.mailvalues.getString(SendEmail.DOCGROUP));
										sm.mailvalues.put(SendEmail.CLIFORTYPE,pop_mail.mailvalues.getInt(SendEmail.CLIFORTYPE));
										sm.mailvalues.put(SendEmail.CLIFORCODE,pop_mail.mailvalues.getInt(SendEmail.CLIFORCODE));
									}	
									sm.send(true);
								}
							}
						}
			    	}
					else if (rad_arcd.isSelected()) {
						// Opens the document-archive popup in save mode, with the file path and
						// the layout description.
						MyHashMap params = new MyHashMap();
						params.put("POPUP_TYPE",Popup_Arcdoc.POPTYPE_SAVEDOC);
						params.put("arcdocs_arcfiledesc", flussi_descript);
						params.put("arcdocs_arcfilename", file.getAbsolutePath());
						Popup_Arcdoc.showDialog(context, gl, params);
					}	
					else if (rad_open.isSelected()) {
						Globs.apriFile(file);
					}
	    			else {
	    				Globs.mexbox(context, "Informazione", "Operazione eseguita correttamente.", JOptionPane.INFORMATION_MESSAGE);
	    			}
				}
			}
			else {
				if (ret.equals(Globs.RET_CANCEL)) {
					Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
				}
				else if (ret.equals(Globs.RET_ERROR)) {
					Globs.mexbox(context, "Errore", "Errore Generico nella stampa.", JOptionPane.INFORMATION_MESSAGE);
				}
				else if (ret.equals(Globs.RET_NODATA)) {
					Globs.mexbox(context, "Stampa", "La stampa richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
				}
				// Reached for every non-OK code, including ones with no message, so a cancelled or
				// failed export leaves no file behind.
				if (file != null) file.delete();
			}
	    } 
		catch (SecurityException err1) {
			Globs.gest_errore(context,err1,true,false);
		}
		catch (IllegalArgumentException err2) {
			Globs.gest_errore(context,err2,true,false);
		}
		catch (IOException err3) {
			Globs.gest_errore(context,err3,true,false);
		}
	}
	
	/**
	 * Fetches the fixed rows for the current layout and rigapos, and returns false when there are
	 * none. It adds the current date/time and every Globs.AZIENDA entry to vettdf, overwriting
	 * caller values with the same keys. It then renders each row into the current line buffer. No
	 * add_rigafile is called, so the caller flushes the line. It still returns true after an
	 * SQLException.
	 */
	public boolean scrivi_fissi() {

		ResultSet rs_flussi = Flussi.findrecord_rigapos(flussi_code, flussi_applic, 0, 1, 3, rigapos);
		if (rs_flussi == null)
			return false;
		
    	vettdf.put("DATECURR", datecurr);
        vettdf.put("TIMECURR", timecurr);
        vettdf.put("DATETIMECURR", datetimecurr);

    	if (Globs.AZIENDA != null) {
			for (Map.Entry<String, Object> entry : Globs.AZIENDA.entrySet()) {
                vettdf.put(entry.getKey(), String.valueOf(entry.getValue()));
	    	}
    	}
        
        try {
        	rs_flussi.first();
        	while (! rs_flussi.isAfterLast()) {
        		scrivi_riga(rs_flussi);
                rs_flussi.next();
            }
        	rs_flussi.close();
        }
        catch (SQLException err1) {
        	Globs.gest_errore(context,err1,true,false);
        }
        
		return true;
	}
	
	/**
	 * A null group means that ungrouped fields and all numbered groups are written.
	 */
	public void scrivi_ciclici(ResultSet rs_flussi)
	{
		scrivi_ciclici(rs_flussi,null);
	}

	/**
	 * A first pass writes the ungrouped rows (flussi_rigagg 0) only when rigagg is null or
	 * Globs.DEF_INT, and records the highest group number. Then each group from 1 to that maximum
	 * is written, or only group rigagg. Example with groups 0,1,1,2 and rigagg null: the group 0
	 * fields are written; at x=1 that line is flushed and the group 1 fields are written and
	 * flushed; at x=2 the group 2 fields are written and left for the caller to flush.
	 */
	public void scrivi_ciclici(ResultSet rs_flussi, Integer rigagg)
	{
		if (rs_flussi == null)
			return;

		int maxsalto = 0;

    	vettdc.put("DATECURR", datecurr);
        vettdc.put("TIMECURR", timecurr);
        vettdc.put("DATETIMECURR", datetimecurr);
        
    	if (Globs.AZIENDA != null) {
			for (Map.Entry<String, Object> entry : Globs.AZIENDA.entrySet()) {
				vettdc.put(entry.getKey(), String.valueOf(entry.getValue()));
	    	}
    	}
                
        try {
        	rs_flussi.first();
        	while (! rs_flussi.isAfterLast()) {
        		if (rs_flussi.getInt("flussi_rigagg") == 0) {
        			if (rigagg == null || rigagg.equals(Globs.DEF_INT)) {
        				scrivi_riga(rs_flussi);
        			}
    			}
        		else if (rs_flussi.getInt("flussi_rigagg") > maxsalto) {
        			maxsalto = rs_flussi.getInt("flussi_rigagg");
        		}
        		rs_flussi.next();
        	}
        	
        	// A rigagg at or below Globs.DEF_INT writes only the ungrouped fields, never the
        	// numbered groups.
        	if (rigagg != null && rigagg.compareTo(Globs.DEF_INT) <= 0) {
        		return;
        	}
        	
        	for (int x = 1; x <= maxsalto; x ++) {
        		
        		if (rigagg == null || rigagg.equals(x)) {

        			boolean check_empty = true;

        			// Flushes the ungrouped line before the first group, so the groups start on a
        			// new row; this happens only when all groups are written.
        			if (rigagg == null && x == 1) {
        				add_rigafile();
        			}
        			
        			int lenpers = 0;
    	        	rs_flussi.first();
    	        	while (! rs_flussi.isAfterLast()) {
    	        		if (rs_flussi.getInt("flussi_rigagg") == x) {
    	        			
    	        			// Fields that render to empty text are skipped. The ##ENDLINE## marker
    	        			// does not count as content, so a group made only of markers is not
    	        			// flushed.
    	        			String strtext = getCampoText(rs_flussi);
    	        			
    	        			if (! strtext.isEmpty()) {
    	        				if (! strtext.equalsIgnoreCase("##ENDLINE##")) {
    	        					check_empty = false;
    	        				}
    	        				// An ##ENDLINE## row passes its flussi_campolen to add_rigafile,
    	        				// which uses it as the length of the fixed row when the line is
    	        				// flushed.
    	        				if (rs_flussi.getString("flussi_fmttext").equals("##ENDLINE##")) 
    	        					lenpers = rs_flussi.getInt("flussi_campolen");
    	        				scrivi_riga(rs_flussi);
    	        			}
    	        		}
		                rs_flussi.next();
    	        	}
    	        	
    	        	// A line is flushed only between groups and only if the group wrote content,
    	        	// so empty groups add no blank rows and the last group is left to the caller.
    	        	if (rigagg == null && ! check_empty && x < maxsalto) { 
	        			add_rigafile(lenpers);
	        		}
	        	}
	        }
        }
        catch (SQLException err1) {
        	Globs.gest_errore(context,err1,true,false);
        }
	}

	/**
	 * Renders a field the same way scrivi_riga does, but without writing it. Objects 1 and 2 are
	 * cut and formatted from vettdf (type 0) or vettdc; object 3 returns flussi_param as literal
	 * text; other objects return Globs.DEF_STRING. flussi_disable is not consulted here.
	 */
	public String getCampoText(ResultSet rs) {
		
		String strcampo = Globs.DEF_STRING;
		
		try {
			int charfirst = rs.getInt("flussi_charfirst");
			int charlen = rs.getInt("flussi_charlen");
			int fmttype = rs.getInt("flussi_fmttype");
			String fmttext = rs.getString("flussi_fmttext");
			String fmtsepdec = rs.getString("flussi_fmtsepdec");
			boolean zeronum = rs.getBoolean("flussi_zeronum");
		
			if (rs.getInt("flussi_object") == 1 || rs.getInt("flussi_object") == 2) {
	    		// substring + setformat
	    		if (rs.getInt("flussi_type") == 0) {
    				strcampo = setformat(substring_campo(vettdf.get(rs.getString("flussi_param")),charfirst,charlen),fmttype,fmttext,fmtsepdec,zeronum);
	    		}
	    		else {
	    			strcampo = setformat(substring_campo(vettdc.get(rs.getString("flussi_param")),charfirst,charlen),fmttype,fmttext,fmtsepdec,zeronum);
	    		}
			}
			else if (rs.getInt("flussi_object") == 3) {
				strcampo = rs.getString("flussi_param");
			}
			
		} catch (SQLException e) {
			Globs.gest_errore(context,e,true,false);
		}

		return strcampo;
	}	
	
    /**
     * Writes the current row, ends the line, flushes it and counts it; linetext must already have
     * been opened by Confirm. In mode 0 the last character (the trailing separator added by
     * scrivi_riga) is dropped: "A;B;" becomes "A;B". In mode 1, a lenpers between 1 and the buffer
     * length minus one cuts the row; otherwise the whole buffer is written.
     */
    public void add_rigafile(int lenpers) {
    	try {
	    	if (flussi_typefluss == 0) {
	    		linetext.write(strrowvar, 0, strrowvar.length()-1);
	    		strrowvar = new String();
	    	}
	    	else if (flussi_typefluss == 1) {
	    		if (lenpers > 0 && lenpers < strrowfix.length)
	    			linetext.write(strrowfix, 0, lenpers);
	    		else
	    			linetext.write(strrowfix, 0, strrowfix.length);
	    		// Starting a fresh buffer of flussi_rigalen spaces also undoes any shortening made
	    		// by an ##ENDLINE## row.
	    		strrowfix = new char[this.flussi_rigalen];
	    		Arrays.fill(strrowfix, ' ');
	    	}
			linetext.newLine();
    		linetext.flush();
		    numlines = numlines + 1;
		}
    	catch (IOException err) {
    		Globs.gest_errore(context,err,true,false);
    	}	
    }
	
	public void add_rigafile() {
   		add_rigafile(0);
    }	
	
	/**
	 * Renders one layout row into the current line. Disabled rows are skipped. Object 1 or 2 takes
	 * a value from vettdf/vettdc, cuts it with substring_campo and formats it with setformat;
	 * object 3 is literal text. The result is appended with the separator in mode 0, or placed at
	 * flussi_campopos in the fixed buffer.
	 */
	public void scrivi_riga(ResultSet flussi) {
		try {
			int object = flussi.getInt("flussi_object");
			flussi.getInt("flussi_numprog");
			int type = flussi.getInt("flussi_type");
			String param = flussi.getString("flussi_param");
			
			boolean lock = flussi.getBoolean("flussi_disable");
			if (lock) return;
			
			int charfirst = flussi.getInt("flussi_charfirst");
			int charlen = flussi.getInt("flussi_charlen");
			int alignpos = flussi.getInt("flussi_alignpos");
			
			// The padding character defaults to a space; only the first character of
			// flussi_alignchar is used.
			char alignchar = ' ';
			String tmpchar = flussi.getString("flussi_alignchar");
			if (tmpchar != null && ! tmpchar.isEmpty())
				alignchar = tmpchar.charAt(0);
			
			int campolen = flussi.getInt("flussi_campolen");
			int campopos = flussi.getInt("flussi_campopos");
			int fmttype = flussi.getInt("flussi_fmttype");
			String fmttext = flussi.getString("flussi_fmttext");
			String fmtsepdec = flussi.getString("flussi_fmtsepdec");
			boolean zeronum = flussi.getBoolean("flussi_zeronum");
			
			String strcampo = "";
			
			if (object == 1 || object == 2) {
				// vettdf/vettdc + substring + setformat
				if (type == 0) {
					strcampo = setformat(substring_campo(vettdf.get(param),charfirst,charlen),fmttype,fmttext,fmtsepdec,zeronum);
				}
				else {
					strcampo = setformat(substring_campo(vettdc.get(param),charfirst,charlen),fmttype,fmttext,fmtsepdec,zeronum);
				}
			}
			else if (object == 3) {
				strcampo = param;
			}
			
			if (flussi_typefluss == 0) {
				strrowvar = strrowvar.concat(strcampo + this.flussi_sepcarcsv);
			}
			else {
				// The ##ENDLINE## marker shortens the fixed buffer so the row ends at the marker's
				// field; for example, campopos 10 and campolen 5 keep 14 characters.
				if (object == 3 && param.equalsIgnoreCase("##ENDLINE##")) {
					strrowfix = Arrays.copyOfRange(strrowfix, 0, (campopos - 1) + campolen);
				}
				else {
					// Left alignment (alignpos 0 or 1): the value is copied from position campopos
					// and padded on the right, and text longer than campolen is cut. For example,
					// "AB" at campopos 5 with campolen 4 fills buffer indices 4 to 7 with A, B,
					// pad, pad.
					if (alignpos == 0 || alignpos == 1) {
						for (int c = campopos; c < campolen + campopos; c++) {
							if (c - (campopos) < (strcampo.length())) {
								strrowfix[c - 1] = strcampo.charAt(c - (campopos));
							}
							else {
								strrowfix[c - 1] = alignchar;
							}
						}
					}
					else {
						// Right alignment pads first. For "AB" with campolen 4 the result is pad,
						// pad, A, B. With a value longer than campolen the negative offset keeps
						// its last characters, so "ABCDE" with campolen 3 gives "CDE".
						for (int c = campopos; c < campolen + campopos; c++) {
							if (c - (campopos) < (campolen - strcampo.length())) {
								strrowfix[c - 1] = alignchar;
							}
							else {
								strrowfix[c - 1] = 	strcampo.charAt(c - (campopos) - (campolen - strcampo.length()));
							}
						}
					}
				}
			}
		} 
		catch (SQLException err1) {
			Globs.gest_errore(context,err1,true,false);
		}
		
	}

	/**
	 * charfirst is 1-based; null becomes "". When only charfirst is set, the text from that
	 * position to the end is returned: ("ABCDEF",3,0) gives "CDEF". When charlen is set, charfirst
	 * 0 counts as 1, and the cut is made only when the length exceeds charfirst+charlen:
	 * ("ABCDEF",2,3) gives "BCD", while "ABCD" is returned unchanged. When both are 0 the text is
	 * unchanged.
	 */
	public static String substring_campo(String str, int charfirst, int charlen)
	{
		if (str == null) str = "";

		if (charfirst != 0 && charlen == 0) {
			str = str.length() >= charfirst ? str.substring(charfirst-1) : "";
		}
		else if (charlen != 0) {
			if (charfirst == 0) charfirst = 1;
			if (str.length() > (charfirst + charlen)) {
				try {
					str = str.substring(charfirst-1, (charfirst-1)+charlen);
				} catch (IndexOutOfBoundsException err) {
					System.out.println("substring_campo() - IndexOutOfBoundsException in substring testo etichetta!!");
				}
			}
		}
		
		return str;
	}	
	
	/**
	 * Trims the value and formats it by fmttype; an empty fmttext returns the trimmed value. Type
	 * 0 is text: a non-empty value goes through String.format, and CIEDI_CODEPRO inserts a dot
	 * after the sixth character, so "1234567" becomes "123456.7". If parsing or the pattern fails,
	 * the value is returned as it stood at that point.
	 */
	public static String setformat(String str, int fmttype, String fmttext, String fmtsepdec, boolean zeronum) {

		if (str == null) str = Globs.DEF_STRING;
		
		str = str.trim();
		
		if (fmttext.isEmpty()) return str;

		try {
	    	if (fmttype == 0) {
				if (!Globs.checkNullEmpty(str)) {
					if (fmttext.equalsIgnoreCase("CIEDI_CODEPRO")) {
						if (str.length() > 6)
							str = str.substring(0, 6) + "." + str.substring(6);
					}
					else {
						str = String.format(fmttext, str);
					}
				}
	    	}
	    	else if (fmttype == 1) {
	    		
	    		// Numbers: empty input counts as 0, and a comma decimal is accepted, so "12,5"
	    		// parses as 12.5.
	    		if (str.isEmpty()) str = "0";
	    		
	    		if (str.contains(",")) str = str.replace(",", ".");
                	
	    		Double temp = Double.parseDouble(str);

				// With zeronum set, a value equal to Globs.DEF_DOUBLE gives Globs.DEF_STRING
				// instead of a formatted zero.
				if (zeronum && temp.equals(Globs.DEF_DOUBLE))
					return Globs.DEF_STRING;				
				
				DecimalFormatSymbols fs = new DecimalFormatSymbols(Locale.getDefault());
				if (! fmtsepdec.isEmpty())
					fs.setDecimalSeparator(fmtsepdec.charAt(0));
				
				DecimalFormat formato = new DecimalFormat(fmttext,fs);
				formato.setGroupingSize(3);	
				
				str = formato.format(temp);
				
				// Without an explicit decimal separator, the separator is removed to give implied
				// decimals: pattern "0.00" turns 12.5 into "12.50" and then into "1250".
				if (fmtsepdec.isEmpty()) {
					if (str.contains(String.valueOf(formato.getDecimalFormatSymbols().getDecimalSeparator())))
	    				str = str.replace(String.valueOf(formato.getDecimalFormatSymbols().getDecimalSeparator()),Globs.DEF_STRING);	
				}
    		}
	    	else if (fmttype == 2) {
	    		
				if (str == null) str = Globs.DEF_STRING;
				// Empty or default date/time values become zeros ("00000000" for
				// yyyyMMdd/ddMMyyyy, "0000" for HHmm), or Globs.DEF_STRING when zeronum is set.
				if (str.isEmpty() || str.equalsIgnoreCase(Globs.DEF_DATE) || str.equalsIgnoreCase(Globs.DEF_TIME) || str.equalsIgnoreCase(Globs.DEF_TIME2)) {
					if (! zeronum)
					{
						if (fmttext.equalsIgnoreCase("yyyyMMdd") || fmttext.equalsIgnoreCase("ddMMyyyy"))
							str = "00000000";
						else if (fmttext.equalsIgnoreCase("HHmm"))
							str = "0000";
					}
					else
						str = Globs.DEF_STRING;
				}
				else if (!str.equalsIgnoreCase("00000000")) {
					// Other values are parsed by Globs.chartocalendar and reformatted with
					// fmttext; if parsing gives null, the text passes through unchanged, and
					// "00000000" is never reparsed.
					SimpleDateFormat sdf = new SimpleDateFormat(fmttext);
					Calendar tmp_cal = Globs.chartocalendar(str);
					if (tmp_cal != null)
						str = sdf.format(tmp_cal.getTime());
					if (str == null || str.isEmpty()) {
						if (zeronum)
							str = Globs.DEF_STRING;
						else
							str = Globs.DEF_DATE;
					}
				}
	    	}
			else if (fmttype == 3) {
				// Booleans: a two-character fmttext gives its first character for true and its
				// second for false, so "SN" yields "S" or "N".
				if (fmttext.length() == 2) {
					if (Globs.chartobool(str))
						str = fmttext.substring(0, 1);
					else
						str = fmttext.substring(1);
				}
			}
		}
		catch (NumberFormatException err) {
			System.out.println("SETFORMAT() - NumberFormatException - valore del campo numerico non valido!!");
		}
		catch (IllegalArgumentException err) {
			System.out.println("SETFORMAT() - IllegalArgumentException - Formato di stampa errato!!");
		}
		
		return str;
	}	
	
	/**
	 * Wires the dialog's controls. Escape closes it with ret unchanged (false). Module search
	 * reloads the layout, Sfoglia changes file, Cancel clears ret, and Confirm opens the writers.
	 */
	public void settaeventi() {

		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		});
		
		btn_flusso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("flussi");
				// Lists only header records (flussi_object 0) for the current application.
				lp.WHERE = " @AND flussi_applic = '"+gl.applic+"'" +
		    	           " @AND "+"flussi_object"+" = "+0;

				lp.LARGCOLS = new Integer[]{100,500,80};
				lp.NAME_COLS = new String[]{"Codice Modulo","Descrizione","Predefinito"};
				lp.DB_COLS = new String[]{"flussi_code","flussi_descript","flussi_predefinito"};
				valoresel = Flussi.lista(gl.applic,"Lista Moduli per "+gl.titolo,lp);
				// An empty selection leaves the current layout in place; otherwise settaGenerali
				// reloads all settings for the chosen module.
				if (valoresel.size() == 0) return;
				flussi_code = valoresel.get("flussi_code");
				flussi_applic = valoresel.get("flussi_applic");
			    flussi_descript = valoresel.get("flussi_descript");
			    
			    lbl_flusso.setText(flussi_code + " - " + flussi_descript);
			    
				settaGenerali();				
	        }
		});
		
		btn_sfoglia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				JFileChooser fc = new JFileChooser(Globs.PATH_FLUSSI);
				fc.setAcceptAllFileFilterUsed(true);
				fc.addChoosableFileFilter(new FileNameExtensionFilter("File di Testo","txt"));
				// Cancelling the chooser keeps the current file.
				if (fc.showSaveDialog(dialog) != JFileChooser.APPROVE_OPTION) return;
				String extension = "";
				// When the "txt" filter is active the extension is appended if missing, so "dati"
				// becomes "dati.txt"; with the accept-all filter the name is kept as typed.
				if (fc.getFileFilter() instanceof FileNameExtensionFilter) {
				    extension = ((FileNameExtensionFilter)fc.getFileFilter()).getExtensions()[0];
				}
				if (fc.getSelectedFile() != null) {
					if (!extension.isEmpty()) {
				        if (! fc.getSelectedFile().getName().endsWith(extension)) {
				        	file = new File(fc.getSelectedFile().getParentFile(), fc.getSelectedFile().getName() + "." + extension);
				        }
				        else
				        	file = fc.getSelectedFile();
				   }
				   else
					   file = fc.getSelectedFile();
				}
					
				lbl_pathfile.setText(file.getAbsolutePath());
	        }
		});
		
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ret = false;
				dispose();
	        }
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try
				{
					// Overwriting an existing file needs a Yes; any other answer returns and keeps
					// the dialog open.
					if (file != null && file.exists())
					{					
						Object[] opt = {"    Si    ", "    No    "};
			    		int retmsg = Globs.optbox(dialog,
		                "Attenzione",
		                "Il file selezionato esiste già, vuoi sostituirlo?",
		                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			    		if (retmsg != JOptionPane.YES_OPTION)
			    			return;
			    		file.delete();
					}
		    		
		    		// ret becomes true only after both writers exist; an IOException reports the
		    		// error and keeps the dialog open with ret unchanged.
		    		doctext = new FileWriter(file);
		    		linetext = new BufferedWriter(doctext);
		    		
					ret = true;
					dispose();
				} 
				catch (IOException err) {
					Globs.gest_errore(dialog,err,true,true);
				}
			}
		});
	}
	
	@Override 
	public void focusGained(FocusEvent e) {
	}
	
	@Override 
	public void focusLost(FocusEvent e) {
	}
	
	/**
	 * May differ from the constructor's code after a fallback to the predefined layout or a new
	 * module selection.
	 */
	public String getCode() {
	    return this.flussi_code;
	}
	
	public String getApplic() {
	    return this.flussi_applic;
	}
	
	/**
	 * Initialize the contents of the dialog.
	 */
	private void initialize() {
		setResizable(false);
		setBounds(100, 100, 650, 350);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		MyPanel panel_tit = new MyPanel(panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.CENTER,5,5), null);
		new MyLabel(panel_tit, 1, 40, "Selezionare le opzioni di esportazione", 0, null);
		
		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_flusso = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER,5,20), "Modulo Coordinate Telematico");
		btn_flusso = new MyButton(panel_flusso, 0, 0, null, null,"Ricerca Modulo Coordinate Telematico",0);
		lbl_flusso = new MyLabel(panel_flusso, 1, 75, flussi_code + " - " + flussi_descript, 0, Globs.LBL_BORD_1,false);
		
		MyPanel panel_saveas = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER,5,20), "Cartella Salvataggio File");
		lbl_pathfile = new MyLabel(panel_saveas, 1, 70, file.getAbsolutePath(), 0, Globs.LBL_BORD_1,false);
		btn_sfoglia = new MyButton(panel_saveas, 1, 12, "search_r.png", "Sfoglia...", null, 0);
		
		MyPanel panel_oper = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER,5,5), "Operazioni");
		MyPanel panel_oper_grid = new MyPanel(panel_oper, new GridLayout(2,2,0,10), null);
		
		ButtonGroup radgrp_1 = new ButtonGroup();
		rad_open = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Apri il File", false,false);
		rad_null = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Salva il File in Cartella", true,false);
		rad_mail = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Invia il File per E-Mail", false,false);
		rad_arcd = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Salva in Archivio Documentale", false,false);
		
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH ,new FlowLayout(FlowLayout.RIGHT,5,5),"");		
			
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok",null,20);	
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla",null,0);
	}
}
