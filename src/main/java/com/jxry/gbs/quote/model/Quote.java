/*
 * Carries one instrument's quote as Gson reads it from the feed, together with the fields the app
 * computes. A Quote can be copied with clone and passed between screens as a Parcelable.
 * QuoteProxy parses each pushed packet into one Quote and gives every listener its own clone, so
 * setting a scalar field on one copy leaves the others unchanged. Fields without setters are
 * filled only by Gson or by unparceling.
 */
package com.jxry.gbs.quote.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One quote pushed by the quote feed, with the feed's JSON field names (Ei, LsPri, ... UpdTm:
 * epoch seconds; BP/SP/BV/SV: five levels of bid/ask prices and volumes; SePri stays 0 until the
 * day settles). updrop, nowDirection, updropPercent, commission (委差) and committee (委比) are
 * filled in by the app (QuoteCalculator).
 */
public class Quote implements Parcelable, Cloneable {
    private long Ei;
    private String QuoteId;
    private String QuoteName;
    private int DecimalDigits;
    private double LsPri;
    private double PreSePri;
    private double PreClPri;
    private double OpPri;
    private double HiPri;
    private double LoPri;
    private double AvPri;
    private double SePri;
    private double UpLiPrice;
    private double LoLiPrice;
    /**
     * BP and SP hold the price levels, and BV and SV the matching volumes; they are null if the
     * JSON leaves them out, but never null after unparceling.
     */
    private List<Double> BP;
    private List<Double> SP;
    private List<Integer> BV;
    private List<Integer> SV;
    private long Vol;
    private long NowVol;
    private double Tuov;
    private long OpInt;
    private long PreOpInt;
    /**
     * Epoch seconds, so multiply by 1000 for Java milliseconds: 1000 becomes 1000000.
     */
    private long UpdTm;

    /**
     * Stay 0 or null after Gson parsing until the app sets them; they are parceled, so a copy sent
     * to another screen keeps them.
     */
    private double updrop;
    private int nowDirection;
    private String updropPercent;
    private int commission;
    private String committee;

    public Quote() {
    }

    /** The instrument id as text, as the quote screens compare it. */
    public String getSid() {
        // Example: Ei 1001 gives "1001"; an Ei missing from the JSON stays 0 and gives "0".
        return String.valueOf(Ei);
    }

    public long getEi() {
        return Ei;
    }

    public void setEi(long ei) {
        this.Ei = ei;
    }

    public String getQuoteId() {
        return QuoteId;
    }

    public void setQuoteId(String quoteId) {
        this.QuoteId = quoteId;
    }

    public String getQuoteName() {
        return QuoteName;
    }

    public void setQuoteName(String quoteName) {
        this.QuoteName = quoteName;
    }

    public int getDecimalDigits() {
        return DecimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.DecimalDigits = decimalDigits;
    }

    public double getLsPri() {
        return LsPri;
    }

    public void setLsPri(double lsPri) {
        this.LsPri = lsPri;
    }

    public double getPreSePri() {
        return PreSePri;
    }

    public void setPreSePri(double preSePri) {
        this.PreSePri = preSePri;
    }

    public double getPreClPri() {
        return PreClPri;
    }

    public void setPreClPri(double preClPri) {
        this.PreClPri = preClPri;
    }

    public double getOpPri() {
        return OpPri;
    }

    public void setOpPri(double opPri) {
        this.OpPri = opPri;
    }

    public double getHiPri() {
        return HiPri;
    }

    public double getLoPri() {
        return LoPri;
    }

    public double getAvPri() {
        return AvPri;
    }

    public double getSePri() {
        return SePri;
    }

    public double getUpLiPrice() {
        return UpLiPrice;
    }

    public double getLoLiPrice() {
        return LoLiPrice;
    }

    public List<Double> getBP() {
        return BP;
    }

    public List<Double> getSP() {
        return SP;
    }

    public List<Integer> getBV() {
        return BV;
    }

    public List<Integer> getSV() {
        return SV;
    }

    public long getVol() {
        return Vol;
    }

    public void setVol(long vol) {
        this.Vol = vol;
    }

    public long getNowVol() {
        return NowVol;
    }

    public double getTuov() {
        return Tuov;
    }

    public long getOpInt() {
        return OpInt;
    }

