package program.db.aziendali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**************************************************************************************************************
 * TABELLA: Causali Contabili								  													  *
 * Aziendale	 																							  *
 **************************************************************************************************************/
 
public class Causcon {

    public static int DB_TYPE			= Database.DBAZI;

    public static final String TABLE 	= "causcon";

    public static final String CODE				= TABLE+"_code";
    public static final String DESCRIPT			= TABLE+"_descript";
    public static final String DOCCODE			= TABLE+"_doccode";			// (F) sotto_code
    public static final String CODREGIVA		= TABLE+"_codregiva";		// (F) iva_code
    /**
     * Refers to another row of this table by its code.
     */
    public static final String CAUSCOLL			= TABLE+"_causcoll";		// (F) causcon_code - Quando la causale prevede Ritenute Acconto, questo serve a indicare
    																			// quale causale prendere in prima nota per creare un pagamento contabile verso l'Agenzia Entrate
    public static final String TYPESOGG			= TABLE+"_typesogg";		// (F) Progdoc - da "TYPESOGG_..." in Progdoc del conto selezionato
    /**
     * In the DDL below, a value here overrides the dare account symbol with the customer/supplier
     * counterpart.
     */
    public static final String CLIFORCODE		= TABLE+"_cliforcode";		// (F) Contropartita - clifor_code in alternativa al simbolo conto
	/**
	 * Each account is stored as three parts: mastro and conto as TINYINT, sottoconto as INT; 0 is
	 * the default for all three.
	 */
	public static final String CONTRDARE_MM		= TABLE+"_contrdare_mm";    // (F) Dare del conto selezionato - mastro
	public static final String CONTRDARE_CC		= TABLE+"_contrdare_cc";    // (F) Dare del conto selezionato - conto
	public static final String CONTRDARE_SS		= TABLE+"_contrdare_ss";    // (F) Dare del conto selezionato - sottoconto
    public static final String CONTRAVERE_MM	= TABLE+"_contravere_mm";   // (F) Avere del conto selezionato - mastro
	public static final String CONTRAVERE_CC	= TABLE+"_contravere_cc";   // (F) Avere del conto selezionato - conto
	public static final String CONTRAVERE_SS	= TABLE+"_contravere_ss";   // (F) Avere del conto selezionato - sottoconto
    public static final String CONTRMERCI_MM	= TABLE+"_contrmerci_mm";   // (F) Voce imponibile merce - mastro
	public static final String CONTRMERCI_CC	= TABLE+"_contrmerci_cc";   // (F) Voce imponibile merce - conto
	public static final String CONTRMERCI_SS	= TABLE+"_contrmerci_ss";   // (F) Voce imponibile merce - sottoconto
    public static final String CONTRIVA_MM		= TABLE+"_contriva_mm";   	// (F) Voce imposta iva - mastro
	public static final String CONTRIVA_CC		= TABLE+"_contriva_cc";   	// (F) Voce imposta iva - conto
	public static final String CONTRIVA_SS		= TABLE+"_contriva_ss";   	// (F) Voce imposta iva - sottoconto
    public static final String CONTRNONIMP_MM	= TABLE+"_contrnonimp_mm";  // (F) Voce imposta non imponibile - mastro
	public static final String CONTRNONIMP_CC	= TABLE+"_contrnonimp_cc";  // (F) Voce imposta non imponibile - conto
	public static final String CONTRNONIMP_SS	= TABLE+"_contrnonimp_ss";  // (F) Voce imposta non imponibile - sottoconto
    public static final String CONTRESENTI_MM	= TABLE+"_contresenti_mm";  // (F) Voce imposta esenti - mastro
	public static final String CONTRESENTI_CC	= TABLE+"_contresenti_cc";  // (F) Voce imposta esenti - conto
	public static final String CONTRESENTI_SS	= TABLE+"_contresenti_ss";  // (F) Voce imposta esenti - sottoconto
    public static final String CONTRESCLUSI_MM	= TABLE+"_contresclusi_mm"; // (F) Voce imposta esclusi - mastro
	public static final String CONTRESCLUSI_CC	= TABLE+"_contresclusi_cc"; // (F) Voce imposta esclusi - conto
	public static final String CONTRESCLUSI_SS	= TABLE+"_contresclusi_ss"; // (F) Voce imposta esclusi - sottoconto
    public static final String CONTRINDETR_MM	= TABLE+"_contrindetr_mm";  // (F) Voce imposta indetraibile - mastro
	public static final String CONTRINDETR_CC	= TABLE+"_contrindetr_cc";  // (F) Voce imposta indetraibile - conto
	public static final String CONTRINDETR_SS	= TABLE+"_contrindetr_ss";  // (F) Voce imposta indetraibile - sottoconto
    public static final String CONTRDAREABB_MM	= TABLE+"_contrdareabb_mm"; // (F) Dare del conto selezionato - mastro
	public static final String CONTRDAREABB_CC	= TABLE+"_contrdareabb_cc"; // (F) Dare del conto selezionato - conto
	public static final String CONTRDAREABB_SS	= TABLE+"_contrdareabb_ss"; // (F) Dare del conto selezionato - sottoconto
    public static final String CONTRAVEREABB_MM	= TABLE+"_contravereabb_mm";// (F) Avere del conto selezionato - mastro
	public static final String CONTRAVEREABB_CC	= TABLE+"_contravereabb_cc";// (F) Avere del conto selezionato - conto
	public static final String CONTRAVEREABB_SS	= TABLE+"_contravereabb_ss";// (F) Avere del conto selezionato - sottoconto
    public static final String ABILDTCOMP		= TABLE+"_abildtcomp";      // (F) TYPE_NULL=non abilitato; TYPE_ABILAUTO=Preimposta Data Registrazione Contabile EQ a Data Competenza; TYPE_ABILMANU=Abilitato campo Data Competenza
    public static final String ABILDOC			= TABLE+"_abildoc";         // (F) TYPE_DISABILITATO=non abilitato; TYPE_ABILITATO=Abilitato campo totale documento e lancio prima nota automatico; TYPE_OBBLIGATORIO=Obbligo inserimento totale documento
    public static final String ABILRIFDOC		= TABLE+"_abilrifdoc";      // (F) TYPE_NULL=non abilitato; TYPE_ABILAUTO=Preimposta Rif.Doc a Num.Prot.; TYPE_ABILMANU=Abilitato campo Rif.Doc
    public static final String ABILEFFETT		= TABLE+"_abileffett";      // (F) TYPE_DISABILITATO=disabilitato; TYPE_ABILAUTO=rata completa definita nel tipo pagamento; TYPE_ABILMANU=rata manuale
    public static final String ABILCESPITI		= TABLE+"_abilcespiti";     // (F) Se 0 - Sempre disabilitati - Se 1 - Sempre abilitati
    public static final String ABILVALUTA		= TABLE+"_abilvaluta";      // (F) Se 0 - Sempre disabilitati - Se 1 - Sempre abilitati
    public static final String ABILFATSOSP		= TABLE+"_abilfatsosp";     // (F) TYPE_NULL=non abilitato; TYPE_SOSP=Fattura in sospeso; TYPE_INC=Incassata
    public static final String ABILINSOLUTI		= TABLE+"_abilinsoluti";    // (F) Se 0 - Sempre disabilitati - Se 1 - Sempre abilitati
    public static final String ABILPROVVIG		= TABLE+"_abilprovvig";     // (F) TYPE_NULL=non abilitato; TYPE_LIQ=Liquidata; TYPE_INC=Incassata
    public static final String ABILRITACC		= TABLE+"_abilritacc";      // (F) TYPE_NULL=non abilitato; TYPE_RIT=Trattenuta; TYPE_PAG=Versata
    public static final String ABILCENTRICOSTO	= TABLE+"_abilcentricosto";
	public static final String ABILINTRA		= TABLE+"_abilintra";       // (F) Se 0 - Sempre disabilitati - Se 1 - Sempre abilitati
	public static final String NOTE				= TABLE+"_note";

