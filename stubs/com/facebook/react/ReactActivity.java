// Stand-in for React Native's ReactActivity: the engine that would load the JS bundle is not here,
// so the activity shows a plain view naming the JS component it would run.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {

  protected String getMainComponentName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView view = new TextView(this);
    view.setGravity(Gravity.CENTER);
    view.setText("React Native: " + getMainComponentName());
    setContentView(view);
  }
}
