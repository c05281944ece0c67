package program.magazzino;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.trasporti.GlobsTrasp;

public class mag0100 extends Application
{

  private MyTableInput table_corpo = null;
  public MyTableInputColumns table_corpo_model_col = null;
  private MyAdjustmentListener table_corpo_adjlist = null;
  public Doc_Form baseform = null;

  private Gest_Mag gestmag = null;

class MyTableCorpoModel extends
    AbstractTableModel
{

  private MyTableInput TABLE = null;

  public void sizeColumns()
  {
    for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++)
    {
      table_corpo_model_col.getColumn(x,false).setMinWidth(TABLE.lp.LARGCOLS[x]);
      table_corpo_model_col.getColumn(x,false).setWidth(TABLE.lp.LARGCOLS[x]);
      table_corpo_model_col.getColumn(x,false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      // A non-zero pardoc_dimcoldescpro overrides the configured width of the description column;
      // 0 keeps the width from LARGCOLS.
      if (x == getColIndex("movmag_descpro"))
        if (gestmag != null
            && gestmag.pardoc != null
            && !gestmag.pardoc.getInt("pardoc_dimcoldescpro").equals(0))
        {
          table_corpo_model_col.getColumn(x,false).setMinWidth(gestmag.pardoc.getInt(
              "pardoc_dimcoldescpro"));
          table_corpo_model_col.getColumn(x,false).setWidth(gestmag.pardoc.getInt(
              "pardoc_dimcoldescpro"));
          table_corpo_model_col.getColumn(x,false).setPreferredWidth(gestmag.pardoc.getInt(
              "pardoc_dimcoldescpro"));
        }
    }
    // Scroll listener setup runs after widths are set, since column widths change the scrollable
    // extent.
    if (table_corpo_adjlist != null)
      table_corpo_adjlist.initScrollBarListener();
  }

  public void aggiornaHeader()
  {
    for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++)
    {
      // con ricerca prodotto per codice a barre cambia l'intestazione del codice
      if (gestmag != null
          && gestmag.pardoc != null
          && gestmag.pardoc.getInt("pardoc_typericprod").equals(2))
      {
        if (x == getColIndex("movmag_codepro"))
        {
          table_corpo_model_col.getColumn(x,false).setHeaderValue("Codice a Barre");
        }
      }
      else
      {
        table_corpo_model_col.getColumn(x,false).setHeaderValue(getColumnName(x));
      }
    }
    table_corpo.getTableHeader().repaint();
  }

  @Override
  public int getColumnCount()
  {
    return TABLE.lp.NAME_COLS == null ?
        0 : TABLE.lp.NAME_COLS.length;
  }

  @Override
  public int getRowCount()
  {
    if (gestmag != null && gestmag.vett_movmag != null)
      return gestmag.vett_movmag.size();
    else
      return Globs.DEF_INT;
  }

  /**
   * Returns -1 when the name is not among DATA_COLS, which never equals a valid column index.
   */
  public Integer getColIndex(String columnName)
  {
    int columnIndex = -1;
    for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
      if (TABLE.lp.DATA_COLS[x].equals(columnName))
      {
        columnIndex = x;
        break;
      }
    return columnIndex;
  }

  // i metodi che seguono servono a convertire i nomi delle colonne indipendentemente
  // dall'ordine e dalle colonne che non vengono mostrate

  // dal nome ricavo il valore di colonna sul modello
  public Integer getColIndexMod(String columnName)
  {
    return getColIndex(columnName);
  }

  // dal nome ricavo il valore di colonna sul modello di visualizzazione
  public Integer getColIndexVis(String columnName)
  {
    return table_corpo_model_col.convColIndexVis(getColIndex(columnName));
  }


  // dal valore della colonna sul modello di visualizzazione ricavo il suo nome
  public String getColNameVis(int columnIndex)
  {
    int indexMod = table_corpo_model_col.convColIndexMod(columnIndex);
    // convColIndexMod may give an index outside DATA_COLS; such values fall back to the default
    // string.
    if (indexMod >= 0 && indexMod < TABLE.lp.DATA_COLS.length)
    {
      return TABLE.lp.DATA_COLS[indexMod];
    }
    else
      return Globs.DEF_STRING;
  }

  // dall'indice della colonna sul modello ricavo il suo nome
  public String getColName(int columnIndex)
  {
    if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
    {
      return TABLE.lp.DATA_COLS[columnIndex];
    }
    else
      return Globs.DEF_STRING;
  }


  @Override
  public String getColumnName(int columnIndex)
  {
    return TABLE.lp.NAME_COLS[columnIndex];
  }

