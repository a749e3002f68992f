package com.nortevio.data;

/**
 * A model that writes itself as JSON.
 */
public interface Jsonable {
    String toJson();
}
