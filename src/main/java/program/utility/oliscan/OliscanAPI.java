/*
 * Drives a native check-scanner driver through JNA: it probes a USB device, opens it, waits for a
 * document, optionally reads the MICR code line, scans the front and/or rear image and stores the
 * results in a map. The JNA structures mirror native layouts field by field and are passed by
 * reference, so fields the driver fills are read back after each call. Scan runs the whole
 * sequence in a fixed order: connection check, open, document-status polling, double-feed setup,
 * MICR setup, scan setup, then either a MICR-only read or a full scan read. Callers fetch the
 * results afterwards through getValues.
 */
package program.utility.oliscan;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.JOptionPane;

import program.globs.Globs;
import program.globs.MyHashMap;

public class OliscanAPI {

	/**
	 * Parent component for every error and retry dialog that Scan shows.
	 */
	private Component context = null;
	/**
	 * Created lazily on the first stored result and never cleared here. Keys left by an earlier
	 * Scan call stay in the map unless the next call overwrites them.
	 */
	private MyHashMap retvalues = null;
	
	/**
	 * Gates only the extra diagnostic output. Error codes from failed calls are printed whether or
	 * not this is set.
	 */
	private boolean logabil = true;
	
	/**
	 * Taken from the shared interface instance in the constructor. Scan returns false at once when
	 * this is null.
	 */
	private OLScanDll dll = null;
	
	public static String LIB_NAME = "OLScanDriver.dll"; 
	/**
	 * Built once during class initialization. Native.load reads it when OLScanDll is first
	 * initialized.
	 */
	public static String LIB_PATH = Globs.PATH_LIBS + LIB_NAME;

	/**
	 * Driver status codes: zero is success and each error is negative. OLS_OpenDevice is the
	 * exception, returning the device handle when it succeeds.
	 */
	private static int OLS_SUCCESS = 0;
	private static int OLS_ERR_INVALID_HANDLE = -1;
	private static int OLS_ERR_INVALID_PARAMETER = -2;
	private static int OLS_ERR_INTERNAL_ERROR = -3;
	private static int OLS_ERR_ALREADY_OPEN = -4;
	private static int OLS_ERR_NO_DEVICE_FOUND = -5;
	private static int OLS_ERR_COMMUNICATION_ERROR = -6;
	private static int OLS_ERR_BAD_RESPONSE = -7;
	private static int OLS_ERR_INSUFFICIENT_BUFFER = -8;
	private static int OLS_ERR_NOT_SUPPORTED = -9;
	private static int OLS_ERR_MICR = -10;
	private static int OLS_ERR_DOUBLE_FEED = -11;
	private static int OLS_ERR_PAPER_JAM = -12;
	private static int OLS_ERR_NO_CARD_DATA = -13;
	private static int OLS_ERR_NO_MICR_DATA = -14;
	private static int OLS_ERR_NO_DOCUMENT_FED = -15;
	private static int OLS_ERR_DEVICE_BUSY = -16;
	
	private static int DEV_PORT_TYPE_USB = 1;
	private static int DEV_PORT_TYPE_LAN = 2;	
	
	/**
	 * Separate bits of the configuration word that OLS_OpenDevice fills. Scan tests each one with
	 * a bitwise AND, for logging only.
	 */
	private static int DC_MICR_PRESENT = 0x0001;
	private static int DC_BADGE_PRESENT = 0x0002;
	private static int DC_INKJET_PRESENT = 0x0004;
	private static int DC_MICROHOLE_PRESENT = 0x0008;
	private static int DC_UV_PRESENT = 0x0010;
	
	private static int DS_READY = 0;
	private static int DS_COMMAND_ERROR = 1;
	private static int DS_COVER_OPEN = 2;
	private static int DS_OFF_LINE = 3;

	/**
	 * The document-status word from OLS_GetDocStatus is compared against DS_DOC_NOT_PRESENT to
	 * decide whether to offer a retry.
	 */
	private static int DS_DOC_NOT_PRESENT = 0;
	private static int DS_DOC_PRESENT = 1;
	
