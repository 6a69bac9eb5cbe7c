/*
 * Puts four name-to-character pairs into the given map on each call using HashMap.put, so a
 * repeated name overwrites its earlier character. The first character comes before the map
 * argument and its name comes after it.
 */
package html.entities;

import java.util.HashMap;

public final class CharEntityPutter {

    public static void putEntities(char charFirst, HashMap<String, Character> entities,
                            String entityFirst,
                            char charSecond, String entitySecond,
                            char charThird, String entityThird,
                            char charFourth, String entityFourth) {
        entities.put(entityFirst, charFirst);
        entities.put(entitySecond, charSecond);
        entities.put(entityThird, charThird);
        entities.put(entityFourth, charFourth);
    }
}
