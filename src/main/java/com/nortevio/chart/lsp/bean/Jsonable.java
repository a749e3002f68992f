/*
 * Lets a bean give its own JSON text through toJson.
 */
package com.nortevio.chart.lsp.bean;

public interface Jsonable {
    String toJson();
}
