/*
 * Shows a full-screen popup holding one bitmap resource scaled to the screen width, with close,
 * login and register controls. The constructor inflates the layout, decodes and scales the image,
 * and wires the listeners. showAtLocation(View) then adjusts the bottom padding and anchors the
 * popup at the bottom. Each control dismisses the popup first, and login and register then start
 * their activity from the stored context. The back key is handled on the content view, which
 * relies on the focus settings made in the constructor and in setListener.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.me.RegisterActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class PreLoginWindow extends PopupWindow{

    private Context context;
    private String sourceType = "";
    private String sourceId = "";

    /**
     * resId names a drawable resource that is decoded and scaled right here, so every construction
     * pays for one bitmap decode and one resized copy.
     */
    public PreLoginWindow(Context context,int resId) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        View rootview = LayoutInflater.from(context).inflate(R.layout.widget_pre_login, null);
        setContentView(rootview);

        ImageView advertisement = (ImageView) getContentView().findViewById(R.id.iv_advertisement);
        advertisement.setImageBitmap(getResizedImage(context, resId));

        setOutsideTouchable(true);
        // Focus lets the content view receive key events, so the back-key listener set in
        // setListener can fire.
        setFocusable(true);

        setListener();

    }

    public void setTrack(String sourceType, String sourceId){
        this.sourceType = sourceType;
        this.sourceId = sourceId;
    }

    /**
     * mobile端的适配,按屏幕宽度缩放图片
     */
    private static Bitmap getResizedImage(Context context,int resId) {
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Rect rc = new Rect();
        wm.getDefaultDisplay().getRectSize(rc);
        Matrix matrix=new Matrix();
        // The scale is screen width over bitmap width, applied to both axes to keep the aspect
        // ratio. A 720x400 bitmap on a 1080-pixel-wide display gets 1.5 and becomes 1080x600.
        float scale=(float) rc.width()/bmp.getWidth();
        matrix.postScale(scale, scale);
        Bitmap resized = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // At scale 1 createBitmap may hand back the source itself, which must then stay usable.
        if (resized != bmp) {
            bmp.recycle();
        }
        return resized;
    }

    private void setListener() {
        View contentView = getContentView();
        // Without focus in touch mode the content view could not take focus after a touch, and its
        // key listener would not receive the back key.
        contentView.setFocusableInTouchMode(true);

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {//这里之用ACTION_UP,否则很多地方得到的都是ACTION_DOWN,会使该方法多次调用
                        dismiss();
                    }
                    // The back event is consumed on both ACTION_DOWN and ACTION_UP, so neither
                    // half of the press reaches handlers beneath the popup.
                    result = true;
                }
                return result;
            }
        });

        ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        Button showLogin = (Button) contentView.findViewById(R.id.btn_login);
        showLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Dismissing before startActivity takes the popup down before the login screen
                // opens; the register button below follows the same order.
                dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        Button showRegister = (Button) contentView.findViewById(R.id.btn_register);
        showRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                Intent intent = new Intent(context, RegisterActivity.class);
                context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void showAtLocation(View parent){
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // When the device lacks either a hardware back key or a hardware home key, 48dp of bottom
        // padding is added to the content. With both keys present, the padding is left as the
        // layout set it.
        if(!(hasBackKey&&hasHomeKey)){
            getContentView().setPadding(0,0,0, (int) DensityUtil.dp2px(context.getResources(),48));
        }
        setAnimationStyle(R.style.animation_prelogin);
        // This calls PopupWindow's four-argument overload, not this method again, anchored
        // bottom-center with no offset.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
