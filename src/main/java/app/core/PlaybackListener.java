package app.core;

/**
 * Interface for media player callbacks.
 */
public interface PlaybackListener
{
  void onLog(int one, long two, String three);

  void onCounter(int one, long two);
}
