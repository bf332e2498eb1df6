/*
 * Banner item typed as a link or a book; its JSON keys must equal the field names.
 */
package com.evbetor.app.data.pojo;

public class Banner {

    public enum Type {
        LINK,
        BOOK
    }

    public int id;

    public String desc;

    public String cover;

    public String url;

    public Type type;

}
