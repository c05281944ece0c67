package program.db.aziendali;

import java.awt.Component;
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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Table definition plus lookup and selection-dialog helpers for "orotescnt" rows, keyed by
 * NUMCONTO alone.
 */
public class Orotescnt {

	/**
	 * Public and not final, so callers can point this table at another database type at run time.
	 */
	public static int DB_TYPE=Database.DBAZI;												// DEFAULT DATABASE TYPE

	
		
	public static final String	TABLE=						"orotescnt";

	/**
	 * Every column name carries the table name as prefix, so SELECT * results can be read by these
	 * constants with no clash against joined tables.
	 */
	public static final String	NUMCONTO=					TABLE+ "_numconto";
	public static final String	TIPOCONTO=					TABLE+ "_tipoconto";
	public static final String	FREQRATA=					TABLE+ "_freqrata";
	public static final String	RATAFISSA=					TABLE+ "_ratafissa";
	public static final String	DURATAPAC=					TABLE+ "_duratapac";
	public static final String	DTINIZPAC=					TABLE+ "_dtinizpac";
	public static final String	DTFINEPAC=					TABLE+ "_dtfinepac";
	public static final String	CLIFORTYPE=					TABLE+ "_clifortype";
	public static final String	CLIFORCODE=					TABLE+ "_cliforcode";
	public static final String	SALDOGRAM=					TABLE+ "_saldogram";
	public static final String	SALDOEURO=					TABLE+ "_saldoeuro";
	public static final String	DOCCODE=					TABLE+ "_doccode";
	public static final String	DOCDATE=					TABLE+ "_docdate";
	public static final String	DOCNUM=						TABLE+ "_docnum";
	public static final String	DOCGROUP=					TABLE+ "_docgroup";
	
	// EXTRA FILEDS							
	public static final String UTLASTAGG=					TABLE+"_utlastagg";
	public static final String DTLASTAGG=					TABLE+"_dtlastagg";

	
	// CONSTANTS FOR FIELDS
	public static final int	TIPOCONTO_CGT=					0;
	/**
	 * TIPOCONTO values are stored in a TINYINT column; RVA is 10, not 3, so the codes are not a
	 * dense range.
	 */
	public static final int	TIPOCONTO_CRT=					1;
	public static final int	TIPOCONTO_CNT=					2;
	public static final int	TIPOCONTO_RVA=					10;
	
	/**
	 * FREQRATA codes 0 to 4 run from most to least frequent and also go into a TINYINT column.
	 */
	public static final int	FREQRATA_MENS=					0;
	public static final int	FREQRATA_BIM=					1;
	public static final int	FREQRATA_TRIM=					2;
	public static final int	FREQRATA_SEM=					3;
	public static final int	FREQRATA_ANN=					4;
	
	/**
	 * CLIFORTYPE is the type code handed to Clifor.findrecord together with CLIFORCODE to resolve
	 * the linked subject.
	 */
	public static final int CLIFORTYPE_CLI=					0;
	public static final int CLIFORTYPE_FOR=					1;

	// **************************************************************************************
	// CREATE TABLE STATEMENT
	// **************************************************************************************
	public static final String CREATE_TABLE=
	"CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
	NUMCONTO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	TIPOCONTO+" TINYINT DEFAULT 0, "+
	FREQRATA+" TINYINT DEFAULT 0, "+
	RATAFISSA+" DOUBLE DEFAULT 0, "+
	DURATAPAC+" INT NOT NULL DEFAULT 0, "+
	DTINIZPAC+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
	DTFINEPAC+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
	CLIFORTYPE+" TINYINT DEFAULT 0, "+
	CLIFORCODE+" INT NOT NULL DEFAULT 0, "+
	SALDOGRAM+" DOUBLE DEFAULT 0, "+
	SALDOEURO+" DOUBLE DEFAULT 0, "+
	DOCCODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	DOCDATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
	DOCNUM+" INT NOT NULL DEFAULT 0, "+
	DOCGROUP+" VARCHAR(25) DEFAULT ''," + 
	
	// EXTRA FIELDS
	UTLASTAGG+ " VARCHAR(40) DEFAULT '', "+
	DTLASTAGG+ " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
		
	"PRIMARY KEY ("+NUMCONTO+")"+
	") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
			
