/*
 * An ActiveAndroid row in the InstCode table that holds a selected subset of an InstCode, plus
 * that InstCode's full JSON in details, and can also be passed as a Parcelable. Rows come from the
 * InstCode copy constructor, from the name-and-code constructor, or from ActiveAndroid through the
 * no-argument constructor. writeToParcel and the Parcel constructor exchange thirteen fields in
 * one order, ending with details.
 */
package com.nortevio.data.customequote;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "InstCode")
public class InstCodeSQ extends Model implements Parcelable {
    /**
     * Ei is stored under the innerId column and is copied straight from InstCode's public field.
     */
    @Column(name = "innerId")
    public int Ei;
    @Column(name = "marketId")
    public String Exch = "";

    @Column(name = "marketName")
    public String ExchNm = "";

    @Column(name = "stockId")
    public String Inst = "";

    @Column(name = "stockName")
    public String InstNm = "";

    /**
     * details holds the JSON of the source InstCode, which keeps fields that have no column here,
     * such as the dates and ratios.
     */
    @Column(name = "details")
    public String details = "";
    @Column(name = "volMul")
    public int volMul;

    @Column(name = "status")
    public int Stat;
    @Column(name = "isMain")
    public int IsMain;
    @Column(name = "isMainPush")
    public int IsMainPush;
    @Column(name = "productType")
    public int ProductType;
    @Column(name = "priTick")
    public double PriTick;
    @Column(name = "indexNum")
    public int Index;
    @Column(name = "decimalNum")
    public int decimalNum;
    public InstCodeSQ() {
    }

    /**
     * Reads in the order writeToParcel writes, with details last; a change to one side must be
     * repeated on the other.
     */
    protected InstCodeSQ(Parcel in) {
        Ei = in.readInt();
        Exch = in.readString();
        ExchNm = in.readString();
        Inst = in.readString();
        InstNm = in.readString();
        Stat = in.readInt();
        IsMain = in.readInt();
        IsMainPush = in.readInt();
        ProductType = in.readInt();
        PriTick = in.readDouble();
        Index = in.readInt();
        decimalNum = in.readInt();
        details = in.readString();
    }

    /**
     * Reads Ei straight from the public field and the rest through getters, then stores
     * target.toJson() in details. A null target throws NullPointerException.
     */
    public InstCodeSQ(InstCode target) {
        this.Ei = target.Ei;
        this.Exch = target.getExch();
        this.ExchNm = target.getExchNm();
        this.Inst = target.getInst();
        this.InstNm = target.getInstNm();
        this.Stat = target.getStat();
        this.IsMain = target.getIsMain();
        this.IsMainPush = target.getIsMainPush();
        this.ProductType = target.getProductType();
        this.PriTick = target.getPriTick();
        this.decimalNum = target.getDecimalNum();
        this.Index = target.getIndex();
        this.details = target.toJson();
    }

    /**
     * Sets only the display name and code; Ei and the numbers stay 0, and the other strings stay
     * empty.
     */
    public InstCodeSQ(String name, String stockId) {
        this.InstNm = name;
        this.Inst = stockId;
    }


    @Override
    public String toString() {
        return "InstCodeSQ{" +
                "Ei=" + Ei +
                ", Exch='" + Exch + '\'' +
                ", Inst='" + Inst + '\'' +
                ", InstNm='" + InstNm + '\'' +
                ", Stat=" + Stat +
                ",  details='" + details + '\'' +
                '}';
    }

    public static final Creator<InstCodeSQ> CREATOR = new Creator<InstCodeSQ>() {
        @Override
        public InstCodeSQ createFromParcel(Parcel in) {
            return new InstCodeSQ(in);
        }

        @Override
        public InstCodeSQ[] newArray(int size) {
            return new InstCodeSQ[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Ei);
        dest.writeString(Exch);
        dest.writeString(ExchNm);
        dest.writeString(Inst);
        dest.writeString(InstNm);
        dest.writeInt(Stat);
        dest.writeInt(IsMain);
        dest.writeInt(IsMainPush);
        dest.writeInt(ProductType);
        dest.writeDouble(PriTick);
        dest.writeInt(Index);
        dest.writeInt(decimalNum);
        dest.writeString(details);
    }
}
