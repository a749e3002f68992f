/*
 * Carries a page's share data between components as a Parcelable. The constructor sets three
 * fields, imageUrl is set afterwards, and all four travel through the parcel.
 */
package com.dx168.efsmobile.webview.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a page's share action sends: title, a line of text, the link and, when known, an image.
 */
public class Share implements Parcelable {
    public String title;
    public String content;
    public String url;
    public String imageUrl;

    public Share(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (title, content, url, imageUrl) must match the read order in
        // createFromParcel, because a Parcel has no field names.
        out.writeString(title);
        out.writeString(content);
        out.writeString(url);
        out.writeString(imageUrl);
    }

    public static final Creator<Share> CREATOR = new Creator<Share>() {
        @Override
        public Share createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill title, content and
            // url in the order writeToParcel wrote them. The fourth read then fills imageUrl.
            Share share = new Share(in.readString(), in.readString(), in.readString());
            share.imageUrl = in.readString();
            return share;
        }

        @Override
        public Share[] newArray(int size) {
            return new Share[size];
        }
    };
}
