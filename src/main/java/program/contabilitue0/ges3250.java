/*
 * Maintains the yearly journal-register record of the "libgior" table: one row per year holding
 * the last printed posting (date, number, line), the running debit and credit totals, the journal
 * line and page counters, a carry-over flag and notes. The constructor opens a company database
 * connection, then builds the grid and form, wires events, and loads the form in view mode. Form
 * field values are read from the row selected in the shared Gest_Table, and the toolbar actions
 * (save, check, find, print) are routed through TBListener. Saving collects every field into a
 * DatabaseActions insert keyed on the year.
 */
package program.contabilitue0;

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
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Libgior;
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

public class ges3250 extends Application {
	
	private static final long serialVersionUID = 1L;

	private String progname = "ges3250";
	private String tablename = "libgior";
	public Connection conn = null;
    private MyFocusListener focusListener= new MyFocusListener();
    public Gest_Form baseform=null;
	
	public ges3250(Gest_Lancio gl, String args) {
		super();
		// If the connection fails the constructor returns right after the message, so initialize
		// never runs and baseform stays null.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl=gl;
		gc = new Gest_Color(gl.applic);
		// initialize must run before the next three calls, because they need baseform and the
		// field maps it fills.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}

	/**
	 * Empty here, so the focus-lost handler has no effect on this form.
	 */
	@Override
	public void settaText(Component comp) {		
	}

	/**
	 * Enables every control from the form's data state, except the year key field, which follows
	 * the key state so it can only be edited while a key is being entered.
	 */
	@Override
    public void settaStato() {
        for (Entry<String, MyLabel> entry: lbl_vett.entrySet()) {
        	entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyTextField> entry: txt_vett.entrySet()) {
        	if (entry.getKey().equalsIgnoreCase("libgior_anno")) {
            	entry.getValue().setEnabled(baseform.stato_keys);        		
        	} else {
            	entry.getValue().setEnabled(baseform.stato_dati);        		
        	}
        }
        for (Entry<String, MyCheckBox> entry: chk_vett.entrySet()) {
        	entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyComboBox> entry: cmb_vett.entrySet()) {
        	entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyTextArea> entry: txa_vett.entrySet()) {
        	entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Entry<String, MyButton> entry: btn_vett.entrySet()) {
        	entry.getValue().setEnabled(baseform.stato_dati);
        }
      // Passes all component maps to the launcher after the enable flags are set.
      gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
    }	

	@Override
    public void settacampi(int openmode, boolean settaval) {
        // Guards against the failed-connection case, where baseform was never created.
        if (baseform==null) return;
        boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode reports that no field refresh is needed, only the enabled state is
		// updated.
		if (!ret) { 
			settaStato();
			return; 
		}
        try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row the form falls back to clearing, so row is never dereferenced
			// when it is null.
			if (row == null) baseform.puli=true;
			for (Entry<String, MyTextField> entry: txt_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
	        }
	        for (Entry<String, MyComboBox> entry: cmb_vett.entrySet()) {
	        	// The combo's selected index is taken directly from the integer stored in the
	        	// column with the same key.
	        	if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
	            else entry.getValue().setSelectedIndex(0);
	        }
	        for (Entry<String, MyCheckBox> entry: chk_vett.entrySet()) {
	        	if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
	            else entry.getValue().setSelected(false);
	        }
	        for (Entry<String, MyTextArea> entry: txa_vett.entrySet()) {
	        	if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
	        	else entry.getValue().setText("");
	        }
	        settaText(null); 
	        settaStato();
		
        } catch (Exception e) {
	        settaStato();
        	Globs.gest_errore(context,e,true,true);	
        }
    }
	
