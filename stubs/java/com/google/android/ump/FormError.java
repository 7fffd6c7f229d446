/* Stand-in for Google UMP (User Messaging Platform, com.google.android.ump), not served here; only the members the app calls. There is no consent service: the consent information stays unknown and no form is shown. */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }

    public String getMessage() { return message; }
}
