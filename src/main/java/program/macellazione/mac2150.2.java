package program.macellazione;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;

public class mac2150 extends Application
{
	public Connection conn = null;
	private MyLabel lbl_allevnasc_des;
	private MyLabel lbl_allevingr_des;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_capoiniz_des;
	private MyLabel lbl_capofine_des;
	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;
	private MyLabel lbl_matsez_des;
	MyTable colsTable;
	public Lis_Form baseform;


	// Cambia il testo di tutti i campi
	@Override
	public void settaText(Component comp)
	{
		// Passing null refreshes every description label. Otherwise a label is reloaded only when
		// its own field triggered the call and its text changed, because && binds tighter than ||.
		try
		{
			ResultSet clifor    = null;
			ResultSet tabmat    = null;
			ResultSet maclocstaz    = null;
			ResultSet maccatspe    = null;
			if (comp == null || comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())
			{
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				// Globs.DEF_INT means no code was entered, so the label keeps the "all" wording
				// and no lookup runs.
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT))
				{
					// This placeholder stays on screen when the code has no matching supplier
					// record.
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null)
					{
						// When clifor_macazi is filled it is shown before the company name, for
						// example "X1 - Name"; otherwise only the name is shown.
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			if (comp == null || comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())
			{
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT))
				{
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
					if (clifor != null)
					{
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevingr_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			if (comp == null || comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())
			{
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT))
				{
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
					if (clifor != null)
					{
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_propr_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			if (comp == null || comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())
			{
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT))
				{
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
					if (clifor != null)
					{
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_fiera_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			if (comp == null || comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())
			{
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty())
				{
					// The category is looked up by the selected species together with the code, so
					// the same code can resolve differently under another species.
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null)
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					else
						txt_vett.get("anacap_catspec").setText("");
				}
			}
			if (comp == null || comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())
			{
				lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty())
				{
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz != null)
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					else
						txt_vett.get("anacap_locstaz").setText("");
				}
			}
			if (comp == null || comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())
			{
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty())
				{
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat != null)
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					else
					{
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			if (comp == null || comp.equals(txt_vett.get("anacap_matsez")) && txt_vett.get("anacap_matsez").isTextChanged())
			{
				lbl_matsez_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matsez").getText().isEmpty())
				{
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matsez").getText());
					if (tabmat != null)
						lbl_matsez_des.setText(tabmat.getString("tabmat_ragsoc"));
					else
					{
						txt_vett.get("anacap_matsez").setText("");
						lbl_matsez_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			// The lookup and the label update are handed to Clifor.findrecord_obj, with "Tutti i
			// macellatori" as the text when no code is entered.
			if (comp == null || comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
			// The range labels are rebuilt on every call, whichever component triggered it. If all
			// three parts are empty, the label shows the open-start text; otherwise it shows "code
			// - year/number".
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty())
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty())
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());
			
			// Each result set variable holds only the last record fetched into it, so only those
			// are closed here.
			if (clifor != null)
				clifor.close();
			if (tabmat != null)
				tabmat.close();
			if (maclocstaz != null)
				maclocstaz.close();
			if (maccatspe != null)
				maccatspe.close();
		} 
		catch (SQLException e)
		{
			// Lookup errors are reported through the shared handler and are not thrown to the
			// caller.
			Globs.gest_errore(context, e, true, false);
		}
	}

	// Abilita / Disabilita i campi di input in base alla modalità di apertura della form
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		// Nothing can be set up until the base form is attached.
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// The field state is applied in both cases. The labels are refreshed only when the form
		// accepted the open mode.
		if (!ret)
			settaStato();
		else
		{
			settaStato();
			settaText(null);
		}
	}


	// Nessun controllo sulle chiavi
	@Override
	public Boolean checkChiavi()
	{
		return true;
	}

	// Controlla che i dati siano validi e completi
	@Override
	public Boolean checkDati()
	{
		// Mandatory fields are checked first. The first empty one found, in the map's iteration
		// order, gets the focus.
		Iterator<Map.Entry<String, MyTextField>> it = txt_vett.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, MyTextField> entry = (Map.Entry<String, MyTextField>) it.next();
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty())
			{
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", 2);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}
		// Capo codes are compared as text, ignoring case, so "b10" sorts after "A99". The check
		// runs only when both ends are filled.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty() &&
				txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0)
		{
			Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!", 2);
			txt_vett.get("codcapoiniz").requestFocusInWindow();
			return false;
		}
		// A breeder list is required only when its panel is shown and "all owners" is not ticked.
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() == 0)
		{
			Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!", 2);
			colsTable.requestFocusInWindow();
			return false;
		}
		// Each date range is checked only when its end field is visible and both dates are filled.
		// An open end skips the check.
		if (txt_vett.get("dtmacfine").isVisible())
		{
			if (!txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", 2);
					txt_vett.get("dtmaciniz").requestFocusInWindow();
					return false;
				}
			}
		}
		if (txt_vett.get("macnuminiz").isVisible())
		{
			// A zero number counts as not set, so the order check runs only when both numbers are
			// non-zero.
			if (!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0) &&
					txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt())
			{
				Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", 2);
				txt_vett.get("macnuminiz").requestFocusInWindow();
				return false;
			}
		}
		if (txt_vett.get("dtnascfine").isVisible())
		{
			if (!txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", 2);
					txt_vett.get("dtnasciniz").requestFocusInWindow();
					return false;
				}
			}
		}
		if (txt_vett.get("dtmortefine").isVisible())
		{
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!", 2);
					txt_vett.get("dtmorteiniz").requestFocusInWindow();
					return false;
				}
			}
		}
		if (txt_vett.get("dtingstafine").isVisible())
		{
			if (!txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", 2);
					txt_vett.get("dtingstainiz").requestFocusInWindow();
					return false;
				}
			}
		}
		if (txt_vett.get("dtuscstafine").isVisible())
		{
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", 2);
					txt_vett.get("dtuscstainiz").requestFocusInWindow();
					return false;
				}
			}
		}
		// The reference date must not come before the slaughter period. The period's end date is
		// used when it is visible and filled; otherwise its start date is used. For example, with
		// a start of March 1, an end of March 10 and a reference of March 5, the check fails
		// because March 10 is after March 5.
		if (txt_vett.get("dtmaciniz").isVisible())
		{
			if (!txt_vett.get("dtmaciniz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
					if (txt_vett.get("dtmacfine").isVisible() &&!txt_vett.get("dtmacfine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!", 2);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// This follows the same rule as the slaughter date check, applied to the birth date range.
		if (txt_vett.get("dtnasciniz").isVisible())
		{
			if (!txt_vett.get("dtnasciniz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
					if (txt_vett.get("dtnascfine").isVisible() &&!txt_vett.get("dtnascfine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", 2);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// This follows the same rule as the slaughter date check, applied to the death date range.
		if (txt_vett.get("dtmorteiniz").isVisible())
		{
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
					if (txt_vett.get("dtmortefine").isVisible() &&!txt_vett.get("dtmortefine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", 2);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// This follows the same rule as the slaughter date check, applied to the stable entry
		// range.
		if (txt_vett.get("dtingstainiz").isVisible())
		{
			if (!txt_vett.get("dtingstainiz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
					if (txt_vett.get("dtingstafine").isVisible() &&!txt_vett.get("dtingstafine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", 2);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// This follows the same rule as the slaughter date check, applied to the stable exit
		// range.
		if (txt_vett.get("dtuscstainiz").isVisible())
		{
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
					if (txt_vett.get("dtuscstafine").isVisible() &&!txt_vett.get("dtuscstafine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", 2);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		return true;
	}

}
