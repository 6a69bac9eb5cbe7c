/*
 * Holds drawable backgrounds and colours for one visual style, six fixed presets chosen by id, and
 * a static current theme that the static apply methods read when styling views. Each apply method
 * uses the current theme's drawable when current is not null and the relevant field is not the
 * NULL sentinel; otherwise it falls back to fixed AppUtils colours. current must therefore be set
 * before views are styled for them to pick up the theme.
 */
package app.filter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyStdButtonForHeader;

import app.util.AppUtils;

// Rappresenta un tema grafico (imposta lo sfondo con asset pregresso e definisci il colore per le aeree vuote)
public class Theme {
    // Valore per risorsa o colore non impostato
    private static final int NULL = Integer.MIN_VALUE;

    /**
     * Null means no theme: the apply methods take their colour fallbacks, and
     * applyButtonBackground uses the platform default button.
     */
    public static Theme current;

    public final int viewBackground;
    public final int contentBackground;
    public final int actionBarBackground;
    public final int tableHeaderBackground;
    public final int headerBackground;
    public final int headerTextColor;
    public final int textColor;
    public final int buttonBackground;

    /**
     * Because of the constructor's parameter order, each preset's _back_content drawable becomes
     * contentBackground, actionBarBackground and tableHeaderBackground. _back_actionbar becomes
     * viewBackground and _back_table_header becomes headerBackground. The first colour becomes
     * textColor, the second headerTextColor, and the last is not stored.
     */
    public static final Theme woodTheme = new Theme(R.drawable.wood_back_content,
            NULL,NULL,R.drawable.wood_back_content, NULL,NULL,
            R.drawable.wood_back_actionbar,NULL,Color.WHITE,
            R.drawable.wood_back_content,NULL,NULL,
            R.drawable.wood_back_table_header,NULL,Color.WHITE,
            R.drawable.wood_button_drawable,NULL,Color.BLACK
    );
    /**
     * Uses black text and header text instead of white.
     */
    public static final Theme paperTheme= new Theme(R.drawable.paper_back_content,
            NULL,NULL,R.drawable.paper_back_content, NULL,NULL,
            R.drawable.paper_back_actionbar,NULL,Color.BLACK,
            R.drawable.paper_back_content,NULL,NULL,
            R.drawable.paper_back_table_header,NULL,Color.BLACK,
            R.drawable.paper_button_drawable,NULL,Color.BLACK
    );
    public static final Theme metalTheme = new Theme(R.drawable.metal_back_content,
            NULL,NULL,R.drawable.metal_back_content, NULL,NULL,
            R.drawable.metal_back_actionbar,NULL,Color.WHITE,
            R.drawable.metal_back_content,NULL,NULL,
            R.drawable.metal_back_table_header,NULL,Color.WHITE,
            R.drawable.metal_button_drawable,NULL,Color.BLACK
            );
    public static final Theme corkTheme= new Theme(R.drawable.cork_back_content,
            NULL,NULL,R.drawable.cork_back_content, NULL,NULL,
            R.drawable.cork_back_actionbar,NULL,Color.WHITE,
            R.drawable.cork_back_content,NULL,NULL,
            R.drawable.cork_back_table_header,NULL,Color.WHITE,
            R.drawable.cork_button_drawable,NULL,Color.BLACK
    );
    public static final Theme leatherTheme= new Theme(R.drawable.leather_back_content,
            NULL,NULL,R.drawable.leather_back_content, NULL,NULL,
            R.drawable.leather_back_actionbar,NULL,Color.WHITE,
            R.drawable.leather_back_content,NULL,NULL,
            R.drawable.leather_back_table_header,NULL,Color.WHITE,
            R.drawable.leather_button_drawable,NULL,Color.BLACK
    );
    /**
     * Reuses the metal action bar and table header drawables alongside its own content and button
     * drawables.
     */
    public static final Theme whiteTheme= new Theme(R.drawable.white_back_content,
            NULL,NULL,R.drawable.white_back_content, NULL,NULL,
            R.drawable.metal_back_actionbar,NULL,Color.WHITE,
            R.drawable.white_back_content,NULL,NULL,
            R.drawable.metal_back_table_header,NULL,Color.WHITE,
            R.drawable.white_button_drawable,NULL,Color.BLACK
    );

    /**
     * Ids 1 to 6 map to the presets; any other id returns null, which means no theme when stored
     * in current.
     */
    public static Theme getThemeById(int num) {
        switch (num) {
            case 1: return woodTheme;
            case 2: return paperTheme;
            case 3: return metalTheme;
            case 4: return corkTheme;
            case 5: return leatherTheme;
            case 6: return whiteTheme;
            default: return null;
        }
    }

    /**
     * Codes 1, 2 and 10 map to fixed colours and 3 to the theme text colour; any other code gives
     * colorBlackThird. With a preset active, code 3 gives white, or black for paperTheme.
     */
    public static int getThemeColor(int col) {
        // 3: colore del tema se impostato, 10: nero per il testo dei bottoni
        if (col ==1)
            return AppUtils.colorBlack;
        else  if (col ==2)
            return AppUtils.colorWhiteAlt;
        else  if (col ==3)
            return (current!=null && current.textColor != NULL ?
                    current.textColor : AppUtils.colorWhite);
        else  if (col ==10) // per buttons text
            return Color.BLACK;
        return AppUtils.colorBlackThird;
    }

