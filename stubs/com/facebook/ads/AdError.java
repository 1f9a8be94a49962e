/* Stand-in for Facebook Audience Network ads (not served): no ad is ever loaded. */
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
