package program.macellazione;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import javax.swing.JOptionPane;

import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;

@SuppressWarnings("serial")
public class mac0100 extends Application {

	// Variabili generali
	private String progname = "mac0100";
	public Connection conn = null;

	// Elementi lbl di rilievo gestiti nell'applicazione
	private MyLabel lbl_macell_des, lbl_matmac_des, lbl_matsez_des, lbl_matlav_des;
	public Gest_Form baseform = null;

	@Override
	public Boolean checkDati(){
		// The owner code is required only while its field is visible on the form.
		if (Globs.checkvisible(txt_vett.get("anacap_propr"))){
			if (txt_vett.get("anacap_propr").getText().isEmpty()){
				Globs.mexbox(context, "Attenzione","Codice ultimo proprietario obbligatorio!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_propr").requestFocusInWindow();
				return false;
			}
		}

		if (txt_vett.get("anacap_catspec").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Categoria obbligatoria!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("anacap_catspec").requestFocusInWindow();
			return false;
		}


		// The birth date is required only for bovines. Other species can save without one, and
		// then every check that compares against it is skipped.
		if (txt_vett.get("anacap_dtnasc").getText().isEmpty() && cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			Globs.mexbox(context, "Attenzione","Data di Nascita obbligatoria!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("anacap_dtnasc").requestFocusInWindow();
			return false;
		}
		Calendar data1 = null;
		Calendar data2 = null;
		// Each date pair is compared only when both sides are filled, so an empty date never
		// blocks the save.
		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtingsta").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtingsta").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data ingresso in stalla non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtingsta").requestFocusInWindow();
				return false;
			}
		}

		if (!txt_vett.get("anacap_dtingsta").getText().isEmpty() && !txt_vett.get("anacap_dtuscsta").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtingsta").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtuscsta").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data ingresso in stalla non può essere inferiore a Data di Uscita da stalla!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtuscsta").requestFocusInWindow();
				return false;
			}
		}
		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtparto").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtparto").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data ultimo parto non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtparto").requestFocusInWindow();
				return false;
			}
		}

		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtmorte").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtmorte").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data Decesso non può essere inferiore a Data di Nascita!!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtmorte").requestFocusInWindow();
				return false;
			}
		}

		// Only index 1 (female) may have a last calving date. Any other selection, including
		// others beyond male, is rejected.
		if (!(cmb_vett.get("anacap_sesso").getSelectedIndex() == 1) && !txt_vett.get("anacap_dtparto").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Data ultimo parto non può essere valorizzata per capi maschi!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_dtparto"));
			return false;
		}

		// Without a slaughter date every slaughter-related field is cleared, but only after the
		// user confirms. A non-numeric number counts as 0 and skips the prompt.
		if (txt_vett.get("anacap_dtmac").getText().isEmpty()) {
			int macnum = 0;
			try {
				macnum = Integer.valueOf(txt_vett.get("anacap_macnum").getText());
			}catch (NumberFormatException e) {
				// numero di macellazione non numerico
			}
			if (macnum != 0) {
				Object[] opt = { "    Si    ", "    No    " };
				// "No" is the default option, so pressing Enter keeps the data and moves focus to
				// the slaughter date.
				final int ret = Globs.optbox(context, "Attenzione",
						"Non essendo impostata la Data di macellazione tutti i dati ad essa relativi verranno azzerati. Salvare Comunque?",
						JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
				if (ret != JOptionPane.YES_OPTION) {
					txt_vett.get("anacap_dtmac").requestFocusInWindow();
					return false;
				}else {
					txt_vett.get("anacap_macnum").setText("0");
					txt_vett.get("anacap_carcnum").setText("0");
					txt_vett.get("anacap_dtsez").setText("");
					txt_vett.get("anacap_carcpeso").setText("0");
					cmb_vett.get("anacap_catmac").setSelectedIndex(0);
					cmb_vett.get("anacap_clsmac").setSelectedIndex(0);
					cmb_vett.get("anacap_stating").setSelectedIndex(0);
					txt_vett.get("anacap_attmac").setText("0");
					txt_vett.get("anacap_attann").setText("0");
					chk_vett.get("anacap_streg").setSelected(false);
					txt_vett.get("anacap_macell").setText("");
					lbl_macell_des.setText("");
					txt_vett.get("anacap_matmac").setText("");
					lbl_matmac_des.setText("");
					txt_vett.get("anacap_matsez").setText("");
					lbl_matsez_des.setText("");
					txt_vett.get("anacap_matlav").setText("");
					lbl_matlav_des.setText("");
				}
			}
		}

		// The slaughter checks run only when both the birth date and the slaughter date are
		// filled. The numeric fields must parse and be non-zero. Text that does not parse gives
		// its own "not valid" message instead of an exception.
		if (!txt_vett.get("anacap_dtnasc").getText().isEmpty() && !txt_vett.get("anacap_dtmac").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data di macellazione non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtmac").requestFocusInWindow();
				return false;
			}
			try {
				if (Integer.valueOf(txt_vett.get("anacap_macnum").getText())==0) {
					Globs.mexbox(context, "Attenzione","Numero di macellazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("anacap_macnum").requestFocusInWindow();
					return false;
				}
			} catch (NumberFormatException e) {
				Globs.mexbox(context, "Attenzione","Numero di macellazione non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_macnum").requestFocusInWindow();
				return false;
			}
			try {
				if (Integer.valueOf(txt_vett.get("anacap_carcnum").getText())==0) {
					Globs.mexbox(context, "Attenzione","Numero di carcassa obbligatorio!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("anacap_carcnum").requestFocusInWindow();
					return false;
				}
			} catch (NumberFormatException e) {
				Globs.mexbox(context, "Attenzione","Numero di carcassa non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_carcnum").requestFocusInWindow();
				return false;
			}
			try {
				if (Double.valueOf(txt_vett.get("anacap_carcpeso").getText())==0) {
					Globs.mexbox(context, "Attenzione","Peso Carcassa obbligatorio!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("anacap_carcpeso").requestFocusInWindow();
					return false;
				}
			} catch (NumberFormatException e) {
				Globs.mexbox(context, "Attenzione","Peso Carcassa non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_carcpeso").requestFocusInWindow();
				return false;
			}
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 1 ) {
				// data1 is still the birth date read before this block. Adding 2 years means a
				// slaughter date later than the second birthday rejects category 1.
				data1.add(Calendar.YEAR, 2);
				if (data1.compareTo(data2) < 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età inferiore ai 2 anni!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
				if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0 ) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali maschi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_sesso").requestFocusInWindow();
					return false;
				}
			}
			// categorie valide solo per maschi
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 2 || cmb_vett.get("anacap_catmac").getSelectedIndex() == 3 ) {
				if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0 ) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali maschi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_sesso").requestFocusInWindow();
					return false;
				}
			}
			// categorie valide solo per femmine
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 4 || cmb_vett.get("anacap_catmac").getSelectedIndex() == 5 ) {
				if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 1 ) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali femmine!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_sesso").requestFocusInWindow();
					return false;
				}
			}

			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 6 ) {
				// Category 6 accepts the animal only if the slaughter date is on or before the
				// birth date plus 8 months. For example, a birth on 15/01 gives a limit of 15/09
				// of the same year. This mutates data1, which still holds the birth date set just
				// above.
				data1.add(Calendar.MONTH, 8);
				if (data1.compareTo(data2) < 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età non superiore a 8 mesi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
			}
			// Category 7 needs an age from 8 to 12 months at slaughter. data1 is the birth date
			// here because categories 6 and 7 are exclusive, so only one of the two shifts runs.
			if (cmb_vett.get("anacap_catmac").getSelectedIndex() == 7 ) {
				data1.add(Calendar.MONTH, 8);
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età compresa tra 8 e 12 mesi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
				// This adds 4 months to the 8 already added, giving birth plus 12 months. For a
				// birth on 15/01 the accepted window is 15/09 to 15/01 of the next year, both ends
				// included.
				data1.add(Calendar.MONTH, 4);
				if (data1.compareTo(data2) < 0) {
					Globs.mexbox(context, "Attenzione","Categoria di Macellazione valida solo per animali di età compresa tra 8 e 12 mesi!", JOptionPane.WARNING_MESSAGE);
					cmb_vett.get("anacap_catmac").requestFocusInWindow();
					return false;
				}
			}
		}
		if (!txt_vett.get("anacap_dtmac").getText().isEmpty() && !txt_vett.get("anacap_dtsez").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtsez").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Attenzione","Data di Sezionamento non può essere inferiore a Data di macellazione!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtsez").requestFocusInWindow();
				return false;
			}
		}

		if (!txt_vett.get("anacap_dtmac").getText().isEmpty() && !txt_vett.get("anacap_dtparto").getText().isEmpty()) {
			data1 = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getText());
			data2 = Globs.chartocalendar(txt_vett.get("anacap_dtparto").getText());
			// The slaughter date must fall strictly after the last calving, so the two dates on
			// the same day are also rejected.
			if (data1.compareTo(data2) <= 0) {
				Globs.mexbox(context, "Attenzione","Data Macellazione non può essere inferiore a Data ultimo parto!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("anacap_dtparto").requestFocusInWindow();
				return false;
			}
		}
		// A set slaughter date forces exit reason index 2. A set exit date forces some exit reason
		// other than index 0.
		if (!txt_vett.get("anacap_dtmac").getText().isEmpty() && txt_vett.get("anacap_dtmac").isValid() && cmb_vett.get("anacap_motusc").getSelectedIndex()!= 2) {
			// Data di macellazione impostata ma motivo di uscita non impostato su verso macello
			Globs.mexbox(context, "Attenzione", "Il motivo di uscita deve essere impostato su verso macello!", JOptionPane.WARNING_MESSAGE);
			cmb_vett.get("anacap_motusc").requestFocusInWindow();
			return false;
		}
		if (!txt_vett.get("anacap_dtuscsta").getText().isEmpty() && txt_vett.get("anacap_dtuscsta").isValid() && cmb_vett.get("anacap_motusc").getSelectedIndex()== 0) {
			// se Data uscita dalla stalla valida, motivo di uscita obbligatorio
			Globs.mexbox(context, "Attenzione", "Il Motivo di Uscita deve essere specificato!", JOptionPane.WARNING_MESSAGE);
			cmb_vett.get("anacap_motusc").requestFocusInWindow();
			return false;
		}
		// The three weights are capped at 9999. The check is strict, so 9999 itself passes.
		if ((txt_vett.get("anacap_pesovivo").getDouble()).compareTo((double) 9999) > 0) {
			Globs.mexbox(context, "Attenzione", "Peso capo vivo non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_pesovivo"));
			return false;
		}
		if ((txt_vett.get("anacap_pesomac").getDouble()).compareTo((double) 9999) > 0) {
			Globs.mexbox(context, "Attenzione", "Peso pre-macellazione non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_pesomac"));
			return false;
		}
		if ((txt_vett.get("anacap_carcpeso").getDouble()).compareTo((double) 9999) > 0) {
			Globs.mexbox(context, "Attenzione", "Peso carcassa non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_carcpeso"));
			return false;
		}
		// The live weight is compared with the pre-slaughter weight only when both are above the
		// default value. A drop in weight is a warning the user can override, not a hard error.
		if ((txt_vett.get("anacap_pesovivo").getDouble()).compareTo(Globs.DEF_DOUBLE) > 0
				&& (txt_vett.get("anacap_pesomac").getDouble()).compareTo(Globs.DEF_DOUBLE) > 0) {
			if ((txt_vett.get("anacap_pesovivo").getDouble()).compareTo(txt_vett.get("anacap_pesomac").getDouble()) > 0) {
				Object[] opt = { "    Si    ", "    No    " };
				final int ret = Globs.optbox(context, "Attenzione",
						"Il peso pre-macellazione ("+ txt_vett.get("anacap_pesomac").getDouble() +""
								+ ") è inferiore al peso di ingresso in stalla ("+ txt_vett.get("anacap_pesovivo").getDouble() +
								").\n\n Continuare comunque?",
						JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
				if (ret != JOptionPane.YES_OPTION) {
					baseform.setFocus(txt_vett.get("anacap_pesomac"));
					return false;
				}
			}
		}
		// Controlla i numeri di macellazione inseriti
		boolean check_macnum = false;
		String codeprot_macnum = "";
		// Both limits in days stay at the default value, which disables their checks, when the
		// species record is missing or cannot be read.
		Integer ggdtaurnasc = Globs.DEF_INT;
		Integer ggdtaurcurr = Globs.DEF_INT;

		// The species settings decide whether slaughter numbers are checked, which protocol code
		// they use, and the day limits for the ear tag checks.
		ResultSet macspecie = program.db.aziendali.Macspecie.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString());
		if (macspecie != null) {
			try {
				check_macnum = macspecie.getBoolean("macspecie_checknummac");
				codeprot_macnum = macspecie.getString("macspecie_protmac");
				ggdtaurnasc = macspecie.getInt("macspecie_ggdtaurnasc");
				ggdtaurcurr = macspecie.getInt("macspecie_ggdtaurcurr");
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}finally {
				try {
					macspecie.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		if (check_macnum && !txt_vett.get("anacap_dtmac").getText().isEmpty()) {
			// verifica numero di macellazione inserito
			Integer max_macnum = 1;
			// The protocol is read per year, taken from the first four characters of the DB-format
			// slaughter date. If no protocol row exists, the suggested number stays 1.
			MyHashMap tabprot = program.db.aziendali.Tabprot.getLastCurrProt(context, conn, progname, codeprot_macnum, txt_vett.get("anacap_dtmac").getDateDB().substring(0,4), null);
			if (tabprot != null) {
				max_macnum = tabprot.getInt("tabprot_currprotint");
			}
			// The check above already accepted a non-zero integer when a slaughter date is
			// present, so this parse runs on a value that was validated.
			Integer cur_macnum = Integer.valueOf(txt_vett.get("anacap_macnum").getText());
			// controlla se è stato già assegnato lo stesso numero
			ResultSet tmp_rs = program.db.aziendali.Anacap.checkMacnum(conn, codeprot_macnum, txt_vett.get("anacap_dtmac").getDateDB(), txt_vett.get("anacap_macnum").getText());
			if (tmp_rs != null) {
				/*
				 *  trovato un capo con lo stesso numero di macellazione
				 *  devono essere le stesse in tutti i campi chiave
				 *  del record attuale
				 */
				try {
					if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equals(GlobsMac.SPEC_BOV)) {
						if (tmp_rs.getString("anacap_specie").equals(cmb_vett.get("anacap_specie").getSelectedItem().toString())
								&& tmp_rs.getString("anacap_codcapo").equals(txt_vett.get("anacap_codcapo").getText())
								) {
							// giusto non essendo cambiato nulla
						}else {
							String tmp_capo = "";
							try {
								tmp_capo = tmp_rs.getString("anacap_specie") + " - " +
										tmp_rs.getString("anacap_codcapo") + " - " +
										tmp_rs.getString("anacap_anno") + " - " +
										tmp_rs.getString("anacap_numint");
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, false);
							}
							final String mex = "Numero di macellazione già assegnato al capo seguente:\n\n "+
									tmp_capo+
									"\n\nIl primo numero di macellazione disponibile è :  "+max_macnum +
									"\n\n";
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
							// The field is overwritten with the first free number, so the next
							// save can go through with it.
							txt_vett.get("anacap_macnum").setText(max_macnum.toString());
							txt_vett.get("anacap_macnum").requestFocusInWindow();
							return false;
						}
					}else {
						if (tmp_rs.getString("anacap_specie").equals(cmb_vett.get("anacap_specie").getSelectedItem().toString())
								&& tmp_rs.getString("anacap_codcapo").equals(txt_vett.get("anacap_codcapo").getText())
								&& tmp_rs.getString("anacap_anno").equals(txt_vett.get("anacap_anno").getText())
								&& tmp_rs.getString("anacap_numint").equals(txt_vett.get("anacap_numint").getText())) {
							// giusto non essendo cambiato nulla
						}else {
							String tmp_capo = "";
							try {
								tmp_capo = tmp_rs.getString("anacap_specie") + " - " +
										tmp_rs.getString("anacap_codcapo") + " - " +
										tmp_rs.getString("anacap_anno") + " - " +
										tmp_rs.getString("anacap_numint");
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, false);
							}
							final String mex = "Numero di macellazione già assegnato al capo seguente:\n\n "+
									tmp_capo+
									"\n\nIl primo numero di macellazione disponibile è :  "+max_macnum +
									"\n\n";
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
							txt_vett.get("anacap_macnum").setText(max_macnum.toString());
							txt_vett.get("anacap_macnum").requestFocusInWindow();
							return false;
						}
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}else {
				// The number is free and beyond the last stored protocol, so the protocol for the
				// slaughter year is moved up to it. With a stored next value of 10, a typed 12
				// moves the protocol to 12, and a typed 9 leaves it unchanged.
				if (cur_macnum.compareTo(max_macnum - 1) > 0) {
					program.db.aziendali.Tabprot.setLastProt(context, conn, codeprot_macnum, txt_vett.get("anacap_dtmac").getDateDB().substring(0,4), cur_macnum);
				}
			}
		}
		// numero capi sempre valorizzato
		if (txt_vett.get("anacap_numcapi").getInt()<=0) {
			Globs.mexbox(context, "Attenzione", "Numero capi obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("anacap_numcapi"));
			return false;
		}

		// controlla data marca auricolare
		if (!Globs.checkNullEmptyDate(txt_vett.get("anacap_dtauric").getDateDB())) {
			// controlla data marca auric rispetto data di nascita
			if (txt_vett.get("anacap_dtauric").getDateDB().compareTo(txt_vett.get("anacap_dtnasc").getDateDB())<0) {

				Globs.mexbox(context, "Attenzione", "La data di applicazione marca auricolare non può essere antecedente a data di nascita!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("anacap_dtauric"));
				return false;
			}else {
				if (!ggdtaurnasc.equals(Globs.DEF_INT)) {
					// The distance is taken in absolute days. Going past the species limit is only
					// a warning the user can override.
					int diff = Math.abs(Globs.getDiffDate(Calendar.DATE, txt_vett.get("anacap_dtauric").getText(), txt_vett.get("anacap_dtnasc").getText()));
					if (diff>ggdtaurnasc) {
						Object[] opt = { "    Si    ", "    No    " };
						final int ret = Globs.optbox(context, "Attenzione", "La data di applicazione marca auricolare è superiore di "+diff+" giorni dalla data di nascita!"+
								"\nIl limite massimo consentito è "+ggdtaurnasc+" giorni."+
								"\n\nContinuare Comunque?", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
						if (ret!= JOptionPane.YES_OPTION) {
							baseform.setFocus(txt_vett.get("anacap_dtauric"));
							return false;
						}
					}
				}
			}
		}

		// controlla data di nascita rispetto ggdtaurcurr
		if (!ggdtaurcurr.equals(Globs.DEF_INT) && (this.baseform.getToolBar().check_nuovo || this.baseform.getToolBar().check_duplica)) {
			// controlla data di nascita rispetto data odierna
			String currdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
			int diff = Math.abs(Globs.getDiffDate(Calendar.DATE, txt_vett.get("anacap_dtnasc").getText(), currdate));
			if (diff>ggdtaurcurr) {
				Object[] opt = { "    Si    ", "    No    " };
				final int ret = Globs.optbox(context, "Attenzione", "La data di nascita è inferiore di "+diff+" giorni dalla data odierna!\n"+
						"Il limite massimo consentito è "+ggdtaurcurr+" giorni."+
						"\n\nContinuare Comunque?", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
				if (ret!= JOptionPane.YES_OPTION) {
					baseform.setFocus(txt_vett.get("anacap_dtnasc"));
					return false;
				}
			}
		}

		// A bovine record describes exactly one animal, while other species may group several
		// under one record.
		if (cmb_vett.get("anacap_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			// controlla capi: solo se specie bovina
			if (txt_vett.get("anacap_numcapi").getInt()!=1) {
				Globs.mexbox(context, "Attenzione", "Numero capi non può essere diverso da 1!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("anacap_numcapi"));
				return false;
			}
			// controlla auricolare madre
			if (!txt_vett.get("anacap_auricmadre").getText().isEmpty()) {
				// The mother is looked up by species and ear tag. If she is not found, the sex and
				// species checks are skipped, but the birth date check against her calvings still
				// runs.
				ResultSet anacap = program.db.aziendali.Anacap.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_auricmadre").getText(), null, null);
				if (anacap != null) {
					try {
						if (anacap.getInt("anacap_sesso")!=1) {
							// se sesso non femmina
							Globs.mexbox(context, "Attenzione", "L'auricolare della madre non può essere di un capo maschio!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus(txt_vett.get("anacap_auricmadre"));
							return false;
						}
						if (!anacap.getString("anacap_specie").equalsIgnoreCase(cmb_vett.get("anacap_specie").getSelectedItem().toString())) {
							//  specie capo madre non uguale al capo attuale
							Globs.mexbox(context, "Attenzione", "L'auricolare della madre non può essere di un capo appartenente ad un altra specie!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus(txt_vett.get("anacap_auricmadre"));
							return false;
						}

					} catch (SQLException e1) {
						e1.printStackTrace();
					}finally {
						try {
							anacap.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				// controlla data di nascita con le date dei parti della madre
				if (!txt_vett.get("anacap_dtnasc").getText().isEmpty()) {
					boolean check = program.db.aziendali.Macparti.checkDataParto(conn, context, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_auricmadre").getText(),null, null,txt_vett.get("anacap_dtnasc").getDateDB(), true);
					if (!check) {
						baseform.setFocus(txt_vett.get("anacap_dtnasc"));
						return false;
					}
				}
			}else {
				// controlla data ultimo parto con le date dei parti del capo
				if (!txt_vett.get("anacap_dtparto").getText().isEmpty()) {
					boolean check = program.db.aziendali.Macparti.checkDataParto(conn, context, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_codcapo").getText(),txt_vett.get("anacap_anno").getText(), txt_vett.get("anacap_numint").getInt(),txt_vett.get("anacap_dtparto").getDateDB(), true);
					if (!check) {
						baseform.setFocus(txt_vett.get("anacap_dtparto"));
						return false;
					}
				}
			}
		}

		return true;
	}



}
