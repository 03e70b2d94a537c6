package com.hihonor.mcs.fitness.wear.api.auth;

/**
 * Hears the answer to AuthClient.requestPermissions.
 */
public interface AuthCallback {
    /**
     * @param result the health service's answer to the request
     * @param message additional text, empty when there is none
     */
    void onResult(String result, String message);
}
