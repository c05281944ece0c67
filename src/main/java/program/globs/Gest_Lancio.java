/*
 * Builds the launch context for one program code and applies it to a screen. The constructor reads
 * the program record, its tabs and the user's permission flags into public fields. Those flags
 * come from the nearest menu ancestor that has an access record, otherwise from the program's own
 * record, and are then checked against the time window and the license state. ReadArgs parses the
 * launch parameter string and the per-company field configuration into six maps that link a field
 * name to value/operator/state triples. setKeysData and setNewData push those triples onto a
 * caller's maps of named UI components. ReadArgs must run before either setter, because each
 * setter does nothing while its maps are still null.
 */
package program.globs;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import program.db.generali.Accessi;
import program.db.generali.Menu;
import program.db.generali.Progra;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * All state is kept in public mutable fields: the constructor and ReadArgs fill them, and the two
 * setters read them back.
 */
public class Gest_Lancio {
	/**
	 * Set from the program record; it stays empty when Progra.findrecord returns null, and the
	 * Parapps lookup in the constructor is then skipped.
	 */
	public String  	applic			= "";
	public String  	titolo			= "";
	public int	  	packag			= 0;
	public String  	program_2		= "";
	public String		progname		= "";
	public String  	args 		= "";
	public String  	password  	= "";
	public String 	info 			= "";
	public Boolean	abilinfo		= false;
	/**
	 * Permission flags start true and keep that value unless an access record is found for the
	 * program or for one of its menu ancestors; the license check at the end of the constructor
	 * can then force most of them to false.
	 */
	public Boolean 	accesso 		= true;
	public Boolean 	inserimento 	= true;
	public Boolean 	modifica 		= true;
	public Boolean 	cancellazione 	= true;
	public Boolean 	visualizzazione = true;
	public Boolean 	stampa 			= true;
	public Boolean 	stampaexp 			= true;
	public Boolean 	sendemail 		= true;
	public Boolean 	importa     	= true;
	public Boolean 	exporta     	= true;
	public Boolean 	multicanc     	= true;
	public Boolean 	multimodif     	= true;
	public Boolean	arcdocinsert 	= true;
	public Boolean	arcdocdelete 	= true;
	public Boolean	arcdocvisual 	= true;
	public Boolean	arcfoldinsert 	= true;
	public Boolean	arcfoldrename 	= true;
	public Boolean	arcfolddelete 	= true;
	/**
	 * Cleared only when an access record exists and its TimeAccess check rejects the current time;
	 * in every other case it stays true.
	 */
	public Boolean	accessoorario 	= true;
	/**
	 * One row map per tab returned by Progra.findTabs, each merged with that tab's own access
	 * columns; it stays null when the query gives no result set.
	 */
	public ArrayList<MyHashMap>	vett_tabs 	= null;
	public MyHashMap	parapps		= null;
	/**
	 * The constructor first sets these to Globs.LISTMODE_LEFT and Globs.RICTYPE_ENTER, then
	 * replaces them with progra_listmode and progra_findmode when the program record exists.
	 */
	public int			list_mode	= 0;
	public int			find_mode	= 0;
	public boolean		searchadv	= false;
	/**
	 * Null until ReadArgs accepts a --conntype value, which must be 0 or 1.
	 */
	public Integer 		conntype 	= null;
	/**
	 * Each of these maps stores, per field name, an ArrayList of String[PAR_NUM] arrays indexed by
	 * PAR_VALUE, PAR_OPER and PAR_STATE; a map stays null until ReadArgs stores its first entry.
	 */
	public MyHashMap	tmpkeys 	= null;
	public MyHashMap	fixkeys 	= null;
	public MyHashMap	tmpdata 	= null;
	public MyHashMap	fixdata 	= null;
	public MyHashMap	confapp 	= null;
	public MyHashMap	newdata 	= null;

	public int vismode = VISMODE_TAB;
	public static int VISMODE_TAB = 0;
	public static int VISMODE_DLG = 1;

	/**
	 * Option names. On the launch string they are matched case-insensitively with their leading
	 * dashes removed, while the parcampi_param column must carry them with the dashes.
	 */
	public static String PAR_CONNTYPE	= "--conntype";
	public static String PAR_TMPKEYS	= "--tmpkeys";
	public static String PAR_FIXKEYS 	= "--fixkeys";
	public static String PAR_TMPDATA 	= "--tmpdata";
	public static String PAR_FIXDATA 	= "--fixdata";
	public static String PAR_CONFAPP 	= "--confapp";
	public static String PAR_NEWDATA 	= "--newdata";

	public static int NUM_CONNTYPE	= 0;
	public static int NUM_TMPKEYS		= 1;
	public static int NUM_FIXKEYS 	= 2;
	public static int NUM_TMPDATA 	= 3;
	public static int NUM_FIXDATA 	= 4;
	public static int NUM_CONFAPP 	= 5;
	public static int NUM_NEWDATA 	= 6;

  public static int PAR_NUM			= 3;			//dimensione dell'array valore/operatore/stato
  public static int PAR_VALUE 	= 0;
  public static int PAR_OPER 		= 1;
  public static int PAR_STATE 	= 2;

  public static int OPT_NULL		= 0;			//imposta valori e stati
  public static int OPT_VALUE		= 1;			//imposta solo i valori
  public static int OPT_STATE		= 2;			//imposta solo gli stati

	/**
	 * Synchronized WeakHashMap used as a set: the key is the instance and the value is always
	 * null.
	 */
	private static Map instances = Collections.synchronizedMap(new WeakHashMap());
	/**
	 * Copies the keys while holding the map's lock, because iterating a
	 * Collections.synchronizedMap view needs manual synchronization; callers get a snapshot they
	 * can walk without the lock.
	 */
	public static List getInstances() {
		synchronized (instances) {
			return new ArrayList(instances.keySet());
		}
	}

