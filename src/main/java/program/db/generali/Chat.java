/*
 * Describes the chat message table: column constants, DDL for a table keyed by an auto-increment
 * id, and secondary indexes. It also offers a lookup of one message by id and a popup list over
 * the table, both through Globs.DB.CONN_DBGEN. Sender, recipient and deleting user are stored as
 * names of up to 40 characters.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Chat {
    public static int	   DB_TYPE = Database.DBGEN;
    public static final String TABLE	     = "chat";
    public static final String ID	         = TABLE+"_id";
    public static final String USERMITT      = TABLE+"_usermitt";
    public static final String USERDEST      = TABLE+"_userdest";
    public static final String USERCANC      = TABLE+"_usercanc";
    public static final String DTSEND	     = TABLE+"_dtsend";
    public static final String TIMESEND      = TABLE+"_timesend";
    public static final String DTRICE	     = TABLE+"_dtrice";
    public static final String DTREAD	     = TABLE+"_dtread";
    public static final String MESSAGE	     = TABLE+"_message";

    /**
     * The NOT NULL date and time columns default to Globs.DEF_DATE, DEF_TIME and DEF_DATETIME, so
     * an insert that leaves them unset still stores a value.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE
	    +" ("
	    +ID	      +" INT NOT NULL AUTO_INCREMENT, "
	    +USERMITT +" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "    // utente che invia il messaggio
	    +USERDEST +" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "    // utente destinatario del messaggio
	    +USERCANC +" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "     // utente che ha cancellato il messaggio
	    +DTSEND +" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
	    +TIMESEND +" TIME NOT NULL DEFAULT '"+Globs.DEF_TIME+"', "
	    +DTRICE +" DATETIME NOT NULL DEFAULT '"+Globs.DEF_DATETIME+"', "
	    +DTREAD +" DATETIME NOT NULL DEFAULT '"+Globs.DEF_DATETIME+"', "
	    +MESSAGE  +" VARCHAR(1024) DEFAULT '', "

	    +"PRIMARY KEY ("+ID+")"
	    +") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * A single ALTER TABLE adds indexes on sender, recipient and send date.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
	    +" ADD INDEX "+TABLE+"_usermitt ("+USERMITT+"), "
	    +" ADD INDEX "+TABLE+"_userdest ("+USERDEST+"), "
	    +" ADD INDEX "+TABLE+"_dtsend ("+DTSEND+")"
	    ;

    public Chat() {
    }

    /**
     * Returns the first row for the id, positioned and open for the caller to close, or null; a
     * null id selects from the whole table.
     */
    public static ResultSet findrecord(Integer id) {
	if (Globs.DB.CONN_DBGEN == null)
	    return null;
	PreparedStatement st = null;
	try {
	    String CONDIZIONI = "";
	    if (id != null)
		CONDIZIONI+=" @AND "+ID+" = ?";
	    CONDIZIONI = CONDIZIONI.replaceFirst("@AND","WHERE");
	    CONDIZIONI = CONDIZIONI.replaceAll ("@AND","AND");
	    String sql = "SELECT * FROM "+TABLE+CONDIZIONI;
	    st = Globs.DB.CONN_DBGEN.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    int iCol = 1;
	    if (id != null)
		st.setInt(iCol++, id);
	    ResultSet reg = st.executeQuery();
	    // Only a null from executeQuery gets past this block, and it ends in the final return
	    // null.
	    if (reg != null) {
		if (reg.first())
		    return reg;
		else {
		    reg.close();
		    st.close();
		    return null;
		}
	    }
	} catch (SQLException err) {
	    // On an SQL error the statement is closed, and a failure while closing is ignored, so null
	    // is still returned.
	    try {
		if (st != null)
		    st.close();
	    } catch (SQLException e) {
	    }
	    return null;  // non mostra alcun messaggio di errore
	}
	return null;
    }

    /**
     * Builds default list parameters when none are given, sets the title if there is one, and
     * returns the popup's selection map.
     */
    public static HashMap<String, String> lista(final String progname,final String titolo,ListParams lp) {
	if (lp == null)
	    lp = new ListParams(TABLE);
	if (titolo != null)
	    lp.TITOLO = titolo;
	return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, Chat.TABLE, lp);
    }
}
