package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import app.cast.listeners.CastManager as ConnectionManager
import app.binding.AppItemBinding
import app.binding.RecyclerItemHeaderBinding
import app.binding.RecyclerItemNativeAdBinding
import app.binding.RecyclerItemAppRokuBinding
import app.binding.RecyclerItemAppSonyBinding
import solmenia.app.tvremote.model.AndroidTVApp
import solmenia.app.tvremote.model.FireTVApp
import solmenia.app.tvremote.model.LGApp
import solmenia.app.tvremote.model.RokuChannel
import solmenia.app.tvremote.model.SonyApp
import solmenia.app.tvremote.model.SsApp
import solmenia.app.tvremote.model.GarraliaApp
import extensions.isMatch
import app.util.AppUtils

/**
 * Shows a mixed list of section headers, TV apps or channels and native ads, choosing the row
 * layout from each item's runtime class.
 */
class AppListAdapter(
    items: MutableList<Any>,
    val primaryListener: AppsCallbacks,
    val secondaryListener: AppsCallbacks,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Any> = items

    override fun getItemCount(): Int = items.size

    /**
     * A position outside the list reports the header type. Any class not listed falls to the ad
     * type and is cast to NativeAd when bound, so the list may only hold these types.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= items.size) return VIEW_HEADER_TEXT
        return when (items[position]) {
            is String -> VIEW_HEADER_TEXT
            is RokuChannel -> VIEW_ROKU_CHANNEL
            is SsApp -> VIEW_SS_APP
            is LGApp -> VIEW_LG_APP
            is FireTVApp -> VIEW_FIRE_TV_APP
            is SonyApp -> VIEW_SONY_APP
            is GarraliaApp -> VIEW_GARRALIA_APP
            is AndroidTVApp -> VIEW_ANDROID_TV_APP
            else -> VIEW_NATIVE_AD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_HEADER_TEXT -> TextHeaderHolder(RecyclerItemHeaderBinding.inflate(inflater, parent, false))
            VIEW_ROKU_CHANNEL -> RokuChannelHolder(
                this,
                RecyclerItemAppRokuBinding.inflate(inflater, parent, false)
            )

            VIEW_SS_APP -> SsAppHolder(this, AppItemBinding.inflate(inflater, parent))
            VIEW_LG_APP -> LgAppHolder(this, AppItemBinding.inflate(inflater, parent))
            VIEW_FIRE_TV_APP -> FireTvAppHolder(this, AppItemBinding.inflate(inflater, parent))
            VIEW_SONY_APP -> SonyAppHolder(
                this,
                RecyclerItemAppSonyBinding.inflate(inflater, parent, false)
            )

            VIEW_GARRALIA_APP -> GarraliaAppHolder(this, AppItemBinding.inflate(inflater, parent))
            VIEW_ANDROID_TV_APP -> AndroidTvAppHolder(this, AppItemBinding.inflate(inflater, parent))
            else -> NativeAdHolder(
                RecyclerItemNativeAdBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Out-of-range positions bind nothing.
        val item = items.getOrNull(position) ?: return

        // The type is worked out again from the item, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        when (getItemViewType(position)) {
            VIEW_HEADER_TEXT -> (holder as TextHeaderHolder).apply {
                binding.headerText.text = item as String
            }

            VIEW_ROKU_CHANNEL -> (holder as RokuChannelHolder).apply {
                item as RokuChannel
                viewModel.apply {
                    // An inline base64 image takes priority. Only without one is the icon fetched
                    // from the connected device on port 8060, by channel id.
                    if (item.imageBase64 != null) imageBase64.value = item.imageBase64
                    else {
                        val id = item.id
                        val ipAddress = ConnectionManager.connectedDevice?.ipAddress
                        // With no connected device the URL stays null, so the row has no remote
                        // icon.
                        iconUrl.value = if (ipAddress == null) null
                        else "http://$ipAddress:8060/query/icon/$id"
                    }

                    favoriteIconRes.value =
                        if (item.isFavorite) 2131624193
                        else 2131624192
                }

                binding.viewModel = viewModel
            }

            VIEW_SS_APP -> (holder as SsAppHolder).apply {
                item as SsApp
                viewModel.apply {
                    // A missing image becomes an empty string, not null.
                    imageBase64.value = item.imageBase64 ?: ""
                    favoriteIconRes.value =
                        if (item.isFavorite) 2131624193
                        else 2131624192
                }
                binding.viewModel = viewModel
            }

            VIEW_LG_APP -> (holder as LgAppHolder).apply {
                item as LGApp
                viewModel.apply {
                    this.title.value = item.title
                    this.iconUrl.value = item.icon

                    // A bundled icon is looked up only when the app reports no icon URL, so a
                    // reported URL always wins.
                    var iconRes: Int? = null
                    if (item.icon == null) {
                        // Spotify is checked but gets no bundled icon
                        item.title.isMatch("Spotify") || item.id.isMatch("spotify-beehive")
                        // Bundled icons for well-known apps that report no icon
                        iconRes = when {
                            item.title.isMatch("BBC iPlayer") || item.id.isMatch("BBC iPlayer") -> 2131623940
                            item.title.isMatch("BBC News") || item.id.isMatch("bbc.news.3.0") -> 2131623941
                            item.title.isMatch("BBC Sport") || item.id.isMatch("bbc.sport.3.0") -> 2131623942
                            item.title.isMatch("Weather") || item.id.isMatch("Weather") -> 2131623975
                            item.title.isMatch("Browser") || item.id.isMatch("com.webos.app.browser") -> 2131623944
                            item.title.isMatch("Bein") || item.id.isMatch("Bein") -> 2131623943
                            item.title.isMatch("Crackle") || item.id.isMatch("Crackle") -> 2131623945
                            item.title.isMatch("Fandango") || item.id.isMatch("Fandango") -> 2131623947
                            item.title.isMatch("Hulu") || item.id.isMatch("Hulu") -> 2131623951
                            item.title.isMatch("Google") || item.id.isMatch("googleplaymovieswebos") -> 2131623949
                            item.title.isMatch("ITV") || item.id.isMatch("ITV") -> 2131623952
                            item.title.isMatch("netflix") || item.id.isMatch("netflix") -> 2131623955
                            item.title.isMatch("NOW TV") || item.id.isMatch("now.tv") -> 2131623956
                            item.title.isMatch("STARZ") || item.id.isMatch("com.playco.starzplay") -> 2131623965
                            item.title.isMatch("WAVO") || item.id.isMatch("com.osn.go") -> 2131623974
                            item.title.isMatch("Amazon") || item.id.isMatch("amazon") -> 2131623958
                            item.title.isMatch("SHAHID") || item.id.isMatch("net.mbc.shahid-lgapp") -> 2131623960
                            item.title.isMatch("Sling") || item.id.isMatch("Sling") -> 2131623962
                            item.title.isMatch("IPTV") || item.id.isMatch("com.1827622.109556") -> 2131623963
                            item.title.isMatch("Vudu") || item.id.isMatch("Vudu") -> 2131623973
                            item.title.isMatch("Xfinity") || item.id.isMatch("Xfinity") -> 2131623976
                            item.title.isMatch("YouTube Kids") || item.id.isMatch("youtube.leanback.kids.v4") -> 2131623978
                            item.title.isMatch("YouTube") || item.id.isMatch("youtube.leanback.v4") -> 2131623977
                            item.title.isMatch("LG Content Store") || item.id.isMatch("com.webos.app.discovery") -> 2131623939
                            item.title.isMatch("Quran Pro") || item.id.isMatch("com.quanticapps.quranpro") -> 2131623959
                            item.title.isMatch("AccuWeather") || item.id.isMatch("accuweather") -> 2131623936
                            item.title.isMatch("Plex") || item.id.isMatch("cdp-30") -> 2131623957
                            item.title.isMatch("UFC") || item.id.isMatch("com.5403008.196062") -> 2131623970
                            item.title.isMatch("Twitch") || item.id.isMatch("tv.twitch.tv.starshot.lg") -> 2131623968
                            item.title.isMatch("Viettel TV") || item.id.isMatch("com.viettel.tv") -> 2131623972
                            item.title.isMatch("VieON") || item.id.isMatch("vieplay.vn") -> 2131623971
                            item.title.isMatch("Tennis TV") || item.id.isMatch("com.deltatre.tennistv.lgapp") -> 2131623967

                            item.title.isMatch("Galaxy Play") || item.id.isMatch("vn.fimplus.movies") -> 2131623948
                            item.title.isMatch("MyTV Net") || item.id.isMatch("vnpt.mytvnet.app") -> 2131623954
                            item.title.isMatch("MyTV") || item.id.isMatch("com.mytvb2c.app") -> 2131623953

                            // These two match on id only, never on title.
                            item.id.isMatch("com.apple.appletv") -> 2131623938
                            item.id.isMatch("com.disney.disneyplus-prod") -> 2131623946
                            else -> null
                        }
                    }
                    this.iconRes.value = iconRes
                    // True if either a reported URL or a bundled resource exists.
                    this.hasIcon.value = item.icon != null || iconRes != null

                    // The fallback is set whenever no bundled resource was found, including when a
                    // URL was reported. hasIcon then decides which of the two is shown.
                    if (iconRes == null) fallbackIcon.value = getFallbackIcon(item.title)

                    favoriteIconRes.value =
                        if (item.isFavorite) 2131624193
                        else 2131624192
                }
                binding.viewModel = viewModel
            }

            VIEW_FIRE_TV_APP -> (holder as FireTvAppHolder).apply {
                item as FireTVApp
                viewModel.apply {
                    title.value = item.name
                    iconUrl.value = item.icon
                    // An empty icon string counts as no icon, the same as null.
                    hasIcon.value = !item.icon.isNullOrEmpty()

                    if (item.icon.isNullOrEmpty()) fallbackIcon.value = getFallbackIcon(item.name)

                    favoriteIconRes.value =
                        if (item.isFavorite) 2131624193
                        else 2131624192
                }
                binding.viewModel = viewModel
            }

            VIEW_SONY_APP -> (holder as SonyAppHolder).apply { bind(item as SonyApp) }

            VIEW_GARRALIA_APP -> (holder as GarraliaAppHolder).apply {
                item as GarraliaApp
                viewModel.apply {
                    title.value = item.name
                    // A result of 0 means no resource was found, since 0 is never a valid Android
                    // resource id. It drives both hasIcon and the fallback below.
                    val iconRes = AppUtils.getMipmapResId(item.icon)
                    this.iconRes.value = iconRes
                    hasIcon.value = iconRes != 0

                    if (iconRes == 0) fallbackIcon.value = getFallbackIcon(item.name)

                    favoriteIconRes.value =
                        if (item.isFavorite) 2131624193
                        else 2131624192
                }
                binding.viewModel = viewModel
            }

            VIEW_ANDROID_TV_APP -> (holder as AndroidTvAppHolder).apply {
                item as AndroidTVApp
                viewModel.apply {
                    title.value = item.name
                    // As with the previous app type, 0 means no matching mipmap resource.
                    val iconRes = AppUtils.getMipmapResId(item.icon)
                    this.iconRes.value = iconRes
                    hasIcon.value = iconRes != 0

                    if (iconRes == 0) fallbackIcon.value = getFallbackIcon(item.name)

                    favoriteIconRes.value =
                        if (item.isFavorite) 2131624193
                        else 2131624192
                }
                binding.viewModel = viewModel
            }

            else -> {
                (holder as NativeAdHolder).apply {
                    binding.adView.apply {
                        setNativeAd(item as NativeAd)
                        templateTypeName
                    }
                }
            }
        }
    }

    // Picks one of ten fallback resources by the length of the name
    private fun getFallbackIcon(name: String): Int = when (name.length % 10) {
        0 -> 2131034142
        1 -> 2131034143
        2 -> 2131034144
        3 -> 2131034145
        4 -> 2131034146
        5 -> 2131034147
        6 -> 2131034148
        7 -> 2131034149
        8 -> 2131034150
        else -> 2131034151
    }

    /**
     * View-type ids must stay distinct. The ad type is never matched by name: both
     * onCreateViewHolder and onBindViewHolder send every unlisted type to the ad branch.
     */
    companion object {
        private const val VIEW_HEADER_TEXT = 0
        private const val VIEW_ROKU_CHANNEL = 1
        private const val VIEW_SS_APP = 2
        private const val VIEW_LG_APP = 3
        private const val VIEW_FIRE_TV_APP = 4
        private const val VIEW_SONY_APP = 5
        private const val VIEW_GARRALIA_APP = 6
        private const val VIEW_ANDROID_TV_APP = 7
        private const val VIEW_NATIVE_AD = 8
    }
}
