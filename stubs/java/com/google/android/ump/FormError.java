// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: a plain stand-in; no consent form is required here, so ads may be requested once the consent information is updated; privacy options are required only when the system property adler.privacy.required is true, and their form then closes at once.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
