/*
 * Shows an imported spreadsheet as a table, parsing the bytes either as semicolon-separated text
 * lines or as the first sheet of a jxl workbook. Row 0 of the data supplies the headers. Each body
 * cell at (row, column) reads data row row + 1 and field column + 1, so the fixed column -1 shows
 * the first field.
 */
package adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import app.ui.base.AbstractTableAdapter;
import app.ui.tasks.TooltipUtility;

import it.dv.pocket.engine.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportedTableAdapter extends AbstractTableAdapter {

	public List<String[]> csvRows = null;
	public int rowCount;
	public Sheet xlsxSheet = null;

	public ImportedTableAdapter(Activity activity, boolean xlsx, byte[] data) {
		super(activity, -1);

		int columnCount;
		try {
			if (!xlsx) {
				// Bytes are decoded with the platform default charset.
				BufferedReader reader=new BufferedReader(new InputStreamReader( new BufferedInputStream(new ByteArrayInputStream(data))));
				String aLine;
				rowCount = 0;
				csvRows = new ArrayList<String[]>();

				while ((aLine = reader.readLine()) != null) {
					// split drops trailing empty fields, so a line can be shorter than the header;
					// such cells show the error text in getView.
					csvRows.add(aLine.split(";"));
					rowCount++;
				}

				columnCount = csvRows.size() > 0 ? csvRows.get(0).length : 0;
				columnWidths = new int[columnCount];
				// With no lines this get throws, and the catch shows the tooltip.
				headers = csvRows.get(0);

				for (int col = 0; col < columnCount; col++) {
					columnWidths[col] = 150;
				}
				reader.close();

			} else {
				InputStream inputStream=new ByteArrayInputStream(data);
				// Only the first sheet is read; headers come from its row 0.
				xlsxSheet=Workbook.getWorkbook(inputStream, new WorkbookSettings()).getSheet(0);

				columnCount = xlsxSheet.getColumns();
				rowCount = xlsxSheet.getRows();

				headers = new String[columnCount];
				columnWidths = new int[columnCount];

				for (int col = 0; col < columnCount; col++) {
					columnWidths[col] = 150;
					
					headers[col] = xlsxSheet.getCell(col,0).getContents();

				}
			}

		} catch (Throwable ex) {
			// Any parse failure shows the file-reading error for 5000 ms.
			int strign = R.string.errorReadingFile;
			TooltipUtility.showTooltip(activity, activity.getText(strign), 5000L);
		}
		
	}

	@Override
	public int getRowCount() {
		// The header line is not a body row: 10 lines give 9 rows.
		return rowCount - 1;
	}

	@Override
	public void refresh() {
		// Only CSV rows after the header are reversed; a workbook sheet keeps its order.
		if (csvRows != null && csvRows.size() > 1)
			Collections.reverse(csvRows.subList(1, csvRows.size()));
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		// With no data, no view is built.
		if ((xlsxSheet == null) && (csvRows == null || csvRows.size() == 0))
			return null;
		View view;
		if (getItemViewType(row, column) == 0) {
			view = getHeaderView(column, convertView, parent, null);
		} else {
			view = getBodyView(row, convertView, parent);
			RowViewHolder holder = (RowViewHolder) view.getTag();
			try {
				if (xlsxSheet!=null) {
					holder.textView.setText(xlsxSheet.getCell(column+1, row+1).getContents()); 
					
				} else {
					holder.textView.setText(csvRows.get(row + 1)[column + 1]); 
				}
			} catch (Exception ex) {
				holder.textView.setText(activity3.getString(R.string.synch_error));
			}
			holder.textView.setGravity(Gravity.CENTER);
		}
		return view;
	}
}
