/*
 * Wraps one JDBC connection and one table to run single-row and batched INSERT, REPLACE, INSERT
 * ... ON DUPLICATE KEY UPDATE, UPDATE, DELETE and SELECT statements, with columns and conditions
 * taken from the public values, where and orderby maps. Each operation builds its SQL from the
 * keys whose value is non-null the first time it runs and caches it in a ps_* field. Later calls
 * only rebind parameters in map iteration order, so the set of non-null keys must stay the same
 * until close() drops the cached statements. Single-row writes can first check a record lock and
 * on success pass the data to Globs.writeLog. Batch methods are called once per row with execute
 * false to queue the row plus a log row, then once with execute true to run both batches.
 * importCSV and exportCSV move a table's rows between a text file and the database on a
 * SwingWorker behind a wait popup, and static helpers copy scrollable ResultSet rows into
 * MyHashMap objects.
 */
package program.db;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.generali.Lang;
import program.db.generali.Log;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Attesa;
import program.globs.Popup_Ricerca;

/**
 * Instances keep cached statements and the values and where maps between calls, so one instance is
 * meant for repeated operations of the same shape on TABNAME; after changing which keys are
 * non-null, call close() so the SQL is rebuilt.
 */
public class DatabaseActions {
	
	/**
	 * Operator codes read only by select(): AND joins the where conditions with AND, OR joins them
	 * with OR.
	 */
	public static int AND = 0; // where
	public static int OR = 1;
	
	/**
	 * Every database method checks this first and returns false, null or nothing when it is null,
	 * without reporting an error.
	 */
	private Connection CONN = null;
	/**
	 * Concatenated verbatim into every generated statement, and also used as the log table name
	 * and as the prefix of the lock key built in isLockRecord.
	 */
	public String TABNAME = "";
	/**
	 * Passed to Globs.writeLog, stored as log_applic in batched log rows and handed to
	 * Popup_Attesa.
	 */
	public String PROGNAME = "";
	
	/**
	 * When true, failures are shown to the user: it is passed as the last flag of
	 * Globs.gest_errore in most catch blocks and gates the "Errore su tabella" message boxes.
	 */
	private boolean ERRABIL = true;
	/**
	 * When true, successful single-row writes call Globs.writeLog, batch methods queue rows on
	 * ps_log, and executeQuery/selectQuery echo their SQL to standard output.
	 */
	private boolean LOGABIL = true;
	/**
	 * When true, single-row insert, update, replace and delete call isLockRecord after binding and
	 * before executing, and return false if the user gives up on a locked record.
	 */
	private boolean LOCKABIL = false;
	
	/**
	 * Parent component for every dialog and for Globs.gest_errore.
	 */
	private Component context = null;
	
	/**
	 * Prepared on Globs.DB.CONN_DBGEN rather than CONN; filled only by the batch methods and
	 * executed right after the data batch.
	 */
	public PreparedStatement ps_log	= null;
	/**
	 * Shared by insert, insertBatch, insupdBatch, replace and replaceBatch: whichever of them
	 * prepares it first fixes its SQL for all the others on this instance until close() resets it.
	 */
	public PreparedStatement ps_ins	= null;
	/**
	 * Shared by update and updateBatch; its SET and WHERE columns are fixed when it is first
	 * prepared.
	 */
	public PreparedStatement ps_upd	= null;
	/**
	 * Shared by delete and deleteBatch; built once, so the choice between DELETE and TRUNCATE is
	 * fixed at first use.
	 */
	public PreparedStatement ps_del	= null;
	/**
	 * Built once by select(), so the operator, FORCE INDEX, ORDER BY and LIMIT of the first call
	 * are reused by every later call until close().
	 */
	public PreparedStatement ps_sel	= null;
	/**
	 * One Statement shared by executeQuery, selectQuery and insupddelQuery; under JDBC, running a
	 * new query on it closes the ResultSet returned by an earlier selectQuery.
	 */
	public Statement ps_query = null;
	
	/**
	 * Column name to value for the row being written; entries with a null value are left out of
	 * the SQL, and String, StringBuffer, Integer, Double, Boolean, byte[] and File values are
	 * bound with the matching setter.
	 */
	public MyHashMap values = null;
	/**
	 * Column name to required value; each non-null entry becomes a "column = ?" condition, joined
	 * with AND except in select() with OR.
	 */
	public MyHashMap where = null;
	/**
	 * A LinkedHashMap so ORDER BY lists columns in put order; each value is a direction such as
	 * ASC or DESC, or an empty string for none.
	 */
	public HashMap<String, String> orderby = null;
	/**
	 * First argument of LIMIT in select(); when null no LIMIT is added at all.
	 */
	public Integer limit_iniz = null;
	/**
	 * Optional second LIMIT argument, appended only when limit_iniz is set, and read as the number
	 * of rows to return.
	 */
	public Integer limit_fine = null;
	/**
	 * Operation code recorded in the log; each write method sets it before building its log data.
	 */
	private Integer log_type = Log.TYPE_INSERT;
	/**
	 * Wait popup shared by the import and export workers for progress text, cancellation and as
	 * the parent of their dialogs.
	 */
	private Popup_Attesa attesa = null;
	
	/**
	 * Defaults: errors shown, logging on, lock check off; the maps start empty and no statement is
	 * prepared until the first operation.
	 */
	public DatabaseActions(Component parent, Connection conn, String tabname, String progname) {
		
		this.context = parent;
		this.CONN = conn;
		this.TABNAME = tabname;
		this.PROGNAME = progname;
		
		ERRABIL = true;
		LOGABIL = true;
		LOCKABIL = false;
		
		ps_log = null;
		ps_ins = null;
		ps_upd = null;
		ps_del = null;
		ps_sel = null;
		
		values = new MyHashMap();
		where = new MyHashMap();
		orderby = new LinkedHashMap<>();
		
		limit_iniz = null;
		limit_fine = null;
		
	}

	/**
	 * Same as the four-argument constructor but with explicit flags; the Boolean arguments are
	 * unboxed, so passing null throws a NullPointerException.
	 */
	public DatabaseActions(Component parent, Connection conn, String tabname, String progname,
							Boolean errabil, Boolean logabil, Boolean lockabil) {
		
		this.context = parent;
		this.CONN = conn;
		this.TABNAME = tabname;
		this.PROGNAME = progname;
		
		ERRABIL = errabil;
		LOGABIL = logabil;
		LOCKABIL = lockabil;
		
		ps_log = null;
		ps_ins = null;
		ps_upd = null;
		ps_del = null;
		ps_sel = null;
		
		values = new MyHashMap();
		where = new MyHashMap();
		orderby = new LinkedHashMap<>();
		
		limit_iniz = null;
		limit_fine = null;
		
	}
	
