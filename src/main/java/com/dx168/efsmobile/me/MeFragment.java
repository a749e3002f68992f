/*
 * Shows the user's profile tab, either as a logged-in view with avatar, nickname, masked phone and
 * logout, or as a login/register view, chosen by whether UserHelper holds a non-empty token.
 * hideOrShowUserInfo makes that choice and is re-run on resume, on becoming visible, on unhide and
 * on Otto login events; the isLogin flag it sets gates avatar changes and the logout inside
 * changeHost. The avatar upload arrives as a bus event, is sent as a multipart request through
 * RxJava, and is cancelled together with the view. changeHost flips between test and production
 * endpoints, clears cached version keys and stored quotes, and logs out.
 */
package com.dx168.efsmobile.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.data.e.Server;
import com.nortevio.data.qh.QHUserResult;
import com.nortevio.data.qh.UserInfo;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxApplication;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.checkUpdate.UpdateManager;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;
import com.dx168.efsmobile.me.widget.MeItemLayout;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.utils.DeviceTokenManager;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.AvatarSelectWindow;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.dx168.trade.TradeHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.Subscription;
import rx.android.observables.AndroidObservable;

public class MeFragment extends BaseFragment {

    /**
     * These are set by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView, so they are usable only between those two calls.
     */
    @InjectView(R.id.iv_avatar)
    CircleImageView avatar;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;
    @InjectView(R.id.ll_login_register)
    LinearLayout loginRegisterLayout;
    @InjectView(R.id.tv_nickname)
    TextView nickname;
    @InjectView(R.id.tv_phone)
    TextView phoneNum;
    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;
    @InjectView(R.id.rl_about)
    MeItemLayout aboutLayout;
    @InjectView(R.id.btn_logout)
    TextView btnLogout;
    @InjectView(R.id.rl_changeHost)
    MeItemLayout rlChangeHost;
    @InjectView(R.id.rl_bind_phone)
    MeItemLayout mRlBindPhone;
    @InjectView(R.id.tv_register)
    TextView tvRegister;
    @InjectView(R.id.rl_future_account)
    RelativeLayout rlFutureAccount;
    @InjectView(R.id.btn_open_account)
    Button btnOpenAccount;

