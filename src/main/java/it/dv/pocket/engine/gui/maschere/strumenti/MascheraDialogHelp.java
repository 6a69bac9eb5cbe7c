/*
 * Shows the app's help page for a given resource together with FAQ, news, forum, feedback and
 * PDF-export actions, all inside one WebView. The visibility of the FAQ, news, forum and PDF
 * buttons is the screen's mode state. onStart makes all four visible for the help page, and each
 * action hides the button for the content now shown. onKeyDown reads that state to decide whether
 * Back moves back in the forum, returns to the help page or closes the screen. Local HTML goes
 * through loadDataWithBaseURL with buildHtmlStyle prepended, while remote pages go through
 * loadPage.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.filter.Theme;
import app.core.WireReader;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;
import app.util.HelpExportPdf;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;

@SuppressLint("SetJavaScriptEnabled")
public class MascheraDialogHelp extends BasicMenuActivity implements View.OnClickListener
{
	public View faqButton;
	public View newsButton;
	public View forumButton;
	public View downloadPdfButton;
	public WebView webView;

	/*
	 * GESTIONE MENU
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.closeButton)
		{
			finish();
		}
		else if (v.getId() == R.id.faqButton)
		{
			// The base URL points at the app's drawable resources, so image references inside the
			// help strings resolve locally.
			webView.loadDataWithBaseURL("file:///android_res/drawable/", buildHtmlStyle() + "<a name='top'><b>"
					+ getString(R.string.faq) + "</b></a><br>" + AppUtils.resolveAppStrings(this, getString(R.string.help_faq)),
					"text/html", "utf-8", null);
			// Hiding the FAQ button marks FAQ mode, and onKeyDown then answers Back by restoring
			// the help page.
			faqButton.setVisibility(View.GONE);
			newsButton.setVisibility(View.VISIBLE);
			forumButton.setVisibility(View.VISIBLE);
			downloadPdfButton.setVisibility(View.GONE);
		}
		else if (v.getId() == R.id.feedbackButton)
		{
			WireReader.startActivityWithZoom(MascheraFeedback.class, null, this);
		}
		else if (v.getId() == R.id.newsButton)
		{
			loadPage("http://app-site.example/resources/news.php", false);
			newsButton.setVisibility(View.GONE);
			forumButton.setVisibility(View.VISIBLE);
			downloadPdfButton.setVisibility(View.GONE);
		}
		else if (v.getId() == R.id.forumButton)
		{
			openForum();
		}
		else if (v.getId() == R.id.downloadPdf)
		{
			try
			{
				// Any export failure is caught and logged, so the help screen stays open; the
				// document opens only when the exporter produced a file.
				HelpExportPdf helpExportPdf = new HelpExportPdf(this, null);
				helpExportPdf.export();
				DocumentFile outputFile = helpExportPdf.documentFile;
				if (outputFile != null)
				{
					MascheraSchede.launch(this, null, outputFile.getUri());
				}
			}
			catch (Exception e)
			{
				AppUtils.logError("Error in exportPdf - ", e);
			}
		}
	}

	/*
	 * VISUALIZZAZIONE HELP
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Forum browsing enables JavaScript through loadPage, so returning to the help page
		// switches it off again.
		webView.getSettings().setJavaScriptEnabled(false);
		faqButton.setVisibility(View.VISIBLE);
		newsButton.setVisibility(View.VISIBLE);
		forumButton.setVisibility(View.VISIBLE);
		downloadPdfButton.setVisibility(View.VISIBLE);
		// The else branch reads helpTitle and resHelp from the extras, so a launch that does not
		// ask for the forum must supply both.
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("openForum"))
		{
			openForum();
		}
		else
		{
			webView.loadDataWithBaseURL("file:///android_res/drawable/", buildHtmlStyle() + "<b>"
					+ getIntent().getExtras().getString("helpTitle") + "</b><br>"
					+ AppUtils.resolveAppStrings(this, getString(getIntent().getExtras().getInt("resHelp"))), "text/html", "utf-8",
					null);
		}
	}

	/*
	 * Stili HTML
	 */
	public static String buildHtmlStyle()
	{
		// The mask drops the alpha byte so the colour fits six hex digits; for example, 0xFF336699
		// becomes #336699.
		int color = Theme.getThemeColor(0) & 0xFFFFFF;
		return "<style>body {direction:" + (AppUtils.isLeftToRight() ? "ltr" : "rtl") + "; color:"
				+ String.format("#%06X", color) + "} img{height: 16;width: 16;}</style>";
	}

	/*
	 * Caricamento pagina web
	 */
	public final void loadPage(final String url, boolean enableJavaScript)
	{
		// A new client is installed on each call, so the progress and toolbar handling always
		// belongs to the latest load.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				AppUtils.setChildrenEnabled((ViewGroup)findViewById(R.id.toolbar), true);
				findViewById(R.id.progressBar).setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				AppUtils.setChildrenEnabled((ViewGroup)findViewById(R.id.toolbar), true);
				findViewById(R.id.progressBar).setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true after loading the link here keeps navigation inside this WebView,
				// and the toolbar stays disabled until the page finishes or fails.
				AppUtils.setChildrenEnabled((ViewGroup)findViewById(R.id.toolbar), false);
				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				view.loadUrl(url);
				return true;
			}
		});
		webView.getSettings().setJavaScriptEnabled(enableJavaScript);
		webView.loadUrl(url);
		// Making the FAQ button visible lets the user leave a web page for the FAQ.
		faqButton.setVisibility(View.VISIBLE);
	}

	/*
	 * Apertura forum
	 */
	public final void openForum()
	{
		loadPage("http://app-site.example/phpBB3", true);
		newsButton.setVisibility(View.VISIBLE);
		forumButton.setVisibility(View.GONE);
		downloadPdfButton.setVisibility(View.GONE);
		// Clearing history after starting the forum load keeps older help content out of the
		// forum's back stack.
		webView.clearHistory();
	}

	/*
	 * AVVIO ACTIVITY
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupActivity(savedInstanceState, R.string.help_help, R.layout.maschera_dialog_help, true);
		findViewById(R.id.closeButton).setOnClickListener(this);
		faqButton = findViewById(R.id.faqButton);
		faqButton.setOnClickListener(this);
		newsButton = findViewById(R.id.newsButton);
		newsButton.setOnClickListener(this);
		forumButton = findViewById(R.id.forumButton);
		forumButton.setOnClickListener(this);
		downloadPdfButton = findViewById(R.id.downloadPdf);
		downloadPdfButton.setOnClickListener(this);
		findViewById(R.id.feedbackButton).setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webHelp);
		webView.setBackgroundColor(Color.TRANSPARENT);
		try
		{
			// If the package info cannot be read, the error is logged and the title keeps its
			// layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String title = getString(R.string.app_version_help_title, getString(R.string.app_name), version);
			((TextView)findViewById(R.id.txtTitolo)).setText(title);
		}
		catch (Exception e)
		{
			AppUtils.logError("MascheraDialogHelp.onCreate-Error", e);
		}
	}

	/*
	 * Tasto indietro
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back with the FAQ or news button hidden means FAQ or news mode, which skips this branch
		// and rebuilds the help page through onStart.
		if (keyCode != KeyEvent.KEYCODE_BACK || (faqButton.getVisibility() != View.GONE && newsButton.getVisibility() != View.GONE))
		{
			// A hidden forum button means forum mode, so Back steps back through the web history
			// while the current index is above 1, and otherwise goes to the default handling.
			if (forumButton.getVisibility() == View.GONE && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()
					&& webView.copyBackForwardList().getCurrentIndex() > 1)
			{
				webView.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		onStart();
		return true;
	}
}
