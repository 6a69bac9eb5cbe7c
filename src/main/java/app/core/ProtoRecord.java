/*
 * Message type with a count, a nested record and a label that starts as the empty string,
 * registered with MessageBase under a shared default instance at class load.
 */
package app.core;

public final class ProtoRecord extends MessageBase<ProtoRecord, ProtoRecordBuilder> implements MessageView {
    private static final ProtoRecord defaultInstance = new ProtoRecord();
    private int bitField0;
    private int count;
    private NestedRecord nested;
    private String label = "";

    static {
        MessageBase.registerDefault(ProtoRecord.class, defaultInstance);
    }

    @Override
    public final Object dispatchMethod(int i2, Object obj, Object obj2) {
        int i3 = i2 - 1;
        if (i3 == 0) {
            return (byte) 1;
        }
        if (i3 != 2) {
            if (i3 != 3) {
                return i3 != 4 ? i3 != 5 ? null : defaultInstance : new ProtoRecordBuilder(0);
            }
            return new ProtoRecord();
        }
        // Unlike the other message types here, the schema object list also carries
        // KindVerifier.INSTANCE; the other codes map as they do in ConfigProto.
        return new MessageSchemaInfo(defaultInstance, "", new Object[]{"", "", "", KindVerifier.INSTANCE, ""});
    }

    public static ProtoRecord getDefaultInstance() {
        return defaultInstance;
    }
}
