/*
 * Assigns 114 names consecutive zero-based int indexes, 0 to 113, in declaration order, through a
 * shared post-incremented counter. They fall into four runs: ten single names (0 to 9), eight
 * groups of three IMPONIB/CODIVA/IMPOSTA names (10 to 33), ten groups of five CONTO names (34 to
 * 83) and ten groups of three SCAD names (84 to 113). Within each run, a name's index follows from
 * its suffix, so inserting, removing or reordering any line moves every later index.
 */
package program.utility.convsisa.tracciati;

public class Regfatt {

	/**
	 * Each initializer reads and bumps this counter in textual order. After class initialization
	 * it holds 114, the number of indexes, for as long as nothing else writes to this public,
	 * non-final field. Because the initializers are not constant expressions, none of these names
	 * can be a switch case label.
	 */
	public static int PROGR = 0;
	/**
	 * This first name gets index 0. Unlike the other files, this one has no trailing position
	 * notes.
	 */
	public static final int CAUSCON = PROGR++; 
	public static final int DOCNUM = PROGR++; 
	public static final int DOCDATE = PROGR++;  
	public static final int DOCTYPE = PROGR++;  
	public static final int CLIFOR_CODE = PROGR++;  
	public static final int CLIFOR_DESC = PROGR++; 
	public static final int CODPAG = PROGR++;  
	public static final int DESPAG = PROGR++;  
	public static final int CLIFOR_IMPO = PROGR++;  
	public static final int CLIFOR_SEZ = PROGR++; 
	/**
	 * The groups of three start at 10. IMPONIB_n is 10 + 3*(n-1), CODIVA_n is one higher and
	 * IMPOSTA_n is two higher. For n = 3 that gives 16, 17 and 18.
	 */
	public static final int IMPONIB_1 = PROGR++; 
	public static final int CODIVA_1 = PROGR++; 
	public static final int IMPOSTA_1 = PROGR++; 
	public static final int IMPONIB_2 = PROGR++; 
	public static final int CODIVA_2 = PROGR++; 
	public static final int IMPOSTA_2 = PROGR++; 
	public static final int IMPONIB_3 = PROGR++; 
	public static final int CODIVA_3 = PROGR++; 
	public static final int IMPOSTA_3 = PROGR++; 
	public static final int IMPONIB_4 = PROGR++; 
	public static final int CODIVA_4 = PROGR++; 
	public static final int IMPOSTA_4 = PROGR++; 
	public static final int IMPONIB_5 = PROGR++; 
	public static final int CODIVA_5 = PROGR++; 
	public static final int IMPOSTA_5 = PROGR++; 
	public static final int IMPONIB_6 = PROGR++; 
	public static final int CODIVA_6 = PROGR++; 
	public static final int IMPOSTA_6 = PROGR++; 
	public static final int IMPONIB_7 = PROGR++; 
	public static final int CODIVA_7 = PROGR++; 
	public static final int IMPOSTA_7 = PROGR++; 
	public static final int IMPONIB_8 = PROGR++; 
	public static final int CODIVA_8 = PROGR++; 
	public static final int IMPOSTA_8 = PROGR++; 
	/**
	 * Ten groups of five follow IMPOSTA_8, which is 33. CONTOCOD_n is 34 + 5*(n-1), and the DES,
	 * RIF, IMP and SEZ names sit at +1 to +4. For example, CONTOCOD_2 is 39 and CONTOSEZ_10 is 83.
	 */
	public static final int CONTOCOD_1 = PROGR++; 
	public static final int CONTODES_1 = PROGR++; 
	public static final int CONTORIF_1 = PROGR++; 
	public static final int CONTOIMP_1 = PROGR++; 
	public static final int CONTOSEZ_1 = PROGR++; 
	public static final int CONTOCOD_2 = PROGR++; 
	public static final int CONTODES_2 = PROGR++; 
	public static final int CONTORIF_2 = PROGR++; 
	public static final int CONTOIMP_2 = PROGR++; 
	public static final int CONTOSEZ_2 = PROGR++; 
	public static final int CONTOCOD_3 = PROGR++; 
	public static final int CONTODES_3 = PROGR++; 
	public static final int CONTORIF_3 = PROGR++; 
	public static final int CONTOIMP_3 = PROGR++; 
	public static final int CONTOSEZ_3 = PROGR++; 
	public static final int CONTOCOD_4 = PROGR++; 
	public static final int CONTODES_4 = PROGR++; 
	public static final int CONTORIF_4 = PROGR++; 
	public static final int CONTOIMP_4 = PROGR++; 
	public static final int CONTOSEZ_4 = PROGR++; 
	public static final int CONTOCOD_5 = PROGR++; 
	public static final int CONTODES_5 = PROGR++; 
	public static final int CONTORIF_5 = PROGR++; 
	public static final int CONTOIMP_5 = PROGR++; 
	public static final int CONTOSEZ_5 = PROGR++; 
	public static final int CONTOCOD_6 = PROGR++; 
	public static final int CONTODES_6 = PROGR++; 
	public static final int CONTORIF_6 = PROGR++; 
	public static final int CONTOIMP_6 = PROGR++; 
	public static final int CONTOSEZ_6 = PROGR++; 
	public static final int CONTOCOD_7 = PROGR++; 
	public static final int CONTODES_7 = PROGR++; 
	public static final int CONTORIF_7 = PROGR++; 
	public static final int CONTOIMP_7 = PROGR++; 
	public static final int CONTOSEZ_7 = PROGR++; 
	public static final int CONTOCOD_8 = PROGR++; 
	public static final int CONTODES_8 = PROGR++; 
	public static final int CONTORIF_8 = PROGR++; 
	public static final int CONTOIMP_8 = PROGR++; 
	public static final int CONTOSEZ_8 = PROGR++; 
	public static final int CONTOCOD_9 = PROGR++; 
	public static final int CONTODES_9 = PROGR++; 
	public static final int CONTORIF_9 = PROGR++; 
	public static final int CONTOIMP_9 = PROGR++; 
	public static final int CONTOSEZ_9 = PROGR++; 
	public static final int CONTOCOD_10 = PROGR++; 
	public static final int CONTODES_10 = PROGR++; 
	public static final int CONTORIF_10 = PROGR++; 
	public static final int CONTOIMP_10 = PROGR++; 
	public static final int CONTOSEZ_10 = PROGR++; 
	/**
	 * Ten groups of three start at 84. SCADIMPO_n is 84 + 3*(n-1), SCADDATE_n is one higher and
	 * SCADTYPE_n is two higher, so SCADIMPO_10 is 111.
	 */
	public static final int SCADIMPO_1 = PROGR++; 
	public static final int SCADDATE_1 = PROGR++; 
	public static final int SCADTYPE_1 = PROGR++; 
	public static final int SCADIMPO_2 = PROGR++; 
	public static final int SCADDATE_2 = PROGR++; 
	public static final int SCADTYPE_2 = PROGR++; 
	public static final int SCADIMPO_3 = PROGR++; 
	public static final int SCADDATE_3 = PROGR++; 
	public static final int SCADTYPE_3 = PROGR++; 
	public static final int SCADIMPO_4 = PROGR++; 
	public static final int SCADDATE_4 = PROGR++; 
	public static final int SCADTYPE_4 = PROGR++; 
	public static final int SCADIMPO_5 = PROGR++; 
	public static final int SCADDATE_5 = PROGR++; 
	public static final int SCADTYPE_5 = PROGR++; 
	public static final int SCADIMPO_6 = PROGR++; 
	public static final int SCADDATE_6 = PROGR++; 
	public static final int SCADTYPE_6 = PROGR++; 
	public static final int SCADIMPO_7 = PROGR++; 
	public static final int SCADDATE_7 = PROGR++; 
	public static final int SCADTYPE_7= PROGR++; 
	public static final int SCADIMPO_8 = PROGR++; 
	public static final int SCADDATE_8 = PROGR++; 
	public static final int SCADTYPE_8 = PROGR++; 
	public static final int SCADIMPO_9 = PROGR++; 
	public static final int SCADDATE_9 = PROGR++; 
	public static final int SCADTYPE_9 = PROGR++; 
	public static final int SCADIMPO_10 = PROGR++; 
	public static final int SCADDATE_10 = PROGR++; 
	/**
	 * This is the last index, 113. The suffixes end at 10 here and in the CONTO run but at 8 in
	 * the IMPONIB run, so the runs do not share one group count.
	 */
	public static final int SCADTYPE_10 = PROGR++; 

}
