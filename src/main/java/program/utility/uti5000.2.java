package program.utility;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;

public class uti5000 extends Application {

  private String                        progname      = "uti5000";
  public Connection                     conn          = null;
  private MyFocusListener               focusListener = new MyFocusListener();
  private MyButton                      btn_elabora   = null;
  public Pers_Form                      baseform      = null;

  @Override
  public Boolean scriviDB() {
    // This utility does not save a record, so it always reports false.
    boolean ret = false;
    return ret;
  }

  private class TBListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {

      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        // The toolbar's external-program button opens the maintenance program that belongs to
        // whichever field has focus. A customer/supplier field depends on the combo index, and if
        // that index is neither TYPE_CLI nor TYPE_FOR, nothing opens.
        if (getCompFocus() == txt_vett.get("clifor_old") || getCompFocus() == txt_vett.get("clifor_new")) {
          if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        } else if (getCompFocus() == txt_vett.get("pconti_old_mm") || getCompFocus() == txt_vett.get("pconti_old_cc")
          || getCompFocus() == txt_vett.get("pconti_old_ss") || getCompFocus() == txt_vett.get("pconti_new_mm")
          || getCompFocus() == txt_vett.get("pconti_new_cc") || getCompFocus() == txt_vett.get("pconti_new_ss")) {
          MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("doccodefine")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus goes back to the field that was active so that typing continues there after the
        // dialog closes.
        getCompFocus().requestFocusInWindow();
      } else {
        // Every other toolbar button is handed to the shared toolbar handler under this program's
        // name.
        baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }
  }

