/*
 * Lets the user draw freehand strokes with a finger. Each stroke is recorded as a list of Glyph
 * commands: reset, move, quadratic curve and line. Stored coordinates are divided by
 * scaleX/scaleY. Finished strokes are committed to an off-screen bitmap, which is drawn over an
 * optional background image. onSizeChanged must run before load or any touch, because both write
 * to bufferCanvas. load sets the listener, which every touch notifies. It also parses a
 * '#'-separated sketch string, derives the scale factors from the background size and replays the
 * commands onto the buffer.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.grid.Glyph;

import app.util.AppUtils;

import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;

import java.util.ArrayList;
import java.util.List;

/**
 * View usata nella mascheraAppuntiGrafici per disegnare a mano libera.
 */
public class MyFingerView extends View {
    
    public Context context;
    public MascheraAppuntiGrafici listener;
    /**
     * buffer holds the committed strokes and is created only in onSizeChanged. backgroundBitmap
     * stays null unless load receives an image.
     */
    public Bitmap buffer, backgroundBitmap = null;
    public Canvas bufferCanvas;
    public Path strokePath, cursorPath;
    public Paint strokePaint, bitmapPaint, cursorPaint;
    /**
     * Coordinates are stored as view pixels divided by scale and replayed as stored values
     * multiplied by scale. load sets both factors. lastX/lastY hold the last accepted touch point.
     */
    public float scaleX, scaleY, lastX, lastY;
    // i comandi del 'path'
    public java.util.List<Glyph> commands;
    
    public MyFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        strokePath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        cursorPaint = new Paint();
        // cursorPath holds only the ring drawn around the finger while it moves. It is cleared
        // when the finger lifts.
        cursorPath = new Path();
        