    /**
     * Starts from the global Domain setting. changeHost flips it, applies it through
     * switchEnvironment and persists it under key_saveDebug.
     */
    private boolean isDebug = Domain.isDebug();
    /**
     * Cleared after the first automatic jump to the open-account page, so onResume makes that jump
     * at most once per fragment instance.
     */
    private boolean isGuideOpenAccount = true;
    /**
     * Records which view was shown last; onChangeAvatar and changeHost depend on it.
     */
    private boolean isLogin = false;
    private AvatarSelectWindow avatarSelectWindow;
    private Context mContext;
    /**
     * Kept so that onDestroyView can cancel an avatar upload still in flight.
     */
    private Subscription mChangeImgSub;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // onViewCreated relies on the injected fields being set here.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending upload before reset nulls loading and avatar, which that upload's
        // callbacks touch.
        if (mChangeImgSub != null) {
            mChangeImgSub.unsubscribe();
        }
        ButterKnife.reset(this);
        // Pairs with the register call in onViewCreated, so bus events reach this fragment only
        // while it has a view.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.getInstance().register(this);
        aboutLayout.setRightText("V1.0.1");
        rlChangeHost.setContentText(isDebug ? "当前环境：测试环境" : "当前环境：正式环境");
        view.findViewById(R.id.rl_push_setting).setOnClickListener(v -> startActivity(new Intent(getActivity(), PushSettingActivity.class)));
        // Created once per view. Its dismiss listener restores the full window opacity that
        // onChangeAvatar dims to half.
        avatarSelectWindow = new AvatarSelectWindow(getContext());
        avatarSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // onRightActionClick checks the same condition again at click time.
        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getActivity().getIntent();
        // The automatic jump needs all three conditions: no logged-in user, the one-shot flag
        // still set, and a launch intent whose bootFlag extra equals register. For example, a
        // logged-out user arriving with bootFlag register is sent there once; a later resume finds
        // isGuideOpenAccount false and only refreshes the user view.
        boolean isFromStart = !UserHelper.getInstance(getActivity()).isLogin() && isGuideOpenAccount &&
                (intent != null && android.text.TextUtils.equals(intent.getStringExtra("bootFlag"), "register"));
        if (isFromStart) {
            isGuideOpenAccount = false;
            startActivity(WebViewActivity.buildOpenAccountIntent(getActivity()));
        }
        hideOrShowUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hideOrShowUserInfo();
        }
    }

    /**
     * The view is chosen from the stored token alone. A non-empty token shows the logged-in view;
     * a null or empty token shows the login/register view.
     */
    private void hideOrShowUserInfo() {
        if (!TextUtils.isEmpty(UserHelper.getInstance(mContext).getToken())) {
            showUserInfoView();
        } else {
            hideUserInfoView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Guards against an unhide that arrives before the view exists or after detach, because
        // the show and hide methods touch injected views.
        if (!hidden && getView() != null && isAdded()) {
            hideOrShowUserInfo();
        }
    }

    @OnClick(R.id.tv_login)
    public void onLoginClick() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        // Appends the sid and referer values to the register page address as the sid and reffer
        // query parameters.
        String resultUrl = PageDomain.get(PageDomainType.USER_REGISTER) + "?sid=" + Util.getSid(getActivity()) + "&reffer=" + Util.getReferer(getActivity());
        startActivity(WebViewActivity.buildIntent(getActivity(), resultUrl, "", false));
    }

    @OnClick(R.id.tv_nickname)
    public void onChangeNickname() {
        // onActivityResult matches request code 277 and, on RESULT_OK, reloads the nickname from
        // UserHelper.
        startActivityForResult(new Intent(getActivity(), ChangeNicknameActivity.class), 277);
    }

    @OnClick(R.id.rl_feedback)
    public void onFeedbackClick() {
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    @OnClick(R.id.rl_update)
    public void onUpdateClick() {
        ToastUtil.getInstance().showToast("正在检查, 请稍后..");
        new UpdateManager(getActivity(), true);
    }

    @OnClick(R.id.rl_about)
    public void onAboutClick() {
        startActivity(new Intent(getContext(), ExpiredAboutActivity.class));
    }

    @OnClick(R.id.iv_avatar)
    public void onChangeAvatar() {
        // Ignored while logged out.
        if (isLogin) {
            // The popup is anchored through btnLogout, and the window is dimmed to half alpha
            // until the dismiss listener restores it to 1.
            avatarSelectWindow.showAtLocation(btnLogout);
            backgroundAlpha(0.5f);
        }
    }

    @OnClick(R.id.rl_future_account)
    public void onFutureAccountClick() {
        startActivity(new Intent(getActivity(), FutureAccountManageActivity.class));
    }

    @OnClick(R.id.rl_bind_phone)
    public void onBindPhoneClick() {
        startActivity(new Intent(getActivity(), BindPhoneActivity.class));
    }

    @OnClick(R.id.btn_logout)
    public void onLogout() {
        onLogoutClick();
    }

    @OnClick(R.id.toolbar_right_text_action)
    public void onRightActionClick() {
        if (Util.isShowChat(getActivity())) {
            try {
                // Chat opens only when the user has both a chat id and a password and getCsr also
                // returns a non-empty id. Opening it clears the red dot and redraws the toolbar
                // badge.
                if (!TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXID()) && !TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXIDPwd()) && !TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getCsr().getHXID())) {
                    ChatHelper.getInstance(getActivity()).goChat();
                    RedDotHelper.hide(getActivity());
                    RedDotHelper.update(toolbarRightTextAction);
                } else if (TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getPhone())) {
                    final BaseMessageDialog dialog = new BaseMessageDialog(getActivity());
                    dialog.setMessage("您尚未绑定手机，无法使用客服功能。是否立即跳转绑定页面？");
                    dialog.setCancelMessage("取消");
                    dialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                        }
                    });
                    dialog.show();
                } else {
                    final BaseMessageDialog errorDialog = new BaseMessageDialog(getActivity());
                    errorDialog.initConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                            Util.getChatConfig(getActivity());
                        }
                    });
                    errorDialog.setMessage("客服信息初始化失败，是否重试？");
                    errorDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btn_open_account)
    void onOpenAccountClick() {
        startActivity(WebViewActivity.buildOpenAccountIntent(mContext));
    }

    @Subscribe
    public void showRedDot(RedDotHelper.NewRedDotEvent event) {
        Log.d("jwjTest", "MeFragment showRedDot: " + event.flag);
        try {
            if (event.flag) {
                RedDotHelper.mark(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            } else {
                RedDotHelper.hide(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session is cleared and this view is refreshed and listeners are notified before
     * goLoginActivity finishes the host activity.
     */
    public void onLogoutClick() {
        TradeHelper.tradeSignOut(getActivity());
        DxApplication.dxSign = "";
        logout(getActivity());
        hideOrShowUserInfo();
        BusProvider.getInstance().post(new Event.LogoutEvent());
        MessageProxy.getInstance().syncCategories();
        goLoginActivity();
    }

    private void goLoginActivity() {
        Intent newIntent = new Intent();
        newIntent.setClass(getActivity(), LoginActivity.class);
        newIntent.putExtra("is_from_splash", true);
        startActivity(newIntent);
        // The login screen starts first, and then finishing the host activity ends this fragment
        // along with it.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 277 is started from this class. 278 with RESULT_OK logs out, and 279 with RESULT_OK
        // opens push settings. Any other code, and any result that is not OK, is ignored.
        switch (requestCode) {
            case 277:
                if (resultCode == Activity.RESULT_OK) {
                    String nicknameStr = UserHelper.getInstance(getActivity()).getUser().getNickname();
                    nickname.setText(nicknameStr);
                }
                break;
            case 278:
                if (resultCode == Activity.RESULT_OK) {
                    onLogoutClick();
                }
                break;
            case 279:
                if (resultCode == Activity.RESULT_OK) {
                    Intent pushSetting = new Intent(getActivity(), PushSettingActivity.class);
                    getActivity().startActivity(pushSetting);
                }
                break;
        }
    }

    /**
     * Clears user, chat and red-dot state and tells subscribers the red dot is gone. It then
     * clears the user through DeviceTokenManager and the trade login account, and resets the trade
     * login type to 0.
     */
    public static void logout(Context context) {
        UserHelper.getInstance(context).logout();
        ChatHelper.getInstance(context).logout();
        RedDotHelper.clear(context);
        try {
            // Wrapped so that an exception raised by a subscriber does not stop the cleanup that
            // follows.
            BusProvider.getInstance().post(new RedDotHelper.NewRedDotEvent(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceTokenManager.clearUser(context);
        TradeHelper.clearLoginAccount(context);
        TradeHelper.setLoginType(context, 0);
    }

    /**
     * The open-account button is hidden only when the user already has trade account info.
     */
    private void showUserInfoView() {
        isLogin = true;
        nickname.setVisibility(View.VISIBLE);
        phoneNum.setVisibility(View.VISIBLE);
        btnLogout.setVisibility(View.VISIBLE);
        mRlBindPhone.setVisibility(View.VISIBLE);
        if (UserHelper.getInstance(mContext).hasTradeAccountInfo()) {
            btnOpenAccount.setVisibility(View.GONE);
        } else {
            btnOpenAccount.setVisibility(View.VISIBLE);
        }
        loginRegisterLayout.setVisibility(View.GONE);
        handleLoginViewContent();
    }

    /**
     * The avatar uses the user's own head image first, which keeps the avatar clickable. Failing
     * that it uses the Weixin head image, which disables the avatar, and otherwise the default
     * drawable. The nickname follows the same order, and the edit icon is drawn only for the
     * user's own nickname.
     */
    private void handleLoginViewContent() {
        String imgUrl = "";
        if (!TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUserInfo().getHeadImage())) {
            imgUrl = UserHelper.getInstance(getActivity()).getUserInfo().getHeadImage();
            avatar.setEnabled(true);
        } else if (UserHelper.getInstance(getActivity()).hasWeixin()) {
            imgUrl = UserHelper.getInstance(getActivity()).getWeixin().getHeadimgurl();
            avatar.setEnabled(false);
        }

        // Picasso shows the default drawable while the image loads. An empty URL skips loading and
        // sets the default directly.
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(getActivity())
                    .load(imgUrl)
                    .placeholder(getResources().getDrawable(R.drawable.mine_default_avatar))
                    .into(avatar);
        } else {
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.mine_default_avatar));
        }

        if (!TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUserInfo().getNickname())) {
            nickname.setEnabled(true);
            nickname.setText(UserHelper.getInstance(getActivity()).getUserInfo().getNickname());
            avatar.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.mine_nickname_btn);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon's minimum size
            // is used as its bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nickname.setCompoundDrawables(null, null, drawable, null);
        } else if (UserHelper.getInstance(getActivity()).hasWeixin()) {
            nickname.setEnabled(false);
            nickname.setText(UserHelper.getInstance(getActivity()).getWeixin().getNickname());
            nickname.setCompoundDrawables(null, null, null, null);
        }

        String phone = UserHelper.getInstance(getActivity()).getUserInfo().getPhone();
        // Keeps the first 3 and last 4 characters and masks the rest. For example, 12345678901
        // becomes 123****8901. A null or empty value, or one shorter than 5 characters, clears the
        // text.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 5) {
            phoneNum.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
        } else {
            phoneNum.setText("");
        }
    }

    private void hideUserInfoView() {
        // Clearing isLogin makes avatar clicks ignored and keeps changeHost from logging out.
        isLogin = false;
        nickname.setVisibility(View.GONE);
        phoneNum.setVisibility(View.GONE);
        mRlBindPhone.setVisibility(View.GONE);
        btnLogout.setVisibility(View.GONE);
        loginRegisterLayout.setVisibility(View.VISIBLE);
        handleLogoutViewContent();
    }

    private void handleLogoutViewContent() {
        avatar.setEnabled(false);
        avatar.setImageDrawable(getResources().getDrawable(R.drawable.mine_default_avatar));
        nickname.setText("");
        phoneNum.setText("");
    }

    @Subscribe
    public void onLoginResultEvent(Event.LoginEvent event) {
        hideOrShowUserInfo();
    }


    /**
     * Changing the params object alone does not update the window, so it is written back through
     * setAttributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Subscribe
    public void onUploadEvent(Event.UploadAvatarEvent event) {
        // If the posted path does not exist, the spinner is hidden and a toast is shown, and no
        // request is made.
        final File file = new File(event.avatarPath);
        if (!file.exists()) {
            ToastUtil.getInstance().showToast("文件不存在");
            loading.setVisibility(View.GONE);
        } else {
            // The token and the Server.YG serverId go as form parts, and the file goes as the
            // attachment part under its own file name.
            RequestBody token = RequestBody.create(MultipartBody.FORM, UserHelper.getInstance(getActivity()).getToken());
            RequestBody appId = RequestBody.create(MultipartBody.FORM, Server.YG.serverId + "");
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);
            loading.setVisibility(View.VISIBLE);
            // The spinner stays on and the avatar disabled until onNext or onError restores both,
            // so the avatar cannot start a second upload in the meantime.
            avatar.setEnabled(false);
            Observer<QHUserResult<UserInfo>> observer = new Observer<QHUserResult<UserInfo>>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loading.setVisibility(View.GONE);
                    avatar.setEnabled(true);
                    ToastUtil.getInstance().showToast("头像设置失败，请重试");
                }

                @Override
                public void onNext(QHUserResult<UserInfo> result) {
                    loading.setVisibility(View.GONE);
                    avatar.setEnabled(true);
                    // The returned user info is saved and its head image loaded only for code 1
                    // with non-null data; result.msg is toasted in every case.
                    if (result.code == 1) {
                        if (result.data != null) {
                            UserHelper.getInstance(getActivity()).saveUserInfo(result.data);
                            Picasso.with(getActivity())
                                    .load(result.data.getHeadImage())
                                    .placeholder(R.drawable.mine_default_avatar)
                                    .into(avatar);
                        }
                    }
                    ToastUtil.getInstance().showToast(result.msg);
                }
            };
            mChangeImgSub = AndroidObservable.bindActivity(getActivity(), ApiFactory.getQHUserCenterApi().changeHeadImg(token, appId, body)).subscribe(observer);
        }
    }

    @OnClick(R.id.rl_changeHost)
    public void changeHost() {
        if (isDebug) {
            isDebug = false;
            rlChangeHost.setContentText("当前环境：正式环境");
            switchEnvironment(isDebug);
        } else {
            isDebug = true;
            rlChangeHost.setContentText("当前环境：测试环境");
            switchEnvironment(isDebug);
        }
        //清空版本号标记
        SharedPreferenceUtil.saveString(getActivity(), "custom_ver", "");
        SharedPreferenceUtil.saveString(getActivity(), "inst_ver", "");
        //清空之前的用户自选(行情数据)
        new Delete().from(CustomeQuote.class).execute();
        // The new choice is persisted only after the old data has been cleared.
        SharedPreferenceUtil.saveBoolean(getActivity(), "key_saveDebug", isDebug);
        // onLogoutClick also finishes the host activity, so ChangeHostEvent is posted after that.
        if (isLogin)
            onLogoutClick();
        BusProvider.getInstance().post(new Event.ChangeHostEvent());
    }

    private void switchEnvironment(boolean isDebug) {
        // The flag is set before the server is resolved from the company id and applied to Domain.
        // ApiFactory.clear and the category sync run only after both steps.
        Domain.setIsDebug(isDebug);
        Server server = Server.from(com.nortevio.tools.Util.getCompanyId(getActivity()));
        Domain.setDOMAIN(server);
        ApiFactory.clear();
        MessageProxy.getInstance().syncCategories();
    }
}
