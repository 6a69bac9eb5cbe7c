/*
 * Builds a MAC primitive from a MAC key: the key bytes seed a KeyedHash, and the key's parameter
 * size is passed along with it.
 */
package app.core;

import java.security.GeneralSecurityException;

public final class KeyParamsFactory extends KeyPrimitiveBuilder {
   public KeyParamsFactory(Class type) {
      super(type);
   }

   @Override
   public final Object build(Object key) throws GeneralSecurityException {
      // Passing anything other than a MacKey fails here with a ClassCastException.
      MacKey macKey = (MacKey)key;
      return new MacPrimitive(new KeyedHash(macKey.getKeyValue().toByteArray()), macKey.getParams().getSize());
   }
}
