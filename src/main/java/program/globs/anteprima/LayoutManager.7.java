package program.globs.anteprima;

import com.itextpdf.text.Font;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.TransferHandler;
import program.globs.Globs;
import program.globs.MyHashMap;

public class LayoutManager extends JFrame {

	private ArrayList<ArrayList<MyHashMap>> vett_print = null;		//oggetti da stampare, una lista per pagina
	private ArrayList<MyHashMap> vett_selobj = null;				//oggetti selezionati
	int currpage = 0;
	private Rectangle rect_selection = null;
	public int pageform = 0;
	public int pagerot = 0;

	private Point point_iniz = null, point_drag = null;				//coordinate mouse per funzione trascinamento
	private Boolean mouse_drag = false;

	private DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
	
	class scrivi_immagine implements Printable
	{

		@Override
		public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
			
			// Returning 1 is Printable.NO_SUCH_PAGE, which tells the print system there is nothing
			// more to print; 0 at the end is PAGE_EXISTS.
			if (vett_print == null || vett_print.size() == 0) return 1;		//nessuna pagina da stampare

			if (pageIndex < vett_print.size())								//solo fino a che sono in pagina corretta!
			{
				// currpage follows whichever page the print system last asked for, so it reflects
				// the last page rendered, not one chosen by the user.
				currpage = pageIndex;

				// The sort fixes the drawing order: lower coordi_levelobj first, then higher
				// coordi_object first, then coordi_numprog, so later rows paint over earlier ones.
				Collections.sort(vett_print.get(pageIndex), new Comparator<MyHashMap>() {
					@Override
					public int compare(MyHashMap o1, MyHashMap o2) {
						//prima guardo se diversi: numLevel
						int c = o1.getInt("coordi_levelobj").compareTo(o2.getInt("coordi_levelobj"));
						if (c == 0) {
							//se uguali: tipo oggetto (decrescente)
							c = o2.getInt("coordi_object").compareTo(o1.getInt("coordi_object"));
							if (c == 0) {
								//se uguali: numProg
								c = o1.getInt("coordi_numprog").compareTo(o2.getInt("coordi_numprog"));
							}
						}
						return c;
					}
				});

				//abilito antialiasing sempre
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

				//ruoto pagina (non con pageform 5)
				if (pageform != 5 && pagerot != 0)
				{
					// Rotation is about the clip's centre, so the page turns in place; quarter
					// turns only, any other pagerot value leaves the page unrotated.
					if (pagerot==1) g2d.rotate(Math.toRadians(90), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
					else if (pagerot==2) g2d.rotate(Math.toRadians(180), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
					else if (pagerot==3) g2d.rotate(Math.toRadians(270), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
				}

				//dati incolonnati
				ArrayList<MyHashMap> vett_rows = vett_print.get(pageIndex);
				String comando = "", param = "";
				for (int x = 0; x < vett_rows.size(); x++)
				{
					MyHashMap row = vett_rows.get(x);
					comando = row.getString("pers_comando");
					// Rows with no X position are skipped entirely, so they are never drawn and
					// never show the selection highlight.
					if (row.getInt("coordi_posx").equals(Globs.DEF_INT)) continue;
					// Print mode 1 marks a row drawn on the first page only.
					if (row.getInt("coordi_printmode").equals(1) && pageIndex > 0) continue;

					int fontdim = row.getInt("coordi_fontdim");
					// Format 5 ignores each row's font size and uses 10; the same fontdim also
					// sets the line step and the text offsets below.
					if (pageform == 5) fontdim = 10;
					java.awt.Font font = new java.awt.Font(row.getString("coordi_fontname"), row.getInt("coordi_fonttype"), fontdim);
					Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
					if (row.getInt("coordi_fonttype").equals(4)) attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
					if (!row.getDouble("coordi_charspace").equals(Globs.DEF_DOUBLE)) attributes.put(TextAttribute.TRACKING, row.getDouble("coordi_charspace"));
					// deriveFont is applied only when underline or tracking was requested, so the
					// plain font is kept otherwise.
					if (attributes != null && !attributes.isEmpty()) font = font.deriveFont(attributes);
					// Character scale is a percentage applied to width only, e.g. 80 gives a 0.8
					// horizontal scale with height unchanged.
					if (!row.getInt("coordi_charscale").equals(Globs.DEF_INT)) font = font.deriveFont(AffineTransform.getScaleInstance(row.getInt("coordi_charscale") / 100.0, 1));
					g2d.setFont(font);
					// Colours are stored as hex without a prefix, e.g. "FF0000"; Color.decode
					// needs the "0x" added and throws on a value that is not hex.
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
					if (row.getBoolean("coordi_disable")) g2d.setColor(Color.decode("0xC0C0C0"));

					//disegno qua bordo per oggetto
					g2d.getStroke();
					BasicStroke stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
					// Pen types 1 to 3 are dashed patterns; any other value keeps the solid stroke
					// built above.
					if (row.getInt("coordi_pentip") == 1) stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { row.getFloat("coordi_pendim"), 5f }, 0f);
					else if (row.getInt("coordi_pentip") == 2) stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 10f, 15f }, 0f);
					else if (row.getInt("coordi_pentip") == 3) stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 10f, 5f }, 0f);
					g2d.setStroke(stroke);

