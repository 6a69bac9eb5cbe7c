/*
 * Searches the text of a page for the entry of one reference and turns it into a Verse with
 * weight, diameter, materials and a year range. The text is cut into segments that each begin two
 * characters after a '#' and end at the next '#'. The segment whose first word equals km is
 * parsed, and the search stops there. getKmSelezionato pulls a reference out of a single name
 * using the same '#' offset.
 */
package it.dv.pocket.engine.ext.pdf;

import androidx.annotation.Keep;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.grid.Candidate;
import app.grid.Score;
import app.model.Verse;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * Helper to extract piece data from the text of a PDF page.
 */
@Keep
public class DamianoExt {

	/**
	 * Years added to a four-digit year that carries one of these two-letter prefixes; AH years are
	 * converted by a formula instead, and unprefixed years are left unchanged.
	 */
	private static final Map<String, Integer> offsetCalendars = new HashMap<>();
	static {   	
		//anni intero		
		offsetCalendars.put("SH", 621);
		offsetCalendars.put("MS", -560);
		offsetCalendars.put("VS", -58);
		offsetCalendars.put("SE", 77);
		offsetCalendars.put("BE", -544);
		offsetCalendars.put("CS", 637);
		offsetCalendars.put("EE", 8);
		offsetCalendars.put("AS", 66);
		offsetCalendars.put("FE", 589);
		offsetCalendars.put("JE", -3760);
	}
	
    private static final String enMaterials = "AC:Steel-0|AM:Acmonital-0|Al:Aluminum-0|Ag:Silver-0|BZ:Bronzital-0|BR:Bronze-0|Cr:Chrome-0|Fe:Iron-0|IT:Italma-0|Mn:Magnesium-0|Ni:Nickel-0|NG:NordicGold-0|Au:Gold-0|OT:Brass-0|Pb:Lead-0|Pt:Platinum-0|Cu:Copper-0|Sn:Pond-0|TB:Tombacco-0|Zn:Zinc-0";
        
