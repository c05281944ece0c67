package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Tabiva;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Cont {

    public static boolean getRiportoSaldo(Connection conn,Component context,String progname,MyHashMap values) {
        boolean ret = false;
        String tmpstring;
        String table = "movcon";
        DatabaseActions tab;
        if (values == null) return false;
        //se è impostato il primo dell'anno allora non calcolo il riporto del saldo
        Calendar datecal = Globs.chartocalendar(values.getDateDB("movcon_date"));
        if (datecal == null) return false;
        if (values.getInt("tipostampa").equals(0)) {
          if (datecal.get(Calendar.DAY_OF_MONTH) == 1 && datecal.get(Calendar.MONTH) == 0) {
            return false;
          }
        }
        tmpstring = "";
        if (values.containsKey("movcon_tipoconto")) tmpstring = tmpstring.concat(" @AND movcon_tipoconto")
                +" = "+values.getInt("movcon_tipoconto");
        if (values.containsKey("movcon_typepartita")) {
          if (!values.getInt("movcon_typepartita").equals(0)) {
          	tmpstring = tmpstring.concat(" @AND movcon_typepartita")+" <> "+0;
          }
          else tmpstring = tmpstring.concat(" @AND movcon_typepartita")
                +" = "+values.getInt("movcon_typepartita");
        }
        if (values.containsKey("movcon_mastro")) tmpstring = tmpstring.concat(" @AND movcon_mastro")
                +" = "+values.getInt("movcon_mastro");
        if (values.containsKey("movcon_conto")) tmpstring = tmpstring.concat(" @AND movcon_conto")
                +" = "+values.getInt("movcon_conto");
        if (values.containsKey("movcon_sottoconto")) tmpstring = tmpstring.concat(" @AND movcon_sottoconto")
                +" = "+values.getInt("movcon_sottoconto");
        if (values.containsKey("movcon_causconta")) tmpstring = tmpstring.concat(values.getString("movcon_causconta"));
        //con tipostampa 1 escludo i movimenti senza riferimento al documento
        if (values.getInt("tipostampa").equals(1)) {
            tmpstring = tmpstring.concat(" @AND movcon_rifdoccode <> '"+Globs.DEF_STRING+"'");
            tmpstring = tmpstring.concat(" @AND movcon_rifdocdate <> '"+Globs.DEF_DATE+"'");
        }
        //prendo i movimenti con data precedente a quella richiesta
        if (values.containsKey("movcon_date")) {
            if (values.getInt("tipostampa").equals(1)) tmpstring = tmpstring.concat(" @AND movcon_date > '"+Globs.DEF_DATE+"'");
            else tmpstring = tmpstring.concat(" @AND movcon_date >= '"+datecal.get(Calendar.YEAR)+"-01-01"+"'");
        	tmpstring = tmpstring.concat(" @AND movcon_date < '"+values.getDateDB("movcon_date")+"'");
        }
        tmpstring = tmpstring.replaceFirst("@AND", "WHERE");
        tmpstring = tmpstring.replaceAll("@AND", "AND");
        String query = "SELECT movcon_date,movcon_importo, "+
                       "CASE movcon_sezione "+
                       "WHEN 0 THEN movcon_importo "+
                       "END AS 'importo_dare',  "+
                       "CASE movcon_sezione "+
                       "WHEN 1 THEN movcon_importo "+
                       "END AS 'importo_avere' "+
                       "FROM "+table+tmpstring+" ORDER BY "+"movcon_date";
        tab = new DatabaseActions(context,conn,table,progname,true,false,false);
        ResultSet rs = tab.selectQuery(query);
        if (rs != null) {
          Double acc_dare = Globs.DEF_DOUBLE;
          Double acc_avere = Globs.DEF_DOUBLE;
          Double saldo = Globs.DEF_DOUBLE;
          try {
            while (!rs.isAfterLast()) {
              //salvo la data dell'ultimo movimento letto
              values.put("dtripsaldo",rs.getString("movcon_date"));
              acc_dare = acc_dare+rs.getDouble("importo_dare");
              acc_avere = acc_avere+rs.getDouble("importo_avere");
              rs.next();
            }
          }
          catch (SQLException e) {Globs.gest_errore(context,e,true,false);}
        acc_dare = Globs.DoubleRound(acc_dare,Main.gv.decconto);
        acc_avere = Globs.DoubleRound(acc_avere,Main.gv.decconto);
        saldo = Globs.DoubleRound(acc_dare-acc_avere,Main.gv.decconto);
        values.put("valripdare",acc_dare);
        values.put("valripavere",acc_avere);          
        values.put("valripsaldo",saldo);          
        ret = true;        
        }
        else {
          values.put("dtripsaldo",values.getString("movcon_date"));          
          values.put("valripdare",Globs.DEF_DOUBLE);
          values.put("valripavere",Globs.DEF_DOUBLE);          
          values.put("valripsaldo",Globs.DEF_DOUBLE);          
          ret = true;
        }
        return ret;
    }
    
    public static ArrayList<MyHashMap> calcola_ventilazione(Connection conn,Component context,String progname,String codregiva,Calendar dateiniz,Calendar datefine) {
      ArrayList<MyHashMap> vett_vent = null;
      DatabaseActions tab;
      String table;
      
      try {
      String dateinizanno = dateiniz.get(Calendar.YEAR)+"-01-01";
      //seleziono tutti i movimenti relativi al registro iva indicato
      table = "ivamov";
      String tmp_query = "SELECT * FROM "+table+
      " LEFT JOIN tabiva ON ivamov_codiva = tabiva_code"+
      " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
      String tmpstring = " @AND ivamov_codregiva = '"+codregiva+"'";
      if (dateiniz != null)
        tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" >= '"+Globs.calendartochar(dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
      if (datefine != null)
        tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" <= '"+Globs.calendartochar(datefine,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
      tmpstring = tmpstring.replaceFirst("@AND","WHERE");
      tmpstring = tmpstring.replaceAll("@AND","AND");
      tmp_query = tmp_query.concat(tmpstring);
      tmp_query = tmp_query.concat(" ORDER BY "+"ivamov_codiva");
      //calcolo l'imponibile totale del periodo da ripartire fra le aliquote di ventilazione
      int x;
      Double vent_imponib = Globs.DEF_DOUBLE;
      tab = new DatabaseActions(context,conn,table,progname,false,false,false);
      ResultSet rs_vent = tab.selectQuery(tmp_query);
      if (rs_vent != null) {
        while (!rs_vent.isAfterLast()) {
          vent_imponib = vent_imponib+rs_vent.getDouble("ivamov_imponibile");
          rs_vent.next();
        }
      }
      if (vent_imponib.equals(Globs.DEF_DOUBLE)) return vett_vent;
      //cerco il registro di acquisti relativo alla ventilazione iva
      tab = new DatabaseActions(context,conn,"tabvent",progname,false,false,false);
      ResultSet tabvent = tab.select();
      if (tabvent != null) {
        //seleziono tutti i movimenti relativi al registro iva acquisti con ventilazione    	
        table = "ivamov";
        tmpstring = " @AND ivamov_codregiva = '"+tabvent.getString("tabvent_code")+"'";
        if (dateinizanno != null && !dateinizanno.isEmpty())
          tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" >= '"+dateinizanno+"'";
        if (datefine != null)
          tmpstring = tmpstring+" @AND "+"ivamov_date"
            +" <= '"+Globs.calendartochar(datefine,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
        tmpstring = tmpstring.replaceFirst("@AND","WHERE");
        tmpstring = tmpstring.replaceAll("@AND","AND");
        String acq_query = "SELECT * FROM "+table+
          " LEFT JOIN tabiva ON ivamov_codiva = tabiva_code"+
          " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code"+
          tmpstring+" ORDER BY "+"ivamov_codiva";
        tab = new DatabaseActions(context,conn,table,progname,false,false,false);
        ResultSet rs_acq = tab.selectQuery(acq_query);
        if (rs_acq != null) {
          vett_vent = new ArrayList<>();  
          //creo la struttura dei dati generali
          for (x=1;x<10;x++) {
            if (!tabvent.getString("tabvent_codivaacq_"+x).isEmpty() && !tabvent.getString("tabvent_codivacor_"+x).isEmpty()) {
              MyHashMap valiva = new MyHashMap();
              valiva.put("CC_CODIVA",tabvent.getString("tabvent_codivacor_"+x));
              ResultSet tmpiva = Tabiva.findrecord(conn,valiva.getString("CC_CODIVA"));
              if (tmpiva != null) {
                valiva.put("CC_PERCIVA",tmpiva.getDouble("tabiva_percaliq"));
                valiva.put("CC_DESIVA",tmpiva.getString("tabiva_descript"));
                valiva.put("CC_IMPONALIQ",Globs.DEF_DOUBLE);
                valiva.put("CC_IMPOSALIQ",Globs.DEF_DOUBLE);
                valiva.put("CC_TOTALIQ",Globs.DEF_DOUBLE);
                valiva.put("CC_PERCTOT",Globs.DEF_DOUBLE);
                valiva.put("CC_CODIVAACQ",tabvent.getString("tabvent_codivaacq_"+x));
                tmpiva = Tabiva.findrecord(conn,valiva.getString("CC_CODIVAACQ"));
                if (tmpiva != null) {
                  valiva.put("CC_PERCIVAACQ",tmpiva.getDouble("tabiva_percaliq"));
                  valiva.put("CC_DESIVAACQ",tmpiva.getString("tabiva_descript"));
                  valiva.put("CC_IMPONACQ",Globs.DEF_DOUBLE);
                  valiva.put("CC_IMPOSACQ",Globs.DEF_DOUBLE);
                  valiva.put("CC_TOTACQ",Globs.DEF_DOUBLE);
                  vett_vent.add(valiva);
                }
              }
            }
          }
          //accumulo gli acquisti per codice iva di acquisto
          while (!rs_acq.isAfterLast()) {
            Double tmp_imponib = Globs.DEF_DOUBLE;
            Double tmp_imposta = Globs.DEF_DOUBLE; 
            //i documenti di tipo 7 vengono sempre sommati con segno negativo
            if (rs_acq.getInt("tabdoc_typedoc") == 7) {
              if (rs_acq.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
                tmp_imponib = tmp_imponib+rs_acq.getDouble("ivamov_imponibile");
              else tmp_imponib = tmp_imponib+(-rs_acq.getDouble("ivamov_imponibile"));
              if (rs_acq.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
                tmp_imposta = tmp_imposta+rs_acq.getDouble("ivamov_imposta");
              else tmp_imposta = tmp_imposta+(-rs_acq.getDouble("ivamov_imposta"));
            }
            else {
              tmp_imponib = tmp_imponib+rs_acq.getDouble("ivamov_imponibile");
              tmp_imposta = tmp_imposta+rs_acq.getDouble("ivamov_imposta");
            }  
            int trovato = -1;
            for (x=0;x<vett_vent.size();x++) {
              if (vett_vent.get(x).getString("CC_CODIVAACQ").equalsIgnoreCase(rs_acq.getString("ivamov_codiva"))) trovato = x;    	        
            }
            if (trovato != -1) {
              vett_vent.get(trovato).put("CC_IMPONACQ",vett_vent.get(trovato).getDouble("CC_IMPONACQ")+tmp_imponib);
              vett_vent.get(trovato).put("CC_IMPOSACQ",vett_vent.get(trovato).getDouble("CC_IMPOSACQ")+tmp_imposta);
              vett_vent.get(trovato).put("CC_TOTACQ",vett_vent.get(trovato).getDouble("CC_TOTACQ")+tmp_imponib+tmp_imposta);
            }
            rs_acq.next();
          }
          //tolgo i tipi di ventilazione non utilizzati
          for (x=0;x<vett_vent.size();x++) {
            if (vett_vent.get(x).getDouble("CC_TOTACQ").equals(Globs.DEF_DOUBLE)) {
              vett_vent.remove(x);
              x--;
            }
          }
          //calcolo il totale acquisti su cui poi calcolare le percentuali
          Double totacquisti = Globs.DEF_DOUBLE;
          for (x=0;x<vett_vent.size();x++) {
            totacquisti = totacquisti+vett_vent.get(x).getDouble("CC_TOTACQ");    	    
          }
          //ordino secondo il codice iva
          Collections.sort(vett_vent,new Comparator<MyHashMap>() {
            @Override
            public int compare(MyHashMap o1, MyHashMap o2) {
              return o1.getString("CC_CODIVA").compareTo(o2.getString("CC_CODIVA"));
            }
          });
          //calcolo le percentuali dividendo le ventilazioni fra i vari tipi d'imposta
          //tutti gli arrotondamenti avvengono ora    	
          Double acc_totaliq = Globs.DEF_DOUBLE;
          Double acc_imponaliq = Globs.DEF_DOUBLE;
          Double acc_imposaliq = Globs.DEF_DOUBLE;
          for (x=0;x<vett_vent.size();x++) {
            vett_vent.get(x).put("CC_IMPONACQ",Globs.DoubleRound(vett_vent.get(x).getDouble("CC_IMPONACQ"),Main.gv.decconto));
            vett_vent.get(x).put("CC_IMPOSACQ",Globs.DoubleRound(vett_vent.get(x).getDouble("CC_IMPOSACQ"),Main.gv.decconto));
            vett_vent.get(x).put("CC_TOTACQ",Globs.DoubleRound(vett_vent.get(x).getDouble("CC_TOTACQ"),Main.gv.decconto));
            vett_vent.get(x).put("CC_PERCTOT",vett_vent.get(x).getDouble("CC_TOTACQ")/totacquisti*100.0);            
            Double totaliq = vent_imponib*vett_vent.get(x).getDouble("CC_PERCTOT")/100.0;
            Double imposaliq = Globs.DEF_DOUBLE;
            Double imponaliq = Globs.DEF_DOUBLE;
            if (!totaliq.equals(Globs.DEF_DOUBLE)) {
              imponaliq = totaliq/((100.0+vett_vent.get(x).getDouble("CC_PERCIVA"))/100.0);
              imposaliq = totaliq-imponaliq;    	            
            }
            acc_totaliq = acc_totaliq+totaliq;
            acc_imponaliq = acc_imponaliq+imponaliq;
            acc_imposaliq = acc_imposaliq+imposaliq;            
            vett_vent.get(x).put("CC_IMPONALIQ",Globs.DoubleRound(imponaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_IMPOSALIQ",Globs.DoubleRound(imposaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_TOTALIQ",Globs.DoubleRound(totaliq,Main.gv.decconto));
          }
          //riporto su ogni elemento i totali complessivi della ventilazione
          for (x=0;x<vett_vent.size();x++) {
            vett_vent.get(x).put("CC_IMPONREG",Globs.DoubleRound(acc_imponaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_IMPOSREG",Globs.DoubleRound(acc_imposaliq,Main.gv.decconto));
            vett_vent.get(x).put("CC_TOTREG",Globs.DoubleRound(acc_totaliq,Main.gv.decconto));
          }
        }
      } else {
          Globs.mexbox(context,"Errore","Errore ricerca registri nella tabella di ventilazione iva!",JOptionPane.ERROR_MESSAGE);
          vett_vent = null;      	    
      }
      } catch (SQLException e) {Globs.gest_errore(context,e,true,true);}
      return vett_vent;
    }
}
