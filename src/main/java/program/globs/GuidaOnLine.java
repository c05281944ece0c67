/*
 * Opens the online help for a program by looking up its record by code, reading the stored help
 * path and opening it under Globs.SERVERMAN through Globs.apriLink.
 */
package program.globs;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.generali.Progra;

/**
 * Gestione guida OnLine
 */
public class GuidaOnLine {

    /**
     * Costruttore
     */
    private GuidaOnLine() {
    }

    /**
     * Apertura guida
     */
    public static void apri_guida(Component parent, String applic) {
        String help = null;
        ResultSet rs_progra = Progra.findrecord(0, applic);
        if (rs_progra != null) {
            try {
                help = rs_progra.getString("progra_help");
                rs_progra.close();
            } catch (SQLException ex) {
                Globs.gest_errore(null, ex, true, false);
            }
        }
        // A missing record, a read error or an empty path all leave help null or empty, so nothing
        // is opened.
        if (help == null || help.isEmpty())
            return;
        Globs.apriLink(Globs.SERVERMAN + help);
    }

}
