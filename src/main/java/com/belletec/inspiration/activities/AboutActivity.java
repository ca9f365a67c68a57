/*
 * Shows the about screen as a window 80% of the display's width and height, without a title bar,
 * and fills a text view with the app's version name from the package manager.
 */
package com.belletec.inspiration.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belletec.inspiration.R;

public class AboutActivity extends AppCompatActivity {

    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are cut to whole pixels: a 1080 by 1920 display gives an 864 by 1536 window.
        int width = (int)(dm.widthPixels*0.8);
        int height = (int)(dm.heightPixels*0.8);

        // The no-title feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        getWindow().setLayout(width,height);

        tvVersion = findViewById(R.id.tvVersion);

        // If the package lookup throws, this value is what gets shown, after the "Version: "
        // prefix.
        String versionName = "VERSION";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvVersion.setText("Version: " + versionName);
    }
}
