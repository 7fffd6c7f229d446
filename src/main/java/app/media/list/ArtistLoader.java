/*
 * Runs as a Kotlin coroutine body that queries the device's artist table sorted by artist_key and
 * returns Artist objects, one per distinct id, taken from the last row back to the first. invoke
 * creates a fresh instance for the same context and runs invokeSuspend. On an interrupt
 * invokeSuspend closes the cursor and returns an empty list, and otherwise it closes the cursor
 * once the walk ends.
 */
package app.media.list;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import solmenia.app.tvremote.model.Artist;

import java.util.ArrayList;
import java.util.HashSet;

import app.support.MediaColumn;

public final class ArtistLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Context context;

    public ArtistLoader(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ArtistLoader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ArtistLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Cursor cursor;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the coroutine is resumed with a failed result.
        kotlin.ResultKt.throwOnFailure(obj);

        kotlin.LazyKt.lazy(new MediaColumn(0));
        kotlin.LazyKt.lazy(new MediaColumn(4));
        kotlin.LazyKt.lazy(new MediaColumn(3));
        kotlin.LazyKt.lazy(new MediaColumn(0));
        kotlin.LazyKt.lazy(new MediaColumn(5));
        kotlin.LazyKt.lazy(new MediaColumn(6));
        kotlin.LazyKt.lazy(new MediaColumn(7));
        kotlin.LazyKt.lazy(new MediaColumn(4));
        kotlin.LazyKt.lazy(new MediaColumn(8));
        kotlin.LazyKt.lazy(new MediaColumn(3));
        kotlin.LazyKt.lazy(new MediaColumn(1));
        kotlin.LazyKt.lazy(new MediaColumn(2));
        kotlin.Lazy media = kotlin.LazyKt.lazy(new MediaColumn(0));
        kotlin.Lazy artist = kotlin.LazyKt.lazy(new MediaColumn(3));

        // Only the last two lazy values are read, cast to String as the projection. A null cursor
        // skips the loop, and the method returns an empty list.
        cursor = this.context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{(String) media.getValue(), (String) artist.getValue()},
                null, null, "artist_key");

        ArrayList artists = new ArrayList();
        HashSet seen = new HashSet();
        // Backwards traversal means the row nearest the end of the sort wins a duplicate id: for
        // ids 3, 5, 3 in sort order the result holds the third row, then the second.
        if (cursor != null && cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    cursor.close();
                    return new ArrayList();
                }
                // A row whose conversion throws is printed and skipped, and the walk goes on to
                // the previous row instead of ending the load.
                try {
                    Artist item = Artist.Companion.fromCursor(cursor);
                    if (!seen.contains(item.getId())) {
                        seen.add(item.getId());
                        artists.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToPrevious());
        }

        if (cursor != null) {
            cursor.close();
        }
        return artists;
    }
}
