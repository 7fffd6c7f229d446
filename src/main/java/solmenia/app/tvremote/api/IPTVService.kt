/*
 * Declares a Retrofit call that streams a file from any absolute URL into an Observable.
 */
package solmenia.app.tvremote.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IPTVService {
    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String): Observable<Response<ResponseBody?>>
}
