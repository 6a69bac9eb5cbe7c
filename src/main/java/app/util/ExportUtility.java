/*
 * Builds export files in six formats (CSV, Excel, HTML, RTF, PDF, plain text) from Verse records,
 * plus a separate PDF of one page or a whole book drawn from a TileGrid. start keeps the lists and
 * opens the format dialog. A button click picks a CloudAdapter, or null for local output, and
 * queues a LoadPhotoTask on AppState.executor. createExport, called through buildFullExport or
 * createSummaryExport, opens a temporary file under AppUtils.debugDir and writes the header;
 * writeFullRow and writeSummaryRow feed writeRow once per record; closeStream finishes the format,
 * then uploads the file or copies it into the report folder, and deletes it. One TransferState
 * carries all of this, with count holding the format index and mode counting rows.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import app.cloud.AuthHost;
import app.cloud.CloudAdapter;
import app.core.SignalStringCodec;
import app.grid.TileGrid;
import app.images.BitmapLoader;
import app.images.ImageConfig;
import app.model.Book;
import app.model.Book2;
import app.model.Verse;
import app.tasks.PageAdapter;
import app.tasks2.LoadPhotoTask;
import app.ui.tasks.AppState;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.documentfile.provider.DocumentFile;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * Everything here is static, so the dialog, the lists and the PDF font and cell caches are shared
 * by every export in the process.
 */
public class ExportUtility
{
    /**
     * Set by showExportDialog, which also uses the same flag to put "Wanted" into the suggested
     * file name.
     */
    public static boolean wantedMode;
	/**
	 * Set by start, together with coins, before the dialog opens.
	 */
	public static List<Book2> books;
	public static List<Verse> coins;
    /**
     * exportToCloud disables this dialog's controls, so showExportDialog must have run first or
     * that call meets a null dialog.
     */
    public static Dialog dialog;
    /**
     * The position of each name is the format code used by createExport, writeRow and closeStream:
     * 0 CSV, 1 Excel, 2 HTML, 3 RTF, 4 PDF, 5 TXT.
     */
    public static final String[] FORMAT_NAMES = {"CSV", "EXCEL", "HTML", "RTF", "PDF", "TXT"};
    /**
     * Used by writeImageRtf to write each picture byte as two uppercase hex digits.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * All three come from the one base font made in the static block: two 8-point dark gray fonts,
     * plain and bold, and a 14-point bold red title font.
     */
    public static final Font smallFont, smallBoldFont, titleFont;
    /**
     * Filled by makeCell when fromCache is true and keyed by the cell text, so a repeated field
     * name reuses one PdfPCell across rows and across exports.
     */
    public static final Map<String, PdfPCell> textCellCache = new HashMap<String, PdfPCell>();
    /**
     * Shared instances placed into many tables; exportPdfPages copies blankBoldCell before
     * changing its height so the shared cell stays as built here.
     */
    public static final PdfPCell blankCell, blankBoldCell;
    /**
     * One matrix reused by writeImageRtf, which resets it before each scale.
     */
    public static final Matrix scaleMatrix = new Matrix();
	
	/**
	 * Runs once when the class loads, before any font or blank cell is used.
	 */
	static
    {
        BaseFont baseFont = null;
        try
        {
            // Loads the bundled TrueType font with Identity-H encoding and embedding on. On
            // failure the error is logged and the fonts below are built with a null base font.
            baseFont = BaseFont.createFont("assets/fonts/arialuni.ttf", "Identity-H", true);
        }
        catch (Exception e) { AppUtils.logError("ExportUtility.static - Error", e); }
        smallFont = new Font(baseFont, 8.0f, 0, BaseColor.DARK_GRAY);
        smallBoldFont = new Font(baseFont, 8.0f, 1, BaseColor.DARK_GRAY);
        titleFont = new Font(baseFont, 14.0f, 1, BaseColor.RED);
        // Both blank cells use smallFont and differ only in the border, which is 0 and 15.
        blankCell = new PdfPCell(new Phrase(Float.NaN, "", smallFont));
        blankBoldCell = new PdfPCell(new Phrase(Float.NaN, "", smallFont));
        blankCell.setBorder(0);
        blankBoldCell.setBorder(15);
    }

    /**
     * A single instance serves all six backup buttons of the dialog and tells them apart by view
     * id.
     */
    public static class ExportButtonListener implements View.OnClickListener
    {
        public final Activity activity;

        public ExportButtonListener(Activity argActivity)
        {
            this.activity = argActivity;
        }

        @Override
        public void onClick(View v)
        {
            CloudAdapter targetAdapter;
            // The local button passes a null adapter, which closeStream treats as "copy into the
            // report folder".
            if (v.getId() == R.id.btn_backup_local)
            {
                targetAdapter = null;
            }
            else if ((v.getId() == R.id.btn_backup_dropbox)
                  || (v.getId() == R.id.btn_backup_yandex)
                  || (v.getId() == R.id.btn_backup_box)
                  || (v.getId() == R.id.btn_backup_onedrive)
                  || (v.getId() == R.id.btn_backup_amazon))
            {
                // createAdapter picks the service from the button id. A null adapter or a false
                // result from authorize ends the click here; ExportBackupListener, handed to
                // authorize, calls exportToCloud itself when onResult arrives.
                targetAdapter = CloudAdapter.createAdapter(v.getId());
                if ((targetAdapter == null) || (!targetAdapter.authorize(new ExportBackupListener(activity), 5))) return;
            }
            else return;
            exportToCloud(targetAdapter, activity);
        }
    }

    /**
     * Callback host passed to CloudAdapter.authorize; it supplies the activity and starts the
     * export once authorization reports back.
     */
    public static class ExportBackupListener implements AuthHost
    {
        public final Activity activity;

        @Override
        public Activity getActivity()
        {
            return this.activity;
        }

        public ExportBackupListener(Activity argActivity)
        {
            this.activity = argActivity;
        }

        /**
         * requestCode is not checked, so every result leads to an export with the adapter it
         * delivers.
         */
        @Override
        public void onResult(int requestCode, CloudAdapter cloud)
        {
            exportToCloud(cloud, activity);
        }
    }

