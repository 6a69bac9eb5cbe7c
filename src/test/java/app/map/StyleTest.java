package app.map;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Map colours come from the SVG style rules, e.g. ".it{fill:#ff0000;stroke-width:2}". */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {

    @Test
    public void readsEveryDeclarationIncludingTheLastWithoutSemicolon() {
        Style style = new Style("stroke:#00ff00; fill : #ff0000;stroke-width:1.5");
        assertEquals(Color.RED, style.fillColor);
        assertEquals(Color.GREEN, style.strokeColor);
        assertEquals(1.5f, style.strokeWidth, 0f);
    }
}
