package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JOptionPane;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

public class Barcode128
{
	public static int DB_TYPE = Database.DBAZI;		// Tipo di database di riferimento (default=aziendale)

	public static final String TABLE = "barcode128";

	public static final String APPLIC = TABLE + "_applic";							//Nome applicazione									VARCHAR
	public static final String CODETAB = TABLE + "_codetab";						//Codifica della tabella del barcode				VARCHAR
	public static final String DESCRIPT = TABLE + "_descript";						//Descrizione libera dell'applicazione				VARCHAR
	public static final String CODEAI_1 = TABLE + "_codeai_1";
	public static final String CODEAI_2 = TABLE + "_codeai_2";
	public static final String CODEAI_3 = TABLE + "_codeai_3";
	public static final String CODEAI_4 = TABLE + "_codeai_4";
	public static final String CODEAI_5 = TABLE + "_codeai_5";
	public static final String CODEAI_6 = TABLE + "_codeai_6";
	public static final String CODEAI_7 = TABLE + "_codeai_7";
	public static final String CODEAI_8 = TABLE + "_codeai_8";
	public static final String CODEAI_9 = TABLE + "_codeai_9";
	public static final String CODEAI_10 = TABLE + "_codeai_10";
	public static final String GESMODE_1 = TABLE + "_gesmode_1";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_2 = TABLE + "_gesmode_2";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_3 = TABLE + "_gesmode_3";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_4 = TABLE + "_gesmode_4";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_5 = TABLE + "_gesmode_5";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_6 = TABLE + "_gesmode_6";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_7 = TABLE + "_gesmode_7"; 				//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_8 = TABLE + "_gesmode_8";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_9 = TABLE + "_gesmode_9";					//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String GESMODE_10 = TABLE + "_gesmode_10";				//Modalità gestione etichetta barcode (Vedi costanti gesmode)
	public static final String CAMPO_1 = TABLE + "_campo_1";
	public static final String CAMPO_2 = TABLE + "_campo_2";
	public static final String CAMPO_3 = TABLE + "_campo_3";
	public static final String CAMPO_4 = TABLE + "_campo_4";
	public static final String CAMPO_5 = TABLE + "_campo_5";
	public static final String CAMPO_6 = TABLE + "_campo_6";
	public static final String CAMPO_7 = TABLE + "_campo_7";
	public static final String CAMPO_8 = TABLE + "_campo_8";
	public static final String CAMPO_9 = TABLE + "_campo_9";
	public static final String CAMPO_10 = TABLE + "_campo_10";
	public static final String CHARINIZ_1 = TABLE + "_chariniz_1";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_2 = TABLE + "_chariniz_2";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_3 = TABLE + "_chariniz_3";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_4 = TABLE + "_chariniz_4";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_5 = TABLE + "_chariniz_5";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_6 = TABLE + "_chariniz_6";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_7 = TABLE + "_chariniz_7";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_8 = TABLE + "_chariniz_8";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_9 = TABLE + "_chariniz_9";					//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARINIZ_10 = TABLE + "_chariniz_10";				//Carattere iniziale da cui prende i caratteri del campo
	public static final String CHARLEN_1 = TABLE + "_charlen_1";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_2 = TABLE + "_charlen_2";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_3 = TABLE + "_charlen_3";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_4 = TABLE + "_charlen_4";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_5 = TABLE + "_charlen_5";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_6 = TABLE + "_charlen_6";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_7 = TABLE + "_charlen_7";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_8 = TABLE + "_charlen_8";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_9 = TABLE + "_charlen_9";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String CHARLEN_10 = TABLE + "_charlen_10";					//Numero di caratteri che concorrono a memorizzare il campo
	public static final String DECNUM_1 = TABLE + "_decnum_1";						//Numero di decimali
	public static final String DECNUM_2 = TABLE + "_decnum_2";						//Numero di decimali
	public static final String DECNUM_3 = TABLE + "_decnum_3";						//Numero di decimali
	public static final String DECNUM_4 = TABLE + "_decnum_4";						//Numero di decimali
	public static final String DECNUM_5 = TABLE + "_decnum_5";						//Numero di decimali
	public static final String DECNUM_6 = TABLE + "_decnum_6";						//Numero di decimali
	public static final String DECNUM_7 = TABLE + "_decnum_7";						//Numero di decimali
	public static final String DECNUM_8 = TABLE + "_decnum_8";						//Numero di decimali
	public static final String DECNUM_9 = TABLE + "_decnum_9";						//Numero di decimali
	public static final String DECNUM_10 = TABLE + "_decnum_10";					//Numero di decimali
	public static final String NOTE = TABLE + "_note";								//Eventuali Note sulla struttura barcode			VARCHAR

