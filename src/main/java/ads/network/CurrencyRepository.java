package ads.network;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.grid.Label;
import app.ui.tasks.AppState;
import app.model.CountryItem;
import app.model.NazioneValutaSubcountry;
import app.model.NazioneValutaGruppo;
import app.model.ImportedPeriod;
import entity.VersionEntity;
import app.cache.CacheRegistry;

public final class CurrencyRepository {

  /**
   * Loads without initialising and through the bootstrap loader; any failure to resolve the class
   * gives false.
   */
  public static boolean isApplicationAvailable() {
    boolean available = false;
    try {
      Class.forName("android.app.Application", false, null);
      available = true;
    } catch (Exception e) {
    }
    return available;
  }

  /* Out of the build: Google Mobile Ads debug-logging internals (AdDebugReceiver, also out of the
     build, is the only caller). They stay in the tree as they were.
  public static void updateDebugLogging(Context context) {
    Object lock = DebugSettings.LOCK;

    boolean debugEnabled = false;
    // The developer-settings flag is only read when AdFlags is enabled; a read failure is logged
    // and counts as disabled.
    if ((Boolean) AdFlags.enabled.get()) {
      try {
        debugEnabled =
            Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0)
                != 0;
      } catch (Exception e) {
        String msg = "Fail to determine debug setting.";
        AdsLog.logWarningThrowable(msg, e);
      }
    }

    if (!debugEnabled) {
      return;
    }

    boolean loggingEnabled;
    synchronized (DebugSettings.LOCK) {
      loggingEnabled = DebugSettings.debugEnabled;
    }
    // The update runs only when developer settings are on and debug logging isn't enabled yet.
    if (!loggingEnabled) {
      DebugLogUpdater updater = new DebugLogUpdater(context);
      TaskFuture<?> future = updater.schedule();
      AdsLog.logInfo("Updating ad debug logging enablement.");
      UpdateRunner.track(future, "AdDebugLogUpdater.updateEnablement");
    }
  }
  */

  public static List<Label> getCurrencyItems(String cursorId) {
    Objects.requireNonNull(AppState.cacheRegistry);
    List<NazioneValutaSubcountry> items = CacheRegistry.db.itemDao().findRecordsByName(cursorId);
    ArrayList<Label> labels = new ArrayList<Label>();
    for (NazioneValutaSubcountry item : items) {
      Label label = new Label(item.codice, item.nome);
      labels.add(label);
    }
    return labels;
  }

  /**
   * Falls back to returning the code itself when no country matches.
   */
  public static String getCurrencyName(String currencyCode) {
    Objects.requireNonNull(AppState.cacheRegistry);
    CountryItem item = CacheRegistry.db.itemDao().findByName(currencyCode);
    if (item != null) {
      currencyCode = item.nome;
    }
    return currencyCode;
  }

  /**
   * Returns null until a value has been stored under "VALUTE" by postValuteEvent.
   */
  public static String getLastValuteValue() {
    Objects.requireNonNull(AppState.cacheRegistry);
    VersionEntity setting = CacheRegistry.db.versionDao().findByCode("VALUTE");
    return setting == null ? null : setting.version;
  }

  public static void postValuteEvent(String value) {
    Objects.requireNonNull(AppState.cacheRegistry);
    VersionEntity setting = new VersionEntity();
    setting.code = "VALUTE";
    setting.version = value;
    CacheRegistry.db.versionDao().insertAll(setting);
  }

  public static List<ImportedPeriod> getCurrencyRates(String cursorId) {
    Objects.requireNonNull(AppState.cacheRegistry);
    return CacheRegistry.db.itemDao().findTags(cursorId);
  }

  public static List<NazioneValutaGruppo> listGroups() {
    Objects.requireNonNull(AppState.cacheRegistry);
    List<NazioneValutaGruppo> groups = CacheRegistry.db.itemDao().getAllBars();
    // A placeholder group with id 0 and an empty name always comes first; queryCurrencies treats
    // id 0 as no group filter. This needs the DAO list to be mutable.
    NazioneValutaGruppo none = new NazioneValutaGruppo();
    none.nome = "";
    groups.add(0, none);
    return groups;
  }

  /**
   * Null or empty code and name skip that filter. Filters use bound parameters with substring
   * LIKE, and args are added in placeholder order.
   */
  public static List<CountryItem> queryCurrencies(
      String code, String name, NazioneValutaGruppo group) {
    String query;

    ArrayList<String> args = new ArrayList<String>();
    if (group != null && group.id != 0) {
      query =
          "SELECT a.* FROM nazioneValuta a, nazioneValutaGruppoNazione b "
              + "WHERE a.codice = b.codiceNazione AND b.idGruppo = ?";
      args.add(String.valueOf(group.id));

      if (name != null && name.length() > 0) {
        query = query + " AND a.nome LIKE ?";
        args.add("%" + name + "%");
      }

      if (code != null && code.length() > 0) {
        query = query + " AND a.codice LIKE ?";
        args.add("%" + code + "%");
      }

      query = query + " ORDER BY a.nome;";

    } else {
      query = "SELECT * FROM nazioneValuta ";

      // Tracks whether a WHERE clause exists so the code filter joins with AND instead. For
      // example, name "eu" and code "EU" give args ["%eu%", "%EU%"].
      boolean condition = false;
      if (name != null && name.length() > 0) {
        query = query + "WHERE nome LIKE ? ";
        args.add("%" + name + "%");
        condition = true;
      }

      if (code != null && code.length() > 0) {
        query = query + (condition ? "AND" : "WHERE") + " codice LIKE ?";
        args.add("%" + code + "%");
      }

      query = query + " ORDER BY nome;";
    }

    androidx.sqlite.db.SimpleSQLiteQuery filter = new androidx.sqlite.db.SimpleSQLiteQuery(query, args.toArray());
    Objects.requireNonNull(AppState.cacheRegistry);
    return CacheRegistry.db.itemDao().findItemsByDate(filter);
  }

  /* Out of the build: iText's text-extraction internals; no app code calls them. They stay in
     the tree as they were.
  /**
   * Runs the page's content stream through a ContentProcessor and returns the text collected by
   * signingKey, which must be a TextListener.
   */
  /*
  public static String buildSignedRequest(DocumentReader content, int signatureIndex, ContentListener signingKey)
      throws IOException {
    HashMap<String, ContentOperator> credentials = new HashMap<>();
    PoolExpression connectException = content.getPage(signatureIndex).getAsDictionary(DocumentNames.RESOURCES);

    ContentProcessor signatureGenerator = new ContentProcessor(signingKey);

    for (Map.Entry<String, ContentOperator> entry : credentials.entrySet()) {
      signatureGenerator.registerOperator(entry.getKey(), entry.getValue());
    }

    ContentObject str = content.getPage(signatureIndex).getAsContent(DocumentNames.CONTENTS);
    // A page without contents is processed as an empty byte array.
    byte[] data = str != null ? ByteUtils.toBytes(str) : new byte[] {};
    signatureGenerator.processContent(data, connectException);
    return ((TextListener) signingKey).getText();
  }
  */
}
