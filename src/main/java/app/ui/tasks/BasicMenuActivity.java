/*
 * Base activity for the app's screens. Subclasses call setupActivity from onCreate: it gets the
 * ScreenState view model, can build a side menu from the desktop adapter, and registers the
 * activity as an observer of AppState.app.resultLoader so theme changes repaint that menu.
 * onResume marks the activity as the application's current screen, which onPause and onDestroy
 * clear again, and it fills the action bar. The quick-action menus hand the chosen item to
 * listener classes. openSection maps a string resource id to the screen to open, behind a
 * DiscardGuard, and launchActivity starts that screen.
 */
package app.ui.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import app.filter.Theme;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyGridView;
import it.dv.pocket.engine.gui.MyStdButtonForHeader;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSearch;
import it.dv.pocket.engine.gui.maschere.MascheraGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIngrandimento;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMetalDetector;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DiscardGuard;

import app.core.WireReader;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider.OnRequeryFactory;
import androidx.lifecycle.ViewModelStore;

import app.model.Book2;

import app.tasks2.CallbackDispatcher;
import app.tasks2.ResultRouter;
import app.tasks2.SetQuickActionListener;

import app.ui.actions.ActionItem;
import app.actions.IntentActionItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Implements Observer so that update runs whenever the notifier passed to addObserver in
 * setupActivity calls notifyObservers.
 */
public abstract class BasicMenuActivity extends AppCompatActivity implements Observer {
    /**
     * One shared wrap-content params instance, reused for every header cell that createHeaderRow
     * builds, across all rows and activities.
     */
    public static final TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    /**
     * The inflated strip with the expand and close buttons; it is set only when setupActivity
     * builds the side menu.
     */
    public LinearLayout sideMenu;
    /**
     * Set by setupActivity; onPause and clearConsultation read it, so setupActivity must have run
     * before the activity pauses.
     */
    public ScreenState viewModel;
    public MyGridView sideGrid;
    /**
     * Help resource passed to the help screen; -1 means no help, and onKeyDown and openSection
     * then show a tooltip instead.
     */
    public int helpResId = -1;
    /**
     * 0 means not yet measured; setupActivity measures it once, from the widest menu title.
     */
    public float sideMenuWidth = 0.0F;
    public int savedState = 0;

    /**
     * Clears the reference only while it still points to this activity, so a newer screen that
     * resumed before this one paused keeps its registration.
     */
    public final void clearActivityRef() {
        if (this.equals(((PocketApplication) this.getApplicationContext()).currentScreen)) {
            ((PocketApplication) this.getApplicationContext()).currentScreen = null;
        }
    }