        // cursore
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.BLUE);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.MITER);
        cursorPaint.setStrokeWidth(4);
        
        // prima nero
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width stays fixed at 12. Only the color changes, through setCurrColor and
        // during replay in load.
        strokePaint.setStrokeWidth(12);
        
        // lista di comandi vuota
        commands = new ArrayList<>();
    }
    
    /**
     * Restituisce il colore corrente del path.
     */
    public int getCurrColor() {
        // The value returned here is also the color stored in the order slot of every drawing
        // command recorded by a touch.
        return (int) strokePaint.getColor();
    }
    
    /**
     * Setta il colore corrente del path.
     */
    public void setCurrColor(int i) {
        strokePaint.setColor(i);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // prima disegno l'eventuale sfondo
        if (backgroundBitmap != null) {
            // The background is drawn first at the origin, so committed and live strokes appear on
            // top of it.
            canvas.drawBitmap(backgroundBitmap, 0, 0, strokePaint);
        }
        
        // Committed strokes come next. The live stroke and the cursor ring are drawn last, so they
        // stay on top.
        canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        canvas.drawPath(strokePath, strokePaint);
        canvas.drawPath(cursorPath, cursorPaint);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change replaces the buffer with an empty ARGB_8888 bitmap. Strokes drawn
        // before the change are lost unless load replays them. Transparent pixels let the
        // background show through.
        buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset path
                strokePath.reset();
                
                // 1 - aggiorno la lista dei comandi
                commands.add(new Glyph('R', null, 0));
                
                // A stroke is recorded as R, M, zero or more Q, L, R. Drawing commands carry the
                // current color in their order slot, and R carries 0.
                int order = (int) strokePaint.getColor();
                // The live path restarts at the touch point. The stored M holds that point divided
                // by the scale factors.
                strokePath.moveTo(x, y);
                // 1 - aggiorno la lista dei comandi
                commands.add(new Glyph('M', new float[]{x / scaleX, y / scaleY}, order));
                
                lastX = x;
                lastY = y;
                // 2 - abilito il tasto salva
                listener.applySaveEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is accepted only when it reaches 4 px on at least one axis. From
                // (100,100), a move to (102,103) is ignored, while (104,101) adds a curve.
                if (Math.abs(x - lastX) >= 4 || Math.abs(y - lastY) >= 4) {
                    int order2 = (int) strokePaint.getColor();
                    // The curve uses the last point as its control and the midpoint as its end,
                    // which smooths the line. From (100,100) to (110,120), the control is
                    // (100,100) and the end is (105,110).
                    strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    
                    // 1 - aggiorno la lista dei comandi
                    commands.add(new Glyph('Q', new float[]{lastX / scaleX, lastY / scaleY, ((x + lastX) / 2) / scaleX, ((y + lastY) / 2) / scaleY}, order2));
                    
                    lastX = x;
                    lastY = y;
                    
                    cursorPath.reset();
                    // A blue ring of radius 30 follows the latest accepted point until the finger
                    // lifts.
                    cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
                    // 2 - abilito il tasto salva
                    listener.applySaveEnabled(true);
                }   break;
            case MotionEvent.ACTION_UP:
                // The lift ends a tap, so it counts as a click.
                performClick();
                int order3 = (int) strokePaint.getColor();
                // The stroke closes at the last accepted point, not at the lift coordinates. A
                // lift within 4 px of that point adds nothing beyond it.
                strokePath.lineTo(lastX, lastY);

                // 1 - aggiorno la lista dei comandi
                commands.add(new Glyph('L', new float[]{lastX / scaleX, lastY / scaleY}, order3));

                cursorPath.reset();
                
                // The stroke is committed to the buffer and then cleared from the live path, so it
                // is not drawn twice.
                bufferCanvas.drawPath(strokePath, strokePaint);
                strokePath.reset();

                // 1 - aggiorno la lista dei comandi
                commands.add(new Glyph('R', null, 0));
                
                // 2 - abilito il tasto salva
                listener.applySaveEnabled(true);
                break;
            default:
                // Other actions are consumed without recording anything or redrawing.
                return true;
        }
        
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        // The default click handling still runs, but the click is always reported as handled.
        super.performClick();
        return true;
    }
    
    /**
     * Carica gli elementi della maschera.
    */
    public void load(Bitmap scaledBitmap, String sketchPath, MascheraAppuntiGrafici maschera) {
        // The listener is set here. A touch before the first load has no listener to call.
        this.listener = maschera;
        
        // 1 - lo sfondo
        if (scaledBitmap != null) {
            int nuovaLargh, nuovaAlt;
            
            // In portrait the image is fitted to the buffer width. In landscape it is fitted to
            // the buffer height, keeping the aspect ratio with integer division. A 1080-wide
            // buffer and an 800x600 image give 1080x810.
            if (AppUtils.isPortrait(context)) {
                nuovaLargh = buffer.getWidth();
                nuovaAlt = nuovaLargh * scaledBitmap.getHeight() / scaledBitmap.getWidth();
            } else {
                nuovaAlt = buffer.getHeight();
                nuovaLargh = nuovaAlt * scaledBitmap.getWidth() / scaledBitmap.getHeight();
            }
            
            backgroundBitmap = AppUtils.scaleBitmap(scaledBitmap, nuovaLargh, nuovaAlt);
        }
        
        // splitto l'header dal path
        java.util.List<Glyph> theCommands = null;
        
        if (sketchPath != null && sketchPath.length() > 0) {
            // estraggo i comandi
            java.util.List<Glyph> e = new ArrayList<>();

            try {
                // The first token is the header. Each later token has the form
                // symbol:color:coordinates.
                String[] allCommands = sketchPath.split("#");
                boolean isHeader = true;

                for (String command : allCommands) {
                    if (isHeader) {
                        isHeader = false;
                        // header
                        String[] parts = command.split(":");
                        // parts[1] and parts[2] are the reference width and height, and parts[0]
                        // is not read. A 1080 px background with a reference width of 540 gives
                        // scaleX 2, so a stored x of 100 is drawn at 200. A reference of 0, or no
                        // background, gives 1.
                        int scaleXtmp = Integer.parseInt(parts[1]);
                        scaleX = scaleXtmp == 0 || backgroundBitmap == null
                                ? 1 
                                : (float) backgroundBitmap.getWidth() / scaleXtmp;
                        // This guards against a zero result, such as a background that is 0 px
                        // wide.
                        if (scaleX == 0) {
                            scaleX = 1;
                        }

                        int scaleYtmp = Integer.parseInt(parts[2]);
                        scaleY = scaleYtmp == 0 || backgroundBitmap == null
                                ? 1 
                                : (float) backgroundBitmap.getHeight() / scaleYtmp;
                        if (scaleY == 0) {
                            scaleY = 1;
                        }
                    } else {
                        // comando
                        String[] elems = command.split(":");
                        Glyph ripetere;
                        // An empty token makes charAt throw, which ends parsing through the catch
                        // below.
                        switch (elems[0].charAt(0)) {
                            case 'M':
                            case 'L':
                                ripetere = new Glyph(
                                    elems[0].charAt(0),
                                    new float[]{
                                        Float.parseFloat(elems[2]),
                                        Float.parseFloat(elems[3])
                                    },
                                    Integer.parseInt(elems[1])
                                );
                                break;
                            case 'Q':
                                ripetere = new Glyph(
                                    elems[0].charAt(0),
                                    new float[]{
                                        Float.parseFloat(elems[2]),
                                        Float.parseFloat(elems[3]),
                                        Float.parseFloat(elems[4]),
                                        Float.parseFloat(elems[5])

                                    },
                                    Integer.parseInt(elems[1])
                                );
                                break;
                            case 'R':
                                ripetere = new Glyph('R', null, 0);
                                break;
                            default:
                                ripetere = null;
                        }

                        // i comandi sconosciuti vengono ignorati
                        if (ripetere != null) {
                            e.add(ripetere);
                        }
                    }
                }
            } catch (Exception ex) {
                AppUtils.logError("MyFingerView.load - Error", ex);
            }

            // An empty result leaves theCommands null, so the view starts with no commands.
            if (!e.isEmpty()) {
                theCommands = e;
            }
        } else {
            // default
            scaleX = 1;
            scaleY = 1;
        }                
        
        // CLEAR mode makes every buffer pixel transparent, which discards earlier strokes before
        // the replay.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The previous command list is dropped, and new touches append after the loaded commands.
        commands = new ArrayList<>();
        if (theCommands != null && !theCommands.isEmpty()) {
            commands.addAll(theCommands);
        }
        strokePath = new Path();
        
        // mi preparo a disegnare i comandi arrivati
        for (Glyph command : commands) {
            // The replay mirrors onTouchEvent. Each drawing command first sets its color, so
            // afterwards the current color is that of the last drawing command.
            switch(command.symbol) {
                case 'M':
                    strokePaint.setColor(command.order);
                    strokePath.moveTo(command.values[0] * scaleX, command.values[1] * scaleY);
                    break;
                case 'L':
                    strokePaint.setColor(command.order);
                    strokePath.lineTo(command.values[0] * scaleX, command.values[1] * scaleY);
                    // Only L commits the path to the buffer. A stroke without an L is built but
                    // never drawn.
                    bufferCanvas.drawPath(strokePath, strokePaint);
                    break;
                case 'Q':
                    strokePaint.setColor(command.order);
                    strokePath.quadTo(command.values[0] * scaleX, command.values[1] * scaleY, 
                            command.values[2] * scaleX, command.values[3] * scaleY);
                    break;
                case 'R':
                    strokePath.reset();
                    break;
                default:
            }
        }
        
        // ridisegno la view
        postInvalidate();
        // 2 - disabilito il tasto salva
        maschera.applySaveEnabled(false);
    }
}
