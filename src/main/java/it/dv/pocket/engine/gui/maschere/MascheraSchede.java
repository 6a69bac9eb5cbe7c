/*
 * Shows the files attached to a Book2 passed as "nazione", or, when none is passed, one exported
 * file read from a URI. showContent picks a viewer by file extension: a fixed-header table for
 * XLS/CSV, a PDF page view for PDF, and a WebView for everything else. Spinner choices and the
 * verso toggle go through selectFile, which displays the file and records it in selected, and the
 * default and delete buttons then act on that record. The WebView serves page images whose
 * addresses start with img:## from BitmapLoader instead of loading them.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.actions.BookmarkUpdateTask;
import app.images.BitmapLoader;
import app.model.Book2;
import app.model.Lookup;
import app.core.WireReader;
import app.pdfrender.PdfAdapter;
import app.pdfview.PdfPageView;
import app.printing.DocumentPrinter;
import app.tasks2.CallbackDispatcher;
import app.tasks2.LoadPhotoTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.DialogClickHandler;

import adapter.ImportedTableAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class MascheraSchede extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		android.view.View.OnTouchListener {

	public static final int DEFAULT_CODE = 0;

	public TableFixHeaders excelTable;
	public WebView htmlView;
	public RelativeLayout pdfContainer;
	public PdfPageView pdfViewer;
	public MySpinner fileSpinner;
	public View htmlBar;
	public MyCheckButton versoCheck;
	public Book2 nation;
	public List<Lookup> files;

	/**
	 * Set only by selectFile, and reset to null after the exported file is shown; the default and
	 * delete buttons do nothing while it is null.
	 */
	public Lookup selected = null;
	/**
	 * Set by onTouch, so that onItemSelected reacts only to selections that follow a touch on the
	 * spinner.
	 */
	public boolean touched;

	/**
	 * Registered only in book mode, with results handed to CallbackDispatcher; btnAdd, which
	 * launches it, is hidden in exported-file mode.
	 */
	public ActivityResultLauncher<Intent> fileChooser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_country_files, R.layout.maschera_files_nazione, true);

		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnSamples).setOnClickListener(this);

		MyButton btnAdd = (MyButton) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);

		MyButton btnDel = (MyButton) findViewById(R.id.btnDelete);
		btnDel.setOnClickListener(this);

		htmlBar = findViewById(R.id.htmlBar);
		MyButton btnDef = (MyButton) findViewById(R.id.btnDocumentoDef);
		btnDef.setOnClickListener(this);
		excelTable = (TableFixHeaders) findViewById(R.id.contentExcel);
		htmlView = (WebView) findViewById(R.id.contentHtml);
		htmlView.setBackgroundColor(Color.TRANSPARENT);

		WebSettings webSettings = htmlView.getSettings();
		webSettings.setBuiltInZoomControls(true);

		htmlView.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

				// images referenced in the page as img:##name##
				if (request.getUrl().toString().startsWith("img:##")) {
					try {
						final String folderAndSubsetMarker = "##";
						String urlInfo = request.getUrl().toString();
						int separatorA = urlInfo.indexOf(folderAndSubsetMarker);
						String urlClean = urlInfo.substring(separatorA + folderAndSubsetMarker.length());
						int separatorB = urlClean.indexOf(folderAndSubsetMarker);
						String imageName = urlClean.substring(0, separatorB);

						byte[] result = BitmapLoader.loadImageBytes(imageName,
								AppState.pageCount == 1 ? 3
										: versoCheck.checked ? 1
												: 2);
						return new WebResourceResponse("image/jpeg", "utf-8", new ByteArrayInputStream(result));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return super.shouldInterceptRequest(view, request);
			}
		});

		findViewById(R.id.btnPrint).setOnClickListener(this);
		findViewById(R.id.btnExport).setOnClickListener(this);

		versoCheck = (MyCheckButton) findViewById(R.id.chkVerso);
		versoCheck.setOnClickListener(this);
		versoCheck.setChecked(true);
		// The verso box starts checked and is shown only when pageCount is 2.
		versoCheck.setVisibility(AppState.pageCount == 2 ? View.VISIBLE : View.GONE);

		pdfContainer = (RelativeLayout) findViewById(R.id.contentPdf);
		fileSpinner = (MySpinner) findViewById(R.id.cboFile);
		fileSpinner.setOnItemSelectedListener(this);
		fileSpinner.setOnTouchListener(this);

		ImageView flag = (ImageView) findViewById(R.id.imgFlag1);
		TextView text = (TextView) findViewById(R.id.txtNazione);
		Bundle extras = getIntent().getExtras();
		// A null nation selects exported-file mode in the else branch.
		nation = extras == null ? null : (Book2) extras.getSerializable("nazione");

		if (nation != null) {
			text.setGravity(AppUtils.getGravityStart());
			text.setText(
					AppUtils.fromHtmlText("<span style='text-align:" + (AppUtils.isLeftToRight() ? "ltr" : "rtl")
							+ "'><small>" + nation.title + "<br>" + nation.sortKey + "</small></span>"));

			try {
				flag.setImageBitmap(AppUtils.getFlagBitmap(nation.sortKey));
			} catch (Throwable e) {
				flag.setImageBitmap(null);
			}

			((ThreadPoolExecutor) AppState.executor.value).execute(new BookmarkUpdateTask(this, 0));
			fileChooser = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
					new CallbackDispatcher(this));
		} else {
			setTitle(getString(R.string.export_file).toUpperCase(Locale.getDefault()));
			helpResId = R.string.help_file_exported;
			btnAdd.setVisibility(View.GONE);
			btnDel.setVisibility(View.GONE);
			btnDef.setVisibility(View.GONE);
			fileSpinner.setVisibility(View.GONE);
			flag.setVisibility(View.GONE);

			Uri uri = extras == null ? null : Uri.parse(extras.getString("URI_EXPORTED_FILE"));
			if (uri != null) {
				try {
					InputStream is = getContentResolver().openInputStream(uri);
					// A null stream is turned into an exception so that it shows the same error
					// page as a failed read.
					if (is != null)
						showContent(uri.toString(), AppUtils.readAllBytes(is));
					else
						throw new Exception();

					selected = null;
				} catch (Exception iex) {
					htmlView.loadDataWithBaseURL("file:///android_res/drawable/",
							MascheraDialogHelp.buildHtmlStyle() + getString(R.string.errorReadingFile), "text/html",
							"utf-8", null);
					htmlView.setVisibility(View.VISIBLE);
					htmlBar.setVisibility(View.GONE);
				}

				// file name after the last encoded path separator, or else after the last plain one
				String uriText = uri.toString();
				// For ".../a%2Fb%2Freport.pdf", sepIndex points at the last %2F and the label
				// becomes "report.pdf"; without %2F, the text after the last '/' is used.
				int sepIndex = uriText.lastIndexOf("%2F");
				text.setText(sepIndex >= 0 ? uriText.substring(sepIndex + 3)
						: uriText.substring(uriText.lastIndexOf('/') + 1));
			} else {
				htmlView.loadDataWithBaseURL("file:///android_res/drawable/",
						MascheraDialogHelp.buildHtmlStyle() + getString(R.string.errorReadingFile), "text/html",
						"utf-8", null);
				htmlView.setVisibility(View.VISIBLE);
				htmlBar.setVisibility(View.GONE);
			}
		}
	}

	public static void launch(Activity launcher, Book2 book, Uri uri) {
		Bundle params = new Bundle();
		params.putString("URI_EXPORTED_FILE", uri == null ? null : uri.toString());
		params.putSerializable("nazione", book);
		WireReader.startActivityWithZoom(MascheraSchede.class, params, launcher);
	}

	/**
	 * Releases any earlier PDF adapter, hides all four content views and the HTML bar, then shows
	 * only the one that matches the extension.
	 */
	public final void showContent(String fileName, byte[] data) {
		try {
			if (pdfViewer != null && pdfViewer.getAdapter() != null) {
				try {
					((PdfAdapter) pdfViewer.getAdapter()).clear();
				} catch (Exception e) {
					AppUtils.logError("PdfViewer already closed", e);
				}
			}

			// Upper-casing makes the extension tests ignore case, so "report.Pdf" is matched as
			// PDF.
			fileName = fileName.toUpperCase(Locale.getDefault());

			excelTable.setVisibility(View.GONE);
			htmlView.setVisibility(View.GONE);
			pdfContainer.setVisibility(View.GONE);
			htmlBar.setVisibility(View.GONE);

			if (fileName.endsWith("XLS") || fileName.endsWith("CSV")) {
				// The boolean tells the adapter whether the bytes are XLS (true) or CSV (false).
				excelTable.setAdapter(new ImportedTableAdapter(this, fileName.endsWith("XLS"), data));
				excelTable.setVisibility(View.VISIBLE);
			} else if (fileName.endsWith("PDF")) {
				pdfContainer.removeAllViews();
				pdfViewer = new PdfPageView(this, data);
				pdfContainer.addView(pdfViewer);
				pdfContainer.setVisibility(View.VISIBLE);
			} else {
				String mymeType = "";
				htmlView.getSettings().setDefaultTextEncodingName("utf-8");

				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);

				if (fileName.endsWith(".HTML") || fileName.endsWith(".HTM"))
					mymeType = "text/html; charset=utf-8";
				else if (fileName.endsWith(".TXT"))
					mymeType = "text/plain";
				else if (fileName.endsWith(".JPG"))
					mymeType = "image/jpeg";
				else if (fileName.endsWith(".PNG"))
					mymeType = "image/png";
				else if (fileName.endsWith(".GIF"))
					mymeType = "image/gif";
				else if (fileName.endsWith(".XML"))
					mymeType = "text/xml";

				// The bytes are sent as base64 so that binary images and non-ASCII text pass
				// through loadData unchanged.
				String base64 = Base64.encodeToString(AppUtils.readAllBytes(byteStream), Base64.DEFAULT);
				htmlView.loadData(base64, mymeType, "base64");
				htmlView.setVisibility(View.VISIBLE);
				// The HTML bar appears only for .HTML and .HTM files.
				htmlBar.setVisibility(fileName.endsWith(".HTML") || fileName.endsWith(".HTM") ? View.VISIBLE : View.GONE);
			}
		} catch (Throwable th) {
			// Any failure leaves every content view hidden and shows a 10-second tooltip.
			TooltipUtility.showTooltip(this, getText(R.string.errorReadingFile), 10000L);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnClose)
			finish();
		else if (view.getId() == R.id.btnSamples) {
			if (!AppUtils.hasReportPath(this))
				return;

			// Runs only when a report path is available; the result of createFilter is kept in
			// viewModel.screenLayout.
			viewModel.screenLayout = AppState.app.createFilter(this, 20, false, null);
		} else if (view.getId() == R.id.btnDocumentoDef) {
			if (selected == null)
				return;
			// The book is found again by sortKey in the app's country list, its lastOpened is set
			// to the selected file's key, and LoadPhotoTask then runs on the shared executor.
			Book2 book = GridUtils.findRoomByName(nation.sortKey, AppState.app.countries);
			book.lastOpened = selected.key;

			((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(this, book));
		} else if (view.getId() == R.id.btnAnnulla)
			finish();
		else if (view.getId() == R.id.chkVerso) {
			// Redisplays the current spinner item so that embedded img:## images are fetched again
			// with the new verso mode.
			if (files != null)
				selectFile(files.get(fileSpinner.getSelectedItemPosition()));
		} else if (view.getId() == R.id.btnExport) {
			if (!AppUtils.hasReportPath(this))
				return;

			if (files == null)
				return;

			// Writes the raw payload of the spinner's current item under its display name,
			// declared as text/html whatever its real type. The stream is closed in finally, and a
			// null stream is reported like a write error.
			Lookup foto = files.get(fileSpinner.getSelectedItemPosition());
			try {
				OutputStream os = AppUtils.openReportOutputStream("text/html", foto.displayName);

				if (os != null) {
					try {
						os.write(foto.payload);
					} finally {
						os.close();
					}
				} else {
					throw new Exception("OutputStream null");
				}

				String msg = String.format(getString(R.string.template_saved), foto.displayName);
				msg = AppUtils.resolveAppStrings(this, msg);

				TooltipUtility.showTooltip(this, msg, 10000L);
			} catch (Exception ex) {
				TooltipUtility.showTooltip(this, AppUtils.resolveAppStrings(this, getString(R.string.errorWritingCoinsFile)), 10000L);
				AppUtils.logError("Error in MascheraSchede.btnExport:", ex);
			}
		} else if (view.getId() == R.id.btnPrint) {
			if (!AppUtils.hasReportPath(this))
				return;

			try {
				DocumentPrinter ph = new DocumentPrinter(this);
				// Prints whatever the WebView is showing at that moment.
				ph.printDocument(htmlView.createPrintDocumentAdapter(getString(R.string.app_name)));
			} catch (Exception ex) {
				TooltipUtility.showTooltip(this, AppUtils.resolveAppStrings(this, getString(R.string.errorWritingCoinsFile)), 10000L);
				AppUtils.logError("Error in MascheraSchede.btnPrint:", ex);
			}
		} else if (view.getId() == R.id.btnAdd) {
			Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
			fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
			fileIntent.setType("text/*");

			fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "text/*", "image/gif", "image/png", "image/jpeg",
					"application/vnd.ms-excel", "application/pdf" });

			fileChooser.launch(fileIntent, null);
		} else if (view.getId() == R.id.btnDelete) {
			if (selected == null)
				return;

			// Deletion happens only through DialogClickHandler on "yes"; "no" just closes the
			// dialog.
			new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_set)
					.setPositiveButton(R.string.yes, new DialogClickHandler(this))
					.setNegativeButton(R.string.no, null).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (touched) {
			// The flag is cleared first, so a later selection that is not preceded by a touch is
			// ignored.
			touched = false;
			selectFile(files.get(fileSpinner.getSelectedItemPosition()));
		}
	}

	public final void selectFile(Lookup file) {
		showContent(file.displayName, file.payload);
		// selected is recorded even if showContent failed, since showContent catches its own
		// errors.
		selected = file;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the PDF adapter on destroy releases the document; a failure is only logged.
		if (pdfViewer != null && pdfViewer.getAdapter() != null) {
			try {
				((PdfAdapter) pdfViewer.getAdapter()).clear();
			} catch (Exception e) {
				AppUtils.logError("PdfViewer already closed", e);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On ACTION_UP the touch also fires performClick for accessibility, and returning false
		// lets the spinner still handle the touch itself.
		if (event.getAction() == MotionEvent.ACTION_UP)
			view.performClick();

		touched = true;
		return false;
	}
}