	/**
	 * Without a report path the method returns before storing the lists or showing anything.
	 */
	public static void start(Activity activity, List<Book2> argBooks, List<Verse> argCoins)
	{
		if (!AppUtils.hasReportPath(activity)) return;
		books = argBooks;
		coins = argCoins;
        showExportDialog(activity, false);
	}

    /**
     * Builds a new dialog on every call and replaces the static reference; the six backup buttons
     * share one listener.
     */
    public static void showExportDialog(final Activity activity, boolean argWantedMode)
    {
        wantedMode = argWantedMode;
        dialog = new Dialog(activity, R.style.PCCDialogTheme);
        dialog.setContentView(R.layout.dialog_export_layout);
        dialog.setTitle(R.string.choose_export_format);
        ((ActionBar)dialog.findViewById(R.id.actionbar)).setTitle(R.string.choose_export_format);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final MySpinner formatSpinner = (MySpinner)dialog.findViewById(R.id.cboFormato);
        final EditText filename = (MyEditText)dialog.findViewById(R.id.txtNomeFile);
        final CheckBox groupCheck = (CheckBox)dialog.findViewById(R.id.chkGroupByCountry);
        // Hidden at first and shown only once the spinner selects a format that supports grouping.
        groupCheck.setVisibility(View.GONE);
        formatSpinner.setAdapter(new TintedListAdapter(activity, R.layout.spinner_big_layout, FORMAT_NAMES));
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Positions above 1 (HTML, RTF, PDF, TXT) show the group check box; for CSV and
                // Excel it is hidden and also unchecked, so grouping is never requested for those
                // two formats. onNothingSelected repeats the same rule.
                groupCheck.setVisibility((formatSpinner.getSelectedItemPosition() > 1)? View.VISIBLE : View.GONE);
                if (formatSpinner.getSelectedItemPosition() < 2) groupCheck.setChecked(false);
            }
            @Override public void onNothingSelected(AdapterView<?> arg0)
            {
                groupCheck.setVisibility((formatSpinner.getSelectedItemPosition() > 1)? View.VISIBLE : View.GONE);
                if (formatSpinner.getSelectedItemPosition() < 2) groupCheck.setChecked(false);
            }
        });
        // The suggested name fills the string resource with "Wanted" or an empty string, then the
        // current date in the compact format.
        filename.setText(activity.getString(R.string.export_filename, (argWantedMode? "Wanted" : ""), AppUtils.dateFormatCompact.format(new Date())));
        filename.setFilters(MascheraFileChooser.FILE_NAME_FILTERS);
        final ExportButtonListener exportListener = new ExportButtonListener(activity);
        dialog.findViewById(R.id.btn_backup_local).setOnClickListener(exportListener);
        dialog.findViewById(R.id.btn_backup_dropbox).setOnClickListener(exportListener);
        dialog.findViewById(R.id.btn_backup_yandex).setOnClickListener(exportListener);
        dialog.findViewById(R.id.btn_backup_box).setOnClickListener(exportListener);
        dialog.findViewById(R.id.btn_backup_onedrive).setOnClickListener(exportListener);
        dialog.findViewById(R.id.btn_backup_amazon).setOnClickListener(exportListener);
        // The close button uses the shared dismiss listener.
        dialog.findViewById(R.id.btn_close).setOnClickListener(DismissClickListener.INSTANCE);
        dialog.show();
    }

    /**
     * adapter may be null for a local export.
     */
    public static void exportToCloud(final CloudAdapter adapter, final Activity activity)
    {
        // Turns off every control in the dialog so another export cannot be started while the
        // queued task runs.
        AppUtils.setChildrenEnabled((ViewGroup)dialog.findViewById(R.id.dialogContainer), false);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(adapter, activity));
    }

	/**
	 * Header order here must match the cell order in writeFullRow, because each value is written
	 * under the header at the same index.
	 */
	public static TransferState buildFullExport(Context context, int format, boolean group, String filename) throws WriteException, IOException, DocumentException
	{
        String[] headers =
        {
                context.getString(R.string.code),
                context.getString(R.string.value),
                context.getString(R.string.year),
                context.getString(R.string.km),
                context.getString(R.string.year_from),
                context.getString(R.string.year_to),
                context.getString(R.string.nominal),
                context.getString(R.string.currency),
                context.getString(R.string.book),
                context.getString(R.string.page),
                context.getString(R.string.row),
                context.getString(R.string.column),
                context.getString(R.string.out_of_date),
                context.getString(R.string.anomalies),
                context.getString(R.string.weight),
                context.getString(R.string.diameter),
                context.getString(R.string.shape),
                context.getString(R.string.border),
                context.getString(R.string.period),
                context.getString(R.string.grading),
                context.getString(R.string.picture_id),
                context.getString(R.string.notes),
                context.getString(R.string.material),
                context.getString(R.string.mint),
                context.getString(R.string.valuations),
                context.getString(R.string.map_code),
                context.getString(R.string.copies),
                context.getString(R.string.rarity),
				context.getString(R.string.mintage),
				context.getString(R.string.month),
				context.getString(R.string.day),
				context.getString(R.string.variant),
				context.getString(R.string.purchase_price),
				context.getString(R.string.authentic),
				context.getString(R.string.bookmark),
				context.getString(R.string.id_for_template)
		};
        // 36 base headers, plus alignment, orientation and serial number when AppState.initialized
        // is true, giving 39. createExport then adds one column per custom field and an ID column.
        String[] allHeaders = new String[(AppState.initialized ? 3 : 0) + 36];
        System.arraycopy(headers, 0, allHeaders, 0, 36);
        if (AppState.initialized)
        {
            allHeaders[36] = context.getString(R.string.alignment);
            allHeaders[37] = context.getString(R.string.orientation);
            allHeaders[38] = context.getString(R.string.serial_number);
        }
        // disableCustom false asks createExport to add the custom field columns; zeroBasedInCustom
        // true adds them and the ID column.
        return createExport(format, group, false, true, allHeaders, filename);
	}
	
	/**
	 * The 23 names here line up one to one with the 23 values that writeSummaryRow builds.
	 */
	public static TransferState createSummaryExport(Context context, int format, boolean group, String filename) throws WriteException, IOException, DocumentException
	{
		String[] names =
        {
                context.getString(R.string.code),
                context.getString(R.string.value),
                context.getString(R.string.km),
                context.getString(R.string.year),
                context.getString(R.string.year_from),
                context.getString(R.string.year_to),
                context.getString(R.string.price) + " 1",
                context.getString(R.string.price) + " 2",
                context.getString(R.string.price) + " 3",
                context.getString(R.string.picture_id),
                context.getString(R.string.taken),
                context.getString(R.string.set),
                context.getString(R.string.notes),
                context.getString(R.string.book),
                context.getString(R.string.page),
                context.getString(R.string.row),
                context.getString(R.string.column),
                context.getString(R.string.month),
                context.getString(R.string.day),
                context.getString(R.string.mint),
                context.getString(R.string.mintage),
                context.getString(R.string.period),
                context.getString(R.string.id_for_template)
        };
        // disableCustom true leaves out the custom field columns, so the file has the 23 names
        // plus ID, 24 columns in all.
        return createExport(format, group, true, true, names, filename);
	}

    /**
     * Returns a TransferState with the open output stream and the header already written, ready
     * for writeRow. TXT is the exception: its header is written later by writeHeader.
     */
    public static TransferState createExport(int format, boolean group, boolean disableCustom, boolean zeroBasedInCustom, String[] customHeaders, String filename) throws WriteException, IOException, DocumentException
    {
        String fileSuffix = "";
        final TransferState state = new TransferState();
        switch(format)
        {
            case 0:
            {
                state.name = "text/csv";
                fileSuffix = ".csv";
                break;
            }
            case 1:
            {
                state.name = "application/vnd.ms-excel";
                fileSuffix = ".xls";
                break;
            }
            case 2:
            {
                state.name = "text/html";
                fileSuffix = ".html";
                break;
            }
            case 3:
            {
                state.name = "application/rtf";
                fileSuffix = ".rtf";
                break;
            }
            case 4:
            {
                state.name = "application/pdf";
                fileSuffix = ".pdf";
                break;
            }
            default:
            {
                state.name = "text/plain";
                fileSuffix = ".txt";
                break;
            }
        }
        // mode starts at 1 for the header row. writeRow increments it before writing, so the first
        // data record goes to Excel row 1 under the header in row 0.
        state.mode = 1;
        // count keeps the format index for writeRow and closeStream. A format outside 0 to 5 gets
        // the text type and suffix here, but those later switches match no case for it.
        state.count = format;
        // Look for the first file name that is not taken yet
        for (int i = 0; ; i++)
        {
            // Tries "name.ext", then "name_1.ext", "name_2.ext" and so on; for example, if
            // Export.csv exists but Export_1.csv does not, the export goes to Export_1.csv. Only
            // the relative name is stored, since closeStream rebuilds the full path from debugDir.
            state.path = filename + (i == 0 ? "" : "_" + i) + fileSuffix;
            File f = new File(AppUtils.debugDir + state.path);
            if (!f.exists())
            {
                state.output = new BufferedOutputStream(new FileOutputStream(f));
                // enabled holds disableCustom. Besides marking the summary layout, the RTF and PDF
                // branches of writeRow pass it as the image loading mode.
                state.enabled = disableCustom;
                // Both callers pass true, so the ID column is always added and custom columns
                // depend on enabled.
                if (zeroBasedInCustom)
                {
                    // Custom field columns followed by the ID column
                    state.names = new String[customHeaders.length + (state.enabled? 0 : FieldRegistry.customFieldCount) + 1];
                    System.arraycopy(customHeaders, 0, state.names, 0, customHeaders.length);
                    if (!state.enabled)
                    {
                        for (int idx = 0; idx < FieldRegistry.customFieldCount; idx++)
                        {
                            // Custom column headers are the custom label, a space and a 1-based
                            // number, joined through the param_param_param resource.
                            state.names[customHeaders.length + idx] = AppState.app.getString(R.string.param_param_param, AppState.app.getString(R.string.custom_label), " ", "" + (idx + 1));
                        }
                    }
                    state.names[state.names.length - 1] = "ID";
                }
                else state.names = customHeaders;
                // done holds the group flag. When true, the HTML, RTF, PDF and TXT branches of
                // writeRow insert a heading row whenever state.message changes.
                state.done = group;
                switch (format)
                {
                    case 0:
                    {
                        // The CSV header is written as UTF-8, with a semicolon after every name
                        // but the last and a newline after the last.
                        for (int j = 0; j < state.names.length - 1; j++)
                        {
                            state.output.write((state.names[j] + ";").getBytes("UTF-8"));
                        }
                        state.output.write((state.names[state.names.length - 1] + "\n").getBytes("UTF-8"));
                        break;
                    }
                    case 1:
                    {
                        // The workbook writes into state.output. state.importReader holds the
                        // single sheet that every header and data cell goes to.
                        state.exportWriter = Workbook.createWorkbook(state.output, new WorkbookSettings());
                        state.importReader = state.exportWriter.createSheet("PocketCollection", 0);
                        WritableFont format2 = new WritableFont
                            (
                                WritableFont.ARIAL, 10,
                                WritableFont.BOLD,
                                false,
                                UnderlineStyle.NO_UNDERLINE, Colour.BLACK,
                                ScriptStyle.NORMAL_SCRIPT
                            );
                        // Header cells are bold 10-point Arial with wrapping; data cells use the
                        // plain wrapping format kept in exportFormat.
                        WritableCellFormat h1 = new WritableCellFormat(format2);
                        h1.setWrap(true);
                        state.exportFormat = new WritableCellFormat();
                        state.exportFormat.setWrap(true);
                        int k = 0;
                        for (String s : state.names)
                        {
                            state.importReader.addCell(new Label(k, 0, s, h1));
                            k++;
                        }
                        break;
                    }
                    case 2:
                    {
                        // Opens the HTML document, the table and its header row; closeStream
                        // writes the closing table, body and html tags.
                        state.output.write
                        (("<html>\n<head>\n<meta charset='utf-8'>\n" +
                            "<style>\n" +
                            "table {\n" +
                            "border-collapse:collapse;\n" +
                            "border-left:1px solid #686868;\n" +
                            "border-right:1px solid #686868;\n" +
                            "font:0.8em/145% 'Trebuchet MS',helvetica,arial,verdana;\n" +
                            "color: #333;\n" +
                            "background-image: -ms-linear-gradient(top left, #FFFFFF 0%, #00A3EF 100%);\n" +
                            "background-image: -moz-linear-gradient(top left, #FFFFFF 0%, #00A3EF 100%);\n" +
                            "background-image: -o-linear-gradient(top left, #FFFFFF 0%, #00A3EF 100%);\n" +
                            "background-image: -webkit-gradient(linear, left top, right bottom, color-stop(0, #FFFFFF), color-stop(1, #00A3EF));\n" +
                            "background-image: -webkit-linear-gradient(top left, #FFFFFF 0%, #00A3EF 100%);\n" +
                            "background-image: linear-gradient(to bottom right, #FFFFFF 0%, #00A3EF 100%);\n" +
                            "}\n" +
                            "td, th {padding:5px;}\n" +
                            "tbody th {white-space: nowrap;}\n" +
                            "</style>\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "<table style='width:100%;border:1px solid black'>\n" +
                            "<tr>").getBytes("UTF-8"));
                        for (String name : state.names) state.output.write(("<th>" + name + "</th>").getBytes("UTF-8"));
                        state.output.write("</tr>\n".getBytes("UTF-8"));
                        break;
                    }
                    case 3:
                    {
                        // The RTF prolog sets landscape paper of 15840 by 12240 twips with
                        // 720-twip margins and a 6-point font size (fs12). Right-to-left locales
                        // add right alignment. The group opened here stays open until closeStream
                        // writes the closing brace.
                        state.output.write
                        (("{\\rtf1\\ansi\\deff0 {\\fonttbl {\\f0 Tahoma;}}" +
                            "{\\colortbl;\\red0\\green0\\blue0;\\red255\\green0\\blue0;}\\landscape\\fs12\\paperw15840\\paperh12240" +
                            "\\margl720\\margr720\\margt720\\margb720\\tx720\\tx1440\\tx2880\\tx5760\n" +
                            (AppUtils.isLeftToRight()? "" : "\\qr")).getBytes("UTF-8"));
                        // Builds the row definition once and keeps it in state.title. The first
                        // cell, for the picture, ends at 2000 twips, and four field cells follow,
                        // each 3000 wider, ending at 5000, 8000, 11000 and 14000.
                        int width = 2000;
                        final StringBuilder b = new StringBuilder("\\trowd\\trautofit1\\trgaph100\\clvertalc\\" + (AppUtils.isLeftToRight()? "ltr" : "rtl") +
                            "row\n\\clbrdrt\\brdrs\\clbrdrl\\brdrs\\clbrdrb\\brdrs\\clbrdrr\\brdrs\\cellx" + width + "\n");
                        for (int j = 1; j < 5; j++)
                        {
                            width += 3000;
                            b.append("\\clbrdrt\\brdrs\\brdrs\\clbrdrb\\brdrs\\clbrdrr\\brdrs\\cellx").append(width).append("\n");
                        }
                        state.title = b.toString();
                        break;
                    }
                    case 4:
                    {
                        // An A4 document with margins of 20, 2, 20 and 2 points, written through
                        // PdfWriter into state.output.
                        state.source = new Document
                        (
                            PageSize.A4, 20, 2, 20, 2
                        );
                        PdfWriter.getInstance(state.source, state.output);
                        state.source.open();
						state.source.addTitle(AppState.app.getString(R.string.app_name));
						state.source.addSubject(AppState.app.getString(R.string.app_name));
                        Paragraph cc = new Paragraph("Export - " + AppUtils.dateFormatSlash.format(new Date()));
                        // Alignment 1 centres the date line, and the empty paragraph that follows
                        // leaves a gap before the table.
                        cc.setAlignment(1);
                        state.source.add(cc);
                        state.source.add(new Paragraph(" "));
                        // A five-column table left incomplete so that writeRow can hand finished
                        // rows to the document in batches. Run direction 2 is left-to-right and 3
                        // is right-to-left.
                        state.session = new PdfPTable(5);
                        state.session.setComplete(false);
                        state.session.setRunDirection(AppUtils.isLeftToRight()? 2 : 3);
                        break;
                    }
                    case 5:
                    {
                        // Column widths start at the header lengths. updateColumnWidths widens
                        // them and writeHeader and writeRow pad to them, so widening must happen
                        // before those calls for the columns to line up.
                        state.sizes = new int[state.names.length];
                        for (int j = 1; j <= state.names.length; j++) state.sizes[j - 1] = state.names[j - 1].length();
                        break;
                    }
                }
                break;
            }
        }
        return state;
    }

    /**
     * book supplies only the first column. The values must stay in the same order as the headers
     * in buildFullExport.
     */
    public static void writeFullRow(final TransferState state, final Verse coin, final Book2 book) throws WriteException, IOException, DocumentException
    {
        String[] cells =
        {
                book.sortKey,
                coin.label,
                String.valueOf(coin.chapterNumber),
                coin.description,
                String.valueOf(coin.yearFrom),
                String.valueOf(coin.yearTo),
                String.valueOf(coin.price),
                coin.code,
                String.valueOf(coin.majorCode),
                String.valueOf(coin.minorCode),
                String.valueOf(coin.subCode),
                String.valueOf(coin.variantCode),
                (coin.flagged? "1" : "0"),
                (coin.anomala? "1" : "0"),
                String.valueOf(coin.weight),
                String.valueOf(coin.diameter),
                String.valueOf(coin.shapeA),
                String.valueOf(coin.shapeB),
                String.valueOf(coin.descriptionId),
                String.valueOf(coin.gradeCode),
                coin.parentId == null ? "" : String.valueOf(coin.parentId),
                coin.remark,
                SignalStringCodec.serializeGroups(coin.materials),
                coin.summary,
                String.valueOf(coin.valuation),
                coin.keyword,
                String.valueOf(coin.issueIndex),
                String.valueOf(coin.rarity),
                String.valueOf(coin.mintage),
                String.valueOf(coin.monthNumber),
                String.valueOf(coin.dayNumber),
				coin.title,
				String.valueOf(coin.purchasePrice),
				(coin.enabled? "1" : "0"),
				coin.reference,
				coin.extraInfo
        };
        // Same size rule as the header array in buildFullExport, so both have 36 or 39 entries.
        String[] allCells = new String[(AppState.initialized ? 3 : 0) + 36];
        System.arraycopy(cells, 0, allCells, 0, 36);
        if (AppState.initialized)
        {
            allCells[36] = (coin.alignment? "1" : "0");
            allCells[37] = "" + coin.orientation;
            allCells[38] = coin.category;
        }
        // right false appends the record's custom slot values, matching the custom columns that
        // createExport added for this layout.
        writeRow(false, true, coin, state, allCells);
    }
	
	/**
	 * text fills the "set" column, and the first column comes from coin.project instead of a book
	 * argument.
	 */
	public static void writeSummaryRow(final TransferState state, final Verse coin, final String text) throws WriteException, IOException, DocumentException
	{
		// right true adds no custom values, matching createSummaryExport, which leaves those
		// columns out.
		writeRow
        (
            true, true, coin, state,
            new String[]
            {
                coin.project.sortKey,
                coin.label,
                coin.description,
				String.valueOf(coin.chapterNumber),
				String.valueOf(coin.yearFrom),
                String.valueOf(coin.yearTo),
				String.valueOf(coin.price),
				String.valueOf(coin.price2),
				String.valueOf(coin.price3),
				coin.parentId == null ? "" : String.valueOf(coin.parentId),
				(coin.anomala? "1" : "0"),
				text,
				coin.remark,
				String.valueOf(coin.majorCode),
				String.valueOf(coin.minorCode),
				String.valueOf(coin.subCode),
				String.valueOf(coin.variantCode),
				String.valueOf(coin.monthNumber),
				String.valueOf(coin.dayNumber),
				coin.summary,
				String.valueOf(coin.mintage),
				String.valueOf(coin.descriptionId),
				coin.extraInfo
            }
        );
	}
	
	/**
	 * With first true, row becomes the full column layout: the given values, the custom slot
	 * values when right is false, and the row id last. coin.slots must then hold at least
	 * FieldRegistry.customFieldCount entries. The RTF, PDF and TXT branches index row and
	 * state.names together, so their lengths must agree.
	 */
	public static void writeRow(boolean right, boolean first, Verse coin, TransferState state, String[] row) throws WriteException, IOException, DocumentException
	{
        if (first)
        {
            // Custom field values followed by the row id
            String[] fullRow = new String[row.length + (right? 0 : FieldRegistry.customFieldCount) + 1];
            System.arraycopy(row, 0, fullRow, 0, row.length);
            if (!right)
            {
                for (int idx = 0; idx < FieldRegistry.customFieldCount; idx++)
                {
                    fullRow[row.length + idx] = coin.slots.get(idx).value;
                }
            }
            fullRow[fullRow.length - 1] = String.valueOf(coin.rowId);
            row = fullRow;
        }
        // Counts data rows after the header. The Excel row index and the PDF batch rule both read
        // this value.
        state.mode++;
		switch (state.count)
		{
            case 0:
            {
                for (int i = 0; i < row.length - 1; i++)
                {
                    // Null values become empty strings and line breaks become '§', so each record
                    // stays on one CSV line.
                    state.output.write(((row[i] == null ? "" : row[i]).replace('\n', '§') + ";").getBytes("UTF-8"));
                }
                state.output.write(((row[row.length - 1] == null ? "" : row[row.length - 1]).replace('\n', '§') + "\n").getBytes("UTF-8"));
                break;
            }
			case 1:
			{
				int k = 0;
                for (String w : row)
                {
                    // Each value goes into the next column of sheet row mode - 1.
                    state.importReader.addCell(new Label(k++, state.mode - 1, w, state.exportFormat));
                }
				break;
			}
			case 2:
			{
				// state.message and state.label are not set by this class. A heading is written
				// for the first row, when folder is still null, and then each time message differs
				// from the previous row's.
				if (state.done && ((state.folder == null) ||
					 !state.folder.equals(state.message)))
				{
					state.output.write("<tr>".getBytes("UTF-8"));
					// The heading cell spans all row.length columns, with the label HTML-encoded
					// and bold.
					state.output.write(new StringBuilder().append
                        ("<td colspan='").append(row.length).append
                        ("'><b>").append(TextUtils.htmlEncode(state.label)).append
                        ("</b></td>").toString().getBytes("UTF-8"));
					state.output.write("</tr>\n".getBytes("UTF-8"));
				}
				state.folder = state.message;
				state.output.write("<tr>".getBytes("UTF-8"));
				for (String w : row)
                {
                    // String.valueOf turns a null value into the text "null" before encoding.
                    state.output.write(("<td>" + TextUtils.htmlEncode(String.valueOf(w)) + "</td>").getBytes("UTF-8"));
                }
				state.output.write("</tr>\n".getBytes("UTF-8"));
				break;
			}
			case 3:
			{
				if (state.done && ((state.folder == null) ||
					 !state.folder.equals(state.message)))
				{
					// The heading row has two cells ending at 2000 and 14000 twips: the group
					// cover picture, looked up by message, and the bold label.
					state.output.write("\\trowd\\trautofit1\\trgaph100\\clvertalc\\".getBytes("UTF-8"));
					state.output.write((AppUtils.isLeftToRight()? "ltr" : "rtl").getBytes("UTF-8"));
					state.output.write
                    (("row\n" +
                        "\\clbrdrt\\brdrs\\clbrdrl\\brdrs\\clbrdrb\\brdrs\\clbrdrr\\brdrs\\cellx2000\n" +
                        "\\clbrdrt\\brdrs\\brdrs\\clbrdrb\\brdrs\\clbrdrr\\brdrs\\cellx14000\n").getBytes("UTF-8"));
					writeImageRtf(false, 0, state.output, state.message);
					state.output.write(("\\fs16\\b ").getBytes("UTF-8"));
					state.output.write(escapeRtf(state.label).getBytes("UTF-8"));
					state.output.write((" \\b0\\fs12\\intbl\\cell\n\\row\n").getBytes("UTF-8"));
				}
                state.folder = state.message;
				// Each record reuses the five-cell row definition from createExport. Its first
				// cell is the record picture, or an empty cell when parentId is null.
				state.output.write(state.title.getBytes("UTF-8"));
                if (coin.parentId != null) writeImageRtf(state.enabled, coin.parentId, state.output, null);
                else state.output.write(" \\cell\n".getBytes("UTF-8"));
                // Fields are split into four nearly equal groups, w = ceil(names.length / 4). With
                // 24 names, w is 6 and cell i holds fields 6i to 6i+5. All four cells are always
                // closed, even when fewer than four groups have fields, so every row fills the
                // template.
                int w = (state.names.length + 3) / 4;
                for (int i = 0; i < 4; i++)
                {
                    for (int j = 0; j < w; j++)
                    {
                        int k = i * w + j;
                        if (k >= state.names.length) break;
                        // Left-to-right output gives a bold name and then the value; right-to-left
                        // output gives the value and then the bold name.
                        if (AppUtils.isLeftToRight())
                        {
                            state.output.write(new StringBuilder().append
                                ("\\b ").append(escapeRtf(state.names[k])).append
                                (" \\b0 ").append(escapeRtf(row[k])).append
                                ("\\par\n").toString().getBytes("UTF-8"));
                        }
                        else
                        {
                            state.output.write(new StringBuilder().append
                                (" ").append(escapeRtf(row[k])).append
                                ("\\b ").append(escapeRtf(state.names[k])).append
                                (" \\b0\\par\n").toString().getBytes("UTF-8"));
                        }
                    }
                    state.output.write("\\intbl\\cell\n".getBytes("UTF-8"));
                }
				state.output.write("\\row\n".getBytes("UTF-8"));
				break;
			}
			case 4:
            {
                PdfPCell cell;
                if (state.done && ((state.folder == null) ||
                    !state.folder.equals(state.message)))
                {
                    state.target = null;
                    try
                    {
                        // The heading image is made 45 wide, and the height keeps the ratio
                        // height/width. For example, a height of 200 and a width of 400 give 22.5. Any failure leaves
                        // target null and falls back to blankCell.
                        state.target = Image.getInstance(ImageConfig.getImageBytes(state.message, 1));
                        state.target.scaleAbsolute(45.0f, state.target.getHeight() * 45.0f / state.target.getWidth());
                    }
                    catch (Exception e) { AppUtils.logError("ExportUtility.exportMoneta.1 - Error", e); }
                    // Without a heading image the shared borderless blank cell takes the first
                    // column. An image cell is centred on black.
                    cell = (state.target == null? blankCell : new PdfPCell(state.target, false));
                    if (state.target != null)
                    {
                        cell.setHorizontalAlignment(1);
                        cell.setVerticalAlignment(5);
                        cell.setBackgroundColor(BaseColor.BLACK);
                    }
                    state.session.addCell(cell);
                    // The group label spans the other four columns, so a heading fills exactly one
                    // five-column row.
                    cell = new PdfPCell(new Phrase(Float.NaN, state.label, titleFont));
                    cell.setColspan(4);
                    cell.setHorizontalAlignment(1);
                    cell.setVerticalAlignment(5);
                    cell.setBackgroundColor(BaseColor.BLACK);
                    state.session.addCell(cell);
                }
                state.folder = state.message;
                Image image = null;
                try
                {
                    // The record picture is scaled to 90 points wide with its ratio kept; for
                    // example, 300 by 200 becomes 90 by 60. Any failure is logged and leaves image
                    // null.
                    byte[] b = BitmapLoader.loadBytes(coin.parentId, state.enabled);
                    if (b != null)
                    {
                        image = Image.getInstance(b);
                        image.scaleAbsolute(90.0f, image.getHeight() * 90.0f / image.getWidth());
                    }
                }
                catch (Exception e) { AppUtils.logError("ExportUtility.exportMoneta.2 - Error", e); }
                cell = image == null? blankCell : new PdfPCell(image, false);
                if (image != null)
                {
                    cell.setHorizontalAlignment(1);
                    cell.setVerticalAlignment(5);
                }
                state.session.addCell(cell);
                // As in RTF, fields are split into four groups of w, each in a nested two-column
                // table of name and value. Names come from the cache in bold and values are built
                // fresh. One picture cell and four group cells make one full row of the outer
                // table.
                int w = (state.names.length + 3) / 4;
                for (int i = 0; i < 4; i++)
                {
                    PdfPTable session = new PdfPTable(2);
                    session.setComplete(false);
                    session.setRunDirection(AppUtils.isLeftToRight()? 2 : 3);
                    for (int j = 0; j < w; j++)
                    {
                        int k = i * w + j;
                        if (k >= state.names.length) break;
                        session.addCell(makeCell(state.names[k], true, false));
                        session.addCell(makeCell(row[k], false, false));
                    }
                    session.setComplete(true);
                    state.session.addCell(new PdfPCell(session));
                }
                // Batches of rows go to the document whenever mode is a multiple of 5. mode
                // reaches 5 after the fourth record, so the first batch holds four records and
                // each later batch holds five. A new incomplete table then takes over.
                if (state.mode % 5 == 0)
                {
                    state.session.setComplete(true);
                    state.source.add(state.session);
                    state.session = new PdfPTable(5);
                    state.session.setComplete(false);
                    state.session.setRunDirection(AppUtils.isLeftToRight()? 2 : 3);
                }
                break;
            }
            case 5:
            {
                if (state.done && ((state.folder == null) ||
                    !state.folder.equals(state.message)))
                {
                    // The TXT heading is the label alone on its own line.
                    state.output.write((state.label + "\n").getBytes("UTF-8"));
                }
                state.folder = state.message;
                // Every column but the last is padded to sizes[i] and followed by a space. The
                // last column is unpadded and ends the line; nulls become empty and line breaks
                // become '§'.
                for (int i = 0; i < row.length - 1; i++)
                {
                    String w = row[i] == null ? "" : row[i];
                    state.output.write((AppUtils.padRightSpaces(w.replace('\n', '§'), state.sizes[i]) + " ").getBytes("UTF-8"));
                }
                String last = row[row.length - 1];
                state.output.write(((last != null ? last : "").replace('\n', '§') + "\n").getBytes("UTF-8"));
                break;
            }
		}
	}
	
	/**
	 * Must be the last call for a state. It finishes the format, then hands the temporary file to
	 * the adapter or to the report folder, and deletes it either way.
	 */
	public static void closeStream(final TransferState state, final CloudAdapter adapter) throws WriteException, IOException, DocumentException
	{
        switch(state.count)
        {
            case 0:
            {
                state.output.close();
                break;
            }
            case 1:
            {
                // The workbook is written and closed before the underlying stream is closed.
                state.exportWriter.write();
                state.exportWriter.close();
                state.output.close();
                break;
            }
            case 2:
            {
                state.output.write("</table>\n</body>\n</html>\n".getBytes("UTF-8"));
                state.output.close();
                break;
            }
            case 3:
            {
                state.output.write("}".getBytes("UTF-8"));
                state.output.close();
                break;
            }
            case 4:
            {
                // Any records since the last batch of five are flushed before the document is
                // closed.
                state.session.setComplete(true);
                state.source.add(state.session);
                state.source.close();
                break;
            }
            case 5:
            {
                state.output.close();
                break;
            }
        }
        // Same location createExport wrote to: debugDir plus the relative name.
        final File file = new File(AppUtils.debugDir + state.path);
        if (adapter != null) adapter.uploadFile(file, state.path);
        else
        {
            // Copy the temporary file into the report folder
            DocumentFile df = AppUtils.findReportFile(state.name, state.path);
            if (df != null)
            {
                state.fileUri = df.getUri();
                final OutputStream os = AppState.app.getContentResolver().openOutputStream(df.getUri());
                final BufferedOutputStream bos = new BufferedOutputStream(os);
                final FileInputStream fis = new FileInputStream(file);
                // Streams the file over in 32 KB chunks and keeps the document Uri in
                // state.fileUri.
                final byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = fis.read(buffer, 0, buffer.length)) > 0)
                {
                    bos.write(buffer, 0, read);
                }
                fis.close();
                bos.close();
            }
        }
        if (!file.delete()) AppUtils.logDebug("ExportUtility.closeStream - Cannot delete the file");
	}
	
	/**
	 * Null becomes an empty string. Backslash and braces get a leading backslash.
	 */
	public static String escapeRtf(String value)
	{
		if (value == null) value = "";
		final StringBuilder escaped = new StringBuilder();
		boolean right = false;
		for (char ch : value.toCharArray())
		{
			if (ch > 0x7e)
          	{
          	    // A character in the Hebrew to Syriac range 0x5D0 to 0x70E marks the text
          	    // right-to-left, so the whole result is wrapped in \rtlch and \ltrch.
          	    if ((ch >= 0x5d0) && (ch <= 0x70e)) right = true;
        		escaped.append("\\u").
          			append(AppUtils.padLeftZeros("" + Integer.parseInt(Integer.toHexString(ch), 16), 4));
            	ch = '?';
          	}
          	else if ((ch == '\\') || (ch == '{') || (ch == '}')) escaped.append('\\');
          	escaped.append(ch);
		}
		if (right)
		{
          	escaped.insert(0, "\\rtlch");
          	escaped.append("\\ltrch");
		}
		return escaped.toString();
	}

    /**
     * Writes the TXT header with the same padding as writeRow, so it should follow the last
     * updateColumnWidths call.
     */
    public static void writeHeader(TransferState state) throws IOException
    {
        for (int i = 0; i < state.names.length - 1; i++)
        {
            state.output.write((AppUtils.padRightSpaces(state.names[i], state.sizes[i]) + " ").getBytes("UTF-8"));
        }
        state.output.write((state.names[state.names.length - 1] + "\n").getBytes("UTF-8"));
    }

    /**
     * Raises each width to the longest value seen so far. row must have no nulls and no more
     * entries than sizes; otherwise length() or the array index throws.
     */
    public static void updateColumnWidths(TransferState state, String[] row)
    {
        for (int j = row.length - 1; j >= 0; j--)
        {
            state.sizes[j] = Math.max(state.sizes[j], row[j].length());
        }
    }

    /**
     * Writes one RTF picture cell. A null roomName loads the record picture at 120 by 90.
     * Otherwise the cover of the room found by name is scaled to 50 pixels wide with its ratio
     * kept; for example, 200 by 100 becomes 50 by 25.
     */
    public static void writeImageRtf(boolean externalMode, long pictureId, BufferedOutputStream output, String roomName)
    {
        try
        {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            Bitmap bitmap;
            if (roomName == null) bitmap = BitmapLoader.loadBitmap(externalMode, pictureId, 120, 90);
            else
            {
                final Bitmap b = GridUtils.findRoomByName(roomName, AppState.app.countries).loadCover(null);
                final int w = b.getWidth();
                final int h = b.getHeight();
                scaleMatrix.reset();
                final float scale = (float) 50 / (float) w;
                scaleMatrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(b, 0, 0, w, h, scaleMatrix, true);
            }
            // The bitmap is re-encoded as JPEG at quality 90 and embedded as a jpegblip picture.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            final byte[] data = os.toByteArray();
            output.write("{\\pict\\jpegblip\n".getBytes("UTF-8"));
            // Picture data written as hexadecimal digits
            int count = 0;
            for (byte b : data)
            {
                int v = b & 0xFF;
                output.write(HEX_DIGITS[v >>> 4]);
                output.write(HEX_DIGITS[v & 15]);
                count += 2;
                // Each line holds 40 hex digits. The first line counts from 0 to 40, and each
                // later line counts from 1 to 41, again 20 bytes.
                if (count >= 40)
                {
                    output.write('\n');
                    count = 1;
                }
            }
            output.write("}\\cell\n".getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            try
            {
            	  // On any failure an empty cell is written instead, so the row keeps its cell
            	  // count.
            	  output.write(" \\cell\n".getBytes("UTF-8"));
            }
            catch (Exception ex) { AppUtils.logError("ExportUtility.writeImageForRtf - Error", e); }
        }
    }

    /**
     * A cached cell is returned for fromCache true, including for empty text. For other empty text
     * one of the shared blank cells is returned. Anything else gets a new cell. Returned cells can
     * be shared, so callers copy them before changing them.
     */
    public static PdfPCell makeCell(String value, boolean fromCache, boolean bold)
    {
        PdfPCell cell = null;

        if (value == null) value = "";
        if (fromCache) cell = textCellCache.get(value);
        else if (value.length() == 0)
        {
            cell = bold? blankBoldCell : blankCell;
        }
        if (cell == null)
        {
            // The font weight follows fromCache, not bold. bold only sets the border to 15, as
            // blankBoldCell does.
            cell = new PdfPCell(new Phrase(Float.NaN, value, fromCache ? smallBoldFont : smallFont));
            cell.setBorder(0);
            cell.setVerticalAlignment(5);
            cell.setRunDirection(AppUtils.isLeftToRight() ? 2 : 3);
            if (bold) cell.setBorder(15);
            // Only cells built with fromCache true are stored, keyed by their text.
            if (fromCache) textCellCache.put(value, cell);
        }
        return cell;
    }

    /**
     * Writes one PDF page per section straight into a report document, with no temporary file. It
     * returns the state with fileUri set, or null after any exception, including a missing report
     * file.
     */
    public static TransferState exportPdfPages(final Activity activity, Book book, boolean displayImages, boolean sintetica, int number)
    {
        try
        {
            // When isEdgePage is true the whole book is printed; otherwise only the page given by
            // number.
            final boolean libro = PageAdapter.isEdgePage(number, book);
            TransferState state = new TransferState();
            state.mode = 1;
            state.count = 4;
            // The name is the book or page resource string, the title, the page number for a
            // single page, and the compact date.
            state.path = activity.getString
                (
                    libro? R.string.book : R.string.page
                ) + "-" + book.title + (libro? "" : "-" + number) + "-" + AppUtils.dateFormatCompact.format(new Date()) + ".pdf";
            DocumentFile df = AppUtils.findReportFile("application/pdf", state.path);
            // A missing report document goes through the catch and gives null.
            if (df == null) throw new Exception();
            state.fileUri = df.getUri();
            state.output = new BufferedOutputStream(activity.getContentResolver().openOutputStream(df.getUri()));
            state.source = new Document
                (
                    PageSize.A4, 20, 2, 20, 2
                );
            PdfWriter.getInstance(state.source, state.output);
            state.source.open();
            state.source.addTitle(AppState.app.getString(R.string.app_name));
            state.source.addSubject(AppState.app.getString(R.string.app_name));
            int i, finalPage;
            if (libro)
            {
                // Left-to-right prints indexes 1 to size, while right-to-left prints 0 to size -
                // 1. With three sections the titles come from sections 0, 1, 2 or from 2, 1, 0.
                i = AppUtils.isLeftToRight()? 1 : 0;
                finalPage = book.sections.size();
                if (!AppUtils.isLeftToRight()) --finalPage;
            }
            else
            {
                i = finalPage = number;
            }
            for (; i <= finalPage; i++)
            {
                final TileGrid grid = PageAdapter.buildLayout(activity, book, null, sintetica, i);
                Paragraph cc = new Paragraph
                (
                    book.title + "\n" + book.sections.get(AppUtils.isLeftToRight()? i - 1 : book.sections.size() - i - 1).text + "\n\n",
                    titleFont
                );
                cc.setAlignment(1);
                state.source.add(cc);
                // Relative widths of 500 / cols give equal columns; with four columns each entry
                // is 125, so captions below are 62.5 points high.
                state.session = new PdfPTable(grid.cols);
                float[] widths = new float[grid.cols];
                int j = grid.cols;
                while (--j >= 0) widths[j] = 500 / (float) grid.cols;
                state.session.setWidths(widths);
                state.session.setComplete(false);
                // Always left-to-right here, unlike the export tables, which follow isLeftToRight.
                state.session.setRunDirection(2);
                for (int row = 0; row < grid.rows; row++)
                {
                    for (int col = 0; col < grid.cols; col++)
                    {
                        PdfPCell cell;
                        if (displayImages)
                        {
                            Image image = null;
                            try
                            {
                                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Tiles are read in row-major order, index cols * row + col. PNG
                                // is lossless, so the quality value has no effect.
                                final Bitmap b = grid.getTileBitmap(grid.cols * row + col);
                                if (b != null)
                                {
                                    b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                    image = Image.getInstance(bos.toByteArray());
                                }
                            }
                            catch (Throwable e)
                            {
                                AppUtils.logError("ExportUtility.printPage - Error", e);
                            }
                            // A missing or failed tile falls back to the shared blankBoldCell with
                            // border 15; a real image is scaled to fit its cell with 4-point
                            // padding.
                            cell = image == null
                                ? blankBoldCell
                                : new PdfPCell(image, true);
                            if (image != null)
                            {
                                cell.setBorder(15);
                                cell.setPadding(4);
                                cell.setHorizontalAlignment(1);
                                cell.setVerticalAlignment(5);
                            }
                        }
                        else
                        {
                            // sintetica picks the first caption of each tile; otherwise the second
                            // one is used.
                            cell = makeCell(grid.captions[grid.cols * row + col][sintetica? 0 : 1].toString(), false, true);
                            // The shared blank cell is copied before setFixedHeight so the shared
                            // instance keeps no fixed height.
                            if (cell == blankBoldCell) cell = new PdfPCell(blankBoldCell);
                            // The caption height is half the width of one column.
                            cell.setFixedHeight(widths[0] / 2);
                        }
                        state.session.addCell(cell);
                    }
                }
                state.session.setComplete(true);
                state.source.add(state.session);
                // Each section's table ends with a page break.
                state.source.newPage();
            }
            state.source.close();
            return state;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
