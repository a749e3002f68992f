/*
 * An ActiveAndroid row in the custom table that can also be passed between Android components as a
 * Parcelable and turned into JSON with Gson. Only innerId, id, quoteName, marketId and
 * decimalDigits carry @Column and are stored. The price fields exist only in memory, in the parcel
 * and in the JSON. writeToParcel and the Parcel constructor walk the same ten fields in the same
 * order, and CREATOR connects that constructor to unparceling.
 */
package com.nortevio.data.customequote;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nortevio.data.Jsonable;
import com.google.gson.Gson;

@Table(name = "custom")
public class CustomeQuote extends Model implements Parcelable, Jsonable {
    @Column(name = "innerId")
    public long innerId;//自选id
    @Column(name = "stockId")
    public String id;//指数代码
    @Column(name = "stockName")
    public String quoteName;//名称
    @Column(name = "marketId")
    public String marketId;
    public double now;//最新
    public double range;//幅度
    public double preClose;
    @Column(name = "decimalNum")
    public int decimalDigits;
    public double low;
    public double high;

    public CustomeQuote() {
    }

    /**
     * Sets only the id, name and two price values; marketId stays null, and preClose, low, high
     * and decimalDigits stay 0.
     */
    public CustomeQuote(long innerId, String id, String quoteName, double now, double range) {
        this.innerId = innerId;
        this.id = id;
        this.quoteName = quoteName;
        this.now = now;
        this.range = range;
    }


    /**
     * Reads in writeToParcel order. A moved or added field must change both methods, or every
     * later value is read from the wrong slot.
     */
    protected CustomeQuote(Parcel in) {
        innerId = in.readLong();
        id = in.readString();
        quoteName = in.readString();
        marketId = in.readString();
        now = in.readDouble();
        range = in.readDouble();
        preClose = in.readDouble();
        decimalDigits = in.readInt();
        low = in.readDouble();
        high = in.readDouble();
    }

    public static final Creator<CustomeQuote> CREATOR = new Creator<CustomeQuote>() {
        @Override
        public CustomeQuote createFromParcel(Parcel in) {
            return new CustomeQuote(in);
        }

        @Override
        public CustomeQuote[] newArray(int size) {
            return new CustomeQuote[size];
        }
    };

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(innerId);
        dest.writeString(id);
        dest.writeString(quoteName);
        dest.writeString(marketId);
        dest.writeDouble(now);
        dest.writeDouble(range);
        dest.writeDouble(preClose);
        dest.writeInt(decimalDigits);
        dest.writeDouble(low);
        dest.writeDouble(high);
    }
}
