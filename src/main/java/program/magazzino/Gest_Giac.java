/*
 * Keeps a database connection and an initially empty list of rows, each a map from string keys to
 * values.
 */
package program.magazzino;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class Gest_Giac {

	Connection      CONN       = null;
	/**
	 * Starts null and the constructor does not set it.
	 */
	HashMap<String,Object> row_giacen = null;
	ArrayList<HashMap<String,Object>> vett_giacen = null;

	public Gest_Giac(Connection conn) {
		this.CONN = conn;
		vett_giacen = new ArrayList<HashMap<String,Object>>();
	}
}
