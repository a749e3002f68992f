/*
 * Shows a bottom popup whose choice starts PickActivity with a camera-or-album flag. PickActivity
 * runs the system capture or pick intent, writes the result to avatar.jpg in its cache directory,
 * and posts that path on the bus. Every outcome ends with finish, and a failure shows a toast
 * instead of posting.
 */
package com.dx168.efsmobile.widgets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.Event;
import com.nortevio.tools.BusProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The avatar source picker at the bottom of the screen: take a photo, choose from the album or
 * cancel. The chosen image is copied to a file whose path goes out as Event.UploadAvatarEvent.
 */
public class AvatarSelectWindow extends PopupWindow {
    private final Context context;

    public AvatarSelectWindow(Context context) {
        // The final true makes the popup focusable, so the back key and outside touches reach it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_avatar_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A background drawable is what lets an outside touch dismiss a PopupWindow on many
        // platform versions, so this colour also makes setOutsideTouchable work.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.tv_take_photo).setOnClickListener(v -> pick(true));
        view.findViewById(R.id.tv_choose_album).setOnClickListener(v -> pick(false));
        view.findViewById(R.id.tv_avatar_cancel).setOnClickListener(v -> dismiss());
    }

    public void showAtLocation(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void pick(boolean camera) {
        // Dismisses before starting the activity, so the popup is not left over the screen when
        // the user returns.
        dismiss();
        // context must be able to start activities. From a non-activity context, startActivity
        // needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, PickActivity.class).putExtra(PickActivity.EXTRA_CAMERA, camera));
    }

    /**
     * Asks the camera or the gallery for the image and hands its copy on.
     */
    public static class PickActivity extends Activity {
        /**
         * When this extra is absent, getBooleanExtra's default of false means the album is used.
         */
        static final String EXTRA_CAMERA = "camera";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Launches only on first creation. After a recreation the picker is already open, and
            // launching again would stack a second one.
            if (savedInstanceState == null) {
                Intent pick = getIntent().getBooleanExtra(EXTRA_CAMERA, false)
                        ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        : new Intent(Intent.ACTION_PICK).setType("image/*");
                try {
                    // Request code 1 is not checked on return, because this activity starts only
                    // this one request.
                    startActivityForResult(pick, 1);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.getInstance().showToast("没有可用的相机或相册");
                    finish();
                }
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK && data != null) {
                // The name is the same every time, so each pick overwrites the previous copy.
                File file = new File(getCacheDir(), "avatar.jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // A gallery pick returns a content URI whose bytes are copied as they are.
                    // Otherwise the camera's bitmap in the "data" extra is compressed to JPEG at
                    // quality 90.
                    if (data.getData() != null) {
                        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                            byte[] buffer = new byte[8192];
                            // The loop stops when read returns -1 at end of stream, and also on a
                            // zero-length read.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                    } else {
                        ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } catch (IOException | RuntimeException e) {
                    // RuntimeException covers a missing or non-Bitmap "data" extra and a null
                    // stream. In every failure nothing is posted.
                    ToastUtil.getInstance().showToast("读取图片失败");
                    finish();
                    return;
                }
                // This runs after try-with-resources has closed the file, so subscribers receive a
                // path to a complete image.
                BusProvider.getInstance().post(new Event.UploadAvatarEvent(file.getAbsolutePath()));
            }
            finish();
        }
    }
}
