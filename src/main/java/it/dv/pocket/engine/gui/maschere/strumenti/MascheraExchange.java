/*
 * Looks up exchange rates for a reference currency on a chosen date and shows them in a table
 * scaled by a quantity. fetchRates checks the reference field and builds the request date. It then
 * hands both values to a PlaceholderItem stored in viewModel.screenLayout. clearConsultation runs
 * when results come back: it reads the static rates and date from AbstractDownloadTask, fills the
 * table and loads the autocomplete with the currency keys. The OK buttons, a date change and
 * picking a suggestion all run fetchRates again, and the config button edits a stored key.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import app.actions.DialogClickListener;
import adapter.ExchangeTableAdapter;
import app.filter.AllowedCharsFilter;
import app.grid.Candidate;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.PlaceholderItem;
import app.util.TintedListAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyAutoCompleteView;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class MascheraExchange extends BasicMenuActivity implements View.OnClickListener, MyDateEditText.DateChangeListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener
{
	public MyAutoCompleteView refValueField;
	public EditText quantityField;
	public MyDateEditText dateField;
	public TableFixHeaders table;
	/**
	 * Applied to the key field in the config dialog, so typed input is checked against these two
	 * character sets.
	 */
	public static final InputFilter[] inputFilters = new InputFilter[] { new AllowedCharsFilter(" _.;-[]?()!=@{}+", ":#|§")};

	/*
	 * CONSULTAZIONE QUOTAZIONI
	 */
	public final void fetchRates(boolean showTooltips)
	{
		// Without a reference value no request is built; a tooltip explains this only when the
		// user started the action.
		if (AppUtils.getAutoCompleteTrimmed(refValueField).length() == 0)
		{
			if (showTooltips)
			{
				TooltipUtility.showTooltip(this, getText(R.string.verify_ref_value), 5000L);
			}
			return;
		}
		String date = AppUtils.getTextViewTrimmed(dateField);
		// Today's date is formatted as dd/MM/yyyy, like the field, so the comparison below can
		// find it.
		String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(Calendar.getInstance().getTime());
		// An empty date or today's date asks for the latest rates; any other date is rebuilt from
		// dd/MM/yyyy as yyyy-MM-dd, which needs the field to hold exactly that format.
		if (date.length() > 0 && !date.equals(today))
		{
			// Converte la data da dd/MM/yyyy a yyyy-MM-dd
			StringBuilder str = new StringBuilder();
			str.append(date.substring(6)).append("-");
			str.append(date.substring(3, 5)).append("-");
			str.append(date.substring(0, 2));
			date = str.toString();
		}
		else
		{
			date = "latest";
		}
		ArrayList<String> parameters = new ArrayList<>();
		parameters.add(AppUtils.getAutoCompleteTrimmed(refValueField));
		parameters.add(date);
		// The reference value comes first and the date second in the parameter list.
		viewModel.screenLayout = new PlaceholderItem(this, 18, false, parameters);
	}

	/*
	 * AVVIO ACTIVITY
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupActivity(savedInstanceState, R.string.help_exchange_rates, R.layout.maschera_exchange, false);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnOk2).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnConfig).setOnClickListener(this);
		table = (TableFixHeaders)findViewById(R.id.tabella);
		refValueField = (MyAutoCompleteView)findViewById(R.id.txtRefValue);
		// Starts from the stored reference currency, and the onCreate call to fetchRates(true)
		// with today's date makes the first request ask for the latest rates.
		refValueField.setText(AppConfig.getSetting("VALUTA_RIFERIMENTO"));
		quantityField = (EditText)findViewById(R.id.txtQuantita);
		quantityField.setText("1");
		dateField = (MyDateEditText)findViewById(R.id.txtData);
		dateField.setDateListener(this);
		findViewById(R.id.btnClearDate).setOnClickListener(this);
		dateField.setDate(Calendar.getInstance());
		fetchRates(true);
		// Keeps the soft keyboard hidden when the screen opens, even though text fields are
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/*
	 * VISUALIZZA RISULTATI
	 */
	@Override
	public void clearConsultation()
	{
		super.clearConsultation();
		if (AbstractDownloadTask.exchangeRates != null)
		{
			table.setVisibility(View.VISIBLE);
			// Parsed in base 10 with 1 as the fallback: "abc" becomes 1 and "007" becomes 7, and
			// the field is rewritten either way.
			int quantity = 1;
			try
			{
				quantity = Integer.parseInt(AppUtils.getTextViewTrimmed(quantityField), 10);
			}
			catch (Exception ignored)
			{
				quantityField.setText("1");
			}
			quantityField.setText(String.valueOf(quantity));
			table.setAdapter(new ExchangeTableAdapter(this, AbstractDownloadTask.exchangeRates, quantity));
			// The field shows the date that AbstractDownloadTask.exchangeDate holds for these
			// rates, which may differ from the date typed in.
			dateField.setText(AbstractDownloadTask.exchangeDate);
			// The suggestions hold the current reference value plus each rate key, sorted
			// together.
			ArrayList<String> list = new ArrayList<>();
			list.add(AppUtils.getAutoCompleteTrimmed(refValueField));
			for (Candidate c : AbstractDownloadTask.exchangeRates)
			{
				list.add(c.key);
			}
			Collections.sort(list);
			refValueField.setAdapter(new TintedListAdapter<>(this, R.layout.spinner_big_layout, list));
			// Listeners are attached only after the list exists, so focus shows the dropdown and a
			// pick runs a new lookup.
			refValueField.setOnFocusChangeListener(this);
			refValueField.setOnItemClickListener(this);
		}
		else
		{
			// With no rates loaded the table is removed from the layout entirely.
			table.setVisibility(View.GONE);
		}
	}

	/*
	 * GESTIONE COMPONENTI WIDGET
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnOk || v.getId() == R.id.btnOk2)
		{
			fetchRates(true);
		}
		else if (v.getId() == R.id.btnClose)
		{
			finish();
		}
		else if (v.getId() == R.id.btnConfig)
		{
			MyEditText input = new MyEditText(this);
			input.setFilters(inputFilters);
			String key = AppConfig.settings.get("EXCHANGE_CONFIG");
			// The dialog starts with the stored key, or empty text if none is stored, and
			// DialogClickListener receives the input field to handle OK.
			input.setText(key == null ? "" : key);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.exchange_enter_fixer_code).setMessage(R.string.exchange_key).setView(input)
					.setPositiveButton(R.string.ok, new DialogClickListener(this, input))
					.setNegativeButton(R.string.cancel, null).show();
		}
		else if (v.getId() == R.id.btnClearDate)
		{
			// Resetting to today makes the next fetchRates ask for the latest rates.
			dateField.setDate(Calendar.getInstance());
		}
	}

	@Override
	public void onDateChanged()
	{
		// Date changes come from the widget rather than a button, so no tooltip is shown if the
		// reference value is empty.
		fetchRates(false);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			try
			{
				refValueField.showDropDown();
			}
			catch (Throwable t)
			{
				AppUtils.logError("MascheraExchange.onFocusChange - Error", t);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		fetchRates(true);
	}
}
