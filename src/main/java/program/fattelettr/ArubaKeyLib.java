/*
 * Standalone entry point that loads the kernel32 native library, calls the native
 * GetWindowsDirectory with the path string and a length of 1024, then shows that path in an
 * error-style message box.
 */
package program.fattelettr;

import javax.swing.JOptionPane;
import program.globs.Globs;

public class ArubaKeyLib{
	private static native void Beep(int a, int b);
	
	private static native void Sleep(int dwMilliseconds);
	
	private static native int GetWindowsDirectory(String buffer, int size);
	
	public static void main(String[] args) {
		System.loadLibrary("kernel32");
		String path=Globs.DEF_STRING;
		int lenpath=1024;
    	GetWindowsDirectory(path,lenpath);
    	 Globs.mexbox(null, "Prova", path,JOptionPane.ERROR_MESSAGE);
	}
}
