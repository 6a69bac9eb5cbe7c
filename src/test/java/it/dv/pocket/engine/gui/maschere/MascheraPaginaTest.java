package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.db.Database;
import app.grid.SearchFilter;
import app.model.Book;
import app.model.Book2;
import app.model.Verse;
import app.stamp.StampHelper;
import app.tasks.PageFragment;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import it.dv.pocket.engine.R;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** An item moved on the album pages to another page is stored there and shown there after a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraPaginaTest {

    @Test
    public void itemMovedToAnotherPageIsShownThereAfterARestart() throws Exception {
        Book2 italy = ProgramStartTest.startWithCountry("IT", "Italia");
        Verse item = new Verse(italy);
        item.label = "100 Lire";
        item.majorCode = item.minorCode = item.subCode = item.variantCode = 1;
        StampHelper.persistItem(item, false);
        italy.pages.add(item);

        // volume 1: page 1 (6x4) holds the item; it is selected there and moved to row 2, column 2
        // of page 2 (7x5)
        MascheraPagina screen = Robolectric.buildActivity(MascheraPagina.class, new Intent().putExtra("volume", 1)).setup().get();
        GridView page1 = page(screen, 1);
        page1.performItemClick(page1.getChildAt(0), 0, 0);
        screen.moveCheck.setChecked(true);
        GridView page2 = page(screen, 2);
        page2.performItemClick(page2.getChildAt(6), 6, 6);
        for (int i = 0; i < 200 && Database.db.getDenominationDao().getAllTemplates().get(0).minorCode != 2; i++) idle(25);

        Database.db.close();
        AppState.app.countries.clear();
        start();
        Verse stored = Database.db.getDenominationDao().getAllTemplates().get(0);
        assertEquals("IT 1 2 2 2", stored.projectName + " " + stored.majorCode + " " + stored.minorCode + " " + stored.subCode + " " + stored.variantCode);
        screen = Robolectric.buildActivity(MascheraPagina.class, new Intent().putExtra("volume", 1)).setup().get();
        assertEquals("", ((Verse) page(screen, 1).getItemAtPosition(0)).label);
        assertEquals("100 Lire", ((Verse) page(screen, 2).getItemAtPosition(6)).label);
    }

    @Test
    public void slideshowFromAPageInRightToLeftModeShowsThatPage() throws Exception {
        start();
        AppConfig.putSetting("LOCALE", "iw");
        // right to left, the pager's first position holds the volume's last page
        MascheraPagina screen = Robolectric.buildActivity(MascheraPagina.class, new Intent().putExtra("volume", 1)).setup().get();
        page(screen, 0);
        screen.findViewById(R.id.btnSlideshow).performClick();
        SearchFilter criteria = shadowOf(screen).getNextStartedActivity().getParcelableExtra("criterioRicerca");
        assertEquals(((Book) screen.volumeSpinner.getSelectedItem()).sections.size() + 1, criteria.levelFilter3);
    }

    @Test
    public void pagesSurviveBackgroundingAndRotation() throws Exception {
        start();
        ActivityController<MascheraPagina> controller = Robolectric.buildActivity(MascheraPagina.class, new Intent().putExtra("volume", 1)).setup();
        page(controller.get(), 1);
        // backgrounding: the saved state goes to the system as a parcel
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        state.writeToParcel(Parcel.obtain(), 0);
        // rotation: the screen is made again from its saved state, and its pages belong to it
        MascheraPagina screen = controller.recreate().get();
        page(screen, 1);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) assertSame(screen, ((PageFragment) f).host);
    }

    /** The start path: the splash opens the collection database and loads the collection. */
    private static void start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 600 && shadowOf(splash).getNextStartedActivity() == null; i++) idle(50);
    }

    /** Shows the page at this pager position and returns its grid once the page is loaded. */
    private static GridView page(MascheraPagina screen, int position) throws InterruptedException {
        screen.viewPager.setCurrentItem(position, false);
        for (int i = 0; i < 200; i++, idle(25)) {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                PageFragment page = (PageFragment) f;
                if (page.position == position && page.holder.grid.getChildCount() > 0) return page.holder.grid;
            }
        }
        return null;
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
    }
}
