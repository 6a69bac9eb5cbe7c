/*
 * Shows two coin pictures and lets each one be dragged with one finger and pinch-zoomed with two,
 * independently of the other. Each image has its own set of fields ending in 1 or 2: display and
 * saved matrix, touch mode, start point, mid point and start spacing. onTouch picks the set by
 * checking whether the touched view is fotoCmp1. A gesture always recomputes the display matrix
 * from the matrix saved at its start plus the current offset or scale. The two Verse objects come
 * from saved state or the launching extras and are written back in onSaveInstanceState.
 */
package it.dv.pocket.engine.gui.maschere;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.pdf.photoview.MyPhotoView;

import app.util.AppUtils;

import app.model.Verse;

import app.geometry2.ImageUtils;

import app.ui.tasks.BasicMenuActivity;

public class MascheraCompareFoto extends BasicMenuActivity implements View.OnClickListener,View.OnTouchListener {

	/**
	 * The display matrix is what the image shows; the saved matrix is its copy, taken when a drag
	 * or pinch begins.
	 */
	public final Matrix displayMatrix1=new Matrix();
	public final Matrix displayMatrix2=new Matrix();
	public final Matrix savedMatrix1=new Matrix();
	public final Matrix savedMatrix2=new Matrix();

	/**
	 * Per-image mode: DRAG_MODE after a first finger goes down, ZOOM_MODE after a second finger
	 * lands more than 5 pixels away, NO_MODE after any finger lifts.
	 */
	public int touchMode1=NO_MODE;
	public int touchMode2=NO_MODE;
	private static final int NO_MODE=0;
	private static final int DRAG_MODE=1;
	private static final int ZOOM_MODE=2;

	public final PointF startPoint1=new PointF();
	public final PointF startPoint2=new PointF();
	public final PointF midPoint1=new PointF();
	public final PointF midPoint2=new PointF();
	public float startSpacing1=1f;
	public float startSpacing2=1f;

	public Verse coin1=null;
	public Verse coin2=null;

	public void onCreate(Bundle savedInstanceState) {

		setupActivity(savedInstanceState,R.string.help_compare_picture,R.layout.maschera_compare_foto,true);

		View btnClose=findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		ImageView imageView1=(MyPhotoView) findViewById(R.id.fotoCmp1);
		imageView1.setOnTouchListener(this);

		ImageView imageView2=(MyPhotoView) findViewById(R.id.fotoCmp2);
		imageView2.setOnTouchListener(this);

		Bundle extras=getIntent().getExtras();

		// Saved state takes precedence over the extras, so a recreated screen keeps the same pair
		// of coins.
		if(savedInstanceState!=null) {
			coin1=(Verse) savedInstanceState.getSerializable("moneta1");
			coin2=(Verse) savedInstanceState.getSerializable("moneta2");
		} else if(extras!=null) {

			coin1=(Verse) extras.getSerializable("moneta1");
			coin2=(Verse) extras.getSerializable("moneta2");
		}

		// Each image is loaded by its coin's parentId and linkId, shows a placeholder while
		// loading, and gets the same size override as the other.
		ImageUtils.buildImageRequest(this,false,coin1.parentId,coin1.linkId,AppUtils.placeholderDrawable)
			.apply(new RequestOptions().override(-1,250))
			.into(imageView1);

		ImageUtils.buildImageRequest(this,false,coin2.parentId,coin2.linkId,AppUtils.placeholderDrawable)
			.apply(new RequestOptions().override(-1,250))
			.into(imageView2);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putSerializable("moneta1",coin1);
		bundle.putSerializable("moneta2",coin2);
	}

