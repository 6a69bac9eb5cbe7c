/*
 * Passes signal events to the listener entries that the superclass holds. Status and completion
 * events are wrapped in StatusNotifier and CompleteNotifier objects and handed to T. Payload
 * events do nothing here.
 */
package app.core;

import com.google.android.gms.internal.ads.x2_2;

import java.util.Set;

public final class SignalObserverSet extends x2_2<SignalListener> implements SignalEvents {
    public SignalObserverSet(Set<ListenerEntry<SignalListener>> set) {
        super(set);
    }

    @Override
    public final void onStatus(SignalStatus status) {
        T(new StatusNotifier(status, 1));
    }

    @Override
    public final void onComplete() {
        T(CompleteNotifier.INSTANCE);
    }

    @Override
    public final void onPayload(SignalPayload payload) {
    }
}
