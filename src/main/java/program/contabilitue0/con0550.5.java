package program.contabilitue0;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.SwingUtilities;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;

public class con0550 extends Application {

	private MyHashMap intermed=null;

	private MyHashMap FF_VALUES=null;
	private MyHashMap CT_VALUES=null;
	private MyHashMap CC_VALUES=null;
	private MyHashMap CR_VALUES=null;
	private MyHashMap CF_VALUES=null;
	
	public Lis_Form baseform=null;
	private Print_Export export=null;
	private Popup_Flussi flussi=null;


	 class MyFocusListener implements FocusListener {
			
			@Override
			public void focusGained(FocusEvent arg0) {}
			
			@Override
			public void focusLost(FocusEvent arg0) {
				// The null check can never succeed after instanceof, so settaText runs for every
				// source.
				if (arg0.getSource() instanceof MyTextField) {
					
					MyTextField txt = (MyTextField) arg0.getSource();

					if (txt==null) {
						return;
					}
				}
				settaText(arg0.getComponent());
			}
		 
	 }

	@Override
	public Boolean stampa(String destin) {
		
		// Preview (index 0) together with cancellation data (index 2) is refused before any export
		// is created.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("typedati").getSelectedIndex() == 2) {
			Globs.mexbox(context, "Attenzione", "Anteprima non disponibile per dati di annullamento!", 2);
			baseform.setFocus(cmb_vett.get("typedati"));
			return false;
		}	
		
