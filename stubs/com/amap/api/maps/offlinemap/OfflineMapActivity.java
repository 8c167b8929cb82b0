/*
 * Stand-in for AMap 3D SDK's offline-map screen (com.amap.api.maps.offlinemap.OfflineMapActivity),
 * which no registry serves. The map data can't be downloaded here, so the screen opens, says so,
 * and closes with the back key like any other screen.
 */
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OfflineMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Offline maps are not available in this build.");
        setContentView(text);
    }
}
