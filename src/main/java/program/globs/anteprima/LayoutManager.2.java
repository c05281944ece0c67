package program.globs.anteprima;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.Barcode;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.Barcode39;
import com.itextpdf.text.pdf.BarcodeCodabar;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.BarcodeInter25;
import com.itextpdf.text.pdf.BarcodePostnet;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.BaseFont;
import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;

import program.base.GlobsBase;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class LayoutManager extends JFrame {
	private int BORDERSEL_DIM = 3;
	
	private JFrame context=this;

	private ArrayList<ArrayList<MyHashMap>> vett_print=null; //array che contiene i disegni (pagine)
	private ArrayList<ArrayList<MyHashMap>> vett_excel=null; //array che contiene foglio excel
	private ArrayList<MyHashMap> vett_selobj=null; //array che contiene la sequenza di oggetti che sono selezionati (anche uno solo)

	//gestione excel
	public int corpoend=0; //fine del corpo salvato
	private int corpostart_xls=0; //inizio del corpo excel
	private String[] sheetnames=null; //intestazioni dei fogli excel
	private int sheetsel=0; //foglio excel selezionato
	
	public int rigacorpo=0; //posizione attuale nel corpo in salvataggio
	public Integer npagina=1; //variabile che tiene il conto della pagina corrente
	
	private MyPanel panel_pages=null; //pannello delle pagine disegnate
	private MyTableInput table_excel=null; //tabella del foglio excel
	private MyTableExcelModel table_excel_model=null; //riferimento alla tabella del modello del foglio excel
	
	protected HashMap<String, MyLabel> lbl_vett=new HashMap<String, MyLabel>(); //vettore degli input di tipo label
	protected HashMap<String, MyTextField> txt_vett=new HashMap<String, MyTextField>(); //vettore degli input di tipo txt
	protected HashMap<String, MyTextArea> txa_vett=new HashMap<String, MyTextArea>(); //vettore degli input di tipo txa
	protected HashMap<String, MyComboBox> cmb_vett=new HashMap<String, MyComboBox>(); //vettore degli input di tipo cmb
	protected HashMap<String, MyCheckBox> chk_vett=new HashMap<String, MyCheckBox>(); //vettore degli input di tipo chk
	
	private MyButton btn_image_add=null; //elemento dell'immagine nelle parte delle proprietà

	private MyActionListener actionListener=new MyActionListener(true);

	/**
	 * @apiNote procedura che carica la riga nel vettore di coordinate della pagina corrente
	 * @param coordi (MyHashMap): coordinate e parametri dell'oggetto da disegnare
	 * (coordi_object: 1, 2, 3 = testo; 4 = linea; 5 = rettangolo; 6 = cerchio; 7 = curva; 8 = immagine)
	 */
	@SuppressWarnings("rawtypes")
	public void scrivi_riga (MyHashMap coordi) {
		// Every vertical coordinate gets the top margin from getPosition before anything else, so
		// later offsets are added to already-shifted values.
		coordi.put("coordi_posy",getPosition(coordi.getInt("coordi_posy")));
		coordi.put("coordi_lineendy",getPosition(coordi.getInt("coordi_lineendy")));
		coordi.put("coordi_curvcenty",getPosition(coordi.getInt("coordi_curvcenty")));
		// Only the standard body (type 1) keeps its own vertical position. Other types are placed
		// at the current body row rigacorpo unless coordi_posyabs pins them.
		if (!(coordi.getInt("coordi_type").equals(1))) {//se non è corpo standard
			if (!(coordi.getBoolean("coordi_posyabs"))) {//se non è impostata posizione assoluta
				coordi.put("coordi_posy",getPosition(rigacorpo));
			}
			if (coordi.getInt("coordi_object").equals(4)) {//se è una linea
				if (!(coordi.getBoolean("coordi_posyabs"))) {//se non è impostata posizione assoluta
					coordi.put("coordi_lineendy",getPosition(rigacorpo));
				}
				// "#ENDTEXT#" makes a line run down to corpoend, the end of the saved body,
				// replacing any end set above.
				if (coordi.getString("coordi_param").equalsIgnoreCase("#ENDTEXT#")) {
					coordi.put("coordi_lineendy", getPosition(corpoend));
				}
			}
		}
		// A pen width of zero means unset and falls back to 0.5. Any other value is stored back
		// unchanged.
		if (!coordi.getFloat("coordi_pendim").equals((float) 0)) {
			coordi.put("coordi_pendim", coordi.getFloat("coordi_pendim"));
		} else {
			coordi.put("coordi_pendim", (float) 0.5);
		}
		
		String command=null;
		// The barcode flag is checked first, so a barcode object is drawn as a barcode whatever
		// its coordi_object value.
		if (coordi.getBoolean("coordi_barcode")) {//barcode
			command="drawBarcode";
		} else if ( coordi.getInt("coordi_object")!=3 && coordi.getInt("coordi_object")!=1 && coordi.getInt("coordi_object")!=2 ) {//se non è testo
			if ( coordi.getInt("coordi_object")==4) {//linea
				command="drawLine";
			} else if ( coordi.getInt("coordi_object")==5) {//rect
				command="drawRect";
				// Rectangles are stored by their top edge: posy minus height. For example, posy
				// 110 with height 30 gives 80.
				coordi.put("coordi_posy", coordi.getInt("coordi_posy")-coordi.getInt("coordi_rettalt"));
				if (!(coordi.getInt("coordi_type").equals(1))) {//se non è corpo standard
					// Non-standard bodies add coordi_corporigsalto after the height shift.
					coordi.put("coordi_posy", coordi.getInt("coordi_posy")+coordi.getInt("coordi_corporigsalto"));
				}
			} else if ( coordi.getInt("coordi_object")==6) {//circle
				command="drawCircle";
				// Circles are positioned with the same rule as rectangles.
				coordi.put("coordi_posy", coordi.getInt("coordi_posy")-coordi.getInt("coordi_rettalt"));//circle uguali ai rettangoli
				if (!(coordi.getInt("coordi_type").equals(1))) {//se non è corpo standard
					coordi.put("coordi_posy", coordi.getInt("coordi_posy")+coordi.getInt("coordi_corporigsalto"));
				}
			} else if ( coordi.getInt("coordi_object")==7) {//curve
				command="drawCurve";
			} else if ( coordi.getInt("coordi_object")==8) {//immagine
				command="drawImage";
			}
		} else {//se è testo
			command="drawString";
		}

		// By this point coordi has already been changed in place. If the current page list is
		// missing, the changed map is not stored.
		if ( vett_print==null || vett_print.get(npagina-1)==null) {//se non ancora definito il vettore
			return;
		}
			
		//salvo il comando
		coordi.put("pers_comando", command);
		coordi.put("pers_movelock", false);
		// pers_order copies coordi_numprog. aggiorna_vett_print also matches objects by numprog,
		// so it must be unique across pages.
		coordi.put("pers_order", coordi.getInt("coordi_numprog"));
		// Disabled objects are locked against moving.
		if (coordi.getBoolean("coordi_disable")) {//se disabilitata
			coordi.put("pers_movelock", true);
		}

		vett_print.get(npagina-1).add(coordi);
	}
	
	/*****************************
	 * Gestione Excel
	 *****************************/
	private void aggiornaExcel() {
		if (vett_print==null || vett_print.get(0)==null || vett_print.get(0).isEmpty()) {//se non non va inizializzata l'intestazione
			return;
		}
		
		vett_excel=new ArrayList<ArrayList<MyHashMap>>();
		vett_excel.clear();
		
		if (sheetnames==null) {
			return;
		}

		for (int x=0; x<sheetnames.length; x++) {
			if (vett_excel.add(new ArrayList<MyHashMap>())) {
				// Each sheet has a fixed 500 rows. An excelrow of 500 or more would be out of
				// range in sheet.get.
				for (int y=0; y<500; y++) {//dimensione foglio excel
					vett_excel.get(vett_excel.size()-1).add(new MyHashMap());
				}
			}
		}
		
		// 16 is the minimum font height used for row sizing. Larger fonts on the sheet raise it.
		int maxcharheight=16;
		
		ArrayList<MyHashMap> tmpvett=new ArrayList<MyHashMap>();
		for (int tmp=0; tmp<vett_print.get(0).size(); tmp++) {//riduco la variabile al solo sheetname
			// The filter compares sheet names exactly, while the lookup below ignores case.
			if (vett_print.get(0).get(tmp).getString("coordi_sheetname").equals(sheetnames[sheetsel])) {
				tmpvett.add(vett_print.get(0).get(tmp));
			}
		}
		
		corpostart_xls=0;
		// The body block starts on the row after the highest excelrow used by a standard-body
		// (type 1) object. It starts at 1 when there are none.
		for (int tmp=0; tmp<tmpvett.size(); tmp++) {
			if (tmpvett.get(tmp).getInt("coordi_type").equals(1) && tmpvett.get(tmp).getInt("coordi_excelrow").compareTo(corpostart_xls) > 0 ) {//salto il corpo standard
				corpostart_xls=tmpvett.get(tmp).getInt("coordi_excelrow");
			}
		}
		corpostart_xls++;

		// These are the start rows for types 2–5, keyed by type as a string. They start on
		// consecutive rows, then each is pushed down by the largest adjustments of the types
		// before it.
		MyHashMap poscc=new MyHashMap();
		poscc.put(String.valueOf(2),corpostart_xls);
		poscc.put(String.valueOf(3),corpostart_xls+1);
		poscc.put(String.valueOf(4),corpostart_xls+2);
		poscc.put(String.valueOf(5),corpostart_xls+3);

		int ct_maxrigagg=0;
		int cc_maxrigagg=0;
		int cr_maxrigagg=0;
		int cf_maxrigagg=0;
		for (int tmp=0; tmp<tmpvett.size(); tmp++) {
			//trovo gli aggiustamenti massimi per tipo
			if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(2) && tmpvett.get(tmp).getInt("coordi_corporigagg")>ct_maxrigagg ) {
				ct_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			} else if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(3) && tmpvett.get(tmp).getInt("coordi_corporigagg")>cc_maxrigagg ) {
				cc_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			} else if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(4) && tmpvett.get(tmp).getInt("coordi_corporigagg")>cr_maxrigagg ) {
				cr_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			} else if (tmpvett.get(tmp)!=null && tmpvett.get(tmp).getInt("coordi_type").equals(5) && tmpvett.get(tmp).getInt("coordi_corporigagg")>cf_maxrigagg ) {
				cf_maxrigagg=tmpvett.get(tmp).getInt("coordi_corporigagg");
			}
		}
		// For example, with corpostart_xls 7 and largest adjustments of 2 for type 2, 1 for type 3
		// and 0 for type 4: type 2 starts at 7, type 3 at 10, type 4 at 12 and type 5 at 13.
		poscc.put(String.valueOf(3),poscc.getInt(String.valueOf(3))+ct_maxrigagg);
		poscc.put(String.valueOf(4),poscc.getInt(String.valueOf(4))+ct_maxrigagg+cc_maxrigagg);
		poscc.put(String.valueOf(5),poscc.getInt(String.valueOf(5))+ct_maxrigagg+cc_maxrigagg+cr_maxrigagg);
		
		for (int numcoordi=0; numcoordi<tmpvett.size(); numcoordi++) {//ciclo tutti i dati dello sheetname
			MyHashMap coordi=tmpvett.get(numcoordi);
			if (coordi==null || coordi.isEmpty() || coordi.getString("coordi_sheetname").isEmpty()) {//non definito
				continue;
			}

			//vado a trovare lo sheet name
			int numsheet=-1;
			if (sheetnames!=null) {
				for (int x=0; x<sheetnames.length; x++) {
					if (sheetnames[x].equalsIgnoreCase(coordi.getString("coordi_sheetname"))) {
						numsheet=x;
						break;
					}
				}
			}

			// An object whose sheet name matches none in sheetnames ends the whole rebuild.
			// Objects later in the list are not placed.
			if (numsheet==-1) {//non trovato
				return;
			}
			
			if ( coordi.getInt("coordi_object")==3 || coordi.getInt("coordi_object")==1 || coordi.getInt("coordi_object")==2 ) {//testi
			
				ArrayList<MyHashMap> sheet=vett_excel.get(numsheet);
				if (sheet==null) {
					return;
				}
				
				int excelrow=coordi.getInt("coordi_excelrow");
				// Types 0 and 1 use their stored excelrow. Other types use their type's start row
				// plus their own coordi_corporigagg, unless they are absolute.
				if ( !(coordi.getInt("coordi_type").equals(0)) && !(coordi.getInt("coordi_type").equals(1)) ) {//se sono in modalità aggiustamento
					if (!(coordi.getBoolean("coordi_posyabs"))) {//se non è impostata posizione assoluta
						excelrow=poscc.getInt(String.valueOf(coordi.getInt("coordi_type")))+coordi.getInt("coordi_corporigagg");//aggiorno la posizione
					}
				}
				
				MyHashMap row=sheet.get(excelrow);
				if (row==null) {
					return;
				}
				
				MyHashMap cell=row.getMyHashMap(GlobsBase.COORDI_EXCEL_COLS[coordi.getInt("coordi_excelcol")]);
				// Several texts in the same cell are joined with " - " in list order. The first
				// one supplies the cell's other properties.
				if (cell==null || cell.isEmpty()) {//se non definito, assegno il valore
					cell=Globs.copy_hashmap(coordi);
				} else {//se già parzialmente definito, accodo
					cell.put("coordi_param", cell.getString("coordi_param")+" - "+coordi.getString("coordi_param"));
				}

				//gestione dimensione max carattere
				if (cell.getInt("coordi_fontdim")>maxcharheight) {
					maxcharheight=cell.getInt("coordi_fontdim");
				}
				
				row.put(GlobsBase.COORDI_EXCEL_COLS[coordi.getInt("coordi_excelcol")],cell);
				sheet.set(excelrow, row);
				
				vett_excel.set(numsheet, sheet);
			}
		}
		
		// The row height adds the selection border so the border does not cover the text.
		maxcharheight=maxcharheight+BORDERSEL_DIM;

		if (table_excel!=null) {
			table_excel.setRowHeight(maxcharheight);
		}
		
		if (table_excel_model!=null) {
			if (table_excel.getSelectedRow()!=-1) {
				table_excel_model.fireTableRowsUpdated(table_excel.getSelectedRow(), table_excel.getSelectedRow());
			} else {
				table_excel_model.fireTableDataChanged();
			}
		}
	}

	/************************************
	 * Funzione che restituisce l'immagine da un codice a barre
	 * @param param (String): stringa del codice da creare immagine
	 * @param fontname (String): font del codice da creare immagine
	 * @param fontdim (int): fontdim
	 * @param fonttype (int): fonttype
	 * @param align (int): allineamento testo sotto il barcode (one of #ALIGN_LEFT, #ALIGN_CENTER, #ALIGN_RIGHT and #ALIGN_JUSTIFIED)
	 * @param colborder (String): stringa del colore del bordo in formato esadecimale
	 * @param colbackgr (String): stringa del colore dello sfondo in formato esadecimale
	 * @param bartype (int): indica il tipo di codice a barre (0 = Barcode39, 1-6 = BarcodeEAN, 7-8 = BarcodePostnet, 9-11 = Barcode128, 12 = BarcodeCodabar, 13 = BarcodeInter25, 14 = BarcodeQRCode)
	 * @param barlar (int): larghezza
	 * @param baralt (int): altezza
	 * @param barbarlar (float): barlar
	 * @param barbaralt (int): altezza bare
	 * @param barbarsep (float): barbarsep
	 * @param barposcode (int): posizione barcode
	 * @param barextend (boolean): barextended
	 * @param barsstext (boolean): startstop text
	 * @return immagine ottenuta
	 */
	public Image getBarcode (String param, String fontname, int fontdim, int fonttype, int align, String colborder, String colbackgr, int bartype, int barlar, int baralt, float barbarlar, int barbaralt, float barbarsep, int barposcode, boolean barextend, boolean barsstext) {
		// Returns null if iText fails to build the image; the error is reported through
		// gest_errore.
		Image barcodeimg=null;
		// Unknown font names are replaced by Helvetica at the same size and style.
		BaseFont basefont=FontFactory.getFont(fontname, fontdim, fonttype).getBaseFont();
        if (basefont==null) {
        	basefont=FontFactory.getFont("Helvetica", fontdim, fonttype).getBaseFont();
        }
		Color col_bar=Color.black;
		// colborder is expected as six hex digits, RRGGBB. An empty string keeps black.
		if (!colborder.isEmpty()) {
			col_bar = new Color (Integer.parseInt(colborder.substring(0, 2), 16), Integer.parseInt(colborder.substring(2, 4), 16), Integer.parseInt(colborder.substring(4), 16));
		}
		Color col_bck=Color.decode("#CCFFCC");
		Barcode bc=null;
		if (bartype==0) {//Barcode39
			bc=new Barcode39();
			bc.setStartStopText(barsstext);
			bc.setExtended(barextend);
		} else if (bartype==1 || bartype==2 || bartype==3 || bartype==4 || bartype==5 || bartype==6) {//EAN/UPC
			bc=new BarcodeEAN();
			// bartype is passed straight to setCodeType. The numbering in the javadoc must
			// therefore match iText's code-type constants.
			bc.setCodeType(bartype);
			bc.setGuardBars(false);
		} else if (bartype==9 || bartype==10 || bartype==11) {//Barcode128
			bc=new Barcode128();
			bc.setCodeType(bartype);
		} else if (bartype==7 || bartype==8) {//Postnet
			bc=new BarcodePostnet();
			bc.setCodeType(bartype);
		} else if (bartype==12) {//Codabar
			bc=new BarcodeCodabar();
			bc.setCodeType(bartype);
			bc.setStartStopText(barsstext);
		} else if (bartype==13) {//Interleaved 2 of 5
			bc=new BarcodeInter25();
			bc.setChecksumText(true);
		} else if (bartype==14) {//QR code
			// QR codes return here, before the font, size and spacing settings below. They are the
			// only type drawn on the light green background.
			BarcodeQRCode bcqr=new BarcodeQRCode(param, 0, 0, null);
			barcodeimg = bcqr.createAwtImage(col_bar, col_bck);
			return barcodeimg;
		}
		
		// EAN-13 and EAN-8 always encode fixed sample digits rather than param, so the preview has
		// a valid length and check digit.
		if (bartype==1) {//ean13
			bc.setCode("1234567890123");
		} else if (bartype==2) {//ean8
			bc.setCode("12345678");
		} else {
			bc.setCode(param);
		}

		bc.setFont(basefont);//impostiamo il font del corpo del codice a barre
		bc.setTextAlignment(align);//impostiamo l'allineamento del testo sotto il barcode
        // For each setting below, zero means leave iText's default. Note that barbarlar goes to
        // ink spreading.
        if (barbaralt!=0) {
        	bc.setBarHeight(barbaralt);//impostiamo l'altezza del codice a barre
        }
        if (barbarlar!=0) {
        	bc.setInkSpreading(barbarlar);//impostiamo la larghezza della barre del codice a barre
        }
        if (barbarsep!=0) {
        	bc.setX(barbarsep);//impostiamo la distanza tra le barre
        }
        if (barposcode!=0) {
        	bc.setBaseline(barposcode);//posizione codice a barre
        }
        
        //creo immagine
        try {
	        // Every type except QR is drawn on white.
	        barcodeimg=bc.createAwtImage(col_bar, Color.white);
        } catch (Exception e) {
    		Globs.gest_errore(context, e, true, false);
        }

        return barcodeimg;
	}
	
	/**
	 * FUNZIONE CHE RESTITUISCE LA POSIZIONE DI RIGA
	 * @param pos (int): la posizione attuale nella riga
	 * @return l'effettiva posizione
	 */
	private int getPosition (int pos) {
    	// Zero is treated as unset and returned unchanged, so a real position of 0 cannot be
    	// shifted. Any other value gains the 10-point top margin: 5 becomes 15.
    	final int START_PAGE=10; //margine superiore
		
		int newpos=pos;
		if (newpos==0) {//se vale 0
			return newpos;
		}
		
		newpos=START_PAGE+pos; //margine top

		return newpos;
	}
	
	/*****************************
	 * Gestione GUI
	 *****************************/
	/**
	 * @apiNote procedura che carica gli elementi del vettore nelle tab editabili delle proprietà (a seguito di selezione oggetto)
	 */
	public void settacampi() {
		boolean puli=false;
		// The listener is off while the fields are filled, so filling them does not call
		// settagrafica and write the values back.
		actionListener.setEnabled(false);//blocco del listener

		if (vett_selobj==null || vett_selobj.size()==0) {//elemento non selezionato
			puli=true;
		}
		
		//inizializzo i textfield
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:txt_vett.entrySet()) {
			if (!puli) {
				((MyTextField) entry.getValue()).setMyText(vett_selobj.get(0).getString((String) entry.getKey()));//setto il textfield
			} else {//se non è stato seleionato nessun oggetto
				((MyTextField) entry.getValue()).setText("");
			}
		}
		
		//inizializzo i combo
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:cmb_vett.entrySet()) {
			if (!puli) {
				// Index 0 of the sheet combo stands for no sheet. This mirrors settagrafica, which
				// stores DEF_STRING for index 0.
				if (((String) entry.getKey()).equals("coordi_sheetname")) {
					if (!vett_selobj.get(0).getString("coordi_sheetname").isEmpty()) {
						((MyComboBox) entry.getValue()).setSelectedItem(vett_selobj.get(0).getString("coordi_sheetname"));
					} else {
						((MyComboBox) entry.getValue()).setSelectedIndex(0);
					}
				} else if (((String) entry.getKey()).equals("coordi_type")) {
					((MyComboBox) entry.getValue()).setSelectedIndex(vett_selobj.get(0).getInt((String) entry.getKey())-1);//setto il combo
				} else {
					((MyComboBox) entry.getValue()).setSelectedIndex(vett_selobj.get(0).getInt((String) entry.getKey()));//setto il combo
				}
			} else {//se non è stato seleionato nessun oggetto
				((MyComboBox) entry.getValue()).setSelectedIndex(0);
			}
		}
		
		//inizializzo i chk
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:chk_vett.entrySet()) {
			if (!puli) {
				((MyCheckBox) entry.getValue()).setSelected(vett_selobj.get(0).getBoolean((String) entry.getKey()));//setto il chk
			} else {//se non è stato seleionato nessun oggetto
				((MyCheckBox) entry.getValue()).setSelected(false);
			}
		}
		
		//inizializzo le txa
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:txa_vett.entrySet()) {
			if (!puli) {
				((MyTextArea) entry.getValue()).setText(vett_selobj.get(0).getString((String) entry.getKey()));//setto la txa
			} else {//se non è stato seleionato nessun oggetto
				((MyTextArea) entry.getValue()).setText("");
			}
		}
		
		//inizializzo gli altri comandi (label)
		for(@SuppressWarnings("rawtypes") HashMap.Entry entry:lbl_vett.entrySet()) {
			if (!puli) {
				((MyLabel) entry.getValue()).setText(vett_selobj.get(0).getString((String) entry.getKey()));//setto la label
				// Colour labels hold RRGGBB text. Setting background and foreground to the same
				// colour shows a plain swatch and hides the text.
				if ( (((String) entry.getKey()).equals("coordi_colbackgr") || ((String) entry.getKey()).equals("coordi_colborder") ) && !(((MyLabel) entry.getValue()).getText().isEmpty()) ) {//se colori
					Color tmpcol=null;
					tmpcol=Color.decode("0x"+((MyLabel) entry.getValue()).getText());
					((MyLabel) entry.getValue()).setBackground(tmpcol);
					((MyLabel) entry.getValue()).setForeground(tmpcol);
				}
			} else {//se non è stato seleionato nessun oggetto
				((MyLabel) entry.getValue()).setText("");
			}
		}
		
		// The listener must be re-enabled on every path. An exception above would leave it
		// disabled.
		actionListener.setEnabled(true);//ripristino il listener

		panel_pages.repaint();//ricarico la finestra
	}
	
	/**
	 * @apiNote funzione che raccoglie le informazioni dei componenti dello schermo e aggiorna il vettore coordi negli elementi selezionati
	 * @param key (String): stringa che permette di individuare il campo di input da aggiornare (se == null, non si aggiorna nulla)
	 */
	@SuppressWarnings("rawtypes")
	public void settagrafica (String key) {
		if (key == null) {
			return;
		}
		
		if (vett_selobj==null || vett_selobj.size()==0) {//elemento non selezionato
			return;
		}
		
		//creo un elemento con i valori correnti (con keys)
		MyHashMap values=new MyHashMap();
		for(Map.Entry entry:txt_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
		        values.put((String) entry.getKey(),((MyTextField) entry.getValue()).getMyText());
		        break;
			}
		}
		for(Map.Entry entry:cmb_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
				if (key.equals("coordi_sheetname")) {
					if (((MyComboBox) entry.getValue()).getSelectedIndex()==0) {
				        values.put((String) entry.getKey(),Globs.DEF_STRING);
					} else {
				        values.put((String) entry.getKey(),((MyComboBox) entry.getValue()).getSelectedItem().toString());
					}
				} else if (key.equals("coordi_type")) {
			        values.put((String) entry.getKey(),((MyComboBox) entry.getValue()).getSelectedIndex()+1);
				} else {
			        values.put((String) entry.getKey(),((MyComboBox) entry.getValue()).getSelectedIndex());
				}
		        break;
			}
		}
		for(Map.Entry entry:chk_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
		        values.put((String) entry.getKey(),((MyCheckBox) entry.getValue()).isSelected());
		        break;
			}
		}
		for(Map.Entry entry:txa_vett.entrySet()) {
			if (key.equals((String) entry.getKey()) ) {//se la stringa è stata trovata
		        values.put((String) entry.getKey(),((MyTextArea) entry.getValue()).getText());
		        break;
			}
		}
		// The font name and colour keys are also handled here, because their widgets are labels
		// rather than the input maps above. Colours are read back from the label background, not
		// its text.
		if (key.equals("coordi_fontname")) {
			values.put("coordi_fontname", lbl_vett.get("coordi_fontname").getText());
		}
		if (key.equals("coordi_fontdim")) {
			// fontdim is stored as a double from the text field, overriding the value set by the
			// txt_vett loop.
			values.put("coordi_fontdim", ((MyTextField) txt_vett.get("coordi_fontdim")).getDouble());
		}
		if (key.equals("coordi_colborder")) {
			values.put("coordi_colborder", Globs.chartocolor(lbl_vett.get("coordi_colborder").getBackground()));
		}
		if (key.equals("coordi_colbackgr")) {
			values.put("coordi_colbackgr", Globs.chartocolor(lbl_vett.get("coordi_colbackgr").getBackground()));
		}
		if (key.equals("coordi_image")) {//immagine
			values.put("coordi_image", btn_image_add.getBytes());
		}
		
		//applico dati a vett_selobj
		for (int num_selobj=0; num_selobj<vett_selobj.size(); num_selobj++) {//ciclo tutti gli elementi selezionati
			for(@SuppressWarnings("rawtypes") HashMap.Entry entry:values.entrySet()) {//per ogni item
				vett_selobj.get(num_selobj).put((String) entry.getKey(), entry.getValue());
		    }
		}

		// Order matters here. The undo snapshot is taken before vett_print is synced and before
		// the Excel view is rebuilt from it.
		set_undoredo(0);//creo un salvataggio undoredo
		panel_pages.repaint();//ricarico la finestra
		aggiorna_vett_print(); //aggiorno il vettore selobj su vett_print
		aggiornaExcel(); //aggiorno l'excel
	}
	
	/**
	 * @apiNote Funzione che setta le posizioni vecchie con quelle più recenti
	 */
	public void aggiorna_vett_print() {
		if (vett_print==null || vett_print.size()==0) {
			return;
		}
		
		if (vett_selobj==null || vett_selobj.size()==0) {//elemento non selezionato
			return;
		}
		
		for (int num_selobj=0; num_selobj<vett_selobj.size(); num_selobj++) {//ciclo tutti gli elementi selezionati
			MyHashMap row_selobj=vett_selobj.get(num_selobj);
			for (int num_page=0; num_page<vett_print.size(); num_page++) {//ciclo tutte le pagine
				for (int num_print=0; num_print<vett_print.get(num_page).size(); num_print++) {//ciclo tutti gli oggetti della pagina
					MyHashMap row_print=vett_print.get(num_page).get(num_print);
					if ( row_selobj.getInt("coordi_numprog").equals(row_print.getInt("coordi_numprog")) ) {//se trovato, allora sostituisco il dato
						vett_print.get(num_page).set(num_print, row_selobj);
					}
				}
			}
		}
	}

}
