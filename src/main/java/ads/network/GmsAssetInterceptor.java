/*
 * Asset interceptor that tries Google Play services before the base class: a request with method 0
 * whose URL fully matches the remote-config pattern goes to GmsAssetFetcher when isAvailable
 * passes for the context with 13400000. A non-null response is logged and returned; a null one is
 * logged as a failure, and that case and every other case fall back to super.intercept.
 */
package ads.network;

import android.content.Context;

import java.util.regex.Pattern;

import app.core.AssetRequest;
import app.core.AssetResponse;
import app.core.BaseAssetInterceptor;
import app.core.Config;
import app.core.ConfigKey;
import app.core.ConfigKeys;
import app.core.GmsAssetFetcher;
import app.core.PlayServicesUtils;
import app.core.Services;
import cache.CacheStrategy;

public final class GmsAssetInterceptor extends BaseAssetInterceptor {
  public final Context context;

  public GmsAssetInterceptor(Context context, CacheStrategy cacheStrategy) {
    super(cacheStrategy);
    this.context = context;
  }

  @Override
  public final AssetResponse intercept(AssetRequest<?> request) {
    if (request.method == 0) {
      String url = request.url;
      ConfigKey<String> patternKey = ConfigKeys.assetUrlPattern;
      String pattern = Config.remote.stringSource.get(patternKey);
      // Pattern.matches needs the whole URL to match, not just part of it, and compiles the
      // pattern again on each call.
      if (Pattern.matches(pattern, url)) {
        PlayServicesUtils utils = Services.playServices.utils;
        if (PlayServicesUtils.isAvailable(context, 13400000)) {
          GmsAssetFetcher fetcher = new GmsAssetFetcher(context);
          AssetResponse responseResult = fetcher.fetch(request);
          if (responseResult != null) {
            String message = String.valueOf(request.url);
            AdsLog.logVerbose(message.length() != 0 ? "Got gmscore asset response: ".concat(message)
                : new String("Got gmscore asset response: "));
            return responseResult;
          }
          String message = String.valueOf(request.url);
          AdsLog.logVerbose(message.length() != 0 ? "Failed to get gmscore asset response: ".concat(message)
              : new String("Failed to get gmscore asset response: "));
        }
      }
    }
    return super.intercept(request);
  }
}
