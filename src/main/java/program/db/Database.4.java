package program.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import program.db.generali.Lang;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;

public class Database {

	public Connection CONN_DBALL = null;
	public Connection CONN_DBGEN = null;
	
	public static String DBGEN_NAME = "azienda";
	public static int DBGEN = 0;
	

	public void closePS(Connection conn, PreparedStatement ps){
		if (conn == null) return;
	      try {
	          if ((ps != null) && (!ps.isClosed())) {
	        	  ps.close();
	          }
	      } catch (SQLException sqlEx) {
	    	  Globs.gest_errore(null, sqlEx , true, false);
	      }
	}
	
	
	

	/**
	 * opt 0 loads tables of both databases, 1 only DBGEN, 2 only DBAZI. The translated firstitem
	 * goes before the sorted names, and the result is always true.
	 */
	public static Boolean setComboTables(MyComboBox cmb, int opt, String firstitem){
		Boolean ret = true;
		ArrayList<String> tables = new ArrayList<String>();
	    //+++++++++++++++++ DB GEN +++++++++++++++++
		if (opt == 0 || opt == 1){
		    ArrayList<String> tables_gen = Globs.DB.getTablesFromDB(Database.DBGEN_NAME);
		    if (tables_gen != null){
		        for (int x = 0; x < tables_gen.size(); x++){
		            tables.add(tables_gen.get(x));
		        }
		    }
		}
	    //+++++++++++++++++ DB AZI +++++++++++++++++
		if (opt == 0 || opt == 2){
		    ArrayList<String> tables_azi = Globs.DB.getTablesFromDB(Globs.DB.DBAZI_NAME);
		    if (tables_azi != null){
		        for (int x = 0; x < tables_azi.size(); x++){
		            tables.add(tables_azi.get(x));
		        }
		    }
		}
		if (firstitem != null) cmb.addItem(new String(Lang.traduci(firstitem)));
	    if (tables.size() > 0){
	    	Collections.sort(tables);
	        for (int x = 0; x < tables.size(); x++){
	            cmb.addItem(tables.get(x));
	        }
	        return ret; 
	    }else{
	        return ret;
	    }
	}
	
	
	public ArrayList<String> getTablesFromDB(String dbname){
		if (CONN_DBALL == null) return null;
		ArrayList<String> tables = null;
		Statement st = null;
		ResultSet rs = null;
		try{
	        st = CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery("SHOW TABLES FROM " + dbname);
	        // rs.next() positions on the first row before the isAfterLast loop. With no rows the
	        // result stays null rather than an empty list.
	        if (rs.next()){
	        	tables = new ArrayList<String>();
	        	while (!rs.isAfterLast()){
	                tables.add(rs.getString(1));
	                rs.next();
	            }
	        }
	    }catch(SQLException sqlEx){
	        Globs.gest_errore(null, sqlEx , true, true);
	    }finally{
	        try {
	        	if (rs != null) rs.close();
	            if (st != null) st.close();
	        } catch (SQLException ex) {
	            ex.printStackTrace();
	        }
	    }
		return tables;
	}
	
	
	