    /**
     * Calls super.onCreate itself, so subclasses call this in place of super.onCreate. resId
     * becomes helpResId and id is the content layout. flag asks for the side menu, which is also
     * gated on the CHECKSIDEMENU setting being "1".
     */
    public void setupActivity(Bundle bundle, int resId, int id, boolean flag) {
        super.onCreate(bundle);
        this.setContentView(id);
        this.helpResId = resId;
        // Look up the screen state in the activity's view model store, creating it when missing
        ViewModelStore store = this.getViewModelStore();
        ViewModelProvider.Factory factory = this.getDefaultViewModelProviderFactory();
        String canonicalName = ScreenState.class.getCanonicalName();
        // getCanonicalName is null only for local and anonymous classes, which ViewModelProvider
        // refuses as well.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Same key format as ViewModelProvider's default key, so this finds the same instance that
        // ViewModelProvider.get(ScreenState.class) would.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel model = store.get(key);
        // A model found here has survived a configuration change; onRequery lets a saved-state
        // factory reattach its state to the new owner.
        if (ScreenState.class.isInstance(model)) {
            if (factory instanceof OnRequeryFactory) {
                ((OnRequeryFactory) factory).onRequery(model);
            }
        } else {
            // A SavedStateViewModelFactory is created through its key-taking create; other
            // factories use the plain create.
            model = factory instanceof SavedStateViewModelFactory ? ((SavedStateViewModelFactory) factory).create(key, ScreenState.class) : factory.create(ScreenState.class);
            // Any entry displaced from the key is cleared by put before being dropped.
            store.put(key, model);
        }
        this.viewModel = (ScreenState) model;
        // A download still running while the activity was recreated gets its progress dialog shown
        // again on the new window, since onPause dismissed it.
        if (AbstractDownloadTask.running && this.viewModel.screenLayout != null) {
            this.viewModel.screenLayout.showProgressDialog(this);
        }
        // A failure in onScreenReady is logged and swallowed, so the screen is still built.
        try {
            AppState.app.onScreenReady(this);
        } catch (Throwable throwable) {
            AppUtils.logError("BasicMenuActivity" + ".onCreate - Error", throwable);
        }
        View findViewById = this.findViewById(R.id.actionbar);
        // The side menu needs the action bar and a ViewGroup parent, and the parent of that parent
        // is cast to FrameLayout, so the layout has to nest the bar that way.
        if (flag && "1".equals(AppConfig.getSetting("CHECKSIDEMENU")) && findViewById != null && (findViewById.getParent() instanceof ViewGroup)) {
            FrameLayout frameLayout = (FrameLayout) ((ViewGroup) findViewById.getParent()).getParent();
            this.sideGrid = new MyGridView(this);
            this.sideGrid.setAdapter(AppUtils.listAdapter);
            this.sideGrid.setNumColumns(1);
            this.sideGrid.setGravity(Gravity.CENTER_HORIZONTAL);
            int width = this.getSideMenuWidth();
            boolean isLeftToRight = AppUtils.isLeftToRight();
            // The grid is added before the strip, so the strip draws on top of it; the grid's top
            // padding equal to the strip height keeps the first entry visible below it.
            frameLayout.addView((View) this.sideGrid, width, ViewGroup.LayoutParams.MATCH_PARENT);
            sideMenu = (LinearLayout) ((LayoutInflater) this.getSystemService("layout_inflater")).inflate(R.layout.basic_menu_lateral, frameLayout, false);
            View findViewById2 = sideMenu.findViewById(R.id.btnExpand);
            // Both buttons get a PanelToggleListener on the same views; the last argument, 0 for
            // close and 1 for expand, is all that differs.
            sideMenu.findViewById(R.id.btnClose).setOnClickListener(new PanelToggleListener(this, findViewById2, findViewById, isLeftToRight, 0));
            findViewById2.setOnClickListener(new PanelToggleListener(this, findViewById2, findViewById, isLeftToRight, 1));
            frameLayout.addView(sideMenu, width, (int) this.getResources().getDimension(R.dimen.txtview_height));
            this.sideGrid.setPadding(0, (int) this.getResources().getDimension(R.dimen.txtview_height), 0, 0);
            ((ViewGroup) findViewById.getParent()).setPadding(isLeftToRight ? width : 0, 0, isLeftToRight ? 0 : width, 0);
            // Width is the widest title measured with a menu button's paint, plus that button's
            // horizontal padding: titles of 80 and 120 px with 10 px of padding on each side give
            // 140. With no adapter it stays 0.
            if (this.sideMenuWidth == 0.0F) {
                float max = 0.0F;
                if (AppUtils.listAdapter != null) {
                    Button button = new MyTextButton(this);
                    final Paint paint = button.getPaint();
                    // The cast assumes the shared adapter is the desktop adapter, whose titles are
                    // string resource ids.
                    final int[] titles = ((MascheraDesktop.DesktopAdapter) AppUtils.listAdapter).titles;
                    for (int length = titles.length, i = 0; i < length; ++i) {
                        max = Math.max(max, paint.measureText(this.getString(titles[i])));
                    }
                    max = max + button.getPaddingLeft() + button.getPaddingRight();
                }
                this.sideMenuWidth = max;
            }
        }
        // Registration happens whether or not a side menu exists; onDestroy removes it again.
        AppState.app.resultLoader.addObserver(this);
        if (this.sideGrid != null) {
            // The current theme is applied here because update only fires on later changes.
            Theme.applyTheme(this.sideGrid);
            this.sideGrid.postInvalidate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens help with the zoom animation, or shows a five-second tooltip when
        // there is none; either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (this.helpResId != -1) {
                this.startActivity(this.createHelpIntent());
                this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            } else {
                TooltipUtility.showTooltip(this, this.getText(R.string.no_help_available), 5000L);
            }
            return true;
        }
        // The base isSaveEnabled returns false, so only subclasses that override it route back
        // through the guard; the others fall through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isSaveEnabled()) {
            new DiscardGuard(this) {
                @Override
                public void doClose() {
                    BasicMenuActivity.this.finish();
                }
            }.requestClose(this.isSaveEnabled());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PocketApplication) this.getApplicationContext()).currentScreen = this;
        // The home action sets isDebugMode and finishes its screen. Each non-desktop screen
        // resumed after that finishes too, until the desktop resumes and clears the flag: home on
        // C above B above the desktop finishes C, then B, then stops at the desktop.
        if (AppUtils.isBusy || (AppUtils.isDebugMode && !(this instanceof MascheraDesktop))) {
            this.finish();
        } else {
            AppUtils.isDebugMode = false;
        }
        try {
            // labelRes is 0 when the manifest gives no label, and the current title is then kept.
            final int labelRes = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).labelRes;
            if (labelRes != 0) {
                this.setTitle(labelRes);
            }
        } catch (Exception throwable) {
            AppUtils.logError("BasicMenuActivity - Error at onResume", throwable);
        }
        ActionBar bar = (ActionBar) this.findViewById(R.id.actionbar);
        if (bar != null) {
            bar.setTitle(this.getTitle().toString());
            // A count of one means help and search have not been added yet, so a second resume
            // does not add them twice. Both go in at index 0, which leaves search first, help
            // second and the original action last.
            if (bar.getActionCount() == 1) {
                bar.addAction(new IntentActionItem(this, this.createHelpIntent(), R.drawable.ics_tool_help, R.string.help), 0);
                bar.addAction(new ActionItem() {
                    @Override
                    public int getTitleRes() {
                        return R.string.look_for_country;
                    }

                    @Override
                    public void performAction(View view) {
                        BasicMenuActivity activity = BasicMenuActivity.this;
                        new DiscardGuard(activity) {
                            @Override
                            public void doClose() {
                                WireReader.startActivityWithZoom(MascheraDialogSearch.class, null, BasicMenuActivity.this);
                            }
                        }.requestClose(activity.isSaveEnabled());
                    }

                    @Override
                    public int getIconRes() {
                        return R.drawable.ics_tool_countries_on;
                    }
                }, 0);
            }
            // On the desktop the home action leaves the app; on other screens it goes back to the
            // desktop.
            if (this instanceof MascheraDesktop) {
                bar.setHomeAction(new ActionItem() {
                    @Override
                    public int getTitleRes() {
                        return R.string.exit;
                    }

                    @Override
                    public void performAction(View view) {
                        System.exit(0);
                        BasicMenuActivity.this.finish();
                    }

                    @Override
                    public int getIconRes() {
                        return R.drawable.ics_tool_exit;
                    }
                });
            } else {
                bar.setHomeAction(new ActionItem() {
                    @Override
                    public int getTitleRes() {
                        return R.string.home;
                    }

                    @Override
                    public void performAction(View view) {
                        BasicMenuActivity activity = BasicMenuActivity.this;
                        new DiscardGuard(activity) {
                            @Override
                            public void doClose() {
                                // Result code 0 is RESULT_CANCELED, with an empty intent.
                                BasicMenuActivity.this.setResult(0, new Intent());
                                AppUtils.isDebugMode = true;
                                BasicMenuActivity.this.finish();
                            }
                        }.requestClose(activity.isSaveEnabled());
                    }

                    @Override
                    public int getIconRes() {
                        return R.drawable.ics_tool_home;
                    }
                });
            }
        }
    }

    @Override
    public void attachBaseContext(final Context context) {
        // Wraps the base context with the configured language before any resource lookup, so
        // getString and the layouts use that language.
        super.attachBaseContext(AppConfig.applyLanguage(context, false));
    }

    @Override
    public void onDestroy() {
        // Pairs with addObserver in setupActivity, so the notifier no longer holds the destroyed
        // activity.
        AppState.app.resultLoader.deleteObserver(this);
        this.clearActivityRef();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.clearActivityRef();
        // The progress dialog is a static shared one; setupActivity shows it again when the screen
        // is rebuilt during a running download.
        if (this.viewModel.screenLayout != null) {
            AbstractDownloadTask.progressDialog.dismiss();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onBeforeLoad() {
    }

    /**
     * The ids 1 to 7 are what ResultRouter receives for the chosen entry, so they must stay in
     * step with it when entries change.
     */
    public void openConsultationMenu(final View view) {
        final me.piruin.quickaction.QuickAction quickAction = new me.piruin.quickaction.QuickAction(this);
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(1, this.getString(R.string.add), R.drawable.ics_tool_insert));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(2, this.getString(R.string.mnu_page), R.drawable.ics_tool_book));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(3, this.getString(R.string.mnu_grid), R.drawable.ics_tool_grid));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(4, this.getString(R.string.mnu_table), R.drawable.ics_tool_tables));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(5, this.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(6, this.getString(R.string.stats_view_title), R.drawable.ics_tool_stats));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(7, this.getString(R.string.wantedlist_view_title), R.drawable.ics_tool_wanted));
        quickAction.setOnActionItemClickListener(new ResultRouter(this));
        quickAction.show(view);
    }

    /**
     * All six entries share one icon; ResultHandler receives ids 1 to 6.
     */
    public void openGamesMenu(final View view) {
        final me.piruin.quickaction.QuickAction quickAction = new me.piruin.quickaction.QuickAction(this);
        final int ics_tool_games = R.drawable.ics_tool_games;
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(1, this.getString(R.string.identify_game_title), ics_tool_games));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(2, this.getString(R.string.compare_game_title), ics_tool_games));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(3, this.getString(R.string.memory_game_title), ics_tool_games));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(4, this.getString(R.string.fifteen_game_title), ics_tool_games));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(5, this.getString(R.string.mine_game_title), ics_tool_games));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(6, this.getString(R.string.identify_flag_game), ics_tool_games));
        quickAction.setOnActionItemClickListener(new ResultHandler(this));
        quickAction.show(view);
    }

    /**
     * SetQuickActionListener also receives the anchor view, together with ids 1 to 6.
     */
    public void openMainMenu(final View view) {
        final me.piruin.quickaction.QuickAction quickAction = new me.piruin.quickaction.QuickAction(this);
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(1, this.getString(R.string.mnu_consultation), R.drawable.ics_tool_circle_arrow_dw));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(2, this.getString(R.string.graph_view_title), R.drawable.ics_tool_graphics));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(3, this.getString(R.string.map_view_title), R.drawable.ics_tool_map));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(4, this.getString(R.string.mnu_games), R.drawable.ics_tool_games));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(5, this.getString(R.string.tools_subtitle), R.drawable.ics_tool_utilities));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(6, this.getString(R.string.help), R.drawable.ics_tool_help));
        quickAction.setOnActionItemClickListener(new SetQuickActionListener(this, view));
        quickAction.show(view);
    }

    /**
     * Ids 1 to 8 go to CallbackDispatcher; identification and the magnifier share the search icon.
     */
    public void openUtilitiesMenu(final View view) {
        final me.piruin.quickaction.QuickAction quickAction = new me.piruin.quickaction.QuickAction(this);
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(1, this.getString(R.string.number_subtitle), R.drawable.ics_tool_oriental_numbers));
        final int ics_tool_search = R.drawable.ics_tool_search;
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(2, this.getString(R.string.identification_title), ics_tool_search));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(3, this.getString(R.string.mnu_values), R.drawable.ics_tool_currencies));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(4, this.getString(R.string.exchange_title), R.drawable.ics_tool_exchange));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(5, this.getString(R.string.metal_detector_title), R.drawable.ics_tool_metal_detector));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(6, this.getString(R.string.ruler_title), R.drawable.ics_tool_ruler));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(7, this.getString(R.string.magnifying_glass_title), ics_tool_search));
        quickAction.addActionItem(new me.piruin.quickaction.ActionItem(8, this.getString(R.string.mnu_forum), R.drawable.ics_tool_forum));
        quickAction.setOnActionItemClickListener(new CallbackDispatcher(this));
        quickAction.show(view);
    }

    @Override
    public void update(final Observable observable, final Object o) {
        if (this.sideGrid != null) {
            Theme.applyTheme(this.sideGrid);
            this.sideGrid.postInvalidate();
        }
    }

    /**
     * Empty hook; onRestoreInstanceState passes it the saved saveEnabled flag so subclasses can
     * restore their edit state.
     */
    public void applySaveEnabled(final boolean savedState) {
    }

    /**
     * A null class does nothing. Help and forum entries carry the help resource and title, and the
     * forum also gets openForum. Screens other than the desktop finish before the start, so the
     * new screen sits directly above the desktop.
     */
    public final void launchActivity(final Class<?> clazz, final int i) {
        if (clazz != null) {
            final Intent setFlags = new Intent(this, clazz).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (i == R.string.help || i == R.string.mnu_forum) {
                setFlags.putExtra("resHelp", this.helpResId);
                setFlags.putExtra("helpTitle", (CharSequence) this.getTitle().toString());
                if (i == R.string.mnu_forum) {
                    setFlags.putExtra("openForum", true);
                }
            }
            if (!(this instanceof MascheraDesktop)) {
                this.finish();
            }
            this.startActivity(setFlags);
            this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    /**
     * Clickable, centred row with the table-row state background; createHeaderRow builds on it.
     */
    public TableRow createRow() {
        final TableRow row = new TableRow(this);
        row.setBackgroundResource(R.drawable.stati_righe_tabella);
        row.setClickable(true);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    /**
     * n is the index of the column that gets the " *" marker; an index outside the array marks
     * none. With {"name","year"} and n = 1 the cells read from NAME with "" and YEAR with " *"
     * through param_param.
     */
    public TableRow createHeaderRow(final String[] array, final int n, final View.OnClickListener onClickListener) {
        final TableRow row = this.createRow();
        for (int i = 0; i < array.length; ++i) {
            final MyStdButtonForHeader view = new MyStdButtonForHeader(this);
            row.addView((View) view);
            view.setLayoutParams(cellParams);
            view.setText(this.getString(R.string.param_param, new Object[]{array[i].toUpperCase(Locale.getDefault()), (i == n) ? " *" : ""}));
            view.setTextColor(Theme.getThemeColor(3));
            // The tag holds the column index, so one shared listener can tell which header was
            // clicked.
            view.setTag(i);
            view.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingVertical, AppUtils.paddingHorizontal, AppUtils.paddingVertical);
            Theme.applyHeaderStyle(view);
            // The 3 px reduction comes after applyHeaderStyle, so it works on the size the style
            // sets.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() - 3.0F);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
        }
        return row;
    }

    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        // Only request code 991 with a first grant result of 0 (PERMISSION_GRANTED) initializes
        // the app; an empty result, as on a cancelled request, is ignored.
        if (n == 991 && array2.length > 0 && array2[0] == 0) {
            AppState.app.initialize((Context) this.getBaseContext());
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Reads the "saveEnabled" key that onSaveInstanceState writes.
        this.applySaveEnabled(bundle.getBoolean("saveEnabled"));
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        bundle.putBoolean("saveEnabled", this.isSaveEnabled());
        super.onSaveInstanceState(bundle);
    }

    /**
     * Used by the search key and the action bar's help action; it carries the same extras that
     * launchActivity adds for help.
     */
    public final Intent createHelpIntent() {
        final Intent setFlags = new Intent(this, MascheraDialogHelp.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setFlags.putExtra("resHelp", this.helpResId);
        setFlags.putExtra("helpTitle", (CharSequence) this.getTitle().toString());
        return setFlags;
    }

    /**
     * Subclasses with unsaved edits return true, which makes back, home, search and openSection go
     * through a DiscardGuard prompt first.
     */
    public boolean isSaveEnabled() {
        return false;
    }

    public int getSideMenuWidth() {
        // Unit 1 is COMPLEX_UNIT_DIP: 60 dp at density 2.0 gives 120 px, and the cast truncates
        // any fraction.
        return (int) TypedValue.applyDimension(1, 60.0f, this.getResources().getDisplayMetrics());
    }

    public void clearConsultation() {
        // With no layout, onPause no longer dismisses the progress dialog and setupActivity no
        // longer shows it again.
        this.viewModel.screenLayout = null;
    }

    /**
     * Every section opens behind a DiscardGuard; several branches reset AppUtils selection state
     * first, so the target screen starts from its defaults.
     */
    public void openSection(final int sectionRes) {
        new DiscardGuard(this) {
            @Override
            public void doClose() {
                final BasicMenuActivity activity = BasicMenuActivity.this;
                final int helpResId = activity.helpResId;
                Class<?> clazz = null;
                // Clearing the query and coin makes the list screen start without a previous
                // selection.
                if (sectionRes == R.string.add) {
                    clazz = AppState.listActivityClass;
                    AppUtils.currentQuery = null;
                    AppUtils.currentCoin = null;
                } else if (sectionRes == R.string.mnu_page) {
                    clazz = MascheraPagina.class;
                    AppUtils.currentCountry = null;
                    AppUtils.selectedGrid = 0;
                    AppUtils.selectedTable = 0;
                    AppUtils.volumeFlag = true;
                } else if (sectionRes == R.string.mnu_grid) {
                    clazz = MascheraGriglia.class;
                } else if (sectionRes == R.string.mnu_table) {
                    clazz = MascheraTabelle.class;
                    AppUtils.flagChecked = false;
                    AppUtils.selectedIndex = 0;
                    AppUtils.selectedPage = 0;
                } else if (sectionRes == R.string.slideshow) {
                    clazz = MascheraSlideShow.class;
                } else if (sectionRes == R.string.wantedlist_view_title) {
                    clazz = MascheraWantedList.class;
                } else if (sectionRes == R.string.map_view_title) {
                    clazz = MascheraMappa.class;
                } else if (sectionRes == R.string.graph_view_title) {
                    clazz = MascheraGrafici.class;
                } else if (sectionRes == R.string.stats_view_title) {
                    clazz = MascheraStatistiche.class;
                } else if (sectionRes == R.string.number_subtitle) {
                    clazz = MascheraNumerazioni.class;
                } else if (sectionRes == R.string.mnu_values) {
                    clazz = MascheraValute.class;
                } else if (sectionRes == R.string.identification_title) {
                    clazz = MascheraIdentificazione.class;
                } else if (sectionRes == R.string.ruler_title) {
                    clazz = MascheraMisurazioni.class;
                } else if (sectionRes == R.string.metal_detector_title) {
                    clazz = MascheraMetalDetector.class;
                } else if (sectionRes == R.string.exchange_title) {
                    clazz = MascheraExchange.class;
                } else if (sectionRes == R.string.magnifying_glass_title) {
                    // Without camera permission the branch returns and nothing is launched.
                    if (!AppUtils.checkCameraPermission(activity)) {
                        return;
                    }
                    clazz = MascheraIngrandimento.class;
                } else if (sectionRes == R.string.identify_game_title || sectionRes == R.string.compare_game_title || sectionRes == R.string.fifteen_game_title || sectionRes == R.string.mine_game_title || sectionRes == R.string.memory_game_title || sectionRes == R.string.identify_flag_game) {
                    // Every game except the flag game needs at least one page across all
                    // countries, and the compare game needs two: a single country with one page
                    // blocks only the compare game.
                    if (sectionRes != R.string.identify_flag_game) {
                        int coinCount = 0;
                        for (Book2 book : AppState.app.countries) {
                            coinCount += book.pages.size();
                        }
                        if (coinCount == 0 || (coinCount == 1 && sectionRes == R.string.compare_game_title)) {
                            TooltipUtility.showTooltip(activity, AppUtils.resolveAppStrings(activity, activity.getString(R.string.no_coins_for_game)), 5000L);
                            return;
                        }
                    }
                    ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTask(activity, sectionRes));
                } else if (sectionRes == R.string.help || sectionRes == R.string.mnu_forum) {
                    // Help and the forum both need a help resource; with none, a tooltip is shown
                    // instead.
                    if (helpResId == -1) {
                        TooltipUtility.showTooltip(activity, activity.getText(R.string.no_help_available), 5000L);
                        return;
                    }
                    clazz = MascheraDialogHelp.class;
                }
                // The game branch leaves clazz null, so nothing is launched here and the queued
                // UiTask handles it; an unmatched id also ends as null.
                activity.launchActivity(clazz, sectionRes);
            }
        }.requestClose(this.isSaveEnabled());
    }
}