	public boolean onTouch(View v,MotionEvent event) {

		// performClick keeps click semantics for a view whose touch events are all consumed here.
		v.performClick();
		ImageView imgView=(ImageView) v;
		// The image matrix is applied only in MATRIX scale type, so this is switched on at the
		// first touch.
		imgView.setScaleType(ImageView.ScaleType.MATRIX);

		boolean upper=v.getId()==R.id.fotoCmp1;
		Matrix savedMatrix=upper ? savedMatrix1 : savedMatrix2;
		Matrix displayMatrix=upper ? displayMatrix1 : displayMatrix2;
		PointF startPoint=upper ? startPoint1 : startPoint2;

		try {
			// ACTION_MASK strips the pointer index bits, so second-finger events match
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch(event.getAction()&MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(displayMatrix);
					startPoint.set(event.getX(),event.getY());
					if(upper)
						touchMode1=DRAG_MODE;
					else
						touchMode2=DRAG_MODE;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					if(upper) {
						startSpacing1=computeSpacing(event);
						// A spacing of 5 or less does not start a zoom, so the later scale never
						// divides by a near-zero start distance.
						if(startSpacing1>5f) {
							savedMatrix.set(displayMatrix);
							computeMidPoint(midPoint1,event);
							touchMode1=ZOOM_MODE;
						}
					} else {
						startSpacing2=computeSpacing(event);
						if(startSpacing2>5f) {
							savedMatrix.set(displayMatrix);
							computeMidPoint(midPoint2,event);
							touchMode2=ZOOM_MODE;
						}
					}
					break;

				// Lifting either finger ends the gesture; the remaining finger does not drag again
				// until a new ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					if(upper)
						touchMode1=NO_MODE;
					else
						touchMode2=NO_MODE;
					break;

				case MotionEvent.ACTION_UP:
					if(upper)
						touchMode1=NO_MODE;
					else
						touchMode2=NO_MODE;
					break;

				case MotionEvent.ACTION_MOVE:
					if(upper ? touchMode1==DRAG_MODE : touchMode2==DRAG_MODE) {
						// Resetting to the saved matrix before translating makes the shift
						// absolute from the touch start. A start at (100,100) and a current point
						// of (130,90) give (30,-10), however many move events came in between.
						displayMatrix.set(savedMatrix);
						displayMatrix.postTranslate(event.getX()-startPoint.x,event.getY()-startPoint.y);
					}
					else if(upper ? touchMode1==ZOOM_MODE : touchMode2==ZOOM_MODE) {
						float newSpacing=computeSpacing(event);
						if(newSpacing>5f) {
							// The scale is relative to the pinch start, applied about the starting
							// mid point: fingers 100 pixels apart at the start and 150 now give
							// 1.5.
							float scale=newSpacing/(upper ? startSpacing1 : startSpacing2);
							displayMatrix.set(savedMatrix);
							displayMatrix.postScale(scale,scale,upper ? midPoint1.x : midPoint2.x,upper ? midPoint1.y : midPoint2.y);
						}
					}
					break;
			}
		} catch(Throwable e) {AppUtils.logError("Error in MascheraCompareFoto.onTouch",e);}

		// The matrix is applied even after a logged error, and returning true consumes the event
		// so later MOVE and UP events keep arriving.
		imgView.setImageMatrix(displayMatrix);
		return true;
	}

	/**
	 * Distance between pointers 0 and 1; for example (0,0) and (30,40) give 50. It needs two
	 * pointers down.
	 */
	public final float computeSpacing(MotionEvent event) {
		float x=event.getX(0)-event.getX(1);
		float y=event.getY(0)-event.getY(1);
		return (float) Math.sqrt(x*x+y*y);
	}

	/**
	 * Stores the average of pointers 0 and 1 into point; for example (0,0) and (30,40) give
	 * (15,20).
	 */
	public final void computeMidPoint(PointF point,MotionEvent event) {
		float x=event.getX(0)+event.getX(1);
		float y=event.getY(0)+event.getY(1);
		point.set(x/2,y/2);
	}

	public void onClick(View view) {if(view.getId()==R.id.btnClose) finish();}
}
