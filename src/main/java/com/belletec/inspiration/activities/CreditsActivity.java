/*
 * Shows the credits layout in a window without a title bar; the no-title feature is requested
 * before setContentView, as Android requires.
 */
package com.belletec.inspiration.activities;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.belletec.inspiration.R;

public class CreditsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_credits);

    }
}
