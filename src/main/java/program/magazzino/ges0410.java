/*
 * Maintains product images: each record is keyed by a product code and holds up to four images as
 * byte arrays. The constructor opens a database connection through Globs.DB. initialize then
 * builds the list table, the form, the code field and four image rows, settaeventi wires their
 * listeners, and the form finally opens in view mode. settacampi copies the selected table row
 * into the fields and into the four add buttons, which hold each slot's image bytes; the view and
 * delete buttons read or clear that state, and scriviDB writes it back. Toolbar clicks go through
 * TBListener to the toolbar's esegui together with gest_table.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Imgpro;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Image;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges0410 extends Application {



//	qui inizia la gestione delle immagini dei prodotti ****************************************+***************************************+

	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to ListParams and to DatabaseActions when writing.
	 */
	private 	String 			progname = "ges0410";
	/**
	 * Used only to build ListParams; scriviDB names the table with its own literal.
	 */
	private 	String			tablename = "imgpro";
	/**
	 * Connection opened in the constructor and shared by the table, the form, the list popups and
	 * the writes; finalize releases it through Globs.DB.disconnetti.
	 */
	public 		Connection		conn 			= null;
	/**
	 * Single instance, registered through baseform.setDatiFocus and on the code field; on focus
	 * loss it calls settaText, which is empty here.
	 */
	private 	MyFocusListener focusListener	= new MyFocusListener();

	/**
	 * Buttons come in threes, one set per image slot. The add button of each slot also stores that
	 * slot's bytes through setBytes/getBytes, so the view and delete buttons act on the add button
	 * rather than on themselves.
	 */
	MyButton btn_image_1_vis = null;
	MyButton btn_image_1_add = null;
	MyButton btn_image_1_del = null;

	MyButton btn_image_2_vis = null;
	MyButton btn_image_2_add = null;
	MyButton btn_image_2_del = null;

	MyButton btn_image_3_vis = null;
	MyButton btn_image_3_add = null;
	MyButton btn_image_3_del = null;

	MyButton btn_image_4_vis = null;
	MyButton btn_image_4_add = null;
	MyButton btn_image_4_del = null;

	/**
	 * Created in initialize; settaStato, settaeventi and the toolbar listener dereference it, so
	 * it must exist before they run.
	 */
	public	Gest_Form	baseform 	= null;

	public ges0410(Gest_Lancio gl, String args) {
		// On failure the constructor returns before initialize, so no form is built and baseform
		// stays null.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Order matters: gl is needed by Gest_Table and Gest_Form inside initialize,
		// gc.setComponents runs after the components exist, settaeventi needs the buttons
		// initialize created, and settacampi comes last.
		this.gl 	= gl;
		gc	= new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);

		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Empty hook, called at the end of settacampi and whenever a watched field loses focus.
	 */
	@Override
	public void settaText(Component comp) {
	}

 	/**
 	 * Enables the key controls from baseform.stato_keys and everything else from
 	 * baseform.stato_dati. Both the code text field and its list button sit under the key
 	 * imgpro_code, so a product can be picked only while the keys are editable.
 	 */
 	@Override
    public void settaStato() {

 		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
 			if (entry.getKey().equalsIgnoreCase("imgpro_code"))
 				entry.getValue().setEnabled(baseform.stato_keys);
 			else
 				entry.getValue().setEnabled(baseform.stato_dati);
		}

 		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
 			entry.getValue().setEnabled(baseform.stato_dati);
 		}

 		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()){
 			entry.getValue().setEnabled(baseform.stato_dati);
		}

 		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()){
 			entry.getValue().setEnabled(baseform.stato_dati);
		}

 		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()){
 			if (entry.getKey().equalsIgnoreCase("imgpro_code"))
 				entry.getValue().setEnabled(baseform.stato_keys);
 			else
 				entry.getValue().setEnabled(baseform.stato_dati);
 		}

 		// Only add and delete follow stato_dati; the four view buttons are not touched here and
 		// keep whatever state they already have.
 		btn_image_1_add.setEnabled(baseform.stato_dati);
 		btn_image_1_del.setEnabled(baseform.stato_dati);

 		btn_image_2_add.setEnabled(baseform.stato_dati);
 		btn_image_2_del.setEnabled(baseform.stato_dati);

 		btn_image_3_add.setEnabled(baseform.stato_dati);
 		btn_image_3_del.setEnabled(baseform.stato_dati);

 		btn_image_4_add.setEnabled(baseform.stato_dati);
 		btn_image_4_del.setEnabled(baseform.stato_dati);

 		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

    }

 	/**
 	 * Asks baseform to switch to openmode. If setOpenMode returns false, only the enabled states
 	 * are refreshed and the field contents stay as they are. Otherwise each control is filled from
 	 * the selected table row, or cleared when baseform.puli is set.
 	 */
 	@Override
    public void settacampi(int openmode, boolean settaval) {

		// Guards the case where the constructor stopped on a failed connection and initialize
		// never built the form.
		if (baseform == null) return;

   		boolean ret = baseform.setOpenMode(openmode,settaval);
    	if (!ret) {
    		settaStato();
    		return;
    	}

    	try {
			// A null row forces puli, so the loops below clear the controls instead of
			// dereferencing row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row == null) baseform.puli = true;

			Iterator<Entry<String, MyTextField>> iter = txt_vett.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, MyTextField> values = iter.next();
				// Each map key is also the column name read from the row; text fields are filled
				// with setMyText, while areas and labels use setText.
				if (!baseform.puli)
					values.getValue().setMyText(row.getString(values.getKey()));
				else
					values.getValue().setText("");
			}

			Iterator<Entry<String, MyComboBox>> iter1 = cmb_vett.entrySet().iterator();
			while (iter1.hasNext()) {
				Map.Entry<String, MyComboBox> values = iter1.next();
				// Combo boxes keep their selection as an integer column; clearing selects index 0.
				if (!baseform.puli)
					values.getValue().setSelectedIndex(row.getInt(values.getKey()));
				else
					values.getValue().setSelectedIndex(0);
			}

			Iterator<Entry<String, MyCheckBox>> iter2 = chk_vett.entrySet().iterator();
			while (iter2.hasNext()) {
				Map.Entry<String, MyCheckBox> values = iter2.next();
				if (!baseform.puli)
					values.getValue().setSelected(row.getBoolean(values.getKey()));
				else
					values.getValue().setSelected(false);
			}

			Iterator<Entry<String, MyTextArea>> iter3 = txa_vett.entrySet().iterator();
			while (iter3.hasNext()) {
				Map.Entry<String, MyTextArea> values = iter3.next();
				if (!baseform.puli)
					values.getValue().setText(row.getString(values.getKey()));
				else
					values.getValue().setText("");
			}

			// Labels include anapro_descript, which comes from the LEFT JOIN set up in initialize,
			// since QUERY_COLS is "*".
			Iterator<Entry<String, MyLabel>> iter4 = lbl_vett.entrySet().iterator();
			while (iter4.hasNext()) {
				Map.Entry<String, MyLabel> values = iter4.next();
				if (!baseform.puli)
					values.getValue().setText(row.getString(values.getKey()));
				else
					values.getValue().setText("");
			}

			// Each slot's column is cast to byte[] and stored on its add button, or null when
			// clearing. A value of another type throws ClassCastException, which the catch below
			// handles.
			btn_image_1_add.setBytes(baseform.puli ? null : (byte[]) row.get("imgpro_image_1"));
			btn_image_2_add.setBytes(baseform.puli ? null : (byte[]) row.get("imgpro_image_2"));
			btn_image_3_add.setBytes(baseform.puli ? null : (byte[]) row.get("imgpro_image_3"));
			btn_image_4_add.setBytes(baseform.puli ? null : (byte[]) row.get("imgpro_image_4"));

			settaText(null);
			settaStato();

    	}
    	catch (Exception err) {
    		// The enabled states are refreshed before the error is reported, so the form stays
    		// usable after a bad row.
    		settaStato();
    		Globs.gest_errore(context, err, true, true);
    	}

    	return;
    }

    /**
     * Rejects an empty product code with a warning and puts focus back on the field. Otherwise it
     * passes the code as the only key to the toolbar's btntb_checknew action and returns true,
     * whatever esegui does with it.
     */
    @Override
    public Boolean checkChiavi() {

    	String msg = "Campo Obbligatorio";

		if (txt_vett.get("imgpro_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("imgpro_code").requestFocusInWindow();
			return false;
		}

		// 	valorizzazione dei campi chiave da passare alla funzione di controllo duplicazione ...
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("imgpro_code").getText());

		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;

    }

    /**
     * No data checks are made, so any of the four image slots may be empty when saving.
     */
    @Override
    public Boolean checkDati()
    {
    	String msg = "Campo Obbligatorio";

		return true;
    }

    /**
     * Builds one imgpro row from the code and the bytes held by the four add buttons; a slot
     * deleted with its delete button is written as null. The two sheet columns are always written
     * as null. The where map also holds the code, and the result of insert(Globs.DB_ALL) is
     * returned as the save outcome.
     */
    @Override
    public Boolean scriviDB()
    {
    	boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, "imgpro", progname);

		tab.values.put("imgpro_code", txt_vett.get("imgpro_code").getText() );
		tab.values.put("imgpro_image_1", btn_image_1_add.getBytes() );
		tab.values.put("imgpro_image_2", btn_image_2_add.getBytes() );
		tab.values.put("imgpro_image_3", btn_image_3_add.getBytes() );
		tab.values.put("imgpro_image_4", btn_image_4_add.getBytes() );

		tab.values.put("imgpro_schedatec", null);
		tab.values.put("imgpro_schedasic", null);

		tab.where.put("imgpro_code", txt_vett.get("imgpro_code").getText() );

		ret = tab.insert(Globs.DB_ALL);

		return ret;

    }