	/**
	 * Values stored in TYPESOGG.
	 */
	public static final int TYPESOGG_NULL	= 0;
	public static final int TYPESOGG_CLI	= 1;
	public static final int TYPESOGG_FOR	= 2;

	/**
	 * Values for the abil fields described as disabled/enabled/mandatory, such as ABILDOC.
	 */
	public static final int ABIL_DISABLE = 0; // Disabilitato
	public static final int ABIL_ENABLE	 = 1; // Abilitato
	public static final int ABIL_OBBLIG	 = 2; // Obbligatorio

	public static final int ABILEFFETT_DISABLE	= 0; // Disabilitato
	public static final int ABILEFFETT_ABILAUTO = 1; // Rata completa definita nel tipo pagamento
	public static final int ABILEFFETT_ABILMANU = 2; // Rata manuale

	public static final int ABILFATSOSP_NULL = 0;
	public static final int ABILFATSOSP_SOSP = 1;
	public static final int ABILFATSOSP_INC	 = 2;
	public static final int ABILPROVVIG_NULL = 0;
	public static final int ABILPROVVIG_LIQ	 = 1;
	public static final int ABILPROVVIG_INC	 = 2;
	public static final int ABILRITACC_NULL	 = 0;
	public static final int ABILRITACC_RIT	 = 1;
	public static final int ABILRITACC_PAG	 = 2;

