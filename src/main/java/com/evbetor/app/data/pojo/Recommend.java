/*
 * Named group of books with a limit-free flag and a limit time; it has no Gson annotations, so the
 * keys match the field names.
 */
package com.evbetor.app.data.pojo;

import java.util.List;

public class Recommend {

    public String name;

    public int id;

    public long limitTime;

    public boolean limitFree;

    public int type;

    public List<Book> books;

}