// qui gli eventi generali che abbiamo valorizzato nell'istanza this.baseform.getToolBar() -----------
    private class TBListener implements ActionListener { //gli eventi della toolbar
		/**
		 * Dispatches on the clicked toolbar button. btntb_progext refocuses the current component;
		 * btntb_checknew_pers does nothing, and neither does btntb_print, even in view mode.
		 * btntb_findlist filters the table by a chosen code, and every other button is delegated
		 * to esegui.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String,String> valoresel = Imgpro.lista(conn, gl.applic, "Lista immagini prodotti", null, null);
				// An empty map means the list was closed without a choice; an empty code is
				// ignored as well.
				if (valoresel.size() == 0) return;
				if (valoresel.get("imgpro_code").isEmpty()) return;
				// Single quotes are doubled before the code is embedded in the filter, so a code
				// O'X becomes 'O''X'.
				gest_table.DB_FILTRO = " @AND imgpro_code = '" + valoresel.get("imgpro_code").replace("'", "''") + "'";
				// Reloads the table in view mode with the new filter applied.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}
			else {
				ArrayList<String> val_keys = null;

				// Only save passes the code as a key list, for the duplicate check; every other
				// button passes null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					//	valorizzazione dei campi chiave da passare alla funzione di controllo duplicazione ...
					val_keys = new ArrayList<String>();		// ad esempio il codice immissione
					val_keys.add(txt_vett.get("imgpro_code").getText());
				}

				// questo evento va sempre alla fine ...
				baseform.getToolBar().esegui(ges0410.this, conn, (MyButton) event.getSource(), gest_table, val_keys);

			}
		}
    }


	@Override
	public void settaeventi() {
		// Hands the shared focus listener to the form for its data fields.
		baseform.setDatiFocus(focusListener);


		// The product list button moves focus to the code field, then copies the chosen product's
		// code and description into the code field and the description label.
		btn_vett.get("imgpro_code").addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("imgpro_code").requestFocusInWindow();
				HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista prodotti", null, null);
				// An empty map means no product was chosen, so the fields are left unchanged.
				if (valoresel.size() == 0) return;
				txt_vett.get("imgpro_code").setText(valoresel.get("anapro_code"));
				lbl_vett.get("anapro_descript").setText(valoresel.get("anapro_descript"));
			}
		});

		// Shows slot 1 only when it holds bytes, passing a one-element list to Popup_Image. The
		// title joins the code and the description.
		btn_image_1_vis.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				if (btn_image_1_add.getBytes() == null || btn_image_1_add.getBytes().length == 0) return;

				String titolo = "Lista immagini del prodotto " + txt_vett.get("imgpro_code").getText()
								+ " - " + lbl_vett.get("anapro_descript").getText();
				ArrayList<byte[]> vett_img = new ArrayList<byte[]>();
				vett_img.add(btn_image_1_add.getBytes());
				Popup_Image pop_image = new Popup_Image(conn, gl.applic, titolo, vett_img);
				pop_image.setVisible(true);
			}
		});

		// Replaces slot 1 with the whole content of the chosen file. A cancelled chooser leaves
		// the slot unchanged.
		btn_image_1_add.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(Globs.MENUFRAME) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
					return;

				InputStream is = null;

				try {
					is = new FileInputStream(fc.getSelectedFile());

					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int nRead;
					byte[] data = new byte[16384];

					// Reads until end of stream (-1), writing only the nRead bytes of each pass.
					// For example, a 40000-byte file can arrive as 16384, 16384 and 7232 bytes,
					// and the last partial chunk adds no stale data.
					while ((nRead = is.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}

					buffer.flush();
					// Set only after a complete read. On FileNotFoundException or IOException the
					// trace is printed and the slot keeps its previous bytes.
					btn_image_1_add.setBytes(buffer.toByteArray());

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		});

		// Asks for confirmation with No as the default. It proceeds only when the result equals
		// OK_OPTION (0), the index of the first option, Si. Clearing happens only in memory until
		// the record is saved.
		btn_image_1_del.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				String msg = "Confermi la cancellazione dell'immagine?";
				Object[] opt = {"    Si    ", "    No    "};
			    int retmsg = Globs.optbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE,
										 	JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			    if (retmsg != JOptionPane.OK_OPTION) return;

			    btn_image_1_add.setBytes(null);
			}
		});



		// Same view logic as slot 1, reading slot 2's add button.
		btn_image_2_vis.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				if (btn_image_2_add.getBytes() == null || btn_image_2_add.getBytes().length == 0) return;

				String titolo = "Lista immagini del prodotto " + txt_vett.get("imgpro_code").getText()
								+ " - " + lbl_vett.get("anapro_descript").getText();
				ArrayList<byte[]> vett_img = new ArrayList<byte[]>();
				vett_img.add(btn_image_2_add.getBytes());
				Popup_Image pop_image = new Popup_Image(conn, gl.applic, titolo, vett_img);
				pop_image.setVisible(true);
			}
		});

		// Same file loading as slot 1; the result goes into slot 2.
		btn_image_2_add.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(Globs.MENUFRAME) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
					return;

				InputStream is = null;

				try {
					is = new FileInputStream(fc.getSelectedFile());

					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int nRead;
					byte[] data = new byte[16384];

					while ((nRead = is.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}

					buffer.flush();
					btn_image_2_add.setBytes(buffer.toByteArray());

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		});

		// Same confirmation as slot 1; it clears slot 2.
		btn_image_2_del.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				String msg = "Confermi la cancellazione dell'immagine?";
				Object[] opt = {"    Si    ", "    No    "};
			    int retmsg = Globs.optbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE,
										 	JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			    if (retmsg != JOptionPane.OK_OPTION) return;

			    btn_image_2_add.setBytes(null);
			}
		});



		// Same view logic for slot 3.
		btn_image_3_vis.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				if (btn_image_3_add.getBytes() == null || btn_image_3_add.getBytes().length == 0) return;
				String titolo = "Lista immagini del prodotto " + txt_vett.get("imgpro_code").getText()
								+ " - " + lbl_vett.get("anapro_descript").getText();
				ArrayList<byte[]> vett_img = new ArrayList<byte[]>();
				vett_img.add(btn_image_3_add.getBytes());
				Popup_Image pop_image = new Popup_Image(conn, gl.applic, titolo, vett_img);
				pop_image.setVisible(true);
			}
		});

		// Same file loading as slot 1, filling slot 3.
		btn_image_3_add.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(Globs.MENUFRAME) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
					return;

				InputStream is = null;

				try {
					is = new FileInputStream(fc.getSelectedFile());

					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int nRead;
					byte[] data = new byte[16384];

					while ((nRead = is.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}

					buffer.flush();
					btn_image_3_add.setBytes(buffer.toByteArray());

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		});

		// Same confirmation and clearing for slot 3.
		btn_image_3_del.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				String msg = "Confermi la cancellazione dell'immagine?";
				Object[] opt = {"    Si    ", "    No    "};
			    int retmsg = Globs.optbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE,
										 	JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			    if (retmsg != JOptionPane.OK_OPTION) return;

			    btn_image_3_add.setBytes(null);
			}
		});



		// Same view logic for slot 4.
		btn_image_4_vis.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				if (btn_image_4_add.getBytes() == null || btn_image_4_add.getBytes().length == 0) return;
				String titolo = "Lista immagini del prodotto " + txt_vett.get("imgpro_code").getText()
								+ " - " + lbl_vett.get("anapro_descript").getText();
				ArrayList<byte[]> vett_img = new ArrayList<byte[]>();
				vett_img.add(btn_image_4_add.getBytes());
				Popup_Image pop_image = new Popup_Image(conn, gl.applic, titolo, vett_img);
				pop_image.setVisible(true);
			}
		});

		// Same file loading as slot 1, filling slot 4.
		btn_image_4_add.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {

				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(Globs.MENUFRAME) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
					return;

				InputStream is = null;

				try {
					is = new FileInputStream(fc.getSelectedFile());

					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int nRead;
					byte[] data = new byte[16384];

					while ((nRead = is.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}

					buffer.flush();
					btn_image_4_add.setBytes(buffer.toByteArray());

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		});

		// Same confirmation and clearing for slot 4.
		btn_image_4_del.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				String msg = "Confermi la cancellazione dell'immagine?";
				Object[] opt = {"    Si    ", "    No    "};
			    int retmsg = Globs.optbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE,
										 	JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			    if (retmsg != JOptionPane.OK_OPTION) return;

			    btn_image_4_add.setBytes(null);
			}
		});


		// The code field also calls settaText when it loses focus.
		txt_vett.get("imgpro_code").addFocusListener(focusListener);

		txt_vett.get("imgpro_code").addKeyListener( new KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				// Enter in the code field runs the same key check as the form, including the
				// duplicate check through the toolbar.
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			    	checkChiavi();
				}
			}
			@Override
			public void keyReleased( KeyEvent e ) {}
			@Override
			public void keyTyped(KeyEvent e) {}
	    });

	}
	/**
	 * Only focus loss acts: it passes the component that lost focus to settaText.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}

	}

	/**
	 * Builds the list with two columns, Codice (width 100) and Descrizione (width 400). The LEFT
	 * JOIN keeps imgpro rows that have no matching anapro row, leaving their description empty.
	 * Rows are sorted by anapro_code.
	 */
	@Override
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME			= progname;
		lp.LARGCOLS			= new Integer[]{100, 400};
		lp.NAME_COLS 		= new String[]{"Codice", "Descrizione"};
		lp.DB_COLS			= new String[]{"imgpro_code", "anapro_descript"};

		lp.JOIN 			= " LEFT JOIN anapro ON imgpro_code = anapro_code";
		lp.QUERY_COLS 		= "*";
		lp.GROUPBY			= "";
		lp.ORDERBY			= " ORDER BY anapro_code";

		// gest_table is created first because Gest_Form receives it; TBListener reads baseform
		// only when an event fires.
		gest_table 			= new Gest_Table(context, conn, gl, lp, true);
		baseform  			= new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		//	impostazione del pannello dei campi chiave
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,15),null);
			new MyLabel(panel_keys1, 1, 15, "Codice Prodotto", Integer.valueOf(4), null);
			// Map keys equal column names, which settacampi relies on to fill each control from
			// the row.
			txt_vett.put("imgpro_code", new MyTextField(panel_keys1, 20, "W025", null));
			// Stored under the same key as the text field, so settaStato enables both from
			// stato_keys.
			btn_vett.put("imgpro_code", new MyButton(panel_keys1, 0, 0, null, null, "Lista prodotti", KeyEvent.VK_ENTER));
			// The label key matches the joined column, so settacampi fills the description from
			// the row.
			lbl_vett.put("anapro_descript", new MyLabel(panel_keys1, 1, 50, "", null, Globs.LBL_BORD_1));

		//	impostazione del pannello dati generali ---------------------------------------------------
			MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, null);
			// Vertical box with a 10-pixel top strut.
			panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
			panel_datigen.add(Box.createVerticalStrut(10));

			MyPanel panel_images = new MyPanel(baseform.panel_corpo, null, "Immagini");
			panel_images.setLayout(new BoxLayout(panel_images, BoxLayout.PAGE_AXIS));

			// Each slot row holds a label followed by its add, delete and view buttons, laid out
			// left to right.
			MyPanel panel_image_1 = new MyPanel(panel_images, new FlowLayout(FlowLayout.LEFT,5,5), null);
				new MyLabel(panel_image_1, 1, 22, "Immagine 1", null, null);
				btn_image_1_add = new MyButton(panel_image_1, 1, 15, "", "Aggiungi", "Aggiunta immagine", 0);
				btn_image_1_del = new MyButton(panel_image_1, 1, 9, "", "Elimina", null, KeyEvent.VK_ENTER);
				btn_image_1_vis = new MyButton(panel_image_1, 1, 12, "", "Visualizza", null, 0);
			MyPanel panel_image_2 = new MyPanel(panel_images, new FlowLayout(FlowLayout.LEFT,5,5), null);
				new MyLabel(panel_image_2, 1, 22, "Immagine 2", null, null);
				btn_image_2_add = new MyButton(panel_image_2, 1, 15, "", "Aggiungi", "Aggiunta immagine", 0);
				btn_image_2_del = new MyButton(panel_image_2, 1, 9, "", "Elimina", null, KeyEvent.VK_ENTER);
				btn_image_2_vis = new MyButton(panel_image_2, 1, 12, "", "Visualizza", null, 0);
			MyPanel panel_image_3 = new MyPanel(panel_images, new FlowLayout(FlowLayout.LEFT,5,5), null);
				new MyLabel(panel_image_3, 1, 22, "Immagine 3", null, null);
				btn_image_3_add = new MyButton(panel_image_3, 1, 15, "", "Aggiungi", "Aggiunta immagine", 0);
				btn_image_3_del = new MyButton(panel_image_3, 1, 9, "", "Elimina", null, KeyEvent.VK_ENTER);
				btn_image_3_vis = new MyButton(panel_image_3, 1, 12, "", "Visualizza", null, 0);
			MyPanel panel_image_4 = new MyPanel(panel_images, new FlowLayout(FlowLayout.LEFT,5,5), null);
				new MyLabel(panel_image_4, 1, 22, "Immagine 4", null, null);
				btn_image_4_add = new MyButton(panel_image_4, 1, 15, "", "Aggiungi", "Aggiunta immagine", 0);
				btn_image_4_del = new MyButton(panel_image_4, 1, 9, "", "Elimina", null, KeyEvent.VK_ENTER);
				btn_image_4_vis = new MyButton(panel_image_4, 1, 12, "", "Visualizza", null, 0);

			// Focus goes to the code field when the form asks for its first key field.
			baseform.setFirstKeyFocus(txt_vett.get("imgpro_code"));

	}

	/**
	 * Does nothing while the toolbar's exit button is disabled. Otherwise it closes the window or
	 * tab, releases the connection and finalizes the form.
	 */
	@Override
    public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		// This is an exact class match, so a subclass of JDialog takes the else branch and is
		// removed from Main.tabprog instead.
		if (context.getTopLevelAncestor().getClass() == JDialog.class)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		System.out.println("Uscita " + gl.applic);
		Globs.DB.disconnetti(conn, false);
	    if (baseform != null)
	    	baseform.finalize();
	}

}
