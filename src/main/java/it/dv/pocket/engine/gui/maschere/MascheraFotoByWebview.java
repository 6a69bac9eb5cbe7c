/*
 * Runs a small in-app browser that the user can point at an address, so a picture on a web page
 * can be chosen with a long press. A country code passed as "siglaNazione" selects a Book2 whose
 * isbn field holds a saved start address; when that address exists it is loaded at once, and the
 * bookmark button saves the current page back into it through a background UiTaskRunnable.
 * JavaScript and a desktop Firefox user agent are set in onStart. On pages whose address contains
 * "colnect", a script is injected after loading.
 */
package it.dv.pocket.engine.gui.maschere;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;

import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

import app.util.AppUtils;
import app.util.ButtonClickListener;
import app.util.GridUtils;

import app.model.Book2;

import app.tasks2.UiTaskRunnable;

@SuppressLint("SetJavaScriptEnabled")
public class MascheraFotoByWebview extends BasicMenuActivity implements View.OnClickListener, View.OnLongClickListener
{
	public static final int NO_VALUE = 0;
	public WebView webView;
	public MyEditText addressField;
	public Book2 site;

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.closeButton)
		{
			// NO_VALUE is 0, the same value as Activity.RESULT_CANCELED, so closing reports that
			// nothing was picked.
			setResult(NO_VALUE, new Intent());
			finish();
		}
		else if (view.getId() == R.id.resetButton)
		{
			// With the field emptied, loadAddress falls back to about:blank.
			this.addressField.setText("");
			loadAddress();
		}
		else if (view.getId() == R.id.goButton)
		{
			loadAddress();
		}
		else if (view.getId() == R.id.bookmarkButton)
		{
			if (this.webView.getUrl() != null)
			{
				// The bookmark button is hidden when site is null, so site is set here; the room
				// is looked up again by its sortKey in the app's country list before its stored
				// address is overwritten.
				Book2 bk = GridUtils.findRoomByName(this.site.sortKey, AppState.app.countries);
				bk.isbn = this.webView.getUrl();
				((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(this, bk));
			}
		}
	}

	@Override
	public boolean onLongClick(View paramView)
	{
		final WebView.HitTestResult result = this.webView.getHitTestResult();
		// Types 5 and 8 are WebView.HitTestResult.IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE, a plain
		// image or an image inside a link; for anything else false is returned so the WebView
		// keeps its default long-press behaviour.
		if (result.getType() != 5 && result.getType() != 8)
		{
			return false;
		}
		new AlertDialog.Builder(this).setTitle(R.string.download_picture_title).setMessage(R.string.use_selected_picture)
				.setPositiveButton(R.string.confirm, new ButtonClickListener(this, result)).setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupActivity(savedInstanceState, R.string.help_download_by_web, R.layout.maschera_foto_by_web, true);
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.resetButton).setOnClickListener(this);
		findViewById(R.id.goButton).setOnClickListener(this);
		findViewById(R.id.bookmarkButton).setOnClickListener(this);
		this.addressField = findViewById(R.id.txtIndirizzo);
		this.webView = findViewById(R.id.mWebView);
		this.webView.setWebViewClient(new WebViewClient());
		this.webView.setOnLongClickListener(this);
		// This client replaces the plain WebViewClient set just above, so links keep opening
		// inside this WebView.
		this.webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// on colnect pages, show the hidden lazy-loaded images
				if (MascheraFotoByWebview.this.webView.getUrl() != null
						&& MascheraFotoByWebview.this.webView.getUrl().contains("colnect"))
				{
					// Rewrites the whole body markup: the 'hidden ' class is removed from
					// 'columns-4' blocks and data-src attributes become src, so the images are
					// loaded directly. This relies on the JavaScript setting made in onStart.
					view.loadUrl( //
							"javascript:(function(){" //
									+ "document.body.innerHTML = document.body.innerHTML" //
									+ ".replaceAll('columns-4 hidden ', 'columns-4 ')" //
									+ ".replaceAll('data-src=', 'src=')" //
									+ "})()");
				}
			}
		});
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			String country = b.getString("siglaNazione");
			if (country != null && country.trim().length() > 0)
			{
				this.site = GridUtils.findRoomByName(country, AppState.app.countries);
			}
		}
		// Without a matching country there is nowhere to save a bookmark; a country whose stored
		// address is blank leaves the page empty until the user types one.
		if (this.site == null)
		{
			findViewById(R.id.bookmarkButton).setVisibility(View.GONE);
		}
		else if (this.site.isbn != null && this.site.isbn.trim().length() > 0)
		{
			this.addressField.setText(this.site.isbn);
			loadAddress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back steps through page history only when the current entry is at index 2 or later;
			// at index 0 or 1 the key goes to the activity's normal handling.
			if (this.webView.canGoBack() && this.webView.copyBackForwardList().getCurrentIndex() > 1)
			{
				this.webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Applied each time the activity becomes visible, after onCreate may already have started
		// a load.
		this.webView.getSettings().setJavaScriptEnabled(true);
		final String mozillaUser = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
		this.webView.getSettings().setUserAgentString(mozillaUser);
	}

	public final void loadAddress()
	{
		String address = AppUtils.getTextViewTrimmed(this.addressField);
		if (address.trim().length() == 0)
		{
			address = "about:blank";
		}
		else if (!address.startsWith("http"))
		{
			address = "https://" + address;
		}
		this.webView.loadUrl(address);
	}
}
