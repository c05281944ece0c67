/*
 * Plays an audio file once through a Java Sound Clip and returns at once while playback continues
 * in the background. Any exception from opening or starting it goes to the shared error handler
 * instead of the caller.
 */
package program.globs;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Sound {
	/*********************************************************************************************
	 * Avvio di un suono. Non appare ancora il meccanismo per interrompere la riproduzione ...
	 * 
	 * @param soundpath nome file del suono comprensivo di percorso
	 ********************************************************************************************/
	public static void play(String soundpath) {
		// A null or empty path returns without any action and without reporting an error.
		if (soundpath == null || (soundpath != null && soundpath.isEmpty())) return;
		try {
			File sound = new File(soundpath);
			// A path to a file that does not exist is ignored silently, so a missing sound never
			// raises an error.
			if (sound != null && sound.exists()) {
				AudioInputStream audioIn = AudioSystem.getAudioInputStream(sound);
				Clip clip = AudioSystem.getClip();
		        clip.open(audioIn);
		        // start() returns immediately; no reference to the clip is kept after the method
		        // ends.
		        clip.start();
			}
	    } catch (UnsupportedAudioFileException ex) {
			Globs.gest_errore(null, ex, true, false);
	    } catch (IOException ex) {
			Globs.gest_errore(null, ex, true, false);
	    } catch (LineUnavailableException ex) {
			Globs.gest_errore(null, ex, true, false);
	    } catch (SecurityException ex) {
			Globs.gest_errore(null, ex, true, false);
	    } catch (IllegalArgumentException ex) {
			Globs.gest_errore(null, ex, true, false);
	    } catch (Exception ex) {
			// Any remaining exception is reported the same way, so no Exception escapes to the
			// caller.
			Globs.gest_errore(null, ex, true, false);
	    }
	}
}
