package app.transcode;

import I1.i_2;

import K1.A_2;

/**
 * Allows the transcode of a resource of a particular type to a resource of another type.
 */
public interface Transcoder {

    /**
     * Transcodes the resource if possible, returns a new resource containing the
     * transcoded data, or the original resource if no transcoding is
     * required.
     *
     * @param toTranscode The resource to transcode.
     * @param options     The options to apply to the resource being transcoded, if
     *                    applicable.
     */
    A_2 transcode(A_2 toTranscode, i_2 options);
}
