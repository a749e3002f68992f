/*
 * Uploads the user's feedback text and an optional contact as multipart form fields to the mobile
 * service, and closes the screen when the answer's code is 1.
 */
package com.dx168.efsmobile.me.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Sends the user's feedback text and contact to the mobile service.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText content = (EditText) findViewById(R.id.et_feedback_content);
        final EditText contact = (EditText) findViewById(R.id.et_feedback_contact);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            // Only the content is required; an empty contact is sent as an empty part.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.getInstance().showToast("请输入反馈内容");
                return;
            }
            // The button is disabled during the upload to stop duplicate sends, and enabled again
            // on any answer or error so a failed send can be retried.
            v.setEnabled(false);
            // Each text is wrapped in a RequestBody with the multipart form media type, trimmed
            // first.
            ApiFactory.getMobileServiceApi().uploadFeedback(RequestBody.create(MultipartBody.FORM, text),
                    RequestBody.create(MultipartBody.FORM, contact.getText().toString().trim()), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        v.setEnabled(true);
                        ToastUtil.getInstance().showToast(result.msg);
                        // Other codes keep the text for editing; the server's message is shown in
                        // either case.
                        if (result.code == 1) {
                            finish();
                        }
                    }, e -> {
                        v.setEnabled(true);
                        ToastUtil.getInstance().showToast("提交失败，请检查网络");
                    });
        });
    }
}
