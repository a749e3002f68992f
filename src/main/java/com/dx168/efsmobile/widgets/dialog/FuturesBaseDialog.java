/*
 * Builder collects the settings and create instantiates a subclass by reflection, handing it the
 * builder. onCreateDialog inflates the shared layout and init fills it from those settings. init
 * then calls the subclass's initView and wires the three buttons to listeners that call back into
 * the static click methods here.
 */
package com.dx168.efsmobile.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * The app's dialogs: a title, a text or a content layout, and either a left/right button pair or
 * one single button. Made by Builder; a subclass binds its content layout in initView.
 */
public abstract class FuturesBaseDialog extends DialogFragment {
    /**
     * Set only by Builder.create, and every part of init reads from it.
     */
    private Builder builder;
    /**
     * Kept so that getDialog can still return the dialog after DialogFragment has dropped it.
     */
    private Dialog lastDialog;

    public interface OnClickListener {
        void onClick(Dialog dialog, View v);
    }

    /**
     * Binds the content: the inflated content layout, or the text view when there is none.
     */
    protected abstract void initView(View contentView);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppDialogTheme);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_base_message, null);
        dialog.setContentView(root);
        // The views are filled before the dialog is returned, so the dialog is complete when the
        // fragment shows it.
        init(root, dialog);
        lastDialog = dialog;
        return dialog;
    }

    /**
     * The dialog, also after a dismiss (then not showing), so callers can ask whether it shows.
     */
    @Override
    public Dialog getDialog() {
        Dialog dialog = super.getDialog();
        return dialog != null ? dialog : lastDialog;
    }

    private void init(View root, Dialog dialog) {
        TextView title = (TextView) root.findViewById(R.id.dialog_title);
        title.setText(builder.title);
        // Only a null title hides the view; an empty string still shows an empty title.
        title.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        TextView content = (TextView) root.findViewById(R.id.dialog_content);
        View contentView = content;
        // 0 means no layout was set, so the plain text view is used.
        if (builder.contentLayout != 0) {
            ViewGroup container = (ViewGroup) root.findViewById(R.id.dialog_content_container);
            // The container is cleared, and then the layout is inflated with attachToRoot false
            // and added once. It takes the container's layout params and never ends up in it
            // twice.
            container.removeAllViews();
            contentView = LayoutInflater.from(getActivity()).inflate(builder.contentLayout, container, false);
            container.addView(contentView);
        } else {
            // Text mode uses contentGravity, which is CENTER unless setContentGravity changed it.
            content.setText(builder.content);
            content.setGravity(builder.contentGravity);
        }
        // The subclass receives either the inflated layout or the text view, never both.
        initView(contentView);
        View left = root.findViewById(R.id.dialog_left);
        View right = root.findViewById(R.id.dialog_right);
        TextView single = (TextView) root.findViewById(R.id.dialog_single);
        ((TextView) left).setText(builder.leftText);
        ((TextView) right).setText(builder.rightText);
        // A button is visible only when it has a listener. For example, setLeftButton("Cancel",
        // null) keeps the left button hidden even though it has text.
        left.setVisibility(builder.leftListener == null ? View.GONE : View.VISIBLE);
        right.setVisibility(builder.rightListener == null ? View.GONE : View.VISIBLE);
        single.setText(builder.singleText);
        single.setVisibility(builder.singleListener == null ? View.GONE : View.VISIBLE);
        // Listeners go on hidden buttons too. They forward to the static methods, which read the
        // builder's listener when the click happens.
        left.setOnClickListener(LeftButtonClickListener.create(this, dialog));
        right.setOnClickListener(RightButtonClickListener.create(this, dialog));
        single.setOnClickListener(SingleButtonClickListener.create(this, dialog));
    }

    static void onLeftButtonClick(FuturesBaseDialog baseDialog, Dialog dialog, View v) {
        // The click does not dismiss anything. The listener receives the Dialog and must dismiss
        // it if it should close.
        baseDialog.builder.leftListener.onClick(dialog, v);
    }

    static void onRightButtonClick(FuturesBaseDialog baseDialog, Dialog dialog, View v) {
        baseDialog.builder.rightListener.onClick(dialog, v);
    }

    static void onSingleButtonClick(FuturesBaseDialog baseDialog, Dialog dialog, View v) {
        baseDialog.builder.singleListener.onClick(dialog, v);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence content;
        private int contentGravity = Gravity.CENTER;
        /**
         * This is a layout resource id, and 0 means none.
         */
        private int contentLayout;
        private String leftText;
        private String rightText;
        private String singleText;
        private OnClickListener leftListener;
        private OnClickListener rightListener;
        private OnClickListener singleListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        /**
         * A layout in place of the text; the dialog's initView binds it.
         */
        public Builder setContentView(int layout) {
            this.contentLayout = layout;
            return this;
        }

        public Builder setLeftButton(String text, OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setSingleButton(int text, OnClickListener listener) {
            // Unlike the left and right buttons, the single button takes a string resource,
            // resolved here with the builder's context.
            this.singleText = context.getString(text);
            this.singleListener = listener;
            return this;
        }

        public MessageDialog create() {
            // Uses MessageDialog when no type is given.
            return create(MessageDialog.class);
        }

        public <T extends FuturesBaseDialog> T create(Class<T> type) {
            try {
                // newInstance needs a public no-argument constructor. The builder is shared and
                // not copied, so setters called later change any dialog from it that has not yet
                // built its view.
                T dialog = type.newInstance();
                ((FuturesBaseDialog) dialog).builder = this;
                return dialog;
            } catch (ReflectiveOperationException e) {
                // Reflection failures surface as IllegalArgumentException, with the cause
                // attached.
                throw new IllegalArgumentException(type + " needs a public no-argument constructor", e);
            }
        }
    }
}
