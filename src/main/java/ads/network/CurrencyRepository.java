package ads.network;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.AdFlags;
import app.core.ByteUtils;
import app.core.DebugSettings;
import app.core.TaskFuture;
import app.grid.Label;
import app.ui.tasks.AppState;
import concurrent.UpdateRunner;
import currencies.CountryItem;
import currencies.CurrencyEntry;
import currencies.CurrencyGroup;
import currencies.ImportedPeriod;
import currencies.SettingEntry;
import app.cache.CacheRegistry;
import document.ContentObject;
import document.DocumentNames;
import document.DocumentReader;
import document.PoolExpression;
import markup.HtmlTags;
import parser.ContentListener;
import parser.ContentOperator;
import parser.ContentProcessor;
import parser.TextListener;
import strings.HtmlUtil;
import text.HtmlBuilder;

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

  public static List<Label> getCurrencyItems(String cursorId) {
    Objects.requireNonNull(AppState.cacheRegistry);
    List<CurrencyEntry> items = CacheRegistry.instance.currencyDao().getItems(cursorId);
    ArrayList<Label> labels = new ArrayList<Label>();
    for (CurrencyEntry item : items) {
      Label label = new Label(item.id, item.prefix);
      labels.add(label);
    }
    return labels;
  }

  /**
   * Falls back to returning the code itself when no country matches.
   */
  public static String getCurrencyName(String currencyCode) {
    Objects.requireNonNull(AppState.cacheRegistry);
    CountryItem item = CacheRegistry.instance.currencyDao().findByCode(currencyCode);
    if (item != null) {
      currencyCode = item.name;
    }
    return currencyCode;
  }

  /**
   * Returns null until a value has been stored under "VALUTE" by postValuteEvent.
   */
  public static String getLastValuteValue() {
    Objects.requireNonNull(AppState.cacheRegistry);
    SettingEntry setting = CacheRegistry.instance.settings().get("VALUTE");
    return setting == null ? null : setting.value;
  }

  public static void postValuteEvent(String value) {
    Objects.requireNonNull(AppState.cacheRegistry);
    CacheRegistry.instance.settings().put(new SettingEntry("VALUTE", value));
  }

  public static List<ImportedPeriod> getCurrencyRates(String cursorId) {
    Objects.requireNonNull(AppState.cacheRegistry);
    return CacheRegistry.instance.currencyDao().getRates(cursorId);
  }

  public static List<CurrencyGroup> listGroups() {
    Objects.requireNonNull(AppState.cacheRegistry);
    List<CurrencyGroup> groups = CacheRegistry.instance.currencyDao().listGroups();
    // A placeholder group with id 0 and an empty name always comes first; queryCurrencies treats
    // id 0 as no group filter. This needs the DAO list to be mutable.
    groups.add(0, new CurrencyGroup(0, ""));
    return groups;
  }

  /**
   * Null or empty code and name skip that filter. Filters use bound parameters with substring
   * LIKE, and args are added in placeholder order.
   */
  public static List<CountryItem> queryCurrencies(
      String code, String name, CurrencyGroup group) {
    String query;

    ArrayList<String> args = new ArrayList<String>();
    if (group != null && group.id != 0) {
      query =
          "SELECT a.* FROM nazioneValuta a, nazioneValutaGruppoNazione b "
              + "WHERE a.codice = b.codiceNazione AND b.idGruppo = ?";
      args.add(HtmlBuilder.create("").append(group.id).toString());

      if (name != null && name.length() > 0) {
        query = HtmlUtil.concat(query, " AND a.nome LIKE ?");
        args.add("%" + name + "%");
      }

      if (code != null && code.length() > 0) {
        query = HtmlUtil.concat(query, " AND a.codice LIKE ?");
        args.add("%" + code + "%");
      }

      query = HtmlBuilder.create(query).append(" ORDER BY a.nome;").toString();

    } else {
      query = "SELECT * FROM nazioneValuta ";

      // Tracks whether a WHERE clause exists so the code filter joins with AND instead. For
      // example, name "eu" and code "EU" give args ["%eu%", "%EU%"].
      boolean condition = false;
      if (name != null && name.length() > 0) {
        query = HtmlUtil.concat(query, "WHERE nome LIKE ? ");
        args.add("%" + name + "%");
        condition = true;
      }

      if (code != null && code.length() > 0) {
        query = HtmlTags.join(HtmlBuilder.create(query), condition ? "AND" : "WHERE", " codice LIKE ?");
        args.add("%" + code + "%");
      }

      query = HtmlBuilder.create(query).append(" ORDER BY nome;").toString();
    }

    androidx.sqlite.db.SimpleSQLiteQuery filter = new androidx.sqlite.db.SimpleSQLiteQuery(query, args.toArray());
    Objects.requireNonNull(AppState.cacheRegistry);
    return CacheRegistry.instance.currencyDao().rawQuery(filter);
  }

  /**
   * Runs the page's content stream through a ContentProcessor and returns the text collected by
   * signingKey, which must be a TextListener.
   */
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
}
