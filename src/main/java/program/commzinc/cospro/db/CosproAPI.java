/*
 * Sends SQL statements to a remote web service over HTTP POST instead of opening a database
 * connection, and parses its plain-text replies. The constructor URL-encodes the connection
 * settings once. Each query method builds SQL text, encodes it, adds the stored settings and an
 * action name as form fields, and passes them to http_post. Replies start with a status line of
 * "OK" or "KO", then "|" and a message, then one line per row whose "|"-separated columns are
 * "name~value" pairs. http_post turns local network failures into the same "KO|message" form, so
 * every caller reads one format.
 */
package program.commzinc.cospro.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import program.globs.Globs;
import program.globs.MyHashMap;

public class CosproAPI {
	
	/**
	 * Row, column and name/value separators of the reply format. They are public and not final,
	 * and every parser reads them at call time.
	 */
	public static String REST_SEPROWS = "\n";
	public static String REST_SEPCOLS = "|";
	public static String REST_SEPCVAL = "~";
	
    /**
     * Used by URLEncoder for both the settings and the SQL text, so non-ASCII characters travel as
     * their windows-1252 bytes, e.g. "è" becomes %E8.
     */
    private static String charset = "windows-1252";
	
	/**
	 * Host, user and password are stored already URL-encoded, and all of these settings are resent
	 * with every request; websrv and dbport are kept as given.
	 */
	private String websrv = null;
	private String dbhost = null;
	private String dbuser = null;
	private String dbpass = null;
	private String dbport = null;
	
	public CosproAPI(String apisrv, String dbhost, String dbuser, String dbpass, String dbport) {
		
		websrv = apisrv;
		// Encoded here once because the stored values are pasted as they are into every form body;
		// dbname, by contrast, is passed on each call and appended unencoded.
		this.dbhost = encParam(dbhost);
		this.dbuser = encParam(dbuser);
		this.dbpass = encParam(dbpass);
		this.dbport = dbport;
		
        // Defaults the port to 3306 when Globs.checkNullEmpty flags the given value.
        if (Globs.checkNullEmpty(this.dbport)) {this.dbport = "3306";}
	}
	