	public static final int GESMODE_M1 = 0;	//Nessun metodo particolare di lettura
	public static final int GESMODE_M2 = 1;	//Rimuove eventuali zeri prima del valore
	public static final int GESMODE_M3 = 2;	//Riservato!

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ APPLIC + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT \'\', "
			+ CODETAB + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT \'\', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT \'\', "
			+ CODEAI_1 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_2 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_3 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_4 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_5 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_6 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_7 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_8 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_9 + " VARCHAR(10) DEFAULT \'\', "
			+ CODEAI_10 + " VARCHAR(10) DEFAULT \'\', "
			+ GESMODE_1 + " TINYINT DEFAULT 0, "
			+ GESMODE_2 + " TINYINT DEFAULT 0, "
			+ GESMODE_3 + " TINYINT DEFAULT 0, "
			+ GESMODE_4 + " TINYINT DEFAULT 0, "
			+ GESMODE_5 + " TINYINT DEFAULT 0, "
			+ GESMODE_6 + " TINYINT DEFAULT 0, "
			+ GESMODE_7 + " TINYINT DEFAULT 0, "
			+ GESMODE_8 + " TINYINT DEFAULT 0, "
			+ GESMODE_9 + " TINYINT DEFAULT 0, "
			+ GESMODE_10 + " TINYINT DEFAULT 0, "
			+ CAMPO_1 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_2 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_3 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_4 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_5 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_6 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_7 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_8 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_9 + " VARCHAR(40) DEFAULT \'\', "
			+ CAMPO_10 + " VARCHAR(40) DEFAULT \'\', "
			+ CHARINIZ_1 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_2 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_3 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_4 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_5 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_6 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_7 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_8 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_9 + " TINYINT DEFAULT 0, "
			+ CHARINIZ_10 + " TINYINT DEFAULT 0, "
			+ CHARLEN_1 + " TINYINT DEFAULT 0, "
			+ CHARLEN_2 + " TINYINT DEFAULT 0, "
			+ CHARLEN_3 + " TINYINT DEFAULT 0, "
			+ CHARLEN_4 + " TINYINT DEFAULT 0, "
			+ CHARLEN_5 + " TINYINT DEFAULT 0, "
			+ CHARLEN_6 + " TINYINT DEFAULT 0, "
			+ CHARLEN_7 + " TINYINT DEFAULT 0, "
			+ CHARLEN_8 + " TINYINT DEFAULT 0, "
			+ CHARLEN_9 + " TINYINT DEFAULT 0, "
			+ CHARLEN_10 + " TINYINT DEFAULT 0, "
			+ DECNUM_1 + " TINYINT DEFAULT 0, "
			+ DECNUM_2 + " TINYINT DEFAULT 0, "
			+ DECNUM_3 + " TINYINT DEFAULT 0, "
			+ DECNUM_4 + " TINYINT DEFAULT 0, "
			+ DECNUM_5 + " TINYINT DEFAULT 0, "
			+ DECNUM_6 + " TINYINT DEFAULT 0, "
			+ DECNUM_7 + " TINYINT DEFAULT 0, "
			+ DECNUM_8 + " TINYINT DEFAULT 0, "
			+ DECNUM_9 + " TINYINT DEFAULT 0, "
			+ DECNUM_10 + " TINYINT DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT \'\', "
			+ "PRIMARY KEY (barcode128_applic,barcode128_codetab)"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_keys (" + APPLIC + "," + CODETAB + ")";

