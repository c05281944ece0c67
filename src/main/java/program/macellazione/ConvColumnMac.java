/*
 * Turns integer-coded columns into localized labels through Lang.traduci, using the stored code as
 * an index into a GlobsMac item array. convQueryCol does this inside SQL by emitting a CASE
 * expression. convIntValues does it on a single value that has already been read. Both match
 * column names by substring, and the first matching branch wins. convIntValues also handles
 * origine, clsmac and stating, which convQueryCol leaves unchanged.
 */
package program.macellazione;

import program.db.generali.Lang;

public class ConvColumnMac
{
    // Turns an integer-coded column into a SQL CASE expression that yields the translated labels
    public static String convQueryCol(String namecol, String asname) {
        String retcol = namecol;
        // The alias defaults to the column name, so the converted column keeps the name callers
        // expect.
        if(asname == null || asname.isEmpty()) asname = namecol;
        if(namecol.contains("anacap_sesso")){
            // With two items, the result reads "CASE col WHEN 0 THEN 'x' WHEN 1 THEN 'y' END AS
            // 'alias'". The labels go between single quotes exactly as Lang.traduci returns them.
            retcol = "CASE "+namecol;
            for(int x=0; x<GlobsMac.SESSO_ITEMS.length; x++){
                retcol = retcol.concat(" WHEN "+x+" THEN '"+Lang.traduci(GlobsMac.SESSO_ITEMS[x])+"'");
            }
            retcol = retcol.concat(" END AS '"+asname+"'");
        }
        else if(namecol.contains("anacap_moting")){
            retcol = "CASE "+namecol;
            for(int x=0; x<GlobsMac.MOTING_ITEMS.length; x++){
                retcol = retcol.concat(" WHEN "+x+" THEN '"+Lang.traduci(GlobsMac.MOTING_ITEMS[x])+"'");
            }
            retcol = retcol.concat(" END AS '"+asname+"'");
        }
        else if(namecol.contains("anacap_motusc")){
            retcol = "CASE "+namecol;
            for(int x=0; x<GlobsMac.MOTUSC_ITEMS.length; x++){
                retcol = retcol.concat(" WHEN "+x+" THEN '"+Lang.traduci(GlobsMac.MOTUSC_ITEMS[x])+"'");
            }
            retcol = retcol.concat(" END AS '"+asname+"'");
        }
        else if(namecol.contains("anacap_catmac")){
            retcol = "CASE "+namecol;
            for(int x=0; x<GlobsMac.CATMAC_ITEMS.length; x++){
                retcol = retcol.concat(" WHEN "+x+" THEN '"+Lang.traduci(GlobsMac.CATMAC_ITEMS[x])+"'");
            }
            retcol = retcol.concat(" END AS '"+asname+"'");
        }
        // A name matching none of the four codes comes back as given, and asname is not applied.
        return(retcol);
    }
    
    public static String convIntValues(String namecol, String valuestr) {
        String retcol = valuestr;
        int value = 0;
        
        try{
            // Non-numeric text is returned untouched, so callers can pass any cell through here.
            value = Integer.valueOf(valuestr);
        }
        catch(NumberFormatException e){
            return(retcol);
        }
        if(namecol.contains("anacap_sesso")){
            // Codes at or beyond the array length keep their original text; with five items, "5"
            // stays "5".
            if(value < GlobsMac.SESSO_ITEMS.length){
                retcol = Lang.traduci(GlobsMac.SESSO_ITEMS[value]);
            }
        }
        else if(namecol.contains("anacap_origine")){
            if(value < GlobsMac.ORIGINE_ITEMS.length){
                retcol = Lang.traduci(GlobsMac.ORIGINE_ITEMS[value]);
            }
        }
        else if(namecol.contains("anacap_moting")){
            if(value < GlobsMac.MOTING_ITEMS.length){
                retcol = Lang.traduci(GlobsMac.MOTING_ITEMS[value]);
            }
        }
        else if(namecol.contains("anacap_motusc")){
            if(value < GlobsMac.MOTUSC_ITEMS.length){
                retcol = Lang.traduci(GlobsMac.MOTUSC_ITEMS[value]);
            }
        }
        else if(namecol.contains("anacap_catmac")){
            if(value < GlobsMac.CATMAC_ITEMS.length){
                retcol = Lang.traduci(GlobsMac.CATMAC_ITEMS[value]);
            }
        }
        else if(namecol.contains("anacap_clsmac")){
            if(value < GlobsMac.CLSMAC_ITEMS.length){
                retcol = Lang.traduci(GlobsMac.CLSMAC_ITEMS[value]);
            }
        }
        else  if(namecol.contains("anacap_stating")){
            if(value < GlobsMac.STATING_ITEMS.length){
                retcol = Lang.traduci(GlobsMac.STATING_ITEMS[value]);
            }
        }
        return(retcol);
    }
}
