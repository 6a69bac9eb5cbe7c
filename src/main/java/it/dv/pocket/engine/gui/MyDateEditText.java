package it.dv.pocket.engine.gui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.DatePicker;

import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Un edittext con un datetimepicker associato per l'inserimento rapido delle date
 */
public class MyDateEditText extends MyEditText implements DatePickerDialog.OnDateSetListener {

	public static interface DateChangeListener {
		void onDateChanged();
	}

	public final DatePickerDialog dataPicker;
	public DateChangeListener dateListener;
	
	public MyDateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

       // costruisce il dialog per la selezione della data
   		dataPicker = new DatePickerDialog(context, R.style.PCCDateDialogTheme, this, 2000, 0, 1);
		// The dialog defaults to the first of January 2000, with months counted from 0. With no
		// key listener the text changes only through the picker or code.
		setKeyListener(null);
	}


	/**
	 * Ritorna la data del widget
	 * @return La data letta dal testo
	 * @throws ParseException
	 */
	public Date getDate() throws ParseException {
		// Throws ParseException for empty or malformed text.
		return AppUtils.dateFormatSlash.parse(AppUtils.getTextViewTrimmed(this));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Builds dd/mm/yyyy with month + 1 because DatePicker months are 0-based. Day 5 with
		// monthOfYear 2 gives "05/03/…".
		StringBuilder sb = new StringBuilder();
		sb.append(AppUtils.padLeftZeros(String.valueOf(dayOfMonth), 2));
		sb.append('/');
		sb.append(AppUtils.padLeftZeros(String.valueOf(monthOfYear + 1), 2));
		sb.append('/');
		sb.append(AppUtils.padLeftZeros(String.valueOf(year), 4));
		this.setText(sb);
		
		//segnalo che la data e' cambiata
		if (dateListener!=null)
			dateListener.onDateChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only down and up return true. Up opens the picker through performClick.
		super.onTouchEvent(ev);

		final int action = ev.getAction();
 
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_UP:
			performClick();
			break;

		default:
			return false;
		}

		return true;
	}


	@Override
	public boolean performClick() {
		super.performClick();

		if (isEnabled()) {
			// scrive la data nel dialog
			try {
				// Expects dd/mm/yyyy: day at 0-1, month at 3-4, year from 6. Empty text resets the
				// picker to its default.
				String date = AppUtils.getTextViewTrimmed(this);
				int year = date.length() > 0 ? Integer.parseInt(date.substring(6)) : 2000;
				int month = date.length() > 0 ? Integer.parseInt(date.substring(3, 5)) - 1 : 0;
				int day = date.length() > 0 ? Integer.parseInt(date.substring(0, 2)) : 1;
				dataPicker.updateDate(year, month, day);
			} catch (Exception e) {
				// Unreadable text is cleared, and the dialog then opens on its previous date.
				this.setText(""); //$NON-NLS-1$
			}

			// visualizza il dialog
			dataPicker.show();
			
			// A disabled view returns false and opens no dialog.
			return true;
		}
		return false;
	}

	/**
	 * Imposta la data passata come testo gg/mm/aaaa
	 * @param data La data da impostare
	 */
	public void setDate(Calendar data) {
		StringBuilder sb = new StringBuilder();
		sb.append(AppUtils.padLeftZeros(String.valueOf(data.get(Calendar.DAY_OF_MONTH)), 2));
		sb.append('/');
		sb.append(AppUtils.padLeftZeros(String.valueOf(data.get(Calendar.MONTH) + 1 ), 2));
		sb.append('/');
		sb.append(AppUtils.padLeftZeros(String.valueOf(data.get(Calendar.YEAR)), 4));
		setText(sb);
	}

	public void setDateListener(DateChangeListener dateListener) {
		this.dateListener = dateListener;
	}
}