	// **************************************************************************************
	// CREATE INDEX STATEMENT
	// **************************************************************************************
	public static final String CREATE_INDEX=
	"ALTER TABLE "+TABLE+" "+
	"ADD INDEX "+TABLE+"_"+TABLE+" ("+DOCCODE+","+DOCDATE+","+DOCNUM+"), "+
	" ADD INDEX "+DTINIZPAC+" ("+DTINIZPAC+"), "+
	" ADD INDEX "+DTFINEPAC+" ("+DTFINEPAC+"), "+
	" ADD INDEX "+CLIFORCODE+" ("+CLIFORCODE+")";

	
	// ********************************************************
	// FINDRECORD(conn, numconto)
	// SEARCH RECORD
	// FIND RECORD FROM NUMCONTO PRIMARY KEY
	// RESULT: RETURNS RESULTSET OF THE RELATED TABLE
	// NULL = NOT FOUND
	// ********************************************************
	public static ResultSet findrecord(Connection conn, String numconto) {
		// The result set is returned open and positioned on its first row; the caller must close
		// it, and its statement closes along with it.
		ResultSet rs=null;
		
		try {
			// IF CONNECTION IS CLOSED EXIT
			if ((conn==null) || (conn.isClosed())) return null;
		
			// CREATE WHERE QUERY STRING
			String where="";
			
			// numconto
			if (numconto!=null) where+= " @AND "+NUMCONTO+" = ?";
		
			// SUBSTITUTE @AND FOR FIRST CONDITION
			where=where.replaceFirst("@AND","WHERE");
			// SUBSTITUTE REMAINING @AND
			where=where.replaceAll("@AND","AND");
	
			// CREATE QUERY STATEMENT
			String query="SELECT * FROM "+TABLE+where;
			// CREATE PREPARED STATEMENT
			PreparedStatement ps=conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.closeOnCompletion();
			
			// SET PARAMETERS COUNTER
			int x=1;
			
			// numconto
			if (numconto!=null) {
				// Parameter indexes must be bound in the same order the conditions were appended
				// to the WHERE string.
				ps.setString(x++, numconto);
			}
			
			// EXECUTE QUERY AND GET RESULT SET
			rs=ps.executeQuery();
				
			// IF RECORD NOT EXISTS
			if ((rs==null) || (!rs.first())) {
				ps.close();
				return null;
			}
			
			// RETURN RESULTSET
			return rs;
			
		} catch (SQLException err) {
			// Any SQL error is reported as not found, so a null return cannot tell a missing row
			// from a failed query.
			return null;
			}
	} // findrecord


	// **********************************************************************
	// FINDRECORD_OBJ
	// PASS OBJ TO FILL FROM PK OBJ WITH RELATED KEY FOR CLIFOR
	// **********************************************************************
	public static void findrecord_obj(Connection conn, MyTextField objtxt, Component objlbl, String strlbl) {
		// A null caption becomes empty so setText never receives null.
		if (strlbl==null) strlbl="";
		
		// Only MyLabel and MyTextField can show the caption; any other component makes the method
		// return before querying.
		if (objlbl instanceof MyLabel){
			((MyLabel)objlbl).setText(strlbl);
		} else if (objlbl instanceof MyTextField){
			((MyTextField)objlbl).setText(strlbl);
		} else return;
		
		// Nothing is looked up when the key field is empty, so the caption keeps the passed
		// default text.
		try {
			// SE OGGETTO E' VALORIZZATO SPECIFICO
			if (!objtxt.getText().isEmpty()) {
	
			// SET CAPTION TO NO DATA UNTIL FOUND
			if (objlbl instanceof MyLabel){
				((MyLabel)objlbl).setText(Globs.STR_NODATA);
			} else if (objlbl instanceof MyTextField){
				((MyTextField)objlbl).setText(Globs.STR_NODATA);
			}

			
			// FIND RECORD IN DATABASE
			ResultSet orotescnt=findrecord(conn,objtxt.getText());
				// A missing account leaves the no-data caption, and so does a missing subject at
				// line 188.
				if (orotescnt!=null) {
					// FIND RECORD IN DATABASE
					ResultSet clifor=Clifor.findrecord(conn,orotescnt.getInt(Orotescnt.CLIFORTYPE),orotescnt.getInt(Orotescnt.CLIFORCODE));
						if (clifor!=null) {
							// SET CAPTION
							if (objlbl instanceof MyLabel){
								((MyLabel)objlbl).setText(clifor.getString("clifor_ragsoc"));
							} else if (objlbl instanceof MyTextField){
								((MyTextField)objlbl).setText(clifor.getString("clifor_ragsoc"));
							}
							// Both result sets are closed only on the success path; an exception
							// skips these closes.
							clifor.close();
							}
					orotescnt.close();
				}			
			}
		}catch (SQLException e) {
			// Errors are reported through the global handler and leave the caption as it was last
			// set.
			Globs.gest_errore(null, e, true, false);
		}
	}

