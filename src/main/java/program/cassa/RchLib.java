package program.cassa;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

// Questa interfaccia rappresenta la firma delle funzioni 
// che esporta la DLL in c++
public class RchLib
{
  /**
   * Binds the native DLL through JNA; each method below must match an exported C function by name
   * and by argument and return types, or the call fails at run time.
   */
  public static interface MultiDriver extends Library
  {
    // Istanza del singleton
    public static final MultiDriver INSTANCE = Native.loadLibrary( "C:/Rch/MultiDriver.dll", MultiDriver.class );

    // Metodi
    public byte giveVoidPtrGetChar( Pointer ptr );

    public int giveVoidPtrGetInt( Pointer ptr );

    public int giveIntGetInt( int param );

    public void simpleCall();
  }

  public static boolean init()
  {
    // Inizializzo un'istanza del singleton MultiDriver
    MultiDriver md;
    try {
      md = MultiDriver.INSTANCE;
    }
    catch( Error e ) {
      md = null;
    }
    // Se la sua inizializzazione non Š andata a buon fine restituisco FALSE ...
    if( md == null ) {
      // Reached if INSTANCE is null or if loading threw while the interface initialised,
      // in which case md was set to null above.
      System.err.println( "Errore caricamento libreria MultiDriver." );
      return false;
    }
    // ..altrimenti TRUE
    return true;
  }
}
