/*
 * Imports a tab-separated text file of invoice rows into the accounting journal, with their VAT
 * lines and optional payment schedules, behind a Swing form. The constructor opens a company
 * database connection and then calls initialize, settaeventi, settaPredef and settacampi in that
 * order, because each step uses components the previous one stored in the shared lbl_vett,
 * txt_vett, btn_vett, cmb_vett, chk_vett and pnl_vett maps. The import button runs checkDati, a
 * confirmation popup, then importazione, whose SwingWorker checks each row, saves it through
 * Gest_Cont and Gest_Eff and reports totals. The document filter fields feed setta_filtri, which
 * builds SQL clauses for the list pickers.
 */
package program.contabilitue0;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Filter;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.utility.convsisa.tracciati.Regfatt;
import program.vari.Main;

/**
 * Extends Application, from which the component maps, context, gl, gc and gest_table used below
 * are inherited. Every form control is reached by a string key that initialize assigns, so
 * renaming a key there means changing every lookup in settaText, setta_filtri, settaeventi and the
 * worker as well.
 */
public class con1600 extends Application {
	
	/**
	 * Programma per l'importazione di file ASCII per la contabilizzazione automatica
	 */
	
	private static final long serialVersionUID = 1L;
	/**
	 * Program name handed to Pers_Form, to the toolbar's esegui and to DatabaseActions so they can
	 * identify this program.
	 */
	private String progname = "con1600";	
	/**
	 * Opened once in the constructor and shared by every lookup, the list pickers and the
	 * background import; finalize disconnects it.
	 */
	public Connection conn = null;		
  /**
   * A single listener instance that settaeventi registers on the data fields through baseform, so
   * every field is revalidated when it loses focus.
   */
  private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * One chooser is kept for the whole form, so a second browse starts from the folder used the
	 * time before.
	 */
	private JFileChooser fc = new JFileChooser();

  /**
   * Documents the current application may use, loaded in the constructor; while it is null,
   * settaText skips the authorization check entirely.
   */
  private ArrayList <MyHashMap> abildocs_doc = null;
  /**
   * Rebuilt from scratch by each setta_filtri call and holds every active clause, including those
   * left out of the string that call returns.
   */
  private String WHERE = null;
  
	/**
	 * Index 0 selects the file import and index 1 the posting from documents; checkDati, the
	 * typeoper listener and the worker all branch on these two indexes.
	 */
	private String[] TYPEOPER_ITEMS = { "Contabilizzazione da File ASCII", "Contabilizzazione da Documenti" };
	/**
	 * The order is significant: setta_filtri and the doctype listener map index 0 to
	 * tabdoc_typedoc 4, 7 or 8, index 1 to 4, index 2 to 7 and index 3 to 8.
	 */
	private String[] DOCTYPE_ITEMS = { "Tutti i documenti", "Fatture", "Note di Credito", "Note di Debito" };
  
	/**
	 * Created by initialize; it stays null when the constructor returns early on a failed
	 * connection, which is why settacampi tests it first.
	 */
	public Pers_Form baseform = null;
	
	private void esempio() {
	}
	
