/*
 * Stand-in for the APK channel reader (com.leon.channel): reads the channel written into the
 * installed APK, here as the comment of the zip's end-of-central-directory record. Null when
 * none is written or the file can't be read.
 */
package com.leon.channel.helper;

import android.content.Context;

import java.io.RandomAccessFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // The record is 22 bytes plus a comment of at most 65535 bytes, at the end of the file.
            int tail = (int) Math.min(apk.length(), 22 + 0xffff);
            byte[] b = new byte[tail];
            apk.seek(apk.length() - tail);
            apk.readFully(b);
            for (int i = tail - 22; i >= 0; i--) {
                int commentLength = (b[i + 20] & 0xff) | (b[i + 21] & 0xff) << 8;
                if (b[i] == 0x50 && b[i + 1] == 0x4b && b[i + 2] == 5 && b[i + 3] == 6
                        && i + 22 + commentLength == tail) {
                    String channel = new String(b, i + 22, commentLength, "UTF-8").trim();
                    return channel.isEmpty() ? null : channel;
                }
            }
        } catch (Exception e) {
            // no readable package file: no channel
        }
        return null;
    }
}
