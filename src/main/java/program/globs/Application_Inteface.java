/*
 * Lists the hooks each form implements: defaults, text, state and field setup, key and data
 * checks, database write, printing, event wiring, setup and teardown.
 */
package program.globs;

import java.awt.Component;
import java.text.ParseException;

public interface Application_Inteface {
	
	public void settaPredef();
	public void settaText(Component comp);
	public void settaStato();
	public void settacampi(int openmode, boolean settaval);
	public Boolean checkChiavi();
	public Boolean checkDati();
	public Boolean scriviDB();
	public Boolean stampa(String destin);
	public void settaeventi();
	public void initialize() throws ParseException;
	public void finalize();
	
}
