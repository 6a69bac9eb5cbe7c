/*
 * Routes three kinds of user choice to the screen that asked for them: colour picks from the
 * config screen and from the graph-config dialog, and quick-action taps on a slideshow. The
 * constructor overload sets `kind` and stores the screen in `target`, and each callback casts
 * `target` back to that screen. For colour picks, `index` is the resource id of the colour button
 * that opened the picker. A picked colour of 0 is replaced by that slot's default before it is
 * written into the screen's field and painted on the button. For quick actions, `index` is a
 * position that selects a map or an entry of `AppConfig.materialRules`.
 */
package app.actions;

import android.os.Bundle;
import android.widget.ImageButton;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import app.core.WireReader;
import app.filter.ColorPickerDialog;
import app.grid.SearchFilter;
import me.piruin.quickaction.ActionItem;
import app.util.AppConfig;
import app.util.AppUtils;
import app.zoom.ChartColors;
import me.piruin.quickaction.QuickAction;

public final class ConfigItemListener implements ColorPickerDialog.OnColorSelectedListener, QuickAction.OnActionItemClickListener {

	@Override
	public void onColorSelected(final int color) {
		// Only kind 0 is handled as the config screen; any other kind reaches the default branch
		// and is cast to the graph dialog.
		switch (kind) {
		case 0: {
			// mascheraConfig
			MascheraConfig config = (MascheraConfig) target;
			ImageButton button;
			// A picked value of 0 is replaced by a per-slot default before it is stored. For
			// example, 0 chosen from btnColoriBackCC stores AppUtils.colorBackCC in backCCColor
			// and paints that colour on backCCButton.
			int newColor = color;
			if (index == R.id.btnColoriBackCC) {
				if (newColor == 0) {
					newColor = AppUtils.colorBackCC;
				}
				config.backCCColor = newColor;
				button = config.backCCButton;
			} else if (index == R.id.btnColoriBackAB) {
				if (newColor == 0) {
					newColor = AppUtils.colorDark;
				}
				config.backABColor = newColor;
				button = config.backABButton;
			} else if (index == R.id.btnColoriBackTB) {
				if (newColor == 0) {
					newColor = AppUtils.colorLight;
				}
				config.backTBColor = newColor;
				button = config.backTBButton;
			} else if (index == R.id.btnColoriBackR1) {
				if (newColor == 0) {
					newColor = AppUtils.colorMuted;
				}
				config.backR1Color = newColor;
				button = config.backR1Button;
			} else if (index == R.id.btnColoriBackR2) {
				if (newColor == 0) {
					newColor = AppUtils.colorHighlight;
				}
				config.backR2Color = newColor;
				button = config.backR2Button;
			} else if (index == R.id.btnColoriBackPP) {
				if (newColor == 0) {
					newColor = AppUtils.colorAccent;
				}
				config.backPPColor = newColor;
				button = config.backPPButton;
			} else if (index == R.id.btnColoriFrontCC) {
				if (newColor == 0) {
					newColor = AppUtils.colorFrontCC;
				}
				config.frontCCColor = newColor;
				button = config.frontCCButton;
			} else if (index == R.id.btnColoriFrontAB) {
				if (newColor == 0) {
					newColor = AppUtils.colorBackground;
				}
				config.frontABColor = newColor;
				button = config.frontABButton;
			} else if (index == R.id.btnColoriFrontTB) {
				if (newColor == 0) {
					newColor = AppUtils.colorText;
				}
				config.frontTBColor = newColor;
				button = config.frontTBButton;
			} else if (index == R.id.btnColoriFrontR1) {
				if (newColor == 0) {
					newColor = AppUtils.colorShadow;
				}
				config.frontR1Color = newColor;
				button = config.frontR1Button;
			} else if (index == R.id.btnColoriFrontR2) {
				if (newColor == 0) {
					newColor = AppUtils.colorFrontR2;
				}
				config.frontR2Color = newColor;
				button = config.frontR2Button;
			} else if (index == R.id.btnColoriFrontPP) {
				if (newColor == 0) {
					newColor = AppUtils.colorTint;
				}
				config.frontPPColor = newColor;
				button = config.frontPPButton;
			} else {
				config.applySaveEnabled(true);
				return;
			}
			// Repaint the button so it shows the colour now held in the config field.
			button.setBackgroundColor(newColor);
			config.applySaveEnabled(true);
			return;
		}
		default: {
			// mascheraDialogConfigGraph
			MascheraDialogConfigGraph graph = (MascheraDialogConfigGraph) target;
			ImageButton button;
			int newColor = color;
			// Graph colours fall back to ChartColors.palette entries 3, 2, 1 and 0 for Cr, NI, OD
			// and Pr in that order, to ChartColors.defaults[2] for Av, and to -1 for Bk.
			if (index == R.id.btnColCr) {
				if (newColor == 0) {
					newColor = ChartColors.palette[3];
				}
				graph.colorCr = newColor;
				button = graph.colorCrButton;
				button.setBackgroundColor(newColor);
			} else if (index == R.id.btnColNI) {
				if (newColor == 0) {
					newColor = ChartColors.palette[2];
				}
				graph.colorNi = newColor;
				button = graph.colorNiButton;
				button.setBackgroundColor(newColor);
			} else if (index == R.id.btnColOD) {
				if (newColor == 0) {
					newColor = ChartColors.palette[1];
				}
				graph.colorOd = newColor;
				button = graph.colorOdButton;
				button.setBackgroundColor(newColor);
			} else if (index == R.id.btnColPr) {
				if (newColor == 0) {
					newColor = ChartColors.palette[0];
				}
				graph.colorPr = newColor;
				button = graph.colorPrButton;
				button.setBackgroundColor(newColor);
			} else if (index == R.id.btnColAv) {
				if (newColor == 0) {
					newColor = ChartColors.defaults[2];
				}
				graph.colorAv = newColor;
				button = graph.colorAvButton;
				button.setBackgroundColor(newColor);
			} else if (index == R.id.btnColBk) {
				if (newColor == 0) {
					newColor = -1;
				}
				graph.colorBk = newColor;
				button = graph.colorBkButton;
				button.setBackgroundColor(newColor);
			}
			// Whichever button matched, the save button is enabled again unless the app is in
			// read-only mode.
			AppUtils.setImageButtonEnabled(graph.saveButton, !AppConfig.isReadOnly());
		}
		}
	}

