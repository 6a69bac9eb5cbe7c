/*
 * Describes what a camera supports as sets of option values plus exposure and zoom ranges.
 * isSupported maps an option value to one of these sets, or to every value of its enum, and checks
 * membership. It reads the sets live, so entries added later are seen.
 */
package camera.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.capture.options.AudioChannelMode;
import app.capture.options.AudioEncoder;
import app.capture.options.CameraFacing;
import app.capture.options.CameraId;
import app.capture.options.CaptureMode;
import app.capture.options.FlashMode;
import app.capture.options.GridMode;
import app.capture.options.ImageFormat;
import app.capture.options.OptionCode;
import app.capture.options.PreviewSurfaceType;
import app.capture.options.ToggleState;
import app.capture.options.VideoEncoder;
import app.capture.options.WhiteBalance;
import size.AspectRatio;
import size.TypeInfo;

public abstract class ControlSet {

  /**
   * The sets start empty, so every set-backed option is unsupported until values are added.
   */
  public Set<WhiteBalance> modes = new HashSet<>(5);
  public Set<CameraFacing> facings = new HashSet<>(2);
  public Set<FlashMode> flashes = new HashSet<>(4);
  public Set<ToggleState> sizes = new HashSet<>(2);
  public Set<AspectRatio> videoSizes = new HashSet<>(4);
  public Set<AspectRatio> frameRates = new HashSet<>(3);
  public Set<ImageFormat> autoFocusModes = new HashSet<>(2);
   public Set<Integer> sensors = new HashSet<>(2);
  public Set<TypeInfo> previewSizes = new HashSet<>(15);
  public Set<TypeInfo> pictureSizes = new HashSet<>(5);
  /**
   * These ranges and flags are not read by isSupported.
   */
  public float minExposure, maxExposure;
  public boolean exposureEnabled;
  public boolean tapToFocus;
  public float minZoom, maxZoom;
  public boolean zoomEnabled;

  public final boolean isSupported(OptionCode now) {
    // Types match by exact runtime class. A type with no branch keeps the empty list and is
    // reported unsupported, and a null option throws on getClass.
    Class<? extends OptionCode> type = now.getClass();
    Collection allowed = Collections.emptyList();
      if (type.equals(CameraFacing.class)) {
        allowed = Collections.unmodifiableSet(facings);
      } else if (type.equals(WhiteBalance.class)) {
        allowed = Collections.unmodifiableSet(modes);
      } else if (type.equals(FlashMode.class)) {
        allowed = Collections.unmodifiableSet(flashes);
      } else if (type.equals(ToggleState.class)) {
        allowed = Collections.unmodifiableSet(sizes);
      } else if (type.equals(CameraId.class)) {
        // For these enum types, every declared value counts as supported, whatever the sets hold.
        allowed = Arrays.asList(CameraId.values());
      } else if (type.equals(GridMode.class)) {
        allowed = Arrays.asList(GridMode.values());
      } else if (type.equals(VideoEncoder.class)) {
        allowed = Arrays.asList(VideoEncoder.values());
      } else if (type.equals(AudioEncoder.class)) {
        allowed = Arrays.asList(AudioEncoder.values());
      } else if (type.equals(CaptureMode.class)) {
        allowed = Arrays.asList(CaptureMode.values());
      }  else if (type.equals(AudioChannelMode.class)) {
        allowed = Arrays.asList(AudioChannelMode.values());
      } else if (type.equals(PreviewSurfaceType.class)) {
        allowed = Arrays.asList(PreviewSurfaceType.values());
      } else if (type.equals(ImageFormat.class)) {
        // ImageFormat values are checked against autoFocusModes, the set typed for them.
        allowed = Collections.unmodifiableSet(autoFocusModes);
      }
    // For example, a FlashMode value is supported only if it was added to flashes.
    return allowed.contains(now);
  }
}
