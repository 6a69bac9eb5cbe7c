/*
 * On API 21 and up, sends each WebView resource request to the base client's handleRequest with
 * the URL string and the request headers.
 */
package app.core;

import android.annotation.TargetApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Android (OS level 21+) version of {@link BaseWebViewClient} to intercept requests.
 */
@TargetApi(21)
public final class InterceptingWebViewClient
    extends BaseWebViewClient
{
  public InterceptingWebViewClient(com.google.android.gms.internal.ads.f2_2 adWebView, com.google.android.gms.internal.ads.v_2 adParameters, boolean isMasked)
  {
    super(adWebView, adParameters, isMasked);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
  {
    // A null request or URL returns null, which lets the WebView load the resource on its own.
    if (request != null && request.getUrl() != null)
    {
      return handleRequest(view, request.getUrl().toString(), request.getRequestHeaders());
    }
    return null;
  }

}
