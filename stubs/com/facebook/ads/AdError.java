// Stand-in for com.facebook.ads.AdError (Facebook Audience Network): an ad service stand-in that
// loads nothing and sends nothing. The stand-in's ads report NO_FILL for every load.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
