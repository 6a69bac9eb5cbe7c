/*
 * Builds an editable table of book definitions and turns it back into Book objects on save. Each
 * row holds a number, a title, a type spinner, a colour spinner, a page-count button and a delete
 * button. createRow builds the rows, reloadRows rebuilds them in sorted order, and collectRows
 * reads and checks them; all three rely on the fixed child order of each row and on a header row
 * at index 0. Before saving, collectRows replays each row's page edits and number change onto the
 * page references held in AppState.app, then clears references that no longer fit the saved books.
 * The typeChanged and colorChanged flags are raised only by touches, so the spinner callbacks can
 * tell user choices from programmatic selections.
 */
package app.bookconfig;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyStdButtonForHeader;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.filter.AllowedCharsFilter;
import app.core.WireReader;
import app.grid.BookCategory;
import app.grid.Token;
import app.model.Book;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinSpinnerAdapter;
import app.util.CountrySpinnerAdapter;
import app.util.TintedListAdapter;

public class BookConfigPanel implements View.OnTouchListener, View.OnClickListener
{
  /**
   * Set by onTouch and cleared by the type spinner's selection callback, so only a selection that
   * follows a touch refills the colour spinner and calls applySaveEnabled.
   */
  public boolean typeChanged;
  /**
   * Same handshake as typeChanged, for the colour spinner.
   */
  public boolean colorChanged;

  public static final InputFilter[] nameFilter = { new AllowedCharsFilter(" _.;[]?()!=@{}+", "#:-|,") };
  /**
   * bookRows feeds the colour spinner of type 0 rows and drawerRows that of type 2 rows.
   */
  public static final List<Book> bookRows = new ArrayList<Book>();
  public static final List<Book> drawerRows = new ArrayList<Book>();

  /**
   * Fills both colour lists once, one entry per drawable, as Book(i + 1, "", type, i, empty
   * sections), with type 0 for bookRows and 2 for drawerRows, so entry i carries colour index i.
   */
  static
  {
    for (int i = 0; i < AppUtils.spinnerBookDrawables.length; i++)
    {
      bookRows.add(new Book(i + 1, "", 0, i, new ArrayList<Token>()));
    }
    for (int i = 0; i < AppUtils.spinnerValigettaDrawables.length; i++)
    {
      drawerRows.add(new Book(i + 1, "", 2, i, new ArrayList<Token>()));
    }
  }

  public final MascheraConfig config;
  /**
   * Child 0 is the header row and children from 1 on are book rows; assigned in reloadRows, so it
   * must be set before createRow runs.
   */
  public TableLayout volumeTable;

  public BookConfigPanel(MascheraConfig config)
  {
    this.config = config;
  }

