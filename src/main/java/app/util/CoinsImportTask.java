/*
 * Imports coins from a CSV or spreadsheet file. The input comes from a content URI, or else from a
 * cloud path that is first downloaded to a temp file. Each data row is passed to
 * CoinImporter.importCoin along with a grade-parameter set chosen by a running index, and the
 * method tallies successes and errors. Afterwards it writes a plain-text report holding the two
 * counts and the collected messages. Finally it posts the counts, or zeros when no input could be
 * opened, to a BackgroundTask on the shared handler.
 */
package app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;

import app.cloud.CloudAdapter;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Imports coins from a CSV or spreadsheet file, read either from a content URI or from a cloud path,
 * writes an import report and posts the result to a BackgroundTask.
 */
public final class CoinsImportTask implements Runnable {
    public final Uri uri;
    public final MascheraConfig config;
    public final String path;
    /**
     * Elements are read as int[] grade parameters, one per imported row, in order.
     */
    public final List gradeSets;
    public final Boolean includeAll;
    public final Dialog dialog;
    public final ProgressDialog progressDialog;

    public CoinsImportTask(final Uri uri, final MascheraConfig config, final String path, final List gradeSets,
            final Boolean includeAll, final Dialog dialog, final ProgressDialog progressDialog) {
        this.uri = uri;
        this.config = config;
        this.path = path;
        this.gradeSets = gradeSets;
        this.includeAll = includeAll;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Stays null while the import can go ahead; when no input can be opened it is a
        // two-element array of zeros, which skips the import and is posted as zero counts.
        int[] result = null;

        final String fileName = path;
        File file = null;
        boolean isCsv = false;

        InputStream is = null;

        // The URI is tried first. A CSV is detected by the URI text ending in "csv", in any case,
        // and anything else is read as a spreadsheet.
        if (uri != null) {
            try {
                is = AppState.app.getContentResolver().openInputStream(uri);
                isCsv = uri.toString().toLowerCase().endsWith("csv");
            } catch (Exception e) {
                result = new int[2];
                AppUtils.logDebug(AppUtils.resolveAppStrings(config, config.getString(R.string.errorWritingCoinsFile)));
            }
        }

        if ((is == null) && (fileName != null)) {
            try {
                // The suffix is the text after the last dot, with no dot added, so "coins.xls"
                // gives the suffix "xls".
                file = File.createTempFile("temp", fileName.substring(fileName.lastIndexOf('.') + 1));
                CloudAdapter.current.downloadFile(fileName, file);
                isCsv = fileName.toLowerCase().endsWith("csv");
                is = new FileInputStream(file);
                result = null;
            } catch (Throwable t) {
                result = new int[2];
                if ((file != null) && !file.delete()) {
                    AppUtils.logDebug("BackupAdapter - cannot delete the temp import file");
                }
                AppUtils.logDebug(AppUtils.resolveAppStrings(config, config.getString(R.string.errorWritingCoinsFile)));
            }
        }

        if (result == null) {
            // When true, the grade-set index advances on every row and not only on successful
            // imports.
            final boolean overwriteExisting = includeAll;
            int successCount = 0;
            int errorCount = 0;

            // Used when gradeSets is null or every set in it has been used.
            final int[] defaultParams = { 0, 0, 0, 0 };
            final List<String> errors = new ArrayList<>();

            if (isCsv) {
                String line;
                int lineNumber = -1;

                try {
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    int index = 0;
                    Verse.activeSortMode = -1;
                    // read lines
                    while ((line = reader.readLine()) != null) {
                        if (++lineNumber == 0) {
                            // header line
                            continue;
                        }
                        // Fields are separated by ';', and each '?' becomes a newline, so "a?b"
                        // turns into "a", newline, "b". String.split drops trailing empty fields.
                        final String[] data = line.split(";");

                        int j = data.length - 1;
                        while (j >= 0) {
                            data[j] = data[j].replace('?', '\n');
                            --j;
                        }

                        final int[] params;
                        if ((gradeSets != null) && (index < gradeSets.size())) {
                            params = (int[]) gradeSets.get(index);
                        } else {
                            params = defaultParams;
                        }

                        // A positive result counts as a success and a negative one as an error.
                        // Zero is counted as neither.
                        final int importResult = CoinImporter.importCoin(config, data, errors, lineNumber, params);
                        if (importResult > 0) {
                            ++successCount;
                        } else if (importResult < 0) {
                            ++errorCount;
                        }
                        if ((importResult > 0) || overwriteExisting) {
                            ++index;
                        }
                    }
                    reader.close();
                } catch (Throwable t) {
                    // A read failure only shows a tooltip for 5 seconds. Rows imported before it
                    // stay counted and are reported.
                    TooltipUtility.showTooltip(config, AppUtils.resolveAppStrings(config, config.getString(R.string.errorReadingCoinsFile)), 5000);
                } finally {
                    closeQuietly(is);
                }
            } else {
                try {
                    final Workbook workbook = Workbook.getWorkbook(is, new WorkbookSettings());
                    final Sheet worksheet = workbook.getSheet(0);

                    final int colCount = worksheet.getColumns();
                    // This buffer is reused and overwritten for every row. Row 0 is skipped as the
                    // header, and the sheet row index is passed as the line number.
                    final String[] data = new String[colCount];

                    int index = 0;
                    for (int r = 1; r < worksheet.getRows(); ++r) {
                        for (int c = colCount - 1; c >= 0; --c) {
                            data[c] = worksheet.getCell(c, r).getContents();
                        }
                        final int[] params;
                        if ((gradeSets != null) && (index < gradeSets.size())) {
                            params = (int[]) gradeSets.get(index);
                        } else {
                            params = defaultParams;
                        }

                        final int importResult = CoinImporter.importCoin(config, data, errors, r, params);
                        if (importResult > 0) {
                            ++successCount;
                        } else if (importResult < 0) {
                            ++errorCount;
                        }
                        if ((importResult > 0) || overwriteExisting) {
                            ++index;
                        }
                    }
                    workbook.close();
                } catch (Throwable t) {
                    TooltipUtility.showTooltip(config,
                            AppUtils.resolveAppStrings(config, config.getString(R.string.errorReadingCoinsFile)),
                            5000);
                } finally {
                    closeQuietly(is);
                }
            }
            errors.add(0, String.valueOf(errorCount));
            errors.add(0, String.valueOf(successCount));

            // writes a report
            try {
                // The report name is a compact timestamp followed by "_reportImport.txt". If no
                // stream is returned, the report is skipped.
                final OutputStream os = AppUtils.openReportOutputStream("text/plain",
                        AppUtils.dateFormatCompact.format(new Date()) + "_reportImport.txt");

                if (os != null) {
                    // The header ends with the items label, so the success count, written first,
                    // lands on that same line.
                    String message = config.getString(R.string.import_file) + " - " +
                            AppUtils.dateFormatFull.format(new Date()) + '\n' +
                            config.getString(R.string.items) + ": ";

                    os.write(message.getBytes("UTF-8"));

                    for (final String error : errors) {
                        message = error + '\n';
                        os.write(message.getBytes("UTF-8"));
                    }
                    os.close();

                }
            } catch (Exception e) {
                AppUtils.logError("Error in DBAdapter.importFromFile", e);
            }

            // The downloaded temp copy is removed once it has been read. A failed delete is only
            // logged.
            if ((file != null) && !file.delete()) {
                AppUtils.logDebug("BackupAdapter - cannot delete the temp import file");
            }

            // Gives the pair {successCount, errorCount}.
            result = new int[] { Integer.parseInt(errors.get(0)), Integer.parseInt(errors.get(1)) };
        }

        // results of the import
        AppState.lock.handler.post(new BackgroundTask(result, config, dialog, progressDialog));
    }

    /**
     * Ignores null and any error on close. It runs in finally blocks, so the stream is closed even
     * when parsing fails.
     */
    private static void closeQuietly(final InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                // nothing more to do
            }
        }
    }
}
