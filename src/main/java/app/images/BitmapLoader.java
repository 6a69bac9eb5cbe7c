package app.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

import app.db.Database;
import app.model.ExtendedRecord;
import app.model.Picture;
import app.model.Verse;
import app.util.AppUtils;

/**
 * The picture store of the collection: picture bytes kept in the picture table (items) or the
 * pictureWanted table (wanted list), by picture id. An item's main picture is the row its
 * pictureId (Verse.parentId) points at, stamped with pictureTimestamp (Verse.linkId); extra
 * pictures are further rows of the item marked extra. Pictures are stored as JPEG.
 * Not app.util.BitmapLoader, which decodes resources.
 */
public final class BitmapLoader {
    /** JPEG quality of stored pictures */
    public static final int JPEG_QUALITY = 90;

    /** filtering paint for drawing pictures scaled */
    public static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /** shared scaling matrix; users reset it and hold its lock while they use it */
    public static final Matrix matrix = new Matrix();

    private BitmapLoader() {
    }

    /** The bytes of a picture, or null when the id is null or unknown. */
    public static byte[] loadBytes(Long pictureId, boolean wanted) {
        if (pictureId == null) {
            return null;
        }
        if (wanted) {
            ExtendedRecord record = Database.db.getSourceDao().getRecordByKey(pictureId);
            return record == null ? null : record.data;
        }
        Picture picture = Database.db.getDenominationDao().getPictureById(pictureId);
        return picture == null ? null : picture.data;
    }

    /**
     * A picture as a bitmap; with width and height above 0 it is scaled to fit inside them,
     * keeping its proportions. Null when there is no such picture, but at full size (0 and 0, as
     * the 3D meshes ask, comparing with it) the placeholder AppUtils.sourceBitmap.
     */
    public static Bitmap loadBitmap(boolean wanted, Long pictureId, int width, int height) {
        Bitmap bitmap = decode(loadBytes(pictureId, wanted));
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap == null && width <= 0 ? AppUtils.sourceBitmap : bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        synchronized (matrix) {
            matrix.reset();
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    /**
     * The stored picture, as the "M" picture requests (small cells and the full screen alike) are
     * served: Glide scales it to each target. Null when there is no such picture.
     */
    public static byte[] loadThumbnail(long pictureId, boolean wanted) {
        return loadBytes(pictureId, wanted);
    }

    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    public static Bitmap decode(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A picture a country card names as "img:##id##" (MascheraSchede): variant 1 its front (the
     * right half, as FrontImageTransformation crops it), 2 its rear (the left half), any other the
     * whole picture. Null when there is no such picture.
     */
    public static byte[] loadImageBytes(String name, int variant) {
        byte[] data = loadBytes(Long.valueOf(name.trim()), false);
        if (data == null || (variant != 1 && variant != 2)) {
            return data;
        }
        Bitmap picture = decode(data);
        int half = picture.getWidth() / 2;
        return toBytes(variant == 1 ? Bitmap.createBitmap(picture, half, 0, picture.getWidth() - half, picture.getHeight())
                : Bitmap.createBitmap(picture, 0, 0, half, picture.getHeight()));
    }

    /**
     * Stores data as the item's main picture: replaces the picture it has, or adds one and links
     * the item to it (also when its pictureId still names another item's picture, as in a copy).
     * Returns the picture id, or null when there is no data.
     */
    public static Long attach(Verse item, byte[] data, boolean wanted) {
        if (data == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (item.parentId != null && ownedBy(item.parentId, item.rowId, wanted)) {
            replaceImage(item.parentId, item.rowId, data, wanted);
            item.linkId = now;
        } else {
            item.parentId = createPicture(0, item.rowId, data, wanted, false, now).offset;
            item.linkId = now;
        }
        if (wanted) {
            Database.db.getSourceDao().updateRecordValues(item.rowId, item.parentId, item.linkId);
        } else {
            Database.db.getDenominationDao().updateLinks(item.rowId, item.parentId, item.linkId);
        }
        return item.parentId;
    }

    private static boolean ownedBy(long pictureId, long itemId, boolean wanted) {
        if (wanted) {
            ExtendedRecord record = Database.db.getSourceDao().getRecordByKey(pictureId);
            return record != null && record.length == itemId;
        }
        Picture picture = Database.db.getDenominationDao().getPictureById(pictureId);
        return picture != null && picture.length == itemId;
    }

    /** Adds an extra picture to the item and returns it with its new id. */
    public static Picture createPicture(long pictureId, long itemId, byte[] data, boolean wanted) {
        return createPicture(pictureId, itemId, data, wanted, true, System.currentTimeMillis());
    }

    private static Picture createPicture(long pictureId, long itemId, byte[] data, boolean wanted, boolean extra, long now) {
        Picture picture = new Picture();
        picture.length = itemId;
        picture.data = data;
        picture.deleted = extra;
        picture.version = now;
        if (wanted) {
            ExtendedRecord record = new ExtendedRecord();
            record.offset = pictureId;
            record.length = itemId;
            record.data = data;
            record.deleted = extra;
            record.version = now;
            picture.offset = Database.db.getSourceDao().insertRecord(record);
        } else {
            picture.offset = pictureId;
            picture.offset = Database.db.getDenominationDao().insertProject(picture);
        }
        return picture;
    }

    /** Replaces the bytes of a stored picture; false when there is no such picture. */
    public static boolean replaceImage(long pictureId, long itemId, byte[] data, boolean wanted) {
        long now = System.currentTimeMillis();
        if (wanted) {
            ExtendedRecord record = Database.db.getSourceDao().getRecordByKey(pictureId);
            if (record == null) {
                return false;
            }
            record.length = itemId;
            record.data = data;
            record.version = now;
            Database.db.getSourceDao().updateRecord(record);
        } else {
            Picture picture = Database.db.getDenominationDao().getPictureById(pictureId);
            if (picture == null) {
                return false;
            }
            picture.length = itemId;
            picture.data = data;
            picture.version = now;
            Database.db.getDenominationDao().updateProject(picture);
        }
        return true;
    }

    /** Sets the notes of a picture. */
    public static void saveText(Long pictureId, String notes, boolean wanted) {
        if (wanted) {
            Database.db.getSourceDao().setTagName(pictureId, notes);
        } else {
            Database.db.getDenominationDao().updateName(pictureId, notes);
        }
    }
}