  /**
   * Appends the new row to volumeTable and also returns it; children go in the order number,
   * title, type, colour, pages button, delete button, and reloadRows and collectRows read them
   * back by those indexes. The book's chapterCount holds the type index (0, 1 or 2) and verseCount
   * the colour index.
   */
  public final TableRow createRow(final Book book)
  {
    TableRow row = config.createRow();
    TextView numberView = config.createTextView(String.valueOf(book.bookNumber), Gravity.END, true);
    row.addView(numberView);
    numberView.setInputType(InputType.TYPE_CLASS_NUMBER);
    numberView.setHint(R.string.id);
    // The icon bytes ride on the number view so reloadRows and collectRows can copy them into the
    // rebuilt Book.
    numberView.setTag(R.id.foto, book.icon);

    TextView titleView = config.createTextView(book.title, AppUtils.getGravityStart(), true);
    row.addView(titleView);
    titleView.setFilters(nameFilter);
    titleView.setHint(R.string.name);

    final MySpinner typeSpinner = new MySpinner(config);
    typeSpinner.setAdapter(new TintedListAdapter(config, R.layout.spinner_big_layout, new String[]{config.getResources().getString(R.string.book),
        config.getResources().getString(R.string.drawers), config.getResources().getString(R.string.briefcase)}));
    typeSpinner.setSelection(book.chapterCount);
    // onTouch recognises this spinner by this keyed tag, while the colour spinner uses the plain
    // tag.
    typeSpinner.setTag(R.id.layConfVolumi, "SPINNER_BOOKTYPE");
    typeSpinner.setOnTouchListener(this);

    typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View itemView, int index, long itemId)
      {
        // Programmatic selections, such as setSelection during row creation, arrive with the flag
        // false and are ignored.
        if (typeChanged == false)
        {
          return;
        }
        // The colour spinner of the same row, linked through the tag set once both spinners exist.
        MySpinner colorSpinner = (MySpinner) adapterView.getTag(R.id.layConfGenerale);
        typeChanged = false;
        switch (index)
        {
          default:
          {
            colorSpinner.setSelection(0);
            config.applySaveEnabled(true);
            break;
          }
          // Types 0 and 2 get a selectable colour list (bookRows or drawerRows); type 1 gets a
          // coin adapter that is disabled.
          case 0:
          case 2:
          {
            colorSpinner.setAdapter(new CountrySpinnerAdapter(config, index == 0 ? bookRows : drawerRows));
            colorSpinner.setEnabled(true);
            colorSpinner.setSelection(0);
            config.applySaveEnabled(true);
            break;
          }
          case 1:
          {
            colorSpinner.setAdapter(new CoinSpinnerAdapter(config));
            colorSpinner.setEnabled(false);
            colorSpinner.setSelection(0);
            config.applySaveEnabled(true);
            break;
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView)
      {
        if (typeChanged == false)
        {
          return;
        }
        typeChanged = false;
        config.applySaveEnabled(true);
      }
    });

    typeSpinner.setContentDescription(config.getString(R.string.type));
    row.addView(typeSpinner);

    MySpinner colorSpinner = new MySpinner(config);
    // Mirrors the selection callback, so a freshly built row shows the same colour control the
    // user would get by choosing that type.
    if (book.chapterCount == 1)
    {
      colorSpinner.setAdapter(new CoinSpinnerAdapter(config));
      colorSpinner.setSelection(0);
      colorSpinner.setEnabled(false);
    }
    else
    {
      colorSpinner.setAdapter(new CountrySpinnerAdapter(config, book.chapterCount == 0 ? bookRows : drawerRows));
      colorSpinner.setSelection(book.verseCount);
      colorSpinner.setEnabled(true);
    }
    colorSpinner.setTag("SPINNER_BOOKCOLOR");
    colorSpinner.setOnTouchListener(this);

    colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View itemView, int index, long itemId)
      {
        if (!colorChanged)
        {
          return;
        }
        colorChanged = false;
        config.applySaveEnabled(true);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView)
      {
        if (!colorChanged)
        {
          return;
        }
        colorChanged = false;
        config.applySaveEnabled(true);
      }
    });
    row.addView(colorSpinner);

    // Shows the section count and carries, under separate tag keys, the page list and the row's
    // number, title and spinner views, which onClick reads to build the dialog bundle.
    MyStdButtonForHeader linkLabel = new MyStdButtonForHeader(config);
    linkLabel.setText(String.valueOf(book.sections.size()));
    linkLabel.setTag(R.id.layConfMappe, new PageList(book.sections));
    linkLabel.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
    linkLabel.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingVertical, AppUtils.paddingHorizontal, AppUtils.paddingVertical);
    linkLabel.setGravity(Gravity.CENTER);
    linkLabel.setSingleLine();
    linkLabel.setTag(R.id.layConfGenerale, titleView);
    linkLabel.setTag(R.id.layConfVolumi, "BOOK");
    linkLabel.setTag(R.id.layConfMateriali, numberView);
    linkLabel.setTag(R.id.layConfPdf, typeSpinner);
    linkLabel.setTag(R.id.layConfPdfVert, colorSpinner);
    linkLabel.setOnClickListener(this);
    linkLabel.setContentDescription(config.getString(R.string.pages));

    row.addView(linkLabel);
    row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, config, "DELETE_BUTTON", R.string.remove));

    // Set only after the colour spinner exists; the type spinner's selection callback reads it
    // back.
    typeSpinner.setTag(R.id.layConfGenerale, colorSpinner);
    volumeTable.addView(row, AppUtils.tableLayoutParams);
    // Sets the scroll target id, then posts config as a Runnable on the table to run after 100 ms,
    // once the row is in the table.
    config.scrollTargetId = R.id.layConfVolumiVert;
    volumeTable.postDelayed(config, 100);
    return row;
  }

  @Override
  public void onClick(View view)
  {
    // Two kinds of click arrive here: a row's pages button, tagged "BOOK" under layConfVolumi, and
    // header cells whose plain tag is an Integer.
    Object viewTag = view.getTag(R.id.layConfVolumi);
    if (viewTag != null && viewTag.toString().equals("BOOK"))
    {
      EditText editText = (EditText) view.getTag(R.id.layConfMateriali);
      String number = AppUtils.getTextViewTrimmed(editText);
      // The dialog is keyed by the volume number, so with an empty number a tooltip is shown on
      // the number field instead.
      if (number.trim().length() == 0)
      {
        TooltipUtility.showViewTooltip(config, editText, config.getString(R.string.verify_books));
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putInt("idVolume", Integer.parseInt(number));
      PageList list = (PageList) view.getTag(R.id.layConfMappe);
      PageList pageList = new PageList(list.pages);
      bundle.putSerializable("pagine", pageList);
      bundle.putString("nomeLibro", AppUtils.getTextViewTrimmed((EditText) view.getTag(R.id.layConfGenerale)));
      int bookType = ((MySpinner) view.getTag(R.id.layConfPdf)).getSelectedItemPosition();
      // Type index maps to a letter: 0 gives "A", 1 gives "C", any other gives "V".
      bundle.putString("tipoLibro", bookType == 0 ? "A" : (bookType == 1 ? "C" : "V"));
      bundle.putInt("coloreLibro", ((MySpinner) view.getTag(R.id.layConfPdfVert)).getSelectedItemPosition());
      // The row's BookCategory tag goes along too; it can be null, as collectRows also allows.
      bundle.putSerializable("tagRiga", (BookCategory) ((TableRow) editText.getParent()).getTag());

      WireReader.startActivityForResultWithZoom(MascheraDialogBook.class, bundle, config, config.intentLauncher, 116);
    }
    else
    {
      // Only header cells tagged 0 or 1 change the sort setting; other integer tags are ignored.
      int actionId = (Integer) view.getTag();
      if (!(actionId == 0 || actionId == 1))
      {
        return;
      }
      // Stores the chosen column, rebuilds the table so the header reflects it, and enables
      // saving.
      AppConfig.settings.put("BOOKS_SORT", String.valueOf(actionId));
      reloadRows();
      config.applySaveEnabled(true);
    }
  }

  /**
   * Reads every book row back into a Book, sorts the books by Book's natural order, then clears
   * the table and rebuilds the header and rows. Any failure, such as an empty or non-numeric
   * number field, is logged and ends the rebuild; if it happens while reading, the table is left
   * as it was.
   */
  public final void reloadRows()
  {
    try
    {
      volumeTable = (TableLayout) config.findViewById(R.id.tblConfVolumi);
      List<Book> books = new ArrayList<Book>();
      // Starts at 1 to skip the header row.
      for (int i = 1; i < volumeTable.getChildCount(); i++)
      {
        TableRow row = (TableRow) volumeTable.getChildAt(i);
        MySpinner typeSpinner = (MySpinner) row.getChildAt(2);
        int type = typeSpinner.getSelectedItemPosition();
        EditText number = (EditText) row.getChildAt(0);

        // Arguments follow the constructor order used in the static block: number, title, type,
        // colour, sections.
        Book bookRow = new Book(Integer.parseInt(AppUtils.getTextViewTrimmed(number)), AppUtils.getTextViewTrimmed((EditText) row.getChildAt(1)),
            type == 0 ? 0 : type == 1 ? 1 : 2, ((MySpinner) row.getChildAt(3)).getSelectedItemPosition(),
            PageList.pagesFromView(row.getChildAt(4)));
        // The row tag and the icon are not constructor arguments, so they are copied separately to
        // survive the rebuild.
        bookRow.category = (BookCategory) row.getTag();
        bookRow.icon = (byte[]) number.getTag(R.id.foto);
        books.add(bookRow);
      }

      Collections.sort(books);
      volumeTable.removeAllViews();
      // A missing or unparsable BOOKS_SORT setting leaves the header's sort column at 0.
      int sortType = 0;

      try
      {
        String value = AppConfig.getSetting("BOOKS_SORT");
        if (value != null)
        {
          sortType = Integer.parseInt(value);
        }
      }
      catch (Exception e)
      {
      }

      volumeTable.addView(config.createHeaderRow(config.getResources().getStringArray(R.array.book_config_column_list), sortType, config),
          AppUtils.tableLayoutParams);

      for (Book bookRow : books)
      {
        TableRow row = createRow(bookRow);
        // createRow has already added the row; the category tag is restored afterwards so
        // collectRows still sees each row's stored number and edits.
        row.setTag(bookRow.category);
      }
    }
    catch (Throwable t)
    {
      AppUtils.logError("Error in MascheraConfig.riordinaTabellaVolumi", t);
    }
  }

  /**
   * status is 0 when no page reference changed, 1 when only wanted-list entries changed or were
   * cleared, and 2 when any page in AppState.app.countries did.
   */
  public static class SaveResult
  {
    public final List<Book> rows;
    public final int status;

    public SaveResult(List<Book> rows, int status)
    {
      this.rows = rows;
      this.status = status;
    }
  }

  /**
   * Rebuilds the table and checks and collects each row. It then rewrites the page references in
   * AppState.app to follow page deletions, insertions and number changes, and finally clears
   * references that point past the saved books. Any invalid row is reported as one Exception
   * carrying the verify_books message.
   */
  public SaveResult collectRows() throws Exception
  {
    // Cleared first so the setSelection calls made while reloadRows rebuilds the rows do not
    // enable saving.
    typeChanged = false;
    colorChanged = false;

    reloadRows();
    List<Book> rows = new ArrayList<Book>();
    SparseArray<String[]> pullLengths = new SparseArray<String[]>();
    try
    {
      for (int i = 1; i < volumeTable.getChildCount(); i++)
      {
        TableRow row = (TableRow) volumeTable.getChildAt(i);
        EditText number = (EditText) row.getChildAt(0);
        MySpinner typeSpinner = (MySpinner) row.getChildAt(2);
        int type = typeSpinner.getSelectedItemPosition();
        Book bookRow = new Book();
        rows.add(bookRow);
        bookRow.bookNumber = Integer.parseInt(AppUtils.getTextViewTrimmed(number));
        bookRow.title = AppUtils.getTextViewTrimmed((EditText) row.getChildAt(1));
        bookRow.chapterCount = (type == 0 ? 0 : type == 1 ? 1 : 2);
        bookRow.verseCount = (((MySpinner) row.getChildAt(3)).getSelectedItemPosition());
        bookRow.sections = (PageList.pagesFromView(row.getChildAt(4)));
        bookRow.icon = (byte[]) number.getTag(R.id.foto);
        // One string per section, joining the labels of its start and end; the later check reads
        // its first two characters.
        String[] pullStrings = new String[bookRow.sections.size()];
        int j = 0;
        for (Token t : bookRow.sections)
        {
          pullStrings[j++] = Book.toAlphaLabel(t.start) + Book.toAlphaLabel(t.end);
        }

        // Rejects a number already used as a key in pullLengths, number 0, an empty title or a
        // book with no sections; a number that fails to parse lands in the same catch.
        if (pullLengths.get(bookRow.bookNumber) != null || bookRow.bookNumber == 0 || bookRow.title.length() == 0 || bookRow.sections.size() == 0)
        {
          throw new Exception();
        }
        pullLengths.put(bookRow.bookNumber, pullStrings);
      }
    }
    catch (Exception e)
    {
      throw new Exception(config.getString(R.string.verify_books));
    }

    int status = 0;
    int rowIndex = 1;
    while (rowIndex < volumeTable.getChildCount())
    {
      TableRow row = (TableRow) volumeTable.getChildAt(rowIndex++);
      // A row without a category tag has no stored state to carry over and is skipped.
      BookCategory rowTag = (BookCategory) row.getTag();
      if (rowTag == null)
      {
        continue;
      }
      // The number now typed in the row, compared below with the number the category was stored
      // under.
      int originalVolumeNumber = Integer.parseInt(AppUtils.getTextViewTrimmed((EditText) row.getChildAt(0)));
      int sequenceState = 0;
      int idx = 0;
      // Walk the row's page edit pattern: 'I' shifts later pages up, 'D' unlinks a page and shifts later pages down
      for (char c : rowTag.tags)
      {
        // idx is the 1-based page position. For tags K, D, K, the second step sets sequenceState
        // to -1 and zeroes references to page 2, and the third moves page 3 to page 2. For K, I,
        // K, the third step moves page 2 to -3.
        idx++;
        switch (c)
        {
          case 'I':
          {
            sequenceState++;
            break;
          }
          case 'D':
          {
            sequenceState--;
            // Setting all four codes to 0 unlinks the reference, and its return value feeds status
            // because the link is lost.
            int attentionLevel = updateCells(rowTag.bookNumber, idx, 0, 0, 0, 0);
            status = Math.max(attentionLevel, status);
            break;
          }
          default:
          {
            if (sequenceState < 0)
            {
              updateCells(rowTag.bookNumber, idx, Integer.MAX_VALUE, idx + sequenceState, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
            else if (sequenceState > 0)
            {
              // The target page is negated so that the later step matching page idx does not catch
              // the reference just moved there.
              updateCells(rowTag.bookNumber, idx - sequenceState, Integer.MAX_VALUE, -idx, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
          }
        }
      }
      // Example: swapping books 1 and 2 maps 1 to -2 and then 2 to -1; without the sign, the
      // second change would match the references just moved by the first.
      if (rowTag.bookNumber != originalVolumeNumber)
      {
        // Passing MAX_VALUE for oldSort matches every page of the book and leaves the other codes
        // unchanged.
        updateCells(rowTag.bookNumber, Integer.MAX_VALUE, -originalVolumeNumber, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
      }
    }

    // Renumbered references were stored negated to avoid collisions; make them positive again
    for (app.model.Book2 b : AppState.app.countries)
    {
      for (Verse p : b.pages)
      {
        if (p.majorCode < 0)
        {
          p.majorCode = -p.majorCode;
        }
        if (p.minorCode < 0)
        {
          p.minorCode = -p.minorCode;
        }
      }
    }

    for (Verse p : AppState.app.wantedList)
    {
      if (p.majorCode < 0)
      {
        p.majorCode = -p.majorCode;
      }
      if (p.minorCode < 0)
      {
        p.minorCode = -p.minorCode;
      }
    }

    // A reference is checked only when all four codes are non-zero. It is cleared when its book is
    // no longer defined, when its page index passes the book's section count, or when subCode or
    // variantCode exceeds the first or second character of that section's string, read as an
    // offset from '0'.
    for (app.model.Book2 b : AppState.app.countries)
    {
      for (Verse p : b.pages)
      {
        if (p.majorCode == 0 || p.minorCode == 0 || p.subCode == 0 || p.variantCode == 0)
        {
          continue;
        }
        String[] pulls = pullLengths.get(p.majorCode);
        if (pulls == null || pulls.length < p.minorCode || pulls[p.minorCode - 1].charAt(0) - '0' < p.subCode || pulls[p.minorCode - 1].charAt(1) - '0' < p.variantCode)
        {
          p.majorCode = 0;
          p.minorCode = 0;
          p.subCode = 0;
          p.variantCode = 0;
          // A cleared country page forces status 2; a cleared wanted-list entry below raises it
          // only to 1.
          status = 2;
        }
      }
    }

    for (Verse p : AppState.app.wantedList)
    {
      if (p.majorCode == 0 || p.minorCode == 0 || p.subCode == 0 || p.variantCode == 0)
      {
        continue;
      }
      String[] pulls = pullLengths.get(p.majorCode);
      if (pulls == null || pulls.length < p.minorCode || pulls[p.minorCode - 1].charAt(0) - '0' < p.subCode || pulls[p.minorCode - 1].charAt(1) - '0' < p.variantCode)
      {
        p.majorCode = 0;
        p.minorCode = 0;
        p.subCode = 0;
        p.variantCode = 0;
        status = Math.max(status, 1);
      }
    }

    return new SaveResult(rows, status);
  }

  /**
   * Rewrites each page reference in the countries and the wanted list whose majorCode equals
   * oldNumber and, unless oldSort is Integer.MAX_VALUE, whose minorCode equals oldSort. A new
   * value of Integer.MAX_VALUE leaves that field unchanged. Returns 2 if a country page matched, 1
   * if only wanted-list entries did, and 0 otherwise.
   */
  public final int updateCells(int oldNumber, int oldSort, int newNumber, int newSort, int newCourt, int newLetter)
  {
    int status = 0;
    for (app.model.Book2 b : AppState.app.countries)
    {
      for (Verse p : b.pages)
      {
        if (p.majorCode != oldNumber || (oldSort != Integer.MAX_VALUE && p.minorCode != oldSort))
        {
          continue;
        }
        if (newNumber != Integer.MAX_VALUE)
        {
          p.majorCode = newNumber;
        }
        if (newSort != Integer.MAX_VALUE)
        {
          p.minorCode = newSort;
        }
        if (newCourt != Integer.MAX_VALUE)
        {
          p.subCode = newCourt;
        }
        if (newLetter != Integer.MAX_VALUE)
        {
          p.variantCode = newLetter;
        }
        status = 2;
      }
    }
    for (Verse p : AppState.app.wantedList)
    {
      if (p.majorCode != oldNumber || (oldSort != Integer.MAX_VALUE && p.minorCode != oldSort))
      {
        continue;
      }
      if (newNumber != Integer.MAX_VALUE)
      {
        p.majorCode = newNumber;
      }
      if (newSort != Integer.MAX_VALUE)
      {
        p.minorCode = newSort;
      }
      if (newCourt != Integer.MAX_VALUE)
      {
        p.subCode = newCourt;
      }
      if (newLetter != Integer.MAX_VALUE)
      {
        p.variantCode = newLetter;
      }
      status = Math.max(status, 1);
    }
    return status;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Marks which spinner was touched, so its next selection callback is treated as a user change.
    if ("SPINNER_BOOKTYPE".equals(view.getTag(R.id.layConfVolumi)))
    {
      typeChanged = true;
    }
    else if ("SPINNER_BOOKCOLOR".equals(view.getTag()))
    {
      colorChanged = true;
    }
    // Returning false lets the spinner still handle the touch itself.
    view.performClick();
    return false;
  }
}
