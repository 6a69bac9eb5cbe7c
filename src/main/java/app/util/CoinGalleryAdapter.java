/*
 * Supplies gallery cells for a list of Verse items, each cell a LinearLayout whose ImageView is
 * filled by Glide. displayMode picks the full image (0), a front-half transformation (1) or a
 * rear-half one (2), and the placeholder bitmap follows the same choice. selectedPosition marks
 * one cell with a yellow background and inner padding. Each ImageView keeps its current Glide
 * target in its tag, so a recycled cell cancels its earlier load before starting the next and an
 * old image cannot land in a reused view.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;

import app.geometry2.FrontImageTransformation;
import app.geometry2.ImageUtils;
import app.geometry2.RearImageTransformation;
import app.model.Verse;
import app.ui.tasks.AppState;

/**
 * This adapter builds the gallery items of the coins
 */
public class CoinGalleryAdapter<T extends Verse> extends BaseAdapter {

    /**
     * Used both to inflate cells and as the Glide context.
     */
    public final Context context;
    /**
     * Its height fixes every cell's height, and its width and height are the size Glide loads at.
     */
    public LinearLayout.LayoutParams layoutParams;
    public List<T> items;
    public final boolean scaleImages;
    /**
     * -1 means no cell is selected, since adapter positions start at 0.
     */
    public int selectedPosition = -1;

    /**
     * Values 1 and 2 select the half transformations; any other value loads the full image.
     */
    public int displayMode;

    public CoinGalleryAdapter(Context context,List<T> items,LinearLayout.LayoutParams
            layoutParams, boolean scaleImages_) {
        displayMode = 0;
        this.context = context;
        this.layoutParams = layoutParams;
        this.items = items;
        this.scaleImages = scaleImages_;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Costruzione manuale
        LinearLayout corselloMonetina;
        // A recycled view is reused only when it is a LinearLayout; otherwise a new cell is
        // inflated without attaching it, as the AdapterView attaches it.
        if (view instanceof LinearLayout)
            corselloMonetina = (LinearLayout) view;
        else {
            // Inflate layout
            LayoutInflater vi = (LayoutInflater)  context .getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            corselloMonetina = (LinearLayout) vi.inflate(R.layout.comp_moneta_gallery, parent, false);
        }

        // Imposta sfondo se è la cella selezionata
        if (position == selectedPosition) {
            // Both branches set a color because a recycled cell may still carry the highlight from
            // its previous position.
            corselloMonetina.setBackgroundColor(AppUtils.getColorRes(R.color.yellow));
        } else {
            corselloMonetina.setBackgroundColor(Color.TRANSPARENT);
        }

        // Get cell
        final ImageView imageView = (ImageView) corselloMonetina.findViewById(R.id.image);

        // In mode 0 the list stays empty, so Glide gets an empty transformation array and loads
        // the image unchanged.
        List<Transformation> listaElaborazioni = new ArrayList<>();
        // Carica solo meta' immagine
        if (displayMode == 1) {
            FrontImageTransformation metaMoneta = new FrontImageTransformation();
            listaElaborazioni.add(metaMoneta);
        } else if (displayMode==2){
            RearImageTransformation metaMoneta = new RearImageTransformation();
            listaElaborazioni.add(metaMoneta);
        }

        Verse moneta = items.get(position);

        // Associare la versione ridimensionata
        RequestBuilder<Bitmap> resizedCacheRequest = ImageUtils.buildImageRequest(context, scaleImages, moneta.parentId, moneta.linkId,
                new BitmapDrawable(null, (displayMode == 1 ? ImageUtils.getRightHalf() : (displayMode == 2 ? ImageUtils.getLeftHalf() : AppUtils
                        .sourceBitmap))));
        // The target stored at the end of the previous getView call for this ImageView is cleared
        // first, so its pending load cannot overwrite the new image.
        Object previousTarget = imageView.getTag(R.id.image);
        if (previousTarget instanceof CustomTarget)
            Glide.with(context).clear((CustomTarget) previousTarget);
        // The request is resized to the layoutParams width and height and then passed through the
        // chosen transformations.
        Object target = resizedCacheRequest.apply((new RequestOptions()).transform(listaElaborazioni.toArray(new Transformation[0])).override(layoutParams.width, layoutParams.height)).into(new CustomTarget() {

            @Override
            public void onResourceReady(Object resourceA, Transition transition) {
                Bitmap resource = (Bitmap) resourceA;
                imageView.setImageBitmap(resource);
                // The 8-pixel padding lets the yellow background show as a frame around the
                // selected image; unselected cells reset it to 0.
                if (position == selectedPosition) {
                    imageView.setPadding(8, 8, 8, 8);
                } else {
                    imageView.setPadding(0, 0, 0, 0);
                }
                // Userà l'altezza della griglia (essendo la altezza in scala)
                if (displayMode==0 && AppState.isDebugMode) {
                    imageView.setLayoutParams(layoutParams);
                    return;
                }
                // Imposta i parametri di dimensionamento custom
                LinearLayout.LayoutParams dynLayoutParams = new LinearLayout.LayoutParams(resource.getWidth()*
                        layoutParams.height/resource.getHeight(), layoutParams.height);

                // The width keeps the bitmap's aspect ratio at the grid height: a 200x100 bitmap
                // with height 60 gives 200*60/100 = 120, and the multiplication is done before the
                // integer division to keep precision.
                imageView.setLayoutParams(dynLayoutParams);
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
                // While loading, the placeholder is shown and sized from the placeholder bitmap's
                // own aspect ratio, so the cell width is close to the final one.
                imageView.setImageDrawable(drawable);
                // Userà l'altezza della griglia (essendo la altezza in scala)
                if (displayMode==0 && AppState.isDebugMode) {
                    imageView.setLayoutParams(layoutParams);
                } else {
                    // Imposta i parametri di dimensionamento custom
                    Bitmap segnaposto = (displayMode == 1 ? ImageUtils.getRightHalf() : (displayMode == 2 ? ImageUtils.getLeftHalf() : AppUtils.sourceBitmap));
                    LinearLayout.LayoutParams dynLayoutParams = new LinearLayout.LayoutParams(segnaposto
                            .getWidth() * layoutParams.height / segnaposto.getHeight(), layoutParams.height);

                    imageView.setLayoutParams(dynLayoutParams);
                }

                if (position == selectedPosition) {
                    imageView.setPadding(8, 8, 8, 8);
                } else {
                    imageView.setPadding(0, 0, 0, 0);
                }

            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }

        });
        // Stored under the R.id.image key so the next getView for this view can find and clear it.
        imageView.setTag(R.id.image, target);
        return corselloMonetina;
    }


}
