// Stand-in for Cast framework ExpandedControllerActivity: the full-screen controller screen; the
// stand-in has no controls of its own, only the app's options menu.
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
