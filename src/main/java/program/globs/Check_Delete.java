/*
 * Decides whether a record may be deleted by looking for rows in other tables that still hold its
 * key. A caller builds an instance with a parent Component for dialogs, a Connection, the table
 * name and a qualifier, then calls check with the record's column values. check picks the branch
 * for the table name and runs one lookup per referencing column through DatabaseActions. It hands
 * most results to dati_tabella, which shows a translated warning naming the referencing table and
 * row. The first reported reference makes check return false; a table name with no branch returns
 * true.
 */
package program.globs;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.macellazione.GlobsMac;

/**
 * Holds the table name and qualifier given at construction, and check reads them on each call. The
 * fields are public, so a caller can reassign them to reuse one instance for another table on the
 * same connection and parent component.
 */
public class Check_Delete {

  /**
   * Connection used by every lookup except the tabmail branch, which runs on Globs.DB.CONN_DBGEN
   * instead.
   */
  private Connection    conn            = null;
  /**
   * Parent component passed to each DatabaseActions and to the warning and option dialogs, so the
   * dialogs are placed over the window that asked for the deletion.
   */
  private Component     context         = null;

  /**
   * Table of the record being deleted. check compares it with equals, which is exact and
   * case-sensitive, so a name spelled differently from the branches reaches no branch and the
   * record passes.
   */
  public String         TABNAME         = "";
  /**
   * Used only by the clifor branch. It is compared with String.valueOf(Clifor.TYPE_CLI) and
   * String.valueOf(Clifor.TYPE_FOR) to pick between two sets of type codes for the lookups. When
   * it is null, the clifor branch refuses deletion at once.
   */
  public String         TAB_KEY1        = "";

  /**
   * Only stores the arguments and runs no query. A null table name is not rejected here; check
   * returns false for it later.
   */
  public Check_Delete(Component context, Connection conn, String tabname, String key1) {

    this.conn = conn;
    this.context = context;
    TABNAME = tabname;
    TAB_KEY1 = key1;
  }

  /**
   * Turns one lookup result into a verdict: true means no blocking reference, false means a
   * warning was shown. A null ResultSet counts as no reference. The table is found from the
   * result's metadata, and the matching branch appends the key fields of the referencing row to a
   * translated prefix. Columns are read without calling next, so the ResultSet must already be
   * positioned on a row when it arrives.
   */
  private boolean dati_tabella(ResultSet rs) {

    try {
      if (rs==null)
        return true;

      // Every branch adds the table name, a full stop, a blank line and the row details to this
      // prefix. For example, a tabiva row with code 22 and description Ordinaria gives the prefix,
      // then "tabiva.", a blank line and " Codice Iva 22 - Ordinaria".
      String commento = Lang.traduci("Record non annullabile perchè utilizzato nella tabella ");
      String message = "";
      // getTableName(1) gives the table of the first column of the result. The branch is chosen
      // from this name rather than from the caller, so one method formats the results of every
      // lookup in check.
      String tabname = rs.getMetaData().getTableName(1);

      // An if/else-if chain over exact table names. A table with no branch here leaves message
      // empty, and its rows are then accepted as no reference by the test below. commen and imgpro
      // add only the table name. Dates go through Globs.convdate with DATE_VIS and TYPE_DATE. The
      // arcfel number is built by Globs.getDocNum from the number, group and subject code.
      if (tabname.equals("anacap"))
        message = message.concat(commento+"anacap"+".\n\n"+
         rs.getString("anacap_specie")+"-"+rs.getString("anacap_codcapo")+"-"+rs.getString("anacap_anno")+"/"+rs.getString("anacap_numint"));

      else if (tabname.equals("abildocs"))
      message = message.concat(commento+"abildocs"+".\n\n"+
       Lang.traduci(" Utente: ")+rs.getString("abildocs_utente")+
       Lang.traduci(" Gruppo: ")+rs.getString("abildocs_utigroup")+
       Lang.traduci(" Applicazione: ")+rs.getString("abildocs_applic"));

      else if (tabname.equals("anapro"))
        message = message.concat(commento+"anapro"+".\n\n"+
         Lang.traduci(" Prodotto ")+rs.getString("anapro_code")+" - "+rs.getString("anapro_descript"));

      else if (tabname.equals("azienda") )
        message = message.concat(commento+"azienda"+".\n\n"+
        rs.getString("azienda_ragsoc"));

      else if (tabname.equals("bancheap") )
        message = message.concat(commento+"bancheap"+".\n\n"+
         Lang.traduci(" Banca Appoggio")+rs.getString("bancheap_code")+" - "+rs.getString("bancheap_descript"));

      else if (tabname.equals("banchecc") )
        message = message.concat(commento+"banchecc"+".\n\n"+
         Lang.traduci(" Banca ")+rs.getString("banchecc_code")+" - "+rs.getString("banchecc_descript"));

      else if (tabname.equals("causcon") )
        message = message.concat(commento+"causcon"+".\n\n"+
         Lang.traduci(" Causale Contabile")+rs.getString("causcon_code")+" - "+rs.getString("causcon_descript"));

      else if (tabname.equals("causmag") )
        message = message.concat(commento+"causmag"+".\n\n"+
         Lang.traduci(" Causale Magazzino")+rs.getString("causmag_code")+" - "+rs.getString("causmag_descript"));

      else if (tabname.equals("clifor") )
        message = message.concat(commento+"clifor"+".\n\n"+
         Lang.traduci(" Soggetto ")+rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc"));

      else if (tabname.equals("commen") )
        message = message.concat(commento+"commen"+".\n\n");

      else if (tabname.equals("effett") )
        message = message.concat(commento+"effett"+".\n\n"+
         Lang.traduci(" Documento ")+rs.getString("effett_code")+Lang.traduci(" del ")+
         Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("effett_date"))+
         Lang.traduci(" numero ")+rs.getString("effett_num")+" "+rs.getString("effett_group"));

      else if (tabname.equals("arcfel") )
        message = message.concat(commento+"arcfel"+".\n\n"+
         Lang.traduci(" Documento ")+rs.getString("arcfel_doccode")+Lang.traduci(" del ")+
         Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("arcfel_docdate"))+
         Lang.traduci(" numero ")+Globs.getDocNum(rs.getInt("arcfel_docnum"), rs.getString("arcfel_docgroup"), rs.getInt("arcfel_cliforcode")));

      else if (tabname.equals("giacen") )
        message = message.concat(commento+"giacen"+".\n\n"+
         Lang.traduci(" Prodotto ")+rs.getString("giacen_codepro")+
         Lang.traduci(" Deposito ")+rs.getString("giacen_codedep"));

      else if (tabname.equals("gialot") )
        message = message.concat(commento+"gialot"+".\n\n"+
         Lang.traduci(" Prodotto ")+rs.getString("gialot_codepro")+
         Lang.traduci(" Deposito ")+rs.getString("gialot_codedep")+
         Lang.traduci(" Lotto ")+rs.getString("gialot_numlotto"));

      else if (tabname.equals("giavuo") )
        message = message.concat(commento+"giavuo"+".\n\n"+
         Lang.traduci(" Soggetto ")+rs.getString("giavuo_cliforcode")+
         Lang.traduci(" Prodotto ")+rs.getString("giavuo_codepro"));

      else if (tabname.equals("imgpro") )
        message = message.concat(commento+"imgpro"+".\n\n");

      else if (tabname.equals("ivamov") )
        message = message.concat(commento+"ivamov"+".\n\n"+
         Lang.traduci(" Registro ")+rs.getString("ivamov_codregiva")+
         Lang.traduci(" Data ")+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_date"))+
         Lang.traduci(" Protocollo ")+rs.getString("ivamov_numregiva"));

      else if (tabname.equals("listin") )
        message = message.concat(commento+"listin"+".\n\n"+
         Lang.traduci(" Listino ")+rs.getString("listin_code"));

      else if (tabname.equals("movcon") )
        message = message.concat(commento+"movcon"+".\n\n"+
         Lang.traduci(" Data ")+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("movcon_date"))+
         Lang.traduci(" Numero registrazione ")+rs.getString("movcon_num"));

