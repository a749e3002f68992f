/*
 * Stand-in for the IM service the chat's HX ids log in to (an outside SDK and server that can't be
 * had here): login checks only that an id and password are given; a conversation opens a plain
 * screen naming the account talked to. No message goes anywhere.
 */
package com.easemob.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class ChatClient {
    private static ChatClient instance;
    private String currentUser;

    public static synchronized ChatClient getInstance(Context context) {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    public synchronized boolean login(String id, String password) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
            return false;
        }
        currentUser = id;
        return true;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public void openConversation(Context context, String toId) {
        context.startActivity(new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_TO, toId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The conversation screen: names the account on the other side. */
    public static class ChatActivity extends Activity {
        public static final String EXTRA_TO = "to";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setPadding(48, 48, 48, 48);
            text.setText(getInstance(this).getCurrentUser() + " → " + getIntent().getStringExtra(EXTRA_TO));
            setContentView(text);
            setTitle(getIntent().getStringExtra(EXTRA_TO));
        }
    }
}
