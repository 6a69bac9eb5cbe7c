package app.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;

/** A path parsed from an SVG document. */
public class SvgPath {
	public int fillColor;
	public int strokeColor;
	public int currentFill;

	// Ultima chiave di colore calcolata e colore risultante, condivisi tra tutti i path
	public static int lastFillKey = -1;
	/**
	 * A key of -1 means nothing has been computed yet.
	 */
	public static int lastFillColor = -1;

	public final String transform;
	public final List<PathSegment> commands;
	public final Path path;
	public final Paint strokePaint;
	public final Paint fillPaint;
	public final boolean hasCircle;
	public final boolean hasOcean;
	public final String cleanStyle;
	public final String[] styleTokens;

	// Matcher statici riutilizzati per le funzioni di trasformazione
	public static final Matcher matrixMatcher = Pattern.compile("matrix\\([^)]*\\)").matcher("");
	public static final Matcher translateMatcher = Pattern.compile("translate\\([^)]*\\)").matcher("");
	public static final Matcher scaleMatcher = Pattern.compile("scale\\([^)]*\\)").matcher("");
	public static final Matcher rotateMatcher = Pattern.compile("rotate\\([^)]*\\)").matcher("");
	public static final Matcher skewXMatcher = Pattern.compile("skewX\\([^)]*\\)").matcher("");
	public static final Matcher skewYMatcher = Pattern.compile("skewY\\([^)]*\\)").matcher("");
	public static final Pattern spacePattern = Pattern.compile(" ");
	public static final Pattern commaPattern = Pattern.compile(",");
	public static final Pattern atPattern = Pattern.compile("@");

	public SvgPath(List<PathSegment> pathData, String style, String transf, HashMap<String, Style> styles, boolean antiAlias) {
		commands = pathData;
		// Controllo se lo stile indica un cerchio o dell'acqua (ocean/lake)
		hasCircle = style.contains("circle");
		hasOcean = style.contains("ocean") || style.contains("lake");
		// Pulisco lo stile dalle parole minuscole di 4+ lettere, dagli spazi multipli e dalle parole ripetute
		cleanStyle = style.replaceAll("[a-z]{4,}", "").replaceAll("[ ]{2,}", " ").replaceAll("\\b(\\w+) \\1\\b", "$1").trim();
		// Salvo i token dello stile già processato
		styleTokens = cleanStyle.length() > 0 ? spacePattern.split(cleanStyle) : new String[0];
		path = new Path();
		transform = transf;

		fillColor = Color.WHITE;
		strokeColor = Color.BLACK;
		float strokeWidth = 0.5f;
		// Check formal styles (overriding the above ones, if any)
		String[] tk = spacePattern.split(style);
		// Later tokens override earlier ones, and an unknown token resets all three values, so
		// only tokens after the last unknown one count. A fillColor of 1 or white, a strokeColor
		// of 1 and a width of -1 leave the current value unchanged.
		for (String sn : tk) {
			Style st = styles.get(sn);
			if (st != null) {
				if (st.fillColor != 1 && st.fillColor != Color.WHITE) {
					fillColor = st.fillColor;
				}
				if (st.strokeColor != 1) {
					strokeColor = st.strokeColor;
				}
				if (st.strokeWidth != -1.0f) {
					strokeWidth = st.strokeWidth;
				}
			} else {
				// stile sconosciuto: torno ai valori predefiniti
				fillColor = Color.WHITE;
				strokeColor = Color.BLACK;
				strokeWidth = 0.5f;
			}
		}

		fillPaint = new Paint();
		fillPaint.setAntiAlias(false);
		// The stroke paint copies the fill paint, so both start without antialiasing and only the
		// stroke may get it. The fill color is set later by applyStyle.
		strokePaint = new Paint(fillPaint);
		if (antiAlias) {
			strokePaint.setAntiAlias(true);
		}
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
	}
	/**
	 * Estrae gli argomenti di un marcatore, o null se non presente
	 */
	public static String[] extractArgs(Matcher m, String text) {
		m = m.reset(text);
		if (m.find()) {
			String part = m.group();
			// Returns the comma-separated text between the parentheses, so translate(10,20) gives
			// "10" and "20".
			return commaPattern.split(part.substring(part.indexOf('(') + 1, part.length() - 1));
		}
		return null;
	}
	/* -----------
	 * --- Float parser ---
	 * ----------- */

