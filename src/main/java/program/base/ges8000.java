/*
 * Maintains the paesi table of nations, regions, provinces, municipalities and postal codes
 * through a Swing form on the general database connection. The constructor builds a list table and
 * a form, attaches the events, and then shows the selected row in view mode. settacampi copies the
 * selected table row into the field maps, and settaStato switches key fields and data fields on or
 * off from the form's flags. Toolbar buttons pass through TBListener to the toolbar's esegui, and
 * a save writes every column through scriviDB. Two operation buttons start background jobs: one
 * loads municipalities from a chosen file, and the other copies postal code and province from
 * paesi into customer/supplier and destination records of the company database.
 */
package program.base;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.ComuniJSON;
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

/**
 * Every field component is stored in the inherited maps under its database column name, and
 * settacampi, settaStato and scriviDB all look fields up by that name.
 */
public class ges8000 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the program name to both ListParams and DatabaseActions.
	 */
	private String progname = "ges8000";
	private String tablename = "paesi";
	/**
	 * Taken from the general database in the constructor and closed in finalize.
	 */
	public Connection conn = null;
	/**
	 * One shared instance serves the form's data fields and the four key fields; on focus loss it
	 * calls settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	private MyButton btn_aggcomuni = null;
	private MyButton btn_agganagra = null;
	public Gest_Form baseform = null;
	
	public ges8000(Gest_Lancio gl, String args) {
		// When there is no general connection, the constructor shows an error and returns, so
		// initialize never runs and gest_table and baseform stay unset.
		conn = Globs.DB.CONN_DBGEN; 
		if (conn == null) { Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE); return; }
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// The order matters: initialize creates the components and baseform, which
		// gc.setComponents and settaeventi then use, and settacampi runs last to load the selected
		// row in view mode.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
	@Override
	public void settaText(Component comp) {
	}
	@Override
	public void settaStato() {
		// The four key code fields follow stato_keys, and every other text field, including the
		// CAP field, follows stato_dati.
		for(Entry<String, MyTextField> entry : txt_vett.entrySet()){
			if (entry.getKey().equalsIgnoreCase("paesi_codnaz")) { entry.getValue().setEnabled(baseform.stato_keys); continue; }
			if (entry.getKey().equalsIgnoreCase("paesi_codreg")) { entry.getValue().setEnabled(baseform.stato_keys); continue; }
			if (entry.getKey().equalsIgnoreCase("paesi_codprv")) { entry.getValue().setEnabled(baseform.stato_keys); continue; }
			if (entry.getKey().equalsIgnoreCase("paesi_codcom")) { entry.getValue().setEnabled(baseform.stato_keys); continue; }
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Entry<String, MyComboBox> entry : cmb_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Entry<String, MyTextArea> entry : txa_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// This loop covers both operation buttons, so they can be pressed only while data fields
		// are enabled.
		for(Entry<String, MyButton> entry : btn_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// After the enabling pass, the complete set of component maps is handed to the launcher.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// This guard covers the case where the constructor stopped before initialize.
		if (baseform == null) {return;}
		// A false return from setOpenMode means the field contents stay as they are and only the
		// enabled state is refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval); 
		if (ret == false) {
			settaStato();
			return;
		}
		try {
			// When no row is selected the row is null, so puli is forced true and every field is
			// cleared instead of read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			// Each key in the map is a column name of the row, for example paesi_descript reads
			// row.getString("paesi_descript").
			for(Entry<String, MyTextField> entry : txt_vett.entrySet()){
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// The stored integer is used directly as the combo index, and a cleared combo goes to
			// index 0.
			for(Entry<String, MyComboBox> entry : cmb_vett.entrySet()){
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for(Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for(Entry<String, MyTextArea> entry : txa_vett.entrySet()){
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			settaText(null);
			settaStato();
		} catch (Exception e) { settaStato(); Globs.gest_errore(context, e, true, true); }	
	}
	@Override
	public Boolean checkChiavi() {
		// The key values are collected in the fixed order nation, region, province, municipality, CAP,
		// which is the order the toolbar's new-record check receives them.
		String msg = "Campo Obbligatorio";
		// The result is always true; the check itself, and any message it shows, happens inside
		// esegui.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("paesi_codnaz").getText());
		val_keys.add(txt_vett.get("paesi_codreg").getText());
		val_keys.add(txt_vett.get("paesi_codprv").getText());
		val_keys.add(txt_vett.get("paesi_codcom").getText());
		val_keys.add(txt_vett.get("paesi_codcap").getText());
		baseform.getToolBar().esegui(context,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
	}
	@Override
	public Boolean checkDati() {
		// No data validation is done, so every save passes this check.
		String msg = "Campo Obbligatorio";
		return true;
	}
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// values carries all seventeen columns to write, where carries the five key columns, and
		// the method returns whatever insert reports.
		DatabaseActions tab = new DatabaseActions(context,conn,"paesi",progname);
		tab.values.put("paesi_codnaz",txt_vett.get("paesi_codnaz").getText().trim());
		tab.values.put("paesi_codreg",txt_vett.get("paesi_codreg").getText().trim());
		tab.values.put("paesi_codprv",txt_vett.get("paesi_codprv").getText().trim());
		tab.values.put("paesi_codcom",txt_vett.get("paesi_codcom").getText().trim());
		tab.values.put("paesi_codcap",txt_vett.get("paesi_codcap").getText().trim());
		tab.values.put("paesi_descript",txt_vett.get("paesi_descript").getText());
		tab.values.put("paesi_codiso_1",txt_vett.get("paesi_codiso_1").getText());
		tab.values.put("paesi_codiso_3",txt_vett.get("paesi_codiso_3").getText());
		tab.values.put("paesi_codunico",txt_vett.get("paesi_codunico").getText());
		tab.values.put("paesi_membroue",chk_vett.get("paesi_membroue").isSelected());
		tab.values.put("paesi_blacklist",chk_vett.get("paesi_blacklist").isSelected());
		tab.values.put("paesi_capnaz",chk_vett.get("paesi_capnaz").isSelected());
		tab.values.put("paesi_capreg",chk_vett.get("paesi_capreg").isSelected());
		tab.values.put("paesi_capprv",chk_vett.get("paesi_capprv").isSelected());
		tab.values.put("paesi_preftel",txt_vett.get("paesi_preftel").getText());
		tab.values.put("paesi_codfis",txt_vett.get("paesi_codfis").getText());
		// The population field is read as an integer, not as text.
		tab.values.put("paesi_popolaz",txt_vett.get("paesi_popolaz").getInt());
		tab.where.put("paesi_codnaz",txt_vett.get("paesi_codnaz").getText());
		tab.where.put("paesi_codreg",txt_vett.get("paesi_codreg").getText());
		tab.where.put("paesi_codprv",txt_vett.get("paesi_codprv").getText());
		tab.where.put("paesi_codcom",txt_vett.get("paesi_codcom").getText());
		tab.where.put("paesi_codcap",txt_vett.get("paesi_codcap").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	//******************************************** EVENTI *******************************************	
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event){
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing launches lis2550 as a dialog, and only in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context,"lis2550","",Gest_Lancio.VISMODE_DLG);
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means nothing was chosen, and the table is then left unchanged.
				HashMap<String, String> valoresel = Paesi.lista(gl.applic,"Lista dei Vettori",-1,null);
				if (valoresel.size() != 0) {
					// Filters on the four place codes but not on CAP, so every postal code of the
					// chosen municipality is listed; for example, nation IT gives " @AND
					// paesi_codnaz = 'IT' @AND paesi_codreg = ..." before execQuery reloads the
					// table.
					gest_table.DB_FILTRO = " @AND paesi_codnaz = '"+valoresel.get("paesi_codnaz")+"'"+" @AND "+"paesi_codreg"+" = '"+valoresel.get("paesi_codreg")+"'"+" @AND "+"paesi_codprv"+" = '"+valoresel.get("paesi_codprv")+"'"+" @AND "+"paesi_codcom"+" = '"+valoresel.get("paesi_codcom")+"'";
					gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				}
			}
			else {
				// Key values are collected only for save, in the same five-field order as
				// checkChiavi; other buttons receive null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("paesi_codnaz").getText());
					val_keys.add(txt_vett.get("paesi_codreg").getText());
					val_keys.add(txt_vett.get("paesi_codprv").getText());
					val_keys.add(txt_vett.get("paesi_codcom").getText());
					val_keys.add(txt_vett.get("paesi_codcap").getText());
				}
				baseform.getToolBar().esegui(context,conn,(MyButton) event.getSource(),gest_table,val_keys);
			}
	    }
	}
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		btn_aggcomuni.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object[] opt = { "    Si    ", "    No    " };
				// opt[1] ("No") is the initially selected choice, and any answer other than YES,
				// including closing the box, aborts.
				int retmsg = Globs.optbox(context,"Attenzione","Confermi l'aggiornamento della tabella dei comuni?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) { return; }
				// Disabilito I dati
				settacampi(Globs.MODE_PRINT,false);
				// Pauses the table's list-refresh task while the job runs; done resumes it.
				gest_table.task_updlist.setPause(true);
				baseform.progress.init(0, 100, 0, true);
				class MyTask extends SwingWorker<Object,Object> {
					private JFileChooser fc = new JFileChooser();
					public MyTask() {}
				    @Override 
				    protected String doInBackground() {
				    	// The file dialog is opened inside doInBackground, so the job waits for
				    	// the user's choice before any work starts.
				    	int ret = fc.showOpenDialog(context);
				    	// A cancelled or empty selection ends with RET_CANCEL, and done then shows
				    	// no message because only RET_OK is reported.
				    	if (fc.getSelectedFile() == null || ret == JFileChooser.CANCEL_OPTION )
				    		return Globs.RET_CANCEL;
				    	baseform.progress.setmex(2,"Attendere...");
				    	baseform.progress.setmex(1,"Aggiornamento dati...");
				    	// A false return from aggiornaComuni maps to RET_ERROR and a true return
				    	// to RET_OK, whatever the local variable's name suggests.
				    	boolean err = ComuniJSON.aggiornaComuni(fc.getSelectedFile().getAbsolutePath());
						if (err == false)
							return Globs.RET_ERROR;
				    	return Globs.RET_OK;
				    }
				    @Override 
				    protected void done() { 
				    	// Riabilito I dati
						settacampi(Globs.MODE_NOPRINT,false);
						baseform.progress.finish();
						gest_table.task_updlist.setPause(false);
						try { 
							// get rethrows any exception from doInBackground wrapped in
							// ExecutionException, which is reported without ending the program.
							String ret = (String) this.get();
							if (ret.equals(Globs.RET_OK)) { Globs.mexbox(context,"Informazione","Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE); }
						} catch(ExecutionException e) { Globs.gest_errore(context,e,true,false); 
						} catch(CancellationException e) { Globs.gest_errore(context,e,true,false); 
						} catch (InterruptedException e) { Globs.gest_errore(context,e,true,false); 
						}
				    }
				}
				final MyTask task = new MyTask();
				// The worker is started from a task queued on the event thread.
				SwingUtilities.invokeLater( new Runnable() { public void run() { task.execute();} } );
			}
		});		
		btn_agganagra.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context,"Attenzione","Confermi l'aggiornamento dei dati delle anagrafiche clienti, fornitori e destinazioni?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) { return; }
				// Disabilito I dati
				settacampi(Globs.MODE_PRINT,false);
				gest_table.task_updlist.setPause(true);
				baseform.progress.init(0, 100, 0, true);
				class MyTask extends SwingWorker<Object,Object> {
					/**
					 * The company database connection opens when the task is built, on the event
					 * thread, and the finally block in done closes it.
					 */
					Connection conn_azi = null;
					ResultSet clifor = null;
					ResultSet varind = null;
					ResultSet paesi = null;
					public MyTask() { 
						conn_azi = Globs.DB.connetti(Database.DBAZI, true);
					}
				    @Override 
				    protected String doInBackground() {
				    	baseform.progress.setmex(2,"Attendere...");
				    	baseform.progress.setmex(1,"Aggiornamento anagrafiche...");
				    	// tabella paesi
				    	DatabaseActions tab = new DatabaseActions(context,Globs.DB.CONN_DBGEN,"paesi",gl.applic,true,false,false);
				    	// tabella clienti/fornitori
				    	DatabaseActions tab_clifor = new DatabaseActions(context,conn_azi,"clifor",gl.applic,true,false,false);
				    	// tabella indirizzi vari (destinazioni)
				    	DatabaseActions tab_varind = new DatabaseActions(context,conn_azi,"varind",gl.applic,true,false,false);
				    	try {
				    		// anagrafiche clienti/fornitori
				    		clifor = tab_clifor.select();
							if (clifor != null) {
								baseform.progress.setmex(1,"Aggiornamento clienti / fornitori...");
								while (!clifor.isAfterLast()) {
									// Records with no region or municipality name are skipped,
									// because the lookup needs both.
									if (clifor.getString("clifor_ragreg").isEmpty() || clifor.getString("clifor_ragcom").isEmpty()) { clifor.next(); continue; }
									tab.where.clear();
									tab.where.put("paesi_codreg",clifor.getString("clifor_ragreg"));
									tab.where.put("paesi_descript",clifor.getString("clifor_ragcom"));
									paesi = tab.select();
									if (paesi != null) {
										// last() followed by getRow() counts the matches; for
										// example, two municipalities sharing a name in one region
										// give 2 and the record is skipped as ambiguous. With
										// exactly one match, the cursor stays on it for the reads
										// below.
										paesi.last();
										if (paesi.getRow() > 1) {
											clifor.next();
											paesi.close();
											continue;
										}
										// se cap o provincia sono diversi aggiorno la tabella dei clienti/fornitori
										if (paesi.getString("paesi_codcap").equalsIgnoreCase(clifor.getString("clifor_ragcap")) == false || 
											paesi.getString("paesi_codprv").equalsIgnoreCase(clifor.getString("clifor_ragprv")) == false) {
											tab_clifor.values.put("clifor_ragcap",paesi.getString("paesi_codcap"));
											tab_clifor.values.put("clifor_ragprv",paesi.getString("paesi_codprv"));
											// Each update sets the same keys in values and where,
											// so the previous record's entries are overwritten,
											// not carried over.
											tab_clifor.where.put("clifor_codetype",clifor.getInt("clifor_codetype"));
											tab_clifor.where.put("clifor_code",clifor.getInt("clifor_code"));
											tab_clifor.update();
										}
										paesi.close();
									}
									clifor.next();
								}
								clifor.close();
							}
							// indirizzi vari
							varind = tab_varind.select();
							if (varind != null) {
								baseform.progress.setmex(1,"Aggiornamento indirizzi vari...");
								while (!varind.isAfterLast()) {
									// Destinations are matched on municipality name alone, with no
									// region condition, because only the name is checked for
									// emptiness.
									if (varind.getString("varind_ragcom").isEmpty()) { varind.next(); continue; }
									tab.where.clear();
									tab.where.put("paesi_descript",varind.getString("varind_ragcom"));
									paesi = tab.select();
									if (paesi != null) {
										paesi.last();
										if (paesi.getRow() > 1) {
											varind.next();
											paesi.close();
											continue;
										}
										// se cap o provincia sono diversi aggiorno la tabella degli indirizzi vari
										if (paesi.getString("paesi_codcap").equalsIgnoreCase(varind.getString("varind_ragcap")) == false || 
											paesi.getString("paesi_codprv").equalsIgnoreCase(varind.getString("varind_ragprv")) == false) {
											tab_varind.values.put("varind_ragcap",paesi.getString("paesi_codcap"));
											tab_varind.values.put("varind_ragprv",paesi.getString("paesi_codprv"));
											// A destination row is identified by type,
											// customer/supplier code and its own code.
											tab_varind.where.put("varind_type",varind.getInt("varind_type"));
											tab_varind.where.put("varind_cliforcode",varind.getInt("varind_cliforcode"));
											tab_varind.where.put("varind_code",varind.getString("varind_code"));
											tab_varind.update();
										}
										paesi.close();
									}
									varind.next();
								}
								varind.close();
							}
						} catch (SQLException e) { Globs.gest_errore(context,e,true,true); return Globs.RET_ERROR; }
				    	return Globs.RET_OK;
				    }
				    @Override 
				    protected void done() { 
				    	try {
				    		// Riabilito I dati
							settacampi(Globs.MODE_NOPRINT,false);
							baseform.progress.finish();
							gest_table.task_updlist.setPause(false);
							String ret = (String) this.get();
							if (ret.equals(Globs.RET_OK)) { Globs.mexbox(context,"Informazione","Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE); }
						} catch(ExecutionException e) { Globs.gest_errore(context,e,true,false); 
						} catch(CancellationException e) { Globs.gest_errore(context,e,true,false); 
						} catch (InterruptedException e) { Globs.gest_errore(context,e,true,false); 
						
						} finally {
							// Both closes and the disconnect run on every outcome, so the company
							// connection is released even after an error or cancellation.
							try {
								if (clifor != null) 	clifor.close();
								if (varind != null) 	varind.close();
								if (paesi != null) 		paesi.close();
								Globs.DB.disconnetti(conn_azi, false);
						    } catch (SQLException e) { e.printStackTrace(); }
						}
				    }
				}
				final MyTask task = new MyTask();
				SwingUtilities.invokeLater( new Runnable() { public void run() { task.execute();} } );
			}
		});		
		// Pressing Enter moves focus through the key fields in order: nation, region, province,
		// municipality.
		txt_vett.get("paesi_codnaz").addFocusListener(focusListener);
		txt_vett.get("paesi_codnaz").addKeyListener(new KeyAdapter() {	
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { (txt_vett.get("paesi_codreg")).requestFocusInWindow(); }
			}
		});
		txt_vett.get("paesi_codreg").addFocusListener(focusListener);
		txt_vett.get("paesi_codreg").addKeyListener(new KeyAdapter() {	
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { (txt_vett.get("paesi_codprv")).requestFocusInWindow(); }
			}
		});
		txt_vett.get("paesi_codprv").addFocusListener(focusListener);
		txt_vett.get("paesi_codprv").addKeyListener(new KeyAdapter() {	
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { (txt_vett.get("paesi_codcom")).requestFocusInWindow(); }
			}
		});
		txt_vett.get("paesi_codcom").addFocusListener(focusListener);
		txt_vett.get("paesi_codcom").addKeyListener(new KeyAdapter() {	
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter on the last key field runs the key check, not a focus move, so the CAP
				// field must be reached another way.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { checkChiavi(); }
			}
		});
	}
	//******************************** FOCUS ***********************************************************************
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) { }
		public void focusLost(FocusEvent e) { settaText(e.getComponent()); }
	}
	@Override
	public void initialize() {
		//******************************* Gest. Tabella (Ottiene una istanza di receordset usata per i dati) **************************************
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {55,55,50,50,50,300};
		lp.NAME_COLS = new String[] { "Nazione","Regione","Prov.","Comune","CAP","Descrizione" }; 
		lp.DB_COLS = new String[] { "paesi_codnaz","paesi_codreg","paesi_codprv","paesi_codcom","paesi_codcap","paesi_descript" }; 
		// All columns are queried, so a selected row carries every field settacampi needs, not
		// only the six shown.
		lp.QUERY_COLS = "*"; 
		lp.GROUPBY = "";
		// Sorting on the full five-part key groups each municipality's postal codes together.
		lp.ORDERBY = " ORDER BY paesi_codnaz,paesi_codreg,paesi_codprv,paesi_codcom,paesi_codcap";
		// gest_table must exist before Gest_Form, which receives it along with the toolbar
		// listener.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		//******************************************* Inizializzazione Componenti ****************************************************************
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		// The three key panels hold the five key fields, which settaStato treats separately from
		// the data fields.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys1,1,15,"Codice Nazione",4,null);		
		txt_vett.put("paesi_codnaz",new MyTextField(panel_keys1,15,"W010",null));	
		new MyLabel(panel_keys1,1,15,"Codice Regione",4,null);		
		txt_vett.put("paesi_codreg",new MyTextField(panel_keys1,15,"W010",null));
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys2,1,15,"Codice Provincia",4,null);		
		txt_vett.put("paesi_codprv",new MyTextField(panel_keys2,15,"W010",null));	
		new MyLabel(panel_keys2,1,15,"Codice Comune",4,null);		
		txt_vett.put("paesi_codcom",new MyTextField(panel_keys2,15,"W010",null));
		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys3,1,15,"Codice CAP",4,null);		
		txt_vett.put("paesi_codcap",new MyTextField(panel_keys3,15,"W010",null));
		
		// Adds vertical space between the key area and the data panels.
		baseform.panel_corpo.add(Box.createVerticalStrut(25));
		
		MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo,null,"");
		panel_dati_1.setLayout(new BoxLayout(panel_dati_1,BoxLayout.PAGE_AXIS));
		MyPanel panel_descript = new MyPanel(panel_dati_1,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_descript,1,15,"Descrizione",null,null);		
		txt_vett.put("paesi_descript",new MyTextField(panel_descript,60,"W080",null));	
		MyPanel panel_dati_2 = new MyPanel(baseform.panel_corpo,null,"Dati Nazione");
		panel_dati_2.setLayout(new BoxLayout(panel_dati_2,BoxLayout.PAGE_AXIS));
		MyPanel panel_codiso = new MyPanel(panel_dati_2,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_codiso,1,15,"Codice ISO 1",2,null);		
		txt_vett.put("paesi_codiso_1",new MyTextField(panel_codiso,15,"W010",null));	
		new MyLabel(panel_codiso,1,15,"Codice ISO 2",4,null);		
		// This field is labelled "Codice ISO 2", but it is stored under and written to
		// paesi_codiso_3.
		txt_vett.put("paesi_codiso_3",new MyTextField(panel_codiso,15,"W010",null));	
		new MyLabel(panel_codiso,1,15,"Codice per Mod. Unico",4,null);		
		txt_vett.put("paesi_codunico",new MyTextField(panel_codiso,15,"W010",null));
		MyPanel panel_datinaz2 = new MyPanel(panel_dati_2,new FlowLayout(FlowLayout.CENTER,5,5),null);
		chk_vett.put("paesi_membroue",new MyCheckBox(panel_datinaz2,1,15,"Membro UE",false));	
		chk_vett.put("paesi_blacklist",new MyCheckBox(panel_datinaz2,1,15,"Blacklist",false));	
		MyPanel panel_dati_3 = new MyPanel(baseform.panel_corpo,null,"Dati Comune");
		panel_dati_3.setLayout(new BoxLayout(panel_dati_3,BoxLayout.PAGE_AXIS));
		MyPanel panel_daticom1 = new MyPanel(panel_dati_3,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_daticom1,1,15,"Prefisso Tel.",2,null);		
		txt_vett.put("paesi_preftel",new MyTextField(panel_daticom1,10,"W010",null));	
		new MyLabel(panel_daticom1,1,20,"Sigla Codice Fiscale",4,null);		
		txt_vett.put("paesi_codfis",new MyTextField(panel_daticom1,10,"W010",null));	
		new MyLabel(panel_daticom1,1,15,"Popolazione",4,null);		
		// The population field uses a different format code from the text fields, and scriviDB
		// reads it with getInt.
		txt_vett.put("paesi_popolaz",new MyTextField(panel_daticom1,10,"N009",null));	
		MyPanel panel_daticom3 = new MyPanel(panel_dati_3,new FlowLayout(FlowLayout.CENTER,5,5),null);
		chk_vett.put("paesi_capnaz",new MyCheckBox(panel_daticom3,1,20,"Capitale dello Stato",false));	
		chk_vett.put("paesi_capreg",new MyCheckBox(panel_daticom3,1,20,"Capoluogo di Regione",false));	
		chk_vett.put("paesi_capprv",new MyCheckBox(panel_daticom3,1,20,"Capoluogo di Provincia",false));	
		MyPanel panel_operaz = new MyPanel(baseform.panel_corpo,null,"Operazioni");
		panel_operaz.setLayout(new BoxLayout(panel_operaz,BoxLayout.PAGE_AXIS));
		MyPanel panel_operaz1 = new MyPanel(panel_operaz,new FlowLayout(FlowLayout.CENTER,5,5),null);
		btn_aggcomuni = new MyButton(panel_operaz1,1,20,"sync.png","Aggiorna Comuni","Aggiorna la tabella dei comuni da un file di testo.",0); 
		// The municipality-import button is hidden, so its listener stays attached but cannot be
		// reached from the screen.
		btn_aggcomuni.setVisible(false);
		btn_agganagra = new MyButton(panel_operaz1,1,20,"sync.png","Aggiorna Anagrafiche","Aggiorna la il cap e la provincia nelle anagrafiche clienti, fornitori, e destinazioni..",0); 
		// Sets the first key field, nation, as the form's initial key focus.
		baseform.setFirstKeyFocus(txt_vett.get("paesi_codnaz"));
	}

	@Override
	public void finalize() {
		// Closing happens only while the exit button is enabled; otherwise the whole method does
		// nothing.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// A screen opened in a dialog disposes that dialog, and one opened as a tab is removed
			// from the main tab set.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// The general connection taken in the constructor is closed here, before the form is
			// finalized.
			Globs.DB.disconnetti(conn,false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
