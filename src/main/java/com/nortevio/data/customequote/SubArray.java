/*
 * Holds one SubAry string, null until set, and serializes itself with a new Gson on each toJson
 * call.
 */
package com.nortevio.data.customequote;

import com.nortevio.data.Jsonable;
import com.google.gson.Gson;

public class SubArray implements Jsonable {
    public String SubAry;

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
