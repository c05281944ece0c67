package program.macellazione;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JOptionPane;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macfarmmov;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Macparti;
import program.db.aziendali.Macrazze;
import program.db.aziendali.Macspecie;
import program.db.aziendali.Macstorcapi;
import program.db.aziendali.Tabmat;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Form for one animal record in the macellazione module. All wiring is done in settaeventi: lookup
 * buttons, combo and key listeners, and focus handling. The fields come from txt_vett, btn_vett
 * and cmb_vett by key. A missing key gives a NullPointerException when the events are wired.
 */
public class mac0100 extends Application {

	public Connection conn  = null;

	private MyFocusListener focusListener = new MyFocusListener();

	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_razza_des;
	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;
	private MyLabel lbl_matsez_des;
	private MyLabel lbl_matlav_des;
	private MyLabel lbl_clivivo_des;

	public Gest_Form baseform = null;

	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		btn_vett.get("btn_anacapdett").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MyHashMap params = new MyHashMap();
				
				// Detail heads cannot be added until the head count is declared. DEF_INT marks an
				// empty integer field.
				if (((MyTextField) txt_vett.get("anacap_numcapi")).getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Dichiarare il numero dei capi prima di aggiungere i capi alla partita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// The whole key of the lot is passed, with the declared head count and the owner.
				// The dialog is opened in TYPE_MOD with a null third argument.
				params.put("anacap_specie",((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString());
				params.put("anacap_codcapo", ((MyTextField) txt_vett.get("anacap_codcapo")).getText());
				params.put("anacap_anno", ((MyTextField) txt_vett.get("anacap_anno")).getText());
				params.put("anacap_numint", ((MyTextField) txt_vett.get("anacap_numint")).getInt());
				params.put("anacap_mod4car", ((MyTextField) txt_vett.get("anacap_mod4car")).getText());
				params.put("anacap_dtmod4car", ((MyTextField) txt_vett.get("anacap_dtmod4car")).getText());
				params.put("anacap_numcapi", ((MyTextField) txt_vett.get("anacap_numcapi")).getInt());
				params.put("anacap_propr", ((MyTextField) txt_vett.get("anacap_propr")).getInt());
				Popup_Capidett.showDialog(conn, gl,null , Popup_Capidett.TYPE_MOD, params);
			}
		});