	private static int MF_MICR_CMC7ALPHA = 0x0000;
	private static int MF_MICR_E13B = 0x0001;
	private static int MF_MICR_CMC7NUM = 0x0002;
	
	/**
	 * Values accepted through the "latotype" parameter. They decide which of the two image sensors
	 * is enabled.
	 */
	public static int OLS_SCAN_FRONT_REAR = 0x0000;
	public static int OLS_SCAN_FRONT = 0x0001;
	public static int OLS_SCAN_REAR = 0x0002;	
	
	/**
	 * Colour modes accepted through the "coltype" parameter. The microhole flags sit above the low
	 * byte, and 0x0300 also contains the 0x0100 bit.
	 */
	public static int SO_MODE_BW = 0x0000;
	public static int SO_MODE_GREY_RGB = 0x0001;
	public static int SO_MODE_COLOR_RGB = 0x0002;
	public static int SO_MODE_COLOR_RGB_NOGAMMA = 0x0003;
	public static int SO_MODE_COLOR_BGR = 0x0004;
	public static int SO_MODE_GREY_R = 0x0005;
	public static int SO_MODE_GREY_G = 0x0006;
	public static int SO_MODE_GREY_B = 0x0007;
	public static int SO_MODE_ENABLE_MICROHOLE = 0x0100;
	public static int SO_MODE_ENABLE_MICROHOLE_ONLY = 0x0300;
	
	/**
	 * Resolution codes accepted through the "resolution" parameter. Each code selects the
	 * dwEndX/dwEndY bounds below.
	 */
	public static int SO_NATIVE_RES_200 = 0x0000;
	public static int SO_NATIVE_RES_300 = 0x0001;
	public static int SO_NATIVE_RES_600 = 0x0002;
	
	/**
	 * Scan-area bounds for each resolution code. Scan copies the width and maximum height into the
	 * read options.
	 */
	private static int SCAN_WIDTH_RES_200 = 1700;
	private static int SCAN_WIDTH_RES_300 = 2552;
	private static int SCAN_WIDTH_RES_600 = 5100;

	private static int SCAN_MINHEIGHT_RES_200 = 866;
	private static int SCAN_MINHEIGHT_RES_300 = 1299;
	private static int SCAN_MINHEIGHT_RES_600 = 2598;	
	
	private static int SCAN_MAXHEIGHT_RES_200 = 3859;
	private static int SCAN_MAXHEIGHT_RES_300 = 5788;
	private static int SCAN_MAXHEIGHT_RES_600 = 11575;
	
	private static int SEO_IMAGE_MODE_BMP = 0x0000;
	private static int SEO_IMAGE_MODE_RAWDATA = 0x0001;
	private static int SEO_SAVE_TO_FILE = 0x0100;
	
	/**
	 * Each structure's structVersion is set to the number matching its suffix; for example,
	 * SCANEXTRAOPTIONS2 gets DATA_VERSION_2.
	 */
	private static int DATA_VERSION_1 = 1;
	private static int DATA_VERSION_2 = 2;
	
	
	/**
	 * Inner (non-static) structures, so each instance needs an enclosing OliscanAPI, which Scan
	 * supplies. The names in each getFieldOrder list must match the field names exactly, and their
	 * order fixes the native memory layout.
	 */
	public class MICRSETOPTIONS1 extends Structure {
	    public int structVersion;
	    public int Font;
	    public WinDef.BOOL SpaceDetection;
	    public int ParsingMode;
	    
		protected List<String> getFieldOrder() {
	        return Arrays.asList("structVersion", "Font", "SpaceDetection", "ParsingMode");
	    }
	};

	public class MICRREADOPTIONS1 extends Structure {
	    public int structVersion;
	    public Pointer MicrData;
	    /**
	     * Declared as a boxed Integer, which JNA maps to a 32-bit int. On input it holds the
	     * capacity of the MicrData buffer.
	     */
	    public Integer dwMicrLength;
	    public WinDef.BOOL bPrefeed;
	    public WinDef.BOOL bPrint;	    

