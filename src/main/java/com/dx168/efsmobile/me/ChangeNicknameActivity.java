/*
 * Shows the current nickname for editing and saves it at the user centre. The server's message is
 * always shown as a toast. Only a result with code 1 and data stores the returned user info, sets
 * RESULT_OK and closes the screen. Any other result, or a failed request, leaves the screen open
 * to try again.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.widget.EditText;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.config.ToastUtil;
import com.nortevio.tools.UserHelper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Changes the nickname at the user centre; on success the user is kept with it and the result is
 * RESULT_OK (MeFragment then shows the new nickname).
 */
public class ChangeNicknameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        final EditText nickname = (EditText) findViewById(R.id.et_nickname);
        final UserHelper users = UserHelper.getInstance(this);
        // Prefills the field from the stored user info.
        nickname.setText(users.getUserInfo().getNickname());
        // The text is trimmed before sending, so leading and trailing spaces never reach the
        // server. Each tap sends a new request.
        findViewById(R.id.btn_save).setOnClickListener(v -> ApiFactory.getQHUserCenterApi()
                .changeNickname(users.getToken(), nickname.getText().toString().trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ToastUtil.getInstance().showToast(result.msg);
                    // Both checks must pass, so a code 1 result without data changes nothing
                    // locally.
                    if (result.code == 1 && result.data != null) {
                        // The user info the server returned replaces the stored copy before the
                        // result is reported.
                        users.saveUserInfo(result.data);
                        setResult(RESULT_OK);
                        finish();
                    }
                }, e -> ToastUtil.getInstance().showToast("昵称修改失败，请重试")));
    }
}
