/*
 * Serves one shared adapter for either of two classes. Method a compares the token's field a by
 * reference against firstType and secondType, returns adapter on a match and returns null
 * otherwise.
 */
package typeadapter.factory;

import b7.a0_2;
import b7.b0_2;
import b7.j_2;
import h7.a_2;

public class EitherTypeFactory implements b0_2 {
    public final Class firstType;
    public final Class secondType;
    public final a0_2 adapter;

    public EitherTypeFactory(Class firstType, Class secondType, a0_2 adapter) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.adapter = adapter;
    }

    @Override
    public <T> a0_2<T> a(j_2 gson, a_2<T> typeToken) {
        // This is an identity check, so any other Class object, a subclass included, gets null.
        return typeToken.a == firstType || typeToken.a == secondType ? adapter : null;
    }

    @Override
    public String toString() {
        // For firstType String and secondType Integer this yields
        // Factory[type=java.lang.Integer+java.lang.String,adapter=...], with secondType printed
        // first.
        return new StringBuilder()
                .append("Factory[type=")
                .append(secondType.getName())
                .append("+")
                .append(firstType.getName())
                .append(",adapter=")
                .append(adapter)
                .append("]")
                .toString();
    }
}
