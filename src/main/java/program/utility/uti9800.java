/*
 * Writes an SQL dump of each database listed in tabdbs whose ABIL flag is set into a folder the
 * user picks, then stores the time of the run in that database's tabdbs DATEBCK column. The Backup
 * button checks the folder with checkDati. It then starts a SwingWorker that collects the names
 * and, for each one, calls scriviDatabase, which opens a root connection, builds DROP, CREATE and
 * INSERT statements with valore, and writes them to a file. Each file is added to files before its
 * date is updated. A Popup_Attesa shows which database is in progress and can stop the loop
 * between databases, and done reports the outcome.
 */
package program.utility;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.generali.Tabdbs;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Pers_Form;
import program.globs.Popup_Attesa;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The backup of the program's databases (those of table tabdbs, the general one and each
 * company's), opened by "Backup" of the information window: each database is written, tables and
 * rows as SQL statements, to a file of its own in the folder that the user picks, and its backup
 * date is recorded in tabdbs_datebck, which uti0550 shows.
 */
public class uti9800 extends Application {
	private static final long serialVersionUID = 1L;

	private String progname = "uti9800";
	/**
	 * Connection to the general database, used by the toolbar and for the DATEBCK updates; each
	 * dump opens its own connection.
	 */
	public Connection conn = null;
	public Pers_Form baseform = null;
	private MyButton btn_backup = null;
	/** The files of the last backup. */
	public ArrayList<File> files = new ArrayList<File>();

	/**
	 * With no general connection the constructor returns before building anything.
	 */
	public uti9800(Gest_Lancio gl, String args) {
		conn = Globs.DB.CONN_DBGEN;
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * The emptiness check comes first, so a blank field asks for the folder before the path is
	 * tested. Then the path must be an existing directory the process can write to.
	 */
	public Boolean checkDati() {
		File dir = new File(txt_vett.get("folder").getText());
		if (txt_vett.get("folder").getText().isEmpty()) {
			Globs.mexbox(context, "Cartella di destinazione", "Campo Obbligatorio", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("folder"));
			return false;
		}
		if (!dir.isDirectory() || !dir.canWrite()) {
			Globs.mexbox(context, "Attenzione", "La cartella " + dir.getPath() + " non esiste o non è scrivibile!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("folder"));
			return false;
		}
		return true;
	}

	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Every toolbar button goes to esegui with progname; this form has no records of its
			// own to pass.
			baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
		}
	}

