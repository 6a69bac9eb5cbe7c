/*
 * Joins two sources at a byte boundary. open splits the requested range into a part below limit,
 * opened on upstream, and a part at or past limit, opened on tail. read drains upstream until
 * position reaches limit and then goes on from tail. open must run before read because it sets
 * position, and close closes both sources.
 */
package app.core;

import android.net.Uri;

import java.io.IOException;

/**
 * Reads positions below the limit from the upstream source and the rest from the tail source.
 */
public final class RangeDataSource implements DataSource
{
  public final long limit;
  public long position;
  public final DataSource tail;
  public final DataSource upstream;
  public Uri uri;

  public RangeDataSource(DataSource upstream, int limit, DataSource tail)
  {
    this.upstream = upstream;
    this.limit = limit;
    this.tail = tail;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException
  {
    uri = dataSpec.uri;

    DataSpec headSpec = null;
    DataSpec tailSpec = null;

    // For example, position 90, length 30 and limit 100 give a head spec of 10 bytes from 90.
    if (dataSpec.position < limit)
    {
      long specLength = dataSpec.length != -1L
          ? Math.min(dataSpec.length, limit - dataSpec.position) : limit - dataSpec.position;
      headSpec = new DataSpec(dataSpec.uri, null, dataSpec.position,
          dataSpec.position, specLength);
    }

    // The tail is opened when the length is unknown (-1) or the range runs past limit. In the
    // example above its offset is 100 and its length is min(30, 120 - 100) = 20.
    if (dataSpec.length == -1L || dataSpec.position + dataSpec.length > limit)
    {
      long offset = Math.max(limit, dataSpec.position);
      long offsetLength = dataSpec.length != -1L
          ? Math.min(dataSpec.length, dataSpec.position + dataSpec.length - limit) : -1L;
      tailSpec = new DataSpec(dataSpec.uri, null, offset,
          offset, offsetLength);
    }

    long headLength = 0;
    long tailLength = 0;

    if (headSpec != null)
    {
      headLength = upstream.open(headSpec);
    }

    if (tailSpec != null)
    {
      tailLength = tail.open(tailSpec);
    }

    position = dataSpec.position;

    // An unknown tail length makes the whole length unknown. Otherwise the total is the sum of
    // both parts.
    if (tailLength == -1L)
    {
      return -1L;
    }
    else
    {
      return headLength + tailLength;
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException
  {
    int headRead = 0;
    int tailRead;

    if (position < limit)
    {
      // Caps the request at the bytes left below limit, so upstream never serves data past the
      // boundary.
      tailRead = (int) Math.min(length, limit - position);
      headRead = upstream.read(buffer, offset, tailRead);
      position += headRead;
    }

    // This branch can also run right after a head read that reached limit, so one call may return
    // bytes from both sources.
    if (position >= limit)
    {
      tailRead = tail.read(buffer, offset + headRead, length - headRead);
      if (tailRead == -1)
      {
        // The end of tail reports -1 only when the head gave nothing in this call. Otherwise the
        // head bytes are returned.
        return headRead > 0 ? headRead : -1;
      }
      position += tailRead;
      headRead += tailRead;
    }

    return headRead;
  }

  @Override
  public Uri getUri()
  {
    return uri;
  }

  @Override
  public void close() throws IOException
  {
    upstream.close();
    tail.close();
  }
}
