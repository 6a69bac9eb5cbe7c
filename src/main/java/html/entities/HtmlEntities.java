/*
 * Builds one shared lookup from HTML character entity names to the single char each one stands
 * for. The names are written without the leading ampersand or the trailing semicolon. A static
 * initializer fills the map once, when the class is initialized. It feeds groups of four pairs
 * through CharEntityPutter.putEntities and adds the last name with a direct put. Keys are
 * case-sensitive, so "Alpha" and "alpha", or "larr" and "lArr", stay separate entries, and any
 * spelling that is not a key gets null from get.
 */
package html.entities;

import static html.entities.CharEntityPutter.putEntities;

import java.util.HashMap;
import java.util.Map;

public class HtmlEntities {

    /**
     * Final fixes only the reference; the contents stay mutable and are shared by every user of
     * the class. The initializer casts this field to HashMap, which works only while it is created
     * as a HashMap. Any other Map implementation here would make class initialization fail with a
     * ClassCastException.
     */
    public static final Map<String, Character> ENTITIES = new HashMap<String, Character>();

    static {
        // Arguments follow putEntities' order: the first char, the map, the first name, then three
        // char-name pairs. Here nbsp maps to U+00A0 and pound to U+00A3. This call and the ones
        // that follow, up to yuml, cover U+00A0 to U+00FF in order, four consecutive code points
        // per call, so 24 calls hold all 96 characters.
        putEntities('\u00A0', (HashMap<String, Character>) ENTITIES, "nbsp", '\u00A1', "iexcl", '\u00A2', "cent", '\u00A3',
                "pound");
        putEntities('\u00A4', (HashMap<String, Character>) ENTITIES, "curren", '\u00A5', "yen", '\u00A6', "brvbar", '\u00A7',
                "sect");
        putEntities('\u00A8', (HashMap<String, Character>) ENTITIES, "uml", '\u00A9', "copy", '\u00AA', "ordf", '\u00AB',
                "laquo");
        putEntities('\u00AC', (HashMap<String, Character>) ENTITIES, "not", '\u00AD', "shy", '\u00AE', "reg", '\u00AF',
                "macr");
        putEntities('\u00B0', (HashMap<String, Character>) ENTITIES, "deg", '\u00B1', "plusmn", '\u00B2', "sup2", '\u00B3',
                "sup3");
        putEntities('\u00B4', (HashMap<String, Character>) ENTITIES, "acute", '\u00B5', "micro", '\u00B6', "para", '\u00B7',
                "middot");
        putEntities('\u00B8', (HashMap<String, Character>) ENTITIES, "cedil", '\u00B9', "sup1", '\u00BA', "ordm", '\u00BB',
                "raquo");
        putEntities('\u00BC', (HashMap<String, Character>) ENTITIES, "frac14", '\u00BD', "frac12", '\u00BE', "frac34", '\u00BF',
                "iquest");
        putEntities('\u00C0', (HashMap<String, Character>) ENTITIES, "Agrave", '\u00C1', "Aacute", '\u00C2', "Acirc", '\u00C3',
                "Atilde");
        putEntities('\u00C4', (HashMap<String, Character>) ENTITIES, "Auml", '\u00C5', "Aring", '\u00C6', "AElig", '\u00C7',
                "Ccedil");
        putEntities('\u00C8', (HashMap<String, Character>) ENTITIES, "Egrave", '\u00C9', "Eacute", '\u00CA', "Ecirc", '\u00CB',
                "Euml");
        putEntities('\u00CC', (HashMap<String, Character>) ENTITIES, "Igrave", '\u00CD', "Iacute", '\u00CE', "Icirc", '\u00CF',
                "Iuml");
        putEntities('\u00D0', (HashMap<String, Character>) ENTITIES, "ETH", '\u00D1', "Ntilde", '\u00D2', "Ograve", '\u00D3',
                "Oacute");
        putEntities('\u00D4', (HashMap<String, Character>) ENTITIES, "Ocirc", '\u00D5', "Otilde", '\u00D6', "Ouml", '\u00D7',
                "times");
        putEntities('\u00D8', (HashMap<String, Character>) ENTITIES, "Oslash", '\u00D9', "Ugrave", '\u00DA', "Uacute", '\u00DB',
                "Ucirc");
        putEntities('\u00DC', (HashMap<String, Character>) ENTITIES, "Uuml", '\u00DD', "Yacute", '\u00DE', "THORN", '\u00DF',
                "szlig");
        putEntities('\u00E0', (HashMap<String, Character>) ENTITIES, "agrave", '\u00E1', "aacute", '\u00E2', "acirc", '\u00E3',
                "atilde");
        putEntities('\u00E4', (HashMap<String, Character>) ENTITIES, "auml", '\u00E5', "aring", '\u00E6', "aelig", '\u00E7',
                "ccedil");
        putEntities('\u00E8', (HashMap<String, Character>) ENTITIES, "egrave", '\u00E9', "eacute", '\u00EA', "ecirc", '\u00EB',
                "euml");
        putEntities('\u00EC', (HashMap<String, Character>) ENTITIES, "igrave", '\u00ED', "iacute", '\u00EE', "icirc", '\u00EF',
                "iuml");
        putEntities('\u00F0', (HashMap<String, Character>) ENTITIES, "eth", '\u00F1', "ntilde", '\u00F2', "ograve", '\u00F3',
                "oacute");
        putEntities('\u00F4', (HashMap<String, Character>) ENTITIES, "ocirc", '\u00F5', "otilde", '\u00F6', "ouml", '\u00F7',
                "divide");
        putEntities('\u00F8', (HashMap<String, Character>) ENTITIES, "oslash", '\u00F9', "ugrave", '\u00FA', "uacute", '\u00FB',
                "ucirc");
        putEntities('\u00FC', (HashMap<String, Character>) ENTITIES, "uuml", '\u00FD', "yacute", '\u00FE', "thorn", '\u00FF',
                "yuml");
        // From here on the code points are no longer consecutive. fnof (U+0192) leads the Greek
        // capitals, and the capitals skip U+03A2 between Rho and Sigma, so a character cannot be
        // computed from its position in the list.
        putEntities('\u0192', (HashMap<String, Character>) ENTITIES, "fnof", '\u0391', "Alpha", '\u0392', "Beta", '\u0393',
                "Gamma");
        putEntities('\u0394', (HashMap<String, Character>) ENTITIES, "Delta", '\u0395', "Epsilon", '\u0396', "Zeta", '\u0397',
                "Eta");
        putEntities('\u0398', (HashMap<String, Character>) ENTITIES, "Theta", '\u0399', "Iota", '\u039A', "Kappa", '\u039B',
                "Lambda");
        putEntities('\u039C', (HashMap<String, Character>) ENTITIES, "Mu", '\u039D', "Nu", '\u039E', "Xi", '\u039F', "Omicron");
        putEntities('\u03A0', (HashMap<String, Character>) ENTITIES, "Pi", '\u03A1', "Rho", '\u03A3', "Sigma", '\u03A4', "Tau");
        putEntities('\u03A5', (HashMap<String, Character>) ENTITIES, "Upsilon", '\u03A6', "Phi", '\u03A7', "Chi", '\u03A8',
                "Psi");
        putEntities('\u03A9', (HashMap<String, Character>) ENTITIES, "Omega", '\u03B1', "alpha", '\u03B2', "beta", '\u03B3',
                "gamma");
        putEntities('\u03B4', (HashMap<String, Character>) ENTITIES, "delta", '\u03B5', "epsilon", '\u03B6', "zeta", '\u03B7',
                "eta");
        putEntities('\u03B8', (HashMap<String, Character>) ENTITIES, "theta", '\u03B9', "iota", '\u03BA', "kappa", '\u03BB',
                "lambda");
        putEntities('\u03BC', (HashMap<String, Character>) ENTITIES, "mu", '\u03BD', "nu", '\u03BE', "xi", '\u03BF', "omicron");
        // sigmaf and sigma are separate keys, for U+03C2 and U+03C3.
        putEntities('\u03C0', (HashMap<String, Character>) ENTITIES, "pi", '\u03C1', "rho", '\u03C2', "sigmaf", '\u03C3',
                "sigma");
        putEntities('\u03C4', (HashMap<String, Character>) ENTITIES, "tau", '\u03C5', "upsilon", '\u03C6', "phi", '\u03C7',
                "chi");
        putEntities('\u03C8', (HashMap<String, Character>) ENTITIES, "psi", '\u03C9', "omega", '\u03D1', "thetasym", '\u03D2',
                "upsih");
        // After the Greek symbols the list moves on to punctuation, letter-like symbols, arrows,
        // mathematical operators, brackets, a lozenge and the card suits. These groups are not
        // kept in code-point order; for example, weierp (U+2118) comes before image (U+2111).
        putEntities('\u03D6', (HashMap<String, Character>) ENTITIES, "piv", '\u2022', "bull", '\u2026', "hellip", '\u2032',
                "prime");
        putEntities('\u2033', (HashMap<String, Character>) ENTITIES, "Prime", '\u203E', "oline", '\u2044', "frasl", '\u2118',
                "weierp");
        putEntities('\u2111', (HashMap<String, Character>) ENTITIES, "image", '\u211C', "real", '\u2122', "trade", '\u2135',
                "alefsym");
        putEntities('\u2190', (HashMap<String, Character>) ENTITIES, "larr", '\u2191', "uarr", '\u2192', "rarr", '\u2193',
                "darr");
        putEntities('\u2194', (HashMap<String, Character>) ENTITIES, "harr", '\u21B5', "crarr", '\u21D0', "lArr", '\u21D1',
                "uArr");
        putEntities('\u21D2', (HashMap<String, Character>) ENTITIES, "rArr", '\u21D3', "dArr", '\u21D4', "hArr", '\u2200',
                "forall");
        putEntities('\u2202', (HashMap<String, Character>) ENTITIES, "part", '\u2203', "exist", '\u2205', "empty", '\u2207',
                "nabla");
        putEntities('\u2208', (HashMap<String, Character>) ENTITIES, "isin", '\u2209', "notin", '\u220B', "ni", '\u220F', "prod");
        putEntities('\u2211', (HashMap<String, Character>) ENTITIES, "sum", '\u2212', "minus", '\u2217', "lowast", '\u221A',
                "radic");
        putEntities('\u221D', (HashMap<String, Character>) ENTITIES, "prop", '\u221E', "infin", '\u2220', "ang", '\u2227', "and");
        putEntities('\u2228', (HashMap<String, Character>) ENTITIES, "or", '\u2229', "cap", '\u222A', "cup", '\u222B', "int");
        putEntities('\u2234', (HashMap<String, Character>) ENTITIES, "there4", '\u223C', "sim", '\u2245', "cong", '\u2248',
                "asymp");
        putEntities('\u2260', (HashMap<String, Character>) ENTITIES, "ne", '\u2261', "equiv", '\u2264', "le", '\u2265', "ge");
        putEntities('\u2282', (HashMap<String, Character>) ENTITIES, "sub", '\u2283', "sup", '\u2284', "nsub", '\u2286', "sube");
        putEntities('\u2287', (HashMap<String, Character>) ENTITIES, "supe", '\u2295', "oplus", '\u2297', "otimes", '\u22A5',
                "perp");
        putEntities('\u22C5', (HashMap<String, Character>) ENTITIES, "sdot", '\u2308', "lceil", '\u2309', "rceil", '\u230A',
                "lfloor");
        putEntities('\u230B', (HashMap<String, Character>) ENTITIES, "rfloor", '\u2329', "lang", '\u232A', "rang", '\u25CA',
                "loz");
        putEntities('\u2660', (HashMap<String, Character>) ENTITIES, "spades", '\u2663', "clubs", '\u2665', "hearts", '\u2666',
                "diams");
        // quot, amp, apos, lt and gt map to the ASCII characters that markup reserves. gt opens
        // the next call, so these five names span two calls.
        putEntities('\"', (HashMap<String, Character>) ENTITIES, "quot", '&', "amp", '\'', "apos", '<', "lt");
        // Latin extended letters and spacing modifiers come next: the ligatures OElig and oelig,
        // Scaron and scaron, Yuml, circ and tilde.
        putEntities('>', (HashMap<String, Character>) ENTITIES, "gt", '\u0152', "OElig", '\u0153', "oelig", '\u0160', "Scaron");
        putEntities('\u0161', (HashMap<String, Character>) ENTITIES, "scaron", '\u0178', "Yuml", '\u02C6', "circ", '\u02DC',
                "tilde");
        // ensp, emsp and thinsp are spacing characters, while zwnj, zwj, lrm and rlm are invisible
        // formatting marks. Their values show as blank or as nothing at all, even though the
        // entries exist.
        putEntities('\u2002', (HashMap<String, Character>) ENTITIES, "ensp", '\u2003', "emsp", '\u2009', "thinsp", '\u200C',
                "zwnj");
        putEntities('\u200D', (HashMap<String, Character>) ENTITIES, "zwj", '\u200E', "lrm", '\u200F', "rlm", '\u2013', "ndash");
        putEntities('\u2014', (HashMap<String, Character>) ENTITIES, "mdash", '\u2018', "lsquo", '\u2019', "rsquo", '\u201A',
                "sbquo");
        putEntities('\u201C', (HashMap<String, Character>) ENTITIES, "ldquo", '\u201D', "rdquo", '\u201E', "bdquo", '\u2020',
                "dagger");
        putEntities('\u2021', (HashMap<String, Character>) ENTITIES, "Dagger", '\u2030', "permil", '\u2039', "lsaquo", '\u203A',
                "rsaquo");
        // putEntities takes exactly four pairs, and the 63 grouped calls place 252 of them, so
        // this single remaining name goes in with a direct put. It must stay inside the static
        // block so that it is present once initialization finishes.
        ENTITIES.put("euro", '\u20AC');
    }
}