    /**
     * Only eight of the eighteen arguments are stored; the font, style, actionBarCol2, borderColor
     * and buttonFontColor arguments are ignored.
     */
    public Theme(int contentBackground,
                  int fontName, int fontStyle, int actionBarBackground,
                  int headerFontName, int headerFontStyle, int viewBackground,
                  int actionBarCol2, int textColor,
                  int tableHeaderBackground, int viewFontName, int viewFontStyle,
                  int headerBackground,
                  int tableHeaderFontName, int headerTextColor,
                  int buttonBackground, int borderColor, int buttonFontColor) {
        this.contentBackground = contentBackground;
        this.actionBarBackground = actionBarBackground;
        this.viewBackground = viewBackground;
        this.textColor = textColor;
        this.tableHeaderBackground = tableHeaderBackground;
        this.headerBackground = headerBackground;
        this.headerTextColor = headerTextColor;
        this.buttonBackground = buttonBackground;
    }

    /** Imposta sfondo e colore testo per bottoni e altre view variamente usate */
    public static void applyTheme(View v) {
        // Imposta background se previsto dal tema o usa colore
        int textColor;
        boolean hasTheme = true;
        // Only viewBackground decides the branch, and the text ends up white either way.
        if (current==null || current.viewBackground==NULL) {
            hasTheme = false;
        }

        if (!hasTheme) {
            if (v instanceof ViewGroup) {
                ViewGroup vgroup = (ViewGroup) v;
                AppUtils.tintGroup(vgroup, AppUtils.colorGrayDark, AppUtils.colorWhite);
            } else
                v.setBackgroundColor(AppUtils.colorGrayDark);
            textColor = AppUtils.colorWhite;
        } else {
            textColor = AppUtils.colorWhite;
            v.setBackground(AppUtils.getDrawableRes(current.viewBackground));
        }
        // Imposta colore del testo sulle View che prevedono la proprietà
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(textColor);
        }
    }

    // Attiva un background piastrella
    public static void applyContentBackground(ViewGroup vgroup) {
        boolean hasTheme = true;
        // A theme whose contentBackground is NULL falls back to the tint just like having no
        // theme.
        if (current!=null && current.contentBackground!=NULL) {
            // Uso un drawable dal tema corrente
            vgroup.setBackground(AppUtils.getDrawableRes(current.contentBackground));
        } else
            hasTheme = false;
        if (!hasTheme)
            AppUtils.tintGroup(vgroup, AppUtils.colorSilver, AppUtils.colorBlackThird);
    }

    // Attiva un background dal tema o colora il gruppo
    public static void applyTableHeaderBackground(ViewGroup vgroup) {
        boolean hasTheme = true;
        if (current==null || current.tableHeaderBackground==NULL)
            hasTheme = false;
        else
            // Uso un drawable dal tema corrente
            vgroup.setBackground(AppUtils.getDrawableRes(current.tableHeaderBackground));
        if (!hasTheme)
            AppUtils.tintGroup(vgroup, AppUtils.colorDefaultText, AppUtils.colorWhiteAlt);
    }

    // Attiva un background dal tema o colora il gruppo
    public static void applyActionBarBackground(View vgroup) {
        boolean hasTheme = true;
        if (current==null || current.actionBarBackground==NULL)
            hasTheme = false;
        else
            // Uso un drawable dal tema corrente
            vgroup.setBackground(AppUtils.getDrawableRes(current.actionBarBackground));
        // Without a theme drawable the view is cast to ViewGroup, so passing a plain View here
        // throws ClassCastException.
        if (!hasTheme)
            AppUtils.tintGroup((ViewGroup) vgroup, AppUtils.colorGrayLight, AppUtils.colorBlack);
    }

    // Imposta sfondo e colore testo per un bottone
    public static void applyButtonBackground(View v) {
        // Senza tema usa il bottone di sistema
        if (current==null) {
            v.setBackgroundResource(android.R.drawable.btn_default);
        } else if (current.buttonBackground!=NULL) {
            v.setBackgroundResource(current.buttonBackground);
        }
        // textPaint is a static field, so the black colour reaches beyond this view and is set on
        // every call whatever the theme.
        MyButton.textPaint.setColor(Color.BLACK);
        // Imposta colore testo
        if (v instanceof androidx.appcompat.widget.AppCompatButton) {
            ((androidx.appcompat.widget.AppCompatButton) v).setTextColor(Color.BLACK);
        }
    }

    // Imposta sfondo e colore testo per un bottone di intestazione
    public static void applyHeaderStyle(MyStdButtonForHeader v) {
        // Starts from the code-3 theme text colour and then prefers headerTextColor. The dark gray
        // background is used only when headerBackground is missing, independently of the colour.
        int color = getThemeColor(3);
        boolean hasTheme = true;
        if (current==null || current.headerBackground==NULL)
            hasTheme = false;
        else
            v.setBackgroundResource(current.headerBackground);
        if (current!=null && current.headerTextColor!=NULL)
            color = current.headerTextColor;
        if (!hasTheme)
            v.setBackgroundColor(AppUtils.colorGrayDark);
        // Imposta colore testo
        v.setTextColor(color);
    }

}
