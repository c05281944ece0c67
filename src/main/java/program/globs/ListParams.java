/*
 * Builds the settings for a standard list over one database table: column widths, header labels,
 * source column names, the select list, joins, grouping, ordering, search type and row limits. The
 * constructor compares the table name against a fixed chain of names and fills the public fields
 * from the matching preset. Callers can then read or overwrite those fields directly. Any field a
 * branch leaves alone keeps its declared default, and an unmatched name sets only the table name
 * and the keys. Each SQL fragment is held as its own string that carries its leading keyword and a
 * leading space.
 */
package program.globs;

import program.commzinc.globs.GlobsCmz;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;

/**
 * Parametri collegati ad una descrizione di lista standard
 */

public class ListParams {

  /**
   * Neither constructor assigns this, so it keeps Globs.DEF_STRING until a caller sets it.
   */
  public String PRG_NAME = Globs.DEF_STRING;      // nome del programma
  /**
   * Also left at Globs.DEF_STRING here, because no table branch gives a list a name.
   */
  public String LISTNAME = Globs.DEF_STRING;      // nome lista
  /**
   * Starts as null rather than Globs.DEF_STRING. The table branches assign a title only while the
   * field is still null. Branches without a title line, such as arcdirs, azienda and barcode,
   * leave it null.
   */
  public String TITOLO = null;                    // titolo della lista
  /**
   * Copied unchanged from the three-argument constructor. It is null when the one-argument
   * constructor is used. It is also null when tabname is null, because the early return comes
   * before the copy.
   */
  public String TAB_KEY1 = null;                  // eventuale primo parametro nella descrizione tabella
  /**
   * Set exactly like TAB_KEY1. No table branch reads the second key.
   */
  public String TAB_KEY2 = null;                  // eventuale secondo parametro nella descrizione tabella
  /**
   * Holds the given table name even when no branch recognizes it. Only a null tabname leaves this
   * default in place.
   */
  public String TAB_NAME = Globs.DEF_STRING;      // nome della tabella del db
  /**
   * Null until a branch assigns it. Entries are read by position: in the abicab branch, the first
   * width, 80, belongs to the "ABI" header and to the abicab_codabi column.
   */
  public Integer[] LARGCOLS = null;               // larghezza delle colonne
  /**
   * Header labels, read by position. Some are wrapped in <html>...</html> with <br> so they show
   * on two lines. A few keep a trailing space, as in "Codice ".
   */
  public String[] NAME_COLS = null;               // nomi delle colonne
  /**
   * No branch assigns this array, so it stays null for all tables configured here.
   */
  public String[] DATA_COLS = null;               // tipo di dati delle colonne
  /**
   * Names of the values read from each result row. Besides the table's own columns they can be
   * columns of a joined table, such as clifor_ragsoc, or aliases created in QUERY_COLS, such as
   * cmzmov_statolav_desc. Changing a JOIN or QUERY_COLS can therefore leave entries here pointing
   * at nothing.
   */
  public String[] DB_COLS = null;                 // nome delle colonne nel db
  /**
   * Default select list. Branches that add computed columns write "*, " followed by their
   * expressions, so the table and joined columns stay available next to the derived ones.
   */
  public String QUERY_COLS = "*";                 // query delle colonne
  /**
   * Only the cmzmov branch fills this, with one flag per displayed column. It stays null for every
   * other table.
   */
  public Boolean[] ORDER_COLS = null;             // ordinamento crescente/decrescente dalla colonna
  /**
   * Not set by any branch, so it stays null.
   */
  public Boolean[] ABIL_COLS = null;              // abilitazioni alle colonne
  /**
   * The constructors add no search conditions, so this keeps its default.
   */
  public String WHERE = Globs.DEF_STRING;         // condizioni di ricerca
  /**
   * Each instance gets its own list, so parameters added for one list are never seen by another.
   * The constructors leave it empty.
   */
  public java.util.ArrayList<String> WHERE_PARAMS = new java.util.ArrayList<String>(); // valori dei "?" delle condizioni di ricerca, nell'ordine
  /**
   * Not set by any table branch.
   */
  public String DB_FILTRO = Globs.DEF_STRING;     // nome dei campi su cui effettuare il filtro
  /**
   * Branches that show columns from another table set this to one or more LEFT JOIN clauses. Each
   * clause starts with a space so it can be appended without adding a separator. Because the joins
   * are LEFT JOINs, rows without a match still appear, with NULL in the joined columns.
   */
  public String JOIN = Globs.DEF_STRING;          // clausola join con altra tabella
  /**
   * Only the menu and tabprot branches set this. Like the other fragments, it carries its own
   * leading space and keyword.
   */
  public String GROUPBY = Globs.DEF_STRING;       // nome dei campi per i quali raggruppare i record
  /**
   * Holds a whole clause, including the leading " ORDER BY". Branches that leave it at the
   * default, such as abildocs and accessi, impose no order of their own, so rows come in whatever
   * order the database returns them.
   */
  public String ORDERBY = Globs.DEF_STRING;       // lista dei campi su cui ordinare
  /**
   * Neither this nor QUERYPERS is filled by a table branch, so both keep Globs.DEF_STRING.
   */
  public String QUERYUNION = Globs.DEF_STRING;    // query aggiuntive da unire con l'UNION (ad esempio qualora nella lista ci sono campi derivati)
  public String QUERYPERS = Globs.DEF_STRING;     // query di selezione per il join con la personalizzazione
  /**
   * Defaults to Globs.RICTYPE_CHAR. Document and movement tables switch it to Globs.RICTYPE_ENTER,
   * and four animal tables assign the literal 1.
   */
  public Integer RICTYPE = Globs.RICTYPE_CHAR;    // tipo di ricerca
  public String RICINIZ = Globs.DEF_STRING;       // iniziale fissa di ricerca
  /**
   * No branch changes either row limit, so every preset here uses 100 for both unless a caller
   * overrides them.
   */
  public Integer ROW_LIMIT = 100;                 // limite di righe alla lettura del db
  public Integer ROW_TOTAL = 100;                 // limite di righe massime della lista
  /**
   * No branch changes the row position or the form width, so both keep Globs.DEF_INT.
   */
  public Integer ROW_POSITION = Globs.DEF_INT;    // selezione riga in posizione per numero riga
  public Integer LARGFORM = Globs.DEF_INT;        // larghezza form
  
  /**
   * Costruttore
   * @param tabname
   */
  public ListParams(String tabname) {
    // Passes null for both keys, so the result is the same as new ListParams(tabname, null, null):
    // TAB_KEY1 and TAB_KEY2 end up null, and the giacen branch sees a null key1.
    this(tabname,null,null);
  }

