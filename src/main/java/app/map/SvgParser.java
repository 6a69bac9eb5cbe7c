/*
 * Reads a map's SVG bytes from the cache database with a SAX parser and turns them into drawable
 * paths, text labels and class-based styles. The constructor runs the whole load: it parses, then
 * calls buildPath on ordinary paths and afterwards on paths flagged with a circle, and it records
 * any failure as a string in error instead of throwing. During parsing, startElement and
 * endElement keep class and transform stacks for nested groups, so each path and label carries the
 * combined class and transform of its ancestors. Path data is tokenised by a hand-written scanner
 * that reads M, L, C and Z commands and converts numbers through a cursor shared with advance.
 */
package app.map;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import app.entity.CacheEntry;
import app.cache.CacheRegistry;
import app.text.StringUtils;

public class SvgParser extends DefaultHandler {
    /**
     * Matches one CSS class rule: a dot, lowercase letters or newlines, then a braced body, as in
     * .water{fill:#9cf}. The instance is shared and is reset for each style block.
     */
    public static final Matcher styleMatcher = Pattern.compile("\\.([a-z\n])+(\\{)[^}]*\\}").matcher("");
    /**
     * POWERS_OF_TEN[i] holds 10^i for i from 0 to 127, which covers the exponent range the number
     * scanner uses before it clamps to zero or infinity.
     */
    public static final double POWERS_OF_TEN[] = new double[128];

    static {
        for (int i = POWERS_OF_TEN.length - 1; i >= 0; i--) {
            POWERS_OF_TEN[i] = Math.pow(10.0, (double) i);
        }
    }

    // set once loading has ended, whether it succeeded or not
    public boolean failed;
    /**
     * Holds "FILE_NOT_FOUND" when no cache entry exists for the file, or the toString of any other
     * throwable raised during loading; it stays null on success.
     */
    public String error = null;

    /**
     * Width attribute of the root svg element, parsed as a plain float.
     */
    public float viewWidth = 0f;

    /**
     * Paths are added in document order. deferredPaths receives the paths whose SvgPath reports
     * hasCircle. Both lists are cleared at startDocument.
     */
    public final List<SvgPath> paths = new ArrayList<>();
    public final List<SvgPath> deferredPaths = new ArrayList<>();
    public final List<MapLabel> texts = new ArrayList<>();

    public HashMap<String, Integer> idCounts = new HashMap<>();
    /**
     * Maps a CSS class name, without its dot, to the Style parsed from its rule; the map is handed
     * to every SvgPath.
     */
    public final HashMap<String, Style> styles = new HashMap<>();

    /**
     * Number of distinct non-empty cleanStyle values seen; it is set once parsing has returned.
     */
    public int idCount;
    /** Number of distinct path ids that received a count in the current layer. */
    public int depth;
    /**
     * Both stacks are pushed and popped together for each g element, so they always have the same
     * depth; currentClass and currentTransform mirror their tops, or are empty.
     */
    public final Stack<String> classStack = new Stack<>();
    public final Stack<String> transformStack = new Stack<>();
    public String currentClass;
    public String currentTransform;

    /**
     * These flags tell characters where incoming text belongs: the style block or the open label.
     */
    public boolean inStyle = false;
    public boolean inText = false;
    public String styleText;
    public MapLabel currentText;
    public final HashSet<String> pathIds = new HashSet<>();
    public boolean strict;
    /**
     * Scanner state: pathChars is the d attribute, pathPos is the index being read, and
     * currentChar is the character at pathPos, or 0 once past the end.
     */
    public char currentChar;
    public char pathChars[];
    public int pathPos;

