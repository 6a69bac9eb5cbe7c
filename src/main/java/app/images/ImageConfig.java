package app.images;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.db.Database;
import app.model.CachedImages;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;

/**
 * The flag images: rows of the collection's `flag` table (CachedImages, keyed by country code) and
 * the three in-memory caches PocketApplication fills from them. Type 0 is the static PNG, type 1
 * the hover PNG, any other type the animated GIF.
 */
public final class ImageConfig {

    /** Decode options shared by every flag bitmap. */
    public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private ImageConfig() {
    }

    /** Saves a flag in the collection database and puts each of its images in its cache. */
    public static void store(CachedImages flag) {
        Database.instance.getIssuerDao().insertItems(flag);
        if (flag.previewData != null) {
            PocketApplication.cacheFlag(1, flag);
        }
        if (flag.imageData != null) {
            PocketApplication.cacheFlag(0, flag);
        }
        if (flag.fullData != null) {
            PocketApplication.cacheFlag(2, flag);
        }
    }

    /** Whether the cache of the given type holds a flag for the code. */
    public static boolean hasFlag(String code, int type) {
        switch (type) {
            case 0:
                return PocketApplication.bitmapDrawableCache.get(code) != null;
            case 1:
                return PocketApplication.bitmapCache.get(code) != null;
            default:
                return PocketApplication.gifDrawableCache.get(code) != null;
        }
    }

    /** The cached flag of the given type for the code, or null. */
    public static Drawable loadFlag(String code, int type) {
        switch (type) {
            case 0:
                return PocketApplication.bitmapDrawableCache.get(code);
            case 1:
                return PocketApplication.bitmapCache.get(code) == null ? null
                        : new BitmapDrawable(AppState.app.getResources(), PocketApplication.bitmapCache.get(code));
            default:
                return PocketApplication.gifDrawableCache.get(code);
        }
    }

    /** The stored image bytes of the given type for the code, or null when there is no such flag. */
    public static byte[] getImageBytes(String code, int type) {
        CachedImages flag = Database.instance.getIssuerDao().getItemByKey(code);
        if (flag == null) {
            return null;
        }
        switch (type) {
            case 0:
                return flag.imageData;
            case 1:
                return flag.previewData;
            default:
                return flag.fullData;
        }
    }
}
