/*
 * Hosts NewCalendarFragment in the shared fragment-host layout under the 财经日历 title.
 */
package com.dx168.efsmobile.discover.calendar;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;

/**
 * The financial calendar on its own screen (discover and home entries).
 */
public class CalendarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setTitle("财经日历");
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_host, new NewCalendarFragment()).commit();
        }
    }
}
