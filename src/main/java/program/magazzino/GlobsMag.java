/*
 * Static warehouse helpers that share no state beyond the public item arrays. The database helpers
 * take the caller's Connection and read through Tabpag, Tabdoc, Giacen or a prepared tesdoc query.
 * The others compute discount totals and EAN/SSCC check digits, fill a document-type combo, and
 * start label printing by queuing a MyTask on the Swing event thread.
 */
package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import program.base.GlobsBase;

import program.db.aziendali.Giacen;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;

public class GlobsMag {
	public static String ETIC_SEPCHARTAG = "#";
	public static String ETIC_SEPCHARCOL = "$";

	public static String[] MOVMAG_TYPEMOV_ITEMS = new String[] { "Articolo", "Commento", "Estemporaneo" };
	public static String[] MOVMAG_STATUSORDER_ITEMS = new String[] { "Nessuno", "Ordinato", "Cons. in conto", "Cons. a saldo" };
	public static String[] MOVMAG_PROMOTYPE_ITEMS = new String[] { "Nessuna", "Accumulo Punti", "Ritiro Premi" };

	public static String[] TYPELIS_ITEMS = new String[] { "Generale", "Cliente", "Fornitore" };
	public static String[] TYPEPREZ_SCONTO = new String[] { "Prezzo al lordo dello sconto", "Prezzo al netto dello sconto", "Ignora lo sconto" }; 

	public static String[] FELMOVMAG_TYPE_ITEMS = new String[] { "Altri Dati Gestionali", "Riferimento Amministrazione" }; 
	