	/**
	 * Builds the form and wires it up; gl supplies the application code, its saved parameters and
	 * the key handling, while args is not read here.
	 */
	public con1600(Gest_Lancio gl, String args) 
	{
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
  	
		// Without a connection the constructor stops before initialize, so no component map is
		// filled and baseform remains null.
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);	
			return;
		}
		
		this.gl = gl;
		// The colour manager is created before the components exist and applied by setComponents
		// only after initialize has built them.
		this.gc = new Gest_Color(gl.applic);
		
		initialize();
		
		// The print toolbar button is hidden because this form has nothing to print.
		baseform.getToolBar().btntb_print.setVisible(false);
				  
		gc.setComponents(this);
		
    // Loaded before settacampi, whose settaText(null) call already checks document authorization
    // against this list.
    abildocs_doc = Abildocs.getDocAut(conn, gl.applic);
		
		// Listeners must be attached after initialize, since they look the controls up by key;
		// settaPredef then restores the saved path and hides the filter panel.
		settaeventi();
		settaPredef();
		// Opening in no-print mode sets the enabled state of all controls and fills the
		// description labels for any preset codes.
		settacampi(Globs.MODE_NOPRINT, true);
		
		// Registers every component map with the launcher so its key handling covers this form's
		// controls.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
  /**
   * Applies the defaults shown when the form opens: the last imported file path, when one was
   * saved, and the file-import panel as the visible one.
   */
  @Override
  public void settaPredef()
  {
    // setta in automatico il percorso del file
    if( gl.parapps != null && !Globs.checkNullEmpty( gl.parapps.getString("parapps_pathfile") ) ) {
    	// parapps_pathfile is written by the worker at the start of each import, so the file used
    	// last time reappears here.
    	lbl_vett.get("lbl_pathfile").setText( gl.parapps.getString("parapps_pathfile") );
    }
    
    // Hiding the document filters matches typeoper index 0, the file import; the typeoper listener
    // swaps the two panels when the choice changes.
    Globs.setPanelCompVisible( pnl_vett.get("pnl_contab"), false );    
  }
  
	/**
	 * Enables or disables every label, text field, button and combo according to
	 * baseform.stato_dati; check boxes and panels are left as they are.
	 */
	@Override
	public void settaStato()
	{
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
	    entry.getValue().setEnabled(baseform.stato_dati);
		
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
	    entry.getValue().setEnabled(baseform.stato_dati);
    
	  for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
	    entry.getValue().setEnabled(baseform.stato_dati);
	  
	  for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		entry.getValue().setEnabled(baseform.stato_dati);
	}
	
  /**
   * Validates code fields and fills their description labels. With comp null every field is
   * refreshed; otherwise only the field passed in is handled, and only if its text changed since
   * it gained focus. SQL errors are reported through Globs.gest_errore.
   */
  @Override
	public void settaText( Component comp )
	{
  	try
  	{
    	ResultSet tabdoc = null;
  	  
		  // Start document code: looked up in tabdoc, checked against the authorized list, then
		  // its description is shown beside it.
		  if( comp == null || (comp.equals( txt_vett.get("doccodeiniz") ) && txt_vett.get("doccodeiniz").isTextChanged()) )
		  {
	 	    if( !txt_vett.get("doccodeiniz").getText().isEmpty() )
        {
	 	  		tabdoc = Tabdoc.findrecord( conn, txt_vett.get("doccodeiniz").getText() );
  				
		 			// The label is set to the no-data marker first, so a code that matches no
		 			// record leaves that marker visible.
		 			lbl_vett.get("doccodeiniz_des").setText( Globs.STR_NODATA );
        
        	if( tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty() )
        	{
		       	// An unauthorized code clears the field and its label, puts focus back and warns;
		       	// the return skips every field that would have been processed after it in this
		       	// call.
		       	if( abildocs_doc != null && !Abildocs.checkDocAut( context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false ) )
        		{
        			txt_vett.get("doccodeiniz").setText( Globs.DEF_STRING );
  		 				lbl_vett.get("doccodeiniz_des").setText( Globs.DEF_STRING );
        			baseform.setFocus( txt_vett.get("doccodeiniz") );
        			Globs.mexbox( context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE );
        			return;
        		}
        		
        		lbl_vett.get("doccodeiniz_des").setText( tabdoc.getString("tabdoc_descript") );
        	}
        }
		  }
		  
		  // End document code, validated exactly as the start code above, writing to its own field
		  // and label.
		  if( comp == null || (comp.equals( txt_vett.get("doccodefine") ) && txt_vett.get("doccodefine").isTextChanged()) )
		  {
	 	    if( !txt_vett.get("doccodefine").getText().isEmpty() )
        {
	 	  		tabdoc = Tabdoc.findrecord( conn, txt_vett.get("doccodefine").getText() );
  				
		 			lbl_vett.get("doccodefine_des").setText( Globs.STR_NODATA );
        
        	if( tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty() )
        	{
		       	if( abildocs_doc != null && !Abildocs.checkDocAut( context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false ) )
        		{
        			txt_vett.get("doccodefine").setText( Globs.DEF_STRING );
  		 				lbl_vett.get("doccodefine_des").setText( Globs.DEF_STRING );
        			baseform.setFocus( txt_vett.get("doccodefine") );
        			Globs.mexbox( context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE );
        			return;
        		}
        		
        		lbl_vett.get("doccodefine_des").setText( tabdoc.getString("tabdoc_descript") );
        	}
        }
		  }
		  
		  // Index 0 of the subject type means no subject, so both bounds are blanked; for other
		  // indexes, index minus one is the type passed to Clifor.findrecord_obj, which fills the
		  // description label.
		  if( cmb_vett.get("causmag_typesogg").getSelectedIndex() == 0 ) {
	 			txt_vett.get("clifor_iniz").setText( Globs.DEF_STRING );
	 			txt_vett.get("clifor_fine").setText( Globs.DEF_STRING );
	 		}
	 		else
	 		{
	 			if( comp == null || (comp.equals( txt_vett.get("clifor_iniz") ) && txt_vett.get("clifor_iniz").isTextChanged() ) ) {
	 				Clifor.findrecord_obj( conn, cmb_vett.get("causmag_typesogg").getSelectedIndex()-1, txt_vett.get("clifor_iniz"), lbl_vett.get("clifor_iniz_des"), Globs.STR_CAMPOINIZ );
	 			}
	 			
	 			if( comp == null || (comp.equals( txt_vett.get("clifor_fine") ) && txt_vett.get("clifor_fine").isTextChanged() ) ) {
	 				Clifor.findrecord_obj( conn, cmb_vett.get("causmag_typesogg").getSelectedIndex()-1, txt_vett.get("clifor_fine"), lbl_vett.get("clifor_fine_des"), Globs.STR_CAMPOFINE );
	 			}
	 		}
		  
		  if( tabdoc != null) tabdoc.close();
  	}
  	catch (SQLException e) { Globs.gest_errore( context, e, true, false ); }
	}

  /**
   * Switches the form into the given open mode and refreshes it; when setOpenMode reports false
   * only the enabled state is updated and descriptions are not reloaded.
   */
  @Override
	public void settacampi(int openmode, boolean settaval)
	{
    if(baseform == null) return;
	  
	  boolean ret = baseform.setOpenMode(openmode, settaval);
	  if(ret == false) {
			settaStato();
	  	return;
	  }
	  
	  settaStato();
	  settaText(null);
	}
	
  /**
   * The form has no key fields to check, so the key check always succeeds.
   */
  @Override
	public Boolean checkChiavi()
	{
	  return true;
	  
	}
	
  /**
   * Validates the options before an import. In file mode a path must have been chosen; when a
   * registration date is entered whose year differs from the company's management year, the
   * company parameter decides whether to ask, refuse or continue.
   */
  @Override
	public Boolean checkDati()
	{
    if( cmb_vett.get("typeoper").getSelectedIndex() == 0 )
    {
      // The path label is filled only by the browse button or the saved parameter, so an empty
      // label means no file has been selected yet.
      if( lbl_vett.get("lbl_pathfile").getText().isEmpty() ) {
			  Globs.mexbox( context, "Attenzione", "Selezionare un file valido!", JOptionPane.WARNING_MESSAGE );
			  baseform.setFocus( btn_vett.get("btn_sfoglia") );
			  return false;
		  }
    }
    else if( cmb_vett.get("typeoper").getSelectedIndex() == 1 )
    {
    	
    }

    // The year checks run only for a non-empty registration date; an empty one lets the worker
    // fall back to each row's document date.
    if( !Globs.checkNullEmptyDate( txt_vett.get("regcondate").getDateDB() ) && !Globs.getCampoData( 1, txt_vett.get("regcondate").getDateDB() )
    		.equals( Globs.AZIENDA.getString("azienda_annogest") ) )
		{
		  // paramazi_blocannocont 1 asks for confirmation and 2 refuses outright; any other value,
		  // or missing company parameters, goes straight on to the upper-bound check.
		  if( Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1) )
		  {
	  		Object msg[] = { "    Si    ", "    No    " };
	  		int retmsg = Globs.optbox( context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",
	  				JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[1] );
	  		if( retmsg != 0 ) { txt_vett.get("regcondate").requestFocusInWindow(); return false; }
		  }
		  else if( Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2) ) {
		  	txt_vett.get("regcondate").requestFocusInWindow();
	  		Globs.mexbox( context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione" +
		  			" in anagrafica azienda!", JOptionPane.WARNING_MESSAGE );
		  	return false;
		  }
    
		  // With management year Y, a registration in Y+1 passes, Y+2 is rejected, and any earlier
		  // year passes this particular check.
		  int annoreg = Globs.chartoint( Globs.getCampoData( 1, txt_vett.get("regcondate").getDateDB() ) );
		  int annoges = Globs.chartoint( Globs.AZIENDA.getString("azienda_annogest") );
		  if( annoreg > annoges+1 ) // l'anno di registrazione non può superare l'anno successivo a quello di gestione
			{
	    	Globs.mexbox( context, "Attenzione", "Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")" + 
	    			"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", JOptionPane.ERROR_MESSAGE );
	    	return false;
			}
		}
	  
	  return true;
	}
	
  public String setta_filtri( ArrayList<String> sel_filters )
  {
  	String tmp_where = "";
  	String ret_filters = "";
  	String popfilter = null;
    WHERE = "";
    
    // Each clause is added only when its control is visible, so controls hidden together with
    // their panel contribute nothing.
    if( cmb_vett.get("doctype").isVisible() )
    {
      if( cmb_vett.get("doctype").getSelectedIndex() == 0 ) {
        tmp_where = " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)";
      }
      else if( cmb_vett.get("doctype").getSelectedIndex() == 1 ) {
      	tmp_where = " @AND tabdoc_typedoc = 4";
      }
      else if( cmb_vett.get("doctype").getSelectedIndex() == 2 ) {
      	tmp_where = " @AND tabdoc_typedoc = 7";
      }
      else if( cmb_vett.get("doctype").getSelectedIndex() == 3 ) {
      	tmp_where = " @AND tabdoc_typedoc = 8";
      }

  	  WHERE += tmp_where;

      // ret_filters keeps only the filters the calling picker asked for, letting a picker leave
      // out the bound it is filling itself.
      if( sel_filters != null && sel_filters.contains("doctype") ) ret_filters += tmp_where; // se il filtro rientra tra quelli dinamici lo salvo a parte
    }
    
    if( txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty() ) {

      // With the end field hidden, the start code becomes an exact match instead of a lower bound;
      // single quotes are doubled so the value stays one SQL literal.
      if( !txt_vett.get("doccodefine").isVisible() ) {
  	   	tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
      }
      else {
  	    tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";    	
      }

  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("doccodeiniz") ) ret_filters += tmp_where;
    }
    
    if( txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty() ) {

      tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";    	

  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("doccodefine") ) ret_filters += tmp_where;
    }
    
  	// filtri pulsante lista
  	popfilter = btn_vett.get("doccode_lis").getFilterWhere( "tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR );
  	// The multiple-selection button can add its own clause on tabdoc_code; it is appended to WHERE
  	// only and never reaches the returned string.
  	if( !Globs.checkNullEmpty(popfilter) ) {
  		tmp_where = tmp_where.concat(popfilter);
  		WHERE += tmp_where;
  	}  
    
    if( txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty() ) {
  	  tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";    	
  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("docdateiniz") ) ret_filters += tmp_where;
    }
    
    if( txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty() ) {
  	  tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";    	
  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("docdatefine") ) ret_filters += tmp_where;
    }
    
    // A number of zero means not set, so a zero bound can't be used as a filter.
    if( txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0) ) {
  	  tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();    	
  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("docnuminiz") ) ret_filters += tmp_where;
    }

    if( txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0) ) {
  	  tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();    	
  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("docnumfine") ) ret_filters += tmp_where;
    }
    
    if( txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty() ) {
  	  tmp_where = " @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";    	
  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("docgroupiniz") ) ret_filters += tmp_where;
    }

    if( txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty() ) {
  	  tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";    	
  	  WHERE += tmp_where;

      if( sel_filters != null && sel_filters.contains("docgroupfine") ) ret_filters += tmp_where;
    }
    
    // Subject filters apply only once a subject type is chosen; the combo index itself is
    // compared, so index 2 produces causmag_typesogg = 2.
    if( cmb_vett.get("causmag_typesogg").getSelectedIndex() > 0 )
    {
  	  tmp_where = " @AND causmag_typesogg = "+cmb_vett.get("causmag_typesogg").getSelectedIndex();    	
  	  WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("causmag_typesogg") ) ret_filters += tmp_where;
      
      // appendo i filtri contenuti in txt_vett.get("clifor_iniz")
      if( txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0) ) {
    	  tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();    	
    	  WHERE += tmp_where;

        if( sel_filters != null && sel_filters.contains("clifor_iniz") ) ret_filters += tmp_where;
      }

      // appendo i filtri contenuti in txt_vett.get("clifor_fine")
      if( txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0) ) {
    	  tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();    	
    	  WHERE += tmp_where;

        if( sel_filters != null && sel_filters.contains("clifor_fine") ) ret_filters += tmp_where;
      }

    	// filtri pulsante lista
    	popfilter = btn_vett.get("clifor_lis").getFilterWhere( "clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT );
    	// The subject multiple-selection clause, like the document one, goes into WHERE only.
    	if( !Globs.checkNullEmpty(popfilter) ) {
    		WHERE = WHERE.concat(popfilter);
    	}
    }
          
    // The first placeholder becomes WHERE and the rest become AND, so " @AND a @AND b" ends up as
    // " WHERE a AND b"; the placeholder holds no regex metacharacters.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    
    // The returned subset gets the same substitution, so it starts with WHERE whenever any
    // selected filter applied.
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");
    
    return ret_filters;
  }  
  
	/**
	 * Routes toolbar clicks: the external-program button opens ges2260 as a dialog when a document
	 * code field has focus, and every other button goes to the toolbar's own esegui handler.
	 */
	private class TBListener implements ActionListener
	{
    @Override
		public void actionPerformed( ActionEvent e )
		{          
    	if( e.getSource() == baseform.getToolBar().btntb_progext ) 
    	{
    		// The start and end document code fields both open the same program; focus is then
    		// handed back to the field that had it.
    		if( getCompFocus() == txt_vett.get("doccodeiniz") )
      	{
    			MyClassLoader.execPrg( context, "ges2260", "", Gest_Lancio.VISMODE_DLG );
      	}
    		else if( getCompFocus() == txt_vett.get("doccodefine") )
    		{
    			MyClassLoader.execPrg( context, "ges2260", "", Gest_Lancio.VISMODE_DLG );
    		}

    		getCompFocus().requestFocusInWindow();
    	}
    	else
    		baseform.getToolBar().esegui( context, conn, (JButton)e.getSource(), progname );
		}
	}
	
  /**
   * Attaches the focus listener and the handlers for the combos, the browse button, the two
   * document list buttons and the import button; it must run after initialize has created them.
   */
  @Override
	public void settaeventi()
	{
    baseform.setDatiFocus( focusListener );
    
	  // Shows the import panel for index 0 and the document filters for index 1, the only two
	  // entries of TYPEOPER_ITEMS.
	  cmb_vett.get("typeoper").addActionListener( new ActionListener() { 
	  	@Override
	  	public void actionPerformed(ActionEvent arg0) {
        if( cmb_vett.get("typeoper").getSelectedIndex() == 0 ) {
        	Globs.setPanelCompVisible( pnl_vett.get("pnl_import"), true );
        	Globs.setPanelCompVisible( pnl_vett.get("pnl_contab"), false );
        }
        else if( cmb_vett.get("typeoper").getSelectedIndex() == 1 ) {
        	Globs.setPanelCompVisible( pnl_vett.get("pnl_import"), false );
        	Globs.setPanelCompVisible( pnl_vett.get("pnl_contab"), true );
        }
	  	}
	  });
	     
	  // Keeps the document multiple-selection list limited to the chosen document type, using the
	  // same index-to-tabdoc_typedoc mapping as setta_filtri.
	  cmb_vett.get("doctype").addActionListener( new ActionListener() { 
	  	@Override
	  	public void actionPerformed(ActionEvent arg0) {
	      String tmp_where = null;
	    	
	      if( cmb_vett.get("doctype").getSelectedIndex() == 0 ) {
	        tmp_where = " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)";
	      }
	      else if( cmb_vett.get("doctype").getSelectedIndex() == 1 ) {
	      	tmp_where = " @AND tabdoc_typedoc = 4";
	      }
	      else if( cmb_vett.get("doctype").getSelectedIndex() == 2 ) {
	      	tmp_where = " @AND tabdoc_typedoc = 7";
	      }
	      else if( cmb_vett.get("doctype").getSelectedIndex() == 3 ) {
	      	tmp_where = " @AND tabdoc_typedoc = 8";
	      }
	    	
	      // Indexes 0 to 3 always set a clause; the guard only matters when no item is selected.
	      if( tmp_where != null ) {
	        btn_vett.get("doccode_lis").setFilterWhere( tmp_where );
	      }
	  	}
	  });
	  
	  // Gives the subject multiple-selection list a codetype filter: -1 for index 0, the client
	  // type for index 1, the supplier type for index 2.
	  cmb_vett.get("causmag_typesogg").addActionListener( new ActionListener() {
	  	@Override
	  	public void actionPerformed(ActionEvent arg0) 
	  	{
	  		if( cmb_vett.get("causmag_typesogg").getSelectedIndex() == 0 )
	 			{
	    		btn_vett.get("clifor_lis").setFilterWhere( " @AND clifor_codetype = -1" );
	 			}
	  		else if( cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 0 )
	  		{
					btn_vett.get("clifor_lis").setFilterWhere( " @AND clifor_codetype = "+Clifor.TYPE_CLI );
	  		}
	  		else if( cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1 )
	  		{
					btn_vett.get("clifor_lis").setFilterWhere( " @AND clifor_codetype = "+Clifor.TYPE_FOR );
	  		}
	  	}
	  });
	  
	  btn_vett.get("btn_sfoglia").addActionListener( new ActionListener() {
	  	@Override
	  	public void actionPerformed(ActionEvent arg0) {
	  		// The path goes into the label only when the user approves a file, so cancelling keeps
	  		// the previous choice.
	  		if( fc == null ) return;
	  		if( fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null ) return;
	  		lbl_vett.get("lbl_pathfile").setText( fc.getSelectedFile().getPath() );	
	  	}
	  });
	  
	  // Opens the tabdoc list for the start code, filtered by document type, subject type and the
	  // current end code but not by the start code itself; a chosen code is written into the field
	  // and validated at once by settaText.
	  btn_vett.get("doccodeiniz").addActionListener( new ActionListener() {
	  	@Override
	  	public void actionPerformed(ActionEvent arg0) 
	  	{
	  	  txt_vett.get("doccodeiniz").requestFocusInWindow();
	  		
	  	  ArrayList<String> sel_filters = new ArrayList<String>();
	  	  sel_filters.add("doctype");
	  	  sel_filters.add("causmag_typesogg");
	  	  sel_filters.add("doccodefine");
	  	  
	  		ListParams lp = new ListParams("tabdoc");
	  	  lp.WHERE = setta_filtri( sel_filters );	
	  	  lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
	  		HashMap <String, String> valoresel = Tabdoc.lista( conn, gl.applic, "Lista", lp );
	  		
	  		// An empty map means the user closed the list without choosing, so the field is left
	  		// untouched.
	  		if( valoresel.size() != 0 ) 
	  		{
	  			txt_vett.get("doccodeiniz").setMyText( valoresel.get("tabdoc_code") );
	  			settaText( (Component)txt_vett.get("doccodeiniz") );	  			
	  		}
	  	}
	  });

	  // Mirror of the start-code picker: filtered by document type, subject type and the start
	  // code, then validated via settaText.
	  btn_vett.get("doccodefine").addActionListener( new ActionListener() {
	  	@Override
	  	public void actionPerformed(ActionEvent arg0) 
	  	{
	  	  txt_vett.get("doccodefine").requestFocusInWindow();
	  		
	  	  ArrayList<String> sel_filters = new ArrayList<String>();
	  	  sel_filters.add("doctype");
	  	  sel_filters.add("causmag_typesogg");
	  	  sel_filters.add("doccodeiniz");
	  	  
	  		ListParams lp = new ListParams("tabdoc");
	  	  lp.WHERE = setta_filtri( sel_filters );
	  	  lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
	  		HashMap <String, String> valoresel = Tabdoc.lista( conn, gl.applic, "Lista", lp );
	  		
	  		if( valoresel.size() != 0 ) 
	  		{
	  			txt_vett.get("doccodefine").setMyText( valoresel.get("tabdoc_code") );
	  			settaText( (Component)txt_vett.get("doccodefine") );	  			
	  		}
	  	}
	  });

	  // Starts the import only if checkDati passes and the confirmation popup returns true;
	  // importazione then runs in the background.
	  btn_vett.get("import").addActionListener( new ActionListener() {
	  	@Override
	  	public void actionPerformed(ActionEvent arg0) 
	  	{
    	  if( !checkDati() ) return;
    	  
    	  if( !Popup_ConfMulti.showDialog( conn, gl.applic, null ) ) {
    	  	return;
    	  }

        importazione();
	  	}
	  });
	  
	}
	
  /**
   * Revalidates the component that lost focus; settaText itself decides whether its text changed.
   */
  class MyFocusListener implements FocusListener
  {		
		@Override public void focusGained(FocusEvent arg0) { }
		
		@Override public void focusLost( FocusEvent arg0 )
		{
			settaText( arg0.getComponent() );
		}
  }
  
  /**
   * Prepares the progress panel, defines the worker and schedules it on the event thread. It
   * returns true as soon as the worker is scheduled; the real outcome is reported by the worker's
   * done method.
   */
  public Boolean importazione()
  {
    baseform.progress.init( 0, 100, 0, true );

    // Background worker that reads the file row by row. Each data row is checked, turned into a
    // journal header, account lines and VAT lines, saved through gestcon and, when the causal
    // enables it, given a payment schedule through gesteff. Counts go into report.
    class MyTask extends SwingWorker<Object, Object> {
      
      private RandomAccessFile raf = null;
      private String SEP_COLSNAME = "\t";
      private String SEP_COLSDATA = "\t";

      private String dt_iniz = null;
      private String dt_fine = null;

      /**
       * Counters docnum, docskip, docerr and docimp, filled during the run and printed by done.
       */
      private MyHashMap report = null;
      
      private Gest_Cont gestcon = null;
      private Gest_Eff gesteff = null;

      /**
       * Returns RET_OK, RET_CANCEL or RET_ERROR, which done turns into the final message. Every
       * failed check on a row shows a message, adds one to docskip and moves to the next row.
       */
      @Override
      protected String doInBackground()
      {    	
      	dt_iniz = Globs.getCurrDateTime( Globs.DATE_VIS, Globs.TYPE_DATETIME, false );
      	
      	// azione scelta dall'utente per i documenti già registrati
      	int actiondup = -1;
      	
      	// variabili per salvare i valori dei messaggi da mostrare 
      	// all'utente per ogni indipendente tipo di errore per permettere anche di disabilitare il messaggio
        boolean check_numcampi = true;
      	// Each flag stays true until the user ticks do not show again in its message; from then on
      	// rows failing that check are still skipped, just silently.
      	boolean check_causcon = true;
      	boolean check_tabregiva = true;
      	boolean check_tabdoc = true;
      	boolean check_clifor = true;
      	boolean check_pconti = true;
      	boolean check_tabiva = true;
      	boolean check_codpag = true;
      	boolean check_typepag = true;
      	
        try
        {
          // rimuovo tutti gli actionlistener dal btn di annullamento
          // per non avere messaggi su cancellazioni superflue
          // di tutti gli elementi
          for( ActionListener act: baseform.progress.btn_annulla.getActionListeners() ) {
        	  baseform.progress.btn_annulla.removeActionListener( act );
          }
          
          // The cancel button's existing listeners are removed first, so only this confirming
          // listener answers a click during the import.
          baseform.progress.btn_annulla.addActionListener( new ActionListener() {
        	  @Override
        	  public void actionPerformed(ActionEvent e) 
        	  {
        		  // Once cancellation is set, further clicks do nothing.
        		  if( baseform.progress.isCancel() ) return;
        		  
        		  Object msg[] = { "    Si    ", "    No    " };
      	  		int retmsg = Globs.optbox( context, "Attenzione", "Confermi l'annullamento dell'operazione?",
      	  				JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[1] );
      	  		if( retmsg != 0 ) return;
      	  		
      	  		// The listener removes itself and raises the cancel flag, which the read loop
      	  		// checks at the start of each line.
      	  		baseform.progress.btn_annulla.removeActionListener( this );
        		  baseform.progress.setCancel( true );
        	  }
          });
                    
          // salva i parametri inseriti dall'utente
          MyHashMap parapps = new MyHashMap();
          // The chosen path is saved as an application parameter so settaPredef can offer it next
          // time.
          parapps.put("parapps_pathfile", lbl_vett.get("lbl_pathfile").getText() );
      	  Parapps.setRecord( context, gl.applic, parapps );
      	  
      	  report = new MyHashMap();
      	  // One Gest_Cont serves the whole run; its line vectors are cleared for each row before
      	  // being filled again.
      	  gestcon = new Gest_Cont( conn, context, gl, null );
      	  gesteff = new Gest_Eff( conn, context, gl.applic );
      	  
          if( cmb_vett.get("typeoper").getSelectedIndex() == 0 )
          {
            // Opened read-only; the finally block closes it on every exit path.
            raf = new RandomAccessFile( new File( lbl_vett.get("lbl_pathfile").getText() ), "r" );
            
            String strLine = null;
            String csv_intest[] = null;
            String csv_values[] = null;
            
            int numrow = 0;
            while( (strLine = raf.readLine()) != null )
          	{            	
              numrow++;
            	// Progress text and the cancel check happen once per line, so cancelling stops
            	// between rows and rows already saved stay in the journal.
            	setMessage( 1, "Elaborazione riga "+numrow );
            	
            	// annullamento dell'operazione da parte dell'utente
            	if( baseform.progress.isCancel() ) return Globs.RET_CANCEL;
            	
            	// salvo le intestazioni dei valori
            	if( numrow == 1 ) {
            		// The first line holds the column names; limit -1 keeps trailing empty columns
            		// so its count can be compared with each data row.
            		csv_intest = strLine.split( SEP_COLSNAME, -1 );
            		continue;
            	}
            	
              // docnum counts every data row before any check; for a run that ends normally each
              // counted row adds exactly one of docskip, docerr or docimp.
              report.put( "docnum", report.getInt("docnum") + 1 );

            	// salvo i valori della riga
	            csv_values = strLine.split( SEP_COLSDATA, -1 );
	            // Trimming makes padded values compare and parse as if unpadded.
	            for( int x=0; x<csv_values.length; x++ ) {
	            	csv_values[x] = csv_values[x].trim();
	            }
            		
              // A row whose column count differs from the header is skipped, which also guards the
              // fixed column indexes used below.
              if( csv_intest != null && csv_intest.length != csv_values.length )
              {
              	if( check_numcampi ) {
              		String mex = "Errore riga "+numrow+" : "+"\n\nIl numero dei campi dati ("+csv_values.length+")"
          					+" non coincide con quello delle intestazioni ("+csv_intest.length+")";
              		JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
                	Object msg[] = { checkbox, "    Ok    " };
                	Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );                			
                	if( checkbox.isSelected() ) {
                		check_numcampi = false;
                	}
                }
              	
                report.put( "docskip", report.getInt("docskip") + 1 );
                continue;
              }
              
              // An empty registration date on the form means each row is registered on its own
              // document date.
              String regcondate = txt_vett.get("regcondate").getDateDB();
              if( Globs.checkNullEmptyDate(regcondate) ) {
                // mantengo la data del documento se non è specificata
                // una data di registrazione contabile
              	regcondate = Globs.convdate( Globs.DATE_DBS, Globs.TYPE_DATE, csv_values[Regfatt.DOCDATE] );
              }
                
              String docnum = csv_values[Regfatt.DOCNUM];
              String docdate = Globs.convdate( Globs.DATE_DBS, Globs.TYPE_DATE, csv_values[Regfatt.DOCDATE] );
              String typedoc = csv_values[Regfatt.DOCTYPE];
                
        			// A causal code not found is reported and the row skipped.
        			ResultSet causcon = Causcon.findrecord( conn, csv_values[Regfatt.CAUSCON] );
              if( causcon == null )
              {
              	if( check_causcon ) {
              		String mex = "Errore riga "+numrow+" : "+"\n\nCodice causale contabile non valido: "+csv_values[Regfatt.CAUSCON]
  	        				+"\n\nN.B. Il documento n. "+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate )+" non può essere registrato in prima nota.";
              		JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
                	Object msg[] = { checkbox, "    Ok    " };
                	Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );                			
                	if( checkbox.isSelected() ) {
                		check_causcon = false;
                	}
                }
              	
                report.put( "docskip", report.getInt("docskip") + 1 );
                continue;
              }
              else
              {
              	// The causal goes to gestcon, and its three line vectors are emptied so lines from
              	// the previous row are not saved again with this one.
              	causcon.close();
            		gestcon.setCauscon( csv_values[Regfatt.CAUSCON] );
            		gestcon.vett_regcon.clear();
            		gestcon.vett_movcon.clear();
            		gestcon.vett_ivamov.clear();
              }

            	// controllo che gestcon.tabdoc != null !
              if( gestcon.tabdoc == null )
              {
              	if( check_tabdoc ) {
	              	String mex = "Errore riga "+numrow+" : "+"\n\nCodice documento non specificato o non valido nella causale contabile: "
	      					+csv_values[Regfatt.CAUSCON]+"\n\nN.B. Il documento n. "+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate )+" non può essere registrato in prima nota.";
	          		JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
	            	Object msg[] = { checkbox, "    Ok    " };
	            	Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );
	            	if( checkbox.isSelected() ) {
	            		check_tabdoc = false;
	            	}
                }
              	
                report.put( "docskip", report.getInt("docskip") + 1 );
                continue;
              }

            	// controllo che gestcon.tabregiva != null !
              if( gestcon.tabregiva == null )
              {
              	if( check_tabregiva ) {
	              	String mex = "Errore riga "+numrow+" : "+"\n\nCodice registro IVA non specificato o non valido nella causale contabile: "
	      					+csv_values[Regfatt.CAUSCON]+"\n\nN.B. Il documento n. "+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate ) +" non può essere registrato in prima nota.";
	          		JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
	            	Object msg[] = { checkbox, "    Ok    " };
	            	Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );
	            	if( checkbox.isSelected() ) {
	            		check_tabregiva = false;
	            	}
                }
              	
                report.put( "docskip", report.getInt("docskip") + 1 );
                continue;
              }

              // A VAT register whose tabregiva_type is 1 makes the document's subject a supplier;
              // any other value keeps it a client.
              int clifor_type = Clifor.TYPE_CLI;
              if( gestcon.tabregiva.getInt("tabregiva_type").equals( 1 ) ) {
              	clifor_type = Clifor.TYPE_FOR;
              }
        		
        			// Journal header: the registration date also serves as competence date, and
        			// the reference document fields simply copy the document fields.
        			MyHashMap regcon = new MyHashMap();
        			
        			// dati testata			        			
        			regcon.put("regcon_date", regcondate );
        			regcon.put("regcon_dtcompetenza", regcon.getDateDB("regcon_date") );
        			// The default number marks a new registration; it is replaced below when the
        			// document proves to be already registered.
        			regcon.put("regcon_num", Globs.DEF_INT );
        			regcon.put("regcon_doccode", gestcon.tabdoc.getString("tabdoc_code") );
        			regcon.put("regcon_docdate", docdate );
        			regcon.put("regcon_docnum", Globs.chartoint(docnum) );
        			regcon.put("regcon_docgroup", docnum );
        			// il rif doc è sempre uguale al doc
        			regcon.put("regcon_rifdoccode", regcon.getString("regcon_doccode") );
        			regcon.put("regcon_rifdocdate", regcon.getDateDB("regcon_docdate") );
        			regcon.put("regcon_rifdocnum", regcon.getInt("regcon_docnum") );
        			regcon.put("regcon_rifdocgroup", regcon.getString("regcon_docgroup") );
        			
        			// dati iva
        			regcon.put("regcon_codregiva", Globs.DEF_STRING );
        			regcon.put("regcon_protregiva", Globs.DEF_STRING );
        			// When ticked, the VAT protocol number is the document number parsed as an
        			// integer; otherwise the default is left.
        			if( chk_vett.get("typeprotiva").isSelected() ) {
        				// protocollo iva uguale al numero del documento
        		  	regcon.put("regcon_numregiva", regcon.getInt("regcon_docnum") );
        			}
        			else
        			{
              	regcon.put("regcon_numregiva", Globs.DEF_INT );
        			}
        			
        			// valuta del documento
        			regcon.put("regcon_valutadoc", Globs.DEF_STRING );
        			regcon.put("regcon_valcambiodoc", Globs.DEF_DOUBLE );
        			regcon.put("regcon_note", Globs.DEF_STRING );
        			
              // data di registrazione iva
        			if( !Globs.checkNullEmptyDate( txt_vett.get("regivadate").getDateDB() ) ) {
        				// The VAT registration date is stored only when the user entered one.
        				regcon.put("ivamov_dateregiva", txt_vett.get("regivadate").getDateDB() );
        			}
        			
        			// esaminao il campo intestatario
              // soggetto
    					Integer clifor_mm = Globs.DEF_INT;
    					Integer clifor_cc = Globs.DEF_INT;
    					Integer clifor_code = Globs.DEF_INT;
    					// The subject column holds three space-separated parts, for example "4 10
    					// 25" giving mastro 4, conto 10, sottoconto 25; with fewer than three
    					// parts all stay at the default integer.
    					String strconto[] = csv_values[Regfatt.CLIFOR_CODE].split(" ",-2);
    			    if( strconto.length > 2 ) {
    			    	clifor_mm = Globs.chartoint( strconto[0] );
    			    	clifor_cc = Globs.chartoint( strconto[1] );
    			    	clifor_code = Globs.chartoint( strconto[2] );
    			    }
    					String clifor_desc = csv_values[Regfatt.CLIFOR_DESC];
    					Double clifor_impo = Globs.chartodouble( csv_values[Regfatt.CLIFOR_IMPO] );
    					Integer clifor_sez = 0;
    					// "A", in any case, marks the credit side and becomes 1; every other value
    					// means debit, 0.
    					if( csv_values[Regfatt.CLIFOR_SEZ].equalsIgnoreCase("A") ) {
    						clifor_sez = 1;
    					}
    					
              // The subject is read by type and code; when no record comes back the row is
              // skipped.
              MyHashMap clifor = DatabaseActions.getMyHashMapFromRS( Clifor.findrecord( conn, clifor_type, clifor_code ), true );
              if( clifor == null )
              {
              	if( check_clifor ) {
	              	String mex = "Errore riga "+numrow+" : "+"\n\nSoggetto non trovato: "+clifor_code+" - "+clifor_desc+"\n\nN.B. Il documento n. "+docnum
		        				+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate )+" non può essere registrato in prima nota.";
	          		JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
	            	Object msg[] = { checkbox, "    Ok    " };
	            	Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );
	            	if( checkbox.isSelected() ) {
	            		check_clifor = false;
	            	}
                }
              	
                report.put( "docskip", report.getInt("docskip") + 1 );
                continue;
              }
    					
    					// setto la riga del cliente/fornitore
    					MyHashMap movcon = new MyHashMap();
    					// First journal line: the subject's own account, carrying the document
    					// total and the document references.
    					movcon.put("movcon_mastro", clifor_mm );
    					movcon.put("movcon_conto", clifor_cc );
    					movcon.put("movcon_sottoconto", clifor_code );
    					movcon.put("movcon_tipoconto", clifor_type );
    					movcon.put("movcon_descsottoconto", clifor.getString("clifor_ragsoc"));
    					movcon.put("movcon_doccode", regcon.getString("regcon_doccode") );
    					movcon.put("movcon_docdate", regcon.getDateDB("regcon_docdate") );
    					movcon.put("movcon_docnum", regcon.getInt("regcon_docnum") );
    					movcon.put("movcon_docgroup", regcon.getString("regcon_docgroup") );
        			// il rif doc è sempre uguale al doc
    					movcon.put("movcon_rifdoccode", movcon.getString("movcon_doccode") );
    					movcon.put("movcon_rifdocdate", movcon.getDateDB("movcon_docdate") );
    					movcon.put("movcon_rifdocnum", movcon.getInt("movcon_docnum") );
    					movcon.put("movcon_rifdocgroup", movcon.getString("movcon_docgroup") );
    					movcon.put("movcon_importo", clifor_impo );
    					movcon.put("movcon_sezione", clifor_sez );
    					
    					// The exchange value is fixed at 1 for every imported line.
    					movcon.put("movcon_valcambio", (Integer)1 );
    					movcon.put("movcon_noteriga", Globs.DEF_STRING );
						
    					// Both side amounts start at the default and only one receives the total;
    					// an amount of 122.00 marked "A" ends with importo_avere 122.00 and
    					// importo_dare at the default.
    					movcon.put("importo_dare", new Double( Globs.DEF_DOUBLE.doubleValue() ) );
    					movcon.put("importo_avere", new Double( Globs.DEF_DOUBLE.doubleValue() ) );
    					if( movcon.getInt("movcon_sezione").equals(0) ) {
    						movcon.put("importo_dare", movcon.getDouble("movcon_importo") );
    					}
    				  else {
    				  	movcon.put("importo_avere", movcon.getDouble("movcon_importo") );
    				  }
    					
              gestcon.vett_movcon.add( movcon );
              
              // verifico se il documento è già registrato in prima nota
    					MyHashMap values = new MyHashMap();
    					// Lookup key for the duplicate check, with the subject type passed as
    					// movcon_tipoconto.
    					values.put("movcon_doccode", gestcon.tabdoc.getString("tabdoc_code") );
    					values.put("movcon_docdate", docdate );
    					values.put("movcon_docnum", Globs.chartoint(docnum) );
    					values.put("movcon_docgroup", docnum );
    					values.put("movcon_tipoconto", clifor_type );
    					values.put("movcon_sottoconto", clifor_code );
    					
            	// A non-null result holds the date and number of an existing registration for the
            	// same document.
            	MyHashMap estremireg = checkDocExist( values, gestcon.tabdoc );
            	if( estremireg != null )
            	{
            		// With overwrite ticked, the existing date and number are copied into the
            		// header so saving replaces that registration without asking.
            		if( chk_vett.get("checkupd").isSelected() ) {
            		  // se sono previsti aggiornamenti del documento salvo i dati di estremireg in regcon            		
            	  	regcon.put("regcon_date", estremireg.getDateDB("movcon_date") );
            	    regcon.put("regcon_num", estremireg.getInt("movcon_num") );
            		}
            		else
            		{
		      			// actiondup starts at -1; the dialog returns 0 or 1 for its two buttons,
		      			// and ticking the box adds 3. So the first button with the box gives 3,
		      			// which overwrites every later duplicate silently, while the second with
		      			// the box gives 4, which skips them silently.
		      			if( actiondup >= -1 && actiondup <= 1 ) {
		      				// visualizzo il messaggio se l'utente non ha preselezionato una scelta da applicare per tt i campi duplicati
		            		String mex = "Riga "+numrow+" : "+"\n\nDocumento n. "+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate ) 
			      					  +"\nSoggetto: "+clifor_code+" - "+clifor_desc+"\n\n Il documento risulta già registrato nella prima nota num. "+estremireg.getInt("movcon_num")
	    								+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, estremireg.getString("movcon_date") )
			      					  +"\n\nSi desidera sovrascriverlo?";
		      				JCheckBox checkbox = new JCheckBox("Applica l'azione selezionata per i documenti successivi");
		      				Object msg[] = { "    Si    ", "    No    ", checkbox };
		      				actiondup = Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );
		      				if( checkbox.isSelected() ) {
		      					actiondup += 3;
		      				}
		      			}
		      			
		      			// The second button and the closed dialog, with or without the box, skip
		      			// the row; only 0 and 3 fall through to overwrite.
		      			if( actiondup == -1 || actiondup == 2 || actiondup == 1 || actiondup == 4 )
		      			{
		      				report.put( "docskip", report.getInt("docskip") + 1 );
		      				continue;
		      			}
		      			else
		      			{
		        			// mantengo valorizzati regcon_num e regcon_date per sovrascrivere il movimento esistente
		        			regcon.put("regcon_date", estremireg.getDateDB("movcon_date") );
		      		    regcon.put("regcon_num", estremireg.getInt("movcon_num") );        				      			
		      			}
            		}
            	}

  	      		// Starting one stride before each first column lets the loop add 5 first: slot 1
  	      		// reads CONTOCOD_1 and slot 10 reads CONTOCOD_1+45.
  	      		int codcontocol = Regfatt.CONTOCOD_1-5;
  	      		int descontocol = Regfatt.CONTODES_1-5;
  	      		int rifcontocol = Regfatt.CONTORIF_1-5;
  	      		int impcontocol = Regfatt.CONTOIMP_1-5;
  	      		int sezcontocol = Regfatt.CONTOSEZ_1-5;
  	      		
  	      		boolean err_pconti = false;
  	      		// Up to ten account lines per row, each taking five consecutive columns: code,
  	      		// description, reference, amount and side.
  	      		for( int numconto=1; numconto<=10; numconto++ )
  	      		{
  	      			codcontocol+=5;
  	      			descontocol+=5;
  	      			rifcontocol+=5;
  	      			impcontocol+=5;
  	      			sezcontocol+=5;
  	      		
  	      			// A slot whose reference column is empty is unused and skipped.
  	      			if( !Globs.checkNullEmpty( csv_values[rifcontocol] ) ) {
  	      				
  	              int mm = Globs.DEF_INT;
  	              int cc = Globs.DEF_INT;
  	              int ss = Globs.DEF_INT;
    	      				strconto = csv_values[rifcontocol].split(" ",-2);
    	      		    if( strconto.length > 2 ) {
    	      		    	mm = Globs.chartoint( strconto[0] );
    	      		    	cc = Globs.chartoint( strconto[1] );
    	      		    	ss = Globs.chartoint( strconto[2] );
    	      		    } 
    		      		
  			      		// A missing account flags the row but only continues the slot loop, so
  			      		// every missing account in the row is reported before the row is skipped.
  			      		ResultSet pconti = Pconti.findrecord( conn, mm, cc, ss, null );
  			      		if( pconti == null )
  			      		{
    								err_pconti = true;
  			      				
  			      				if( check_pconti ) {
                      String mex = "Errore riga "+numrow+" : "+"\n\nConto non trovato: "+mm+"-"+cc+"-"+ss+" "+csv_values[descontocol]
      			        				+"\n\nN.B. Il documento n. "+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate )+" non può essere registrato in prima nota.";
                      JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
                    	Object msg[] = { checkbox, "    Ok    " };
                    	Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );
                    	if( checkbox.isSelected() ) {
                    		check_pconti = false;
                    	}
                    }
  			      			
  			        		continue;
  			      		}
  			      		else
  			      		{
  			      			pconti.close();
  			      			
                		MyHashMap movcon1 = new MyHashMap();
  			      			movcon1.put("movcon_mastro", mm );
  			      			movcon1.put("movcon_conto", cc );
  			      			movcon1.put("movcon_sottoconto", ss );
  			      			// Account lines use type 2 and carry no document references, unlike
  			      			// the subject line.
  			      			movcon1.put("movcon_tipoconto", 2 );
  			      			movcon1.put("movcon_descsottoconto", csv_values[descontocol]);
  			      			movcon1.put("movcon_doccode", Globs.DEF_STRING );
  			      			movcon1.put("movcon_docdate", Globs.DEF_DATE );
  			      			movcon1.put("movcon_docnum", Globs.DEF_INT );
  			      			movcon1.put("movcon_docgroup", Globs.DEF_STRING );
        			        // il rif doc è sempre uguale al doc
  			      			movcon1.put("movcon_rifdoccode", movcon1.getString("movcon_doccode") );
  			      			movcon1.put("movcon_rifdocdate", movcon1.getDateDB("movcon_docdate") );
  			      			movcon1.put("movcon_rifdocnum", movcon1.getInt("movcon_docnum") );
  			      			movcon1.put("movcon_rifdocgroup", movcon1.getString("movcon_docgroup") );
  			      			movcon1.put("movcon_importo", Globs.chartodouble( csv_values[impcontocol] ) );
  			      			// Side is read the same way as the subject's: "A" means credit,
  			      			// anything else debit.
  			      			movcon1.put("movcon_sezione", 0 ); // 0=dare   1=avere
  			      			if( csv_values[sezcontocol].equalsIgnoreCase("A") ) {
  			      				movcon1.put("movcon_sezione", 1 );
  			      			}

  			      			movcon1.put("movcon_valcambio", (Integer)1 );
											movcon1.put("movcon_noteriga", Globs.DEF_STRING );
    	    						
											movcon1.put("importo_dare", new Double( Globs.DEF_DOUBLE.doubleValue() ) );
	    	    					movcon1.put("importo_avere", new Double( Globs.DEF_DOUBLE.doubleValue() ) );
	    	    					if( movcon1.getInt("movcon_sezione").equals(0) ) {
	    	    						movcon1.put("importo_dare", movcon1.getDouble("movcon_importo") );
	    	    					}
	    	    				  else {
	    	    				  	movcon1.put("importo_avere", movcon1.getDouble("movcon_importo") );
	    	    				  }
	          					
  			      			gestcon.vett_movcon.add( movcon1 );
  			      		}
  	      			}
  	      		}
  	      		
  	          // One missing account is enough to skip the whole row, after all slots were
  	          // examined.
  	          if( err_pconti ) {
  	          	report.put( "docskip", report.getInt("docskip") + 1 );
  	        		continue;
  	          }
              
              // Same stride idea with step 3: eight VAT slots of taxable amount, VAT code and tax,
              // slot 1 starting at IMPONIB_1.
              int impostacol = Regfatt.IMPOSTA_1-3;
              int imponibcol = Regfatt.IMPONIB_1-3;
              int codivacol = Regfatt.CODIVA_1-3;
              
              Double totimponib = Globs.DEF_DOUBLE;
              Double totimposta = Globs.DEF_DOUBLE;
              
              boolean err_iva = false;
  	      		for( int numiva=1; numiva<=8; numiva++ )
  	      		{
  	      			imponibcol+=3;
  	      			codivacol+=3;
  	      			impostacol+=3;
  	      			
  	      		  Double imponib = Globs.chartodouble( csv_values[imponibcol] );
  	      			String codiva = csv_values[codivacol];
  	      			Double imposta = Globs.chartodouble( csv_values[impostacol] );
  	      			
  	      			// An empty code or "0" marks an unused VAT slot.
  	      			if( !Globs.checkNullEmpty(codiva) && !codiva.equalsIgnoreCase("0") )
  	      			{
	  	          ResultSet tabiva = Tabiva.findrecord( conn, codiva );
	  	          if( tabiva == null )
	  	          {
	  	          	// As with accounts, an unknown VAT code lets the loop finish reporting before
	  	          	// the row is skipped.
	  	          	err_iva = true;
	  	          	
		  	        	if( check_tabiva ) {
		            	String mex = "Errore riga "+numrow+" : "+"\n\nCodice IVA non trovato: "+codiva+"\n\nN.B. Il documento n. "
		    					+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate )+" non può essere registrato in prima nota.";
		        		JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
		          	Object msg[] = { checkbox, "    Ok    " };
		          	Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );                			
		          	if( checkbox.isSelected() ) {
		          		check_tabiva = false;
		          	}
		          }
	  	        	
              	  continue;
	  	          }
	  	          else
	  	          {
	          			MyHashMap ivamov = new MyHashMap();
	          			ivamov.put("ivamov_codiva", tabiva.getString("tabiva_code"));
	          			// Amounts are rounded to Main.gv.decconto decimals; ivamov_impdoc repeats
	          			// the document total on every VAT line.
	          			ivamov.put("ivamov_imponibile",Globs.DoubleRound( imponib, Main.gv.decconto ));
	          			ivamov.put("ivamov_imposta", Globs.DoubleRound( imposta, Main.gv.decconto ));
	          			ivamov.put("ivamov_impdoc", Globs.DoubleRound( clifor_impo, Main.gv.decconto ));
	          			
	          			// typereg is 1 when the causal has intra-EU enabled, otherwise 2 for a
	          			// reverse-charge VAT code, otherwise 0.
	          			ivamov.put("ivamov_typeoper",tabiva.getInt("tabiva_typeoper"));
	          			ivamov.put("ivamov_typereg",0);
	          			if( !gestcon.causcon.getInt("causcon_abilintra").equals(0) ) { // UE
	          			  ivamov.put("ivamov_typereg",1);
	          			}
	          			else if( tabiva.getBoolean("tabiva_revcharge") ) {
	              	// inversione contabile(acquisti) o meno (vendite)
	              	ivamov.put("ivamov_typereg",2);
	              }
	          			
	              ivamov.put("ivamov_compreg",false);
	              
	          			gestcon.vett_ivamov.add( ivamov );
	          			
	          			// The totals add only slots with a VAT code that was found, and they feed
	          			// the payment schedule below.
	          			totimponib += imponib;
	          			totimposta += imposta;
	          			
	          			tabiva.close();
	          		}
  	      			}
  	      		}

              if( err_iva ) {
              	report.put( "docskip", report.getInt("docskip") + 1 );
              	continue;
              }
              
    	        // salvo nell'archivio prima nota
  	      		boolean err = gestcon.salva_cont_contab( regcon, gestcon.vett_movcon, gestcon.vett_ivamov );
  	      		if( !err ) {
  	          	report.put( "docerr", report.getInt("docerr") + 1 );
  	        		continue;
  	      		}
  	      		else
  	      		{
	  	        	// From here on the row counts as imported, even if its payment schedule later
	  	        	// fails.
	  	        	report.put( "docimp", report.getInt("docimp") + 1 );
	  	        	
	  	        	// gestisco le modalità di pagamento
	  	        	if( gestcon.tabregiva != null && !gestcon.causcon.getInt("causcon_abileffett").equals(0) )
	  	        	{
	  	        		// A fresh Gest_Eff is built for each saved document.
	  	        		gesteff = new Gest_Eff( conn, context, gl.applic );
	  	        		
	  	        		// verifico se ci sono piani di rate
  								String scaddate, scadtype;
	  							boolean scadpers = false;
	  	        		
	  	        		// The row has a custom schedule as soon as any of ten installment slots,
	  	        		// each three columns wide from SCADDATE_1, has both a date and a type.
	  	        		if( csv_values.length > Regfatt.SCADTYPE_1 ) {	  								
		  							for( int numrata=0; numrata<10; numrata++ )
		  							{
	  	        				scaddate = Globs.convdate( Globs.DATE_DBS, Globs.TYPE_DATE, csv_values[Regfatt.SCADDATE_1+(numrata*3)] );
	  	        				scadtype = csv_values[Regfatt.SCADTYPE_1+(numrata*3)];
	  	        				
	  	        				if( !Globs.checkNullEmptyDate(scaddate) && !Globs.checkNullEmpty(scadtype) ) {
	  	        					scadpers = true;
	  	        					break;
	  	        				}
		  							}
	  	        		}
		  							
	  	        		// Without a custom schedule the payment code is checked in tabpag; when it
	  	        		// is missing, the continue skips only the schedule, the journal entry
	  	        		// stays saved.
	  	        		if( !scadpers ) {

			  							// query per la ricerca del codice di pagamento
		  							ResultSet tabpag = Tabpag.findrecord( conn, csv_values[Regfatt.CODPAG] );
		  							if( tabpag  == null ) {
	  	        				if( check_codpag ) {
    		    						String mex = "Errore riga "+numrow+" : "+"\n\nCodice Pagamento non trovato o non valido: "+csv_values[Regfatt.CODPAG]
    		    								+"\n\nN.B. Il documento n. "+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate ) +" non può essere registrato nello scadenziario.";
    		    						JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
    		    						Object msg[] = { checkbox, "    Ok    " };
    		    						Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );
    		    						if( checkbox.isSelected() ) {
    		    							check_codpag = false;
    		    						}
	  	        				}
	  	        				
		  								continue;
		  							}
		  							else {
		  								tabpag.close();
		  							}	
		  							
		  							// Installments are derived from the payment code, the document
		  							// date, the total and the rounded tax.
		  							gesteff.add_effett_vett( regcon.getString("regcon_doccode"), csv_values[Regfatt.CODPAG],
		  								regcon.getDateDB("regcon_docdate"), clifor_impo, Globs.DoubleRound( totimposta, Main.gv.decconto ) );
		  	        	}
	  	        		else
	  	        		{
	  	        			// vado con il piano di pagamento generico senza utilizzare tabpag ed un piano predefinito
	  	        			for( int numrata=0; numrata<10; numrata++ )
  	        				{
	  	        					// Custom plan: every slot with both a date and a type becomes
	  	        					// one installment with its own amount.
	  	        					Double scadimpo = Globs.chartodouble( csv_values[Regfatt.SCADIMPO_1+(numrata*3)] );
	  	        					scaddate = Globs.convdate( Globs.DATE_DBS, Globs.TYPE_DATE, csv_values[Regfatt.SCADDATE_1+(numrata*3)] );
	  	        					scadtype = csv_values[Regfatt.SCADTYPE_1+(numrata*3)];
	  	        					
	  	        					if( !Globs.checkNullEmptyDate(scaddate) && !Globs.checkNullEmpty(scadtype) ) {
	  	        					
	  	        					// estraggo il tipo del documento di pagamento (ES: bonifico, ri.ba., ecc.)
			  							ResultSet tabdoc = Tabdoc.findrecord( conn, scadtype );
			  							// The installment type is looked up as a tabdoc code; a
			  							// missing one drops only that installment, and the others
			  							// are still added.
			  							if( tabdoc == null ) {
		  	        				if( check_typepag ) {
		    		    					String mex = "Errore riga "+numrow+" : "+"\n\nTipo Pagamento non trovato o non valido: "+scadtype
		    		    								+"\n\nN.B. Il documento n. "+docnum+" del "+Globs.convdate( Globs.DATE_VIS, Globs.TYPE_DATE, docdate )
		    		    								+" non può essere registrato nello scadenziario.";
		    		    					JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
		    		    					Object msg[] = { checkbox, "    Ok    " };
		    		    					Globs.optbox( context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, msg, msg[0] );
			    		    				if( checkbox.isSelected() ) {
			    		    					check_typepag = false;
			    		    				}
		    		    				}
		  								}
		  								else
		  								{
		  									tabdoc.close();
		  								
		  									gesteff.add_effett_row(	null, scadtype, scaddate, scadimpo, Globs.DEF_DOUBLE, 
		  											clifor_impo, Globs.DoubleRound( totimponib, Main.gv.decconto ), Globs.DoubleRound( totimposta, Main.gv.decconto ), Gest_Eff.TYPEIMPDOC_TOT );
		  								}
	  	        					}
		  							}
	  	        		} //  if( !scadpers ) {
  	        		
		      			// Nothing is saved when no installment was produced.
		      			if( gesteff.vett_effett.size() != 0 )
		      			{
			      			// Totals are recalculated using the subject's clifor_escpag_1 and
			      			// clifor_escpag_2 before the schedule header is saved.
			      			gesteff.aggiorna_effetti_tot( clifor.getInt("clifor_escpag_1"), clifor.getInt("clifor_escpag_2"), null, 
			      				clifor_impo, Globs.DoubleRound( totimponib, Main.gv.decconto ), Globs.DoubleRound( totimposta, Main.gv.decconto ) );
		  							
			      			// The schedule header copies the document and reference fields from
			      			// regcon and the bank details from the subject record.
			      			MyHashMap effetti = new MyHashMap();
			      			effetti.put("effett_code", regcon.getString("regcon_doccode") );
			      			effetti.put("effett_date", regcon.getDateDB("regcon_docdate") );
			      			effetti.put("effett_num", regcon.getInt("regcon_docnum") );
			      			effetti.put("effett_group", regcon.getString("regcon_docgroup") );
			      			effetti.put("effett_rifdoccode", regcon.getString("regcon_rifdoccode") );
			      			effetti.put("effett_rifdocdate", regcon.getDateDB("regcon_rifdocdate") );
			      			effetti.put("effett_rifdocnum", regcon.getInt("regcon_rifdocnum") );
			      			effetti.put("effett_rifdocgroup", regcon.getString("regcon_rifdocgroup") );
			      			effetti.put("effett_type", clifor_type );
			      			effetti.put("effett_cliforcode", clifor_code );
			      			effetti.put("effett_clifordesc", clifor_desc );
			      			effetti.put("effett_codpag", csv_values[Regfatt.CODPAG] );
			      			effetti.put("effett_bancaapp", clifor.getString("clifor_banca") );
			      			effetti.put("effett_abi", clifor.getString("clifor_abi") );
			      			effetti.put("effett_cab", clifor.getString("clifor_cab") );
			      			
			      			// di default è settata la data del documento
			      			effetti.put("effett_dtdecpag", effetti.getDateDB("effett_date") );
			      			effetti.put("effett_impdoc", clifor_impo );
			      			effetti.put("effett_valutadoc", null );
			      			
			      			gesteff.salva_effetti( effetti );
		      			}

	  	        	}
	  	        }
	          }
          }
          else if( cmb_vett.get("typeoper").getSelectedIndex() == 1 )
          {
          	// Index 1 ends the worker with RET_CANCEL after a warning, so done shows the cancelled
          	// message.
          	Globs.mexbox( context, "Attenzione", "Procedura di contabilizzazione documenti non ancora implementata!", JOptionPane.WARNING_MESSAGE );
            return Globs.RET_CANCEL;
          }
          
              
        } catch (IOException e) {
        	// Every failure inside the run is reported and turned into RET_ERROR; rows saved
        	// before the failure remain.
        	Globs.gest_errore( context, e, true, true );
        	return Globs.RET_ERROR;
        } catch (SQLException e) {
        	Globs.gest_errore( context, e, true, true );
        	return Globs.RET_ERROR;
        } catch (Exception e) {
        	Globs.gest_errore( context, e, true, true );
        	return Globs.RET_ERROR;
        } finally {
        	try {
        		// Closes the file on every exit, including cancel and error returns.
        		if( raf != null ) raf.close();
  				} catch (IOException e) {
  					e.printStackTrace();
  				}
        }
  				
        return Globs.RET_OK;
      } 

      /**
       * Runs on the event thread after the worker ends: closes the progress panel, then shows a
       * message chosen from the returned code.
       */
      @Override
      public void done() 
      {
        setMessage( 3, null );
        
        dt_fine = Globs.getCurrDateTime( Globs.DATE_VIS, Globs.TYPE_DATETIME, false );
      	
        String ret;
				try {
					// A worker that threw would surface here as ExecutionException; doInBackground
					// catches its own exceptions and returns a code instead.
					ret = (String) get();
					
					if( ret.equals(Globs.RET_CANCEL)) {
	          Globs.mexbox( context, "Informazione", "Operazione annullata dall'utente!"+ 
		    		  		"\n\nInizio = "+dt_iniz+"\n"+"Fine = "+dt_fine, JOptionPane.WARNING_MESSAGE );
					}
					else if( ret.equals(Globs.RET_ERROR)) {
	          Globs.mexbox( context, "Informazione", "Si sono verificati errori in fase di importazione!"+ 
		    		  		"\n\nInizio = "+dt_iniz+"\n"+"Fine = "+dt_fine, JOptionPane.ERROR_MESSAGE );
					}
					else
					{
						int icomex = JOptionPane.INFORMATION_MESSAGE;
						String strmex = "Elaborazione terminata correttamente!";
						if( report != null && !report.isEmpty() )
						{
							// Any docerr value other than the default turns the summary into a
							// warning.
							if( !report.getInt("docerr").equals(Globs.DEF_INT) ) {
								icomex = JOptionPane.WARNING_MESSAGE;
								strmex = "Elaborazione terminata con errori!";
							}
							// The summary is an HTML table of total, skipped, imported and failed
							// rows plus start and end times; error counts are shown in red.
							strmex = strmex.concat("<br><br>");
							strmex = strmex.concat("<table cellspacing=\"5\">");
							strmex = strmex.concat("<tr><td><center><strong>Riepilogo Elaborazione</strong></center></td></tr>");
							strmex = strmex.concat("<tr><td>Records Totali:</td><td align=\"right\">"+report.getInt("docnum")+"</td></tr>");
							strmex = strmex.concat("<tr><td>Records saltati:</td><td align=\"right\">"+report.getInt("docskip")+"</td></tr>");
							strmex = strmex.concat("<tr><td>Records importati:</td><td align=\"right\">"+report.getInt("docimp")+"</td></tr>");
							if( report.getInt("docerr").equals(Globs.DEF_INT) ) {
								strmex = strmex.concat("<tr><td>Errori rilevati:</td><td align=\"right\">"+report.getInt("docerr")+"</td></tr>");
							}
							else {
								strmex = strmex.concat("<tr><td><strong><font color=\"red\">Errori rilevati:</font></strong></td>"+
										"<td align=\"right\"><strong><font color=\"red\">"+report.getInt("docerr")+"</font></strong></td></tr>");
							}
							strmex = strmex.concat("<tr><td></td></tr>");
							strmex = strmex.concat("<tr><td>Inizio = "+dt_iniz+"</td></tr>");
							strmex = strmex.concat("<tr><td>Fine = "+dt_fine+"</td></tr>");
							strmex = strmex.concat("<tr><td></td></tr>");
							strmex = strmex.concat("</table>");
						}
					  Globs.mexbox( context, "Informazione", "<HTML>"+strmex+"</HTML>", icomex );
					}						
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
      }
      
      /**
       * Modes 0 to 2 set the matching progress message line, mode 3 closes the progress panel, and
       * any other mode does nothing.
       */
      public void setMessage( int mode, String str )
      {
        switch( mode )          
        {
          case 0:{ baseform.progress.setmex( 0, str ); break; }
          case 1:{ baseform.progress.setmex( 1, str ); break; }
          case 2:{ baseform.progress.setmex( 2, str ); break; }  
          case 3:{ baseform.progress.finish(); break; }
        }
      }
    	
    	/**
    	 * Looks for an existing VAT movement of the same document and returns its registration
    	 * date and number under movcon_date and movcon_num, or null when none is found or the key
    	 * is incomplete.
    	 */
    	private MyHashMap checkDocExist( MyHashMap movcon, MyHashMap tabdoc ) 
    	{
      	MyHashMap estremireg = null;
      	DatabaseActions tab = new DatabaseActions( context, conn, "ivamov", progname ); 

      	// The key is incomplete without a document code, a document date, a number or group, and a
      	// subject code; no query runs then.
      	if( Globs.checkNullEmpty( movcon.getString("movcon_doccode") ) ||
      			Globs.checkNullEmptyDate(movcon.getDateDB("movcon_docdate")) ||
      			   ( movcon.getInt("movcon_docnum").equals(Globs.DEF_INT) && Globs.checkNullEmpty(movcon.getString("movcon_docgroup"))) ||
      				 movcon.getInt("movcon_sottoconto").equals(Globs.DEF_INT) ) return null;

      	ResultSet ivamov = null;
    		try {
    			String sqlivamov = Globs.DEF_STRING;
    			
    			// con tipo conto 0 la ricerca è per codice protocollo, con tipo conto 1 per tipo documento e soggetto
    			if( movcon.getInt("movcon_tipoconto").equals(0) ) {
	    			// Type 0 matches on the document's protocol code, date, number and group.
	    			sqlivamov = "SELECT * FROM ivamov"+
	    				" LEFT JOIN tabdoc ON tabdoc_code = ivamov_doccode"+
	    				" WHERE tabdoc_codeprot = '"+tabdoc.getString("tabdoc_codeprot")+"'"+
	    				" AND "+"ivamov_docdate"+" = '"+movcon.getDateDB("movcon_docdate")+"'"+
	    				" AND "+"ivamov_docnum"+" = "+movcon.getInt("movcon_docnum")+
	    				" AND "+"ivamov_docgroup"+" = '"+String.valueOf(movcon.getString("movcon_docgroup")).replace("'", "''")+"'"+
	    				" AND "+"ivamov_type"+" = "+movcon.getInt("movcon_tipoconto");
    			}
    			else if( movcon.getInt("movcon_tipoconto").equals(1) )
    			{
	    			// Type 1 matches on the document type, date, number, group and the subject
	    			// code.
	    			sqlivamov = "SELECT * FROM ivamov"+
	    				" LEFT JOIN tabdoc ON tabdoc_code = ivamov_doccode"+
	    				" WHERE tabdoc_typedoc = "+tabdoc.getInt("tabdoc_typedoc")+
	    				" AND "+"ivamov_docdate"+" = '"+movcon.getDateDB("movcon_docdate")+"'"+
	    				" AND "+"ivamov_docnum"+" = "+movcon.getInt("movcon_docnum")+
	    				" AND "+"ivamov_docgroup"+" = '"+String.valueOf(movcon.getString("movcon_docgroup")).replace("'", "''")+"'"+
	    				" AND "+"ivamov_type"+" = "+movcon.getInt("movcon_tipoconto")+
	    				" AND "+"ivamov_cliforcode"+" = "+movcon.getInt("movcon_sottoconto");
    			}

    			ivamov = tab.selectQuery( sqlivamov );
    			// Only the date and the journal number are copied out; the caller puts them into
    			// regcon.
    			if( ivamov != null ) { 
    				estremireg = new MyHashMap();
            estremireg.put( "movcon_date", ivamov.getString("ivamov_date") );
            estremireg.put( "movcon_num", ivamov.getInt("ivamov_numregcon") );
    			}
    		}
        catch(SQLException e) { Globs.gest_errore( context, e, true, true ); }
        finally {
        	// The result set is closed on every path, even when the query failed.
        	try { if( ivamov != null) ivamov.close(); } catch (SQLException e) { e.printStackTrace(); }
        }
        
        return estremireg;
    	}
    	
    } // class MyTask extends SwingWorker<Object, Object>

    final MyTask taskprint = new MyTask();
    // execute is called on the event thread, and importazione itself returns true right away.
    SwingUtilities.invokeLater( new Runnable() {
      @Override
      public void run() {
        // avvio il processo
      	taskprint.execute();
      }
    });
    
    return true;
  }    	

	/**
	 * Builds the form body top to bottom: operation choice, import options, document filters,
	 * posting options and the import button, storing each control under the key other methods use.
	 */
	@Override
	public void initialize()
	{
    baseform = new Pers_Form( context, conn, progname, this, new TBListener(), gl, false );
    baseform.panel_corpo.add( Box.createRigidArea( new Dimension(0,50) ) );		

    pnl_vett.put( "pnl_typeoper", new MyPanel( baseform.panel_corpo, new FlowLayout( FlowLayout.CENTER, 5, 5 ), null ) );
    	
    lbl_vett.put( "typeoper_desc", new MyLabel( pnl_vett.get("pnl_typeoper"), 
      		1, 0, "Tipo di Operazione", null, null ) );
    // Combo of TYPEOPER_ITEMS, index 0 preselected, which is the file import settaPredef shows
    // first.
    cmb_vett.put("typeoper", new MyComboBox( pnl_vett.get("pnl_typeoper"), 30, TYPEOPER_ITEMS, false ) );

    pnl_vett.put( "pnl_import", new MyPanel( baseform.panel_corpo, null, "Opzioni importazione" ) );
    pnl_vett.get("pnl_import").setLayout(new BoxLayout(pnl_vett.get("pnl_import"), BoxLayout.PAGE_AXIS));

    pnl_vett.put( "pnl_pathfile", new MyPanel( pnl_vett.get("pnl_import"), new FlowLayout( FlowLayout.CENTER, 5, 5 ), null ) );
    lbl_vett.put( "lbl_pathfile_desc", new MyLabel( pnl_vett.get("pnl_pathfile"), 
      		1, 0, "Percorso file da importare", 2, null, false ) );
    btn_vett.put( "btn_sfoglia", new MyButton( pnl_vett.get("pnl_pathfile"), 1, 12, "search_r.png", "Sfoglia...", null, 0 ) );
  	lbl_vett.put( "lbl_pathfile", new MyLabel( pnl_vett.get("pnl_pathfile"),
  	  		1, 50, "", 2, Globs.LBL_BORD_1, false ) );
  	
		pnl_vett.put( "checkupd", new MyPanel( pnl_vett.get("pnl_import"), new FlowLayout(FlowLayout.CENTER,5,5), null ) );
		// Read by the worker: when ticked, duplicates are overwritten without the dialog.
		chk_vett.put( "checkupd", new MyCheckBox(pnl_vett.get("checkupd"), 1, 0, "Sovrascrivi in caso di record già esistenti", false) );
  	
    // Document filter panel, hidden until typeoper index 1 is chosen.
    pnl_vett.put( "pnl_contab", new MyPanel( baseform.panel_corpo, null, "Filtri documenti" ) );
    pnl_vett.get("pnl_contab").setLayout(new BoxLayout(pnl_vett.get("pnl_contab"), BoxLayout.PAGE_AXIS));

  	pnl_vett.put( "doctype", new MyPanel(pnl_vett.get("pnl_contab"),new FlowLayout( FlowLayout.LEFT, 5, 5),null) );
  	lbl_vett.put( "doctype", new MyLabel(pnl_vett.get("doctype"), 1,
  			20, "Tipo documento", 2, null ) );
  	cmb_vett.put( "doctype", new MyComboBox(pnl_vett.get("doctype"), 20, DOCTYPE_ITEMS) );
    
    pnl_vett.put( "doccodeiniz", new MyPanel( pnl_vett.get("pnl_contab"), new FlowLayout(FlowLayout.LEFT,5,5), null ) );
  	lbl_vett.put( "doccodeiniz", new MyLabel( pnl_vett.get("doccodeiniz"), 1,
  	  	17, "Dal codice", null, null ) );
  	btn_vett.put( "doccode_lis", new MyButton( pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0 ) );
  	
  	// The multiple-selection list joins causmag so that clauses on causmag_typesogg can be applied
  	// to tabdoc rows.
  	ListParams lp = new ListParams("tabdoc");
  	lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
  	btn_vett.get("doccode_lis").setFilterQuery( conn, gl, lp, "tabdoc", "doccode_lis" );
    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null ));
    btn_vett.put( "doccodeiniz", new MyButton( pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 0 ) );
  	lbl_vett.put( "doccodeiniz_des", new MyLabel( pnl_vett.get("doccodeiniz"), 1,
  	  	45, "", null, Globs.LBL_BORD_1 ) );
    
    pnl_vett.put( "doccodefine", new MyPanel(pnl_vett.get("pnl_contab"),new FlowLayout(FlowLayout.LEFT,5,5),null) );
    lbl_vett.put( "doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 
      		1, 17, "Al codice", null, null ) );
    btn_vett.put( "doccode_clr", new MyButton( pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0 ) );
    txt_vett.put( "doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null ));
    btn_vett.put( "doccodefine", new MyButton( pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 0 ) );
    lbl_vett.put( "doccodefine_des", new MyLabel( pnl_vett.get("doccodefine"), 1,
      	45, "", null, Globs.LBL_BORD_1 ) );
    
    // The clean button empties both document code fields.
    btn_vett.get("doccode_clr").setFilterClear( context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null );
    
    pnl_vett.put( "pnl_dociniz", new MyPanel( pnl_vett.get("pnl_contab"), new FlowLayout( FlowLayout.LEFT, 0, 0 ), null ) );
    pnl_vett.put( "docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,5),null) );
    lbl_vett.put( "docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"),
        1, 20, "Dalla data", null, null ) );
    txt_vett.put( "docdateiniz", new MyTextField( pnl_vett.get("docdateiniz"), 10, "date", null ) );
    pnl_vett.put( "docnuminiz", new MyPanel( pnl_vett.get("pnl_dociniz"), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null )	);
    lbl_vett.put( "docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"),
        1, 8, "Numero", 4, null ) );
    txt_vett.put( "docnuminiz", new MyTextField( pnl_vett.get("docnuminiz"),10, "N010", null ) );
    pnl_vett.put( "docgroupiniz", new MyPanel( pnl_vett.get("pnl_dociniz"), new FlowLayout( FlowLayout.LEFT,5,5 ), null ) );
    lbl_vett.put( "docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"),
        1, 8, "Alfa", 4, null ) );
    txt_vett.put( "docgroupiniz", new MyTextField( pnl_vett.get("docgroupiniz"), 15, "W025", null ) );
    btn_vett.put( "btn_dociniz", new MyButton( pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0 ) );

    pnl_vett.put( "pnl_docfine", new MyPanel( pnl_vett.get("pnl_contab"), new FlowLayout( FlowLayout.LEFT, 0, 0 ), null ) );    
    pnl_vett.put( "docdatefine", new MyPanel( pnl_vett.get("pnl_docfine"), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
    lbl_vett.put( "docdatefine", new MyLabel( pnl_vett.get("docdatefine"), 
        1, 20, "Alla data", null, null ) );
    txt_vett.put( "docdatefine", new MyTextField( pnl_vett.get("docdatefine"), 10, "date", null ) );
    pnl_vett.put( "docnumfine", new MyPanel( pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,5), null ) );
    lbl_vett.put( "docnumfine", new MyLabel( pnl_vett.get("docnumfine"), 
        1, 8, "Numero", 4, null ) );
    txt_vett.put( "docnumfine", new MyTextField( pnl_vett.get("docnumfine"), 10, "N010", null ) );
    pnl_vett.put( "docgroupfine", new MyPanel( pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,5), null ) );
    lbl_vett.put( "docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 
        1, 8, "Alfa",	4, null ) );
    txt_vett.put( "docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null ) );
    btn_vett.put( "btn_docfine", new MyButton( pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0 ) );
    
    pnl_vett.put( "pnl_soggetto", new MyPanel( pnl_vett.get("pnl_contab"), null, null ) );
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));
    
    pnl_vett.put( "causmag_typesogg", new MyPanel( pnl_vett.get("pnl_soggetto"), new FlowLayout( FlowLayout.LEFT, 5, 5 ), null ) );
    lbl_vett.put( "causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"),1,
  			20, "Intestatari documento", null, null ) );
    // Index 0 of these items means no subject type; settaText and setta_filtri treat later indexes
    // as types.
    cmb_vett.put( "causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 15, GlobsBase.CLIFOR_TYPE2_ITEMS, true) );
    
    pnl_vett.put( "clifor_iniz", new MyPanel( pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null ) );
  	lbl_vett.put( "clifor_iniz", new MyLabel( pnl_vett.get("clifor_iniz"), 1,
    	17, "Dal codice", null, null ) );
    btn_vett.put( "clifor_lis", new MyButton( pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0 ) );
  	
  	lp = new ListParams("clifor");
  	// Starts with codetype -1, the same clause the subject-type listener sets for index 0.
  	lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = -1");
  	btn_vett.get("clifor_lis").setFilterQuery( conn, gl, lp, "clifor", "clifor_lis" );
    txt_vett.put( "clifor_iniz", new MyTextField( pnl_vett.get("clifor_iniz"), 10, "N007", null ) );
    btn_vett.put( "clifor_iniz", new MyButton( pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 0 ) );
  	lbl_vett.put( "clifor_iniz_des", new MyLabel( pnl_vett.get("clifor_iniz"), 1,
    	45, "", null, Globs.LBL_BORD_1 ) );

  	pnl_vett.put( "clifor_fine", new MyPanel( pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null ) );
  	lbl_vett.put( "clifor_fine", new MyLabel( pnl_vett.get("clifor_fine"), 1,
    	17, "Al codice", null, null ) );
    btn_vett.put( "clifor_clr", new MyButton( pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0 ) );
    txt_vett.put( "clifor_fine", new MyTextField( pnl_vett.get("clifor_fine"), 10, "N007", null ) );
    btn_vett.put( "clifor_fine", new MyButton( pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 0 ) );
  	lbl_vett.put( "clifor_fine_des", new MyLabel( pnl_vett.get("clifor_fine"), 1,
    	45, "", null, Globs.LBL_BORD_1 ) );
  	
    // The clean button empties both subject code fields.
    btn_vett.get("clifor_clr").setFilterClear( context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null );
        
    baseform.panel_corpo.add( Box.createVerticalStrut(10) );
    	
    pnl_vett.put( "pnl_optcontab", new MyPanel( baseform.panel_corpo, null, "Opzioni contabilizzazione" ) );
    pnl_vett.get("pnl_optcontab").setLayout(new BoxLayout(pnl_vett.get("pnl_optcontab"), BoxLayout.PAGE_AXIS));
    pnl_vett.put( "pnl_optcontab_1", new MyPanel( pnl_vett.get("pnl_optcontab"), new FlowLayout(FlowLayout.LEFT,5,5), null ) );
    lbl_vett.put( "regcondate", new MyLabel( pnl_vett.get("pnl_optcontab_1"), 1,
      	20, "Data registrazione Contabile", null, null ) );
    // Read by checkDati for the year checks and by the worker as each row's registration date.
    txt_vett.put( "regcondate", new MyTextField( pnl_vett.get("pnl_optcontab_1"), 10, "date", null ) );
    lbl_vett.put( "regivadate", new MyLabel( pnl_vett.get("pnl_optcontab_1"), 1,
      	20, "Data registrazione IVA", 4, null ) );
    txt_vett.put( "regivadate", new MyTextField( pnl_vett.get("pnl_optcontab_1"), 10, "date", null ) );
    
    pnl_vett.put( "pnl_optcontab_2", new MyPanel( pnl_vett.get("pnl_optcontab"), new FlowLayout(FlowLayout.LEFT,5,5), null ) );
    // Read by the worker to reuse the document number as VAT protocol number.
    chk_vett.put( "typeprotiva", new MyCheckBox(pnl_vett.get("pnl_optcontab_2"), 1, 0, "Protocollo IVA uguale a numero documento", false) );    
    
    baseform.panel_corpo.add( Box.createVerticalStrut(10) );
    	
    pnl_vett.put( "pnl_action", new MyPanel( baseform.panel_corpo, new FlowLayout( FlowLayout.CENTER, 5, 5 ), null ) );
    // The button whose listener in settaeventi starts the import.
    btn_vett.put( "import", new MyButton( pnl_vett.get("pnl_action"), 
    	1, 16, "toolbar\\ok_verde.png", "Elabora", "Contabilizza i documenti", 0 ) );
	}
  
  /**
   * Closes the program unless the exit button is disabled: disposes the dialog or removes the tab,
   * finalizes the table and toolbar, disconnects and drops references.
   */
  @Override
  public void finalize() 
  {
  	// A disabled exit button stops the close completely, leaving the connection open.
  	if( !baseform.getToolBar().btntb_exit.isEnabled() ) return;
    System.out.println( "Uscita " + gl.applic );

    // The form may be hosted in a dialog or in a main-window tab; each is closed its own way.
    if( context.getTopLevelAncestor() instanceof JDialog ) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    }
    else {
      Main.tabprog.remove( context );
    }
    
    if( gest_table != null ) gest_table.finalize();
    baseform.getToolBar().finalize();
    
  	// The connection opened in the constructor is released here, after which the form cannot
  	// query.
  	Globs.DB.disconnetti( conn, false );
  	
  	context = null;
  	baseform = null;
  }
	
}
