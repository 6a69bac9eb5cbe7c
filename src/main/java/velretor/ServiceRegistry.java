/*
 * When the class first loads, its static initializer passes four Callable providers to
 * ScheduleUtils.invokeSchedulerCallable in a fixed order and keeps only the result for the Country
 * provider. Each provider's call returns a SchedulerTask held in its own nested holder class.
 * Because a JVM initializes a class on first use, each task object is created only when its
 * provider's call first reads the holder, and the same object is returned from then on.
 */
package velretor;

import app.schedule.ScheduleUtils;
import java.util.concurrent.Callable;
import scheduling.SchedulerTask;
import workers.CMapLoader;
import workers.Catalog;
import workers.Country;
import workers.ReloadViewTask;

public final class ServiceRegistry {

    /**
     * Set from the CountryProvider invocation in the static block, so it is assigned once when
     * ServiceRegistry is initialized.
     */
    public static final SchedulerTask schedulerTask;

    static {

        ScheduleUtils.invokeSchedulerCallable(new ReloadViewTaskProvider());

        ScheduleUtils.invokeSchedulerCallable(new CatalogProvider());

        schedulerTask = ScheduleUtils.invokeSchedulerCallable(new CountryProvider());

        ScheduleUtils.invokeSchedulerCallable(new CMapLoaderProvider());

    }

    public static final class CatalogProvider implements Callable {

        @Override
        public Object call() {
            // The first read initializes CatalogHolder and creates the Catalog. Later calls return
            // that same object.
            return CatalogHolder.instance;
        }

    }

    public static final class ReloadViewTaskProvider implements Callable {

        @Override
        public Object call() {
            return ReloadViewTaskHolder.instance;
        }

    }

    public static final class CMapLoaderProvider implements Callable {

        @Override
        public Object call() {
            return CMapLoaderHolder.instance;
        }

    }

    public static final class CountryProvider implements Callable {

        @Override
        public Object call() {
            return CountryHolder.instance;
        }

    }

    public static final class CMapLoaderHolder {

        public static final SchedulerTask instance = new CMapLoader();

    }

    public static final class CountryHolder {

        public static final SchedulerTask instance = new Country();

    }

    public static final class CatalogHolder {

        public static final SchedulerTask instance = new Catalog();

    }

    public static final class ReloadViewTaskHolder {

        public static final SchedulerTask instance = new ReloadViewTask();

    }

}
