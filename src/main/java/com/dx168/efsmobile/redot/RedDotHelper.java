package com.dx168.efsmobile.redot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.utils.PreferenceKey;
import com.nortevio.tools.SharedPreferenceUtil;

/**
 * The red dot on the chat entry: marked when a new chat message arrives, hidden when the user
 * opens the chat, cleared on logout. update draws it at the right of the entry's text.
 */
public class RedDotHelper {
    public enum Type {
        CHAT_MESSAGE(PreferenceKey.KEY_HAS_NEW_CHAT);

        final String key;

        Type(String key) {
            this.key = key;
        }
    }

    /**
     * Posted on the bus: flag true when a new message came, false when the dot goes.
     */
    public static class NewRedDotEvent {
        public final boolean flag;

        public NewRedDotEvent(boolean flag) {
            this.flag = flag;
        }
    }

    public static void mark(Context context) {
        SharedPreferenceUtil.saveBoolean(context, Type.CHAT_MESSAGE.key, true);
    }

    public static void hide(Context context) {
        SharedPreferenceUtil.saveBoolean(context, Type.CHAT_MESSAGE.key, false);
    }

    public static void clear(Context context) {
        for (Type type : Type.values()) {
            SharedPreferenceUtil.removeKey(context, type.key);
        }
    }

    public static void update(TextView view) {
        update(view, Type.CHAT_MESSAGE);
    }

    public static void update(TextView view, Type type) {
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable dot = null;
        if (SharedPreferenceUtil.getBoolean(view.getContext(), type.key, false)) {
            dot = view.getResources().getDrawable(R.drawable.red_dot);
            dot.setBounds(0, 0, dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawables[0], drawables[1], dot, drawables[3]);
    }
}