	/**
	 * The code column uses the case-insensitive collation, so codes differing only in letter case
	 * clash on the primary key.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
											+ ""+CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
											+ ""+DESCRIPT+" VARCHAR(128) DEFAULT '', "
											+ ""+DOCCODE+" VARCHAR(10) DEFAULT '', "
											+ ""+CODREGIVA+" VARCHAR(10) DEFAULT '', "
											+ ""+CAUSCOLL+" VARCHAR(10) DEFAULT '', "
											+ ""+TYPESOGG+" TINYINT DEFAULT 0, "
											+ ""+CLIFORCODE+" INT DEFAULT 0, "// Quando presente, il simbolo indicato nel campo "_contrdare..." viene ignorato e usato in sua vece il simbolo contropartita del cliente/fornitore
											+ ""+CONTRDARE_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRDARE_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRDARE_SS+" INT DEFAULT 0, "
											+ ""+CONTRAVERE_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRAVERE_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRAVERE_SS+" INT DEFAULT 0, "
											+ ""+CONTRMERCI_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRMERCI_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRMERCI_SS+" INT DEFAULT 0, "
											+ ""+CONTRIVA_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRIVA_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRIVA_SS+" INT DEFAULT 0, "
											+ ""+CONTRNONIMP_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRNONIMP_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRNONIMP_SS+" INT DEFAULT 0, "
											+ ""+CONTRESENTI_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRESENTI_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRESENTI_SS+" INT DEFAULT 0, "
											+ ""+CONTRESCLUSI_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRESCLUSI_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRESCLUSI_SS+" INT DEFAULT 0, "
											+ ""+CONTRINDETR_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRINDETR_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRINDETR_SS+" INT DEFAULT 0, "
											+ ""+CONTRDAREABB_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRDAREABB_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRDAREABB_SS+" INT DEFAULT 0, "
											+ ""+CONTRAVEREABB_MM+" TINYINT DEFAULT 0, "
											+ ""+CONTRAVEREABB_CC+" TINYINT DEFAULT 0, "
											+ ""+CONTRAVEREABB_SS+" INT DEFAULT 0, "
											+ ""+ABILDTCOMP+" TINYINT DEFAULT 0, "
											+ ""+ABILDOC+" TINYINT DEFAULT 0, "
											+ ""+ABILRIFDOC+" TINYINT DEFAULT 0, "
											+ ""+ABILEFFETT+" TINYINT DEFAULT 0, "
											+ ""+ABILCESPITI+" TINYINT DEFAULT 0, "
											+ ""+ABILVALUTA+" TINYINT DEFAULT 0, "
											+ ""+ABILFATSOSP+" TINYINT DEFAULT 0, "
											+ ""+ABILINSOLUTI+" TINYINT DEFAULT 0, "
											+ ""+ABILPROVVIG+" TINYINT DEFAULT 0, "
											+ ""+ABILRITACC+" TINYINT DEFAULT 0, "
											+ ""+ABILCENTRICOSTO+" TINYINT DEFAULT 0, "
											+ ""+ABILINTRA+" TINYINT DEFAULT 0, "
											+ ""+NOTE+" VARCHAR(256) DEFAULT '', "
											+ "PRIMARY KEY ("+CODE+")"
											+ ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	/**
	 * The index on the code column sits next to the primary key on that same column.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+"),  "
												+ "ADD INDEX "+TABLE+"_descript ("+DESCRIPT+")";

	/**
	 * Returns the result set already positioned on the first row, or null when the connection is
	 * missing or closed, nothing matches, or a SQLException occurs. The caller must close the
	 * result set; the statement stays open until then.
	 */
	public static ResultSet findrecord(Connection conn, String code) {

		ResultSet rs = null;

		try {

			if (conn == null || conn.isClosed())
				return null;

			String where = "";

			// A null code adds no condition, so the query reads the whole table and the method
			// returns its first row instead of nothing; an empty string is still bound as a real
			// filter.
			if (code != null) where += " @AND "+Causcon.CODE+" = ?";

			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");

			// With no code the where string stays empty, giving "SELECT * FROM causcon"; with a
			// code it becomes "SELECT * FROM causcon WHERE causcon_code = ?".
			String query = "SELECT * FROM "+Causcon.TABLE+where;

			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int x = 1;
			if (code != null) ps.setString(x++, code);

			rs = ps.executeQuery();

			// first() needs the scrollable type set when preparing the statement; a forward-only
			// result set would not allow this call.
			if (rs.first()) return rs;
			return null;

		} catch (SQLException err) {return null;}
	}

