/*
 * Builder for VariantMessage whose prototype depends on the argument: 1 picks ProtoMessage's
 * default reference, and any other value picks VariantMessage's default instance.
 */
package app.core;

public final class VariantBuilder extends MessageBuilderBase<VariantMessage, VariantBuilder> {
    public VariantBuilder(int i2) {
        super(i2 != 1 ? VariantMessage.getDefaultInstance() : ProtoMessage.getDefaultInstanceRef());
    }
}