	/**
	 * Returns true when the visible payment filters (type combo, first and last document code)
	 * exclude every document linked to codpag. With no filter set it returns false, with an empty
	 * codpag true, and with a missing Tabpag record false. On SQLException it prints the trace and
	 * returns the value reached so far.
	 */
	public static boolean check_block_pag(Connection conn, String codpag, MyComboBox cmb_docpagtype, MyTextField txt_docpaginiz, MyTextField txt_docpagfine) {
		boolean check_pag = false;
		boolean block_pag = true;

		if ((cmb_docpagtype.isVisible()) && (cmb_docpagtype.getSelectedIndex() > 0)) {
			check_pag = true;
		}
		
		if ((txt_docpaginiz.isVisible()) && (!txt_docpaginiz.getText().isEmpty())) {
			check_pag = true; 
		}
		
		if ((txt_docpagfine.isVisible()) && (!txt_docpagfine.getText().isEmpty())) {
			check_pag = true; 
		}
		
		if (check_pag) {
			try {
				if (Globs.checkNullEmpty(codpag)) {
					return block_pag;
				}
				
				ArrayList<MyHashMap> vett_typepag = new ArrayList<>();
				
				ResultSet tabpag = Tabpag.findrecord(conn, codpag);
				if (tabpag != null) {
					// Up to 12 document codes sit in columns tabpag_codedoc_1 to
					// tabpag_codedoc_12, and empty ones are skipped.
					for (int count = 0; count < 12; count++) {
						String codedoc = tabpag.getString("tabpag_codedoc_" + (count+1));
						if (!codedoc.isEmpty()) {
							ResultSet tabdoc = Tabdoc.findrecord(conn, codedoc);
							if (tabdoc != null) {
								MyHashMap row = new MyHashMap();
								row.putRowRS(tabdoc, true);
								vett_typepag.add(row);
								tabdoc.close();
							}
						}
					}
	                                       
					// payment document types start at 50 in the combo order
					Integer typepag = null;
					// Index 0 is the no-filter entry; index 3, for example, gives type 52.
					if (cmb_docpagtype.getSelectedIndex() > 0)
						typepag = 50 + (cmb_docpagtype.getSelectedIndex()-1);
					
					if (typepag != null) {
						// Walking backwards lets remove(count) run without shifting entries still
						// to be checked.
						for (int count = vett_typepag.size()-1; count>=0; count--) {
							if (!vett_typepag.get(count).getInt("tabdoc_typedoc").equals(typepag))
								vett_typepag.remove(count);
						}
						if (vett_typepag.size() > 0)
							block_pag = false;
					}
					
					// Each bound filters what the earlier steps left and resets block_pag from
					// whether anything remains, so the last filter applied decides. Codes compare
					// as text ignoring case, so "B10" falls before "B9".
					if (!txt_docpaginiz.getText().isEmpty()) {
						for (int count = vett_typepag.size()-1; count>=0; count--) {
							if (vett_typepag.get(count).getString("tabdoc_code").compareToIgnoreCase(txt_docpaginiz.getText()) < 0)
								vett_typepag.remove(count);
						}
						if (vett_typepag.size() > 0)
							block_pag = false;
						else
							block_pag = true;
					}
					
					if (!txt_docpagfine.getText().isEmpty()) {
						for (int count = vett_typepag.size()-1; count>=0; count--) {
							if (vett_typepag.get(count).getString("tabdoc_code").compareToIgnoreCase(txt_docpagfine.getText()) > 0)
								vett_typepag.remove(count);
						}
						if (vett_typepag.size() > 0)
							block_pag = false;
						else
							block_pag = true;
					}
				}
				else
					return false;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else
			block_pag = false;
		
		return block_pag;
	}
	
	
	/**
	 * Combines successive percentage discounts: each one applies to what the earlier ones left of
	 * a base of 100, and the amounts taken off are summed. For [10, 20] it adds 10, then 20% of
	 * the remaining 90, i.e. 18. Entries equal to Globs.DEF_DOUBLE are skipped.
	 */
	public static Double calcola_scoeff(ArrayList<Double> vett_sconti) {
		Double scoeff = Globs.DEF_DOUBLE;
		
		if ((vett_sconti == null) || (vett_sconti.size() == 0))
			return scoeff;
		
		Double tmp_impbase = 100.;
		Double tmp_sconto = Globs.DEF_DOUBLE;
		Double tmp_accscon = Globs.DEF_DOUBLE;
		for (int x=0; x < vett_sconti.size(); x++) {
			if (!vett_sconti.get(x).equals(Globs.DEF_DOUBLE)) {
				tmp_sconto = (tmp_impbase * vett_sconti.get(x)) / 100.;
				tmp_accscon += tmp_sconto;
				tmp_impbase -= tmp_sconto;
			}	
		}
		scoeff = tmp_accscon;
		
		return scoeff;
	}
	
	
	/**
	 * Returns null for a null or empty product code. Otherwise it returns the availability summed
	 * over the matching Giacen rows, rounded to 3 decimals.
	 */
	public static Double calcola_disponibprod(Connection conn, String codepro, String codedep, String codetag, String codecol) {
		if ((codepro == null) || (codepro.isEmpty()))
			return null;
		
		Double disponib = Globs.DEF_DOUBLE;
		
		ResultSet giacen = Giacen.findrecord(conn, codepro, codedep, codetag, codecol);
		if (giacen != null) {					
			try {
				// The row is read before next() is called, so the loop expects findrecord to leave
				// the cursor on the first row.
				while (!giacen.isAfterLast()) {
					// Only results above Globs.DEF_DOUBLE are added, so a row with a deficit never
					// lowers the total: 10 + 5 − |−3| = 12 is added, while 2 + 0 − 4 = −2 is
					// ignored.
					Double tmp_disponib = giacen.getDouble("giacen_giacatt") +
										  giacen.getDouble("giacen_qtaordfor") -
					                      Math.abs(giacen.getDouble("giacen_qtaimpcli"));
					if (tmp_disponib.compareTo(Globs.DEF_DOUBLE) > 0)
						disponib += tmp_disponib; 
					
					giacen.next();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				try {
					giacen.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return Globs.DoubleRound(disponib, 3);
	}
	
	
    /**
     * Null, empty or over-13-character input comes back unchanged, and a full 8- or 13-digit code
     * has its last digit replaced. Any non-digit character makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static String getEANCheckDigit(String barcode) {
    	if (Globs.checkNullEmpty(barcode))
    		return barcode;
    	else if (barcode.length() > 13)
    		return barcode;
    	
		// drop the existing check digit of a full EAN-8 / EAN-13
		if (barcode.length() == 8)
			barcode = barcode.substring(0, 7);
		else if (barcode.length() == 13)
			barcode = barcode.substring(0, 12);
		
		// Shorter payloads become 7 digits and those of 8 to 12 become 12, filled with '0' by
		// Globs.justifyStr.
		if (barcode.length() < 7)
			barcode = Globs.justifyStr(barcode, '0', 7, 4);
		else if (barcode.length() > 7)
			barcode = Globs.justifyStr(barcode, '0', 12, 4);

		int val = 0;
		// The weights follow the parity of the length, so the rightmost payload digit always gets
		// 3, alternating with 1 leftwards. For "1234567": 3×(1+3+5+7) + (2+4+6) = 60, so the
		// result is "12345670".
		if ((barcode.length() % 2) == 0) {
			for (int i = barcode.length(); i > 0; i--)
				val += Integer.valueOf(barcode.substring(i-1, i)) * ((i % 2) == 0 ? 3 : 1);
		}
		else {
			for (int i = barcode.length(); i > 0; i--)
				val += Integer.valueOf(barcode.substring(i-1, i)) * ((i % 2) == 0 ? 1 : 3);
		}
		String checkdigit = ((val % 10) == 0 ? "0" : String.valueOf((10 - (val % 10))));
		
		return barcode + checkdigit;
    }

    
    /**
     * Weights the first 17 characters from the left, odd positions by 3 and even ones by 1;
     * shorter codes are not padded. For sixteen zeros followed by 1, the sum is 3, so the result
     * ends in 17.
     */
    public static String getSSCCCheckDigit(String barcode) {
    	if (Globs.checkNullEmpty(barcode))
    		return barcode;
    	else if (barcode.length() > 17)
    		barcode = barcode.substring(0, 17);
    	
		int val = 0;
		for (int i = barcode.length(); i > 0; i--)
			val += Integer.valueOf(barcode.substring(i-1, i)) * ((i % 2) == 0 ? 1 : 3);
		String checkdigit = ((val % 10) == 0 ? "0" : String.valueOf((10 - (val % 10))));

		return barcode.concat(checkdigit);
    }
    
    
	/**
	 * Returns the lowest number from docnum upward that no tesdoc row of the same tabdoc_codeprot
	 * uses within docdate's year. If 5 and 6 exist and docnum is 5, the result is 7. An
	 * SQLException ends the search silently and returns the number reached.
	 */
	public static Integer getPrimoNumDocLibero(Connection conn, String codeprot, String docdate, Integer docnum, String docgroup) {
		PreparedStatement ps_tesdoc = null;
		try {
			String dateiniz = Globs.getCampoData(1, docdate) + "-01-01";
			String datefine = Globs.getCampoData(1, docdate) + "-12-31";

			String query_sel = "SELECT tesdoc_num FROM tesdoc" +
			                   " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
			                   " WHERE tabdoc_codeprot = ?" +
			                   " AND " + "tesdoc_date" + " >= ?" +
			                   " AND " + "tesdoc_date" + " <= ?" +
			                   " AND " + "tesdoc_num" + " = ?";
			ps_tesdoc = conn.prepareStatement(query_sel);
			
			ResultSet rs_tesdoc = null;
			while (true) {
				ps_tesdoc.setString(1, codeprot);
				ps_tesdoc.setString(2, dateiniz);
				ps_tesdoc.setString(3, datefine);
				ps_tesdoc.setObject(4, docnum);
				rs_tesdoc = ps_tesdoc.executeQuery();

				if ((rs_tesdoc != null) && (rs_tesdoc.next())) {
					docnum++;
					rs_tesdoc.close();
				}
				else {
					if (rs_tesdoc != null)
						rs_tesdoc.close();
					break;
				}
			}
		} catch (SQLException ex) { }
		finally {
			if (ps_tesdoc != null) {
				try {
					ps_tesdoc.close();
				} catch (SQLException ex) { }
			}
		}

		return docnum;
	}
	
	
	/**
	 * Type 0 adds every item, type 1 only indexes below 12, type 2 only indexes 12 and up, and any
	 * other type adds nothing. With opt 1 a translated "all" entry comes first, so index 0 means
	 * no filter, as check_block_pag expects.
	 */
	public static void setComboTabdoc(MyComboBox cmb, Integer type, Integer opt) {
		if (type.equals(0)) {
			if (opt.equals(1))
				cmb.addItem(new String(Lang.traduci("Tutti i tipi di documenti")));
			
			for (int x = 0; x < GlobsBase.TABDOC_TYPEDOC_ITEMS.length; x++)
				cmb.addItem(new String(GlobsBase.TABDOC_TYPEDOC_ITEMS[x]));
		}
		else if (type.equals(1)) {		
			if (opt.equals(1))
				cmb.addItem(new String(Lang.traduci("Tutti i tipi di documenti")));
				
			for (int x = 0; x < GlobsBase.TABDOC_TYPEDOC_ITEMS.length; x++) {
				if (x < 12)
					cmb.addItem(new String(GlobsBase.TABDOC_TYPEDOC_ITEMS[x]));
			}
		}
		else if (type.equals(2)) {
			if (opt.equals(1))
				cmb.addItem(new String(Lang.traduci("Tutti i tipi di pagamenti")));
			
			for (int x = 0; x < GlobsBase.TABDOC_TYPEDOC_ITEMS.length; x++) {
				if (x >= 12)
					cmb.addItem(new String(GlobsBase.TABDOC_TYPEDOC_ITEMS[x]));
			}
		}
	}
	
	
	/**
	 * Does nothing when dockeys or valrows is null or empty, or when optbox asks and the user does
	 * not answer Yes, the default choice.
	 */
	public static void stampaEtichetteEvas(Connection conn, Component context, Gest_Lancio gl, MyHashMap dockeys, ArrayList<MyHashMap> valrows,
			MyProgressPanel progress, int type_etich, Integer parnumcolli, boolean optbox) {
		
		if ((dockeys == null) || (dockeys.isEmpty()))
			return;
		else if ((valrows == null) || (valrows.isEmpty()))
			return;
		
		if (optbox) {
			Object[] opt = {"    Si    ", "    No    "};
				
			int retmsg = Globs.optbox(context,
					                  "Attenzione",
					                  "Si desidera stampare le etichette relative al documento?",
					                  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
					                  null, opt, opt[0]);
			if (retmsg != JOptionPane.YES_OPTION)
				return;
		}
		
		final MyTask taskprint = new MyTask(conn, context, gl, dockeys, progress, valrows, type_etich, parnumcolli);
		
		// Because execute is queued with invokeLater, when this runs on the event thread the
		// progress panel below is initialised before the task starts.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
				
		if (progress != null) {
			progress.init(0, 100, 0, false);
		}
	}
}