	/**
	 * The label is reset to strlbl before the lookup, so an empty field or a closed connection
	 * leaves that text (or an empty one when strlbl is null) rather than an old description.
	 */
	public static void findrecord_obj(Connection conn, final MyTextField objtxt, final MyLabel objlbl, String strlbl) {

		if (strlbl == null) strlbl = "";

		objlbl.setText(strlbl);

		try {

			if (conn == null || conn.isClosed())
				return;

			if (!objtxt.getText().isEmpty()) {

				ResultSet causcon = Causcon.findrecord(conn, objtxt.getText());

				// Set before the lookup result is checked, so an unknown code shows STR_NODATA and
				// a found code overwrites it with the description.
				objlbl.setText(Globs.STR_NODATA);

				if (causcon != null) {
					objlbl.setText(causcon.getString(DESCRIPT));
					// Closing here is the caller's share of findrecord's contract; the label has
					// already been read from the current row.
					causcon.close();
				}

			}

		} catch (SQLException e) {Globs.gest_errore(null, e, true, false);}
	}

	/***************************************************************************************
	 * Effettua la selezione del record attraverso la lista.
	 * Se indicati, inserisce la descrizione nella label del codice del campo selezionato.
	 * La lista e' ristretta in range dei record cercati, da partire a fino il valore
	 * (di CODE) presente nell'altro eventuale bottone di ricerca che stabilisce un range.
	 *
	 * objtxt1: campo che contiene il codice cercato
	 * objtxt2: campo presente in alternativa al primo per creare un range di ricerca sui codici: se questo
	 *          campo e' presente, "filter" deve essere settato indicando la parte da ricercare (0=prima parte, 1=seconda parte)
	 * filter:  indica la parte da ricercare del range di ricerca creato da "objtxt2"
	 * objlbl:  se indicato, la descrizione trovata viene inserita in questa label
	 ***************************************************************************************/
	public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {

		// Cancello ActionListener precedentemente attivato sulla JButton
		ActionListener [] al = objbtn.getActionListeners();
		// Every listener already on the button is removed first, so calling this again for the
		// same button leaves only the new handler and one click never opens the list twice.
		for (int x = 0; x < al.length; x++)
			objbtn.removeActionListener(al[x]);

		objbtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// The outer method accepts a null objtxt1, so the button is still wired but a
				// click does nothing.
				if (objtxt1 == null) return;

				objtxt1.requestFocusInWindow();

				// Filtro i codici, se ...
				ListParams lp = null;
				// Without objtxt2 and filter lp stays null, and lista then builds an empty
				// ListParams, so the list shows every code.
				if (objtxt1 != null && objtxt2 != null && filter != null) {

					lp = new ListParams(Causcon.TABLE);

					// A hidden or empty second field sets no bound, so the list is unrestricted
					// even inside a range pair.
					if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {

						// Escape del valore inserito nel filtro SQL
						String value = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");

						// filter 0 means objtxt1 is the start of the range, so codes are capped at
						// the end value in objtxt2; any other value treats objtxt1 as the end and
						// uses objtxt2 as the lower limit. Example: objtxt2 = "V10" and filter 0
						// give codes up to "V10".
						if (filter.equals(0)) // Prima Parte
							lp.WHERE = " @AND "+Causcon.CODE+" <= '"+value+"'";
						else // Seconda Parte
							lp.WHERE = " @AND "+Causcon.CODE+" >= '"+value+"'";
					}

				}

				// The title passed here overwrites any TITOLO in lp, because lista applies it
				// whenever it is not null.
				HashMap<String, String> valoresel = Causcon.lista(conn, progname, "Lista Causali Contabili", lp);

				// A closed or cancelled popup gives an empty map; a returned map with an empty
				// code also leaves the field and label untouched.
				if (valoresel.size() != 0 && !valoresel.get(Causcon.CODE).isEmpty()) {
					objtxt1.setText(valoresel.get(Causcon.CODE));
					if (objlbl != null) objlbl.setText(valoresel.get(Causcon.DESCRIPT));
				}

			}
		});
	}

	/***************************************************************************************
	 * Apre la popup della lista della tabella (Se lp non e' indicato viene costruito
	 * vuoto, e quindi considerato senza parametri, ma non =null!)
	 ***************************************************************************************/
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {

		// Popup_Lista always receives a ListParams, never null; a caller's lp is changed in place
		// when a title is given.
		if (lp == null) lp = new ListParams(Causcon.TABLE);
		if (titolo != null) lp.TITOLO = titolo;

		return Popup_Lista.showDialog(conn, progname, Causcon.TABLE, lp);

	}

}
/**************************************************************************************************************
 * FINE - TABELLA: Causali Contabili
 **************************************************************************************************************/