	/**
	 * Extract piece data & recognition
	 * @param km piece reference 
	 * @param content page text
	 * @return the piece found, or null
	 */
	public static Verse cercaMonetaInPagina(final String km, final String content) {		
		Verse v = null;
		
		//inelegante ma funziona
		final Map<String, Candidate> materials = AppConfig.parseMaterials(enMaterials);
		
		int start = content.indexOf("#");
		while (start > -1) {
			// The next '#' is searched from start + 2, so each segment skips the '#' and the
			// character after it. With no further '#', the segment runs to the end of the text and
			// the loop ends after it.
			int stop = content.indexOf("#", start + 2);
			
			final String intero;
			if (stop == -1)
				intero = start + 2 <= content.length() ? content.substring(start + 2) : "";
			else
				intero = content.substring(start + 2, stop);
		
			int i = intero.indexOf(" ");
			// A segment without a space yields null and never matches km.
			String szKm = i > -1 ? intero.substring(0, i) : null;
			
			if (km.equals(szKm)) {
				//found currect reference
				v = new Verse(null);
				v.description = km;
				
				//peso
				i = intero.indexOf(" g.");
				if (i == -1) 
					v.weight = 0d;
				else {
					i -= 1;
					
					try {
						while ( (Character.isDigit(intero.charAt(i)) || intero.charAt(i) == '.') && i > 0 ) i--;
						DecimalFormat decimalFormat = AppUtils.priceFormat;
						// Formatting and re-parsing with priceFormat rounds the value to that
						// format's precision; any parse failure leaves the weight at 0.
						Number number = decimalFormat.parse(decimalFormat.format(Double.parseDouble(intero.substring(i, i + intero.substring(i).indexOf(" g.")))));
						if (number != null)
							v.weight = Math.abs(number.doubleValue());
					} 
					catch (Exception e) {
						v.weight = 0d;
					}
				}
				
				//diametro
				i = intero.indexOf(" mm.");
				if (i == -1)
					v.diameter = 0d;
				else {						
					i -= 1;
					
					try {
						while ( (Character.isDigit(intero.charAt(i)) || intero.charAt(i) == '.') && i > 0 ) i--;
						DecimalFormat decimalFormat = AppUtils.priceFormat;
						// The millimetre figure is divided by 10; for example "24.5 mm." stores
						// 2.45.
						Number number = decimalFormat.parse(decimalFormat.format(Double.parseDouble(intero.substring(i, i + intero.substring(i).indexOf(" mm.")))/10d));
						if (number != null)
							v.diameter = Math.abs(number.doubleValue());
					} 
					catch (Exception e) {
						v.diameter = 0d;
					}
				}
				
				//metalli					
				List<Score> scores = new ArrayList<>();
				try {						
					// Each material whose name appears in the segment becomes a Score keyed by its
					// code, with value 0. If the map is not a HashMap, the cast fails, the error
					// is logged and the list stays empty.
					for (String m : ((HashMap<String, Candidate>) materials).keySet()) {
						Candidate item = materials.get(m);
						if (item != null && intero.contains(item.name)) 
							scores.add(new Score(m, 0d));
					}
				} 
				catch (Exception e) {
					AppUtils.logError("DamianoExt - Error.1 ", e);
				}
				
				v.getFirstItems().clear();
				v.getFirstItems().addAll(scores);
				
				//anni
				int min = 10000;
				int max = 0;					
				try {						
					int start1 = intero.indexOf("Date Mintage");
					// Years are read only after the "Date Mintage" heading, and lines starting
					// with "Note" are dropped before matching.
					String intervo = start1 > -1 ? intero.substring(start1 + 12) : "";
					String[] righe = intervo.split("\n");
					StringBuilder settimello = new StringBuilder();
					for (String rigo : righe)
						if (!rigo.startsWith("Note"))
							settimello.append(rigo).append("\n");
					
					String pattern = "(AH|SH|MS|VS|SE|BE|CS|EE|AS|FE|JE)*[\\d]{4}";
					Pattern p = Pattern.compile(pattern);						
					Matcher m = p.matcher(settimello.toString());
											
					int currentYear = Calendar.getInstance().get(Calendar.YEAR);
					while (m.find()) {							
						final String szYear = m.group();							
						// A prefixed match is read from characters 2 to 6, which fits a single
						// prefix. A match that cannot be parsed throws and ends the scan, keeping
						// the range found so far.
						int anno = Integer.parseInt(Character.isDigit(szYear.charAt(0)) ? szYear : szYear.substring(2, 6));
						// AH years are scaled; for example AH1400 gives (int)(1400 * 0.97023 +
						// 621.57) = 1979.
						if (szYear.startsWith("AH")) {
							//anni islamici							
							anno = (int)((float) anno * 0.97023 + 621.57);
						}
						else {
							// For an unprefixed year the lookup uses its first two digits, such as
							// "19", which are not keys, so the year is kept as is.
							Integer offset = offsetCalendars.get(szYear.substring(0, 2));
							if (offset != null)
								anno += (Integer)offset;								
						}
						
						// Only years before the current one count. If nothing matches, yearFrom
						// becomes 0 and yearTo stays 0.
						if (anno < currentYear && anno < min)
							min = anno;							
						if (anno < currentYear && anno > max)
							max = anno;
					}
				} 
				catch (Exception e) {
					AppUtils.logError("DamianoExt - Error.2 ", e);
				}
				// 10000 is the sentinel for no year found, and it is stored as 0.
				v.yearFrom = min != 10000 ? min : 0;
				v.yearTo = max;
				break;
			}
			
			start = stop;
		} 			
				
		return v;
	}
	

	public static String getKmSelezionato(String nome) {
		String km = null;
		
		try {
			final int start = nome.indexOf("#");
			// Takes the text from two characters after the first '#' up to the next space; for
			// example "Coin # 45 x" gives "45". With no '#', or no space after it, the result is
			// null.
			if (start > -1)
				km = nome.substring(start + 2, nome.indexOf(" ", start + 2));					
		} 
		catch (Exception e) {
			//ignore
		}		
		
		return km;
	}
	
}