  @Override
  public Class getColumnClass(int columnIndex)
  {
    // gestmag itself is not checked here, unlike getRowCount, so this needs gestmag to be set.
    if (gestmag.vett_movmag == null)
      return Object.class;

    if (gestmag.vett_movmag.size() > 0)
    {
      // The column type is taken from the first row only; a missing key or a null value there
      // gives Object for the whole column.
      if (gestmag.vett_movmag.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
      {
        if (gestmag.vett_movmag.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
          return gestmag.vett_movmag.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }
    else
      return Object.class;
  }

  public void setSelectedCell(int row,int col,boolean focustable)
  {
    // Out-of-range cells are ignored, so callers can pass unchecked indexes.
    if (row < 0 || row >= TABLE.getRowCount())
      return;
    if (col < 0 || col >= TABLE.getColumnCount())
      return;
    if (focustable)
      baseform.setFocus(TABLE);
    TABLE.setRowSelectionInterval(row,row);
    TABLE.setColumnSelectionInterval(col,col);
    TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,true));
  }

  public void searchText(String text)
  {
    if (TABLE.getRowCount() == 0)
      return;

    int row = Globs.DEF_INT;
    int col = Globs.DEF_INT;
    boolean trovato = false;

    int rowIndex = TABLE.getSelectedRow();
    if (rowIndex == -1)
      rowIndex = 0;
    // The search starts on the row after the selection, wrapping to 0 on the last row, so
    // repeating the same search moves on to the next match.
    if (rowIndex + 1 < TABLE.getRowCount())
      rowIndex++;
    else
      rowIndex = 0;

    row = rowIndex;
    while (!trovato)
    {
      for (col = 0; col < TABLE.getColumnCount(); col++)
      {
        // String.valueOf turns a null cell into the text "null", so this check never fails and a
        // search for "null" matches empty cells.
        String strtable = String.valueOf(TABLE.getValueAt(row,col));
        if (strtable != null)
        {
          // The text is quoted so regex characters are matched literally, and the match ignores
          // case.
          Pattern pat_find = Pattern.compile(Pattern.quote(text),
              Pattern.CASE_INSENSITIVE);
          Matcher mat_find = pat_find.matcher(strtable);
          trovato = mat_find.find();
          if (trovato)
            break;
        }
      }
      if (trovato)
        break;
      row++;
      if (row == TABLE.getRowCount())
        row = 0;
      // The loop ends after one full pass back to the starting row; the row before it is the last
      // one scanned, so the current selection is checked last or not at all.
      if (row == rowIndex)
        break;
    }
    if (trovato)
      setSelectedCell(row,col,false);
  }

  public MyHashMap getRowAt(int rowIndex)
  {
    if (gestmag.vett_movmag == null)
      return null;
    if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size())
      return null;
    return gestmag.vett_movmag.get(rowIndex);
  }

  @Override
  public Object getValueAt(int rowIndex,int columnIndex)
  {
    Object ret = null;

    if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0)
      return ret ;
    if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size())
      return ret;
    if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
      return ret;

    if (gestmag.vett_movmag.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
    {
      Object value = gestmag.vett_movmag.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
      Integer int_val = 0;
      String str_val = "";
      if (value != null)
      {
        if (value instanceof Integer)
        {
          int_val = (Integer) value;
          str_val = String.valueOf(int_val);
        }
        else if (value instanceof String)
        {
          str_val = (String) value;
          try
          {
            // A non-numeric string leaves int_val at 0, so the type and status columns then show
            // the item at index 0.
            int_val = Integer.valueOf(str_val);
          }
          catch (NumberFormatException e)
          {
          }
        }

        if (columnIndex == getColIndex("movmag_typemov"))
          ret = GlobsMag.MOVMAG_TYPEMOV_ITEMS[int_val];
        else if (columnIndex == getColIndex("movmag_statusorder"))
          ret = GlobsMag.MOVMAG_STATUSORDER_ITEMS[int_val];
        else if (columnIndex == getColIndex("movmag_date") ||
            columnIndex == getColIndex("movmag_dtscadenza") ||
            columnIndex == getColIndex("movmag_dtdocorder") ||
            columnIndex == getColIndex("movmag_origdocdate") ||
            columnIndex == getColIndex("movmag_dtcons_1") ||
            columnIndex == getColIndex("movmag_dtcons_2"))
        {
          // Date columns are cast to String, so these fields must hold strings in the stored
          // format for the conversion.
          ret = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,(String) value);
        }
        // se è trasporto spezza la descrizione
        else if (columnIndex == getColIndex("movmag_descpro"))
        {
          String str = (String) value;
          // Only rows with movmag_typemov equal to 1 whose description holds the transport
          // separator are split into labelled lines; any other description is shown unchanged.
          if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(1)
              && ((String) value).contains(GlobsTrasp.TRASPCAMPI_SEP))
          {
            str = Globs.DEF_STRING;
            // The negative limit keeps trailing empty fields, so a trailing empty segment still
            // yields its own index and labels stay aligned by position: index 0 is S/R, 1 Km, 2
            // Partenza, 3 Arrivo, 4 Note, and any field past the fifth is dropped.
            String[] data = ((String) value).split(GlobsTrasp.TRASPCAMPI_SEP, -2);
            for (int x = 0; x < data.length; x++)
            {
              if ((x == 0) && !data[x].isEmpty())
                str =  str.concat("S/R: " + data[x] + "\n");
              else if ((x == 1) && !data[x].isEmpty())
                str =  str.concat("Km: " + data[x] + "\n");
              else if ((x == 2) && !data[x].isEmpty())
                str =  str.concat("Partenza: " + data[x] + "\n");
              else if ((x == 3) && !data[x].isEmpty())
                str =  str.concat("Arrivo: " + data[x] + "\n");
              else if ((x == 4) && !data[x].isEmpty())
                str =  str.concat("Note: " + data[x] + "\n");
            }
            // Each present field ends with a newline, so this strips only the last one; if every
            // field was empty, str stays empty and is returned as is.
            if(!Globs.checkNullEmpty(str))
              str = str.substring(0,str.length()-1); // tolgo ultimo newline
          }
          ret = str;
        }
        else
        {
          ret = value;
        }
      }
    }


    return ret;
  }

}

}
