package http.client;

import androidx.appcompat.widget.a0_2;

import config.Configurable;

import options.Options;

public class ParamValidator implements Configurable {
    public transient a0_2 holder;
    public transient Options attributes;

    @Override
    public void configure(a0_2 holder, Options attributes) {
        // Both fields are stored before the check, so they stay set even when configure throws.
        this.holder = holder;
        this.attributes = attributes;
        // has() is checked first, so a missing "value" key never reaches getArray().
        if (attributes.has("value") && attributes.getArray("value").size() > 0) {
            // Any non-empty "value" array ends in a NullPointerException.
            throw null;
        }
    }
}
