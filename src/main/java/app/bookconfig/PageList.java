/*
 * Serializable holder for a list of Token pages, so the list can travel in a Bundle under the key
 * pagine or hang on a view as a tag.
 */
package app.bookconfig;

import android.os.Bundle;
import android.view.View;

import it.dv.pocket.engine.R;

import java.io.Serializable;
import java.util.List;

import app.grid.Token;

public class PageList implements Serializable {

    public final List<Token> pages;

    public PageList(List<Token> pages) {
        this.pages = pages;
    }

    public static List<Token> pagesFromBundle(Bundle bundle) {
        PageList result = (PageList) bundle.getSerializable("pagine");
        // Null when the bundle has no entry under that key.
        return (result == null) ? null : result.pages;
    }

    public static List<Token> pagesFromView(View view) {
        // Expects the holder under the R.id.layConfMappe tag key; a view without it throws
        // NullPointerException.
        return ((PageList) view.getTag(R.id.layConfMappe)).pages;
    }
}