	// mascheraSlideShow

	@Override
	public void onItemClick(final ActionItem actionItem) {
		// actionId 0 does nothing. Action 1 opens the map at position index. Action 2 opens the
		// page screen for the book number of materialRules[index]. Any other id opens a
		// search-based screen for that book.
		MascheraSlideShow self = (MascheraSlideShow) target;
		Bundle data = new Bundle();
		Class<?> targetClass;
		switch(actionItem.actionId) {
			case 0 :
				break;
			case 1 :
				data.putInt("posMappa", index);
				targetClass = MascheraMappa.class;
				WireReader.startActivityWithZoom(targetClass, data, self);
				break;
			case 2 :
				data.putInt("volume", AppConfig.materialRules.get(index).bookNumber);
				targetClass = MascheraPagina.class;
				WireReader.startActivityWithZoom(targetClass, data, self);
				break;
			default :
				// The book number of the rule at index is the only argument here taken from app
				// state. The filter and the same book number both go into the extras bundle.
				SearchFilter _filter = new SearchFilter(null, 0,
						-100000, null, 0, -100000.0,
						0, 0.0, 0, 0.0, 0, 0, 0, 0, 0, null, null, null, 0, 0, 0,
						0, 0, null, null, null, 0, false, 0, 0,
						AppConfig.materialRules.get(index).bookNumber,
						-100000, null, 0, 0);
				data.putParcelable("criterioRicerca", _filter);
				data.putInt("volume", AppConfig.materialRules.get(index).bookNumber);
				// Action 3 opens the slideshow screen, 4 opens the grid, and any higher id opens
				// the tables screen. All three receive the same bundle.
				switch (actionItem.actionId) {
				case 3:
					targetClass = MascheraSlideShow.class;
					break;
				case 4:
					targetClass = MascheraGriglia.class;
					break;
				default:
					targetClass = MascheraTabelle.class;
				}
				WireReader.startActivityWithZoom(targetClass, data, self);
		}
	}

	/**
	 * Set by the constructor: 0 for the config screen, 1 for the graph dialog, 2 for the
	 * slideshow.
	 */
	public final int kind;
	public final Object target;
	/**
	 * A colour button's resource id, or a list position for the slideshow actions.
	 */
	public final int index;

	/**
	 * Each overload fixes kind, so kind always matches the real type of target that the callbacks
	 * cast to.
	 */
	public ConfigItemListener(MascheraConfig target, int index) {
		super();
		this.kind = 0;
		this.target = target;
		this.index = index;
	}

	public ConfigItemListener(MascheraDialogConfigGraph target, int index) {
		super();
		this.kind = 1;
		this.target = target;
		this.index = index;
	}

	public ConfigItemListener(MascheraSlideShow target, int index) {
		super();
		this.kind = 2;
		this.target = target;
		this.index = index;
	}
}
