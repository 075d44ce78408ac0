/*
 * Shows the activity_maqueta layout and does nothing else.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.os.Bundle;

public class MaquetaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maqueta);
    }
}
