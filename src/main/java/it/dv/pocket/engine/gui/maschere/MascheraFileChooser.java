/*
 * A file-chooser screen that lets the user pick either a local file through the system document
 * picker or a file listed from a cloud provider, then returns the choice to the activity that
 * started it. onCreate reads popupType and forWanted from the start intent, wires the buttons,
 * binds fileNames to the list and registers the picker launcher, whose result goes to
 * ResultRouter. A cloud button creates a CloudAdapter and authorizes it. When authorize returns
 * true the listing starts at once; otherwise onResult, from AuthHost, starts it with the adapter
 * it receives. openCloudFile runs CloudFileListUpdater on the shared executor, and a tap on a
 * listed name ends the screen through finishWithResult.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.actions.CloudFileListUpdater;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.cloud.AuthHost;
import app.cloud.CloudAdapter;
import app.filter.AllowedCharsFilter;
import app.tasks2.ResultRouter;
import app.util.AppUtils;
import app.util.TintedListAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraFileChooser extends BasicMenuActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AuthHost {

	// filtro dei caratteri nei nomi dei file
	public static final InputFilter[] FILE_NAME_FILTERS = new InputFilter[] { new AllowedCharsFilter(" _.-[]+", //$NON-NLS-1$
			";:#|§?()!=@{}") }; //$NON-NLS-1$

	/**
	 * Only 303 and 301 are tested: 303 switches both pickers to database files, and 301 makes
	 * cloud authorization use request code 4 instead of 3.
	 */
	public int popupType;

	public ListView fileListView;
	/**
	 * When true, the local picker leaves out the Excel MIME type.
	 */
	public boolean forWanted;

	/**
	 * Backs the list adapter; finishWithResult turns a tapped position into a remote name by
	 * indexing this list.
	 */
	public final List<String> fileNames = new ArrayList<>();

	public ActivityResultLauncher<Intent> filePickerLauncher;

    @Override
    public Activity getActivity() { return this; }

    @Override
    public void onResult(int requestCode, CloudAdapter adapter) {
        // Request code 3 lists database extensions only for popupType 303; any other case lists
        // table extensions.
        openCloudFile(adapter, requestCode == 3 && popupType == 303);
    }

	/**
	 * @param v
	 *            controllo cliccato dall'utente
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_local) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			// Example: popupType 303 asks for "application/vnd.sqlite3" plus two extra MIME types;
			// any other value asks for CSV.
			if (popupType == 303) {
				intent.setType("application/vnd.sqlite3"); //$NON-NLS-1$
				String[] mimetypes = { "application/octet-stream", "application/x-sqlite3" };//$NON-NLS-1$
				intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
			} else {
				intent.setType("text/csv"); //$NON-NLS-1$
				if (!forWanted) {
					String[] mimetypes = {
							"text/comma-separated-values", "application/csv", //$NON-NLS-1$ $NON-NLS-2$
							"application/vnd.ms-excel" }; //$NON-NLS-1$
					intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
				} else {
					String[] mimetypes = {
							"text/comma-separated-values", "application/csv" }; //$NON-NLS-1$ //$NON-NLS-2$
					intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
				}
			}
			// The launcher exists only after onCreate has registered it.
			filePickerLauncher.launch(intent);
		} else if (v.getId() == R.id.btn_close) {
			// Closing returns RESULT_CANCELED with an empty intent, so the caller gets no file
			// names.
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (v.getId() == R.id.btn_dropbox || v.getId() == R.id.btn_yandex
				|| v.getId() == R.id.btn_box || v.getId() == R.id.btn_onedrive
				|| v.getId() == R.id.btn_amazon) {
			// createAdapter can return null, and then the click does nothing.
			CloudAdapter provider = CloudAdapter.createAdapter(v.getId());
			if (provider != null) {
                // Example: popupType 301 authorizes with code 4, so a later onResult lists table
                // extensions, never database ones.
                boolean fu = provider.authorize(this,
						popupType == 301 ? 4 : 3);
				if (fu) {
					openCloudFile(provider, popupType == 303);
				}
			}
		}
	}

	public final void openCloudFile(CloudAdapter provider, boolean forImport) {
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		// The list, its parent layout and the action bar are all disabled while the background
		// listing runs, so no second request can start; the same views are passed to the updater.
		AppUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.dialoglist), false);
		((ActionBar) findViewById(R.id.actionbar)).setActionsEnabled(false);
		AppUtils.setChildrenEnabled((LinearLayout) findViewById(R.id.dialoglist)
				.getParent(), false);
		Set<String> extensions = forImport ? CloudAdapter.databaseExtensions
				: CloudAdapter.tableExtensions;
		((ThreadPoolExecutor) AppState.executor.value).execute(
				new CloudFileListUpdater(this, provider, extensions,
						findViewById(R.id.progressBar),
						(ViewGroup) findViewById(R.id.dialoglist),
						(ActionBar) findViewById(R.id.actionbar)));
	}

	/**
	 * @param nomeFileLocale
	 *            null se il file è stato scelto dal cloud
	 * @param pos
	 *            indice di fileNames per sapere il nome del file se è stato scelto dal cloud
	 */
	public final void finishWithResult(String nomeFileLocale, int pos) {
		// Example: onItemClick(…, 2) gives dialogForCloud true, nomeFileRemoto = fileNames.get(2)
		// and nomeFileLocale null; pos -1 gives a null remote name.
		Intent intent = new Intent();
		intent.putExtra("dialogForCloud", nomeFileLocale == null); //$NON-NLS-1$
		intent.putExtra("nomeFileRemoto", pos > -1 ? fileNames.get(pos) : null); //$NON-NLS-1$
		intent.putExtra("nomeFileLocale", nomeFileLocale); //$NON-NLS-1$
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_file_chooser,
				R.layout.maschera_dialog_filechooser, false);

		findViewById(R.id.btn_local).setOnClickListener(this);
		findViewById(R.id.btn_dropbox).setOnClickListener(this);
		findViewById(R.id.btn_yandex).setOnClickListener(this);
		findViewById(R.id.btn_box).setOnClickListener(this);
		findViewById(R.id.btn_onedrive).setOnClickListener(this);
		findViewById(R.id.btn_amazon).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);

		fileListView = findViewById(R.id.dialoglist);
		fileListView.setOnItemClickListener(this);
		fileListView.setAdapter(new TintedListAdapter(this,
                R.layout.spinner_big_layout, fileNames));

		// Without extras, popupType stays 0 and forWanted false, so the local picker asks for CSV
		// including the Excel type.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			popupType = extras.getInt("tipoPopup"); //$NON-NLS-1$
			forWanted = extras.getBoolean("forWanted"); //$NON-NLS-1$
		}

		filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		finishWithResult(null, pos);
	}
}
