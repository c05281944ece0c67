/*
 * Manages the document archive tables: it deletes arcdocs rows that match given column values,
 * finds or creates the arcdirs folder tied to a program's menu entry, works out a folder
 * permission by climbing parent folders, and fills a MyTreeNode tree from a list of folder rows.
 * Folder rows point to their parents through arcdirs_idparent. The permission check and the tree
 * build both follow that link, and Globs.DEF_INT marks the top. The folder lookups read the
 * current user from Globs.UTENTE and send SQL errors to Globs.gest_errore.
 */
package program.archiviazione;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Arcdirs;
import program.db.aziendali.Arcdirsauth;
import program.db.generali.Lang;
import program.db.generali.Menu;
import program.db.generali.Progra;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Gestione e utilita' archivio documenti
 *
 */
public class Gest_Arcdocs {

	/**
	 * Root label, translated once when the class loads.
	 */
	public static final String ROOTNAME = Lang.traduci("Archivio Documenti");

	/**
	 * Cancella tutti i documenti presenti nell'archivio documentale riferiti ai valori passati
	 * </br>Se richiesto chiede conferma prima della cancellazione
	 * @param conn
	 * @param context
	 * @param progname
	 * @param vettwhere
	 * @param mexopt
	 * @param mexerr
	 * @param force
	 * @return
	 */
	public static boolean annulla_arcdocs(Connection conn, Component context, String progname, MyHashMap vettwhere, boolean mexopt, boolean mexerr, boolean force) {
		// Stays true when nothing is deleted or the user declines, so callers get false only when
		// the delete itself fails.
		boolean ret = true;

		// A null or empty filter deletes nothing, so no unfiltered DELETE is ever built.
		if (vettwhere != null && !vettwhere.isEmpty()) {

			DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", progname, false, true, false);

			String where = Globs.DEF_STRING;
			// Each entry appends " @AND col = value", quoting and escaping strings. The first
			// marker later becomes WHERE, so {a=5, b="FA"} gives " WHERE a = 5 AND b = 'FA'", with
			// the order set by the map's iteration.
			for (Map.Entry<String,Object> entry : vettwhere.entrySet()) {
				if (entry.getValue() instanceof String) {
					where = where.concat(" @AND "+entry.getKey()+" = '"+escapeSqlString((String) entry.getValue())+"'");
				} else {
					where = where.concat(" @AND "+entry.getKey()+" = "+entry.getValue());
				}
			}

			// Unless force is set, a day count in aziconf_arcdocsdaydel limits the delete to
			// documents whose file date plus that many days is today or later. With 30, a document
			// filed 10 days ago is deleted and one filed 40 days ago is kept.
			if (force == false && Globs.AZICONF != null &&!Globs.AZICONF.getInt("aziconf_arcdocsdaydel").equals(Globs.DEF_INT)) {
				String datecur = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);

				if (datecur != null) {
					where = where.concat(" @AND DATE(DATE_ADD(arcdocs_arcfiledate, INTERVAL "+Globs.AZICONF.getInt("aziconf_arcdocsdaydel")+" DAY)) >= '"+datecur+"'");
				}
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query_sel = "SELECT * FROM arcdocs"+where;
			String query_del = "DELETE FROM arcdocs"+where;

			// With mexopt the same filter is selected first. The user is asked only when that
			// select returns a result set, and the dialog defaults to No.
			if (mexopt == true) {
				ResultSet arcdocs = tab.selectQuery(query_sel);
				if (arcdocs != null) {
					// The result set only shows that matches exist, so it is closed at once.
					try {arcdocs.close();} catch (SQLException e) {e.printStackTrace();}
					Object[] opt = {"    Si    ", "    No    "};
					int	retmsg2 = Globs.optbox(context,"Attenzione", "Esistono dei documenti nell'archivio documentale riferiti alla registrazione, Si desidera eliminarli dall'archivio?\n",
							JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					if (retmsg2 == JOptionPane.YES_OPTION) {
						ret = tab.insupddelQuery(query_del);
						if (ret == false && mexerr == true) Globs.mexbox(context, "Errore", "Errore eliminazione documenti dall'archivio documentale, eseguire manualmente la cancellazione dall'archivio!",JOptionPane.ERROR_MESSAGE);
					}
				}
			} else {
				ret = tab.insupddelQuery(query_del);
				if (ret == false && mexerr == true) Globs.mexbox(context, "Errore", "Errore eliminazione documenti dall'archivio documentale, eseguire manualmente la cancellazione dall'archivio!",JOptionPane.ERROR_MESSAGE);
			}
		}
		return ret;
	}

	/**
	 * Doubles backslashes and single quotes so the value stays inside its quoted SQL literal.
	 */
	private static String escapeSqlString(String val) {
		return val.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Ritorna l'id della "arcdirs_idfolder", creandolo se non esiste, definendo la corrispondenza
	 * fra il riferimento del menu e l'id della cartella.
	 * @param conn
	 * @param context
	 * @param applic
	 * @return
	 */
	public static int getArcFolder(Connection conn, Component context, String applic) {
		// Stays 0 when the folder cannot be found or created, or when an SQLException occurs.
		int idfolder = 0;

		ResultSet arcdirs = null;
		ResultSet menu = null;

		try {
			String padre = Globs.DEF_STRING;
			// padre keeps the menu parent only when exactly one menu row matches applic. A second
			// row resets it to empty, so the key then falls back to applic alone.
			menu = Menu.findrecord(Globs.UTENTE.getString("utenti_menu"), null, applic);
			if (menu != null) {
				while (menu.isAfterLast() == false) {
					padre = menu.getString("menu_parent");
					if (menu.next()) {
						padre = Globs.DEF_STRING;
						break;
					}
				}
				menu.close();
			} else {
				idfolder = 0;
			}

			// The folder key joins parent and program name: parent MAG and program ART give
			// MAGART.
			String rifmenu = padre.concat(applic);

			// Cerco se esiste il riferimento per il padre e riferimento
			DatabaseActions tab = new DatabaseActions(context, conn, "arcdirs", applic, false, false, false);
			tab.where.put("arcdirs_rifmenu", rifmenu);
			arcdirs = tab.select();
			// No folder yet. Any missing ancestor folders up the menu chain are created first,
			// then the folder for applic is created under the nearest one.
			if (arcdirs == null) {

				int idparent = Globs.DEF_INT;
				if (padre.isEmpty() == false) {

					int lastid = Globs.DEF_INT;
					int npadri = Globs.DEF_INT;
					// Climbs the menu until the parent is empty or named root, in any case. Each
					// missing ancestor is inserted with parent DEF_INT and linked afterwards
					// through lastid.
					while (padre.isEmpty() == false && padre.equalsIgnoreCase("root") == false) {

						menu = Menu.findrecord(Globs.UTENTE.getString("utenti_menu"), null, padre);
						if (menu != null) {
							// Cerco se esiste il riferimento per i padri
							tab = new DatabaseActions(context, conn, "arcdirs", applic, false, false, false);
							tab.where.put("arcdirs_rifmenu", menu.getString("menu_parent")+menu.getString("menu_name"));
							arcdirs = tab.select();
							if (arcdirs == null) {
								ResultSet progra;
								String desc = "Nuova cartella";
								progra = Progra.findrecord(1, menu.getString("menu_name"));
								if (progra != null) {
									desc = progra.getString("progra_descript");
									progra.close();
								}

								tab.values.put("arcdirs_idparent", Globs.DEF_INT);
								tab.values.put("arcdirs_name", desc);
								tab.values.put("arcdirs_order", Arcdirs.getLastOrder(context, conn, Globs.DEF_INT)+1);
								tab.values.put("arcdirs_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
								tab.values.put("arcdirs_utcreaz", Globs.UTENTE.getString("utenti_name"));
								tab.values.put("arcdirs_rifmenu", menu.getString("menu_parent")+menu.getString("menu_name"));
								tab.values.put("arcdirs_note", Globs.DEF_STRING);
								boolean ret = tab.insert(Globs.DB_INS);
								if (ret == true) {
									npadri++;
									// The new key builds the chain. With npadri 1 it is the direct
									// parent of applic; from 2 on, the folder created just before
									// is moved under this one.
									ResultSet rsid = tab.selectQuery("SELECT LAST_INSERT_ID()");
									if (rsid != null) {
										if (npadri > 1) {
											DatabaseActions tab_upd = new DatabaseActions(context, conn, "arcdirs", applic, false, false, false);
											tab_upd.values.put("arcdirs_idparent", rsid.getInt(1));
											tab_upd.where.put("arcdirs_idfolder", lastid);
											tab_upd.update();
											lastid = rsid.getInt(1);
										} else if (npadri == 1) {
											lastid = rsid.getInt(1);
											idparent = lastid;
										}
										rsid.close();
									}
								}
								padre = menu.getString("menu_parent");
								menu.close();
							} else {
								// An existing ancestor ends the climb. It becomes the parent of
								// the topmost folder just created or, if none was created, the
								// direct parent of applic.
								if (npadri > 0) {
									DatabaseActions tab_upd = new DatabaseActions(context, conn, "arcdirs", applic, false, false, false);
									tab_upd.values.put("arcdirs_idparent", arcdirs.getInt("arcdirs_idfolder"));
									tab_upd.where.put("arcdirs_idfolder", lastid);
									tab_upd.update();
								} else {
									idparent = arcdirs.getInt("arcdirs_idfolder");
								}
								arcdirs.close();
								menu.close();
								break;
							}
						} else {
							padre = Globs.DEF_STRING;
						}
					}
				}

				// The name comes from the program description when one is found, otherwise a
				// generic name is used. The order goes after the current last order.
				String desc = "Nuova cartella";
				ResultSet progra;
				progra = Progra.findrecord(0, applic);
				if (progra != null) {
					desc = progra.getString("progra_descript");
					progra.close();
				}

				tab.values.put("arcdirs_idparent", idparent);
				tab.values.put("arcdirs_name", desc);
				tab.values.put("arcdirs_order", Arcdirs.getLastOrder(context, conn, Globs.DEF_INT)+1);
				tab.values.put("arcdirs_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
				tab.values.put("arcdirs_utcreaz", Globs.UTENTE.getString("utenti_name"));
				tab.values.put("arcdirs_rifmenu", rifmenu);
				tab.values.put("arcdirs_note", Globs.DEF_STRING);
				boolean ret = tab.insert(Globs.DB_INS);
				if (ret == true) {
					ResultSet rsid = tab.selectQuery("SELECT LAST_INSERT_ID()");
					if (rsid != null) {
						// Only a successful insert that returns a key sets the new id.
						idfolder = rsid.getInt(1);
						rsid.close();
					}
				}

			} else {
				idfolder = arcdirs.getInt("arcdirs_idfolder");
				arcdirs.close();
			}

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}

		return idfolder;
	}

	/**
	 * Controlla le autorizzazioni di una cartella risalendo le directory padri
	 * </br>
	 * </br>Ritorna "true" all'autorizzazione richiesta se non riscontra alcun blocco
	 * @param conn
	 * @param idfolder Cartella da controllare
	 * @param authcol Colonna autorizzazione
	 * @return
	 */
	public static boolean getFolderAuth(Connection conn, Component context, Integer idfolder, String authcol) {

		boolean auth = true;

		ResultSet arcdirs = null;
		ResultSet arcdirsauth = null;

		try {
			// Climbs from the requested folder through arcdirs_idparent until DEF_INT. The nearest
			// folder with a permission record for the user name and group decides. If no folder
			// has one, or a folder row is missing, access stays granted.
			while (idfolder.equals(Globs.DEF_INT) == false) {

				// Cerco la tipologia di autorizzazione sulla cartella richiesta
				arcdirsauth = Arcdirsauth.findrecord(conn, Globs.UTENTE.getString("utenti_name"), Globs.UTENTE.getString("utenti_gruppo"), idfolder);

				if (arcdirsauth != null) {

					auth = arcdirsauth.getBoolean(authcol);
					arcdirsauth.close();

					break;
				} else {

					// Vado a cercare il padre della cartella
					arcdirs = Arcdirs.findrecord(conn, null, idfolder);
					if (arcdirs != null) {

						idfolder = arcdirs.getInt("arcdirs_idparent");
						arcdirs.close();
					} else {
						break;
					}
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if (arcdirsauth != null) arcdirsauth.close();
				if (arcdirs != null) arcdirs.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, false, false);
			}
		}

		return auth;
	}

	/**
	 * Crea l'albero delle directory
	 * <br><b>NB.</b> Utilizzare la funzione dopo aver inizializzato la strutta
	 * @param context
	 * @param applic
	 * @param vett
	 * @param menuiniziale
	 * @param parent
	 */
	public static void creatree(Component context, String applic, ArrayList<MyHashMap> vett, Integer menuiniziale, MyTreeNode parent) {

		// A null list leaves the tree unchanged.
		if (vett == null) return;

		// At the root, a menuiniziale of DEF_INT makes every row whose idparent is DEF_INT a top
		// node. Any other id picks only the row whose idfolder equals it, so the tree starts at
		// that folder.
		if (parent.isRoot()) {
			for (int x=0; x<vett.size(); x++) {
				Integer compare = vett.get(x).getInt("arcdirs_idparent");
				if (menuiniziale != null && menuiniziale.equals(Globs.DEF_INT) == false) {
					compare = vett.get(x).getInt("arcdirs_idfolder");
				}
				if (compare.equals(menuiniziale)) {
					parent.add(new MyTreeNode(vett.get(x).getString("arcdirs_name"), vett.get(x)));
				}
			}
		} else {
			for (int x=0; x<vett.size(); x++) {
				// Below the root, a row becomes a child when its idparent equals this node's
				// idfolder. Each node stores its own clone of the row map.
				if (parent != null && parent.getArcFolder() != null && vett.get(x).getInt("arcdirs_idparent").equals(parent.getArcFolder().getInt("arcdirs_idfolder"))) {
					parent.add(new MyTreeNode(vett.get(x).getString("arcdirs_name"), vett.get(x)));
				}
			}
		}

		// The method then recurses into each new child. With A (id 1, parent DEF_INT) and B (id 2,
		// parent 1), the root gets A and A gets B.
		for (int x=0; x<parent.getChildCount(); x++) {
			creatree(context, applic, vett, menuiniziale, (MyTreeNode) parent.getChildAt(x));
		}
	}
}
