/*
 * Supplies one of several values through get(), chosen by which constructor ran: each constructor
 * records a kind code with its argument, and get() switches on that code. Kind 0 turns the format
 * name held by a ResponseForwarder into an x_2 constant, kind 1 returns the shared SdkInfo
 * identifier, kind 2 asks the held ad view for its v0() value, and kind 3 falls through to null.
 */
package app.ads.factory;

import com.google.android.gms.internal.ads.f2_2;

import java.util.Objects;

import app.core.AdViewHolder;
import app.core.InstanceFactory;
import app.core.PlaceholderModule;
import app.core.SdkInfo;
import app.core.SdkInfoModule;

public final class AdConfigProvider implements InstanceFactory {
  public final int kind;

  public final Object source;

  public AdConfigProvider(ResponseForwarder source) {
    this.kind = 0;
    this.source = source;
  }

  public AdConfigProvider(SdkInfoModule source) {
    this.kind = 1;
    this.source = source;
  }

  public AdConfigProvider(AdViewHolder source) {
    this.kind = 2;
    this.source = source;
  }

  public AdConfigProvider(PlaceholderModule source) {
    this.kind = 3;
    this.source = source;
  }

  @Override
  public Object get() {
    switch (kind) {
      case 0:
        // Maps the ad format name to its initiator type
        String adType = (String) ((ResponseForwarder) source).callback;
        int intType = -1;
        switch (adType) {
          case "BANNER":
            intType = 0;
            break;
          case "INTERSTITIAL":
            intType = 1;
            break;
          case "NATIVE":
            intType = 2;
            break;
          case "REWARDED":
            intType = 3;
            break;
        }
        // Unrecognised names leave intType at -1, so for example "APP_OPEN" yields
        // AD_INITIATER_UNSPECIFIED.
        switch (intType) {
          case 0:
            return com.google.android.gms.internal.ads.x_2.BANNER;
          case 1:
            return com.google.android.gms.internal.ads.x_2.INTERSTITIAL;
          case 2:
            return com.google.android.gms.internal.ads.x_2.AD_LOADER;
          case 3:
            return com.google.android.gms.internal.ads.x_2.REWARD_BASED_VIDEO_AD;
          default:
            return com.google.android.gms.internal.ads.x_2.AD_INITIATER_UNSPECIFIED;
        }
      case 1:
        // Ignores source and reads the static SdkInfo.current; a null identifier throws with this
        // message.
        return Objects.requireNonNull(SdkInfo.current.identifier, "Cannot return null from a non-@Nullable @Provides method");
      case 2:
        f2_2 h4 = (f2_2) ((AdViewHolder) source).adView;
        return h4 != null
                ? h4.v0()
                : null;
      default:
        return null;
    }
  }
}
