package program.archiviazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The document archive (arc0100): a folder made under the root, refused without its name, and two
 * files of the PC archived in it through "Carica documento" with their description, the file's
 * content kept in the database; the scanner, which this machine lacks, is reported missing; a
 * folder deleted for good with its two subfolders; an entry's documents listed without the trashed one;
 * a document that the database refuses is not reported as archived.
 */
class ArchivioTest {

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcdocs WHERE arcdocs_arcfiledesc LIKE 'Prova archivio%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcdirs WHERE arcdirs_name = 'Fatture fornitori' OR arcdirs_name LIKE 'Prova cartella%'");
	}

	/** "OK" on the dialog of the new folder (its fields hold buttons of their own). */
	private static void ok() throws Exception {
		JOptionPane pane = Fixture.find(JOptionPane.class, p -> !(p.getMessage() instanceof String), 5000);
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	/** The folder "Prova cartella" made anew under the root: its id. */
	private static String newFolder() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO arcdirs (arcdirs_idparent, arcdirs_name, arcdirs_order) VALUES (0, 'Prova cartella', 90)");
		return Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT arcdirs_idfolder FROM arcdirs WHERE arcdirs_name = 'Prova cartella'");
	}

	/** A folder with two subfolders deleted for good ("Elimina Cartella" with shift): none of the three is left. */
	@Test
	void folderIsDeletedWithItsSubfolders() throws Exception {
		String id = newFolder();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO arcdirs (arcdirs_idparent, arcdirs_name, arcdirs_order) VALUES (?, 'Prova cartella A', 1), (?, 'Prova cartella B', 2)", id, id);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("arc0100");
		JTree tree = Forms.field(app, "tree");
		TreePath[] path = new TreePath[1];
		for (int i = 0; i < 100 && path[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				TreeNode root = (TreeNode) tree.getModel().getRoot();
				for (int x = 0; x < root.getChildCount(); x++)
					if ("Prova cartella".equals(root.getChildAt(x).toString())) path[0] = new TreePath(((DefaultMutableTreeNode) root.getChildAt(x)).getPath());
			});
		}
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(path[0]));
		JMenuItem del = Forms.field(app, "treemenu_del");
		SwingUtilities.invokeLater(() -> {
			for (ActionListener l : del.getActionListeners()) l.actionPerformed(new ActionEvent(del, ActionEvent.ACTION_PERFORMED, "", ActionEvent.SHIFT_MASK));
		});
		Fixture.answer("Si");
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		for (int i = 0; i < 50 && Sql.exists(Globs.DB.CONN_DBAZI, "SELECT * FROM arcdirs WHERE arcdirs_name = 'Prova cartella A'"); i++) Thread.sleep(100);
		Thread.sleep(500);
		assertEquals(List.of(), Sql.rows(Globs.DB.CONN_DBAZI, "SELECT arcdirs_name FROM arcdirs WHERE arcdirs_name LIKE 'Prova cartella%'"));
	}

	/** The documents of an invoice listed from its entry (by registration or by document): the one in the trash is left out. */
	@Test
	void documentsOfAnEntryLeaveOutTheTrash() throws Exception {
		String id = newFolder();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO arcdocs (arcdocs_arcfilename, arcdocs_arcfiledesc, arcdocs_doccode, arcdocs_docdate, arcdocs_docnum, arcdocs_folderid)"
				+ " VALUES ('fattura-103.txt', 'Prova archivio 103', 'FT', '2031-05-31', 103, ?), ('fattura-103.txt', 'Prova archivio 103 cestinata', 'FT', '2031-05-31', 103, -1000)", id);
		MyHashMap values = new MyHashMap();
		values.put("arcdocs_regdate", "2031-06-01");
		values.put("arcdocs_regnum", 9103);
		values.put("arcdocs_doccode", "FT");
		values.put("arcdocs_docdate", "2031-05-31");
		values.put("arcdocs_docnum", 103);
		values.put("arcdocs_docgroup", Globs.DEF_STRING);
		SwingUtilities.invokeLater(() -> Popup_ArcdocLis.showDialog(Globs.DB.CONN_DBAZI, null, new Gest_Lancio("arc0100"), null, Popup_ArcdocLis.TYPE_NORM, values));
		JTable table = Forms.field(Fixture.find(Popup_ArcdocLis.class, p -> true, 10000), "table");
		for (int i = 0; i < 100 && table.getRowCount() == 0; i++) Thread.sleep(100);
		Thread.sleep(500);
		assertEquals(1, table.getRowCount());
	}

	/** A document of 2 MB on a server that takes packets of 1 MB: the failed save keeps the dialog open; closed with the window's button, it returns no path, closes its connection and writes no row. */
	@Test
	void aFailedSaveIsNotReportedAsArchived() throws Exception {
		String id = newFolder();
		File file = new File(System.getProperty("java.io.tmpdir"), "fattura-104.pdf");
		Files.write(file.toPath(), new byte[2 << 20]);
		MyHashMap params = new MyHashMap();
		params.put("POPUP_TYPE", Popup_Arcdoc.POPTYPE_SAVEDOC);
		params.put("arcdocs_folderid", Integer.valueOf(id));
		params.put("arcdocs_arcfilename", file.getAbsolutePath());
		params.put("arcdocs_arcfiledesc", "Prova archivio 104");
		String packet = Sql.value(Globs.DB.CONN_DBALL, "SELECT @@global.max_allowed_packet");
		Sql.sql(Globs.DB.CONN_DBALL, "SET GLOBAL max_allowed_packet = 1048576");
		try {
			CompletableFuture<MyHashMap> ret = new CompletableFuture<>();
			SwingUtilities.invokeLater(() -> ret.complete(Popup_Arcdoc.showDialog(null, new Gest_Lancio("arc0100"), params)));
			Popup_Arcdoc dlg = Fixture.find(Popup_Arcdoc.class, d -> true, 10000);
			SwingUtilities.invokeLater(((MyButton) Forms.field(dlg, "btn_conferma"))::doClick);
			String mex = Fixture.message(10000);
			assertTrue(mex.contains("max_allowed_packet"), mex);
			Fixture.answer(null);
			assertThrows(TimeoutException.class, () -> ret.get(2, TimeUnit.SECONDS));
			SwingUtilities.invokeLater(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
			assertNull(ret.get(10, TimeUnit.SECONDS));
			assertTrue(((Connection) Forms.field(dlg, "conn")).isClosed());
		} finally {
			Sql.sql(Globs.DB.CONN_DBALL, "SET GLOBAL max_allowed_packet = " + packet);
			file.delete();
		}
		assertFalse(Sql.exists(Globs.DB.CONN_DBAZI, "SELECT * FROM arcdocs WHERE arcdocs_arcfiledesc = 'Prova archivio 104'"));
	}

	/** "Nuovo documento Excel" makes an empty spreadsheet file (.xlsx), opened and named as the new document's file. */
	@Test
	void newExcelDocumentIsASpreadsheet() throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("arc0100");
		// the screen's tab in front, once Main's start has selected its home tab
		Thread.sleep(1500);
		SwingUtilities.invokeAndWait(() -> Main.tabprog.setSelectedComponent(app));
		JTree tree = Forms.field(app, "tree");
		SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
		MyTextField name = Forms.txt(app, "arcdocs_arcfilename");
		SwingUtilities.invokeAndWait(() -> name.setText(""));
		JMenuItem xls = Forms.field(app, "addmenu_xls");
		SwingUtilities.invokeLater(xls::doClick);
		// the file opened on the desktop, or the message that this machine cannot open it
		for (int i = 0; i < 100 && name.getText().isEmpty(); i++)
			if (Fixture.message(100) != null) Fixture.answer(null);
		File file = new File(Globs.PATH_STAMPE + name.getText());
		assertTrue(file.isFile(), file.toString());
		file.delete();
		assertTrue(name.getText().startsWith("temp_") && name.getText().endsWith(".xlsx"), name.getText());
		SwingUtilities.invokeLater(((MyButton) Forms.field(app, "btn_ret"))::doClick);
		Fixture.answer("Si");
	}

	@Test
	void filesAreArchivedInANewFolder() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("arc0100");
		// the screen's tab in front, once Main's start has selected its home tab
		Thread.sleep(1500);
		SwingUtilities.invokeAndWait(() -> Main.tabprog.setSelectedComponent(app));
		JTree tree = Forms.field(app, "tree");
		SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
		JMenuItem add = Forms.field(app, "treemenu_add");
		// the new folder's name left empty
		SwingUtilities.invokeLater(add::doClick);
		ok();
		assertEquals("Il nome specificato non è valido!", Fixture.find(JOptionPane.class, p -> p.getMessage() instanceof String, 5000).getMessage());
		Fixture.answer(null);
		SwingUtilities.invokeLater(add::doClick);
		MyTextField name = Fixture.find(MyTextField.class, t -> SwingUtilities.getAncestorOfClass(JOptionPane.class, t) != null, 5000);
		SwingUtilities.invokeAndWait(() -> name.setText("Fatture fornitori"));
		ok();
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {});
		List<MyHashMap> dirs = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM arcdirs WHERE arcdirs_name = 'Fatture fornitori'");
		assertEquals(1, dirs.size());

		// two files of the PC archived in the new folder, which the tree selected
		JMenuItem arch = Forms.field(app, "addmenu_arc");
		for (String n : new String[] { "fattura-101.txt", "fattura-102.txt" }) {
			File file = new File(System.getProperty("java.io.tmpdir"), n);
			Files.writeString(file.toPath(), "Contenuto di " + n);
			// the list of the folder reloads after a save
			Thread.sleep(1500);
			SwingUtilities.invokeLater(arch::doClick);
			MyButton sfoglia = Fixture.find(MyButton.class, b -> "Sfoglia".equals(b.getText()), 5000);
			if (n.endsWith("101.txt")) {
				// this machine has no scanner
				MyButton scan = Fixture.find(MyButton.class, b -> "Scansione".equals(b.getText()), 5000);
				SwingUtilities.invokeLater(scan::doClick);
				assertEquals("Nessuno scanner installato nel sistema!", Fixture.message(5000));
				Fixture.answer(null);
			}
			SwingUtilities.invokeLater(sfoglia::doClick);
			JFileChooser fc = Fixture.find(JFileChooser.class, c -> true, 5000);
			SwingUtilities.invokeAndWait(() -> {
				fc.setSelectedFile(file);
				fc.approveSelection();
			});
			MyButton salvadoc = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()), 5000);
			SwingUtilities.invokeLater(salvadoc::doClick);
			Thread.sleep(1000);
			Forms.set(app, "arcdocs_arcfiledesc", "Prova archivio " + n);
			Forms.shot("arc0100-" + n);
			MyButton salva = Forms.field(app, "btn_sav");
			SwingUtilities.invokeLater(salva::doClick);
			assertEquals("Salvataggio eseguito correttamente!", Fixture.message(5000));
			Fixture.answer(null);
		}
		List<MyHashMap> docs = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM arcdocs WHERE arcdocs_arcfiledesc LIKE 'Prova archivio%' ORDER BY arcdocs_arcfilename");
		assertEquals(2, docs.size());
		assertEquals("fattura-101.txt", docs.get(0).get("arcdocs_arcfilename"));
		assertEquals(dirs.get(0).get("arcdirs_idfolder"), docs.get(1).get("arcdocs_folderid"));
		assertEquals("Contenuto di fattura-102.txt", docs.get(1).get("arcdocs_arcfileblob"));
		// the folder's list, which reloads after a save, has loaded before the screen is closed
		Object lista = Forms.field(app, "listaDati");
		for (int i = 0; i < 100; i++) {
			SwingWorker<?, ?> task = Forms.field(lista, "tasklist");
			if (task == null || task.isDone()) break;
			Thread.sleep(100);
		}
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> {});
	}
}
