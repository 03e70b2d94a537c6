package com.hihonor.mcs.fitness.wear.api.notify;

/**
 * Hears what the watch answers for a notification.
 */
public interface Action {
    /**
     * @param feedback 0 while the notification stays on the watch; otherwise what the user chose
     */
    void onResult(Notification notification, int feedback);

    /**
     * Reports a failure for this notification as a code and a text.
     */
    void onError(Notification notification, int errorCode, String errorMessage);
}
