/*
 * A List that can also copy itself mutably, return items by index and write itself to ByteData.
 */
package app.core;

import java.util.List;

public interface ProtoList extends List {
    ProtoList mutableCopy();

    Object getItem(int i2);

    void writeTo(ByteData byteData);

    List<?> elements();
}