  public void settaeventi() {

    baseform.setDatiFocus(focusListener);

    btn_vett.get("pconti_old").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        HashMap<String, String> valoresel;
        String tmpkey;
        ListParams lp;

        txt_vett.get("pconti_old_mm").requestFocusInWindow();

        lp = new ListParams("pconti");
        tmpkey = txt_vett.get("pconti_old_mm").getInt() + "" + txt_vett.get("pconti_old_cc").getInt() + ""
            + txt_vett.get("pconti_old_ss").getInt();

        // getInt() values are concatenated as numbers, so the key is never empty and this filter
        // is always added. Leading zeros are lost: mastro 1, conto 2, sottoconto 3 gives "123",
        // not a zero-padded code. The comparison is a string comparison against the database
        // concatenation.
        if (!tmpkey.isEmpty()) {
          // The old-account list is limited to accounts whose concatenated code sorts at or below
          // the typed one, so the picker opens up to the current value.
          lp.WHERE = lp.WHERE.concat(" @AND CONCAT(pconti_mastro,pconti_conto,pconti_sottoconto) <= '" + tmpkey + "'");
        }
        valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
        // An empty map means the list was closed without a choice, and the typed fields are then
        // left as they are.
        if (valoresel.size() != 0) {
          txt_vett.get("pconti_old_mm").setText(valoresel.get("pconti_mastro"));
          txt_vett.get("pconti_old_cc").setText(valoresel.get("pconti_conto"));
          txt_vett.get("pconti_old_ss").setText(valoresel.get("pconti_sottoconto"));
          // The description goes into the label keyed on the sottoconto field, not the
          // "pconti_old" label that the new-table checkbox clears.
          lbl_vett.get("pconti_old_ss").setText(valoresel.get("pconti_descript"));
        }
      }
    });

    btn_vett.get("pconti_new").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent arg0) {
        HashMap<String, String> valoresel;
        String tmpkey;
        ListParams lp;

        txt_vett.get("pconti_new_mm").requestFocusInWindow();

        lp = new ListParams("pconti");
        tmpkey = txt_vett.get("pconti_new_mm").getInt() + "" + txt_vett.get("pconti_new_cc").getInt() + ""
            + txt_vett.get("pconti_new_ss").getInt();

        if (!tmpkey.isEmpty()) {
          // The new-account list is limited to codes that sort at or above the typed one, the
          // opposite direction from the old-account picker.
          lp.WHERE = lp.WHERE.concat(" @AND CONCAT(pconti_mastro,pconti_conto,pconti_sottoconto) >= '" + tmpkey + "'");
        }
        valoresel = Pconti.lista(conn, gl.applic, "Lista conti", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("pconti_new_mm").setText(valoresel.get("pconti_mastro"));
          txt_vett.get("pconti_new_cc").setText(valoresel.get("pconti_conto"));
          txt_vett.get("pconti_new_ss").setText(valoresel.get("pconti_sottoconto"));
          // The description goes into the label keyed on the sottoconto field, not the
          // "pconti_new" label that the new-table checkbox clears.
          lbl_vett.get("pconti_new_ss").setText(valoresel.get("pconti_descript"));
        }
      }
    });

    // The old and new code fields are both passed to each call. The 0 and 1 choose which of the
    // two this button fills, and the combo decides between customer and supplier.
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_old"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_old"), txt_vett.get("clifor_new"), 0,
        lbl_vett.get("clifor_old"));
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_new"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_old"), txt_vett.get("clifor_new"), 1,
        lbl_vett.get("clifor_new"));
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_old"), txt_vett.get("codepro_old"), null, null, lbl_vett.get("codepro_old"));
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_new"), txt_vett.get("codepro_new"), null, null, lbl_vett.get("codepro_new"));

    btn_elabora.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        // Processing runs only after validation and then confirmation in the dialog. Either
        // refusal leaves everything untouched.
        if (!checkDati()) {
          return;
        }
        if (!Popup_ConfMulti.showDialog(conn, progname, null)) {
          return;
        }
        elabora();
      }
    });

    cmb_vett.get("typeoper").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Changing the operation type redraws the fields in view mode so that only the panels for
        // that operation apply.
        settacampi(Globs.MODE_VIS, false);
      }
    });

    chk_vett.get("pconti_newtab").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // With the new-table option on, both account ranges are cleared and locked, and deleting
        // the old accounts is forced on and shown. Turning it off unlocks the ranges, clears the
        // delete flag and hides it again. The account codes stay cleared.
        if (((MyCheckBox) chk_vett.get("pconti_newtab")).isSelected()) {
          txt_vett.get("pconti_old_mm").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_old_cc").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_old_ss").setText(Globs.DEF_STRING);
          lbl_vett.get("pconti_old").setText(Globs.DEF_STRING);
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_old"), false);
          txt_vett.get("pconti_new_mm").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_new_cc").setText(Globs.DEF_STRING);
          txt_vett.get("pconti_new_ss").setText(Globs.DEF_STRING);
          lbl_vett.get("pconti_new").setText(Globs.DEF_STRING);
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_new"), false);
          ((MyCheckBox) chk_vett.get("pconti_delold")).setSelected(true);
          Globs.setPanelCompVisible(chk_vett.get("pconti_delold"), true);
        } else {
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_old"), true);
          Globs.setPanelCompEnabled(pnl_vett.get("pconti_new"), true);
          ((MyCheckBox) chk_vett.get("pconti_delold")).setSelected(false);
          Globs.setPanelCompVisible(chk_vett.get("pconti_delold"), false);
        }
      }
    });

    chk_vett.get("aggpconti_movcon").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Each "agg" checkbox shows or hides its own date-range panel, keeping the visible options
        // in line with the checked ones.
        Globs.setPanelCompVisible(pnl_vett.get("pconti_movcondate"), ((MyCheckBox) chk_vett.get("aggpconti_movcon")).isSelected());
      }
    });

    chk_vett.get("aggclifor_movmag").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_movmagdate"), ((MyCheckBox) chk_vett.get("aggclifor_movmag")).isSelected());
      }
    });

    chk_vett.get("aggclifor_movcon").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_movcondate"), ((MyCheckBox) chk_vett.get("aggclifor_movcon")).isSelected());
      }
    });

    chk_vett.get("aggclifor_movcml").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_movcmldate"), ((MyCheckBox) chk_vett.get("aggclifor_movcml")).isSelected());
      }
    });

    chk_vett.get("aggclifor_arcdocs").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_arcdocsdate"), ((MyCheckBox) chk_vett.get("aggclifor_arcdocs")).isSelected());
      }
    });

    chk_vett.get("aggclifor_arcmail").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("clifor_arcmaildate"), ((MyCheckBox) chk_vett.get("aggclifor_arcmail")).isSelected());
      }
    });

    chk_vett.get("agganapro_movmag").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("anapro_movmagdate"), ((MyCheckBox) chk_vett.get("agganapro_movmag")).isSelected());
        // Stock movements also control the panel for updating final stock dates.
        Globs.setPanelCompVisible(pnl_vett.get("anapro_aggdatfinmag"), ((MyCheckBox) chk_vett.get("agganapro_movmag")).isSelected());
      }
    });

    chk_vett.get("agganapro_movcml").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("anapro_movcmldate"), ((MyCheckBox) chk_vett.get("agganapro_movcml")).isSelected());
      }
    });

    chk_vett.get("agganapro_movprod").addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible(pnl_vett.get("anapro_movproddate"), ((MyCheckBox) chk_vett.get("agganapro_movprod")).isSelected());
        // Production movements also control the component and cost update panels.
        Globs.setPanelCompVisible(pnl_vett.get("anapro_aggprodcomp"), ((MyCheckBox) chk_vett.get("agganapro_movprod")).isSelected());
        Globs.setPanelCompVisible(pnl_vett.get("anapro_aggprodcosti"), ((MyCheckBox) chk_vett.get("agganapro_movprod")).isSelected());
      }
    });

    // Each code field is linked to its lookup button and to the toolbar's external-program button,
    // which is what makes the getCompFocus() checks in TBListener useful.
    Globs.gest_event(txt_vett.get("pconti_old_mm"), btn_vett.get("pconti_old_mm"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_old_cc"), btn_vett.get("pconti_old_cc"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_old_ss"), btn_vett.get("pconti_old_ss"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_new_mm"), btn_vett.get("pconti_new_mm"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_new_cc"), btn_vett.get("pconti_new_cc"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pconti_new_ss"), btn_vett.get("pconti_new_ss"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_old"), btn_vett.get("clifor_old"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_new"), btn_vett.get("clifor_new"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_old"), btn_vett.get("codepro_old"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_new"), btn_vett.get("codepro_new"), baseform.getToolBar().btntb_progext);

  }

  class MyFocusListener implements FocusListener {

    public void focusGained(FocusEvent arg0) {
    }

    public void focusLost(FocusEvent arg0) {
      // The field's text is processed when focus leaves it, so a typed code is handled before
      // another field or button acts on it.
      settaText(arg0.getComponent());
    }
  }
}
