/*
 * Hosts ImportantEventFragment in the shared fragment-host layout as a full screen of finance
 * news.
 */
package com.dx168.efsmobile.home;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;

/**
 * All finance news (财经要闻, the "more" of the home news list).
 */
public class FinancialNewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Added only on a fresh start, so recreation keeps a single fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_host, new ImportantEventFragment()).commit();
        }
    }
}