					int tmp_posy = row.getInt("coordi_posy");
					int tmp_lineendy = row.getInt("coordi_lineendy");
					int tmp_posx = row.getInt("coordi_posx");
					String colborder = row.getString("coordi_colborder");
					if (vett_selobj != null && vett_selobj.size() > 0)				//cerco se oggetto selezionato per solo cambio bordo
					{
						for (int num_selobj = 0; num_selobj < vett_selobj.size(); num_selobj++)
						{
							MyHashMap row_selobj = vett_selobj.get(num_selobj);
							// Selected objects are matched by coordi_numprog only, so it must be
							// unique within the page.
							if (vett_selobj.get(num_selobj).getInt("coordi_numprog").equals(row.getInt("coordi_numprog")))		//trovato oggetto
							{
								// A selected object keeps its own colours but its border is drawn
								// in a fixed red.
								colborder = "9F000F";			//forzo rosso
								g2d.setColor(Color.decode("0x" + colborder));				//la forzo anche col nuovo colore
								if (vett_selobj.get(num_selobj).getInt("coordi_object") == 8)		//cornice solo per oggetto di tipo 8
								{
									g2d.setStroke(new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
									// The frame is one pixel larger on every side than the image,
									// so it does not cover the image edges.
									g2d.drawRect(row.getInt("coordi_posx") - 1, tmp_posy - 1, row.getInt("coordi_imagelar") + 2, row.getInt("coordi_imagealt") + 2);
								}
								break;					//esco fuori dal ciclo
							}
						}
					}

					if (comando.equalsIgnoreCase("drawString"))			// ****** TESTO ******
					{
						FontMetrics fm;
						param = ".";
						// Only type 3 prints real text; types 1 and 2 show the placeholders "DBS"
						// and "VAR", and any other type shows ".".
						if (row.getInt("coordi_object").equals(3)) param = row.getString("coordi_param");
						else if (row.getInt("coordi_object").equals(1)) param = "DBS";
						else if (row.getInt("coordi_object").equals(2)) param = "VAR";

						//allineamento del punto di rotazione
						if (row.getInt("coordi_align").equals(1))
						{
							fm = g2d.getFontMetrics();
							// Alignment 1 centres the text on coordi_posx and 2 right-aligns it;
							// this sets the pivot for the rotation below from the unexpanded
							// placeholder text.
							tmp_posx -= fm.stringWidth(param) / 2;
						}
						else if (row.getInt("coordi_align").equals(2))
						{
							fm = g2d.getFontMetrics();
							tmp_posx -= fm.stringWidth(param);
						}

						//ruoto solo oggetto
						AffineTransform orig = g2d.getTransform();
						// The angle is negated so that a positive coordi_rotazione turns the text
						// counter-clockwise on screen.
						g2d.rotate(-Math.toRadians(row.getInt("coordi_rotazione")), tmp_posx, tmp_posy);

						//elaborazione stringa
						if (row.getInt("coordi_object").equals(3)) param = getCampoText(row);
						// The -1 limit keeps trailing empty lines, so a text ending in a newline
						// still moves the next line down.
						String[] multiline_str = param.split("\\r?\\n", -1);
						for (int line = 0; line < multiline_str.length; line++)
						{
							tmp_posx = row.getInt("coordi_posx");
							if (row.getInt("coordi_align").equals(1))
							{
								fm = g2d.getFontMetrics();
								tmp_posx -= fm.stringWidth(multiline_str[line]) / 2;
							}
							else if (row.getInt("coordi_align").equals(2))
							{
								fm = g2d.getFontMetrics();
								tmp_posx -= fm.stringWidth(multiline_str[line]);
							}
							g2d.drawString(multiline_str[line], tmp_posx, tmp_posy);
							// The transform is restored after the first line, so only the first
							// line of a multiline text is rotated.
							g2d.setTransform(orig);
							if (row.getInt("coordi_type").equals(1))
							{
								// For type 1 the line spacing is coordi_corporigsalto when set,
								// otherwise the font size.
								if (!row.getInt("coordi_corporigsalto").equals(Globs.DEF_INT)) tmp_posy += row.getInt("coordi_corporigsalto");
								else tmp_posy += fontdim;
							}
							else tmp_posy += fontdim;
							
						}
					}
					else if (comando.equalsIgnoreCase("drawLine"))		// ****** LINEA ******
					{
						g2d.setColor(Color.decode("0x" + colborder));
						g2d.drawLine(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_lineendx"), tmp_lineendy);
					}
					else if (comando.equalsIgnoreCase("drawRect"))		// ****** RETTANGOLO ******
					{
						g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
						if (!row.getInt("coordi_rettsmu").equals(Globs.DEF_INT)) g2d.fillRoundRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"), row.getInt("coordi_rettsmu"), row.getInt("coordi_rettsmu"));
						else g2d.fillRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
						g2d.setColor(Color.decode("0x" + colborder));
						if (!row.getInt("coordi_rettsmu").equals(Globs.DEF_INT)) g2d.drawRoundRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"), row.getInt("coordi_rettsmu"), row.getInt("coordi_rettsmu"));
						else g2d.drawRect(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
						// The rectangle's label sits 3 px in from the left edge and one font size
						// below the top.
						g2d.drawString(row.getString("coordi_param"), row.getInt("coordi_posx") + 3, tmp_posy + fontdim);
					}
					else if (comando.equalsIgnoreCase("drawCircle"))	// ****** CERCHIO ******
					{
						g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
						g2d.fillOval(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
						g2d.setColor(Color.decode("0x" + colborder));
						g2d.drawOval(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_rettlar"), row.getInt("coordi_rettalt"));
					}
					else if (comando.equalsIgnoreCase("drawCurve"))		// ****** ARCO ******
					{
						g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
						// Width and height come from the centre point minus the origin, and
						// coordi_curvendx and coordi_curvendy are passed as the start angle and
						// arc extent in degrees.
						g2d.fillArc(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_curvcentx") - row.getInt("coordi_posx"), row.getInt("coordi_curvcenty") - tmp_posy, row.getInt("coordi_curvendx"), row.getInt("coordi_curvendy"));
						g2d.setColor(Color.decode("0x" + colborder));
						g2d.drawArc(row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_curvcentx") - row.getInt("coordi_posx"), row.getInt("coordi_curvcenty") - tmp_posy, row.getInt("coordi_curvendx"), row.getInt("coordi_curvendy"));
					}
					else if (comando.equalsIgnoreCase("drawImage"))		// ****** IMMAGINE  ******
					{
						if (row.getBytes("coordi_image") != null)
						{
							byte img_array[] = row.getBytes("coordi_image");
							BufferedImage buffimg = null;
							// If decoding fails buffimg stays null and drawImage then draws
							// nothing, but the label is still written.
							try { buffimg = ImageIO.read(new ByteArrayInputStream(img_array));
							} catch (Exception e) { e.printStackTrace(); }
							g2d.drawImage(buffimg, row.getInt("coordi_posx"), tmp_posy, row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"), null);
							// The image label goes one font size above the image's top edge.
							g2d.drawString(row.getString("coordi_param"), row.getInt("coordi_posx") + 3, tmp_posy - fontdim);
						}
						else g2d.drawString("NO IMAGE", row.getInt("coordi_posx"), tmp_posy);
					}
					else if (comando.equalsIgnoreCase("drawBarcode"))		// ****** BARCODE  ******
					{
						Image barcodeimg = getBarcode(row.getString("coordi_param"), row.getString("coordi_fontname"), fontdim, row.getInt("coordi_fonttype"), row.getInt("coordi_align"), colborder, row.getString("coordi_colbackgr"), row.getInt("coordi_bartype"), row.getInt("coordi_barlar"), row.getInt("coordi_baralt"), row.getFloat("coordi_barbarlar"), row.getInt("coordi_barbaralt"), row.getFloat("coordi_barbarsep"), row.getInt("coordi_barposcode"), row.getBoolean("coordi_barextend"), row.getBoolean("coordi_barsstext"));
						if (barcodeimg != null)
						{
							int lar = barcodeimg.getWidth(null), alt = barcodeimg.getHeight(null);
							// The stored size replaces the generated image's own size only when
							// both width and height are set.
							if (!row.getInt("coordi_barlar").equals(Globs.DEF_INT) && !row.getInt("coordi_baralt").equals(Globs.DEF_INT))
							{
								lar = row.getInt("coordi_barlar");
								alt = row.getInt("coordi_baralt");
							}

							// The barcode is lifted by one font size, while the code text below is
							// measured from the unshifted tmp_posy.
							g2d.drawImage(barcodeimg, row.getInt("coordi_posx"), tmp_posy - fontdim, lar, alt, null);

							tmp_posx = row.getInt("coordi_posx");
							if (row.getInt("coordi_align").equals(1))
								tmp_posx = tmp_posx - g2d.getFontMetrics().stringWidth(row.getString("coordi_param")) / 2 + lar / 2;
							else if (row.getInt("coordi_align").equals(2))
								tmp_posx = tmp_posx - g2d.getFontMetrics().stringWidth(row.getString("coordi_param")) + lar;

							// coordi_barposcode above the default puts the code text that far
							// below the barcode; below the default puts it at that offset from the
							// top; equal to the default means no text.
							if (row.getInt("coordi_barposcode").compareTo(Globs.DEF_INT) > 0)
								g2d.drawString(row.getString("coordi_param"), tmp_posx, tmp_posy + alt + row.getInt("coordi_barposcode"));
							else if (row.getInt("coordi_barposcode").compareTo(Globs.DEF_INT) < 0)
								g2d.drawString(row.getString("coordi_param"), tmp_posx, tmp_posy + row.getInt("coordi_barposcode"));
						}
						else
						{
							g2d.setColor(Color.red);
							g2d.drawString("Barcode non valido!!", row.getInt("coordi_posx"), tmp_posy);
						}
					}

				}
				//se in selezione disegno colore della selezione
				if (rect_selection != null && mouse_drag == true)
				{
					// The selection overlay is drawn last, on top of all objects, as a translucent
					// light blue fill with a darker outline.
					rect_selection.setFrameFromDiagonal(point_iniz, point_drag);
					g2d.setColor(new Color(192, 225, 255, 100));
					g2d.fill(rect_selection);

					g2d.setColor(new Color(192, 225, 255).darker());
					g2d.draw(rect_selection);
				}
			}
			else return 1;
			return 0;
		}
	}
	
	private class ArrayListTransferHandler extends TransferHandler
	{
		private static final long serialVersionUID = 1L;
		private DataFlavor serialArrayListFlavor = null;
		private Clipboard clip = null;
		public ArrayListTransferHandler()
		{
			// A security manager can block access to the system clipboard; a private clipboard is
			// used in its place.
			try {	clip = Toolkit.getDefaultToolkit().getSystemClipboard();} 
			catch (java.lang.SecurityException e)
			{	clip = new Clipboard("Sandboxed Clipboard");	}
			serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
		}

		@Override
		public boolean canImport(TransferSupport support)
		{
			// Only drag-and-drop is accepted, never paste, and only when the source allows a move.
			if (!support.isDrop())	{return false;}
			if (!support.isDataFlavorSupported(serialArrayListFlavor))	{return false;}
			// Fetch the source actions as an integer bitmask
			int sA = support.getSourceDropActions();
			// Is "move" an acceptable action?
			boolean moveSupported = (MOVE & sA) == MOVE;
			if (moveSupported) {
				support.setDropAction(MOVE);
				return true;
			}
			return false;
		}

		@Override
		protected Transferable createTransferable(JComponent comp)
		{
			if (vett_selobj == null || vett_selobj.size() == 0) return null;
			// The transferable holds a copy made by Globs.copy_arraylist, so later changes to the
			// selection do not change data already dragged.
			return new ArrayListTransferable(vett_selobj);			//raccolgo oggetti da copiare
		}

		@Override
		public int getSourceActions(JComponent c) {
			return COPY_OR_MOVE;
		}

		@Override
		public boolean importData(TransferSupport support)
		{
			ArrayList<MyHashMap> data = null;
			try {
				data = (ArrayList<MyHashMap>) support.getTransferable().getTransferData(serialArrayListFlavor);
				//copio nella clipboard il transfert
				clip.setContents(support.getTransferable(), null);				//riscrivo nella clipboard
				// The dropped data goes to the clipboard and is then exported again as a move.
				exportToClipboard(null, clip, MOVE);							//lancio copia controllando cosa c'e' nella clipboard
			}
			catch (UnsupportedFlavorException ufe) { return false; }
			catch (IOException ieo) { return false; }
			return true;
		}

		@Override
		protected void exportDone(JComponent comp, Transferable data, int action)
		{
			if (action != MOVE) { return; }
			ArrayList<MyHashMap> vett = null;
			// The moved list is read but not used any further.
			try { vett = (ArrayList<MyHashMap>) data.getTransferData(serialArrayListFlavor);
			} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public class ArrayListTransferable implements Transferable
	{
		/**
		 * This flavor must match the handler's flavor, both built from ArrayList.class with the
		 * name "ArrayList", or canImport rejects the drop.
		 */
		private DataFlavor serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
		ArrayList<MyHashMap> data = null;
		public ArrayListTransferable(ArrayList<MyHashMap> alist) {
			data = Globs.copy_arraylist(alist);
		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException {
			if (isDataFlavorSupported(flavor)) {
				return data;
			}
			throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			if (serialArrayListFlavor.equals(flavor)) {
				return true;
			}
			return false;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { serialArrayListFlavor };
		}
	}

}
