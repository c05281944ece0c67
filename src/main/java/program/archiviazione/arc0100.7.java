package program.archiviazione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

@SuppressWarnings("serial")
public class arc0100 extends Application {

	private String progname = "arc0100";

	public Connection conn = null;
	
	private String coordi_code = Globs.DEF_STRING;				// codice layout
	private String coordi_progr = Globs.DEF_STRING;				// programma del layout
	private MyLabel lbltb_layout = null;
	private MyButton btntb_layout = null;		// elenca layout
	private MyButton btntb_preview= null;
	private MyButton btntb_print2 = null;
	private MyButton btntb_genpdf = null;

	public Pers_Form baseform = null;
	
	
//	Gestione eventi Toolbar
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// The lookup button only opens a master-data program when the focus is on the
				// customer/supplier code field; otherwise it just returns focus.
				if (getCompFocus() == txt_vett.get("arcdocs_cliforcode")) { 
					String param = Globs.DEF_STRING;
					// A parameter string is built only when a code has been entered; with the
					// default value the program opens with no preset keys.
					if (!((MyTextField) txt_vett.get("arcdocs_cliforcode")).getInt().equals(Globs.DEF_INT)) {
						// The type combo index is passed as the fixed key and the typed code as
						// the temporary key, separated by a space.
						param = Gest_Lancio.PAR_FIXKEYS+"="+"clifor_codetype"+"="+((MyComboBox) cmb_vett.get("arcdocs_clifortype")).getSelectedIndex()+" "+
								Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+((MyTextField) txt_vett.get("arcdocs_cliforcode")).getText();
					}
					// Customer type opens ges0200; every other type opens ges0300.
					if (((MyComboBox) cmb_vett.get("arcdocs_clifortype")).getSelectedIndex() == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
					} else {
						MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
					}
				}
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Unlike the other print buttons, this one only checks the permission and goes no
				// further.
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

			} else if (event.getSource() == btntb_preview) {
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				stampa(Print_Export.EXP_PREVIEW);

			} else if (event.getSource() == btntb_print2) {
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				stampa(Print_Export.EXP_DIRETTA);

			} else if (event.getSource() == btntb_genpdf) {
				// PDF export is gated by the export permission, not the print one.
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				stampa("EXPORT");

			} else if (event.getSource() == btntb_layout) {
				
				ListParams lp = new ListParams("coordi");
				// Lists layouts of this user or with an empty user, for this program and type 0;
				// the user name is inserted straight into the text.
				lp.WHERE = " @AND coordi_utente = '"+Globs.UTENTE.getString("utenti_name")+"'"+
						   " OR "+"coordi_utente" +" = ''"+
				           " @AND "+"coordi_progr" +" = '"+gl.applic+"'"+
						   " @AND "+"coordi_type"  +" = "+0;
				lp.LARGCOLS = new Integer[] {100, 500, 80};
				lp.NAME_COLS= new String[] {"Codice Layout","Descrizione"};
				lp.DB_COLS   = new String[] {"coordi_code","coordi_descript"};
				
				HashMap<String,String> valoresel = Coordi.lista(null, gl.applic,"Lista Layout per "+gl.titolo,null,lp);
				// An empty map means nothing was chosen, so the current layout stays as it was.
				if(valoresel.size() != 0 ) {
					coordi_code = valoresel.get("coordi_code");
					coordi_progr = valoresel.get("coordi_progr");
					lbltb_layout.setText(valoresel.get("coordi_code")+" - "+valoresel.get("coordi_descript"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout",coordi_code);
					// The chosen layout code is saved as this program's layout parameter.
					Parapps.setRecord(null, gl.applic, values);
				}

			} else {
				// Any other button is handed to the toolbar's default handling under this
				// program's name.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
		}

	}
}
