// Stand-in for the store's billing client (the store's billing service is not to be had here):
// the outcome of a billing call.
package com.torrolin.videoquotes.util;

public class IabResult {

    private final boolean success;
    private final String message;

    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
