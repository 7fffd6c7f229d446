/*
 * Retrofit interface that streams the body of a file fetched from a full URL passed at call time.
 */
package solmenia.app.rokuremote.network

import f.b.l

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IPTVService {

    @Streaming
    @GET
    fun downloadFile(
        @Url fileUrl: String
    ): l<Response<ResponseBody>>

}
