/*
 * Maintains one row of the clifor table, for customers or for suppliers: TYPE_CLIFOR holds which,
 * defaults to Clifor.TYPE_CLI and is replaced by a clifor_codetype fixed key passed at launch. The
 * constructor connects to the company database, builds every panel and field map in initialize,
 * attaches listeners in settaeventi and loads the selected list row with settacampi. Data flows
 * from the table row into the txt_vett, cmb_vett, chk_vett and txa_vett maps, through settaText
 * for descriptions and balances, and back out through checkChiavi, checkDati and scriviDB to
 * DatabaseActions. TBListener handles the toolbar and must capture orig_clifor on Modifica before
 * scriviDB runs. PopupListener turns the dashboard popup menus into list dialogs or launches of
 * other programs for the current subject.
 */
package program.base;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.CheckPivaWS;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.utility.home.RubricaPanel;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import java.awt.Component;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Abicab;
import program.db.generali.Paesi;
import program.db.generali.Regfisc;
import program.db.generali.Tabvett;
import program.db.generali.Valute;
import program.vari.Main;
import java.util.Map.Entry;
import program.db.generali.Lang;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import java.util.Map;
import program.db.generali.Tabtit;
import program.globs.Popup_ConfMulti;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import program.db.aziendali.Barcode128;
import program.db.aziendali.Contratti;
import program.db.aziendali.Tabmovfido;
import program.globs.GenCodFis;
import program.globs.ListParams;
import program.globs.Popup_Attesa;
import program.utility.openapi.OpenApi;
import java.util.Calendar;
import program.archiviazione.Popup_Arcdoc;
import program.archiviazione.Popup_ArcdocLis;
import program.contabilitue0.Popup_MovconList;
import program.db.aziendali.Arcmaildest;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Commen;
import program.db.aziendali.Giavuo;
import program.db.aziendali.Whatsapparc;
import program.db.generali.Appuntamenti;
import program.effetti.Popup_Scadenze;
import program.globs.ConvColumn;
import program.magazzino.Popup_Documenti;
import program.magazzino.Popup_MovmagList;
import program.magazzino.Popup_RicercaProd;
import program.magazzino.Popup_RicercaProdCheck;
import program.utility.home.Popup_Appunt;
import program.utility.sms.SmsDlg;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.selenium.SeleniumSS;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTabbedPane;
import program.globs.Gest_Table;
import program.globs.MyImages;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Maintenance form for a customer or supplier record. TYPE_CLIFOR picks which of the two kinds is
 * edited and drives the type codes passed to the lookups and the sign used in the
 * available-balance calculation.
 *
 * Record form for the clifor table, fixed to the customer type: every key it reads and writes
 * carries clifor_codetype equal to TYPE_CLIFOR.
 */
public class ges0200 extends Application 
{
	private static final long serialVersionUID = 1L;
	
	/* costanti*/
	private String progname = "ges0200";
	/**
	 * Table name that initialize hands to ListParams for the record list. The rest of the form
	 * addresses the same table with the literal "clifor" and always keys rows by clifor_codetype
	 * plus clifor_code.
	 */
	private String tablename = "clifor";
	
	//
	//DICHIARAZIONE VARIABILI
	//----------------------------------- 
	/* variabili */
	//Parametri Applicazione
	public Connection conn = null;
	
	/**
	 * One listener instance serves every editable field: settaeventi registers it through
	 * baseform.setDatiFocus and also on clifor_code. On focus loss it passes the component to
	 * settaText, which then runs only the lookup tied to that field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Copy of the selected table row, taken by TBListener when Modifica is pressed on an existing
	 * record. It stays null for new and duplicated records. scriviDB compares mastro, conto and
	 * fido against it and sets it back to null at the end of each save.
	 */
	private MyHashMap orig_clifor = null;
	
	// Valori non contenuti nei TXT DEF
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	
	/**
	 * One ActionListener shared by every JMenuItem in the SMS, WhatsApp and dashboard popups. It
	 * tells items apart by object identity, and tells buttons apart through the popup's invoker.
	 */
	private PopupListener poplistener = new PopupListener();
	
	//Gestione Menu Tendina
	private JPopupMenu popup_wanum = null;
	/**
	 * Each popup menu below is created in initialize and opened by a mouse listener on its button.
	 * The JMenuItem fields are kept so that PopupListener can compare the event source against
	 * them with ==.
	 */
	private JMenuItem popup_wanum_send = null;
	private JMenuItem popup_wanum_chat = null;
	private JPopupMenu popup_sms = null;
	private JMenuItem popup_sms_send = null;
	private JMenuItem popup_sms_gest = null;
	private JPopupMenu popup_esconto = null;
	private JMenuItem popup_esconto_vis = null;
	private JMenuItem popup_escontoanal_print = null;
	private JMenuItem popup_escontosint_print = null;
	private JPopupMenu popup_schedacont = null;
	private JMenuItem popup_schedacont_vis = null;
	private JMenuItem popup_schedacont_print = null;
	private JPopupMenu popup_scadenze = null;
	private JMenuItem popup_scadenze_vis = null;
	private JMenuItem popup_scadenze_print = null;
	private JMenuItem popup_scadenze_letsol = null;
	private JMenuItem popup_scadenze_letins = null;
	private JPopupMenu popup_fatturato = null;
	private JMenuItem popup_fattclf_print = null;
	private JMenuItem popup_fattpro_print = null;
	private JPopupMenu popup_docs = null;
	private JMenuItem popup_docs_vis = null;
	private JMenuItem popup_docs_print = null;
	private JMenuItem popup_docs_rist = null;
	private JMenuItem popup_docs_gest = null;
	private JPopupMenu popup_schedamag = null;
	private JMenuItem popup_schedamag_vis = null;
	private JMenuItem popup_schedamag_anal_print = null;
	private JMenuItem popup_schedamag_sint_print = null;
	private JPopupMenu popup_commen = null;
	private JMenuItem popup_commen_vis = null;
	private JMenuItem popup_commen_ges = null;
	private JPopupMenu popup_email = null;
	private JMenuItem popup_email_vis = null;
	private JMenuItem popup_email_vis_su = null;
	private JMenuItem popup_email_print = null;
	private JPopupMenu popup_wa = null;
	private JMenuItem popup_wa_vis = null;
	private JMenuItem popup_wa_vis_su = null;
	private JMenuItem popup_wa_print = null;
	private JPopupMenu popup_arcdocs = null;
	private JMenuItem popup_arcdocs_ins = null;
	private JMenuItem popup_arcdocs_vis1 = null;
	private JMenuItem popup_arcdocs_vis2 = null;
	private JMenuItem popup_arcdocs_ges = null;
	private JPopupMenu popup_clifornote = null;
	private JMenuItem popup_clifornote_vis = null;
	private JMenuItem popup_clifornote_ges = null;
	private JMenuItem popup_clifornote_print = null;
	private JPopupMenu popup_cliforappunt = null;
	private JMenuItem popup_cliforappunt_new = null;
	private JMenuItem popup_cliforappunt_vis = null;
	private JMenuItem popup_cliforappunt_print = null;
	private JPopupMenu popup_dettmaga = null;
	private JMenuItem popup_dettmaga_print = null;
	private JPopupMenu popup_saldocont = null;
	private JMenuItem popup_saldocont_print = null;
	private JPopupMenu popup_listini = null;
	private JMenuItem popup_listini_vis = null;
	private JPopupMenu popup_vuoti = null;
	private JMenuItem popup_giacvuoti_vis = null;
	private JMenuItem popup_giacvuoti_print = null;
	private JMenuItem popup_movvuoti_vis = null;
	private JMenuItem popup_movvuoti_print = null;
	/**
	 * One description label shared by the ABI and CAB fields. It is kept outside lbl_vett, so the
	 * settaStato loop over lbl_vett never enables or disables it. Abicab.findrecord_obj in
	 * settaText and Abicab.btnrecord_obj in settaeventi both write into it.
	 */
	private MyLabel lbl_abicab_desc = null;
	/**
	 * Created in initialize. It stays null when the constructor stops after a failed connection,
	 * which is why settaStato and settacampi return at once when it is null.
	 */
	public Gest_Form baseform = null; // oggetto della Form associata
	
