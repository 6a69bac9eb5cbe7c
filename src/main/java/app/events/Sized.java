/*
 * Anything that reports its height and its width as float values.
 */
package app.events;

public interface Sized {
   float getHeight();

   float getWidth();
}
