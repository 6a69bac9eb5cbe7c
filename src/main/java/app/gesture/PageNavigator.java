package app.gesture;

/** A screen that a horizontal swipe moves back and forth (see TouchHandler). */
public interface PageNavigator {
    /** swipe from left to right */
    void previousPage();

    /** swipe from right to left */
    void nextPage();
}