	/**
	 * Adapter that sends focus loss on a data field to settaText.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e) {}

		/**
		 * Passes only the component that lost focus. settaText compares it with each field and
		 * also requires isTextChanged, so moving through an unchanged field does not run any
		 * database lookup.
		 */
		public void focusLost(FocusEvent e) 
		{
			//aggiorno i dati collegati al componente che ha perso il fuoco
			settaText(e.getComponent());
		}
	}
		
	/**
	 * Validates the partita IVA when check_pi is true and the codice fiscale when check_cf is
	 * true; checkdup adds a search for other records of the same type that hold the same value.
	 * savedoc selects the save-time behaviour: most failures become a Yes/No prompt that can keep
	 * the value, and the online check of foreign numbers is skipped. With savedoc false every
	 * failure shows a message and returns false. checkDati calls it with all flags true; the two
	 * check buttons pass savedoc false.
	 */
	private boolean check_picf(boolean check_pi,boolean check_cf,boolean checkdup,boolean savedoc)
	{
		// The partita IVA rules apply only when it was requested. The codice fiscale block further
		// down can still run in the same call.
		if(check_pi)
		{
			// A non-empty VAT field is validated. With an empty VAT field the else branch below
			// looks at the codice fiscale instead, and only when the subject is not marked
			// private.
			if(!txt_vett.get("clifor_ragpiva").getText().isEmpty())
			{
				// A private subject normally has no VAT number. Italian private subjects are
				// rejected outright. Foreign ones return true at once, which skips the pattern
				// test, the duplicate search and all codice fiscale checks, even when check_cf is
				// true.
				if(chk_vett.get("clifor_ragprivat").isSelected())
				{
					if(txt_vett.get("clifor_ragnaz").getText().equals("IT"))
					{	
						Globs.mexbox(context, "Attenzione","Il campo partita iva non può essere valorizzato insieme al campo soggetto privato!",JOptionPane.WARNING_MESSAGE);
						baseform.setFocus(txt_vett.get("clifor_ragpiva"));
						return false;
					}
					else
					{
						//ha piva straniera
						return true;
					}
				}
				
				// One alternative per country prefix, each followed by its own digit or letter
				// layout. String.matches requires the whole text to fit a single alternative, and
				// a nation code that has no alternative here never matches.
				String pattern = "((ATU|DK|FI|HU|LU|MT|SI)[0-9]{8}|(BE|BG)[0-9]{9,10}|(ES([0-9]|[A-Z])[0-9]{7}([A-Z]|[0-9]))|(HR|IT|LV)[0-9]{11}|CY[0-9]{8}[A-Z]|CZ[0-9]{8,10}|(DE|EE|EL|GB|PT)[0-9]{9}|FR[A-Z0-9]{2}[0-9]{8}[A-Z0-9]|IE[0-9]{7}[A-Z0-9]{2}|LT[0-9]{9}([0-9]{3})?|NL[0-9]{9}B([0-9]{2})|PL[0-9]{10}|RO[0-9]{2,10}|SK[0-9]{10}|SE[0-9]{12})";
				String piva = txt_vett.get("clifor_ragpiva").getText();
				// piva is the number without the nation prefix. When the field starts with the
				// nation code, every occurrence of that code is removed: nation IT with text
				// IT01234567890 gives 01234567890.
				if(piva.startsWith(txt_vett.get("clifor_ragnaz").getText())) piva = piva.replaceAll(txt_vett.get("clifor_ragnaz").getText(), "");
				String piva_naz = txt_vett.get("clifor_ragpiva").getText(); 
				// piva_naz always carries the prefix: nation IT with text 01234567890 gives
				// IT01234567890. That value fits the (HR|IT|LV) branch, which expects eleven
				// digits.
				if(!piva_naz.startsWith(txt_vett.get("clifor_ragnaz").getText())) piva_naz = txt_vett.get("clifor_ragnaz").getText() + txt_vett.get("clifor_ragpiva").getText();  
				if(!piva_naz.matches(pattern)) 
				{
					// Outside a save an invalid layout stops the check at once. During a save the
					// user may go on, and on No focus returns to the VAT field.
					if(!savedoc)
					{
						Globs.mexbox(context, "Attenzione", "Partita IVA non valida!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else
					{
						Object[] opt = {"    Si    ","    No    "};	
						int ret = Globs.optbox(context,"Attenzione","Partita IVA non valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
						if(ret!=0)
						{
							baseform.setFocus(txt_vett.get("clifor_ragpiva"));
							return false;
						}	
					}
				}
				
				// Italian numbers get a second test, GlobsBase.checkPI on the unprefixed digits.
				// Other nations are sent to CheckPivaWS.check instead, but only outside a save, so
				// saving a record never waits on that web call.
				if(txt_vett.get("clifor_ragnaz").getText().equalsIgnoreCase("IT"))
				{
					 if(!GlobsBase.checkPI(piva))
					 {
						 if(!savedoc)
						 {
								Globs.mexbox(context, "Attenzione", "Partita IVA non valida!", JOptionPane.WARNING_MESSAGE);
								return false;
						 }
						 else
						 {
								Object[] opt = {"    Si    ","    No    "};	
								int ret = Globs.optbox(context,"Attenzione","Partita IVA non valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
								if(ret!=0)
								{
									baseform.setFocus(txt_vett.get("clifor_ragpiva"));
									return false;
								}	
						 }
					 }	 
				}
				else
				{
					 if(!savedoc)
					 {
					   // A false result ends the method with false and no message of its own;
					   // messages are left to CheckPivaWS.
					   if(!CheckPivaWS.check(context,txt_vett.get("clifor_ragnaz").getText(),piva,true)) 
						 return false;
					 }
				}
				
				
				/*
				 * CHECK PARTITA IVA GIA ASSEGNATA
				 */
				if(checkdup)
				{
					// The duplicate search runs only when checkdup is true. It selects rows of the
					// same type, customer or supplier, that hold exactly the same VAT text, so an
					// equal number stored on a record of the other type is not found here.
					DatabaseActions tab = new DatabaseActions(context,conn,"clifor",this.progname);
					tab.where.put("clifor_codetype",TYPE_CLIFOR);
					tab.where.put("clifor_ragpiva",txt_vett.get("clifor_ragpiva").getText());
					try 
					{
						// The loop reads the current row before calling next, so it expects select
						// to return either null or a set already on its first row.
						ResultSet rs = tab.select();
						if (rs != null)
						{
							while(!rs.isAfterLast())
							{
								String mex = "";
								String desc_clifor = "Cliente";
								// The message names the other record as Cliente or Fornitore,
								// following the type being edited.
								if (this.TYPE_CLIFOR.equals(Clifor.TYPE_FOR)) desc_clifor = "Fornitore";
								String tmpcode = "";
					        	String tmpragsoc = "";
								tmpcode = rs.getString("clifor_code");
								tmpragsoc = rs.getString("clifor_ragsoc");
								// A row whose code equals the code on the form is the record
								// itself, so re-saving an existing record does not report itself
								// as a duplicate.
								if (!tmpcode.equals(txt_vett.get("clifor_code").getText()))
								{
									// Outside a save the first conflicting row ends the check.
									// During a save each conflicting row asks in turn, and one No
									// aborts.
									if(!savedoc)
									{
										Globs.mexbox(context, "Attenzione", "Partita IVA già Assegnata al " + desc_clifor + ":\n\n"+ tmpcode + " - " + tmpragsoc, JOptionPane.WARNING_MESSAGE);
										return false;
									}
									else
									{
										mex = "Partita IVA già Assegnata al " + desc_clifor + ":\n" + tmpcode + " - " + tmpragsoc + " \n\n Vuoi Continuare Comunque?";
										Object[] opt = {"    Si    ","    No    "};	
										int ret = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
										if(ret!=0)
										{
											baseform.setFocus(txt_vett.get("clifor_ragpiva"));
											return false;
										}
									}
								}
								rs.next();
							}
							rs.close();
						}
					} 
					catch (SQLException e) 
					{
						// A SQL error is reported but does not fail validation; execution
						// continues with the remaining checks.
						Globs.gest_errore(context,e,true,false);
					}
				}
			}
			else if(!chk_vett.get("clifor_ragprivat").isSelected())
			{
				// No VAT number and no private flag: an empty codice fiscale is reported as an
				// invalid VAT number, blocking outside a save and asking during a save.
				if((txt_vett.get("clifor_ragcf").getText().isEmpty()))
				{
					if(!savedoc)
					{
						Globs.mexbox(context, "Attenzione", "Partita IVA non valida!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else
					{
						Object[] opt = {"    Si    ","    No    "};	
						int ret = Globs.optbox(context,"Attenzione","Partita IVA non valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
						if(ret!=0)
						{
							baseform.setFocus(txt_vett.get("clifor_ragpiva"));
							return false;
						}	
					}
				}
				else if((!txt_vett.get("clifor_ragcf").getText().startsWith("8") && !txt_vett.get("clifor_ragcf").getText().startsWith("9")))
				{
					// A codice fiscale that starts with neither 8 nor 9 means a code was entered
					// for a subject not flagged private. The prompt moves focus to the private
					// checkbox so the user can tick it.
					if(!savedoc)
					{
						Globs.mexbox(context, "Attenzione", "E' stato inserito un codice fiscale senza selezionare l'opzione del soggetto privato!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else
					{
						Object[] opt = {"    Si    ","    No    "};	
						int ret = Globs.optbox(context,"Attenzione","E' stato inserito un codice fiscale senza selezionare l'opzione del soggetto privato, Continuare Comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
						if(ret!=0)
						{
							baseform.setFocus(chk_vett.get("clifor_ragprivat"));
							return false;
						}	
					}
				}
				else if(!savedoc)
				{
					// A codice fiscale starting with 8 or 9 is still refused outside a save.
					// During a save it passes without a prompt. For example a value starting with
					// 9 and an empty VAT field is accepted by checkDati but rejected by the VAT
					// check button.
					Globs.mexbox(context, "Attenzione", "Partita IVA non valida!", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		// The codice fiscale rules apply only when requested. The private-foreign early return
		// above can prevent this block from being reached.
		if(check_cf)
		{
			// Outside a save an empty codice fiscale is always an error, whatever the private
			// flag. During a save an empty value moves on to the branches below.
			if(!savedoc && txt_vett.get("clifor_ragcf").getText().isEmpty())
			{
				Globs.mexbox(context, "Attenzione", "Codice fiscale non valido!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			else if(chk_vett.get("clifor_ragprivat").isSelected())
			{
				// Private subjects have their code checked with GlobsBase.checkCF only when the
				// nation is IT. A foreign private subject passes with any value, including an
				// empty one.
				if(txt_vett.get("clifor_ragnaz").getText().equalsIgnoreCase("IT") && ((txt_vett.get("clifor_ragcf").getText().isEmpty() || !GlobsBase.checkCF(txt_vett.get("clifor_ragcf").getText()))))
				{
					if(!savedoc)
					{
						Globs.mexbox(context, "Attenzione", "Codice fiscale non valido!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else
					{
						Object[] opt = {"    Si    ","    No    "};	
						int ret = Globs.optbox(context,"Attenzione","Codice fiscale non valido. Continuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
						if(ret!=0)
						{
							baseform.setFocus(txt_vett.get("clifor_ragcf"));
							return false;
						}
					}    
				}
			}
			else if(!txt_vett.get("clifor_ragcf").getText().isEmpty() && txt_vett.get("clifor_ragcf").getText().length()!=11 && !GlobsBase.checkCF(txt_vett.get("clifor_ragcf").getText()))
			{
				// Subjects that are not private are tested only when the code is non-empty, is not
				// eleven characters long and fails checkCF. An eleven-character value is accepted
				// without any test; a sixteen-character value goes through checkCF.
				if(!savedoc)
				{
					Globs.mexbox(context, "Attenzione", "Codice fiscale non valido!", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				else
				{
					Object[] opt = {"    Si    ","    No    "};	
					int ret = Globs.optbox(context,"Attenzione","Codice fiscale non valido. Continuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					if(ret!=0)
					{
						baseform.setFocus(txt_vett.get("clifor_ragcf"));
						return false;
					}	
				}    
			}	
			
			/*
			 * CHECK COD FISC GIA ASSEGNATA
			 */
			if(checkdup && !txt_vett.get("clifor_ragcf").getText().isEmpty())
			{
				// Same duplicate search as for the VAT number, keyed on clifor_ragcf within the
				// same type. It runs only for a non-empty code. When the user answers No during a
				// save, focus goes to the partita IVA field.
				DatabaseActions tab = new DatabaseActions(context,conn,"clifor",this.progname);
				tab.where.put("clifor_codetype",TYPE_CLIFOR);
				tab.where.put("clifor_ragcf",txt_vett.get("clifor_ragcf").getText());
				try 
				{
					ResultSet rs = tab.select();
					if (rs != null)
					{
						while(!rs.isAfterLast())
						{
							String mex = "";
							String desc_clifor = "Cliente";
							if (this.TYPE_CLIFOR.equals(Clifor.TYPE_FOR)) desc_clifor = "Fornitore";
							String tmpcode = "";
				        	String tmpragsoc = "";
							tmpcode = rs.getString("clifor_code");
							tmpragsoc = rs.getString("clifor_ragsoc");
							if (!tmpcode.equals(txt_vett.get("clifor_code").getText()))
							{
								if(!savedoc)
								{
									Globs.mexbox(context, "Attenzione", "Codice Fiscale già Assegnato al " + desc_clifor + ":\n\n"+ tmpcode + " - " + tmpragsoc, JOptionPane.WARNING_MESSAGE);
									return false;
								}
								else
								{
									mex = "Codice Fiscale già Assegnato al " + desc_clifor + ":\n" + tmpcode + " - " + tmpragsoc + " \n\n Vuoi Continuare Comunque?";
									Object[] opt = {"    Si    ","    No    "};	
									int ret = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
									if(ret!=0)
									{
										baseform.setFocus(txt_vett.get("clifor_ragpiva"));
										return false;
									}
								}
							}
							rs.next();
						}
						rs.close();
					}
				} 
				catch (SQLException e) 
				{
					// A query failure is reported and validation carries on, as in the VAT search.
					Globs.gest_errore(context,e,true,false);
				}
			}
		}
		// Reached when every requested check passed or the user chose to continue at each prompt.
		return true;
	}
	
	/**
	 * Builds the form for the program launched through gl. args is not read here; launch options
	 * come from gl.fixkeys.
	 */
	public ges0200(Gest_Lancio gl,String args) 
	{
		// Local timing switch. When true the start and end of construction are printed with
		// Globs.logdf; it is set to false here.
		boolean check_time = false;
		if(check_time)
		{
			System.out.println(this.getClass().getSimpleName()+" INIZIO = "+Globs.logdf.format(new Date()));
		}
		
		// Opens its own connection to the company database; finalize disconnects it. On failure
		// the constructor returns before gl is stored and before any component exists, so baseform
		// stays null.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn); 
		if(conn == null) 
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		
		// A clifor_codetype fixed key in the launch parameters replaces the default type. It has
		// to be read before initialize, which uses TYPE_CLIFOR for the list key, the list filter,
		// the key label and the duplicate button text.
		String clifortype = Gest_Lancio.getTmpFixValue(gl.fixkeys,"clifor_codetype",Gest_Lancio.PAR_VALUE);
    	if(!Globs.checkNullEmpty(clifortype)) 
    	{
    		this.TYPE_CLIFOR = Globs.chartoint(clifortype);
    	}
		
		// Gest_Color is created before initialize, but setComponents is called afterwards so the
		// freshly built components receive the colours.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		
		// settaeventi needs the buttons and fields created in initialize and the baseform toolbar.
		// settacampi then shows the selected row in view mode.
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
		
		if(check_time)
		{
			System.out.println(this.getClass().getSimpleName()+" FINE = "+Globs.logdf.format(new Date()));
		}
	}
	
	/* ************************************************************************************
	 * METODI VARI
	 * ************************************************************************************
	 * 
	 * */
	private String listamail()
	{
		// Opens the address book limited to email entries with single selection. Returns the
		// destval of the first selected entry, or null when the user closes the dialog without
		// choosing. The find buttons overwrite their field only when the result is non-empty.
		String email = null;
		MyHashMap values = new MyHashMap();
		values.put("SINGLESELDEST",true);
		values.put("typedest",RubricaPanel.TYPE_EMAIL);
		ArrayList<MyHashMap> ret = Popup_RubricaCheck.showDialog(null, null, null, values);
		if(ret!=null && ret.size()>0)
		{
			email = ret.get(0).getString("destval");
		}
		
		return email;
	}
	
	private void inviamail(String destin)
	{
		// The recipient list stays null when the field is empty, so Popup_Mail opens without a
		// prefilled recipient.
		ArrayList<String> dest = null;
		if(!Globs.checkNullEmpty(destin))
		{
			dest = new ArrayList<String>();
			dest.add(destin);
		}
		MyHashMap mailvalues = new MyHashMap();
		mailvalues.put(SendEmail.DESTIN_A,dest);
		// A null popup or null mailvalues means the user cancelled, and nothing is sent.
		Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues);
		if (pop_mail != null && pop_mail.mailvalues != null) 
		{
			SendEmail sm = new SendEmail(gl);
			// When the chosen account cannot be set, the message is dropped without a further
			// notice from this method.
			if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) 
			{
				sm.mailvalues.put(SendEmail.DESTIN_A,pop_mail.mailvalues.get(SendEmail.DESTIN_A));
				sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
				sm.mailvalues.put(SendEmail.DESTIN_CCN,pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));  
				sm.mailvalues.put(SendEmail.OGGETTO,pop_mail.mailvalues.getString(SendEmail.OGGETTO));
				sm.mailvalues.put(SendEmail.TESTO,pop_mail.mailvalues.getString(SendEmail.TESTO));
				sm.mailvalues.put(SendEmail.ALLEGALTRI,pop_mail.mailvalues.get(SendEmail.ALLEGALTRI));        
				// The subject type and code travel with the message, alongside the To, Cc, Bcc,
				// subject, text and attachment values copied from the popup.
				sm.mailvalues.put(SendEmail.CLIFORTYPE,this.TYPE_CLIFOR);
				sm.mailvalues.put(SendEmail.CLIFORCODE,txt_vett.get("clifor_code").getInt());
				// send receives true; any result of the send is not checked here.
				sm.send(true);
			}
		}
	}

  /**
   * Risolve e mostra le descrizioni collegate ai codici digitati.
   */
  @Override
  public void settaText( Component comp ) {

    // Declared outside the try so that the finally block can close whichever ResultSet is still
    // open.
    ResultSet coordi = null;
    ResultSet tabdoc = null;

    // Every block below follows one rule: it runs when comp is null, meaning a full refresh as
    // called by settacampi, or when comp is that field and its text changed. comp == null is
    // tested first, so comp.equals is never called on null. The balance calculations further down
    // run on every call.
    try {

      /*
       * Cerca le descrizioni
       */
      if( comp == null || (comp.equals(txt_vett.get( "clifor_ragnaz" )) && txt_vett.get( "clifor_ragnaz" ).isTextChanged()) ) {
        // Paesi type 0 resolves nations and type 1 regions, the same types that the Lista Nazioni
        // and Lista Regioni buttons pass to Paesi.lista.
        Paesi.findrecord_obj( conn, 0, txt_vett.get( "clifor_ragnaz" ),
            null, null, null, lbl_vett.get( "clifor_ragnaz" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_ragreg" )) && txt_vett.get( "clifor_ragreg" ).isTextChanged()) ) {
        Paesi.findrecord_obj( conn, 1, null, txt_vett.get( "clifor_ragreg" ),
            null, null, lbl_vett.get( "clifor_ragreg" ), null );
      }

      // && binds tighter than ||, so the clifor_conto part of the condition reads as one pair and
      // is checked only after the null test and the mastro pair fail. A change to either field
      // resolves both together.
      if( comp == null || (comp.equals(txt_vett.get( "clifor_mastro" )) && txt_vett.get( "clifor_mastro" ).isTextChanged()) ||
          comp.equals(txt_vett.get( "clifor_conto" )) && txt_vett.get( "clifor_conto" ).isTextChanged() ) {
        // Chart-of-accounts type 1 is used for customers and 2 for suppliers, matching the type
        // checkDati passes to Pconti.findrecord and the filter of the account list button.
        Integer typeco = 1; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) typeco = 2; // Fornitori
        Pconti.findrecord_obj( conn, typeco, txt_vett.get( "clifor_mastro" ), txt_vett.get( "clifor_conto" ), null,
            lbl_vett.get( "clifor_conto" ), Globs.DEF_STRING );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_contrpar_mm" )) && txt_vett.get( "clifor_contrpar_mm" ).isTextChanged()) ||
          comp.equals(txt_vett.get( "clifor_contrpar_cc" )) && txt_vett.get( "clifor_contrpar_cc" ).isTextChanged() ||
          comp.equals(txt_vett.get( "clifor_contrpar_ss" )) && txt_vett.get( "clifor_contrpar_ss" ).isTextChanged() ) {
        // The contropartita is looked up with no chart type, so any three-level account is
        // accepted. The list button likewise filters only on non-zero mastro, conto and
        // sottoconto.
        Pconti.findrecord_obj( conn, null, txt_vett.get( "clifor_contrpar_mm" ), txt_vett.get( "clifor_contrpar_cc" ),
            txt_vett.get( "clifor_contrpar_ss" ), lbl_vett.get( "clifor_contrpar_ss" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_codesiva" )) && txt_vett.get( "clifor_codesiva" ).isTextChanged()) ) {
        Tabiva.findrecord_obj( conn, txt_vett.get( "clifor_codesiva" ), lbl_vett.get( "clifor_codesiva" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_codpag" )) && txt_vett.get( "clifor_codpag" ).isTextChanged()) ) {
        Tabpag.findrecord_obj( conn, txt_vett.get( "clifor_codpag" ), lbl_vett.get( "clifor_codpag" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_banca" )) && txt_vett.get( "clifor_banca" ).isTextChanged()) ) {
        Bancheap.findrecord_obj( conn, txt_vett.get( "clifor_banca" ), lbl_vett.get( "clifor_banca" ), null );
      }

      // ABI and CAB form one bank code: a change to either refreshes the single shared label
      // lbl_abicab_desc.
      if( comp == null || (comp.equals(txt_vett.get( "clifor_abi" )) && txt_vett.get( "clifor_abi" ).isTextChanged()) ||
          (comp.equals( txt_vett.get( "clifor_cab" ) ) && txt_vett.get( "clifor_cab" ).isTextChanged()) ) {
        Abicab.findrecord_obj( txt_vett.get( "clifor_abi" ), txt_vett.get( "clifor_cab" ), lbl_abicab_desc, null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_domfis" )) && txt_vett.get( "clifor_domfis" ).isTextChanged()) ) {
        // Domicilio fiscale, rappresentante fiscale and stabile organizzazione all use address
        // type 2 for customers and 3 for suppliers. The lookup is scoped to the current
        // clifor_code, so an address code belonging to another subject is not resolved.
        Integer varind_type = 2; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 3; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_domfis" ),
            lbl_vett.get( "clifor_domfis" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_rapprfisc" )) && txt_vett.get( "clifor_rapprfisc" ).isTextChanged()) ) {
        Integer varind_type = 2; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 3; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_rapprfisc" ),
            lbl_vett.get( "clifor_rapprfisc" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_stabilorg" )) && txt_vett.get( "clifor_stabilorg" ).isTextChanged()) ) {
        Integer varind_type = 2; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 3; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_stabilorg" ),
            lbl_vett.get( "clifor_stabilorg" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_valuta" )) && txt_vett.get( "clifor_valuta" ).isTextChanged()) ) {
        Valute.findrecord_obj( txt_vett.get( "clifor_valuta" ), lbl_vett.get( "clifor_valuta" ), null, null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_ftelcode" )) && txt_vett.get( "clifor_ftelcode" ).isTextChanged()) ) {
        // Electronic-invoice office codes use address type 8 for customers and 9 for suppliers,
        // scoped to the current clifor_code like the other address types.
        Integer varind_type = 8; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 9; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_ftelcode" ),
            lbl_vett.get( "clifor_ftelcode" ), null );
      }
      if( comp != null && (comp.equals( txt_vett.get( "clifor_ftelcontr" ) ) && txt_vett.get( "clifor_ftelcontr" ).isTextChanged()) ) {

      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_regfisc" )) && txt_vett.get( "clifor_regfisc" ).isTextChanged()) ) {
        Regfisc.findrecord_obj( txt_vett.get( "clifor_regfisc" ), lbl_vett.get( "clifor_regfisc" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codlis" )) && txt_vett.get( "clifor_codlis" ).isTextChanged()) ) {
        Listin.findrecord_obj( conn, txt_vett.get( "clifor_codlis" ), lbl_vett.get( "clifor_codlis" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_coddes" )) && txt_vett.get( "clifor_coddes" ).isTextChanged()) ) {
        // Delivery destinations use address type 0 for customers and 1 for suppliers.
        Integer varind_type = 0; // Clienti
        if( TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) varind_type = 1; // Fornitori
        Varind.findrecord_obj( conn, varind_type, txt_vett.get( "clifor_code" ), txt_vett.get( "clifor_coddes" ),
            lbl_vett.get( "clifor_coddes" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codpor" )) && txt_vett.get( "clifor_codpor" ).isTextChanged()) ) {
        Tabport.findrecord_obj( conn, txt_vett.get( "clifor_codpor" ), lbl_vett.get( "clifor_codpor" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codspe" )) && txt_vett.get( "clifor_codspe" ).isTextChanged()) ) {
        Tabsped.findrecord_obj( conn, txt_vett.get( "clifor_codspe" ), lbl_vett.get( "clifor_codspe" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codvet_1" )) && txt_vett.get( "clifor_codvet_1" ).isTextChanged()) ) {
        Tabvett.findrecord_obj( txt_vett.get( "clifor_codvet_1" ), lbl_vett.get( "clifor_codvet_1" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codvet_2" )) && txt_vett.get( "clifor_codvet_2" ).isTextChanged()) ) {
        Tabvett.findrecord_obj( txt_vett.get( "clifor_codvet_2" ), lbl_vett.get( "clifor_codvet_2" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codprovvig" )) && txt_vett.get( "clifor_codprovvig" ).isTextChanged()) ) {
        // Commission and discount tables are always resolved with the customer description type
        // (TYPEDESC_CLI), whichever kind of subject is being edited.
        Tabprovv.findrecord_obj( conn, Tabprovv.TYPEDESC_CLI, null, txt_vett.get( "clifor_codprovvig" ), lbl_vett.get( "clifor_codprovvig" ),
            Globs.DEF_STRING );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_codsco" )) && txt_vett.get( "clifor_codsco" ).isTextChanged()) ) {
        Tabscon.findrecord_obj( conn, Tabscon.TYPEDESC_CLI, null, txt_vett.get( "clifor_codsco" ), lbl_vett.get( "clifor_codsco" ),
            Globs.DEF_STRING );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_docdaddt" )) && txt_vett.get( "clifor_docdaddt" ).isTextChanged()) ) {
        // The label is cleared first. When a code is present it becomes STR_NODATA until a match
        // is found, so an unknown code shows that marker rather than an old description.
        lbl_vett.get( "clifor_docdaddt" ).setText( Globs.DEF_STRING );
        if( !txt_vett.get( "clifor_docdaddt" ).getText().isEmpty() ) {
          tabdoc = Tabdoc.findrecord( conn, txt_vett.get( "clifor_docdaddt" )
              .getText() );
          lbl_vett.get( "clifor_docdaddt" ).setText( Globs.STR_NODATA );
          if( tabdoc != null ) {
            // Only document type 4 is accepted, the same type the DDT list button filters on. A
            // code of any other type clears both the field and its label, so a wrong code does not
            // survive on the form.
            if( tabdoc.getInt( "tabdoc_typedoc" ) == 4 ) {
              lbl_vett.get(
                  "clifor_docdaddt" ).setText( tabdoc.getString( "tabdoc_descript" ) );
            } else {
              txt_vett.get( "clifor_docdaddt" ).setText( Globs.DEF_STRING );
              lbl_vett.get(
                  "clifor_docdaddt" ).setText( Globs.DEF_STRING );
            }
          }
        }
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_docdaord" )) && txt_vett.get(
          "clifor_docdaord" ).isTextChanged()) ) {
        lbl_vett.get( "clifor_docdaord" ).setText( Globs.DEF_STRING );
        if( !txt_vett.get( "clifor_docdaord" ).getText().isEmpty() ) {
          // The previous document lookup is closed before the variable is reused; the finally
          // block closes the last one.
          if( tabdoc != null ) tabdoc.close();
          tabdoc = Tabdoc.findrecord( conn, txt_vett.get( "clifor_docdaord" ).getText() );
          lbl_vett.get( "clifor_docdaord" ).setText( Globs.STR_NODATA );
          if( tabdoc != null ) {
            // Document types 4, 2 and 3 are accepted here, matching the filter of the
            // clifor_docdaord list button. Any other type clears field and label, as above.
            if( tabdoc.getInt( "tabdoc_typedoc" ) == 4 || tabdoc.getInt( "tabdoc_typedoc" ) == 2 ||
                tabdoc.getInt( "tabdoc_typedoc" ) == 3 ) {
              lbl_vett.get(
                  "clifor_docdaord" ).setText( tabdoc.getString( "tabdoc_descript" ) );
            } else {
              txt_vett.get( "clifor_docdaord" ).setText( Globs.DEF_STRING );
              lbl_vett.get(
                  "clifor_docdaord" ).setText( Globs.DEF_STRING );
            }
          }
        }
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_coordipers" )) && txt_vett.get(
          "clifor_coordipers" ).isTextChanged()) ) {
        lbl_vett.get( "clifor_coordipers" ).setText( Globs.DEF_STRING );
        if( !txt_vett.get( "clifor_coordipers" ).getText().isEmpty() ) {
          // Layout code lookup by code only, with type 0. The label falls back to STR_NODATA when
          // the code is not found.
          coordi = Coordi.findrecord( conn, txt_vett.get( "clifor_coordipers" ).getText(), null, 0,
              null, null, null );
          lbl_vett.get( "clifor_coordipers" ).setText( Globs.STR_NODATA );
          if( coordi != null ) {
            lbl_vett.get(
                "clifor_coordipers" ).setText( coordi.getString( "coordi_descript" ) );
          }
        }
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_codage" )) && txt_vett.get( "clifor_codage" ).isTextChanged()) ) {
        Tabage.findrecord_obj( conn, txt_vett.get( "clifor_codage" ), lbl_vett.get( "clifor_codage" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_categ_1" )) && txt_vett.get( "clifor_categ_1" ).isTextChanged()) ) {
        Catclifor.findrecord_obj( conn, txt_vett.get( "clifor_categ_1" ), lbl_vett.get( "clifor_categ_1" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_categ_2" )) && txt_vett.get( "clifor_categ_2" ).isTextChanged()) ) {
        Catclifor.findrecord_obj( conn, txt_vett.get( "clifor_categ_2" ), lbl_vett.get( "clifor_categ_2" ), null );
      }

      if( comp == null || (comp.equals(txt_vett.get( "clifor_gruppo_1" )) && txt_vett.get( "clifor_gruppo_1" ).isTextChanged()) ) {
        Grpclifor.findrecord_obj( conn, txt_vett.get( "clifor_gruppo_1" ), lbl_vett.get( "clifor_gruppo_1" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_gruppo_2" )) && txt_vett.get( "clifor_gruppo_2" ).isTextChanged()) ) {
        Grpclifor.findrecord_obj( conn, txt_vett.get( "clifor_gruppo_2" ), lbl_vett.get( "clifor_gruppo_2" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_zona" )) && txt_vett.get( "clifor_zona" ).isTextChanged()) ) {
        Tabzone.findrecord_obj( conn, txt_vett.get( "clifor_zona" ), lbl_vett.get( "clifor_zona" ), null );
      }
      if( comp == null || (comp.equals(txt_vett.get( "clifor_zonasub" )) && txt_vett.get( "clifor_zonasub" ).isTextChanged()) ) {
        Tabzone.findrecord_obj( conn, txt_vett.get( "clifor_zonasub" ), lbl_vett.get( "clifor_zonasub" ), null );
      }

      /*
       * Calcola il saldo disponibile ( fido - esposizione )
       */
      Double inv = 1d; // Clienti
      // Available credit is fido minus the four exposures, each multiplied by inv: 1 for customers
      // and -1 for suppliers. With fido 10000, orders 2000, DDT 1000, accounting 3000 and others
      // 0, a customer gets 10000 - 6000 = 4000, while a supplier gets 10000 + 6000 = 16000.
      if( TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR) ) inv = -1d; // Fornitori
      // At this point clifor_espcontab still holds the value loaded from the row or left by the
      // previous call. It is overwritten by the progressive balance only after this sum has been
      // taken.
      Double saldo = txt_vett.get( "clifor_fido" ).getDouble() - txt_vett.get( "clifor_espord" ).getDouble() * inv -
          txt_vett.get( "clifor_espddt" ).getDouble() * inv - txt_vett.get( "clifor_espcontab" ).getDouble() * inv -
          txt_vett.get( "clifor_espaltri" ).getDouble() * inv;
      // Every derived balance is rounded to Main.gv.decconto decimals, the same count used to
      // build the formats of these fields in initialize.
      txt_vett.get( "disponib" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Calcola il saldo da bilancio
      saldo = txt_vett.get( "clifor_bildare" ).getDouble() - txt_vett.get( "clifor_bilavere" ).getDouble();
      // Current-year balance is dare minus avere: 1500 dare and 400 avere give 1100, and more
      // avere than dare gives a negative figure.
      txt_vett.get( "saldobil" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Calcola il saldo da bilancio periodo preced
      saldo = txt_vett.get( "clifor_bildare_p" ).getDouble() - txt_vett.get( "clifor_bilavere_p" ).getDouble();
      // Same calculation on the previous-year dare and avere fields.
      txt_vett.get( "saldobil_p" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Calcola il saldo progressivo
      saldo = txt_vett.get( "clifor_prgdare" ).getDouble() - txt_vett.get( "clifor_prgavere" ).getDouble();
      // Progressive balance prgdare minus prgavere is shown in saldoprg and also copied into
      // clifor_espcontab, so the accounting exposure shown always equals this balance after a
      // refresh.
      txt_vett.get( "saldoprg" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );
      // Riporta il saldo progressivo nell'esposizione contabile
      txt_vett.get( "clifor_espcontab" ).setText( Globs.DoubleRound(saldo, Main.gv. decconto ).toString() );

      // Birth nation uses nation lookup type 0, the same as the main nation field.
      if( comp == null || (comp.equals(txt_vett.get( "clifor_naznasc" )) && txt_vett.get(
          "clifor_naznasc" ).isTextChanged()) ) {
        Paesi.findrecord_obj( conn, 0, txt_vett.get( "clifor_naznasc" ), null, null, null,
            lbl_vett.get( "clifor_naznasc" ), Globs.DEF_STRING );
      }

    } catch( SQLException e ) {
      // A SQL error stops the remaining lookups and is reported. The finally block still closes
      // both ResultSets.
      Globs.gest_errore( context, e, true, false );
    } finally {
      try {
        if( coordi != null ) coordi.close();
        if( tabdoc != null ) tabdoc.close();
      } catch( SQLException e ) {
        Globs.gest_errore( context, e, true, false );
      }
    }

  }
	
	@Override
	public void settaStato() 
	{
		// Before initialize has run there is nothing to enable.
		if (baseform == null) return;
		// Descriptions, combos, text areas, check boxes and ordinary fields all follow
		// baseform.stato_dati, which the form sets for the current mode.
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) 
		{
			// The code field follows stato_keys instead, so the key can be typed only when the
			// form allows editing keys, such as for a new record.
			if (entry.getKey().equalsIgnoreCase("clifor_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// Dashboard buttons (prefix crus_) query data by the saved code, so they are disabled
		// while a new or duplicated record has not been stored, and enabled in every other mode,
		// independent of stato_dati.
		boolean statocrus = true;
		if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) statocrus = false; 
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) 
		{	
			if (entry.getKey().startsWith("crus_")) {
				entry.getValue().setEnabled(statocrus);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		for (final Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// These overrides must come after the loops, which would otherwise reset them. Action
		// buttons such as mail, maps, contacts and checks stay usable in view mode, while computed
		// or system fields such as creation date, balances and progressives can never be typed
		// into.
		btn_vett.get("clifor_ragpiva").setEnabled(true);
		btn_vett.get("clifor_ragcf").setEnabled(true);
		txt_vett.get("clifor_dtcreaz").setEnabled(false);

		btn_vett.get("gencliforinv").setEnabled(true);
		btn_vett.get("clifor_vismappa").setEnabled(true);
		btn_vett.get("clifor_percorso").setEnabled(true);
		btn_vett.get("gestcontatti").setEnabled(true);
		btn_vett.get("listacontatti").setEnabled(true);
		
		btn_vett.get("clifor_web").setEnabled(true);
		btn_vett.get("clifor_telefono_3").setEnabled(true);
		btn_vett.get("clifor_telefono_4").setEnabled(true);
		btn_vett.get("whatsapp_1").setEnabled(true);
		btn_vett.get("whatsapp_2").setEnabled(true);
		btn_vett.get("clifor_email_gen").setEnabled(true);
		btn_vett.get("clifor_email_prv").setEnabled(true);
		btn_vett.get("clifor_email_ord").setEnabled(true);
		btn_vett.get("clifor_email_fat").setEnabled(true);
		btn_vett.get("clifor_email_sol").setEnabled(true);
		btn_vett.get("clifor_email_pec").setEnabled(true);

		btn_vett.get("clifor_gdprinfo").setEnabled(true);
		txt_vett.get("clifor_gdprdate").setEnabled(false);
		
		btn_vett.get("clifor_fido").setEnabled(true);
		txt_vett.get("disponib").setEnabled(false);
		txt_vett.get("clifor_espcontab").setEnabled(false);
		txt_vett.get("clifor_espins").setEnabled(false);
		txt_vett.get("saldobil").setEnabled(false);
		txt_vett.get("saldobil_p").setEnabled(false);
		
		txt_vett.get("clifor_prgdare").setEnabled(false);
		txt_vett.get("clifor_prgavere").setEnabled(false);
		txt_vett.get("saldoprg").setEnabled(false);
		txt_vett.get("clifor_dtprogr").setEnabled(false);

		// Per-tab permissions: a tab whose launch entry lacks accessi_modifica hides its content
		// panel (component 1) and shows the authorisation label while in edit mode. In every other
		// mode the content is shown again.
		if (baseform.tabbedpane != null) 
		{
			for (int x = 0; x < baseform.tabbedpane.getTabCount(); x++) 
			{
				for (int y = 0; y < baseform.panel_tabs.size(); y++) 
				{
					// Tabs are matched by component name against progra_applic, because tabs
					// removed in initialize for lack of access shift tab positions relative to
					// gl.vett_tabs.
					if (baseform.tabbedpane.getComponentAt(x).getName().equals(gl.vett_tabs.get(y).getString("progra_applic"))) 
					{
						if (!gl.vett_tabs.get(y).getBoolean("accessi_modifica")) 
						{
							if (baseform.getOpenMode() == Globs.MODE_MOD) 
							{
								baseform.panel_tabs.get(y).getComponent(1).setVisible(false);
								baseform.lbl_autoriz.get(y).setVisible(true);
							} 
							else 
							{
								baseform.panel_tabs.get(y).getComponent(1).setVisible(true);
								baseform.lbl_autoriz.get(y).setVisible(false);
							}
						}
					}
				}
			}
		}

		// Hands the final enabled state of every component map to gl with OPT_STATE.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
	}

	/**
	 * synchronized so that two refreshes cannot interleave while filling the field maps.
	 */
	@Override
	public synchronized void settacampi(int openmode, boolean settaval) 
	{
		if (baseform == null) return;

		// setOpenMode decides whether values are loaded. On false only the enabled state is
		// refreshed and the fields keep their contents.
		boolean ret = baseform.setOpenMode(openmode, settaval);			
		if (ret == false) {settaStato(); return;}		
		try 
		{
			// With no selected row, puli is forced on, so every field is cleared instead of being
			// read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;

			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// The three calculated fields are skipped because settaText fills them. saldobil_p
				// is not in this list: it is loaded from the row and then recomputed.
				if (entry.getKey().equals("saldobil") || entry.getKey().equals("saldoprg") || entry.getKey().equals("disponib")) {
					continue;
				} else if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));					
				} else {
					entry.getValue().setText("");
				}				
			}

			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The language combo is skipped here because the database stores a code, not a
				// list index; it is mapped separately further down.
				if (entry.getKey().equals("clifor_language")) {
					continue;
				} else if (!baseform.puli) {
					// The other combos store their selected index, so the stored number is used
					// directly as the index.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}				
			}

			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}				
			}

			for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			{
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}				
			}   

			// Language mapping: the stored code is searched in LANGDB_ITEMS ignoring case, and the
			// item at the same position in LANGVIS_ITEMS is shown. A value equal to
			// LANGDB_ITEMS[2] shows LANGVIS_ITEMS[2]; an empty or unknown value shows the first
			// item. scriviDB applies the inverse mapping.
			if (!baseform.puli)
			{
				String langvis = Lang.LANGVIS_ITEMS[0];
				
				if (!row.getString("clifor_language").isEmpty()) 
				{
					for (int x=0; x<Lang.LANGDB_ITEMS.length; x++) 
					{
						if (row.getString("clifor_language").equalsIgnoreCase(Lang.LANGDB_ITEMS[x])) 
						{
							langvis = Lang.LANGVIS_ITEMS[x];
							break;
						}
					}
				}
				cmb_vett.get("clifor_language").setSelectedItem(langvis);
			}
		
			// A full refresh with null runs every description lookup and recomputes the balances
			// before the enabled state is set.
			settaText(null);
			settaStato();
		} 
		catch (Exception e) {Globs.gest_errore(context, e, true, true); settaStato();}

	}

	@Override
	public Boolean checkChiavi() 
	{
		// A code equal to Globs.DEF_INT counts as missing.
		if (txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione", "Codice non valido!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("clifor_code").requestFocusInWindow();
			return false;
		}

		// The key list is type then code, the same order TBListener passes for Salva. The
		// toolbar's checknew action then looks for the key through gest_table.
		ArrayList<String> val_keys = new ArrayList<String>();		
		val_keys.add(TYPE_CLIFOR.toString());		
		val_keys.add(txt_vett.get("clifor_code").getText());
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys); 

		// After the toolbar call this method always returns true; whatever esegui finds is handled
		// inside the toolbar.
		return true;
	}

	@Override
	public Boolean checkDati() 
	{
		// Checks run in a fixed order and stop at the first failure, placing focus on the
		// offending field. Denomination and nation are required first because check_picf reads the
		// nation.
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("clifor_ragsoc").getText().isEmpty()) {
			Globs.mexbox(context, "Ragione Sociale",msg,JOptionPane.ERROR_MESSAGE);		
			baseform.setFocus(txt_vett.get("clifor_ragsoc"));			
			return false;
		}
		if (txt_vett.get("clifor_ragnaz").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Nazione Obbligatoria!", JOptionPane.ERROR_MESSAGE);		
			baseform.setFocus(txt_vett.get("clifor_ragnaz"));
			return false;
		}	

		// CHECK PIVA - CF
		if (!txt_vett.get("clifor_ragpiva").getText().isEmpty()) {
			// Spaces are removed so that a number typed in groups can match the VAT pattern.
			txt_vett.get("clifor_ragpiva").setText(txt_vett.get("clifor_ragpiva").getText().replaceAll(" ", ""));
		}
		if (txt_vett.get("clifor_ragpiva").getText().startsWith("IT")) {
			// Removes every case-insensitive occurrence of IT, not only the leading one:
			// IT01234567890 becomes 01234567890. check_picf adds the prefix back for its pattern
			// test.
			txt_vett.get("clifor_ragpiva").setText(txt_vett.get("clifor_ragpiva").getText().replaceAll("(?i)IT","")); // rimuove eventuale prefisso (?i) = case insensitive
		}
		
		// Save mode with duplicate search, so VAT and tax code problems can be accepted by the
		// user rather than always blocking.
		if (!check_picf(true, true, true, true)) return false;
		
		// Mastro and conto are both required; zero in either counts as missing.
		if ((txt_vett.get("clifor_mastro").getInt().equals(0) || txt_vett.get("clifor_conto").getInt().equals(0)))
		{
			Globs.mexbox(context, "Codice Mastro/Conto",msg,JOptionPane.ERROR_MESSAGE);		
			baseform.setFocus(txt_vett.get("clifor_mastro"));
			return false;
		}

		// The account must exist with chart type 1 for customers or 2 for suppliers, matching
		// settaText and the account list.
		int pconti_typeco = 1;
		if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR)) pconti_typeco = 2;
		ResultSet conti = Pconti.findrecord(conn, txt_vett.get("clifor_mastro").getInt(),txt_vett.get("clifor_conto").getInt(),Globs.DEF_INT, pconti_typeco);		
		if (conti == null) {
			Globs.mexbox(context, "Attenzione", "Codice Mastro/Conto non valido!", JOptionPane.WARNING_MESSAGE);		
			baseform.setFocus(txt_vett.get("clifor_mastro"));
			return false;
		}
		// la contropartita va indicata per intero oppure lasciata vuota
		if (!((txt_vett.get("clifor_contrpar_mm").getInt().equals(0) && 
				txt_vett.get("clifor_contrpar_cc").getInt().equals(0) && 
				txt_vett.get("clifor_contrpar_ss").getInt().equals(0))
				||
				(!txt_vett.get("clifor_contrpar_mm").getInt().equals(0) &&
				!txt_vett.get("clifor_contrpar_cc").getInt().equals(0) &&
				!txt_vett.get("clifor_contrpar_ss").getInt().equals(0))))
		{
			// The contropartita must be all three parts or none: 5 / 0 / 0 is refused, while 0 / 0
			// / 0 and 5 / 2 / 10 are accepted.
			Globs.mexbox(context, "Attenzione", "Codice contropartita errato", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_contrpar_mm"));
			return false;
		}

		// A payment code is required, but its existence in the payment table is not checked here.
		if (txt_vett.get("clifor_codpag").getText().isEmpty()) {
			Globs.mexbox(context, "Codice pagamento",msg,JOptionPane.ERROR_MESSAGE);		
			baseform.setFocus(txt_vett.get("clifor_codpag"));
			return false;
		}

		// Each email field is optional but must be a valid address when filled; the PEC for
		// electronic invoices is checked the same way.
		if (!txt_vett.get("clifor_email_gen").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("clifor_email_gen").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email aziendale non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_email_gen"));
			return false;
		}
		if (!txt_vett.get("clifor_email_prv").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_prv").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per preventivi non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_email_prv"));
			return false;
		}
		if (!txt_vett.get("clifor_email_ord").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_ord").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per Ordini / DdT non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_email_ord"));
			return false;
		}
		if (!txt_vett.get("clifor_email_fat").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_fat").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per Fatture / Note di Credito non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_email_fat"));
			return false;
		}
		if (!txt_vett.get("clifor_email_sol").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_sol").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per Estratti/Conto e Solleciti non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_email_sol"));
			return false;
		}
		if (!txt_vett.get("clifor_email_pec").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("clifor_email_pec").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email PEC non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_email_pec"));
			return false;
		}
		if (!txt_vett.get("clifor_ftelpec").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("clifor_ftelpec").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo PEC per fatturazione elettronica non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_ftelpec"));
			return false;
		}

		// When the company option aziconf_cliforcheckdatift is on, address data needed for
		// electronic invoices is checked. Missing data only warns, and the user may save anyway.
		if (Globs.AZICONF!=null && Globs.AZICONF.getBoolean("aziconf_cliforcheckdatift")) 
		{
			String strerr = Globs.DEF_STRING;
			// Italian subjects need address, postal code and town; other nations need only address
			// and town.
			if (txt_vett.get("clifor_ragnaz").getText().equalsIgnoreCase("IT")) 
			{
				if (!txt_vett.get("clifor_ragind").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcap").getInt().equals(Globs.DEF_INT) &&
						!txt_vett.get("clifor_ragcom").getText().isEmpty()) 
				{
					;
				} 
				else 
				{
					strerr = "<HTML>Mancano alcuni dei dati <strong>OBBLIGATORI</strong> per la generazione delle fatture elettroniche.<BR><BR>Controllare i campi: Indirizzo - CAP - Comune - Nazione.<BR><BR>Continuare comunque?</HTML>";
				}
			} 
			else 
			{ 
				if (!txt_vett.get("clifor_ragind").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcom").getText().isEmpty()) 
				{
					;
				} 
				else 
				{
					strerr = "<HTML>Mancano alcuni dei dati <strong>OBBLIGATORI</strong> per la generazione delle fatture elettroniche.<BR><BR>Controllare i campi: Indirizzo - Comune - Nazione.<BR><BR>Continuare comunque?</HTML>";
				}
			}

			if (!strerr.isEmpty()) 
			{
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", strerr, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				// On No, focus goes to the first missing field in the order address, town, postal
				// code.
				if (retmsg != 0) 
				{
					if (txt_vett.get("clifor_ragind").getText().isEmpty()) baseform.setFocus(txt_vett.get("clifor_ragind"));
					else if (txt_vett.get("clifor_ragcom").getText().isEmpty()) baseform.setFocus(txt_vett.get("clifor_ragcom"));
					else if (txt_vett.get("clifor_ragcap").getInt().equals(Globs.DEF_INT)) baseform.setFocus(txt_vett.get("clifor_ragcap"));
					return false;
				}
			}
		}

		//Controllo di validità sull'inserimento di codice SDI
		if (!txt_vett.get("clifor_ftelcode").getText().trim().isEmpty()) 
		{
			// A recipient code must have 7 characters for private companies (FTELSOGG_PR) and 6
			// for public administrations (FTELSOGG_PA). Other subject types accept any length.
			if (cmb_vett.get("clifor_ftelsogg").getSelectedIndex() == Clifor.FTELSOGG_PR.intValue() && txt_vett.get("clifor_ftelcode").getText().length() != 7) 
			{
				Globs.mexbox(context, "Attenzione", "Il codice destinatario specificato contiene " + 
						txt_vett.get("clifor_ftelcode").getText().length() + " caratteri, ma per gli enti privati sono richiesti 7 caratteri.", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("clifor_ftelcode"));
				return false;
			} 
			else if (cmb_vett.get("clifor_ftelsogg").getSelectedIndex() == Clifor.FTELSOGG_PA.intValue() && txt_vett.get("clifor_ftelcode").getText().length() != 6) 
			{
				Globs.mexbox(context, "Attenzione", "Il codice destinatario specificato contiene " + 
						txt_vett.get("clifor_ftelcode").getText().length() + " caratteri, ma per gli enti pubblici sono richiesti 6 caratteri.", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("clifor_ftelcode"));
				return false;
			}
		} 
		else 
		{
			// With no recipient code, only public administrations are refused.
			if (cmb_vett.get("clifor_ftelsogg").getSelectedIndex() == Clifor.FTELSOGG_PA.intValue()) 
			{
				Globs.mexbox(context, "Attenzione", "Il codice destinatario è obbligatorio per le pubbliche amministrazioni!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("clifor_ftelcode"));
				return false;
			}
		}

		// The courtesy-copy option needs somewhere to send the copy: the invoice address or,
		// failing that, the general address.
		if (chk_vett.get("clifor_ftelemail").isSelected() && (txt_vett.get("clifor_email_fat").getText().trim().isEmpty() && txt_vett.get("clifor_email_gen").getText().trim().isEmpty())) 
		{
			Globs.mexbox(context, "Attenzione", "E' stata abilitata l'opzione di invio fattura di cortesia senza specificare un indirizzo mail", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_email_fat"));
			return false;
		}
		
		return true;
	}
	

	@Override
	public Boolean scriviDB() {
		
		// Stays false unless a write succeeds or the multi-edit path sets it.
		boolean ret = false;
		// tab.values receives every column from the form first. The single-record path writes it
		// whole; the multi-edit path uses it only to find which columns differ.
		DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname);
	    // The type comes from TYPE_CLIFOR, not from a form field, so a record is always stored
	    // under the kind this form edits.
	    tab.values.put("clifor_codetype", TYPE_CLIFOR);
	    tab.values.put("clifor_code", txt_vett.get("clifor_code").getInt());
	    tab.values.put("clifor_ragsoc", txt_vett.get("clifor_ragsoc").getText());
	    tab.values.put("clifor_ragind", txt_vett.get("clifor_ragind").getText());
	    tab.values.put("clifor_ragnum", txt_vett.get("clifor_ragnum").getText());
	    tab.values.put("clifor_ragcap", txt_vett.get("clifor_ragcap").getText());
	    tab.values.put("clifor_ragcom", txt_vett.get("clifor_ragcom").getText());
	    tab.values.put("clifor_ragprv", txt_vett.get("clifor_ragprv").getText());
	    tab.values.put("clifor_ragreg", txt_vett.get("clifor_ragreg").getText());
	    // Nation, tax code, e-invoice codes and emails are trimmed before storing; most other text
	    // fields are stored as typed.
	    tab.values.put("clifor_ragnaz", txt_vett.get("clifor_ragnaz").getText().trim());
	    tab.values.put("clifor_ragfisica", chk_vett.get("clifor_ragfisica").isSelected());
	    tab.values.put("clifor_ragprivat", chk_vett.get("clifor_ragprivat").isSelected());
	    tab.values.put("clifor_ragpiva", txt_vett.get("clifor_ragpiva").getText());
	    tab.values.put("clifor_ragcf", txt_vett.get("clifor_ragcf").getText().trim());
	    tab.values.put("clifor_ftelsogg", cmb_vett.get("clifor_ftelsogg").getSelectedIndex());
	    tab.values.put("clifor_ftelcode", txt_vett.get("clifor_ftelcode").getText().trim());
	    tab.values.put("clifor_ftelpec", txt_vett.get("clifor_ftelpec").getText().trim());
	    tab.values.put("clifor_ftelcontr", txt_vett.get("clifor_ftelcontr").getText().trim());
	    tab.values.put("clifor_regfisc", txt_vett.get("clifor_regfisc").getText());
	    tab.values.put("clifor_ftelalleg", chk_vett.get("clifor_ftelalleg").isSelected());
	    tab.values.put("clifor_ftelemail", chk_vett.get("clifor_ftelemail").isSelected());
	    tab.values.put("clifor_ftelregmagaz", chk_vett.get("clifor_ftelregmagaz").isSelected());
	    tab.values.put("clifor_codeori", txt_vett.get("clifor_codeori").getText());
	    tab.values.put("clifor_telefono_1", txt_vett.get("clifor_telefono_1").getText());
	    tab.values.put("clifor_telefono_2", txt_vett.get("clifor_telefono_2").getText());
	    tab.values.put("clifor_telefono_3", txt_vett.get("clifor_telefono_3").getText());
	    tab.values.put("clifor_telefono_4", txt_vett.get("clifor_telefono_4").getText());
	    tab.values.put("clifor_fax_1", txt_vett.get("clifor_fax_1").getText());
	    tab.values.put("clifor_fax_2", txt_vett.get("clifor_fax_2").getText());
	    tab.values.put("clifor_email_gen", txt_vett.get("clifor_email_gen").getText().trim());
	    tab.values.put("clifor_email_prv", txt_vett.get("clifor_email_prv").getText().trim());
	    tab.values.put("clifor_email_ord", txt_vett.get("clifor_email_ord").getText().trim());
	    tab.values.put("clifor_email_fat", txt_vett.get("clifor_email_fat").getText().trim());
	    tab.values.put("clifor_email_sol", txt_vett.get("clifor_email_sol").getText().trim());
	    tab.values.put("clifor_email_pec", txt_vett.get("clifor_email_pec").getText().trim());
	    tab.values.put("clifor_web", txt_vett.get("clifor_web").getText());
	    tab.values.put("clifor_rifazi", txt_vett.get("clifor_rifazi").getText());
	    tab.values.put("clifor_oldcode", txt_vett.get("clifor_oldcode").getText());
	    tab.values.put("clifor_gdprinfo", chk_vett.get("clifor_gdprinfo").isSelected());
	    tab.values.put("clifor_gdprdate", txt_vett.get("clifor_gdprdate").getDateDB());
	    tab.values.put("clifor_categ_1", txt_vett.get("clifor_categ_1").getText());
	    tab.values.put("clifor_categ_2", txt_vett.get("clifor_categ_2").getText());
	    tab.values.put("clifor_gruppo_1", txt_vett.get("clifor_gruppo_1").getText());
	    tab.values.put("clifor_gruppo_2", txt_vett.get("clifor_gruppo_2").getText());
	    tab.values.put("clifor_zona", txt_vett.get("clifor_zona").getText());
	    tab.values.put("clifor_zonasub", txt_vett.get("clifor_zonasub").getText());
	    tab.values.put("clifor_tabucc128", txt_vett.get("clifor_tabucc128").getText());
	    // These columns are not taken from the form: null is passed for them here, as for the
	    // progressives, the blocco_8 to blocco_10 flags and the computed exposures below.
	    tab.values.put("clifor_geolat", null);
	    tab.values.put("clifor_geolon", null);
	    tab.values.put("clifor_timezone", null);
	    // Inverse of the mapping in settacampi: the selected combo index picks the stored language
	    // code from LANGDB_ITEMS.
	    tab.values.put("clifor_language", Lang.LANGDB_ITEMS[cmb_vett.get("clifor_language").getSelectedIndex()]);
	    tab.values.put("clifor_dtultric", txt_vett.get("clifor_dtultric").getDateDB());
	    tab.values.put("clifor_dtprosric", txt_vett.get("clifor_dtprosric").getDateDB());
	    tab.values.put("clifor_ricevgg_1", cmb_vett.get("clifor_ricevgg_1").getSelectedIndex());
	    tab.values.put("clifor_ricevgg_2", cmb_vett.get("clifor_ricevgg_2").getSelectedIndex());
	    tab.values.put("clifor_ricevgg_3", cmb_vett.get("clifor_ricevgg_3").getSelectedIndex());
	    tab.values.put("clifor_ricevorain_1", txt_vett.get("clifor_ricevorain_1").getDateDB());
	    tab.values.put("clifor_ricevorain_2", txt_vett.get("clifor_ricevorain_2").getDateDB());
	    tab.values.put("clifor_ricevorain_3", txt_vett.get("clifor_ricevorain_3").getDateDB());
	    tab.values.put("clifor_ricevorafi_1", txt_vett.get("clifor_ricevorafi_1").getDateDB());
	    tab.values.put("clifor_ricevorafi_2", txt_vett.get("clifor_ricevorafi_2").getDateDB());
	    tab.values.put("clifor_ricevorafi_3", txt_vett.get("clifor_ricevorafi_3").getDateDB());
	    tab.values.put("clifor_chiusura", cmb_vett.get("clifor_chiusura").getSelectedIndex());
	    tab.values.put("clifor_lastordgg", txt_vett.get("clifor_lastordgg").getInt());
	    tab.values.put("clifor_codage", txt_vett.get("clifor_codage").getText().trim());
	    tab.values.put("clifor_codesiva", txt_vett.get("clifor_codesiva").getText().trim());
	    tab.values.put("clifor_letesiva", txt_vett.get("clifor_letesiva").getText());
	    tab.values.put("clifor_dtesiva", txt_vett.get("clifor_dtesiva").getDateDB());
	    tab.values.put("clifor_codpag", txt_vett.get("clifor_codpag").getText().trim());
	    tab.values.put("clifor_escpag_1", cmb_vett.get("clifor_escpag_1").getSelectedIndex());
	    tab.values.put("clifor_escpag_2", cmb_vett.get("clifor_escpag_2").getSelectedIndex());
	    tab.values.put("clifor_codpor", txt_vett.get("clifor_codpor").getText());
	    tab.values.put("clifor_codspe", txt_vett.get("clifor_codspe").getText());
	    tab.values.put("clifor_valuta", txt_vett.get("clifor_valuta").getText().trim());
	    tab.values.put("clifor_codlis", txt_vett.get("clifor_codlis").getText().trim());
	    tab.values.put("clifor_codvet_1", txt_vett.get("clifor_codvet_1").getText());
	    tab.values.put("clifor_codvet_2", txt_vett.get("clifor_codvet_2").getText());
	    tab.values.put("clifor_coddes", txt_vett.get("clifor_coddes").getText());
	    tab.values.put("clifor_codprovvig", txt_vett.get("clifor_codprovvig").getText());
	    tab.values.put("clifor_domfis", txt_vett.get("clifor_domfis").getText());
	    tab.values.put("clifor_rapprfisc", txt_vett.get("clifor_rapprfisc").getText());
	    tab.values.put("clifor_stabilorg", txt_vett.get("clifor_stabilorg").getText());
	    tab.values.put("clifor_codsco", txt_vett.get("clifor_codsco").getText());
	    tab.values.put("clifor_sconto_1", txt_vett.get("clifor_sconto_1").getDouble());
	    tab.values.put("clifor_sconto_2", txt_vett.get("clifor_sconto_2").getDouble());
	    tab.values.put("clifor_sconto_3", txt_vett.get("clifor_sconto_3").getDouble());
	    tab.values.put("clifor_scontopremio", txt_vett.get("clifor_scontopremio").getDouble());
	    tab.values.put("clifor_abi", txt_vett.get("clifor_abi").getText().trim());
	    tab.values.put("clifor_cab", txt_vett.get("clifor_cab").getText().trim());
	    tab.values.put("clifor_banca", txt_vett.get("clifor_banca").getText().trim());
	    tab.values.put("clifor_mastro", txt_vett.get("clifor_mastro").getInt());
	    tab.values.put("clifor_conto", txt_vett.get("clifor_conto").getInt());
	    tab.values.put("clifor_contrpar_mm", txt_vett.get("clifor_contrpar_mm").getInt());
	    tab.values.put("clifor_contrpar_cc", txt_vett.get("clifor_contrpar_cc").getInt());
	    tab.values.put("clifor_contrpar_ss", txt_vett.get("clifor_contrpar_ss").getInt());
	    tab.values.put("clifor_addspe", chk_vett.get("clifor_addspe").isSelected());
	    // The number of copies is written only when the field holds a value different from
	    // Globs.DEF_INT.
	    if (!txt_vett.get("clifor_copiedoc").getInt().equals(Globs.DEF_INT))
	    	tab.values.put("clifor_copiedoc", txt_vett.get("clifor_copiedoc").getInt());
	    tab.values.put("clifor_raggrord", cmb_vett.get("clifor_raggrord").getSelectedIndex());
	    tab.values.put("clifor_raggrddt", cmb_vett.get("clifor_raggrddt").getSelectedIndex());
	    tab.values.put("clifor_docdaord", txt_vett.get("clifor_docdaord").getText());
	    tab.values.put("clifor_docdaddt", txt_vett.get("clifor_docdaddt").getText());
	    tab.values.put("clifor_fattperiodo", cmb_vett.get("clifor_fattperiodo").getSelectedIndex());
	    tab.values.put("clifor_coordipers", txt_vett.get("clifor_coordipers").getText());
	    tab.values.put("clifor_alliva", chk_vett.get("clifor_alliva").isSelected());
	    tab.values.put("clifor_soggrit", chk_vett.get("clifor_soggrit").isSelected());
	    tab.values.put("clifor_dtcalcbil", txt_vett.get("clifor_dtcalcbil").getDateDB());
	    tab.values.put("clifor_bildare", txt_vett.get("clifor_bildare").getDouble());
	    tab.values.put("clifor_bilavere", txt_vett.get("clifor_bilavere").getDouble());
	    tab.values.put("clifor_dtcalcbil_p", txt_vett.get("clifor_dtcalcbil_p").getDateDB());
	    tab.values.put("clifor_bildare_p", txt_vett.get("clifor_bildare_p").getDouble());
	    tab.values.put("clifor_bilavere_p", txt_vett.get("clifor_bilavere_p").getDouble());
	    // Progressives and their date are shown read-only and passed as null here, like the
	    // computed exposures further down.
	    tab.values.put("clifor_dtprogr", null);
	    tab.values.put("clifor_prgdare", null);
	    tab.values.put("clifor_prgavere", null);
	    tab.values.put("clifor_status", cmb_vett.get("clifor_status").getSelectedIndex());
	    tab.values.put("clifor_blocco_1", chk_vett.get("clifor_blocco_1").isSelected());
	    tab.values.put("clifor_blocco_2", chk_vett.get("clifor_blocco_2").isSelected());
	    tab.values.put("clifor_blocco_3", chk_vett.get("clifor_blocco_3").isSelected());
	    tab.values.put("clifor_blocco_4", chk_vett.get("clifor_blocco_4").isSelected());
	    tab.values.put("clifor_blocco_5", chk_vett.get("clifor_blocco_5").isSelected());
	    tab.values.put("clifor_blocco_6", chk_vett.get("clifor_blocco_6").isSelected());
	    tab.values.put("clifor_blocco_7", chk_vett.get("clifor_blocco_7").isSelected());
	    tab.values.put("clifor_blocco_8", null);
	    tab.values.put("clifor_blocco_9", null);
	    tab.values.put("clifor_blocco_10", null);
	    tab.values.put("clifor_fido", txt_vett.get("clifor_fido").getDouble());
	    tab.values.put("clifor_espord", txt_vett.get("clifor_espord").getDouble());
	    tab.values.put("clifor_espddt", txt_vett.get("clifor_espddt").getDouble());
	    // Only fido, order, DDT and other exposures are taken from the form. The invoice,
	    // accounting, due-date and unpaid exposures are passed as null.
	    tab.values.put("clifor_espfat", null);
	    tab.values.put("clifor_espcontab", null);
	    tab.values.put("clifor_espscad", null);
	    tab.values.put("clifor_espins", null);
	    tab.values.put("clifor_espaltri", txt_vett.get("clifor_espaltri").getDouble());
	    tab.values.put("clifor_dtesp", txt_vett.get("clifor_dtesp").getDateDB());
	    tab.values.put("clifor_titolo", txt_vett.get("clifor_titolo").getText());
	    tab.values.put("clifor_cognome", txt_vett.get("clifor_cognome").getText());
	    tab.values.put("clifor_nome", txt_vett.get("clifor_nome").getText());
	    tab.values.put("clifor_sesso", cmb_vett.get("clifor_sesso").getSelectedIndex());
	    tab.values.put("clifor_dtnasc", txt_vett.get("clifor_dtnasc").getDateDB());
	    tab.values.put("clifor_capnasc", txt_vett.get("clifor_capnasc").getText());
	    tab.values.put("clifor_citnasc", txt_vett.get("clifor_citnasc").getText());
	    tab.values.put("clifor_pvnasc", txt_vett.get("clifor_pvnasc").getText());
	    tab.values.put("clifor_naznasc", txt_vett.get("clifor_naznasc").getText());
	    tab.values.put("clifor_docidtype", cmb_vett.get("clifor_docidtype").getSelectedIndex());
	    tab.values.put("clifor_docidnumero", txt_vett.get("clifor_docidnumero").getText());
	    tab.values.put("clifor_docidrilasc", txt_vett.get("clifor_docidrilasc").getText());
	    tab.values.put("clifor_docidinizdt", txt_vett.get("clifor_docidinizdt").getDateDB());
	    tab.values.put("clifor_docidfinedt", txt_vett.get("clifor_docidfinedt").getDateDB());
	    tab.values.put("clifor_dtcreaz", txt_vett.get("clifor_dtcreaz").getDateDB());
	    tab.values.put("clifor_note", txa_vett.get("clifor_note").getText());
	    tab.values.put("clifor_macazi", txt_vett.get("clifor_macazi").getText());
	    tab.values.put("clifor_macasl", txt_vett.get("clifor_macasl").getText());
	    tab.values.put("clifor_macdistr", txt_vett.get("clifor_macdistr").getText());
	    
	    // Single-record path: a new or duplicated record, or an edit with at most one row selected
	    // in the list. Otherwise the form edits every selected row at once.
	    if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica || 
	    		baseform.gest_table.getTable().getSelectedRowCount() <= 1) {
			
		    // se esiste una relazione con i movimenti, non modifica i valori mastro e conto (ripristina quelli originali)
		    if (orig_clifor != null && (!txt_vett.get("clifor_mastro").getInt().equals(orig_clifor.getInt("clifor_mastro")) ||
		    		!txt_vett.get("clifor_conto").getInt().equals(orig_clifor.getInt("clifor_conto")))) {
		    	
		    	// When mastro or conto were changed on an existing record, accounting movements
		    	// still booked on the old account (type, mastro, conto, code as sottoconto) block
		    	// the change.
		    	DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname);
		    	tab_movcon.where.put("movcon_tipoconto", orig_clifor.getInt("clifor_codetype"));
		    	tab_movcon.where.put("movcon_mastro", orig_clifor.getInt("clifor_mastro"));
		    	tab_movcon.where.put("movcon_conto", orig_clifor.getInt("clifor_conto"));
		    	tab_movcon.where.put("movcon_sottoconto", orig_clifor.getInt("clifor_code"));
		    	ResultSet tmprs = tab_movcon.select();
		    	if (tmprs != null) {
	
		    		String mex = "Esistono delle registrazioni associate al conto " + orig_clifor.getInt("clifor_mastro") + 
		    				" - " + orig_clifor.getInt("clifor_conto") + " - " + orig_clifor.getInt("clifor_code") + 
		    				" pertanto i relativi codici non verranno modificati!";
		    		// Any movement found puts the original mastro and conto back into the values
		    		// being written. The rest of the record is still saved and the user is told
		    		// why the account did not change.
		    		tab.values.put("clifor_mastro", orig_clifor.getInt("clifor_mastro"));
		    		tab.values.put("clifor_conto", orig_clifor.getInt("clifor_conto"));
		    		Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
		    		
		    		try {
						tmprs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
		    	}
		    }
		    
		    // Key for the write: type plus code. insert is called with Globs.DB_ALL.
		    tab.where.put("clifor_codetype", TYPE_CLIFOR);
		    tab.where.put("clifor_code", txt_vett.get("clifor_code").getInt());
	    	ret = tab.insert(Globs.DB_ALL);
	    	
	    	// se il fido viene modificato inserisce il movimento nella tabella di movimentazione 
	    	if (ret && orig_clifor != null && 
	    			!txt_vett.get("clifor_fido").getDouble().equals(orig_clifor.getDouble("clifor_fido"))) {
	    		// After a successful save of an existing record whose fido changed, a history row
	    		// records user, timestamp, subject and old and new values. A change from 5000 to
	    		// 8000 logs oldfido 5000 and newfido 8000. The method's result then becomes the
	    		// result of this insert.
	    		DatabaseActions tabmovfido = new DatabaseActions(context, conn, "tabmovfido", progname);
	    		tabmovfido.values.put("tabmovfido_utente", Globs.UTENTE.getString("utenti_name"));
	    		tabmovfido.values.put("tabmovfido_dtfido", Globs.getCurrDateTime(Globs.DATE_DBS, 
	    				Globs.TYPE_DATETIME, false));
	    		tabmovfido.values.put("tabmovfido_clifortype", TYPE_CLIFOR);
	    		tabmovfido.values.put("tabmovfido_cliforcode", txt_vett.get("clifor_code").getInt());
	    		tabmovfido.values.put("tabmovfido_oldfido", orig_clifor.getDouble("clifor_fido"));
	    		tabmovfido.values.put("tabmovfido_newfido", txt_vett.get("clifor_fido").getDouble());
	    		ret = tabmovfido.insert(Globs.DB_INS);
	    	}
	    	
	    } else { // in caso di Multimodifica
	    	// controlla che siano stati modificati dei campi
		    MyHashMap changeval = null;
	    	// Multi-edit compares the form against the map returned by getSelected and keeps only
	    	// the columns whose values differ.
	    	MyHashMap oldvett = baseform.gest_table.getSelected();

		    for (Map.Entry<String, Object> entry : oldvett.entrySet()) {
		    	boolean diverso = false;
		    	// Columns with a null value in tab.values, such as those forced to null above, are
		    	// never reported as changed.
		    	if (tab.values.containsKey(entry.getKey()) && tab.values.get(entry.getKey()) != null) {
		    	   
		    		// Check boxes give Boolean values while the row may hold a Boolean or an
		    		// Integer. Integer values are converted with Globs.inttobool before comparing;
		    		// any other combination is left as unchanged.
		    		if (tab.values.get(entry.getKey()) instanceof Boolean) {
		    			if (entry.getValue() instanceof Boolean) 
		    				diverso = !(tab.values.get(entry.getKey()).equals(entry.getValue()));
		    			else if (entry.getValue() instanceof Integer)
			    			diverso = !(tab.values.get(entry.getKey()).equals(Globs.inttobool((Integer) entry.getValue())));
		    		} else {
		    			if (!(tab.values.get(entry.getKey()).equals(entry.getValue())))		    			
		    				diverso = true;
		    		}
		    	}
		    	
		    	if (diverso) {
		    		if (changeval == null) changeval = new MyHashMap();
		    		changeval.put(entry.getKey(), tab.values.get(entry.getKey()));
		    	}
		    }

		    // With nothing changed, the save counts as successful and nothing is written.
		    if (changeval == null || changeval.isEmpty()) {
		    	Globs.mexbox(context, "Attenzione", "Nessun campo modificato!", JOptionPane.INFORMATION_MESSAGE);
		    	ret = true;
		    } else if (changeval.containsKey("clifor_mastro") || changeval.containsKey("clifor_conto")) {
		    	// Account codes and fido must be edited one record at a time, because the
		    	// single-record path handles movements and fido history for them.
		    	Globs.mexbox(context, "Attenzione", "Non è possibile modificare i campi Mastro / Conto in Multimodifica!", JOptionPane.WARNING_MESSAGE);
		    	return false;
		    } else if (changeval.containsKey("clifor_fido")) {
		    	Globs.mexbox(context, "Attenzione", "Non è possibile modificare il campo Fido in Multimodifica!", JOptionPane.WARNING_MESSAGE);
		    	return false;
		    } else {
		    	// ottiene l'elenco campi da modificare in Multimodifica
		    	ArrayList<MyHashMap> vett_tabtit = DatabaseActions.getArrayListFromRS(Tabtit.findtabtit("clifor", null), null, false);
		    	// The confirmation lists each changed column by the description found in the
		    	// column-title table for clifor, falling back to the column name.
		    	String strchange = Globs.DEF_STRING;
		    	
				for (Map.Entry<String, Object> entry : changeval.entrySet()) {

					String strcol = entry.getKey();
					
					// sostituisce il nome della colonna con la sua descrizione, se presente
					if (vett_tabtit != null) {
						for (int x=0; x<vett_tabtit.size(); x++) {
							if (vett_tabtit.get(x).getString("tabtit_namecol").equalsIgnoreCase(strcol) && 
									!vett_tabtit.get(x).getString("tabtit_descript").isEmpty()) {
								strcol = vett_tabtit.get(x).getString("tabtit_descript");
								break;
							}
						}
					}
					strchange = strchange.concat(" - " + strcol + "\n");
				}
				
				String mex = "Campi da modificare: \n\n" + strchange +
						"\nConfermi la modifica dei campi per tutti i record selezionati nella lista?";
				Object[] opt = {"    Si    ", "    No    "};
				// The default button is No (opt[1]); only the first button, Si, counts as a yes.
				int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, 
						null, opt, opt[1]);
				
				if (retmsg == JOptionPane.YES_OPTION) {
					
					// richiede la conferma della Multimodifica
					if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return false;
					else {
						/** aggiorna in modalità Multimodifica i dati nel DB */
						tab.values = new MyHashMap();

						// Only the changed columns are written, so columns that differ between the
						// selected records keep their own values.
						tab.values.putAll(changeval);
						
						// effettua la multimodifica sui record selezionati
						int[] selrows = baseform.gest_table.getTable().getSelectedRows();
						// Each selected row is updated by its own type and code. A failed row is
						// reported by code and the loop goes on with the next one.
						for (int numrow=0; numrow<selrows.length; numrow++) {
					    	tab.where.put("clifor_codetype", TYPE_CLIFOR);
					    	tab.where.put("clifor_code", baseform.gest_table.getModel().getRowAt(selrows[numrow]).getString("clifor_code"));
					    	ret = tab.update();
					    	if (!ret)
								Globs.mexbox(context, "Errore", "Errore modifica record!\n\nCodice: " + tab.where.getString("clifor_code"),
										JOptionPane.WARNING_MESSAGE);
								
						}
				    	// After the loop the result is true even if some rows failed; those
				    	// failures were already shown.
				    	ret = true;
					}
				} else return false;
		    }
	    }
		// Cleared so that the next save does not compare against this edit's snapshot; the
		// multi-edit refusals above return before reaching it.
		orig_clifor = null;
	    return ret;
	}
	
	/**
	 * Attaches every listener: focus refresh, list and lookup buttons, checks, maps, mail,
	 * messaging popups, the QR-code and OpenApi imports, duplication to the opposite type, key
	 * validation and toolbar shortcuts. It relies on the components and baseform that initialize
	 * has just created.
	 */
	@Override
	public void settaeventi(){
			
		//Azioni Generali di FOCUS sui Componenti editabili
		baseform.setDatiFocus(focusListener);
		
		//Azioni del Bottone di Visualizzazione dell'apt Console di Intercettazione QRCode
		btn_vett.get("clifor_ragsoc").addActionListener(new ActionListener(){
			// Imports denomination, address, tax data and e-invoice codes from a QR code. The code
			// can arrive in two ways: a background task polls a web exchange area filled by a
			// scanner app, or a scanner that types into the dialog ends its input with Enter.
			// Whichever arrives first closes the dialog.
			public void actionPerformed(ActionEvent arg0){
				
				txt_vett.get("clifor_ragsoc").requestFocusInWindow();
				
				// Modal dialog, so setVisible at the end blocks this handler until the dialog is
				// disposed. The worker and both listeners are therefore started before showing it.
				final JDialog dialog = new JDialog(Globs.MENUFRAME,"Attesa QRCode",true);
				dialog.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				dialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setResizable(false);
				
				//Pannello immagine di Attesa dell'apt Intercettazione QRCode
				class ImagePanel extends JPanel {

				    private static final long serialVersionUID = 1L;
					private final Image image;
				    private int seconds = 0;

				    /**
				     * Downloads the waiting animation into Globs.PATH_IMAGES before loading it
				     * from there. A failed download only warns; the image is still created from
				     * the local path.
				     */
				    public ImagePanel() {
				    	
				    	//Download immagine di attesa, se non riesce ad effettuare il download avviso l'utente
				    	String ret = Globs.DownloadFile(Globs.SERVERAGG + "images/" +"barcodescanwait2.gif",Globs.PATH_IMAGES,"barcodescanwait2.gif");
						if (!ret.equals(Globs.RET_OK)){
							Globs.mexbox(context,"Attenzione","Errore download immagine \"barcodescanwait2.gif\". Contattare l'assistenza del programma.",JOptionPane.WARNING_MESSAGE);
						}
						image = Toolkit.getDefaultToolkit()
				            .createImage(Globs.PATH_IMAGES + "barcodescanwait2.gif");
				    }

				    @Override
				    protected void paintComponent(Graphics g) {

				        super.paintComponent(g);

				        // Scales the image to the whole panel on every paint.
				        g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				    }

				};

				final ImagePanel immagine = new ImagePanel();
				dialog.getContentPane().add(immagine);

				//Task di attesa dell'apt Intercettazione QRCode interroga il servizio Web ogni secondo
				class MyBarcodeScan extends SwingWorker<Object, Object> {

					private String ret = Globs.RET_OK;
					private JDialog dialog = null;
					/**
					 * Filled by doInBackground and read by done, which runs after the background
					 * work has finished.
					 */
					private String qrcode = Globs.DEF_STRING;

					public MyBarcodeScan(JDialog dialog) {
						this.dialog = dialog;
						return;
					}
					@Override 
					protected String doInBackground() {
						
						// Loops until a code is read, an error occurs or the task is cancelled.
						// Closing the dialog cancels it through the window listener below.
						while (true && !isCancelled()){
							
							//Se il task è stato interrotto esco dal loop
							if (ret.equalsIgnoreCase(Globs.RET_CANCEL)){
								// Set after an interruption in the previous iteration, so the task
								// ends with RET_CANCEL.
								return ret;
							}
							
							java.net.HttpURLConnection httpConn = null;
							java.io.BufferedReader responseReader = null;
				    		try {
				    			
				    			// One-second pause between requests; an interrupt during the sleep
				    			// is how cancellation arrives.
				    			Thread.sleep(1000);
				    			
				    			//Richiesta al servizio Web di controllare se il Barcode Scan ha inserito nell'area di scambio il valore
				    			httpConn = (java.net.HttpURLConnection) new URL(Globs.SERVERWS).openConnection();
								httpConn.setConnectTimeout(2000);
								httpConn.setRequestMethod("POST");
								httpConn.setDoOutput(true);
								// The request body is a form parameter named query holding a
								// SELECT on the barcodescan exchange table, restricted to this
								// installation's license serial and the current user. Single
								// quotes in the user name are doubled.
								String query = "SELECT * FROM "+"barcodescan"+
											   " WHERE "+"barcodescan_numserial"+" = '"+Globs.GESLIC.getLicVett().getString("licenze_numserial")+"'"+
											   " AND "+"barcodescan_utente"+" = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'";
								StringBuffer paramsBuilder = new StringBuffer();
								paramsBuilder.append("query=" + query);
							    PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
							    requestWriter.print(paramsBuilder.toString());
							    requestWriter.close();
							    // Any response other than HTTP 200 skips to the next poll; the
							    // finally block still closes the connection.
							    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							    	continue;
							    }
						    	responseReader = new java.io.BufferedReader(new java.io.InputStreamReader(httpConn.getInputStream()));
								String receivedLine = null;
								MyHashMap values = null;
								
								//Lettura del risultato della query
								while ((receivedLine = responseReader.readLine()) != null) {

									// Lines starting with KO| carry no data and are skipped.
									if (receivedLine.startsWith("KO|")) {
										continue;
									}
									
									// Each data line is a list of fields separated by |, each
									// written as key = value. Escaped \n sequences in values
									// become real line breaks. The limit -2 keeps trailing empty
									// fields.
									String[] vett_line = receivedLine .split("\\|", -2);
									if (vett_line != null && vett_line.length > 0) {
										for (int x = 0; x < vett_line.length; x++) {
											if (vett_line[x].indexOf(" = ")!=-1){
												String key = vett_line[x].substring(0,vett_line[x].indexOf(" = "));
												String val = vett_line[x].substring(vett_line[x].indexOf(" = ")+3);
												val = val.replaceAll("\\\\n", "\n");
												if (values == null) {
													values = new MyHashMap();
												}
												values.put(key, val);
											}
										}
									}
								}
								
								if (responseReader != null){
									responseReader.close();
								}
								if (httpConn != null){
									httpConn.disconnect();
								}
								
								// A found row supplies the code, and a second request with a
								// DELETE for the same serial and user clears the exchange area so
								// that the same scan is not read twice.
								if (values != null && !values.isEmpty()){    							
									
									qrcode = values.getString("barcodescan_code");
									
									//Cancellazione del dato dall'area di scambio
									httpConn = (java.net.HttpURLConnection) new URL(Globs.SERVERWS).openConnection();
									httpConn.setConnectTimeout(2000);
									httpConn.setRequestMethod("POST");
									httpConn.setDoOutput(true);
									query = "DELETE FROM "+"barcodescan"+
											   " WHERE "+"barcodescan_numserial"+" = '"+Globs.GESLIC.getLicVett().getString("licenze_numserial")+"'"+
											   " AND "+"barcodescan_utente"+" = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'";
									paramsBuilder = new StringBuffer();
									paramsBuilder.append("query=" + query);
								    requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
								    requestWriter.print(paramsBuilder.toString());
								    requestWriter.close();
								    // When the clearing request is refused, the code is still
								    // kept. continue skips the check below, and the next loop
								    // iteration returns RET_OK without polling again, since the
								    // code is already set.
								    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
								    	continue;
								    }
							    	responseReader = new java.io.BufferedReader(new java.io.InputStreamReader(httpConn.getInputStream()));
									receivedLine = null;
									// The clearing response is read to the end, but its content is
									// not used.
									while ((receivedLine = responseReader.readLine()) != null) {
										if (receivedLine.startsWith("KO|")) {
										}
									}
								}
							} catch (MalformedURLException e) {
								// Network and other errors end the task with RET_ERROR after being
								// reported.
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							} catch (IOException e) {
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							} catch (InterruptedException e) {
								//Task interrotto alla chiusura della finestra
								ret = Globs.RET_CANCEL;
							} catch (Exception e) {
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							} finally {
								// Closes whatever is still open in every case, including after
								// continue and after the return statements above.
								try{
									if (responseReader != null){
										responseReader.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (httpConn != null){
									httpConn.disconnect();
								}
							}
							
							//Se ho trovato un qrcode ritorno, altrimenti continuo a interrogare il servizio Web.
							if (!Globs.checkNullEmpty(qrcode)){
								// A non-empty code ends polling with success.
								return Globs.RET_OK;
							}
								
						}
						
						return ret;
					}
					
					@Override
					protected void done() {
						
						// The dialog is disposed first. That fires windowClosed, whose
						// cancel(true) has no effect on a task that has already completed.
						this.dialog.dispose();
						try {
							// After a cancellation get throws CancellationException, which is
							// caught silently below, so closing the window by hand shows no
							// message.
							this.ret = (String) get();
							if (ret.equals(Globs.RET_OK)){
								
								//Lettura del QRCode
								MyHashMap values = GlobsBase.leggiQRCodeAdE(qrcode);
								
								// GlobsBase.leggiQRCodeAdE turns the scanned text into field
								// values; a null or empty result is reported as a reading error.
								if (values != null && !values.isEmpty()) {									
									
									//Se ho già dei dati impostati e non sono vuoti chiedo conferma
									if (!txt_vett.get("clifor_ragsoc").getText().isEmpty() || 
									    !txt_vett.get("clifor_ragind").getText().isEmpty() || 
									    !txt_vett.get("clifor_ragcom").getText().isEmpty() ||
									    !txt_vett.get("clifor_ragpiva").getText().isEmpty() ||
									    !txt_vett.get("clifor_ragcf").getText().isEmpty()) {

										// When any of the identity fields already holds data, the
										// user confirms before it is overwritten. No leaves the
										// form untouched.
										Object[ ] opt={"    Si    ","    No    "};
										int ret = Globs.optbox(context,"Attenzione","Sono già presenti alcuni dati anagrafici, se si procede con l'acquisizione saranno sovrascritti."+
												"\n\nContinuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
										if (ret != JOptionPane.YES_OPTION) {
											return;
										}
									}
									
									//Impostazione dati letti dal QRCode nei campi
									txt_vett.get("clifor_ragcf").setText(values.getString("clifor_ragcf"));
									// Ten fields are filled from the decoded values. settaText is
									// not called here; their labels refresh when the fields next
									// lose focus with changed text.
									txt_vett.get("clifor_ragpiva").setText(values.getString("clifor_ragpiva"));
									txt_vett.get("clifor_ragsoc").setText(values.getString("clifor_ragsoc"));
									txt_vett.get("clifor_ragprv").setText(values.getString("clifor_ragprv"));
									txt_vett.get("clifor_ragcap").setText(values.getString("clifor_ragcap"));
									txt_vett.get("clifor_ragcom").setText(values.getString("clifor_ragcom"));
									txt_vett.get("clifor_ragind").setText(values.getString("clifor_ragind"));
									txt_vett.get("clifor_ragnaz").setText(values.getString("clifor_ragnaz"));
									txt_vett.get("clifor_ftelpec").setText(values.getString("clifor_ftelpec"));
									txt_vett.get("clifor_ftelcode").setText(values.getString("clifor_ftelcode"));
									

								}else{
									//Impossibile decodificare il QRCode
									Globs.mexbox(context,"Informazione","Errore lettura QRCode!",JOptionPane.INFORMATION_MESSAGE);
								}
							} else 
							if (ret.equals(Globs.RET_CANCEL)){
								//Annullo operazione
								Globs.mexbox(context,"Attenzione","Operazione annullata!",JOptionPane.WARNING_MESSAGE);
							} 
						} catch (ExecutionException e1) {
							Globs.gest_errore(context, e1, true, false);
						} catch (CancellationException ce) {
							//Task annullato alla chiusura della finestra
						} catch (InterruptedException e1) {
							Globs.gest_errore(context, e1, true, false);
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, false);
						} 
					}
				};
				
				//Si manda in esecuzione il task del QRCode
				final MyBarcodeScan mytask = new MyBarcodeScan(dialog);
				mytask.execute();
				
				//Ulteriore gestione dell'apertura del QRCode, intercettando eventuali input da tastiera
				dialog.addKeyListener(new KeyListener(){
					// Characters typed into the dialog, as sent by a scanner acting as a keyboard,
					// are collected here until Enter.
					String qrcode = Globs.DEF_STRING;
					@Override
					public void keyPressed(KeyEvent e) {
						
					}

					@Override
					public void keyReleased(KeyEvent e) {
						
					}

					@Override
					public void keyTyped(KeyEvent e) {

						if (e.getKeyChar() != KeyEvent.VK_ENTER){
							qrcode = qrcode.concat(Character.toString(e.getKeyChar()));
						}else{
							// Enter closes the dialog, which also cancels the polling task, then
							// decodes what was typed. The same overwrite confirmation and field
							// filling as in done follow.
							dialog.dispose();
							if (!Globs.checkNullEmpty(qrcode)) {
								
								//Lettura del QRCode
								MyHashMap values = GlobsBase.leggiQRCodeAdE(qrcode);
								
								if (values != null && !values.isEmpty()) {
									
									//Se ho già dei dati impostati e non sono vuoti chiedo conferma
									if (!txt_vett.get("clifor_ragsoc").getText().isEmpty() || 
									    !txt_vett.get("clifor_ragind").getText().isEmpty() || 
									    !txt_vett.get("clifor_ragcom").getText().isEmpty() ||
									    !txt_vett.get("clifor_ragpiva").getText().isEmpty() ||
									    !txt_vett.get("clifor_ragcf").getText().isEmpty()) {

										Object[ ] opt={"    Si    ","    No    "};
										int ret = Globs.optbox(context,"Attenzione","Sono già presenti alcuni dati anagrafici, se si procede con l'acquisizione saranno sovrascritti."+
												"\n\nContinuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
										if (ret != JOptionPane.YES_OPTION) {
											return;
										}
									}

									//Impostazione dati letti dal QRCode nei campi
									txt_vett.get("clifor_ragcf").setText(values.getString("clifor_ragcf"));
									txt_vett.get("clifor_ragpiva").setText(values.getString("clifor_ragpiva"));
									txt_vett.get("clifor_ragsoc").setText(values.getString("clifor_ragsoc"));
									txt_vett.get("clifor_ragprv").setText(values.getString("clifor_ragprv"));
									txt_vett.get("clifor_ragcap").setText(values.getString("clifor_ragcap"));
									txt_vett.get("clifor_ragcom").setText(values.getString("clifor_ragcom"));
									txt_vett.get("clifor_ragind").setText(values.getString("clifor_ragind"));
									txt_vett.get("clifor_ragnaz").setText(values.getString("clifor_ragnaz"));
									txt_vett.get("clifor_ftelpec").setText(values.getString("clifor_ftelpec"));
									txt_vett.get("clifor_ftelcode").setText(values.getString("clifor_ftelcode"));
									
								}else{
									Globs.mexbox(context,"Informazione","Errore lettura QRCode!",JOptionPane.INFORMATION_MESSAGE);
								}
							}else{
								// Enter with no characters collected is reported as a reading
								// error.
								Globs.mexbox(context,"Informazione","Errore lettura QRCode!",JOptionPane.INFORMATION_MESSAGE);
							}
							// Reset so that a later Enter starts from an empty code.
							qrcode = Globs.DEF_STRING;
						}
					}
					
				});

				//Gestione evento chiusura dell'apt di intercettazione QRCode
				dialog.addWindowListener(new WindowListener(){

					@Override
					public void windowActivated(WindowEvent arg0) {

					}

					@Override
					public void windowDeactivated(WindowEvent arg0) {

					}

					@Override
					public void windowDeiconified(WindowEvent arg0) {

					}

					@Override
					public void windowIconified(WindowEvent arg0) {

					}

					@Override
					public void windowOpened(WindowEvent arg0) {

					}

					@Override
					public void windowClosing(WindowEvent arg0) {

					}

					// Any way of closing the dialog interrupts the polling task; this is the only
					// place where it is cancelled.
					@Override
					public void windowClosed(WindowEvent arg0) {
						
						//Arresto del task
						mytask.cancel(true);
					}
					
				});
				
				//Impostazione della dimensione alla Form
				int dimh = 300; int dimw = 300;
				// Centres a 300 by 300 dialog: on a 1920-pixel-wide screen the left edge is 960 -
				// 150 = 810.
				int posx = Toolkit.getDefaultToolkit().getScreenSize().width/2-dimw/2;
				int posy = Toolkit.getDefaultToolkit().getScreenSize().height/2-dimh/2;
				dialog.setBounds(posx,posy,dimw,dimh);				        
				// Blocks until the dialog is disposed by done, by Enter or by the user.
				dialog.setVisible(true);
			
				

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Paesi
		btn_vett.get("clifor_ragnaz").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_ragnaz").requestFocusInWindow();
				// Paesi list type 0 gives nations. The field and its label are set only when the
				// selected row has a non-empty description.
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){

					txt_vett.get("clifor_ragnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("clifor_ragnaz").setText(valoresel.get("paesi_descript"));

				}

			}

		});

		//Azioni del Bottone di Visualizzazione della Lista delle Regioni
		btn_vett.get("clifor_ragreg").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_ragreg").requestFocusInWindow();
				// List type 1 gives regions, filled in the same way.
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Regioni",1,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){

					txt_vett.get("clifor_ragreg").setText(valoresel.get("paesi_codreg"));
					lbl_vett.get("clifor_ragreg").setText(valoresel.get("paesi_descript"));

				}

			}

		});

		//Azioni del Bottone di Visualizzazione della Lista dei Comuni
		btn_vett.get("clifor_ragcom").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_ragcom").requestFocusInWindow();
				// List type 3 gives towns. One pick fills postal code, town, province, region and
				// nation.
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){
					txt_vett.get("clifor_ragcap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("clifor_ragcom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("clifor_ragprv").setText(valoresel.get("paesi_codprv"));
					// Region and nation are filled programmatically and never lose focus, so
					// settaText is called for each right away to refresh their description labels.
					txt_vett.get("clifor_ragreg").setMyText(valoresel.get("paesi_codreg"));
					txt_vett.get("clifor_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("clifor_ragreg"));
					settaText(txt_vett.get("clifor_ragnaz"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione di ricerca servizio OpenAPI
		btn_vett.get("openapi_imprese").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
				//Verifico che il servizio sia attivo
				if (Globs.AZICONF == null || Globs.checkNullEmpty(Globs.AZICONF.getString("aziconf_openapi_user")) || Globs.checkNullEmpty(Globs.AZICONF.getString("aziconf_openapi_apikey"))){
					// Both the OpenApi user and key must be configured for the company before any
					// request is made.
					Globs.mexbox(context, "Attenzione", "Parametri del servizio OpenAPI non abilitati, pertanto la ricerca non può essere eseguita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				//Verifico che abbia inserito la partita iva
				if (txt_vett.get("clifor_ragpiva").getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Partita IVA non valida nei dati anagrafici, pertanto la ricerca non può essere eseguita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Same VAT pattern as check_picf, split across three literals.
				String pattern = "((ATU|DK|FI|HU|LU|MT|SI)[0-9]{8}|(BE|BG)[0-9]{9,10}|(ES([0-9]|[A-Z])[0-9]{7}([A-Z]|[0-9]))|(HR|IT|LV)[0-9]{11}|CY[0-9]{8}[A-Z]|" +
						         "CZ[0-9]{8,10}|(DE|EE|EL|GB|PT)[0-9]{9}|FR[A-Z0-9]{2}[0-9]{8}[A-Z0-9]|IE[0-9]{7}[A-Z0-9]{2}|LT[0-9]{9}([0-9]{3})?|NL[0-9]{9}B([0-9]{2})|" +
						         "PL[0-9]{10}|RO[0-9]{2,10}|SK[0-9]{10}|SE[0-9]{12})";
				String ragnaz = txt_vett.get("clifor_ragnaz").getText();
				// An empty nation is treated as IT. The number gets the nation prefix when it
				// lacks it, and only Italian numbers may be searched.
				if (Globs.checkNullEmpty(ragnaz)) ragnaz = "IT";
				String piva = txt_vett.get("clifor_ragpiva").getText();
				if (!piva.startsWith(ragnaz)) piva = ragnaz.concat(piva);
				if (!piva.startsWith("IT")){
					Globs.mexbox(context, "Attenzione", "Il servizio può essere utilizzato solo per le aziende italiane!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Besides the pattern, checkPI must accept the number after every IT has been
				// removed.
				if (!piva.matches(pattern) || !GlobsBase.checkPI(piva.replace("IT", ""))){
					Globs.mexbox(context, "Attenzione", "Partita IVA non valida, pertanto la ricerca non può essere eseguita!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				//Conferma acquisizione
				{
					Object[ ] opt={"    Si    ","    No    "};
					int ret = Globs.optbox(context,"Attenzione","Confermi l'acquisizione dei dati dell'azienda dal servizio OpenAPI?"+
							"\n\n* Evenutali dati già impostati saranno sovrascritti.",JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					if (ret!=JOptionPane.YES_OPTION){
						return;
					}
				}
				
				//Lancio Task
				final Popup_Attesa attesa = new Popup_Attesa(null, gl.applic,"Attendere");
				attesa.up_label.setText("Ricerca dati soggetto...");
				class MyTask extends SwingWorker<Object, Object> {

					private String ret = Globs.RET_OK;
					private Popup_Attesa attesa = null;
					private MyHashMap daticlifor = null;
					
					public MyTask(Popup_Attesa attesa) {
						this.attesa = attesa;
						return;
					}
					@Override 
					protected String doInBackground() {

						try{
							
							//Lettura dati anagrafici dal servizio OpenApi
							MyHashMap params = new MyHashMap();
							params.put("openapi_user", Globs.AZICONF.getString("aziconf_openapi_user"));
							params.put("openapi_apikey", Globs.AZICONF.getString("aziconf_openapi_apikey"));
							OpenApi openapi = new OpenApi(params);
							// The raw field text is sent, not the prefixed value built for the
							// checks above.
							daticlifor = openapi.getImpreseBase(txt_vett.get("clifor_ragpiva").getText());
							
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, true);
							return Globs.RET_ERROR;
						}
						
						return ret;
					}
					
					@Override
					protected void done() {
						try {
							this.ret = (String) get();
							if (ret.equals(Globs.RET_OK)){

								if (daticlifor != null && !daticlifor.isEmpty()){
									
									// A response whose name and activity state are both the text
									// null is treated as no data found.
									if (daticlifor.getString("denominazione").equalsIgnoreCase("null") && daticlifor.getString("stato_attivita").equalsIgnoreCase("null")){
										Globs.mexbox(attesa, "Informazione", "Nessun dato trovato per la Partita IVA specificata!", JOptionPane.INFORMATION_MESSAGE);
									}else{
										//Conferma import
										{
											Object[ ] opt={"    Si    ","    No    "};
											// Shows the company name and activity state and asks
											// before anything is overwritten.
											int ret = Globs.optbox(attesa,"Informazione","<html>Azienda: "+daticlifor.getString("denominazione")+"<br>"+"<br>"+"Stato: <strong>"+daticlifor.getString("stato_attivita")+"</strong>"+"<br>"+"<br>"+"Confermi l'importazione dei dati?"+"</html>",JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
											if (ret!=JOptionPane.YES_OPTION){
												return;
											}
										}
										
										//Impostazione dati
										txt_vett.get("clifor_ragsoc").setText(daticlifor.getString("denominazione"));
										txt_vett.get("clifor_ragind").setText(daticlifor.getString("indirizzo"));
										txt_vett.get("clifor_ragnum").setText(daticlifor.getString("civico"));
										txt_vett.get("clifor_ragcap").setText(daticlifor.getString("cap"));
										txt_vett.get("clifor_ragcom").setText(daticlifor.getString("comune"));
										txt_vett.get("clifor_ragprv").setText(daticlifor.getString("provincia"));
										// The nation is always set to IT, since only Italian
										// numbers reach this point.
										txt_vett.get("clifor_ragnaz").setText("IT");
										txt_vett.get("clifor_ragcf").setText(daticlifor.getString("cf"));
										if (!Globs.checkNullEmpty(daticlifor.getString("codice_destinatario"))){
											txt_vett.get("clifor_ftelcode").setText(daticlifor.getString("codice_destinatario"));
											// A six-character recipient code also switches the
											// e-invoice subject type to public administration
											// (FTELSOGG_PA), matching the six-character rule in
											// checkDati.
											if (daticlifor.getString("codice_destinatario").length() == 6){
												cmb_vett.get("clifor_ftelsogg").setSelectedIndex(Clifor.FTELSOGG_PA);
											}
										}
									}
								}else{
									Globs.mexbox(attesa, "Informazione", "Nessun dato trovato per la Partita IVA specificata!", JOptionPane.INFORMATION_MESSAGE);
								}

							} else 
							if (ret.equals(Globs.RET_CANCEL)){
								Globs.mexbox(attesa,"Attenzione","Operazione annullata!",JOptionPane.WARNING_MESSAGE);
							} 
						} catch (ExecutionException e1) {
							Globs.gest_errore(attesa, e1, true, false);
							return;
						} catch (CancellationException ce) {
						} catch (InterruptedException e1) {
							Globs.gest_errore(attesa, e1, true, false);
							return;
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, false);
							return;
						} finally {
							// The waiting popup is disposed whatever the outcome, including the
							// early returns.
							this.attesa.dispose();
						}
					}
				}
				
				final MyTask task = new MyTask(attesa);
				task.execute();
				
				// The waiting popup is started after the task so the task is already running when
				// it appears.
				attesa.start(true);
				
			}

		});
		
		//Azioni del Bottone di Visualizzazione del Controllo Correttezza Partita IVA
		btn_vett.get("clifor_ragpiva").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				// The nation is required because check_picf uses it both to strip the prefix and
				// to pick the Italian or online check.
				if (txt_vett.get("clifor_ragnaz").getText().isEmpty()) {
					Globs.mexbox(context,"Attenzione", "Richiesto il campo nazione per il controllo!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("clifor_ragnaz"));
					return;
				}
				
				// VAT only, with duplicate search, outside save mode: every failure blocks and
				// reports, and foreign numbers are checked online.
				if (check_picf(true,false,true,false)) {
					Globs.mexbox(context,"Informazione","Partita IVA corretta!",JOptionPane.INFORMATION_MESSAGE);
				}

			}

		});

		//Azioni del Bottone di Visualizzazione del Controllo Correttezza Codice Fiscale
		btn_vett.get("clifor_ragcf").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				// Tax code only, with duplicate search, outside save mode.
				if (check_picf(false,true,true,false)) {
					Globs.mexbox(context,"Informazione","Codice fiscale corretto!",JOptionPane.INFORMATION_MESSAGE);
				}

			}

		});
		
		//Azioni del Bottone di Calcolo del Codice Fiscale
		btn_vett.get("calcodfis").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				
		        txt_vett.get("clifor_ragcf").requestFocusInWindow();
				String codfis = "";
				// Computes the tax code from surname, name, sex combo index, birth date text and
				// birth town. The field is changed only when a non-empty code comes back.
				codfis = GenCodFis.calcolaCF(context,
						                    txt_vett.get("clifor_cognome").getText(),
						                    txt_vett.get("clifor_nome").getText(),
						                     cmb_vett.get("clifor_sesso").getSelectedIndex(),
						                    txt_vett.get("clifor_dtnasc").getText(),
						                    txt_vett.get("clifor_citnasc").getText());
				
				if (codfis != null && !codfis.isEmpty()){
					txt_vett.get("clifor_ragcf").setText(codfis);
				}
				
			}
			
		});

		//Azioni del Bottone di Visualizzazione della Localizzazione
		btn_vett.get("clifor_vismappa").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				// Address, postal code, town and province must all be present, otherwise the
				// button does nothing.
				if (!txt_vett.get("clifor_ragind").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcap").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcom").getText().isEmpty() &&
						!txt_vett.get("clifor_ragprv").getText().isEmpty()) {

					String link = "https://www.google.it/maps/place/";
					link = link + txt_vett.get("clifor_ragind").getText().replaceAll(" ", "+") + ",+";
					// The street number is added only when it is not already at the end of the
					// address: for an address ending in 12 with number 12, 12 is not repeated.
					// Spaces become + in every part.
					if (!Globs.checkNullEmpty(txt_vett.get("clifor_ragnum").getText())
							&& !txt_vett.get("clifor_ragind").getText().endsWith(txt_vett.get("clifor_ragnum").getText())){
						link = link + txt_vett.get("clifor_ragnum").getText().replaceAll(" ", "+") + "+";
					}
					link = link + txt_vett.get("clifor_ragcap").getText().replaceAll(" ", "+") + "+";
					link = link + txt_vett.get("clifor_ragcom").getText().replaceAll(" ", "+") + "+";
					link = link + txt_vett.get("clifor_ragprv").getText().replaceAll(" ", "+");

					// Opens the built map-place link.
					Globs.apriLink(link);
				}

			}

		});

		//Azioni del Bottone di Visualizzazione del Percorso
		btn_vett.get("clifor_percorso").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				if (!txt_vett.get("clifor_ragind").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcap").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcom").getText().isEmpty() &&
						!txt_vett.get("clifor_ragprv").getText().isEmpty()) {

					//Controllo il caricamento della tabella azienda
					if (Globs.AZIENDA == null){
						// The route starts at the company's own registered address, so the company
						// record must be loaded.
						Globs.mexbox(context,"Attenzione","Errore ricerca su tabella azienda!",JOptionPane.ERROR_MESSAGE);
						return;
					}

					String link = "https://www.google.it/maps/dir/";
					// The company address is built with the same rules as the subject's, then /
					// separates origin from destination.
					link = link + Globs.AZIENDA.getString("azienda_domind").replaceAll(" ", "+") + ",+";
					if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_domnum"))
							&& !Globs.AZIENDA.getString("azienda_domind").endsWith(Globs.AZIENDA.getString("azienda_domnum"))){
						link = link + Globs.AZIENDA.getString("azienda_domnum").replaceAll(" ", "+") + "+";
					}
					link = link + Globs.AZIENDA.getString("azienda_domcap").replaceAll(" ", "+") + "+";
					link = link + Globs.AZIENDA.getString("azienda_domcom").replaceAll(" ", "+") + "+";
					link = link + Globs.AZIENDA.getString("azienda_domprv").replaceAll(" ", "+") + "/";

					link = link + txt_vett.get("clifor_ragind").getText().replaceAll(" ", "+") + ",+";
					if (!Globs.checkNullEmpty(txt_vett.get("clifor_ragnum").getText())
							&& !txt_vett.get("clifor_ragind").getText().endsWith(txt_vett.get("clifor_ragnum").getText())){
						link = link + txt_vett.get("clifor_ragnum").getText().replaceAll(" ", "+") + "+";
					}
					link = link + txt_vett.get("clifor_ragcap").getText().replaceAll(" ", "+") + "+";
					link = link + txt_vett.get("clifor_ragcom").getText().replaceAll(" ", "+") + "+";
					link = link + txt_vett.get("clifor_ragprv").getText().replaceAll(" ", "+");

					Globs.apriLink(link);
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Comuni per il Luogo di Nascita
		btn_vett.get("clifor_citnasc").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_citnasc").requestFocusInWindow();
				// Birth town list (type 3) fills postal code, town and province, then the birth
				// nation, whose label is refreshed at once because that field never received
				// focus.
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){
					txt_vett.get("clifor_capnasc").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("clifor_citnasc").setText(valoresel.get("paesi_descript"));
					txt_vett.get("clifor_pvnasc").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("clifor_naznasc").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("clifor_naznasc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista delle Nazioni per il Luogo di Nascita
		btn_vett.get("clifor_naznasc").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_naznasc").requestFocusInWindow();
				// Birth nation list, type 0, as for the main nation.
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()){

					txt_vett.get("clifor_naznasc").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("clifor_naznasc").setText(valoresel.get("paesi_descript"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione per andare all'apt di gestione dei Contatti
		btn_vett.get("gestcontatti").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				// Contacts are address type 6 for customers and 7 for suppliers. Each type has its
				// own maintenance program, opened as a dialog.
				Integer varind_typen = 6;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 7;
				}

				String param = Globs.DEF_STRING;
				// When the form holds a code, the contact program is opened with the subject fixed
				// as a key so that only its contacts are handled.
				if (!txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)){
					//Con un codice anagrafica impostato si fissa il soggetto come chiave
					param = Gest_Lancio.PAR_FIXKEYS +"="+"varind_cliforcode"+"="+txt_vett.get("clifor_code").getText();
				}
				if (varind_typen.equals(6)){
					MyClassLoader.execPrg(context,"ges3310",param,Gest_Lancio.VISMODE_DLG);
				}else if (varind_typen.equals(7)){
					MyClassLoader.execPrg(context,"ges3320",param,Gest_Lancio.VISMODE_DLG);
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Contatti
		btn_vett.get("listacontatti").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				Integer varind_typen = 6;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 7;
				}

				// Read-only list of the subject's contacts, filtered by type and current code.
				ListParams lp = new ListParams("varind");
				lp.LISTNAME = "listacontatti";
				Varind.lista(conn,gl.applic,"Lista Altri Contatti Aziendali",varind_typen,
						txt_vett.get("clifor_code").getInt(),lp);

			}

		});

		//Azioni del Bottone di Trova del Campo E-mail
		btn_vett.get("clifor_email_gen_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				// Each find button fills its own field from the address book; each send button
				// mails its own field's address through inviamail.
				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					txt_vett.get("clifor_email_gen").setText(email);
				}

			}

		});
		
		
		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_gen").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(txt_vett.get("clifor_email_gen").getText());
				
			}

		});

		//Azioni del Bottone di Trova del Campo E-mail Preventivi
		btn_vett.get("clifor_email_prv_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					txt_vett.get("clifor_email_prv").setText(email);
				}

			}

		});
		
		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_prv").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(txt_vett.get("clifor_email_prv").getText());
				
			}

		});
		

		//Azioni del Bottone di Trova del Campo E-mail Ordini
		btn_vett.get("clifor_email_ord_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					txt_vett.get("clifor_email_ord").setText(email);
				}

			}

		});

		
		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_ord").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(txt_vett.get("clifor_email_ord").getText());
				
			}

		});
		
		//Azioni del Bottone di Trova del Campo E-mail Fatture
		btn_vett.get("clifor_email_fat_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					txt_vett.get("clifor_email_fat").setText(email);
				}

			}

		});
		

		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_fat").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(txt_vett.get("clifor_email_fat").getText());
				
			}

		});
		
		//Azioni del Bottone di Trova del Campo E-mail Solleciti/Reclami
		btn_vett.get("clifor_email_sol_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					txt_vett.get("clifor_email_sol").setText(email);
				}

			}

		});

		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_sol").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(txt_vett.get("clifor_email_sol").getText());
				
			}

		});
		
		//Azioni del Bottone di Trova del Campo E-mail PEC
		btn_vett.get("clifor_email_pec_find").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String email = listamail();
				if (!Globs.checkNullEmpty(email)){
					txt_vett.get("clifor_email_pec").setText(email);
				}

			}

		});
		

		//Azioni del Bottone per l'invio della Mail
		btn_vett.get("clifor_email_pec").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				inviamail(txt_vett.get("clifor_email_pec").getText());
				
			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popup per l'invio SMS sul Telefono3
		btn_vett.get("clifor_telefono_3").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The SMS popup opens only on an enabled button. PopupListener later reads the
				// invoker to know which of the two mobile fields to use.
				if (e.getComponent().isEnabled()){
					popup_sms.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		//Azioni del Bottone di Visualizzazione del Popup per l'invio SMS sul Telefono4
		btn_vett.get("clifor_telefono_4").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getComponent().isEnabled()){
					popup_sms.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		//Azioni del Bottone di Visualizzazione del Popup per l'invio di un messaggio via WhatsApp per il Telefono1
		btn_vett.get("whatsapp_1").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The two WhatsApp buttons share one popup; whatsapp_1 maps to clifor_telefono_3
				// and whatsapp_2 to clifor_telefono_4 in PopupListener.
				if (e.getComponent().isEnabled()){
					popup_wanum.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		//Azioni del Bottone di Visualizzazione del Popup per l'invio di un messaggio via WhatsApp per il Telefono2
		btn_vett.get("whatsapp_2").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getComponent().isEnabled()){
					popup_wanum.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		
		//Azioni del Bottone di Apri WEB Browser
		btn_vett.get("clifor_web").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				// Opens the web address as typed, only when it is not empty.
				if (!txt_vett.get("clifor_web").getText().isEmpty()) {
					Globs.apriLink(txt_vett.get("clifor_web").getText());
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup di Applicazione della GDPR
		btn_vett.get("clifor_gdprinfo").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				String param = Globs.DEF_STRING;
				if (!txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)){
					// The privacy report is opened with a code range from and to the current code,
					// both still editable, or with no preset when the form has no code.
					param = Gest_Lancio.PAR_TMPDATA +"="+"clifor_code_iniz"+"="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
		                                                  "clifor_code_fine"+"="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				}

				// lis1600 is used for customers and lis1650 for any other type.
				if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI)){
					MyClassLoader.execPrg(context,"lis1600",param,Gest_Lancio.VISMODE_DLG);
				}else{
					MyClassLoader.execPrg(context,"lis1650",param,Gest_Lancio.VISMODE_DLG);
				}
				
			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup di Lista Piano dei Conti
		btn_vett.get("clifor_conto").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_mastro").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				// The account list is limited to chart type 1 for customers or 2 for suppliers.
				// Choosing fills mastro, conto and the description label.
				if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI)){
					lp.WHERE += " @AND "+"pconti_typeco"+" = "+1;
				}else if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					lp.WHERE += " @AND "+"pconti_typeco"+" = "+2;
				}
				lp.LISTNAME = "conto";
				lp.LARGCOLS = new Integer[]{70,70,400};
				lp.NAME_COLS = new String[]{"Mastro","Conto","Descrizione"};
				lp.DB_COLS = new String[]{"pconti_mastro","pconti_conto","pconti_descript"};
				HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
				if (valoresel.size()!=0){
					txt_vett.get("clifor_mastro").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_conto").setText(valoresel.get("pconti_conto"));
					lbl_vett.get("clifor_conto").setText(valoresel.get("pconti_descript"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup per il Contropartita di Vendite/Acquisti
		btn_vett.get("clifor_contrpar_ss").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_contrpar_ss").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				// The contropartita list shows only full three-level accounts, all parts non-zero,
				// which satisfies the all-or-none rule in checkDati.
				lp.WHERE += " @AND "+"pconti_mastro"+" <> "+0+
						    " @AND "+"pconti_conto"+" <> "+0+
						    " @AND "+"pconti_sottoconto"+" <> "+0;
				HashMap<String,String> valoresel = Pconti.lista(conn,gl.applic,"Lista Piano dei Conti",lp);
				if (valoresel.size()!=0){
					txt_vett.get("clifor_contrpar_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_contrpar_cc").setText(valoresel.get("pconti_conto"));
					txt_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_sottoconto"));
					lbl_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_descript"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per il Domicilio Fiscale
		btn_vett.get("clifor_domfis").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_domfis").requestFocusInWindow();
				// Fiscal addresses use type 2 for customers and 3 for suppliers, listed for the
				// current code only, as in settaText.
				Integer varind_typen = 2;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 3;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Domicili Fiscali",varind_typen,
				                                                txt_vett.get("clifor_code").getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					txt_vett.get("clifor_domfis").setText(valoresel.get("varind_code"));
					lbl_vett.get("clifor_domfis").setText(valoresel.get("varind_ragsoc"));
				}

			}

		});

		//Azioni del Bottone di Visualizzazione del Popoul di Lista per il Rappresentante Fiscale
		btn_vett.get("clifor_rapprfisc").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_rapprfisc").requestFocusInWindow();
				Integer varind_typen = 2;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 3;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Rappresentanti Fiscali",varind_typen,
				                                                txt_vett.get("clifor_code").getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					txt_vett.get("clifor_rapprfisc").setText(valoresel.get("varind_code"));
					lbl_vett.get("clifor_rapprfisc").setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per Stabile Organizzazione
		btn_vett.get("clifor_stabilorg").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_stabilorg").requestFocusInWindow();
				Integer varind_typen = 2;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 3;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Stabili Organizzazioni",varind_typen,
				                                                txt_vett.get("clifor_code").getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					txt_vett.get("clifor_stabilorg").setText(valoresel.get("varind_code"));
					lbl_vett.get("clifor_stabilorg").setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per il Regime Fiscale
		Regfisc.btnrecord_obj(gl.applic,btn_vett.get("clifor_regfisc"),txt_vett.get("clifor_regfisc"),null,null,lbl_vett.get("clifor_regfisc"));

		//Azioni del Bottone di Visualizzazione del Popoul di Lista per le Destinazioni Merce
		btn_vett.get("clifor_coddes").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_coddes").requestFocusInWindow();
				// Delivery destinations use type 0 for customers and 1 for suppliers.
				Integer varind_typen = 0;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_typen = 1;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Destinazioni Merce",varind_typen,
				                                                txt_vett.get("clifor_code").getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					txt_vett.get("clifor_coddes").setText(valoresel.get("varind_code"));
					lbl_vett.get("clifor_coddes").setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per i Layout Documenti
		btn_vett.get("clifor_coordipers").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_coordipers").requestFocusInWindow();
				// Layout list with type 0, the same type used by the lookup in settaText.
				HashMap<String,String> valoresel = Coordi.lista(conn,gl.applic,"Lista Layout Documenti",0,null);
				if (valoresel.size()!=0 && !valoresel.get("coordi_code").isEmpty()){
					txt_vett.get("clifor_coordipers").setText(valoresel.get("coordi_code"));
					lbl_vett.get("clifor_coordipers").setText(valoresel.get("coordi_descript"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Documenti per il Documento da DDT
		btn_vett.get("clifor_docdaddt").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_docdaddt").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				// Only type 4 documents are offered, the same type settaText accepts for this
				// field.
				lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = "+4);
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista Documenti",lp);
				if (valoresel.size()!=0 && !valoresel.get("tabdoc_descript").isEmpty()){

					txt_vett.get("clifor_docdaddt").setText(valoresel.get("tabdoc_code"));
					lbl_vett.get("clifor_docdaddt").setText(valoresel.get("tabdoc_descript"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione della Lista dei Documenti per il Documento da Ordine
		btn_vett.get("clifor_docdaord").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_docdaord").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				// Offers type 4, 2 or 3 documents, the types settaText accepts for
				// clifor_docdaord. The text is appended after @AND with no brackets around the OR
				// terms.
				lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = "+4+
                                           " OR tabdoc_typedoc = "+2+
                                           " OR tabdoc_typedoc = "+3);
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista Documenti",lp);
				if (valoresel.size()!=0 && !valoresel.get("tabdoc_descript").isEmpty()){

					txt_vett.get("clifor_docdaord").setText(valoresel.get("tabdoc_code"));
					lbl_vett.get("clifor_docdaord").setText(valoresel.get("tabdoc_descript"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per i Dati Ufficio FT Elettronica
		btn_vett.get("clifor_ftelcode").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_ftelcode").requestFocusInWindow();
				// Office codes use type 8 for customers and 9 for suppliers.
				Integer varind_type = 8;
				if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR)){
					varind_type = 9;
				}
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,"Lista Uffici Fattura Elettronica",varind_type,
				                                                txt_vett.get("clifor_code").getInt(),null);
				if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()){
					txt_vett.get("clifor_ftelcode").setText(valoresel.get("varind_code"));
					lbl_vett.get("clifor_ftelcode").setText(valoresel.get("varind_ragsoc"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista dei Contratti FT Elettronica
		btn_vett.get("clifor_ftelcontr").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_ftelcontr").requestFocusInWindow();
				// Contracts are listed for this subject's type and code; the pick sets only the
				// code field.
				HashMap<String,String> valoresel = Contratti.lista(conn,gl.applic,"Lista Contratti",TYPE_CLIFOR,
				                                                   txt_vett.get("clifor_code").getInt(),
				                                                   null);
				if (valoresel.size()!=0 && !valoresel.get("contratti_code").isEmpty()){
					txt_vett.get("clifor_ftelcontr").setText(valoresel.get("contratti_code"));
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista della Tabella UCC/128
		btn_vett.get("clifor_tabucc128").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_tabucc128").requestFocusInWindow();
				ListParams lp = new ListParams("barcode128");
				lp.LARGCOLS = new Integer[]{250};
				lp.NAME_COLS = new String[]{"Codice Tabella"};
				lp.DB_COLS = new String[]{"barcode128_codetab"};
				// Lists each barcode table code once (GROUP BY) and leaves out rows whose code
				// equals Globs.DEF_STRING.
				lp.GROUPBY = " GROUP BY barcode128_codetab";
				lp.WHERE = " @AND barcode128_codetab <> '"+Globs.DEF_STRING+"'";
				HashMap<String,String> valoresel = Barcode128.lista(conn,gl.applic,"Lista Tabella Barcode UCC/128",lp);
				if (valoresel.size()!=0 && !valoresel.get("barcode128_codetab").isEmpty()){

					txt_vett.get("clifor_tabucc128").setText(valoresel.get("barcode128_codetab"));

				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup di Lista delle Modifiche al FIDO
		btn_vett.get("clifor_fido").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){

				txt_vett.get("clifor_fido").requestFocusInWindow();
				// The fido history is shown only to users holding access, insert, edit and view
				// rights on this program together.
				if (gl.accesso && gl.inserimento && gl.modifica && gl.visualizzazione){

					Tabmovfido.lista(conn,gl.applic,"Lista Modifiche Fido",null,
					                TYPE_CLIFOR,txt_vett.get("clifor_code").getInt(),null);

				}else{
					Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
				}

			}

		});
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione dei Pagamenti
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codpag"),txt_vett.get("clifor_codpag"),null,null,lbl_vett.get("clifor_codpag"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle Banche
		Bancheap.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_banca"),txt_vett.get("clifor_banca"),null,null,lbl_vett.get("clifor_banca"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle ABI
		Abicab.btnrecord_obj(gl.applic,btn_vett.get("clifor_abi"),txt_vett.get("clifor_abi"),txt_vett.get("clifor_cab"),
				null,null,null,lbl_abicab_desc);
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle IVA
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codesiva"),txt_vett.get("clifor_codesiva"),null,null,lbl_vett.get("clifor_codesiva"));
		

		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione delle Valute
		Valute.btnrecord_obj(gl.applic,btn_vett.get("clifor_valuta"),txt_vett.get("clifor_valuta"),null,null,lbl_vett.get("clifor_valuta"));
		
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Listini
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codlis"),txt_vett.get("clifor_codlis"),null,null,lbl_vett.get("clifor_codlis"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Porti
		Tabport.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codpor"),txt_vett.get("clifor_codpor"),null,null,lbl_vett.get("clifor_codpor"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Spedizioni
		Tabsped.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codspe"),txt_vett.get("clifor_codspe"),null,null,lbl_vett.get("clifor_codspe"));
		
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Vettori
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("clifor_codvet_1"),txt_vett.get("clifor_codvet_1"),null,null,lbl_vett.get("clifor_codvet_1"));
		// The second carrier uses its own field and label with the same helper as the first.
		Tabvett.btnrecord_obj(gl.applic,btn_vett.get("clifor_codvet_2"),txt_vett.get("clifor_codvet_2"),null,null,lbl_vett.get("clifor_codvet_2"));
		
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione Provvigioni
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_CLI,btn_vett.get("clifor_codprovvig"),"tabprovv_codecli","tabprovv_codepro",txt_vett.get("clifor_codprovvig"),null,lbl_vett.get("clifor_codprovvig"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione degli Sconti
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_CLI,btn_vett.get("clifor_codsco"),"tabscon_codecli","tabscon_codepro",txt_vett.get("clifor_codsco"),null,lbl_vett.get("clifor_codsco"));
		
		//Azioni del Bottone di Visualizzazione del Popoup per la Gestione degli Agenti
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_codage"),txt_vett.get("clifor_codage"),null,null,lbl_vett.get("clifor_codage"));
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per le Categorie Clienti
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_categ_1"),txt_vett.get("clifor_categ_1"),null,null,lbl_vett.get("clifor_categ_1"));
		// Both category fields share one helper, each with its own button, field and label; the
		// group and zone pairs below follow the same pattern.
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_categ_2"),txt_vett.get("clifor_categ_2"),null,null,lbl_vett.get("clifor_categ_2"));
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per Gruppi Clienti
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_gruppo_1"),txt_vett.get("clifor_gruppo_1"),null,null,lbl_vett.get("clifor_gruppo_1"));
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_gruppo_2"),txt_vett.get("clifor_gruppo_2"),null,null,lbl_vett.get("clifor_gruppo_2"));
		
		//Azioni del Bottone di Visualizzazione del Popoul di Lista per Zone
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_zona"),txt_vett.get("clifor_zona"),null,null,lbl_vett.get("clifor_zona"));
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_zonasub"),txt_vett.get("clifor_zonasub"),null,null,lbl_vett.get("clifor_zonasub"));
		
		
		//Azioni del Bottone per la creazione di un NUOVO soggetto duplicato da invertito
		btn_vett.get("gencliforinv").addActionListener(new ActionListener(){
			// Creates a record of the opposite type (supplier from customer or the reverse) from
			// this subject's stored data, after a confirmation and on a background task.
			public void actionPerformed(ActionEvent arg0){


				//Conferma inserimento
				Object[ ] opt={"    Si    ","    No    "};
				int ret = Globs.optbox(context,"Attenzione","Confermi l'inserimento del nuovo soggetto?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (ret!=JOptionPane.YES_OPTION){
					return;
				}
				
				final Popup_Attesa attesa = new Popup_Attesa(null, gl.applic,"Attendere");
				attesa.up_label.setText("Creazione soggetto...");

				//Task elaborazione duplicazione soggetto
				class MyTask extends SwingWorker<Object, Object> {

					private String ret = Globs.RET_OK;
					private Popup_Attesa attesa = null;
					private MyHashMap clifornew = null;
					
					public MyTask(Popup_Attesa attesa) {
						this.attesa = attesa;
						return;
					}
					@Override 
					protected String doInBackground() {

						try{
							
							//Lettura soggetto in gestione
							MyHashMap values = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
							// The source is the selected list row, not the form fields, so unsaved
							// edits are not copied.
							if (values==null) {
								Globs.mexbox(attesa,"Errore","Dati del soggetto non validi!",JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//Controllo partita IVA
							if (values.getString("clifor_ragpiva").isEmpty()) {
								Globs.mexbox(attesa,"Attenzione", "Partita IVA non valida nei dati anagrafici, pertanto il soggetto non può essere duplicato.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//Lettura dei dati anagrafici invertiti con la stessa piva
							DatabaseActions tab_clifor = new DatabaseActions(attesa,conn,"clifor",gl.applic);
							// Looks for a record of the opposite type with the same VAT number;
							// one found stops the duplication.
							if (values.getInt("clifor_codetype").equals(Clifor.TYPE_CLI)) {
								tab_clifor.where.put("clifor_codetype", Clifor.TYPE_FOR);
							}else {
								tab_clifor.where.put("clifor_codetype", Clifor.TYPE_CLI);
							}
							tab_clifor.where.put("clifor_ragpiva", values.getString("clifor_ragpiva"));
							MyHashMap clifor_dest = DatabaseActions.getMyHashMapFromRS(tab_clifor.select(), true);
							if (clifor_dest != null) {
								String strtype = "Clienti";
								if (clifor_dest.getInt("clifor_codetype").equals(Clifor.TYPE_FOR)) {
									strtype = "Fornitori";
								}
								Globs.mexbox(attesa,"Attenzione", "Il soggetto risulta già registrato in anagrafica "+strtype+", pertanto non può essere duplicato.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//Duplico soggetto
							clifornew = GlobsBase.duplicaClifor(conn,attesa,gl,values,true);
							if (clifornew==null) return Globs.RET_ERROR;
							
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, true);
							return Globs.RET_ERROR;
						}
						
						return ret;
					}
					
					@Override
					protected void done() {
						try {
							this.ret = (String) get();
							if (ret.equals(Globs.RET_OK)){
								// On success the new record's code is reported to the user.
								Globs.mexbox(attesa,"Informazione","Operazione completata correttamente!"+
                                                                   "\n\n"+"Codice nuovo soggetto: "+clifornew.getInt("clifor_code"),
                                                                   JOptionPane.INFORMATION_MESSAGE);
							} else 
							if (ret.equals(Globs.RET_CANCEL)){
								//Annullo operazione
								Globs.mexbox(attesa,"Attenzione","Operazione annullata!",JOptionPane.WARNING_MESSAGE);
							} 
						} catch (ExecutionException e1) {
							Globs.gest_errore(attesa, e1, true, false);
						} catch (CancellationException ce) {
						} catch (InterruptedException e1) {
							Globs.gest_errore(attesa, e1, true, false);
						} catch (Exception e) {
							Globs.gest_errore(attesa, e, true, false);
						} finally {
							this.attesa.dispose();
						}
					}
				}
				
				final MyTask task = new MyTask(attesa);
				task.execute();
				
				attesa.start(true);
				
			}
		
		});
		
		//Gestione del focus sul codice soggetto
		txt_vett.get("clifor_code").addFocusListener(focusListener);
		//Alla pressione di Invio si controllano le chiavi
		txt_vett.get("clifor_code").addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			// Enter in the code field runs the key check at once instead of waiting for the
			// toolbar.
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER ){
					checkChiavi();
				}
			}
		});
		
		// Each field is registered with Globs.gest_event together with its list button and the
		// toolbar's btntb_progext. Town, postal code and province share the town button, ABI and
		// CAB share the ABI button, and mastro and conto share the account button. TBListener's
		// progext branch then opens the maintenance program for whichever field has focus.
		Globs.gest_event(txt_vett.get("clifor_ragcap"),btn_vett.get("clifor_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragcom"),btn_vett.get("clifor_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragprv"),btn_vett.get("clifor_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragreg"),btn_vett.get("clifor_ragreg"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ragnaz"),btn_vett.get("clifor_ragnaz"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_codpag"),btn_vett.get("clifor_codpag"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_banca"),btn_vett.get("clifor_banca"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_abi"),btn_vett.get("clifor_abi"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_cab"),btn_vett.get("clifor_abi"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codesiva"),btn_vett.get("clifor_codesiva"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_mastro"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_conto"),btn_vett.get("clifor_conto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_mm"),btn_vett.get("clifor_contrpar_mm"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_cc"),btn_vett.get("clifor_contrpar_cc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_ss"),btn_vett.get("clifor_contrpar_ss"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_valuta"),btn_vett.get("clifor_valuta"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_regfisc"),btn_vett.get("clifor_regfisc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_coddes"),btn_vett.get("clifor_coddes"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_domfis"),btn_vett.get("clifor_domfis"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_rapprfisc"),btn_vett.get("clifor_rapprfisc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_stabilorg"),btn_vett.get("clifor_stabilorg"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_codprovvig"),btn_vett.get("clifor_codprovvig"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codsco"),btn_vett.get("clifor_codsco"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ftelcode"),btn_vett.get("clifor_ftelcode"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_ftelcontr"),btn_vett.get("clifor_ftelcontr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codlis"),btn_vett.get("clifor_codlis"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codpor"),btn_vett.get("clifor_codpor"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codspe"),btn_vett.get("clifor_codspe"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codvet_1"),btn_vett.get("clifor_codvet_1"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codvet_2"),btn_vett.get("clifor_codvet_2"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_codage"),btn_vett.get("clifor_codage"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_categ_1"),btn_vett.get("clifor_categ_1"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_categ_2"),btn_vett.get("clifor_categ_2"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_gruppo_1"),btn_vett.get("clifor_gruppo_1"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_gruppo_2"),btn_vett.get("clifor_gruppo_2"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_zona"),btn_vett.get("clifor_zona"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_zonasub"),btn_vett.get("clifor_zonasub"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_tabucc128"),btn_vett.get("clifor_tabucc128"),baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_capnasc"),btn_vett.get("clifor_citnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_citnasc"),btn_vett.get("clifor_citnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_pvnasc"),btn_vett.get("clifor_citnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_naznasc"),btn_vett.get("clifor_naznasc"),baseform.getToolBar().btntb_progext);
		
		// Explicit return; nothing follows the registrations.
		return;
	}
		
	/**
	 * Builds the list settings, the form, every field, button, label, combo and check box into the
	 * shared maps, the tabs allowed by gl.vett_tabs and all popup menus. Other methods look
	 * components up by these map keys, so a renamed key must be renamed everywhere.
	 */
	@Override
	public void initialize()
	{
		// 1. Inizializzo i parametri della gestione tabella visualizzata
		ListParams lp = new ListParams(tablename, null, null);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {60, 200, 180, 120, 100, 100}; 
		lp.NAME_COLS = new String[] {"Codice", "Ragione Sociale", "Indirizzo", "Città", "Partita IVA", "Codice fiscale"}; 
		lp.DB_COLS = new String[] {"clifor_code", "clifor_ragsoc", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY clifor_code";
		// The record type is the first special key of the list, so the list shows only records of
		// this form's type.
		lp.TAB_KEY1 = TYPE_CLIFOR.toString(); // Imposto le chiavi speciali su tabella
		if(Globs.AZICONF != null) {
			// A company option per type can hide records whose status is STATUS_NONATT from the
			// list.
			if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI)) {
				if (Globs.AZICONF.getBoolean("aziconf_nolistcli_perso")) {
					lp.WHERE = " @AND clifor_status <> "+Clifor.STATUS_NONATT;
				}
			} else {
				if (Globs.AZICONF.getBoolean("aziconf_nolistfor_perso")) {
					lp.WHERE = " @AND clifor_status <> "+Clifor.STATUS_NONATT;
				}
			}
		}
		// 1.5 Creo la gestione della tabella
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// 2. Costruisco il pannello
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		// Horizontal and vertical gaps shared by every row layout below; maxc is reassigned before
		// each field.
		int hgap = 3;
		int vgap = 2;
		int maxc = 0;

		// 3. Costruisco il pannello delle chiavi da passare alla tabella per ritrovare i record
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10), null);
		// The key label reads Codice cliente for customers and Codice fornitore for any other
		// type.
		String desc_clifor = " ";
		if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
			desc_clifor = "Codice cliente";
		else
			desc_clifor = "Codice fornitore";
		new MyLabel(panel_keys1, 1, 0, desc_clifor, null, null);
		// The only field in the key panel; settaStato enables it through stato_keys.
		txt_vett.put("clifor_code", new MyTextField(panel_keys1, 12, "N007", null));
				
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, null); 
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

		// --- Riga - Denominazione ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragsoc = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragsoc, 1, 15, "Denominazione *", null, null);
		maxc = 60;
		txt_vett.put("clifor_ragsoc", new MyTextField(panel_ragsoc, maxc, "W080", null));
		// This button starts the QR-code import wired in settaeventi.
		btn_vett.put("clifor_ragsoc", new MyButton(panel_ragsoc, 20, 20, "qrcodescan.png", null, "Importa i dati anagrafici del soggetto dal QRCode dell'Agenzia delle Entrate", 5));
		
		// --- Riga - Indirizzo ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragind = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragind, 1, 15, "Indirizzo", null, null);
		maxc = 45;
		txt_vett.put("clifor_ragind", new MyTextField(panel_ragind, maxc, "W060", null));
		new MyLabel(panel_ragind, 1, 0, "Numero", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ragnum", new MyTextField(panel_ragind, maxc, ">W006", null));
		
		// --- Riga - CAP / Comune / Provincia ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragcap = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragcap, 1, 15, "Cap", null, null);
		maxc = 5;
		txt_vett.put("clifor_ragcap", new MyTextField(panel_ragcap, maxc, "L005", null));
		new MyLabel(panel_ragcap, 1, 0, "Città", 4, null);
		maxc = 35;
		txt_vett.put("clifor_ragcom", new MyTextField(panel_ragcap, maxc, "W060", null));
		btn_vett.put("clifor_ragcom", new MyButton(panel_ragcap, 0, 0, null, null, "Lista Comuni", 5));
		new MyLabel(panel_ragcap, 1, 0, "Provincia", null, null);
		maxc = 5;
		txt_vett.put("clifor_ragprv", new MyTextField(panel_ragcap, maxc, ">X002", null));
		// Fixed gap before the map and route buttons.
		panel_ragcap.add(Box.createHorizontalStrut(65));
		btn_vett.put("clifor_vismappa", new MyButton(panel_ragcap, 20, 20, "mappa.png", null, "Visualizza nella mappa", 0));
		panel_ragcap.add(Box.createHorizontalStrut(5));
		btn_vett.put("clifor_percorso", new MyButton(panel_ragcap, 20, 20, "percorso.png", null, "Indicazioni stradali per l'azienda nella mappa", 0));

		// --- Riga - Regione, Stato ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragreg = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragreg, 1, 15, "Regione", 2, null);
		maxc = 5;
		txt_vett.put("clifor_ragreg", new MyTextField(panel_ragreg, maxc, ">W003", null));
		btn_vett.put("clifor_ragreg", new MyButton(panel_ragreg, 0, 0, null, null, "Lista Regioni", 0));
		lbl_vett.put("clifor_ragreg", new MyLabel(panel_ragreg, 1, 20, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_ragreg, 1, 10, "Stato", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ragnaz", new MyTextField(panel_ragreg, maxc, ">W002", null));
		btn_vett.put("clifor_ragnaz", new MyButton(panel_ragreg, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("clifor_ragnaz", new MyLabel(panel_ragreg, 1, 20, "", null, Globs.LBL_BORD_1));

		// --- Riga - Partita iva e Codice fiscale ---
		// -----------------------------------------------------------------------
		String pi_tooltip = "<html><BR><strong><font color=red>Regole sulla Partita IVA per Fatture Elettroniche in caso di Cliente Estero:</strong></font><BR><BR><strong>- Se ha sede all\u2019interno dell'Unione Europea:</strong><BR>&emsp;&emsp;\u00e8 necessario inserire la partita IVA comunitaria con l\u2019identificativo della nazione di appartenenza;<BR>&emsp;&emsp;si consiglia di verificare l'esattezza della partita IVA con l'apposito controllo delle Partite IVA comunitarie (VIES);<BR><strong>- Se ha sede al di fuori dei confini dell\u2019Unione Europea:</strong><BR>&emsp;&emsp;\u00e8 necessario indicare la partita IVA del cliente extra UE o in assenza di tale dato \u00e8 possibile indicare il codice convenzionale \"99999999999\" (11 volte 9) <BR>&emsp;&emsp;o in alternativa un qualsiasi valore alfanumerico identificativo del cliente, fino ad un massimo di 28 caratteri alfanumerici su cui il SdI non effettua controlli di validit\u00e0;<BR><strong>- Se \u00e8 un cliente estero privato (senza partita IVA):</strong><BR>&emsp;&emsp;\u00e8 possibile compilare il campo sia con il codice convenzionale \"0000000\" (7 zeri), sia con un qualsiasi valore alfanumerico identificativo del cliente, <BR>&emsp;&emsp;fino ad un massimo di 28 caratteri alfanumerici su cui il SdI non effettua controlli di validit\u00e0 e lasciare vuoto il campo codice fiscale;<BR><BR></html>";
		// No tooltip is set on the tax code field.
		String cf_tooltip = null;
		MyPanel panel_ragpiva = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragpiva, 1, 12, "Partita IVA / VAT", null, null);
		// The OpenApi search button sits before the VAT field and the check button after it.
		btn_vett.put("openapi_imprese", new MyButton(panel_ragpiva, 14, 14, "findazienda.png", null, "Ricerca i dati anagrafici dell'azienda tramite il servizio OpenAPI", 0));
		txt_vett.put("clifor_ragpiva", new MyTextField(panel_ragpiva, 20, ">W028", pi_tooltip));
		btn_vett.put("clifor_ragpiva", new MyButton(panel_ragpiva, 14, 14, "ok.png", null, "Controllo Partite IVA italiane e comunitarie", 0));
		new MyLabel(panel_ragpiva, 1, 17, "Codice fiscale (Italia)", 4, null);
		txt_vett.put("clifor_ragcf", new MyTextField(panel_ragpiva, 18, ">W016", cf_tooltip));
		btn_vett.put("clifor_ragcf", new MyButton(panel_ragpiva, 14, 14, "ok.png", null, "Controlla il Codice Fiscale italiano", 0));
		
		// --- Riga - Stato di attività ---
		// -----------------------------------------------------------------------
		panel_datigen.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_oper = new MyPanel(panel_datigen, null, null);
		panel_dati_oper.setLayout(new BoxLayout(panel_dati_oper, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_status = new MyPanel(panel_dati_oper, new FlowLayout(FlowLayout.CENTER,hgap, vgap), null);
		new MyLabel(panel_status, 1, 0, "Stato di attività", null, null);
		// Status combo; scriviDB stores its selected index.
		cmb_vett.put("clifor_status", new MyComboBox(panel_status, 15, GlobsBase.STATUS_ITEMS));
		panel_status.add(Box.createHorizontalStrut(15));
		new MyLabel(panel_status, 1, 0, "Data di creazione", null, null);
		maxc = 10;
		txt_vett.put("clifor_dtcreaz", new MyTextField(panel_status, maxc, "date", null));
		// Creation date is filled by TBListener for new and duplicated records; settaStato keeps
		// it disabled.
		txt_vett.get("clifor_dtcreaz").setEnabled(false);
		new MyLabel(panel_status, 1, 15, "Vecchio codice", 4, null);
		maxc = 13;
		txt_vett.put("clifor_oldcode", new MyTextField(panel_status, maxc, "W020", null));

		// -- Duplica Soggetto --
		// ------------------------
		panel_dati_oper.add(Box.createVerticalStrut(10));
		String strdup = "Duplica su Nuovo Cliente";
		// The button names the target kind: for customers it offers a new supplier, otherwise a
		// new customer.
		if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
			strdup = "Duplica su Nuovo Fornitore";
		pnl_vett.put("gencliforinv", new MyPanel(panel_dati_oper, new FlowLayout(FlowLayout.CENTER,hgap, vgap), null));
		btn_vett.put("gencliforinv", new MyButton(pnl_vett.get("gencliforinv"), 1, 18, "", strdup, "Crea il soggetto di tipo inverso a quello corrente duplicando i dati anagrafici", 0));

		// ---------------- 
		// Tabs
		// ----------------
		panel_datigen.add(Box.createVerticalStrut(20));
		
		// 8. creo i pannelli da mettere nelle tabs
		MyPanel panel_rife = new MyPanel(null, null, null); 
		// Tab panels are created without a parent and attached below only when gl.vett_tabs has a
		// matching entry.
		panel_rife.setLayout(new BoxLayout(panel_rife, BoxLayout.PAGE_AXIS));
		MyPanel panel_comm = new MyPanel(null, null, null); 
		panel_comm.setLayout(new BoxLayout(panel_comm, BoxLayout.PAGE_AXIS));
		MyPanel panel_ammi = new MyPanel(null, null, null); 
		panel_ammi.setLayout(new BoxLayout(panel_ammi, BoxLayout.PAGE_AXIS));
		MyPanel panel_cont = new MyPanel(null, null, null); 
		panel_cont.setLayout(new BoxLayout(panel_cont, BoxLayout.PAGE_AXIS));
		MyPanel panel_anag = new MyPanel(null, null, null); 
		panel_anag.setLayout(new BoxLayout(panel_anag, BoxLayout.PAGE_AXIS));
		MyPanel panel_espo = new MyPanel(null, null, null); 
		panel_espo.setLayout(new BoxLayout(panel_espo, BoxLayout.PAGE_AXIS));
		MyPanel panel_agen = new MyPanel(null, null, null); 
		panel_agen.setLayout(new BoxLayout(panel_agen, BoxLayout.PAGE_AXIS));
		MyPanel panel_tabe = new MyPanel(null, null, null);
		panel_tabe.setLayout(new BoxLayout(panel_tabe, BoxLayout.PAGE_AXIS));
		MyPanel panel_vari = new MyPanel(null, null, null);
		panel_vari.setLayout(new BoxLayout(panel_vari, BoxLayout.PAGE_AXIS));
		MyPanel panel_crus = new MyPanel(null, null, null); 
		panel_crus.setLayout(new BoxLayout(panel_crus, BoxLayout.PAGE_AXIS));

		// Le creo sulla base della tabella tabulati
		if (gl.vett_tabs != null)
		{
			// Tabs are created only when the launch data lists them. Without gl.vett_tabs none of
			// these panels is shown, and settaStato skips its tab logic because tabbedpane stays
			// null.
			baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null, JTabbedPane.TOP, false, false, false); // Crea il tabbedpane
			for (int x = 0; x < gl.vett_tabs.size(); x++)  
			{
				MyHashMap tab = gl.vett_tabs.get(x);
				if (tab != null)
				{
					// Creo il pannello sulla tabella tab
					baseform.creapaneltabs(x, tab.getString("progra_applic"), tab.getString("progra_descript"));

					// Each tab is matched by progra_applic equal to progra_program plus a suffix
					// from 1 to 10. equals is used, so suffix 10 (dashboard) is not confused with
					// suffix 1 (header).
					if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("1")))// Intestazione
						baseform.panel_tabs.get(x).add(panel_rife);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("2"))) // Commerciali
						baseform.panel_tabs.get(x).add(panel_comm);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("3"))) // Contabilità
						baseform.panel_tabs.get(x).add(panel_cont);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("4"))) // Anagrafica
						baseform.panel_tabs.get(x).add(panel_anag);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("5"))) // Esposizioni
						baseform.panel_tabs.get(x).add(panel_espo);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("6"))) // Amministrativi
						baseform.panel_tabs.get(x).add(panel_ammi);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("7"))) // Agenti
						baseform.panel_tabs.get(x).add(panel_agen);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("8"))) // Tabelle
						baseform.panel_tabs.get(x).add(panel_tabe);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("9"))) // Varie
						baseform.panel_tabs.get(x).add(panel_vari);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("10"))) // Cruscotto
						baseform.panel_tabs.get(x).add(panel_crus);
					}
			}
			
			// Scorre tutte le tab prese in considerazione
		    for (int x = baseform.panel_tabs.size()-1; x >= 0; x--)
		    {
		    	// Tabs without accessi_accesso are removed, so the user never sees their content.
		    	if (!gl.vett_tabs.get(x).getBoolean("accessi_accesso"))
		    	{
		          	baseform.tabbedpane.removeTabAt(x);
					// The loop runs from the last tab down, so a removal does not shift the
					// positions of the tabs still to be checked.
		    	}
		    }			
		}
		
		// Tab: Intestazione -> Riferimenti Aziendali
		// ----------------------------------------------------------------------
		panel_rife.add(Box.createVerticalStrut(10));
		MyPanel panel_altricontatti = new MyPanel(panel_rife, null, null);
		// -- button altri contatti --
		btn_vett.put("listacontatti", new MyButton(panel_altricontatti, 0, 0, null, null, "Lista Contatti Aziendali", 0));
		// Opens the contact maintenance program wired in settaeventi.
		btn_vett.put("gestcontatti", new MyButton(panel_altricontatti, 1, 15, "", "Gestione Contatti", "Gestione altri contatti Aziendali", 0));
		
		// -- Telefoni e Fax --
		// ---------------------
		MyPanel panel_telfax = new MyPanel(panel_rife, null, "Telefoni e Fax");
		panel_telfax.setLayout(new BoxLayout(panel_telfax, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_telefoni = new MyPanel(panel_telfax, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_telefoni, 1, 18, "Telefoni", null, null);
		maxc = 15;
		txt_vett.put("clifor_telefono_1", new MyTextField(panel_telefoni, maxc, "W020", null));
		txt_vett.put("clifor_telefono_2", new MyTextField(panel_telefoni, maxc, "W020", null));
		new MyLabel(panel_telefoni, 1, 10, "Cellulari", 4, null);
		txt_vett.put("clifor_telefono_3", new MyTextField(panel_telefoni, maxc, "W020", null));
		// Each mobile number has an SMS button and a WhatsApp button; their popups are defined
		// further down.
		btn_vett.put("clifor_telefono_3", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", null, "Invia un messaggio a questo numero", 0));
		btn_vett.put("whatsapp_1", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"whatsapp.png", null, "Invia un messaggio a questo numero", 15));
		txt_vett.put("clifor_telefono_4", new MyTextField(panel_telefoni, maxc, "W020", null));
		btn_vett.put("clifor_telefono_4", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", null, "Invia un messaggio a questo numero", 0));
		btn_vett.put("whatsapp_2", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"whatsapp.png", null, "Invia un messaggio a questo numero", 15));

		MyPanel panel_fax = new MyPanel(panel_telfax, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_fax, 1, 18, "Fax", null, null);
		maxc = 15;
		txt_vett.put("clifor_fax_1", new MyTextField(panel_fax, maxc, "W020", null));
		txt_vett.put("clifor_fax_2", new MyTextField(panel_fax, maxc, "W020", null));
	
		// -- E-Mail --
		// -------------
		MyPanel panel_email = new MyPanel(panel_rife, null, "E-Mail");
		panel_email.setLayout(new BoxLayout(panel_email, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_email_gen = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_email_gen, 1, 18, "Aziendale", 2, null);
		btn_vett.put("clifor_email_gen_find", new MyButton(panel_email_gen, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_gen", new MyTextField(panel_email_gen, maxc, "<W060", null));
		btn_vett.put("clifor_email_gen", new MyButton(panel_email_gen, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		panel_email_gen.add(Box.createRigidArea(new Dimension(10,0)));
		new MyLabel(panel_email_gen, 1, 18, "E-Mail PEC", 4, null);
		btn_vett.put("clifor_email_pec_find", new MyButton(panel_email_gen, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_pec", new MyTextField(panel_email_gen, maxc, "<W060", null));
		btn_vett.put("clifor_email_pec", new MyButton(panel_email_gen, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", null, "Invia una mail a questo indirizzo", 0));

		MyPanel panel_email_prvord = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_email_prvord, 1, 18, "Preventivi", null, null);
		btn_vett.put("clifor_email_prv_find", new MyButton(panel_email_prvord, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_prv", new MyTextField(panel_email_prvord, maxc, "<W060", null));
		btn_vett.put("clifor_email_prv", new MyButton(panel_email_prvord, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		panel_email_prvord.add(Box.createRigidArea(new Dimension(10,0)));
		new MyLabel(panel_email_prvord, 1, 18, "Ordini / DdT", 4, null);
		btn_vett.put("clifor_email_ord_find", new MyButton(panel_email_prvord, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_ord", new MyTextField(panel_email_prvord, maxc, "<W060", null));
		btn_vett.put("clifor_email_ord", new MyButton(panel_email_prvord, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		
		MyPanel panel_email_fat = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_email_fat, 1, 18, "Fatture / Note di Credito", null, null);
		btn_vett.put("clifor_email_fat_find", new MyButton(panel_email_fat, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_fat", new MyTextField(panel_email_fat, maxc, "<W060", null));
		btn_vett.put("clifor_email_fat", new MyButton(panel_email_fat, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		panel_email_fat.add(Box.createRigidArea(new Dimension(10,0)));
		new MyLabel(panel_email_fat, 1, 18, "Estratti Conto / Solleciti", 4, null);
		btn_vett.put("clifor_email_sol_find", new MyButton(panel_email_fat, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_sol", new MyTextField(panel_email_fat, maxc, "<W060", null));		
		btn_vett.put("clifor_email_sol", new MyButton(panel_email_fat, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		
		
		// -- Altri Riferimenti --
		// -----------------------
		MyPanel panel_altririf = new MyPanel(panel_rife, null, "Altri Riferimenti");
		panel_altririf.setLayout(new BoxLayout(panel_altririf, BoxLayout.PAGE_AXIS));
		MyPanel panel_web = new MyPanel(panel_altririf, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_web, 1, 18, "Sito Web", 2, null);
		maxc = 82;
		txt_vett.put("clifor_web", new MyTextField(panel_web, maxc, "W080", null));
		btn_vett.put("clifor_web", new MyButton(panel_web, 1, 6, "", "Vai", "Vai al sito Web", 0));
		MyPanel panel_rifchius = new MyPanel(panel_altririf, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_rifchius, 1, 18, "Riferimento Aziendale", null, null);
		maxc = 51;
		txt_vett.put("clifor_rifazi", new MyTextField(panel_rifchius, maxc, "W080", null));	
		txt_vett.get("clifor_rifazi").setControlloOrtografico(true);
		new MyLabel(panel_rifchius, 1, 18, "Chiusura Settimanale", 4, null);
		cmb_vett.put("clifor_chiusura", new MyComboBox(panel_rifchius, 15, GlobsBase.CHIUSURA_ITEMS));

		// -- Annotazioni --
		// ----------------
		MyPanel panel_note = new MyPanel(panel_rife, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Annotazioni");
		// Notes area: 115 columns, 5 rows, at most 255 characters.
		maxc = 115; // colonne
		int maxr = 5; //righe
		int nr2 = 255; // max numero di caratteri permessi
		txa_vett.put("clifor_note", new MyTextArea(panel_note, maxc, maxr, nr2, ""));
		txa_vett.get("clifor_note").setControlloOrtografico(true);
		
		// Popup SMS
		// --------------------------------
		popup_sms = new JPopupMenu();
		// SMS popup: send opens the SMS dialog, manage opens the SMS archive filtered on the
		// number.
		popup_sms_send = new JMenuItem("Invio SMS"); 
		popup_sms_send.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", 18, 18));
		popup_sms_send.addActionListener(poplistener); 
		popup_sms.add(popup_sms_send); 
		popup_sms_gest = new JMenuItem("Gestione SMS"); 
		popup_sms_gest.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"search_verde.png", 18, 18));
		popup_sms_gest.addActionListener(poplistener); 
		popup_sms.add(popup_sms_gest); 

		// Popup Whatsapp Msg
		// --------------------------------
		popup_wanum = new JPopupMenu();
		// WhatsApp popup: send opens the message dialog, chat opens the conversation for the
		// number.
		popup_wanum_send = new JMenuItem("Invio Messaggio"); 
		popup_wanum_send.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_verde.png", 18, 18));
		popup_wanum_send.addActionListener(poplistener); 
		popup_wanum.add(popup_wanum_send); 
		popup_wanum_chat = new JMenuItem("Visualizza Chat"); 
		popup_wanum_chat.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"search_verde.png", 18, 18));
		popup_wanum_chat.addActionListener(poplistener); 
		popup_wanum.add(popup_wanum_chat); 
		
		
		// Tab: Commerciali -> Fattura Elettronica - Parametri Documenti - Generazione Documenti
		// ----------------------------------------------------------------------
		panel_comm.add(Box.createVerticalStrut(10));
		MyPanel panel_fattel = new MyPanel(panel_comm, null, "Fatturazione Elettronica");
		panel_fattel.setLayout(new BoxLayout(panel_fattel, BoxLayout.PAGE_AXIS));
		MyPanel panel_ftel1 = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ftel1, 1, 15, "Tipo Fatturazione", 2, null);
		// Its selected index is compared with FTELSOGG_PR and FTELSOGG_PA in checkDati to pick the
		// length rule for the recipient code.
		cmb_vett.put("clifor_ftelsogg", new MyComboBox(panel_ftel1, 20, GlobsBase.FTELSOGG_ITEMS));
		new MyLabel(panel_ftel1, 1, 15, "Codice EORI", 4, null);
		maxc = 20;
		txt_vett.put("clifor_codeori", new MyTextField(panel_ftel1, maxc, "W020", "Codice operatore UE (Economic Operators Registration and Identification)"));
		
		pnl_vett.put("clifor_ftelcode", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_ftelcode"), 1, 15, "Codice Destinatario", 2, null);
		maxc = 10;
		txt_vett.put("clifor_ftelcode", new MyTextField(pnl_vett.get("clifor_ftelcode"), maxc, ">W007", "Codice univoco destinatario per fatturazione elettronica."));
		btn_vett.put("clifor_ftelcode", new MyButton(pnl_vett.get("clifor_ftelcode"), 0, 0, null, null, "Lista codici uffici", 0));
		lbl_vett.put("clifor_ftelcode", new MyLabel(pnl_vett.get("clifor_ftelcode"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("clifor_ftelpec", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_ftelpec"), 1, 15, "PEC Destinatario", 2, null);
		maxc = 40;
		txt_vett.put("clifor_ftelpec", new MyTextField(pnl_vett.get("clifor_ftelpec"), maxc, "W060", "Indirizzo PEC per fatturazione elettronica."));
		
		pnl_vett.put("clifor_ftelcontr", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_ftelcontr"), 1, 15, "Contratto Fisso", 2, null);
		maxc = 10;
		txt_vett.put("clifor_ftelcontr", new MyTextField(pnl_vett.get("clifor_ftelcontr"), maxc, "W010", "Valorizzare se si vuole aggiungere un dato del contratto a tutti i documenti del soggetto corrente."));
		btn_vett.put("clifor_ftelcontr", new MyButton(pnl_vett.get("clifor_ftelcontr"), 0, 0, null, null, "Lista contratti", 0));
		lbl_vett.put("clifor_ftelcontr", new MyLabel(pnl_vett.get("clifor_ftelcontr"), 1, 40, null, null, Globs.LBL_BORD_1));

		pnl_vett.put("clifor_regfisc", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_regfisc"), 1, 15, "Regime Fiscale", null, null);
		maxc = 10;
		txt_vett.put("clifor_regfisc", new MyTextField(pnl_vett.get("clifor_regfisc"), maxc, "W010", null));
		btn_vett.put("clifor_regfisc", new MyButton(pnl_vett.get("clifor_regfisc"), 0, 0, null, null, "Lista tabella Regimi Fiscali", 0));
		lbl_vett.put("clifor_regfisc", new MyLabel(pnl_vett.get("clifor_regfisc"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_ftelalleg = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		// Three e-invoice options stored as booleans; clifor_ftelemail requires an email address
		// in checkDati.
		chk_vett.put("clifor_ftelalleg", new MyCheckBox(panel_ftelalleg, 1, 0, "Includi il PDF della fattura nel file XML", false));
		panel_ftelalleg.add(Box.createHorizontalStrut(30));
		chk_vett.put("clifor_ftelemail", new MyCheckBox(panel_ftelalleg, 1, 0, "Invia copia di cortesia della fattura tramite e-mail", false));
		chk_vett.put("clifor_ftelregmagaz", new MyCheckBox(panel_ftelalleg, 1, 0, "Escludi i documenti XML dalla lista delle fatture da registrare in magazzino", false));

		// -- Dati di default predefiniti per il Documento --
		//   Listino - Destinazione merce - Porto - Spedizione - Vettori - percentuali provviggioni
		// ---------------------------------------------------
		MyPanel panel_dati_doc = new MyPanel(panel_comm, null, "Parametri Documenti");
		panel_dati_doc.setLayout(new BoxLayout(panel_dati_doc, BoxLayout.PAGE_AXIS));

		MyPanel panel_codlis = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codlis, 1, 30, "Codice listino", null, null);
		maxc = 10;
		txt_vett.put("clifor_codlis", new MyTextField(panel_codlis, maxc, "W010", null));
		btn_vett.put("clifor_codlis", new MyButton(panel_codlis, 0, 0, null, null, "Elenco dei Listini", 0));
		lbl_vett.put("clifor_codlis", new MyLabel(panel_codlis, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_coddes = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_coddes, 1, 30, "Destinazione merce", null, null);
		maxc = 10;
		txt_vett.put("clifor_coddes", new MyTextField(panel_coddes, maxc, "W010", null));
		btn_vett.put("clifor_coddes", new MyButton(panel_coddes, 0, 0, null, null, "Lista Destinazioni Merci", 0));
		lbl_vett.put("clifor_coddes", new MyLabel(panel_coddes, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_codpor = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codpor, 1, 30, "Codice porto", null, null);
		maxc = 10;
		txt_vett.put("clifor_codpor", new MyTextField(panel_codpor, maxc, "W010", null));
		btn_vett.put("clifor_codpor", new MyButton(panel_codpor, 0, 0, null, null, "Lista Codici Porto", 0));
		lbl_vett.put("clifor_codpor", new MyLabel(panel_codpor, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_codspe = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codspe, 1, 30, "Codice spedizione", null, null);
		maxc = 10;
		txt_vett.put("clifor_codspe", new MyTextField(panel_codspe, maxc, "W010", null));
		btn_vett.put("clifor_codspe", new MyButton(panel_codspe, 0, 0, null, null, "Lista Codici Spedizione", 0));
		lbl_vett.put("clifor_codspe", new MyLabel(panel_codspe, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_codvet_1 = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codvet_1, 1, 30, "Primo vettore", null, null);
		maxc = 10;
		txt_vett.put("clifor_codvet_1", new MyTextField(panel_codvet_1, maxc, "W010", null));
		btn_vett.put("clifor_codvet_1", new MyButton(panel_codvet_1, 0, 0, null, null, "Lista dei Vettori", 0));
		lbl_vett.put("clifor_codvet_1", new MyLabel(panel_codvet_1, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codvet_2 = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codvet_2, 1, 30, "Secondo vettore", null, null);
		maxc = 10;
		txt_vett.put("clifor_codvet_2", new MyTextField(panel_codvet_2, maxc, "W010", null));
		btn_vett.put("clifor_codvet_2", new MyButton(panel_codvet_2, 0, 0, null, null, "Lista dei Vettori", 0));
		lbl_vett.put("clifor_codvet_2", new MyLabel(panel_codvet_2, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codprovvig = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codprovvig, 1, 30, "Codice tabella provvigioni", null, null);
		maxc = 10;
		txt_vett.put("clifor_codprovvig", new MyTextField(panel_codprovvig, maxc, "W010", null));
		btn_vett.put("clifor_codprovvig", new MyButton(panel_codprovvig, 0, 0, null, null, "Lista Tabella Provvigioni Agenti", 0));
		lbl_vett.put("clifor_codprovvig", new MyLabel(panel_codprovvig, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codsco = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codsco, 1, 30, "Codice tabella sconti", null, null);
		maxc = 10;
		txt_vett.put("clifor_codsco", new MyTextField(panel_codsco, maxc, "W010", null));
		btn_vett.put("clifor_codsco", new MyButton(panel_codsco, 0, 0, null, null, "Lista Tabella degli Sconti", 0));
		lbl_vett.put("clifor_codsco", new MyLabel(panel_codsco, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_sconti = new MyPanel(panel_dati_doc, null, null);
		panel_sconti.setLayout(new BoxLayout(panel_sconti, BoxLayout.LINE_AXIS));
		
		MyPanel panel_scontifissi = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Sconti Fissi");
		maxc = 10;
		// Three fixed discounts plus a bonus discount, all stored as doubles.
		txt_vett.put("clifor_sconto_1", new MyTextField(panel_scontifissi, maxc, "N002.N003", null));
		txt_vett.put("clifor_sconto_2", new MyTextField(panel_scontifissi, maxc, "N002.N003", null));
		txt_vett.put("clifor_sconto_3", new MyTextField(panel_scontifissi, maxc, "N002.N003", null));
		
		MyPanel panel_scontopremio = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Sconto Premio");
		maxc = 10;
		txt_vett.put("clifor_scontopremio", new MyTextField(panel_scontopremio, maxc, "N002.N003", null));

		MyPanel panel_copiedoc = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Copie documento");
		maxc = 5;
		// Copies per document; left out of the save when it holds Globs.DEF_INT.
		txt_vett.put("clifor_copiedoc", new MyTextField(panel_copiedoc, maxc, "N002", null));
		
		// -- Opzioni di Generazione Documenti --
		//   Raggruppamento ordini - Raggruppamento Ddt - Periodicità Fatturazione - Documento Generato da Ddt o Bolle - Layout Personalizzato Documenti
		// ------------------------------------------------------
		MyPanel panel_generdoc = new MyPanel(panel_comm, null, "Generazione Documenti");
		panel_generdoc.setLayout(new BoxLayout(panel_generdoc, BoxLayout.PAGE_AXIS));
		MyPanel panel_raggrdoc = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_raggrdoc, 1, 18, "Raggruppamento Ordini", 2, null);
		cmb_vett.put("clifor_raggrord", new MyComboBox(panel_raggrdoc, 35, GlobsBase.RAGGRORD_ITEMS));
		new MyLabel(panel_raggrdoc, 1, 18, "Raggruppamento DDT", 4, null);
		cmb_vett.put("clifor_raggrddt", new MyComboBox(panel_raggrdoc, 33, GlobsBase.RAGGRDDT_ITEMS));
		
		MyPanel panel_fattperiodo = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_fattperiodo, 1, 30, "Periodicità Fatturazione / Bollettazione", 2, null);
		cmb_vett.put("clifor_fattperiodo", new MyComboBox(panel_fattperiodo, 35, GlobsBase.FATTPERIODO_ITEMS));
		
		MyPanel panel_docdaddt = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_docdaddt, 1, 30, "Documento Predefinito Generato da DDT o Bolle", null, null);
		maxc = 10;
		txt_vett.put("clifor_docdaddt", new MyTextField(panel_docdaddt, maxc, "W010", null));
		btn_vett.put("clifor_docdaddt", new MyButton(panel_docdaddt, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("clifor_docdaddt", new MyLabel(panel_docdaddt, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_docdaord = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_docdaord, 1, 30, "Documento Predefinito Generato da Ordini", null, null);
		maxc = 10;
		txt_vett.put("clifor_docdaord", new MyTextField(panel_docdaord, maxc, "W010", null));
		btn_vett.put("clifor_docdaord", new MyButton(panel_docdaord, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("clifor_docdaord", new MyLabel(panel_docdaord, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_coordipers = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_coordipers, 1, 30, "Eventuale Layout Documenti Personalizzato", null, null);
		maxc = 10;
		txt_vett.put("clifor_coordipers", new MyTextField(panel_coordipers, maxc, "W040", null));
		btn_vett.put("clifor_coordipers", new MyButton(panel_coordipers, 0, 0, null, null, "Lista Layout dei Documenti", 0));
		lbl_vett.put("clifor_coordipers", new MyLabel(panel_coordipers, 1, 40, "", null, Globs.LBL_BORD_1));
		
		// Tab: Contabilità -> Progressivi, Bilancio
		// ----------------------------------------------------------------------
		panel_cont.add(Box.createVerticalStrut(10));
		MyPanel panel_cont_orizz = new MyPanel(panel_cont, null, null);
		panel_cont_orizz.setLayout(new BoxLayout(panel_cont_orizz, BoxLayout.LINE_AXIS));

		// -- Progressivi Contabili --
		MyPanel panel_contabili = new MyPanel(panel_cont_orizz, null, "Progressivi Contabili");
		panel_contabili.setLayout(new BoxLayout(panel_contabili, BoxLayout.PAGE_AXIS));
		MyPanel panel_prgdare = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_prgdare, 1, 11, "Dare", null, null);
		maxc = 15;
		// Amount formats end with Main.gv.decconto, the same value settaText uses to round the
		// computed balances. Dare and the balances use the variant with a leading minus sign,
		// avere the one without.
		String dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_prgdare", new MyTextField(panel_prgdare, maxc, dec, null));
		MyPanel panel_prgavere = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_prgavere, 1, 11, "Avere", 2, null);
		maxc = 15;
		dec = "N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_prgavere", new MyTextField(panel_prgavere, maxc, dec, null));
		MyPanel panel_prgsaldo = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_prgsaldo, 1, 11, "Saldo", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("saldoprg", new MyTextField(panel_prgsaldo, maxc, dec, null));
		MyPanel panel_dtprogr = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_dtprogr, 1, 15, "Data Aggiornamento", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtprogr", new MyTextField(panel_dtprogr, maxc, "date", null));

		// -- Bilancio Anno Precendente --
		// ------------------------
		MyPanel panel_bilancio_p = new MyPanel(panel_cont_orizz, null, "Dati di Bilancio Anno Precedente");
		panel_bilancio_p.setLayout(new BoxLayout(panel_bilancio_p, BoxLayout.PAGE_AXIS));
		MyPanel panel_bildare_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bildare_p, 1, 11, "Dare", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bildare_p", new MyTextField(panel_bildare_p, maxc, dec, null));
		MyPanel panel_bilavere_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilavere_p, 1, 11, "Avere", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bilavere_p", new MyTextField(panel_bilavere_p, maxc, dec, null));
		MyPanel panel_bilsaldo_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilsaldo_p, 1, 11, "Saldo", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("saldobil_p", new MyTextField(panel_bilsaldo_p, maxc, dec, null));
		MyPanel panel_dtcalbil_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_dtcalbil_p, 1, 15, "Data Aggiornamento", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtcalcbil_p", new MyTextField(panel_dtcalbil_p, maxc, "date", null));
		
		// -- Bilancio Anno Corrente --
		// ------------------------
		MyPanel panel_bilancio = new MyPanel(panel_cont_orizz, null, "Dati di Bilancio Anno Corrente");
		panel_bilancio.setLayout(new BoxLayout(panel_bilancio, BoxLayout.PAGE_AXIS));
		MyPanel panel_bildare = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bildare, 1, 11, "Dare", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bildare", new MyTextField(panel_bildare, maxc, dec, null));
		MyPanel panel_bilavere = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilavere, 1, 11, "Avere", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bilavere", new MyTextField(panel_bilavere, maxc, dec, null));
		MyPanel panel_bilsaldo = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilsaldo, 1, 11, "Saldo", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("saldobil", new MyTextField(panel_bilsaldo, maxc, dec, null));
		MyPanel panel_dtcalbil = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_dtcalbil, 1, 15, "Data Aggiornamento", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtcalcbil", new MyTextField(panel_dtcalbil, maxc, "date", null));
		
		// Tab: Anagrafica -> Dati anagrafici - Documento identità
		// ----------------------------------------------------------------------
		panel_anag.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_anag = new MyPanel(panel_anag, null, "Dati Anagrafici");
		panel_dati_anag.setLayout(new BoxLayout(panel_dati_anag, BoxLayout.PAGE_AXIS));
		panel_dati_anag.add(Box.createRigidArea(new Dimension(0,15)));
		MyPanel panel_ragfisica = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragfisica, 1, 20, "", null, null);
		// The private flag drives the VAT and tax code rules in check_picf.
		chk_vett.put("clifor_ragfisica", new MyCheckBox(panel_ragfisica, 1, 25, "Persona Fisica", false));
		chk_vett.put("clifor_ragprivat", new MyCheckBox(panel_ragfisica, 1, 15, "Soggetto Privato", false));
		panel_dati_anag.add(Box.createRigidArea(new Dimension(0,15)));
		MyPanel panel_ragfisica2 = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragfisica2, 1, 20, "Titolo", 2, null);
		maxc = 20;
		txt_vett.put("clifor_titolo", new MyTextField(panel_ragfisica2, maxc, "W040", null));
		new MyLabel(panel_ragfisica2, 1, 7, "Sesso", 4, null);
		cmb_vett.put("clifor_sesso", new MyComboBox(panel_ragfisica2, 14, GlobsBase.SESSO_ITEMS)); 
		MyPanel panel_cognome = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_cognome, 1, 20, "Cognome", null, null);
		maxc = 43;
		txt_vett.put("clifor_cognome", new MyTextField(panel_cognome, maxc, "W040", null));
		MyPanel panel_nome = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_nome, 1, 20, "Nome", null, null);
		maxc = 43;
		txt_vett.put("clifor_nome", new MyTextField(panel_nome, maxc, "W040", null));
		MyPanel panel_datinasc1 = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datinasc1, 1, 20, "Data di Nascita", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtnasc", new MyTextField(panel_datinasc1, maxc, "date", null));
		new MyLabel(panel_datinasc1, 1, 9, "Stato", 4, null);
		maxc = 5;
		txt_vett.put("clifor_naznasc", new MyTextField(panel_datinasc1, maxc, ">W002", null));
		btn_vett.put("clifor_naznasc", new MyButton(panel_datinasc1, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("clifor_naznasc", new MyLabel(panel_datinasc1, 1, 20, "", null, Globs.LBL_BORD_1));
		MyPanel panel_datinasc2 = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datinasc2, 1, 20, "Cap Nascita", null, null);
		maxc = 5;
		txt_vett.put("clifor_capnasc", new MyTextField(panel_datinasc2, maxc, "L005", null));
		new MyLabel(panel_datinasc2, 1, 0, "Città", 4, null);
		maxc = 30;
		txt_vett.put("clifor_citnasc", new MyTextField(panel_datinasc2, maxc, "W060", null));
		btn_vett.put("clifor_citnasc", new MyButton(panel_datinasc2, 0, 0, null, null, "Lista Comuni", 0));
		new MyLabel(panel_datinasc2, 1, 0, "Provincia", 4, null);
		maxc = 5;
		txt_vett.put("clifor_pvnasc", new MyTextField(panel_datinasc2, maxc, ">W002", null));
		
		panel_dati_anag.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_calcodfis = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.CENTER,hgap, vgap), null);
		// Computes the tax code from the personal data on this tab.
		btn_vett.put("calcodfis", new MyButton(panel_calcodfis, 1, 20, "codfis.png", "Calcola Codice Fiscale", "Calcola il Codice Fiscale", 0));

		MyPanel panel_datidocid = new MyPanel(panel_anag, null, "Documento d'Identità");
		panel_datidocid.setLayout(new BoxLayout(panel_datidocid, BoxLayout.PAGE_AXIS));
		MyPanel panel_datidocid1 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid1, 1, 20, "Tipo documento", 2, null);
		cmb_vett.put("clifor_docidtype", new MyComboBox(panel_datidocid1, 35, GlobsBase.CLIFOR_DOCIDTYPE_ITEMS));
		MyPanel panel_datidocid2 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid2, 1, 20, "Numero documento", null, null);
		maxc = 40;
		txt_vett.put("clifor_docidnumero", new MyTextField(panel_datidocid2, maxc, "W040", null));
		MyPanel panel_datidocid3 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid3, 1, 20, "Rilasciato da", null, null);
		maxc = 40;
		txt_vett.put("clifor_docidrilasc", new MyTextField(panel_datidocid3, maxc, "W080", null));
		MyPanel panel_datidocid4 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid4, 1, 20, "Data Rilascio", 2, null);
		maxc = 10;
		txt_vett.put("clifor_docidinizdt", new MyTextField(panel_datidocid4, maxc, "date", null));
		new MyLabel(panel_datidocid4, 1, 15, "Data Scadenza", 4, null);
		txt_vett.put("clifor_docidfinedt", new MyTextField(panel_datidocid4, maxc, "date", null));

		
		// Tab: Esposizioni -> Massimale Credito, Blocchi di Emissione
		// ----------------------------------------------------------------------
		panel_espo.add(Box.createVerticalStrut(10));
		MyPanel panel_blocchi = new MyPanel(panel_espo, null, "Blocco Emissione Documenti");
		panel_blocchi.setLayout(new BoxLayout(panel_blocchi, BoxLayout.PAGE_AXIS));
		MyPanel panel_bloc_a = new MyPanel(panel_blocchi, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		chk_vett.put("clifor_blocco_1", new MyCheckBox(panel_bloc_a, 1, 25, "Preventivi", false));
		chk_vett.put("clifor_blocco_2", new MyCheckBox(panel_bloc_a, 1, 25, "Ordini", false));
		chk_vett.put("clifor_blocco_4", new MyCheckBox(panel_bloc_a, 1, 25, "Fatture e Note di Credito", false));
		chk_vett.put("clifor_blocco_5", new MyCheckBox(panel_bloc_a, 1, 25, "Altri Documenti", false));
		MyPanel panel_bloc_b = new MyPanel(panel_blocchi, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		chk_vett.put("clifor_blocco_3", new MyCheckBox(panel_bloc_b, 1, 25, "Documenti di Trasporto", false));
		chk_vett.put("clifor_blocco_6", new MyCheckBox(panel_bloc_b, 2, 25, "<html>Ignora i Blocchi se Esiste <br> Pagamento Immediato</html>", false));
		// Blocks 1 to 5 block document types, 6 and 7 are exceptions; all seven are stored as
		// booleans.
		chk_vett.put("clifor_blocco_7", new MyCheckBox(panel_bloc_b, 2, 25, "<html>Ignora Blocco Effetti Scaduti <br>  Impostato nei Parametri Documenti</html>", false));
		
		MyPanel panel_esposizioni = new MyPanel(panel_espo, null, "Esposizioni");
		panel_esposizioni.setLayout(new BoxLayout(panel_esposizioni, BoxLayout.PAGE_AXIS));
		MyPanel panel_fido = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_fido, 1, 25, "Fido Concesso", null, null);
		maxc = 15;
		dec = "N011.N00" + Main.gv.decconto;
		// fido can be edited only here. Its history button needs full rights, and its change is
		// logged by scriviDB.
		txt_vett.put("clifor_fido", new MyTextField(panel_fido, maxc, dec, null));
		btn_vett.put("clifor_fido", new MyButton(panel_fido, 0, 0, null, null, "Lista Modifiche Fido", 0));
		new MyLabel(panel_fido, 1, 15, "Disponibilità", 4, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		// Available credit computed by settaText; it is never typed into.
		txt_vett.put("disponib", new MyTextField(panel_fido, maxc, dec, null));
		txt_vett.get("disponib").setEnabled(false);
		new MyLabel(panel_fido, 1, 0, "Data Aggiornamento", 4, null);
		maxc = 10;
		txt_vett.put("clifor_dtesp", new MyTextField(panel_fido, maxc, "date", null));
		panel_esposizioni.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_espord = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espord, 1, 25, "Esposizione Ordini", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espord", new MyTextField(panel_espord, maxc, dec, null));
		MyPanel panel_espddt = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espddt, 1, 25, "Esposizione Documenti di Trasporto", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espddt", new MyTextField(panel_espddt, maxc, dec, null));
		MyPanel panel_espcontab = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espcontab, 1, 25, "Esposizione Contabile", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		// Accounting exposure is overwritten by settaText with the progressive balance and passed
		// as null on save.
		txt_vett.put("clifor_espcontab", new MyTextField(panel_espcontab, maxc, dec, null));
		MyPanel panel_espins = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espins, 1, 25, "Esposizione Insoluti", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espins", new MyTextField(panel_espins, maxc, dec, null));
		MyPanel panel_espaltri = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espaltri, 1, 25, "Altre Esposizioni", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espaltri", new MyTextField(panel_espaltri, maxc, dec, null));
		
		
		// Tab: Amministrativi
		// ----------------------------------------------------------------------		
		panel_ammi.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_ammi = new MyPanel(panel_ammi, null, null);
		panel_dati_ammi.setLayout(new BoxLayout(panel_dati_ammi, BoxLayout.PAGE_AXIS));
		MyPanel panel_bilcont = new MyPanel(panel_dati_ammi, null, "Contabilità e Bilancio");
		panel_bilcont.setLayout(new BoxLayout(panel_bilcont, BoxLayout.PAGE_AXIS));
		MyPanel panel_mastro = new MyPanel(panel_bilcont, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_mastro, 1, 20, "Codice Mastro e Conto *", null, null);
		maxc = 3;
		// Required account pair; both are checked by checkDati against the chart of accounts.
		txt_vett.put("clifor_mastro", new MyTextField(panel_mastro, maxc, "N002", null));
		txt_vett.put("clifor_conto", new MyTextField(panel_mastro, maxc, "N002", null));
		btn_vett.put("clifor_conto", new MyButton(panel_mastro, 0, 0, null, null, "Lista Piano dei Conti", 0));
		lbl_vett.put("clifor_conto", new MyLabel(panel_mastro, 1, 44, "", null, Globs.LBL_BORD_1));
		MyPanel panel_contrpar = new MyPanel(panel_bilcont, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_contrpar, 1, 20, "Contropartita Merci", null, null);
		maxc = 3;
		txt_vett.put("clifor_contrpar_mm", new MyTextField(panel_contrpar, maxc, "N002", null));
		txt_vett.put("clifor_contrpar_cc", new MyTextField(panel_contrpar, maxc, "N002", null));
		maxc = 5;
		txt_vett.put("clifor_contrpar_ss", new MyTextField(panel_contrpar, maxc, "N005", null));
		btn_vett.put("clifor_contrpar_ss", new MyButton(panel_contrpar, 0, 0, null, null, "Lista Piano dei Conti", 0));
		lbl_vett.put("clifor_contrpar_ss", new MyLabel(panel_contrpar, 1, 40, "", null, Globs.LBL_BORD_1));
		
		// Esenzione Iva
		MyPanel panel_esiva = new MyPanel(panel_dati_ammi, null, "Esenzione IVA / Lettera d'Intento");
		panel_esiva.setLayout(new BoxLayout(panel_esiva, BoxLayout.PAGE_AXIS));
		MyPanel panel_esiva_1 = new MyPanel(panel_esiva, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_esiva_1, 1, 0, "Codice ", null, null);
		maxc = 10;
		txt_vett.put("clifor_codesiva", new MyTextField(panel_esiva_1, maxc, "W010", null));
		btn_vett.put("clifor_codesiva", new MyButton(panel_esiva_1, 0, 0, null, null, "Lista Codici IVA", 0));
		lbl_vett.put("clifor_codesiva", new MyLabel(panel_esiva_1, 1, 30, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_esiva_1, 1, 0, "Protocollo Ricezione", 4, null);
		maxc = 20;
		txt_vett.put("clifor_letesiva", new MyTextField(panel_esiva_1, maxc, "W060", null));
		new MyLabel(panel_esiva_1, 1, 0, "Data Ricevuta", 4, null);
		maxc = 10;
		txt_vett.put("clifor_dtesiva", new MyTextField(panel_esiva_1, maxc, "date", null));
		
		MyPanel panel_pagam = new MyPanel(panel_dati_ammi, null, "Pagamenti");
		panel_pagam.setLayout(new BoxLayout(panel_pagam, BoxLayout.PAGE_AXIS));
		MyPanel panel_codpag = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codpag, 1, 20, "Codice Pagamento *", null, null);
		maxc = 10;
		txt_vett.put("clifor_codpag", new MyTextField(panel_codpag, maxc, "W010", null));
		btn_vett.put("clifor_codpag", new MyButton(panel_codpag, 0, 0, null, null, "Lista Condizioni di Pagamento", 0));
		lbl_vett.put("clifor_codpag", new MyLabel(panel_codpag, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_mesiescl = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_mesiescl, 1, 20, "Mesi Esclusi dal Pagamento", 2, null);
		cmb_vett.put("clifor_escpag_1", new MyComboBox(panel_mesiescl, 25, GlobsBase.CLIFOR_ESCPAG2_ITEMS));
		new MyLabel(panel_mesiescl, 1, 4, " - ", 0, null);
		cmb_vett.put("clifor_escpag_2", new MyComboBox(panel_mesiescl, 25, GlobsBase.CLIFOR_ESCPAG2_ITEMS));
		MyPanel panel_banca = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_banca, 1, 20, "Banca d'Appoggio", null, null);
		maxc = 10;
		txt_vett.put("clifor_banca", new MyTextField(panel_banca, maxc, "W010", null));
		btn_vett.put("clifor_banca", new MyButton(panel_banca, 0, 0, null, null, "Lista Banche d'Appoggio", 0));
		lbl_vett.put("clifor_banca", new MyLabel(panel_banca, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_abicabspe = new MyPanel(panel_pagam, null, "Dati Riba");
		panel_abicabspe.setLayout(new BoxLayout(panel_abicabspe, BoxLayout.PAGE_AXIS));
		MyPanel panel_abicab = new MyPanel(panel_abicabspe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_abicab, 1, 20, "ABI / CAB", null, null);
		maxc = 7;
		txt_vett.put("clifor_abi", new MyTextField(panel_abicab, maxc, "W005", null));
		new MyLabel(panel_abicab, 1, 0, " / ", null, null);
		maxc = 7;
		txt_vett.put("clifor_cab", new MyTextField(panel_abicab, maxc, "W005", null));
		btn_vett.put("clifor_abi", new MyButton(panel_abicab, 0, 0, null, null, "Lista Codici ABI", 0));
		// Shared ABI/CAB description label, stored in a field of its own instead of lbl_vett.
		lbl_abicab_desc = new MyLabel(panel_abicab, 1, 55, "", null, Globs.LBL_BORD_1);
		MyPanel panel_addspe = new MyPanel(panel_abicabspe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_addspe, 1, 20, "", null, null);
		chk_vett.put("clifor_addspe", new MyCheckBox(panel_addspe, 1, 30, "Addebito Spese", false));

		MyPanel panel_sediagg = new MyPanel(panel_dati_ammi, null, "Sedi Aggiuntive");
		panel_sediagg.setLayout(new BoxLayout(panel_sediagg, BoxLayout.PAGE_AXIS));
		MyPanel panel_sediagg_1 = new MyPanel(panel_sediagg, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_sediagg_1, 1, 20, "Domicilio Fiscale", null, null);
		maxc = 10;
		// These three fields hold address codes of the fiscal types resolved in settaText.
		txt_vett.put("clifor_domfis", new MyTextField(panel_sediagg_1, maxc, "N004", null));
		btn_vett.put("clifor_domfis", new MyButton(panel_sediagg_1, 0, 0, null, null, "Lista Indirizzi Vari", 0));
		lbl_vett.put("clifor_domfis", new MyLabel(panel_sediagg_1, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_sediagg_2 = new MyPanel(panel_sediagg, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_sediagg_2, 1, 20, "Rappresentante Fiscale", null, null);
		maxc = 10;
		txt_vett.put("clifor_rapprfisc", new MyTextField(panel_sediagg_2, maxc, "N004", null));
		btn_vett.put("clifor_rapprfisc", new MyButton(panel_sediagg_2, 0, 0, null, null, "Lista Indirizzi Vari", 0));
		lbl_vett.put("clifor_rapprfisc", new MyLabel(panel_sediagg_2, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_sediagg_3 = new MyPanel(panel_sediagg, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_sediagg_3, 1, 20, "Stabile Organizzazione", null, null);
		maxc = 10;
		txt_vett.put("clifor_stabilorg", new MyTextField(panel_sediagg_3, maxc, "N004", null));
		btn_vett.put("clifor_stabilorg", new MyButton(panel_sediagg_3, 0, 0, null, null, "Lista Indirizzi Vari", 0));
		lbl_vett.put("clifor_stabilorg", new MyLabel(panel_sediagg_3, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_opvarie = new MyPanel(panel_dati_ammi, null, "Opzioni Varie");
		panel_opvarie.setLayout(new BoxLayout(panel_opvarie, BoxLayout.PAGE_AXIS));
		MyPanel panel_opvarie_1 = new MyPanel(panel_opvarie, new FlowLayout(FlowLayout.LEFT,hgap, 10), null);
		chk_vett.put("clifor_alliva", new MyCheckBox(panel_opvarie_1, 1, 40, "Soggetto Incluso nella Comunicazione Dati Fatture", false));
		chk_vett.put("clifor_soggrit", new MyCheckBox(panel_opvarie_1, 1, 40, "Soggetto a Ritenuta d'Acconto", false));	
		MyPanel panel_opvarie_2 = new MyPanel(panel_opvarie, new FlowLayout(FlowLayout.LEFT,hgap, 10), null);
		chk_vett.put("clifor_gdprinfo", new MyCheckBox(panel_opvarie_2, 1, 40, "Stampa Informativa sul Trattamento Dati Personali (GDPR)", false));
		btn_vett.put("clifor_gdprinfo", new MyButton(panel_opvarie_2, 14, 0, "duplica2.png", null, "Stampa informativa privacy (GDPR)", 0));
		new MyLabel(panel_opvarie_2, 1, 14, "Data Ultima Stampa ", 4, null);
		txt_vett.put("clifor_gdprdate", new MyTextField(panel_opvarie_2, 10, "date", null));

		MyPanel panel_dati_valuta = new MyPanel(panel_dati_ammi, null, "Opzioni Internazionali");
		panel_dati_valuta.setLayout(new BoxLayout(panel_dati_valuta, BoxLayout.PAGE_AXIS));
		MyPanel panel_valuta = new MyPanel(panel_dati_valuta, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_valuta, 1, 20, "Codice Valuta Estera", null, null);
		maxc = 10;
		txt_vett.put("clifor_valuta", new MyTextField(panel_valuta, maxc, "W010", null));
		btn_vett.put("clifor_valuta", new MyButton(panel_valuta, 0, 0, null, null, "Lista delle Valute", 0));
		lbl_vett.put("clifor_valuta", new MyLabel(panel_valuta, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_valuta, 1, 10, "Codice Lingua", 4, null);
		// Shows LANGVIS_ITEMS; settacampi and scriviDB translate to and from the stored
		// LANGDB_ITEMS.
		cmb_vett.put("clifor_language", new MyComboBox(panel_valuta, 15, Lang.LANGVIS_ITEMS, false));

		// Tab: Agenti
		// ----------------------------------------------------------------------
		panel_agen.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_agen = new MyPanel(panel_agen, null, "");
		panel_dati_agen.setLayout(new BoxLayout(panel_dati_agen, BoxLayout.PAGE_AXIS));
		MyPanel panel_codage = new MyPanel(panel_dati_agen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codage, 1, 25, "Codice Agente", null, null);
		maxc = 10;
		txt_vett.put("clifor_codage", new MyTextField(panel_codage, maxc, "W010", null));
		btn_vett.put("clifor_codage", new MyButton(panel_codage, 0, 0, null, null, "Lista Agenti", 0));
		lbl_vett.put("clifor_codage", new MyLabel(panel_codage, 1, 40, "", null, Globs.LBL_BORD_1));
		panel_dati_agen.add(Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_date_ric = new MyPanel(panel_dati_agen, null, "Date Ricevimento Rappresentanti");
		panel_date_ric.setLayout(new BoxLayout(panel_date_ric, BoxLayout.PAGE_AXIS));
		MyPanel panel_ultric = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ultric, 1, 25, "Ultima Visita", 4, null);
		maxc = 10;
		txt_vett.put("clifor_dtultric", new MyTextField(panel_ultric, maxc, "date", null));
		new MyLabel(panel_ultric, 1, 14, "Prossima Visita", 4, null);
		txt_vett.put("clifor_dtprosric", new MyTextField(panel_ultric, maxc, "date", null));
	
		MyPanel panel_ricevgg_1 = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ricevgg_1, 1, 25, "1° Giorno Ricevimento", null, null);
		cmb_vett.put("clifor_ricevgg_1", new MyComboBox(panel_ricevgg_1, 15, GlobsBase.CHIUSURA_ITEMS));
		new MyLabel(panel_ricevgg_1, 1, 11, "Ora Inizio", 4, null);
		maxc = 5;
		// Three receiving days, each with a start and an end time.
		txt_vett.put("clifor_ricevorain_1", new MyTextField(panel_ricevgg_1, maxc, "time", null));
		new MyLabel(panel_ricevgg_1, 1, 11, "Ora Fine", 4, null);
		txt_vett.put("clifor_ricevorafi_1", new MyTextField(panel_ricevgg_1, maxc, "time", null));
		
		MyPanel panel_ricevgg_2 = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ricevgg_2, 1, 25, "2° Giorno Ricevimento", null, null);
		cmb_vett.put("clifor_ricevgg_2", new MyComboBox(panel_ricevgg_2, 15, GlobsBase.CHIUSURA_ITEMS));
		new MyLabel(panel_ricevgg_2, 1, 11, "Ora Inizio", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ricevorain_2", new MyTextField(panel_ricevgg_2, maxc, "time", null));
		new MyLabel(panel_ricevgg_2, 1, 11, "Ora Fine", 4, null);
		txt_vett.put("clifor_ricevorafi_2", new MyTextField(panel_ricevgg_2, maxc, "time", null));
		
		MyPanel panel_ricevgg_3 = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ricevgg_3, 1, 25, "3° Giorno Ricevimento", null, null);
		cmb_vett.put("clifor_ricevgg_3", new MyComboBox(panel_ricevgg_3, 15, GlobsBase.CHIUSURA_ITEMS));
		new MyLabel(panel_ricevgg_3, 1, 11, "Ora Inizio", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ricevorain_3", new MyTextField(panel_ricevgg_3, maxc, "time", null));
		new MyLabel(panel_ricevgg_3, 1, 11, "Ora Fine", 4, null);
		txt_vett.put("clifor_ricevorafi_3", new MyTextField(panel_ricevgg_3, maxc, "time", null));

		panel_agen.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_lastordgg = new MyPanel(panel_agen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), "Notifica Ritardo Ricevimento Ordini");
		new MyLabel(panel_lastordgg, 1, 25, "Tolleranza Giorni dall'Ultimo Ordine", null, null);
		maxc = 5;
		// Tolerance in days since the last order.
		txt_vett.put("clifor_lastordgg", new MyTextField(panel_lastordgg, maxc, "N004", null));
			
		
		// Tab: Tabelle
		// ----------------------------------------------------------------------
		panel_tabe.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_tabe = new MyPanel(panel_tabe, null, "");
		panel_dati_tabe.setLayout(new BoxLayout(panel_dati_tabe, BoxLayout.PAGE_AXIS));
		MyPanel panel_categ_1 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_categ_1, 1, 25, "Categoria 1", null, null);
		maxc = 10;
		txt_vett.put("clifor_categ_1", new MyTextField(panel_categ_1, maxc, "W010", null));
		btn_vett.put("clifor_categ_1", new MyButton(panel_categ_1, 0, 0, null, null, "Lista Categorie Soggetti", 0));
		lbl_vett.put("clifor_categ_1", new MyLabel(panel_categ_1, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_categ_2 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_categ_2, 1, 25, "Categoria 2", null, null);
		maxc = 10;
		txt_vett.put("clifor_categ_2", new MyTextField(panel_categ_2, maxc, "W010", null));
		btn_vett.put("clifor_categ_2", new MyButton(panel_categ_2, 0, 0, null, null, "Lista Categorie Soggetti", 0));
		lbl_vett.put("clifor_categ_2", new MyLabel(panel_categ_2, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_gruppo_1 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_gruppo_1, 1, 25, "Gruppo 1", null, null);
		maxc = 10;
		txt_vett.put("clifor_gruppo_1", new MyTextField(panel_gruppo_1, maxc, "W010", null));
		btn_vett.put("clifor_gruppo_1", new MyButton(panel_gruppo_1, 0, 0, null, null, "Lista Gruppi Operatori", 0));
		lbl_vett.put("clifor_gruppo_1", new MyLabel(panel_gruppo_1, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_gruppo_2 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_gruppo_2, 1, 25, "Gruppo 2", null, null);
		maxc = 10;
		txt_vett.put("clifor_gruppo_2", new MyTextField(panel_gruppo_2, maxc, "W010", null));
		btn_vett.put("clifor_gruppo_2", new MyButton(panel_gruppo_2, 0, 0, null, null, "Lista Gruppi Operatori", 0));
		lbl_vett.put("clifor_gruppo_2", new MyLabel(panel_gruppo_2, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_zona = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_zona, 1, 25, "Zona", null, null);
		maxc = 10;
		txt_vett.put("clifor_zona", new MyTextField(panel_zona, maxc, "W010", null));
		btn_vett.put("clifor_zona", new MyButton(panel_zona, 0, 0, null, null, "Lista Zone Geografiche", 0));
		lbl_vett.put("clifor_zona", new MyLabel(panel_zona, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_subzona = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_subzona, 1, 25, "Sub-Zona", null, null);
		maxc = 10;
		txt_vett.put("clifor_zonasub", new MyTextField(panel_subzona, maxc, "W010", null));
		btn_vett.put("clifor_zonasub", new MyButton(panel_subzona, 0, 0, null, null, "Lista Zone Geografiche", 0));
		lbl_vett.put("clifor_zonasub", new MyLabel(panel_subzona, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_tabucc128 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_tabucc128, 1, 25, "Tabella UCC/EAN 128", null, null);
		maxc = 10;
		txt_vett.put("clifor_tabucc128", new MyTextField(panel_tabucc128, maxc, "W010", null));
		// Barcode table code with a list but no description label.
		btn_vett.put("clifor_tabucc128", new MyButton(panel_tabucc128, 0, 0, null, null, "Lista Tabelle UCC/EAN 128", 0));

		
		// Tab: Varie
		// ----------------------------------------------------------------------
		panel_vari.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_vari = new MyPanel(panel_vari, null, "Macellazione");
		panel_dati_vari.setLayout(new BoxLayout(panel_dati_vari, BoxLayout.PAGE_AXIS));
		MyPanel panel_macazi = new MyPanel(panel_dati_vari, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_macazi, 1, 25, "Codice Aziendale", null, null);
		maxc = 15;
		// Three codes stored as text with no lookup.
		txt_vett.put("clifor_macazi", new MyTextField(panel_macazi, maxc, "W015", null));
		MyPanel panel_macasl = new MyPanel(panel_dati_vari, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_macasl, 1, 25, "Codice ASL", null, null);
		maxc = 15;
		txt_vett.put("clifor_macasl", new MyTextField(panel_macasl, maxc, "W015", null));
		MyPanel panel_macdistr = new MyPanel(panel_dati_vari, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_macdistr, 1, 25, "Codice Distretto ASL", null, null);
		maxc = 15;
		txt_vett.put("clifor_macdistr", new MyTextField(panel_macdistr, maxc, "W015", null));

		
		// Tab: Cruscotto -> Scadenziario, Fatturato, Movimenti di magazzino
		// ----------------------------------------------------------------------
		panel_crus.add(Box.createVerticalStrut(10));
		MyPanel panel_contab = new MyPanel(panel_crus, new FlowLayout(FlowLayout.LEFT,hgap, vgap), "Dati Contabili");
		// Dashboard buttons are named with the crus_ prefix that settaStato uses to disable them
		// for unsaved records. Each one opens its popup on mouse press.
		btn_vett.put("crus_esconto", new MyButton(panel_contab, 1, 16, "" , "Estratto Conto", "Visualizza e stampa l'estratto conto del soggetto", 0));
		popup_esconto = new JPopupMenu();
		popup_esconto_vis = new JMenuItem("Visualizza estratto conto"); 
		popup_esconto_vis.addActionListener(poplistener); 
		popup_esconto.add(popup_esconto_vis); 
		popup_escontoanal_print = new JMenuItem("Stampa estratto conto analitico"); 
		popup_escontoanal_print.addActionListener(poplistener); 
		popup_esconto.add(popup_escontoanal_print); 
		popup_escontosint_print = new JMenuItem("Stampa estratto conto sintetico"); 
		popup_escontosint_print.addActionListener(poplistener); 
		popup_esconto.add(popup_escontosint_print); 
		btn_vett.get("crus_esconto").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_esconto.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_schedacont", new MyButton(panel_contab, 1, 16, "" , "Scheda Contabile", "Visualizza e stampa la scheda contabile del soggetto", -20));
		popup_schedacont = new JPopupMenu();
		popup_schedacont_vis = new JMenuItem("Visualizza scheda contabile"); 
		popup_schedacont_vis.addActionListener(poplistener); 
		popup_schedacont.add(popup_schedacont_vis); 
		popup_schedacont_print = new JMenuItem("Stampa scheda contabile"); 
		popup_schedacont_print.addActionListener(poplistener); 
		popup_schedacont.add(popup_schedacont_print); 
		btn_vett.get("crus_schedacont").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_schedacont.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_saldocont", new MyButton(panel_contab, 1, 16, "" , "Saldo Contabile", "Stampa il saldo contabile del sogetto", -20));
		popup_saldocont = new JPopupMenu();
		popup_saldocont_print = new JMenuItem("Stampa saldo contabile "); 
		popup_saldocont_print.addActionListener(poplistener); 
		popup_saldocont.add(popup_saldocont_print); 
		btn_vett.get("crus_saldocont").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_saldocont.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_scadenze", new MyButton(panel_contab, 1, 16, "" , "Scadenziario", "Visualizza e stampa lo scadenziario del soggetto", -20));
		popup_scadenze = new JPopupMenu();
		popup_scadenze_vis = new JMenuItem("Visualizza scadenze effetti"); 
		popup_scadenze_vis.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_vis); 
		popup_scadenze_print = new JMenuItem("Stampa scadenze effetti "); 
		popup_scadenze_print.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_print); 
		popup_scadenze_letsol = new JMenuItem("Stampa lettera sollecito scaduto"); 
		popup_scadenze_letsol.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_letsol); 
		popup_scadenze_letins = new JMenuItem("Stampa lettera sollecito insoluti"); 
		popup_scadenze_letins.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_letins); 
		btn_vett.get("crus_scadenze").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_scadenze.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_fatturato", new MyButton(panel_contab, 1, 16, "" , "Fatturato", "Stampa il fatturato del soggetto", -20));
		popup_fatturato = new JPopupMenu();
		popup_fattclf_print = new JMenuItem("Stampa situazione fatturato"); 
		popup_fattclf_print.addActionListener(poplistener); 
		popup_fatturato.add(popup_fattclf_print); 
		popup_fattpro_print = new JMenuItem("Stampa fatturato per prodotto"); 
		popup_fattpro_print.addActionListener(poplistener); 
		popup_fatturato.add(popup_fattpro_print); 
		btn_vett.get("crus_fatturato").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_fatturato.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		panel_crus.add(Box.createVerticalStrut(20));
		// --- Popup documenti ---
		// -----------------------
		popup_docs = new JPopupMenu();
		// One document popup is shared by all eight document buttons; PopupListener uses the
		// invoking button to pick the document type.
		popup_docs_vis = new JMenuItem("Visualizza documenti"); 
		popup_docs_vis.addActionListener(poplistener); 
		popup_docs.add(popup_docs_vis); 
		popup_docs_print = new JMenuItem("Stampa lista documenti");
		popup_docs_print.addActionListener(poplistener); 
		popup_docs.add(popup_docs_print); 
		popup_docs_rist = new JMenuItem("Ristampa documenti");
		popup_docs_rist.addActionListener(poplistener); 
		popup_docs.add(popup_docs_rist);
		popup_docs_gest = new JMenuItem("Gestione documenti");
		popup_docs_gest.addActionListener(poplistener); 
		popup_docs.add(popup_docs_gest); 
		
		MyPanel panel_documenti = new MyPanel(panel_crus, null, "Documenti");
		panel_documenti.setLayout(new BoxLayout(panel_documenti, BoxLayout.PAGE_AXIS));
		MyPanel panel_docum1 = new MyPanel(panel_documenti, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		btn_vett.put("crus_preventivi", new MyButton(panel_docum1, 1, 16, "" , "Preventivi", "stampa la lista preventivi del soggetto", 0));
		// The same handler shape repeats for every document button: show popup_docs at the click
		// point when the button is enabled.
		btn_vett.get("crus_preventivi").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_ordini", new MyButton(panel_docum1, 1, 16, "" , "Ordini", "stampa la lista ordini del soggetto", -20));
		btn_vett.get("crus_ordini").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_ddt", new MyButton(panel_docum1, 1, 16, "" , "D.d.T.", "stampa la lista documenti di trasporto del soggetto", -20));
		btn_vett.get("crus_ddt").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_bolle", new MyButton(panel_docum1, 1, 16, "" , "Bolle", "stampa la lista bolle del soggetto", -20));
		btn_vett.get("crus_bolle").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		
		// Second row of document buttons; the same shared popup opens from them.
		panel_documenti.add(Box.createVerticalStrut(20));
		MyPanel panel_docum2 = new MyPanel(panel_documenti, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		btn_vett.put("crus_fatture", new MyButton(panel_docum2, 1, 16, "" , "Fatture", "stampa la lista fatture del soggetto", 0));
		btn_vett.get("crus_fatture").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_notecredito", new MyButton(panel_docum2, 1, 16, "" , "Note Credito", "stampa la lista note credito del soggetto", -20));
		btn_vett.get("crus_notecredito").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_notedebito", new MyButton(panel_docum2, 1, 16, "" , "Note Debito", "stampa la lista note debito del soggetto", -20));
		btn_vett.get("crus_notedebito").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_rapportini", new MyButton(panel_docum2, 1, 16, "" , "Rapporti Intervento", "stampa la lista rapporti di intervento del soggetto", -20));
		btn_vett.get("crus_rapportini").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});

		panel_crus.add(Box.createVerticalStrut(20));
		MyPanel panel_magaz = new MyPanel(panel_crus, new FlowLayout(FlowLayout.LEFT,hgap, vgap), "Dati Magazzino");
		// Warehouse dashboard: movements view and analytic or summary print.
		btn_vett.put("crus_schedamag", new MyButton(panel_magaz, 1, 16, "" , "Scheda Magazzino", "Visualizza e stampa la scheda dei movimenti di magazzino relativi al soggetto", 0));
		popup_schedamag = new JPopupMenu();
		popup_schedamag_vis = new JMenuItem("Visualizza movimenti di magazzino"); 
		popup_schedamag_vis.addActionListener(poplistener); 
		popup_schedamag.add(popup_schedamag_vis); 
		popup_schedamag_anal_print = new JMenuItem("Stampa scheda analitica di magazzino"); 
		popup_schedamag_anal_print.addActionListener(poplistener); 
		popup_schedamag.add(popup_schedamag_anal_print); 
		popup_schedamag_sint_print = new JMenuItem("Stampa scheda sintetica di magazzino"); 
		popup_schedamag_sint_print.addActionListener(poplistener); 
		popup_schedamag.add(popup_schedamag_sint_print); 
		btn_vett.get("crus_schedamag").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_schedamag.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_dettmaga", new MyButton(panel_magaz, 1, 16, "" , "Dettagli Documenti", "Stampa i dettagli dei documenti relativi al soggetto", -20));
		popup_dettmaga = new JPopupMenu();
		popup_dettmaga_print = new JMenuItem("Stampa dettagli dei documenti"); 
		popup_dettmaga_print.addActionListener(poplistener); 
		popup_dettmaga.add(popup_dettmaga_print); 
		btn_vett.get("crus_dettmaga").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_dettmaga.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_listini", new MyButton(panel_magaz, 1, 16, "" , "Listini", "Stampa il listino associato al soggetto", -20));
		popup_listini = new JPopupMenu();
		popup_listini_vis = new JMenuItem("Visualizzazione prezzi dei listini"); 
		popup_listini_vis.addActionListener(poplistener); 
		popup_listini.add(popup_listini_vis); 
		btn_vett.get("crus_listini").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_listini.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		// Empties and packaging: stock and movements, each viewable or printable.
		btn_vett.put("crus_vuoti", new MyButton(panel_magaz, 1, 16, "" , "Vuoti e Imballi", "Visualizza e stampa la situazione dei vuoti riferita al soggetto", -20));
		popup_vuoti = new JPopupMenu();
		popup_giacvuoti_vis = new JMenuItem("Visualizza situazione vuoti"); 
		popup_giacvuoti_vis.addActionListener(poplistener); 
		popup_vuoti.add(popup_giacvuoti_vis); 
		popup_giacvuoti_print = new JMenuItem("Stampa situazione vuoti "); 
		popup_giacvuoti_print.addActionListener(poplistener); 
		popup_vuoti.add(popup_giacvuoti_print); 
		popup_movvuoti_vis = new JMenuItem("Visualizza movimentazione vuoti"); 
		popup_movvuoti_vis.addActionListener(poplistener); 
		popup_vuoti.add(popup_movvuoti_vis); 
		popup_movvuoti_print = new JMenuItem("Stampa movimentazione vuoti "); 
		popup_movvuoti_print.addActionListener(poplistener); 
		popup_vuoti.add(popup_movvuoti_print); 
		btn_vett.get("crus_vuoti").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_vuoti.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		panel_crus.add(Box.createVerticalStrut(20));
		MyPanel panel_altro = new MyPanel(panel_crus, null, "Altri Dati");
		panel_altro.setLayout(new BoxLayout(panel_altro, BoxLayout.PAGE_AXIS));
		MyPanel panel_altro_1 = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		// Predefined comments: view list or open maintenance.
		btn_vett.put("crus_commen", new MyButton(panel_altro_1, 1, 16, "" , "Commenti Predefiniti", "Gestione e Visualizzazione dei commenti relativi al soggetto", 0));
		popup_commen = new JPopupMenu();
		popup_commen_vis = new JMenuItem("Visualizza i commenti del soggetto"); 
		popup_commen_vis.addActionListener(poplistener); 
		popup_commen.add(popup_commen_vis); 
		popup_commen_ges = new JMenuItem("Gestione dei commenti del soggetto"); 
		popup_commen_ges.addActionListener(poplistener); 
		popup_commen.add(popup_commen_ges); 
		btn_vett.get("crus_commen").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_commen.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_email", new MyButton(panel_altro_1, 1, 16, "" , "Email Inviate", "Gestione e Visualizzazione delle mail inviate al soggetto dall'utente corrente", -20));
		popup_email = new JPopupMenu();
		popup_email_vis = new JMenuItem("Visualizza le email inviate al soggetto (Utente Corrente)"); 
		popup_email_vis.addActionListener(poplistener); 
		popup_email.add(popup_email_vis); 
		popup_email_vis_su = new JMenuItem("Visualizza le email inviate al soggetto (Tutti gli Utenti)"); 
		popup_email_vis_su.addActionListener(poplistener); 
		// The all-users view of sent email is added only for user groups of type 0; for other
		// groups the item exists but is never shown.
		if (Globs.UTIGRP.getInt("utigroup_type") == 0)
			popup_email.add(popup_email_vis_su); 
		popup_email_print = new JMenuItem("Stampa email inviate al soggetto");
		popup_email_print.addActionListener(poplistener); 
		popup_email.add(popup_email_print);
		btn_vett.get("crus_email").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_email.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_wa", new MyButton(panel_altro_1, 1, 16, "" , "WhatsApp Inviati", "Gestione e Visualizzazione dei messaggi whatsapp inviati al soggetto dall'utente corrente", -20));
		popup_wa = new JPopupMenu();
		popup_wa_vis = new JMenuItem("Visualizza i messaggi inviati al soggetto (Utente Corrente)");
		popup_wa_vis.addActionListener(poplistener);
		popup_wa.add(popup_wa_vis);
		popup_wa_vis_su = new JMenuItem("Visualizza i messaggi inviati al soggetto (Tutti gli Utenti)");
		popup_wa_vis_su.addActionListener(poplistener);
		// Same group restriction for the all-users view of sent WhatsApp messages.
		if (Globs.UTIGRP.getInt("utigroup_type") == 0)
			popup_wa.add(popup_wa_vis_su);
		popup_wa_print = new JMenuItem("Stampa messaggi inviati al soggetto");
		popup_wa_print.addActionListener(poplistener);
		popup_wa.add(popup_wa_print);
		btn_vett.get("crus_wa").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_wa.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		// The item popup_arcdocs_ges is never created or added, so only insert and the two views
		// appear.
		btn_vett.put("crus_arcdocs", new MyButton(panel_altro_1, 1, 16, "" , "Documenti Personali", "Gestione e Visualizzazione dei documenti o pratiche archiviate per il soggetto", -20));
		popup_arcdocs = new JPopupMenu();
		popup_arcdocs_ins = new JMenuItem("Inserisci un documento per il soggetto");
		popup_arcdocs_ins.addActionListener(poplistener);
		popup_arcdocs.add(popup_arcdocs_ins);
		popup_arcdocs_vis1 = new JMenuItem("Visualizza solo i documenti archiviati manualmente");
		popup_arcdocs_vis1.addActionListener(poplistener);
		popup_arcdocs.add(popup_arcdocs_vis1);
		popup_arcdocs_vis2 = new JMenuItem("Visualizza tutti i documenti archiviati del soggetto");
		popup_arcdocs_vis2.addActionListener(poplistener);
		popup_arcdocs.add(popup_arcdocs_vis2);
		btn_vett.get("crus_arcdocs").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_arcdocs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		panel_altro.add(Box.createVerticalStrut(20));
		MyPanel panel_altro_2 = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		// Appointments: new, view and print.
		btn_vett.put("crus_cliforappunt", new MyButton(panel_altro_2, 1, 16, "" , "Appuntamenti", "Registrazione / Visualizzazione degli appuntamenti relativi al soggetto", 0));
		popup_cliforappunt = new JPopupMenu();
		popup_cliforappunt_new = new JMenuItem("Nuovo appuntamento con il soggetto"); 
		popup_cliforappunt_new.addActionListener(poplistener); 
		popup_cliforappunt.add(popup_cliforappunt_new); 
		popup_cliforappunt_vis = new JMenuItem("Visualizza appuntamenti con il soggetto"); 
		popup_cliforappunt_vis.addActionListener(poplistener); 
		popup_cliforappunt.add(popup_cliforappunt_vis); 
		popup_cliforappunt_print = new JMenuItem("Stampa appuntamenti con il soggetto"); 
		popup_cliforappunt_print.addActionListener(poplistener); 
		popup_cliforappunt.add(popup_cliforappunt_print); 
		btn_vett.get("crus_cliforappunt").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_cliforappunt.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		// Communications archive: view, manage and print.
		btn_vett.put("crus_clifornote", new MyButton(panel_altro_2, 1, 16, "" , "Archivio Comunicazioni", "Gestione e Visualizzazione dell'archivio delle comunicazioni con il soggetto", -20));
		popup_clifornote = new JPopupMenu();
		popup_clifornote_vis = new JMenuItem("Visualizza comunicazioni con il soggetto"); 
		popup_clifornote_vis.addActionListener(poplistener); 
		popup_clifornote.add(popup_clifornote_vis); 
		popup_clifornote_ges = new JMenuItem("Gestione comunicazioni con il soggetto"); 
		popup_clifornote_ges.addActionListener(poplistener); 
		popup_clifornote.add(popup_clifornote_ges); 
		popup_clifornote_print = new JMenuItem("Stampa comunicazioni con il soggetto"); 
		popup_clifornote_print.addActionListener(poplistener); 
		popup_clifornote.add(popup_clifornote_print); 
		btn_vett.get("crus_clifornote").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_clifornote.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		// Sets clifor_code as the first key field to receive focus.
		baseform.setFirstKeyFocus(txt_vett.get("clifor_code"));
	}
	
	@Override
	public void finalize()
	{
		// Cleans up only while the toolbar's exit button is enabled.
		if(baseform.getToolBar().btntb_exit.isEnabled()) 
		{
			// The form is hosted either in a dialog, which is disposed, or in a main-window tab,
			// which is removed.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose(); // Chiudo la finestra di dialogo
			else
				Main.tabprog.remove(context); // Chiudo la tab
		    System.out.println("Uscita " + gl.applic);
		    // Releases the connection opened in the constructor, then lets the form clean up.
		    Globs.DB.disconnetti(conn, false); 
			if (baseform != null)
				baseform.finalize();
		}
	}


	private class TBListener implements ActionListener {
		/**
		 * Routes toolbar buttons. The _pers buttons hook this form's own steps around the generic
		 * actions, and every other button goes to the toolbar's esegui.
		 */
		public void actionPerformed(ActionEvent event) {

			// New and Duplicate fill the code with the next free code for this type from
			// Clifor.findNewCode.
			if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers ||
			    event.getSource() == baseform.getToolBar().btntb_duplica_pers) {
		// cerco nuovo codice
				txt_vett.get("clifor_code").setText(Clifor.findNewCode(conn, TYPE_CLIFOR));
			}
			else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				// A new record gets the data-communication and privacy options ticked and the
				// first account of the matching chart type as default mastro and conto.
				if (baseform.getToolBar().check_nuovo)
				{
					chk_vett.get("clifor_alliva").setSelected(true);
					chk_vett.get("clifor_gdprinfo").setSelected(true);
					Integer typeco = 1;
					if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						typeco = 2;
					ResultSet pconti = Pconti.findrecord(conn, null, null, null, typeco);
					if (pconti != null)
					{
						try {	
							txt_vett.get("clifor_mastro").setMyText(pconti.getInt("pconti_mastro")+"");
							txt_vett.get("clifor_conto").setMyText(pconti.getInt("pconti_conto")+"");
							// mastro and conto are filled programmatically, so settaText is called
							// with the conto field to show its description straight away.
							settaText((Component)txt_vett.get("clifor_conto"));  // forzo evento
							pconti.close();
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				// New and duplicated records both receive today's date as creation date.
				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica)
					txt_vett.get("clifor_dtcreaz").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
			}
			else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) {
				// Modifica on an existing record stores its current row for scriviDB; on a new or
				// duplicated record the snapshot stays null.
				orig_clifor = null;
				if (! baseform.getToolBar().check_nuovo && ! baseform.getToolBar().check_duplica)
					orig_clifor = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			}
			else if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Opens the maintenance program for the table behind the focused field. Account
				// fields open ges1400, and the other codes have one program each.
				if (getCompFocus() == txt_vett.get("clifor_mastro")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_conto")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_contrpar_mm")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_contrpar_cc")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_contrpar_ss")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codpag")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_banca")) {
					MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_abi")) {
					MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_cab")) {
					MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_domfis") ||
				         getCompFocus() == txt_vett.get("clifor_rapprfisc") ||
				         getCompFocus() == txt_vett.get("clifor_stabilorg")) {
					// Fiscal addresses use type 2 for customers and 3 for suppliers. The program
					// gets the type as both fixed key and fixed data, and the subject code as an
					// extra fixed key when one is set: PAR_FIXKEYS=varind_type=2
					// PAR_FIXDATA=varind_type=2 PAR_FIXKEYS=varind_cliforcode=15.
					Integer varind_type = 2;
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						varind_type = 3;
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "varind_type" + "=" + varind_type +
					               " " +
				                 Gest_Lancio.PAR_FIXDATA + "=" + "varind_type" + "=" + varind_type;
					if (! txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT))
						param = param + " " + Gest_Lancio.PAR_FIXKEYS + "=" + "varind_cliforcode" + "=" + txt_vett.get("clifor_code").getText();
					MyClassLoader.execPrg(context, "ges3300", param, Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codesiva")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_valuta")) {
					MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_ftelcode")){
					// Office codes use the same parameter scheme with type 8 or 9.
					Integer varind_type = 8;
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						varind_type = 9;
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "varind_type" + "=" + varind_type +
					               " " +
					               Gest_Lancio.PAR_FIXDATA + "=" + "varind_type" + "=" + varind_type;
		      if (! txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT))
		      	param = param + " " + Gest_Lancio.PAR_FIXKEYS + "=" + "varind_cliforcode" + "=" + txt_vett.get("clifor_code").getText();
		      MyClassLoader.execPrg(context, "ges3300", param, Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codlis")) {
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_coddes")) {
					// Delivery destinations use the same scheme with type 0 or 1.
					Integer varind_type = 0;
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						varind_type = 1;
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "varind_type" + "=" + varind_type +
					               " " +
					               Gest_Lancio.PAR_FIXDATA + "=" + "varind_type" + "=" + varind_type;
		      if (! txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT))
		      	param = param + " " + Gest_Lancio.PAR_FIXKEYS + "=" + "varind_cliforcode" + "=" + txt_vett.get("clifor_code").getText();
					MyClassLoader.execPrg(context, "ges3300", param, Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codpor")) {
					MyClassLoader.execPrg(context, "ges3000", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codspe")) {
					MyClassLoader.execPrg(context, "ges3050", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codvet_1")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codvet_2")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codprovvig")) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codsco")) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_ftelcontr")) {
					MyClassLoader.execPrg(context, "ges4000", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_docdaddt")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_docdaord")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codage")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_categ_1")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_categ_2")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_gruppo_1")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_gruppo_2")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_zona")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_zonasub")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_tabucc128")) {
					MyClassLoader.execPrg(context, "ges0417", "", Gest_Lancio.VISMODE_DLG);
				}
			// Focus goes back to the field that had it.
			getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing the list is offered only in view mode; lis0200 prints customers and
				// lis0300 suppliers.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
						MyClassLoader.execPrg(context, "lis0200", "", Gest_Lancio.VISMODE_DLG);
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						MyClassLoader.execPrg(context, "lis0300", "", Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The search list is limited to this type. A chosen code becomes the list filter
				// (type and code, both quoted) and the list is reloaded in view mode.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TYPE_CLIFOR, null);
		  	if (valoresel.size() != 0) {
					gest_table.DB_FILTRO = " @AND " +
		                               "clifor_codetype" + " = " + "'" + TYPE_CLIFOR + "'" +
																 " @AND " +
		                               "clifor_code" + " = " + "'" + valoresel.get("clifor_code") + "'";
				  gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
		  	}
			}
			else {
				ArrayList<String> val_keys = null;
				// Only Salva passes the key list, type then code as in checkChiavi; the other
				// buttons pass null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(TYPE_CLIFOR.toString());
					val_keys.add(txt_vett.get("clifor_code").getText());
				}
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, val_keys);
			}
		}
	} // fine classe private interna TBListener
	
	// *******************************************************************************
	// Classe per l'azione al click del mouse sulla menuitem
	// *******************************************************************************
	private class PopupListener implements ActionListener {
		
	    /**
	     * Runs the action behind a dashboard, SMS or WhatsApp menu item for the subject on the
	     * form. It identifies the item by identity and the button that opened the popup through
	     * getInvoker.
	     */
	    @Override
		public void actionPerformed(ActionEvent event) {
			
			// Events from anything other than a menu item are ignored.
			if(!(event.getSource() instanceof JMenuItem))
				return;
			
			JMenuItem menuItem=(JMenuItem)event.getSource();
			if(menuItem==null)
				return;
			
			JPopupMenu popmenu=(JPopupMenu)menuItem.getParent();
			if(popmenu==null)
				return;
			
			// Every popup here is opened from a MyButton, which is needed to tell the document
			// buttons and the phone buttons apart.
			MyButton btn=(MyButton)popmenu.getInvoker();
			if(btn==null)
				return;
			
		    // Statement of account: movements for this subject's account, with its code as
		    // sottoconto, and partita type 0.
		    if(menuItem==popup_esconto_vis) {
				MyHashMap values=new MyHashMap();
				values.put("movcon_tipoconto",TYPE_CLIFOR);
				values.put("movcon_typepartita",0);
				values.put("movcon_mastro",txt_vett.get("clifor_mastro").getInt()); 
				values.put("movcon_conto",txt_vett.get("clifor_conto").getInt()); 
				values.put("movcon_sottoconto",txt_vett.get("clifor_code").getInt());
				String titolo="Estratto conto del soggetto "+txt_vett.get("clifor_ragsoc").getText();
				Popup_MovconList.showDialog(conn,gl,titolo,Popup_MovconList.TYPE_CLIFOR_EC,values,true);
		    } else if(menuItem==popup_escontoanal_print
		    		|| menuItem==popup_escontosint_print) {
				// con1850 prints the analytic statement and con1860 the summary one; both receive
				// the type and a range from and to the current code, all still editable.
				String progra="con1850";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "tipoconto="+TYPE_CLIFOR+"|#EDITABLE#"+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				if(menuItem==popup_escontosint_print)
					progra="con1860";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_schedacont_vis) {
				// The account card passes the code as text, where the statement above passes it as
				// an integer.
				MyHashMap values=new MyHashMap();
				values.put("movcon_tipoconto",TYPE_CLIFOR);
				values.put("movcon_mastro",txt_vett.get("clifor_mastro").getInt()); 
				values.put("movcon_conto",txt_vett.get("clifor_conto").getInt()); 
				values.put("movcon_sottoconto",txt_vett.get("clifor_code").getText());
				String titolo="Scheda contabile del soggetto "+txt_vett.get("clifor_ragsoc").getText();
				Popup_MovconList.showDialog(conn,gl,titolo,Popup_MovconList.TYPE_CLIFOR_PAR,values,true);
		    } else if(menuItem==popup_schedacont_print) {
				// Account card print, with the same type and code range parameters.
				String progra="con1800";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
						   "tipoconto="+TYPE_CLIFOR+"|#EDITABLE#"+"~"+
						   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_saldocont_print) {
				// Account balance print, with the same parameters.
				String progra="con2100";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
						   "tipoconto="+TYPE_CLIFOR+"|#EDITABLE#"+"~"+
						   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_scadenze_vis) {
				String titolo="Lista scadenziario del soggetto "+txt_vett.get("clifor_ragsoc").getText();
				// Due-date list for this type and code.
				Popup_Scadenze.showDialog(conn,gl,titolo,false,TYPE_CLIFOR,txt_vett.get("clifor_code").getInt());
		    } else if(menuItem==popup_scadenze_print) {
		    	// lis7210 is used for customers and lis7310 for suppliers, with a range on the
		    	// current code and tipoeffetti 2.
		    	String progra="lis7210";
		    	if(TYPE_CLIFOR==Clifor.TYPE_FOR)
		    		progra="lis7310";
				String params=Gest_Lancio.PAR_FIXDATA+"="+
						   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
						   "tipoeffetti=2|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_scadenze_letsol
		    		|| menuItem==popup_scadenze_letins) {
		    	// Reminder letters exist only for customers: lis7250 for overdue amounts, lis7260
		    	// for unpaid ones. Suppliers get a notice instead.
		    	if(TYPE_CLIFOR==Clifor.TYPE_CLI) {
			    	String progra="lis7250";
			    	if(menuItem==popup_scadenze_letins)
			    		progra="lis7260";
					String params=Gest_Lancio.PAR_FIXDATA+"="+
							   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
							   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
					MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    	} else {
					Globs.mexbox(context,"Attenzione","La stampa della lettera di sollecito è attiva solamente per i Clienti",
								 JOptionPane.WARNING_MESSAGE);
		    	}
		    } else if(menuItem==popup_fattclf_print) {
		    	// Turnover report, mag2700 for customers and mag2710 for suppliers, with
		    	// print_analsint 1 and anniconfr 2.
		    	String progra="mag2700";
		    	if(TYPE_CLIFOR==Clifor.TYPE_FOR)
		    		progra="mag2710";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
								   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "print_analsint=1|#EDITABLE#"+"~"+
								   "anniconfr=2|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_fattpro_print) {
				// Turnover by product, mag2750 or mag2760, with the same parameters plus
				// printraggr 9.
				String progra="mag2750";
				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
					progra="mag2760";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
								   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
								   "print_analsint=1|#EDITABLE#"+"~"+
								   "anniconfr=2|#EDITABLE#"+"~"+
								   "printraggr=9|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_docs_vis
		    		|| menuItem==popup_docs_print
		    		|| menuItem==popup_docs_rist
		    		|| menuItem==popup_docs_gest) {
				// Document actions always filter on this subject's type and code; the invoking
				// button picks the document type.
				MyHashMap values=new MyHashMap();
				values.put("tesdoc_typesogg",TYPE_CLIFOR);
				values.put("tesdoc_cliforcode",txt_vett.get("clifor_code").getInt());
			    if(menuItem==popup_docs_vis) {
	    			// View mode maps each button to a document type: quotes 0, orders 1, DDT 3,
	    			// delivery notes 2, invoices 4, credit notes 7, debit notes 8, intervention
	    			// reports 11.
	    			if(btn.equals(btn_vett.get("crus_preventivi"))) {
	    				values.put("tabdoc_typedoc",0);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Preventivi",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_ordini"))) {
	    				values.put("tabdoc_typedoc",1);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Ordini",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_ddt"))) {
	    				values.put("tabdoc_typedoc",3);
	    				Popup_Documenti.showDialog(conn,gl,"Lista DdT",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_bolle"))) {
	    				values.put("tabdoc_typedoc",2);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Bolle",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_fatture"))) {
	    				values.put("tabdoc_typedoc",4);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Fatture",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_notecredito"))) {
	    				values.put("tabdoc_typedoc",7);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Note di Credito",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_notedebito"))) {
	    				values.put("tabdoc_typedoc",8);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Note di Debito",Popup_Documenti.TYPE_VIS,values);
	    			} else if(btn.equals(btn_vett.get("crus_rapportini"))) {
	    				values.put("tabdoc_typedoc",11);
	    				Popup_Documenti.showDialog(conn,gl,"Lista Rapporti di Intervento",Popup_Documenti.TYPE_VIS,values);
	    			}
			    } else if(menuItem==popup_docs_print
	    		   || menuItem==popup_docs_rist) {
	    			// Printing uses ven2010 or acq2010 and reprinting ven2000 or acq2000, chosen
	    			// by subject type.
	    			String progra="ven2010";
					if(TYPE_CLIFOR==Clifor.TYPE_FOR)
						progra="acq2010";
					if(menuItem==popup_docs_rist) {
						progra="ven2000";
						if(TYPE_CLIFOR==Clifor.TYPE_FOR)
							progra="acq2000";
					}
					String params=Gest_Lancio.PAR_TMPDATA+"="+
							   "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
							   "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
	    			// The print parameter doctype is one more than the view type for every button:
	    			// quotes 1 against 0, DDT 4 against 3, invoices 5 against 4, intervention
	    			// reports 12 against 11.
	    			if(btn.equals(btn_vett.get("crus_preventivi"))) params+="~"+"doctype=1|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_ordini"))) params+="~"+"doctype=2|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_ddt"))) params+="~"+"doctype=4|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_bolle"))) params+="~"+"doctype=3|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_fatture"))) params+="~"+"doctype=5|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_notecredito"))) params+="~"+"doctype=8|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_notedebito"))) params+="~"+"doctype=9|#EDITABLE#";
	    			else if(btn.equals(btn_vett.get("crus_rapportini"))) params+="~"+"doctype=12|#EDITABLE#";
					MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
			    } else if(menuItem==popup_docs_gest) {
			    	String progra=null;
					// Management opens the sales or purchase program for the document kind with
					// the subject code as temporary key. Debit notes have no program, so progra
					// stays null and nothing opens.
					String params=Gest_Lancio.PAR_TMPKEYS+"="+
							"tesdoc_cliforcode"+"="+txt_vett.get("clifor_code").getText();
	    			if(btn.equals(btn_vett.get("crus_preventivi"))) {
	    				progra="ven0300";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0300";
	    			} else if(btn.equals(btn_vett.get("crus_ordini"))) {
	    				progra="ven0400";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0400";
	    			} else if(btn.equals(btn_vett.get("crus_ddt"))) {
	    				progra="ven0200";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0200";
	    			} else if(btn.equals(btn_vett.get("crus_bolle"))) {
	    				progra="ven0200";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0200";
	    			} else if(btn.equals(btn_vett.get("crus_fatture"))) {
	    				progra="ven0120";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0100";
	    			} else if(btn.equals(btn_vett.get("crus_notecredito"))) {
	    				progra="ven0130";
	    				if(TYPE_CLIFOR==Clifor.TYPE_FOR)
	    					progra="acq0130";
	    			} else if(btn.equals(btn_vett.get("crus_notedebito"))) {
	    				// nessun programma di gestione per le note di debito
	    			} else if(btn.equals(btn_vett.get("crus_rapportini"))) {
	    				progra="ven0350";
	    			}
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
			    }
		    } else if(menuItem==popup_schedamag_vis) {
				// Warehouse movements of this subject's type and code.
				MyHashMap values=new MyHashMap();
				values.put("movmag_typesogg",TYPE_CLIFOR);
				values.put("movmag_cliforcode",txt_vett.get("clifor_code").getInt());
				String titolo="Movimentazione magazzino del soggetto "+
							  txt_vett.get("clifor_code").getInt()+" - "+
							  txt_vett.get("clifor_ragsoc").getText();
				Popup_MovmagList.showDialog(conn,gl,titolo,Popup_MovmagList.TYPE_ANAPRO,values);
		    } else if(menuItem==popup_schedamag_anal_print
		   		 	  || menuItem==popup_schedamag_sint_print) {
		    	// mag2300 prints the analytic sheet and mag2310 the summary one; the subject type
		    	// is passed as TYPE_CLIFOR plus one.
		    	String progra="mag2300";
		    	if(menuItem==popup_schedamag_sint_print)
		    		progra="mag2310";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+(TYPE_CLIFOR+1)+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "printraggr=1|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_dettmaga_print) {
				// Document detail print, with the same type offset and code range.
				String progra="mag2200";
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+(TYPE_CLIFOR+1)+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_listini_vis) {
				MyHashMap values=new MyHashMap();
				values.put("clifor_codetype",TYPE_CLIFOR);
				values.put("clifor_code",txt_vett.get("clifor_code").getInt());
				// Product prices seen through this subject's price lists.
				Popup_RicercaProdCheck.showDialog(conn,gl,txt_vett.get("clifor_ragsoc").getText(),
												  Popup_RicercaProd.TYPE_VIS,null,1,values);
		    } else if(menuItem==popup_giacvuoti_vis) {
				String titolo="Situazione vuoti del soggetto "+txt_vett.get("clifor_code").getInt()+" - "+
                              txt_vett.get("clifor_ragsoc").getText();
				// Empties stock for the subject.
				Giavuo.lista(conn,gl.applic,titolo,TYPE_CLIFOR,txt_vett.get("clifor_code").getInt(),null,null);
		    } else if(menuItem==popup_giacvuoti_print) {
				String progra="vuo1400";
				// The empties stock print passes TYPE_CLIFOR without the plus-one offset used by
				// the movement prints.
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+TYPE_CLIFOR+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "printraggr=1|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_movvuoti_vis) {
				MyHashMap values=new MyHashMap();
				values.put("movmag_typesogg",TYPE_CLIFOR);
				values.put("movmag_cliforcode",txt_vett.get("clifor_code").getInt());
    			// movmag_vuoticode is null, so no single empty item is selected.
    			values.put("movmag_vuoticode",null);
    			String titolo="Movimentazione vuoti del soggetto "+
						  	  txt_vett.get("clifor_code").getInt()+" - "+
						  	  txt_vett.get("clifor_ragsoc").getText();
				Popup_MovmagList.showDialog(conn,gl,titolo,Popup_MovmagList.TYPE_VUOTI,values);
		    } else if(menuItem==popup_movvuoti_print) {
				String progra="vuo2300";
				// Empties movement print, with the plus-one type offset.
				String params=Gest_Lancio.PAR_TMPDATA+"="+
							  "causmag_typesogg="+(TYPE_CLIFOR+1)+"~"+
					   		  "clifor_iniz="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "clifor_fine="+txt_vett.get("clifor_code").getText()+"|#EDITABLE#"+"~"+
					   		  "printraggr=1|#EDITABLE#";
				MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_commen_vis
		    		|| menuItem==popup_commen_ges) {
				// Comments use type 1 for customers and 2 for suppliers, keyed by the subject code
				// as text.
				Integer commen_type=1;
				if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR)) commen_type=2;
	    		if(menuItem==popup_commen_vis) {
	    			String commen_codetype=txt_vett.get("clifor_code").getText();
					String titolo="Lista commenti";
					if(TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
						titolo="Lista commenti del cliente: "+commen_codetype+" - "+
							   txt_vett.get("clifor_ragsoc").getText();
					else if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						titolo="Lista commenti del fornitore: "+commen_codetype+" - "+
							   txt_vett.get("clifor_ragsoc").getText();
					ListParams lp=new ListParams("commen");
					lp.LARGCOLS=new Integer[]{60,250,550};
					lp.NAME_COLS=new String[]{"Codice","Descrizione","Testo"};
					lp.DB_COLS=new String[]{"commen_code","commen_descript","commen_testo"};
					Commen.lista(conn,gl.applic,titolo,null,commen_type,commen_codetype,lp);
	    		} else if(menuItem==popup_commen_ges) {
	    			// Comment maintenance opens with type and code fixed as keys.
	    			String progra="ges5550";
					String params=Gest_Lancio.PAR_FIXKEYS+"="+
								  "commen_type"+"="+commen_type+"~"+
								  "commen_codetype"+"="+txt_vett.get("clifor_code").getText();
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
	    		}
		    } else if(menuItem==popup_email_vis
		    		|| menuItem==popup_email_vis_su
		    		|| menuItem==popup_email_print) {
		    	if(menuItem==popup_email_vis
		    		|| menuItem==popup_email_vis_su) {
		    		ListParams lp=new ListParams("arcmaildest");
		    		lp.LARGCOLS=new Integer[]{250,250,200,650};
		    		lp.NAME_COLS=new String[]{"Mittente","Destinatario","Data Invio","Oggetto"};
		    		lp.DB_COLS=new String[]{"arcmail_mittente","arcmaildest_maildest","arcmail_dtmail","arcmail_oggetto"};
		    		// Sent email is read from arcmaildest joined with arcmail, filtered by subject
		    		// type and code, newest first. The current-user view also filters on the user
		    		// name, with quotes doubled.
		    		lp.JOIN=" LEFT JOIN arcmail ON arcmaildest_idmail = arcmail_id";
		    		if(menuItem==popup_email_vis) lp.WHERE+=" @AND arcmail_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'";
		    		lp.WHERE+=" @AND arcmaildest_clifortype = "+TYPE_CLIFOR;
		    		lp.WHERE+=" @AND arcmaildest_cliforcode = "+txt_vett.get("clifor_code").getInt();
		    		lp.ORDERBY=" ORDER BY arcmail_dtmail DESC";
		    		HashMap<String,String> retlis=Arcmaildest.lista(conn,gl.applic,"Lista Email Inviate",lp);
		    		// Choosing a message opens it: uti0600 for the current-user view and uti0601
		    		// for the all-users view.
		    		if(retlis!=null && !retlis.isEmpty()) {
			    		String progra="uti0600";
			    		if(menuItem==popup_email_vis_su)
			    			progra="uti0601";
		    			String params=Gest_Lancio.PAR_FIXKEYS+"="+
		    					      "arcmail_id"+"="+retlis.get("arcmail_id");
						if(progra!=null)
							MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    		}
		    	} else if(menuItem==popup_email_print) {
		    		// Email print gets the user name, the type plus one, and a range on the
		    		// current code.
		    		String progra="uti0600_S";
		    		String params=Gest_Lancio.PAR_FIXDATA+"="+
							      "email_utente"+"="+Globs.UTENTE.getString("utenti_name")+"~"+
							      "clifor_type"+"="+(TYPE_CLIFOR+1)+"~"+
							      "clifor_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+
							      "clifor_fine"+"="+txt_vett.get("clifor_code").getText();
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    	}
		    } else if(menuItem==popup_wa_vis
		    		|| menuItem==popup_wa_vis_su
		    		|| menuItem==popup_wa_print) {
		    	if(menuItem==popup_wa_vis
		    		|| menuItem==popup_wa_vis_su) {
		    		ListParams lp=new ListParams("whatsapparc");
		    		lp.LARGCOLS=new Integer[]{250,250,200};
		    		lp.NAME_COLS=new String[]{"Mittente","Destinatario","Data Invio"};
		    		lp.DB_COLS=new String[]{"whatsapparc_nummitt","whatsapparc_numdest","whatsapparc_dtsend"};
		    		// WhatsApp messages follow the same scheme as email: a user filter for the
		    		// current-user view only, subject type and code, newest first.
		    		if(menuItem==popup_wa_vis) lp.WHERE+=" @AND whatsapparc_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'";
		    		lp.WHERE+=" @AND whatsapparc_clifortype = "+TYPE_CLIFOR;
		    		lp.WHERE+=" @AND whatsapparc_cliforcode = "+txt_vett.get("clifor_code").getInt();
		    		lp.ORDERBY=" ORDER BY whatsapparc_dtsend DESC";
		    		HashMap<String,String> retlis=Whatsapparc.lista(conn,gl.applic,"Lista Messagi Inviati",lp);
		    		if(retlis!=null && !retlis.isEmpty()) {
			    		String progra="wa0650";
			    		if(menuItem==popup_wa_vis_su)
			    			progra="wa0651";
		    			String params=Gest_Lancio.PAR_FIXKEYS+"="+
		    					      "whatsapparc_id"+"="+retlis.get("whatsapparc_id");
						if(progra!=null)
							MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    		}
		    	} else if(menuItem==popup_wa_print) {
		    		// WhatsApp print, with the same parameters as the email print.
		    		String progra="wa0650_s";
		    		String params=Gest_Lancio.PAR_FIXDATA+"="+
							      "wa_utente"+"="+Globs.UTENTE.getString("utenti_name")+"~"+
							      "clifor_type"+"="+(TYPE_CLIFOR+1)+"~"+
							      "clifor_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+
							      "clifor_fine"+"="+txt_vett.get("clifor_code").getText();
					if(progra!=null)
						MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    	}
		    } else if(menuItem==popup_arcdocs_ins) {
				// Document archive actions need a saved code; Globs.DEF_INT means there is none.
				if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
				MyHashMap params=new MyHashMap();
				params.put("POPUP_TYPE",Popup_Arcdoc.POPTYPE_SAVEDOC);
				params.put("arcdocs_clifortype",TYPE_CLIFOR);
				params.put("arcdocs_cliforcode",txt_vett.get("clifor_code").getInt());
				params.put("arcdocs_arcfiledesc",Globs.DEF_STRING);
				Popup_Arcdoc.showDialog(context,gl,params);
		    } else if(menuItem==popup_arcdocs_vis1
		    		|| menuItem==popup_arcdocs_vis2) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
				MyHashMap params=new MyHashMap();
		    	// The manual-only view passes Globs.DEF_DATE for both dates; the full view omits
		    	// them.
		    	if(menuItem==popup_arcdocs_vis1) {
					params.put("arcdocs_regdate",Globs.DEF_DATE);
					params.put("arcdocs_docdate",Globs.DEF_DATE);
		    	}
				params.put("arcdocs_clifortype",TYPE_CLIFOR);
				params.put("arcdocs_cliforcode",txt_vett.get("clifor_code").getInt());
				Popup_ArcdocLis.showDialog(conn,context,gl,null,Popup_ArcdocLis.TYPE_NORM,params);
		    } else if(menuItem==popup_arcdocs_ges) {
		    	// nessuna azione prevista
		    } else if(menuItem==popup_clifornote_vis) {
		    	// Communications list for this subject.
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String titolo="Lista comunicazioni";
				if(TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
					titolo="Lista comunicazioni del cliente: "+txt_vett.get("clifor_ragsoc").getText();
				else if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
					titolo="Lista comunicazioni del fornitore: "+txt_vett.get("clifor_ragsoc").getText();
				Clifornote.lista(conn,gl.applic,titolo,
								 TYPE_CLIFOR,
								 txt_vett.get("clifor_code").getInt(),null);
		    } else if(menuItem==popup_clifornote_ges) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String progra="ges0280";
	    		// Communications maintenance opens with type and code fixed as keys.
	    		String params=Gest_Lancio.PAR_FIXKEYS+"="+
	    			"clifornote_clifortype"+"="+TYPE_CLIFOR+"~"+
	    			"clifornote_cliforcode"+"="+txt_vett.get("clifor_code").getText();
	    		if(progra!=null)
	    			MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_clifornote_print) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String progra="lis0280";
	    		// Communications print: type as fixed key, list and clear flags set to #NULL# and
	    		// locked, code range on the current code.
	    		String params=Gest_Lancio.PAR_FIXKEYS+"="+"clifornote_clifortype"+"="+TYPE_CLIFOR+" "+Gest_Lancio.PAR_TMPDATA+"="+
	    			"code1_lis"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+
	    			"code1_clr"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+
	    			"code1_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+
	    			"code1_fine"+"="+txt_vett.get("clifor_code").getText();
	    		if(progra!=null)
	    			MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);
		    } else if(menuItem==popup_cliforappunt_new) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
				MyHashMap params=new MyHashMap();
				params.put("appuntamenti_clifortype",TYPE_CLIFOR);
				params.put("appuntamenti_cliforcode",txt_vett.get("clifor_code").getInt());
				// A new appointment for this subject with notiftemp set to 10 and the current
				// date.
				params.put("appuntamenti_notiftemp","10");
				Popup_Appunt.showDialog(null,gl.applic,Popup_Appunt.NEWAPP,params,Calendar.getInstance());
		    } else if(menuItem==popup_cliforappunt_vis) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	// The list starts two months before today. The title shows that date in display
		    	// format, and the filter compares it in database format with either the start date
		    	// or the end date.
		    	Calendar currdate=Calendar.getInstance();
		    	currdate.add(Calendar.MONTH,-2);
    			String strdateiniz=" a partire dal "+Globs.calendartochar(currdate,Globs.DATE_VIS,Globs.TYPE_DATE);
				String titolo="Lista Appuntamenti"+strdateiniz;
				if(TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
					titolo="Lista Appuntamenti del cliente: "+txt_vett.get("clifor_ragsoc").getText()+strdateiniz;
				else if(TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
					titolo="Lista Appuntamenti del fornitore: "+txt_vett.get("clifor_ragsoc").getText()+strdateiniz;
				ListParams lp=new ListParams("appuntamenti");
				lp.LARGCOLS=new Integer[]{200,90,90,350,120,90,120,90,200};
				lp.NAME_COLS=new String[]{"Data registrazione","Utente","Tipo","Descrizione","Data Inizio","Ora","Data Fine","Ora","Luogo"};
				lp.DB_COLS=new String[]{"appuntamenti_dtregapp","appuntamenti_utente","appuntamenti_typevis_desc","appuntamenti_descript","appuntamenti_inizdate","appuntamenti_iniztime","appuntamenti_finedate","appuntamenti_finetime","appuntamenti_luogo"};
				lp.QUERY_COLS="*, "+ConvColumn.convQueryCol("appuntamenti_typevis","appuntamenti_typevis_desc");
				lp.ORDERBY=" ORDER BY appuntamenti_inizdate,appuntamenti_iniztime";
				lp.JOIN=" LEFT JOIN utenti ON utenti_name = appuntamenti_utente";
				lp.WHERE+=" @AND (appuntamenti_inizdate >= '"+Globs.calendartochar(currdate,Globs.DATE_DBS,Globs.TYPE_DATE)+"'"+
						  " OR "+"appuntamenti_finedate"+" >= '"+Globs.calendartochar(currdate,Globs.DATE_DBS,Globs.TYPE_DATE)+"')";
				lp.WHERE+=" @AND appuntamenti_clifortype = "+TYPE_CLIFOR+" @AND appuntamenti_cliforcode = "+txt_vett.get("clifor_code").getInt();
				// Visibility: typevis 1 is shown to everyone, 0 only to its own user, 2 to users
				// in the same group as the current user.
				lp.WHERE+=" @AND ((appuntamenti_typevis = 1) OR (appuntamenti_typevis = 0 @AND appuntamenti_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"') OR ("+"appuntamenti_typevis"+" = "+2+" @AND utenti_gruppo = '"+Globs.UTENTE.getString("utenti_gruppo")+"'))";
				boolean exit=false;
				// The list reopens after each edit and ends only when the user closes it without
				// choosing.
				while(!exit) {
					HashMap<String,String> valoresel=Appuntamenti.lista(gl.applic,titolo,lp);
					if(valoresel==null || valoresel.isEmpty()) exit=true;
					else {
						// modifica appuntamento
						DatabaseActions tab=
							new DatabaseActions(
								context,Globs.DB.CONN_DBGEN,
								"appuntamenti",
								gl.applic);
						// The chosen appointment is reloaded from the general database by id, user
						// and registration date, then opened for editing.
						tab.where.put("appuntamenti_id",Globs.chartoint(valoresel.get("appuntamenti_id")));
						tab.where.put("appuntamenti_utente",String.valueOf(valoresel.get("appuntamenti_utente")));
						tab.where.put("appuntamenti_dtregapp",String.valueOf(valoresel.get("appuntamenti_dtregapp")));
						ResultSet rs=tab.select();
						MyHashMap vett=DatabaseActions.getMyHashMapFromRS(rs);
						if(vett!=null && vett.size()>0)
							Popup_Appunt.showDialog(null,gl.applic,Popup_Appunt.MODAPP,vett,null);
					}
				}
		    } else if(menuItem==popup_cliforappunt_print) {
		    	if(txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) return;
		    	String progra="app0100";
				// The appointment print uses subject type 2 for customers and 3 for suppliers, set
				// explicitly rather than by offset.
				int app_clifortype=2;
				if(TYPE_CLIFOR!=null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
					app_clifortype=3;
				String params=Globs.DEF_STRING;
				params=Gest_Lancio.PAR_TMPDATA+"="+
					"clifor_type"+"="+app_clifortype+"~"+"clifor_lis"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+"clifor_clr"+"="+"#NULL#"+"|#INEDITABLE#"+"~"+
					"clifor_iniz"+"="+txt_vett.get("clifor_code").getText()+"~"+"clifor_fine"+"="+txt_vett.get("clifor_code").getText();
				if(progra!=null)
					MyClassLoader.execPrg(context,progra,params,Gest_Lancio.VISMODE_DLG);		    	
		    } else if(menuItem==popup_sms_send
		    		|| menuItem==popup_sms_gest) {
				String number=Globs.DEF_STRING;
				// The number comes from the mobile field next to the button that opened the popup.
				if(btn.equals(btn_vett.get("clifor_telefono_3")))
					number=txt_vett.get("clifor_telefono_3").getText();
				else if(btn.equals(btn_vett.get("clifor_telefono_4")))
					number=txt_vett.get("clifor_telefono_4").getText();
			    if(menuItem==popup_sms_send) {
			    	MyHashMap params=new MyHashMap();
			    	// Sending prefills the number only when there is one.
			    	if(!number.isEmpty()) {
			    		ArrayList<String> dest=new ArrayList<String>();
			    		dest.add(number);
			    		params.put("sms_dest",dest);
			    	}
			    	SmsDlg.showDialog(null,params);
			    } else if(menuItem==popup_sms_gest) {
			    	// The SMS archive needs a number. The filter on it is added only when the form
			    	// holds a code.
			    	if(number.isEmpty()) return;
			    	String param=Globs.DEF_STRING;
			    	if(!txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT))
			    		param=Gest_Lancio.PAR_FIXKEYS+"="+"arcsms_destin"+"LIKE%"+number+"%";
			    	MyClassLoader.execPrg(context,"uti0650",param,Gest_Lancio.VISMODE_DLG);
			    }
		    } else if(menuItem==popup_wanum_send
		    		|| menuItem==popup_wanum_chat) {
				String number=Globs.DEF_STRING;
				// The two WhatsApp buttons read the two mobile fields.
				if(btn.equals(btn_vett.get("whatsapp_1")))
					number=txt_vett.get("clifor_telefono_3").getText();
				else if(btn.equals(btn_vett.get("whatsapp_2")))
					number=txt_vett.get("clifor_telefono_4").getText();
			    if(menuItem==popup_wanum_send) {
			    	MyHashMap params=new MyHashMap();
			    	// The recipient is prefilled with the denomination and the number when a
			    	// number exists.
			    	if(!number.isEmpty()) {
			    		ArrayList<MyHashMap> dest=new ArrayList<MyHashMap>();
			    		MyHashMap values=new MyHashMap();
			    		values.put("destdes",txt_vett.get("clifor_ragsoc").getText());
			    		values.put("destval",number);
			    		dest.add(values);
			    		params.put("whatsapparc_numdest",dest);
			    	}
					WhatsAppDialog.showDialog(gl,params);
			    } else if(menuItem==popup_wanum_chat) {
			    	// The chat needs a number and an active Globs.selwa session.
			    	if(!number.isEmpty() && Globs.selwa!=null) {
			    		// Users without the utenti_whatsappweb flag get the SeleniumSS dialog for
			    		// the account; users with it open the chat directly through Globs.selwa.
			    		if(!Globs.UTENTE.getBoolean("utenti_whatsappweb")) {
				    		MyHashMap values=new MyHashMap();
				    		values.put("destdes",txt_vett.get("clifor_ragsoc").getText());
				    		values.put("destnum",number);
				    		SeleniumSS.showDialog(Globs.MENUFRAME,gl.applic,Globs.selwa.getAccount(),values);
			    		} else
			    			Globs.selwa.showChat(number);
			    	}
			    }
		    }
	    }
	}
} // fine classe

