/*
 * Shows a modal preview of a paged document whose drawing commands are read page by page from a
 * Printspool, and can send the same pages to a printer. The constructor wraps one Printable,
 * scrivi_immagine, in a Book covering every page and looks up pageable print services; initialize
 * then builds the toolbar and one JPrintPreviewPage per page, and settaeventi wires the listeners.
 * Zoom, navigation, text search and mouse selection only update shared fields (scaleIndex,
 * rect_ric and page_ric, the selection points, save_lastpage and save_lastoper) and repaint, while
 * scrivi_immagine.print reads those fields as it replays each page. Printing runs on its own
 * thread, either straight to a chosen service or through Popup_Stampa, and the spool is closed
 * when the dialog closes or a direct print ends. Double-clicking a line that carries keys launches
 * another program through MyClassLoader, with arguments built from those keys.
 */
package program.globs.anteprima;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterGraphics;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;

public class Print_Preview extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Lets the anonymous listeners and the print thread reach the dialog, where a bare this would
	 * refer to the inner object.
	 */
	private JDialog context = this;
	private MyPanel panel_pages = null;
	private JScrollPane scrollPane = null;
	private MyProgressPanel progress = null;
	private Component parent = null;
	/**
	 * Starts null; the constructor fills it with one Printable that covers every page and is used
	 * both for the preview and for printing.
	 */
	private Book book = null;
	/**
	 * Settings map: print reads coordi_pagerot from it, and a double-click reads coordi_progext
	 * and coordi_tablegen to choose and feed the program to launch.
	 */
	private MyHashMap coordi_gg = null;
	/**
	 * Maps a coordi_image name to the BufferedImage that drawImage commands paint; missing or null
	 * entries are skipped.
	 */
	private MyHashMap images = null;
	private Printspool printspool = null;
	/**
	 * Sent as the Copies attribute on a direct print and passed to the print dialog.
	 */
	private int numcopies = 1;
	/**
	 * Name of the preferred print service, compared without case against the names of the services
	 * in ps.
	 */
	private String printer = Globs.DEF_STRING;
	/**
	 * Services that accept the pageable flavor, looked up once in the constructor; direct printing
	 * chooses its job from this array.
	 */
	private PrintService[] ps = null;
	private DocPrintJob dpj = null;
	private Doc doc = null;

	/**
	 * Pageable flavor, so the Book itself is the document handed to the print service, which calls
	 * back scrivi_immagine for each page.
	 */
	private DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

	/**
	 * Current search hit in unscaled page units: x is the command's posx and y is posy minus the
	 * font size, the same pair print compares to draw the red box; null means no hit.
	 */
	private Rectangle rect_ric = null;
	private Integer page_ric = null;
	/**
	 * Point of the last left click, divided by the page scale; null when the last single click
	 * used another button.
	 */
	private Point pointsx_sel = null;
	/**
	 * Point of a right-button press in unscaled page units; it is set on press and cleared on
	 * release, so its highlight shows only while the button is held.
	 */
	private Point pointdx_sel = null;
	/**
	 * Zero-based index of the page that the selection points belong to.
	 */
	private Integer page_sel = null;
	/**
	 * Where the next search resumes: the page index, and the command index of the last hit on that
	 * page (-1 means the page starts from its first command).
	 */
	private int save_lastpage = 0;
	private int save_lastoper = -1;

	private JToolBar toolbar = null;
	private MyButton btntb_exit = null;
	private MyButton btntb_print = null;
	private MyButton btntb_zoom_out = null;
	private MyButton btntb_zoom_in = null;
	private MyComboBox combo_zoom = null;
	private MyButton btntb_prev_page = null;
	private MyTextField txt_curpage = null;
	private MyLabel lbl_totpages = null;
	private MyButton btntb_next_page = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyButton btntb_fullscreen = null;

	/**
	 * Index into scale_items, kept in step with combo_zoom; it starts at 2, the "150 %" entry.
	 */
	private int scaleIndex = 2;
	private boolean fullscreen = false;
	/**
	 * Dialog bounds taken after centering in initialize; leaving full screen restores them.
	 */
	private Rectangle orig_dimen = null;
	/**
	 * Screen size, used as the bounds of the full-screen mode.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	private Gest_Color gc = null;

	/**
	 * Separator between the commands inside the string that leggiPagina returns for one page.
	 */
	public static String SEP_FUN = "\n";
	public static String SEP_PAR = "~";

	/**
	 * Order matters: the zoom handlers map index 0 to 6 onto the factors 3, 2, 1.5, 1, .75, .5 and
	 * .25, so a lower index means a larger page.
	 */
	public static String scale_items[] = {"300 %", "200 %", "150 %", "100 %", " 75 %", " 50 %", " 25 %"};

	/**
	 * numpages sets how many pages the Book reports, and pageformat applies to all of them; page
	 * content comes from printspool when each page is drawn.
	 */
	public Print_Preview(Component parent, Printspool printspool, MyHashMap coordi_gg, MyHashMap images, PageFormat pageformat, int numpages, int numcopies,
						 String printer) {
		super(Globs.getOwningFrame(parent), "Anteprima", true);

		this.parent = parent;
		this.printspool = printspool;

		this.coordi_gg = coordi_gg;
		this.images = images;
		this.numcopies = numcopies;
		this.printer = printer;

		// book has no initializer, so a new Book is created here on every construction.
		if (book == null)
			book = new Book();

		// One Printable instance serves all pages; the pageIndex it receives selects which spooled
		// page to replay.
		book.append(new scrivi_immagine(), pageformat, numpages);

		ps = PrintServiceLookup.lookupPrintServices(flavor, null);
		// With a null service list the UI is never built, so the toolbar fields stay null.
		if (ps == null)
			return;

		gc = new Gest_Color(getClass().getCanonicalName());

		// initialize has to run before gc.setComponents, which gets the finished dialog, and
		// before lbl_totpages is touched, since that label is created there.
		initialize();

		gc.setComponents(this);

		lbl_totpages.setOpaque(false);
	}

	/**
	 * The work runs on a new thread, so the caller returns at once. With showDialog false it picks
	 * a service itself and prints; with true it shows Popup_Stampa.
	 */
	public void printDirect(boolean showDialog) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// Service choice goes by priority: the first service in ps, replaced by the
					// system default if that default is in the list, replaced in turn by printer
					// if that name matches.
					if (!showDialog) {
						/* Verifica che nel sistema ci siano stampanti installate */
						if (ps == null || ps.length == 0) {
							Globs.mexbox(context, "Errore", "Nessuna stampante rilevata nel sistema!", JOptionPane.ERROR_MESSAGE);
							return;
						}
						/* Seleziona la prima stampante nell'elenco */
						dpj = ps[0].createPrintJob();

						/* Verifica se c'è una stampante predefinita */
						PrintService service = PrintServiceLookup.lookupDefaultPrintService();
						if (service != null && !Globs.checkNullEmpty(service.getName())) {
							int psidx = -1;
							for (int i = 0; i < ps.length; i++) {
								if (ps[i].getName().equalsIgnoreCase(service.getName())) {
									psidx = i;
									break;
								}
							}
							if (psidx != -1)
								dpj = ps[psidx].createPrintJob();
						}

						/* Verifica se è stata specificata una stampante differente */
						if (!Globs.checkNullEmpty(printer)) {
							int psidx = -1;
							for (int i = 0; i < ps.length; i++) {
								if (ps[i].getName().equalsIgnoreCase(printer)) {
									psidx = i;
									break;
								}
							}
							if (psidx != -1)
								dpj = ps[psidx].createPrintJob();
						}

						if (dpj == null)
							return;

						// Copies and a fixed job name go with the request; the document is the
						// Book in the pageable flavor.
						HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
						aset.add(new Copies(numcopies));
						aset.add(new JobName("Stampa da jComet", Locale.getDefault()));
						doc = new SimpleDoc(book, flavor, null);
						dpj.print(doc, aset);
					} else {
						// Printing from the dialog path is handled by Popup_Stampa with the same
						// Book, printer and copy count.
						Popup_Stampa.showDialog("Print_Preview", "Stampa", book, null, printer, null, numcopies);
						// The spool is closed here only if the preview is no longer visible; while
						// the dialog is showing its pages still read from it when they repaint.
						if (!context.isVisible()) {
							if (printspool != null) {
								printspool.closeFile();
								printspool.finalize();
							}
						}
					}
				} catch (PrintException e) {
					Globs.gest_errore(context, e, true, true);
				} finally {
					// In direct mode the finally closes the spool after printing whether it
					// succeeded or threw, so the spool is released even on a PrintException.
					if (!showDialog) {
						if (printspool != null) {
							printspool.closeFile();
							printspool.finalize();
						}
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Takes an index into scale_items, 0 for 300 % up to 6 for 25 %. Only the selection is set
	 * here; the combo's action listener in settaeventi maps the index to a factor and rescales the
	 * pages. Callable only after initialize has built the combo.
	 */
	public void setZoom(int scaleIndex) {
		combo_zoom.setSelectedIndex(scaleIndex);
	}


	/**
	 * Called once, at the end of initialize, after every page component and toolbar button exists:
	 * mouse listeners go only on the JPrintPreviewPage components present at that moment.
	 */
	public void settaeventi() {

		btntb_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				context.dispose();
			}
		});

		btntb_print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printDirect(true);
			}
		});

		// Moves one step toward a larger page: scaleIndex drops by one and scale takes the factor
		// of the new index, while index 0 stays at 3. Example: from 2 (150 %) it goes to 1 with
		// scale 2.
		btntb_zoom_in.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				double scale = 1;
				switch (scaleIndex) {
				case 0:
					scale = 3;
					break;
				case 1:
					scaleIndex--;
					scale = 3;
					break;
				case 2:
					scaleIndex--;
					scale = 2;
					break;
				case 3:
					scaleIndex--;
					scale = 1.5;
					break;
				case 4:
					scaleIndex--;
					scale = 1;
					break;
				case 5:
					scaleIndex--;
					scale = .75;
					break;
				case 6:
					scaleIndex--;
					scale = .5;
					break;
				default:
					scale = 1;
				}

				// Keeps the combo showing the new index; the factor for each index is the same in
				// all three zoom handlers.
				combo_zoom.setSelectedIndex(scaleIndex);
				// Every page gets the same factor on both axes; revalidate lets the BoxLayout and
				// the scroll pane pick up the new page sizes.
				for (Component obj : panel_pages.getComponents()) {
					if (obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage) obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		// Mirror of zoom in: scaleIndex rises by one and scale takes the new index's factor, while
		// index 6 stays at .25. Example: from 3 (100 %) it goes to 4 with scale .75.
		btntb_zoom_out.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				double scale = 1;
				switch (scaleIndex) {
				case 0:
					scaleIndex++;
					scale = 2;
					break;
				case 1:
					scaleIndex++;
					scale = 1.5;
					break;
				case 2:
					scaleIndex++;
					scale = 1;
					break;
				case 3:
					scaleIndex++;
					scale = .75;
					break;
				case 4:
					scaleIndex++;
					scale = .5;
					break;
				case 5:
					scaleIndex++;
					scale = .25;
					break;
				case 6:
					scale = .25;
					break;
				default:
					scale = 1;
				}

				combo_zoom.setSelectedIndex(scaleIndex);
				for (Component obj : panel_pages.getComponents()) {
					if (obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage) obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		combo_zoom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				double scale = 1;
				// Reading the index back into scaleIndex keeps the zoom buttons stepping from
				// whatever the user picked in the list; an index outside 0 to 6, such as -1 with
				// no selection, gives scale 1.
				scaleIndex = combo_zoom.getSelectedIndex();
				switch (combo_zoom.getSelectedIndex()) {
				case 0:
					scale = 3;
					break;
				case 1:
					scale = 2;
					break;
				case 2:
					scale = 1.5;
					break;
				case 3:
					scale = 1;
					break;
				case 4:
					scale = .75;
					break;
				case 5:
					scale = .5;
					break;
				case 6:
					scale = .25;
					break;
				default:
					scale = 1;
				}
				for (Component obj : panel_pages.getComponents()) {
					if (obj instanceof JPrintPreviewPage) {
						((JPrintPreviewPage) obj).setScale(scale, scale);
					}
				}
				panel_pages.revalidate();
			}
		});

		// Enter jumps to the page typed in the field; the field holds a 1-based number while
		// pageNumber is 0-based, hence the +1 in the match.
		txt_curpage.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// An empty field is ignored for every key, before any number is parsed.
				if (txt_curpage.getText().isEmpty())
					return;
				int curpage = Integer.valueOf(txt_curpage.getText());
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Pages outside 1 to the Book's page count get a message and the view does not
					// move.
					if (curpage < 1 || curpage > book.getNumberOfPages()) {
						Globs.mexbox(context, "Errore", "Pagina non valida!", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					for (Component obj : panel_pages.getComponents()) {
						if (obj instanceof JPrintPreviewPage) {
							JPrintPreviewPage previewpage = (JPrintPreviewPage) obj;
							if (previewpage.pageNumber + 1 == curpage) {
								Rectangle tmprect = previewpage.getBounds();
								tmprect.setLocation(tmprect.x, tmprect.y + 75);
								panel_pages.scrollRectToVisible(tmprect);
								panel_pages.revalidate();
								return;
							}
						}
					}
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		// Steps back one page from the number in txt_curpage, which print also overwrites with the
		// page it drew last, so the step starts from the most recently painted page; page 1 does
		// nothing.
		btntb_prev_page.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int curpage = Integer.valueOf(txt_curpage.getText());
				if (curpage == 1)
					return;
				curpage--;
				txt_curpage.setText(String.valueOf(curpage));
				for (Component obj : panel_pages.getComponents()) {
					if (obj instanceof JPrintPreviewPage) {
						JPrintPreviewPage previewpage = (JPrintPreviewPage) obj;
						if (previewpage.pageNumber + 1 == curpage) {
							Rectangle tmprect = previewpage.getBounds();
							// The scroll target is raised by a third of the page height so part of
							// the area above the page stays in view. Example: a page 900 pixels
							// high moves the target up 300.
							tmprect.setLocation(tmprect.x, tmprect.y - (tmprect.height / 3));
							panel_pages.scrollRectToVisible(tmprect);
							panel_pages.revalidate();
							break;
						}
					}
				}
			}
		});

		// Steps forward one page and stops at the Book's last page; the scroll target is the
		// page's own bounds with no offset.
		btntb_next_page.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int curpage = Integer.valueOf(txt_curpage.getText());
				if (curpage == book.getNumberOfPages())
					return;
				curpage++;
				txt_curpage.setText(String.valueOf(curpage));
				for (Component obj : panel_pages.getComponents()) {
					if (obj instanceof JPrintPreviewPage) {
						JPrintPreviewPage previewpage = (JPrintPreviewPage) obj;
						if (previewpage.pageNumber + 1 == curpage) {
							Rectangle tmprect = previewpage.getBounds();
							panel_pages.scrollRectToVisible(tmprect);
							panel_pages.revalidate();
							break;
						}
					}
				}
			}
		});

		// Searches the spooled text case-insensitively for the next hit after the last one; an
		// empty box only repaints. Each click resumes from save_lastpage and save_lastoper, so
		// repeated clicks walk through the hits in order.
		btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (txt_ricerca.getText().isEmpty()) {
					panel_pages.repaint();
					panel_pages.revalidate();
					return;
				}

				// The previous hit is cleared first, so a failed search leaves no red box.
				rect_ric = null;
				page_ric = Globs.DEF_INT;
				int check_trovato = -1;
				for (int numpage = save_lastpage; numpage < book.getNumberOfPages(); numpage++) {
					JPrintPreviewPage page = null;
					// Finds the preview component whose pageNumber equals the page being searched;
					// there is one per page.
					for (Component obj : panel_pages.getComponents()) {
						if (obj instanceof JPrintPreviewPage && ((JPrintPreviewPage) obj).pageNumber == numpage) {
							page = (JPrintPreviewPage) obj;
						}
					}
					if (page == null)
						continue;
					String commands = printspool.leggiPagina(page.pageNumber);
					if (commands == null)
						continue;

					// VEDI SE RIPARTIRE DALL'OPERAZIONE SUCCESSIVA ALL'ULTIMA COLPITA
					int oper_iniz = Globs.DEF_INT;
					// A saved operation of -1 means "start from the beginning of the page".
					if (save_lastoper >= 0)
						oper_iniz = save_lastoper + 1;

					String[] operaz = commands.split(SEP_FUN);
					for (int x = oper_iniz; x < operaz.length; x++) {
						MyHashMap row = Printspool.getCommands(operaz[x]);
						if (row == null)
							continue;
						// Commands with no text or with no x or y position cannot be located on
						// the page, so they are skipped.
						if (Globs.checkNullEmpty(row.getString("coordi_param")) || row.getInt("coordi_posx").equals(Globs.DEF_INT) || row.getInt("coordi_posy").equals(Globs.DEF_INT))
							continue;

						String cur_string = row.getString("coordi_param").toLowerCase();
						String ric_string = txt_ricerca.getText().toLowerCase();
						// Top of the text, baseline minus font size; print builds the same value
						// to match rect_ric, so the two formulas have to change together. Example:
						// posy 200 with font size 10 gives 190.
						int cur_posy = row.getInt("coordi_posy") - row.getInt("coordi_fontdim");
						// rect_ric is null on entry, and the loop breaks on the first hit, so the
						// first matching command after the resume point is taken.
						if (cur_string.contains(ric_string) && (rect_ric == null || cur_posy > rect_ric.y)) {
							rect_ric = new Rectangle(row.getInt("coordi_posx"), cur_posy, 0, 0);
							page_ric = page.pageNumber;
							check_trovato = x;

							Rectangle tmprect = page.getBounds();
							// Scrolls so the hit sits about a third of a page below the page top.
							// Example: page at y 1000, hit at 190, page height 900 gives a target
							// at y 890.
							tmprect.setLocation(tmprect.x, tmprect.y + cur_posy - (tmprect.height / 3));
							panel_pages.scrollRectToVisible(tmprect);

							break;
						}
					}

					// A hit saves its page and command so the next click starts after it; a miss
					// moves to the next page with the command reset to -1.
					if (check_trovato != -1) {
						save_lastpage = numpage;
						save_lastoper = check_trovato;
						break;
					} else {
						save_lastpage++;
						save_lastoper = -1;
					}
				}

				// When the search ran past the last page without a hit, the user is told and the
				// next search starts again from page 0, command -1.
				if (check_trovato == -1) {
					if (save_lastpage >= book.getNumberOfPages()) {
						Globs.mexbox(context, "Informazione", "Nessuna corrispondenza trovata, la ricerca ripartirà dall'inizio!", JOptionPane.INFORMATION_MESSAGE);
						save_lastpage = 0;
						save_lastoper = -1;
					}
					rect_ric = null;
				}

				// The repaint makes print draw the red box at the new rect_ric, or no box if there
				// was no hit.
				panel_pages.repaint();
				panel_pages.revalidate();
			}
		});

		txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter triggers the same search as the button, so pressing Enter again moves
					// to the next hit.
					btn_ricerca.doClick();
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		btntb_fullscreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Toggles between screen-sized bounds at the origin and orig_dimen, the bounds
				// saved after centering.
				if (!fullscreen) {
					context.setBounds(0, 0, (int) risoluzione.getWidth(), (int) risoluzione.getHeight());
					fullscreen = true;
				} else {
					context.setBounds((int) orig_dimen.getX(), (int) orig_dimen.getY(), (int) orig_dimen.getWidth(), (int) orig_dimen.getHeight());
					fullscreen = false;
				}
			}
		});

		// Each page listener converts mouse points to unscaled page units by dividing by that
		// page's scale, so they compare with the spooled positions. Example: x 300 at scale 1.5
		// becomes 200.
		for (Component obj : panel_pages.getComponents()) {
			if (obj instanceof JPrintPreviewPage) {
				final JPrintPreviewPage page = (JPrintPreviewPage) obj;
				page.addMouseListener(new MouseListener() {
					@Override
					public void mouseClicked(MouseEvent e) {
						// Selezione di testo
						if (e.getClickCount() == 1) {
							page_sel = page.pageNumber;
							pointsx_sel = null;
							if (e.getButton() == MouseEvent.BUTTON1) {
								pointsx_sel = e.getPoint();
								pointsx_sel.x = (int) (pointsx_sel.x / page.scaleX);
								pointsx_sel.y = (int) (pointsx_sel.y / page.scaleY);
							}
							page.repaint();
							page.revalidate();
						} else if (e.getClickCount() == 2) {
							Point p = e.getPoint();
							p.x = (int) (p.x / page.scaleX);
							p.y = (int) (p.y / page.scaleY);
							// Launching needs coordi_gg with both a program and a table prefix;
							// without them a double-click does nothing.
							if (coordi_gg == null || coordi_gg.getString("coordi_progext").isEmpty() || coordi_gg.getString("coordi_tablegen").isEmpty())
								return;

							String commands = printspool.leggiPagina(page.pageNumber);
							if (commands == null)
								return;

							String[] operaz = commands.split(SEP_FUN);
							for (int x = 0; x < operaz.length; x++) {
								MyHashMap row = Printspool.getCommands(operaz[x]);
								if (row == null)
									continue;
								// Hit band for a line: the full page width, from one pixel above
								// the text top down through font size plus 2 pixels. Example: posy
								// 200, font size 10 gives y 189 to 201. Lines with no keys or with
								// rs_row -1 cannot be launched.
								Rectangle area_text = new Rectangle(0, (row.getInt("coordi_posy") - row.getInt("coordi_fontdim")) - 1, page.scaledWidth, row.getInt("coordi_fontdim") + 2);
								if (row.getString("keys").isEmpty() || row.getInt("rs_row").equals(-1) || area_text == null || !area_text.contains(p))
									continue;

								// Keys are separated by "##"; the negative limit keeps trailing
								// empty parts.
								String[] tmp_vett = row.getString("keys").split("##", -1);

								/* Prepara i parametri Keys temporanei */
								String args = Gest_Lancio.PAR_TMPKEYS + "=";
								for (int y = 0; y < tmp_vett.length; y++) {
									if ((coordi_gg.getString("coordi_progext").equals("con0000") && (tmp_vett[y].startsWith(coordi_gg.getString("coordi_tablegen") + "_id") ||
											tmp_vett[y].startsWith("movcon_riga") || tmp_vett[y].startsWith("ivamov_codregiva") || tmp_vett[y].startsWith("ivamov_numregiva") ||
											tmp_vett[y].startsWith("ivamov_riga") || tmp_vett[y].startsWith("cencosmov_riga") || tmp_vett[y].startsWith("cencosmov_rigacosto") ||
											tmp_vett[y].startsWith("casritmov_riga"))) || (coordi_gg.getString("coordi_progext").equals("mag0100") && (tmp_vett[y].startsWith(
											coordi_gg.getString("coordi_tablegen") + "_id") || tmp_vett[y].startsWith("movmag_codemov") || tmp_vett[y].startsWith("movmag_riga"))) || (
											(coordi_gg.getString("coordi_progext").equals("uti0600") || coordi_gg.getString("coordi_progext").equals("uti0601")) && (tmp_vett[y]
													.startsWith("arcmaildest_typedest") || tmp_vett[y].startsWith("arcmaildest_maildest"))))
										continue;
									if (y == (tmp_vett.length - 1))
										args = args.concat((tmp_vett[y]));
									else
										args = args.concat(tmp_vett[y] + "~");
								}
								// If the last key was left out, the one before it left a trailing
								// "~". Example: keys a, b, c with c skipped give "a~b~", trimmed
								// to "a~b".
								if (args.endsWith("~"))
									args = args.substring(0, args.length() - 1);

								/* Controlla per alcuni casi specifici */
								String progext_pers = Globs.DEF_STRING;
								// Renames key fields so they match the fields the launched program
								// expects; the patterns have no regex metacharacters, so
								// replaceAll acts as a plain replace.
								if (coordi_gg.getString("coordi_progext").equals("con0000")) {
									if (args.contains("movcon_")) {
										args = args.replaceAll("movcon_date", "regcon_date");
										args = args.replaceAll("movcon_num", "regcon_num");
									} else if (args.contains("ivamov_")) {
										args = args.replaceAll("ivamov_date", "regcon_date");
										args = args.replaceAll("ivamov_numregcon", "regcon_num");
									} else if (args.contains("cencosmov_")) {
										args = args.replaceAll("cencosmov_date", "regcon_date");
										args = args.replaceAll("cencosmov_num", "regcon_num");
									} else if (args.contains("casritmov_")) {
										args = args.replaceAll("casritmov_date", "regcon_date");
										args = args.replaceAll("casritmov_num", "regcon_num");
									}
								}
								if (coordi_gg.getString("coordi_progext").equals("mag0100") && args.contains("movmag_")) {
									args = args.replaceAll("movmag_code", "tesdoc_code");
									args = args.replaceAll("movmag_date", "tesdoc_date");
									args = args.replaceAll("movmag_num", "tesdoc_num");
									args = args.replaceAll("movmag_group", "tesdoc_group");
									if (args.contains("movmag_typesogg"))
										args = args.replaceAll("movmag_typesogg", "tesdoc_typesogg");
									if (args.contains("movmag_cliforcode"))
										args = args.replaceAll("movmag_cliforcode", "tesdoc_cliforcode");
								}
								if ((coordi_gg.getString("coordi_progext").equals("uti0600") || coordi_gg.getString("coordi_progext").equals("uti0601")) && args.contains("arcmaildest_idmail"))
									args = args.replace("arcmaildest_idmail", "arcmail_id");

								// For ges5500 the keys go as fixed rather than temporary keys,
								// with a DEFTABINDEX setting appended after a space.
								if (coordi_gg.getString("coordi_progext").equals("ges5500")) {
									/* Converte i tmpkeys in fixkeys */
									if (args.contains(Gest_Lancio.PAR_TMPKEYS))
										args = args.replace(Gest_Lancio.PAR_TMPKEYS, Gest_Lancio.PAR_FIXKEYS);
									/* Inserisce il DEFTABINDEX */
									args = args.concat(" " + Gest_Lancio.PAR_CONFAPP + "=DEFTABINDEX=1");
								}

								// For ges0700, when the keys starting at giacen_codepro hold a
								// non-empty size or colour value, ges0710 is launched instead of
								// ges0700.
								if (coordi_gg.getString("coordi_progext").equals("ges0700")) {
									String taglia = Globs.DEF_STRING;
									String colore = Globs.DEF_STRING;
									if (args.contains("--tmpkeys=giacen_codepro")) {
										String tmp = args.substring(args.indexOf("--tmpkeys=giacen_codepro"));
										tmp = tmp.replace("--tmpkeys=", Globs.DEF_STRING);
										String[] tmp2 = tmp.split("~", -2);
										for (int npar = 0; npar < tmp2.length; npar++) {
											if (tmp2[npar].startsWith("giacen_codetag"))
												taglia = tmp2[npar].substring(tmp2[npar].indexOf("=") + 1);
											else if (tmp2[npar].startsWith("giacen_codecol"))
												colore = tmp2[npar].substring(tmp2[npar].indexOf("=") + 1);
										}
									}
									/* Se la prima parte ha la taglia o il colore lancia il programma più dettagliato */
									if (!Globs.checkNullEmpty(taglia) || !Globs.checkNullEmpty(colore))
										progext_pers = "ges0710";
								}

								// Prepara la stringa degli argomenti da passare all'applicativo
								if (args.contains("=null"))
									args = args.replaceAll("=null", "=" + Globs.DEF_DATE);

								// Opens as a dialog and returns after the first matching line, so
								// one double-click launches at most one program.
								if (!Globs.checkNullEmpty(progext_pers))
									MyClassLoader.execPrg(context, progext_pers, args, Gest_Lancio.VISMODE_DLG);
								else
									MyClassLoader.execPrg(context, coordi_gg.getString("coordi_progext"), args, Gest_Lancio.VISMODE_DLG);
								return;
							}
						}
					}

					@Override
					public void mouseEntered(MouseEvent e) {
					}

					@Override
					public void mouseExited(MouseEvent e) {
					}

					// A right-button press stores its point for the text-only yellow highlight;
					// while it is set, print also copies that text to the clipboard.
					@Override
					public void mousePressed(MouseEvent e) {
						Point p = e.getPoint();
						// Selezione di testo
						if (e.getClickCount() == 1) {
							if (e.getButton() == MouseEvent.BUTTON3) {
								page_sel = page.pageNumber;
								pointdx_sel = e.getPoint();
								pointdx_sel.x = (int) (pointdx_sel.x / page.scaleX);
								pointdx_sel.y = (int) (pointdx_sel.y / page.scaleY);
								page.repaint();
							}
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						// Clearing the point on release removes the highlight once the right
						// button is let go.
						if (e.getClickCount() == 1) {
							if (e.getButton() == MouseEvent.BUTTON3) {
								pointdx_sel = null;
								page.repaint();
							}
						}
					}

				});
			}
		}

		/* Registro evento alla chiusura finestra */
		context.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// The close operation is DO_NOTHING_ON_CLOSE, so closing the window has to dispose
				// it here; disposing, here or from the exit button, leads to windowClosed, which
				// closes the spool.
				context.dispose();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				if (printspool != null) {
					printspool.closeFile();
					printspool.finalize();
				}
			}
		});

	}

	/**
	 * Builds every component, sizes and centers the dialog, binds the scroll keys, and only then
	 * calls settaeventi, which needs the pages and buttons to exist.
	 */
	private void initialize() {

		setTitle(Lang.traduci("Anteprima di Stampa"));
		setMinimumSize(new Dimension(300, 300));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setBounds(100, 100, 600, 600);
		// Closing is handled by the window listener in settaeventi.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		/* Crea il ToolBar */
		toolbar = new JToolBar();
		toolbar.setFloatable(false);

		int btn_width = 18;
		int btn_height = 18;
		btntb_exit = new MyButton(toolbar, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "exit.png", null, "Uscita", 0);
		/* Separatore */
		toolbar.addSeparator(new Dimension(50, toolbar.getHeight()));

		btntb_print = new MyButton(toolbar, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa", 0);
		toolbar.addSeparator(new Dimension(30, toolbar.getHeight()));

		btntb_zoom_out = new MyButton(toolbar, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "segno_meno.png", null, "Riduci lo Zoom", 0);

		combo_zoom = new MyComboBox(toolbar, 10, scale_items);
		combo_zoom.setSelectedIndex(scaleIndex);
		combo_zoom.setFocusable(false);
		combo_zoom.setMinimumSize(new Dimension(80, 25));
		combo_zoom.setMaximumSize(new Dimension(80, 25));

		btntb_zoom_in = new MyButton(toolbar, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "segno_piu.png", null, "Aumenta lo Zoom", 0);
		toolbar.addSeparator(new Dimension(30, toolbar.getHeight()));

		btntb_prev_page = new MyButton(toolbar, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Pagina Precedente", 0);
		toolbar.addSeparator(new Dimension(5, toolbar.getHeight()));

		txt_curpage = new MyTextField(toolbar, 6, "N005", null);
		txt_curpage.setFont(txt_curpage.getFont().deriveFont(12f));
		txt_curpage.setText("1");
		txt_curpage.setSize(new Dimension(60, 25));
		txt_curpage.setMinimumSize(new Dimension(60, 25));
		txt_curpage.setMaximumSize(new Dimension(60, 25));
		txt_curpage.setPreferredSize(new Dimension(60, 25));

		toolbar.addSeparator(new Dimension(5, toolbar.getHeight()));

		// The total is written once, from the Book's page count when the dialog is built.
		lbl_totpages = new MyLabel(toolbar, 1, 10, "/ " + book.getNumberOfPages(), null, null);
		lbl_totpages.setFont(lbl_totpages.getFont().deriveFont(12f));
		toolbar.addSeparator(new Dimension(5, toolbar.getHeight()));

		btntb_next_page = new MyButton(toolbar, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Pagina Successiva", 0);
		toolbar.addSeparator(new Dimension(30, toolbar.getHeight()));

		txt_ricerca = new MyTextField(toolbar, 15, "W020", "Inserisci il testo da ricercare nelle pagine.");
		txt_ricerca.setFont(txt_curpage.getFont().deriveFont(12f));
		txt_ricerca.setSize(new Dimension(200, 25));
		txt_ricerca.setMinimumSize(new Dimension(200, 25));
		txt_ricerca.setMaximumSize(new Dimension(200, 25));
		txt_ricerca.setPreferredSize(new Dimension(200, 25));
		btn_ricerca = new MyButton(toolbar, btn_height, btn_width, "search_r.png", null, "Inizia Ricerca", 0);
		toolbar.addSeparator(new Dimension(30, toolbar.getHeight()));

		btntb_fullscreen = new MyButton(toolbar, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "enlarge.png", null, "Ingrandisci a tutto schermo", 0);

		getContentPane().add(toolbar, BorderLayout.NORTH);

		// Pages are stacked vertically with a 25-pixel gap before, between and after them.
		// Example: 3 pages get 4 gaps.
		panel_pages = new MyPanel();
		panel_pages.setLayout(new BoxLayout(panel_pages, BoxLayout.Y_AXIS));
		panel_pages.setBackground(new Color(144, 153, 174));
		panel_pages.add(Box.createRigidArea(new Dimension(0, 25)));
		for (int i = 0; i < book.getNumberOfPages(); i++) {
			// Each page component gets the Book and its 0-based index; navigation and search find
			// pages by that pageNumber.
			panel_pages.add(new JPrintPreviewPage(book, i));
			panel_pages.add(Box.createRigidArea(new Dimension(0, 25)));
		}
		scrollPane = new JScrollPane(panel_pages, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// One unit is 25 pixels, the step the arrow-key actions use.
		scrollPane.getVerticalScrollBar().setUnitIncrement(25);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		// Packs to get the natural width, then sets the height to the screen height minus 150.
		this.pack();

		setPreferredSize(new Dimension(getPreferredSize().width, Toolkit.getDefaultToolkit().getScreenSize().height - 150));
		setSize(new Dimension(getPreferredSize().width, Toolkit.getDefaultToolkit().getScreenSize().height - 150));

		ActionMap actionMap = scrollPane.getActionMap();
		// WHEN_IN_FOCUSED_WINDOW bindings fire wherever focus is in the dialog, unless the focused
		// component handles the key itself.
		InputMap inputMap = scrollPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), KeyAction.PAGE_DOWN);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), KeyAction.PAGE_UP);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), KeyAction.ARROW_DOWN);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), KeyAction.ARROW_UP);
		actionMap.put(KeyAction.PAGE_DOWN, new KeyAction(KeyAction.PAGE_DOWN));
		actionMap.put(KeyAction.PAGE_UP, new KeyAction(KeyAction.PAGE_UP));
		actionMap.put(KeyAction.ARROW_DOWN, new KeyAction(KeyAction.ARROW_DOWN));
		actionMap.put(KeyAction.ARROW_UP, new KeyAction(KeyAction.ARROW_UP));

		/* Pannello barra di avanzamento */
		progress = new MyProgressPanel(null);
		getContentPane().add(progress, BorderLayout.SOUTH);

		Globs.centerWindow(this);
		// Saved after centering so leaving full screen returns to the centred bounds.
		orig_dimen = this.getBounds();

		settaeventi();
	}

	/**
	 * Carries its command name in ACTION_COMMAND_KEY, which actionPerformed reads back. Page up
	 * and down click the prev and next buttons so txt_curpage stays in step, and the arrows move
	 * the vertical scroll bar by one unit increment.
	 */
	private class KeyAction extends AbstractAction {
		public static final String PAGE_DOWN = "page_down";
		public static final String PAGE_UP = "page_up";
		public static final String ARROW_DOWN = "arrow_down";
		public static final String ARROW_UP = "arrow_up";

		public KeyAction(String actionCommand) {
			putValue(ACTION_COMMAND_KEY, actionCommand);
		}

		public void actionPerformed(ActionEvent actionEvt) {
			System.out.println(actionEvt.getActionCommand() + " pressed");
			if (actionEvt.getActionCommand().equals(PAGE_UP))
				btntb_prev_page.doClick();
			else if (actionEvt.getActionCommand().equals(PAGE_DOWN))
				btntb_next_page.doClick();
			else if (actionEvt.getActionCommand().equals(ARROW_UP))
				scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() - scrollPane.getVerticalScrollBar().getUnitIncrement());
			else if (actionEvt.getActionCommand().equals(ARROW_DOWN))
				scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() + scrollPane.getVerticalScrollBar().getUnitIncrement());
		}
	}

	/**
	 * Draws one page by replaying its spooled commands. It is used both for the preview pages and
	 * for real printing, and in the preview it also paints the search and selection highlights.
	 */
	class scrivi_immagine implements Printable {
		/**
		 * Called by each preview page and by the print service with a 0-based pageIndex. It shows
		 * pageIndex + 1 in the page field, replays that page's commands in order and returns
		 * NO_SUCH_PAGE when the spool has none for the index.
		 */
		public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
			txt_curpage.setText(String.valueOf(pageIndex + 1));

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// coordi_pagerot 1, 2 and 3 rotate the whole page by 90, 180 and 270 degrees about the
			// centre of the clip bounds before any command is drawn; other values leave it
			// upright.
			if (!coordi_gg.getInt("coordi_pagerot").equals(Globs.DEF_INT)) {
				if (coordi_gg.getInt("coordi_pagerot").equals(1)) {
					g2d.rotate(Math.toRadians(90), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
				} else if (coordi_gg.getInt("coordi_pagerot").equals(2)) {
					g2d.rotate(Math.toRadians(180), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
				} else if (coordi_gg.getInt("coordi_pagerot").equals(3))
					g2d.rotate(Math.toRadians(270), g2d.getClipBounds().getCenterX(), g2d.getClipBounds().getCenterY());
			}

			String commands = printspool.leggiPagina(pageIndex);
			if (commands == null)
				return (NO_SUCH_PAGE);

			// On printer graphics both flags start true, so highlights never reach paper; in the
			// preview each becomes true after its first box, giving at most one red and one yellow
			// box per page.
			boolean check_ric = g instanceof PrinterGraphics;
			boolean check_sel = g instanceof PrinterGraphics;
			String[] operaz = commands.split(SEP_FUN);
			for (int x = 0; x < operaz.length; x++) {
				MyHashMap row = Printspool.getCommands(operaz[x]);
				if (row == null)
					continue;
				// Font, colour and stroke are rebuilt for every command, so settings from one
				// command do not carry into the next.
				int posx = row.getInt("coordi_posx");
				int posy = row.getInt("coordi_posy");
				int rettlar = row.getInt("coordi_rettlar");
				int rettalt = row.getInt("coordi_rettalt");
				// Font
				Font font = new Font(row.getString("coordi_fontname"), row.getInt("coordi_fonttype"), row.getInt("coordi_fontdim"));
				Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
				// Font type 4 also turns on underline, and a set coordi_charspace becomes letter
				// tracking.
				if (row.getInt("coordi_fonttype").equals(4))
					attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
				if (!row.getDouble("coordi_charspace").equals(Globs.DEF_DOUBLE)) {
					// spazi tra caratteri
					attributes.put(TextAttribute.TRACKING, row.getDouble("coordi_charspace"));
				}
				if (attributes != null && !attributes.isEmpty())
					font = font.deriveFont(attributes);
				if (!row.getInt("coordi_charscale").equals(Globs.DEF_INT))
					font = font.deriveFont(AffineTransform.getScaleInstance(((double) row.getInt("coordi_charscale") / (double) 100), 1));
				g2d.setFont(font);
				// Colours are stored as hex strings; the background colour is the default, and
				// shapes switch to the border colour where they need it.
				g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));

				// Linea
				java.awt.Stroke stroke = g2d.getStroke();
				// Width comes from coordi_pendim; pentip 1 dashes by the pen width with 5 gaps, 2
				// uses 10 on and 15 off, 3 uses 10 on and 5 off, and other values draw solid.
				stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
				if (row.getInt("coordi_pentip") == 1)
					stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{row.getFloat("coordi_pendim"), 5}, 0);
				else if (row.getInt("coordi_pentip") == 2)
					stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{10, 15}, 0);
				else if (row.getInt("coordi_pentip") == 3)
					stroke = new BasicStroke(row.getFloat("coordi_pendim"), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{10, 5}, 0);
				g2d.setStroke(stroke);

				if (row.getString("command").equalsIgnoreCase("drawString")) {
					// Alignment 1 centres the text on posx and 2 ends it at posx. Example: width
					// 80 at posx 300 starts at 260 centred and 220 right-aligned.
					if (row.getInt("coordi_align").equals(1)) {
						// Traccia la stringa con allineamento centro
						FontMetrics fm = g2d.getFontMetrics();
						posx = posx - (fm.stringWidth(row.getString("coordi_param")) / 2);
					} else if (row.getInt("coordi_align").equals(2)) {
						// Traccia la stringa con allineamento a destra
						FontMetrics fm = g2d.getFontMetrics();
						posx = posx - (fm.stringWidth(row.getString("coordi_param")));
					}
					// A set coordi_rotazione turns the text counterclockwise by that many degrees
					// about its anchor; the saved transform is restored so later commands are
					// unaffected.
					if (!row.getInt("coordi_rotazione").equals(Globs.DEF_INT)) {
						AffineTransform orig = g2d.getTransform();
						g2d.rotate(-Math.toRadians(row.getInt("coordi_rotazione")), posx, posy);
						g2d.drawString(row.getString("coordi_param"), posx, posy);
						g2d.setTransform(orig);
					} else
						g2d.drawString(row.getString("coordi_param"), posx, posy);
				} else if (row.getString("command").equalsIgnoreCase("drawLine")) {
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colborder")));
					g2d.drawLine(posx, posy, row.getInt("coordi_lineendx"), row.getInt("coordi_lineendy"));
				} else if (row.getString("command").equalsIgnoreCase("drawRect")) {
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
					if (!row.getInt("coordi_rettsmu").equals(Globs.DEF_INT))
						g2d.fillRoundRect(posx, posy, rettlar, rettalt, row.getInt("coordi_rettsmu"), row.getInt("coordi_rettsmu"));
					else
						g2d.fillRect(posx, posy, rettlar, rettalt);
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colborder")));
					if (!row.getInt("coordi_rettsmu").equals(Globs.DEF_INT))
						g2d.drawRoundRect(posx, posy, rettlar, rettalt, row.getInt("coordi_rettsmu"), row.getInt("coordi_rettsmu"));
					else
						g2d.drawRect(posx, posy, rettlar, rettalt);
					g2d.drawString(row.getString("coordi_param"), posx + 3, posy + row.getInt("coordi_fontdim"));
				} else if (row.getString("command").equalsIgnoreCase("drawCircle")) {
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
					g2d.fillOval(posx, posy, rettlar, rettalt);
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colborder")));
					g2d.drawOval(posx, posy, rettlar, rettalt);
				} else if (row.getString("command").equalsIgnoreCase("drawCurve")) {
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colbackgr")));
					g2d.fillArc(posx, posy, row.getInt("coordi_curvcentx") - posx, row.getInt("coordi_curvcenty") - posy, row.getInt("coordi_curvendx"), row.getInt("coordi_curvendy"));
					g2d.setColor(Color.decode("0x" + row.getString("coordi_colborder")));
					g2d.drawArc(posx, posy, row.getInt("coordi_curvcentx") - posx, row.getInt("coordi_curvcenty") - posy, row.getInt("coordi_curvendx"), row.getInt("coordi_curvendy"));
				} else if (row.getString("command").equalsIgnoreCase("drawImage")) {
					// Images are drawn only when coordi_type is not 1 and the map holds a non-null
					// image under that name.
					if (!row.getInt("coordi_type").equals(1)) {
						if (images != null && images.containsKey(row.getString("coordi_image")) && images.get(row.getString("coordi_image")) != null)
							g2d.drawImage((BufferedImage) images.get(row.getString("coordi_image")), posx, posy, row.getInt("coordi_imagelar"), row.getInt("coordi_imagealt"), null);
					}
				} else if (row.getString("command").equalsIgnoreCase("drawBarcode")) {
					Image barcodeimg = Print_Export.getBarcode(row.getString("coordi_param"), row.getString("coordi_fontname"), row.getInt("coordi_fontdim"), row.getInt("coordi_fonttype"),
							row.getInt("coordi_align"), row.getString("coordi_colborder"), row.getString("coordi_colbackgr"), row.getInt("coordi_bartype"), row.getInt("coordi_barlar"),
							row.getInt("coordi_baralt"), row.getFloat("coordi_barbarlar"), row.getInt("coordi_barbaralt"), row.getFloat("coordi_barbarsep"), row.getInt("coordi_barposcode"),
							row.getBoolean("coordi_barextend"), row.getBoolean("coordi_barsstext"));
					// A null barcode skips the rest of this command, highlights included.
					if (barcodeimg == null)
						continue;
					int lar = barcodeimg.getWidth(null);
					int alt = barcodeimg.getHeight(null);
					// The generated size is kept unless both coordi_barlar and coordi_baralt are
					// set; the image top sits one font size above posy.
					if (!row.getInt("coordi_barlar").equals(Globs.DEF_INT) && !row.getInt("coordi_baralt").equals(Globs.DEF_INT)) {
						lar = row.getInt("coordi_barlar");
						alt = row.getInt("coordi_baralt");
					}
					g2d.drawImage(barcodeimg, posx, posy - row.getInt("coordi_fontdim"), lar, alt, null);

					// Aligns the code text against the barcode width: centred puts it mid-barcode,
					// right ends it at the barcode's right edge. Example: posx 100, barcode 120,
					// text 60 wide gives 130 centred.
					if (row.getInt("coordi_align").equals(1)) {
						// Allinea al centro il codice stampato sotto il barcode
						FontMetrics fm = g2d.getFontMetrics();
						posx = posx - (fm.stringWidth(row.getString("coordi_param")) / 2) + (lar / 2);
					} else if (row.getInt("coordi_align").equals(2)) {
						FontMetrics fm = g2d.getFontMetrics();
						posx = posx - (fm.stringWidth(row.getString("coordi_param"))) + lar;
					}

					// The code text goes below the barcode when coordi_barposcode is greater than
					// Globs.DEF_INT, at posy plus that offset when it is smaller, and is not drawn
					// when equal.
					if (row.getInt("coordi_barposcode").compareTo(Globs.DEF_INT) > 0)
						g2d.drawString(row.getString("coordi_param"), posx, posy + alt + row.getInt("coordi_barposcode"));
					else if (row.getInt("coordi_barposcode").compareTo(Globs.DEF_INT) < 0)
						g2d.drawString(row.getString("coordi_param"), posx, posy + row.getInt("coordi_barposcode"));
				}

				// Controlla se è presente un rettangolo rosso per evidenziare il punto di ricerca
				if (!check_ric && rect_ric != null && rect_ric.x == row.getInt("coordi_posx") && rect_ric.y == row.getInt("coordi_posy") - row.getInt("coordi_fontdim") && page_ric != null &&
						page_ric.equals(pageIndex)) {
					FontMetrics fm = g2d.getFontMetrics();
					check_ric = true;
					Rectangle rect = new Rectangle();
					rect.setBounds(rect_ric);
					if (row.getString("command").equalsIgnoreCase("drawRect"))
						rect.setLocation(posx + 3, rect.y + row.getInt("coordi_fontdim"));
					else
						rect.setLocation(posx, rect.y);
					// Sized to the text width in the current font and to font size plus 2 pixels.
					rect.setSize(fm.stringWidth(row.getString("coordi_param")), row.getInt("coordi_fontdim") + 2);
					g2d.setColor(new Color(255, 159, 159, 100));
					g2d.fill(rect);
					g2d.setColor(new Color(255, 159, 159).darker());
					g2d.draw(rect);
				}
				// Controlla se è presente un rettangolo giallo per evidenziare il punto di selezione
				if (!check_sel && page_sel != null && page_sel.equals(pageIndex) && (pointsx_sel != null || pointdx_sel != null)) {
					Rectangle rect_selection = null;
					Point point_sel = null;
					if (pointsx_sel != null) {
						rect_selection = new Rectangle(10, row.getInt("coordi_posy") - row.getInt("coordi_fontdim"), (int) pf.getImageableWidth() - 20, row.getInt("coordi_fontdim") + 2);
						point_sel = pointsx_sel;
					} else if (pointdx_sel != null) {
						rect_selection = new Rectangle(posx, row.getInt("coordi_posy") - row.getInt("coordi_fontdim"), g2d.getFontMetrics().stringWidth(row.getString("coordi_param")),
								row.getInt("coordi_fontdim") + 2);
						point_sel = pointdx_sel;
					}

					if (rect_selection != null && point_sel != null && rect_selection.contains(point_sel)) {
						check_sel = true;
						g2d.setColor(new Color(255, 255, 128, 100));
						g2d.fill(rect_selection);
						g2d.setColor(new Color(255, 255, 128).darker());
						g2d.draw(rect_selection);

						// Se è stato selezionato con il tasto destro lo copia nel clipboard
						if (pointdx_sel != null) {
							StringSelection selection = new StringSelection(row.getString("coordi_param"));
							Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
							clipboard.setContents(selection, selection);
						}
					}
				}

			}

			return PAGE_EXISTS;
		}

		/**
		 * With align 2 the text is drawn one character at a time from the end: the last character
		 * starts at posx and each earlier one sits one character width to its left.
		 */
		private void drawStringAlign(Graphics2D g2d, String str, int posx, int posy, Integer align) {
			if (align.equals(1)) {
				FontMetrics fm = g2d.getFontMetrics();
				posx = posx - (fm.stringWidth(str) / 2);
			} else if (align.equals(2)) {
				FontMetrics fm = g2d.getFontMetrics();
				for (int x = str.length() - 1; x >= 0; x--) {
					g2d.drawString(String.valueOf(str.charAt(x)), posx, posy);
					posx -= fm.stringWidth(String.valueOf(str.charAt(x)));
				}
				return;
			}
		}
	}

}
