package app.media.list;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import solmenia.app.tvremote.model.Artist;

import java.util.ArrayList;
import java.util.HashSet;

import app.support.MediaColumn;

/**
 * Coroutine body that loads artists. create builds a fresh instance for each run and keeps only
 * the context.
 */
public final class ArtistLoader extends r5.i_2 implements y5.c_2 {

    public final Context context;

    public ArtistLoader(Context context, p5.c_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final p5.c_2 create(Object obj, p5.c_2 continuation) {
        return new ArtistLoader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ArtistLoader) create((X6.w_2) obj, (p5.c_2) obj2)).invokeSuspend(l5.A_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Cursor cursor;
        q5.a_2 coroutineSingletons = q5.a_2.COROUTINE_SUSPENDED;
        Y8.b_2.c0(obj);

        S7.d_2.D(new MediaColumn(0));
        S7.d_2.D(new MediaColumn(4));
        S7.d_2.D(new MediaColumn(3));
        S7.d_2.D(new MediaColumn(0));
        S7.d_2.D(new MediaColumn(5));
        S7.d_2.D(new MediaColumn(6));
        S7.d_2.D(new MediaColumn(7));
        S7.d_2.D(new MediaColumn(4));
        S7.d_2.D(new MediaColumn(8));
        S7.d_2.D(new MediaColumn(3));
        S7.d_2.D(new MediaColumn(1));
        S7.d_2.D(new MediaColumn(2));
        // Only these two results form the query projection.
        l5.o_2 media = S7.d_2.D(new MediaColumn(0));
        l5.o_2 artist = S7.d_2.D(new MediaColumn(3));

        // The rows are sorted by artist_key. If the resolver returns null, the method returns an
        // empty list.
        cursor = this.context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{(String) media.getValue(), (String) artist.getValue()},
                null, null, "artist_key");

        ArrayList artists = new ArrayList();
        HashSet seen = new HashSet();
        // The walk goes from the last row back to the first, so artists come out in reverse key
        // order.
        if (cursor != null && cursor.moveToLast()) {
            do {
                // An interrupt ends the load with an empty list instead of a partial one.
                // Thread.interrupted also clears the flag.
                if (Thread.interrupted()) {
                    return new ArrayList();
                }
                // A row that fails to parse is logged and skipped, and the walk goes on to the
                // previous row.
                try {
                    Artist item = Artist.Companion.fromCursor(cursor);
                    // Duplicate ids are dropped, and the first one met wins, which is the last one
                    // in sort order.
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
