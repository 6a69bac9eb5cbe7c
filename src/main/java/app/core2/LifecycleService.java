/*
 * Service that acts as a StateOwner by passing its own Android callbacks as Lifecycle events to
 * registry, and by handing out registry.a as its Lifecycle.
 */
package app.core2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.j_2;

public class LifecycleService extends Service implements StateOwner {

    public final j_2 registry = new j_2(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry.a;
    }

    @Override
    public void onCreate() {
        registry.a(Lifecycle.Event.ON_CREATE);
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        registry.a(Lifecycle.Event.ON_START);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the framework default, which calls onStart, so starting the service still reports
        // ON_START.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A Service has no stop callback, so ON_STOP is sent here just ahead of ON_DESTROY.
        registry.a(Lifecycle.Event.ON_STOP);
        registry.a(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding reports ON_START as well; returning null gives bound clients no binder.
        registry.a(Lifecycle.Event.ON_START);
        return null;
    }
}
