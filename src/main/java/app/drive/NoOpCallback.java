/*
 * Configures nothing: configure leaves the builder and options untouched.
 */
package app.drive;

import androidx.appcompat.widget.a0_2;

import common.Options;

import config.ClientConfigurable;

public class NoOpCallback implements ClientConfigurable {
    @Override public void configure(a0_2 builder, Options opts) {
        // NOOP
    }
}
