/*
 * Shows a modal dialog that draws the chain of documents, ledger registrations and instalments
 * linked to one starting document as coloured boxes joined by lines. A background task calls
 * DrawingCanvas.leggiDocs twice, once following derived documents and once following source
 * documents, and each call queries the database recursively and fills the shared vettObj list of
 * box maps. The canvas paints that list, and a mouse listener lets the user drag boxes or
 * double-click one to open its record. A second task run of the same worker renders the canvas
 * into a PDF and opens it.
 */
package program.base;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import program.db.DatabaseActions;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;

/**
 * Modal dialog for one starting document, whose keys arrive in the values map. The canvas, the
 * progress task and the mouse listener are inner classes that share this dialog's fields: values,
 * conn, selObj and the point_* fields.
 */
public class Popup_FlusDoc extends JDialog {
	private static final long serialVersionUID = 1L;

	/* dichiarazioni */
	private JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	/**
	 * Key of the starting document, read through the tesdoc_code, tesdoc_date, tesdoc_num,
	 * tesdoc_group, tesdoc_typesogg and tesdoc_cliforcode entries, plus tesdoc_clifordesc for the
	 * title text. When it is null the constructor returns before building any component.
	 */
	private MyHashMap values = null;
	/**
	 * Instance result set by the Close button (true) or by ESC (false); showDialog reports the
	 * static valoresel instead.
	 */
	public boolean ret = false;
	/**
	 * Static so that showDialog can read it after the modal dialog has been disposed; it is set
	 * together with ret by the same two actions.
	 */
	private static boolean valoresel = false;
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * The canvas that owns the box list; created in initialize, so it is null until then.
	 */
	private DrawingCanvas panel_obj = null;
	/**
	 * Also reassigned by mouseMoved to whatever box is under the pointer, so the box that a drag
	 * moves is the last one hovered or pressed.
	 */
	private MyHashMap selObj = null; // Oggetto attualmente selezionato.
	/**
	 * Start point of the current drag step; mouseDragged advances it after each step so every step
	 * applies only the new movement.
	 */
	private Point point_iniz = null;
	private Point point_drag = null;
	private Point point_fine = null;
	/**
	 * Press position kept for the whole drag, so mouseReleased can undo the entire move when the
	 * button is released outside the canvas.
	 */
	private Point point_iniz_save = null;
	private MyLabel lbl_numobj = null;
	private MyButton btn_zoom_del = null;
	private MyLabel lbl_zoom_vis = null;
	private MyButton btn_zoom_add = null;
	private MyButton btn_fullscreen = null;
	private MyButton btn_stampa = null;
	private MyButton btn_conferma = null;
	private MyProgressPanel progress = null;

	/* costanti */
	private static String COL_PRV = "#FBD75B";
	/**
	 * Fill colours, passed through Color.decode, one per box kind: document columns use the first
	 * five, ledger registrations COL_PNT and instalments COL_EFF.
	 */
	private static String COL_ORD = "#B6C7EA";
	private static String COL_DDT = "#46D6DB";
	private static String COL_FAT = "#7AE7BF";
	private static String COL_NCD = "#FFB878";
	private static String COL_PNT = "#FF887C";
	private static String COL_EFF = "#DBADFF";
	/**
	 * Minimum and maximum box sizes are equal, so calcola_newarea always brings a box back to 140
	 * x 50 and a drag can only change its position.
	 */
	private static double OBJ_WIDTH_MIN = 140;
	private static double OBJ_HEIGHT_MIN = 50;
	private static double OBJ_WIDTH_MAX = 140;
	private static double OBJ_HEIGHT_MAX = 50;

	/* e-colori */
	private Gest_Color gc = null;

	/* task di progressbar */
	class MyTask extends SwingWorker<Object, Object> {
		/**
		 * 0 reads the flow into the canvas; 1 writes the canvas to a PDF. Any other value does
		 * nothing in doInBackground and still returns RET_OK.
		 */
		private int oper = Globs.DEF_INT;

		public MyTask(int oper) {
			super();
			this.oper = oper;
		}

		/**
		 * Runs on a worker thread; each branch only fills the shared canvas list or writes the
		 * file, and the Swing-side sizing and file opening are left to done().
		 */
		@Override
		protected String doInBackground() {
			progress.init(0, 0, 0, true);
			progress.setmex(2, "Attendere prego");
			progress.setmex(1, "Elaborazione in corso...");

			// The same starting key is read in both directions, so its box is built twice; the
			// duplicate check at the end of leggiDocs merges the second copy into the first.
			if (oper == 0) {
				panel_obj.leggiDocs(1, values);
				panel_obj.leggiDocs(2, values);

			} else if (oper == 1) {
				try {
					// A3 in landscape with 15-point margins on every side; the 30 subtracted below
					// accounts for the two margins on each axis.
					Document document = new Document(PageSize.A3.rotate(), 15, 15, 15, 15);
					PdfWriter writer = PdfWriter.getInstance(document,
							new FileOutputStream(new StringBuilder(String.valueOf(Globs.PATH_STAMPE)).append("flussodoc.pdf").toString()));
					document.open();

					// Title fallback used when the starting key lacks a document code.
					String strdoc = "\"errore - chiavi del documento non trovate\"";
					if (values != null && !values.isEmpty() && !values.getString("tesdoc_code").isEmpty()) {
						String clifordesc = Globs.DEF_STRING;
						if (values.getInt("tesdoc_typesogg").equals(0)) {
							clifordesc = new StringBuilder(" - Cliente: ").append(values.getString("tesdoc_clifordesc")).toString();
						} else if (values.getInt("tesdoc_typesogg").equals(1)) {
							clifordesc = new StringBuilder(" - Fornitore: ").append(values.getString("tesdoc_clifordesc")).toString();
						}
						strdoc = new StringBuilder("Flusso del documento \"")
								.append(Globs.getDocDesc(values.getString("tesdoc_code"), values.getString("tesdoc_date"), values.getInt("tesdoc_num"), values.getString("tesdoc_group"), values.getInt("tesdoc_cliforcode"))).append(clifordesc).append("\"").toString();
					}

					Paragraph tit = new Paragraph(strdoc, FontFactory.getFont(FontFactory.HELVETICA, 18, Font.BOLD));
					tit.setAlignment(Paragraph.ALIGN_CENTER);
					document.add(tit);

					// The image takes the canvas's current pixel size, which setScale derives from
					// the zoom, and paint() applies the same zoom, so the PDF reflects the zoom
					// shown on screen.
					BufferedImage image = new BufferedImage(panel_obj.getWidth(), panel_obj.getHeight(), BufferedImage.TYPE_INT_RGB);
					Graphics2D g2d = (Graphics2D) image.getGraphics();
					g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					panel_obj.paint(g2d);

					// Example: a 1380 x 450 canvas on a page about 1190 x 842 points fits a box of
					// about 1160 x 812, so it scales by about 0.84 to roughly 1160 x 378. Its
					// lower edge is then set at about 421 - 189, i.e. 232 points, which centres it
					// vertically.
					Image iTextImage = Image.getInstance(writer, image, 1);
					iTextImage.scaleToFit(document.getPageSize().getWidth() - 30, document.getPageSize().getHeight() - 30);
					iTextImage.setAbsolutePosition(15, document.getPageSize().getHeight() / 2 - iTextImage.getPlainHeight() / 2);
					document.add(iTextImage);

					document.close();

				} catch (DocumentException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (FileNotFoundException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			// Failures are reported inside the catch blocks, and RET_OK is returned even then, so
			// done() still runs its success branch.
			return Globs.RET_OK;
		}

		/**
		 * Runs on the Swing thread after doInBackground; the progress panel is closed first so it
		 * is closed on every path.
		 */
		@Override
		protected void done() {
			progress.finish();

			try {
				// get() rethrows a worker exception as ExecutionException, which is handled below.
				String ret = (String) get();

				if (ret.equals(Globs.RET_OK)) {
					if (oper == 0) {
						// Finds the lowest-right corner reached by any box to size the scroll
						// area. Example: a box at x 1200 with width 140 gives 1340, plus the 20
						// margin gives 1360, which stays below the default width of 1380, so 1380
						// is kept.
						int max_posx = 0;
						int max_posy = 0;
						for (int x = 0; x < panel_obj.vettObj.size(); x++) {
							int cur_posx = (panel_obj.vettObj.get(x).getInt("doc_posx") + panel_obj.vettObj.get(x).getInt("doc_dimw"));
							int cur_posy = (panel_obj.vettObj.get(x).getInt("doc_posy") + panel_obj.vettObj.get(x).getInt("doc_dimh"));
							if (cur_posx > max_posx) {
								max_posx = cur_posx;
							}
							if (cur_posy > max_posy) {
								max_posy = cur_posy;
							}
						}
						max_posx += 20;
						max_posy += 20;

						// Never shrink below the default size set in the DrawingCanvas
						// constructor.
						if (max_posx < panel_obj.getPreferredSize().width) {
							max_posx = panel_obj.getPreferredSize().width;
						}
						if (max_posy < panel_obj.getPreferredSize().height) {
							max_posy = panel_obj.getPreferredSize().height;
						}

						// The unscaled size is stored so setScale can multiply it later; the
						// preferred size set here is for zoom 1.0.
						panel_obj.form_dimw = max_posx;
						panel_obj.form_dimh = max_posy;
						panel_obj.setMinimumSize(new Dimension(max_posx, max_posy));
						panel_obj.setPreferredSize(new Dimension(max_posx, max_posy));

					} else if (oper == 1) {
						File file = new File(new StringBuilder(String.valueOf(Globs.PATH_STAMPE)).append("flussodoc.pdf").toString());
						// The file is opened only if the writer produced it, and deleteOnExit
						// removes it when the JVM ends.
						if (file.exists()) {
							Globs.apriFile(new File(new StringBuilder(String.valueOf(Globs.PATH_STAMPE)).append("flussodoc.pdf").toString()));
							file.deleteOnExit();
						}
					}
				}

				// Runs after both task kinds, so the count also refreshes after a PDF export.
				lbl_numobj.setText(new StringBuilder("Numero operazioni: ").append(panel_obj.getDocs().size()).toString());

			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}

	/**
	 * Private; callers go through showDialog. The dialog is modal to the main frame, so the final
	 * setVisible(true) blocks until the window is disposed.
	 */
	private Popup_FlusDoc(Connection conn, Gest_Lancio gl, String titolo, MyHashMap values) {
		super(Globs.MENUFRAME, true);
		this.conn = conn;
		this.gl = gl;
		this.values = values;
		// With no key the dialog is neither built nor shown, so showDialog returns false at once.
		if (values == null) {
			return;
		}

		// Colours are applied after initialize because setComponents needs the finished component
		// tree.
		gc = new Gest_Color(null);

		initialize();
		gc.setComponents(this);

		settaeventi();

		if (titolo != null && !titolo.isEmpty()) {
			setTitle(titolo);
		}

		panel_obj.setBackground(Color.WHITE);

		// Started through invokeLater so the read begins from the event queue once the blocking
		// setVisible below has started pumping events for the modal dialog.
		final MyTask task = new MyTask(0);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

		pack();
		Globs.centerWindow(this);
		// Blocks here until ESC or the Close button disposes the dialog.
		setVisible(true);
	}

	/**
	 * The result is read from a static field, reset here before the dialog opens.
	 */
	public static boolean showDialog(Connection conn, Gest_Lancio gl, String titolo, MyHashMap values) {
		// Runs only after the constructor returns, which for a modal dialog means after it was
		// closed, so it sees the value set by the closing action.
		valoresel = false;
		@SuppressWarnings("unused")
		Popup_FlusDoc dlg = new Popup_FlusDoc(conn, gl, titolo, values);

		return valoresel;
	}

	/**
	 * Wires ESC and the toolbar buttons; called once from the constructor after initialize has
	 * created the buttons.
	 */
	public void settaeventi() {
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		// ESC closes without confirming, so showDialog returns false.
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = false;
				dispose();
			}
		});

		// Zoom steps by 0.25 with a floor of 0.25: from 0.25 the value is left alone and setScale
		// is called with the same value.
		btn_zoom_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				double curScale = panel_obj.getScale();
				if (curScale > 0.25) {
					curScale -= 0.25;
				}
				panel_obj.setScale(curScale);
			}
		});

