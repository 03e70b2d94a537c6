// Stand-in for React Native's ReactContextBaseJavaModule: a native module bound to its context,
// known to JS by getName().
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  /**
   * The context is kept, but, unlike React Native, no getReactApplicationContext() gives it back.
   */
  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  public abstract String getName();
}