	/**
	 * Inserts the current values as one row. DB_UPD skips the insert and calls update(); DB_ALL
	 * falls back to update() when the insert fails or hits a constraint violation and
	 * err_constraint is true; any other option reports the failure. Returns false on a missing
	 * connection, bind or SQL error, lock refusal or failed write.
	 */
	public Boolean insert(int opt, boolean err_constraint) {
		
		if(CONN == null) {
			return false;
		}
		
		Boolean ret = true;
		
		// Every option except DB_UPD tries the INSERT first.
		if(opt != Globs.DB_UPD) {
        
        	log_type = Log.TYPE_INSERT;
        	
        	try {
	            
	            // Built only on first use; later calls reuse the prepared SQL and just rebind, so
	            // values must keep the same non-null keys in the same order.
	            if(ps_ins == null) {
	                
	            	String insert = "INSERT INTO " + TABNAME + " (";
	            	
	            	// Example: values {code:"A", qty:3, note:null} builds "INSERT INTO t
	            	// (code,qty) VALUES (?,?)"; note is skipped because it is null.
	            	for(Entry<String, Object> entry : values.entrySet()) {
	            		if(entry.getValue() != null) {
	            			insert = insert.concat(entry.getKey()+",");	
	            		}
	            	}
	            	// Drops the trailing comma; the statement assumes at least one non-null value.
	            	insert = insert.substring(0, insert.length()-1);
	            	
	            	insert = insert.concat(") VALUES (");
	            	
	            	for(Entry<String, Object> entry : values.entrySet()) {
	            		if(entry.getValue() != null) {
	            			insert = insert.concat("?,");	
	            		}
	            	}
	            	insert = insert.substring(0, insert.length()-1);
	            	
	            	insert = insert.concat(")");
	            	
	            	ps_ins = CONN.prepareStatement(insert);
	                
	            }
	            
	            // JDBC parameter indexes start at 1; this loop walks values with the same null
	            // test as the SQL builder, so the n-th non-null value fills the n-th placeholder.
	            int x = 1;
	            
	            // A non-null value of a type not listed in this chain gets no setter call and does
	            // not advance x.
	            for(Entry<String, Object> entry : values.entrySet()) {
		    		if(entry.getValue() != null && entry.getValue() instanceof String) {
		    			ps_ins.setString(x++, (String)entry.getValue());
		      		} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
		        		ps_ins.setString(x++, entry.getValue().toString());
		      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
		    			ps_ins.setInt(x++, (Integer)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
		    			ps_ins.setDouble(x++, (Double)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
		    			ps_ins.setBoolean(x++, (Boolean)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
		    			ps_ins.setBytes(x++, (byte[])entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
		    			// A File is streamed as the column content; if it cannot be opened the
		    			// error is shown and the insert returns false before executing.
		    			try {
							ps_ins.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
						} catch (FileNotFoundException e) {
							Globs.gest_errore(context,e,true,false);
							return false;
						}
		    		}
		    	}    
	            
	            // Checked after binding but before executing, so a refusal leaves the statement
	            // bound but not run.
	            if(LOCKABIL) {
	                if(isLockRecord()) {
	                	return false;
	                }
	            }
	            
	        	// Zero affected rows counts as a failed insert, handled by the same branch as a
	        	// constraint violation.
	        	if(ps_ins.executeUpdate() == 0) {
				    ret = false;
				}
				
	        } catch (SQLIntegrityConstraintViolationException e) {
	        	// Violazione di chiave primaria
	        	if(!err_constraint) {
		        	return false;
	        	}
	        	// With err_constraint true the violation is treated like a zero-row insert, which
	        	// lets DB_ALL retry as an update below.
	        	ret = false;
			} catch(SQLException e) {
				// Any other SQL error is reported and ends the call, even for DB_ALL.
				Globs.gest_errore(context,e,true,ERRABIL);
				return false;
			}
        	
        	if(!ret) {
        		// Only DB_ALL turns a failed insert into an update; update() builds its WHERE from
        		// the where map, so that map must already identify the existing row.
        		if(opt != Globs.DB_ALL) {
        			if(ERRABIL) {
	                	Globs.mexbox(context, "Errore su tabella "+TABNAME,"Errore Inserimento Record!", JOptionPane.ERROR_MESSAGE);
	                }
                } else {
                	ret = update();
                }
        	} else if(LOGABIL) {
        		// For the arcdocs table the id generated by the insert is fetched and put into
        		// values as arcdocs_arcfileid so it reaches the log; LAST_INSERT_ID() is per
        		// connection in MySQL, so it is read on CONN right after the insert.
        		if(!Globs.checkNullEmpty(TABNAME) && TABNAME.equalsIgnoreCase("arcdocs")) {
					// selectQuery returns the ResultSet already on its first row, so getInt(1) can
					// be read without calling next().
					ResultSet rs = selectQuery("SELECT LAST_INSERT_ID()");
					if(rs != null) {
						try {
							values.put("arcdocs_arcfileid", rs.getInt(1));
							rs.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
    			// Logs the full values map, including the generated id when one was added.
    			Globs.writeLog(CONN, PROGNAME, TABNAME, log_type, values, false);   
    		}
        } else {
        	// DB_UPD
        	ret = update();
        }
		
        return ret; 
        
	}
	
	/**
	 * Same as insert(opt, true): constraint violations are reported, or retried as an update for
	 * DB_ALL.
	 */
	public Boolean insert(int opt) {
		return insert(opt, true);
	}
	
	/**
	 * Two-phase batch insert: call with execute false once per row to bind values and addBatch,
	 * then once with execute true to run the data batch and then the log batch. DB_INS uses INSERT
	 * (INSERT IGNORE when err_constraint is false) and DB_ALL uses REPLACE. Returns the update
	 * counts from the execute phase, or null from the queue phase, on error, or for any other
	 * option.
	 */
	public int[] insertBatch(int opt, boolean err_constraint, boolean execute) {
		
		if(CONN == null) {
			return null;
		}
		
		int retbatch[] = null;
		
		if(opt == Globs.DB_INS || opt == Globs.DB_ALL) {
			
			// DB_INS rows are logged as inserts, DB_ALL rows as updates.
			if(opt == Globs.DB_INS) {
	        	log_type = Log.TYPE_INSERT;
	        } else if(opt == Globs.DB_ALL) {
	        	log_type = Log.TYPE_UPDATE;
	        }
	        
			try {
				
				if(!execute) {
					
					if(ps_ins == null) {
		                
						// Globs.DEF_STRING fills the slot between INSERT and INTO when duplicate
						// errors are wanted.
						String ignore = Globs.DEF_STRING;
						
						if(!err_constraint) {
							// With MySQL's INSERT IGNORE, duplicate-key rows are skipped with a
							// warning, so one duplicate does not make executeBatch throw.
							ignore = "IGNORE ";
						} 
						
		            	String insert = "INSERT "+ignore+"INTO "+TABNAME+" (";
		            	
		            	if(opt == Globs.DB_ALL) {
		            		// DB_ALL replaces the whole statement start with REPLACE INTO, so
		            		// err_constraint has no effect for it.
		            		insert = "REPLACE INTO "+TABNAME+" (";
		            	}
		            	
		            	for(Entry<String, Object> entry : values.entrySet()) {
		            		if(entry.getValue() != null) {
		            			insert = insert.concat(entry.getKey()+",");	
		            		}
		            	}
		            	insert = insert.substring(0, insert.length()-1);
		            	
		            	insert = insert.concat(") VALUES (");
		            	
		            	for(Entry<String, Object> entry : values.entrySet()) {
		            		if(entry.getValue() != null) {
		            			insert = insert.concat("?,");	
		            		}
		            	}
		            	insert = insert.substring(0, insert.length()-1);
		            	
		            	insert = insert.concat(")");
		            	
		            	ps_ins = CONN.prepareStatement(insert);
		                
		            }
		            
		            int x = 1;
		            
		            for(Entry<String, Object> entry : values.entrySet()) {
			    		if(entry.getValue() != null && entry.getValue() instanceof String) {
			    			ps_ins.setString(x++, (String)entry.getValue());
			      		} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
			        		ps_ins.setString(x++, entry.getValue().toString());
			      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
			    			ps_ins.setInt(x++, (Integer)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
			    			ps_ins.setDouble(x++, (Double)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
			    			ps_ins.setBoolean(x++, (Boolean)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
			    			ps_ins.setBytes(x++, (byte[])entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
			    			try {
								ps_ins.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
							} catch (FileNotFoundException e) {
								Globs.gest_errore(context,e,true,false);
								return null;
							}
			    		}
			    	}    
		            
		            // Queues this row; nothing is sent to the database until the call with execute
		            // true.
		            ps_ins.addBatch();
		            
		            // LOG

		            if(LOGABIL) {
		            	// A log row is queued only when a user is logged in and that user's
		            	// utenti_logabil flag is set.
		            	if(Globs.UTENTE != null && Globs.UTENTE.getBoolean("utenti_logabil")) {
		    				
		    				// Builds log_dati as name~value pairs, e.g. {code:"A~1", qty:3} gives
		    				// "code~A»1~qty~3": a tilde inside a value becomes » so it cannot be
		    				// read as a separator, and a byte[] value is logged with an empty
		    				// value, as in "img~~".
		    				StringBuffer datibuf = new StringBuffer();
		    							
		    				for(Entry<String, Object> entry : values.entrySet()) {	
		    					if(entry.getValue() != null) {
		    						if(!(entry.getValue() instanceof byte[])) {
		    							if(entry.getValue().toString().contains("~")) {
		    								datibuf.append(entry.getKey()+"~"+entry.getValue().toString().replaceAll("~", "\u00bb")+"~");	
		    							} else {
		    								datibuf.append(entry.getKey()+"~"+entry.getValue()+"~");	
		    							}
		    						} else {
		    							datibuf.append(entry.getKey()+"~"+"~");
		    						}
		    					}
		    				}
		    				
		    				// Removes the final tilde; this assumes at least one non-null value
		    				// was appended.
		    				datibuf.deleteCharAt((datibuf.length())-1);
		    		
		    				String utente = Globs.DEF_STRING;
		    				if(Globs.UTENTE != null) {
		    					utente = Globs.UTENTE.getString("utenti_name");
		    				}
		    				
		    				// The seven log columns; ps_log is prepared from these keys once, so
		    				// every log row has the same shape.
		    				MyHashMap logval = new MyHashMap();
		    				logval.put("log_utente", utente);
		    				logval.put("log_periodo", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		    				logval.put("log_dbname", CONN.getCatalog());
		    				logval.put("log_tablename", TABNAME);
		    				logval.put("log_type", log_type);
		    				logval.put("log_applic", PROGNAME);
		    				logval.put("log_dati", datibuf.toString());
		    				
		    				if(ps_log == null) {
		    	                
		    					String insert = "INSERT INTO log (";
		    	            	
		    	            	for(Entry<String, Object> entry : logval.entrySet()) {
		    	            		if(entry.getValue() != null) {
		    	            			insert = insert.concat(entry.getKey()+",");	
		    	            		}
		    	            	}
		    	            	insert = insert.substring(0, insert.length()-1);
		    	            	
		    	            	insert = insert.concat(") VALUES (");
		    	            	
		    	            	for(Entry<String, Object> entry : logval.entrySet()) {
		    	            		if(entry.getValue() != null) {
		    	            			insert = insert.concat("?,");	
		    	            		}
		    	            	}
		    	            	insert = insert.substring(0, insert.length()-1);
		    	            	
		    	            	insert = insert.concat(")");
		    	            	
		    	            	// The log insert runs on the connection held in
		    	            	// Globs.DB.CONN_DBGEN, not on CONN.
		    	            	ps_log = Globs.DB.CONN_DBGEN.prepareStatement(insert);
		    	        
		    				}
		    				
		          		    // Parameter numbering restarts at 1 for the log statement.
		          		    x = 1;
		          		    
		          		    for(Entry<String, Object> entry : logval.entrySet()) {
		          				if(entry.getValue() != null && entry.getValue() instanceof String) {
		          		    		ps_log.setString(x++, (String)entry.getValue());
		          		      	} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
		          		      		ps_log.setString(x++, entry.getValue().toString());
		          				} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
		          		    		ps_log.setInt(x++, (Integer)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
		          		    		ps_log.setDouble(x++, (Double)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
		          		    		ps_log.setBoolean(x++, (Boolean)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
		          		    		ps_log.setBytes(x++, (byte[])entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof File) {
		          					try {
		          						ps_log.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
		          					} catch (FileNotFoundException e) {
		          						Globs.gest_errore(context,e,true,false);
		          						return null;
		          					}
		          		    	}
		    	      	    }
		          		    
		          		    ps_log.addBatch();
		          		    
		            	}	
		            }
		            
				} else { //execute
					// Runs the queued data rows first and keeps their per-row update counts as the
					// return value; the log batch runs after it.
					if(ps_ins != null) {
						retbatch = ps_ins.executeBatch();
			        }
					
					if(ps_log != null) {
						ps_log.executeBatch();
					}
				}
	                
	        } catch (BatchUpdateException e) {
	        	// A failing batch is reported and the method returns null, so the caller cannot
	        	// tell which rows were written.
	        	Globs.gest_errore(context,e,true,ERRABIL);
			} catch(SQLException e) {
				Globs.gest_errore(context,e,true,ERRABIL);
			}
			
		} else if(opt == Globs.DB_UPD) {
			// For DB_UPD nothing is queued or executed and null is returned.
			opt = Globs.DB_UPD;
		}
	
		return retbatch;
		
	}
	
	/**
	 * Two-phase upsert batch: each call with execute false queues "INSERT ... ON DUPLICATE KEY
	 * UPDATE" for the where keys plus values, and a call with execute true runs the data batch and
	 * then the log batch. Returns the update counts, or null in the queue phase, on error, or when
	 * where is empty.
	 */
	public int[] insupdBatch(boolean execute) {
		
		if(CONN == null) {
			return null;
		}
		
		int retbatch[] = null;

		log_type = Log.TYPE_INSERT;
	        
		try {
				
			// The where map is required in both phases, including the execute call; when empty an
			// exception is raised and turned into an error report and a null result.
			if(where != null && where.size()!=0) {
				
				if(!execute) {
					
					if(ps_ins == null) {
		                
		            	// Key columns come first, then the value columns, in both the column list
		            	// and the placeholders.
		            	String insert = "INSERT INTO "+TABNAME+" (";
		            	
		            	for(Entry<String, Object> entry : where.entrySet()) {
		            		if(entry.getValue() != null) {
		            			insert = insert.concat(entry.getKey()+",");	
		            		}
		            	}
		            	
		            	for(Entry<String, Object> entry : values.entrySet()) {
		            		if(entry.getValue() != null) {
		            			insert = insert.concat(entry.getKey()+",");	
		            		}
		            	}
		            	insert = insert.substring(0, insert.length()-1);
		            	
		            	insert = insert.concat(") VALUES (");
		            	
		            	for(Entry<String, Object> entry : where.entrySet()) {
		            		if(entry.getValue() != null) {
		            			insert = insert.concat("?,");	
		            		}
		            	}
		            	
		            	for(Entry<String, Object> entry : values.entrySet()) {
		            		if(entry.getValue() != null) {
		            			insert = insert.concat("?,");	
		            		}
		            	}
		            	insert = insert.substring(0, insert.length()-1);
		            	
		            	insert = insert.concat(")");
		            	
		            	// Only value columns are updated on a duplicate key; the key columns from
		            	// where are inserted but never changed.
		            	String updvals = Globs.DEF_STRING;
		            	
		            	for(Entry<String, Object> entry : values.entrySet()) {
		            		if(entry.getValue() != null) {
		            			updvals = updvals.concat(entry.getKey()+" = ?,");	
		            		}
		            	}
		            	
		            	if(updvals.endsWith(",")) {
		            		updvals = updvals.substring(0, updvals.length()-1);
		            	}
		            	
		            	// Example: where {id:5}, values {name:"a", qty:2} gives "INSERT INTO t
		            	// (id,name,qty) VALUES (?,?,?) ON DUPLICATE KEY UPDATE name = ?,qty = ?".
		            	insert = insert.concat(" ON DUPLICATE KEY UPDATE "+updvals);
		            	
		            	ps_ins = CONN.prepareStatement(insert);
		                
		            }
		            
		            int x = 1;
		            
		            // Binds the key values into the first placeholders, in the same order they
		            // were listed in the SQL.
		            for(Entry<String, Object> entry : where.entrySet()) {
			    		if(entry.getValue() != null && entry.getValue() instanceof String) {
			    			ps_ins.setString(x++, (String)entry.getValue());
			      		} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
			        		ps_ins.setString(x++, entry.getValue().toString());
			      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
			    			ps_ins.setInt(x++, (Integer)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
			    			ps_ins.setDouble(x++, (Double)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
			    			ps_ins.setBoolean(x++, (Boolean)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
			    			ps_ins.setBytes(x++, (byte[])entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
			    			try {
								ps_ins.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
							} catch (FileNotFoundException e) {
								Globs.gest_errore(context,e,true,false);
								return null;
							}
			    		}
			    	}    
		            
		            // Values are bound twice, first for VALUES and then for the UPDATE part; in
		            // the example above parameters 1 to 5 are 5, "a", 2, "a", 2.
		            for(int num=1; num<=2; num++) {
			            for(Entry<String, Object> entry : values.entrySet()) {
				    		if(entry.getValue() != null && entry.getValue() instanceof String) {
				    			ps_ins.setString(x++, (String)entry.getValue());
				      		} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
				        		ps_ins.setString(x++, entry.getValue().toString());
				      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
				    			ps_ins.setInt(x++, (Integer)entry.getValue());
				    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
				    			ps_ins.setDouble(x++, (Double)entry.getValue());
				    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
				    			ps_ins.setBoolean(x++, (Boolean)entry.getValue());
				    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
				    			ps_ins.setBytes(x++, (byte[])entry.getValue());
				    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
				    			try {
									ps_ins.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
								} catch (FileNotFoundException e) {
									Globs.gest_errore(context,e,true,false);
									return null;
								}
				    		}
				    	}
		            }
		            
		            // Queues the upsert; nothing reaches the database until the execute call.
		            ps_ins.addBatch();
		            
		            // LOG

		            if(LOGABIL) {
		            	
		            	// The log row holds only the values map, not the key columns from where.
		            	if(Globs.UTENTE != null && Globs.UTENTE.getBoolean("utenti_logabil")) {
		    				
		    				StringBuffer datibuf = new StringBuffer();
		    							
		    				for(Entry<String, Object> entry : values.entrySet()) {	
		    					if(entry.getValue() != null) {
		    						if(!(entry.getValue() instanceof byte[])) {
		    							if(entry.getValue().toString().contains("~")) {
		    								datibuf.append(entry.getKey()+"~"+entry.getValue().toString().replaceAll("~", "\u00bb")+"~");	
		    							} else {
		    								datibuf.append(entry.getKey()+"~"+entry.getValue()+"~");	
		    							}
		    						} else {
		    							datibuf.append(entry.getKey()+"~"+"~");
		    						}
		    					}
		    				}
		    				
		    				datibuf.deleteCharAt((datibuf.length())-1);
		    		
		    				String utente = Globs.DEF_STRING;
		    				if(Globs.UTENTE != null) {
		    					utente = Globs.UTENTE.getString("utenti_name");
		    				}
		    				
		    				MyHashMap logval = new MyHashMap();
		    				logval.put("log_utente", utente);
		    				logval.put("log_periodo", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		    				logval.put("log_dbname", CONN.getCatalog());
		    				logval.put("log_tablename", TABNAME);
		    				logval.put("log_type", log_type);
		    				logval.put("log_applic", PROGNAME);
		    				logval.put("log_dati", datibuf.toString());
		    				
		    				if(ps_log == null) {
		    	                
		    					String insert = "INSERT INTO log (";
		    	            	
		    	            	for(Entry<String, Object> entry : logval.entrySet()) {
		    	            		if(entry.getValue() != null) {
		    	            			insert = insert.concat(entry.getKey()+",");	
		    	            		}
		    	            	}
		    	            	insert = insert.substring(0, insert.length()-1);
		    	            	
		    	            	insert = insert.concat(") VALUES (");
		    	            	
		    	            	for(Entry<String, Object> entry : logval.entrySet()) {
		    	            		if(entry.getValue() != null) {
		    	            			insert = insert.concat("?,");	
		    	            		}
		    	            	}
		    	            	insert = insert.substring(0, insert.length()-1);
		    	            	
		    	            	insert = insert.concat(")");
		    	            	
		    	            	ps_log = Globs.DB.CONN_DBGEN.prepareStatement(insert);
		    	        
		    				}
		    				
		          		    x = 1;
		          		    
		          		    for(Entry<String, Object> entry : logval.entrySet()) {
		          				if(entry.getValue() != null && entry.getValue() instanceof String) {
		          		    		ps_log.setString(x++, (String)entry.getValue());
		          		      	} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
		          		      		ps_log.setString(x++, entry.getValue().toString());
		          				} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
		          		    		ps_log.setInt(x++, (Integer)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
		          		    		ps_log.setDouble(x++, (Double)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
		          		    		ps_log.setBoolean(x++, (Boolean)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
		          		    		ps_log.setBytes(x++, (byte[])entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof File) {
		          					try {
		          						ps_log.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
		          					} catch (FileNotFoundException e) {
		          						Globs.gest_errore(context,e,true,false);
		          						return null;
		          					}
		          		    	}
		    	      	    }
		          		    
		          		    ps_log.addBatch();
		            	}
		            	
		            }
		            
				} else { //execute
					
					// Runs the upserts before the log rows; the return value is the data batch's
					// update counts.
					if(ps_ins != null) {
						retbatch = ps_ins.executeBatch();
			        }
					
					if(ps_log != null) {
						ps_log.executeBatch();
					}
				}
			} else {
				// Raised deliberately so the missing-where case goes through the same catch as SQL
				// errors.
				throw new SQLException("Valori where mancanti!");
			}
	
	    } catch (SQLException e) {
	        Globs.gest_errore(context,e,true,ERRABIL);
	        retbatch = null;
		}
			
		return retbatch;
			
    }
	
	/**
	 * Updates the rows that match where with the non-null values. With errnodata true, matching no
	 * row counts as failure and shows a message when ERRABIL is set; with false only exceptions
	 * and a lock refusal fail. On success the values are logged when LOGABIL is set.
	 */
	public Boolean update(boolean errnodata) {

		if(CONN == null) {
			return false;
		}
		
		boolean ret = true;

		log_type = Log.TYPE_UPDATE;
		
	    try {
	    	
	    	// Prepared only once, so the SET columns and WHERE columns of the first call apply to
	    	// every later call until close().
	    	if(ps_upd == null) {
        	
	        	String update = "UPDATE " + TABNAME + " SET ";
	        	
	        	for(Entry<String, Object> entry : values.entrySet()) {
            		if(entry.getValue() != null) {
            			update = update + entry.getKey()+" = ?,";	
            		}
            	}
	        	
	        	update = update.substring(0, update.length()-1);
	        	
	        	// With an empty where map no WHERE is added, so the statement updates every row of
	        	// the table.
	        	if(where.size() != 0) {
	            	for(Entry<String, Object> entry : where.entrySet()) {
	            		if(entry.getValue() != null) {
	            			// Each condition is prefixed with the @AND token; the first one then
	            			// becomes WHERE and the rest AND. Example: where {code:"A", num:7}
	            			// turns "UPDATE t SET qty = ? @AND code = ? @AND num = ?" into "UPDATE
	            			// t SET qty = ? WHERE code = ? AND num = ?".
	            			update = update.concat(" @AND "+entry.getKey()+" = ?");	
	            		}
	            	}
	            	update = update.replaceFirst("@AND", "WHERE");
	            	update = update.replaceAll("@AND", "AND");
	            }
	        	
	        	ps_upd = CONN.prepareStatement(update);
	        
	        }

	        // Parameters are bound in SQL order: all SET values first, then the where values.
	        int x = 1;

	    	for(Entry<String, Object> entry : values.entrySet()) {
	    		if(entry.getValue() != null && entry.getValue() instanceof String) {
	    			ps_upd.setString(x++, (String)entry.getValue());
	      		} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
	        		ps_upd.setString(x++, entry.getValue().toString());
	      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
	    			ps_upd.setInt(x++, (Integer)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
	    			ps_upd.setDouble(x++, (Double)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
	    			ps_upd.setBoolean(x++, (Boolean)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
	    			ps_upd.setBytes(x++, (byte[])entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
	    			try {
						// Unlike the insert methods, a File here is streamed with its length, and
						// an open failure is only printed to standard error.
						ps_upd.setBinaryStream(x++, new FileInputStream((File)entry.getValue()), ((File)entry.getValue()).length());
					} catch (IOException e) {
						e.printStackTrace();
					}
	    		}
	    	}
	    	for(Entry<String, Object> entry : where.entrySet()) {
	    		if(entry.getValue() != null && entry.getValue() instanceof String) {
	    			ps_upd.setString(x++, (String)entry.getValue());
	      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
	    			ps_upd.setInt(x++, (Integer)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
	    			ps_upd.setDouble(x++, (Double)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
	    			ps_upd.setBoolean(x++, (Boolean)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
	    			ps_upd.setBytes(x++, (byte[])entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
	    			try {
						ps_upd.setBinaryStream(x++, new FileInputStream((File)entry.getValue()), ((File)entry.getValue()).length());
					} catch (IOException e) {
						e.printStackTrace();
					}
	    		}
	    	}
	    	
	    	// The lock is checked after binding and before executing, using the where values as
	    	// the lock key.
	    	if(LOCKABIL) {
                if(isLockRecord()) {
                	return false;
                }
            }
	    	
	    	int rows = ps_upd.executeUpdate();
	        
	        // Only an update matching no row with errnodata set is a failure here.
	        if(errnodata && rows == 0) {
	        	ret = false;
	        }
	        
	    } catch (SQLException e) {
	    	// The error report is always made; ERRABIL only decides the last flag passed to
	    	// Globs.gest_errore.
	    	if(ERRABIL) {
	    		Globs.gest_errore(context,e,true,true);
	    	} else {
	    		Globs.gest_errore(context,e,true,false);
	    	}
	    	return false;
		}
	    
	    // Reached only for the zero-row case, since exceptions and lock refusals return earlier.
	    if(!ret) {
	    	if(ERRABIL) {
	    		Globs.mexbox(context, "Errore su tabella "+TABNAME,"Errore Aggiornamento Record!", JOptionPane.ERROR_MESSAGE);
	    	}
        } else {
        	if(LOGABIL) {
        		// Logs values only, not the where conditions.
        		Globs.writeLog(CONN, PROGNAME, TABNAME, log_type, values, false);   
        	}
        }

	    return ret;
	
	}
	
	/**
	 * Same as update(true): updating no row is reported as a failure.
	 */
	public Boolean update() {
		return update(true);
	}
	
	/**
	 * Batch form of update(): calls with execute false bind values and where and queue the
	 * statement; a call with execute true runs the batch and returns its update counts. It queues
	 * no log rows, unlike the other batch methods. Returns null in the queue phase and on error.
	 */
	public int[] updateBatch(boolean execute) {
		
		if(CONN == null) {
			return null;
		}
		
		int retbatch[] = null;
		
		log_type = Log.TYPE_UPDATE;
	        
		try {
			if(!execute) {
				
				if(ps_upd == null) {
	        	
		        	String update = "UPDATE " + TABNAME + " SET ";
		        	
		        	for(Entry<String, Object> entry : values.entrySet()) {
	            		if(entry.getValue() != null) {
	            			update = update + entry.getKey()+" = ?,";	
	            		}
	            	}
		        	
		        	update = update.substring(0, update.length()-1);
		        	
		        	if(where.size() != 0) {
		            	for(Entry<String, Object> entry : where.entrySet()) {
		            		if(entry.getValue() != null) {
		            			update = update.concat(" @AND "+entry.getKey()+" = ?");	
		            		}
		            	}
		            	update = update.replaceFirst("@AND", "WHERE");
		            	update = update.replaceAll("@AND", "AND");
		            }
		        	
		        	ps_upd = CONN.prepareStatement(update);
		        
		        }

		        int x = 1;

		    	for(Entry<String, Object> entry : values.entrySet()) {
		    		if(entry.getValue() != null && entry.getValue() instanceof String) {
		    			ps_upd.setString(x++, (String)entry.getValue());
		      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
		    			ps_upd.setInt(x++, (Integer)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
		    			ps_upd.setDouble(x++, (Double)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
		    			ps_upd.setBoolean(x++, (Boolean)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
		    			ps_upd.setBytes(x++, (byte[])entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
		    			try {
							ps_upd.setBinaryStream(x++, new FileInputStream((File)entry.getValue()), ((File)entry.getValue()).length());
						} catch (IOException e) {
							e.printStackTrace();
						}
		    		}
		    	}
		    	for(Entry<String, Object> entry : where.entrySet()) {
		    		if(entry.getValue() != null && entry.getValue() instanceof String) {
		    			ps_upd.setString(x++, (String)entry.getValue());
		      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
		    			ps_upd.setInt(x++, (Integer)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
		    			ps_upd.setDouble(x++, (Double)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
		    			ps_upd.setBoolean(x++, (Boolean)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
		    			ps_upd.setBytes(x++, (byte[])entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
		    			try {
							ps_upd.setBinaryStream(x++, new FileInputStream((File)entry.getValue()), ((File)entry.getValue()).length());
						} catch (IOException e) {
							e.printStackTrace();
						}
		    		}
		    	}
		    	// ps_upd has been set above by this point, since preparing it failing would have
		    	// thrown first.
		    	if(ps_upd != null) {
		    		ps_upd.addBatch();
		    	}
			} else {
				// With nothing prepared yet, the execute call returns null without touching the
				// database.
				if(ps_upd != null) {
		    		retbatch = ps_upd.executeBatch();
		    	}
			}
	    } catch (SQLException e) {
	    	if(ERRABIL) {
	    		Globs.gest_errore(context,e,true,true);
	    	} else {
	    		Globs.gest_errore(context,e,true,false);
	    	}
	    	retbatch = null;
		}
		return retbatch;
	}
	
	/**
	 * Writes the current values with MySQL REPLACE INTO, which deletes a row with the same primary
	 * or unique key before inserting, and logs the result as an update. Returns false on a missing
	 * connection, bind or SQL error, lock refusal or zero affected rows.
	 */
	public Boolean replace() {

		if(CONN == null) {
			return false;
		}
		
		boolean ret = true;
		
		log_type = Log.TYPE_UPDATE;
		
		try {
	            
	        // Shares ps_ins with the insert methods: if an insert already prepared it on this
	        // instance, the cached INSERT is executed here instead of a REPLACE.
	        if(ps_ins == null) {
	        	
	        	String insert = "REPLACE INTO " + TABNAME + " (";
	        	
	        	for(Entry<String, Object> entry : values.entrySet()) {
            		if(entry.getValue() != null) {
            			insert = insert.concat(entry.getKey()+",");	
            		}
            	}
            	insert = insert.substring(0, insert.length()-1);
            	
            	insert = insert.concat(") VALUES (");
            	
            	for(Entry<String, Object> entry : values.entrySet()) {
            		if(entry.getValue() != null) {
            			insert = insert.concat("?,");	
            		}
            	}
            	insert = insert.substring(0, insert.length()-1);
            	
            	insert = insert.concat(")");
            	
            	ps_ins = CONN.prepareStatement(insert);
	        
	        }
	        
	        int x = 1;
	        
            for(Entry<String, Object> entry : values.entrySet()) {
	    		if(entry.getValue() != null && entry.getValue() instanceof String) {
	    			ps_ins.setString(x++, (String)entry.getValue());
	      		} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
	        		ps_ins.setString(x++, entry.getValue().toString());
	      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
	    			ps_ins.setInt(x++, (Integer)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
	    			ps_ins.setDouble(x++, (Double)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
	    			ps_ins.setBoolean(x++, (Boolean)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
	    			ps_ins.setBytes(x++, (byte[])entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
	    			try {
						ps_ins.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
					} catch (FileNotFoundException e) {
						Globs.gest_errore(context,e,true,false);
						return false;
					}
	    		}
	    	}
            
            if(LOCKABIL) {
                if(isLockRecord()) {
                	return false;
                }
            }
	            
	        // Zero affected rows is treated as failure and reported when ERRABIL is set.
	        if(ps_ins.executeUpdate() == 0) {
	        	ret = false;
	        }
	        
	    } catch (SQLException e) {
	    	if(ERRABIL) {
	    		Globs.gest_errore(context,e,true,true);
	    	} else {
	    		Globs.gest_errore(context,e,true,false);
	    	}
	    	return false;
		}
		    
		if(!ret) {
	    	if(ERRABIL) {
	    		Globs.mexbox(context, "Errore su tabella "+TABNAME,"Errore Aggiornamento Record!", JOptionPane.ERROR_MESSAGE);
	    	}
	    } else {
	    	if(LOGABIL) {
	    		Globs.writeLog(CONN, PROGNAME, TABNAME, log_type, values, false);
	    	}
	    }
	
		return ret;
	
	}
	
	/**
	 * Two-phase REPLACE batch: execute false binds values, queues the row and, when logging
	 * applies, a log row; execute true runs the data batch and then the log batch. Returns the
	 * update counts from the execute phase, null otherwise or on error.
	 */
	public int[] replaceBatch(boolean execute) {
		
		if(CONN == null) {
			return null;
		}
		
		int retbatch[] = null;
		
		log_type = Log.TYPE_UPDATE;
        
		try {
			if(!execute) {

				if(ps_ins == null) {
		        	
		        	String insert = "REPLACE INTO " + TABNAME + " (";
		        	
		        	for(Entry<String, Object> entry : values.entrySet()) {
	            		if(entry.getValue() != null) {
	            			insert = insert.concat(entry.getKey()+",");	
	            		}
	            	}
	            	insert = insert.substring(0, insert.length()-1);
	            	
	            	insert = insert.concat(") VALUES (");
	            	
	            	for(Entry<String, Object> entry : values.entrySet()) {
	            		if(entry.getValue() != null) {
	            			insert = insert.concat("?,");	
	            		}
	            	}
	            	insert = insert.substring(0, insert.length()-1);
	            	
	            	insert = insert.concat(")");
	            	
	            	// Prepared once; like replace(), it reuses ps_ins if another insert method
	            	// prepared it first.
	            	ps_ins = CONN.prepareStatement(insert);
		        
		        }
		        
		        int x = 1;
		        
	            for(Entry<String, Object> entry : values.entrySet()) {
		    		if(entry.getValue() != null && entry.getValue() instanceof String) {
		    			ps_ins.setString(x++, (String)entry.getValue());
		      		} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
		        		ps_ins.setString(x++, entry.getValue().toString());
		      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
		    			ps_ins.setInt(x++, (Integer)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
		    			ps_ins.setDouble(x++, (Double)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
		    			ps_ins.setBoolean(x++, (Boolean)entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
		    			ps_ins.setBytes(x++, (byte[])entry.getValue());
		    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
		    			try {
							ps_ins.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
						} catch (FileNotFoundException e) {
							Globs.gest_errore(context,e,true,false);
							return null;
						}
		    		}
		    	}    
	            
	            // Queues this row; values can be changed for the next row as long as the same keys
	            // stay non-null.
	            ps_ins.addBatch();
	            
	            // LOG
	            
                if(LOGABIL) {
                	
                	// Log rows are queued only for a logged-in user whose utenti_logabil flag is
                	// set.
                	if(Globs.UTENTE != null && Globs.UTENTE.getBoolean("utenti_logabil")) {
	    				
	    				StringBuffer datibuf = new StringBuffer();
	    							
	    				for(Entry<String, Object> entry : values.entrySet()) {	
	    					if(entry.getValue() != null) {
	    						if(!(entry.getValue() instanceof byte[])) {
	    							if(entry.getValue().toString().contains("~")) {
	    								datibuf.append(entry.getKey()+"~"+entry.getValue().toString().replaceAll("~", "\u00bb")+"~");	
	    							} else {
	    								datibuf.append(entry.getKey()+"~"+entry.getValue()+"~");	
	    							}
	    						} else {
	    							datibuf.append(entry.getKey()+"~"+"~");
	    						}
	    					}
	    				}
	    				
	    				// Removes the trailing tilde; this assumes at least one non-null value.
	    				datibuf.deleteCharAt((datibuf.length())-1);
	    		
	    				String utente = Globs.DEF_STRING;
	    				if(Globs.UTENTE != null) {
	    					utente = Globs.UTENTE.getString("utenti_name");
	    				}
	    				
	    				MyHashMap logval = new MyHashMap();
	    				logval.put("log_utente", utente);
	    				logval.put("log_periodo", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
	    				logval.put("log_dbname", CONN.getCatalog());
	    				logval.put("log_tablename", TABNAME);
	    				logval.put("log_type", log_type);
	    				logval.put("log_applic", PROGNAME);
	    				logval.put("log_dati", datibuf.toString());
	    				
	    				if(ps_log == null) {
	    	                
	    					String insert = "INSERT INTO log (";
	    	            	
	    	            	for(Entry<String, Object> entry : logval.entrySet()) {
	    	            		if(entry.getValue() != null) {
	    	            			insert = insert.concat(entry.getKey()+",");	
	    	            		}
	    	            	}
	    	            	insert = insert.substring(0, insert.length()-1);
	    	            	
	    	            	insert = insert.concat(") VALUES (");
	    	            	
	    	            	for(Entry<String, Object> entry : logval.entrySet()) {
	    	            		if(entry.getValue() != null) {
	    	            			insert = insert.concat("?,");	
	    	            		}
	    	            	}
	    	            	insert = insert.substring(0, insert.length()-1);
	    	            	
	    	            	insert = insert.concat(")");
	    	            	
	    	            	ps_log = Globs.DB.CONN_DBGEN.prepareStatement(insert);
	    	        
	    				}
	    				
	          		    x = 1;
	          		    
	          		    for(Entry<String, Object> entry : logval.entrySet()) {
	          				if(entry.getValue() != null && entry.getValue() instanceof String) {
	          		    		ps_log.setString(x++, (String)entry.getValue());
	          		      	} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
	          		      		ps_log.setString(x++, entry.getValue().toString());
	          				} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
	          		    		ps_log.setInt(x++, (Integer)entry.getValue());
	          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
	          		    		ps_log.setDouble(x++, (Double)entry.getValue());
	          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
	          		    		ps_log.setBoolean(x++, (Boolean)entry.getValue());
	          		    	} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
	          		    		ps_log.setBytes(x++, (byte[])entry.getValue());
	          		    	} else if(entry.getValue() != null && entry.getValue() instanceof File) {
	          					try {
	          						ps_log.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
	          					} catch (FileNotFoundException e) {
	          						Globs.gest_errore(context,e,true,false);
	          						return null;
	          					}
	          		    	}
	    	      	    }
	          		    
	          		    ps_log.addBatch();
	          		    
                	}
                	
                }
	            
			} else {
				// Data batch first, then log rows; only the data batch's update counts are
				// returned.
				if(ps_ins != null) {
		    		retbatch = ps_ins.executeBatch();
		    	}
				
				if(ps_log != null) {
					ps_log.executeBatch();
				}
			}
	    	
	    } catch (SQLException e) {
	    	if(ERRABIL) {
	    		Globs.gest_errore(context,e,true,true);
	    	} else {
	    		Globs.gest_errore(context,e,true,false);
	    	}
	    	retbatch = null;
		}
		
		return retbatch;
	}
	
	/**
	 * Same as delete(true): with an empty where map the table is truncated.
	 */
	public Boolean delete() {
		return delete(true);
	}
	
	/**
	 * Deletes the rows matching where. With an empty where map it runs TRUNCATE TABLE when
	 * truncate is true, or a DELETE without WHERE when false; both remove every row. Returns false
	 * only on a missing connection, bind or SQL error, or lock refusal.
	 */
	public Boolean delete(boolean truncate) {
		
		if(CONN == null) {
			return false;
		}
		
		Boolean ret = true;
		
		log_type = Log.TYPE_DELETE;
		
	    try {
	    	
	    	if(ps_del == null) {
            
            	String delete = "DELETE FROM " + TABNAME;
	            
	            if(where.size() != 0) {
	            	for(Entry<String, Object> entry : where.entrySet()) {
	            		if(entry.getValue() != null) {
	            			delete = delete.concat(" @AND "+entry.getKey()+" = ?");	
	            		}
	            	}
	            	// Same token scheme as update(): the first @AND becomes WHERE, the others AND.
	            	delete = delete.replaceFirst("@AND", "WHERE");
	            	delete = delete.replaceAll("@AND", "AND");
	            } else {
	            	if(truncate) {
	            		// The choice is made only while preparing; once ps_del exists, later calls
	            		// reuse it even if where has been filled since.
	            		delete = "TRUNCATE TABLE " + TABNAME;
	            	}
	            }
	            
	            ps_del = CONN.prepareStatement(delete);
            
	        }
            
            int x = 1;
            
            // Only where values are bound; the values map is ignored by deletes.
            for(Entry<String, Object> entry : where.entrySet()) {
	    		if(entry.getValue() != null && entry.getValue() instanceof String) {
	    			ps_del.setString(x++, (String)entry.getValue());
	      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
	    			ps_del.setInt(x++, (Integer)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
	    			ps_del.setDouble(x++, (Double)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
	    			ps_del.setBoolean(x++, (Boolean)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
	    			ps_del.setBytes(x++, (byte[])entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
	    			try {
						ps_del.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
					} catch (FileNotFoundException e) {
						Globs.gest_errore(context,e,true,false);
						return false;
					}
	    		}
	    	}
	            
            if(LOCKABIL) {
                if(isLockRecord()) {
                	return false;
                }
            }
            
            // The affected row count is not checked, so deleting nothing still returns true.
            ps_del.executeUpdate();
            
        } catch (SQLException e) {
        	// The error is always reported with the last flag false; the message box below then
        	// depends on ERRABIL.
        	Globs.gest_errore(context,e,true,false);
        	ret = false;
		}
	    
	    if(!ret) {
	    	if(ERRABIL) {
	    		Globs.mexbox(context, "Errore su tabella "+TABNAME,"Errore Cancellazione Record!", JOptionPane.ERROR_MESSAGE);
	    	}
	    } else {
	    	if(LOGABIL) {
	    		// The log records the where conditions, since they identify what was removed.
	    		Globs.writeLog(CONN, PROGNAME, TABNAME, log_type, where, false);
	    	}
	    }

	    return ret;
	
	}
	
	/**
	 * Two-phase batch delete: execute false binds where and queues the delete plus a log row;
	 * execute true runs both batches and returns the delete update counts. A queue call with an
	 * empty where map queues nothing and returns null.
	 */
	public int[] deleteBatch(boolean execute) {
		
		if(CONN == null) {
			return null;
		}
		
		int retbatch[] = null;
		
		log_type = Log.TYPE_DELETE;
	        
        try {
        	if(!execute) {
	        	if(ps_del == null) {
					String delete = "DELETE FROM " + TABNAME;
			        // With an empty where map this would be a DELETE of every row, but such a
			        // statement is never queued because of the check below.
			        if(where.size() != 0) {
			        	for(Entry<String, Object> entry : where.entrySet()) {
			        		if(entry.getValue() != null) {
			        			delete = delete.concat(" @AND "+entry.getKey()+" = ?");	
			        		}
			        	}
			        	delete = delete.replaceFirst("@AND", "WHERE");
			        	delete = delete.replaceAll("@AND", "AND");
			        }
			        ps_del = CONN.prepareStatement(delete);
		        }
		        // Rows are queued only when there is at least one condition.
		        if(where != null && !where.isEmpty()) {
		        	int x = 1;
		            for(Entry<String, Object> entry : where.entrySet()) {
			    		if(entry.getValue() != null && entry.getValue() instanceof String) {
			    			ps_del.setString(x++, (String)entry.getValue());
			      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
			    			ps_del.setInt(x++, (Integer)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
			    			ps_del.setDouble(x++, (Double)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
			    			ps_del.setBoolean(x++, (Boolean)entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
			    			ps_del.setBytes(x++, (byte[])entry.getValue());
			    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
			    			try {
								ps_del.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
							} catch (FileNotFoundException e) {
								Globs.gest_errore(context,e,true,false);
								return null;
							}
			    		}
			    	}    
		            
		            ps_del.addBatch();
		            
		            // LOG
		            
		            if(LOGABIL) {
		            	
		            	if(Globs.UTENTE != null && Globs.UTENTE.getBoolean("utenti_logabil")) {
		    				
		    				StringBuffer datibuf = new StringBuffer();
		    							
		    				// The log data is built from the where conditions, in the same
		    				// name~value format as the other batch logs.
		    				for(Entry<String, Object> entry : where.entrySet()) {	
		    					if(entry.getValue() != null) {
		    						if(!(entry.getValue() instanceof byte[])) {
		    							if(entry.getValue().toString().contains("~")) {
		    								datibuf.append(entry.getKey()+"~"+entry.getValue().toString().replaceAll("~", "\u00bb")+"~");	
		    							} else {
		    								datibuf.append(entry.getKey()+"~"+entry.getValue()+"~");	
		    							}
		    						} else {
		    							datibuf.append(entry.getKey()+"~"+"~");
		    						}
		    					}
		    				}
		    				
		    				datibuf.deleteCharAt((datibuf.length())-1);
		    		
		    				String utente = Globs.DEF_STRING;
		    				if(Globs.UTENTE != null) {
		    					utente = Globs.UTENTE.getString("utenti_name");
		    				}
		    				
		    				MyHashMap logval = new MyHashMap();
		    				logval.put("log_utente", utente);
		    				logval.put("log_periodo", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		    				logval.put("log_dbname", CONN.getCatalog());
		    				logval.put("log_tablename", TABNAME);
		    				logval.put("log_type", log_type);
		    				logval.put("log_applic", PROGNAME);
		    				logval.put("log_dati", datibuf.toString());
		    				
		    				if(ps_log == null) {
		    	                
		    					String insert = "INSERT INTO log (";
		    	            	
		    	            	for(Entry<String, Object> entry : logval.entrySet()) {
		    	            		if(entry.getValue() != null) {
		    	            			insert = insert.concat(entry.getKey()+",");	
		    	            		}
		    	            	}
		    	            	insert = insert.substring(0, insert.length()-1);
		    	            	
		    	            	insert = insert.concat(") VALUES (");
		    	            	
		    	            	for(Entry<String, Object> entry : logval.entrySet()) {
		    	            		if(entry.getValue() != null) {
		    	            			insert = insert.concat("?,");	
		    	            		}
		    	            	}
		    	            	insert = insert.substring(0, insert.length()-1);
		    	            	
		    	            	insert = insert.concat(")");
		    	            	
		    	            	ps_log = Globs.DB.CONN_DBGEN.prepareStatement(insert);
		    	        
		    				}
		    				
		          		    x = 1;
		          		    
		          		    for(Entry<String, Object> entry : logval.entrySet()) {
		          				if(entry.getValue() != null && entry.getValue() instanceof String) {
		          		    		ps_log.setString(x++, (String)entry.getValue());
		          		      	} else if (entry.getValue() != null && entry.getValue() instanceof StringBuffer) {
		          		      		ps_log.setString(x++, entry.getValue().toString());
		          				} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
		          		    		ps_log.setInt(x++, (Integer)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
		          		    		ps_log.setDouble(x++, (Double)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
		          		    		ps_log.setBoolean(x++, (Boolean)entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
		          		    		ps_log.setBytes(x++, (byte[])entry.getValue());
		          		    	} else if(entry.getValue() != null && entry.getValue() instanceof File) {
		          					try {
		          						ps_log.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
		          					} catch (FileNotFoundException e) {
		          						Globs.gest_errore(context,e,true,false);
		          						return null;
		          					}
		          		    	}
		    	      	    }
		          		    
		          		    ps_log.addBatch();
		            	}
		            	
		            }
		        } else {
		        	return null;
		        }
        	} else {
        		// Runs the queued deletes before the log rows; their update counts are returned.
        		if(ps_del != null) {
		    		retbatch = ps_del.executeBatch();
		    	}
        		
        		if(ps_log != null) {
					ps_log.executeBatch();
				}
        	}
        } catch (SQLException e) {
        	// Errors are always reported with the last flag false, whatever ERRABIL says, and the
        	// result becomes null.
        	Globs.gest_errore(context,e,true,false);
        	retbatch = null;
		}
		return retbatch;
	}
	
	/**
	 * Runs SELECT * on TABNAME filtered by where and returns a scrollable, read-only ResultSet
	 * already positioned on the first row, or null when there is no row, no connection or an
	 * error. The operator choice and force_index only matter on the first call, because the SQL is
	 * then cached.
	 */
	public ResultSet select(int operator, String force_index) {
		
		if(CONN == null) {
			return null;
		}
		
		ResultSet rs = null;
		
		try {
	        	
	        if(ps_sel == null) {
	        	
	        	String select = "SELECT * FROM "+TABNAME;
	        	
	        	// Adds a MySQL FORCE INDEX hint naming the given index; a null or empty name adds
	        	// nothing.
	        	if(!Globs.checkNullEmpty(force_index)) {
	        		select = select.concat(" FORCE INDEX ("+force_index+")");
	        	}
	        	
	        	for(Entry<String, Object> entry : where.entrySet()) {
            		if(entry.getValue() != null) {
            			select = select.concat(" @AND "+entry.getKey()+" = ?");
            		}
            	}
            	// The first condition gets WHERE and the others the chosen operator, e.g. where
            	// {code:"A", num:7} with OR gives "WHERE code = ? OR num = ?".
            	select = select.replaceFirst("@AND", "WHERE");
            	if(operator == AND) {
            		select = select.replaceAll("@AND", "AND");
            	} else if(operator == OR) {
            		select = select.replaceAll("@AND", "OR");
            	}
            	
            	// Example: orderby {name:"DESC", code:""} appends " ORDER BY name DESC,code";
            	// every value in orderby must be non-null.
            	if(orderby != null && orderby.size() != 0) {
            		String tmp_orderby = " ORDER BY ";
	            	for(Entry<String, String> entry : orderby.entrySet()) {
	            		if(!entry.getValue().isEmpty()) {
	            			tmp_orderby = tmp_orderby.concat(entry.getKey());
	            			tmp_orderby = tmp_orderby.concat(" "+entry.getValue()+",");
	            		} else {
	            			tmp_orderby = tmp_orderby.concat(entry.getKey()+",");	
	            		}
	            	}
	            	tmp_orderby = tmp_orderby.substring(0, tmp_orderby.length()-1);
	            	select = select.concat(tmp_orderby);
	            }
            	
            	/*
            	 YOUR_SQL LIMIT 0, 1; - (Search will start at position 0 and will return 1 row)
            	 YOUR_SQL LIMIT 1, 1; - (Search will start at position 1 and will return 1 row)
            	 */
            	if(limit_iniz != null) {
            		// Example: limit_iniz 20 and limit_fine 10 give " LIMIT 20,10", skipping 20
            		// rows and returning the next 10; with limit_iniz alone, " LIMIT 20" returns
            		// at most 20 rows.
            		select = select.concat(" LIMIT "+limit_iniz);
            		if(limit_fine != null) {
            			select = select.concat(","+limit_fine);	
            		}
            	}
            	
            	// A scroll-insensitive cursor is needed for first() here and for
            	// getArrayListFromRS, which rewinds with first() and walks to isAfterLast().
            	ps_sel = CONN.prepareStatement(select, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

	        }
	       
	        int x = 1;
	        
	        // Binds the where values in the order their conditions were written into the SQL.
	        for(Entry<String, Object> entry : where.entrySet()) {
	    		if(entry.getValue() != null && entry.getValue() instanceof String) {
	    			ps_sel.setString(x++, (String)entry.getValue());
	      		} else if(entry.getValue() != null && entry.getValue() instanceof Integer) {
	    			ps_sel.setInt(x++, (Integer)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Double) {
	    			ps_sel.setDouble(x++, (Double)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof Boolean) {
	    			ps_sel.setBoolean(x++, (Boolean)entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof byte[]) {
	    			ps_sel.setBytes(x++, (byte[])entry.getValue());
	    		} else if(entry.getValue() != null && entry.getValue() instanceof File) {
	    			try {
						ps_sel.setBinaryStream(x++, new FileInputStream((File)entry.getValue()));
					} catch (FileNotFoundException e) {
						Globs.gest_errore(context,e,true,false);
						return null;
					}
	    		}
	    	}
            
            rs = ps_sel.executeQuery();
            
            // No row and an error both give null, so callers cannot tell them apart; a non-null
            // result is already on its first row.
            if(!rs.first()) {
            	return null;
            }
        
            return rs; 
	        
	    } catch (SQLException err) {
			Globs.gest_errore(context,err,true,ERRABIL);
			return null;
		}
	
	}
	
	/**
	 * Shortcut using AND between conditions and no index hint.
	 */
	public ResultSet select() {
		return select(AND, null);
	}
	
	/**
	 * Runs any SQL text on the shared Statement. Returns the JDBC execute() result, true when the
	 * first result is a ResultSet and false for an update count or no result, and also false on a
	 * null or empty query, a missing connection or an error.
	 */
	public boolean executeQuery(String query) {
		
		if(CONN == null) {
			return false;
		}
		
		if(query == null || query.isEmpty()) {
			return false;
		}
		
		boolean ret = false;
		
		try {
	        	
	        if(ps_query == null) {
	        	ps_query = CONN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        }
            
	        // With logging enabled the SQL is also echoed to standard output.
	        if(LOGABIL) {
				System.out.println("executeQuery() = "+query);
			}
        	
        	ret = ps_query.execute(query);
        	
	    } catch (SQLException err) {
			Globs.gest_errore(context,err,true,ERRABIL);
			return false;
		}
		
		return ret;
	
	}
	
	/**
	 * Runs a SELECT given as text and returns its ResultSet on the first row, or null for an empty
	 * result, null or empty query, missing connection or error. The ResultSet belongs to the
	 * shared Statement, so the next query on this instance closes it.
	 */
	public ResultSet selectQuery(String query) {
		
		if(CONN == null) {
			return null;
		}
		
		if(query == null || query.isEmpty()) {
			return null;
		}
		
		ResultSet rs = null;
		
		try {
	        	
	        if(ps_query == null) {
	        	ps_query = CONN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        }
            
	        if(LOGABIL) {
				System.out.println("Query select = "+query);
			}
        	
        	rs = ps_query.executeQuery(query);
        	
        	if(rs != null) {
                // Moving to the first row makes an empty result return null, as select() does.
                if(!rs.first()) {
	            	return null;
	            }
        	} else {
        		return null;
        	}
        	
	    } catch (SQLException err) {
			Globs.gest_errore(context,err,true,ERRABIL);
			return null;
		}
		
		return rs;
	
	}
	
	/**
	 * Runs an INSERT, UPDATE or DELETE given as text on the shared Statement. True means the
	 * statement ran without error, not that any row changed; errors are reported with the last
	 * flag false regardless of ERRABIL.
	 */
	public boolean insupddelQuery(String query) {
		
		if(CONN == null) {
			return false;
		}
		
		if(query == null || query.isEmpty()) {
			return false;
		}
		
		try {
	        	
	        if(ps_query == null) {
	        	ps_query = CONN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        }
            
        	ps_query.executeUpdate(query);
        	
	    } catch (SQLException err) {
			Globs.gest_errore(context,err,true,false);
			return false;
		}
		
		return true;
	
	}
	
	/**
	 * Reads a blob written by scrivi_blob: up to lenblob bytes from the current position of raf,
	 * then the line separator that follows them. Returns a copy of the buffer, or null at end of
	 * file or on a read error.
	 */
	public byte[] leggi_blob(RandomAccessFile raf, int lenblob) {
		
		byte[] buff = null;
		ByteArrayOutputStream baos = null;
        byte[] ret = null;
		
        try {
        	
    		// The buffer size comes from the length stored in the #BLOB placeholder of the row
    		// that precedes the blob.
    		buff = new byte[lenblob];
    		int len = raf.read(buff);
    		
    		if(len != -1) {
    			
    			baos = new ByteArrayOutputStream();
    			// The whole buffer is copied, so the result has lenblob bytes even when read()
    			// returned fewer.
    			baos.write(buff);
    					
    			ret = baos.toByteArray();
    			
    			if(baos != null) {
    				baos.close();
    			}
    			
    		}
        } catch (IOException e) {
        	e.printStackTrace();
		} finally{
			try {
				// Runs even after a read error, so raf moves past the blob's line end and
				// importCSV's next readLine starts at the next record.
				raf.readLine(); // salto il separatore di riga dopo il blob
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
      
        return ret;
        
	}
	
	/**
	 * Appends raw bytes and then the platform line separator, the layout leggi_blob reads back;
	 * when raf or bytes is null nothing is written, not even the separator.
	 */
	public void scrivi_blob(RandomAccessFile raf, byte[] bytes) {
		
        try {
        	
        	if(raf != null && bytes != null) {
        		
        		if(raf != null && bytes != null) {
    				raf.write(bytes);
    			}
    			raf.write(System.lineSeparator().getBytes());
        	}
        	
        } catch (IOException e) {
            e.printStackTrace();
		}
      
	}
	
	/**
	 * Imports a text file written by exportCSV into TABNAME: a header line of column names
	 * separated by semicolons, then one tab-separated line per record, each possibly followed by
	 * raw blob data. With a null file the user picks one. The work runs in a SwingWorker with
	 * autocommit off; done() commits on success and rolls back on cancel or error.
	 */
	public void importCSV(File file) {

		if(CONN == null) {
			return;
		}

	    if(file == null) {

			String[] extensions = {".txt"};

			JFileChooser fc = new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
			// Cancelling the chooser returns before any popup or transaction is started.
			if(fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
				return;
			}

			file = fc.getSelectedFile();

		}

		// The popup supplies the cancel flag and progress labels the worker uses.
		attesa = new Popup_Attesa(CONN, PROGNAME, null);
		attesa.up_label.setText("Importazione da File CSV");

		// Local worker: doInBackground does the import and returns a status string, and done()
		// commits or rolls back from it and disposes the popup.
		class Task extends SwingWorker<Object, Object> {

			private File file = null;
			private RandomAccessFile raf = null;
			private String dt_iniz = null;
			private String dt_fine = null;

			public Task(File file) {
				this.file = file;
			}

			@Override
			protected String doInBackground() {
				
				// Same separators exportCSV writes, semicolon for the header and tab for data.
				String SEP_COLSNAME = ";"; // delimitatore colonne
		        String SEP_COLSDATA = "\t"; // delimitatore dati
		        
		        Object[] opt = { "    Si    ", "    No    " };
	
		        int ret = Globs.optbox(attesa, "Tabella "+TABNAME, "File Selezionato: "+file.getPath()+".\n\n Procedere con l'importazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		    
				// Declining returns null before autocommit is changed, so done() neither commits
				// nor rolls back.
				if(ret != 0){
					return null;
				} 
					
				dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				
				try {
					
					raf = new RandomAccessFile(this.file, "r");
			        
			        String strLine = null;
			        String[] campi = null;
			        String[] csv_intest = null;
					int numrow = 0;
					
					// Autocommit is switched off so that all rows inserted here are committed or
					// rolled back together in done().
					Database.setCommit(CONN, false);
					
					int action = -1;
					
					// Key columns of the table, used below to fill where so an update can find an
					// existing row.
					ArrayList<String> name_keys = Globs.DB.getTableKeys(TABNAME);
		
			        // RandomAccessFile.readLine reads lines that can be interleaved with the raw
			        // blob bytes leggi_blob reads from the same file.
			        while((strLine = raf.readLine()) != null) {
				    	
			        	// Cancelling returns RET_CANCEL, which makes done() roll back every row
			        	// inserted so far.
			        	if(attesa.isCancel) {
							return Globs.RET_CANCEL;
						}
				    	
			    		// Blank lines are skipped and not counted, so numrow counts only non-blank
			    		// lines.
			    		if(strLine.isEmpty()) {
			    			continue;
			    		}
			    		
			    		// RandomAccessFile.readLine turns each byte into one char, so encoding
			    		// back to ISO-8859-1 recovers the original bytes, which are then decoded
			    		// as UTF-8, the encoding exportCSV writes data with.
			    		strLine = new String(strLine.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("UTF-8"));
			    		
			    		if(numrow == 0) {
			    			// The -1 limit keeps empty trailing names; every header name must be a
			    			// column of the table, while table columns missing from the file are
			    			// allowed.
			    			csv_intest = strLine.split(SEP_COLSNAME, -1);
			    			boolean check = false;
				        	ArrayList<String> vett_cols = Globs.DB.getTableCols(CONN, TABNAME);
		        			for(int y=0; y<csv_intest.length; y++) {
		        				check = false;
		        				for(int z=0; z<vett_cols.size(); z++) {
		        					if(csv_intest[y].equals(vett_cols.get(z))) {
		        						check = true;
		        						break;
		        					}
		        				}
		        				if(!check) {
		        					Globs.mexbox(attesa, "Attenzione", "Le Colonne dichiarate nel file di testo non corrispondono con quelle della tabella nel database!\n", JOptionPane.ERROR_MESSAGE);
		        					return Globs.RET_ERROR;
		        				}
		        			}
			    		} else {
		
					    	// The number shown counts non-blank lines after the header.
					    	attesa.dw_label.setText("Elaborazione Record  "+numrow);
		
				    		// Undoes exportCSV's escaping, which replaced newlines with U+0000 and
				    		// carriage returns with U+0001 so each record fits on one line.
				    		strLine = strLine.replaceAll("\0", "\n").replaceAll("\1", "\r");
				    		
				    		// The -1 limit keeps empty trailing fields, so a row ending in empty
				    		// values still has one field per header column.
				    		campi = strLine.split(SEP_COLSDATA, -1);
				    		
				    		if(csv_intest.length != campi.length) {
				    			
				    			opt = new Object[] {"  Ignora e continua  ","  Annulla  "};
				    			
				    			action = Globs.optbox(attesa, "Attenzione","Errore nella lettura della riga "+numrow+"\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[0]);
			   				 
				    			// "Ignora e continua" skips the line; action is left at 0, which
				    			// later rows treat the same as no choice yet.
				    			if(action == 0 ){
			    	       			numrow++;
			    	       			continue;
				    			} else if(action == 1){
			    		   			return Globs.RET_CANCEL;
				    			} 
				    		}
				    		
				    		// Every field is stored as a String, so all header columns are
				    		// non-null and ps_ins keeps one fixed column list; U+0002 is turned
				    		// back into the tab exportCSV escaped.
				    		for(int y=0; y<csv_intest.length; y++) {
				    			values.put(csv_intest[y], campi[y].replaceAll("\2", "\t"));
				    		}
					        
					        // Fills where from the key columns of this row so that insert(DB_ALL)
					        // can fall back to an update of the same record; keys absent from the
					        // header get null and are left out.
					        for(int y=0; y<name_keys.size(); y++) {
					        	where.put(name_keys.get(y), values.get(name_keys.get(y)));
					        }
							
							if(!values.isEmpty()) {
								
								for(Entry<String, Object> entry : values.entrySet()) {
									
									// Example: the field "#BLOBfoto~1234#" splits on the tilde
									// into "#BLOBfoto" and "1234#"; dropping the final # gives a
									// length of 1234, and that many bytes are read right after the
									// current line. Blobs are read in the iteration order of
									// values, which has to match the column order in which
									// exportCSV appended them.
									if(entry.getValue().toString().contains("#BLOB")) {
										String[] tmp = entry.getValue().toString().split("~", -1);
										int lenblob = Globs.chartoint(tmp[1].substring(0, tmp[1].length()-1));
										byte[] blob = leggi_blob(raf, lenblob);
										if(blob != null) {
											entry.setValue(blob);
										} else {
											// When no blob bytes could be read, a one-byte array
											// is stored instead.
											entry.setValue(new byte[1]);
										}
										values.put(entry.getKey(), (byte[])entry.getValue());
									}
									
								}
								
							}
							
					    	// action keeps the last choice from the duplicate-record dialog: -1, 0
					    	// (replace once) and 2 (ignore once) try a plain insert and ask again
					    	// on failure; 1 and 3 apply the "all" choices without asking.
					    	if(action == -1 || action == 0 || action == 2) {
					    		
						    	if(!insert(Globs.DB_INS)) {
						    		
						    		opt = new Object[] {"  Sostituisci  ","  Sostituisci Tutto  ","  Ignora  ","  Ignora Tutto  ","  Annulla  "};
						   			    				
						    		// Button indexes: 0 Sostituisci, 1 Sostituisci Tutto, 2
						    		// Ignora, 3 Ignora Tutto, 4 Annulla; the default is 1.
						    		action = Globs.optbox(attesa, "Attenzione","Record della riga "+numrow+" già esistente:\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					    				
						    		if(action == 0 || action == 1 ){
					    			
						    			// insert(DB_ALL) tries the insert again, gets the
						    			// duplicate error and then updates the row selected by
						    			// where.
						    			insert(Globs.DB_ALL);
					    				
						    		} else if(action == 4) {
						    			return Globs.RET_CANCEL;
						    		}
						    	}
					    	} else if(action == 1) {

					        	// "Sostituisci Tutto" chosen earlier: every later row is inserted
					        	// or, if it exists, updated without asking.
					        	insert(Globs.DB_ALL);
					        	
				    		} else if(action == 3) {
					        	
				    			// "Ignora Tutto" chosen earlier: every later row gets a plain
				    			// insert, and a duplicate is not replaced.
				    			insert(Globs.DB_INS);
					        	
				    		} else if(action == 4) {
				    			return Globs.RET_CANCEL;
					    	}
			    		}
			    		numrow++;
					}
			        
				} catch (IOException e) {
					// Only I/O errors end the import here; SQL errors are handled inside insert()
					// and the loop goes on.
					Globs.gest_errore(attesa,e,true,true);
					return Globs.RET_ERROR;
				}
				return Globs.RET_OK;
			}

			@Override
			public void done() {

				String str_time = "";
				
				dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				str_time = "Inizio = "+dt_iniz+"\n"+"Fine = "+dt_fine;
				
				try {
					
					// get() returns doInBackground's status; null, from a declined confirmation,
					// matches none of the branches below.
					String ret = (String)get();
					
					if(Globs.RET_OK.equals(ret)) {
						Globs.mexbox(attesa,"Informazione","Operazione completata con successo!\n\n"+str_time,JOptionPane.INFORMATION_MESSAGE);			
						Database.setCommit(CONN,true);
					} else if(Globs.RET_CANCEL.equals(ret)) {
						Globs.mexbox(attesa, "Informazione","Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n"+str_time, JOptionPane.WARNING_MESSAGE);
						Database.setRollback(CONN);
					} else if(Globs.RET_ERROR.equals(ret)){
						Globs.mexbox(attesa, "Informazione","Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n"+str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(CONN);
					}
				
					if(raf != null) {
						// The file is closed only here, after the transaction outcome has been
						// handled.
						raf.close();
					}
					
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				attesa.dispose();
				
			}

		}

		// The worker is started through the event queue; while it runs it reads the popup's
		// isCancel flag and writes its labels.
		final Task task = new Task(file);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

		attesa.start(true);

	}
	
	/**
	 * Exports TABNAME to a text file chosen by the user, in the layout importCSV reads: column
	 * names separated by semicolons, then one tab-separated line per row, each followed by the raw
	 * bytes of its non-empty blob columns. Rows can be filtered through a Popup_Ricerca dialog;
	 * the work runs in a SwingWorker behind a wait popup.
	 */
	public void exportCSV() {
		
		if(CONN == null) {
			return;
		}
		
	    String[] extensions = { ".txt" };

		JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
		
		if(fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
			return;
		}

		File file = fc.getSelectedFile();
		// Adds .txt when the chosen name lacks it.
		if(!file.getName().endsWith(extensions[0])) {
			file = new File(fc.getSelectedFile().getParentFile(), fc.getSelectedFile().getName() + extensions[0]);
		}
		
		attesa = new Popup_Attesa(CONN, PROGNAME, null);
		attesa.up_label.setText("Esportazione su File CSV");

		// Local worker: doInBackground writes the file and shows the result, and done() closes the
		// file and disposes the popup.
		class Task extends SwingWorker<Void, Void> {

			private File file = null;
			private RandomAccessFile raf = null;
			
			public Task(File file) {
				this.file = file;
			}

			@Override
			public Void doInBackground() {
				
				String SEP_COLSNAME = ";"; // delimitatore colonne
		        String SEP_COLSDATA = "\t"; // delimitatore dati
		        
		        Object[] opt = { "    Si    ", "    No    " };
	    		
	    		int ret = Globs.optbox(attesa, "Tabella "+TABNAME, "File Selezionato: "+file.getPath()+".\n\n Procedere con l'esportazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		    	
				// Declining the confirmation ends the worker before the file is touched.
				if(ret != 0) {
					return null;
				}
				
				String dt_start = "";
		        String dt_end = "";
	    		
		        dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
	            
		        try {
		        	
		    		if(file != null && file.exists()) {
		    			// RandomAccessFile in rw mode does not shorten an existing file, so the
		    			// old file is removed to avoid stale bytes after the new content.
		    			file.delete();
					}
		    		
		    		raf = new RandomAccessFile(file, "rw");
					
					ResultSet rs_table = null;
					ArrayList<String> save_blob = null;
					
					ListParams LP = new ListParams(TABNAME);
		       	    Popup_Ricerca pop_ricerca = Popup_Ricerca.showDialog(context, CONN, LP.TAB_NAME, null);
		    	    
		    	    // A non-empty filter from the search dialog is turned into SQL text: its first
		    	    // @AND token becomes WHERE and the rest AND.
		    	    if(pop_ricerca != null && !pop_ricerca.getWhere().isEmpty()) {
		    		    String where = pop_ricerca.getWhere();
		    		    where = where.replaceFirst("@AND", "WHERE");
		    		    where = where.replaceAll("@AND", "AND");
		    		    rs_table = selectQuery("SELECT * FROM "+TABNAME+where);
		    	    } else {
		    		    // Without a filter, select() is used with this instance's own where,
		    		    // orderby and limit settings.
		    		    rs_table = select();
		    	    }
		    	    
		    	    // Both selectQuery and select return the ResultSet on its first row or null,
		    	    // so null means there is nothing to export.
		    	    if(rs_table != null) {
		    	      
		    	    	ResultSetMetaData rsmd = rs_table.getMetaData();
			    		
			    		for(int y=1; y<=rsmd.getColumnCount(); y++) {
							if(y == rsmd.getColumnCount()) {
								// The header is written with writeBytes, which keeps only the low
								// byte of each char.
								raf.writeBytes(rsmd.getColumnName(y)+System.lineSeparator());	
							} else {
								raf.writeBytes(rsmd.getColumnName(y)+SEP_COLSNAME);
							}
						}
						
    		    		// Starts from the first row, where the ResultSet is already positioned,
    		    		// and calls next() at the end of each pass.
    		    		while(!rs_table.isAfterLast()) {
    		    			
    		    			attesa.dw_label.setText("Elaborazione Record  "+rs_table.getRow());
    		    			
    		    			// Cancelling stops the export and leaves the rows written so far in
    		    			// the file.
    		    			if(attesa.isCancel) {
    							Globs.mexbox(attesa, "Attenzione", "Operazione Annullata!\n", JOptionPane.WARNING_MESSAGE);
    							return null;
    						}

    		    			// Collects this row's blob placeholders so their bytes can be appended
    		    			// after the line.
    		    			save_blob = new ArrayList<>();
    		    			
    			    		for(int y=1; y<=rsmd.getColumnCount(); y++) {
    			    			String dato = rs_table.getString(y);
    			    			
    			    			if(!rsmd.getColumnTypeName(y).equalsIgnoreCase("BLOB") && !rsmd.getColumnTypeName(y).equalsIgnoreCase("MEDIUMBLOB") && !rsmd.getColumnTypeName(y).equalsIgnoreCase("LONGBLOB")) {
    			    				if(dato != null) {
                        	   			// Newline, carriage return and tab inside text become
                        	   			// U+0000, U+0001 and U+0002 so a row stays on one line and
                        	   			// a tab never splits a field; importCSV reverses this.
                        	   			dato = dato.replaceAll("\n", "\0").replaceAll("\r", "\1").replaceAll("\t", "\2");
    			    				}
    			    			}
    			    			
    			    			if(!rsmd.getColumnTypeName(y).equalsIgnoreCase("BLOB") && !rsmd.getColumnTypeName(y).equalsIgnoreCase("MEDIUMBLOB") && !rsmd.getColumnTypeName(y).equalsIgnoreCase("LONGBLOB")) {
    			    				
    			    				
    			    				// Null TINYINT and INT columns become "0", and null DATE and
    			    				// DATETIME columns take Globs.DEF_DATE and Globs.DEF_DATETIME;
    			    				// a null in any other non-blob type is written as the text
    			    				// null by the concatenation below.
    			    				if(rsmd.getColumnTypeName(y).equalsIgnoreCase("TINYINT")) {
    				    				if(dato == null) {
    				    					dato = "0";
				    					}
    				    			} else if(rsmd.getColumnTypeName(y).equalsIgnoreCase("INT")) {
    				    				if(dato == null) {
    				    					dato = "0";
    				    				}
    				    			} else if(rsmd.getColumnTypeName(y).equalsIgnoreCase("DATE")) {
    				    				if(dato == null) {
    				    					dato = Globs.DEF_DATE;
    				    				}
        				    		} else if(rsmd.getColumnTypeName(y).equalsIgnoreCase("DATETIME")) {
    				    				if(dato == null) {
    				    					dato = Globs.DEF_DATETIME;
    				    				} 
    				    			}    
    			    				
        			    		} else {	// blob
        			    			// Example: a blob column foto whose stream reports 1234
        			    			// available bytes is written as "#BLOBfoto~1234#" and its
        			    			// bytes follow the line; an empty or null blob is written as
        			    			// an empty field with no bytes.
        			    			if(dato != null && !dato.isEmpty()) {
	    			    				dato = "#BLOB"+rsmd.getColumnName(y)+"~"+rs_table.getBinaryStream(rsmd.getColumnName(y)).available()+"#";
	    		    					save_blob.add(dato);
	    		    				} else {
	    		    					dato = "";
	    		    				}
        			    		} 
    			    			
    			    			// The last column ends the line with the platform separator, the
    			    			// others get a tab; data is written as UTF-8, which importCSV
    			    			// decodes.
    			    			if(y == rsmd.getColumnCount()) {
    			    				dato = dato+System.lineSeparator();
    			    				raf.write(dato.getBytes(Charset.forName("UTF-8")));
    			    			} else {
    			    				dato = dato+SEP_COLSDATA;
    			    				raf.write(dato.getBytes(Charset.forName("UTF-8")));
    			    			}
    			    		}
    			    		
    			    		if(!save_blob.isEmpty()) {
    			    			for(int x=0; x<save_blob.size(); x++) {
    			    				// substring(5, index of the tilde) drops the five characters
    			    				// "#BLOB" to get the column name, e.g. "foto" from
    			    				// "#BLOBfoto~1234#"; the bytes are then written followed by a
    			    				// line separator.
    			    				scrivi_blob(raf, rs_table.getBytes(save_blob.get(x).substring(5, save_blob.get(x).indexOf("~"))));
    			    			}
    			    		}
    			    		
    			    		rs_table.next();
    		    		}
    		    		
    		    		dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
    		          
    		    		// Reports start and end time; reaching this point means every row was
    		    		// written.
    		    		Globs.mexbox(attesa, "Informazione", "Inizio = "+dt_start+"\n"+"Fine = "+dt_end, JOptionPane.INFORMATION_MESSAGE); 
    		          
    		    		return null;
    			    	
		    	    }
		    	    
		    	    Globs.mexbox(attesa, "Attenzione", "Nessun dato da esportare!\n", JOptionPane.ERROR_MESSAGE);
					return null;
		    		    
				} catch (IOException e) {
					Globs.gest_errore(attesa,e,true,true);
				} catch (SQLException e) {
					Globs.gest_errore(attesa,e,true,true);
				}
	            
	            return null;
			}
			
			@Override
			public void done() {
				try {
					if(raf != null) {
						raf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				attesa.dispose();
			}
		}

		final Task task = new Task(file);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

		attesa.start(true);
		
	}

	/**
	 * Copies rows of a scrollable ResultSet into a list of MyHashMap, starting from the first row
	 * whatever the current position. Returns null for a null or empty ResultSet or on an SQL
	 * error. With row_limit 2 on a five-row result two rows are returned; a limit of 0 never
	 * matches the list size, so all rows are read. The ResultSet is left open.
	 */
	public static ArrayList<MyHashMap> getArrayListFromRS(ResultSet rs, Integer row_limit, boolean dbformat) {
		
		ArrayList<MyHashMap> vett = null;
        MyHashMap row = null;
        
        try {
        	
            if(rs == null) {
            	return null;
            } else {
            	// first() rewinds the cursor, so a forward-only ResultSet would fail here and make
            	// the method return null.
            	if(!rs.first()) {
		        	return null;
		        }
            }
            
            vett = new ArrayList<>();
            
            while(!rs.isAfterLast()) {
                row = new MyHashMap();
                // dbformat is passed straight to MyHashMap.putRowRS for each row.
                row.putRowRS(rs, dbformat);
				vett.add(row);
				if(row_limit != null) {
					if(vett.size() == row_limit) {
						return vett;
					}
				}
				rs.next();
            }
            
        } catch(SQLException e) {
            e.printStackTrace();
            return null;
        }
        
        return vett;
        
	}
	
	/**
	 * Copies only the first row of the ResultSet into a MyHashMap, or returns null for a null or
	 * empty ResultSet or on an SQL error. The ResultSet is always closed afterwards, so the caller
	 * cannot use it again.
	 */
	public static MyHashMap getMyHashMapFromRS(ResultSet rs, boolean dbformat) {
		
		MyHashMap row = null;
		
		try {
			if(rs == null ) {
            	return null;
            } else {
            	if(!rs.first()) {
		        	return null;
		        }
            }
    		row = new MyHashMap();
            row.putRowRS(rs, dbformat);
		} catch(SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
			try {
				// Closing happens in finally, so it also covers the empty and error cases.
				if(rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    }
		
		return row;
		
	}
	
	/**
	 * Same as getMyHashMapFromRS(rs, false).
	 */
	public static MyHashMap getMyHashMapFromRS(ResultSet rs) {
		return getMyHashMapFromRS(rs,false);
	}

	/**
	 * Returns true when the record chosen by where is locked and the user gives up, false when it
	 * is free. The lock key is TABNAME followed by the where values of the table's key columns in
	 * key order, e.g. table orders with keys [code, num] and where {code:"A", num:7} gives
	 * "ordersA7".
	 */
	public boolean isLockRecord() {
		
		String chiavelock = TABNAME;
		ArrayList<String> keys = Globs.DB.getTableKeys(TABNAME);
		
		for(int i=0; i<keys.size(); i++) {
			if(where.get(keys.get(i)) != null) {
				chiavelock = chiavelock.concat(String.valueOf(where.get(keys.get(i))));	
			}
		}
		
		int retmsg = 0;

		// Loops while the user chooses "Riprova", checking the lock again each time.
		while(retmsg == 0) {
			
			MyHashMap lock = Globs.DB.isLockDB(CONN, chiavelock);
			
			// isLockDB returning null means no lock is held, which ends the check with false.
			if(lock == null) {
				break;
			}
			
			String mex = Lang.traduci("Il dato:\n\n");
			
			for(int i=0; i<keys.size(); i++) {
				if(where.containsKey((String)keys.get(i)) && where.get((String)keys.get(i)) != null) {
					mex = mex.concat(String.valueOf(where.get(keys.get(i)))+" - ");
				}
			}
			
			// The message lists the key values and the lockrec_mexinfo text of the lock record.
			mex = mex.concat(Lang.traduci("\n\nè occupato dal seguente operatore: ")+lock.getString("lockrec_mexinfo")+"\n\n");
			
			Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
			retmsg = Globs.optbox(context, Lang.traduci("Tabella ")+TABNAME, mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1],false);
			
			// Any answer other than "Riprova", including closing the dialog, makes the caller
			// abort its write.
			if(retmsg != 0) {
				return true; 
			} 
			
		}

		return false;

	}

	/**
	 * Closes every cached statement and sets it to null so the next operation prepares fresh SQL
	 * from the current maps; the connection itself stays open. An exception from one close is
	 * reported and skips the closes that follow it.
	 */
	public void close() {
		
		try {
			if(ps_log != null) {
				ps_log.close();
				ps_log = null;
			}
			if(ps_ins != null) {
				ps_ins.close();
				ps_ins = null;
			}
			if(ps_upd != null) {
				ps_upd.close();
				ps_upd = null;
			}
			if(ps_del != null) {
				ps_del.close();
				ps_del = null;
			}
			if(ps_sel != null) {
				ps_sel.close();
				ps_sel = null;
			}
			if(ps_query != null) {
				ps_query.close();
				ps_query = null;
			}
		} catch (SQLException e) {
			Globs.gest_errore(context,e,true,false);
		}
		
	}
	
}
