/*
 * Checks the JSON mapping of beans with a Gson that has no naming policy, so the mapping comes
 * from the classes themselves. SignUpBean must write the server's snake_case keys and no phone
 * key. Book must read book_id, book_name and book_chapters, ignore favorite, and write no dirty
 * field.
 */
package com.evbetor.app.data.source.remote.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evbetor.app.data.pojo.Book;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanJsonTest {

    private final Gson gson = new Gson();

    @Test
    public void requestBeansWriteTheServersKeys() {
        JsonObject json = gson.toJsonTree(new SignUpBean("1234", "13800000000", "secret", "reader", "dev")).getAsJsonObject();

        assertEquals("13800000000", json.get("phone_number").getAsString());
        assertEquals("reader", json.get("user_nick").getAsString());
        assertEquals("dev", json.get("device_id").getAsString());
        assertFalse(json.has("phone"));
    }

    @Test
    public void bookReadsServerKeysAndKeepsLocalStateOut() {
        Book book = gson.fromJson("{\"book_id\":7,\"book_name\":\"n\",\"book_chapters\":12,\"favorite\":true}", Book.class);

        assertEquals(7, book.id);
        assertEquals("n", book.name);
        assertEquals(12, book.chapterCount);
        // The JSON says true but the field stays false, so the favorite state is never taken from
        // server data.
        assertFalse(book.favorite);
        // The serialised form must not contain the dirty field, so that local state never goes to
        // the server.
        assertFalse(gson.toJson(book).contains("dirty"));
    }
}
