/*
 * Stand-in for paperdb's io.paperdb.Book: each key is one file "<key>.pt" in the book's folder,
 * holding the value as JSON with its class (and a list's element class), so read gives back an
 * object of the written type.
 */
package io.paperdb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Book {

    // All instance fields are kept, transient ones too, as the stored object is the app's own.
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();

    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    public synchronized <T> Book write(String key, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Paper doesn't support writing null root values");
        }
        JsonObject envelope = new JsonObject();
        Object stored = value;
        if (value instanceof List) {
            stored = new ArrayList<>((List<?>) value);
            for (Object item : (List<?>) value) {
                if (item != null) {
                    envelope.addProperty("element", item.getClass().getName());
                    break;
                }
            }
        }
        envelope.addProperty("class", stored.getClass().getName());
        // Unlike paperdb, which stores values in a binary form that records each object's runtime
        // class, this stub writes Gson JSON typed only by the root class and, for a list, by its
        // first non-null item's class, so fields declared as an interface, abstract class or
        // Object, or list items of other classes, may not read back as the written types.
        envelope.add("value", GSON.toJsonTree(stored));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Can't create dir " + dir);
        }
        File file = keyFile(key);
        File temp = new File(dir, key + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            GSON.toJson(envelope, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + file, e);
        }
        if (!temp.renameTo(file)) {
            throw new IllegalStateException("Can't write " + file);
        }
        return this;
    }

    public synchronized <T> T read(String key) {
        return read(key, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File file = keyFile(key);
        if (!file.isFile()) {
            return defaultValue;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject envelope = GSON.fromJson(reader, JsonObject.class);
            Class<?> type = load(envelope.get("class").getAsString());
            JsonElement element = envelope.get("element");
            Type full = element == null ? type
                    : TypeToken.getParameterized(type, load(element.getAsString())).getType();
            return (T) GSON.fromJson(envelope.get("value"), full);
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    public synchronized boolean exist(String key) {
        return keyFile(key).isFile();
    }

    public synchronized void delete(String key) {
        keyFile(key).delete();
    }

    public synchronized void destroy() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    private File keyFile(String key) {
        return new File(dir, key + ".pt");
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, false, Book.class.getClassLoader());
    }
}
