/*
 * Computes a control letter from the ABI, CAB and account-number parts and prepends it to them.
 * The constructor validates and zero-pads the three parts once. calcolaCin derives the letter from
 * the padded values, and getBBAN calls calcolaCin itself.
 */
package program.globs.jbanking.cin;

import program.globs.Globs;

public class Cin 
{ 
    /**
     * A character's weight index is its position here, tried before LETTERE, so '0' and 'A' both
     * get index 0.
     */
    static String NUMERI = "0123456789";
    static String LETTERE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-. ";
    static int DIVISORE = 26;
    /**
     * Indexed by that position: listaPari returns the index itself, so a '7' or 'H' at an even
     * position adds 7. Both tables hold 29 entries, one per LETTERE character.
     */
    static int[] listaPari = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28};
    static int[] listaDispari = { 1,0,5,7,9,13,15,17,19,21,2,4,18,20,11,3,6,8,12,14,16,10,22,25,24,23,27,28,26};
    private String ABI = null;
    private String CAB = null;
    private String CONTO = null;
    static int LEN_ABI = 5;
    static int LEN_CAB = 5;
    static int LEN_CONTO = 12;
    
    public Cin(String pabi, String pcab, String pconto) {
        if (pabi == null || pabi.isEmpty())
            throw new IllegalArgumentException("Codice ABI obbligatorio");
        if (pcab == null || pcab.isEmpty())
            throw new IllegalArgumentException("Codice CAB obbligatorio");
        if (pconto == null || pconto.isEmpty())
            throw new IllegalArgumentException("Numero conto corrente obbligatorio");
        // Each part is filled with '0' towards its fixed length, so a short code like "123" still
        // yields a five-character ABI.
        ABI = Globs.justifyStr(pabi, '0', LEN_ABI, 4);
        CAB = Globs.justifyStr(pcab, '0', LEN_CAB, 4);
        CONTO = Globs.justifyStr(pconto, '0', LEN_CONTO, 4);
    }

    // Each character is mapped to its index in NUMERI or LETTERE; odd positions (1-based)
    // are weighted through listaDispari, even ones through listaPari. The remainder of the
    // sum modulo DIVISORE selects the control letter.
    public String calcolaCin() {
        if (ABI == null || CAB == null || CONTO == null)
            return null;
        String codice = ABI+CAB+CONTO;
        // Upper-casing lets lower-case letters find their LETTERE index.
        char[] caratteri = codice.toUpperCase().toCharArray();
        int somma = 0;
        for (int k = 0; k < (LEN_ABI+LEN_CAB+LEN_CONTO); k++) {
            int i = NUMERI.indexOf(caratteri[k]);
            if (i < 0)
                i = LETTERE.indexOf(caratteri[k]);
            // Any character found in neither string, such as a slash, makes the whole result null.
            if (i < 0)
                return null;
            if (k % 2 == 0)
                somma+= listaDispari[i];
            else
                somma+= listaPari[i];
        }
        // somma adds only non-negative weights, so resto falls in 0..25 and picks a letter from A
        // to Z. For example, a sum of 53 gives 1, the letter B.
        int resto = somma % DIVISORE;
        if (resto < 0 || resto > LETTERE.length())
            return null;
        return LETTERE.substring(resto, resto+1);
    }
    
    public String getBBAN() {
        String res;
        String cin;
        
        if ((cin=calcolaCin()) == null || ABI == null || CAB == null || CONTO == null)
            return null;
        
        res = cin + ABI + CAB + CONTO;
        return res;
    }
}
