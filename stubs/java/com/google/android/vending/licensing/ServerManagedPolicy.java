// Stand-in for the Play licensing library, which no registry here serves: a plain stand-in with no licensing service to ask, so every check is refused with Policy.RETRY.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
