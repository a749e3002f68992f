package com.dx168.efsmobile.quote;

import android.content.res.Configuration;
import android.os.Bundle;

import com.activeandroid.query.Select;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.nortevio.data.customequote.InstCodeSQ;

/**
 * The quote detail of the instrument whose Ei comes in extra "category_id" (the lists also pass
 * the Eis of their rows in "id_list"). It hosts QuoteDetailFragment and keeps the instrument and
 * line type across a restart (QuoteDetailActivityState). Turning to landscape and back, which the
 * fragment asks for, does not restart it (manifest configChanges: the fragment's dialogs outlive
 * the turn); the fragment's views are made again for the new orientation.
 */
public class QuoteDetailActivity extends BaseActivity {
    InstCodeSQ instCodeSQ;
    String lineType;
    private QuoteDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_detail);
        QuoteDetailActivityState.restoreInstanceState(this, savedInstanceState);
        if (instCodeSQ == null) {
            instCodeSQ = new Select().from(InstCodeSQ.class)
                    .where("innerId = ?", getIntent().getStringExtra("category_id")).executeSingle();
        }
        if (instCodeSQ == null) {
            finish();
            return;
        }
        fragment = (QuoteDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_quote_detail);
        if (fragment == null) {
            fragment = new QuoteDetailFragmentBuilder(instCodeSQ).lineType(lineType).build();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_quote_detail, fragment).commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fragment).commitNowAllowingStateLoss();
            // A dialog of the fragment hears of its dismissal by a posted message: attaching after
            // that message keeps the dialog fragment from taking it for the user's dismissal.
            getWindow().getDecorView().post(() -> getSupportFragmentManager().beginTransaction()
                    .attach(fragment).commitNowAllowingStateLoss());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            lineType = fragment.lineType;
        }
        QuoteDetailActivityState.saveInstanceState(this, outState);
    }
}