	public void settaeventi() {
		btn_vett.get("folder").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser starts at the folder already typed, accepts only directories, and
				// leaves the field unchanged on cancel.
				JFileChooser fc = new JFileChooser(txt_vett.get("folder").getText());
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showDialog(context, "Seleziona") == JFileChooser.APPROVE_OPTION)
					txt_vett.get("folder").setText(fc.getSelectedFile().getPath());
			}
		});
		btn_backup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The backup starts only when checkDati accepts the folder.
				if (checkDati()) backup(new File(txt_vett.get("folder").getText()));
			}
		});
	}

	/** Writes every database of tabdbs in its own file in the folder, then records its date. */
	private void backup(final File dir) {
		final Popup_Attesa popattesa = new Popup_Attesa(null, progname, "Attendere prego...");
		popattesa.up_label.setText("Backup dei database...");
		// A new list, so files holds only the files of this run.
		files = new ArrayList<File>();

		SwingWorker<String, Object> task = new SwingWorker<String, Object>() {
			protected String doInBackground() throws Exception {
				// A single stamp for the whole run, used in every file name, header and DATEBCK
				// update, so all databases of one run share a time.
				String stamp = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
				ArrayList<String> names = new ArrayList<String>();
				ResultSet rs = Tabdbs.findrecord(null, null);
				// Each row is read before next() is called, and a null result set gives an empty
				// list, so nothing is backed up.
				while (rs != null && !rs.isAfterLast()) {
					if (rs.getBoolean(Tabdbs.ABIL)) names.add(rs.getString(Tabdbs.NAME));
					rs.next();
				}
				if (rs != null) rs.close();
				for (String name : names) {
					// Cancelling is checked only between databases, so a dump in progress is
					// finished, and earlier files stay listed and dated.
					if (popattesa.isCancel) return Globs.RET_CANCEL;
					popattesa.dw_label.setText("Database " + name);
					// Every non-digit is stripped from the stamp, so separators drop out and the
					// file is named database name, underscore, digits, ".sql".
					File file = new File(dir, name + "_" + stamp.replaceAll("[^0-9]", "") + ".sql");
					scriviDatabase(name, file, stamp);
					files.add(file);
					// The date is updated only after the file is written, so an exception while
					// dumping ends the worker with the date unchanged for that database and every
					// later one.
					try (PreparedStatement ps = conn.prepareStatement("UPDATE " + Tabdbs.TABLE + " SET " + Tabdbs.DATEBCK + " = ? WHERE " + Tabdbs.NAME + " = ?")) {
						ps.setString(1, stamp);
						ps.setString(2, name);
						ps.executeUpdate();
					}
				}
				return Globs.RET_OK;
			}

			// get() rethrows a doInBackground failure wrapped in ExecutionException, so the
			// cause's message is the one shown; on cancel nothing is shown.
			protected void done() {
				popattesa.dispose();
				try {
					if (Globs.RET_OK.equals(get()))
						Globs.mexbox(context, "Informazione", "Backup eseguito correttamente in " + dir.getPath() + ".", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					Globs.mexbox(context, "Errore", "Errore nel backup dei database:\n" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		// The worker is started before the popup, so the dump runs while the popup is displayed.
		task.execute();
		popattesa.start(true);
	}

	/**
	 * One database: each table dropped and made again as it is, then its rows; read through the
	 * administrator's connection, as the tables are made, which reads every table.
	 */
	private void scriviDatabase(String name, File file, String stamp) throws SQLException, IOException {
		// A separate root connection for each database, released in finally even when writing
		// fails; a null connection becomes an SQLException that ends the whole worker.
		Connection conn = Globs.DB.connetti(name, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
		if (conn == null) throw new SQLException("Errore nella connessione al database " + name);
		try (BufferedWriter out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
				Statement st = conn.createStatement()) {
			// Backticks inside names are doubled so each name stays one quoted identifier.
			String db = "`" + name.replace("`", "``") + "`";
			out.write("-- Backup del database " + name + " del " + stamp + "\n");
			// Foreign key checks are off while the dump is restored, because tables come back in
			// alphabetical order and may reference tables created later; the last line turns them
			// back on.
			out.write("CREATE DATABASE IF NOT EXISTS " + db + ";\nUSE " + db + ";\nSET FOREIGN_KEY_CHECKS = 0;\n");
			ArrayList<String> tables = new ArrayList<String>();
			// Only base tables are dumped, so views are skipped.
			try (PreparedStatement ps = conn.prepareStatement("SELECT table_name FROM information_schema.tables WHERE table_schema = ? AND table_type = 'BASE TABLE' ORDER BY table_name")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) tables.add(rs.getString(1));
				}
			}
			for (String table : tables) {
				String tab = db + ".`" + table.replace("`", "``") + "`";
				// DROP and INSERT use the bare table name, relying on the USE statement written
				// above.
				out.write("\nDROP TABLE IF EXISTS `" + table.replace("`", "``") + "`;\n");
				try (ResultSet rs = st.executeQuery("SHOW CREATE TABLE " + tab)) {
					// Column 2 of SHOW CREATE TABLE holds the CREATE statement.
					if (rs.next()) out.write(rs.getString(2) + ";\n");
				}
				try (ResultSet rs = st.executeQuery("SELECT * FROM " + tab)) {
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						// One INSERT per row, with values in column order and no column list, so
						// the restored table must have the same columns in the same order.
						StringBuilder row = new StringBuilder("INSERT INTO `" + table.replace("`", "``") + "` VALUES (");
						for (int c = 1; c <= md.getColumnCount(); c++) {
							if (c > 1) row.append(", ");
							row.append(valore(rs, c, md.getColumnType(c)));
						}
						out.write(row.append(");\n").toString());
					}
				}
			}
			out.write("SET FOREIGN_KEY_CHECKS = 1;\n");
		} finally {
			Globs.DB.disconnetti(conn, false);
		}
	}

	/** A column's value as SQL: NULL, a number, bytes in hexadecimal, or a quoted string. */
	private static String valore(ResultSet rs, int col, int type) throws SQLException {
		// Binary columns become a hex literal: the bytes 1 and -1 give 0x01ff. An empty array
		// gives '' instead, because a bare 0x is not a value.
		if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB) {
			byte[] bytes = rs.getBytes(col);
			if (bytes == null) return "NULL";
			StringBuilder hex = new StringBuilder(bytes.length > 0 ? "0x" : "''");
			for (byte b : bytes) hex.append(String.format("%02x", b));
			return hex.toString();
		}
		String value = rs.getString(col);
		// SQL NULL is checked after reading as a string, so it never turns into the text 'null'.
		if (value == null) return "NULL";
		// Numeric types are written unquoted, as the driver renders them.
		if (type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT || type == Types.TINYINT || type == Types.DECIMAL
				|| type == Types.NUMERIC || type == Types.DOUBLE || type == Types.FLOAT || type == Types.REAL)
			return value;
		// Backslashes are escaped first so the backslashes added later are not doubled; it's
		// becomes 'it\'s', and newlines, carriage returns and NUL become \n, \r and \0.
		return "'" + value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\0", "\\0") + "'";
	}

	public void initialize() {
		context.setLayout(new BoxLayout(context, BoxLayout.PAGE_AXIS));
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		baseform.panel_corpo.add(Box.createVerticalStrut(30));
		pnl_vett.put("pnl_backup", new MyPanel(baseform.panel_corpo, null, "Backup dei database"));
		pnl_vett.get("pnl_backup").setLayout(new BoxLayout(pnl_vett.get("pnl_backup"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("folder", new MyPanel(pnl_vett.get("pnl_backup"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("folder"), 1, 25, "Cartella di destinazione", null, null);
		txt_vett.put("folder", new MyTextField(pnl_vett.get("folder"), 50, "W512", null));
		btn_vett.put("folder", new MyButton(pnl_vett.get("folder"), 0, 0, null, null, "Seleziona la cartella", 0));
		// The Backup button sits in the form body under the folder panel.
		btn_backup = new MyButton(baseform.panel_corpo, 1, 13, "toolbar\\ok_verde.png", "Backup", "Esegue il backup dei database", 0);
	}

	/**
	 * Does nothing while the exit button is disabled; otherwise it closes the dialog or removes
	 * the tab, then drops context and baseform.
	 */
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		context = null;
		baseform = null;
	}
}