	    protected List<String> getFieldOrder() {
	        return Arrays.asList("structVersion", "MicrData","dwMicrLength","bPrefeed","bPrint");
	    }
	};

	public class SCANSETOPTIONS1 extends Structure {
	    public int structVersion;
	    public int ColorMode;
	    public int Resolution;
	    public WinDef.BOOL bFaceUp;
	    public WinDef.BOOL bMicrRead;
	    public WinDef.BOOL bPrefeed;
	    public WinDef.BOOL bPrint;
	    
	    protected List<String> getFieldOrder() {
	        return Arrays.asList("structVersion", "ColorMode", "Resolution",
	        						"bFaceUp", "bMicrRead", "bPrefeed", "bPrint" );
	    }
	};

	/**
	 * In-out block for OLS_ScanRead. The input part is the sensor enables, brightness, threshold
	 * and scan area. After the call Scan reads back lpImageCover, lpImageTray, dwImageSize and
	 * MicrData.
	 */
	public class SCANREADOPTIONS1 extends Structure {
	    public int structVersion;
	    public WinDef.BOOL bCisCoverEnable;
	    public WinDef.BOOL bCisTrayEnable;
	    public int CisCoverBrightness;
	    public int CisTrayBrightness;
	    public int BWThreshold;
	    public Integer dwOriginX;
	    public Integer dwOriginY;
	    public Integer dwEndX;
	    public Integer dwEndY;	    
	    public Pointer lpImageCover;
	    public Pointer lpImageTray;
	    public Integer dwImageSize;
	    public Pointer MicrData;
	    public Integer dwMicrLength;
	    
	    protected List<String> getFieldOrder() {
	        return Arrays.asList("structVersion", "bCisCoverEnable", "bCisTrayEnable",
	        						"CisCoverBrightness", "CisTrayBrightness", "BWThreshold",
	        			            "dwOriginX", "dwOriginY", "dwEndX", "dwEndY",
	        			            "lpImageCover", "lpImageTray", "dwImageSize", 
	        			            "MicrData", "dwMicrLength" );
	    }
	};

	public class SCANEXTRAOPTIONS1 extends Structure {
	    public int structVersion;
	    public int ImageMode;
	    
	    protected List<String> getFieldOrder() {
	        return Arrays.asList("structVersion", "ImageMode");
	    }
	};
	
	/**
	 * The extra-options block that Scan actually passes as the third argument of OLS_ScanRead.
	 */
	public class SCANEXTRAOPTIONS2 extends Structure {
	    public int structVersion;
	    public int ImageMode;
	    public int BW_MicroholeThreshold;
	    public Pointer lpMicroholeImage;
	    public Integer dwMicroholeImageSize;
	    
	    protected List<String> getFieldOrder() {
	        return Arrays.asList("structVersion", "ImageMode", "BW_MicroholeThreshold", 
	        						 "lpMicroholeImage", "dwMicroholeImageSize" );
	    }
	};	
	
	
	/**
	 * The library is loaded once, when this interface is initialized. String arguments such as the
	 * port name are encoded as Cp1252, and a load failure surfaces when the constructor first
	 * reads instance.
	 */
	public interface OLScanDll extends Library {
		
		OLScanDll instance = Native.load(LIB_PATH, OLScanDll.class, 
								Collections.singletonMap("string-encoding", "Cp1252"));

		int OLS_CheckDeviceConnection (int portType);
		
		/**
		 * The return value is either a handle or an error code. The configuration word is written
		 * through pdwDeviceConf.
		 */
		int OLS_OpenDevice(int portType, String portName, WinDef.DWORDByReference pdwDeviceConf);

		int OLS_CloseDevice(int handle);
		
		int OLS_GetDocStatus (int handle, WinDef.WORDByReference pwDocStatus);
		
