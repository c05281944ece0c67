/*
 * Prints documents on a dot-matrix printer by sending positioning, font and text commands to an
 * ESCPrinterText builder, using layout rows from the coordi table. For each document key passed to
 * print, it runs a cancellable query for that document's rows and rebuilds warehouse totals, VAT
 * summary and installments through Gest_Mag and Gest_Eff. It then fills document-level values once
 * with settaVar(0) and row-level values for each row with settaVar(1). Type-1 layout rows form the
 * header and footer, and type-3 rows form each body line. getDataPrint turns a layout row into
 * text, and printText places and styles it. settaVar(0) reads gestmag and gesteff, so it must run
 * after they are rebuilt and before any field is printed.
 */
package program.globs.dotmatrix;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Barcode;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Felparams;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Popup_Stampa;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyProgressPanel;
import program.macellazione.GlobsMac;
import program.magazzino.Gest_Mag;
import program.vari.Main;

public class StampaAghi
{
	/**
	 * Parent component for message boxes and error dialogs raised while printing.
	 */
	private Component context=null;
	private Connection conn=null;
	private Gest_Lancio gl=null;
	/**
	 * Accumulates every printer command; print closes it in its finally block, and prova1 replaces
	 * it with a fresh instance.
	 */
	private ESCPrinterText escp=null;
	/**
	 * Divisor that turns stored layout coordinates into printer movement units, e.g. a coordi_posy
	 * of 275 becomes 10.0 passed to advanceVertical.
	 */
	private static float RAPPDIV=((float)27.5);
	/**
	 * Written by the query thread in print and read everywhere else, including settaVar, which
	 * reads this field rather than its rs parameter.
	 */
	private ResultSet rs_dati=null;
	private Statement st=null;
	private MyHashMap felparams=null;
	/**
	 * Carcass rows collected by settaVar(1) for certificate printing; created once and never
	 * cleared, so it gathers rows from every document printed by this instance.
	 */
	private ArrayList<MyHashMap> vettcapi=null;
	/**
	 * Both helpers are rebuilt for each document in print, and settaVar reads their computed
	 * vectors, so they always describe the document being printed.
	 */
	private Gest_Mag gestmag=null;
	private Gest_Eff gesteff=null;
	/**
	 * Document-level variables, rebuilt for each document; getDataPrint checks it first when
	 * resolving a variable name.
	 */
	private MyHashMap FF_VALUES=new MyHashMap();
	private MyHashMap CT_VALUES=new MyHashMap();
	/**
	 * Row-level variables, cleared before each body row is evaluated.
	 */
	private MyHashMap CC_VALUES=new MyHashMap();
	private MyHashMap CR_VALUES=new MyHashMap();
	/**
	 * Document totals; settaVar(1) adds each row's quantity and value into CF_QTAIMPE and
	 * CF_VALCOMP.
	 */
	private MyHashMap CF_VALUES=new MyHashMap();

	/**
	 * Stores the dialog parent, database connection and launch context, and creates the command
	 * builder that print and the other methods write to.
	 */
	public StampaAghi(Component context,Connection conn,Gest_Lancio gl)
	{
		this.context=context;
		this.conn=conn;
		this.gl=gl;
		escp=new ESCPrinterText();
	}

	/**
	 * Performs no selection and always reports success.
	 */
	public  boolean selectPrinter(MyProgressPanel progress)
	{
		return true;
	}

	/**
	 * Returns the command text the builder has collected, e.g. the pages produced by print.
	 */
	public  String getCommands()
	{
		return escp.getCommand();
	}

	/**
	 * May be null if no printed row produced a certificate entry.
	 */
	public ArrayList<MyHashMap> getVettcapi()
	{
		return vettcapi;
	}

