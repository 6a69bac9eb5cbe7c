/*
 * A protobuf-lite style message with a single int field, flags_. Its shared default instance is
 * created and registered with LiteMessage once, in the static initializer. dynamicMethod answers
 * the lite runtime's numbered requests by switching on the method number minus one.
 */
package app.core;

public final class ProtoMessage extends LiteMessage<ProtoMessage, VariantBuilder> implements LiteMessageView {
   private static final ProtoMessage DEFAULT_INSTANCE;
   private int flags_;

   static {
      ProtoMessage instance = new ProtoMessage();
      DEFAULT_INSTANCE = instance;
      LiteMessage.registerDefault(ProtoMessage.class, instance);
   }

   public static ProtoMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static ProtoMessage getDefaultInstanceRef() {
      return DEFAULT_INSTANCE;
   }

   public final int getFlags() {
      return this.flags_;
   }

   @Override
   public final Object dynamicMethod(int method, Object arg, Object extra) {
      // After subtracting one, index 0 returns byte 1, index 2 schema info, index 3 a new message,
      // index 4 a new builder, and index 5 the default instance. Any other index, including 1,
      // returns null.
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  return index != 5 ? null : DEFAULT_INSTANCE;
               } else {
                  return new VariantBuilder(1);
               }
            } else {
               return new ProtoMessage();
            }
         } else {
            Object[] objects = new Object[]{""};
            return new SchemaInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         return (byte)1;
      }
   }
}