	/**
	 * A null value passes through unchanged; if the charset is unsupported the error goes to
	 * Globs.gest_errore and the raw value is returned.
	 */
	private static String encParam(String value) {
		if (value == null) {
			return value;
		}
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			Globs.gest_errore(null, e, true, false);
			return value;
		}
	}
	
	/**
	 * Merges every data row into one map, so with several rows a later row overwrites earlier keys
	 * and only the last value of each column survives. Returns null when the reply is null or
	 * empty or carries no data rows, and a map holding only "errmex" when the status line is "KO".
	 */
	public MyHashMap selectQuery(String dbname, String query) throws MalformedURLException, ProtocolException, IOException, Exception {
		
		String response = null;
		MyHashMap values = null;
        
        try {
			// If encoding fails, the error is reported and the query is sent unencoded.
			query = URLEncoder.encode(query, charset);
		} catch (UnsupportedEncodingException e) {
            Globs.gest_errore(null, e, true, false);			
		}
        
        StringBuffer paramsBuilder = new StringBuffer();
        paramsBuilder.append("dbhost=").append(dbhost).append("&");
        paramsBuilder.append("dbuser=").append(dbuser).append("&");
        paramsBuilder.append("dbpass=").append(dbpass).append("&");
        paramsBuilder.append("dbname=").append(dbname).append("&");
        paramsBuilder.append("dbport=").append(dbport).append("&");
        paramsBuilder.append("action=select&");
        paramsBuilder.append("query=").append(query);
        
        response = http_post(websrv, paramsBuilder.toString());
        if (response == null ||
       	    response.isEmpty()) {
       	    	
       	    // errore imprevisto
       	    return values;
        }
        
		// The negative limit keeps trailing empty strings, e.g. "OK|x\ncodice~A1\n" gives three
		// rows; the last one is empty and is skipped by the check below.
		String[] rows = response.split(Pattern.quote(REST_SEPROWS), -2);
		
		for (int numrow=0; numrow < rows.length; numrow++) {
			
			if (! rows[numrow].isEmpty()) {
				
				String[] cols = rows[numrow].split(Pattern.quote(REST_SEPCOLS), -2);
		
				if (numrow != 0) {
					
					if (values == null) {
						values = new MyHashMap();
					}
					
					for (int numcol=0; numcol < cols.length; numcol++) {
						
						// Limit 2 splits at the first "~" only, so "descr~a~b" gives name "descr"
						// and value "a~b"; a column with no "~" is ignored.
						String[] data = cols[numcol].split(Pattern.quote(REST_SEPCVAL), 2);
						if (data.length == 2) {
							values.put(data[0], data[1]);
						}
					}
					
				}
				else {
					
					// la prima riga contiene l'esito della richiesta
					String err = cols[0];
					String mex = cols[1];
					
					// Any status other than "KO" lets parsing go on to the data rows, and the
					// first line's message is then dropped.
					if (err.equals("KO")) {
						
						if (values == null) {
							values = new MyHashMap();
						}

						values.put("errmex", mex);
						
						return values;
					}
				}
				
			}
		}
		
		return values;
	}
	
	/**
	 * Sends the same request as selectQuery, but each data row becomes its own map, added to the
	 * list in reply order. The list is never null: it is empty for an empty reply, and for a "KO"
	 * status it holds one map with only "errmex", which callers must check before treating its
	 * entries as rows.
	 */
	public ArrayList<MyHashMap> selectQueryVett(String dbname, String query) throws MalformedURLException, ProtocolException, IOException, Exception {
		
		String response = null;
		ArrayList<MyHashMap> values = new ArrayList<MyHashMap>();
        
        try {
			query = URLEncoder.encode(query, charset);
		} catch (UnsupportedEncodingException e) {
            Globs.gest_errore(null, e, true, false);			
		}
        
        StringBuffer paramsBuilder = new StringBuffer();
        paramsBuilder.append("dbhost=").append(dbhost).append("&");
        paramsBuilder.append("dbuser=").append(dbuser).append("&");
        paramsBuilder.append("dbpass=").append(dbpass).append("&");
        paramsBuilder.append("dbname=").append(dbname).append("&");
        paramsBuilder.append("dbport=").append(dbport).append("&");
        paramsBuilder.append("action=select&");
        paramsBuilder.append("query=").append(query);
        
        response = http_post(websrv, paramsBuilder.toString());
        if (response == null ||
       	    response.isEmpty()) {
       	    	
       	    // errore imprevisto
       	    return values;
        }
        
		String[] rows = response.split(REST_SEPROWS, -2);
		
		for (int numrow=0; numrow < rows.length; numrow++) {
			
			if (! rows[numrow].isEmpty()) {
				
				String[] cols = rows[numrow].split(Pattern.quote(REST_SEPCOLS), -2);
		
				if (numrow != 0) {
						
					MyHashMap tmprow = new MyHashMap();
					
					for (int numcol=0; numcol < cols.length; numcol++) {
						
						String[] data = cols[numcol].split(REST_SEPCVAL, 2);
						if (data.length == 2) {
							
							// ripristino di a capo e pipe codificati nel valore
							if (data[1] != null) {
								// Each "\r" becomes "\n", e.g. "riga1\rriga2" becomes
								// "riga1\nriga2", and each "##PIPE##" becomes "|".
								if (data[1].contains("\r")) {
									data[1] = data[1].replace("\r", "\n");
								}
								if (data[1].contains("##PIPE##")) {
									data[1] = data[1].replace("##PIPE##", "|");
								}
							}
							
							tmprow.put(data[0], data[1]);
						}
					}
					
					// Rows whose columns held no "name~value" pair are left out of the list.
					if (tmprow != null &&
						(! tmprow.isEmpty())) {

						values.add(tmprow);
					}
					
				}
				else {
					
					// la prima riga contiene l'esito della richiesta
					String err = cols[0];
					String mex = cols[1];
					
					if (err.equals("KO")) {
						
						MyHashMap tmprow = new MyHashMap();
						tmprow.put("errmex", mex);
						values.add(tmprow);
						
						return values;
					}
				}
				
			}
		}
		
		return values;
	}
	
	/**
	 * Builds one INSERT from the map's entries, with columns and values in the map's iteration
	 * order. Returns true unless the reply is empty or its first field is "KO".
	 */
	public boolean insertQuery(String dbname, String tabname, MyHashMap row) throws MalformedURLException, ProtocolException, IOException, Exception {
		
		String strcols = Globs.DEF_STRING;
		String strvals = Globs.DEF_STRING;
		
		Iterator<Map.Entry<String, Object>> iter = row.entrySet().iterator();
		while (iter.hasNext()) {
			
			Map.Entry<String, Object> e = iter.next();
			
			String strapice = Globs.DEF_STRING;
			Object value = e.getValue();
			// String values are wrapped in single quotes after backslashes and single quotes are
			// doubled, e.g. O'Brien becomes 'O''Brien'. Other values are written through their
			// string form.
			if (value instanceof String) {
				strapice = "'";
				// A value that is exactly a from_base64('...') call over base64 characters is sent
				// as an SQL function call, with no quotes and no escaping.
				if (((String) value).matches("from_base64\\(['\"][A-Za-z0-9+/=\\s]*['\"]\\)")) {
					strapice = Globs.DEF_STRING; // nxo virgolette se richiamo funzione
				}
				else {
					value = ((String) value).replace("\\", "\\\\").replaceAll("'", "''");
				}
			}
			
			strcols = strcols.concat(e.getKey());
			strvals = strvals.concat(strapice + value + strapice);
			if (iter.hasNext()) {
				strcols = strcols.concat(",");
				strvals = strvals.concat(",");
			}
	        
		}
		
		// tabname and the map keys go into the statement exactly as given.
		String query = "INSERT INTO " + tabname + " (" + strcols + ")" + " VALUES (" + strvals + ")";
        
        try {
			query = URLEncoder.encode(query, charset);
		} catch (UnsupportedEncodingException e) {
            Globs.gest_errore(null, e, true, false);			
		}
        
        StringBuffer paramsBuilder = new StringBuffer();
        paramsBuilder.append("dbhost=").append(dbhost).append("&");
        paramsBuilder.append("dbuser=").append(dbuser).append("&");
        paramsBuilder.append("dbpass=").append(dbpass).append("&");
        paramsBuilder.append("dbname=").append(dbname).append("&");
        paramsBuilder.append("dbport=").append(dbport).append("&");
        paramsBuilder.append("action=insert&");
        paramsBuilder.append("query=").append(query);
       	    	
       	String response = http_post(websrv, paramsBuilder.toString());
       	if (response == null ||
       		response.isEmpty()) {
       		  	
       		return false; // errore imprevisto		
       	}
       	else {
       				
       		// Only the first "|" field of the whole reply is checked. Any value other than "KO"
       		// counts as success, and the message is not passed back.
       		String[] cols = response.split(Pattern.quote(REST_SEPCOLS), -2);
       		String err = cols[0];
       		String mex = cols[1];
      		if (err.equals("KO")) {
      			return false;
      		}
       	}

		return true;
	}
	
	/**
	 * Sends all rows in one multi-row INSERT, e.g. two rows give VALUES (...),(...). The column
	 * list comes from the first row only, and values are matched to columns by position, so every
	 * row must hold the same keys in the same iteration order.
	 */
	public boolean insertQueryVett(String dbname, String tabname, ArrayList<MyHashMap> vett) throws MalformedURLException, ProtocolException, IOException, Exception {
		
		String strcols = Globs.DEF_STRING;
		String strvals = Globs.DEF_STRING;
		
		for (int numrow=0; numrow < vett.size(); numrow++) {
			
			strvals = strvals.concat("(");
			
			Iterator<Map.Entry<String, Object>> iter = vett.get(numrow).entrySet().iterator();
			while (iter.hasNext()) {
				
				Map.Entry<String, Object> e = iter.next();
				
				if (numrow == 0) {
					strcols = strcols.concat(e.getKey());
					if (iter.hasNext()) {
						strcols = strcols.concat(",");
					}
				}
				
				String strapice = Globs.DEF_STRING;
				Object value = e.getValue();
				if (value instanceof String) {
					strapice = "'";
					if (((String) value).matches("from_base64\\(['\"][A-Za-z0-9+/=\\s]*['\"]\\)")) {
						strapice = Globs.DEF_STRING; // nxo virgolette se richiamo funzione
					}
					else {
						value = ((String) value).replace("\\", "\\\\").replaceAll("'", "''");
					}
				}
				
				strvals = strvals.concat(strapice + value + strapice);
				if (iter.hasNext()) {
					strvals = strvals.concat(",");
				}
		        
			}
			
			strvals = strvals.concat(")");
			// Adds a comma between row groups but not after the last one.
			if (numrow < (vett.size() - 1)) { // non l'ultima
				strvals = strvals.concat(",");
			}
		}
		
		String query = "INSERT INTO " + tabname + " (" + strcols + ")" + " VALUES " + strvals;
        
        try {
			query = URLEncoder.encode(query, charset);
		} catch (UnsupportedEncodingException e) {
            Globs.gest_errore(null, e, true, false);			
		}
        
        StringBuffer paramsBuilder = new StringBuffer();
        paramsBuilder.append("dbhost=").append(dbhost).append("&");
        paramsBuilder.append("dbuser=").append(dbuser).append("&");
        paramsBuilder.append("dbpass=").append(dbpass).append("&");
        paramsBuilder.append("dbname=").append(dbname).append("&");
        paramsBuilder.append("dbport=").append(dbport).append("&");
        paramsBuilder.append("action=insert&");
        paramsBuilder.append("query=").append(query);
       	    	
       	String response = http_post(websrv, paramsBuilder.toString());
       	if (response == null ||
       		response.isEmpty()) {
       		  	
       		return false; // errore imprevisto		
       	}
       	else {
       				
       		String[] cols = response.split(Pattern.quote(REST_SEPCOLS), -2);
       		String err = cols[0];
       		String mex = cols[1];
      		if (err.equals("KO")) {
      			return false;
      		}
       	}

		return true;
	}
	
	/**
	 * Builds "UPDATE tab SET k = v,..." with the same quoting as insertQuery, then appends where
	 * with no separator. So where must start with a space, e.g. " WHERE id = 3"; without any
	 * condition the statement applies to every row. Returns false on an empty reply or a "KO"
	 * status.
	 */
	public boolean updateQuery(String dbname, String tabname, MyHashMap values, String where) throws MalformedURLException, ProtocolException, IOException, Exception {
		
		String strvals = Globs.DEF_STRING;
		
		Iterator<Map.Entry<String, Object>> iter = values.entrySet().iterator();
		while (iter.hasNext()) {
			
			Map.Entry<String, Object> e = iter.next();
		
			String strapice = Globs.DEF_STRING;
			Object value = e.getValue();
			if (value instanceof String) {
				strapice = "'";
				if (((String) value).matches("from_base64\\(['\"][A-Za-z0-9+/=\\s]*['\"]\\)")) {
					strapice = Globs.DEF_STRING; // nxo virgolette se richiamo funzione
				}
				else {
					value = ((String) value).replace("\\", "\\\\").replaceAll("'", "''");
				}
			}
			
			strvals = strvals.concat(e.getKey() + " = " + strapice + value + strapice);
			if (iter.hasNext()) {
				strvals = strvals.concat(",");
			}
	        		        		
		}
	    
		String query = "UPDATE " + tabname + " SET " + strvals + where;
        
        try {
			query = URLEncoder.encode(query, charset);
		} catch (UnsupportedEncodingException e) {
            Globs.gest_errore(null, e, true, false);			
		}
        
        StringBuffer paramsBuilder = new StringBuffer();
        paramsBuilder.append("dbhost=").append(dbhost).append("&");
        paramsBuilder.append("dbuser=").append(dbuser).append("&");
        paramsBuilder.append("dbpass=").append(dbpass).append("&");
        paramsBuilder.append("dbname=").append(dbname).append("&");
        paramsBuilder.append("dbport=").append(dbport).append("&");
        paramsBuilder.append("action=update&");
        paramsBuilder.append("query=").append(query);
       	    	
       	String response = http_post(websrv, paramsBuilder.toString());
       	if (response == null ||
       		response.isEmpty()) {
       		  	
       		return false; // errore imprevisto		
       	}
       	else {
       				
       		String[] cols = response.split(Pattern.quote(REST_SEPCOLS), -2);
       		String err = cols[0];
       		String mex = cols[1];
      		if (err.equals("KO")) {
      			return false;
      		}
       	}

		return true;
	}
	
	/**
	 * where is appended right after the table name, so it must begin with a space, e.g. " WHERE id
	 * = 3". Returns false on an empty reply or a "KO" status.
	 */
	public boolean deleteQuery(String dbname, String tabname, String where) throws MalformedURLException, ProtocolException, IOException, Exception {
		
		String strvals = Globs.DEF_STRING;
		
		String query = "DELETE FROM " + tabname + where;
        
        try {
			query = URLEncoder.encode(query, charset);
		} catch (UnsupportedEncodingException e) {
            Globs.gest_errore(null, e, true, false);			
		}
        
        StringBuffer paramsBuilder = new StringBuffer();
        paramsBuilder.append("dbhost=").append(dbhost).append("&");
        paramsBuilder.append("dbuser=").append(dbuser).append("&");
        paramsBuilder.append("dbpass=").append(dbpass).append("&");
        paramsBuilder.append("dbname=").append(dbname).append("&");
        paramsBuilder.append("dbport=").append(dbport).append("&");
        paramsBuilder.append("action=delete&");
        paramsBuilder.append("query=").append(query);
       	    	
       	String response = http_post(websrv, paramsBuilder.toString());
       	if (response == null ||
       		response.isEmpty()) {
       		  	
       		return false; // errore imprevisto		
       	}
       	else {
       				
       		String[] cols = response.split(Pattern.quote(REST_SEPCOLS), -2);
       		String err = cols[0];
       		String mex = cols[1];
      		if (err.equals("KO")) {
      			return false;
      		}
       	}

		return true;
	}
	
    /**
     * Posts params as the request body to urlstr and returns the whole reply text, or null when
     * the body is empty. MalformedURLException, ProtocolException and IOException become
     * "KO|message", so callers see local failures in the same form as server-side errors. Other
     * exceptions propagate.
     */
    private String http_post(String urlstr, String params) throws MalformedURLException, ProtocolException, IOException, Exception {
    	
    	String response = null;
    	
        URL url;
		HttpURLConnection httpConn = null;
		PrintWriter requestWriter;
        BufferedReader responseReader = null;
        
		try {
			
        	// A missing address yields a "KO" reply without any connection attempt.
        	if (Globs.checkNullEmpty(urlstr)) {

        		return "KO" + REST_SEPCOLS + "URL WebServer API non specificato";
        	}
        	
			url = new URL(urlstr);
	         
		    httpConn  = (HttpURLConnection) url.openConnection();
		        	        	
		    // Only the connection attempt is bounded, at 2000 ms.
		    httpConn.setConnectTimeout(2000);

			httpConn.setRequestMethod("POST");
		    httpConn.setDoOutput(true);
		    
		    // The body is already URL-encoded ASCII, so the writer's default charset leaves it
		    // unchanged. Closing the writer finishes the request before the reply is read.
		    requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
		    requestWriter.print(params.toString());
		    requestWriter.close();
		    		    		 
            // The reply is decoded with the platform default charset and read one character at a
            // time.
            responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            
            StringBuffer sb = new StringBuffer();
            int c = -1;
			while ((c = responseReader.read()) != -1) {
			    sb.append(Character.toChars(c));
			}
			
			if (sb.length() > 0) {
				
				response = sb.toString();
			}

		} catch (MalformedURLException e) {
			
			response = "KO" + REST_SEPCOLS + e.getMessage();
			e.printStackTrace();
		} catch (ProtocolException e) {
			
			response = "KO" + REST_SEPCOLS + e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			
			response = "KO" + REST_SEPCOLS + e.getMessage();
			e.printStackTrace();
		}
		finally {
			
			// Runs on every path, including errors, to close the reader and disconnect; failures
			// while closing are only printed.
			try {
				
				if (responseReader != null) {
	            	responseReader.close();
	            }
	            
	            if (httpConn != null) {
	            	httpConn.disconnect();
	            }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return response;
    }
    
}
