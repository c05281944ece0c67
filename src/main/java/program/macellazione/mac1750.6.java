package program.macellazione;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import program.globs.Application;
import program.globs.Globs;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;

public class mac1750 extends Application {
	
	Integer RIGACORPOPROG = 0;
	Integer TOTCAPISPECIE = 0;
	Integer TOTCAPIGEN =0;
	String COSTI_DATATIP = "";
	String COSTI_DATARIF = "";
	Double PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
	Double PARTITECAPI_USCITA = Globs.DEF_DOUBLE;
	String PARTITECAPI_STATO = "";
	Double PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
	Double CF_TOTPESO = Globs.DEF_DOUBLE;
	Double CF_TOTCOSTO = Globs.DEF_DOUBLE;
	Double CF_TOTVENDITA = Globs.DEF_DOUBLE;
	Double CF_TOTRICAVO = Globs.DEF_DOUBLE;
	
	private MyLabel lbl_allevnasc_des;
	private MyLabel lbl_allevingr_des;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_capoiniz_des;
	private MyLabel lbl_capofine_des;
	private MyLabel lbl_matmac_des;
	private Print_Export export;
	
	/**
	 * Updates the linked text on focus loss through settaText; gaining focus does nothing.
	 */
	class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent arg0) { 
         
        }
		@Override
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());	
		}    	
	}
	
	
	/**
	 * Copies the coordinate rows from numprog_start onward into the export maps; only rows whose
	 * coordi_object is 1 or 2 are used, so other object kinds are skipped.
	 */
	public void setta_dati(ResultSet rs_coordi, int numprog_start) {
		try {
			String param ="", valore="";
			// Only vettdc is rebuilt here, so detail values from an earlier call are dropped while
			// vettdf keeps its entries and gets new ones put over the old keys.
			export.vettdc = new HashMap<String, String>();
			// The result set must be scrollable, because it is rewound with first() on every call;
			// the loop stops once isAfterLast() is true.
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) {
				if (rs_coordi.getInt("coordi_numprog") >= numprog_start) {
					if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
						param = rs_coordi.getString("coordi_param");
						valore = Globs.DEF_STRING;
						// object 2 takes its value from the form, otherwise from the data result set
						if (rs_coordi.getInt("coordi_object") == 2) {
							if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
								valore = lbl_matmac_des.getText();
							} else if (param.equalsIgnoreCase("SPECIEDESC")) {
								// getSelectedItem() on an empty combo gives null, and toString()
								// on it would throw here, outside the SQLException catch.
								valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
							} else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
			   					valore = lbl_capoiniz_des.getText();
			   				} else if (param.equalsIgnoreCase("CODCAPOFINE")) {
			   					valore = lbl_capofine_des.getText();
			   				} else if (param.equalsIgnoreCase("DATAINIZ")) {
			   					// The date range for DATAINIZ and DATAFINE is always written as an
			   					// empty string, whatever the form holds.
			   					valore = "";
			   				} else if (param.equalsIgnoreCase("DATAFINE")) {
			   					valore = "";
			   				} else if (param.equalsIgnoreCase("DTNASCINIZ")) {
			   					valore = txt_vett.get("dtnasciniz").getText();
			   				} else if (param.equalsIgnoreCase("DTNASCFINE")) {
			   					valore = txt_vett.get("dtnascfine").getText();
			   				} else if (param.equalsIgnoreCase("DTMORTEINIZ")) {
			   					valore = txt_vett.get("dtmorteiniz").getText();
			   				} else if (param.equalsIgnoreCase("DTMORTEFINE")) {
			   					valore = txt_vett.get("dtmortefine").getText();
			   				} else if (param.equalsIgnoreCase("DTINGSTAINIZ")) {
			   					valore = txt_vett.get("dtingstainiz").getText();
			   				} else if (param.equalsIgnoreCase("DTINGSTAFINE")) {
			   					valore = txt_vett.get("dtingstafine").getText();
			   				} else if (param.equalsIgnoreCase("DTUSCSTAINIZ")) {
			   					valore = txt_vett.get("dtuscstainiz").getText();
			   				} else if (param.equalsIgnoreCase("DTUSCSTAFINE")) {
			   					valore = txt_vett.get("dtuscstafine").getText();
			   				} else if (param.equalsIgnoreCase("DTMACINIZ")) {
			   					valore = txt_vett.get("dtmaciniz").getText();
			   				} else if (param.equalsIgnoreCase("DTMACFINE")) {
			   					valore = txt_vett.get("dtmacfine").getText();
			   				} else if (param.equalsIgnoreCase("DTRIFER")) {
			   					valore = txt_vett.get("dtrifer").getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_PREMIO")) {
			   					valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();
			   				} else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) {
			   					valore = lbl_allevnasc_des.getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) {
			   					valore = lbl_allevingr_des.getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_PROPR")) {
			   					valore = lbl_propr_des.getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_FIERA")) {
			   					valore = lbl_fiera_des.getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) {
			   					valore = lbl_locstaz_des.getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) {
			   					valore = lbl_catspec_des.getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_SESSO")) {
			   					valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
			   				} else if (param.equalsIgnoreCase("ABILMAC")) {
			   					valore = cmb_vett.get("abilmac").getSelectedItem().toString();
			   				} else if (param.equalsIgnoreCase("POSREGINIZ")) {
			   					valore = txt_vett.get("posreginiz").getText();
			   				} else if (param.equalsIgnoreCase("POSREGFINE")) {
			   					valore = txt_vett.get("posregfine").getText();
			   				} else if (param.equalsIgnoreCase("RIGACORPOPROG")){
			   					// The running totals and state fields are turned into text through
			   					// String.valueOf, so a null Double or String becomes the text
			   					// "null", not an empty value.
			   					valore = String.valueOf(RIGACORPOPROG);
			   				} else if (param.equalsIgnoreCase("TOTCAPISPECIE")){
			   					valore = String.valueOf(TOTCAPISPECIE);
			   				} else if (param.equalsIgnoreCase("TOTCAPIGEN")){
			   					valore = String.valueOf(TOTCAPIGEN);
			   				} else if (param.equalsIgnoreCase("COSTI_DATARIF")){
			   					valore = String.valueOf(COSTI_DATARIF);
			   				} else if (param.equalsIgnoreCase("COSTI_DATATIP")){
			   					valore = String.valueOf(COSTI_DATATIP);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_ENTRATA")){
			   					valore = String.valueOf(PARTITECAPI_ENTRATA);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_USCITA")){
			   					valore = String.valueOf(PARTITECAPI_USCITA);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_STATO")){
			   					valore = String.valueOf(PARTITECAPI_STATO);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_MARGINE")){
			   					valore = String.valueOf(PARTITECAPI_MARGINE);
			   				}  else if (param.equalsIgnoreCase("CF_TOTCOSTO")){
			   					valore = String.valueOf(CF_TOTCOSTO);
			   				}  else if (param.equalsIgnoreCase("CF_TOTPESO")){
			   					valore = String.valueOf(CF_TOTPESO);
			   				}  else if (param.equalsIgnoreCase("CF_TOTVENDITA")){
			   					valore = String.valueOf(CF_TOTVENDITA);
			   				}  else if (param.equalsIgnoreCase("CF_TOTRICAVO")){
			   					// An object 2 parameter with no matching branch keeps
			   					// Globs.DEF_STRING.
			   					valore = String.valueOf(CF_TOTRICAVO);
			   				}
		   				} else {
		   					// Object 1 rows read the column named by coordi_param from the current
		   					// row of export.rs_dati, so that set must already sit on the row being
		   					// printed; a missing column name throws SQLException and ends the
		   					// whole loop.
		   					valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
		   				}
						// coordi_type 1 puts the value in vettdf, any other type in vettdc; a
						// parameter that shows up twice keeps the last value read.
						if (rs_coordi.getInt("coordi_type") == 1) {
							export.vettdf.put(param, valore);
						} else {
							export.vettdc.put(param, valore);
						}
					}
				}
				// The cursor moves forward on every row, matched or not, so each coordinate row is
				// looked at just once.
				rs_coordi.next();
			}	
		} catch (SQLException e) {
			// Any SQL error stops the copy partway, so the maps keep whatever was put in before
			// the failure.
			Globs.gest_errore(context, e, true, false);
		}
	}
	
}
