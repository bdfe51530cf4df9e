/*
 * Wraps an EnhancedRawSecretKey through the superclass constructor and exposes its raw bytes from
 * getSKey as coreGetEncoded.
 */
package dorlato.jce.provider.rsa;

import dorlato.jce.provider.key.EnhancedRawSecretKey;

public class RSASecretKeyAdaptor extends EnhancedRawSecretKey
{
  
  private static final long serialVersionUID = -2239830713625051769L;
  
  EnhancedRawSecretKey key = null;
 
  RSASecretKeyAdaptor(EnhancedRawSecretKey key) {
    super(key);
  }

  byte[] coreGetEncoded() {
    return getSKey();
  }
}
