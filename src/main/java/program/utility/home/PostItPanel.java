/*
 * Shows the logged-in user's sticky notes on a free-form canvas, with a toolbar to delete selected
 * notes, search their text and pick the colour for new notes. Each note is a MyHashMap of postit_*
 * columns kept in vettPostit, and list order is stacking order: later entries paint over earlier
 * ones, and hit-testing scans from the end. The mouse handlers create, move and resize notes by
 * reading a rectangle with getRect, changing it with calcola_newarea and storing it back with
 * setRect. The chosen operation is carried from hover to drag in the canvas cursor type, and
 * selPostit names the note that drags and popup actions work on. Each change is written through
 * scriviDB, which finds the database row by user name plus creation timestamp.
 */
package program.utility.home;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class PostItPanel
{
	//*******************************************************************************************************
	private static final int ACTION_SAVE = 0;
	/**
	 * ACTION_SAVE and ACTION_CANC choose the branch in scriviDB; any other value writes nothing
	 * and returns false.
	 */
	private static final int ACTION_CANC = 1;

	private static final int HGAP = 5;
	private static final int VGAP = 5;

	/**
	 * Creation stops once the list holds this many notes. The size bounds are applied by
	 * calcola_newarea after a move, a resize or a release, not while a new note is being dragged
	 * out.
	 */
	private static final double POSTIT_NUMLIMIT	= 30;
	private static final double POSTIT_WIDTH_MIN = 150;
	private static final double POSTIT_WIDTH_MAX = 400;
	private static final double POSTIT_HEIGHT_MIN = 100;
	private static final double POSTIT_HEIGHT_MAX = 400;

	//*******************************************************************************************************
	private MyPanel panel_total = null;
	private MyPanel panel_opzioni = null;

	private DrawingCanvas panel_postit = null;
	private MyButton btn_postit_del	 = null;

	private MyLabel lbl_ricerca= null;
	private MyButton btn_ricpuli = null;
	private MyTextField txt_ricerca= null;
	private MyButton btn_ricerca= null;

	public MyComboBox cmb_colindex = null;
	private MyLabel lbl_numpostit = null;

	/**
	 * The note that popup items and drags act on. mouseMoved sets it to the hovered note,
	 * moveToTop sets it on click, creation sets it to the new note, and a press on empty canvas
	 * clears it to null.
	 */
	private MyHashMap selPostit = null;
	/**
	 * Index 0 is the bottom of the stack and the last element is drawn on top.
	 */
	private List<MyHashMap> vettPostit = new ArrayList<>();

	/**
	 * point_iniz is the drag anchor. While moving or resizing it advances to each drag point, so
	 * each event applies only the delta since the previous one.
	 */
	private Point point_iniz = null;
	private Point point_drag = null;
	private Point point_fine = null;
	/**
	 * Keeps the original press point. mouseReleased compares it with the release point to tell a
	 * plain click from an edit, and uses it to undo a drop outside the canvas.
	 */
	private Point point_iniz_save = null;

	/**
	 * Set by a press on empty canvas. The first drag clears it and creates the note, so a click
	 * without a drag creates nothing.
	 */
	private boolean newpostit1 = false;
	/**
	 * Set together with newpostit1 and cleared only on release.
	 */
	private boolean newpostit2 = false;

	// Menu Postit
	private JPopupMenu menu_postit = null;
	private	JMenuItem menuitem_mod = null;
	private	JMenuItem menuitem_dup = null;
	private	JMenuItem menuitem_del = null;
	private PopupListener menulistener = new PopupListener();

	private MyHashMap parapps = null;
	private Gest_Color gc = null;

	//*******************************************************************************************************
	public PostItPanel(MyPanel parent)
	{
		gc = new Gest_Color(getClass().getSimpleName());

		// Panel
		panel_total = new MyPanel(parent, new BorderLayout(), null);
		// cl is initialised with the other instance fields, so it already exists when the
		// constructor body runs.
		panel_total.addComponentListener(cl);

			panel_opzioni = new MyPanel(panel_total, "North", null, "Opzioni");
			panel_opzioni.setLayout(new BoxLayout(panel_opzioni, BoxLayout.LINE_AXIS));

				MyPanel panel_left = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.LEFT, HGAP, VGAP), null);

					btn_postit_del = new MyButton(panel_left, 18, 18, "toolbar" + Globs.PATH_SEP + "delete2_giallo.png", null, "Elimina i Post-It selezionati", 40);

					lbl_ricerca = new MyLabel(panel_left, 0, 0, "Ricerca", JLabel.LEFT, null);
					btn_ricpuli	= new MyButton(panel_left, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
					btn_ricpuli.setFocusable(false);
					txt_ricerca	= new MyTextField(panel_left, 30, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")"); txt_ricerca.setName("txt_ricerca");
					btn_ricerca = new MyButton(panel_left, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
					btn_ricerca.setFocusable(false);

				MyPanel panel_center = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.CENTER, HGAP, VGAP), null);

					new MyLabel(panel_center, 1, 0, "Colore preferito", JLabel.RIGHT, null);
					cmb_colindex = new MyComboBox(panel_center, 12, GlobsBase.POSTIT_COLINDEX_ITEMS, false);

				MyPanel panel_right = new MyPanel(panel_opzioni, new FlowLayout(FlowLayout.RIGHT, HGAP, VGAP), null);

					lbl_numpostit = new MyLabel(panel_right, 1, 0, "Numero Post-IT: 0", JLabel.RIGHT, null);

			panel_postit = new DrawingCanvas();
			panel_total.add(panel_postit, BorderLayout.CENTER);

			// Menu Postit
			menu_postit = new JPopupMenu();

				menuitem_mod = new JMenuItem("Modifica Post-It");
				menuitem_mod.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "modifica_blu.png", 15, 15));
				menuitem_mod.addActionListener(menulistener);
				menu_postit.add(menuitem_mod);

				menuitem_dup = new JMenuItem("Duplica Post-It");
				menuitem_dup.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "duplica_blu.png", 15, 15));
				menuitem_dup.addActionListener(menulistener);
				menu_postit.add(menuitem_dup);

				menuitem_del = new JMenuItem("Elimina Post-It");
				menuitem_del.setIcon(MyImages.getImage("toolbar" + Globs.PATH_SEP + "delete_blu.png", 15, 15));
				menuitem_del.addActionListener(menulistener);
				menu_postit.add(menuitem_del);

		// Gestione Colori
		gc.setComponents(panel_total);

		// parapps
		parapps = Parapps.findrecord(getClass().getSimpleName());
		// The combo starts at the saved colour index. Its listener is added only afterwards, so
		// this first selection is not written back to the settings.
		if (parapps != null)
			cmb_colindex.setSelectedIndex(parapps.getInt("parapps_listmode"));

		cmb_colindex.addActionListener(new ActionListener() { @Override
            public void actionPerformed(ActionEvent arg0) {
			// Each new choice is stored under the parapps_listmode key. mouseDragged reads the
			// selected index as the background of each note created later.
			MyHashMap values = new MyHashMap();
			values.put("parapps_listmode", cmb_colindex.getSelectedIndex());
			Parapps.setRecord(panel_total, "PostItPanel", values);
		}});

		btn_postit_del.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
			// The confirm dialog defaults to the "No" option, and anything other than YES aborts
			// the delete.
			Object []opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(panel_total, "Attenzione", "Confermi l'eliminazione di tutti i Post-It selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION , null, opt, opt[1]);
			if (retmsg != JOptionPane.YES_OPTION)
				return;
			boolean checkSel = false;
			// Walks backwards so that removing an entry does not shift entries still to be
			// checked. Each removed note is also deleted in the database by its user and creation
			// time.
			for (int x=vettPostit.size()-1; x>=0; x--)
			{
				MyHashMap postit = vettPostit.get(x);
				if (postit != null && postit.getBoolean("selected"))
				{
					if (!checkSel)
					{
						checkSel = true;
					}
					boolean ret = vettPostit.remove(postit);
					if (ret)
					{
						ret = scriviDB(PostItPanel.ACTION_CANC, postit);
					}
				}
			}
			// The warning appears only when no note carried the selected flag; otherwise the
			// canvas is repainted without the removed notes.
			if (!checkSel)
			{
				Globs.mexbox(panel_total, "Attenzione", "Nessun Post-It selezionato!", JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				panel_postit.repaint();
			}
		}});

		btn_ricerca.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
			// Search keeps no state of its own: paint reads txt_ricerca on every repaint and
			// outlines the matching notes.
			panel_postit.repaint();
		}});

		txt_ricerca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e) {
			// Enter in the search field runs the same path as the search button.
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				btn_ricerca.doClick();
		}});

		btn_ricpuli.addActionListener(new ActionListener() { @Override
            public void actionPerformed(ActionEvent arg0) {
			// Emptying the field turns the highlight off at the next repaint, and focus goes back
			// to the field for a new query.
			txt_ricerca.setText(Globs.DEF_STRING);
			txt_ricerca.requestFocusInWindow();
			panel_postit.repaint();
		}});

		// Legge il Database
		leggiDB();
	}

	//*******************************************************************************************************
	public MyPanel getParent()
	{
		// Returns the outer panel that holds the toolbar and the canvas, which a caller adds to
		// its own layout.
		return panel_total;
	}

	//*******************************************************************************************************
	@Override
    @SuppressWarnings("FinalizeDeclaration")
	protected void finalize()
	{
	}

	//*******************************************************************************************************
	// Menu Popup
	//*******************************************************************************************************
	private class PopupListener implements ActionListener
	{
		/**
		 * Acts on selPostit. Before a right-click opens the menu, mousePressed sets it through
		 * moveToTop, and a double-click fires the edit item the same way.
		 */
		@Override
		public void actionPerformed(ActionEvent evt)
		{
			if (!(evt.getSource() instanceof JMenuItem))
				return;

			// Without a target note every item does nothing.
			if (selPostit == null)
				return;

			JMenuItem menuItem = (JMenuItem)(evt.getSource());
			if (menuItem == null)
				return;

			if (menuItem == menuitem_mod)
			{
				// When the dialog gives back a map, the old entry is removed and a copy is
				// appended, which also brings the edited note to the top before it is saved. When
				// it gives back null, only the repaint runs.
				MyHashMap newPostit = Popup_PostIt.showDialog(null, "PostItPanel", Popup_PostIt.MOD, selPostit);
				if (newPostit != null)
				{
					boolean ret = vettPostit.remove(selPostit);
					selPostit = Globs.copy_hashmap(newPostit);
					ret	= vettPostit.add(selPostit);
					if (ret)
					{
						ret = scriviDB(PostItPanel.ACTION_SAVE, selPostit);
					}
				}
				panel_postit.repaint();
			}
			else if (menuItem == menuitem_dup)
			{
				// The copy takes every field of the original, including the flags. The current
				// user and a fresh creation timestamp give it its own database key, and it is
				// shifted 20 px right and down, e.g. from (100, 80) to (120, 100).
				MyHashMap newPostit = new MyHashMap();
				newPostit.putAll(selPostit);
				newPostit.put("postit_utente", Globs.UTENTE.getString("utenti_name"));
				newPostit.put("postit_dtcreaz", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date(Calendar.getInstance().getTimeInMillis())));
				newPostit.put("postit_dtmodif", newPostit.getString("postit_dtcreaz"));
				newPostit.put("postit_posx", newPostit.getDouble("postit_posx")+20);
				newPostit.put("postit_posy", newPostit.getDouble("postit_posy")+20);
				boolean ret = vettPostit.add(newPostit);
				if (ret)
				{
					// The original loses its selection mark, and selPostit moves to the copy only
					// when the insert succeeds.
					selPostit.put("selected", false);
					panel_postit.repaint();
					ret = scriviDB(PostItPanel.ACTION_SAVE, newPostit);
					if (ret)
						selPostit = newPostit;
				}
			}
			else if (menuItem == menuitem_del)
			{
				// The same "No"-default confirmation as the toolbar delete, but it removes only
				// selPostit.
				Object []opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(panel_total, "Attenzione", "Confermi l'eliminazione del Post-It selezionato?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION , null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return;

				boolean ret = vettPostit.remove(selPostit);
				if (ret)
				{
					ret = scriviDB(PostItPanel.ACTION_CANC, selPostit);
				}
				panel_postit.repaint();
			}
		}
	}

	//*******************************************************************************************************
	// Gestione Database
	//*******************************************************************************************************
	private boolean leggiDB()
	{
		// Replaces the list and clears the selection before loading, so whatever was in memory is
		// dropped.
		boolean ret = false;
		vettPostit = new ArrayList<>();
		selPostit = null;

		DatabaseActions tab = new DatabaseActions(panel_total, Globs.DB.CONN_DBGEN, "postit", "PostItPanel");
		// Loads only the current user's rows, oldest modification first, so the most recently
		// changed note ends up last and paints on top.
		tab.where.put("postit_utente", Globs.UTENTE.getString("utenti_name"));
		tab.orderby.put("postit_dtmodif" ,"ASC");

		vettPostit = DatabaseActions.getArrayListFromRS(tab.select(), null, false);
		// A null result set is turned into an empty list, so the rest of the class never sees a
		// null vettPostit after loading.
		if (vettPostit == null)
			vettPostit = new ArrayList<>();

		// The counter label always shows the size of the list held in memory.
		lbl_numpostit.setText("Numero Post-IT: " + vettPostit.size());
		return ret;
	}

	//********************************************************************************************************************
	public boolean scriviDB(int action, MyHashMap postit)
	{
		boolean ret = false;
		// A null or empty map is rejected before the label update or any database access.
		if (postit == null || postit.isEmpty())
			return false; // Errore

		// The counter is read before the write. Every caller here adds the note to vettPostit or
		// removes it first, so the label shows the count after the change.
		lbl_numpostit.setText("Numero Post-IT: " + vettPostit.size());

		DatabaseActions tab = new DatabaseActions(panel_total, Globs.DB.CONN_DBGEN, "postit", "PostItPanel", true, true, false);

		if (action == PostItPanel.ACTION_SAVE)
		{
			// The owner saved is always the logged-in user, whatever postit_utente the map holds.
			tab.values.put("postit_utente", Globs.UTENTE.getString("utenti_name")); 			      	        // Nome Utente
			// Dates are converted from the display form held in the map, e.g. "dd/MM/yyyy
			// HH:mm:ss" from creaPostit, into database format.
			tab.values.put("postit_dtcreaz", postit.getDatetimeDB("postit_dtcreaz"));  					    // Data Creazione
			tab.values.put("postit_dtmodif", postit.getDatetimeDB("postit_dtmodif")); 						// Data Modifica
			tab.values.put("postit_dtscad", postit.getDateDB("postit_dtscad"));  							// Data Scadenza
			tab.values.put("postit_priority", postit.getInt("postit_priority"));							// Priorità
			tab.values.put("postit_testo", postit.getString("postit_testo"));       						// Testo
			// Posizione e dimesione colonna
			tab.values.put("postit_posx", postit.getDouble("postit_posx"));									// Posizione X Post-IT
			tab.values.put("postit_posy", postit.getDouble("postit_posy"));									// Posizione Y Post-IT
			tab.values.put("postit_dimw", postit.getDouble("postit_dimw"));									// Larghezza Post-IT
			tab.values.put("postit_dimh", postit.getDouble("postit_dimh"));									// Altezza Post-IT
			// Caratteristiche Post-IT
			tab.values.put("postit_colbckg", postit.getInt("postit_colbckg")); 							    // Indice Colore Sfondo
			tab.values.put("postit_coltext", postit.getString("postit_coltext")); 							// Colore Testo
			tab.values.put("postit_fontname", postit.getString("postit_fontname")); 						// Nome font
			tab.values.put("postit_fontsize", postit.getInt("postit_fontsize")); 							// Grandezza font
			tab.values.put("postit_fonttype", postit.getInt("postit_fonttype")); 							// Tipo font
			tab.values.put("postit_fontalign", postit.getInt("postit_fontalign")); 						// Tipo Allineamento testo

			// where
			tab.where.put("postit_utente", tab.values.getString("postit_utente"));
			// User plus creation time find the row. creaPostit and the duplicate branch set the
			// creation time once, and the drag handlers change only postit_dtmodif, so later saves
			// of a moved note reach the same row.
			tab.where.put("postit_dtcreaz", tab.values.getDatetimeDB("postit_dtcreaz"));

			ret = tab.insert(Globs.DB_ALL);
			if (!ret)
				return false;
		}
		else if (action == PostItPanel.ACTION_CANC)
		{
			// For a delete the row is matched by the user stored in the note itself rather than by
			// the current login.
			tab.where.put("postit_utente", postit.getString("postit_utente"));
			tab.where.put("postit_dtcreaz", postit.getDatetimeDB("postit_dtcreaz"));
			ret = tab.delete();
			if (!ret)
				return false;
		}
		return ret;
	}

	//*******************************************************************************************************
	private ComponentListener cl = new ComponentAdapter()
	{
		// Copies the new size into the preferred size of the outer panel, so the layout keeps the
		// panel at its resized dimensions.
		@Override
		public void componentResized(ComponentEvent e)
		{
			panel_total.setPreferredSize(e.getComponent().getSize());
			panel_total.repaint();
		}
	};

	//*******************************************************************************************************
	// DISEGNO
	//*******************************************************************************************************
	class DrawingCanvas extends MyPanel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * The 2 px stroke is used for the note outlines; the search highlight swaps in a 5 px
		 * stroke and then sets this one back.
		 */
		private Stroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
		/**
		 * Text is inset 15 px from the left and right edges and 13 px from the top and bottom.
		 */
		private float marginx = 15;
		private float marginy = 13;
		private Font font_dtcreaz = new Font("Dialog", Font.PLAIN, 11);
		private Font font_dtscad = new Font("Dialog", Font.PLAIN, 11); 
		/**
		 * All icons are loaded at 32x32; mouseMoved uses the same 32 px boxes to decide when to
		 * show icon tooltips.
		 */
		private Image imgCheck = null;
		private Image imgScad = null;
		private Image imgPriority[] = null;

	    public DrawingCanvas()
	    {
			// The usage hint passed here explains that a left drag on empty space creates a note
			// and a right-click on a note opens the menu.
			super(null, null, "Per inserire un nuovo Post-It premere il tasto sinistro del mouse nell'area sottostante e trascinare fino alla dimensione desiderata. Per modificare o annullare premere il tastro destro del mouse sopra il Post-It interessato.");
			setPreferredSize(new Dimension(600, 600)); // Default
			setMinimumSize(new Dimension(600, 600));
			setSize(new Dimension(600, 600));
			// The canvas must be focusable for MyKeyListener to receive the Delete key;
			// mousePressed requests focus on every click.
			setFocusable(true);
			addKeyListener(new MyKeyListener());
			// Two listener instances are registered, but DrawingMouseListener has no fields of its
			// own. All drag state lives in PostItPanel's fields, so press, drag and release work
			// on the same data.
			addMouseListener(new DrawingMouseListener());
			addMouseMotionListener(new DrawingMouseListener());

			imgCheck = MyImages.getAwtImage("postitCheck.png", 32, 32);
			imgScad = MyImages.getAwtImage("postitScad.png", 32, 32);
			// The priority values 1 to 3 map to indexes 0 to 2 of this array.
			imgPriority = new Image[3];
			imgPriority[0] = MyImages.getAwtImage("postitPriority_1.png", 32, 32);
			imgPriority[1] = MyImages.getAwtImage("postitPriority_2.png", 32, 32);
			imgPriority[2] = MyImages.getAwtImage("postitPriority_3.png", 32, 32);
	    }

		//*****************************************************************
	    @Override
	    public void paint(Graphics g)
	    {
			super.paint(g);
			Graphics2D g2d = (Graphics2D)g;

			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING ,RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// Controlla parametri
			if (vettPostit == null)
				return;

			// Ciclo Post-It vettore
			for (int x=0; x<vettPostit.size(); x++)
			{
				// Drawing in list order makes later notes cover earlier ones, which matches
				// findWindowIndex scanning from the end.
				MyHashMap postit = vettPostit.get(x);
				if (postit != null)
				{
					// getRect returns null when a width or height is unset, so such entries are
					// skipped entirely.
					Rectangle2D rect = getRect(postit);
					if (rect != null)
					{
						g2d.setStroke(stroke);
						// Only creaPostit's drag sets inMovimento, so a note being drawn shows
						// just a plain black frame until the mouse is released.
						if (postit.getBoolean("inMovimento"))
						{
							g2d.setColor(Color.BLACK);
							g2d.draw(rect);
						}
						else
						{
							// Ombra
							g2d.setColor(Color.BLACK);
							// The black rounded outline comes before the fill, so only the half of
							// the 2 px stroke that lies outside the fill stays visible as a
							// border.
							g2d.drawRoundRect(rect.getBounds().x, rect.getBounds().y, rect.getBounds().width, rect.getBounds().height, 10, 10);

							// Ricerca
							if (!txt_ricerca.getText().isEmpty() && !Globs.checkNullEmpty(postit.getString("postit_testo")) && postit.getString("postit_testo").toLowerCase().contains(txt_ricerca.getText().toLowerCase()))
							{
								// A due date is drawn one line below the note, so the highlight is
								// made taller by one font height to enclose it.
								int hscad = 0;
								if (!Globs.checkNullEmptyDateTime(postit.getDatetimeDB("postit_dtscad")))
									hscad = g2d.getFontMetrics().getHeight();
								
								g2d.setStroke(new BasicStroke(5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
								g2d.setColor(Color.decode("#00FF00"));
								// The outline extends 10 px beyond each side; e.g. a 200x150 note
								// without a due date gets a 220x170 frame.
								g2d.drawRoundRect(rect.getBounds().x-10, rect.getBounds().y-10, rect.getBounds().width+20, rect.getBounds().height+20+hscad, 10, 10);
								g2d.setStroke(stroke);
							}

							// Colore sfondo rettangolo
							g2d.setColor(Color.decode(GlobsBase.POSTIT_COLINDEX_ITEMS[postit.getInt("postit_colbckg")]));
							// postit_colbckg is an index into GlobsBase.POSTIT_COLINDEX_ITEMS, the
							// same list shown in the colour combo; the entry is decoded with
							// Color.decode.
							g2d.fillRoundRect(rect.getBounds().x, rect.getBounds().y, rect.getBounds().width, rect.getBounds().height, 10, 10);

							// Data Creazione / Modifica
							scriviDataCreaz(g2d, postit);

							// Data Scadenza
							scriviDataScad(g2d, postit);

							// Testo
							scriviTesto(g2d, postit);

							// Immagini
							scriviImg(g2d, postit);
						}
					}
				}
			}
	    }

		//*****************************************************************
	    private void scriviDataCreaz(Graphics2D g2d, MyHashMap postit)
	    {
			// Nothing is drawn when the creation timestamp is empty.
			if (postit == null || Globs.checkNullEmptyDateTime(postit.getDatetimeDB("postit_dtcreaz")))
				return;

			String visdate = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, postit.getDatetimeDB("postit_dtcreaz"));
			if (Globs.checkNullEmptyDate(visdate))
				return;
			// Keeps only the first 10 characters, the date part of the displayed date-time.
			if (visdate.length()>10)
				visdate = visdate.substring(0, 10);
			// Re-formats the date with the full month name of the default locale.
			visdate = new SimpleDateFormat("dd MMMM yyyy").format(new java.util.Date(Globs.chartocalendar(visdate).getTimeInMillis()));

			// Data Creazione
			font_dtcreaz = font_dtcreaz.deriveFont(AffineTransform.getScaleInstance(0.95,1.0));
			g2d.setFont(font_dtcreaz);
			g2d.setColor(Color.BLACK);
			// Right-aligned 2 px inside the right edge, with the baseline one line height below
			// the top minus 2. E.g. x 100, width 200 and a 60 px wide string start the text at
			// 100+200-60-2 = 238.
			g2d.drawString(visdate, (float)(postit.getDouble("postit_posx")+postit.getDouble("postit_dimw")) - g2d.getFontMetrics().stringWidth(visdate)-2, postit.getFloat("postit_posy")+g2d.getFontMetrics().getHeight()-2);
	    }

		//*****************************************************************
	    private void scriviDataScad(Graphics2D g2d, MyHashMap postit)
	    {
			// Notes without a due date draw no caption.
			if (postit == null || Globs.checkNullEmptyDateTime(postit.getDatetimeDB("postit_dtscad")))
				return;
			String visdate = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, postit.getDatetimeDB("postit_dtscad"));
			if (Globs.checkNullEmptyDate(visdate))
				return;
			if (visdate.length()>10)
				visdate = visdate.substring(0, 10);
			String str = "Scadenza: ";
			// A due date that compares less than or equal to today's database-format date gets the
			// "Scaduto: " prefix instead of "Scadenza: ".
			if (postit.getDateDB("postit_dtscad").compareTo(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)) <= 0)
				str = "Scaduto: ";
			visdate = str + new SimpleDateFormat("dd MMMM yyyy").format(new java.util.Date(Globs.chartocalendar(visdate).getTimeInMillis()));

			// Data scadenza
			font_dtscad = font_dtscad.deriveFont(AffineTransform.getScaleInstance(0.95,1.0));
			g2d.setFont(font_dtscad);
			g2d.setColor(Color.BLACK);
			// Centred on the note's horizontal middle and placed one line height below its bottom
			// edge, outside the coloured area, in whole-pixel coordinates.
			int posx = postit.getInt("postit_posx") + (postit.getInt("postit_dimw")/2) - g2d.getFontMetrics(g2d.getFont()).stringWidth(visdate)/2;
			int posy = postit.getInt("postit_posy") + postit.getInt("postit_dimh") + g2d.getFontMetrics().getHeight();
			g2d.drawString(visdate, posx, posy);
	    }

		//*****************************************************************
	    private void scriviTesto(Graphics2D g2d, MyHashMap postit)
	    {
			// Empty text draws nothing, so a note without text shows only its dates and icons.
			if (postit == null || Globs.checkNullEmpty(postit.getString("postit_testo")))
				return;
			Rectangle2D rect = getRect(postit);
			if (rect == null)
				return;

			// Font
			java.awt.Font font = g2d.getFont();
			// A custom font is built only when a font name is set and the size differs from
			// DEF_INT; otherwise the font already set on the Graphics stays in use.
			if (!postit.getString("postit_fontname").isEmpty() && !postit.getInt("postit_fontsize").equals(Globs.DEF_INT))
			{
				font = new Font(postit.getString("postit_fontname"), postit.getInt("postit_fonttype"), postit.getInt("postit_fontsize"));
				if (font != null)
					g2d.setFont(font);
			}

			// Colore
			Color coltext = Color.BLACK;
			// The colour is stored as hex digits without the '#', e.g. "000000" from creaPostit.
			if (!postit.getString("postit_coltext").isEmpty())
				coltext = Color.decode("#" + postit.getString("postit_coltext"));
			g2d.setColor(coltext);

			// Scrive testo
			float posx = postit.getFloat("postit_posx")+marginx;
			// The first baseline sits one font height below the top margin.
			float posy = postit.getFloat("postit_posy")+marginy+g2d.getFontMetrics().getHeight();
			// The area available for text is the note minus the margins on both sides, e.g.
			// 200x100 gives 170x74.
			double max_w = postit.getDouble("postit_dimw")-marginx*2;
			double max_h = postit.getDouble("postit_dimh")-marginy*2;

			// The wrap loop grows the substring [iniz, fine) one character at a time. A newline
			// closes a line; on reaching the width limit, the substring, including the character
			// that reached the limit, becomes a line and iniz moves past it.
			ArrayList<String> strvett = new ArrayList<>();
			int iniz = 0;
			int fine = 0;
			for (int x=0; x<postit.getString("postit_testo").length(); x++)
			{
				++fine;
				int w = g2d.getFontMetrics().stringWidth(postit.getString("postit_testo").substring(iniz, fine));
				if (w < max_w)
				{
					// The last character closes the remaining text as a final line.
					if (x == postit.getString("postit_testo").length()-1)
					{	// Ultimo
						strvett.add(postit.getString("postit_testo").substring(iniz, fine).trim());
					}
					else if (postit.getString("postit_testo").charAt(x) == '\n')
					{	// A capo
						strvett.add(postit.getString("postit_testo").substring(iniz, fine).trim());
						iniz = fine;
					}
				}
				else
				{
					if (strvett.size()>0)
					{
						// Before each further wrapped line, the height of the lines so far plus
						// two is checked. With max_h 74 and a 14 px font, 3 lines give 70 and
						// another line is added, while 4 lines give 84 and "...." is added
						// instead.
						float text_h = (float)(strvett.size()+2)*g2d.getFontMetrics().getHeight();
						if (text_h >= max_h)
						{
							strvett.add("....");
							break;
						}
						strvett.add(postit.getString("postit_testo").substring(iniz, fine).trim());
					}
					else
						strvett.add(postit.getString("postit_testo").substring(iniz, fine).trim());
					iniz = fine;
				}
			}

			if (strvett.isEmpty())
				strvett.add(postit.getString("postit_testo"));

			float line = posy;
			for (int x=0; x<strvett.size(); x++)
			{
				float tmp_posx = posx;
				// postit_fontalign 1 centres each line on the note and 2 right-aligns it inside
				// marginx; any other value keeps the left margin.
				if (postit.getInt("postit_fontalign").equals(1)) // Centra
					tmp_posx = (float)(postit.getDouble("postit_posx")+(postit.getDouble("postit_dimw")/2)) - g2d.getFontMetrics().stringWidth(strvett.get(x))/2;
				else if (postit.getInt("postit_fontalign").equals(2)) // Allinea a DX
					tmp_posx = (float)(postit.getDouble("postit_posx")+postit.getDouble("postit_dimw")) - g2d.getFontMetrics().stringWidth(strvett.get(x)) - marginx;
				g2d.drawString(strvett.get(x), tmp_posx, line);
				// Lines are spaced by the height of the current font.
				line += (float)g2d.getFontMetrics().getHeight();
			}
	    }

		//********************************************************************
	    private void scriviImg(Graphics2D g2d, MyHashMap postit)
		{	// Disegna immagini
			// An empty map draws no icons.
			if (postit == null || postit.isEmpty())
				return;

			if (imgCheck != null && postit.getBoolean("selected"))
			{
				// The check icon marks selected notes in the bottom-right corner.
				int posx = postit.getInt("postit_posx") + postit.getInt("postit_dimw") - imgCheck.getWidth(this) - 2;
				int posy = postit.getInt("postit_posy") + postit.getInt("postit_dimh") - imgCheck.getHeight(this);
				g2d.drawImage(imgCheck, posx, posy, this);
			}

			if (imgScad != null && !Globs.checkNullEmptyDate(postit.getDateDB("postit_dtscad")))
			{
				// The due icon appears only once the due date is today or earlier, centred on the
				// bottom edge; mouseMoved uses the same spot for the "Post-IT Scaduto" tooltip.
				if (postit.getDateDB("postit_dtscad").compareTo(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)) <= 0)
				{
					int posx = postit.getInt("postit_posx") + (postit.getInt("postit_dimw")/2) - (imgCheck.getWidth(this)/2);
					int posy = postit.getInt("postit_posy") + postit.getInt("postit_dimh") - imgCheck.getHeight(this) - 2;
					g2d.drawImage(imgScad, posx, posy, this);
				}
			}

			// Priorities above DEF_INT pick imgPriority[priority-1], drawn in the bottom-left
			// corner; the code assumes values 1 to 3.
			if (imgPriority != null && postit.getInt("postit_priority").compareTo(Globs.DEF_INT)>0)
			{
				int posx = postit.getInt("postit_posx") + 2;
				int posy = postit.getInt("postit_posy") + postit.getInt("postit_dimh") - imgPriority[postit.getInt("postit_priority")-1].getHeight(this) - 2;
				g2d.drawImage(imgPriority[postit.getInt("postit_priority")-1], posx, posy, this);
			}
		}

		//********************************************************************
		private class MyKeyListener extends KeyAdapter 
		{
			@Override
			public void keyPressed(KeyEvent e)
			{	// Cancella
				// Delete runs the toolbar delete, with its confirmation, on all selected notes.
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
					btn_postit_del.doClick();
			}

			@Override
			public void keyReleased(KeyEvent e)
			{}

			@Override
			public void keyTyped(KeyEvent e)
			{}
		}
	}

	//****************************************************
	class DrawingMouseListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent evt)
		{
			panel_postit.requestFocusInWindow();

			// Both the moving anchor and the saved press point start at the press location.
			point_iniz = evt.getPoint();
			point_iniz_save = evt.getPoint();
			newpostit1 = false;
			newpostit2 = false;

			// Finds the topmost note under the pointer, or -1 for empty canvas.
			int windowIndex = findWindowIndex(evt.getX(), evt.getY());
			if( windowIndex == -1 )
			{	// Clicked outside of any windows
				// A press on empty canvas clears every selection, whatever the button.
				for (int x=0; x<vettPostit.size(); x++) // Deselezione
					vettPostit.get(x).put("selected", false);
				// A right-click on empty canvas only deselects; it never starts a creation.
				if( evt.getButton() == MouseEvent.BUTTON3 )
					return;
				// Fa iniziare la creazione di nuovi rettangoli
				evt.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				// Creation is armed here and takes place on the first drag, with the crosshair
				// cursor marking the mode.
				selPostit = null;
				newpostit1 = true;
				newpostit2 = true;
			}
			else
			{	// Clicked inside at least one window
				// Left-click brings the note to the top and makes it selPostit, so the drag that
				// follows acts on it.
				if( evt.getButton() == MouseEvent.BUTTON1 )
				{	// Imposta la finestra in cima al vettore
					moveToTop( windowIndex );
					if( evt.getClickCount() == 1 )
					{	// Esegue la modifica e resize
						// On an edge, mouseMoved has already set a resize cursor, which is kept.
						// Only the default cursor, i.e. the interior, becomes a move cursor, and
						// mouseDragged reads this type to choose the operation.
						if( evt.getComponent().getCursor().getType() == Cursor.DEFAULT_CURSOR )
							evt.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					}
					else if( evt.getClickCount() == 2 )
						menuitem_mod.doClick();
					else
						return;
				}
				else if( evt.getButton() == MouseEvent.BUTTON3 )
				{	// Imposta la finestra in cima al vettore
					// Right-click brings the note forward and makes it the target of the popup
					// menu.
					moveToTop( windowIndex );
					// Menu Postit
					menu_postit.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
			// Ridisegna
			panel_postit.repaint();
		}

		//****************************************************
		@Override
		public void mouseDragged(MouseEvent evt)
		{
			// The latest pointer position is recorded for this drag event.
			point_drag = evt.getPoint();

			// The crosshair cursor means a creation is under way.
			if(evt.getComponent().getCursor().getType() == Cursor.CROSSHAIR_CURSOR )
			{
				// Crea un nuovo rettangolo
				if (newpostit1)
				{
					newpostit1 = false;
					// The first drag creates a 1x1 note at the press point. creaPostit saves it at
					// once and returns null at the note limit, which leaves nothing to resize.
					selPostit = creaPostit(point_iniz.getX(), point_iniz.getY(), 1, 1, cmb_colindex.getSelectedIndex()); // Inizio del rettangolo
					if (selPostit != null)
						selPostit.put("inMovimento", true);
				}

				// Imposta direttamente il nuovo angolo inferiore destro
				if (selPostit != null)
				{
					Rectangle2D rect = getRect(selPostit);
					// Rebuilding the frame from the press point and the current point lets the
					// user drag in any direction, e.g. from (200,200) to (120,150) gives x 120, y
					// 150, 80x50.
					rect.setFrameFromDiagonal(point_iniz, point_drag);
					if (rect != null)
						setRect(rect, selPostit);
				}
			}
			else
			{	// Calcola nuova area
				// Moves or resizes by the offset since the previous event, using the operation
				// stored in the cursor type; with no selected note getRect returns null and
				// nothing changes.
				Rectangle2D area = calcola_newarea(getRect(selPostit), point_iniz, point_drag, evt.getComponent().getCursor().getType());

				// Setta i nuovi dati all'area corrente
				if (area != null)
					setRect(area, selPostit);
				// Advancing the anchor keeps the next delta incremental instead of cumulative.
				point_iniz = point_drag;
			}
			panel_postit.repaint();
		}

		//****************************************************
		@Override
		public void mouseReleased(MouseEvent evt)
		{
			// The release point drives both the drop check and the click-versus-edit test below.
			point_fine = evt.getPoint();

			// Clears inMovimento, so the next paint draws the new note in full.
			if (selPostit != null)
				selPostit.put("inMovimento", false);
			// Resetting the cursor ends any move, resize or creation mode.
			evt.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			if (selPostit != null)
			{
				// Controlla area
				Rectangle2D area = null;
				// A release outside the canvas moves the note by the release-to-press offset; e.g.
				// pressed at (50,50) and released at (700,60), it moves by (-650,-10). Inside, a
				// zero offset applies only the size clamps, which enlarges a freshly drawn 40x30
				// note to 150x100.
				if (!panel_postit.contains(point_fine))
					area = calcola_newarea(getRect(selPostit), point_fine, point_iniz_save, Cursor.MOVE_CURSOR);
				else
					area = calcola_newarea(getRect(selPostit), point_fine, point_fine, Cursor.MOVE_CURSOR);

				// Setta i nuovi dati all'area corrente
				if (area != null)
					setRect(area, selPostit);

				if (newpostit2)
				{
					newpostit2 = false;
				}

				// Se non ho solo selezionato il Post-It lo salvo anche sul Database
				if (!point_iniz_save.equals(point_fine))
				{
					// Any press and release at different points counts as an edit: the
					// modification time is stamped and the note saved again, which also stores a
					// new note's final size.
					selPostit.put("postit_dtmodif", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date(Calendar.getInstance().getTimeInMillis())));
					scriviDB(PostItPanel.ACTION_SAVE, selPostit);
				}
				else if (!evt.isControlDown())
				{
					// A click without movement selects only this note, unless Ctrl is held, in
					// which case it is added to the current selection.
					for (int x=0; x<vettPostit.size(); x++) // Deselezione
						vettPostit.get(x).put("selected", false);
					selPostit.put("selected", true);
				}
				else
				{
					// Seleziona
					selPostit.put("selected", true);
				}
			}
			panel_postit.repaint();
		}

		//****************************************************
		@Override
		public void mouseMoved(MouseEvent evt)
		{
			// Visualizza ToolTip di controllo e posizione del mouse
			panel_postit.setToolTipText(null);
			// Hovering makes the note under the pointer selPostit, so a later right-click or key
			// press acts on it.
			int windowIndex = findWindowIndex(evt.getX(), evt.getY());
			if( windowIndex != -1 )
			{
				selPostit = vettPostit.get( windowIndex );
				if (selPostit != null)
				{
					// getTypeOper with MOUSE_MOVED returns a resize cursor on the 5 px border and
					// the default cursor inside the note.
					evt.getComponent().setCursor(Cursor.getPredefinedCursor(getTypeOper(getRect(selPostit).getBounds(), evt.getPoint(), MouseEvent.MOUSE_MOVED)));
					if (!Globs.checkNullEmptyDate(selPostit.getDateDB("postit_dtscad")))
					{
						if (selPostit.getDateDB("postit_dtscad").compareTo(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)) <= 0)
						{
							// The hit box is the 32x32 due icon centred on the bottom edge, offset
							// by half its size (16).
							int posx = (int)selPostit.getInt("postit_posx") + (selPostit.getInt("postit_dimw")/2) - 16;
							int posy = (int)selPostit.getInt("postit_posy") + (int)(selPostit.getInt("postit_dimh")) - 16 - 16 - 2;
							Rectangle2D rect = new Rectangle2D.Double(posx, posy, 32, 32);
							// Controlla ToolTip
							if (rect != null && rect.contains(evt.getPoint()))
								panel_postit.setToolTipText("Post-IT Scaduto");
						}
					}
					// The priority tooltip box matches the 32x32 icon drawn in the bottom-left
					// corner; values 1, 2 and 3 read "Bassa", "Media" and "Alta".
					if (selPostit.getInt("postit_priority").compareTo(Globs.DEF_INT)>0)
					{
						int posx = (int)selPostit.getInt("postit_posx") + 2;
						int posy = (int)selPostit.getInt("postit_posy") + (int)(selPostit.getInt("postit_dimh")) - 32 - 2;
						String str = Globs.DEF_STRING;
						if (selPostit.getInt("postit_priority").equals(1))
							str = "Bassa";
						else if (selPostit.getInt("postit_priority").equals(2))
							str = "Media";
						else if (selPostit.getInt("postit_priority").equals(3))
							str = "Alta";
						Rectangle2D rect = new Rectangle2D.Double(posx, posy, 32, 32);
						// Controlla ToolTip
						if (rect != null && rect.contains(evt.getPoint()))
							panel_postit.setToolTipText("Priorità " + str);
					}
				}
			}
			else
			{
				// Outside any note the cursor returns to default, which mousePressed reads as a
				// press on empty canvas.
				evt.getComponent().setCursor(Cursor.getDefaultCursor() );
			}
		}
	}

	//****************************************************
	// Restituisce lo zero-based index del rettangolo cliccato, oppure -1 se ce n'è nessuno.
	private int findWindowIndex(double posx, double posy)
	{
		int idx = -1;

		if ((vettPostit == null) || (vettPostit.size() == 0))
		{	// Non ci sono elementi
			return idx;
		}

		Rectangle2D rect = null;
		// Scans from the end so the topmost of several overlapping notes is the one found.
		for (int x=vettPostit.size()-1; x>=0; x--)
		{
			rect = new Rectangle2D.Double(vettPostit.get(x).getDouble("postit_posx"), vettPostit.get(x).getDouble("postit_posy"), vettPostit.get(x).getDouble("postit_dimw"), vettPostit.get(x).getDouble("postit_dimh"));
			if( rect != null && rect.contains(posx, posy) )
			{
				idx = x;
				break;
			}
		}
		return idx;
	}

	//****************************************************
	// Sposta un rettangolo in cima al vettore e lo imposta come quello selezionato.
	private void moveToTop(int postItIndex)
	{
		assert (postItIndex >= 0) && (postItIndex < vettPostit.size()) : "Internal error, index too big";
		// Moves the note to the end of the list, the top of the stack, and makes it the selected
		// note; the index must come from findWindowIndex.
		selPostit = vettPostit.remove(postItIndex);
		vettPostit.add(selPostit);
	}

	//****************************************************
	// Restituisce il Rettangolo2D
	private Rectangle2D getRect(MyHashMap postit)
	{
		if (postit == null)
			return null;
		// A note with an unset width or height has no rectangle, and the paint and drag code skip
		// it. Each call builds a new rectangle, so changes reach the map only through setRect.
		if (postit.getDouble("postit_dimw").equals(Globs.DEF_DOUBLE) || postit.getDouble("postit_dimh").equals(Globs.DEF_DOUBLE))
			return null;
		return new Rectangle2D.Double(postit.getDouble("postit_posx"), postit.getDouble("postit_posy"), postit.getDouble("postit_dimw"), postit.getDouble("postit_dimh"));
	}

	//****************************************************
	// Setta tutti i dati del rettangolo
	private void setRect(Rectangle2D rect, MyHashMap postit)
	{
		if (rect == null || postit == null)
			return;
		// A rectangle whose width or height equals DEF_DOUBLE is not stored, which leaves the map
		// unchanged.
		if (rect.getWidth()==Globs.DEF_DOUBLE || rect.getHeight()==Globs.DEF_DOUBLE)
			return;
		postit.put("postit_posx", rect.getX());
		postit.put("postit_posy", rect.getY());
		postit.put("postit_dimw", rect.getWidth());
		postit.put("postit_dimh", rect.getHeight());
	}

	//****************************************************
	// Crea un nuovo rettangolo a partire da un punto e una dimensione
	private MyHashMap creaPostit(double posx, double posy, double dimw, double dimh, int colindex)
	{
		// A size equal to DEF_DOUBLE returns null with no warning, before the count check.
		if (dimw==Globs.DEF_DOUBLE || dimh==Globs.DEF_DOUBLE)
			return null;

		// With 30 notes in the list, a warning is shown and no note is created.
		if (vettPostit.size() >= POSTIT_NUMLIMIT)
		{
			Globs.mexbox(panel_total, "Attenzione", "Raggiunto limite massimo di elementi!", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// Dati Post-It
		MyHashMap postit = new MyHashMap();
		// The creation time to the second, together with the user name, is the database key
		// scriviDB uses for every later save or delete.
		postit.put("postit_dtcreaz", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date(Calendar.getInstance().getTimeInMillis())));
		postit.put("postit_utente", Globs.UTENTE.getString("utenti_name"));
		postit.put("postit_dtmodif", postit.getString("postit_dtcreaz"));
		postit.put("postit_dtscad", Globs.DEF_DATE);
		postit.put("postit_priority", Globs.DEF_INT);
		// Defaults: placeholder text, no due date, no priority, black Arial 12 plain,
		// left-aligned.
		postit.put("postit_testo", "Post-It");
		// Posizione e dimensione colonna
		postit.put("postit_posx", posx);
		postit.put("postit_posy", posy);
		postit.put("postit_dimw", dimw);
		postit.put("postit_dimh", dimh);
		// Caratteristiche Post-IT
		postit.put("postit_colbckg", colindex);
		postit.put("postit_coltext", "000000");
		postit.put("postit_fontname", "Arial");
		postit.put("postit_fontsize", 12);
		postit.put("postit_fonttype", 0);
		postit.put("postit_fontalign", 0);
		// Varie
		postit.put("inMovimento", false);
		// A new note starts selected, so its check icon shows at once.
		postit.put("selected", true);

		// Aggiunge il Post-It al vettore
		boolean err = vettPostit.add(postit);
		if (!err)
			return null;

		// The note is inserted at its starting size; mouseReleased saves it again with the final
		// size.
		err = scriviDB(PostItPanel.ACTION_SAVE, postit);
		return postit;
	}

	//****************************************************
	// Determina il tipo di operazione
	public int getTypeOper(Rectangle area, Point point, Integer action)
	{
		if (action==null)
			action = MouseEvent.MOUSE_MOVED;

		// Impostazioni Iniziali
		int type_oper = 0;
		// A mouse press defaults to a move; hover defaults to 0, which is Cursor.DEFAULT_CURSOR.
		if( action == MouseEvent.MOUSE_PRESSED )
			type_oper = Cursor.MOVE_CURSOR;

		int border = 5;
		// Imposta le aree
		Rectangle area_n  = new Rectangle(area.x + border, area.y, area.width - (border * 2), border);
		Rectangle area_s  = new Rectangle(area.x + border, area.y + area.height - border, area.width - (border * 2), border);
		Rectangle area_w  = new Rectangle(area.x, area.y + border, border, area.height - (border * 2));
		Rectangle area_e  = new Rectangle(area.x + area.width - border, area.y + border, border, area.height - (border * 2));
		Rectangle area_nw = new Rectangle(area.x, area.y, border, border);
		Rectangle area_ne = new Rectangle(area.x + area.width - border, area.y, border, border);
		Rectangle area_sw = new Rectangle(area.x, area.y + area.height - border, border, border);
		Rectangle area_se = new Rectangle(area.x + area.width - border, area.y + area.height - border, border, border);

		// Controlla l'aree per il resize
		if(area_n.contains(point))
			type_oper = Cursor.N_RESIZE_CURSOR;
		else if(area_s.contains(point))
			type_oper = Cursor.S_RESIZE_CURSOR;
		else if(area_w.contains(point))
			type_oper = Cursor.W_RESIZE_CURSOR;
		else if(area_e.contains(point))
			type_oper = Cursor.E_RESIZE_CURSOR;
		else if(area_nw.contains(point))
			type_oper = Cursor.NW_RESIZE_CURSOR;
		else if(area_ne.contains(point))
			type_oper = Cursor.NE_RESIZE_CURSOR;
		else if(area_sw.contains(point))
			type_oper = Cursor.SW_RESIZE_CURSOR;
		else if(area_se.contains(point))
			type_oper = Cursor.SE_RESIZE_CURSOR;

		// restituisce valore
		return type_oper;
	}

	//****************************************************
	//	Calcola l'area del rettangolo
	public Rectangle2D calcola_newarea(Rectangle2D area, Point point_iniz, Point point_fine, int type_oper)
	{
		if (area == null)
			return null;

		// new_area is the same object as area, so the rectangle passed in is changed in place and
		// returned.
		Rectangle2D new_area = area;

		// Imposta i punti differenza
		int diff_x = point_fine.x - point_iniz.x;
		// The offset of this step; callers pass consecutive drag points, or the release and press
		// points to undo a drop.
		int diff_y = point_fine.y - point_iniz.y;

		// Calcola l'area da visualizzare
		if( type_oper == Cursor.N_RESIZE_CURSOR ){
			// Top-edge resizes move y and change the height by the opposite amount, so the bottom
			// edge stays put; e.g. y 100, height 150 and diff_y -20 give y 80, height 170.
			new_area.setRect(new_area.getX(), new_area.getY() + diff_y, new_area.getWidth(), new_area.getHeight() - diff_y);
		}
		else if( type_oper == Cursor.S_RESIZE_CURSOR ){
			new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth(), new_area.getHeight() + diff_y);
		}
		else if( type_oper == Cursor.W_RESIZE_CURSOR ){
			new_area.setRect(new_area.getX() + diff_x, new_area.getY(), new_area.getWidth() - diff_x, new_area.getHeight() );
		}
		else if( type_oper == Cursor.E_RESIZE_CURSOR ){
			new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth() + diff_x, new_area.getHeight() );
		}
		else if( type_oper == Cursor.NW_RESIZE_CURSOR ){
			new_area.setRect(new_area.getX() + diff_x, new_area.getY() + diff_y, new_area.getWidth() - diff_x, new_area.getHeight() - diff_y);
		}
		else if( type_oper == Cursor.NE_RESIZE_CURSOR ){
			new_area.setRect(new_area.getX(), new_area.getY() + diff_y, new_area.getWidth() + diff_x, new_area.getHeight() - diff_y);
		}
		else if( type_oper == Cursor.SW_RESIZE_CURSOR ){
			new_area.setRect(new_area.getX() + diff_x, new_area.getY(), new_area.getWidth() - diff_x, new_area.getHeight() + diff_y);
		}
		else if( type_oper == Cursor.SE_RESIZE_CURSOR ){
			// A south-east resize only grows or shrinks; e.g. 200x150 with offset (30,-10) becomes
			// 230x140.
			new_area.setRect(new_area.getX(), new_area.getY(), new_area.getWidth() + diff_x, new_area.getHeight() + diff_y);
		}
		else if( type_oper == Cursor.MOVE_CURSOR ){
			// A move keeps the size and shifts the origin by the offset.
			new_area.setRect(new_area.getX() + diff_x, new_area.getY() + diff_y, new_area.getWidth(), new_area.getHeight());
		}

		// Controlla le dimensioni minime
		if( new_area.getWidth() < POSTIT_WIDTH_MIN )
			new_area.setRect( new_area.getX(), new_area.getY(), POSTIT_WIDTH_MIN, new_area.getHeight() );
		// The clamps keep x and y, so a left or top resize past a limit moves the opposite edge
		// instead. E.g. x 100, width 200 and diff_x 80 give x 180, width 120, clamped to 150,
		// which puts the right edge at 330.
		if( area.getHeight() < POSTIT_HEIGHT_MIN )
			new_area.setRect( new_area.getX(), new_area.getY(), new_area.getWidth(), POSTIT_HEIGHT_MIN );

		// Controlla le dimensioni massime
		if( new_area.getWidth() > POSTIT_WIDTH_MAX )
			new_area.setRect( new_area.getX(), new_area.getY(), POSTIT_WIDTH_MAX, new_area.getHeight() );
		// Width and height are each held between their minimum and maximum in the same way.
		if( area.getHeight() > POSTIT_HEIGHT_MAX )
			new_area.setRect( new_area.getX(), new_area.getY(), new_area.getWidth(), POSTIT_HEIGHT_MAX );

		// Ritorna l'area
		return new_area;
	}
}
