/*
 * Stand-in for the share SDK's share panel (outside code and services): keeps the image to share
 * and, on show, only tells the user where it is saved; nothing is sent anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    private String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void show(Context context) {
        Toast.makeText(context, "截图已保存：" + imagePath, Toast.LENGTH_SHORT).show();
    }
}
