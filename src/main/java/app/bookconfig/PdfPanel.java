/*
 * Builds year-range rows for PDF catalogs in a table and reads them back as CatalogEntry objects.
 * Each row holds from/to year fields, the decoded file name with the selected catalog stored as a
 * tag, and a country spinner or an empty label for reset rows. Each row ends with select and
 * remove buttons. The shared userTouched flag is set by onTouch and consumed by the spinner
 * listener. Because of this, only selections the user makes enable saving, and the setSelection
 * calls made while building a row do not.
 */
package app.bookconfig;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.model.Book2;
import app.model.CatalogEntry;
import app.ui.tasks.AppState;
import app.util.AppUtils;
import app.util.CountryListAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Models the layout for Pdf panel in Book Config. activity.
 */
public class PdfPanel implements View.OnTouchListener
{
	/**
	 * Set true by a spinner touch. Cleared when a selection event is handled or when readPdfs
	 * runs.
	 */
	public boolean userTouched;

	// Elements /////////////////////////

	public final MascheraConfig config;

	public TableLayout table;


	// Init /////////////////////////

	public PdfPanel(final MascheraConfig config)
	{
		this.config = config;
	}


	// Events ///////////////////////////

	public void addRow(final String valFrom, final String valTo, final String valFile,
			final boolean isReset, final String valCatal, final String selectedCatalog)
	{
		final TableRow row = config.createRow();

		TextView firstYear;
		// Reset rows get non-editable year fields without the numeric input type or fixed height.
		row.addView(firstYear = config.createTextView(valFrom, AppUtils.getGravityStart(), !isReset));
		if (!isReset)
		{
			firstYear.setInputType(InputType.TYPE_CLASS_NUMBER);
			firstYear.getLayoutParams().height = config.getResources().getDimensionPixelSize(R.dimen.txtview_height);
		}
		firstYear.setHint(R.string.year_from);

		TextView lastYear;
		row.addView(lastYear = config.createTextView(valTo, AppUtils.getGravityStart(), !isReset));
		if (!isReset)
		{
			lastYear.setInputType(InputType.TYPE_CLASS_NUMBER);
			lastYear.getLayoutParams().height = config.getResources().getDimensionPixelSize(R.dimen.txtview_height);
		}
		lastYear.setHint(R.string.year_to);

		String nomeFile = valFile;
		try
		{
			// Names are stored URL-encoded. If decoding fails, the raw value is shown instead.
			nomeFile = URLDecoder.decode(valFile, "UTF-8");
		}
		catch (Exception e)
		{
			AppUtils.logError("PdfConfig - Ex in encoding", e);
		}
		final TextView txtFile = config.createTextView(nomeFile, Gravity.CENTER, false);
		// readPdfs reads this tag back as the entry's catalog.
		txtFile.setTag(R.id.txtNomeFile, selectedCatalog);
		row.addView(txtFile);

		if (isReset)
		{
			row.addView(config.createTextView("", Gravity.END, false));
		}
		else
		{
			// Crea la spinner
			final MySpinner paesi = new MySpinner(config);
			paesi.setAdapter(CountryListAdapter.create(config, true));
			paesi.setSelection(0);
			if (valCatal != null && valCatal.trim().length() > 0)
			{
				// Searches from the last item, so the highest-index item whose sortKey matches
				// wins. With no match, or a blank valCatal, position 0 stays selected.
				for (int i = paesi.getCount() - 1; i >= 0; i--)
				{
					final Book2 comuneTmp = (Book2) paesi.getItemAtPosition(i);
					if (comuneTmp.sortKey.equals(valCatal))
					{
						paesi.setSelection(i);
						break;
					}
				}
			}
			row.addView(paesi);
			paesi.setTag("SPINNER_PDF");
			paesi.setOnTouchListener(this);
			paesi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					if (!userTouched)
						return;

					userTouched = false;
					config.applySaveEnabled(true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					if (!userTouched)
						return;

					userTouched = false;
					config.applySaveEnabled(true);
				}
			});
			paesi.setGravity(Gravity.CENTER);
		}

		row.addView(AppUtils.createIconButton(R.drawable.ics_tool_folder, config, "SELECT_PDF_BUTTON", R.string.select));
		// The remove button's tag tells reset rows apart from ordinary rows.
		row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, config, isReset ? "RESET_PDF_BUTTON" : "DELETE_BUTTON", R.string.remove));

		table.addView(row, AppUtils.tableLayoutParams);

		config.scrollTargetId = R.id.layConfPdfVert;
		table.postDelayed(config, 100);
	}


	// Actions ///////////////////////////

	public List<CatalogEntry> readPdfs() throws Exception
	{
		userTouched = false;
		final List<CatalogEntry> pdfs = new ArrayList<CatalogEntry>();
		// Table rows with index up to start are treated as reset rows. With catalogs enabled, rows
		// 1 and 2 are reset rows. Otherwise no row is.
		final int start = AppState.catalogsEnabled ? 2 : 0;
		for (int i = 1; i < table.getChildCount(); i++)
		{
			final TableRow row = (TableRow) table.getChildAt(i);
			// Child 2 is the file-name label. The cast assumes the view built with editable=false
			// is a MyLabel.
			final String nome = (String) ((MyLabel) row.getChildAt(2)).getText();
			final String tag = (String) row.getChildAt(2).getTag(R.id.txtNomeFile);
			// Only non-reset rows need a name of at least two characters. The error message
			// reports the row's one-based index.
			if (i > start && nome.length() < 2)
				throw new Exception(String.format(config.getString(R.string.verify_catalogs), String.valueOf(i)));

			// Years that are not numbers are left at 0
			int da = 0;
			try { da = Integer.parseInt(AppUtils.getTextViewTrimmed(((TextView) row.getChildAt(0)))); } catch (Exception e) { }
			int a = 0;
			try { a = Integer.parseInt(AppUtils.getTextViewTrimmed(((TextView) row.getChildAt(1)))); } catch (Exception e) { }

			String country = null;
			// Reset rows have a label, not a spinner, at child 3, so they get a null country.
			if (i > start)
			{
				Book2 comOriginal = (Book2) ((MySpinner) row.getChildAt(3)).getSelectedItem();
				country = comOriginal.sortKey;
			}
			// The entry index is the table row index minus one. The reset flag is true exactly for
			// rows at or below start.
			final CatalogEntry pdf = new CatalogEntry(
					i - 1,
					tag,
					nome,
					da,
					a,
					i <= start,
					country);
			pdfs.add(pdf);
		}
		return pdfs;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event)
	{
		if ("SPINNER_PDF".equals(view.getTag()))
			userTouched = true;

		// Returning false lets the spinner still handle the touch and open normally.
		view.performClick();
		return false;
	}
}
