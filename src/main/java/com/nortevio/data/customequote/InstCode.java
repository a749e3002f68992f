/*
 * An instrument record kept in plain fields that can be passed between Android components as a
 * Parcelable and turned into JSON through the shared GsonUtil instance. Accessors front every
 * private field, and Ei is also public. InstCodeSQ reads Ei directly when it copies a subset of
 * these fields into a stored row, and it keeps this object's toJson output as its details text.
 * writeToParcel and the Parcel constructor move all thirty-two fields in one fixed order that
 * differs from the declaration order, so the two must be edited together.
 */
package com.nortevio.data.customequote;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortevio.data.GsonUtil;
import com.nortevio.data.Jsonable;

public class InstCode implements Parcelable, Jsonable {

    /**
     * Ei is the one public field, so callers such as InstCodeSQ can read it without getEi; the
     * field and the accessors refer to the same value.
     */
    public int Ei;
    /**
     * The remaining fields are private and are reached through the accessors, the Parcel methods
     * and the JSON conversion.
     */
    private String Exch;
    private String ExchNm;
    private String Inst;
    private String InstNm;
    private int Type;
    private int DeYear;
    private int DeMonth;
    private int MaxMkOdVol;
    private int MinMkOdVol;
    private int MaxLiOdVol;
    private int MinLiOdVol;
    private int VolMul;
    /**
     * PriTick is the only double apart from the two ratios. The parcel writes and reads it with
     * the double methods, so changing its type means changing both sides.
     */
    private double PriTick;
    /**
     * These five values are kept as strings exactly as received; nothing in this class parses or
     * checks them.
     */
    private String CrDate;
    private String OpDate;
    private String ExDate;
    private String StDeDate;
    private String EdDeDate;
    private int Stat;
    private int PosType;
    private int PosDateType;
    private int DecimalNum;
    /**
     * The ratios start at 1.00 instead of 0.0, so an object built with the no-argument constructor
     * and never set reports 1.00. The Parcel constructor replaces both with whatever was written.
     */
    private double LongMaRatio = 1.00;
    private double ShortMaRatio = 1.00;
    private int Index;
    private int IsMain;
    private int IsMainPush;
    /**
     * The two trading-time strings are stored raw and are only passed through the parcel and the
     * JSON.
     */
    private String TradeTimes;
    private String TradeTimeTs;
    private int EnableSubMarket;
    private int ProductType;

    /**
     * Plain getter; reading the public field Ei gives the same value.
     */
    public int getEi() {
        return Ei;
    }

    public void setEi(int ei) {
        Ei = ei;
    }

    public String getExch() {
        return Exch;
    }

    public void setExch(String exch) {
        Exch = exch;
    }

    public String getExchNm() {
        return ExchNm;
    }

    public void setExchNm(String exchNm) {
        ExchNm = exchNm;
    }

    public String getInst() {
        return Inst;
    }

    public void setInst(String inst) {
        Inst = inst;
    }

    public String getInstNm() {
        return InstNm;
    }

