/*
 * Static helpers over the in-memory catalog in AppState.app: the countries list of Book2 rooms,
 * each holding Verse seats in pages, plus the wanted list and catalog sets. The search methods
 * pick seats either by a regex over seat codes or through a SearchFilter via filterSeats, then
 * fold them into SortItem buckets with accumulateSeat and sort them. buildGrid places the seats of
 * one book page into a TileGrid whose loadedFlags mark each cell's state, and the free-spot and
 * range methods scan those grids. The remaining methods check a seat's four-part coordinate for
 * duplicates, aggregate per-page statistics and link rooms to parents.
 */
package app.util;

import android.content.Context;
import android.util.SparseArray;

import app.fields.Alias;
import app.grid.Label;
import app.grid.RankedItem;
import app.grid.SearchFilter;
import app.grid.SortItem;
import app.grid.TileGrid;
import app.grid.Token;
import app.model.Book;
import app.model.Book2;
import app.model.Bookmark;
import app.model.Category;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class GridUtils {

   /**
    * Parallel arrays in descending value order: ROMAN_SYMBOLS[i] matches ROMAN_VALUES[i], and
    * findResults relies on the even indexes (M, C, X, I) being the ones usable as subtractive
    * prefixes.
    */
   public static final String[] ROMAN_SYMBOLS = new String[]{"M", "D", "C", "L", "X", "V", "I"};
   public static final int[] ROMAN_VALUES = {1000, 500, 100, 50, 10, 5, 1};

   public static List<SortItem> searchSeats(String query, int searchType, List<Book2> books,
         SearchFilter filter) {
      List<SortItem> sortItems = new ArrayList<SortItem>();
      Pattern pattern = null;
      Book2 book;
      Verse position;

      // searchType 0, 1 and 4 sort with type 1, 2 sorts with 0 and 3 sorts with 3; any other
      // searchType returns an empty list before any work is done.
      int sortType = 1;
      if (searchType == 2)
         sortType = 0;
      if (searchType == 3)
         sortType = 3;

      if (searchType != 0 && searchType != 1 && searchType != 2 && searchType != 3 && searchType != 4)
         return sortItems;

      // Without a filter, the query selects seats: if classifyValue rates it as plain text (0),
      // every seat of books passes; otherwise it is compiled as a regex and must find a match
      // anywhere in the seat code.
      if (filter == null) {
         boolean isText = AppUtils.classifyValue(query) == 0;
         if (!isText) {
            pattern = Pattern.compile(query);
         }
         for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            for (int j = 0; j < book.pages.size(); j++) {
               position = book.pages.get(j);
               if (isText || pattern.matcher(position.code).find())
                  accumulateSeat(position, searchType, sortItems, sortType);
            }
         }
      } else {
         // With a filter, query and books are ignored and seats come from the whole catalog in
         // AppState.app through filterSeats.
         PocketApplication app = AppState.app;
         List<Verse> seats = filterSeats(app.countries, filter, filter.filterByIds(app.catalogSets));
         for (int i = 0; i < seats.size(); i++) {
            accumulateSeat(seats.get(i), searchType, sortItems, sortType);
         }
      }
      Collections.sort(sortItems);
      return sortItems;
   }

   /**
    * Same selection as searchSeats, but searchType is passed straight through as the
    * accumulateSeat field and the sort type is always 0; after sorting, the numeric bucket names
    * are rewritten into display labels.
    */
   public static List<SortItem> findResults(int searchType, String query, List<Book2> lista,
         SearchFilter filtro) {
      List<SortItem> risultato = new ArrayList<SortItem>();
      Book2 p;
      Pattern pattern = null;

      boolean isText;
      Verse position;

      if (filtro != null) {
         PocketApplication app = AppState.app;
         List<Verse> seats = filterSeats(app.countries, filtro, filtro.filterByIds(app.catalogSets));
         for (int i = 0; i < seats.size(); i++) {
            accumulateSeat(seats.get(i), searchType, risultato, 0);
         }
      } else {
         isText = AppUtils.classifyValue(query) == 0;
         if (!isText) {
            pattern = Pattern.compile(query);
         }
         for (int i = 0; i < lista.size(); i++) {
            p = lista.get(i);
            for (int j = 0; j < p.pages.size(); j++) {
               position = p.pages.get(j);
               if (isText || pattern.matcher(position.code).find())
                  accumulateSeat(position, searchType, risultato, 0);
            }
         }
      }
      // Sorting happens before the names are rewritten, so the order follows the SortItem
      // comparison on the numeric keys, not on the labels.
      Collections.sort(risultato);

      // trasformo in numero romano
      if (searchType == 5) {
         for (SortItem sa : risultato) {
            String value = "";

            // An empty key (a seat with no chapter number) stays empty; any other name must be
            // decimal integer text or parseInt throws.
            if (sa.name.length() != 0) {
               int number = Integer.parseInt(sa.name, 10);
               StringBuilder romanNumber = new StringBuilder(number < 0 ? "-" : "");

               // Greedy conversion: find the largest value not above number, then either emit its
               // symbol or, when a subtractive pair fits exactly, emit the pair and reduce number
               // by the pair's value. For 9, i=5 (V) gives complement 6 (I); 10-1=9 is not greater
               // than 9, so "IX" is appended and number becomes 0. For 8, 10-1=9 > 8, so V is
               // emitted and 3 remains, giving "VIII".
               while (number > 0) {
                  for (int i = 0; i < ROMAN_VALUES.length; i++) {
                     if (ROMAN_VALUES[i] <= number) {
                        // complement is i for even i and i+1 for odd i, so it always points at a
                        // power of ten (M, C, X or I) at or after i.
                        int complement = i + i % 2;
                        if (i <= 0 || complement >= ROMAN_VALUES.length
                           || ROMAN_VALUES[i - 1] - ROMAN_VALUES[complement] > number) {
                           romanNumber.append(ROMAN_SYMBOLS[i]);
                           number -= ROMAN_VALUES[i];
                        } else {
                           romanNumber.append(ROMAN_SYMBOLS[complement]);
                           romanNumber.append(ROMAN_SYMBOLS[i - 1]);
                           number += ROMAN_VALUES[complement] - ROMAN_VALUES[i - 1];
                        }
                        // Setting i to -1 restarts the scan from the largest value after each
                        // step; the while loop ends once number reaches 0, because no value is
                        // then <= number.
                        i = -1;
                     }
                  }
               }
               value = romanNumber.toString();
            }
            sa.name = value;
         }
      } else {
         for (SortItem sa : risultato) {
            // Turns a decade bucket into a range label: a name of "3" becomes (3-1)+"1-"+"3"+"0" =
            // "21-30", matching field 6 where chapter 25 gives (24/10)+1 = 3.
            sa.name = sa.name.length() == 0 ? "" : (Integer.parseInt(sa.name) - 1) + "1-" + sa.name + "0";
         }
      }

      return risultato;
   }

   /**
    * Linear scan over every seat of every room in AppState.app; it returns the first seat with
    * that rowId, or null when none has it.
    */
   public static Verse findSeatById(long mappaposizioneId) {
      Verse position;
      List<Book2> list;

      list = AppState.app.countries;

      for (Book2 libro : list) {
         for (int v = 0; v < libro.pages.size(); v++) {
            position = libro.pages.get(v);
            if (position.rowId == mappaposizioneId)
               return position;
         }
      }

      return null;
   }

   /**
    * Builds the grid for one page of one book. Cells hold the seat placed there and loadedFlags
    * marks it: 1 occupied and kept by the filter (or no filter), 2 occupied but filtered out, -1 a
    * wanted-list entry, and 0 empty, filled with a blank Verse.
    */
   public static TileGrid buildGrid(int sheetBookId, int sheetPageId,
                                    SearchFilter filtro, int status) {
      // dimensioni della pagina (righe, colonne)
      int[] coord = null;
      try {
         for (Book val : AppConfig.materialRules) {
            if (val.bookNumber == sheetBookId) {
               List<Token> occurrences = val.sections;
               // A page number above the section count falls back to the first section; for a book
               // with 3 sections, page 5 reads sections.get(0). Page 0 gives index -1, which
               // throws and is caught below.
               Token occurrence = occurrences.get(sheetPageId > occurrences.size() ? 0 : sheetPageId - 1);
               // The section's start is used as the row count and its end as the column count, the
               // same meaning addPositionsInRange gives them when it walks cells.
               coord = new int[]{occurrence.start,
                  occurrence.end};
               break;
            }
         }
      } catch (Exception e) {
         AppUtils.logError(
            "Error in getCoord", e);
      }
      // When no rule matches sheetBookId or the lookup failed, the grid is 0 by 0 and every later
      // loop writes nothing.
      if (coord == null)
         coord = new int[]{0, 0};
      /*
       * Costruisco la griglia iniziale a partire dalle dimensioni della pagina
       */
      TileGrid gridList = new TileGrid(coord[0], coord[1], status);

      Verse[][] grid = gridList.tiles;
      int[][] loadedTiles = gridList.loadedFlags;
      Book2 book;
      Verse position;

      Set<Long> fltr = null;

      if (filtro != null) {
         PocketApplication app = AppState.app;
         fltr = new HashSet<Long>();

         List<Book2> books = app.countries;
         List<Bookmark> bookm = filtro.filterByIds(app.catalogSets);

         // A filter with no tags keeps every room. Otherwise a room is kept only if its sortKey
         // equals one of the tags upper-cased with the default locale, or, when flagged, one of
         // the upper-cased alias names of the room whose sortKey equals that tag.
         boolean isEveryName = filtro.tags == null || filtro.tags.size() == 0;
         Set<String> setFlags = new HashSet<String>();
         if (!isEveryName) {
            for (String tag : filtro.tags) {
               setFlags.add(tag.toUpperCase(Locale.getDefault()));
               if (filtro.flagged) {
                  Book2 book2 = findRoomByName(tag, books);
                  if (!book2.attributes.isEmpty()) {
                     for (Alias a : book2.attributes) {
                        setFlags.add(a.name.toUpperCase(Locale.getDefault()));
                     }
                  }
               }
            }
         }
         List<Bookmark> booksMarks = filtro.filterByIds(bookm);

         for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            if (isEveryName || setFlags.contains(book.sortKey)) {
               for (int j = 0; j < book.pages.size(); j++) {
                  position = book.pages.get(j);
                  if (filtro.matches(position, booksMarks))
                     fltr.add(position.rowId);
               }
            }
         }
      }
      // A null set means no filter was given, so every seat on this page counts as kept (flag 1).
      boolean isAll = fltr == null;

      List<Book2> books = AppState.app.countries;
      for (int i = 0; i < books.size(); i++) {
         book = books.get(i);
         for (int j = 0; j < book.pages.size(); j++) {
            position = book.pages.get(j);
            // Seat coordinates are 1-based: subCode is the row and variantCode the column, so row
            // 1, column 1 lands in grid[0][0].
            int rw = position.subCode - 1;
            int clm = position.variantCode - 1;

            if (position.majorCode == sheetBookId
               && position.minorCode == sheetPageId) {
               grid[rw][clm] = position;
               loadedTiles[rw][clm] = isAll || fltr.contains(position.rowId) ? 1 : 2;
            }
         }
      }
      // Wanted-list entries are placed after the owned seats, so a wish at the same cell replaces
      // the seat and its flag becomes -1.
      List<? extends Verse> wishes = AppState.app.wantedList;
      for (int i = 0; i < wishes.size(); i++) {
         position = wishes.get(i);
         int rw = position.subCode - 1;
         int clm = position.variantCode - 1;

         if (position.majorCode == sheetBookId
            && position.minorCode == sheetPageId) {
            grid[rw][clm] = position;
            loadedTiles[rw][clm] = -1;
         }
      }
      // Every cell still null gets a placeholder Verse and flag 0, so callers can read any cell
      // without null checks and treat 0 as free.
      for (int i = gridList.rows - 1; i >= 0; i--) {
         for (int j = gridList.cols - 1; j >= 0; j--) {
            if (grid[i][j] == null) {
               grid[i][j] = new Verse(null);
               loadedTiles[i][j] = 0;
            }
         }
      }

      return gridList;
   }

   /**
    * A positive valuation wins. Otherwise, including 0 and NaN, a flagged seat is worth 0 and any
    * other seat is price times its project rating; for example price 10 and rating 1.5 give 15.
    */
   public static double seatAmount(Verse pos) {
      double prezzo = pos.valuation;

      if (!(prezzo > 0d))
         if (pos.flagged)
            prezzo = 0;
         else
            prezzo = pos.price * pos.project.rating;

      return prezzo;
   }

   /**
    * Restituisce il messaggio di errore per la posizione indicata, null se valida
    */
   public static String validatePositionMessage(Context context, long currentId, int book, int page,
                                                int row, int col,
                                                String name, String code) {

      // The description check always runs, even when position checks are switched off by the
      // CHECKVINCOLI setting.
      if (name.trim().length() == 0)
         return context.getString(R.string.alert_empty_description);

      if (!"1".equals(AppConfig.getSetting("CHECKVINCOLI")))
         return null;

      // Any zero in book, page, row or column counts as an incomplete position and is reported
      // with the name and code.
      if (book == 0 || page == 0 || row == 0 || col == 0) {
         return String.format(context.getString(R.string.alert_position_fields),
            name, code);
      }

      Verse position;
      List<Book2> books = AppState.app.countries;
      String nomeposto = null;
      posi:
      for (int i = 0; i < books.size(); i++) {
         Book2 book2 = books.get(i);
         for (int j = 0; j < book2.pages.size(); j++) {
            position = book2.pages.get(j);

            // The seat being edited is skipped by its rowId, so saving it in place does not
            // collide with itself; the first other seat at the same four coordinates ends both
            // loops through the labeled break.
            if (position.rowId != currentId) {
               boolean doppioni = position.majorCode == book
                  && position.minorCode == page
                  && position.subCode == row
                  && position.variantCode == col;
               if (doppioni) {
                  nomeposto = position.label + " (" + position.project.title + ")";
                  break posi;
               }
            }
         }
      }
      if (nomeposto != null) {
         return String.format(context.getString(R.string.alert_incorrect_position), name, code) + nomeposto;
      }
      return null;
   }

   /**
    * Tries each section page in order with an unfiltered grid and returns the first cell with flag
    * 0 in row-major order, as 1-based {page, row, column}. Wanted cells (-1) are not free. An
    * error on one page is logged and the next page is tried; null means no free cell was found.
    */
   public static int[] findFirstFreeSpot(Book archive) {

      for (int i = 0; i < archive.sections.size(); i++) {
         try {
            int bookId = archive.bookNumber;
            TileGrid collocazioneUtil = GridUtils.buildGrid(bookId, i + 1, null, 1);

            // cerco una posizione utile
            for (int r = 0; r < collocazioneUtil.rows; r++) {
               for (int c = 0; c < collocazioneUtil.cols; c++) {
                  if (collocazioneUtil.loadedFlags[r][c] == 0) {
                     return new int[]{i + 1, r + 1, c + 1};
                  }
               }
            }
         } catch (Throwable e) {
            AppUtils.logError("DBAdapterUtility.getPrimaPosizioneUtile - Error", e);
         }
      }

      return null;
   }

   /**
    * Mirror of findFirstFreeSpot: pages, rows and columns are scanned from last to first, so the
    * result is the last free cell in row-major order.
    */
   public static int[] findLastFreeSpot(Book archive) {

      for (int i = archive.sections.size() - 1; i >= 0; i--) {
         try {
            int bookId = archive.bookNumber;
            TileGrid collocazioneUtil = GridUtils.buildGrid(bookId, i + 1, null, 1);

            // cerco una posizione utile
            for (int r = collocazioneUtil.rows - 1; r >= 0; r--) {
               for (int c = collocazioneUtil.cols - 1; c >= 0; c--) {
                  if (collocazioneUtil.loadedFlags[r][c] == 0) {
                     return new int[]{i + 1, r + 1, c + 1};
                  }
               }
            }
         } catch (Throwable e) {
            AppUtils.logError("DBAdapterUtility.getUltimaPosizioneUtile - Error", e);
         }
      }
      return null;
   }

   /**
    * restituisce true se i due parametri hanno lo stesso primo campo e il primo
    * parametro è inferiore al secondo in almeno uno degli altri campi
    */
   public static boolean isBeforeCoordinate(String posIniz, String posFin) {
      boolean isBeforeCoordinate = false;
      try {
         String[] primocampo = posIniz.split(" ");
         String[] secondocampo = posFin.split(" ");
         int[] pi = new int[primocampo.length];
         int[] pf = new int[secondocampo.length];
         for (int i = 0; i < primocampo.length; i++)
            pi[i] = Integer.parseInt(primocampo[i]);
         for (int i = 0; i < secondocampo.length; i++)
            pf[i] = Integer.parseInt(secondocampo[i]);
         // Needs exactly four space-separated integers in each string and equal first fields; it
         // is true unless every other field of posIniz is >= the one in posFin. "1 2 3 4" against
         // "1 2 5 1" is true since 3 < 5, and "1 3 1 1" against "1 2 5 5" is also true because
         // only one field needs to be smaller. Any parse error yields false.
         isBeforeCoordinate = primocampo.length == 4 && secondocampo.length == 4 && pi[0] == pf[0]
            && !(pi[1] >= pf[1] && pi[2] >= pf[2] && pi[3] >= pf[3]);
      } catch (Exception e) {
      }
      return isBeforeCoordinate;
   }

   /**
    * Both positions are four-part "book page row column" strings. Free cells between them, across
    * pages of archive, are appended to risultato as 4-element arrays, skipping any already in the
    * list.
    */
   public static void addPositionsInRange(List<int[]> risultato, Book archive,
                                          String posIniz, String posFin) {
      String[] primocampo = posIniz.split(" ");
      String[] secondocampo = posFin.split(" ");
      int[] pi = new int[primocampo.length];
      int[] pf = new int[secondocampo.length];
      for (int i = 0; i < primocampo.length; i++)
         pi[i] = Integer.parseInt(primocampo[i]);
      for (int i = 0; i < secondocampo.length; i++) {
         pf[i] = Integer.parseInt(secondocampo[i]);
         // A zero in the end position is read as 100, so a zero page, row or column leaves that
         // part open up to 100.
         if (pf[i] == 0)
            pf[i] = 100;
      }

      try {
         Token coord = archive.sections.get(pi[1] - 1);
         TileGrid collocazioneUtil = GridUtils.buildGrid(archive.bookNumber, pi[1],
            null, 1);

         // Walks cell by cell from the start position: column up to the section's end, then row up
         // to its start, then the next page, with row and column reset to 1. After the whole of
         // page pf[1] has been visited, the method returns.
         while (true) {
            // aggiungo la posizione se libera e non ancora presente
            if (pi[1] < pf[1] || pi[2] < pf[2] || (pi[2] == pf[2] && pi[3] <= pf[3])) {
               boolean presente = false;
               for (int[] item : risultato) {
                  if (item[0] == pi[0] && item[1] == pi[1] && item[2] == pi[2] && item[3] == pi[3]) {
                     presente = true;
                     break;
                  }
               }
               if (!presente && collocazioneUtil.loadedFlags[pi[2] - 1][pi[3] - 1] == 0)
                  risultato.add(pi.clone());
            }

            if (pi[3] < coord.end) {
               pi[3]++;
               continue;
            }
            pi[3] = 1;
            if (pi[2] < coord.start) {
               pi[2]++;
               continue;
            }
            pi[2] = 1;
            if (pi[1] >= pf[1])
               return;
            pi[1]++;
            coord = archive.sections.get(pi[1] - 1);
            collocazioneUtil = GridUtils.buildGrid(archive.bookNumber, pi[1], null, 1);
         }
      } catch (Throwable e) {
         AppUtils.logError("DBAdapterUtility.addPosizioniDelRange - Error", e);
      }

   }

   /**
    * Per il filtro passato, restituisce la lista dei posti da esso trovati.
    */
   public static List<Verse> filterSeats(List<Book2> loansList, SearchFilter filtroAttivo,
                                         List<Bookmark> markedSeats) {
      // A null filter keeps every seat, and no tag or bookmark checks run.
      boolean noFilter = filtroAttivo == null;
      boolean isEveryName = noFilter;
      List<Verse> posti = new ArrayList<Verse>(100);
      Book2 book;
      Verse position;

      if (!isEveryName && (filtroAttivo.tags == null
         || filtroAttivo.tags.size() == 0))
         isEveryName = true;

      Set<String> setFlags = new HashSet<String>();
      if (!isEveryName) {
         for (String tag : filtroAttivo.tags) {
            setFlags.add(tag.toUpperCase(Locale.getDefault()));
            if (filtroAttivo.flagged) {
               Book2 book2 = findRoomByName(tag, loansList);
               if (!book2.attributes.isEmpty()) {
                  for (Alias a : book2.attributes) {
                     setFlags.add(a.name.toUpperCase(Locale.getDefault()));
                  }
               }
            }
         }
      }

      List<Bookmark> filtrati = noFilter ? null : filtroAttivo.filterByIds(markedSeats);

      for (int i = 0; i < loansList.size(); i++) {
         book = loansList.get(i);
         if (isEveryName || setFlags.contains(book.sortKey)) {
            for (int j = 0; j < book.pages.size(); j++) {
               position = book.pages.get(j);
               if (noFilter || filtroAttivo.matches(position, filtrati)) {
                  // Results are Verse.copyOf copies, not the seat objects held in the catalog
                  // lists.
                  posti.add(Verse.copyOf(position, Verse.class));
               }
            }
         }
      }

      return posti;
   }

   /**
    * Exact, case-sensitive match on title; a null code returns null without scanning.
    */
   public static Book2 findRoomByCode(String codicesala, List<Book2> libri) {
      if (codicesala == null)
         return null;
      for (Book2 loan : libri) {
         if (loan.title.equals(codicesala))
            return loan;
      }
      return null;
   }

   /**
    * Ottiene il book a partire dal suo ordinamento custom
    */
   public static Book2 findRoomByName(String skey, List<Book2> elencolibri) {
      if (skey == null)
         return null;
      for (Book2 loan : elencolibri) {
         if (loan.sortKey.equals(skey))
            return loan;
      }
      return null;
   }

   /**
    * For each room, every other room whose links hold an id equal to its sortKey becomes its
    * parent, and that link is deselected. If several rooms link to the same one, the last in list
    * order wins.
    */
   public static void linkRooms(List<Book2> sale) {

      // assegno a ogni sala come parent la sala che contiene un link ad essa
      for (Book2 losalvo : sale) {
         for (Book2 parent : sale) {
            if (losalvo != parent) {
               for (Label link : parent.links) {
                  if (link.id.equals(losalvo.sortKey)) {
                     losalvo.parent = parent;
                     link.selected = false;
                  }
               }
            }
         }
      }

   }

   /**
    * Groups seats with majorCode equal to field by minorCode. Each group counts seats, flagged and
    * incomplete seats, sums amounts, tracks the smallest positive chapter number in cards and the
    * largest in shots, and keeps a best score chosen by tipostatistica.
    */
   public static SparseArray<RankedItem> buildStatistics(List<Book2> books, int field,
                                                       int tipostatistica) {
      SparseArray<RankedItem> risultati = new SparseArray<RankedItem>();
      RankedItem st;
      Book2 book;
      Verse p;
      double score;
      int score0 = 0;
      // Types 3, 4 and 6 keep a minimum below, so they pass a large nonzero starting value to
      // RankedItem instead of 0.
      switch (tipostatistica) {
         case 3:
         case 4:
         case 6:
            score0 = 0x01C9C380;
      }
      for (int i = 0; i < books.size(); i++) {
         book = books.get(i);
         for (int j = 0; j < book.pages.size(); j++) {
            p = book.pages.get(j);

            if (p.majorCode == field) {
               st = risultati.get(p.minorCode);
               score = seatAmount(p);
               if (st == null) {
                  st = new RankedItem(p.minorCode, 1, p.flagged ? 1 : 0,
                     p.isIncomplete() ? 1 : 0, score, score0, 0.0, 0, null,
                     0L, "", 0.0, null);

                  risultati.put(p.minorCode, st);
               } else {
                  st.points++;
                  st.goals += p.flagged ? 1 : 0;
                  st.averageScore += score;
                  st.assists += p.isIncomplete() ? 1 : 0;
               }

               if (p.chapterNumber > 0) {
                  st.cards = st.cards == 0 || p.chapterNumber < st.cards ? p.chapterNumber
                     : st.cards;

                  st.shots = p.chapterNumber > st.shots ? p.chapterNumber : st.shots;
               }

               // The room is added once per matching seat, so a room with several seats on the
               // same page appears that many times in members.
               st.members.add(book);

               String nm;
               // Types 1, 2 and 5 keep the maximum and 3, 4 and 6 the minimum; ties replace the
               // earlier seat. Type 6 scores by row and column, so row 3, column 7 scores 307.
               // Types 4 and 5 need location to be integer text, or parseInt throws out of the
               // whole call.
               if (tipostatistica == 1 && (st.bestScore <= score)) {
                  st.bestScore = score;
                  nm = p.parentId == null || p.parentId <= 0 ? null : p.parentId + "";
               } else if (tipostatistica == 2 && (st.bestScore <= p.chapterNumber)) {
                  st.bestScore = p.chapterNumber;
                  nm = p.parentId == null || p.parentId <= 0 ? null : p.parentId + "";
               } else if (tipostatistica == 3 && (st.bestScore >= p.chapterNumber)) {
                  st.bestScore = p.chapterNumber;
                  nm = p.parentId == null || p.parentId <= 0 ? null : p.parentId + "";
               } else if (tipostatistica == 4 && (st.bestScore >= Integer.parseInt(p.location))) {
                  st.bestScore = Integer.parseInt(p.location);
                  nm = p.parentId == null || p.parentId <= 0 ? null : p.parentId + "";
               } else if (tipostatistica == 5 && (st.bestScore <= Integer.parseInt(p.location))) {
                  st.bestScore = Integer.parseInt(p.location);
                  nm = p.parentId == null || p.parentId <= 0 ? null : p.parentId + "";
               } else if (tipostatistica == 6 && (st.bestScore >= (p.subCode * 100 + p.variantCode))) {
                  st.bestScore = (p.subCode * 100 + p.variantCode);
                  nm = p.parentId == null || p.parentId <= 0 ? null : p.parentId + "";
               } else {
                  // Other types and seats that do not beat the best skip the name update, but
                  // their counts above are already applied.
                  continue;
               }

               // The name is the winning seat's parentId as text, or null when that id is null or
               // not positive.
               st.name = nm;
            }
         }
      }
      return risultati;
   }

   public static void accumulateSeat(Verse pos, int field, List<SortItem> risultato,
                                      int tipoordinamento) {
      String key;
      int m;
      // Keys 2, 5 and 6 bucket chapter numbers: exact value, hundreds ((250-1)/100+1 = 3) or tens
      // ((25-1)/10+1 = 3). Field 4 takes the first four characters of location only when it is
      // longer than four. Fields 7 and up read custom slot field-7, trimmed. A zero chapter number
      // or price gives the empty key.
      switch (field) {
         case 0:
            key = pos.project.sortKey;
            break;
         case 1:
            key = pos.project.title;
            break;
         case 2:
            key = pos.chapterNumber == 0 ? "" : pos.chapterNumber + "";
            break;
         case 3:
            key = pos.price == 0 ? "" : pos.price + "";
            break;
         case 4:
            key = pos.location.length() > 4 ? pos.location.substring(0, 4) : "";
            break;
         case 5:
            key = pos.chapterNumber == 0 ? "" : (pos.chapterNumber - 1) / 100 + 1 + "";
            break;
         case 6:
            key = pos.chapterNumber == 0 ? "" : (pos.chapterNumber - 1) / 10 + 1 + "";
            break;

         default:
            m = field - 7;
            key = pos.slots.get(m).value.trim();
            break;
      }

      // Keys are grouped without regard to case; the first seat's casing becomes the bucket name.
      SortItem item = findEntryIgnoreCase(risultato, key);

      if (item == null) {
         item = new SortItem(key, 1, seatAmount(pos), pos.flagged ? 1 : 0,
            pos.isIncomplete() ? 1 : 0, tipoordinamento, pos.project.rating,
            pos.project.author);

         risultato.add(item);
      } else {
         // An existing bucket adds one to votes, counts flagged seats in year and incomplete seats
         // in rank, and sums seatAmount in rating.
         item.votes++;
         item.year += pos.flagged ? 1 : 0;
         item.rating += seatAmount(pos);
         item.rank += pos.isIncomplete() ? 1 : 0;
      }

      // Overwritten on every call, so title holds the project sortKey of the last seat folded into
      // the bucket.
      item.title = pos.project.sortKey;

   }

   /**
    * Linear scan that returns the first item whose name equals code ignoring case, or null when
    * none does.
    */
   public static SortItem findEntryIgnoreCase(List<SortItem> list, String code) {
      for (SortItem item : list) {
         if (item.name.equalsIgnoreCase(code))
            return item;
      }
      return null;
   }

   public static List<SortItem> searchByType(String value, String query, List<Book2> lista,
                                      SearchFilter filtro) {
      int k = 0;
      int j = 0;
      Category c;
      Book2 p;
      Verse p1;
      Pattern pattern = null;
      boolean isText = false;
      List<SortItem> risultato = new ArrayList<SortItem>();

      Category[] campi = FieldRegistry.getCustomFieldDefs();
      // The search runs from the last definition backwards, so with duplicate titles the highest
      // index wins; when no title matches, j stays 0 and the first custom field is used.
      for (k = campi.length - 1; k >= 0; k--) {
         c = campi[k];
         if (c.title.equalsIgnoreCase(value)) {
            j = k;
            break;
         }
      }

      // The custom field index maps to sort type 4+j and to accumulateSeat field 7+j, which reads
      // slot j back; a match at index 2 gives sort type 6 and field 9.
      int sortType = 4 + j;
      j+=7;

      if (filtro != null) {
         PocketApplication app = AppState.app;
         List<Verse> seats = filterSeats(app.countries, filtro,
            filtro.filterByIds(app.catalogSets));
         for (int i = 0; i < seats.size(); i++) {
            accumulateSeat(seats.get(i), j, risultato, sortType);
         }
      } else {
         isText = AppUtils.classifyValue(query) == 0;
         if (!isText)
            pattern = Pattern.compile(query);
         for (int i = 0; i < lista.size(); i++) {
            p = lista.get(i);
            for (int y = 0; y < p.pages.size(); y++) {
               p1 = p.pages.get(y);
               if (isText || pattern.matcher(p1.code).find()) {
                  accumulateSeat(p1, j, risultato, sortType);
               }
            }
         }
      }
      Collections.sort(risultato);
      return risultato;
   }
}
