/*
 * Keeps a view's content rectangle, scale limits and offsets, and clamps a Matrix's scale and
 * translation into them. Callers set viewWidth and viewHeight before calling updateContentRect.
 * applyMatrix copies a matrix into tempMatrix, bounds it against contentRect, optionally
 * invalidates the view and writes the result back. The edge checks compare the sides of
 * contentRect against a limit.
 */
package app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ZoomMatrix {
  public final Matrix tempMatrix = new Matrix();
  public RectF contentRect = new RectF();
  
  public float viewWidth = 0.0F;
  
  public float viewHeight = 0.0F;
  
  public float minScaleY = 1.0F;
  
  public float maxScaleY = Float.MAX_VALUE;
  
  public float minScaleX = 1.0F;
  
  public float maxScaleX = Float.MAX_VALUE;
  
  public float scaleX = 1.0F;
  
  public float scaleY = 1.0F;
  
  public float transX = 0.0F;
  
  public float transOffsetX = 0.0F;
  
  public float transOffsetY = 0.0F;
  
  public Matrix matrixBuffer = new Matrix();
  
  public final float[] matrixValues = new float[9];
  
  public float contentWidth() {
    return this.contentRect.width();
  }
  
  public boolean isScaleXValid() {
    // With the default minScaleX of 1, this is true only while scaleX is at most 1.
    return !(this.scaleX > this.minScaleX) && !(this.minScaleX > 1.0F);
  }
  
  public boolean isScaleYValid() {
    return !(this.scaleY > this.minScaleY) && !(this.minScaleY > 1.0F);
  }
  
  /**
   * For example, a limit of 812.348 becomes 812.34, so a bottom of 812.345 counts as reached.
   */
  public boolean isBottomReached(float limit) {
    // limit is truncated to two decimals before comparing
    return (this.contentRect.bottom >= (int)(limit * 100.0F) / 100.0F);
  }
  
  public boolean isLeftReached(float limit) {
    // Left allows one unit of slack past the limit; right truncates the limit to two decimals and
    // then allows one unit.
    return (this.contentRect.left <= limit + 1.0F);
  }
  
  public boolean isRightReached(float limit) {
    return (this.contentRect.right >= (int)(limit * 100.0F) / 100.0F - 1.0F);
  }
  
  public boolean isTopReached(float limit) {
    return (this.contentRect.top <= limit);
  }
  
  public boolean isHorizontalInBounds(float limit) {
    return (isLeftReached(limit) && isRightReached(limit));
  }
  
  public boolean isVerticalInBounds(float limit) {
    return (isTopReached(limit) && isBottomReached(limit));
  }
  
  public void applyBounds(Matrix matrix, RectF rect) {
    // Android Matrix values keep scale at indexes 0 and 4 and translation at 2 and 5; the other
    // entries, such as skew, are written back unchanged.
    matrix.getValues(this.matrixValues);
    float currentTransX = this.matrixValues[2];
    float currentScaleX = this.matrixValues[0];
    float currentTransY = this.matrixValues[5];
    float currentScaleY = this.matrixValues[4];
    // Clamps into [min, max]: a matrix scale of 0.5 with minScaleX 1 becomes 1.
    this.scaleX = Math.min(Math.max(this.minScaleX, currentScaleX), this.maxScaleX);
    this.scaleY = Math.min(Math.max(this.minScaleY, currentScaleY), this.maxScaleY);
    float width = 0.0F;
    float height;
    // A null rect gives zero width and height, so translation is then clamped only by the offsets.
    if (rect != null) {
      width = rect.width();
      height = rect.height();
    } else {
      height = 0.0F;
    } 
    // With width 400, scaleX 2 and offset 0, maxTransX is -400, so a transX of -500 clamps to -400
    // and 20 clamps to 0.
    float maxTransX = -width * (this.scaleX - 1.0F);
    float offsetX = this.transOffsetX;
    this.transX = Math.min(Math.max(currentTransX, maxTransX - offsetX), offsetX);
    float offsetY = this.transOffsetY;
    // Y runs the other way, from -offsetY up to (scaleY-1)*height+offsetY. With height 300, scaleY
    // 2 and offset 0, a value of 500 clamps to 300. This result is not kept in a field.
    float newTransY = Math.max(Math.min(currentTransY, (this.scaleY - 1.0F) * height + offsetY), -offsetY);
    float[] values = this.matrixValues;
    values[2] = this.transX;
    values[0] = this.scaleX;
    values[5] = newTransY;
    values[4] = this.scaleY;
    matrix.setValues(values);
  }
  
  public float bottomSpace() {
    return this.viewHeight - this.contentRect.bottom;
  }
  
  public float rightSpace() {
    return this.viewWidth - this.contentRect.right;
  }
  
  public Matrix applyMatrix(Matrix matrix, View view, boolean invalidate) {
    this.tempMatrix.set(matrix);
    applyBounds(this.tempMatrix, this.contentRect);
    if (invalidate)
      view.invalidate(); 
    matrix.set(this.tempMatrix);
    return matrix;
  }
  
  public void updateContentRect(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
    // The offsets are insets from each view edge: a 1080x1920 view with offsets 40, 20, 30, 60
    // gives (40, 20, 1050, 1860).
    this.contentRect.set(offsetLeft, offsetTop, this.viewWidth - offsetRight, this.viewHeight - offsetBottom);
  }
}
