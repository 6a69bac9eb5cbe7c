/*
 * Hands out one fixed adapter for exactly one class. Method a returns adapter only when the
 * token's field a is that very Class object, compared by reference, and returns null for anything
 * else, subclasses included.
 */
package typeadapter.factory;

import b7.a0_2;
import b7.b0_2;
import b7.j_2;
import h7.a_2;

public class SingleTypeFactory implements b0_2 {
    public final Class rawType;
    public final a0_2 adapter;

    public SingleTypeFactory(Class rawType, a0_2 adapter) {
        this.rawType = rawType;
        this.adapter = adapter;
    }

    @Override
    public <T> a0_2<T> a(j_2 gson, a_2<T> typeToken) {
        return typeToken.a == rawType ? adapter : null;
    }

    @Override
    public String toString() {
        // Prints the class's fully qualified name, so for String this gives
        // Factory[type=java.lang.String,adapter=...].
        return new StringBuilder()
                .append("Factory[type=")
                .append(rawType.getName())
                .append(",adapter=")
                .append(adapter)
                .append("]")
                .toString();
    }
}