	/**
	 * Estrae il primo float da una stringa.<br>
	 * Ignora qualsiasi carattere non-numerico all'inizio.<br>
	 * Supporta segno, decimali ed esponente.
	 * @param text stringa sorgente
	 * @return float parsato
	 */
	public static float parseNumber(String text) {
		text = text.trim();
		int len = text.length();
		int idx = 0;

		// Trova offset primo carattere numerico o segno
		char[] arr = text.toCharArray();
		// A leading '+' counts as a skipped character. For example, "x-1.5e2" parses as -150.
		while (idx < len && !(arr[idx] >= '0' && arr[idx] <= '9') && arr[idx] != '-' && arr[idx] != '.') {
			idx++;
		}

		boolean isNegative = false;
		if (arr[idx] == '-') {
			isNegative = true;
			idx++;
		}

		// Parte intera
		int intPart = 0;
		while (idx < len && arr[idx] >= '0' && arr[idx] <= '9') {
			intPart = intPart * 10 + (arr[idx] - '0');
			idx++;
		}

		float result = isNegative ? -intPart : intPart;

		// Parte decimale
		if (idx < len && arr[idx] == '.') {
			idx++;
			double decimalPart = 0;
			double place = 1;
			while (idx < len && arr[idx] >= '0' && arr[idx] <= '9') {
				decimalPart = decimalPart * 10 + (arr[idx] - '0');
				// Place grows with every digit, so leading zeros keep their value: for "1.05",
				// 5/100 gives 1.05.
				place *= 10;
				idx++;
			}
			if (isNegative) {
				result -= ((float) decimalPart / place);
			} else {
				result += ((float) decimalPart / place);
			}
		}

		// Parte esponente
		if (idx < len && (arr[idx] == 'e' || arr[idx] == 'E')) {
			idx++;
			boolean expNeg = false;
			if (arr[idx] == '-') {
				expNeg = true;
				idx++;
			} else if (arr[idx] == '+') {
				idx++;
			}
			int exp = 0;
			while (idx < len && arr[idx] >= '0' && arr[idx] <= '9') {
				exp = exp * 10 + (arr[idx] - '0');
				idx++;
			}
			float multiplier = (float) Math.pow(10, exp);
			if (expNeg) result /= multiplier; else result *= multiplier;
		}

		return result;
	}


	/* -----------
	 * --- Transform builder ---
	 * ----------- */

	public Matrix buildTransform() {
		Matrix m = new Matrix();
		String[] t = atPattern.split(transform);
		String[] tmp;
		// Le trasformazioni sono applicate dall'ultima alla prima
		for (int i = t.length - 1; i >= 0; i--) {
			String tn = t[i];
			if ((tmp = extractArgs(matrixMatcher, tn)) != null) {
				Matrix m2 = new Matrix();
				float[] edata = new float[9];
				// matrix(a,b,c,d,e,f) fills the row-major Android matrix as [a c e; b d f; 0 0 1].
				edata[0] = parseNumber(tmp[0]);
				edata[3] = parseNumber(tmp[1]);
				edata[1] = parseNumber(tmp[2]);
				edata[4] = parseNumber(tmp[3]);
				edata[2] = parseNumber(tmp[4]);
				edata[5] = parseNumber(tmp[5]);
				edata[6] = 0;
				edata[7] = 0;
				edata[8] = 1;
				m2.setValues(edata);
				m.postConcat(m2);
			} else if ((tmp = extractArgs(translateMatcher, tn)) != null) {
				// With one argument, the vertical offset is zero.
				m.postTranslate(parseNumber(tmp[0]), tmp.length > 1 ? parseNumber(tmp[1]) : 0);
			} else if ((tmp = extractArgs(scaleMatcher, tn)) != null) {
				m.postScale(parseNumber(tmp[0]), parseNumber(tmp[tmp.length > 1 ? 1 : 0]));
			} else if ((tmp = extractArgs(rotateMatcher, tn)) != null) {
				if (tmp.length == 1) {
					m.postRotate(parseNumber(tmp[0]));
				} else {
					// Three arguments rotate about the point given by the second and third.
					m.postRotate(parseNumber(tmp[0]), parseNumber(tmp[1]), parseNumber(tmp[2]));
				}
			} else if ((tmp = extractArgs(skewXMatcher, tn)) != null) {
				m.postSkew((float) Math.tan(Math.toRadians(parseNumber(tmp[0]))), 0);
			} else if ((tmp = extractArgs(skewYMatcher, tn)) != null) {
				m.postSkew(0, (float) Math.tan(Math.toRadians(parseNumber(tmp[0]))));
			}
		}
		return m;
	}
	/* -----------
	 * --- Path builder ---
	 * ----------- */

