package com.nortevio.data;

/**
 * An article of the columns (百家专栏).
 */
public class ColumnResult {
    public int id;
    public String title;
    public long publishTimeMs;
    public String authorName;
    public Attributes attributes = new Attributes();

    public static class Attributes {
        public String img;
    }
}
