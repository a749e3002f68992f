/*
 * Holds one navigation request parsed from a JSON string: its NavigationPlace type, a url, and the
 * whole parsed object kept as data. Navigator reads these fields to pick and build the target
 * screen.
 */
package com.dx168.efsmobile.webview;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class Navigation {

    public NavigationPlace type;
    public String url = "";
    public JSONObject data;


    /**
     * Any JSONException, from unparseable text or a missing or non-integer "type", is only
     * printed. The object then keeps its defaults: type null, url "" and data null.
     */
    public static Navigation fromJson(String json) {
        Navigation navigation = new Navigation();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            navigation.type = NavigationPlace.fromValue(jsonObject.getInt("type"));
            navigation.url = jsonObject.optString("url", "");
            navigation.data = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return navigation;
    }

    public String getDataJson() {
        // Returns the data as JSON text, or the string "null" when nothing was parsed.
        if (data instanceof JSONObject) {
            return NBSJSONObjectInstrumentation.toString(data);
        } else {
            return String.valueOf(data);
        }
    }
}
