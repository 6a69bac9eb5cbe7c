/*
 * Finishes a save on the config screen and decides how the saved changes take effect. It compares
 * the screen's twelve colours with fixed AppUtils defaults, and the style spinner with styleIndex.
 * If any of them differ, it pushes all of them to the result loader. It then compares the
 * constructor's setting strings with what AppConfig now holds. A change in any interface setting
 * restarts the screen; otherwise the fields are refilled and a confirmation tooltip is shown.
 */
package app.actions;

import android.content.Intent;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import app.filter.Theme;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * The configuration save task.
 */
public final class ConfigSaveTask implements Runnable {

	@Override
	public final void run() {
		// The style check turns the spinner position into a decimal string, so position 2 matches
		// "2". A null styleIndex always counts as a change.
		MascheraConfig self = config;
		// stile
		if (self.backCCColor != AppUtils.colorSilver //backCC
				|| self.backABColor != AppUtils.colorGrayDark //backAB
				|| self.backTBColor != AppUtils.colorGrayLight //backTB
				|| self.backR1Color != AppUtils.colorCyan //backR1
				|| self.backR2Color != AppUtils.colorSteel //backR2
				|| self.backPPColor != AppUtils.colorDefaultText //backPP
				|| self.frontCCColor != AppUtils.colorBlackThird //frontCC
				|| self.frontABColor != AppUtils.colorWhite //frontAB
				|| self.frontTBColor != AppUtils.colorBlack //frontTB
				|| self.frontR1Color != AppUtils.colorBlackAlt //frontR1
				|| self.frontR2Color != AppUtils.colorBlackSecondary //frontR2
				|| self.frontPPColor != AppUtils.colorWhiteAlt //frontPP
				|| !new StringBuilder("")
					.append(self.styleSpinner.getSelectedItemPosition())
					.toString().equals(styleIndex)) {
			// Arguments go in the order TB, AB, R1, R2, PP, CC for the background colours, then
			// the same order for the foreground colours, followed by the theme looked up from the
			// spinner position.
			AppState.app.resultLoader.applySettings(self.backTBColor, self.backABColor, self.backR1Color,
							self.backR2Color, self.backPPColor, self.backCCColor,
							self.frontTBColor, self.frontABColor, self.frontR1Color,
							self.frontR2Color, self.frontPPColor, self.frontCCColor,
						Theme.getThemeById(self.styleSpinner.getSelectedItemPosition()));
			
		}
		// riavvio se cambiano impostazioni dell'interfaccia
	    if ((locale != null && !locale.equals(AppConfig.getSetting("LOCALE")))
	    		|| (fontScale != null && !fontScale.equals(AppConfig.getSetting("FONT_SCALE")))
				|| (checkSideMenu != null && !checkSideMenu.equals(AppConfig.getSetting("CHECKSIDEMENU")))
				|| (checkBorders != null && !checkBorders.equals(AppConfig.getSetting("CHECKBORDERS")))
				|| (buttonSubtitles != null && !buttonSubtitles.equals(AppConfig.getSetting("BUTTON_SUBTITLES")))
				|| (styleIndex != null && !styleIndex.equals(AppConfig.getSetting("STILE_APP")))
				|| (self.sideMenuCheck.isChecked()
					&& (deskFilter != null && !deskFilter.equals(AppConfig.getSetting("DESK_FILTER"))))
		) {
			// The screen's own intent is reused with extras that ask the new instance to reload
			// its table adapter on tab 0. The current instance is finished before the intent is
			// restarted without animation.
			Intent intent = self.getIntent();
			intent.putExtra("reloadTableAdapter", true);
			intent.putExtra("tab", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			self.finish();
			self.startActivity(intent);
		} else {
			self.fillFields();
			// These are static fields, so resetting them to -1 affects every label, edit text and
			// text button. It happens only when the stored ICON_SCALE differs from iconScale.
			if (iconScale != null && !iconScale.equals(AppConfig.getSetting("ICON_SCALE"))) {
		        MyLabel.iconSize = -1;
		        MyEditText.iconSize = -1;
		        MyTextButton.iconSize = -1;
			}
			// The tooltip stays for 5000 ms.
			TooltipUtility.showTooltip(self, self.getString(R.string.confirm_save_bookmark), 5000L);
		}
	}

	public final MascheraConfig config;
	/**
	 * A null in any of these setting strings skips its own comparison. deskFilter is checked only
	 * while the side-menu box is ticked.
	 */
	public final String styleIndex;
	public final String locale;
	public final String fontScale;
	public final String checkSideMenu;
	public final String checkBorders;
	public final String buttonSubtitles;
	public final String deskFilter;
	public final String iconScale;

	/**
	 * The config screen is kept as config and each setting string is stored as passed.
	 */
	public ConfigSaveTask(
		MascheraConfig pref,
		String styleIndex,
		String locale,
		String fontScale,
		String checkSideMenu,
		String checkBorders,
		String buttonSubtitles,
		String deskFilter,
		String iconScale
	) {
		super();
        this.config = pref;
		this.styleIndex = styleIndex;
		this.locale = locale;
		this.fontScale = fontScale;
		this.checkSideMenu = checkSideMenu;
		this.checkBorders = checkBorders;
		this.buttonSubtitles = buttonSubtitles;
		this.deskFilter = deskFilter;
		this.iconScale = iconScale;
	}
}
