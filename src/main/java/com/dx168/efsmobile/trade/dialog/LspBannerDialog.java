/*
 * Title-less dialog with a transparent window background and three image buttons. Close dismisses
 * it, about opens QuantificationDetailActivity on a bundled HTML page, and apply tries to open
 * customer chat. goChat opens chat through ChatHelper only when the user's HXID and HXIDPwd and
 * the csr's HXID are all present. Otherwise it offers phone binding when the user has no phone, or
 * a retry of the chat config fetch when they do. All launches use the context kept from the
 * constructor.
 */
package com.dx168.efsmobile.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.home.QuantificationDetailActivity;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.BaseMessageDialog;

public class LspBannerDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept from whichever constructor ran; every activity launch and helper lookup goes through
     * it.
     */
    private Context context;

    private ImageView btnClose, btnAbout, btnApply;

    public LspBannerDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public LspBannerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected LspBannerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置内容区域
        setContentView(R.layout.dialog_banner_lsp);
        //设置为透明背景，布局即可单独控制
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Runs after setContentView so findViewById can find the inflated buttons.
        initViews();
    }

    private void initViews() {
        btnClose = ((ImageView) findViewById(R.id.btn_lsp_close));
        btnAbout = ((ImageView) findViewById(R.id.btn_lsp_about));
        btnApply = ((ImageView) findViewById(R.id.btn_lsp_apply));

        btnClose.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lsp_close:
                dismiss();
                break;
            case R.id.btn_lsp_about:
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, QuantificationDetailActivity.class);
                // The "imageId" extra carries a file URL to an HTML asset, not a resource id.
                intent.putExtra("title", "LSP");
                intent.putExtra("imageId", "file:///android_asset/imagedetail/lsp.html");
                context.startActivity(intent);
                break;
            case R.id.btn_lsp_apply:
                goChat();
                break;
        }
    }

    private void goChat() {
        // Does nothing when Util.isShowChat says chat is not available for this context.
        if (context == null || !Util.isShowChat(context)) return;

        try {
            // If any of the three credentials is empty, chat cannot be opened directly and a
            // fallback prompt is shown.
            if (TextUtils.isEmpty(UserHelper.getInstance(context).getUser().getHXID()) ||
                    TextUtils.isEmpty(UserHelper.getInstance(context).getUser().getHXIDPwd()) ||
                    TextUtils.isEmpty(UserHelper.getInstance(context).getCsr().getHXID())) {
                // With no phone on record the user is asked to bind one; with a phone, the missing
                // credentials are treated as failed chat setup.
                if (TextUtils.isEmpty(UserHelper.getInstance(context).getUser().getPhone())) {
                    final BaseMessageDialog dialog = new BaseMessageDialog(context);
                    dialog.setMessage("您尚未绑定手机，无法使用客服功能。是否立即跳转绑定页面？");
                    dialog.setCancelMessage("取消");
                    dialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context == null) {
                                return;
                            }

                            // The prompt is dismissed before the binding screen starts, so it is
                            // gone when the user returns.
                            dialog.dismiss();
                            context.startActivity(new Intent(context, BindPhoneActivity.class));
                        }
                    });
                    dialog.show();
                } else {
                    final BaseMessageDialog errorDialog = new BaseMessageDialog(context);
                    errorDialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context == null) {
                                return;
                            }

                            errorDialog.dismiss();
                            // Only the config fetch is retried; goChat is not called again, so the
                            // user must tap apply once more.
                            Util.getChatConfig(context);
                        }
                    });
                    errorDialog.setMessage("客服信息初始化失败，是否重试？");
                    errorDialog.show();
                }

            } else {
                ChatHelper.getInstance(context).goChat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
