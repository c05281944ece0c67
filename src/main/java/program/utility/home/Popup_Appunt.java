/*
 * Shows a modal dialog for creating, editing or viewing one appointment and hands the saved column
 * values back to the caller. showDialog clears the shared static result and builds the dialog. The
 * constructor then runs initialize to build the widgets, settaeventi to wire the listeners,
 * settacampi to load the values from keys and the per-mode adjustments, and finally blocks in
 * setVisible until the dialog is disposed. Widgets are stored in maps keyed by database column
 * names, so settacampi and scriviDB match fields to columns by key. The save button runs checkDati
 * and then scriviDB, which fills the static result that showDialog returns.
 */
package program.utility.home;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * Implements FocusListener so that settaeventi can register the dialog itself on every focusable
 * component it collects.
 */
public class Popup_Appunt extends JDialog implements FocusListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Mode codes held in type; they are compared with type.equals, which autoboxes the int and
	 * compares values, so callers may pass any Integer equal to 0, 1 or 2.
	 */
	public static int NEWAPP = 0;
	public static int MODAPP = 1;
	public static int VISAPP = 2;
	/**
	 * Alias for the dialog, used as the owner of message boxes and error reports from the
	 * anonymous listeners and the inner renderer, where this would name the inner object.
	 */
	private JDialog context = this;
	private String progname = null;
	private Integer type = NEWAPP;
	/**
	 * Column values of an existing record used to prefill the widgets; null means a blank new
	 * appointment, and a tesdoc_date entry switches the form to the postpone-from-document layout.
	 */
	private MyHashMap keys = null;
	/**
	 * Proposed start moment for a new appointment; the constructor advances this same Calendar
	 * object by one hour to fill the end fields, so the caller's instance is changed.
	 */
	private Calendar dtiniz = null;
	private MyLabel lbl_action = null;
	private MyCheckBox chk_allday = null;
	private MyLabel lbl_notif_desc = null;
	private MyLabel lbl_utente = null;
	private MyPanel panel_total = null;
	private MyButton btn_chiudi = null;
	private MyButton btn_salva = null;
	//
	private static MyHashMap valoresel = null;
	private Thread process = null;
	private Gest_Color gc = null;
	//
	public static String SELINIZ_ITEMS[] = { "1 Settimana", "2 Settimane", "3 Settimane", "1 Mese", "2 Mesi", "3 Mesi", "4 Mesi", "5 Mesi", "6 Mesi", "7 Mesi", "8 Mesi", "9 Mesi", "10 Mesi", "11 Mesi", "1 Anno", "2 Anni", "3 Anni" };
	//
	protected HashMap<String, MyPanel> pnl_vett  = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett  = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyPassField> txp_vett = new HashMap<String, MyPassField>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett  = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett  = new HashMap<String, MyRadioButton>();
	//
	
	
	private Popup_Appunt(JFrame parent, String progname, Integer type, MyHashMap keys, Calendar dtiniz)
	{
		// Modal with a null title, which lets initialize apply its default title; because the
		// dialog is modal, setVisible at the end of this constructor blocks until dispose.
		super(parent, null, true);
		//
		this.progname = progname;
		this.type = type;
		this.keys = keys;
		this.dtiniz = dtiniz;
		//
		gc = new Gest_Color(progname);
		//
		try
		{
			// If building the widgets fails, the error is reported and the constructor returns
			// before setVisible, so the dialog is never shown and showDialog returns null.
			initialize();
		}
		catch (Exception e)
		{
			Globs.gest_errore(null, e, true, true);
			return;
		}
		//
		gc.setComponents(this);
		//
		settaeventi();
		//
		cmb_vett.get("appuntamenti_categcol").setRenderer(new MyComboRenderer());
		// A non-editable combo paints its selected item with the renderer, so the closed combo
		// shows the category color cell instead of a text editor.
		cmb_vett.get("appuntamenti_categcol").setEditable(false);
		//
		cmb_vett.get("appuntamenti_typevis").setSelectedIndex(0);
		//
		settacampi();
		//
		if (type.equals(NEWAPP))
		{
			// The end defaults to one hour after the start, and Calendar rolls the date when
			// needed: a start at 09:30 gives an end at 10:30, and a start at 23:30 gives the next
			// day at 00:30. These values override any dates settacampi loaded from keys.
			if (dtiniz != null)
			{
				String tmpdate = Globs.calendartochar(dtiniz, Globs.DATE_VIS, Globs.TYPE_DATE);
				String tmptime = Globs.calendartochar(dtiniz, Globs.DATE_VIS, Globs.TYPE_TIME);
				txt_vett.get("appuntamenti_inizdate").setMyText(tmpdate);
				txt_vett.get("appuntamenti_iniztime").setMyText(tmptime);
				dtiniz.add(Calendar.HOUR_OF_DAY, 1);
				tmpdate = Globs.calendartochar(dtiniz, Globs.DATE_VIS, Globs.TYPE_DATE);
				tmptime = Globs.calendartochar(dtiniz, Globs.DATE_VIS, Globs.TYPE_TIME);
				txt_vett.get("appuntamenti_finedate").setMyText(tmpdate);
				txt_vett.get("appuntamenti_finetime").setMyText(tmptime);
			}
			//
			cmb_vett.get("appuntamenti_notiftype").setSelectedIndex(1);
			//
			Globs.setPanelCompVisible(pnl_vett.get("panel_notifdate"), false);
			//
			Globs.setPanelCompVisible(lbl_utente, false);
		}
		else if (type.equals(MODAPP))
		{
			// In edit mode the lead-time controls are hidden because scriviDB recomputes the
			// notification only for new appointments; edits save the typed next-notification
			// datetime instead.
			txt_vett.get("appuntamenti_notiftemp").setVisible(false);
			//
			cmb_vett.get("appuntamenti_notifdiv").setVisible(false);
			//
			lbl_notif_desc.setVisible(false);
		}
		//
		if (type.equals(NEWAPP) && keys != null && keys.containsKey("tesdoc_date"))
		{
			// Selecting index 3, which is 1 Mese, runs the appunt_seliniz listener, so the start
			// date moves one month past tesdoc_date, and the appointment defaults to all day.
			cmb_vett.get("appunt_seliniz").setSelectedIndex(3);
			//
			chk_allday.setSelected(true);
		}
		//
		if (txt_vett.get("appuntamenti_inizdate").getText().equals(txt_vett.get("appuntamenti_finedate").getText()) && txt_vett.get("appuntamenti_iniztime").getText().equals("00:00") && txt_vett.get("appuntamenti_finetime").getText().equals("23:59"))
		{
			// Recognises the all-day layout by the same-date 00:00 to 23:59 pattern, which is
			// exactly what the all-day checkbox writes, and puts the form into the state that
			// checkbox would produce.
			chk_allday.setSelected(true);
			//
			txt_vett.get("appuntamenti_iniztime").setMyText("00:00");
			txt_vett.get("appuntamenti_finetime").setMyText("23:59");
			//
			txt_vett.get("appuntamenti_iniztime").setEnabled(false);
			txt_vett.get("appuntamenti_finetime").setEnabled(false);
			//
			txt_vett.get("appuntamenti_iniztime").setVisible(false);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_finedate"), false);
		}
		//
		settaText(null);
		//
		pack();
		//
		Globs.centerWindow(this);
		// Blocks here until Chiudi, Escape or a successful save disposes the dialog, and only then
		// does control return to showDialog.
		setVisible(true);
	}

	/**
	 * Returns null when the dialog is closed without saving, when it is read-only, or when
	 * construction fails; otherwise it returns a copy of the written column values, including the
	 * generated appuntamenti_id for new rows. A null parent falls back to the main menu frame.
	 */
	public static MyHashMap showDialog(JFrame parent, String progname, Integer type, MyHashMap keys, Calendar dtiniz)
	{
		if (parent == null)
		{
			parent = Globs.MENUFRAME;
		}
		//
		valoresel = null;
		new Popup_Appunt(parent, progname, type, keys, dtiniz);
		//
		return valoresel;
	}
	
	public void execThread(boolean attesa, int dir)
	{
		process = new ProcessThread();
		process.start();
		//
		if (attesa)
		{
			while (process.isAlive());
		}
	}
	
	class ProcessThread extends Thread
	{
		public ProcessThread()
		{
			//
		}

		@Override
		public void run()
		{
			//
		}
	}
	
	private void settaText(Component comp)
	{
		// Reads as comp == null || (comp is the code field && its text changed). A null argument,
		// as used at startup, always refreshes the subject name. The combo index is shifted by -1
		// because index 0 is the no-subject entry, so index 1 maps to stored type 0.
		if (comp == null || comp.equals(txt_vett.get("appuntamenti_cliforcode")) && txt_vett.get("appuntamenti_cliforcode").isTextChanged())
		{
			Clifor.findrecord_obj(Globs.DB.CONN_DBAZI, cmb_vett.get("appuntamenti_clifortype").getSelectedIndex()-1, txt_vett.get("appuntamenti_cliforcode"), lbl_vett.get("appuntamenti_cliforcode"), null);
		}
	}
	
	public void settacampi()
	{
		// The postpone row is hidden by default and is shown again further down only for a new
		// appointment based on a document.
		Globs.setPanelCompVisible(pnl_vett.get("pnl_seliniz"), false);
		//
		if (keys == null)
		{
			// Without keys the widgets keep the defaults set in initialize and settaeventi, and
			// the read-only rules below never apply.
			return;
		}
		//
		try
		{
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
	        {
	            entry.getValue().setMyText(keys.getString(entry.getKey()));
	        }
			for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet())
	        {
	            entry.getValue().setText(keys.getString(entry.getKey()));
	        }
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
	        {
				if (entry.getKey().equals("appuntamenti_clifortype"))
				{
					// Stored subject types are one lower than the combo index, so the +1 here
					// mirrors the -1 used in scriviDB and settaText; a stored 0 selects index 1.
					entry.getValue().setSelectedIndex(keys.getInt(entry.getKey()) + 1);
					continue;
				}
	            entry.getValue().setSelectedIndex(keys.getInt(entry.getKey()));
	        }
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
	        {
	            entry.getValue().setSelected(keys.getBoolean(entry.getKey()));
	        }
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
	        {
	            entry.getValue().setText(keys.getString(entry.getKey()));
	        }
			//
			if (type.equals(VISAPP) || (type.equals(MODAPP) && keys != null && !keys.getString("appuntamenti_utente").isEmpty() && !keys.getString("appuntamenti_utente").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))))
			{
				for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		        {
		            entry.getValue().setEnabled(false);
		        }
				for (Map.Entry<String, MyPassField> entry : txp_vett.entrySet())
		        {
		            entry.getValue().setEnabled(false);
		        }
				for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
		        {
		            entry.getValue().setEnabled(false);
		        }
				for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		        {
		            entry.getValue().setEnabled(false);
		        }
				for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
		        {
		            entry.getValue().setEnabled(false);
		        }
				for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
		        {
		            entry.getValue().setEnabled(false);
		        }
				//
				chk_allday.setEnabled(false);
				//
				txt_vett.get("appuntamenti_notiftemp").setVisible(false);
				//
				cmb_vett.get("appuntamenti_notifdiv").setVisible(false);
				//
				lbl_notif_desc.setVisible(false);
				//
				btn_salva.setVisible(false);
			}
			//
			lbl_utente.setText("Registrato da: " + keys.getString("appuntamenti_utente"));
			//
			if (keys.containsKey("tesdoc_date"))
			{
				// Document-based appointments are date-only: all-day cannot be unticked, the start
				// time is hidden and the whole end row is hidden.
				chk_allday.setEnabled(false);
				txt_vett.get("appuntamenti_iniztime").setVisible(false);
				Globs.setPanelCompVisible(pnl_vett.get("pnl_finedate"), false);
				//
				if (type.equals(NEWAPP))
				{
					Globs.setPanelCompVisible(pnl_vett.get("pnl_seliniz"), true);
				}
			}
		}
		catch (Exception e)
		{
			Globs.gest_errore(this, e, true, true);
		}
	}
	
	public Boolean checkDati()
	{
		// The start date is the only required field; a missing end date or end time below is
		// copied from the start rather than rejected.
		if (Globs.checkNullEmptyDate(txt_vett.get("appuntamenti_inizdate").getDateDB()))
		{
			Globs.mexbox(context, "Attenzione", "Data di inizio appuntamento obbligatoria!", JOptionPane.WARNING_MESSAGE);
			//
			return false;
		}
		//
		if (Globs.checkNullEmptyDate(txt_vett.get("appuntamenti_finedate").getDateDB()))
		{
			txt_vett.get("appuntamenti_finedate").setMyText(txt_vett.get("appuntamenti_inizdate").getDateDB());
		}
		if (Globs.checkNullEmptyTime(txt_vett.get("appuntamenti_finetime").getText()))
		{
			txt_vett.get("appuntamenti_finetime").setMyText(txt_vett.get("appuntamenti_iniztime").getText());
		}
		//
		if (txt_vett.get("appuntamenti_inizdate").getDateDB().compareTo(txt_vett.get("appuntamenti_finedate").getDateDB()) > 0)
		{
			// With all day ticked, a start after the end is accepted because scriviDB overwrites
			// the end date with the start date.
			if (!chk_allday.isSelected())
			{
				Globs.mexbox(context, "Attenzione", "La data di inizio appuntamento non può essere maggiore della data finale!", JOptionPane.WARNING_MESSAGE);
				//
				return false;
			}
		}
		else if (txt_vett.get("appuntamenti_inizdate").getDateDB().equals(txt_vett.get("appuntamenti_finedate").getDateDB()))
		{
			// Times are compared as strings, which orders zero-padded HH:mm values correctly:
			// "09:15" is before "10:00" because '0' < '1'.
			if (txt_vett.get("appuntamenti_iniztime").getText().compareTo(txt_vett.get("appuntamenti_finetime").getText()) > 0)
			{
				Globs.mexbox(context, "Attenzione", "L'ora di inizio appuntamento non può essere maggiore di quella finale!", JOptionPane.WARNING_MESSAGE);
				//
				return false;
			}
		}
		//
		return true;
	}
	
	/**
	 * Returns false when the write fails, which keeps the dialog open. On success it fills the
	 * static result, adding the generated id for new rows.
	 */
	public Boolean scriviDB()
	{
		boolean ret = false;
		//
		Integer id = null;
		String utente = Globs.UTENTE.getString("utenti_name");
		String dtregapp = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		// Edits keep the original id, author and registration timestamp, so the written row and
		// the where keys identify the existing record; a new record takes the current user and the
		// current time.
		if (type.equals(MODAPP) && keys != null)
		{
			id = keys.getInt("appuntamenti_id");
			utente = keys.getString("appuntamenti_utente");
			dtregapp = keys.getDatetimeDB("appuntamenti_dtregapp");
		}
		//
		String notifdate = Globs.DEF_DATETIME;
		// A notification time is computed only for a new appointment with a notification type
		// other than index 0 and a lead time above Globs.DEF_INT; otherwise the default datetime
		// is stored.
		if (type.equals(NEWAPP) && cmb_vett.get("appuntamenti_notiftype").getSelectedIndex() > 0 && txt_vett.get("appuntamenti_notiftemp").getInt().compareTo(Globs.DEF_INT) > 0)
		{
			Calendar cal_notifdate = null;
			if (keys != null && keys.containsKey("appuntamenti_notifdate"))
			{
				cal_notifdate = Globs.chartocalendar(txt_vett.get("appuntamenti_inizdate").getDateDB());
			}
			else
			{
				cal_notifdate = Globs.chartocalendar(txt_vett.get("appuntamenti_inizdate").getDateDB());
			}
			//
			cal_notifdate.set(Calendar.HOUR_OF_DAY, Globs.chartoint(txt_vett.get("appuntamenti_iniztime").getMyText().substring(0, 2)));
			cal_notifdate.set(Calendar.MINUTE, Globs.chartoint(txt_vett.get("appuntamenti_iniztime").getMyText().substring(3, 5)));
			cal_notifdate.set(Calendar.SECOND, Globs.DEF_INT);
			cal_notifdate.set(Calendar.MILLISECOND, Globs.DEF_INT);
			//
			if (cmb_vett.get("appuntamenti_notifdiv").getSelectedIndex() == 0)
			{ // minuti
				// Example with a start at 09:30: a lead of 15 minutes notifies at 09:15, 2 hours
				// gives 07:30, and 1 day gives 09:30 on the previous day.
				cal_notifdate.add(Calendar.MINUTE, -txt_vett.get("appuntamenti_notiftemp").getInt());
			}
			else if (cmb_vett.get("appuntamenti_notifdiv").getSelectedIndex() == 1)
			{ // ore
				cal_notifdate.add(Calendar.HOUR_OF_DAY, -txt_vett.get("appuntamenti_notiftemp").getInt());
			}
			else if (cmb_vett.get("appuntamenti_notifdiv").getSelectedIndex() == 2)
			{ // giorni
				cal_notifdate.add(Calendar.DATE, -txt_vett.get("appuntamenti_notiftemp").getInt());
			}
			else if (cmb_vett.get("appuntamenti_notifdiv").getSelectedIndex() == 3)
			{ // settimane
				// Adding to WEEK_OF_MONTH shifts the date by whole weeks of seven days, and the
				// month rolls over when needed.
				cal_notifdate.add(Calendar.WEEK_OF_MONTH, -txt_vett.get("appuntamenti_notiftemp").getInt());
			}
			// Crea il datetime di notifica da scrivere su db a partire dal calendar e dalla selezione tra minuti, giorni, ore, settimane
			notifdate = Globs.calendartochar(cal_notifdate, Globs.DATE_DBS, Globs.TYPE_DATETIME);
		}
		else if (type.equals(MODAPP))
		{
			// Edit mode saves whatever is in the next-notification field, converted to the
			// database datetime format.
			notifdate = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, txt_vett.get("appuntamenti_notifdate").getText());
		}
		//
		DatabaseActions tab = new DatabaseActions(this, Globs.DB.CONN_DBGEN, "appuntamenti", progname, true, false, false);
		if (id != null)
		{
			tab.values.put("appuntamenti_id", id);
		}
		tab.values.put("appuntamenti_utente", utente);
		tab.values.put("appuntamenti_dtregapp", dtregapp);
		//
		tab.values.put("appuntamenti_descript", txt_vett.get("appuntamenti_descript").getText());
		//
		tab.values.put("appuntamenti_inizdate", txt_vett.get("appuntamenti_inizdate").getDateDB());
		tab.values.put("appuntamenti_iniztime", txt_vett.get("appuntamenti_iniztime").getMyText());
		tab.values.put("appuntamenti_finedate", txt_vett.get("appuntamenti_finedate").getDateDB());
		tab.values.put("appuntamenti_finetime", txt_vett.get("appuntamenti_finetime").getMyText());
		//
		if (chk_allday.isSelected())
		{
			// L'indicazione "Tutto il giorno" viene inserita mettendo la data di fine uguale a quella di inizio e impostando l'orario di fine alle 23:59:59
			tab.values.put("appuntamenti_finedate", txt_vett.get("appuntamenti_inizdate").getDateDB());
			tab.values.put("appuntamenti_finetime", "23:59:59");
		}
		//
		tab.values.put("appuntamenti_luogo", txt_vett.get("appuntamenti_luogo").getText());
		// Converts the combo index back to the stored subject type, so index 0, the no-subject
		// entry, is stored as -1.
		tab.values.put("appuntamenti_clifortype", cmb_vett.get("appuntamenti_clifortype").getSelectedIndex()-1);
		tab.values.put("appuntamenti_cliforcode", txt_vett.get("appuntamenti_cliforcode").getInt());
		tab.values.put("appuntamenti_typevis", cmb_vett.get("appuntamenti_typevis").getSelectedIndex());
		tab.values.put("appuntamenti_categcol", cmb_vett.get("appuntamenti_categcol").getSelectedIndex());
		//
		tab.values.put("appuntamenti_notiftemp", txt_vett.get("appuntamenti_notiftemp").getInt());
		tab.values.put("appuntamenti_notifdiv", cmb_vett.get("appuntamenti_notifdiv").getSelectedIndex());
		tab.values.put("appuntamenti_notifdate", notifdate);
		tab.values.put("appuntamenti_notiftype", cmb_vett.get("appuntamenti_notiftype").getSelectedIndex());
		//
		tab.values.put("appuntamenti_note", txa_vett.get("appuntamenti_note").getText());
		//
		if (id != null)
		{
			tab.where.put("appuntamenti_id", id);
		}
		tab.where.put("appuntamenti_utente", utente);
		tab.where.put("appuntamenti_dtregapp", dtregapp);
		//
		ret = tab.insert(Globs.DB_ALL);
		if (ret)
		{
			// The result is a copy of the written values. For a new row, the generated key is then
			// read with the MySQL LAST_INSERT_ID() query on the same table object and added only
			// when it differs from Globs.DEF_INT.
			valoresel = Globs.copy_hashmap(tab.values);
			if (id == null)
			{
				ResultSet rs = tab.selectQuery("SELECT LAST_INSERT_ID()");
				if (rs != null)
				{
					try
					{
						if (rs.getInt(1) != Globs.DEF_INT)
						{
							valoresel.put("appuntamenti_id", rs.getInt(1));
						}
					}
					catch (SQLException e)
					{
						Globs.gest_errore(context, e, true, false);
					}
					finally
					{
						try
						{
							// The result set is closed in finally so it is released even when
							// reading the id fails.
							rs.close();
						}
						catch (SQLException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
					
		return ret;
	}
	
	public void settaeventi()
	{
		// Definisce lo stile del bordo dei bottoni
		Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);
		//
		// Mette nel vettore tutti i componenti focusabili
		List<Component> vettFocus = Globs.getFocusComponents(context);
		//
		// impostazioni per la gestione dell'ordine del focus ai campi della dialog
		context.setFocusCycleRoot(true);
		// Focus cycles only inside the dialog, in the order of the collected component list.
		context.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		// Imposta l'ascoltatore FocusListener per ciascun componente focusabile
		for (int y = 0; y < vettFocus.size(); y++)
		{
			vettFocus.get(y).addFocusListener(this);
		}
		//
		// Gestione del tasto INVIO quando si finisce un campo
		Set forwardKeys = context.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// getFocusTraversalKeys returns an unmodifiable set, so it is copied before Enter is added
		// as an extra forward key; Shift+Enter below is added for backward traversal in the same
		// way.
		Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		context.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		//
		Set backwardKeys = context.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		context.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		//
		lbl_action.setFont(lbl_action.getFont().deriveFont(lbl_action.getFont().getSize() + 3));
		//
		lbl_action.setBorder(bord3);
		//
		txt_vett.get("appuntamenti_descript").requestFocusInWindow();
		//
		// Gestione tasto escape
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape anywhere in the window clicks Chiudi, so it goes through the same path that
		// clears the result before disposing.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() 
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent actionEvent) 
			{
				btn_chiudi.doClick();
			}
		});
		//
		txt_vett.get("appuntamenti_cliforcode").addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
				//
			}
			
			@Override
			public void keyReleased(KeyEvent arg0)
			{
				//
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
				// The code field is not editable, so Delete only clears the subject name label and
				// leaves the code untouched.
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					lbl_vett.get("appuntamenti_cliforcode").setText(Globs.DEF_STRING);
				}
			}
		});
		//
		chk_allday.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Unticking re-enables and shows the time fields but keeps the 00:00 and 23:59
				// written when the box was ticked.
				if (chk_allday.isSelected())
				{
					txt_vett.get("appuntamenti_iniztime").setMyText("00:00");
					txt_vett.get("appuntamenti_finetime").setMyText("23:59");
					//
					txt_vett.get("appuntamenti_iniztime").setEnabled(false);
					txt_vett.get("appuntamenti_finetime").setEnabled(false);
					//
					txt_vett.get("appuntamenti_iniztime").setVisible(false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_finedate"), false);
				}
				else
				{
					txt_vett.get("appuntamenti_iniztime").setEnabled(true);
					txt_vett.get("appuntamenti_finetime").setEnabled(true);
					//
					txt_vett.get("appuntamenti_iniztime").setVisible(true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_finedate"), true);
				}
			}
		});
		//
		cmb_vett.get("appuntamenti_typevis").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Builds an HTML heading: the mode title in red, followed by the visibility; for a
				// user group it appends the description of the current user's group.
				String action = "Nuovo Appuntamento";
				if (type.equals(MODAPP))
				{
					action = "Modifica Appuntamento";
				}
				else if (type.equals(VISAPP))
				{
					action = "Visualizza Appuntamento";
				}
				action = "<H2><font color = red>" + action + "</font></H2>";
				//
				if (cmb_vett.get("appuntamenti_typevis").getSelectedIndex() == 0)
				{ // Privato
					action = action.concat("Privato");
				}
				else if (cmb_vett.get("appuntamenti_typevis").getSelectedIndex() == 1)
				{ // Pubblico
					action = action.concat("Pubblico");
				}
				else if (cmb_vett.get("appuntamenti_typevis").getSelectedIndex() == 2)
				{ // Gruppo Utenti
					action = action.concat("Gruppo utenti: " + Globs.UTIGRP.getString("utigroup_descript"));
				}
				//
				lbl_action.setText("<HTML><CENTER>" + action + "</CENTER></HTML>");
			}
		});
		//
		cmb_vett.get("appunt_seliniz").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Postponing applies only to new appointments; it starts from tesdoc_date when
				// present and non-empty, otherwise from the current time.
				if (type.equals(NEWAPP) == false)
				{
					return;
				}
				//
				Calendar cal = Calendar.getInstance();
				//
				if (keys != null && !Globs.checkNullEmptyDate(keys.getDateDB("tesdoc_date")))
				{
					cal = Globs.chartocalendar(keys.getDateDB("tesdoc_date"));
				}
				//
				if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 0)
				{ // 1 Settimana
					cal.add(Calendar.WEEK_OF_MONTH, 1);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 1)
				{ // 2 Settimane
					cal.add(Calendar.WEEK_OF_MONTH, 2);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 2)
				{ // 3 Settimane
					cal.add(Calendar.WEEK_OF_MONTH, 3);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 3)
				{ // 1 Mese
					// Calendar clamps month addition, so the 31st plus one month lands on the last
					// day of a 30-day month. Only the start date field is rewritten; the start
					// time is left as it was.
					cal.add(Calendar.MONTH, 1);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 4)
				{ // 2 Mesi
					cal.add(Calendar.MONTH, 2);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 5)
				{ // 3 Mesi
					cal.add(Calendar.MONTH, 3);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 6)
				{ // 4 Mesi
					cal.add(Calendar.MONTH, 4);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 7)
				{ // 5 Mesi
					cal.add(Calendar.MONTH, 5);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 8)
				{ // 6 Mesi
					cal.add(Calendar.MONTH, 6);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 9)
				{ // 7 Mesi
					cal.add(Calendar.MONTH, 7);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 10)
				{ // 8 Mesi
					cal.add(Calendar.MONTH, 8);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 11)
				{ // 9 Mesi
					cal.add(Calendar.MONTH, 9);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 12)
				{ // 10 Mesi
					cal.add(Calendar.MONTH, 10);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 13)
				{ // 11 Mesi
					cal.add(Calendar.MONTH, 11);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 14)
				{ // 1 Anno
					cal.add(Calendar.YEAR, 1);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 15)
				{ // 2 Anni
					cal.add(Calendar.YEAR, 2);
				}
				else if (cmb_vett.get("appunt_seliniz").getSelectedIndex() == 16)
				{ // 3 Anni
					cal.add(Calendar.YEAR, 3);
				}
				//
				txt_vett.get("appuntamenti_inizdate").setMyText(Globs.calendartochar(cal, Globs.DATE_VIS, Globs.TYPE_DATE));
			}
		});
		//
		cmb_vett.get("appuntamenti_clifortype").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Choosing the no-subject entry also clears any chosen code and name.
				if (cmb_vett.get("appuntamenti_clifortype").getSelectedIndex() == 0)
				{
					txt_vett.get("appuntamenti_cliforcode").setText(Globs.DEF_STRING);
					lbl_vett.get("appuntamenti_cliforcode").setText(Globs.DEF_STRING);
				}
			}
		});
		//
		cmb_vett.get("appuntamenti_notiftype").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Notification type 0 means no notification, so the lead time and unit are locked.
				if (cmb_vett.get("appuntamenti_notiftype").getSelectedIndex() == 0)
				{
					txt_vett.get("appuntamenti_notiftemp").setEnabled(false);
					cmb_vett.get("appuntamenti_notifdiv").setEnabled(false);
				}
				else
				{
					txt_vett.get("appuntamenti_notiftemp").setEnabled(true);
					cmb_vett.get("appuntamenti_notifdiv").setEnabled(true);
				}
			}
		});
		// Sets the initial enabled state through the listener above; this runs before settacampi
		// and before the constructor picks index 1 for new appointments, so later selections take
		// precedence.
		cmb_vett.get("appuntamenti_notiftype").setSelectedIndex(0);
		//
		btn_vett.get("appuntamenti_cliforcode").addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{	
				// The local valoresel here shadows the static result, so picking a subject never
				// changes what the dialog returns. An empty map from the list means nothing was
				// picked and the fields are left unchanged.
				txt_vett.get("appuntamenti_cliforcode").requestFocusInWindow();
				//
				HashMap<String, String> valoresel = Clifor.lista(Globs.DB.CONN_DBAZI, progname, "Lista Soggetti", cmb_vett.get("appuntamenti_clifortype").getSelectedIndex()-1, null);
		        if (valoresel.size() != 0)
				{
					txt_vett.get("appuntamenti_cliforcode").setText(valoresel.get("clifor_code"));
					lbl_vett.get("appuntamenti_cliforcode").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		//
		btn_chiudi.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Closing without saving always makes showDialog return null.
				valoresel = null;
				//
				dispose();
			}
		});
		btn_salva.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Read-only forms just close with a null result. Otherwise validation, then the
				// write, must both succeed before the dialog closes; on failure it stays open for
				// correction.
				if (type.equals(VISAPP)
					|| (type.equals(MODAPP) && keys != null && !keys.getString("appuntamenti_utente").isEmpty() && !keys.getString("appuntamenti_utente").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))))
				{
					valoresel = null;
				}
				else
				{
					if (checkDati() == false)
					{
						return;
					}
					//
					if (scriviDB() == false)
					{
						return;
					}
				}
				//
				dispose();
			}
		});
	}
	
	@Override
	public void focusGained(FocusEvent arg0)
	{
		//
	}

	@Override
	public void focusLost(FocusEvent arg0)
	{
		//
	}
	
	private void initialize()
	{
		if (getTitle() == null)
		{
			// Applies the default title because the constructor passes a null title.
			setTitle("Gestione Appuntamenti");
		}
		setResizable(false);
		// Initial bounds only; pack and centerWindow in the constructor set the final size and
		// position.
		setBounds(100, 100, 500, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks input to every other window of the application while the dialog
		// is open.
		setModalityType(ModalityType.TOOLKIT_MODAL);
		panel_total = new MyPanel(null, new BorderLayout(), null);
		//
		getContentPane().add(panel_total);
		//
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		//
		MyPanel panel_action = new MyPanel(panel_north, null, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		lbl_action = new MyLabel(panel_action, 2, 0, Globs.DEF_STRING, 0, null);
		//
		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
		//
		MyPanel panel_datigen = new MyPanel(panel_dati, null, "Dettagli evento");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		//
		MyPanel panel_descript = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_descript, 1, 15, "Descrizione", null, null);
		txt_vett.put("appuntamenti_descript", new MyTextField(panel_descript, 55, "W256", null));
		txt_vett.get("appuntamenti_descript").setControlloOrtografico(true);
		//
		MyPanel panel_typevis = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_typevis, 1, 15, "Visibilità", 2, null);
		cmb_vett.put("appuntamenti_typevis", new MyComboBox(panel_typevis, 12, GlobsBase.APPUNTAMENTI_TYPEVIS_ITEMS, false));
		//
		new MyLabel(panel_typevis, 1, 12, "Categoria", 4, null);
		cmb_vett.put("appuntamenti_categcol", new MyComboBox(panel_typevis, 12, GlobsBase.APPUNTAMENTI_CATEGCOL_ITEMS, false));
		//
		MyPanel panel_luogo = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_luogo, 1, 15, "Luogo", null, null);
		txt_vett.put("appuntamenti_luogo", new MyTextField(panel_luogo, 40, "W128", null));
		//
		MyPanel panel_dataora = new MyPanel(panel_dati, null, "Data e orari");
		panel_dataora.setLayout(new BoxLayout(panel_dataora, BoxLayout.PAGE_AXIS));
		//
		pnl_vett.put("pnl_seliniz", new MyPanel(panel_dataora, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("pnl_seliniz"), 1, 15, "Posticipa di", null, null);
		cmb_vett.put("appunt_seliniz", new MyComboBox(pnl_vett.get("pnl_seliniz"), 12, SELINIZ_ITEMS, false));
		//
		pnl_vett.put("pnl_inizdate", new MyPanel(panel_dataora, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("pnl_inizdate"), 1, 15, "Inizio", null, null);
		txt_vett.put("appuntamenti_inizdate", new MyTextField(pnl_vett.get("pnl_inizdate"), 12, "date", null));
		txt_vett.put("appuntamenti_iniztime", new MyTextField(pnl_vett.get("pnl_inizdate"), 8, "time", null));
		//
		pnl_vett.get("pnl_inizdate").add(Box.createHorizontalStrut(30));
		chk_allday = new MyCheckBox(pnl_vett.get("pnl_inizdate"), 1, 15, "Tutto il giorno", false);
		//
		pnl_vett.put("pnl_finedate", new MyPanel(panel_dataora, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("pnl_finedate"), 1, 15, "Fine", null, null);
		txt_vett.put("appuntamenti_finedate", new MyTextField(pnl_vett.get("pnl_finedate"), 12, "date", null));
		txt_vett.put("appuntamenti_finetime", new MyTextField(pnl_vett.get("pnl_finedate"), 8, "time", null));
		//
		MyPanel panel_soggetto = new MyPanel(panel_dati, null, "Soggetto");
		panel_soggetto.setLayout(new BoxLayout(panel_soggetto, BoxLayout.PAGE_AXIS));
		//
		MyPanel panel_sogg1 = new MyPanel(panel_soggetto, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_sogg1, 1, 15, "Soggetto", 2, null);
		cmb_vett.put("appuntamenti_clifortype", new MyComboBox(panel_sogg1, 10, GlobsBase.CLIFOR_TYPE4_ITEMS));
		txt_vett.put("appuntamenti_cliforcode", new MyTextField(panel_sogg1, 8, "N007", null));
		btn_vett.put("appuntamenti_cliforcode", new MyButton(panel_sogg1, 0, 0, null, null, "Lista Soggetti", 0));
		lbl_vett.put("appuntamenti_cliforcode", new MyLabel(panel_sogg1, 1, 26, "", null, Globs.LBL_BORD_1));
		// The subject code can only be filled through the list button, not typed.
		txt_vett.get("appuntamenti_cliforcode").setEditable(false);
		//
		MyPanel panel_notif = new MyPanel(panel_dati, null, "Notifica");
		panel_notif.setLayout(new BoxLayout(panel_notif, BoxLayout.PAGE_AXIS));
		//
		MyPanel panel_notif1 = new MyPanel(panel_notif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_notif1, 1, 15, "Tipo notifica", null, null);
		cmb_vett.put("appuntamenti_notiftype", new MyComboBox(panel_notif1, 10, GlobsBase.APPUNTAMENTI_NOTIFTYPE_ITEMS, false));
		txt_vett.put("appuntamenti_notiftemp", new MyTextField(panel_notif1, 5, "N003", null));
		// A new form, or a record without a stored lead time, starts with a lead of 10.
		if (keys == null || keys.containsKey("appuntamenti_notiftemp") == false)
		{
			txt_vett.get("appuntamenti_notiftemp").setText("10");
		}
		cmb_vett.put("appuntamenti_notifdiv", new MyComboBox(panel_notif1, 10, GlobsBase.APPUNTAMENTI_NOTIFDIV_ITEMS, false));
		lbl_notif_desc = new MyLabel(panel_notif1, 1, 0, "prima dell'inizio", null, null);
		//
		pnl_vett.put("panel_notifdate", new MyPanel(panel_notif, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_notifdate"), 1, 15, "Prossima Notifica", null, null);
		// Shown only when editing or viewing; the constructor hides this row for new appointments,
		// whose notification time scriviDB computes instead.
		txt_vett.put("appuntamenti_notifdate", new MyTextField(pnl_vett.get("panel_notifdate"), 20, "datetime", null));
		//
		MyPanel panel_note = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 2, 2), "Note");
		txa_vett.put("appuntamenti_note", new MyTextArea(panel_note, 70, 4, 1023, ""));
		txa_vett.get("appuntamenti_note").setControlloOrtografico(true);
		//
		MyPanel panel_utente = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		lbl_utente = new MyLabel(panel_utente, 1, 0, "", null, null);
		//
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		//
		btn_salva = new MyButton(panel_tasti, 1, 15, "", "Salva e Chiudi", null, 20);
		btn_chiudi = new MyButton(panel_tasti, 1, 10, "", "Chiudi", null, 0);
	}
	
	/**
	 * Renders each category entry as a cell filled with the color decoded from its value; index 0
	 * is labeled Nessuna and the other cells show only blank text.
	 */
	class MyComboRenderer extends JLabel implements ListCellRenderer
	{
		public MyComboRenderer()
		{
			super();
			setOpaque(true);
			setPreferredSize(new Dimension(70, 25));
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
		}
		
		/**
		 * Set only for the duration of getListCellRendererComponent; while it is false,
		 * setBackground calls, such as the combo's own coloring of the current value, are ignored,
		 * so the category color survives painting.
		 */
		boolean b = false;
		
		@Override
		public void setBackground(Color bg)
		{
			if (!b)
			{
	        	return;
	        }
			//
	        super.setBackground(bg);
	    }

		@Override
		public Component getListCellRendererComponent(final JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Lo sfondo della cella prende il colore decodificato dal valore dell'elemento
			b = true;
			
			if (index == 0)
			{
				this.setText("Nessuna");
			}
			else
			{
				this.setText("     ");
			}
	        
			if (isSelected)
	        {
				setBorder(BorderFactory.createLineBorder(Color.WHITE));
	        }
	        else
	        {
	        	setBorder(Globs.LBL_BORD_1);
	        }
			
			try
	        {
	        	// A value that Color.decode cannot parse is passed to Globs.gest_errore, and the
	        	// cell keeps its previous background.
	        	this.setBackground(Color.decode(String.valueOf(value)));
	        }
	        catch (Exception e)
	        {
	        	Globs.gest_errore(context, e, false, false);
	        }
			// Cleared again before the component is returned, so no outside call can change the
			// background afterwards.
			b = false;
	        
			return this;
		}
	}
}
