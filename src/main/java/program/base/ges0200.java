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

public class ges0200 extends Application 
{
	private static final long serialVersionUID = 1L;

	private String progname = "ges0200";
	private String tablename = "clifor";
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	
	private MyHashMap orig_clifor = null;
	
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	
	private PopupListener poplistener = new PopupListener();
	private JPopupMenu popup_wanum = null;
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
	private MyLabel lbl_abicab_desc = null;
	public Gest_Form baseform = null;
	
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e) {}

		/**
		 * Re-formats the component's text whenever it loses focus.
		 */
		public void focusLost(FocusEvent e) 
		{
			settaText(e.getComponent());
		}
	}
		
	/**
	 * Validates VAT number and fiscal code of the record being edited. With savedoc false each
	 * problem shows a warning and returns false; with savedoc true most problems ask "continue
	 * anyway?" and return false only if the user does not pick the first option. Returns true when
	 * nothing blocks.
	 */
	private boolean check_picf(boolean check_pi,boolean check_cf,boolean checkdup,boolean savedoc)
	{
		if(check_pi)
		{
			if(!txt_vett.get("clifor_ragpiva").getText().isEmpty())
			{
				// A private subject with a VAT number is rejected only for Italy; for any other
				// nation the method returns true at once, skipping the pattern, the duplicate
				// checks and every fiscal-code check.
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
				
				// Accepts an EU VAT number only as country prefix plus national body, so the check
				// below always runs on the prefixed form; e.g. "IT" plus 11 digits matches, while
				// a bare 11-digit entry is matched only after the nation code is prepended.
				String pattern = "((ATU|DK|FI|HU|LU|MT|SI)[0-9]{8}|(BE|BG)[0-9]{9,10}|(ES([0-9]|[A-Z])[0-9]{7}([A-Z]|[0-9]))|(HR|IT|LV)[0-9]{11}|CY[0-9]{8}[A-Z]|CZ[0-9]{8,10}|(DE|EE|EL|GB|PT)[0-9]{9}|FR[A-Z0-9]{2}[0-9]{8}[A-Z0-9]|IE[0-9]{7}[A-Z0-9]{2}|LT[0-9]{9}([0-9]{3})?|NL[0-9]{9}B([0-9]{2})|PL[0-9]{10}|RO[0-9]{2,10}|SK[0-9]{10}|SE[0-9]{12})";
				String piva = txt_vett.get("clifor_ragpiva").getText();
				// Strips the nation code so the national checks get only the digits; replaceAll
				// removes every occurrence of that text and treats it as a regex, not just the
				// leading prefix.
				if(piva.startsWith(txt_vett.get("clifor_ragnaz").getText())) piva = piva.replaceAll(txt_vett.get("clifor_ragnaz").getText(), "");
				// Prefixed copy kept apart from piva: the pattern needs the prefix, the Italian
				// checksum and the web-service check need it removed.
				String piva_naz = txt_vett.get("clifor_ragpiva").getText(); 
				if(!piva_naz.startsWith(txt_vett.get("clifor_ragnaz").getText())) piva_naz = txt_vett.get("clifor_ragnaz").getText() + txt_vett.get("clifor_ragpiva").getText();  
				if(!piva_naz.matches(pattern)) 
				{
					if(!savedoc)
					{
						Globs.mexbox(context, "Attenzione", "Partita IVA non valida!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else
					{
						Object[] opt = {"    Si    ","    No    "};	
						int ret = Globs.optbox(context,"Attenzione","Partita IVA non valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
						if(ret!=0)
						{
							baseform.setFocus(txt_vett.get("clifor_ragpiva"));
							return false;
						}	
					}
				}
				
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
								int ret = Globs.optbox(context,"Attenzione","Partita IVA non valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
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
					 // The remote check for non-Italian numbers runs only outside saving, so a
					 // save is never held up by the web service.
					 if(!savedoc)
					 {
					   if(!CheckPivaWS.check(context,txt_vett.get("clifor_ragnaz").getText(),piva,true)) 
						 return false;
					 }
				}
				
				
				/*
				 * CHECK PARTITA IVA GIA ASSEGNATA
				 */
				if(checkdup)
				{
					DatabaseActions tab = new DatabaseActions(context,conn,"clifor",this.progname);
					tab.where.put("clifor_codetype",TYPE_CLIFOR);
					tab.where.put("clifor_ragpiva",txt_vett.get("clifor_ragpiva").getText());
					try 
					{
						ResultSet rs = tab.select();
						if (rs != null)
						{
							// Assumes the select leaves the cursor on the first row; a row whose
							// code equals the current record is the record itself and is not a
							// duplicate. With savedoc true the user is asked once per conflicting
							// row.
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
										Globs.mexbox(context, "Attenzione", "Partita IVA già Assegnata al " + desc_clifor + ":\n\n"+ tmpcode + " - " + tmpragsoc, JOptionPane.WARNING_MESSAGE);
										return false;
									}
									else
									{
										mex = "Partita IVA già Assegnata al " + desc_clifor + ":\n" + tmpcode + " - " + tmpragsoc + " \n\n Vuoi Continuare Comunque?";
										Object[] opt = {"    Si    ","    No    "};	
										int ret = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
										if(ret!=0)
										{
											baseform.setFocus(txt_vett.get("clifor_ragpiva"));
											return false;
										}
									}
								}
								rs.next();
							}
							// Not reached on an early return false, so the result set stays open
							// on that path.
							rs.close();
						}
					} 
					catch (SQLException e) 
					{
						Globs.gest_errore(context,e,true,false);
					}
				}
			}
			else if(!chk_vett.get("clifor_ragprivat").isSelected())
			{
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
						int ret = Globs.optbox(context,"Attenzione","Partita IVA non valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
						if(ret!=0)
						{
							baseform.setFocus(txt_vett.get("clifor_ragpiva"));
							return false;
						}	
					}
				}
				else if((!txt_vett.get("clifor_ragcf").getText().startsWith("8") && !txt_vett.get("clifor_ragcf").getText().startsWith("9")))
				{
					if(!savedoc)
					{
						Globs.mexbox(context, "Attenzione", "E' stato inserito un codice fiscale senza selezionare l'opzione del soggetto privato!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					else
					{
						Object[] opt = {"    Si    ","    No    "};	
						int ret = Globs.optbox(context,"Attenzione","E' stato inserito un codice fiscale senza selezionare l'opzione del soggetto privato, Continuare Comunque?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
						if(ret!=0)
						{
							baseform.setFocus(chk_vett.get("clifor_ragprivat"));
							return false;
						}	
					}
				}
				else if(!savedoc)
				{
					Globs.mexbox(context, "Attenzione", "Partita IVA non valida!", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		if(check_cf)
		{
			// An empty fiscal code fails only outside saving; when saving the checks below still
			// run.
			if(!savedoc && txt_vett.get("clifor_ragcf").getText().isEmpty())
			{
				Globs.mexbox(context, "Attenzione", "Codice fiscale non valido!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			else if(chk_vett.get("clifor_ragprivat").isSelected())
			{
				// For private subjects the fiscal code is verified only for Italy; foreign private
				// subjects pass with any value.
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
						int ret = Globs.optbox(context,"Attenzione","Codice fiscale non valido. Continuare comunque?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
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
				if(!savedoc)
				{
					Globs.mexbox(context, "Attenzione", "Codice fiscale non valido!", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				else
				{
					Object[] opt = {"    Si    ","    No    "};	
					int ret = Globs.optbox(context,"Attenzione","Codice fiscale non valido. Continuare comunque?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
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
									int ret = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
									if(ret!=0)
									{
										// On refusal focus goes to the VAT field, not to the
										// fiscal-code field.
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
					Globs.gest_errore(context,e,true,false);
				}
			}
		}
		return true;
	}
	
	/**
	 * On a failed connection the constructor returns before initialize, so the form is left
	 * unbuilt and conn stays null.
	 */
	public ges0200(Gest_Lancio gl,String args) 
	{
		// Timing trace switch; set it to true to print start and end times of the build.
		boolean check_time = false;
		if(check_time)
		{
			System.out.println(this.getClass().getSimpleName()+" INIZIO = "+Globs.logdf.format(new Date()));
		}
		
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn); 
		if(conn == null) 
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		
		// The launch parameter clifor_codetype switches between customers and suppliers; absent or
		// empty, the default Clifor.TYPE_CLI is kept.
		String clifortype = Gest_Lancio.getTmpFixValue(gl.fixkeys,"clifor_codetype",Gest_Lancio.PAR_VALUE);
    	if(!Globs.checkNullEmpty(clifortype)) 
    	{
    		this.TYPE_CLIFOR = Globs.chartoint(clifortype);
    	}
		
		// The colour manager is created before initialize and applied after it, because it needs
		// the components that initialize builds.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		
		settaeventi();
		// The form opens in view mode; events are hooked first so the mode change reaches the
		// listeners.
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
	
	/**
	 * An empty or null address opens the mail dialog with no recipient instead of a list holding
	 * an empty string.
	 */
	private void inviamail(String destin)
	{
		ArrayList<String> dest = null;
		if(!Globs.checkNullEmpty(destin))
		{
			dest = new ArrayList<String>();
			dest.add(destin);
		}
		MyHashMap mailvalues = new MyHashMap();
		mailvalues.put(SendEmail.DESTIN_A,dest);
		Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues);
		if (pop_mail != null && pop_mail.mailvalues != null) 
		{
			SendEmail sm = new SendEmail(gl);
			// Nothing is sent when the chosen account cannot be set.
			if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) 
			{
				sm.mailvalues.put(SendEmail.DESTIN_A,pop_mail.mailvalues.get(SendEmail.DESTIN_A));
				sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
				sm.mailvalues.put(SendEmail.DESTIN_CCN,pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));  
				sm.mailvalues.put(SendEmail.OGGETTO,pop_mail.mailvalues.getString(SendEmail.OGGETTO));
				sm.mailvalues.put(SendEmail.TESTO,pop_mail.mailvalues.getString(SendEmail.TESTO));
				sm.mailvalues.put(SendEmail.ALLEGALTRI,pop_mail.mailvalues.get(SendEmail.ALLEGALTRI));        
				// Type and code of the current record go with the mail so it can be linked to this
				// customer or supplier.
				sm.mailvalues.put(SendEmail.CLIFORTYPE,this.TYPE_CLIFOR);
				sm.mailvalues.put(SendEmail.CLIFORCODE,txt_vett.get("clifor_code").getInt());
				sm.send(true);
			}
		}
	}
}
