package app.util;

import android.net.Uri;

import java.io.BufferedOutputStream;

import catalog.CoinFilter;
import catalog.SortOrder;
import exchange.ExportFormat;
import exchange.ExportWriter;
import exchange.ImportReader;
import session.ExportSession;

/**
 * Mutable holder for one transfer run. done starts false and folder starts null. Other fields keep
 * Java defaults until set.
 */
public class TransferState {
	public boolean enabled;
	public boolean done = false;
	public String title;
	public String message;
	public Uri fileUri;
	public int mode;

	public int[] sizes;
	public String[] names;
	public int index;

	public BufferedOutputStream output;
	public String name;
	public String path;
	public String label;
	public String folder = null;
	public CoinFilter source;
	public SortOrder target;
	public ExportFormat exportFormat;
	public ExportSession session;
	public ExportWriter exportWriter;
	public ImportReader importReader;
}
