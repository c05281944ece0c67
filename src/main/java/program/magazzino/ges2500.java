/*
 * Provides a Swing screen to browse and edit the records of the tabdepos table: code, description,
 * address, phones, fax, e-mail, web site, zone, weekly closing day and notes. The constructor
 * opens a connection; initialize then builds the list table and the form, and settaeventi wires
 * the listeners before settacampi shows the selected row in view mode. Form fields live in maps
 * keyed by column name, so settacampi loads a table row into them and scriviDB copies them back
 * into a DatabaseActions insert. Toolbar buttons reach TBListener, which either handles print and
 * search itself or hands the button to the toolbar's esegui. Lookup buttons and focus loss fill
 * the nation and zone fields and keep their description labels current through settaText.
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
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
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

public class ges2500 extends Application
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Passed as the program name to DatabaseActions and ListParams; tablename names the table the
	 * list reads.
	 */
	private String progname = "ges2500";
	private String tablename = "tabdepos";
	
	/**
	 * Opened in the constructor and shared by the list table, the form, the lookups and the
	 * writes; finalize disconnects it.
	 */
	public Connection conn = null;
	
	/**
	 * A single instance, registered both on the form's data fields and on the code field, so every
	 * focus loss goes through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Remains null until initialize runs, which is why settacampi returns early when it is
	 * missing.
	 */
	public Gest_Form baseform = null;

	/**
	 * The order of steps matters: gl must be set before initialize, which passes it on. The
	 * components must exist before gc.setComponents and before settaeventi looks its buttons up in
	 * the maps. If the connection fails, the constructor returns after the message and none of
	 * these steps run.
	 */
	public ges2500(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn==null)
		{
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
		
	@Override
	public void settaText(Component comp)
	{
		// Since && binds tighter than ||, this reads as "comp is null, or comp is the nation field
		// and its text changed". A null comp refreshes both description labels, as settacampi does
		// after loading a row.
		if (comp==null||comp.equals(txt_vett.get("tabdepos_ragnaz"))&&txt_vett.get("tabdepos_ragnaz").isTextChanged()) // entra nel ciclo solo con cambio di testo!
			Paesi.findrecord_obj(conn, 0, txt_vett.get("tabdepos_ragnaz"), null, null, null, lbl_vett.get("tabdepos_ragnaz"), null);
		if (comp==null||comp.equals(txt_vett.get("tabdepos_zona"))&&txt_vett.get("tabdepos_zona").isTextChanged()) // entra nel ciclo solo con cambio di testo!
			Tabzone.findrecord_obj(conn, txt_vett.get("tabdepos_zona"), lbl_vett.get("tabdepos_zona"), null);
	}

	@Override
	public void settaStato()
	{
		// The code field follows stato_keys while every other text field follows stato_dati, so
		// the key can be editable while the data is locked, and the other way round.
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("tabdepos_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// These three buttons only open links built from the field contents, so they are
		// re-enabled after the loop in every mode, including view mode.
		btn_vett.get("tabdepos_vismappa").setEnabled(true);
		btn_vett.get("tabdepos_percorso").setEnabled(true);
		btn_vett.get("tabdepos_web").setEnabled(true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform==null)
			return;
		// When setOpenMode returns false, only the enabled states are refreshed and the field
		// contents are left as they are.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret)
		{
			settaStato();
			return;
		}
		try
		{
			// With no row for the current selection, puli is forced to true, so the loops clear
			// the fields instead of reading a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			// Each field reads the column whose name equals its map key, so a field added in
			// initialize loads automatically as long as its key matches a column.
			for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			// Runs after the fields are filled, so the nation and zone labels describe the codes
			// just loaded.
			settaText(null);
			settaStato();
		}
		catch (Exception e)
		{
			// On any failure the enabled states are still brought in line with the mode before the
			// error is reported.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}

	@Override
	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";
		// The text is trimmed before the check, so a code made only of spaces is rejected like an
		// empty one.
		if (txt_vett.get("tabdepos_code").getText().trim().isEmpty())
		{
			Globs.mexbox(context,"Attenzione",msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabdepos_code").requestFocusInWindow();
			return false;
		}
		
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabdepos_code").getText());
		// Hands the key to the toolbar's check-new action; this method returns true whatever that
		// call does.
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
	}

	@Override
	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";

		// controllo il campo descrizione
		if (txt_vett.get("tabdepos_descript").getText().isEmpty())
		{
			Globs.mexbox(context,"Descrizione",msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabdepos_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}

	@Override
	public Boolean scriviDB()
	{
		boolean ret = false;
		// values holds the columns to write and where holds the key. Both use the trimmed code, so
		// the key and the stored code match.
		DatabaseActions tab = new DatabaseActions(context,conn,"tabdepos",progname);
		// Only the code, nation, e-mail and zone are trimmed; the other texts are stored exactly
		// as typed.
		tab.values.put("tabdepos_code",txt_vett.get("tabdepos_code").getText().trim());
		tab.values.put("tabdepos_descript",txt_vett.get("tabdepos_descript").getText());
		tab.values.put("tabdepos_ragind",txt_vett.get("tabdepos_ragind").getText());
		tab.values.put("tabdepos_ragnum",txt_vett.get("tabdepos_ragnum").getText());
		tab.values.put("tabdepos_ragcap",txt_vett.get("tabdepos_ragcap").getText());
		tab.values.put("tabdepos_ragcom",txt_vett.get("tabdepos_ragcom").getText());
		tab.values.put("tabdepos_ragprv",txt_vett.get("tabdepos_ragprv").getText());
		tab.values.put("tabdepos_ragnaz",txt_vett.get("tabdepos_ragnaz").getText().trim());
		tab.values.put("tabdepos_telefono_1",txt_vett.get("tabdepos_telefono_1").getText());
		tab.values.put("tabdepos_telefono_2",txt_vett.get("tabdepos_telefono_2").getText());
		tab.values.put("tabdepos_telefono_3",txt_vett.get("tabdepos_telefono_3").getText());
		tab.values.put("tabdepos_telefono_4",txt_vett.get("tabdepos_telefono_4").getText());
		tab.values.put("tabdepos_fax_1",txt_vett.get("tabdepos_fax_1").getText());
		tab.values.put("tabdepos_fax_2",txt_vett.get("tabdepos_fax_2").getText());
		tab.values.put("tabdepos_email",txt_vett.get("tabdepos_email").getText().trim());
		tab.values.put("tabdepos_web",txt_vett.get("tabdepos_web").getText());
		tab.values.put("tabdepos_zona",txt_vett.get("tabdepos_zona").getText().trim());
		// Stores the position of the selected entry, which settacampi passes back to
		// setSelectedIndex.
		tab.values.put("tabdepos_chiusura",cmb_vett.get("tabdepos_chiusura").getSelectedIndex());
		tab.values.put("tabdepos_note",txa_vett.get("tabdepos_note").getText());
		tab.where.put("tabdepos_code",txt_vett.get("tabdepos_code").getText().trim());
		// The result of the insert with Globs.DB_ALL becomes this method's result.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * Ignores the btntb_progext button. Print launches lis2500 as a dialog, but only in view mode.
	 * Find-list opens the deposit list and filters the table to the chosen code. Every other
	 * button goes to esegui, and only save also carries the current code as key.
	 */
	private class TBListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource()!=baseform.getToolBar().btntb_progext)
			{
				if (event.getSource()==baseform.getToolBar().btntb_print)
				{
					if (baseform.getOpenMode()==Globs.MODE_VIS)
						MyClassLoader.execPrg(context,"lis2500","",Gest_Lancio.VISMODE_DLG);
				}
				else if (event.getSource()==baseform.getToolBar().btntb_findlist)
				{
					HashMap<String, String> valoresel = Tabdepos.lista(conn,gl.applic,"Lista Depositi Merce",null);
					// An empty map or an empty code means nothing was chosen, so the table is left
					// as it is.
					if (valoresel.size()!=0&&!valoresel.get("tabdepos_code").isEmpty())
					{
						// Single quotes are doubled so the code stays inside the SQL literal; for
						// example, a code X'Y becomes 'X''Y'. execQuery then reloads the table in
						// view mode.
						gest_table.DB_FILTRO = " @AND tabdepos_code = '"+valoresel.get("tabdepos_code").replace("'","''")+"'";
						gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
					}
				}
				else
				{
					ArrayList<String> val_keys = null;
					if (event.getSource()==baseform.getToolBar().btntb_salva)
					{
						val_keys = new ArrayList<String>();
						val_keys.add(txt_vett.get("tabdepos_code").getText());
					}
					baseform.getToolBar().esegui(ges2500.this,conn,(MyButton)event.getSource(),gest_table,val_keys);
				}
			}
		}
	}

	@Override
	public void settaeventi()
	{
		// Registers the shared focus listener on the form's data fields, so leaving any of them
		// calls settaText.
		baseform.setDatiFocus(focusListener);
		btn_vett.get("tabdepos_ragnaz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Focus moves to the field first; the chosen nation then writes both the code and
				// the label directly, so no settaText call is needed.
				txt_vett.get("tabdepos_ragnaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0&&!valoresel.get("paesi_descript").isEmpty())
				{
					txt_vett.get("tabdepos_ragnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("tabdepos_ragnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});
		// Fills postcode, city, province and nation from the chosen municipality. Of the four
		// settaText calls, only the one for the nation field matches a branch there, and it
		// refreshes the label only if that field reports changed text.
		btn_vett.get("tabdepos_ragcom").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				txt_vett.get("tabdepos_ragcom").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0&&!valoresel.get("paesi_descript").isEmpty())
				{
					txt_vett.get("tabdepos_ragcap").setMyText(valoresel.get("paesi_codcap"));
					txt_vett.get("tabdepos_ragcom").setMyText(valoresel.get("paesi_descript"));
					txt_vett.get("tabdepos_ragprv").setMyText(valoresel.get("paesi_codprv"));
					txt_vett.get("tabdepos_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("tabdepos_ragcap"));
					settaText(txt_vett.get("tabdepos_ragcom"));
					settaText(txt_vett.get("tabdepos_ragprv"));
					settaText(txt_vett.get("tabdepos_ragnaz"));
				}
			}
		});
		btn_vett.get("tabdepos_vismappa").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Street, postcode, city and province must all be non-empty, while the number is
				// optional. Spaces become "+", so street "X Y", number "3", postcode "C", city "P
				// Q" and province "R" give place/X+Y,+3+C+P+Q+R.
				if (!txt_vett.get("tabdepos_ragind").getText().isEmpty()&&!txt_vett.get("tabdepos_ragcap").getText().isEmpty()&&!txt_vett.get("tabdepos_ragcom").getText().isEmpty()&&!txt_vett.get("tabdepos_ragprv").getText().isEmpty())
					Globs.apriLink("https://www.google.it/maps/place/"+txt_vett.get("tabdepos_ragind").getText().replaceAll(" ","+")+",+"+txt_vett.get("tabdepos_ragnum").getText().replaceAll(" ","+")+"+"+txt_vett.get("tabdepos_ragcap").getText().replaceAll(" ","+")+"+"+txt_vett.get("tabdepos_ragcom").getText().replaceAll(" ","+")+"+"+txt_vett.get("tabdepos_ragprv").getText().replaceAll(" ","+"));
			}
		});
		btn_vett.get("tabdepos_percorso").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				if (!txt_vett.get("tabdepos_ragind").getText().isEmpty()&&!txt_vett.get("tabdepos_ragcap").getText().isEmpty()&&!txt_vett.get("tabdepos_ragcom").getText().isEmpty()&&!txt_vett.get("tabdepos_ragprv").getText().isEmpty())
					if (Globs.AZIENDA==null)
						Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella azienda!",JOptionPane.ERROR_MESSAGE);
					else
						Globs.apriLink("https://www.google.it/maps/dir/"+Globs.AZIENDA.getString("azienda_domind").replaceAll(" ","+")+",+"+Globs.AZIENDA.getString("azienda_domnum").replaceAll(" ","+")+"+"+Globs.AZIENDA.getString("azienda_domcap").replaceAll(" ","+")+"+"+Globs.AZIENDA.getString("azienda_domcom").replaceAll(" ","+")+"+"+Globs.AZIENDA.getString("azienda_domprv").replaceAll(" ","+")+"/"+txt_vett.get("tabdepos_ragind").getText().replaceAll(" ","+")+",+"+txt_vett.get("tabdepos_ragnum").getText().replaceAll(" ","+")+"+"+txt_vett.get("tabdepos_ragcap").getText().replaceAll(" ","+")+"+"+txt_vett.get("tabdepos_ragcom").getText().replaceAll(" ","+")+"+"+txt_vett.get("tabdepos_ragprv").getText().replaceAll(" ","+"));
			}
		});
		btn_vett.get("tabdepos_zona").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				txt_vett.get("tabdepos_zona").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabzone.lista(conn,gl.applic,null,null);
				
				// Only a non-empty zone code is accepted; the code goes into the field and the
				// description into its label.
				if (valoresel.size()!=0&&!valoresel.get("tabzone_code").isEmpty())
				{
					txt_vett.get("tabdepos_zona").setText(valoresel.get("tabzone_code"));
					lbl_vett.get("tabdepos_zona").setText(valoresel.get("tabzone_descript"));
				}
			}
		});
		btn_vett.get("tabdepos_web").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// The field text is opened exactly as typed, with no check of its form.
				if (!txt_vett.get("tabdepos_web").getText().isEmpty())
					Globs.apriLink(txt_vett.get("tabdepos_web").getText());
			}
		});

		// Also routes focus loss on the key field to settaText, which has no branch for this
		// field.
		txt_vett.get("tabdepos_code").addFocusListener(focusListener);
		txt_vett.get("tabdepos_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e)
			{
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
				// Enter in the key field runs the key check at once; its return value is ignored
				// here.
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
				{
					checkChiavi();
				}
			}
		});
        // Postcode, city and province are all paired with the same municipality lookup button,
        // while nation and zone each get their own button.
        Globs.gest_event(txt_vett.get("tabdepos_ragcap"),btn_vett.get("tabdepos_ragcom"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("tabdepos_ragcom"),btn_vett.get("tabdepos_ragcom"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("tabdepos_ragprv"),btn_vett.get("tabdepos_ragcom"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("tabdepos_ragnaz"),btn_vett.get("tabdepos_ragnaz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("tabdepos_zona"),btn_vett.get("tabdepos_zona"),baseform.getToolBar().btntb_progext);
	}

	/**
	 * focusGained does nothing; focusLost passes the component that lost focus to settaText, so a
	 * code typed by hand gets its description once the user leaves the field.
	 */
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent arg0)
		{
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#initialize()
	 */
	@Override
	public void initialize()
	{
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of eight entries: index i gives the
		// width, heading and column of the same list column, so all three must change together.
		lp.LARGCOLS = new Integer[]{100,300,300,300,100,100,100,100};
		lp.NAME_COLS = new String[]{"Codice Deposito","Descrizione","Indirizzo","Città","Telefono 1","Telefono 2","Telefono 3","Telefono 4"};
		lp.DB_COLS = new String[]{"tabdepos_code","tabdepos_descript","tabdepos_ragind","tabdepos_ragcom","tabdepos_telefono_1","tabdepos_telefono_2","tabdepos_telefono_3","tabdepos_telefono_4"};
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabdepos_code";
		// The list table is built before the form because Gest_Form takes it, together with the
		// toolbar listener, in its constructor.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1,1,15,"Codice Deposito",4,null);
		// Map keys are column names, which settacampi and scriviDB rely on to read and write each
		// field.
		txt_vett.put("tabdepos_code",new MyTextField(panel_keys1,15,"W010",null));
		MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo,null,"Dati Generali");
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf,BoxLayout.PAGE_AXIS));
		MyPanel panel_ragsoc = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_ragsoc,1,22,"Denominazione *",null,null);
		txt_vett.put("tabdepos_descript",new MyTextField(panel_ragsoc,60,"W080",null));
		txt_vett.get("tabdepos_descript").setControlloOrtografico(true);
		MyPanel panel_ragind = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_ragind,1,22,"Indirizzo",null,null);
		txt_vett.put("tabdepos_ragind",new MyTextField(panel_ragind,45,"W060",null));
		new MyLabel(panel_ragind,1,0,"Numero",4,null);
		txt_vett.put("tabdepos_ragnum",new MyTextField(panel_ragind,5,">W006",null));
		MyPanel panel_ragcap = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_ragcap,1,22,"Cap",null,null);
		txt_vett.put("tabdepos_ragcap",new MyTextField(panel_ragcap,5,"L005",null));
		new MyLabel(panel_ragcap,1,0,"Città",4,null);
		txt_vett.put("tabdepos_ragcom",new MyTextField(panel_ragcap,45,"W060",null));
		new MyLabel(panel_ragcap,1,0,"Provincia",4,null);
		txt_vett.put("tabdepos_ragprv",new MyTextField(panel_ragcap,4,"W002",null));
		btn_vett.put("tabdepos_ragcom",new MyButton(panel_ragcap,0,0,null,null,"Lista Comuni",0));
		panel_ragcap.add(Box.createHorizontalStrut(20));
		btn_vett.put("tabdepos_vismappa",new MyButton(panel_ragcap,0,0,"mappa.png",null,"Visualizza nella mappa",0));
		btn_vett.put("tabdepos_percorso",new MyButton(panel_ragcap,0,0,"percorso.png",null,"Indicazioni stradali per l'azienda nella mappa",0));
		MyPanel panel_ragstato = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_ragstato,1,22,"Stato",2,null);
		txt_vett.put("tabdepos_ragnaz",new MyTextField(panel_ragstato,5,">W002",null));
		btn_vett.put("tabdepos_ragnaz",new MyButton(panel_ragstato,0,0,null,null,"Lista Nazioni",0));
		// Only nation and zone have description labels, the two that settaText and their lookup
		// buttons fill.
		lbl_vett.put("tabdepos_ragnaz",new MyLabel(panel_ragstato,1,40,"",null,Globs.LBL_BORD_1));
		MyPanel panel_zona = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_zona,1,22,"Zona Geografica",null,null);
		txt_vett.put("tabdepos_zona",new MyTextField(panel_zona,10,"W010",null));
		btn_vett.put("tabdepos_zona",new MyButton(panel_zona,0,0,null,null,"Lista Zone Geografiche",0));
		lbl_vett.put("tabdepos_zona",new MyLabel(panel_zona,1,40,"",null,Globs.LBL_BORD_1));
		MyPanel panel_contatti = new MyPanel(baseform.panel_corpo,null,"Contatti");
		panel_contatti.setLayout(new BoxLayout(panel_contatti,BoxLayout.PAGE_AXIS));
		MyPanel panel_telefoni = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_telefoni,1,22,"Telefoni",null,null);
		txt_vett.put("tabdepos_telefono_1",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put("tabdepos_telefono_2",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put("tabdepos_telefono_3",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put("tabdepos_telefono_4",new MyTextField(panel_telefoni,15,"W020",null));
		MyPanel panel_fax = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_fax,1,22,"Fax",null,null);
		txt_vett.put("tabdepos_fax_1",new MyTextField(panel_fax,15,"W020",null));
		txt_vett.put("tabdepos_fax_2",new MyTextField(panel_fax,15,"W020",null));
		MyPanel panel_email = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email, 1, 22, "E-mail", null, null);
		txt_vett.put("tabdepos_email", new MyTextField(panel_email, 50, "W060", null));
		MyPanel panel_web = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_web, 1, 22, "Sito Web", null, null);
		txt_vett.put("tabdepos_web", new MyTextField(panel_web, 50, "W080", null));
		btn_vett.put("tabdepos_web", new MyButton(panel_web,1,5,"","Vai","Vai al sito Web",0));
		MyPanel panel_chiusura = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_chiusura,1,22,"Chiusura Settimanale",null,null);
		cmb_vett.put("tabdepos_chiusura",new MyComboBox(panel_chiusura,20,GlobsBase.CHIUSURA_ITEMS));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put("tabdepos_note", new MyTextArea(panel_note,60,4,60,4,""));
		txa_vett.get("tabdepos_note").setControlloOrtografico(true);

		// The code field gets the first focus on the key panel.
		baseform.setFirstKeyFocus(txt_vett.get("tabdepos_code"));
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#finalize()
	 */
	@Override
	public void finalize()
	{
		// Cleanup runs only while the exit button is enabled: the window is closed, the connection
		// is released and the form is finalized.
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// The class is compared exactly, so only a plain JDialog is disposed; any other
			// container is handled by removing this screen from Main.tabprog.
			if (context.getTopLevelAncestor().getClass()==JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null)
				baseform.finalize();
		}
	}
}
