/*
 * Holds SubAry and UnSubAry strings, both starting empty rather than null, and serializes itself
 * with a new Gson on each toJson call.
 */
package com.nortevio.data;

import com.google.gson.Gson;

public class GSubArray implements Jsonable {

    public String SubAry = "";
    public String UnSubAry = "";

    public String getUnSubAry() {
        return UnSubAry;
    }

    public void setUnSubAry(String unSubAry) {
        UnSubAry = unSubAry;
    }

    public String getSubAry() {
        return SubAry;
    }

    public void setSubAry(String subAry) {
        SubAry = subAry;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
