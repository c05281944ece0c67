package program.produzione;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.generali.Utenti;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Password;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextField;

public class prod0130 extends Application {
	
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	private MyLabel lbl_fasedesc = null;
	private MyLabel lbl_fasestat = null;

	public Prod_Form baseform = null;
	
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			// The listener only reads the selected index and discards it, so switching tabs has no
			// effect here.
			baseform.tabbedpane.addChangeListener(new ChangeListener() { 
				public void stateChanged(ChangeEvent e){
					baseform.tabbedpane.getSelectedIndex();
				}
			});
		}

		// il bottone accanto al campo permette di verificare l'utente tramite password e inserirlo
		class MyActionInsFirma implements ActionListener {
			public void actionPerformed(ActionEvent event) {
				String key = null;
				// cerco il bottone premuto nell'array di tutti i bottoni di firma
				for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
					// Buttons are matched by reference against the event source, so only buttons
					// stored in btn_vett can be resolved. Without a break, the last matching entry
					// wins, but each button object should appear only once.
					if (entry.getValue() == event.getSource()) {
						key = entry.getKey();
					}
				}
				// se non trovo il bottone premuto, allora non so dove scrivere l'utente
				if (key == null) 
					return;

				// A null result means the dialog was cancelled or the password was not confirmed;
				// in that case nothing on the form is changed.
				String utente = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente.", Popup_Password.OPT_PASSUTRET, null, null, false);
				if (utente != null) {
					// alcuni oggetti richiedono di inserire solo un responsabile delegato
					if (key.equals("prodsctec_ctrlrespnameute") && !Gest_Prod.checkRespDeleg(context, conn, utente, true)) { 
						return;
					}
					// nell'apposita text inserisco il valore ricevuto
					((MyTextField)txt_vett.get(key)).setText(utente);
					ResultSet utenti = Utenti.findrecord(utente);
					if (utenti != null) {
						try {
							// The ute→des swap depends on the naming scheme: each hidden user
							// field "...ute..." has a visible description field whose key differs
							// only by "ute" becoming "des", e.g. "prodsctec_ctrlstampute_3" →
							// "prodsctec_ctrlstampdes_3". A key that breaks this pattern yields a
							// null lookup and a NullPointerException below.
							key = key.replace("ute", "des");
							// The description text is preferred; the user name is only a fallback
							// for when utenti_descript is empty. A null description is not handled
							// and would throw here.
							if (!utenti.getString("utenti_descript").isEmpty()) {
								((MyTextField)txt_vett.get(key)).setText(utenti.getString("utenti_descript"));
							} else {
								((MyTextField)txt_vett.get(key)).setText(utenti.getString("utenti_name"));
							}
							baseform.setFocus((Component)txt_vett.get(key));
							// The result set is closed only on the success path; if a getString
							// call throws, the catch block prints the stack trace and the record
							// stays open.
							utenti.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		MyActionInsFirma actionInsFirma = new MyActionInsFirma();

		// se viene premuto il tasto accanto al testo, deve essere pulito
		class MyActionDelFirma implements ActionListener {
			public void actionPerformed(ActionEvent event) {
				String key = null;
				// individuo il bottone premuto e solo dopo faccio pulizia delle text apposite
				for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
					if (entry.getValue() == event.getSource()) {
						key = entry.getKey();
					}
				}
				if (key == null) 
					return;
				((MyTextField)txt_vett.get(key)).setText(Globs.DEF_STRING);
				// This is the reverse of the ute→des swap in the insert handler: the pressed "des"
				// button clears its description field first, then the paired hidden user field
				// found by turning "des" into "ute".
				key = key.replace("des", "ute");
				((MyTextField)txt_vett.get(key)).setText(Globs.DEF_STRING);
			}
		}
		MyActionDelFirma actionDelFirma = new MyActionDelFirma();

		// collego i pulsanti di inserimento e cancellazione firma
		btn_vett.get("prodsctec_ctrlnitritiute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlnitritides").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlnitritiute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlnitritides_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpreppesiute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpreppesides").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpreppesiute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpreppesides_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpreppesiute_3").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpreppesides_3").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpesoscongute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpesoscongdes").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlsiringute_1").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlsiringdes_1").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlsiringute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlsiringdes_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_1").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_1").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_3").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_3").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_4").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_4").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_5").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_5").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_6").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_6").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_7").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_7").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_8").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_8").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlcottute_1").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlcottdes_1").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlcottute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlcottdes_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ccp2ctrlnameute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ccp2ctrlnamedes").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ccp3ctrlnameute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ccp3ctrlnamedes").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlrespnameute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlrespnamedes").addActionListener(actionDelFirma);

		// nascondo i campi utente e blocco i campi descrizione
		txt_vett.get("prodsctec_ctrlnitritiute").setVisible(false);
		txt_vett.get("prodsctec_ctrlnitritides").setEditable(false);
		txt_vett.get("prodsctec_ctrlnitritides").setCancelable(false);
		txt_vett.get("prodsctec_ctrlnitritiute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlnitritides_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlnitritides_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpreppesiute").setVisible(false);
		txt_vett.get("prodsctec_ctrlpreppesides").setEditable(false);
		txt_vett.get("prodsctec_ctrlpreppesides").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpreppesiute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlpreppesides_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlpreppesides_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpreppesiute_3").setVisible(false);
		txt_vett.get("prodsctec_ctrlpreppesides_3").setEditable(false);
		txt_vett.get("prodsctec_ctrlpreppesides_3").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpesoscongute").setVisible(false);
		txt_vett.get("prodsctec_ctrlpesoscongdes").setEditable(false);
		txt_vett.get("prodsctec_ctrlpesoscongdes").setCancelable(false);
		txt_vett.get("prodsctec_ctrlsiringute_1").setVisible(false);
		txt_vett.get("prodsctec_ctrlsiringdes_1").setEditable(false);
		txt_vett.get("prodsctec_ctrlsiringdes_1").setCancelable(false);
		txt_vett.get("prodsctec_ctrlsiringute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlsiringdes_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlsiringdes_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_1").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_1").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_1").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_3").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_3").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_3").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_4").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_4").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_4").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_5").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_5").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_5").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_6").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_6").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_6").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_7").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_7").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_7").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_8").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_8").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_8").setCancelable(false);
		txt_vett.get("prodsctec_ctrlcottute_1").setVisible(false);
		txt_vett.get("prodsctec_ctrlcottdes_1").setEditable(false);
		txt_vett.get("prodsctec_ctrlcottdes_1").setCancelable(false);
		txt_vett.get("prodsctec_ctrlcottute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlcottdes_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlcottdes_2").setCancelable(false);
		txt_vett.get("prodsctec_ccp2ctrlnameute").setVisible(false);
		txt_vett.get("prodsctec_ccp2ctrlnamedes").setEditable(false);
		txt_vett.get("prodsctec_ccp2ctrlnamedes").setCancelable(false);
		txt_vett.get("prodsctec_ccp3ctrlnameute").setVisible(false);
		txt_vett.get("prodsctec_ccp3ctrlnamedes").setEditable(false);
		txt_vett.get("prodsctec_ccp3ctrlnamedes").setCancelable(false);
		txt_vett.get("prodsctec_ctrlrespnameute").setVisible(false);
		txt_vett.get("prodsctec_ctrlrespnamedes").setEditable(false);
		txt_vett.get("prodsctec_ctrlrespnamedes").setCancelable(false);


		// per i radio button TAB e INVIO spostano il focus sul componente successivo
		for (Map.Entry<String, MyRadioButton> entry : rad_vett.entrySet()) {
			Globs.removeKeyFocus(entry.getValue(), KeyEvent.VK_TAB);
			Globs.removeKeyFocus(entry.getValue(), KeyEvent.VK_ENTER);
			Component compnext = null;
			if (entry.getKey().equals("prodsctec_proflagcong")) {
				compnext = chk_vett.get("prodsctec_proflagfresco");
			} else if (entry.getKey().equals("prodsctec_proflagfresco")) {
				compnext = rad_vett.get("prodsctec_proflagosso");
			} else if (entry.getKey().equals("prodsctec_proflagosso")) {
				compnext = rad_vett.get("prodsctec_proflagdisosso");
			} else if (entry.getKey().equals("prodsctec_proflagdisosso")) {
				compnext = rad_vett.get("prodsctec_proflagcotenna");
			} else if (entry.getKey().equals("prodsctec_proflagcotenna")) {
				compnext = rad_vett.get("prodsctec_proflagscotenna");
			} else if (entry.getKey().equals("prodsctec_proflagscotenna")) {
				compnext = rad_vett.get("prodsctec_carnflagimmers_s");
			} else 
			
			if (entry.getKey().equals("prodsctec_carnflagimmers_s")) {
				compnext = rad_vett.get("prodsctec_carnflagimmers_n");
			} else if (entry.getKey().equals("prodsctec_carnflagimmers_n")) {
				compnext = txt_vett.get("prodsctec_carnqtacaloscong");
			} else if (entry.getKey().equals("prodsctec_sirflagdosag_s")) {
				compnext = rad_vett.get("prodsctec_sirflagdosag_n");
			} else if (entry.getKey().equals("prodsctec_sirflagdosag_n")) {
				compnext = txt_vett.get("prodsctec_zangtempiflag");
			} else if (entry.getKey().equals("prodsctec_flaglottovis_s")) {
				compnext = rad_vett.get("prodsctec_flaglottovis_n");
			} else if (entry.getKey().equals("prodsctec_flaglottovis_n")) {
				compnext = txt_vett.get("prodsctec_ctrltacchino");
			} else if (entry.getKey().equals("prodsctec_zangctrlvis_s")) {
				compnext = rad_vett.get("prodsctec_zangctrlvis_n");
			} else if (entry.getKey().equals("prodsctec_zangctrlvis_n")) {
				compnext = txt_vett.get("prodsctec_zangtempfine");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime48_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtime48_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime48_n")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp48_s");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp48_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp48_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp48_n")) {
				compnext = rad_vett.get("prodsctec_flagqualstrut_s");
			} else if (entry.getKey().equals("prodsctec_flagqualstrut_s")) {
				compnext = rad_vett.get("prodsctec_flagqualstrut_n");
			} else if (entry.getKey().equals("prodsctec_flagqualstrut_n")) {
				compnext = rad_vett.get("prodsctec_flagqualgusto_s");
			} else if (entry.getKey().equals("prodsctec_flagqualgusto_s")) {
				compnext = rad_vett.get("prodsctec_flagqualgusto_n");
			} else if (entry.getKey().equals("prodsctec_flagqualgusto_n")) {
				compnext = rad_vett.get("prodsctec_flagconfinteg_s");
			} else if (entry.getKey().equals("prodsctec_flagconfinteg_s")) {
				compnext = rad_vett.get("prodsctec_flagconfinteg_n");
			} else if (entry.getKey().equals("prodsctec_flagconfinteg_n")) {
				compnext = rad_vett.get("prodsctec_flagconflotto_s");
			} else if (entry.getKey().equals("prodsctec_flagconflotto_s")) {
				compnext = rad_vett.get("prodsctec_flagconflotto_n");
			} else if (entry.getKey().equals("prodsctec_flagconflotto_n")) {
				compnext = rad_vett.get("prodsctec_flagccp3past9m_s");
			} else if (entry.getKey().equals("prodsctec_flagccp3past9m_s")) {
				compnext = rad_vett.get("prodsctec_flagccp3past9m_n");
			} else if (entry.getKey().equals("prodsctec_flagccp3past9m_n")) {
				compnext = rad_vett.get("prodsctec_flagccp3past6m_s");
			} else if (entry.getKey().equals("prodsctec_flagccp3past6m_s")) {
				compnext = rad_vett.get("prodsctec_flagccp3past6m_n");
			} else if (entry.getKey().equals("prodsctec_flagccp3past6m_n")) {
				compnext = rad_vett.get("prodsctec_flagccp3past3m_s");
			} else if (entry.getKey().equals("prodsctec_flagccp3past3m_s")) {
				compnext = rad_vett.get("prodsctec_flagccp3past3m_n");
			} else if (entry.getKey().equals("prodsctec_flagccp3past3m_n")) {
				compnext = rad_vett.get("prodsctec_flagraffrtime36_s");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime36_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtime36_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime36_n")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp36_s");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp36_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp36_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp36_n")) {
				compnext = rad_vett.get("prodsctec_flagimballinteg_s");
			} else if (entry.getKey().equals("prodsctec_flagimballinteg_s")) {
				compnext = rad_vett.get("prodsctec_flagimballinteg_n");
			} else if (entry.getKey().equals("prodsctec_flagimballinteg_n")) {
				compnext = txt_vett.get("prodsctec_ctrldescigiene");
			}
			// Radio buttons not named in the chain, or whose target key is missing from its map,
			// get no listener and lose TAB/ENTER traversal entirely, because the default handling
			// was already removed above.
			if (compnext == null) {
				continue;
			}

			// The target is passed through the constructor so each listener keeps its own
			// component; the local compnext variable is reassigned on every loop pass.
			class radkeyadp extends KeyAdapter {
				Component compnext = null;
				public radkeyadp(Component compnext) {
					this.compnext = compnext;
				}
				public void keyPressed(KeyEvent key) {
					if (key.getKeyCode() == KeyEvent.VK_TAB || key.getKeyCode() == KeyEvent.VK_ENTER) {
						compnext.requestFocusInWindow();
					}
				}
			}
			
			KeyAdapter radKeyListener = new radkeyadp(compnext);
			entry.getValue().addKeyListener(radKeyListener);

		}


		// The font is derived twice in a row, once for size and then for bold, because each
		// deriveFont call changes only one property; e.g. a 12pt font becomes 15pt bold here and
		// 17pt bold for the status label.
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont((float)lbl_fasedesc.getFont().getSize()+3));
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(Font.BOLD));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont((float)lbl_fasestat.getFont().getSize()+5));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(Font.BOLD));
		txt_vett.get("prodtes_dtlottoapert").addFocusListener(focusListener);
		txt_vett.get("prodtes_dtlottoapert").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {}
			public void keyTyped(KeyEvent key) {}
			public void keyPressed(KeyEvent key) {
				// ENTER moves to the lot number only while that field is enabled, since a disabled
				// field cannot take focus.
				if (key.getKeyCode() == KeyEvent.VK_ENTER && txt_vett.get("prodtes_numlotto").isEnabled()) {
					((MyTextField)txt_vett.get("prodtes_numlotto")).requestFocusInWindow();
				}
			}
		});
		txt_vett.get("prodtes_numlotto").addFocusListener(focusListener);
		txt_vett.get("prodtes_numlotto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {}
			public void keyTyped(KeyEvent key) {}
			public void keyPressed(KeyEvent key) {
				// ENTER on the lot number or phase number runs the key check, so both key fields
				// trigger the same validation.
				if (key.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});
		txt_vett.get("prodtes_numfase").addFocusListener(focusListener);
		txt_vett.get("prodtes_numfase").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {}
			public void keyTyped(KeyEvent key) {}
			public void keyPressed(KeyEvent key) {
				if (key.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});

	}

}
