/*
 * Maintains the records of the grpclifor table (a code, a description and notes) through a
 * Gest_Form toolbar screen backed by a Gest_Table list. The constructor opens the database
 * connection, builds the table and form in initialize, attaches listeners in settaeventi, then
 * shows the selected row in view mode. settacampi copies the selected table row into the fields,
 * and settaStato enables them from the form's stato_keys and stato_dati flags. Toolbar clicks go
 * through TBListener, which either handles them here or passes them to the toolbar's esegui, while
 * checkChiavi, checkDati and scriviDB validate and write the record.
 */
package program.vendite;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Grpclifor;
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

@SuppressWarnings({ "serial", "unused" })
public class ges2450 extends Application  {
	private static final long serialVersionUID = 1L;
	// The program and table names are passed to ListParams and DatabaseActions.
	private String progname = "ges2450";
	private String tablename = "grpclifor";
	private String esempio() {return null;}
	
	// Opened in the constructor and released in finalize.
	public Connection conn = null;
	// Field initializers run before the constructor body, so this listener already exists when
	// settaeventi registers it.
	private MyFocusListener focusListener = new MyFocusListener();

	public Gest_Form baseform = null;

	@SuppressWarnings("unused")
	public ges2450(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns before gl, gc and baseform are set up.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
			}
		this.gl = gl;
		
		gc = new Gest_Color(gl.applic);
		// initialize must run first because settaeventi and settacampi read baseform and the
		// txt_vett entries it creates.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}
	@Override
	public void settaText(Component comp) {
	}

	@Override
	public void settaStato() {
		// stato non modificabile finchè non esco dalla modalita correzione o inserimento
		for (Map.Entry<String, MyLabel> lb : lbl_vett.entrySet()) {
			lb.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextField> tf : txt_vett.entrySet()) {
			// Only the code field follows stato_keys, so the key can be typed only in key-entry
			// state, while the other fields follow stato_dati.
			if ((tf.getKey().equalsIgnoreCase("grpclifor_code"))) {
				tf.getValue().setEnabled(baseform.stato_keys);
			}else {
				tf.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String,MyCheckBox> cb : chk_vett.entrySet()) 
			cb.getValue().setEnabled(baseform.stato_dati);
		
		for (Map.Entry<String,MyComboBox> cb : cmb_vett.entrySet()) 
			cb.getValue().setEnabled(baseform.stato_dati);
		
		for (Map.Entry<String,MyTextArea> ta : txa_vett.entrySet()) 
			ta.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyButton> cb : btn_vett.entrySet()) {
			if ((cb.getKey().equalsIgnoreCase("grpclifor_code"))) {
				cb.getValue().setEnabled(true);
			}else {
				cb.getValue().setEnabled(baseform.stato_dati);
			}
		}
		// The updated component maps are handed to gl after every enabled state has been set.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

    @Override
	public void settacampi(int openmode, boolean settaval) {
    	if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// When setOpenMode returns false, only the enabled states are refreshed and the field
		// contents stay as they are.
		if (!ret) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// A null row forces puli to true, so every field is cleared instead of reading from a
			// missing row.
			if (row==null) baseform.puli = true;
			for (Map.Entry<String,MyTextField> tf : txt_vett.entrySet()) {
				if (!baseform.puli)
					tf.getValue().setText(row.getString(tf.getKey()));
				else
					tf.getValue().setText("");
			}
			for (Map.Entry<String,MyComboBox> cb : cmb_vett.entrySet()) {
				if (!baseform.puli) {
						// The stored int is used directly as the combo index, so a value outside
						// the combo's range ends in the catch block.
						cb.getValue().setSelectedIndex(row.getInt(cb.getKey()));
				} else
						cb.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String,MyCheckBox> chk : chk_vett.entrySet()) {
				if (!baseform.puli)
					chk.getValue().setSelected(row.getBoolean(chk.getKey()));
				else
					chk.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> ta : txa_vett.entrySet()) {
				if (!baseform.puli)
					ta.getValue().setText(row.getString(ta.getKey()));
				else
					ta.getValue().setText("");
			}
			settaText(null);
			settaStato();		     
		} catch (Exception e) {
			// States are refreshed even after a failure, so the form is not left half enabled
			// before the error is shown.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
		
	}
    @Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// Trimmed before the check, so a code such as "   " counts as empty and is rejected.
		if (txt_vett.get("grpclifor_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("grpclifor_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("grpclifor_code").getText());
 
		// The key list goes to esegui with btntb_checknew, and this method returns true whatever
		// esegui does.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew,gest_table, val_keys);

		return true;
	}
    
    @Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// Not trimmed, so a description made only of spaces passes this check.
		if (txt_vett.get("grpclifor_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("grpclifor_descript").requestFocusInWindow();
			return false;
		}

		return true;
	}
    
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public  Boolean scriviDB() {
		boolean ret=false;
			// values holds the columns to write and where holds the key, with the code trimmed in
			// both.
			DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
			tab.values.put("grpclifor_code",txt_vett.get("grpclifor_code").getText().trim());
			tab.values.put("grpclifor_descript",txt_vett.get("grpclifor_descript").getText());
			tab.values.put("grpclifor_note",txa_vett.get("grpclifor_note").getText());			
			tab.where.put("grpclifor_code",txt_vett.get("grpclifor_code").getText().trim());
			// Writes through insert with Globs.DB_ALL and returns its result to the caller.
			ret = tab.insert(Globs.DB_ALL); // !!! save
			return ret;
	}

	
	private class TBListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
	       	} else if (event.getSource() == baseform.getToolBar().btntb_print) {
	       		// Printing launches lis2450 as a dialog, and only while the form is in view mode.
	       		if (baseform.getOpenMode()==Globs.MODE_VIS) { 
	       			MyClassLoader.execPrg(context, "lis2450","",Gest_Lancio.VISMODE_DLG);
	       		}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, "Lista Gruppi Clienti/Fornitori", null);
				// The size check comes first, so an empty selection map skips the lookup.
				if (valoresel.size() !=0 && !valoresel.get("grpclifor_code").isEmpty()) { 
					// Single quotes are doubled for the SQL literal, so a code of O'K becomes
					// 'O''K', and the list is then reloaded with that filter.
					gest_table.DB_FILTRO = " @AND grpclifor_code = '"+valoresel.get("grpclifor_code").replace("'", "''")+"'";
					gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				} 
				
			}else {
				@SuppressWarnings("unchecked")
				ArrayList<String> val_keys = null;
				// Only the save button passes the current code as the key list, and every other
				// button passes null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("grpclifor_code").getText());
				}
				// ges2450.this is needed because a plain this here would be the listener, not the
				// form.
				baseform.getToolBar().esegui(ges2450.this, conn, (MyButton) event.getSource(),gest_table, val_keys);
			}
        }
	}


