package camera.core;

import com.otaliastudios.cameraview.f_2;

/** Receives camera callbacks; subclasses override what they need. */
public abstract class CameraListener {

  /**
   * Does nothing by default.
   *
   * @param event the delivered value
   */
  public void onEvent(f_2 event){ }
}
