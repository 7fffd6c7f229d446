/*
 * Feeds one RecyclerView with a mixed list of section header strings, per-platform TV app or
 * channel models and native ads, choosing a row layout for each item by its runtime type.
 * getItemViewType maps each item to one of the companion's view type ids, onCreateViewHolder
 * inflates the matching binding and holder, and onBindViewHolder casts both holder and item back
 * to that type and fills the holder's view model before handing it to the binding. Icons come from
 * whichever source each platform offers: a base64 image, a URL, a bundled drawable found by title
 * or id, or a mipmap resolved by name. When none is found, a color tile is picked from the name
 * length. Apart from Sony rows, whose holder binds itself, each app row shows its favorite state
 * by switching between two drawables.
 */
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
import solmenia.app.tvremote.R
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
 * Rows are heterogeneous, so the adapter works with the base RecyclerView.ViewHolder and relies on
 * getItemViewType to keep each holder paired with the right item class.
 */
class AppListAdapter(
    items: MutableList<Any>,
    val primaryListener: AppsCallbacks,
    val secondaryListener: AppsCallbacks,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is a plain var with no setter logic. After a new list is assigned, RecyclerView only
     * sees the change through the adapter's notify calls, and every count and bind reads whichever
     * list is current at that moment.
     */
    var items: List<Any> = items

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position is reported as a header row rather than throwing.
        if (position < 0 || position >= items.size) return VIEW_HEADER_TEXT
        // The first matching `is` check wins, so a model class that extends another listed class
        // takes the type of whichever check comes first. Any type not listed falls through to the
        // ad view type, and binding then casts it to NativeAd, so only NativeAd objects belong in
        // the list besides the listed models.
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
        // Each branch must build the holder class that onBindViewHolder later casts to for the
        // same view type, or the cast there fails.
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_HEADER_TEXT -> TextHeaderHolder(RecyclerItemHeaderBinding.inflate(inflater, parent, false))
            // App holders receive the adapter itself alongside their binding.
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
        // A position with no item leaves the holder as it was instead of failing.
        val item = items.getOrNull(position) ?: return

        // The view type is recomputed from the item, so the holder passed in is the one built for
        // this same type by onCreateViewHolder.
        when (getItemViewType(position)) {
            VIEW_HEADER_TEXT -> (holder as TextHeaderHolder).apply {
                binding.headerText.text = item as String
            }

            VIEW_ROKU_CHANNEL -> (holder as RokuChannelHolder).apply {
                item as RokuChannel
                viewModel.apply {
                    // A base64 image takes priority. The icon URL is built only when the channel
                    // has none, using the connected device's address and the channel id.
                    if (item.imageBase64 != null) imageBase64.value = item.imageBase64
                    else {
                        val id = item.id
                        val ipAddress = ConnectionManager.connectedDevice?.ipAddress
                        // With no connected device there is no address, so the URL is null and no
                        // remote icon is requested.
                        iconUrl.value = if (ipAddress == null) null
                        else "http://$ipAddress:8060/query/icon/$id"
                    }

                    favoriteIconRes.value =
                        if (item.isFavorite) R.drawable.ic_favorite_on
                        else R.drawable.ic_favorite_off
                }

                binding.viewModel = viewModel
            }

            VIEW_SS_APP -> (holder as SsAppHolder).apply {
                item as SsApp
                viewModel.apply {
                    // A missing image is stored as an empty string rather than null.
                    imageBase64.value = item.imageBase64 ?: ""
                    favoriteIconRes.value =
                        if (item.isFavorite) R.drawable.ic_favorite_on
                        else R.drawable.ic_favorite_off
                }
                binding.viewModel = viewModel
            }

            VIEW_LG_APP -> (holder as LgAppHolder).apply {
                item as LGApp
                viewModel.apply {
                    this.title.value = item.title
                    // The icon URL is always copied as is, and the bundled lookup below runs only
                    // when it is null.
                    this.iconUrl.value = item.icon

                    var iconRes: Int? = null
                    // Each test checks the title or the id against a known value. The first branch
                    // that passes decides the icon, so earlier entries take precedence over later
                    // ones that could also pass for the same app, such as "YouTube Kids" before
                    // "YouTube" and "MyTV Net" before "MyTV".
                    if (item.icon == null) {
                        // Spotify is checked but gets no bundled icon
                        item.title.isMatch("Spotify") || item.id.isMatch("spotify-beehive")
                        // Bundled icons for well-known apps that report no icon
                        iconRes = when {
                            item.title.isMatch("BBC iPlayer") || item.id.isMatch("BBC iPlayer") -> R.drawable.lg_app_bbc_iplayer
                            item.title.isMatch("BBC News") || item.id.isMatch("bbc.news.3.0") -> R.drawable.lg_app_bbc_news
                            item.title.isMatch("BBC Sport") || item.id.isMatch("bbc.sport.3.0") -> R.drawable.lg_app_bbc_sport
                            item.title.isMatch("Weather") || item.id.isMatch("Weather") -> R.drawable.lg_app_weather
                            item.title.isMatch("Browser") || item.id.isMatch("com.webos.app.browser") -> R.drawable.lg_app_browser
                            item.title.isMatch("Bein") || item.id.isMatch("Bein") -> R.drawable.lg_app_bein
                            item.title.isMatch("Crackle") || item.id.isMatch("Crackle") -> R.drawable.lg_app_crackle
                            item.title.isMatch("Fandango") || item.id.isMatch("Fandango") -> R.drawable.lg_app_fandango
                            item.title.isMatch("Hulu") || item.id.isMatch("Hulu") -> R.drawable.lg_app_hulu
                            item.title.isMatch("Google") || item.id.isMatch("googleplaymovieswebos") -> R.drawable.lg_app_google
                            item.title.isMatch("ITV") || item.id.isMatch("ITV") -> R.drawable.lg_app_itv
                            item.title.isMatch("netflix") || item.id.isMatch("netflix") -> R.drawable.lg_app_netflix
                            item.title.isMatch("NOW TV") || item.id.isMatch("now.tv") -> R.drawable.lg_app_now_tv
                            item.title.isMatch("STARZ") || item.id.isMatch("com.playco.starzplay") -> R.drawable.lg_app_starz
                            item.title.isMatch("WAVO") || item.id.isMatch("com.osn.go") -> R.drawable.lg_app_wavo
                            item.title.isMatch("Amazon") || item.id.isMatch("amazon") -> R.drawable.lg_app_amazon
                            item.title.isMatch("SHAHID") || item.id.isMatch("net.mbc.shahid-lgapp") -> R.drawable.lg_app_shahid
                            item.title.isMatch("Sling") || item.id.isMatch("Sling") -> R.drawable.lg_app_sling
                            item.title.isMatch("IPTV") || item.id.isMatch("com.1827622.109556") -> R.drawable.lg_app_iptv
                            item.title.isMatch("Vudu") || item.id.isMatch("Vudu") -> R.drawable.lg_app_vudu
                            item.title.isMatch("Xfinity") || item.id.isMatch("Xfinity") -> R.drawable.lg_app_xfinity
                            item.title.isMatch("YouTube Kids") || item.id.isMatch("youtube.leanback.kids.v4") -> R.drawable.lg_app_youtube_kids
                            item.title.isMatch("YouTube") || item.id.isMatch("youtube.leanback.v4") -> R.drawable.lg_app_youtube
                            item.title.isMatch("LG Content Store") || item.id.isMatch("com.webos.app.discovery") -> R.drawable.lg_app_lg_content_store
                            item.title.isMatch("Quran Pro") || item.id.isMatch("com.quanticapps.quranpro") -> R.drawable.lg_app_quran_pro
                            item.title.isMatch("AccuWeather") || item.id.isMatch("accuweather") -> R.drawable.lg_app_accuweather
                            item.title.isMatch("Plex") || item.id.isMatch("cdp-30") -> R.drawable.lg_app_plex
                            item.title.isMatch("UFC") || item.id.isMatch("com.5403008.196062") -> R.drawable.lg_app_ufc
                            item.title.isMatch("Twitch") || item.id.isMatch("tv.twitch.tv.starshot.lg") -> R.drawable.lg_app_twitch
                            item.title.isMatch("Viettel TV") || item.id.isMatch("com.viettel.tv") -> R.drawable.lg_app_viettel_tv
                            item.title.isMatch("VieON") || item.id.isMatch("vieplay.vn") -> R.drawable.lg_app_vieon
                            item.title.isMatch("Tennis TV") || item.id.isMatch("com.deltatre.tennistv.lgapp") -> R.drawable.lg_app_tennis_tv

                            item.title.isMatch("Galaxy Play") || item.id.isMatch("vn.fimplus.movies") -> R.drawable.lg_app_galaxy_play
                            item.title.isMatch("MyTV Net") || item.id.isMatch("vnpt.mytvnet.app") -> R.drawable.lg_app_mytv_net
                            item.title.isMatch("MyTV") || item.id.isMatch("com.mytvb2c.app") -> R.drawable.lg_app_mytv

                            // These two entries are tested by id alone.
                            item.id.isMatch("com.apple.appletv") -> R.drawable.lg_app_apple_tv
                            item.id.isMatch("com.disney.disneyplus-prod") -> R.drawable.lg_app_disney_plus
                            else -> null
                        }
                    }
                    this.iconRes.value = iconRes
                    // An item counts as having an icon when it reports a URL or a bundled drawable
                    // was found. For example, a null icon with no passing branch gives iconRes
                    // null and hasIcon false.
                    this.hasIcon.value = item.icon != null || iconRes != null

                    // The fallback tile is set whenever no bundled drawable was found, including
                    // when a remote URL exists.
                    if (iconRes == null) fallbackIcon.value = getFallbackIcon(item.title)

                    favoriteIconRes.value =
                        if (item.isFavorite) R.drawable.ic_favorite_on
                        else R.drawable.ic_favorite_off
                }
                // The view model is assigned only after all its values are set, so the binding
                // sees a complete row.
                binding.viewModel = viewModel
            }

            VIEW_FIRE_TV_APP -> (holder as FireTvAppHolder).apply {
                item as FireTVApp
                viewModel.apply {
                    title.value = item.name
                    iconUrl.value = item.icon
                    // An empty string is treated the same as a null icon, so it gets the fallback
                    // tile.
                    hasIcon.value = !item.icon.isNullOrEmpty()

                    if (item.icon.isNullOrEmpty()) fallbackIcon.value = getFallbackIcon(item.name)

                    favoriteIconRes.value =
                        if (item.isFavorite) R.drawable.ic_favorite_on
                        else R.drawable.ic_favorite_off
                }
                binding.viewModel = viewModel
            }

            // Sony rows fill themselves through the holder's own bind method, so none of the view
            // model steps used by the other app rows apply here.
            VIEW_SONY_APP -> (holder as SonyAppHolder).apply { bind(item as SonyApp) }

            VIEW_GARRALIA_APP -> (holder as GarraliaAppHolder).apply {
                item as GarraliaApp
                viewModel.apply {
                    title.value = item.name
                    // The icon field is resolved to a mipmap resource id, and a result of 0 is
                    // treated as no icon. It then drives both hasIcon and the fallback tile.
                    val iconRes = AppUtils.getMipmapResId(item.icon)
                    this.iconRes.value = iconRes
                    hasIcon.value = iconRes != 0

                    if (iconRes == 0) fallbackIcon.value = getFallbackIcon(item.name)

                    favoriteIconRes.value =
                        if (item.isFavorite) R.drawable.ic_favorite_on
                        else R.drawable.ic_favorite_off
                }
                binding.viewModel = viewModel
            }

            VIEW_ANDROID_TV_APP -> (holder as AndroidTvAppHolder).apply {
                item as AndroidTVApp
                viewModel.apply {
                    title.value = item.name
                    // This path works the same as the Garralia branch: 0 from the mipmap lookup
                    // means the row shows the fallback tile instead.
                    val iconRes = AppUtils.getMipmapResId(item.icon)
                    this.iconRes.value = iconRes
                    hasIcon.value = iconRes != 0

                    if (iconRes == 0) fallbackIcon.value = getFallbackIcon(item.name)

                    favoriteIconRes.value =
                        if (item.isFavorite) R.drawable.ic_favorite_on
                        else R.drawable.ic_favorite_off
                }
                binding.viewModel = viewModel
            }

            else -> {
                (holder as NativeAdHolder).apply {
                    binding.adView.apply {
                        // The ad object must be a NativeAd, since anything of an unlisted type
                        // reaches this branch.
                        setNativeAd(item as NativeAd)
                        templateTypeName
                    }
                }
            }
        }
    }

    // Picks one of ten fallback resources by the length of the name
    private fun getFallbackIcon(name: String): Int = when (name.length % 10) {
        // Only the last digit of the length matters. "Netflix" has 7 characters and gives
        // app_tile_7, "Prime Video" has 11 and gives app_tile_1, and an empty name gives
        // app_tile_0. The else branch is reached only for remainder 9, because a length is never
        // negative.
        0 -> R.color.app_tile_0
        1 -> R.color.app_tile_1
        2 -> R.color.app_tile_2
        3 -> R.color.app_tile_3
        4 -> R.color.app_tile_4
        5 -> R.color.app_tile_5
        6 -> R.color.app_tile_6
        7 -> R.color.app_tile_7
        8 -> R.color.app_tile_8
        else -> R.color.app_tile_9
    }

    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder. They must
     * stay distinct, since each id selects one holder class and one binding path.
     */
    companion object {
        /**
         * Header rows use 0, which is also the id returned for out-of-range positions.
         */
        private const val VIEW_HEADER_TEXT = 0
        private const val VIEW_ROKU_CHANNEL = 1
        private const val VIEW_SS_APP = 2
        private const val VIEW_LG_APP = 3
        private const val VIEW_FIRE_TV_APP = 4
        private const val VIEW_SONY_APP = 5
        private const val VIEW_GARRALIA_APP = 6
        private const val VIEW_ANDROID_TV_APP = 7
        /**
         * Ads use 8, the type every item not matched by the earlier type checks falls into.
         */
        private const val VIEW_NATIVE_AD = 8
    }
}
