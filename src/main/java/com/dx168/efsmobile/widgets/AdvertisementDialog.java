/*
 * Pops up a dialog with a promotional image taken from a TopMessage and routes a tap on the image
 * to a screen chosen by the message's type. setTopMessage has to come before show, which displays
 * the dialog only when the message exists, its type is not NONE and it has an image URL. Picasso
 * then loads that URL into a Target that swaps the progress bar for the image. Tapping the image
 * navigates and dismisses the dialog 500 ms later; the close button dismisses it at once.
 */
package com.dx168.efsmobile.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.TopMessage;
import com.nortevio.data.TradePlan;
import com.nortevio.data.e.TopMessageType;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.WebPlan;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AdvertisementDialog extends Dialog {
    @InjectView(R.id.pb_image_progress)
    ProgressBar progressBar;
    @InjectView(R.id.iv_image)
    ImageView imageView;
    private TopMessage topMessage;
    private Handler handler = new Handler();

    public AdvertisementDialog(Context context) {
        super(context, R.style.AppDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_advertisement);
        // Binds progressBar, imageView and the onClick method, all used by the Target and the
        // click handling.
        ButterKnife.inject(this);

    }

    public void setTopMessage(TopMessage topMessage) {
        this.topMessage = topMessage;
    }

    @Override
    public void show() {
        if (topMessage != null && topMessage.getType() != TopMessageType.NONE && !TextUtils.isEmpty(topMessage.getImgUrl())) {
            // super.show runs onCreate the first time, so the injected views exist before Picasso
            // starts calling the Target.
            super.show();
            Picasso.with(getContext()).load(topMessage.getImgUrl()).into(target);
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a local one could
     * be collected before the image arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure the progress bar hides and the image stays hidden, leaving the dialog
            // with only its close button.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    };

    @OnClick({R.id.iv_image, R.id.iv_close})
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_image:
                navigation();
                // The dialog stays for 500 ms after navigation starts, then the posted runnable
                // dismisses it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Reached only from an image tap on a shown dialog, and show requires a non-null topMessage.
     */
    private void navigation() {
        switch (topMessage.getType()) {
            case CHAT:
                ChatHelper.getInstance(getContext()).goChat();
                break;
            case OPEN_ACCOUNT:
                getContext().startActivity(WebViewActivity.buildOpenAccountIntent(getContext()));
                break;
            case TRADE_PLAN:
                TradePlan plan = topMessage.getDetail().getPlan();
                // Without a plan nothing is opened, but the tap still dismisses the dialog.
                if (plan != null) {
                    getContext().startActivity(WebViewActivity.buildTradePlanIntent(new WebPlan(plan.id, plan.ext.yieldRate), getContext()));
                }
                break;
            default:
                // Every other type, apart from CHAT, OPEN_ACCOUNT and TRADE_PLAN, opens a web page
                // built from the message itself.
                getContext().startActivity(WebViewActivity.buildTopMessageIntent(topMessage, getContext()));
                break;
        }
    }
}
