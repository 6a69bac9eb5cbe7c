/*
 * Feeds SVG text through a namespace-aware SAX parser into an SvgParser used as the handler, and
 * checks what it collects. This covers the view width and the style classes. It also covers each
 * path's style, transform and parsed commands, and the paths deferred until later.
 */
package app.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map screen reads countries from SVG: class names give the codes, "d" the outlines. */
@RunWith(RobolectricTestRunner.class)
public class SvgParserTest {

    @Test
    public void parsesStylesClassesAndPathData() throws Exception {
        String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='800'>"
                + "<style>.it{fill:#ff0000;stroke-width:2}</style>"
                + "<g class='IT' transform='translate(10,20)'><path d='M1 2 3-4.5e1 z'/></g>"
                + "<path class='circle sm' d='M0 0'/></svg>";
        // no map in the cache: the constructor only records the error
        SvgParser parser = new SvgParser("none", null, false);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the handler receive element local names.
        spf.setNamespaceAware(true);
        spf.newSAXParser().parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), parser);

        assertEquals(800f, parser.viewWidth, 0f);
        // Style rules are keyed by class name without the dot, and #ff0000 gives Color.RED.
        assertEquals(Color.RED, parser.styles.get("it").fillColor);
        assertEquals(2f, parser.styles.get("it").strokeWidth, 0f);

        // Only the path inside the IT group lands in paths; the circle path is held apart.
        assertEquals(1, parser.paths.size());
        SvgPath country = parser.paths.get(0);
        // The path takes the class of its enclosing group, lowercased to match the style key "it".
        assertEquals("it", country.styleTokens[0]);
        assertEquals(Color.RED, country.fillColor);
        float[] origin = {0, 0};
        // The group's translate(10,20) is carried to the path, so the origin maps to (10, 20).
        country.buildTransform().mapPoints(origin);
        assertArrayEquals(new float[]{10, 20}, origin, 0f);
        // numbers after a moveto are linetos; the exponent and sign are read
        assertEquals('M', country.commands.get(0).command);
        assertArrayEquals(new float[]{1, 2}, country.commands.get(0).params, 0f);
        assertEquals('L', country.commands.get(1).command);
        // In "3-4.5e1" the minus starts a new number, and 4.5e1 is 45.
        assertArrayEquals(new float[]{3, -45}, country.commands.get(1).params, 0f);
        // The close command z carries no numbers, so its params stay null.
        assertNull(country.commands.get(2).params);
        assertTrue(parser.pathIds.contains("it"));

        // small nations (circles) wait until the other paths are built
        assertEquals(1, parser.deferredPaths.size());
        // cleanStyle drops the circle marker and keeps the country class "sm".
        assertEquals("sm", parser.deferredPaths.get(0).cleanStyle);
    }

    @Test
    public void minifiedMapWithAnUnpaintedSeaKeepsEveryPoint() throws Exception {
        String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='800'>"
                + "<style>.sea{fill:none;stroke:#0000ff}</style>"
                + "<path class='sea' d='M1 2 3 4 .5.5z'/></svg>";
        SvgParser parser = new SvgParser("none", null, false);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        spf.newSAXParser().parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), parser);

        SvgPath sea = parser.paths.get(0);
        // fill:none gives a transparent fill, while the stroke still takes #0000ff.
        assertEquals(Color.TRANSPARENT, sea.fillColor);
        assertEquals(Color.BLUE, sea.strokeColor);
        assertArrayEquals(new float[]{3, 4}, sea.commands.get(1).params, 0f);
        // In ".5.5z" the second dot starts a new number, giving 0.5 and 0.5, and z needs no
        // separator.
        assertArrayEquals(new float[]{0.5f, 0.5f}, sea.commands.get(2).params, 0f);
    }
}
