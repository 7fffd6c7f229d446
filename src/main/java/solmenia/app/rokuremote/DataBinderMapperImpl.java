/*
 * Turns an Android layout resource id plus its inflated root view into the matching data binding
 * object, so the data binding runtime can get a binding for each of this app's 36 layouts. A
 * static table, filled once at class load, maps each layout id to a small index from 1 to 36.
 * getDataBinder looks up that index, checks that the root view's tag is the exact string expected
 * for that layout, and then constructs the matching binding class or throws. collectDependencies
 * names one more mapper for the runtime to consult. The array overload uses the same table but
 * only validates the first view's tag.
 */
package solmenia.app.rokuremote;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import common.util.text.helpers.Strings;

import app.remote.ui.databinding.ActivityMainBinding2;
import app.remote.ui.databinding.ActivitySlidePhotoBinding2;
import app.remote.ui.databinding.ActivityUpgradePremiumBinding;
import app.remote.ui.databinding.ActivityUpgradePremiumOptionsBinding;
import app.remote.ui.databinding.FragmentAllAlbumBinding;
import app.remote.ui.databinding.FragmentAllMediaBinding;
import app.remote.ui.databinding.FragmentAudiosBinding2;
import app.remote.ui.databinding.FragmentCastControlBinding;
import app.remote.ui.databinding.FragmentCastsBinding;
import app.remote.ui.databinding.FragmentChannelsBinding;
import app.remote.ui.databinding.FragmentDeviceListDialogBinding;
import app.remote.ui.databinding.FragmentImageOnlineBinding2;
import app.remote.ui.databinding.FragmentIptvBinding;
import app.remote.ui.databinding.FragmentIptvChannelsBinding2;
import app.remote.ui.databinding.FragmentPhotosBinding;
import app.remote.ui.databinding.FragmentRemoteBinding2;
import app.remote.ui.databinding.FragmentScreenMirrorBinding;
import app.remote.ui.databinding.FragmentSettingsBinding2;
import app.remote.ui.databinding.FragmentSongAlbumsBinding;
import app.remote.ui.databinding.FragmentSongArtistsBinding;
import app.remote.ui.databinding.FragmentSongsBinding2;
import app.remote.ui.databinding.FragmentVideosBinding;
import app.remote.ui.databinding.FragmentYoutubeBinding;
import app.remote.ui.databinding.RecyclerItemAlbumBinding;
import app.remote.ui.databinding.RecyclerItemChannelBinding;
import app.remote.ui.databinding.RecyclerItemDeviceBinding;
import app.remote.ui.databinding.RecyclerItemIptvBinding;
import app.remote.ui.databinding.RecyclerItemM3uitemBinding;
import app.remote.ui.databinding.RecyclerItemMediaBinding;
import app.remote.ui.databinding.RecyclerItemNativeAdBinding;
import app.remote.ui.databinding.RecyclerItemProgressLoadingBinding;
import app.remote.ui.databinding.RecyclerItemSlideBinding;
import app.remote.ui.databinding.RecyclerItemSongAlbumBinding;
import app.remote.ui.databinding.RecyclerItemSongArtistBinding;
import app.remote.ui.databinding.RecyclerItemSongBinding;
import app.remote.ui.databinding.RecyclerItemYoutubeBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold no state of their own: every lookup reads the static table, and the JVM finishes
 * the static block before any method here can run.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the internal index used by getDataBinder.
  public static final SparseIntArray layoutIdLookup = new SparseIntArray(36);

  static {
    // Each index must equal the case label that builds the matching binding in getDataBinder. If
    // one side is renumbered without the other, a layout builds the wrong binding class or falls
    // through to null. The indices run in layout-name order, so fragment_remote is 16 and
    // recycler_item_song (33) comes before recycler_item_song_album (34).
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.activity_main, 1);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.activity_slide_photo, 2);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.activity_upgrade_premium, 3);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.activity_upgrade_premium_options, 4);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_all_album, 5);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_all_media, 6);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_audios, 7);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_cast_control, 8);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_casts, 9);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_channels, 10);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_device_list_dialog, 11);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_image_online, 12);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_iptv, 13);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_iptv_channels, 14);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_photos, 15);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_remote, 16);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_screen_mirror, 17);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_settings, 18);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_song_albums, 19);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_song_artists, 20);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_songs, 21);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_videos, 22);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.fragment_youtube, 23);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_album, 24);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_channel, 25);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_device, 26);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_iptv, 27);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_m3uitem, 28);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_media, 29);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_native_ad, 30);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_progress_loading, 31);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_slide, 32);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_song, 33);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_song_album, 34);
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_song_artist, 35);
    // A new layout needs a fresh index after 36 and a matching case in getDataBinder. Reusing an
    // existing index would send two layout ids to the same case, where the tag check would then
    // reject one of them.
    layoutIdLookup.put(solmenia.app.rokuremote.R.layout.recycler_item_youtube, 36);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 fits the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data binding library's base-adapters mapper is returned as a dependency, so the
    // runtime's merged lookup can also reach what that mapper provides. This class itself answers
    // only for the 36 ids in the table.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * bindingComponent is only passed to the chosen binding's constructor and is never inspected
   * here. The result is either a new binding, an exception, or null when the layout is not in the
   * table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An id absent from the table yields 0, so the > 0 test sends any layout this mapper does not
    // know straight to the null return at the end instead of an exception. For example, a layout
    // id from another module returns 0 here and then null.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag is the only check that the view really came from the layout named by
      // layoutId. A view with no tag cannot be matched, so it is treated as an error rather than
      // as a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one exact string of the form layout/<name>_0. Because
      // equals is called on the literal, a tag of any other type, such as an Integer, fails the
      // comparison and reaches the throw instead of causing a ClassCastException.
      switch(localizedLayoutId) {
        // Every case follows this pattern: a matching tag returns a new binding built from the
        // component and the root view, and any other tag throws. No case falls through to the next
        // one.
        case  1: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding2(bindingComponent, view);
          }
          // A tag that is present but names a different layout means the view was inflated from
          // another file than the one layoutId claims. Throwing here keeps a binding from being
          // built over a view tree it does not describe. The message carries the layout name and
          // the tag that was received.
          throw new IllegalArgumentException(Strings.concat("The tag for activity_main is invalid. Received: ", tag));
        }
        case  2: {
          if ("layout/activity_slide_photo_0".equals(tag)) {
            return new ActivitySlidePhotoBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for activity_slide_photo is invalid. Received: ", tag));
        }
        case  3: {
          if ("layout/activity_upgrade_premium_0".equals(tag)) {
            return new ActivityUpgradePremiumBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for activity_upgrade_premium is invalid. Received: ", tag));
        }
        case  4: {
          if ("layout/activity_upgrade_premium_options_0".equals(tag)) {
            return new ActivityUpgradePremiumOptionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for activity_upgrade_premium_options is invalid. Received: ", tag));
        }
        case  5: {
          if ("layout/fragment_all_album_0".equals(tag)) {
            return new FragmentAllAlbumBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_all_album is invalid. Received: ", tag));
        }
        case  6: {
          if ("layout/fragment_all_media_0".equals(tag)) {
            return new FragmentAllMediaBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_all_media is invalid. Received: ", tag));
        }
        // Class names do not follow a single pattern (some end in 2, others do not). When editing
        // a case, take the constructor from the imports rather than deriving it from the layout
        // name.
        case  7: {
          if ("layout/fragment_audios_0".equals(tag)) {
            return new FragmentAudiosBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_audios is invalid. Received: ", tag));
        }
        case  8: {
          if ("layout/fragment_cast_control_0".equals(tag)) {
            return new FragmentCastControlBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_cast_control is invalid. Received: ", tag));
        }
        case  9: {
          if ("layout/fragment_casts_0".equals(tag)) {
            return new FragmentCastsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_casts is invalid. Received: ", tag));
        }
        case  10: {
          if ("layout/fragment_channels_0".equals(tag)) {
            return new FragmentChannelsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_channels is invalid. Received: ", tag));
        }
        case  11: {
          if ("layout/fragment_device_list_dialog_0".equals(tag)) {
            return new FragmentDeviceListDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_device_list_dialog is invalid. Received: ", tag));
        }
        case  12: {
          if ("layout/fragment_image_online_0".equals(tag)) {
            return new FragmentImageOnlineBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_image_online is invalid. Received: ", tag));
        }
        case  13: {
          if ("layout/fragment_iptv_0".equals(tag)) {
            return new FragmentIptvBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_iptv is invalid. Received: ", tag));
        }
        case  14: {
          if ("layout/fragment_iptv_channels_0".equals(tag)) {
            return new FragmentIptvChannelsBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_iptv_channels is invalid. Received: ", tag));
        }
        case  15: {
          if ("layout/fragment_photos_0".equals(tag)) {
            return new FragmentPhotosBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_photos is invalid. Received: ", tag));
        }
        // Worked example: layoutId = R.layout.fragment_remote looks up 16. A view tagged
        // layout/fragment_remote_0 gets a new FragmentRemoteBinding2, while a view tagged
        // layout/fragment_songs_0 throws IllegalArgumentException even though fragment_songs is a
        // known layout.
        case  16: {
          if ("layout/fragment_remote_0".equals(tag)) {
            return new FragmentRemoteBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_remote is invalid. Received: ", tag));
        }
        case  17: {
          if ("layout/fragment_screen_mirror_0".equals(tag)) {
            return new FragmentScreenMirrorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_screen_mirror is invalid. Received: ", tag));
        }
        case  18: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_settings is invalid. Received: ", tag));
        }
        case  19: {
          if ("layout/fragment_song_albums_0".equals(tag)) {
            return new FragmentSongAlbumsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_song_albums is invalid. Received: ", tag));
        }
        case  20: {
          if ("layout/fragment_song_artists_0".equals(tag)) {
            return new FragmentSongArtistsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_song_artists is invalid. Received: ", tag));
        }
        case  21: {
          if ("layout/fragment_songs_0".equals(tag)) {
            return new FragmentSongsBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_songs is invalid. Received: ", tag));
        }
        case  22: {
          if ("layout/fragment_videos_0".equals(tag)) {
            return new FragmentVideosBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_videos is invalid. Received: ", tag));
        }
        case  23: {
          if ("layout/fragment_youtube_0".equals(tag)) {
            return new FragmentYoutubeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for fragment_youtube is invalid. Received: ", tag));
        }
        // Cases 24 through 36 cover the recycler_item_ layouts in the same order as the table.
        // Each still needs its own exact tag, so the tag strings cannot be shared between cases.
        case  24: {
          if ("layout/recycler_item_album_0".equals(tag)) {
            return new RecyclerItemAlbumBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_album is invalid. Received: ", tag));
        }
        case  25: {
          if ("layout/recycler_item_channel_0".equals(tag)) {
            return new RecyclerItemChannelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_channel is invalid. Received: ", tag));
        }
        case  26: {
          if ("layout/recycler_item_device_0".equals(tag)) {
            return new RecyclerItemDeviceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_device is invalid. Received: ", tag));
        }
        case  27: {
          if ("layout/recycler_item_iptv_0".equals(tag)) {
            return new RecyclerItemIptvBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_iptv is invalid. Received: ", tag));
        }
        case  28: {
          if ("layout/recycler_item_m3uitem_0".equals(tag)) {
            return new RecyclerItemM3uitemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_m3uitem is invalid. Received: ", tag));
        }
        case  29: {
          if ("layout/recycler_item_media_0".equals(tag)) {
            return new RecyclerItemMediaBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_media is invalid. Received: ", tag));
        }
        case  30: {
          if ("layout/recycler_item_native_ad_0".equals(tag)) {
            return new RecyclerItemNativeAdBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_native_ad is invalid. Received: ", tag));
        }
        case  31: {
          if ("layout/recycler_item_progress_loading_0".equals(tag)) {
            return new RecyclerItemProgressLoadingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_progress_loading is invalid. Received: ", tag));
        }
        case  32: {
          if ("layout/recycler_item_slide_0".equals(tag)) {
            return new RecyclerItemSlideBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_slide is invalid. Received: ", tag));
        }
        // The song item cases are 33, 34 and 35 in the table's name order (song, song_album,
        // song_artist). Any new song-related layout would need an index after 36, not one slotted
        // between these, unless the table is renumbered too.
        case  33: {
          if ("layout/recycler_item_song_0".equals(tag)) {
            return new RecyclerItemSongBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_song is invalid. Received: ", tag));
        }
        case  34: {
          if ("layout/recycler_item_song_album_0".equals(tag)) {
            return new RecyclerItemSongAlbumBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_song_album is invalid. Received: ", tag));
        }
        case  35: {
          if ("layout/recycler_item_song_artist_0".equals(tag)) {
            return new RecyclerItemSongArtistBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_song_artist is invalid. Received: ", tag));
        }
        case  36: {
          if ("layout/recycler_item_youtube_0".equals(tag)) {
            return new RecyclerItemYoutubeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(Strings.concat("The tag for recycler_item_youtube is invalid. Received: ", tag));
        }
      }
    }
    // This line is reached only when layoutId is not in the table. Every index from 1 to 36 has a
    // case that either returns a binding or throws, so a known layout never gets null from this
    // overload.
    return null;
  }

  /**
   * This overload is for a layout whose root yields several views. It shares the lookup table but
   * reads the tag of the first view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array has no root view to inspect, so null is returned before the table is
    // consulted, and a missing tag cannot raise an exception in that case.
    if(views == null || views.length == 0) {
      return null;
    }
    // As in the single-view overload, an id absent from the table yields 0 and goes straight to
    // the final null return.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked. The other views in the array are never read, and their tags do
      // not affect the result.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here. Even a known layout whose first view carries a tag
    // gets null, because no case in this overload matches a tag or constructs a binding.
    return null;
  }
}
