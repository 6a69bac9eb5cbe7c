package it.dv.pocket.notes.demo;

import android.app.Activity;

import app.coin.CoinApplication;
import app.ui.tasks.AppState;

/**
 * The application of the banknotes build: CoinApplication with the notes screens and names. The
 * manifest names it, so Android creates it before the splash screen.
 */
public class PocketCollection extends CoinApplication {

    /**
     * No screen of this build keeps a selection counter (onScreenReady adds nothing to a screen),
     * so PocketApplication.initialize makes no counters. currentName is the app package: the
     * store link and the FileProvider authority (currentName + ".provider") are built from it.
     */
    @Override
    public void onCreate() {
        AppState.pageNames = new String[0];
        AppState.currentName = getPackageName();
        super.onCreate();
    }

    /**
     * Called by BasicMenuActivity for every screen it sets up. This build has nothing to add to a
     * screen: the screen's own layout, action bar and side menu are set up by BasicMenuActivity.
     */
    @Override
    public void onScreenReady(Activity screen) {
    }
}