		int OLS_MicrSet (int handle, Structure options);
		
		int OLS_MicrRead (int handle, Structure options);
		
		int OLS_SetupDoubleFeedSensor (int handle, boolean enable,
											int level1, int level2, int level3);
		
		int OLS_ScanSet (int handle, Structure options);
		
		int OLS_ScanRead (int handle, Structure scanData, Structure extraOptions);
				
		/**
		 * Frees the image buffers that OLS_ScanRead returned. Scan calls it only after copying
		 * both images into Java arrays.
		 */
		void OLS_FreeImageBuffers (Pointer imageTray, Pointer imageCover);

    
	}
	
	/**
	 * Performs no device I/O. It only keeps the dialog parent and binds to the shared library
	 * instance.
	 */
	public OliscanAPI (Component context) {
		this.context = context;
		
		dll = OLScanDll.instance;
		
	}
	
	/**
	 * Returns null until some Scan call has stored a result.
	 */
	public MyHashMap getValues() {
		return retvalues;
	}
	
	/**
	 * Makes one USB probe and always prints the raw code. It returns true only on OLS_SUCCESS.
	 */
	public boolean CheckDeviceConnection() {
	
		int error = dll.OLS_CheckDeviceConnection(DEV_PORT_TYPE_USB);
		
		
		
		System.out.println("OLS_CheckDeviceConnection = " + error);
		if (error != OLS_SUCCESS) {
			return false;
		}
		return true;
	
	}
		
