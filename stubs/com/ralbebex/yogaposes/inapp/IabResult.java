// Stand-in for the result type of the in-app billing helper; Google Play billing can't be had: see README.
package com.ralbebex.yogaposes.inapp;

/**
 * The outcome of a billing call: a response code (0 is success) and a message.
 */
public class IabResult {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
