/*
 * Message type with an enabled flag and a count, registered with MessageBase under one shared
 * default instance at class load. The static setters change the passed message in place. Each also
 * sets a presence bit in bitField0, 1 for enabled and 2 for count, so whether a field was set is
 * kept apart from its value.
 */
package app.core;

public final class FlagsMessage extends MessageBase<FlagsMessage, FlagsMessageBuilder> implements MessageView {
    private static final FlagsMessage defaultInstance = new FlagsMessage();
    private int bitField0;
    private boolean enabled;
    private int count;

    static {
        MessageBase.registerDefault(FlagsMessage.class, defaultInstance);
    }

    @Override
    public final Object dispatchMethod(int i2, Object obj, Object obj2) {
        // Same code mapping as ConfigProto: 1 gives byte 1, 3 schema info, 4 a new instance, 5 a
        // new builder, 6 the default, and anything else null.
        int i3 = i2 - 1;
        if (i3 == 0) {
            return (byte) 1;
        }
        if (i3 != 2) {
            if (i3 != 3) {
                return i3 != 4 ? i3 != 5 ? null : defaultInstance : new FlagsMessageBuilder(null);
            }
            return new FlagsMessage();
        }
        return new MessageSchemaInfo(defaultInstance, "", new Object[]{"", "", ""});
    }

    public static FlagsMessageBuilder newBuilder() {
        return (FlagsMessageBuilder) defaultInstance.createBuilder();
    }

    public static FlagsMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static void setEnabled(FlagsMessage flagsMessage, boolean z) {
        // Setting false still sets the presence bit, so an explicit false is recorded differently
        // from a field never set.
        flagsMessage.bitField0 |= 1;
        flagsMessage.enabled = z;
    }

    public static void setCount(FlagsMessage flagsMessage, int i2) {
        flagsMessage.bitField0 |= 2;
        flagsMessage.count = i2;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
