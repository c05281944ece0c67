package program.magazzino;

import java.sql.Connection;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;

public class mag0100 extends Application {

	private String progname = "mag0100";
	public Connection conn = null;
	private MyTextField txt_numprotiva = null;
	private MyTextField txt_dateregiva = null;
	private Gest_Mag gestmag = null;
	private Gest_Cont gestcon = null;
	
	public void aggiorna_numprotdoc() {
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("tesdoc_date").getDateDB()), gestmag.tabdoc.getString("tabdoc_code")); 
		if (tabprot == null) return;
		// Types 0, 1 and 3 get the number from the protocol, and type 1 also locks it; type 2
		// leaves number and group editable; other types change nothing.
		if (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3) || tabprot.getInt("tabprot_typenum").equals(1)) {
			if (tabprot.getInt("tabprot_typenum").equals(1))
				txt_vett.get("tesdoc_num").setEnabled(false);
			else
				txt_vett.get("tesdoc_num").setEnabled(true);
			txt_vett.get("tesdoc_group").setEnabled(false);
			// A number the user already typed is kept; the protocol fills it only when it is
			// empty.
			if (txt_vett.get("tesdoc_num").getText().isEmpty()) {
				txt_vett.get("tesdoc_num").setText(tabprot.getString("tabprot_currprotint"));
			} else 
				Tabprot.getProtAlfa(tabprot, txt_vett.get("tesdoc_num").getInt(), gestmag.tabdoc.getString("tabdoc_code"));
			txt_vett.get("tesdoc_group").setText(tabprot.getString("tabprot_currprotstr"));
		}
		else
			if (tabprot.getInt("tabprot_typenum").equals(2)) {
				txt_vett.get("tesdoc_num").setEnabled(true);
				txt_vett.get("tesdoc_group").setEnabled(true);
			}
	}
	
	/**
	 * Fills txt_numprotiva only when the document type is set to post to accounts and a VAT
	 * register is loaded; otherwise returns leaving the field untouched. Falls back to 1 when no
	 * protocol row exists.
	 */
	public void aggiorna_numprotiva(boolean forcenumdoc) {
		Integer numregiva = 1;
		Calendar tmpdate = null;

		if (gestmag.pardoc == null || gestmag.tabdoc == null) return;
		if (!gestmag.pardoc.getBoolean("pardoc_flagcontab")) return;
		if (gestcon == null || gestcon.tabregiva == null) return;
		if (gestcon != null && gestcon.tabregiva != null)
			if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
				// esigibilita' differita: la data del registro iva slitta di un mese o di un trimestre
				tmpdate = Globs.chartocalendar(txt_vett.get("tesdoc_dtregcon").getDateDB());
				if (tmpdate != null) {
					// liqiva 0 moves the date one month, 1 moves it three months (e.g. 15 Jan
					// becomes 15 Feb or 15 Apr); any other value keeps the posting date unchanged.
					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
						tmpdate.add(Calendar.MONTH, 1);
					else
						if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
							tmpdate.add(Calendar.MONTH, 3);
					txt_dateregiva.setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
				}
			}
		String codregiva = gestcon.tabregiva.getString("tabregiva_code");
		String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt"); 
		// Type 7 takes its number from the credit note protocol; all other types use the invoice
		// protocol.
		if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
			protregiva = gestcon.tabregiva.getString("tabregiva_protncred"); 
		if (protregiva == null || protregiva.isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
		} else {
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("tesdoc_dtregcon").getDateDB()), null);
			if (tabprot != null) numregiva = tabprot.getInt("tabprot_currprotint");
			// If the number from the protocol is already taken for this register, date and
			// document type, the value from getLastNumIvamov is used instead.
			if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("tesdoc_dtregcon").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc")))
				numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("tesdoc_dtregcon").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
		}
		txt_numprotiva.setText(numregiva.toString());
	}
	
	
}
