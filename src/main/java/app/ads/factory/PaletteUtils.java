package app.ads.factory;

import android.content.Context;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.grid.KeyedIndices;
import app.util.AppUtils;

/**
 * Helper class used to build and parse palette strings.
 */
public class PaletteUtils {

	/**
	 * Returns a palette colors names and values list, separated as
	 * 'NAME:PALVALS#NAME:PALVALS#...'.
	 */
	public static String buildPaletteString(Context mContext) {
		// The two arrays pair by index, and a shorter colors array throws.
		String[] keys = mContext.getResources().getStringArray(R.array.palette_color_names);
		String[] vals = mContext.getResources().getStringArray(R.array.palette_colors);

		// creating palette 'NAME1:PALVALS#NAME2:PALVALS#...'
		StringBuilder pals = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			pals.append(keys[i]).append(':').append(vals[i]).append('#');
		}
		// Drops the trailing '#': names {A, B} and colors {1|2, 3|4} give "A:1|2#B:3|4". With no
		// names this throws.
		return pals.substring(0, pals.length() - 1);
	}

	/**
	 * Parses a string of int values, separated as 'v1|v2,v1|v2,...'.
	 */
	public static int[] parseIntPairs(String strPals) {
		try {
			StringTokenizer st;
			StringTokenizer stRaw = new StringTokenizer(strPals, ",");
			// Values are stored in halves, not interleaved: "1|2,3|4" gives [1, 3, 2, 4]. A
			// missing or non-numeric value, or a null input, returns null.
			int[] palValues = new int[stRaw.countTokens() * 2];
			int index = 0;
			int maxSize = palValues.length / 2;
			while (stRaw.hasMoreTokens()) {
				st = new StringTokenizer(stRaw.nextToken(), "|");
				palValues[index] = Integer.parseInt(st.nextToken(), 10);
				palValues[index + maxSize] = Integer.parseInt(st.nextToken(), 10);
				index++;
			}
			return palValues;
		} catch (Exception ex) {
			return null;
		}
	}

	public static List<KeyedIndices> parsePalettes(String strPals) {

		List<KeyedIndices> rawPals = new ArrayList<>();
		try {
			// Formatted as: KEY:v1|v2,v1|v2#KEY:v1|v2,...
			if (strPals != null && strPals.trim().length() != 0) {
				StringTokenizer stRaw = new StringTokenizer(strPals, "#");
				while (stRaw.hasMoreTokens()) {
					String token = stRaw.nextToken();
					// A token without ':' makes substring throw, and the catch then drops this
					// palette and all later ones.
					int sepIndex = token.indexOf(':');

					rawPals.add(new KeyedIndices(
							token.substring(0, sepIndex),
							parseIntPairs(token.substring(sepIndex + 1))
					));
				}
			}
		} catch (Exception ex) {
			AppUtils.logError("ColorAdapter.Error - readPalettes", ex);
		}
		return rawPals;
	}

	/**
	 * Formats int values as 'v1|v2,v1|v2,...' and returns it.
	 *
	 * @param palValues values to format
	 * @return int values formatted as 'v1|v2,v1|v2,...'
	 */
	public static String formatIntPairs(int[] palValues) {
		StringBuffer strPals = new StringBuffer();
		try {
			int maxSize = palValues.length / 2;
			for (int i = 0; i < maxSize; i++) {
				strPals.append(',').append(palValues[i]).append('|').append(palValues[i + maxSize]);
			}
			// substring(1) drops the leading comma. An empty array lands in the catch and yields
			// "".
			return strPals.toString().substring(1);
		} catch (Exception ignore) {
			return "";
		}
	}

	/**
	 * Waits for the future's result, retrying on interrupts and restoring
	 * the thread's interrupt flag afterwards.
	 */
	public static <V> V getUninterruptibly(Future<V> future) throws
	                                                 ExecutionException {
		boolean interrupted = false;
		try {
			while (true) {
				try {
					return future.get();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			// The flag is restored only after the loop ends; otherwise each retried get() would
			// throw again at once.
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

}
