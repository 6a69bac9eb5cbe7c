/*
 * Applies a new theme: it copies the twelve colours into AppUtils' static fields, sets
 * Theme.current, then notifies every registered observer, such as each BasicMenuActivity
 * re-theming its side grid, which then reads the new values.
 */
package app.ui.tasks;

import app.filter.Theme;

import java.util.Observable;

import app.util.AppUtils;

public class SettingsNotifier extends Observable {
    public void applySettings(final int colorGrayLight, final int colorGrayDark, final int colorCyan, final int colorSteel, final int colorDefaultText, final int colorSilver, final int colorBlack, final int colorWhite, final int colorBlackAlt, final int colorBlackSecondary, final int colorWhiteAlt, final int colorBlackThird, final Theme current) {
        AppUtils.colorGrayLight = colorGrayLight;
        AppUtils.colorGrayDark = colorGrayDark;
        AppUtils.colorCyan = colorCyan;
        AppUtils.colorSteel = colorSteel;
        AppUtils.colorDefaultText = colorDefaultText;
        AppUtils.colorSilver = colorSilver;
        AppUtils.colorBlack = colorBlack;
        AppUtils.colorWhite = colorWhite;
        AppUtils.colorBlackAlt = colorBlackAlt;
        AppUtils.colorBlackSecondary = colorBlackSecondary;
        AppUtils.colorWhiteAlt = colorWhiteAlt;
        AppUtils.colorBlackThird = colorBlackThird;
        Theme.current = current;
        // Without setChanged, notifyObservers would return without calling any observer.
        this.setChanged();
        this.notifyObservers();
    }
}
