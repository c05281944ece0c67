package program.contabilitue0;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import program.contabilitue0.controlli.ControlloTelematici;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Spesometro;
import program.db.aziendali.Tabdoc;
import program.db.generali.Intermed;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_ViewTxt;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class con0500 extends Application {

	// nome programma
	private String progname = "con0500";

	// connessioni db
	public Connection conn = null;

	// listeners
	private MyFocusListener focusListener = new MyFocusListener();
	
	// file chooser
	private JFileChooser fc = new JFileChooser();
	private boolean check_add = false;
	private boolean check_mod = false;

	// gestione mappa tree
	private MyTextField txt_annoelab = null;
	private MyButton btn_delanno = null;
	private MyButton btn_calcolo = null;
	private MyButton btn_gentele = null;
	private MyButton btn_contele = null;
	private JTree tree = null;
	private DefaultMutableTreeNode f0 = new DefaultMutableTreeNode("Frontespizio");
	private DefaultMutableTreeNode fe = new DefaultMutableTreeNode("Quadro FE - Fatture emesse : Documenti riepilogativi");
	private DefaultMutableTreeNode fr = new DefaultMutableTreeNode("Quadro FR - Fatture ricevute : Documenti riepilogativi");
	private DefaultMutableTreeNode ne = new DefaultMutableTreeNode("Quadro NE - Note di variazione emesse");
	private DefaultMutableTreeNode nr = new DefaultMutableTreeNode("Quadro NR - Note di variazione ricevute");
	private DefaultMutableTreeNode df = new DefaultMutableTreeNode("Quadro DF - Operazioni senza fattura");
	private DefaultMutableTreeNode fn = new DefaultMutableTreeNode("Quadro FN - Operazioni con soggetti non residenti");
	private DefaultMutableTreeNode se = new DefaultMutableTreeNode("Quadro SE - Acquisti di servizi da non residenti - Acquisti da operatori della Repubblica di San Marino");
	private DefaultMutableTreeNode tu = new DefaultMutableTreeNode("Quadro TU - Operazioni legate al turismo Art.3 comma 2 Bis D.L. 16/2012");
	private DefaultMutableTreeNode ta = new DefaultMutableTreeNode("Quadro TA - Riepilogo");

	// bottoni aggiunta/modifica/cancellazione
	private MyButton btn_exit = null;
	private MyButton btn_mod = null;
	private MyButton btn_del = null;
	private MyButton btn_add = null;
	private MyButton btn_sav = null;
	private MyButton btn_ret = null;
	private MyButton btn_calcquadro = null;

	// classi per lista dati visualizzati
	private ListaDati listaDati = null;
	
	// oggetto form del programma
	public Pers_Form baseform = null; 
 
	// eventi pannello
	@Override
	public void settaeventi() {
		
		// aggiungo eventi di focus
		baseform.setDatiFocus(this.focusListener);


		// aggiungo osservatore per la posizione del divisore pannelli
		if (baseform.panel_split != null) {
			// Every divider move is saved at once into the application parameters, so the split
			// position is restored the next time the form opens.
			baseform.panel_split.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent pce) {

					MyHashMap values = new MyHashMap();
					values.put("parapps_dividerpos",baseform.panel_split.getDividerLocation());
					Parapps.setRecord(context, gl.applic, values);

				}
			});
		}
		
		// imposta il cell renderer per la tree - solo grafica
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private Icon rootIcon1 = UIManager.getIcon("Tree.closedIcon");
			private Icon rootIcon2 = UIManager.getIcon("Tree.openIcon");			
			private Icon leafIcon1 = UIManager.getIcon("Tree.leafIcon");
			private Icon ckeckIcon = new ImageIcon(Globs.PATH_IMAGES+Globs.PATH_SEP+"tree_check.png");
            
			@Override
            public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean isLeaf,int row,boolean focused) {
            	
            	// richiamo prima il metodo della superclasse
            	super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, focused);

            	// font, background, foreground normal
            	setFont(gc.vettcol.getFont("tabcol_fontname_tree"));
            	setBackground(gc.vettcol.getColor("tabcol_colbg_tree"));
            	setForeground(gc.vettcol.getColor("tabcol_colfg_tree"));
            	setBackgroundNonSelectionColor(gc.vettcol.getColor("tabcol_colbg_tree"));

            	// background selected
            	setBackgroundSelectionColor(Color.cyan);
            	
        		// Nodes are compared by identity with the fields f0..ta, not by label. A node
        		// built elsewhere with the same text never gets the check icon.
        		DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) value;
        		
        		// se il quadro e' stato creato setto un'icona specifica
        		if (nodo==f0 && Spesometro.checkquadro(conn, "F0", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==fe && Spesometro.checkquadro(conn, "FE", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else if (nodo==fr && Spesometro.checkquadro(conn, "FR", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==ne && Spesometro.checkquadro(conn, "NE", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==nr && Spesometro.checkquadro(conn, "NR", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==df && Spesometro.checkquadro(conn, "DF", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else if (nodo==fn && Spesometro.checkquadro(conn, "FN", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==se && Spesometro.checkquadro(conn, "SE", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else if (nodo==tu && Spesometro.checkquadro(conn, "TU", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==ta && Spesometro.checkquadro(conn, "TA", txt_annoelab.getText(), true)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else {
        			// Nodes with children are drawn with the closed-folder icon whether expanded
        			// or not, because the open icon is never applied.
        			if (nodo.getChildCount() > 0) {
        				this.setIcon(rootIcon1);
        				this.setDisabledIcon(rootIcon1);
        			} else {
        				this.setIcon(leafIcon1);
        				this.setDisabledIcon(leafIcon1);
        			}
        		}
            	return this;
            }
        });
		
		// gestione doppio click sulla tree
		tree.addMouseListener(new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent evt) {
				
				if (!tree.isEnabled()) return;
				
				// ricavo l'elemento cliccato
		        TreePath path = tree.getSelectionPath();
		        if (path == null) return;
				
				if (evt.getClickCount() == 2) {

					// The year must be in 2010..2999 before any frame can be opened. The frame
					// panels and the later date filters build "year-01-01" and "year-12-31" from
					// this text.
					if (txt_annoelab.getInt()<2010 || txt_annoelab.getInt()>2999) {
						Globs.mexbox(context, "Attenzione", "Anno di elaborazione non valido!", 2);
						baseform.setFocus(txt_annoelab);
						return;
					}
					
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
					// Only leaves open a frame panel; a double click on a node with children does
					// nothing.
					if (!selectedNode.isLeaf()) return;
					
					// routine per la gestione del click sulla tree
					setPanelQuadro(selectedNode);
					
				}
			}
		});

		
		// bottoni per i campi di testo
		btn_vett.get("docautofatt").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
	    		((MyTextField) txt_vett.get("docautofatt")).requestFocusInWindow();

	    		ListParams lp = new ListParams("tabdoc");
	    		// Only type 4 documents whose warehouse cause has subject type 1 can be picked as
	    		// the self-invoice document.
	    		lp.WHERE = " @AND tabdoc_typedoc = 4 @AND causmag_typesogg = 1";
	    		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
	    		
	    		// mostro una tabella contenente tutti gli elementi possibili
	    		HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
	    		
	    		// An empty map means the user closed the list without choosing; the field and
	    		// label stay as they were.
	    		if (valoresel.size()==0) return;

	    		((MyTextField) txt_vett.get("docautofatt")).setText(valoresel.get("tabdoc_code"));
	    		((MyLabel) lbl_vett.get("docautofatt")).setText(valoresel.get("tabdoc_descript"));
	    		
			}
       	});

		
		txt_vett.get("docautofatt").addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Delete or Backspace clears the description label, so it does not keep showing
				// the old document's text while the code is edited.
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					((MyLabel) lbl_vett.get("docautofatt")).setText(Globs.DEF_STRING);
				}
			}
		});
		
		
		// bottone cancellazione dati anno
		btn_delanno.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Deleting a year's data needs two confirmations: this Yes/No box, which defaults
				// to No, then the multi-confirm popup. Either refusal stops the deletion before
				// the progress bar starts.
				Object[] opt = {"    Si    ",  "    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione dei dati relativi all'anno "+txt_annoelab.getText()+"?",2,0,null,opt,opt[1]);
				if (retmsg!=JOptionPane.YES_OPTION) return;
				
				// reinserisco la richiesta per conferma ulteriore
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return;
				
				// gestione valori progressbar
				baseform.progress.init(0, 100, 0, true);
				// settaStato runs before the task is queued, so the form state is updated while
				// the deletion is still pending.
				settaStato();
				
				// esecuzione come multitask
				final MyTask task = new MyTask(null,10);
				// The task is started through invokeLater, so execute is called on the event
				// thread after this handler returns. The deletion itself then runs in MyTask's
				// background thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { task.execute(); } } );  
				
			}
       	});
		
		
		// bottone calcolo spesometro
		btn_calcolo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				calcolo_spesometro(null,true);
			}
       	});
		
		
		// bottone calcolo del quadro selezionato
		btn_calcquadro.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				String codquadro = getPanelQuadro();
				if (codquadro == null) return;

				// F0 has nothing to compute and is skipped. TA is passed false as the second
				// argument while every other frame passes true; the flag's meaning lies inside
				// calcolo_spesometro.
				if (codquadro.equalsIgnoreCase("F0")) {
					return;
				} else if (codquadro.equalsIgnoreCase("TA")) {
					calcolo_spesometro(codquadro, false);
				} else {
					calcolo_spesometro(codquadro, true);
				}
				
			}
       	});
		

		// bottone generazione file telematico
		btn_gentele.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				gen_telematico();
			}
       	});
		
		// bottone controllo file telematico
		btn_contele.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// The chooser opens preset to the spesometro file in the flows folder. Cancelling
				// or choosing nothing ends the action before any progress is shown.
				if (fc == null) return;
				
				// scelta del file da controllare
				fc.setSelectedFile(new File(Globs.PATH_FLUSSI+"spesometro"));
				int ret = fc.showOpenDialog(context);
				if (fc.getSelectedFile() == null || ret == JFileChooser.CANCEL_OPTION) return;
				
				// gestione valori progressbar
				baseform.progress.init(0, 100, 0, true);

				/*** Routine per il controllo del file in un thread apposito ***/
				class MyTask extends SwingWorker<Object, Object> {
					
					private ControlloTelematici ctrlspes = null;
					
					@Override
					protected String doInBackground() {

						String ret = Globs.RET_OK;
						try { 
							
							setMessage(2,"Attendere...");

							setMessage(1,"Controllo file in corso...");
							
							// se ancora mancano le librerie
							boolean errlibs = false;
							File tmpfile = new File(Globs.PATH_LIBS+"checkCF_PIVA.jar");
							if (tmpfile==null || !tmpfile.exists()) {
								
								errlibs = true;
								setMessage(1,"Download librerie di controllo in corso...");
								
								// download della libreria
								Globs.DownloadFile(context,Globs.SERVERAGG+"libs/checkCF_PIVA.jar",Globs.PATH_LIBS,"checkCF_PIVA.jar", true, true, false);
								
							}

							// se ancora mancano le librerie
							tmpfile = new File(Globs.PATH_LIBS+"controlli2013.jar");
							if (tmpfile==null || !tmpfile.exists()) {

								errlibs = true;
								setMessage(1,"Download librerie di controllo in corso...");

								// download della libreria
								Globs.DownloadFile(context,Globs.SERVERAGG+"libs/controlli2013.jar",Globs.PATH_LIBS,"controlli2013.jar", true, true, false);

							}

							// se ancora mancano le librerie
							tmpfile = new File(Globs.PATH_LIBS+"ControlliNSP13.jar");
							if (tmpfile==null || !tmpfile.exists()) {

								errlibs = true;
								setMessage(1,"Download librerie di controllo in corso...");

								// download della libreria
								Globs.DownloadFile(context,Globs.SERVERAGG+"libs/ControlliNSP13.jar",Globs.PATH_LIBS,"ControlliNSP13.jar", true, true, false);

							}

							
							if (errlibs) {
								Globs.mexbox(context, "Attenzione", "Librerie di controllo scaricate correttamente, per il funzionamento della procedura di controllo riavviare l'applicativo jComet!", 1);
								return Globs.RET_CANCEL;
							}

							setMessage(1,"Controllo file in corso...");
							
							// inizializzo oggeto per i controlli
							ctrlspes = new ControlloTelematici();
							// The results written next to the chosen file use the same path plus a
							// suffix. The ".dcm" and ".dgn" files come from controllaSpesom, and
							// done() later reads the ".dgn" to write the ".wri" shown to the user.
							// All four names must stay in step.
							if (ctrlspes == null) return Globs.RET_ERROR;
							
							// controllo il file prodotto
							ctrlspes.controllaSpesom(fc.getSelectedFile().getAbsolutePath(),(fc.getSelectedFile().getAbsolutePath()+".dcm"),(fc.getSelectedFile().getAbsolutePath()+".dgn"));

							
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
							ret = Globs.RET_ERROR;
						}
							
						return ret;
						
					}
					
					@Override
					protected void done() {

						// chiude la progress
						baseform.progress.finish();
						
						try {

							// get() returns the String from doInBackground. An exception caught
							// there has already been reported and turned into RET_ERROR, so it
							// arrives here as the generic error message, not as an
							// ExecutionException.
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) {
								
								// scrivo il file testuale dei risultati
								ctrlspes.stampaFileDiagnostico((fc.getSelectedFile().getAbsolutePath()+".dgn"), null);
								
								// mostro il file
								Popup_ViewTxt.showDialog(progname,"Risultato elaborazione",(fc.getSelectedFile().getAbsolutePath()+".wri"));
								
							} else if (ret.equals(Globs.RET_CANCEL)) { 
								Globs.mexbox(context, "Attenzione", "Operazione annullata!", 2);
							} else {
								Globs.mexbox(context, "Errore", "Errore durante il controllo del file!", 0);
							}
							
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (CancellationException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
						}

					}
					
					// metodi di utilita'
					public void setMessage(int mode, String str) {
						// Modes 0..2 write the matching progress message line and mode 3 closes
						// the progress. Any other mode is ignored.
						switch (mode) {
						case 0 :
							baseform.progress.setmex(0, str);
							break;
						case 1 :
							baseform.progress.setmex(1, str);
							break;
						case 2 :
							baseform.progress.setmex(2, str);
							break;
						case 3 :
							baseform.progress.finish();
							break;
						}
					}					
					
				}
				
				// esecuzione come multitask
				final MyTask taskprint = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { taskprint.execute(); } } );				
				
				
			}
       	});
		
		
		// bottone per tornare al frontespizio
		btn_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Going back to the frontispiece is refused silently while an insert or edit is in
				// progress, so unsaved field values are never thrown away by this button.
				if (!check_add && !check_mod) {
					
					// torno al pannello F0
					setPanelQuadro(null);
					
				}
				
			}
       	});

		
		// lookuptable intermediari
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("spesometro_intermcode"), txt_vett.get("spesometro_intermcode"), null, null, lbl_vett.get("spesometro_intermcode"));

		
		// lookuptable clifor universale
		btn_vett.get("spesometro_cliforcode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
	    		((MyTextField) txt_vett.get("spesometro_cliforcode")).requestFocusInWindow();
	    		
	    		Integer type_clifor = getTypeSogg();
	    		
	    		// mostro una tabella contenente tutti gli elementi possibili caricati dalla base dati
	    		ListParams lp = new ListParams("clifor");
	    		lp.WHERE = lp.WHERE + " @AND clifor_status <> "+Clifor.STATUS_NONATT;
	    		
	    		String codquadro = getPanelQuadro();
	    		// For frame SE the subject list drops rows whose clifor_ragnaz is empty or 'IT',
	    		// leaving only subjects with a foreign country code.
	    		if (codquadro!=null && codquadro.equalsIgnoreCase("SE")) {
	        		lp.WHERE = lp.WHERE + " @AND clifor_ragnaz <> ''"  
	        		+" @AND clifor_ragnaz <> 'IT'";
	    		}
	    		
	    		HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", type_clifor, lp);
	    		// Two outcomes stop here without changing the fields: a closed list (no map
	    		// entries) or a selected row with an empty code.
	    		if (valoresel.size()==0 || valoresel.get("clifor_code").isEmpty()) return;
	    		
	    		// controllo valido per tipo soggetto
	    		int soggtype = Globs.chartoint(valoresel.get("clifor_codetype"));
	    		// clifor_codetype is used directly as the combo index, so only 0..2 are accepted.
	    		// Any other value, including one chartoint cannot parse into that range, is
	    		// rejected before the combo is touched.
	    		if (soggtype<0 || soggtype>2) {
	    			Globs.mexbox(context,"Attenzione","Soggetto non valido!",2);
					return;
	    		}
	    		
	    		((MyComboBox) cmb_vett.get("spesometro_clifortype")).setSelectedIndex(soggtype);
	    		((MyTextField) txt_vett.get("spesometro_cliforcode")).setMyText(valoresel.get("clifor_code"));
	    		
	    		settaText((Component) txt_vett.get("spesometro_cliforcode"));
			}
       	});
		

		// docgroup universale
		btn_vett.get("spesometro_docgroup").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				String codquadro = getPanelQuadro();
				if (codquadro==null) return;

	    		Integer type_clifor = getTypeSogg();
	    		ListParams lp = new ListParams("ivamov");
	    		lp.LISTNAME = "spesometro_docgroup";
	    		lp.LARGCOLS = new Integer[]{100,70,100,80,90,300,120,120};
	    		lp.NAME_COLS = new String[]{"Registrazione","Codice","Data","Numero","Alfa","Descrizione","Imponibile","Imposta"};
	    		lp.DB_COLS = new String[]{"ivamov_date","ivamov_doccode","ivamov_docdate","ivamov_docnum","ivamov_docgroup","ivamov_clifordesc","ivamov_imponibile","ivamov_imposta"};
	    		lp.JOIN = " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
	    		// With no subject type the movement list is not filtered by ivamov_type and shows
	    		// both directions.
	    		if (type_clifor != null) lp.WHERE = lp.WHERE.concat(" @AND ivamov_type = "+type_clifor);
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_cliforcode = "+((MyTextField) txt_vett.get("spesometro_cliforcode")).getInt());
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_doccode <> '"+Globs.DEF_STRING+"'");
	    		// The date range is built as text from the year field, e.g. year 2013 gives
	    		// 2013-01-01 to 2013-12-31 inclusive. The year is not re-checked here.
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_date >= '"+txt_annoelab.getText()+"-01-01"+"'");
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_date <= '"+txt_annoelab.getText()+"-12-31"+"'");

	    		// FE/FR show only documents of type 4 and NE/NR only type 7. Other frames list
	    		// every document type of the subject.
	    		if (codquadro.equalsIgnoreCase("FE") || codquadro.equalsIgnoreCase("FR")) {
		    		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 4");
	    		} else  if (codquadro.equalsIgnoreCase("NE") || codquadro.equalsIgnoreCase("NR")) {
		    		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 7");
	    		}

	    		// Documents are ordered by document date, then number, so same-day documents
	    		// appear in numbering order.
	    		lp.ORDERBY = " ORDER BY ivamov_docdate ASC,ivamov_docnum ASC";
	    		
	    		// mostro una tabella contenente tutti gli elementi possibili
	    		HashMap<String,String> valoresel = Ivamov.lista(conn, gl.applic, "Lista documenti", null, null, lp);
	    		if (valoresel.size()==0) return;

	    		((MyTextField) txt_vett.get("spesometro_doccode")).setText(valoresel.get("ivamov_doccode"));
	    		((MyTextField) txt_vett.get("spesometro_docdate")).setMyText(valoresel.get("ivamov_docdate"));
	    		((MyTextField) txt_vett.get("spesometro_docnum")).setText(valoresel.get("ivamov_docnum"));
	    		((MyTextField) txt_vett.get("spesometro_docgroup")).setText(valoresel.get("ivamov_docgroup"));
	    		((MyTextField) txt_vett.get("spesometro_docdtreg")).setMyText(valoresel.get("ivamov_date"));
	    		((MyTextField) txt_vett.get("spesometro_docnumreg")).setText(valoresel.get("ivamov_numregcon"));
	    		((MyTextField) txt_vett.get("spesometro_imponib")).setMyText(valoresel.get("ivamov_imponibile"));
	    		((MyTextField) txt_vett.get("spesometro_imposta")).setMyText(valoresel.get("ivamov_imposta"));

			}
       	});
		
		
		// bottoni della barra pulsanti
		btn_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", 2);
					return;
				}
				
				// abilita/disabilita bottoni
				check_add = true;
				check_mod = false;
				btn_add.setEnabled(false);
				btn_mod.setEnabled(false);
				btn_del.setEnabled(false);
				btn_ret.setEnabled(true);
				btn_sav.setEnabled(true);
				
				// Insert mode clears the fields (second argument true), while edit mode below
				// passes false to keep the selected record's values.
				settacampi(Globs.MODE_NEW,true);

				baseform.setFocus((Component) txt_vett.get("spesometro_cliforcode"));
				
			}
		});

		btn_mod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!gl.modifica) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", 2);
					return;
				}
				
				// controllo se c'e' una riga oppure nessuna
				MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
				if (row == null) {
					Globs.mexbox(context,"Attenzione","Nessun record selezionato!",2);
					return;					
				}

				// abilita/disabilita bottoni
				check_add = false;
				check_mod = true;
				btn_add.setEnabled(false);
				btn_mod.setEnabled(false);
				btn_del.setEnabled(false);
				btn_ret.setEnabled(true);
				btn_sav.setEnabled(true);

				settacampi(Globs.MODE_MOD,false);
				
				baseform.setFocus((Component) txt_vett.get("spesometro_cliforcode"));
			}
		});

		
		btn_sav.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// controllo stato campi
				boolean ret = checkDati();
				// Validation comes first so nothing is written on bad data. On a failed write the
				// edit state and buttons stay as they are, letting the user correct and retry.
				if (!ret) return;

				// scrivo modifiche al DB
				ret = scriviDB();
				if (!ret) return;
				
				// abilita/disabilita bottoni
				check_add = false;
				check_mod = false;
				btn_add.setEnabled(true);
				btn_mod.setEnabled(true);
				btn_del.setEnabled(true);
				btn_ret.setEnabled(false);
				btn_sav.setEnabled(false);

				// aggiorno lista dati
				listaDati.table_model.addRows(false, 0);

			}
		});
		
		btn_ret.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// chiedo conferma e annullo le modifiche
				Object[] opt = {"    Si    ",  "    No    "};
				// Cancelling needs confirmation and defaults to No. Only after a Yes are the
				// fields reset to view mode.
				int retmsg = Globs.optbox(context,"Attenzione","Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n",2,0,null,opt,opt[1]);
				if (retmsg!=JOptionPane.YES_OPTION) return;
				
				// abilita/disabilita bottoni
				check_add = false;
				check_mod = false;
				btn_add.setEnabled(true);
				btn_mod.setEnabled(true);
				btn_del.setEnabled(true);
				btn_ret.setEnabled(false);
				btn_sav.setEnabled(false);
				
				settacampi(Globs.MODE_VIS, true);
				
			}
		});
		
		btn_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", 2);
					return;
				}

				// controllo se c'e' una riga oppure nessuna
				MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
				if (row == null) {
					Globs.mexbox(context,"Attenzione","Nessun record selezionato!",2);
					return;					
				}

				// controllo id valido
				if (row.getInt("spesometro_id").equals(Globs.DEF_INT)) {
					Globs.mexbox(context,"Attenzione","Record non valido!",2);
					return;
				}
				
				// chiedo conferma da parte dell'utente alla cancellazione
				Object[] opt = {"    Si    ",  "    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione del record selezionato?\n",2,0,null,opt,opt[1]);
				if (retmsg!=JOptionPane.YES_OPTION) return;

				// reset stato inserimento/modifica
				check_add = false;
				check_mod = false;
				
				// preparo oggetto database
				DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", gl.applic, true, false, false);
				tab.where.put("spesometro_id",row.getInt("spesometro_id"));
				boolean ret = tab.delete();
				if (ret) listaDati.table_model.addRows(false,0);
				
				settacampi(Globs.MODE_VIS, true);
				
			}
		});
		
		
		// gestione eventi dei campi di ricerca
		Globs.gest_event(txt_vett.get("spesometro_intermcode"), btn_vett.get("spesometro_intermcode"), baseform.getToolBar().btntb_progext);
		// These three fields share the toolbar's external-program button through gest_event, tied
		// to each field's lookup button.
		Globs.gest_event(txt_vett.get("docautofatt"), btn_vett.get("docautofatt"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("spesometro_cliforcode"), btn_vett.get("spesometro_cliforcode"), baseform.getToolBar().btntb_progext);
		
	}
	
	// listener di focus dei campi
	class MyFocusListener implements FocusListener {
		/**
		 * oldvalue is never changed here; focus loss always hands the component to settaText,
		 * which decides what to do with it.
		 */
		private String oldvalue = Globs.DEF_STRING;
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			// chiamo il settatext generale
			settaText(arg0.getComponent());
			
		}
	}
	
	
}
