/*
 * Handles ad-load callbacks. When the reportLoadEnabled flag is on, it passes the app context, the
 * load listener, the current session with its token, and the ad unit name to the shared reporter.
 * After that check it always asks the signal collector to collect. onResponse does nothing, and
 * all collaborators are fixed at construction.
 */
package app.core;

import android.content.Context;

import ads.network.SessionTracker;
import app.runtime.Services;

public final class AdRequestHandler implements AdLoadListener {
    public final Context context;
    public final LoadListener listener;
    public final SignalCollector signals;
    public final AdUnitSettings settings;
    public final SessionTracker clock;

    @Override
    public final void onAdLoaded(com.google.android.gms.internal.ads.m1_2 ad) {
        Flag<Boolean> flag = Flags.reportLoadEnabled;
        if (FlagStore.instance.values.get(flag).booleanValue()) {
            SessionState session = this.clock.getSession();
            com.google.android.gms.ads.internal.b_2 reporter = Services.instance.reporter;
            Context appContext = this.context;
            LoadListener loadListener = this.listener;
            String adUnit = this.settings.adUnit;
            // The token is read only when a session exists, so a null session passes a null token
            // instead of throwing.
            reporter.a(appContext, loadListener, false, session, session != null ? session.token : null, adUnit, null);
        }

        this.signals.collect();
    }

    @Override
    public final void onResponse(AdResponse response) {
    }

    public AdRequestHandler(Context context, AdUnitSettings settings, LoadListener listener, SessionTracker clock,
            SignalCollector signals) {
        this.context = context;
        this.settings = settings;
        this.listener = listener;
        this.clock = clock;
        this.signals = signals;
    }
}
