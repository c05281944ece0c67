/*
 * Stores the dialog parent, database connection and Gest_Lancio given to its constructor, and
 * defines no other behaviour.
 */
package program.fattelettr;

import java.awt.Component;
import java.sql.Connection;

import program.globs.Gest_Lancio;

public class Firma_cryptoki{
	private Component context=null;
	private Connection conn=null;
	private Gest_Lancio gl=null;

	public Firma_cryptoki(Component context,Connection conn,Gest_Lancio gl){
		this.context=context;
		this.conn=conn;
		this.gl=gl;
	}
}
