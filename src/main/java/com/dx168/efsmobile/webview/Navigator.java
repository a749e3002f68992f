/*
 * Dispatches a parsed Navigation to the screen or action its type names. navigate switches on the
 * type and then starts an activity, posts a bus event or runs a handler, reading extra keys such
 * as quoteId, token or url from the navigation's JSON data. Web-page targets go through
 * buildIntent, which chooses between the "url" and "xsxt_url" keys and attaches share content.
 * Registration handlers stay in a static list until recycle releases and clears them. Any
 * exception inside navigate is caught and printed, so a bad request ends in a stack trace rather
 * than a crash.
 */
package com.dx168.efsmobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.nortevio.data.yg.User;
import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.me.RegisterActivity;
import com.dx168.efsmobile.quote.Event;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.create.CreateSpecialOrderActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.transfer.TransferActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.handler.INavigateHandler;
import com.dx168.efsmobile.webview.handler.RegisterHandler;
import com.dx168.efsmobile.webview.model.Share;
import com.dx168.trade.TradeHelper;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class Navigator {

    /**
     * Shared by all calls. Only the APPREGISTER case adds to it, and only recycle empties it.
     */
    private static List<INavigateHandler> handlers = new ArrayList<>();

    private static void track(Context context, String json, WebViewActivity.DataType type) {
        String title = getTitle(json);
        Map<String, String> map = new HashMap<>();
    }

    /**
     * Returns the "title" value, or "" when the JSON cannot be parsed or has no title.
     */
    private static String getTitle(String json) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            return jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Calls recycle on each stored handler and clears the list on completion. If one handler's
     * recycle throws, the error callback prints it instead, and the clear step does not run.
     */
    public static void recycle() {
        if (handlers != null) {
            Observable.from(handlers)
                    .subscribe(r -> r.recycle(), e -> e.printStackTrace(), () -> handlers.clear());
        }
    }

    /**
     * Needs a non-null navigation. A null type, which fromJson leaves on bad input, makes the
     * switch throw, and the outer catch prints that. The IdCard cases also need c to be an
     * Activity.
     */
    public static void navigate(Navigation navigation, Context c) {
        try {
            Log.d("jwjTest", "navigate: type = " + navigation.type);
            switch (navigation.type) {
                case Chat: {
                    // Chat is ignored entirely unless Util.isShowChat allows it. A logged-in user
                    // goes straight to chat and is tracked; anyone else is sent to LoginActivity
                    // instead.
                    if (Util.isShowChat(c)) {
                        if (UserHelper.getInstance(c).isLogin()) {
                            ChatHelper.getInstance(c).goChat();
                            Navigator.track(c, navigation.getDataJson(), WebViewActivity.DataType.CHAT);
                        } else {
                            //这边需要先登录再聊天的
                            Intent intent = new Intent(c, LoginActivity.class);
                            c.startActivity(intent);
                        }
                    }
                    break;
                }
                case HJJT: {
                    //黄金鉴证
                    BusProvider.getInstance().post(new Event.HJJTApplyPermissionEvent(c));
                    break;
                }
                case Activity: {
                    // buildIntent returns null when any of its JSON reads fail.
                    Intent intent = buildIntent(navigation, c, WebViewActivity.DataType.ACTIVITY);
                    c.startActivity(intent);
                    break;
                }
                case Article: {
                    Intent intent = buildIntent(navigation, c, WebViewActivity.DataType.ARTICLE);
                    c.startActivity(intent);
                    break;
                }
                case Lotto: {
                    Intent intent = buildIntent(navigation, c, WebViewActivity.DataType.LOTTO);
                    c.startActivity(intent);
                    break;
                }
                case OpenAccount: {
                    Intent intent = WebViewActivity.buildOpenAccountIntent(c);
                    c.startActivity(intent);
                    break;
                }

                case APPREGISTER: {
                    //开户注册协议
                    try {
                        // optString yields "" for a missing token, so the handler still runs. It
                        // is stored before onHandler, so recycle can reach it even if onHandler
                        // throws.
                        String token = navigation.data.optString("token");
                        INavigateHandler handler = new RegisterHandler(c,token);
                        handlers.add(handler);
                        handler.onHandler();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case Quote: {
                    //进入开户行情跳转协议
                    try {
                        // getString throws when quoteId is missing, so no screen opens. Otherwise
                        // the id reaches QuoteDetailActivity as category_id.
                        String quoteId = navigation.data.getString("quoteId");
                        Intent intent = new Intent(c, QuoteDetailActivity.class);
                        intent.putExtra("category_id", quoteId);
                        c.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case Login: {
                    //登录页
                    Intent intent = new Intent(c, LoginActivity.class);
                    c.startActivity(intent);
                    break;
                }
                case BindPhone: {
                    //手机号绑定
                        Intent intent = new Intent(c, BindPhoneActivity.class);
                        c.startActivity(intent);
                    break;
                }
                case IdCardFront: {
                    //进入开户本人证件正面协议
                    Intent intent = new Intent(c, ImageFileActivity.class);
                    intent.putExtra("title","选取正面证件照片");
                    ((Activity) c).startActivityForResult(intent, WebViewActivity.REQUEST_ID_CARD_FRONT);
                    break;
                }
                case IdCardBack: {
                    //进入开户本人证件背面协议
                    Intent intent = new Intent(c, ImageFileActivity.class);
                    intent.putExtra("title","选取背面证件照片");
                    ((Activity) c).startActivityForResult(intent, WebViewActivity.REQUEST_ID_CARD_BACK);
                    break;
                }
                case Live: {
                    //进入直播
                    String url = UrlUtil.newUrlWithUsername(c, PageDomain.get(PageDomainType.LIVE_PAGE));
                    c.startActivity(WebViewActivity.buildIntent(c,null, WebViewActivity.DataType.LIVE_TV, url, "直播大厅", null));
                    break;
                }
                case Register: {
                    //手机号注册页面跳转协议
                    Intent intent = new Intent(c, RegisterActivity.class);
                    c.startActivity(intent);
                    break;
                }
                case Transfer: {
                    //开户后跳转到转账页面跳转协议
                    Intent intent = new Intent(c, TransferActivity.class);
                    c.startActivity(intent);
                    break;
                }
                case BuyBid: {
                    //直播间买入（包括我的自选中的买入）
                    try {
                        String quoteId = navigation.data.getString("quoteId");
                        Intent intent = new Intent(c, CreateSpecialOrderActivity.class);
                        // Opens the order screen as a buy with intent_is_close false. SellBid
                        // below differs only in the operation value.
                        intent.putExtra("intent_operation",
                                CreateSpecialOrderActivity.VALUE_OPERATION_BUY);
                        intent.putExtra("intent_quote_id", quoteId);
                        intent.putExtra("intent_is_close", false);
                        c.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SellBid: {
                    //直播间卖出
                    try {
                        String quoteId = navigation.data.getString("quoteId");
                        Intent intent = new Intent(c, CreateSpecialOrderActivity.class);
                        intent.putExtra("intent_operation",
                                CreateSpecialOrderActivity.VALUE_OPERATION_SELL);
                        intent.putExtra("intent_quote_id", quoteId);
                        intent.putExtra("intent_is_close", false);
                        c.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TradeLogin: {
                    //交易登录的跳转协议
                    if (!TradeHelper.isTradeLogin()) {
                        JSONObject jsonObject = navigation.data;
                        if (jsonObject.has("tradeAccount")) {
                            String trade = jsonObject.getString("tradeAccount");
                            if (!TextUtils.isEmpty(trade)) {
                                TalkingDataAppCpa.onRegister(navigation.data.getString("tradeAccount"));
                                if (UserHelper.getInstance(c).isLogin()) {
                                    User user = UserHelper.getInstance(c).getUser();
                                    if (TextUtils.isEmpty(user.getTradeAccount())) {
                                        user.setTradeAccount(navigation.data.getString("tradeAccount"));
                                        UserHelper.getInstance(c).saveUser(user);
                                    }
                                } else {
                                    TradeHelper.saveLoginAccount(c, navigation.data.getString("tradeAccount"));
                                }
                            }
                        }
                        Intent intent = new Intent(c, TradeLoginActivity.class);
                        // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP removes
                        // any activities above an existing TradeLoginActivity in its task instead
                        // of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("show_login", true);
                        c.startActivity(intent);
                    }
                    break;
                }
                case BackToOpenAccount: {
                    // Recognised but has no action here, which keeps it out of the default url
                    // handling.
                    break;
                }
                case JumpToHome: {
                    //跳转到直播大厅
                    BusProvider.getInstance().post(new com.dx168.efsmobile.me.Event.JumpToHomeEvent());
                    break;
                }
                // Reached by None, JumpToDownloadApp and LiveTv, which have no case of their own.
                default: {
                    try {
                        //如果type没有命中，card上面可能有服务器的url带过来
                        String url = navigation.data.getString("url");
                        if(!TextUtils.isEmpty(url)){
                            // The url is a format pattern: a "%s" in it is replaced by the
                            // username, so "/room?u=%s" with user "abc" becomes "/room?u=abc".
                            c.startActivity(WebViewActivity.buildIntent(c, String.format(url, UserHelper.getInstance(c).getUser().getUsername()), "直播大厅", true, false));
                        }
                    } catch (JSONException e) {
                        // This is the fallback when "url" is absent. If "xsxt_url" is absent too,
                        // this getString throws out of the catch block into the outer catch.
                        String url = navigation.data.getString("xsxt_url");
                        if (!TextUtils.isEmpty(url)) {
                            c.startActivity(WebViewActivity.buildIntent(c, String.format(url, UserHelper.getInstance(c).getUser().getUsername()), "直播大厅", true, false));
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the WebViewActivity intent for the Activity, Article and Lotto cases. Returns null if
     * any required read fails, for example when both url keys are missing or an Activity has no
     * integer id.
     */
    private static Intent buildIntent(Navigation navigation, Context c, WebViewActivity.DataType dataType) {
        try {
            boolean appendUsername = false;
            String url;
            // The shared link is the page's own url, without the token the page opened here gets.
            String shareUrl = "";
            try {
                url = navigation.data.getString("url");
                shareUrl = url;
                url = UrlUtil.newUrlWithTokenAgentEnv(c, url);
            } catch (JSONException e) {
                // Without "url", the xsxt_url is loaded with the username added, and
                // appendUsername is set so that no share content is made. A missing xsxt_url
                // throws to the outer catch.
                url = navigation.data.getString("xsxt_url");
                if (!TextUtils.isEmpty(url)) {
                    appendUsername = true;
                    url = UrlUtil.newUrlWithUsername(c, url);
                }
            }

            String title = "";
            try {
                // A missing title falls back to "". The same text serves as both the page title
                // and the share title.
                title = navigation.data.getString("title");
            }catch (JSONException e){
                e.printStackTrace();
            }

            Parcelable shareContent = null;
            if (!appendUsername) {
                String appendActivityIdUrl = shareUrl;
                // For an activity, the id goes into both urls. The loaded url keeps its token,
                // while the shared one is the raw url plus the id plus the username. So id 7 gives
                // a share link carrying 7 and the username but no token.
                if (navigation.type == NavigationPlace.Activity) {
                    //如果是活动，填上id
                    url = UrlUtil.newUrlWithActivityId(c, url, navigation.data.getInt("id"));
                    appendActivityIdUrl = UrlUtil.newUrlWithUsername(c,
                            UrlUtil.newUrlWithActivityId(c, shareUrl, navigation.data.getInt("id")));
                }
                shareContent = new Share(title, title, appendActivityIdUrl);
            }
            return WebViewActivity.buildIntent(c, navigation.getDataJson(), dataType, url, title, shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
