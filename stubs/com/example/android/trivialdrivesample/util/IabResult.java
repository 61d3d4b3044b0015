// Stand-in for com.example.android.trivialdrivesample.util.IabResult (the in-app billing sample's
// result): part of the in-app billing client stand-in that answers unpaid. A response code and a
// message; response 0 (IabHelper.BILLING_RESPONSE_RESULT_OK) is success, anything else failure.
package com.example.android.trivialdrivesample.util;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given. The sample's result appends a description of the response
        // code.
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
