package program.contabilitue0.controlli;

import it.finanze.entrate.sco.generale2013.MainException;
import it.finanze.entrate.sco.main.MNSP00;
import it.finanze.entrate.sco.modNSP.VisualSpesometro;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import program.globs.Globs;

/**
 * Classe che raggruppa i controlli sui file telematici
 *
 */
public class ControlloTelematici {

    /** Errore proveniente dal main */
    private String mainEx;

    /**
     * Controllo file dello spesometro
     *
     * @param pathFileDaControllare
     * @param pathFileDiagnostici
     * @param pathFileDcm
     * @throws IOException
     */
    public void controllaSpesom( String pathFileDaControllare, String pathFileDiagnostici, String pathFileDcm ) throws IOException
    {
	// A MainException is stored as a stack-trace string for getMainException(); any other
	// exception goes straight to the global error handler and leaves mainEx unchanged.
	try
	{
	    MNSP00 main = new MNSP00();
	    // Null paths are dropped before the call, so the argument array can be shorter than three
	    // and positions shift.
	    main.elaboraFile( toArgsArray( pathFileDaControllare, pathFileDiagnostici, pathFileDcm ) );
	}
	catch( MainException e )
	{
	    handleException( e );
	}
	catch( Exception e )
	{
	    Globs.gest_errore( null, e, true, true );
	}
    }

    private void handleException( Throwable e )
    {
	// Overwrites any earlier stored error; only the latest one is kept.
	mainEx = getStackTraceAsString( e );
    }

    /**
     * Esito del controllo
     */
    public int getEsito()
    {
	return MNSP00.getEsito();
    }

    /**
     * Errore generato da MAIN
     */
    public String getMainException()
    {
	// A locally stored error takes precedence over the one held by MNSP00, and once set it is
	// returned on every later call.
	if( mainEx != null ) {
	    return mainEx;
	}
	try
	{
	    // If MNSP00 throws here, mainEx becomes that exception's stack trace instead.
	    mainEx = MNSP00.getMainException();
	}
	catch( Exception e )
	{
	    handleException( e );
	}
	return mainEx;
    }

    /**
     * Percentuale di avanzamento del controllo
     */
    public Integer getPercentuale()
    {
	return MNSP00.getPercentuale();
    }

    /**
     * Restituisce la stampa del riepilogo.
     */
    public String restituisciRiepilogo()
    {
	return MNSP00.restituisciRiepilogo();
    }

    /**
     * Controllo della procedura.
     * Settare a true nel caso si voglia impostare la modalità per la sospensione del processo.
     *
     * @param annulla
     */
    public void setAnnulla( Boolean annulla )
    {
	MNSP00.setAnnulla( annulla );
    }

    /**
     * Metodo per impostare quando si ha autenticata la Pec
     *
     * @param autentica
     */
    public void setAutentica( Boolean autentica )
    {
	MNSP00.setAutentica( autentica );
    }

    /**
     * Stampa file diagnostico spesometro
     *
     * @param pathFileDiagnostico
     */
    public void stampaFileDiagnostico( String pathFileDiagnostico, String tipoVis ) throws IOException
    {
	// Errors raised by the viewer are only stored in mainEx, never shown; callers must read
	// getMainException() to see them.
	try
	{
	    //Se tipoVis non è impostato chiamo il metodo senza TipoVis altrimenti con
	    //TipoVis
	    if( tipoVis == null )
		VisualSpesometro.main( new String[] { pathFileDiagnostico } );
	    else
		VisualSpesometro.main( new String[] { pathFileDiagnostico, tipoVis } );
	}
	catch( MainException e )
	{
	    handleException( e );
	}
	catch( Exception e )
	{
	    handleException( e );
	}
    }

    /**
     * Restituisce i parametri passati filtrando quelli impostati a null.
     *
     * @param args
     */
    public static String[] toArgsArray( String... args )
    {
	// Example: ("a", null, "c") gives {"a", "c"}; all nulls give an empty array.
	ArrayList<String> tmp = new ArrayList<>();
	for( int i = 0; i < args.length; i++ )
	{
	    String arg = args[i];
	    if( arg != null )
		tmp.add( arg );
	}
	return tmp.toArray( new String[tmp.size()] );
    }

    /**
     * Decodifica la traccia di uno stack errori
     *
     * @param e
     */
    public static String getStackTraceAsString( Throwable e )
    {
	// Null input gives an empty string, not null, so callers can concatenate safely.
	if( e == null ) {
	    return "";
	}
	try
	{
	    StringWriter sw = new StringWriter();
	    e.printStackTrace( new PrintWriter( sw ) );
	    return sw.toString();
	}
	catch( Exception e2 )
	{
	    return "";
	}
    }
}