    /**
     * Loads and parses in the calling thread. Errors are caught rather than thrown, so callers
     * check error afterwards. loadingStatus may be null.
     */
    public SvgParser(String filename, LoadingDialogController loadingStatus, boolean strict) {
        failed = false;
        error = null;
        this.strict = strict;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handler switches on localName, which parsers fill only with namespaces on.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setContentHandler(this);
            // external entities are never loaded
            xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // A missing entry is reported through FileNotFoundException so that the first catch
            // can tell it apart from parse errors.
            CacheEntry entry = CacheRegistry.db.mapDao().findMap(filename);
            if (entry == null) {
                throw new FileNotFoundException(filename);
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(entry.svg);
            xr.parse(new InputSource(bais));
            // Progress is reported once after each of the three stages: parsing, building ordinary
            // paths, and building deferred paths.
            if (loadingStatus != null) loadingStatus.updateProgress(1);

            idCount = pathIds.size();
            for (SvgPath path : paths) {
                path.buildPath();
            }
            if (loadingStatus != null) loadingStatus.updateProgress(1);

            for (SvgPath path : deferredPaths) {
                path.buildPath();
            }
            if (loadingStatus != null) loadingStatus.updateProgress(1);
        } catch (FileNotFoundException fileNotFoundException) {
            error = "FILE_NOT_FOUND";
        } catch (Throwable t) {
            error = t.toString();
        }
        failed = true;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node across several calls, so the chunks are appended until the
        // matching end tag.
        if (inStyle) {
            styleText += new String(ch, start, length);
        } else if (inText) {
            currentText.builder.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (localName) {
            case "g":
                // Leaving a group restores the class and transform that were current before it, or
                // the empty string at the top level.
                classStack.pop();
                currentClass = classStack.size() > 0 ? classStack.peek() : "";

                transformStack.pop();
                currentTransform = transformStack.size() > 0 ? transformStack.peek() : "";
                break;
            case "style":
                inStyle = false;
                // Each class rule in the collected text becomes one Style. For example, ".land{\n
                // fill:#ccc;\n}" is stripped of spaces and newlines to ".land{fill:#ccc;}"; the
                // brace is at index 5, so the key is land, and the Style gets what
                // StringUtils.trimChars returns for positions 1 and 6.
                Matcher m = styleMatcher;
                m.reset(styleText);
                while (m.find()) {
                    String item = m.group().replaceAll("\n", "").replaceAll(" ", "");
                    int bracketIndex = item.indexOf('{', 1);
                    styles.put(item.substring(1, bracketIndex), new Style(StringUtils.trimChars(item, 1, bracketIndex + 1)));
                }
                break;
            case "text":
                // Whitespace around the label is trimmed, the builder is released, and labels that
                // end up empty are dropped.
                currentText.text = currentText.builder.toString().trim();
                currentText.builder = null;
                inText = false;
                if (currentText.text.length() > 0) {
                    texts.add(currentText);
                }
                break;
        }
    }

    @Override
    public void startDocument() {
        // Resets the per-document lists and the group state; styles, pathIds and idCounts are not
        // cleared here.
        currentClass = "";
        currentTransform = "";

        paths.clear();
        deferredPaths.clear();
        texts.clear();

        classStack.clear();
        transformStack.clear();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        // Every element computes its inherited class and transform, but only g pushes them. For a
        // path with class="Coast" inside a group with class "land", combinedClass is "land coast".
        String newClass = attrs.getValue("class");
        String newTransform = attrs.getValue("transform");
        String combinedClass = currentClass + (newClass != null ? " " + newClass.toLowerCase(Locale.US) : "");
        combinedClass = combinedClass.trim();
        // Transforms are chained with @ separators. A group with transform translate(5,0) nested
        // in one with scale(2) gives "@scale(2)@translate(5,0)".
        String combinedTransform = currentTransform + (newTransform != null ? "@" + newTransform.toLowerCase(Locale.US) : "");
        combinedTransform = combinedTransform.trim();
        switch (localName) {
            case "svg":
                // A width with units, or no width at all, makes parseFloat throw, which aborts the
                // load.
                viewWidth = Float.parseFloat(attrs.getValue("width"));
                break;
            case "g":
                currentClass = classStack.push(combinedClass);
                currentTransform = transformStack.push(combinedTransform);
                break;
            case "path":
                // A missing or empty d attribute throws here and aborts the load through the
                // constructor's catch.
                char buffer[] = attrs.getValue("d").toCharArray();
                this.pathChars = buffer;
                this.pathPos = 0;
                int bufferSize = buffer.length;
                // currentChar must start equal to pathChars[pathPos], because advance only keeps
                // the two in step from here on.
                currentChar = buffer[0];
                while ((pathPos < bufferSize) && (Character.isWhitespace(pathChars[pathPos]))) {
                    advance();
                }
                final ArrayList<PathSegment> ops = new ArrayList<>();
                char lastCommand = 0;
                char currentCommand = 0;
                // Each pass reads one command and its parameters. Commands other than M, L, C and
                // Z, and any stray characters, produce no segment.
                while (pathPos < bufferSize) {
                    final char c = pathChars[pathPos];
                    // numbers without a command repeat the last one; after a moveto they are linetos
                    if ((('0' <= c && c <= '9') || c == '-' || c == '+' || c == '.')) {
                        if (lastCommand == 'm') {
                            lastCommand = 'l';
                            currentCommand = 'l';
                        } else if (lastCommand == 'M') {
                            lastCommand = 'L';
                            currentCommand = 'L';
                        } else if (lastCommand == 'c' || lastCommand == 'C' || lastCommand == 'l' || lastCommand == 'L') {
                            currentCommand = lastCommand;
                        } else {
                            advance();
                            currentCommand = c;
                        }
                    } else {
                        advance();
                        currentCommand = c;
                    }
                    int numParams;
                    switch (currentCommand) {
                        case 'C':
                        case 'c':
                            numParams = 6;
                            break;
                        case 'M':
                        case 'L':
                        case 'm':
                        case 'l':
                            numParams = 2;
                            break;
                        case 'Z':
                        case 'z':
                            numParams = 0;
                            // Close commands carry null params rather than an empty array.
                            ops.add(new PathSegment(currentCommand, null));
                            break;
                        default:
                            numParams = 0;
                    }
                    if (numParams > 0) {
                        final float[] params = new float[numParams];
                        int count = 0;
                        while (count < numParams) {
                            float param;
                            while ((pathPos < bufferSize) && Character.isWhitespace(pathChars[pathPos])) {
                                advance();
                            }

                            boolean positiveSign;
                            switch (currentChar) {
                                case '+':
                                    positiveSign = true;
                                    advance();
                                    break;
                                case '-':
                                    positiveSign = false;
                                    advance();
                                    break;
                                default:
                                    positiveSign = true;
                            }

                            // The value is built as parsedDecimalDigits times ten to the power
                            // decimalExponent. At most nine significant digits are kept, so the
                            // int cannot overflow.
                            boolean hasIntegerDigits = false;
                            int significantDigits = 0;
                            int decimalExponent = 0;
                            int parsedDecimalDigits = 0;

                            number:
                            {
                                switch (currentChar) {
                                    case '.':
                                        break;
                                    case '0':
                                        // digits following a leading zero are skipped
                                        do {
                                            advance();
                                        } while ('0' <= currentChar && currentChar <= '9');
                                        if (currentChar != '.' && currentChar != 'e' && currentChar != 'E') {
                                            param = 0f;
                                            break number;
                                        }
                                        hasIntegerDigits = true;
                                        break;
                                    case '1':
                                    case '2':
                                    case '3':
                                    case '4':
                                    case '5':
                                    case '6':
                                    case '7':
                                    case '8':
                                    case '9':
                                        // Integer digits past the ninth are not stored, but each
                                        // one raises the exponent, so 1234567891 becomes 123456789
                                        // with exponent 1.
                                        do {
                                            if (significantDigits < 9) {
                                                significantDigits++;
                                                parsedDecimalDigits = 10 * parsedDecimalDigits + (int) (currentChar - '0');
                                            } else {
                                                decimalExponent++;
                                            }
                                            advance();
                                        } while ('0' <= currentChar && currentChar <= '9');
                                        hasIntegerDigits = true;
                                        break;
                                    default:
                                        // A parameter that is not a number yields NaN without
                                        // consuming anything. In "M 10 L 5 5" the M gets 10 and
                                        // NaN, and the L is still read as the next command.
                                        param = Float.NaN;
                                        break number;
                                }

                                if (currentChar == '.') {
                                    advance();
                                    if (currentChar == '0' && significantDigits == 0) {
                                        // leading zeros of the fraction only shift the exponent
                                        do {
                                            advance();
                                            decimalExponent--;
                                        } while (currentChar == '0');
                                    }
                                    // Each fraction digit lowers the exponent by one, so 12.5
                                    // becomes 125 with exponent -1. Fraction digits past the ninth
                                    // significant one are dropped.
                                    if ('0' <= currentChar && currentChar <= '9') {
                                        do {
                                            if (significantDigits < 9) {
                                                significantDigits++;
                                                parsedDecimalDigits = 10 * parsedDecimalDigits + (int) (currentChar - '0');
                                                decimalExponent--;
                                            }
                                            advance();
                                        } while ('0' <= currentChar && currentChar <= '9');
                                    } else if (!hasIntegerDigits) {
                                        // A lone dot with no digits on either side reads as zero.
                                        param = 0f;
                                        break number;
                                    }
                                }

                                int parsedExponent = 0;
                                if (currentChar == 'e' || currentChar == 'E') {
                                    advance();
                                    boolean positiveExponent = true;
                                    if (currentChar == '+') {
                                        advance();
                                    } else if (currentChar == '-') {
                                        positiveExponent = false;
                                        advance();
                                    }
                                    // An e that is not followed by a digit, after its optional
                                    // sign, makes the value zero.
                                    if (currentChar < '0' || currentChar > '9') {
                                        param = 0f;
                                        break number;
                                    }
                                    while (currentChar == '0') {
                                        advance();
                                    }
                                    if ('0' <= currentChar && currentChar <= '9') {
                                        int exponentDigits = 0;
                                        do {
                                            // Only the first three exponent digits count; further
                                            // digits are consumed and ignored.
                                            if (exponentDigits < 3) {
                                                exponentDigits++;
                                                parsedExponent = parsedExponent * 10 + (currentChar - '0');
                                            }
                                            advance();
                                        } while ('0' <= currentChar && currentChar <= '9');
                                    }
                                    if (!positiveExponent) {
                                        parsedExponent = -parsedExponent;
                                    }
                                }
                                // For 1.5e3 this gives 15 with exponent -1 + 3 = 2, which later
                                // becomes 1500.
                                decimalExponent += parsedExponent;

                                if (!positiveSign) {
                                    parsedDecimalDigits = -parsedDecimalDigits;
                                }
                                // Values are clamped: exponents below -125 give zero, and
                                // exponents of 128 or more give signed infinity. This keeps the
                                // POWERS_OF_TEN index within 0 to 127.
                                if (decimalExponent < -125 || parsedDecimalDigits == 0) {
                                    param = 0f;
                                } else if (decimalExponent >= 128) {
                                    param = parsedDecimalDigits > 0 ? Float.POSITIVE_INFINITY : Float.NEGATIVE_INFINITY;
                                } else if (decimalExponent == 0) {
                                    // With exponent zero the int is converted directly.
                                    param = parsedDecimalDigits;
                                } else {
                                    if (parsedDecimalDigits >= 0x4000000) {
                                        parsedDecimalDigits += 1;
                                    }
                                    // The scaling is done in double and only then narrowed to
                                    // float.
                                    double floatValue = (double) parsedDecimalDigits;
                                    param = (float) (decimalExponent > 0 ? floatValue * POWERS_OF_TEN[decimalExponent] : floatValue / POWERS_OF_TEN[-decimalExponent]);
                                }
                            }

                            params[count] = param;

                            // Spaces, commas, newlines and tabs separate parameters. A minus sign
                            // is not skipped, so 10-5 still reads as 10 and -5.
                            while ((currentChar == ' ') || (currentChar == ',') || currentChar == '\n' || currentChar == '\t') {
                                advance();
                            }
                            count++;
                        }
                        ops.add(new PathSegment(currentCommand, params));
                    }
                    // Trailing whitespace is consumed so that the next pass starts on a command
                    // letter or a number.
                    while ((pathPos < bufferSize) && Character.isWhitespace(pathChars[pathPos])) {
                        advance();
                    }
                    lastCommand = currentCommand;
                }
                // Paths whose SvgPath reports hasCircle go to deferredPaths, which are built after
                // all the others. A non-empty cleanStyle is recorded in pathIds.
                SvgPath newPath = new SvgPath(ops, combinedClass, combinedTransform, styles, strict);
                (newPath.hasCircle ? deferredPaths : paths).add(newPath);
                if (!newPath.cleanStyle.equals("")) {
                    pathIds.add(newPath.cleanStyle);
                }
                break;
            case "text":
                inText = true;
                // x and y must be present and numeric, or parseFloat throws and the load is
                // aborted; the label's text is then gathered by characters until the matching end
                // tag.
                currentText = new MapLabel(combinedTransform, Float.parseFloat(attrs.getValue("x")), Float.parseFloat(attrs.getValue("y")));
                break;
            case "tspan":
                // A tspan clears the label's text field; the text is still rebuilt from the
                // builder when the enclosing text element ends.
                currentText.text = "";
                break;
            case "style":
                inStyle = true;
                // The style body is collected by characters and parsed into rules at the end tag.
                styleText = "";
                break;
        }
    }

    /**
     * Moves the cursor one character. Past the end, the index exception is caught and currentChar
     * becomes 0, which stops every digit loop, while pathPos, now at or beyond the length, ends
     * the outer loops.
     */
    public final void advance() {
        try {
            currentChar = pathChars[++pathPos];
        } catch (Exception e) {
            currentChar = 0;
        }
    }
}
