package com.dx168.efsmobile.chat;

import android.content.Context;
import android.text.TextUtils;

import com.dx168.efsmobile.config.ToastUtil;
import com.easemob.chat.ChatClient;
import com.nortevio.data.yg.User;
import com.nortevio.tools.UserHelper;

/**
 * The customer-service chat: signs the user in to the IM service with the user's HX id and opens
 * the conversation with the user's representative (Util.getChatConfig fetches it).
 */
public class ChatHelper {
    private static ChatHelper instance;
    private final Context context;

    private ChatHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ChatHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ChatHelper(context);
        }
        return instance;
    }

    public void goChat() {
        UserHelper userHelper = UserHelper.getInstance(context);
        User user = userHelper.getUser();
        String csr = userHelper.getCsr().getHXID();
        ChatClient client = ChatClient.getInstance(context);
        if (TextUtils.isEmpty(csr) || !client.login(user.getHXID(), user.getHXIDPwd())) {
            ToastUtil.getInstance().showToast("客服暂不可用，请稍后再试");
            return;
        }
        client.openConversation(context, csr);
    }

    public void logout() {
        ChatClient.getInstance(context).logout();
    }
}
