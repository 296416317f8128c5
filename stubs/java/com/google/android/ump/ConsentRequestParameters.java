// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: a plain stand-in; no consent form is required here, so ads may be requested once the consent information is updated.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
