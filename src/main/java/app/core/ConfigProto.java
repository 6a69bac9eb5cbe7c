/*
 * Message type holding settings, a version and a revision, with one shared default instance
 * registered with MessageBase when the class loads. parseFrom hands that default to
 * MessageBase.parseWith. dispatchMethod gives MessageBase the per-type objects it asks for by
 * numeric code.
 */
package app.core;

public final class ConfigProto extends MessageBase<ConfigProto, ConfigProtoBuilder> implements MessageView {
    private static final ConfigProto defaultInstance = new ConfigProto();
    private ConfigSettings settings;
    private int version;
    private int revision;

    static {
        MessageBase.registerDefault(ConfigProto.class, defaultInstance);
    }

    @Override
    public final Object dispatchMethod(int i2, Object obj, Object obj2) {
        // Codes are shifted down by one: 1 returns byte 1, 3 the schema info, 4 a fresh instance,
        // 5 a new builder and 6 the default instance; any other code, 2 included, returns null.
        int i3 = i2 - 1;
        if (i3 == 0) {
            return (byte) 1;
        }
        if (i3 != 2) {
            if (i3 != 3) {
                return i3 != 4 ? i3 != 5 ? null : defaultInstance : new ConfigProtoBuilder();
            }
            return new ConfigProto();
        }
        return new MessageSchemaInfo(defaultInstance, "", new Object[]{"", "", ""});
    }

    public static ConfigProto parseFrom(ByteData byteData, ExtensionLookup extensionLookup) {
        return MessageBase.parseWith(defaultInstance, byteData, extensionLookup);
    }

    public static ConfigProto instance() {
        return defaultInstance;
    }

    public final ConfigSettings getSettings() {
        ConfigSettings current = this.settings;
        // An unset settings field reads as ConfigSettings' default instance rather than null.
        return current == null ? ConfigSettings.getDefaultInstance() : current;
    }

    public final int getVersion() {
        return this.version;
    }

    public static ConfigProto getDefaultInstance() {
        return defaultInstance;
    }
}