	/**
	 * Same as passing program type 0.
	 */
	public Gest_Lancio(String applic) {
		this(0,applic);
	}
	/**
	 * Loads everything for applic in a fixed order: program record, Parapps, tabs, permissions
	 * from a menu ancestor, archive permissions, the program's own permissions, the time window
	 * and the license. Each step keeps the field defaults when its record is missing, and SQL
	 * errors inside each block are reported through Globs.gest_errore without stopping
	 * construction.
	 */
	public Gest_Lancio(Integer type, String applic) {
		boolean check_time = false;
		if (check_time) {
	  	System.out.println(this.getClass().getSimpleName() + " INIZIO = " + Globs.logdf.format(new java.util.Date()));
		}
		// Every instance is registered in the static map, which holds it weakly: finalize removes
		// it, and one that nothing else holds any more drops out by itself.
		instances.put(this, null);
		list_mode = Globs.LISTMODE_LEFT;
		find_mode = Globs.RICTYPE_ENTER;
		searchadv = false;

		if (check_time) {
	  	System.out.println(this.getClass().getSimpleName() + " passo 1 = " + Globs.logdf.format(new java.util.Date()));
		}

		try {
			ResultSet rs_progra = null;
			// A non-null result set is read from its current row without calling next(), so it has
			// to arrive already positioned on the matching record.
			rs_progra = program.db.generali.Progra.findrecord(type,applic);
			if (rs_progra != null) {
				try {
					this.applic  = applic;
					this.titolo = program.db.generali.Lang.traduci(rs_progra.getString("progra_descript"));
					this.packag = rs_progra.getInt("progra_package");
					this.program_2 = rs_progra.getString("progra_program");
					// Fully qualified class name of the program, made of APP_PROG, the package
					// segment and the program name joined by dots; packag is used as an index into
					// PACKAGE_ITEMS, so it must fall within that array.
					this.progname = Globs.APP_PROG + "." + Globs.PACKAGE_ITEMS[packag] + "." + this.program_2;
					this.list_mode = rs_progra.getInt("progra_listmode");
					this.find_mode = rs_progra.getInt("progra_findmode");
					this.args  = rs_progra.getString("progra_params");
					this.password   = rs_progra.getString("progra_password");
					this.info = rs_progra.getString("progra_info");
					this.abilinfo   = rs_progra.getBoolean("progra_abilinfo");
					this.searchadv   = rs_progra.getBoolean("progra_searchadv");
				} catch (SQLException e) {
					Globs.gest_errore(null,e,true,false);
				} finally {
					try {
						// Closed in finally so the cursor is released even when a column read
						// fails partway through.
						rs_progra.close();
					} catch (SQLException e) {
						Globs.gest_errore(null,e,true,false);
					}
				}
			}

			if (check_time) {
		  	System.out.println(this.getClass().getSimpleName() + " passo 2 = " + Globs.logdf.format(new java.util.Date()));
			}

			if (!Globs.checkNullEmpty(this.applic)) {
				this.parapps = program.db.generali.Parapps.findrecord(this.applic);
			}

			if (check_time) {
		  	System.out.println(this.getClass().getSimpleName() + " passo 3 = " + Globs.logdf.format(new java.util.Date()));
			}

			ResultSet rs = null;
			try {
				// Called with the argument applic rather than this.applic, so tabs are looked up
				// even when no program record was found.
				rs = Progra.findTabs(applic);
				if (rs != null) {
					this.vett_tabs = new ArrayList<MyHashMap>();
					// The current row is read before advancing, so the cursor must already sit on
					// the first row; rs.next() at the bottom of the loop moves on until
					// isAfterLast becomes true.
					while (!rs.isAfterLast()) {
						MyHashMap progra = new MyHashMap();
						progra.putRowRS(rs,true);
						this.vett_tabs.add(progra);

						MyHashMap accessi = null;
							accessi = Accessi.getAccessApplic(
							Globs.DB.DBAZI_NAME,
							Globs.UTENTE.getString("utenti_name"),
							Globs.UTENTE.getString("utenti_gruppo"),
							rs.getString("progra_applic"));
							// A tab without an access record gets only accessi_accesso and
							// accessi_modifica, both set to true.
							if (accessi == null) {
								accessi = new MyHashMap();
								accessi.put("accessi_accesso", true);
								accessi.put("accessi_modifica", true);
							}
						// putAll copies the access columns into the tab's row map and overwrites
						// any column of the same name read from the tab row.
						this.vett_tabs.get(this.vett_tabs.size()-1).putAll(accessi);
						rs.next();
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(null,e,true,false);
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (check_time) {
 		  	System.out.println(this.getClass().getSimpleName() + " passo 4 = " + Globs.logdf.format(new java.util.Date()));
 			}

			MyHashMap accessi = null;
			rs = null;
			try {
				// Starts at the user's menu entry for this program and climbs its parent links;
				// the loop checks only the ancestors, never the entry's own menu_name.
				rs = Menu.findrecord(Globs.UTENTE.getString("utenti_menu"),null,this.applic);
				if (rs != null) {
					String tmp_parent = rs.getString("menu_parent");
					// Stops at the first ancestor that has an access record, at an empty parent,
					// or when a parent entry is missing. Example: for the chain program → P1 → P2
					// where only P2 has a record, the first pass finds nothing for P1 and moves to
					// P2, whose record ends the loop and becomes accessi.
					while (!tmp_parent.isEmpty()) {
						// The previous cursor is closed before rs is replaced, because the finally
						// block closes only the last one.
						rs.close();
						//RIPETO LA QUERY CON IL CAMPO PARENT
						rs = Menu.findrecord(Globs.UTENTE.getString("utenti_menu"),null,tmp_parent);
						if (rs == null) {
							break;
						}
						// OTTENGO I PERMESSI PER L'APPLIC DEL PARENT
						accessi = Accessi.getAccessApplic(
							Globs.DB.DBAZI_NAME,
							Globs.UTENTE.getString("utenti_name"),
							Globs.UTENTE.getString("utenti_gruppo"),
							rs.getString("menu_name"));

						if (accessi != null) {
							break;
						}
						tmp_parent = rs.getString("menu_parent");
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(null,e,true,false);
      } finally {
        try {
          if (rs != null) {
            rs.close();
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }

			if (check_time) {
		  	System.out.println(this.getClass().getSimpleName() + " passo 5 = " + Globs.logdf.format(new java.util.Date()));
			}

			// Archive permissions come from the user's access record stored under Globs.DEF_STRING
			// as the application. They last only when neither the program nor an ancestor has a
			// record, because a found accessi overwrites all six of these flags below.
			MyHashMap arcdoc_access = Accessi.getAccessApplic(
			Globs.DB.DBAZI_NAME,
			Globs.UTENTE.getString("utenti_name"),
			Globs.UTENTE.getString("utenti_gruppo"),
			Globs.DEF_STRING);

			if (arcdoc_access != null) {
				arcdocinsert  = arcdoc_access.getBoolean("accessi_arcdocinsert");
				arcdocdelete  = arcdoc_access.getBoolean("accessi_arcdocdelete");
				arcdocvisual  = arcdoc_access.getBoolean("accessi_arcdocvisual");
				arcfoldinsert  = arcdoc_access.getBoolean("accessi_arcfoldinsert");
				arcfoldrename  = arcdoc_access.getBoolean("accessi_arcfoldrename");
				arcfolddelete  = arcdoc_access.getBoolean("accessi_arcfolddelete");
			}

			if (check_time) {
		  	System.out.println(this.getClass().getSimpleName() + " passo 6 = " + Globs.logdf.format(new java.util.Date()));
			}

			// SE NON E' STATO TROVATO IL PERMESSO PER L'APPLICATIVO DEL PARENT
			// ED IL PERMESSO E' NULLO ALLORA IMPOSTO I PERMESSI CON L'APPLICATIVO DEL PROGRAMMA
			if (accessi == null) {
				// Reached only when no ancestor record was found, so a menu ancestor's permissions
				// take precedence over the program's own.
				accessi = Accessi.getAccessApplic(
					Globs.DB.DBAZI_NAME,
					Globs.UTENTE.getString("utenti_name"),
					Globs.UTENTE.getString("utenti_gruppo"),
					applic);
			}

			if (accessi != null) {
				// All eighteen flags are taken from the same record, including the archive flags
				// set just above from the general record.
				this.accesso = accessi.getBoolean("accessi_accesso");
				this.inserimento = accessi.getBoolean("accessi_inserimento");
				this.modifica = accessi.getBoolean("accessi_modifica");
				this.cancellazione = accessi.getBoolean("accessi_cancellazione");
				this.visualizzazione = accessi.getBoolean("accessi_visualizzazione");
				this.stampa = accessi.getBoolean("accessi_stampa");
				this.stampaexp = accessi.getBoolean("accessi_stampaexp");
				this.sendemail = accessi.getBoolean("accessi_sendemail");
				this.importa = accessi.getBoolean("accessi_import");
				this.exporta = accessi.getBoolean("accessi_export");
				this.multicanc = accessi.getBoolean("accessi_multicanc");
				this.multimodif = accessi.getBoolean("accessi_multimodif");
				this.arcdocinsert = accessi.getBoolean("accessi_arcdocinsert");
				this.arcdocdelete = accessi.getBoolean("accessi_arcdocdelete");
				this.arcdocvisual = accessi.getBoolean("accessi_arcdocvisual");
				this.arcfoldinsert = accessi.getBoolean("accessi_arcfoldinsert");
				this.arcfoldrename = accessi.getBoolean("accessi_arcfoldrename");
				this.arcfolddelete = accessi.getBoolean("accessi_arcfolddelete");
			}

			if (check_time) {
		  	System.out.println(this.getClass().getSimpleName() + " passo 7 = " + Globs.logdf.format(new java.util.Date()));
			}

			// CONTROLLO ACCESSO PROGRAMMA ACCESSI ANCHE ALL'ORARIO
			if (accessi != null) {
				// The time window is checked against the same record that supplied the flags, so a
				// program with no access record anywhere is never restricted by time.
				TimeAccess ta = new TimeAccess(null, accessi);
				if (!ta.checkAbilNow()) {
					this.accessoorario = false;
				}
			}

			if (check_time) {
		  	System.out.println(this.getClass().getSimpleName() + " passo 8 = " + Globs.logdf.format(new java.util.Date()));
			}

			// CONTROLLO SE LA LICENZA NON E' A NORMA
			if (Globs.GESLIC.getFlagScad()) {
				this.inserimento = false;
				this.modifica = false;
				this.cancellazione = false;
				this.importa = false;
				this.exporta = false;
				this.stampaexp = false;
				this.sendemail = false;
				this.multicanc = false;
				this.multimodif = false;
				this.arcdocinsert = false;
				this.arcdocdelete = false;
				this.arcfoldinsert = false;
				this.arcfoldrename = false;
				this.arcfolddelete = false;
			}

		} catch (IllegalArgumentException e) {
			Globs.gest_errore(null,e,true,false);
		} catch (SecurityException e) {
			Globs.gest_errore(null,e,true,false);
		}
		if (check_time) {
	  	System.out.println(this.getClass().getSimpleName() + " FINE = " + Globs.logdf.format(new java.util.Date()));
		}
	}
	/**
	 * Parses args, then reads the field configuration and replaces variable keywords with their
	 * values.
	 */
	public void ReadArgs(String args) {
		this.ReadArgs(args, true, true);
	}
	// realvalue: SOSTITUISCE LE VARIABILI (DATECURR, USERNAMECURR, ...) CON IL LORO VALORE
	public void ReadArgs(String args,boolean readparcampi,boolean realvalue) {
		// Parsing works on " --name=value" chunks. A leading space is added so that the first
		// option splits like the rest, and element 0 of the split is any text before the first
		// option. Every error is reported and returns at once: options already stored stay stored,
		// and the parcampi step is skipped.
		String opt = "";
		String val = "";

		if (!Globs.checkNullEmpty(args)) {
			// Strings of three characters or fewer are ignored without an error, but the parcampi
			// configuration below is still read.
			if (args.length() > 3) {
				if (!args.startsWith(" ")) {
					args = " " + args;
				}
				// SE VIENE TROVATA UNA STRINGA DI PARAMETRI MA SENZA NESSUN "--" VIENE SEGNALATO ERRORE
				if (args.indexOf(" --") == -1) {
					Globs.gest_errore(null,"Sintassi errata nei parametri di lancio!",true,true);
					return; // ---------------------> ESCO DAL METODO <---------------------
				}
				String[] command = args.split(" --");
				// L'ELEMENTO 0 E' IL TESTO CHE PRECEDE IL PRIMO "--"
				for (int x=1; x < command.length; x++) {
					// RISCONTRATO PARAMETRO MA SENZA IL VALORE ALLOR VIENE SEGNALATO ERRORE
					if (command[x].indexOf("=") == -1) {
						Globs.gest_errore(null,"Errore parametro: " + command[x],true,true);
						return; // ---------------------> ESCO DAL METODO <---------------------
					}
					// Only the first "=" splits the name from the value, so the value keeps any
					// further "=" characters; for example "tmpkeys=cod=5" gives opt "tmpkeys" and
					// val "cod=5".
					opt = command[x].substring(0,command[x].indexOf("="));
					val = command[x].substring(command[x].indexOf("=") + 1);
					if (opt.equalsIgnoreCase(PAR_CONNTYPE.replace("--",""))) {
						// An empty conntype value is skipped and conntype stays unchanged.
						if (val != null && !val.isEmpty()) {
							// TEST SULLA CLASSE DI CONNESSIONE DA USARE (0 O 1)
							int val_int = 0;
							try {
								val_int = Integer.valueOf(val);
								// "0" and "1" are accepted. "2" fails the range test and "a"
								// throws NumberFormatException; both are reported with the same
								// message and end the method.
								if (val_int < 0 || val_int > 1) {
									Globs.gest_errore(null,"Valore del parametro non corretto: " + opt + "=" + val,true,true);
									return; // ---------------------> ESCO DAL METODO <---------------------
								}
							} catch (NumberFormatException e) {
								Globs.gest_errore(null,"Valore del parametro non corretto: " + opt + "=" + val,true,true);
								return; // ---------------------> ESCO DAL METODO <---------------------
							}
							this.conntype = val_int;
						}
					} else if (opt.equalsIgnoreCase(PAR_TMPKEYS.replace("--","")) ||
					opt.equalsIgnoreCase(PAR_FIXKEYS.replace("--","")) ||
					opt.equalsIgnoreCase(PAR_TMPDATA.replace("--","")) ||
					opt.equalsIgnoreCase(PAR_FIXDATA.replace("--","")) ||
					opt.equalsIgnoreCase(PAR_CONFAPP.replace("--","")) ||
					opt.equalsIgnoreCase(PAR_NEWDATA.replace("--",""))) {
						if (val != null && !val.isEmpty()) {
							int numop = -1;
							int y = 0;
							int opstart = -1;
							int opend = -1;
							MyHashMap tmp_hashmap = new MyHashMap();
							ArrayList<String[]> vett_values = new ArrayList<String[]>();
							String [] str_values = null;
							String operator = null;
							String key = null;
							String value = null;
							String state = null;
							val = val.trim();
							// OGNI ELEMENTO SEPARATO DA "~" E' CHIAVE, OPERATORE, VALORE ED EVENTUALE "|STATO"
							String[] tmp_keys = val.split("~",-1);
							for (; y < tmp_keys.length; y++) {
								// OPER_ITEMS is scanned from its last entry to its first, and the
								// first operator contained in the item wins. When one operator's
								// text contains another's, the longer one must be listed later to
								// be chosen.
								numop = Globs.OPER_ITEMS.length - 1;
								opstart = -1;
								opend = -1;
								vett_values = new ArrayList<String[]>();
								str_values = null;
								operator = null;
								key = null;
								value = null;
								state = null;
								// CERCO L'OPERATOR
								for (; numop >= 0; numop--) {
									if (tmp_keys[y].contains(Globs.OPER_ITEMS[numop])) {
										operator = Globs.OPER_ITEMS[numop];
										opstart = tmp_keys[y].indexOf(operator);
										opend = opstart + operator.length();
										break; // ---------------------> ESCO DAL CICLO FOR <---------------------
									}
								}
								// SE NON E' STATO TROVATA ALLORA SEGNALO UN ERRORE
								if (operator == null) {
									tmp_hashmap = null;
									Globs.gest_errore(null,"Valore del parametro sconosciuto: " + opt + "=" + val,true,true);
									return; // ---------------------> ESCO DAL METODO <---------------------
								}

								str_values = new String[PAR_NUM];
								// OTTENGO LA KEY DEL VALORE
								key = tmp_keys[y].substring(0,opstart);
								// OTTENGO IL VALORE
								value = tmp_keys[y].substring(opend);
								if (value.indexOf("|") != -1) {
									state = value.substring(value.indexOf("|") + 1);
									value = value.substring(0,value.indexOf("|"));
								}
								// Substitution runs per item after the state is split off, so a
								// keyword such as DATECURR is recognised only when it is the whole
								// value.
								if (realvalue) {
									value = this.getVarValue(value);
								}


								// SALVO NEL vett_ value
								str_values[PAR_OPER] = operator;
								str_values[PAR_VALUE] = value;
								str_values[PAR_STATE] = state;

								// SE ESISTE ALLORA OTTIENE LA LISTA CON I VALORI
								if (tmp_hashmap.containsKey(key)) {
									vett_values = (ArrayList<String[]>) tmp_hashmap.getArrayList(key);
								}
								// AGGIUNGO EL VALORE ALLA LISTA
								vett_values.add(str_values);
								// ......E LA INSERISCO NELLA KEY
								tmp_hashmap.put(key, vett_values);
							}

							// putAll replaces whole lists per key, so a key given again in a later
							// occurrence of the same option replaces the earlier list rather than
							// extending it.
							if (opt.equalsIgnoreCase(PAR_TMPKEYS.replace("--",""))) {
								if (this.tmpkeys == null) {
									this.tmpkeys = new MyHashMap();
								}
								this.tmpkeys.putAll((MyHashMap) tmp_hashmap.clone());
							} else if (opt.equalsIgnoreCase(PAR_FIXKEYS.replace("--",""))) {
								if (this.fixkeys == null) {
									this.fixkeys = new MyHashMap();
								}
								this.fixkeys.putAll((MyHashMap) tmp_hashmap.clone());
							} else if (opt.equalsIgnoreCase(PAR_TMPDATA.replace("--",""))) {
								if (this.tmpdata == null) {
									this.tmpdata = new MyHashMap();
								}
								this.tmpdata.putAll((MyHashMap) tmp_hashmap.clone());
							} else if (opt.equalsIgnoreCase(PAR_FIXDATA.replace("--",""))) {
								if (this.fixdata == null) {
									this.fixdata = new MyHashMap();
								}
								this.fixdata.putAll((MyHashMap) tmp_hashmap.clone());
							} else if (opt.equalsIgnoreCase(PAR_CONFAPP.replace("--",""))) {
								if (this.confapp == null) {
									this.confapp = new MyHashMap();
								}
								this.confapp.putAll((MyHashMap) tmp_hashmap.clone());
							} else if (opt.equalsIgnoreCase(PAR_NEWDATA.replace("--",""))) {
								if (this.newdata == null) {
									this.newdata = new MyHashMap();
								}
								this.newdata.putAll((MyHashMap) tmp_hashmap.clone());
							}
						}
					} else {
						Globs.gest_errore(null,"Parametro inesistente: \"" + opt + "\"",true,true);
						return; // ---------------------> ESCO DAL METODO <---------------------
					}
				}
			}
		}

		// With readparcampi false, only the launch string is applied.
		if (!readparcampi) {
			return; // ---------------------> ESCO DAL METODO <---------------------
		}

		MyHashMap parcampi = null;
		// The per-program field configuration is read from the company database; its five columns
		// are parallel "~"-separated lists, and item x of each column describes one field.
		parcampi = program.db.aziendali.Parcampi.findrecord(Globs.DB.CONN_DBAZI,applic);
		if (parcampi != null) {
			String[] param  = parcampi.getString("parcampi_param").split("~",-1);
			String[] campi  = parcampi.getString("parcampi_campi").split("~",-1);
			String[] operaz = parcampi.getString("parcampi_operaz").split("~",-1);
			String[] valore = parcampi.getString("parcampi_valore").split("~",-1);
			String[] status = parcampi.getString("parcampi_status").split("~",-1);
			// The loop runs over param's length, so the other four columns need at least as many
			// items. Each entry is stored with put and replaces any list the launch string gave
			// that field under the same option, so the configuration wins; a param that matches no
			// option is ignored.
			for (int x=0; x < param.length; x++) {
				ArrayList<String[]> vett_values = new ArrayList<String[]>();
				String[] str_values = new String[PAR_NUM];
				if (realvalue) {
					valore[x] = this.getVarValue(valore[x]);
				}
				str_values[PAR_OPER] = operaz[x];
				str_values[PAR_VALUE] = valore[x];
				str_values[PAR_STATE] = status[x];
				if (str_values != null && str_values.length != 0) {
					vett_values.add(str_values);
					if (param[x].equalsIgnoreCase(PAR_TMPKEYS)) {
						if (this.tmpkeys == null) {
							this.tmpkeys = new MyHashMap();
						}
						this.tmpkeys.put(campi[x], vett_values);
					} else if (param[x].equalsIgnoreCase(PAR_FIXKEYS)) {
						if (this.fixkeys == null) {
							this.fixkeys = new MyHashMap();
						}
						this.fixkeys.put(campi[x], vett_values);
					} else if (param[x].equalsIgnoreCase(PAR_TMPDATA)) {
						if (this.tmpdata == null) {
							this.tmpdata = new MyHashMap();
						}
						this.tmpdata.put(campi[x], vett_values);
					} else if (param[x].equalsIgnoreCase(PAR_FIXDATA)) {
						if (this.fixdata == null) {
							this.fixdata = new MyHashMap();
						}
						this.fixdata.put(campi[x], vett_values);
					} else if (param[x].equalsIgnoreCase(PAR_CONFAPP)) {
						if (this.confapp == null) {
							this.confapp = new MyHashMap();
						}
						this.confapp.put(campi[x], vett_values);
					} else if (param[x].equalsIgnoreCase(PAR_NEWDATA)) {
						if (this.newdata == null) {
							this.newdata = new MyHashMap();
						}
						this.newdata.put(campi[x], vett_values);
					}
				}
			}
		}
	}
	//FUNZIONE IN GRADO DI IMPOSTARE I CAMPI PRESI DA tmpdata E DI FISSARE QUELLI DI fixdata
	@SuppressWarnings("unchecked")
	public void setKeysData(Integer opt,HashMap <String,?>... par) {
		// Applies tmpdata first and then fixdata to every component map in par. Map keys must be
		// lower case, because each configured field name is lowercased before the lookup. opt is
		// unboxed in the comparisons, so it must not be null; OPT_STATE skips tmpdata entirely.
		if (this.tmpdata != null) {
			for (HashMap<String,?> map : par) {
				for (Map.Entry<String,Object> entry : this.tmpdata.entrySet()) {
					if (map.containsKey(entry.getKey().toLowerCase())) {
						String tmp_str[] = null;
						ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
						// Every triple for a field is applied in order, so when a field has
						// several values the component ends up with the last one.
						for (int x=0; x < tmp_vett.size(); x++) {
							tmp_str = tmp_vett.get(x);
							String key = entry.getKey().toLowerCase();
							String val = tmp_str[PAR_VALUE];
							if (val == null) {
								val = Globs.DEF_STRING;
							}
							// tmpdata only sets values and never changes enabled, visible or
							// mandatory state.
							if (opt == Gest_Lancio.OPT_NULL || opt == Gest_Lancio.OPT_VALUE) {
								if (map.get(key) instanceof MyTextField) {
									((MyTextField)map.get(key)).setMyText(val);
								} else if (map.get(key) instanceof MyTextArea) {
									((MyTextArea)map.get(key)).setText(val);
								} else if (map.get(key) instanceof MyComboBox) {
									// A numeric value selects by index and any other value selects
									// by item; an empty value also fails Integer.valueOf and goes
									// to setSelectedItem. NumberFormatException extends
									// IllegalArgumentException, so it is caught first, and the
									// second catch drops other IllegalArgumentExceptions raised by
									// the selection.
									try {
										((MyComboBox)map.get(key)).setSelectedIndex(Integer.valueOf(val));
									} catch (NumberFormatException e) {
										((MyComboBox)map.get(key)).setSelectedItem(val);
									} catch (IllegalArgumentException e) {
										;
									}
								} else if (map.get(key) instanceof MyCheckBox) {
									// Only the exact string "0" clears the box; any other value,
									// including an empty one, selects it.
									if (val.equals("0")) {
										((MyCheckBox)map.get(key)).setSelected(false);
									} else {
										((MyCheckBox)map.get(key)).setSelected(true);
									}
								} else if (map.get(key) instanceof MyRadioButton) {
									if (val.equals("0")) {
										((MyRadioButton)map.get(key)).setSelected(false);
									} else {
										((MyRadioButton)map.get(key)).setSelected(true);
									}
								}
							}
						}
					}
				}
			}
		}
		// IMPOSTO I CAMPI FISSI
		if (this.fixdata != null) {
			// fixdata locks fields: the value pass sets and disables them, then the state pass
			// applies any state marker.
			for (HashMap<String,?> map : par) {
				for (Map.Entry<String,Object> entry : this.fixdata.entrySet()) {
					if (map.containsKey(entry.getKey().toLowerCase())) {
						String tmp_str[] = null;
						ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
						for (int x=0; x < tmp_vett.size(); x++) {
							tmp_str = tmp_vett.get(x);
							String key = entry.getKey().toLowerCase();
							String val = tmp_str[PAR_VALUE];
							String stato = tmp_str[PAR_STATE];
							if (val == null) {
								val = Globs.DEF_STRING;
							}
							// A value of #NULL# keeps the component's current value; under
							// OPT_NULL or OPT_STATE the field still gets its state marker below
							// but is not disabled.
							if ((opt == Gest_Lancio.OPT_NULL || opt == Gest_Lancio.OPT_VALUE) && !val.equals("#NULL#")) {
								if (map.get(key) instanceof MyTextField) {
									((MyTextField)map.get(key)).setEnabled(false);
									((MyTextField)map.get(key)).setMyText(val);
								} else if (map.get(key) instanceof MyTextArea) {
									((MyTextArea)map.get(key)).setEnabled(false);
									((MyTextArea)map.get(key)).setText(val);
								} else if (map.get(key) instanceof MyButton) {
									((MyButton)map.get(key)).setEnabled(false);
								} else if (map.get(key) instanceof MyComboBox) {
									((MyComboBox)map.get(key)).setEnabled(false);
									// An empty fixed value resets the combo to index 0 instead of
									// looking up an empty item.
									if (val.isEmpty()) {
										((MyComboBox)map.get(key)).setSelectedIndex(0);
									} else {
										try {
											((MyComboBox)map.get(key)).setSelectedIndex(Integer.valueOf(val));
										} catch (NumberFormatException e) {
											((MyComboBox)map.get(key)).setSelectedItem(val);
										} catch (IllegalArgumentException e) {
											;
										}
									}
								} else if (map.get(key) instanceof MyCheckBox) {
									((MyCheckBox)map.get(key)).setEnabled(false);
									if (val.equals("0")) {
										((MyCheckBox)map.get(key)).setSelected(false);
									} else {
										((MyCheckBox)map.get(key)).setSelected(true);
									}
								} else if (map.get(key) instanceof MyRadioButton) {
									((MyRadioButton)map.get(key)).setEnabled(false);
									if (val.equals("0")) {
										((MyRadioButton)map.get(key)).setSelected(false);
									} else {
										((MyRadioButton)map.get(key)).setSelected(true);
									}
								}
							}
							// This pass runs after the value pass, so #EDITABLE# re-enables and
							// shows a field the value pass has just disabled. Example: value "5"
							// with state #EDITABLE# on a text field under OPT_NULL ends with text
							// "5", enabled and visible.
							if (opt == Gest_Lancio.OPT_NULL || opt == Gest_Lancio.OPT_STATE) {
								if (!val.equals("#NULL#")) {
									if (map.get(key) instanceof MyTextField) {
										((MyTextField)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyTextArea) {
										((MyTextArea)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyButton) {
										((MyButton)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyComboBox) {
										((MyComboBox)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyCheckBox) {
										((MyCheckBox)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyRadioButton) {
										((MyRadioButton)map.get(key)).setEnabled(false);
									}
								}
								if (stato != null && !stato.isEmpty()) {
									// #OBBLIG# affects only text fields and text areas; other
									// components ignore it.
									if (stato.equals("#OBBLIG#")) {
										if (map.get(key) instanceof MyTextField) {
											((MyTextField)map.get(key)).setObblig(true);
										} else if (map.get(key) instanceof MyTextArea) {
											((MyTextArea)map.get(key)).setObblig(true);
										}
									} else if (stato.equals("#INVISIBLE#")) {
										// Labels react only to the visibility markers, and a panel
										// passes visibility or enabled state to its children
										// through Globs.setPanelCompVisible and
										// Globs.setPanelCompEnabled.
										if (map.get(key) instanceof MyLabel) {
											((MyLabel)map.get(key)).setVisible(false);
										} else if (map.get(key) instanceof MyTextField) {
											((MyTextField)map.get(key)).setVisible(false);
										} else if (map.get(key) instanceof MyTextArea) {
											((MyTextArea)map.get(key)).setVisible(false);
										} else if (map.get(key) instanceof MyButton) {
											((MyButton)map.get(key)).setVisible(false);
										} else if (map.get(key) instanceof MyComboBox) {
											((MyComboBox)map.get(key)).setVisible(false);
										} else if (map.get(key) instanceof MyCheckBox) {
											((MyCheckBox)map.get(key)).setVisible(false);
										} else if (map.get(key) instanceof MyRadioButton) {
											((MyRadioButton)map.get(key)).setVisible(false);
										} else if (map.get(key) instanceof MyPanel) {
											Globs.setPanelCompVisible((MyPanel)map.get(key),false);
										}
									} else if (stato.equals("#VISIBLE#")) {
										if (map.get(key) instanceof MyLabel) {
											((MyLabel)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyTextField) {
											((MyTextField)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyTextArea) {
											((MyTextArea)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyButton) {
											((MyButton)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyComboBox) {
											((MyComboBox)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyCheckBox) {
											((MyCheckBox)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyRadioButton) {
											((MyRadioButton)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyPanel) {
											Globs.setPanelCompVisible((MyPanel)map.get(key),true);
										}
									} else if (stato.equals("#EDITABLE#")) {
										if (map.get(key) instanceof MyTextField) {
											((MyTextField)map.get(key)).setEnabled(true);
											((MyTextField)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyTextArea) {
											((MyTextArea)map.get(key)).setEnabled(true);
											((MyTextArea)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyButton) {
											((MyButton)map.get(key)).setEnabled(true);
											((MyButton)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyComboBox) {
											((MyComboBox)map.get(key)).setEnabled(true);
											((MyComboBox)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyCheckBox) {
											((MyCheckBox)map.get(key)).setEnabled(true);
											((MyCheckBox)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyRadioButton) {
											((MyRadioButton)map.get(key)).setEnabled(true);
											((MyRadioButton)map.get(key)).setVisible(true);
										} else if (map.get(key) instanceof MyPanel) {
											Globs.setPanelCompEnabled((MyPanel)map.get(key),true);
											Globs.setPanelCompVisible((MyPanel)map.get(key),true);
										}
									} else if (stato.equals("#INEDITABLE#")) {
										if (map.get(key) instanceof MyTextField) {
											((MyTextField)map.get(key)).setEnabled(false);
										} else if (map.get(key) instanceof MyTextArea) {
											((MyTextArea)map.get(key)).setEnabled(false);
										} else if (map.get(key) instanceof MyButton) {
											((MyButton)map.get(key)).setEnabled(false);
										} else if (map.get(key) instanceof MyComboBox) {
											((MyComboBox)map.get(key)).setEnabled(false);
										} else if (map.get(key) instanceof MyCheckBox) {
											((MyCheckBox)map.get(key)).setEnabled(false);
										} else if (map.get(key) instanceof MyRadioButton) {
											((MyRadioButton)map.get(key)).setEnabled(false);
										} else if (map.get(key) instanceof MyPanel) {
											Globs.setPanelCompEnabled((MyPanel)map.get(key),false);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	@SuppressWarnings("unchecked")
	public void setNewData(Integer opt,HashMap <String,?>... par) {
		// Works like the fixdata part of setKeysData but never disables a field by itself: values
		// are set, and only the state markers change enabled or visible state. Here #EDITABLE#
		// only enables, without making the component visible.
		if (this.newdata != null) {
			for (HashMap<String,?> map : par) {
				for (Map.Entry<String,Object> entry : this.newdata.entrySet()) {
					if (map.containsKey(entry.getKey().toLowerCase())) {
						String tmp_str[] = null;
						ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
						for (int x=0; x < tmp_vett.size(); x++) {
							tmp_str = tmp_vett.get(x);
							String key = entry.getKey().toLowerCase();
							String val = tmp_str[PAR_VALUE];
							String stato = tmp_str[PAR_STATE];
							if (val == null) {
								val = Globs.DEF_STRING;
							}
							if ((opt == Gest_Lancio.OPT_NULL || opt == Gest_Lancio.OPT_VALUE) && !val.equals("#NULL#")) {
								if (map.get(key) instanceof MyTextField) {
									((MyTextField)map.get(key)).setMyText(val);
								} else if (map.get(key) instanceof MyTextArea) {
									((MyTextArea)map.get(key)).setText(val);
								} else if (map.get(key) instanceof MyComboBox){
									// An empty value selects index 0, as for fixdata.
									if (val.isEmpty()) {
										((MyComboBox)map.get(key)).setSelectedIndex(0);
									} else {
										try {
											((MyComboBox)map.get(key)).setSelectedIndex(Integer.valueOf(val));
										} catch (NumberFormatException e) {
											((MyComboBox)map.get(key)).setSelectedItem(val);
										} catch (IllegalArgumentException e) {
											;
										}
									}
								} else if (map.get(key) instanceof MyCheckBox) {
									if (val.equals("0")) {
										((MyCheckBox)map.get(key)).setSelected(false);
									} else {
										((MyCheckBox)map.get(key)).setSelected(true);
									}
								} else if (map.get(key) instanceof MyRadioButton) {
									if (val.equals("0")) {
										((MyRadioButton)map.get(key)).setSelected(false);
									} else {
										((MyRadioButton)map.get(key)).setSelected(true);
									}
								}
							}
							// State markers need a non-empty state and apply even when the value
							// is #NULL#.
							if ((opt == Gest_Lancio.OPT_NULL || opt == Gest_Lancio.OPT_STATE) && stato != null && !stato.isEmpty()) {
								if (stato.equals("#OBBLIG#")) {
									if (map.get(key) instanceof MyTextField) {
										((MyTextField)map.get(key)).setObblig(true);
									} else if (map.get(key) instanceof MyTextArea) {
										((MyTextArea)map.get(key)).setObblig(true);
									}
								} else if (stato.equals("#INVISIBLE#")) {
									if (map.get(key) instanceof MyLabel) {
										((MyLabel)map.get(key)).setVisible(false);
									} else if (map.get(key) instanceof MyTextField) {
										((MyTextField)map.get(key)).setVisible(false);
									} else if (map.get(key) instanceof MyTextArea) {
										((MyTextArea)map.get(key)).setVisible(false);
									} else if (map.get(key) instanceof MyButton) {
										((MyButton)map.get(key)).setVisible(false);
									} else if (map.get(key) instanceof MyComboBox) {
										((MyComboBox)map.get(key)).setVisible(false);
									} else if (map.get(key) instanceof MyCheckBox) {
										((MyCheckBox)map.get(key)).setVisible(false);
									} else if (map.get(key) instanceof MyRadioButton) {
										((MyRadioButton)map.get(key)).setVisible(false);
									} else if (map.get(key) instanceof MyPanel) {
										Globs.setPanelCompVisible((MyPanel)map.get(key),false);
									}
								} else if (stato.equals("#VISIBLE#")) {
									if (map.get(key) instanceof MyLabel) {
										((MyLabel)map.get(key)).setVisible(true);
									} else if (map.get(key) instanceof MyTextField) {
										((MyTextField)map.get(key)).setVisible(true);
									} else if (map.get(key) instanceof MyTextArea) {
										((MyTextArea)map.get(key)).setVisible(true);
									} else if (map.get(key) instanceof MyButton) {
										((MyButton)map.get(key)).setVisible(true);
									} else if (map.get(key) instanceof MyComboBox) {
										((MyComboBox)map.get(key)).setVisible(true);
									} else if (map.get(key) instanceof MyCheckBox) {
										((MyCheckBox)map.get(key)).setVisible(true);
									} else if (map.get(key) instanceof MyRadioButton) {
										((MyRadioButton)map.get(key)).setVisible(true);
									} else if (map.get(key) instanceof MyPanel) {
										Globs.setPanelCompVisible((MyPanel)map.get(key),true);
									}
								} else if (stato.equals("#EDITABLE#")) {
									if (map.get(key) instanceof MyTextField) {
										((MyTextField)map.get(key)).setEnabled(true);
									} else if (map.get(key) instanceof MyTextArea) {
										((MyTextArea)map.get(key)).setEnabled(true);
									} else if (map.get(key) instanceof MyButton) {
										((MyButton)map.get(key)).setEnabled(true);
									} else if (map.get(key) instanceof MyComboBox) {
										((MyComboBox)map.get(key)).setEnabled(true);
									} else if (map.get(key) instanceof MyCheckBox) {
										((MyCheckBox)map.get(key)).setEnabled(true);
									} else if (map.get(key) instanceof MyRadioButton) {
										((MyRadioButton)map.get(key)).setEnabled(true);
									} else if (map.get(key) instanceof MyPanel) {
										Globs.setPanelCompEnabled((MyPanel)map.get(key),true);
									}
								} else if (stato.equals("#INEDITABLE#")) {
									if (map.get(key) instanceof MyTextField) {
										((MyTextField)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyTextArea) {
										((MyTextArea)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyButton) {
										((MyButton)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyComboBox) {
										((MyComboBox)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyCheckBox) {
										((MyCheckBox)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyRadioButton) {
										((MyRadioButton)map.get(key)).setEnabled(false);
									} else if (map.get(key) instanceof MyPanel) {
										Globs.setPanelCompEnabled((MyPanel)map.get(key),false);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces a whole-value keyword, compared ignoring case, with a date built through Globs or
	 * with the current user name; any other value, and null, comes back unchanged.
	 */
	private  String getVarValue(String val) {
		if (val == null) {
			return val;
		}
		if (val.equalsIgnoreCase("DATECURR")) {
			val = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
		} else if (val.equalsIgnoreCase("DATECURRAZI")) {
			val = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true);
		} else if (val.equalsIgnoreCase("DATEINIZMESEGEST")) {
			// Uses the management year with the month of the current date, taken by
			// Globs.getCampoData(2, ...), and a fixed day 01, joined with dashes as year-month-01.
			val = Globs.AZIENDA.getString("azienda_annogest") + "-" +
			Globs.getCampoData(2,Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true)) + "-01";
		} else if (val.equalsIgnoreCase("DATEFINEMESEGEST")) {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.set(java.util.Calendar.YEAR,Integer.valueOf(Globs.AZIENDA.getString("azienda_annogest")));
			// The day is set to 1 before asking for the month's actual maximum, so the pending
			// fields resolve to the current month of the management year and a day such as the
			// 31st cannot roll into the next month. The maximum then gives the last day, e.g. 28
			// or 29 for February depending on the year.
			c.set(java.util.Calendar.DATE,1);
			c.set(java.util.Calendar.DATE,c.getActualMaximum(java.util.Calendar.DATE));
			val = Globs.calendartochar(c,Globs.DATE_DBS,Globs.TYPE_DATE);
		} else if (val.equalsIgnoreCase("DATEINIZANNOGEST")) {
			// Year bounds are built as text, joining azienda_annogest with the fixed -01-01 and
			// -12-31 suffixes.
			val = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		} else if (val.equalsIgnoreCase("DATEFINEANNOGEST")) {
			val = Globs.AZIENDA.getString("azienda_annogest") + "-12-31";
		} else if (val.equalsIgnoreCase("DATEINIZANNOCURR")) {
			val = Globs.getCampoData(1,Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false)) + "-01-01";
		} else if (val.equalsIgnoreCase("DATEFINEANNOCURR")) {
			val = Globs.getCampoData(1,Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false)) + "-12-31";
		} else if (val.equalsIgnoreCase("USERNAMECURR")) {
			// Without a logged user the keyword itself is returned.
			if (Globs.UTENTE != null) {
				val = Globs.UTENTE.getString("utenti_name");
			}
		}
		return val;
	}
	//FUNZIONE IN GRADO DI PRENDERE IL VALORE DA tmpdata O fixdata
	public static String getTmpFixValue(MyHashMap par, String key, Integer type) {
		// Returns element type (PAR_VALUE, PAR_OPER or PAR_STATE) of the first triple stored for
		// key and ignores any later triples. It returns null when par or key is null or the key is
		// absent. type must be non-null and below PAR_NUM, and key is matched as given, without
		// lowercasing.
		String val = null;
		if (par != null && key != null) {
			if (par.containsKey(key)) {
				ArrayList<String[]> vett_values = (ArrayList<String[]>) par.getArrayList(key);
				String[] params = vett_values.get(0);
				if (params != null) {
					return params[type];
				}
			}
		}
		return val;
	}
	// NESSUN CONTROLLO SUL PACCHETTO: SEMPRE ABILITATO
	public static boolean check_package(Integer cur_package) {
		return true;
	}
	/**
	 * Called by the garbage collector before it reclaims the instance; it removes the registry
	 * entry and drops the references to the strings, flags and parameter maps.
	 */
	protected void finalize() {
		instances.remove(this);
		this.applic 	   = null;
		this.titolo 	   = null;
		this.program_2	   = null;
		this.progname	   = null;
		this.args = null;
		this.password = null;
		this.info	  = null;
		this.accesso = null;
		this.inserimento = null;
		this.modifica = null;
		this.cancellazione = null;
		this.visualizzazione = null;
		this.stampa = null;
		this.importa  	    		 = null;
		this.exporta  	    		 = null;
		this.stampaexp  	    	 = null;
		this.multicanc     			 = null;
		this.multimodif     	 = null;
		this.arcdocinsert 		 = null;
		this.arcdocdelete 		 = null;
		this.arcdocvisual 		 = null;

		this.conntype 					 = null;
		this.tmpkeys 						 = null;
		this.fixkeys 						 = null;
		this.tmpdata 						 = null;
		this.fixdata 						 = null;
		this.confapp 						 = null;
	}
}