	/**
	 * Returns a scrollable ResultSet already placed on the first row, or null if the connection is
	 * closed, no row matches, or SQL fails. A null applic or codetab drops that filter. If both
	 * are null the whole table is read and the first row is used.
	 */
	public static ResultSet findrecord(Component context, Connection conn, String applic, String codetab) {

		String where = "";
		String query = "";
		ResultSet rs = null;
		int x = 1;

		try {
			//Se il db è chiuso restituisco un recodset=null
			if(conn == null || conn.isClosed()) return null;

			//Costruzione della Where in base ai parametri passati
			if(applic != null) where += " @AND " + APPLIC + " = ?";
			if(codetab != null) where += " @AND " + CODETAB + " = ?";

			//Costruzione della select
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			query = "SELECT * FROM " + TABLE + where;

			PreparedStatement pstmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			//Impostazione dei substitution set
			x = 1;
			// Parameter indexes follow the same order and null checks as the WHERE clause. If they
			// fall out of step, the values bind to the wrong columns.
			if(applic != null) pstmt.setString(x++, applic);
			if(codetab != null) pstmt.setString(x++, codetab);

			rs = pstmt.executeQuery();

			// An empty result is also reported as null, so callers only need to check for null and
			// never see an unpositioned set.
			if(rs.first()) return rs;
		} catch (SQLException err) {
			return null;
		}
		return null;
	}

