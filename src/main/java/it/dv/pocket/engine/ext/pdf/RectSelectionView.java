/*
 * Lets the user drag a rectangle over the page shown by pdfHost and reads the PDF text inside it.
 * Touch down, move and up store the two corners in view pixels and redraw, and onDraw draws the
 * rectangle whatever the drag direction. On lift, the rectangle is mapped from the on-screen page
 * bounds into the page's PDF coordinates. The file is then reopened through the content resolver
 * and parsed with iText. The text in that region goes to pdfHost.openFile, and selection mode is
 * turned on.
 */
package it.dv.pocket.engine.ext.pdf;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.actions.BasePdfActivity;
import app.ui.tasks.AppState;
import app.util.AppUtils;

import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.io.RandomAccessSource;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;

import android.graphics.Rect;
import app.pdfrender.PdfAdapter;

import it.dv.pocket.engine.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;


/**
 * Intercept a touch event to select a rectangular area in the {@link BasePdfActivity}
 * to perform recognition on it.
 */
public class RectSelectionView extends View {

    /**
     * Corner coordinates in view pixels: start is the touch-down point, end is the latest move or
     * lift point, and all four reset to 0 after a failed extraction.
     */
    public int startX;
    
    public int startY;
    
    public int endX;

    public int endY;

    public final Paint paint = new Paint();
    
    /**
     * Must be set before the first gesture ends, since the lift handler reads its pager, file path
     * and callbacks.
     */
    public BasePdfActivity pdfHost;

    
	public RectSelectionView(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		// set style
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);

        setFocusable(true);
    }
	
	@Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
        	case MotionEvent.ACTION_DOWN :
        		startX = (int)event.getX();
                startY = (int)event.getY();
        		break;
        	
        	case MotionEvent.ACTION_MOVE : 
        		endX = (int)event.getX();
        		endY = (int)event.getY();
                invalidate();
        		break;
        	
        	case MotionEvent.ACTION_UP :
        		// The lift ends the gesture, so accessibility sees it as one click.
        		performClick();
        		endX = (int)event.getX();
        		endY = (int)event.getY();
                invalidate();
                
                try {
					//ensure an area was selected
					float x0 = Math.min(startX, endX);
					int x1 = Math.max(startX, endX);
					float y0 = Math.min(startY, endY);
					int y1 = Math.max(startY, endY);
									
					// A drag shorter than 5 pixels in either direction is ignored, though the
					// rectangle stays drawn.
					if (x1 - x0 < 5 || y1 - y0 < 5) 
						//too small
						return true;
                	
                	//reverse engineer coordinates according to PDF display transformation
					final PdfAdapter tpa = (PdfAdapter)pdfHost.pdfView.getAdapter();
					if (tpa != null) {
						// On-screen bounds of the current page, used as the reference for scaling
						// into PDF units.
						final Rect pageData = pdfHost.pdfView.pageBounds(pdfHost.pdfView.getCurrentItem());
													
						//convert to actual page size
						ContentResolver cr = AppState.app.getContentResolver();
						ParcelFileDescriptor pfd = cr.openFileDescriptor(Uri.parse(pdfHost.currentFilePath), "r");
				        if (pfd != null) {
				        	try {
				        	FileDescriptor fd = pfd.getFileDescriptor();
				        	FileInputStream instream = new FileInputStream(fd);
				        	FileChannel finc = instream.getChannel();					        	
				        	final RandomAccessSource inputFile;
				        	// Files up to 64 MiB (67108864 bytes) are read through the channel, larger ones by pages.
				        	inputFile = new RandomAccessSourceFactory().createBestSource(finc);
				        	
				        	final RandomAccessFileOrArray doc = new RandomAccessFileOrArray(inputFile);								
							final PdfReader parser = new PdfReader(doc, null);		
							// iText numbers pages from 1 while the pager's current item counts
							// from 0, hence the + 1 here and in getTextFromPage.
							Rectangle mediaBox = parser.getPageSize(1 + pdfHost.pdfView.getCurrentItem());
														
							//calculate coordinates
							x0 -= pageData.left;
							// Offsets from the page's top-left corner are scaled by the media box
							// over the displayed size. For example, with page left 100, displayed
							// width 600 and media box right 595, x 400 maps to 300 * 595 / 600 =
							// 297.5.
							y0 -= pageData.top;
							
							//calculate offsets
							x0 = x0 * mediaBox.getRight() / (pageData.right - pageData.left);
							// View y grows downward, so the scaled value is subtracted from
							// mediaBox.getTop().
							y0 = mediaBox.getTop() - (y0 * mediaBox.getTop() / (pageData.bottom - pageData.top));
							
							//field size
							float fx1 = (x1 - pageData.left) * mediaBox.getRight() / (pageData.right - pageData.left);
							// With page top 50, displayed height 800 and media box top 842, a view
							// y of 250 becomes 842 - 200 * 842 / 800 = 631.5.
							float fy1 = mediaBox.getTop() - ((y1 - pageData.top) * mediaBox.getTop() / (pageData.bottom - pageData.top));
							// Because y is flipped, the bottom of the drag (fy1) becomes the lower
							// edge of the PDF rectangle and the top of the drag (y0) its upper
							// edge.
							final Rectangle imgRectangle = new Rectangle(x0, fy1, fx1, y0);
			            		            	
			            	//extract the text inside the selected region
			            	final LocationTextExtractionStrategy format = new LocationTextExtractionStrategy();					            	
			            	// The region filter passes on only text rendered inside the rectangle,
			            	// and the location strategy assembles what passes by its position on
			            	// the page.
			            	final RegionTextRenderFilter[] matrix = new RegionTextRenderFilter[]{new RegionTextRenderFilter(imgRectangle)};	
			            	final FilteredTextRenderListener url = new FilteredTextRenderListener(format, matrix);
			            	String filePath = PdfTextExtractor.getTextFromPage(parser, pdfHost.pdfView.getCurrentItem() + 1, url);					            	
			            						            	
			            	// openFile receives the extracted text, not a path.
			            	pdfHost.openFile(filePath);
			            	//release the PDF reader
			            	try {
			            		if (false) {
			            			throw (IOException) null;
			            		}
			            		parser.close();
			            	}
			            	catch (IOException e) {
			            		// An IOException on close is rethrown unchecked and lands in the
			            		// outer catch, which resets the selection.
			            		throw new ExceptionConverter(e);
			            	}
			            	pdfHost.setSelectionMode(true);
				        	} finally {
				        		// The descriptor is closed even when parsing or extraction throws.
				        		pfd.close();
				        	}
				        }
					}                					
				}
				catch (Throwable t) {
					// Any failure clears the rectangle, redraws the view and shows an error toast.
					startX = startY = endX = endY = 0;
					invalidate();
					AppUtils.showLongToast(pdfHost, R.string.error_opening_pdf);
					t.printStackTrace();
				}                	                	
				break;
				
        	default :
        		// Other actions go to the default handler, but the event is still reported as
        		// consumed.
        		super.onTouchEvent(event);
        }
        
        return true;
    }

    @Override
    public void onDraw(final Canvas canvas) { // override the method to customize
        super.onDraw(canvas);
        // Ordering the corners lets a drag in any direction draw a valid rectangle.
        final int x0 = Math.min(startX, endX);
        final int x1 = Math.max(startX, endX);
        final int y0 = Math.min(startY, endY);
        final int y1 = Math.max(startY, endY);
        canvas.drawRect(x0, y0, x1, y1, paint);
    }
    
	@Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
    	

}