	/**
	 * Prints each document identified by a key row in vett (tesdoc_code, date, num, group,
	 * typesogg, cliforcode) using layout coordi_code/coordi_appl. It returns true once every key
	 * has been handled, and immediately if vett is empty. It returns false if initialization
	 * fails, the layout is missing, the user cancels, or a document query returns no rows. If
	 * stpers is given, it is used only to obtain the connection for the per-document query.
	 */
	public  boolean print(String coordi_code,String coordi_appl,Statement stpers,ArrayList<MyHashMap> vett,MyProgressPanel progress)
	{

		if(escp.initialize()==false)
		{
			Globs.mexbox(context,"Attenzione","Errore inizializzazione stampante!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Character set selection happens before the layout is read, so it applies even when print
		// fails early.
		escp.setCharacterSet((char)0,(char)0,(char)0);

		try
		{
			// The general layout record supplies page settings and the body band limits:
			// corpostart, corpoend and the row step corposalto.
			ResultSet coordi_gg=Coordi.findrecord(conn,coordi_code,coordi_appl,0,false,0,0);
			if(coordi_gg==null)
			{
				Globs.mexbox(context,"Attenzione","Coordinate di stampa non trovate!",JOptionPane.WARNING_MESSAGE);
				return false;
			}

			escp.set24PinMode(false);
			// A coordi_pagerot of 1 enables 24-pin mode, and a coordi_pageori of 1 or 2 picks
			// draft or LQ quality; any other value keeps the printer's current quality.
			if(coordi_gg.getInt("coordi_pagerot")==1)
				escp.set24PinMode(true);
			if(coordi_gg.getInt("coordi_pageori")==1)
				escp.selectDraftPrinting();
			else  	if(coordi_gg.getInt("coordi_pageori")==2)
				escp.selectLQPrinting();
			// Page length is coordi_pagealt divided by 72, e.g. a coordi_pagealt of 792 gives a
			// page length of 11.
			escp.setPageLength(((float)coordi_gg.getInt("coordi_pagealt"))/((float)72));

			// Loads only enabled field rows whose coordi_type is not 0 and whose coordi_object is
			// 1 to 3. The posy/posx order matters, because the print loops move the head down in
			// this order and advance only by positive differences between successive rows.
			String query_coordi="SELECT * FROM coordi WHERE coordi_code = ?"+" AND "+"coordi_type"+" <> "+0+" AND "+"coordi_object"+" >= "+1+" AND "+"coordi_object"+" <= "+3+" AND "+"coordi_disable"+" = 0"+" ORDER BY "+"coordi_posy"+" ASC,"+"coordi_posx"+" ASC";
			PreparedStatement ps_coordi=conn.prepareStatement(query_coordi,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps_coordi.setString(1,coordi_code);
			ArrayList<MyHashMap> coordi=DatabaseActions.getArrayListFromRS(ps_coordi.executeQuery(),null,true);

			if(coordi==null||coordi.size()==0)
			{
				Globs.mexbox(context,"Attenzione","Coordinate di stampa non trovate!",JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// Electronic-invoice settings, read by settaVar(0) to decide whether the analog-copy
			// notice is added.
			felparams=DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));

			if(stpers!=null)
				st=stpers;
			else  	st=conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

			// Index into vett; the loop exits through the return at the end of vett or through the
			// break when a query finds nothing.
			int idxrow=0;
			while(true)
			{
				if(idxrow>=vett.size())
					return true;
				// Numeric keys are joined into the SQL, while code, date and group are bound as
				// parameters 1 to 3 in that order. The first @AND becomes WHERE and the rest
				// become AND, e.g. " @AND tesdoc_code = ? @AND tesdoc_date = ?" becomes " WHERE
				// tesdoc_code = ? AND tesdoc_date = ?".
				String where=" @AND tesdoc_code = ?"+" @AND tesdoc_date = ?"+" @AND tesdoc_num = "+vett.get(idxrow).getInt("tesdoc_num")+" @AND tesdoc_group = ?"+
				" @AND tesdoc_typesogg = "+vett.get(idxrow).getInt("tesdoc_typesogg")+" @AND tesdoc_cliforcode = "+vett.get(idxrow).getInt("tesdoc_cliforcode");

				where=where.replaceFirst("@AND","WHERE");
				where=where.replaceAll("@AND","AND");

				// Selects all columns, so header, row, customer and destination fields read later
				// by name are available.
				ArrayList<String> fixcols=new ArrayList<String>();
				fixcols.add("*");
				final String query=Coordi.getQuery(conn,coordi_code,coordi_appl,coordi_gg.getString("coordi_tablegen"),fixcols,null,where,null,"movmag_riga",false);

				System.out.println(query);

				final PreparedStatement ps_dati=st.getConnection().prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				ps_dati.setString(1,vett.get(idxrow).getString("tesdoc_code"));
				ps_dati.setString(2,vett.get(idxrow).getDateDB("tesdoc_date"));
				ps_dati.setString(3,vett.get(idxrow).getString("tesdoc_group"));

				// Reset so that a query failing inside the thread, whose exception is only
				// reported there, leaves null and ends the loop at the emptiness check.
				rs_dati=null;
				// Query eseguita in un thread separato per consentirne l'annullamento
				final Thread t=new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							rs_dati=ps_dati.executeQuery();
						}
						catch(SQLException e)
						{
							Globs.gest_errore(context,e,true,true);
						}
					}
				});

				// A cancel click interrupts the thread and cancels the running statement so that
				// join returns. The listener then removes itself, so a later document registers a
				// fresh one.
				progress.btn_annulla.addActionListener(new ActionListener()
				{
					public void  actionPerformed(ActionEvent e)
					{
						if(progress.isCancel())
						{
							t.interrupt();
							try
							{
								ps_dati.cancel();
							}
							catch(SQLException e1)
							{
							}

							progress.btn_annulla.removeActionListener(this);
						}
					}
				});

				t.start();
				// Blocks until the query finishes or is cancelled; an interrupt here ends up in
				// the InterruptedException handler.
				t.join();
				if(progress.isCancel())
				{
					Globs.mexbox(context,"Attenzione","Operazione annullata!",JOptionPane.WARNING_MESSAGE);
					return false;
				}

				// A document with no rows ends the whole loop and shows the no-data message,
				// returning false, even if earlier documents were already printed.
				if(rs_dati==null||rs_dati.first()==false)
					break;

				// Fresh helpers for each document, so lines, VAT rows and installments of the
				// previous document do not carry over.
				gestmag=new Gest_Mag(conn,context,gl,rs_dati.getString("tesdoc_code"));
				gesteff=new Gest_Eff(conn,context,gl.applic);

				ResultSet tmp_movmag=Movmag.findrecord(conn,rs_dati.getString("tesdoc_codmovmag"),rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_date"),rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),rs_dati.getInt("tesdoc_typesogg"),rs_dati.getInt("tesdoc_cliforcode"),null);

				boolean print_qtazero=false;
				// A pardoc_flagqtazero of 1 keeps zero-quantity lines when loading the warehouse
				// rows.
				if(gestmag.pardoc!=null&&gestmag.pardoc.getInt("pardoc_flagqtazero").intValue()==1)
					print_qtazero=true;
				gestmag.add_movmag_RS(tmp_movmag,true,print_qtazero,false,null,null,null,null,null,null,null,false);

				// Cleared per document, then seeded with the returned-empties amount, which
				// settaVar(0) subtracts to build TESDOC_IMPNETTRESI.
				CF_VALUES.clear();
				CF_VALUES.put("CF_IMPVUOTIRESI",gestmag.calcola_totimpresi());

				gestmag.calcola_piede_doc();

				// A tesdoc_scpiedegen of 0 calls calcola_piede_scontoimpo with the percentage, and
				// 1 calls calcola_piede_scontoperc with the amount; any other value applies no
				// footer discount.
				if(rs_dati.getInt("tesdoc_scpiedegen")==0)
					gestmag.calcola_piede_scontoimpo(rs_dati.getInt("tesdoc_scpiedetype"),rs_dati.getDouble("tesdoc_scpiedeperc"));
				else  	if(rs_dati.getInt("tesdoc_scpiedegen")==1)
					gestmag.calcola_piede_scontoperc(rs_dati.getInt("tesdoc_scpiedetype"),rs_dati.getDouble("tesdoc_scpiedeimpo"));
				// Footer charges are applied only when a VAT summary exists.
				if(gestmag.vett_aliqiva!=null)
				{

					MyHashMap spese=new MyHashMap();
					spese.put("tesdoc_speseincasso",rs_dati.getDouble("tesdoc_speseincasso"));
					spese.put("tesdoc_spesetrasp",rs_dati.getDouble("tesdoc_spesetrasp"));
					spese.put("tesdoc_speseassic",rs_dati.getDouble("tesdoc_speseassic"));
					spese.put("tesdoc_speseescl",rs_dati.getDouble("tesdoc_speseescl"));
					spese.put("tesdoc_spesecontras",rs_dati.getDouble("tesdoc_spesecontras"));
					spese.put("tesdoc_spesevarie",rs_dati.getDouble("tesdoc_spesevarie"));

					spese.put("tesdoc_scpiedetype",rs_dati.getInt("tesdoc_scpiedetype"));
					spese.put("tesdoc_scpiedeperc",rs_dati.getDouble("tesdoc_scpiedeperc"));
					spese.put("tesdoc_scpiedeimpo",rs_dati.getDouble("tesdoc_scpiedeimpo"));

					spese.put("tesdoc_arrotdoc",rs_dati.getDouble("tesdoc_arrotdoc"));
					spese.put("tesdoc_imppag",rs_dati.getDouble("tesdoc_imppag"));

					// Withholding rows are loaded only when both the accounting registration date
					// and number are set, and are handed over in the spese map under vett_casrit.
					if(Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtregcon"))==false&&rs_dati.getInt("tesdoc_numregcon")!=Globs.DEF_INT.intValue())
					{
						ResultSet rs=Casritmov.findrecord(conn,rs_dati.getString("tesdoc_dtregcon"),rs_dati.getInt("tesdoc_numregcon"),null);
						if(rs!=null)
						{
							spese.put("vett_casrit",DatabaseActions.getArrayListFromRS(rs,null,true));
							rs.close();
						}
					}

					gestmag.calcola_piede_spese(spese);
				}

				// Stored installments are used when the document has them; otherwise they are
				// generated from the payment code and the computed totals.
				ResultSet tmp_effett=Effett.findrecord(conn,rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_date"),rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),null,rs_dati.getInt("tesdoc_typesogg"),rs_dati.getInt("tesdoc_cliforcode"));
				if(tmp_effett!=null)
				{
					gesteff.add_effett_RS(tmp_effett,true,null);
				}
				else
				{
					Double impdoc=gestmag.calcola_piede_totimp(true);
					Double ivadoc=gestmag.calcola_piede_totiva();
					Double totdoc=gestmag.calcola_piede_netpag(true);
					Integer typeimptot=Gest_Eff.TYPEIMPDOC_TOT;

					// When the first VAT summary row has piede_typealiq 5, installments are spread
					// on the taxable amount instead of the document total.
					if(gestmag.vett_aliqiva.size()>0)
					{
						if(gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
							typeimptot=Gest_Eff.TYPEIMPDOC_IMP;
					}

					gesteff.add_effett_vett(rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_codpag"),rs_dati.getString("tesdoc_date"),impdoc,ivadoc);
					gesteff.aggiorna_effetti_tot(rs_dati.getInt("tesdoc_escpagdoc_1"),rs_dati.getInt("tesdoc_escpagdoc_2"),typeimptot,totdoc,impdoc,ivadoc);
				}

				// Document-level values are rebuilt for each document. CC_VALUES is cleared per
				// row, and CF_VALUES accumulators are cleared per document above, so CF_QTAIMPE
				// and CF_VALCOMP only total the rows of the current document.
				FF_VALUES.clear();
				// Must run after the helpers above have computed totals and installments, because
				// settaVar(0) copies them into FF_VALUES.
				settaVar(0,coordi,rs_dati);

				// Runs exactly once, producing a single copy of each document.
				for(int copie=1;copie<=1;copie++)
				{
					// Rewinds so that header fields read the first document row.
					rs_dati.first();
					// Current vertical position in RAPPDIV-scaled units, measured from the top of
					// the page; each move advances by the difference to the next target.
					float posy_old=0;
					float posy;

					// Page counter for the PAGEPROG variable, restarted for each document.
					FF_VALUES.put("PAGEPROG",1);

					for(int numcrd=0;numcrd<coordi.size();numcrd++)
					{
						// Header pass: type-1 fields at or above the body start, in posy order. A
						// field sharing the previous posy prints on the same line without moving.
						if(coordi.get(numcrd).getInt("coordi_type").equals(1)&&coordi.get(numcrd).getInt("coordi_posy").compareTo(coordi_gg.getInt("coordi_corpostart"))<=0)
						{

							posy=((float)(coordi.get(numcrd).getInt("coordi_posy")))/RAPPDIV;
							if(posy!=posy_old)
							{
								escp.advanceVertical(posy-posy_old);
								posy_old=posy;
							}
							printText(coordi.get(numcrd),rs_dati);
						}
					}

					int num_righeagg=0;
					// One iteration per document row. The cursor only moves forward through next
					// at the bottom of this loop.
					while(rs_dati.isAfterLast()==false)
					{
						// print_agg marks an extra line with at least one non-empty field.
						boolean print_agg;
						String data;

						// The first row jumps down to the body start. Later rows move by
						// corposalto when it is positive, and otherwise use a plain line feed,
						// which leaves posy_old unchanged.
						posy=((float)(coordi_gg.getInt("coordi_corpostart")))/RAPPDIV;
						if(posy_old<posy)
						{
							escp.advanceVertical(posy-posy_old);
							posy_old=posy;
						}
						else  	if(coordi_gg.getInt("coordi_corposalto")>0)
						{
							posy=((float)(coordi_gg.getInt("coordi_corposalto")))/RAPPDIV;
							escp.advanceVertical(posy);
							posy_old+=posy;
						}
						else
							escp.lineFeed();

						// Row values are recomputed for the current row before any body field is
						// printed.
						CC_VALUES.clear();
						settaVar(1,coordi,rs_dati);
						for(int numcrd=0;numcrd<coordi.size();numcrd++)
							if(coordi.get(numcrd).getInt("coordi_type").equals(3))
							{
							// Body fields with no extra-line number print on the main row line.
							// The others only raise num_righeagg, which is declared outside the
							// row loop and so only grows across rows.
							if(coordi.get(numcrd).getInt("coordi_corporigagg").equals(Globs.DEF_INT))
								printText(coordi.get(numcrd),rs_dati);
							else  if(coordi.get(numcrd).getInt("coordi_corporigagg")>num_righeagg)
								num_righeagg=coordi.get(numcrd).getInt("coordi_corporigagg");
							}
						// Extra line n is emitted only if one of its fields has non-empty text, so
						// blank optional lines take no vertical space.
						for(int numagg=1;numagg<=num_righeagg;numagg++)
						{
							print_agg=false;
							for(int numcrd=0;numcrd<coordi.size();numcrd++)
								if(coordi.get(numcrd).getInt("coordi_type").equals(3)&&coordi.get(numcrd).getInt("coordi_corporigagg").equals(numagg))
								{
							   data=getDataPrint(coordi.get(numcrd),rs_dati);
							   if(Globs.checkNullEmpty(data)==false)
								{
									print_agg=true;
									break;
								}
							}

							if(print_agg)
							{
								// Each printed extra line moves down by corposalto and adds that
								// amount to posy_old, so it counts toward the page-break check.
								posy=((float)(coordi_gg.getInt("coordi_corposalto")))/RAPPDIV;
								escp.advanceVertical(posy);
								posy_old+=posy;
								for(int numcrd=0;numcrd<coordi.size();numcrd++)
									if(coordi.get(numcrd).getInt("coordi_type").equals(3)&&coordi.get(numcrd).getInt("coordi_corporigagg").equals(numagg))
										printText(coordi.get(numcrd),rs_dati);
							}
						}

						// Page break once the body reaches the scaled corpoend, e.g. a corpoend of
						// 2750 gives 100.0. The footer fields below corpoend print with the
						// current row's values, then a form feed, PAGEPROG plus one, and the
						// header reprinted from the top.
						posy=((float)(coordi_gg.getInt("coordi_corpoend")))/RAPPDIV;
						if(posy_old>=posy)
						{
							for(int numcrd=0;numcrd<coordi.size();numcrd++)
							{
								if(coordi.get(numcrd).getInt("coordi_type").equals(1)&&coordi.get(numcrd).getInt("coordi_posy").compareTo(coordi_gg.getInt("coordi_corpoend"))>0)
								{
									posy=((float)(coordi.get(numcrd).getInt("coordi_posy")))/RAPPDIV;
									if(posy!=posy_old)
									{
										escp.advanceVertical(posy-posy_old);
										posy_old=posy;
									}
									printText(coordi.get(numcrd),rs_dati);
								}
							}

							escp.formFeed();
							FF_VALUES.put("PAGEPROG",FF_VALUES.getInt("PAGEPROG")+1);
							posy_old=0;

							for(int numcrd=0;numcrd<coordi.size();numcrd++)
							{
								if(coordi.get(numcrd).getInt("coordi_type").equals(1)&&coordi.get(numcrd).getInt("coordi_posy").compareTo(coordi_gg.getInt("coordi_corpostart"))<=0)
								{
									posy=((float)(coordi.get(numcrd).getInt("coordi_posy")))/RAPPDIV;
									if(posy!=posy_old)
									{
										escp.advanceVertical(posy-posy_old);
										posy_old=posy;
									}
									printText(coordi.get(numcrd),rs_dati);
								}
							}
						}

						// Moves to the next row; after the last row isAfterLast ends the loop.
						rs_dati.next();
					}

					// Final footer uses first-row values. If the rewind fails, the footer is
					// skipped but the closing form feed is still sent.
					if(rs_dati.first())
						for(int numcrd=0;numcrd<coordi.size();numcrd++)
						{
							if(coordi.get(numcrd).getInt("coordi_type").equals(1)&&coordi.get(numcrd).getInt("coordi_posy").compareTo(coordi_gg.getInt("coordi_corpoend"))>0)
							{
								posy=((float)(coordi.get(numcrd).getInt("coordi_posy")))/RAPPDIV;
								if(posy!=posy_old)
								{
									escp.advanceVertical(posy-posy_old);
									posy_old=posy;
								}
								printText(coordi.get(numcrd),rs_dati);
							}
						}

					escp.formFeed();
				}

				idxrow++;
			}

			Globs.mexbox(context,"Attenzione","Nessun dato da stampare!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		catch(SQLException e)
		{
			Globs.gest_errore(context,e,true,true);
			return true;
		}
		catch(InterruptedException e)
		{
			Globs.gest_errore(context,e,true,true);
			return true;
		}
		finally
		{
			escp.close();
		}
	}

	/**
	 * Prints nothing when getDataPrint returns null or the field has no horizontal position.
	 * Otherwise it resets styles before applying this field's own, so no setting leaks from the
	 * previous field.
	 */
	private void printText(MyHashMap coordi,ResultSet rs)
	{
		String data=getDataPrint(coordi,rs);
		if(data==null)
			return;

		if(coordi.getInt("coordi_posx").equals(Globs.DEF_INT))
			return;

		escp.setAbsoluteHorizontalPosition(((float)coordi.getInt("coordi_posx"))/RAPPDIV);
		escp.setItalic(false);
		escp.setBold(false);
		escp.setUnderline(false);
		escp.selectCondensed(false);

		// coordi_fontdim picks pitch: 10, 12 and 15 map directly; 17 is 10 CPI condensed; 20 and
		// every other value are 12 CPI condensed.
		if(coordi.getInt("coordi_fontdim").equals(10))
			escp.select10CPI();
		else  if(coordi.getInt("coordi_fontdim").equals(12))
			escp.select12CPI();
		else  if(coordi.getInt("coordi_fontdim").equals(15))
			escp.select15CPI();
		else  if(coordi.getInt("coordi_fontdim").equals(17))
		{
			escp.select10CPI();
			escp.selectCondensed(true);
		}
		else  if(coordi.getInt("coordi_fontdim").equals(20))
		{
			escp.select12CPI();
			escp.selectCondensed(true);
		}
		else
		{
			escp.select12CPI();
			escp.selectCondensed(true);
		}

		// coordi_fonttype 1 is bold, 2 italic, 3 bold italic and 4 underline; other values keep
		// plain text.
		if(coordi.getInt("coordi_fonttype").equals(1))
			escp.setBold(true);
		else  if(coordi.getInt("coordi_fonttype").equals(2))
			escp.setItalic(true);
		else  if(coordi.getInt("coordi_fonttype").equals(3))
		{
			escp.setItalic(true);
			escp.setBold(true);
		}
		else  if(coordi.getInt("coordi_fonttype").equals(4))
			escp.setUnderline(true);

		escp.print(data);
	}

	/**
	 * Resolves a layout row to the text to print and applies substring, format, single-line cut
	 * and alignment. On a SQLException it reports the error and returns the text built so far.
	 */
	private String getDataPrint(MyHashMap coordi,ResultSet rs)
	{
		String data=Globs.DEF_STRING;
		try
		{

			// coordi_object 1 reads the result column named by coordi_param, 2 looks up a computed
			// variable, and 3 prints coordi_param itself as literal text.
			if(coordi.getInt("coordi_object").equals(1))
				data=ConvColumn.convIntValues(coordi.getString("coordi_param"),rs.getString(coordi.getString("coordi_param")));
			else  if(coordi.getInt("coordi_object").equals(2))
			{
				// The maps are searched in fixed order, and the first one holding the name wins. A
				// name found in none of them leaves the default string.
				if(FF_VALUES.containsKey(coordi.getString("coordi_param")))
					data=FF_VALUES.getString(coordi.getString("coordi_param"));
				else  if(CT_VALUES.containsKey(coordi.getString("coordi_param")))
					data=CT_VALUES.getString(coordi.getString("coordi_param"));
				else  if(CC_VALUES.containsKey(coordi.getString("coordi_param")))
					data=CC_VALUES.getString(coordi.getString("coordi_param"));
				else  if(CR_VALUES.containsKey(coordi.getString("coordi_param")))
					data=CR_VALUES.getString(coordi.getString("coordi_param"));
				else  if(CF_VALUES.containsKey(coordi.getString("coordi_param")))
					data=CF_VALUES.getString(coordi.getString("coordi_param"));
			}
			else  if(coordi.getInt("coordi_object").equals(3))
				data=coordi.getString("coordi_param");
			if(data!=null)
			{
				// A start position beyond the text gives the default string; otherwise
				// coordi_charfirst and coordi_charlen select the slice before formatting.
				if(coordi.getInt("coordi_charfirst").compareTo(data.length())>0)
					data=Globs.DEF_STRING;
				else  	data=Print_Export.substring_charlen(data,coordi.getInt("coordi_charfirst"),coordi.getInt("coordi_charlen"));
				data=Print_Export.setformat(data,coordi.getString("coordi_formato"),coordi.getBoolean("coordi_zeronum"));

				// Only the first line is kept: text is cut at the first CR, then at the first LF,
				// since a dot-matrix field occupies one line.
				if(data.indexOf(Globs.CR)!=-1)
					data=data.substring(0,data.indexOf(Globs.CR));
				if(data.indexOf(Globs.LF)!=-1)
					data=data.substring(0,data.indexOf(Globs.LF));

				// Alignment value 2 with a set width pads the text to coordi_charlen using
				// justifyStr mode 4.
				if(coordi.getInt("coordi_align").compareTo(Globs.DEF_INT)>0&&coordi.getInt("coordi_charlen").compareTo(Globs.DEF_INT)>0&&coordi.getInt("coordi_align").equals(2))
					data=Globs.justifyStr(data,' ',coordi.getInt("coordi_charlen"),4);
			}
		}
		catch(SQLException e)
		{
			Globs.gest_errore(context,e,true,true);
		}

		return data;
	}

	/**
	 * type 0 fills FF_VALUES from the current document row and the rebuilt helpers, and type 1
	 * fills CC_VALUES and adds to CF_VALUES for the current body row. SQLExceptions are reported
	 * and stop the remaining assignments.
	 */
	private void settaVar(int type,ArrayList<MyHashMap> coordi,ResultSet rs)
	{

		try
		{

			if(type==0)
			{
				FF_VALUES.put("FF_DOCNUM",Globs.getDocNum(rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),null));
				FF_VALUES.put("FF_DOCDESC",Globs.getDocDesc(rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_date"),rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),null));

				FF_VALUES.put("FF_RIFDOCNUM",Globs.getDocNum(rs_dati.getInt("tesdoc_rifdocnum"),rs_dati.getString("tesdoc_rifdocgroup"),null));
				FF_VALUES.put("FF_RIFDOCDESC",Globs.getDocDesc(rs_dati.getString("tesdoc_rifdoccode"),rs_dati.getString("tesdoc_rifdocdate"),rs_dati.getInt("tesdoc_rifdocnum"),rs_dati.getString("tesdoc_rifdocgroup"),null));

				// FF_RAPPFATT is X unless tesdoc_raggrddt is 2.
				FF_VALUES.put("FF_RAPPFATT","X");
				if(rs_dati.getInt("tesdoc_raggrddt")==2)
					FF_VALUES.put("FF_RAPPFATT",Globs.DEF_STRING);

				// Address variables default to empty so that type-2 subjects, and layouts
				// referencing them, still find every key.
				FF_VALUES.put("VARIND_IDEM",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_RAGSOC",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_RAGIND",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_RAGNUM",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_RAGCAP",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_RAGCOM",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_RAGPRV",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_TELEFONO_1",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_TELEFONO_2",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_TELEFONO_3",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_TELEFONO_4",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_FAX_1",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_FAX_2",Globs.DEF_STRING);
				FF_VALUES.put("VARIND_EMAIL",Globs.DEF_STRING);

				// For subjects other than type 2, the address defaults to the customer's own
				// details with VARIND_IDEM set. A destination code, then a free-text destination,
				// then a fiscal domicile replaces it, checked in that order.
				if(rs_dati.getInt("tesdoc_typesogg")!=2)
				{
					// The analog-copy notice is added only when all of these hold: electronic
					// settings exist, the customer has an electronic-invoice subject, the document
					// date is on or after felparams_xmlgendate, the country is IT, and the
					// document type is 4, 7 or 8.
					if(felparams!=null&&rs_dati.getInt("clifor_ftelsogg")!=Clifor.FTELSOGG_NULL.intValue()&&rs_dati.getString("tesdoc_date").compareTo(felparams.getDateDB("felparams_xmlgendate"))>=0&&rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")&&(rs_dati.getInt("tabdoc_typedoc")==4||rs_dati.getInt("tabdoc_typedoc")==7||rs_dati.getInt("tabdoc_typedoc")==8))
					{
						FF_VALUES.put("FF_FTELMEX","Copia analogica di fattura elettronica. Il documento elettronico originale è a Vostra diposizione nell'area riservata del sito web dell'Agenzia delle Entrate.");
					}

					FF_VALUES.put("VARIND_IDEM","I D E M");
					FF_VALUES.put("VARIND_RAGSOC",rs_dati.getString("clifor_ragsoc"));
					FF_VALUES.put("VARIND_RAGIND",rs_dati.getString("clifor_ragind"));
					FF_VALUES.put("VARIND_RAGNUM",rs_dati.getString("clifor_ragnum"));
					FF_VALUES.put("VARIND_RAGCAP",rs_dati.getString("clifor_ragcap"));
					FF_VALUES.put("VARIND_RAGCOM",rs_dati.getString("clifor_ragcom"));
					FF_VALUES.put("VARIND_RAGPRV",rs_dati.getString("clifor_ragprv"));
					FF_VALUES.put("VARIND_TELEFONO_1",rs_dati.getString("clifor_telefono_1"));
					FF_VALUES.put("VARIND_TELEFONO_2",rs_dati.getString("clifor_telefono_2"));
					FF_VALUES.put("VARIND_TELEFONO_3",rs_dati.getString("clifor_telefono_3"));
					FF_VALUES.put("VARIND_TELEFONO_4",rs_dati.getString("clifor_telefono_4"));
					FF_VALUES.put("VARIND_FAX_1",rs_dati.getString("clifor_fax_1"));
					FF_VALUES.put("VARIND_FAX_2",rs_dati.getString("clifor_fax_2"));
					FF_VALUES.put("VARIND_EMAIL",rs_dati.getString("clifor_email_gen"));

					if(rs_dati.getString("tesdoc_coddes_1").isEmpty()==false)
					{
						FF_VALUES.put("VARIND_IDEM",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_RAGSOC",rs_dati.getString("varind_ragsoc"));
						FF_VALUES.put("VARIND_RAGIND",rs_dati.getString("varind_ragind"));
						FF_VALUES.put("VARIND_RAGNUM",rs_dati.getString("varind_ragnum"));
						FF_VALUES.put("VARIND_RAGCAP",rs_dati.getString("varind_ragcap"));
						FF_VALUES.put("VARIND_RAGCOM",rs_dati.getString("varind_ragcom"));
						FF_VALUES.put("VARIND_RAGPRV",rs_dati.getString("varind_ragprv"));
						FF_VALUES.put("VARIND_TELEFONO_1",rs_dati.getString("varind_telefono_1"));
						FF_VALUES.put("VARIND_TELEFONO_2",rs_dati.getString("varind_telefono_2"));
						FF_VALUES.put("VARIND_TELEFONO_3",rs_dati.getString("varind_telefono_3"));
						FF_VALUES.put("VARIND_TELEFONO_4",rs_dati.getString("varind_telefono_4"));
						FF_VALUES.put("VARIND_FAX_1",rs_dati.getString("varind_fax_1"));
						FF_VALUES.put("VARIND_FAX_2",rs_dati.getString("varind_fax_2"));
						FF_VALUES.put("VARIND_EMAIL",rs_dati.getString("varind_email"));
					}
					else  	if(rs_dati.getString("tesdoc_descdes_1").isEmpty()==false)
					{
						FF_VALUES.put("VARIND_IDEM",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_RAGSOC",rs_dati.getString("tesdoc_descdes_1"));
						FF_VALUES.put("VARIND_RAGIND",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_RAGNUM",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_RAGCAP",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_RAGCOM",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_RAGPRV",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_TELEFONO_1",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_TELEFONO_2",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_TELEFONO_3",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_TELEFONO_4",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_FAX_1",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_FAX_2",Globs.DEF_STRING);
						FF_VALUES.put("VARIND_EMAIL",Globs.DEF_STRING);
					}
					else  	if(rs_dati.getString("clifor_domfis").isEmpty()==false)
					{
						// Fiscal domicile is used only for document types 4, 7 and 8; varind_type
						// is 2, or 3 when tesdoc_typesogg is 1.
						ResultSet tabdoc=Tabdoc.findrecord(conn,rs_dati.getString("tesdoc_code"));
						if(tabdoc!=null&&(tabdoc.getInt("tabdoc_typedoc")==4||tabdoc.getInt("tabdoc_typedoc")==7||tabdoc.getInt("tabdoc_typedoc")==8))
						{
							tabdoc.close();

							int varind_type=2;
							if(rs_dati.getInt("tesdoc_typesogg")==1)
								varind_type=3;

							ResultSet domfis=Varind.findrecord(conn,varind_type,rs_dati.getInt("tesdoc_cliforcode"),rs_dati.getString("clifor_domfis"));
							if(domfis!=null)
							{
								FF_VALUES.put("VARIND_IDEM",Globs.DEF_STRING);
								FF_VALUES.put("VARIND_RAGSOC",domfis.getString("varind_ragsoc"));
								FF_VALUES.put("VARIND_RAGIND",domfis.getString("varind_ragind"));
								FF_VALUES.put("VARIND_RAGNUM",domfis.getString("varind_ragnum"));
								FF_VALUES.put("VARIND_RAGCAP",domfis.getString("varind_ragcap"));
								FF_VALUES.put("VARIND_RAGCOM",domfis.getString("varind_ragcom"));
								FF_VALUES.put("VARIND_RAGPRV",domfis.getString("varind_ragprv"));
								FF_VALUES.put("VARIND_TELEFONO_1",domfis.getString("varind_telefono_1"));
								FF_VALUES.put("VARIND_TELEFONO_2",domfis.getString("varind_telefono_2"));
								FF_VALUES.put("VARIND_TELEFONO_3",domfis.getString("varind_telefono_3"));
								FF_VALUES.put("VARIND_TELEFONO_4",domfis.getString("varind_telefono_4"));
								FF_VALUES.put("VARIND_FAX_1",domfis.getString("varind_fax_1"));
								FF_VALUES.put("VARIND_FAX_2",domfis.getString("varind_fax_2"));
								FF_VALUES.put("VARIND_EMAIL",domfis.getString("varind_email"));

								domfis.close();
							}
						}
					}
				}

				// Bank fields default to empty, and each is overwritten only by a non-empty value
				// from the bank record.
				FF_VALUES.put("BANCAPP_DESCRIPT",Globs.DEF_STRING);
				FF_VALUES.put("BANCAPP_IBAN",Globs.DEF_STRING);
				FF_VALUES.put("BANCAPP_BIC",Globs.DEF_STRING);
				if(Globs.checkNullEmpty(rs_dati.getString("tesdoc_bancapp"))==false)
				{
					ResultSet bancheap=Bancheap.findrecord(conn,rs_dati.getString("tesdoc_bancapp"));
					if(bancheap!=null)
					{
						if(bancheap.getString("bancheap_descript").isEmpty()==false)
							FF_VALUES.put("BANCAPP_DESCRIPT",bancheap.getString("bancheap_descript"));
						if(bancheap.getString("bancheap_iban").isEmpty()==false)
							FF_VALUES.put("BANCAPP_IBAN",bancheap.getString("bancheap_iban"));
						if(bancheap.getString("bancheap_bic").isEmpty()==false)
							FF_VALUES.put("BANCAPP_BIC",bancheap.getString("bancheap_bic"));
						bancheap.close();
					}
				}

				FF_VALUES.put("PROVVIG_TOTMAT",gestmag.calcola_provvig_maturate(0).toString());

				// TESDOC_IMPIMP is impdoc minus VAT minus gifts, and TESDOC_IMPIMP_OMAG keeps the
				// gifts; both are rounded to decconto decimals.
				FF_VALUES.put("TESDOC_IMPIMP",Globs.DoubleRound(rs_dati.getDouble("tesdoc_impdoc")-rs_dati.getDouble("tesdoc_impiva")-rs_dati.getDouble("tesdoc_totomaggi"),Main.gv.decconto));
				FF_VALUES.put("TESDOC_IMPIMP_OMAG",Globs.DoubleRound(rs_dati.getDouble("tesdoc_impdoc")-rs_dati.getDouble("tesdoc_impiva"),Main.gv.decconto));
				// Net to pay starts from impdoc and is adjusted step by step. For example, impdoc
				// 122, impiva 22 with first VAT type 5, no withholding, scpiedetype 1 with
				// scpiedeimpo 2 and arrotdoc 0.01 gives 122 - 22 - 2 + 0.01 = 98.01.
				FF_VALUES.put("TESDOC_NETTOPAG",rs_dati.getDouble("tesdoc_impdoc"));

				if(gestmag.vett_aliqiva.size()>0)
				{
					if(gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
						FF_VALUES.put("TESDOC_NETTOPAG",FF_VALUES.getDouble("TESDOC_NETTOPAG")-rs_dati.getDouble("tesdoc_impiva"));
				}

				FF_VALUES.put("TESDOC_NETTOPAG",FF_VALUES.getDouble("TESDOC_NETTOPAG")-gestmag.calcola_piede_ritacconto());

				// scpiedetype 1 subtracts the footer amount and 2 adds it; PIEDE_SCOMAGTOT below
				// shows the same amount with a matching sign.
				if(rs_dati.getInt("tesdoc_scpiedetype")==1)
					FF_VALUES.put("TESDOC_NETTOPAG",FF_VALUES.getDouble("TESDOC_NETTOPAG")-rs_dati.getDouble("tesdoc_scpiedeimpo"));
				else  if(rs_dati.getInt("tesdoc_scpiedetype")==2)
					FF_VALUES.put("TESDOC_NETTOPAG",FF_VALUES.getDouble("TESDOC_NETTOPAG")+rs_dati.getDouble("tesdoc_scpiedeimpo"));

				FF_VALUES.put("TESDOC_NETTOPAG",FF_VALUES.getDouble("TESDOC_NETTOPAG")+rs_dati.getDouble("tesdoc_arrotdoc"));
				FF_VALUES.put("TESDOC_NETTOPAG",FF_VALUES.getDouble("TESDOC_NETTOPAG")+rs_dati.getDouble("tesdoc_imppag"));

				FF_VALUES.put("TESDOC_NETTOPAG",Globs.DoubleRound(FF_VALUES.getDouble("TESDOC_NETTOPAG"),Main.gv.decconto));

				FF_VALUES.put("TESDOC_TOTQTA",gestmag.calcola_totqta().toString());

				// Quantities are totalled separately for rows whose unit is NR, HR or TR, ignoring
				// case; rows with other units are not counted.
				for(int count=0;count<gestmag.vett_movmag.size();count++)
				{
					if(gestmag.vett_movmag.get(count).getString("movmag_unitamis").equalsIgnoreCase("NR"))
						FF_VALUES.put("TESDOC_TOTNR",FF_VALUES.getDouble("TESDOC_TOTNR")+gestmag.vett_movmag.get(count).getDouble("movmag_quantita"));
					else  if(gestmag.vett_movmag.get(count).getString("movmag_unitamis").equalsIgnoreCase("HR"))
						FF_VALUES.put("TESDOC_TOTHR",FF_VALUES.getDouble("TESDOC_TOTHR")+gestmag.vett_movmag.get(count).getDouble("movmag_quantita"));
					else  if(gestmag.vett_movmag.get(count).getString("movmag_unitamis").equalsIgnoreCase("TR"))
						FF_VALUES.put("TESDOC_TOTTR",FF_VALUES.getDouble("TESDOC_TOTTR")+gestmag.vett_movmag.get(count).getDouble("movmag_quantita"));
				}

				// Ledger balance is the customer's debit progressive minus the credit progressive.
				FF_VALUES.put("SALDO_CONTAB",Globs.DoubleRound(rs_dati.getDouble("clifor_prgdare")-rs_dati.getDouble("clifor_prgavere"),Main.gv.decconto));

				// TESDOC_IMPNETTRESI is set only when a returned-empties amount was computed; it
				// is impdoc minus gifts minus that amount.
				if(CF_VALUES.getDouble("CF_IMPVUOTIRESI").equals(Globs.DEF_DOUBLE)==false)
					FF_VALUES.put("TESDOC_IMPNETTRESI",Globs.DoubleRound(rs_dati.getDouble("tesdoc_impdoc")-rs_dati.getDouble("tesdoc_totomaggi")-CF_VALUES.getDouble("CF_IMPVUOTIRESI"),Main.gv.decconto));

				FF_VALUES.put("PIEDE_SCOMAGTOT",Globs.DEF_STRING);

				if(rs_dati.getInt("tesdoc_scpiedetype")==1)
					FF_VALUES.put("PIEDE_SCOMAGTOT","-"+String.valueOf(rs_dati.getDouble("tesdoc_scpiedeimpo")));
				else  if(rs_dati.getInt("tesdoc_scpiedetype")==2)
					FF_VALUES.put("PIEDE_SCOMAGTOT","+"+String.valueOf(rs_dati.getDouble("tesdoc_scpiedeimpo")));

				FF_VALUES.put("PIEDE_TOTSPESE",rs_dati.getDouble("tesdoc_speseassic")+rs_dati.getDouble("tesdoc_spesecontras")+rs_dati.getDouble("tesdoc_speseescl")+rs_dati.getDouble("tesdoc_speseincasso")+rs_dati.getDouble("tesdoc_spesetrasp")+rs_dati.getDouble("tesdoc_spesevarie"));

				// VAT summary values are numbered from 1 in vector order, e.g. two rates give
				// PIEDE_IMPONIBILE_1 and PIEDE_IMPONIBILE_2.
				if(gestmag.vett_aliqiva.size()>0)
					for(int x=1;x<=gestmag.vett_aliqiva.size();x++)
					{
						FF_VALUES.put("PIEDE_IMPOCORPO_"+x,gestmag.vett_aliqiva.get(x-1).getDouble("piede_impocorpo"));
						FF_VALUES.put("PIEDE_IMPOSCONTO_"+x,gestmag.vett_aliqiva.get(x-1).getDouble("piede_imposconto"));
						FF_VALUES.put("PIEDE_IMPONIBILE_"+x,gestmag.vett_aliqiva.get(x-1).getDouble("piede_imponibile"));
						FF_VALUES.put("PIEDE_IMPOSTA_"+x,gestmag.vett_aliqiva.get(x-1).getDouble("piede_imposta"));
						FF_VALUES.put("PIEDE_PERCIVA_"+x,gestmag.vett_aliqiva.get(x-1).getDouble("piede_perciva"));
						FF_VALUES.put("PIEDE_CODIVA_"+x,gestmag.vett_aliqiva.get(x-1).getString("piede_aliqiva"));
						FF_VALUES.put("PIEDE_DESIVA_"+x,gestmag.vett_aliqiva.get(x-1).getString("piede_ivadescript"));
					}

				// Installment dates and amounts are numbered from 1 in the same way, from the
				// installments loaded or generated in print.
				if(gesteff.vett_effett.size()>0)
					for(int x=1;x<=gesteff.vett_effett.size();x++)
					{
						FF_VALUES.put("EFFETT_DTSCADEN_"+x,gesteff.vett_effett.get(x-1).getString("effett_dtscaden"));
						FF_VALUES.put("EFFETT_IMPRATA_"+x,gesteff.vett_effett.get(x-1).getDouble("effett_imprata"));
					}
			}
			else  if(type==1)
			{
				// Product lookups run only for rows of movmag_typemov 0 that have a product code.
				// ANAPRO_RIFFORN starts as the code and is replaced by the supplier reference when
				// that is non-empty.
				if(rs_dati.getInt("movmag_typemov")==0&&rs_dati.getString("movmag_codepro").isEmpty()==false)
				{
					CC_VALUES.put("ANAPRO_RIFFORN",rs_dati.getString("movmag_codepro"));
					ResultSet anapro=Anapro.findrecord(conn,rs_dati.getString("movmag_codepro"));
					if(anapro!=null)
					{
						if(anapro.getString("anapro_riforn").isEmpty()==false)
							CC_VALUES.put("ANAPRO_RIFFORN",anapro.getString("anapro_riforn"));

						// CC_CODEPRO falls back in order: supplier reference, then barcode, then
						// the row's own product code.
						CC_VALUES.put("CC_CODEPRO",anapro.getString("anapro_riforn"));
						if(CC_VALUES.getString("CC_CODEPRO").isEmpty())
						{
							ResultSet barcode=Barcode.findrecord(conn,anapro.getString("anapro_code"),null);
							if(barcode!=null)
							{
								if(barcode.getString("barcode_barcode").isEmpty()==false)
									CC_VALUES.put("CC_CODEPRO",barcode.getString("barcode_barcode"));
							}
						}

						// With no parcel count on the row, cartons are pieces divided by
						// anapro_volume, or by anapro_numpezzi if volume is unset; e.g. 24 pieces
						// and volume 6 give 4. A non-default row count is used as is.
						if(rs_dati.getDouble("movmag_numcolli")==Globs.DEF_DOUBLE.doubleValue())
						{
							if(anapro.getDouble("anapro_volume")!=Globs.DEF_DOUBLE.doubleValue())
								CC_VALUES.put("CC_CARTONI",rs_dati.getDouble("movmag_numpezzi")/anapro.getDouble("anapro_volume"));
							else  	if(anapro.getDouble("anapro_numpezzi")!=Globs.DEF_DOUBLE.doubleValue())
								CC_VALUES.put("CC_CARTONI",rs_dati.getDouble("movmag_numpezzi")/anapro.getDouble("anapro_numpezzi"));
						}
						else
							CC_VALUES.put("CC_CARTONI",rs_dati.getDouble("movmag_numcolli"));

						anapro.close();
					}

					if(CC_VALUES.getString("CC_CODEPRO").isEmpty())
						CC_VALUES.put("CC_CODEPRO",rs_dati.getString("movmag_codepro"));
				}

				// pardoc_typepreziva values other than 0 and 3 print VAT-inclusive amount and
				// price; 0 and 3 print net ones.
				if(gestmag.pardoc.getInt("pardoc_typepreziva").equals(0)==false&&gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)==false)
				{
					CC_VALUES.put("MOVMAG_IMPORTO",rs_dati.getString("movmag_impolordiva"));
					CC_VALUES.put("MOVMAG_PREZZO",rs_dati.getString("movmag_prezlordiva"));
				}
				else
				{
					CC_VALUES.put("MOVMAG_IMPORTO",rs_dati.getString("movmag_imponettiva"));
					CC_VALUES.put("MOVMAG_PREZZO",rs_dati.getString("movmag_preznettiva"));
				}
				// A first discount of 100 or a gift flag replaces the printed amount with a
				// translated label.
				if(rs_dati.getDouble("movmag_sconto_1")==100)
					CC_VALUES.put("MOVMAG_IMPORTO",Lang.traduci("SCONTO\nMERCE"));
				else  if(rs_dati.getBoolean("movmag_omaggio"))
					CC_VALUES.put("MOVMAG_IMPORTO",Lang.traduci("OMAGGIO"));

				CC_VALUES.put("MOVMAG_IMPOSCONTO",gestmag.calcola_totimpscorig().toString());

				// Without a quantity, the quantity is derived as pieces times gross weight, e.g.
				// 10 pieces at 1.5 give 15. Its value is the unit price with each set discount
				// applied in cascade, times that quantity. For example, price 10 with discounts 10
				// and 5 gives 10 → 9 → 8.55, and 8.55 × 15 = 128.25, rounded to decconto.
				if(rs_dati.getDouble("movmag_quantita")==Globs.DEF_DOUBLE.doubleValue())
				{
					ResultSet anapro=Anapro.findrecord(conn,rs_dati.getString("movmag_codepro"));
					if(anapro!=null)
					{
						CC_VALUES.put("CC_QTAIMPE",rs_dati.getDouble("movmag_numpezzi")*anapro.getDouble("anapro_pesolordo"));
						anapro.close();
					}
					if(CC_VALUES.getDouble("CC_QTAIMPE").equals(Globs.DEF_DOUBLE)==false)
					{
						if(rs_dati.getDouble("movmag_sconto_1")==100)
							CC_VALUES.put("CC_VALCOMP",Lang.traduci("SCONTO\nMERCE"));
						else  	if(rs_dati.getBoolean("movmag_omaggio"))
							CC_VALUES.put("CC_VALCOMP",Lang.traduci("OMAGGIO"));
						else
						{
							Double tmp_valunit=CC_VALUES.getDouble("MOVMAG_PREZZO");
							if(tmp_valunit.equals(Globs.DEF_DOUBLE)==false)
							{
								if(rs_dati.getDouble("movmag_sconto_1")!=Globs.DEF_DOUBLE.doubleValue())
									tmp_valunit=tmp_valunit-((tmp_valunit*rs_dati.getDouble("movmag_sconto_1"))/100);
								if(rs_dati.getDouble("movmag_sconto_2")!=Globs.DEF_DOUBLE.doubleValue())
									tmp_valunit=tmp_valunit-((tmp_valunit*rs_dati.getDouble("movmag_sconto_2"))/100);
								if(rs_dati.getDouble("movmag_sconto_3")!=Globs.DEF_DOUBLE.doubleValue())
									tmp_valunit=tmp_valunit-((tmp_valunit*rs_dati.getDouble("movmag_sconto_3"))/100);
								if(rs_dati.getDouble("movmag_sconto_4")!=Globs.DEF_DOUBLE.doubleValue())
									tmp_valunit=tmp_valunit-((tmp_valunit*rs_dati.getDouble("movmag_sconto_4"))/100);
							}

							CC_VALUES.put("CC_VALCOMP",Globs.DoubleRound(tmp_valunit*CC_VALUES.getDouble("CC_QTAIMPE"),Main.gv.decconto));
						}

						// The row's quantity and value are added to the document totals only when
						// a derived quantity exists.
						CF_VALUES.put("CF_QTAIMPE",CF_VALUES.getDouble("CF_QTAIMPE")+CC_VALUES.getDouble("CC_QTAIMPE"));
						CF_VALUES.put("CF_VALCOMP",CF_VALUES.getDouble("CF_VALCOMP")+CC_VALUES.getDouble("CC_VALCOMP"));
					}
				}
				else
				{
					// With a quantity, the value is the printed amount, or the default double for
					// 100% discount and gift rows; both are always added to the totals.
					CC_VALUES.put("CC_QTAIMPE",rs_dati.getDouble("movmag_quantita"));
					if(rs_dati.getDouble("movmag_sconto_1")==100)
						CC_VALUES.put("CC_VALCOMP",Globs.DEF_DOUBLE);
					else  	if(rs_dati.getBoolean("movmag_omaggio"))
						CC_VALUES.put("CC_VALCOMP",Globs.DEF_DOUBLE);
					else
						CC_VALUES.put("CC_VALCOMP",CC_VALUES.getDouble("MOVMAG_IMPORTO"));

					CF_VALUES.put("CF_QTAIMPE",CF_VALUES.getDouble("CF_QTAIMPE")+CC_VALUES.getDouble("CC_QTAIMPE"));
					CF_VALUES.put("CF_VALCOMP",CF_VALUES.getDouble("CF_VALCOMP")+CC_VALUES.getDouble("CC_VALCOMP"));
				}

				// PIANETA_SCADBC holds the row's expiry date only for customers whose
				// clifor_tabucc128 starts with SCAD and only when the row has a date.
				CC_VALUES.put("PIANETA_SCADBC",Globs.DEF_STRING);
				if(rs_dati.getString("clifor_tabucc128")!=null&&rs_dati.getString("clifor_tabucc128").startsWith("SCAD")&&Globs.checkNullEmptyDate(rs_dati.getString("movmag_dtscadenza"))==false)
					CC_VALUES.put("PIANETA_SCADBC",rs_dati.getString("movmag_dtscadenza"));

				MyHashMap row;
				MyHashMap ultscad;
				// The previous-expiry lookup runs only if some layout field asks for
				// PIANETA_ULTSCAD, and at most once per row because of the break.
				for(int numcrd=0;numcrd<coordi.size();numcrd++)
					if(coordi.get(numcrd).getString("coordi_param").equalsIgnoreCase("PIANETA_ULTSCAD"))
				{
						row=new MyHashMap();
						row.putRowRS(rs_dati,true);
					ultscad=Gest_Mag.check_scadprec(conn,context,gl.applic,row);
					if(ultscad!=null)
						CC_VALUES.put("PIANETA_ULTSCAD",ultscad.getDateVIS("movmag_dtscadenza"));
					break;
				}

				// Lot text starts as "Lotto: " plus the lot number, and is then extended with
				// animal details or an expiry date.
				CC_VALUES.put("MACELL_LOTMACDESC",Globs.DEF_STRING);
				CC_VALUES.put("MACELL_PESTSUI",Globs.DEF_STRING);
				if(rs_dati.getString("movmag_numlotto").isEmpty()==false)
				{
					CC_VALUES.put("MACELL_LOTMACDESC","Lotto: "+rs_dati.getString("movmag_numlotto"));

					if(gestmag.pardoc.getBoolean("pardoc_flagmacell"))
					{

						// Carcass data is read only when the document parameters enable
						// slaughterhouse handling. A NoClassDefFoundError from that path is
						// swallowed, leaving the lot text as built so far.
						if(vettcapi==null)
							vettcapi=new ArrayList<MyHashMap>();

						try
						{
							ResultSet anacap=GlobsMac.findAnacapDocPrint(conn,context,gl,rs_dati.getString("movmag_date"),rs_dati.getString("movmag_numlotto"));
							if(anacap!=null)
							{
								// A certificate row is queued in vettcapi only when the species
								// has a certificate layout and its category enables certificate
								// printing. It carries document keys and the recipient address,
								// chosen by the same destination, free text, then fiscal domicile
								// order as settaVar(0).
								if(anacap.getString("macspecie_layoutcert").isEmpty()==false&&anacap.getBoolean("maccatspe_certprint")==true)
								{
									MyHashMap rowcapo=new MyHashMap();
									rowcapo.putRowRS(anacap,true);
									rowcapo.put("tesdoc_code",rs_dati.getString("tesdoc_code"));
									rowcapo.put("tesdoc_date",rs_dati.getString("tesdoc_date"));
									rowcapo.put("tesdoc_num",rs_dati.getInt("tesdoc_num"));
									rowcapo.put("tesdoc_group",rs_dati.getString("tesdoc_group"));
									rowcapo.put("tesdoc_typesogg",rs_dati.getInt("tesdoc_typesogg"));
									rowcapo.put("tesdoc_cliforcode",rs_dati.getInt("tesdoc_cliforcode"));
									rowcapo.put("movmag_descpro",rs_dati.getString("movmag_descpro"));
									if(rs_dati.getInt("tesdoc_typesogg")!=2)
									{
										rowcapo.put("soggetto_ragsoc",rs_dati.getString("clifor_ragsoc"));
										rowcapo.put("soggetto_ragind",rs_dati.getString("clifor_ragind"));
										rowcapo.put("soggetto_ragnum",rs_dati.getString("clifor_ragnum"));
										rowcapo.put("soggetto_ragcap",rs_dati.getString("clifor_ragcap"));
										rowcapo.put("soggetto_ragcom",rs_dati.getString("clifor_ragcom"));
										rowcapo.put("soggetto_ragprv",rs_dati.getString("clifor_ragprv"));

										if(rs_dati.getString("tesdoc_coddes_1").isEmpty()==false)
										{
											int varind_type=0;
											if(rs_dati.getInt("tesdoc_typesogg")==1)
												varind_type=1;

											ResultSet destin=Varind.findrecord(conn,varind_type,rs_dati.getInt("tesdoc_cliforcode"),rs_dati.getString("tesdoc_coddes_1"));
											if(destin!=null)
											{
												rowcapo.put("soggetto_ragsoc",destin.getString("varind_ragsoc"));
												rowcapo.put("soggetto_ragind",destin.getString("varind_ragind"));
												rowcapo.put("soggetto_ragnum",destin.getString("varind_ragnum"));
												rowcapo.put("soggetto_ragcap",destin.getString("varind_ragcap"));
												rowcapo.put("soggetto_ragcom",destin.getString("varind_ragcom"));
												rowcapo.put("soggetto_ragprv",destin.getString("varind_ragprv"));
												destin.close();
											}
										}
										else  	if(rs_dati.getString("tesdoc_descdes_1").isEmpty()==false)
											rowcapo.put("soggetto_ragsoc",rs_dati.getString("tesdoc_descdes_1"));
										else  	if(rs_dati.getString("clifor_domfis").isEmpty()==false)
										{
											ResultSet tabdoc=Tabdoc.findrecord(conn,rs_dati.getString("tesdoc_code"));
											if(tabdoc!=null&&(tabdoc.getInt("tabdoc_typedoc")==4||tabdoc.getInt("tabdoc_typedoc")==7||tabdoc.getInt("tabdoc_typedoc")==8))
											{
												tabdoc.close();

												int varind_type=2;
												if(rs_dati.getInt("tesdoc_typesogg")==1)
													varind_type=3;

												ResultSet domfis=Varind.findrecord(conn,varind_type,rs_dati.getInt("tesdoc_cliforcode"),rs_dati.getString("clifor_domfis"));
												if(domfis!=null)
												{
													rowcapo.put("soggetto_ragsoc",domfis.getString("varind_ragsoc"));
													rowcapo.put("soggetto_ragind",domfis.getString("varind_ragind"));
													rowcapo.put("soggetto_ragnum",domfis.getString("varind_ragnum"));
													rowcapo.put("soggetto_ragcap",domfis.getString("varind_ragcap"));
													rowcapo.put("soggetto_ragcom",domfis.getString("varind_ragcom"));
													rowcapo.put("soggetto_ragprv",domfis.getString("varind_ragprv"));
													domfis.close();
												}
											}
										}
									}

									vettcapi.add(rowcapo);
								}

								// Bovine lots add the animal code; swine lots add birth, raising
								// and slaughter countries, each "N.D." when missing, plus the
								// PESTSUI group description when the raising farm belongs to that
								// group.
								if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV))
								{
									if(anacap.getString("anacap_codcapo").isEmpty()==false)
										CC_VALUES.put("MACELL_LOTMACDESC",CC_VALUES.getString("MACELL_LOTMACDESC").concat(" - Codice capo: "+anacap.getString("anacap_codcapo")));
								}
								else  	if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_SUI))
								{
									String naznasc,nazingr,nazmac;
									naznasc=anacap.getString("naznasc.paesi_descript");
									if(naznasc==null)
										naznasc="N.D.";
									nazingr=anacap.getString("nazingr.paesi_descript");
									if(nazingr==null)
										nazingr="N.D.";
									nazmac=anacap.getString("nazmac.paesi_descript");
									if(nazmac==null)
										nazmac="N.D.";

									CC_VALUES.put("MACELL_LOTMACDESC",CC_VALUES.getString("MACELL_LOTMACDESC").concat(" - Nato in: "+naznasc));
									CC_VALUES.put("MACELL_LOTMACDESC",CC_VALUES.getString("MACELL_LOTMACDESC").concat(" - Allevato in: "+nazingr));
									CC_VALUES.put("MACELL_LOTMACDESC",CC_VALUES.getString("MACELL_LOTMACDESC").concat(" - Macellato in: "+nazmac));

									if(anacap.getString("allevingr.clifor_gruppo_1").equalsIgnoreCase("PESTSUI"))
									{
										ResultSet grpclifor=Grpclifor.findrecord(conn,"PESTSUI");
										if(grpclifor!=null)
										{
											CC_VALUES.put("MACELL_PESTSUI",grpclifor.getString("grpclifor_descript"));
											grpclifor.close();
										}
									}
								}
								else  if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_OVI)&&anacap.getString("anacap_catspec").equalsIgnoreCase("OVI1"))
								{
									// Ovine lots of category OVI1 add only raising and slaughter
									// countries, with the same "N.D." fallback.
									String nazingr,nazmac;
									nazingr=anacap.getString("nazingr.paesi_descript");
									if(nazingr==null)
										nazingr="N.D.";
									nazmac=anacap.getString("nazmac.paesi_descript");
									if(nazmac==null)
										nazmac="N.D.";

									CC_VALUES.put("MACELL_LOTMACDESC",CC_VALUES.getString("MACELL_LOTMACDESC").concat(" - Allevato in: "+nazingr));
									CC_VALUES.put("MACELL_LOTMACDESC",CC_VALUES.getString("MACELL_LOTMACDESC").concat(" - Macellato in: "+nazmac));
								}
								anacap.close();
							}
						}
						catch(NoClassDefFoundError e)
						{

						}
					}

					// The expiry date is appended only when no animal-origin phrase was added,
					// e.g. "Lotto: A12 - Scadenza: " plus the date in display format.
					if(Globs.checkNullEmptyDate(rs_dati.getString("movmag_dtscadenza"))==false&&CC_VALUES.getString("MACELL_LOTMACDESC").contains("Codice capo:")==false&&CC_VALUES.getString("MACELL_LOTMACDESC").contains("Allevato in:")==false&&CC_VALUES.getString("MACELL_LOTMACDESC").contains("Macellato in:")==false)
						CC_VALUES.put("MACELL_LOTMACDESC",CC_VALUES.getString("MACELL_LOTMACDESC").concat(" - Scadenza: "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_dati.getString("movmag_dtscadenza"))));
				}
			}
		}
		catch(SQLException e)
		{
			Globs.gest_errore(context,e,true,false);
		}

	}

	/**
	 * Writes a fixed sample page straight to a new command builder, replacing the instance print
	 * uses. It prints three texts on one line at horizontal positions 5 and 10, then two more
	 * lines, and closes the builder.
	 */
	public void prova1()
	{

		escp=new ESCPrinterText();
		if(escp.initialize())
		{
			escp.select10CPI();
			escp.selectLQPrinting();
			escp.setCharacterSet((char)0,(char)0,(char)0);
			escp.setPageLength(11);

			escp.print("PRIMA RIGA");
			escp.setAbsoluteHorizontalPosition((float)(5));
			escp.print("SECONDA COLONNA");
			escp.setAbsoluteHorizontalPosition((float)(10));
			escp.print("TERZA COLONNA");
			escp.lineFeed();
			escp.print("SECONDA RIGA");
			escp.lineFeed();
			escp.advanceVertical((float)(1.7));
			escp.print("TERZA RIGA");

			escp.formFeed();
			escp.close();
		}
		else
			System.out.println("Couldn't open stream to printer");
	}

	/**
	 * Builds a raw command string by hand and shows it in the print preview dialog, warning if the
	 * user cancels. It writes 20 numbered lines, each preceded by a two-byte position value.
	 */
	public  void prova2()
	{
		StringBuffer commands=new StringBuffer();

		commands.append((char)27);
		commands.append((char)64);

		commands.append((char)27);
		commands.append((char)67);
		commands.append((char)0);
		commands.append((char)11);

		for(int x=1;x<=20;x++)
		{

			// The position for line x is x/2.54 times 60, truncated, then split into low and high
			// bytes. For example, x = 1 gives 23 (low 23, high 0) and x = 20 gives 472 (low 216,
			// high 1).
			float inches=x/(float)(2.54);

			int units_low=(int)(inches*60)%256;
			int units_high=(int)(inches*60)/256;

			commands.append((char)27);
			commands.append((char)36);
			commands.append((char)units_low);
			commands.append((char)units_high);
			commands.append("riga "+x);
			commands.append((char)13);
			commands.append((char)10);
		}

		commands.append((char)12);

		boolean valoresel=Popup_Stampa.showDialog("Print_Preview","Stampa",null,commands.toString(),null,null,1);
		if(valoresel==false)
			Globs.mexbox(context,"Attenzione","Stampa annullata!",JOptionPane.WARNING_MESSAGE);
	}
}
