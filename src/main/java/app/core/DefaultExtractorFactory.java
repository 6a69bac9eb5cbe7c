/*
 * Hands out a new set of three container extractors on every call, in a fixed order, through one
 * shared static instance.
 */
package app.core;

import android.net.Uri;

import java.util.Map;

/**
 * Default factory for creating extractors for media containers.
 */
public final class DefaultExtractorFactory
    implements ExtractorFactory
{
  public static final ExtractorFactory factory = new DefaultExtractorFactory();

  @Override
  public final Extractor[] createExtractors(Uri uri, Map map)
  {
    int flags = ExtractorFlags.DEFAULT;

    // The uri and map arguments do not affect the result, and callers receive the extractors in
    // this array order.
    Extractor[] extractors = new Extractor[]
    {
      new Mp4Extractor(0),
      new com.google.android.gms.internal.ads.y9_2(0),
      new Mp3Extractor(0)
    };

    return extractors;
  }
}
