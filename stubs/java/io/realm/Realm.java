// Stand-in for Realm (io.realm:realm-android-library), whose native library and bytecode transformer can't run
// here; only the members the app calls, written from its callers. The objects of each RealmObject class are kept
// as JSON (Gson) in the file default.realm under the app's files directory: an instance reads that file when it
// opens and when a write transaction begins, and a committed transaction writes it back, so what was saved is
// there for every later instance and on the next start.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class Realm implements Closeable {
    private static final Gson GSON = new Gson();
    /** One write transaction at a time, as in Realm. */
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static File defaultFile;

    private final File file;
    /** The file's content: class name to the array of its objects. */
    private JsonObject data;
    /** The objects of each class that this instance has read, with the open transaction's changes. */
    private final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
    private boolean inTransaction;

    private Realm(File file) {
        this.file = file;
        data = read(file);
    }

    public static synchronized void init(Context context) {
        defaultFile = new File(context.getFilesDir(), "default.realm");
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultFile == null) {
            throw new IllegalStateException("Call Realm.init(Context) before calling this method.");
        }
        return new Realm(defaultFile);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        WRITE_LOCK.lock();
        inTransaction = true;
        // The transaction starts from what was last committed.
        data = read(file);
        objects.clear();
    }

    public void commitTransaction() {
        checkInTransaction();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            data.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
        }
        try {
            File temp = new File(file.getPath() + ".tmp");
            Files.write(temp.toPath(), GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
            if (!temp.renameTo(file)) throw new IOException("Can't write " + file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            endTransaction();
        }
    }

    /** Saves a copy of [object] and returns the copy that this Realm holds. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        E managed = copy(object);
        objects(object.getClass()).add(managed);
        return managed;
    }

    /** A copy of [realmObject] that stays readable after this Realm is closed. */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return copy(realmObject);
    }

    /** A transaction left open is cancelled: nothing of it is saved. */
    @Override
    public void close() {
        if (inTransaction) {
            objects.clear();
            endTransaction();
        }
    }

    /** The objects of [clazz] in this Realm, read from the file on first use. */
    List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            JsonArray saved = data.getAsJsonArray(clazz.getName());
            if (saved != null) {
                for (JsonElement element : saved) {
                    list.add((RealmObject) GSON.fromJson(element, clazz));
                }
            }
            objects.put(clazz, list);
        }
        return list;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void endTransaction() {
        inTransaction = false;
        WRITE_LOCK.unlock();
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    private static JsonObject read(File file) {
        if (!file.exists()) return new JsonObject();
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
