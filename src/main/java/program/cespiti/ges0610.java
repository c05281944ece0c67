/*
 * Edits the rows of the cespprot table, keyed by the year field cespprot_anno, through a list with
 * a form below it. Each row holds a last print date, a last printed page and notes. The
 * constructor opens a company connection, and initialize builds the list and form. settaeventi
 * wires the key field, and settacampi opens view mode. The field maps inherited from Application
 * are keyed by column name and link the row loading in settacampi, the enable rules in settaStato
 * and the insert in scriviDB. Toolbar clicks go through TBListener, which sends the year with save
 * so the toolbar can check it.
 */
package program.cespiti;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cespprot;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges0610 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "ges0610";
	private String tablename = "cespprot";

	public Connection conn = null;

	/**
	 * One listener is shared by the data fields and the year field; it only forwards focus loss to
	 * settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	public Gest_Form baseform = null;

	public ges0610(Gest_Lancio gl, String param) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// On a failed connection the constructor stops before initialize, leaving baseform null so
		// settacampi returns at once.
		if (conn==null) {

			Globs.mexbox(context, "Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;

		}

		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		// initialize must run first: settaeventi and settacampi rely on txt_vett, baseform and
		// gest_table that it creates.
		this.initialize();
		this.gc.setComponents(this);
		this.settaeventi();
		this.settacampi(Globs.MODE_VIS, true);

	}

	/**
	 * Invoked on focus loss and after loading a row, but with an empty body it changes nothing.
	 */
	public void settaText(Component component) {
				
	}

	public void settaStato() {

		if (lbl_vett.size()>0) lbl_vett.entrySet()
				.forEach( l -> {
					l.getValue().setEnabled(baseform.stato_dati);
				});
			
		// la chiave segue lo stato delle chiavi, il resto quello dei dati..
		if (txt_vett.size()>0) txt_vett.entrySet()
				.forEach( t -> {
					// Only the year field follows stato_keys; everything else follows stato_dati.
					if (t.getKey().equalsIgnoreCase("cespprot_anno")) {
						t.getValue().setEnabled(baseform.stato_keys);
					} else {
						t.getValue().setEnabled(baseform.stato_dati);
					}
				});
			
		if (chk_vett.size()>0) chk_vett.entrySet()
				.forEach( chk -> {
					chk.getValue().setEnabled(baseform.stato_dati);
				});
			
		if (cmb_vett.size()>0) cmb_vett.entrySet()
				.forEach( cmb -> {
					cmb.getValue().setEnabled(baseform.stato_dati);
				});
			
		if (txa_vett.size()>0) txa_vett.entrySet()
				.forEach( txa -> {
					txa.getValue().setEnabled(baseform.stato_dati);
				});
			
		if (btn_vett.size()>0) btn_vett.entrySet()
				.forEach( btn -> {
					// Every button follows stato_dati, with no key-named exception.
					btn.getValue().setEnabled(baseform.stato_dati);
				});
			
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	public void settacampi(int mode, boolean clear) {

		if (baseform==null) return;

		boolean ret = baseform.setOpenMode(mode, clear);
		if (!ret) {
			this.settaStato();
			return;
		}

		MyHashMap row;

		try {

			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			// With puli set, each loop clears instead of reading, so a null row is never read.
			if (row==null) { baseform.puli=true; } // caso in cui non e' ancora popolata la tabella..

			if (txt_vett.size()>0) txt_vett.entrySet()
					.forEach( txt -> {
						if (baseform.puli) {
							txt.getValue().setText("");
						} else {
							// Loaded values go through setMyText, while the cleared case uses
							// setText with an empty string.
							txt.getValue().setMyText( row.getString(txt.getKey()) );
						}
					});
				
			if (cmb_vett.size()>0) cmb_vett.entrySet()
					.forEach( cmb -> {
						if (baseform.puli) {
							cmb.getValue().setSelectedIndex(0);
						} else {
							cmb.getValue().setSelectedIndex( row.getInt(cmb.getKey()) );
						}
					});
			
			if (chk_vett.size()>0) chk_vett.entrySet()
					.forEach( chk -> {
						if (baseform.puli) {
							chk.getValue().setSelected(false);
						} else {
							chk.getValue().setSelected( row.getBoolean(chk.getKey()) );
						}
					});
				
			if (txa_vett.size()>0) txa_vett.entrySet()
					.forEach( txa -> {
						if (baseform.puli) {
							txa.getValue().setText("");
						} else {
							txa.getValue().setText( row.getString(txa.getKey()) );
						}
					});

			settaText(null);
			settaStato();

		} catch (Exception e) {

			this.settaStato();
			Globs.gest_errore(context, e, true, true);

		}
	}



	/**
	 * The blank test does not trim, so a year of spaces passes here; on a blank year, focus moves
	 * through baseform.setFocus.
	 */
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";

		if (txt_vett.get("cespprot_anno").getText().isEmpty()) {

			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cespprot_anno"));
			return false;

		}

		// scatena la verifica del CheckNew sul DB ..
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cespprot_anno").getText());

		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;

	}

	/**
	 * No data field is required: the method returns true in every case.
	 */
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";

		return true;

	}


	/**
	 * The values map mixes types per column: the year is stored as text, the print date comes from
	 * getDateDB and the page from getInt.
	 */
	public Boolean scriviDB() {

		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

		tab.values.put("cespprot_anno", txt_vett.get("cespprot_anno").getText());
		tab.values.put("cespprot_datestampa", txt_vett.get("cespprot_datestampa").getDateDB());
		tab.values.put("cespprot_pagestampa", txt_vett.get("cespprot_pagestampa").getInt());
		tab.values.put("cespprot_note", txa_vett.get("cespprot_note").getText());

		tab.where.put("cespprot_anno", txt_vett.get("cespprot_anno").getText());

		ret = tab.insert(Globs.DB_ALL);
		return ret;

	}

	private class TBListener implements ActionListener {

		public void actionPerformed(ActionEvent ev) {

			if (ev.getSource() == baseform.getToolBar().btntb_progext) {

				// progext moves focus to the component returned by getCompFocus.
				getCompFocus().requestFocusInWindow();

			} else if (ev.getSource() == baseform.getToolBar().btntb_print) {

				if (baseform.getOpenMode()==Globs.MODE_VIS) {

					// Printing starts lis2200 as a dialog only in view mode.
					MyClassLoader.execPrg(context, "lis2200", "", Gest_Lancio.VISMODE_DLG);

				}

			} else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
				
				HashMap<String, String> valoresel = Cespprot.lista(conn, gl.applic, "Lista protocolli registro cespiti", null);
				// Returns only when nothing was chosen; a chosen row with no year still reaches
				// the filter, where String.valueOf turns null into the text null.
				if (valoresel.size()==0) return;
				
				// Doubling single quotes keeps the year a single quoted SQL literal before the
				// list reloads in view mode.
				gest_table.DB_FILTRO = " @AND cespprot_anno = '" + String.valueOf(valoresel.get("cespprot_anno")).replace("'", "''") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				
			} else {

				ArrayList<String> val_keys = null;

				// scatena la verifica del CheckNew sul DB ..
				if (ev.getSource() == baseform.getToolBar().btntb_salva) {

					// Only save passes the year for the existing-record check; other buttons pass
					// null.
					val_keys = new ArrayList<String>();
					val_keys.add( txt_vett.get("cespprot_anno").getText() );

				}

				baseform.getToolBar().esegui(context, conn, (MyButton) ev.getSource(), gest_table, val_keys);

			}

		}

	}

	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		txt_vett.get("cespprot_anno").addFocusListener(focusListener);

		txt_vett.get("cespprot_anno").addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter in the year field runs checkChiavi, which starts the check-new action.
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {

					ges0610.this.checkChiavi();

				}
			}
		});

	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**
	 * The three column arrays are parallel and must change together; ORDER BY anno DESC lists the
	 * highest year first.
	 */
	@SuppressWarnings("deprecation")
	public void initialize() { 

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 80,110,120 };
		lp.NAME_COLS = new String[] { "Anno","Data di Stampa","Ultima Pagina" };
		lp.DB_COLS = new String[] { "cespprot_anno","cespprot_datestampa","cespprot_pagestampa" };
		lp.ORDERBY = " ORDER BY cespprot_anno DESC";
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
	
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys , new FlowLayout(FlowLayout.CENTER,5,15), null);
		new MyLabel(panel_keys1, 1, 15, "Anno di Gestione",  null, null);
		txt_vett.put("cespprot_anno", new MyTextField(panel_keys1, 6 , "Z004", null ));
	
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, null);
		// BoxLayout needs its container in the constructor, so the panel is created without a
		// layout and gets one afterwards; panel_ultmov follows the same pattern.
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_ultmov = new MyPanel(panel_datigen, null, "Protocolli di Stampa");
		panel_ultmov.setLayout(new BoxLayout(panel_ultmov, BoxLayout.PAGE_AXIS));

		MyPanel panel_ultmov_1 = new MyPanel(panel_ultmov , new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_ultmov_1, 1, 0, "Data ultima stampa",  SwingConstants.LEFT, null);
		// scriviDB reads this field through getDateDB and the page field below through getInt.
		txt_vett.put("cespprot_datestampa", new MyTextField(panel_ultmov_1, 10, "date", null ));
		new MyLabel(panel_ultmov_1, 1, 20, "Ultima Pagina stampata",  SwingConstants.RIGHT, null);
		txt_vett.put("cespprot_pagestampa", new MyTextField(panel_ultmov_1, 9 , "N008", null ));
		
		MyPanel panel_note = new MyPanel(panel_datigen , new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("cespprot_note", new MyTextArea(panel_note, 60 , 2, 255, "") );
		txa_vett.get("cespprot_note").setControlloOrtografico(true);

		// Gives first focus to the year field.
		baseform.setFirstKeyFocus(txt_vett.get("cespprot_anno"));

	}

	/**
	 * Teardown runs only while the exit button is enabled. Only an exact JDialog top level is
	 * disposed; any other container is removed from Main.tabprog.
	 */
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// only for real deinit of prg and dispose frame ..
			if (context.getTopLevelAncestor().getClass()==JDialog.class) {

				((JDialog) context.getTopLevelAncestor()).dispose();

			} else {

				Main.tabprog.remove(context);

			}

			System.out.println("Uscita " + gl.applic);
			// The connection is closed before baseform's own finalize.
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null) baseform.finalize();

		}

	}
}