    public void setInstNm(String instNm) {
        InstNm = instNm;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getDeYear() {
        return DeYear;
    }

    public void setDeYear(int deYear) {
        DeYear = deYear;
    }

    public int getDeMonth() {
        return DeMonth;
    }

    public void setDeMonth(int deMonth) {
        DeMonth = deMonth;
    }

    public int getMaxMkOdVol() {
        return MaxMkOdVol;
    }

    public void setMaxMkOdVol(int maxMkOdVol) {
        MaxMkOdVol = maxMkOdVol;
    }

    public int getMinMkOdVol() {
        return MinMkOdVol;
    }

    public void setMinMkOdVol(int minMkOdVol) {
        MinMkOdVol = minMkOdVol;
    }

    public int getMaxLiOdVol() {
        return MaxLiOdVol;
    }

    public void setMaxLiOdVol(int maxLiOdVol) {
        MaxLiOdVol = maxLiOdVol;
    }

    public int getMinLiOdVol() {
        return MinLiOdVol;
    }

    public void setMinLiOdVol(int minLiOdVol) {
        MinLiOdVol = minLiOdVol;
    }

    public int getVolMul() {
        return VolMul;
    }

    public void setVolMul(int volMul) {
        VolMul = volMul;
    }

    public double getPriTick() {
        return PriTick;
    }

    public void setPriTick(double priTick) {
        PriTick = priTick;
    }

    public String getCrDate() {
        return CrDate;
    }

    public void setCrDate(String crDate) {
        CrDate = crDate;
    }

    public String getOpDate() {
        return OpDate;
    }

    public void setOpDate(String opDate) {
        OpDate = opDate;
    }

    public String getExDate() {
        return ExDate;
    }

    public void setExDate(String exDate) {
        ExDate = exDate;
    }

    public String getStDeDate() {
        return StDeDate;
    }

    public void setStDeDate(String stDeDate) {
        StDeDate = stDeDate;
    }

    public String getEdDeDate() {
        return EdDeDate;
    }

    public void setEdDeDate(String edDeDate) {
        EdDeDate = edDeDate;
    }

    public int getStat() {
        return Stat;
    }

    public void setStat(int stat) {
        Stat = stat;
    }

    public int getPosType() {
        return PosType;
    }

    public void setPosType(int posType) {
        PosType = posType;
    }

    public int getPosDateType() {
        return PosDateType;
    }

    public void setPosDateType(int posDateType) {
        PosDateType = posDateType;
    }

    /**
     * Returns 1.00 until setLongMaRatio is called, because of the field initializer.
     */
    public double getLongMaRatio() {
        return LongMaRatio;
    }

    public void setLongMaRatio(double longMaRatio) {
        LongMaRatio = longMaRatio;
    }

    public double getShortMaRatio() {
        return ShortMaRatio;
    }

    public void setShortMaRatio(double shortMaRatio) {
        ShortMaRatio = shortMaRatio;
    }

    public int getIsMain() {
        return IsMain;
    }

    public void setIsMain(int isMain) {
        IsMain = isMain;
    }

    public int getIsMainPush() {
        return IsMainPush;
    }

    public void setIsMainPush(int isMainPush) {
        IsMainPush = isMainPush;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public String getTradeTimes() {
        return TradeTimes;
    }

    public void setTradeTimes(String tradeTimes) {
        TradeTimes = tradeTimes;
    }

    public String getTradeTimeTs() {
        return TradeTimeTs;
    }

    public void setTradeTimeTs(String tradeTimeTs) {
        TradeTimeTs = tradeTimeTs;
    }

    public int getEnableSubMarket() {
        return EnableSubMarket;
    }

    public void setEnableSubMarket(int enableSubMarket) {
        EnableSubMarket = enableSubMarket;
    }

    public int getDecimalNum() {
        return DecimalNum;
    }

    public void setDecimalNum(int decimalNum) {
        DecimalNum = decimalNum;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    /**
     * Leaves the ints at 0, the strings null and both ratios at 1.00.
     */
    public InstCode() {
    }

    /**
     * Reads must mirror writeToParcel one for one, starting with Index.
     */
    protected InstCode(Parcel in) {
        // Index comes first because writeToParcel writes it first. If either side moves it, every
        // later read lands on the wrong value, for example an int slot read as a string.
        Index = in.readInt();
        Ei = in.readInt();
        Exch = in.readString();
        ExchNm = in.readString();
        Inst = in.readString();
        InstNm = in.readString();
        Type = in.readInt();
        DeYear = in.readInt();
        DeMonth = in.readInt();
        MaxMkOdVol = in.readInt();
        MinMkOdVol = in.readInt();
        MaxLiOdVol = in.readInt();
        MinLiOdVol = in.readInt();
        VolMul = in.readInt();
        PriTick = in.readDouble();
        CrDate = in.readString();
        OpDate = in.readString();
        ExDate = in.readString();
        StDeDate = in.readString();
        EdDeDate = in.readString();
        Stat = in.readInt();
        PosType = in.readInt();
        PosDateType = in.readInt();
        // The two ratios are read here as doubles, overwriting the 1.00 defaults.
        LongMaRatio = in.readDouble();
        ShortMaRatio = in.readDouble();
        IsMain = in.readInt();
        IsMainPush = in.readInt();
        TradeTimes = in.readString();
        TradeTimeTs = in.readString();
        EnableSubMarket = in.readInt();
        // DecimalNum is read near the end, after EnableSubMarket, because that is where
        // writeToParcel puts it, even though the field is declared earlier.
        DecimalNum = in.readInt();
        ProductType = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR by name when it rebuilds an InstCode from a
     * parcel, and it simply delegates to the Parcel constructor.
     */
    public static final Creator<InstCode> CREATOR = new Creator<InstCode>() {
        @Override
        public InstCode createFromParcel(Parcel in) {
            return new InstCode(in);
        }

        @Override
        public InstCode[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new InstCode[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes follow the same sequence the Parcel constructor reads: Index, Ei, the four name
        // strings, then the int and date groups, the ratios and the trailing fields.
        dest.writeInt(Index);
        dest.writeInt(Ei);
        dest.writeString(Exch);
        dest.writeString(ExchNm);
        dest.writeString(Inst);
        dest.writeString(InstNm);
        dest.writeInt(Type);
        dest.writeInt(DeYear);
        dest.writeInt(DeMonth);
        dest.writeInt(MaxMkOdVol);
        dest.writeInt(MinMkOdVol);
        dest.writeInt(MaxLiOdVol);
        dest.writeInt(MinLiOdVol);
        dest.writeInt(VolMul);
        dest.writeDouble(PriTick);
        dest.writeString(CrDate);
        dest.writeString(OpDate);
        dest.writeString(ExDate);
        dest.writeString(StDeDate);
        dest.writeString(EdDeDate);
        dest.writeInt(Stat);
        dest.writeInt(PosType);
        dest.writeInt(PosDateType);
        dest.writeDouble(LongMaRatio);
        dest.writeDouble(ShortMaRatio);
        dest.writeInt(IsMain);
        dest.writeInt(IsMainPush);
        dest.writeString(TradeTimes);
        dest.writeString(TradeTimeTs);
        dest.writeInt(EnableSubMarket);
        dest.writeInt(DecimalNum);
        dest.writeInt(ProductType);
    }

    @Override
    public String toJson() {
        // Uses the shared GsonUtil instance, so its configuration decides the JSON; InstCodeSQ
        // stores this string as details.
        return GsonUtil.getGson().toJson(this);
    }
}
