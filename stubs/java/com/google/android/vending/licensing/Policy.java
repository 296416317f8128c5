// Stand-in for the Play licensing library, which no registry here serves: a plain stand-in with no licensing service to ask, so every check is refused with Policy.RETRY.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 561;
    int RETRY = 291;
}