  /**
   * Costruttore
   * @param tabname
   * @param key1
   * @param key2
   */
  public ListParams(String tabname,String key1,String key2) {

    // A null name returns before any field is touched, so the instance keeps all declared
    // defaults. TAB_NAME stays Globs.DEF_STRING and the keys stay null even if keys were passed.
    // The early return also keeps the String.equals calls below from throwing
    // NullPointerException.
    if (tabname == null) return;
    
    // The name and keys are stored before the table is matched. An unknown name therefore still
    // yields an instance that records them, while the column arrays stay null and the fragments
    // keep their defaults.
    TAB_NAME = tabname;
    TAB_KEY1 = key1;
    TAB_KEY2 = key2;

    // From here a single if/else-if chain compares tabname using String.equals, which is
    // case-sensitive: "abicab" matches, but "ABICAB" falls through every branch. Because the
    // branches are chained with else, at most one of them runs for a given name.
    if (tabname.equals("abicab")) {                           // abicab
      // The title is written only while TITOLO is null. During construction the field still holds
      // its null initializer, so a new instance gets this branch's title.
      if (TITOLO == null) TITOLO = "Lista Abi/Cab";
      // Six widths, six labels and six columns line up by index. Adding a column means inserting
      // it at the same position in all three arrays.
      LARGCOLS = new Integer[] {80,80,250,250,200,200};
      NAME_COLS = new String[] {"ABI","CAB","Ragione Sociale","Filiale","Indirizzo","Comune"};
      DB_COLS = new String[] {"abicab_codabi","abicab_codcab","abicab_ragsoc","abicab_ragfil","abicab_ragind","abicab_ragcom"};
      // Sorts by the ABI code and then by CAB, so all rows with one ABI code come together,
      // ordered by CAB.
      ORDERBY = " ORDER BY abicab_codabi, abicab_codcab";
    }
    else if (tabname.equals("abildocs")) {                    // abildocs - abilitazioni utenti sui tipi documenti
      if (TITOLO == null) TITOLO = "Lista abilitazioni documenti";
      LARGCOLS = new Integer[] {100,100,100};
      NAME_COLS = new String[] {"Utente","Gruppo Utente","Applicazione"};
      // No ORDERBY is set for this table, so that field keeps Globs.DEF_STRING.
      DB_COLS = new String[] {"abildocs_utente","abildocs_utigroup","abildocs_applic"};
    }
    else if (tabname.equals("accessi")) {                     // accessi - accessi a programmi
      if (TITOLO == null) TITOLO = "Lista Accessi";
      LARGCOLS = new Integer[] {150,100,100,200};
      NAME_COLS = new String[] {"Database Collegato","Gruppo Utenti","Nome Utente","Nome Applicazione"};
      // Like abildocs, accessi has four columns but no ORDERBY of its own.
      DB_COLS = new String[] {"accessi_dbazi","accessi_gruppo","accessi_utente","accessi_applic"};
    }
    else if (tabname.equals("anacap")) {                      // anacap - capi animali
      if (TITOLO == null) TITOLO = "Lista Capi";
      LARGCOLS = new Integer[] {60,150,40,60,70,70};
      NAME_COLS = new String[] {"Specie","Codice Capo","Anno","Numero Interno","Proprietario","Data Macellazione"};
      DB_COLS = new String[] {"anacap_specie","anacap_codcapo","anacap_anno","anacap_numint","anacap_propr","anacap_dtmac"};
      // The search type is set with the literal 1 rather than a named Globs constant. The
      // maccapidett, macparti and macstorcapi branches do the same.
      RICTYPE = 1;
      // Rows are grouped by species and ordered by year within the same species.
      ORDERBY = " ORDER BY anacap_specie,anacap_anno";
    }
    else if (tabname.equals("anapro")) {                      // anapro
      if (TITOLO == null) TITOLO = "Lista Prodotti";
      LARGCOLS = new Integer[] {150,400,150,60,50,60,60,60,60};
      NAME_COLS = new String[] {"Codice","Descrizione","Riferim. Fornitore","Um","Iva","Gruppo","Cat. 1","Cat. 2","Cat. 3"};
      DB_COLS = new String[] {"anapro_code","anapro_descript","anapro_riforn","anapro_unitamis","anapro_iva","anapro_gruppo","anapro_categ_1","anapro_categ_2","anapro_categ_3"};
      ORDERBY = " ORDER BY anapro_code";
      // Globs.RICTYPE_ENTER replaces the default Globs.RICTYPE_CHAR, as it does for the document
      // and movement tables further down.
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("appuntamenti")) {                // appuntamenti
      if (TITOLO == null) TITOLO = "Lista Appuntamenti";
      LARGCOLS = new Integer[] {200,90,350,120,90,120,90,200};
      // The two "Ora" headers belong to different columns: by position, the first pairs with
      // appuntamenti_iniztime and the second with appuntamenti_finetime.
      NAME_COLS = new String[] {"Data registrazione","Utente","Descrizione","Data Inizio","Ora","Data Fine","Ora","Luogo"};
      DB_COLS = new String[] {"appuntamenti_dtregapp","appuntamenti_utente","appuntamenti_descript","appuntamenti_inizdate","appuntamenti_iniztime",
                              "appuntamenti_finedate","appuntamenti_finetime","appuntamenti_luogo"};
      // Chronological order by start date, then by start time within the same date.
      ORDERBY = " ORDER BY appuntamenti_inizdate,appuntamenti_iniztime";
    }
    else if (tabname.equals("arcdirs")) {                     // arcdirs
      // There is no title line here, so TITOLO stays null for arcdirs. Rows are ordered by
      // arcdirs_order, which is not one of the displayed columns.
      LARGCOLS = new Integer[] {300};
      NAME_COLS = new String[] {"Descrizione"};
      DB_COLS = new String[] {"arcdirs_name"};
      ORDERBY = " ORDER BY arcdirs_order";
    }
    else if (tabname.equals("arcfel")) {                    // arcfel
      if (TITOLO == null) TITOLO = "Lista Documenti";
      LARGCOLS = new Integer[] {60,100,60,60,70,300};
      NAME_COLS = new String[] {"Codice","Data","Numero","Alfa","Soggetto","Denominazione"};
      // The last column, clifor_ragsoc, is not an arcfel column. It comes from the clifor table
      // brought in by the JOIN below, so these two lines have to change together.
      DB_COLS = new String[] {"arcfel_doccode","arcfel_docdate","arcfel_docnum","arcfel_docgroup","arcfel_cliforcode","clifor_ragsoc"};
      // The join matches on both code and code type, so two subjects that share a code but differ
      // in type are kept apart. With LEFT JOIN, a document whose subject has no clifor row still
      // appears, with a NULL name.
      JOIN = " LEFT JOIN clifor ON clifor_code = arcfel_cliforcode AND clifor_codetype = arcfel_clifortype";
      // Newest documents first.
      ORDERBY = " ORDER BY arcfel_docdate DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("arcmail")) {                   // arcmail
      if (TITOLO == null) TITOLO = "Lista Emails";
      LARGCOLS = new Integer[] {200,300,400};
      NAME_COLS = new String[] {"Mittente","Oggetto","Esito"};
      DB_COLS = new String[] {"arcmail_mittente","arcmail_oggetto","arcmail_esito"};
      // Sorted by sender, so all messages from one address appear together.
      ORDERBY = " ORDER BY arcmail_mittente";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("arcmovprez")) {                // arcmovprez
      if (TITOLO == null) TITOLO = "Lista Modifiche Prezzi di Listino";
      LARGCOLS = new Integer[] {200,200,150,150};
      NAME_COLS = new String[] {"Utente","Data Modifica","Prezzo Attuale","Prezzo Futuro"};
      DB_COLS = new String[] {"arcmovprez_utente","arcmovprez_dtmodif","arcmovprez_prezattfin","arcmovprez_prezfutfin"};
      // Most recent price change first.
      ORDERBY = " ORDER BY arcmovprez_dtmodif DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("arcsms")) {                      // arcsms
      if (TITOLO == null) TITOLO = "Lista Sms";
      LARGCOLS = new Integer[] {150,150,150,150};
      NAME_COLS = new String[] {"Utente","Destinatario","Data Invio","Esito"};
      DB_COLS = new String[] {"arcsms_utente","arcsms_destin","arcsms_dtsped","arcsms_esito"};
      // Sorted by user, so each user's messages come together.
      ORDERBY = " ORDER BY arcsms_utente";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("azienda")) {                     // azienda
      // No title line, so TITOLO stays null for azienda.
      LARGCOLS = new Integer[] {150,150};
      NAME_COLS = new String[] {"Codice Azienda","Descrizione"};
      DB_COLS = new String[] {"azienda_code","azienda_ragsoc"};
      ORDERBY = " ORDER BY azienda_code";
    }
    else if (tabname.equals("azisedi")) {                     // azisedi - sedi aziendali
      if (TITOLO == null) TITOLO = "Lista Sedi o Dislocazioni";
      LARGCOLS = new Integer[] {50,300,300,300,100,100,100,100};
      NAME_COLS = new String[] {"Codice Sede","Descrizione","Indirizzo","Città","Telefono 1","Telefono 2","Telefono 3","Telefono 4"};
      DB_COLS = new String[] {"azisedi_code","azisedi_descript","azisedi_ragind","azisedi_ragcom","azisedi_telefono_1","azisedi_telefono_2","azisedi_telefono_3","azisedi_telefono_4"};
      // The four phone columns line up with "Telefono 1" to "Telefono 4" by position.
      ORDERBY = " ORDER BY azisedi_code";
    }
    else if (tabname.equals("bancheap")) {                    // bancheap
      if (TITOLO == null) TITOLO = "Lista Banche d'Appoggio";
      LARGCOLS = new Integer[] {100,300,100,100,250,300};
      // The "Codice " label keeps a trailing space, as in several other branches.
      NAME_COLS = new String[] {"Codice ","Descrizione","Abi","Cab","Iban","Note"};
      DB_COLS = new String[] {"bancheap_code","bancheap_descript","bancheap_abi","bancheap_cab","bancheap_iban","bancheap_note"};
      ORDERBY = " ORDER BY bancheap_code";
    }
    else if (tabname.equals("banchecc")) {                    // banchecc
      if (TITOLO == null) TITOLO = "Lista Conti Correnti bancari";
      LARGCOLS = new Integer[] {100,300,100,250};
      NAME_COLS = new String[] {"Codice ","Descrizione","Conto","Iban"};
      DB_COLS = new String[] {"banchecc_code","banchecc_descript","banchecc_numconto","banchecc_iban"};
      ORDERBY = " ORDER BY banchecc_code";
    }
    else if (tabname.equals("barcode")) {                     // barcode
      // No title line for barcode. Three of the five columns are barcode's own, and the other two
      // come from the joins.
      LARGCOLS = new Integer[] {150,300,150,100,300};
      NAME_COLS = new String[] {"Codice prodotto","Descrizione","Codice a barre","Fornitore","Ragione sociale"};
      // anapro_descript comes from anapro, and clifor_ragsoc comes from clifor, through the two
      // joins below.
      DB_COLS = new String[] {"barcode_code","anapro_descript","barcode_barcode","barcode_fornabit_1","clifor_ragsoc"};
      // Clifor.TYPE_FOR is concatenated into the SQL text, so the second join picks only clifor
      // rows of that type. A barcode_fornabit_1 code that exists only under another type gives a
      // NULL name.
      JOIN = " LEFT JOIN anapro ON barcode_code = anapro_code"
           + " LEFT JOIN clifor ON barcode_fornabit_1 = clifor_code AND clifor_codetype = " + Clifor.TYPE_FOR;
      // Product code first, then the barcode itself, so all barcodes of one product appear
      // together.
      ORDERBY = " ORDER BY barcode_code,barcode_barcode";
    }
    else if (tabname.equals("barcode128")) {                  // barcode128
      LARGCOLS = new Integer[] {110,130,300};
      NAME_COLS = new String[] {"Applicazione","Codice Tabella","Descrizione"};
      DB_COLS = new String[] {"barcode128_applic","barcode128_codetab","barcode128_descript"};
      // Sorted by application only, so rows of the same application come in no set order by table
      // code.
      ORDERBY = " ORDER BY barcode128_applic";
    }
    else if (tabname.equals("bilance")) {                     // bilance
      LARGCOLS = new Integer[] {80,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"bilance_code","bilance_descript"};
      ORDERBY = " ORDER BY bilance_code";
    }
    else if (tabname.equals("catclifor")) {                   // catclifor - anagrafica categorie clienti fornitori
      if (TITOLO == null) TITOLO = "Lista Categorie Clienti/Fornitori";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"catclifor_code","catclifor_descript"};
      ORDERBY = " ORDER BY catclifor_code";
    }
    else if (tabname.equals("catprod")) {                     // catprod - anagrafica categorie prodotti
      if (TITOLO == null) TITOLO = "Lista Categorie Prodotti";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"catprod_code","catprod_descript"};
      ORDERBY = " ORDER BY catprod_code";
    }
    else if (tabname.equals("causcon")) {                     // causcon - anagrafica causali
      if (TITOLO == null) TITOLO = "Lista Causali Contabili";
      LARGCOLS = new Integer[] {100,300,100,300,120,300};
      NAME_COLS = new String[] {"Codice","Descrizione Causale","Documento","Descrizione Documento","Registro Iva","Descrizione Registro Iva"};
      // Four of the six columns are causcon's own. tabdoc_descript and tabregiva_descript come
      // from the two joins that follow.
      DB_COLS = new String[] {"causcon_code","causcon_descript","causcon_doccode","tabdoc_descript","causcon_codregiva","tabregiva_descript"};
      // The first piece ends with a space and the second begins with LEFT. That trailing space is
      // the only separator between the two join clauses; without it the clauses would run
      // together.
      JOIN = " LEFT JOIN tabdoc ON causcon_doccode = tabdoc_code "
           + "LEFT JOIN tabregiva ON causcon_codregiva = tabregiva_code";
      ORDERBY = " ORDER BY causcon_code";
    }
    else if (tabname.equals("causmag")) {                     // causmag
      if (TITOLO == null) TITOLO = "Lista Causali di Magazzino";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"causmag_code","causmag_descript"};
      ORDERBY = " ORDER BY causmag_code";
    }
    else if (tabname.equals("casrittab")) {                   // casrittab - tabella casistiche ritenuta acc.
      LARGCOLS = new Integer[] {200,90,90,600};
      NAME_COLS = new String[] {"Tipo","Codice","Codice FE","Descrizione"};
      // The first column, casrittab_type_desc, is the same name passed as the second argument to
      // ConvColumn.convQueryCol in QUERY_COLS below, so a rename has to change both places.
      DB_COLS = new String[] {"casrittab_type_desc","casrittab_code","casrittab_ftelcode","casrittab_descript"};
      // The "*, " prefix keeps every casrittab column in the select list, next to the text
      // ConvColumn.convQueryCol returns for casrittab_type.
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("casrittab_type","casrittab_type_desc");
      // Ordered by code, although the first displayed column is the type description.
      ORDERBY = " ORDER BY casrittab_code";
    }
    else if (tabname.equals("causpagrit")) {                  // causpagrit - tabella causali pagamento ritenute
      // No title line for causpagrit. The description column is given a width of 700.
      LARGCOLS = new Integer[] {70,700};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"causpagrit_code","causpagrit_descript"};
      ORDERBY = " ORDER BY causpagrit_code";
    }
    else if (tabname.equals("cencoscat")) {                   // cencoscat
      if (TITOLO == null) TITOLO = "Lista Categorie Centri di Costo";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"cencoscat_code","cencoscat_descript"};
      ORDERBY = " ORDER BY cencoscat_code";
    }
    else if (tabname.equals("cencosmov")) {                   // cencosmov
      if (TITOLO == null) TITOLO = "Lista Movimenti Contabili Centri di Costo";
      LARGCOLS = new Integer[] {100,60,60,60,100,100,100,60};
      NAME_COLS = new String[] {"Data Registrazione","Numero","Riga","Riga Costo","Competenza Iniz.","Competenza Fin.","Importo","Tipo"};
      DB_COLS = new String[] {"cencosmov_date","cencosmov_num","cencosmov_riga","cencosmov_rigacosto","cencosmov_dtcompetenzaini","cencosmov_dtcompetenzafin","cencosmov_importo","cencosmov_type"};
      // Four descending keys put the latest registration date first. Within a date, rows go by
      // highest number, then highest row, then highest cost row.
      ORDERBY = " ORDER BY cencosmov_date DESC,cencosmov_num DESC,cencosmov_riga DESC,cencosmov_rigacosto DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("cencostab")) {                   // cencostab
      if (TITOLO == null) TITOLO = "Lista Centri di Costo";
      LARGCOLS = new Integer[] {100,300,60,300};
      NAME_COLS = new String[] {"Codice","Descrizione Centro di Costo","Categoria","Descrizione Categoria"};
      // The last column, cencoscat_descript, comes from the category table joined on the category
      // code in the next line.
      DB_COLS = new String[] {"cencostab_code","cencostab_descript","cencostab_catcode","cencoscat_descript"};
      // With LEFT JOIN, a cost centre whose category code has no cencoscat row still appears, with
      // an empty category description.
      JOIN = " LEFT JOIN cencoscat ON cencostab_catcode = cencoscat_code";
      ORDERBY = " ORDER BY cencostab_code";
    }
    else if (tabname.equals("cencostabrg")) {                 // cencostabrg
      if (TITOLO == null) TITOLO = "Lista Tabella Raggruppamento Centri di Costo";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"cencostabrg_code","cencostabrg_descript"};
      ORDERBY = " ORDER BY cencostabrg_code";
    }
    else if (tabname.equals("cespanagr")) {                   // cespanagr - anagrafica dei cespiti
      if (TITOLO == null) TITOLO = "Lista dei Cespiti";
      LARGCOLS = new Integer[] {150,70,250,90,250};
      // Two headers read "Descrizione". By position, the first pairs with cespanagr_desccespite
      // and the second with cespanagr_descdotaz.
      NAME_COLS = new String[] {"Categoria Fiscale","Cespite","Descrizione","Dotazione","Descrizione"};
      DB_COLS = new String[] {"cespanagr_codecatfisc","cespanagr_codecespite","cespanagr_desccespite","cespanagr_codedotaz","cespanagr_descdotaz"};
      // Three-level order on category, asset code and dotazione code, matching the first, second
      // and fourth displayed columns.
      ORDERBY = " ORDER BY cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz";
    }
    else if (tabname.equals("cespcatfisc")) {                 // cespcatfisc
      if (TITOLO == null) TITOLO = "Lista Categorie Fiscali dei Cespiti";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"cespcatfisc_code","cespcatfisc_descript"};
      ORDERBY = " ORDER BY cespcatfisc_code";
    }
    else if (tabname.equals("cespcoeffamm")) {                // cespcoeffamm
      if (TITOLO == null) TITOLO = "Lista Coefficienti di Ammortamento dei Cespiti";
      LARGCOLS = new Integer[] {100,110,110,400};
      NAME_COLS = new String[] {"Gruppo Fiscale","Categoria Fiscale","Inizio Validità","Descrizione"};
      DB_COLS = new String[] {"cespcoeffamm_codegrpfisc","cespcoeffamm_codecatfisc","cespcoeffamm_dtinizval","cespcoeffamm_descript"};
      ORDERBY = " ORDER BY cespcoeffamm_codegrpfisc,cespcoeffamm_codecatfisc,cespcoeffamm_dtinizval";
    }
    else if (tabname.equals("cespgrpfisc")) {                 // cespgrpfisc
      if (TITOLO == null) TITOLO = "Lista Gruppi Fiscali dei Cespiti";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"cespgrpfisc_code","cespgrpfisc_descript"};
      ORDERBY = " ORDER BY cespgrpfisc_code";
    }
    else if (tabname.equals("cespmov")) {                     // cespmov - movimenti contabili dei cespiti
      // No title line for cespmov. The ten widths cover the ten labels and columns that follow.
      LARGCOLS = new Integer[] {110,70,250,70,250,90,100,100,110,110};
      NAME_COLS = new String[] {"Categoria Fiscale","Cespite","Descrizione","Dotazione","Descrizione","Data","Importo quota","Perc. Quota","Fondo Ammort.","Residuo da Ammort."};
      // The two description columns, cespanagr_desccespite and cespanagr_descdotaz, come from
      // cespanagr through the join below.
      DB_COLS = new String[] {"cespmov_codecatfisc","cespmov_codecespite","cespanagr_desccespite","cespmov_codedotaz","cespanagr_descdotaz",
                              "cespmov_dtoper","cespmov_impoquota","cespmov_percquota","cespmov_fondoammort","cespmov_residammort"};
      // The join matches on codecatfisc, codecespite and codedotaz together, so each movement
      // takes the descriptions of the cespanagr rows with the same three values.
      JOIN = " LEFT JOIN cespanagr ON cespmov_codecatfisc = cespanagr_codecatfisc AND cespmov_codecespite = cespanagr_codecespite AND cespmov_codedotaz = cespanagr_codedotaz";
      // Movements of one asset come together in date order.
      ORDERBY = " ORDER BY cespmov_codecatfisc,cespmov_codecespite,cespmov_codedotaz,cespmov_dtoper";
    }
    else if (tabname.equals("clifor")) {                      // clifor - anagrafica clienti fornitori
      if (TITOLO == null) TITOLO = "Lista Soggetti";
      LARGCOLS = new Integer[] {60,400,180,120,100,140};
      NAME_COLS = new String[] {"Codice","Ragione Sociale","Indirizzo","Città","Partita IVA","Codice Fiscale"};
      // The six columns follow the six headers by position, from code to fiscal code.
      DB_COLS = new String[] {"clifor_code","clifor_ragsoc","clifor_ragind","clifor_ragcom","clifor_ragpiva","clifor_ragcf"};
      ORDERBY = " ORDER BY clifor_code";
    }
    else if (tabname.equals("clifornote")) {                  // clifornote
      if (TITOLO == null) TITOLO = "Lista Comunicazioni Clienti / Fornitori";
      LARGCOLS = new Integer[] {200,600,120};
      NAME_COLS = new String[] {"Data e Ora","Testo","Utente"};
      DB_COLS = new String[] {"clifornote_dtreg","clifornote_note","clifornote_utlastagg"};
      // Most recent note first.
      ORDERBY = " ORDER BY clifornote_dtreg DESC";
    }
    else if (tabname.equals("cmzcicliver")) {                 // cmzcicliver - anagrafica cicli verniciatura commesse
      if (TITOLO == null) TITOLO = "Lista Cicli di Verniciatura";
      LARGCOLS = new Integer[] {100,400,400};
      NAME_COLS = new String[] {"Codice","Descrizione","Note"};
      DB_COLS = new String[] {"cmzcicliver_code","cmzcicliver_descript","cmzcicliver_note"};
      // Sorted by cycle code.
      ORDERBY = " ORDER BY cmzcicliver_code";
    }
    else if (tabname.equals("cmzlav")) {                      // cmzlav - anagrafica lavorazioni commesse
      if (TITOLO == null) TITOLO = "Lista Lavorazioni";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"cmzlav_lavcode","cmzlav_descript"};
      ORDERBY = " ORDER BY cmzlav_lavcode";
    }
    else if (tabname.equals("cmzlavgrp")) {                   // cmzlavgrp - anagrafica gruppi lavorazioni commesse
      if (TITOLO == null) TITOLO = "Lista Gruppi di Lavorazione";
      LARGCOLS = new Integer[] {200,500};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"cmzlavgrp_lavgrpcode","cmzlavgrp_descript"};
      // Sorted by the group code, the same column shown first.
      ORDERBY = " ORDER BY cmzlavgrp_lavgrpcode";
    }
    else if (tabname.equals("cmzmov")) {                      // cmzmov - lavorazioni dei capi in commessa
      // Starts a SQL CASE that turns the numeric cmzmov_statolav into a label. The loop index x
      // becomes the value matched, so the number stored in a row selects the entry of
      // GlobsCmz.CMZMOV_STATOLAV_ITEMS at that position.
      String col_statolav = "CASE cmzmov_statolav";
      for (int x = 0; x < GlobsCmz.CMZMOV_STATOLAV_ITEMS.length; x++) {
        // Each entry passes through Lang.traduci and is wrapped in single quotes. With three
        // entries the text reads CASE cmzmov_statolav WHEN 0 THEN '<label 0>' WHEN 1 THEN '<label
        // 1>' WHEN 2 THEN '<label 2>'. A stored state with no matching index gives NULL, because
        // there is no ELSE.
        col_statolav = col_statolav.concat(" WHEN " + x + " THEN '" + Lang.traduci(GlobsCmz.CMZMOV_STATOLAV_ITEMS[x]) + "'");
      }
      // Closes the CASE and names the result cmzmov_statolav_desc, the name used for the "Stato"
      // column in DB_COLS.
      col_statolav = col_statolav.concat(" END AS 'cmzmov_statolav_desc'");
      // A second computed column. A send count of 0 shows as an empty string, while a count of 3,
      // for example, becomes SI (3) through CONCAT.
      String col_odlsend = "CASE WHEN cmzmov_odlsendnum = 0 THEN '' ELSE CONCAT('SI (',cmzmov_odlsendnum,')') END AS cmzmov_odlsendnum_desc";
      if (TITOLO == null) TITOLO = "Lista Lavorazioni delle Commesse";
      LARGCOLS = new Integer[] {120,110,350,85,250,130,115,115,90,300};
      NAME_COLS = new String[] {"Commessa","Data Reg.","Cliente","Ind. Lav.","Lavorazione","Stato","Data Inizio","Data Fine","ODL Inv.","Note"};
      // The columns mix three sources: cmztes_ fields from the cmztes join, cmzlav_descript from
      // the cmzlav join, and the two _desc aliases built above; only cmzmov_lavidxord and the two
      // lavorazione dates are cmzmov's own.
      DB_COLS = new String[] {"cmztes_commcode","cmztes_commdate","cmztes_clifordesc","cmzmov_lavidxord","cmzlav_descript","cmzmov_statolav_desc","cmzmov_dateinizlav","cmzmov_datefinelav","cmzmov_odlsendnum_desc","cmztes_notegen"};
      // Both CASE expressions follow "*", so the aliases sit next to every table and joined
      // column. There is no space after the commas, which SQL does not need.
      QUERY_COLS = "*,"+col_statolav+","+col_odlsend;
      // cmztes supplies the job header fields and cmzlav the lavorazione description. Both are
      // joined on codes held in cmzmov.
      JOIN = " LEFT JOIN cmztes ON cmztes_commcode = cmzmov_commcode"
           + " LEFT JOIN cmzlav ON cmzlav_lavcode = cmzmov_lavcode";
      // Order by job code and job date, then by the lavorazione index within the job.
      ORDERBY = " ORDER BY cmztes_commcode ASC, cmztes_commdate ASC, cmzmov_lavidxord ASC";
      // Ten flags for the ten displayed columns. This is the only ORDER_COLS assignment in the
      // class.
      ORDER_COLS = new Boolean[] {true,true,true,true,true,true,true,true,true,true};      
    }
    else if (tabname.equals("cmztes")) {                      // cmztes - commesse padre
      if (TITOLO == null) TITOLO = "Lista Commesse";
      LARGCOLS = new Integer[] {120,110,400,140,140};
      NAME_COLS = new String[] {"Commessa","Data Reg.","Cliente","Data Inizio Lav.","Data Fine Lav."};
      DB_COLS = new String[] {"cmztes_commcode","cmztes_commdate","cmztes_clifordesc","cmztes_dateinizlav","cmztes_datefinelav"};
      // Sorted by registration date, then by the start date of the work.
      ORDERBY = " ORDER BY cmztes_commdate ASC, cmztes_dateinizlav ASC";      
    }
    else if (tabname.equals("codatt")) {                      // codatt
      if (TITOLO == null) TITOLO = "Lista dei codici attività";
      LARGCOLS = new Integer[] {80,300,70,300,80,200,200};
      // Three headers read "Descrizione". By position they pair with codatt_descript,
      // codatt_sezdesc and codatt_divisdesc.
      NAME_COLS = new String[] {"Codice","Descrizione","Sezione","Descrizione","Divisione","Descrizione","Ateco 2004"};
      DB_COLS = new String[] {"codatt_code","codatt_descript","codatt_sezione","codatt_sezdesc","codatt_divisione","codatt_divisdesc","codatt_ateco2004"};
      ORDERBY = " ORDER BY codatt_code";
    }
    else if (tabname.equals("colgrp")) {                      // colgrp
      if (TITOLO == null) TITOLO = "Lista Gruppi Colori";
      // Two fixed columns, code and description, followed by color columns that all use a width of
      // 70.
      LARGCOLS = new Integer[] {100,200,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70,70};
      // The labels run from Colore 1 to Colore 20, matching colgrp_codecol_1 to colgrp_codecol_20
      // in DB_COLS by position.
      NAME_COLS = new String[] {"Codice ","Descrizione","Colore 1","Colore 2","Colore 3","Colore 4","Colore 5","Colore 6","Colore 7","Colore 8","Colore 9","Colore 10",
                                                        "Colore 11","Colore 12","Colore 13","Colore 14","Colore 15","Colore 16","Colore 17","Colore 18","Colore 19","Colore 20"};
      DB_COLS = new String[] {"colgrp_code","colgrp_descript","colgrp_codecol_1","colgrp_codecol_2","colgrp_codecol_3","colgrp_codecol_4","colgrp_codecol_5",
                                                              "colgrp_codecol_6","colgrp_codecol_7","colgrp_codecol_8","colgrp_codecol_9","colgrp_codecol_10",
                                                              "colgrp_codecol_11","colgrp_codecol_12","colgrp_codecol_13","colgrp_codecol_14","colgrp_codecol_15",
                                                              "colgrp_codecol_16","colgrp_codecol_17","colgrp_codecol_18","colgrp_codecol_19","colgrp_codecol_20"};
      ORDERBY = " ORDER BY colgrp_code";
    }
    else if (tabname.equals("comlavalleg")) {                 // comlavalleg - allegegati commesse lavorazioni
      if (TITOLO == null) TITOLO = "Lista Allegati";
      LARGCOLS = new Integer[] {50,320,160};
      NAME_COLS = new String[] {"Id","Descrizione","Nome file"};
      DB_COLS = new String[] {"comlavalleg_allegnum","comlavalleg_allegdesc","comlavalleg_allegname"};
      // Sorted by attachment number.
      ORDERBY = " ORDER BY comlavalleg_allegnum";
    }
    else if (tabname.equals("comlavserv")) {                  // comlavserv - servizi commesse lavorazioni
      if (TITOLO == null) TITOLO = "Lista Servizi";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"comlavserv_code","comlavserv_descript"};
      ORDERBY = " ORDER BY comlavserv_code";
    }
    else if (tabname.equals("comlavtes")) {                   // comlavtes - testate documenti commesse lavorazioni
      if (TITOLO == null) TITOLO = "Lista Commesse";
      LARGCOLS = new Integer[] {60,100,60,70,300};
      NAME_COLS = new String[] {"Codice","Data","Numero","Soggetto","Denominazione"};
      DB_COLS = new String[] {"comlavtes_doccode","comlavtes_docdate","comlavtes_docnum","comlavtes_cliforcode","comlavtes_clifordesc"};
      // Newest document first, then by highest number and highest code.
      ORDERBY = " ORDER BY comlavtes_docdate DESC,comlavtes_docnum DESC,comlavtes_doccode DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("commen")) {                      // commen
      if (TITOLO == null) TITOLO = "Lista Testi e Note";
      LARGCOLS = new Integer[] {60,200,60,100,300};
      NAME_COLS = new String[] {"Codice","Descrizione Commento","Tipo","Codice Tipo"};
      DB_COLS = new String[] {"commen_code","commen_descript","commen_type","commen_codetype"};
      ORDERBY = " ORDER BY commen_code";
    }
    else if (tabname.equals("contratti")) {                   // contratti - tabella dei contratti con codice cig e cup
      if (TITOLO == null) TITOLO = "Lista contratti";
      LARGCOLS = new Integer[] {130,350,120,120,130,110,120};
      NAME_COLS = new String[] {"Contratto","Descrizione","Cig","Cup","Tipo","Data","Numero"};
      // The "Tipo" column reads contratti_typecontrat_desc, the name passed as the second argument
      // to ConvColumn.convQueryCol below.
      DB_COLS = new String[] {"contratti_code","contratti_descript","contratti_codecig","contratti_codecup","contratti_typecontrat_desc","contratti_data","contratti_numero"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("contratti_typecontrat","contratti_typecontrat_desc");
      // Most recent contract date first.
      ORDERBY = " ORDER BY contratti_data DESC";
    }
    else if (tabname.equals("coordi")) {                      // coordi
      if (TITOLO == null) TITOLO = "Lista Coordinate di Stampa";
      LARGCOLS = new Integer[] {120,150,400};
      NAME_COLS = new String[] {"Codice","Programma Associato","Descrizione"};
      DB_COLS = new String[] {"coordi_code","coordi_progr","coordi_descript"};
      // MySQL's CONVERT(..., UNSIGNED INTEGER) sorts the codes as numbers, so "2", "9" and "10"
      // come out in that order. A plain text sort would put "10" before "2".
      ORDERBY = " ORDER BY CONVERT(coordi_code,UNSIGNED INTEGER)";
    }
    else if (tabname.equals("dizionario")) {                  // dizionario
      if (TITOLO == null) TITOLO = "Dizionario";
      LARGCOLS = new Integer[] {300};
      NAME_COLS = new String[] {"Parola"};
      // No ORDERBY for dizionario, so words come in the order the database returns them.
      DB_COLS = new String[] {"dizionario_parola"};
    }
    else if (tabname.equals("effett")) {                      // effett
      if (TITOLO == null) TITOLO = "Lista Portafoglio Effetti";
      LARGCOLS = new Integer[] {60,100,60,45,70,300,110,110};
      NAME_COLS = new String[] {"Codice","Data","Numero","Rata","Soggetto","Denominazione","Importo Rata","Importo Documento"};
      DB_COLS = new String[] {"effett_code","effett_date","effett_num","effett_numrata","effett_cliforcode","effett_clifordesc","effett_imprata","effett_impdoc"};
      // Seven descending keys. After date, number and code, rows are split by group, type, subject
      // and installment, so the installments of one document come together with the highest
      // installment number first.
      ORDERBY = " ORDER BY effett_date DESC,effett_num DESC,effett_code DESC,effett_group DESC,effett_type DESC,effett_cliforcode DESC,effett_numrata DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("equival")) {                     // equival - tabella prodotti equivalenti
      LARGCOLS = new Integer[] {150,300,150,300};
      NAME_COLS = new String[] {"Codice Prodotto","Descrizione Prodotto","Codice Equivalente","Descrizione Prodotto Equivalente"};
      // descpro and descequiv are the aliases defined in QUERY_COLS below.
      DB_COLS = new String[] {"equival_code","descpro","equival_codequival","descequiv"};
      // anapro is joined twice: as pro1 for the product and as pro2 for its equivalent. The table
      // aliases are what keep the two anapro_descript values apart.
      JOIN = " LEFT JOIN anapro AS pro1 ON equival_code = pro1.anapro_code"
           + " LEFT JOIN anapro AS pro2 ON equival_codequival = pro2.anapro_code";
      // Selecting each description under its own alias avoids two result columns that would both
      // be named anapro_descript.
      QUERY_COLS = "*, pro1.anapro_descript AS descpro, pro2.anapro_descript AS descequiv";
      ORDERBY = " ORDER BY equival_code,equival_codequival";
    }
    else if (tabname.equals("feldatigest")) {                 // feldatigest - tabella altri dati gestionali default
      if (TITOLO == null) TITOLO = "Altri Dati Gestionali Predefiniti";
      LARGCOLS = new Integer[] {150,200,150,150};
      NAME_COLS = new String[] {"Tipo Dato","Riferimento Testo","Riferimento Numero","Riferimento Data"};
      DB_COLS = new String[] {"feldatigest_tipodato","feldatigest_rifertesto","feldatigest_rifernumer","feldatigest_riferdata"};
      ORDERBY = " ORDER BY feldatigest_tipodato";
      // Reassigns the value the field already has from its initializer, so the search type is the
      // same as for branches that never touch RICTYPE.
      RICTYPE = Globs.RICTYPE_CHAR;
    }
    else if (tabname.equals("felprod")) {                     // felprod - tabella prodotti per Fattura Elettronica
      if (TITOLO == null) TITOLO = "Lista Correlazione prodotti clienti/fornitori";
      LARGCOLS = new Integer[] {100,80,350,150,150,350};
      NAME_COLS = new String[] {"Tipo","Soggetto","Ragione Sociale","Vostro Articolo","Nostro Articolo","Desrizione Nostro Articolo"};
      // The first column is the alias that ConvColumn.convQueryCol builds from clifor_codetype, a
      // column of the joined clifor table, so it depends on the clifor join as well as on
      // QUERY_COLS.
      DB_COLS = new String[] {"felprod_clifortype_desc","felprod_cliforcode","clifor_ragsoc","felprod_codealtern","felprod_codeintern","anapro_descript"};
      // anapro supplies the description of the internal article, and clifor supplies the company
      // name. The clifor join matches on both type and code.
      JOIN = " LEFT JOIN anapro ON felprod_codeintern = anapro_code"
           + " LEFT JOIN clifor ON felprod_clifortype = clifor_codetype AND felprod_cliforcode = clifor_code";
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("clifor_codetype","felprod_clifortype_desc");
      // Sorted by subject type, subject code and then internal article.
      ORDERBY = " ORDER BY felprod_clifortype,felprod_cliforcode,felprod_codeintern";
      RICTYPE = Globs.RICTYPE_CHAR;
    }
    else if (tabname.equals("fetabdoc")) {                    // fetabdoc - tabella tipi documenti fattura elettr.
      if (TITOLO == null) TITOLO = "Lista Tipi Documenti (Fatturazione Elettronica)";
      LARGCOLS = new Integer[] {100,700};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"fetabdoc_code","fetabdoc_descript"};
      // Sorted by document type code.
      ORDERBY = " ORDER BY fetabdoc_code";
    }
    else if (tabname.equals("fetabpag")) {                    // fetabpag - tabella tipi pagamenti fattura elettr.
      if (TITOLO == null) TITOLO = "Lista Tipi Pagamenti (Fatturazione Elettronica)";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"fetabpag_code","fetabpag_descript"};
      // Sorted by payment type code.
      ORDERBY = " ORDER BY fetabpag_code";
    }
    else if (tabname.equals("flussi")) {                      // flussi
      if (TITOLO == null) TITOLO = "Lista Coordinate dei Flussi Telematici";
      LARGCOLS = new Integer[] {120,150,400};
      NAME_COLS = new String[] {"Codice","Programma Associato","Descrizione"};
      DB_COLS = new String[] {"flussi_code","flussi_applic","flussi_descript"};
      // Sorted by code, the first displayed column.
      ORDERBY = " ORDER BY flussi_code";
    }
    else if (tabname.equals("giacen")) {                      // giacen - giacenze di magazzino
      if (TITOLO == null) TITOLO = "Lista Giacenze di Magazzino";
      // This join is shared by both giacen layouts. FORCE INDEX (tabdepos_keys) is MySQL syntax
      // that makes the tabdepos join use that named index.
      JOIN = " LEFT JOIN anapro ON giacen_codepro = anapro_code"
           + " LEFT JOIN tabdepos FORCE INDEX (tabdepos_keys) ON giacen_codedep = tabdepos_code";
      // Set before the key test, so both layouts search with Globs.RICTYPE_ENTER.
      RICTYPE = Globs.RICTYPE_ENTER;
      // The layout is chosen from the constructor argument key1 rather than the field TAB_KEY1;
      // both hold the same value at this point. The default layout has thirteen columns and is
      // sorted by product and deposit.
      if (Globs.checkNullEmpty(key1)) {
        LARGCOLS = new Integer[] {120,300,80,300,80,90,200,80,80,80,80,110,110};
        NAME_COLS = new String[] {"<html>Codice<br>Prodotto</html>","Descrizione Prodotto","Deposito ","Descrizione Deposito",
                                  "<html><center>Unità di<br>Misura</center></html>","<html>Giacenza<br>Attuale</html>",
                                  "Ubicazione","<html>Scorta<br>Minima</html>","<html>Lotto<br>Economico</html>",
                                  "<html>Q.ta<br>Ordinata</html>","<html>Q.ta<br>Impegnata</html>","<html>Ultimo<br>Carico</html>","<html>Ultimo<br>Scarico</html>"};
        DB_COLS = new String[] {"giacen_codepro","anapro_descript","giacen_codedep","tabdepos_descript","anapro_unitamis","giacen_giacatt",
                                "giacen_ubicazione","giacen_scortamin","giacen_lottoecon","giacen_qtaordfor","giacen_qtaimpcli","giacen_ultdtcar","giacen_ultdtscar"};
        ORDERBY = " ORDER BY giacen_codepro,giacen_codedep";
      }
      else {
        // The comparison ignores case, so "tagcol" also selects the size and color layout. Any
        // other non-empty key1 leaves LARGCOLS, NAME_COLS, DB_COLS and ORDERBY at their field
        // defaults, while the title, JOIN and RICTYPE stay set.
        if (key1.equalsIgnoreCase("TAGCOL")) {
          // Fifteen columns: the thirteen of the default layout, plus giacen_codetag and
          // giacen_codecol inserted after the product description.
          LARGCOLS = new Integer[] {120,300,70,70,80,300,80,90,200,80,80,80,80,110,110};
          NAME_COLS = new String[] {"<html>Codice<br>Prodotto</html>","Descrizione Prodotto","Taglia","Colore",
                                    "Deposito ","Descrizione Deposito","<html><center>Unità di<br>Misura</center></html>",
                                    "<html>Giacenza<br>Attuale</html>","Ubicazione","<html>Scorta<br>Minima</html>",
                                    "<html>Lotto<br>Economico</html>","<html>Q.ta<br>Ordinata</html>",
                                    "<html>Q.ta<br>Impegnata</html>","<html>Ultimo<br>Carico</html>","<html>Ultimo<br>Scarico</html>"};
          DB_COLS = new String[] {"giacen_codepro","anapro_descript","giacen_codetag","giacen_codecol","giacen_codedep","tabdepos_descript","anapro_unitamis","giacen_giacatt",
                                  "giacen_ubicazione","giacen_scortamin","giacen_lottoecon","giacen_qtaordfor","giacen_qtaimpcli","giacen_ultdtcar","giacen_ultdtscar"};
          // Produces the same join text as the assignment above the key test, written here as a
          // single literal.
          JOIN = " LEFT JOIN anapro ON giacen_codepro = anapro_code LEFT JOIN tabdepos FORCE INDEX (tabdepos_keys) ON giacen_codedep = tabdepos_code";
          // Sorted by product and deposit first, then by size and color within them.
          ORDERBY = " ORDER BY giacen_codepro,giacen_codedep,giacen_codetag,giacen_codecol";
        }           
      }
    }
    else if (tabname.equals("gialot")) {                      // gialot - giacenze dei lotti di magazzino
      if (TITOLO == null) TITOLO = "Lista Giacenze Lotti di Magazzino";
      LARGCOLS = new Integer[] {120,300,60,170,150,100,100,100,150,100,100};
      NAME_COLS = new String[] {"<html>Codice<br>Prodotto</html>","Descrizione Prodotto","<html>Codice<br>Deposito</html>","Descrizione Deposito","Lotto",
                                "<html>Giacenza<br>Quantità</html>","<html>Giacenza<br>Pezzi</html>","Scadenza","Ubicazione",
                                "<html>Ultimo<br>Carico</html>","<html>Ultimo<br>Scarico</html>"};
      // Two description columns come from the joins below: anapro_descript and tabdepos_descript.
      DB_COLS = new String[] {"gialot_codepro","anapro_descript","gialot_codedep","tabdepos_descript","gialot_numlotto",
                              "gialot_giacatt","gialot_giacpezatt","gialot_scadenza","gialot_ubicazione","gialot_ultdtcar","gialot_ultdtscar"};
      JOIN = " LEFT JOIN anapro ON gialot_codepro = anapro_code"
           + " LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
      // Lots of one product are grouped by deposit. Within a product and deposit the order is not
      // set.
      ORDERBY = " ORDER BY gialot_codepro,gialot_codedep";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("giavuo")) {                      // giavuo - situazione vuoti
      if (TITOLO == null) TITOLO = "Lista Situazione Vuoti";
      LARGCOLS = new Integer[] {120,300,80,60,300,100,100,130};
      NAME_COLS = new String[] {"Prodotto","Descrizione Prodotto","Soggetto ","Codice","Denominazione","Consegnati","Resi","A Rendere"};
      // giavuo_codetype_desc is the alias built by ConvColumn.convQueryCol from clifor_codetype,
      // which belongs to the joined clifor table. clifor_ragsoc also comes from that join.
      DB_COLS = new String[] {"giavuo_codepro","anapro_descript","giavuo_codetype_desc","giavuo_cliforcode","clifor_ragsoc","giavuo_qtacons","giavuo_qtareso","giavuo_giacatt"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("clifor_codetype","giavuo_codetype_desc");
      // The product description comes from anapro. The subject name comes from clifor, matched on
      // both type and code.
      JOIN = " LEFT JOIN anapro ON giavuo_codepro = anapro_code"
           + " LEFT JOIN clifor ON giavuo_codetype = clifor_codetype AND giavuo_cliforcode = clifor_code";
      // Grouped by subject type and subject code, then by product.
      ORDERBY = " ORDER BY giavuo_codetype,giavuo_cliforcode,giavuo_codepro";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("grpclifor")) {                   // grpclifor - anagrafica gruppi clienti fornitori
      if (TITOLO == null) TITOLO = "Lista Gruppi Clienti/Fornitori";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"grpclifor_code","grpclifor_descript"};
      ORDERBY = " ORDER BY grpclifor_code";
    }
    else if (tabname.equals("grpprod")) {                     // grpprod - anagrafica gruppi prodotti
      if (TITOLO == null) TITOLO = "Lista Gruppi Prodottii";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"grpprod_code","grpprod_descript"};
      ORDERBY = " ORDER BY grpprod_code";
    }
    else if (tabname.equals("imgpro")) {                      // imgpro - immagini prodotti
      if (TITOLO == null) TITOLO = "Lista immagini prodotti";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"imgpro_code","anapro_descript"};
      // The only displayed description comes from anapro through this join on the product code.
      JOIN = " LEFT JOIN anapro ON imgpro_code = anapro_code";
      ORDERBY = " ORDER BY imgpro_code";
    }
    else if (tabname.equals("intermed")) {                     // intermed - intermediari fiscali
      // No title line for intermed, so TITOLO stays null.
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice","Ragione sociale"};
      DB_COLS = new String[] {"intermed_code","intermed_ragsoc"};
      ORDERBY = " ORDER BY intermed_code";
    }
    else if (tabname.equals("ivamov")) {                      // ivamov - movimenti iva
      if (TITOLO == null) TITOLO = "Lista Movimenti Iva";
      LARGCOLS = new Integer[] {60,200,60,60,50,60,60,60,100};
      NAME_COLS = new String[] {"Registro Iva","Descrizione","Data Registrazione","Protocollo","Riga","Documento","Data","Numero","Importo"};
      DB_COLS = new String[] {"ivamov_codregiva","ivamov_codregiva","ivamov_date","ivamov_numregiva","ivamov_riga","ivamov_doccode","ivamov_docdate","ivamov_docnum","ivamov_impdoc"};
      // All keys ascend and include ivamov_numregcon, which is not displayed, between the protocol
      // number and the row.
      ORDERBY = " ORDER BY ivamov_codregiva ASC,ivamov_date ASC,ivamov_numregiva ASC,ivamov_numregcon ASC,ivamov_riga ASC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("lang")) {                        // lang
      if (TITOLO == null) TITOLO = "Lista Delle Lingue";
      LARGCOLS = new Integer[] {2000};
      NAME_COLS = new String[] {"Testo Italiano"};
      DB_COLS = new String[] {"lang_italiano"};
      // A single column of width 2000, sorted alphabetically by the Italian text.
      ORDERBY = " ORDER BY lang_italiano";
    }
    else if (tabname.equals("libgior")) {                     // libgior
      if (TITOLO == null) TITOLO = "Lista Dati Libro Giornale";
      LARGCOLS = new Integer[] {60,100,100,60,60};
      NAME_COLS = new String[] {"Anno","Riporto Dare","Riporto Avere","Ultima Riga","Ultimo Foglio"};
      DB_COLS = new String[] {"libgior_anno","libgior_progrdare","libgior_progravere","libgior_rigagiorn","libgior_pagegiorn"};
      // One row per year, in ascending year order.
      ORDERBY = " ORDER BY libgior_anno";
    }
    else if (tabname.equals("liqiva")) {                      // liqiva
      if (TITOLO == null) TITOLO = "Lista anni liquidazione iva";
      LARGCOLS = new Integer[] {60};
      NAME_COLS = new String[] {"Anno"};
      DB_COLS = new String[] {"liqiva_anno"};
      ORDERBY = " ORDER BY liqiva_anno";
    }
    else if (tabname.equals("listin")) {                      // listin
      if (TITOLO == null) TITOLO = "Elenco Listini Prodotti";
      LARGCOLS = new Integer[] {80,400,120};
      NAME_COLS = new String[] {"Codice","Descrizione","Iva Compresa"};
      DB_COLS = new String[] {"listin_code","listin_descript","listin_lordiva"};
      ORDERBY = " ORDER BY listin_code";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("lockrec")) {                     // lockrec - blocco sui PK dei db
      if (TITOLO == null) TITOLO = "Elenco Blocchi dei Record";
      LARGCOLS = new Integer[] {80,100,80,100,100,200};
      NAME_COLS = new String[] {"Database","Nome Utente","Data Blocco","Chiave","Applicazione","Nome Dispositivo"};
      DB_COLS = new String[] {"lockrec_database","lockrec_utente","lockrec_dtlock","lockrec_chiavelock","lockrec_applic","lockrec_namepc"};
      // Locks are grouped by user and ordered by lock time.
      ORDERBY = " ORDER BY lockrec_utente,lockrec_dtlock";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("log")) {                         // log - tabella di LOG
      if (TITOLO == null) TITOLO = "Lista Logs";
      LARGCOLS = new Integer[] {150,100,150,100};
      NAME_COLS = new String[] {"Nome utente","Database","Periodo","Tabella"};
      DB_COLS = new String[] {"log_utente","log_dbname","log_periodo","log_tablename"};
      ORDERBY = " ORDER BY log_utente";
    }
    else if (tabname.equals("maccapidett")) {                 // maccapidett - capi zootecnia dettaglio partita
      if (TITOLO == null) TITOLO = "Lista Capi della Partita";
      LARGCOLS = new Integer[] {60,150,120};
      NAME_COLS = new String[] {"Specie","Codice Capo","Data Upload BDN"};
      DB_COLS = new String[] {"maccapidett_specie","maccapidett_codsing","maccapidett_updtmac"};
      // Uses the same literal search type as anacap.
      RICTYPE = 1;
      ORDERBY = " ORDER BY maccapidett_specie,maccapidett_codsing";
    }
    else if (tabname.equals("maccatspe")) {                   // maccatspe - Tabella categorie delle speci animali
      if (TITOLO == null) TITOLO = "Lista categorie delle speci";
      LARGCOLS = new Integer[] {100,140,250};
      NAME_COLS = new String[] {"Specie","Codice Categoria","Descrizione"};
      DB_COLS = new String[] {"maccatspe_codespecie","maccatspe_codecatspe","maccatspe_descript"};
      ORDERBY = " ORDER BY maccatspe_codespecie,maccatspe_codecatspe";
    }
    else if (tabname.equals("macfarmart")) {                  // macfarmart - tabella farmaci
      if (TITOLO == null) TITOLO = "Lista farmaci";
      LARGCOLS = new Integer[] {100,250};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"macfarmart_code","macfarmart_descript"};
      ORDERBY = " ORDER BY macfarmart_code";
    }
    else if (tabname.equals("macfarmmov")) {                  // macfarmmov - movimentazione dei trattamenti farmalogici
      if (TITOLO == null) TITOLO = "Movimentazione dei Trattamenti Farmacologici";
      LARGCOLS = new Integer[] {100,250,100,100};
      NAME_COLS = new String[] {"Codice Farmaco","Descrizione","Data Trattamento","Scadenza Trattamento"};
      // The drug description is taken from macfarmart through the join below.
      DB_COLS = new String[] {"macfarmmov_codefarm","macfarmart_descript","macfarmmov_dtsommin","macfarmmov_dtscaden"};
      JOIN = " LEFT JOIN macfarmart ON macfarmmov_codefarm = macfarmart_code";
      // Most recent treatment first.
      ORDERBY = " ORDER BY macfarmmov_dtsommin DESC";
    }
    else if (tabname.equals("maclocstaz")) {                  // maclocstaz - tabella localita' di stazionamento
      if (TITOLO == null) TITOLO = "Lista località di stazionamento";
      LARGCOLS = new Integer[] {100,250};
      NAME_COLS = new String[] {"Codice Località","Descrizione"};
      DB_COLS = new String[] {"maclocstaz_code","maclocstaz_descript"};
      ORDERBY = " ORDER BY maclocstaz_code";
    }
    else if (tabname.equals("macmov")) {                      // macmov
      if (TITOLO == null) TITOLO = "Lista Movimenti di Macellazione";
      LARGCOLS = new Integer[] {60,60,90,90,150,300,150,150,100};
      NAME_COLS = new String[] {"Causale","Codice","Data","Numero","Articolo","Descrizione Articolo","Codice Capo","Lotto","Quantità"};
      DB_COLS = new String[] {"macmov_codemov","macmov_code","macmov_date","macmov_num","macmov_codepro",
                              "macmov_descpro","macmov_codcapo","macmov_lotmac","macmov_quantita"};
      // Descending by code, date, number, group and row, so the latest movements come first.
      ORDERBY = " ORDER BY macmov_code DESC,macmov_date DESC,macmov_num DESC,macmov_group DESC,macmov_riga DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("macparti")) {                    // macparti - parti dei capi
      if (TITOLO == null) TITOLO = "Lista Parti dei Capi";
      LARGCOLS = new Integer[] {60,150,100,60,300};
      NAME_COLS = new String[] {"Specie","Codice Capo","Data Parto","Nati","Note"};
      DB_COLS = new String[] {"macparti_specie","macparti_codcapo","macparti_dtparto","macparti_numnati","macparti_note"};
      RICTYPE = 1;
      // Grouped by species, in date order of the birth.
      ORDERBY = " ORDER BY macparti_specie,macparti_dtparto";
    }
    else if (tabname.equals("macrazze")) {                    // macrazze - tabella razze delle speci animali
      if (TITOLO == null) TITOLO = "Lista delle razze";
      LARGCOLS = new Integer[] {100,140,250};
      NAME_COLS = new String[] {"Specie","Codice Razza","Descrizione"};
      DB_COLS = new String[] {"macrazze_codespecie","macrazze_coderazza","macrazze_descript"};
      ORDERBY = " ORDER BY macrazze_codespecie,macrazze_codespecie";
    }
    else if (tabname.equals("macsezioni")) {                  // macsezioni
      if (TITOLO == null) TITOLO = "Lista delle Sezioni Carni";
      LARGCOLS = new Integer[] {100,80,250,100};
      NAME_COLS = new String[] {"Specie","Codice Sezione","Descrizione","Etichette"};
      DB_COLS = new String[] {"macsezioni_codespecie","macsezioni_codesezione","macsezioni_descript","macsezioni_numetic"};
      // Sorted by species, then by section code.
      ORDERBY = " ORDER BY macsezioni_codespecie,macsezioni_codesezione";
    }
    else if (tabname.equals("macspecie")) {                   // macspecie - tabella specie animali
      if (TITOLO == null) TITOLO = "Lista Specie Animali";
      LARGCOLS = new Integer[] {140,250};
      NAME_COLS = new String[] {"Specie","Descrizione"};
      DB_COLS = new String[] {"macspecie_code","macspecie_descript"};
      ORDERBY = " ORDER BY macspecie_code";
    }
    else if (tabname.equals("macstorcapi")) {                 // macstorcapi - storico modifiche capi
      if (TITOLO == null) TITOLO = "Storico modifiche anagrafica capi"; 
      LARGCOLS = new Integer[] {60,150,100,100};
      NAME_COLS = new String[] {"Specie","Codice Capo","Data ingresso","Localita stazionamento"};
      DB_COLS = new String[] {"macstorcapi_specie","macstorcapi_codcapo","macstorcapi_dtmodif","macstorcapi_locstaz"};
      RICTYPE = 1;
      // Grouped by species, in date order of the change.
      ORDERBY = " ORDER BY macstorcapi_specie,macstorcapi_dtmodif";
    }
    else if (tabname.equals("mansioni")) {                    // mansioni - mansioni del personale
      if (TITOLO == null) TITOLO = "Lista Mansioni";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"mansioni_code","mansioni_descript"};
      ORDERBY = " ORDER BY mansioni_code";
    }
    else if (tabname.equals("menu")) {                        // menu
      if (TITOLO == null) TITOLO = "Lista Elementi Menù";
      LARGCOLS = new Integer[] {100};
      NAME_COLS = new String[] {"Nome Menù"};
      DB_COLS = new String[] {"menu_code"};
      // GROUP BY menu_code collapses the rows of one menu into a single list line, so each menu
      // name appears once. There is no ORDERBY.
      GROUPBY = " GROUP BY menu_code";
    }
    else if (tabname.equals("movcon")) {                      // movcon - movimenti contabilizzati
      if (TITOLO == null) TITOLO = "Lista Movimenti Contabili";
      LARGCOLS = new Integer[] {60,60,60,60,50,200,60,60,60,100,60};
      NAME_COLS = new String[] {"Data Registrazione","Numero","Riga","Competenza","Causale","Descrizione",
                                "Documento","Data","Numero","Importo","Dare/Avere"};
      DB_COLS = new String[] {"movcon_date","movcon_num","movcon_riga","movcon_dtcompetenza","movcon_causconta","movcon_causconta",
                              "movcon_doccode","movcon_docdate","movcon_docnum","movcon_importo","movcon_sezione"};
      // Latest registration first, then by highest number and row within it.
      ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC,movcon_riga DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("movmag")) {                      // movmag - movimenti di magazzino
      if (TITOLO == null) TITOLO = "Lista Movimenti Magazzino";
      LARGCOLS = new Integer[] {60,60,90,90,300,300,100};
      NAME_COLS = new String[] {"Causale","Codice","Data","Numero","Articolo","Descrizione Articolo","Quantità"};
      DB_COLS = new String[] {"movmag_codemov","movmag_code","movmag_date","movmag_num","movmag_codepro",
                              "movmag_descpro","movmag_quantita"};
      // Same descending order as macmov, by code, date, number, group and row.
      ORDERBY = " ORDER BY movmag_code DESC,movmag_date DESC,movmag_num DESC,movmag_group DESC,movmag_riga DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("movmagtmp")) {                   // movmagtmp - movimenti magazzino temporanei
      if (TITOLO == null) TITOLO = "Lista Movimenti Magazzino (Temporanei)";
      LARGCOLS = new Integer[] {60,60,60,90,90,300,300,100};
      NAME_COLS = new String[] {"Utente","Causale","Codice","Data","Numero","Articolo","Descrizione Articolo","Quantità"};
      // Apart from movmagtmp_utente, the columns use the movmag_ prefix, so the temporary table is
      // read under those names even though TAB_NAME is movmagtmp.
      DB_COLS = new String[] {"movmagtmp_utente","movmag_codemov","movmag_code","movmag_date","movmag_num",
                              "movmag_codepro","movmag_descpro","movmag_quantita"};
      // Rows are grouped by user in ascending order. Within each user the latest movement comes
      // first.
      ORDERBY = " ORDER BY movmagtmp_utente ASC,movmag_date DESC,movmag_num DESC,movmag_group DESC,movmag_riga DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("movpes")) {                      // movpes - pesate dei movimenti di magazzino
      if (TITOLO == null) TITOLO = "Lista delle Pesate";
      LARGCOLS = new Integer[] {60,60,90,90,300,100,100,100,100,100};
      NAME_COLS = new String[] {"Codice","Data","Numero","Alfa","Articolo","Tara","Peso Netto","Peso Lordo","Pezzi","Colli"};
      DB_COLS = new String[] {"movpes_code","movpes_date","movpes_num","movpes_group","movpes_codepro",
                              "movpes_tara","movpes_pesonetto","movpes_pesolordo","movpes_numpezzi","movpes_numcolli"};
      // Ordered by movement row and then by weighing row, neither of which is displayed.
      ORDERBY = " ORDER BY movpes_rigamov,movpes_rigapes";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("natgiur")) {                     // natgiur - natura giuridica
      if (TITOLO == null) TITOLO = "Lista Tabella Natura Giuridica";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"natgiur_code","natgiur_descript"};
      ORDERBY = " ORDER BY natgiur_code";
    }
    else if (tabname.equals("naturaiva")) {                   // naturaiva - tabella natura IVA
      if (TITOLO == null) TITOLO = "Lista dei tipi di natura IVA";
      LARGCOLS = new Integer[] {100,1000};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"naturaiva_code","naturaiva_descript"};
      // The description column is given a width of 1000.
      ORDERBY = " ORDER BY naturaiva_code";
    }
    else if (tabname.equals("opercassa")) {                   // opercassa - tabella di operatori del registratore di cassa
      if (TITOLO == null) TITOLO = "Lista operatori registratore di cassa";
      LARGCOLS = new Integer[] {  150,300};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"opercassa_code","opercassa_descript"};
      ORDERBY = " ORDER BY opercassa_code";
    }
    else if (tabname.equals("oroparams")) {                   // oroparams vari parametri oro
      if (TITOLO == null) TITOLO = "Lista Parametri Oro";
      LARGCOLS = new Integer[] {300};
      NAME_COLS = new String[] {"Codice"};
      DB_COLS = new String[] {"oroparams_code"};
      ORDERBY = " ORDER BY oroparams_code";
    }
    else if (tabname.equals("orotescnt")) {                   // orotescnt - conti tesoro 
      if (TITOLO == null) TITOLO = "Lista Conti Tesoro";
      LARGCOLS = new Integer[] {150,70,300};
      NAME_COLS = new String[] {"Codice Conto","Soggetto","Denominazione Soggetto"};
      DB_COLS = new String[] {"orotescnt_numconto","orotescnt_cliforcode","clifor_ragsoc"};
      // The subject name comes from clifor, matched on both code and code type.
      JOIN = " LEFT JOIN clifor ON orotescnt_cliforcode = clifor_code AND clifor_codetype = orotescnt_clifortype";
      ORDERBY = " ORDER BY orotescnt_numconto";
    }
    else if (tabname.equals("oromovcnt")) {                   // oromovcnt - movimenti conto tesoro 
      if (TITOLO == null) TITOLO = "Lista Movimenti Conto Tesoro";
      LARGCOLS = new Integer[] {150,90,70,70,300};
      NAME_COLS = new String[] {"Codice Conto","Data ","Num.Operaz.","Soggetto","Denominazione Soggetto"};
      DB_COLS = new String[] {"oromovcnt_numconto","oromovcnt_dtoperaz","oromovcnt_numoperaz","oromovcnt_cliforcode","clifor_ragsoc"};
      JOIN = " LEFT JOIN clifor ON oromovcnt_cliforcode = clifor_code AND clifor_codetype = oromovcnt_clifortype";
      // Account, then operation date, then operation number, so each account's movements appear in
      // order.
      ORDERBY = " ORDER BY oromovcnt_numconto,oromovcnt_dtoperaz,oromovcnt_numoperaz";
    }
    else if (tabname.equals("paesi")) {                       // paesi - tabella paesi
      if (TITOLO == null) TITOLO = "Lista";
      LARGCOLS = new Integer[] {60,350,60,60};
      NAME_COLS = new String[] {"Cap","Località","Prov.","Stato"};
      DB_COLS = new String[] {"paesi_codcap","paesi_descript","paesi_codprv","paesi_codnaz"};
      // Reassigns the default "*", so the select list is unchanged.
      QUERY_COLS = "*";
      // Sorted by place name rather than by postal code.
      ORDERBY = " ORDER BY paesi_descript";
    }
    else if (tabname.equals("pardoc")) {                      // pardoc - parametri documenti
      if (TITOLO == null) TITOLO = "Lista Parametri Documenti";
      LARGCOLS = new Integer[] {150,300,100,80,80,250};
      NAME_COLS = new String[] {"Codice","Descrizione","Soggetto","Copie","Gestione Importi"};
      DB_COLS = new String[] {"pardoc_code","pardoc_descript","pardoc_intestdoccode","pardoc_copiedoc","pardoc_typepreziva"};
      ORDERBY = " ORDER BY pardoc_code";
    }
    else if (tabname.equals("parapps")) {                     // parapps - vari parametri applicazioni
      if (TITOLO == null) TITOLO = "Parametri vari applicazioni";
      LARGCOLS = new Integer[] {80,80};
      NAME_COLS = new String[] {"Utente","Applicazione"};
      DB_COLS = new String[] {"parapps_utente","parapps_applic"};
      // Sorted by user, then by application.
      ORDERBY = " ORDER BY parapps_utente,parapps_applic";
    }
    else if (tabname.equals("parliste")) {                    // parliste
      if (TITOLO == null) TITOLO = "Parametri Liste Personalizzate";
      LARGCOLS = new Integer[] {80,80,100,100,40};
      NAME_COLS = new String[] {"Applicazione","Tabella","Utente","Nome Lista","Tipo"};
      DB_COLS = new String[] {"parliste_applic","parliste_tabell","parliste_utente","parliste_listname","parliste_listype"};
      // Sorted by application, table and user, the first three displayed columns.
      ORDERBY = " ORDER BY parliste_applic,parliste_tabell,parliste_utente";
    }
    else if (tabname.equals("pconti")) {                      // pconti
      if (TITOLO == null) TITOLO = "Lista Piano dei Conti";
      LARGCOLS = new Integer[] {70,70,100,400,120,100};
      NAME_COLS = new String[] {"Mastro","Conto","Sottoconto","Descrizione","Sez.Bilancio","Tipo Conto"};
      DB_COLS = new String[] {"pconti_mastro","pconti_conto","pconti_sottoconto","pconti_descript","pconti_sezbil","pconti_typeco"};
      // Three-level account order: master, account and sub-account.
      ORDERBY = " ORDER BY pconti_mastro,pconti_conto,pconti_sottoconto";
    }
    else if (tabname.equals("pcontinew")) {                   // pcontinew
      if (TITOLO == null) TITOLO = "Lista Piano dei Conti";
      LARGCOLS = new Integer[] {70,70,100,400,120,100};
      NAME_COLS = new String[] {"Mastro","Conto","Sottoconto","Descrizione","Sez.Bilancio","Tipo Conto"};
      DB_COLS = new String[] {"pcontinew_mastro","pcontinew_conto","pcontinew_sottoconto","pcontinew_descript","pcontinew_sezbil","pcontinew_typeco"};
      // Same layout as pconti, with the pcontinew_ column prefix.
      ORDERBY = " ORDER BY pcontinew_mastro,pcontinew_conto,pcontinew_sottoconto";
    }
    else if (tabname.equals("prefer")) {                      // prefer
      if (TITOLO == null) TITOLO = "Lista Preferiti";
      LARGCOLS = new Integer[] {150,200};
      NAME_COLS = new String[] {"Utente","Preferito"};
      DB_COLS = new String[] {"prefer_utente","prefer_prefer"};
      ORDERBY = " ORDER BY prefer_utente";
    }
    else if (tabname.equals("prodcomp")) {                    // prodcomp - scheda componenti produzione
      if (TITOLO == null) TITOLO = "Lista Scheda Componenti di Produzione";
      LARGCOLS = new Integer[] {120,300};
      NAME_COLS = new String[] {"Codice Prodotto","Descrizione"};
      DB_COLS = new String[] {"prodcomp_codepro","prodcomp_descript"};
      ORDERBY = " ORDER BY prodcomp_codepro";
    }
    else if (tabname.equals("prodcosti")) {                   // prodcosti - tabella costi di produzione
      if (TITOLO == null) TITOLO = "Lista Costi di Produzione";
      LARGCOLS = new Integer[] {120,150,300};
      NAME_COLS = new String[] {"Codice Tabella","Codice Articolo","Descrizione"};
      DB_COLS = new String[] {"prodcosti_code","prodcosti_codepro","prodcosti_descpript"};
      ORDERBY = " ORDER BY prodcosti_code";
    }
    else if (tabname.equals("prodtes")) {                     // prodtes - lotti di produzione testate
      if (TITOLO == null) TITOLO = "Lista Lotti di Produzione";
      LARGCOLS = new Integer[] {150,130};
      NAME_COLS = new String[] {"Lotto","Data apertura"};
      DB_COLS = new String[] {"prodtes_numlotto","prodtes_dtlottoapert"};
      // Newest opening date first. Lots opened on the same date go by descending lot number.
      ORDERBY = " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC";
    }
    else if (tabname.equals("promocamp")) {                   // promocamp - campagne promozionali
      if (TITOLO == null) TITOLO = "Lista Promozioni";
      LARGCOLS = new Integer[] {120,300,110,110};
      NAME_COLS = new String[] {"Codice Promo","Descrizione","Data Inizio","Data Fine"};
      DB_COLS = new String[] {"promocamp_promocode","promocamp_promodesc","promocamp_dtvalidiniz","promocamp_dtvalidfine"};
      ORDERBY = " ORDER BY promocamp_promocode";
    }
    else if (tabname.equals("promocard")) {                   // promocard - carte fedelta' promozioni
      if (TITOLO == null) TITOLO = "Lista Carte Fidelity";
      LARGCOLS = new Integer[] {120,300,200,200,130};
      NAME_COLS = new String[] {"Codice Carta","Denominazione","Part.IVA / Cod.Fiscale","Città","Data di Nascita"};
      DB_COLS = new String[] {"promocard_code","promocard_denominazione","promocard_pivacodfisc","promocard_citres","promocard_dtnasc"};
      ORDERBY = " ORDER BY promocard_code";
    }
    else if (tabname.equals("promocardmov")) {                // promocardmov - carte fedelta' promozioni movimenti
      if (TITOLO == null) TITOLO = "Lista Movimenti Carte Fidelity";
      LARGCOLS = new Integer[] {80,300,100,60,50,90,80,80};
      NAME_COLS = new String[] {"Codice Carta","Denominazione","Codice Campagna","Punti","Codice Doc.","Data Doc.","Num.Doc.","Alfa Doc."};
      DB_COLS = new String[] {"promocardmov_code","promocardmov_descoper","promocardmov_promocode","promocardmov_punti","promocardmov_rifdoccode","promocardmov_rifdocdate","promocardmov_rifdocnum","promocardmov_rifdocgroup"};
      // Sorted by card code only.
      ORDERBY = " ORDER BY promocardmov_code";
    }
    else if (tabname.equals("promofiltri")) {                 // promofiltri - filtri promozioni
      if (TITOLO == null) TITOLO = "Lista Filtri Promozioni";
      LARGCOLS = new Integer[] {80,80,100};
      NAME_COLS = new String[] {"Codice Campagna","Num. Punti","Importo Punti"};
      DB_COLS = new String[] {"promofiltri_promocode","promofiltri_promopun_num","promofiltri_promopun_imp"};
      ORDERBY = " ORDER BY promofiltri_promocode";
    }
    else if (tabname.equals("promopremi")) {                  // promopremi - premi promozioni
      if (TITOLO == null) TITOLO = "Lista Premi Promozioni";
      LARGCOLS = new Integer[] {120,300,100,100};
      NAME_COLS = new String[] {"Codice Articolo","Descrizione","Totale Punti","Valore"};
      DB_COLS = new String[] {"promopremi_codepro","promopremi_descpremio","promopremi_punti","promopremi_valorepremio"};
      ORDERBY = " ORDER BY promopremi_codepro";
    }
    else if (tabname.equals("promopvend")) {                  // promopvend - punti vendita promozioni
      if (TITOLO == null) TITOLO = "Lista Punti Vendita";
      LARGCOLS = new Integer[] {130,300,300,300,100,100,100,100,60};
      NAME_COLS = new String[] {"Codice","Descrizione","Indirizzo","Città","Telefono 1","Telefono 2","Email 1","Email 2","Sospeso"};
      DB_COLS = new String[] {"promopvend_code","promopvend_descript","promopvend_ragind","promopvend_ragcom","promopvend_telefono_1","promopvend_telefono_2","promopvend_email_1","promopvend_email_2","promopvend_flagsosp"};
      // Sorted by point-of-sale code.
      ORDERBY = " ORDER BY promopvend_code";
    }
    else if (tabname.equals("progra")) {                      // progra - arborescenza applicazioni
      if (TITOLO == null) TITOLO = "Lista Applicazioni";
      LARGCOLS = new Integer[] {120,120,350,120,100,80};
      NAME_COLS = new String[] {"<html>Tipo<br>Elemento</html>","<html>Nome<br>Applicazione</html>","Descrizione","Pacchetto","Eseguibile","Versione"};
      // Two of the six columns, progra_type_desc and progra_package_desc, are the names handed to
      // ConvColumn.convQueryCol in QUERY_COLS.
      DB_COLS = new String[] {"progra_type_desc","progra_applic","progra_descript","progra_package_desc","progra_program","progra_version"};
      // Two conversions follow "*", separated by " , ". Each extra derived column needs its own
      // comma in the same way.
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("progra_type","progra_type_desc")
                 + " , "
                 + ConvColumn.convQueryCol("progra_package","progra_package_desc");
      // Sorted by application name, the second displayed column.
      ORDERBY = " ORDER BY progra_applic";
    }
    else if (tabname.equals("provvig")) {                     // provvig
      if (TITOLO == null) TITOLO = "Lista Provvigioni Agenti";
      LARGCOLS = new Integer[] {62,300,40,60,60,60,300,100};
      NAME_COLS = new String[] {"Agente","Denominazione","Documento ","Data","Numero","Cliente","Ragione Sociale","Provvigioni"};
      DB_COLS = new String[] { "provvig_codeage","tabage_ragsoc","provvig_codedoc","provvig_date","provvig_num","provvig_cliencode","clifor_ragsoc","provvig_provvmat"};
      // Two joins: tabage supplies the agent name, and clifor supplies the customer name, limited
      // to clifor rows whose type equals Clifor.TYPE_CLI.
      JOIN = " LEFT JOIN tabage ON provvig_codeage = tabage_code"
           + " LEFT JOIN clifor ON provvig_cliencode = clifor_code AND clifor_codetype = " + Clifor.TYPE_CLI;
      // Agent ascending, then document, date and number descending, then customer ascending.
      ORDERBY = " ORDER BY provvig_codeage,provvig_codedoc DESC,provvig_date DESC,provvig_num DESC,provvig_cliencode ASC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("regcon")) {                      // regcon
      if (TITOLO == null) TITOLO = "Lista Registrazioni Contabili";
      LARGCOLS = new Integer[] {60,60,60,50,200,60,60,60,200,60};
      NAME_COLS = new String[] {"Data Registrazione","Numero","Competenza","Causale","Descrizione",
                                "Documento","Data","Numero","Registro Iva","Protocollo Iva"};
      DB_COLS = new String[] {"regcon_date","regcon_num","regcon_dtcompetenza","regcon_causconta","causcon_descript",
                              "regcon_doccode","regcon_docdate","regcon_docnum","regcon_codregiva","regcon_protregiva"};
      // causcon_descript, the fifth column, comes from this join on the causal code.
      JOIN = " LEFT JOIN causcon ON regcon_causconta = causcon_code";
      ORDERBY = " ORDER BY regcon_date DESC, regcon_num DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("regfisc")) { 
      // No title line for regfisc, so TITOLO stays null.
      LARGCOLS = new Integer[] {100,450};
      NAME_COLS = new String[] {"Codice","Descrizione"};
      DB_COLS = new String[] {"regfisc_code","regfisc_descript"};
      ORDERBY = " ORDER BY regfisc_code";
    }
    else if (tabname.equals("datfinmag")) {                   // datfinmag
      if (TITOLO == null) TITOLO = "Lista dati finali di magazzino";
      LARGCOLS = new Integer[] {90,90,110,120,120};
      NAME_COLS = new String[] {"Anno","Deposito","Prodotto","Giacenza Contabile","Giacenza Reale"};
      DB_COLS = new String[] {"datfinmag_anno","datfinmag_codedep","datfinmag_codepro","datfinmag_giaccont","datfinmag_giacreal"};
      // Sorted by year, then deposit, then product, the first three displayed columns.
      ORDERBY = " ORDER BY datfinmag_anno,datfinmag_codedep,datfinmag_codepro";
    }
    else if (tabname.equals("tabage")) {                      // tabage - anagrafica agenti
      if (TITOLO == null) TITOLO = "Lista Agenti";
      LARGCOLS = new Integer[] {80,400,150};
      NAME_COLS = new String[] {"Codice","Ragione Sociale","Codice Fornitore"};
      DB_COLS = new String[] {"tabage_code","tabage_ragsoc","tabage_codefor"};
      ORDERBY = " ORDER BY tabage_code";
    }
    else if (tabname.equals("tabaspet")) {                    // tabaspet - aspetto esteriore beni
      if (TITOLO == null) TITOLO = "Lista Aspetto Esteriore dei Beni";
      LARGCOLS = new Integer[] {100,250};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"tabaspet_code","tabaspet_descript"};
      ORDERBY = " ORDER BY tabaspet_code";
    }
    else if (tabname.equals("tabmovfido")) {                  // tabmovfido
      if (TITOLO == null) TITOLO = "Lista Modifiche Fido";
      LARGCOLS = new Integer[] {200,200,150,150};
      NAME_COLS = new String[] {"Utente","Data Modifica","Vecchio Fido","Nuovo Fido"};
      DB_COLS = new String[] {"tabmovfido_utente","tabmovfido_dtfido","tabmovfido_oldfido","tabmovfido_newfido"};
      // Most recent credit change first.
      ORDERBY = " ORDER BY tabmovfido_dtfido DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("tabspetras")) {                  // tabspetras - spese di trasporto
      if (TITOLO == null) TITOLO = "Lista Spese di Trasporto";
      LARGCOLS = new Integer[] {60,60,60,250,80};
      NAME_COLS = new String[] {"Codice Vettore","Codice Regione","Codice Zona","Descrizione","Importo"};
      DB_COLS = new String[] {"tabspetras_codevett","tabspetras_codereg","tabspetras_codezona","tabspetras_descript","tabspetras_importo"};
      // Three-level order by carrier, region and zone.
      ORDERBY = " ORDER BY tabspetras_codevett,tabspetras_codereg,tabspetras_codezona";
    }
    else if (tabname.equals("tabcee")) {                      // tabcee - Tabella struttura CEE
      if (TITOLO == null) TITOLO = "Lista Struttura CEE";
      LARGCOLS = new Integer[] {150,100,60,60,100,400};
      NAME_COLS = new String[] {"Sezione","Macroclasse","Classe","Voce","Sottovoce","Descrizione"};
      // The first column, tabcee_sezione_desc, is the name passed to ConvColumn.convQueryCol
      // below. Sorting still uses the raw tabcee_sezione column.
      DB_COLS = new String[] {"tabcee_sezione_desc","tabcee_macroclasse","tabcee_classe","tabcee_voce","tabcee_sottovoce","tabcee_descript"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabcee_sezione","tabcee_sezione_desc");
      // Five-level order, from section down to sub-item.
      ORDERBY = " ORDER BY tabcee_sezione,tabcee_macroclasse,tabcee_classe,tabcee_voce,tabcee_sottovoce";
    }
    else if (tabname.equals("tabcol")) {                      // tabcol
      if (TITOLO == null) TITOLO = "Lista Colori Applicativo";
      LARGCOLS = new Integer[] {150,150};
      NAME_COLS = new String[] {"Nome utente","Nome Programma"};
      DB_COLS = new String[] {"tabcol_utente","tabcol_progr"};
      ORDERBY = " ORDER BY tabcol_utente";
    }
    else if (tabname.equals("tabcond")) {                     // tabcond - tabella conducenti
      if (TITOLO == null) TITOLO = "Lista Conducenti";
      LARGCOLS = new Integer[] {100,300,300,100,100,300,100};
      NAME_COLS = new String[] {"Codice ","Nome","Cognome","Telefono 1","Telefono 2","E-Mail","Targa"};
      DB_COLS = new String[] {"tabcond_code","tabcond_nome","tabcond_cognome","tabcond_telefono_1","tabcond_telefono_2","tabcond_email","tabcond_targa"};
      ORDERBY = " ORDER BY tabcond_code";
    }
    else if (tabname.equals("tabdbs")) {                      // tabdbs
      if (TITOLO == null) TITOLO = "Lista Database";
      LARGCOLS = new Integer[] {150,300,80,100,180};
      NAME_COLS = new String[] {"Nome Database","Descrizione","Abilitato","Versione","Data Aggiornamento"};
      DB_COLS = new String[] {"tabdbs_name","tabdbs_descript","tabdbs_abil","tabdbs_version","tabdbs_dateagg"};
      ORDERBY = " ORDER BY tabdbs_name";
    }
    else if (tabname.equals("tabdepos")) {                    // magazzini - anagrafica dei depositi di magazzino
      if (TITOLO == null) TITOLO = "Lista Depositi Magazzino";
      LARGCOLS = new Integer[] {130,300,300,300,100,100,100,100};
      NAME_COLS = new String[] {"Codice Deposito","Descrizione","Indirizzo","Città","Telefono 1","Telefono 2","Telefono 3","Telefono 4"};
      DB_COLS = new String[] {"tabdepos_code","tabdepos_descript","tabdepos_ragind","tabdepos_ragcom","tabdepos_telefono_1","tabdepos_telefono_2","tabdepos_telefono_3","tabdepos_telefono_4"};
      ORDERBY = " ORDER BY tabdepos_code";
    }
    else if (tabname.equals("tabdoc")) {                      // tabdoc
      if (TITOLO == null) TITOLO = "Lista Tipi di Documento";
      LARGCOLS = new Integer[] {130,450,200,100,150,150};
      NAME_COLS = new String[] {"Codice","Descrizione","Tipo documento","Protocollo","Causale Magazzino","Causale Contabile"};
      // tabdoc_typedoc_desc is the alias built in QUERY_COLS. The causal codes are shown as
      // tabdoc's own columns.
      DB_COLS = new String[] {"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc","tabdoc_codeprot","tabdoc_codecausmag","tabdoc_codecauscon"};
      // One conversion, for the document type, follows "*".
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabdoc_typedoc","tabdoc_typedoc_desc");
      JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
      ORDERBY = " ORDER BY tabdoc_code";
    }
    else if (tabname.equals("tabiva")) {                      // tabiva - aliquote iva
      if (TITOLO == null) TITOLO = "Lista Aliquote IVA";
      LARGCOLS = new Integer[] {60,300,80,70,150,250};
      NAME_COLS = new String[] {"Codice","Descrizione","Aliquota","Natura","Tipo Trattamento","Tipo Operazione"};
      // Two columns, tabiva_typealiq_desc and tabiva_typeoper_desc, are the names given to the two
      // ConvColumn.convQueryCol calls below.
      DB_COLS = new String[] {"tabiva_code","tabiva_descript","tabiva_percaliq","tabiva_naturaiva","tabiva_typealiq_desc","tabiva_typeoper_desc"};
      // The two conversions are separated by ", ", so each derived column gets its own comma after
      // "*".
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabiva_typealiq","tabiva_typealiq_desc")
                 + ", "
                 + ConvColumn.convQueryCol("tabiva_typeoper","tabiva_typeoper_desc");
      ORDERBY = " ORDER BY tabiva_code";
    }
    else if (tabname.equals("tabmail")) {                     // tabmail
      if (TITOLO == null) TITOLO = "Lista Accounts Email";
      LARGCOLS = new Integer[] {300,400};
      NAME_COLS = new String[] {"Account Email","Descrizione"};
      DB_COLS = new String[] {"tabmail_address","tabmail_descript"};
      ORDERBY = " ORDER BY tabmail_address";
    }
    else if (tabname.equals("tabmarca")) {                    // tabmarca - marche prodotti
      if (TITOLO == null) TITOLO = "Lista Marche Prodotti";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"tabmarca_code","tabmarca_descript"};
      ORDERBY = " ORDER BY tabmarca_code";
    }
    else if (tabname.equals("tabmodello")) {                    // tabmodello - modelli prodotti
      if (TITOLO == null) TITOLO = "Lista Modelli Prodotti";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"tabmodello_code","tabmodello_descript"};
      ORDERBY = " ORDER BY tabmodello_code";
    }
    else if (tabname.equals("tabmat")) {                      // tabmat - mattatoi
      if (TITOLO == null) TITOLO = "Lista Mattatoi";
      LARGCOLS = new Integer[] {100,250,200,150};
      NAME_COLS = new String[] {"Codice Mattatoio","Descrizione","Indirizzo","Città"};
      DB_COLS = new String[] {"tabmat_code","tabmat_ragsoc","tabmat_ragind","tabmat_ragcom"};
      ORDERBY = " ORDER BY tabmat_code";
    }
    else if (tabname.equals("tabpag")) {                      // tabpag
      if (TITOLO == null) TITOLO = "Lista Condizioni di Pagamento";
      LARGCOLS = new Integer[] {150,400,150,60};
      NAME_COLS = new String[] {"Codice Pagamento","Descrizione","Giorno Scadenza","Spese"};
      DB_COLS = new String[] {"tabpag_code","tabpag_descript","tabpag_scadfiss","tabpag_spefisse"};
      ORDERBY = " ORDER BY tabpag_code";
    }
    else if (tabname.equals("tabport")) {                     // tabport
      if (TITOLO == null) TITOLO = "Lista Tipi di Porto";
      LARGCOLS = new Integer[] {100,300,180};
      NAME_COLS = new String[] {"Codice","Descrizione","Tipo di Porto"};
      DB_COLS = new String[] {"tabport_code","tabport_descript","tabport_type_desc"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabport_type","tabport_type_desc");
      ORDERBY = " ORDER BY tabport_code";
    }
    else if (tabname.equals("tabprot")) {                     // tabprot
      if (TITOLO == null) TITOLO = "Lista dei Protocolli";
      LARGCOLS = new Integer[] {100,400,90,150};
      NAME_COLS = new String[] {"<html>Codice<br>Protocollo</html>","Descrizione","<html>Ultimo<br>Protocollo</html>","Tipo Numerazione"};
      // tabprot_typenum_desc, the last column, is the alias from ConvColumn.convQueryCol.
      DB_COLS = new String[] {"tabprot_code","tabprot_descript","tabprot_lastprot","tabprot_typenum_desc"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabprot_typenum","tabprot_typenum_desc");
      ORDERBY = " ORDER BY tabprot_code";
      // Combined with the ORDERBY above, this gives one line per protocol code, sorted by that
      // code.
      GROUPBY = " GROUP BY tabprot_code";
    }
    else if (tabname.equals("tabprovv")) {                    // tabprovv
      // Builds one description from the product and customer descriptions. When tabprovv_descpro
      // is empty, the customer one is used. When only descpro is set, it is used alone. When both
      // are set, they are joined, so 'A' and 'B' give 'A - B'.
      String col_descript = "CASE"
        + " WHEN tabprovv_descpro = ''"
        + " THEN tabprovv_desccli"
        + " WHEN tabprovv_descpro <> '' AND tabprovv_desccli = ''"
        + " THEN tabprovv_descpro"
        + " WHEN tabprovv_descpro <> '' AND tabprovv_desccli <> ''"
        + " THEN CONCAT (tabprovv_descpro,' - ',tabprovv_desccli)"
        + " END AS 'tabprovv_descpro_desc'";
      if (TITOLO == null) TITOLO = "Lista Provvigioni";
      LARGCOLS = new Integer[] {60,60,100,100,300,80,120,80,120,80,120};
      NAME_COLS = new String[] {"<html>Tabella<br>Prodotto</html>","<html>Tabella<br>Cliente</html>","<html>Data Inizio<br>Validità</html>","<html>Data Fine<br>Validità</html>","Descrizione","% Provv. 1","<html>Limite<br>Sconto 1</html>","% Provv. 2","<html>Limite<br>Sconto 2</html>","% Provv. 3","<html>Limite<br>Sconto 3</html>"};
      // tabprovv_descpro_desc is the alias that closes the CASE above, added to the select list
      // through QUERY_COLS. When tabprovv_descpro is NULL, none of the WHEN tests is true and,
      // with no ELSE, the alias is NULL.
      DB_COLS = new String[] {"tabprovv_codepro","tabprovv_codecli","tabprovv_dtinizval","tabprovv_dtfineval","tabprovv_descpro_desc","tabprovv_percprovv_1","tabprovv_limsconto_1","tabprovv_percprovv_2","tabprovv_limsconto_2","tabprovv_percprovv_3","tabprovv_limsconto_3"};
      QUERY_COLS = "*, "
                 + col_descript;
      // Sorted by product table code, then by customer table code.
      ORDERBY = " ORDER BY tabprovv_codepro,tabprovv_codecli";
    }
    else if (tabname.equals("tabregiva")) {                   // tabregiva
      if (TITOLO == null) TITOLO = "Lista Registri Iva";
      LARGCOLS = new Integer[] {100,400,120,80};
      NAME_COLS = new String[] {"Codice ","Descrizione","Tipo","Attività"};
      DB_COLS = new String[] {"tabregiva_code","tabregiva_descript","tabregiva_type_desc","tabregiva_codattivita"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabregiva_type","tabregiva_type_desc");
      ORDERBY = " ORDER BY tabregiva_code";
    }
    else if (tabname.equals("tabscon")) {                            // tabscon
      // Same rule as in tabprovv, using the tabscon_ columns: an empty descpro with 'B' gives 'B',
      // 'A' with an empty desccli gives 'A', and 'A' with 'B' gives 'A - B'.
      String col_descript = "CASE"
                          + " WHEN tabscon_descpro = ''"
                          + " THEN tabscon_desccli"
                          + " WHEN tabscon_descpro <> '' AND tabscon_desccli = ''"
                          + " THEN tabscon_descpro"
                          + " WHEN tabscon_descpro <> '' AND tabscon_desccli <> ''"
                          + " THEN CONCAT (tabscon_descpro,' - ',tabscon_desccli)"
                          + " END AS 'tabscon_descpro_desc'";
      if (TITOLO == null) TITOLO = "Lista Tabella Sconti";
      LARGCOLS = new Integer[] {80,80,100,100,300,90,90,90,90,90,90,90};
      NAME_COLS = new String[] {"<html>Tabella<br>Prodotto</html>","<html>Tabella<br>Cliente</html>","<html>Data Inizio<br>Validità</html>","<html>Data Fine<br>Validità</html>","Descrizione","% Sconto 1","% Sconto 2","% Sconto 3","% Sconto 4","% Sconto 5","% Sconto 6","<html>% Sconto<br>Effettivo</html>"};
      // tabscon_descpro_desc is the alias from the CASE above. The other eleven columns are
      // tabscon's own.
      DB_COLS = new String[] {"tabscon_codepro","tabscon_codecli","tabscon_dtinizval","tabscon_dtfineval","tabscon_descpro_desc","tabscon_percscont_1","tabscon_percscont_2","tabscon_percscont_3","tabscon_percscont_4","tabscon_percscont_5","tabscon_percscont_6","tabscon_sconteffet"};
      QUERY_COLS = "*, "
                 + col_descript;
      // Sorted by product and customer tables, then by validity start and end dates.
      ORDERBY = " ORDER BY tabscon_codepro,tabscon_codecli,tabscon_dtinizval,tabscon_dtfineval";
    }
    else if (tabname.equals("tabsped")) {                     // tabsped
      if (TITOLO == null) TITOLO = "Lista Tipi di Spedizione";
      LARGCOLS = new Integer[] {100,250,250};
      NAME_COLS = new String[] {"Codice","Descrizione","Tipo di Trasporto"};
      // tabsped_typetrasp_desc is the alias built by ConvColumn.convQueryCol from
      // tabsped_typetrasp.
      DB_COLS = new String[] {"tabsped_code","tabsped_descript","tabsped_typetrasp_desc"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabsped_typetrasp","tabsped_typetrasp_desc");
      ORDERBY = " ORDER BY tabsped_code";
    }
    else if (tabname.equals("tabtit")) {                      // tabtit
      if (TITOLO == null) TITOLO = "Lista Titoli Colonne";
      LARGCOLS = new Integer[] {120,250,350,2000};
      NAME_COLS = new String[] {"Nome Tabella","Nome Colonna","Titolo Colonna","Annotazioni"};
      DB_COLS = new String[] {"tabtit_tabell","tabtit_namecol","tabtit_descript","tabtit_note"};
      // Sorted by table name, then by column name.
      ORDERBY = " ORDER BY tabtit_tabell,tabtit_namecol";
    }
    else if (tabname.equals("tabum")) {                       // tabum
      if (TITOLO == null) TITOLO = "Lista Unità di Misura";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice UM","Descrizione"};
      DB_COLS = new String[] {"tabum_code","tabum_descript"};
      ORDERBY = " ORDER BY tabum_code";
    }
    else if (tabname.equals("tabvar")) {                      // tabvar
      if (TITOLO == null) TITOLO = "Lista Variabili di Sviluppo";
      LARGCOLS = new Integer[] {150,150,150,400,2000};
      NAME_COLS = new String[] {"Package","Nome Programma","Nome Variabile","Descrizione","Annotazioni"};
      // The first column, tabvar_package_desc, is the alias from ConvColumn.convQueryCol.
      DB_COLS = new String[] {"tabvar_package_desc","tabvar_program","tabvar_varname","tabvar_descript","tabvar_note"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("tabvar_package","tabvar_package_desc");
      // Sorted by variable name, the third displayed column.
      ORDERBY = " ORDER BY tabvar_varname";
    }
    else if (tabname.equals("tabvent")) {                     // tabvent
      if (TITOLO == null) TITOLO = "Lista Tabella Ventilazione";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice Registro","Descrizione"};
      // The description comes from tabregiva through the join on the register code.
      DB_COLS = new String[] {"tabvent_code","tabregiva_descript"};
      JOIN = " LEFT JOIN tabregiva ON tabvent_code = tabregiva_code";
      // For matched rows, tabregiva_code equals tabvent_code by the join condition.
      ORDERBY = " ORDER BY tabregiva_code";
    }
    else if (tabname.equals("tabvett")) {                     // tabvett - anagrafica vettori (trasporti)
      if (TITOLO == null) TITOLO = "Lista dei Vettori";
      LARGCOLS = new Integer[] {70,400,300,300,120,120,120,120};
      NAME_COLS = new String[] {"Codice ","Denominazione","Indirizzo","Città","Telefono 1","Telefono 2","Telefono 3","Telefono 4"};
      DB_COLS = new String[] {"tabvett_code","tabvett_descript","tabvett_ragind","tabvett_ragcom","tabvett_telefono_1","tabvett_telefono_2","tabvett_telefono_3","tabvett_telefono_4"};
      ORDERBY = " ORDER BY tabvett_code";
    }
    else if (tabname.equals("tabzone")) {                     // tabzone
      if (TITOLO == null) TITOLO = "Lista Tabella Zone Geografiche";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"tabzone_code","tabzone_descript"};
      ORDERBY = " ORDER BY tabzone_code";
    }
    else if (tabname.equals("taggrp")) {                      // taggrp - anagrafica gruppi di taglie
      if (TITOLO == null) TITOLO = "Lista Gruppi Taglie";
      LARGCOLS = new Integer[] {100,400};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"taggrp_code","taggrp_descript"};
      ORDERBY = " ORDER BY taggrp_code";
    }
    else if (tabname.equals("tesdoc")) {                      // tesdoc
      if (TITOLO == null) TITOLO = "Lista Documenti";
      LARGCOLS = new Integer[] {60,100,60,60,70,300,150};
      NAME_COLS = new String[] {"Codice","Data","Numero","Alfa","Soggetto","Denominazione","Importo Totale"};
      DB_COLS = new String[] {"tesdoc_code","tesdoc_date","tesdoc_num","tesdoc_group","tesdoc_cliforcode","tesdoc_clifordesc","tesdoc_impdoc"};
      // Newest document first, then by highest number, code and group.
      ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC,tesdoc_code DESC,tesdoc_group DESC";
      RICTYPE = Globs.RICTYPE_ENTER;
    }
    else if (tabname.equals("titolipossrif")) {               // titolipossrif - titoli possesso riferimenti programmi
      if (TITOLO == null) TITOLO = "Lista Riferimenti Titoli in Possesso";
      LARGCOLS = new Integer[] {100,80,350,150,150,150};
      NAME_COLS = new String[] {"ID","Riga","Doc. Rif.","Data Rif.","Num. Rif.","Alfa. Rif."};
      DB_COLS = new String[] {"titolipossrif_id","titolipossrif_numriga","titolipossrif_rifdoccode",
                              "titolipossrif_rifdocdate","titolipossrif_rifdocnum","titolipossrif_rifdocgroup"};
      // Sorted by id, then by row number.
      ORDERBY = " ORDER BY titolipossrif_id,titolipossrif_numriga";
    }
    else if (tabname.equals("titoliposstes")) {               // titoliposstes - titoli in possesso
      if (TITOLO == null) TITOLO = "Lista Titoli in Possesso";
      LARGCOLS = new Integer[] {100,80,350,150,150};
      NAME_COLS = new String[] {"Tipo","Soggetto","Ragione Sociale","Importo","Data Scadenza"};
      // The first column is the alias built by ConvColumn.convQueryCol from the joined
      // clifor_codetype, and clifor_ragsoc also comes from that join.
      DB_COLS = new String[] {"titoliposstes_clifortype_desc","titoliposstes_cliforcode","clifor_ragsoc","titoliposstes_importo","titoliposstes_dtesigib"};
      JOIN = " LEFT JOIN clifor ON titoliposstes_clifortype = clifor_codetype AND titoliposstes_cliforcode = clifor_code";
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("clifor_codetype","titoliposstes_clifortype_desc");
      // Sorted by subject type and code, then by due date.
      ORDERBY = " ORDER BY titoliposstes_clifortype,titoliposstes_cliforcode,titoliposstes_dtesigib";
      // Like feldatigest and felprod, this reassigns the initial value of RICTYPE.
      RICTYPE = Globs.RICTYPE_CHAR;
    }
    else if (tabname.equals("traspcaus")) {                   // traspcaus - causali di trasporto
      if (TITOLO == null) TITOLO = "Lista causali di trasporto";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice ","Descrizione"};
      DB_COLS = new String[] {"traspcaus_code","traspcaus_descript"};
      ORDERBY = " ORDER BY traspcaus_code";
    }
    else if (tabname.equals("traspmezzi")) {                  // traspmezzi - tabella mezzi di trasporto
      if (TITOLO == null) TITOLO = "Lista Mezzi";
      LARGCOLS = new Integer[] {100,300,150};
      NAME_COLS = new String[] {"Codice ","Descrizione","Targa"};
      DB_COLS = new String[] {"traspmezzi_code","traspmezzi_descript","traspmezzi_targa"};
      ORDERBY = " ORDER BY traspmezzi_code";
    }
    else if (tabname.equals("traspmezzilav")) {               // traspmezzilav - lavorazioni su mezzi di trasporto
      if (TITOLO == null) TITOLO = "Lista lavorazioni su mezzi";
      LARGCOLS = new Integer[] {100,300};
      NAME_COLS = new String[] {"Codice Mezzo","Lavorazione eseguita"};
      DB_COLS = new String[] {"traspmezzilav_codemezzo","traspmezzilav_descript"};
      // Within each vehicle, the most recent work comes first.
      ORDERBY = " ORDER BY traspmezzilav_codemezzo,traspmezzilav_dtlavoraz DESC";
    }
    else if (tabname.equals("utenti")) {                      // utenti
      if (TITOLO == null) TITOLO = "Lista Utenti";
      LARGCOLS = new Integer[] {150,150,300,130,80,130};
      NAME_COLS = new String[] {"Nome utente","Codice Azienda","E-mail","Scadenza Password","Abilitato","Menù Collegato"};
      DB_COLS = new String[] {"utenti_name","utenti_dbazienda","utenti_email","utenti_passdate","utenti_abil","utenti_menu"};
      // Sorted by user name.
      ORDERBY = " ORDER BY utenti_name";  
    }
    else if (tabname.equals("utigroup")) {                    // utigroup
      if (TITOLO == null) TITOLO = "Lista Gruppi Utenti";
      LARGCOLS = new Integer[] {150,300};
      NAME_COLS = new String[] {"Nome Gruppo","Descrizione"};
      DB_COLS = new String[] {"utigroup_name","utigroup_descript"};
      ORDERBY = " ORDER BY utigroup_name";  
    }
    else if (tabname.equals("valute")) {                      // valute
      if (TITOLO == null) TITOLO = "Lista delle Valute";
      LARGCOLS = new Integer[] {100,300,150};
      NAME_COLS = new String[] {"Codice ","Descrizione","Valore del Cambio"};
      DB_COLS = new String[] {"valute_code","valute_descript","valute_cambioeur"};
      ORDERBY = " ORDER BY valute_code";
    }
    else if (tabname.equals("varind")) {                      // varind
      if (TITOLO == null) TITOLO = "Lista Indirizzi Vari";
      LARGCOLS = new Integer[] {60,300,300,200,100,100,100,100,300,200};
      NAME_COLS = new String[] {"Codice","Denominazione","Indirizzo","Città","Cellulare 1","Cellulare 2","Telefono 1","Telefono 2","e-mail","Tipo Indirizzo"};
      // By position, "Cellulare 1" and "Cellulare 2" pair with varind_telefono_1 and
      // varind_telefono_2, while "Telefono 1" and "Telefono 2" pair with varind_telefono_3 and
      // varind_telefono_4.
      DB_COLS = new String[] {"varind_code","varind_ragsoc","varind_ragind","varind_ragcom","varind_telefono_1","varind_telefono_2","varind_telefono_3","varind_telefono_4","varind_email","varind_type_desc"};
      QUERY_COLS = "*, "
                 + ConvColumn.convQueryCol("varind_type","varind_type_desc");
      // Sorted by type, then by varind_cliforcode, which is not displayed, then by code.
      ORDERBY = " ORDER BY varind_type,varind_cliforcode,varind_code";  
    }
    // -------------------------------------------------------------------- //
    //                         W H A T S A P P                              //
    // -------------------------------------------------------------------- //
    else if (tabname.equals("whatsappacc")) {                 // whatsappacc
      if (TITOLO == null) TITOLO = "Lista Accounts WhatsApp";
      LARGCOLS = new Integer[] {300,400};
      NAME_COLS = new String[] {"Numero Mittente","Descrizione"};
      DB_COLS = new String[] {"whatsappacc_mittente","whatsappacc_descript"};
      // Sorted by sender number.
      ORDERBY = " ORDER BY whatsappacc_mittente";
    }
    else if (tabname.equals("whatsapparc")) {                 // whatsapparc
      if (TITOLO == null) TITOLO = "Lista Emails";
      LARGCOLS = new Integer[] {200,200,200,200};
      NAME_COLS = new String[] {"Mittente","Destinatario","Utente","Data invio"};
      DB_COLS = new String[] {"whatsapparc_nummitt","whatsapparc_numdest","whatsapparc_utente","whatsapparc_dtsend"};
      // Most recent send first.
      ORDERBY = " ORDER BY whatsapparc_dtsend DESC";
      // Like the other archive tables, this uses Globs.RICTYPE_ENTER.
      RICTYPE = Globs.RICTYPE_ENTER;
    }
  }

}
