/*
 * Holds at most one ZIP stream to write and one to read, both opened by path and shared by the
 * methods. Writing goes setOutputStream, then addFile any number of times, then finish; reading
 * goes setInputStream, then unzipFile, then finish. Errors while opening, adding or closing are
 * shown through Globs.gest_errore against the given component and reported as false; unzipFile
 * instead throws.
 */
package program.globs;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compressione di files in un archivio ZIP (setOutputStream, addFile, finish) e decompressione di
 * un archivio in una cartella (setInputStream, unzipFile, finish).
 */
public class ZipFiles {

	/**
	 * Used only as the parent component for error messages.
	 */
	private Component context = null;
	private ZipOutputStream zos = null;
	private ZipInputStream zis = null;

	public ZipFiles(Component context) {
		this.context = context;
	}

	/* apre l'archivio da creare */
	public boolean setOutputStream(String filezip) {
		// FileOutputStream creates the file or truncates an existing one; on failure zos keeps its
		// previous value and false is returned.
		try {
			zos = new ZipOutputStream(new FileOutputStream(filezip));
		} catch (IOException e) {
			Globs.gest_errore(context, e, true, false);
			return false;
		}
		return true;
	}

	public ZipOutputStream getZipOutputStream() {
		return zos;
	}

	/* apre l'archivio da decomprimere */
	public boolean setInputStream(String filezip) {
		try {
			zis = new ZipInputStream(new FileInputStream(filezip));
		} catch (IOException e) {
			Globs.gest_errore(context, e, true, false);
			return false;
		}
		return true;
	}

	/* aggiunge il file all'archivio col suo nome: true se aggiunto */
	public boolean addFile(File file) {
		// Returns false without any message when no archive is open or the path is not an existing
		// regular file, for example a directory.
		if (zos == null || file == null || !file.isFile()) return false;
		try (InputStream in = new FileInputStream(file)) {
			// The entry keeps only the file name, not its folder, so adding two files with the
			// same name makes ZipOutputStream throw a ZipException, which is reported here as
			// false.
			ZipEntry entry = new ZipEntry(file.getName());
			entry.setTime(file.lastModified());
			zos.putNextEntry(entry);
			copy(in, zos);
			zos.closeEntry();
		} catch (IOException e) {
			Globs.gest_errore(context, e, true, false);
			return false;
		}
		return true;
	}

	/* estrae tutte le voci dell'archivio nella cartella, ricreando le sottocartelle */
	public void unzipFile(File dirdest) throws IOException {
		// Does nothing unless setInputStream succeeded first.
		if (zis == null) return;
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null) {
			File file = new File(dirdest, entry.getName());
			// Both paths are made canonical before comparing, so a name such as "../x" that
			// resolves outside dirdest stops the extraction with an IOException before anything is
			// written for it.
			if (!file.getCanonicalFile().toPath().startsWith(dirdest.getCanonicalFile().toPath()))
				throw new IOException("Voce dell'archivio fuori dalla cartella di destinazione: " + entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				// Parent folders are created here because an archive may hold a file entry without
				// a separate entry for its folder.
				if (file.getParentFile() != null) file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					// On a ZipInputStream, reads end at the end of the current entry, so copy
					// writes exactly one entry.
					copy(zis, out);
				}
			}
			zis.closeEntry();
		}
	}

	/* chiude gli archivi aperti */
	public void finish() {
		try {
			if (zos != null) zos.close();
			if (zis != null) zis.close();
		} catch (IOException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			// Both references are cleared even when closing fails, so the object can open new
			// archives afterwards.
			zos = null;
			zis = null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 at end of stream, which ends the loop.
		while ((len = in.read(buffer)) > 0)
			out.write(buffer, 0, len);
	}
}