		btn_zoom_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				double curScale = panel_obj.getScale();
				// The guard allows one more step from 1.75, so the ceiling is 2.0 (200%).
				if (curScale <= 1.75) {
					curScale += 0.25;
				}
				panel_obj.setScale(curScale);
			}
		});

		btn_fullscreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Toggles between a screen-sized window at the origin and the packed size centred
				// on screen; the decision compares the current window position with
				// Globs.DEF_DOUBLE.
				if (context.getBounds().getX() > Globs.DEF_DOUBLE && context.getBounds().getY() > Globs.DEF_DOUBLE) {
					context.setBounds(0, 0, (int) risoluzione.getWidth(), (int) risoluzione.getHeight());
				} else if (context.getBounds().getX() == Globs.DEF_DOUBLE && context.getBounds().getY() == Globs.DEF_DOUBLE) {
					context.pack();
					Globs.centerWindow(context);
				}
			}
		});

		btn_stampa.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] opt = { "    Si    ", "    No    " };
				// Any answer other than the first option, "Si", cancels the export.
				int retmsg = Globs.optbox(context, "Conferma", "Proseguire con la generazione del file PDF?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}

				final MyTask task = new MyTask(1);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});
			}
		});

		// Close reports success: showDialog returns true.
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ret = true;
				valoresel = true;
				dispose();
			}
		});
	}

	/**
	 * Canvas holding the box list vettObj. Each box is a MyHashMap with its position and size
	 * (doc_posx, doc_posy, doc_dimw, doc_dimh), text, colour, identity keys (doc_* or reg_*) and
	 * doc_lineto_N entries naming the boxes it links to. Coordinates are unscaled, and paint and
	 * hit-testing apply zoomScale.
	 */
	class DrawingCanvas extends MyPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * Zoom factor, 0.25 to 2.0 in steps of 0.25, applied to drawing and divided out of mouse
		 * positions.
		 */
		private double zoomScale = 1.0;
		/**
		 * Unscaled canvas size; the constructor and MyTask.done overwrite these initial values.
		 */
		private int form_dimw = 1000;
		private int form_dimh = 450;
		/**
		 * Number of box columns; leggiDocs uses column indexes 0 to 7.
		 */
		private int form_objtot = 8;
		private float form_marginx = 5;
		private float form_marginy = 5;
		private Stroke baseStroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		private Stroke lineStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		private FontMetrics fm = null;
		private Font font = new Font("SansSerif", Font.PLAIN, 9);
		/**
		 * Paint order is list order, so later boxes are drawn over earlier ones; moveToTop relies
		 * on this.
		 */
		private ArrayList<MyHashMap> vettObj = null;
		/**
		 * Keys of documents already read, prefixed with the direction, so each document is read
		 * once per direction; ledger and instalment reads are not recorded here.
		 */
		private HashSet<String> visitati = new HashSet<String>();

		public DrawingCanvas() {
			super();

			// Width for eight columns of 140-pixel boxes with 30-pixel gaps plus a 20 margin: (140
			// + 30) * 8 + 20 = 1380.
			this.form_dimw = (int) ((OBJ_WIDTH_MIN + 30) * form_objtot) + 20;
			this.form_dimh = 450;
			setPreferredSize(new Dimension(form_dimw, form_dimh));

			vettObj = new ArrayList<MyHashMap>();

			DrawingMouseListener dml = new DrawingMouseListener();
			addMouseListener(dml);
			addMouseMotionListener(dml);
		}

		/**
		 * Example: zoom 1.5 on a 1380 x 450 canvas gives a preferred size of 2070 x 675 and the
		 * label "150%".
		 */
		public void setScale(double newScale) {
			zoomScale = newScale;
			int scale_dimw = (int) (this.form_dimw * zoomScale);
			int scale_dimh = (int) (this.form_dimh * zoomScale);
			setPreferredSize(new Dimension(scale_dimw, scale_dimh));

			lbl_zoom_vis.setText(new StringBuilder(String.valueOf((int) (zoomScale * 100.0))).append("%").toString());

			// revalidate makes the enclosing scroll pane pick up the new preferred size.
			this.repaint();
			this.revalidate();
		}

		public double getScale() {
			return zoomScale;
		}

		public ArrayList<MyHashMap> getDocs() {
			return vettObj;
		}

		/**
		 * Paints every box in list order: border, fill, centred text, send dates below the box,
		 * then its link lines. The whole drawing is scaled by zoomScale.
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// Scaling is applied before drawing, so all box coordinates stay in unscaled units.
			g2d.scale(zoomScale, zoomScale);

			// The empty check comes after super.paint, so an empty canvas still paints its
			// background.
			if (vettObj == null || vettObj.isEmpty()) {
				return;
			}

			for (int x = 0; x < vettObj.size(); x++) {
				MyHashMap obj = vettObj.get(x);
				if (obj == null) {
					continue;
				}

				Rectangle2D rect = getRect(obj);
				if (rect == null) {
					continue;

				} else {
					g2d.setStroke(baseStroke);

					// Both keys join the key fields in the same order, so the box of the starting
					// document gets a red border. The starting key appends "0" where the box key
					// has doc_nrata, and ledger boxes, which carry no doc_* values, get black.
					String origkey = new StringBuilder(String.valueOf(values.getString("tesdoc_code"))).append(values.getDateDB("tesdoc_date")).append(values.getInt("tesdoc_num"))
							.append(values.getString("tesdoc_group")).append(values.getInt("tesdoc_typesogg")).append(values.getInt("tesdoc_cliforcode")).append("0").toString();
					String currkey = new StringBuilder(String.valueOf(obj.getString("doc_code"))).append(obj.getString("doc_date")).append(obj.getInt("doc_num")).append(obj.getString("doc_group"))
							.append(obj.getInt("doc_clftype")).append(obj.getInt("doc_clfcode")).append(obj.getInt("doc_nrata")).toString();
					if (origkey.equalsIgnoreCase(currkey)) {
						g2d.setColor(Color.RED);
					} else {
						g2d.setColor(Color.BLACK);
					}
					g2d.draw(rect);

					// Falls back to a fixed colour when the box has no colour of its own.
					if (!obj.getString("doc_color").isEmpty()) {
						g2d.setColor(Color.decode(obj.getString("doc_color")));
					} else {
						g2d.setColor(Color.decode("#ffefd5"));
					}
					g2d.fill(rect);

					// The order matters: text and send dates are drawn over the fill, and lines
					// are drawn after the box.
					scriviTesto(g2d, obj);
					scriviRifsend(g2d, obj);
					scriviLinee(g2d, obj);
				}
			}
		}

		/**
		 * Word-wraps the box text to the box width and centres each line inside the box. A box
		 * with three or more line breaks has its overflow cut and ended with "...".
		 */
		private void scriviTesto(Graphics2D g2d, MyHashMap obj) {
			if (obj == null || Globs.checkNullEmpty(obj.getString("doc_testo"))) {
				return;
			}

			Rectangle2D rect = getRect(obj);
			if (rect == null) {
				return;
			}

			g2d.setFont(font);
			g2d.setColor(Color.BLACK);
			fm = g2d.getFontMetrics();

			int spaziopos = -1;
			float tmp_width = 0;
			StringBuffer strbuf = new StringBuffer(obj.getString("doc_testo"));
			// Measures character by character; the running width restarts at each line break, and
			// the position of the last space is kept as a break point.
			for (int x = 0; x < strbuf.length(); x++) {
				if (strbuf.charAt(x) == '\n') {
					tmp_width = 0;
					continue;

				} else if (strbuf.charAt(x) == ' ') {
					spaziopos = x;
				}

				tmp_width += fm.stringWidth(String.valueOf(strbuf.charAt(x)));
				// Line breaks are counted over the whole buffer, so once the text holds three of
				// them any overflowing line is cut. The cut keeps characters up to x and replaces
				// its last three with "...", which leaves the buffer x long and ends the loop.
				if ((int) tmp_width >= obj.getInt("doc_dimw")) {
					int numLF = strbuf.toString().replaceAll("[^\n]", "").length();

					if (numLF >= 3) {
						strbuf = strbuf.delete(x, strbuf.length());
						strbuf = strbuf.replace(x - 3, strbuf.length(), "...");
					} else if (spaziopos != -1) {
						// The break goes right after the last space, and scanning resumes after
						// the inserted break so the words moved to the new line are measured
						// again.
						strbuf.insert(spaziopos + 1, "\n").toString();
						x = spaziopos + 1;
						spaziopos = -1;
					} else {
						// With no space on the line the word is broken at the overflowing
						// character, which then starts the next line.
						strbuf.insert(x, "\n").toString();
					}

					tmp_width = 0;
				}
			}

			// A negative limit keeps trailing empty strings, so a text ending in a line break
			// still yields an empty last line.
			String[] strvett = strbuf.toString().split("\n", -2);
			if (strvett.length == 0) {
				return;
			}

			float posx = obj.getFloat("doc_posx") + form_marginx;
			float posy = obj.getFloat("doc_posy") + form_marginy + fm.getHeight();

			float line_posx = posx;
			float line_posy = posy;
			float line_toty = fm.getHeight() * strvett.length;

			// Vertical centring around the box middle. Example with a font height of 11, three
			// lines and a box at y 100 with height 50: 100 + 2.5 + 5 (11 / 2 in integer math) + 25
			// - 16.5 = 116 for the first baseline.
			line_posy = obj.getFloat("doc_posy") + (form_marginy / 2) + (fm.getHeight() / 2) + (obj.getFloat("doc_dimh") / 2) - (line_toty / 2);

			for (int x = 0; x < strvett.length; x++) {
				// Each line is centred on its own width.
				line_posx = obj.getFloat("doc_posx") + (obj.getFloat("doc_dimw") / 2) - (fm.stringWidth(strvett[x]) / 2);
				g2d.drawString(strvett[x], line_posx, line_posy);

				line_posy += fm.getHeight();
			}
		}

		/**
		 * Writes the email and WhatsApp send dates centred under the box, outside its rectangle;
		 * the WhatsApp line moves down one line when an email line is also present.
		 */
		private void scriviRifsend(Graphics2D g2d, MyHashMap obj) {
			if (obj == null) {
				return;
			}

			if (Globs.checkNullEmpty(obj.getString("doc_rifmail")) && Globs.checkNullEmpty(obj.getString("doc_rifwa"))) {
				return;
			}

			// Slightly narrower variant of the box font, 95% horizontal scale.
			Font font2 = font.deriveFont(AffineTransform.getScaleInstance(0.95, 1));
			g2d.setFont(font2);
			g2d.setColor(Color.BLACK);

			int posx = 0;
			int posy = 0;

			if (!Globs.checkNullEmpty(obj.getString("doc_rifmail"))) {
				posx = obj.getInt("doc_posx") + (obj.getInt("doc_dimw") / 2) - g2d.getFontMetrics(g2d.getFont()).stringWidth(obj.getString("doc_rifmail")) / 2;
				posy = obj.getInt("doc_posy") + obj.getInt("doc_dimh") + g2d.getFontMetrics().getHeight();
				g2d.drawString(obj.getString("doc_rifmail"), posx, posy);
			}

			if (!Globs.checkNullEmpty(obj.getString("doc_rifwa"))) {
				posx = obj.getInt("doc_posx") + (obj.getInt("doc_dimw") / 2) - g2d.getFontMetrics(g2d.getFont()).stringWidth(obj.getString("doc_rifwa")) / 2;
				posy = obj.getInt("doc_posy") + obj.getInt("doc_dimh") + g2d.getFontMetrics().getHeight();
				if (!Globs.checkNullEmpty(obj.getString("doc_rifmail"))) {
					posy += g2d.getFontMetrics().getHeight();
				}
				g2d.drawString(obj.getString("doc_rifwa"), posx, posy);
			}
		}

		/**
		 * Draws one line for each non-empty doc_lineto_ entry to the box whose key string equals
		 * the entry value. Entries with no matching box are skipped.
		 */
		private void scriviLinee(Graphics2D g2d, MyHashMap obj) {
			if (obj == null) {
				return;
			}

			for (Map.Entry<String, Object> entry : obj.entrySet()) {
				if (entry.getKey().startsWith("doc_lineto_") && !obj.getString(entry.getKey()).isEmpty()) {
					MyHashMap obj2 = null;

					// A target matches on either key format: registration date + number + causal,
					// or code + date + number + group + instalment. leggiDocs must store
					// doc_lineto_ values built in exactly these formats.
					for (int y = 0; y < vettObj.size(); y++) {
						String currkey_reg = new StringBuilder(String.valueOf(vettObj.get(y).getString("reg_date"))).append(vettObj.get(y).getInt("reg_num")).append(vettObj.get(y).getString("reg_caus")).toString();
						String currkey_doc = new StringBuilder(String.valueOf(vettObj.get(y).getString("doc_code"))).append(vettObj.get(y).getString("doc_date")).append(vettObj.get(y).getInt("doc_num"))
								.append(vettObj.get(y).getString("doc_group")).append(vettObj.get(y).getInt("doc_nrata")).toString();
						if (currkey_reg.equalsIgnoreCase(obj.getString(entry.getKey())) || currkey_doc.equalsIgnoreCase(obj.getString(entry.getKey()))) {
							obj2 = vettObj.get(y);
							break;
						}
					}
					if (obj2 == null) {
						continue;
					}

					g2d.setStroke(lineStroke);
					g2d.setColor(Color.BLACK);

					int x1 = 0;
					int y1 = 0;
					int x2 = 0;
					int y2 = 0;

					// The line runs from the right edge of the box further left to the left edge
					// of the other box, at both vertical middles. When both boxes share a column
					// neither branch runs and the line is drawn with all four coordinates at 0.
					if (obj2.getFloat("doc_posx").compareTo(obj.getFloat("doc_posx")) < 0) { // linea da sinistra a destra
						x1 = obj2.getInt("doc_posx") + obj2.getInt("doc_dimw");
						y1 = obj2.getInt("doc_posy") + (obj2.getInt("doc_dimh") / 2);
						x2 = obj.getInt("doc_posx") - 1;
						y2 = obj.getInt("doc_posy") + (obj.getInt("doc_dimh") / 2);

					} else if (obj2.getFloat("doc_posx").compareTo(obj.getFloat("doc_posx")) > 0) { // linea da destra a sinistra
						x1 = obj.getInt("doc_posx") + obj.getInt("doc_dimw");
						y1 = obj.getInt("doc_posy") + (obj.getInt("doc_dimh") / 2);
						x2 = obj2.getInt("doc_posx") - 1;
						y2 = obj2.getInt("doc_posy") + (obj2.getInt("doc_dimh") / 2);
					}
					g2d.drawLine(x1, y1, x2, y2);
				}
			}
		}

		/**
		 * Builds a new rectangle from the box map on every call, so changing the result does not
		 * touch the map until setRect writes it back. It returns null when width or height equals
		 * Globs.DEF_DOUBLE.
		 */
		private Rectangle2D getRect(MyHashMap obj) {
			if (obj == null) {
				return null;
			}
			if (obj.getDouble("doc_dimw").equals(Globs.DEF_DOUBLE) || obj.getDouble("doc_dimh").equals(Globs.DEF_DOUBLE)) {
				return null;
			}

			return new Rectangle2D.Double(obj.getDouble("doc_posx"), obj.getDouble("doc_posy"), obj.getDouble("doc_dimw"), obj.getDouble("doc_dimh"));
		}

		/**
		 * Writes a rectangle back into the box map; it refuses rectangles whose width or height
		 * equals Globs.DEF_DOUBLE, the same value getRect treats as no rectangle.
		 */
		private void setRect(Rectangle2D rect, MyHashMap obj) {
			if (rect == null || obj == null) {
				return;
			}
			if (rect.getWidth() == Globs.DEF_DOUBLE || rect.getHeight() == Globs.DEF_DOUBLE) {
				return;
			}

			obj.put("doc_posx", rect.getX());
			obj.put("doc_posy", rect.getY());
			obj.put("doc_dimw", rect.getWidth());
			obj.put("doc_dimh", rect.getHeight());
		}

		/**
		 * Runs a parameterised query and returns the result already positioned on its first row,
		 * or null when there are no rows. Callers read the current row first and then loop with
		 * isAfterLast/next.
		 */
		private ResultSet apriQuery(String query, Object... params) throws SQLException {
			// A scrollable result set is needed because callers use isAfterLast and getRow.
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			try {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				// Closing the result set then also closes the statement, so callers only close the
				// result set.
				ps.closeOnCompletion();
				if (!rs.next()) {
					rs.close();
					return null;
				}
				return rs;
			} catch (SQLException e) {
				// On failure the statement is closed here, since no result set exists to close it,
				// and the error is passed on.
				ps.close();
				throw e;
			}
		}

		/**
		 * Builds one box for the record named by key and recurses into linked records before
		 * adding it. Directions: 1 follows documents derived from this one, 2 follows source
		 * documents and their ledger registrations, 3 is a ledger registration and its
		 * instalments, 4 is an instalment and its unpaid or collected registration. Children are
		 * therefore added to vettObj before their parent.
		 */
		private void leggiDocs(int flussDir, MyHashMap key) {
			if (key == null || key.isEmpty()) {
				return;
			}

			ResultSet tesdoc = null;
			ResultSet tabdoc = null;
			ResultSet regcon = null;
			ResultSet effett = null;
			ResultSet tmprs = null;
			DatabaseActions tab = null;
			MyHashMap obj = null;

			try {
				tab = new DatabaseActions(context, conn, null, gl.applic, true, false, false);
				obj = new MyHashMap();

				String testo = Globs.DEF_STRING;
				String rifmail = Globs.DEF_STRING;
				String rifwa = Globs.DEF_STRING;
				String color = "#FFEDD5";

				float sepx = 30;
				float sepy = 25;
				float posx = 10;
				float posy = 10;

				int colx = 1;

				// Directions 3 and 4 pass through the empty first branch and are handled after
				// this block.
				if (flussDir < 1 || flussDir > 2) {
				} else if (Globs.checkNullEmpty(key.getString("tesdoc_code")) || Globs.checkNullEmptyDate(key.getDateDB("tesdoc_date"))) {
					return;
				} else {

					// A missing header or document type ends the call without adding a box.
					tesdoc = Tesdoc.findrecord(conn, key.getString("tesdoc_code"), key.getDateDB("tesdoc_date"), key.getInt("tesdoc_num"), key.getString("tesdoc_group"),
							key.getInt("tesdoc_typesogg"), key.getInt("tesdoc_cliforcode"));
					if (tesdoc == null) {
						return;
					} else {
						tabdoc = Tabdoc.findrecord(conn, tesdoc.getString("tesdoc_code"));
						if (tabdoc == null) {
							return;
						} else {

							// The mark is set before any recursion, so a cycle of links returns
							// here instead of recursing without end.
							if (!visitati.add(new StringBuilder(String.valueOf(flussDir)).append(key.getString("tesdoc_code")).append(key.getDateDB("tesdoc_date")).append(key.getInt("tesdoc_num"))
									.append(key.getString("tesdoc_group")).append(key.getInt("tesdoc_typesogg")).append(key.getInt("tesdoc_cliforcode")).toString())) {
								return;
							}
							// In direction 1 the three searches are tried in turn: derived
							// documents, then order documents of its stock movements, then its
							// reference document. Each runs only if the one before found nothing.
							if (flussDir == 1) {
								String query = "";

								// documenti derivati da questo
								query = "SELECT * FROM tesdoc WHERE tesdoc_typesogg = ? AND tesdoc_cliforcode = ? AND tesdoc_gendoccode = ? AND tesdoc_gendocdate = ? AND tesdoc_gendocnum = ? AND tesdoc_gendocgroup = ?";
								// The trailing DEF_INT in the link value matches the instalment
								// part of the document key format scriviLinee compares against.
								tmprs = apriQuery(query, tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"), tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"),
										tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"));

								// le ricerche successive si eseguono solo se la precedente non restituisce un resultset
								if (tmprs != null) {
									while (!tmprs.isAfterLast()) {
										// getRow numbers links from 1 within this result; obj is
										// new for each call, so these keys cannot clash with links
										// from another call before the merge.
										obj.put(new StringBuilder("doc_lineto_").append(tmprs.getRow()).toString(), new StringBuilder(String.valueOf(tmprs.getString("tesdoc_code"))).append(tmprs.getString("tesdoc_date"))
												.append(tmprs.getString("tesdoc_num")).append(tmprs.getString("tesdoc_group")).append(Globs.DEF_INT).toString());

										MyHashMap newkey = new MyHashMap();
										newkey.put("tesdoc_code", tmprs.getString("tesdoc_code"));
										newkey.put("tesdoc_date", tmprs.getString("tesdoc_date"));
										newkey.put("tesdoc_num", tmprs.getInt("tesdoc_num"));
										newkey.put("tesdoc_group", tmprs.getString("tesdoc_group"));
										newkey.put("tesdoc_typesogg", tmprs.getInt("tesdoc_typesogg"));
										newkey.put("tesdoc_cliforcode", tmprs.getInt("tesdoc_cliforcode"));
										// A document already visited in the same direction is
										// not read again, so the recursion also ends on cycles.
										leggiDocs(flussDir, newkey);

										tmprs.next();
									}
									tmprs.close();

								} else {
									// documenti d'ordine collegati ai movimenti di magazzino di questo documento
									query = "SELECT * FROM movmag WHERE movmag_codemov = ? AND movmag_code = ? AND movmag_date = ? AND movmag_num = ? AND movmag_group = ? AND movmag_typesogg = ? AND movmag_cliforcode = ? AND movmag_codedocorder <> ? GROUP BY movmag_codedocorder,movmag_dtdocorder,movmag_numdocorder,movmag_groupdocorder";
									// Rows with an empty order code are excluded, and grouping
									// gives one row per distinct order document.
									tmprs = apriQuery(query, tesdoc.getString("tesdoc_codmovmag"), tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"),
											tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"), Globs.DEF_STRING);

									if (tmprs != null) {
										while (!tmprs.isAfterLast()) {
											// The link value follows the document key format:
											// code, date, number, group, then DEF_INT.
											obj.put(new StringBuilder("doc_lineto_").append(tmprs.getRow()).toString(), new StringBuilder(String.valueOf(tmprs.getString("movmag_codedocorder")))
													.append(tmprs.getString("movmag_dtdocorder")).append(tmprs.getString("movmag_numdocorder")).append(tmprs.getString("movmag_groupdocorder"))
													.append(Globs.DEF_INT).toString());

											MyHashMap newkey = new MyHashMap();
											newkey.put("tesdoc_code", tmprs.getString("movmag_codedocorder"));
											newkey.put("tesdoc_date", tmprs.getString("movmag_dtdocorder"));
											newkey.put("tesdoc_num", tmprs.getInt("movmag_numdocorder"));
											newkey.put("tesdoc_group", tmprs.getString("movmag_groupdocorder"));
											newkey.put("tesdoc_typesogg", tmprs.getInt("movmag_typesogg"));
											newkey.put("tesdoc_cliforcode", tmprs.getInt("movmag_cliforcode"));
											leggiDocs(flussDir, newkey);

											tmprs.next();
										}
										tmprs.close();

									} else if (!tesdoc.getString("tesdoc_code").equalsIgnoreCase(tesdoc.getString("tesdoc_rifdoccode"))) {
										// documento di riferimento di questo
										query = "SELECT * FROM tesdoc WHERE tesdoc_code = ? AND tesdoc_code = tesdoc_rifdoccode AND tesdoc_date = ? AND tesdoc_num = ? AND tesdoc_group = ? AND tesdoc_typesogg = ? AND tesdoc_cliforcode = ?";
										// Only run when this document's code differs from its
										// reference code; the query also requires the target to be
										// its own reference.
										tmprs = apriQuery(query, tesdoc.getString("tesdoc_rifdoccode"), tesdoc.getString("tesdoc_rifdocdate"), tesdoc.getInt("tesdoc_rifdocnum"),
												tesdoc.getString("tesdoc_rifdocgroup"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"));

										if (tmprs != null) {
											while (!tmprs.isAfterLast()) {
												obj.put(new StringBuilder("doc_lineto_").append(tmprs.getRow()).toString(), new StringBuilder(String.valueOf(tmprs.getString("tesdoc_code"))).append(tmprs.getString("tesdoc_date"))
														.append(tmprs.getString("tesdoc_num")).append(tmprs.getString("tesdoc_group")).append(Globs.DEF_INT).toString());

												MyHashMap newkey = new MyHashMap();
												newkey.put("tesdoc_code", tmprs.getString("tesdoc_code"));
												newkey.put("tesdoc_date", tmprs.getString("tesdoc_date"));
												newkey.put("tesdoc_num", tmprs.getInt("tesdoc_num"));
												newkey.put("tesdoc_group", tmprs.getString("tesdoc_group"));
												newkey.put("tesdoc_typesogg", tmprs.getInt("tesdoc_typesogg"));
												newkey.put("tesdoc_cliforcode", tmprs.getInt("tesdoc_cliforcode"));
												leggiDocs(flussDir, newkey);

												tmprs.next();
											}
											tmprs.close();
										}
									}
								}

							} else if (flussDir == 2) {
								String query = "";

								// documenti da cui deriva questo
								query = "SELECT * FROM tesdoc WHERE tesdoc_code = ? AND tesdoc_date = ? AND tesdoc_num = ? AND tesdoc_group = ? AND tesdoc_typesogg = ? AND tesdoc_cliforcode = ?";
								// In direction 2 the searches run in turn: the document this one
								// was generated from, then the movements that name it as their
								// order, then documents that reference it. Each runs only if the
								// one before found nothing.
								tmprs = apriQuery(query, tesdoc.getString("tesdoc_gendoccode"), tesdoc.getString("tesdoc_gendocdate"), tesdoc.getInt("tesdoc_gendocnum"),
										tesdoc.getString("tesdoc_gendocgroup"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"));

								// le ricerche successive si eseguono solo se la precedente non restituisce un resultset
								if (tmprs != null) {
									while (!tmprs.isAfterLast()) {
										obj.put(new StringBuilder("doc_lineto_").append(tmprs.getRow()).toString(), new StringBuilder(String.valueOf(tmprs.getString("tesdoc_code"))).append(tmprs.getString("tesdoc_date"))
												.append(tmprs.getString("tesdoc_num")).append(tmprs.getString("tesdoc_group")).append(Globs.DEF_INT).toString());

										MyHashMap newkey = new MyHashMap();
										newkey.put("tesdoc_code", tmprs.getString("tesdoc_code"));
										newkey.put("tesdoc_date", tmprs.getString("tesdoc_date"));
										newkey.put("tesdoc_num", tmprs.getInt("tesdoc_num"));
										newkey.put("tesdoc_group", tmprs.getString("tesdoc_group"));
										newkey.put("tesdoc_typesogg", tmprs.getInt("tesdoc_typesogg"));
										newkey.put("tesdoc_cliforcode", tmprs.getInt("tesdoc_cliforcode"));
										leggiDocs(flussDir, newkey);

										tmprs.next();
									}
									tmprs.close();

								} else {
									// movimenti che hanno questo documento come ordine
									query = "SELECT * FROM movmag WHERE movmag_typesogg = ? AND movmag_cliforcode = ? AND movmag_codedocorder = ? AND movmag_dtdocorder = ? AND movmag_numdocorder = ? AND movmag_groupdocorder = ? GROUP BY movmag_codemov,movmag_code,movmag_date,movmag_num,movmag_group";
									// Grouping gives one row per movement document that names this
									// one as its order.
									tmprs = apriQuery(query, tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"), tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"),
											tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"));

									if (tmprs != null) {
										while (!tmprs.isAfterLast()) {
											obj.put(new StringBuilder("doc_lineto_").append(tmprs.getRow()).toString(), new StringBuilder(String.valueOf(tmprs.getString("movmag_code"))).append(tmprs.getString("movmag_date"))
													.append(tmprs.getString("movmag_num")).append(tmprs.getString("movmag_group")).append(Globs.DEF_INT).toString());

											MyHashMap newkey = new MyHashMap();
											newkey.put("tesdoc_code", tmprs.getString("movmag_code"));
											newkey.put("tesdoc_date", tmprs.getString("movmag_date"));
											newkey.put("tesdoc_num", tmprs.getInt("movmag_num"));
											newkey.put("tesdoc_group", tmprs.getString("movmag_group"));
											newkey.put("tesdoc_typesogg", tmprs.getInt("movmag_typesogg"));
											newkey.put("tesdoc_cliforcode", tmprs.getInt("movmag_cliforcode"));
											leggiDocs(flussDir, newkey);

											tmprs.next();
										}
										tmprs.close();

									} else {
										// documenti che hanno questo come riferimento
										query = "SELECT * FROM tesdoc WHERE tesdoc_code <> tesdoc_rifdoccode AND tesdoc_typesogg = ? AND tesdoc_cliforcode = ? AND tesdoc_rifdoccode = ? AND tesdoc_rifdocdate = ? AND tesdoc_rifdocnum = ? AND tesdoc_rifdocgroup = ?";
										tmprs = apriQuery(query, tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"), tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"),
												tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"));

										if (tmprs != null) {
											while (!tmprs.isAfterLast()) {
												obj.put(new StringBuilder("doc_lineto_").append(tmprs.getRow()).toString(), new StringBuilder(String.valueOf(tmprs.getString("tesdoc_code"))).append(tmprs.getString("tesdoc_date"))
														.append(tmprs.getString("tesdoc_num")).append(tmprs.getString("tesdoc_group")).append(Globs.DEF_INT).toString());

												MyHashMap newkey = new MyHashMap();
												newkey.put("tesdoc_code", tmprs.getString("tesdoc_code"));
												newkey.put("tesdoc_date", tmprs.getString("tesdoc_date"));
												newkey.put("tesdoc_num", tmprs.getInt("tesdoc_num"));
												newkey.put("tesdoc_group", tmprs.getString("tesdoc_group"));
												newkey.put("tesdoc_typesogg", tmprs.getInt("tesdoc_typesogg"));
												newkey.put("tesdoc_cliforcode", tmprs.getInt("tesdoc_cliforcode"));
												leggiDocs(flussDir, newkey);

												tmprs.next();
											}
											tmprs.close();
										}
									}
								}

								// registrazioni relative a questo documento
								query = "SELECT * FROM movcon LEFT JOIN causcon ON movcon_causconta = causcon_code WHERE movcon_doccode = ? AND movcon_docdate = ? AND movcon_docnum = ? AND movcon_docgroup = ? AND movcon_tipoconto = ? AND movcon_sottoconto = ? AND causcon_abilinsoluti = 0";
								// causali registrazioni MAI insolute
								tmprs = apriQuery(query, tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"),
										tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"));

								// Ledger links are added only in direction 2, only for causals
								// with causcon_abilinsoluti = 0, whatever the three searches above
								// found.
								if (tmprs != null) {
									while (!tmprs.isAfterLast()) {
										// Links here take the first free doc_lineto_ index, since
										// the row numbers of this result would overwrite the links
										// already stored from the document searches.
										int index = 1;
										while (obj.containsKey(new StringBuilder("doc_lineto_").append(index).toString())) {
											index++;
										}
										// Registration key format date + number + causal, the same
										// one scriviLinee builds from reg_date, reg_num and
										// reg_caus.
										obj.put(new StringBuilder("doc_lineto_").append(index).toString(), new StringBuilder(String.valueOf(tmprs.getString("movcon_date"))).append(tmprs.getInt("movcon_num"))
												.append(tmprs.getString("movcon_causconta")).toString());

										MyHashMap newkey = new MyHashMap();
										newkey.put("movcon_date", tmprs.getString("movcon_date"));
										newkey.put("movcon_num", tmprs.getInt("movcon_num"));
										newkey.put("movcon_riga", tmprs.getInt("movcon_riga"));
										newkey.put("movcon_causconta", tmprs.getString("movcon_causconta"));
										newkey.put("movcon_sezione", tmprs.getInt("movcon_sezione"));
										newkey.put("movcon_tipoconto", tmprs.getInt("movcon_tipoconto"));
										newkey.put("movcon_sottoconto", tmprs.getInt("movcon_sottoconto"));
										newkey.put("movcon_doccode", tmprs.getString("movcon_doccode"));
										newkey.put("movcon_docdate", tmprs.getString("movcon_docdate"));
										newkey.put("movcon_docnum", tmprs.getInt("movcon_docnum"));
										newkey.put("movcon_docgroup", tmprs.getString("movcon_docgroup"));
										leggiDocs(3, newkey);

										tmprs.next();
									}
									tmprs.close();
								}
							}

							// Send dates are shown only when the datetime field holds a value.
							if (!Globs.checkNullEmptyDateTime(tesdoc.getString("tesdoc_sendmaildt"))) {
								rifmail = new StringBuilder("Invio email: ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, tesdoc.getString("tesdoc_sendmaildt"))).toString();
							}
							if (!Globs.checkNullEmptyDateTime(tesdoc.getString("tesdoc_sendwadt"))) {
								rifwa = new StringBuilder("Invio whatsapp: ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, tesdoc.getString("tesdoc_sendwadt"))).toString();
							}

							// ##TYPEDOC## is replaced by the type name below; a type not listed
							// keeps the placeholder, the default colour and column 1.
							testo = new StringBuilder("##TYPEDOC## (").append(tesdoc.getString("tesdoc_code")).append(")").append("\n")
									.append("n. ").append(Globs.getDocNum(tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"))).append(" del ")
									.append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"))).append("\n")
									.append("Importo \u20AC ").append(Globs.convDouble(tesdoc.getDouble("tesdoc_impdoc"), "###,##0.00", false)).toString();

							// The document type chooses both the label and the column: 0 quotes, 1
							// orders, 2, 3 and 11 delivery-type documents, 4 invoices, 7 and 8
							// credit and debit notes.
							if (tabdoc.getInt("tabdoc_typedoc") == 0) {
								testo = testo.replace("##TYPEDOC##", "Preventivo");
								color = COL_PRV;
								colx = 0;

							} else if (tabdoc.getInt("tabdoc_typedoc") == 1) {
								testo = testo.replace("##TYPEDOC##", "Ordine");
								color = COL_ORD;
								colx = 1;

							} else if (tabdoc.getInt("tabdoc_typedoc") == 2) {
								testo = testo.replace("##TYPEDOC##", "Bolla");
								color = COL_DDT;
								colx = 2;

							} else if (tabdoc.getInt("tabdoc_typedoc") == 3) {
								testo = testo.replace("##TYPEDOC##", "D.d.T.");
								color = COL_DDT;
								colx = 2;

							} else if (tabdoc.getInt("tabdoc_typedoc") == 11) {
								testo = testo.replace("##TYPEDOC##", "Rapp. intervento");
								color = COL_DDT;
								colx = 2;

							} else if (tabdoc.getInt("tabdoc_typedoc") == 4) {
								testo = testo.replace("##TYPEDOC##", "Fattura");
								color = COL_FAT;
								colx = 3;

							} else if (tabdoc.getInt("tabdoc_typedoc") == 7) {
								testo = testo.replace("##TYPEDOC##", "Nota Credito");
								color = COL_NCD;
								colx = 4;

							} else if (tabdoc.getInt("tabdoc_typedoc") == 8) {
								testo = testo.replace("##TYPEDOC##", "Nota Debito");
								color = COL_NCD;
								colx = 4;
							}

							// The identity keys below are what the duplicate check and scriviLinee
							// use to recognise this box.
							obj.put("doc_type", tabdoc.getInt("tabdoc_typedoc"));

							obj.put("doc_code", tesdoc.getString("tesdoc_code"));
							obj.put("doc_date", tesdoc.getString("tesdoc_date"));
							obj.put("doc_num", tesdoc.getInt("tesdoc_num"));
							obj.put("doc_group", tesdoc.getString("tesdoc_group"));
							obj.put("doc_clftype", tesdoc.getInt("tesdoc_typesogg"));
							obj.put("doc_clfcode", tesdoc.getInt("tesdoc_cliforcode"));
							obj.put("doc_nrata", Globs.DEF_INT);
						}
					}
				}

				// Direction 3: one box per ledger registration, read by date and number from the
				// movement row in key.
				if (flussDir == 3) {
					if (Globs.checkNullEmptyDate(key.getDateDB("movcon_date"))) {
						return;
					} else {

						// prima nota
						String query = "SELECT * FROM regcon LEFT JOIN causcon ON causcon_code = regcon_causconta WHERE regcon_date = ? AND regcon_num = ?";
						// The date is converted to the database format before being bound.
						regcon = apriQuery(query, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, key.getDateDB("movcon_date")), key.getInt("movcon_num"));

						if (regcon == null) {
							return;
						} else {
							testo = new StringBuilder("Prima Nota (").append(regcon.getString("regcon_causconta")).append(")\n").append(" n. ").append(regcon.getInt("regcon_num"))
									.append(" del ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, regcon.getString("regcon_date"))).append("\n")
									.append(regcon.getString("causcon_descript")).toString();
							color = COL_PNT;
							// Registrations reached from an unpaid instalment go to column 7, all
							// others to column 5.
							if (key.containsKey("flaginsoluto") && key.getBoolean("flaginsoluto")) {
								colx = 7;
							} else {
								colx = 5;
							}

							// Registration boxes carry reg_* keys and no doc_* keys, so the
							// duplicate check and line matching use the registration key for them.
							obj.put("reg_date", regcon.getString("regcon_date"));
							obj.put("reg_num", regcon.getInt("regcon_num"));
							obj.put("reg_caus", regcon.getString("regcon_causconta"));

							// effetti relativi a questo documento
							query = "SELECT * FROM effett LEFT JOIN tesdoc ON tesdoc_code = effett_code AND tesdoc_date = effett_date AND tesdoc_num = effett_num AND tesdoc_group = effett_group AND tesdoc_typesogg = effett_type AND tesdoc_cliforcode = effett_cliforcode WHERE effett_code = ? AND effett_date = ? AND effett_num = ? AND effett_group = ? AND effett_type = ? AND effett_cliforcode = ?";

							tmprs = apriQuery(query, key.getString("movcon_doccode"), key.getDateDB("movcon_docdate"), key.getInt("movcon_docnum"), key.getString("movcon_docgroup"),
									key.getInt("movcon_tipoconto"), key.getInt("movcon_sottoconto"));
							if (tmprs != null) {
								// Instalments of the movement's document are filtered: with a VAT
								// register on the registration only instalments without an
								// accounting date are kept. Otherwise only those whose accounting
								// causal, date, number and row equal this movement row are kept.
								while (!tmprs.isAfterLast()) {

									/* controllo che la riga del file effett combaci con quella di prima nota */
									if (!regcon.getString("regcon_codregiva").isEmpty()) {
										if (!Globs.checkNullEmptyDate(tmprs.getString("effett_dtcontab"))) {
											tmprs.next();
											continue;
										}
									} else {
										if (Globs.checkNullEmptyDate(tmprs.getString("effett_dtcontab"))) {
											tmprs.next();
											continue;
										} else {
											if (!key.getString("movcon_causconta").equalsIgnoreCase(tmprs.getString("effett_causcontab"))
													|| !key.getDateDB("movcon_date").equalsIgnoreCase(tmprs.getString("effett_dtcontab")) || !key.getInt("movcon_num").equals(tmprs.getInt("effett_numcontab"))
													|| !key.getInt("movcon_riga").equals(tmprs.getInt("effett_rigcontab"))) {
												tmprs.next();
												continue;
											}
										}
									}

									// Link value in document key format with the instalment number
									// as the last part, matching the instalment box's doc_nrata.
									obj.put(new StringBuilder("doc_lineto_").append(tmprs.getRow()).toString(), new StringBuilder(String.valueOf(tmprs.getString("effett_code"))).append(tmprs.getString("effett_date"))
											.append(tmprs.getInt("effett_num")).append(tmprs.getString("effett_group")).append(tmprs.getString("effett_numrata")).toString());

									MyHashMap newkey = new MyHashMap();
									newkey.put("effett_code", tmprs.getString("effett_code"));
									newkey.put("effett_date", tmprs.getString("effett_date"));
									newkey.put("effett_num", tmprs.getInt("effett_num"));
									newkey.put("effett_group", tmprs.getString("effett_group"));
									newkey.put("effett_numrata", tmprs.getInt("effett_numrata"));
									newkey.put("effett_type", tmprs.getInt("effett_type"));
									newkey.put("effett_cliforcode", tmprs.getInt("effett_cliforcode"));
									leggiDocs(4, newkey);

									tmprs.next();
								}
								tmprs.close();
							}
						}
					}

				} else if (flussDir == 4) {
					// Direction 4: one box per instalment, read with the full key including the
					// instalment number.
					if (Globs.checkNullEmpty(key.getString("effett_code")) || Globs.checkNullEmptyDate(key.getDateDB("effett_date"))) {
						return;
					} else {

						// effetti
						String query = "SELECT * FROM effett LEFT JOIN tesdoc ON tesdoc_code = effett_code AND tesdoc_date = effett_date AND tesdoc_num = effett_num AND tesdoc_group = effett_group AND tesdoc_typesogg = effett_type AND tesdoc_cliforcode = effett_cliforcode WHERE effett_code = ? AND effett_date = ? AND effett_num = ? AND effett_group = ? AND effett_numrata = ? AND effett_type = ? AND effett_cliforcode = ?";
						// The join with tesdoc does not filter rows; instalments without a header
						// are still returned.
						effett = apriQuery(query, key.getString("effett_code"), key.getDateDB("effett_date"), key.getInt("effett_num"), key.getString("effett_group"), key.getInt("effett_numrata"),
								key.getInt("effett_type"), key.getInt("effett_cliforcode"));

						if (effett == null) {
							return;
						} else {
							testo = new StringBuilder("Scadenza rata n. ").append(effett.getInt("effett_numrata")).append("\n")
									.append("in data ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, effett.getString("effett_dtscaden"))).append("\n")
									.append("Importo \u20AC ").append(Globs.convDouble(effett.getDouble("effett_imprata"), "###,##0.00", false)).toString();
							color = COL_EFF;
							colx = 6;

							obj.put("doc_type", Globs.DEF_INT);

							obj.put("doc_code", effett.getString("effett_code"));
							obj.put("doc_date", effett.getString("effett_date"));
							obj.put("doc_num", effett.getInt("effett_num"));
							obj.put("doc_group", effett.getString("effett_group"));
							obj.put("doc_clftype", effett.getInt("effett_type"));
							obj.put("doc_clfcode", effett.getInt("effett_cliforcode"));
							obj.put("doc_nrata", effett.getInt("effett_numrata"));

							// Values 1 and 2 both mark the instalment and follow a registration:
							// for 1 the fields of the unpaid entry, for 2 those of the collection.
							// A value of 1 keeps the fields read above.
							if (effett.getInt("effett_effetinsol") == 1 || effett.getInt("effett_effetinsol") == 2) {
								testo = testo.concat(" (Ins.)");

								String key_dtinsol = effett.getString("effett_dtreginsol");
								String key_numinsol = effett.getString("effett_numreginsol");
								String key_riginsol = effett.getString("effett_rigreginsol");

								// se l'effetto è stato incassato, recupero la registrazione di prima nota del pagamento (incasso)
								if (effett.getInt("effett_effetinsol") == 2) {
									// For value 2 the collection fields replace the unpaid-entry
									// fields.
									key_dtinsol = effett.getString("effett_dtincassins");
									key_numinsol = effett.getString("effett_numincassins");
									key_riginsol = effett.getString("effett_rigincassins");
								}

								query = "SELECT * FROM movcon LEFT JOIN causcon ON movcon_causconta = causcon_code WHERE movcon_date = ? AND movcon_num = ? AND movcon_riga = ?";
								// One movement row is looked up by date, number and row; each
								// match becomes a registration box.
								tmprs = apriQuery(query, key_dtinsol, key_numinsol, key_riginsol);

								if (tmprs != null) {
									while (!tmprs.isAfterLast()) {
										int index = 1;
										while (obj.containsKey(new StringBuilder("doc_lineto_").append(index).toString())) {
											index++;
										}
										obj.put(new StringBuilder("doc_lineto_").append(index).toString(), new StringBuilder(String.valueOf(tmprs.getString("movcon_date")))
												.append(tmprs.getInt("movcon_num")).append(tmprs.getString("movcon_causconta")).toString());

										MyHashMap newkey = new MyHashMap();
										newkey.put("movcon_date", tmprs.getString("movcon_date"));
										newkey.put("movcon_num", tmprs.getInt("movcon_num"));
										newkey.put("movcon_riga", tmprs.getInt("movcon_riga"));
										newkey.put("movcon_causconta", tmprs.getString("movcon_causconta"));
										newkey.put("movcon_sezione", tmprs.getInt("movcon_sezione"));
										newkey.put("movcon_tipoconto", tmprs.getInt("movcon_tipoconto"));
										newkey.put("movcon_sottoconto", tmprs.getInt("movcon_sottoconto"));
										newkey.put("movcon_doccode", tmprs.getString("movcon_doccode"));
										newkey.put("movcon_docdate", tmprs.getString("movcon_docdate"));
										newkey.put("movcon_docnum", tmprs.getInt("movcon_docnum"));
										newkey.put("movcon_docgroup", tmprs.getString("movcon_docgroup"));
										// Sends the registration to column 7 in direction 3.
										newkey.put("flaginsoluto", true);
										leggiDocs(3, newkey);

										tmprs.next();
									}
									tmprs.close();
								}
							}
						}
					}
				}

				// Columns are 170 units apart: colx 3 gives 10 + 30*3 + 140*3 = 520.
				posx = (float) (10 + (sepx * colx) + (OBJ_WIDTH_MIN * colx));
				int count_x = 1;
				for (int x = 0; x < vettObj.size(); x++) {
					if (vettObj.get(x).getFloat("doc_posx").equals(posx)) {
						count_x++;
					}
				}
				// Each box goes below those already placed in its column. Example for column 3:
				// the first box lands at 75 + 25 = 100, the second at 75 + 50 + 50 = 175. Column
				// index also shifts the column down by 25 per step.
				posy = (float) (colx * sepy + (sepy * count_x) + (OBJ_HEIGHT_MIN * (count_x - 1)));

				obj.put("doc_testo", testo);
				obj.put("doc_rifmail", rifmail);
				obj.put("doc_rifwa", rifwa);
				obj.put("doc_color", color);
				obj.put("doc_posx", posx);
				obj.put("doc_posy", posy);
				obj.put("doc_dimw", OBJ_WIDTH_MIN);
				obj.put("doc_dimh", OBJ_HEIGHT_MIN);
				// Every new box starts unselected for dragging; mousePressed and mouseReleased
				// flip this flag.
				obj.put("inMovimento", false);

				// Looks for a box already in the list with the same identity: registration key
				// first, then the typed document key including the instalment.
				int trovato = -1;
				if (!Globs.checkNullEmptyDate(obj.getString("reg_date")) && !Globs.checkNullZero(obj.getInt("reg_num"))) {
					String newkey = new StringBuilder(String.valueOf(obj.getString("reg_date"))).append(obj.getInt("reg_num")).append(obj.getString("reg_caus")).toString();

					for (int x = 0; x < vettObj.size(); x++) {
						String oldkey = new StringBuilder(String.valueOf(vettObj.get(x).getString("reg_date"))).append(vettObj.get(x).getInt("reg_num")).append(obj.getString("reg_caus")).toString();
						if (oldkey.equalsIgnoreCase(newkey)) {
							trovato = x;
							break;
						}
					}

				} else if (!Globs.checkNullEmpty(obj.getString("doc_code")) && !Globs.checkNullEmptyDate(obj.getString("doc_date"))) {
					String newkey = new StringBuilder().append(obj.getInt("doc_type")).append(obj.getString("doc_code")).append(obj.getString("doc_date")).append(obj.getInt("doc_num"))
							.append(obj.getString("doc_group")).append(obj.getInt("doc_clftype")).append(obj.getInt("doc_clfcode")).append(obj.getInt("doc_nrata")).toString();

					for (int x = 0; x < vettObj.size(); x++) {
						String oldkey = new StringBuilder().append(vettObj.get(x).getInt("doc_type")).append(vettObj.get(x).getString("doc_code")).append(vettObj.get(x).getString("doc_date"))
								.append(vettObj.get(x).getInt("doc_num")).append(vettObj.get(x).getString("doc_group")).append(vettObj.get(x).getInt("doc_clftype"))
								.append(vettObj.get(x).getInt("doc_clfcode")).append(vettObj.get(x).getInt("doc_nrata")).toString();
						if (oldkey.equalsIgnoreCase(newkey)) {
							trovato = x;
							break;
						}
					}
				}

				// se l'oggetto esiste già ne unisco i collegamenti, altrimenti lo aggiungo
				if (trovato != -1) {
					// Merge rule: keys missing from the existing box are copied over, and a link
					// that clashes with an existing doc_lineto_ key but has a different target is
					// stored under the next free index. Position, text and other existing values
					// are kept.
					for (Map.Entry<String, Object> entry : obj.entrySet()) {
						if (!vettObj.get(trovato).containsKey(entry.getKey())) {
							vettObj.get(trovato).put(entry.getKey(), entry.getValue());
						} else {
							if (entry.getKey().startsWith("doc_lineto_")) {
								if (!entry.getValue().equals(vettObj.get(trovato).get(entry.getKey()))) {
									int index = 1;
									while (vettObj.get(trovato).containsKey(new StringBuilder("doc_lineto_").append(index).toString())) {
										index++;
									}
									vettObj.get(trovato).put(new StringBuilder("doc_lineto_").append(index).toString(), entry.getValue());
								}
							}
						}
					}
				} else {
					// New boxes are appended, so they are painted above earlier ones.
					vettObj.add(obj);
				}

			} catch (Exception e) {
				// Any failure, including SQL errors, is reported and the box is not added;
				// recursion into siblings in the caller continues.
				Globs.gest_errore(context, e, true, false);
			} finally {
				// All result sets are closed here on every path, including early returns from
				// inside the try.
				try {
					if (tesdoc != null) {
						tesdoc.close();
					}
					if (tabdoc != null) {
						tabdoc.close();
					}
					if (regcon != null) {
						regcon.close();
					}
					if (effett != null) {
						effett.close();
					}
					if (tmprs != null) {
						tmprs.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Mouse handling on the canvas: hover tracks the box under the pointer, press picks it for
		 * dragging, drag moves it, release clamps it, and double-click opens the underlying
		 * record.
		 */
		class DrawingMouseListener extends MouseAdapter {

			/**
			 * Moving the box to the end of the list paints it last, on top of the others, and
			 * makes it the selection.
			 */
			private void moveToTop(int objIndex) {
				assert objIndex >= 0 && objIndex < vettObj.size() : "Internal error, index too big";

				selObj = vettObj.remove(objIndex);
				vettObj.add(selObj);
			}

			/**
			 * Double-click opens the underlying record in its own program: ledger boxes via the
			 * registration key, document and instalment boxes via their doc_* keys.
			 */
			@Override
			public void mouseClicked(MouseEvent arg0) {
				MyHashMap obj = getObjFromPos(arg0.getX(), arg0.getY());
				if (obj == null) {
					return;
				}

				if (arg0.getButton() == MouseEvent.BUTTON1 && arg0.getClickCount() == 2) {
					if (!Globs.checkNullEmptyDate(obj.getString("reg_date")) && !Globs.checkNullZero(obj.getInt("reg_num"))) {
						// Parameter format: PAR_FIXKEYS=field=value with pairs joined by "~".
						String param = new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=").append("regcon_date").append("=").append(obj.getDateDB("reg_date")).append("~").append("regcon_num")
								.append("=").append(obj.getString("reg_num")).toString();

						try {
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
						} catch (Exception err) {
							Globs.gest_errore(context, err, false, false);
						} finally {
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}

					} else if (!obj.getString("doc_code").isEmpty() && !Globs.checkNullEmptyDate(obj.getString("doc_date"))) {
						String applic = Globs.DEF_STRING;
						String params = Globs.DEF_STRING;
						// Document boxes carry DEF_INT as instalment, so a different value marks
						// an instalment box.
						if (obj.getInt("doc_nrata").equals(Globs.DEF_INT)) {
							applic = "mag0100";
							params = new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=").append("tesdoc_code").append("=").append(obj.getString("doc_code")).append("~")
									.append("tesdoc_date").append("=").append(obj.getDateDB("doc_date")).append("~").append("tesdoc_num").append("=").append(obj.getString("doc_num")).append("~")
									.append("tesdoc_group").append("=").append(obj.getString("doc_group")).append("~").append("tesdoc_typesogg").append("=").append(obj.getString("doc_clftype"))
									.append("~").append("tesdoc_cliforcode").append("=").append(obj.getString("doc_clfcode")).toString();

						} else {
							applic = "ges7000";
							params = new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=").append("effett_code").append("=").append(obj.getString("doc_code")).append("~").append("effett_date")
									.append("=").append(obj.getDateDB("doc_date")).append("~").append("effett_num").append("=").append(obj.getString("doc_num")).append("~").append("effett_group")
									.append("=").append(obj.getString("doc_group")).append("~").append("effett_type").append("=").append(obj.getString("doc_clftype")).append("~")
									.append("effett_cliforcode").append("=").append(obj.getString("doc_clfcode")).append("~").append("effett_numrata").append("=")
									.append(obj.getString("doc_nrata")).toString();
						}

						try {
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							MyClassLoader.execPrg(context, applic, params, Gest_Lancio.VISMODE_DLG);
						} catch (Exception err) {
							Globs.gest_errore(context, err, false, false);
						} finally {
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			}

			/**
			 * Starts a possible drag: saves the press point twice, raises the box under the
			 * pointer and marks it as moving. Pressing on empty canvas clears the selection.
			 */
			@Override
			public void mousePressed(MouseEvent evt) {

				point_iniz = evt.getPoint();
				point_iniz_save = evt.getPoint();

				int objIndex = getIndexObj(evt.getX(), evt.getY());
				if (objIndex != -1) {
					// With CTRL the box is neither raised nor selected, but the canvas is still
					// repainted.
					if (evt.isControlDown()) {
						// con CTRL premuto l'oggetto non viene selezionato
					} else if (evt.getButton() == MouseEvent.BUTTON1) {
						moveToTop(objIndex);

						if (evt.getClickCount() == 1) {
							// mouseMoved leaves the default cursor over boxes, so a single press
							// switches to the move cursor and the drag that follows takes the MOVE
							// branch of calcola_newarea.
							if (evt.getComponent().getCursor().getType() == Cursor.DEFAULT_CURSOR) {
								evt.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
							}
							selObj.put("inMovimento", true);

						} else if (evt.getClickCount() == 2) {
						} else {
							return;
						}
					} else if (evt.getButton() == MouseEvent.BUTTON3) {
						moveToTop(objIndex);
					}
				} else {
					// A right press on empty canvas keeps the current selection and skips the
					// repaint.
					if (evt.getButton() == MouseEvent.BUTTON3) {
						return;
					}
					selObj = null;
				}

				panel_obj.repaint();
			}

			/**
			 * Applies each drag step to the selected box. With no selection getRect gives null,
			 * calcola_newarea returns null and nothing changes.
			 */
			@Override
			public void mouseDragged(MouseEvent evt) {
				point_drag = evt.getPoint();

				// The crosshair branch redraws the box from the press point to the pointer; other
				// cursor types go to calcola_newarea.
				if (evt.getComponent().getCursor().getType() == Cursor.CROSSHAIR_CURSOR) {
					if (selObj != null) {
						Rectangle2D rect = getRect(selObj);
						rect.setFrameFromDiagonal(point_iniz, point_drag);
						if (rect != null) {
							setRect(rect, selObj);
						}
					}
				} else {
					// The step is the movement since the last event, in screen pixels, and it is
					// added to unscaled box coordinates.
					Rectangle2D area = calcola_newarea(getRect(selObj), point_iniz, point_drag, evt.getComponent().getCursor().getType());
					if (area != null) {
						setRect(area, selObj);
					}
					// Advancing the start point keeps the next step incremental.
					point_iniz = point_drag;
				}

				panel_obj.repaint();
			}

			/**
			 * Ends the drag: clears the moving flag, restores the cursor and fixes the final box
			 * position.
			 */
			@Override
			public void mouseReleased(MouseEvent evt) {
				point_fine = evt.getPoint();
				Rectangle2D area = null;

				if (selObj != null) {
					selObj.put("inMovimento", false);
				}
				evt.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				if (selObj != null) {
					area = null;
					// Released outside the canvas: the delta from release back to press point
					// reverses the whole move. Example: press at (100,100), release at (-50,80);
					// the box moved by (-150,-20) and now moves by (+150,+20). Inside the canvas
					// the delta is zero and only the size clamp applies.
					if (!panel_obj.contains(point_fine)) {
						area = calcola_newarea(getRect(selObj), point_fine, point_iniz_save, Cursor.MOVE_CURSOR);
					} else {
						area = calcola_newarea(getRect(selObj), point_fine, point_fine, Cursor.MOVE_CURSOR);
					}

					if (area != null) {
						setRect(area, selObj);
					}
				}

				panel_obj.repaint();
			}

			/**
			 * Hovering over a box makes it the selection and sets the cursor returned by
			 * getTypeOper.
			 */
			@Override
			public void mouseMoved(MouseEvent evt) {
				int objIndex = getIndexObj(evt.getX(), evt.getY());
				if (objIndex != -1) {
					MyHashMap obj = vettObj.get(objIndex);
					selObj = obj;

					if (selObj != null) {
						Rectangle rect2 = getRect(selObj).getBounds();

						// getTypeOper is passed this action value, for which it returns the
						// default cursor.
						int type = 503;
						if (rect2 != null) {
							type = getTypeOper(rect2, evt.getPoint(), type);
						}
						evt.getComponent().setCursor(Cursor.getPredefinedCursor(type));
					}
				} else {
					evt.getComponent().setCursor(Cursor.getDefaultCursor());
				}
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			/**
			 * Returns the index of the first box in list order that contains the point, or -1.
			 */
			private int getIndexObj(double posx, double posy) {
				int idx = -1;

				if (vettObj == null || vettObj.size() == 0) {
					return idx;
				}

				// Mouse positions are in zoomed pixels; dividing by the zoom gives box
				// coordinates. Example: x 300 at 150% hits unscaled x 200.
				posx = posx / getScale();
				posy = posy / getScale();

				Rectangle2D rect = null;
				// The first match wins, so with overlapping boxes the one painted earliest, i.e.
				// underneath, is returned.
				for (int x = 0; x < vettObj.size(); x++) {
					rect = new Rectangle2D.Double(vettObj.get(x).getDouble("doc_posx"), vettObj.get(x).getDouble("doc_posy"), vettObj.get(x).getDouble("doc_dimw"), vettObj.get(x).getDouble("doc_dimh"));
					if (rect != null && rect.contains(posx, posy) == true) {
						idx = x;
						break;
					}
				}

				return idx;
			}

			/**
			 * Same lookup as getIndexObj, returning the box map instead of its index, or null.
			 */
			private MyHashMap getObjFromPos(double posx, double posy) {
				if (vettObj == null || vettObj.size() == 0) {
					return null;
				}

				int index = getIndexObj(posx, posy);
				if (index < 0 || index >= vettObj.size()) {
					return null;
				} else {
					return vettObj.get(index);
				}
			}

			/**
			 * Only the action value decides the cursor: 501 gives MOVE_CURSOR and any other value,
			 * including null, which becomes 503, gives DEFAULT_CURSOR. The area and the point play
			 * no part in the result.
			 */
			public int getTypeOper(Rectangle area, Point point, Integer action) {
				if (action == null) {
					action = 503;
				}

				int type_oper = Cursor.DEFAULT_CURSOR;
				if (action == 501) {
					type_oper = Cursor.MOVE_CURSOR;
				}

				return type_oper;
			}

			/**
			 * Applies the delta between two points to the rectangle according to the cursor type,
			 * then clamps width and height between the minimum and maximum sizes. Example for
			 * MOVE: (520,100,140,50) with points (530,110) to (540,95) gives (530,85,140,50).
			 */
			public Rectangle2D calcola_newarea(Rectangle2D area, Point point_iniz, Point point_fine, int type_oper) {
				if (area == null) {
					return null;
				}

				// new_area is the same object as area, so the clamps below test the already
				// changed size and the argument is modified in place; getRect builds a fresh
				// rectangle, so box maps are only changed through setRect.
				Rectangle2D new_area = area;
				// Java's y axis points down, so a positive diff_y moves the box down.
				int diff_x = point_fine.x - point_iniz.x;
				int diff_y = point_fine.y - point_iniz.y;

				if (type_oper == Cursor.N_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX(), new_area.getY() + diff_y, new_area.getWidth(), new_area.getHeight() - diff_y);

				} else if (type_oper == Cursor.S_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth(), new_area.getHeight() + diff_y);

				} else if (type_oper == Cursor.W_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX() + diff_x, new_area.getY(), new_area.getWidth() - diff_x, new_area.getHeight());

				} else if (type_oper == Cursor.E_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth() + diff_x, new_area.getHeight());

				} else if (type_oper == Cursor.NW_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX() + diff_x, new_area.getY() + diff_y, new_area.getWidth() - diff_x, new_area.getHeight() - diff_y);

				} else if (type_oper == Cursor.NE_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX(), new_area.getY() + diff_y, new_area.getWidth() + diff_x, new_area.getHeight() - diff_y);

				} else if (type_oper == Cursor.SW_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX() + diff_x, new_area.getY(), new_area.getWidth() - diff_x, new_area.getHeight() + diff_y);

				} else if (type_oper == Cursor.SE_RESIZE_CURSOR) {
					new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth() + diff_x, new_area.getHeight() + diff_y);

				} else if (type_oper == Cursor.MOVE_CURSOR) {
					new_area.setRect(new_area.getX() + diff_x, new_area.getY() + diff_y, new_area.getWidth(), new_area.getHeight());
				}

				// Because minimum and maximum are equal, every resize branch ends with 140 x 50
				// and only its change of x and y remains.
				if (new_area.getWidth() < OBJ_WIDTH_MIN) {
					new_area.setRect(new_area.getX(), new_area.getY(), OBJ_WIDTH_MIN, new_area.getHeight());
				}
				if (area.getHeight() < OBJ_HEIGHT_MIN) {
					new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth(), OBJ_HEIGHT_MIN);
				}
				if (new_area.getWidth() > OBJ_WIDTH_MAX) {
					new_area.setRect(new_area.getX(), new_area.getY(), OBJ_WIDTH_MAX, new_area.getHeight());
				}
				if (area.getHeight() > OBJ_HEIGHT_MAX) {
					new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth(), OBJ_HEIGHT_MAX);
				}

				return new_area;
			}
		}
	}

	/**
	 * Builds the layout: title and toolbar at the top, the canvas in a scroll pane in the centre,
	 * and hint, counter, progress bar and Close button at the bottom. It must run before
	 * settaeventi, which attaches listeners to these buttons.
	 */
	public void initialize() {
		this.setTitle(Lang.traduci("Flusso documentale"));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit-modal blocks input to all windows of the application while the dialog is open.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		/* pannelli contenitori */
		MyPanel panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);

		/* creo i bordi specifici */
		Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);

		/*
		 * ZONA ALTA
		 */
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.LINE_AXIS));

		// Header text of the starting document; the group is appended after "/" only when present,
		// and the subject kind 0 or 1 chooses the customer or supplier label.
		String strdoc = "\"errore - chiavi documento non trovate\"";
		if (values != null && !values.isEmpty() && !values.getString("tesdoc_code").isEmpty()) {
			String strgroup = Globs.DEF_STRING;
			if (!values.getString("tesdoc_group").isEmpty()) {
				strgroup = new StringBuilder("/").append(values.getString("tesdoc_group")).toString();
			}
			String clifordesc = Globs.DEF_STRING;
			if (values.getInt("tesdoc_typesogg").equals(0)) {
				clifordesc = new StringBuilder(" - Cliente: ").append(values.getString("tesdoc_clifordesc")).toString();
			} else if (values.getInt("tesdoc_typesogg").equals(1)) {
				clifordesc = new StringBuilder(" - Fornitore: ").append(values.getString("tesdoc_clifordesc")).toString();
			}
			strdoc = new StringBuilder("\"").append(values.getString("tesdoc_code")).append(" n. ").append(values.getInt("tesdoc_num")).append(strgroup).append("\n del ")
					.append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("tesdoc_date"))).append(clifordesc).append("\"").toString();
		}

		// The label is HTML so the line break inside strdoc is rendered and the text is centred.
		String textup = new StringBuilder("<html><center>Flusso del documento ").append(strdoc).append("</center>").append("<html>").toString();

		MyPanel panel_infoup = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_infoup, 1, 0, textup, 0, bord3);

		MyPanel panel_actions = new MyPanel(panel_north, new FlowLayout(FlowLayout.RIGHT, 5, 15), null);
		new MyLabel(panel_actions, 1, 0, "Zoom", 0, null);
		btn_zoom_del = new MyButton(panel_actions, 18, 18, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("segno_meno.png").toString(), null, "Riduci lo Zoom",
				0);
		lbl_zoom_vis = new MyLabel(panel_actions, 1, 0, "100%", 0, null);
		btn_zoom_add = new MyButton(panel_actions, 18, 18, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("segno_piu.png").toString(), null, "Aumenta lo Zoom",
				20);
		btn_fullscreen = new MyButton(panel_actions, 18, 18, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("enlarge.png").toString(), null, "Ingrandisci a tutto schermo",
				20);

		btn_stampa = new MyButton(panel_actions, 18, 18, new StringBuilder("toolbar").append(Globs.PATH_SEP).append("print_blu.png").toString(), null, "Stampa in PDF",
				20);

		/* inserisco il pannello sotto-griglia al centro di quello totale */
		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		// The canvas sits in a scroll pane so zooming and large flows scroll instead of growing
		// the dialog.
		panel_obj = new DrawingCanvas();
		JScrollPane scrollpane = new JScrollPane(panel_obj);
		panel_center.add(scrollpane);

		/*
		 * ZONA BASSA
		 */
		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));

		MyPanel panel_south_oriz1 = new MyPanel(panel_south, null, null, null);
		panel_south_oriz1.setLayout(new BoxLayout(panel_south_oriz1, BoxLayout.LINE_AXIS));

		MyPanel panel_infodw = new MyPanel(panel_south_oriz1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		String textdw = "<html><small>* Un click per spostare l'oggetto e doppio click per visualizzare la registrazione.</small><html>";
		new MyLabel(panel_infodw, 1, 0, textdw, 4, null);

		MyPanel panel_numobj = new MyPanel(panel_south_oriz1, new FlowLayout(FlowLayout.RIGHT, 5, 15), null);
		lbl_numobj = new MyLabel(panel_numobj, 1, 0, "Numero operazioni: 0", 2, null);

		// The progress panel is shared with MyTask, which initialises it at the start of each run
		// and finishes it in done().
		progress = new MyProgressPanel(panel_south);

		/* panel tasti */
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		// The only button that closes with a positive result, handled in settaeventi.
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Chiudi", null, 20);
	}
}
