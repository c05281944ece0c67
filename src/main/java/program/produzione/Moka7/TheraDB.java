/*
 * Holds the byte offsets and sizes of two exchange data blocks, number 710 for writing orders and
 * number 711 for reading their state, plus the order-state codes and their display texts. Both
 * blocks are 174 bytes and share the layout from offset 10 onward, differing only in the leading
 * fields. All members are public static and not final, so any code can change them at run time.
 */
package program.produzione.Moka7;

public class TheraDB
{

	//DATABLOCK SCAMBIO LETTURA ORDINI (NUMERO 710)
	public static int DBW_NUM			= 710;
	public static int DBW_LEN			= 174;

	public static int DBW_DELODL		= 2;
	public static int DBW_NUMODL		= 10;
	public static int DBW_CODPRO		= 14;
	public static int DBW_DESPRO		= 32;
	/**
	 * The year field takes two bytes (94–95), the next five fields one byte each, and the last one
	 * takes 102–105 before the next field at 106.
	 */
	public static int DBW_DTAP_YY		= 94;
	public static int DBW_DTAP_MM		= 96;
	public static int DBW_DTAP_DD		= 97;
	public static int DBW_DTAP_WD		= 98;
	public static int DBW_DTAP_HH		= 99;
	public static int DBW_DTAP_MT		= 100;
	public static int DBW_DTAP_SS		= 101;
	public static int DBW_DTAP_MS		= 102;
	public static int DBW_ATTREZ		= 106;
	public static int DBW_NUMPEZ		= 108;
	public static int DBW_NOTE			= 112;
	
	//DATABLOCK LETTURA STATO ODL (NUMERO 711)
	
	public static int DBR_NUM		= 711;
	public static int DBR_LEN		= 174;

	/**
	 * Where the write block holds one field at 2, the read block holds two, at 2 and at 4.
	 */
	public static int DBR_STATRIC		= 2;
	public static int DBR_STATODL		= 4;
	public static int DBR_NUMODL		= 10;
	public static int DBR_CODPRO		= 14;
	public static int DBR_DESPRO		= 32;
	public static int DBR_DTAP_YY		= 94;
	public static int DBR_DTAP_MM		= 96;
	public static int DBR_DTAP_DD		= 97;
	public static int DBR_DTAP_WD		= 98;
	public static int DBR_DTAP_HH		= 99;
	public static int DBR_DTAP_MT		= 100;
	public static int DBR_DTAP_SS		= 101;
	public static int DBR_DTAP_MS		= 102;
	public static int DBR_ATTREZ		= 106;
	public static int DBR_NUMPEZ		= 108;
	public static int DBR_NOTE			= 112;
	
	//INDICI VALORI STATUSODL
	public static int STATEODL_ATTESA	= 0;
	public static int STATEODL_ACQUIS	= 1;
	public static int STATEODL_PRODUZ	= 2;
	public static int STATEODL_CONCLU	= 3;
	public static int STATEODL_ANNULL	= 4;
	
	//STATUSODL VALUES
	public static String STATEODL_VALUES[]={
		"ODL in attesa di trasmissione....",
		"ODL acquisito, in attesa di lavorazione...",
		"ODL in produzione...",
		"ODL concluso.",
		"ODL annullato."
	};
}
