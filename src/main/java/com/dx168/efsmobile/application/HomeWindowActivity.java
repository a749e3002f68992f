package com.dx168.efsmobile.application;

import android.os.Bundle;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.Event;
import com.nortevio.tools.BusProvider;

/**
 * The trade notice shown once before the first trade login. Confirming it goes on with the login
 * that caused it (extra "causeTag") through me.Event.HandleLoginEvent.
 */
public class HomeWindowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_window);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_notice_confirm).setOnClickListener(v -> {
            if (getIntent().getBooleanExtra("causeTag", false)) {
                BusProvider.getInstance().post(new Event.HandleLoginEvent());
            }
            finish();
        });
    }
}
