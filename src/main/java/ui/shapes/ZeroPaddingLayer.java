/*
 * Layer with all four paddings zeroed and both the ascender and descender flags turned on at
 * construction.
 */
package ui.shapes;

import render.Layer;

public class ZeroPaddingLayer extends Layer {
   public ZeroPaddingLayer() {
      this.paddingLeft = 0.0F;
      this.paddingRight = 0.0F;
      this.paddingTop = 0.0F;
      this.paddingBottom = 0.0F;
      this.column.useAscender = true;
      this.useDescender = true;
   }
}
