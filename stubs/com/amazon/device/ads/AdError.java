// Stand-in for com.amazon.device.ads.AdError (Amazon Mobile Ads): an ad service stand-in that
// loads nothing and sends nothing. The stand-in's AdLayout reports ErrorCode.NO_FILL for every
// load.
package com.amazon.device.ads;

public class AdError {

    public enum ErrorCode {
        /**
         * Only NO_FILL; the SDK defines more codes.
         */
        NO_FILL
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
