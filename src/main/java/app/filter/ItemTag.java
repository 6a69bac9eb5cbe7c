package app.filter;

/**
 * Marks the screen a Ruler reports its measurements to (MascheraMisurazioni); the ruler casts it
 * back to the screen to show the measured distance.
 */
public interface ItemTag {
}
