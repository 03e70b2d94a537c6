/*
 * Registers a React Native native module that JavaScript reaches under the name "RNShadowView"; it
 * declares no callable methods and only keeps the application context it was built with.
 */
package com.dorsafen.shadow;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * RN 调用Android 原生方法类
 */

public class RNShadowViewModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNShadowViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNShadowView";
    }

}