	/**
	 * Returns true after a successful MICR-only read, or after OLS_ScanRead returns success or
	 * OLS_ERR_MICR. Every other error, a cancelled retry or an exception gives false. The params
	 * map may be null; missing keys fall back to readmicr_abil true, readmicr_only false, grey
	 * RGB, 200 resolution and front-plus-rear.
	 */
	public boolean Scan(MyHashMap params) {
		
		if (dll == null) return false;
		
		// Both variables start at Globs.DEF_INT, so the finally block can tell whether a handle
		// was ever assigned.
		int error = Globs.DEF_INT;
		int handle = Globs.DEF_INT;
		
		try {
		
			error = dll.OLS_CheckDeviceConnection(DEV_PORT_TYPE_USB);
			if (logabil) System.out.println("OLS_CheckDeviceConnection = " + error);
			if (error != OLS_SUCCESS) {
				return false;
			}
			
			WinDef.DWORDByReference pdwDeviceConf = new WinDef.DWORDByReference();
			
			// Opens the USB port named "USB01". The driver writes the capability bits into
			// pdwDeviceConf.
			error = dll.OLS_OpenDevice(DEV_PORT_TYPE_USB, "USB01", pdwDeviceConf);
		    
			// On these codes handle is never assigned, so it keeps DEF_INT and the finally block
			// does not try to close anything.
			if (error == OLS_ERR_ALREADY_OPEN ||
					error == OLS_ERR_DEVICE_BUSY ||
					error == OLS_ERR_INVALID_PARAMETER ||
					error == OLS_ERR_NO_DEVICE_FOUND ||
					error == OLS_ERR_COMMUNICATION_ERROR ||
					error == OLS_ERR_BAD_RESPONSE ||
					error == OLS_ERR_INTERNAL_ERROR) {
				Globs.mexbox(context, "Errore", "Errore OLS_OpenDevice = " + error, JOptionPane.ERROR_MESSAGE);
				System.out.println("OLS_OpenDevice = " + error);
		        return false;
		    }
			
			// On success the return value is the device handle
			handle = error;
			
			// Decodes the configuration word bit by bit purely for logging; the flags do not steer
			// the scan.
			if (logabil) {
				System.out.println("OLS_OpenDevice HANDLE = " + handle);		        
				//Check if there is a MICR reader
		        System.out.println("OLS_OpenDevice DC_MICR_PRESENT = " + ((pdwDeviceConf.getValue().intValue() & DC_MICR_PRESENT) != 0));
		        //Check if there is a RFID reader
		        System.out.println("OLS_OpenDevice DC_BADGE_PRESENT = " + ((pdwDeviceConf.getValue().intValue() & DC_BADGE_PRESENT) != 0));
		        //Check if there is an InkJet
		        System.out.println("OLS_OpenDevice DC_INKJET_PRESENT = " + ((pdwDeviceConf.getValue().intValue() & DC_INKJET_PRESENT) != 0));
		        //Check if there is a MicroHole reader
		        System.out.println("OLS_OpenDevice DC_MICROHOLE_PRESENT = " + ((pdwDeviceConf.getValue().intValue() & DC_MICROHOLE_PRESENT) != 0));
		        //Check if there is a UV reader
		        System.out.println("OLS_OpenDevice DC_UV_PRESENT = " + ((pdwDeviceConf.getValue().intValue() & DC_UV_PRESENT) != 0));
			}			
			
		    // The first dialog option ("Riprova", index 0) keeps polling and any other choice
		    // returns false. Each pass asks for a fresh status word, and the loop leaves through
		    // break once a document is present. Every return inside try still runs the finally
		    // close.
		    int retmsg = 0;
			while (retmsg == 0) {
				WinDef.WORDByReference pwDocStatus = new WinDef.WORDByReference();
				
		        error = dll.OLS_GetDocStatus(handle, pwDocStatus);
		        if (error != OLS_SUCCESS) {
		        	Globs.mexbox(context, "Errore", "Errore OLS_GetDocStatus = " + error, JOptionPane.ERROR_MESSAGE);
		        	System.out.println("OLS_GetDocStatus = " + error);
		        	return false;
		        }
		        
		        if (logabil) {
		        	System.out.println("OLS_GetDocStatus = " + error);
		        	System.out.println("OLS_GetDocStatus pwDocStatus = " + pwDocStatus.getValue().intValue());
		        }			        
		        
		        if (pwDocStatus.getValue().intValue() == DS_DOC_NOT_PRESENT) {
		        	Object[] opt = {"    Riprova    ","    Annulla    "};
		        	retmsg = Globs.optbox(context, "Attenzione", "Documento non caricato nel dispositivo.\n\nRiprovare?",
		        			JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		        	if (retmsg != 0) return false;
		        	continue;
		        }
		        
		        break;
			}
			
		    // Turns the double-feed sensor on with all three levels at 0.
		    error = dll.OLS_SetupDoubleFeedSensor(handle, true, 0, 0, 0);
	        if (error != OLS_SUCCESS) {
	        	Globs.mexbox(context, "Errore", "Errore OLS_SetupDoubleFeedSensor = " + error, JOptionPane.ERROR_MESSAGE);
	        	System.out.println("OLS_SetupDoubleFeedSensor = " + error);
	        	return false;
	        }
			
	        if (logabil) System.out.println("OLS_SetupDoubleFeedSensor = " + error);
	        
	        boolean readmicr_abil = true;
	        // Defaults to true, so MICR setup and MICR reading during the scan happen unless the
	        // caller disables them.
	        if (params != null && params.containsKey("readmicr_abil")) readmicr_abil = params.getBoolean("readmicr_abil"); 
	        if (readmicr_abil) {	        
	        
				// Sets up CMC7 alphanumeric reading, with space detection off and parsing mode 0.
				MICRSETOPTIONS1 pMicrSet = new MICRSETOPTIONS1();
				pMicrSet.structVersion = DATA_VERSION_1;
				pMicrSet.Font = MF_MICR_CMC7ALPHA;
				pMicrSet.SpaceDetection = new WinDef.BOOL(false);
				pMicrSet.ParsingMode = 0;
				
				error = dll.OLS_MicrSet (handle, pMicrSet);
				
				if (error != OLS_SUCCESS) {
		        	Globs.mexbox(context, "Errore", "Errore OLS_MicrSet = " + error, JOptionPane.ERROR_MESSAGE);
		        	System.out.println("OLS_MicrSet = " + error);
		        	return false;
		        }
				
				if (logabil) System.out.println("OLS_MicrSet = " + error);
	        
	        }
	        
	        
	        // bFaceUp is fixed to false here, and the side-selection branches below rely on that.
	        // bMicrRead follows readmicr_abil, so the MICR line is read during the image scan.
	        SCANSETOPTIONS1 pScanSet = new SCANSETOPTIONS1();
	        pScanSet.structVersion = DATA_VERSION_1;
	        
	        pScanSet.ColorMode = SO_MODE_GREY_RGB;
	        if (params != null && params.containsKey("coltype")) pScanSet.ColorMode = params.getInt("coltype");
	        
	        pScanSet.Resolution = SO_NATIVE_RES_200;
	        if (params != null && params.containsKey("resolution")) pScanSet.Resolution = params.getInt("resolution");
	        
	        pScanSet.bFaceUp = new WinDef.BOOL(false);
	        pScanSet.bMicrRead = new WinDef.BOOL(readmicr_abil);
	        pScanSet.bPrefeed = new WinDef.BOOL(false);
	        pScanSet.bPrint = new WinDef.BOOL(false);	        
	        
	        error = dll.OLS_ScanSet(handle, pScanSet);	        
	        if (error != OLS_SUCCESS)
	        {
	        	Globs.mexbox(context, "Errore", "Errore OLS_ScanSet = " + error, JOptionPane.ERROR_MESSAGE);
	        	System.out.println("OLS_ScanSet = " + error);
	        	return false;
	        }	  
	        
	        if (logabil) System.out.println("OLS_ScanSet = " + error);
	        
	        boolean readmicr_only = false;
	        if (params != null && params.containsKey("readmicr_only")) readmicr_only = params.getBoolean("readmicr_only");
	        
	        // Both flags are needed. This path reads only the code line and returns before any
	        // image is scanned; the finally block still closes the device.
	        if (readmicr_only && readmicr_abil) {
	        	
	        	MICRREADOPTIONS1 pMicrRead1 = new MICRREADOPTIONS1();
	        	pMicrRead1.structVersion = DATA_VERSION_1;
	        	
	        	// dwMicrLength gives the driver the buffer capacity, so it must not exceed the 110
	        	// bytes allocated here. The text is then read as a NUL-terminated string from
	        	// offset 0.
	        	Pointer pMicrData_pt = new Memory(110);
	        	pMicrRead1.MicrData = pMicrData_pt;
	        	
	        	Integer dwMicrLength = new Integer(110);
	        	pMicrRead1.dwMicrLength = dwMicrLength;	        	
	        	
	        	error = dll.OLS_MicrRead(handle, pMicrRead1);
	        	if (error != OLS_SUCCESS) {
		        	Globs.mexbox(context, "Errore", "Errore OLS_MicrRead = " + error, JOptionPane.ERROR_MESSAGE);
		        	System.out.println("OLS_MicrRead = " + error);
		        	return false;
		        }	        	
	        	
	        	if (logabil) {	        	
	        		System.out.println("OLS_MicrRead = " + error);
	        		System.out.println("OLS_MicrRead pMicrData = " + pMicrRead1.MicrData.getString(0));
	        		System.out.println("OLS_MicrRead dwMicrLength = " + pMicrRead1.dwMicrLength);
	        	}
	        		        	
	        	if (retvalues == null) retvalues = new MyHashMap();
	        	retvalues.put("oliscan_micrdata", pMicrRead1.MicrData.getString(0));
	        		       
	        	return true;		        
	        }
	        
	        SCANREADOPTIONS1 pScanData = new SCANREADOPTIONS1();    
	        pScanData.structVersion = DATA_VERSION_1;
	        
	        // Defaults to front plus rear, which enables both the tray and the cover sensor.
	        int latotype = OLS_SCAN_FRONT_REAR;
	        if (params != null && params.containsKey("latotype")) latotype = params.getInt("latotype");
	        
	        if (latotype == OLS_SCAN_FRONT_REAR)
	        {
	        	//Scansione fronte e retro
	            pScanData.bCisTrayEnable = new WinDef.BOOL(true);
	            pScanData.bCisCoverEnable = new WinDef.BOOL(true);	            
	        }
	        else if (latotype == OLS_SCAN_FRONT)
	        {
	        	//Scansione fronte
	            pScanData.bCisTrayEnable = (pScanSet.bFaceUp.booleanValue() == true) ? new WinDef.BOOL(true) : new WinDef.BOOL(false);
	            pScanData.bCisCoverEnable = (pScanSet.bFaceUp.booleanValue() == true) ? new WinDef.BOOL(false) : new WinDef.BOOL(true);	          	 
	        }
	        else if (latotype == OLS_SCAN_REAR)
	        {
	        	//Scansione retro
	            pScanData.bCisTrayEnable = (pScanSet.bFaceUp.booleanValue() == true) ? new WinDef.BOOL(false) : new WinDef.BOOL(true);
	            pScanData.bCisCoverEnable = (pScanSet.bFaceUp.booleanValue() == true) ? new WinDef.BOOL(true) : new WinDef.BOOL(false);	          	  
	        }
	        else
	        {
	        	//Nessuna scansione
	            pScanData.bCisTrayEnable = new WinDef.BOOL(false);
	            pScanData.bCisCoverEnable = new WinDef.BOOL(false);	          	  
	        }
	        
	        // Both sensors use brightness 100, and the black-and-white threshold is also 100.
	        pScanData.CisCoverBrightness = 100;
	        pScanData.CisTrayBrightness = 100;
	        pScanData.BWThreshold = 100;
	            
	        pScanData.dwOriginX = new Integer(0);
	        pScanData.dwOriginY = new Integer(0);
	        
	        // For example, Resolution 1 gives a scan area from (0,0) to (2552,5788). A code
	        // outside the three known ones leaves dwEndX and dwEndY null.
	        if (pScanSet.Resolution == SO_NATIVE_RES_200)
	        {
	            pScanData.dwEndX = new Integer(SCAN_WIDTH_RES_200);
	            pScanData.dwEndY = new Integer(SCAN_MAXHEIGHT_RES_200);
	        }
	    	else if (pScanSet.Resolution == SO_NATIVE_RES_300)
	        {
	            pScanData.dwEndX = new Integer(SCAN_WIDTH_RES_300);
	            pScanData.dwEndY = new Integer(SCAN_MAXHEIGHT_RES_300);
	        }
	        else if (pScanSet.Resolution == SO_NATIVE_RES_600)
	        {
	            pScanData.dwEndX = new Integer(SCAN_WIDTH_RES_600);
	            pScanData.dwEndY = new Integer(SCAN_MAXHEIGHT_RES_600);
	        }	        
	    	        
	        // The image pointers start as NULL. The values the driver writes are read back after
	        // OLS_ScanRead.
	        Pointer lpImageCover_pt = Pointer.NULL;
	        pScanData.lpImageCover = lpImageCover_pt;
	        
	        Pointer lpImageTray_pt = Pointer.NULL;
	        pScanData.lpImageTray = lpImageTray_pt;	        
	        
	        Integer dwImageSize = new Integer(0);
	        pScanData.dwImageSize = dwImageSize;
	        
	        Pointer pMicrData_pt = Pointer.NULL;
	        Integer dwMicrLength = new Integer(0);
	        
	        // A MICR buffer is allocated only when MICR reading was enabled; otherwise the pointer
	        // is NULL and the length is 0.
	        if (pScanSet.bMicrRead.booleanValue()) {
	        	pMicrData_pt = new Memory(110);
	        	dwMicrLength = new Integer(110);
	        }
	        
	        pScanData.MicrData = pMicrData_pt;
	        pScanData.dwMicrLength = dwMicrLength;	        
	        
	        
	        SCANEXTRAOPTIONS1 pOptions1 = new SCANEXTRAOPTIONS1();
	        pOptions1.structVersion = DATA_VERSION_1;
	        pOptions1.ImageMode = SEO_IMAGE_MODE_BMP;
	        
	        // Asks for BMP output with microhole threshold 250 and no microhole image buffer.
	        SCANEXTRAOPTIONS2 pOptions2 = new SCANEXTRAOPTIONS2();
	        pOptions2.structVersion = DATA_VERSION_2;
	        pOptions2.ImageMode = SEO_IMAGE_MODE_BMP;
	        pOptions2.BW_MicroholeThreshold = 250;
	        pOptions2.lpMicroholeImage = Pointer.NULL;
	        pOptions2.dwMicroholeImageSize = new Integer(0);
	          	        
	        
	        // OLS_ERR_MICR is not treated as fatal: the images are still collected and only the
	        // MICR text is skipped.
	        error = dll.OLS_ScanRead(handle, pScanData, pOptions2);	        
	        if (error != OLS_SUCCESS) {
		    	if (error != OLS_ERR_MICR) {		        
			        Globs.mexbox(context, "Errore", "Errore OLS_ScanRead = " + error, JOptionPane.ERROR_MESSAGE);
			        System.out.println("OLS_ScanRead = " + error);
			        return false;		    		
		    	}
		    }
		    
		    System.out.println("OLS_ScanRead = " + error);    
		    System.out.println("OLS_ScanRead dwImageSize = " + pScanData.dwImageSize);
		    
		    if (retvalues == null) retvalues = new MyHashMap();
		    
		    // Images are copied only when dwImageSize is positive. Each side is copied with that
		    // same byte count, and a NULL pointer read back comes out as null, so the missing side
		    // is skipped.
		    if (pScanData.dwImageSize.intValue() > 0) {
		    	
		    	if (pScanData.lpImageCover != null)
				    retvalues.put("oliscan_imgfront", pScanData.lpImageCover.getByteArray(0, pScanData.dwImageSize));
		    	
		    	if (pScanData.lpImageTray != null)
		    		retvalues.put("oliscan_imgretro", pScanData.lpImageTray.getByteArray(0, pScanData.dwImageSize));
		        
		        dll.OLS_FreeImageBuffers(pScanData.lpImageTray, pScanData.lpImageCover);
		        
		    }		    
		    
		    // MICR text is stored only when it was requested and the read did not report
		    // OLS_ERR_MICR.
		    if (pScanSet.bMicrRead.booleanValue()) {
		    	if (error == OLS_ERR_MICR) {
		    		System.out.println("OLS_ScanRead, errore lettura MICR (" + error + ")");	        
		    	} else {
			    	System.out.println("OLS_ScanRead pMicrData = " + pScanData.MicrData.getString(0));
			        System.out.println("OLS_ScanRead dwMicrLength = " + pScanData.dwMicrLength);
			        
			        retvalues.put("oliscan_micrdata", pScanData.MicrData.getString(0));
		    	}
		    }
		    
		    return true;			
			
		} catch (Exception ex) {
			
			// The exception is handed to the shared error handler, then control falls through to
			// the final return false.
			Globs.gest_errore(null, ex, true, false);
			
		} finally {
			
			// Runs on every exit from the try block once a handle exists, including the early
			// false returns and the MICR-only true return. A failed close shows a dialog but does
			// not change the result.
			if (handle != Globs.DEF_INT.intValue()) {
		    
			    error = dll.OLS_CloseDevice(handle);
			    System.out.println("OLS_CloseDevice = " + error);
			    
			    if (error != OLS_SUCCESS) {
			    	Globs.mexbox(context, "Errore", "Errore chiusura collegamento con dispositivo!", JOptionPane.ERROR_MESSAGE);
			    }
			}
			
		}		
		
		// Reached only when an exception was caught.
		return false;
		
	}

}