		if (!checkDati()) {
			return false;
		}
						
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		} 

		if (!export.settaFile()) {
			return false;
		}

		// The progress bar starts before the task is queued, so it is visible as soon as work
		// begins.
		baseform.progress.init(0, 100, 0, true);
		
		final MyTaskPrint taskprint=new MyTaskPrint(false);
		// execute() is called later on the event thread, so this method returns true before
		// printing finishes.
		SwingUtilities.invokeLater(new Runnable() {
				  public void run() {
				    taskprint.execute();
				  }});
		return true;
	}
	
	
	// type 0: fills the print export maps (coordi_*), type 1: fills the data flow maps (flussi_*)
	public void setta_dati_comuni(Integer type,ResultSet rs_coordi,ResultSet dati) {
		HashMap<String, String> vettdf=null;
		HashMap<String, String> vettdc=null;
		
		String col_type="coordi_type";
		String col_object="coordi_object";
		String col_param="coordi_param";
		int val_coldb=1;
		int val_var=2;
		int val_type_ff=1;
		
		if (type.equals(0)) {
			vettdf=export.vettdf;
			vettdc=export.vettdc;	
		} else if(type.equals(1)) {
			col_type="flussi_type";
			col_object="flussi_object";
			col_param="flussi_param";
			val_coldb=1;
			val_var=2;
			// In the flow layout, type 0 marks the fixed-field map, while the print layout uses
			// type 1. Swapping these values sends every value to the other map.
			val_type_ff=0;
			vettdf=flussi.vettdf;
			vettdc=flussi.vettdc;
		}
		
		try {
			// first() requires a scrollable ResultSet. An empty set adds nothing.
			if (rs_coordi!=null && rs_coordi.first()) {
				while (!rs_coordi.isAfterLast()) {
					String valore="";
					
					if (rs_coordi.getInt(col_object)==val_coldb || rs_coordi.getInt(col_object)==val_var) {
						String param=rs_coordi.getString(col_param);
						if (rs_coordi.getInt(col_object)==val_var) {
							if (param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
								valore=Globs.AZIENDA.getString("azienda_ragsoc");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
								valore=Globs.AZIENDA.getString("azienda_ragpiva");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGCF")) {
								valore=Globs.AZIENDA.getString("azienda_ragcf");
							} else if (param.equalsIgnoreCase("CONTRIB_ATECO")) {
								valore=Globs.AZIENDA.getString("azienda_ateco");
							} else if (param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
								// The same flag is written as "X"/"" for print and as "1"/"0" for
								// the flow. Any new boolean param needs both forms.
								if (type.intValue()==0) {
									if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
										valore="X";
									} else {
										valore="";
									}
								} else if (type.intValue()==1) {
									if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
										valore="1";
									} else {
										valore="0";
									}
								}
							} else if (param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
								if (type.intValue()==0) {
									if (chk_vett.get("subforn").isSelected()) {
										valore="X";
									} else {
										valore="";
									}
								} else if (type.intValue()==1) {
									if (chk_vett.get("subforn").isSelected()) {
										valore="1";
									} else {
										valore="0";
									}
								}
								
							} else if (param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
								if (type.intValue()==0) {
									if (cmb_vett.get("eventecc").getSelectedIndex()==0) {
										valore="";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==1) {
										valore="1";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==2) {
										valore="9";
									}	
									
								} else if (type.intValue()==1) {
									if (cmb_vett.get("eventecc").getSelectedIndex()==0) {
										valore="";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==1) {
										valore="1";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==2) {
										valore="9";
									}
								}			
							} else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
								// The tax-representative code is used only when it differs from
								// the company tax code and is longer than 11 characters.
								// CONTRIB_FISPIVA takes the 11-character case, so at most one of
								// the two gets a value.
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica")>0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")) && Globs.AZIENDA.getString("azienda_fiscf").length()>11) {
									  valore=Globs.AZIENDA.getString("azienda_fiscf");
								}
								
							} else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica")>0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
									valore=Globs.AZIENDA.getString("azienda_fiscarica");
								}
							} else if (param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica")>0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")) && Globs.AZIENDA.getString("azienda_fiscf").length()==11) {
									valore=Globs.AZIENDA.getString("azienda_fiscf");
								}
							} else if (param.equalsIgnoreCase("DTFLUSSO_GG")) {
								valore=Globs.getCampoData(5,txt_vett.get("dtflusso").getText());
							} else if (param.equalsIgnoreCase("DTFLUSSO_MM")) {
								valore=Globs.getCampoData(2,txt_vett.get("dtflusso").getText());
							} else if (param.equalsIgnoreCase("DTFLUSSO_YY")) {
								valore=Globs.getCampoData(1,txt_vett.get("dtflusso").getText());
							} else if (param.equalsIgnoreCase("DTFLUSSO")) {
								valore=txt_vett.get("dtflusso").getDateDB();
							} else if (param.equalsIgnoreCase("DFPERIODO")) {
								valore=cmb_vett.get("dfperiodo").getSelectedItem().toString();
							} else if (param.equalsIgnoreCase("ANNOELAB")) {
								valore=txt_vett.get("annoelab").getText();
							} else if (param.equalsIgnoreCase("PREDISP_INTERM")) {
								// In print, selecting the intermediary (index 1) gives "2" and
								// anything else gives "1". In the flow, the same choice gives "1"
								// or "0".
								if (type.intValue()==0) {
									if (cmb_vett.get("predisp").getSelectedIndex()==1) {
										valore="2";
									} else {
										valore="1";
									}
								} else if (type.intValue()==1) {
									if (cmb_vett.get("predisp").getSelectedIndex()==1) {
										valore="1";
									} else {
										valore="0";
									}
								}	
							} else if (param.equalsIgnoreCase("PREDISP_CONTRIB")) {
								if (type.intValue()==0) {
									if (cmb_vett.get("predisp").getSelectedIndex()==0) {
										valore="X";
									} else {
										valore="";
									}
								} else if (type.intValue()==1) {
									if (cmb_vett.get("predisp").getSelectedIndex()==0) {
										valore="1";
									} else {
										valore="0";
									}
								}	
							} else if (param.equalsIgnoreCase("INTERM_CODE")) {
								valore=Globs.AZIENDA.getString("azienda_code");
								// The intermediary code and type "10" replace the company defaults
								// only when the intermediary is selected and intermed was loaded.
								if (cmb_vett.get("predisp").getSelectedIndex()==1 && intermed!=null) {
									valore=intermed.getString("intermed_code");
								}
							} else if (param.equalsIgnoreCase("INTERM_TYPEINT")) {
								valore="01";
								if (cmb_vett.get("predisp").getSelectedIndex()==1 && intermed!=null) {
									valore="10";
								}
							} else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
								valore=Globs.AZIENDA.getString("azienda_ragcf");	
								// Unlike INTERM_CODE, this uses intermed whenever it is loaded,
								// whatever the predisp selection.
								if (intermed!=null) {
									valore=intermed.getString("intermed_ragcf");
								}
							} else if (param.equalsIgnoreCase("INTERM_CAFISCR") && intermed!=null) {
								valore=intermed.getString("intermed_cafiscr");
							} else if (param.equalsIgnoreCase("NUMREC_B")) {
								valore="1";
								
							} else if (FF_VALUES.containsKey(param)) {
								valore=FF_VALUES.get(param).toString();
							} else if (CT_VALUES.containsKey(param)) {
								valore=CT_VALUES.get(param).toString();
							} else if (CC_VALUES.containsKey(param)) {
								valore=CC_VALUES.get(param).toString();
							} else if (CR_VALUES.containsKey(param)) {
								valore=CR_VALUES.get(param).toString();
							} else if (CF_VALUES.containsKey(param)) {
								valore=CF_VALUES.get(param).toString();
								
							}
						} else if(dati!=null) {
							// This runs only for database-column rows, and only when dati is not
							// null. Otherwise the param is stored as an empty string.
							valore = ConvColumn.convIntValues(param, dati.getString(param));
						}
						// Rows whose type matches val_type_ff go to vettdf and all others go to
						// vettdc. A repeated param overwrites the earlier value in the same map.
						if (rs_coordi.getInt(col_type) == val_type_ff) {
							vettdf.put(param, valore);
						} else {
							vettdc.put(param, valore);
						}
					}
					// The cursor moves forward unconditionally, so a skipped row cannot cause an
					// endless loop.
					rs_coordi.next();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}
	
	
}
