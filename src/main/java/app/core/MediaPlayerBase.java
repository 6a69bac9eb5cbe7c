/*
 * Declares the contract each media player implements: data source setup, surface and playback
 * control, repeat and track settings, and position, buffering and byte readings. It also adds two
 * static counters shared by every subclass.
 */
package app.core;

import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for media players.
 */
public abstract class MediaPlayerBase
{
  /**
   * This class never changes either counter, and only instanceCount is read here, through
   * getInstanceCount.
   */
  public static final AtomicInteger activeCount = new AtomicInteger(0);
  public static final AtomicInteger instanceCount = new AtomicInteger(0);

  /**
   * Returns the count at the moment of the call, so another thread may change it right after.
   */
  static public int getInstanceCount()
  {
    return instanceCount.get();
  }

  public abstract void setListener(PlayerListener listener);

  public abstract void prepare();

  /**
   * setSurface and setVolume are the only members here declared to throw IOException.
   */
  public abstract void setSurface(Surface surface, boolean playWhenReady) throws IOException;

  public abstract void start();

  public abstract void seekTo(long position);

  public abstract void setVolume(float volume, boolean mute) throws IOException;

  public abstract boolean isPlaying();

  public abstract int getPlaybackState();

  public abstract long getCurrentPosition();

  public abstract long getBufferedPosition();

  public abstract long getDuration();

  public abstract long getTimeShift();

  public abstract long getLiveOffset();

  public abstract long getBufferedBytes();

  public abstract long getTotalBytes();

  public abstract void setDataSource(Uri[] uris, String language);

  /**
   * Takes the same uris and language as setDataSource, plus a ByteBuffer and the play-when-ready
   * flag in one call.
   */
  public abstract void setDataSourceWithBuffer(Uri[] uris, String language, ByteBuffer key, boolean playWhenReady);

  public abstract void setPlayWhenReady(boolean shouldPlay);

  public abstract void setPriority(int priority);

  public abstract void setMuted(boolean isMuted);

  public abstract void setTrackSelection(int trackSelection);

  public abstract void setRepeatMode(int repeatMode);

  public abstract void setRepeatCount(int repeatCount);

  public abstract int getRepeatCount();

  public abstract void setAudioStreamType(int streamType);
}
