package program.vari;

import java.io.FileInputStream;
import java.util.Properties;

import program.globs.Globs;

/**
 * Launcher: either runs Intro in this JVM or starts a child JVM with heap sizes read from the
 * configuration file.
 */
public class jComet {

    //----------------------------------------------------------------------------------------------------------------------------
    public static void main(String[] args) {
        try {
            // se il primo parametro e' "eclipse" richiamo direttamente il main di Intro (lancio da Eclipse)...
            if (args != null && args.length > 0 && args[0].equalsIgnoreCase("eclipse")) {
                System.out.println("Avvio da Eclipse!!!");
    			// Set before Intro.main so the flag is already visible when Intro starts.
    			Globs.ECLIPSE_LAUNCH = true;
                Intro.main(null);
            } else {
            	// ...altrimenti da sistema
            	System.out.println("Avvio da sistema!!!");

                String javapath, classpath, separator;
                separator = System.getProperty("file.separator");

                // Cerco di leggere il file di configurazione, se esiste, per impostare Xms e Xmx di Java
    			Properties prop = null;
    		    // A missing or unreadable configuration file is reported but not fatal; the child
    		    // JVM then starts with the default Globs heap values.
    		    try {
    		    	prop = new Properties();
    		    	System.out.println(System.getProperty("user.dir") + separator + "config" + separator + Globs.CONFIG_FILENAME);
    				FileInputStream fis = new FileInputStream(System.getProperty("user.dir") + separator + "config" + separator + Globs.CONFIG_FILENAME);
    				prop.load(fis);

    				// Recupero i parametri di memoria dal file di configurazione
    				if (prop.getProperty("java_xms") != null)
    					Globs.JAVA_XMS = prop.getProperty("java_xms");
    				// Each key is optional and only replaces the default when present.
    				if (prop.getProperty("java_xmx") != null)
    					Globs.JAVA_XMX = prop.getProperty("java_xmx");

    				fis.close();
    				fis = null;
    		    } catch (Exception e) {
    		    	Globs.gest_errore(null, e, true, false);
    		    }

                classpath = System.getProperty("java.class.path");
                javapath = System.getProperty("java.home") + separator + "bin" + separator + "java";
                System.out.println(classpath);
                System.out.println(javapath);
                // The child JVM reuses this JVM's java executable and class path, so it runs the
                // same code with the new memory limits and a fixed ISO-8859-1 encoding.
                // The smart-card signature (Firma) uses the PKCS#11 provider's own classes, which the
                // child JVM must export to the program as the build does.
                ProcessBuilder processBuilder = new ProcessBuilder(javapath, "-cp", classpath, "-Xms"+Globs.JAVA_XMS, "-Xmx"+Globs.JAVA_XMX, "-Dfile.encoding=ISO-8859-1",
                		"--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11=ALL-UNNAMED", "--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED",
                		Intro.class.getName());
                // The child is started and not awaited, so this launcher returns as soon as it is
                // spawned.
                processBuilder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Globs.gest_errore(null, e, true, true);
        }
    }

}