	@Override
    public Boolean checkChiavi() {
		String msg="Campo Obbligatorio";
		if (txt_vett.get("libgior_anno").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("libgior_anno"));
			return false;
		}		
        // check di univocita' delle chiavi
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("libgior_anno").getText());
  		// Runs the toolbar's check-new action with the year as the only key value. The boolean
  		// returned below does not depend on the outcome of this call.
  		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    	return true;	
	}
	
	@Override
    public Boolean checkDati() {
		String msg="Campo Obbligatorio";
		return true;
	}

	@Override
    public Boolean scriviDB() {
		boolean ret=false;
		DatabaseActions tab = new DatabaseActions(context,conn,"libgior",progname);
		tab.values.put("libgior_anno",txt_vett.get("libgior_anno").getText());
		tab.values.put("libgior_dtpnota",txt_vett.get("libgior_dtpnota").getDateDB());
		tab.values.put("libgior_numpnota",txt_vett.get("libgior_numpnota").getInt());
		tab.values.put("libgior_rigpnota",txt_vett.get("libgior_rigpnota").getInt());
		tab.values.put("libgior_progrdare",txt_vett.get("libgior_progrdare").getDouble());
		tab.values.put("libgior_progravere",txt_vett.get("libgior_progravere").getDouble());
		tab.values.put("libgior_rigagiorn",txt_vett.get("libgior_rigagiorn").getInt());
		tab.values.put("libgior_pagegiorn",txt_vett.get("libgior_pagegiorn").getInt());
		tab.values.put("libgior_progrprec",chk_vett.get("libgior_progrprec").isSelected());
		tab.values.put("libgior_note",txa_vett.get("libgior_note").getText());
		// The year is the only where-condition, matching its role as the single key column.
		tab.where.put("libgior_anno",txt_vett.get("libgior_anno").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	/**
	 * Dispatches toolbar clicks. Buttons that are not handled specially fall through to the
	 * toolbar's generic esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				if (getCompFocus()==txt_vett.get("libgior_dtpnota")) {
					MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus()==txt_vett.get("libgior_dtpnota")) {
					MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus()==txt_vett.get("libgior_dtpnota")) {
					MyClassLoader.execPrg(context,"con0000","",Gest_Lancio.VISMODE_DLG);
				}
				// Returns focus to the field that was active before the external program was
				// launched.
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource()==baseform.getToolBar().btntb_print) {
				// Printing is only started while the form is in view mode, so unsaved edits are
				// never printed.
				if (baseform.getOpenMode()==Globs.MODE_VIS) {
					MyClassLoader.execPrg(context,"lis2200","",Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource()==baseform.getToolBar().btntb_findlist) {
				// Shows the lookup list. An empty map means nothing was chosen, and the grid is
				// then left unchanged.
				HashMap<String, String> valoresel = Libgior.lista(conn,gl.applic,"Lista tabella dei registri iva",null);
				if (valoresel.size()!=0) {
					// Restricts the grid to the chosen year, then reloads it in view mode.
					gest_table.DB_FILTRO = " @AND libgior_anno = '"+valoresel.get("libgior_anno")+"'"; 
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
				
			} else {
				ArrayList<String> val_keys = null;
				// Only save passes the year as key values. Every other button gets null.
				if (event.getSource()==baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("libgior_anno").getText());
				}
	        	baseform.getToolBar().esegui(ges3250.this, conn, (MyButton) event.getSource(),gest_table,val_keys);
			}
		}
	}	
	
	@Override
    public void settaeventi() {
        // The form-wide focus listener is attached before the year field's own listener.
        baseform.setDatiFocus(focusListener);
        txt_vett.get("libgior_anno").addFocusListener(focusListener);
        txt_vett.get("libgior_anno").addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e) {}
        	public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
                // Pressing Enter in the year field runs the same key check as the toolbar, so a
                // duplicate year can be detected before the other fields are filled in.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
            }
        });
		// Links the date, number and line fields of the last printed posting to the
		// external-program button, which TBListener handles.
		Globs.gest_event(txt_vett.get("libgior_dtpnota"),null,baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("libgior_numpnota"),null,baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("libgior_rigpnota"),null,baseform.getToolBar().btntb_progext);
    }

    class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent e){
        } 
        public void focusLost(FocusEvent e) {
            settaText(e.getComponent());
        }
    }

	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays with seven entries each. Column i is
		// labelled NAME_COLS[i], reads DB_COLS[i] and has width LARGCOLS[i], so all three must
		// change together.
		lp.LARGCOLS=new Integer[]{100,60,100,120,60,120,120};
		lp.NAME_COLS=new String[]{"Anno","Riga Giornale","Progr.Foglio","Ultima Data Stampata","Numero","Progressivo Dare","Progressivo Avere"};
		lp.DB_COLS=new String[]{"libgior_anno","libgior_rigagiorn","libgior_pagegiorn","libgior_dtpnota","libgior_numpnota","libgior_progrdare","libgior_progravere"};
		lp.ORDERBY=" ORDER BY libgior_anno";
		// The grid is created first because Gest_Form takes it as a constructor argument.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 15, "Anno di Gestione", null, null);
		txt_vett.put("libgior_anno", new MyTextField(panel_keys1,6,"Z004",null));

		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		// ------------------------------------------------------------------------------
		// AREA DATI
		// ------------------------------------------------------------------------------

		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo,null,null);
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		
		// ----------------------------------------------------------------
		// Ultimo movimento stampato
		// ----------------------------------------------------------------		
		MyPanel panel_ultmov = new MyPanel(panel_datigen, null, "Ultima registrazione contabile stampata in bollato");
		panel_ultmov.setLayout(new BoxLayout(panel_ultmov, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_ultmov_1 = new MyPanel(panel_ultmov, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ultmov_1, 1, 0, "Data", 2, null);
		txt_vett.put("libgior_dtpnota", new MyTextField(panel_ultmov_1,10,"date",null));
		new MyLabel(panel_ultmov_1, 1, 10, "Numero", 4, null);
		txt_vett.put("libgior_numpnota", new MyTextField(panel_ultmov_1,9,"N008",null));
		new MyLabel(panel_ultmov_1, 1, 10, "Riga", 4, null);
		txt_vett.put("libgior_rigpnota", new MyTextField(panel_ultmov_1,8,"N007",null));
		
		// ----------------------------------------------------------------
		// Progressivi
		// ----------------------------------------------------------------		
		MyPanel panel_progressivi = new MyPanel(panel_datigen, null, "Progressivi dati Bollato");
		panel_progressivi.setLayout(new BoxLayout(panel_progressivi, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_progdare = new MyPanel(panel_progressivi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_progdare, 1, 20, "Progressivo DARE", 2, null);
		// The decimal count of both totals is appended to the format at runtime from the global
		// setting decconto.
		txt_vett.put("libgior_progrdare", new MyTextField(panel_progdare,12,"N010.N00"+Main.gv.decconto,null));
		
		new MyLabel(panel_progdare, 1, 20, "Progressivo AVERE", 4, null);
		txt_vett.put("libgior_progravere", new MyTextField(panel_progdare,12,"N010.N00"+Main.gv.decconto,null));		

		
		MyPanel panel_rigagiorn = new MyPanel(panel_progressivi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_rigagiorn, 1, 20, "Progressivo riga giornale", 2, null);
		txt_vett.put("libgior_rigagiorn", new MyTextField(panel_rigagiorn,12,"N020",null));
		new MyLabel(panel_rigagiorn, 1, 20, "Progressivo foglio giornale", 4, null);
		txt_vett.put("libgior_pagegiorn", new MyTextField(panel_rigagiorn,12,"N008",null));
		
		MyPanel panel_opzioni1 = new MyPanel(panel_progressivi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The checkbox is placed directly in panel_progressivi, below the counter rows.
		chk_vett.put("libgior_progrprec", new MyCheckBox(panel_progressivi, 1, 0, "Riprende i progressivi dell'anno precedente", false));

		// ----------------------------------------------------------------		
		//   Annotazioni
		// ----------------------------------------------------------------		
		MyPanel panel_note = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("libgior_note", new MyTextArea(panel_note,60,2,60,4,""));

	// Sets the year as the first key field to receive focus.
	baseform.setFirstKeyFocus(txt_vett.get("libgior_anno"));
	
	}

	
	@Override
	public void finalize() {
		// Cleanup only happens while the exit button is enabled. The form is closed by disposing
		// its dialog when it is hosted in a JDialog, or otherwise by removing it from the main tab
		// pane. After that the connection is released and the form is finalized.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {	
	        if (context.getTopLevelAncestor().getClass()==JDialog.class) ((JDialog) context.getTopLevelAncestor()).dispose();
	        else Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform!=null) baseform.finalize();
		}
	}
}