	// **********************************************************************
	// BTNRECORD_OBJ
	// PASS OBJ TO ASSIGN ACTION LISTENER TO PK OBJ
	// **********************************************************************
	public static void btnrecord_obj(Connection conn, final String progname, MyButton objbtn, final Object objcmb, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final Component objlbl) {
		
		// REMOVE ACTION LISTENERS
		ActionListener[] al = objbtn.getActionListeners();
		// Existing listeners are removed first so calling this again does not open the list once
		// per earlier call.
		for (int x = 0; x < al.length; x++) {
			objbtn.removeActionListener(al[x]);
		}
		
		objbtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// IF OBJECT NOT DEFINED EXIT
				if (objtxt1==null) return;
				
				// FORCE FOCUS TO OBJECT
				objtxt1.requestFocusInWindow();

				
				ListParams lp=null;
				
				// IMPOSTO FILTRO
				if ((objtxt1!=null) && (objtxt2!=null) && (filter!=null)) {
					lp=new ListParams(Orotescnt.TABLE);
					// SE LIMITE VALORIZZATO (0 = MASSIMO, ALTRIMENTI MINIMO)
					if ((objtxt2.isVisible()) && (!objtxt2.getText().isEmpty())) {
						// Backslashes and quotes are escaped because the bound is concatenated
						// into the SQL text rather than bound as a parameter.
						String limite=objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
						if (filter.equals(0))
						lp.WHERE=" @AND "+Orotescnt.NUMCONTO+" <= '"+limite+"'";
						else lp.WHERE=" @AND "+Orotescnt.NUMCONTO+" >= '"+limite+"'";
					}
				}
				
				
				// IF OBJECT NOT DEFINED EXIT
				if (objcmb==null) return;
				
				// DEFINISCO PROPRIETA' CLICLFOR
				Integer codetype=Clifor.TYPE_CLI;
				// With three items the first entry is taken to be a blank choice, so index 1 maps
				// to type 0; for example, index 2 gives type 1.
				if (objcmb instanceof MyComboBox) {
					if (((MyComboBox)objcmb).getItemCount()==3) codetype=((MyComboBox)objcmb).getSelectedIndex()-1;
					else codetype=((MyComboBox)objcmb).getSelectedIndex();
				} else if (objcmb instanceof Integer) {
					codetype=(Integer)objcmb;
				}
				
				// SE NON SPECIFICATO O FUORI DAL RANGE ESCO
				if ((codetype==null) || (codetype.compareTo(0)<0) || (codetype.compareTo(2)>=0)) return;
			
			
				
				// The list runs without a preset key; codetype only decides whether the dialog
				// opens, and the dialog is filtered only by lp.
				HashMap<String, String> valoresel=lista(conn, progname, "Lista Soggetti", null, lp);
				
				// The field and caption change only when the dialog returned a row with a
				// non-empty account number.
				if ((valoresel.size()!=0) && (!valoresel.get(Orotescnt.NUMCONTO).isEmpty())) {
				objtxt1.setText(valoresel.get(Orotescnt.NUMCONTO));
				
					if (objlbl instanceof MyLabel){
						((MyLabel)objlbl).setText(valoresel.get("clifor_ragsoc"));
					} else if (objlbl instanceof MyTextField){
						((MyTextField)objlbl).setText(valoresel.get("clifor_ragsoc"));
					}
				}

			}
		});
	}

	
	
	// **********************************************************************
	// LISTA
	// ESEGUE LETTURA TABELLA E RESTITUISCE HASHMAP CON VALORI ESEGUITI
	// **********************************************************************
	public static HashMap<String, String> lista(Connection conn, final String progname, final String titolo, final String numconto, ListParams lp) {
		// IF LISTPARAMS NOT SPECIFIED, PERFORM STANDARD QUERY
		if (lp==null) lp=new ListParams(Orotescnt.TABLE);
		
		// SET TITLE OF THE LIST
		if (titolo!=null) lp.TITOLO=titolo;
		
		// SE NUMCONTO VALORIZZATO (ESCAPE DEI CARATTERI SPECIALI)
		if (!Globs.checkNullEmpty(numconto)) {
			// The value is escaped by hand because it goes into the WHERE text; backslashes are
			// doubled first so escaping the quotes does not get undone.
			lp.WHERE+= " @AND "+Orotescnt.NUMCONTO+" = '"+numconto.replace("\\", "\\\\").replace("'", "''")+"'";
			}
		// Any ORDER BY already set in the passed parameters is replaced.
		lp.ORDERBY=" ORDER BY "+Orotescnt.NUMCONTO+ " ASC";
		
		// PERFORM EXECUTION
		HashMap<String, String> valoresel=Popup_Lista.showDialog(conn,progname,Orotescnt.TABLE,lp);
		
		// RETURN VALUE
		return valoresel;
	}

	
	
}
