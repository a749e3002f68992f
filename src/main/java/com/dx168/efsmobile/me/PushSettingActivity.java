/*
 * Shows PushSettingFragment inside the shared fragment host layout.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;

/**
 * Hosts PushSettingFragment: the quote and news push switches.
 */
public class PushSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Added only on first creation; after a restart the fragment manager restores the fragment
        // itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_host, new PushSettingFragment()).commit();
        }
    }
}
