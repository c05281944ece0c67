package program.macellazione;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.table.DefaultTableModel;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;

/**
 * Swing form that wires the lookup buttons, range pickers and the owner table to their handlers.
 * The lookups read through conn, and every lookup handler reads the shared txt_vett, btn_vett and
 * cmb_vett maps by string key.
 */
public class mac1700 extends Application {

   private MyLabel lbl_catspec_des	= null;
   private MyLabel lbl_locstaz_des	= null;
   private MyLabel lbl_macell_des	= null;
   private MyLabel lbl_matmac_des	= null;

   private DefaultTableModel colsModel = null; 
   private MyTable colsTable = null;
   private MyButton btn_del = null;
   private MyButton btn_add = null;
   private MyButton btn_up = null;
   private MyButton btn_dw = null;  
   public Lis_Form baseform = null;

   @SuppressWarnings("unchecked")

	@Override
	public void settaeventi() {
		// The form's data fields get the shared focus listener, so leaving any of them runs
		// settaText on that field.
		baseform.setDatiFocus(focusListener);
		
		// intercetta l'evento CheckBox en/disable allProps 
		chk_vett.get("allprops").addActionListener(new ActionListener() { 
          public void actionPerformed(ActionEvent evt) {
        	  // The owner table and its four buttons are editable only while "allprops" is
        	  // unchecked. A checked box disables the whole list.
        	  boolean abil = false;
				if ( !((MyCheckBox)chk_vett.get("allprops")).isSelected() )
					abil = true;	  
            colsTable.setEnabled(abil);
            btn_del.setEnabled(abil);
            btn_add.setEnabled(abil);
            btn_up.setEnabled(abil);
            btn_dw.setEnabled(abil);
         }
      });
      
      btn_up.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {

            int selrow = colsTable.getSelectedRow();

            // selrow > 0 covers both "nothing selected" (-1) and "already first row". Either way
            // nothing moves, and only focus goes back to the table.
            if ( selrow > 0 ) {
               // moveRow with start equal to end moves the single row up by one. Reselecting it
               // keeps the moved row highlighted, so repeated clicks keep moving the same entry.
               colsModel.moveRow(selrow,selrow,selrow-1);
               colsTable.setRowSelectionInterval(selrow-1, selrow-1);
            }
   
            colsTable.requestFocusInWindow();
         }
      });   
      btn_dw.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {

            int selrow = colsTable.getSelectedRow();

            // Moving down needs a selection and a row that is not the last. For example, with 3
            // rows only rows 0 and 1 can move down.
            if( selrow != -1 && selrow < colsModel.getRowCount() - 1 ) {
               colsModel.moveRow(selrow,selrow,selrow+1);
               colsTable.setRowSelectionInterval(selrow+1, selrow+1);
            }

            colsTable.requestFocusInWindow();
         }
      });   
      btn_add.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {

          	// An empty map from the lookup means the user closed the list without choosing. In
          	// that case no row is added.
          	HashMap<String,String>valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);

       		if( valoresel.size() != 0 ) {

               // Each table row holds two columns, supplier code then company name, in the order
               // the lookup map returns them.
               Object val[] = new Object[2];
               val[0] = valoresel.get("clifor_code");
               val[1] = valoresel.get("clifor_ragsoc");
               
               // The new row is appended at the end and then selected. The same supplier can be
               // added more than once, because no duplicate check is done here.
               colsModel.addRow(val);
               colsTable.setRowSelectionInterval( colsTable.getRowCount()-1,
                                                  colsTable.getRowCount()-1 );
            }

            colsTable.requestFocusInWindow();
         }
      });
      btn_del.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            
            int selrow = colsTable.getSelectedRow();
            
            // Only a selected row is removed. After removal, the selection moves to the row before
            // the deleted one.
            if ( selrow != -1 ) {
               colsModel.removeRow(selrow);

               if ( colsTable.getRowCount() > 0 ) {
                  // selrow-1 <= 0 holds when the removed row was 0 or 1, and both cases select row
                  // 0. For example, deleting row 3 selects row 2, and deleting row 1 selects row
                  // 0. The row-count check skips selection when the table is now empty.
                  if ( selrow-1 <=0 ) 
                  	colsTable.setRowSelectionInterval(0, 0);
                  else 
                  	colsTable.setRowSelectionInterval(selrow-1, selrow-1);
               }
            }

            colsTable.requestFocusInWindow();
         }
      }); 
      
      // Listener della selezione dei capi
   	cmb_vett.get("abilmac").addActionListener(new ActionListener() {
   		public void actionPerformed(ActionEvent evt) {
   		   // Any change in the "abilmac" combo recomputes the form state through settaStato.
   		   settaStato();
   		}
   	});
	      
      // Eventi Bottoni
      btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
   			((MyTextField)txt_vett.get("anacap_allevnasc")).requestFocusInWindow();

   			// The chosen supplier code goes into the field. settaText is then called so that
   			// field's dependent handling runs, as if the user had typed the code.
   			HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita", Clifor.TYPE_FOR, null);
   			
   			if ( valoresel.size() != 0 ) {
   				((MyTextField)txt_vett.get("anacap_allevnasc")).setMyText(valoresel.get("clifor_code"));
   				settaText((Component)txt_vett.get("anacap_allevnasc"));
   			}				
          }
      });

      btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent evt) {
              ((MyTextField)txt_vett.get("anacap_allevingr")).requestFocusInWindow();
              
              // Unlike the other supplier lookups, this one passes a ListParams built for the
              // "clifor" table instead of null.
              ListParams lp = new ListParams("clifor");
              
              HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
              
              if ( valoresel.size() != 0 ) {
                  ((MyTextField)txt_vett.get("anacap_allevingr")).setMyText(valoresel.get("clifor_code"));
                  settaText((Component)txt_vett.get("anacap_allevingr"));
              }				
           }
       });

      btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			((MyTextField)txt_vett.get("anacap_propr")).requestFocusInWindow();
   			
   			HashMap<String,String>valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
   			
   			if( valoresel.size() != 0 ) {
   				((MyTextField)txt_vett.get("anacap_propr")).setMyText(valoresel.get("clifor_code"));
   				settaText((Component)txt_vett.get("anacap_propr"));
   			}			
          }
      });

      btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent evt) {
              ((MyTextField)txt_vett.get("anacap_fiera")).requestFocusInWindow();
              
              HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati", Clifor.TYPE_FOR, null);
              
              if ( valoresel.size() != 0 ) {
                  ((MyTextField)txt_vett.get("anacap_fiera")).setMyText(valoresel.get("clifor_code"));
                  settaText((Component)txt_vett.get("anacap_fiera"));
              }				
           }
       });
      
      btn_vett.get("anacap_clivivo").addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent evt) {
              ((MyTextField)txt_vett.get("anacap_clivivo")).requestFocusInWindow();
              
              // This lookup lists customers (TYPE_CLI). The other party lookups in this method
              // list suppliers (TYPE_FOR).
              HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista Clienti", Clifor.TYPE_CLI, null);
              
              if ( valoresel.size() != 0 ) {
                  ((MyTextField)txt_vett.get("anacap_clivivo")).setMyText(valoresel.get("clifor_code"));
                  settaText((Component)txt_vett.get("anacap_clivivo"));
              }				
           }
       });

      btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			((MyTextField)txt_vett.get("anacap_matmac")).requestFocusInWindow();
   			
   			// The slaughterhouse, butcher, category and location lookups write with setText and
   			// fill their description label directly. settaText is not called for them, unlike the
   			// fields above.
   			HashMap<String,String>valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null); 
   			
   			
   			// A non-empty map whose code is empty is treated like no selection, so neither the
   			// field nor the label is changed.
   			if( valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty() ) {
   					((MyTextField)txt_vett.get("anacap_matmac")).setText(valoresel.get("tabmat_code"));
   					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
   			}
          }
      });

      btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
   			((MyTextField)txt_vett.get("anacap_macell")).requestFocusInWindow();
   			
   			HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null); 
   			
   			if( valoresel.size() != 0 ) {
   			    ((MyTextField)txt_vett.get("anacap_macell")).setText(valoresel.get("clifor_code"));
   				lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
   			}
          }
      });

      btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			((MyTextField)txt_vett.get("anacap_catspec")).requestFocusInWindow();
   			
   			// The category list is filtered by the species currently shown in the "anacap_specie"
   			// combo. The combo must have a selected item, or toString() throws.
   			HashMap<String,String>valoresel = Maccatspe.lista(conn,gl.applic,null,((MyComboBox)cmb_vett.get("anacap_specie")).getSelectedItem().toString(), null); 
   			
   			if( valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty() ) {
   					((MyTextField)txt_vett.get("anacap_catspec")).setText(valoresel.get("maccatspe_codecatspe"));
   					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
   			}
          }
      });

      btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			((MyTextField)txt_vett.get("anacap_locstaz")).requestFocusInWindow();
   			
   			HashMap<String,String>valoresel = Maclocstaz.lista(conn,gl.applic,null,null); 
			
   			if( valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty() ) {
   					((MyTextField)txt_vett.get("anacap_locstaz")).setText(valoresel.get("maclocstaz_code"));
   					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
   			}
          }
      });


      btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
    			((MyTextField)txt_vett.get("codcapoiniz")).requestFocusInWindow();
    			
    			// The start-animal picker filters by species, category, sex and slaughterhouse,
    			// and by the opposite bound "codcapofine". Its own field is left out, so the list
    			// is not narrowed by its old value.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "codcapoiniz";
    			// Newest slaughter dates are listed first.
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			// A record counts as chosen only when it carries a species.
    			if( valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty() ) {
    				((MyTextField)txt_vett.get("codcapoiniz")).setMyText(valoresel.get("anacap_codcapo"));
    				((MyTextField)txt_vett.get("annoiniz")).setMyText(valoresel.get("anacap_anno"));
    				((MyTextField)txt_vett.get("numintiniz")).setMyText(valoresel.get("anacap_numint"));
    				// One pick fills three fields: animal code, year and internal number.
    				// settaText is called on each, in that order.
    				settaText((Component)txt_vett.get("codcapoiniz"));
    				settaText((Component)txt_vett.get("annoiniz"));
    				settaText((Component)txt_vett.get("numintiniz"));
    			}			
           }
       });

      btn_vett.get("codcapofine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
    			((MyTextField)txt_vett.get("codcapofine")).requestFocusInWindow();
    			
    			// This mirrors the start-animal picker. The filter uses "codcapoiniz" as the other
    			// bound, and the result fills the three "fine" fields.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("codcapoiniz");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "codcapofine";
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty() ) {
    				((MyTextField)txt_vett.get("codcapofine")).setMyText(valoresel.get("anacap_codcapo"));
    				((MyTextField)txt_vett.get("annofine")).setMyText(valoresel.get("anacap_anno"));
    				((MyTextField)txt_vett.get("numintfine")).setMyText(valoresel.get("anacap_numint"));
    				settaText((Component)txt_vett.get("codcapofine"));
    				settaText((Component)txt_vett.get("annofine"));
    				settaText((Component)txt_vett.get("numintfine"));
    			}			
           }
       });

      btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
    			((MyTextField)txt_vett.get("dtnasciniz")).requestFocusInWindow();
    			
    			// The date pickers list one row per distinct date (GROUP BY on the date column),
    			// not one row per animal. The filter keeps the opposite date bound and both
    			// animal-code bounds, and leaves out this field's own value.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtnascfine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtnasciniz";
    			// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays and must all have the same
    			// length, one entry per shown column.
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Nascita"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtnasc"};
    			lp.GROUPBY = " GROUP BY anacap_dtnasc";
    			lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			// A selection with a null or empty date leaves the field unchanged.
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")) ) 
    				((MyTextField)txt_vett.get("dtnasciniz")).setMyText(valoresel.get("anacap_dtnasc"));
    			}
           });

      btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtnascfine")).requestFocusInWindow();
    			
  			// Same as the birth-date start picker, with "dtnasciniz" as the opposite bound.
  			ListParams lp = new ListParams("anacap");
  			ArrayList<String> sel_filters = new ArrayList<String>();
  			sel_filters.add("anacap_specie");
  			sel_filters.add("anacap_catspec");
  			sel_filters.add("anacap_sesso");
  			sel_filters.add("anacap_matmac");
  			sel_filters.add("dtnasciniz");
  			sel_filters.add("codcapoiniz");
  			sel_filters.add("codcapofine");
  			lp.WHERE = setta_filtri(sel_filters);
  			lp.LISTNAME = "dtnascfine";
  			lp.LARGCOLS = new Integer[] {120,120}; 
  			lp.NAME_COLS = new String[] {"Specie","Data Nascita"};
  			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtnasc"};
  			lp.GROUPBY = " GROUP BY anacap_dtnasc";
  			lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
   			
  			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
   			
   			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")) ) 
   				((MyTextField)txt_vett.get("dtnascfine")).setMyText(valoresel.get("anacap_dtnasc"));
           }
       });

      btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtmorteiniz")).requestFocusInWindow();
    			
    			// The death-date pickers use anacap_dtmorte for both the grouping and the value
    			// written back.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtmortefine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtmorteiniz";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Morte"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmorte"};
    			lp.GROUPBY = " GROUP BY anacap_dtmorte";
    			lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")) ) 
    				((MyTextField)txt_vett.get("dtmorteiniz")).setMyText(valoresel.get("anacap_dtmorte"));
    			}
           }
       );

      btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtmortefine")).requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtmorteiniz");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtmortefine";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Morte"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmorte"};
    			lp.GROUPBY = " GROUP BY anacap_dtmorte";
    			lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")) ) 
    				((MyTextField)txt_vett.get("dtmortefine")).setMyText(valoresel.get("anacap_dtmorte"));
    			}
           }
       );

      btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtingstainiz")).requestFocusInWindow();
    			
    			// The stall-entry date pickers group by and return anacap_dtingsta.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtingstafine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtingstainiz";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Ingresso Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtingsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtingsta";
    			lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")) ) 
    				((MyTextField)txt_vett.get("dtingstainiz")).setMyText(valoresel.get("anacap_dtingsta"));
    			}
           }
       );

      btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtingstafine")).requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtingstainiz");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtingstafine";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Ingresso Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtingsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtingsta";
    			lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")) ) 
    				((MyTextField)txt_vett.get("dtingstafine")).setMyText(valoresel.get("anacap_dtingsta"));
           }
       });

      btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtuscstainiz")).requestFocusInWindow();
    			
    			// The stall-exit date pickers group by and return anacap_dtuscsta.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtuscstafine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtuscstainiz";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Uscita Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtuscsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtuscsta";
    			lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")) ) 
    				((MyTextField)txt_vett.get("dtuscstainiz")).setMyText(valoresel.get("anacap_dtuscsta"));
    			}
           }
       );

      btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
    			((MyTextField)txt_vett.get("dtuscstafine")).requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtuscstainiz");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtuscstafine";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Uscita Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtuscsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtuscsta";
    			lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")) ) 
    				((MyTextField)txt_vett.get("dtuscstafine")).setMyText(valoresel.get("anacap_dtuscsta"));
           }
       });

      btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtmaciniz")).requestFocusInWindow();
    			
    			// The slaughter-date pickers group by and return anacap_dtmac.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtmacfine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtmaciniz";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Macellazione"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac"};
    			lp.GROUPBY = " GROUP BY anacap_dtmac";
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")) ) 
    				((MyTextField)txt_vett.get("dtmaciniz")).setMyText(valoresel.get("anacap_dtmac"));
           }
       });

      btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("dtmacfine")).requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtmaciniz");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtmacfine";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Macellazione"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac"};
    			lp.GROUPBY = " GROUP BY anacap_dtmac";
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")) ) 
    				((MyTextField)txt_vett.get("dtmacfine")).setMyText(valoresel.get("anacap_dtmac"));
           }
       });

      btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("lotmaciniz")).requestFocusInWindow();
    			
    			// Lot pickers also honour both slaughter-date bounds. This lets a chosen date
    			// range narrow the lots offered.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtmaciniz");
    			sel_filters.add("dtmacfine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			sel_filters.add("lotmacfine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "lotmaciniz";
    			lp.LARGCOLS = new Integer[] {120,120,200}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Macellazione","Lotto"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac","anacap_lotmac"};
    			// Rows are grouped by lot, so each lot appears once. The list is sorted by
    			// slaughter date, newest first.
    			lp.GROUPBY = " GROUP BY anacap_lotmac";
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
    			
    			// An empty lot code is treated as no selection.
    			if( valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty() ) 
    				((MyTextField)txt_vett.get("lotmaciniz")).setMyText(valoresel.get("anacap_lotmac"));
           }
       });

      btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("lotmacfine")).requestFocusInWindow();
    			
    			// Same as the lot start picker, with "lotmaciniz" as the opposite bound.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("dtmaciniz");
    			sel_filters.add("dtmacfine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			sel_filters.add("lotmaciniz");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "lotmacfine";
    			lp.LARGCOLS = new Integer[] {120,120,200};
    			lp.NAME_COLS = new String[] {"Specie","Data Macellazione","Lotto"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac","anacap_lotmac"};
    			lp.GROUPBY = " GROUP BY anacap_lotmac";
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
    			
    			if( valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty() ) 
    				((MyTextField)txt_vett.get("lotmacfine")).setMyText(valoresel.get("anacap_lotmac"));
           }
       });

      btn_vett.get("posreginiz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("posreginiz")).requestFocusInWindow();
    			
    			// The register-number pickers filter only by owner and by the opposite bound.
    			// Species, category and dates are not applied.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_propr");
    			sel_filters.add("posregfine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "posreginiz";
    			lp.LARGCOLS = new Integer[] {200}; 
    			lp.NAME_COLS = new String[] {"Num. Registro"};
    			lp.DB_COLS  = new String[] {"anacap_posreg"};
    			lp.ORDERBY = " ORDER BY anacap_posreg DESC";
    			lp.GROUPBY = " GROUP BY anacap_posreg";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Registri di Carico/Scarico", lp);
    			
    			// Any non-empty map is accepted here, with no check on an empty value, and the
    			// value is written with setText, so settaText is not run.
    			if( valoresel.size() != 0 ) 
    				((MyTextField)txt_vett.get("posreginiz")).setText(valoresel.get("anacap_posreg"));
           }
       });

      btn_vett.get("posregfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("posregfine")).requestFocusInWindow();
    			
    			// Mirrors the start register picker, with "posreginiz" as the opposite bound.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_propr");
    			sel_filters.add("posreginiz");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "posregfine";
    			lp.LARGCOLS = new Integer[] {200};
    			lp.NAME_COLS = new String[] {"Num. Registro"};
    			lp.DB_COLS  = new String[] {"anacap_posreg"};
    			lp.ORDERBY = " ORDER BY anacap_posreg DESC";
    			lp.GROUPBY = " GROUP BY anacap_posreg";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Registri di Carico/Scarico", lp);
    			
    			if( valoresel.size() != 0 ) 
    				((MyTextField)txt_vett.get("posregfine")).setText(valoresel.get("anacap_posreg"));
           }
       });

      btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("mod4cariniz")).requestFocusInWindow();
    			
    			// The "Modello 4" pickers follow the same pattern as the register pickers: owner
    			// plus the opposite bound, one row per distinct value.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_propr");
    			sel_filters.add("mod4carfine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "mod4cariniz";
    			lp.LARGCOLS = new Integer[] {200}; 
    			lp.NAME_COLS = new String[] {"Modello 4"};
    			lp.DB_COLS  = new String[] {"anacap_mod4car"};
    			lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
    			lp.GROUPBY = " GROUP BY anacap_mod4car";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp);
    			
    			// Any non-empty map is accepted and written with setText, with no empty-value
    			// check and no settaText.
    			if( valoresel.size() != 0 ) 
    				((MyTextField)txt_vett.get("mod4cariniz")).setText(valoresel.get("anacap_mod4car"));
           }
       });

      btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	((MyTextField)txt_vett.get("mod4carfine")).requestFocusInWindow();
    			
    			// Mirrors the start "Modello 4" picker, with "mod4cariniz" as the opposite bound.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_propr");
    			sel_filters.add("mod4cariniz");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "mod4carfine";
    			lp.LARGCOLS = new Integer[] {200}; 
    			lp.NAME_COLS = new String[] {"Modello 4"};
    			lp.DB_COLS  = new String[] {"anacap_mod4car"};
    			lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
    			lp.GROUPBY = " GROUP BY anacap_mod4car";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp);
    			
    			if( valoresel.size() != 0 ) 
    				((MyTextField)txt_vett.get("mod4carfine")).setText(valoresel.get("anacap_mod4car"));
           }
       });

      /* EVENTI TOOLBAR */
      Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
      // Each field is tied to its lookup button and to the toolbar's btntb_progext button through
      // Globs.gest_event. Fields without such a line get no toolbar link here.
      Globs.gest_event(txt_vett.get("codcapoiniz"),btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("codcapofine"),btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
     
      Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_clivivo"), btn_vett.get("anacap_clivivo"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Only focus loss matters here. settaText on the component that lost focus applies the typed
	 * value the same way as a picked one.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		@SuppressWarnings("unchecked")
		public void focusLost(FocusEvent event) {
			
			// event.getComponent() is the field that lost focus, so a single listener instance
			// serves every registered field.
			settaText(event.getComponent());				
		}
	}	

	/**
	 * This single instance is created with the object and handed to baseform in settaeventi, so
	 * baseform must be set before settaeventi runs.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	public Connection conn = null;
	private String WHERE = null;

}
