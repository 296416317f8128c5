// Stand-in for the Play licensing library, which no registry here serves: a plain stand-in with no licensing service to ask, so every check is refused with Policy.RETRY.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