		btn_vett.get("anacap_allevnasc").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_allevnasc")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista allevamenti di nascita", Clifor.TYPE_FOR, lp);
				// Only the code is written. settaText then refreshes the linked description from
				// that code, unlike the lookups that set their label directly.
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("anacap_allevnasc")).setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_allevnasc"));
				}
			}
		});

		btn_vett.get("anacap_allevingr").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_allevingr")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("anacap_allevingr")).setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_allevingr"));
				}
			}
		});

		btn_vett.get("anacap_propr").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_propr")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista proprietari", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("anacap_propr")).setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_propr"));
				}
			}
		});

		btn_vett.get("anacap_rifsogg").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_rifsogg")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista Soggetti Riferimento", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("anacap_rifsogg")).setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_rifsogg"));
				}
			}
		});

		btn_vett.get("anacap_fiera").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_fiera")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.LARGCOLS = new Integer[]{60,400,120,180,120,100,140};
				lp.NAME_COLS = new String[]{"Codice","Ragione Sociale","Codice Aziendale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
				lp.DB_COLS = new String[]{"clifor_code","clifor_ragsoc", "clifor_macazi", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista Fiere o Mercati", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("anacap_fiera")).setMyText(valoresel.get("clifor_code"));
					settaText((Component) txt_vett.get("anacap_fiera"));
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_locstaz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
				// The selection is applied only when a non-empty code comes back. An empty map or
				// a blank code leaves the field and its description as they were.
				if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					((MyTextField) txt_vett.get("anacap_locstaz")).setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}
			}
		});

		btn_vett.get("anacap_locstaz_stor").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_locstaz")).requestFocusInWindow();
				ListParams lp = new ListParams("macstorcapi");
				lp.LARGCOLS = new Integer[]{70,160,160,250};
				lp.NAME_COLS = new String[]{"Specie","Codice Capo","Data ingresso","Localita stazionamento"};
				lp.DB_COLS = new String[]{"macstorcapi_specie", "macstorcapi_codcapo","macstorcapi_dtmodif", "maclocstaz_descript"};
				lp.JOIN = " LEFT JOIN maclocstaz ON macstorcapi_locstaz = maclocstaz_code";
				// The history list is filtered by the current animal key. The chosen row is not
				// copied into any field.
				HashMap<String, String> valoresel = Macstorcapi.lista(conn, gl.applic, null, ((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString(), ((MyTextField) txt_vett.get("anacap_codcapo")).getText(), ((MyTextField) txt_vett.get("anacap_anno")).getText(), ((MyTextField) txt_vett.get("anacap_numint")).getInt(), lp);
				if (valoresel.size() != 0) {
					if (!valoresel.get("macstorcapi_codcapo").isEmpty()) {
					}
				}
			}
		});

		btn_vett.get("anacap_catspec").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_catspec")).requestFocusInWindow();
				HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, null, ((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					((MyTextField) txt_vett.get("anacap_catspec")).setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});

		btn_vett.get("anacap_razza").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_razza")).requestFocusInWindow();
				HashMap<String, String> valoresel = Macrazze.lista(conn, gl.applic, null, ((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !valoresel.get("macrazze_coderazza").isEmpty()) {
					((MyTextField) txt_vett.get("anacap_razza")).setText(valoresel.get("macrazze_coderazza"));
					lbl_razza_des.setText(valoresel.get("macrazze_descript"));
				}
			}
		});

		((MyComboBox) cmb_vett.get("anacap_sesso")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only an existing record opened for modification offers to reload the feeding
				// cost. In new or duplicate mode a sex change leaves the cost field untouched.
				if (baseform.getOpenMode() != Globs.MODE_MOD) {
					return;
				}
				((MyComboBox) cmb_vett.get("anacap_sesso")).hidePopup();
				Object[] opt = { "    Si    ", "    No    " };
				// The default button is "No", so pressing Enter keeps the current cost.
				int retmsg = Globs.optbox(context, "Attenzione", "Si desidera aggiornare il costo di alimentazione giornaliera dalla tabella specie animali?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) {
					return;
				}
				ResultSet macspecie = Macspecie.findrecord(conn, ((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString());
				// A null result means no record was found for the selected species, and the cost
				// stays as typed.
				if (macspecie != null) {
					try {
						try {
							// Index 0 takes macspecie_costoalim and index 1 takes
							// macspecie_costoalim_f. Any other index changes nothing, so the order
							// of items in the sex combo must stay as is.
							if (((MyComboBox) cmb_vett.get("anacap_sesso")).getSelectedIndex() == 0) {
								((MyTextField) txt_vett.get("anacap_costoalim")).setMyText(macspecie.getString("macspecie_costoalim"));
							} else if (((MyComboBox) cmb_vett.get("anacap_sesso")).getSelectedIndex() == 1) {
								((MyTextField) txt_vett.get("anacap_costoalim")).setMyText(macspecie.getString("macspecie_costoalim_f"));
							}
						} catch (SQLException err) {
							Globs.gest_errore(context,err, true, false);
						}
					} finally {
						// The result set is closed even when reading a column fails, so a
						// statement is not left open on the shared connection.
						try {
							macspecie.close();
						} catch (SQLException err) {
							err.printStackTrace();
						}
					}
				}
			}
		});

		btn_vett.get("anacap_dtparto").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_dtparto")).requestFocusInWindow();
				// The calving list is filtered by the animal key. A chosen row opens program
				// mac0500 as a dialog with every macparti key field fixed. Key/value pairs are
				// joined with "=" and separated with "~".
				HashMap<String, String> valoresel = Macparti.lista(conn, gl.applic, null, ((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString(), ((MyTextField) txt_vett.get("anacap_codcapo")).getText(), ((MyTextField) txt_vett.get("anacap_anno")).getText(),
						((MyTextField) txt_vett.get("anacap_numint")).getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("macparti_codcapo").isEmpty()) {
					MyClassLoader.execPrg(context, "mac0500", Gest_Lancio.PAR_FIXKEYS + "=" + "macparti_specie" + "=" + valoresel.get("macparti_specie") + "~" + "macparti_codcapo" + "=" + valoresel.get("macparti_codcapo") + "~" + "macparti_anno" + "=" + valoresel.get("macparti_anno") + "~" + "macparti_numint" + "=" + valoresel.get("macparti_numint") + "~" + "macparti_dtparto" + "=" + valoresel.get("macparti_dtparto") + "~" + "macparti_numprogr" + "=" + valoresel.get("macparti_numprogr"), Gest_Lancio.VISMODE_DLG);
				}
			}
		});

		btn_vett.get("anacap_dtfarm").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_dtparto")).requestFocusInWindow();
				Macfarmmov.lista(conn, gl.applic, null, ((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString(), ((MyTextField) txt_vett.get("anacap_codcapo")).getText(), ((MyTextField) txt_vett.get("anacap_anno")).getText(),
						((MyTextField) txt_vett.get("anacap_numint")).getInt(), null);
			}
		});

		btn_vett.get("anacap_macell").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("anacap_macell")).requestFocusInWindow();
				// No ListParams is passed, so this lookup uses the default columns of
				// Clifor.lista, unlike the supplier lists above.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("anacap_macell")).setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_matmac").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_matmac")).requestFocusInWindow();
				// The same slaughterhouse table serves all three fields: matmac, matsez and
				// matlav. Each one writes only its own field and label.
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista mattatoi", null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					((MyTextField) txt_vett.get("anacap_matmac")).setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_matsez").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_matsez")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista mattatoi", null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					((MyTextField) txt_vett.get("anacap_matsez")).setText(valoresel.get("tabmat_code"));
					lbl_matsez_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_matlav").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_matlav")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista mattatoi", null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					((MyTextField) txt_vett.get("anacap_matlav")).setText(valoresel.get("tabmat_code"));
					lbl_matlav_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_clivivo").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {

				((MyTextField) txt_vett.get("anacap_clivivo")).requestFocusInWindow();
				// This is the only lookup on customers (TYPE_CLI). The others use suppliers.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Clienti", Clifor.TYPE_CLI, null);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("anacap_clivivo")).setText(valoresel.get("clifor_code"));

					lbl_clivivo_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		((MyComboBox) cmb_vett.get("anacap_specie")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A new internal number is computed only when a record is being created or
				// duplicated. Changing the species of an existing record keeps its key.
				if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP)
					aggiorna_numint();
			}
		});

		((MyComboBox) cmb_vett.get("anacap_specie")).addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					((MyTextField) txt_vett.get("anacap_codcapo")).requestFocusInWindow();
				}
			}

			public void keyReleased(final KeyEvent e) {
			}

			public void keyTyped(final KeyEvent e) {
			}
		});

		((MyTextField) txt_vett.get("anacap_codcapo")).addFocusListener(focusListener);

		((MyTextField) txt_vett.get("anacap_codcapo")).addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					((MyTextField) txt_vett.get("anacap_anno")).requestFocusInWindow();
				}
			}
			public void keyReleased(final KeyEvent e) {
			}

			public void keyTyped(final KeyEvent e) {
			}
		});

		((MyTextField) txt_vett.get("anacap_anno")).addFocusListener(focusListener);

		((MyTextField) txt_vett.get("anacap_anno")).addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (((MyTextField) txt_vett.get("anacap_numint")).isEnabled()) {
						((MyTextField) txt_vett.get("anacap_numint")).requestFocusInWindow();
					} else {
						// When numint is disabled, Enter on the year field is the last key step,
						// so the key is checked right there.
						checkChiavi();
					}
				}
			}
			public void keyReleased(final KeyEvent e) {
			}
			public void keyTyped(final KeyEvent e) {
			}
		});

		((MyTextField) txt_vett.get("anacap_numint")).addFocusListener(focusListener);

		((MyTextField) txt_vett.get("anacap_numint")).addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on numint ends key entry and checks the full key (species, codcapo,
					// anno, numint).
					checkChiavi();
				}
			}
			public void keyReleased(final KeyEvent e) {
			}

			public void keyTyped(final KeyEvent e) {
			}
		});

		// Each field is tied to its lookup button and to the toolbar external-program button
		// through Globs.gest_event.
		Globs.gest_event(txt_vett.get("anacap_allevnasc"),btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"),btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"),btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_rifsogg"),btn_vett.get("anacap_rifsogg"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"),btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_locstaz"),btn_vett.get("anacap_locstaz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_catspec"),btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_razza"),btn_vett.get("anacap_razza"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_dtparto"),btn_vett.get("anacap_dtparto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_macell"),btn_vett.get("anacap_macell"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"),btn_vett.get("anacap_matmac"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matsez"),btn_vett.get("anacap_matsez"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matlav"),btn_vett.get("anacap_matlav"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_clivivo"),btn_vett.get("anacap_clivivo"),baseform.getToolBar().btntb_progext);
	} // fine settaeventi

	/**
	 * One shared listener for the key fields and for the fields registered through
	 * baseform.setDatiFocus. On every focus loss it refreshes the related text of the component
	 * that lost focus.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {

			MyTextField obj = null;
			if (e.getSource() instanceof MyTextField)
				obj = (MyTextField) e.getSource();
			if (obj != null) {

				// Leaving the slaughter date field recomputes the form state before the text
				// refresh. Other fields only get the refresh.
				if (obj == (MyTextField) txt_vett.get("anacap_dtmac")) {
					settaStato();
				}
			}
			// This runs for every source, including components that are not MyTextField.
			settaText(e.getComponent());
		}
	}
}
