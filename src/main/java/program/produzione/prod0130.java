package program.produzione;

import java.awt.Color;
import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Prodfasi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * Production screen for phase NUMFASE (3) of a lot: records are only viewed and edited, never
 * created, duplicated or deleted from here.
 */
public class prod0130 extends Application
{
	private static final long serialVersionUID = 1L;

	private String progname = "prod0130";

	private String tablename = "prodtes";

	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();

	private static int NUMFASE = 3;

	private MyLabel lbl_fasedesc = null;
	private MyLabel lbl_fasestat = null;
	private MyLabel lbl_info_tot = null;

	public Prod_Form baseform = null;

	private Gest_Table gest_table = null;
	public ArrayList<Gest_Lancio> gl_vett = null;

	private Print_Export export = null;

	public Gest_Prod gestprod = null;
	
	
	public prod0130(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		
		// Without a connection the form is never built, so baseform stays null and settacampi
		// returns at once.
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		this.gestprod = new Gest_Prod(conn, context, gl, NUMFASE);
		this.gc = new Gest_Color(gl.applic);
		
		initialize();
		gc.setComponents(this);

		settaeventi();
		
		// These actions do not apply to this screen, so they are both disabled and hidden.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_nuovo.setVisible(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setVisible(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		baseform.getToolBar().btntb_delete.setVisible(false);
		baseform.getToolBar().btntb_fattddt.setEnabled(false);
		baseform.getToolBar().btntb_fattddt.setVisible(false);
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX", Gest_Lancio.PAR_VALUE);
		
		// A configured default tab is applied only if it is a valid tab index; an empty or
		// out-of-range value keeps the first tab.
		if (tmptabindex!=null && !tmptabindex.isEmpty()) 
		{
			int tabindex = Globs.chartoint(tmptabindex);
			if (tabindex>=0 && tabindex<baseform.tabbedpane.getTabCount())
				baseform.tabbedpane.setSelectedIndex(tabindex);
		}

		settacampi(Globs.MODE_VIS, true);

	}

	@Override
	public void settaPredef()
	{
		// The phase vectors are emptied only when a new record is being prepared.
		if (baseform.getToolBar().check_nuovo) 
			gestprod.pulisci_vett();

		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if (prodfasi!=null)
		{
			// Defaults come from the phase-1 settings of the phase configuration record; when no
			// record exists, the combos keep their current selection.
			cmb_vett.get("prodtes_typelav").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typelav"));
			cmb_vett.get("prodtes_protype").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typepro"));
		}
	}

	public void aggiorna_totali_fissi() {}
	
	@Override
	public void settaText(Component comp)
	{
		// A null component means refresh everything; otherwise the product is looked up again only
		// when its code has actually changed.
		if (comp==null || (comp.equals(txt_vett.get("prodtes_procode")) && txt_vett.get("prodtes_procode").isTextChanged()))
		{
			Anapro.findrecord_obj(conn, txt_vett.get("prodtes_procode"), 
					lbl_vett.get("prodtes_prodesc"), Globs.DEF_STRING);
		}
	}
	
	@Override
	public void settaStato()
	{
		for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
		{
			// The three key fields follow stato_keys, so they can be typed only while keys are
			// editable; every other field follows stato_dati.
			if (entry.getKey().equalsIgnoreCase("prodtes_dtlottoapert"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
			if (entry.getKey().equalsIgnoreCase("prodtes_numlotto"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
			if (entry.getKey().equalsIgnoreCase("prodtes_numfase"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyRadioButton> entry: rad_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyButton> entry: btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When the form rejects the mode change, no fields are reloaded; only the enabled state is
		// refreshed.
		if (!ret) 
		{
			settaStato();
			return;
		}

		MyHashMap row = null;

		try
		{
			// A null row means nothing is selected, so the form is cleared instead of filled; once
			// puli is set, every branch below reads no field of row.
			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row == null)
				baseform.puli = true;
			
			for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			
			for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			
			// Every group is cleared before any button is set, so a selection left over from the
			// previous row cannot survive next to the new one.
			for (Map.Entry<String, MyRadioButton> entry: rad_vett.entrySet())
				entry.getValue().getRadioBtnGroup().clearSelection();
			
			for (Map.Entry<String, MyRadioButton> entry: rad_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			
			for (Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}

			for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			if (!baseform.puli)
			{
				lbl_fasedesc.setText("Fase "+row.getString("prodtes_numfase"));

				String fasestat = "Aperta";
				lbl_fasestat.setBackground(Color.gray);
				lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
				if (row.getInt("prodtes_statofase").equals(1)) 
				{
					fasestat = "Chiusa";
					lbl_fasestat.setBackground(Color.gray);
					lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
				}
				lbl_fasestat.setText(fasestat);
			}
			else
			{
				lbl_fasedesc.setText("Fase "+NUMFASE);

				lbl_fasestat.setText("Aperta");
				lbl_fasestat.setBackground(Color.gray);
				lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
			}

			if (!baseform.puli && row != null) 
			{
				String str = Globs.DEF_STRING;
				// Without a last-update user the label stays empty instead of showing a partial
				// message.
				if (!row.getString("prodtes_utlastagg").isEmpty())
					str = "Ultima modifica: "+row.getString("prodtes_utlastagg")+" in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getString("prodtes_dtlastagg"));
				lbl_info_tot.setText(str);
			}
			else
				lbl_info_tot.setText(Globs.DEF_STRING);

		}
		catch (Exception e)
		{
			Globs.gest_errore(context, e, true, true);
		}
		finally
		{
			// Runs even after an exception, so the product description and the enabled state stay
			// in step with whatever was loaded.
			settaText(null);
			settaStato();
		}
	}
	
	@Override
	public Boolean checkChiavi() 
	{
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("prodtes_numlotto").getText().isEmpty())
		{
			Globs.mexbox(context, "Numero Lotto", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("prodtes_numlotto"));
			return false;
		}
		
		if (txt_vett.get("prodtes_dtlottoapert").getText().isEmpty())
		{
			Globs.mexbox(context, "Data Apertura Lotto", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("prodtes_dtlottoapert"));
			return false;
		}

		// An empty or non-numeric phase field reads back as DEF_INT, which is treated the same as
		// a missing value.
		if (txt_vett.get("prodtes_numfase").getInt().equals(Globs.DEF_INT))
		{
			Globs.mexbox(context, "Numero Fase di Produzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("prodtes_numfase"));
			return false;
		}
		
		ArrayList<String> val_keys = new ArrayList<String>();
		// Key order must match the table key order used by the check: opening date in database
		// format, lot number, then phase.
		val_keys.add(txt_vett.get("prodtes_dtlottoapert").getDateDB());
		val_keys.add(txt_vett.get("prodtes_numlotto").getText());
		// The phase key is always NUMFASE, not the value typed in prodtes_numfase, so the
		// existence check looks only for phase-3 records of this lot and date.
		val_keys.add(String.valueOf(NUMFASE));
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	@Override
	public Boolean checkDati() 
	{
		String msg = "Campo Obbligatorio";

		return true;
	}

}