/**
 * Attiva tutti i listener dei vari btn_vett, txt_vett, .......
 */ 	
	@Override
	public void settaeventi() {
		// The same listener is attached to the data fields through baseform and to the code field
		// directly.
		baseform.setDatiFocus(focusListener);
		txt_vett.get("grpclifor_code").addFocusListener(focusListener);
		txt_vett.get("grpclifor_code").addKeyListener(new KeyAdapter() {				
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the key check, and its result is ignored.
				if (e.getKeyCode()==KeyEvent.VK_ENTER){
					checkChiavi();
				}
			}
		});
	}	
	
	class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent event) { 
        }
        public void focusLost(FocusEvent event)   { 
			if (event.getSource() instanceof MyTextField){
				if ((MyTextField) event.getSource() == txt_vett.get("anacap_dtmac")){			
					settaStato();	// controllo e modifico lo stato dei vari componenti
				}
			}
        	// Called on every focus loss, whichever component lost focus.
        	settaText(event.getComponent());
        }
	}
	
	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths match NAME_COLS and DB_COLS by index, giving 100 for Codice/grpclifor_code and
		// 400 for Descrizione/grpclifor_descript.
		lp.LARGCOLS = new Integer[] {100, 400};
		lp.NAME_COLS = new String[] {"Codice", "Descrizione"};
		lp.DB_COLS = new String[] {"grpclifor_code", "grpclifor_descript"};
		lp.GROUPBY = "";
		lp.ORDERBY =" ORDER BY grpclifor_code";

		// The table is built before the form because Gest_Form takes it as an argument.
		gest_table = new  Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys1, 1, 22, "Codice Gruppo Soggetti", Integer.valueOf(4), null);
		// The map key is also the column name used for row lookup in settacampi and for writing in
		// scriviDB.
		txt_vett.put("grpclifor_code", new MyTextField(panel_keys1, 12, "W010", null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(1,1,0,0),"");
		MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,15,15),null);
		new MyLabel(panel_descript, 1, 22, "Descrizione *", null, null);
		txt_vett.put("grpclifor_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get("grpclifor_descript").setControlloOrtografico(true);
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put("grpclifor_note", new MyTextArea(panel_note, 60,4,60,4, ""));
		txa_vett.get("grpclifor_note").setControlloOrtografico(true);
		// Sets the code field as the first key field to get focus.
		baseform.setFirstKeyFocus(txt_vett.get("grpclifor_code"));

	}
	
	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled, and otherwise finalize does nothing.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// Compares the exact class, so only a plain JDialog is disposed, and any other host
			// has its tab removed from Main.tabprog.
			if (context.getTopLevelAncestor().getClass()==JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// The connection is released after the window or tab has been removed.
			Globs.DB.disconnetti(conn,false);

			if (baseform != null) baseform.finalize();

		}
	}
	
}
