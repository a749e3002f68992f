/*
 * An ActiveAndroid row in the QuoteTag table with three stored columns (tag id, code and name)
 * that can also be passed as a Parcelable. writeToParcel and the Parcel constructor move the three
 * fields as long, string, string, in that order.
 */
package com.nortevio.data.customequote;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "QuoteTag")
public class QuoteTag extends Model implements Parcelable {
    @Column(name = "tagId")
    public long TagID;

    @Column(name = "tagCode")
    public String TagCode;

    /**
     * Only TagName has an initial value, so a default-built tag has an empty name but a null
     * TagCode.
     */
    @Column(name = "tagName")
    public String TagName = "";

    public QuoteTag() {
    }

    public QuoteTag(long tagID, String tagCode, String tagName) {
        this.TagID = tagID;
        this.TagCode = tagCode;
        this.TagName = tagName;
    }

    /**
     * Reads TagID as a long first, matching writeLong in writeToParcel; reading it as an int would
     * shift the two strings.
     */
    protected QuoteTag(Parcel in) {
        TagID = in.readLong();
        TagCode = in.readString();
        TagName = in.readString();
    }

    public static final Creator<QuoteTag> CREATOR = new Creator<QuoteTag>() {
        @Override
        public QuoteTag createFromParcel(Parcel in) {
            return new QuoteTag(in);
        }

        @Override
        public QuoteTag[] newArray(int size) {
            return new QuoteTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(TagID);
        dest.writeString(TagCode);
        dest.writeString(TagName);
    }
}