      else if (tabname.equals("movmag") )
        message = message.concat(commento+"movmag"+".\n\n"+
         Lang.traduci(" Documento ")+rs.getString("movmag_code")+Lang.traduci(" del ")+
         Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("movmag_date"))+
         Lang.traduci(" numero ")+rs.getString("movmag_num")+" "+rs.getString("movmag_group"));

      else if (tabname.equals("pardoc") )
        message = message.concat(commento+"pardoc"+".\n\n"+
         Lang.traduci(" Codice Parametro ")+rs.getString("pardoc_code")+" - "+rs.getString("pardoc_descript"));

      else if (tabname.equals("provvig") )
        message = message.concat(commento+"provvig"+".\n\n"+
         Lang.traduci(" Documento ")+rs.getString("provvig_codedoc")+Lang.traduci(" del ")+
         Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("provvig_date"))+
         Lang.traduci(" numero ")+rs.getString("provvig_num")+" "+rs.getString("provvig_group"));

      else if (tabname.equals("regcon") )
        message = message.concat(commento+"regcon"+".\n\n"+
         Lang.traduci(" Data ")+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("regcon_date"))+
         Lang.traduci(" Numero registrazione ")+rs.getString("regcon_num"));

      else if (tabname.equals("tabage") )
        message = message.concat(commento+"tabage"+".\n\n"+
         Lang.traduci(" Agente ")+rs.getString("tabage_code")+" - "+rs.getString("tabage_ragsoc"));

      else if (tabname.equals("tabdepos") )
        message = message.concat(commento+"tabdepos"+".\n\n"+
         Lang.traduci(" Codice Deposito ")+rs.getString("tabdepos_code")+" - "+rs.getString("tabdepos_descript"));

      else if (tabname.equals("tabdoc") )
        message = message.concat(commento+"tabdoc"+".\n\n"+
         Lang.traduci(" Codice Documento ")+rs.getString("tabdoc_code")+" - "+rs.getString("tabdoc_descript"));

      else if (tabname.equals("tabiva") )
        message = message.concat(commento+"tabiva"+".\n\n"+
         Lang.traduci(" Codice Iva ")+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript"));

      else if (tabname.equals("tabpag") )
        message = message.concat(commento+"tabpag"+".\n\n"+
         Lang.traduci(" Codice Pagamento ")+rs.getString("tabpag_code")+" - "+rs.getString("tabpag_descript"));

      else if (tabname.equals("tabregiva") )
        message = message.concat(commento+"tabregiva"+".\n\n"+
         Lang.traduci(" Codice Registro ")+rs.getString("tabregiva_code")+" - "+rs.getString("tabregiva_descript"));

      else if (tabname.equals("tesdoc") )
        message = message.concat(commento+"tesdoc"+".\n\n"+
         Lang.traduci(" Documento ")+rs.getString("tesdoc_code")+Lang.traduci(" del ")+
         Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("tesdoc_date"))+
         Lang.traduci(" numero ")+rs.getString("tesdoc_num")+" "+rs.getString("tesdoc_group"));

      else if (tabname.equals("utenti") )
        message = message.concat(commento+"utenti"+".\n\n"+
         Lang.traduci(" Nome Utente ")+rs.getString("utenti_name"));

      else if (tabname.equals("varind") )
        message = message.concat(commento+"varind"+".\n\n"+
         Lang.traduci(" Soggetto ")+rs.getString("varind_cliforcode")+
         Lang.traduci(" Indirizzo ")+rs.getString("varind_code"));

      // An empty message means the table had no branch above. The row is then treated as if no
      // reference were found, and check goes on to its next lookup.
      if (message.isEmpty()) return true;

      // The dialog is shown before returning false. Each refused check therefore shows a single
      // warning, naming the first reported referencing table in the order of check's lookups.
      Globs.mexbox(context, "Attenzione", message, JOptionPane.WARNING_MESSAGE, false);
      return false;

    } catch (SQLException e) {
      // A failure while reading the metadata or a column is only printed.
      e.printStackTrace();
      // Returning true lets check carry on as though this table held no reference.
      return true;
    }
  }

  /**
   * Returns false when deletion must be refused and true otherwise. keys maps the record's column
   * names to their values, and each branch reads only the keys named after its own table. The
   * values go straight into DatabaseActions.where, so their types must suit the target columns.
   * Lookups run in source order and most return at the first reference, so that order decides
   * which table the warning names.
   */
  public boolean check(HashMap<String,Object> keys) {

    // Stays true unless one of the three tabdoc lookups that bypass dati_tabella finds a row.
    // Those lookups clear it without a dialog and let the scan go on.
    boolean check = true;
    // Reassigned by each lookup. Only the latest result is kept.
    ResultSet rs = null;

    // A null table name refuses deletion without any message.
    if (TABNAME==null) return false;
    // A new DatabaseActions is built for each lookup, so the where conditions of one query never
    // carry into the next.
    DatabaseActions tab = null;

    if (TABNAME.equals("clifor")) {

      // The qualifier is required here because the listin, provvig, varind, commen and anacap
      // lookups depend on it.
      if (TAB_KEY1==null) return false;

      // ##############################################
      // #### check_clifor ############################
      // ##############################################

      tab = new DatabaseActions(context, conn, "tesdoc", null);
      // Rows are matched on the subject type and code together, so two subjects with the same code
      // but different types are kept apart.
      tab.where.put("tesdoc_typesogg", keys.get("clifor_codetype"));
      tab.where.put("tesdoc_cliforcode", keys.get("clifor_code"));
      // The result goes straight to dati_tabella. If it reports a row, the warning has already
      // been shown and check stops here.
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "movmag", null);
      tab.where.put("movmag_typesogg", keys.get("clifor_codetype"));
      tab.where.put("movmag_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // In movcon the subject is held as tipoconto plus sottoconto rather than in columns named
      // after clifor.
      tab = new DatabaseActions(context, conn, "movcon", null);
      tab.where.put("movcon_tipoconto", keys.get("clifor_codetype"));
      tab.where.put("movcon_sottoconto", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // ivamov, effett and arcfel each name the type column differently: ivamov_type, effett_type
      // and arcfel_clifortype.
      tab = new DatabaseActions(context, conn, "ivamov", null);
      tab.where.put("ivamov_type", keys.get("clifor_codetype"));
      tab.where.put("ivamov_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "effett", null);
      tab.where.put("effett_type", keys.get("clifor_codetype"));
      tab.where.put("effett_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "arcfel", null);
      tab.where.put("arcfel_clifortype", keys.get("clifor_codetype"));
      tab.where.put("arcfel_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // listin_type uses 1 when TAB_KEY1 matches TYPE_CLI and 2 otherwise, instead of the clifor
      // type value itself, so the code is mapped here.
      tab = new DatabaseActions(context, conn, "listin", null);
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI)))
        tab.where.put("listin_type", 1);
      else tab.where.put("listin_type", 2);
      tab.where.put("listin_clifor", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // provvig is looked up only when TAB_KEY1 matches TYPE_CLI, and only by provvig_cliencode,
      // with no type column.
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI))) {

        tab = new DatabaseActions(context, conn, "provvig", null);
        tab.where.put("provvig_cliencode", keys.get("clifor_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;
      }

      // varind is checked four times, with one code per pair. TYPE_CLI uses the even codes 0, 2, 4
      // and 6; any other qualifier uses the odd codes 1, 3, 5 and 7. These match the varind branch
      // further down, where 0 and 1 map to clifor_coddes and 2 and 3 to clifor_domfis.
      tab = new DatabaseActions(context, conn, "varind", null);
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI)))
        tab.where.put("varind_type", 0);
      else tab.where.put("varind_type", 1);
      tab.where.put("varind_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // Second pair: 2 for TYPE_CLI, 3 otherwise.
      tab = new DatabaseActions(context, conn, "varind", null);
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI)))
        tab.where.put("varind_type", 2);
      else tab.where.put("varind_type", 3);
      tab.where.put("varind_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // Third pair: 4 for TYPE_CLI, 5 otherwise.
      tab = new DatabaseActions(context, conn, "varind", null);
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI)))
        tab.where.put("varind_type", 4);
      else tab.where.put("varind_type", 5);
      tab.where.put("varind_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // Fourth pair: 6 for TYPE_CLI, 7 otherwise.
      tab = new DatabaseActions(context, conn, "varind", null);
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI)))
        tab.where.put("varind_type", 6);
      else tab.where.put("varind_type", 7);
      tab.where.put("varind_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // Here the type column is giavuo_codetype. Each table names its subject type column
      // differently, so each lookup must use its own name.
      tab = new DatabaseActions(context, conn, "giavuo", null);
      tab.where.put("giavuo_codetype", keys.get("clifor_codetype"));
      tab.where.put("giavuo_cliforcode", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // check clifor in tabage
      tab = new DatabaseActions(context, conn, "tabage", null);
      // tabage is matched on the code alone, with no type filter, so a TYPE_CLI record can be
      // blocked by an agent that points to the same code.
      tab.where.put("tabage_codefor", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // check clifor in commento
      tab = new DatabaseActions(context, conn, "commen", null);
      // commen_type is 1 for TYPE_CLI and 2 otherwise. The anapro branch uses 3 and the tabdoc
      // branch 4. In every case commen_codetype holds the referenced code.
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI)))
        tab.where.put("commen_type", 1);
      else tab.where.put("commen_type", 2);
      tab.where.put("commen_codetype", keys.get("clifor_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // For TYPE_FOR, any of five anacap columns may hold the code. All five go into one where map
      // and are read with DatabaseActions.OR, so a row matching any one of them blocks deletion. A
      // qualifier that matches neither type runs no anacap lookup.
      if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_FOR))) {

        tab = new DatabaseActions(context, conn, "anacap", null);
        tab.where.put("anacap_allevnasc", keys.get("clifor_code"));
        tab.where.put("anacap_allevingr", keys.get("clifor_code"));
        tab.where.put("anacap_propr", keys.get("clifor_code"));
        tab.where.put("anacap_fiera", keys.get("clifor_code"));
        tab.where.put("anacap_macell", keys.get("clifor_code"));
        rs = tab.select(DatabaseActions.OR, null);
        if (!dati_tabella(rs)) return false;
      }
      else if (TAB_KEY1.equals(String.valueOf(Clifor.TYPE_CLI))) {

        // For TYPE_CLI only anacap_clivivo is checked. The OR form is called with a single
        // condition in the map.
        tab = new DatabaseActions(context, conn, "anacap", null);
        tab.where.put("anacap_clivivo", keys.get("clifor_code"));
        rs = tab.select(DatabaseActions.OR, null);
        if (!dati_tabella(rs)) return false;
      }
    }

    // ##############################################
    // #### check_anacap ############################
    // ##############################################

    else if (TABNAME.equals("anacap")) {

      // se presenti dei capi singoli associati a questa partita avvisa operatore
      tab = new DatabaseActions(context, conn, "maccapidett", null);
      // All four parts of the anacap key are needed to match its maccapidett rows.
      tab.where.put("maccapidett_specie", keys.get("anacap_specie"));
      tab.where.put("maccapidett_codcapo", keys.get("anacap_codcapo"));
      tab.where.put("maccapidett_anno", keys.get("anacap_anno"));
      tab.where.put("maccapidett_numint", keys.get("anacap_numint"));
      rs = tab.select();
      // Rows in maccapidett are not reported through dati_tabella. Instead the operator is asked,
      // with No as the default choice. Any return other than JOptionPane.YES_OPTION refuses
      // deletion, while Yes leaves check true.
      if (rs!=null) {
        // avviso operatore
        Object[] opt = {"    Si    ","    No    "};
        int ret = Globs.optbox(context, "Attenzione", "Sono presenti dei capi singoli associati alla partita.\n\nEliminare la partita e tutti i capi singoli ad essa associati?",
        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (ret!=JOptionPane.YES_OPTION) return false;
      }
    }

    // ##############################################
    // #### check_tabmat ############################
    // ##############################################
    else if (TABNAME.equals("tabmat")) {
      // in tutti i casi dove possa essere inserito un tabmat nella partita controlla
      tab = new DatabaseActions(context, conn, "anacap", null);
      // The same tabmat code may sit in any of three anacap columns, so the three conditions are
      // combined with the OR select.
      tab.where.put("anacap_matmac", keys.get("tabmat_code"));
      tab.where.put("anacap_matlav", keys.get("tabmat_code"));
      tab.where.put("anacap_matsez", keys.get("tabmat_code"));
      rs = tab.select(DatabaseActions.OR, null);
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_maclocstaz ########################
    // ##############################################
    else if (TABNAME.equals("maclocstaz")) {
      // in anacap
      tab = new DatabaseActions(context, conn, "anacap", null);
      // A single condition is used here, still through the OR form of select.
      tab.where.put("anacap_locstaz", keys.get("maclocstaz_code"));
      rs = tab.select(DatabaseActions.OR, null);
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_macspecie #########################
    // ##############################################
    else if (TABNAME.equals("macspecie")) {

      // i seguenti codici non possono essere cancellati
      if (keys.get("macspecie_code").toString().equalsIgnoreCase(GlobsMac.SPEC_AVI)
      || keys.get("macspecie_code").toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)
      || keys.get("macspecie_code").toString().equalsIgnoreCase(GlobsMac.SPEC_CAP)
      || keys.get("macspecie_code").toString().equalsIgnoreCase(GlobsMac.SPEC_EQU)
      || keys.get("macspecie_code").toString().equalsIgnoreCase(GlobsMac.SPEC_OVI)
      || keys.get("macspecie_code").toString().equalsIgnoreCase(GlobsMac.SPEC_SUI))
        return false;
      // Six GlobsMac species codes are refused above before any query, compared case-insensitively
      // and without a message. Any other code is blocked only if an anacap row uses it.
      tab = new DatabaseActions(context, conn, "anacap", null);
      tab.where.put("anacap_specie", keys.get("macspecie_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_macrazze ##########################
    // ##############################################
    else if (TABNAME.equals("macrazze")) {

      tab = new DatabaseActions(context, conn, "anacap", null);
      // macrazze is keyed by species and breed code together, so both are matched in anacap.
      tab.where.put("anacap_specie", keys.get("macrazze_codespecie"));
      tab.where.put("anacap_razza", keys.get("macrazze_coderazza"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_maccatspe #########################
    // ##############################################
    else if (TABNAME.equals("maccatspe")) {
      // i seguenti codici non possono essere cancellati
      if (keys.get("maccatspe_codecatspe").toString().equalsIgnoreCase("BOV1")
      || keys.get("maccatspe_codecatspe").toString().equalsIgnoreCase("BOV2")
      || keys.get("maccatspe_codecatspe").toString().equalsIgnoreCase("BOV3")
      || keys.get("maccatspe_codecatspe").toString().equalsIgnoreCase("BOV4")
      || keys.get("maccatspe_codecatspe").toString().equalsIgnoreCase("BOV5")
      || keys.get("maccatspe_codecatspe").toString().equalsIgnoreCase("BOV6"))
        return false;
      // As with macspecie, the codes BOV1 to BOV6 are refused silently above, ignoring case. Any
      // other category is looked up together with its species.
      tab = new DatabaseActions(context, conn, "anacap", null);
      tab.where.put("anacap_specie", keys.get("maccatspe_codespecie"));
      tab.where.put("anacap_catspec", keys.get("maccatspe_codecatspe"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_anapro ############################
    // ##############################################

    else if (TABNAME.equals("anapro")) {

      tab = new DatabaseActions(context, conn, "movmag", null);
      // Only movmag rows with movmag_typemov 0 are looked up for the product. Rows with any other
      // value do not block deletion here.
      tab.where.put("movmag_typemov", 0);
      tab.where.put("movmag_codepro", keys.get("anapro_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // listin, giacen, gialot, giavuo and imgpro each hold the product code in a single column,
      // checked in this order.
      tab = new DatabaseActions(context, conn, "listin", null);
      tab.where.put("listin_pro", keys.get("anapro_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "giacen", null);
      tab.where.put("giacen_codepro", keys.get("anapro_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "gialot", null);
      tab.where.put("gialot_codepro", keys.get("anapro_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "giavuo", null);
      tab.where.put("giavuo_codepro", keys.get("anapro_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // dati_tabella reports imgpro rows with the table name only, so the warning gives no row
      // details.
      tab = new DatabaseActions(context, conn, "imgpro", null);
      tab.where.put("imgpro_code", keys.get("anapro_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // check anapro in commento
      tab = new DatabaseActions(context, conn, "commen", null);
      // commen_type 3 is the anapro kind of comment row.
      tab.where.put("commen_type", 3);
      tab.where.put("commen_codetype", keys.get("anapro_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_bancheap ##########################
    // ##############################################

    else if (TABNAME.equals("bancheap")) {

      // se presente in clifor
      tab = new DatabaseActions(context, conn, "clifor", null);
      // bancheap is checked through clifor_banca and effett_bancaapp. banchecc, below, is checked
      // only through effett_bancadis.
      tab.where.put("clifor_banca", keys.get("bancheap_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in effett
      tab = new DatabaseActions(context, conn, "effett", null);
      tab.where.put("effett_bancaapp", keys.get("bancheap_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_banchecc ##########################
    // ##############################################

    else if (TABNAME.equals("banchecc")) {

      // se presente in effett
      tab = new DatabaseActions(context, conn, "effett", null);
      tab.where.put("effett_bancadis", keys.get("banchecc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_catclifor #########################
    // ##############################################

    else if (TABNAME.equals("catclifor")) {

      // se presente in clifor
      tab = new DatabaseActions(context, conn, "clifor", null);
      // Both category columns go into the same where map and are combined with the OR form of
      // select, as for anacap.
      tab.where.put("clifor_categ_1", keys.get("catclifor_code"));
      tab.where.put("clifor_categ_2", keys.get("catclifor_code"));
      rs = tab.select(DatabaseActions.OR, null);
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_catprod ###########################
    // ##############################################

    else if (TABNAME.equals("catprod")) {

      // in anapro
      tab = new DatabaseActions(context, conn, "anapro", null);
      // Any of three anapro category columns may hold the code, so they are combined with the OR
      // select, as for catclifor.
      tab.where.put("anapro_categ_1", keys.get("catprod_code"));
      tab.where.put("anapro_categ_2", keys.get("catprod_code"));
      tab.where.put("anapro_categ_3", keys.get("catprod_code"));
      rs = tab.select(DatabaseActions.OR, null);
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_causcon ###########################
    // ##############################################

    else if (TABNAME.equals("causcon")) {

      // in regcon
      tab = new DatabaseActions(context, conn, "regcon", null);
      // causcon is checked first in regcon, then in movcon, tesdoc, effett and tabdoc. The warning
      // names the first of these that has a row.
      tab.where.put("regcon_causconta", keys.get("causcon_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in movcon
      tab = new DatabaseActions(context, conn, "movcon", null);
      tab.where.put("movcon_causconta", keys.get("causcon_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in tesdoc
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      tab.where.put("tesdoc_causconta", keys.get("causcon_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in effett
      tab = new DatabaseActions(context, conn, "effett", null);
      tab.where.put("effett_causcontab", keys.get("causcon_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabdoc", null);
      tab.where.put("tabdoc_codecauscon", keys.get("causcon_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // One causcon row can point to another through causcon_causcoll, so another row of the same
      // table that names this code also blocks deletion.
      tab = new DatabaseActions(context, conn, "causcon", null);
      tab.where.put("causcon_causcoll", keys.get("causcon_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_causmag ###########################
    // ##############################################

    else if (TABNAME.equals("causmag")) {

      // in tesdoc
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      // causmag is checked through tesdoc_codmovmag and movmag_codemov, which use different column
      // names for the same code.
      tab.where.put("tesdoc_codmovmag", keys.get("causmag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in movmag
      tab = new DatabaseActions(context, conn, "movmag", null);
      tab.where.put("movmag_codemov", keys.get("causmag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabdoc", null);
      tab.where.put("tabdoc_codecausmag", keys.get("causmag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // As with causcon, a causmag row that names this code in causmag_causagg blocks deletion.
      tab = new DatabaseActions(context, conn, "causmag", null);
      tab.where.put("causmag_causagg", keys.get("causmag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_grpclifor #########################
    // ##############################################

    else if (TABNAME.equals("grpclifor")) {

      // se presente in clifor
      tab = new DatabaseActions(context, conn, "clifor", null);
      // Either of the two group columns in clifor may hold the code, so they go into one OR
      // select.
      tab.where.put("clifor_gruppo_1", keys.get("grpclifor_code"));
      tab.where.put("clifor_gruppo_2", keys.get("grpclifor_code"));
      rs = tab.select(DatabaseActions.OR, null);
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_grpprod ###########################
    // ##############################################

    else if (TABNAME.equals("grpprod")) {

      // se presente in anapro
      tab = new DatabaseActions(context, conn, "anapro", null);
      tab.where.put("anapro_gruppo", keys.get("grpprod_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_listin ############################
    // ##############################################

    else if (TABNAME.equals("listin")) {

      // se il codice prodotto è vuoto significa che va cancellato il listino per intero
      if (keys.get("listin_pro").toString().isEmpty()) {

        // These lookups run only for a whole price list, whose key has an empty listin_pro, as the
        // comment above says. Deleting a single product row of a list is never refused here. The
        // list code is checked against the three azienda list columns, then clifor and varind.
        tab = new DatabaseActions(context, conn, "azienda", null);
        tab.where.put("azienda_codlisven", keys.get("listin_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        tab = new DatabaseActions(context, conn, "azienda", null);
        tab.where.put("azienda_codlisacq", keys.get("listin_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        tab = new DatabaseActions(context, conn, "azienda", null);
        tab.where.put("azienda_codlisint", keys.get("listin_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        // se presente in clifor
        tab = new DatabaseActions(context, conn, "clifor", null);
        tab.where.put("clifor_codlis", keys.get("listin_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        tab = new DatabaseActions(context, conn, "varind", null);
        tab.where.put("varind_codlis", keys.get("listin_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;
      }
    }

    // ##############################################
    // #### check_pconti ############################
    // ##############################################

    else if (TABNAME.equals("pconti")) {

      // filtra i movimenti in base al livello del conto (mastro, conto, sottoconto)
      tab = new DatabaseActions(context, conn, "movcon", null);
      // The account level is read from which of the three codes are non-zero after
      // Globs.chartoint. The cases are mastro only; mastro and conto; or all three. For example,
      // mastro 12, conto 3 and sottoconto 0 take the middle case. That matches movcon rows with
      // mastro 12 and conto 3, so a movement on any sottoconto under that conto counts.
      if (Globs.chartoint(keys.get("pconti_mastro").toString())!=0 &&
          Globs.chartoint(keys.get("pconti_conto").toString())==0 &&
          Globs.chartoint(keys.get("pconti_sottoconto").toString())==0) {

        // Mastro level: any movement within the mastro blocks deletion.
        tab.where.put("movcon_mastro", Globs.chartoint(keys.get("pconti_mastro").toString()));
      }
      else
      if (Globs.chartoint(keys.get("pconti_mastro").toString())!=0 &&
          Globs.chartoint(keys.get("pconti_conto").toString())!=0 &&
          Globs.chartoint(keys.get("pconti_sottoconto").toString())==0) {

        tab.where.put("movcon_mastro", Globs.chartoint(keys.get("pconti_mastro").toString()));
        tab.where.put("movcon_conto", Globs.chartoint(keys.get("pconti_conto").toString()));
      }
      else
      if (Globs.chartoint(keys.get("pconti_mastro").toString())!=0 &&
          Globs.chartoint(keys.get("pconti_conto").toString())!=0 &&
          Globs.chartoint(keys.get("pconti_sottoconto").toString())!=0) {

        // Sottoconto level: all three parts must match.
        tab.where.put("movcon_mastro", Globs.chartoint(keys.get("pconti_mastro").toString()));
        tab.where.put("movcon_conto", Globs.chartoint(keys.get("pconti_conto").toString()));
        tab.where.put("movcon_sottoconto", Globs.chartoint(keys.get("pconti_sottoconto").toString()));
      }

      // basta un solo movimento per avvisare l'operatore
      tab.limit_iniz = 1;
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_regcon ############################
    // ##############################################

    else if (TABNAME.equals("regcon")) {

    }

    // ##############################################
    // #### check_tabage ############################
    // ##############################################

    else if (TABNAME.equals("tabage")) {

      // se presente in provvigioni
      tab = new DatabaseActions(context, conn, "provvig", null);
      // tabage is checked in provvig, tesdoc and clifor, in that order.
      tab.where.put("provvig_codeage", keys.get("tabage_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in documenti di testata
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      tab.where.put("tesdoc_codage", keys.get("tabage_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in clifor
      tab = new DatabaseActions(context, conn, "clifor", null);
      tab.where.put("clifor_codage", keys.get("tabage_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabdepos ##########################
    // ##############################################

    else if (TABNAME.equals("tabdepos")) {

      // in movimento magazzino
      tab = new DatabaseActions(context, conn, "movmag", null);
      // movmag, giacen, gialot, causmag and varind each carry a deposit code. The first hit stops
      // the scan and names that table.
      tab.where.put("movmag_codedep", keys.get("tabdepos_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in giacenze
      tab = new DatabaseActions(context, conn, "giacen", null);
      tab.where.put("giacen_codedep", keys.get("tabdepos_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in giacenze lotti
      tab = new DatabaseActions(context, conn, "gialot", null);
      tab.where.put("gialot_codedep", keys.get("tabdepos_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in causmag
      tab = new DatabaseActions(context, conn, "causmag", null);
      tab.where.put("causmag_deposito", keys.get("tabdepos_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // varind rows can also name a deposit, through varind_deposito.
      tab = new DatabaseActions(context, conn, "varind", null);
      tab.where.put("varind_deposito", keys.get("tabdepos_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabdoc ############################
    // ##############################################

    else if (TABNAME.equals("tabdoc")) {

      // in documento di testata
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      // The tabdoc code is looked up in many columns of tesdoc, movmag, regcon, movcon, ivamov,
      // effett, provvig, causcon, causmag, pardoc, tabpag, commen and abildocs. The order of these
      // lookups decides which table the warning names.
      tab.where.put("tesdoc_code", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // in rif documento di testata
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      tab.where.put("tesdoc_rifdoccode", keys.get("tabdoc_code"));
      // This lookup, and the ones on movmag_code and tabpag_codedoc_4, skip dati_tabella. A hit
      // shows nothing but clears check, and the scan continues. A later reported reference still
      // shows its warning and returns early. Otherwise the method ends returning false with no
      // dialog.
      if (tab.select()!=null) check = false;

      // in documento generato in testata
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      // tesdoc is queried three times, on tesdoc_code, tesdoc_rifdoccode and tesdoc_gendoccode.
      // Only the first and third are reported.
      tab.where.put("tesdoc_gendoccode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "movmag", null);
      tab.where.put("movmag_code", keys.get("tabdoc_code"));
      // Same silent pattern as the tesdoc_rifdoccode lookup.
      if (tab.select()!=null) check = false;

      tab = new DatabaseActions(context, conn, "movmag", null);
      // Only the movmag_codedocorder lookup is reported for movmag. The movmag_code one above only
      // clears check.
      tab.where.put("movmag_codedocorder", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "regcon", null);
      tab.where.put("regcon_rifdoccode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "regcon", null);
      tab.where.put("regcon_doccode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "movcon", null);
      tab.where.put("movcon_doccode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "movcon", null);
      tab.where.put("movcon_rifdoccode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "ivamov", null);
      tab.where.put("ivamov_doccode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "effett", null);
      tab.where.put("effett_code", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "effett", null);
      // effett_typepag is also compared with the tabdoc code, after effett_code.
      tab.where.put("effett_typepag", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "provvig", null);
      tab.where.put("provvig_codedoc", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "causcon", null);
      tab.where.put("causcon_doccode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "causmag", null);
      tab.where.put("causmag_codedoc", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "pardoc", null);
      // In pardoc the code is checked both as the row's own pardoc_code and as
      // pardoc_doccorrelcode.
      tab.where.put("pardoc_code", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "pardoc", null);
      tab.where.put("pardoc_doccorrelcode", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabpag", null);
      // tabpag has four document columns, checked one by one. The first three are reported and the
      // fourth only clears check.
      tab.where.put("tabpag_codedoc_1", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabpag", null);
      tab.where.put("tabpag_codedoc_2", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabpag", null);
      tab.where.put("tabpag_codedoc_3", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabpag", null);
      tab.where.put("tabpag_codedoc_4", keys.get("tabdoc_code"));
      // Same silent pattern: a hit sets check false without a message.
      if (tab.select()!=null) check = false;

      // check documento in commento
      tab = new DatabaseActions(context, conn, "commen", null);
      // commen_type 4 is the tabdoc kind of comment row.
      tab.where.put("commen_type", 4);
      tab.where.put("commen_codetype", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // check utenti abilitati al documento
      tab = new DatabaseActions(context, conn, "abildocs", null);
      // A default document in abildocs blocks deletion. Its warning lists user, group and
      // application.
      tab.where.put("abildocs_docpredef", keys.get("tabdoc_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabiva ############################
    // ##############################################

    else if (TABNAME.equals("tabiva")) {

      // se presente in movimento Iva
      tab = new DatabaseActions(context, conn, "ivamov", null);
      tab.where.put("ivamov_codiva", keys.get("tabiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in movimento magazzino
      tab = new DatabaseActions(context, conn, "movmag", null);
      tab.where.put("movmag_codiva", keys.get("tabiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in documento di testata
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      tab.where.put("tesdoc_codesivadoc", keys.get("tabiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in anagrafica prodotti
      tab = new DatabaseActions(context, conn, "anapro", null);
      tab.where.put("anapro_iva", keys.get("tabiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in anagrafica soggetti
      tab = new DatabaseActions(context, conn, "clifor", null);
      tab.where.put("clifor_codesiva", keys.get("tabiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in spese accessorie
      tab = new DatabaseActions(context, conn, "tabdoc", null);
      tab.where.put("tabdoc_ivaspeesc", keys.get("tabiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in indetraibilità nella tabiva stessa
      tab = new DatabaseActions(context, conn, "tabiva", null);
      // One tabiva row can point to another through tabiva_codeindetr, so another row of the same
      // table naming this code blocks deletion.
      tab.where.put("tabiva_codeindetr", keys.get("tabiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabpag ############################
    // ##############################################

    else if (TABNAME.equals("tabpag")) {

      // se presente in soggetti
      tab = new DatabaseActions(context, conn, "clifor", null);
      tab.where.put("clifor_codpag", keys.get("tabpag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in effetti
      tab = new DatabaseActions(context, conn, "effett", null);
      tab.where.put("effett_codpag", keys.get("tabpag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in testata documento
      tab = new DatabaseActions(context, conn, "tesdoc", null);
      tab.where.put("tesdoc_codpag", keys.get("tabpag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in pagamento iva
      tab = new DatabaseActions(context, conn, "tabpag", null);
      // tabpag rows can name another payment in tabpag_pagiva or tabpag_pagalter, so both
      // self-references are checked.
      tab.where.put("tabpag_pagiva", keys.get("tabpag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in pagamento alternativo
      tab = new DatabaseActions(context, conn, "tabpag", null);
      tab.where.put("tabpag_pagalter", keys.get("tabpag_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabprot ###########################
    // ##############################################

    else if (TABNAME.equals("tabprot")) {

      // check che va attuato solo se trattasi dell'anno di gestione in corso
      if (keys.get("tabprot_anno").toString().equals(Globs.AZIENDA.getString("azienda_annogest"))) {

        // These lookups run only when tabprot_anno equals azienda_annogest of the current azienda
        // record. The comparison is on strings, so both must be written the same way. Rows of any
        // other year pass without a query.
        tab = new DatabaseActions(context, conn, "azienda", null);
        tab.where.put("azienda_protnota", keys.get("tabprot_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        tab = new DatabaseActions(context, conn, "regcon", null);
        tab.where.put("regcon_protregiva", keys.get("tabprot_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        tab = new DatabaseActions(context, conn, "tabdoc", null);
        tab.where.put("tabdoc_codeprot", keys.get("tabprot_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        // Three tabregiva protocol columns are checked one at a time, each with its own query.
        tab = new DatabaseActions(context, conn, "tabregiva", null);
        tab.where.put("tabregiva_protfatt", keys.get("tabprot_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        tab = new DatabaseActions(context, conn, "tabregiva", null);
        tab.where.put("tabregiva_protncred", keys.get("tabprot_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;

        tab = new DatabaseActions(context, conn, "tabregiva", null);
        tab.where.put("tabregiva_protpage", keys.get("tabprot_code"));
        rs = tab.select();
        if (!dati_tabella(rs)) return false;
      }
    }

    // ##############################################
    // #### check_tabprovv ##########################
    // ##############################################

    else if (TABNAME.equals("tabprovv")) {

      // controllo sulle date di validità
      if (!Globs.checkNullEmptyDate((String) keys.get("tabprovv_dtinizval"))
      || !Globs.checkNullEmptyDate((String) keys.get("tabprovv_dtfineval")))
        return true;

      // These run only when Globs.checkNullEmptyDate holds for both validity dates, which are cast
      // to String. If it fails for either date, true is returned at once. tabprovv_codecli is then
      // checked against clifor_codprovvig, and tabprovv_codepro against anapro_tabprovv.
      tab = new DatabaseActions(context, conn, "clifor", null);
      tab.where.put("clifor_codprovvig", keys.get("tabprovv_codecli"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "anapro", null);
      tab.where.put("anapro_tabprovv", keys.get("tabprovv_codepro"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabregiva #########################
    // ##############################################

    else if (TABNAME.equals("tabregiva")) {

      // tabregiva is checked in regcon, ivamov, causcon and tesdoc, in that order.
      tab = new DatabaseActions(context, conn, "regcon", null);
      tab.where.put("regcon_codregiva", keys.get("tabregiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "ivamov", null);
      tab.where.put("ivamov_codregiva", keys.get("tabregiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "causcon", null);
      tab.where.put("causcon_codregiva", keys.get("tabregiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tesdoc", null);
      tab.where.put("tesdoc_codregiva", keys.get("tabregiva_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabscon ###########################
    // ##############################################

    else if (TABNAME.equals("tabscon")) {

      // controllo sulle date di validità
      if (!Globs.checkNullEmptyDate((String) keys.get("tabscon_dtinizval"))
      || !Globs.checkNullEmptyDate((String) keys.get("tabscon_dtfineval")))
        return true;

      // Same scheme as tabprovv. The dates decide whether to look at all, and the two codes of the
      // row are checked against clifor_codsco and anapro_sconto.
      tab = new DatabaseActions(context, conn, "clifor", null);
      tab.where.put("clifor_codsco", keys.get("tabscon_codecli"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "anapro", null);
      tab.where.put("anapro_sconto", keys.get("tabscon_codepro"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabzone ###########################
    // ##############################################

    else if (TABNAME.equals("tabzone")) {

      // A zone is checked in clifor as clifor_zona and as clifor_zonasub, then in tabage, tabdepos
      // and varind.
      tab = new DatabaseActions(context, conn, "clifor", null);
      tab.where.put("clifor_zona", keys.get("tabzone_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "clifor", null);
      tab.where.put("clifor_zonasub", keys.get("tabzone_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabage", null);
      tab.where.put("tabage_zona", keys.get("tabzone_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "tabdepos", null);
      tab.where.put("tabdepos_zona", keys.get("tabzone_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn, "varind", null);
      tab.where.put("varind_zona", keys.get("tabzone_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_varind ############################
    // ##############################################

    else if (TABNAME.equals("varind")) {

      // varind_type decides how clifor refers to the address. 0 and 1 are matched through
      // clifor_coddes, with TYPE_CLI and TYPE_FOR. 2 and 3 are matched through clifor_domfis. For
      // example, type "3" with code 7 for subject 15 looks for a TYPE_FOR clifor 15 whose
      // clifor_domfis is 7.
      tab = new DatabaseActions(context, conn, "clifor", null);
      // varind_type is cast to String and parsed with Integer.valueOf, so it must be held as a
      // String of digits.
      if (Integer.valueOf((String) keys.get("varind_type")).equals(0)) {
        tab.where.put("clifor_codetype", Clifor.TYPE_CLI);
        tab.where.put("clifor_code", keys.get("varind_cliforcode"));
        tab.where.put("clifor_coddes", keys.get("varind_code"));
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(1)) {
        tab.where.put("clifor_codetype", Clifor.TYPE_FOR);
        tab.where.put("clifor_code", keys.get("varind_cliforcode"));
        tab.where.put("clifor_coddes", keys.get("varind_code"));
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(2)) {
        tab.where.put("clifor_codetype", Clifor.TYPE_CLI);
        tab.where.put("clifor_code", keys.get("varind_cliforcode"));
        tab.where.put("clifor_domfis", keys.get("varind_code"));
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(3)) {
        tab.where.put("clifor_codetype", Clifor.TYPE_FOR);
        tab.where.put("clifor_code", keys.get("varind_cliforcode"));
        tab.where.put("clifor_domfis", keys.get("varind_code"));
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(4)) {
        // Types 4 to 9 return true at once, with no query.
        return true;
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(5)) {
        return true;
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(6)) {
        return true;
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(7)) {
        return true;
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(8)) {
        return true;
      }
      else if (Integer.valueOf((String) keys.get("varind_type")).equals(9)) {
        return true;
      }
      // Reached for every type except 4 to 9. For 0 to 3, the where map holds the subject type,
      // subject code and address code.
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_abicab ############################
    // ##############################################

    else if (TABNAME.equals("abicab")) {

      // The table is named DBAZI_NAME.clifor, so the query addresses that database by name through
      // conn. ABI and CAB are matched together.
      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("clifor").toString()
      , null);
      tab.where.put("clifor_abi", keys.get("abicab_codabi"));
      tab.where.put("clifor_cab", keys.get("abicab_codcab"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // The same qualified naming is used for bancheap, banchecc and effett, each matched on its
      // ABI and CAB columns.
      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("bancheap").toString()
      , null);
      tab.where.put("bancheap_abi", keys.get("abicab_codabi"));
      tab.where.put("bancheap_cab", keys.get("abicab_codcab"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("banchecc").toString()
      , null);
      tab.where.put("banchecc_abi", keys.get("abicab_codabi"));
      tab.where.put("banchecc_cab", keys.get("abicab_codcab"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("effett").toString()
      , null);
      tab.where.put("effett_abi", keys.get("abicab_codabi"));
      tab.where.put("effett_cab", keys.get("abicab_codcab"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabmail ###########################
    // ##############################################

    else if (TABNAME.equals("tabmail")) {

      // in utenti
      tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "utenti", null);
      // This lookup runs on Globs.DB.CONN_DBGEN rather than on the instance's conn. A utenti row
      // whose email equals the address blocks deletion.
      tab.where.put("utenti_email", keys.get("tabmail_address"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_tabvett ###########################
    // ##############################################

    else if (TABNAME.equals("tabvett")) {

      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("clifor").toString()
      , null);
      // Each of the two carrier columns, in clifor and then in tesdoc, is queried separately on
      // DBAZI_NAME-qualified tables.
      tab.where.put("clifor_codvet_1", keys.get("tabvett_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("clifor").toString()
      , null);
      tab.where.put("clifor_codvet_2", keys.get("tabvett_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("tesdoc").toString()
      , null);
      tab.where.put("tesdoc_codvett_1", keys.get("tabvett_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("tesdoc").toString()
      , null);
      tab.where.put("tesdoc_codvett_2", keys.get("tabvett_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }

    // ##############################################
    // #### check_valute ############################
    // ##############################################

    else if (TABNAME.equals("valute")) {

      // se presente in azienda
      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("azienda").toString()
      , null);
      // The currency is checked as azienda_valconto, then azienda_valcontro, then clifor_valuta.
      // All three tables are qualified with DBAZI_NAME.
      tab.where.put("azienda_valconto", keys.get("valute_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("azienda").toString()
      , null);
      tab.where.put("azienda_valcontro", keys.get("valute_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;

      // se presente in clifor
      tab = new DatabaseActions(context, conn,
       new StringBuilder(String.valueOf(Globs.DB.DBAZI_NAME)).append(".").append("clifor").toString()
      , null);
      tab.where.put("clifor_valuta", keys.get("valute_code"));
      rs = tab.select();
      if (!dati_tabella(rs)) return false;
    }
    // Reached when no lookup returned early. The result is true unless a silent tabdoc lookup
    // cleared check. It is also true for regcon, whose branch runs no lookup, and for any table
    // name without a branch.
    return check;
  }
}
