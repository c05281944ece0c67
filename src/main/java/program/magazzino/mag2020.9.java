package program.magazzino;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Varind;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;

public class mag2020 extends Application {

 public Connection conn = null;
 private MyHashMap CC_VALUES = null;
 private MyHashMap CF_VALUES = null;

 //------------------------------------------------------------------------------------
 // TOTALI DEL DOCUMENTO (PESI, COLLI, PALLET, CONTRASSEGNO) E DESTINAZIONE
 //------------------------------------------------------------------------------------
 private void calcolaTotaliPerProdotto(ResultSet rs) throws SQLException
 {
  // CC_VALUES holds the totals of this document only and is cleared on each call, while CF_VALUES
  // keeps adding across calls; it must be set up before the first call.
  CC_VALUES.clear();

   // pesi, colli, pallet, pallet srv, contrassegno ---------------------------------

   String query = "";
   // movimenti di magazzino del documento...
   query = " @AND movmag_codemov = ?";
   query = query + " @AND " + "movmag_code"        + " = ?";
   query = query + " @AND " + "movmag_date"        + " = ?";
   query = query + " @AND " + "movmag_num"         + " = ?";
   query = query + " @AND " + "movmag_group"       + " = ?";
   query = query + " @AND " + "movmag_typesogg"    + " = ?";
   query = query + " @AND " + "movmag_cliforcode"  + " = ?";
   query = query + " @AND " + "movmag_riga"        + " > "    + 0;
   query = query + " @AND " + "movmag_typemov"     + " <> "   + 1;
   query = query + setta_filtri_movmag();
   // Each condition starts with "@AND", so the first becomes WHERE and the rest AND; this works
   // only while the fixed conditions come before any added by setta_filtri_movmag().
   query = query.replaceFirst("@AND","WHERE");
   query = query.replaceAll("@AND","AND");
   query = "SELECT * FROM movmag LEFT JOIN anapro ON movmag_codepro = anapro_code" + query;
   PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
   ps.setString(1, rs.getString("tesdoc_codmovmag"));
   ps.setString(2, rs.getString("tesdoc_code"));
   ps.setString(3, rs.getString("tesdoc_date"));
   ps.setInt(4, rs.getInt("tesdoc_num"));
   ps.setString(5, rs.getString("tesdoc_group"));
   ps.setInt(6, rs.getInt("tesdoc_typesogg"));
   ps.setInt(7, rs.getInt("tesdoc_cliforcode"));
   ps.closeOnCompletion();
   // Parameters 1-7 follow the order of the seven "= ?" placeholders; riga > 0 and typemov <> 1
   // are literals, so adding or reordering a "?" filter means shifting every index below.
   ResultSet movmag = ps.executeQuery();
   // The cursor is advanced once here so the loop below can test isAfterLast(); with no rows the
   // result set is closed and every weight and package total stays as the clear() left it.
   if (!movmag.next())
   {
    movmag.close();
    movmag = null;
   }
   if (movmag != null)
   {
    while(!movmag.isAfterLast())
    {
     // unita' di peso: la quantita' e' gia' il peso //
     if (movmag.getString("movmag_unitamis").equalsIgnoreCase("GR") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("HG") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("KG") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("QL") ||
         movmag.getString("movmag_unitamis").equalsIgnoreCase("TN"))
     {
      // For GR, HG, KG, QL and TN the quantity is itself the weight and is added as is, without
      // conversion between these units, so lordo and netto get the same amount.
      CC_VALUES.put("CC_TOTPESOLORDO" , CC_VALUES.getDouble("CC_TOTPESOLORDO") + movmag.getDouble("movmag_quantita"));
      CC_VALUES.put("CC_TOTPESONETTO" , CC_VALUES.getDouble("CC_TOTPESONETTO") + movmag.getDouble("movmag_quantita"));
     }
     else
     {
      // Other units: unit weight times quantity, e.g. 3 pieces at 1.25 gross adds 3.75 to
      // CC_TOTPESOLORDO.
      CC_VALUES.put("CC_TOTPESOLORDO" , CC_VALUES.getDouble("CC_TOTPESOLORDO") + (movmag.getDouble("movmag_pesolordo") * movmag.getDouble("movmag_quantita")));
      CC_VALUES.put("CC_TOTPESONETTO" , CC_VALUES.getDouble("CC_TOTPESONETTO") + (movmag.getDouble("movmag_pesonetto") * movmag.getDouble("movmag_quantita")));
     }
     CC_VALUES.put("CC_TOTCOLLI"     , CC_VALUES.getDouble("CC_TOTCOLLI") + movmag.getDouble("movmag_numcolli"));
     CC_VALUES.put("CC_TOTPEZZI"     , CC_VALUES.getDouble("CC_TOTPEZZI") + movmag.getDouble("movmag_numpezzi"));
     movmag.next();
    }
    // tara ------------------------------------------------------------------------//
    Double taratotale = Globs.DEF_DOUBLE;
    // Tare applies only to the gross weight: packages times taracollo, rounded to 3 decimals, e.g.
    // 4 packages at 0.35 add 1.4.
    if(!txt_vett.get("taracollo").getDouble().equals(Globs.DEF_DOUBLE))
     taratotale = Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI") * txt_vett.get("taracollo").getDouble(),3);
    if(!taratotale.equals(Globs.DEF_DOUBLE))
     CC_VALUES.put("CC_TOTPESOLORDO"  , CC_VALUES.getDouble("CC_TOTPESOLORDO") + taratotale);
    // arrotondamento --------------------------------------------------------------//
    CC_VALUES.put("CC_TOTPESOLORDO"  , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESOLORDO"),3));
    CC_VALUES.put("CC_TOTPESONETTO"  , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESONETTO"),3));
    CC_VALUES.put("CC_TOTCOLLI"      , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTCOLLI"),3));
    CC_VALUES.put("CC_TOTPEZZI"      , Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPEZZI"),3));
    // conversione pesi -> gr //
    CC_VALUES.put("CC_TOTPESOLORDO_GR" , (Globs.DoubleRound(CC_VALUES.getDouble("CC_TOTPESOLORDO"),3) * 1000));
    movmag.close();
   }

   // PALLET
   CC_VALUES.put("CC_PACKTYPE"     , "KT");
   CC_VALUES.put("CC_TOTPALLET"    , rs.getDouble("tesdoc_totpallet"));
   CC_VALUES.put("CC_TOTPALLSVR"   , rs.getDouble("tesdoc_totpallsvr"));

   // CONTRASSEGNO
   if(!rs.getString("tesdoc_codpag").isEmpty())
   {
    // The cash on delivery amount is set only when the payment code is found and marked contrass;
    // otherwise any previous value was removed by clear().
    ResultSet tabpag = Tabpag.findrecord(conn, rs.getString("tesdoc_codpag"));
    if (tabpag != null)
    {
     if(tabpag.getBoolean("tabpag_contrass"))
     {
      // importo contrassegno //
      CC_VALUES.put("CC_CONTRASSEGNO"     , rs.getDouble("tesdoc_impdoc"));
      CC_VALUES.put("CC_CONTRASSEGNO_VAL" , "EUR");
      CC_VALUES.put("CC_CONTRASSEGNO_MOD" , "CE");
      // importo contrassegno in centesimi //
      CC_VALUES.put("CC_CONTRASSEGNO_CENT", (Globs.DoubleRound(CC_VALUES.getDouble("CC_CONTRASSEGNO"),2) * 100));
     }
     tabpag.close();
    }
   }
   CC_VALUES.put("CC_DTCONSTASS"   , Globs.DEF_STRING);
   // A delivery date is shown only when it is set and differs from the document date; otherwise
   // the key holds DEF_STRING.
   if (!Globs.checkNullEmptyDate(rs.getString("tesdoc_dtcons_1")) &&
       !rs.getString("tesdoc_dtcons_1").equalsIgnoreCase(rs.getString("tesdoc_date")))
    CC_VALUES.put("CC_DTCONSTASS"  , rs.getString("tesdoc_dtcons_1"));

   // totali generali ------------------------------------------------------------------------------------
   CF_VALUES.put("CF_TOTPESOLORDO" , CF_VALUES.getDouble("CF_TOTPESOLORDO") + CC_VALUES.getDouble("CC_TOTPESOLORDO"));
   CF_VALUES.put("CF_TOTPESONETTO" , CF_VALUES.getDouble("CF_TOTPESONETTO") + CC_VALUES.getDouble("CC_TOTPESONETTO"));
   CF_VALUES.put("CF_TOTCOLLI"     , CF_VALUES.getDouble("CF_TOTCOLLI") + CC_VALUES.getDouble("CC_TOTCOLLI"));
   CF_VALUES.put("CF_TOTPEZZI"     , CF_VALUES.getDouble("CF_TOTPEZZI") + CC_VALUES.getDouble("CC_TOTPEZZI"));
   CF_VALUES.put("CF_TOTPALLET"    , CF_VALUES.getDouble("CF_TOTPALLET") + CC_VALUES.getDouble("CC_TOTPALLET"));
   CF_VALUES.put("CF_TOTPALLSVR"   , CF_VALUES.getDouble("CF_TOTPALLSVR") + CC_VALUES.getDouble("CC_TOTPALLSVR"));
   CF_VALUES.put("CF_CONTRASSEGNO" , CF_VALUES.getDouble("CF_CONTRASSEGNO") + CC_VALUES.getDouble("CC_CONTRASSEGNO"));
   // inizializzo variabili //
   CC_VALUES.put("VARIND_PIVACF"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGSOC"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGIND"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGNUM"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGCAP"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGCOM"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGPRV"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_RAGNAZ"      , Globs.DEF_STRING);
   CC_VALUES.put("VARIND_TELEFONO_1"  , Globs.DEF_STRING);
   // tipo soggetto diverso da 2: leggi riferimenti fiscali //
   if (rs.getInt("tesdoc_typesogg") != 2)
   {
    // partita iva o codice fiscale //
    if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))) CC_VALUES.put("VARIND_PIVACF" , rs.getString("clifor_ragpiva"));
    else if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) CC_VALUES.put("VARIND_PIVACF" , rs.getString("clifor_ragcf"));
   }
   // Destination order: no code and no description gives the customer/supplier address; a
   // description alone fills only the company name; a code reads the alternate address.
   if (rs.getString("tesdoc_coddes_1").isEmpty())
   {
    // nessuna destinazione in tesdoc: dati del cliente/fornitore //
    if (rs.getString("tesdoc_descdes_1").isEmpty())
    {
     CC_VALUES.put("VARIND_RAGSOC"      , rs.getString("clifor_ragsoc"));
     CC_VALUES.put("VARIND_RAGIND"      , rs.getString("clifor_ragind"));
     CC_VALUES.put("VARIND_RAGNUM"      , rs.getString("clifor_ragnum"));
     CC_VALUES.put("VARIND_RAGCAP"      , rs.getString("clifor_ragcap"));
     CC_VALUES.put("VARIND_RAGCOM"      , rs.getString("clifor_ragcom"));
     CC_VALUES.put("VARIND_RAGPRV"      , rs.getString("clifor_ragprv"));
     CC_VALUES.put("VARIND_RAGNAZ"      , rs.getString("clifor_ragnaz"));
     CC_VALUES.put("VARIND_TELEFONO_1"  , rs.getString("clifor_telefono_1"));
    }
    else
    {
     CC_VALUES.put("VARIND_RAGSOC"      , rs.getString("tesdoc_descdes_1"));
    }
   }
   // altrimenti leggi la destinazione con il codice variazione di tesdoc //
   else if (rs.getInt("tesdoc_typesogg") != 2)
   {
    Integer varind_type = 0;
    // varind_type is 1 only when typesogg is 1, and 0 for every other value.
    if(rs.getInt("tesdoc_typesogg") == 1) varind_type = 1;
    ResultSet varind = Varind.findrecord(conn,varind_type,rs.getInt("tesdoc_cliforcode"), rs.getString("tesdoc_coddes_1"));
    // If no alternate address is found, the fields keep the DEF_STRING values set above.
    if(varind != null)
    {
     CC_VALUES.put("VARIND_RAGSOC"      , varind.getString("varind_ragsoc"));
     CC_VALUES.put("VARIND_RAGIND"      , varind.getString("varind_ragind"));
     CC_VALUES.put("VARIND_RAGNUM"      , varind.getString("varind_ragnum"));
     CC_VALUES.put("VARIND_RAGCAP"      , varind.getString("varind_ragcap"));
     CC_VALUES.put("VARIND_RAGCOM"      , varind.getString("varind_ragcom"));
     CC_VALUES.put("VARIND_RAGPRV"      , varind.getString("varind_ragprv"));
     CC_VALUES.put("VARIND_RAGNAZ"      , varind.getString("varind_ragnaz"));
     CC_VALUES.put("VARIND_TELEFONO_1"  , varind.getString("varind_telefono_1"));
     varind.close();
    }
   }
 }
}