	/**
	 * Parses a raw GS1-128 string by walking it AI by AI from position 0. Values go under the
	 * field names set in the table row for applic/codetab. Null is returned on a closed
	 * connection, missing input, or no mapped values; each case except the closed connection shows
	 * a message.
	 */
	public static MyHashMap getBarcodeValues(Component context, Connection conn, String applic, String codetab, String barcode) {
		ResultSet rs = null;
		MyHashMap values = null;
		Integer val_int = null;
		Double val_dbl = null;
		String val_str = null;

		try {
			if(conn == null || conn.isClosed()) {
				return null;
			}

			//Controllo che sia stato dichiarato il nome dell'applicazione
			if(Globs.checkNullEmpty(applic)) {
				Globs.mexbox(context, "Attenzione", "Nome applicazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
				return null;
			}

			//Controllo che sia stato valorizzato il codice a barre
			if(Globs.checkNullEmpty(barcode)) {
				Globs.mexbox(context, "Attenzione", "Barcode vuoto o non valido!", JOptionPane.WARNING_MESSAGE);
				return null;
			}

			rs = Barcode128.findrecord(context, conn, applic, codetab);
			if(rs == null) {
				Globs.mexbox(context, "Attenzione", "Record della tabella Struttura Barcode UCC/EAN128 non trovato!", JOptionPane.WARNING_MESSAGE);
				return null;
			} else {
				int pos = 0;
				int idxtab = 0;

				int giro = 0;
				while(giro < 50) {
					giro++;
					val_int = null;
					val_dbl = null;
					val_str = null;

					String codeai = getBarcodeAI(barcode, pos);
					if(codeai == null) {
						Globs.mexbox(context, "Attenzione", "Errore lettura Barcode UCC/EAN128: Errore lettura codice identificativo!", JOptionPane.WARNING_MESSAGE);
						// Returns the values parsed so far, which can be null, instead of dropping
						// them; callers can get a partial map.
						return values;
					} else {
						String dato = Globs.DEF_STRING;
						if(codeai.equalsIgnoreCase("00")) {
							// Fixed-length AIs: the slice has no bounds check, so a barcode
							// shorter than pos + AI length + 18 throws
							// StringIndexOutOfBoundsException, which is reported below as a
							// read error.
							dato = barcode.substring(pos + codeai.length(), pos + codeai.length() + 18);
							pos += codeai.length() + 18;
						} else if(codeai.equalsIgnoreCase("01") || codeai.equalsIgnoreCase("02")) {
							dato = barcode.substring(pos + codeai.length(), pos + codeai.length() + 14);
							pos += codeai.length() + 14;
						} else if(codeai.equalsIgnoreCase("11") || codeai.equalsIgnoreCase("12") || codeai.equalsIgnoreCase("13") ||
								codeai.equalsIgnoreCase("15") || codeai.equalsIgnoreCase("17")) {
							dato = barcode.substring(pos + codeai.length(), pos + codeai.length() + 6);
							// A six-digit YYMMDD date becomes "20YY-MM-DD". Example: "240315"
							// gives "2024-03-15"; the century is always taken as 20.
							dato = "20" + dato.substring(0,2) + "-" + dato.substring(2,4) + "-" + dato.substring(4);
							pos += codeai.length() + 6;
						} else if(codeai.equalsIgnoreCase("20")) {
							dato = barcode.substring(pos + codeai.length(), pos + codeai.length() + 2);
							pos += codeai.length() + 2;
						} else if(codeai.equalsIgnoreCase("10") || codeai.equalsIgnoreCase("21") || codeai.equalsIgnoreCase("22") ||
								codeai.equalsIgnoreCase("240") || codeai.equalsIgnoreCase("241") || codeai.equalsIgnoreCase("242") ||
								codeai.equalsIgnoreCase("250") || codeai.equalsIgnoreCase("251") || codeai.equalsIgnoreCase("253") ||
								codeai.equalsIgnoreCase("254") || codeai.equalsIgnoreCase("30") || codeai.equalsIgnoreCase("37")) {
							// Variable-length AIs end at the first "|" after the AI; with no
							// separator the end comes from the table's chariniz/charlen for this
							// AI, or else the rest of the barcode.
							int sep = barcode.indexOf("|", pos + codeai.length());
							if(sep == -1) {
								int lenfix = 0;
								idxtab = getIdxTab(codeai, rs);

								// lenfix is always 0 here, so this branch never runs and the
								// length comes from the table.
								if(lenfix > 0) {	//E' stato impostato un numero di caratteri fissi da leggere
									sep = pos + codeai.length() + lenfix;
								} else if(idxtab != 0 && rs.getInt(TABLE + "_charlen_" + idxtab) > 0) {	//non è stata impostata la lunghezza nelle note
									// The end includes the 1-based chariniz offset plus charlen. Example:
									// pos 0, AI "10", chariniz 3, charlen 5 gives sep = 0 + 2 + 2
									// + 5 = 9.
									sep = pos + codeai.length() + Math.max(rs.getInt(TABLE + "_chariniz_" + idxtab) - 1, 0) + rs.getInt(TABLE + "_charlen_" + idxtab);
								} else {
									sep = barcode.length();
								}
								dato = barcode.substring(pos + codeai.length(), sep);
								pos = sep;
							} else {
								dato = barcode.substring(pos + codeai.length(), sep);
								// Skips the "|" separator so the next AI is read from the
								// character after it.
								pos = sep + 1;
							}
						} else if(codeai.startsWith("310") || codeai.startsWith("311") || codeai.startsWith("312") || codeai.startsWith("313") || codeai.startsWith("314") ||
								codeai.startsWith("315") || codeai.startsWith("316") || codeai.startsWith("320") || codeai.startsWith("321") ||
								codeai.startsWith("322") || codeai.startsWith("323") || codeai.startsWith("324") || codeai.startsWith("325") ||
								codeai.startsWith("326") || codeai.startsWith("327") || codeai.startsWith("328") || codeai.startsWith("329") ||
								codeai.startsWith("330") || codeai.startsWith("331") || codeai.startsWith("332") || codeai.startsWith("333") ||
								codeai.startsWith("334") || codeai.startsWith("335") || codeai.startsWith("336") || codeai.startsWith("340") ||
								codeai.startsWith("341") || codeai.startsWith("342") || codeai.startsWith("343") || codeai.startsWith("344") ||
								codeai.startsWith("345") || codeai.startsWith("346") || codeai.startsWith("347") || codeai.startsWith("348") ||
								codeai.startsWith("349") || codeai.startsWith("350") || codeai.startsWith("351") || codeai.startsWith("352") ||
								codeai.startsWith("353") || codeai.startsWith("354") || codeai.startsWith("355") || codeai.startsWith("356") ||
								codeai.startsWith("357") || codeai.startsWith("360") || codeai.startsWith("361") || codeai.startsWith("362") ||
								codeai.startsWith("363") || codeai.startsWith("364") || codeai.startsWith("365") || codeai.startsWith("366") ||
								codeai.startsWith("367") || codeai.startsWith("368") || codeai.startsWith("369")) {
							// Measure AIs are four characters; the last one is the decimal count.
							// Example: "3103" with data "001250" gives 1250 / 10^3 = 1.25.
							dato = barcode.substring(pos + codeai.length(), pos + codeai.length() + 6);
							pos += codeai.length() + 6;
							int ndec = Globs.chartoint(codeai.substring(3));
							if(ndec > 0) {
								val_dbl = Globs.chartodouble(dato);
								for (int div = 1; div <= ndec; div++) {
									val_dbl /= 10;
								}
							}
							// The AI is cut back to its three-character prefix so the table lookup
							// below matches rows that store "310" instead of "3103".
							codeai = codeai.substring(0, 3);
						} else {
							Globs.mexbox(context, "Attenzione", "Errore lettura Barcode UCC/EAN128: Codice Identificativo non riconosciuto (" + codeai + ").", JOptionPane.WARNING_MESSAGE);
							return values;
						}

						//Se il dato è presente lo devo salvare
						if(!dato.isEmpty()) {
							// idxtab is 0 when no CODEAI column matches; such AIs are parsed to
							// move pos on, but their value is dropped.
							idxtab = getIdxTab(codeai, rs);

							//Controlla che ci sia il nome del campo
							if(idxtab != 0 && !rs.getString(TABLE + "_campo_" + idxtab).isEmpty()) {
								if(values == null) {
									values = new MyHashMap();
								}
								//Se il valore è numerico...
								if(val_dbl != null) {
									//Memorizza il valore
									values.put(rs.getString(TABLE + "_campo_" + idxtab), val_dbl);
								} else {
									//Parte dal carattere iniziale solo se impostato
									if(rs.getInt(TABLE + "_chariniz_" + idxtab) > 0) {
										// chariniz is 1-based, so 1 keeps the whole value and 3
										// drops the first two characters. A value shorter than
										// this throws.
										dato = dato.substring(rs.getInt(TABLE + "_chariniz_" + idxtab) - 1);
									}
									//Taglia solo se ha impostato la lunghezza
									if(rs.getInt(TABLE + "_charlen_" + idxtab) > 0) {
										dato = dato.substring(0, rs.getInt(TABLE + "_charlen_" + idxtab));
									}
									//Se è stato impostato il flag per togliere gli zeri da sinistra
									if(rs.getInt(TABLE + "_gesmode_" + idxtab) > 0 && rs.getInt(TABLE + "_gesmode_" + idxtab) == Barcode128.GESMODE_M2) {
										dato = Globs.justifynozero(dato);
									}
									values.put(rs.getString(TABLE + "_campo_" + idxtab), dato);
								}
							}
						}
					}
					// The loop stops when one character or fewer is left, because getBarcodeAI
					// reads at least two characters from pos. The 50-round limit stops an endless
					// loop if pos stops moving.
					if(pos + 1 >= barcode.length()) {
						break;
					}
				}
				rs.close();
				// A null map means no AI in the barcode matched a named field in the table row, so
				// this is reported as a table error, not a barcode error.
				if(values == null) {
					Globs.mexbox(context, "Attenzione", "Errore lettura tabella Struttura Barcode UCC/EAN128!", JOptionPane.WARNING_MESSAGE);
					return null;
				} else {
					return values;
				}
			}
		} catch (SQLException err) {
			Globs.gest_errore(context, err, true, true);
		} catch (StringIndexOutOfBoundsException err) {
			Globs.mexbox(context, "Attenzione", "Errore lettura Barcode UCC/EAN128: Barcode incompleto!", JOptionPane.WARNING_MESSAGE);
			return values;
		} finally {
			try {
				if(rs != null) rs.close();
			} catch (SQLException err) {
				return null;
			}
		}
		return null;
	}

	private static String getBarcodeAI(String barcode, int pos) {
		String codeai = null;
		// AIs that start with 0, 1 or 2 are two digits long; those that start with 3 are four
		// digits, except 30 and 37. Any other first digit gives null, which the caller reports as
		// a read error.
		if(barcode.charAt(pos) == '0' || barcode.charAt(pos) == '1' || barcode.charAt(pos) == '2') {
			codeai = barcode.substring(pos, pos + 2);
		} else if(barcode.charAt(pos) == '3') {
			//Se inizia per 30x o 37 allora siamo in un tipi di campo a 2 caratteri
			if(barcode.charAt(pos + 1) == '0') {
				codeai = barcode.substring(pos, pos + 2);
			} else if(barcode.charAt(pos + 1) == '7') {
				codeai = barcode.substring(pos, pos + 2);
			} else {
				codeai = barcode.substring(pos, pos + 4);
			}
		}
		return codeai;
	}

	/**
	 * Returns the 1..10 slot whose CODEAI matches the AI, ignoring case, or 0 when none matches or
	 * the read fails.
	 */
	private static int getIdxTab(String codeai, ResultSet rs) {
		int idx = 0; //Indice di riferimento (quello stabilito tramite la colonna CODEAI)
		try {
			for(int x = 1; x <= 10; x++) {
				if(codeai.equalsIgnoreCase(rs.getString(TABLE + "_codeai_" + x))) {
					idx = x;
					break;
				}
			}
		} catch (SQLException err) {
			err.printStackTrace();
		}
		return idx;
	}

	/**
	 * Parses a human-readable barcode where each AI sits in parentheses. The walk follows the
	 * table's ten slots, not the barcode order. Every slot that is filled in must appear in the
	 * barcode, or the result is null.
	 */
	public static MyHashMap getBarcodeValuesParentesi(Component context, Connection conn, String applic, String codetab, String barcode) {
		ResultSet rs = null;
		MyHashMap values = null;
		Integer val_int = null;
		Double val_dbl = null;
		String val_str = null;

		try {
			if(conn == null || conn.isClosed()) {
				return null;
			}

			//Controllo che sia stato dichiarato il nome dell'applicazione
			if(Globs.checkNullEmpty(applic)) {
				Globs.mexbox(context, "Attenzione", "Nome applicazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
				return null;
			}

			//Controllo che sia stato valorizzato il codice a barre
			if(Globs.checkNullEmpty(barcode)) {
				Globs.mexbox(context, "Attenzione", "Barcode vuoto o non valido!", JOptionPane.WARNING_MESSAGE);
				return null;
			}

			rs = Barcode128.findrecord(context, conn, applic, codetab);
			if(rs == null) {
				Globs.mexbox(context, "Attenzione", "Record della tabella Struttura Barcode UCC/EAN128 non trovato!", JOptionPane.WARNING_MESSAGE);
				return null;
			} else {
				boolean check_emptytab = true;

				for(int x = 1; x <= 10; x++) {
					String codeai = rs.getString(TABLE + "_codeai_" + x);
					// A slot with an empty CODEAI is skipped; an empty slot stays "".
					if(!codeai.isEmpty()) {
						check_emptytab = false;

						//Controlla che ci sia il nome del campo
						if(rs.getString(TABLE + "_campo_" + x).isEmpty()) {
							Globs.mexbox(context, "Attenzione", "Manca il nome del campo nella tabella della Struttura Barcode UCC/EAN128!", JOptionPane.WARNING_MESSAGE);
							// Any missing field name or AI drops all values parsed so far, so the
							// method returns all or nothing.
							values = null;
							break;
						} else {
							if(rs.getInt(TABLE + "_decnum_" + x) != 0) {

								// A nonzero decnum is appended to the AI. Example: codeai "310"
								// with decnum 3 is searched as "(3103)".
								codeai = codeai.concat(String.valueOf(rs.getInt(TABLE + "_decnum_" + x)));
							}
							codeai = "(" + codeai + ")";
							if(barcode.contains(codeai)) {
								val_int = null;
								val_dbl = null;
								val_str = null;
								// The value runs from just after the AI to the next "(" or the end
								// of the string. Only the first occurrence of the AI is used.
								String tmp = barcode.substring(barcode.indexOf(codeai) + codeai.length());

								if(tmp.contains("(")) {
									tmp = tmp.substring(0, tmp.indexOf("("));
								}
								//Parte dal carattere iniziale solo se impostato
								if(rs.getInt(TABLE + "_chariniz_" + x) > 0) {
									tmp = tmp.substring(rs.getInt(TABLE + "_chariniz_" + x) - 1);
								}
								//Taglia solo se ha impostato la lunghezza
								if(rs.getInt(TABLE + "_charlen_" + x) > 0) {
									tmp = tmp.substring(0, rs.getInt(TABLE + "_charlen_" + x));
								}

								//Se ci sono i decimali...
								if(rs.getInt(TABLE + "_decnum_" + x) > 0) {
									val_dbl = Globs.chartodouble(tmp);
									for (int div = 1; div <= rs.getInt(TABLE + "_decnum_" + x); div++) {
										val_dbl /= 10;
									}
								}
								if(values == null) {
									values = new MyHashMap();
								}
								//Se il valore è numerico...
								if(val_dbl != null) {
									//Memorizza il valore
									values.put(rs.getString(TABLE + "_campo_" + x), val_dbl);
								} else {
									values.put(rs.getString(TABLE + "_campo_" + x), tmp);
								}
							} else {
								Globs.mexbox(context, "Attenzione", "Nel barcode manca l'identificativo + " + codeai + "!", JOptionPane.WARNING_MESSAGE);
								values = null;
								break;
							}
						}
					}
				}
				rs.close();
				// A row with all ten CODEAI slots empty is treated as a table error.
				if(check_emptytab) {
					Globs.mexbox(context, "Attenzione", "Errore lettura tabella Struttura Barcode UCC/EAN128!", JOptionPane.WARNING_MESSAGE);
					return null;
				}
			}
		} catch (SQLException err) {
			Globs.gest_errore(context, err, true, true);
			return null;
		} finally {
			try {
				if(rs != null) rs.close();
			} catch (SQLException err) {
				return null;
			}
		}
		return values;
	}

	/**
	 * Metodo che visualizza e restituisce il risultato della lista
	 * @param conn connessione al database
	 * @param progname nome del programma che ha richiamato la lista
	 * @param titolo apposito titolo della lista (null usa il default)
	 * @param lp parametri aggiuntivi della lista
	 * @return restituisce l'hash con il valore delle chiavi
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		// With no list parameters given, the defaults for this table are built, so the lp argument
		// may be null.
		if(lp == null) {
			lp = new ListParams(TABLE);
		}
		if(titolo != null) {
			lp.TITOLO = titolo;
		}
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
}
