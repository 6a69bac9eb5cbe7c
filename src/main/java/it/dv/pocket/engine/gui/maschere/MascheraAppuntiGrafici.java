/*
 * An activity for drawing graphic notes over an item passed as a serialized Verse, opened through
 * openNotes with the keys that onCreate reads back. Strokes live in MyFingerView. Commit
 * serializes its command list into noteHolder.name and queues a RefreshUiTask, reset empties the
 * drawing and enables commit, and save renders the view into a JPEG report file. The enabled state
 * of the commit button doubles as the unsaved-changes flag read by isSaveEnabled and by the cancel
 * guard.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.actions.CoinInfoLoader;
import app.core.WireReader;
import app.filter.ColorPickerDialog;
import app.model.DataRecord;
import app.model.Verse;
import app.tasks2.ResultRouter;
import app.tasks2.RefreshUiTask;
import app.grid.Glyph;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DiscardGuard;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyFingerView;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MascheraAppuntiGrafici extends BasicMenuActivity implements View.OnClickListener
{
	public MyButton commitButton;
	public MyFingerView fingerView;
	/**
	 * The record whose name field receives the serialized drawing on commit.
	 */
	public DataRecord noteHolder;
	public Verse coin;
	public boolean forWanted;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupActivity(savedInstanceState, R.string.help_graphic_notes, R.layout.maschera_appunti_grafici, true);
		this.fingerView = (MyFingerView)findViewById(R.id.finger);
		// Any failure reading the extras or filling the info label is logged, and the screen keeps
		// going without that information.
		try
		{
			Bundle extra = getIntent().getExtras();
			if (extra != null)
			{
				forWanted = extra.getBoolean("forWanted");
				coin = (Verse)extra.getSerializable("moneta");
				((TextView)findViewById(R.id.infoCoin)).setText(getString(R.string.info_item_appunti_grafici, coin.label, coin.project == null ? "" : coin.project.title,
						coin.chapterNumber > 0 ? " - " + coin.chapterNumber : ""));
				((ThreadPoolExecutor)AppState.executor.value).execute(new CoinInfoLoader(this, 0));
			}
		}
		catch (Exception err)
		{
			AppUtils.logError("Error in MascheraAppuntiGrafici.onCreate", err);
		}
		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		commitButton = (MyButton)findViewById(R.id.btnCommit);
		commitButton.setOnClickListener(this);
		findViewById(R.id.btnColor).setOnClickListener(this);
		findViewById(R.id.btnReset).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		// Commit starts disabled, so a freshly opened screen reports no unsaved changes.
		applySaveEnabled(false);
	} // fine del metodo onCreate

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	} // fine del metodo onConfigurationChanged

	/**
	 * The keys "moneta" and "forWanted" must match those read in onCreate; "nome_nazione" is the
	 * project title, or empty when there is no project.
	 */
	public static void openNotes(Activity activity, Verse coin, boolean forWanted)
	{
		Bundle bundle = new Bundle();

		bundle.putSerializable("moneta", coin);
		bundle.putString("nome_nazione", coin.project == null ? "" : coin.project.title);
		bundle.putBoolean("forWanted", forWanted);
		WireReader.startActivityWithZoom(MascheraAppuntiGrafici.class, bundle, activity);
	} // fine del metodo openNotes

	@Override
	public boolean isSaveEnabled()
	{
		// An enabled commit button means there are unsaved changes.
		return commitButton.isEnabled();
	} // fine del metodo hasUnsavedChanges

	@Override
	public void applySaveEnabled(boolean enabled)
	{
		// In read-only mode the button stays disabled whatever the argument.
		AppUtils.setImageButtonEnabled(commitButton, enabled && !AppConfig.isReadOnly());
	} // fine del metodo applySaveEnabled

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btnAnnulla)
		{
			// The guard is told whether unsaved changes exist, and the screen only closes through
			// doClose.
			new DiscardGuard(this) {
				@Override
				public void doClose() { finish(); }
			}.requestClose(commitButton.isEnabled());
		}
		else if (view.getId() == R.id.btnCommit)
		{
			// serializza i tratti disegnati: "1:larghezza:altezza" seguito da "#comando:colore:punti..." per ogni comando
			String commands;
			List<Glyph> glyphs = fingerView.commands;

			// A null or empty command list stores an empty string, which clears any stored
			// drawing.
			if (glyphs != null && !glyphs.isEmpty())
			{
				// For an 800x600 background and one command with symbol S, colour C and points 10.0,
				// 20.0, the result is "1:800:600#S:C:10.0:20.0".
				StringBuilder builder = new StringBuilder("1:");
				Bitmap background = fingerView.backgroundBitmap;

				// Without a background bitmap the dimensions are written as "0:0".
				if (background != null)
				{
					builder.append(background.getWidth());
					builder.append(':');
					builder.append(fingerView.backgroundBitmap.getHeight());
				}
				else
				{
					builder.append("0:0");
				}
				for (Glyph glyph : fingerView.commands)
				{
					builder.append('#');
					builder.append(glyph.symbol);
					builder.append(':');
					builder.append(glyph.order);
					float[] points = glyph.values;
					// A command with no points (R) is written as symbol and colour only.
					if (points != null)
					{
						for (float point : points)
						{
							builder.append(':');
							builder.append(point);
						}
					}
				}
				commands = builder.toString();
			}
			else
			{
				commands = "";
			}
			noteHolder.name = commands;
			((ThreadPoolExecutor)AppState.executor.value).execute(new RefreshUiTask(this));
		}
		else if (view.getId() == R.id.btnColor)
		{
			// The picker starts from the view's current colour, and its result is handled by
			// ResultRouter.
			ColorPickerDialog colorPicker = new ColorPickerDialog(this, fingerView.getCurrColor(), new ResultRouter(this), false, null);

			colorPicker.dialog.show();
		}
		else if (view.getId() == R.id.btnReset)
		{
			// The view is reloaded with null arguments, and commit is then enabled so the emptied
			// drawing can be stored.
			fingerView.load(null, null, this);
			applySaveEnabled(true);
		}
		else if (view.getId() == R.id.btnSave)
		{
			String extension = ".jpg";
			// The name is rowId, an underscore, a compact timestamp and ".jpg", so rowId 42 gives
			// "42_" followed by the timestamp and ".jpg".
			String fileName = coin.rowId + "_" + AppUtils.dateFormatCompact.format(Calendar.getInstance().getTime()) + extension;
			boolean result = false;

			try
			{
				OutputStream stream = AppUtils.openReportOutputStream("image/jpeg", fileName);

				// A null stream shows the report-path tooltip and returns before the result
				// tooltip.
				if (stream == null)
				{
					TooltipUtility.showTooltip(this, getText(R.string.verify_report_path), 5000L);
					return;
				}
				try
				{
					// The bitmap matches the view's current size, and the view draws itself onto
					// it before JPEG compression at quality 100.
					Bitmap bitmap = Bitmap.createBitmap(fingerView.getWidth(), fingerView.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					fingerView.draw(canvas);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				}
				finally
				{
					// The stream is closed even when rendering fails, and the exception then
					// leaves result false.
					stream.close();
				}
				result = true;
			}
			catch (Exception err)
			{
				// nothing to do
			}
			TooltipUtility.showTooltip(this, result ? String.format(getString(R.string.export_completed), fileName) : getString(R.string.cannot_save_picture),
					5000L);
		}
	} // fine del metodo onClick
} // fine della classe
