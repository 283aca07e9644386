// Stand-in for Play Services (not rebuilt here): the error a failed Google sign-in result gives.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
