/*
 * Copies the current collection's SQLite database from one device to another over peer-to-peer
 * messages. onCreate builds the discovery object, then builds a transfer service from the peer set
 * that discovery returns, and starts both; onPause tears them down and sets servicesStopped so
 * that onResume repeats the start sequence. Peer updates fill the peers map and a picker dialog.
 * Picking a peer sends START and opens temp.db, and that open stream marks a receive in progress.
 * onReceive serves both sides: it answers a confirmed START by streaming the local database, and
 * on the receiving side it writes chunks to temp.db and hands off to the executor when END
 * arrives.
 */
package it.dv.pocket.engine.adapter.synch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.DialogClickHandler;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import app.tasks2.DispatchRunnable2;

/**
 * Synch tool between devices: discovers peers and receives a copy of their database.
 */
public class MascheraSynch extends BasicMenuActivity implements AdapterView.OnItemClickListener, 
															    c2.a_2.a_3,
																z1.a_2.a_3,
																Runnable,
																View.OnClickListener {
	
	public static final int NONE = 0;
	
	/**
	 * Keyed by each host's getHostAddress() string, which is also the second line of every picker
	 * row; it is rebuilt from scratch on each peer update and read in onItemClick.
	 */
	public final Map<String, f2.a_2> peers = new HashMap<>(); 
	
	public c2.a_2 discovery;	
	public z1.a_2 transferService;
	public ProgressDialog progressDialog;
	public TableFixHeaders table;	
	/**
	 * Non-null only while a remote database is being received into tempFile; onReceive writes
	 * chunks only then, and the picker dialog is not shown while it is set.
	 */
	public FileOutputStream outputStream = null;
	public File tempFile = null;
	public FileInputStream inputStream = null; 
	public PocketCollectionDatabase database = null;
	/**
	 * Set by onPause, so onResume restarts the services only after they were stopped, not on the
	 * first resume that follows onCreate.
	 */
	private boolean servicesStopped = false;
	/**
	 * True only during the reentrant onReceive call made by the confirmation dialog's OK button,
	 * which lets START through to the sending branch.
	 */
	private boolean sendConfirmed = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_synchronization, R.layout.maschera_synch, true);
		
		//start p2p services
		kotlin.text.Regex regex = new kotlin.text.Regex("^$");  //filter peers list
		discovery = new c2.b_2(60000L, 10000L, 5000L, this, Looper.getMainLooper(), this, 8888, regex);
		// The transfer service is built from the set that discovery.c() returns, so discovery must
		// be created first.
		Set<f2.a_2> mPeers = discovery.c();
		transferService = new z1.b_2(this, this, Looper.getMainLooper(), mPeers, 6789);
		discovery.a(Build.MODEL, "");
		discovery.e();
		if (!transferService.b())
			transferService.d();
		
		//set layout element
		table = (TableFixHeaders)findViewById(R.id.tabella);
		findViewById(R.id.btnCopyHereAll).setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String selected = AppUtils.getTextViewTrimmed((TextView)view);
		if (selected.indexOf('\n') == -1)
			return;
		
		if (peersDialog != null)
			peersDialog.dismiss();
		try {
			//lookup peer address from list
			f2.a_2 peer = peers.get(selected.substring(selected.indexOf('\n') + 1));
			if (peer == null)
				return;
			
			//request database transfer
			transferService.a("START".getBytes(), peer);
			
			//prepare local file to receive DB
			String dbName = AppState.app.getDatabasePath(AppState.currentCollection.name + ".db").getParent();
			// temp.db is placed in the same directory as the collection's database file.
			dbName += "/temp.db";
			tempFile = new File(dbName);
			// Opening the stream puts this activity into receiving mode for the SIZE, chunk and
			// END messages that follow.
			outputStream = new FileOutputStream(tempFile);
			
		} 
		catch (Exception e) {
			TooltipUtility.showTooltip(this, getText(R.string.synch_error), 10000L);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		//release resources and stop p2p services
		if (database != null)
			database.close(); 
		// Closing and nulling the stream makes onReceive drop any chunk that still arrives after
		// the pause; the partial temp.db is deleted next.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (java.io.IOException e) {
				AppUtils.logDebug("Cannot close temporary copy of remote DB");
			}
			outputStream = null;
		}
		if (tempFile != null && !tempFile.delete())
			AppUtils.logDebug("Cannot delete temporary copy of remote DB");
		tempFile = null;
		transferService.c(true);
		discovery.d();
		discovery.b();
		servicesStopped = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		if (servicesStopped) {
			servicesStopped = false;
			discovery.a(Build.MODEL, "");
			discovery.e();
			if (!transferService.b())
				transferService.d();
		}
	}
	
	/**
	 * max is a chunk count, not a byte count; the title argument becomes the message, while the
	 * dialog title is always the wait string.
	 */
	public final void showProgressDialog(int max, int title) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(max);
		progressDialog.setCancelable(true);
		progressDialog.setTitle(R.string.wait_please);		
		progressDialog.setMessage(getString(title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.show();		
	}
	
	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.btnCopyHereAll) {			
			new AlertDialog.Builder(this)
				.setTitle(R.string.synchronization_title)
				.setMessage(R.string.synch_confirm_copy_all_here)
				.setPositiveButton(R.string.ok, new DialogClickHandler(this))
				.setNegativeButton(R.string.cancel, null)
				.show();
		}
	}
	
	@Override
	public void run() {
		//force data update
		table.setAdapter(table.getAdapter());
	}
	
	/*
	 * P2P CALLBACKS. Transfer: the receiving device sends "START"; the other device, once its user
	 * agrees, answers with "SIZE:" and its database length, the database in chunks, then "END".
	 * Control messages are shorter than any chunk (an SQLite file is made of pages of 512 bytes or
	 * more).
	 */
	public static final int CHUNK_SIZE = 64 * 1024;
	public AlertDialog peersDialog;
	public ArrayAdapter<String> peersAdapter;

	@Override
	public void onPeersUpdate(Set<f2.a_2> hosts) {
		peers.clear();
		List<String> rows = new ArrayList<>();
		for (f2.a_2 host : hosts) {
			peers.put(host.getHostAddress(), host);
			rows.add(host.getName() + "\n" + host.getHostAddress());
		}
		// The dialog and its adapter are created once and reused; later updates only replace the
		// adapter's rows.
		if (peersDialog == null) {
			peersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
			ListView list = new ListView(this);
			list.setAdapter(peersAdapter);
			list.setOnItemClickListener(this);
			peersDialog = new AlertDialog.Builder(this).setTitle(R.string.synchronization_title).setView(list)
					.setNegativeButton(R.string.cancel, null).create();
		}
		peersAdapter.clear();
		peersAdapter.addAll(rows);
		// The dialog is shown only when there is at least one peer, no receive is running, the
		// dialog is not already showing and the activity is not finishing.
		if (!rows.isEmpty() && outputStream == null && !peersDialog.isShowing() && !isFinishing())
			peersDialog.show();
	}

	@Override
	public void onDiscoveryTimeout() {
		discovery.e();
	}

	@Override
	public void onDiscoveryFailure(Throwable e) {
		AppUtils.logError("MascheraSynch - discovery failed", e);
		TooltipUtility.showTooltip(this, getText(R.string.synch_error), 10000L);
	}

	@Override
	public void onDiscoverableTimeout() {
		discovery.a(Build.MODEL, "");
	}

	@Override
	public void onReceive(byte[] bytes, f2.a_2 sender) {
		// Only payloads under 32 bytes are decoded as text; longer ones become an empty string and
		// can only reach the chunk-writing branch.
		String message = bytes.length < 32 ? new String(bytes) : "";
		try {
			// An unconfirmed START only asks the user. The OK handler sets sendConfirmed, calls
			// onReceive again with the same bytes and then clears the flag, so each request needs
			// its own consent.
			if (message.equals("START") && !sendConfirmed) {
				//the local database goes to a peer only once the user here agrees
				new AlertDialog.Builder(this).setTitle(R.string.synchronization_title)
						.setMessage(sender.getName() + " (" + sender.getHostAddress() + ")\n" + getString(R.string.help_synchronization))
						.setPositiveButton(R.string.ok, (d, w) -> { sendConfirmed = true; onReceive(bytes, sender); sendConfirmed = false; })
						.setNegativeButton(R.string.cancel, null).show();
				return;
			}
			if (message.equals("START")) {
				//send the local database to the peer that asked for it, with the WAL written into it
				try (android.database.Cursor checkpoint = app.db.Database.instance.getOpenHelper().getWritableDatabase().query("PRAGMA wal_checkpoint(FULL)")) {
					checkpoint.moveToFirst();
				}
				File db = AppState.app.getDatabasePath(AppState.currentCollection.name + ".db");
				// The length is sent first so the receiver can size its progress bar before any
				// chunk arrives.
				transferService.a(("SIZE:" + db.length()).getBytes(), sender);
				try (FileInputStream in = new FileInputStream(db)) {
					byte[] buffer = new byte[CHUNK_SIZE];
					int read;
					while ((read = in.read(buffer)) > 0)
						transferService.a(java.util.Arrays.copyOf(buffer, read), sender);
				}
				transferService.a("END".getBytes(), sender);
			} else if (outputStream != null) {
				if (message.startsWith("SIZE:")) {
					// The length after "SIZE:" is rounded up to whole chunks; for example, 200000
					// bytes gives (200000 + 65535) / 65536 = 4 progress steps.
					long size = Long.parseLong(message.substring(5));
					showProgressDialog((int) ((size + CHUNK_SIZE - 1) / CHUNK_SIZE), R.string.loading);
				} else if (message.equals("END")) {
					// Closing flushes temp.db, and nulling the stream ends receiving mode before
					// DispatchRunnable2 is handed to the shared executor.
					outputStream.close();
					outputStream = null;
					progressDialog.setMessage(getString(R.string.loading));
					((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable2(this));
				} else {
					// Each chunk adds one progress step, matching the chunk count computed from
					// SIZE.
					outputStream.write(bytes);
					if (progressDialog != null)
						progressDialog.incrementProgressBy(1);
				}
			}
		} catch (Exception e) {
			AppUtils.logError("MascheraSynch.onReceive", e);
			TooltipUtility.showTooltip(this, getText(R.string.synch_error), 10000L);
		}
	}

	@Override
	public void onSendComplete(long jobId) {
		AppUtils.logDebug("Synch message sent: " + jobId);
	}

	@Override
	public void onSendFailure(Throwable e, long jobId) {
		AppUtils.logError("MascheraSynch - send failed", e);
		// A failed send also ends the progress display of a running transfer.
		if (progressDialog != null)
			progressDialog.dismiss();
		TooltipUtility.showTooltip(this, getText(R.string.synch_error), 10000L);
	}

	@Override
	public void onStartListenFailure(Throwable e) {
		AppUtils.logError("MascheraSynch - cannot receive", e);
		TooltipUtility.showTooltip(this, getText(R.string.synch_error), 10000L);
	}
}
