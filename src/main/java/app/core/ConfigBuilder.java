/*
 * Builder for SignalConfig messages. Both constructors start from SignalConfig's shared default
 * instance as the prototype.
 */
package app.core;

import ads.network.CurrencyRepository;

public final class ConfigBuilder extends MessageBuilderBase<SignalConfig, ConfigBuilder> {
    public ConfigBuilder() {
        super(SignalConfig.getDefaultInstance());
    }

    public ConfigBuilder(CurrencyRepository repository) {
        super(SignalConfig.getDefaultInstance());
    }
}
