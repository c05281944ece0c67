package program.magazzino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.Path2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.utility.sendemail.SendEmail;

public class mag0100 extends Application {

	public Connection conn = null;
	
	public ResultSet clifor = null;
	private byte[] imgFirma = null;
	private MyTableInput table_corpo = null; 
	private MyTableCorpoModel table_corpo_model = null;
	public MyTableInputColumns table_corpo_model_col = null;
	private JScrollBar table_corpo_scrollh = null;
	public Doc_Form baseform = null;
	private Gest_Table gest_table = null;
	private Print_Export export = null;
	private Gest_Mag gestmag = null;
	
	@Override
	public Boolean stampa(String destin) {

		if (gest_table.task_updlist != null) 
			gest_table.task_updlist.setPause(true);
		
		export = new Print_Export(conn, context, gl);

		if (!export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin)) {
			if (gest_table.task_updlist != null) 
				gest_table.task_updlist.setPause(false);
			return false;
		}
		
		export.setCopies(txt_vett.get("tesdoc_copiedoc").getInt());
		if (gestmag.pardoc != null)
			export.setPrinter(gestmag.pardoc.getString("pardoc_printpredef"));
		
		// Dot-matrix output goes through MyTaskAghi and skips the mail, WhatsApp and archive setup
		// below.
		if (export.dotmatrix) {
	      MyTaskAghi task = new MyTaskAghi();
	      // The task is started on the event dispatch thread and the method returns true at once,
	      // before the print has run.
	      SwingUtilities.invokeLater(new Runnable() {
	           public void run() {
	               task.execute();
	           }
	       });
	       return true;
			
		}
		else {
			MyHashMap mailvalues = new MyHashMap();
			MyHashMap wavalues = new MyHashMap();
			try {
				int sel_rows[] = gest_table.getTable().getSelectedRows();
				// Recipients and phone numbers are filled only when exactly one document is
				// selected and a customer record is loaded; with several documents the mail has no
				// preset recipient.
				if (sel_rows.length == 1 && clifor != null) {
					String email_dest = Globs.DEF_STRING;
					// indirizzo in base al tipo di documento
					if (gestmag.tabdoc != null) {
						// Document types 4, 7 and 8 use the invoice address, 1, 2 and 3 the order
						// address, 0 the other one; any other type, or no tabdoc, falls through to
						// the general address.
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8))
							email_dest = clifor.getString("clifor_email_fat");
						else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(2))
							email_dest = clifor.getString("clifor_email_ord");
						else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(0))
							email_dest = clifor.getString("clifor_email_prv");
					}
					if (Globs.checkNullEmpty(email_dest))
						email_dest = clifor.getString("clifor_email_gen");
					// Assumes the general address is not null when the specific one was empty; an
					// empty general address leaves the recipient list unset.
					if (!email_dest.isEmpty()) {
						ArrayList<String> dest = new ArrayList<String>();
						dest.add(email_dest);
						mailvalues.put(SendEmail.DESTIN_A, dest);
					}
					// Mandante
					MyHashMap rowsel = gest_table.getModel().getRowAt(sel_rows[0]);
					// A mandante on the row is copied in CC, using the first non-empty address in
					// the order general, invoice, sol, order, prv, pec.
					if (rowsel != null && !rowsel.getInt("tesdoc_mandantecode").equals(Globs.DEF_INT)) {
						ResultSet mandante = Clifor.findrecord(conn, rowsel.getInt("tesdoc_mandantetype"), rowsel.getInt("tesdoc_mandantecode"));
						if (mandante != null) {
							email_dest = mandante.getString("clifor_email_gen");
							if (Globs.checkNullEmpty(email_dest))
								email_dest = mandante.getString("clifor_email_fat");
							if (Globs.checkNullEmpty(email_dest))
								email_dest = mandante.getString("clifor_email_sol");
							if (Globs.checkNullEmpty(email_dest))
								email_dest = mandante.getString("clifor_email_ord");
							if (Globs.checkNullEmpty(email_dest))
								email_dest = mandante.getString("clifor_email_prv");
							if (Globs.checkNullEmpty(email_dest))
								email_dest = mandante.getString("clifor_email_pec");
							if (!Globs.checkNullEmpty(email_dest)) {
								ArrayList<String> dest_cc = new ArrayList<String>();
								dest_cc.add(email_dest);
								mailvalues.put(SendEmail.DESTIN_CC, dest_cc);
							}
							mandante.close();
						}
					}
					// telefoni
					ArrayList<MyHashMap> vett_dest = new ArrayList<MyHashMap>();
					MyHashMap values = null;
					// Only one phone number is used: number 3 when valid, otherwise number 4, and
					// only if it passes the SMS number check.
					if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_3")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_3"))) {
						values = new MyHashMap();
						values.put("destdes", clifor.getString("clifor_ragsoc"));
						values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_3")));
						vett_dest.add(values);
					}
					if (vett_dest.isEmpty() && !Globs.checkNullEmpty(clifor.getString("clifor_telefono_4")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_4"))) {
						values = new MyHashMap();
						values.put("destdes", clifor.getString("clifor_ragsoc"));
						values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_4")));
						vett_dest.add(values);
					}
					if (!vett_dest.isEmpty())
						wavalues.put("whatsapparc_numdest", vett_dest);
					wavalues.put("whatsapparc_clifortype", clifor.getInt("clifor_codetype"));
					wavalues.put("whatsapparc_cliforcode", clifor.getInt("clifor_code"));
				}
				
				// Reads the first selected row regardless of the branch above, so at least one row
				// must be selected or the index access fails.
				MyHashMap rowsel = gest_table.getModel().getRowAt(sel_rows[0]);
				String email_oggetto = "Invio documento";
				String email_testo = "Spett.le ditta,\n\nLa presente per inviarLe il documento in allegato.\n\nDistinti saluti.\n";
				if (sel_rows.length == 1) {
					email_oggetto = "Invio documento "+rowsel.getString("tesdoc_code")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rowsel.getDateDB("tesdoc_date"))+" n. "+Globs.getDocNum(rowsel.getInt("tesdoc_num"),rowsel.getString("tesdoc_group"),rowsel.getInt("tesdoc_cliforcode"));
					email_testo = "Spett.le ditta,\n\nLa presente per inviarLe il documento in allegato.\n\nDistinti saluti.\n";
				}
				else if (sel_rows.length > 1) {
					email_oggetto = "Invio documenti";
					email_testo = "Spett.le ditta,\n\nLa presente per inviarLe i documenti in allegato.\n\nDistinti saluti.\n";
				}
				// A comment record of type 5 for the document code overrides the default subject
				// and text, each field only when not empty; with several selections the first
				// document's code decides.
				ResultSet commen = Commen.findrecord(conn, null, 5, rowsel.getString("tesdoc_code"));
				if (commen != null) {
					if (!commen.getString("commen_descript").isEmpty())
						email_oggetto = commen.getString("commen_descript");
					if (!commen.getString("commen_testo").isEmpty())
						email_testo = commen.getString("commen_testo");
					commen.close();
				}
				mailvalues.put(SendEmail.OGGETTO, email_oggetto);
				mailvalues.put(SendEmail.TESTO, email_testo);
				mailvalues.put(SendEmail.DOCCODE, rowsel.getString("tesdoc_code"));
				mailvalues.put(SendEmail.DOCDATE, rowsel.getDateDB("tesdoc_date"));
				mailvalues.put(SendEmail.DOCNUM, rowsel.getInt("tesdoc_num"));
				mailvalues.put(SendEmail.DOCGROUP, rowsel.getString("tesdoc_group"));
				mailvalues.put(SendEmail.CLIFORTYPE, rowsel.getInt("tesdoc_typesogg")); 
				mailvalues.put(SendEmail.CLIFORCODE, rowsel.getInt("tesdoc_cliforcode"));
				// Documenti Archiviati
				if (sel_rows.length == 1) {
					MyHashMap paramsagg = new MyHashMap();
					paramsagg.put("arcdocs_doccode", rowsel.getString("tesdoc_code"));
					paramsagg.put("arcdocs_docdate", rowsel.getDateDB("tesdoc_date"));
					paramsagg.put("arcdocs_docnum", rowsel.getInt("tesdoc_num"));
					paramsagg.put("arcdocs_docgroup", rowsel.getString("tesdoc_group"));
					paramsagg.put("arcdocs_clifortype", rowsel.getInt("tesdoc_typesogg"));
					paramsagg.put("arcdocs_cliforcode", rowsel.getInt("tesdoc_cliforcode"));
					if (gestmag.pardoc != null)
						paramsagg.put("pardoc_flagcomclf", gestmag.pardoc.getInt("pardoc_flagcomclf"));
					export.setParams(paramsagg);
				}
				// Archiving mode is 2 unless pardoc_flagarcdocs is 0; this line reads pardoc
				// without the null check used above, so pardoc must be loaded here.
				int flagarc = 2;
				if (gestmag.pardoc.getInt("pardoc_flagarcdocs").equals(0))
					flagarc = 0;
				// The signature image goes both into the export images and, for a single document,
				// into the printed row, and is then cleared so it is used for one print only.
				if (imgFirma != null) {
					if (export.images_df == null)
						export.images_df = new MyHashMap();
					export.images_df.put("FF_FIRMACLIFOR", imgFirma);
				}
				wavalues.put("whatsapparc_testo", email_testo);
				wavalues.put("KEY_DOCCODE", rowsel.getString("tesdoc_code"));
				wavalues.put("KEY_DOCDATE", rowsel.getDateDB("tesdoc_date"));
				wavalues.put("KEY_DOCNUM", rowsel.getInt("tesdoc_num"));
				wavalues.put("KEY_DOCGROUP", rowsel.getString("tesdoc_group"));
				wavalues.put("KEY_CLIFORTYPE", rowsel.getInt("tesdoc_typesogg"));
				wavalues.put("KEY_CLIFORCODE", rowsel.getInt("tesdoc_cliforcode"));
				// PDF
				if (!export.settaFile(null, Popup_Export.EXP_PDF, true, flagarc, mailvalues, wavalues)) {
					if (gest_table.task_updlist != null) 
						gest_table.task_updlist.setPause(false);
					return false;
				}
				ArrayList<MyHashMap> vett_tesdoc_print = new ArrayList<MyHashMap>();
				for(int idxrow=0; idxrow<sel_rows.length; idxrow++) {
					// Rows are cloned so the background print works on copies that later list
					// reloads cannot change.
					vett_tesdoc_print.add((MyHashMap)gest_table.getModel().getRowAt(sel_rows[idxrow]).clone());
				}
				if (vett_tesdoc_print.size() == 1)
					vett_tesdoc_print.get(0).put("FF_FIRMACLIFOR", imgFirma);
				imgFirma = null;
		      MyTaskPrint task = new MyTaskPrint(vett_tesdoc_print, null, false);
		      SwingUtilities.invokeLater(new Runnable() {
		           public void run() {
		               task.execute();
		           }
		       });
			}
			catch(SQLException e) {
				Globs.gest_errore(context, e, true, false);
				if (gest_table.task_updlist != null) 
					gest_table.task_updlist.setPause(false);
			}
		}
		return true;
	}




	/**
	 * Scrolls the non-fixed columns by shrinking and restoring their widths instead of moving the
	 * viewport; columns up to lastFixedIndexCol stay in place.
	 */
	private class MyAdjustmentListener implements AdjustmentListener {
	
		private int last = 0;
		private BigDecimal ratio;
		private int lastFixedIndexCol;
	
		public MyAdjustmentListener(int lastFixedIndexCol) {
			this.lastFixedIndexCol = lastFixedIndexCol;
			initScrollBarListener();
		}
	
		private void initScrollBarListener() {
			int i = 0;
			int tableWidth = 0;
			int fixedWidth = 0;
			for (i=0; i<table_corpo_model_col.getColumnCount(true); i++) {
				int colwidth = table_corpo.getColumnModel().getColumn(i).getWidth();
				if (i <= this.lastFixedIndexCol) {
					fixedWidth += colwidth;
				}
				else {
					tableWidth += colwidth;
				}
			}
			if (table_corpo_scrollh != null) {
				table_corpo_scrollh.setVisibleAmount(fixedWidth);
				table_corpo_scrollh.setMaximum(tableWidth);
			}
			// Scroll units are converted to pixels through this ratio, rounded half up to an
			// integer scale (BigDecimal keeps the scale 0 of the operands). Example: 1500 px
			// scrolling against 540 fixed gives 960/480 = 2, so one scroll unit moves 2 px. A
			// difference under 240 px gives ratio 0 and scrolling does nothing.
			this.ratio = BigDecimal.valueOf(tableWidth-fixedWidth).divide(BigDecimal.valueOf(480), RoundingMode.HALF_UP);
			table_corpo.repaint();
		}
	
		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {
			action(e);
		}

		private void action(AdjustmentEvent e) {
			int valueOnLeft = e.getValue();
			// Works from the change since the previous value, so last must follow every event,
			// including those that produce no width change.
			int diff = valueOnLeft - this.last;
			if (diff == 0)
				return;
			this.last = valueOnLeft;
			BigDecimal val = BigDecimal.valueOf(diff > 0 ? diff : -diff).multiply(this.ratio);
			int realDiff = diff > 0 ? val.intValue() : -val.intValue();
			if (diff > 0) {
				toRight(realDiff);
			}
			else if (diff < 0) {
				toLeft(realDiff);
			}
		}
	  
		private void toRight(int diff) {
			for (int i=(lastFixedIndexCol+1); i<table_corpo.getColumnModel().getColumnCount(); i++) {
				TableColumn column = table_corpo.getColumnModel().getColumn(i);
				int currWidth = column.getWidth();
				if (currWidth == 0)
					continue;
				// Shrinks columns left to right; a column narrower than the rest of the shift is
				// taken to 0 and the rest goes to the next one. Columns already at 0 are skipped.
				int appDiff = (currWidth-diff) < 0 ? currWidth : diff;
				diff -= appDiff;
				action(appDiff, column, currWidth);
				if (diff <= 0) {
					break;
				}
			}
		}
	
		private void toLeft(int diff) {
			// Restores columns right to left toward their original width in LARGCOLS, never beyond
			// it; diff is negative here, so widening means subtracting it.
			for (int i=table_corpo.getColumnModel().getColumnCount()-1; i>lastFixedIndexCol; i--) {
				TableColumn column = table_corpo.getColumnModel().getColumn(i);
				int origWidth = table_corpo.lp.LARGCOLS[i];
				int currWidth = column.getWidth();
				if (currWidth < origWidth) {
					int appDiff = (currWidth-diff) >= origWidth ?  (currWidth-origWidth) : diff;
					diff -= appDiff;
					action(appDiff, column, currWidth);
				}
				// Stops once the whole leftward shift has been applied, that is when diff is no
				// longer negative.
				if (diff >= 0) {
					break;
				}
			}
		}
	
		private void action(int diff, TableColumn tableColumn, int width) {
			// Min, max and preferred width are all pinned to the new value so the table layout
			// cannot resize the column again.
			tableColumn.setWidth(width-diff);
			tableColumn.setMinWidth(width-diff);
			tableColumn.setMaxWidth(width-diff);
			tableColumn.setPreferredWidth(width-diff);  	  
		}
	}




	/**
	 * Renders body cells with a focus border, a tooltip by movement type and a promotion badge
	 * drawn in paint.
	 */
	class TableCorpoRenderer extends DefaultTableCellRenderer {
      private static final long serialVersionUID = 1L;

	   int rowcur = -1;
      private Border border_nul = null;
      private Border border_sel = null;
      private Font font = null;
      
      public TableCorpoRenderer() {
         super();
         font = new Font("SansSerif", Font.BOLD, table_corpo.getFont().getSize());
         border_nul = new EmptyBorder(new Insets(2, 4, 2, 4));
         border_sel = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(table_corpo.getSelectionBackground().darker(), 2), BorderFactory.createEmptyBorder(0,2,0,2));
         if (gc != null && gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null)
            border_sel = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(gc.vettcol.getColor("tabcol_colbd_gridcellfocus"), 2), BorderFactory.createEmptyBorder(0,2,0,2));
      }
      
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

         // The row is stored because paint() has no row argument and reads it from the last call
         // to this method.
         rowcur = row;
         JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         // bordi
         cell.setBorder(border_nul);
         if (hasFocus) { 
            cell.setBorder(border_sel);
         }
         
         MyHashMap vettrow = table_corpo_model.getRowAt(rowcur);
         if (vettrow != null) {
         	if (vettrow.getInt("movmag_typemov").equals(0)) {
         		if (!Globs.checkNullEmpty(vettrow.getString("movmag_promocode")))
         			cell.setToolTipText("Articolo in Promozione: "+vettrow.getString("movmag_promocode"));
         		else
         			cell.setToolTipText("Articolo");
         	}
         	else if (vettrow.getInt("movmag_typemov").equals(1))
         		cell.setToolTipText("Commento");
         	else if (vettrow.getInt("movmag_typemov").equals(2))
         		cell.setToolTipText("Estemporaneo");
         }
         return cell;
      }

      @Override
      public void paint(Graphics g) {
         super.paint(g);
         MyHashMap vettrow = table_corpo_model.getRowAt(rowcur);
         if (vettrow == null)
         	return;
         Graphics2D g2d = (Graphics2D)g;
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         // Promotion type 2 draws a yellow circle with a "P" at the right edge of the movement
         // type column; any other item row with a promotion code gets a gradient star instead.
         if (vettrow.getInt("movmag_promotype").equals(2)) {
         	int diametro = g2d.getFontMetrics().getHeight()-4;
         	int posx = table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_typemov")).getWidth() - diametro - 4;
         	// Vertically centres the circle in the row; the glyph baseline sits 2 px above its
         	// bottom.
         	int posy = table_corpo.getRowHeight(rowcur)/2 - diametro/2;
         	g2d.setColor(Color.decode("#FFFF4D"));
         	g2d.fillOval(posx, posy, diametro, diametro);
         	g2d.setColor(Color.decode("#FF3333"));
         	g2d.drawOval(posx, posy, diametro, diametro);
         	float x = (float)(posx + (diametro/2) - (g2d.getFontMetrics().getStringBounds("P", g2d).getWidth() / 2));
         	float y = (float)posy + diametro - 2;
            g2d.setFont(g2d.getFont().deriveFont(g2d.getFont().getSize()-1f).deriveFont(Font.BOLD));
         	g2d.setColor(Color.decode("#FF3333"));
         	g2d.drawString("P", x, y);
         }
         else if (vettrow.getInt("movmag_typemov").equals(0) && !Globs.checkNullEmpty(vettrow.getString("movmag_promocode"))) {
         	float step = 0f;
         	int diametro = g2d.getFontMetrics().getHeight()-6;
         	int posx = table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_typemov")).getWidth() - diametro;
         	int posy = table_corpo.getRowHeight(rowcur)/2;
         	g2d.setPaint(new RadialGradientPaint(new Point(posx,posy), diametro,
         	    new float[] {0f,1f} , new Color[] { Color.YELLOW,Color.RED }));
         	// An 8-ray star with the inner radius a third of the outer one, centred on the right
         	// edge of the column, so part of it falls outside the cell.
         	g2d.fill(createStar(posx,posy, diametro/3,diametro-2,8,step));
         }
      }

      private Shape createStar(double centerX, double centerY, double innerRadius, double outerRadius, int numRays,
            double startAngleRad) {
    	    Path2D path = new Path2D.Double();
    	    double deltaAngleRad = Math.PI / numRays;
    	    // Points alternate between outer (even i) and inner (odd i) radius, 2·numRays in all,
    	    // spaced π/numRays apart.
    	    for (int i = 0; i < numRays * 2; i++) {
    	        double angleRad = startAngleRad + i * deltaAngleRad;
    	        double ca = Math.cos(angleRad);
    	        double sa = Math.sin(angleRad);
    	        double relX = ca;
    	        double relY = sa;
    	        if ((i & 1) == 0) {
    	            relX *= outerRadius;
    	            relY *= outerRadius;
    	        } else {
    	            relX *= innerRadius;
    	            relY *= innerRadius;
    	        }
    	        if (i == 0) {
    	            path.moveTo(centerX + relX, centerY + relY);
    	        } else {
    	            path.lineTo(centerX + relX, centerY + relY);
    	        }
    	    }
    	    path.closePath();
    	    return path;
    	}

   }



   class MyTableCorpoModel extends AbstractTableModel {
       private static final long serialVersionUID = 1L;

       private MyTableInput TABLE = null; 
       
       public MyTableCorpoModel(MyTableInput table) {
           super();
           // Creating the model resets the movement list in gestmag, so it must not be built after
           // rows have been loaded.
           if (gestmag != null)
              gestmag.vett_movmag = new ArrayList<MyHashMap>();
           this.TABLE = table;
           if (TABLE != null)
              TABLE.setModel(this);
        }

   }
   
}
