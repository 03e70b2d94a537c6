/*
 * Shared base for the wearable clients: it keeps the application context, the health-service proxy
 * and the API-level singleton, and offers bindService for subclasses to call before talking to the
 * service.
 */
package com.hihonor.mcs.fitness.wear;

import android.content.Context;

import com.hihonor.mcs.fitness.wear.client.ApiLevelManager;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.service.HealthServiceProxy;

public class BaseClient {

    public ApiLevelManager apiLevelManager = null;
    public Context context;
    public HealthServiceProxy healthServiceProxy = null;

    public BaseClient(Context context) {
        // Holds the application context rather than the caller's, and builds the proxy singleton
        // from it.
        this.context = context.getApplicationContext();
        this.healthServiceProxy = HealthServiceProxy.getInstance(this.context);
        this.apiLevelManager = ApiLevelManager.getInstance();
    }

    public void bindService() {
        HealthServiceBinder.getInstance().bindWearService(this.context);
    }

}
