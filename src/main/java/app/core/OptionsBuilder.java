/*
 * Builder for OptionsMessage. Both constructors start from OptionsMessage's shared default
 * instance as the prototype.
 */
package app.core;

import app.xml.XmlAttributes;

public final class OptionsBuilder extends MessageBuilderBase<OptionsMessage, OptionsBuilder> {
    public OptionsBuilder() {
        super(OptionsMessage.getDefaultInstance());
    }

    public OptionsBuilder(XmlAttributes attributes) {
        super(OptionsMessage.getDefaultInstance());
    }
}
