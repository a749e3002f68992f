package com.dx168.efsmobile.home;

import android.os.Bundle;
import android.webkit.WebView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;

/**
 * The explanation page of a quantified indicator: extras "title" and "imageId", the page's URL
 * (a bundled asset such as file:///android_asset/imagedetail/lsp.html).
 */
public class QuantificationDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        setTitle(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("imageId"));
    }
}