    public long getPreOpInt() {
        return PreOpInt;
    }

    public long getUpdTm() {
        return UpdTm;
    }

    public double getUpdrop() {
        return updrop;
    }

    public void setUpdrop(double updrop) {
        this.updrop = updrop;
    }

    public int getNowDirection() {
        return nowDirection;
    }

    public void setNowDirection(int nowDirection) {
        this.nowDirection = nowDirection;
    }

    public String getUpdropPercent() {
        return updropPercent;
    }

    public void setUpdropPercent(String updropPercent) {
        this.updropPercent = updropPercent;
    }

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public String getCommittee() {
        return committee;
    }

    public void setCommittee(String committee) {
        this.committee = committee;
    }

    @Override
    public Quote clone() {
        try {
            // super.clone copies every field by value, so the four depth lists are shared between
            // the original and each clone: replacing a list affects one copy only, but changing
            // its elements shows in every copy.
            return (Quote) super.clone();
        } catch (CloneNotSupportedException e) {
            // Quote implements Cloneable, so Object.clone does not throw here; the catch only
            // satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Quote(Parcel) field by field, since a
        // Parcel stores no names; a field added in one must go at the same position in the other.
        dest.writeLong(Ei);
        dest.writeString(QuoteId);
        dest.writeString(QuoteName);
        dest.writeInt(DecimalDigits);
        dest.writeDouble(LsPri);
        dest.writeDouble(PreSePri);
        dest.writeDouble(PreClPri);
        dest.writeDouble(OpPri);
        dest.writeDouble(HiPri);
        dest.writeDouble(LoPri);
        dest.writeDouble(AvPri);
        dest.writeDouble(SePri);
        dest.writeDouble(UpLiPrice);
        dest.writeDouble(LoLiPrice);
        // writeList stores each element with its type tag, so Double and Integer values come back
        // as the same boxed types.
        dest.writeList(BP);
        dest.writeList(SP);
        dest.writeList(BV);
        dest.writeList(SV);
        dest.writeLong(Vol);
        dest.writeLong(NowVol);
        dest.writeDouble(Tuov);
        dest.writeLong(OpInt);
        dest.writeLong(PreOpInt);
        dest.writeLong(UpdTm);
        dest.writeDouble(updrop);
        dest.writeInt(nowDirection);
        dest.writeString(updropPercent);
        dest.writeInt(commission);
        dest.writeString(committee);
    }

    /**
     * Rebuilds a Quote from a Parcel written by writeToParcel; it is protected, so subclasses can
     * reuse it.
     */
    protected Quote(Parcel in) {
        Ei = in.readLong();
        QuoteId = in.readString();
        QuoteName = in.readString();
        DecimalDigits = in.readInt();
        LsPri = in.readDouble();
        PreSePri = in.readDouble();
        PreClPri = in.readDouble();
        OpPri = in.readDouble();
        HiPri = in.readDouble();
        LoPri = in.readDouble();
        AvPri = in.readDouble();
        SePri = in.readDouble();
        UpLiPrice = in.readDouble();
        LoLiPrice = in.readDouble();
        // Each list is created before readList fills it, so an unparceled quote never has a null
        // depth list, even if null was written.
        BP = new ArrayList<>();
        in.readList(BP, getClass().getClassLoader());
        SP = new ArrayList<>();
        in.readList(SP, getClass().getClassLoader());
        BV = new ArrayList<>();
        in.readList(BV, getClass().getClassLoader());
        SV = new ArrayList<>();
        in.readList(SV, getClass().getClassLoader());
        Vol = in.readLong();
        NowVol = in.readLong();
        Tuov = in.readDouble();
        OpInt = in.readLong();
        PreOpInt = in.readLong();
        UpdTm = in.readLong();
        updrop = in.readDouble();
        nowDirection = in.readInt();
        updropPercent = in.readString();
        commission = in.readInt();
        committee = in.readString();
    }

    /**
     * Parcelable requires this; Android looks up the static CREATOR field by name to unparcel
     * Quote objects and arrays.
     */
    public static final Creator<Quote> CREATOR = new Creator<Quote>() {
        @Override
        public Quote createFromParcel(Parcel in) {
            return new Quote(in);
        }

        @Override
        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };
}
