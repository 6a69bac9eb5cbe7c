/*
 * Fills the AbstractDownloadTask contract with no-op behaviour. The constructor passes its
 * arguments to the base class, fill and post-processing do nothing, count methods return 0, and
 * the picture and bitmap methods return null.
 */
package app.util;

import android.graphics.Bitmap;

import app.model.Verse;
import app.ui.tasks.BasicMenuActivity;

import java.util.List;

public class PlaceholderItem extends AbstractDownloadTask {

    public PlaceholderItem(BasicMenuActivity activity, int defaultCountryCode,
                           boolean supportsCountries, List<String> supportedCountryCodes) {
        super(activity, defaultCountryCode, supportsCountries, supportedCountryCodes);
    }

    @Override
    public void fillItem(Verse value, String[] remZoneStamp) {
    }

    @Override
    public void postProcess() {
    }

    @Override
    public int loadItemBitmap(String zone) {
        return 0;
    }

    @Override
    public byte[] downloadPicture(String remZone) {
        return null;
    }

    @Override
    public int downloadCoins(String country) {
        return 0;
    }

    @Override
    public Bitmap buildBitmap(String[] complRemZone) {
        return null;
    }

    @Override
    public int downloadCountries() {
        return 0;
    }
}
