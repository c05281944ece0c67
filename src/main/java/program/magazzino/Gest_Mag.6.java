package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felmovmag;
import program.db.aziendali.Movpes;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Builds and keeps the in-memory list of warehouse movement rows, vett_movmag, for one document,
 * together with the parameters in pardoc and tabdoc used while computing rows.
 */
public class Gest_Mag 
{
	private Connection conn=null;
	private Component context=null;
	private Gest_Lancio gl=null;
	public ArrayList<MyHashMap> vett_movmag=null;
	public MyHashMap	pardoc=null;
	public MyHashMap	tabdoc=null;
	public static int MAX_MOVMAG_ROWS=5001;
	public static String	RAGGRARTCODE="#RAGGRART#";

	/**
	 * Copies every row of rs into vett_movmag. When newcode is set, each row is moved to the new
	 * document key. When estdocorig is true, each row is linked back to its source document. When
	 * addqtaprod is true, rows are merged by article. rs must be scrollable because first() and
	 * isAfterLast() are used.
	 */
	public void add_movmag_RS(ResultSet rs,boolean deleterows,boolean addqtazero,boolean addqtaprod,String newcode,String newdate,
			Integer newnum,String newgroup,String newdepos,Integer typesogg,Integer cliforcode,boolean estdocorig)
	{
		// When deleterows is false, the rows are appended to the current list. In that case
		// vett_movmag must already exist, or the size checks below will fail.
		if(deleterows)
			vett_movmag=new ArrayList<MyHashMap>();
		
		boolean check_time=false;
		
		ArrayList<MyHashMap> vett_aliq=null;
		ArrayList<MyHashMap> vett_movpes=null;
		ArrayList<MyHashMap> vett_datigest=null;
		ArrayList<MyHashMap> vett_macmov=null;
		
		try 
		{
			if(rs!=null)
			if(rs.first()==true)
			{
				Integer typedoc_orig=null;
				Integer typedoc_dest=null;
				
				// Both document types are read only when the rows are being moved to a new
				// document code. If either type is not found, the order-reset and origin-link
				// blocks below are skipped.
				if(newcode!=null && !newcode.isEmpty())
				{
					ResultSet tabdoc=Tabdoc.findrecord(conn,rs.getString("movmag_code"));
					if(tabdoc!=null)
						typedoc_orig=tabdoc.getInt("tabdoc_typedoc");
					tabdoc=Tabdoc.findrecord(conn,newcode);
					if(tabdoc!=null)
						typedoc_dest=tabdoc.getInt("tabdoc_typedoc");
				}
				
				// All VAT rates are loaded once, before the loop, and reused for every row's VAT
				// calculation.
				ResultSet tabiva=Tabiva.findrecord(conn,null);
				if(tabiva!=null)
				{
					vett_aliq=DatabaseActions.getArrayListFromRS(tabiva,null,true);
					tabiva.close();
				}
				
				// The weighing rows are looked up only by the key of the first rs row. This
				// assumes every row in rs belongs to the same document.
				ResultSet movpes=Movpes.findrecord(conn,rs.getString("movmag_code"),rs.getString("movmag_date"),rs.getInt("movmag_num"),rs.getString("movmag_group"),rs.getInt("movmag_typesogg"),rs.getInt("movmag_cliforcode"),null,null);
				if(movpes!=null)
				{
					vett_movpes=DatabaseActions.getArrayListFromRS(movpes,null,true);
					movpes.close();
				}
				
				ResultSet felmovmag=Felmovmag.findrecord(conn,rs.getString("movmag_code"),rs.getString("movmag_date"),rs.getInt("movmag_num"),rs.getString("movmag_group"),rs.getInt("movmag_typesogg"),rs.getInt("movmag_cliforcode"),null,null);
				if(felmovmag!=null)
				{
					vett_datigest=DatabaseActions.getArrayListFromRS(felmovmag,null,true);
					felmovmag.close();
				}
				
				// Livestock movements are loaded only when the document's subject type is 1. A
				// failure here is printed and the rows are still copied without them.
				if(rs.getInt("movmag_typesogg")==1)
				{
					String desc_catspe=", CASE WHEN maccatspe_descript IS NOT NULL THEN CONCAT(maccatspe_codecatspe, ' - ', maccatspe_descript) ELSE '' END AS desc_anacap_catspec";
					String desc_allevnasc=", CASE WHEN allevnasc.clifor_ragsoc IS NOT NULL THEN CONCAT(allevnasc.clifor_ragsoc, ' (', allevnasc.clifor_ragnaz, ' )') ELSE '' END AS desc_anacap_allevnasc";
					String desc_allevingr=", CASE WHEN allevingr.clifor_ragsoc IS NOT NULL THEN CONCAT(allevingr.clifor_ragsoc, ' (', allevingr.clifor_ragnaz, ' )') ELSE '' END AS desc_anacap_allevingr";
					String query="SELECT *"+desc_catspe+desc_allevnasc+desc_allevingr+
							" FROM macmov"+
							" LEFT JOIN anacap"+
							" ON anacap_specie = macmov_specie"+
							" AND anacap_codcapo = macmov_codcapo"+
							" AND anacap_anno = macmov_anno"+
							" AND anacap_numint = macmov_numint"+
							" LEFT JOIN maccatspe"+
							" ON maccatspe_codespecie = anacap_specie"+
							" AND maccatspe_codecatspe = anacap_catspec"+
							" LEFT JOIN clifor AS allevnasc"+
							" ON allevnasc.clifor_codetype = "+Clifor.TYPE_FOR+
							" AND allevnasc.clifor_code = anacap_allevnasc"+
							" LEFT JOIN clifor AS allevingr"+
							" ON allevingr.clifor_codetype = "+Clifor.TYPE_FOR+
							" AND allevingr.clifor_code = anacap_allevingr"+
							" WHERE macmov_codemov = ?"+
							" AND macmov_code = ?"+
							" AND macmov_date = ?"+
							" AND macmov_num = ?"+
							" AND macmov_group = ?"+
							" AND macmov_type = ?"+
							" AND macmov_cliforcode = ?"+
							" ORDER BY macmov_riga ASC,macmov_sottoriga ASC";
					try
					{
						PreparedStatement ps=conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
						ps.setString(1,rs.getString("movmag_codemov"));
						ps.setString(2,rs.getString("movmag_code"));
						ps.setString(3,rs.getString("movmag_date"));
						ps.setInt(4,rs.getInt("movmag_num"));
						ps.setString(5,rs.getString("movmag_group"));
						ps.setInt(6,rs.getInt("movmag_typesogg"));
						ps.setInt(7,rs.getInt("movmag_cliforcode"));
						ResultSet macmov = ps.executeQuery();
						if(macmov!=null)
						{
							vett_macmov=DatabaseActions.getArrayListFromRS(macmov,null,true);
							macmov.close();
						}
						ps.close();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
				
				int num=1;
				
				MyHashMap row=null;
				
				while(rs.isAfterLast()==false)
				{
					if(check_time==true)
						System.out.println("copia su vettore record "+(num++)+" = "+Globs.logdf.format(new Date()));
					
					// When addqtazero is false, rows with movement type 0 and a default quantity
					// are skipped. The cursor must still advance before continue, or the loop
					// would never end.
					if(addqtazero==false && rs.getInt("movmag_typemov")==0 && rs.getDouble("movmag_quantita")==Globs.DEF_DOUBLE.doubleValue())
					{
						rs.next();
						continue;
					}
					
					row=new MyHashMap();
					row.putRowRS(rs,true);
					if(newcode!=null && !newcode.isEmpty())
					{
						row.put("movmag_code",newcode);
						row.put("movmag_date",newdate);
						row.put("movmag_num",newnum);
						row.put("movmag_group",newgroup);
						row.put("movmag_typesogg",typesogg);
						row.put("movmag_cliforcode",cliforcode);
					}
					if(!Globs.checkNullEmpty(newdepos))
					{
						row.put("movmag_codedep",newdepos);
					}
					if(typedoc_orig!=null && typedoc_dest!=null)
					{
						// When the source document type is not 1, a row that points to an order
						// has that link cleared, so the new document does not carry it over.
						if(!typedoc_orig.equals(1))
						if(!row.getString("movmag_codedocorder").isEmpty())
						{
							//azzera i riferimenti all'ordine
							row.put("movmag_statusorder",0);
							row.put("movmag_codedocorder",Globs.DEF_STRING);
							row.put("movmag_dtdocorder",Globs.DEF_DATE);
							row.put("movmag_numdocorder",Globs.DEF_INT);
							row.put("movmag_groupdocorder",Globs.DEF_STRING);
							row.put("movmag_rigadocorder",Globs.DEF_INT);
						}
					}
					if(estdocorig==true)
					{
						if(typedoc_orig!=null && typedoc_dest!=null)
						{
							// When the source is of type 1 and the target is not, each row is
							// marked with status 3 and points back to its source line. The source
							// key comes from rs, because row already holds the new key.
							if(typedoc_orig.equals(1) && !typedoc_dest.equals(1))
							{
								//collega la riga al documento d'origine
								row.put("movmag_statusorder",3);
								row.put("movmag_codedocorder",rs.getString("movmag_code"));
								row.put("movmag_dtdocorder",rs.getString("movmag_date"));
								row.put("movmag_numdocorder",rs.getInt("movmag_num"));
								row.put("movmag_groupdocorder",rs.getString("movmag_group"));
								row.put("movmag_rigadocorder",rs.getInt("movmag_riga"));
							}
						}
						if(typedoc_orig!=null)
						{
							if(typedoc_orig.equals(2) || typedoc_orig.equals(3))
							{
								row.put("movmag_origdoccode",rs.getString("movmag_code"));
								row.put("movmag_origdocdate",rs.getString("movmag_date"));
								row.put("movmag_origdocnum",rs.getInt("movmag_num"));
								
								// When rows are merged, the origin group is replaced by
								// RAGGRARTCODE, because a merged row no longer maps to a single
								// source line.
								if(addqtaprod==true)
									row.put("movmag_origdocgroup",RAGGRARTCODE);
								else
									row.put("movmag_origdocgroup",rs.getString("movmag_group"));
								
								row.put("movmag_origdocriga",rs.getInt("movmag_riga"));
							
								if(pardoc!=null)
									if(pardoc.getBoolean("pardoc_flagqtanettresi")==true)
										if(row.getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE)>0)
											if(row.getDouble("movmag_vuotiresi").compareTo(Globs.DEF_DOUBLE)>0)
											{
												// The returned empties are subtracted from the
												// quantity only when both values are positive, and
												// the amount is then recalculated. For example, a
												// quantity of 10 with 2 returned empties gives 8.
												Double diffqta=row.getDouble("movmag_quantita")-row.getDouble("movmag_vuotiresi");
												row.put("movmag_quantita",diffqta);
												row=calcola_importo(row,false);
											}
							}
						}
					}
					row.put("listin_prezmin",Globs.DEF_DOUBLE);
					// OLDROW marks rows that were loaded from an existing document rather than
					// typed in.
					row.put("OLDROW",new Boolean(true));
					Integer find=null;
					//raggruppa le righe con stesso articolo, iva, omaggio e deposito
					if(addqtaprod==true)
					{
						// The first earlier row with the same article, VAT code, free-goods flag
						// and deposit receives this row's quantities. The match on article code is
						// case-sensitive, while the other string matches ignore case.
						for(int x=0;x<vett_movmag.size();x++)
						{
							if(vett_movmag.get(x).getString("movmag_codepro").equals(row.getString("movmag_codepro")))
							if(vett_movmag.get(x).getString("movmag_codiva").equalsIgnoreCase(row.getString("movmag_codiva")))
							if(vett_movmag.get(x).getBoolean("movmag_omaggio").equals(row.getBoolean("movmag_omaggio")))
							if(vett_movmag.get(x).getString("movmag_codedep").equalsIgnoreCase(row.getString("movmag_codedep")))
							{
								find=x;
								break;
							}
						}
					}
					
					if(find!=null)
					{
						MyHashMap oldrow=vett_movmag.get(find);
						// The quantity is rounded to 3 decimals, but the other sums are not.
						// Discounts are reset to the default, since the merged lines may have had
						// different discounts. The average price and VAT are then recalculated for
						// the merged row.
						oldrow.put("movmag_quantita",Globs.DoubleRound(oldrow.getDouble("movmag_quantita")+row.getDouble("movmag_quantita"),3));
						oldrow.put("movmag_sconto_1",Globs.DEF_DOUBLE);
						oldrow.put("movmag_sconto_2",Globs.DEF_DOUBLE);
						oldrow.put("movmag_sconto_3",Globs.DEF_DOUBLE);
						oldrow.put("movmag_sconto_4",Globs.DEF_DOUBLE);
						oldrow.put("movmag_imponettiva",oldrow.getDouble("movmag_imponettiva")+row.getDouble("movmag_imponettiva"));
						oldrow.put("movmag_impolordiva",oldrow.getDouble("movmag_impolordiva")+row.getDouble("movmag_impolordiva"));
						oldrow.put("movmag_pesonetto",oldrow.getDouble("movmag_pesonetto")+row.getDouble("movmag_pesonetto"));
						oldrow.put("movmag_pesolordo",oldrow.getDouble("movmag_pesolordo")+row.getDouble("movmag_pesolordo"));
						oldrow.put("movmag_vuoticons",oldrow.getDouble("movmag_vuoticons")+row.getDouble("movmag_vuoticons"));
						oldrow.put("movmag_vuotiresi",oldrow.getDouble("movmag_vuotiresi")+row.getDouble("movmag_vuotiresi"));
						oldrow.put("movmag_numpezzi",oldrow.getDouble("movmag_numpezzi")+row.getDouble("movmag_numpezzi"));
						oldrow.put("movmag_numcolli",oldrow.getDouble("movmag_numcolli")+row.getDouble("movmag_numcolli"));
						
						vett_movmag.set(find,oldrow);
						calcola_prezmedio_riga(vett_movmag,find);
						calcola_iva_riga(vett_movmag,find,vett_aliq);
					}
					else
					{
						// Only new rows count toward the limit, so merged rows never trigger it.
						// On reaching the limit the user is warned and loading stops, and the rows
						// already added are kept.
						if(vett_movmag.size()>=MAX_MOVMAG_ROWS)
						{
							Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",2);
							return;
						}
						
						if(vett_movpes!=null && vett_movpes.size()>0)
						{
							ArrayList<MyHashMap> tmpvett=null;
							
							// The list is walked backwards so that remove(x) does not shift
							// indexes that have not been visited yet. Each child row is handed to
							// the first row with the same line number and then removed, so a
							// duplicated line number gets no children the second time.
							for(int x=vett_movpes.size()-1;x>=0;x--)
							{
								if(vett_movpes.get(x).getInt("movpes_rigamov").equals(rs.getInt("movmag_riga")))
								{
									if(tmpvett==null)
										tmpvett=new ArrayList<MyHashMap>();
									tmpvett.add(Globs.copy_hashmap(vett_movpes.get(x)));
									vett_movpes.remove(x);
								}
							}
							
							if(tmpvett!=null)
								row.put("vett_movpes",tmpvett);
						}
						if(vett_datigest!=null && vett_datigest.size()>0)
						{
							ArrayList<MyHashMap> tmpvett=null;
							
							for(int x=vett_datigest.size()-1;x>=0;x--)
							{
								if(vett_datigest.get(x).getInt("felmovmag_rigamov").equals(rs.getInt("movmag_riga")))
								{
									if(tmpvett==null)
										tmpvett=new ArrayList<MyHashMap>();
									tmpvett.add(Globs.copy_hashmap(vett_datigest.get(x)));
									vett_datigest.remove(x);
								}
							}
							
							if(tmpvett!=null)
								row.put("vett_altrdatigest",tmpvett);
						}
						if(vett_macmov!=null && vett_macmov.size()>0)
						{
							ArrayList<MyHashMap> tmpvett=null;
							
							for(int x=vett_macmov.size()-1;x>=0;x--)
							{
								if(vett_macmov.get(x).getInt("macmov_riga").equals(rs.getInt("movmag_riga")))
								{
									if(tmpvett==null)
										tmpvett=new ArrayList<MyHashMap>();
									tmpvett.add(Globs.copy_hashmap(vett_macmov.get(x)));
									vett_macmov.remove(x);
								}
							}
							
							// Sub-lines are put back in sub-row order, since the reverse walk
							// above collected them in descending order.
							if(tmpvett!=null)
							Collections.sort(tmpvett,new Comparator<MyHashMap>()
									{
							       @Override
							       public int compare(MyHashMap o1, MyHashMap o2) 
							       {
							    	   return o1.getInt("macmov_sottoriga").compareTo(o2.getInt("macmov_sottoriga"));
							       }
									});
							
							if(tmpvett!=null)
								row.put("vett_macmov",tmpvett);
						}
						
						vett_movmag.add(row);
						// The amount and VAT are computed on the last row, which is the one just
						// added.
						calcola_importo_riga(vett_movmag,vett_movmag.size()-1);
						calcola_iva_riga(vett_movmag,vett_movmag.size()-1,vett_aliq);
					}
					
					rs.next();
				}
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	
}
