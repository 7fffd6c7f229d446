package solmenia.app.tvremote.model

import com.google.gson.annotations.SerializedName

/**
 * The answer of the Sony getApplicationList call, `{"result":[[{"title":…,"uri":…,"icon":…}, …]],"id":…}`:
 * the apps are the first inner list.
 */
data class SonyAppsData(@SerializedName("result") val apps: List<List<SonyApp>>)
