/*
 * Request bodies are sent as JSON through the shared Gson instance. Each nested body writes its
 * fields under the short wire keys given by @SerializedName, so renaming a Java field does not
 * change the JSON key.
 */
package com.nortevio.chart.model.parameter;

import com.nortevio.chart.lsp.bean.Jsonable;
import com.nortevio.chart.util.GsonUtil;
import com.google.gson.annotations.SerializedName;

public class Parameter implements Jsonable{

    @Override
    public String toJson() {
        return GsonUtil.getGson().toJson(this);
    }

    /**
     * Holds the same fields as HistoryKlineBody except QryEndTm, so it carries only a single query
     * time.
     */
    public static class TodayKlineBody extends Parameter {
        /**
         * The field InstCode is sent under the key "Ei".
         */
        @SerializedName("Ei")
        public long InstCode;
        @SerializedName("Period")
        public long Period;
        @SerializedName("QryTm")
        public long QryTm;
        @SerializedName("Lmt")
        public int Lmt;
        @SerializedName("Sort")
        public String Sort;
    }

    public static class HistoryKlineBody extends Parameter {
        @SerializedName("Ei")
        public long InstCode;
        @SerializedName("Period")
        public long Period;
        @SerializedName("QryTm")
        public long QryTm;
        @SerializedName("QryEndTm")
        public long QryEndTm;
        @SerializedName("Lmt")
        public int Lmt;
        @SerializedName("Sort")
        public String Sort;
    }
}