	public void buildPath() {
		// Parameters are consumed in pairs, or in sixes for curves. The path is never reset, so
		// each call appends to what is already there.
		for (PathSegment cmd : commands) {
			float[] data = cmd.params;
			switch (cmd.command) {
			case 'M':
				for (int i = 0; i < data.length; i += 2) {
					if (i == 0) {
						path.moveTo(data[i], data[i + 1]);
					} else {
						path.lineTo(data[i], data[i + 1]);
					}
				}
				break;
			case 'm':
				for (int i = 0; i < data.length; i += 2) {
					if (i == 0) {
						path.rMoveTo(data[i], data[i + 1]);
					} else {
						path.rLineTo(data[i], data[i + 1]);
					}
				}
				break;
			case 'l':
				for (int i = 0; i < data.length; i += 2) {
					path.rLineTo(data[i], data[i + 1]);
				}
				break;
			case 'L':
				for (int i = 0; i < data.length; i += 2) {
					path.lineTo(data[i], data[i + 1]);
				}
				break;
			case 'c':
				for (int i = 0; i < data.length; i += 6) {
					path.rCubicTo(data[i], data[i + 1], data[i + 2], data[i + 3], data[i + 4], data[i + 5]);
				}
				break;
			case 'C':
				for (int i = 0; i < data.length; i += 6) {
					path.cubicTo(data[i], data[i + 1], data[i + 2], data[i + 3], data[i + 4], data[i + 5]);
				}
				break;
			default:
				// Every command letter not listed here closes the current contour.
				path.close();
			}
		}
		if (transform.length() > 0) {
			path.transform(buildTransform());
		}
	}
	// Imposta il colore di riempimento in base ai valori associati ai token dello stile
	public void applyStyle(HashMap<String, Integer> colors) {
		this.currentFill = fillColor;
		// Coloro gli stili presenti (se predefiniti)
		for (String k : styleTokens) {
			// The first token that has an entry in colors decides the fill. Tokens without an
			// entry count as key 0 and the loop goes on.
			Integer fc = colors.get(k);
			int fillkey = fc != null ? fc : 0;
			// The cache is shared by all paths, so a run of equal keys skips recomputing the HSV
			// color.
			if (fillkey == lastFillKey && fillkey != 0) {
				currentFill = lastFillColor;
			} else {
				int c = fillColor;
				if (fillkey != 0) {
					// La tonalità va da 80 (valore nullo) verso 0 in proporzione al valore
					AppUtils.hsvValues[0] = 80.0f - fillkey / AppUtils.defaultScale * 80.0f;
					c = Color.HSVToColor(AppUtils.hsvValues);
				}
				currentFill = c;
				lastFillColor = c;
				lastFillKey = fillkey;
			}
			if (fc != null) {
				break;
			}
		}
		fillPaint.setColor(currentFill);
	}



	/**
	 * Disegna il path sul canvas.
	 * 
	 * @param canvas   Canvas su cui disegnare
	 * @param hasFocus Se true, disegna il path in giallo con bordo rosso
	 */
	public void draw(Canvas canvas, boolean hasFocus) {
		// The focus colors are temporary; the colors are restored afterwards so the style fill
		// persists.
		if (hasFocus) {
			fillPaint.setColor(Color.YELLOW);
			strokePaint.setColor(Color.RED);
		}
		// Fill is drawn before stroke so the outline stays on top.
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);

		if (hasFocus) {
			fillPaint.setColor(currentFill);
			strokePaint.setColor(strokeColor);
		}
	}
}
