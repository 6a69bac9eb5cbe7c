/*
 * WebView that wraps an HTML fragment in a page styled from the app settings and theme. The
 * constructor derives a table-cell font size from FONT_SCALE and an image size from ICON_SCALE and
 * makes the background transparent. loadHtml then builds the head from those values, the theme
 * colour and the layout direction, and loads the page with drawable resources as its base.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.filter.Theme;

import app.util.AppConfig;
import app.util.AppUtils;

/**
 * WebView per mostrare HTML formattato secondo il tema dell'app
 */
public class MyWebView extends WebView {
    public int fontSize = 14;
    public int iconSize;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            String fontValue = AppConfig.getSetting("FONT_SCALE");
            if (fontValue != null) {
                // FONT_SCALE is a float factor: "1.5" gives 14 * 1.5 = 21 px; an unparsable value
                // falls back to 14.
                fontSize = (int) (fontSize * Float.parseFloat(fontValue));
            }
        } catch (Exception e) {
            fontSize = 14;
        }

        try {
            iconSize = 120;
            String fontValue = AppConfig.getSetting("ICON_SCALE");
            if (fontValue != null) {
                // ICON_SCALE is a percentage: "50" gives 120 * 0.5 = 60; an unparsable value sets
                // 20, not 120.
                iconSize = (int) (iconSize * ((double) Integer.parseInt(fontValue) / 100));
            }
        } catch (Exception e) {
            iconSize = 20;
        }

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Carica l'html con dimensione del carattere e colore del tema, piu' uno stile CSS opzionale
     */
    public void loadHtml(String html, String imgSourceDef) {
        // Relative image sources in the HTML resolve against the drawable resources.
        String baseUrl = "file:///android_res/drawable/";

        // Any imgSourceDef CSS goes first in this style block; the theme colour is masked to RGB,
        // so 0xFF336699 becomes #336699.
        String head = "<html><head>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'/>" +
                "<style type='text/css'>";

        // aggiungo lo stile extra solo se presente
        String start = imgSourceDef != null ? head + imgSourceDef + " " : head;

        // metto l'html dentro al body
        loadDataWithBaseURL(baseUrl, new StringBuilder(start).append("td{font-size:")
                .append(fontSize).append("px;color:")
                .append(String.format("#%06X", (0xFFFFFF & Theme.getThemeColor(0))))
                .append("} body{direction:")
                .append(AppUtils.isLeftToRight() ? "ltr" : "rtl")
                .append("}img{height: ").append(iconSize).append(";width: ").append(iconSize)
                .append(";} @font-face { font-family: 'numeri'; src: url('file:///android_asset/fonts/numeri.ttf'); }</style></head><body>")
                .append(html).append("</body></html>").toString(), "text/html", "utf-8", null);
    }

    public void setHtml(String html) {
        // Loads with only the generated style.
        loadHtml(html, null);
    }
}