	public ArrayList<String> getTableKeys (String tabname){
		
		Connection conn_table = null;
		// cerco a che database appartiene la tabella
		Integer conn_type = getConnType(tabname);
		// Any type other than DBGEN, including a null result, falls back to CONN_DBAZI.
		if (conn_type != null && conn_type.equals(DBGEN)){
			conn_table = Globs.DB.CONN_DBGEN;
		}else{
			
			conn_table = Globs.DB.CONN_DBAZI;
		}
		
		if (conn_table == null) return null;

		ArrayList<String> keys = new ArrayList<String>();
		Statement st = null;
		ResultSet rs = null;
		try{
			String query = "SELECT * FROM information_schema.columns WHERE" +
				       " TABLE_SCHEMA = ?" +
				       " AND TABLE_NAME = ?" +
				       " AND COLUMN_KEY = 'PRI'" +
				       " ORDER BY ORDINAL_POSITION";
			String catalog = conn_table.getCatalog();
	        // The lookup always runs on CONN_DBGEN, since information_schema is reachable from any
	        // schema; the table's own connection only supplies the catalog name bound to
	        // TABLE_SCHEMA.
	        PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        st = ps;
	        ps.setString(1, catalog);
	        ps.setString(2, tabname);
			rs = ps.executeQuery();
	        if (rs.next()){
	        	while (!rs.isAfterLast()){
	        		// salto un'eventuale chiave primario con il suffisso "_id"
	        		if (rs.getString("COLUMN_NAME").equalsIgnoreCase(tabname+"_id") && Globs.checkNullEmpty(rs.getString("EXTRA"))){
		                rs.next();
		                continue;
	        		}
	        		keys.add(rs.getString("COLUMN_NAME"));
	                rs.next();
	            }
	        }
	    }catch(SQLException sqlEx){
	        Globs.gest_errore(null, sqlEx , true, true);
	    }finally{
	        try {
	        	if (rs != null) rs.close();
	            if (st != null) st.close();
	        } catch (SQLException ex) {
	            ex.printStackTrace();
	        }
	    }
		return keys;

	}
	
	
	public ArrayList<String> getTableIndexes(String tabname){
		Connection conn_table = null;
		// cerco a che database appartiene la tabella
		Integer conn_type = getConnType(tabname);
		if (conn_type != null && conn_type.equals(DBGEN)){
			conn_table = Globs.DB.CONN_DBGEN;
		}else{
			conn_table = Globs.DB.CONN_DBAZI;
		}
		if (conn_table == null) return null;
		ArrayList<String> indexes = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs_indexes = null;
		try {
			stmt = conn_table.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    // Rows of the PRIMARY index are excluded. A multi-column index adds one entry per
		    // column, so a name can appear more than once.
		    rs_indexes = stmt.executeQuery("SHOW INDEX FROM " + tabname + " WHERE KEY_NAME <> 'PRIMARY';");
		    if (rs_indexes.next()){
		    	while (!rs_indexes.isAfterLast()){
		    		indexes.add(rs_indexes.getString("COLUMN_NAME"));
		    		rs_indexes.next();
		    	}
		    }
		} catch (SQLException ex) {
			Globs.gest_errore(null, ex , true, false);
		} finally {
			try {
				if (rs_indexes != null) rs_indexes.close();
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return indexes;
	}

	
	
	
	public ArrayList<String> getTableCols (Connection conn, String tabname){
		if (conn == null) return null;
		ArrayList<String> cols = null;
		Statement stmt = null;
		ResultSet rs = null;
		try{
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    rs = stmt.executeQuery("SHOW COLUMNS FROM " + tabname + ";");
		    if (rs.next()){
		    	cols = new ArrayList<String>();
		    	while (!rs.isAfterLast()){
		    		cols.add(rs.getString(1));
		    		rs.next();
		    	}
		    }
		}catch(SQLException ex){
			// Errors are not reported here. Callers see null, the same result as a table with no
			// columns.
			cols = null;
		}finally{
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return cols;
	}
	
	
	

	/**
	 * The schema is DBAZI_NAME unless the table is listed in DBGEN_NAME. It returns null when
	 * there are no partitions or on error.
	 */
	public ArrayList<String> getTablePartitions(String tabname){
		if (this.CONN_DBGEN == null) return null;
		ArrayList<String> parts = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try{
			// cerco a che database appartiene la tabella
			String dbname = Globs.DB.DBAZI_NAME; 
		    ArrayList<String> tables_gen = Globs.DB.getTablesFromDB(Database.DBGEN_NAME);
		    if (tables_gen != null && tables_gen.contains(tabname)){
		    	dbname = Database.DBGEN_NAME; 
		    }
			
			String query = "SELECT * FROM information_schema.partitions WHERE TABLE_SCHEMA = ?" +
					   " AND TABLE_NAME = ?" +
					   " AND PARTITION_NAME IS NOT NULL";
			st = CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			st.setString(1, dbname);
			st.setString(2, tabname);
			rs = st.executeQuery();
			if (rs.next()){
				parts = new ArrayList<String>();
				while (!rs.isAfterLast()){
					parts.add(rs.getString("PARTITION_NAME"));
					rs.next();
				}
			}
		    return parts;
		}catch(Exception ex){
			Globs.gest_errore(null, ex , true, false);
		}finally{
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * Re-reads the row by its keys and returns true when any column differs from curvals. It
	 * returns false on null arguments and on SQL errors, which are not reported.
	 */
	public boolean getUpdateRecord(Connection conn, String tabname, ArrayList<String> vett_keys, MyHashMap curvals){
		if (conn == null || (tabname == null) || (vett_keys == null) || (curvals == null)) return false;
		boolean diverso = false;
		PreparedStatement ps = null;
		try {
			String where = Globs.DEF_STRING;
			// Keys whose current value is null are left out of the WHERE, so the placeholders
			// bound below must follow the same filter and order. With keys a and b both set, the
			// query becomes "SELECT * FROM t WHERE a = ? AND b = ?".
			for (int idx = 0; idx < vett_keys.size(); idx++){
				if (curvals.getString(vett_keys.get(idx)) != null)
					where = where.concat(" @AND " + vett_keys.get(idx) + " = ?");
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + tabname + where;
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			for (int idx = 0; idx < vett_keys.size(); idx++){
				if (curvals.getString(vett_keys.get(idx)) != null){
					ps.setString(x++, curvals.getString(vett_keys.get(idx)));
				}
			}
			// faccio il confronto
			MyHashMap newvals = DatabaseActions.getMyHashMapFromRS(ps.executeQuery(), true);
			if (newvals != null){
			    // Only columns present in the re-read row are checked. An extra key in curvals
			    // never makes the record differ, and neither does an empty result.
			    for (Map.Entry<String, Object> entry : newvals.entrySet()) {
			    	Object curobj = curvals.get(entry.getKey());
			    	Object newobj = newvals.get(entry.getKey());
			    	// Byte arrays are compared by content, because their hashCode depends on
			    	// identity and would report every blob as changed.
			    	if (curobj != null && curobj instanceof byte[]){
					   	if (!Arrays.equals((byte[])curobj, (byte[])newobj)){
					   		diverso = true;
					       	break;
			    		}
			        }else if (newobj != null && newobj instanceof byte[]){
					   	if (!Arrays.equals((byte[])curobj, (byte[])newobj)){
					   		diverso = true;
					       	break;
			    		}
				    }else if (curobj == null && newobj != null){
				   		diverso = true;
				       	break;
				    }else if (curobj != null && newobj == null){
				   		diverso = true;
				       	break;
				    }else if (curobj != null && newobj != null && curobj.hashCode() != newobj.hashCode()){
				   		diverso = true;
				       	break;
			    	}
			    }
			}
			return diverso;
		}catch(SQLException ex){
			return diverso;
		}finally{
			try {
			    if (ps != null) ps.close();
			} catch (SQLException ex) {
			    ex.printStackTrace();
			}
		}
	}

	
	
	
	
	/**
	 * Returns true when a row matches the primary key values. A table with no keys gives a query
	 * with no WHERE and matches any non-empty table.
	 */
	public boolean findTabRecord(Connection conn, String tabname, ArrayList<String> val_keys){
		if (conn == null) return false;
		boolean ret = false;
		PreparedStatement ps = null;
		try{
			ArrayList<String> vett_keys = getTableKeys(tabname);
			if (vett_keys == null) return false;
			String where = Globs.DEF_STRING;
			// All keys are always used here, so val_keys must hold at least as many values as the
			// table has keys, in the same order.
			for (int x = 0; x < vett_keys.size(); x++){
				where = where + " @AND " + vett_keys.get(x) + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT 1 FROM " + tabname + where;
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);			
			for (int x = 0; x < vett_keys.size(); x++){
				ps.setString(x + 1, val_keys.get(x));
			}
			ResultSet rs = ps.executeQuery();
			if (rs.next()) ret = true;
			
		}catch(SQLException ex){
		    Globs.gest_errore(null, ex , true, true);
		}finally{
			try {
			    if (ps != null) ps.close();
			} catch (SQLException ex) {
			    ex.printStackTrace();
			}
		}
		return ret;
	}
	
}
